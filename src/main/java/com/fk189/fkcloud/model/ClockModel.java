/*
 * Holds the look of a clock on top of DateModel: clock type, background, center, scale and digit
 * colors, size, style and color for several kinds of points, font settings, and names of dial and
 * hand images. Colors are longs, sizes bytes and styles booleans, each with a plain setter and
 * getter that store values unchanged. Fields do not depend on each other, so for example
 * dialImgNum is not derived from dialName.
 */
package com.fk189.fkcloud.model;

/**
 * 钟表
 */
public class ClockModel extends DateModel {

    private static final long serialVersionUID = 3899959456934295768L;

    // 钟表类型
    private byte clockType = 0;

    /**
     * clockType is a byte code defaulting to 0 and is stored without checking it against any list
     * of types.
     */
    public void setClockType(byte clockType) {
        this.clockType = clockType;
    }

    public byte getClockType() {
        return clockType;
    }

    // 背景颜色 (黑色)
    private long backgroundRGB = -16777216L;

    /**
     * Colors are longs whose defaults are sign-extended 32-bit ARGB values: -16777216L has low 32
     * bits 0xFF000000, -65536L gives 0xFFFF0000 and -1L gives 0xFFFFFFFF, matching the black, red
     * and white noted beside each field.
     */
    public void setBackgroundRGB(long backgroundRGB) {
        this.backgroundRGB = backgroundRGB;
    }

    public long getBackgroundRGB() {
        return backgroundRGB;
    }

    // 中心颜色 (红色)
    private long centerRGB = -65536L;

    public void setCenterRGB(long centerRGB) {
        this.centerRGB = centerRGB;
    }

    public long getCenterRGB() {
        return centerRGB;
    }

    // 分刻度颜色 (白色)
    private long scaleRGB = -1L;

    public void setScaleRGB(long scaleRGB) {
        this.scaleRGB = scaleRGB;
    }

    public long getScaleRGB() {
        return scaleRGB;
    }

    // 大刻度颜色 (红色)
    private long boldScaleRGB = -65536L;

    public void setBoldScaleRGB(long boldScaleRGB) {
        this.boldScaleRGB = boldScaleRGB;
    }

    public long getBoldScaleRGB() {
        return boldScaleRGB;
    }

    // 数字颜色 (红色)
    private long digitalRGB = -65536L;

    public void setDigitalRGB(long digitalRGB) {
        this.digitalRGB = digitalRGB;
    }

    public long getDigitalRGB() {
        return digitalRGB;
    }

    // 整数点大小
    private byte integralPointSize = (byte) 3;

    /**
     * integralPointSize defaults to 3, point369Size to 5, hourPointSize to 3 and minutePointSize
     * to 2; these are bytes, so a size above 127 must be cast and reads back negative, e.g. (byte)
     * 200 gives -56.
     */
    public void setIntegralPointSize(byte integralPointSize) {
        this.integralPointSize = integralPointSize;
    }

    public byte getIntegralPointSize() {
        return integralPointSize;
    }

    // 整数点形式
    private boolean integralPointStyle = true;

    /**
     * Each point group has its own style flag, all true by default; the flag is only stored here,
     * with no meaning given to true or false in this class.
     */
    public void setIntegralPointStyle(boolean integralPointStyle) {
        this.integralPointStyle = integralPointStyle;
    }

    public boolean getIntegralPointStyle() {
        return integralPointStyle;
    }

    // 整数点颜色 (白色)
    private long integralPointRGB = -1L;

    public void setIntegralPointRGB(long integralPointRGB) {
        this.integralPointRGB = integralPointRGB;
    }

    public long getIntegralPointRGB() {
        return integralPointRGB;
    }

    // 3分6分9分点大小
    private byte point369Size = (byte) 5;

    public void setPoint369Size(byte point369Sizee) {
        this.point369Size = point369Sizee;
    }

    public byte getPoint369Size() {
        return point369Size;
    }

    // 3分6分9分形式
    private boolean point369Style = true;

    public void setPoint369Style(boolean point369Style) {
        this.point369Style = point369Style;
    }

    public boolean getPoint369Style() {
        return point369Style;
    }

    // 3分6分9分颜色 (白色)
    private long point369RGB = -1L;

    public void setPoint369RGB(long point369RGB) {
        this.point369RGB = point369RGB;
    }

    public long getPoint369RGB() {
        return point369RGB;
    }

    // 时针点大小
    private byte hourPointSize = (byte) 3;

    public void setHourPointSize(byte hourPointSize) {
        this.hourPointSize = hourPointSize;
    }

    public byte getHourPointSize() {
        return hourPointSize;
    }

