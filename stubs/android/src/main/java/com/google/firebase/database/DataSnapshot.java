package com.google.firebase.database;

/** Stand-in for Firebase Realtime Database (see FirebaseDatabase): the value at a path when it was read. */
public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() { return key; }

    public boolean exists() { return value != null; }

    /** The plain value: null, String, Boolean, Long, Double, Map or List. */
    public Object getValue() { return value; }

    /** The value converted to type through Gson (field names as keys), or null where nothing is stored. */
    public <T> T getValue(Class<T> type) {
        return value == null ? null : FirebaseDatabase.GSON.fromJson(FirebaseDatabase.GSON.toJsonTree(value), type);
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(path.substring(path.lastIndexOf('/') + 1),
                FirebaseDatabase.get(value, FirebaseDatabase.keys(path)));
    }

    @Override
    public String toString() {
        return "DataSnapshot{key=" + key + ", value=" + value + "}";
    }
}
