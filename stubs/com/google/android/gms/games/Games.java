package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Stand-in for the Play games entry point.
 */
public final class Games
{
    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account)
    {
        // Achievements are kept per display name here, so two accounts that share a name share
        // achievements, unlike Play games, which keeps them per player.
        return new AchievementsClient(activity, account.getDisplayName());
    }
}
