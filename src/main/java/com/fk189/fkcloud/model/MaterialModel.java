/*
 * Describes one uploaded media item, extending BaseModel. It records who owns the item, file facts
 * such as size, dimensions, suffix and path, video and audio encoding details, two separate review
 * records, and flags for publishing, renting, syncing and selection. Every field has a plain
 * setter and at least one getter. Nothing is derived or cross-checked, so related fields such as
 * videoTime and videoDuration must be kept consistent by callers. Strings start empty and numbers
 * start at zero, except type and actStatus, which start at 1.
 */
package com.fk189.fkcloud.model;

public class MaterialModel extends BaseModel {
	/**
	 * Serialized forms stay compatible only while this value is left unchanged.
	 */
	private static final long serialVersionUID = 1798687308970987849L;

	private String materialID = "";

    /**
     * userID, organizationNo, userName and openID are set separately. None is looked up from
     * another inside this class.
     */
    private String userID = "";

    private String organizationNo = "";

    private String name = "";

    /**
     * The type is a short, so setType needs a short argument. An int expression must be cast, for
     * example setType((short) 2), because Java does not narrow int to short in method calls.
     */
    private short type = 1;

    /**
     * size is an int, so it tops out at 2,147,483,647. videoDuration, by contrast, is a long.
     */
    private int size = 0;

    /**
     * Width, height and fps start at zero and accept any int, including negative numbers.
     */
    private int width = 0;

    private int height = 0;

    private String suffix = "";

    private String path = "";

    private int fps = 0;

    /**
     * The duration is held twice, once as text in videoTime and once as a long in videoDuration.
     * Each setter updates only its own field.
     */
    private String videoTime = "";

    private long videoDuration = 0;

    /**
     * The codec, format, bitrate and sample-rate fields are stored as given, with no check that
     * they match each other or the suffix.
     */
    private String videoCode = "";

    private String videoFormat = "";

    private int videoKbps = 0;

    private String audioCode = "";

    private int audioKbps = 0;

    private int audioHz = 0;

    /**
     * There are two independent review records: the check fields and the fkCheck fields. Setting
     * one flag does not touch the other record or either date, and each date is free-form text.
     */
    private String checkUserID = "";

    private String checkDate = "";

    private boolean checkFlag = false;

    private String fkCheckUserID = "";

    private String fkCheckDate = "";

    private boolean fkCheckFlag = false;

    /**
     * actStatus starts at 1, and setActStatus accepts any int.
     */
    private int actStatus = 1;

    private String userName = "";

    private String openID = "";

    /**
     * pubFlag and rentFlag are independent booleans. Setting one never changes the other.
     */
    private boolean pubFlag = false;

    private boolean rentFlag = false;

    /**
     * syncStatus is an int and syncFlag is a boolean. Both are stored separately and never updated
     * from each other.
     */
    private int syncStatus = 0;

    private boolean syncFlag = false;

    /**
     * The selection flag starts false. It has both getSelected and isSelected accessors, which
     * return the same value.
     */
    private boolean selected = false;

    public int getActStatus() {
        return actStatus;
    }

    public String getAudioCode() {
        return audioCode;
    }

    public int getAudioHz() {
        return audioHz;
    }

    public int getAudioKbps() {
        return audioKbps;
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

    public String getFkCheckDate() {
        return fkCheckDate;
    }

    public boolean getFkCheckFlag() {
        return fkCheckFlag;
    }

    public String getFkCheckUserID() {
        return fkCheckUserID;
    }

    public int getFps() {
        return fps;
    }

    public int getHeight() {
        return height;
    }

    public String getMaterialID() {
        return materialID;
    }

    public String getName() {
        return name;
    }

    public String getOpenID() {
        return openID;
    }

    public String getOrganizationNo() {
        return organizationNo;
    }

    public String getPath() {
        return path;
    }

    public boolean getPubFlag() {
        return pubFlag;
    }

    public boolean getRentFlag() {
        return rentFlag;
    }

    public boolean getSelected() {
        return selected;
    }

    public int getSize() {
        return size;
    }

    public String getSuffix() {
        return suffix;
    }

    public boolean getSyncFlag() {
        return syncFlag;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    public short getType() {
        return type;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getVideoCode() {
        return videoCode;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public String getVideoFormat() {
        return videoFormat;
    }

    public int getVideoKbps() {
        return videoKbps;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Each boolean field also has an is-form accessor that returns the same field as its get-form.
     * JavaBeans introspection prefers the is-form for booleans, and both give the same value, so
     * either access path agrees.
     */
    public boolean isCheckFlag() {
        return checkFlag;
    }

    public boolean isFkCheckFlag() {
        return fkCheckFlag;
    }

    public boolean isPubFlag() {
        return pubFlag;
    }

    public boolean isRentFlag() {
        return rentFlag;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isSyncFlag() {
        return syncFlag;
    }

    public void setActStatus(int actStatus) {
        this.actStatus = actStatus;
    }

    public void setAudioCode(String audioCode) {
        this.audioCode = audioCode;
    }

    public void setAudioHz(int audioHz) {
        this.audioHz = audioHz;
    }

    public void setAudioKbps(int audioKbps) {
        this.audioKbps = audioKbps;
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

    public void setFkCheckDate(String fkCheckDate) {
        this.fkCheckDate = fkCheckDate;
    }

    public void setFkCheckFlag(boolean fkCheckFlag) {
        this.fkCheckFlag = fkCheckFlag;
    }

    public void setFkCheckUserID(String fkCheckUserID) {
        this.fkCheckUserID = fkCheckUserID;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMaterialID(String materialID) {
        this.materialID = materialID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpenID(String openID) {
        this.openID = openID;
    }

    public void setOrganizationNo(String organizationNo) {
        this.organizationNo = organizationNo;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPubFlag(boolean pubFlag) {
        this.pubFlag = pubFlag;
    }

    public void setRentFlag(boolean rentFlag) {
        this.rentFlag = rentFlag;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setSyncFlag(boolean syncFlag) {
        this.syncFlag = syncFlag;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    public void setType(short type) {
        this.type = type;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVideoCode(String videoCode) {
        this.videoCode = videoCode;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setVideoFormat(String videoFormat) {
        this.videoFormat = videoFormat;
    }

    public void setVideoKbps(int videoKbps) {
        this.videoKbps = videoKbps;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
