/*
 * Wires an OverlayView's child views by id into its fields, hooks the cancel and start buttons to
 * onCancelClicked and onStartClicked through debouncing click listeners, and reads the
 * overlay_width dimension in pixels into animationWidth. The constructor runs on the UI thread and
 * throws if any required id is missing from the source view's children. unbind then clears the
 * fields and detaches the two listeners, and works only once.
 */
package comapp.kkapps.funnyface.screenrecording.ui.widget;

import android.content.Context;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import comapp.kkapps.funnyface.R;

public final class OverlayView_ViewBinding implements Unbinder {
  private OverlayView target;

  private View cancelClickView;
  private View startClickView;

  @UiThread
  public OverlayView_ViewBinding(OverlayView target) {
    // The overlay is its own root view, so the lookups search its own children.
    this(target, target);
  }

  @UiThread
  public OverlayView_ViewBinding(final OverlayView target, View source) {
    this.target = target;

    target.buttonsView = Utils.findRequiredView(source, R.id.record_overlay_buttons, "field 'buttonsView'");
    View view;
    view = Utils.findRequiredView(source, R.id.record_overlay_cancel, "field 'cancelView' and method 'onCancelClicked'");
    target.cancelView = view;
    // Keeping the clicked view separately lets unbind remove the listener after the target's
    // fields are nulled.
    cancelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.record_overlay_start, "field 'startView' and method 'onStartClicked'");
    target.startView = view;
    startClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartClicked();
      }
    });
    target.cropView = Utils.findRequiredViewAsType(source, R.id.record_crop, "field 'cropView'", ToggleImageView.class);
    target.stopView = Utils.findRequiredView(source, R.id.record_overlay_stop, "field 'stopView'");
    target.recordingView = Utils.findRequiredViewAsType(source, R.id.record_overlay_recording, "field 'recordingView'", TextView.class);
    Context context = source.getContext();
    target.animationWidth = context.getResources().getDimensionPixelSize(R.dimen.overlay_width);
  }

  @Override
  public void unbind() {
    OverlayView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonsView = null;
    target.cancelView = null;
    target.startView = null;
    target.cropView = null;
    target.stopView = null;
    target.recordingView = null;

    // Removing the listeners stops later clicks from calling back into the unbound overlay.
    cancelClickView.setOnClickListener(null);
    cancelClickView = null;
    startClickView.setOnClickListener(null);
    startClickView = null;
  }
}
