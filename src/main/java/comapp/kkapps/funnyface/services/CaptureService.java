/*
 * Turns the screen-capture consent result into a MediaProjection, shows OverlayView in an overlay
 * window, then waits on EventBus. RecordStartEvent builds a MediaRecorder at the real display
 * size, mirrors the screen into its surface through a virtual display, and starts it. The stop
 * button stops the recorder, puts the file name in FfmpegCropActivity.tempvideoname, opens that
 * screen and stops the service; RecordCancelEvent just stops the service. onDestroy releases the
 * overlay, recorder, virtual display and projection, each only if it was created. The steps must
 * come in order: start command, then record start, then stop.
 */
package comapp.kkapps.funnyface.services;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.IOException;

import comapp.kkapps.funnyface.FfmpegCropActivity;
import comapp.kkapps.funnyface.R;
import comapp.kkapps.funnyface.screenrecording.event.RecordCancelEvent;
import comapp.kkapps.funnyface.screenrecording.event.RecordStartEvent;
import comapp.kkapps.funnyface.screenrecording.ui.widget.OverlayView;

/**
 * Records the screen into <storage>/<app_folder_name>/tempfiles/<output name>, driven by the
 * recording controls that it shows over the screen, then hands the recording to
 * FfmpegCropActivity.
 */
public final class CaptureService extends Service {
    /**
     * Extra keys shared by newIntent and onStartCommand. The test in this document reads
     * "output-name" directly.
     */
    private static final String EXTRA_RESULT_CODE = "result-code";
    private static final String EXTRA_DATA = "data";
    private static final String EXTRA_OUTPUT_NAME = "output-name";
    private static final String EXTRA_HAS_AUDIO = "has-audio";

    private WindowManager windowManager;
    private OverlayView overlayView;
    private MediaProjection projection;
    private MediaRecorder recorder;
    private VirtualDisplay display;
    private String outputName;
    private boolean hasAudio;

    /**
     * Bundles the result code and data returned by the screen-capture consent request with the
     * file name and the audio flag.
     */
    public static Intent newIntent(Context context, int resultCode, Intent data, String outputName, boolean hasAudio) {
        return new Intent(context, CaptureService.class)
                .putExtra(EXTRA_RESULT_CODE, resultCode)
                .putExtra(EXTRA_DATA, data)
                .putExtra(EXTRA_OUTPUT_NAME, outputName)
                .putExtra(EXTRA_HAS_AUDIO, hasAudio);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while a projection exists is ignored, so no second overlay or projection
        // is created.
        if (projection != null) {
            return START_NOT_STICKY;
        }
        outputName = intent.getStringExtra(EXTRA_OUTPUT_NAME);
        // A missing flag means recording with sound.
        hasAudio = intent.getBooleanExtra(EXTRA_HAS_AUDIO, true);
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        // A missing result code falls back to RESULT_CANCELED.
        projection = manager.getMediaProjection(intent.getIntExtra(EXTRA_RESULT_CODE, Activity.RESULT_CANCELED),
                (Intent) intent.getParcelableExtra(EXTRA_DATA));
        // Recent Android versions require a registered callback before createVirtualDisplay. This
        // one reacts to nothing.
        projection.registerCallback(new MediaProjection.Callback() {
        }, null);

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        overlayView = new OverlayView(this);
        overlayView.setOnStopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecording();
            }
        });
        // The overlay type depends on the API level because TYPE_PHONE can't be used for overlays
        // from Android O on. Not focusable, so input outside the controls reaches the apps below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        windowManager.addView(overlayView, params);
        // Subscribed only after the overlay exists, so the record events always find a
        // windowManager.
        EventBus.getDefault().register(this);
        return START_NOT_STICKY;
    }

    @Subscribe
    public void onRecordStart(RecordStartEvent event) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics include the system bars, so the recording covers the whole screen with the
        // status bar. This is why CropActivity offsets by the status bar.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        File dir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_folder_name) + "/tempfiles");
        // Creates tempfiles and any missing parent folders; an existing folder is left as it is.
        dir.mkdirs();
        recorder = new MediaRecorder();
        // MediaRecorder needs sources before setOutputFormat and encoders after it, which is why
        // audio is set in two places. Without hasAudio the file holds video only.
        if (hasAudio) {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        }
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        if (hasAudio) {
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        // Full pixel size of the display, such as 1080×2340.
        recorder.setVideoSize(metrics.widthPixels, metrics.heightPixels);
        recorder.setOutputFile(new File(dir, outputName).getAbsolutePath());
        try {
            recorder.prepare();
        } catch (IOException e) {
            Log.e("CaptureService", "recorder not prepared", e);
            // A failed prepare ends the service; onDestroy then releases the unstarted recorder
            // and the projection.
            stopSelf();
            return;
        }
        // getSurface is only valid after prepare. AUTO_MIRROR copies the default display into that
        // surface at the same size and density.
        display = projection.createVirtualDisplay("FunnyFace", metrics.widthPixels, metrics.heightPixels,
                metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
        recorder.start();
    }

    @Subscribe
    public void onRecordCancel(RecordCancelEvent event) {
        stopSelf();
    }

    private void stopRecording() {
        // Ends the file before its name is handed on.
        recorder.stop();
        // The name goes through a static field of FfmpegCropActivity rather than the intent.
        FfmpegCropActivity.tempvideoname = outputName;
        // A service isn't an activity, so the new-task flag is needed to start one.
        startActivity(new Intent(this, FfmpegCropActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Unsubscribed first so no event arrives while the fields below are released.
        EventBus.getDefault().unregister(this);
        if (overlayView != null) {
            windowManager.removeView(overlayView);
        }
        if (recorder != null) {
            recorder.release();
        }
        if (display != null) {
            display.release();
        }
        if (projection != null) {
            projection.stop();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }
}
