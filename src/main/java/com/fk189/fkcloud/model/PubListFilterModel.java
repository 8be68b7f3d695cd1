/*
 * Holds the criteria for filtering publish records: selector lists for play type and program type,
 * a device or group name, a publisher or subscriber name, and a publish time range. Each criterion
 * pairs a boolean flag starting true with values that start empty. All access goes through plain
 * getters and setters with no checks.
 */
package com.fk189.fkcloud.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PubListFilterModel implements Serializable {
    //播放类型
    private boolean playTypeOpen = true;
    /**
     * Both selector lists start as empty ArrayLists. Setters keep the caller's reference and
     * getters return the live list, so changes made on either side are shared.
     */
    private List<SelectorItemModel> playTypeData = new ArrayList<SelectorItemModel>();

    //节目类型
    private boolean programTypeOpen = true;
    private List<SelectorItemModel> programTypeData = new ArrayList<SelectorItemModel>();

    //设备/组名称
    private boolean deviceNameOpen = true;
    /**
     * One string covers both device and group names, so this class does not record which of the
     * two the text refers to.
     */
    private String deviceName = "";

    //发布/订阅人
    private boolean pubSubUserNameOpen = true;
    /**
     * Like deviceName, one field covers both publishing and subscribing users.
     */
    private String pubSubUserName = "";

    //发布/订阅时间
    private boolean pubTimeOpen = true;
    /**
     * Two separate strings with empty defaults. A caller may set only one end, and the order of
     * the two ends is not checked here.
     */
    private String pubMinTime = "";
    private String pubMaxTime = "";

    public String getDeviceName() {
        return deviceName;
    }

    public boolean getDeviceNameOpen() {
        return deviceNameOpen;
    }

    public List<SelectorItemModel> getPlayTypeData() {
        return playTypeData;
    }

    public boolean getPlayTypeOpen() {
        return playTypeOpen;
    }

    public List<SelectorItemModel> getProgramTypeData() {
        return programTypeData;
    }

    public boolean getProgramTypeOpen() {
        return programTypeOpen;
    }

    public String getPubMaxTime() {
        return pubMaxTime;
    }

    public String getPubMinTime() {
        return pubMinTime;
    }

    public String getPubSubUserName() {
        return pubSubUserName;
    }

    public boolean getPubSubUserNameOpen() {
        return pubSubUserNameOpen;
    }

    public boolean getPubTimeOpen() {
        return pubTimeOpen;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceNameOpen(boolean deviceNameOpen) {
        this.deviceNameOpen = deviceNameOpen;
    }

    public void setPlayTypeData(List<SelectorItemModel> playTypeData) {
        this.playTypeData = playTypeData;
    }

    public void setPlayTypeOpen(boolean playTypeOpen) {
        this.playTypeOpen = playTypeOpen;
    }

    public void setProgramTypeData(List<SelectorItemModel> programTypeData) {
        this.programTypeData = programTypeData;
    }

    public void setProgramTypeOpen(boolean programTypeOpen) {
        this.programTypeOpen = programTypeOpen;
    }

    public void setPubMaxTime(String pubMaxTime) {
        this.pubMaxTime = pubMaxTime;
    }

    public void setPubMinTime(String pubMinTime) {
        this.pubMinTime = pubMinTime;
    }

    public void setPubSubUserName(String pubSubUserName) {
        this.pubSubUserName = pubSubUserName;
    }

    public void setPubSubUserNameOpen(boolean pubSubUserNameOpen) {
        this.pubSubUserNameOpen = pubSubUserNameOpen;
    }

    public void setPubTimeOpen(boolean pubTimeOpen) {
        this.pubTimeOpen = pubTimeOpen;
    }
}
