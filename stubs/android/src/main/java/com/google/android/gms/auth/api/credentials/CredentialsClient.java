package com.google.android.gms.auth.api.credentials;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

/**
 * Stand-in for the Credentials client: the hint picker is the device's own screen, so its intent
 * names a picker action that nothing in the app answers; a picked number comes back as a Credential
 * under Credential.EXTRA_KEY.
 */
public class CredentialsClient {
    public static final String ACTION_HINT_PICKER = "com.google.android.gms.auth.api.credentials.PICKER";
    private final Activity activity;

    CredentialsClient(Activity activity) {
        this.activity = activity;
    }

    public PendingIntent getHintPickerIntent(HintRequest request) {
        Intent intent = new Intent(ACTION_HINT_PICKER)
                .putExtra("phone_number_identifier_supported", request.isPhoneNumberIdentifierSupported());
        return PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
