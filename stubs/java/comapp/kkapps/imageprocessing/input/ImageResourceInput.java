// Stand-in for the GL filter renderer comapp.kkapps.imageprocessing, which is not rebuilt here:
// an input fed by a drawable resource.
package comapp.kkapps.imageprocessing.input;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class ImageResourceInput extends GLTextureOutputRenderer {
    public final int resourceId;

    public ImageResourceInput(GLSurfaceView view, Context context, int resourceId) {
        this.resourceId = resourceId;
    }
}
