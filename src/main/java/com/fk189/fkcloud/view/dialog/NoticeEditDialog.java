/*
 * A dialog showing a title and an editable name, both taken from arguments set by newInstance.
 * convertView fills in the two fields and then either lets the ViewConvertListener wire the
 * buttons or makes OK just dismiss; Cancel dismisses in every case. The listener is saved as a
 * Parcelable and restored in onCreate.
 */
package com.fk189.fkcloud.view.dialog;

import android.os.Bundle;
import android.view.View;

import com.fk189.fkcloud.R;

public class NoticeEditDialog extends BaseDialogFragment {

    private String nameText;
    private String titleText;
    private ViewConvertListener listener;
    private boolean converting = false;

    public static NoticeEditDialog newInstance(String title, String name){
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("name", name);
        NoticeEditDialog dialog = new NoticeEditDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public NoticeEditDialog setListener(ViewConvertListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.notice_edit_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            listener = savedInstanceState.getParcelable("listener");
        }
        setMargin(30);
        setOutCancel(false);

        Bundle args = getArguments();
        if (args == null) return;
        nameText = args.getString("name");
        titleText = args.getString("title");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("listener", listener);
    }

    @Override
    public void convertView(ViewHolder holder, final BaseDialogFragment dialog) {
        // converting is true only while the name and title are being written.
        converting = true;
        holder.setEditText(R.id.name_edit, nameText);
        holder.setTextView(R.id.title, titleText);
        converting = false;

        if (listener != null) {
            listener.convert(holder, dialog);
        } else {
            holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        // Cancel is wired after the listener's convert call, whichever path set up OK.
        holder.setOnClickListener(R.id.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
