package com.fk189.fkcloud.view.activity.deviceMng;

import static com.fk189.fkcloud.view.activity.AppDriver.DEVICES;
import static com.fk189.fkcloud.view.activity.AppDriver.bind;
import static com.fk189.fkcloud.view.activity.AppDriver.bindAndRefresh;
import static com.fk189.fkcloud.view.activity.AppDriver.devices;
import static com.fk189.fkcloud.view.activity.AppDriver.find;
import static com.fk189.fkcloud.view.activity.AppDriver.keepHandler;
import static com.fk189.fkcloud.view.activity.AppDriver.listed;
import static com.fk189.fkcloud.view.activity.AppDriver.menu;
import static com.fk189.fkcloud.view.activity.AppDriver.newDeviceId;
import static com.fk189.fkcloud.view.activity.AppDriver.next;
import static com.fk189.fkcloud.view.activity.AppDriver.ok;
import static com.fk189.fkcloud.view.activity.AppDriver.personTab;
import static com.fk189.fkcloud.view.activity.AppDriver.pickAllDevices;
import static com.fk189.fkcloud.view.activity.AppDriver.task;
import static com.fk189.fkcloud.view.activity.AppDriver.taskLogs;
import static com.fk189.fkcloud.view.activity.AppDriver.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.view.activity.MainActivity;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.user.SwitchView;
import com.fk189.fkcloud.view.user.TimePickerWithSecond;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 9 jobs from the Devices tab, reached from the launcher, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    @Rule
    public final TestRule handler = keepHandler();

    @Test
    public void boundDeviceIsListed() throws Exception {
        bindAndRefresh(personTab(DEVICES, null), newDeviceId());
    }

    @Test
    public void idOutsideTheFk1890RangeIsRefused() throws Exception {
        MainActivity main = personTab(DEVICES, null);
        DeviceFragment devices = devices(main);
        bind(devices, "FK1891001A0001");
        assertEquals(main.getString(R.string.device_bind_device_id_error), ShadowToast.getTextOfLatestToast());
        bind(devices, "FK1890001A00x1");
        assertEquals(main.getString(R.string.device_bind_device_id_error), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(taskLogs().isEmpty());
    }

    @Test
    public void powerTimerReachesTheStandInWithTheChosenTimes() throws Exception {
        MainActivity main = personTab(DEVICES, null);
        String id = newDeviceId();
        DeviceFragment devices = bindAndRefresh(main, id);

        devices.getView().findViewById(R.id.device_power).performClick();
        DevicePowerActivity power = next(main, DevicePowerActivity.class);
        power.findViewById(R.id.settings_tab_power_timer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PowerTimerFragment timer = find(power.getSupportFragmentManager(), PowerTimerFragment.class);
        SwitchView section = timer.getView().findViewById(R.id.settings_power_time_cb);
        if (!section.isChecked()) section.performClick();
        SwitchView timer1 = timer.getView().findViewById(R.id.settings_power_timer_cb1);
        if (!timer1.isChecked()) timer1.performClick();
        ((TimePickerWithSecond) timer.getView().findViewById(R.id.settings_power_timer_tp_on1)).setTime(8, 30, 5);
        ((TimePickerWithSecond) timer.getView().findViewById(R.id.settings_power_timer_tp_off1)).setTime(22, 0, 0);
        power.findViewById(R.id.send).performClick();
        pickAllDevices(power.getSupportFragmentManager());

        JsonObject task = task(12);
        assertEquals(id, task.get("deviceID").getAsString());
        assertTrue(task.get("powerSelectMode").getAsBoolean());
        assertTrue(task.get("powerTimeSelect1").getAsBoolean());
        assertEquals(8 * 3600 + 30 * 60 + 5, task.get("powerTimeOn1").getAsInt());
        assertEquals(22 * 3600, task.get("powerTimeOff1").getAsInt());
        assertFalse(task.has("powerTimeSelect2") && task.get("powerTimeSelect2").getAsBoolean());
    }

    @Test
    public void eachToolScreenSendsItsTaskToTheBoundDevice() throws Exception {
        MainActivity main = personTab(DEVICES, null);
        DeviceFragment devices = bindAndRefresh(main, newDeviceId());
        int[] tools = {R.id.device_auto_position_setting, R.id.device_brightness, R.id.device_heart_beat,
                R.id.device_timer, R.id.device_timer_setting, R.id.device_weather_setting, R.id.device_wifi};
        Class<?>[] screens = {DeviceAutoPositionActivity.class, DeviceBrightnessActivity.class, DeviceHeartActivity.class,
                DeviceTimerActivity.class, DeviceTimerSettingActivity.class, DeviceWeatherActivity.class, DeviceWifiActivity.class};
        int[] tasks = {9, 10, 11, 13, 14, 15, 16};
        for (int i = 0; i < tools.length; i++) {
            devices.getView().findViewById(tools[i]).performClick();
            FragmentActivity screen = (FragmentActivity) next(main, screens[i].asSubclass(Activity.class));
            if (screen instanceof DeviceWifiActivity) {
                ((TextView) screen.findViewById(R.id.settings_wifi_wlan_ssid)).setText("shop");
                ((TextView) screen.findViewById(R.id.settings_wifi_wlan_password)).setText("secret123");
                screen.findViewById(R.id.settings_wifi_set).performClick();
            } else {
                screen.findViewById(R.id.send).performClick();
            }
            pickAllDevices(screen.getSupportFragmentManager());
            task(tasks[i]);
        }
    }

    @Test
    public void pickerJobsOfTheDevicesTabReachTheStandIn() throws Exception {
        MainActivity main = personTab(DEVICES, null);
        DeviceFragment devices = bindAndRefresh(main, newDeviceId());
        devices.getView().findViewById(R.id.device_syn_setting).performClick();
        pickAllDevices(devices.getFragmentManager());
        task(5);
        devices.getView().findViewById(R.id.device_update_weather).performClick();
        pickAllDevices(devices.getFragmentManager());
        task(6);
        devices.getView().findViewById(R.id.device_firmware).performClick();
        DeviceFirmwareActivity firmware = next(main, DeviceFirmwareActivity.class);
        firmware.findViewById(R.id.device_firmware_apk).performClick();
        pickAllDevices(firmware.getSupportFragmentManager());
        task(7);
        menu(devices, 2);
        pickAllDevices(devices.getFragmentManager());
        ok(main.getSupportFragmentManager(), ConfirmDialog.class);
        task(2);
        until("the unbound device gone from the list", () -> listed(devices).isEmpty());
    }
}
