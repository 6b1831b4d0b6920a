package telvovex.gameservices;

/**
 * Outcome codes for SignInResult.code; only Success means signed in.
 */
public enum SignInResultCode
{
    // Undefined
    Void,

    // Successfully signed in player to Google Play Game Services
    Success,

    // Sign in failed
    Failed
}
