/*
 * Collects home-page statistics as four int counters, for all devices, online devices, programs
 * and materials, plus a list of device models. Counters start at 0 and the list starts as an empty
 * ArrayList, so every getter returns a usable value before any setter runs. The counters are
 * independent fields: nothing here keeps the online count at or below the total.
 */
package com.fk189.fkcloud.response;

import com.fk189.fkcloud.model.DeviceModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 主页得到的统计信息，结果
 */

public class HomeResult implements Serializable {

    /** 全部设备数目*/
    private int allDevicesCount = 0;

    /** 在线设备数目*/
    private int onlineDevicesCount = 0;

    /** 全部节目的数目*/
    private int allProgramsCount = 0;

    /** 全部素材数目*/
    private int allMaterialsCount = 0;

    /** 设备信息列表 */
    private List<DeviceModel> deviceModelList = new ArrayList<DeviceModel>();

    /** 得到全部设备的数目*/
    public int getAllDevicesCount() {
        return allDevicesCount;
    }

    /** 得到全部素材的数目*/
    public int getAllMaterialsCount() {
        return allMaterialsCount;
    }

    /** 得到全部节目的数目*/
    public int getAllProgramsCount() {
        return allProgramsCount;
    }

    /** 得到设备信息模型的列表*/
    public List<DeviceModel> getDeviceInfoModelList() {
        // Reads the deviceModelList field; bean-style tools that derive property names from
        // accessors see this property as deviceInfoModelList, not deviceModelList.
        return deviceModelList;
    }

    /** 得到在线设备数目*/
    public int getOnlineDevicesCount() {
        return onlineDevicesCount;
    }

    /** 设置全部设备的数目*/
    public void setAllDevicesCount(int allDevicesCount) {
        // Accepts any int, including negatives; no range check is made.
        this.allDevicesCount = allDevicesCount;
    }

    /** 设置全部素材的数目*/
    public void setAllMaterialsCount(int allMaterialsCount) {
        this.allMaterialsCount = allMaterialsCount;
    }

    /** 设置全部节目的数目*/
    public void setAllProgramsCount(int allProgramsCount) {
        this.allProgramsCount = allProgramsCount;
    }

    /** 设置设备信息模型列表*/
    public void setDeviceInfoModelList(List<DeviceModel> deviceModelList) {
        // Replaces the initial empty list; passing null makes the getter return null.
        this.deviceModelList = deviceModelList;
    }

    /** 设置在线设备的数目*/
    public void setOnlineDevicesCount(int onlineDevicesCount) {
        this.onlineDevicesCount = onlineDevicesCount;
    }

}
