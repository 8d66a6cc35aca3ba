// Stand-in for the GL filter renderer comapp.kkapps.imageprocessing, which is not rebuilt here:
// a filter that keeps its parameters. Nothing is drawn.
package comapp.kkapps.imageprocessing.filter.processing;

import android.graphics.PointF;

import comapp.kkapps.imageprocessing.filter.BasicFilter;

public class ZoomBlurFilter extends BasicFilter {

    public ZoomBlurFilter(float blurSize, PointF blurCentre) {
        super(blurSize, blurCentre);
    }
}
