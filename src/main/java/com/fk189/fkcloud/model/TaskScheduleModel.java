/*
 * Holds the fields every task record carries: the target user and device, a task number, who
 * published it and when, when it acted and with what status, and the result flags, code and
 * message titles. Each field is a plain value behind a getter and setter that store and return it
 * with no checks. The constructor sets each string to an empty string and each number and flag to
 * zero or false, except the task number, so getters do not return null unless a setter stored
 * null. The other Task models here extend it and add their own fields.
 */
package com.fk189.fkcloud.model;

public class TaskScheduleModel extends BaseModel {
    /**
     * Fixed version stamp for Java serialization; changing it makes data written with the old
     * value fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 6954205722497969055L;

    private String userID;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String value) {
        userID = value;
    }

    private String deviceID;

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String value) {
        deviceID = value;
    }

    private int taskID;

    public int getTaskID() {
        return taskID;
    }

    public void setTaskID(int value) {
        taskID = value;
    }

    /**
     * Stored as a short, so a setter call with an int expression needs an explicit (short) cast.
     */
    private short pubUserType;

    public short getPubUserType() {
        return pubUserType;
    }

    public void setPubUserType(short value) {
        pubUserType = value;
    }

    private String pubUserID;

    public String getPubUserID() {
        return pubUserID;
    }

    public void setPubUserID(String value) {
        pubUserID = value;
    }

    private String pubSubUserID;

    public String getPubSubUserID() {
        return pubSubUserID;
    }

    public void setPubSubUserID(String value) {
        pubSubUserID = value;
    }

    private String pubOrganizationNo;

    public String getPubOrganizationNo() {
        return pubOrganizationNo;
    }

    public void setPubOrganizationNo(String value) {
        pubOrganizationNo = value;
    }

    /**
     * Both dates are kept as plain text with no format enforced here, and they start as empty
     * strings.
     */
    private String pubDate;

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String value) {
        pubDate = value;
    }

    private String actDate;

    public String getActDate() {
        return actDate;
    }

    public void setActDate(String value) {
        actDate = value;
    }

    private int actStatus;

    public int getActStatus() {
        return actStatus;
    }

    public void setActStatus(int value) {
        actStatus = value;
    }

    private boolean resultBack;

    public boolean getResultBack() {
        return resultBack;
    }

    public void setResultBack(boolean value) {
        resultBack = value;
    }

    private boolean result;

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean value) {
        result = value;
    }

    private String resultCode;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String value) {
        resultCode = value;
    }

    private boolean readFlag;

    public boolean getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(boolean value) {
        readFlag = value;
    }

    private String resultMsgTitle;

    public String getResultMsgTitle() {
        return resultMsgTitle;
    }

    public void setResultMsgTitle(String value) {
        resultMsgTitle = value;
    }

    private String resultMsg;

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String value) {
        resultMsg = value;
    }

    /**
     * Assigns every field explicitly, including ones whose Java default is already zero or false;
     * taskID alone starts at a non-zero value, 1000, so a fresh task is never numbered 0.
     */
    public TaskScheduleModel() {
        userID = "";
        deviceID = "";
        taskID = 1000;
        pubUserType = 0;
        pubUserID = "";
        pubSubUserID = "";
        pubOrganizationNo = "";
        pubDate = "";
        actDate = "";
        actStatus = 0;
        resultBack = false;
        result = false;
        resultCode = "";
        readFlag = false;
        resultMsgTitle = "";
        resultMsg = "";
    }

} // class TaskScheduleModel
