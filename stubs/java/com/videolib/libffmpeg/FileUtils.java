// Stand-in for the ffmpeg library (not served here): where the ffmpeg binary is.
package com.videolib.libffmpeg;

import android.content.Context;

public class FileUtils {

    /** The system property "ffmpeg.path", else ffmpeg on the PATH. */
    public static String getFFmpeg(Context context) {
        return System.getProperty("ffmpeg.path", "ffmpeg");
    }
}
