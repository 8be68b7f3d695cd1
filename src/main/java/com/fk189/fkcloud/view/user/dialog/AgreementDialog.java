/*
 * Builds an AlertDialog in code with a message and two tappable lines that open the rule text and
 * the privacy text in PrivacyAndRuleActivity. The buttons do nothing until show has run; their
 * clicks only report a choice to the registered Callback, and the caller decides whether to call
 * closeDialog or showDisagreement. The context is used both to build the views and, cast to
 * Activity, to start the detail screen.
 */
package com.fk189.fkcloud.view.user.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.AppFileUtils;
import com.fk189.fkcloud.view.activity.userMng.PrivacyAndRuleActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the user to agree to the user rules and the privacy policy before logging in or
 * registering. Both texts open in PrivacyAndRuleActivity. The callback gets 0 for agree and 1 for
 * disagree; the caller then closes the dialog or shows the disagreement.
 */
public class AgreementDialog {

    public interface Callback {
        void onResult(int choice);
    }

    private final Context context;
    /**
     * May be null; button clicks are then ignored.
     */
    private Callback callback;
    private AlertDialog dialog;

    public AgreementDialog(Context context) {
        this.context = context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Creates a link-styled line; rule true opens the rule text, false the privacy policy.
     */
    private TextView link(final int titleId, final boolean rule) {
        TextView view = new TextView(context);
        view.setText(context.getString(titleId));
        view.setTextColor(Color.rgb(0x1E, 0x88, 0xE5));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // 8 dp of vertical padding, converted to pixels with the display density.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, pad, 0, pad);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text goes in under the key "count" and the heading under "title"; this map
                // is what ActivityUtils hands to PrivacyAndRuleActivity.
                Map<String, Object> data = new HashMap<>();
                data.put("count", rule ? AppFileUtils.getRuleText(context) : AppFileUtils.getPrivacyPolicy(context));
                data.put("title", context.getString(titleId));
                // The cast requires the context to be an Activity.
                ActivityUtils.startActivityWithData((Activity) context, PrivacyAndRuleActivity.class, data);
            }
        });
        return view;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 20 dp of padding at the sides, half of that on top, and none at the bottom because the
        // buttons follow.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad / 2, pad, 0);
        TextView message = new TextView(context);
        message.setText(context.getString(R.string.login_message_privacy));
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        layout.addView(message);
        layout.addView(link(R.string.message_privacy2, true));
        layout.addView(link(R.string.message_privacy3, false));

        // Not cancelable, so the back key and taps outside cannot close it; the buttons get null
        // listeners here and real ones after show.
        dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // getButton only returns the buttons once the dialog is shown, so the listeners are
        // attached after this call. Setting them on the buttons directly also keeps the dialog
        // open on click.
        dialog.show();
        // The buttons report to the callback and leave closing to it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onResult(0);
                }
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onResult(1);
                }
            }
        });
    }

    /**
     * Does nothing when show was never called or the dialog is already closed, so it can be called
     * more than once.
     */
    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Closes the dialog and tells the user that nothing goes on without agreeing.
     */
    public void showDisagreement() {
        closeDialog();
        // The toast reuses the login privacy message as its text.
        ActivityUtils.showLongToast(context, context.getString(R.string.login_message_privacy));
    }
}
