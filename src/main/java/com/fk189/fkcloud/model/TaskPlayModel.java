/*
 * A data holder that extends TaskScheduleModel with the settings of one play task: what to play,
 * whether date and time windows apply, how an inserted program is placed and timed, and whether it
 * is cleared once it expires. Fields only store values through getter and setter pairs; the date
 * strings and the hour-minute-second time ints are never parsed or compared here. Each of the four
 * boolean flags has both a get and an is accessor, and both return the same field.
 */
package com.fk189.fkcloud.model;

/**
 * 播放任务的设置内容
 */
public class TaskPlayModel extends TaskScheduleModel {
    /**
     * Java serialization checks this fixed value on read; changing it makes previously written
     * instances unreadable.
     */
    private static final long serialVersionUID = 3266363858498245775L;

    // 播放ID编号（节目名称）
    private String playID = "";
    // 播放类型（0:播放列表、1:播放节目）
    private byte playType = 1;
    // 分屏组、同屏组设置
    private boolean syncFlag = false;
    // 分屏（0）、同屏循环（1）、同屏（2）
    private byte programType = 1;
    // 发送文件类型（0:发送节目、1:播放列表、2:删除节目）
    private byte sendType = 2;
    // 日期设置
    private boolean dateFlag = false;
    // 开始日期，格式：20120101
    private String startDate = "";
    // 结束日期，格式：20120101
    private String endDate = "";
    // 时间设置
    private boolean timeFlag = false;
    // 开始时间，格式：120000（12点00分00秒）
    private int startTime = 120000;
    // 结束时间，格式：120000（12点00分00秒）
    private int endTime = 235959;
    // 间隔小时数
    private int intervalHour = 1;
    // 插播类型（0:间隔插播、1:等时插播）
    private byte insertType = 1;
    // 紧急节目类型（0:普通节目、1:紧急节目）
    private byte emergentType = 1;
    // 播放频率（在时间完全一致时，选择此条节目的频率）
    private int frequency = 1;
    // 播放时长（0为连续播放，非0为播放该文件指定秒数后自动停止）
    private int duration = 10;
    // 插播位置（0:当前文件之前、1:当前文件之后）
    private byte insertPosition = 1;
    // 超过结束日期或时间后是否删除
    private boolean clearFlag = true;
    // 指定节目被插播时，发送的文件匹配大小（0:按原文件匹配，1:全屏匹配）
    private int showSizeType = 1;
    // 指定节目被插播时，发送的文件播放角度
    private int rotationType = 0;
    // 指定节目被插播时，发送的文件名称
    private String name = "";

    public boolean getClearFlag() {
        return clearFlag;
    }

    public boolean getDateFlag() {
        return dateFlag;
    }

    /**
     * 0 means continuous play; the default of 10 stops the file after ten seconds.
     */
    public int getDuration() {
        return duration;
    }

    public byte getEmergentType() {
        return emergentType;
    }

    /**
     * An 8-digit year-month-day string, kept as text and empty by default.
     */
    public String getEndDate() {
        return endDate;
    }

    /**
     * Packed as decimal digits for hours, minutes and seconds: the default 235959 reads as
     * 23:59:59, and startTime's 120000 as 12:00:00.
     */
    public int getEndTime() {
        return endTime;
    }

    public int getFrequency() {
        return frequency;
    }

    public byte getInsertPosition() {
        return insertPosition;
    }

    public byte getInsertType() {
        return insertType;
    }

    /**
     * Starts at 1.
     */
    public int getIntervalHour() {
        return intervalHour;
    }

    public String getName() {
        return name;
    }

    public String getPlayID() {
        return playID;
    }

    public byte getPlayType() {
        return playType;
    }

    public byte getProgramType() {
        return programType;
    }

    public int getRotationType() {
        return rotationType;
    }

    /**
     * Starts at 2, which the field note lists as deleting a program rather than sending one.
     */
    public byte getSendType() {
        return sendType;
    }

    public int getShowSizeType() {
        return showSizeType;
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

    public boolean getTimeFlag() {
        return timeFlag;
    }

    /**
     * Returns the same field as getClearFlag, so the two always agree.
     */
    public boolean isClearFlag() {
        return clearFlag;
    }

    public boolean isDateFlag() {
        return dateFlag;
    }

    public boolean isSyncFlag() {
        return syncFlag;
    }

    /**
     * Returns the same field as getTimeFlag, so the two always agree.
     */
    public boolean isTimeFlag() {
        return timeFlag;
    }

    public void setClearFlag(boolean clearFlag) {
        this.clearFlag = clearFlag;
    }

    public void setDateFlag(boolean dateFlag) {
        this.dateFlag = dateFlag;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEmergentType(byte emergentType) {
        this.emergentType = emergentType;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Stores the packed value as given, without checking that minutes and seconds stay below 60 or
     * that it falls after startTime.
     */
    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setInsertPosition(byte insertPosition) {
        this.insertPosition = insertPosition;
    }

    public void setInsertType(byte insertType) {
        this.insertType = insertType;
    }

    public void setIntervalHour(int intervalHour) {
        this.intervalHour = intervalHour;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayID(String playID) {
        this.playID = playID;
    }

    public void setPlayType(byte playType) {
        this.playType = playType;
    }

    public void setProgramType(byte programType) {
        this.programType = programType;
    }

    public void setRotationType(int rotationType) {
        this.rotationType = rotationType;
    }

    public void setSendType(byte sendType) {
        this.sendType = sendType;
    }

    /**
     * Per the field note, 0 keeps the original size and 1 fits the full screen; the default is 1.
     */
    public void setShowSizeType(int showSizeType) {
        this.showSizeType = showSizeType;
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

    public void setTimeFlag(boolean timeFlag) {
        this.timeFlag = timeFlag;
    }
}
