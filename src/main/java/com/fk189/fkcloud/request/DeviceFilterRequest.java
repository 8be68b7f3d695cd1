/*
 * Carries one paged device search on top of the paging fields of PageFilterRequest: online state,
 * control card type, width and height ranges, and matches on device ID, name, address and group.
 * Each field is a plain value read and written through its own getter and setter, with no checks
 * between fields, so a minimum above its maximum is stored as given.
 */
package com.fk189.fkcloud.request;

/**
 * Paged device query. online 0 means any state; the size bounds are 0 when unset, and the string
 * criteria are empty when unset. DeviceFilters.copyFilter and resetFilter list every field.
 */
public class DeviceFilterRequest extends PageFilterRequest {
    /**
     * Fixes the serialized form of the request across builds.
     */
    private static final long serialVersionUID = -2475305838165935170L;

    private int online = 0;             // 在线状态
    private String cardType = "";       // 控制卡类型
    /**
     * Each of the four size bounds is set on its own, so a search may give only a minimum or only
     * a maximum.
     */
    private int minWidth = 0;
    private int maxWidth = 0;
    private int minHeight = 0;
    private int maxHeight = 0;
    /**
     * The string setters store what they are given, so passing null replaces the empty default
     * with null.
     */
    private String deviceID = "";
    private String deviceName = "";
    private String deviceAddr = "";
    private String groupID = "";

    public String getCardType() {
        return cardType;
    }

    public String getDeviceAddr() {
        return deviceAddr;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getGroupID() {
        return groupID;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public int getOnline() {
        return online;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setDeviceAddr(String deviceAddr) {
        this.deviceAddr = deviceAddr;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public void setOnline(int online) {
        this.online = online;
    }
}
