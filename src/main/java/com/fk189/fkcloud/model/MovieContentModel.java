/*
 * Holds the settings of one video content item on top of ContentModel: frame size, a length value,
 * an optional crop rectangle, an optional crop time window, a stream marker, and a second duration
 * value with its own flag. After super() runs, the constructor zeroes every number and clears
 * every flag. The accessors read or write single fields with no checks, so a crop rectangle or
 * time window can hold any values, including a start later than its end.
 */
package com.fk189.fkcloud.model;

/**
 * 该条目对应于视频文件内容表
 */
public class MovieContentModel extends ContentModel {
    private int width ;                 //宽度
    private int height ;                //高度
    private long duration ;             //播放时长

    /**
     * The four crop rectangle numbers are kept even while cropAreaFlag is false, because the flag
     * and the numbers are set independently.
     */
    private boolean cropAreaFlag ;      //是否裁剪内容标志
    private int cropX ;                 //裁剪区域X坐标
    private int cropY ;                 //裁剪区域Y坐标
    private int cropWidth ;             //裁剪区域宽度
    private int cropHeight ;            //裁剪区域高度

    /**
     * The crop start and end are stored separately from cropTimeFlag, so clearing the flag leaves
     * the last start and end values in place.
     */
    private boolean cropTimeFlag ;      //裁剪播放时长标志
    private long cropTimeStart ;        //播放时长裁剪起始时间
    private long cropTimeEnd ;          //播放时长裁剪结束时间

    private boolean isStream ;          //是否为流

    private boolean durationTimeFlag ;  //播放时长标志
    private long durationTime ;         //播放时长

    /**
    **        构造并初始化适合该条目的属性值
     ***/
    public  MovieContentModel(){
        super();

        width = 0 ;
        height = 0 ;
        duration = 0 ;

        cropAreaFlag = false ;
        cropX = 0 ;
        cropY = 0 ;
        cropWidth = 0 ;
        cropHeight = 0 ;

        cropTimeFlag = false ;
        cropTimeStart = 0 ;
        cropTimeEnd = 0 ;

        isStream = false ;

        durationTimeFlag = false ;
        durationTime = 0 ;
    }

    public boolean getCropAreaFlag() {
        return cropAreaFlag;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public long getCropTimeEnd() {
        return cropTimeEnd;
    }

    public boolean getCropTimeFlag() {
        return cropTimeFlag;
    }

    public long getCropTimeStart() {
        return cropTimeStart;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public int getCropX() {
        return cropX;
    }

    public int getCropY() {
        return cropY;
    }

    /**
     * Returns the primitive field autoboxed to Long, so the result is never null, while
     * setDuration takes a primitive long.
     */
    public Long getDuration() {
        return duration;
    }

    public long getDurationTime() {
        return durationTime;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Reads the same field as getCropAreaFlag; isCropTimeFlag likewise matches getCropTimeFlag.
     */
    public boolean isCropAreaFlag() {
        return cropAreaFlag;
    }

    public boolean isCropTimeFlag() {
        return cropTimeFlag;
    }

    public boolean isDurationTimeFlag() {
        return durationTimeFlag;
    }

    public boolean isStream() {
        return isStream;
    }

    public void setCropAreaFlag(boolean cropAreaFlag) {
        this.cropAreaFlag = cropAreaFlag;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    public void setCropTimeEnd(long cropTimeEnd) {
        this.cropTimeEnd = cropTimeEnd;
    }

    public void setCropTimeFlag(boolean cropTimeFlag) {
        this.cropTimeFlag = cropTimeFlag;
    }

    public void setCropTimeStart(long cropTimeStart) {
        this.cropTimeStart = cropTimeStart;
    }

    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }

    public void setCropX(int cropX) {
        this.cropX = cropX;
    }

    public void setCropY(int cropY) {
        this.cropY = cropY;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setDurationTime(long durationTime) {
        this.durationTime = durationTime;
    }

    public void setDurationTimeFlag(boolean durationTimeFlag) {
        this.durationTimeFlag = durationTimeFlag;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Sets the isStream field, which is read back through isStream().
     */
    public void setStream(boolean stream) {
        isStream = stream;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
