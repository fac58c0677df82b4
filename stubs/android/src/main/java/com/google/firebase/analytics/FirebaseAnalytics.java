package com.google.firebase.analytics;

/**
 * Stand-in for Firebase Analytics (an outside analytics service): the app only declares a field of
 * this type and never reports anything.
 */
public class FirebaseAnalytics {
}
