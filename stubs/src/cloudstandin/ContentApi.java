/*
 * Part of the cloud stand-in (see CloudStandIn): programs, program lists and their publish records,
 * notices, notice lists and theirs, materials (uploaded files kept and served back), holidays,
 * weather, fonts and system resource lists (the placeholder art that Store copies from stubs/files). Content
 * made by a person's account is usable at once; a company's waits for its verify call (actStatus 1
 * pending, 2 rejected, 5 usable).
 */
package cloudstandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static cloudstandin.Api.bool;
import static cloudstandin.Api.error;
import static cloudstandin.Api.merge;
import static cloudstandin.Api.num;
import static cloudstandin.Api.obj;
import static cloudstandin.Api.ok;
import static cloudstandin.Api.str;

final class ContentApi {
    static final String[] PROGRAM_PARTS = {"partitionList", "subtitleList", "textList", "animationList", "clockList",
            "dateList", "humidityList", "movieList", "pictureList", "temperatureList", "weatherList", "coolList",
            "timeList", "tableList", "htmlList"};

    private final Store store;
    private final JsonArray fonts = new JsonArray();
    /** The last material ID given: material IDs are numbers, as the editor's panels read them. */
    private long lastMaterialID;

    private ContentApi(Store store) {
        this.store = store;
        seedFonts();
    }

    static void register(Map<String, Api.Handler> r, Store store) {
        ContentApi a = new ContentApi(store);
        // programs
        r.put("getPrograms", a::getPrograms);
        r.put("getProgram", a::getProgram);
        r.put("updateProgram", a::updateProgram);
        r.put("updatePrograms", c -> a.updateMany(c, "program", "programID", null));
        r.put("verifyPrograms", c -> a.updateMany(c, "program", "programID", true));
        r.put("unVerifyPrograms", c -> a.updateMany(c, "program", "programID", false));
        r.put("deletePrograms", c -> a.delete(c, "program"));
        r.put("getProgramLists", c -> a.getLists(c, "programList", "programListName", "programListModelList"));
        r.put("addProgramList", c -> a.addList(c, "programList", "programListID"));
        r.put("updateProgramList", c -> a.updateList(c, "programList", "programListID"));
        r.put("deleteProgramLists", c -> a.delete(c, "programList"));
        r.put("pubProgram", a::pubProgram);
        r.put("getPubLists", c -> a.getPubRecords(c, "pubList", "pubListModelList"));
        r.put("deletePubList", c -> a.deletePubRecord(c, "pubList", "playID"));
        // notices
        r.put("getNotices", a::getNotices);
        r.put("addNotice", a::saveNotice);
        r.put("updateNotice", a::saveNotice);
        r.put("updateNotices", c -> a.updateMany(c, "notice", "noticeID", null));
        r.put("verifyNotices", c -> a.updateMany(c, "notice", "noticeID", true));
        r.put("unVerifyNotices", c -> a.updateMany(c, "notice", "noticeID", false));
        r.put("deleteNotices", c -> a.delete(c, "notice"));
        r.put("getNoticeLists", c -> a.getLists(c, "noticeList", "noticeListName", "noticeListModelList"));
        r.put("addNoticeList", c -> a.addList(c, "noticeList", "noticeListID"));
        r.put("updateNoticeList", c -> a.updateList(c, "noticeList", "noticeListID"));
        r.put("deleteNoticeLists", c -> a.delete(c, "noticeList"));
        r.put("pubNotice", a::pubNotice);
        r.put("getNoticePubLists", c -> a.getPubRecords(c, "noticePub", "noticePubListModelList"));
        r.put("deleteNoticePubList", c -> a.deletePubRecord(c, "noticePub", "noticeID"));
        r.put("pubClearNotice", c -> {
            DeviceApi.logTasks(store, c, DeviceApi.TASK_CLEAR_NOTICE, "Clear notices");
            return Api.done();
        });
        r.put("getFonts", c -> ok(a.fonts.deepCopy()));
        // materials
        r.put("getMaterialModelList", a::getMaterials);
        r.put("uploadMaterialList", a::uploadMaterials);
        r.put("updateMaterialRes", a::updateMaterial);
        r.put("updateMaterialInfo", a::updateMaterial);
        r.put("verifyMaterialList", c -> a.updateMany(c, "material", "materialID", true));
        r.put("deleteMaterialList", c -> a.delete(c, "material"));
        // editor helpers
        r.put("getHolidays", c -> ok(Api.array(store.owned("holiday", c.session))));
        r.put("addHoliday", c -> ok(store.add("holiday", "id", merge(c.dataObject(), obj("isUser", true, "editable", true)), c.session).deepCopy()));
        r.put("updateHoliday", a::updateHoliday);
        r.put("deleteHoliday", c -> {
            if (store.ownedRecord("holiday", str(c.dataObject(), "id"), c.session) != null) {
                store.table("holiday").remove(str(c.dataObject(), "id"));
            }
            return Api.done();
        });
        r.put("getWeather", a::getWeather);
        r.put("getSysResUrlList", a::getSysResUrls);
    }

