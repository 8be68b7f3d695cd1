/*
 * Timed power on/off page with a master switch and four timer slots, each slot having its own
 * switch and on/off time pickers. On the first onCreateView it takes the host activity's shared
 * TaskPowerModel, binds listeners, then loads the model into the widgets. The suppressEvents flag
 * mutes every listener while code changes widgets. Switch listeners write select flags into the
 * model at once, while saveToModel writes the mode, the master flag, slot 1's flag and all eight
 * times. Times are kept in the model as seconds (hour*3600 + minute*60 + second). loadSettings
 * splits them back into hour, minute and second, and isSettingsValid is meant to be checked before
 * saving.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.TaskPowerModel;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.view.user.SwitchView;
import com.fk189.fkcloud.view.user.TimePickerWithSecond;

/**
 * 功能: 定时开关机设置页面
 */
public class PowerTimerFragment extends Fragment {;

    /**
     * Row containers whose background shows whether the slot is on: white when on,
     * background_color when off.
     */
    private LinearLayout timer1Item;
    private LinearLayout timer2Item;
    private LinearLayout timer3Item;
    private LinearLayout timer4Item;

    private SwitchView timeSwitch;

    private SwitchView timer1Switch;
    private SwitchView timer2Switch;
    private SwitchView timer3Switch;
    private SwitchView timer4Switch;

    private TimePickerWithSecond timer1On;
    private TimePickerWithSecond timer1Off;
    private TimePickerWithSecond timer2On;
    private TimePickerWithSecond timer2Off;
    private TimePickerWithSecond timer3On;
    private TimePickerWithSecond timer3Off;
    private TimePickerWithSecond timer4On;
    private TimePickerWithSecond timer4Off;

    /**
     * The same object the host activity holds, so switch listeners change the host's state
     * immediately.
     */
    private TaskPowerModel taskModel;

    private View rootView;
    private DevicePowerActivity activity;

    /**
     * Set around code-driven widget changes so the switch listeners and text watchers return early
     * and do not write back into the model.
     */
    private boolean suppressEvents = false;

    private void findViews(View rootView) {
        timeSwitch = (SwitchView) rootView.findViewById(R.id.settings_power_time_cb);

        timer1Item = (LinearLayout)rootView.findViewById(R.id.settings_power_item_timer1);
        timer2Item = (LinearLayout)rootView.findViewById(R.id.settings_power_item_timer2);
        timer3Item = (LinearLayout)rootView.findViewById(R.id.settings_power_item_timer3);
        timer4Item = (LinearLayout)rootView.findViewById(R.id.settings_power_item_timer4);

        timer1Switch = (SwitchView) rootView.findViewById(R.id.settings_power_timer_cb1);
        timer2Switch = (SwitchView) rootView.findViewById(R.id.settings_power_timer_cb2);
        timer3Switch = (SwitchView) rootView.findViewById(R.id.settings_power_timer_cb3);
        timer4Switch = (SwitchView) rootView.findViewById(R.id.settings_power_timer_cb4);

        timer1On = (TimePickerWithSecond) rootView.findViewById(R.id.settings_power_timer_tp_on1);
        timer1Off = (TimePickerWithSecond) rootView.findViewById(R.id.settings_power_timer_tp_off1);
        timer2On = (TimePickerWithSecond) rootView.findViewById(R.id.settings_power_timer_tp_on2);
        timer2Off = (TimePickerWithSecond) rootView.findViewById(R.id.settings_power_timer_tp_off2);
        timer3On = (TimePickerWithSecond) rootView.findViewById(R.id.settings_power_timer_tp_on3);
        timer3Off = (TimePickerWithSecond) rootView.findViewById(R.id.settings_power_timer_tp_off3);
        timer4On = (TimePickerWithSecond) rootView.findViewById(R.id.settings_power_timer_tp_on4);
        timer4Off = (TimePickerWithSecond) rootView.findViewById(R.id.settings_power_timer_tp_off4);
    }


