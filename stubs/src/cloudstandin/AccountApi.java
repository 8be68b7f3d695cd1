/*
 * Part of the cloud stand-in (see CloudStandIn): accounts, sign-in, verification codes (made here
 * and printed to standard output, no SMS or mail is sent), profiles, real-name data, company
 * sub-users, user logs and payment orders (created, never paid).
 */
package cloudstandin;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static cloudstandin.Api.bool;
import static cloudstandin.Api.error;
import static cloudstandin.Api.merge;
import static cloudstandin.Api.num;
import static cloudstandin.Api.obj;
import static cloudstandin.Api.ok;
import static cloudstandin.Api.str;

final class AccountApi {
    static final long CODE_LIFE_MS = 5 * 60 * 1000;
    static final long RESET_LIFE_MS = 10 * 60 * 1000;

    // Fields a profile update may not change; they follow from sign-up, verification or payment.
    private static final Set<String> KEPT = new HashSet<>(Arrays.asList("userID", "subUserID", "userType", "pwd",
            "realAuthFlag", "verify", "fkCheckFlag", "fkCheckUserID", "fkCheckDate", "totalAmount", "leftAmount",
            "useAmount", "vipID", "organizationNo", "groupID", "roleID", "createDate"));

    private final Store store;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Long> resets = new HashMap<>();       // account key -> confirm time

    private final Map<String, long[]> codes;

    private AccountApi(Store store) {
        this.store = store;
        this.codes = store.codes;
    }

    static void register(Map<String, Api.Handler> r, Store store) {
        AccountApi a = new AccountApi(store);
        r.put("sendPhoneCode", c -> a.sendCode(c.header("phone")));
        r.put("sendEmailCode", c -> a.sendCode(c.header("email")));
        r.put("registerPhone", c -> a.register(c, "phone", c.header("phoneCode")));
        r.put("registerEmail", c -> a.register(c, "email", c.header("eMailCode")));
        r.put("loginPhone", c -> a.login(c, "phone", false));
        r.put("loginEmail", c -> a.login(c, "email", false));
        r.put("loginSubPhone", c -> a.login(c, "phone", true));
        r.put("loginSubEmail", c -> a.login(c, "email", true));
        r.put("loginFast", a::loginFast);
        r.put("confirmPhoneByPwd", c -> a.confirmReset(c, "phone", c.header("phoneCode")));
        r.put("confirmEmailByPwd", c -> a.confirmReset(c, "email", c.header("emailCode")));
        r.put("updatePwdByPhone", c -> a.updatePwd(c, "phone"));
        r.put("updatePwdByEmail", c -> a.updatePwd(c, "email"));
        r.put("confirmByPhone", c -> a.confirmBy(c, "phone", c.header("phoneCode")));
        r.put("confirmByEmail", c -> a.confirmBy(c, "email", c.header("emailCode")));
        r.put("getUser", c -> ok(a.userResult(c.session)));
        r.put("updateUser", a::updateUser);
        r.put("updateUserReal", a::updateUserReal);
        r.put("uploadUserHeadImage", a::uploadHeadImage);
        r.put("addCompanyUser", a::addCompanyUser);
        r.put("updateCompanyUser", a::updateCompanyUser);
        r.put("deleteCompanyUser", a::deleteCompanyUser);
        r.put("getUserLog", a::getUserLog);
        r.put("createAliPayOrder", c -> a.createOrder(c, "alipay"));
        r.put("createWXOrder", c -> a.createOrder(c, "wx"));
        r.put("updateAliPayOrder", a::updateOrder);
        r.put("updateWXOrder", a::updateOrder);
        r.put("getOrderList", a::getOrderList);
    }

    // ---- codes ----

    private Api.Reply sendCode(String to) {
        if (to.isEmpty()) return error("BEN20000003", "Enter a phone number or e-mail address.");
        long code = 100000 + random.nextInt(900000);
        codes.put(to, new long[]{code, System.currentTimeMillis()});
        System.out.println("cloud stand-in: verification code for " + to + ": " + code);
        return Api.done();
    }

