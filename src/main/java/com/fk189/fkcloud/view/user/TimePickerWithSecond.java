/*
 * Holds a time of day as three clamped fields and mirrors it in the text as HH:mm:ss. Every setter
 * goes through setTime, which clamps each field and then rewrites the text, so the fields and the
 * text stay in step. A tap opens a dialog of three NumberPicker wheels seeded from the current
 * fields. Only OK writes the wheel values back through setTime; cancel leaves the time as it was.
 */
package com.fk189.fkcloud.view.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Text field that shows a time of day as HH:mm:ss and, when tapped, opens a dialog with hour,
 * minute and second wheels. Hours stay within 0-23, minutes and seconds within 0-59.
 */
public class TimePickerWithSecond extends AppCompatTextView implements View.OnClickListener {
    private int hour;
    private int minute;
    private int second;
    private boolean editEnable = true;

    public TimePickerWithSecond(Context context) {
        this(context, null);
    }

    public TimePickerWithSecond(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The starting value is the device's local time at construction; refreshText is called so
        // the field is not blank before any setTime.
        Calendar now = Calendar.getInstance();
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
        second = now.get(Calendar.SECOND);
        setOnClickListener(this);
        refreshText();
    }

    /**
     * Out-of-range values are clamped, not rejected: setTime(25, -3, 70) stores 23:00:59.
     */
    public void setTime(int hour, int minute, int second) {
        this.hour = clamp(hour, 23);
        this.minute = clamp(minute, 59);
        this.second = clamp(second, 59);
        refreshText();
    }

    /**
     * Each single-field setter passes the other two current fields back through setTime, so
     * clamping and the text refresh live in one place.
     */
    public void setHour(int hour) {
        setTime(hour, minute, second);
    }

    public void setMinute(int minute) {
        setTime(hour, minute, second);
    }

    public void setSecond(int second) {
        setTime(hour, minute, second);
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }

    /**
     * The time in a pattern made of HH, mm and ss, such as "HHmmss" or "HH:mm".
     */
    public String formatTime(String pattern) {
        // Each of HH, mm and ss is replaced wherever it occurs and everything else is kept; at
        // 9:05:00 the pattern "HH:mm" gives "09:05".
        return pattern.replace("HH", two(hour)).replace("mm", two(minute)).replace("ss", two(second));
    }

    public void setEditEnable(boolean enable) {
        // Only dims the view and gates the dialog in onClick; setTime called from code still
        // changes the value.
        this.editEnable = enable;
        setAlpha(enable ? 1f : 0.5f);
    }

    private static int clamp(int value, int max) {
        return value < 0 ? 0 : (value > max ? max : value);
    }

    private static String two(int value) {
        // Locale.US keeps the digits ASCII whatever the device locale; 7 becomes "07".
        return String.format(Locale.US, "%02d", value);
    }

    private void refreshText() {
        setText(formatTime("HH:mm:ss"));
    }

    private NumberPicker wheel(int max, int value) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setValue(value);
        return picker;
    }

    @Override
    public void onClick(View v) {
        // Clicks still arrive when editing is off, because setEditEnable does not disable the
        // view, so the check has to be made here.
        if (!editEnable) {
            return;
        }
        LinearLayout layout = new LinearLayout(getContext());
        layout.setGravity(Gravity.CENTER);
        // Wheel ranges match the clamp limits, so values read back on OK are already in range,
        // though setTime clamps them anyway.
        final NumberPicker hourWheel = wheel(23, hour);
        final NumberPicker minuteWheel = wheel(59, minute);
        final NumberPicker secondWheel = wheel(59, second);
        layout.addView(hourWheel);
        layout.addView(minuteWheel);
        layout.addView(secondWheel);
        new AlertDialog.Builder(getContext())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setTime(hourWheel.getValue(), minuteWheel.getValue(), secondWheel.getValue());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
