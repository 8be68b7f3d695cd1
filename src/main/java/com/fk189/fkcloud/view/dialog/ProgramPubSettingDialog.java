/*
 * Builds a dialog for choosing how a program is published and writes every choice straight into
 * one PubListModel, which the OK button hands to a PublishCallback once the user confirms. The
 * user picks one of three publish types. Type 1 can carry a sync flag. Type 2 shows date, time and
 * hour-interval settings, and type 3 shows emergent count or duration plus insert options.
 * onCreateView inflates the layout once, then runs bindViews, bindListeners and resetViews in that
 * order; later creations reuse the cached view. Click listeners copy model values into the
 * controls, and text watchers check edits and write them back, showing an error dialog when a
 * start value is later than its end.
 */
package com.fk189.fkcloud.view.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.PubListModel;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.user.DatePicker;
import com.fk189.fkcloud.view.user.SwitchView;
import com.fk189.fkcloud.view.user.TimePickerWithSecond;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dialog fragment whose controls all edit the same model field; the caller configures it through
 * the four setters before showing it.
 */
public class ProgramPubSettingDialog extends ViewConvertDialog implements View.OnClickListener {
    /**
     * Cached across onCreateView calls; once non-null, the views and listeners are already bound
     * and are not bound again.
     */
    protected View rootView;

    private ImageView   backImage;
    private TextView    titleView;
    private TextView    okButton;
    private TextView    cancelButton;
    /**
     * Read only by resetViews, so a title set after the view exists appears at the next resume.
     */
    private String title;

    /**
     * Receives the edited model when the user confirms sending from the OK button.
     */
    public interface PublishCallback {
        void onConfirm(PubListModel pubModel);
    }
    /**
     * May stay null, in which case confirming just closes the confirmation dialog.
     */
    private PublishCallback callback;

    /**
     * Every listener reads this field when its event fires, so replacing it through setModel
     * redirects all later edits to the new object.
     */
    private PubListModel pubModel = new PubListModel();

    private LinearLayout pubType1Layout;
    private CheckBox pubType1Check;
    private LinearLayout pubType2Layout;
    private CheckBox pubType2Check;
    private LinearLayout pubType3Layout;
    private CheckBox pubType3Check;

    private LinearLayout syncPlayFlagLayout;
    private CheckBox syncPlayCheck;
    /**
     * False by default, so checking the sync box is refused with a message until
     * setSyncEnabled(true) is called.
     */
    private boolean syncEnabled = false;

    private LinearLayout pubType2PlaySetting;
    private LinearLayout pubType3PlaySetting;

    private SwitchView playDateSwitch;
    private LinearLayout playDateLayout;
    private DatePicker startDatePicker;
    private DatePicker endDatePicker;

    private SwitchView playTimeSwitch;
    private LinearLayout playTimeLayout;
    private TimePickerWithSecond startTimePicker;
    private TimePickerWithSecond endTimePicker;

    private EditText intervalHourEdit;

    private CheckBox playCountCheck;
    private EditText playCountEdit;
    private CheckBox playLongCheck;
    private EditText playLongEdit;

    private LinearLayout insertNowLayout;
    private CheckBox insertNowCheck;
    private LinearLayout insertLayout;
    private CheckBox insertCheck;
    private LinearLayout insertOptionsLayout;
    private LinearLayout insertBeforeLayout;
    private CheckBox insertBeforeCheck;
    private LinearLayout insertAfterLayout;
    private CheckBox insertAfterCheck;

