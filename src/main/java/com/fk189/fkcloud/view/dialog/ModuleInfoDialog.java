/*
 * Read-only dialog that lists eight module properties passed as strings through newInstance. The
 * strings live in the fragment's argument Bundle, so they survive recreation. onCreate forces a
 * margin of 30 and turns off outside cancel, and convertView then fills the text views of
 * module_info_layout. When a listener is present it takes over button binding; otherwise the OK
 * button only dismisses.
 */
package com.fk189.fkcloud.view.dialog;

import android.os.Bundle;
import android.view.View;

import com.fk189.fkcloud.R;

public class ModuleInfoDialog extends BaseDialogFragment {
    private ViewConvertListener listener;

    private String type;
    private String size;
    private String scanType;
    private String data;
    private String oe;
    private String chipType;
    private String emptyDot;
    private String decodeType;

    /**
     * Values are stored under fixed keys that onCreate reads back; null strings simply leave the
     * matching text views empty.
     */
    public static ModuleInfoDialog newInstance(String type, String size, String sacnType,
                                               String data, String oe, String chipType,
                                               String emptyDot, String decodeType) {
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("size", size);
        args.putString("scanType", sacnType);
        args.putString("data", data);
        args.putString("oe", oe);
        args.putString("chipType", chipType);
        args.putString("emptyDot", emptyDot);
        args.putString("decodeType", decodeType);

        ModuleInfoDialog fragment = new ModuleInfoDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // getParcelable needs the listener type to be Parcelable, matching putParcelable in
            // onSaveInstanceState.
            this.listener = savedInstanceState.getParcelable("listener");
        }

        // Called after super.onCreate, so these override any saved margin and cancel setting.
        setMargin(30);
        setOutCancel(false);

        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        type = args.getString("type");
        size = args.getString("size");
        scanType = args.getString("scanType");
        data = args.getString("data");
        oe = args.getString("oe");
        chipType = args.getString("chipType");
        emptyDot = args.getString("emptyDot");
        decodeType = args.getString("decodeType");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view built after this point finds no listener and falls back to the plain dismiss
        // button.
        this.listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("listener", listener);
    }

    @Override
    public void convertView(ViewHolder holder, final BaseDialogFragment dialog) {
        holder.setTextView(R.id.settings_module_type, type);
        holder.setTextView(R.id.settings_module_size, size);
        holder.setTextView(R.id.settings_module_scan_type, scanType);
        holder.setTextView(R.id.settings_module_data, data);
        holder.setTextView(R.id.settings_module_oe, oe);
        holder.setTextView(R.id.settings_module_chip, chipType);
        holder.setTextView(R.id.settings_module_empty_dot, emptyDot);
        holder.setTextView(R.id.settings_module_decoding_type, decodeType);

        // The listener replaces the default OK handler rather than adding to it.
        if (listener != null) {
            this.listener.convert(holder, dialog);
        } else {
            holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.module_info_layout;
    }
}
