/*
 * Static helpers for user log filters: copyFilter duplicates a filter, including a new sub-user ID
 * list, and resetFilter blanks one in place.
 */
package app.display;

import com.fk189.fkcloud.request.UserLogFilterRequest;

import java.util.ArrayList;

/**
 * 用户日志过滤工具类
 * */
public class UserLogFilters {
    public static UserLogFilterRequest copyFilter(UserLogFilterRequest filter) {
        UserLogFilterRequest dup = new UserLogFilterRequest();
        dup.setActionResult(filter.getActionResult());
        dup.setActionType(filter.getActionType());
        dup.setMinTime(filter.getMinTime());
        dup.setMaxTime(filter.getMaxTime());
        dup.setSubUserId(filter.getSubUserId());
        dup.setSubUserName(filter.getSubUserName());
        dup.setGroupID(filter.getGroupID());
        // The source's sub-user ID list must be non-null, since it is copied into a new ArrayList.
        dup.setSubUserIDList(new ArrayList<>(filter.getSubUserIDList()));
        dup.setNeedPage(filter.getNeedPage());
        return dup;
    }

    /**
     * Result and type become 0 and text fields empty; the ID list is cleared or created, and the
     * paging flag is left as it is.
     */
    public static void resetFilter(UserLogFilterRequest filter) {
        filter.setActionResult(0);
        filter.setActionType(0);
        filter.setMinTime("");
        filter.setMaxTime("");
        filter.setSubUserId("");
        filter.setSubUserName("");
        filter.setGroupID("");
        if (filter.getSubUserIDList() != null){
            filter.getSubUserIDList().clear();
        } else {
            filter.setSubUserIDList(new ArrayList<>());
        }
    }
}
