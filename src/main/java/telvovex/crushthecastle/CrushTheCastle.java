/*
 * Holds the shared log tag that every Util logging method passes to Log.
 */
package telvovex.crushthecastle;

public class CrushTheCastle
{
  public static final String TAG = "CrushTheCastle";

}
