/*
 * Surface view that passes each touch event to an optional listener. MainActivity registers itself
 * as that listener so that touches reach native code.
 */
package telvovex.crushthecastle;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;

public class GameSurfaceView extends SurfaceView
{
  private IMotionEventListener _motionEventListener = null;

  public GameSurfaceView(Context context) {
    super(context);
  }

  public void setMotionEventListener(IMotionEventListener listener) {
    _motionEventListener = listener;
  }

  public IMotionEventListener getMotionEventListener() {
    return _motionEventListener;
  }


  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // Pass the event to the listener.
    if( _motionEventListener != null ) {
      _motionEventListener.handleMotionEvent(event);
    }
    // Returning true consumes the touch even when no listener is set, so the view keeps receiving
    // the rest of the gesture.
    return true;
  }

}
