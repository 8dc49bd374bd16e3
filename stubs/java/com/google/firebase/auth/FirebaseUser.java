package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Firebase Auth's signed-in user (com.google.firebase:firebase-auth, not served): one
 * account of the in-memory sign-in service kept by FirebaseAuth. Changes answer through a Task
 * completed on the main thread.
 */
public class FirebaseUser {

    private final String uid;
    private volatile boolean anonymous;
    private final Set<String> providers = new LinkedHashSet<>();
    private String email;
    private String password;
    private String displayName;
    private String photoUrl;
    private String idToken;

    FirebaseUser(boolean anonymous) {
        // Firebase uids are 28 letters and digits.
        this.uid = (UUID.randomUUID().toString() + UUID.randomUUID().toString()).replace("-", "").substring(0, 28);
        this.anonymous = anonymous;
    }

    public String getUid() {
        return uid;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    /**
     * Turns this anonymous account into an email and password one that keeps its uid; fails with
     * ERROR_EMAIL_ALREADY_IN_USE when another account has the email.
     */
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return FirebaseAuth.answer(() -> {
            synchronized (FirebaseAuth.STORE) {
                if (FirebaseAuth.USERS_BY_EMAIL.containsKey(FirebaseAuth.emailKey(credential.getEmail()))) {
                    throw FirebaseAuth.emailInUse();
                }
                this.anonymous = false;
                setEmail(credential.getEmail());
                setPassword(credential.getPassword());
                addProvider(EmailAuthProvider.PROVIDER_ID);
                FirebaseAuth.USERS_BY_EMAIL.put(FirebaseAuth.emailKey(credential.getEmail()), this);
            }
            return new AuthResult(false);
        });
    }

    public String getEmail() {
        synchronized (FirebaseAuth.STORE) {
            return email;
        }
    }

    public String getDisplayName() {
        synchronized (FirebaseAuth.STORE) {
            return displayName;
        }
    }

    public Uri getPhotoUrl() {
        synchronized (FirebaseAuth.STORE) {
            return photoUrl == null ? null : Uri.parse(photoUrl);
        }
    }

    /** One entry per provider the account signs in with; empty for an anonymous account. */
    public List<? extends UserInfo> getProviderData() {
        List<UserInfo> data = new ArrayList<>();
        synchronized (FirebaseAuth.STORE) {
            for (String provider : providers) {
                data.add(() -> provider);
            }
        }
        return data;
    }

    /** The ID token, made anew when forceRefresh is set or none was made yet; older ones stay valid. */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return FirebaseAuth.answer(() -> {
            synchronized (FirebaseAuth.STORE) {
                if (forceRefresh || idToken == null) {
                    idToken = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
                    FirebaseAuth.USERS_BY_TOKEN.put(idToken, this);
                }
                return new GetTokenResult(idToken);
            }
        });
    }

    /** Checks the credential against this account: a wrong password or another account fails. */
    public Task<Void> reauthenticate(AuthCredential credential) {
        return FirebaseAuth.answer(() -> {
            FirebaseUser user = FirebaseAuth.findUser(credential);
            if (user != this) {
                throw new FirebaseAuthException("ERROR_USER_MISMATCH", "Las credenciales no corresponden al usuario actual.");
            }
            return null;
        });
    }

    public Task<Void> updatePassword(String newPassword) {
        return FirebaseAuth.answer(() -> {
            synchronized (FirebaseAuth.STORE) {
                password = newPassword;
                providers.add(EmailAuthProvider.PROVIDER_ID);
            }
            return null;
        });
    }

    /** Fails with ERROR_EMAIL_ALREADY_IN_USE when another account has the address. */
    public Task<Void> updateEmail(String newEmail) {
        return FirebaseAuth.answer(() -> {
            FirebaseAuth.updateUserEmail(this, newEmail);
            return null;
        });
    }

    String getPassword() {
        return password;
    }

    void setPassword(String password) {
        this.password = password;
    }

    void setEmail(String email) {
        this.email = email;
    }

    void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    String getPhoto() {
        return photoUrl;
    }

    void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    void addProvider(String provider) {
        providers.add(provider);
    }
}
