/*
 * Shows a prompt with a title and message and cancel, OK and reject buttons, built from the
 * arguments that newInstance stores and onCreate reads back. convertView fills the texts, hides
 * blank ones and binds cancel to dismiss. A ViewConvertListener, if set, then wires OK and reject
 * itself; otherwise both just dismiss. The listener is saved as a Parcelable in the instance state
 * and cleared when the view is destroyed.
 */
package com.fk189.fkcloud.view.dialog;

import android.os.Bundle;
import android.view.View;

import com.fk189.fkcloud.R;

public class VerifyDialog extends BaseDialogFragment {

    private int type;
    private String title, message, okText;
    private ViewConvertListener listener;

    /**
     * The values go into the arguments Bundle, so they are available again when the fragment is
     * recreated.
     */
    public static VerifyDialog newInstance(int msgType, String title, String message) {
        Bundle args = new Bundle();
        args.putInt("type", msgType);
        args.putString("title", title);
        args.putString("message", message);
        VerifyDialog fragment = new VerifyDialog();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public int getLayoutId() {
        return R.layout.confirm_verify_layout;
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public VerifyDialog setListener(ViewConvertListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            listener = savedInstanceState.getParcelable("listener");
        // The base dialog is configured before the arguments check, so these settings apply even
        // without arguments.
        setMargin(30);
        setOutCancel(false);

        Bundle bundle = this.getArguments();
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
        // Drops the reference with the views. Saved state brings it back if the fragment is
        // recreated.
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("listener", listener);
    }

    @Override
    public void convertView(ViewHolder holder, final BaseDialogFragment dialog) {
        holder.setTextView(R.id.title, title);
        holder.setTextView(R.id.message, message);
        // Text that is empty or only whitespace hides its view; for example, "  " trims to "".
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

        // With a listener, neither OK nor reject gets a default handler here; convert decides what
        // they do.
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
            holder.setOnClickListener(R.id.reject, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

    }

}
