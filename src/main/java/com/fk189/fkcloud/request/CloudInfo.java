/*
 * Holds the caller and device context sent with cloud requests as a plain serializable bean:
 * identity and token strings, short type codes, language, rental details, a connection address and
 * a device location. Each getter returns its field as stored and each setter stores its argument
 * unchanged, with no validation or cross-field checks. Every string field starts as an empty
 * string rather than null, so a fresh instance can be read without null checks until a setter
 * stores null.
 */
package com.fk189.fkcloud.request;

import java.io.Serializable;

public class CloudInfo implements Serializable {
    /**
     * Declared explicitly so that adding fields keeps older serialized data readable. A field
     * absent from older data comes back as null, 0 or false, because field initializers such as
     * the empty strings here do not run during deserialization.
     */
    private static final long serialVersionUID = 2232421471481691742L;

    private String companyID = "";

    private String deviceID = "";

    private String userID = "";

    private String tokenID = "";

    /**
     * userType, cloudType and connectType are short codes that start at 0; their setters take a
     * short, so int values need a cast at the call site.
     */
    private short userType = 0;

    private String subUserID = "";

    private String organizationNo = "";

    private String groupID = "";

    private short cloudType = 0;

    private short connectType = 0;

    private String type = "";

    /**
     * lang starts at 1, cardID at 3 and orderBy at 5 rather than 0, so a CloudInfo that never has
     * these set carries those values.
     */
    private int lang = 1;

    private int cardID = 3;

    // 素材中心
    private String materialTokenID = "";

    private int orderBy = 5;

    // 出租卡
    private boolean rentFlag = false;

    /**
     * Stored independently of rentFlag; nothing here clears it when the flag is false.
     */
    private String rentUserID = "";

    private String connectUrl = "";

    /**
     * Latitude and longitude are kept as strings and never parsed, so their format and range are
     * left to whoever sets and reads them.
     */
    private String deviceLatitude = "";

    private String deviceLongitude = "";

    private String deviceAddr = "";

    public int getCardID() {
        return cardID;
    }

    public short getCloudType() {
        return cloudType;
    }

    public String getCompanyID() {
        return companyID;
    }

    public short getConnectType() {
        return connectType;
    }

    public String getConnectUrl() {
        return connectUrl;
    }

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

    public String getGroupID() {
        return groupID;
    }

    public int getLang() {
        return lang;
    }

    public String getMaterialTokenID() {
        return materialTokenID;
    }

    public int getOrderBy() {
        return orderBy;
    }

    public String getOrganizationNo() {
        return organizationNo;
    }

    public boolean getRentFlag() {
        return rentFlag;
    }

    public String getRentUserID() {
        return rentUserID;
    }

    public String getSubUserID() {
        return subUserID;
    }

    public String getTokenID() {
        return tokenID;
    }

    public String getType() {
        return type;
    }

    public String getUserID() {
        return userID;
    }

    public short getUserType() {
        return userType;
    }

    public void setCardID(int cardID) {
        this.cardID = cardID;
    }

    public void setCloudType(short cloudType) {
        this.cloudType = cloudType;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

    public void setConnectType(short connectType) {
        this.connectType = connectType;
    }

    public void setConnectUrl(String connectUrl) {
        this.connectUrl = connectUrl;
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

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public void setLang(int lang) {
        this.lang = lang;
    }

    public void setMaterialTokenID(String materialTokenID) {
        this.materialTokenID = materialTokenID;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    public void setOrganizationNo(String organizationNo) {
        this.organizationNo = organizationNo;
    }

    public void setRentFlag(boolean rentFlag) {
        this.rentFlag = rentFlag;
    }

    public void setRentUserID(String rentUserID) {
        this.rentUserID = rentUserID;
    }

    public void setSubUserID(String subUserID) {
        this.subUserID = subUserID;
    }

    public void setTokenID(String tokenID) {
        this.tokenID = tokenID;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUserType(short userType) {
        this.userType = userType;
    }
}
