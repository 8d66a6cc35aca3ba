// Stand-in for the GL filter renderer comapp.kkapps.imageprocessing, which is not rebuilt here:
// a filter that keeps its parameters. Nothing is drawn.
package comapp.kkapps.imageprocessing.filter.effect;

import android.graphics.PointF;

import comapp.kkapps.imageprocessing.filter.BasicFilter;

public class BulgeDistortionFilter extends BasicFilter {
    public final PointF center;
    public final float radius;
    public final float scale;
    public final float aspectRatio;

    public BulgeDistortionFilter(PointF center, float radius, float scale, float aspectRatio) {
        this.center = center;
        this.radius = radius;
        this.scale = scale;
        this.aspectRatio = aspectRatio;
    }
}
