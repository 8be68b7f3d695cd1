/*
 * Describes a display card and its screen: ID and name, version and serial, color type, dot count,
 * height limit, flash and MCU memory limits, support bytes for t08, t12 and t75, maximum gray
 * levels per color count, temperature-humidity support, and screen size. Every value is a plain
 * field with a getter and setter and no cross-checks, so nothing ties width and height to
 * maxHeight or totalDot, or canUsedFlashMax to maxFlash. The implicit call to BaseModel's
 * constructor stamps both dates.
 */
package com.fk189.fkcloud.model;

/**
 * 显示屏信息
 */
public class CardInfoModel extends BaseModel {

    public CardInfoModel() {
    }

    // 排卡ID
    private int cardID = 1;
    public int getCardID() {
        return cardID;
    }

    public void setCardID(int cardID) {
        this.cardID = cardID;
    }

    // 排卡名称
    private String cardName = "";
    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    // 版本号
    private int version = 0;
    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    // 序列号
    private String serial = "A";
    /**
     * serial defaults to "A" rather than empty, so an untouched instance still has a non-empty
     * serial.
     */
    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    // 彩色类型
    private byte color = 7;
    /**
     * color is a byte code defaulting to 7; a code above 127 would need a cast and read back
     * negative, e.g. (byte) 200 gives -56.
     */
    public byte getColor() {
        return color;
    }

    public void setColor(byte color) {
        this.color = color;
    }

    // 总点数
    private int totalDot = 0;
    public int getTotalDot() {
        return totalDot;
    }

    public void setTotalDot(int totalDot) {
        this.totalDot = totalDot;
    }

    // 最大高度
    private int maxHeight = 0;
    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    // 最大支持Flash容量
    private int maxFlash = 0;
    public int getMaxFlash() {
        return maxFlash;
    }

    public void setMaxFlash(int maxFlash) {
        this.maxFlash = maxFlash;
    }

    // 可用Flash容量
    private int canUsedFlashMax = 0;
    public int getCanUsedFlashMax() {
        return canUsedFlashMax;
    }

    public void setCanUsedFlashMax(int canUsedFlashMax) {
        this.canUsedFlashMax = canUsedFlashMax;
    }

    // MCU内存上限
    private int mcuMemMax = 0;
    public int getMcuMemMax() {
        return mcuMemMax;
    }

    public void setMcuMemMax(int mcuMemMax) {
        this.mcuMemMax = mcuMemMax;
    }

    // 排序
    private int orderBy = 0;
    /**
     * Both orderBy accessors are overridden to use this class's own field, so BaseModel's orderBy
     * field is never read or written through a CardInfoModel and stays 0 on that path, while Java
     * serialization still writes both fields.
     */
    @Override
    public int getOrderBy() {
        return orderBy;
    }

    @Override
    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    // 是否支持t08
    private byte t08 = 0;
    /**
     * t08, t12 and t75 are bytes starting at 0 rather than booleans, unlike tempHumidity.
     */
    public byte getT08() {
        return t08;
    }

    public void setT08(byte t08) {
        this.t08 = t08;
    }

    // 是否支持t12
    private byte t12 = 0;
    public byte getT12() {
        return t12;
    }

    public void setT12(byte t12) {
        this.t12 = t12;
    }

    // 是否支持t75
    private byte t75 = 0;
    public byte getT75() {
        return t75;
    }

    public void setT75(byte t75) {
        this.t75 = t75;
    }

    // 单色最大灰度等级
    private String singleGray = "0";
    /**
     * The three gray-level maxima are strings defaulting to "0", so they come back as text and no
     * numeric range is enforced.
     */
    public String getSingleGray() {
        return singleGray;
    }

    public void setSingleGray(String singleGray) {
        this.singleGray = singleGray;
    }

    // 双色最大灰度等级
    private String doubleGray = "0";
    public String getDoubleGray() {
        return doubleGray;
    }

    public void setDoubleGray(String doubleGray) {
        this.doubleGray = doubleGray;
    }

    // 三色最大灰度等级
    private String threeGray = "0";
    public String getThreeGray() {
        return threeGray;
    }

    public void setThreeGray(String threeGray) {
        this.threeGray = threeGray;
    }

    // 是否支持温湿度
    private boolean tempHumidity = false;
    public boolean getTempHumidity() {
        return tempHumidity;
    }

    public void setTempHumidity(boolean tempHumidity) {
        this.tempHumidity = tempHumidity;
    }

    // 屏宽
    private int width = 0;
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    // 高度
    private int height = 0;
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
