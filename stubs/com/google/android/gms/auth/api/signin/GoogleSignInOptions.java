package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Play services' sign-in options; the stand-in has only the games sign-in.
 */
public class GoogleSignInOptions
{
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

    public static class Builder
    {
        private final GoogleSignInOptions options;

        public Builder(GoogleSignInOptions options)
        {
            this.options = options;
        }

        public GoogleSignInOptions build()
        {
            return options;
        }
    }
}
