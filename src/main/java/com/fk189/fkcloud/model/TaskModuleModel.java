/*
 * Describes a display unit for a task: its ids and name, color type, unit size, scan method and
 * height, IC driver type, four hardware parameter strings, a perforation setting and a sort
 * number. Every field starts with a value, so no getter returns null on a new instance. The class
 * only stores values; no setter checks a range or keeps the fields consistent with each other.
 */
package com.fk189.fkcloud.model;

public class TaskModuleModel extends TaskScheduleModel {
    private static final long serialVersionUID = 4848806114072484891L;

    // 展示单元ID
    private String moduleID = "100001";

    // 展示单元厂家ID
    private String factoryID = "100001";

    // 唯一名称
    private String moduleName = "";

    // 单元颜色
    private byte colorType = 4;

    // 单元宽
    private int unitWidth = 32;

    // 单元高
    private int unitHeight = 16;

    // 扫描方式
    private int scanType = 0;

    // 展示单元最大高度
    private int scanHeight = 0;

    // IC驱动类型 - 硬件参数
    private int iCTypeID = 0;

    // 扫描参数 - 硬件参数
    private String scanParams = "";

    // 扫描数据 - 硬件参数
    private String scanData = "";

    // IC参数 - 硬件参数
    private String iCParams = "";

    // IC扩展参数 - 硬件参数
    private String iCExtendParams = "";

    // IC指令参数 - 硬件参数
    private String iCCmdParams = "";

    // 穿孔类型
    private String perforParams = "";

    // 排序列号
    private int orderNo = 0;

    /**
     * A byte; the default is 4, and any byte is accepted.
     */
    public byte getColorType() {
        return colorType;
    }

    public String getFactoryID() {
        return factoryID;
    }

    public String getModuleID() {
        return moduleID;
    }

    public String getModuleName() {
        return moduleName;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public String getPerforParams() {
        return perforParams;
    }

    public String getScanData() {
        return scanData;
    }

    public int getScanHeight() {
        return scanHeight;
    }

    public String getScanParams() {
        return scanParams;
    }

    public int getScanType() {
        return scanType;
    }

    public int getUnitHeight() {
        return unitHeight;
    }

    /**
     * The default unit is 32 wide and 16 high, and the two values are set apart from each other.
     */
    public int getUnitWidth() {
        return unitWidth;
    }

    /**
     * The lowercase i after get matters for JavaBeans lookup: the property is found as
     * "iCCmdParams", matching the field. Renaming the method to getICCmdParams would make the
     * property "ICCmdParams" and break anything bound by name. The same applies to all four iC
     * accessor pairs.
     */
    public String getiCCmdParams() {
        return iCCmdParams;
    }

    public String getiCExtendParams() {
        return iCExtendParams;
    }

    public String getiCParams() {
        return iCParams;
    }

    /**
     * Starts at 0, like scanType and scanHeight.
     */
    public int getiCTypeID() {
        return iCTypeID;
    }

    public void setColorType(byte colorType) {
        this.colorType = colorType;
    }

    public void setFactoryID(String factoryID) {
        this.factoryID = factoryID;
    }

    public void setModuleID(String moduleID) {
        this.moduleID = moduleID;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * Holds the sort position; nothing here checks it against other instances for duplicates.
     */
    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public void setPerforParams(String perforParams) {
        this.perforParams = perforParams;
    }

    public void setScanData(String scanData) {
        this.scanData = scanData;
    }

    public void setScanHeight(int scanHeight) {
        this.scanHeight = scanHeight;
    }

    public void setScanParams(String scanParams) {
        this.scanParams = scanParams;
    }

    public void setScanType(int scanType) {
        this.scanType = scanType;
    }

    public void setUnitHeight(int unitHeight) {
        this.unitHeight = unitHeight;
    }

    public void setUnitWidth(int unitWidth) {
        this.unitWidth = unitWidth;
    }

    public void setiCCmdParams(String iCCmdParams) {
        this.iCCmdParams = iCCmdParams;
    }

    public void setiCExtendParams(String iCExtendParams) {
        this.iCExtendParams = iCExtendParams;
    }

    public void setiCParams(String iCParams) {
        this.iCParams = iCParams;
    }

    public void setiCTypeID(int iCTypeID) {
        this.iCTypeID = iCTypeID;
    }
}
