/*
 * Serializable holder for one bit entry with an ID, a refresh multiple, a gray level and a value,
 * all stored as strings that start empty. Because refresh multiple and gray level are kept as
 * strings, no parsing or range check happens here.
 */
package com.fk189.fkcloud.model;

import java.io.Serializable;

/**
 * 插片
 */
public class BitModel implements Serializable {

    public BitModel() {
    }

    // ID
    private String id = "";
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    // 刷新倍数
    private String refreshMultiple = "";
    public String getRefreshMultiple() {
        return refreshMultiple;
    }
    public void setRefreshMultiple(String refreshMultiple) {
        this.refreshMultiple = refreshMultiple;
    }

    // 灰度
    private String grayLevel = "";
    public String getGrayLevel() {
        return grayLevel;
    }
    public void setGrayLevel(String grayLevel) {
        this.grayLevel = grayLevel;
    }

    // 值
    private String value = "";
    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }
}
