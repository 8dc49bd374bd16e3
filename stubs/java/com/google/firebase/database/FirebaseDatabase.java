package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Stand-in for the Firebase Realtime Database (com.google.firebase:firebase-database, not served;
 * the real one needs Google's database server). One in-memory tree of nodes and leaves: writes
 * apply at once, value listeners hear the value at their path when added and after every change at,
 * above or below it, and reads and writes answer through Tasks; listeners and Tasks are called on
 * the main thread, as on a device.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** The stored tree (see ValueMapper); null while the database is empty. */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    /** A copy of the stored value at the path, or null when nothing is there. */
    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return ValueMapper.copy(node);
    }

    /** Writes each path's value (null removes it), then tells the listeners whose value changed. */
    synchronized void write(Map<List<String>, Object> values) {
        for (Map.Entry<List<String>, Object> entry : values.entrySet()) {
            root = put(root, entry.getKey(), 0, ValueMapper.normalize(entry.getValue()));
        }
        for (Registration registration : registrations) {
            registration.offer(read(registration.path));
        }
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new HashMap<>();
        Object child = put(map.get(path.get(depth)), path, depth + 1, value);
        if (child == null) {
            map.remove(path.get(depth));
        } else {
            map.put(path.get(depth), child);
        }
        // A node without children does not exist.
        return map.isEmpty() ? null : map;
    }

    synchronized void addListener(List<String> path, ValueEventListener listener, boolean single) {
        Registration registration = new Registration(path, listener);
        if (!single) {
            registrations.add(registration);
        }
        registration.offer(read(path));
    }

    synchronized void removeListener(ValueEventListener listener) {
        registrations.removeIf(registration -> registration.listener == listener);
    }

    /** Runs the work on the main thread, as a server answer arrives, and completes the Task with it. */
    static <T> Task<T> answer(Callable<T> work) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                source.setResult(work.call());
            } catch (Exception exception) {
                source.setException(exception);
            }
        });
        return source.getTask();
    }

    /** A value listener at a path, told each new value on the main thread. */
    private class Registration {

        private final List<String> path;
        private final ValueEventListener listener;
        private boolean offered;
        private Object lastOffered;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }

        void offer(Object value) {
            if (offered && Objects.equals(value, lastOffered)) {
                return;
            }
            offered = true;
            lastOffered = value;
            DataSnapshot snapshot = new DataSnapshot(new DatabaseReference(FirebaseDatabase.this, path), value);
            new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
        }
    }
}
