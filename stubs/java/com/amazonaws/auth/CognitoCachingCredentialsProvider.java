package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;
import com.google.firebase.auth.FirebaseAuth;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Amazon Cognito's credentials provider (AWS Mobile SDK for Android; Cognito
 * is an AWS server that can't be had here). Like the identity service, it gives credentials only
 * for a login whose token the sign-in service knows: here an ID token of the Firebase Auth
 * stand-in.
 */
public class CognitoCachingCredentialsProvider {

    private final Map<String, String> logins = new HashMap<>();

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
    }

    /** Forgets the logins. */
    public void clear() {
        logins.clear();
    }

    public void setLogins(Map<String, String> logins) {
        this.logins.clear();
        this.logins.putAll(logins);
    }

    /** Fails, as Cognito refuses the login, when no login token belongs to a signed-up user. */
    public void getCredentials() {
        for (String token : logins.values()) {
            if (FirebaseAuth.verifyIdToken(token) != null) {
                return;
            }
        }
        throw new IllegalStateException("Token de inicio de sesión no válido.");
    }
}
