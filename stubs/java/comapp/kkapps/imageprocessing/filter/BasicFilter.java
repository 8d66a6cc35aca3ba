// Stand-in for the GL filter renderer comapp.kkapps.imageprocessing, which is not rebuilt here:
// a filter: takes a texture and hands the filtered one on to its targets. It keeps the parameters
// that it was made with; nothing is drawn.
package comapp.kkapps.imageprocessing.filter;

import comapp.kkapps.imageprocessing.input.GLTextureOutputRenderer;
import comapp.kkapps.imageprocessing.output.GLTextureInputRenderer;

import java.util.Arrays;
import java.util.List;

public abstract class BasicFilter extends GLTextureOutputRenderer implements GLTextureInputRenderer {
    public final List<Object> parameters;

    protected BasicFilter(Object... parameters) {
        this.parameters = Arrays.asList(parameters);
    }
}
