// Part of the backend stand-in (BackendServer): album and project editing endpoints.
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.ProductsApi.Product;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/** Editing endpoints: an album's pages, photos, cover and settings, and the magnets, ornaments and pictures projects. */
final class AlbumsApi {

    /** Product type and the key that names its project in the requests. */
    private static final String[] PROJECTS = {"magnet", "magnet_project_id", "ornament", "ornament_project_id", "picture", "picture_project_id"};

    private AlbumsApi() {
    }

    static void register(BackendServer s) {
        s.route("v3/customer/album/cover/", r -> {
            Product album = album(r);
            album.json.add("cover", ProductsApi.coverJson(s, r.str("predesign_cover_id"), r.str("mask_cover_id"),
                    Json.arr(r.body, "photos"), r.str("template")));
            ProductsApi.reprice(s, album);
            return album.json.get("cover");
        });
        s.route("customer/album/page/update/", r -> {
            JsonObject page = page(album(r), r.str("page_id"));
            for (String key : new String[]{"title", "date", "template"}) {
                if (Json.has(r.body, key)) {
                    page.add(key, r.body.get(key));
                }
            }
            return page;
        });
        s.route("v2/customer/album/photo/update/", AlbumsApi::updatePhoto);
        s.route("v2/customer/album/settings/", AlbumsApi::settings);
        s.route("customer/album/pages/add/", r -> addPhotos(r, null));
        s.route("customer/album/photos/add/", r -> addPhotos(r, r.str("page_id")));
        s.route("customer/album/pages/delete/", r -> {
            Product album = album(r);
            JsonArray pages = Json.arr(album.json, "pages");
            for (JsonElement id : Json.arr(r.body, "pages_ids")) {
                pages.remove(page(album, id.getAsString()));
            }
            for (int i = 0; i < pages.size(); i++) {
                pages.get(i).getAsJsonObject().addProperty("index", i);
            }
            return CustomerApi.message("Páginas eliminadas");
        });
        s.route("customer/album/photos/delete/", r -> {
            JsonArray photos = Json.arr(page(album(r), r.str("page_id")), "photos");
            for (JsonElement id : Json.arr(r.body, "photos_ids")) {
                photos.remove(Json.find(photos, "id", id.getAsString()));
            }
            return CustomerApi.message("Fotos eliminadas");
        });
        s.route("customer/album/pages/reorder/", r -> {
            Product album = album(r);
            reorder(Json.arr(album.json, "pages"), Json.arr(r.body, "pages"), "Esa página ya no existe.");
            return CustomerApi.message("Páginas reordenadas");
        });
        // The app sends no album id here: the page is looked up among the customer's albums.
        s.route("customer/album/photos/reorder/", r -> {
            for (Product product : s.products.values()) {
                JsonObject page = Json.find(Json.arr(product.json, "pages"), "id", r.str("page_id"));
                if (page != null && product.role(r.me) != null) {
                    ProductsApi.product(r, product.id, true);
                    reorder(Json.arr(page, "photos"), Json.arr(r.body, "photos"), "Esa foto ya no existe.");
                    return CustomerApi.message("Fotos reordenadas");
                }
            }
            throw new Fail("Esa página ya no existe.");
        });
        for (int i = 0; i < PROJECTS.length; i += 2) {
            String type = PROJECTS[i];
            String key = PROJECTS[i + 1];
            s.route("v3/customer/" + type + "/settings/", r -> projectSettings(r, project(r, type, key)));
            s.route("v3/customer/" + type + "/photos/add/", r -> {
                Product project = project(r, type, key);
                JsonArray photos = Json.arr(project.json, "photos");
                JsonArray added = new JsonArray();
                for (JsonObject photo : Json.objs(Json.arr(r.body, "photos"))) {
                    added.add(ProductsApi.photo(s, photo, photos.size() + added.size()));
                }
                photos.addAll(added);
                ProductsApi.reprice(s, project);
                return added;
            });
            s.route("v3/customer/" + type + "/photos/delete/", r -> {
                Product project = project(r, type, key);
                JsonArray photos = Json.arr(project.json, "photos");
                for (JsonElement id : Json.arr(r.body, "photos_ids")) {
                    photos.remove(photo(photos, id.getAsString()));
                }
                for (int index = 0; index < photos.size(); index++) {
                    photos.get(index).getAsJsonObject().addProperty("index", index);
                }
                ProductsApi.reprice(s, project);
                return CustomerApi.message("Fotos eliminadas");
            });
            s.route("v3/customer/" + type + "/photos/update/", r -> {
                JsonObject photo = photo(Json.arr(project(r, type, key).json, "photos"), r.str("photo_id"));
                setPhoto(photo, r.body);
                return photo;
            });
        }
    }

    private static Product album(Req r) {
        Product album = ProductsApi.product(r, r.str("album_id"), true);
        if (!"album".equals(album.type)) {
            throw new Fail("No encontramos el álbum.");
        }
        return album;
    }

    private static Product project(Req r, String type, String key) {
        Product project = ProductsApi.product(r, r.str(key), true);
        if (!type.equals(project.type)) {
            throw new Fail("No encontramos el proyecto.");
        }
        return project;
    }

