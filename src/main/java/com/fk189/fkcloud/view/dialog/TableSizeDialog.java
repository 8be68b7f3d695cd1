/*
 * Dialog that asks for a table's row and column counts under a message set by the caller. While
 * the user types, each field is clamped to 500. Pressing OK runs validateInput, which either
 * writes the first problem into the error view or calls the confirm listener. That listener can
 * then read getRowCount and getColumnCount. OK never dismisses the dialog by itself, while cancel
 * does. The inflated root view is kept in a field and reused when the fragment builds its view
 * again.
 */
package com.fk189.fkcloud.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.utility.StringUtils;

public class TableSizeDialog extends ViewConvertDialog implements View.OnClickListener {
    /**
     * Kept across view recreations; see onCreateView.
     */
    protected View rootView;

    private String message;
    private Context context;

    private TextView messageView;
    private TextView cancelButton;
    private TextView okButton;
    private EditText rowCountInput;
    private EditText columnCountInput;
    private TextView errorView;

    /**
     * While null, OK only validates.
     */
    private OnConfirmListener confirmListener = null;

    /**
     * Shared by both watchers; it is true while a watcher rewrites its own field, so the nested
     * afterTextChanged call returns at once.
     */
    private boolean suppressTextWatch = false;

    /**
     * Checks rows, then columns, for empty text, below 1 and above 1000, and stops at the first
     * failure, so only one message shows at a time.
     */
    private boolean validateInput() {
        if (StringUtils.isNullOrEmpty(rowCountInput.getText().toString().trim())) {
            errorView.setText(context.getString(R.string.program_property_table_row_message));
            return false;
        }

        int rowCount = Integer.parseInt(rowCountInput.getText().toString().trim());
        if (rowCount < 1) {
            errorView.setText(context.getString(R.string.program_property_table_row_message));
            return false;
        }
        if (rowCount > 1000) {
            errorView.setText(context.getString(R.string.program_property_table_row_max));
            return false;
        }

        if (StringUtils.isNullOrEmpty(columnCountInput.getText().toString().trim())) {
            errorView.setText(context.getString(R.string.program_property_table_column_message));
            return false;
        }

        int columnCount = Integer.parseInt(columnCountInput.getText().toString().trim());
        if (columnCount < 1) {
            errorView.setText(context.getString(R.string.program_property_table_column_message));
            return false;
        }
        if (columnCount > 1000) {
            errorView.setText(context.getString(R.string.program_property_table_column_max));
            return false;
        }

        return true;
    }

    /**
     * message is read only here, so setMessage must be called before the view is first created.
     */
    private void initViews() {
        messageView = rootView.findViewById(R.id.dialog_generic_htv_message);
        messageView.setText(message);

        rowCountInput = rootView.findViewById(R.id.table_row_count);
        columnCountInput = rootView.findViewById(R.id.table_column_count);

        // Moves the cursor to the end of any text the layout starts with.
        rowCountInput.setSelection(rowCountInput.getText().toString().length());
        columnCountInput.setSelection(columnCountInput.getText().toString().length());

        cancelButton = rootView.findViewById(R.id.btn_cancel);
        okButton = rootView.findViewById(R.id.btn_ok);
        errorView = rootView.findViewById(R.id.message);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        rowCountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (suppressTextWatch) {
                    return;
                }
                if (s != null && s.length() > 0) {
                    // Ten or more digits are over the cap, and past the int range they would not parse.
                    int number = s.toString().matches("\\d{10,}") ? Integer.MAX_VALUE : Integer.parseInt(s.toString());
                    // Example: typing a third digit to make 750 replaces the text with 500 and
                    // puts the cursor after its three characters.
                    if (number > 500) {
                        // Stops the setText below from re-entering this watcher.
                        suppressTextWatch = true;
                        rowCountInput.setText("500");
                        rowCountInput.setSelection(3);
                        suppressTextWatch = false;
                    }
                }
            }
        });

        columnCountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (suppressTextWatch) {
                    return;
                }

                if (s != null && s.length() > 0) {
                    // Ten or more digits are over the cap, and past the int range they would not parse.
                    int number = s.toString().matches("\\d{10,}") ? Integer.MAX_VALUE : Integer.parseInt(s.toString());
                    // Same clamp as for rows.
                    if (number > 500) {
                        suppressTextWatch = true;
                        columnCountInput.setText("500");
                        columnCountInput.setSelection(3);
                        suppressTextWatch = false;
                    }
                }
            }
        });
    }

    /**
     * Parses the trimmed text, so it is meant to be read after validateInput has passed; empty
     * text makes parseInt throw NumberFormatException.
     */
    public int getColumnCount() {
        return Integer.parseInt(columnCountInput.getText().toString().trim());
    }

    public int getRowCount() {
        return Integer.parseInt(rowCountInput.getText().toString().trim());
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setListener(OnConfirmListener onListener) {
        this.confirmListener = onListener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            // Validation runs first, so an error text appears even when no listener is set.
            if (validateInput() && confirmListener != null) {
                confirmListener.onConfirm();
            }
        } else if (id == R.id.btn_cancel) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // First creation inflates and wires the views and takes the activity as context, replacing
        // any value from setContext. Later creations reuse rootView and detach it from its old
        // parent, because a view can have only one parent.
        if (rootView == null) {
            this.context = getActivity();
            rootView = inflater.inflate(R.layout.add_table, container, false);
            initViews();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        // Runs on every view creation, so these values replace any set by the caller beforehand.
        setDimAmount(0.3f);
        setMargin(20);
        setOutCancel(false);
        setShowPosition(0);

        return rootView;
    }
}
