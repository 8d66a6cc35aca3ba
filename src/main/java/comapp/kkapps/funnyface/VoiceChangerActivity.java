/*
 * Turns one video into a copy with a changed voice by chaining three FFmpeg commands on files in
 * external storage. onCreate loads the FFmpeg binary, builds the temp and output folder paths,
 * renames the input inside the temp folder to a trimmed_ name and starts the chain. The audio is
 * extracted to out.mp3, filtered into output.mp3 according to Util.voiceCode, then muxed back with
 * the untouched video stream into the video folder. Each step's success callback builds the next
 * argument array and starts it, and each failure callback closes the shared progress dialog. The
 * last success scans the new file, opens VideoViewActivity and shows the interstitial if it has
 * loaded.
 */
package comapp.kkapps.funnyface;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.videolib.libffmpeg.ExecuteBinaryResponseHandler;
import com.videolib.libffmpeg.FFmpeg;
import com.videolib.libffmpeg.FFmpegLoadBinaryResponseHandler;
import com.videolib.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.videolib.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;

public class VoiceChangerActivity extends AppCompatActivity {
    private static final String TAG = "VoiceChangerActivity";
    /**
     * Created in SeparateAudioOperation.onPreExecute and dismissed by whichever step ends the
     * chain, either a failure callback or loadVideo.
     */
    private ProgressDialog mProgressDialog;
    private String videoFileName;
    /**
     * Argument arrays for the three chained steps, in order: audio extraction, voice filter and
     * final mux. Each is built just before its step runs and read by that step's execute call.
     */
    private String[] command;
    private String[] voicecommand;
    private String[] joincommand;
    /**
     * Static paths and names computed in onCreate and read by later steps; trimmed_Video_path is
     * the input of the extraction step.
     */
    static String trimmed_Video_path;
    public static String mainPath;
    public static String audioPath;
    static String trimmed_name;
    static String vName;
    FFmpeg ffmpeg;
    String vidFile;
    String newfilepath;
    String filepath;
    String[] fileName;
    InterstitialAd mInterstitialAd;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_changer);
        // Keeps the screen on while the chained FFmpeg steps run, since the whole pipeline happens
        // while this activity is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // The ad is requested here, well before loadVideo, so it has the whole processing time to
        // load; loadVideo shows it only if isLoaded() is true by then.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.full_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);


        // Must run before splitAudio, because every step calls execute on the ffmpeg field that
        // loadLib assigns. If the binary is not supported, the exception is only printed and
        // onCreate carries on.
        init();

        // Both folders are created up front with mkdirs, which also creates missing parents, so
        // the FFmpeg steps can write out.mp3, output.mp3 and the final video without failing on a
        // missing directory.
        audioPath = (Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_folder_name) + "/" + getString(R.string.temp_folder_name));
        if (!new File(audioPath).exists()) {
            new File(audioPath).mkdirs();
        }

        mainPath = (Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_folder_name) + "/" + getString(R.string.vid_folder_name));
        if (!new File(mainPath).exists()) {
            new File(mainPath).mkdirs();
        }

        // These are the same temp-folder paths that the extraction and voice commands write to;
        // filepath is also the non-empty guard checked before the later steps start.
        filepath = Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_folder_name) + "/" + getString(R.string.temp_folder_name) + "/out.mp3";
        newfilepath = Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_folder_name) + "/" + getString(R.string.temp_folder_name) + "/output.mp3";

        Intent intent = getIntent();
        // Expects the starting intent to carry the KEY_LINK_VIDEO extra as a path or URI string
        // whose last segment is the video file name.
        vidFile = intent.getExtras().getString("KEY_LINK_VIDEO");


        // Takes the last path segment and replaces its spaces, for example ".../My Clip.mp4"
        // becomes "My_Clip.mp4". This matters because every command string is later split on
        // single spaces, so a space inside the name would break it into separate arguments.
        fileName = vidFile.split(File.separator);
        videoFileName = fileName[fileName.length - 1];
        videoFileName = videoFileName.replace(" ", "_");

        vName = videoFileName;

        // For example, vName "My_Clip.mp4" gives ".../<temp folder>/trimmed_My_Clip.mp4", the file
        // that the extraction step reads.
        trimmed_Video_path = Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_folder_name) + "/" + getString(R.string.temp_folder_name) + "/trimmed_" + vName;
        trimmed_name = "trimmed_" + vName;

        // Renames temp/vName to temp/trimmed_vName so the extraction input matches
        // trimmed_Video_path; the video is expected to already sit in the temp folder under vName.
        renameFile(vName, trimmed_name);

        splitAudio();
    }

    //Executing FFMPEG command
    private void executeFFmpegCommand() {

        try {

            // Runs the extraction built in doInBackground. Only success moves the chain on to
            // movenext; a failure just closes the dialog.
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String message) {
                    movenext();
                }

                @Override
                public void onProgress(String message) {
                }

                @Override
                public void onFailure(String message) {
                    mProgressDialog.dismiss();
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }
            });


        } catch (FFmpegCommandAlreadyRunningException e) {
            // do nothing for now
        }
    }


    //voice command
    void movenext() {
        // Each code sets asetrate, which reinterprets the 44100 Hz audio at a new rate and so
        // shifts pitch and speed together, and atempo, which changes speed alone. Code 1 uses
        // factor 1 for both, so the audio is re-encoded unchanged. A code outside 1 to 6 matches
        // no branch, so no further step starts.
        if (Util.voiceCode == 1) {
            Log.e("voice", "1my");
            voicecommand = ("-hwaccel_device 0 -i " + Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_folder_name) + "/" + getString(R.string.temp_folder_name) + "/out.mp3 -movflags +ultrafast -preset ultrafast -tune fastdecode -tune zerolatency -strict experimental -af" + " atempo=1" + ",asetrate=44100*1 -vn " + Environment.getExternalStorageDirectory().getPath() + File.separator + getString(R.string.app_folder_name) + "/" + getString(R.string.temp_folder_name) + File.separator + "output.mp3 -y -threads 1000").split(" ");
            allcommandexe();
        }
        if (Util.voiceCode == 2) {
            Log.e("voice", "2chipmunk2");
            // asetrate=44100*5/3 (73500 Hz) raises pitch and speed by 5/3, and atempo=3/5 (0.6)
            // slows it back down. The net speed is 5/3 × 3/5 = 1, so only the pitch rises.
            voicecommand = ("-hwaccel_device 0 -i " + Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_folder_name) + "/" + getString(R.string.temp_folder_name) + "/out.mp3 -movflags +ultrafast -preset ultrafast -tune fastdecode -tune zerolatency -strict experimental -af" + " atempo=3/5" + ",asetrate=44100*5/3 -vn " + Environment.getExternalStorageDirectory().getPath() + File.separator + getString(R.string.app_folder_name) + "/" + getString(R.string.temp_folder_name) + File.separator + "output.mp3 -y -threads 1000").split(" ");
            allcommandexe();
        }

        if (Util.voiceCode == 3) {
            Log.e("voice", "3lil girl");
            voicecommand = ("-hwaccel_device 0 -i " + Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_folder_name) + "/" + getString(R.string.temp_folder_name) + "/out.mp3 -movflags +ultrafast -preset ultrafast -tune fastdecode -tune zerolatency -strict experimental -af" + " atempo=3/4.75" + ",asetrate=44100*4.75/3 -vn " + Environment.getExternalStorageDirectory().getPath() + File.separator + getString(R.string.app_folder_name) + "/" + getString(R.string.temp_folder_name) + File.separator + "output.mp3 -y -threads 1000").split(" ");
            allcommandexe();
        }

        if (Util.voiceCode == 4) {
            Log.e("voice", "4young girl");
            // Here the factors do not cancel: 1.8 × 0.5 = 0.9, so besides the higher pitch the
            // result plays at 0.9 speed and runs about 11% longer.
            voicecommand = ("-hwaccel_device 0 -i " + Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_folder_name) + "/" + getString(R.string.temp_folder_name) + "/out.mp3 -movflags +ultrafast -preset ultrafast -tune fastdecode -tune zerolatency -strict experimental -af" + " atempo=0.5" + ",asetrate=44100*1.8 -vn " + Environment.getExternalStorageDirectory().getPath() + File.separator + getString(R.string.app_folder_name) + "/" + getString(R.string.temp_folder_name) + File.separator + "output.mp3 -y -threads 1000").split(" ");
            allcommandexe();
        }

        if (Util.voiceCode == 5) {
            Log.e("voice", "5old man");
            // asetrate=44100*2.5/4 (27562.5 Hz) lowers pitch and speed to 0.625, and atempo=1.6
            // restores the speed, since 0.625 × 1.6 = 1, so only the pitch drops.
            voicecommand = ("-hwaccel_device 0 -i " + Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_folder_name) + "/" + getString(R.string.temp_folder_name) + "/out.mp3 -movflags +ultrafast -preset ultrafast -tune fastdecode -tune zerolatency -strict experimental -af" + " atempo=4/2.5" + ",asetrate=44100*2.5/4 -vn " + Environment.getExternalStorageDirectory().getPath() + File.separator + getString(R.string.app_folder_name) + "/" + getString(R.string.temp_folder_name) + File.separator + "output.mp3 -y -threads 1000").split(" ");
            allcommandexe();
        }

        if (Util.voiceCode == 6) {
            Log.e("voice", "6old woman");
            voicecommand = ("-hwaccel_device 0 -i " + Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_folder_name) + "/" + getString(R.string.temp_folder_name) + "/out.mp3 -movflags +ultrafast -preset ultrafast -tune fastdecode -tune zerolatency -strict experimental -af" + " atempo=3/4.5" + ",asetrate=44100*4.5/3 -vn " + Environment.getExternalStorageDirectory().getPath() + File.separator + getString(R.string.app_folder_name) + "/" + getString(R.string.temp_folder_name) + File.separator + "output.mp3 -y -threads 1000").split(" ");
            allcommandexe();

        }
    }

    //run voice process
    public void allcommandexe() {


        // Starts the voice filter on a new thread. The guard passes whenever onCreate has set
        // filepath.
        if (filepath.length() != 0) {
            new Thread(new Runnable() {
                public void run() {
                    Log.e("allCommandEXE", "yes");
                    executeFFmpegCommands2();
                }
            }).start();
        }

    }

    //Executing FFMPEG command
    private void executeFFmpegCommands2() {
        try {

            // Reads out.mp3 and writes output.mp3 with -y so a previous run's output is
            // overwritten. Success goes on to goVideo; a failure only closes the dialog.
            ffmpeg.execute(voicecommand, new ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String message) {
                    Log.d("hii", "onSuccess: " + message);
                    Log.e("cmd 2222", "yes");
                    goVideo();
                }

                @Override
                public void onProgress(String message) {
                    Log.d("hii onprogress", "onprogress: " + message);
                }

                @Override
                public void onFailure(String message) {
                    Log.d("hii", "onFailure: " + message);
                    mProgressDialog.dismiss();
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }
            });

        } catch (FFmpegCommandAlreadyRunningException e) {
            // do nothing for now
        }
    }

    void goVideo() {
        Log.e("GoVideo", "yes");
        // Input 0 is the trimmed video and input 1 is the filtered output.mp3. The -map options
        // take video from the first and audio from the second, -c:v copy keeps the video stream
        // without re-encoding, and the audio is encoded as AAC. The output goes to the video
        // folder under vName, the same name loadVideo opens.
        joincommand = ("-hwaccel_device 2 -i " + Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_folder_name) + "/" + getString(R.string.temp_folder_name) + "/" + trimmed_name + " -i " + Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_folder_name) + "/" + getString(R.string.temp_folder_name) + "/output.mp3" + " -c:v copy -c:a aac -map 0:v -map 1:a -movflags +faststart -preset ultrafast -tune fastdecode -tune zerolatency -strict experimental -vsync cfr " + Environment.getExternalStorageDirectory().getPath() + File.separator + getString(R.string.app_folder_name) + "/" + getString(R.string.vid_folder_name) + File.separator + vName + " -y -threads 1000").split(" ");
        videocreate();
    }

    public void videocreate() {
        // Same guard and threading pattern as allcommandexe, for the final mux.
        if (filepath.length() != 0) {
            Log.e("videoCreate", "yes");
            new Thread(new Runnable() {
                public void run() {
                    executeFFmpegCommand3();
                }
            }).start();
        }
    }

   //merge the video with the changed audio
    private void executeFFmpegCommand3() {
        try {
            Log.e("cmd 3333", "yes");
            ffmpeg.execute(joincommand, new ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String message) {
                    Log.d("hii", "onSuccess: " + message);
                    loadVideo();
                }

                @Override
                public void onProgress(String message) {
                    Log.d("hii", "onProgress: " + message);
                }

                @Override
                public void onFailure(String message) {
                    Log.d("hii", "onFailure: " + message);
                    mProgressDialog.dismiss();
                    // The final step is the only one that tells the user about a failure; a
                    // failure in the earlier steps only closes the dialog.
                    Toast.makeText(VoiceChangerActivity.this, "Video could not be created", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {

                }
            });


        } catch (FFmpegCommandAlreadyRunningException e) {
            // already running; ignored

        }
    }

    //move to finalvideo
    private void loadVideo() {
        Log.e("loadVideo", "yes");
        mProgressDialog.dismiss();
        // Resets the name to vName so the file built here is the one the mux step just wrote into
        // the video folder.
        videoFileName = vName;
        // Tell the media scanner about the new file so that it is immediately available to the user.
        File videoFile = new File(Environment.getExternalStorageDirectory(), "/" + getString(R.string.app_folder_name) + "/" + getString(R.string.vid_folder_name) + "/" + videoFileName);


        // The MIME type is a wildcard and there is no completion callback, so the scan runs in the
        // background while the next screen opens.
        MediaScannerConnection.scanFile(this, new String[]{videoFile.getPath()}, new String[]{"video/*"}, null);


        Intent intent = new Intent(this, VideoViewActivity.class);
        intent.putExtra("KEY_LINK_VIDEO", Uri.fromFile(videoFile).toString());
        startActivity(intent);
        if(mInterstitialAd.isLoaded())
        {
            mInterstitialAd.show();
        }
        finish();

    }


    void splitAudio() {
        Log.e("splitAudio", "yes");
        // The argument passed to execute is ignored, since doInBackground builds its command from
        // trimmed_Video_path.
        new SeparateAudioOperation().execute("");
    }

    //rename a file inside the temp folder
    public void renameFile(String oldName, String newName) {
        // Both names are resolved inside the temp folder. Nothing happens if the folder or the
        // source file is missing, and the extraction step then reads whatever exists at
        // trimmed_Video_path.
        File f = new File(Environment.getExternalStorageDirectory(), "/" + getString(R.string.app_folder_name) + "/" + getString(R.string.temp_folder_name) + "/");
        if (f.exists()) {
            File from = new File(f, oldName);
            File to = new File(f, newName);
            if (from.exists()) {

                from.renameTo(to);
            }
        }

    }


    //split audio code
    private class SeparateAudioOperation extends AsyncTask<String, Integer, String> {


        @Override
        protected String doInBackground(String... strings) {
            // -vn drops the video stream, and aresample=44100 fixes the sample rate at 44100 Hz.
            // The voice step's asetrate=44100*k values assume that base rate, so the pitch factors
            // hold only if this runs first.
            command = ("-hwaccel_device 0 -i " + trimmed_Video_path + " -vn -movflags +ultrafast -preset ultrafast -tune fastdecode -tune zerolatency -strict experimental -qscale 0 -vsync cfr -af aresample=44100 " + Environment.getExternalStorageDirectory().getPath() + File.separator + getString(R.string.app_folder_name) + "/" + getString(R.string.temp_folder_name) + File.separator + "out.mp3" + " -y -threads 1000").split(" ");
            new Thread(new Runnable() {
                public void run() {
                    executeFFmpegCommand();
                }
            }).start();
            // The task only builds the command and starts a thread, so it returns at once. The
            // dialog from onPreExecute stays up until loadVideo or a step's failure closes it.
            return null;
        }


        @Override
        protected void onPreExecute() {
            // Built in onPreExecute because it must be created on the UI thread. It is
            // indeterminate and does not close on touches outside it, because no progress is
            // reported back from the FFmpeg steps.
            mProgressDialog = new ProgressDialog(VoiceChangerActivity.this, R.style.AppDialogTheme);
            mProgressDialog.setMessage("Creating Video...");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(String resp) {

        }
    }

    // init function
    private void init() {
        try {
            loadLib();
            Log.e("init", "yes");

        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }
    }

    //ffmpeg loadlib check
    private void loadLib() throws FFmpegNotSupportedException {
        // Assigns the field before loadBinary, so the shared instance is set even though the load
        // callbacks below only log.
        ffmpeg = FFmpeg.getInstance(this);
        ffmpeg.loadBinary(new FFmpegLoadBinaryResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String cpuType) {
                Log.e("ffmpeg", cpuType);
            }

            @Override
            public void onFailure(String cpuType) {
                Log.e("ffmpeg", cpuType);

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
