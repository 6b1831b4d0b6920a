package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Play games' achievements, kept per account in the app's preferences: each id
 * maps to its steps, or to UNLOCKED for an unlocked achievement that has no steps.
 */
public class AchievementsClient
{
    /** Every incremental achievement has this many steps. */
    private static final int TOTAL_STEPS = 10;
    private static final int UNLOCKED = -1;

    private final SharedPreferences store;

    AchievementsClient(Context context, String account)
    {
        store = context.getSharedPreferences("gms_achievements_" + account, Context.MODE_PRIVATE);
    }

    public void unlock(String id)
    {
        store.edit().putInt(id, UNLOCKED).apply();
    }

    /** Steps never go down, nor past the total. */
    public void setSteps(String id, int steps)
    {
        int current = store.getInt(id, 0);
        store.edit().putInt(id, Math.max(current, Math.min(steps, TOTAL_STEPS))).apply();
    }

    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload)
    {
        List<Achievement> achievements = new ArrayList<>();
        for (Map.Entry<String, ?> entry : new TreeMap<>(store.getAll()).entrySet()) {
            int steps = (Integer)entry.getValue();
            achievements.add(new Achievement(entry.getKey(), steps == UNLOCKED ? null : steps, TOTAL_STEPS));
        }
        return new Task<>(new AnnotatedData<>(new AchievementBuffer(achievements)), null);
    }
}
