/*
 * Lets the user edit a width and height in a dialog whose title and starting values come from the
 * arguments given to newInstance. onCreate reads those arguments and restores any listener from
 * saved state. convertView then fills the fields, binds OK and cancel, and attaches watchers that
 * replace a typed value above its limit with the limit. A ViewConvertListener supplied through
 * setListener takes over OK and any other binding it makes; without one, OK only dismisses. The
 * updating flag keeps the watchers from reacting to the dialog's own edits.
 */
package com.fk189.fkcloud.view.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.math.BigInteger;

import com.fk189.fkcloud.R;

public class ReceiveEditDialog extends BaseDialogFragment {
    private String      title;
    private int         width;
    private int         height;
    /**
     * Upper limits for the two fields; nothing here changes them, so both stay 9999.
     */
    private int         maxWidth = 9999;
    private int         maxHeight = 9999;
    // 外部赋予的点击接口，优先使用外部的
    private ViewConvertListener listener;
    /**
     * True while the dialog itself writes into the edit fields, so the watchers skip those
     * changes.
     */
    private boolean     updating = false;

    /**
     * The values travel in the fragment arguments, so onCreate can read them again when the system
     * recreates the fragment.
     */
    public static ReceiveEditDialog newInstance(String title, int width, int height) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("width", width);
        args.putInt("height", height);
        ReceiveEditDialog dialog = new ReceiveEditDialog();
        dialog.setArguments(args);
        return dialog;
    }

    //给外部调用的接口，添加监听器
    public ReceiveEditDialog setListener(ViewConvertListener listener){
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null){ //系统出现异常时被回收或配置更改后恢复对象
            // Restoring works because onSaveInstanceState stores the listener as a Parcelable
            // under the same key.
            listener = savedInstanceState.getParcelable("listener");
        }
        setMargin(30);
        setOutCancel(false);

        Bundle bundle = getArguments(); //获取传递的参数
        // Without arguments the title stays null and width and height stay 0, which convertView
        // then shows as "0".
        if(bundle == null){
            return;
        }
        title = bundle.getString("title");
        width = bundle.getInt("width");
        height = bundle.getInt("height");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, a later convertView binds the default OK handler unless a listener is
        // supplied again.
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) { //系统处于异常状态时，回收，保存listener对象
        super.onSaveInstanceState(outState);
        outState.putParcelable("listener", listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.receive_edit_layout;
    }

    @Override
    public void convertView(ViewHolder holder, final BaseDialogFragment dialog) {
        updating = true;

        holder.setTextView(R.id.title, title);
        holder.setEditText(R.id.width_edit, "" + width);
        holder.setEditText(R.id.height_edit, "" + height);

        updating = false;

        //优先使用外部监听
        if (listener != null) {
            // The external listener runs before the cancel handler and the watchers are attached,
            // so those bindings below are made after whatever it sets.
            listener.convert(holder, dialog);
        } else {
            holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
        holder.setOnClickListener(R.id.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        holder.addTextWatcher(R.id.width_edit, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updating) {
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (updating) {
                    return;
                }

                if (editable == null || editable.length() <= 0) {
                    return;
                }

                // The text is compared as a BigInteger rather than an int, so a long digit string
                // such as 12345678901 still compares correctly instead of overflowing.
                String v = editable.toString();
                // Empty or whitespace-only text returns before the number is parsed. Values
                // up to maxWidth are left as typed, while a larger value such as 12000 is replaced
                // with 9999.
                if (v.equals("") || v.trim().isEmpty() || new BigInteger(v).compareTo(BigInteger.valueOf(maxWidth)) <= 0) {
                    return;
                }

                // Writing the limit fires this watcher again; with updating set it returns at once
                // instead of parsing the new text.
                updating = true;
                holder.setEditText(R.id.width_edit, "" + maxWidth);
                updating = false;
            }
        });
        // Same rule as the width field, bounded by maxHeight.
        holder.addTextWatcher(R.id.height_edit, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updating) {
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (updating) {
                    return;
                }

                if (editable == null || editable.length() <= 0) {
                    return;
                }

                String v = editable.toString();
                if (v.equals("") || v.trim().isEmpty() || new BigInteger(v).compareTo(BigInteger.valueOf(maxHeight)) <= 0) {
                    return;
                }

                updating = true;
                holder.setEditText(R.id.height_edit, "" + maxHeight);
                updating = false;
            }
        });
    }

}
