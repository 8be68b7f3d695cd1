package com.fk189.fkcloud.view.activity.deviceMng;

import static com.fk189.fkcloud.view.activity.deviceMng.DeviceDriver.bind;
import static com.fk189.fkcloud.view.activity.deviceMng.DeviceDriver.bindAndRefresh;
import static com.fk189.fkcloud.view.activity.deviceMng.DeviceDriver.devices;
import static com.fk189.fkcloud.view.activity.deviceMng.DeviceDriver.devicesTab;
import static com.fk189.fkcloud.view.activity.deviceMng.DeviceDriver.next;
import static com.fk189.fkcloud.view.activity.deviceMng.DeviceDriver.pickAllDevices;
import static com.fk189.fkcloud.view.activity.deviceMng.DeviceDriver.taskLogs;
import static com.fk189.fkcloud.view.activity.deviceMng.DeviceDriver.texts;
import static com.fk189.fkcloud.view.activity.deviceMng.DeviceDriver.until;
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
import com.fk189.fkcloud.view.user.SwitchView;
import com.fk189.fkcloud.view.user.TimePickerWithSecond;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Issue 9 jobs from the Devices tab, reached from the launcher, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    private Thread.UncaughtExceptionHandler savedHandler;

    @Before
    public void keepHandler() {
        savedHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /** The app's CrashHandler ends the process on a crash; the test JVM gets its handler back. */
    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(savedHandler);
    }

    private static String newDeviceId() {
        return String.format("FK1890%03dA%04d", new Random().nextInt(1000), new Random().nextInt(10000));
    }

    @Test
    public void boundDeviceIsListed() throws Exception {
        MainActivity main = devicesTab();
        DeviceFragment devices = devices(main);
        String id = newDeviceId();
        bindAndRefresh(devices, id);
    }

    @Test
    public void idOutsideTheFk1890RangeIsRefused() throws Exception {
        MainActivity main = devicesTab();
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
        MainActivity main = devicesTab();
        DeviceFragment devices = devices(main);
        String id = newDeviceId();
        bindAndRefresh(devices, id);

        devices.getView().findViewById(R.id.device_power).performClick();
        DevicePowerActivity power = next(main, DevicePowerActivity.class);
        power.findViewById(R.id.settings_tab_power_timer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PowerTimerFragment timer = (PowerTimerFragment) DeviceDriver.find(power.getSupportFragmentManager(), "PowerTimerFragment");
        SwitchView section = timer.getView().findViewById(R.id.settings_power_time_cb);
        if (!section.isChecked()) section.performClick();
        SwitchView timer1 = timer.getView().findViewById(R.id.settings_power_timer_cb1);
        if (!timer1.isChecked()) timer1.performClick();
        ((TimePickerWithSecond) timer.getView().findViewById(R.id.settings_power_timer_tp_on1)).setTime(8, 30, 5);
        ((TimePickerWithSecond) timer.getView().findViewById(R.id.settings_power_timer_tp_off1)).setTime(22, 0, 0);
        power.findViewById(R.id.send).performClick();
        pickAllDevices(power);

        JsonObject[] task = new JsonObject[1];
        until("the power task at the stand-in", () -> {
            try {
                for (JsonObject t : taskLogs()) {
                    if (t.get("taskID").getAsInt() == 12) task[0] = t;
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return task[0] != null;
        });
        assertEquals(id, task[0].get("deviceID").getAsString());
        assertTrue(task[0].get("powerSelectMode").getAsBoolean());
        assertTrue(task[0].get("powerTimeSelect1").getAsBoolean());
        assertEquals(8 * 3600 + 30 * 60 + 5, task[0].get("powerTimeOn1").getAsInt());
        assertEquals(22 * 3600, task[0].get("powerTimeOff1").getAsInt());
        assertFalse(task[0].has("powerTimeSelect2") && task[0].get("powerTimeSelect2").getAsBoolean());
    }

    /** The task IDs the stand-in logged for this user, newest first. */
    private static List<Integer> taskIds() throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (JsonObject t : taskLogs()) ids.add(t.get("taskID").getAsInt());
        return ids;
    }

    private static void untilTask(int taskId) {
        until("task " + taskId + " at the stand-in", () -> {
            try {
                return taskIds().contains(taskId);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void eachToolScreenSendsItsTaskToTheBoundDevice() throws Exception {
        MainActivity main = devicesTab();
        DeviceFragment devices = devices(main);
        bindAndRefresh(devices, newDeviceId());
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
            pickAllDevices(screen);
            untilTask(tasks[i]);
        }
    }

    @Test
    public void pickerJobsOfTheDevicesTabReachTheStandIn() throws Exception {
        MainActivity main = devicesTab();
        DeviceFragment devices = devices(main);
        bindAndRefresh(devices, newDeviceId());
        devices.getView().findViewById(R.id.device_syn_setting).performClick();
        pickAllDevices(devices.getFragmentManager());
        untilTask(5);
        devices.getView().findViewById(R.id.device_update_weather).performClick();
        pickAllDevices(devices.getFragmentManager());
        untilTask(6);
        devices.getView().findViewById(R.id.device_firmware).performClick();
        DeviceFirmwareActivity firmware = next(main, DeviceFirmwareActivity.class);
        firmware.findViewById(R.id.device_firmware_apk).performClick();
        pickAllDevices(firmware);
        untilTask(7);
        DeviceDriver.menu(devices, 2);
        pickAllDevices(devices.getFragmentManager());
        DeviceDriver.find(main.getSupportFragmentManager(), "ConfirmDialog").getView().findViewById(R.id.ok).performClick();
        untilTask(2);
        until("the unbound device gone from the list", () -> DeviceDriver.listed(devices).isEmpty());
    }
}
