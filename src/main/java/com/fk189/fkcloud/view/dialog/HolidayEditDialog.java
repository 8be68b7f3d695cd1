/*
 * Shows a form for creating or editing a user holiday: a name field, a choice between type 0 (the
 * gregorian checkbox) and type 1 (the lunar checkbox), and a month-day picker. The caller sets
 * mode, the holiday and the confirm listener before the view is created, because onCreateView
 * binds the views only once and copies the holiday into them at that point. Pressing OK validates
 * the name and, if it passes, calls onConfirm, which takes no arguments. The listener then reads
 * the result through buildHoliday, which turns the widget state back into a HolidayModel. OK does
 * not dismiss the dialog itself.
 */
package com.fk189.fkcloud.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.cloud.CloudHttpClient;
import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.HolidayModel;
import com.fk189.fkcloud.view.user.DatePicker;

import java.text.SimpleDateFormat;

public class HolidayEditDialog extends ViewConvertDialog implements View.OnClickListener {
    private final boolean editable = false;

    protected View rootView;

    // 标题
    private TextView messageText;

    // 节日名称
    private EditText holidayNameEdit;

    // 错误提示
    private TextView errorText;

    // 按钮
    private TextView cancelButton;
    private TextView okButton;

    // 历法选择
    private CheckBox gregorianCheck;
    private TextView gregorianText;
    private CheckBox lunarCheck;
    private TextView lunarText;

    // 日期选择器
    private DatePicker datePicker;

    private Context context;

    // 模式，新建为0，编辑为1
    private int mode = 0;

    /**
     * Holiday being edited. When it is non-null, bindViews fills the form from it and buildHoliday
     * writes into this same object instead of creating a new one.
     */
    private HolidayModel holiday = null;

    public interface HolidayConfirmListener {
        void onConfirm();
    }

    private HolidayConfirmListener confirmListener = null;

    public HolidayEditDialog() {
        mode = 0;
        confirmListener = null;
    }

