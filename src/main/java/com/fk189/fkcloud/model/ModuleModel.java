/*
 * Holds one module record as a plain mutable bean extending BaseModel: identity and ownership
 * strings, unit dimensions, scan settings, driver-IC and decode-IC parameter strings, an order
 * number and three flags. The constructor gives every field a default, and each accessor reads or
 * writes exactly one field. Nothing is checked or derived here, and the calls need no particular
 * order. String fields start as non-null values, so getters return non-null until a setter is
 * passed null.
 */
package com.fk189.fkcloud.model;

/**
 * 该条目对应于单元板表
 */
public class ModuleModel extends BaseModel {
    /**
     * Fixes the serialization version. Serialized instances stay compatible while this value is
     * unchanged; changing it makes earlier serialized forms fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -6344545035709759383L;

    private String moduleID;            //单元板ID
    private String factoryID;           //自定义工厂类别ID
    private String moduleName;          //单元板名称
    /**
     * Stored as a byte, so callers holding an int must cast it, and values outside -128..127 wrap;
     * for example, (byte) 200 becomes -56.
     */
    private byte colorType;              //颜色类型
    private String userID;              //参见UserModel
    private String createUserID;        //创建者用户ID
    private String modifyUserID;        //修改者用户ID
    private String groupID;             //参见GroupModel

    private int unitWidth;              //单元宽度
    private int unitHeight;             //单元高度
    private int scanType;               //扫描类型
    private int scanHeight;             //扫描高度

    private int iCTypeID;               //驱动IC
    private String scanParams;          //参见VariantParamModel
    private String scanData;             //扫描数据
    private String iCParams;            //参见VariantParamModel
    private String iCExtendParams;      //参见VariantParamModel
    private String iCCmdParams;         //参见VariantParamModel
    private String perforParams;        //参见VariantParamModel

    private int decodeIcType;           //解码IC类型
    private String decodeIcParams;      //参见VariantParamModel
    private String decodeIcExtendParams;  //参见VariantParamModel
    private String decodeIcCmdParams;    //参见VariantParamModel

    private int orderNo;                 //排序编号
    private boolean canDeleteFlag;      //允许被删除标志
    private boolean sysFlag;            //系统标志
    private boolean tempFlag;           //临时标志

    public ModuleModel(){
        // Every new instance starts with these same moduleID and factoryID strings, so two
        // instances whose IDs were never set are equal on both.
        moduleID = "100001";
        factoryID = "100002" ;
        moduleName = "" ;
        colorType = 1 ;
        userID = "" ;
        createUserID = "" ;
        modifyUserID = "" ;
        groupID = "" ;

        // The default unit size is 32 wide by 16 high, while scanType, scanHeight and both IC type
        // codes start at 0.
        unitWidth = 32 ;
        unitHeight = 16 ;
        scanType = 0 ;
        scanHeight = 0 ;

        iCTypeID = 0 ;
        scanParams = "" ;
        scanData = "" ;
        iCParams = "" ;
        iCExtendParams = "" ;
        iCCmdParams = "" ;
        perforParams = "" ;

        decodeIcType = 0;
        decodeIcParams = "" ;
        decodeIcExtendParams = "" ;
        decodeIcCmdParams = "";

        orderNo = 0 ;
        // A fresh instance is marked both deletable and system, and tempFlag starts false.
        canDeleteFlag = true ;
        sysFlag = true ;
        tempFlag = false ;
    }

    public boolean getCanDeleteFlag() {
        return canDeleteFlag;
    }

    public byte getColorType() {
        return colorType;
    }

    public String getCreateUserID() {
        return createUserID;
    }

    public String getDecodeIcCmdParams() {
        return decodeIcCmdParams;
    }

    public String getDecodeIcExtendParams() {
        return decodeIcExtendParams;
    }

    public String getDecodeIcParams() {
        return decodeIcParams;
    }

    public int getDecodeIcType() {
        return decodeIcType;
    }

    public String getFactoryID() {
        return factoryID;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getICCmdParams() {
        return iCCmdParams;
    }

    public String getICExtendParams() {
        return iCExtendParams;
    }

    public int getICTypeID() {
        return iCTypeID;
    }

    public String getModifyUserID() {
        return modifyUserID;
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

    /**
     * Returns the same field as isSysFlag, so the two accessors always agree.
     */
    public boolean getSysFlag() {
        return sysFlag;
    }

    public boolean getTempFlag() {
        return tempFlag;
    }

    public int getUnitHeight() {
        return unitHeight;
    }

    public int getUnitWidth() {
        return unitWidth;
    }

    public String getUserID() {
        return userID;
    }

    /**
     * Reads iCParams; the matching setter is spelled setICParams, with a capital I.
     */
    public String getiCParams() {
        return iCParams;
    }

    public boolean isSysFlag(){
        return sysFlag ;
    }

    public void setCanDeleteFlag(boolean canDeleteFlag) {
        this.canDeleteFlag = canDeleteFlag;
    }

    /**
     * Takes a byte, unlike the int-typed numeric setters, so an int argument needs an explicit
     * cast.
     */
    public void setColorType(byte colorType) {
        this.colorType = colorType;
    }

    public void setCreateUserID(String createUserID) {
        this.createUserID = createUserID;
    }

    public void setDecodeIcCmdParams(String decodeIcCmdParams) {
        this.decodeIcCmdParams = decodeIcCmdParams;
    }

    public void setDecodeIcExtendParams(String decodeIcExtendParams) {
        this.decodeIcExtendParams = decodeIcExtendParams;
    }

    public void setDecodeIcParams(String decodeIcParams) {
        this.decodeIcParams = decodeIcParams;
    }

    public void setDecodeIcType(int decodeIcType) {
        this.decodeIcType = decodeIcType;
    }

    public void setFactoryID(String factoryID) {
        this.factoryID = factoryID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public void setICCmdParams(String iCCmdParams) {
        this.iCCmdParams = iCCmdParams;
    }

    public void setICExtendParams(String iCExtendParams) {
        this.iCExtendParams = iCExtendParams;
    }

    public void setICParams(String iCParams) {
        this.iCParams = iCParams;
    }

    public void setModifyUserID(String modifyUserID) {
        this.modifyUserID = modifyUserID;
    }

    /**
     * Replaces the default ID set in the constructor without any format or uniqueness check.
     */
    public void setModuleID(String moduleID) {
        this.moduleID = moduleID;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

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

    public void setSysFlag(boolean sysFlag) {
        this.sysFlag = sysFlag;
    }

    public void setTempFlag(boolean tempFlag) {
        this.tempFlag = tempFlag;
    }

    public void setUnitHeight(int unitHeight) {
        this.unitHeight = unitHeight;
    }

    public void setUnitWidth(int unitWidth) {
        this.unitWidth = unitWidth;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * Writes iCTypeID; the matching getter is spelled getICTypeID.
     */
    public void setiCTypeID(int iCTypeID) {
        this.iCTypeID = iCTypeID;
    }
}
