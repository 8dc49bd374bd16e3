// Part of the backend stand-in (BackendServer): catalogue, gift code, social network and photo picker endpoints.
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Catalogue endpoints (banners, configurations, accessories, gift cards, covers, quotes), gift
 * code redemption, the sample social networks and the Google Photos picker sessions.
 */
final class CatalogApi {

    private static final String[] SOURCE_NAMES = {"instagram", "Instagram", "gphotos", "Google Fotos", "facebook", "Facebook"};

    private CatalogApi() {
    }

    static void register(BackendServer s) {
        s.route("configuration/banners/", r -> s.section("banners"));
        s.route("configuration/products/", r -> s.section("products"));
        // AlbumsAPIService sends a version and reads the sizes with their options;
        // AppSettingsAPIService sends none and reads {"size": [...]}.
        s.route("configuration/albums/", r -> {
            if (Json.has(r.body, "version")) {
                return s.section("album_configurations");
            }
            JsonArray sizes = new JsonArray();
            for (JsonObject size : Json.objs(s.section("album_configurations"))) {
                sizes.add(Json.obj("id", size.get("id"), "type", size.get("type"), "title", size.get("title"),
                        "description", size.get("description"), "frame_url", ""));
            }
            return Json.obj("size", sizes);
        });
        s.route("v3/items/", r -> s.section("accessories"));
        s.route("v2/giftcards/cards/", r -> s.section("gift_card_designs"));
        s.route("configuration/giftcards/", r -> {
            JsonArray amounts = new JsonArray();
            for (JsonElement amount : s.section("gift_card_amounts")) {
                amounts.add(Json.obj("id", amount, "title", "$" + amount.getAsString(), "type", "balance", "price", amount, "balance", amount,
                        "selected", false));
            }
            return Json.obj("configurations", amounts);
        });
        s.route("v2/giftcards/redeem/", CatalogApi::redeem);
        s.route("v2/predesign/categories/", r -> categories(s.section("predesign_categories"), "covers"));
        s.route("v2/predesign/category/covers/", r -> Json.arr(category(s.section("predesign_categories"), r.str("category_id")), "covers"));
        s.route("mask/categories/", r -> categories(s.section("mask_categories"), "covers"));
        s.route("mask/category/covers/", r -> Json.arr(category(s.section("mask_categories"), r.str("category_id")), "covers"));
        s.route("quotes/albums/", r -> categories(s.section("quote_albums"), "photos"));
        s.route("quotes/album/", r -> photos(Json.arr(category(s.section("quote_albums"), r.str("album_id")), "photos"), "quotes", r.str("album_id")));
        s.route("customer/social/auth/", CatalogApi::socialAuth);
        s.route("customer/social/albums/", CatalogApi::socialAlbums);
        s.route("customer/social/album/", r -> socialPhotos(r, r.str("album_id")));
        s.route("customer/social/photos/", r -> socialPhotos(r, null));
        s.route("customer/social/session/create/", r -> {
            String id = s.nextId("session-");
            s.pickerSessions.put(id, Json.obj("uid", r.me.uid, "picked", new JsonArray()));
            return Json.obj("session_id", id, "picker_uri", s.url + "picker/" + id);
        });
        s.route("customer/social/session/validate/", r -> {
            JsonObject session = s.pickerSessions.get(r.str("session_id"));
            if (session == null || !r.me.uid.equals(Json.str(session, "uid"))) {
                throw new Fail("La sesión de Google Fotos expiró, vuelve a intentarlo.");
            }
            s.pickerSessions.remove(r.str("session_id"));
            return session.get("picked");
        });
    }

    /** Categories or albums as APIAlbumModel: id, name, image_url and how many items they hold. */
    private static JsonArray categories(JsonArray list, String itemsKey) {
        JsonArray categories = new JsonArray();
        for (JsonObject category : Json.objs(list)) {
            categories.add(Json.obj("id", category.get("id"), "name", category.get("name"), "image_url", category.get("image_url"),
                    "count", Json.arr(category, itemsKey).size()));
        }
        return categories;
    }

    private static JsonObject category(JsonArray list, String id) {
        JsonObject category = Json.find(list, "id", id);
        if (category == null) {
            throw new Fail("Esa categoría no existe.");
        }
        return category;
    }

    /** Image URLs of the catalogue as PhotoModel items of a source. */
    private static JsonArray photos(JsonArray urls, String source, String albumId) {
        JsonArray photos = new JsonArray();
        for (int i = 0; i < urls.size(); i++) {
            String sourceId = albumId + "-" + i;
            photos.add(Json.obj("id", sourceId, "image_url", urls.get(i), "print_url", urls.get(i), "index", i, "width", 96, "height", 96,
                    "source", source, "source_id", sourceId, "title", "", "date", Json.now("dd-MM-yyyy")));
        }
        return photos;
    }