    /**
     * Looks up every control from rootView; it must run before bindListeners and resetViews, which
     * use these fields without null checks.
     */
    private void bindViews() {
        titleView = rootView.findViewById(R.id.title);

        // Each option has a row layout and its own checkbox, and both are bound to the same
        // listener so a tap on either selects the option.
        pubType1Layout = rootView.findViewById(R.id.pub_type_1);
        pubType1Check = rootView.findViewById(R.id.pub_type_1_button);
        pubType2Layout = rootView.findViewById(R.id.pub_type_2);
        pubType2Check = rootView.findViewById(R.id.pub_type_2_button);
        pubType3Layout = rootView.findViewById(R.id.pub_type_3);
        pubType3Check = rootView.findViewById(R.id.pub_type_3_button);

        syncPlayFlagLayout = rootView.findViewById(R.id.sync_play_flag);
        syncPlayCheck = rootView.findViewById(R.id.sync_play_flag_button);

        pubType2PlaySetting = rootView.findViewById(R.id.pub_type_2_play_setting);
        pubType3PlaySetting = rootView.findViewById(R.id.pub_type_3_play_setting);

        playDateSwitch = rootView.findViewById(R.id.program_property_common_play_date_cb);
        playDateLayout = rootView.findViewById(R.id.program_property_common_play_date);
        startDatePicker = rootView.findViewById(R.id.program_property_common_play_date_dp_start);
        endDatePicker = rootView.findViewById(R.id.program_property_common_play_date_dp_end);

        playTimeSwitch = rootView.findViewById(R.id.program_property_common_play_time_cb);
        playTimeLayout = rootView.findViewById(R.id.program_property_common_play_time);
        startTimePicker = rootView.findViewById(R.id.program_property_common_play_time_tp_start);
        endTimePicker = rootView.findViewById(R.id.program_property_common_play_time_tp_end);

        intervalHourEdit = rootView.findViewById(R.id.pub_type_2_interval_hour);

        playCountCheck = rootView.findViewById(R.id.property_common_play_count_cb);
        playCountEdit = rootView.findViewById(R.id.property_common_play_count);
        playLongCheck = rootView.findViewById(R.id.property_common_play_long_cb);
        playLongEdit = rootView.findViewById(R.id.property_common_play_long);

        insertNowLayout = rootView.findViewById(R.id.pub_type_3_insert_now);
        insertNowCheck = rootView.findViewById(R.id.pub_type_3_insert_now_button);
        insertLayout = rootView.findViewById(R.id.pub_type_3_insert);
        insertCheck = rootView.findViewById(R.id.pub_type_3_insert_button);
        insertOptionsLayout = rootView.findViewById(R.id.pub_type_3_insert_layout);
        insertBeforeLayout = rootView.findViewById(R.id.pub_type_3_insert_type_1_before);
        insertBeforeCheck = rootView.findViewById(R.id.pub_type_3_insert_type_1_before_button);
        insertAfterLayout = rootView.findViewById(R.id.pub_type_3_insert_type_1_after);
        insertAfterCheck = rootView.findViewById(R.id.pub_type_3_insert_type_1_after_button);

        backImage = rootView.findViewById(R.id.iv_back);
        okButton = rootView.findViewById(R.id.btn_ok);
        cancelButton = rootView.findViewById(R.id.btn_cancel);
    }

    /**
     * Runs on every resume as well as on first creation. It puts the controls back to publish type
     * 1 with sync unchecked, and writes the same play type and sync flag into the model.
     */
    private void resetViews() {
        backImage.setVisibility(View.VISIBLE);

        titleView.setText(title);

        pubType1Check.setChecked(true);
        pubType2Check.setChecked(false);
        pubType3Check.setChecked(false);
        // Both type-specific setting panels are hidden because type 1 has none of its own.
        pubType2PlaySetting.setVisibility(View.GONE);
        pubType3PlaySetting.setVisibility(View.GONE);
        pubModel.setPlayType((byte) 1);

        syncPlayCheck.setChecked(false);
        pubModel.setSyncFlag(false);
    }

    /**
     * Makes the play-count field the active one: its box is checked, it is enabled, drawn black
     * and focused, while the duration field is disabled and greyed. It does not change the model's
     * emergent type; callers either set it first or choose this method from it.
     */
    private void enableCountMode() {
        playCountCheck.setChecked(true);
        playCountEdit.setEnabled(true);
        playCountEdit.setTextColor(Color.BLACK);
        playCountEdit.requestFocus();
        playCountEdit.setCursorVisible(true);
        playLongCheck.setChecked(false);
        playLongEdit.setEnabled(false);
        playLongEdit.setTextColor(Color.GRAY);
    }

