package telvovex.crushthecastle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import telvovex.gameservices.AdService;
import telvovex.gameservices.GameServices;

/**
 * Starts the app from its launcher entry, as a fresh process: no game services or ads are left
 * from an earlier test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
  protected ActivityController<? extends Activity> controller;
  protected MainActivity activity;

  @Before
  public void startApp() throws Exception {
    for (Class<?> singleton : new Class<?>[] { GameServices.class, AdService.class }) {
      Field instance = singleton.getDeclaredField("_instance");
      instance.setAccessible(true);
      instance.set(null, null);
    }
    Context app = RuntimeEnvironment.getApplication();
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    controller = Robolectric.buildActivity(
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
    activity = (MainActivity) controller.get();
  }

  /**
   * Ends the wait before AdService's first interstitial load, so that the load lands in this test
   * and in no later one.
   */
  @After
  public void finishDelayedRuns() throws InterruptedException {
    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      for (StackTraceElement frame : thread.getStackTrace()) {
        if (frame.getClassName().startsWith("telvovex.gameservices.DelayedRun")) {
          thread.interrupt();
          thread.join();
          break;
        }
      }
    }
    runUiThread();
  }

  /** What the native stand-in received, one line a call. */
  protected static List<String> nativeLog() {
    List<String> lines = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameNative"))
      lines.add(item.msg);
    return lines;
  }

  protected static String lastNativeLine() {
    List<String> log = nativeLog();
    return log.get(log.size() - 1);
  }

  protected static void runUiThread() {
    shadowOf(Looper.getMainLooper()).idle();
  }
}
