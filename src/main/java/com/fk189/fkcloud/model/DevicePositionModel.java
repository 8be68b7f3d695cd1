/*
 * Holds a reduced device record: ids, name, address, coordinates, and the publish and rent flags
 * with the renting user. It is a plain bean with getters and setters and no logic, so each value
 * is whatever the last setter stored.
 */
package com.fk189.fkcloud.model;

public class DevicePositionModel extends BaseModel{
    /**
     * Fixed serialization id; changing it breaks reading of instances written before the change.
     */
    private static final long serialVersionUID = 2761689495429285777L;

    private String deviceID = "";
    private String userID = "";
    private boolean pubFlag = false;
    private boolean rentFlag = false;
    private String rentUserID = "";
    private String deviceName = "";
    private String deviceAddr = "";
    /**
     * Coordinates start empty here, unlike DeviceModel's fixed defaults, so an empty string marks
     * a record with no position set yet.
     */
    private String deviceLatitude = "";
    private String deviceLongitude = "";

    public String getDeviceAddr() {
        return deviceAddr;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getDeviceLatitude() {
        return deviceLatitude;
    }

    public String getDeviceLongitude() {
        return deviceLongitude;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public boolean getPubFlag() {
        return pubFlag;
    }

    public boolean getRentFlag() {
        return rentFlag;
    }

    public String getRentUserID() {
        return rentUserID;
    }

    public String getUserID() {
        return userID;
    }

    public void setDeviceAddr(String deviceAddr) {
        this.deviceAddr = deviceAddr;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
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

    public void setPubFlag(boolean pubFlag) {
        this.pubFlag = pubFlag;
    }

    public void setRentFlag(boolean rentFlag) {
        this.rentFlag = rentFlag;
    }

    /**
     * Stored independently of rentFlag; clearing the flag does not clear the user id.
     */
    public void setRentUserID(String rentUserID) {
        this.rentUserID = rentUserID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