    /**
     * Pushes model state into the widgets with events muted. If the master flag is off, it stops
     * after greying out the slots, so slot switches stay unchecked and pickers keep their previous
     * values.
     */
    private void loadSettings() {

        suppressEvents = true;

        timeSwitch.setChecked(this.taskModel.getPowerTimeSelect());

        // 时间段开关置位
        setTimeSectionEnabled(this.taskModel.getPowerTimeSelect());

        if (!this.taskModel.getPowerTimeSelect()) {
            // Cleared on this early path too, otherwise every later user action would be ignored.
            suppressEvents = false;
            return;
        }

        timer1Switch.setChecked(this.taskModel.getPowerTimeSelect1());
        setTimer1Enabled(this.taskModel.getPowerTimeSelect1());

        // Splits seconds into hour, minute and second. For example, 45296 gives hour 12, minute
        // (2096/60)=34 and second 45296-43200-2040=56, so the picker shows 12:34:56.
        int timeOn = this.taskModel.getPowerTimeOn1();
        int hour = (int)Math.floor(timeOn/3600.0);
        int minute = (timeOn%3600)/60;
        int second = timeOn - hour*3600 - minute*60;
        timer1On.setHour(hour);
        timer1On.setMinute(minute);
        timer1On.setSecond(second);

        int timeOff = this.taskModel.getPowerTimeOff1();
        hour = (int)Math.floor(timeOff/3600.0);
        minute = (timeOff%3600)/60;
        second = timeOff - hour*3600 - minute*60;
        timer1Off.setHour(hour);
        timer1Off.setMinute(minute);
        timer1Off.setSecond(second);

        if (this.taskModel.getPowerTimeSelect1()) {
            timer1On.setEditEnable(true);
            timer1Off.setEditEnable(true);
        } else {
            timer1On.setEditEnable(false);
            timer1Off.setEditEnable(false);
        }

        timer2Switch.setChecked(this.taskModel.getPowerTimeSelect2());
        setTimer2Enabled(this.taskModel.getPowerTimeSelect2());

        timeOn = this.taskModel.getPowerTimeOn2();
        hour = (int)Math.floor(timeOn/3600.0);
        minute = (timeOn%3600)/60;
        second = timeOn - hour*3600 - minute*60;
        timer2On.setHour(hour);
        timer2On.setMinute(minute);
        timer2On.setSecond(second);

        timeOff = this.taskModel.getPowerTimeOff2();
        hour = (int)Math.floor(timeOff/3600.0);
        minute = (timeOff%3600)/60;
        second = timeOff - hour*3600 - minute*60;
        timer2Off.setHour(hour);
        timer2Off.setMinute(minute);
        timer2Off.setSecond(second);

        if (this.taskModel.getPowerTimeSelect2()) {
            timer2On.setEditEnable(true);
            timer2Off.setEditEnable(true);
        } else {
            timer2On.setEditEnable(false);
            timer2Off.setEditEnable(false);
        }

        timer3Switch.setChecked(this.taskModel.getPowerTimeSelect3());
        setTimer3Enabled(this.taskModel.getPowerTimeSelect3());

        timeOn = this.taskModel.getPowerTimeOn3();
        hour = (int)Math.floor(timeOn/3600.0);
        minute = (timeOn%3600)/60;
        second = timeOn - hour*3600 - minute*60;
        timer3On.setHour(hour);
        timer3On.setMinute(minute);
        timer3On.setSecond(second);

        timeOff = this.taskModel.getPowerTimeOff3();
        hour = (int)Math.floor(timeOff/3600.0);
        minute = (timeOff%3600)/60;
        second = timeOff - hour*3600 - minute*60;
        timer3Off.setHour(hour);
        timer3Off.setMinute(minute);
        timer3Off.setSecond(second);

        if (this.taskModel.getPowerTimeSelect3()) {
            timer3On.setEditEnable(true);
            timer3Off.setEditEnable(true);
        } else {
            timer3On.setEditEnable(false);
            timer3Off.setEditEnable(false);
        }

        timer4Switch.setChecked(this.taskModel.getPowerTimeSelect4());
        setTimer4Enabled(this.taskModel.getPowerTimeSelect4());

        timeOn = this.taskModel.getPowerTimeOn4();
        hour = (int)Math.floor(timeOn/3600.0);
        minute = (timeOn%3600)/60;
        second = timeOn - hour*3600 - minute*60;
        timer4On.setHour(hour);
        timer4On.setMinute(minute);
        timer4On.setSecond(second);

        timeOff = this.taskModel.getPowerTimeOff4();
        hour = (int)Math.floor(timeOff/3600.0);
        minute = (timeOff%3600)/60;
        second = timeOff - hour*3600 - minute*60;
        timer4Off.setHour(hour);
        timer4Off.setMinute(minute);
        timer4Off.setSecond(second);

        if (this.taskModel.getPowerTimeSelect4()) {
            timer4On.setEditEnable(true);
            timer4Off.setEditEnable(true);
        } else {
            timer4On.setEditEnable(false);
            timer4Off.setEditEnable(false);
        }

        suppressEvents = false;
    }



