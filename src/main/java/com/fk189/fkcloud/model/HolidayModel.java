/*
 * Holds one holiday entry, extending BaseModel: month and day numbers plus an id, owner id, name,
 * type, order number and selection and edit flags. No setter validates its input, so a month or
 * day outside the calendar range is stored as given. Strings start empty and numbers start at
 * zero, so a field reads as null only if a setter was given null.
 */
package com.fk189.fkcloud.model;

public class HolidayModel extends BaseModel {
    private String id = "";

    private String userID = "";

    private String name = "";

    private int type = 0;

    private int month = 0;

    private int day = 0;

    private boolean selected = false;

    private boolean isUser = false;

    private int orderNo = 0;

    private boolean editable = false;

    public int getDay() {
        return day;
    }

    public boolean getEditable() {
        return editable;
    }

    /**
     * Because the accessors are named getID and setID, JavaBeans introspection reports the
     * property as "ID" rather than the field name "id". Any mapping done by property name has to
     * use that spelling.
     */
    public String getID() {
        return id;
    }

    /**
     * Under the getter naming convention this flag shows up as the bean property "isUser", not
     * "user".
     */
    public boolean getIsUser() {
        return isUser;
    }

    public int getMonth() {
        return month;
    }

    public String getName() {
        return name;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public boolean getSelected() {
        return selected;
    }

    public int getType() {
        return type;
    }

    public String getUserID() {
        return userID;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setID(String ID) {
        this.id = ID;
    }

    public void setIsUser(boolean isUser) {
        this.isUser = isUser;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
