// Part of the backend stand-in (BackendServer): cart and checkout endpoints.
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** Cart and checkout endpoints, with every price computed from the catalogue. */
final class CartApi {

    /** The cart's lists, in the order of CartResponseModel, and the product type each one holds. */
    static final String[] KINDS = {"albums", "giftcards", "magnets", "pictures", "items", "ornaments"};
    static final String[] TYPES = {"album", "giftcard", "magnet", "picture", "item", "ornament"};

    private CartApi() {
    }

    static void register(BackendServer s) {
        s.route("v5/customer/cart/", CartApi::cart);
        s.route("v4/customer/cart/count/", r -> {
            int count = 0;
            for (String kind : KINDS) {
                for (JsonObject entry : Json.objs(Json.arr(r.me.cart, kind))) {
                    count += Json.integer(entry, "quantity", 1);
                }
            }
            return Json.obj("count", count);
        });
        s.route("v4/customer/cart/add/", CartApi::add);
        s.route("v3/customer/cart/delete/", r -> {
            JsonArray list = Json.arr(r.me.cart, kind(r.str("product_type")));
            JsonObject entry = Json.find(list, "id", r.str("product_id"));
            if (entry == null) {
                throw new Fail("Ese producto ya no está en tu carrito.");
            }
            list.remove(entry);
            return CustomerApi.message("Producto eliminado del carrito");
        });
        s.route("checkout/shipping_methods/", r -> s.section("shipping_methods"));
        s.route("v4/checkout/calculatecart/", CartApi::calculate);
        s.route("v4/checkout/placeorder/", Checkout::placeOrder);
        s.route("checkout/paypal/order/", Checkout::payPalOrder);
    }

    static JsonObject emptyCart() {
        JsonObject cart = new JsonObject();
        for (String kind : KINDS) {
            cart.add(kind, new JsonArray());
        }
        return cart;
    }

