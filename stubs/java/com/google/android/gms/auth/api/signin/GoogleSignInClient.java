package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

/**
 * Stand-in for Google Sign-In's client (com.google.android.gms:play-services-auth; the real
 * sign-in needs Google's account servers). Its sign-in intent already holds the answer of Google's
 * sign-in screen: the account of the test user, email from the system property
 * pixyalbum.google.email and name from pixyalbum.google.name. A test delivers that intent back as
 * the activity result; a result without an account counts as a cancelled sign-in. Sign-out answers
 * through a Task completed on the main thread.
 */
public class GoogleSignInClient {

    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        String email = System.getProperty("pixyalbum.google.email", "usuario.google@example.com");
        String name = System.getProperty("pixyalbum.google.name", "Usuario Google");
        // Google account ids are numbers; this one is fixed by the email.
        String id = Long.toUnsignedString(UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits());

        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putExtra(GoogleSignInAccount.EXTRA_ID, id);
        intent.putExtra(GoogleSignInAccount.EXTRA_NAME, name);
        if (options.isEmailRequested()) {
            intent.putExtra(GoogleSignInAccount.EXTRA_EMAIL, email);
        }
        if (options.isIdTokenRequested()) {
            String claims = id + "\n" + email + "\n" + name + "\n";
            intent.putExtra(GoogleSignInAccount.EXTRA_ID_TOKEN,
                    "google." + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.getBytes(StandardCharsets.UTF_8)));
        }
        if (options.isServerAuthCodeRequested()) {
            intent.putExtra(GoogleSignInAccount.EXTRA_AUTH_CODE, "4/" + UUID.randomUUID().toString().replace("-", ""));
        }
        return intent;
    }

    public Task<Void> signOut() {
        return answer();
    }

    private static Task<Void> answer() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> source.setResult(null));
        return source.getTask();
    }
}
