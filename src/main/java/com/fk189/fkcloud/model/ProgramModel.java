/*
 * Describes a program on top of PartitionModel, grouping its fields into play settings, size and
 * author IDs, two parallel sets of audit fields, and display and spare string fields. Every member
 * is a field with a getter and setter, and no method reads one field to change another. Flags such
 * as playDateFlag, playTimeFlag, weekFlag and playForeverFlag are therefore stored independently,
 * and callers decide what they mean together. Each field starts non-null, so a new instance
 * already holds a full set of default values.
 */
package com.fk189.fkcloud.model;

public class ProgramModel extends PartitionModel {

    //region 节目播放属性
    private static final long serialVersionUID = 7447382212185564099L;
    /**
     * A boolean, so only two play modes can be stored; the default is true.
     */
    private boolean playMode = true;    //播放模式
    /**
     * Defaults are a play count of 1 and a play duration of 180. This class does not fix the unit
     * of the duration.
     */
    private int playFreq = 1;           //播放次数
    private int playTime = 180;         //播放时长
    private boolean playDateFlag = false;   //播放日期标志位
    /**
     * Dates are strings that default to empty, while start and end times are ints. The two halves
     * of a schedule therefore use different types and need separate parsing.
     */
    private String startDate = "";      //开始日期
    private String endDate = "";        //结束日期
    /**
     * The default window runs from the stored int 120000 to 235959. Setters accept any int, so
     * nothing here keeps startTime at or below endTime.
     */
    private int startTime = 120000;     //开始时间
    private int endTime = 235959;       //结束时间
    private boolean playTimeFlag = false;   //播放时间标志位
    private boolean weekFlag = false;       //按周播放标志位
    /**
     * A byte holds values from -128 to 127, so the default 127 is the largest positive value it
     * can take.
     */
    private byte weekValue = 127;       //按周播放设置的值
    /**
     * Starts true, while the date, time and week flags all start false.
     */
    private boolean playForeverFlag = true; //永久播放标志位
    //endregion

    //region 节目其他属性
    private int size = 8;   //大小
    /**
     * Creator and modifier IDs start empty and are set separately, so updating one leaves the
     * other unchanged.
     */
    private String createUserID = "";   //创建人ID
    private String modifyUserID = "";   //修改人ID
    //endregion

    //region 送审相关属性
    private String checkUserID = "";    //本系统送审人ID
    /**
     * checkUserID, checkDate, checkFlag and failReason form one set, and the fk-prefixed fields
     * mirror them one for one. The two sets are stored independently, so setting one leaves the
     * other unchanged.
     */
    private String checkDate = "";      //本系统送审日期
    private boolean checkFlag = false;  //本系统审核标志
    private String failReason = "";     //本系统送审审核未通过原因
    /**
     * Same types and defaults as the matching check fields: empty strings and false.
     */
    private String fkCheckUserID = "";
    private String fkCheckDate = "";
    private boolean fkCheckFlag = false;
    /**
     * An int that defaults to 1 and is kept apart from both boolean check flags. No setter here
     * updates it when a flag changes.
     */
    private int actStatus = 1;          //审核状态
    private String fkFailReason = "";
    //endregion

    //region 其他属性
    private boolean syncFlag = false;   //同步标志
    /**
     * Display size type defaults to 1 and rotation type to 0. Both are plain ints with no range
     * check.
     */
    private int showSizeType = 1;    //显示尺寸类型
    private int showRotationType = 0;   //显示旋转类型
    /**
     * empty0 to empty5 are six strings that start empty and have only getters and setters. This
     * class gives them no meaning.
     */
    private String empty0 = "";
    private String empty1 = "";
    private String empty2 = "";
    private String empty3 = "";
    private String empty4 = "";
    private String empty5 = "";
    //endregion

