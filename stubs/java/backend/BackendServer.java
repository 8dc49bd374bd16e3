package backend;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's REST backend, which can't be had: a JDK HttpServer on localhost that
 * answers every POST endpoint of services/interfaces as {"success", "message", "data"}, over
 * in-memory state per customer (the one whose ID token the body's "token" carries). The catalogue
 * comes from stubs/backend-data.json (system property pixyalbum.backend.data). GET /files/<name>
 * serves the catalogue's images from stubs/files, and GET /files/<bucket>/<key> the photos the S3
 * stand-in uploaded to its folder (system property pixyalbum.s3.dir, by default pixyalbum-s3 in
 * java.io.tmpdir); GET /picker/<session> is the Google Photos picker page.
 */
public final class BackendServer {

    private static BackendServer running;

    final HttpServer http;
    final String url;
    final JsonObject catalog;
    final Map<String, Customer> customers = new HashMap<>();
    final Map<String, ProductsApi.Product> products = new LinkedHashMap<>();
    /** Global state that is not one customer's: gift codes used, PayPal orders, picker sessions. */
    final Map<String, String> usedGiftCodes = new HashMap<>();
    final Map<String, JsonObject> payPalOrders = new HashMap<>();
    final Map<String, JsonObject> pickerSessions = new HashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private final File filesDir;
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private int sequence = 1000;

    /** One endpoint: returns the answer's data, or throws Fail for an answer with success false. */
    interface Handler {
        JsonElement handle(Req request);
    }

    /** An answer with success false and this Spanish message. */
    static final class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    /** One call: its JSON body, the signed-in user whose ID token it carries, and that user's customer. */
    static final class Req {
        final BackendServer server;
        final JsonObject body;
        final FirebaseUser user;
        final Customer me;

        Req(BackendServer server, JsonObject body, FirebaseUser user, Customer me) {
            this.server = server;
            this.body = body;
            this.user = user;
            this.me = me;
        }

        String str(String key) {
            return Json.str(body, key);
        }

        /** The "data" object of a DataRequestModel body. */
        JsonObject data() {
            JsonObject data = Json.o(body, "data");
            return data != null ? data : new JsonObject();
        }
    }

    private BackendServer() throws IOException {
        File data = new File(System.getProperty("pixyalbum.backend.data", "stubs/backend-data.json"));
        this.filesDir = new File(data.getAbsoluteFile().getParentFile(), "files");
        this.http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        this.url = "http://localhost:" + http.getAddress().getPort() + "/";
        // Catalogue image paths "/files/x.png" become URLs of this server.
        String text = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8).replace("\"/files/", "\"" + url + "files/");
        this.catalog = JsonParser.parseString(text).getAsJsonObject();
        CustomerApi.register(this);
        CartApi.register(this);
        CatalogApi.register(this);
        ProductsApi.register(this);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
    }

    /**
     * Starts the server once per class loader (later calls return the running one) on a free
     * localhost port, and sets pixyalbum.api.url to its URL.
     */
    public static synchronized BackendServer start() {
        if (running == null) {
            try {
                running = new BackendServer();
            } catch (IOException e) {
                throw new IllegalStateException("No se pudo iniciar el servidor", e);
            }
            running.http.start();
        }
        System.setProperty("pixyalbum.api.url", running.url);
        return running;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The warehouse's part, which the stand-in has no process for: marks an order shipped with the
     * carrier and its tracking number, as the order detail then shows them.
     */
    public synchronized void shipOrder(String orderId, String shippingCompany, String trackingNumber) {
        for (Customer customer : customers.values()) {
            JsonObject order = Json.find(customer.orders, "id", orderId);
            if (order != null) {
                order.addProperty("status", "shipped");
                Json.o(order, "shipping_info").addProperty("shipping_company", shippingCompany);
                Json.o(order, "shipping_info").addProperty("tracking_number", trackingNumber);
            }
        }
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    synchronized String nextId(String prefix) {
        return prefix + (++sequence);
    }

    /** The customer with this e-mail, if the server has seen one. */
    Customer customerByEmail(String email) {
        for (Customer customer : customers.values()) {
            if (email != null && email.equalsIgnoreCase(Json.str(customer.profile, "email"))) {
                return customer;
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
            } else if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/picker/")) {
                String html = CatalogApi.pickerPage(this, path.substring("/picker/".length()), exchange.getRequestURI().getQuery());
                send(exchange, html == null ? 404 : 200, "text/html; charset=utf-8", html == null ? "" : html);
            } else if (routes.containsKey(path.substring(1))) {
                JsonObject body;
                try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                    JsonElement parsed = JsonParser.parseReader(reader);
                    body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
                }
                send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer(path.substring(1), body)));
            } else {
                send(exchange, 404, "application/json; charset=utf-8", "{}");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "application/json; charset=utf-8", "{}");
        }
    }

    private JsonObject answer(String path, JsonObject body) {
        try {
            FirebaseUser user = Json.has(body, "token") ? FirebaseAuth.verifyIdToken(Json.str(body, "token")) : null;
            if (user == null) {
                throw new Fail("Tu sesión no es válida, vuelve a iniciar sesión.");
            }
            synchronized (this) {
                Customer me = customers.computeIfAbsent(user.getUid(), uid -> new Customer(this, user));
                me.sawUser(user);
                return Json.obj("success", true, "message", null, "data", routes.get(path).handle(new Req(this, body, user, me)));
            }
        } catch (Fail fail) {
            return Json.obj("success", false, "message", fail.getMessage(), "data", null);
        }
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        File file = null;
        File bucketDir = new File(System.getProperty("pixyalbum.s3.dir", new File(System.getProperty("java.io.tmpdir"), "pixyalbum-s3").getPath()));
        for (File dir : new File[]{filesDir, bucketDir}) {
            File candidate = new File(dir, name);
            if (file == null && candidate.isFile()
                    && candidate.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                file = candidate;
            }
        }
        if (file == null) {
            send(exchange, 404, "text/plain", "");
            return;
        }
        String lower = name.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        exchange.getResponseHeaders().add("Content-Type", type);
        byte[] bytes = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The catalogue's section as an array (empty when absent). */
    JsonArray section(String name) {
        return Json.arr(catalog, name);
    }
}
