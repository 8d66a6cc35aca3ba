// Stand-in for the ffmpeg library's exception (the library is not served here).
package com.videolib.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
