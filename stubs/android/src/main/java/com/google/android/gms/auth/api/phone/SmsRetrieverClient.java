package com.google.android.gms.auth.api.phone;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for the SMS Retriever client: starting to listen always succeeds; the SMS itself comes
 * as a broadcast (see SmsRetriever).
 */
public class SmsRetrieverClient {
    SmsRetrieverClient() {}

    public Task<Void> startSmsRetriever() {
        return Tasks.forResult(null);
    }
}
