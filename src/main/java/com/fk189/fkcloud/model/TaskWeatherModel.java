/*
 * Extends the task record with an update count, an on/off switch, a change flag and a short mode.
 * The constructor starts the count at 2 and the switch on, so a new instance is enabled by
 * default. The change flag starts false and the mode at 0.
 */
package com.fk189.fkcloud.model;

public class TaskWeatherModel extends TaskScheduleModel {
    private static final long serialVersionUID = -1008585055438433209L;

    private int updateCount;

    public int getUpdateCount() {
        return updateCount;
    }

    public void setUpdateCount(int value) {
        updateCount = value;
    }

    private boolean weatherOnOff;

    public boolean getWeatherOnOff() {
        return weatherOnOff;
    }

    public void setWeatherOnOff(boolean value) {
        weatherOnOff = value;
    }

    private boolean changeFlag;

    public boolean getChangeFlag() {
        return changeFlag;
    }

    public void setChangeFlag(boolean value) {
        changeFlag = value;
    }

    private short weatherMode;

    public short getWeatherMode() {
        return weatherMode;
    }

    public void setWeatherMode(short value) {
        weatherMode = value;
    }

    public TaskWeatherModel() {
        updateCount = 2;
        weatherOnOff = true;
        changeFlag = false;
        weatherMode = 0;
    }

} // class TaskWeatherModel
