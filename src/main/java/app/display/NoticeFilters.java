/*
 * Static helpers for notice query filters: copyFilter builds a duplicate whose user ID lists are
 * new ArrayLists, so changing a list on one filter leaves the other unchanged, and resetFilter
 * returns a filter to its blank state in place.
 */
package app.display;

import com.fk189.fkcloud.request.NoticeFilterRequest;

import java.util.ArrayList;

/**
 * 消息表过滤工具类
 * */
public class NoticeFilters {
    public static NoticeFilterRequest copyFilter(NoticeFilterRequest filter) {
        NoticeFilterRequest dup = new NoticeFilterRequest();
        dup.setActStatus(filter.getActStatus());
        dup.setSizeWidth(filter.getSizeWidth());
        dup.setSizeHeight(filter.getSizeHeight());
        dup.setMinWidth(filter.getMinWidth());
        dup.setMaxWidth(filter.getMaxWidth());
        dup.setMinHeight(filter.getMinHeight());
        dup.setMaxHeight(filter.getMaxHeight());
        dup.setNoticeName(filter.getNoticeName());
        dup.setCreateUserName(filter.getCreateUserName());
        dup.setCreateMinTime(filter.getCreateMinTime());
        dup.setCreateMaxTime(filter.getCreateMaxTime());
        dup.setModifyUserName(filter.getModifyUserName());
        dup.setModifyMinTime(filter.getModifyMinTime());
        dup.setModifyMaxTime(filter.getModifyMaxTime());
        // ArrayList's copy constructor throws NullPointerException on null, so the source must
        // have both ID lists set.
        dup.setCreateUserIDList(new ArrayList<>(filter.getCreateUserIDList()));
        dup.setModifyUserIDList(new ArrayList<>(filter.getModifyUserIDList()));
        return dup;
    }

    /**
     * Numbers become 0 and text fields empty strings; ID lists are cleared in place when present,
     * so anyone holding the same list sees it emptied, and created when null, so a later
     * copyFilter on this filter never meets a null list.
     */
    public static void resetFilter(NoticeFilterRequest filter) {
        filter.setActStatus(0);
        filter.setSizeWidth(0);
        filter.setSizeHeight(0);
        filter.setMinWidth(0);
        filter.setMaxWidth(0);
        filter.setMinHeight(0);
        filter.setMaxHeight(0);
        filter.setNoticeName("");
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
