package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's failure (com.google.firebase:firebase-auth, not served): a refused
 * sign-in or account change, with Firebase's error code (e.g. "ERROR_WRONG_PASSWORD").
 */
public class FirebaseAuthException extends Exception {

    private final String errorCode;

    public FirebaseAuthException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
