/*
 * Serializable cell style keyed by ID with a group ID, font ID and size, text and background
 * colors, a style code, an underline flag and horizontal and vertical alignment codes. Values are
 * stored as given with no validation.
 */
package com.fk189.fkcloud.model;

import java.io.Serializable;

/**
 * 单元格样式
 */
public class CellStyleModel implements Serializable {

    public CellStyleModel () {
    }

    // ID
    private String ID = "";
    public String getID() {
        return ID;
    }
    public void setID(String ID) {
        this.ID = ID;
    }

    // 分组ID
    private String FID = "";
    public String getFID() {
        return FID;
    }
    public void setFID(String FID) {
        this.FID = FID;
    }

    // 字体ID
    private String fontID = "200001";
    public String getFontID() {
        return fontID;
    }
    public void setFontID(String fontID) {
        this.fontID = fontID;
    }

    // 字体大小
    private int fontSize = 16;
    public int getFontSize() {
        return fontSize;
    }
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    // 文字颜色 (红色)
    private int color = -65536;
    /**
     * Colors are packed 32-bit ints: -65536 is 0xFFFF0000 and -16777216 is 0xFF000000, matching
     * the red and black noted beside them.
     */
    public int getColor() {
        return color;
    }
    public void setColor(int color) {
        this.color = color;
    }

    // 背景颜色 (黑色)
    private int backColor = -16777216;
    public int getBackColor() {
        return backColor;
    }
    public void setBackColor(int backColor) {
        this.backColor = backColor;
    }

    // 文字样式
    private int style = 0;
    public int getStyle() {
        return style;
    }
    public void setStyle(int style) {
        this.style = style;
    }

    // 加下画线
    private boolean isUnderline = false;
    /**
     * The flag lives in field isUnderline but is exposed as getUnderline and setUnderline, so
     * bean-style tools see a property named underline.
     */
    public boolean getUnderline() {
        return isUnderline;
    }
    public void setUnderline(boolean underline) {
        isUnderline = underline;
    }

    // 水平对齐
    private int align = 2;
    public int getAlign() {
        return align;
    }
    public void setAlign(int align) {
        this.align = align;
    }

    // 垂直对齐
    private int vAlign = 1;
    /**
     * align defaults to 2 and vAlign to 1; the setter's parameter VAlign assigns to field vAlign,
     * which differs only in case.
     */
    public int getVAlign() {
        return vAlign;
    }
    public void setVAlign(int VAlign) {
        this.vAlign = VAlign;
    }
}
