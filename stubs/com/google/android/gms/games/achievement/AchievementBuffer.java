package com.google.android.gms.games.achievement;

import java.util.List;

/**
 * Stand-in for a loaded list of Play games achievements.
 */
public class AchievementBuffer
{
    private final List<Achievement> achievements;

    public AchievementBuffer(List<Achievement> achievements)
    {
        this.achievements = achievements;
    }

    public int getCount()
    {
        return achievements.size();
    }

    public Achievement get(int index)
    {
        return achievements.get(index);
    }

    /** Holds no native data here, so there is nothing to free. */
    public void release()
    {
    }
}
