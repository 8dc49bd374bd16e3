// Part of the backend stand-in (BackendServer): the customer's products and album collaborators.
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer's products (albums, magnets, pictures, ornaments): creation from photos, paged
 * lists of own and shared ones, detail, clone, delete, and album collaborators.
 */
final class ProductsApi {

    private static final String[] DEFAULT_NAMES = {"album", "Mi Pixyalbum", "magnet", "Mis Pixyimanes", "picture", "Mis Pixycuadros",
            "ornament", "Mis Pixyesferas"};

    /** One product: its JSON as the detail endpoint answers it, its owner and its collaborators. */
    static final class Product {
        final String id;
        final String type;
        final String owner;
        final JsonObject json;
        final JsonArray collaborators = new JsonArray();
        final String created = Json.now("dd-MM-yyyy");

        Product(String id, String type, String owner, JsonObject json) {
            this.id = id;
            this.type = type;
            this.owner = owner;
            this.json = json;
            json.addProperty("id", id);
        }

        /** "owner", the collaborator's role, or null when the customer can't see it. */
        String role(Customer me) {
            if (owner.equals(me.uid)) {
                return "owner";
            }
            JsonObject collaborator = Json.find(collaborators, "email", Json.str(me.profile, "email"));
            return collaborator != null ? Json.str(collaborator, "role") : null;
        }
    }

    private ProductsApi() {
    }

    static void register(BackendServer s) {
        s.route("v3/customer/product/create/", ProductsApi::create);
        s.route("v5/customer/products/", r -> page(r, true));
        s.route("customer/albums/collab/", r -> page(r, false));
        s.route("v4/customer/product/", r -> {
            Product product = product(r, r.str("product_id"), false);
            if (r.str("product_type") != null && !product.type.equals(r.str("product_type"))) {
                throw new Fail("No encontramos el producto.");
            }
            return detail(product, r.me);
        });
        s.route("v3/customer/product/configurations/", r -> "album".equals(r.str("product_type")) ? s.section("album_configurations")
                : Json.arr(Json.o(s.catalog, "product_configurations"), r.str("product_type")));
        s.route("v3/customer/product/delete/", r -> {
            Product product = product(r, r.str("product_id"), false);
            if (product.owner.equals(r.me.uid)) {
                s.products.remove(product.id);
            } else {
                product.collaborators.remove(Json.find(product.collaborators, "email", Json.str(r.me.profile, "email")));
            }
            return CustomerApi.message("Producto eliminado");
        });
        s.route("v3/customer/product/clone/", r -> {
            Product product = product(r, r.str("product_id"), false);
            JsonObject copy = product.json.deepCopy();
            copy.addProperty("name", Json.str(copy, "name") + " (copia)");
            for (JsonObject page : Json.objs(Json.arr(copy, "pages"))) {
                page.addProperty("id", s.nextId("g"));
                reId(s, Json.arr(page, "photos"));
            }
            reId(s, Json.arr(copy, "photos"));
            Product clone = new Product(s.nextId(product.type.substring(0, 1)), product.type, r.me.uid, copy);
            s.products.put(clone.id, clone);
            return CustomerApi.message("Producto duplicado");
        });
        s.route("customer/album/collab/list/", ProductsApi::collaborators);
        s.route("customer/album/collab/add/", ProductsApi::addCollaborator);
        s.route("customer/album/collab/edit/", r -> {
            collaborator(r).addProperty("role", role(r.str("role")));
            return CustomerApi.message("Colaborador actualizado");
        });
        s.route("customer/album/collab/delete/", r -> {
            JsonObject collaborator = collaborator(r);
            product(r, r.str("album_id"), false).collaborators.remove(collaborator);
            return CustomerApi.message("Colaborador eliminado");
        });
        AlbumsApi.register(s);
    }

    /** The product if this customer may see it (or change it, when write is set). */
    static Product product(Req r, String id, boolean write) {
        Product product = id != null ? r.server.products.get(id) : null;
        String role = product != null ? product.role(r.me) : null;
        if (role == null) {
            throw new Fail("No encontramos el producto.");
        } else if (write && "reader".equals(role)) {
            throw new Fail("Solo puedes ver este álbum y agregarlo a tu carrito.");
        }
        return product;
    }

    static JsonObject detail(Product product, Customer me) {
        JsonObject detail = product.json.deepCopy();
        if ("album".equals(product.type)) {
            detail.addProperty("customer_role", product.role(me));
        }
        return detail;
    }

