/*
 * Lists the saved videos in the app's video folder as a two-column grid, in the reverse of the
 * order listFiles returns them. GetData reads the folder on a background thread and, back on the
 * UI thread, triggers a media scan, reverses the list and installs a new FinalVideoAdapter. The
 * adapter calls callIntent to open VideoViewActivity with the full list and the chosen position,
 * showing an interstitial ad if one has loaded. Ads are requested in onResume, and back navigation
 * returns to StartActivity, clearing the activities above it.
 */
package comapp.kkapps.funnyface;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MyCreation extends AppCompatActivity {
    private RecyclerView recyclerView;
    /**
     * Replaced by each getData call, so a reload never appends to an old list.
     */
    private ArrayList<CreatedGridviewItem> modelList = new ArrayList<CreatedGridviewItem>();
    public FinalVideoAdapter mAdapter;
    String path;
    Context mContext;
    ImageView iv_back;
    private ProgressBar progressbar;
    File destination;
    InterstitialAd mInterstitialAd;
    public static boolean isCreation=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        progressbar = (ProgressBar) findViewById(R.id.progressBar);
        progressbar.setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) findViewById(R.id.gridView);
        iv_back=(ImageView)findViewById(R.id.iv_back);
        mContext = this;
        path = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/"
                + getString(R.string.app_folder_name) + "/"
                + getString(R.string.vid_folder_name);
        destination=new File(path);
        // getData runs off the UI thread, and the grid is built in onPostExecute once the list is
        // filled.
        new GetData().execute();
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                MyCreation.this.onBackPressed();
            }
        });
    }
    @SuppressWarnings("deprecation")
    private class GetData extends AsyncTask<String, Integer, String> {
        String data = null;

        protected void onPreExecute() {
            progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... url) {
            try {
                getData();
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("onPost", "yes");
            progressbar.setVisibility(View.GONE);
            // Broadcasts a media scan of the video folder, so the system media store picks up new
            // recordings.
            RefreshGallery(path);
            // Reverses in place before the adapter is created, so the adapter sees the final
            // order.
            Collections.reverse(modelList);
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
            // Each load replaces the adapter.
            mAdapter = new FinalVideoAdapter(MyCreation.this,modelList);
            recyclerView.invalidate();
            recyclerView.setAdapter(mAdapter);
        }
    }
    // Lists the saved videos in the output folder
    private void getData( ) {
        try {
            Log.e("getData", "yes");
            modelList = new ArrayList<CreatedGridviewItem>();
            File[] arrayOfFile = null;
            // If the folder is missing, arrayOfFile stays null, the loop throws, and the catch
            // below leaves modelList empty.
            if (destination.exists()) {
                arrayOfFile = destination.listFiles();
                Log.e("arrayOfFile", "" + arrayOfFile.length);
            }
            for (int i = 0; i < arrayOfFile.length; ++i) {
                Log.e("ForLoop", arrayOfFile.length + "yes");
                Uri myUri = Uri.parse(arrayOfFile[i].getAbsolutePath());
                Log.e("uri", "" + myUri.toString());
                Log.e("1", "" + arrayOfFile[i].getName());
                Log.e("2", "" + myUri.toString());
                // Each item gets the file name, a fixed "00:00" duration, and the absolute path
                // string in both URI slots.
                modelList.add(new CreatedGridviewItem(arrayOfFile[i].getName(),"00:00",myUri.toString(),
                        myUri.toString() ));
                Log.e("Modell", "" + modelList.size());
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * mInterstitialAd is created in onResume, which has run before any grid item can be tapped.
     * This activity finishes after starting the player and sets isCreation.
     */
    public void callIntent(String path, int pos, ArrayList<String> mitems, CreatedGridviewItem mitem) {
        Intent mIntent = new Intent(MyCreation.this, VideoViewActivity.class);
        Log.d("arrayvideo122_mitems", String.valueOf(mitems.size()));
        mIntent.putExtra("KEY_LINK_VIDEO", path);
        mIntent.putExtra("fromactivity", "other");
        mIntent.putExtra("videoArray", mitems);
        mIntent.putExtra("model", mitem);//Pass object
        mIntent.putExtra("pos", pos);
        startActivity(mIntent);
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        finish();
        isCreation=true;
    }

    public void RefreshGallery(String gk) {
        Log.e("pathhhh", gk);
        // From KitKat on, a single-path scan intent is sent; older versions get a media-mounted
        // broadcast for the folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.fromFile(new File(gk)));
            sendBroadcast(mediaScanIntent);
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(new File(gk))));
        }
    }

    public void onBackPressed() {

        Intent newIntent = new Intent(this, StartActivity.class);
        // CLEAR_TOP reuses an existing StartActivity and removes the activities above it.
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(newIntent);
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest1);

        // A fresh interstitial is created and requested on every resume.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.full_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

    }

}
