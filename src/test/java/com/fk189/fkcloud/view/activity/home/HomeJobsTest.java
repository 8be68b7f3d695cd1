/*
 * Drives the home tab under Robolectric. It opens the person tab for a new device, binds a second
 * device and posts two positions for each through pubSetPosition. It then clicks through the
 * position selection dialog with all devices picked and checks the trace map that opens. The map
 * is checked in two ways: the latitude of its centre, and how many lines a render onto a
 * Robolectric canvas records.
 */
package com.fk189.fkcloud.view.activity.home;

import static com.fk189.fkcloud.view.activity.AppDriver.bindDevice;
import static com.fk189.fkcloud.view.activity.AppDriver.find;
import static com.fk189.fkcloud.view.activity.AppDriver.keepHandler;
import static com.fk189.fkcloud.view.activity.AppDriver.newDeviceId;
import static com.fk189.fkcloud.view.activity.AppDriver.personTab;
import static com.fk189.fkcloud.view.activity.AppDriver.pickAllDevices;
import static com.fk189.fkcloud.view.activity.AppDriver.post;
import static com.fk189.fkcloud.view.activity.AppDriver.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.baidu.mapapi.map.MapView;
import com.fk189.fkcloud.R;
import com.fk189.fkcloud.view.activity.MainActivity;
import com.fk189.fkcloud.view.dialog.DevicePositionMapDialog;
import com.fk189.fkcloud.view.dialog.DevicePositionSelectDialog;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.Arrays;
import java.util.Collections;

/**
 * Home tab jobs through the screens, from the launcher, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * As a JUnit rule, the result of keepHandler wraps each test of the class.
     */
    @Rule
    public final TestRule handler = keepHandler();

    @Test
    public void positionTracesOfTwoDevicesShowOnTheMap() throws Exception {
        String id = newDeviceId();
        MainActivity main = personTab(0, id);
        String second = bindDevice(newDeviceId());
        // Each device reported two positions (its address edit sends them as pubSetPosition).
        setPosition(id, "39.900000", "116.400000");
        setPosition(id, "39.950000", "116.460000");
        setPosition(second, "31.200000", "121.400000");
        setPosition(second, "31.250000", "121.460000");
        FragmentManager manager = main.getSupportFragmentManager();
        HomeFragment home = find(manager, HomeFragment.class);
        TextView devices = home.getView().findViewById(R.id.home_all_device_count);
        // The click on the position layout waits for this count, so it lands on a home screen that
        // has already shown its data.
        until("the home counts", () -> "1".equals(devices.getText().toString()));
        home.getView().findViewById(R.id.home_device_position_layout).performClick();
        until("the position dialog", () -> find(manager, DevicePositionSelectDialog.class) != null);
        View select = find(manager, DevicePositionSelectDialog.class).getView();
        select.findViewById(R.id.devices_position_select).performClick();
        // All devices are picked between opening the device list and pressing ok, so both traces
        // reach the map dialog.
        pickAllDevices(manager);
        select.findViewById(R.id.ok).performClick();
        until("the trace map", () -> find(manager, DevicePositionMapDialog.class) != null);
        MapView map = find(manager, DevicePositionMapDialog.class).getView().findViewById(R.id.baidu_map_view);
        // Centred on a point of a trace.
        double lat = map.getMap().getMapStatus().target.latitude;
        // Any of the four posted latitudes passes within 1e-6. For example, a centre of 39.95
        // matches the first device's second point; which point the map centres on is left open.
        assertTrue("centred on " + lat, Arrays.asList(39.90, 39.95, 31.20, 31.25).stream().anyMatch(p -> Math.abs(lat - p) < 1e-6));
        // Two devices with two points each give one segment per trace, so two recorded lines are
        // expected.
        assertEquals("one trace line per device", 2, drawnLines(map));
    }

    /**
     * Posts pubSetPosition with latitude and longitude as string properties of the body and the
     * device id in a one-entry map under "devices".
     */
    private static void setPosition(String id, String lat, String lng) {
        JsonObject data = new JsonObject();
        data.addProperty("deviceLatitude", lat);
        data.addProperty("deviceLongitude", lng);
        post("pubSetPosition", data, null, false, Collections.singletonMap("devices", id));
    }

    /** The lines the map view draws (the stand-in draws a trace as lines between its points). */
    private static int drawnLines(View map) {
        // The map view is given an exact 400x400 measure and layout before draw, because a view
        // with no size or layout has nothing to render onto the canvas.
        map.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        map.layout(0, 0, 400, 400);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        map.draw(canvas);
        // Robolectric's legacy canvas shadow keeps a history of drawLine calls with their paints,
        // and its count is the number returned.
        return ((ShadowLegacyCanvas) Shadow.extract(canvas)).getLinePaintHistoryCount();
    }
}
