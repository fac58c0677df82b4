package com.google.android.gms.auth.api.phone;

import android.app.Activity;

/**
 * Stand-in for Play services' SMS Retriever (a device service that can't be had here). An SMS
 * that arrives for the app is broadcast to it as SMS_RETRIEVED_ACTION with a Status under
 * EXTRA_STATUS and the text under EXTRA_SMS_MESSAGE; under Robolectric the run's driver sends it.
 */
public final class SmsRetriever {
    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";

    private SmsRetriever() {}

    public static SmsRetrieverClient getClient(Activity activity) {
        return new SmsRetrieverClient();
    }
}
