package com.google.firebase.database;

/** Stand-in for Firebase Realtime Database (see FirebaseDatabase): told the value at a path, now and after each change. */
public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
