package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's additional user info (com.google.firebase:firebase-auth, not
 * served): whether a sign-in made a new account.
 */
public class AdditionalUserInfo {

    private final boolean newUser;

    AdditionalUserInfo(boolean newUser) {
        this.newUser = newUser;
    }

    public boolean isNewUser() {
        return newUser;
    }
}
