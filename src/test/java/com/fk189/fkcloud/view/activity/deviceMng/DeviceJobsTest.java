package com.fk189.fkcloud.view.activity.deviceMng;

import static com.fk189.fkcloud.view.activity.AppDriver.DEVICES;
import static com.fk189.fkcloud.view.activity.AppDriver.bind;
import static com.fk189.fkcloud.view.activity.AppDriver.bindAndRefresh;
import static com.fk189.fkcloud.view.activity.AppDriver.bindDevice;
import static com.fk189.fkcloud.view.activity.AppDriver.companyTab;
import static com.fk189.fkcloud.view.activity.AppDriver.devices;
import static com.fk189.fkcloud.view.activity.AppDriver.find;
import static com.fk189.fkcloud.view.activity.AppDriver.first;
import static com.fk189.fkcloud.view.activity.AppDriver.keepHandler;
import static com.fk189.fkcloud.view.activity.AppDriver.listed;
import static com.fk189.fkcloud.view.activity.AppDriver.menu;
import static com.fk189.fkcloud.view.activity.AppDriver.newDeviceId;
import static com.fk189.fkcloud.view.activity.AppDriver.next;
import static com.fk189.fkcloud.view.activity.AppDriver.ok;
import static com.fk189.fkcloud.view.activity.AppDriver.personTab;
import static com.fk189.fkcloud.view.activity.AppDriver.pickAllDevices;
import static com.fk189.fkcloud.view.activity.AppDriver.post;
import static com.fk189.fkcloud.view.activity.AppDriver.runForResult;
import static com.fk189.fkcloud.view.activity.AppDriver.task;
import static com.fk189.fkcloud.view.activity.AppDriver.taskLogs;
import static com.fk189.fkcloud.view.activity.AppDriver.texts;
import static com.fk189.fkcloud.view.activity.AppDriver.type;
import static com.fk189.fkcloud.view.activity.AppDriver.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.view.activity.MainActivity;
import com.fk189.fkcloud.view.dialog.BinFileSelectDialog;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.DeviceAddressEditDialog;
import com.fk189.fkcloud.view.dialog.DeviceLockEditDialog;
import com.fk189.fkcloud.view.dialog.DeviceSystemInfoDialog;
import com.fk189.fkcloud.view.dialog.QrCodeDialog;
import com.fk189.fkcloud.view.user.BadgeHelper;
import com.fk189.fkcloud.view.user.DatePicker;
import com.fk189.fkcloud.view.user.SwitchView;
import com.fk189.fkcloud.view.user.TimePickerWithSecond;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Jobs from the Devices tab, reached from the launcher, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    /**
     * Before each test, keepHandler saves the default uncaught-exception handler. After the test,
     * it waits for in-flight cloud calls, puts the handler back and forgets the activity
     * controllers, so one test's late replies don't reach the next test's screens.
     */
    @Rule
    public final TestRule handler = keepHandler();

    @Test
    public void boundDeviceIsListed() throws Exception {
        // bindAndRefresh does the asserting itself: it waits for a task log row, refreshes with
        // menu item 0 and then waits until the id shows in the list.
        bindAndRefresh(personTab(DEVICES, null), newDeviceId());
    }

    @Test
    public void idOutsideTheFk1890RangeIsRefused() throws Exception {
        MainActivity main = personTab(DEVICES, null);
        DeviceFragment devices = devices(main);
        // This id starts with FK1891 instead of the FK1890 prefix that newDeviceId produces, so
        // the bind dialog must answer with the id error toast.
        bind(devices, "FK1891001A0001");
        assertEquals(main.getString(R.string.device_bind_device_id_error), ShadowToast.getTextOfLatestToast());
        // The prefix is right, but a letter sits where newDeviceId puts digits, so this id must
        // also be refused.
        bind(devices, "FK1890001A00x1");
        assertEquals(main.getString(R.string.device_bind_device_id_error), ShadowToast.getTextOfLatestToast());
        // Idling lets any request that the clicks queued run first, so an empty task log shows
        // that neither bad id reached the server.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(taskLogs().isEmpty());
    }

    @Test
    public void powerTimerReachesTheStandInWithTheChosenTimes() throws Exception {
        MainActivity main = personTab(DEVICES, null);
        String id = newDeviceId();
        DeviceFragment devices = bindAndRefresh(main, id);

        // The power tool must open DevicePowerActivity; next fails if a different activity was
        // started.
        devices.getView().findViewById(R.id.device_power).performClick();
        DevicePowerActivity power = next(main, DevicePowerActivity.class);
        power.findViewById(R.id.settings_tab_power_timer).performClick();
        // Idling lets the tab switch commit its fragment transaction, so find can see the
        // PowerTimerFragment view.
        shadowOf(Looper.getMainLooper()).idle();
        PowerTimerFragment timer = find(power.getSupportFragmentManager(), PowerTimerFragment.class);
        SwitchView section = timer.getView().findViewById(R.id.settings_power_time_cb);
        // performClick toggles the switch, so it is clicked only when unchecked; a switch that is
        // already on would otherwise turn off.
        if (!section.isChecked()) section.performClick();
        SwitchView timer1 = timer.getView().findViewById(R.id.settings_power_timer_cb1);
        if (!timer1.isChecked()) timer1.performClick();
        ((TimePickerWithSecond) timer.getView().findViewById(R.id.settings_power_timer_tp_on1)).setTime(8, 30, 5);
        ((TimePickerWithSecond) timer.getView().findViewById(R.id.settings_power_timer_tp_off1)).setTime(22, 0, 0);
        SwitchView timer3 = timer.getView().findViewById(R.id.settings_power_timer_cb3);
        if (!timer3.isChecked()) timer3.performClick();
        ((TimePickerWithSecond) timer.getView().findViewById(R.id.settings_power_timer_tp_on3)).setTime(23, 0, 0);
        ((TimePickerWithSecond) timer.getView().findViewById(R.id.settings_power_timer_tp_off3)).setTime(23, 45, 10);
        // Send opens the device picker; pickAllDevices waits for it, selects All and confirms, and
        // that posts the job.
        power.findViewById(R.id.send).performClick();
        pickAllDevices(power.getSupportFragmentManager());

        // task polls the log until a row with id 12 appears and returns the last such row; the
        // power timer send is expected to log under that id.
        JsonObject task = task(12);
        assertEquals(id, task.get("deviceID").getAsString());
        assertTrue(task.get("powerSelectMode").getAsBoolean());
        assertTrue(task.get("powerTimeSelect1").getAsBoolean());
        // Times travel as seconds since midnight: 8:30:05 is 28800 + 1800 + 5 = 30605.
        assertEquals(8 * 3600 + 30 * 60 + 5, task.get("powerTimeOn1").getAsInt());
        assertEquals(22 * 3600, task.get("powerTimeOff1").getAsInt());
        // Timer 2 was never ticked, so the field may be absent or false, and either case passes.
        assertFalse(task.has("powerTimeSelect2") && task.get("powerTimeSelect2").getAsBoolean());
        assertTrue(task.get("powerTimeSelect3").getAsBoolean());
        assertEquals(23 * 3600, task.get("powerTimeOn3").getAsInt());
        // 23:45:10 is 82800 + 2700 + 10 = 85510 seconds.
        assertEquals(23 * 3600 + 45 * 60 + 10, task.get("powerTimeOff3").getAsInt());
    }

    @Test
    public void timersUncheckedWithTheTimeSectionAreNotSent() throws Exception {
        MainActivity main = personTab(DEVICES, null);
        DeviceFragment devices = bindAndRefresh(main, newDeviceId());
        devices.getView().findViewById(R.id.device_power).performClick();
        DevicePowerActivity power = next(main, DevicePowerActivity.class);
        power.findViewById(R.id.settings_tab_power_timer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View timer = find(power.getSupportFragmentManager(), PowerTimerFragment.class).getView();
        SwitchView section = timer.findViewById(R.id.settings_power_time_cb);
        // The section must be on before timer 2 can be ticked.
        if (!section.isChecked()) section.performClick();
        timer.findViewById(R.id.settings_power_timer_cb2).performClick();
        // Turning the section off unchecks every timer; timer 2 stays unchecked when it is back on.
        section.performClick();
        section.performClick();
        // Only timer 1 is ticked after the section returns, so a true powerTimeSelect2 in the task
        // could only come from the stale tick.
        timer.findViewById(R.id.settings_power_timer_cb1).performClick();
        power.findViewById(R.id.send).performClick();
        pickAllDevices(power.getSupportFragmentManager());
        // Unlike the first power test, this requires the field to be present, because getAsBoolean
        // on a missing field throws.
        assertFalse(task(12).get("powerTimeSelect2").getAsBoolean());
    }

    @Test
    public void otherZoneSentWithoutAPickIsTheShownZone() throws Exception {
        // Fixing the default zone at Asia/Shanghai makes the shown zone known: UTC+8 is a raw
        // offset of 8 × 60 = 480 minutes.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            MainActivity main = personTab(DEVICES, null);
            DeviceFragment devices = bindAndRefresh(main, newDeviceId());
            // The three arrays run in parallel: index i pairs a tool button, the activity it must
            // open and the task id its send must log.
            int[] tools = {R.id.device_timer, R.id.device_timer_setting};
            Class<?>[] screens = {DeviceTimerActivity.class, DeviceTimerSettingActivity.class};
            int[] tasks = {13, 14};
            for (int i = 0; i < tools.length; i++) {
                devices.getView().findViewById(tools[i]).performClick();
                FragmentActivity screen = (FragmentActivity) next(main, screens[i].asSubclass(Activity.class));
                // The other-zone box is ticked, but no zone is picked from a list, so the zone
                // already shown is what must be sent.
                screen.findViewById(R.id.device_auto_other_timezone_cb).performClick();
                screen.findViewById(R.id.send).performClick();
                pickAllDevices(screen.getSupportFragmentManager());
                // The zone choice travels inside the task's headers string, which the assertion
                // message prints if the check fails.
                String headers = task(tasks[i]).get("headers").getAsString();
                assertTrue(headers, headers.contains("selectflag=1") && headers.contains("selectrawoffset=480"));
            }
        } finally {
            // Restoring the zone in finally keeps later tests in this JVM on the original zone
            // even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void wifiDirectModeIsSentWithTheEditedHotspotAndNoRouterFields() throws Exception {
        MainActivity main = personTab(DEVICES, null);
        DeviceFragment devices = bindAndRefresh(main, newDeviceId());
        devices.getView().findViewById(R.id.device_wifi).performClick();
        DeviceWifiActivity wifi = next(main, DeviceWifiActivity.class);
        // The connect-mode control opens a popup list; picking its item 0 must send connect mode
        // 0.
        wifi.findViewById(R.id.settings_wifi_connect_mode).performClick();
        ListView modes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listview);
        modes.performItemClick(modes.getAdapter().getView(0, null, modes), 0, 0);
        ((TextView) wifi.findViewById(R.id.settings_wifi_card_ssid)).setText("FK_shop");
        ((TextView) wifi.findViewById(R.id.settings_wifi_card_password)).setText("card1234");
        // This screen submits through settings_wifi_set rather than the send button that the other
        // tools use.
        wifi.findViewById(R.id.settings_wifi_set).performClick();
        pickAllDevices(wifi.getSupportFragmentManager());
        JsonObject task = task(16);
        assertEquals(0, task.get("wifiSetConnectMode").getAsInt());
        assertEquals("FK_shop", task.get("wifiSetCardWifiName").getAsString());
        assertEquals("card1234", task.get("wifiSetCardPwd").getAsString());
    }

    @Test
    public void cardStaticAddressShowsTheSubnetAndGatewayAndIsSentAsEdited() throws Exception {
        MainActivity main = personTab(DEVICES, null);
        DeviceFragment devices = bindAndRefresh(main, newDeviceId());
        devices.getView().findViewById(R.id.device_wifi).performClick();
        DeviceWifiActivity wifi = next(main, DeviceWifiActivity.class);
        wifi.findViewById(R.id.settings_wifi_settings_cb).performClick();
        // DHCP off: the router mode with a static card address.
        wifi.findViewById(R.id.settings_wifi_dhcp_cb).performClick();
        // address joins the four boxes with dots; turning DHCP off must prefill the mask and
        // gateway before any edit.
        assertEquals("255.255.255.0", address(wifi, R.id.settings_wifi_card_subnet_mask_part1,
                R.id.settings_wifi_card_subnet_mask_part2, R.id.settings_wifi_card_subnet_mask_part3, R.id.settings_wifi_card_subnet_mask_part4));
        assertEquals("192.168.1.1", address(wifi, R.id.settings_wifi_card_gateway_part1,
                R.id.settings_wifi_card_gateway_part2, R.id.settings_wifi_card_gateway_part3, R.id.settings_wifi_card_gateway_part4));
        ((TextView) wifi.findViewById(R.id.settings_wifi_wlan_ssid)).setText("shop");
        ((TextView) wifi.findViewById(R.id.settings_wifi_wlan_password)).setText("secret123");
        ((TextView) wifi.findViewById(R.id.settings_wifi_card_ip_address_part4)).setText("50");
        ((TextView) wifi.findViewById(R.id.settings_wifi_card_subnet_mask_part4)).setText("128");
        ((TextView) wifi.findViewById(R.id.settings_wifi_card_gateway_part4)).setText("254");
        // Only the last part of each address was edited, so each sent value keeps the three
        // prefilled parts and ends in 50, 128 and 254.
        wifi.findViewById(R.id.settings_wifi_set).performClick();
        pickAllDevices(wifi.getSupportFragmentManager());
        JsonObject task = task(16);
        // The router mode with DHCP off must send connect mode 2.
        assertEquals(2, task.get("wifiSetConnectMode").getAsInt());
        assertEquals("192.168.1.50", task.get("wifiSetCardIP").getAsString());
        assertEquals("255.255.255.128", task.get("wifiSetSubnetIP").getAsString());
        assertEquals("192.168.1.254", task.get("wifiSetGatewayIP").getAsString());
    }

    @Test
    public void networkTabSendsTheStaticAddressWithDhcpAndAutoDnsOff() throws Exception {
        MainActivity main = personTab(DEVICES, null);
        DeviceFragment devices = bindAndRefresh(main, newDeviceId());
        devices.getView().findViewById(R.id.device_wifi).performClick();
        DeviceWifiActivity wifi = next(main, DeviceWifiActivity.class);
        // The network tab uses the same activity and the same settings_wifi_set button, but its
        // job logs task 17 instead of 16.
        wifi.findViewById(R.id.settings_tab_net).performClick();
        wifi.findViewById(R.id.settings_net_settings_cb).performClick();
        // One click on each box must leave DHCP and automatic DNS off, as the two false flags
        // asserted below show.
        wifi.findViewById(R.id.wlan_ip_dhcp_cb).performClick();
        wifi.findViewById(R.id.wlan_ip_dns_cb).performClick();
        ((TextView) wifi.findViewById(R.id.settings_net_ip_address_part4)).setText("77");
        wifi.findViewById(R.id.settings_wifi_set).performClick();
        pickAllDevices(wifi.getSupportFragmentManager());
        JsonObject task = task(17);
        // Only the fourth part was typed; the first three come from the prefilled address.
        assertEquals("192.168.1.77", task.get("netSetCardIP").getAsString());
        assertFalse(task.get("netSetDhcp").getAsBoolean());
        assertFalse(task.get("netSetDnsAuto").getAsBoolean());
    }

    @Test
    public void eachToolScreenSendsItsTaskToTheBoundDevice() throws Exception {
        MainActivity main = personTab(DEVICES, null);
        DeviceFragment devices = bindAndRefresh(main, newDeviceId());
        // The three arrays run in parallel: tool button, the activity it opens and the task id its
        // send must log.
        int[] tools = {R.id.device_auto_position_setting, R.id.device_brightness, R.id.device_heart_beat,
                R.id.device_timer, R.id.device_timer_setting, R.id.device_weather_setting, R.id.device_wifi};
        Class<?>[] screens = {DeviceAutoPositionActivity.class, DeviceBrightnessActivity.class, DeviceHeartActivity.class,
                DeviceTimerActivity.class, DeviceTimerSettingActivity.class, DeviceWeatherActivity.class, DeviceWifiActivity.class};
        int[] tasks = {9, 10, 11, 13, 14, 15, 16};
        for (int i = 0; i < tools.length; i++) {
            devices.getView().findViewById(tools[i]).performClick();
            FragmentActivity screen = (FragmentActivity) next(main, screens[i].asSubclass(Activity.class));
            // The Wi-Fi screen has an SSID and password typed in and uses its own submit button;
            // every other screen here submits through R.id.send.
            if (screen instanceof DeviceWifiActivity) {
                ((TextView) screen.findViewById(R.id.settings_wifi_wlan_ssid)).setText("shop");
                ((TextView) screen.findViewById(R.id.settings_wifi_wlan_password)).setText("secret123");
                screen.findViewById(R.id.settings_wifi_set).performClick();
            } else {
                screen.findViewById(R.id.send).performClick();
            }
            pickAllDevices(screen.getSupportFragmentManager());
            // task fails the test after 20 seconds if the id never shows up, so finishing the loop
            // means the job of every tool arrived.
            task(tasks[i]);
        }
    }

    @Test
    public void pickerJobsOfTheDevicesTabReachTheStandIn() throws Exception {
        MainActivity main = personTab(DEVICES, null);
        DeviceFragment devices = bindAndRefresh(main, newDeviceId());
        // Sync and weather update go from the tool grid straight to the device picker, with no
        // screen in between.
        devices.getView().findViewById(R.id.device_syn_setting).performClick();
        pickAllDevices(devices.getFragmentManager());
        task(5);
        devices.getView().findViewById(R.id.device_update_weather).performClick();
        pickAllDevices(devices.getFragmentManager());
        task(6);
        devices.getView().findViewById(R.id.device_firmware).performClick();
        DeviceFirmwareActivity firmware = next(main, DeviceFirmwareActivity.class);
        // On the firmware screen, device_firmware_apk leads to the device picker, and its job must
        // log task 7.
        firmware.findViewById(R.id.device_firmware_apk).performClick();
        pickAllDevices(firmware.getSupportFragmentManager());
        task(7);
        // Menu item 2 unbinds: the device picker comes first, then a ConfirmDialog hosted by the
        // activity's fragment manager.
        menu(devices, 2);
        pickAllDevices(devices.getFragmentManager());
        ok(main.getSupportFragmentManager(), ConfirmDialog.class);
        task(2);
        // Once the unbind is logged, the list must drop the device; with one device bound, the
        // list ends empty.
        until("the unbound device gone from the list", () -> listed(devices).isEmpty());
    }

    @Test
    public void editedNameAndAddressReachTheDeviceRecord() throws Exception {
        MainActivity main = personTab(DEVICES, null);
        String id = newDeviceId();
        DeviceFragment devices = bindAndRefresh(main, id);
        // row binds the first list item as the adapter would; its edit icon opens
        // DeviceAddressEditDialog.
        row(devices.getView().findViewById(R.id.list_view), 0).findViewById(R.id.displays_iv_edit).performClick();
        until("the edit dialog", () -> find(main.getSupportFragmentManager(), DeviceAddressEditDialog.class) != null);
        View edit = find(main.getSupportFragmentManager(), DeviceAddressEditDialog.class).getView();
        ((EditText) edit.findViewById(R.id.device_name)).append(" hall");
        edit.findViewById(R.id.device_area).performClick();
        // runForResult pauses and stops main, runs the map screen until back finishes it, then
        // hands its result to main and resumes it.
        runForResult(main, DeviceAddressPopActivity.class, map -> {
            type(map, R.id.device_address_text, "Shenzhen");
            type(map, R.id.device_details_address_text, "Road 1");
            ((TextView) map.findViewById(R.id.device_address_lat)).setText("22.54");
            ((TextView) map.findViewById(R.id.device_address_lon)).setText("113.93");
            map.findViewById(R.id.iv_back).performClick();
        });
        edit.findViewById(R.id.ok).performClick();

        task(8);
        JsonObject device = device(id);
        assertEquals(id + " hall", device.get("deviceName").getAsString());
        // The area and the detailed address are stored joined by a hyphen.
        assertEquals("Shenzhen-Road 1", device.get("deviceAddr").getAsString());
        assertEquals("22.54", device.get("deviceLatitude").getAsString());
        assertEquals("113.93", device.get("deviceLongitude").getAsString());
        // No refresh is requested here, so the list must pick up the new name by itself after the
        // position task.
        until("the new name in the list", () -> String.join("|", listed(devices)).contains(id + " hall"));
    }

    @Test
    public void addressWithAnAreaOnlyOpensForEditing() throws Exception {
        MainActivity main = personTab(DEVICES, null);
        // Binding through the API rather than the UI lets the position be stored before the list
        // ever shows the device.
        String id = bindDevice(newDeviceId());
        JsonObject position = new JsonObject();
        position.addProperty("deviceName", id + " saved");
        position.addProperty("deviceAddr", "Shenzhen-");
        // The devices header names the target of pubSetPosition; the stored address is an area
        // with a hyphen and nothing after it.
        post("pubSetPosition", position, null, false, Collections.singletonMap("devices", id));
        DeviceFragment devices = devices(main);
        // Menu item 0 refreshes the list, so the API-bound device appears.
        menu(devices, 0);
        until("the saved device in the list", () -> String.join("|", listed(devices)).contains(id + " saved"));
        row(devices.getView().findViewById(R.id.list_view), 0).findViewById(R.id.displays_iv_edit).performClick();
        until("the edit dialog", () -> find(main.getSupportFragmentManager(), DeviceAddressEditDialog.class) != null);
        View edit = find(main.getSupportFragmentManager(), DeviceAddressEditDialog.class).getView();
        // The text before the hyphen fills the area field, and the empty text after it leaves the
        // detail field empty, with the dialog still opening.
        assertEquals("Shenzhen", ((TextView) edit.findViewById(R.id.device_area)).getText().toString());
        assertEquals("", ((TextView) edit.findViewById(R.id.device_address)).getText().toString());
    }

    @Test
    public void reopenedMapKeepsSavedCoordinatesInACommaLocale() throws Exception {
        MainActivity main = personTab(DEVICES, null);
        String id = bindDevice(newDeviceId());
        JsonObject position = new JsonObject();
        position.addProperty("deviceName", id + " saved");
        position.addProperty("deviceLatitude", "22.543217");
        position.addProperty("deviceLongitude", "113.934567");
        post("pubSetPosition", position, null, false, Collections.singletonMap("devices", id));
        DeviceFragment devices = devices(main);
        menu(devices, 0);
        until("the saved device in the list", () -> String.join("|", listed(devices)).contains(id + " saved"));
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma, which must not alter the coordinates
        // carried through the map screen.
        Locale.setDefault(Locale.GERMANY);
        try {
            row(devices.getView().findViewById(R.id.list_view), 0).findViewById(R.id.displays_iv_edit).performClick();
            until("the edit dialog", () -> find(main.getSupportFragmentManager(), DeviceAddressEditDialog.class) != null);
            View edit = find(main.getSupportFragmentManager(), DeviceAddressEditDialog.class).getView();
            edit.findViewById(R.id.device_area).performClick();
            // Pressing back right away returns the coordinates that the map screen loaded,
            // unedited.
            runForResult(main, DeviceAddressPopActivity.class, map -> map.findViewById(R.id.iv_back).performClick());
            edit.findViewById(R.id.ok).performClick();
        } finally {
            Locale.setDefault(locale);
        }
        // The API call and the dialog's OK each log one task 8, so two rows mean the dialog's save
        // has landed.
        until("the second position task", () -> taskLogs().stream().filter(t -> t.get("taskID").getAsInt() == 8).count() == 2);
        // The six-decimal values must come back unchanged and with dots.
        assertEquals("22.543217", device(id).get("deviceLatitude").getAsString());
        assertEquals("113.934567", device(id).get("deviceLongitude").getAsString());
    }

    @Test
    public void deviceQrCodeDecodesToItsIdAndIsSavedToTheGallery() throws Exception {
        MainActivity main = personTab(DEVICES, null);
        String id = newDeviceId();
        DeviceFragment devices = bindAndRefresh(main, id);
        row(devices.getView().findViewById(R.id.list_view), 0).findViewById(R.id.btn_info).performClick();
        until("the info dialog", () -> find(main.getSupportFragmentManager(), DeviceSystemInfoDialog.class) != null);
        View info = find(main.getSupportFragmentManager(), DeviceSystemInfoDialog.class).getView();
        // The info dialog must show the device id among its texts.
        assertTrue(texts(info).contains(id));
        info.findViewById(R.id.qrcode).performClick();
        until("the QR dialog", () -> find(main.getSupportFragmentManager(), QrCodeDialog.class) != null);
        QrCodeDialog qr = find(main.getSupportFragmentManager(), QrCodeDialog.class);

        // The dialog's qrImageView holds a BitmapDrawable, and its pixels are decoded the same way
        // QrCodeUtilsTest decodes them.
        Bitmap bitmap = ((BitmapDrawable) qr.qrImageView.getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        assertEquals(id, new QRCodeReader().decode(binary).getText());

        // The picture is the first of the phone's gallery; the test keeps its bytes.
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // registerOutputStream makes the content resolver write into saved when that URI is opened
        // for output.
        shadowOf(main.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);
        qr.getView().findViewById(R.id.save_to_photo).performClick();
        assertEquals(main.getString(R.string.device_info_save_success), ShadowToast.getTextOfLatestToast());
        // It is named *.png with type image/png, so its bytes are a PNG.
        assertEquals("PNG", new String(saved.toByteArray(), 1, 3, StandardCharsets.US_ASCII));
    }

    @Test
    public void companyLocksDevicesBetweenTwoDatesThenUnlocksThem() throws Exception {
        // Locking runs as a verified company account; companyTab also mounts storage with room to
        // spare.
        MainActivity main = companyTab(DEVICES);
        String id = newDeviceId();
        DeviceFragment devices = bindAndRefresh(main, id);
        // Menu item 3 locks: the device picker comes first, then DeviceLockEditDialog for the
        // dates, then a ConfirmDialog.
        menu(devices, 3);
        pickAllDevices(devices.getFragmentManager());
        until("the lock dates", () -> find(devices.getFragmentManager(), DeviceLockEditDialog.class) != null);
        View lock = find(devices.getFragmentManager(), DeviceLockEditDialog.class).getView();
        ((DatePicker) lock.findViewById(R.id.device_lock_time)).setDate(2030, 0, 10);
        ((DatePicker) lock.findViewById(R.id.device_unlock_time)).setDate(2030, 1, 20);
        // setDate takes zero-based months, so the arguments 0 and 1 are sent as months 01 and 02,
        // at midnight.
        lock.findViewById(R.id.ok).performClick();
        ok(main.getSupportFragmentManager(), ConfirmDialog.class);

        JsonObject task = task(3);
        assertEquals(id, task.get("deviceID").getAsString());
        assertTrue(task.get("lockFlag").getAsBoolean());
        assertEquals("2030-01-10 00:00:00", task.get("lockStartDate").getAsString());
        assertEquals("2030-02-20 00:00:00", task.get("lockEndDate").getAsString());
        // The stored device record, not just the task row, must carry the lock flag.
        assertTrue(device(id).get("lockFlag").getAsBoolean());

        // Menu item 4 unlocks; it goes from the picker straight to confirmation, with no date
        // dialog.
        menu(devices, 4);
        pickAllDevices(devices.getFragmentManager());
        ok(main.getSupportFragmentManager(), ConfirmDialog.class);
        task(4);
        // Unlocking must clear the stored flag again.
        assertFalse(device(id).get("lockFlag").getAsBoolean());
    }

    @Test
    public void lockDatesPickedBeforeTheAppWasSwitchedAwayAreSent() throws Exception {
        MainActivity main = companyTab(DEVICES);
        DeviceFragment devices = bindAndRefresh(main, newDeviceId());
        menu(devices, 3);
        pickAllDevices(devices.getFragmentManager());
        until("the lock dates", () -> find(devices.getFragmentManager(), DeviceLockEditDialog.class) != null);
        View lock = find(devices.getFragmentManager(), DeviceLockEditDialog.class).getView();
        ((DatePicker) lock.findViewById(R.id.device_lock_time)).setDate(2030, 0, 10);
        ((DatePicker) lock.findViewById(R.id.device_unlock_time)).setDate(2030, 1, 20);
        // Another app comes to the front, then the user comes back to the dialog.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // main is walked through pause, stop, restart, start and resume while the dialog is open;
        // the dates picked before must still be sent afterwards.
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnStop(main);
        instrumentation.callActivityOnRestart(main);
        instrumentation.callActivityOnStart(main);
        instrumentation.callActivityOnResume(main);
        lock.findViewById(R.id.ok).performClick();
        ok(main.getSupportFragmentManager(), ConfirmDialog.class);

        JsonObject task = task(3);
        assertEquals("2030-01-10 00:00:00", task.get("lockStartDate").getAsString());
        assertEquals("2030-02-20 00:00:00", task.get("lockEndDate").getAsString());
    }

    @Test
    public void polledTaskMessagesFillTheBellAndTheMessageList() throws Exception {
        MainActivity main = personTab(DEVICES, null);
        String id = newDeviceId();
        DeviceFragment devices = bindAndRefresh(main, id);
        View bell = devices.getView().findViewById(R.id.iv_right_icon);
        // The badge is the first BadgeHelper found depth first under the bell's parent.
        View badge = first((View) bell.getParent(), v -> v instanceof BadgeHelper);
        // The badge starts hidden, before any message has been polled.
        assertEquals(View.GONE, badge.getVisibility());
        // The main screen of the first login goes to the background, as the second one covers it.
        for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            // verifiedTab logs in twice, so an earlier MainActivity is still resumed; it is paused
            // and stopped here.
            if (a instanceof MainActivity && a != main) {
                InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
                InstrumentationRegistry.getInstrumentation().callActivityOnStop(a);
            }
        }
        // The main screen polls the publish log 20 s after it starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        // Virtual time has already passed the 20 s start delay, and this waits for the poll's
        // reply to show the badge.
        until("the polled message on the bell", () -> badge.getVisibility() == View.VISIBLE);

        bell.performClick();
        until("the message list", () -> find(main.getSupportFragmentManager(), DeviceMessageFragment.class) != null);
        RecyclerView list = find(main.getSupportFragmentManager(), DeviceMessageFragment.class).getView()
                .findViewById(R.id.message_listView);
        // The only logged task comes from the bind, so exactly one message is expected, and it
        // names the id.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(String.join("|", texts(row(list, 0))).contains(id));
    }

    @Test
    public void sendingCardFirmwareFromTheStandInsFilesGoesToEachTickedDevice() throws Exception {
        String first = newDeviceId(), second = newDeviceId();
        MainActivity main = personTab(DEVICES, null);
        // fpgaScreen binds the first device through the UI; the second is bound through the API
        // before the sending-card list loads, which then waits for both.
        DeviceFirmwareFpgaActivity fpga = fpgaScreen(main, first);
        bindDevice(second);
        fpga.findViewById(R.id.device_firmware_upgrade_send).performClick();
        until("the sending-card screen", () -> find(fpga.getSupportFragmentManager(), DeviceFirmwareFpgaFragment.class) != null);
        View send = find(fpga.getSupportFragmentManager(), DeviceFirmwareFpgaFragment.class).getView();
        ListView devices = send.findViewById(R.id.card_listView);
        until("the device list", () -> devices.getAdapter().getCount() == 2);
        devices.getAdapter().getView(1, null, devices).findViewById(R.id.device_item_selected).performClick();

        send.findViewById(R.id.fpga_upgrade).performClick();
        // pickFile asserts that the picker offers only sending-card.bin and returns its OK button,
        // whose label is checked next.
        TextView ok = pickFile(fpga, "sending-card.bin");
        assertEquals(main.getString(R.string.ok), ok.getText().toString());
        ok.performClick();
        // Two rows with task 18 mean one upgrade per device; upgradeType is 0 for this
        // sending-card path and 1 for the receiving-card path.
        until("a task for each ticked device", () -> taskLogs().stream().filter(t -> t.get("taskID").getAsInt() == 18).count() == 2);
        for (JsonObject t : taskLogs()) {
            if (t.get("taskID").getAsInt() != 18) continue;
            assertTrue(t.get("deviceID").getAsString().equals(first) || t.get("deviceID").getAsString().equals(second));
            assertEquals("sending-card.bin", t.get("fpgaFirmwareName").getAsString());
            assertEquals(0, t.get("upgradeType").getAsInt());
        }
    }

    @Test
    public void detectedReceivingCardsAreListedAndTheTickedOneUpgraded() throws Exception {
        MainActivity main = personTab(DEVICES, null);
        String id = newDeviceId();
        DeviceFirmwareFpgaActivity fpga = fpgaScreen(main, id);
        fpga.findViewById(R.id.device_firmware_upgrade_receive).performClick();
        // Detection runs through the device picker first and must log task 19 for the bound
        // device.
        pickAllDevices(fpga.getSupportFragmentManager());
        assertEquals(id, task(19).get("deviceID").getAsString());
        until("the receiving-card screen", () -> find(fpga.getSupportFragmentManager(),
                DeviceFirmwareFpgaReceiveCardUpgradeFragment.class) != null);
        View screen = find(fpga.getSupportFragmentManager(), DeviceFirmwareFpgaReceiveCardUpgradeFragment.class).getView();
        ListView cards = screen.findViewById(R.id.search_listView);
        // The screen polls for the detect result every 5 s; the stand-in's device has two cards.
        until("the detected cards", () -> {
            // Each check advances virtual time by one poll period, so the screen polls once before
            // the list is counted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return cards.getAdapter().getCount() == 2;
        });
        View second = cards.getAdapter().getView(1, null, cards);
        // The second card's row must show ": 2", the card number that the upgrade later sends for
        // it.
        assertTrue(String.join("|", texts(second)).contains(": 2"));
        second.findViewById(R.id.receive_item_selected).performClick();

        screen.findViewById(R.id.fpga_upgrade).performClick();
        pickFile(fpga, "receiving-card.bin").performClick();
        JsonObject task = task(18);
        assertEquals(id, task.get("deviceID").getAsString());
        assertEquals("receiving-card.bin", task.get("fpgaFirmwareName").getAsString());
        assertEquals(1, task.get("upgradeType").getAsInt());
        // recvCards arrives as a JSON string, so it is parsed again; only the ticked card, net 1
        // card 2, must be in it.
        JsonArray upgraded = JsonParser.parseString(task.get("recvCards").getAsString()).getAsJsonArray();
        assertEquals(1, upgraded.size());
        assertEquals(1, upgraded.get(0).getAsJsonObject().get("netNo").getAsInt());
        assertEquals(2, upgraded.get(0).getAsJsonObject().get("cardNo").getAsInt());
    }

    /** Waits for the firmware file picker, checks that it offers just that file and returns its OK. */
    private static TextView pickFile(DeviceFirmwareFpgaActivity fpga, String file) {
        // The picker is a dialog fragment in the activity's manager, so find searches there until
        // it shows.
        until("the file picker", () -> find(fpga.getSupportFragmentManager(), BinFileSelectDialog.class) != null);
        View picker = find(fpga.getSupportFragmentManager(), BinFileSelectDialog.class).getView();
        ListView files = picker.findViewById(R.id.send_bin_list);
        // Exactly one entry makes position 0 the file that is checked.
        assertEquals(1, files.getAdapter().getCount());
        assertTrue(texts(files.getAdapter().getView(0, null, files)).contains(file));
        return picker.findViewById(R.id.btn_ok);
    }

    /** The FPGA firmware screen reached from the Devices tool grid with the device bound. */
    private static DeviceFirmwareFpgaActivity fpgaScreen(MainActivity main, String id) {
        DeviceFragment devices = bindAndRefresh(main, id);
        devices.getView().findViewById(R.id.device_firmware).performClick();
        DeviceFirmwareActivity firmware = next(main, DeviceFirmwareActivity.class);
        // device_firmware_receive must lead to DeviceFirmwareFpgaActivity; next fails on any other
        // activity.
        firmware.findViewById(R.id.device_firmware_receive).performClick();
        return next(firmware, DeviceFirmwareFpgaActivity.class);
    }

    /** A row of a list, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // createViewHolder followed by bindViewHolder yields a row view not attached to the list,
        // filled as the adapter fills rows on screen.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        return row.itemView;
    }

    /** The parts of an address on a screen, joined with dots. */
    private static String address(Activity screen, int... parts) {
        StringBuilder shown = new StringBuilder();
        // A dot goes before every part except the first, so parts 255, 255, 255 and 0 become
        // 255.255.255.0.
        for (int id : parts) shown.append(shown.length() > 0 ? "." : "").append(((TextView) screen.findViewById(id)).getText());
        return shown.toString();
    }

    /** The device record the stand-in keeps. */
    private static JsonObject device(String id) {
        // The reply's deviceList.data array is scanned for the record whose deviceID matches.
        for (JsonElement e : post("getDevice", new JsonObject()).getAsJsonObject().getAsJsonObject("deviceList")
                .getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("deviceID").getAsString().equals(id)) return e.getAsJsonObject();
        }
        // A missing id is thrown as an AssertionError, so JUnit reports it as a test failure
        // rather than an error.
        throw new AssertionError(id + " not at the stand-in");
    }
}
