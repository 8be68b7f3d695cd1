package com.fk189.fkcloud.view.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.view.activity.userMng.LoginActivity;
import com.fk189.fkcloud.view.activity.userMng.RegisterActivity;
import com.fk189.fkcloud.view.user.bottomBar.BottomBar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import app.cloud.CloudHttpClient;
import cloudstandin.CloudStandIn;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Drives the app from its launcher to the Material, Notice and System tabs as a verified company,
 * against the cloud stand-in.
 */
public final class TabsDriver {
    public static final int MATERIAL = 3, NOTICE = 4, SYSTEM = 5;
    private static final String PASSWORD = "abc123!";
    private static final CloudStandIn CLOUD = CloudStandIn.start();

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

    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.put(controller.get(), controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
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

    /** Launches the activity that from started last, as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] started = new Intent[1];
        until(expected.getSimpleName() + " to start", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!started[0].getComponent().getClassName().equals(expected.getName())) {
            fail("started " + started[0].getComponent().getClassName() + " instead of " + expected.getName());
        }
        return launch(expected, started[0]);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void agree() {
        until("the agreement dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static MainActivity login(LoginActivity login, String phone) {
        login.findViewById(R.id.company_login_selected).performClick();
        type(login, R.id.et_name, phone);
        type(login, R.id.et_password, PASSWORD);
        login.findViewById(R.id.login).performClick();
        agree();
        return next(login, MainActivity.class);
    }

    /**
     * From the launcher: registers a company, logs in, sends the company's verification data
     * (adding materials, sending notices and the group screens check it), logs in again and opens
     * the tab.
     */
    public static MainActivity companyTab(int tab) throws Exception {
        // A phone with mounted storage and room to spare (thumbnails are saved only then).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity start = launch(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotNull("privacy dialog on a first start", privacy);
        ((CheckBox) privacy.findViewById(R.id.privacy_selected)).setChecked(true);
        privacy.findViewById(R.id.ok).performClick();
        LoginActivity login = next(start, LoginActivity.class);

        String phone = "137" + (10000000 + new Random().nextInt(89999999));
        login.findViewById(R.id.register_new).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        CheckBox company = register.findViewById(R.id.company_login_selected);
        if (!company.isChecked()) company.performClick();
        type(register, R.id.et_name, "Tester");
        type(register, R.id.et_enterprise_name, "Test Co");
        type(register, R.id.et_password, PASSWORD);
        type(register, R.id.et_password_second, PASSWORD);
        type(register, R.id.et_phone, phone);
        register.findViewById(R.id.tv_verification_get).performClick();
        until("the stand-in's code", () -> CLOUD.lastCode(phone) != null);
        type(register, R.id.et_verification, CLOUD.lastCode(phone));
        CheckBox privacyBox = register.findViewById(R.id.privacy_selected);
        if (!privacyBox.isChecked()) privacyBox.performClick();
        register.findViewById(R.id.register).performClick();
        agree();
        String registered = login.getString(R.string.register_success);
        until("registration", () -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(registered));

        login(login, phone);
        JsonObject data = new JsonObject();
        data.addProperty("updateUserType", 5);
        JsonObject companyModel = new JsonObject();
        companyModel.addProperty("organizationNo", "91" + phone);
        companyModel.addProperty("legalName", "Tester");
        data.add("companyModel", companyModel);
        postWithPhoto("updateUserReal", data);

        MainActivity main = login(login, phone);
        BottomBar bar = main.findFragment(MainFragment.class).getView().findViewById(R.id.bottomBar);
        bar.getItem(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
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

    /** Binds a device to the signed-in account at the cloud (the Devices tab's job). */
    public static void bindDevice(String deviceId) throws Exception {
        CloudInfo info = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(info);
        info.setConnectUrl("/client/pubBindDevice");
        JsonObject request = new JsonObject();
        JsonObject infoJson = new Gson().toJsonTree(info).getAsJsonObject();
        infoJson.addProperty("deviceID", deviceId);
        request.add("cloudInfo", infoJson);
        request.add("data", new JsonObject());
        send("pubBindDevice", RequestBody.create(MediaType.parse("application/json; charset=utf-8"), request.toString()));
    }

    private static void postWithPhoto(String name, JsonObject data) throws Exception {
        CloudInfo info = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(info);
        info.setConnectUrl("/client/" + name);
        JsonObject request = new JsonObject();
        request.add("cloudInfo", new Gson().toJsonTree(info));
        request.add("data", data);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("CloudRequest", request.toString())
                .addFormDataPart("file", "licence.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3}))
                .build();
        send(name, body);
    }

    private static void send(String name, RequestBody body) throws Exception {
        Request req = new Request.Builder().url(CloudHttpClient.getInstance().getBaseUrl() + "/client/" + name)
                .addHeader("lang", "en").post(body).build();
        try (Response response = CloudHttpClient.getInstance().getHttpClient(RuntimeEnvironment.getApplication())
                .newCall(req).execute()) {
            if (!response.isSuccessful() || "0".equals(response.header("responseResult"))) fail(name + " refused: " + response.body().string());
        }
    }

    /** The texts shown in a view tree. */
    public static List<String> texts(View view) {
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

    private TabsDriver() {
    }
}
