/*
 * Builds a text-entry dialog with a title, a label and one edit field, configured through
 * arguments that newInstance places in the fragment's Bundle. onCreate reads those arguments back
 * into fields. convertView then fills the holder it receives: it shows the hint or prefilled text
 * according to the type, turns on password input if asked, and either passes the holder to a
 * caller-supplied ViewConvertListener or makes OK simply close. The listener is parcelled into
 * saved state so it survives recreation.
 */
package com.fk189.fkcloud.view.dialog;

import android.os.Bundle;
import android.view.View;

import com.fk189.fkcloud.R;

public class EditDialog extends BaseDialogFragment {
    private ViewConvertListener convertListener;

    private int dialogType;
    private String title;
    private String contentName;
    private String hintText;

    private boolean passwordMode = false;

    /**
     * Values go into the arguments Bundle rather than fields so they survive the fragment being
     * recreated; these keys must match the ones read in onCreate.
     */
    public static EditDialog newInstance(int type,
                                         String title,
                                         String editorName,
                                         String hint,
                                         boolean isPassword ) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("title", title);
        bundle.putString("name", editorName);
        bundle.putString("nameHint", hint);
        bundle.putBoolean("isPassword", isPassword);

        EditDialog dialog = new EditDialog();
        dialog.setArguments(bundle);
        return dialog ;
    }

    public EditDialog setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
        return this ;
    }

    @Override
    public int getLayoutId() {
        return R.layout.edit_layout;
    }

    @Override
    public void convertView(ViewHolder holder, final BaseDialogFragment dialog) {
        holder.setTextView(R.id.title, title);
        holder.setTextView(R.id.name, contentName);
        if (dialogType == 1) {
            holder.setHint(R.id.edit, hintText);
        } else if (dialogType == 2){
            holder.setTextView(R.id.edit, hintText);
        }

        if (passwordMode) {
            holder.setPasswordInputType(R.id.edit, true);
        }

        // With a listener, OK's behaviour and reading the input are up to it; without one, OK only
        // closes the dialog.
        if (convertListener != null) {
            convertListener.convert(holder, dialog);
        } else {
            holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        // Cancel is wired after the listener runs, whether or not a listener was set, and always
        // closes the dialog.
        holder.setOnClickListener(R.id.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the listener parcelled in onSaveInstanceState; putParcelable accepting it means
        // ViewConvertListener is Parcelable.
        if (savedInstanceState != null) {
            convertListener = savedInstanceState.getParcelable("listener");
        }
        setMargin(30 );
        setOutCancel(false );

        Bundle bundle = getArguments ();
        // Without arguments the fields keep their defaults: type 0 (neither hint nor text), null
        // strings and no password input.
        if (bundle == null) {
            return ;
        }
        dialogType = bundle.getInt("type");
        title = bundle.getString("title");
        contentName = bundle.getString("name");
        hintText = bundle.getString("nameHint");

        passwordMode = bundle.getBoolean("isPassword");
    }

    @Override
    public void onDestroyView () {
        super.onDestroyView();
        // Drops the listener once the view is gone, so the fragment no longer holds it.
        convertListener = null ;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("listener", convertListener);
    }
}
