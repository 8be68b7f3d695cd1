/*
 * Holds the settings of a positioning task on top of TaskScheduleModel: device name and address,
 * latitude and longitude kept as strings, and an automatic-positioning switch with its interval.
 * Each field is read and written only through its own getter and setter, with no parsing or
 * checks.
 */
package com.fk189.fkcloud.model;

/**
 * 定位任务的设置内容
 */
public class TaskPositionModel extends TaskScheduleModel {
    private static final long serialVersionUID = 1008585055433433233L;
    // 设备名称
    private String deviceName = "";
    // 设备地址
    private String deviceAddr = "";
    // 定位纬度
    private String deviceLatitude = "";
    // 定位经度
    private String deviceLongitude = "";
    // 自动定位
    private boolean autoPositionFlag = false;
    // 自动定位间隔时间
    private int autoPositionInterval = 2;


    public boolean getAutoPositionFlag() {
        return autoPositionFlag;
    }

    /**
     * Starts at 2 and is stored whatever the value of autoPositionFlag.
     */
    public int getAutoPositionInterval() {
        return autoPositionInterval;
    }

    public String getDeviceAddr() {
        return deviceAddr;
    }

    /**
     * Kept as text, so no numeric range is enforced; empty until set.
     */
    public String getDeviceLatitude() {
        return deviceLatitude;
    }

    public String getDeviceLongitude() {
        return deviceLongitude;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setAutoPositionFlag(boolean autoPositionFlag) {
        this.autoPositionFlag = autoPositionFlag;
    }

    public void setAutoPositionInterval(int autoPositionInterval) {
        this.autoPositionInterval = autoPositionInterval;
    }

    public void setDeviceAddr(String deviceAddr) {
        this.deviceAddr = deviceAddr;
    }

    public void setDeviceLatitude(String deviceLatitude) {
        this.deviceLatitude = deviceLatitude;
    }

    public void setDeviceLongitude(String deviceLongitude) {
        this.deviceLongitude = deviceLongitude;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
