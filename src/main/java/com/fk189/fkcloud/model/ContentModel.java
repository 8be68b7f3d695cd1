/*
 * Carries one content entry as plain fields with accessors; no method computes anything, and each
 * setter stores its argument unchanged. The fields fall into three groups: what the file is and
 * where it sits in the list; how it plays (mode, stay time, scale, rotation, flip, frame count,
 * static flag); and colour, count and meta settings. A new entry starts with empty strings, zero
 * numbers and false flags, except the colour.
 */
package com.fk189.fkcloud.model;

import java.io.Serializable;

/**
 * 该条目对应于素材内容表: one picture, GIF, video or effect entry of an object's content list.
 * Lists of these are kept as JSON in the objects' content fields, so the field names are the JSON
 * names. A material is found by userID and materialID (thumbnail userID/materialID.png), a
 * resource by name or path.
 */
public class ContentModel implements Serializable {
    /**
     * Fixed for Java serialization; changing it makes entries saved with the old value fail to
     * load.
     */
    private static final long serialVersionUID = -4021815530627934735L;

    private String userID;          // 素材所属用户ID
    private String materialID;      // 素材ID
    private String name;            // 名称
    private String suffix;          // 文件后缀
    private String path;            // 路径
    private String cover;           // 封面
    private int type;               // 内容类型
    private int fileType;           // 文件类型
    /**
     * size is a long, so files larger than the int range still fit.
     */
    private long size;              // 文件大小
    private int orderBy;            // 排序
    private boolean selected;       // 是否选中

    /**
     * playMode is a byte, unlike the int play settings after it, so its setter needs a byte
     * argument.
     */
    private byte playMode;          // 播放方式
    private int stayTime;           // 停留时间(毫秒)
    private int scale;              // 缩放方式
    private int rotate;             // 旋转角度
    private int flip;               // 翻转方式
    private int frameNumber;        // 帧数, 0 自动
    private boolean isStatic;       // 静态特技

    private int color;              // 颜色
    private boolean randomColor;    // 随机颜色
    private int number;             // 数量
    private int metaIndex;          // 图元, 0 无
    private int metaType;           // 图元类型

    /**
     **        构造并初始化适合该条目的属性值
     ***/
    public ContentModel() {
        // Strings start empty rather than null, so a fresh entry can be read or concatenated
        // without null checks.
        userID = "";
        materialID = "";
        name = "";
        suffix = "";
        path = "";
        cover = "";
        type = 0;
        fileType = 0;
        size = 0;
        orderBy = 0;
        selected = false;

        playMode = 0;
        // stayTime also starts at 0 milliseconds; nothing in this class supplies a longer default.
        stayTime = 0;
        scale = 0;
        rotate = 0;
        flip = 0;
        frameNumber = 0;
        isStatic = false;

        // color is the only default that is not zero, empty or false; -65536 is the same value the
        // date object's colour fields start with.
        color = -65536;
        randomColor = false;
        number = 0;
        metaIndex = 0;
        metaType = 0;
    }

    public int getColor() {
        return color;
    }

    public String getCover() {
        return cover;
    }

    public int getFileType() {
        return fileType;
    }

    public int getFlip() {
        return flip;
    }

    public int getFrameNumber() {
        return frameNumber;
    }

    /**
     * Boolean getters here use the get prefix (getIsStatic, getSelected, getRandomColor) rather
     * than is.
     */
    public boolean getIsStatic() {
        return isStatic;
    }

    public String getMaterialID() {
        return materialID;
    }

    public int getMetaIndex() {
        return metaIndex;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    public int getOrderBy() {
        return orderBy;
    }

    public String getPath() {
        return path;
    }

    public byte getPlayMode() {
        return playMode;
    }

    public boolean getRandomColor() {
        return randomColor;
    }

    public int getRotate() {
        return rotate;
    }

    public int getScale() {
        return scale;
    }

    public boolean getSelected() {
        return selected;
    }

    public long getSize() {
        return size;
    }

    public int getStayTime() {
        return stayTime;
    }

    public String getSuffix() {
        return suffix;
    }

    public int getType() {
        return type;
    }

    public String getUserID() {
        return userID;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setFlip(int flip) {
        this.flip = flip;
    }

    public void setFrameNumber(int frameNumber) {
        this.frameNumber = frameNumber;
    }

    public void setIsStatic(boolean isStatic) {
        this.isStatic = isStatic;
    }

    public void setMaterialID(String materialID) {
        this.materialID = materialID;
    }

    public void setMetaIndex(int metaIndex) {
        this.metaIndex = metaIndex;
    }

    public void setMetaType(int metaType) {
        this.metaType = metaType;
    }

    /**
     * Name and path are separate fields; setting one does not update the other.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPlayMode(byte playMode) {
        this.playMode = playMode;
    }

    public void setRandomColor(boolean randomColor) {
        this.randomColor = randomColor;
    }

    /**
     * Stored as given, with no wrap into a range: setting 450 keeps 450.
     */
    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * No check is made, so a zero or negative size is stored as is.
     */
    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Milliseconds, stored as given: 5000 means five seconds.
     */
    public void setStayTime(int stayTime) {
        this.stayTime = stayTime;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
