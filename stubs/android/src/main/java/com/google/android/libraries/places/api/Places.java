package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

/**
 * Stand-in for the Places SDK's entry point (Google's Places service can't be had here): clients
 * answer from the gazetteer in the stubs jar (see model.Gazetteer). As with the real SDK, a client
 * can be made only after initialize.
 */
public final class Places {
    private static volatile String apiKey;

    private Places() {}

    public static void initialize(Context context, String apiKey) {
        Places.apiKey = apiKey;
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }

    public static PlacesClient createClient(Context context) {
        return new PlacesClient();
    }
}
