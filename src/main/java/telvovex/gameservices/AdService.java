/*
 * Process-wide wrapper around IronSource rewarded video and interstitial ads. initialize builds
 * the single instance, which starts the AppLovin SDK, registers both listeners, initializes
 * IronSource for both ad units and schedules the first interstitial load four seconds later. Load
 * and show requests are posted to the UI thread. Listener callbacks post their outcomes to native
 * code through the two Jni methods on that same thread. A rewarded show records the caller's user
 * data, the rewarded callback records the reward name, and the close callback reports both and
 * then clears them.
 */
package telvovex.gameservices;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.support.annotation.Keep;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

@Keep
public class AdService
{
    /**
     * Set by the constructor. initialize returns it on every call after the first.
     */
    private static AdService _instance;

    private Activity _activity;
    /**
     * Reward name taken from the placement when a reward is granted. It is cleared when a show
     * starts, when a show fails and after the close is reported, so a non-empty value at close
     * means the user earned the reward.
     */
    private String _rewardID = null;
    /**
     * Mirrors IronSource availability callbacks and is written only on the UI thread.
     * isRewardedLoaded asks IronSource directly instead of reading it.
     */
    private boolean _isRewardedLoaded = false;
    private boolean _isInterstitialLoaded = false;
    /**
     * Caller value from showRewarded, handed back to native code on close and then reset to 0.
     */
    private long _rewardedUserData = 0;

    private static final String IRONSOURCE_APP_KEY = "YOUR_IRONSOURCE_APP_KEY";

    private static final String TAG = "CtC_AdService";

    /**
     * Event codes passed as eventType to the two Jni callbacks.
     */
    private static final int EVT_LOADED = 0;
    private static final int EVT_SHOW = 1;
    private static final int EVT_CLOSED = 2;

    /**
     * Returns the existing instance if there is one; otherwise the constructor registers the new
     * instance in _instance.
     */
    public static AdService initialize(Activity activity) throws Exception {

        if( _instance != null )
            return _instance;
        return new AdService(activity);
    }

    /**
     * _instance is assigned before any SDK call. If a later call throws, the next initialize call
     * returns this instance instead of retrying.
     */
    private AdService(Activity activity) throws Exception
    {
        if( _instance != null )
            throw new Exception("Already have an instance");
        _instance = this;

        _activity = activity;

        AppLovinSdk.initializeSdk(_activity);

        // Both listeners are registered before IronSource.init runs.
        initAdListeners();

        // Initialize the rewarded video and interstitial ad units.
        IronSource.init(activity, IRONSOURCE_APP_KEY, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL);
        IntegrationHelper.validateIntegration(activity);
        IronSource.shouldTrackNetworkState(_activity, true);
        IronSource.setAdaptersDebug(true);

        // The first interstitial load is delayed by 4 seconds.
        DelayedRun.run(activity, 4000, new Runnable() {
            public void run() {
                IronSource.loadInterstitial();
            }
        });
    }

    // Rewarded Ad -----------------------------------------

    public boolean isRewardedLoaded() {
        return IronSource.isRewardedVideoAvailable();
    }

    /**
     * If no rewarded video is available when the runnable runs, nothing is shown and no event is
     * sent to native code, so the caller hears nothing back.
     */
    public void showRewarded(long userData)
    {
        _activity.runOnUiThread(new Runnable() {
            public void run()
            {
                if (IronSource.isRewardedVideoAvailable()) {
                    _rewardedUserData = userData;
                    _rewardID = null;
                    _isRewardedLoaded = false;
                    IronSource.showRewardedVideo();
                }
            }
        });
    }


    // Interstitial Ad -------------------------------------


    public boolean isInterstitialLoaded()
    { return IronSource.isInterstitialReady(); }

    /**
     * The load is posted to the UI thread; its outcome arrives through onInterstitialAdReady or
     * onInterstitialAdLoadFailed.
     */
    public void loadInterstitial()
    {
        _activity.runOnUiThread(new Runnable() {
            public void run()
            {
                IronSource.loadInterstitial();
            }
        });
    }

    /**
     * If no interstitial is ready, nothing is shown and no event is sent.
     */
    public void showInterstitial()
    {
        _activity.runOnUiThread(new Runnable() {
            public void run()
            {
                if (IronSource.isInterstitialReady()) {
                    _isInterstitialLoaded = false;
                    IronSource.showInterstitial();
                }
            }
        });
    }


    // Initialization and event forwarding -----------------

    private void initAdListeners()
    {
        setIronSourceRewardedListener();
        setIronSourceInterstitialListener();
    }