    // 时针点形式
    private boolean hourPointStyle = true;

    public void setHourPointStyle(boolean hourPointStyle) {
        this.hourPointStyle = hourPointStyle;
    }

    public boolean getHourPointStyle() {
        return hourPointStyle;
    }

    // 时针点颜色 (白色)
    private long hourPointRGB = -1L;

    public void setHourPointRGB(long hourPointRGB) {
        this.hourPointRGB = hourPointRGB;
    }

    public long getHourPointRGB() {
        return hourPointRGB;
    }

    // 分针点大小
    private byte minutePointSize = (byte) 2;

    public void setMinutePointSize(byte minutePointSize) {
        this.minutePointSize = minutePointSize;
    }

    public byte getMinutePointSize() {
        return minutePointSize;
    }

    // 分针点形式
    private boolean minutePointStyle = true;

    public void setMinutePointStyle(boolean minutePointStyle) {
        this.minutePointStyle = minutePointStyle;
    }

    public boolean getMinutePointStyle() {
        return minutePointStyle;
    }

    // 分针点颜色 (白色)
    private long minutePointRGB = -1L;

    public void setMinutePointRGB(long minutePointRGB) {
        this.minutePointRGB = minutePointRGB;
    }

    public long getMinutePointRGB() {
        return minutePointRGB;
    }

    // 秒针点颜色 (白色)
    private long secondPointRGB = -1L;

    /**
     * The second point has only a color, with no size or style field, unlike the hour, minute, 369
     * and integral point groups.
     */
    public void setSecondPointRGB(long secondPointRGB) {
        this.secondPointRGB = secondPointRGB;
    }

    public long getSecondPointRGB() {
        return secondPointRGB;
    }

    // 显示分点 true: 显示 false: 不显示
    private boolean showMinutePoint = false;

    /**
     * showMinutePoint defaults to false even though the minute point size, style and color all
     * have defaults of their own.
     */
    public void setShowMinutePoint(boolean showMinutePoint) {
        this.showMinutePoint = showMinutePoint;
    }

    public boolean getShowMinutePoint() {
        return showMinutePoint;
    }

    // 钟表字体ID
    private String clockFontID = "200001";
    /**
     * clockFontID shares the "200001" default with CellStyleModel's fontID; the bold, italic and
     * underline flags here start false and are set independently of it.
     */
    public void setClockFontID(String clockFontID) {
        this.clockFontID = clockFontID;
    }
    public String getClockFontID() {
        return clockFontID;
    }

    // 钟表字体加粗
    private boolean clockFontBold = false;
    public void setClockFontBold(boolean clockFontBold) {
        this.clockFontBold = clockFontBold;
    }
    public boolean getClockFontBold() {
        return clockFontBold;
    }

    // 钟表字体斜体
    private boolean clockFontItalic = false;
    public void setClockFontItalic(boolean clockFontItalic) {
        this.clockFontItalic = clockFontItalic;
    }
    public boolean getClockFontItalic() {
        return clockFontItalic;
    }

    // 钟表字体下画线
    private boolean clockFontUnderline = false;
    public void setClockFontUnderline(boolean clockFontUnderline) {
        this.clockFontUnderline = clockFontUnderline;
    }
    public boolean getClockFontUnderline() {
        return clockFontUnderline;
    }

    // 表盘背景图名称
    private String dialName = "";
    /**
     * dialName and the three pointer names start empty and dialImgNum starts at 0, so a new clock
     * names no dial or hand images.
     */
    public void setDialName(String dialName) {
        this.dialName = dialName;
    }
    public String getDialName() {
        return dialName;
    }

    // 表盘背景图数量
    private int dialImgNum = 0;
    /**
     * dialImgNum is set on its own; nothing here checks it against dialName, and a negative count
     * is stored as given.
     */
    public void setDialImgNum(int dialImgNum) {
        this.dialImgNum = dialImgNum;
    }
    public int getDialImgNum() {
        return dialImgNum;
    }

    // 时针指针名称
    private String hourPointerName = "";
    public void setHourPointerName(String hourPointerName) {
        this.hourPointerName = hourPointerName;
    }
    public String getHourPointerName() {
        return hourPointerName;
    }

    // 分针指针名称
    private String minutePointerName = "";
    public void setMinutePointerName(String minutePointerName) {
        this.minutePointerName = minutePointerName;
    }
    public String getMinutePointerName() {
        return minutePointerName;
    }

    // 秒针指针名称
    private String secondPointerName = "";
    public void setSecondPointerName(String secondPointerName) {
        this.secondPointerName = secondPointerName;
    }
    public String getSecondPointerName() {
        return secondPointerName;
    }
}
