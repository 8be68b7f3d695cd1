/*
 * Holds the settings of an image animation as a serializable data object: a content string, byte
 * codes for scaling, rotation and flip, a frame count and a frame value, each with a plain getter
 * and setter. Defaults come from field initializers, and setters store values unchanged without
 * range checks.
 */
package com.fk189.fkcloud.model;

/**
 * 图片动画
 */
public class AnimationModel extends FkObjectModel {

    private static final long serialVersionUID = -3461438081899432685L;

    // 动画名称
    private String fileContent = "";

    // 缩放方式
    private byte scaleType = 0x01;

    // 帧数量
    private int imageNum = 1;

    // 旋转类型
    private byte rotateType = 0x00;

    // 翻滚类型
    private byte flipType = 0x02;

    // 移动帧
    private int frameValue = 10;

    public String getFileContent() {
        return fileContent;
    }

    public byte getFlipType() {
        return flipType;
    }

    public int getFrameValue() {
        return frameValue;
    }

    public int getImageNum() {
        return imageNum;
    }

    public byte getRotateType() {
        return rotateType;
    }

    public byte getScaleType() {
        return scaleType;
    }

    public void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }

    /**
     * Defaults are flipType 0x02, rotateType 0x00 and scaleType 0x01; being bytes, a code above
     * 127 must be cast and reads back negative, e.g. (byte) 200 gives -56.
     */
    public void setFlipType(byte flipType) {
        this.flipType = flipType;
    }

    public void setFrameValue(int frameValue) {
        this.frameValue = frameValue;
    }

    public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }

    public void setRotateType(byte rotateType) {
        this.rotateType = rotateType;
    }

    public void setScaleType(byte scaleType) {
        this.scaleType = scaleType;
    }
}
