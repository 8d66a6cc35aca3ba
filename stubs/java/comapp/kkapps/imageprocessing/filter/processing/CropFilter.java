// Stand-in for the GL filter renderer comapp.kkapps.imageprocessing, which is not rebuilt here:
// a filter that keeps its parameters. Nothing is drawn.
package comapp.kkapps.imageprocessing.filter.processing;

import comapp.kkapps.imageprocessing.filter.BasicFilter;

public class CropFilter extends BasicFilter {

    public CropFilter(float minX, float minY, float maxX, float maxY) {
        super(minX, minY, maxX, maxY);
    }
}
