package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's email and password provider (com.google.firebase:firebase-auth,
 * not served): makes the credential that FirebaseUser.reauthenticate checks.
 */
public class EmailAuthProvider {

    static final String PROVIDER_ID = "password";

    private EmailAuthProvider() {
    }

    public static AuthCredential getCredential(String email, String password) {
        return new AuthCredential(PROVIDER_ID, email, password, null);
    }
}
