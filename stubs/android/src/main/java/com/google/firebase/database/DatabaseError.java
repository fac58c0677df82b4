package com.google.firebase.database;

/** Stand-in for Firebase Realtime Database (see FirebaseDatabase): why a listener was cancelled; the in-memory tree never cancels one. */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() { return message; }
}
