/*
 * Part of the cloud stand-in (see CloudStandIn): screen parameter sets, modules (LED panel
 * definitions), the driver and decoder chip lists, and the parameter tasks. No card answers, so a
 * read-back returns what was last loaded into the device through this stand-in, or nothing.
 * The chip list is the plain list of chip values the app's parameter screens handle, each driver
 * chip with its register list (regConfig). The card types are the server's data, a small table in
 * stubs/card-types.json (SysCardModel rows); the server knows no bit tables or firmware here, so
 * those lists are empty.
 */
package cloudstandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static cloudstandin.Api.error;
import static cloudstandin.Api.merge;
import static cloudstandin.Api.num;
import static cloudstandin.Api.obj;
import static cloudstandin.Api.ok;
import static cloudstandin.Api.str;

final class ParameterApi {
    /** The default module factory the app files modules under (see SmartScanInfoDialog). */
    static final String CUSTOM_FACTORY = "100002";

    // {value, name}: chip series (value >> 16) and chips, as the app's chip screens name them.
    private static final Object[][] SERIES = {{0, "General"}, {1, "ICN"}, {2, "SM"}, {3, "FM"}, {4, "SUM"}, {5, "DP"}};
    private static final Object[][] CHIPS = {{0x00001, "General"}, {0x10002, "ICN2038S"}, {0x10003, "ICN2053"},
            {0x10004, "ICN2065"}, {0x10005, "ICN2163"}, {0x10006, "ICN2055"}, {0x10007, "ICN2153"},
            {0x20001, "SM16207"}, {0x20002, "SM16237D"}, {0x20003, "SM16017"}, {0x20004, "SM16159"},
            {0x20005, "SM16259"}, {0x20006, "SM16389"}, {0x20007, "SM16380"}, {0x20008, "SM16369"},
            {0x20009, "SM16169"}, {0x30001, "FM6126"}, {0x30002, "FM6047"}, {0x30003, "FM6127"},
            {0x40001, "SUM2017TD"}, {0x40002, "SUM2035"}, {0x50002, "DP3264"}};
    /*
     * Each driver chip's registers, in the order its chip pages and control.chip class index them
     * (ChipBase.getExtendedRegisters). Where a chip's pages look registers up by number
     * (findRegisterByRed) the register's number is its address and the high byte of each colour's
     * value; the other chips get as many registers as their pages and class index (3 at least,
     * the rows of the register page), addressed 1..n. Every value field starts at 0.
     */
    private static final Map<Integer, int[]> NUMBERED = Map.of(
            0x10004, new int[]{0x03, 0x04, 0x05, 0x0C, 0x0D, 0x0E, 0x10, 0x16, 0x18, 0x19, 0x1C, 0x1D, 0x1E, 0x1F, 0x20, 0x23},
            0x10006, new int[]{0x04, 0x05, 0x06, 0x0C, 0x0D, 0x0E, 0x10, 0x16, 0x18, 0x19, 0x1C, 0x1D, 0x1E, 0x1F, 0x20, 0x23},
            0x20006, new int[]{0x0B, 0x0C, 0x0D, 0x0E, 0x14, 0x15, 0x16, 0x17, 0x18, 0x19, 0x1A, 0x1B, 0x1C, 0x1D});
    private static final Map<Integer, Integer> COUNTS = Map.of(0x10003, 4, 0x20007, 6, 0x20008, 6);
    private static final Object[][] DECODE_CHIPS = {{0x00001, "74HC138"}, {0x10003, "ICN2018"}, {0x30001, "DP32020"}};

    private final Store store;

    private ParameterApi(Store store) {
        this.store = store;
    }

