/*
 * Pairs one device ID with a list of position records for that device. The list starts as an empty
 * ArrayList, so the getter returns a non-null list until a setter replaces it.
 */
package com.fk189.fkcloud.response;

import com.fk189.fkcloud.model.DevicePositionModel;

import java.util.ArrayList;
import java.util.List;

public class DevicePositionResult {

    /* 设备ID*/
    private String deviceID = "";

    /* 设备位置信息列表*/
    private List<DevicePositionModel> devicePositionModelList = new ArrayList<DevicePositionModel>();

    /** 设置设备ID */
    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    /** 设置设备位置信息列表 */
    public void setDevicePositionModelList(List<DevicePositionModel> devicePositionModelList) {
        // Replaces the initial empty list with the caller's reference; passing null makes the
        // getter return null.
        this.devicePositionModelList = devicePositionModelList;
    }

    /** 返回设备ID */
    public String getDeviceID() {
        return deviceID;
    }

    /** 返回设备位置信息列表 */
    public List<DevicePositionModel> getDevicePositionModelList() {
        return devicePositionModelList;
    }

}
