// Part of the backend stand-in (BackendServer): helpers over Gson's JSON tree.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Small helpers over Gson's tree: building objects and reading keys that may be absent or null. */
final class Json {

    private Json() {
    }

    /** Builds an object from key, value pairs; values are strings, numbers, booleans, collections or trees. */
    static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.add((String) pairs[i], el(pairs[i + 1]));
        }
        return object;
    }

    static JsonElement el(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        } else if (value instanceof JsonElement) {
            return (JsonElement) value;
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        } else if (value instanceof Collection) {
            JsonArray array = new JsonArray();
            for (Object item : (Collection<?>) value) {
                array.add(el(item));
            }
            return array;
        }
        return new JsonPrimitive(value.toString());
    }

    static boolean has(JsonObject object, String key) {
        return object != null && object.has(key) && !object.get(key).isJsonNull();
    }

    /** The key's value as text (numbers too), or null. */
    static String str(JsonObject object, String key) {
        return has(object, key) && object.get(key).isJsonPrimitive() ? object.get(key).getAsString() : null;
    }

    static String str(JsonObject object, String key, String fallback) {
        String value = str(object, key);
        return value != null ? value : fallback;
    }

    /** The key's value as a number; numeric strings such as "399.00" count, anything else is 0. */
    static double num(JsonObject object, String key) {
        return has(object, key) ? num(object.get(key)) : 0;
    }

    static double num(JsonElement element) {
        try {
            return element.getAsDouble();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static int integer(JsonObject object, String key, int fallback) {
        return has(object, key) ? (int) num(object, key) : fallback;
    }

    static JsonArray arr(JsonObject object, String key) {
        return has(object, key) && object.get(key).isJsonArray() ? object.getAsJsonArray(key) : new JsonArray();
    }

    static JsonObject o(JsonObject object, String key) {
        return has(object, key) && object.get(key).isJsonObject() ? object.getAsJsonObject(key) : null;
    }

    /** The objects of an array, skipping anything else. */
    static List<JsonObject> objs(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : array) {
            if (element.isJsonObject()) {
                list.add(element.getAsJsonObject());
            }
        }
        return list;
    }

    /** The first object of the array whose key has the given text, or null. */
    static JsonObject find(JsonArray array, String key, String value) {
        for (JsonObject object : objs(array)) {
            if (value != null && value.equalsIgnoreCase(str(object, key))) {
                return object;
            }
        }
        return null;
    }

    /** An id sent either as a plain value or as an object with an "id" key. */
    static String id(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.isJsonObject() ? str(element.getAsJsonObject(), "id") : element.getAsString();
    }

    static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern, new Locale("es", "MX")).format(new Date());
    }
}