    private static void reId(BackendServer s, JsonArray photos) {
        for (JsonObject photo : Json.objs(photos)) {
            photo.addProperty("id", s.nextId("f"));
        }
    }

    /** A photo as the product keeps it: a new id, the index, and text keys never null. */
    static JsonObject photo(BackendServer s, JsonObject sent, int index) {
        JsonObject photo = sent.deepCopy();
        photo.addProperty("id", s.nextId("f"));
        photo.addProperty("index", index);
        photo.addProperty("print_url", Json.str(photo, "print_url", Json.str(photo, "image_url", "")));
        for (String key : new String[]{"image_url", "title", "date", "source", "source_id"}) {
            photo.addProperty(key, Json.str(photo, key, ""));
        }
        return photo;
    }

    // region Configurations and covers

    /** AlbumConfigurationModel of the chosen ids: the size, with the chosen cover and page count as its configurations. */
    static JsonObject albumConfiguration(BackendServer s, JsonArray ids) {
        JsonObject size = null;
        JsonArray options = new JsonArray();
        for (JsonObject configuration : Json.objs(CartApi.resolve(s, "album", ids))) {
            if ("size".equals(Json.str(configuration, "type"))) {
                size = configuration.deepCopy();
            } else {
                options.add(configuration);
            }
        }
        if (size == null || options.size() != 2) {
            throw new Fail("Elige el tamaño, la pasta y el número de páginas del álbum.");
        }
        size.add("configurations", options);
        return size;
    }

    /** OrnamentProjectConfigurationModel of the chosen ids: the first one with the others as its configurations. */
    static JsonObject ornamentConfiguration(BackendServer s, JsonArray ids) {
        JsonArray list = CartApi.resolve(s, "ornament", ids);
        if (list.size() == 0) {
            throw new Fail("La configuración del producto no es válida.");
        }
        JsonObject root = list.get(0).getAsJsonObject().deepCopy();
        list.remove(0);
        root.add("configurations", list);
        return root;
    }

    /** CoverModel: the cover photos, the predesign or mask cover data ("" ids when none), its price and template. */
    static JsonObject coverJson(BackendServer s, String predesignId, String maskId, JsonArray photos, String template) {
        JsonObject predesign = CartApi.cover(s, "predesign_categories", predesignId);
        JsonObject mask = CartApi.cover(s, "mask_categories", maskId);
        JsonObject blank = Json.obj("id", "", "template", "", "thumbnail_url", "", "thumbnail_square_url", "");
        JsonArray coverPhotos = new JsonArray();
        for (JsonObject photo : Json.objs(photos)) {
            coverPhotos.add(photo(s, photo, Json.integer(photo, "index", 0)));
        }
        return Json.obj("photos", predesign != null ? new JsonArray() : coverPhotos, "predesign_data", predesign != null ? predesign : blank,
                "mask_data", mask != null ? mask : blank.deepCopy(), "price", predesign != null ? Json.str(predesign, "price", "0") : "0",
                "template", template != null ? template : "");
    }

    /** Recomputes a product's price from its configurations and photos. */
    static void reprice(BackendServer s, Product product) {
        JsonObject json = product.json;
        JsonArray ids = new JsonArray();
        JsonElement configurations = json.get("configurations");
        if (configurations.isJsonObject()) {
            ids.add(configurations.getAsJsonObject().get("id"));
            ids.addAll(Json.arr(configurations.getAsJsonObject(), "configurations"));
        } else {
            ids = configurations.getAsJsonArray();
        }
        double price = CartApi.price(s, product.type, ids, Json.arr(json, "photos").size());
        if ("album".equals(product.type)) {
            price += Json.num(Json.o(json, "cover"), "price");
        }
        json.addProperty("price", price);
    }

    // endregion

