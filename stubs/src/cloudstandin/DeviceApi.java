/*
 * Part of the cloud stand-in (see CloudStandIn): devices bound by id, groups, the home counts,
 * positions and the device tasks. No card is behind it: every pub* call is kept as a task log per
 * device (waiting, as an offline card leaves it), and the settings it carries are kept on the
 * device record where the app reads them back. A detection of receiving cards is answered with
 * the device record's count of cards (recvCardCount); FPGA firmware files come from the files root.
 */
package cloudstandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

import static cloudstandin.Api.bool;
import static cloudstandin.Api.error;
import static cloudstandin.Api.num;
import static cloudstandin.Api.obj;
import static cloudstandin.Api.ok;
import static cloudstandin.Api.str;

final class DeviceApi {
    /** Ids of the cards made for this cloud: FK1890, four letters or digits, a serial 0000-9999. */
    static final Pattern DEVICE_ID = Pattern.compile("FK1890[0-9A-Z]{4}\\d{4}");

    // Task ids of the task logs (TaskScheduleModel.taskID, shown through string log_device_<id>).
    static final int TASK_BIND = 1, TASK_UNBIND = 2, TASK_LOCK = 3, TASK_UNLOCK = 4, TASK_PLAY_SYNC = 5,
            TASK_WEATHER_DATA = 6, TASK_FIRMWARE = 7, TASK_POSITION = 8, TASK_AUTO_POSITION = 9,
            TASK_BRIGHTNESS = 10, TASK_HEARTBEAT = 11, TASK_POWER = 12, TASK_TIMING = 13, TASK_SET_TIMING = 14,
            TASK_SET_WEATHER = 15, TASK_WIFI = 16, TASK_NET = 17, TASK_FPGA_FIRMWARE = 18, TASK_DETECT_RECV = 19,
            TASK_READ_PARAMETER = 20, TASK_LOAD_PARAMETER = 21, TASK_SMART_SCAN = 22, TASK_SMART_SCAN_CANCEL = 23,
            TASK_PROGRAM = 24, TASK_NOTICE = 25, TASK_CLEAR_NOTICE = 26;

    private final Store store;

    private DeviceApi(Store store) {
        this.store = store;
    }

    static void register(Map<String, Api.Handler> r, Store store) {
        DeviceApi a = new DeviceApi(store);
        r.put("getDevice", a::getDevice);
        r.put("updateDevice", a::updateDevice);
        r.put("getHomeResult", a::getHomeResult);
        r.put("getDevicePositionLog", a::getPositionLog);
        r.put("getGroup", a::getGroup);
        r.put("addGroup", a::addGroup);
        r.put("deleteGroup", a::deleteGroup);
        r.put("getTaskPubLog", c -> a.getTaskLog(c, true));
        r.put("getTaskSysLog", c -> a.getTaskLog(c, false));
        r.put("pubBindDevice", a::bind);
        r.put("pubUnBindDevice", a::unbind);
        r.put("pubSetPosition", a::setPosition);
        r.put("pubLockDevice", c -> a.setFields(c, TASK_LOCK, "Lock", "lockFlag", "lockTimeFlag", "lockStartDate", "lockEndDate"));
        r.put("pubUnLockDevice", c -> a.unlock(c));
        r.put("pubSetAutoPosition", c -> a.setFields(c, TASK_AUTO_POSITION, "Auto position", "autoPositionFlag", "autoPositionInterval"));
        r.put("pubPlaySync", c -> a.task(c, TASK_PLAY_SYNC, "Play sync"));
        r.put("pubWeatherData", c -> a.task(c, TASK_WEATHER_DATA, "Update weather"));
        r.put("pubFirmware", c -> a.task(c, TASK_FIRMWARE, "Firmware"));
        r.put("pubBrightness", c -> a.task(c, TASK_BRIGHTNESS, "Brightness"));
        r.put("pubSetHeartbeatCycle", c -> a.task(c, TASK_HEARTBEAT, "Heartbeat"));
        r.put("pubPower", c -> a.task(c, TASK_POWER, "Power"));
        r.put("pubTiming", c -> a.task(c, TASK_TIMING, "Time sync"));
        r.put("pubSetTiming", c -> a.task(c, TASK_SET_TIMING, "Time sync setting"));
        r.put("pubSetWeather", c -> a.task(c, TASK_SET_WEATHER, "Weather setting"));
        r.put("pubSetWifi", c -> a.task(c, TASK_WIFI, "Wi-Fi setting"));
        r.put("pubSetNet", c -> a.task(c, TASK_NET, "Network setting"));
        r.put("pubFpgaFirmware", c -> a.task(c, TASK_FPGA_FIRMWARE, "FPGA firmware"));
        r.put("pubDetectRecvCard", c -> a.task(c, TASK_DETECT_RECV, "Detect receiving cards"));
        r.put("readRecvCardResult", a::recvCardResult);
        r.put("getFpgaUpgradeConfig", a::fpgaUpgradeConfig);
    }

