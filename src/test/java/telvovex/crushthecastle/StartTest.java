/*
 * Launches the app with ShadowLog printing to standard output, so every native call shows in the
 * output. It then checks the launch state: the game view in place, the screen kept on, sticky
 * immersive flags set, and game services created. Last, it checks the first native line and the
 * line logged when the activity is destroyed.
 */
package telvovex.crushthecastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import telvovex.gameservices.GameServices;

/**
 * The start command: launches the app from its launcher entry, takes it through its lifecycle
 * and prints what the native stand-in received.
 */
public class StartTest extends AppTest
{
  @Override
  @Before
  public void startApp() throws Exception {
    // Set before super.startApp so the lines logged during launch are printed too.
    ShadowLog.stream = System.out;
    super.startApp();
  }

  @Test
  public void startsTheGame() {
    ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    assertTrue(root.getChildAt(0) instanceof GameSurfaceView);
    assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    int immersive = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    assertEquals(immersive, activity.getWindow().getDecorView().getSystemUiVisibility() & immersive);
    assertNotNull(GameServices.instance());

    NativeInterface nativeIfc = new NativeInterface(activity);
    long screen = nativeIfc.getScreenSize();
    // The expected first line unpacks getScreenSize: width from the low 32 bits, height from the
    // top, with large=0 for this default screen.
    assertEquals("AndroidMain dataPath=" + activity.getFilesDir().getAbsolutePath()
        + " screen=" + (screen & 0xFFFFFFFFL) + "x" + (screen >> 32) + " large=0", nativeLog().get(0));

    controller.pause().stop().destroy();
    assertEquals("HandleMessagePrimitive 5 0 0", nativeLog().get(nativeLog().size() - 1));
  }
}
