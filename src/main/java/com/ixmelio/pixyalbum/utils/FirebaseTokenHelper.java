package com.ixmelio.pixyalbum.utils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ixmelio.pixyalbum.interfaces.FirebaseTokenListener;

/**
 * Gets the signed-in user's Firebase ID token for the backend requests.
 */
public class FirebaseTokenHelper {

    private static FirebaseTokenHelper ourInstance;

    private FirebaseTokenHelper() {
    }

    public static synchronized FirebaseTokenHelper getInstance() {
        if (ourInstance == null) {
            ourInstance = new FirebaseTokenHelper();
        }
        return ourInstance;
    }

    /**
     * Delivers the current user's ID token (the cached one while it is valid) to listener on the
     * main thread. With no signed-in user, or when the token cannot be had, listener is never
     * called.
     */
    public void getUserToken(FirebaseTokenListener listener) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        user.getIdToken(false).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                listener.onGetToken(task.getResult().getToken());
            }
        });
    }
}
