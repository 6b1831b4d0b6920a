package com.ironsource.mediationsdk.integration;

import android.app.Activity;

/**
 * Stand-in for ironSource's integration check: the stand-in has no ad network adapters to check.
 */
public final class IntegrationHelper
{
    public static void validateIntegration(Activity activity)
    {
    }
}
