/*
 * Holds settings for showing a target date broken into day, hour, minute and second parts. These
 * include colors for the date, units and a text label, a format index, several independent
 * selection flags, font id, size and style, two position pairs, and a space width. Every accessor
 * simply stores or returns its field. The constructor sets all fields: single mode and all four
 * part flags are on, the font is "200001" at size 10, and the positions and spacing are zero.
 */
package com.fk189.fkcloud.model;

public class TimeModel extends FkObjectModel {
    /**
     * Serialization version stamp; changing it breaks loading of data written with the old value.
     */
    private static final long serialVersionUID = -6571103258107259569L;

    /**
     * Plain text with no date format enforced here; it starts as an empty string.
     */
    private String targetDate;

    public String getTargetDate() {
        return targetDate;
    }

    public void setTargetDate(String value) {
        targetDate = value;
    }

    /**
     * Colors are held in long fields, and each setter stores its value unchanged with no masking
     * to 32 bits.
     */
    private long dateColorRGB;

    public long getDateColorRGB() {
        return dateColorRGB;
    }

    public void setDateColorRGB(long value) {
        dateColorRGB = value;
    }

    private long unitColorRGB;

    public long getUnitColorRGB() {
        return unitColorRGB;
    }

    public void setUnitColorRGB(long value) {
        unitColorRGB = value;
    }

    private boolean typeSelect;

    public boolean getTypeSelect() {
        return typeSelect;
    }

    public void setTypeSelect(boolean value) {
        typeSelect = value;
    }

    /**
     * A byte, so an int index above 127 cast into it wraps to a negative value, for example (byte)
     * 128 gives -128.
     */
    private byte formatIndex;

    public byte getFormatIndex() {
        return formatIndex;
    }

    public void setFormatIndex(byte value) {
        formatIndex = value;
    }

    private boolean singleSelect;

    public boolean getSingleSelect() {
        return singleSelect;
    }

    public void setSingleSelect(boolean value) {
        singleSelect = value;
    }

    private boolean textSelect;

    public boolean getTextSelect() {
        return textSelect;
    }

    public void setTextSelect(boolean value) {
        textSelect = value;
    }

    private String textValue;

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String value) {
        textValue = value;
    }

    private long textColorRGB;

    public long getTextColorRGB() {
        return textColorRGB;
    }

    public void setTextColorRGB(long value) {
        textColorRGB = value;
    }

    /**
     * The font is identified by a string, not a number, so comparisons must use equals rather than
     * ==.
     */
    private String fontID;

    public String getFontID() {
        return fontID;
    }

    public void setFontID(String value) {
        fontID = value;
    }

    private int fontSize;

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int value) {
        fontSize = value;
    }

    private boolean fontBold;

    public boolean getFontBold() {
        return fontBold;
    }

    public void setFontBold(boolean value) {
        fontBold = value;
    }

    private boolean fontItalic;

    public boolean getFontItalic() {
        return fontItalic;
    }

    public void setFontItalic(boolean value) {
        fontItalic = value;
    }

    private boolean fontUnderline;

    public boolean getFontUnderline() {
        return fontUnderline;
    }

    public void setFontUnderline(boolean value) {
        fontUnderline = value;
    }

    /**
     * textX/textY and contentX/contentY are two separate position pairs, and both start at 0,0.
     */
    private int textX;

    public int getTextX() {
        return textX;
    }

    public void setTextX(int value) {
        textX = value;
    }

    private int textY;

    public int getTextY() {
        return textY;
    }

    public void setTextY(int value) {
        textY = value;
    }

    private int contentX;

    public int getContentX() {
        return contentX;
    }

    public void setContentX(int value) {
        contentX = value;
    }

    private int contentY;

    public int getContentY() {
        return contentY;
    }

    public void setContentY(int value) {
        contentY = value;
    }

    /**
     * The four part flags are independent and all start true; nothing here requires at least one
     * of them to stay on.
     */
    private boolean daySelect;

    public boolean getDaySelect() {
        return daySelect;
    }

    public void setDaySelect(boolean value) {
        daySelect = value;
    }

    private boolean hourSelect;

    public boolean getHourSelect() {
        return hourSelect;
    }

    public void setHourSelect(boolean value) {
        hourSelect = value;
    }

    private boolean minuteSelect;

    public boolean getMinuteSelect() {
        return minuteSelect;
    }

    public void setMinuteSelect(boolean value) {
        minuteSelect = value;
    }

    private boolean secondSelect;

    public boolean getSecondSelect() {
        return secondSelect;
    }

    public void setSecondSelect(boolean value) {
        secondSelect = value;
    }

    private int spaceWidth;

    public int getSpaceWidth() {
        return spaceWidth;
    }

    public void setSpaceWidth(int value) {
        spaceWidth = value;
    }

    public TimeModel() {
        targetDate = "";
        // 0xFFFF0000 is an int literal with its top bit set, so widening to long sign-extends it.
        // The stored value is -65536, not 4294901760, and the same holds for unitColorRGB and
        // textColorRGB below.
        dateColorRGB = 0xFFFF0000;
        unitColorRGB = 0xFFFF0000;
        typeSelect = false;
        formatIndex = 0;
        singleSelect = true;
        textSelect = false;
        textValue = "";
        textColorRGB = 0xFFFF0000;
        fontID = "200001";
        fontSize = 10;
        fontBold = false;
        fontItalic = false;
        fontUnderline = false;
        textX = 0;
        textY = 0;
        contentX = 0;
        contentY = 0;
        daySelect = true;
        hourSelect = true;
        minuteSelect = true;
        secondSelect = true;
        spaceWidth = 0;
    }

} // class TimeModel