    /** Null when code is the one last sent to the account and still fresh; else the error. */
    private Api.Reply checkCode(String to, String code) {
        long[] sent = codes.get(to);
        if (sent == null) return error("BEN10000020", "Get a verification code first.");
        if (!String.valueOf(sent[0]).equals(code)) return error("BEN20000005", "The verification code is wrong.");
        if (System.currentTimeMillis() - sent[1] > CODE_LIFE_MS) return error("BEN20000006", "The verification code has expired.");
        codes.remove(to);
        return null;
    }

    // ---- accounts ----

    private JsonObject findUser(String field, String value, int userType) {
        for (JsonObject u : store.table("user").values()) {
            if (!value.isEmpty() && value.equalsIgnoreCase(str(u, field)) && num(u, "userType") == userType) return u;
        }
        return null;
    }

    private JsonObject findCompany(String organizationNo) {
        for (JsonObject u : store.table("user").values()) {
            if (!organizationNo.isEmpty() && num(u, "userType") == 1 && organizationNo.equals(str(u, "organizationNo"))) return u;
        }
        return null;
    }

    private JsonObject findSubUser(String userID, String field, String value) {
        for (JsonObject cu : store.table("companyUser").values()) {
            if (userID.equals(str(cu, "userID")) && !value.isEmpty() && value.equalsIgnoreCase(str(cu, field))) return cu;
        }
        return null;
    }

    private boolean inUse(String field, String value) {
        for (JsonObject u : store.table("user").values()) {
            if (value.equalsIgnoreCase(str(u, field))) return true;
        }
        return false;
    }

    private Api.Reply register(Api.Call c, String field, String code) {
        JsonObject m = c.dataObject();
        String account = str(m, field);
        if (inUse(field, account)) {
            return field.equals("phone") ? error("BEN10000006", "This phone number is already registered.")
                    : error("BEN10000019", "This e-mail address is already registered.");
        }
        Api.Reply bad = checkCode(account, code);
        if (bad != null) return bad;
        int userType = (int) num(m, "userType");
        JsonObject u = merge(obj("organizationNo", "", "sex", false, "birthday", "", "realName", "", "cardType", 0,
                "cardNo", "", "cardDate", "", "photoUploadFlag", false, "realAuthFlag", false, "verify", 0,
                "fkFailReason", "", "vipID", 0, "totalAmount", 0, "leftAmount", 0, "useAmount", 0, "phone", "",
                "email", "", "companyName", ""), m);
        String userID = Store.newId();
        String groupID = Store.newId();
        String now = Store.now();
        merge(u, obj("userID", userID, "groupID", groupID, "createDate", now, "modifyDate", now));
        store.table("user").put(userID, u);
        String groupName = userType == 1 ? str(u, "companyName") : str(u, "userName");
        store.table("group").put(groupID, obj("groupID", groupID, "parentGroupID", "", "groupName", groupName,
                "userID", userID, "createDate", now, "modifyDate", now));
        if (userType == 1) {
            store.table("company").put(userID, obj("userID", userID, "organizationNo", "", "realAuthFlag", false,
                    "photoUploadFlag", false, "legalPhotoUploadFlag", false, "verify", 0, "actStatus", 0,
                    "legalName", "", "legalCardNo", "", "legalCardDate", "", "companyDate", "", "address", "",
                    "fkFailReason", "", "createDate", now, "modifyDate", now));
        }
        return Api.done();
    }

    private Api.Reply login(Api.Call c, String field, boolean sub) {
        String account = c.header("account");
        JsonObject u;
        JsonObject cu = null;
        if (sub) {
            u = findCompany(c.header("organizationNo"));
            if (u == null) return error("BEN20000007", "No company has this organization number.");
            cu = findSubUser(str(u, "userID"), field, account);
            if (cu == null) return error("BEN20000001", "This account does not exist.");
        } else {
            u = findUser(field, account, Api.toInt(c.header("userType")));
            if (u == null) return error("BEN20000001", "This account does not exist.");
        }
        if (!str(cu != null ? cu : u, "pwd").equals(c.header("pwd"))) {
            return error("BEN20000002", "The password is wrong.");
        }
        return ok(signIn(u, cu));
    }

