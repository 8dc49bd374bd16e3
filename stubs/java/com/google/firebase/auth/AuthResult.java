package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's sign-in result (com.google.firebase:firebase-auth, not served):
 * tells whether the sign-in created the account.
 */
public class AuthResult {

    private final AdditionalUserInfo additionalUserInfo;

    AuthResult(boolean newUser) {
        this.additionalUserInfo = new AdditionalUserInfo(newUser);
    }

    public AdditionalUserInfo getAdditionalUserInfo() {
        return additionalUserInfo;
    }
}
