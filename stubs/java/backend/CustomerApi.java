// Part of the backend stand-in (BackendServer): customer endpoints (profile, addresses, cards, orders, wallet).
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Customer endpoints: profile, addresses and countries, cards, orders, vouchers, wallet, survey token. */
final class CustomerApi {

    /** Profile keys of CustomerRequestModel that customer/ copies when they are not null. */
    private static final String[] PROFILE_KEYS = {"name", "email", "profile_image", "device_token", "phone", "device", "anonymous"};

    private CustomerApi() {
    }

    static void register(BackendServer s) {
        s.route("me/", r -> r.me.profile);
        s.route("customer/", CustomerApi::updateCustomer);
        s.route("countries/", r -> s.section("countries"));
        s.route("customer/addresses/", CustomerApi::addresses);
        s.route("customer/addresses/create/", r -> saveAddress(r, false));
        s.route("customer/addresses/update/", r -> saveAddress(r, true));
        s.route("customer/addresses/delete/", CustomerApi::deleteAddress);
        s.route("customer/address/preferred/", r -> {
            r.me.preferredAddressId = address(r.me, r.str("address_id")).get("id").getAsString();
            return message("Dirección predeterminada actualizada");
        });
        s.route("customer/cards/", r -> r.me.cards);
        s.route("addtoken/", CustomerApi::addCard);
        s.route("customer/token/delete/", CustomerApi::deleteCard);
        s.route("v3/customer/orders/", CustomerApi::orders);
        s.route("v3/customer/order/detail/", r -> {
            JsonObject detail = order(r).deepCopy();
            detail.remove("products");
            return detail;
        });
        s.route("v4/customer/order/detail/products/", r -> Json.obj("products", order(r).get("products")));
        s.route("customer/vouchers/", CustomerApi::vouchers);
        s.route("customer/wallet/", r -> Json.obj("balance", r.me.balance, "updated_at", r.me.balanceUpdated,
                "referral_code", r.me.referralCode, "referral_discount", Json.integer(Json.o(s.catalog, "settings"), "referral_discount", 0),
                "referral_deposit", Json.integer(Json.o(s.catalog, "settings"), "referral_deposit", 0)));
        s.route("customer/wallet/transactions/", r -> reversed(r.me.transactions));
        s.route("surveytoken/update/", r -> {
            if (!Json.str(r.me.profile, "survey_token", "").equals(r.str("survey_token"))) {
                throw new Fail("La encuesta ya no está disponible.");
            }
            r.me.profile.addProperty("survey_token", "");
            r.me.profile.addProperty("survey_status", r.str("status"));
            return message("¡Gracias por tu respuesta!");
        });
    }

    /** The {"message"} answer of the calls that return only a success message. */
    static JsonObject message(String text) {
        return Json.obj("message", text);
    }

    static JsonArray reversed(JsonArray array) {
        JsonArray copy = new JsonArray();
        for (int i = array.size() - 1; i >= 0; i--) {
            copy.add(array.get(i));
        }
        return copy;
    }

    private static JsonElement updateCustomer(Req r) {
        // A new e-mail on the customer is also the sign-in account's e-mail, as on the real server.
        if (Json.has(r.body, "email") && !r.str("email").equals(r.user.getEmail())) {
            try {
                FirebaseAuth.updateUserEmail(r.user, r.str("email"));
            } catch (FirebaseAuthException e) {
                throw new Fail(e.getMessage());
            }
        }
        for (String key : PROFILE_KEYS) {
            if (Json.has(r.body, key)) {
                r.me.profile.add(key, r.body.get(key));
            }
        }
        if (Json.has(r.body, "profile_image")) {
            r.me.profile.add("profile_image_signed", r.body.get("profile_image"));
        }
        return r.me.profile;
    }

    // region Addresses

