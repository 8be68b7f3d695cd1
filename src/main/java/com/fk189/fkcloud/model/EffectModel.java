/*
 * Mutable bean of text-rendering and transition settings layered on the object fields inherited
 * from FkObjectModel: font choice and style, position offsets, colors, entry and exit effect
 * indices with speeds, stroke settings and the displayed text. Each method only reads or writes
 * one field, so no setter checks ranges or keeps any two fields consistent, and callers must
 * supply valid combinations themselves. A new instance can be used without setup, because every
 * field has a non-null default, including the text "Content".
 */
package com.fk189.fkcloud.model;

public class EffectModel extends FkObjectModel {
    /**
     * Java serialization compares this id when reading, so changing it makes instances written
     * earlier unreadable.
     */
    private static final long serialVersionUID = -3611608505471853683L;

    /**
     * This is the same default id as FontModel.fontID, so untouched instances of both carry the
     * identical string.
     */
    private String fontID = "200001";
    private int fontSize = 16;
    private boolean fontBold = false;
    private boolean fontItalic = false;
    private byte fontT = 0;
    private boolean fontUnderline = false;

    /**
     * Byte fields hold only -128 to 127, so a larger int must be cast by the caller and will wrap;
     * for example (byte) 200 becomes -56.
     */
    private byte fontPositionX = 0;
    private byte fontPositionY = 0;

    /**
     * The literal has no L suffix, so it is an int that widens by sign extension: the stored long
     * is -65536 (0xFFFFFFFFFFFF0000), and only its low 32 bits equal 0xFFFF0000.
     */
    private long fontColorRGB = 0xFFFF0000;
    private int fontInterval = -1;
    /**
     * This defaults to 0, unlike fontColorRGB and strokeColorRGB, which share the sign-extended
     * default.
     */
    private long partitionColorRGB = 0L;
    private byte inEffectsIndex = 1;
    private int inEffectsValue = 0;
    private byte inSpeedValue = 2;

    /**
     * The out* settings below are kept whether or not this flag is set, and nothing here clears
     * them when it is false.
     */
    private boolean outFlag = false;
    private byte outEffectsIndex = 1;
    private int outEffectsValue = 0;
    private byte outSpeedValue = 2;

    private byte inEffectsMcuIndex = 0;
    private int imageNum = 0;
    private String text = "Content";
    private boolean strokeFlag = false;
    private int fontScaleY = 0;

    private byte strokeValue = 1;
    /**
     * This uses the same int literal as fontColorRGB, so it also widens to -65536.
     */
    private long strokeColorRGB = 0xFFFF0000;



    public boolean getFontBold() {
        return this.fontBold;
    }

    public long getFontColorRGB() {
        return this.fontColorRGB;
    }

    public String getFontID() {
        return this.fontID;
    }

    public int getFontInterval() {
        return this.fontInterval;
    }

    public boolean getFontItalic() {
        return this.fontItalic;
    }

    public byte getFontPositionX() {
        return this.fontPositionX;
    }

    public byte getFontPositionY() {
        return this.fontPositionY;
    }

    public int getFontScaleY() {
        return this.fontScaleY;
    }

    public int getFontSize() {
        return this.fontSize;
    }

    public byte getFontT() {
        return this.fontT;
    }

    public boolean getFontUnderline() {
        return this.fontUnderline;
    }

    public int getImageNum() {
        return this.imageNum;
    }

    public byte getInEffectsIndex() {
        return this.inEffectsIndex;
    }

    public byte getInEffectsMcuIndex() {
        return this.inEffectsMcuIndex;
    }

    public int getInEffectsValue() {
        return this.inEffectsValue;
    }

    public byte getInSpeedValue() {
        return this.inSpeedValue;
    }

    public byte getOutEffectsIndex() {
        return this.outEffectsIndex;
    }

    public int getOutEffectsValue() {
        return this.outEffectsValue;
    }

    public boolean getOutFlag() {
        return this.outFlag;
    }

    public byte getOutSpeedValue() {
        return this.outSpeedValue;
    }

    public long getPartitionColorRGB() {
        return this.partitionColorRGB;
    }

    public long getStrokeColorRGB() {
        return this.strokeColorRGB;
    }

    public boolean getStrokeFlag() {
        return this.strokeFlag;
    }

    public byte getStrokeValue() {
        return this.strokeValue;
    }

    public String getText() {
        return this.text;
    }

    /**
     * Setters assign without validation, so a null text or fontID is stored and the matching
     * getter returns null.
     */
    public void setFontBold(boolean fontBold) {
        this.fontBold = fontBold;
    }

    public void setFontColorRGB(long fontColorRGB) {
        this.fontColorRGB = fontColorRGB;
    }

    public void setFontID(String fontID) {
        this.fontID = fontID;
    }

    public void setFontInterval(int fontInterval) {
        this.fontInterval = fontInterval;
    }

    public void setFontItalic(boolean fontItalic) {
        this.fontItalic = fontItalic;
    }

    public void setFontPositionX(byte fontPositionX) {
        this.fontPositionX = fontPositionX;
    }

    public void setFontPositionY(byte fontPositionY) {
        this.fontPositionY = fontPositionY;
    }

    public void setFontScaleY(int fontScaleY) {
        this.fontScaleY = fontScaleY;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setFontT(byte fontT) {
        this.fontT = fontT;
    }

    public void setFontUnderline(boolean fontUnderline) {
        this.fontUnderline = fontUnderline;
    }

    public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }

    public void setInEffectsIndex(byte inEffectsIndex) {
        this.inEffectsIndex = inEffectsIndex;
    }

    public void setInEffectsMcuIndex(byte inEffectsMcuIndex) {
        this.inEffectsMcuIndex = inEffectsMcuIndex;
    }

    public void setInEffectsValue(int inEffectsValue) {
        this.inEffectsValue = inEffectsValue;
    }

    public void setInSpeedValue(byte inSpeedValue) {
        this.inSpeedValue = inSpeedValue;
    }

    public void setOutEffectsIndex(byte outEffectsIndex) {
        this.outEffectsIndex = outEffectsIndex;
    }

    public void setOutEffectsValue(int outEffectsValue) {
        this.outEffectsValue = outEffectsValue;
    }

    public void setOutFlag(boolean outFlag) {
        this.outFlag = outFlag;
    }

    public void setOutSpeedValue(byte outSpeedValue) {
        this.outSpeedValue = outSpeedValue;
    }

    public void setPartitionColorRGB(long partitionColorRGB) {
        this.partitionColorRGB = partitionColorRGB;
    }

    public void setStrokeColorRGB(long strokeColorRGB) {
        this.strokeColorRGB = strokeColorRGB;
    }

    public void setStrokeFlag(boolean strokeFlag) {
        this.strokeFlag = strokeFlag;
    }

    public void setStrokeValue(byte strokeValue) {
        this.strokeValue = strokeValue;
    }

    public void setText(String text) {
        this.text = text;
    }

}
