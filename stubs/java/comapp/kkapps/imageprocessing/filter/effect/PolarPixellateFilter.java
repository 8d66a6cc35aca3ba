// Stand-in for the GL filter renderer comapp.kkapps.imageprocessing, which is not rebuilt here:
// a filter that keeps its parameters. Nothing is drawn.
package comapp.kkapps.imageprocessing.filter.effect;

import android.graphics.PointF;

import comapp.kkapps.imageprocessing.filter.BasicFilter;

public class PolarPixellateFilter extends BasicFilter {

    public PolarPixellateFilter(PointF center, PointF pixelSize) {
        super(center, pixelSize);
    }
}
