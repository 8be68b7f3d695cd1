/*
 * Holds an id, a name and two ordering numbers for one entry, extending BaseModel. Each field is
 * reached through a plain getter and setter.
 */
package com.fk189.fkcloud.model;

public class ICTypeModel extends BaseModel {
    private int iCTypeID = 0;

    private String iCTypeName = "";

    private int orderNo = 0;

    private int orderBy = 0;

    /**
     * This getter and its setter override BaseModel's accessors. Calls made through a BaseModel
     * reference therefore read and write this class's orderBy field.
     */
    @Override
    public int getOrderBy() {
        return orderBy;
    }

    public int getOrderNo() {
        return orderNo;
    }

    /**
     * After "get" and "set" these accessors use a lowercase i. JavaBeans introspection therefore
     * reports the properties as "iCTypeID" and "iCTypeName", which matches the field names.
     */
    public int getiCTypeID() {
        return iCTypeID;
    }

    public String getiCTypeName() {
        return iCTypeName;
    }

    @Override
    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public void setiCTypeID(int iCTypeID) {
        this.iCTypeID = iCTypeID;
    }

    public void setiCTypeName(String iCTypeName) {
        this.iCTypeName = iCTypeName;
    }

}
