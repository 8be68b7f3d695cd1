/*
 * Wraps a paged list of user order records and a last-modified date string in one serializable
 * response. The list starts null and the date starts empty. Both are set and read through plain
 * accessors.
 */
package com.fk189.fkcloud.response;

import com.fk189.fkcloud.model.UserOrderRecordModel;

import java.io.Serializable;
import java.util.List;

/**
 * 订单响应的信息
 */

public class OrderListResult implements Serializable {

    /**
     * Fixed serialization version id; changing it breaks deserialization of earlier stored forms.
     */
    private static final long serialVersionUID = -4193743268904533637L;

    /***
     *  订单列表
     */
    private PageResult<List<UserOrderRecordModel>> orderList = null;

    /***
     * 修改时间，记录最后一次的修改时间
     */
    private String modifyDate = "";

    /** 获得修改日期*/
    public String getModifyDate() {
        // Empty string, not null, when never set.
        return modifyDate;
    }

    /** 获得订单列表*/
    public PageResult<List<UserOrderRecordModel>> getOrderList() {
        // Null until setOrderList is called.
        return orderList;
    }

    /*设置修改日期*/
    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    /** 设置订单列表*/
    public void setOrderList(PageResult<List<UserOrderRecordModel>> orderList) {
        this.orderList = orderList;
    }

}
