/*
 * Paging filter for notice-list queries by list name, creator and modifier names and ID lists, and
 * creation and modification time ranges. Fields are stored as given with no checks; strings start
 * empty and lists start empty and mutable.
 */
package com.fk189.fkcloud.request;

import java.util.ArrayList;
import java.util.List;

public class NoticeListFilterRequest extends PageFilterRequest {
    /**
     * Declared explicitly so that adding fields keeps older serialized data readable; fields
     * missing from that data come back null rather than empty.
     */
    private static final long serialVersionUID = -3642241224588863782L;

    private String noticeListName = "";

    private String createUserName = "";

    /**
     * The time bounds are opaque strings; nothing checks their format or that the minimum comes
     * before the maximum.
     */
    private String createMinTime = "";

    private String createMaxTime = "";

    private String modifyUserName = "";

    private String modifyMinTime = "";

    private String modifyMaxTime = "";

    /**
     * The getters return these lists themselves, so callers can fill them in place; a setter may
     * store null, which its getter then returns.
     */
    private List<String> createUserIDList = new ArrayList<String>();

    private List<String> modifyUserIDList = new ArrayList<String>();

    public String getCreateMaxTime() {
        return createMaxTime;
    }

    public String getCreateMinTime() {
        return createMinTime;
    }

    public List<String> getCreateUserIDList() {
        return createUserIDList;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public String getModifyMaxTime() {
        return modifyMaxTime;
    }

    public String getModifyMinTime() {
        return modifyMinTime;
    }

    public List<String> getModifyUserIDList() {
        return modifyUserIDList;
    }

    public String getModifyUserName() {
        return modifyUserName;
    }

    public String getNoticeListName() {
        return noticeListName;
    }

    public void setCreateMaxTime(String createMaxTime) {
        this.createMaxTime = createMaxTime;
    }

    public void setCreateMinTime(String createMinTime) {
        this.createMinTime = createMinTime;
    }

    public void setCreateUserIDList(List<String> createUserIDList) {
        this.createUserIDList = createUserIDList;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public void setModifyMaxTime(String modifyMaxTime) {
        this.modifyMaxTime = modifyMaxTime;
    }

    public void setModifyMinTime(String modifyMinTime) {
        this.modifyMinTime = modifyMinTime;
    }

    public void setModifyUserIDList(List<String> modifyUserIDList) {
        this.modifyUserIDList = modifyUserIDList;
    }

    public void setModifyUserName(String modifyUserName) {
        this.modifyUserName = modifyUserName;
    }

    public void setNoticeListName(String noticeListName) {
        this.noticeListName = noticeListName;
    }
}
