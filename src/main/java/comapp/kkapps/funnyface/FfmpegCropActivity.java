/*
 * Crops a temporary video by running an ffmpeg binary as a separate process, then opens
 * VoiceChangerActivity on the result. onCreate starts loading the binary, makes the output folder,
 * takes the screen width and starts CropVideoOperation. The static fields tempvideoname, height
 * and actionbarheight are read but never assigned here, so they must hold the source name and crop
 * values before the activity starts. The task reads the source duration and runs ffmpeg with a
 * crop filter. It turns ffmpeg's stderr time lines into percentages on the dialog, and on exit
 * code 0 deletes the source and passes the output path on.
 */
package comapp.kkapps.funnyface;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.videolib.libffmpeg.FFmpeg;
import com.videolib.libffmpeg.FFmpegLoadBinaryResponseHandler;
import com.videolib.libffmpeg.FileUtils;
import com.videolib.libffmpeg.Util;
import com.videolib.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FfmpegCropActivity extends AppCompatActivity {
     private ProgressDialog mProgressDialog;
    /**
     * Output folder on external storage, built in onCreate; each crop writes its output file
     * inside it.
     */
    public static String audioPath;
    public static int width;
    public static int height;
   /**
    * Added to the status bar height to give the top offset of the crop.
    */
   public static int actionbarheight;
    /**
     * Source duration in whole seconds, truncated from milliseconds; every progress percentage
     * divides by it.
     */
    public int toatalSecond;
    public static String tempvideoname;
    /**
     * Last shown percentage, written only inside the Runnable that updateInMili posts to the main
     * thread.
     */
    private double percen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animationview);
        // Keeps the display awake while the crop runs, so the screen does not sleep during a long
        // encode.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        init();
        audioPath = Environment.getExternalStorageDirectory()
                + File.separator
                + getString(R.string.app_folder_name)
                + "/"
                + getString(R.string.temp_folder_name);
        if (!new File(audioPath).exists())
            new File(audioPath).mkdirs();
        // The full screen width in pixels becomes the crop width, so only rows are trimmed, not
        // columns.
        width = getResources().getDisplayMetrics().widthPixels;
        new CropVideoOperation().execute();
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when it is not
     * found, so the crop offset then falls back to actionbarheight alone.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs the second only after
     * the first returns, so the value is set by then.
     */
    String outputPath;

    /**
     * Runs the crop off the main thread; the Integer result is 1 for success and 0 for any
     * failure, which is what onPostExecute tests.
     */
    public class CropVideoOperation extends AsyncTask<Void, Void, Integer> {
        /**
         * Kept on the task so onPostExecute can delete the source once the crop has succeeded.
         */
        File src;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is an indeterminate spinner, so the visible progress comes from the
            // message text that updateInMili sets.
            mProgressDialog = new ProgressDialog(FfmpegCropActivity.this, R.style.AppDialogTheme);
            mProgressDialog.setMessage("Please wait...");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        @Override
        protected Integer doInBackground(Void... params) {


            Date now = new Date();
            DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

            // The source is looked up by tempvideoname inside the tempfiles folder under the app
            // folder on external storage.
            String dir = Environment.getExternalStorageDirectory().getPath()
                    + "/" +
                    getResources().getString(R.string.app_folder_name)
                    + "/tempfiles/";

            src = new File(dir, tempvideoname);
            MediaMetadataRetriever m = new MediaMetadataRetriever();
            m.setDataSource(FfmpegCropActivity.this, Uri.fromFile(src));

            // The duration metadata is text in milliseconds; dividing by 1000 truncates, so 12900
            // ms becomes 12 seconds.
            long timeInMillisec = Long.parseLong(m
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            timeInMillisec = timeInMillisec / 1000;
            int seconds = (int) timeInMillisec;
            // release() declares IOException from API 29 on.
            try { m.release(); } catch (IOException e) { e.printStackTrace(); }
            toatalSecond = seconds;
            int status = getStatusBarHeight();
            // Top edge of the crop is status bar plus action bar height; for example, 63 + 147 =
            // 210 pixels, and everything above that row is cut off.
            int statush = status + actionbarheight;
            // The millisecond timestamp gives each crop its own name, for example
            // FunnyFace_<millis>.mp4 inside audioPath.
            outputPath = audioPath + "/FunnyFace_" + System.currentTimeMillis() + ".mp4";

            // Re-encodes with libx264 at 15 frames per second with the ultrafast preset; crop
            // takes width:height:x:y, so width 1080, height 1500 and offset 210 give
            // crop=1080:1500:0:210.
            String[] cropCommand = {FileUtils.getFFmpeg(FfmpegCropActivity.this),
                    "-i",
                    "" + src,
                    "-vcodec", "libx264",
                    "-r", "15",
                    "-preset", "ultrafast",
                    "-filter:v",
                    "crop=" + width + ":"+height+":0:" + statush + "",
                    outputPath};
            System.gc();
            Process proc = null;
            RefreshGallery(outputPath);
            try {
                // Each argument is its own array element, so paths containing spaces reach ffmpeg
                // without quoting.
                proc = Runtime.getRuntime().exec(cropCommand);
                // The inner loop reads stderr until ffmpeg closes it; the outer loop then repeats
                // until isProcessCompleted reports that the process has exited.
                while (!Util.isProcessCompleted(proc)) {

                    // ffmpeg reports its progress on stderr
                    BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        // A line carrying a time= token yields a percentage; other lines yield 0.
                        int incr = durationToprogtess(line);
                        Log.e("process", line);
                        mProgressDialog.setProgress(incr);
                    }

                }
                // Success needs ffmpeg's exit code 0; any other code keeps the source.
                return proc.exitValue() == 0 ? 1 : 0;
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("name123_eeeeeeeeeee", String.valueOf(e));
            } finally {
                // Runs on both the return inside try and the exception path, so the process is
                // destroyed before the result reaches onPostExecute.
                Util.destroyProcess(proc);
            }

            // Reached only after an IOException from starting ffmpeg or reading its output.
            return 0;

        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            mProgressDialog.dismiss();
            // On 0 the dialog closes, a message tells of the failure, and the source file is kept.
            if (integer == 1) {
                // The source is removed only after success, and the output path travels to the
                // next screen in the KEY_LINK_VIDEO extra.
                deleteRecursive(src);
                Intent i = new Intent(FfmpegCropActivity.this, VoiceChangerActivity.class);
                i.putExtra("KEY_LINK_VIDEO", outputPath);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                // finish() removes this screen, so pressing Back from the next screen does not
                // return here and rerun the crop.
                finish();

            } else {
                Toast.makeText(FfmpegCropActivity.this, "Video could not be cropped", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Asks the media scanner to index one file: on KitKat and later through a scan-file broadcast,
     * and on older releases through a media-mounted broadcast for the path.
     */
    public void RefreshGallery(String path) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(path);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);

        } else {

            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.fromFile(new File(path))));


        }
    }

    /**
     * Matches ffmpeg's progress token, such as time=00:01:23.45; the unescaped dot accepts any
     * character before the hundredths.
     */
    String timeRe = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";

    /**
     * Converts the last time= token in a line into a percentage of toatalSecond; for example,
     * time=00:00:06.50 with a 13-second source gives 6.5 s and (int)(650 / 13) = 50. Each match
     * also posts the dialog text update.
     */
    private int durationToprogtess(String source) {
        Matcher m = Pattern.compile(timeRe).matcher(source);
        int SECOND = 1;
        int MINUTE = SECOND * 60;
        int HOUR = MINUTE * 60;
        int total = 0;
        float totalSecond = 0;
        // A line that is empty or lacks time= skips matching and returns 0.
        if (!TextUtils.isEmpty(source) && source.contains("time=")) {
            while (m.find()) {
                String timeS = m.group();
                String s = timeS.substring(timeS.lastIndexOf('=') + 1);

                String[] split = s.split(":");

                totalSecond = Float.valueOf(split[0]) * HOUR;
                totalSecond += Float.valueOf(split[1]) * MINUTE;
                float mili = Float.valueOf(split[2]);
                totalSecond += mili;
                Log.e("time", "totalSecond:" + totalSecond);
                total = ((int) ((100.0f * totalSecond) / toatalSecond));
                updateInMili(totalSecond);
            }
        } else {
            Log.e("time", "not contain time " + source);
        }

        return total;

    }


    /**
     * Posts to the main looper because the dialog is a view; shows the percentage plus 5, capped
     * at 100, so 6.5 s of 13 s shows 55%, and anything above 95% shows 100%.
     */
    private void updateInMili(final float time) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                percen = time * 100.0 / toatalSecond;
                if (percen + 5 > 100) {
                    percen = 100;

                } else {
                    percen = percen + 5;
                }
                mProgressDialog.setMessage("Please wait..."+String.format("%.0f",percen)+"%");
                mProgressDialog.setSecondaryProgress((int) percen);
            }
        });

    }

    /**
     * Deletes children depth first so each directory is already empty when its own delete runs; a
     * plain file is deleted directly.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * An FFmpegNotSupportedException is only printed, and onCreate goes on to start the crop task.
     */
    private void init() {
        try {
            loadLib();
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the string forms of onSuccess and onFailure log ffmpeg's message; the other callbacks
     * do nothing.
     */
    private void loadLib() throws FFmpegNotSupportedException {
        FFmpeg ffmpeg = FFmpeg.getInstance(FfmpegCropActivity.this);
        ffmpeg.loadBinary(new FFmpegLoadBinaryResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(String s) {
                Log.e("ffmpeg", s);
            }

            @Override
            public void onFailure(String s) {
                Log.e("ffmpeg", s);
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
            }
        });
    }
}
