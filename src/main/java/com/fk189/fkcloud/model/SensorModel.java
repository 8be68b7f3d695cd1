/*
 * Holds display settings in three parallel font groups (content, unit and text), each with an ID,
 * size, bold, italic, underline and colour. It also holds number formatting (a sign flag and
 * integer and decimal digit counts), an error type and value, text and content positions, a
 * spacing width and the string to draw. Every member is a plain getter or setter with no checks,
 * so the fields can disagree with each other unless callers keep them consistent.
 */
package com.fk189.fkcloud.model;

public class SensorModel extends FkObjectModel {
    /**
     * Fixes the Java serialization version. Changing it makes previously serialized instances fail
     * to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -4020346387488331378L;

    /**
     * All three font groups default to the same font ID and to size 16. Each group is set
     * independently, so changing one does not change the others.
     */
    private String contentFontID = "200001";   //内容字体ID
    private int contentFontSize = 16;       //内容字体大小
    private boolean contentFontBold = false;  //内容字体粗体
    private boolean contentFontItalic = false; //内容字体斜体
    private boolean contentFontUnderline = false; //内容字体下划线
    /**
     * The hex literal is an int, so it is sign-extended when stored in this long. The field holds
     * -65536, which is 0xFFFFFFFFFFFF0000, not 0x00000000FFFF0000. The unit and text colours start
     * with the same value.
     */
    private long contentFontColorRGB = 0xFFFF0000; //内容字体颜色
    /**
     * Byte-typed, like integerLength, decimalLength and errorType, so the setters accept only -128
     * to 127. An int argument needs an explicit cast, and larger values wrap, for example (byte)
     * 200 becomes -56.
     */
    private byte unitType = 0;                //单位类型
    private String unitFontID = "200001";         //单位字体ID
    private int unitFontSize = 16;          //单位字体大小
    private boolean unitFontBold = false;     //单位字体粗体
    private boolean unitFontItalic = false;   //单位字体斜体
    private boolean unitFontUnderline = false;//单位字体下划线
    private long unitFontColorRGB = 0xFFFF0000;           //单位字体颜色
    /**
     * The only boolean here that defaults to true; every bold, italic and underline flag and
     * textSelect start false.
     */
    private boolean singleSelect = true;       //负号
    /**
     * Nothing here ties these digit counts to drawContent. The defaults happen to agree, since
     * "25.0" has two integer digits and one decimal digit.
     */
    private byte integerLength = 2;        //整数位数
    private byte decimalLength = 1;        //小数位数
    private byte errorType = 0;               //出错类型
    /**
     * Stored alongside errorType and both start at 0; no member here uses one to interpret the
     * other.
     */
    private int errorValue = 0;             //出错数据
    private boolean textSelect = false;      //文本使能
    /**
     * Defaults to an empty string, not null, so getTextValue returns a usable string until a
     * caller stores null.
     */
    private String textValue="";         //文本内容
    /**
     * The text and content positions all start at 0. There is no bounds checking, so negative or
     * oversized coordinates are stored as given.
     */
    private int textX = 0;                  //文本X
    private int textY = 0;                  //文本Y
    private int contentX = 0;
    private int contentY = 0;
    private String textFontID = "200001";         //文本字体ID
    private int textFontSize = 16;          //文本字体大小
    private boolean textFontBold = false;     //文本字体粗体
    private boolean textFontItalic = false;   //文本字体斜体
    private boolean textFontUnderline = false; //文本字体下划线
    private long textFontColorRGB = 0xFFFF0000;           //文本字体颜色
    private int spaceWidth = 0;
    /**
     * The only stored display string. setDrawContent replaces it wholesale, and nothing here
     * formats it or recomputes it from the digit counts.
     */
    private String drawContent = "25.0";

    public boolean getContentFontBold() {
        return contentFontBold;
    }

    public long getContentFontColorRGB() {
        return contentFontColorRGB;
    }

    public String getContentFontID() {
        return contentFontID;
    }

    public boolean getContentFontItalic() {
        return contentFontItalic;
    }

    public int getContentFontSize() {
        return contentFontSize;
    }

    public boolean getContentFontUnderline() {
        return contentFontUnderline;
    }

    public int getContentX() {
        return contentX;
    }

    public int getContentY() {
        return contentY;
    }

    public byte getDecimalLength() {
        return decimalLength;
    }

    public String getDrawContent() {
        return drawContent;
    }

    public byte getErrorType() {
        return errorType;
    }

    public int getErrorValue() {
        return errorValue;
    }

    public byte getIntegerLength() {
        return integerLength;
    }

