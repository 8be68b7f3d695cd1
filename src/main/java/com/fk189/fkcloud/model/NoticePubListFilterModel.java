/*
 * Holds the list filter settings for published notices: for each of four criteria, a flag saying
 * whether that filter is open, plus the value or values it uses. Values pass through plain getters
 * and setters with no checks, and closing a flag does not clear its stored value.
 */
package com.fk189.fkcloud.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NoticePubListFilterModel implements Serializable {
    private boolean noticeTypeOpen = true;              // 公告类型过滤是否打开
    /**
     * Starts as an empty ArrayList, not null; setNoticeTypeData replaces it with whatever is
     * passed, including null.
     */
    private List<SelectorItemModel> noticeTypeData = new ArrayList<>();                    // 公告类型过滤对应数据List

    private boolean deviceNameOpen = true;              // 设备名称过滤是否打开
    private String deviceName = "";

    private boolean pubSubUserNameOpen = true;          // 推送客户名称过滤是否打开
    private String pubSubUserName = "";

    private boolean pubTimeOpen = true;                 // 推送时间过滤是否打开
    /**
     * Min and max times are free text; nothing checks their format or that the min is not after
     * the max.
     */
    private String pubMinTime = "";                     // 最小时间
    private String pubMaxTime = "";                     // 最大时间

    public String getDeviceName()
    {
        return deviceName;
    }

    public boolean getDeviceNameOpen()
    {
        return deviceNameOpen;
    }

    /**
     * Returns the stored list itself, so adding or removing items through the result changes this
     * filter's state.
     */
    public List<SelectorItemModel> getNoticeTypeData()
    {
        return noticeTypeData;
    }

    public boolean getNoticeTypeOpen()
    {
        return noticeTypeOpen;
    }

    public String getPubMaxTime()
    {
        return pubMaxTime;
    }

    public String getPubMinTime()
    {
        return pubMinTime;
    }

    public String getPubSubUserName()
    {
        return pubSubUserName;
    }

    public boolean getPubSubUserNameOpen()
    {
        return pubSubUserNameOpen;
    }

    public boolean getPubTimeOpen()
    {
        return pubTimeOpen;
    }

    public void setDeviceName(String value)
    {
        deviceName = value;
    }

    public void setDeviceNameOpen(boolean value)
    {
        deviceNameOpen = value;
    }

    public void setNoticeTypeData(List<SelectorItemModel> value)
    {
        noticeTypeData = value;
    }

    public void setNoticeTypeOpen(boolean value)
    {
        noticeTypeOpen = value;
    }

    public void setPubMaxTime(String value)
    {
        pubMaxTime = value;
    }

    public void setPubMinTime(String value)
    {
        pubMinTime = value;
    }

    public void setPubSubUserName(String value)
    {
        pubSubUserName = value;
    }

    public void setPubSubUserNameOpen(boolean value)
    {
        pubSubUserNameOpen = value;
    }

    public void setPubTimeOpen(boolean value)
    {
        pubTimeOpen = value;
    }
}
