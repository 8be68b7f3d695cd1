/*
 * Paging filter for payment order lists by time range, id and order status, with values stored as
 * given.
 */
package com.fk189.fkcloud.request;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and field changes
 * stop older serialized instances from being read.
 */
public class PayOrderListFilterRequest extends PageFilterRequest {
    private String minTime = "";

    private String maxTime = "";

    private String id = "";

    private int orderStatus = 0;

    public String getId() {
        return id;
    }

    public String getMaxTime() {
        return maxTime;
    }

    public String getMinTime() {
        return minTime;
    }

    public int getOrderStatus() {
        return orderStatus;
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

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }
}
