/*
 * Static helpers for notice list filters: copyFilter duplicates a filter with its own ID list
 * copies, and resetFilter blanks a filter in place.
 */
package app.display;

import com.fk189.fkcloud.request.NoticeListFilterRequest;

import java.util.ArrayList;

/**
 * 消息表过滤工具类
 * */
public class NoticeListFilters {

    public static NoticeListFilterRequest copyFilter(NoticeListFilterRequest filter) {
        NoticeListFilterRequest dup = new NoticeListFilterRequest();
        dup.setNoticeListName(filter.getNoticeListName());
        dup.setCreateUserName(filter.getCreateUserName());
        dup.setCreateMinTime(filter.getCreateMinTime());
        dup.setCreateMaxTime(filter.getCreateMaxTime());
        dup.setModifyUserName(filter.getModifyUserName());
        dup.setModifyMinTime(filter.getModifyMinTime());
        dup.setModifyMaxTime(filter.getModifyMaxTime());
        // Both source ID lists must be non-null, since ArrayList's copy constructor rejects null.
        dup.setCreateUserIDList(new ArrayList<>(filter.getCreateUserIDList()));
        dup.setModifyUserIDList(new ArrayList<>(filter.getModifyUserIDList()));
        return dup;
    }

    /**
     * Text fields become empty; ID lists are cleared if present, else created, so the filter
     * always ends with two empty lists.
     */
    public static void resetFilter(NoticeListFilterRequest filter) {
        filter.setNoticeListName("");
        filter.setCreateUserName("");
        filter.setCreateMinTime("");
        filter.setCreateMaxTime("");
        filter.setModifyUserName("");
        filter.setModifyMinTime("");
        filter.setModifyMaxTime("");
        if (filter.getCreateUserIDList() != null){
            filter.getCreateUserIDList().clear();
        } else {
            filter.setCreateUserIDList(new ArrayList<>());
        }
        if (filter.getModifyUserIDList() != null){
            filter.getModifyUserIDList().clear();
        } else {
            filter.setModifyUserIDList(new ArrayList<>());
        }
    }
}
