/*
 * Tests CaptureService, which records the screen through a MediaRecorder behind overlay controls,
 * and CropActivity, whose band sets the crop. startService() goes through
 * CaptureHelper.handleActivityResult with a projection token in the result extras, then builds the
 * service from the intent it started. The service field it sets is what the overlay helpers read,
 * so it must run first. The private fields overlayView and recorder are read by reflection. The
 * crop tests set FfmpegCropActivity's static fields beforehand.
 */
package comapp.kkapps.funnyface.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import comapp.kkapps.funnyface.FfmpegCropActivity;
import comapp.kkapps.funnyface.ImageProcessingActivity;
import comapp.kkapps.funnyface.R;
import comapp.kkapps.funnyface.screenrecording.ui.CropActivity;
import comapp.kkapps.funnyface.screenrecording.ui.widget.ToggleImageView;

/** The screen recording, its overlay controls and the crop choice. */
@RunWith(RobolectricTestRunner.class)
public class CaptureServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CaptureService service;

    /** The service as CaptureHelper starts it from an accepted screen-capture request. */
    private CaptureService startService() {
        Bundle projection = new Bundle();
        // A plain Binder under this extras key serves as the projection token under Robolectric.
        projection.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        Activity activity = Robolectric.buildActivity(ImageProcessingActivity.class).setup().get();
        assertTrue(CaptureHelper.handleActivityResult(activity, CaptureHelper.CREATE_SCREEN_CAPTURE,
                Activity.RESULT_OK, new Intent().putExtras(projection), "booth_1.mp4", true));
        Intent intent = shadowOf(app).getNextStartedService();
        // startCommand(0, 1) passes flags 0 and start id 1.
        service = Robolectric.buildService(CaptureService.class, intent).create().startCommand(0, 1).get();
        assertTrue(overlays().contains(overlay()));
        return service;
    }

    private List<View> overlays() {
        // Robolectric's window manager shadow lists the views added to it, which is how the
        // overlay's presence is checked.
        return ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private View overlay() {
        return ReflectionHelpers.getField(service, "overlayView");
    }

    private View overlay(int id) {
        return overlay().findViewById(id);
    }

    private void click(int id) {
        overlay(id).performClick();
        // Idling runs what the click posted before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startRecordsTheScreenAndStopHandsTheRecordingToTheCrop() {
        startService();
        // Kept so the removal check after onDestroy does not depend on the field.
        View overlay = overlay();
        click(R.id.record_overlay_start);
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(service, "recorder"));
        // The recording goes to tempfiles under the app folder, named as handed to CaptureHelper.
        assertEquals(new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_folder_name) + "/tempfiles/booth_1.mp4").getPath(),
                recorder.getOutputPath());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(MediaRecorder.VideoSource.SURFACE, recorder.getVideoSource());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(View.VISIBLE, overlay(R.id.record_overlay_recording).getVisibility());

        click(R.id.record_overlay_stop);
        // Stop passes the name to the crop through FfmpegCropActivity's static field.
        assertEquals("booth_1.mp4", FfmpegCropActivity.tempvideoname);
        assertEquals(FfmpegCropActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Called directly so the overlay's removal can be checked.
        service.onDestroy();
        assertFalse(overlays().contains(overlay));
    }

    @Test
    public void cancelStopsWithoutRecording() {
        startService();
        click(R.id.record_overlay_cancel);
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Cancel before start must never create a recorder.
        assertNull(ReflectionHelpers.getField(service, "recorder"));
    }

    private static void touch(View view, int action, float y) {
        // A single-pointer event at x 10 and the given y, with no meta keys.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0));
    }

    @Test
    public void cropToggleOpensTheCropWhoseBandCanBeMovedResizedAndConfirmed() {
        startService();
        click(R.id.record_crop);
        Intent crop = shadowOf(app).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        FfmpegCropActivity.actionbarheight = 50;
        FfmpegCropActivity.height = 200;
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View band = activity.findViewById(R.id.crop_highlight);
        // The band's screen top is the status bar height plus actionbarheight.
        int statusBar = app.getResources().getDimensionPixelSize(
                app.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        int top = statusBar + 50;

        // A drag from inside the band, top+100 to top+140, moves it down by 40, so actionbarheight
        // becomes 50 + 40 = 90.
        touch(band, MotionEvent.ACTION_DOWN, top + 100);
        touch(band, MotionEvent.ACTION_MOVE, top + 140);
        touch(band, MotionEvent.ACTION_UP, top + 140);
        // The band's bottom is now at top+40+200 = top+240; dragging it up to top+210 shrinks the
        // height to 200 − 30 = 170.
        touch(band, MotionEvent.ACTION_DOWN, top + 240);
        touch(band, MotionEvent.ACTION_MOVE, top + 210);
        touch(band, MotionEvent.ACTION_UP, top + 210);
        // Drags alone must not close the crop.
        assertFalse(activity.isFinishing());
        // A tap with no move confirms the band and finishes.
        touch(band, MotionEvent.ACTION_DOWN, top + 120);
        touch(band, MotionEvent.ACTION_UP, top + 120);
        assertEquals(90, FfmpegCropActivity.actionbarheight);
        assertEquals(170, FfmpegCropActivity.height);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backingOutOfTheCropTurnsTheToggleOffAndKeepsTheCrop() {
        startService();
        click(R.id.record_crop);
        assertTrue(((ToggleImageView) overlay(R.id.record_crop)).isChecked());
        FfmpegCropActivity.actionbarheight = 50;
        FfmpegCropActivity.height = 200;
        // Built with no intent: backing out depends only on the static fields and the running
        // service.
        ActivityController<CropActivity> crop = Robolectric.buildActivity(CropActivity.class).setup();
        crop.get().onBackPressed();
        // Back must uncheck the overlay's crop toggle while leaving the stored crop values as they
        // were.
        assertFalse(((ToggleImageView) overlay(R.id.record_crop)).isChecked());
        assertEquals(50, FfmpegCropActivity.actionbarheight);
        assertEquals(200, FfmpegCropActivity.height);
    }
}
