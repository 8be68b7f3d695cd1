/*
 * Mutable base bean for a placed object, holding the ids that link it to a user, program and
 * partition, its rectangle, color and gray settings, generation and selection flags, text-effect
 * settings, a stop time and six reserved strings. EffectModel extends it, so every effect carries
 * these fields too. Each method reads or writes exactly one field, and none validates input or
 * updates another field. Consistency, such as keeping the rectangle inside its partition, is left
 * to callers.
 */
package com.fk189.fkcloud.model;

public class FkObjectModel extends BaseModel {

    /**
     * This is a fixed serialization id, so changing it breaks the reading of instances serialized
     * before the change.
     */
    private static final long serialVersionUID = -7105642719704777004L;

    /**
     * The id strings default to "" rather than null, so the getters return non-null values until a
     * setter stores null.
     */
    private String userID = "";        //userID  用户ID
    private String programID = "";     //programID  页ID
    private String partitionID = "";   //partitionID 分区id
    private String objectID = "";      //objectID  对象ID Index
    private String objectName = "";  //objectName  对象名称
    /**
     * colorType and objectType share the default 4, but they are separate fields, and setting one
     * leaves the other as it is.
     */
    private byte colorType = 4;
    private byte objectType = 4;       //objectType  对象类型
    private int x = 0;                //x X坐标
    private int y = 0;                //y Y坐标
    /**
     * The default rectangle is 16 by 8 at the origin (0, 0), and the setters accept zero or
     * negative sizes unchanged.
     */
    private int width = 16;            //width  宽度
    private int height = 8;           //height  高度
    private int grayLevel = 8;        //grayLevel  灰度等级
    /**
     * generateFlag and textEffectGenerateFlag both start true and are independent of each other,
     * and no method here clears them.
     */
    private boolean generateFlag = true;
    /**
     * isChecked (default false) and selected (default true) are two independent flags, so changing
     * one never changes the other.
     */
    private boolean isChecked = false;  //isChecked  对象是否选中
    /**
     * colorBytes starts at 0 and is not derived from colorType or grayLevel, so callers must set
     * it themselves.
     */
    private byte colorBytes = 0;
    private boolean textEffectGenerateFlag = true;

    private String textEffectContent = ""; // textEffectContent 字幕的内容，如果是字幕的话
    private boolean textEffectStatic = true;
    /**
     * Because this is a byte, values above 127 wrap when cast; for example (byte) 150 is -106.
     */
    private byte textEffectSpeed = 20;
    private boolean textEffectFlag = false;

    /**
     * Being an int, this can hold up to 2147483647, and negative values are stored as given.
     */
    private int stopTime = 3000; //stopTime  对象的动画停留时间
    private boolean selected = true; // 对象是否被选择
    private boolean reCreate = true;   //reCreate  是否重新创建对象

    /**
     * The reserved strings start as "" and are read or written only through their own accessors
     * here.
     */
    private String empty0 = "";  // empty0  预留
    private String empty1 = "";  // empty1  预留
    private String empty2 = "";  // empty2  预留
    private String empty3 = "";  // empty3  预留
    private String empty4 = "";  // empty4  预留
    private String empty5 = "";  // empty5  预留

    public byte getColorBytes() {
        return this.colorBytes;
    }

    public byte getColorType() {
        return this.colorType;
    }

    public String getEmpty0() {
        return this.empty0;
    }

    public String getEmpty1() {
        return this.empty1;
    }

    public String getEmpty2() {
        return this.empty2;
    }

    public String getEmpty3() {
        return this.empty3;
    }

    public String getEmpty4() {
        return this.empty4;
    }

    public String getEmpty5() {
        return this.empty5;
    }

    public boolean getGenerateFlag() {
        return this.generateFlag;
    }

    public int getGrayLevel() {
        return this.grayLevel;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * The getter follows the field name, giving getIsChecked and setIsChecked, so JavaBeans
     * introspection reports a property named "isChecked" rather than "checked".
     */
    public boolean getIsChecked() {
        return this.isChecked;
    }

    public String getObjectID() {
        return this.objectID;
    }

    public String getObjectName() {
        return this.objectName;
    }

    public byte getObjectType() {
        return this.objectType;
    }

    public String getPartitionID() {
        return this.partitionID;
    }

    public String getProgramID() {
        return this.programID;
    }

    public boolean getReCreate() {
        return this.reCreate;
    }

    public boolean getSelected() {
        return this.selected;
    }

    public int getStopTime() {
        return this.stopTime;
    }

    public String getTextEffectContent() {
        return this.textEffectContent;
    }

    public boolean getTextEffectFlag() {
        return this.textEffectFlag;
    }

    public boolean getTextEffectGenerateFlag() {
        return this.textEffectGenerateFlag;
    }

    public byte getTextEffectSpeed() {
        return this.textEffectSpeed;
    }

    public boolean getTextEffectStatic() {
        return this.textEffectStatic;
    }

    public String getUserID() {
        return this.userID;
    }

    public int getWidth() {
        return this.width;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public void setColorBytes(byte colorBytes) {
        this.colorBytes = colorBytes;
    }

    public void setColorType(byte colorType) {
        this.colorType = colorType;
    }

    public void setEmpty0(String empty0) {
        this.empty0 = empty0;
    }

    public void setEmpty1(String empty1) {
        this.empty1 = empty1;
    }

    public void setEmpty2(String empty2) {
        this.empty2 = empty2;
    }

    public void setEmpty3(String empty3) {
        this.empty3 = empty3;
    }

    public void setEmpty4(String empty4) {
        this.empty4 = empty4;
    }

    public void setEmpty5(String empty5) {
        this.empty5 = empty5;
    }

    public void setGenerateFlag(boolean generateFlag) {
        this.generateFlag = generateFlag;
    }

    public void setGrayLevel(int grayLevel) {
        this.grayLevel = grayLevel;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setObjectID(String objectID) {
        this.objectID = objectID;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setObjectType(byte objectType) {
        this.objectType = objectType;
    }

    public void setPartitionID(String partitionID) {
        this.partitionID = partitionID;
    }

    public void setProgramID(String programID) {
        this.programID = programID;
    }

    public void setReCreate(boolean reCreate) {
        this.reCreate = reCreate;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setStopTime(int stopTime) {
        this.stopTime = stopTime;
    }

    public void setTextEffectContent(String textEffectContent) {
        this.textEffectContent = textEffectContent;
    }

    public void setTextEffectFlag(boolean textEffectFlag) {
        this.textEffectFlag = textEffectFlag;
    }

    public void setTextEffectGenerateFlag(boolean textEffectGenerateFlag) {
        this.textEffectGenerateFlag = textEffectGenerateFlag;
    }

    public void setTextEffectSpeed(byte textEffectSpeed) {
        this.textEffectSpeed = textEffectSpeed;
    }

    public void setTextEffectStatic(boolean textEffectStatic) {
        this.textEffectStatic = textEffectStatic;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }
}
