package com.fk189.fkcloud.view.user;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Text field that shows a date and opens the system date dialog when tapped. Months are 0-based
 * as in Calendar, and out-of-range days or months roll over (month 12 of one year is January of
 * the next). The shown text uses the locale's medium date format unless setDateFormat gives
 * another; screens parse it back in their text watchers. A date picked in the dialog stays within
 * setMinDate and setMaxDate.
 */
public class DatePicker extends AppCompatTextView implements View.OnClickListener {
    private final Calendar calendar = Calendar.getInstance();
    private Calendar minDate;
    private Calendar maxDate;
    private DateFormat dateFormat;
    private boolean showYear = true;
    private boolean editEnable = true;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        dateFormat = android.text.format.DateFormat.getMediumDateFormat(context);
        setOnClickListener(this);
        setText(dateFormat.format(calendar.getTime()));
    }

    public void setDate(int year, int month, int day) {
        calendar.set(year, month, day);
        refreshText();
    }

    public void setMinDate(int year, int month, int day) {
        minDate = dayOf(year, month, day);
    }

    public void setMaxDate(int year, int month, int day) {
        maxDate = dayOf(year, month, day);
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    public int getMonth() {
        return calendar.get(Calendar.MONTH);
    }

    public int getDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The held date in the given SimpleDateFormat pattern, such as "yyyyMMdd".
     */
    public String formatDate(String pattern) {
        return new SimpleDateFormat(pattern).format(calendar.getTime());
    }

    public void setDateFormat(DateFormat format) {
        this.dateFormat = format;
        refreshText();
    }

    public void setShowYear(boolean showYear) {
        this.showYear = showYear;
    }

    /**
     * A picker that is not editable ignores taps and is shown dimmed.
     */
    public void setEditEnable(boolean enable) {
        this.editEnable = enable;
        setAlpha(enable ? 1f : 0.5f);
    }

    private void refreshText() {
        setText(dateFormat.format(calendar.getTime()));
    }

    private static Calendar dayOf(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        return c;
    }

    @Override
    public void onClick(View v) {
        if (!editEnable) {
            return;
        }
        DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(android.widget.DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = dayOf(year, month, dayOfMonth);
                if (minDate != null && picked.before(minDate)) {
                    picked = minDate;
                }
                if (maxDate != null && picked.after(maxDate)) {
                    picked = maxDate;
                }
                setDate(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
            }
        }, getYear(), getMonth(), getDay());
        if (minDate != null) {
            dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
        }
        if (maxDate != null) {
            dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        }
        if (!showYear) {
            // Month and day only: the year spinner is hidden where the platform has one.
            int yearId = getResources().getIdentifier("year", "id", "android");
            View year = yearId == 0 ? null : dialog.getDatePicker().findViewById(yearId);
            if (year != null) {
                year.setVisibility(View.GONE);
            }
        }
        dialog.show();
    }
}
