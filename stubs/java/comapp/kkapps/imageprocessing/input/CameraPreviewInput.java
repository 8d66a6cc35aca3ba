// Stand-in for the GL filter renderer comapp.kkapps.imageprocessing, which is not rebuilt here:
// the input fed by the camera. The camera (Util.camId) is opened for real into the static camera,
// its preview points at the static camTex and runs while the screen is resumed.
package comapp.kkapps.imageprocessing.input;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

import java.io.IOException;

public class CameraPreviewInput extends GLTextureOutputRenderer {
    public static Camera camera;
    public static SurfaceTexture camTex;
    private final GLSurfaceView view;

    public CameraPreviewInput(GLSurfaceView view) {
        this.view = view;
    }

    public void onPause() {
        view.onPause();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void onResume() {
        view.onResume();
        if (camTex == null) {
            camTex = new SurfaceTexture(0);
        }
        camera = Camera.open(Util.camId);
        try {
            camera.setPreviewTexture(camTex);
            camera.startPreview();
        } catch (IOException e) {
            camera.release();
            camera = null;
        }
    }
}
