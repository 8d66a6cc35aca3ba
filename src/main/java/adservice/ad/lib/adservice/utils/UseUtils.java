package adservice.ad.lib.adservice.utils;

import android.graphics.Bitmap;

/**
 * What the ad requests send and what the last reply gave.
 */
public class UseUtils {
    public static final String TAG_GETAD_WITH_TYPE = "getad_with_type";
    public static String AD_TYPE;
    public static String DOMAIN_NAME;
    public static String APP_PACKAGENAME;
    public static String APP_SIGNATURE;
    public static String APP_NAME;
    public static Bitmap bitmap;

    public static void setBitmap(Bitmap bitmap) {
        UseUtils.bitmap = bitmap;
    }
}
