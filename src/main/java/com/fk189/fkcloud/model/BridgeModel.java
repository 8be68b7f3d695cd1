/*
 * Data object for send and playback options: operation type, play type, USB-play and clear-on-send
 * flags, picture delay, language and program size type. Its empty constructor still calls
 * BaseModel's constructor implicitly, so each new instance gets both dates set to the current
 * time.
 */
package com.fk189.fkcloud.model;

/**
 * 桥接信息模型
 */
public class BridgeModel extends BaseModel {

    public BridgeModel() {
    }

    // 操作类型
    private int opType = 1;
    public int getOpType() {
        return opType;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    // 轮播类型
    private int playType = 0;
    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    // USB播放
    private boolean usbPlayFlag = false;
    public boolean getUsbPlayFlag() {
        return usbPlayFlag;
    }

    public void setUsbPlayFlag(boolean usbPlayFlag) {
        this.usbPlayFlag = usbPlayFlag;
    }

    // 发送时清空原节目
    private boolean clearFlag = true;
    /**
     * clearFlag starts true and usbPlayFlag false, so clearing is on unless a caller turns it off.
     */
    public boolean getClearFlag() {
        return clearFlag;
    }

    public void setClearFlag(boolean clearFlag) {
        this.clearFlag = clearFlag;
    }
    // 图片延时
    private int pictureDelay = 3;
    /**
     * pictureDelay starts at 3 and is stored as given with no lower bound; the int codes default
     * to opType 1, playType 0, language 1 and showSizeType 1.
     */
    public int getPictureDelay() {
        return pictureDelay;
    }

    public void setPictureDelay(int pictureDelay) {
        this.pictureDelay = pictureDelay;
    }

    // 语言
    private int language = 1;
    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    // 节目尺寸类型
    private int showSizeType = 1;
    public int getShowSizeType() {
        return showSizeType;
    }

    public void setShowSizeType(int showSizeType) {
        this.showSizeType = showSizeType;
    }
}