    static String kind(String productType) {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].equals(productType)) {
                return KINDS[i];
            }
        }
        throw new Fail("Ese tipo de producto no existe.");
    }

    // region Prices

    /** Every configuration of a product type in the catalogue, nested ones included, by id. */
    static Map<String, JsonObject> configurations(BackendServer s, String productType) {
        Map<String, JsonObject> index = new LinkedHashMap<>();
        JsonArray roots = "album".equals(productType) ? s.section("album_configurations") : Json.arr(Json.o(s.catalog, "product_configurations"), productType);
        collect(roots, index);
        return index;
    }

    private static void collect(JsonArray list, Map<String, JsonObject> index) {
        for (JsonObject configuration : Json.objs(list)) {
            index.put(Json.str(configuration, "id"), configuration);
            collect(Json.arr(configuration, "configurations"), index);
        }
    }

    /** The catalogue's configurations named by ids or {id} objects; an unknown id fails. */
    static JsonArray resolve(BackendServer s, String productType, JsonArray ids) {
        Map<String, JsonObject> index = configurations(s, productType);
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject configuration = index.get(Json.id(id));
            if (configuration == null) {
                throw new Fail("La configuración del producto no es válida.");
            }
            list.add(configuration);
        }
        return list;
    }

    /**
     * Price of one product from its configurations: each one's price, plus, for a size that
     * covers a number of photos, the price of every extra photo.
     */
    static double price(BackendServer s, String productType, JsonArray ids, int photos) {
        double total = 0;
        for (JsonObject configuration : Json.objs(resolve(s, productType, ids))) {
            total += Json.num(configuration, "price");
            double standard = Json.num(configuration, "items_for_standard_cost");
            if ("size".equals(Json.str(configuration, "type")) && standard > 0 && photos > standard) {
                total += (photos - standard) * Json.num(configuration, "price_for_extra_item");
            }
        }
        return total;
    }

    /** A predesign or mask cover of the catalogue, or null. */
    static JsonObject cover(BackendServer s, String section, String id) {
        for (JsonObject category : Json.objs(s.section(section))) {
            JsonObject cover = Json.find(Json.arr(category, "covers"), "id", id);
            if (cover != null) {
                return cover;
            }
        }
        if (id != null && !id.isEmpty()) {
            throw new Fail("Esa portada ya no está disponible.");
        }
        return null;
    }

    /** The unit price of one line of a cart, a calculation or an order, from what it names. */
    static double unitPrice(BackendServer s, String kind, JsonObject line) {
        JsonArray configurations = Json.arr(line, "configurations");
        int photos = Json.has(line, "total_pictures") ? Json.integer(line, "total_pictures", 0) : Json.arr(line, "photos").size();
        switch (kind) {
            case "albums":
                JsonObject predesign = cover(s, "predesign_categories", Json.str(line, "predesign_cover_id"));
                return price(s, "album", configurations, 0) + (predesign != null ? Json.num(predesign, "price") : 0);
            case "giftcards":
                double balance = 0;
                for (JsonObject configuration : Json.objs(configurations)) {
                    balance += Json.num(configuration, "balance");
                }
                if (balance <= 0) {
                    throw new Fail("El monto de la tarjeta de regalo no es válido.");
                }
                return balance;
            case "items":
                return Json.num(accessory(s, Json.str(line, "item_id", Json.str(line, "id"))), "price");
            default:
                return price(s, TYPES[java.util.Arrays.asList(KINDS).indexOf(kind)], configurations, photos);
        }
    }

    static JsonObject accessory(BackendServer s, String id) {
        JsonObject accessory = Json.find(s.section("accessories"), "id", id);
        if (accessory == null) {
            throw new Fail("Ese accesorio no existe.");
        }
        return accessory;
    }

    // endregion

    // region Cart

    /** Adds each element of data, priced from the catalogue, to the cart's list of the product type. */
    private static JsonElement add(Req r) {
        BackendServer s = r.server;
        String type = r.str("product_type");
        JsonArray list = Json.arr(r.me.cart, kind(type));
        JsonArray data = Json.arr(r.body, "data");
        if (data.size() == 0) {
            throw new Fail("No hay productos para agregar.");
        }
        for (JsonElement element : data) {
            if ("item".equals(type)) {
                JsonObject accessory = accessory(s, Json.id(element));
                if (!Json.has(accessory, "available") || !accessory.get("available").getAsBoolean()) {
                    throw new Fail(Json.str(accessory, "name") + " está agotado.");
                }
                JsonObject entry = Json.find(list, "item_id", Json.str(accessory, "id"));
                if (entry != null) {
                    entry.addProperty("quantity", Json.integer(entry, "quantity", 1) + 1);
                } else {
                    list.add(Json.obj("id", Integer.parseInt(s.nextId("")), "item_id", accessory.get("id"), "quantity", 1, "name", accessory.get("name"),
                            "short_description", accessory.get("short_description"), "price", accessory.get("price"),
                            "image", Json.arr(accessory, "images").size() > 0 ? Json.arr(accessory, "images").get(0).getAsJsonObject().get("url") : ""));
                }
                continue;
            }
            JsonObject line = element.getAsJsonObject().deepCopy();
            line.addProperty("id", s.nextId("c"));
            line.addProperty("quantity", 1);
            line.addProperty("price", unitPrice(s, kind(type), line));
            if ("album".equals(type)) {
                line.add("configurations", ProductsApi.albumConfiguration(s, Json.arr(line, "configurations")));
                line.add("cover", ProductsApi.coverJson(s, Json.str(line, "predesign_cover_id"), Json.str(line, "mask_cover_id"),
                        Json.arr(line, "cover_photos"), Json.str(line, "cover_template")));
            } else if ("ornament".equals(type)) {
                line.add("configurations", ProductsApi.ornamentConfiguration(s, Json.arr(line, "configurations")));
            } else if ("giftcard".equals(type)) {
                for (JsonObject configuration : Json.objs(Json.arr(line, "configurations"))) {
                    configuration.addProperty("price", Json.money(Json.num(configuration, "balance")));
                }
            } else {
                line.add("configurations", resolve(s, type, Json.arr(line, "configurations")));
            }
            list.add(line);
        }
        return CustomerApi.message("¡Se agregó al carrito!");
    }

    private static JsonElement cart(Req r) {
        double total = 0;
        Map<String, Double> byType = new LinkedHashMap<>();
        for (int i = 0; i < KINDS.length; i++) {
            for (JsonObject line : Json.objs(Json.arr(r.me.cart, KINDS[i]))) {
                double amount = Json.num(line, "price") * Json.integer(line, "quantity", 1);
                byType.merge(TYPES[i], amount, Double::sum);
                total += amount;
            }
        }
        JsonObject cart = r.me.cart.deepCopy();
        cart.addProperty("total", total);
        JsonArray addresses = CustomerApi.addresses(r);
        JsonObject address = addresses.size() > 0 ? addresses.get(0).getAsJsonObject()
                : Json.obj("id", "", "name", "", "formatted_address", "", "country", Json.obj("name", "", "code", "", "price", "0"));
        JsonObject card = r.me.cards.size() > 0 ? r.me.cards.get(r.me.cards.size() - 1).getAsJsonObject()
                : Json.obj("token_id", "", "brand", "", "last_four", "", "name", "");
        return Json.obj("cart", cart, "cost", cost(r, byType, "standard", ""),
                "customer_info", Json.obj("default_address", address, "default_payment_method", card),
                "estimated_delivery_date", Json.str(Json.o(r.server.catalog, "settings"), "estimated_delivery_date"));
    }

    // endregion

    // region Calculation

    /** Prices the items the request sends, at the quantities it sends, as the order would be. */
    private static JsonElement calculate(Req r) {
        JsonObject data = r.data();
        Map<String, Double> byType = new LinkedHashMap<>();
        JsonObject items = Json.o(data, "items");
        for (int i = 0; i < KINDS.length; i++) {
            for (JsonObject line : Json.objs(Json.arr(items, KINDS[i]))) {
                byType.merge(TYPES[i], unitPrice(r.server, KINDS[i], line) * Json.integer(line, "quantity", 1), Double::sum);
            }
        }
        return cost(r, byType, Json.str(data, "shipping_method", "standard"), Json.str(data, "voucher", ""));
    }

    /**
     * The CalculateOrderResponseModel of these subtotals: shipping of the method, then the
     * voucher's discount, or else the wallet's balance, and the total. A voucher that does not
     * apply is left out and its reason goes in error_message.
     */
    static JsonObject cost(Req r, Map<String, Double> byType, String method, String code) {
        double subtotal = 0;
        for (double amount : byType.values()) {
            subtotal += amount;
        }
        JsonObject shippingMethod = Json.find(r.server.section("shipping_methods"), "method", method);
        if (shippingMethod == null) {
            throw new Fail("Ese método de envío no existe.");
        }
        double shipping = subtotal > 0 ? Json.num(shippingMethod, "price") : 0;
        String error = "";
        JsonObject voucher = null;
        double discount = 0;
        if (code != null && !code.isEmpty()) {
            try {
                voucher = Checkout.voucher(r, code, subtotal);
                double base = 0;
                JsonArray products = Json.arr(voucher, "products");
                for (Map.Entry<String, Double> entry : byType.entrySet()) {
                    if (products.size() == 0 || products.contains(Json.el(entry.getKey()))) {
                        base += entry.getValue();
                    }
                }
                discount = Json.has(voucher, "percentage") ? Math.round(base * Json.num(voucher, "percentage")) / 100.0
                        : Math.min(Json.num(voucher, "cash"), base);
                if (Json.has(voucher, "free_shipping") && voucher.get("free_shipping").getAsBoolean()) {
                    discount += shipping;
                }
            } catch (Fail fail) {
                error = fail.getMessage();
            }
        }
        int wallet = voucher == null ? (int) Math.min(r.me.balance, Math.floor(subtotal + shipping)) : 0;
        return Json.obj("sub_total", subtotal, "shipping", shipping, "total", Math.max(0, subtotal + shipping - discount - wallet),
                "voucher_code", voucher != null ? code.toUpperCase() : "", "voucher_title", voucher != null ? Json.str(voucher, "title") : "",
                "voucher_value", voucher != null ? "-" + Json.money(discount) : "", "wallet_discount", wallet, "error_message", error);
    }

    // endregion
}
