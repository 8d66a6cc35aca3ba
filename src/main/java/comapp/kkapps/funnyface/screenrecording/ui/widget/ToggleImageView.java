/*
 * Image view whose own click listener flips a checked flag. setChecked copies the flag into the
 * activated state and notifies one listener, but only when the value actually changes. A later
 * setOnClickListener call replaces the toggling listener.
 */
package comapp.kkapps.funnyface.screenrecording.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

/**
 * An image that is switched on and off by a tap. On, it is activated, so a selector can show the
 * state.
 */
public class ToggleImageView extends ImageView implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(ToggleImageView view, boolean isChecked);
    }

    private boolean checked;
    private OnCheckedChangeListener listener;

    public ToggleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the same value does nothing, so the listener never sees a repeat. Unchecking an
        // unchecked view is silent.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        // The activated state is what lets a drawable selector show on or off.
        setActivated(checked);
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
