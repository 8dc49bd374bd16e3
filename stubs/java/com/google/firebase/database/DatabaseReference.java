package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Realtime Database's reference (com.google.firebase:firebase-database, not
 * served): a path in the in-memory tree of FirebaseDatabase, to read, write and listen to.
 */
public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = Collections.unmodifiableList(path);
    }

    /** The reference below this one; the path may hold several keys separated by "/". */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(keys(pathString));
        return new DatabaseReference(database, childPath);
    }

    public Task<DataSnapshot> get() {
        return FirebaseDatabase.answer(() -> new DataSnapshot(this, database.read(path)));
    }

    /** Stores a map, list or leaf value here, replacing what was there; null removes it. */
    public Task<Void> setValue(Object value) {
        Map<List<String>, Object> values = new LinkedHashMap<>();
        values.put(path, value);
        database.write(values);
        return FirebaseDatabase.answer(() -> null);
    }

    /** Stores each value at its key (or "/" path) below this one, leaving the other children alone. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            values.put(child(entry.getKey()).path, entry.getValue());
        }
        database.write(values);
        return FirebaseDatabase.answer(() -> null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** Tells the listener the value now and after every change. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(listener);
    }

    /** Tells the listener the value once. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addListener(path, listener, true);
    }

    static List<String> keys(String pathString) {
        List<String> keys = new ArrayList<>();
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }
}
