/*
 * Shows a centered progress dialog with a message, a percentage label, a progress bar and a cancel
 * button, all bound in the constructor from the send layout. Callers update it through setMessage
 * and setPercentage. Tapping cancel forwards to the listener from setCancelListener, but only
 * while the dialog is showing.
 */
package com.fk189.fkcloud.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fk189.fkcloud.R;

/**
 * 自定义进度 Dialog，带取消按钮
 */
public class ProgressDialog extends Dialog implements View.OnClickListener {

    private TextView cancelTextView;
    /**
     * Held per instance, so each ProgressDialog forwards to its own listener.
     */
    private DialogInterface.OnClickListener cancelListener;
    private ProgressBar progressBar;
    private TextView percentageTextView;
    TextView _SendMessage;
    /**
     * Kept so applyProgressDrawable can load the drawable after construction.
     */
    private Context context =null;
    public ProgressDialog(Context context) {
        super(context, R.style.ProgressDialog);
        this.context = context;
        setContentView(R.layout.send);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        initViews();
    }

    private void initViews() {
        cancelTextView = (TextView) findViewById(R.id.settings_exit_btn_cancel);
        cancelTextView.setOnClickListener(this);
        _SendMessage = (TextView) findViewById(R.id.msg_text);
        percentageTextView = (TextView) findViewById(R.id.percentage);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    public void setCancelListener(
            DialogInterface.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setMessage(String WaitMsg) {
        // The null check lets a message be set even when the layout has no message view.
        if (_SendMessage != null) _SendMessage.setText(WaitMsg);
    }

    public void setPercentage(int value) {
        // Shows the raw value with a percent sign, so 45 becomes "45%"; no range is enforced.
        percentageTextView.setText(value + "%");
    }

    /***
     * 装载progressBar 的状态样式
     */
    public void applyProgressDrawable() {
        // The bounds use the bar's current size, which is 0 by 0 until the bar has been laid out.
        // The label is reset to 0% before the drawable replaces the indeterminate one.
        Drawable progressDrawable = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.common_progress_static);
        progressDrawable.setBounds(0, 0, progressBar.getWidth(), progressBar.getHeight());
        setPercentage(0);
        progressBar.setIndeterminateDrawable(progressDrawable);
    }

    @Override
    public void onClick(View v) {
        // A click while the dialog is hidden is ignored. The listener receives this dialog and the
        // value 1 as its "which" argument.
        if (v.getId() == R.id.settings_exit_btn_cancel) {
            if (this.isShowing()) {
                if (null != cancelListener)
                    cancelListener.onClick(ProgressDialog.this, 1);
            }
        }
    }
}
