// Stand-in for com.xiasuhuei321.loadingdialog.view.LoadingDialog (loading-dialog library, not
// served): a small dialog with a spinner and a message, which turns into a success or failure
// message and closes itself after the show time.
package com.xiasuhuei321.loadingdialog.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog {
    private static final int COLOR_LOADING = Color.rgb(0x33, 0x33, 0x33);
    private static final int COLOR_SUCCESS = Color.rgb(0x2E, 0x7D, 0x32);
    private static final int COLOR_FAILED = Color.rgb(0xC6, 0x28, 0x28);

    private final Dialog dialog;
    private final ProgressBar progressBar;
    private final TextView textView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable closeTask = new Runnable() {
        @Override
        public void run() {
            f();
        }
    };

    private String loadingText = "";
    private String successText = "";
    private String failedText = "";
    private long showTime = 1000;

    public LoadingDialog(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);

        progressBar = new ProgressBar(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(COLOR_LOADING);
        layout.addView(progressBar);
        layout.addView(textView);

        dialog = new Dialog(context);
        dialog.setContentView(layout);
    }

    /** The success state closes without an animation (this stand-in has none). */
    public LoadingDialog h() {
        return this;
    }

    /** The failure state closes without an animation (this stand-in has none). */
    public LoadingDialog g() {
        return this;
    }

    /** When true, the back key and outside touches do not close the dialog. */
    public LoadingDialog p(boolean interceptBack) {
        dialog.setCancelable(!interceptBack);
        dialog.setCanceledOnTouchOutside(!interceptBack);
        return this;
    }

    /** Text shown while loading. */
    public LoadingDialog r(String text) {
        loadingText = text;
        return this;
    }

    /** Text shown on failure. */
    public LoadingDialog o(String text) {
        failedText = text;
        return this;
    }

    /** Text shown on success. */
    public LoadingDialog v(String text) {
        successText = text;
        return this;
    }

    /** How long, in ms, the success or failure message stays before the dialog closes. */
    public LoadingDialog u(long time) {
        showTime = time;
        return this;
    }

    /** Shows the loading state. */
    public void x() {
        handler.removeCallbacks(closeTask);
        progressBar.setVisibility(ProgressBar.VISIBLE);
        textView.setTextColor(COLOR_LOADING);
        textView.setText(loadingText);
        dialog.show();
    }

    /** Turns into the failure message and closes after the show time. */
    public void m() {
        finish(failedText, COLOR_FAILED);
    }

    /** Turns into the success message and closes after the show time. */
    public void n() {
        finish(successText, COLOR_SUCCESS);
    }

    /** Closes the dialog. */
    public void f() {
        handler.removeCallbacks(closeTask);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void finish(String text, int color) {
        progressBar.setVisibility(ProgressBar.GONE);
        textView.setTextColor(color);
        textView.setText(text);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        handler.removeCallbacks(closeTask);
        handler.postDelayed(closeTask, showTime);
    }
}
