/*
 * Tests of the privacy page and the ad views against the local HTTP server in stubs/AdServer.java.
 * It runs as a child JVM on a free port, starts on first use, and is destroyed after the class.
 * Each test sets the static Config_URL.URL_REGISTER before building an activity, pointing it at
 * the server, at its PNG path, or at a closed port. Replies come back through Volley's request
 * queue, so Wait.until idles the main looper until an image, a finished request or a toast shows
 * up.
 */
package comapp.kkapps.funnyface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adservice.ad.lib.adservice.AdLoadView;
import adservice.ad.lib.adservice.AdNetworkView;
import adservice.ad.lib.adservice.utils.UseUtils;
import adservice.ad.lib.adservice.volley.AppController;
import adservice.ad.lib.adservice.volley.Config_URL;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;

import com.android.volley.RequestQueue;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;

/** The privacy page and the in-house ads, against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAndAdsTest {
    /**
     * Static, so every test in the class shares one process; it stays null until serverUrl() first
     * runs.
     */
    private static Process server;
    private static String serverUrl;

    @AfterClass
    public static void stopServer() {
        // Guards against a class run in which no test started the server.
        if (server != null) {
            server.destroy();
        }
    }

    private static int freePort() throws Exception {
        // Port 0 makes the OS pick a free port; the socket is closed on return so the server, or
        // nothing, can take it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Starts the stand-in as the README says, once for the class. */
    private static String serverUrl() throws Exception {
        if (server == null) {
            int port = freePort();
            // Launches the JDK's own java binary on the source file, resolved against the working
            // directory; stderr is merged into stdout.
            server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "stubs/AdServer.java", String.valueOf(port)).redirectErrorStream(true).start();
            // Blocks until the server prints its first line, which it does after start(), so no
            // request races the startup; an error printed instead would also unblock it.
            new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            serverUrl = "http://localhost:" + port;
        }
        return serverUrl;
    }

    /**
     * Opens the page through the home button, so the intent is the one StartActivity builds.
     */
    private static PrivacyPolicyActivity openFromHome() {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        home.findViewById(R.id.btn_privacy_policy).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
    }

    private static ImageView image(AdNetworkView ad) {
        // The ad image is taken to be the view's first child.
        return (ImageView) ad.getChildAt(0);
    }

    private static ImageView banner(PrivacyPolicyActivity page) {
        return image((AdNetworkView) page.findViewById(R.id.ll_small_banner));
    }

    @Test
    public void pageLoadsTheBundledPolicyShowsTheServedBannerAndBackCloses() throws Exception {
        Config_URL.URL_REGISTER = serverUrl() + "/register";
        final PrivacyPolicyActivity page = openFromHome();
        WebView web = (WebView) page.findViewById(R.id.privacypolicyweb);
        // The WebView shadow records the last URL loaded.
        assertEquals("file:///android_asset/html/privacypolicy.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(page.getString(R.string.app_name), UseUtils.APP_NAME);
        Wait.until("the banner image", () -> banner(page).getDrawable() != null);
        // 320 is the width of the placeholder PNG the server returns for every ad.
        assertEquals(320, ((BitmapDrawable) banner(page).getDrawable()).getBitmap().getWidth());

        page.findViewById(R.id.imageViewBack).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void everyAdTypeShowsItsImageAndABadReplyShowsNone() throws Exception {
        Config_URL.URL_REGISTER = serverUrl() + "/register";
        PrivacyPolicyActivity page = openFromHome();
        // The server echoes app_add_type, and each loader is expected to set UseUtils.AD_TYPE to
        // its string.
        String[] types = {"small-banner", "big-banner", "icon", "full"};
        for (String type : types) {
            // A new view per type, so each wait checks its own image.
            final AdNetworkView ad = new AdNetworkView(page, null);
            AdLoadView loader = new AdLoadView();
            if (type.equals("big-banner")) {
                loader.AdBigBanner(page, ad);
            } else if (type.equals("icon")) {
                loader.AdIcon(page, ad);
            } else if (type.equals("full")) {
                loader.AdFullScreen(page, ad);
            } else {
                loader.AdSmallBanner(page, ad);
            }
            assertEquals(type, UseUtils.AD_TYPE);
            Wait.until(type, () -> image(ad).getDrawable() != null);
        }

        // Posting to the PNG path gets image bytes back instead of the JSON the loader reads.
        Config_URL.URL_REGISTER = serverUrl() + "/ad.png";
        final boolean[] finished = {false};
        // Nothing visible happens on a bad reply, so this listener flags when Volley finishes that
        // request; |= keeps the flag set once true, and the array lets the lambda write to it.
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            finished[0] |= event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().endsWith("/ad.png");
        });
        AdNetworkView ad = new AdNetworkView(page, null);
        new AdLoadView().AdSmallBanner(page, ad);
        Wait.until("the bad reply", () -> finished[0]);
        assertNull(image(ad).getDrawable());
    }

    @Test
    public void withNoServerTheErrorIsToastedAndNoImageShows() throws Exception {
        // A port that was free a moment ago has no listener, so the connection is refused.
        Config_URL.URL_REGISTER = "http://localhost:" + freePort() + "/register";
        PrivacyPolicyActivity page = openFromHome();
        Wait.until("the error toast", () -> ShadowToast.shownToastCount() > 0);
        // The toast is expected to carry the connection exception's message.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Connection refused"));
        assertNull(banner(page).getDrawable());
    }
}
