// Part of the backend stand-in (BackendServer): placing orders, and PayPal orders.
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/** Placing an order (vouchers, referral codes, wallet, card, OXXO and PayPal payment) and PayPal orders. */
final class Checkout {

    private static final Random RANDOM = new Random();

    private Checkout() {
    }

    /** A voucher of the catalogue, or another customer's referral code as one, that this customer can use now. */
    static JsonObject voucher(Req r, String code, double subtotal) {
        JsonObject voucher = Json.find(r.server.section("vouchers"), "code", code);
        if (voucher == null) {
            for (Customer other : r.server.customers.values()) {
                if (other.referralCode.equalsIgnoreCase(code)) {
                    if (other == r.me) {
                        throw new Fail("No puedes usar tu propio código.");
                    }
                    voucher = Json.obj("code", other.referralCode, "title", "Código de " + other.name(), "products", new JsonArray(),
                            "cash", Json.integer(Json.o(r.server.catalog, "settings"), "referral_discount", 0), "first_purchase_only", true,
                            "minimum_purchase", "0", "referrer", other.uid);
                }
            }
        }
        if (voucher == null) {
            throw new Fail("El cupón " + code + " no existe.");
        } else if (r.me.usedVouchers.contains(Json.str(voucher, "code"))) {
            throw new Fail("Ya usaste el cupón " + code + ".");
        } else if (Json.has(voucher, "first_purchase_only") && voucher.get("first_purchase_only").getAsBoolean() && r.me.orders.size() > 0) {
            throw new Fail("El cupón " + code + " es solo para tu primera compra.");
        } else if (Json.str(voucher, "valid_until", "9999").compareTo(Json.now("yyyy-MM-dd")) < 0) {
            throw new Fail("El cupón " + code + " ya expiró.");
        } else if (subtotal < Json.num(voucher, "minimum_purchase")) {
            throw new Fail("El cupón " + code + " requiere una compra mínima de $" + Json.str(voucher, "minimum_purchase") + ".");
        }
        return voucher;
    }

    static JsonElement payPalOrder(Req r) {
        double amount = Json.num(r.body, "amount");
        if (amount <= 0) {
            throw new Fail("El monto no es válido.");
        }
        String id = r.server.nextId("PAYPAL-");
        r.server.payPalOrders.put(id, Json.obj("uid", r.me.uid, "amount", amount, "currency", r.str("currency"), "used", false));
        return Json.obj("order_id", id);
    }

    /** Builds the order from the products the request sends, takes the payment, and empties the cart. */
    static JsonElement placeOrder(Req r) {
        BackendServer s = r.server;
        JsonObject data = r.data();
        JsonObject address = CustomerApi.address(r.me, Json.str(Json.o(data, "shipping_address"), "id"));
        boolean mexico = "MEX".equals(Json.str(Json.o(address, "country"), "code"));
        Map<String, Double> byType = new LinkedHashMap<>();
        JsonObject products = CartApi.emptyCart();
        int count = 0;
        for (int i = 0; i < CartApi.KINDS.length; i++) {
            String kind = CartApi.KINDS[i];
            for (JsonObject line : Json.objs(Json.arr(data, kind))) {
                if (!mexico && !"albums".equals(kind)) {
                    throw new Fail("Fuera de México solo enviamos Fotolibros.");
                }
                int quantity = Json.integer(line, "quantity", 1);
                double total = CartApi.unitPrice(s, kind, line) * quantity;
                byType.merge(CartApi.TYPES[i], total, Double::sum);
                products.getAsJsonArray(kind).add(orderProduct(r, kind, line, quantity, total));
                count += quantity;
            }
        }
        if (count == 0) {
            throw new Fail("Tu carrito está vacío.");
        }
        String code = Json.str(data, "voucher", "");
        JsonObject cost = CartApi.cost(r, byType, Json.str(data, "shipping_method", "standard"), code);
        if (!Json.str(cost, "error_message").isEmpty()) {
            throw new Fail(Json.str(cost, "error_message"));
        }
        double total = Json.num(cost, "total");
        JsonObject payment = Json.o(data, "payment_method");
        String type = Json.str(payment, "type", "");
        String method;
        String reference = "";
        String cashReference = "";
        String status = "paid";
        if ("card".equals(type)) {
            JsonObject card = Json.find(r.me.cards, "token_id", Json.str(payment, "token"));
            if (card == null) {
                throw new Fail("Esa tarjeta no es válida, elige otra forma de pago.");
            } else if ("0002".equals(Json.str(card, "last_four"))) {
                throw new Fail("Tu tarjeta fue rechazada por el banco.");
            }
            method = Json.str(card, "brand") + "-" + Json.str(card, "last_four");
            reference = s.nextId("ch_");
        } else if ("oxxo_cash".equals(type)) {
            if (!mexico) {
                throw new Fail("El pago en OXXO solo está disponible en México.");
            }
            method = "OxxoPay";
            cashReference = String.format("93%012d", (long) (RANDOM.nextDouble() * 1e12));
            status = "pending_payment";
        } else if ("paypal".equals(type)) {
            JsonObject payPal = s.payPalOrders.get(Json.str(payment, "order_id"));
            if (payPal == null || !r.me.uid.equals(Json.str(payPal, "uid")) || payPal.get("used").getAsBoolean()) {
                throw new Fail("El pago de PayPal no es válido.");
            } else if (Math.abs(Json.num(payPal, "amount") - total) > 0.01) {
                throw new Fail("El monto pagado con PayPal no coincide con el total.");
            }
            payPal.addProperty("used", true);
            method = "Paypal";
            reference = Json.str(payment, "order_id");
        } else {
            throw new Fail("Debes seleccionar una forma de pago.");
        }
        boolean firstPurchase = r.me.orders.size() == 0;
        int wallet = Json.integer(cost, "wallet_discount", 0);
        if (wallet > 0) {
            r.me.addBalance(-wallet, r.me.name());
        }
        if (!Json.str(cost, "voucher_code").isEmpty()) {
            JsonObject voucher = voucher(r, code, Json.num(cost, "sub_total"));
            r.me.usedVouchers.add(Json.str(voucher, "code"));
            Customer referrer = Json.has(voucher, "referrer") ? s.customers.get(Json.str(voucher, "referrer")) : null;
            if (referrer != null) {
                referrer.addBalance(Json.integer(Json.o(s.catalog, "settings"), "referral_deposit", 0), r.me.name());
            }
        }
        String id = s.nextId("");
        r.me.orders.add(Json.obj("id", id, "status", status, "grand_total", Json.money(total), "created_at", Json.now("dd/MM/yyyy HH:mm"),
                "created_at_date", Json.now("dd/MM/yyyy"), "created_at_time", Json.now("HH:mm"), "total_products", String.valueOf(count),
                "shipping_info", Json.obj("address", address, "shipping_company", "", "tracking_number", ""),
                "payment_info", Json.obj("payment_method", method, "payment_reference", reference, "cash_payment_reference", cashReference,
                        "total_shipping", Json.money(Json.num(cost, "shipping")), "wallet_discount", Json.money(wallet),
                        "voucher_code", Json.str(cost, "voucher_code"), "total_paid", "paid".equals(status) ? Json.money(total) : Json.money(0),
                        "grand_total", Json.money(total)),
                "products", products));
        if (Json.has(data, "from_cart") && data.get("from_cart").getAsBoolean()) {
            r.me.cart = CartApi.emptyCart();
        }
        r.me.profile.addProperty("survey_token", s.nextId("survey-"));
        return Json.obj("order_id", id, "payment_reference", reference, "cash_payment_reference", cashReference, "total", total,
                "is_first_purchase", firstPurchase);
    }

