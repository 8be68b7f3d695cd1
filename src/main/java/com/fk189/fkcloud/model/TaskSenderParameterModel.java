/*
 * Extends the task record with display width and height, boot parameters, packet size and delay, a
 * receive-card flag, a status, and a separate pair of UI display sizes. The base constructor runs
 * first, so the inherited task fields get their defaults before the UI sizes are zeroed. Every
 * other added int keeps Java's zero and bootParams stays null.
 */
package com.fk189.fkcloud.model;

public class TaskSenderParameterModel extends TaskScheduleModel {
    /**
     * Serialization version stamp; changing it breaks loading of data written with the old value.
     */
    private static final long serialVersionUID = 4716079422378872L;

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int value) {
        status = value;
    }

    private int displayWidth;

    public int getDisplayWidth() {
        return displayWidth;
    }

    public void setDisplayWidth(int value) {
        displayWidth = value;
    }

    private int displayHeight;

    public int getDisplayHeight() {
        return displayHeight;
    }

    public void setDisplayHeight(int value) {
        displayHeight = value;
    }

    /**
     * Unlike the base class strings, this is never initialised by a constructor, so it is null
     * until set and callers must check for null.
     */
    private String bootParams;

    public String getBootParams() {
        return bootParams;
    }

    public void setBootParams(String value) {
        bootParams = value;
    }

    private int netPacketBytes;

    public int getNetPacketBytes() {
        return netPacketBytes;
    }

    public void setNetPacketBytes(int value) {
        netPacketBytes = value;
    }

    private int netPacketDelay;

    public int getNetPacketDelay() {
        return netPacketDelay;
    }

    public void setNetPacketDelay(int value) {
        netPacketDelay = value;
    }

    private int recvCardFlag;

    public int getRecvCardFlag() {
        return recvCardFlag;
    }

    public void setRecvCardFlag(int value) {
        recvCardFlag = value;
    }

    private int uiDisplayWidth;

    public int getUiDisplayWidth() {
        return uiDisplayWidth;
    }

    public void setUiDisplayWidth(int value) {
        uiDisplayWidth = value;
    }

    private int uiDisplayHeight;

    public int getUiDisplayHeight() {
        return uiDisplayHeight;
    }

    public void setUiDisplayHeight(int value) {
        uiDisplayHeight = value;
    }

    /**
     * Zeroing the UI sizes repeats the Java default; the other added fields rely on that default
     * without being set.
     */
    public TaskSenderParameterModel() {
        uiDisplayWidth = 0;
        uiDisplayHeight = 0;
    }

} // class TaskSenderParameterModel