    /**
     * Checks the trimmed name. If it is empty or longer than 64 characters, focus returns to the
     * name field, the matching message appears in errorText and the method returns false. For
     * example, "   " trims to empty and fails, while a name of exactly 64 characters passes.
     */
    private boolean validateName() {
        String name = holidayNameEdit.getText().toString().trim();
        if (name.isEmpty()) {
            // The field is made focusable in both modes before focus is requested, so requestFocus
            // and requestFocusFromTouch are not refused.
            holidayNameEdit.setFocusable(true);
            holidayNameEdit.setFocusableInTouchMode(true);
            holidayNameEdit.requestFocus();
            holidayNameEdit.requestFocusFromTouch();
            errorText.setText(context.getString(R.string.nongli_holiday_name_empty));
            return false;
        } else if (name.length() > 64) {
            holidayNameEdit.setFocusable(true);
            holidayNameEdit.setFocusableInTouchMode(true);
            holidayNameEdit.requestFocus();
            holidayNameEdit.requestFocusFromTouch();
            errorText.setText(context.getString(R.string.nongli_holiday_name_max));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Looks up each widget in rootView, wires the click handlers and fills the form from holiday.
     * It relies on onCreateView having already set rootView and context.
     */
    private void bindViews() {
        messageText = (TextView) rootView.findViewById(R.id.dialog_generic_htv_message);

        holidayNameEdit = (EditText) rootView.findViewById(R.id.holiday_name);

        errorText = (TextView) rootView.findViewById(R.id.error_message);

        cancelButton = (TextView) rootView.findViewById(R.id.btn_cancel);
        okButton = (TextView) rootView.findViewById(R.id.btn_ok);

        gregorianCheck = (CheckBox) rootView.findViewById(R.id.gregorian_calendar_cb);
        gregorianText = (TextView) rootView.findViewById(R.id.gregorian_calendar);
        lunarCheck = (CheckBox) rootView.findViewById(R.id.lunar_calendar_cb);
        lunarText = (TextView) rootView.findViewById(R.id.lunar_calendar);

        datePicker = (DatePicker) rootView.findViewById(R.id.date_dp);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // The checkboxes use their own listeners while the labels go through onClick; each path
        // checks one box and unchecks the other.
        gregorianCheck.setOnClickListener(gregorianClickListener);
        lunarCheck.setOnClickListener(lunarClickListener);
        gregorianText.setOnClickListener(this);
        lunarText.setOnClickListener(this);

        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        datePicker.setDateFormat(sdf);

        // Only mode 1 changes the title; any other value keeps the layout's title.
        if (mode == 1) {
            messageText.setText(context.getString(R.string.nongli_holiday_edit));
        }

        if (holiday != null) {
            holidayNameEdit.setText(holiday.getName());

            // Type 1 checks lunar; every other type, including 0, checks gregorian.
            if (holiday.getType() == 1) {
                lunarCheck.setChecked(true);
                gregorianCheck.setChecked(false);
            } else {
                lunarCheck.setChecked(false);
                gregorianCheck.setChecked(true); // 默认阳历选中
            }

            // The model stores a 1-based month and the picker a 0-based one, so March (3) becomes
            // 2. The year is a fixed placeholder because the picker hides the year below.
            datePicker.setDate(2021, holiday.getMonth() - 1, holiday.getDay());
        }

        // 不显示年
        datePicker.setShowYear(false);
    }

    /**
     * Copies the form into a model. When editing, it changes and returns the same object passed to
     * setHoliday; otherwise it builds a new model whose ID is System.currentTimeMillis() as a
     * decimal string. It reads widget state, so it only works after onCreateView. It does no
     * validation; the OK handler does that before calling onConfirm.
     */
    public HolidayModel buildHoliday() {
        HolidayModel holiday = new HolidayModel();

        if (this.holiday != null) {
            holiday = this.holiday;
        } else {
            holiday.setID(System.currentTimeMillis() + "");
        }

        holiday.setUserID(CloudHttpClient.getInstance().getUserModel().getUserID());

        holiday.setName(holidayNameEdit.getText().toString().trim());

        // Any state other than lunar checked, including neither box checked, stores type 0.
        if (lunarCheck.isChecked() == true) {
            holiday.setType(1);
        } else {
            holiday.setType(0);
        }

        // Picker month 0 (January) is stored as 1. Month and day are narrowed to byte, which holds
        // 1..12 and 1..31 without loss.
        holiday.setMonth((byte) (datePicker.getMonth() + 1)); // 添加日期月份从0开始
        holiday.setDay((byte) datePicker.getDay());

        // User flag and order value are set the same way for new and edited holidays, replacing
        // any earlier values on an edited one.
        holiday.setIsUser(true);

        holiday.setOrderBy(1);

        return holiday;
    }

    public void setHoliday(HolidayModel holiday) {
        this.holiday = holiday;
    }
    public void setListener(HolidayConfirmListener listener) {
        this.confirmListener = listener;

    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    private final View.OnClickListener gregorianClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gregorianCheck.setChecked(true);
            lunarCheck.setChecked(false);
        }
    };

    private final View.OnClickListener lunarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gregorianCheck.setChecked(false);
            lunarCheck.setChecked(true);
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_ok:
                // An invalid name stops here, leaving the dialog open with the error message
                // shown.
                if (validateName() == false) {
                    break;
                }
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                break;
            case R.id.gregorian_calendar:
                gregorianCheck.setChecked(true);
                lunarCheck.setChecked(false);
                break;
            case R.id.lunar_calendar:
                gregorianCheck.setChecked(false);
                lunarCheck.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated and bound only once. On a later creation rootView is reused, so
        // setMode or setHoliday called afterwards no longer update the form.
        if (rootView == null) {
            context = getActivity();
            rootView = inflater.inflate(R.layout.add_holiday, container, false);
            bindViews();
        } else {
            // A reused view may still be attached to its old container. It must be detached first,
            // or returning it to be added again would fail because a view can have only one
            // parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        // These window settings are applied on every creation, not only on the first inflation.
        setDimAmount(0.3f);
        setMargin(20);
        setOutCancel(false);
        setShowPosition(0);

        return rootView;
    }
}
