// Stand-in for the GL filter renderer comapp.kkapps.imageprocessing, which is not rebuilt here:
// the base of every node in the filter graph. Nothing is drawn.
package comapp.kkapps.imageprocessing;

public abstract class GLRenderer {
}
