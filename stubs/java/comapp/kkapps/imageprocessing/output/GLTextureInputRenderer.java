// Stand-in for the GL filter renderer comapp.kkapps.imageprocessing, which is not rebuilt here:
// a node that takes a texture from the nodes that target it.
package comapp.kkapps.imageprocessing.output;

public interface GLTextureInputRenderer {
}