    private Api.Reply loginFast(Api.Call c) {
        String phone = c.header("phone");
        int userType = Api.toInt(c.header("userType"));
        JsonObject u;
        JsonObject cu = null;
        if (userType == 2) {
            u = findCompany(c.header("organizationNo"));
            if (u == null) return error("BEN20000007", "No company has this organization number.");
            cu = findSubUser(str(u, "userID"), "phone", phone);
        } else {
            u = findUser("phone", phone, userType);
        }
        if (u == null || (userType == 2 && cu == null)) return error("BEN20000001", "This account does not exist.");
        Api.Reply bad = checkCode(phone, c.header("phoneCode"));
        return bad != null ? bad : ok(signIn(u, cu));
    }

    /** Opens a session and answers the UserBridgeModel. */
    private JsonObject signIn(JsonObject u, JsonObject cu) {
        int userType = cu != null ? 2 : (int) num(u, "userType");
        Store.Session s = store.openSession(str(u, "userID"), cu == null ? "" : str(cu, "subUserID"), userType);
        store.userLog(s, 100, "Sign in", true, "");
        return bridge(s, u, cu);
    }

    private JsonObject bridge(Store.Session s, JsonObject u, JsonObject cu) {
        JsonObject company = store.table("company").get(str(u, "userID"));
        String groupID = cu != null ? str(cu, "groupID") : str(u, "groupID");
        String now = Store.now();
        return obj("userID", str(u, "userID"), "userType", cu != null ? 2 : num(u, "userType"),
                "subUserID", cu == null ? "" : str(cu, "subUserID"), "organizationNo", str(u, "organizationNo"),
                "loginDate", now, "tokenDate", now, "salt", "",
                "materialTokenID", s == null ? "" : s.materialTokenID, "materialTokenDate", now,
                "userName", str(u, "userName"), "companyName", str(u, "companyName"),
                "subUserName", cu == null ? "" : str(cu, "subUserName"), "tokenID", s == null ? "" : s.tokenID,
                "phone", str(cu != null ? cu : u, "phone"), "email", str(cu != null ? cu : u, "email"),
                "groupID", groupID, "groupName", str(store.table("group").get(groupID), "groupName"),
                "roleID", cu == null ? "0" : str(cu, "roleID"), "vipID", num(u, "vipID"),
                "vipDeviceCount", 0, "vipCompanyUserCount", 0, "capacity", 0, "traffic", 0, "vipDate", "",
                "userRealAuthFlag", bool(cu != null ? cu : u, "realAuthFlag"),
                "companyRealAuthFlag", company != null && bool(company, "realAuthFlag"), "devicePositionCount", 10);
    }

    /** The account an unsigned reset call names: a user, or a company's sub-user. */
    private JsonObject[] resetTarget(Api.Call c, String field, String account) {
        int userType = Api.toInt(c.header("userType"));
        if (userType == 2) {
            JsonObject u = findCompany(c.header("organizationNo"));
            JsonObject cu = u == null ? null : findSubUser(str(u, "userID"), field, account);
            return cu == null ? null : new JsonObject[]{u, cu};
        }
        JsonObject u = findUser(field, account, userType);
        return u == null ? null : new JsonObject[]{u, null};
    }

    private Api.Reply confirmReset(Api.Call c, String field, String code) {
        String account = c.header(field);
        JsonObject[] t = resetTarget(c, field, account);
        if (t == null) {
            if (Api.toInt(c.header("userType")) == 2 && findCompany(c.header("organizationNo")) == null) {
                return error("BEN20000007", "No company has this organization number.");
            }
            return field.equals("phone") ? error("BEN20000003", "No account uses this phone number.")
                    : error("BEN20000004", "No account uses this e-mail address.");
        }
        Api.Reply bad = checkCode(account, code);
        if (bad != null) return bad;
        resets.put(field + "/" + account + "/" + c.header("organizationNo"), System.currentTimeMillis());
        return ok(bridge(null, t[0], t[1]));
    }

