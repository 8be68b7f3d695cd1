/*
 * Centered progress dialog with a message text and a back-key hook.
 */
package com.fk189.fkcloud.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.fk189.fkcloud.R;

public class CommonProgressDialog extends Dialog {
    private Context context = null;
    private OnBackPressedListener cancelListener = null;

    public CommonProgressDialog(Context context) {
        super(context, R.style.ProgressDialog);

        this.context = context;
        setContentView(R.layout.common_progress_dialog);
        getWindow().getAttributes().gravity = Gravity.CENTER;
    }

    /**
     * Does nothing if the layout has no message view.
     */
    public void setMessage(String message) {
        TextView msgTextView = findViewById(R.id.message);
        if (msgTextView != null)
            msgTextView.setText(message);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(cancelListener != null) {
                cancelListener.onBack();
            }
        }
        // Returning true consumes every key, so back never closes the dialog by itself; it only
        // notifies cancelListener when one is set.
        return true;
    }

    public interface OnBackPressedListener {
        void onBack();
    }
}
