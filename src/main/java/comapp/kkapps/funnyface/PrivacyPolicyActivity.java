/*
 * Shows the privacy policy HTML bundled in the app's assets inside a WebView, with JavaScript
 * enabled for that page. A small banner ad from the adservice library sits above it, and the back
 * icon simply finishes the activity.
 */
package comapp.kkapps.funnyface;

import adservice.ad.lib.adservice.AdLoadView;
import adservice.ad.lib.adservice.AdNetworkView;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

public class PrivacyPolicyActivity extends Activity {
    ImageView imageViewBack;
    WebView wbPrivacyPolicy;
    TextView textViewTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        AdNetworkView LL_SmallBanner = (AdNetworkView) findViewById(R.id.ll_small_banner);
        // The banner view is given the package and app name before AdSmallBanner loads an ad into
        // it.
        LL_SmallBanner.GetAppSignature(this, getPackageName(), getString(R.string.app_name));
        AdLoadView mAdLoadView = new AdLoadView();
        mAdLoadView.AdSmallBanner(this, LL_SmallBanner);
        wbPrivacyPolicy= (WebView) findViewById(R.id.privacypolicyweb);
        imageViewBack= (ImageView) findViewById(R.id.imageViewBack);
        textViewTitle= (TextView) findViewById(R.id.textViewTitle);
        wbPrivacyPolicy.getSettings().setJavaScriptEnabled(true);
        wbPrivacyPolicy.loadUrl("file:///android_asset/html/privacypolicy.html");
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }
}
