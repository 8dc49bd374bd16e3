package com.google.firebase.messaging;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Firebase Cloud Messaging's client (com.google.firebase:firebase-messaging; the real
 * one needs Google's push servers). It keeps this device's registration token and the subscribed
 * topics (getSubscribedTopics, for tests); answers come through Tasks completed on the main
 * thread. A push is delivered by calling the app's FirebaseMessagingService.
 */
public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final String token = UUID.randomUUID().toString().replace("-", "");
    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** The registration token of this device; it stays the same while the process lives. */
    public Task<String> getToken() {
        return answer(token);
    }

    public Task<Void> subscribeToTopic(String topic) {
        synchronized (topics) {
            topics.add(topic);
        }
        return answer(null);
    }

    /** Stand-in only, for tests: the topics subscribed to, in order. */
    public Set<String> getSubscribedTopics() {
        synchronized (topics) {
            return new LinkedHashSet<>(topics);
        }
    }

    private static <T> Task<T> answer(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> source.setResult(result));
        return source.getTask();
    }
}