    private void setIronSourceRewardedListener()
    {
        IronSource.setRewardedVideoListener(new RewardedVideoListener()
        {
            @Override
            public void onRewardedVideoAdOpened()
            {
                Log.d(TAG, "[IronSourceRewarded] onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement)
            {
                Log.d(TAG, "[IronSourceRewarded] onRewardedVideoAdRewarded");
                // Recorded here but reported only in onRewardedVideoAdClosed.
                _rewardID = placement.getRewardName();
                // Fall back to a placeholder id when the placement has no reward name.
                if( _rewardID == null )
                    _rewardID = "unknown";
            }

            @Override
            public void onRewardedVideoAdClosed()
            {
                Log.d(TAG, "[IronSourceRewarded] onRewardedVideoAdClosed");
                // Read on the callback thread before posting, because the posted runnable clears
                // _rewardID. For example, a prior rewarded callback with the name coins gives
                // true, while a show failure leaves null and gives false.
                final boolean didReward = _rewardID != null && !_rewardID.isEmpty();

                // Make sure event is sent on the same thread as loading and showing.
                _activity.runOnUiThread(new Runnable() {
                    public void run()
                    {
                        // The user data is copied before the reset so that the value reported is
                        // the one passed to showRewarded.
                        long userData = _rewardedUserData;
                        _rewardID = null;
                        _rewardedUserData = 0;
                        // Reports to native code with event code EVT_LOADED, the reward flag and
                        // the caller's user data.
                        JniOnRewardedAdEvent(EVT_LOADED, didReward, userData);
                    }
                });
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(final boolean available)
            {
                Log.d(TAG, "[IronSourceRewarded] onRewardedVideoAvailabilityChanged");
                _activity.runOnUiThread(new Runnable() {
                    public void run()
                    {
                        // Posted to the UI thread so that this field is written only there.
                        _isRewardedLoaded = available;
                    }
                });
            }

           @Override
            public void onRewardedVideoAdStarted()
            {
                Log.d(TAG, "[IronSourceRewarded] onRewardedVideoAdStarted");
            }

            @Override
            public void onRewardedVideoAdEnded()
            {
                Log.d(TAG, "[IronSourceRewarded] onRewardedVideoAdEnded");
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement)
            {
                Log.d(TAG, "[IronSourceRewarded] onRewardedVideoAdClicked");
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError)
            {
                Log.d(TAG, "[IronSourceRewarded] onRewardedVideoAdShowFailed");
                // Clearing the name makes any later close report no reward.
                _rewardID = null;
            }
        });
    }

    private void setIronSourceInterstitialListener()
    {
        IronSource.setInterstitialListener(new InterstitialListener()
        {
            @Override
            public void onInterstitialAdReady()
            {
                // The flag is set on the callback thread, and the event itself is posted to the UI
                // thread by onInterstitialEvent.
                _isInterstitialLoaded = true;
                onInterstitialEvent(EVT_LOADED, true);
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError)
            {
                // Issue another fetch after a failed load.
                IronSource.loadInterstitial();
                // Native code receives EVT_LOADED with false, while the retry load started above
                // runs.
                onInterstitialEvent(EVT_LOADED, false);
            }

            @Override
            public void onInterstitialAdOpened()
            {
                // Unused
            }

            @Override
            public void onInterstitialAdShowSucceeded()
            {
                // Mute the game music while the interstitial is shown.
                AudioManager audioManager = (AudioManager)_activity.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);

                onInterstitialEvent(EVT_SHOW, true);
            }

            @Override
            public void onInterstitialAdClosed()
            {
                // Requests the next interstitial straight away so that a later showInterstitial
                // has one to use.
                IronSource.loadInterstitial();

                // Unmute the game music once the interstitial is closed.
                AudioManager audioManager = (AudioManager)_activity.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);

                onInterstitialEvent(EVT_CLOSED, true);
            }

            @Override
            public void onInterstitialAdClicked()
            {
                // Unused
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError)
            {
                // Issue another fetch after a failed show.
                IronSource.loadInterstitial();
                onInterstitialEvent(EVT_SHOW, false);
            }
        });
    }

    /**
     * Interstitial events always pass 0 as user data; only rewarded ads carry caller data.
     */
    private void onInterstitialEvent(final int eventType, final boolean value)
    {
        // Make sure event is sent on the same thread as loading and showing.
        _activity.runOnUiThread(new Runnable() {
            public void run() {
                JniOnInterstitialAdEvent(eventType, value, 0);
            }
        });
    }

    private static native void JniOnInterstitialAdEvent(int eventType, boolean value, long userData );

    /**
     * Receives the close outcome of a rewarded video together with the user data given to
     * showRewarded.
     */
    private static native void JniOnRewardedAdEvent(int eventType, boolean value, long userData);
}
