/*
 * Pairs a paged notice list with a string-to-string user map for one response. Both start null and
 * are filled through their setters. Getters return exactly the references last stored.
 */
package com.fk189.fkcloud.response;

import com.fk189.fkcloud.model.NoticeListModel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Notice List 通知公告列表信息
 */

public class NoticeListResult implements Serializable {

    /*通知公告列表*/
    private PageResult<List<NoticeListModel>> noticeListModelList = null;

    /*用户列表*/
    private Map<String, String> userListMap = null;

    /*获取通知公告列表模型*/
    public PageResult<List<NoticeListModel>> getNoticeListModelList() {
        // Null until setNoticeListModelList is called.
        return noticeListModelList;
    }

    /*获取用户列表 */
    public Map<String, String> getUserListMap() {
        // Null until setUserListMap is called.
        return userListMap;
    }

    /* 设置通知公告列表模型*/
    public void setNoticeListModelList(PageResult<List<NoticeListModel>> noticeListModelList) {
        this.noticeListModelList = noticeListModelList;
    }

    /*设置用户列表*/
    public void setUserListMap(Map<String, String> userListMap) {
        // Keeps the caller's map reference rather than copying it.
        this.userListMap = userListMap;
    }

}
