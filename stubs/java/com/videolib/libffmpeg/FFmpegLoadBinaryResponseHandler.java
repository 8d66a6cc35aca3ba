// Stand-in for the ffmpeg library (not served here): what FFmpeg.loadBinary reports to.
package com.videolib.libffmpeg;

public interface FFmpegLoadBinaryResponseHandler {
    void onStart();

    /** The binary runs; the text is its version line. */
    void onSuccess(String version);

    /** The binary does not run; the text says why. */
    void onFailure(String reason);

    void onSuccess();

    void onFailure();

    void onFinish();
}
