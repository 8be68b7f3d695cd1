/*
 * Copies and resets device log filter requests field by field; the device ID list is the one
 * member that needs its own handling in both directions.
 */
package app.display;

import com.fk189.fkcloud.request.DeviceLogFilterRequest;

import java.util.ArrayList;

public class DeviceLogFilters {
    public static DeviceLogFilterRequest copyFilter(DeviceLogFilterRequest filter)
    {
        DeviceLogFilterRequest result = new DeviceLogFilterRequest();

        result.setBack(filter.getBack());
        result.setAction(filter.getAction());
        result.setResult(filter.getResult());
        result.setCardType(filter.getCardType());
        // A new list is made so that editing or clearing the copy's device IDs leaves the source's
        // list untouched; the source list must be non-null, since the ArrayList copy constructor
        // throws on null.
        result.setDeviceIDList(new ArrayList<>(filter.getDeviceIDList()));
        result.setMinTime(filter.getMinTime());
        result.setMaxTime(filter.getMaxTime());
        result.setId(filter.getId());
        result.setName(filter.getName());
        result.setGroupID(filter.getGroupID());
        result.setPageFlag(filter.getPageFlag());
        result.setCountPerPage(filter.getCountPerPage());
        result.setNeedPage(filter.getNeedPage());
        result.setOffset(filter.getOffset());
        result.setRequestType(filter.getRequestType());
        result.setDeleteType(filter.getDeleteType());

        return result;
    }

    public static void resetFilter(DeviceLogFilterRequest request)
    {
        request.setBack(0);
        request.setAction(0);
        request.setResult(0);
        request.setCardType("");
        // Clearing the existing list in place keeps any other holder of that same list in step; a
        // new list is only created when none is set.
        if(request.getDeviceIDList() != null)
            request.getDeviceIDList().clear();
        else
            request.setDeviceIDList(new ArrayList<>());
        request.setMinTime("");
        request.setMaxTime("");
        request.setId("");
        request.setName("");
        request.setGroupID("");
        request.setPageFlag(true);
        request.setCountPerPage(50);
        request.setNeedPage(1);
        request.setRequestType(0);
        request.setOffset(0);
        request.setDeleteType(0);
    }
}
