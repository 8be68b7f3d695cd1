/*
 * Holds a user record as a mutable bean extending BaseModel, with identity, contact, card, flag
 * and limit fields that each carry a preset default behind a plain getter and setter. Nothing is
 * computed or validated. Several fields repeat same-named fields in CompanyModel with the same
 * defaults, and maxDeviceCount is the one repeated field whose default differs.
 */
package com.fk189.fkcloud.model;

public class CompanyUserModel extends BaseModel {
    /**
     * The fixed serial version keeps serialized instances readable across recompiles; changing it
     * breaks deserialization of instances stored before the change.
     */
    private static final long serialVersionUID = -7670716156893091947L;

    private String userID = "";
    private String organizationNo = "";
    private String subUserID = "";
    private String subUserName = "";
    private String realName = "";
    private String groupID = "";
    /**
     * roleID starts as the string "2;4", two values separated by a semicolon. Nothing in this
     * class splits or checks it, so any reader must parse the string itself, and setRoleID
     * replaces the whole string at once.
     */
    private String roleID = "2;4";
    private String pwd = "";
    private String phone = "";
    private boolean phoneCertify = false;
    private String email = "";
    private boolean emailCertify = false;
    private boolean realAuthFlag = false;
    private boolean photoUploadFlag = false;
    private String userName = "";
    /**
     * cardType, nationality and sex start at 0, 0 and false; the setters accept any short, int or
     * boolean respectively.
     */
    private short cardType = 0;
    private int nationality = 0;
    private String cardNo = "";
    private String cardDate = "";
    private boolean sex = false;
    private String birthday = "";
    private String cardNoImgPath = "";
    /**
     * quickLoginFlag, the three shortMsgType flags, sendAuthFlag and verify have the same defaults
     * as in CompanyModel. maxDeviceCount, in contrast, starts at 200 here instead of 2000.
     */
    private boolean quickLoginFlag = true;
    private boolean shortMsgType1 = false;
    private boolean shortMsgType2 = false;
    private boolean shortMsgType3 = false;
    private boolean sendAuthFlag = false;
    private short verify = -1;
    private int maxDeviceCount = 200;

    public String getBirthday() {
        return birthday;
    }

    public String getCardDate() {
        return cardDate;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardNoImgPath() {
        return cardNoImgPath;
    }

    public short getCardType() {
        return cardType;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Booleans in this class are exposed only through getX accessors, with no isX form as in
     * CompanyModel; JavaBeans introspection still recognises them, because boolean properties may
     * use a get prefix.
     */
    public boolean getEmailCertify() {
        return emailCertify;
    }

    public String getGroupID() {
        return groupID;
    }

    public int getMaxDeviceCount() {
        return maxDeviceCount;
    }

    public int getNationality() {
        return nationality;
    }

    public String getOrganizationNo() {
        return organizationNo;
    }

    public String getPhone() {
        return phone;
    }

    public boolean getPhoneCertify() {
        return phoneCertify;
    }

    public boolean getPhotoUploadFlag() {
        return photoUploadFlag;
    }

    public String getPwd() {
        return pwd;
    }

    public boolean getQuickLoginFlag() {
        return quickLoginFlag;
    }

    public boolean getRealAuthFlag() {
        return realAuthFlag;
    }

    public String getRealName() {
        return realName;
    }

    public String getRoleID() {
        return roleID;
    }

    public boolean getSendAuthFlag() {
        return sendAuthFlag;
    }

    public boolean getSex() {
        return sex;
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

    public String getSubUserID() {
        return subUserID;
    }

    public String getSubUserName() {
        return subUserName;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public short getVerify() {
        return verify;
    }

    /**
     * Setters from here down overwrite the field with the argument as given, with no trimming,
     * null check or format check on the strings.
     */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCardDate(String cardDate) {
        this.cardDate = cardDate;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardNoImgPath(String cardNoImgPath) {
        this.cardNoImgPath = cardNoImgPath;
    }

    public void setCardType(short cardType) {
        this.cardType = cardType;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailCertify(boolean emailCertify) {
        this.emailCertify = emailCertify;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public void setMaxDeviceCount(int maxDeviceCount) {
        this.maxDeviceCount = maxDeviceCount;
    }

    public void setNationality(int nationality) {
        this.nationality = nationality;
    }

    public void setOrganizationNo(String organizationNo) {
        this.organizationNo = organizationNo;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneCertify(boolean phoneCertify) {
        this.phoneCertify = phoneCertify;
    }

    public void setPhotoUploadFlag(boolean photoUploadFlag) {
        this.photoUploadFlag = photoUploadFlag;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setQuickLoginFlag(boolean quickLoginFlag) {
        this.quickLoginFlag = quickLoginFlag;
    }

    public void setRealAuthFlag(boolean realAuthFlag) {
        this.realAuthFlag = realAuthFlag;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setSendAuthFlag(boolean sendAuthFlag) {
        this.sendAuthFlag = sendAuthFlag;
    }

    public void setSex(boolean sex) {
        this.sex = sex;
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

    public void setSubUserID(String subUserID) {
        this.subUserID = subUserID;
    }

    public void setSubUserName(String subUserName) {
        this.subUserName = subUserName;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVerify(short verify) {
        this.verify = verify;
    }
}
