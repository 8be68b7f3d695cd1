/*
 * Holds a notice task's id, type and name. The id and name start empty, not null, and the type
 * byte starts at 1.
 */
package com.fk189.fkcloud.model;

public class TaskNoticeModel extends TaskScheduleModel {
    private static final long serialVersionUID = 3266363858497745775L;

    // 通告ID
    private String noticeID = "";

    // 通告种类
    private byte noticeType = 1;

    // 通告名称
    private String name = "";

    public String getName() {
        return name;
    }

    public String getNoticeID() {
        return noticeID;
    }

    /**
     * A byte that starts at 1, so a new instance never reports type 0.
     */
    public byte getNoticeType() {
        return noticeType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNoticeID(String noticeID) {
        this.noticeID = noticeID;
    }

    /**
     * Any byte is stored unchecked.
     */
    public void setNoticeType(byte noticeType) {
        this.noticeType = noticeType;
    }
}
