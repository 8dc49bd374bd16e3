package com.ixmelio.pixyalbum.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.ixmelio.pixyalbum.AppTest;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.MainActivity;
import com.ixmelio.pixyalbum.singletons.AppSingleton;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * Base of the account-section tests: a signed-in customer, the main screen on its account tab,
 * views found by their text, and the backend stand-in asked directly for what it now holds.
 */
@Config(qualifiers = "w360dp-h1400dp")
public abstract class AccountTestBase extends AppTest {

    protected static final String PASSWORD = "secreto123";

    @Before
    public void forgetCachedCustomer() {
        // The app caches the customer in a process-wide singleton; each test has its own.
        AppSingleton.setOurInstance(null);
    }

    /**
     * Signs up a new customer named name (an anonymous one when email is null) and opens the main
     * screen's account tab.
     */
    protected MainActivity openAccount(String email, String name) {
        if (email != null) {
            signUp(email, PASSWORD);
        } else {
            await(FirebaseAuth.getInstance().signInAnonymously());
        }
        if (name != null) {
            post("customer/", "{\"name\":\"" + name + "\"}");
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> AppSingleton.getInstance().getCustomer() != null);
        activity.findViewById(R.id.accountTabButton).performClick();
        waitUntil(() -> find(activity, "Mis tarjetas") != null);
        return activity;
    }

    /** Taps an account row and builds the activity it starts, as Android would. */
    protected static <T extends Activity> T openRow(MainActivity main, String row, Class<T> type) {
        click(main, row);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Types text into the field of a TextInputLayout. */
    protected static void type(Activity activity, int inputLayoutId, String text) {
        ((TextInputLayout) activity.findViewById(inputLayoutId)).getEditText().setText(text);
    }

    /** Clicks the view whose text is text, or its nearest clickable parent. */
    protected static void click(Activity activity, String text) {
        View view = find(activity, text);
        assertNotNull("no view shows " + text, view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** The shown view of the activity's window whose text is text. */
    protected static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    protected static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Posts a body to the backend stand-in as the signed-in customer and returns the answer. */
    protected static String post(String path, String json) {
        String token = await(FirebaseAuth.getInstance().getCurrentUser().getIdToken(false)).getToken();
        String body = "{\"token\":\"" + token + "\"" + (json.equals("{}") ? "}" : "," + json.substring(1));
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("pixyalbum.api.url") + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
