/*
 * Holds a paged list of notice publish records plus two string-to-string maps, one labelled for
 * users and one for devices, as a serializable response. All three fields start null and are set
 * independently. Because both maps have the same type, swapping the two map setters still
 * compiles, so callers must match each map to the right setter.
 */
package com.fk189.fkcloud.response;

import com.fk189.fkcloud.model.NoticePubListModel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 通知公告投放记录列表信息
 */

public class NoticePubListResult implements Serializable {
    /**
     * Fixed serialization version id; altering it stops earlier serialized instances from
     * deserializing.
     */
    private static final long serialVersionUID = 1816529795876119552L;

    /*通知公告投放记录列表Page*/
    private PageResult<List<NoticePubListModel>> noticePubListModelList = null;

    /*用户列表Map*/
    private Map<String, String> userListMap = null;

    /*设备列表Map*/
    private Map<String, String> deviceListMap = null;

    /*设备列表Map get*/
    public Map<String, String> getDeviceListMap() {
        // Returns the device map as stored, or null if it was never set.
        return deviceListMap;
    }

    /*noticePubListModelList get*/
    public PageResult<List<NoticePubListModel>> getNoticePubListModelList() {
        // Paged publish records; null until setNoticePubListModelList is called.
        return noticePubListModelList;
    }

    /*用户列表*/
    public Map<String, String> getUserListMap() {
        return userListMap;
    }

    /*设备列表 set*/
    public void setDeviceListMap(Map<String, String> deviceListMap) {
        // Same type as the user map setter, so the compiler cannot catch the two being swapped.
        this.deviceListMap = deviceListMap;
    }

    /*noticePubListModelList set*/
    public void setNoticePubListModelList(PageResult<List<NoticePubListModel>> noticePubListModelList) {
        this.noticePubListModelList = noticePubListModelList;
    }

    /*用户列表*/
    public void setUserListMap(Map<String, String> userListMap) {
        // Stores the caller's map by reference.
        this.userListMap = userListMap;
    }
}
