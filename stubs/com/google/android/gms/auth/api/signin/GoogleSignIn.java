package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for Play services' sign-in: it keeps the signed-in account's name in the app's
 * preferences, so it lasts across starts as the service's does. The account is the app's own,
 * whichever context asks for it.
 */
public final class GoogleSignIn
{
    private static SharedPreferences store;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options)
    {
        store = activity.getSharedPreferences("gms_sign_in", Context.MODE_PRIVATE);
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context)
    {
        String name = store.getString("account", null);
        return name == null ? null : new GoogleSignInAccount(name);
    }

    /** A null name signs the player out. */
    public static void setSignedInAccount(String name)
    {
        store.edit().putString("account", name).apply();
    }
}
