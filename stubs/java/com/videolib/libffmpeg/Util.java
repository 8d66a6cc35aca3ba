// Stand-in for the ffmpeg library (not served here): helpers on a running ffmpeg process.
package com.videolib.libffmpeg;

public class Util {

    public static boolean isProcessCompleted(Process process) {
        if (process == null) {
            return true;
        }
        try {
            process.exitValue();
            return true;
        } catch (IllegalThreadStateException e) {
            return false;
        }
    }

    public static void destroyProcess(Process process) {
        if (process != null) {
            process.destroy();
        }
    }
}
