/*
 * Connects a native game to Google Play Games sign-in and achievements. Results go back through
 * two native callbacks that echo the caller's userData, and sign-in results also go to an optional
 * Java listener. Sign-in requests are posted to the UI thread and go either silently or through a
 * sign-in intent, whose outcome the hosting activity must pass to onActivityResult. Both paths end
 * in onSignInFinish, which reports the result, applies a deferred sign-out, creates the
 * achievements client on success and clears the in-progress flag. Achievement calls do nothing, or
 * report an empty load, until a sign-in has succeeded.
 */
package telvovex.gameservices;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

@Keep
public class GameServices
{
    /**
     * Shared instance set by the first create call; later create calls return it and ignore their
     * activity argument.
     */
    private static GameServices _instance = null;

    private Activity _activity = null;

    private GameServicesListener _listener = null;

    private GoogleSignInClient _googleSignInClient = null;

    /**
     * Non-null only after a successful sign-in and set back to null by doSignOut; every
     * achievement method checks it first.
     */
    private AchievementsClient _achievements = null;

    /**
     * Set when a silent or interactive attempt starts and cleared at the end of onSignInFinish;
     * while it is true, new sign-in requests fail at once and sign-out is deferred.
     */
    private boolean _isAttemptingSignIn = false;
    /**
     * Sign-out requested during an attempt; onSignInFinish performs it and turns the result into a
     * failure.
     */
    private boolean _wantsSignOut = false;
    /**
     * userData of the request being served, handed back to JniOnSignInResult and reset to 0 once
     * reported.
     */
    private long _signInUserData = 0;

    // Request code when we start an interactive sign-in (arbitrary)
    private static final int RC_SIGN_IN = 9001;

    // Unused request code (arbitrary)
    private static final int RC_UNUSED = 5001;

    /**
     * Values passed as the second argument of JniOnSignInResult.
     */
    private static final int SIGN_IN_FAIL = 0;
    private static final int SIGN_IN_SUCCESS = 1;

