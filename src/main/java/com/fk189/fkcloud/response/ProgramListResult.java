/*
 * Pairs a paged program list with a string-to-string user map as one serializable response. Both
 * start null and are filled only through their setters. The getters return the stored references
 * unchanged.
 */
package com.fk189.fkcloud.response;

import com.fk189.fkcloud.model.ProgramListModel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 节目单信息响应结果
 */

public class ProgramListResult implements Serializable {
    /**
     * Fixed serialization version id; altering it breaks reading back previously serialized
     * instances.
     */
    private static final long serialVersionUID = 1816529795876119552L;

    /***
     * 节目单列表
     */
    private PageResult<List<ProgramListModel>> programListModelList = null;

    /***
     * 用户列表映射
     */
    private Map<String, String> userListMap = null;

    /*节目单列表*/
    public PageResult<List<ProgramListModel>> getProgramListModelList() {
        // Null until setProgramListModelList is called.
        return programListModelList;
    }

    /*获取用户列表*/
    public Map<String, String> getUserListMap() {
        // Null until setUserListMap is called.
        return userListMap;
    }

    /*设置节目单列表*/
    public void setProgramListModelList(PageResult<List<ProgramListModel>> programListModelList) {
        this.programListModelList = programListModelList;
    }

    /*设置用户列表*/
    public void setUserListMap(Map<String, String> userListMap) {
        // Keeps the caller's map reference, so later changes to it appear here too.
        this.userListMap = userListMap;
    }

}
