/*
 * Robolectric tests of the home screen, the voice picker and the player. launch() checks that the
 * manifest's launch intent names StartActivity before building it. clickAndGetStarted clicks a
 * view and pops the next started intent, giving its class name or null. Permissions are either
 * granted up front through the application shadow or answered by calling
 * onRequestPermissionsResult directly.
 */
package comapp.kkapps.funnyface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVideoView;

/** The home screen, the voice choice and the player. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private StartActivity launch() {
        // getLaunchIntentForPackage resolves the manifest's MAIN/LAUNCHER entry.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
    }

    private static String clickAndGetStarted(Activity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void homeButtonsOpenTheirScreensWithPermissionsGranted() {
        // With both granted, btn_start must go straight to VoiceActivity without asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        StartActivity home = launch();
        assertEquals(VoiceActivity.class.getName(), clickAndGetStarted(home, R.id.btn_start));
        assertEquals(MyCreation.class.getName(), clickAndGetStarted(home, R.id.btn_my_creation));
        assertEquals(PrivacyPolicyActivity.class.getName(), clickAndGetStarted(home, R.id.btn_privacy_policy));
    }

    @Test
    public void startAsksForCameraAndMicrophoneAndGoesOnOnlyWhenBothAreGranted() {
        StartActivity home = launch();
        home.findViewById(R.id.btn_start).performClick();
        // Without grants, the click is expected to request permissions, which Robolectric records.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        // The request also appears as a started ACTION_REQUEST_PERMISSIONS intent; popping it here
        // leaves the later checks to see only what the result handler starts.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());

        // One grant and one denial must start nothing.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(home).getNextStartedActivity());
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(VoiceActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachVoiceSetsItsCodeAndOpensTheCameraScreen() {
        VoiceActivity voices = Robolectric.buildActivity(VoiceActivity.class).setup().get();
        // Button order maps to codes 1 to 6: btn_normal sets 1, btn_old_woman sets 6.
        int[] buttons = {R.id.btn_normal, R.id.btn_chipmunk, R.id.btn_little_girl, R.id.btn_young_girl, R.id.btn_old_man, R.id.btn_old_woman};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(ImageProcessingActivity.class.getName(), clickAndGetStarted(voices, buttons[i]));
            assertEquals(i + 1, Util.voiceCode);
        }
    }

    @Test
    public void playerPlaysAPathOrAFileUri() {
        for (String link : new String[]{"/sdcard/FunnyFace/Videos/a.mp4", "file:///sdcard/FunnyFace/Videos/a.mp4"}) {
            VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class,
                    new Intent().putExtra("KEY_LINK_VIDEO", link)).setup().get();
            ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
            assertEquals("/sdcard/FunnyFace/Videos/a.mp4", video.getVideoPath());
            // START means start() was called on the video view.
            assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        }
    }
}
