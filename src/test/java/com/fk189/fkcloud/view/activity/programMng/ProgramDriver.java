package com.fk189.fkcloud.view.activity.programMng;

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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.request.CloudInfo;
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
import java.util.Map;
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
 * Drives the app from its launcher to the Programs tab, as a user would, against the cloud
 * stand-in.
 */
final class ProgramDriver {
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

    private static void type(Activity activity, int id, String text) {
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
     * From the launcher: registers a person, logs in, sends the real-name data (publishing checks
     * it), binds the given device, logs in again and opens the Programs tab.
     */
    static MainActivity programsTab(String deviceId) throws Exception {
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
        post("updateUserReal", data, null, true);
        if (deviceId != null) post("pubBindDevice", new JsonObject(), deviceId, false);

        login(login, phone);
        MainActivity main = next(login, MainActivity.class);
        BottomBar bar = main.findFragment(MainFragment.class).getView().findViewById(R.id.bottomBar);
        bar.getItem(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The first fragment of that class, searched through every child fragment manager. */
    static <T extends Fragment> T find(FragmentManager manager, Class<T> cls) {
        for (Fragment f : manager.getFragments()) {
            if (cls.isInstance(f) && f.getView() != null) return cls.cast(f);
            T inner = find(f.getChildFragmentManager(), cls);
            if (inner != null) return inner;
        }
        return null;
    }

    /** Posts a CloudRequest with the app's session to the stand-in and returns the parsed body. */
    static JsonElement post(String name, JsonElement data, String deviceId, boolean withPhoto) throws Exception {
        return post(name, data, deviceId, withPhoto, null);
    }

    static JsonElement post(String name, JsonElement data, String deviceId, boolean withPhoto, Map<String, String> headers) throws Exception {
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
                    .addFormDataPart("file", "face.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3}))
                    .build();
        }
        Request.Builder req = new Request.Builder().url(CloudHttpClient.getInstance().getBaseUrl() + "/client/" + name)
                .addHeader("lang", "en");
        if (headers != null) headers.forEach(req::addHeader);
        try (Response response = CloudHttpClient.getInstance().getHttpClient(RuntimeEnvironment.getApplication())
                .newCall(req.post(requestBody).build()).execute()) {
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

    private ProgramDriver() {
    }
}
