/*
 * Stores a date object's settings as plain fields with accessors; no method computes anything,
 * each setter stores its argument unchanged and each getter returns the field. A fresh object
 * shows the Gregorian group with date, week and time parts and all six year-to-second flags on.
 * The lunar group, holidays, fixed text and time-difference adjustment start off. Every part
 * starts at position 0,0 with the same default colour, and the date and text groups start with the
 * same font ID string.
 */
package com.fk189.fkcloud.model;

import com.fk189.fkcloud.constant.AppConst;

/**
 * 日期: a date object with three groups, each drawn only when its select flag is on: the
 * Gregorian date, week and time (date*), the lunar year, date, solar term and holidays (nongli*),
 * and a fixed text (text*). Each part has its own colour and position; in single-line mode the
 * parts of a group run on one line and the stored X values are not used.
 */
public class DateModel extends FkObjectModel {
    /**
     * Fixed version number for Java serialization: saved date objects load back only while this
     * value stays the same, so changing it makes older saved objects fail to load.
     */
    private static final long serialVersionUID = -1337407216873502283L;

    /**
     * dateSelect gates the whole Gregorian group; the part flags below only matter while it is on.
     */
    private boolean dateSelect = true;  // 显示公历
    private boolean dateSingleSelect = true;  // 公历单行显示
    private boolean dateDateSelect = true;  // 显示日期
    /**
     * Format indexes are bytes starting at 0; the index picks among formats defined outside this
     * class, and no range check is made here.
     */
    private byte dateDateFormatIndex = 0;  // 日期格式
    /**
     * Colours are longs; -65536L is the int -65536 widened to long, and every colour field in the
     * class starts with it.
     */
    private long dateDateRGB = -65536L;  // 日期颜色
    /**
     * Like every X/Y pair here this starts at 0,0; switching single-line mode never clears it, so
     * turning that mode off brings back the earlier X value.
     */
    private int dateDateX = 0;
    private int dateDateY = 0;
    private boolean dateWeekSelect = true;  // 显示星期
    private byte dateWeekFormatIndex = 0;  // 星期格式
    private long dateWeekRGB = -65536L;  // 星期颜色
    private int dateWeekX = 0;
    private int dateWeekY = 0;
    private boolean dateTimeSelect = true;  // 显示时间
    private byte dateTimeFormatIndex = 0;  // 时间格式
    private long dateTimeRGB = -65536L;  // 时间颜色
    private int dateTimeX = 0;
    private int dateTimeY = 0;
    /**
     * The six flags from year to second choose which units appear; all start on, so a new object
     * shows a full date and time.
     */
    private boolean dateYearFlag = true;  // 显示年
    private boolean dateMonthFlag = true;  // 显示月
    private boolean dateDayFlag = true;  // 显示日
    private boolean dateHourFlag = true;  // 显示时
    private boolean dateMinuteFlag = true;  // 显示分
    private boolean dateSecondFlag = true;  // 显示秒
    private boolean dateDoubleFlickerFlag = false;  // 冒号闪烁
    /**
     * Font IDs are strings, not numbers; the Gregorian group and the fixed text start with the
     * same ID.
     */
    private String dateFontID = "200001";  // 公历字体
    private int dateFontSize = 12;
    private boolean dateFontBold = false;
    private boolean dateFontItalic = false;
    private boolean dateFontUnderline = false;
    /**
     * dateSpaceWidth and nongliSpaceWidth are separate, so the two groups can space their parts
     * differently.
     */
    private int dateSpaceWidth = 0;  // 公历各部分间距
    private int lineSpace = 0;  // 行间距
    /**
     * equationSelect turns the time-difference adjustment on; the hour and minute that follow both
     * default to 0.
     */
    private boolean equationSelect = false;  // 时差调整
    /**
     * As bytes, the hour and the minute each hold only -128 to 127.
     */
    private byte equationHour = 0;
    private byte equationMinute = 0;
    /**
     * The lunar group starts off, but its year, date and solar-term flags start on, so switching
     * on nongliSelect alone shows those three; holidays also need their own flag.
     */
    private boolean nongliSelect = false;  // 显示农历
    private boolean nongliSingleSelect = true;  // 农历单行显示
    private boolean nongliIsSimpleChinese = true;  // 简体
    private boolean nongliYearSelect = true;  // 显示农历年
    private long nongliYearRGB = -65536L;
    private int nongliYearX = 0;
    private int nongliYearY = 0;
    private boolean nongliDateSelect = true;  // 显示农历日期
    private long nongliDateRGB = -65536L;
    private int nongliDateX = 0;
    private int nongliDateY = 0;
    private boolean nongliJieQiSelect = true;  // 显示节气
    private long nongliJieQiRGB = -65536L;
    private int nongliJieQiX = 0;
    private int nongliJieQiY = 0;
    private boolean nongliHolidaySelect = false;  // 显示节日
    private long nongliHolidayRGB = -65536L;
    private int nongliHolidayX = 0;
    private int nongliHolidayY = 0;
    /**
     * The default comes from AppConst.DEFAULT_HOLIDAY_CONTENT, so a new object carries the app's
     * holiday list until it is replaced.
     */
    private String nongliHolidaysContent = AppConst.DEFAULT_HOLIDAY_CONTENT;  // 节日: flag;month;day;name,...
    /**
     * The lunar group has a font size and style but no font ID field of its own.
     */
    private int nongliFontSize = 12;
    private boolean nongliFontBold = false;
    private boolean nongliFontItalic = false;
    private int nongliSpaceWidth = 0;  // 农历各部分间距
    /**
     * textSelect starts false with an empty textValue, so a new object draws no fixed text.
     */
    private boolean textSelect = false;  // 显示固定文字
    private String textValue = "";  // 固定文字
    private String textFontID = "200001";
    private long textFontColorRGB = -65536L;
    private int textX = 0;
    private int textY = 0;

