/*
 * Holds group data for a response: the groups, their related users, a paged list of devices under
 * them and a last-modified date. Each list is set on its own and starts null, so getters return
 * null for parts left unset. The date starts as an empty string.
 */
package com.fk189.fkcloud.response;

import com.fk189.fkcloud.model.CompanyUserModel;
import com.fk189.fkcloud.model.DeviceModel;
import com.fk189.fkcloud.model.GroupModel;

import java.io.Serializable;
import java.util.List;

/**
 * 分组信息响应
 */

public class GroupResult implements Serializable {

    /**
     * Fixed serialization version id; changing it breaks reading back earlier serialized forms.
     */
    private static final long serialVersionUID = -4193743268904533637L;

    /***
     * 分组信息列表
     */
    private List<GroupModel> groupList = null;

    /***
     * 所属人员列表
     */
    private List<CompanyUserModel> userList = null;

    /***
     * 分组下的设备列表
     */
    private PageResult<List<DeviceModel>> deviceList = null;

    /***
     * 修改时间，记录最后一次的修改时间
     */
    private String modifyDate = "";

    /** 获得设备列表*/
    public PageResult<List<DeviceModel>> getDeviceList() {
        // Returns the paged device wrapper, or null when setDeviceList was never called.
        return deviceList;
    }

    /** 获得分组列表*/
    public List<GroupModel> getGroupList() {
        return groupList;
    }

    /** 获得修改日期*/
    public String getModifyDate() {
        return modifyDate;
    }

    /** 获得所属用户列表*/
    public List<CompanyUserModel> getUserList() {
        // Null until setUserList is called.
        return userList;
    }

    /** 设置设备列表*/
    public void setDeviceList(PageResult<List<DeviceModel>> deviceList) {
        this.deviceList = deviceList;
    }

    /** 设置分组列表*/
    public void setGroupList(List<GroupModel> groupList) {
        this.groupList = groupList;
    }

    /** 设置修改日期*/
    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    /** 设置用户列表*/
    public void setUserList(List<CompanyUserModel> userList) {
        // Keeps the caller's list reference rather than a copy.
        this.userList = userList;
    }
}
