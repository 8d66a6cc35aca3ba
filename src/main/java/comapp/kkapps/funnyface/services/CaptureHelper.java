package comapp.kkapps.funnyface.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.util.Log;

public final class CaptureHelper {
  // Request codes

  // Screen Capture 할 떄 사용되는 상수값
  public static final int CREATE_SCREEN_CAPTURE = 4242;

  private CaptureHelper() {
    // Throwing here also blocks instances created through reflection.
    throw new AssertionError("No instances.");
  }

  // Capture intent 하는 메소드
  public static void fireScreenCaptureIntent(Activity activity) {
    Log.e("inFireScreen", "yes");

    // 시스템 서비스를 받는데 MediaProjectionManager를 manager에 저장
    MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);

    // mediaProjectionIntent 초기화
    Intent mediaProjectionIntent = null;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // API 21 이상이면 MediaProjectionManager로 Intent 초기화
      mediaProjectionIntent = manager.createScreenCaptureIntent();
    }

    // CREATE_SCREEN_CAPTURE 상수값은 정수 4242를 reference하고 리퀘스트 코드로 사용되어진다.
    activity.startActivityForResult(mediaProjectionIntent, CREATE_SCREEN_CAPTURE);
  }

  /**
   * Returns false both for another request code and for a refused capture, so callers cannot tell
   * those cases apart. Returns true only after CaptureService has been started.
   */
  public static boolean handleActivityResult(
      Activity activity,
      int requestCode,
      int resultCode,
      Intent data,
      String outputName,
      boolean hasAudio
  ) {

    // Screen Capture Intent Request Code가 아닐경우
    if (requestCode != CREATE_SCREEN_CAPTURE) {
      Log.e("inHandleFalse", "yes");
      return false;
    }

    // 사용자가 화면 캡처를 허용한 경우
    if (resultCode == Activity.RESULT_OK) {
      Log.e("inIFHandleTrue", "yes");
      // The capture permission lives only in resultCode and data, so both are passed on unchanged.
      Intent serviceIntent = CaptureService.newIntent(activity.getApplicationContext(), resultCode, data, outputName, hasAudio);
      activity.startService(serviceIntent);
    }
    // 아닌 경우 ELSE 구문으로 처리
    else {
      Log.e("inELSEHandleTrue", "yes");
      return false;
    }
    return true;
  }
}
