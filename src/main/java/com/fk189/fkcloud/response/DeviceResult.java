/*
 * Gathers everything a device listing response carries: groups, creators, a paged device list,
 * card names, rent codes and a last-modified date. Each list field starts null and is filled only
 * by its own setter. A getter therefore returns null for any part the caller never set. The date
 * starts as an empty string.
 */
package com.fk189.fkcloud.response;

import com.fk189.fkcloud.model.CompanyUserModel;
import com.fk189.fkcloud.model.DeviceModel;
import com.fk189.fkcloud.model.DeviceRentModel;
import com.fk189.fkcloud.model.GroupModel;

import java.io.Serializable;
import java.util.List;

/**
 * 设备信息响应
 */

public class DeviceResult implements Serializable {

    /**
     * Serialization version id kept fixed so stored instances stay readable.
     */
    private static final long serialVersionUID = -4193743268904533637L;

    /***
     * 分组列表
     */
    private List<GroupModel> groupList = null;

    /***
     * 创建者列表
     */
    private List<CompanyUserModel> companyUserList = null;

    /***
     * 设备列表
     */
    private PageResult<List<DeviceModel>> deviceList = null;

    /***
     * 令牌列表
     */
    private List<String> cardNameList = null;

    /***
     * 设备租赁码列表
     */
    private List<DeviceRentModel> deviceRentList = null;

    /***
     * 修改时间，记录最后一次的修改时间
     */
    private String modifyDate = "";

    /** 获得令牌列表 */
    public List<String> getCardNameList() {
        // Plain string list of card names; null until setCardNameList is called.
        return cardNameList;
    }

    /** 获得创建者列表 */
    public List<CompanyUserModel> getCompanyUserList() {
        return companyUserList;
    }

    /** 获得设备列表*/
    public PageResult<List<DeviceModel>> getDeviceList() {
        // Unlike the other lists here, the devices come wrapped in a PageResult, so paging data
        // travels with them.
        return deviceList;
    }

    /** 获得设备租赁码列表*/
    public List<DeviceRentModel> getDeviceRentList() {
        // Null unless setDeviceRentList was called.
        return deviceRentList;
    }

    /** 获得分组列表*/
    public List<GroupModel> getGroupList() {
        // Null unless setGroupList was called.
        return groupList;
    }

    /** 获得修改日期*/
    public String getModifyDate() {
        // Empty string by default, not null, when no date was set.
        return modifyDate;
    }

    /** 设置令牌列表 */
    public void setCardNameList(List<String> cardNameList) {
        this.cardNameList = cardNameList;
    }

    /** 设置创建者列表 */
    public void setCompanyUserList(List<CompanyUserModel> companyUserList) {
        this.companyUserList = companyUserList;
    }

    /** 设置设备列表 */
    public void setDeviceList(PageResult<List<DeviceModel>> deviceList) {
        // Stores the caller's paged object by reference, so later changes to it also show up in
        // this response.
        this.deviceList = deviceList;
    }

    /** 设置设备租赁码列表 */
    public void setDeviceRentList(List<DeviceRentModel> deviceRentList) {
        this.deviceRentList = deviceRentList;
    }

    /** 设置分组列表 */
    public void setGroupList(List<GroupModel> groupList) {
        this.groupList = groupList;
    }

    /** 设置修改日期 */
    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }
}
