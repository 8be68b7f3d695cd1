/*
 * Carries the full record of one device as a bean: ownership ids, name and location, size and
 * card, software versions, rental, lock, ad and online status, storage figures and content counts.
 * Every field has a default and is reached only through a plain getter and setter pair, with no
 * validation or cross-field logic, so related values such as a version and its last value, or a
 * flag and its dates, must be kept consistent by callers. Dates and durations are strings, so this
 * class does no time arithmetic.
 */
package com.fk189.fkcloud.model;

public class DeviceModel extends BaseModel {
    /**
     * Fixed serialization id; Java serialization compares it when reading a stream, so changing it
     * makes instances written earlier fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 2761689495429285742L;

    /**
     * Identifier and text fields start as empty strings, so getters return "" rather than null
     * until a value is set.
     */
    private String deviceID = "";
    private String userID = "";
    private String groupID = "";
    private String deviceName = "";
    private String deviceAddr = "";
    /**
     * Coordinates are strings with fixed non-empty defaults, so a new device already reports a
     * position; DevicePositionModel starts its coordinates empty instead.
     */
    private String deviceLatitude = "31.295939";
    private String deviceLongitude = "120.780787";
    /**
     * Numeric defaults are non-zero (cardID 3, language 1, both versions 100, a 256 by 256 size),
     * so a check for 0 cannot detect a field that was never set.
     */
    private int cardID = 3;
    private String cardName = "";
    private int language = 1;
    private int serviceVersion = 100;
    private int playerVersion = 100;
    private int width = 256;
    private int height = 256;
    /**
     * Declared short, so callers passing an int must cast, as in setUserType((short) 2); a cast of
     * a value past 32767 wraps.
     */
    private short userType = 0;
    private short currentType = 0;
    private String subUserID = "";
    private String organizationNo = "";
    private String openID = "";

    /**
     * The rent flag, its user id and its start and end dates are stored separately; setting
     * rentFlag false leaves the other three unchanged.
     */
    private boolean pubFlag = false;
    private boolean rentFlag = false;
    private String rentUserID = "";
    private String rentStartDate = "";
    private String rentEndDate = "";

    /**
     * Counts start at 0 and are overwritten, not incremented, by their setters, so a caller that
     * adds one must read, add and write back.
     */
    private int programCount = 0;
    private int insertCount = 0;
    private int noticeCount = 0;

    private boolean selected = false;
    private boolean reCreate = false;

    private boolean online = false;
    /**
     * Each update flag sits beside a current version and a last version, all starting at false or
     * 100; the class never compares serviceVersion with serviceVersionLast, so the flag holds
     * whatever a caller last set.
     */
    private boolean serviceVersionUpdate = false;
    private boolean playerVersionUpdate = false;
    private int serviceVersionLast = 100;
    private int playerVersionLast = 100;
    /**
     * Durations are text, not numbers, so no arithmetic or unit is applied here.
     */
    private String offlineDuration = "";
    private String onlineDuration = "";

    /**
     * lockFlag and lockTimeFlag are independent booleans; the lock dates keep their values
     * whichever flag is set.
     */
    private boolean lockFlag = false;
    private boolean lockTimeFlag = false;
    private String lockStartDate = "";
    private String lockEndDate = "";
    private String rechargeEndDate = "";

    private boolean autoPositionFlag = false;
    /**
     * The interval defaults to 2 and is stored as given, so zero or negative values are accepted.
     */
    private int autoPositionInterval = 2;

    /**
     * Both storage figures default to 128 and have no link in code, so leftEmmc is not reduced
     * when maxUsedEmmc changes and may even exceed it.
     */
    private int maxUsedEmmc = 128;
    private int leftEmmc = 128;

    private boolean adFlag = false;
    private String adStartDate = "";
    private String adEndDate = "";

    /**
     * Timestamps are kept as strings starting empty; an empty value is the only sign here that no
     * date was set.
     */
    private String onlineDate = "";
    private String heartbeatDate = "";

    /**
     * groupName is stored apart from groupID and is not looked up from it, so the two can disagree
     * if only one is set.
     */
    private String groupName = "";

    public String getAdEndDate() {
        return adEndDate;
    }

