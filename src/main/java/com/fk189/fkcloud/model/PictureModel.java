/*
 * Stores the settings of a picture effect on top of EffectModel: rotate, flip and scale type
 * codes, three per-channel colour filter values, and the text of the linked file. Every member is
 * a plain accessor, so whatever reads these values decides what each code means.
 */
package com.fk189.fkcloud.model;

/**
 * 图片特效
 */
public class PictureModel extends EffectModel {

    /**
     * Java serialization matches stored instances against this constant. Changing it stops
     * previously serialized objects from loading, even if the fields still fit.
     */
    private static final long serialVersionUID    = 6994278556087103549L;
    private byte rotateType = 0;    //旋转类型
    /**
     * Starts at 2 and scaleType starts at 1, while rotateType starts at 0, so the codes are not
     * all zero on a fresh instance.
     */
    private byte flipType = 2;          //翻转类型
    private int redColorFilterValue = 0;    //红色滤色
    private int greenColorFilterValue = 0;  //绿色滤色
    private int blueColorFilterValue = 0;   //蓝色滤色
    private byte scaleType = 1; //缩放类型
    private String fileContent = "";    //关联的文件内容

    public int getBlueColorFilterValue() {
        return blueColorFilterValue;
    }

    public String getFileContent() {
        return fileContent;
    }

    public byte getFlipType() {
        return flipType;
    }

    public int getGreenColorFilterValue() {
        return greenColorFilterValue;
    }

    public int getRedColorFilterValue() {
        return redColorFilterValue;
    }

    public byte getRotateType() {
        return rotateType;
    }

    public byte getScaleType() {
        return scaleType;
    }

    public void setBlueColorFilterValue(int blueColorFilterValue) {
        this.blueColorFilterValue = blueColorFilterValue;
    }

    public void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }

    public void setFlipType(byte flipType) {
        this.flipType = flipType;
    }

    public void setGreenColorFilterValue(int greenColorFilterValue) {
        this.greenColorFilterValue = greenColorFilterValue;
    }

    public void setRedColorFilterValue(int redColorFilterValue) {
        this.redColorFilterValue = redColorFilterValue;
    }

    public void setRotateType(byte rotateType) {
        this.rotateType = rotateType;
    }

    public void setScaleType(byte scaleType) {
        this.scaleType = scaleType;
    }

}
