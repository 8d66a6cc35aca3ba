/*
 * Floating controls that talk to the service through EventBus. Cancel posts RecordCancelEvent.
 * Start posts RecordStartEvent and swaps the buttons for the stop control and the recording label.
 * Checking the crop toggle opens CropActivity. The view is subscribed only while attached to a
 * window, and a CropCancelEvent in that time unchecks the toggle. What stop does is left to the
 * owner, through setOnStopClickListener.
 */
package comapp.kkapps.funnyface.screenrecording.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import butterknife.ButterKnife;
import comapp.kkapps.funnyface.R;
import comapp.kkapps.funnyface.screenrecording.event.CropCancelEvent;
import comapp.kkapps.funnyface.screenrecording.event.RecordCancelEvent;
import comapp.kkapps.funnyface.screenrecording.event.RecordStartEvent;
import comapp.kkapps.funnyface.screenrecording.ui.CropActivity;

/**
 * The recording controls shown over other apps: cancel, crop and start, then stop while
 * recording. Its views and clicks are bound by OverlayView_ViewBinding.
 */
public class OverlayView extends FrameLayout {
    View buttonsView;
    View cancelView;
    View startView;
    ToggleImageView cropView;
    View stopView;
    TextView recordingView;
    /**
     * How far the button strip slides sideways when recording starts.
     */
    int animationWidth;

    public OverlayView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_record_overlay, this);
        ButterKnife.bind(this);
        cropView.setOnCheckedChangeListener(new ToggleImageView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageView view, boolean isChecked) {
                // Only checking opens the crop screen; unchecking, by tap or through onCropCancel,
                // does nothing. The new-task flag is needed because this view's context need not
                // be an activity.
                if (isChecked) {
                    getContext().startActivity(new Intent(getContext(), CropActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });
    }

    public void setOnStopClickListener(OnClickListener listener) {
        stopView.setOnClickListener(listener);
    }

    void onCancelClicked() {
        EventBus.getDefault().post(new RecordCancelEvent());
    }

    void onStartClicked() {
        EventBus.getDefault().post(new RecordStartEvent());
        // The strip is hidden only when its slide ends, so it animates out first. Stop and the
        // label appear at once.
        buttonsView.animate().translationX(animationWidth).withEndAction(new Runnable() {
            @Override
            public void run() {
                buttonsView.setVisibility(GONE);
            }
        });
        stopView.setVisibility(VISIBLE);
        recordingView.setVisibility(VISIBLE);
    }

    @Subscribe
    public void onCropCancel(CropCancelEvent event) {
        // setChecked fires the toggle's listener with false, which that listener ignores, so no
        // second crop screen opens.
        cropView.setChecked(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Tied to window attachment, so events reach only a shown overlay and the bus drops its
        // reference once the overlay is removed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }
}