    /** The line as the order's products list shows it (OrderDetail*ProductModel). */
    private static JsonObject orderProduct(Req r, String kind, JsonObject line, int quantity, double total) {
        BackendServer s = r.server;
        JsonArray photos = Json.arr(line, "photos");
        String cover = photos.size() > 0 ? Json.str(photos.get(0).getAsJsonObject(), "image_url") : "";
        switch (kind) {
            case "albums":
                JsonArray configurations = new JsonArray();
                for (JsonObject configuration : Json.objs(CartApi.resolve(s, "album", Json.arr(line, "configurations")))) {
                    configurations.add(Json.obj("id", configuration.get("id"), "type", configuration.get("type"),
                            "title", Json.str(configuration, "title", Json.str(configuration, "description")),
                            "description", configuration.get("description"), "frame_url", ""));
                }
                JsonArray coverPhotos = Json.arr(line, "cover_photos");
                JsonArray pages = Json.arr(line, "pages");
                if (coverPhotos.size() == 0 && pages.size() > 0 && Json.arr(pages.get(0).getAsJsonObject(), "photos").size() > 0) {
                    coverPhotos.add(Json.arr(pages.get(0).getAsJsonObject(), "photos").get(0));
                }
                return Json.obj("name", line.get("name"), "configurations", configurations, "quantity", quantity, "total", total,
                        "cover", ProductsApi.coverJson(s, Json.str(line, "predesign_cover_id"), Json.str(line, "mask_cover_id"),
                                coverPhotos, Json.str(line, "cover_template")));
            case "pictures":
                return Json.obj("name", line.get("name"), "quantity", quantity, "total", total, "cover", cover,
                        "configurations", CartApi.resolve(s, "picture", Json.arr(line, "configurations")));
            case "items":
                JsonObject accessory = CartApi.accessory(s, Json.str(line, "item_id"));
                JsonArray images = Json.arr(accessory, "images");
                return Json.obj("name", accessory.get("name"), "quantity", quantity, "total", total,
                        "image", images.size() > 0 ? images.get(0).getAsJsonObject().get("url") : "");
            case "giftcards":
                JsonObject giftCard = Json.find(Json.arr(r.me.cart, "giftcards"), "id", Json.str(line, "id"));
                JsonObject design = Json.find(s.section("gift_card_designs"), "id", Json.str(giftCard, "gift_card_design_id"));
                return Json.obj("gift_card_design_id", giftCard != null ? giftCard.get("gift_card_design_id") : "",
                        "design_thumbnail_url", design != null ? design.get("thumbnail_url") : "",
                        "recipient_email", giftCard != null ? giftCard.get("recipient_email") : "",
                        "message", giftCard != null ? giftCard.get("message") : "",
                        "configurations", giftCard != null ? giftCard.get("configurations") : line.get("configurations"));
            default:
                return Json.obj("name", line.get("name"), "quantity", quantity, "total", total, "cover", cover);
        }
    }
}
