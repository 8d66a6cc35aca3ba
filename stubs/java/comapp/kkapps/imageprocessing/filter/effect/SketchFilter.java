// Stand-in for the GL filter renderer comapp.kkapps.imageprocessing, which is not rebuilt here:
// a filter that keeps its parameters. Nothing is drawn.
package comapp.kkapps.imageprocessing.filter.effect;

import comapp.kkapps.imageprocessing.filter.BasicFilter;

public class SketchFilter extends BasicFilter {
}
