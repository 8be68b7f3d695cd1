/*
 * Provides a field-by-field copy of a device filter request and a reset that puts every filter
 * field back to its default, with paging set to the first page of 50 rows.
 */
package app.display;

import com.fk189.fkcloud.request.DeviceFilterRequest;

public class DeviceFilters {
    /**
     * Every field is copied straight across and the source is left unchanged; shared string fields
     * cannot be altered through either object because Java strings are immutable.
     */
    public static DeviceFilterRequest copyFilter(DeviceFilterRequest filter)
    {
        DeviceFilterRequest result = new DeviceFilterRequest();

        result.setOnline(filter.getOnline());
        result.setCardType(filter.getCardType());
        result.setMinWidth(filter.getMinWidth());
        result.setMaxWidth(filter.getMaxWidth());
        result.setMinHeight(filter.getMinHeight());
        result.setMaxHeight(filter.getMaxHeight());
        result.setDeviceID(filter.getDeviceID());
        result.setDeviceName(filter.getDeviceName());
        result.setDeviceAddr(filter.getDeviceAddr());
        result.setGroupID(filter.getGroupID());
        result.setPageFlag(filter.getPageFlag());
        result.setCountPerPage(filter.getCountPerPage());
        result.setNeedPage(filter.getNeedPage());
        result.setOffset(filter.getOffset());
        result.setRequestType(filter.getRequestType());
        result.setDeleteType(filter.getDeleteType());

        return result;
    }

    /**
     * Resets in place: numeric filters become 0 and text filters the empty string, while paging is
     * turned on with 50 per page, page 1 and offset 0.
     */
    public static void resetFilter(DeviceFilterRequest request)
    {
        request.setOnline(0);
        request.setCardType("");
        request.setMinWidth(0);
        request.setMaxWidth(0);
        request.setMinHeight(0);
        request.setMaxHeight(0);
        request.setDeviceID("");
        request.setDeviceName("");
        request.setDeviceAddr("");
        request.setGroupID("");
        request.setPageFlag(true);
        request.setCountPerPage(50);
        request.setNeedPage(1);
        request.setRequestType(0);
        request.setOffset(0);
        request.setDeleteType(0);
    }
}