    private Api.Reply updatePwd(Api.Call c, String field) {
        String account = c.header(field);
        Long at = resets.remove(field + "/" + account + "/" + c.header("organizationNo"));
        JsonObject[] t = resetTarget(c, field, account);
        if (at == null || t == null || System.currentTimeMillis() - at > RESET_LIFE_MS) {
            return error("BEN10000042", "The password reset has expired. Please start again.");
        }
        if (c.header("pwd").isEmpty()) return error("BEN10000039", "Enter a new password.");
        (t[1] != null ? t[1] : t[0]).addProperty("pwd", c.header("pwd"));
        return Api.done();
    }

    /** Checks a code sent to a new phone or e-mail of the signed-in account (change or bind). */
    private Api.Reply confirmBy(Api.Call c, String field, String code) {
        String value = c.header(field);
        JsonObject u = store.table("user").get(c.session.userID);
        JsonObject cu = store.table("companyUser").get(c.session.subUserID);
        for (JsonObject o : store.table("user").values()) {
            if (o != u && value.equalsIgnoreCase(str(o, field))) {
                return field.equals("phone") ? error("BEN10000035", "This phone number is used by another account.")
                        : error("BEN10000036", "This e-mail address is used by another account.");
            }
        }
        Api.Reply bad = checkCode(value, code);
        return bad != null ? bad : ok(bridge(c.session, u, cu));
    }

    // ---- profile ----

    JsonObject userResult(Store.Session s) {
        JsonObject u = store.table("user").get(s.userID);
        JsonObject company = store.table("company").get(s.userID);
        JsonObject cu = store.table("companyUser").get(s.subUserID);
        JsonObject r = obj("userModel", u == null ? null : u.deepCopy(), "modifyDate", str(u, "modifyDate"),
                "companyModifyDate", str(company, "modifyDate"));
        if (company != null) r.add("companyModel", company.deepCopy());
        if (cu != null) r.add("companyUserModel", cu.deepCopy());
        if (u != null && num(u, "userType") == 1) {
            r.add("adminCompanyUserModel", obj("userID", s.userID, "subUserID", "", "subUserName", str(u, "userName"),
                    "groupID", str(u, "groupID"), "roleID", "0", "phone", str(u, "phone"), "email", str(u, "email")));
        }
        return r;
    }

    private static void mergeProfile(JsonObject dst, JsonObject src) {
        if (dst == null) return;
        for (String k : src.keySet()) {
            if (!KEPT.contains(k)) dst.add(k, src.get(k).deepCopy());
        }
        dst.addProperty("modifyDate", Store.now());
    }

    private Api.Reply updateUser(Api.Call c) {
        JsonObject d = c.dataObject();
        JsonObject sent = Api.parseObject("{}");
        for (String k : new String[]{"userModel", "companyUserModel", "companyModel"}) {
            if (d.has(k) && d.get(k).isJsonObject()) sent = d.getAsJsonObject(k);
        }
        String code = str(d, "code");
        if (!code.isEmpty()) {
            String field = codes.containsKey(str(sent, "phone")) ? "phone" : "email";
            String to = str(sent, field);
            for (JsonObject o : store.table("user").values()) {
                if (!str(o, "userID").equals(c.session.userID) && to.equalsIgnoreCase(str(o, field))) {
                    return field.equals("phone") ? error("BEN10000035", "This phone number is used by another account.")
                            : error("BEN10000036", "This e-mail address is used by another account.");
                }
            }
            Api.Reply bad = checkCode(to, code);
            if (bad != null) return bad;
        }
        long type = num(d, "updateUserType");
        if (type == 2) mergeProfile(store.table("companyUser").get(c.session.subUserID), c.part("companyUserModel"));
        if (type == 1 || type == 5) mergeProfile(store.table("user").get(c.session.userID), c.part("userModel"));
        if (type == 5) mergeProfile(store.table("company").get(c.session.userID), c.part("companyModel"));
        store.userLog(c.session, 110, "Update the profile", true, "");
        return ok(userResult(c.session));
    }

