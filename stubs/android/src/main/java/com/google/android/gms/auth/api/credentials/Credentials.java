package com.google.android.gms.auth.api.credentials;

import android.app.Activity;

/**
 * Stand-in for Play services' Credentials API (a sign-in service of the device that can't be had
 * here): only the phone-number hint picker that the login screen asks for.
 */
public final class Credentials {
    private Credentials() {}

    public static CredentialsClient getClient(Activity activity) {
        return new CredentialsClient(activity);
    }
}
