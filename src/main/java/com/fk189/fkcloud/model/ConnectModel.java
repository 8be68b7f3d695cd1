/*
 * Holds one positioned entry: a numeric id, a rectangle given as X, Y, width and height, a column
 * and row, and a list of ConnectItemModel entries. It implements Serializable directly rather than
 * extending BaseModel, and keeps every value as a plain field behind a getter and setter.
 */
package com.fk189.fkcloud.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConnectModel implements Serializable {
    private int netId;
    private int controlX;
    private int controlY;
    private int controlWidth;
    private int controlHeight;
    private int column;
    private int row;
    /**
     * Starts as an empty ArrayList, so getReceiveList returns a usable list before any setter
     * call. The getter hands back the live list, so adding to it changes this model, and
     * setReceiveList stores the given reference, null included.
     */
    private List<ConnectItemModel> receiveList = new ArrayList<ConnectItemModel>();

    public int getColumn() {
        return column;
    }

    public int getControlHeight() {
        return controlHeight;
    }

    public int getControlWidth() {
        return controlWidth;
    }

    public int getControlX() {
        return controlX;
    }

    public int getControlY() {
        return controlY;
    }

    public int getNetId() {
        return netId;
    }

    public List<ConnectItemModel> getReceiveList() {
        return receiveList;
    }

    public int getRow() {
        return row;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setControlHeight(int controlHeight) {
        this.controlHeight = controlHeight;
    }

    public void setControlWidth(int controlWidth) {
        this.controlWidth = controlWidth;
    }

    public void setControlX(int controlX) {
        this.controlX = controlX;
    }

    public void setControlY(int controlY) {
        this.controlY = controlY;
    }

    public void setNetId(int netId) {
        this.netId = netId;
    }

    public void setReceiveList(List<ConnectItemModel> receiveList) {
        this.receiveList = receiveList;
    }

    public void setRow(int row) {
        this.row = row;
    }

    /**
     * Sets every int to 0, matching Java's default field value. Deserialization through java.io
     * does not run this constructor for a Serializable class.
     */
    public ConnectModel() {
        this.netId = 0;
        this.controlX = 0;
        this.controlY = 0;
        this.controlWidth = 0;
        this.controlHeight = 0;
        this.column = 0;
        this.row = 0;
    }
}
