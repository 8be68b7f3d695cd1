package com.fk189.fkcloud.view.activity.userMng;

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

import com.fk189.fkcloud.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cloudstandin.CloudStandIn;

/**
 * Drives the app as a user would, from its launcher, against the cloud stand-in; the stand-in's
 * printed output is kept so a test can read the verification code it made.
 */
final class AppDriver {
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    static {
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                synchronized (printed) {
                    printed.write(b);
                }
            }
        }, true));
        CloudStandIn.start();
    }

    static final String PASSWORD = "abc123!";

    /** A phone number no other test has registered. */
    static String newPhone() {
        return "139" + (10000000 + new Random().nextInt(89999999));
    }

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

    /** The launcher activity; a first start answers the privacy dialog and goes on to login. */
    static LoginActivity startApp() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity start = launch(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotNull("privacy dialog on a first start", privacy);
        CheckBox box = privacy.findViewById(R.id.privacy_selected);
        box.setChecked(true);
        privacy.findViewById(R.id.ok).performClick();
        return next(start, LoginActivity.class);
    }

    /** Presses OK on the agreement dialog shown before a login or a registration. */
    static void agree() {
        until("the agreement dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void tick(View box) {
        if (!((CheckBox) box).isChecked()) box.performClick();
    }

    /** The n-th (from 1) verification code the stand-in printed for that phone or e-mail, or null. */
    static String codeFor(String to, int n) {
        String text;
        synchronized (printed) {
            text = printed.toString();
        }
        Matcher m = Pattern.compile("verification code for " + Pattern.quote(to) + ": (\\d+)").matcher(text);
        for (int i = 0; m.find(); ) {
            if (++i == n) return m.group(1);
        }
        return null;
    }

    /** Registers a person with a phone through the register screen opened from login. */
    static RegisterActivity register(LoginActivity login, String phone) {
        login.findViewById(R.id.register_new).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        tick(register.findViewById(R.id.person_login_selected));
        type(register, R.id.et_name, "Tester");
        type(register, R.id.et_password, PASSWORD);
        type(register, R.id.et_password_second, PASSWORD);
        type(register, R.id.et_phone, phone);
        register.findViewById(R.id.tv_verification_get).performClick();
        until("the stand-in's code", () -> codeFor(phone, 1) != null);
        type(register, R.id.et_verification, codeFor(phone, 1));
        tick(register.findViewById(R.id.privacy_selected));
        register.findViewById(R.id.register).performClick();
        agree();
        return register;
    }

    /** A registered person at the login screen reached from the launcher. */
    static LoginActivity registered(String phone) throws Exception {
        LoginActivity login = startApp();
        RegisterActivity register = register(login, phone);
        until("registration", () -> texts(null).contains(register.getString(R.string.register_success)));
        return login;
    }

    /** Fills the account form, presses login and agrees. */
    static void login(LoginActivity login, String account, String password) {
        type(login, R.id.et_name, account);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.login).performClick();
        agree();
    }

    /** The texts shown in a view tree (or in the latest dialog with null). */
    static List<String> texts(View root) {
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
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private AppDriver() {
    }
}
