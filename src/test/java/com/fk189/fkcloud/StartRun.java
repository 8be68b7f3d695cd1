package com.fk189.fkcloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fk189.fkcloud.view.activity.AppDriver;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cloudstandin.CloudStandIn;

/**
 * The start command (README): starts the cloud stand-in, launches the manifest's launcher activity
 * in Robolectric as Android would, and follows the app to each screen it shows next. Each screen
 * (and each dialog on it) is saved as a PNG under target/start/ and its visible texts are printed.
 * On a first start the privacy dialog is answered as a user would (tick the box, press OK).
 * Runs only when asked for: mvn -q test -Dtest=StartRun -Dstart=true
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    private final File outDir = new File("target/start");
    private int shot = 0;

    @Test
    public void start() throws Exception {
        Assume.assumeTrue("the start run needs -Dstart=true", Boolean.getBoolean("start"));
        outDir.mkdirs();
        CloudStandIn.start();

        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Each screen the app starts is launched in turn; the login screen waits for the user.
        for (int i = 0; intent != null && i < 5; i++) {
            Activity activity = launch(intent);
            show(activity);
            answerPrivacyDialog(activity);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            intent = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("[start] screenshots in " + outDir.getAbsolutePath());
    }

    private Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("[start] launching " + cls.getSimpleName());
        return AppDriver.launch(cls, intent);
    }

    /** Saves the screen and each dialog shown on it, and prints their texts. */
    private void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        save(activity.getWindow().getDecorView(), name);
        for (Dialog dialog : dialogs(activity)) {
            if (dialog.isShowing()) {
                save(dialog.getWindow().getDecorView(), name + "-dialog");
            }
        }
    }

    private List<Dialog> dialogs(Activity activity) {
        List<Dialog> list = new ArrayList<>();
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                    list.add(((DialogFragment) f).getDialog());
                }
            }
        }
        return list;
    }

    /** A first start shows the privacy dialog: the user ticks the box and presses OK. */
    private void answerPrivacyDialog(Activity activity) {
        for (Dialog dialog : dialogs(activity)) {
            CheckBox box = dialog.findViewById(R.id.privacy_selected);
            View ok = dialog.findViewById(R.id.ok);
            if (dialog.isShowing() && box != null && ok != null) {
                System.out.println("[start] privacy dialog: ticking the box and pressing OK");
                box.setChecked(true);
                ok.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
    }

    private void save(View root, String name) throws Exception {
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            DisplayMetrics dm = root.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        File file = new File(outDir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] " + name + " -> " + file.getName());
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String text : texts) {
            System.out.println("    " + text);
        }
    }

    private void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (tv instanceof EditText && tv.getHint() != null) {
                texts.add("[" + tv.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
