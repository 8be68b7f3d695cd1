/*
 * Static helpers for moving between activities and for small UI tasks. A shared list tracks live
 * activities so they can all be finished at once. The start helpers pass an optional map under the
 * "map" extra and play a slide-in animation, and the finish helpers close an activity with a
 * slide-out. The list changes only through addActivity and removeActivity, so callers pair these
 * calls over each activity's lifetime. Screen size, dp conversion, toasts and a confirm dialog
 * complete the set.
 */
package com.fk189.fkcloud.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivityUtils {

    /**
     * Shared, unsynchronized registry; an entry stays until removeActivity is called, even after
     * finishAllActivities has finished it.
     */
    public static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * scale + 0.5f);
    }

    public static void finishActivityRightOut(Activity activity) {
        androidx.core.app.ActivityCompat.finishAfterTransition(activity);
        // overridePendingTransition must come directly after the finish call to replace the
        // default exit animation.
        activity.overridePendingTransition(R.anim.push_right_in1, R.anim.push_right_out);
    }

    public static void finishAllActivities() {
        for (Activity activity : activities) {
            // Activities that are already finishing are skipped, so finish is not requested twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public static void finishActivityBottomOut(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showMessageDialog(FragmentManager fragmentManager, String message) {
        ConfirmDialog.newInstance(2, message, "")
                .setShowPosition(0)
                .reshow(fragmentManager);
    }

    public static void showShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void startActivityWithData(Activity activity, Class<?> cls, Map<String, Object> map) {
        Intent intent = new Intent();
        intent.setClass(activity, cls);
        if (map != null)
            intent.putExtra("map", (Serializable) map);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in1, R.anim.push_left_out1);
    }

    public static void startActivityForResultWithData(Activity activity, Class<?> cls, Map<String, Object> map,
            int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, cls);
        if (map != null)
            intent.putExtra("map", (Serializable) map);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.push_left_in1, R.anim.push_left_out1);
    }

}
