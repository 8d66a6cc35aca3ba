// Stand-in for the GL filter renderer comapp.kkapps.imageprocessing, which is not rebuilt here:
// a node that hands its texture on to its targets.
package comapp.kkapps.imageprocessing.input;

import comapp.kkapps.imageprocessing.GLRenderer;
import comapp.kkapps.imageprocessing.output.GLTextureInputRenderer;

import java.util.ArrayList;
import java.util.List;

public abstract class GLTextureOutputRenderer extends GLRenderer {
    public final List<GLTextureInputRenderer> targets = new ArrayList<GLTextureInputRenderer>();

    public synchronized void addTarget(GLTextureInputRenderer target) {
        targets.add(target);
    }

    public synchronized void removeTarget(GLTextureInputRenderer target) {
        targets.remove(target);
    }
}
