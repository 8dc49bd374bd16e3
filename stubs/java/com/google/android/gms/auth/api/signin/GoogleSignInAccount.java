package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for Google Sign-In's account (com.google.android.gms:play-services-auth; the real
 * sign-in needs Google's account servers): the signed-in Google account as the sign-in result
 * intent carries it. Its ID token is "google." and the URL-safe Base64 of four lines (account id,
 * email, display name, photo URL), which the Firebase Auth stand-in reads to name the account.
 */
public class GoogleSignInAccount {

    static final String EXTRA_ID = "googleSignInAccount.id";
    static final String EXTRA_EMAIL = "googleSignInAccount.email";
    static final String EXTRA_NAME = "googleSignInAccount.displayName";
    static final String EXTRA_ID_TOKEN = "googleSignInAccount.idToken";
    static final String EXTRA_AUTH_CODE = "googleSignInAccount.serverAuthCode";

    private final Intent result;

    /** The account in a sign-in result intent; the caller checks that it holds one. */
    GoogleSignInAccount(Intent result) {
        this.result = result;
    }

    public String getId() {
        return result.getStringExtra(EXTRA_ID);
    }

    public String getEmail() {
        return result.getStringExtra(EXTRA_EMAIL);
    }

    public String getDisplayName() {
        return result.getStringExtra(EXTRA_NAME);
    }

    /** The test account has no photo. */
    public Uri getPhotoUrl() {
        return null;
    }

    public String getIdToken() {
        return result.getStringExtra(EXTRA_ID_TOKEN);
    }

    public String getServerAuthCode() {
        return result.getStringExtra(EXTRA_AUTH_CODE);
    }
}