    /**
     * Sets the slot 1 row colour and unlocks or locks its pickers. Colours are resolved from the
     * activity on each call, so the activity must be set first.
     */
    private void setTimer1Enabled(boolean enabled) {
        int bgColor = ContextCompat.getColor(activity, R.color.background_color);
        int whiteColor = ContextCompat.getColor(activity, R.color.white);

        if (enabled) {
            timer1Item.setBackgroundColor(whiteColor);

            timer1On.setEditEnable(true);
            timer1Off.setEditEnable(true);
        } else {
            timer1Item.setBackgroundColor(bgColor);

            timer1On.setEditEnable(false);
            timer1Off.setEditEnable(false);
        }
    }

    /**
     * Same as setTimer1Enabled, for slot 2.
     */
    private void setTimer2Enabled(boolean enabled) {
        int bgColor = ContextCompat.getColor(activity, R.color.background_color);
        int whiteColor = ContextCompat.getColor(activity, R.color.white);

        if (enabled) {
            timer2Item.setBackgroundColor(whiteColor);

            timer2On.setEditEnable(true);
            timer2Off.setEditEnable(true);
        } else {
            timer2Item.setBackgroundColor(bgColor);

            timer2On.setEditEnable(false);
            timer2Off.setEditEnable(false);
        }
    }

    /**
     * Same as setTimer1Enabled, for slot 3.
     */
    private void setTimer3Enabled(boolean enabled) {
        int bgColor = ContextCompat.getColor(activity, R.color.background_color);
        int whiteColor = ContextCompat.getColor(activity, R.color.white);

        if (enabled) {
            timer3Item.setBackgroundColor(whiteColor);

            timer3On.setEditEnable(true);
            timer3Off.setEditEnable(true);
        } else {
            timer3Item.setBackgroundColor(bgColor);

            timer3On.setEditEnable(false);
            timer3Off.setEditEnable(false);
        }
    }

    /**
     * Same as setTimer1Enabled, for slot 4.
     */
    private void setTimer4Enabled(boolean enabled) {
        int bgColor = ContextCompat.getColor(activity, R.color.background_color);
        int whiteColor = ContextCompat.getColor(activity, R.color.white);

        if (enabled) {
            timer4Item.setBackgroundColor(whiteColor);

            timer4On.setEditEnable(true);
            timer4Off.setEditEnable(true);
        } else {
            timer4Item.setBackgroundColor(bgColor);

            timer4On.setEditEnable(false);
            timer4Off.setEditEnable(false);
        }
    }

