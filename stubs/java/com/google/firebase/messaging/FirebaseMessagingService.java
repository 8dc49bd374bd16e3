package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;

/**
 * Stand-in for Firebase Cloud Messaging's service base class
 * (com.google.firebase:firebase-messaging; the real one is fed by Google's push servers). An
 * Android Service whose callbacks do nothing here; a test delivers a push or a new token by
 * calling the app's subclass.
 */
public class FirebaseMessagingService extends Service {

    public void onNewToken(@NonNull String token) {
    }

    public void onMessageReceived(@NonNull RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
