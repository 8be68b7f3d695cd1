/*
 * Static helpers for notice publishing filters: copyFilter duplicates a filter with new user and
 * device ID lists, and resetFilter blanks a filter in place.
 */
package app.display;

import com.fk189.fkcloud.request.NoticePubListFilterRequest;

import java.util.ArrayList;

/**
 * 消息发布表过滤工具类
 * */
public class NoticePubListFilters {
    public static NoticePubListFilterRequest copyFilter(NoticePubListFilterRequest filter) {
        NoticePubListFilterRequest dup = new NoticePubListFilterRequest();
        dup.setNoticeType(filter.getNoticeType());
        dup.setNoticeType(filter.getNoticeType());
        dup.setDeviceName(filter.getDeviceName());
        dup.setPubSubUserName(filter.getPubSubUserName());
        dup.setPubMinDate(filter.getPubMinDate());
        dup.setPubMaxDate(filter.getPubMaxDate());
        // Both source ID lists must be non-null for these copies.
        dup.setPubUserIDList(new ArrayList<>(filter.getPubUserIDList()));
        dup.setDeviceIDList(new ArrayList<>(filter.getDeviceIDList()));
        return dup;
    }

    /**
     * Type becomes 0 and text fields empty; each ID list is cleared if present or created if null,
     * so it ends empty and non-null.
     */
    public static void resetFilter(NoticePubListFilterRequest filter) {
        filter.setNoticeType(0);
        filter.setDeviceName("");
        filter.setPubSubUserName("");
        filter.setPubMinDate("");
        filter.setPubMaxDate("");
        if (filter.getPubUserIDList() != null){
            filter.getPubUserIDList().clear();
        } else {
            filter.setPubUserIDList(new ArrayList<>());
        }
        if (filter.getDeviceIDList() != null){
            filter.getDeviceIDList().clear();
        } else {
            filter.setDeviceIDList(new ArrayList<>());
        }
    }
}
