package com.ixmelio.pixyalbum.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
        return openAccountTab();
    }

    /** Opens the main screen as the signed-in customer and goes to its account tab. */
    protected MainActivity openAccountTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> AppSingleton.getInstance().getCustomer() != null);
        activity.findViewById(R.id.accountTabButton).performClick();
        waitUntil(() -> find(activity, "Mis tarjetas") != null);
        return activity;
    }

    /**
     * Places an order for one accessory as the signed-in customer, with a new address and card
     * and the given coupon or referral code, the way checkout sends it; returns the order's id.
     */
    protected static String placeOrder(String voucher) {
        JsonObject address = data(post("customer/addresses/create/", "{\"data\":{\"name\":\"Casa\",\"street\":\"Av. Juárez\","
                + "\"no_ext\":\"12\",\"neighborhood\":\"Centro\",\"city\":\"Puebla\",\"state\":\"Puebla\",\"zip_code\":\"72000\","
                + "\"receiver_name\":\"Ana López\",\"references\":\"Portón azul\",\"country\":{\"code\":\"MEX\"}}}")).getAsJsonObject();
        post("addtoken/", "{\"token_id\":\"tok_visa_4242\"}");
        return data(post("v4/checkout/placeorder/", "{\"data\":{\"shipping_address\":{\"id\":\"" + address.get("id").getAsString() + "\"},"
                + "\"items\":[{\"item_id\":\"1\",\"quantity\":1}],\"shipping_method\":\"standard\",\"voucher\":\"" + voucher + "\","
                + "\"payment_method\":{\"type\":\"card\",\"token\":\"tok_visa_4242\"}}}")).getAsJsonObject().get("order_id").getAsString();
    }

    /** The data of a backend answer, which must be a success. */
    protected static JsonElement data(String answer) {
        JsonObject json = JsonParser.parseString(answer).getAsJsonObject();
        assertTrue(answer, json.get("success").getAsBoolean());
        return json.get("data");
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

    /** The error a TextInputLayout shows, or null. */
    protected static String error(Activity activity, int inputLayoutId) {
        CharSequence error = ((TextInputLayout) activity.findViewById(inputLayoutId)).getError();
        return error == null ? null : error.toString();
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
