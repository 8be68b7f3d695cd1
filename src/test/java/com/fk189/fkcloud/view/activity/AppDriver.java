package com.fk189.fkcloud.view.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.view.activity.deviceMng.DeviceFragment;
import com.fk189.fkcloud.view.activity.userMng.LoginActivity;
import com.fk189.fkcloud.view.activity.userMng.RegisterActivity;
import com.fk189.fkcloud.view.dialog.BindDeviceDialog;
import com.fk189.fkcloud.view.dialog.DeviceSelectDialog2;
import com.fk189.fkcloud.view.user.bottomBar.BottomBar;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import app.cloud.CloudHttpClient;
import cloudstandin.CloudStandIn;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Drives the app as a user would, from its launcher to its tabs and screens, against the cloud
 * stand-in; the job tests of every tab use it.
 */
public final class AppDriver {
    public static final int DEVICES = 1, PROGRAMS = 2, MATERIAL = 3, NOTICE = 4, SYSTEM = 5, ME = 6;
    public static final String PASSWORD = "abc123!";
    public static final CloudStandIn CLOUD = CloudStandIn.start();
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /** The app's CrashHandler ends the process on a crash: each test gives the JVM its handler back. */
    public static TestRule keepHandler() {
        return new ExternalResource() {
            private Thread.UncaughtExceptionHandler saved;

            @Override
            protected void before() {
                saved = Thread.getDefaultUncaughtExceptionHandler();
            }

            @Override
            protected void after() {
                // Replies still on their way, and tasks waiting for them, are handled here, not by
                // the next test's screens.
                settle();
                Thread.setDefaultUncaughtExceptionHandler(saved);
                controllers.clear();
            }
        };
    }

    /** Idles the main looper until cond holds, while network replies arrive; fails after 20 s. */
    public static void until(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** True while no request to the cloud is on its way. */
    public static boolean noRequests() {
        return CloudHttpClient.getInstance().getHttpClient(RuntimeEnvironment.getApplication()).dispatcher().runningCallsCount() == 0;
    }

    /**
     * Idles until no request to the cloud is on its way and the screens have taken the replies,
     * also those of tasks that wait for another request to end (they look every 100 ms).
     */
    public static void settle() {
        until("the requests to end", () -> {
            if (!noRequests() || CloudHttpClient.getInstance().isOnline()) return false;
            try {
                Thread.sleep(150);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            return noRequests() && !CloudHttpClient.getInstance().isOnline();
        });
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.put(controller.get(), controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Launches the activity that from started last, as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] started = new Intent[1];
        until(expected.getSimpleName() + " to start", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!started[0].getComponent().getClassName().equals(expected.getName())) {
            fail("started " + started[0].getComponent().getClassName() + " instead of " + expected.getName());
        }
        return launch(expected, started[0]);
    }

    /**
     * Opens the activity that from started for a result, lets run leave it (as the user does) and
     * hands its result back to from, which comes to the front again, as Android would.
     */
    public static void runForResult(Activity from, Class<? extends Activity> expected, Consumer<Activity> run) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        if (started == null || !started.intent.getComponent().getClassName().equals(expected.getName())) {
            fail(expected.getSimpleName() + " was not started for a result");
        }
        ActivityController<?> caller = controllers.get(from);
        caller.pause().stop();
        Activity opened = launch(expected, started.intent);
        run.accept(opened);
        until(expected.getSimpleName() + " to finish", opened::isFinishing);
        shadowOf(from).receiveResult(started.intent, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        caller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void tick(View box) {
        if (!((CheckBox) box).isChecked()) box.performClick();
    }

    /** Presses OK on the agreement dialog shown before a login or a registration. */
    public static void agree() {
        until("the agreement dialog", () -> showing(d -> d instanceof AlertDialog) != null);
        ((AlertDialog) showing(d -> d instanceof AlertDialog)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The last shown dialog that still shows and passes test, or null. */
    public static Dialog showing(Predicate<Dialog> test) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && test.test(shown.get(i))) return shown.get(i);
        }
        return null;
    }

    /** A phone number no other test has registered. */
    public static String newPhone() {
        return "139" + (10000000 + new Random().nextInt(89999999));
    }

    /** A device id in the range the app binds. */
    public static String newDeviceId() {
        return String.format("FK1890%03dA%04d", new Random().nextInt(1000), new Random().nextInt(10000));
    }

    /** The launcher activity; a first start answers the privacy dialog and goes on to login. */
    public static LoginActivity startApp() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity start = launch(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        Dialog privacy = showing(d -> d.findViewById(R.id.privacy_selected) != null);
        assertNotNull("privacy dialog on a first start", privacy);
        ((CheckBox) privacy.findViewById(R.id.privacy_selected)).setChecked(true);
        privacy.findViewById(R.id.ok).performClick();
        return next(start, LoginActivity.class);
    }

    /** Registers a person (or a company) with the stand-in's code through the register screen opened from login. */
    public static RegisterActivity register(LoginActivity login, String phone, boolean company) {
        login.findViewById(R.id.register_new).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        tick(register.findViewById(company ? R.id.company_login_selected : R.id.person_login_selected));
        type(register, R.id.et_name, "Tester");
        if (company) type(register, R.id.et_enterprise_name, "Test Co");
        type(register, R.id.et_password, PASSWORD);
        type(register, R.id.et_password_second, PASSWORD);
        type(register, R.id.et_phone, phone);
        register.findViewById(R.id.tv_verification_get).performClick();
        until("the stand-in's code", () -> CLOUD.lastCode(phone) != null);
        type(register, R.id.et_verification, CLOUD.lastCode(phone));
        tick(register.findViewById(R.id.privacy_selected));
        register.findViewById(R.id.register).performClick();
        agree();
        return register;
    }

    /** A registered person (or company) at the login screen reached from the launcher. */
    public static LoginActivity registered(String phone, boolean company) throws Exception {
        LoginActivity login = startApp();
        register(login, phone, company);
        String registered = login.getString(R.string.register_success);
        until("registration", () -> texts(null).contains(registered));
        return login;
    }

    /** Fills the account form (as a company with company), presses login and agrees. */
    public static void login(LoginActivity login, String account, String password, boolean company) {
        if (company) login.findViewById(R.id.company_login_selected).performClick();
        type(login, R.id.et_name, account);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.login).performClick();
        agree();
    }

    private static MainActivity main(LoginActivity login, String phone, boolean company) {
        login(login, phone, PASSWORD, company);
        return next(login, MainActivity.class);
    }

    /** Registers a person, logs in from the login screen and opens the main screen. */
    public static MainActivity loggedIn() throws Exception {
        String phone = newPhone();
        return main(registered(phone, false), phone, false);
    }

    /** The tab of a verified person that, with a deviceId, has that device bound. */
    public static MainActivity personTab(int tab, String deviceId) throws Exception {
        return verifiedTab(tab, false, deviceId);
    }

    /** The tab of a verified company (adding materials, sending notices and the group screens check it). */
    public static MainActivity companyTab(int tab) throws Exception {
        roomyStorage();
        return verifiedTab(tab, true, null);
    }

    /** A phone with mounted storage and room to spare: thumbnails and frames are saved only then. */
    public static void roomyStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    }