    /**
     * Mirror of enableCountMode that makes the duration field active and the count field inactive;
     * the model's emergent type is likewise left to the caller.
     */
    private void enableLongMode() {
        playCountCheck.setChecked(false);
        playCountEdit.setEnabled(false);
        playCountEdit.setTextColor(Color.GRAY);
        playLongCheck.setChecked(true);
        playLongEdit.setEnabled(true);
        playLongEdit.setTextColor(Color.BLACK);
        playLongEdit.requestFocus();
        playLongEdit.setCursorVisible(true);
    }

    /**
     * Wires every control to its handler; all handlers write into pubModel as the user edits, so
     * the model is already complete when OK is pressed.
     */
    private void bindListeners() {
        backImage.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        pubType1Layout.setOnClickListener(pubType1Listener);
        pubType1Check.setOnClickListener(pubType1Listener);
        pubType2Layout.setOnClickListener(pubType2Listener);
        pubType2Check.setOnClickListener(pubType2Listener);
        pubType3Layout.setOnClickListener(pubType3Listener);
        pubType3Check.setOnClickListener(pubType3Listener);

        syncPlayCheck.setOnClickListener(syncListener);

        playDateSwitch.setOnCheckedChangeListener(dateSwitchListener);
        // Checks a new start date against the end date and stores it only when it is not later;
        // otherwise it shows an error and restores the picker from the model.
        startDatePicker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The model stores dates as eight-digit yyyyMMdd strings.
                String strDateFormat = "yyyyMMdd";
                // The picker text is parsed with the locale's medium date format; text that fails
                // to parse leaves the model unchanged.
                DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(getContext());
                Date newStartDate = null;
                try {
                    newStartDate = dateFormat.parse(editable.toString());
                }
                catch (ParseException e) {
                    return;
                }

                // Reformatting to yyyyMMdd gives zero-padded year, month and day digits, so
                // comparing the strings as integers follows calendar order.
                SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
                String strNewStartDate = sdf.format(newStartDate);

                // If setDate changes the picker text, the restore in the error handler runs this
                // watcher again with the value already in the model, and this check returns before
                // a second error dialog can open.
                if (pubModel.getStartDate().equals(strNewStartDate)) {
                    return;
                }

                int startDate = Integer.parseInt(strNewStartDate);
                String strEndDate = pubModel.getEndDate();
                // With no end date stored yet, the end picker's current value is used for the
                // comparison instead.
                if (strEndDate.isEmpty()) {
                    strEndDate = endDatePicker.formatDate(strDateFormat);
                }
                int endDate = Integer.parseInt(strEndDate);
                // Equal dates pass; only a start strictly after the end is refused.
                if (startDate > endDate) {
                    // Error dialog whose OK button puts the start picker back to the last accepted
                    // start date, so the refused value never reaches the model.
                    ConfirmDialog.newInstance(2, getContext().getString(R.string.program_msg_program_date_error), "")
                            .setListener(new ViewConvertListener() {
                                @Override
                                public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                                    holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            int year = 0;
                                            int month = 0;
                                            int day = 0;

                                            // Splits the stored yyyyMMdd string by position; the
                                            // month digits are passed to setDate one lower, so a
                                            // stored month of 01 reaches it as 0.
                                            year = Integer.parseInt(pubModel.getStartDate().substring(0, 4));
                                            month = Integer.parseInt(pubModel.getStartDate().substring(4, 6)) - 1;
                                            day = Integer.parseInt(pubModel.getStartDate().substring(6, 8));

                                            startDatePicker.setDate(year, month, day);

                                            dialog.dismiss();
                                        }
                                    });
                                }
                            })
                            .setShowPosition(0)
                            .reshow(getFragmentManager());
                }
                else {
                    // Only a start date that is not later than the end is stored.
                    pubModel.setStartDate(strNewStartDate);
                }
            }
        });
        // Mirror of the start-date watcher for the end picker: a new end date earlier than the
        // start is refused and the picker is restored from the model.
        endDatePicker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String strDateFormat = "yyyyMMdd";
                DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(getContext());
                Date newEndDate = null;
                try {
                    newEndDate = dateFormat.parse(editable.toString());
                }
                catch (ParseException e) {
                    return;
                }

                SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
                String strNewEndDate = sdf.format(newEndDate);

                if (pubModel.getEndDate().equals(strNewEndDate)) {
                    return;
                }

                int endDate = Integer.parseInt(strNewEndDate);
                String strStartDate = pubModel.getStartDate();
                // With no start date stored yet, the start picker's current value stands in for
                // it.
                if (strStartDate.isEmpty()) {
                    strStartDate = startDatePicker.formatDate(strDateFormat);
                }
                int startDate = Integer.parseInt(strStartDate);
                // When the start resolves to 0, the watcher returns without comparing or storing
                // the new end date.
                if (startDate == 0) {
                    return;
                }
                if (startDate > endDate) {
                    ConfirmDialog.newInstance(2, getContext().getString(R.string.program_msg_program_date_error), "")
                            .setListener(new ViewConvertListener() {
                                @Override
                                public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                                    holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            int year = 0;
                                            int month = 0;
                                            int day = 0;

                                            // Restores the end picker from the model's last
                                            // accepted end date, passing the month one lower as
                                            // the start-date handler does.
                                            year = Integer.parseInt(pubModel.getEndDate().substring(0, 4));
                                            month = Integer.parseInt(pubModel.getEndDate().substring(4, 6)) - 1;
                                            day = Integer.parseInt(pubModel.getEndDate().substring(6, 8));

                                            endDatePicker.setDate(year, month, day);

                                            dialog.dismiss();
                                        }
                                    });
                                }
                            })
                            .setShowPosition(0)
                            .reshow(getFragmentManager());
                }
                else {
                    pubModel.setEndDate(strNewEndDate);
                }
            }
        });
        playTimeSwitch.setOnCheckedChangeListener(timeSwitchListener);
        // Checks a new start time against the stored end time and stores it only when it is not
        // later.
        startTimePicker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Removing the colons turns the picker text into an HHmmss integer; for example
                // "08:30:15" becomes "083015", which parses to 83015.
                String strNewStartTime = editable.toString().replace(":", "");
                int newStartTime = Integer.parseInt(strNewStartTime);

                if (pubModel.getStartTime() == newStartTime) {
                    return;
                }

                int endTime = pubModel.getEndTime();
                // While the stored end time is 0, the watcher returns without comparing or storing
                // the new start.
                if (endTime == 0) {
                    return;
                }
                // HHmmss integers compare in time order because hours fill the highest digits, so
                // 83015 is earlier than 120000.
                if (newStartTime > endTime) {
                    ConfirmDialog.newInstance(2, getContext().getString(R.string.program_msg_program_time_error), "")
                            .setListener(new ViewConvertListener() {
                                @Override
                                public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                                    holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            int hour = 0;
                                            int min = 0;
                                            int second = 0;

                                            // Splits the stored start time back into fields: 83015
                                            // / 10000 = 8 hours, (83015 - 80000) / 100 = 30
                                            // minutes, 83015 - 80000 - 3000 = 15 seconds.
                                            hour = pubModel.getStartTime() / 10000;
                                            min = (pubModel.getStartTime() - hour * 10000) / 100;
                                            second = pubModel.getStartTime() - hour * 10000 - min * 100;

                                            startTimePicker.setTime(hour, min, second);

                                            dialog.dismiss();
                                        }
                                    });
                                }
                            })
                            .setShowPosition(0)
                            .reshow(getFragmentManager());
                }
                else {
                    pubModel.setStartTime(newStartTime);
                }
            }
        });
        // Mirror of the start-time watcher for the end picker, but with no zero check on the
        // stored start, so a start of 0 lets any end time through.
        endTimePicker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String strNewEndTime = editable.toString().replace(":", "");
                int newEndTime = Integer.parseInt(strNewEndTime);

                if (pubModel.getEndTime() == newEndTime) {
                    return;
                }

                int startTime = pubModel.getStartTime();
                if (startTime > newEndTime) {
                    ConfirmDialog.newInstance(2, getContext().getString(R.string.program_msg_program_time_error), "")
                            .setListener(new ViewConvertListener() {
                                @Override
                                public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                                    holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            int hour = 0;
                                            int min = 0;
                                            int second = 0;

                                            // Restores the end picker from the last accepted end
                                            // time; for example 235959 splits into 23, 59 and 59.
                                            hour = pubModel.getEndTime() / 10000;
                                            min = (pubModel.getEndTime() - hour * 10000) / 100;
                                            second = pubModel.getEndTime() - hour * 10000 - min * 100;

                                            endTimePicker.setTime(hour, min, second);

                                            dialog.dismiss();
                                        }
                                    });
                                }
                            })
                            .setShowPosition(0)
                            .reshow(getFragmentManager());
                }
                else {
                    pubModel.setEndTime(newEndTime);
                }
            }
        });

        // Clamps the hour interval to the range 1 to 65535 and stores it.
        intervalHourEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text changes made while the fragment is not visible are ignored, so they do not
                // reach the model.
                if (!ProgramPubSettingDialog.this.isVisible()) {
                    return;
                }

                String strIntervalHour = editable.toString().trim();
                // An empty field leaves the stored interval as it was, so clearing the field while
                // typing does not write a value.
                if (strIntervalHour.isEmpty()) {
                    return;
                }

                int intervalHour = Integer.parseInt(strIntervalHour);
                // Out-of-range input is rewritten in the field: 0 becomes "1" and 70000 becomes
                // "65535". The setText call runs this watcher again, which then finds an in-range
                // value.
                if (intervalHour < 1) {
                    intervalHour = 1;
                    intervalHourEdit.setText("1");
                }
                else if (intervalHour > 65535) {
                    intervalHour = 65535;
                    intervalHourEdit.setText("65535");
                }

                // Skips the write when the value is unchanged.
                if (pubModel.getIntervalHour() == intervalHour) {
                    return;
                }

                pubModel.setIntervalHour(intervalHour);
            }
        });

        playCountCheck.setOnClickListener(emergentType1Listener);
        // Same clamping as the interval field, for the emergent play count.
        playCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!ProgramPubSettingDialog.this.isVisible()) {
                    return;
                }

                String strFrequency = editable.toString().trim();
                if (strFrequency.isEmpty()) {
                    return;
                }

                int frequency = Integer.parseInt(strFrequency);
                if (frequency < 1) {
                    frequency = 1;
                    playCountEdit.setText("1");
                }
                else if (frequency > 65535) {
                    frequency = 65535;
                    playCountEdit.setText("65535");
                }

                // Moves the cursor to the end, because a clamping setText would otherwise leave it
                // elsewhere in the rewritten text.
                playCountEdit.setSelection(playCountEdit.getText().toString().length());

                if (pubModel.getFrequency() == frequency) {
                    return;
                }

                pubModel.setFrequency(frequency);
            }
        });
        playLongCheck.setOnClickListener(emergentType2Listener);
        // Same clamping as the play count, for the emergent duration. Unlike the other two number
        // fields it has no visibility check, so it also reacts to text set while the dialog is not
        // visible.
        playLongEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String strDuration = editable.toString().trim();
                if (strDuration.isEmpty()) {
                    return;
                }

                int duration = Integer.parseInt(strDuration);
                if (duration < 1) {
                    duration = 1;
                    playLongEdit.setText("1");
                }
                else if (duration > 65535) {
                    duration = 65535;
                    playLongEdit.setText("65535");
                }

                // Moves the cursor to the end after a possible clamping rewrite.
                playLongEdit.setSelection(playLongEdit.getText().toString().length());

                if (pubModel.getDuration() == duration) {
                    return;
                }

                pubModel.setDuration(duration);
            }
        });

        // As with the publish types, each insert option's row and checkbox share one listener.
        insertNowLayout.setOnClickListener(insertNowListener);
        insertNowCheck.setOnClickListener(insertNowListener);
        insertLayout.setOnClickListener(insertListener);
        insertCheck.setOnClickListener(insertListener);
        insertBeforeLayout.setOnClickListener(insertBeforeListener);
        insertBeforeCheck.setOnClickListener(insertBeforeListener);
        insertAfterLayout.setOnClickListener(insertAfterListener);
        insertAfterCheck.setOnClickListener(insertAfterListener);
    }

    // The sync play option is only shown for the first publish type.
    private void updateSyncVisibility() {
        if (pubType1Check.isChecked()) {
            syncPlayFlagLayout.setVisibility(View.VISIBLE);
        }
        else {
            syncPlayFlagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Selects type 1, hides both type panels and shows the sync row again.
     */
    private final View.OnClickListener pubType1Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pubType1Check.setChecked(true);
            pubType2Check.setChecked(false);
            pubType3Check.setChecked(false);
            pubType2PlaySetting.setVisibility(View.GONE);
            pubType3PlaySetting.setVisibility(View.GONE);

            pubModel.setPlayType((byte) 1);

            updateSyncVisibility();
        }
    };
    /**
     * Selects type 2 and loads the model's date, time and interval settings into the controls
     * before showing them.
     */
    private final View.OnClickListener pubType2Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pubType1Check.setChecked(false);
            pubType2Check.setChecked(true);
            pubType3Check.setChecked(false);
            pubType2PlaySetting.setVisibility(View.VISIBLE);
            pubType3PlaySetting.setVisibility(View.GONE);

            pubModel.setPlayType((byte) 2);

            updateSyncVisibility();

            // The date switch and the enabled state of the pickers follow the model's date flag.
            boolean dateFlag = pubModel.getDateFlag();
            playDateSwitch.setChecked(dateFlag);
            if (dateFlag) {
                playDateLayout.setBackgroundColor(Color.WHITE);
                startDatePicker.setEditEnable(true);
                endDatePicker.setEditEnable(true);
                // With dates enabled, only empty model dates are filled from the pickers, so dates
                // the user chose earlier are kept.
                if (StringUtils.isNullOrEmpty(pubModel.getStartDate())) {
                    pubModel.setStartDate(startDatePicker.formatDate("yyyyMMdd"));
                }
                if (StringUtils.isNullOrEmpty(pubModel.getEndDate())) {
                    pubModel.setEndDate(endDatePicker.formatDate("yyyyMMdd"));
                }
            }
            else {
                playDateLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background_color));
                startDatePicker.setEditEnable(false);
                endDatePicker.setEditEnable(false);
                // With dates disabled, the model dates are overwritten with whatever the pickers
                // show.
                pubModel.setStartDate(startDatePicker.formatDate("yyyyMMdd"));
                pubModel.setEndDate(endDatePicker.formatDate("yyyyMMdd"));
            }

            int year = 0;
            int month = 0;
            int day = 0;

            // After the branch above both model dates hold yyyyMMdd values, which this parsing
            // needs; the pickers are then set from them.
            year = Integer.parseInt(pubModel.getStartDate().substring(0, 4));
            month = Integer.parseInt(pubModel.getStartDate().substring(4, 6)) - 1;
            day = Integer.parseInt(pubModel.getStartDate().substring(6, 8));

            // Because the model already holds this value, the start-date watcher returns early if
            // setDate changes the text.
            startDatePicker.setDate(year, month, day);

            year = Integer.parseInt(pubModel.getEndDate().substring(0, 4));
            month = Integer.parseInt(pubModel.getEndDate().substring(4, 6)) - 1;
            day = Integer.parseInt(pubModel.getEndDate().substring(6, 8));

            endDatePicker.setDate(year, month, day);

            // The time switch and the enabled state of the time pickers follow the model's time
            // flag. Zero times are not filled in here; timeSwitchListener does that when the
            // switch is turned on.
            boolean timeFlag = pubModel.getTimeFlag();
            playTimeSwitch.setChecked(timeFlag);
            if (timeFlag) {
                playTimeLayout.setBackgroundColor(Color.WHITE);
                startTimePicker.setEditEnable(true);
                endTimePicker.setEditEnable(true);
            }
            else {
                playTimeLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background_color));
                startTimePicker.setEditEnable(false);
                endTimePicker.setEditEnable(false);
            }

            // Times are stored as HHmmss integers.
            int hour = 0;
            int min = 0;
            int second = 0;

            hour = pubModel.getStartTime() / 10000;
            min = (pubModel.getStartTime() - hour * 10000) / 100;
            second = pubModel.getStartTime() - hour * 10000 - min * 100;

            startTimePicker.setTime(hour, min, second);

            hour = pubModel.getEndTime() / 10000;
            min = (pubModel.getEndTime() - hour * 10000) / 100;
            second = pubModel.getEndTime() - hour * 10000 - min * 100;

            endTimePicker.setTime(hour, min, second);

            // Shows the stored interval as decimal text; the interval watcher then finds the same
            // value and does not write it again.
            intervalHourEdit.setText("" + pubModel.getIntervalHour());
        }
    };
    /**
     * Selects type 3, resets the insert options and shows the emergent settings from the model.
     */
    private final View.OnClickListener pubType3Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pubType1Check.setChecked(false);
            pubType2Check.setChecked(false);
            pubType3Check.setChecked(true);
            pubType2PlaySetting.setVisibility(View.GONE);
            pubType3PlaySetting.setVisibility(View.VISIBLE);

            pubModel.setPlayType((byte) 3);

            updateSyncVisibility();

            // The insert controls always reset to "insert now" with the options hidden. The
            // model's insert type is set to match.
            insertNowCheck.setChecked(true);
            pubModel.setInsertType((byte) 1);
            insertCheck.setChecked(false);
            insertOptionsLayout.setVisibility(View.GONE);

            // Both emergent fields show their stored values, and only one of them is made
            // editable.
            playCountEdit.setText("" + pubModel.getFrequency());
            playLongEdit.setText("" + pubModel.getDuration());
            // An emergent type of 1 activates the count field; any other value activates the
            // duration field.
            if (pubModel.getEmergentType() == 1) {
                enableCountMode();
            }
            else {
                enableLongMode();
            }
        }
    };

    /**
     * A CheckBox toggles itself before its click listener runs, so isChecked here is the state the
     * user just chose.
     */
    private final View.OnClickListener syncListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean syncFlag = false;

            if (syncPlayCheck.isChecked()) {
                // When sync is not allowed, the tick is undone and a message is shown; the model's
                // sync flag is left untouched.
                if (!syncEnabled) {
                    syncPlayCheck.setChecked(false);

                    ActivityUtils.showMessageDialog(getParentFragmentManager(), getString(R.string.program_pub_sync_check));
                    return;
                }
                else {
                    syncFlag = true;
                }
            }

            // Unchecking always stores false, whether or not sync is allowed.
            pubModel.setSyncFlag(syncFlag);
        }
    };

    /**
     * Count mode: sets emergent type 1 in the model and then updates the controls.
     */
    private final View.OnClickListener emergentType1Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pubModel.setEmergentType((byte) 1);
            enableCountMode();
        }
    };
    /**
     * Duration mode: sets emergent type 2 in the model and then updates the controls.
     */
    private final View.OnClickListener emergentType2Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pubModel.setEmergentType((byte) 2);
            enableLongMode();
        }
    };

    /**
     * Stores the date flag and enables or greys the date pickers. It does not fill empty dates;
     * pubType2Listener does that when type 2 is selected.
     */
    private final SwitchView.CheckedChangeListener dateSwitchListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean checked) {
            pubModel.setDateFlag(checked);
            if (checked) {
                playDateLayout.setBackgroundColor(Color.WHITE);
                startDatePicker.setEditEnable(true);
                endDatePicker.setEditEnable(true);
            }
            else {
                playDateLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background_color));
                startDatePicker.setEditEnable(false);
                endDatePicker.setEditEnable(false);
            }
        }
    };

    /**
     * Stores the time flag and enables or greys the time pickers. On enable, a stored time of 0 is
     * replaced by the picker's value.
     */
    private final SwitchView.CheckedChangeListener timeSwitchListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean checked) {
            pubModel.setTimeFlag(checked);
            if (checked) {
                playTimeLayout.setBackgroundColor(Color.WHITE);
                startTimePicker.setEditEnable(true);
                endTimePicker.setEditEnable(true);

                if (pubModel.getStartTime() == 0) {
                    // The picker is formatted as HHmmss and parsed, so "083015" is stored as
                    // 83015.
                    pubModel.setStartTime(Integer.parseInt(startTimePicker.formatTime("HHmmss")));
                }
                if (pubModel.getEndTime() == 0) {
                    pubModel.setEndTime(Integer.parseInt(endTimePicker.formatTime("HHmmss")));
                }
            }
            else {
                playTimeLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background_color));
                startTimePicker.setEditEnable(false);
                endTimePicker.setEditEnable(false);
            }
        }
    };

    /**
     * Insert type 1 hides the before/after options; the stored insert position is kept for a later
     * switch back.
     */
    private final View.OnClickListener insertNowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            insertNowCheck.setChecked(true);
            insertCheck.setChecked(false);
            insertOptionsLayout.setVisibility(View.GONE);

            pubModel.setInsertType((byte) 1);
        }
    };
    /**
     * Insert type 2 shows the before/after options, checked from the stored position: 1 checks
     * "before" and any other value checks "after". The position itself is written only by the two
     * listeners below.
     */
    private final View.OnClickListener insertListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            insertNowCheck.setChecked(false);
            insertCheck.setChecked(true);
            insertOptionsLayout.setVisibility(View.VISIBLE);

            if (pubModel.getInsertPosition() == 1) {
                insertBeforeCheck.setChecked(true);
                insertAfterCheck.setChecked(false);
            }
            else {
                insertBeforeCheck.setChecked(false);
                insertAfterCheck.setChecked(true);
            }

            pubModel.setInsertType((byte) 2);
        }
    };
    /**
     * Sets insert position 1 and checks only the "before" option.
     */
    private final View.OnClickListener insertBeforeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            insertBeforeCheck.setChecked(true);
            insertAfterCheck.setChecked(false);

            pubModel.setInsertPosition((byte) 1);
        }
    };
    /**
     * Sets insert position 2 and checks only the "after" option.
     */
    private final View.OnClickListener insertAfterListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            insertBeforeCheck.setChecked(false);
            insertAfterCheck.setChecked(true);

            pubModel.setInsertPosition((byte) 2);
        }
    };

    /**
     * Read by syncListener on each click, so it can be changed at any time.
     */
    public void setSyncEnabled(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
    }
    /**
     * The controls are not refreshed from the new model until a publish type is tapped. resetViews
     * also runs on every resume and writes play type 1 and sync off into whichever model is set.
     */
    public void setModel(PubListModel pubModel) {
        this.pubModel = pubModel;
    }
    public void setCallback(PublishCallback callback) {
        this.callback = callback;
    }
    /**
     * Takes effect the next time resetViews runs, which happens on creation and on each resume.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Back and cancel close the dialog without calling the callback. OK first asks for
     * confirmation, and only that dialog's OK passes the same model instance the controls edited
     * to the callback.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel || id == R.id.iv_back) {
            dismiss();
        }
        else if (id == R.id.btn_ok) {
            ConfirmDialog.newInstance(1, getString(R.string.program_list_send_message), "")
                    .setListener(new ViewConvertListener() {
                        @Override
                        public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                            holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (callback != null) {
                                        callback.onConfirm(pubModel);
                                    }
                                    dialog.dismiss();
                                }
                            });
                        }
                    })
                    .setShowPosition(0)
                    .reshow(getFragmentManager());
        }
    }

    /**
     * The view is built only on the first call; later calls return the same bound view, so control
     * states persist apart from what resetViews resets.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Order matters: the listeners need the bound fields, and resetViews needs both.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_program_pub_setting, container, false);

            bindViews();
            bindListeners();
            resetViews();
        }
        else {
            // A reused view may still be attached to its previous container, and Android refuses
            // to add a view that already has a parent, so it is detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        // Size, dim and position are applied on every creation, including when the view is reused.
        setHeight(500);
        setDimAmount(0.3f);
        setMargin(30);
        setShowPosition(0);

        return rootView;
    }

    /**
     * Because onResume follows onCreateView, resetViews runs twice when the dialog is first shown.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Each time the dialog returns to the foreground, the publish-type controls go back to
        // type 1 and sync is unchecked. The model's play type and sync flag are reset to match.
        resetViews();
    }
}
