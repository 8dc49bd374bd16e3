// Part of the backend stand-in (BackendServer): one customer's in-memory state.
package backend;

import com.google.firebase.auth.FirebaseUser;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** In-memory state of one customer, created on first sight from the ID token's user. */
final class Customer {

    final String uid;
    /** The profile as me/ answers it. */
    final JsonObject profile;
    final JsonArray addresses = new JsonArray();
    final JsonArray cards = new JsonArray();
    /** Full orders, newest last; the order endpoints answer views of them. */
    final JsonArray orders = new JsonArray();
    final JsonArray transactions = new JsonArray();
    JsonObject cart = CartApi.emptyCart();
    String preferredAddressId;
    int balance;
    String balanceUpdated = "";
    final String referralCode;
    final Set<String> usedVouchers = new HashSet<>();
    /** Linked social networks: source to user name. */
    final Map<String, String> social = new HashMap<>();

    Customer(BackendServer server, FirebaseUser user) {
        this.uid = user.getUid();
        this.profile = Json.obj(
                "id", uid,
                "name", user.getDisplayName() != null ? user.getDisplayName() : "",
                "email", user.getEmail() != null ? user.getEmail() : "",
                "phone", "",
                "profile_image", user.getPhotoUrl() != null ? user.getPhotoUrl().toString() : "",
                "profile_image_signed", user.getPhotoUrl() != null ? user.getPhotoUrl().toString() : "",
                "anonymous", user.isAnonymous(),
                "survey_token", "",
                "device_token", "",
                "device", "");
        String code = ("PIXY" + uid.replaceAll("[^A-Za-z0-9]", "")).toUpperCase(Locale.ROOT);
        this.referralCode = code.substring(0, Math.min(10, code.length()));
    }

    /** An account that was anonymous and got linked keeps its uid; its profile follows the user. */
    void sawUser(FirebaseUser user) {
        if (!user.isAnonymous()) {
            profile.addProperty("anonymous", false);
        }
        if (Json.str(profile, "email", "").isEmpty() && user.getEmail() != null) {
            profile.addProperty("email", user.getEmail());
        }
    }

    String name() {
        String name = Json.str(profile, "name", "");
        return name.isEmpty() ? Json.str(profile, "email", "").split("@")[0] : name;
    }

    void addBalance(int value, String customerName) {
        balance += value;
        balanceUpdated = Json.now("yyyy-MM-dd HH:mm");
        transactions.add(Json.obj("value", value, "referral_customer_name", customerName, "created_at", Json.now("dd/MM/yyyy")));
    }
}