    private GameServices(Activity activity)
    {
        _activity = activity;
        // Built once per instance with the default games sign-in options; both sign-in paths use
        // this client.
        _googleSignInClient = GoogleSignIn.getClient(
                _activity,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
    }

    public static GameServices create(Activity activity)
    {
        if (_instance == null)
        {
            _instance = new GameServices(activity);
        }

        return _instance;
    }

    public static GameServices instance()
    {
        return _instance;
    }

    public void setListener(@Nullable final GameServicesListener listener)
    {
        this._listener = listener;
    }

    /**
     * Checks to see if user is signed in to Google Play Games
     * @return True if signed in, false if not.
     */
    public boolean isSignedIn() {
        // Reads the account Google Sign-In has cached for the activity, not this object's flags.
        return GoogleSignIn.getLastSignedInAccount(_activity) != null;
    }

    /**
     * Attempts to sign in silently. If a previous interactive sign-in was successful, this will
     * be successful. In other case it will likely fail
     * @param doInteractiveOnFallSignIn Perform an interactive sign on if silent sign in fails
     */
    public void silentSignIn(final boolean doInteractiveOnFallSignIn, final long userData)
    {
        vlog("silentSignIn()");

        // Posting to the UI thread keeps reads and writes of the sign-in flags on one thread.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isSignedIn();

                // A request that overlaps an attempt fails with its own userData and leaves the
                // pending request's userData alone.
                if (_isAttemptingSignIn)
                {
                    // If there's an ongoing login request, currently there's no way to be notified
                    GameServices.JniOnSignInResult(userData, SIGN_IN_FAIL);
                    return;
                }

                // Kept so that onSignInFinish reports to the caller that started this attempt.
                _signInUserData = userData;
                _silentSignIn(doInteractiveOnFallSignIn);
            }
        });
    }

    /**
     * Uses the same overlap guard as silentSignIn but goes straight to the sign-in screen.
     */
    public void doInteractiveSignIn(final long userData)
    {
        vlog("doInteractiveSignIn()");

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isSignedIn();

                if (_isAttemptingSignIn)
                {
                    // If there's an ongoing login request, currently there's no way to be notified
                    GameServices.JniOnSignInResult(userData, SIGN_IN_FAIL);
                    return;
                }

                _signInUserData = userData;

                // Start an interactive sign-in request
                _doInteractiveSignIn();
            }
        });
    }

    public void signOut() {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // During an attempt the sign-out is only recorded; onSignInFinish then signs out
                // and reports failure instead of success.
                if (_isAttemptingSignIn)
                {
                    _wantsSignOut = true;
                }
                else
                {
                    doSignOut();
                }
            }
        });
    }

    /**
     * The hosting activity must forward its results here; a true return means the sign-in result
     * was consumed, and other request codes return false untouched.
     */
    public boolean onActivityResult(int requestCode, int responseCode, Intent intent)
    {
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInAccount signInAccount = null;
            String errorMessage = null;

            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            // No result comes back when the sign-in screen returns no intent.
            if (result != null && result.isSuccess()) {
                // The signed in account is stored in the result.
                signInAccount = result.getSignInAccount();
            } else {
                // Falls back to a fixed text when there is no result or its status carries no
                // message.
                errorMessage = result != null ? result.getStatus().getStatusMessage() : null;
                if (errorMessage == null || errorMessage.isEmpty()) {
                    errorMessage = "There was an issue when signing in. Please try again later.";
                }

                // Shown for every unsuccessful interactive result, before the failure is reported.
                new AlertDialog.Builder(_activity)
                        .setMessage(errorMessage)
                        .setNeutralButton(android.R.string.ok, null)
                        .show();
            }

            // Called on success and on failure so the in-progress flag is always cleared.
            onSignInFinish(signInAccount, errorMessage);

            return true;
        }

        return false;
    }

    private void _silentSignIn(final boolean doInteractiveOnFallSignIn)
    {
        vlog("_silentSignIn()");
        // Set before the async call so overlapping requests are rejected while it runs.
        _isAttemptingSignIn = true;

        _googleSignInClient
            .silentSignIn()
            .addOnCompleteListener(_activity, new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(@NonNull Task<GoogleSignInAccount> task)
                {
                    GoogleSignInAccount signInAccount = null;
                    String errorMessage = null;

                    if (task.isSuccessful()) {
                        vlog("signInSilently(): success");
                        signInAccount = task.getResult();
                    } else {
                        // Player will need to sign-in explicitly using via UI
                        ApiException exception = (ApiException)task.getException();

                        vlog("signInSilently(): failure", exception);

                        // Only SIGN_IN_REQUIRED with the fallback flag moves to the interactive
                        // screen. The early return skips onSignInFinish, so the flag and the
                        // stored userData stay until onActivityResult reports. Other errors report
                        // failure with the exception message.
                        if (exception.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_REQUIRED && doInteractiveOnFallSignIn)
                        {
                            _doInteractiveSignIn();
                            return;
                        }

                        errorMessage = exception.getMessage();
                    }

                    onSignInFinish(signInAccount, errorMessage);
                }
            });
    }

    private void _doInteractiveSignIn()
    {
        vlog("_doInteractiveSignIn()");
        // Remains true until the activity's result reaches onActivityResult.
        _isAttemptingSignIn = true;

        Intent intent = _googleSignInClient.getSignInIntent();

        // RC_SIGN_IN lets onActivityResult recognise this result.
        _activity.startActivityForResult(intent, RC_SIGN_IN);
    }

    private void onSignInFinish(@Nullable final GoogleSignInAccount signInAccount, @Nullable final String errorMessage)
    {
        vlog("onSignInFinish()");
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Read and cleared before the callbacks so that a later request starts from 0.
                long userData = _signInUserData;
                _signInUserData = 0;

                int resultCode = signInAccount != null ? SIGN_IN_SUCCESS : SIGN_IN_FAIL;

                vlog("onSignInFinish() Result: %d", resultCode);

                // A deferred sign-out beats success: the account is signed out, the result becomes
                // a failure, and no achievements client is created.
                if (_wantsSignOut)
                {
                    doSignOut();

                    resultCode = SIGN_IN_FAIL;
                }
                else if (resultCode == SIGN_IN_SUCCESS)
                {
                    _achievements = Games.getAchievementsClient(_activity, signInAccount);
                }

                // The native side is told first. For example, a success with no pending sign-out
                // sends (userData, 1), and the listener then gets Success with the display name.
                GameServices.JniOnSignInResult(userData, resultCode);

                if (_listener != null)
                {
                    SignInResult result = new SignInResult();
                    result.code = resultCode == SIGN_IN_SUCCESS ? SignInResultCode.Success : SignInResultCode.Failed;
                    result.errorMessage = errorMessage;
                    result.userName = resultCode == SIGN_IN_SUCCESS ? signInAccount.getDisplayName() : null;
                    _listener.onSignInResult(result);
                }

                // Cleared only after both callbacks, so sign-in requests stay rejected until the
                // result is out.
                _isAttemptingSignIn = false;
            }
        });
    }

    private void doSignOut()
    {
        _wantsSignOut = false;

        // Cleared even when no account is cached, so achievement calls stop at once.
        _achievements = null;

        // With no cached account there is nothing to sign out of.
        if (!isSignedIn()) {
            return;
        }
        // Signing out drops the cached account, so a later silent sign-in cannot reuse it without
        // another interactive one.
        if (_googleSignInClient != null) {
            // Clear the default account so that GoogleSignInOptions will not
            // automatically authenticate the user the next time an interactive sign-in
            // request is performed.
            _googleSignInClient.signOut();
        }
    }


    /*
        Achievement methods
     */
    public void unlockAchievement(String id) {
        // Ignored while signed out or for a null id.
        if (_achievements == null || id == null)
        {
            return;
        }

        _achievements.unlock(id);
    }

    public void updateAchievement(String id, int steps) {
        if (_achievements == null || id == null)
        {
            return;
        }

        // Sets the absolute step count; it does not add steps.
        _achievements.setSteps(id, steps);
    }

    /**
     * load(true) asks for fresh data rather than the cache. While signed out the callback gets
     * count 0 and a null array at once.
     */
    public void loadAchievements(final long userData) {

        if (_achievements == null) {
            GameServices.JniOnAchievementsLoaded(userData, 0, null);
            return;
        }

        _achievements
                .load(true)
                .addOnCompleteListener(_activity, new OnCompleteListener<AnnotatedData<AchievementBuffer>>() {
                    @Override
                    public void onComplete(@NonNull Task<AnnotatedData<AchievementBuffer>> task) {

                        AchievementInfo[] achievementsInfo = null;
                        int count = 0;

                        if (task.isSuccessful()) {
                            AchievementBuffer achievements = task.getResult().get();

                            count = achievements.getCount();
                            achievementsInfo = new AchievementInfo[count];

                            for (int i = 0; i < count; ++i) {
                                Achievement a = achievements.get(i);

                                AchievementInfo info = new AchievementInfo();
                                info.id = a.getAchievementId();
                                // Incremental achievements report current and total steps.
                                // Standard ones report 0 or 1 out of 1, so a locked standard
                                // achievement gives value 0 and maxValue 1.
                                if (a.getType() == Achievement.TYPE_INCREMENTAL) {
                                    info.value = a.getCurrentSteps();
                                    info.maxValue = a.getTotalSteps();
                                } else {
                                    info.maxValue = 1;
                                    info.value = a.getState() == Achievement.STATE_UNLOCKED ? 1 : 0;
                                }

                                achievementsInfo[i] = info;
                            }
                            // The buffer is released once its values have been copied into the
                            // AchievementInfo array.
                            achievements.release();
                        }

                        // On failure count is 0 and the array is null, the same as when signed
                        // out.
                        GameServices.JniOnAchievementsLoaded(userData, count, achievementsInfo);
                    }
                });
    }

    private void log(String message, Object... args)
    {
        try
        {
            // If formatting throws, for example on a stray '%', the message is logged as given.
            message = String.format(message, args);
        }
        catch (Exception e)
        {
            // Fall back to the unformatted message
        }

        Log.i("ags_GameServices", message);
    }

    private void vlog(String message, Object... args)
    {
        try
        {
            // Same fallback as log, but logged at verbose level under the same tag.
            message = String.format(message, args);
        }
        catch (Exception e)
        {
            // Fall back to the unformatted message
        }

        Log.v("ags_GameServices", message);
    }

    /**
     * Native callbacks; userData is the caller's value, passed back unchanged.
     */
    private static native void JniOnSignInResult(long userData, int success);
    private static native void JniOnAchievementsLoaded(long userData, int achievementCount, AchievementInfo[] achievements);
}
