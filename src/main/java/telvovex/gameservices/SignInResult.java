/*
 * Sign-in outcome given to the listener; userName is set only on success.
 */
package telvovex.gameservices;

public class SignInResult
{
    public SignInResultCode code;
    public String errorMessage;
    public String userName;
}
