package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for Firebase's app object (Firebase's common library). Plain: the stand-in services
 * need no set-up, so initializing only hands back the one app.
 */
public class FirebaseApp {

    private static final FirebaseApp DEFAULT = new FirebaseApp();

    private FirebaseApp() {
    }

    public static FirebaseApp initializeApp(Context context) {
        return DEFAULT;
    }
}
