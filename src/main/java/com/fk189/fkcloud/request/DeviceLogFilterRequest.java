/*
 * Adds device-level criteria to the task-log filter it extends: a card type, a device ID list, a
 * time range, an id, a name and a group. Values are stored as given with no parsing or checks, and
 * every string starts empty.
 */
package com.fk189.fkcloud.request;

import java.util.ArrayList;
import java.util.List;

public class DeviceLogFilterRequest extends TaskLogFilterRequest {
    private static final long serialVersionUID = 7937287782907672145L;

    private String cardType = "";

    /**
     * getDeviceIDList returns this same list, so callers can add IDs in place; setDeviceIDList
     * replaces it and may store null, which the getter then returns.
     */
    private List<String> deviceIDList = new ArrayList<String>();

    /**
     * The time bounds are opaque strings; nothing checks their format or that the minimum comes
     * before the maximum.
     */
    private String minTime = "";

    private String maxTime = "";

    private String id = "";

    private String name = "";

    private String groupID = "";

    public String getCardType() {
        return cardType;
    }

    public List<String> getDeviceIDList() {
        return deviceIDList;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getId() {
        return id;
    }

    public String getMaxTime() {
        return maxTime;
    }

    public String getMinTime() {
        return minTime;
    }

    public String getName() {
        return name;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setDeviceIDList(List<String> deviceIDList) {
        this.deviceIDList = deviceIDList;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMaxTime(String maxTime) {
        this.maxTime = maxTime;
    }

    public void setMinTime(String minTime) {
        this.minTime = minTime;
    }

    public void setName(String name) {
        this.name = name;
    }
}
