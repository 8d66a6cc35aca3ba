// Stand-in for the GL filter renderer comapp.kkapps.imageprocessing, which is not rebuilt here:
// a filter: takes a texture and hands the filtered one on to its targets. Nothing is drawn.
package comapp.kkapps.imageprocessing.filter;

import comapp.kkapps.imageprocessing.input.GLTextureOutputRenderer;
import comapp.kkapps.imageprocessing.output.GLTextureInputRenderer;

public abstract class BasicFilter extends GLTextureOutputRenderer implements GLTextureInputRenderer {
}
