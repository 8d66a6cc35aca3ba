/*
 * Home screen with three buttons. The start button checks camera and microphone in turn; if either
 * is missing it requests both at once, otherwise it opens the voice picker. The other two buttons
 * open the saved videos and the privacy policy. When the user answers the request,
 * onRequestPermissionsResult opens the voice picker only if every result is a grant, so any denial
 * leaves the user here.
 */
package comapp.kkapps.funnyface;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Home screen: starts a recording (after the camera and microphone permissions), or opens the
 * saved videos or the privacy policy.
 */
public class StartActivity extends AppCompatActivity {
    /**
     * Lets onRequestPermissionsResult tell this screen's request apart from others.
     */
    private static final int REQUEST_CAMERA_AUDIO = 101;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first missing permission asks for the whole array, already-granted ones
                // included. The return keeps the voice picker from opening before the answer
                // comes.
                for (String permission : PERMISSIONS) {
                    if (ContextCompat.checkSelfPermission(StartActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(StartActivity.this, PERMISSIONS, REQUEST_CAMERA_AUDIO);
                        return;
                    }
                }
                startActivity(new Intent(StartActivity.this, VoiceActivity.class));
            }
        });
        findViewById(R.id.btn_my_creation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, MyCreation.class));
            }
        });
        findViewById(R.id.btn_privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, PrivacyPolicyActivity.class));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A dismissed request can return empty arrays. Fewer results than requested permissions
        // counts as not granted.
        if (requestCode != REQUEST_CAMERA_AUDIO || grantResults.length < PERMISSIONS.length) {
            return;
        }
        // A single denial, such as camera granted but microphone denied, ends here without opening
        // anything.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        startActivity(new Intent(this, VoiceActivity.class));
    }
}
