package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin SDK, which only serves ads through the mediation stand-in here:
 * there is nothing to start.
 */
public final class AppLovinSdk
{
    public static void initializeSdk(Context context)
    {
    }
}
