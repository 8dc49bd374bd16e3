package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Stand-in for Firebase Authentication (com.google.firebase:firebase-auth, not served; the real
 * one needs Google's sign-in servers). An in-memory sign-in service: accounts with email and
 * password, Google accounts (from the ID token of the Google Sign-In stand-in) and anonymous
 * accounts, and opaque ID tokens. Every call answers through a Task completed on the main thread,
 * whose listeners run on the main looper as on a device. The backend stand-in checks a request's
 * token with the static verifyIdToken, as a server does with the Admin SDK. Sent password-reset
 * emails are recorded for tests (getPasswordResetEmails).
 */
public class FirebaseAuth {

    /** Lock for the accounts below and the users' fields; the backend reads them from its own thread. */
    static final Object STORE = new Object();
    static final Map<String, FirebaseUser> USERS_BY_EMAIL = new HashMap<>();
    static final Map<String, FirebaseUser> USERS_BY_GOOGLE_ID = new HashMap<>();
    static final Map<String, FirebaseUser> USERS_BY_TOKEN = new HashMap<>();
    private static final List<String> PASSWORD_RESET_EMAILS = new ArrayList<>();

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The user an ID token from FirebaseUser.getIdToken belongs to, or null for an unknown token. */
    public static FirebaseUser verifyIdToken(String idToken) {
        if (idToken == null) {
            return null;
        }
        synchronized (STORE) {
            return USERS_BY_TOKEN.get(idToken);
        }
    }

    /**
     * Gives the user's account this email, as a server does with the Admin SDK; fails with
     * ERROR_EMAIL_ALREADY_IN_USE when another account has the address.
     */
    public static void updateUserEmail(FirebaseUser user, String email) throws FirebaseAuthException {
        synchronized (STORE) {
            FirebaseUser owner = USERS_BY_EMAIL.get(emailKey(email));
            if (owner != null && owner != user) {
                throw emailInUse();
            }
            if (user.getEmail() != null) {
                USERS_BY_EMAIL.remove(emailKey(user.getEmail()));
            }
            user.setEmail(email);
            USERS_BY_EMAIL.put(emailKey(email), user);
        }
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        FirebaseUser user = currentUser;
        return user == null ? null : user.getUid();
    }

    /** Fails with ERROR_USER_NOT_FOUND for an unknown email and ERROR_WRONG_PASSWORD for a wrong password. */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return signInWithCredential(EmailAuthProvider.getCredential(email, password));
    }

    /** Creates the account and signs it in; fails with ERROR_EMAIL_ALREADY_IN_USE for a known email. */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        return answer(() -> {
            FirebaseUser user;
            synchronized (STORE) {
                if (USERS_BY_EMAIL.containsKey(emailKey(email))) {
                    throw emailInUse();
                }
                user = new FirebaseUser(false);
                user.setEmail(email);
                user.setPassword(password);
                user.addProvider(EmailAuthProvider.PROVIDER_ID);
                USERS_BY_EMAIL.put(emailKey(email), user);
            }
            currentUser = user;
            return new AuthResult(true);
        });
    }

    /** Keeps a signed-in anonymous user, as Firebase does; otherwise makes a new anonymous account. */
    public Task<AuthResult> signInAnonymously() {
        return answer(() -> {
            FirebaseUser user = currentUser;
            if (user != null && user.isAnonymous()) {
                return new AuthResult(false);
            }
            currentUser = new FirebaseUser(true);
            return new AuthResult(true);
        });
    }

    /**
     * Signs in with an email and password credential or a Google one. A Google account seen for
     * the first time becomes a new user (isNewUser), unless an account already has its email: that
     * account then signs in and gains the Google provider.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return answer(() -> {
            boolean newUser = false;
            FirebaseUser user;
            if (GoogleAuthProvider.PROVIDER_ID.equals(credential.getProvider())) {
                String[] account = decodeGoogleIdToken(credential.getIdToken());
                synchronized (STORE) {
                    user = USERS_BY_GOOGLE_ID.get(account[0]);
                    if (user == null) {
                        user = account[1].isEmpty() ? null : USERS_BY_EMAIL.get(emailKey(account[1]));
                        if (user == null) {
                            user = new FirebaseUser(false);
                            newUser = true;
                            if (!account[1].isEmpty()) {
                                user.setEmail(account[1]);
                                USERS_BY_EMAIL.put(emailKey(account[1]), user);
                            }
                        }
                        user.addProvider(GoogleAuthProvider.PROVIDER_ID);
                        USERS_BY_GOOGLE_ID.put(account[0], user);
                    }
                    if (user.getDisplayName() == null && !account[2].isEmpty()) {
                        user.setDisplayName(account[2]);
                    }
                    if (user.getPhoto() == null && !account[3].isEmpty()) {
                        user.setPhotoUrl(account[3]);
                    }
                }
            } else {
                user = findUser(credential);
            }
            currentUser = user;
            return new AuthResult(newUser);
        });
    }

    /** Records the email; fails with ERROR_USER_NOT_FOUND when no account has it. */
    public Task<Void> sendPasswordResetEmail(String email) {
        return answer(() -> {
            synchronized (STORE) {
                if (!USERS_BY_EMAIL.containsKey(emailKey(email))) {
                    throw userNotFound();
                }
                PASSWORD_RESET_EMAILS.add(email);
            }
            return null;
        });
    }

    public void signOut() {
        currentUser = null;
    }

    /** Stand-in only, for tests: the addresses sent a password-reset email, oldest first. */
    public List<String> getPasswordResetEmails() {
        synchronized (STORE) {
            return new ArrayList<>(PASSWORD_RESET_EMAILS);
        }
    }

    /** The account an email and password or Google credential names, or the sign-in error. */
    static FirebaseUser findUser(AuthCredential credential) throws FirebaseAuthException {
        synchronized (STORE) {
            if (GoogleAuthProvider.PROVIDER_ID.equals(credential.getProvider())) {
                FirebaseUser user = USERS_BY_GOOGLE_ID.get(decodeGoogleIdToken(credential.getIdToken())[0]);
                if (user == null) {
                    throw userNotFound();
                }
                return user;
            }
            FirebaseUser user = credential.getEmail() == null ? null : USERS_BY_EMAIL.get(emailKey(credential.getEmail()));
            if (user == null) {
                throw userNotFound();
            }
            if (user.getPassword() == null || !user.getPassword().equals(credential.getPassword())) {
                throw new FirebaseAuthException("ERROR_WRONG_PASSWORD", "La contraseña no es válida.");
            }
            return user;
        }
    }

    /**
     * The Google Sign-In stand-in's ID token is "google." and the URL-safe Base64 of four lines:
     * account id, email, display name and photo URL (empty when missing).
     */
    private static String[] decodeGoogleIdToken(String idToken) throws FirebaseAuthException {
        try {
            if (idToken != null && idToken.startsWith("google.")) {
                String text = new String(Base64.getUrlDecoder().decode(idToken.substring(7)), StandardCharsets.UTF_8);
                String[] account = text.split("\n", -1);
                if (account.length == 4 && !account[0].isEmpty()) {
                    return account;
                }
            }
        } catch (IllegalArgumentException ignored) {
            // Not Base64: refused below like any other malformed token.
        }
        throw new FirebaseAuthException("ERROR_INVALID_CREDENTIAL", "La credencial no es válida.");
    }

    static String emailKey(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    static FirebaseAuthException emailInUse() {
        return new FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE", "El correo electrónico ya está en uso por otra cuenta.");
    }

    private static FirebaseAuthException userNotFound() {
        return new FirebaseAuthException("ERROR_USER_NOT_FOUND", "No existe una cuenta con este correo electrónico.");
    }

    /** Runs the work on the main thread, as a server answer arrives, and completes the Task with it. */
    static <T> Task<T> answer(Callable<T> work) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                source.setResult(work.call());
            } catch (Exception exception) {
                source.setException(exception);
            }
        });
        return source.getTask();
    }
}