    static void register(Map<String, Api.Handler> r, Store store) {
        ParameterApi a = new ParameterApi(store);
        r.put("getParameterList", c -> ok(a.parameterResult(c, store.owned("parameter", c.session))));
        r.put("addParameter", c -> a.saveParameter(c, true));
        r.put("importParameter", c -> a.saveParameter(c, true));
        r.put("updateParameter", c -> a.saveParameter(c, false));
        r.put("deleteParameters", c -> {
            for (JsonElement e : c.dataArray()) {
                String id = e.isJsonObject() ? str(e.getAsJsonObject(), "parameterID") : e.getAsString();
                if (store.ownedRecord("parameter", id, c.session) != null) store.table("parameter").remove(id);
            }
            return Api.done();
        });
        r.put("getBitTable", c -> ok(new JsonArray()));
        r.put("getModule", a::getModule);
        r.put("getModuleList", c -> ok(a.moduleResult(c, store.owned("module", c.session))));
        r.put("searchModuleList", c -> ok(a.moduleResult(c, Store.filter(store.owned("module", c.session),
                m -> Store.contains(m, "moduleName", c.header("searchtext"))))));
        r.put("addModule", a::addModule);
        r.put("updateModule", a::updateModule);
        r.put("deleteModule", c -> {
            JsonObject m = store.ownedRecord("module", str(c.dataObject(), "moduleID"), c.session);
            if (m != null) store.table("module").remove(str(m, "moduleID"));
            return Api.done();
        });
        r.put("getChip", c -> ok(obj("sysChipModelList", a.chipList(c.header("chipID"), c.header("decodeChipID")),
                "sysChipSerialList", series(), "modifyDate", Store.now())));
        r.put("getChipList", c -> ok(obj("sysChipSerialList", series(), "sysChipModelList", chips(CHIPS), "modifyDate", Store.now())));
        r.put("getDecodeChipList", c -> ok(obj("sysChipSerialList", series(), "sysChipModelList", chips(DECODE_CHIPS), "modifyDate", Store.now())));
        r.put("getCardList", c -> ok(obj("cardTypeList", Store.page(cardTypes(), c.dataObject()), "modifyDate", Store.now())));
        r.put("pubReadParameter", c -> {
            DeviceApi.logTasks(store, c, DeviceApi.TASK_READ_PARAMETER, "Read parameters");
            return ok(new JsonObject());
        });
        r.put("readParameterResult", a::readParameterResult);
        r.put("pubLoadParameter", a::loadParameter);
        r.put("pubSmartScan", c -> {
            DeviceApi.logTasks(store, c, DeviceApi.TASK_SMART_SCAN, "Smart scan");
            return Api.done();
        });
        r.put("pubSmartScanCancel", c -> {
            DeviceApi.logTasks(store, c, DeviceApi.TASK_SMART_SCAN_CANCEL, "Cancel smart scan");
            return Api.done();
        });
    }

