package comapp.kkapps.funnyface;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * State shared by the screens: the voice picked in VoiceActivity and whether the recording keeps
 * the microphone's sound.
 */
public class Util {
    /** 1 normal, 2 chipmunk, 3 little girl, 4 young girl, 5 old man, 6 old woman. */
    public static int voiceCode = 1;
    /** The voice change works on the recording's sound, so the recording takes the microphone. */
    public static boolean hasAudio = true;

    public static boolean isAlerWindowPermissionGanted(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
