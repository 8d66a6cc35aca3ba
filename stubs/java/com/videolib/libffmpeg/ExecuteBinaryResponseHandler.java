// Stand-in for the ffmpeg library (not served here): what FFmpeg.execute reports to, on the main
// thread.
package com.videolib.libffmpeg;

public interface ExecuteBinaryResponseHandler {
    void onStart();

    /** One line of ffmpeg's output. */
    void onProgress(String line);

    /** ffmpeg exited with 0; the text is its whole output. */
    void onSuccess(String output);

    /** ffmpeg exited otherwise or could not run; the text is its output or the error. */
    void onFailure(String output);

    void onFinish();
}