    public int getActStatus() {
        return actStatus;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public boolean getCheckFlag() {
        return checkFlag;
    }

    public String getCheckUserID() {
        return checkUserID;
    }

    public String getCreateUserID() {
        return createUserID;
    }

    public String getEmpty0() {
        return empty0;
    }

    public String getEmpty1() {
        return empty1;
    }

    public String getEmpty2() {
        return empty2;
    }

    public String getEmpty3() {
        return empty3;
    }

    public String getEmpty4() {
        return empty4;
    }

    public String getEmpty5() {
        return empty5;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getEndTime() {
        return endTime;
    }

    public String getFailReason() {
        return failReason;
    }

    public String getFkCheckDate() {
        return fkCheckDate;
    }

    public boolean getFkCheckFlag() {
        return fkCheckFlag;
    }

    public String getFkCheckUserID() {
        return fkCheckUserID;
    }

    public String getFkFailReason() {
        return fkFailReason;
    }

    public String getModifyUserID() {
        return modifyUserID;
    }

    public boolean getPlayDateFlag() {
        return playDateFlag;
    }

    public boolean getPlayForeverFlag() {
        return playForeverFlag;
    }

    public int getPlayFreq() {
        return playFreq;
    }

    public boolean getPlayMode() {
        return playMode;
    }

    public int getPlayTime() {
        return playTime;
    }

    public boolean getPlayTimeFlag() {
        return playTimeFlag;
    }

    public int getShowRotationType() {
        return showRotationType;
    }

    public int getShowSizeType() {
        return showSizeType;
    }

    public int getSize() {
        return size;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getStartTime() {
        return startTime;
    }

    public boolean getSyncFlag() {
        return syncFlag;
    }

    public boolean getWeekFlag() {
        return weekFlag;
    }

    public byte getWeekValue() {
        return weekValue;
    }

    public void setActStatus(int actStatus) {
        this.actStatus = actStatus;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public void setCheckFlag(boolean checkFlag) {
        this.checkFlag = checkFlag;
    }

    public void setCheckUserID(String checkUserID) {
        this.checkUserID = checkUserID;
    }

    public void setCreateUserID(String createUserID) {
        this.createUserID = createUserID;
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

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setFailReason(String failReason) {
        // Stores the reason as given. Passing null makes getFailReason return null instead of the
        // empty default.
        this.failReason =failReason;
    }

    public void setFkCheckDate(String fkCheckDate) {
        this.fkCheckDate = fkCheckDate;
    }

    public void setFkCheckFlag(boolean fkCheckFlag) {
        this.fkCheckFlag = fkCheckFlag;
    }

    public void setFkCheckUserID(String fkCheckUserID) {
        this.fkCheckUserID = fkCheckUserID;
    }

    public void setFkFailReason(String fkFailReason) {
        this.fkFailReason = fkFailReason;
    }

    public void setModifyUserID(String modifyUserID) {
        this.modifyUserID = modifyUserID;
    }

    public void setPlayDateFlag(boolean playDateFlag) {
        this.playDateFlag = playDateFlag;
    }

    public void setPlayForeverFlag(boolean playForeverFlag) {
        this.playForeverFlag = playForeverFlag;
    }

    public void setPlayFreq(int playFreq) {
        this.playFreq = playFreq;
    }

    public void setPlayMode(boolean playMode) {
        this.playMode = playMode;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public void setPlayTimeFlag(boolean playTimeFlag) {
        this.playTimeFlag = playTimeFlag;
    }

    public void setShowRotationType(int showRotationType) {
        this.showRotationType = showRotationType;
    }

    public void setShowSizeType(int showSizeType) {
        this.showSizeType = showSizeType;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setSyncFlag(boolean syncFlag) {
        this.syncFlag = syncFlag;
    }

    public void setWeekFlag(boolean weekFlag) {
        this.weekFlag = weekFlag;
    }

    public void setWeekValue(byte weekValue) {
        // Stores the byte as given. A caller holding an int above 127 must cast it, and the cast
        // wraps it into the negative range; for example, 128 becomes -128.
        this.weekValue = weekValue;
    }

}
