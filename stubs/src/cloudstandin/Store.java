/*
 * Part of the cloud stand-in (see CloudStandIn): the in-memory store of what the app sends, the
 * sessions, the kept files, and the paging, filtering and device selection the lists share.
 */
package cloudstandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Stream;

import static cloudstandin.Api.bool;
import static cloudstandin.Api.num;
import static cloudstandin.Api.obj;
import static cloudstandin.Api.str;

final class Store {
    /** Calls that need no session: sign-in, registration, codes and password reset. */
    static final Set<String> OPEN = new HashSet<>(Arrays.asList(
            "loginPhone", "loginSubPhone", "loginEmail", "loginSubEmail", "loginFast",
            "sendPhoneCode", "sendEmailCode", "registerPhone", "registerEmail",
            "confirmPhoneByPwd", "confirmEmailByPwd", "updatePwdByPhone", "updatePwdByEmail"));

    static final class Session {
        String tokenID;
        String materialTokenID;
        String userID;
        String subUserID = "";
        int userType;
    }

    final File filesRoot;
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, String> currentToken = new HashMap<>();
    final Set<String> endedTokens = new HashSet<>();
    /** Verification codes made for a phone number or e-mail address: {code, time made}. */
    final Map<String, long[]> codes = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> tables = new HashMap<>();

