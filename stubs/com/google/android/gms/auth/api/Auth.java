package com.google.android.gms.auth.api;

import android.accounts.AccountManager;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

/**
 * Stand-in for Play services' Auth entry point. The sign-in screen belongs to the sign-in service
 * and is not rebuilt: its answer names the chosen account in the extra
 * AccountManager.KEY_ACCOUNT_NAME, or names none when the user cancelled. No answer at all gives
 * no result.
 */
public final class Auth
{
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static final class SignInApi
    {
        public GoogleSignInResult getSignInResultFromIntent(Intent data)
        {
            if (data == null)
                return null;
            String name = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            if (name == null)
                return new GoogleSignInResult(null);
            GoogleSignIn.setSignedInAccount(name);
            return new GoogleSignInResult(new GoogleSignInAccount(name));
        }
    }
}
