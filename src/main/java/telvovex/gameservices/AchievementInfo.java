/*
 * Plain data holder with an achievement id plus value and maxValue longs, kept from code shrinking
 * by @Keep.
 */
package telvovex.gameservices;

import android.support.annotation.Keep;

@Keep
public class AchievementInfo {
    public String id;
    public long value;
    public long maxValue;
}
