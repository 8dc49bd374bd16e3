package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's ID token result (com.google.firebase:firebase-auth, not served):
 * the opaque ID token that FirebaseAuth.verifyIdToken maps back to its user.
 */
public class GetTokenResult {

    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
