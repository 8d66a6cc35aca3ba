// Stand-in for the ffmpeg library's exception (the library is not served here).
package com.videolib.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
