/*
 * Holds weather settings: two on/off flags, an update count, a mode, a domain string and a change
 * flag, each with a plain getter and setter.
 */
package com.fk189.fkcloud.model;

public class SysWeatherModel extends BaseModel {

    private boolean weatherFlag = false;
    /**
     * Starts at 2, and weatherOnOff starts true, while weatherFlag and changeFlag start false.
     */
    private int updateCount = 2;
    private boolean weatherOnOff = true;
    /**
     * Not set by the other setters: changing domain or mode leaves changeFlag as it was, so
     * callers that rely on it must call setChangeFlag themselves.
     */
    private boolean changeFlag = false;
    private short weatherMode = 0;
    private String domain = "";

    public boolean getChangeFlag() {
        return changeFlag;
    }

    public String getDomain() {
        return domain;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public boolean getWeatherFlag() {
        return weatherFlag;
    }

    public short getWeatherMode() {
        return weatherMode;
    }

    public boolean getWeatherOnOff() {
        return weatherOnOff;
    }

    public void setChangeFlag(boolean changeFlag) {
        this.changeFlag = changeFlag;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setUpdateCount(int updateCount) {
        this.updateCount = updateCount;
    }

    public void setWeatherFlag(boolean weatherFlag) {
        this.weatherFlag = weatherFlag;
    }

    public void setWeatherMode(short weatherMode) {
        this.weatherMode = weatherMode;
    }

    public void setWeatherOnOff(boolean weatherOnOff) {
        this.weatherOnOff = weatherOnOff;
    }
}
