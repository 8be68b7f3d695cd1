/*
 * Holds the settings of a grid table effect: its size, column widths and row heights, cell text
 * and merges, line look, page layout, frozen rows and columns, and title gradient. Every member is
 * a plain field with a getter and a setter, and no setter checks its input or touches another
 * field. The counts and the size strings are separate fields, so the code that sets one must also
 * set the other to keep them in step.
 */
package com.fk189.fkcloud.model;

/**
 * The defaults describe a 3 by 3 grid, with each of its three columns 40 wide and each of its
 * three rows 20 high.
 */
public class TableModel extends EffectModel {
    // 总行数
    private int rowCount = 3;

    // 总列数
    private int columnCount = 3;

    // 每一列的宽度
    private String columnWidths = "40;40;40";

    // 每一行的高度
    private String rowHeights = "20;20;20";

    // 单元格的内容
    private String cellContent = "";

    // 单元格合并信息
    private String mergedCells = "";

    // 线颜色（默认红色）
    private int lineColor = -65536;

    // 线粗细
    private int lineSize = 1;

    // 方格表页面布局：0-横向排版，1-纵向排版
    private byte pageOrientation = 1;

    // 冻结行数
    private int frozenRowCount = 0;

    // 冻结列数
    private int frozenColumnCount = 0;

    // 上一次生成的Bitmap数据长度
    private int lastBmpLength = 0;

    // 是否开启标题效果
    private boolean hasTitle = false;

    // 标题渐变控制：0-左到右渐变；1-右到左渐变；2-上到下渐变；3-下到上渐变
    private int titleDirection = 0;

    /**
     * Empty by default; the text format is read by other code, not here.
     */
    public String getCellContent() {
        return cellContent;
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Gives one semicolon-separated string with one entry per column. The default "40;40;40" has
     * three entries, which matches the default column count of 3.
     */
    public String getColumnWidths() {
        return columnWidths;
    }

    public int getFrozenColumnCount() {
        return frozenColumnCount;
    }

    public int getFrozenRowCount() {
        return frozenRowCount;
    }

    /**
     * Named get rather than is, so tools that look only for an isHasTitle accessor will not find
     * this boolean property.
     */
    public boolean getHasTitle() {
        return hasTitle;
    }

    /**
     * Holds only what a caller last stored with the setter; it starts at 0 and is never worked out
     * here.
     */
    public int getLastBmpLength() {
        return lastBmpLength;
    }

    public int getLineColor() {
        return lineColor;
    }

    public int getLineSize() {
        return lineSize;
    }

    public String getMergedCells() {
        return mergedCells;
    }

    /**
     * A byte, where 0 means landscape and 1 means portrait; any other byte is stored as given.
     */
    public byte getPageOrientation() {
        return pageOrientation;
    }

    public int getRowCount() {
        return rowCount;
    }

    /**
     * Like the widths, one semicolon-separated entry per row; the default "20;20;20" covers the
     * default three rows.
     */
    public String getRowHeights() {
        return rowHeights;
    }

    /**
     * Only 0 to 3 have a meaning; the setter stores any int without checking it.
     */
    public int getTitleDirection() {
        return titleDirection;
    }

    public void setCellContent(String cellContent) {
        this.cellContent = cellContent;
    }

    /**
     * Changes only the count. Callers must also call setColumnWidths with that many entries, or
     * the width string falls out of step with the count.
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setColumnWidths(String columnWidths) {
        this.columnWidths = columnWidths;
    }

    public void setFrozenColumnCount(int frozenColumnCount) {
        this.frozenColumnCount = frozenColumnCount;
    }

    public void setFrozenRowCount(int frozenRowCount) {
        this.frozenRowCount = frozenRowCount;
    }

    public void setHasTitle(boolean hasTitle) {
        this.hasTitle = hasTitle;
    }

    public void setLastBmpLength(int lastBmpLength) {
        this.lastBmpLength = lastBmpLength;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setLineSize(int lineSize) {
        this.lineSize = lineSize;
    }

    public void setMergedCells(String mergedCells) {
        this.mergedCells = mergedCells;
    }

    public void setPageOrientation(byte pageOrientation) {
        this.pageOrientation = pageOrientation;
    }

    /**
     * Changes only the count. setRowHeights must be called with a matching number of entries.
     */
    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setRowHeights(String rowHeights) {
        this.rowHeights = rowHeights;
    }

    public void setTitleDirection(int titleDirection) {
        this.titleDirection = titleDirection;
    }
}