    private static JsonElement redeem(Req r) {
        String code = r.str("code") != null ? r.str("code").trim() : "";
        JsonObject gift = Json.find(r.server.section("gift_codes"), "code", code);
        if (gift == null) {
            throw new Fail("El código " + code + " no existe.");
        } else if (r.server.usedGiftCodes.containsKey(Json.str(gift, "code"))) {
            throw new Fail("El código " + code + " ya fue canjeado.");
        }
        r.server.usedGiftCodes.put(Json.str(gift, "code"), r.me.uid);
        r.me.addBalance(Json.integer(gift, "amount", 0), "Tarjeta de regalo");
        // The amount travels as the message of a response nested in data.
        return Json.obj("success", true, "message", Json.money(Json.num(gift, "amount")), "data", null);
    }

    // region Social networks

    private static String sourceName(String source) {
        for (int i = 0; i < SOURCE_NAMES.length; i += 2) {
            if (SOURCE_NAMES[i].equals(source)) {
                return SOURCE_NAMES[i + 1];
            }
        }
        return source;
    }

    /** The sample account of a source the customer has linked. */
    private static JsonObject account(Req r) {
        String source = r.str("source");
        JsonObject account = Json.o(Json.o(r.server.catalog, "social_albums"), source);
        if (account == null || !r.me.social.containsKey(source)) {
            throw new Fail("Tu sesión de " + sourceName(source) + " expiró, vuelve a iniciar sesión.");
        }
        return account;
    }

    private static JsonElement socialAuth(Req r) {
        String source = r.str("source");
        JsonObject account = Json.o(Json.o(r.server.catalog, "social_albums"), source);
        if (account == null || Json.str(r.body, "access_token", "").isEmpty()) {
            throw new Fail("No pudimos iniciar sesión en " + sourceName(source) + ".");
        }
        r.me.social.put(source, Json.str(account, "username"));
        return Json.obj("username", account.get("username"));
    }

    /** One page of a list and the next page's number as text, "" after the last. */
    private static JsonArray page(Req r, JsonArray list, String[] next) {
        int size = Json.integer(Json.o(r.server.catalog, "settings"), "social_page_size", 20);
        int from = Json.str(r.body, "next_page", "").isEmpty() ? 0 : Integer.parseInt(r.str("next_page"));
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(list.size(), from + size); i++) {
            page.add(list.get(i));
        }
        next[0] = from + size < list.size() ? String.valueOf(from + size) : "";
        return page;
    }

    private static JsonElement socialAlbums(Req r) {
        List<JsonObject> albums = Json.objs(Json.arr(account(r), "albums"));
        JsonArray list = new JsonArray();
        for (JsonObject album : albums) {
            JsonArray photos = Json.arr(album, "photos");
            list.add(Json.obj("id", album.get("id"), "name", album.get("name"), "count", photos.size(),
                    "image_url", photos.size() > 0 ? photos.get(0) : ""));
        }
        String[] next = new String[1];
        return Json.obj("albums", page(r, list, next), "next_page", next[0]);
    }

    /** Photos of one album of the linked account, or of all its albums when albumId is null. */
    private static JsonElement socialPhotos(Req r, String albumId) {
        JsonArray all = new JsonArray();
        for (JsonObject album : Json.objs(Json.arr(account(r), "albums"))) {
            if (albumId == null || albumId.equals(Json.str(album, "id"))) {
                all.addAll(photos(Json.arr(album, "photos"), r.str("source"), Json.str(album, "id")));
            }
        }
        String[] next = new String[1];
        return Json.obj("images", page(r, all, next), "next_page", next[0]);
    }

    // endregion

    /**
     * The Google Photos picker page of a session: the sample account's photos, each a link that
     * picks it (GET /picker/<session>?pick=<source_id>). Null for an unknown session.
     */
    static String pickerPage(BackendServer s, String sessionId, String query) {
        synchronized (s) {
            JsonObject session = s.pickerSessions.get(sessionId);
            if (session == null) {
                return null;
            }
            StringBuilder html = new StringBuilder("<html><body><h1>Elige tus fotos</h1>");
            for (JsonObject album : Json.objs(Json.arr(Json.o(Json.o(s.catalog, "social_albums"), "gphotos"), "albums"))) {
                for (JsonObject photo : Json.objs(photos(Json.arr(album, "photos"), "gphotos", Json.str(album, "id")))) {
                    String id = Json.str(photo, "source_id");
                    JsonArray picked = session.getAsJsonArray("picked");
                    if (query != null && query.equals("pick=" + id) && Json.find(picked, "source_id", id) == null) {
                        picked.add(photo);
                    }
                    html.append("<a href=\"?pick=").append(id).append("\"><img src=\"").append(Json.str(photo, "image_url"))
                            .append("\"></a>").append(Json.find(picked, "source_id", id) != null ? " ✓" : "").append("<br>");
                }
            }
            return html.append("</body></html>").toString();
        }
    }
}
