/*
 * Wraps one inflated view and offers id-based helpers that look each child up once and cache it in
 * a SparseArray, so repeated binding avoids new findViewById searches. Each helper casts the found
 * view to the widget type it needs.
 */
package com.fk189.fkcloud.view.dialog;

import android.text.InputType;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class ViewHolder {
    private final SparseArray<View> views;
    private final View view;

    private ViewHolder(View view) {
        this.view = view;
        this.views = new SparseArray<>();
    }

    public static ViewHolder of(View view) {
        return new ViewHolder(view);
    }

    /**
     * The id must belong to an EditText.
     */
    public String getText(int id) {
        return ((EditText) findView(id)).getText().toString();
    }

    /**
     * The cast is unchecked, so a wrong T fails with ClassCastException at the caller. A missing
     * id is cached as null, which SparseArray.get cannot tell apart from absent, so that lookup
     * repeats on each call.
     */
    public <T extends View> T findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = this.view.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public void setBackgroundColor(int id, int color) {
        View view = findView(id);
        view.setBackgroundColor(color);
    }

    /**
     * hint
     */
    public void setHint(int id, String hint) {
        EditText editText = findView(id);
        editText.setHint(hint);
    }

    /**
     * password (input type)
     */
    public void setPasswordInputType(int id, boolean isPassword) {
        EditText editText = findView(id);
        // false leaves the current input type as it is rather than restoring plain text.
        if (isPassword) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    public void setEditText(int id, String text) {
        EditText et = findView(id);
        et.setText(text);
    }

    /**
     * 是否可被编辑
     */
    public void setEditable(int id, boolean isEnable) {
        EditText editText = findView(id);
        editText.setFocusable(isEnable);
        editText.setFocusableInTouchMode(isEnable);
        // Focus is requested whether editing was enabled or disabled.
        editText.requestFocus();
        editText.requestFocusFromTouch();
    }

    public void setOnClickListener(int id, View.OnClickListener onClickListener) {
        View view = findView(id);
        view.setOnClickListener(onClickListener);
    }

    public void addTextWatcher(int id, TextWatcher textWatcher) {
        EditText editText = findView(id);
        editText.addTextChangedListener(textWatcher);
    }

    public void setTextView(int id, String text) {
        TextView tv = findView(id);
        tv.setText(text);
    }

    public void setVisibility(int id, int visibility) {
        View view = findView(id);
        view.setVisibility(visibility);
    }
}
