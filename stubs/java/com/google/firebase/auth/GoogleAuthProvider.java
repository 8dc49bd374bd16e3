package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's Google provider (com.google.firebase:firebase-auth, not served):
 * wraps the ID token of a Google account (from the Google Sign-In stand-in) into a credential.
 * The access token is not used.
 */
public class GoogleAuthProvider {

    static final String PROVIDER_ID = "google.com";

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(PROVIDER_ID, null, null, idToken);
    }
}
