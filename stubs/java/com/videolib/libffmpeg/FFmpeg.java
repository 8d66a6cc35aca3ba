// Stand-in for the ffmpeg library (not served here): runs the machine's ffmpeg binary
// (FileUtils.getFFmpeg) for real, one command at a time, and reports on the main thread.
package com.videolib.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.videolib.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.videolib.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class FFmpeg {
    private static FFmpeg instance;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean running;

    private FFmpeg(Context context) {
        this.context = context;
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg(context.getApplicationContext());
        }
        return instance;
    }

    /** Checks that the binary runs ("ffmpeg -version"). */
    public void loadBinary(FFmpegLoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        // Here the check runs on the calling thread and waits for ffmpeg to exit, and
        // FFmpegNotSupportedException is never thrown, unlike the library, which throws it on a
        // device whose CPU it does not support. Each outcome calls both the text and the
        // no-argument callbacks.
        handler.onStart();
        try {
            Process process = start(FileUtils.getFFmpeg(context), "-version");
            String version = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            if (process.waitFor() == 0) {
                handler.onSuccess(version);
                handler.onSuccess();
            } else {
                handler.onFailure(version);
                handler.onFailure();
            }
        } catch (IOException | InterruptedException e) {
            handler.onFailure(e.toString());
            handler.onFailure();
        }
        handler.onFinish();
    }

    /** Runs ffmpeg with the given arguments on a thread of its own. */
    public void execute(String[] command, final ExecuteBinaryResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        synchronized (this) {
            if (running) {
                throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
            }
            running = true;
        }
        final String[] args = new String[command.length + 1];
        args[0] = FileUtils.getFFmpeg(context);
        System.arraycopy(command, 0, args, 1, command.length);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder output = new StringBuilder();
                boolean success = false;
                Process process = null;
                try {
                    process = start(args);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progress = line;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onProgress(progress);
                            }
                        });
                    }
                    success = process.waitFor() == 0;
                } catch (IOException | InterruptedException e) {
                    output.append(e);
                } finally {
                    Util.destroyProcess(process);
                    synchronized (FFmpeg.this) {
                        running = false;
                    }
                }
                final boolean succeeded = success;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (succeeded) {
                            handler.onSuccess(output.toString());
                        } else {
                            handler.onFailure(output.toString());
                        }
                        handler.onFinish();
                    }
                });
            }
        }).start();
    }

    private static Process start(String... args) throws IOException {
        return new ProcessBuilder(args).redirectErrorStream(true)
                .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
    }
}
