package telvovex.crushthecastle;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.Keep;
import android.util.DisplayMetrics;
import android.view.View;

import telvovex.gameservices.GameServices;

/**
 * Purpose of this class is to:
 * - keep all available on Java side system services collected in one class
 * - make them accessible over JNI, without the need of the main activity object
 */

@Keep
public class NativeInterface
{
  public NativeInterface(Activity activity) {
    _activity = activity;
  }

  @Keep
  public String getAppDataPath() {
    return _activity.getFilesDir().getAbsolutePath();
  }

  @Keep
  public long getScreenSize() {
    DisplayMetrics dm = new DisplayMetrics();
    _activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    // Height goes in the upper 32 bits and width in the lower 32 bits. Example: 1080x1920 gives
    // (1920L << 32) | 1080.
    return ((long)dm.heightPixels << 32) | dm.widthPixels;
  }
  /**
   * True only for the large and xlarge screen layout size classes.
   */
  public boolean isLargeScreen() {
    Configuration cfg = _activity.getResources().getConfiguration();
    int screenLogicSize = (cfg.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
    return screenLogicSize == Configuration.SCREENLAYOUT_SIZE_LARGE ||
        screenLogicSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  public boolean setImmersiveMode() {
    // Returns false without scheduling anything when no activity is set.
    if( _activity == null )
      return false;
    // Immersive mode has been introduced with 4.4.0 API 19.
    // Code below is to work with 4.0.3 API 14
    if( Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH )
      return false;
    // Runs on the UI thread. True means the change was posted, not that it has been applied.
    _activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        View decorView = _activity.getWindow().getDecorView();
        if( decorView == null )
          return;
        int immersiveFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // The sticky flag is added only on KitKat and later; older versions get the other flags
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
          immersiveFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decorView.setSystemUiVisibility(immersiveFlags);
      }
    });
    return true;
  }

  @Keep
  GameServices getGameServices() {
    return GameServices.instance();
  }

  Activity _activity;
}
