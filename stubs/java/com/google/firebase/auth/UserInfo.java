package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's per-provider user info (com.google.firebase:firebase-auth, not
 * served): one entry of FirebaseUser.getProviderData, naming the provider ("password",
 * "google.com").
 */
public interface UserInfo {

    String getProviderId();
}
