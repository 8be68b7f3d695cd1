/*
 * Holds a main account's profile, real-name check data and money amounts as plain fields; every
 * setter stores its value unchanged. Strings start empty, flags false, numbers 0, and the verify
 * code -1. Personal details, identity-card data and amounts are kept side by side, with no method
 * linking them.
 */
package com.fk189.fkcloud.model;

/**
 * 主账户用户. userType 0 is a personal account and 1 an enterprise account (sub users are
 * CompanyUserModel). verify is -1 until real-name checking is asked for, then 0 while it waits
 * and 1 or more once it passed.
 */
public class UserModel extends BaseModel {
    /**
     * Fixed for Java serialization; users saved under another value fail to load.
     */
    private static final long serialVersionUID = 1508416652094452311L;

    private String userID = "";
    private short userType = 0;
    private String userName = "";
    private String pwd = "";
    private String phone = "";
    private String email = "";
    private boolean sex = false;            // false 男, true 女
    private String birthday = "";
    private String companyName = "";

    private String realName = "";
    private short cardType = 0;
    private String cardNo = "";
    private String cardDate = "";
    private boolean realAuthFlag = false;
    private boolean photoUploadFlag = false;
    private short verify = -1;
    private String fkFailReason = "";

    /**
     * The three amounts are doubles starting at 0; each has a getter but none has a setter, so a
     * new object keeps them at 0.
     */
    private double totalAmount = 0;         // 累计充值
    private double leftAmount = 0;          // 余额
    private double useAmount = 0;           // 已使用

    public String getBirthday() {
        return birthday;
    }

    public String getCardDate() {
        return cardDate;
    }

    public String getCardNo() {
        return cardNo;
    }

    public short getCardType() {
        return cardType;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getEmail() {
        return email;
    }

    public String getFkFailReason() {
        return fkFailReason;
    }

    public double getLeftAmount() {
        return leftAmount;
    }

    public String getPhone() {
        return phone;
    }

    public boolean getPhotoUploadFlag() {
        return photoUploadFlag;
    }

    public boolean getRealAuthFlag() {
        return realAuthFlag;
    }

    public String getRealName() {
        return realName;
    }

    public boolean getSex() {
        return sex;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public double getUseAmount() {
        return useAmount;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Check against the ranges in the class comment: -1 means not asked, 0 waiting, 1 or more
     * passed; test for passed with >= 1, not == 1.
     */
    public short getVerify() {
        return verify;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCardDate(String cardDate) {
        this.cardDate = cardDate;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    /**
     * Takes a short, so an int card type must be cast.
     */
    public void setCardType(short cardType) {
        this.cardType = cardType;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhotoUploadFlag(boolean photoUploadFlag) {
        this.photoUploadFlag = photoUploadFlag;
    }

    /**
     * Stored exactly as given, with no check on length or content.
     */
    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    /**
     * Per the field's comment, false stands for male and true for female.
     */
    public void setSex(boolean sex) {
        this.sex = sex;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Takes a short; only 0 and 1 are described, and any other value is stored without a check.
     */
    public void setUserType(short userType) {
        this.userType = userType;
    }
}
