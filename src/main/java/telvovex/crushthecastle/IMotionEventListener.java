/*
 * Callback that GameSurfaceView uses to pass on each touch event.
 */
package telvovex.crushthecastle;

import android.view.MotionEvent;

public interface IMotionEventListener
{
  void handleMotionEvent(MotionEvent motionEvent);
}