    /**
     * Boolean getters use the get prefix, which JavaBeans introspection accepts for boolean
     * properties as well as is.
     */
    public boolean getAdFlag() {
        return adFlag;
    }

    public String getAdStartDate() {
        return adStartDate;
    }

    public boolean getAutoPositionFlag() {
       return autoPositionFlag;
    }

    public int getAutoPositionInterval() {
        return autoPositionInterval;
    }

    public int getCardID() {
        return cardID;
    }

    public String getCardName() {
        return cardName;
    }

    public short getCurrentType() {
        return currentType;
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

    public String getDeviceName() {
        return deviceName;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getHeartbeatDate() {
        return heartbeatDate;
    }

    public int getHeight() {
        return height;
    }

    public int getInsertCount() {
        return insertCount;
    }

    public int getLanguage() {
        return language;
    }

    public int getLeftEmmc() {
        return leftEmmc;
    }

    public String getLockEndDate() {
        return lockEndDate;
    }

    public boolean getLockFlag() {
        return lockFlag;
    }

    public String getLockStartDate() {
        return lockStartDate;
    }

    public boolean getLockTimeFlag() {
        return lockTimeFlag;
    }

    public int getMaxUsedEmmc() {
        return maxUsedEmmc;
    }

    public int getNoticeCount() {
        return noticeCount;
    }

    public String getOfflineDuration() {
        return offlineDuration;
    }

    public boolean getOnline() {
        return online;
    }

    public String getOnlineDate() {
        return onlineDate;
    }

    public String getOnlineDuration() {
        return onlineDuration;
    }

    public String getOpenID() {
        return openID;
    }

    public String getOrganizationNo() {
        return organizationNo;
    }

    public int getPlayerVersion() {
        return playerVersion;
    }

    public int getPlayerVersionLast() {
        return playerVersionLast;
    }

    public boolean getPlayerVersionUpdate() {
        return playerVersionUpdate;
    }

    public int getProgramCount() {
        return programCount;
    }

    public boolean getPubFlag() {
        return pubFlag;
    }

    public boolean getReCreate() {
        return reCreate;
    }

    public String getRechargeEndDate() {
        return rechargeEndDate;
    }

    public String getRentEndDate() {
        return rentEndDate;
    }

    public boolean getRentFlag() {
        return rentFlag;
    }

    public String getRentStartDate() {
        return rentStartDate;
    }

    public String getRentUserID() {
        return rentUserID;
    }

    public boolean getSelected() {
        return selected;
    }

    public int getServiceVersion() {
        return serviceVersion;
    }

    public int getServiceVersionLast() {
        return serviceVersionLast;
    }

    public boolean getServiceVersionUpdate() {
        return serviceVersionUpdate;
    }

    public String getSubUserID() {
        return subUserID;
    }

    public String getUserID() {
        return userID;
    }

    public short getUserType() {
        return userType;
    }

    public int getWidth() {
        return width;
    }

    public void setAdEndDate(final String adEndDate) {
        this.adEndDate = adEndDate;
    }

    public void setAdFlag(final boolean adFlag) {
        this.adFlag = adFlag;
    }

    public void setAdStartDate(final String adStartDate) {
        this.adStartDate = adStartDate;
    }

    public void setAutoPositionFlag(final boolean autoPositionFlag) {
        this.autoPositionFlag = autoPositionFlag;
    }

    public void setAutoPositionInterval(final int autoPositionInterval) {
        this.autoPositionInterval = autoPositionInterval;
    }

    /**
     * Overwrites the default 3 with any int, including 0 or negatives; cardName is not updated to
     * match.
     */
    public void setCardID(final int cardID) {
        this.cardID = cardID;
    }

    public void setCardName(final String cardName) {
        this.cardName = cardName;
    }

    public void setCurrentType(final short currentType) {
        this.currentType = currentType;
    }

    public void setDeviceAddr(final String deviceAddr) {
        this.deviceAddr = deviceAddr;
    }

    public void setDeviceID(final String deviceID) {
        this.deviceID = deviceID;
    }

    public void setDeviceLatitude(final String deviceLatitude) {
        this.deviceLatitude = deviceLatitude;
    }

    public void setDeviceLongitude(final String deviceLongitude) {
        this.deviceLongitude = deviceLongitude;
    }

    public void setDeviceName(final String deviceName) {
        this.deviceName = deviceName;
    }

    public void setGroupID(final String groupID) {
        this.groupID = groupID;
    }

    public void setGroupName(final String groupName) {
        this.groupName = groupName;
    }

    public void setHeartbeatDate(final String heartbeatDate) {
        this.heartbeatDate = heartbeatDate;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setInsertCount(final int insertCount) {
        this.insertCount = insertCount;
    }

    public void setLanguage(final int language) {
        this.language = language;
    }

    public void setLeftEmmc(final int leftEmmc) {
        this.leftEmmc = leftEmmc;
    }

    public void setLockEndDate(final String lockEndDate) {
        this.lockEndDate = lockEndDate;
    }

    public void setLockFlag(final boolean lockFlag) {
        this.lockFlag = lockFlag;
    }

    public void setLockStartDate(final String lockStartDate) {
        this.lockStartDate = lockStartDate;
    }

    public void setLockTimeFlag(final boolean lockTimeFlag) {
        this.lockTimeFlag = lockTimeFlag;
    }

    public void setMaxUsedEmmc(final int maxUsedEmmc) {
        this.maxUsedEmmc = maxUsedEmmc;
    }

    public void setNoticeCount(final int noticeCount) {
        this.noticeCount = noticeCount;
    }

    public void setOfflineDuration(final String offlineDuration) {
        this.offlineDuration = offlineDuration;
    }

    public void setOnline(final boolean online) {
        this.online = online;
    }

    public void setOnlineDate(final String onlineDate) {
        this.onlineDate = onlineDate;
    }

    public void setOnlineDuration(final String onlineDuration) {
        this.onlineDuration = onlineDuration;
    }

    public void setOpenID(final String openID) {
        this.openID = openID;
    }

    public void setOrganizationNo(final String organizationNo) {
        this.organizationNo = organizationNo;
    }

    public void setPlayerVersion(final int playerVersion) {
        this.playerVersion = playerVersion;
    }

    public void setPlayerVersionLast(final int playerVersionLast) {
        this.playerVersionLast = playerVersionLast;
    }

    public void setPlayerVersionUpdate(final boolean playerVersionUpdate) {
        this.playerVersionUpdate = playerVersionUpdate;
    }

    public void setProgramCount(final int programCount) {
        this.programCount = programCount;
    }

    public void setPubFlag(final boolean pubFlag) {
        this.pubFlag = pubFlag;
    }

    public void setReCreate(final boolean reCreate) {
        this.reCreate = reCreate;
    }

    public void setRechargeEndDate(final String rechargeEndDate) {
        this.rechargeEndDate = rechargeEndDate;
    }

    public void setRentEndDate(final String rentEndDate) {
        this.rentEndDate = rentEndDate;
    }

    public void setRentFlag(final boolean rentFlag) {
        this.rentFlag = rentFlag;
    }

    public void setRentStartDate(final String rentStartDate) {
        this.rentStartDate = rentStartDate;
    }

    public void setRentUserID(final String rentUserID) {
        this.rentUserID = rentUserID;
    }

    public void setSelected(final boolean selected) {
        this.selected = selected;
    }

    /**
     * Changes only the current version; serviceVersionLast and serviceVersionUpdate keep their
     * values, so callers must set those separately if they are to agree.
     */
    public void setServiceVersion(final int serviceVersion) {
        this.serviceVersion = serviceVersion;
    }

    public void setServiceVersionLast(final int serviceVersionLast) {
        this.serviceVersionLast = serviceVersionLast;
    }

    public void setServiceVersionUpdate(final boolean serviceVersionUpdate) {
        this.serviceVersionUpdate = serviceVersionUpdate;
    }

    public void setSubUserID(final String subUserID) {
        this.subUserID = subUserID;
    }

    public void setUserID(final String userID) {
        this.userID = userID;
    }

    public void setUserType(final short userType) {
        this.userType = userType;
    }

    /**
     * Width and height setters accept any int, including 0 or negatives, and keep no ratio between
     * the two.
     */
    public void setWidth(final int width) {
        this.width = width;
    }
}
