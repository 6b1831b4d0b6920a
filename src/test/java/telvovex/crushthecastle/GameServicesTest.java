package telvovex.crushthecastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import telvovex.gameservices.GameServices;
import telvovex.gameservices.GameServicesListener;
import telvovex.gameservices.SignInResult;
import telvovex.gameservices.SignInResultCode;

/** GameServices as native code reaches it, through NativeInterface. */
public class GameServicesTest extends AppTest
{
  /**
   * The dialog text expected after an interactive sign-in is cancelled.
   */
  private static final String GENERIC_ERROR = "There was an issue when signing in. Please try again later.";

  /**
   * The tests expect every call to give the same singleton, so a state set through one call is
   * seen through the next.
   */
  private GameServices gameServices() {
    return new NativeInterface(activity).getGameServices();
  }

  /** Plays the user on the sign-in screen: picks an account, or cancels with null. */
  private void answerSignIn(String account) {
    ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
    Intent answer = account == null ? null : new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account);
    shadowOf(activity).receiveResult(request.intent, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
    // Runs the posted task callbacks so that the result has reached native code before the caller
    // asserts.
    runUiThread();
  }

  private void signIn(String account) {
    gameServices().doInteractiveSignIn(0);
    runUiThread();
    answerSignIn(account);
  }

  @Test
  public void silentSignIn() throws Exception {
    gameServices().silentSignIn(false, 1);
    runUiThread();
    assertEquals("JniOnSignInResult 1 0", lastNativeLine());

    // Passing true lets the failed silent attempt fall back to the sign-in screen; answerSignIn
    // would find no pending request otherwise.
    gameServices().silentSignIn(true, 2);
    runUiThread();
    answerSignIn("ann");
    assertEquals("JniOnSignInResult 2 1", lastNativeLine());

    // A fresh start with cleared singletons; the account picked for request 2 is still in
    // preferences, so even a non-interactive attempt now ends in 1.
    startApp();
    gameServices().silentSignIn(false, 3);
    runUiThread();
    assertEquals("JniOnSignInResult 3 1", lastNativeLine());
  }

  @Test
  public void interactiveSignIn() {
    GameServices services = gameServices();
    services.doInteractiveSignIn(4);
    // A second attempt while the screen is open is answered at once with 0, while request 4 keeps
    // the screen and gets its result only after the cancel.
    services.doInteractiveSignIn(5);
    runUiThread();
    assertEquals("JniOnSignInResult 5 0", lastNativeLine());
    answerSignIn(null);
    assertEquals("JniOnSignInResult 4 0", lastNativeLine());
    assertEquals(GENERIC_ERROR, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    assertFalse(services.isSignedIn());

    services.doInteractiveSignIn(6);
    runUiThread();
    answerSignIn("ann");
    assertEquals("JniOnSignInResult 6 1", lastNativeLine());
    assertTrue(services.isSignedIn());
  }

  @Test
  public void signOut() {
    GameServices services = gameServices();
    signIn("ann");
    services.signOut();
    runUiThread();
    assertFalse(services.isSignedIn());

    // Signing out while the screen is open makes the later pick of an account count as a failure
    // for request 7, and the player stays signed out.
    services.doInteractiveSignIn(7);
    services.signOut();
    runUiThread();
    answerSignIn("ann");
    assertEquals("JniOnSignInResult 7 0", lastNativeLine());
    assertFalse(services.isSignedIn());
  }

  @Test
  public void listenerHearsEachAttempt() {
    List<SignInResult> results = new ArrayList<>();
    // The listener hears every attempt in order, silent ones as well as interactive ones.
    gameServices().setListener(new GameServicesListener() {
      @Override
      public void onSignInResult(SignInResult result) {
        results.add(result);
      }

      @Override
      public void onDisconnected(String errorMessage) {
      }
    });
    gameServices().silentSignIn(false, 8);
    runUiThread();
    signIn("ann");

    assertEquals(2, results.size());
    assertEquals(SignInResultCode.Failed, results.get(0).code);
    assertTrue(results.get(0).errorMessage.contains("Sign in required"));
    assertEquals(null, results.get(0).userName);
    assertEquals(SignInResultCode.Success, results.get(1).code);
    assertEquals(null, results.get(1).errorMessage);
    assertEquals("ann", results.get(1).userName);
  }

  @Test
  public void achievements() {
    GameServices services = gameServices();
    // Not kept while signed out: the later load for the account lists only castle and towers.
    services.unlockAchievement("early");
    services.loadAchievements(9);
    runUiThread();
    assertEquals("JniOnAchievementsLoaded 9 0", lastNativeLine());

    signIn("ann");
    services.unlockAchievement("castle");
    services.updateAchievement("towers", 3);
    services.loadAchievements(10);
    runUiThread();
    assertEquals("JniOnAchievementsLoaded 10 2 castle=1/1 towers=3/10", lastNativeLine());
  }
}
