package com.ixmelio.pixyalbum.account;

import android.app.Activity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;
import com.ixmelio.pixyalbum.AppTest;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.MainActivity;
import com.ixmelio.pixyalbum.singletons.AppSingleton;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Base of the account-section tests: a signed-in customer, the main screen on its account tab,
 * and an order placed on the backend stand-in.
 */
@Config(qualifiers = "w360dp-h1400dp")
public abstract class AccountTestBase extends AppTest {

    protected static final String PASSWORD = "secreto123";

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
        waitUntil(() -> findText(activity, "Mis tarjetas") != null);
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

    /** Taps an account row and builds the activity it starts, as Android would. */
    protected static <T extends Activity> T openRow(MainActivity main, String row, Class<T> type) {
        return openRowController(main, row, type).get();
    }

    /** The same, with the controller that turns the phone. */
    protected static <T extends Activity> ActivityController<T> openRowController(MainActivity main, String row, Class<T> type) {
        click(main, row);
        return followController(main, type);
    }
}
