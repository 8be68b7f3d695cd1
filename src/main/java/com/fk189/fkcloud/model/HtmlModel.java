/*
 * Settings for showing a web page, extending FkObjectModel: the page address, how long it stays,
 * an optional periodic refresh, an optional x/y offset, an optional scale and a free-form option
 * string. Each enable flag is stored apart from the value it governs. As a result, offsetX,
 * offsetY, scaleValue and refreshTime keep their numbers while their flag is off, and they apply
 * again when the flag is turned back on. No setter checks its range.
 */
package com.fk189.fkcloud.model;

public class HtmlModel extends FkObjectModel {

    private String url = "http://www.signmaker.example";

    private int stayTime = 30000;	// 毫秒，即30秒

    private boolean autoRefresh = false;

    /**
     * This value is kept independently of autoRefresh. Changing either one leaves the other
     * untouched.
     */
    private int refreshTime = 15000;

    private boolean offsetEnable = false;

    /**
     * Offsets start at zero and are stored even while offsetEnable is false.
     */
    private int offsetX = 0;

    private int offsetY = 0;

    private boolean scaleEnable = false;

    /**
     * The default scale is 100, and it is stored even while scaleEnable is false. The setter
     * accepts any int, including zero and negative numbers.
     */
    private int scaleValue = 100;

    /**
     * Starts empty rather than null. Its content is not interpreted in this class.
     */
    private String optionContent = "";

    public boolean getAutoRefresh() {
        return autoRefresh;
    }

    public boolean getOffsetEnable() {
        return offsetEnable;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public String getOptionContent() {
        return optionContent;
    }

    public int getRefreshTime() {
        return refreshTime;
    }

    public boolean getScaleEnable() {
        return scaleEnable;
    }

    public int getScaleValue() {
        return scaleValue;
    }

    public int getStayTime() {
        return stayTime;
    }

    public String getUrl() {
        return url;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void setOffsetEnable(boolean offsetEnable) {
        this.offsetEnable = offsetEnable;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setOptionContent(String optionContent) {
        this.optionContent = optionContent;
    }

    public void setRefreshTime(int refreshTime) {
        this.refreshTime = refreshTime;
    }

    public void setScaleEnable(boolean scaleEnable) {
        this.scaleEnable = scaleEnable;
    }

    public void setScaleValue(int scaleValue) {
        this.scaleValue = scaleValue;
    }

    public void setStayTime(int stayTime) {
        this.stayTime = stayTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
