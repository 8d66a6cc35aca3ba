// Stand-in for the GL filter renderer comapp.kkapps.imageprocessing, which is not rebuilt here:
// a filter that keeps its parameters. Nothing is drawn.
package comapp.kkapps.imageprocessing.filter.processing;

import android.graphics.PointF;

import comapp.kkapps.imageprocessing.filter.BasicFilter;

public class ZoomBlurFilter extends BasicFilter {
    public final float blurSize;
    public final PointF blurCentre;

    public ZoomBlurFilter(float blurSize, PointF blurCentre) {
        this.blurSize = blurSize;
        this.blurCentre = blurCentre;
    }
}
