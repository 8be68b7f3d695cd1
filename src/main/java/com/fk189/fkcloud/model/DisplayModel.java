/*
 * Describes one display as a bean: owner company id, display id, name, address, size, gray level,
 * resource and player versions and platform, plus selected and reCreate flags. Getters return
 * fields as stored and setters overwrite them without checks.
 */
package com.fk189.fkcloud.model;

public class DisplayModel extends BaseModel {

    /**
     * companyID and displayName start non-empty while displayID and displayAddr start empty, so
     * only the latter two read as blank on a new instance.
     */
    private String companyID = "10000";
    private String displayID = "";
    private boolean selected = false;
    private boolean reCreate = false;

    private String displayName = "Device Name";
    private String displayAddr = "";

    /**
     * Size defaults to 256 by 256, matching DeviceModel, and the setters accept any int.
     */
    private int width = 256;
    private int height = 256;

    /**
     * Defaults to 8 and is stored as given; no range is enforced.
     */
    private int grayLevel = 8;

    /**
     * Both versions start at 0 here, whereas DeviceModel's versions start at 100.
     */
    private int resVer = 0;    //res version
    private int playVer = 0;   //player version
    private int platform = 0;

    public String getCompanyID() {
        return companyID;
    }

    public String getDisplayAddr() {
        return displayAddr;
    }

    public String getDisplayID() {
        return displayID;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getGrayLevel() {
        return grayLevel;
    }

    public int getHeight() {
        return height;
    }

    public int getPlatform() {
        return platform;
    }

    public int getPlayVer() {
        return playVer;
    }

    public boolean getReCreate() {
        return reCreate;
    }

    public int getResVer() {
        return resVer;
    }

    public boolean getSelected() {
        return selected;
    }

    public int getWidth() {
        return width;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

    public void setDisplayAddr(final String displayAddr) {
        this.displayAddr = displayAddr;
    }

    public void setDisplayID(final String displayID) {
        this.displayID = displayID;
    }

    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    public void setGrayLevel(final int grayLevel) {
        this.grayLevel = grayLevel;
    }

    public void setHeight(final int height) {
        this.height = height;
    }

    public void setPlatform(final int platform) {
        this.platform = platform;
    }

    public void setPlayVer(final int playVer) {
        this.playVer = playVer;
    }

    public void setReCreate(final boolean reCreate) {
        this.reCreate = reCreate;
    }

    public void setResVer(final int resVer) {
        this.resVer = resVer;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setWidth(final int width) {
        this.width = width;
    }
}
