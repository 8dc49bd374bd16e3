package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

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

    public String getKey() {
        return ref.getKey();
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

    /** The children in key order, numeric keys first. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            Map<String, Object> sorted = new TreeMap<>((a, b) -> {
                int indexA = ValueMapper.arrayIndex(a);
                int indexB = ValueMapper.arrayIndex(b);
                if (indexA >= 0 && indexB >= 0) {
                    return Integer.compare(indexA, indexB);
                }
                return indexA >= 0 ? -1 : indexB >= 0 ? 1 : a.compareTo(b);
            });
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                sorted.put((String) entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, Object> entry : sorted.entrySet()) {
                children.add(new DataSnapshot(ref.child(entry.getKey()), entry.getValue()));
            }
        }
        return children;
    }

    /** A String, Long, Double or Boolean, a HashMap for a node, an ArrayList for a node keyed 0..n, or null. */
    public Object getValue() {
        return ValueMapper.toPlain(value);
    }

    /** The value as the class: a leaf type, a Map or List, an enum, or a model filled through its setters and public fields. */
    public <T> T getValue(Class<T> valueType) {
        return ValueMapper.convert(value, valueType);
    }
}
