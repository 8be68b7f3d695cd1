/*
 * Shows a device-lock edit dialog in which a switch chooses unlimited locking or a lock and unlock
 * time from two date pickers, and reports the choice to a DeviceLockConfirmListener. onCreateView
 * inflates the layout once, finds the views, wires the listeners and seeds the times. Later calls
 * reuse the same rootView, so the pickers keep their state when the dialog is shown again. Picker
 * text changes are parsed into stored strings, and OK hands the device name, the switch state and
 * both strings to the listener. Cancel dismisses the dialog, while OK leaves dismissal to the
 * listener.
 */
package com.fk189.fkcloud.view.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.view.user.DatePicker;
import com.fk189.fkcloud.view.user.SwitchView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DeviceLockEditDialog extends ViewConvertDialog implements View.OnClickListener {
    private TextView cancelButton;
    private TextView okButton;
    private SwitchView noLimitSwitch;
    private LinearLayout lockTimeLayout;
    private DatePicker lockTimePicker;
    private DatePicker unlockTimePicker;
    /**
     * Kept across onCreateView calls; its views are looked up and its listeners bound only while
     * it is still null.
     */
    protected View rootView;
    private String deviceName;

    private DeviceLockConfirmListener confirmListener;

    // 以下是Date对应的字符串
    private String lockTime = "";
    /**
     * Both strings use the yyyy-MM-dd HH:mm:ss pattern and are passed to onConfirm as stored; an
     * empty lockTime is how resetTimes tells that the times were never seeded.
     */
    private String unlockTime = "";

    /**
     * Checked means no time limit, so the lock and unlock pickers are hidden; unchecking shows
     * them again.
     */
    private final SwitchView.CheckedChangeListener switchListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean checked) {
            if (checked) {
                lockTimeLayout.setVisibility(View.GONE);
            } else {
                lockTimeLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    private void initViews() {
        cancelButton = (TextView) rootView.findViewById(R.id.cancel);
        okButton = (TextView) rootView.findViewById(R.id.ok);
        noLimitSwitch = (SwitchView) rootView.findViewById(R.id.device_lock_time_no_limit);
        lockTimeLayout = (LinearLayout) rootView.findViewById(R.id.device_lock_time_layout);
        lockTimePicker = (DatePicker) rootView.findViewById(R.id.device_lock_time);
        unlockTimePicker = (DatePicker) rootView.findViewById(R.id.device_unlock_time);
    }

    /**
     * Runs on every onStart. Each showing therefore starts with the switch off. Both times start at
     * the current moment once; a later start keeps the dates that the pickers still show.
     */
    private void resetTimes() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        // Both strings are seeded together, so checking lockTime alone is enough; once it holds
        // text, later calls only turn the switch off.
        if (lockTime.isEmpty()) {
            lockTime = dateFormat.format(date);
            unlockTime = dateFormat.format(date);
        }
        noLimitSwitch.setChecked(false);
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        noLimitSwitch.setOnCheckedChangeListener(switchListener);
        lockTimePicker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Text that the device's medium date format can't parse returns early and keeps the
            // last good lockTime. The medium format carries only a date, so the stored string ends
            // in 00:00:00.
            @Override
            public void afterTextChanged(Editable s) {
                DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(DeviceLockEditDialog.this.getContext());
                Date date = null;
                try {
                    date = dateFormat.parse(s.toString());
                } catch (ParseException e) {
                    return;
                }
                DateFormat storedFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                lockTime = storedFormat.format(date);
            }
        });
        unlockTimePicker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Same conversion as the lock picker, but it writes unlockTime.
            @Override
            public void afterTextChanged(Editable s) {
                DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(DeviceLockEditDialog.this.getContext());
                Date date = null;
                try {
                    date = dateFormat.parse(s.toString());
                } catch (ParseException e) {
                    return;
                }
                DateFormat storedFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                unlockTime = storedFormat.format(date);
            }
        });
    }

    public void setDeviceName(String name) {
        deviceName = name;
    }

    public void setConfirmListener(DeviceLockConfirmListener listener) {
        confirmListener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok:
                // Without a listener OK does nothing; the times are sent even when the switch
                // marks the lock as unlimited.
                if (confirmListener != null) {
                    confirmListener.onConfirm(deviceName, noLimitSwitch.isChecked(), lockTime, unlockTime);
                }
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.device_lock_edit_layout, container, false);

            initViews();
            bindListeners();
            resetTimes();
        } else {
            // The reused view may still be attached to the container of an earlier showing, and a
            // view can have only one parent, so it is detached before being returned.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        setDimAmount(0.3f);
        setMargin(30);
        setShowPosition(Gravity.NO_GRAVITY);

        return rootView;
    }

    /**
     * On the first showing resetTimes runs twice, from onCreateView and from here; the second call
     * only turns the switch off again.
     */
    @Override
    public void onStart() {
        super.onStart();
        resetTimes();
    }

    /**
     * unlimited is the switch's checked state; lockTime and unlockTime are in the yyyy-MM-dd
     * HH:mm:ss form.
     */
    public interface DeviceLockConfirmListener {
        void onConfirm(String deviceName, Boolean unlimited, String lockTime, String unlockTime);
    }
}
