package com.fk189.fkcloud.view.activity.deviceMng;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.view.activity.MainActivity;
import com.fk189.fkcloud.view.activity.MainFragment;
import com.fk189.fkcloud.view.activity.userMng.LoginActivity;
import com.fk189.fkcloud.view.activity.userMng.RegisterActivity;
import com.fk189.fkcloud.view.user.bottomBar.BottomBar;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import app.cloud.CloudHttpClient;
import cloudstandin.CloudStandIn;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Drives the app from its launcher to the Devices tab, as a user would, against the cloud stand-in.
 */
final class DeviceDriver {
    static final String PASSWORD = "abc123!";
    static final CloudStandIn CLOUD = CloudStandIn.start();

    /** Idles the main looper until cond holds, while network replies arrive; fails after 20 s. */
    static void until(String what, BooleanSupplier cond) {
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

    static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Launches the activity that from started last, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] started = new Intent[1];
        until(expected.getSimpleName() + " to start", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!started[0].getComponent().getClassName().equals(expected.getName())) {
            fail("started " + started[0].getComponent().getClassName() + " instead of " + expected.getName());
        }
        return launch(expected, started[0]);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void tick(View box) {
        if (!((CheckBox) box).isChecked()) box.performClick();
    }

    private static void agree() {
        until("the agreement dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void login(LoginActivity login, String phone) {
        type(login, R.id.et_name, phone);
        type(login, R.id.et_password, PASSWORD);
        login.findViewById(R.id.login).performClick();
        agree();
    }

    /**
     * From the launcher: registers a person, logs in, sends the real-name data with a photo (the
     * device jobs check it), logs in again and opens the Devices tab.
     */
    static MainActivity devicesTab() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity start = launch(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotNull("privacy dialog on a first start", privacy);
        ((CheckBox) privacy.findViewById(R.id.privacy_selected)).setChecked(true);
        privacy.findViewById(R.id.ok).performClick();
        LoginActivity login = next(start, LoginActivity.class);

        String phone = "139" + (10000000 + new Random().nextInt(89999999));
        login.findViewById(R.id.register_new).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        tick(register.findViewById(R.id.person_login_selected));
        type(register, R.id.et_name, "Tester");
        type(register, R.id.et_password, PASSWORD);
        type(register, R.id.et_password_second, PASSWORD);
        type(register, R.id.et_phone, phone);
        register.findViewById(R.id.tv_verification_get).performClick();
        until("the stand-in's code", () -> CLOUD.lastCode(phone) != null);
        type(register, R.id.et_verification, CLOUD.lastCode(phone));
        tick(register.findViewById(R.id.privacy_selected));
        register.findViewById(R.id.register).performClick();
        agree();
        String registered = login.getString(R.string.register_success);
        until("registration", () -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(registered));

        login(login, phone);
        next(login, MainActivity.class);
        JsonObject data = new JsonObject();
        data.addProperty("updateUserType", 1);
        JsonObject user = new JsonObject();
        user.addProperty("realName", "Tester");
        user.addProperty("cardNo", "110101199001011234");
        data.add("userModel", user);
        post("updateUserReal", data, true);

        login(login, phone);
        MainActivity main = next(login, MainActivity.class);
        BottomBar bar = main.findFragment(MainFragment.class).getView().findViewById(R.id.bottomBar);
        bar.getItem(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static DeviceFragment devices(MainActivity main) {
        return (DeviceFragment) main.findFragment(MainFragment.class).getChildFragmentManager()
                .findFragmentByTag(DeviceFragment.class.getName());
    }

    /** Picks an item of the Devices title's "more" menu (1 bind, 2 unbind, 3 lock, 4 unlock). */
    static void menu(DeviceFragment devices, int item) {
        devices.getView().findViewById(R.id.image_iv_more_list).performClick();
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.title_popup_list);
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Binds a device by typed id and refreshes the list once the stand-in has it. */
    static void bindAndRefresh(DeviceFragment devices, String id) {
        bind(devices, id);
        until("the bind at the stand-in", () -> {
            try {
                return !taskLogs().isEmpty();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        menu(devices, 0);
        until("the bound device in the list", () -> listed(devices).contains(id));
    }

    /** The texts of every row of the device list, each row bound as the list binds it. */
    @SuppressWarnings("unchecked")
    static List<String> listed(DeviceFragment devices) {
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

    /** Types an id into the bind dialog and presses OK. */
    static void bind(DeviceFragment devices, String id) {
        menu(devices, 1);
        Fragment dialog = find(devices.getFragmentManager(), "BindDeviceDialog");
        ((EditText) dialog.getView().findViewById(R.id.device_id)).setText(id);
        dialog.getView().findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the device picker an activity opened, selects every device and presses OK. */
    static void pickAllDevices(FragmentActivity activity) {
        pickAllDevices(activity.getSupportFragmentManager());
    }

    /** The same for a picker shown in the given fragment manager. */
    static void pickAllDevices(FragmentManager manager) {
        until("the device picker", () -> find(manager, "DeviceSelectDialog2") != null);
        Fragment picker = find(manager, "DeviceSelectDialog2");
        RecyclerView list = picker.getView().findViewById(R.id.list_view);
        until("its device list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        picker.getView().findViewById(R.id.tab_All).performClick();
        picker.getView().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment find(FragmentManager manager, String simpleName) {
        for (Fragment f : manager.getFragments()) {
            if (f.getClass().getSimpleName().equals(simpleName) && f.getView() != null) return f;
        }
        return null;
    }

    /** The task log rows the stand-in keeps for this user (every pub* call, per device). */
    static List<JsonObject> taskLogs() throws Exception {
        JsonObject reply = post("getTaskPubLog", new JsonObject(), false).getAsJsonObject();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : reply.getAsJsonObject("taskLogList").getAsJsonArray("data")) rows.add(e.getAsJsonObject());
        return rows;
    }

    /** Posts a CloudRequest with the app's session to the stand-in and returns the parsed body. */
    static JsonElement post(String name, JsonObject data, boolean withPhoto) throws Exception {
        CloudInfo info = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(info);
        info.setConnectUrl("/client/" + name);
        CloudRequest<JsonObject> request = new CloudRequest<>();
        request.setCloudInfo(info);
        request.setData(data);
        String body = new Gson().toJson(request);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        if (withPhoto) {
            requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("CloudRequest", body)
                    .addFormDataPart("file", "face.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3}))
                    .build();
        }
        Request req = new Request.Builder().url(CloudHttpClient.getInstance().getBaseUrl() + "/client/" + name)
                .addHeader("lang", "en").post(requestBody).build();
        try (Response response = CloudHttpClient.getInstance().getHttpClient(RuntimeEnvironment.getApplication()).newCall(req).execute()) {
            if (!response.isSuccessful() || "0".equals(response.header("responseResult"))) fail(name + " refused: " + response.body().string());
            return JsonParser.parseString(response.body().string());
        }
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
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

    private DeviceDriver() {
    }
}
