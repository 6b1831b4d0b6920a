package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for a Play services account: only its name.
 */
public class GoogleSignInAccount
{
    private final String displayName;

    public GoogleSignInAccount(String displayName)
    {
        this.displayName = displayName;
    }

    public String getDisplayName()
    {
        return displayName;
    }
}
