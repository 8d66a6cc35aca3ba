// Stand-in for the GL filter renderer comapp.kkapps.imageprocessing, which is not rebuilt here:
// the GLSurfaceView whose renderer is the pipeline.
package comapp.kkapps.imageprocessing;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class FastImageProcessingView extends GLSurfaceView {

    public FastImageProcessingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPipeline(FastImageProcessingPipeline pipeline) {
        setEGLContextClientVersion(2);
        setRenderer(pipeline);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }
}
