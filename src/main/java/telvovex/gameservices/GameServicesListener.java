/*
 * Receives sign-in outcomes from GameServices, after the native callback.
 */
package telvovex.gameservices;

public interface GameServicesListener
{
    void onSignInResult(SignInResult result);

    void onDisconnected(String errorMessage);
}
