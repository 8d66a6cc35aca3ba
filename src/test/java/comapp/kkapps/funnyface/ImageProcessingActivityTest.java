/*
 * Robolectric tests that open ImageProcessingActivity through its whole lifecycle. They cover the
 * one-time instruction, tapping through eleven filters, switching cameras, the record path's
 * overlay dialog, the storage request and starting the capture service, and back navigation.
 * Checks use views, shadows, and reflection on private fields. Several read static fields, such as
 * ImageProcessingActivity.view, CameraPreviewInput.camera, Util.camId and FfmpegCropActivity's
 * heights, instead of the activity instance.
 */
package comapp.kkapps.funnyface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import comapp.kkapps.funnyface.services.CaptureHelper;
import comapp.kkapps.funnyface.services.CaptureService;
import comapp.kkapps.imageprocessing.FastImageProcessingPipeline;
import comapp.kkapps.imageprocessing.input.CameraPreviewInput;
import comapp.kkapps.imageprocessing.input.GLTextureOutputRenderer;
import comapp.kkapps.imageprocessing.output.ScreenEndpoint;

/** The camera filter screen and its record button. */
@RunWith(RobolectricTestRunner.class)
public class ImageProcessingActivityTest {
    /**
     * Robolectric's application, used for permission grants, started services and strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup drives create, start, resume and visible, so views are laid out and listeners are set.
     */
    private static ImageProcessingActivity open() {
        return Robolectric.buildActivity(ImageProcessingActivity.class).setup().get();
    }

    /** A tap, then a pause past the 100 ms in which the screen ignores further taps. */
    private static void tap(View view) throws InterruptedException {
        view.performClick();
        // 110 ms clears the 100 ms window with 10 ms to spare.
        Thread.sleep(110);
    }

    @Test
    public void instructionShowsUntilItsFirstTapWhichIsRemembered() {
        ImageProcessingActivity first = open();
        View instruction = first.findViewById(R.id.iv_instruction);
        assertEquals(View.VISIBLE, instruction.getVisibility());
        instruction.performClick();
        assertEquals(View.GONE, instruction.getVisibility());
        // A fresh activity hides it at once, so the first tap must be stored beyond a single
        // activity.
        assertEquals(View.GONE, open().findViewById(R.id.iv_instruction).getVisibility());
    }

    @Test
    public void tapsCycleThePreviewThroughTheElevenFiltersAndBack() throws Exception {
        ImageProcessingActivity activity = open();
        // Private fields read by reflection: the camera input, its filter list and the pipeline.
        GLTextureOutputRenderer input = ReflectionHelpers.getField(activity, "input");
        List<?> filters = ReflectionHelpers.getField(activity, "filters");
        FastImageProcessingPipeline pipeline = ReflectionHelpers.getField(activity, "pipeline");
        assertEquals(11, filters.size());
        // Before any tap, the input feeds the screen directly.
        assertTrue(input.targets.get(0) instanceof ScreenEndpoint);
        // Tap i sends the input through filter i alone, replacing the previous target.
        for (int i = 0; i < 11; i++) {
            tap(ImageProcessingActivity.view);
            assertEquals(1, input.targets.size());
            assertSame(filters.get(i), input.targets.get(0));
        }
        // The twelfth tap returns to the screen. The second click lands within 100 ms and is
        // dropped, so it doesn't move on to filter 0.
        ImageProcessingActivity.view.performClick();
        ImageProcessingActivity.view.performClick(); // within 100 ms: ignored
        assertTrue(input.targets.get(0) instanceof ScreenEndpoint);
        // Going back to the plain preview queues all eleven filters for destruction while
        // rendering continues.
        assertEquals(filters, pipeline.filtersToDestroy);
        assertTrue(pipeline.rendering);
    }

    @Test
    public void rotateSwitchesBetweenTwoCamerasAndDoesNothingWithOne() {
        ImageProcessingActivity activity = open();
        Camera first = CameraPreviewInput.camera;
        // The screen opens on camera 1.
        assertEquals(1, comapp.kkapps.imageprocessing.input.Util.camId);
        // With a single camera registered, rotate keeps the same camera object.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        activity.findViewById(R.id.iv_rotate).performClick();
        assertSame(first, CameraPreviewInput.camera);

        // With two cameras, each press switches 0, 1, 0, and the preview runs after every switch.
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        for (int expected : new int[]{0, 1, 0}) {
            activity.findViewById(R.id.iv_rotate).performClick();
            assertEquals(expected, comapp.kkapps.imageprocessing.input.Util.camId);
            assertTrue(shadowOf(CameraPreviewInput.camera).isPreviewing());
        }
        assertNotSame(first, CameraPreviewInput.camera);
    }

    @Test
    public void recordWithoutTheOverlayPermissionLeadsToItsSettings() {
        // Overlay permission is refused, so record shows a dialog. Its positive button opens the
        // overlay settings for this package; idle runs posted work so the start is recorded.
        ShadowSettings.setCanDrawOverlays(false);
        ImageProcessingActivity activity = open();
        activity.findViewById(R.id.iv_record).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void recordWithoutStorageAsksForItAndADenialIsToasted() {
        // Overlay allowed but storage not: record asks for write storage, and a denial given
        // through the result callback shows the storage toast.
        ShadowSettings.setCanDrawOverlays(true);
        ImageProcessingActivity activity = open();
        activity.findViewById(R.id.iv_record).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.please_access_storage_permission), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordWithBothPermissionsStartsTheCaptureServiceOnOk() {
        ShadowSettings.setCanDrawOverlays(true);
        // Both permissions granted, so record goes straight to the screen-capture consent request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImageProcessingActivity activity = open();
        activity.findViewById(R.id.iv_record).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureHelper.CREATE_SCREEN_CAPTURE, capture.requestCode);
        // Set to −1 so the later check proves the OK result overwrote it with the frame's layout
        // height.
        FfmpegCropActivity.height = -1;

        // An OK consent starts CaptureService with a name like booth_42.mp4. It also stores the
        // frame and top bar heights as the crop defaults.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(CaptureService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getStringExtra("output-name").matches("booth_\\d+\\.mp4"));
        assertEquals(activity.findViewById(R.id.frameLayout1).getHeight(), FfmpegCropActivity.height);
        assertEquals(activity.findViewById(R.id.ll_top).getHeight(), FfmpegCropActivity.actionbarheight);
    }

    @Test
    public void backLeadsToTheVoiceChoice() {
        ImageProcessingActivity activity = open();
        // Back opens the voice picker and finishes this screen.
        activity.onBackPressed();
        assertEquals(VoiceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