    /** The card types of the table in stubs/ (path: -Dcloudstandin.cardTypes). */
    private static List<JsonObject> cardTypes() throws IOException {
        String table = Files.readString(Path.of(System.getProperty("cloudstandin.cardTypes", "stubs/card-types.json")));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(table).getAsJsonObject().getAsJsonArray("cardTypes")) rows.add(e.getAsJsonObject());
        return rows;
    }

    private static JsonArray series() {
        JsonArray a = new JsonArray();
        for (Object[] s : SERIES) a.add(obj("value", s[0], "name", s[1], "orderNo", s[0]));
        return a;
    }

    private static JsonArray chips(Object[][] list) {
        JsonArray a = new JsonArray();
        int order = 0;
        for (Object[] c : list) {
            // Decode chips get the plain registers their pages read (entry 0 at least).
            String regs = registers(list == CHIPS ? (Integer) c[0] : 0).toString();
            a.add(obj("value", c[0], "name", c[1], "orderNo", order++, "regConfig", regs, "extendConfig", "", "cmdParams", ""));
        }
        return a;
    }

    /** The chip's register list (JSON List of ChipRegisterModel). */
    private static JsonArray registers(int chip) {
        JsonArray a = new JsonArray();
        int[] numbers = NUMBERED.get(chip);
        int count = numbers != null ? numbers.length : COUNTS.getOrDefault(chip, 3);
        for (int i = 0; i < count; i++) {
            int n = numbers != null ? numbers[i] : i + 1;
            int value = numbers != null ? n << 8 : 0;
            a.add(obj("name", "REG" + n, "addr", n, "redReg", value, "greenReg", value, "blueReg", value, "index", 1001 + i));
        }
        return a;
    }

    private static JsonObject chip(Object[][] list, long value) {
        for (JsonElement e : chips(list)) {
            if (num(e.getAsJsonObject(), "value") == value) return e.getAsJsonObject();
        }
        return null;
    }

    /** The driver chip and then the decoder chip, as the receiving-card screen reads them. */
    private JsonArray chipList(String chipID, String decodeChipID) {
        JsonArray a = new JsonArray();
        JsonObject chip = chip(CHIPS, Api.toInt(chipID));
        JsonObject decode = chip(DECODE_CHIPS, Api.toInt(decodeChipID));
        if (chip != null) a.add(chip);
        if (decode != null) a.add(decode);
        return a;
    }

    // ---- parameter sets ----

    private JsonObject parameterResult(Api.Call c, List<JsonObject> parameters) {
        JsonArray modules = new JsonArray();
        for (JsonObject p : parameters) {
            JsonObject m = store.ownedRecord("module", str(p, "moduleID"), c.session);
            if (m != null) modules.add(m.deepCopy());
        }
        return obj("parameterList", Api.array(parameters), "moduleList", modules,
                "sysChipModelList", new JsonArray(), "modifyDate", Store.now());
    }

    /** addParameter / importParameter (a new set) and updateParameter: ParameterFilterRequest in. */
    private Api.Reply saveParameter(Api.Call c, boolean add) {
        JsonObject sent = c.part("parameterModel");
        JsonObject module = c.part("moduleModel");
        if (!str(module, "moduleID").isEmpty() && store.table("module").get(str(module, "moduleID")) == null) {
            store.add("module", "moduleID", factory(module), c.session);
        }
        JsonObject p;
        if (add) {
            if (c.name.equals("importParameter")) sent.addProperty("parameterID", "");
            p = store.add("parameter", "parameterID", sent, c.session);
        } else {
            p = store.ownedRecord("parameter", str(sent, "parameterID"), c.session);
            if (p == null) return error("BEN50000001", "This parameter set does not exist.");
            merge(p, sent);
            p.addProperty("userID", c.session.userID);
            p.addProperty("modifyDate", Store.now());
        }
        store.userLog(c.session, add ? 301 : 302, c.name + " " + str(p, "name"), true, "");
        return ok(parameterResult(c, List.of(p)));
    }

    // ---- modules ----

    private static JsonObject factory(JsonObject module) {
        if (str(module, "factoryID").isEmpty()) module.addProperty("factoryID", CUSTOM_FACTORY);
        return module;
    }

    private JsonObject moduleResult(Api.Call c, List<JsonObject> modules) {
        JsonArray factories = new JsonArray();
        factories.add(obj("id", CUSTOM_FACTORY, "name", "Custom", "orderNo", 2));
        java.util.Set<String> seen = new java.util.HashSet<>(List.of(CUSTOM_FACTORY));
        for (JsonObject m : modules) {
            if (seen.add(str(m, "factoryID"))) {
                factories.add(obj("id", str(m, "factoryID"), "name", str(m, "factoryID"), "orderNo", 100 + seen.size()));
            }
        }
        return obj("moduleFactoryList", factories, "moduleList", Api.array(modules), "sysChipList", new JsonArray(),
                "sysDecodeChipList", new JsonArray(), "bitString", "", "refreshMultipleString", "", "modifyDate", Store.now());
    }

    private Api.Reply getModule(Api.Call c) {
        JsonObject m = store.ownedRecord("module", c.header("moduleID"), c.session);
        JsonObject r = moduleResult(c, m == null ? List.of() : List.of(m));
        if (m != null) {
            JsonObject chip = chip(CHIPS, num(m, "iCTypeID"));
            JsonObject decode = chip(DECODE_CHIPS, num(m, "decodeIcType"));
            if (chip != null) r.getAsJsonArray("sysChipList").add(chip);
            if (decode != null) r.getAsJsonArray("sysDecodeChipList").add(decode);
        }
        return ok(r);
    }

    private Api.Reply addModule(Api.Call c) {
        JsonObject sent = factory(c.dataObject());
        sent.addProperty("createUserID", c.session.subUserID.isEmpty() ? c.session.userID : c.session.subUserID);
        JsonObject m = store.add("module", "moduleID", sent, c.session);
        store.userLog(c.session, 301, "Add module " + str(m, "moduleName"), true, "");
        return ok(m.deepCopy());
    }

    private Api.Reply updateModule(Api.Call c) {
        JsonObject sent = c.dataObject();
        JsonObject m = store.ownedRecord("module", str(sent, "moduleID"), c.session);
        if (m == null) return addModule(c);
        merge(m, factory(sent));
        m.addProperty("userID", c.session.userID);
        m.addProperty("modifyDate", Store.now());
        store.userLog(c.session, 302, "Edit module " + str(m, "moduleName"), true, "");
        return ok(m.deepCopy());
    }

    // ---- device parameter tasks ----

    /** Keeps the set and module loaded into each device, for a later read-back. */
    private Api.Reply loadParameter(Api.Call c) {
        JsonObject d = c.dataObject();
        for (JsonObject device : DeviceApi.logTasks(store, c, DeviceApi.TASK_LOAD_PARAMETER, "Load parameters")) {
            if (d.has("parameterModel")) {
                JsonObject p = d.getAsJsonObject("parameterModel");
                device.add("loadedParameter", p.deepCopy());
                device.addProperty("width", num(p, "width"));
                device.addProperty("height", num(p, "height"));
            }
            if (d.has("moduleModel")) device.add("loadedModule", d.get("moduleModel").deepCopy());
        }
        return Api.done();
    }

    private Api.Reply readParameterResult(Api.Call c) {
        for (JsonObject device : store.selectedDevices(c)) {
            if (device.has("loadedParameter")) {
                JsonArray modules = new JsonArray();
                if (device.has("loadedModule")) modules.add(device.get("loadedModule").deepCopy());
                return ok(obj("parameterList", Api.array(List.of(device.getAsJsonObject("loadedParameter"))),
                        "moduleList", modules, "sysChipModelList", new JsonArray(), "modifyDate", Store.now()));
            }
        }
        return ok(new JsonObject());
    }
}
