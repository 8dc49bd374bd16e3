package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's credential (com.google.firebase:firebase-auth, not served): what a
 * provider hands to FirebaseAuth.signInWithCredential or FirebaseUser.reauthenticate. It holds an
 * email and password, or a Google ID token.
 */
public class AuthCredential {

    private final String provider;
    private final String email;
    private final String password;
    private final String idToken;

    AuthCredential(String provider, String email, String password, String idToken) {
        this.provider = provider;
        this.email = email;
        this.password = password;
        this.idToken = idToken;
    }

    String getProvider() {
        return provider;
    }

    String getEmail() {
        return email;
    }

    String getPassword() {
        return password;
    }

    String getIdToken() {
        return idToken;
    }
}
