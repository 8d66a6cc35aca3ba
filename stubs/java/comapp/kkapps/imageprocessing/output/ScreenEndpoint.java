// Stand-in for the GL filter renderer comapp.kkapps.imageprocessing, which is not rebuilt here:
// the node that would draw its input on the screen.
package comapp.kkapps.imageprocessing.output;

import comapp.kkapps.imageprocessing.FastImageProcessingPipeline;
import comapp.kkapps.imageprocessing.GLRenderer;

public class ScreenEndpoint extends GLRenderer implements GLTextureInputRenderer {
    public final FastImageProcessingPipeline pipeline;

    public ScreenEndpoint(FastImageProcessingPipeline pipeline) {
        this.pipeline = pipeline;
    }
}
