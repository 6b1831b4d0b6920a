package com.google.android.gms.games.achievement;

/**
 * Stand-in for a Play games achievement: incremental when it has steps, else a standard one.
 */
public class Achievement
{
    private static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;
    public static final int STATE_UNLOCKED = 0;
    private static final int STATE_REVEALED = 1;

    private final String id;
    private final Integer steps;
    private final int totalSteps;

    /** steps is null for a standard achievement, which is kept only once unlocked. */
    public Achievement(String id, Integer steps, int totalSteps)
    {
        this.id = id;
        this.steps = steps;
        this.totalSteps = totalSteps;
    }

    public String getAchievementId()
    {
        return id;
    }

    public int getType()
    {
        return steps == null ? TYPE_STANDARD : TYPE_INCREMENTAL;
    }

    public int getCurrentSteps()
    {
        return steps;
    }

    public int getTotalSteps()
    {
        return totalSteps;
    }

    public int getState()
    {
        return steps == null || steps >= totalSteps ? STATE_UNLOCKED : STATE_REVEALED;
    }
}
