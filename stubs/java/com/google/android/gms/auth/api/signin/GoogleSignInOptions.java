package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

/**
 * Stand-in for Google Sign-In's options (com.google.android.gms:play-services-auth; the real
 * sign-in needs Google's account servers): what the app asks of the account. The email, an ID
 * token and a server auth code are put in the account only when requested; requested scopes are
 * taken as granted.
 */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, false, false);

    private final boolean emailRequested;
    private final boolean idTokenRequested;
    private final boolean serverAuthCodeRequested;

    private GoogleSignInOptions(boolean emailRequested, boolean idTokenRequested, boolean serverAuthCodeRequested) {
        this.emailRequested = emailRequested;
        this.idTokenRequested = idTokenRequested;
        this.serverAuthCodeRequested = serverAuthCodeRequested;
    }

    boolean isEmailRequested() {
        return emailRequested;
    }

    boolean isIdTokenRequested() {
        return idTokenRequested;
    }

    boolean isServerAuthCodeRequested() {
        return serverAuthCodeRequested;
    }

    /** Builds options from a base set, adding requests. */
    public static final class Builder {

        private boolean emailRequested;
        private boolean idTokenRequested;
        private boolean serverAuthCodeRequested;

        public Builder(GoogleSignInOptions options) {
            this.emailRequested = options.emailRequested;
            this.idTokenRequested = options.idTokenRequested;
            this.serverAuthCodeRequested = options.serverAuthCodeRequested;
        }

        public Builder requestEmail() {
            this.emailRequested = true;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            this.idTokenRequested = true;
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId, boolean forceCodeForRefreshToken) {
            this.serverAuthCodeRequested = true;
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(emailRequested, idTokenRequested, serverAuthCodeRequested);
        }
    }
}
