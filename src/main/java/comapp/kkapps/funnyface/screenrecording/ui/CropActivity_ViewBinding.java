/*
 * Looks up the crop highlight view by id, starting from the activity window's decor view, stores
 * it in the activity's highlightView field, and clears that field again on unbind.
 */
package comapp.kkapps.funnyface.screenrecording.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import comapp.kkapps.funnyface.R;
import comapp.kkapps.funnyface.screenrecording.ui.widget.HighlightView;

public class CropActivity_ViewBinding implements Unbinder {
  private CropActivity target;

  @UiThread
  public CropActivity_ViewBinding(CropActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CropActivity_ViewBinding(CropActivity target, View source) {
    this.target = target;

    target.highlightView = Utils.findRequiredViewAsType(source, R.id.crop_highlight, "field 'highlightView'", HighlightView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CropActivity target = this.target;
    // Nulling target afterwards makes a second unbind throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.highlightView = null;
  }
}
