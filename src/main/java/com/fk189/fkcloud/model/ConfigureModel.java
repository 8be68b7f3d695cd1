/*
 * Holds a configuration record as a mutable bean extending BaseModel: identifiers, version
 * numbers, flags and domain strings, each with a preset default and a plain getter and setter. No
 * value is derived or checked. The class only carries data between the code that fills it and the
 * code that reads it.
 */
package com.fk189.fkcloud.model;

public class ConfigureModel extends BaseModel {
    private String deviceID = "";
    private String userID = "";
    /**
     * companyID and groupID default to the string "10000" rather than empty, so an unset instance
     * already carries that value; every other String field starts empty.
     */
    private String companyID = "10000";
    private String groupID = "10000";

    private String domain = "";
    private int resVer = 0;
    private int fontVer = 0;
    private boolean clearFlag = false;
    private boolean cloudFlag = false;
    private boolean autoUpgrade = false;
    private int playType = 0;
    /**
     * cardID defaults to 3, and hardVer, serviceVersion and playerVersion each default to 256. The
     * other ints start at 0, and no setter limits their range.
     */
    private int cardID = 3;
    private String deviceName = "";
    private int keyWord = 0;
    private String serialNum = "";
    private int hardVer = 256;
    private int serviceVersion = 256;
    private int playerVersion = 256;
    private String license = "";
    private String productDate = "";
    private String mac = "";
    /**
     * ConfigureID and the three Private fields begin with a capital letter. Getter-based mapping
     * sees them as configureID, privateDomain and so on, while code that maps fields by name
     * directly sees the capitalised names.
     */
    private String ConfigureID = "";

    private String PrivateDomain = "";
    private boolean PrivateDomainSelect = false;

    private String PrivateResourceModifyDate = "";

    private int language = 0;

    public boolean getAutoUpgrade() {
        return autoUpgrade;
    }

    public int getCardID() {
        return cardID;
    }

    public boolean getClearFlag() {
        return clearFlag;
    }

    public boolean getCloudFlag() {
        return cloudFlag;
    }

    public String getCompanyID() {
        return companyID;
    }

    public String getConfigureID() {
        return ConfigureID;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDomain() {
        return domain;
    }

    public int getFontVer() {
        return fontVer;
    }

    public String getGroupID() {
        return groupID;
    }

    public int getHardVer() {
        return hardVer;
    }

    public int getKeyWord() {
        return keyWord;
    }

    public int getLanguage() {
        return language;
    }

    public String getLicense() {
        return license;
    }

    public String getMac() {
        return mac;
    }

    public int getPlayType() {
        return playType;
    }

    public int getPlayerVersion() {
        return playerVersion;
    }

    public String getPrivateDomain() {
        return PrivateDomain;
    }

    public boolean getPrivateDomainSelect() {
        return PrivateDomainSelect;
    }

    public String getPrivateResourceModifyDate() {
        return PrivateResourceModifyDate;
    }

    public String getProductDate() {
        return productDate;
    }

    public int getResVer() {
        return resVer;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public int getServiceVersion() {
        return serviceVersion;
    }

    public String getUserID() {
        return userID;
    }

    /**
     * Setters from here down store the argument unchanged, with no range, null or format check.
     */
    public void setAutoUpgrade(boolean autoUpgrade) {
        this.autoUpgrade = autoUpgrade;
    }

    public void setCardID(int cardID) {
        this.cardID = cardID;
    }

    public void setClearFlag(boolean clearFlag) {
        this.clearFlag = clearFlag;
    }

    public void setCloudFlag(boolean cloudFlag) {
        this.cloudFlag = cloudFlag;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

    /**
     * The parameter is spelled configureID while the field is ConfigureID, so the plain assignment
     * reaches the field without this. Renaming the parameter to match the field would shadow it
     * and turn the line into a self-assignment; the same holds for the three Private setters
     * below.
     */
    public void setConfigureID(String configureID) {
        ConfigureID = configureID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setFontVer(int fontVer) {
        this.fontVer = fontVer;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public void setHardVer(int hardVer) {
        this.hardVer = hardVer;
    }

    public void setKeyWord(int keyWord) {
        this.keyWord = keyWord;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setPlayerVersion(int playerVersion) {
        this.playerVersion = playerVersion;
    }

    public void setPrivateDomain(String privateDomain) {
        PrivateDomain = privateDomain;
    }

    public void setPrivateDomainSelect(boolean privateDomainSelect) {
        PrivateDomainSelect = privateDomainSelect;
    }

    public void setPrivateResourceModifyDate(String privateResourceModifyDate) {
        PrivateResourceModifyDate = privateResourceModifyDate;
    }

    public void setProductDate(String productDate) {
        this.productDate = productDate;
    }

    public void setResVer(int resVer) {
        this.resVer = resVer;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public void setServiceVersion(int serviceVersion) {
        this.serviceVersion = serviceVersion;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
