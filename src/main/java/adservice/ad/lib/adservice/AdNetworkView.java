/*
 * Holds one image view that shows an ad bitmap. It also stores, in UseUtils' static fields, the
 * package name, the app name and the first signing signature that the ad request sends. The two
 * public methods don't depend on each other. GetAppSignature must run before a request for that
 * request to carry the signature.
 */
package adservice.ad.lib.adservice;

import adservice.ad.lib.adservice.utils.UseUtils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The place in a layout where AdLoadView shows an ad image.
 */
public class AdNetworkView extends LinearLayout {
    private final ImageView imageView;

    public AdNetworkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        // Keeps the bitmap's aspect ratio when the wrap-content image is limited by its parent.
        imageView.setAdjustViewBounds(true);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Keeps what the ad request sends about the app: its package name, its signing signature and
     * its name.
     */
    public void GetAppSignature(Context context, String packageName, String appName) {
        UseUtils.APP_PACKAGENAME = packageName;
        UseUtils.APP_NAME = appName;
        // Cleared first, so a failed lookup, or a package with no signatures, leaves an empty
        // signature instead of one from an earlier call.
        UseUtils.APP_SIGNATURE = "";
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null && signatures.length > 0) {
                // Only the first signature is kept, in the hex text form that toCharsString gives.
                UseUtils.APP_SIGNATURE = signatures[0].toCharsString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only logged; the package name and app name stay set and the
            // signature stays empty.
            e.printStackTrace();
        }
    }

    public void setLocalImageBitmap(Bitmap bitmap, Context context) {
        imageView.setImageBitmap(bitmap);
    }
}
