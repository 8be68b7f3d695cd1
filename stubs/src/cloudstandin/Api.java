/*
 * Part of the cloud stand-in (see CloudStandIn): the request and reply of one /client/<name> call,
 * and small JSON helpers. Field names are the app's JSON names (Gson: the Java field names).
 */
package cloudstandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Api {
    private Api() {
    }

    interface Handler {
        Reply handle(Call c) throws Exception;
    }

    /** One request: its name, lower-cased decoded headers, cloudInfo, data and uploaded files. */
    static final class Call {
        final String name;
        final Map<String, String> headers = new HashMap<>();
        final List<Upload> files = new ArrayList<>();
        JsonObject info = new JsonObject();
        JsonElement data;
        Store.Session session;

        Call(String name) {
            this.name = name;
        }

        String header(String key) {
            String v = headers.get(key.toLowerCase());
            return v == null ? "" : v;
        }

        JsonObject dataObject() {
            return data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
        }

        JsonArray dataArray() {
            return data != null && data.isJsonArray() ? data.getAsJsonArray() : new JsonArray();
        }

        String dataString() {
            return data != null && data.isJsonPrimitive() ? data.getAsString() : "";
        }

        List<String> dataStrings() {
            List<String> out = new ArrayList<>();
            for (JsonElement e : dataArray()) {
                out.add(e.isJsonPrimitive() ? e.getAsString() : "");
            }
            return out;
        }

        /** The object of a data field such as "programModel", or an empty object. */
        JsonObject part(String key) {
            JsonObject d = dataObject();
            return d.has(key) && d.get(key).isJsonObject() ? d.getAsJsonObject(key) : new JsonObject();
        }
    }

    /** One uploaded file of a multipart body, in the order sent. */
    static final class Upload {
        final String name;
        final byte[] data;

        Upload(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    static final class Reply {
        final boolean ok;
        final JsonElement body;

        private Reply(boolean ok, JsonElement body) {
            this.ok = ok;
            this.body = body;
        }
    }

    static Reply ok(JsonElement body) {
        return new Reply(true, body == null ? JsonNull.INSTANCE : body);
    }

    /** Success where the caller reads only the header. */
    static Reply done() {
        return new Reply(true, new JsonPrimitive(true));
    }

    static Reply error(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return new Reply(false, o);
    }

    // ---- JSON helpers ----

    static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsLong();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "true".equals(e.getAsString()));
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static void put(JsonObject o, String key, Object v) {
        if (v == null) o.add(key, JsonNull.INSTANCE);
        else if (v instanceof JsonElement) o.add(key, (JsonElement) v);
        else if (v instanceof Number) o.addProperty(key, (Number) v);
        else if (v instanceof Boolean) o.addProperty(key, (Boolean) v);
        else o.addProperty(key, v.toString());
    }

    /** Copies every field of src over dst. */
    static JsonObject merge(JsonObject dst, JsonObject src) {
        for (Map.Entry<String, JsonElement> e : src.entrySet()) {
            dst.add(e.getKey(), e.getValue().deepCopy());
        }
        return dst;
    }

    static JsonArray array(Iterable<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o.deepCopy());
        return a;
    }

    static JsonArray strings(Iterable<String> items) {
        JsonArray a = new JsonArray();
        for (String s : items) a.add(s);
        return a;
    }

    static JsonObject parseObject(String json) {
        try {
            JsonElement e = JsonParser.parseString(json);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException ex) {
            return new JsonObject();
        }
    }
}