    /** The preferred address first, then the others in the order they were created. */
    static JsonArray addresses(Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject address : Json.objs(r.me.addresses)) {
            if (address.get("id").getAsString().equals(r.me.preferredAddressId)) {
                list.add(address);
            }
        }
        for (JsonObject address : Json.objs(r.me.addresses)) {
            if (!address.get("id").getAsString().equals(r.me.preferredAddressId)) {
                list.add(address);
            }
        }
        return list;
    }

    static JsonObject address(Customer me, String id) {
        JsonObject address = Json.find(me.addresses, "id", id);
        if (address == null) {
            throw new Fail("No encontramos esa dirección.");
        }
        return address;
    }

    private static JsonElement saveAddress(Req r, boolean update) {
        JsonObject address = r.data().deepCopy();
        for (String key : new String[]{"street", "no_ext", "zip_code", "city", "state"}) {
            if (Json.str(address, key, "").trim().isEmpty()) {
                throw new Fail("Completa los datos de la dirección.");
            }
        }
        JsonObject country = Json.find(r.server.section("countries"), "code", Json.str(Json.o(address, "country"), "code", "MEX"));
        if (country == null) {
            throw new Fail("No enviamos a ese país.");
        }
        address.add("country", country);
        address.addProperty("formatted_address", formatted(address));
        if (update) {
            JsonObject old = address(r.me, Json.str(address, "id"));
            r.me.addresses.set(Json.objs(r.me.addresses).indexOf(old), address);
        } else {
            address.addProperty("id", r.server.nextId(""));
            r.me.addresses.add(address);
            if (r.me.preferredAddressId == null) {
                r.me.preferredAddressId = address.get("id").getAsString();
            }
        }
        return address;
    }

    private static String formatted(JsonObject a) {
        String interior = Json.str(a, "no_int", "").isEmpty() ? "" : " Int. " + Json.str(a, "no_int");
        String neighborhood = Json.str(a, "neighborhood", "").isEmpty() ? "" : Json.str(a, "neighborhood") + ", ";
        return Json.str(a, "street") + " " + Json.str(a, "no_ext") + interior + ", " + neighborhood + Json.str(a, "city") + ", "
                + Json.str(a, "state") + ", C.P. " + Json.str(a, "zip_code") + ", " + Json.str(Json.o(a, "country"), "name");
    }

    private static JsonElement deleteAddress(Req r) {
        JsonObject address = address(r.me, r.str("address_id"));
        r.me.addresses.remove(address);
        if (address.get("id").getAsString().equals(r.me.preferredAddressId)) {
            r.me.preferredAddressId = r.me.addresses.size() > 0 ? Json.str(r.me.addresses.get(0).getAsJsonObject(), "id") : null;
        }
        return message("Dirección eliminada");
    }

    // endregion

    // region Cards

    /**
     * Saves the card a payment provider's token stands for. The stand-in's test tokens name the
     * card: "tok_<brand>_<last four>" and the holder after one more "_", e.g. tok_visa_4242_ANA LOPEZ
     * (a card ending in 0002 is declined; without a holder the card bears the customer's name).
     */
    private static JsonElement addCard(Req r) {
        String tokenId = Json.str(r.body, "token_id", "");
        String[] parts = tokenId.split("_", 4);
        if (parts.length < 3 || !parts[0].equals("tok") || !parts[2].matches("\\d{4}")) {
            throw new Fail("No pudimos validar tu tarjeta, revisa sus datos.");
        }
        if (Json.find(r.me.cards, "token_id", tokenId) != null) {
            throw new Fail("Esta tarjeta ya está guardada.");
        }
        r.me.cards.add(Json.obj("token_id", tokenId, "brand", parts[1], "last_four", parts[2], "name", parts.length == 4 ? parts[3] : r.me.name()));
        return message("Tarjeta guardada");
    }

    private static JsonElement deleteCard(Req r) {
        JsonObject card = Json.find(r.me.cards, "token_id", r.str("token_id"));
        if (card == null) {
            throw new Fail("No encontramos esa tarjeta.");
        }
        r.me.cards.remove(card);
        return message("Tarjeta eliminada");
    }

    // endregion

    private static JsonElement orders(Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject order : Json.objs(reversed(r.me.orders))) {
            list.add(Json.obj("id", order.get("id"), "grand_total", order.get("grand_total"), "status", order.get("status"),
                    "created_at", order.get("created_at")));
        }
        return list;
    }

    private static JsonObject order(Req r) {
        JsonObject order = Json.find(r.me.orders, "id", r.str("order_id"));
        if (order == null) {
            throw new Fail("No encontramos esa orden.");
        }
        return order;
    }

    /** The catalogue's vouchers this customer can still use. */
    private static JsonElement vouchers(Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject voucher : Json.objs(r.server.section("vouchers"))) {
            boolean firstOnly = Json.has(voucher, "first_purchase_only") && voucher.get("first_purchase_only").getAsBoolean();
            if (!r.me.usedVouchers.contains(Json.str(voucher, "code")) && !(firstOnly && r.me.orders.size() > 0)) {
                list.add(voucher);
            }
        }
        return list;
    }
}
