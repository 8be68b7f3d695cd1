/*
 * Holds the display settings of one table cell: background color, alignment codes, indent, wrap
 * flag, a font style id and four border sides. Each style carries a string key, but equals
 * compares only the visual values, so two styles with different keys can be equal. copy builds a
 * new instance with a fresh key and the same visual values, and toString gives a short text form
 * of some of them.
 */
package com.fk189.fkcloud.view.user.FkTableView.style;

import android.graphics.Color;

import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.user.util.ObjectUtils;

public class CellStyle2 {

    //region 字段
    /**
     * 背景色,默认为黑色
     */
    private int backgroundColor = Color.BLACK;

    /**
     * Identity of the style; never blank after construction, and left out of both equals and copy.
     */
    private String key;

    /**
     * 垂直对齐方式
     */
    private int verticalAlignment = 1;

    /**
     * 水平对齐方式
     */
    private int horizontalAlignment = 2;

    /**
     * 文本缩进,类似于word中设置段落缩进功能
     */
    private int indent = 0;

    private boolean wrapText = true;

    private String fontStyleId;
    //endregion

    //region Border
    /**
     * 边框
     */
    private final BorderSet borders = new BorderSet();

    /**
     * 边框
     */
    public CellBorder getBorder(int side) {
        // Side codes are single-bit values: 1 left, 2 bottom, 4 right, 8 top. Any other value,
        // including a combination such as 3, returns null rather than a border.
        switch (side) {
            case 2:
                return borders.bottom;
            case 1:
                return borders.left;
            case 4:
                return borders.right;
            case 8:
                return borders.top;
            default:
                return null;
        }
    }
    //endregion

    //region 构造函数

    /**
     * 创建实例
     *
     * @param key 键值
     */
    public CellStyle2(String key) {
        super();
        // A null or empty key is replaced by the current time in milliseconds written as decimal
        // digits, so getKey never returns a blank value.
        this.key = StringUtils.isNullOrEmpty(key) ? System.currentTimeMillis() + "" : key;
    }
    //endregion

    //region Key
    /**
     * 键值
     */
    public String getKey() {
        return key;
    }
    //endregion

    //region 文本缩进

    /**
     * 文本缩进,类似于word中设置段落缩进功能
     */
    public int getIndent() {
        return indent;
    }
    //endregion

    //region 垂直对齐方式

    /**
     * 垂直对齐方式
     */
    public int getVerticalAlignment() {
        return verticalAlignment;
    }

    /**
     * 垂直对齐方式
     */
    public void setVerticalAlignment(int verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }
    //endregion

    //region 水平对齐方式

    /**
     * 水平对齐方式
     */
    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    /**
     * 水平对齐方式
     */
    public void setHorizontalAlignment(int horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }
    //endregion

    //region 复制
    /**
     * 复制当前实例
     */
    public CellStyle2 copy() {
        // Passing an empty key makes the copy receive a fresh time-based key instead of this
        // style's key.
        CellStyle2 style = new CellStyle2("");
        style.backgroundColor = this.backgroundColor;
        style.horizontalAlignment = this.horizontalAlignment;
        style.verticalAlignment = this.verticalAlignment;
        style.indent = this.indent;
        style.wrapText = this.wrapText;
        style.fontStyleId = this.fontStyleId;

        // 新实例的边框为空,无法复制
        if (this.borders.left != null) {
            throw new NullPointerException();
        }
        if (this.borders.bottom != null) {
            throw new NullPointerException();
        }
        if (this.borders.right != null) {
            throw new NullPointerException();
        }
        if (this.borders.top != null) {
            throw new NullPointerException();
        }

        return style;
    }
    //endregion

    //region 比较

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CellStyle2)) {
            return false;
        }
        CellStyle2 o = (CellStyle2) obj;

        // The key is left out, so styles with different keys but the same visuals compare equal;
        // fontStyleId and borders go through the null-safe helper.
        return this.backgroundColor == o.backgroundColor
                && this.verticalAlignment == o.verticalAlignment
                && this.horizontalAlignment == o.horizontalAlignment
                && this.indent == o.indent
                && this.wrapText == o.wrapText
                && ObjectUtils.equalsNullSafe(this.fontStyleId, o.fontStyleId)
                && ObjectUtils.equalsNullSafe(this.borders, o.borders);
    }


    //region 背景色

    /**
     * 背景色,默认为黑色
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * 背景色,默认为黑色
     */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Only stored and compared here; copy carries the same id over to the new style.
     */
    public String getFontStyleId() {
        return fontStyleId;
    }

    public void setFontStyleId(String fontStyleId) {
        this.fontStyleId = fontStyleId;
    }
    //endregion

    public boolean isWrapText() {
        return wrapText;
    }
    @Override
    public String toString(){
        // Only background color, vertical alignment and borders appear; for a default style the
        // text starts with "bgColor:-16777216;vAlignment:1;" because Color.BLACK is 0xFF000000.
        StringBuffer sb = new StringBuffer();
        sb.append("bgColor:" +this.backgroundColor+";");
        // A vertical alignment of -1 is left out of the text.
        if(this.verticalAlignment!=-1){
            sb.append("vAlignment:" +this.verticalAlignment+";");
        }
        sb.append(borders.toString());
        return sb.toString();
    }
}
