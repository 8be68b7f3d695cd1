/*
 * Tests that DeviceFilters.copyFilter returns a separate request with the same criteria, and that
 * resetFilter returns a request to a new filter's state. Both tests start from filled(), which
 * sets each criterion these tests use to a given value.
 */
package app.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.fk189.fkcloud.request.DeviceFilterRequest;
import com.google.gson.Gson;

import org.junit.Test;

public class DeviceFiltersTest {

    private static DeviceFilterRequest filled() {
        DeviceFilterRequest f = new DeviceFilterRequest();
        f.setOnline(2);
        f.setCardType("BX-6Q2");
        f.setMinWidth(64);
        f.setMaxWidth(512);
        f.setMinHeight(32);
        f.setMaxHeight(256);
        f.setDeviceID("FK18900042");
        f.setDeviceName("Gate");
        f.setDeviceAddr("North");
        f.setGroupID("g1");
        f.setPageFlag(false);
        f.setCountPerPage(20);
        f.setNeedPage(3);
        f.setOffset(40);
        f.setRequestType(55);
        f.setDeleteType(1);
        return f;
    }

    // The device pickers work on a copy so that a cancelled choice leaves the screen's filter alone.
    @Test
    public void copyCarriesEveryCriterionAndIsIndependent() {
        DeviceFilterRequest original = filled();
        DeviceFilterRequest copy = DeviceFilters.copyFilter(original);
        Gson gson = new Gson();
        assertNotSame(original, copy);
        // Comparing the Gson JSON checks every serialized field at once, so any field the copy
        // leaves out shows as a difference.
        assertEquals(gson.toJson(original), gson.toJson(copy));

        // Edits made to the copy after the comparison must not reach the original.
        copy.setOnline(1);
        copy.setDeviceName("");
        assertEquals(2, original.getOnline());
        assertEquals("Gate", original.getDeviceName());
    }

    @Test
    public void resetGivesTheSameRequestAsANewFilter() {
        DeviceFilterRequest f = filled();
        DeviceFilters.resetFilter(f);
        Gson gson = new Gson();
        // The reset filter must match whatever defaults the constructor sets.
        assertEquals(gson.toJson(new DeviceFilterRequest()), gson.toJson(f));
    }
}
