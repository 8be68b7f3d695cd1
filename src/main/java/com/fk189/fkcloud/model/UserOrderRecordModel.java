/*
 * Holds one top-up order for reading: its ID, whether it is paid and its total price, defaulting
 * to empty, false and 0, with getters only.
 */
package com.fk189.fkcloud.model;

/**
 * 用户充值订单记录. orderResult is true once the order is paid.
 */
public class UserOrderRecordModel extends BaseModel {
    private static final long serialVersionUID = -1742871329060415473L;

    private String orderID = "";
    private boolean orderResult = false;
    private double allPrice = 0;

    public double getAllPrice() {
        return allPrice;
    }

    public String getOrderID() {
        return orderID;
    }

    public boolean getOrderResult() {
        return orderResult;
    }
}
