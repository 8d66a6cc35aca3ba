/*
 * Starts a HighlightView's band from the offsets already in FfmpegCropActivity and writes the
 * confirmed band back into them. Those offsets are measured from below the status bar, while the
 * band is in this full-screen view's coordinates. So the status bar height is added when reading
 * and subtracted when writing.
 */
package comapp.kkapps.funnyface.screenrecording.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;
import comapp.kkapps.funnyface.FfmpegCropActivity;
import comapp.kkapps.funnyface.R;
import comapp.kkapps.funnyface.screenrecording.event.CropCancelEvent;
import comapp.kkapps.funnyface.screenrecording.ui.widget.HighlightView;

/**
 * Full-screen choice of the band of the recording that FfmpegCropActivity keeps. Confirming sets
 * FfmpegCropActivity.actionbarheight and height; backing out posts CropCancelEvent and changes
 * nothing.
 */
public class CropActivity extends Activity {
    HighlightView highlightView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        ButterKnife.bind(this);
        final int statusBarHeight = getStatusBarHeight();
        // Posted so the band is set after layout, when getHeight returns the real height that
        // setBand clamps against.
        highlightView.post(new Runnable() {
            @Override
            public void run() {
                int top = statusBarHeight + FfmpegCropActivity.actionbarheight;
                // A height of zero or less means no crop has been chosen, so the band runs to the
                // view's bottom. For example, status bar 24, action bar 56 and height 0 on a 1920
                // px view give a band from 80 to 1920.
                highlightView.setBand(top, FfmpegCropActivity.height > 0 ? top + FfmpegCropActivity.height : highlightView.getHeight());
            }
        });
        highlightView.setOnConfirmListener(new HighlightView.OnConfirmListener() {
            @Override
            public void onConfirm(Rect band) {
                // Converted back to below-the-status-bar terms: a band top of 80 with a 24 px
                // status bar stores 56.
                FfmpegCropActivity.actionbarheight = band.top - statusBarHeight;
                FfmpegCropActivity.height = band.height();
                finish();
            }
        });
    }

    private int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension by name; 0 if it isn't found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }

    @Override
    public void onBackPressed() {
        // OverlayView listens for this event to uncheck its crop toggle. Confirming finishes
        // without posting it, so the toggle stays checked.
        EventBus.getDefault().post(new CropCancelEvent());
        super.onBackPressed();
    }
}
