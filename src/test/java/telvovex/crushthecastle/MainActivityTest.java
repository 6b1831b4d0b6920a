/*
 * Checks that MainActivity and its GameSurfaceView pass lifecycle, configuration, focus, memory,
 * back, surface and touch events on to native code, reading the native log after each step. Also
 * checks what NativeInterface reports to native code about storage, screen and game services. Each
 * test starts from the fresh app that AppTest builds.
 */
package telvovex.crushthecastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.List;

import telvovex.gameservices.GameServices;

public class MainActivityTest extends AppTest
{
  /**
   * The game view is the first child of the layout placed under android.R.id.content.
   */
  private GameSurfaceView surfaceView() {
    ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    return (GameSurfaceView) root.getChildAt(0);
  }

  @Test
  public void lifecycleReachesNative() {
    AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    // This line was logged during setup, so the test checks only that it is present, not that it
    // is last.
    assertTrue(nativeLog().contains("HandleMessagePrimitive 2 0 0"));
    assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    // Pause must be the last native call, and music must stay muted until resume.
    controller.pause();
    assertEquals("HandleMessagePrimitive 3 0 0", lastNativeLine());
    assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    controller.resume();
    assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));

    Bundle state = new Bundle();
    controller.saveInstanceState(state);
    // The Bundle is printed after saving has filled it, so the expected line holds whatever the
    // activity saved.
    assertEquals("HandleMessageObject 6 " + state + " null", lastNativeLine());

    Configuration landscape = new Configuration(activity.getResources().getConfiguration());
    landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
    controller.configurationChange(landscape);
    // assertSame shows the activity handles the change itself instead of being recreated; the
    // line's object part is checked only by its opening brace.
    assertSame(activity, controller.get());
    assertTrue(lastNativeLine().startsWith("HandleMessageObject 7 {"));

    controller.windowFocusChanged(false);
    assertEquals("HandleMessagePrimitive 8 0 0", lastNativeLine());
    controller.windowFocusChanged(true);
    assertEquals("HandleMessagePrimitive 8 1 0", lastNativeLine());
    activity.onLowMemory();
    assertEquals("HandleMessagePrimitive 9 0 0", lastNativeLine());
    activity.onBackPressed();
    assertEquals("HandleMessagePrimitive 10 0 0", lastNativeLine());
    // Back goes to native code instead of finishing the activity.
    assertFalse(activity.isFinishing());
  }

  @Test
  public void surfaceCallbacksReachNative() {
    // Calls each registered callback by hand because the fake holder creates no real surface; the
    // cast expects every callback to also take redraw requests.
    ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(surfaceView())).getFakeSurfaceHolder();
    for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
      callback.surfaceCreated(holder);
      callback.surfaceChanged(holder, PixelFormat.RGB_888, 800, 480);
      ((SurfaceHolder.Callback2) callback).surfaceRedrawNeeded(holder);
      callback.surfaceDestroyed(holder);
    }
    // Four lines, one per callback in call order; the size packs width into the high 16 bits, so
    // 800 and 480 give 800 × 65536 + 480 = 52429280.
    List<String> log = nativeLog();
    assertEquals(List.of("HandleMessageObject 21 null null",
        "HandleMessageObject 22 null " + ((800 << 16) | 480),
        "HandleMessageObject 20 " + holder + " null",
        "HandleMessagePrimitive 23 0 0"), log.subList(log.size() - 4, log.size()));
  }

  @Test
  public void touchReachesNative() throws Exception {
    long now = SystemClock.uptimeMillis();
    MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0);
    // Read by reflection because the expected line carries the event's native pointer, not its
    // coordinates.
    Field nativePtr = MotionEvent.class.getDeclaredField("mNativePtr");
    nativePtr.setAccessible(true);

    assertTrue(surfaceView().dispatchTouchEvent(touch));
    assertEquals("HandleMessagePrimitive 30 " + nativePtr.getLong(touch) + " 0", lastNativeLine());
    // A view built outside the activity's layout must still consume the touch.
    assertTrue(new GameSurfaceView(activity).dispatchTouchEvent(touch));
  }

  @Test
  public void nativeInterfaceServesNativeCode() {
    NativeInterface nativeIfc = new NativeInterface(activity);
    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
    assertEquals(activity.getFilesDir().getAbsolutePath(), nativeIfc.getAppDataPath());
    // Height goes in the upper 32 bits and width in the lower, so a screen 480 wide and 800 high
    // would give 800 × 2^32 + 480 = 3435973837280.
    assertEquals(((long) metrics.heightPixels << 32) | metrics.widthPixels, nativeIfc.getScreenSize());
    assertFalse(nativeIfc.isLargeScreen());
    assertTrue(nativeIfc.setImmersiveMode());
    assertSame(GameServices.instance(), nativeIfc.getGameServices());
  }

  @Test
  @Config(qualifiers = "xlarge")
  public void largeScreenIsReported() {
    assertTrue(new NativeInterface(activity).isLargeScreen());
  }

  @Test
  public void testActivityOpens() throws Exception {
    // Looked up by name because MainTestActivity is in the default package; the test passes only
    // if its window is shown after setup.
    Class<? extends Activity> testActivity = Class.forName("MainTestActivity").asSubclass(Activity.class);
    assertTrue(Robolectric.buildActivity(testActivity).setup().get().getWindow().getDecorView().isShown());
  }
}
