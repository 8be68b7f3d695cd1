/*
 * Dialog fragment for editing a single whole number capped at maxNumber. newInstance passes the
 * title and starting number as arguments, onCreate reads them back, and convertView writes the
 * number into the edit field, wires ok and cancel, and attaches a watcher that rewrites any value
 * above the cap. The caller reads the final text through the ViewConvertListener, which receives
 * the holder when one is set.
 */
package com.fk189.fkcloud.view.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.fk189.fkcloud.R;

public class NumberEditDialog extends BaseDialogFragment {
    /**
     * Kept across recreation by being saved as a Parcelable in onSaveInstanceState and restored in
     * onCreate; dropped in onDestroyView.
     */
    private ViewConvertListener convertListener;

    private String title;
    private int number;
    /**
     * Upper bound for the field; larger entries are replaced with this value as the user types.
     */
    private int maxNumber = 9999;

    // Set while the dialog itself writes into the edit field, so the watcher ignores that change
    private boolean updating = false;

    public static NumberEditDialog newInstance(String title, int number) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("number", number);

        NumberEditDialog dialog = new NumberEditDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public NumberEditDialog setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            convertListener = savedInstanceState.getParcelable("listener");
        }
        setMargin(30);
        setOutCancel(false);

        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        title = bundle.getString("title");
        number = bundle.getInt("number");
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
    public int getLayoutId() {
        return R.layout.exchange_box_number_edit_pop;
    }

    @Override
    public void convertView(final ViewHolder holder, final BaseDialogFragment dialog) {
        updating = true;
        holder.setEditText(R.id.number_edit, "" + number);
        holder.setEditable(R.id.number_edit, true);


        updating = false;
        // A convertListener takes over the ok button; without one, ok only dismisses.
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
        holder.setOnClickListener(R.id.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        holder.addTextWatcher(R.id.number_edit, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(updating)
                    return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Returns early on the nested call caused by writing the capped value, so that
                // write is not checked again.
                if(updating)
                    return;
                if(s == null || s.length() <= 0)
                    return;

                String value = s.toString();
                if(value.equals("") || value.trim().isEmpty())
                    return;

                int number;
                try {
                    // Example: 12345 parses, exceeds 9999, and the text becomes 9999; 9999 itself
                    // is kept.
                    number = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    // Digits beyond the int range are over the cap as well.
                    if(!value.matches("\\d+"))
                        return;
                    // An all-digit overflow such as 99999999999 is set just over the cap, so the
                    // check below replaces it with 9999.
                    number = maxNumber + 1;
                }
                if(number > maxNumber) {
                    updating = true;
                    holder.setEditText(R.id.number_edit, "" + maxNumber);
                    updating = false;
                }
            }
        });
    }
}
