/*
 * Thin wrappers over android.util.Log at info, error, debug and verbose levels, all tagged with
 * CrushTheCastle.TAG.
 */
package telvovex.crushthecastle;

import android.util.Log;

public class Util {

    /**
     * txt is always treated as a format string, so a literal percent sign must be written as %%
     * even when no args are given.
     */
    public static void log(String txt, Object... args) {
        Log.i(CrushTheCastle.TAG, String.format(txt, args));
    }
    public static void logE(String txt, Object... args) {
        Log.e(CrushTheCastle.TAG, String.format(txt, args));
    }
    public static void dbgLog(String txt, Object... args) {
        Log.d(CrushTheCastle.TAG, String.format(txt, args));
    }
    public static void verbose(String txt, Object... args) {
        Log.v(CrushTheCastle.TAG, String.format(txt, args));
    }
}
