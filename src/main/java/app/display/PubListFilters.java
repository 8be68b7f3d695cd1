/*
 * Copies and resets publish list filter requests, giving the copy separate publisher and device ID
 * lists and clearing both on reset.
 */
package app.display;

import com.fk189.fkcloud.request.PubListFilterRequest;

import java.util.ArrayList;

public class PubListFilters {
    public static PubListFilterRequest copyFilter(PubListFilterRequest filter)
    {
        PubListFilterRequest result = new PubListFilterRequest();

        result.setPlayType(filter.getPlayType());
        result.setProgramType(filter.getProgramType());
        result.setDeviceName(filter.getDeviceName());
        result.setPubSubUserName(filter.getPubSubUserName());
        result.setPubMinDate(filter.getPubMinDate());
        result.setPubMaxDate(filter.getPubMaxDate());

        // Both lists must be non-null in the source; the copies are new lists so later edits stay
        // apart.
        result.setPubUserIDList(new ArrayList<>(filter.getPubUserIDList()));
        result.setDeviceIDList(new ArrayList<>(filter.getDeviceIDList()));

        return result;
    }

    /**
     * Play and program type return to 0, names and dates to the empty string, and each list is
     * cleared in place or created when missing.
     */
    public static void resetFilter(PubListFilterRequest request)
    {
        request.setPlayType(0);
        request.setProgramType(0);
        request.setDeviceName("");
        request.setPubSubUserName("");
        request.setPubMinDate("");
        request.setPubMaxDate("");
        if(request.getPubUserIDList() != null)
            request.getPubUserIDList().clear();
        else
            request.setPubUserIDList(new ArrayList<>());
        if(request.getDeviceIDList() != null)
            request.getDeviceIDList().clear();
        else
            request.setDeviceIDList(new ArrayList<>());
    }
}
