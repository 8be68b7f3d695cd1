/*
 * Paging filter for notice publication records by notice type, device name and IDs, publisher name
 * and IDs, and a publication date range. Values are stored as given with no checks.
 */
package com.fk189.fkcloud.request;

import java.util.ArrayList;
import java.util.List;

public class NoticePubListFilterRequest extends PageFilterRequest {
    /**
     * No serialVersionUID is declared, so Java computes one from the class shape, and any field
     * change stops older serialized data from being read.
     */
    private int noticeType = 0;

    private String deviceName = "";

    private String pubSubUserName = "";

    /**
     * The date bounds are plain strings that are never parsed.
     */
    private String pubMinDate = "";

    private String pubMaxDate = "";

    /**
     * Both lists start empty and mutable; the getters hand back the stored lists, so adding to
     * them changes this request.
     */
    private List<String> pubUserIDList = new ArrayList<String>();
    private List<String> deviceIDList = new ArrayList<String>();

    public List<String> getDeviceIDList() {
        return deviceIDList;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public String getPubMaxDate() {
        return pubMaxDate;
    }

    public String getPubMinDate() {
        return pubMinDate;
    }

    public String getPubSubUserName() {
        return pubSubUserName;
    }

    public List<String> getPubUserIDList() {
        return pubUserIDList;
    }

    public void setDeviceIDList(List<String> deviceIDList) {
        this.deviceIDList = deviceIDList;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public void setPubMaxDate(String pubMaxDate) {
        this.pubMaxDate = pubMaxDate;
    }

    public void setPubMinDate(String pubMinDate) {
        this.pubMinDate = pubMinDate;
    }

    public void setPubSubUserName(String pubSubUserName) {
        this.pubSubUserName = pubSubUserName;
    }

    public void setPubUserIDList(List<String> pubUserIDList) {
        this.pubUserIDList = pubUserIDList;
    }
}
