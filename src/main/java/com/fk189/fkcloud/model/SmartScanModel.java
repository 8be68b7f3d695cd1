/*
 * Holds one scan configuration as plain fields: width and height, scan height, colour, hub and IC
 * types, a scan command with two parameters, an FPGA file name, a program ID, a row offset and a
 * parameter array. Only setParams does more than assign: it copies the given array, while
 * getParams hands back the stored array itself, so changes made through the returned array alter
 * this model.
 */
package com.fk189.fkcloud.model;

import java.io.Serializable;

public class SmartScanModel implements Serializable {

    private int cmdParam1;
    private int cmdParam2;
    private int colorType;
    /**
     * Null until setFpgaFile is called.
     */
    private String fpgaFile;
    private int height;
    private int hubType;
    private int icType;
    /**
     * Null until setParams is called, so getParams returns null on a fresh instance.
     */
    private int[] params;
    private int programId;
    private int scanCmd;
    private int scanHeight;
    private int scanType;
    private int width;
    private int drawOffset = 0;  //行偏移

    public SmartScanModel() {

    }


    public int getCmdParam1() {
        return cmdParam1;
    }

    public int getCmdParam2() {
        return cmdParam2;
    }

    public int getColorType() {
        return colorType;
    }

    public int getDrawOffset() {
        return drawOffset;
    }

    public String getFpgaFile() {
        return fpgaFile;
    }

    public int getHeight() {
        return height;
    }

    public int getHubType() {
        return hubType;
    }

    public int getIcType() {
        return icType;
    }

    public int[] getParams() {
        return params;
    }

    public int getProgramId() {
        return programId;
    }

    public int getScanCmd() {
        return scanCmd;
    }

    public int getScanHeight() {
        return scanHeight;
    }

    public int getScanType() {
        return scanType;
    }

    public int getWidth() {
        return width;
    }

    public void setCmdParam1(int cmdParam1) {
        this.cmdParam1 = cmdParam1;
    }

    public void setCmdParam2(int cmdParam2) {
        this.cmdParam2 = cmdParam2;
    }

    public void setColorType(int colorType) {
        this.colorType = colorType;
    }

    public void setDrawOffset(int drawOffset) {
        this.drawOffset = drawOffset;
    }

    public void setFpgaFile(String fpgaFile) {
        this.fpgaFile = fpgaFile;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHubType(int hubType) {
        this.hubType = hubType;
    }

    public void setIcType(int icType) {
        this.icType = icType;
    }

    /**
     * Copies element by element, so later changes to the caller's array do not reach this model.
     * For example, passing {3, 5} and then setting the caller's first element to 9 leaves
     * params[0] at 3. A null argument throws NullPointerException at params.length.
     */
    public void setParams(int[] params) {
        this.params = new int[params.length];
        for (int i = 0; i < params.length; ++i) {
            this.params[i] = params[i];
        }
    }

    public void setProgramId(int programId) {
        this.programId = programId;
    }

    public void setScanCmd(int scanCmd) {
        this.scanCmd = scanCmd;
    }

    public void setScanHeight(int scanHeight) {
        this.scanHeight = scanHeight;
    }

    public void setScanType(int scanType) {
        this.scanType = scanType;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
