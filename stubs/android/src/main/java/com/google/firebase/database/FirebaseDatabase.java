package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for Firebase Realtime Database (its server can't be had here): one in-memory tree shared
 * by the whole process, of plain values (maps, lists, strings, longs, doubles, booleans). Writes
 * replace nodes copy-on-write; a POJO is stored through Gson, so its keys are its field names, and
 * getValue(Class) reads it back the same way. Value listeners are called on the main looper with
 * the current value when added and again whenever the value at their path changes. The driver's
 * own app would write its live position here; the run and tests play that part with
 * getInstance().getReference(path).setValue(value).
 */
public class FirebaseDatabase {
    static final Gson GSON = new Gson();
    private static FirebaseDatabase instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Object[]> listeners = new ArrayList<>();
    private Object root;

    private FirebaseDatabase() {}

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, keys(path));
    }

    static List<String> keys(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) if (!key.isEmpty()) keys.add(key);
        return keys;
    }

    synchronized void write(List<String> path, Object value) {
        Object before = root;
        root = put(root, path, 0, plain(value));
        for (Object[] listener : listeners) {
            @SuppressWarnings("unchecked") List<String> at = (List<String>) listener[0];
            Object now = get(root, at);
            if (!Objects.equals(get(before, at), now)) deliver(at, (ValueEventListener) listener[1], now);
        }
    }

    synchronized void listen(List<String> path, ValueEventListener listener) {
        listeners.add(new Object[] {path, listener});
        deliver(path, listener, get(root, path));
    }

    synchronized void stopListening(List<String> path, ValueEventListener listener) {
        listeners.removeIf(entry -> entry[0].equals(path) && entry[1] == listener);
    }

    private void deliver(List<String> path, ValueEventListener listener, Object value) {
        DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), value);
        main.post(() -> {
            boolean registered;
            synchronized (this) {
                registered = listeners.stream().anyMatch(entry -> entry[0].equals(path) && entry[1] == listener);
            }
            if (registered) listener.onDataChange(snapshot);
        });
    }

    static Object get(Object node, List<String> path) {
        for (String key : path) {
            if (node instanceof Map) node = ((Map<?, ?>) node).get(key);
            else if (node instanceof List && key.matches("\\d+") && Integer.parseInt(key) < ((List<?>) node).size()) node = ((List<?>) node).get(Integer.parseInt(key));
            else return null;
        }
        return node;
    }

    private static Object put(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) return value;
        Map<String, Object> copy = node instanceof Map ? new LinkedHashMap<>(castMap(node)) : new LinkedHashMap<>();
        Object child = put(copy.get(path.get(depth)), path, depth + 1, value);
        if (child == null) copy.remove(path.get(depth));
        else copy.put(path.get(depth), child);
        return copy.isEmpty() ? null : copy;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object node) {
        return (Map<String, Object>) node;
    }

    /** A value as the tree holds it: null, String, Boolean, Long, Double, Map or List. */
    static Object plain(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) return number((Number) value);
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = plain(entry.getValue());
                if (child != null) map.put(String.valueOf(entry.getKey()), child);
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) list.add(plain(item));
            return list.isEmpty() ? null : list;
        }
        return plain(GSON.toJsonTree(value));
    }

    private static Object plain(JsonElement json) {
        if (json.isJsonNull()) return null;
        if (json.isJsonPrimitive()) {
            if (json.getAsJsonPrimitive().isBoolean()) return json.getAsBoolean();
            if (json.getAsJsonPrimitive().isNumber()) return number(json.getAsNumber());
            return json.getAsString();
        }
        if (json.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : json.getAsJsonArray()) list.add(plain(item));
            return list.isEmpty() ? null : list;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : ((JsonObject) json).entrySet()) {
            Object child = plain(entry.getValue());
            if (child != null) map.put(entry.getKey(), child);
        }
        return map.isEmpty() ? null : map;
    }

    /** Whole numbers are kept as Long, others as Double, as the real database does. */
    private static Object number(Number number) {
        double value = number.doubleValue();
        if (value != Math.rint(value) || Math.abs(value) >= 0x1p63) return value;
        return number instanceof Double || number instanceof Float ? (long) value : number.longValue();
    }
}