    /**
     * From the launcher: registers, logs in, sends the real-name or company verification data
     * with a photo, binds the device if one is given, logs in again and opens the tab.
     */
    private static MainActivity verifiedTab(int tab, boolean company, String deviceId) throws Exception {
        String phone = newPhone();
        LoginActivity login = registered(phone, company);
        main(login, phone, company);
        JsonObject data = new JsonObject();
        JsonObject model = new JsonObject();
        data.addProperty("updateUserType", company ? 5 : 1);
        if (company) {
            // 18 characters, the length the sub-user login asks for.
            model.addProperty("organizationNo", "9144030" + phone);
            model.addProperty("legalName", "Tester");
        } else {
            model.addProperty("realName", "Tester");
            model.addProperty("cardNo", "110101199001011234");
        }
        data.add(company ? "companyModel" : "userModel", model);
        post("updateUserReal", data, null, true, null);
        if (deviceId != null) bindDevice(deviceId);
        MainActivity main = main(login, phone, company);
        tab(main, tab);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Opens a tab of the main screen from its bottom bar. */
    public static void tab(MainActivity main, int tab) {
        BottomBar bar = main.findFragment(MainFragment.class).getView().findViewById(R.id.bottomBar);
        bar.getItem(tab).performClick();
    }

    /** The first shown fragment of that class, searched through every child fragment manager. */
    public static <T extends Fragment> T find(FragmentManager manager, Class<T> cls) {
        for (Fragment f : manager.getFragments()) {
            if (cls.isInstance(f) && f.getView() != null) return cls.cast(f);
            T inner = find(f.getChildFragmentManager(), cls);
            if (inner != null) return inner;
        }
        return null;
    }

    /** Waits for the dialog fragment of that class in the manager and presses its OK. */
    public static void ok(FragmentManager manager, Class<? extends Fragment> dialog) {
        until("the " + dialog.getSimpleName(), () -> find(manager, dialog) != null);
        find(manager, dialog).getView().findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a dialog on show and presses its OK. */
    public static void confirm() {
        until("the confirmation", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
    }

    /** Answers the document picker the activity opened last with the given document. */
    public static void pick(Activity activity, Uri document) {
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(document));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the device picker shown in that fragment manager, selects every device and presses OK. */
    public static void pickAllDevices(FragmentManager manager) {
        until("the device picker", () -> find(manager, DeviceSelectDialog2.class) != null);
        DeviceSelectDialog2 picker = find(manager, DeviceSelectDialog2.class);
        RecyclerView list = picker.getView().findViewById(R.id.list_view);
        until("its device list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        picker.getView().findViewById(R.id.tab_All).performClick();
        picker.getView().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static DeviceFragment devices(MainActivity main) {
        return (DeviceFragment) main.findFragment(MainFragment.class).getChildFragmentManager()
                .findFragmentByTag(DeviceFragment.class.getName());
    }

    /** Picks an item of the Devices title's "more" menu (0 refresh, 1 bind, 2 unbind, 3 lock, 4 unlock). */
    public static void menu(DeviceFragment devices, int item) {
        devices.getView().findViewById(R.id.image_iv_more_list).performClick();
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.title_popup_list);
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types an id into the bind dialog and presses OK. */
    public static void bind(DeviceFragment devices, String id) {
        menu(devices, 1);
        Fragment dialog = find(devices.getFragmentManager(), BindDeviceDialog.class);
        ((EditText) dialog.getView().findViewById(R.id.device_id)).setText(id);
        dialog.getView().findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Binds a device by typed id on the Devices tab and refreshes its list once the stand-in has it. */
    public static DeviceFragment bindAndRefresh(MainActivity main, String id) {
        DeviceFragment devices = devices(main);
        bind(devices, id);
        until("the bind at the stand-in", () -> !taskLogs().isEmpty());
        menu(devices, 0);
        until("the bound device in the list", () -> listed(devices).contains(id));
        return devices;
    }

    /** The texts of every row of the device list, each row bound as the list binds it. */
    @SuppressWarnings("unchecked")
    public static List<String> listed(DeviceFragment devices) {
        RecyclerView list = devices.getView().findViewById(R.id.list_view);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            texts.addAll(texts(row.itemView));
        }
        return texts;
    }

    /** The task log rows the stand-in keeps for this user (every pub* call, per device). */
    public static List<JsonObject> taskLogs() {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : post("getTaskPubLog", new JsonObject()).getAsJsonObject()
                .getAsJsonObject("taskLogList").getAsJsonArray("data")) rows.add(e.getAsJsonObject());
        return rows;
    }

    /** Waits for a task of that id in the stand-in's task log and returns the last such row. */
    public static JsonObject task(int taskId) {
        JsonObject[] task = new JsonObject[1];
        until("task " + taskId + " at the stand-in", () -> {
            for (JsonObject t : taskLogs()) {
                if (t.get("taskID").getAsInt() == taskId) task[0] = t;
            }
            return task[0] != null;
        });
        return task[0];
    }

    /** Binds a device to the signed-in account at the cloud (the Devices tab's job); returns its id. */
    public static String bindDevice(String deviceId) {
        post("pubBindDevice", new JsonObject(), deviceId, false, null);
        return deviceId;
    }

    public static JsonElement post(String name, JsonElement data) {
        return post(name, data, null, false, null);
    }

    /** Posts a CloudRequest with the app's session to the stand-in and returns the parsed body. */
    public static JsonElement post(String name, JsonElement data, String deviceId, boolean withPhoto, Map<String, String> headers) {
        CloudInfo info = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(info);
        info.setConnectUrl("/client/" + name);
        JsonObject request = new JsonObject();
        JsonObject infoJson = new Gson().toJsonTree(info).getAsJsonObject();
        if (deviceId != null) infoJson.addProperty("deviceID", deviceId);
        request.add("cloudInfo", infoJson);
        request.add("data", data);
        String body = request.toString();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        if (withPhoto) {
            requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("CloudRequest", body)
                    .addFormDataPart("file", "photo.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3}))
                    .build();
        }
        Request.Builder req = new Request.Builder().url(CloudHttpClient.getInstance().getBaseUrl() + "/client/" + name)
                .addHeader("lang", "en");
        if (headers != null) headers.forEach(req::addHeader);
        try (Response response = CloudHttpClient.getInstance().getHttpClient(RuntimeEnvironment.getApplication())
                .newCall(req.post(requestBody).build()).execute()) {
            if (!response.isSuccessful() || "0".equals(response.header("responseResult"))) fail(name + " refused: " + response.body().string());
            return JsonParser.parseString(response.body().string());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The first view of the tree, depth first, that test holds for. */
    public static View first(View view, Predicate<View> test) {
        if (test.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts shown in a view tree (or in the latest dialog with null). */
    public static List<String> texts(View root) {
        if (root == null) root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private AppDriver() {
    }
}