    /**
     * Boolean getters use the get prefix throughout, so bean tooling maps getSingleSelect and
     * setSingleSelect to a property named singleSelect.
     */
    public boolean getSingleSelect() {
        return singleSelect;
    }

    public int getSpaceWidth() {
        return spaceWidth;
    }

    public boolean getTextFontBold() {
        return textFontBold;
    }

    public long getTextFontColorRGB() {
        return textFontColorRGB;
    }

    public String getTextFontID() {
        return textFontID;
    }

    public boolean getTextFontItalic() {
        return textFontItalic;
    }

    public int getTextFontSize() {
        return textFontSize;
    }

    public boolean getTextFontUnderline() {
        return textFontUnderline;
    }

    public boolean getTextSelect() {
        return textSelect;
    }

    public String getTextValue() {
        return textValue;
    }

    public int getTextX() {
        return textX;
    }

    public int getTextY() {
        return textY;
    }

    public boolean getUnitFontBold() {
        return unitFontBold;
    }

    public long getUnitFontColorRGB() {
        return unitFontColorRGB;
    }

    public String getUnitFontID() {
        return unitFontID;
    }

    public boolean getUnitFontItalic() {
        return unitFontItalic;
    }

    public int getUnitFontSize() {
        return unitFontSize;
    }

    public boolean getUnitFontUnderline() {
        return unitFontUnderline;
    }

    public byte getUnitType() {
        return unitType;
    }

    public void setContentFontBold(boolean contentFontBold) {
        this.contentFontBold = contentFontBold;
    }

    public void setContentFontColorRGB(long contentFontColorRGB) {
        this.contentFontColorRGB = contentFontColorRGB;
    }

    public void setContentFontID(String contentFontID) {
        this.contentFontID = contentFontID;
    }

    public void setContentFontItalic(boolean contentFontItalic) {
        this.contentFontItalic = contentFontItalic;
    }

    public void setContentFontSize(int contentFontSize) {
        this.contentFontSize = contentFontSize;
    }

    public void setContentFontUnderline(boolean contentFontUnderline) {
        this.contentFontUnderline = contentFontUnderline;
    }

    public void setContentX(int contentX) {
        this.contentX = contentX;
    }

    public void setContentY(int contentY) {
        this.contentY = contentY;
    }

    /**
     * Accepts any byte, including 0 or negative values; no check keeps it within a usable digit
     * count.
     */
    public void setDecimalLength(byte decimalLength) {
        this.decimalLength = decimalLength;
    }

    public void setDrawContent(String drawContent) {
        this.drawContent = drawContent;
    }

    public void setErrorType(byte errorType) {
        this.errorType = errorType;
    }

    public void setErrorValue(int errorValue) {
        this.errorValue = errorValue;
    }

    public void setIntegerLength(byte integerLength) {
        this.integerLength = integerLength;
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    public void setSpaceWidth(int spaceWidth) {
        this.spaceWidth = spaceWidth;
    }

    public void setTextFontBold(boolean textFontBold) {
        this.textFontBold = textFontBold;
    }

    public void setTextFontColorRGB(long textFontColorRGB) {
        this.textFontColorRGB = textFontColorRGB;
    }

    public void setTextFontID(String textFontID) {
        this.textFontID = textFontID;
    }

    public void setTextFontItalic(boolean textFontItalic) {
        this.textFontItalic = textFontItalic;
    }

    public void setTextFontSize(int textFontSize) {
        this.textFontSize = textFontSize;
    }

    public void setTextFontUnderline(boolean textFontUnderline) {
        this.textFontUnderline = textFontUnderline;
    }

    public void setTextSelect(boolean textSelect) {
        this.textSelect = textSelect;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    public void setTextX(int textX) {
        this.textX = textX;
    }

    public void setTextY(int textY) {
        this.textY = textY;
    }

    public void setUnitFontBold(boolean unitFontBold) {
        this.unitFontBold = unitFontBold;
    }

    public void setUnitFontColorRGB(long unitFontColorRGB) {
        this.unitFontColorRGB = unitFontColorRGB;
    }

    public void setUnitFontID(String unitFontID) {
        this.unitFontID = unitFontID;
    }

    public void setUnitFontItalic(boolean unitFontItalic) {
        this.unitFontItalic = unitFontItalic;
    }

    public void setUnitFontSize(int unitFontSize) {
        this.unitFontSize = unitFontSize;
    }

    public void setUnitFontUnderline(boolean unitFontUnderline) {
        this.unitFontUnderline = unitFontUnderline;
    }

    public void setUnitType(byte unitType) {
        this.unitType = unitType;
    }
}