    // ---- shared ----

    private String actor(Store.Session s) {
        return s.subUserID.isEmpty() ? s.userID : s.subUserID;
    }

    /** A new program, notice or material: its creator, and its audit state. */
    private void created(JsonObject o, Store.Session s) {
        o.addProperty("createUserID", actor(s));
        o.addProperty("modifyUserID", actor(s));
        o.addProperty("userName", store.userName(s));
        boolean person = s.userType == 0;
        o.addProperty("actStatus", person ? 5 : 1);
        o.addProperty("checkFlag", person);
        o.addProperty("fkCheckFlag", person);
    }

    private static void audit(JsonObject o, boolean pass, JsonObject sent, Store.Session s) {
        o.addProperty("actStatus", pass ? 5 : 2);
        o.addProperty("checkFlag", pass);
        o.addProperty("fkCheckFlag", pass);
        o.addProperty("checkUserID", s.subUserID.isEmpty() ? s.userID : s.subUserID);
        o.addProperty("checkDate", Store.now());
        o.addProperty("failReason", pass ? "" : str(sent, "failReason"));
    }

    /** The filters programs and notices share (ProgramFilterRequest / NoticeFilterRequest). */
    private boolean matchContent(JsonObject o, JsonObject f, String nameField, String filterName, JsonObject names) {
        long act = num(f, "actStatus");
        return (act == 0 || num(o, "actStatus") == act)
                && (num(f, "sizeWidth") <= 0 || num(o, "width") == num(f, "sizeWidth"))
                && (num(f, "sizeHeight") <= 0 || num(o, "height") == num(f, "sizeHeight"))
                && (num(f, "minWidth") <= 0 || num(o, "width") >= num(f, "minWidth"))
                && (num(f, "maxWidth") <= 0 || num(o, "width") <= num(f, "maxWidth"))
                && (num(f, "minHeight") <= 0 || num(o, "height") >= num(f, "minHeight"))
                && (num(f, "maxHeight") <= 0 || num(o, "height") <= num(f, "maxHeight"))
                && matchCommon(o, f, nameField, filterName, names);
    }

    /**
     * Name (the record's nameField holds the filter's filterName), creator, modifier and time
     * filters of every content list.
     */
    private static boolean matchCommon(JsonObject o, JsonObject f, String nameField, String filterName, JsonObject names) {
        return Store.contains(o, nameField, str(f, filterName))
                && Store.contains(names, str(o, "createUserID"), str(f, "createUserName"))
                && Store.contains(names, str(o, "modifyUserID"), str(f, "modifyUserName"))
                && Store.inRange(str(o, "createDate"), str(f, "createMinTime"), str(f, "createMaxTime"))
                && Store.inRange(str(o, "modifyDate"), str(f, "modifyMinTime"), str(f, "modifyMaxTime"))
                && Store.inList(o, "createUserID", f, "createUserIDList")
                && Store.inList(o, "modifyUserID", f, "modifyUserIDList");
    }

    /** updatePrograms / verify / unVerify (and notices, materials): a list in, the stored list out. */
    private Api.Reply updateMany(Api.Call c, String table, String idField, Boolean verify) {
        JsonArray out = new JsonArray();
        for (JsonElement e : c.dataArray()) {
            JsonObject sent = e.getAsJsonObject();
            JsonObject o = store.ownedRecord(table, str(sent, idField), c.session);
            if (o == null) continue;
            if (verify == null) {
                merge(o, sent);
                o.addProperty("userID", c.session.userID);
                o.addProperty("modifyUserID", actor(c.session));
                o.addProperty("modifyDate", Store.now());
            } else {
                audit(o, verify, sent, c.session);
            }
            out.add(o.deepCopy());
        }
        store.userLog(c.session, verify == null ? 302 : 301, c.name + " (" + out.size() + ")", true, "");
        return ok(out);
    }

