/*
 * Holds the criteria for filtering payment orders: a selector list for order result, a paid-time
 * range kept as two strings, and an order ID. Each criterion is paired with a boolean flag that
 * starts true. Values pass through plain getters and setters with no checks, so any format, and
 * whether min comes before max, is up to callers.
 */
package com.fk189.fkcloud.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PayMentOrderFilterModel implements Serializable {
    //订单结果
    private boolean orderResultOpen = true;
    /**
     * Starts as an empty list rather than null. The setter keeps the caller's reference as is, so
     * later changes to that list show through the getter.
     */
    private List<SelectorItemModel> orderResultData = new ArrayList<SelectorItemModel>();

    //订单支付时间
    private boolean timeOpen = true;
    private String minTime = "";
    private String maxTime = "";

    //订单编号
    private boolean idOpen = true;
    private String id = "";

    public String getId() {
        return id;
    }

    public boolean getIdOpen() {
        return idOpen;
    }

    public String getMaxTime() {
        return maxTime;
    }

    public String getMinTime() {
        return minTime;
    }

    public List<SelectorItemModel> getOrderResultData() {
        return orderResultData;
    }

    public boolean getOrderResultOpen() {
        return orderResultOpen;
    }

    public boolean getTimeOpen() {
        return timeOpen;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdOpen(boolean idOpen) {
        this.idOpen = idOpen;
    }

    public void setMaxTime(String maxTime) {
        this.maxTime = maxTime;
    }

    public void setMinTime(String minTime) {
        this.minTime = minTime;
    }

    public void setOrderResultData(List<SelectorItemModel> orderResultData) {
        this.orderResultData = orderResultData;
    }

    public void setOrderResultOpen(boolean orderResultOpen) {
        this.orderResultOpen = orderResultOpen;
    }

    public void setTimeOpen(boolean timeOpen) {
        this.timeOpen = timeOpen;
    }
}
