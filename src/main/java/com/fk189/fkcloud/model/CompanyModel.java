/*
 * Holds one company record as a mutable bean: private fields with preset defaults, read through
 * getters and replaced through setters, with nothing computed or checked in between. String fields
 * start as empty strings rather than null. Each boolean can be read through both a getX and an isX
 * accessor that return the same field. Whatever else the class carries comes from BaseModel.
 */
package com.fk189.fkcloud.model;

public class CompanyModel extends BaseModel {
    /**
     * A fixed serial version keeps the serialized form compatible across recompiles; changing the
     * number makes instances serialized before the change fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -7670716156793091947L;

    /**
     * Every String field starts as an empty string, so a freshly built instance returns "" rather
     * than null, but the setters store whatever they receive, null included, with no check.
     */
    private String userID = "";
    private boolean photoUploadFlag = false;
    private boolean realAuthFlag = false;
    private String organizationNo = "";
    private String address = "";
    private String fixedPhone = "";
    private String fax = "";
    /**
     * quickLoginFlag is the only boolean in this class that defaults to true; every other flag
     * starts false.
     */
    private boolean quickLoginFlag = true;
    private boolean shortMsgType1 = false;
    private boolean shortMsgType2 = false;
    private boolean shortMsgType3 = false;
    private boolean sendAuthFlag = false;
    /**
     * verify starts at -1 and maxDeviceCount at 2000; the class attaches no bounds to either, and
     * the setters accept any short or int.
     */
    private short verify = -1;
    private int maxDeviceCount = 2000;

    /**
     * Dates are kept as plain strings, so no format is parsed or enforced here; whatever text a
     * caller sets comes back unchanged.
     */
    private String companyDate = "";
    private String legalName = "";
    private String legalCardNo = "";
    private String legalCardDate = "";
    private boolean legalPhotoUploadFlag = false;

    private String fkCheckUserID = "";
    private String fkCheckDate = "";
    private boolean fkCheckFlag = false;
    private String fkFailReason = "";

    /**
     * Defaults to 3, and setActStatus accepts any int without a range check.
     */
    private int actStatus = 3;

    /**
     * Static, so it reads no instance state; it only returns the fixed serial version constant
     * declared above.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public int getActStatus() {
        return actStatus;
    }

    public String getAddress() {
        return address;
    }

    public String getCompanyDate() {
        return companyDate;
    }

    public String getFax() {
        return fax;
    }

    public String getFixedPhone() {
        return fixedPhone;
    }

    public String getFkCheckDate() {
        return fkCheckDate;
    }

    public boolean getFkCheckFlag() {
        return fkCheckFlag;
    }

    public String getFkCheckUserID() {
        return fkCheckUserID;
    }

    public String getFkFailReason() {
        return fkFailReason;
    }

    public String getLegalCardDate() {
        return legalCardDate;
    }

    public String getLegalCardNo() {
        return legalCardNo;
    }

    public String getLegalName() {
        return legalName;
    }

    public boolean getLegalPhotoUploadFlag() {
        return legalPhotoUploadFlag;
    }

    public int getMaxDeviceCount() {
        return maxDeviceCount;
    }

    public String getOrganizationNo() {
        return organizationNo;
    }

    public boolean getPhotoUploadFlag() {
        return photoUploadFlag;
    }

    public boolean getQuickLoginFlag() {
        return quickLoginFlag;
    }

    public boolean getRealAuthFlag() {
        return realAuthFlag;
    }

    public boolean getSendAuthFlag() {
        return sendAuthFlag;
    }

    public boolean getShortMsgType1() {
        return shortMsgType1;
    }

    public boolean getShortMsgType2() {
        return shortMsgType2;
    }

    public boolean getShortMsgType3() {
        return shortMsgType3;
    }

    public String getUserID() {
        return userID;
    }

    public short getVerify() {
        return verify;
    }

    /**
     * The isX accessors from here down repeat the getX accessors above field for field. Tools
     * following either JavaBeans naming for booleans therefore read the same value, and a single
     * setX call changes what both forms return.
     */
    public boolean isFkCheckFlag() {
        return fkCheckFlag;
    }

    public boolean isLegalPhotoUploadFlag() {
        return legalPhotoUploadFlag;
    }

    public boolean isPhotoUploadFlag() {
        return photoUploadFlag;
    }

    public boolean isQuickLoginFlag() {
        return quickLoginFlag;
    }

    public boolean isRealAuthFlag() {
        return realAuthFlag;
    }

    public boolean isSendAuthFlag() {
        return sendAuthFlag;
    }

    public boolean isShortMsgType1() {
        return shortMsgType1;
    }

    public boolean isShortMsgType2() {
        return shortMsgType2;
    }

    public boolean isShortMsgType3() {
        return shortMsgType3;
    }

    /**
     * Setters from here down assign the argument directly, without validation, copying or
     * synchronization. The object stays mutable after construction, so an instance shared across
     * threads needs outside locking.
     */
    public void setActStatus(int actStatus) {
        this.actStatus = actStatus;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCompanyDate(String companyDate) {
        this.companyDate = companyDate;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setFixedPhone(String fixedPhone) {
        this.fixedPhone = fixedPhone;
    }

    public void setFkCheckDate(String fkCheckDate) {
        this.fkCheckDate = fkCheckDate;
    }

    public void setFkCheckFlag(boolean fkCheckFlag) {
        this.fkCheckFlag = fkCheckFlag;
    }

    public void setFkCheckUserID(String fkCheckUserID) {
        this.fkCheckUserID = fkCheckUserID;
    }

    public void setFkFailReason(String fkFailReason) {
        this.fkFailReason = fkFailReason;
    }

    public void setLegalCardDate(String legalCardDate) {
        this.legalCardDate = legalCardDate;
    }

    public void setLegalCardNo(String legalCardNo) {
        this.legalCardNo = legalCardNo;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public void setLegalPhotoUploadFlag(boolean legalPhotoUploadFlag) {
        this.legalPhotoUploadFlag = legalPhotoUploadFlag;
    }

    public void setMaxDeviceCount(int maxDeviceCount) {
        this.maxDeviceCount = maxDeviceCount;
    }

    public void setOrganizationNo(String organizationNo) {
        this.organizationNo = organizationNo;
    }

    public void setPhotoUploadFlag(boolean photoUploadFlag) {
        this.photoUploadFlag = photoUploadFlag;
    }

    public void setQuickLoginFlag(boolean quickLoginFlag) {
        this.quickLoginFlag = quickLoginFlag;
    }

    public void setRealAuthFlag(boolean realAuthFlag) {
        this.realAuthFlag = realAuthFlag;
    }

    public void setSendAuthFlag(boolean sendAuthFlag) {
        this.sendAuthFlag = sendAuthFlag;
    }

    public void setShortMsgType1(boolean shortMsgType1) {
        this.shortMsgType1 = shortMsgType1;
    }

    public void setShortMsgType2(boolean shortMsgType2) {
        this.shortMsgType2 = shortMsgType2;
    }

    public void setShortMsgType3(boolean shortMsgType3) {
        this.shortMsgType3 = shortMsgType3;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setVerify(short verify) {
        this.verify = verify;
    }
}
