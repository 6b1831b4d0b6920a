/*
 * Runs a Runnable on an activity's UI thread after a delay, sleeping on a new background thread.
 * An interrupted sleep still posts the runnable, only earlier.
 */
package telvovex.gameservices;

import android.app.Activity;

public final class DelayedRun
{
    static void run(final Activity activity, final long delayMS, final Runnable runnable ) {
        Thread t = new Thread(new Runnable()
        {
            public void run()
            {
                try {
                    Thread.sleep(delayMS);
                } catch (InterruptedException e) {
                }
                activity.runOnUiThread(runnable);
            }
        });
        t.start();
    }
}
