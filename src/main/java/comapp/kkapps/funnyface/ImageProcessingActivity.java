/*
 * Shows a live camera preview through a GPU filter pipeline, lets the user cycle through effect
 * filters by tapping it, switch between front and back cameras, and start a screen recording of
 * the result. onCreate builds the graph: the input (camera preview, or a drawable on older
 * platforms) feeds either the screen endpoint directly or one filter, and every filter is wired to
 * the screen once at setup. Switching filters therefore only changes the input's target. Recording
 * first checks the overlay permission, then storage permission, and then fires the screen-capture
 * intent through CaptureHelper. The result comes back in onActivityResult, which measures the top
 * bar and camera frame for FfmpegCropActivity before passing the result to CaptureHelper.
 */
package comapp.kkapps.funnyface;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import comapp.kkapps.funnyface.services.CaptureHelper;
import comapp.kkapps.imageprocessing.FastImageProcessingPipeline;
import comapp.kkapps.imageprocessing.FastImageProcessingView;
import comapp.kkapps.imageprocessing.filter.BasicFilter;
import comapp.kkapps.imageprocessing.filter.effect.BulgeDistortionFilter;
import comapp.kkapps.imageprocessing.filter.effect.GlassSphereFilter;
import comapp.kkapps.imageprocessing.filter.effect.PinchDistortionFilter;
import comapp.kkapps.imageprocessing.filter.effect.PolarPixellateFilter;
import comapp.kkapps.imageprocessing.filter.effect.SketchFilter;
import comapp.kkapps.imageprocessing.filter.effect.StretchDistortionFilter;
import comapp.kkapps.imageprocessing.filter.processing.CropFilter;
import comapp.kkapps.imageprocessing.filter.processing.ZoomBlurFilter;
import comapp.kkapps.imageprocessing.input.CameraPreviewInput;
import comapp.kkapps.imageprocessing.input.GLTextureOutputRenderer;
import comapp.kkapps.imageprocessing.input.ImageResourceInput;
import comapp.kkapps.imageprocessing.output.ScreenEndpoint;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageProcessingActivity extends Activity {

    private FastImageProcessingPipeline pipeline;
    private  boolean usingCamera;

    private  List<BasicFilter> filters;
    private  GLTextureOutputRenderer input;
    private  ScreenEndpoint screen;

    /**
     * Index of the shown effect: 0 is the unfiltered preview and n means filters.get(n - 1).
     */
    private int curFilter;
    /**
     * Chooses which camera the rotate button opens next: 0 opens camera 0 and 1 opens camera 1. It
     * starts at 0 while onCreate sets Util.camId to 1, so the first tap switches to camera 0.
     */
    int which=0;
    public static FastImageProcessingView view;
    public  static ImageView iv_record;
    public static ImageView iv_rotate;
    public static TextView tv_time;
    public static ImageView iv_back;
    /**
     * Set to true once CaptureHelper accepts a screen-capture result.
     */
    public static boolean isfromMain=false;
    LinearLayout ll_top;
    ImageView iv_instruction;
    private static final short REQUEST_EXTERNAL_STORAGE = 201;
    String destination;
    /**
     * Time of the last accepted preview tap, used for the 100 ms debounce.
     */
    private long touchTime;
    public  static final String mypreference = "mypref";
    SharedPreferences sharedpreferences;
    public static Activity activity;
    /**
     * Order of insertion is the order the taps step through.
     */
    private void addFilter(BasicFilter filter){
        filters.add(filter);
    }
    public static Context cnt;
    FrameLayout frm_camera;
    String outputName;
    /**
     * Set to 1 when the rotate tap finds two or more cameras, and to 0 otherwise.
     */
    int vesion=0;
    public boolean isFirst = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_imageprocess);
        cnt=this;
        activity=this;
        // Camera id 1 is recorded at start, and the rotate handler keeps Util.camId in step with
        // each camera it opens.
        comapp.kkapps.imageprocessing.input.Util.camId=1;
        sharedpreferences =  getSharedPreferences(mypreference,MODE_PRIVATE);
        // Stays false until the instruction image is tapped once, after which the stored flag
        // hides it on later launches.
        isFirst = sharedpreferences.getBoolean("isFirst",false);
        iv_instruction = (ImageView) findViewById(R.id.iv_instruction);
        iv_instruction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_instruction.setVisibility(View.GONE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putBoolean("isFirst", true);
                // commit writes the preference synchronously, before the click handler returns.
                editor.commit();
            }
        });
        if (isFirst){
            iv_instruction.setVisibility(View.GONE);
        }
        else
        {
            iv_instruction.setVisibility(View.VISIBLE);
        }
        // Holds the temp folder path only until onActivityResult reuses the field for the
        // recording's file name.
        outputName=Environment.getExternalStorageDirectory()
                + "/" + getString(R.string.app_folder_name) + "/tempfiles";
        File mFile=new File(outputName);
        if (!mFile.exists())
        {
            mFile.mkdirs();
        }
        iv_record = (ImageView) findViewById(R.id.iv_record);
        iv_rotate = (ImageView) findViewById(R.id.iv_rotate);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ll_top=findViewById(R.id.ll_top);
        frm_camera=findViewById(R.id.frameLayout1);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageProcessingActivity.this.onBackPressed();
            }
        });
        view = (FastImageProcessingView) findViewById(R.id.main_surface);
        pipeline = new FastImageProcessingPipeline();
        view.setPipeline(pipeline);
        // Same path as outputName, so this mkdirs only runs if the first one failed.
        destination=Environment.getExternalStorageDirectory()
                + "/" + getString(R.string.app_folder_name) + "/tempfiles";

        File destinati=new File(destination);
        if (!destinati.exists())
        {
            destinati.mkdirs();
        }
        // The camera preview input is used on API 14 and up, and a static drawable is used below
        // that. onPause and onResume cast the input only when this is true.
        usingCamera = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

        if( usingCamera ){
            input = new CameraPreviewInput(view);
        }else{
            input = new ImageResourceInput(view,this,R.drawable.ic_launcher);
        }

        filters = new ArrayList<BasicFilter>();

        // This order is the tap cycle: the first tap shows the zoom blur, the eleventh shows the
        // polar pixellate and the twelfth returns to the plain preview.
        addFilter(new ZoomBlurFilter(3.0f, new PointF(0.5f, 0.5f)));
        addFilter(new StretchDistortionFilter(new PointF(0.5f, 1.0f)));
        addFilter(new GlassSphereFilter(new PointF(0.5f, 0.5f), 0.3f, 0.8f, 0.5f));
        addFilter(new StretchDistortionFilter(new PointF(0.5f, 0.5f)));
        addFilter(new PinchDistortionFilter(new PointF(0.5f, 0.5f), 0.25f, 0.7f, 0.5f));
        addFilter(new BulgeDistortionFilter(new PointF(0.5f, 0.5f), 0.25f, 0.5f, 0.5f));
        addFilter(new PinchDistortionFilter(new PointF(0.5f, 0.5f), 0.25f, 1.0f, 1f));
        addFilter(new BulgeDistortionFilter(new PointF(0.5f, 0.3f), 0.8f, 0.6f, 1f));
        addFilter(new CropFilter(0.25f,0.0f,0.75f,1.0f));
        addFilter(new SketchFilter());
        addFilter(new PolarPixellateFilter(new PointF(0.5f,0.5f),new PointF(0.03f,0.03f)));

        screen = new ScreenEndpoint(pipeline);
        input.addTarget(screen);
        // Every filter outputs to the screen from the start, so a switch only needs to relink the
        // input.
        for (BasicFilter filter:filters) {
            filter.addTarget(screen);
        }
        // With curFilter at 0, rendering starts with the input drawing straight to the screen.
        pipeline.addRootRenderer(input);
        // Start Rendering

        pipeline.startRendering();

        // Each tap switches to the next filter, index 0 being the unfiltered preview
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 100 ms of the last accepted one are ignored.
                if(System.currentTimeMillis() - touchTime > 100){
                    // Rendering is paused so the graph is not drawn while its targets change.
                    pipeline.pauseRendering();
                    touchTime = System.currentTimeMillis();
                    if(curFilter == 0){
                        input.removeTarget(screen);
                    }else{
                        input.removeTarget(filters.get(curFilter-1));
                        // The outgoing filter is handed to the pipeline's addFilterToDestroy while
                        // rendering is paused.
                        pipeline.addFilterToDestroy(filters.get(curFilter-1));
                    }
                    // The cycle wraps modulo filters.size() + 1. With 11 filters, curFilter 11
                    // becomes (11 + 1) % 12 = 0, which returns to the unfiltered preview.
                    curFilter = (curFilter+1)%(filters.size()+1);
                    if(curFilter == 0){
                        input.addTarget(screen);
                    }else{
                        input.addTarget(filters.get(curFilter-1));
                    }
                    pipeline.startRendering();
                    view.requestRender();

                }
            }
        });
        iv_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera.getNumberOfCameras and Camera.open(int) exist from API 9, and this check
                // requires an API above Gingerbread.
                if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD)
                {
                    // With fewer than two cameras, only vesion changes and the current camera
                    // keeps running.
                    if(Camera.getNumberOfCameras()>=2){

                        vesion=1;
                        // The current camera must be stopped and released before another can be
                        // opened. It is null after a switch whose preview could not be attached.
                        if (CameraPreviewInput.camera != null) {
                            CameraPreviewInput.camera.stopPreview();
                            // release the current camera before opening the other one
                            CameraPreviewInput.camera.release();
                        }
                        // which flips on each switch: 0 opens camera 0 and sets 1, and the next
                        // tap opens camera 1 and sets 0.
                        switch (which) {
                            case 0:
                                CameraPreviewInput.camera=Camera.open(0);
                                comapp.kkapps.imageprocessing.input.Util.camId=0;
                                Log.e("00CamID",comapp.kkapps.imageprocessing.input.Util.camId+"");
                                // A 90-degree display rotation is applied to whichever camera was
                                // opened.
                                CameraPreviewInput.camera.setDisplayOrientation(90);
                                which =1;
                                break;
                            case 1:
                                CameraPreviewInput.camera=Camera.open(1);
                                comapp.kkapps.imageprocessing.input.Util.camId=1;
                                Log.e("11CamID",comapp.kkapps.imageprocessing.input.Util.camId+"");
                                CameraPreviewInput.camera.setDisplayOrientation(90);
                                which =0;
                                break;
                        }
                        try {
                            // point the new camera's preview at the shared texture
                            CameraPreviewInput.camera.setPreviewTexture(CameraPreviewInput.camTex);
                            // Clears any preview callback on the newly opened camera.
                            CameraPreviewInput.camera.setPreviewCallback(null);
                            CameraPreviewInput.camera.startPreview();

                        } catch (IOException ex) {
                            // The failed camera is released and nulled so the next rotate tap
                            // skips stopPreview and release.
                            CameraPreviewInput.camera.release();
                            CameraPreviewInput.camera = null;
                        }
                    }
                    else {
                        vesion=0;
                    }

                }
            }
        });
        iv_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording needs the draw-over-other-apps permission. Without it, this dialog
                // offers to open the overlay settings for this package.
                if (!Util.isAlerWindowPermissionGanted(ImageProcessingActivity.this)) {
                    new AlertDialog.Builder(ImageProcessingActivity.this).setTitle(R.string.please_enable_draw_over_app_permission)
                            .setMessage(R.string.we_will_use_it_to_build_a_record_control_view)
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Opens the per-package overlay screen. If starting that
                                    // activity throws, it falls back to the general settings
                                    // screen.
                                    try {
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                        intent.setData(Uri.parse("package:" + ImageProcessingActivity.this.getPackageName()));
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                        startActivity(intent);
                                    }
                                }
                            })
                            .create()
                            .show();

                } else {
                    final int permission = ContextCompat.checkSelfPermission(ImageProcessingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission == PackageManager.PERMISSION_GRANTED) {
                        Log.e("inStatus", "yes");
                        // The record button is disabled for 3 seconds so repeated taps cannot fire
                        // several capture intents.
                        iv_record.setEnabled(false);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                iv_record.setEnabled(true);
                            }
                        }, 3000);
                        CaptureHelper.fireScreenCaptureIntent(ImageProcessingActivity.this);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Log.e("inBuild", "yes");
                        ActivityCompat.requestPermissions(ImageProcessingActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                REQUEST_EXTERNAL_STORAGE);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The field now holds only a file name, booth_ followed by the current milliseconds and
        // .mp4, not the temp folder path.
        outputName =  "booth_" + System.currentTimeMillis() + ".mp4";
        Rect rectf=new Rect();
        Rect rectCam=new Rect();
        // Each getGlobalVisibleRect call overwrites what the preceding getLocalVisibleRect wrote,
        // so both rects end in screen coordinates.
        ll_top.getLocalVisibleRect(rectf);
        ll_top.getGlobalVisibleRect(rectf);
        frm_camera.getLocalVisibleRect(rectCam);
        frm_camera.getGlobalVisibleRect(rectCam);
        Log.e("Width",""+rectf.width());
        Log.e("Height",""+rectf.height());
        Log.e("left",""+rectf.left);
        Log.e("right",""+rectf.right);
        Log.e("top",""+rectf.top);
        Log.e("btm",""+rectf.bottom);
        // The top bar's visible height and the camera frame's visible height reach
        // FfmpegCropActivity through its static fields.
        FfmpegCropActivity.actionbarheight=rectf.height();
        FfmpegCropActivity.height=rectCam.height();
        Log.e("CWidth",""+rectCam.width());
        Log.e("CHeight",""+rectCam.height());
        Log.e("inActivity","yes");
        Log.e("ResultCode",""+resultCode);
        Log.e("RequestCode",""+requestCode);
        // Capture the screen capture result
        if (CaptureHelper.handleActivityResult(this, requestCode, resultCode, data, outputName, Util.hasAudio)) {

            Log.e("inifActivity","yes");
            isfromMain = true;
        } else {
            Log.e("inelseActivity","yes");
            // Results CaptureHelper does not accept go to super a second time.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            // An empty grantResults, as from a cancelled request, is treated as a denial and shows
            // the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CaptureHelper.fireScreenCaptureIntent(this);

            } else {
                Toast.makeText(this, R.string.please_access_storage_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // The input is a CameraPreviewInput only when usingCamera is true, so the camera lifecycle
        // is forwarded just in that case.
        if(usingCamera){
            ((CameraPreviewInput)input).onPause();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        if(usingCamera){
            ((CameraPreviewInput)input).onResume();
        }
    }
    @Override
    public void onBackPressed() {
        // super finishes this activity, and VoiceActivity is then started in its place.
        super.onBackPressed();
        Intent i = new Intent(this, VoiceActivity.class);
        startActivity(i);
        finish();
    }
}
