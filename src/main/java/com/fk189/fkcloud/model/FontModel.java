/*
 * Mutable bean describing one font: its id, name, file path, whether it is a system font, whether
 * it is downloaded, and a type byte. Each method gets or sets one field without any checks.
 */
package com.fk189.fkcloud.model;

public class FontModel extends BaseModel {
    /**
     * The default id matches EffectModel.fontID, so a new effect and a new font carry the same id
     * string.
     */
    private String fontID = "200001";
    private String fontName = "";
    private String fontPath = "";
    private boolean system = false;
    private boolean downLoad = false;
    private byte type = 3;  //默认使用的都是3

    public boolean getDownLoad() {
        return this.downLoad;
    }

    public String getFontID() {
        return this.fontID;
    }

    public String getFontName() {
        return this.fontName;
    }

    public String getFontPath() {
        return this.fontPath;
    }

    public boolean getSystem() {
        return this.system;
    }

    public byte getType() {
        return this.type;
    }

    public void setDownLoad(boolean downLoad) {
        this.downLoad = downLoad;
    }

    public void setFontID(String fontID) {
        this.fontID = fontID;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public void setType(byte type) {
        this.type = type;
    }
}