    /**
     * Listeners are bound before loadSettings runs, which is why loadSettings mutes them with
     * suppressEvents.
     */
    private void bindListeners() {
        timeSwitch.setOnCheckedChangeListener(timeSwitchListener);

        timer1Switch.setOnCheckedChangeListener(timer1Listener);
        timer2Switch.setOnCheckedChangeListener(timer2Listener);
        timer3Switch.setOnCheckedChangeListener(timer3Listener);
        timer4Switch.setOnCheckedChangeListener(timer4Listener);

        // Any user edit of an off time resets its text colour to black. Changes made in code with
        // suppressEvents set leave the colour as it is.
        timer1Off.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                if (suppressEvents) {
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (suppressEvents) {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (suppressEvents) {
                    return;
                }

                timer1Off.setTextColor(Color.BLACK);
            }
        });

        timer2Off.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                if (suppressEvents) {
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (suppressEvents) {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (suppressEvents) {
                    return;
                }

                timer2Off.setTextColor(Color.BLACK);
            }
        });

        timer3Off.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                if (suppressEvents) {
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (suppressEvents) {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (suppressEvents) {
                    return;
                }

                timer3Off.setTextColor(Color.BLACK);
            }
        });

        timer4Off.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                if (suppressEvents) {
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (suppressEvents) {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (suppressEvents) {
                    return;
                }

                timer4Off.setTextColor(Color.BLACK);
            }
        });
    }

    /**
     * Disabling also unchecks all four slot switches. Callers set suppressEvents first, so if the
     * switches report the change, the slot listeners return early.
     */
    private void setTimeSectionEnabled(boolean enabled) {
        if (!enabled) {
            timer1Item.setEnabled(false);
            timer2Item.setEnabled(false);
            timer3Item.setEnabled(false);
            timer4Item.setEnabled(false);

            timer1Switch.setEnabled(false);
            timer2Switch.setEnabled(false);
            timer3Switch.setEnabled(false);
            timer4Switch.setEnabled(false);

            timer1Switch.setChecked(false);
            timer2Switch.setChecked(false);
            timer3Switch.setChecked(false);
            timer4Switch.setChecked(false);

            timer1On.setEditEnable(false);
            timer1Off.setEditEnable(false);

            timer2On.setEditEnable(false);
            timer2Off.setEditEnable(false);

            timer3On.setEditEnable(false);
            timer3Off.setEditEnable(false);

            timer4On.setEditEnable(false);
            timer4Off.setEditEnable(false);

        } else {
            timer1Item.setEnabled(true);
            timer2Item.setEnabled(true);
            timer3Item.setEnabled(true);
            timer4Item.setEnabled(true);

            timer1Switch.setEnabled(true);
            timer2Switch.setEnabled(true);
            timer3Switch.setEnabled(true);
            timer4Switch.setEnabled(true);
        }

        // Re-syncs each slot from its switch. After disabling, all switches are unchecked, so
        // every slot turns grey and locked. After enabling, each slot follows its own switch.
        setTimer1Enabled(timer1Switch.isChecked());
        setTimer2Enabled(timer2Switch.isChecked());
        setTimer3Enabled(timer3Switch.isChecked());
        setTimer4Enabled(timer4Switch.isChecked());
    }

    /**
     * Checks the model's slot 1 flag, which timer1Listener keeps in step with the switch. If the
     * master switch is on while slot 1 is off, it shows a message and returns false.
     */
    public boolean isSettingsValid() {
        if (timeSwitch.isChecked() && !taskModel.getPowerTimeSelect1()) {
            // 如果打开了时间段开关，时间段1必须打开
            ActivityUtils.showMessageDialog(activity.getSupportFragmentManager(),
                    getString(R.string.message_power_time_null));
            return false;
        }

        return true;
    }

    /**
     * Returns true in every case.
     */
    public boolean checkPowerMode() {
        timeSwitch.isChecked();

        return true;
    }

    /**
     * Marks timer mode (true) and writes the master flag, timer 1's switch and the times of timers
     * 1 to 4 in seconds. The select flags for timers 2 to 4 reach the model only through their
     * switch listeners and the master switch listener.
     */
    public void saveToModel(){
        // 模式设置
        this.taskModel.setPowerSelectMode(true);

        // 时间段设置
        taskModel.setPowerTimeSelect(timeSwitch.isChecked());

        // 定时开关机时间设置(时间段1)
        taskModel.setPowerTimeSelect1(timer1Switch.isChecked());
        // Converts to seconds. For example, 1:30:15 gives 3600+1800+15 = 5415.
        int timeOn = timer1On.getHour()*60*60 + timer1On.getMinute()*60 + timer1On.getSecond();
        taskModel.setPowerTimeOn1(timeOn);
        int timeOff = timer1Off.getHour()*60*60 + timer1Off.getMinute()*60 + timer1Off.getSecond();
        taskModel.setPowerTimeOff1(timeOff);

        // 时间段2-4的时间
        taskModel.setPowerTimeOn2(timer2On.getHour()*60*60 + timer2On.getMinute()*60 + timer2On.getSecond());
        taskModel.setPowerTimeOff2(timer2Off.getHour()*60*60 + timer2Off.getMinute()*60 + timer2Off.getSecond());
        taskModel.setPowerTimeOn3(timer3On.getHour()*60*60 + timer3On.getMinute()*60 + timer3On.getSecond());
        taskModel.setPowerTimeOff3(timer3Off.getHour()*60*60 + timer3Off.getMinute()*60 + timer3Off.getSecond());
        taskModel.setPowerTimeOn4(timer4On.getHour()*60*60 + timer4On.getMinute()*60 + timer4On.getSecond());
        taskModel.setPowerTimeOff4(timer4Off.getHour()*60*60 + timer4Off.getMinute()*60 + timer4Off.getSecond());
    }

    /**
     * The master switch enables or greys out all slots and writes the master flag at once.
     */
    private final SwitchView.CheckedChangeListener timeSwitchListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean checked) {

            if (suppressEvents) {
                return;
            }
            // Muted because setTimeSectionEnabled unchecks slot switches, and their listeners must
            // not respond while that happens.
            suppressEvents = true;

            if (checked) {
                setTimeSectionEnabled(true);
            } else {
                setTimeSectionEnabled(false);
                // Clears flags 2 to 4 in the model here. Flag 1 is written by saveToModel from the
                // now unchecked slot 1 switch.
                taskModel.setPowerTimeSelect2(false);
                taskModel.setPowerTimeSelect3(false);
                taskModel.setPowerTimeSelect4(false);
            }

            taskModel.setPowerTimeSelect(checked);

            suppressEvents = false;
        }
    };

    /**
     * A user toggle updates the slot's look and its model flag immediately. The slot 2 to 4
     * listeners below do the same for their own slots.
     */
    private final SwitchView.CheckedChangeListener timer1Listener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean checked) {
            if (suppressEvents) {
                return;
            }

            setTimer1Enabled(checked);
            taskModel.setPowerTimeSelect1(checked);
        }
    };

    private final SwitchView.CheckedChangeListener timer2Listener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean checked) {
            if (suppressEvents) {
                return;
            }

            setTimer2Enabled(checked);
            taskModel.setPowerTimeSelect2(checked);
        }
    };

    private final SwitchView.CheckedChangeListener timer3Listener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean checked) {
            if (suppressEvents) {
                return;
            }

            setTimer3Enabled(checked);
            taskModel.setPowerTimeSelect3(checked);
        }
    };

    private final SwitchView.CheckedChangeListener timer4Listener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean checked) {
            if (suppressEvents) {
                return;
            }

            setTimer4Enabled(checked);
            taskModel.setPowerTimeSelect4(checked);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (rootView == null) {
            // The host must be a DevicePowerActivity, since its power model is shared with this
            // page.
            activity = (DevicePowerActivity) getActivity();
            taskModel = activity.getPowerModel();

            rootView = inflater.inflate(R.layout.device_power_timer, container, false);
            // 初始化操作
            findViews(rootView);//查找控件
            bindListeners(); // 绑定监听事件
            loadSettings();
        } else {
            // A reused root is detached from its previous parent so it can be attached again.
            // Widgets keep their state and loadSettings does not run again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }
}