    /**
     * The accessors below are plain reads and writes; none validates or converts, so a value set
     * is exactly the value later read.
     */
    public byte getDateDateFormatIndex() {
        return dateDateFormatIndex;
    }

    public long getDateDateRGB() {
        return dateDateRGB;
    }

    public boolean getDateDateSelect() {
        return dateDateSelect;
    }

    public int getDateDateX() {
        return dateDateX;
    }

    public int getDateDateY() {
        return dateDateY;
    }

    public boolean getDateDayFlag() {
        return dateDayFlag;
    }

    public boolean getDateDoubleFlickerFlag() {
        return dateDoubleFlickerFlag;
    }

    public boolean getDateFontBold() {
        return dateFontBold;
    }

    public String getDateFontID() {
        return dateFontID;
    }

    public boolean getDateFontItalic() {
        return dateFontItalic;
    }

    public int getDateFontSize() {
        return dateFontSize;
    }

    public boolean getDateFontUnderline() {
        return dateFontUnderline;
    }

    public boolean getDateHourFlag() {
        return dateHourFlag;
    }

    public boolean getDateMinuteFlag() {
        return dateMinuteFlag;
    }

    public boolean getDateMonthFlag() {
        return dateMonthFlag;
    }

    public boolean getDateSecondFlag() {
        return dateSecondFlag;
    }

    public boolean getDateSelect() {
        return dateSelect;
    }

    public boolean getDateSingleSelect() {
        return dateSingleSelect;
    }

    public int getDateSpaceWidth() {
        return dateSpaceWidth;
    }

    public byte getDateTimeFormatIndex() {
        return dateTimeFormatIndex;
    }

    public long getDateTimeRGB() {
        return dateTimeRGB;
    }

    public boolean getDateTimeSelect() {
        return dateTimeSelect;
    }

    public int getDateTimeX() {
        return dateTimeX;
    }

    public int getDateTimeY() {
        return dateTimeY;
    }

    public byte getDateWeekFormatIndex() {
        return dateWeekFormatIndex;
    }

    public long getDateWeekRGB() {
        return dateWeekRGB;
    }

    public boolean getDateWeekSelect() {
        return dateWeekSelect;
    }

    public int getDateWeekX() {
        return dateWeekX;
    }

    public int getDateWeekY() {
        return dateWeekY;
    }

    public boolean getDateYearFlag() {
        return dateYearFlag;
    }

    public byte getEquationHour() {
        return equationHour;
    }

    public byte getEquationMinute() {
        return equationMinute;
    }

    public boolean getEquationSelect() {
        return equationSelect;
    }

    public int getLineSpace() {
        return lineSpace;
    }

    public long getNongliDateRGB() {
        return nongliDateRGB;
    }

    public boolean getNongliDateSelect() {
        return nongliDateSelect;
    }

    public int getNongliDateX() {
        return nongliDateX;
    }

    public int getNongliDateY() {
        return nongliDateY;
    }

    public long getNongliHolidayRGB() {
        return nongliHolidayRGB;
    }

    public boolean getNongliHolidaySelect() {
        return nongliHolidaySelect;
    }

    public int getNongliHolidayX() {
        return nongliHolidayX;
    }

    public int getNongliHolidayY() {
        return nongliHolidayY;
    }

    public String getNongliHolidaysContent() {
        return nongliHolidaysContent;
    }

