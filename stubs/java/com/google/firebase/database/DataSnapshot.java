package com.google.firebase.database;

import java.util.Map;

/**
 * Stand-in for the Realtime Database's snapshot (com.google.firebase:firebase-database, not
 * served): the value at a path of the in-memory tree when it was read; later writes don't change
 * it.
 */
public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public boolean exists() {
        return value != null;
    }

    /** The snapshot of a key (or "/" path) below this one; it does not exist when nothing is there. */
    public DataSnapshot child(String path) {
        Object node = value;
        for (String key : DatabaseReference.keys(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return new DataSnapshot(ref.child(path), node);
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    /** A String, Long, Double or Boolean, a HashMap for a node, an ArrayList for a node keyed 0..n, or null. */
    public Object getValue() {
        return ValueMapper.toPlain(value);
    }
}
