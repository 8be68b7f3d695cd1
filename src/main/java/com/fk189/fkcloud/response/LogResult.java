/*
 * Assembles a log response: a paged task execution log plus lookup data to go with it. The lookup
 * data is two string-to-string maps, a card name list and a group list. Every container field
 * starts null and is filled only by its own setter, so consumers must handle null for any part not
 * supplied. The modify date starts as an empty string.
 */
package com.fk189.fkcloud.response;

import com.fk189.fkcloud.model.GroupModel;
import com.fk189.fkcloud.model.TaskScheduleModel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 日志信息响应
 */

public class LogResult implements Serializable {

    /**
     * Serialization version id that must stay unchanged for earlier serialized instances to
     * deserialize.
     */
    private static final long serialVersionUID = 9009248656996984801L;

    /***
     * 分页的任务执行日志列表
     */
    private PageResult<List<TaskScheduleModel>> taskLogList = null;

    /***
     * 设备名映射表
     */
    private Map<String, String> deviceListMap = null;

    /***
     * 用户列表映射表
     */
    private Map<String, String> userListMap = null;

    /***
     * 令牌名称列表
     */
    private List<String> cardNameList = null;

    /**
     * 分组列表
     */
    private List<GroupModel> groupList = null;

    /***
     * 修改时间，记录最后一次的修改时间
     */
    private String modifyDate = "";

    /** 获取卡名列表*/
    public List<String> getCardNameList() { return cardNameList; }

    /** 获取设备映射表*/
    public Map<String, String> getDeviceListMap() {
        // String-to-string map stored as given; null if setDeviceListMap was never called.
        return deviceListMap;
    }

    /** 获取分组列表*/
    public List<GroupModel> getGroupList() {
        return groupList;
    }

    /** 获取最后修改时间*/
    public String getModifyDate() {
        return modifyDate;
    }


    /** 获取任务列表*/
    public PageResult<List<TaskScheduleModel>> getTaskLogList() {
        // Paged task log entries; the paging data lives in the PageResult wrapper, not in this
        // class.
        return taskLogList;
    }

    /** 获取用户列表*/
    public Map<String, String> getUserListMap() { return userListMap; }

    /** 设置卡名称列表*/
    public void setCardNameList(List<String> cardNameList) { this.cardNameList = cardNameList; }

    /** 设置设备映射表*/
    public void setDeviceListMap(Map<String, String> deviceListMap) {
        // Keeps the caller's map reference, so later edits to that map change this response too.
        this.deviceListMap = deviceListMap;
    }

    /** 设置分组列表*/
    public void setGroupList(List<GroupModel> groupList) {
        this.groupList = groupList;
    }

    /** 设置修改日期*/
    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    /** 设置任务日志列表*/
    public void setTaskLogList(PageResult<List<TaskScheduleModel>> taskLogList) {
        // Stores the paged wrapper by reference; null is accepted and then returned by the getter.
        this.taskLogList = taskLogList;
    }

    /** 设置用户列表*/
    public void setUserListMap(Map<String, String> userListMap) { this.userListMap = userListMap; }
}