    public boolean getNongliIsSimpleChinese() {
        return nongliIsSimpleChinese;
    }

    public long getNongliJieQiRGB() {
        return nongliJieQiRGB;
    }

    public boolean getNongliJieQiSelect() {
        return nongliJieQiSelect;
    }

    public int getNongliJieQiX() {
        return nongliJieQiX;
    }

    public int getNongliJieQiY() {
        return nongliJieQiY;
    }

    public boolean getNongliSelect() {
        return nongliSelect;
    }

    public boolean getNongliSingleSelect() {
        return nongliSingleSelect;
    }

    public long getNongliYearRGB() {
        return nongliYearRGB;
    }

    public boolean getNongliYearSelect() {
        return nongliYearSelect;
    }

    public int getNongliYearX() {
        return nongliYearX;
    }

    public int getNongliYearY() {
        return nongliYearY;
    }

    public long getTextFontColorRGB() {
        return textFontColorRGB;
    }

    public String getTextFontID() {
        return textFontID;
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

    /**
     * Takes a byte, so an int index must be cast, and indexes above 127 wrap to negative: (byte)
     * 130 is -126.
     */
    public void setDateDateFormatIndex(byte dateDateFormatIndex) {
        this.dateDateFormatIndex = dateDateFormatIndex;
    }

    public void setDateDateRGB(long dateDateRGB) {
        this.dateDateRGB = dateDateRGB;
    }

    /**
     * Turning a part off leaves its colour, format and position untouched, so turning it back on
     * restores them.
     */
    public void setDateDateSelect(boolean dateDateSelect) {
        this.dateDateSelect = dateDateSelect;
    }

    public void setDateDateX(int dateDateX) {
        this.dateDateX = dateDateX;
    }

    public void setDateDateY(int dateDateY) {
        this.dateDateY = dateDateY;
    }

    public void setDateDayFlag(boolean dateDayFlag) {
        this.dateDayFlag = dateDayFlag;
    }

    public void setDateDoubleFlickerFlag(boolean dateDoubleFlickerFlag) {
        this.dateDoubleFlickerFlag = dateDoubleFlickerFlag;
    }

    public void setDateFontBold(boolean dateFontBold) {
        this.dateFontBold = dateFontBold;
    }

    public void setDateFontID(String dateFontID) {
        this.dateFontID = dateFontID;
    }

    public void setDateFontItalic(boolean dateFontItalic) {
        this.dateFontItalic = dateFontItalic;
    }

    /**
     * Stored as given; a size of 0 or a negative size is not rejected here.
     */
    public void setDateFontSize(int dateFontSize) {
        this.dateFontSize = dateFontSize;
    }

    public void setDateFontUnderline(boolean dateFontUnderline) {
        this.dateFontUnderline = dateFontUnderline;
    }

    public void setDateHourFlag(boolean dateHourFlag) {
        this.dateHourFlag = dateHourFlag;
    }

    public void setDateMinuteFlag(boolean dateMinuteFlag) {
        this.dateMinuteFlag = dateMinuteFlag;
    }

    public void setDateMonthFlag(boolean dateMonthFlag) {
        this.dateMonthFlag = dateMonthFlag;
    }

    public void setDateSecondFlag(boolean dateSecondFlag) {
        this.dateSecondFlag = dateSecondFlag;
    }

    /**
     * Does not reset any X field, so leaving single-line mode brings back the earlier X positions.
     */
    public void setDateSingleSelect(boolean dateSingleSelect) {
        this.dateSingleSelect = dateSingleSelect;
    }

    public void setDateSpaceWidth(int dateSpaceWidth) {
        this.dateSpaceWidth = dateSpaceWidth;
    }

    public void setDateTimeFormatIndex(byte dateTimeFormatIndex) {
        this.dateTimeFormatIndex = dateTimeFormatIndex;
    }

    public void setDateTimeRGB(long dateTimeRGB) {
        this.dateTimeRGB = dateTimeRGB;
    }

    public void setDateTimeSelect(boolean dateTimeSelect) {
        this.dateTimeSelect = dateTimeSelect;
    }

    public void setDateTimeX(int dateTimeX) {
        this.dateTimeX = dateTimeX;
    }

    public void setDateTimeY(int dateTimeY) {
        this.dateTimeY = dateTimeY;
    }

    public void setDateWeekFormatIndex(byte dateWeekFormatIndex) {
        this.dateWeekFormatIndex = dateWeekFormatIndex;
    }

    public void setDateWeekRGB(long dateWeekRGB) {
        this.dateWeekRGB = dateWeekRGB;
    }

    public void setDateWeekSelect(boolean dateWeekSelect) {
        this.dateWeekSelect = dateWeekSelect;
    }

    public void setDateWeekX(int dateWeekX) {
        this.dateWeekX = dateWeekX;
    }

    public void setDateWeekY(int dateWeekY) {
        this.dateWeekY = dateWeekY;
    }

    public void setDateYearFlag(boolean dateYearFlag) {
        this.dateYearFlag = dateYearFlag;
    }

    /**
     * An int cast to byte wraps outside -128 to 127, e.g. (byte) 200 is -56, so an out-of-range
     * hour is stored as a different number.
     */
    public void setEquationHour(byte equationHour) {
        this.equationHour = equationHour;
    }

    public void setEquationMinute(byte equationMinute) {
        this.equationMinute = equationMinute;
    }

    public void setEquationSelect(boolean equationSelect) {
        this.equationSelect = equationSelect;
    }

    public void setNongliDateRGB(long nongliDateRGB) {
        this.nongliDateRGB = nongliDateRGB;
    }

    public void setNongliDateSelect(boolean nongliDateSelect) {
        this.nongliDateSelect = nongliDateSelect;
    }

    public void setNongliDateX(int nongliDateX) {
        this.nongliDateX = nongliDateX;
    }

    public void setNongliDateY(int nongliDateY) {
        this.nongliDateY = nongliDateY;
    }

    public void setNongliFontBold(boolean nongliFontBold) {
        this.nongliFontBold = nongliFontBold;
    }

    public void setNongliFontItalic(boolean nongliFontItalic) {
        this.nongliFontItalic = nongliFontItalic;
    }

    public void setNongliFontSize(int nongliFontSize) {
        this.nongliFontSize = nongliFontSize;
    }

    public void setNongliHolidayRGB(long nongliHolidayRGB) {
        this.nongliHolidayRGB = nongliHolidayRGB;
    }

    public void setNongliHolidaySelect(boolean nongliHolidaySelect) {
        this.nongliHolidaySelect = nongliHolidaySelect;
    }

    public void setNongliHolidayX(int nongliHolidayX) {
        this.nongliHolidayX = nongliHolidayX;
    }

    public void setNongliHolidayY(int nongliHolidayY) {
        this.nongliHolidayY = nongliHolidayY;
    }

    /**
     * Replaces the whole list string, not one entry; to change one holiday the caller rebuilds the
     * comma-separated list. A null argument is stored as is, replacing the non-null default.
     */
    public void setNongliHolidaysContent(String nongliHolidaysContent) {
        this.nongliHolidaysContent = nongliHolidaysContent;
    }

    public void setNongliJieQiRGB(long nongliJieQiRGB) {
        this.nongliJieQiRGB = nongliJieQiRGB;
    }

    public void setNongliJieQiSelect(boolean nongliJieQiSelect) {
        this.nongliJieQiSelect = nongliJieQiSelect;
    }

    public void setNongliJieQiX(int nongliJieQiX) {
        this.nongliJieQiX = nongliJieQiX;
    }

    public void setNongliJieQiY(int nongliJieQiY) {
        this.nongliJieQiY = nongliJieQiY;
    }

    /**
     * Only flips the group flag; the lunar part flags keep their own values.
     */
    public void setNongliSelect(boolean nongliSelect) {
        this.nongliSelect = nongliSelect;
    }

    public void setNongliSingleSelect(boolean nongliSingleSelect) {
        this.nongliSingleSelect = nongliSingleSelect;
    }

    public void setNongliSpaceWidth(int nongliSpaceWidth) {
        this.nongliSpaceWidth = nongliSpaceWidth;
    }

    public void setNongliYearRGB(long nongliYearRGB) {
        this.nongliYearRGB = nongliYearRGB;
    }

    public void setNongliYearSelect(boolean nongliYearSelect) {
        this.nongliYearSelect = nongliYearSelect;
    }

    public void setNongliYearX(int nongliYearX) {
        this.nongliYearX = nongliYearX;
    }

    public void setNongliYearY(int nongliYearY) {
        this.nongliYearY = nongliYearY;
    }

    /**
     * Takes a long like the other colour setters; an int colour passed in is widened with its
     * sign, so -65536 becomes -65536L.
     */
    public void setTextFontColorRGB(long textFontColorRGB) {
        this.textFontColorRGB = textFontColorRGB;
    }

    public void setTextSelect(boolean textSelect) {
        this.textSelect = textSelect;
    }

    /**
     * Setting text does not turn textSelect on; both must be set for the text to show.
     */
    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    public void setTextX(int textX) {
        this.textX = textX;
    }

    public void setTextY(int textY) {
        this.textY = textY;
    }
}
