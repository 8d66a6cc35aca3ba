/*
 * End-to-end tests of cropping and voice changing that run the ffmpeg and ffprobe executables on
 * the host. run() executes a command, collects its stdout and asserts exit status 0. record()
 * makes a 2 s clip, probe() reads stream fields, and toneHz() estimates pitch. Static inputs must
 * be set before the activity is built: FfmpegCropActivity's fields, Util.voiceCode and the
 * metadata shadow. The clip goes to FfmpegCropActivity through those fields and to
 * VoiceChangerActivity through the KEY_LINK_VIDEO extra. Each test then waits for the next
 * activity or for the progress dialog to close.
 */
package comapp.kkapps.funnyface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The crop and the voice change, through Debian's ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class VideoChainTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's external storage is a real host directory, so the app and the ffmpeg processes
     * share these files.
     */
    private final File appFolder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_folder_name));

    private static byte[] run(String... command) throws Exception {
        // stderr is inherited so ffmpeg's errors show in the test output; only stdout is captured.
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            byte[] buffer = new byte[65536];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        // Waiting only after stdout is drained keeps a full pipe from stalling the process.
        assertEquals(0, process.waitFor());
        return out.toByteArray();
    }

    /** Makes a clip of the given size with a 440 Hz tone. */
    private static File record(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        // A lavfi test pattern at the given size and 15 fps plus a 440 Hz sine at 44.1 kHz, cut to
        // 2 s as H.264 and AAC; -y overwrites.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=" + width + "x" + height + ":rate=15",
                "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100", "-t", "2", "-pix_fmt", "yuv420p",
                "-c:v", "libx264", "-c:a", "aac", file.getPath());
        return file;
    }

    private static String probe(File file, String stream, String entries) throws Exception {
        // csv=p=0 prints bare comma-separated values, e.g. "720,300" for width,height.
        return new String(run("ffprobe", "-v", "error", "-select_streams", stream, "-show_entries", "stream=" + entries,
                "-of", "csv=p=0", file.getPath())).trim();
    }

    /** The dominant pitch of the file's sound, from the zero crossings of its middle second. */
    private static double toneHz(File file) throws Exception {
        // Decodes the sound to mono signed 16-bit little-endian PCM at 44100 Hz on stdout, two
        // bytes per sample.
        byte[] pcm = run("ffmpeg", "-v", "error", "-i", file.getPath(), "-vn", "-ac", "1", "-ar", "44100", "-f", "s16le", "-");
        // For a 2 s clip of 176400 bytes, from = 176400 / 4 & ~1 = 44100, which is cleared to even
        // so it sits on a sample boundary. to = 44100 + 88200 = 132300, exactly one second of
        // samples.
        int from = pcm.length / 4 & ~1, to = from + 2 * 44100, crossings = 0;
        for (int i = from + 2; i < to; i += 2) {
            // The low byte is masked to unsigned and the high byte keeps its sign, so the short is
            // the sample value; only its sign matters.
            boolean before = (short) ((pcm[i - 1] << 8) | (pcm[i - 2] & 0xff)) < 0;
            boolean now = (short) ((pcm[i + 1] << 8) | (pcm[i] & 0xff)) < 0;
            if (before != now) {
                crossings++;
            }
        }
        // A sine crosses zero twice per cycle, so about 880 crossings in one second give 440 Hz.
        return crossings / 2.0;
    }

    private static String waitForStart(Activity activity, Class<?> next) throws Exception {
        final Intent[] started = new Intent[1];
        // Each check pops the recorded intent, so the lambda stores the one it finds.
        Wait.until(next.getSimpleName(), () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(next.getName(), started[0].getComponent().getClassName());
        return started[0].getStringExtra("KEY_LINK_VIDEO");
    }

    private File changeVoice(File clip) throws Exception {
        VoiceChangerActivity changer = Robolectric.buildActivity(VoiceChangerActivity.class,
                new Intent().putExtra("KEY_LINK_VIDEO", clip.getPath())).setup().get();
        File result = new File(Uri.parse(waitForStart(changer, VideoViewActivity.class)).getPath());
        // The voiced video is expected in the video folder under the input's name.
        assertEquals(new File(appFolder, app.getString(R.string.vid_folder_name) + "/" + clip.getName()), result);
        return result;
    }

    private FfmpegCropActivity crop(File recording, int height) {
        // FfmpegCropActivity reads these static fields: the recording's name, the band's top
        // offset and the band height.
        FfmpegCropActivity.tempvideoname = recording.getName();
        FfmpegCropActivity.actionbarheight = 56;
        FfmpegCropActivity.height = height;
        // Robolectric decodes no media, so a 2000 ms duration is registered for this file's URI.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(recording)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        return Robolectric.buildActivity(FfmpegCropActivity.class).setup().get();
    }

    @Test
    public void recordingIsCroppedThenGetsItsVoiceChangedAndPlays() throws Exception {
        // The clip is as wide as the screen, so the crop keeps its full width and only the height
        // changes to 300.
        int width = app.getResources().getDisplayMetrics().widthPixels;
        File source = record(new File(appFolder, "tempfiles/booth_1.mp4"), width, 480);
        Util.voiceCode = 2;

        FfmpegCropActivity crop = crop(source, 300);
        File cropped = new File(waitForStart(crop, VoiceChangerActivity.class));
        // A successful crop removes the recording.
        assertFalse(source.exists());
        assertEquals(width + "," + 300, probe(cropped, "v:0", "width,height"));

        File result = changeVoice(cropped);
        assertEquals(width + "," + 300, probe(result, "v:0", "width,height"));
        assertEquals("aac", probe(result, "a:0", "codec_name"));
    }

    @Test
    public void aFailedCropKeepsTheRecordingAndGoesNoFurther() throws Exception {
        File source = record(new File(appFolder, "tempfiles/booth_2.mp4"), 64, 480);
        FfmpegCropActivity crop = crop(source, 1000); // larger than the recording: ffmpeg fails
        // The latest dialog is the progress dialog, which closes when ffmpeg ends.
        Wait.until("the dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(source.exists());
        assertNull(shadowOf(crop).getNextStartedActivity());
    }

    @Test
    public void eachVoiceShiftsThePitchByItsFactor() throws Exception {
        File clip = record(new File(appFolder, "clip.mp4"), 64, 64);
        new File(appFolder, app.getString(R.string.temp_folder_name)).mkdirs();
        // Pitch factor per voice code minus one, e.g. code 2 expects 440 × 5/3 ≈ 733 Hz.
        double[] factors = {1, 5 / 3.0, 4.75 / 3, 1.8, 2.5 / 4, 4.5 / 3};
        for (int code = 1; code <= 6; code++) {
            File input = new File(appFolder, app.getString(R.string.temp_folder_name) + "/FunnyFace_" + code + ".mp4");
            // Files.copy refuses an existing target, so each code gets its own
            // FunnyFace_<code>.mp4.
            Files.copy(clip.toPath(), input.toPath());
            Util.voiceCode = code;
            double hz = toneHz(changeVoice(input));
            // Tolerance is 3 % of the expected pitch, about ±13 Hz for 440 Hz.
            assertEquals("voice " + code, 440 * factors[code - 1], hz, 440 * factors[code - 1] * 0.03);
        }
    }

    @Test
    public void aFailingExtractionClosesTheDialogAndStartsNothingMore() throws Exception {
        VoiceChangerActivity changer = Robolectric.buildActivity(VoiceChangerActivity.class,
                new Intent().putExtra("KEY_LINK_VIDEO", new File(appFolder, "missing.mp4").getPath())).setup().get();
        Wait.until("the dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
        // The pause and a further idle give late posts a chance to start something before the
        // check.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(changer).getNextStartedActivity());
        // No intermediate output.mp3 may be left in the temp folder.
        assertFalse(new File(appFolder, app.getString(R.string.temp_folder_name) + "/output.mp3").exists());
    }

    @Test
    public void aFailingVoiceOrMergeStepClosesTheDialogAndStartsNothingMore() throws Exception {
        File clip = record(new File(appFolder, "clip.mp4"), 64, 64);
        File input = new File(appFolder, app.getString(R.string.temp_folder_name) + "/FunnyFace_1.mp4");
        // A folder where a step writes its file makes that step fail: first the voice, then the merge.
        for (File inTheWay : new File[]{new File(input.getParentFile(), "output.mp3"),
                new File(appFolder, app.getString(R.string.vid_folder_name) + "/" + input.getName())}) {
            // A directory at the output path leaves the step no file to write.
            inTheWay.mkdirs();
            Files.copy(clip.toPath(), input.toPath());
            Util.voiceCode = 1;
            VoiceChangerActivity changer = Robolectric.buildActivity(VoiceChangerActivity.class,
                    new Intent().putExtra("KEY_LINK_VIDEO", input.getPath())).setup().get();
            Wait.until("the dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
            assertNull(shadowOf(changer).getNextStartedActivity());
            // Removing the empty directory leaves only the next blocker in place.
            inTheWay.delete();
        }
    }
}