    private static JsonObject page(Product album, String id) {
        JsonObject page = Json.find(Json.arr(album.json, "pages"), "id", id);
        if (page == null) {
            throw new Fail("Esa página ya no existe.");
        }
        return page;
    }

    private static JsonObject photo(JsonArray photos, String id) {
        JsonObject photo = Json.find(photos, "id", id);
        if (photo == null) {
            throw new Fail("Esa foto ya no existe.");
        }
        return photo;
    }

    /** Copies the non-null image, size, caption, date and index of a request onto a photo. */
    private static void setPhoto(JsonObject photo, JsonObject body) {
        for (String key : new String[]{"image_url", "width", "height", "title", "date", "index"}) {
            if (Json.has(body, key)) {
                photo.add(key, key.equals("width") || key.equals("height") ? Json.el((int) Json.num(body, key)) : body.get(key));
            }
        }
        if (Json.has(body, "image_url")) {
            photo.add("print_url", body.get("image_url"));
        }
    }

    /** New pages, one per photo at the photo's index, or new photos in one page. Answers the photos created. */
    private static JsonElement addPhotos(Req r, String pageId) {
        Product album = album(r);
        JsonArray pages = Json.arr(album.json, "pages");
        JsonArray added = new JsonArray();
        for (JsonObject sent : Json.objs(Json.arr(r.body, "photos"))) {
            JsonObject photo = ProductsApi.photo(r.server, sent, Json.integer(sent, "index", pages.size()));
            if (pageId != null) {
                Json.arr(page(album, pageId), "photos").add(photo);
            } else {
                pages.add(Json.obj("id", r.server.nextId("g"), "index", photo.get("index"), "photos", Json.el(List.of(photo)),
                        "template", Json.str(album.json, "pages_template", "border"), "title", "", "date", photo.get("date")));
                photo.addProperty("index", 0);
            }
            added.add(photo);
        }
        sort(pageId != null ? Json.arr(page(album, pageId), "photos") : pages);
        return added;
    }

    private static JsonElement updatePhoto(Req r) {
        Product album = album(r);
        for (JsonObject page : Json.objs(Json.arr(album.json, "pages"))) {
            JsonObject photo = Json.find(Json.arr(page, "photos"), "id", r.str("photo_id"));
            if (photo != null) {
                JsonObject target = r.str("page_id") != null ? page(album, r.str("page_id")) : page;
                if (target != page) {
                    Json.arr(page, "photos").remove(photo);
                    Json.arr(target, "photos").add(photo);
                }
                setPhoto(photo, r.body);
                sort(Json.arr(target, "photos"));
                return photo;
            }
        }
        throw new Fail("Esa foto ya no existe.");
    }

    private static JsonElement settings(Req r) {
        Product album = album(r);
        JsonObject json = album.json;
        if (Json.has(r.body, "title")) {
            json.add("name", r.body.get("title"));
        }
        if (Json.has(r.body, "print_dates")) {
            json.add("print_dates", r.body.get("print_dates"));
        }
        if (Json.has(r.body, "pages_template")) {
            json.add("pages_template", r.body.get("pages_template"));
            for (JsonObject page : Json.objs(Json.arr(json, "pages"))) {
                page.add("template", r.body.get("pages_template"));
            }
        }
        if (Json.has(r.body, "configurations")) {
            json.add("configurations", ProductsApi.albumConfiguration(r.server, Json.arr(r.body, "configurations")));
        }
        ProductsApi.reprice(r.server, album);
        return Json.obj("message", "Álbum actualizado", "result", ProductsApi.detail(album, r.me));
    }

    private static JsonElement projectSettings(Req r, Product project) {
        if (Json.has(r.body, "title")) {
            project.json.add("name", r.body.get("title"));
        }
        if (Json.has(r.body, "configurations")) {
            JsonArray ids = Json.arr(r.body, "configurations");
            project.json.add("configurations", "ornament".equals(project.type) ? ProductsApi.ornamentConfiguration(r.server, ids)
                    : CartApi.resolve(r.server, project.type, ids));
        }
        ProductsApi.reprice(r.server, project);
        return Json.obj("message", "Proyecto actualizado", "result", ProductsApi.detail(project, r.me));
    }

    /** Sets the indexes a request sends ({id, index}, the index maybe as text) and sorts the list by them. */
    private static void reorder(JsonArray list, JsonArray indexes, String missing) {
        for (JsonObject entry : Json.objs(indexes)) {
            JsonObject item = Json.find(list, "id", Json.str(entry, "id"));
            if (item == null) {
                throw new Fail(missing);
            }
            item.addProperty("index", Json.integer(entry, "index", 0));
        }
        sort(list);
    }

    private static void sort(JsonArray list) {
        List<JsonObject> sorted = Json.objs(list);
        sorted.sort((a, b) -> Integer.compare(Json.integer(a, "index", 0), Json.integer(b, "index", 0)));
        while (list.size() > 0) {
            list.remove(0);
        }
        sorted.forEach(list::add);
    }
}