    private static JsonElement create(Req r) {
        BackendServer s = r.server;
        String type = r.str("product_type");
        JsonArray sent = Json.arr(r.body, "data");
        if (sent.size() == 0) {
            throw new Fail("Elige al menos una foto.");
        }
        JsonArray photos = new JsonArray();
        for (JsonObject photo : Json.objs(sent)) {
            photos.add(photo(s, photo, photos.size()));
        }
        String name = null;
        for (int i = 0; i < DEFAULT_NAMES.length; i += 2) {
            name = DEFAULT_NAMES[i].equals(type) ? DEFAULT_NAMES[i + 1] : name;
        }
        if (name == null) {
            throw new Fail("Ese tipo de producto no existe.");
        }
        JsonObject json = Json.obj("name", r.str("product_title") != null ? r.str("product_title") : name, "photos", photos, "quantity", 1);
        JsonArray configurations = Json.arr(r.body, "configurations");
        if ("album".equals(type)) {
            // One photo per page, in the template chosen for the album's pages.
            String template = r.str("pages_template") != null ? r.str("pages_template") : "border";
            JsonArray pages = new JsonArray();
            for (JsonObject photo : Json.objs(photos)) {
                int index = pages.size();
                photo.addProperty("index", 0);
                pages.add(Json.obj("id", s.nextId("g"), "index", index, "photos", Json.el(List.of(photo)), "template", template,
                        "title", "", "date", Json.str(photo, "date", "")));
            }
            json.remove("quantity");
            json.add("photos", new JsonArray());
            json.add("pages", pages);
            json.add("cover", coverJson(s, null, null, new JsonArray(), "border"));
            json.addProperty("print_dates", !Json.has(r.body, "print_dates") || r.body.get("print_dates").getAsBoolean());
            json.addProperty("pages_template", template);
            json.add("configurations", albumConfiguration(s, configurations));
        } else if ("ornament".equals(type)) {
            json.add("configurations", configurations.size() > 0 ? ornamentConfiguration(s, configurations)
                    : Json.arr(Json.o(s.catalog, "product_configurations"), "ornament").get(0).deepCopy());
        } else if ("picture".equals(type) && configurations.size() == 0) {
            json.add("configurations", sizeFor(s, photos.size()));
        } else {
            json.add("configurations", configurations.size() > 0 ? CartApi.resolve(s, type, configurations)
                    : Json.arr(Json.o(s.catalog, "product_configurations"), type).deepCopy());
        }
        Product product = new Product(s.nextId(type.substring(0, 1)), type, r.me.uid, json);
        reprice(s, product);
        s.products.put(product.id, product);
        return Json.obj("id", product.id);
    }

    /** The pictures' size for a number of photos: 1 or 2 exactly, 3 or more from the first size that covers 3. */
    static JsonArray sizeFor(BackendServer s, int photos) {
        JsonArray list = new JsonArray();
        for (JsonObject configuration : Json.objs(Json.arr(Json.o(s.catalog, "product_configurations"), "picture"))) {
            double standard = Json.num(configuration, "items_for_standard_cost");
            if (list.size() == 0 && "size".equals(Json.str(configuration, "type")) && (photos >= 3 ? standard >= 3 : standard == photos)) {
                list.add(configuration);
            }
        }
        return list;
    }

