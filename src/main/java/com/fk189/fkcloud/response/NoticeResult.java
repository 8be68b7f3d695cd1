/*
 * Carries notice data in two shapes, a paged notice list and a single notice model, together with
 * a notice ID, a user map and a modify date. Each field is filled independently, so a response may
 * hold the list, the single model, both or neither. Object fields start null and the two strings
 * start empty.
 */
package com.fk189.fkcloud.response;

import com.fk189.fkcloud.model.NoticeModel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 通知公告信息响应
 */

public class NoticeResult implements Serializable {

    /**
     * Serialization version id; changing it breaks reading back stored instances.
     */
    private static final long serialVersionUID = 5777380449685204487L;

    /*用户列表*/
    private Map<String, String> userListMap = null;

    /*通知公告分页列表*/
    private PageResult<List<NoticeModel>> noticeList = null;

    /*通知公告信息*/
    private NoticeModel noticeModel = null;

    /* 通知公告令牌*/
    private String noticeID = "";

    /* 修改日期*/
    private String modifyDate = "";

    //region Get

    /*获取修改日期*/
    public String getModifyDate() {
        // Empty string, not null, when never set.
        return modifyDate;
    }

    /*获取通知公告令牌*/
    public String getNoticeID() {
        // Empty string by default; nothing ties it to the ID inside noticeModel.
        return noticeID;
    }

    /*获取通知公告分页列表*/
    public PageResult<List<NoticeModel>> getNoticeList() {
        // Null unless setNoticeList was called.
        return noticeList;
    }

    /*获取通知公告信息*/
    public NoticeModel getNoticeModel() {
        // Null unless setNoticeModel was called.
        return noticeModel;
    }

    /*获取用户列表*/
    public Map<String, String> getUserListMap() {
        return userListMap;
    }

    //endregion

    //region Set

    /*设置修改日期*/
    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    /*设置通知公告令牌*/
    public void setNoticeID(String noticeID) {
        this.noticeID = noticeID;
    }

    /*设置通知公告分页列表*/
    public void setNoticeList(PageResult<List<NoticeModel>> noticeList) {
        // Stores the paged wrapper by reference.
        this.noticeList = noticeList;
    }

    /*设置通知公告信息*/
    public void setNoticeModel(NoticeModel noticeModel) {
        this.noticeModel = noticeModel;
    }

    /*设置用户列表*/
    public void setUserListMap(Map<String, String> userListMap) {
        // Keeps the caller's map reference, so later edits to it appear in this response.
        this.userListMap = userListMap;
    }

    //endregion
}
