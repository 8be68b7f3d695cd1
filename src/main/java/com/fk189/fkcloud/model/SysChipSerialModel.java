/*
 * Holds a named value with an order number. These are the same three fields SysChipModel has,
 * without its configuration strings, and the two classes are unrelated by inheritance.
 */
package com.fk189.fkcloud.model;

public class SysChipSerialModel extends BaseModel {

    private String name = "";
    private int value = 0;
    private int orderNo = 0;
    public SysChipSerialModel() { }

    public String getName() {
        return name;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public int getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
