/*
 * Holds filter criteria for notice lists as a serializable bean: a list name, a creator name, a
 * modifier name, and create and modify time ranges, each beside a boolean ...Open field. It
 * repeats the matching groups of NoticeFilterModel but has no size, status, width or height
 * groups. Every Open flag starts true and every string starts empty, and accessors store values
 * unchecked.
 */
package com.fk189.fkcloud.model;

import java.io.Serializable;

/**
 * 描述：该类用于设置节目单表过滤规则
 */
public class NoticeListFilterModel implements Serializable {
    /**
     * 节目单名称
     */
    private boolean noticeListNameOpen = true ;
    private String noticeListName = "" ;

    private boolean createUserNameOpen = true ;
    private String createUserName = "";

    /**
     * Both time bounds start empty and are stored unparsed, so their format and their order are
     * left to the caller.
     */
    private boolean createTimeOpen = true ;
    private String createMinTime = "" ;
    private String createMaxTime = "";

    private boolean modifyUserNameOpen = true;
    private String modifyUserName = "";

    private boolean modifyTimeOpen = true ;
    private String modifyMinTime = "";
    private String modifyMaxTime = "";

    /**
     * 构造函数
     */
    public NoticeListFilterModel(){
        // Repeats the field initializers, which run first, so the values assigned here are what a
        // new instance holds; deserialization does not run this constructor.
        noticeListNameOpen = true ;
        noticeListName = "" ;

        createUserNameOpen = true ;
        createUserName = "";

        createTimeOpen = true ;
        createMinTime = "" ;
        createMaxTime = "";

        modifyUserNameOpen = true;
        modifyUserName = "";

        modifyTimeOpen = true ;
        modifyMinTime = "";
        modifyMaxTime = "";
    }

    public String getCreateMaxTime() {
        return createMaxTime;
    }

    public String getCreateMinTime() {
        return createMinTime;
    }

    public boolean getCreateTimeOpen() {
        return createTimeOpen;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public boolean getCreateUserNameOpen() {
        return createUserNameOpen;
    }

    public String getModifyMaxTime() {
        return modifyMaxTime;
    }

    public String getModifyMinTime() {
        return modifyMinTime;
    }

    public boolean getModifyTimeOpen() {
        return modifyTimeOpen;
    }

    public String getModifyUserName() {
        return modifyUserName;
    }

    public boolean getModifyUserNameOpen() {
        return modifyUserNameOpen;
    }

    public String getNoticeListName() {
        return noticeListName;
    }

    public boolean getNoticeListNameOpen() {
        return noticeListNameOpen;
    }

    public void setCreateMaxTime(String createMaxTime) {
        this.createMaxTime = createMaxTime;
    }

    public void setCreateMinTime(String createMinTime) {
        this.createMinTime = createMinTime;
    }

    public void setCreateTimeOpen(boolean createTimeOpen) {
        this.createTimeOpen = createTimeOpen;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public void setCreateUserNameOpen(boolean createUserNameOpen) {
        this.createUserNameOpen = createUserNameOpen;
    }

    public void setModifyMaxTime(String modifyMaxTime) {
        this.modifyMaxTime = modifyMaxTime;
    }

    public void setModifyMinTime(String modifyMinTime) {
        this.modifyMinTime = modifyMinTime;
    }

    public void setModifyTimeOpen(boolean modifyTimeOpen) {
        this.modifyTimeOpen = modifyTimeOpen;
    }

    public void setModifyUserName(String modifyUserName) {
        this.modifyUserName = modifyUserName;
    }

    public void setModifyUserNameOpen(boolean modifyUserNameOpen) {
        this.modifyUserNameOpen = modifyUserNameOpen;
    }

    /**
     * Stores the name unchanged, and a null argument replaces the empty default.
     */
    public void setNoticeListName(String noticeListName) {
        this.noticeListName = noticeListName;
    }

    public void setNoticeListNameOpen(boolean noticeListNameOpen) {
        this.noticeListNameOpen = noticeListNameOpen;
    }
}
