/*
 * Carries module and board lookup data for a device firmware response. This covers module
 * factories, module models, two chip lists and a last-modified date. The two chip lists share the
 * element type SysChipModel, so only the setter used decides which one a list lands in. Each list
 * starts null and is filled only by its setter. The string fields start empty.
 */
package com.fk189.fkcloud.response;

import com.fk189.fkcloud.model.ModuleFactoryModel;
import com.fk189.fkcloud.model.ModuleModel;
import com.fk189.fkcloud.model.SysChipModel;

import java.io.Serializable;
import java.util.List;

/**
 * 设备固件信息响应
 */

public class ModuleResult implements Serializable {

    /**
     * Serialization version id; changing it breaks deserialization of stored instances.
     */
    private static final long serialVersionUID = 1816529795876119552L;

    /***
     * 模组厂商列表
     */
    private List<ModuleFactoryModel> moduleFactoryList = null;

    /***
     * 模组型号列表
     */
    private List<ModuleModel> moduleList = null;

    /***
     * 设备板卡型号列表
     */
    private List<SysChipModel> sysChipList = null;

    /***
     * 设备解码板卡型号列表
     */
    private List<SysChipModel> sysDecodeChipList = null;

    /***
     * 允许位彩字符列表
     */
    private String bitString = "";

    /***
     * 允许刷新倍数的字符串
     */
    private String refreshMultipleString = "";

    /***
     * 修改时间，记录最后一次的修改时间
     */
    private String modifyDate = "";

    /**  获得修改日期*/
    public String getModifyDate() {
        // Empty string by default, not null.
        return modifyDate;
    }

    /** 获得模组厂商列表*/
    public List<ModuleFactoryModel> getModuleFactoryList() {
        // Null until setModuleFactoryList is called.
        return moduleFactoryList;
    }

    /** 获得模组型号列表*/
    public List<ModuleModel> getModuleList() {
        // Null until setModuleList is called.
        return moduleList;
    }

    /** 获得系统卡片列表*/
    public List<SysChipModel> getSysChipList() {
        // Main board chip list, separate from the decode list though both hold SysChipModel.
        return sysChipList;
    }

    /** 获得解码卡列表*/
    public List<SysChipModel> getSysDecodeChipList() {
        // Decode board chip list; returns null if setSysDecodeChipList was never called.
        return sysDecodeChipList;
    }

    /** 设置修改日期*/
    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    /** 设置模组厂商列表*/
    public void setModuleFactoryList(List<ModuleFactoryModel> moduleFactoryList) {
        this.moduleFactoryList = moduleFactoryList;
    }

    /** 设置模组型号列表*/
    public void setModuleList(List<ModuleModel> moduleList) {
        this.moduleList = moduleList;
    }

    /** 设置系统卡片列表*/
    public void setSysChipList(List<SysChipModel> sysChipList) {
        // Passing the decode list here by mistake compiles fine because both chip setters take the
        // same type.
        this.sysChipList = sysChipList;
    }

    /** 设置解码卡列表*/
    public void setSysDecodeChipList(List<SysChipModel> sysDecodeChipList) {
        // Stores the caller's reference, so later edits to the list are visible through the
        // getter.
        this.sysDecodeChipList = sysDecodeChipList;
    }
}
