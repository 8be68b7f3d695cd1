/*
 * Builds a general confirmation dialog whose layout changes with a numeric type given along with a
 * title, a message and an optional OK-button text. The factory methods put these into the
 * fragment's argument bundle, and onCreate reads them back. convertView, called by
 * BaseDialogFragment with a holder for confirm_layout, sets the texts and shows or hides buttons
 * by type. Cancel is bound to dismiss before any listener runs. A ViewConvertListener, if set,
 * then receives the holder to wire the OK and no-save buttons itself; otherwise both just dismiss.
 * The listener is saved as a Parcelable in the instance state and cleared when the view is
 * destroyed.
 */
package com.fk189.fkcloud.view.dialog;

import android.os.Bundle;
import android.view.View;

import com.fk189.fkcloud.R;

public class ConfirmDialog extends BaseDialogFragment {

    /*
    1表示提示框，显示标题和内容
    2表示提示框，显示标题和内容，隐藏取消按钮
    3表示继续发送，有取消和继续发送按钮
    4表示是否保存，有取消，不保存和确定按钮
    5表示只显示标题，确定按钮使用自定义文字
    6表示只显示标题，确定按钮使用自定义文字，隐藏取消按钮
    */
    private int type;
    /**
     * okText stays null unless the dialog came from newInstanceWithOkText. Only types 5 and 6 put
     * it on the OK button.
     */
    private String title, message, okText;
    private ViewConvertListener listener;

    /**
     * The values travel in the arguments Bundle, so they are available again when the system
     * recreates the fragment.
     */
    public static ConfirmDialog newInstance(int msgType, String title, String message) {
        Bundle args = new Bundle();
        args.putInt("type", msgType);
        args.putString("title", title);
        args.putString("message", message);
        ConfirmDialog fragment = new ConfirmDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public static ConfirmDialog newInstanceWithOkText(int msgType, String title, String message, String okText) {
        Bundle args = new Bundle();
        args.putInt("type", msgType);
        args.putString("title", title);
        args.putString("message", message);
        args.putString("okText", okText);
        ConfirmDialog fragment = new ConfirmDialog();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.confirm_layout;
    }

    /**
     * Returns this so the call can be chained after a factory method.
     */
    public ConfirmDialog setListener(ViewConvertListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the listener that onSaveInstanceState stored under "listener".
        if (savedInstanceState != null)
            listener = savedInstanceState.getParcelable("listener");
        // The base dialog is configured before the arguments check, so these settings apply even
        // when no arguments were supplied.
        setMargin(30);
        setOutCancel(false);

        Bundle bundle = this.getArguments();
        // Without arguments the fields keep their defaults. A type of 0 matches none of the
        // branches in convertView.
        if (bundle == null)
            return;
        this.type = bundle.getInt("type");
        this.title = bundle.getString("title");
        this.message = bundle.getString("message");
        this.okText = bundle.getString("okText");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference together with the views. onCreate takes it back from saved state if
        // the fragment is recreated.
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("listener", listener);
    }

    @Override
    public void convertView(ViewHolder holder, final BaseDialogFragment dialog) {
        //弹框显示
        if (type == 1) {
            holder.setTextView(R.id.title, title);
            holder.setTextView(R.id.message, message);
        }
        //隐藏取消按钮
        else if (type == 2) {
            holder.setTextView(R.id.title, title);
            holder.setTextView(R.id.message, message);
            holder.setVisibility(R.id.cancel, View.GONE);
            holder.setVisibility(R.id.divider, View.GONE);
        }
        //继续发送弹出框样式
        else if (type == 3) {
            // Type 3 keeps both buttons and relabels OK with the continue_send string.
            holder.setTextView(R.id.title, title);
            holder.setTextView(R.id.message, message);
            holder.setTextView(R.id.ok, getString(R.string.continue_send));
        }
        //显示不保存按钮
        else if (type == 4) {
            // Type 4 relabels OK and makes the no-save button and its divider visible, giving
            // three choices.
            holder.setTextView(R.id.title, title);
            holder.setTextView(R.id.message, message);
            holder.setTextView(R.id.ok, getString(R.string.settings_brightness_timer_title_right));
            holder.setTextView(R.id.no_save, getString(R.string.no_save));
            holder.setVisibility(R.id.no_save, View.VISIBLE);
            holder.setVisibility(R.id.divider_no_save, View.VISIBLE);
        }
        //自定义确定按钮文字
        else if (type == 5) {
            holder.setTextView(R.id.title, title);
            // Types 5 and 6 clear the message text in the view. The visibility check below still
            // tests the stored message field, not this text.
            holder.setTextView(R.id.message, "");
            holder.setTextView(R.id.ok, okText);
        }
        else if (type == 6) {
            holder.setTextView(R.id.title, title);
            holder.setTextView(R.id.message, "");
            holder.setTextView(R.id.ok, okText);
            holder.setVisibility(R.id.cancel, View.GONE);
            holder.setVisibility(R.id.divider, View.GONE);
        }

        // A title or message that is empty or only whitespace hides its view. For example, "  "
        // trims to "" and hides the view.
        if (title.trim().equals("")){
            holder.setVisibility(R.id.title,View.GONE);
        }
        if (message.trim().equals("")){
            holder.setVisibility(R.id.message,View.GONE);
        }

        holder.setOnClickListener(R.id.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // With a listener, no default handler is attached to OK or no-save here; the listener's
        // convert decides what they do.
        if (listener != null) {
            listener.convert(holder, dialog);
        }
        else {
            holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            holder.setOnClickListener(R.id.no_save, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

}