    private Api.Reply delete(Api.Call c, String table) {
        int n = 0;
        for (String id : c.dataStrings()) {
            if (store.ownedRecord(table, id, c.session) != null) {
                store.table(table).remove(id);
                store.table(table + "Content").remove(id);
                n++;
            }
        }
        store.userLog(c.session, 303, c.name + " (" + n + ")", true, "");
        return Api.done();
    }

    // ---- programs ----

    private Api.Reply getPrograms(Api.Call c) {
        JsonObject f = c.dataObject();
        JsonObject names = store.userNames(c.session);
        List<JsonObject> all = store.owned("program", c.session);
        long maxW = 0, maxH = 0;
        for (JsonObject p : all) {
            maxW = Math.max(maxW, num(p, "width"));
            maxH = Math.max(maxH, num(p, "height"));
        }
        List<JsonObject> rows = Store.filter(all, p -> matchContent(p, f, "partitionName", "programName", names));
        return ok(obj("maxWidth", maxW, "maxHeight", maxH, "groupList", Api.array(store.owned("group", c.session)),
                "programList", Store.page(rows, f), "userListMap", names, "modifyDate", Store.now(),
                "materialTokenID", c.session.materialTokenID));
    }

    private Api.Reply getProgram(Api.Call c) {
        JsonObject p = store.ownedRecord("program", c.header("programID"), c.session);
        if (p == null) return error("BEN40000001", "This program does not exist.");
        JsonObject r = obj("programModel", p.deepCopy(), "programID", str(p, "programID"),
                "modifyDate", str(p, "modifyDate"), "materialTokenID", c.session.materialTokenID,
                "holidayList", Api.array(store.owned("holiday", c.session)), "fontList", fonts.deepCopy());
        JsonObject content = store.table("programContent").get(str(p, "programID"));
        for (String part : PROGRAM_PARTS) {
            r.add(part, content != null && content.has(part) ? content.get(part).deepCopy() : new JsonArray());
        }
        return ok(r);
    }

    /** Saves a program with its partitions and elements; a new programID makes a new program. */
    private Api.Reply updateProgram(Api.Call c) {
        JsonObject d = c.dataObject();
        JsonObject sent = c.part("programModel");
        JsonObject p = store.ownedRecord("program", str(sent, "programID"), c.session);
        if (p == null) {
            p = store.add("program", "programID", sent, c.session);
            created(p, c.session);
            store.userLog(c.session, 301, "Add program " + str(p, "programName"), true, "");
        } else {
            merge(p, sent);
            p.addProperty("modifyUserID", actor(c.session));
            p.addProperty("modifyDate", Store.now());
            store.userLog(c.session, 302, "Edit program " + str(p, "programName"), true, "");
        }
        JsonObject content = new JsonObject();
        for (String part : PROGRAM_PARTS) {
            if (d.has(part) && d.get(part).isJsonArray()) content.add(part, d.get(part).deepCopy());
        }
        store.table("programContent").put(str(p, "programID"), content);
        p.addProperty("size", programSize(p, content, c.session));
        return ok(obj("programModel", p.deepCopy(), "programID", str(p, "programID"), "modifyDate", str(p, "modifyDate"),
                "materialTokenID", c.session.materialTokenID));
    }

    /**
     * The size of what is kept of a program, its data and the material files it uses, in whole
     * megabytes (rounded up), counted from 25: ProgramInfoDialog shows size - 25 M.
     */
    private int programSize(JsonObject p, JsonObject content, Store.Session s) {
        String data = p.toString() + content.toString();
        long bytes = data.getBytes(java.nio.charset.StandardCharsets.UTF_8).length;
        for (JsonObject m : store.owned("material", s)) {
            if (data.contains(str(m, "materialID"))) bytes += num(m, "size");
        }
        return 25 + (int) ((bytes + (1 << 20) - 1) >> 20);
    }

    // ---- program lists and notice lists ----

    private Api.Reply getLists(Api.Call c, String table, String nameField, String resultField) {
        JsonObject f = c.dataObject();
        JsonObject names = store.userNames(c.session);
        List<JsonObject> rows = Store.filter(store.owned(table, c.session), o -> matchCommon(o, f, nameField, nameField, names));
        return ok(obj(resultField, Store.page(rows, f), "userListMap", names));
    }