    /** The files shipped in stubs/files (FPGA firmware under fpga/) start out under the files root. */
    Store(File filesRoot) throws IOException {
        this.filesRoot = filesRoot;
        Path shipped = Paths.get(System.getProperty("cloudstandin.files", "stubs/files"));
        if (!Files.isDirectory(shipped)) return;
        try (Stream<Path> all = Files.walk(shipped)) {
            for (Path p : (Iterable<Path>) all::iterator) {
                Path to = filesRoot.toPath().resolve(shipped.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to);
                else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** A table of records by id, in insertion order. */
    Map<String, JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
    }

    // ---- sessions ----

    Session openSession(String userID, String subUserID, int userType) {
        Session s = new Session();
        s.tokenID = newId();
        s.materialTokenID = newId();
        s.userID = userID;
        s.subUserID = subUserID == null ? "" : subUserID;
        s.userType = userType;
        String principal = userID + "/" + s.subUserID;
        String old = currentToken.put(principal, s.tokenID);
        if (old != null) {
            sessions.remove(old);
            endedTokens.add(old);
        }
        sessions.put(s.tokenID, s);
        return s;
    }

    /** Null when the call may go on; else the ended-session reply. */
    Api.Reply checkSession(Api.Call c) {
        String token = str(c.info, "tokenID");
        c.session = sessions.get(token);
        if (c.session != null || OPEN.contains(c.name)) return null;
        if (endedTokens.contains(token)) {
            return Api.error("BEN20000009", "This account has signed in elsewhere. Please sign in again.");
        }
        return Api.error("BEN20000008", "Your session has ended. Please sign in again.");
    }

    boolean materialTokenValid(String materialToken) {
        for (Session s : sessions.values()) {
            if (s.materialTokenID.equals(materialToken)) return true;
        }
        return false;
    }

    // ---- files ----

    File file(String relPath) {
        File f = new File(filesRoot, relPath);
        try {
            if (!f.getCanonicalPath().startsWith(filesRoot.getCanonicalPath())) return null;
        } catch (IOException e) {
            return null;
        }
        return f;
    }

    void saveFile(String relPath, byte[] data) throws IOException {
        File f = file(relPath);
        f.getParentFile().mkdirs();
        // Written beside the files root, then moved in whole: a reader never sees a part-written file.
        Path part = Files.createTempFile(filesRoot.toPath(), ".upload", null);
        Files.write(part, data);
        Files.move(part, f.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    /** The file behind getMaterialStream: stream/<userid>[/<subpath>]/<materialpath>. */
    File materialFile(String userID, String subPath, String materialPath) {
        if (userID == null || materialPath == null) return null;
        String dir = "stream/" + userID + (subPath == null || subPath.isEmpty() ? "" : "/" + subPath);
        return file(dir + "/" + materialPath);
    }

    // ---- owned records, lists and pages ----

    /** The records of the caller's account (company sub-users share the company's), newest first. */
    List<JsonObject> owned(String table, Session s) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table(table).values()) {
            if (s.userID.equals(str(o, "userID"))) out.add(o);
        }
        Collections.reverse(out);
        return out;
    }

    JsonObject ownedRecord(String table, String id, Session s) {
        JsonObject o = table(table).get(id);
        return o != null && s.userID.equals(str(o, "userID")) ? o : null;
    }

    /** Stores a new record of the caller's account under a fresh id in field idField. */
    JsonObject add(String table, String idField, JsonObject record, Session s) {
        JsonObject o = record.deepCopy();
        String id = str(o, idField);
        if (id.isEmpty() || table(table).containsKey(id)) id = newId();
        o.addProperty(idField, id);
        o.addProperty("userID", s.userID);
        o.addProperty("createDate", now());
        o.addProperty("modifyDate", now());
        table(table).put(id, o);
        return o;
    }

    static List<JsonObject> filter(List<JsonObject> items, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) {
            if (p.test(o)) out.add(o);
        }
        return out;
    }

    /** A PageResult {data, totalCount, totalPage, offset, ...} from the page fields of filter. */
    static JsonObject page(List<JsonObject> items, JsonObject filter) {
        int total = items.size();
        int count = (int) num(filter, "countPerPage");
        boolean paged = bool(filter, "pageFlag") && count > 0;
        int pageNo = Math.max(1, (int) num(filter, "needPage"));
        int from = paged ? Math.min(total, (pageNo - 1) * count) : 0;
        int to = paged ? Math.min(total, from + count) : total;
        JsonArray data = Api.array(items.subList(from, to));
        return obj("data", data, "totalCount", total,
                "totalPage", paged ? (total + count - 1) / count : (total == 0 ? 0 : 1),
                "offset", to, "countPerPage", paged ? count : total, "needPage", pageNo, "pageFlag", paged);
    }

    static boolean contains(JsonObject o, String field, String part) {
        return part.isEmpty() || str(o, field).toLowerCase().contains(part.toLowerCase());
    }

    /** Date text "yyyy-MM-dd HH:mm:ss.SSS" inside [min, max]; an empty bound is open, a shorter max takes in its whole day or second. */
    static boolean inRange(String date, String min, String max) {
        if (!min.isEmpty() && date.compareTo(min) < 0) return false;
        return max.isEmpty() || date.substring(0, Math.min(date.length(), max.length())).compareTo(max) <= 0;
    }

    static boolean inList(JsonObject o, String field, JsonObject filter, String listField) {
        JsonElement l = filter.get(listField);
        if (l == null || !l.isJsonArray() || l.getAsJsonArray().size() == 0) return true;
        for (JsonElement e : l.getAsJsonArray()) {
            if (e.isJsonPrimitive() && e.getAsString().equals(str(o, field))) return true;
        }
        return false;
    }

    // ---- groups and users ----

    /** The group and every group below it. */
    Set<String> groupTree(String groupID) {
        Set<String> out = new HashSet<>();
        out.add(groupID);
        boolean grew = true;
        while (grew) {
            grew = false;
            for (JsonObject g : table("group").values()) {
                if (out.contains(str(g, "parentGroupID")) && out.add(str(g, "groupID"))) grew = true;
            }
        }
        return out;
    }

    /** subUserID (or userID for the account itself) to a name, for the lists' userListMap. */
    JsonObject userNames(Session s) {
        JsonObject m = new JsonObject();
        JsonObject u = table("user").get(s.userID);
        if (u != null) {
            m.addProperty(s.userID, str(u, "userName"));
            m.addProperty("", str(u, "userName"));
        }
        for (JsonObject cu : owned("companyUser", s)) {
            m.addProperty(str(cu, "subUserID"), str(cu, "subUserName"));
        }
        return m;
    }

    String userName(Session s) {
        if (!s.subUserID.isEmpty()) {
            JsonObject cu = table("companyUser").get(s.subUserID);
            if (cu != null) return str(cu, "subUserName");
        }
        return str(table("user").get(s.userID), "userName");
    }

    JsonObject deviceNames(Session s) {
        JsonObject m = new JsonObject();
        for (JsonObject d : owned("device", s)) {
            m.addProperty(str(d, "deviceID"), str(d, "deviceName"));
        }
        return m;
    }

    // ---- devices ----

    static boolean matchDevice(JsonObject d, JsonObject f, Store store) {
        long online = num(f, "online");
        if (online == 1 && !bool(d, "online")) return false;
        if (online == 2 && bool(d, "online")) return false;
        if (!str(f, "cardType").isEmpty() && !str(f, "cardType").equals(str(d, "cardName"))) return false;
        if (num(f, "minWidth") > 0 && num(d, "width") < num(f, "minWidth")) return false;
        if (num(f, "maxWidth") > 0 && num(d, "width") > num(f, "maxWidth")) return false;
        if (num(f, "minHeight") > 0 && num(d, "height") < num(f, "minHeight")) return false;
        if (num(f, "maxHeight") > 0 && num(d, "height") > num(f, "maxHeight")) return false;
        if (!contains(d, "deviceID", str(f, "deviceID")) || !contains(d, "deviceName", str(f, "deviceName"))
                || !contains(d, "deviceAddr", str(f, "deviceAddr"))) return false;
        return str(f, "groupID").isEmpty() || store.groupTree(str(f, "groupID")).contains(str(d, "groupID"));
    }

    /** The caller's devices a sub-user may see: those of its group and below. */
    List<JsonObject> visibleDevices(Session s) {
        List<JsonObject> all = owned("device", s);
        if (s.userType != 2) return all;
        JsonObject cu = table("companyUser").get(s.subUserID);
        Set<String> tree = groupTree(str(cu, "groupID"));
        return filter(all, d -> tree.contains(str(d, "groupID")));
    }

    /**
     * The devices a pub* call names: header devices "add;A;B" (these), "del;C" (all that match
     * header devicesFilter but these) or plain ids split by ';' or ','.
     */
    List<JsonObject> selectedDevices(Api.Call c) {
        String spec = c.header("devices");
        JsonObject f = Api.parseObject(c.header("devicesFilter"));
        List<String> ids = new ArrayList<>(Arrays.asList(spec.split("[;,]")));
        boolean except = false;
        if (!ids.isEmpty() && (ids.get(0).equals("add") || ids.get(0).equals("del"))) {
            except = ids.remove(0).equals("del");
        }
        ids.removeIf(String::isEmpty);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : visibleDevices(c.session)) {
            boolean named = ids.contains(str(d, "deviceID"));
            if (except ? !named && matchDevice(d, f, this) : named) out.add(d);
        }
        return out;
    }

