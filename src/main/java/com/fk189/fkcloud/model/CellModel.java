/*
 * Serializable table cell holding display text, a style ID string that refers to its style by key
 * instead of holding a style object, and an optional merged region.
 */
package com.fk189.fkcloud.model;

import com.fk189.fkcloud.view.user.model.Region2;

import java.io.Serializable;

/**
 * 单元格
 */
public class CellModel implements Serializable {

    public CellModel() {
    }

    // 文本
    private String text = "";
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    // 样式ID
    private String styleID = "";
    public String getStyleID() {
        return styleID;
    }

    public void setStyleID(String styleID) {
        this.styleID = styleID;
    }

    // 合并区域
    private Region2 mergedRange = null;
    /**
     * mergedRange is null until set, so readers must handle a cell with no merge; Java
     * serialization of a cell with a region set needs Region2 to be serializable.
     */
    public Region2 getMergedRange() {
        return mergedRange;
    }

    public void setMergedRange(Region2 mergedRange) {
        this.mergedRange = mergedRange;
    }
}