    /** Card type of the receiving cards the stand-in answers for (bit 0x8000: a receiving card). */
    private static final int RECV_CARD_TYPE = 0x8002;

    /**
     * The FPGA firmware files kept under the files root as fpga/<card type>/<card ID>/<file>
     * (card type 2: receiving cards), as an FpgaUpgradeConfigModel: one UpgradeModel per card ID
     * folder, one UpgradeItemModel per file, named as the file is.
     */
    private Api.Reply fpgaUpgradeConfig(Api.Call c) {
        JsonArray cards = new JsonArray();
        String newest = "";
        for (File type : children(store.file("fpga"))) {
            for (File card : children(type)) {
                JsonArray items = new JsonArray();
                for (File f : children(card)) {
                    String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(f.lastModified()));
                    if (date.compareTo(newest) > 0) newest = date;
                    items.add(obj("fileName", f.getName(), "firmwareName", f.getName(), "fileSize", f.length(),
                            "softVer", "", "publishDate", date));
                }
                cards.add(obj("cardId", card.getName(), "cardName", "", "cardType", Api.toInt(type.getName()),
                        "upgradeItems", items));
            }
        }
        return ok(obj("version", "", "publishDate", newest, "upgradeItems", cards));
    }

    private static File[] children(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return new File[0];
        Arrays.sort(files);
        return files;
    }

    /**
     * The answer to each named device's last detect request (pubDetectRecvCard): the request's
     * session, each command carrying one frame per receiving card of the device (recvCardCount,
     * net 1, cards 1..n) as the detect result.
     */
    private Api.Reply recvCardResult(Api.Call c) {
        JsonArray sessions = new JsonArray();
        JsonObject detect = obj("detectTimeout", 0, "detectRequest", "");
        for (JsonObject d : store.selectedDevices(c)) {
            JsonObject task = null;
            for (JsonObject t : store.owned("taskLog", c.session)) {
                if (num(t, "taskID") == TASK_DETECT_RECV && str(t, "deviceID").equals(str(d, "deviceID"))) {
                    task = t;
                    break;
                }
            }
            if (task == null || !task.has("taskDetectRecvCardModel")) continue;
            detect = task.getAsJsonObject("taskDetectRecvCardModel").deepCopy();
            JsonObject session = Api.parseObject(str(detect, "detectRequest"));
            if (!session.has("cmds")) continue;
            for (JsonElement e : session.getAsJsonArray("cmds")) {
                List<String> frames = new ArrayList<>();
                for (int card = 1; card <= num(d, "recvCardCount"); card++) {
                    frames.add(recvCardFrame((int) num(e.getAsJsonObject(), "cmd"), 1, card));
                }
                e.getAsJsonObject().addProperty("cmdData", String.join(";", frames));
            }
            sessions.add(session);
        }
        detect.addProperty("detectResult", sessions.size() == 0 ? "" : sessions.toString());
        return ok(detect);
    }

    /**
     * One receiving card's answer to cmd as a frame (70, length, data, 16-bit sum, 75; little
     * endian) in decimal text: cmd, net, card number, card type, hardware, software and program
     * versions 1.0, then run time, temperature and humidity 0.
     */
    private static String recvCardFrame(int cmd, int netNo, int cardNo) {
        ByteBuffer b = ByteBuffer.allocate(25).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) cmd).put((byte) netNo).putShort((short) cardNo).putShort((short) RECV_CARD_TYPE)
                .putShort((short) 0x100).putShort((short) 0x100).putShort((short) 0x100).putInt(0).putInt(0).putInt(0);
        StringBuilder frame = new StringBuilder("70," + (b.capacity() & 0xff) + "," + (b.capacity() >> 8));
        int sum = 0;
        for (byte x : b.array()) {
            frame.append(',').append(x & 0xff);
            sum += x & 0xff;
        }
        return frame.append(',').append(sum & 0xff).append(',').append(sum >> 8 & 0xff).append(",75").toString();
    }

    /** Logs the task for each selected device; the call's data (a Task*Model) is kept in the log. */
    static List<JsonObject> logTasks(Store store, Api.Call c, int taskID, String title) {
        List<JsonObject> devices = store.selectedDevices(c);
        JsonObject task = c.data != null && c.data.isJsonObject() ? c.dataObject() : obj("headers", c.headers.toString());
        for (JsonObject d : devices) {
            store.taskLog(c.session, d, taskID, title, task);
        }
        store.userLog(c.session, 300, title + " (" + devices.size() + " devices)", true, "");
        return devices;
    }

    private Api.Reply task(Api.Call c, int taskID, String title) {
        logTasks(store, c, taskID, title);
        return Api.done();
    }

    private Api.Reply setFields(Api.Call c, int taskID, String title, String... fields) {
        JsonObject m = c.dataObject();
        for (JsonObject d : logTasks(store, c, taskID, title)) {
            for (String f : fields) {
                if (m.has(f)) d.add(f, m.get(f).deepCopy());
            }
        }
        return Api.done();
    }

    private Api.Reply unlock(Api.Call c) {
        for (JsonObject d : logTasks(store, c, TASK_UNLOCK, "Unlock")) {
            d.addProperty("lockFlag", false);
            d.addProperty("lockTimeFlag", false);
        }
        return Api.done();
    }

    private Api.Reply bind(Api.Call c) {
        String id = str(c.info, "deviceID");
        if (!DEVICE_ID.matcher(id).matches()) return error("BEN30000001", "No device has this ID.");
        JsonObject d = store.table("device").get(id);
        if (d != null) {
            return error("BEN30000002", str(d, "userID").equals(c.session.userID)
                    ? "This device is already bound." : "This device is bound to another account.");
        }
        JsonObject u = store.table("user").get(c.session.userID);
        JsonObject cu = store.table("companyUser").get(c.session.subUserID);
        String now = Store.now();
        d = obj("deviceID", id, "userID", c.session.userID, "subUserID", c.session.subUserID,
                "organizationNo", str(u, "organizationNo"), "userType", c.session.userType,
                "groupID", cu != null ? str(cu, "groupID") : str(u, "groupID"), "deviceName", id, "deviceAddr", "",
                "deviceLatitude", "", "deviceLongitude", "", "cardID", 0, "cardName", "", "width", 0, "height", 0,
                "online", false, "lockFlag", false, "lockTimeFlag", false, "lockStartDate", "", "lockEndDate", "",
                "autoPositionFlag", false, "autoPositionInterval", 0, "pubFlag", false, "rentFlag", false,
                "programCount", 0, "noticeCount", 0, "insertCount", 0, "onlineDate", "", "heartbeatDate", "",
                "recvCardCount", 2, "createDate", now, "modifyDate", now);
        store.table("device").put(id, d);
        store.taskLog(c.session, d, TASK_BIND, "Bind", null);
        store.userLog(c.session, 200, "Bind device " + id, true, "");
        return Api.done();
    }

    private Api.Reply unbind(Api.Call c) {
        for (JsonObject d : logTasks(store, c, TASK_UNBIND, "Unbind")) {
            store.table("device").remove(str(d, "deviceID"));
        }
        return Api.done();
    }

    private Api.Reply setPosition(Api.Call c) {
        JsonObject m = c.dataObject();
        List<JsonObject> devices = logTasks(store, c, TASK_POSITION, "Position");
        for (JsonObject d : devices) {
            for (String f : new String[]{"deviceName", "deviceAddr", "deviceLatitude", "deviceLongitude"}) {
                if (!str(m, f).isEmpty()) d.addProperty(f, str(m, f));
            }
            d.addProperty("modifyDate", Store.now());
            JsonObject p = obj("deviceID", str(d, "deviceID"), "userID", c.session.userID,
                    "deviceName", str(d, "deviceName"), "deviceAddr", str(d, "deviceAddr"),
                    "deviceLatitude", str(d, "deviceLatitude"), "deviceLongitude", str(d, "deviceLongitude"),
                    "pubFlag", false, "rentFlag", false, "createDate", Store.now(), "modifyDate", Store.now());
            store.table("position").put(Store.newId(), p);
        }
        return ok(deviceResult(c, devices, new JsonObject()));
    }

    // ---- lists ----

    private JsonObject withGroupName(JsonObject d) {
        JsonObject o = d.deepCopy();
        o.addProperty("groupName", str(store.table("group").get(str(d, "groupID")), "groupName"));
        return o;
    }

    private JsonObject deviceResult(Api.Call c, List<JsonObject> devices, JsonObject filter) {
        List<JsonObject> named = new ArrayList<>();
        Set<String> cards = new TreeSet<>();
        for (JsonObject d : devices) named.add(withGroupName(d));
        for (JsonObject d : store.visibleDevices(c.session)) {
            if (!str(d, "cardName").isEmpty()) cards.add(str(d, "cardName"));
        }
        return obj("groupList", Api.array(store.owned("group", c.session)),
                "companyUserList", Api.array(store.owned("companyUser", c.session)),
                "deviceList", Store.page(named, filter), "cardNameList", Api.strings(cards),
                "deviceRentList", new JsonArray(), "modifyDate", Store.now());
    }

    private Api.Reply getDevice(Api.Call c) {
        JsonObject f = c.dataObject();
        List<JsonObject> devices = Store.filter(store.visibleDevices(c.session), d -> Store.matchDevice(d, f, store));
        return ok(deviceResult(c, devices, f));
    }

    private Api.Reply updateDevice(Api.Call c) {
        JsonArray out = new JsonArray();
        for (com.google.gson.JsonElement e : c.dataArray()) {
            JsonObject m = e.getAsJsonObject();
            JsonObject d = store.ownedRecord("device", str(m, "deviceID"), c.session);
            if (d == null) continue;
            for (String f : new String[]{"groupID", "deviceName", "deviceAddr", "deviceLatitude", "deviceLongitude"}) {
                if (m.has(f)) d.add(f, m.get(f).deepCopy());
            }
            d.addProperty("modifyDate", Store.now());
            out.add(withGroupName(d));
        }
        store.userLog(c.session, 200, "Edit devices (" + out.size() + ")", true, "");
        return ok(out);
    }

    private Api.Reply getHomeResult(Api.Call c) {
        List<JsonObject> devices = store.visibleDevices(c.session);
        int online = Store.filter(devices, d -> bool(d, "online")).size();
        List<JsonObject> named = new ArrayList<>();
        for (JsonObject d : devices) named.add(withGroupName(d));
        return ok(obj("allDevicesCount", devices.size(), "onlineDevicesCount", online,
                "allProgramsCount", store.owned("program", c.session).size(),
                "allMaterialsCount", store.owned("material", c.session).size(), "deviceModelList", Api.array(named)));
    }

    private Api.Reply getPositionLog(Api.Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject d : store.selectedDevices(c)) {
            String id = str(d, "deviceID");
            List<JsonObject> rows = Store.filter(store.owned("position", c.session), p -> id.equals(str(p, "deviceID"))
                    && Store.inRange(str(p, "createDate"), c.header("startDate"), c.header("endDate")));
            java.util.Collections.reverse(rows);
            out.add(obj("deviceID", id, "devicePositionModelList", Api.array(rows)));
        }
        return ok(out);
    }

    private Api.Reply getGroup(Api.Call c) {
        List<JsonObject> devices = new ArrayList<>();
        for (JsonObject d : store.visibleDevices(c.session)) devices.add(withGroupName(d));
        return ok(obj("groupList", Api.array(store.owned("group", c.session)),
                "userList", Api.array(store.owned("companyUser", c.session)),
                "deviceList", Store.page(devices, new JsonObject()), "modifyDate", Store.now()));
    }

    private Api.Reply addGroup(Api.Call c) {
        JsonObject m = c.dataObject();
        if (store.ownedRecord("group", str(m, "parentGroupID"), c.session) == null) {
            return error("BEN30000003", "The parent group does not exist.");
        }
        JsonObject g = store.add("group", "groupID", m, c.session);
        store.userLog(c.session, 120, "Add group " + str(g, "groupName"), true, "");
        return ok(g.deepCopy());
    }

    private Api.Reply deleteGroup(Api.Call c) {
        List<String> ids = new ArrayList<>();
        for (String id : c.header("deleteGroup").split(";")) {
            JsonObject g = store.ownedRecord("group", id, c.session);
            if (g == null) continue;
            if (str(g, "parentGroupID").isEmpty()) return error("BEN30000004", "The company group cannot be deleted.");
            ids.add(id);
        }
        for (JsonObject d : store.owned("device", c.session)) {
            if (ids.contains(str(d, "groupID"))) return error("BEN30000005", "Move the group's devices out first.");
        }
        for (JsonObject u : store.owned("companyUser", c.session)) {
            if (ids.contains(str(u, "groupID"))) return error("BEN30000006", "Move the group's users out first.");
        }
        for (String id : ids) store.table("group").remove(id);
        store.userLog(c.session, 120, "Delete groups (" + ids.size() + ")", true, "");
        return Api.done();
    }

    /**
     * Task logs as LogResult. The publish-message poll (back 2) gets each log once; the device log
     * screen filters by state (action), device, card type, group and time.
     */
    private Api.Reply getTaskLog(Api.Call c, boolean pubPoll) {
        JsonObject f = c.dataObject();
        Set<String> devices = new java.util.HashSet<>();
        for (JsonObject d : store.visibleDevices(c.session)) devices.add(str(d, "deviceID"));
        long action = num(f, "action");
        String group = str(f, "groupID");
        List<JsonObject> rows = Store.filter(store.owned("taskLog", c.session), t -> {
            JsonObject d = store.table("device").get(str(t, "deviceID"));
            return (devices.contains(str(t, "deviceID")) || d == null)
                    && (!pubPoll || num(f, "back") != 2 || !bool(t, "readFlag"))
                    && (action == 0 || num(t, "actStatus") == action)
                    && Store.contains(t, "deviceID", str(f, "id"))
                    && (str(f, "name").isEmpty() || (d != null && Store.contains(d, "deviceName", str(f, "name"))))
                    && (str(f, "cardType").isEmpty() || (d != null && str(f, "cardType").equals(str(d, "cardName"))))
                    && (group.isEmpty() || (d != null && store.groupTree(group).contains(str(d, "groupID"))))
                    && Store.inList(t, "deviceID", f, "deviceIDList")
                    && Store.inRange(str(t, "pubDate"), str(f, "minTime"), str(f, "maxTime"));
        });
        JsonObject page = Store.page(rows, f);
        if (pubPoll && num(f, "back") == 2) {
            for (JsonObject t : rows) t.addProperty("readFlag", true);
        }
        Set<String> cards = new TreeSet<>();
        for (JsonObject d : store.visibleDevices(c.session)) {
            if (!str(d, "cardName").isEmpty()) cards.add(str(d, "cardName"));
        }
        return ok(obj("taskLogList", page, "deviceListMap", store.deviceNames(c.session),
                "userListMap", store.userNames(c.session), "cardNameList", Api.strings(cards),
                "groupList", Api.array(store.owned("group", c.session)), "modifyDate", Store.now()));
    }
}
