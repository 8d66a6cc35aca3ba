// Stand-in for the GL filter renderer comapp.kkapps.imageprocessing, which is not rebuilt here:
// which camera CameraPreviewInput opens.
package comapp.kkapps.imageprocessing.input;

public class Util {
    public static int camId;
}
