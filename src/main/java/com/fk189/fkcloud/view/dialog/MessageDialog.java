/*
 * Shows a message dialog whose title and text come from the arguments Bundle built by newInstance
 * and are read back in onCreate. convertView puts them into the layout. A ViewConvertListener,
 * saved and restored through the instance state, may wire the OK button; otherwise OK dismisses.
 * Cancel always dismisses.
 */
package com.fk189.fkcloud.view.dialog;

import android.os.Bundle;
import android.view.View;

import com.fk189.fkcloud.R;

public class MessageDialog extends BaseDialogFragment {

    private ViewConvertListener convertListener;
    private String title;
    private String text;

    /**
     * 静态初始化
     */
    public static MessageDialog newInstance(String title, String text) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("text", text);

        MessageDialog fragment = new MessageDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    public MessageDialog setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.table_edit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Same "listener" key that onSaveInstanceState writes.
            convertListener = savedInstanceState.getParcelable("listener");
        }
        // Outside cancel is disabled, so the dialog closes only through its buttons or the convert
        // listener.
        setMargin(30);
        setOutCancel(false);

        Bundle bundle = getArguments();
        if (null == bundle) {
            return;
        }
        title = bundle.getString("title");
        text = bundle.getString("text");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        convertListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("listener", convertListener);
    }

    @Override
    public void convertView(ViewHolder holder, final BaseDialogFragment dialog) {

        // The title goes into the message view and the text into the edit field.
        holder.setTextView(R.id.dialog_generic_htv_message, title);
        holder.setTextView(R.id.et_edit, text);
        // The listener replaces only the OK handling; the cancel button below is wired in either
        // case.
        if (convertListener != null) {
            convertListener.convert(holder, dialog);
        } else {
            holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
        holder.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
}
