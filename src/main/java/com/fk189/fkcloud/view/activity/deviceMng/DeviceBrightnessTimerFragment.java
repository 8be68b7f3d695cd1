/*
 * Shows four brightness timer rows, each with an on/off switch, a time label and a brightness
 * label, and keeps them in step with the TaskBrightnessModel taken from the host
 * DeviceBrightnessActivity. Toggling a switch recolours its row and writes the flag to the model.
 * Tapping a switched-on row opens DeviceBrightnessTimerDetailActivity for a result, passing that
 * row's current time and brightness. updateTimerFromResult then writes the returned values into
 * both the labels and the model. collectBrightnessModel turns light selection on and copies the
 * final switch states into the model before returning it.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.TaskBrightnessModel;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.view.user.SwitchView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DeviceBrightnessTimerFragment extends Fragment implements View.OnClickListener {
    /**
     * Inflated once and cached, so later onCreateView calls reuse the same views and listeners
     * instead of rebuilding them.
     */
    private View rootView;
    private DeviceBrightnessActivity activity;
    private LinearLayout timerItem1, timerItem2, timerItem3, timerItem4;
    private SwitchView timerSwitch1, timerSwitch2, timerSwitch3, timerSwitch4;
    private TextView timerTimeText1, timerTimeText2, timerTimeText3, timerTimeText4;
    private TextView brightnessText1, brightnessText2, brightnessText3, brightnessText4;
    /**
     * Taken from DeviceBrightnessActivity in the first onCreateView and edited in place by every
     * handler here, so it is null until that call.
     */
    private TaskBrightnessModel brightnessModel;

    public DeviceBrightnessTimerFragment() {
        super();
    }

    /**
     * Looks up the four rows by layout id. Each view must exist in the layout, because
     * bindClickListeners dereferences all of them right after.
     */
    private void findViews(View rootView) {
        timerItem1 = rootView.findViewById(R.id.settings_brightness_item_timer1);
        timerItem2 = rootView.findViewById(R.id.settings_brightness_item_timer2);
        timerItem3 = rootView.findViewById(R.id.settings_brightness_item_timer3);
        timerItem4 = rootView.findViewById(R.id.settings_brightness_item_timer4);

        timerSwitch1 = rootView.findViewById(R.id.settings_brightness_timer_cb1);
        timerSwitch2 = rootView.findViewById(R.id.settings_brightness_timer_cb2);
        timerSwitch3 = rootView.findViewById(R.id.settings_brightness_timer_cb3);
        timerSwitch4 = rootView.findViewById(R.id.settings_brightness_timer_cb4);

        timerTimeText1 = rootView.findViewById(R.id.settings_brightness_tv_timer1);
        timerTimeText2 = rootView.findViewById(R.id.settings_brightness_tv_timer2);
        timerTimeText3 = rootView.findViewById(R.id.settings_brightness_tv_timer3);
        timerTimeText4 = rootView.findViewById(R.id.settings_brightness_tv_timer4);

        brightnessText1 = rootView.findViewById(R.id.settings_brightness_tv_brightness1);
        brightnessText2 = rootView.findViewById(R.id.settings_brightness_tv_brightness2);
        brightnessText3 = rootView.findViewById(R.id.settings_brightness_tv_brightness3);
        brightnessText4 = rootView.findViewById(R.id.settings_brightness_tv_brightness4);
    }

    /**
     * Row containers all route to onClick, which tells them apart by view id. Each switch gets its
     * own listener because SwitchView's callback receives only the new checked state, not the view
     * that changed.
     */
    private void bindClickListeners() {
        timerItem1.setOnClickListener(this);
        timerItem2.setOnClickListener(this);
        timerItem3.setOnClickListener(this);
        timerItem4.setOnClickListener(this);

        // The listener fields are initialised when the fragment is constructed, before
        // onCreateView runs this, so they are never null here.
        timerSwitch1.setOnCheckedChangeListener(lightSelectListener1);
        timerSwitch2.setOnCheckedChangeListener(lightSelectListener2);
        timerSwitch3.setOnCheckedChangeListener(lightSelectListener3);
        timerSwitch4.setOnCheckedChangeListener(lightSelectListener4);
    }

    private void afterViewCreated() {

    }

    /**
     * Reads the switches directly, so the model matches what is on screen at the moment of the
     * call. Must run after onCreateView, since the switch fields are unset before it.
     */
    public TaskBrightnessModel collectBrightnessModel() {
        // Light selection mode is switched on here regardless of how many switches are checked.
        brightnessModel.setLightSelectMode(true);
        brightnessModel.setLightSelect1(timerSwitch1.isChecked());
        brightnessModel.setLightSelect2(timerSwitch2.isChecked());
        brightnessModel.setLightSelect3(timerSwitch3.isChecked());
        brightnessModel.setLightSelect4(timerSwitch4.isChecked());

        return brightnessModel;
    }

    /**
     * Applies a result from the detail screen: TimeValue is a count of seconds, BrightnessValue is
     * the level, and index picks the row. data must carry extras, as getExtras is dereferenced
     * without a check.
     */
    public void updateTimerFromResult(int index, Intent data) {
        Bundle bundle = data.getExtras();
        int timerValue = bundle.getInt("TimeValue");
        int brightnessValue = bundle.getInt("BrightnessValue");

        // Splits the seconds into hours, minutes and seconds. For 3725: hour = floor(1.03) = 1,
        // minute = 125 / 60 = 2, second = 3725 - 3600 - 120 = 5, shown as 01:02:05. Hours do not
        // wrap at 24, so 90000 shows 25:00:00.
        int hour = (int)Math.floor(timerValue / 3600.0);
        int minute = (timerValue % 3600) / 60;
        int second = timerValue - hour * 3600 - minute * 60;

        // %02d pads to two digits, and Locale.US keeps ASCII digits whatever the device language.
        String timeStr = String.format(Locale.US, "%02d", hour);
        String minuteStr = String.format(Locale.US, "%02d", minute);
        String secondStr = String.format(Locale.US, "%02d", second);

        // Cases 0, 1, 2 and 4 are the request codes onClick passes for rows one to four. An index
        // with no case changes neither labels nor model.
        switch (index) {
            case 0:
                timerTimeText1.setText(timeStr + ":" + minuteStr + ":" + secondStr);
                brightnessText1.setText(brightnessValue + "");

                brightnessModel.setLightTimeValue1(timerValue);
                // The cast keeps only the low 8 bits, so values above 127 are stored as negative
                // bytes; for example, 200 becomes -56.
                brightnessModel.setLightValue1((byte)brightnessValue);
                break;
            case 1:
                timerTimeText2.setText(timeStr + ":" + minuteStr + ":" + secondStr);
                brightnessText2.setText(brightnessValue + "");

                brightnessModel.setLightTimeValue2(timerValue);
                brightnessModel.setLightValue2((byte)brightnessValue);
                break;
            case 2:
                timerTimeText3.setText(timeStr + ":" + minuteStr + ":" + secondStr);
                brightnessText3.setText(brightnessValue + "");

                brightnessModel.setLightTimeValue3(timerValue);
                brightnessModel.setLightValue3((byte)brightnessValue);
                break;
            case 4:
                timerTimeText4.setText(timeStr + ":" + minuteStr + ":" + secondStr);
                brightnessText4.setText(brightnessValue + "");

                brightnessModel.setLightTimeValue4(timerValue);
                brightnessModel.setLightValue4((byte)brightnessValue);
                break;
        }
    }

    /**
     * Only a checked row opens the detail screen; tapping a switched-off row does nothing. The
     * row's stored time and brightness go along as extras so the detail screen starts from them.
     * The request code identifies the row for updateTimerFromResult.
     */
    @Override
    public void onClick(View v) {
        Map<String, Object> params = null;
        switch (v.getId()) {
            case R.id.settings_brightness_item_timer1:
                if (timerSwitch1.isChecked()) {
                    params = new HashMap<>();
                    params.put("TimeValue", brightnessModel.getLightTimeValue1());
                    params.put("BrightnessValue", brightnessModel.getLightValue1());

                    ActivityUtils.startActivityForResultWithData(getActivity(), DeviceBrightnessTimerDetailActivity.class,
                            params, 0);
                }
                break;
            case R.id.settings_brightness_item_timer2:
                if (timerSwitch2.isChecked()) {
                    params = new HashMap<>();
                    params.put("TimeValue", brightnessModel.getLightTimeValue2());
                    params.put("BrightnessValue", brightnessModel.getLightValue2());

                    ActivityUtils.startActivityForResultWithData(getActivity(), DeviceBrightnessTimerDetailActivity.class,
                            params, 1);
                }
                break;
            case R.id.settings_brightness_item_timer3:
                if (timerSwitch3.isChecked()) {
                    params = new HashMap<>();
                    params.put("TimeValue", brightnessModel.getLightTimeValue3());
                    params.put("BrightnessValue", brightnessModel.getLightValue3());

                    ActivityUtils.startActivityForResultWithData(getActivity(), DeviceBrightnessTimerDetailActivity.class,
                            params, 2);
                }
                break;
            case R.id.settings_brightness_item_timer4:
                if (timerSwitch4.isChecked()) {
                    params = new HashMap<>();
                    params.put("TimeValue", brightnessModel.getLightTimeValue4());
                    params.put("BrightnessValue", brightnessModel.getLightValue4());

                    // Row four uses request code 4, not 3, matching the case updateTimerFromResult
                    // handles for it.
                    ActivityUtils.startActivityForResultWithData(getActivity(), DeviceBrightnessTimerDetailActivity.class,
                            params, 4);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated only the first time. The host must be a DeviceBrightnessActivity,
        // or the cast throws ClassCastException.
        if (rootView == null) {
            activity = (DeviceBrightnessActivity) getActivity();
            brightnessModel = activity.getBrightnessModel();

            rootView = inflater.inflate(R.layout.frgament_device_brightness_timer, container, false);
            findViews(rootView);
            bindClickListeners();
            afterViewCreated();
        } else {
            // A reused view may still be attached to its previous container. Android lets a view
            // have only one parent, so it is detached before the framework attaches it again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    /**
     * Shows a switched-on row in white and a switched-off one in the background colour, then
     * stores the flag in the shared model. It relies on activity, which onCreateView sets before
     * binding the listener.
     */
    private final SwitchView.CheckedChangeListener lightSelectListener1 = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            int flatColor = ContextCompat.getColor(activity, R.color.background_color);
            int itemColor = ContextCompat.getColor(activity, R.color.white);
            if (isChecked) {
                timerItem1.setBackgroundColor(itemColor);
            } else {
                timerItem1.setBackgroundColor(flatColor);
            }

            brightnessModel.setLightSelect1(isChecked);
        }
    };
    /**
     * Same as lightSelectListener1, for row two.
     */
    private final SwitchView.CheckedChangeListener lightSelectListener2 = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            int flatColor = ContextCompat.getColor(activity, R.color.background_color);
            int itemColor = ContextCompat.getColor(activity, R.color.white);
            if (isChecked) {
                timerItem2.setBackgroundColor(itemColor);
            } else {
                timerItem2.setBackgroundColor(flatColor);
            }

            brightnessModel.setLightSelect2(isChecked);
        }
    };

    /**
     * Same as lightSelectListener1, for row three.
     */
    private final SwitchView.CheckedChangeListener lightSelectListener3 = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            int flatColor = ContextCompat.getColor(activity, R.color.background_color);
            int itemColor = ContextCompat.getColor(activity, R.color.white);
            if (isChecked) {
                timerItem3.setBackgroundColor(itemColor);
            } else {
                timerItem3.setBackgroundColor(flatColor);
            }

            brightnessModel.setLightSelect3(isChecked);
        }
    };

    /**
     * Same as lightSelectListener1, for row four.
     */
    private final SwitchView.CheckedChangeListener lightSelectListener4 = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            int flatColor = ContextCompat.getColor(activity, R.color.background_color);
            int itemColor = ContextCompat.getColor(activity, R.color.white);
            if (isChecked) {
                timerItem4.setBackgroundColor(itemColor);
            } else {
                timerItem4.setBackgroundColor(flatColor);
            }

            brightnessModel.setLightSelect4(isChecked);
        }
    };
}
