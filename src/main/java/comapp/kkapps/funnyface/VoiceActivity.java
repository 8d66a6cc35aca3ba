/*
 * Six buttons, one per voice. Each writes its voice code into the shared Util.voiceCode and then
 * opens ImageProcessingActivity, which applies the choice later. The order of VOICE_BUTTONS
 * therefore fixes which code each button stores.
 */
package comapp.kkapps.funnyface;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Lets the user pick the voice that VoiceChangerActivity applies, then opens the camera screen.
 */
public class VoiceActivity extends AppCompatActivity {
    /** Button i sets Util.voiceCode to i + 1. */
    private static final int[] VOICE_BUTTONS = {R.id.btn_normal, R.id.btn_chipmunk, R.id.btn_little_girl,
            R.id.btn_young_girl, R.id.btn_old_man, R.id.btn_old_woman};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice);
        for (int i = 0; i < VOICE_BUTTONS.length; i++) {
            // A final copy made on each pass, so each listener keeps its own code. For example,
            // index 2 (little girl) stores 3.
            final int voiceCode = i + 1;
            findViewById(VOICE_BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.voiceCode = voiceCode;
                    startActivity(new Intent(VoiceActivity.this, ImageProcessingActivity.class));
                }
            });
        }
    }
}
