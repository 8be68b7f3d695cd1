package com.fk189.fkcloud.view.user;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText for register values in hex: typed characters other than 0-9 and A-F are dropped, and
 * lower-case letters are turned to upper case.
 */
public class HexEditText extends EditText {
    public HexEditText(Context context) {
        super(context);
        init();
    }

    public HexEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // The hex filter goes first, so a length filter from the layout counts only the kept characters.
        InputFilter[] filters = new InputFilter[getFilters().length + 1];
        System.arraycopy(getFilters(), 0, filters, 1, filters.length - 1);
        filters[0] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder sb = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = Character.toUpperCase(source.charAt(i));
                    // Spaces stay so that formatted pairs such as "0A 1B" can be set.
                    if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'F') || c == ' ') {
                        sb.append(c);
                    }
                }
                return sb.toString().equals(source.subSequence(start, end).toString()) ? null : sb.toString();
            }
        };
        setFilters(filters);
    }
}