    private Api.Reply addList(Api.Call c, String table, String idField) {
        JsonObject o = store.add(table, idField, c.dataObject(), c.session);
        o.addProperty("createUserID", actor(c.session));
        o.addProperty("modifyUserID", actor(c.session));
        store.userLog(c.session, 301, c.name, true, "");
        return ok(o.deepCopy());
    }

    private Api.Reply updateList(Api.Call c, String table, String idField) {
        JsonObject sent = c.dataObject();
        JsonObject o = store.ownedRecord(table, str(sent, idField), c.session);
        if (o == null) return error("BEN40000002", "This list does not exist.");
        merge(o, sent);
        o.addProperty("userID", c.session.userID);
        o.addProperty("modifyUserID", actor(c.session));
        o.addProperty("modifyDate", Store.now());
        store.userLog(c.session, 302, c.name, true, "");
        return ok(o.deepCopy());
    }

    // ---- publishing ----

    /** One publish record per device (PubListModel / NoticePubListModel) plus its task log. */
    private List<JsonObject> publish(Api.Call c, String table, int taskID, String title) {
        List<JsonObject> devices = DeviceApi.logTasks(store, c, taskID, title);
        String now = Store.now();
        for (JsonObject d : devices) {
            JsonObject rec = merge(c.dataObject().deepCopy(), obj("userID", c.session.userID, "deviceID", str(d, "deviceID"),
                    "pubUserType", c.session.userType, "pubUserID", c.session.userID, "pubSubUserID", c.session.subUserID,
                    "pubDate", now, "actDate", now, "createDate", now, "modifyDate", now,
                    "actStatus", bool(d, "online") ? 2 : 1, "result", false, "resultBack", false, "taskID", taskID));
            store.table(table).put(Store.newId(), rec);
        }
        return devices;
    }

    private Api.Reply pubProgram(Api.Call c) {
        // The record carries the name of the program (programType 1) or program list (2) it plays.
        JsonObject sent = c.dataObject();
        boolean list = num(sent, "programType") == 2;
        JsonObject played = store.ownedRecord(list ? "programList" : "program", str(sent, "playID"), c.session);
        if (played != null && str(sent, "name").isEmpty()) {
            sent.addProperty("name", str(played, list ? "programListName" : "partitionName"));
        }
        JsonObject devicePubMap = new JsonObject();
        JsonArray succ = new JsonArray();
        JsonArray err = new JsonArray();
        for (JsonObject d : publish(c, "pubList", DeviceApi.TASK_PROGRAM, "Publish program")) {
            devicePubMap.addProperty(str(d, "deviceID"), str(d, "deviceName"));
            (bool(d, "lockFlag") ? err : succ).add(str(d, "deviceID"));
        }
        return ok(obj("playID", str(c.dataObject(), "playID"), "devicePubMap", devicePubMap,
                "succDevices", succ, "errorDevices", err));
    }

    private Api.Reply pubNotice(Api.Call c) {
        publish(c, "noticePub", DeviceApi.TASK_NOTICE, "Publish notice");
        return Api.done();
    }

    /** PubListFilterRequest / NoticePubListFilterRequest over the publish records. */
    private Api.Reply getPubRecords(Api.Call c, String table, String resultField) {
        JsonObject f = c.dataObject();
        JsonObject names = store.userNames(c.session);
        JsonObject devices = store.deviceNames(c.session);
        List<JsonObject> rows = Store.filter(store.owned(table, c.session), o ->
                (num(f, "playType") == 0 || num(o, "playType") == num(f, "playType"))
                        && (num(f, "programType") == 0 || num(o, "programType") == num(f, "programType"))
                        && (num(f, "noticeType") == 0 || num(o, "noticeType") == num(f, "noticeType"))
                        && Store.contains(devices, str(o, "deviceID"), str(f, "deviceName"))
                        && Store.contains(names, str(o, "pubSubUserID"), str(f, "pubSubUserName"))
                        && Store.inRange(str(o, "pubDate"), str(f, "pubMinDate"), str(f, "pubMaxDate"))
                        && Store.inList(o, "pubSubUserID", f, "pubUserIDList")
                        && Store.inList(o, "deviceID", f, "deviceIDList"));
        return ok(obj(resultField, Store.page(rows, f), "userListMap", names, "deviceListMap", devices));
    }

