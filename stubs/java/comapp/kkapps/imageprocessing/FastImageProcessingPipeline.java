// Stand-in for the GL filter renderer comapp.kkapps.imageprocessing, which is not rebuilt here:
// the graph's roots, the filters queued for destroy and whether it renders. Nothing is drawn.
package comapp.kkapps.imageprocessing;

import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FastImageProcessingPipeline implements GLSurfaceView.Renderer {
    public final List<GLRenderer> rootRenderers = new ArrayList<GLRenderer>();
    public final List<GLRenderer> filtersToDestroy = new ArrayList<GLRenderer>();
    public boolean rendering;

    public void addRootRenderer(GLRenderer renderer) {
        rootRenderers.add(renderer);
    }

    public void addFilterToDestroy(GLRenderer renderer) {
        filtersToDestroy.add(renderer);
    }

    public void startRendering() {
        rendering = true;
    }

    public void pauseRendering() {
        rendering = false;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
