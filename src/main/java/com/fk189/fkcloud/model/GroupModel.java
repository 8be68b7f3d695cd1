package com.fk189.fkcloud.model;

import java.util.UUID;

/**
 * 分组. Groups form a tree through parentGroupID; a top-level group has an empty parent.
 */
public class GroupModel extends BaseModel {
    private static final long serialVersionUID = -2160932587093434719L;

    private String userID = "";         // 所属用户ID
    private String groupID = UUID.randomUUID().toString().replace("-", "");  // 分组ID, made here for a new group
    private String groupName = "";      // 分组名称
    private String parentGroupID = "";  // 上级分组ID

    public String getGroupID() {
        return groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getParentGroupID() {
        return parentGroupID;
    }

    public String getUserID() {
        return userID;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setParentGroupID(String parentGroupID) {
        this.parentGroupID = parentGroupID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