    /** Real-name data with ID photos (kept for getMaterialStream under subpath "photo"). */
    private Api.Reply updateUserReal(Api.Call c) throws Exception {
        Store.Session s = c.session;
        String dir = "stream/" + s.userID + "/" + (s.subUserID.isEmpty() ? "" : s.subUserID + "/") + "photo/";
        for (Api.Upload f : c.files) {
            store.saveFile(dir + f.name, f.data);
        }
        JsonObject d = c.dataObject();
        long type = num(d, "updateUserType");
        boolean photos = !c.files.isEmpty();
        if (type == 2) {
            JsonObject cu = store.table("companyUser").get(s.subUserID);
            mergeProfile(cu, c.part("companyUserModel"));
            approve(cu, photos && !str(cu, "realName").isEmpty() && !str(cu, "cardNo").isEmpty());
        } else if (type == 5) {
            JsonObject u = store.table("user").get(s.userID);
            JsonObject company = store.table("company").get(s.userID);
            mergeProfile(u, c.part("userModel"));
            mergeProfile(company, c.part("companyModel"));
            String no = str(c.part("companyModel"), "organizationNo");
            boolean okData = photos && !no.isEmpty() && !str(company, "legalName").isEmpty();
            JsonObject other = findCompany(no);
            if (other != null && other != u) return error("BEN20000007", "Another company uses this organization number.");
            if (okData) {
                u.addProperty("organizationNo", no);
                company.addProperty("organizationNo", no);
                store.table("group").get(str(u, "groupID")).addProperty("groupName", str(u, "companyName"));
            }
            approve(company, okData);
        } else {
            JsonObject u = store.table("user").get(s.userID);
            mergeProfile(u, c.part("userModel"));
            approve(u, photos && !str(u, "realName").isEmpty() && !str(u, "cardNo").isEmpty());
        }
        store.userLog(s, 110, "Submit real-name data", true, "");
        return ok(userResult(s));
    }

    // The stand-in checks the submitted data itself: complete data with photos is approved.
    private static void approve(JsonObject o, boolean complete) {
        if (o == null) return;
        o.addProperty("realAuthFlag", complete);
        o.addProperty("verify", complete ? 2 : 1);
        o.addProperty("fkCheckFlag", complete);
        o.addProperty("fkCheckDate", Store.now());
        o.addProperty("fkFailReason", complete ? "" : "Incomplete data or photos.");
    }

    /** headImage.png or loginIcon.png, served at files/user/<userID>[/<subUserID>]/manage/<name>. */
    private Api.Reply uploadHeadImage(Api.Call c) throws Exception {
        Store.Session s = c.session;
        for (Api.Upload f : c.files) {
            boolean icon = f.name.equals("loginIcon.png");
            String dir = "user/" + s.userID + "/" + (icon || s.subUserID.isEmpty() ? "" : s.subUserID + "/") + "manage/";
            store.saveFile(dir + f.name, f.data);
        }
        return Api.done();
    }

    // ---- company sub-users ----

    private Api.Reply addCompanyUser(Api.Call c) {
        JsonObject m = c.dataObject();
        for (String field : new String[]{"phone", "email"}) {
            if (!str(m, field).isEmpty() && findSubUser(c.session.userID, field, str(m, field)) != null) {
                return field.equals("phone") ? error("BEN10000006", "A company user already has this phone number.")
                        : error("BEN10000019", "A company user already has this e-mail address.");
            }
        }
        JsonObject u = store.table("user").get(c.session.userID);
        JsonObject cu = store.add("companyUser", "subUserID", merge(obj("realAuthFlag", false, "verify", 0,
                "phoneCertify", false, "emailCertify", false, "sex", false, "birthday", ""), m), c.session);
        cu.addProperty("organizationNo", str(u, "organizationNo"));
        store.userLog(c.session, 120, "Add company user " + str(cu, "subUserName"), true, "");
        return ok(obj("companyUserModel", cu.deepCopy(), "modifyDate", str(cu, "modifyDate")));
    }