    private Api.Reply deletePubRecord(Api.Call c, String table, String idField) {
        JsonObject sent = c.dataObject();
        store.table(table).values().removeIf(o -> c.session.userID.equals(str(o, "userID"))
                && str(o, "deviceID").equals(str(sent, "deviceID")) && str(o, idField).equals(str(sent, idField))
                && str(o, "pubDate").equals(str(sent, "pubDate")));
        store.userLog(c.session, 303, c.name, true, "");
        return Api.done();
    }

    // ---- notices ----

    private Api.Reply getNotices(Api.Call c) {
        JsonObject f = c.dataObject();
        JsonObject names = store.userNames(c.session);
        List<JsonObject> rows = Store.filter(store.owned("notice", c.session), n -> matchContent(n, f, "noticeName", "noticeName", names));
        return ok(obj("noticeList", Store.page(rows, f), "userListMap", names, "modifyDate", Store.now()));
    }

    /** addNotice / updateNotice: NoticeFilterRequest.noticeModel in, NoticeResult out. */
    private Api.Reply saveNotice(Api.Call c) {
        JsonObject sent = c.part("noticeModel");
        JsonObject n = store.ownedRecord("notice", str(sent, "noticeID"), c.session);
        if (n == null) {
            n = store.add("notice", "noticeID", sent, c.session);
            created(n, c.session);
        } else {
            merge(n, sent);
            n.addProperty("userID", c.session.userID);
            n.addProperty("modifyUserID", actor(c.session));
            n.addProperty("modifyDate", Store.now());
        }
        store.userLog(c.session, c.name.startsWith("add") ? 301 : 302, c.name + " " + str(n, "noticeName"), true, "");
        return ok(obj("noticeModel", n.deepCopy(), "noticeID", str(n, "noticeID"), "modifyDate", str(n, "modifyDate"),
                "userListMap", store.userNames(c.session)));
    }

    // ---- materials ----

    private Api.Reply getMaterials(Api.Call c) {
        JsonObject f = c.dataObject();
        String type = str(f, "type");
        long act = num(f, "actStatus");
        List<JsonObject> rows = Store.filter(store.owned("material", c.session), m ->
                (type.isEmpty() || type.equals("0") || java.util.Arrays.asList(type.split(";")).contains(str(m, "type")))
                        && (act == 0 || num(m, "actStatus") == act)
                        && Store.contains(m, "name", str(f, "materialName"))
                        && Store.inRange(str(m, "createDate"), str(f, "createMinTime"), str(f, "createMaxTime"))
                        && Store.inRange(str(m, "modifyDate"), str(f, "modifyMinTime"), str(f, "modifyMaxTime"))
                        && Store.inList(m, "createUserID", f, "createUserIDList")
                        && Store.inList(m, "modifyUserID", f, "modifyUserIDList"));
        return ok(obj("materialTokenID", c.session.materialTokenID, "materialList", Store.page(rows, f)));
    }

    /**
     * The multipart body holds, per material in order, the original file (none for a stream,
     * type 5) and then its PNG thumbnail when the app could make one.
     */
    private Api.Reply uploadMaterials(Api.Call c) throws Exception {
        JsonArray models = c.dataArray();
        List<Api.Upload> files = c.files;
        int next = 0;
        JsonArray out = new JsonArray();
        for (int i = 0; i < models.size(); i++) {
            JsonObject sent = models.get(i).getAsJsonObject().deepCopy();
            lastMaterialID = Math.max(lastMaterialID + 1, System.currentTimeMillis());
            sent.addProperty("materialID", String.valueOf(lastMaterialID));
            JsonObject m = store.add("material", "materialID", sent, c.session);
            created(m, c.session);
            int originalsAfter = 0;
            for (int j = i + 1; j < models.size(); j++) {
                if (num(models.get(j).getAsJsonObject(), "type") != 5) originalsAfter++;
            }
            Api.Upload original = null;
            if (num(m, "type") != 5 && next < files.size()) original = files.get(next++);
            Api.Upload thumb = files.size() - next > originalsAfter ? files.get(next++) : null;
            keepFiles(m, original, thumb);
            out.add(m.deepCopy());
        }
        store.userLog(c.session, 301, "Upload materials (" + out.size() + ")", true, "");
        return ok(out);
    }

