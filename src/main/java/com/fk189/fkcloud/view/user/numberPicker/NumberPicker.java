/*
 * Compound LinearLayout holding a - button, an EditText and a + button around one int value. Every
 * user change goes through change, which clamps to [min, max], redraws the text and calls the
 * listener only if the value really moved. takeTypedValue parses the typed text on the Done action
 * or when focus leaves the field. showValue is the only place that formats value, so the text and
 * the value agree after every path, including rejected input.
 */
package com.fk189.fkcloud.view.user.numberPicker;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * A value between - and + buttons. The limits come from the layout's android:min and android:max
 * (0 and no upper limit when absent). The buttons step by one within the limits; a typed value is
 * taken when the input is done and is clamped to the limits. Either way the listener hears of it;
 * setValue does not call the listener. With setDisplayPercent the value shows divided by 100
 * (gamma 220 shows as 2.20).
 */
public class NumberPicker extends LinearLayout {
    /**
     * Namespace used to read the framework android:min and android:max attributes straight from
     * the AttributeSet.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final int min;
    private final int max;
    private int value;
    private boolean displayPercent;
    private final EditText valueEdit;
    private PickerChangedListener listener;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without attributes, as with the one-argument constructor, the range is 0 to
        // Integer.MAX_VALUE.
        min = attrs == null ? 0 : attrs.getAttributeIntValue(ANDROID_NS, "min", 0);
        max = attrs == null ? Integer.MAX_VALUE : attrs.getAttributeIntValue(ANDROID_NS, "max", Integer.MAX_VALUE);
        // The value starts at min, so it is inside the range before setValue is ever called.
        value = min;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        Button minus = new Button(context);
        minus.setText("-");
        minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                change(value - 1, ActionEnum.DECREMENT);
            }
        });
        valueEdit = new EditText(context);
        valueEdit.setGravity(Gravity.CENTER);
        valueEdit.setSingleLine(true);
        valueEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The decimal flag lets a point be typed for percent display; in plain mode such text
        // fails Integer.parseInt and the current value is shown again.
        valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        valueEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                takeTypedValue();
                // Returning false leaves the action unconsumed, so the default Done handling, such
                // as hiding the keyboard, still runs.
                return false;
            }
        });
        valueEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    takeTypedValue();
                }
            }
        });
        Button plus = new Button(context);
        plus.setText("+");
        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                change(value + 1, ActionEnum.INCREMENT);
            }
        });
        addView(minus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(valueEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(plus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        showValue();
    }

    public void setValueChangedListener(PickerChangedListener listener) {
        this.listener = listener;
    }

    public int getValue() {
        return value;
    }

    /**
     * Clamped like user input, but the listener is not called.
     */
    public void setValue(int value) {
        this.value = clamp(value);
        showValue();
    }

    public void setDisplayPercent(boolean displayPercent) {
        this.displayPercent = displayPercent;
        showValue();
    }

    private int clamp(int v) {
        return v < min ? min : (v > max ? max : v);
    }

    /**
     * Locale.US keeps the decimal point a dot, which is what Float.parseFloat expects when the
     * text is read back.
     */
    private void showValue() {
        valueEdit.setText(displayPercent
                ? String.format(Locale.US, "%.2f", value / 100f)
                : String.valueOf(value));
    }

    private void takeTypedValue() {
        int typed;
        try {
            String text = valueEdit.getText().toString().trim();
            // In percent mode the text is scaled back and rounded: "2.2" gives 220 and "1.999"
            // gives 200.
            typed = displayPercent ? Math.round(Float.parseFloat(text) * 100) : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            // Empty or malformed text is thrown away by showing the current value again.
            showValue();
            return;
        }
        if (typed != value) {
            change(typed, ActionEnum.MANUAL);
        } else {
            // For an unchanged value only the text is normalised, for example "2.2" back to
            // "2.20".
            showValue();
        }
    }

    private void change(int newValue, ActionEnum action) {
        int v = clamp(newValue);
        // Clamping can land on the current value, as when + is pressed at max, or 500 is typed
        // with max 300 and the value already 300; then only the text is reset and the listener
        // does not run.
        if (v == value) {
            showValue();
            return;
        }
        value = v;
        showValue();
        if (listener != null) {
            // The listener gets the clamped value and which control caused the change.
            listener.onValueChanged(value, action);
        }
    }
}
