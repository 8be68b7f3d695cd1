/*
 * Describes the renting terms of one device as a bean: owner and renter ids, publish and rent
 * flags, an open period and a rent period as date strings, prices as ints, free-form rent info and
 * a video setting. Fields are set one at a time with no checks or derived values, so nothing keeps
 * the flags, dates and prices consistent with each other.
 */
package com.fk189.fkcloud.model;

public class DeviceRentModel extends BaseModel{

    /**
     * Fixed serialization id; altering it stops earlier serialized instances from loading.
     */
    private static final long serialVersionUID=2761689885429285742L;

    private String deviceID = "";
    private String userID = "";
    private String openID = "";
    /**
     * canPubFlag and pubFlag are separate booleans; setting pubFlag true is not refused when
     * canPubFlag is false.
     */
    private boolean canPubFlag = false;
    private boolean pubFlag = false;
    private boolean rentFlag = false;
    private String  rentUserID = "";
    private boolean rentConnectFlag = false;
    /**
     * unitPrice starts at 100 and totalPrice at 0; totalPrice is never computed from unitPrice and
     * the rent dates here, so after setUnitPrice(100) getTotalPrice() still returns 0 until
     * setTotalPrice is called.
     */
    private int unitPrice = 100;
    /**
     * The open and rent periods are two independent pairs of strings; no check keeps the rent
     * period inside the open period or a start before its end.
     */
    private String openStartDate = "";
    private String openEndDate = "";
    private int totalPrice = 0;
    private String rentStartDate = "";
    private String rentEndDate = "";
    private String rentInfo = "";
    /**
     * showVideoName is kept even when showVideoFlag is false.
     */
    private boolean showVideoFlag = false;
    private String showVideoName = "";

    public boolean getCanPubFlag() {
        return canPubFlag;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getOpenEndDate() {
        return openEndDate;
    }

    public String getOpenID() {
        return openID;
    }

    public String getOpenStartDate() {
        return openStartDate;
    }

    public boolean getPubFlag() {
        return pubFlag;
    }

    public boolean getRentConnectFlag() {
        return rentConnectFlag;
    }

    public String getRentEndDate() {
        return rentEndDate;
    }

    public boolean getRentFlag() {
        return rentFlag;
    }

    public String getRentInfo() {
        return rentInfo;
    }

    public String getRentStartDate() {
        return rentStartDate;
    }

    public String getRentUserID() {
        return rentUserID;
    }

    public boolean getShowVideoFlag() {
        return showVideoFlag;
    }

    public String getShowVideoName() {
        return showVideoName;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public int getUnitPrice() {
        return unitPrice;
    }

    public String getUserID() {
        return userID;
    }

    public void setCanPubFlag(boolean canPubFlag) {
        this.canPubFlag = canPubFlag;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setOpenEndDate(String openEndDate) {
        this.openEndDate = openEndDate;
    }

    public void setOpenID(String openID) {
        this.openID = openID;
    }

    public void setOpenStartDate(String openStartDate) {
        this.openStartDate = openStartDate;
    }

    public void setPubFlag(boolean pubFlag) {
        this.pubFlag = pubFlag;
    }

    public void setRentConnectFlag(boolean rentConnectFlag) {
        this.rentConnectFlag = rentConnectFlag;
    }

    public void setRentEndDate(String rentEndDate) {
        this.rentEndDate = rentEndDate;
    }

    public void setRentFlag(boolean rentFlag) {
        this.rentFlag = rentFlag;
    }

    public void setRentInfo(String rentInfo) {
        this.rentInfo = rentInfo;
    }

    public void setRentStartDate(String rentStartDate) {
        this.rentStartDate = rentStartDate;
    }

    public void setRentUserID(String rentUserID) {
        this.rentUserID = rentUserID;
    }

    public void setShowVideoFlag(boolean showVideoFlag) {
        this.showVideoFlag = showVideoFlag;
    }

    public void setShowVideoName(String showVideoName) {
        this.showVideoName = showVideoName;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setUnitPrice(int unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
