/*
 * Extends the task record with a scan configuration: scan, chip, hub and color types, a width and
 * height, a draw offset, a command with two parameters, a program id, a scan height, a decode chip
 * type, and two text fields. The constructor is empty, so after the base constructor runs each
 * added number is zero and both strings are null until set. No setter validates its value, so any
 * range checks belong to the code that reads these fields.
 */
package com.fk189.fkcloud.model;

public class TaskSmartScanModel extends TaskScheduleModel {
    /**
     * Serialization version stamp; changing it breaks loading of data written with the old value.
     */
    private static final long serialVersionUID = 4542814579034133795L;

    private int scanType;

    public int getScanType() {
        return scanType;
    }

    public void setScanType(int value) {
        scanType = value;
    }

    private int icType;

    public int getIcType() {
        return icType;
    }

    public void setIcType(int value) {
        icType = value;
    }

    private int hubType;

    public int getHubType() {
        return hubType;
    }

    public void setHubType(int value) {
        hubType = value;
    }

    private int colorType;

    public int getColorType() {
        return colorType;
    }

    public void setColorType(int value) {
        colorType = value;
    }

    private int width;

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    private int height;

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }

    private int drawOffset;

    public int getDrawOffset() {
        return drawOffset;
    }

    public void setDrawOffset(int value) {
        drawOffset = value;
    }

    /**
     * The command and its two parameters are stored independently, so whatever reads them must
     * interpret the parameters according to the command value.
     */
    private int scanCmd;

    public int getScanCmd() {
        return scanCmd;
    }

    public void setScanCmd(int value) {
        scanCmd = value;
    }

    private int cmdParam1;

    public int getCmdParam1() {
        return cmdParam1;
    }

    public void setCmdParam1(int value) {
        cmdParam1 = value;
    }

    private int cmdParam2;

    public int getCmdParam2() {
        return cmdParam2;
    }

    public void setCmdParam2(int value) {
        cmdParam2 = value;
    }

    /**
     * The only long field here, so it can hold values above Integer.MAX_VALUE (2147483647), which
     * the int fields cannot.
     */
    private long programId;

    public long getProgramId() {
        return programId;
    }

    public void setProgramId(long value) {
        programId = value;
    }

    private int scanHeight;

    public int getScanHeight() {
        return scanHeight;
    }

    public void setScanHeight(int value) {
        scanHeight = value;
    }

    private int decodeIcType;

    public int getDecodeIcType() {
        return decodeIcType;
    }

    public void setDecodeIcType(int value) {
        decodeIcType = value;
    }

    /**
     * Both string fields start null because the constructor leaves them unset, unlike the base
     * class strings.
     */
    private String scanParams;

    public String getScanParams() {
        return scanParams;
    }

    public void setScanParams(String value) {
        scanParams = value;
    }

    private String fpgaFile;

    public String getFpgaFile() {
        return fpgaFile;
    }

    public void setFpgaFile(String value) {
        fpgaFile = value;
    }

    public TaskSmartScanModel() {

    }

} // class TaskSmartScanModel
