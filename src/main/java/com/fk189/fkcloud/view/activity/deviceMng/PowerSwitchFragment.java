/*
 * Manual power on/off page hosted by DevicePowerActivity. On the first onCreateView it takes the
 * activity's shared TaskPowerModel and sets the switch from its power status. Each toggle writes
 * the status straight into that model. saveSettings marks the non-timer mode (false, where the
 * timer page uses true) and writes the status again from the switch.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.TaskPowerModel;
import com.fk189.fkcloud.view.user.SwitchView;

/**
 * 功能: 开关机设置页面
 */
public class PowerSwitchFragment extends Fragment {;

    private SwitchView powerSwitch;

    private TaskPowerModel taskModel;

    private View rootView;
    private DevicePowerActivity activity;


    private void findViews(View rootView) {
        powerSwitch = (SwitchView) rootView.findViewById(R.id.settings_power_cb);
    }

    private void updatePowerSwitch() {
            powerSwitch.setChecked(taskModel.getPowerStatus());
    }

    private void bindListeners() {
        powerSwitch.setOnCheckedChangeListener(powerListener);
    }


    /**
     * Writes on every toggle, so the model already holds the status before saveSettings runs.
     */
    private final SwitchView.CheckedChangeListener powerListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean checked) {
            taskModel.setPowerStatus(checked);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (rootView == null) {
            // The host must be a DevicePowerActivity, or this cast throws ClassCastException.
            activity = (DevicePowerActivity) getActivity();
            taskModel = activity.getPowerModel();

            rootView = inflater.inflate(R.layout.device_power_fixed, container, false);
            // 初始化操作
            findViews(rootView);//查找控件
            bindListeners(); // 绑定监听事件
            updatePowerSwitch();
        } else {
            // A reused root is detached from its old parent before being returned again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    public void saveSettings(){
        taskModel.setPowerSelectMode(false);
        taskModel.setPowerStatus(powerSwitch.isChecked());
    }
}