    // ---- logs ----

    /** A task log row (TaskScheduleModel) per device for a pub* call. */
    JsonObject taskLog(Session s, JsonObject device, int taskID, String title, JsonObject task) {
        JsonObject t = task == null ? new JsonObject() : task.deepCopy();
        String now = now();
        Api.merge(t, obj("userID", s.userID, "deviceID", str(device, "deviceID"), "taskID", taskID,
                "pubUserType", s.userType, "pubUserID", s.userID, "pubSubUserID", s.subUserID,
                "pubOrganizationNo", str(table("user").get(s.userID), "organizationNo"),
                "pubDate", now, "actDate", now, "createDate", now, "modifyDate", now,
                "actStatus", bool(device, "online") ? 2 : 1, "resultBack", false, "result", false,
                "resultCode", "", "readFlag", false, "resultMsgTitle", title,
                "resultMsg", title + ": " + str(device, "deviceName") + " (" + str(device, "deviceID") + ")"));
        String id = newId();
        t.addProperty("logID", id);
        table("taskLog").put(id, t);
        return t;
    }

    /** A user operation log row (UserActionModel). */
    void userLog(Session s, int actionType, String content, boolean result, String code) {
        if (s == null) return;
        JsonObject u = table("user").get(s.userID);
        JsonObject cu = table("companyUser").get(s.subUserID);
        String now = now();
        JsonObject log = obj("userID", s.userID, "userType", s.userType, "subUserID", s.subUserID,
                "organizationNo", str(u, "organizationNo"),
                "groupID", cu != null ? str(cu, "groupID") : str(u, "groupID"),
                "actionType", actionType, "actionSubType", 0, "actionContent", content, "actionDate", now,
                "actionResult", result, "actionResultCode", code, "resultMsg", content,
                "createDate", now, "modifyDate", now);
        table("userLog").put(newId(), log);
    }
}
