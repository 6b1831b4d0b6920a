package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the ironSource mediation SDK. No ad is drawn: loading one makes it ready, showing
 * one plays its callbacks through. Callbacks come on the main thread after the call that causes
 * them has returned.
 */
public final class IronSource
{
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL }

    private static List<AD_UNIT> adUnits = Arrays.asList();
    private static RewardedVideoListener rewardedListener;
    private static InterstitialListener interstitialListener;
    private static boolean rewardedAvailable = false;
    private static boolean interstitialReady = false;

    /**
     * The appKey is ignored, and ads become ready after one main-thread pass, unlike ironSource,
     * which fetches them over the network.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... units)
    {
        adUnits = Arrays.asList(units);
        rewardedAvailable = false;
        interstitialReady = false;
        if (adUnits.contains(AD_UNIT.REWARDED_VIDEO))
            loadRewardedVideo();
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener)
    {
        rewardedListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener)
    {
        interstitialListener = listener;
    }

    /**
     * Does nothing here, unlike ironSource, which watches connectivity.
     */
    public static void shouldTrackNetworkState(Context context, boolean track)
    {
    }

    public static void setAdaptersDebug(boolean enabled)
    {
    }

    public static void loadInterstitial()
    {
        if (!adUnits.contains(AD_UNIT.INTERSTITIAL))
            return;
        post(() -> {
            interstitialReady = true;
            interstitialListener.onInterstitialAdReady();
        });
    }

    public static boolean isInterstitialReady()
    {
        return interstitialReady;
    }

    public static void showInterstitial()
    {
        // With no ad ready this does nothing, unlike ironSource, which reports a show failure to
        // the listener.
        if (!interstitialReady)
            return;
        interstitialReady = false;
        post(() -> {
            interstitialListener.onInterstitialAdOpened();
            interstitialListener.onInterstitialAdShowSucceeded();
        });
        post(() -> interstitialListener.onInterstitialAdClosed());
    }

    public static boolean isRewardedVideoAvailable()
    {
        return rewardedAvailable;
    }

    /** The next video starts loading when one is shown, and is ready only after the close. */
    public static void showRewardedVideo()
    {
        if (!rewardedAvailable)
            return;
        rewardedAvailable = false;
        post(() -> {
            rewardedListener.onRewardedVideoAdOpened();
            rewardedListener.onRewardedVideoAdStarted();
            rewardedListener.onRewardedVideoAdEnded();
            rewardedListener.onRewardedVideoAdRewarded(new Placement("reward"));
        });
        post(() -> rewardedListener.onRewardedVideoAdClosed());
        loadRewardedVideo();
    }

    private static void loadRewardedVideo()
    {
        post(() -> {
            rewardedAvailable = true;
            rewardedListener.onRewardedVideoAvailabilityChanged(true);
        });
    }

    private static void post(Runnable callback)
    {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