    /** One page of the customer's own products (or of those shared with them), newest first. */
    private static JsonElement page(Req r, boolean own) {
        List<Product> list = new ArrayList<>();
        for (Product product : r.server.products.values()) {
            String role = product.role(r.me);
            if (role != null && own == "owner".equals(role)) {
                list.add(0, product);
            }
        }
        int size = Json.integer(Json.o(r.server.catalog, "settings"), "products_page_size", 10);
        int page = Math.max(1, Json.integer(r.body, "page", 1));
        JsonArray products = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            products.add(summary(list.get(i)));
        }
        return Json.obj("products", products, "page_number", page, "next_page", page * size < list.size() ? page + 1 : 0);
    }

    /** ProductItemModel of a product, as the project lists show it. */
    private static JsonObject summary(Product product) {
        JsonObject json = product.json;
        JsonArray photos = Json.arr(json, "photos");
        String coverUrl = photos.size() > 0 ? Json.str(photos.get(0).getAsJsonObject(), "image_url") : "";
        String configurations = "";
        int count = photos.size();
        JsonObject summary = Json.obj("id", product.id, "name", json.get("name"), "date", product.created, "product_type", product.type,
                "migrating", false, "has_predesign_cover", false);
        if ("album".equals(product.type)) {
            JsonArray pages = Json.arr(json, "pages");
            JsonObject cover = Json.o(json, "cover");
            JsonObject size = Json.o(json, "configurations");
            JsonArray options = Json.arr(size, "configurations");
            configurations = Json.str(size, "title") + "/Pasta " + Json.str(Json.find(options, "type", "cover"), "description")
                    + "/" + Json.str(Json.find(options, "type", "page"), "description") + " fotos";
            count = pages.size();
            JsonArray firstPhotos = pages.size() > 0 ? Json.arr(pages.get(0).getAsJsonObject(), "photos") : new JsonArray();
            coverUrl = firstPhotos.size() > 0 ? Json.str(firstPhotos.get(0).getAsJsonObject(), "image_url") : "";
            boolean predesign = !Json.str(Json.o(cover, "predesign_data"), "id", "").isEmpty();
            boolean mask = !Json.str(Json.o(cover, "mask_data"), "id", "").isEmpty();
            summary.addProperty("has_predesign_cover", predesign);
            summary.add("album_data", Json.obj("photos", Json.arr(cover, "photos"), "cover_type", mask ? "mask" : predesign ? "predesign" : "photo",
                    "thumbnail_square_url", Json.str(Json.o(cover, mask ? "mask_data" : "predesign_data"), "thumbnail_square_url", ""),
                    "mask_template", Json.str(Json.o(cover, "mask_data"), "template", ""), "collaborator_count", product.collaborators.size(),
                    "cover_template", Json.str(cover, "template", ""), "print_dates", json.get("print_dates")));
        } else if ("picture".equals(product.type)) {
            configurations = "Sin marco";
            for (JsonObject option : Json.objs(Json.arr(json, "configurations"))) {
                configurations = "frame".equals(Json.str(option, "type")) ? Json.str(option, "title") : configurations;
            }
        }
        summary.addProperty("configurations", configurations);
        summary.addProperty("images_count", String.valueOf(count));
        summary.addProperty("cover_url", coverUrl);
        return summary;
    }

    // region Collaborators

    private static String role(String role) {
        if (!"writer".equals(role) && !"reader".equals(role)) {
            throw new Fail("Elige si será editor o lector.");
        }
        return role;
    }

    /** The album's owner first, then its collaborators. */
    private static JsonElement collaborators(Req r) {
        Product album = product(r, r.str("album_id"), false);
        Customer owner = r.server.customers.get(album.owner);
        JsonArray list = new JsonArray();
        list.add(Json.obj("id", owner.uid, "name", owner.name(), "email", owner.profile.get("email"), "role", "owner",
                "profile_image", owner.profile.get("profile_image")));
        for (JsonObject collaborator : Json.objs(album.collaborators)) {
            Customer customer = r.server.customerByEmail(Json.str(collaborator, "email"));
            JsonObject entry = collaborator.deepCopy();
            if (customer != null) {
                entry.addProperty("name", customer.name());
                entry.add("profile_image", customer.profile.get("profile_image"));
            }
            list.add(entry);
        }
        return list;
    }

    private static JsonElement addCollaborator(Req r) {
        Product album = product(r, r.str("album_id"), false);
        String email = r.str("email") != null ? r.str("email").trim() : "";
        Customer owner = r.server.customers.get(album.owner);
        if (!album.owner.equals(r.me.uid)) {
            throw new Fail("Solo el dueño del álbum puede invitar colaboradores.");
        } else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Fail("Escribe un correo electrónico válido.");
        } else if (email.equalsIgnoreCase(Json.str(owner.profile, "email")) || Json.find(album.collaborators, "email", email) != null) {
            throw new Fail("Esa persona ya colabora en este álbum.");
        }
        Customer customer = r.server.customerByEmail(email);
        album.collaborators.add(Json.obj("id", customer != null ? customer.uid : r.server.nextId("u"), "name", email.split("@")[0],
                "email", email, "role", role(r.str("role")), "profile_image", ""));
        return CustomerApi.message("Invitamos a " + email + " a colaborar");
    }

    /** The collaborator the request names; the owner may change anyone, a collaborator only themself. */
    private static JsonObject collaborator(Req r) {
        Product album = product(r, r.str("album_id"), false);
        JsonObject collaborator = Json.find(album.collaborators, "id", r.str("collaborator_id"));
        if (collaborator == null) {
            throw new Fail("Esa persona ya no colabora en este álbum.");
        } else if (!album.owner.equals(r.me.uid) && !Json.str(collaborator, "email").equalsIgnoreCase(Json.str(r.me.profile, "email"))) {
            throw new Fail("Solo el dueño del álbum puede cambiar a sus colaboradores.");
        }
        return collaborator;
    }

    // endregion
}