    private void keepFiles(JsonObject m, Api.Upload original, Api.Upload thumb) throws Exception {
        String user = str(m, "userID");
        String id = str(m, "materialID");
        if (original != null) {
            int dot = original.name.lastIndexOf('.');
            String suffix = dot < 0 ? "" : original.name.substring(dot + 1).toLowerCase();
            m.addProperty("name", dot < 0 ? original.name : original.name.substring(0, dot));
            m.addProperty("suffix", suffix);
            m.addProperty("size", original.data.length);
            store.saveFile("stream/" + user + "/" + id + "." + suffix, original.data);
            if (thumb == null && num(m, "type") == 1) thumb = original;
        } else if (str(m, "name").isEmpty()) {
            m.addProperty("name", str(m, "path"));
        }
        if (thumb != null) store.saveFile("thumb/" + user + "/" + id + ".png", thumb.data);
    }

    /** updateMaterialRes (new files) and updateMaterialInfo: MaterialModel in and out. */
    private Api.Reply updateMaterial(Api.Call c) throws Exception {
        JsonObject sent = c.dataObject();
        JsonObject m = store.ownedRecord("material", str(sent, "materialID"), c.session);
        if (m == null) return error("BEN40000003", "This material does not exist.");
        merge(m, sent);
        m.addProperty("userID", c.session.userID);
        m.addProperty("modifyUserID", actor(c.session));
        m.addProperty("modifyDate", Store.now());
        if (!c.files.isEmpty()) {
            boolean stream = num(m, "type") == 5;
            Api.Upload original = stream ? null : c.files.get(0);
            Api.Upload thumb = c.files.size() > (stream ? 0 : 1) ? c.files.get(stream ? 0 : 1) : null;
            String name = str(m, "name");
            keepFiles(m, original, thumb);
            // The new file keeps the name the user gave it.
            if (!name.isEmpty()) m.addProperty("name", name);
            created(m, c.session);
        }
        store.userLog(c.session, 302, c.name + " " + str(m, "name"), true, "");
        return ok(m.deepCopy());
    }

    // ---- editor helpers ----

    private Api.Reply updateHoliday(Api.Call c) {
        JsonObject sent = c.dataObject();
        JsonObject h = store.ownedRecord("holiday", str(sent, "id"), c.session);
        if (h == null) return error("BEN40000004", "This holiday does not exist.");
        merge(h, sent);
        h.addProperty("userID", c.session.userID);
        h.addProperty("modifyDate", Store.now());
        return ok(h.deepCopy());
    }

    /** No weather service stands behind the stand-in: the model comes back for the city, unfilled. */
    private Api.Reply getWeather(Api.Call c) {
        JsonObject w = c.dataObject().deepCopy();
        w.addProperty("address", c.header("city"));
        w.addProperty("date", Store.now().substring(0, 10));
        return ok(w);
    }

    /**
     * File names kept under the named resource folders (";"-separated), e.g. uires/texteffect;
     * "resource/..." is the files/res/... tree.
     */
    private Api.Reply getSysResUrls(Api.Call c) {
        JsonArray out = new JsonArray();
        for (String dir : c.header("fileName").split(";")) {
            File d = store.file(dir.replaceFirst("^resource/", "res/"));
            String[] names = d == null ? null : d.list((parent, n) -> new File(parent, n).isFile());
            if (names == null) continue;
            java.util.Arrays.sort(names);
            for (String n : names) out.add(n);
        }
        return ok(out);
    }

    /**
     * The fonts the server offers: the two the app ships in fonts.zip, and those this machine has,
     * copied under files/res/fonts/<fontPath> for download.
     */
    private void seedFonts() {
        fonts.add(obj("fontID", "200001", "fontName", "ST200001", "fontPath", "fonts/j/ST200001.ttf",
                "system", true, "downLoad", true, "type", 0));
        fonts.add(obj("fontID", "200020", "fontName", "ST200020", "fontPath", "fonts/j/ST200020.ttf",
                "system", true, "downLoad", true, "type", 0));
        File dir = new File(System.getProperty("cloudstandin.fonts", "/usr/share/fonts/truetype/dejavu"));
        String[] names = dir.list((d, n) -> n.endsWith(".ttf"));
        if (names == null) return;
        java.util.Arrays.sort(names);
        int id = 300001;
        for (String n : names) {
            String path = "fonts/f/" + n;
            try {
                store.saveFile("res/fonts/" + path, Files.readAllBytes(new File(dir, n).toPath()));
            } catch (Exception e) {
                continue;
            }
            fonts.add(obj("fontID", String.valueOf(id++), "fontName", n.substring(0, n.length() - 4),
                    "fontPath", path, "system", false, "downLoad", false, "type", 0));
        }
    }
}
