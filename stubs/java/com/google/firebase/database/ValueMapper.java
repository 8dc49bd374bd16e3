package com.google.firebase.database;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the Realtime Database stand-in (com.google.firebase:firebase-database, not served): turns
 * written values into the stored form and back. Stored form: HashMap for a node, and String, Long,
 * Double or Boolean for a leaf; lists are stored as nodes keyed "0", "1", ... The app writes and
 * reads no model, so a model is not stored. Empty nodes and null values are not stored.
 */
final class ValueMapper {

    private ValueMapper() {
    }

    /** The stored form of a written value, or null when nothing is stored. */
    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            double number = ((Number) value).doubleValue();
            // Whole numbers read back as Long, as the database does.
            return number == Math.rint(number) && !Double.isInfinite(number) ? (Object) (long) number : (Object) number;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Character || value instanceof Enum) {
            return value instanceof Enum ? ((Enum<?>) value).name() : value.toString();
        }
        Map<String, Object> node = new HashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putIfStored(node, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (value instanceof Collection || value.getClass().isArray()) {
            List<Object> items = new ArrayList<>();
            if (value instanceof Collection) {
                items.addAll((Collection<?>) value);
            } else {
                for (int i = 0; i < Array.getLength(value); i++) {
                    items.add(Array.get(value, i));
                }
            }
            for (int i = 0; i < items.size(); i++) {
                putIfStored(node, String.valueOf(i), items.get(i));
            }
        } else {
            throw new IllegalArgumentException("Can't store " + value.getClass().getName());
        }
        return node.isEmpty() ? null : node;
    }

    private static void putIfStored(Map<String, Object> node, String key, Object value) {
        Object stored = normalize(value);
        if (stored != null) {
            node.put(key, stored);
        }
    }

    /** A deep copy of a stored value, so a snapshot does not change with later writes. */
    static Object copy(Object stored) {
        if (!(stored instanceof Map)) {
            return stored;
        }
        Map<String, Object> node = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) stored).entrySet()) {
            node.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return node;
    }

    /** A stored value as the app reads it: nodes keyed 0..n become an ArrayList, others a HashMap. */
    static Object toPlain(Object stored) {
        if (!(stored instanceof Map)) {
            return stored;
        }
        Map<?, ?> node = (Map<?, ?>) stored;
        int max = -1;
        for (Object key : node.keySet()) {
            int index = arrayIndex((String) key);
            if (index < 0) {
                max = -1;
                break;
            }
            max = Math.max(max, index);
        }
        // Keys that are mostly a run of indexes read back as a list with nulls in the gaps.
        if (max >= 0 && max < 2 * node.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) {
                list.add(toPlain(node.get(String.valueOf(i))));
            }
            return list;
        }
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> entry : node.entrySet()) {
            map.put((String) entry.getKey(), toPlain(entry.getValue()));
        }
        return map;
    }

    static int arrayIndex(String key) {
        if (key.isEmpty() || key.length() > 9 || (key.length() > 1 && key.charAt(0) == '0')) {
            return -1;
        }
        for (int i = 0; i < key.length(); i++) {
            if (!Character.isDigit(key.charAt(i))) {
                return -1;
            }
        }
        return Integer.parseInt(key);
    }
}
