/*
 * Hosts the game by building a full-window surface view, loading the native library and handing
 * control to native code through AndroidMain, which gets the asset manager and a NativeInterface.
 * After that, most lifecycle callbacks, all surface callbacks and all touches become a MsgType id
 * sent to one of two native entry points: small values go as longs and everything else as objects.
 * Music is muted in onPause and unmuted in onResume, and immersive mode is reapplied on each
 * resume. Activity results go to GameServices rather than to native code.
 */
package telvovex.crushthecastle;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import telvovex.gameservices.AdService;
import telvovex.gameservices.GameServices;

import java.lang.reflect.Field;

public class MainActivity extends Activity
    implements SurfaceHolder.Callback2, IMotionEventListener
{
  /**
   * Message ids sent as msgType to HandleMessagePrimitive and HandleMessageObject. Lifecycle ids
   * are 1 to 10, surface ids 20 to 23 and touch input 30, so changing a value changes what native
   * code receives.
   */
  class MsgType {
    public static final int Invalid             = 0;
    public static final int Start               = 1;
    public static final int Resume              = 2;
    public static final int Pause               = 3;
    public static final int Stop                = 4;
    public static final int Destroy             = 5;
    public static final int SaveInstanceState   = 6;
    public static final int ConfigurationChanged= 7;
    public static final int WindowFocusChanged  = 8;
    public static final int LowMemory           = 9;
    public static final int BackPressed         = 10;
    public static final int SurfaceRedrawNeeded = 20;
    public static final int SurfaceCreated      = 21;
    public static final int SurfaceChanged      = 22;
    public static final int SurfaceDestroyed    = 23;
    public static final int MotionInputEvent    = 30;
  }

  /**
   * Created in onCreate; onActivityResult forwards results to it only when it is non-null.
   */
  GameServices _gameServices;

  private boolean _firstLaunch = true;
  private NativeInterface _nativeIfc;
  private RelativeLayout _rootLayout;
  private GameSurfaceView _surfaceView;
  /**
   * Reflected MotionEvent field that holds the native event pointer. It is looked up on the first
   * touch and reused after that, and it stays null if the lookup fails.
   */
  private Field _motionEvtNativePtr = null;

  @Override
  protected void onCreate(Bundle icicle)
  {
    Util.verbose( "MainActivity::onCreate" );

    super.onCreate(icicle);

    // The window and the surface both use 24-bit RGB, and the screen is kept on while this window
    // is visible.
    Window wnd = getWindow();
    wnd.setFormat(PixelFormat.RGB_888);
    wnd.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    _rootLayout = new RelativeLayout(this);
    _rootLayout.setBackgroundColor(Color.TRANSPARENT);

    _surfaceView = new GameSurfaceView(this);
    _surfaceView.setBackgroundColor(Color.TRANSPARENT);
    _surfaceView.getHolder().setFormat(PixelFormat.RGB_888);
    // This activity receives both the surface callbacks and the touch events, and forwards them as
    // messages below.
    _surfaceView.getHolder().addCallback(this);
    _surfaceView.setZOrderMediaOverlay(true);
    _surfaceView.setMotionEventListener(this);
    _rootLayout.addView(_surfaceView);

    setContentView(_rootLayout);

    boolean bLoadedNativelibrary = true;

    // A failed load is logged but does not stop onCreate. The native methods declared at the
    // bottom can only be bound once this library is loaded.
    try {
      System.loadLibrary("CrushTheCastleApp");
    } catch (Exception | UnsatisfiedLinkError ex) {
      Util.log("Failed to load native library with error:");
      Util.logE(ex.toString());
      bLoadedNativelibrary = false;
    }

    // Report if the native library has been loaded.
    if (bLoadedNativelibrary) {
      Util.log("Native library has been loaded");
    }

    // Game services are created before ads and the native interface, so they exist by the time
    // AndroidMain runs.
    _gameServices = GameServices.create(this);

    // Ad initialization failures are logged and do not stop startup.
    try {
      AdService.initialize(this);
    } catch (Exception ex) {
      Util.log("Failed to initialize ads with error:");
      Util.logE(ex.toString());
    }

    _nativeIfc = new NativeInterface(this);

    _nativeIfc.setImmersiveMode();

    // Called last, after the library load and after the view and services exist. It receives the
    // assets and the NativeInterface for calls back into Java.
    AndroidMain(getAssets(), _nativeIfc);

  }

  @Override
  protected void onStart() {
    Util.verbose( "MainActivity::OnStart" );
    super.onStart();
    // Lifecycle messages carry no payload, so both arguments are 0.
    HandleMessagePrimitive(MsgType.Start, 0, 0);
  }


  @Override
  protected void onResume() {
    Util.verbose( "MainActivity::OnResume" );
    super.onResume();
    AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
    // Undoes the music-stream mute applied in onPause. Immersive mode is then reapplied in case
    // the system bars came back while the activity was paused.
    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
    _firstLaunch = false;
    _nativeIfc.setImmersiveMode();
    HandleMessagePrimitive(MsgType.Resume, 0, 0);
  }

  @Override
  protected void onPause() {
    Util.verbose( "MainActivity::OnPause" );
    super.onPause();
    AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
    HandleMessagePrimitive(MsgType.Pause, 0, 0);
  }

  @Override
  protected void onStop() {
    Util.verbose( "MainActivity::OnStop" );
    super.onStop();
    HandleMessagePrimitive(MsgType.Stop, 0, 0);
  }

  @Override
  protected void onDestroy() {
    Util.verbose( "MainActivity::OnDestroy" );
    super.onDestroy();
    HandleMessagePrimitive(MsgType.Destroy, 0, 0);
  }

  @Override
  protected void onSaveInstanceState (Bundle outState){
    Util.verbose( "MainActivity::OnSaveInstanceState" );
    // Always call the superclass so it can save the view hierarchy state.
    super.onSaveInstanceState(outState);
    // The Bundle itself goes to native code as arg1, after the superclass has written the view
    // state into it.
    HandleMessageObject(MsgType.SaveInstanceState, outState, null);
  }

  @Override
  public void onConfigurationChanged(Configuration config){
    Util.verbose( "MainActivity::OnConfigurationChanged" );
    super.onConfigurationChanged(config);
    HandleMessageObject(MsgType.ConfigurationChanged, config, null);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    Util.verbose( "MainActivity::OnHasFocus: %b", hasFocus );
    super.onWindowFocusChanged(hasFocus);
    // The focus flag is encoded as 1 when focus is gained and 0 when it is lost.
    HandleMessagePrimitive(MsgType.WindowFocusChanged, hasFocus ? 1 : 0, 0);
  }

  @Override
  public void onLowMemory() {
    Util.verbose( "MainActivity::OnLowMemory" );
    super.onLowMemory();
    HandleMessagePrimitive(MsgType.LowMemory, 0, 0);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Util.verbose( "MainActivity::onActivityResult" );
    super.onActivityResult(requestCode, resultCode, data);
    // Activity results go only to GameServices, never to native code.
    if( _gameServices != null )
      _gameServices.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {
    Util.verbose( "MainActivity::onBackPressed" );
    // super is not called, so the default back handling does not finish the activity; native code
    // receives the event instead.
    HandleMessagePrimitive(MsgType.BackPressed, 0, 0);
  }

  // SurfaceHolder.Callback2
  @Override
  public void surfaceRedrawNeeded(SurfaceHolder holder) {
    Util.verbose( "MainActivity::surfaceRedrawNeeded" );
    HandleMessageObject(MsgType.SurfaceRedrawNeeded, holder, null);
  }
  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    Util.verbose( "MainActivity::surfaceCreated" );
    // Creation passes the Surface, whereas surfaceRedrawNeeded passes the holder.
    HandleMessageObject(MsgType.SurfaceCreated, holder.getSurface(), null);
  }
  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    // For a 1920x1080 surface the packed value below is 1920 * 65536 + 1080 = 125830200, boxed to
    // an Integer because arg2 is an Object.
    Util.verbose( "MainActivity::surfaceChanged: %dx%d", width, height);
    // Width and height packed into the upper and lower 16 bits.
    HandleMessageObject(MsgType.SurfaceChanged, holder.getSurface(), (width << 16) | (height & 0xFFFF));
  }
  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    Util.verbose( "MainActivity::surfaceDestroyed" );
    HandleMessagePrimitive(MsgType.SurfaceDestroyed, 0, 0);
  }

  // IMotionEventListener
  @TargetApi(Build.VERSION_CODES.KITKAT)
  @Override
  public void handleMotionEvent(MotionEvent motionEvent) {
    // The native event pointer has no public accessor, so it is read through reflection.
    if( _motionEvtNativePtr == null ) {
      try {
        _motionEvtNativePtr = motionEvent.getClass().getDeclaredField("mNativePtr");
        _motionEvtNativePtr.setAccessible(true);
      } catch (Exception ex) {
      }
    }
    // If the field lookup failed, getLong throws on the null field and the exception is swallowed.
    // nativePtr then stays 0, so the event is dropped instead of forwarded.
    long nativePtr = 0;
    try {
      nativePtr = _motionEvtNativePtr.getLong(motionEvent);
    } catch (Exception ex) {
    }
    if( nativePtr == 0 )
      return;
    // Only the raw pointer crosses to native code; the MotionEvent object itself is not passed.
    HandleMessagePrimitive(MsgType.MotionInputEvent, nativePtr, 0);
  }

  /**
   * Entry point for messages whose payload fits in two longs.
   */
  private static native void HandleMessagePrimitive(int msgType, long arg1, long arg2 );

  /**
   * Entry point for messages that carry Java objects such as the Surface, holder, Bundle or
   * Configuration.
   */
  private static native void HandleMessageObject(int msgType, Object arg1, Object arg2);

  /**
   * Unlike the two static entry points, this is an instance method, so native code also receives
   * this activity.
   */
  private native int AndroidMain(AssetManager mgr, Object nativeIfc);
}
