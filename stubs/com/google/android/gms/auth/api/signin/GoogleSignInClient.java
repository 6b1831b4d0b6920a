package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Play services' sign-in client, working on the account that GoogleSignIn keeps.
 */
public class GoogleSignInClient
{
    /** The sign-in service's screen, which is not part of this app. */
    private static final String SIGN_IN_ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Task<GoogleSignInAccount> silentSignIn()
    {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
        if (account == null)
            return new Task<>(null, new ApiException(GoogleSignInStatusCodes.SIGN_IN_REQUIRED, "Sign in required"));
        return new Task<>(account, null);
    }

    public Intent getSignInIntent()
    {
        return new Intent(SIGN_IN_ACTION);
    }

    public void signOut()
    {
        GoogleSignIn.setSignedInAccount(null);
    }
}
