package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Play services' sign-in status codes.
 */
public final class GoogleSignInStatusCodes
{
    public static final int SIGN_IN_REQUIRED = 4;
}
