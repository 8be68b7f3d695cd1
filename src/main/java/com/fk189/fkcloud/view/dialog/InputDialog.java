/*
 * Shows a text input dialog. newInstance puts the title, right-hand action label, hint and initial
 * text into the arguments Bundle, onCreate reads them back, and convertView writes them into the
 * layout. A ViewConvertListener, if set, is saved as a Parcelable in the instance state and
 * restored in onCreate; it then wires the OK action, and otherwise OK only dismisses. getInputText
 * reads the field through the holder stored in convertView, so it works only after convertView has
 * run with arguments present.
 */
package com.fk189.fkcloud.view.dialog;

import android.os.Bundle;
import android.view.View;

import com.fk189.fkcloud.R;

public class InputDialog extends BaseDialogFragment {

    private String title;
    private String rightTitle;
    private String text;
    private String textHint;
    private ViewHolder viewHolder;

    /**
     * Depends on viewHolder, which convertView sets only when arguments exist.
     */
    public String getInputText(){
        return viewHolder.getText(R.id.et_text);
    }
    /**
     * 静态初始化
     */
    public static InputDialog newInstance(String title,String rightTitle,String hint,String value) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("rightTitle", rightTitle);
        bundle.putString("textHint", hint);
        bundle.putString("text", value);

        InputDialog fragment = new InputDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Restored from saved state in onCreate and dropped in onDestroyView.
     */
    private ViewConvertListener convertListener;

    public InputDialog setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }

    @Override
    public int getLayoutId() {
            return R.layout.dialog_input;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The show position is set before super.onCreate runs.
        setShowPosition(3);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores a listener saved by onSaveInstanceState; the Bundle keys here must match
            // those used in newInstance and onSaveInstanceState.
            convertListener = savedInstanceState.getParcelable("listener");
        }
        setWidth(-1);
        setDimAmount(0.3f);

        Bundle bundle = getArguments();
        // Without arguments the text fields stay null.
        if (null == bundle) {
            return;
        }
        title = bundle.getString("title");
        rightTitle = bundle.getString("rightTitle");
        textHint = bundle.getString("textHint");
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

        Bundle bundle = getArguments();
        // Returns before storing the holder, so no text is filled in and getInputText has nothing
        // to read.
        if (null == bundle) {
            return ;
        }
        viewHolder = holder;
        holder.setTextView(R.id.title, title);
        holder.setTextView(R.id.ok, rightTitle);
        holder.setHint(R.id.et_text, textHint);
        holder.setTextView(R.id.et_text, text);

        // The back icon always dismisses without reading the input.
        holder.setOnClickListener(R.id.iv_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // A supplied listener takes over the OK button. Without one, OK only dismisses, so the
        // typed text is not used unless the caller calls getInputText.
        if (convertListener != null) {
            convertListener.convert(holder, dialog);
        } else {
            holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }
}