    private Api.Reply updateCompanyUser(Api.Call c) {
        JsonObject m = c.dataObject();
        JsonObject cu = store.ownedRecord("companyUser", str(m, "subUserID"), c.session);
        if (cu == null) return error("BEN20000001", "This company user does not exist.");
        String pwd = str(m, "pwd");
        mergeProfile(cu, m);
        for (String k : new String[]{"groupID", "roleID"}) {
            if (m.has(k)) cu.add(k, m.get(k));
        }
        if (!pwd.isEmpty()) cu.addProperty("pwd", pwd);
        store.userLog(c.session, 120, "Edit company user " + str(cu, "subUserName"), true, "");
        return ok(obj("companyUserModel", cu.deepCopy(), "modifyDate", str(cu, "modifyDate")));
    }

    private Api.Reply deleteCompanyUser(Api.Call c) {
        for (String id : c.header("companyUserDeleted").split("[;,]")) {
            if (store.ownedRecord("companyUser", id, c.session) != null) {
                store.table("companyUser").remove(id);
                store.userLog(c.session, 120, "Delete company user", true, "");
            }
        }
        return Api.done();
    }

    // ---- logs ----

    private Api.Reply getUserLog(Api.Call c) {
        JsonObject f = c.dataObject();
        long result = num(f, "actionResult");
        long type = num(f, "actionType");
        String group = str(f, "groupID");
        List<com.google.gson.JsonObject> rows = Store.filter(store.owned("userLog", c.session), l ->
                (result == 0 || bool(l, "actionResult") == (result == 1))
                        && (type == 0 || num(l, "actionType") == type)
                        && Store.inRange(str(l, "actionDate"), str(f, "minTime"), str(f, "maxTime"))
                        && Store.contains(l, "subUserID", str(f, "subUserId"))
                        && (group.isEmpty() || store.groupTree(group).contains(str(l, "groupID")))
                        && Store.inList(l, "subUserID", f, "subUserIDList")
                        && (str(f, "subUserName").isEmpty() || str(store.userNames(c.session), str(l, "subUserID")).contains(str(f, "subUserName"))));
        return ok(obj("userLogList", Store.page(rows, f), "userListMap", store.userNames(c.session),
                "groupList", Api.array(store.owned("group", c.session)), "modifyDate", Store.now()));
    }

    // ---- payment orders ----

    private Api.Reply createOrder(Api.Call c, String channel) {
        String orderID = Store.newId();
        String now = Store.now();
        store.table("order").put(orderID, obj("orderID", orderID, "userID", c.session.userID,
                "subUserID", c.session.subUserID, "payType", channel, "allPrice", amount(c.dataString()),
                "orderResult", false, "createDate", now, "modifyDate", now));
        store.userLog(c.session, 200, "Create payment order " + orderID, true, "");
        return ok(new JsonPrimitive("orderID=" + orderID + "&channel=" + channel + "&amount=" + c.dataString()));
    }

    private static Number amount(String text) {
        try {
            double v = Double.parseDouble(text.trim());
            return v == Math.rint(v) ? (Number) (long) v : (Number) v;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** No payment service stands behind the stand-in: an order never becomes paid. */
    private Api.Reply updateOrder(Api.Call c) {
        return ok(new JsonPrimitive(false));
    }

    private Api.Reply getOrderList(Api.Call c) {
        JsonObject f = c.dataObject();
        long status = num(f, "orderStatus");
        List<JsonObject> rows = Store.filter(store.owned("order", c.session), o ->
                (status == 0 || bool(o, "orderResult") == (status == 2))
                        && Store.contains(o, "orderID", str(f, "id"))
                        && Store.inRange(str(o, "createDate"), str(f, "minTime"), str(f, "maxTime")));
        return ok(obj("orderList", Store.page(rows, f), "modifyDate", Store.now()));
    }
}
