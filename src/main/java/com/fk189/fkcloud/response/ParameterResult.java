/*
 * Delivers a device's remote parameter list alongside the module model list and board chip list
 * used with it, plus a last-modified date. The three list fields have no initializer, so they
 * default to null until set. The date starts as an empty string.
 */
package com.fk189.fkcloud.response;

import com.fk189.fkcloud.model.ModuleModel;
import com.fk189.fkcloud.model.ParameterModel;
import com.fk189.fkcloud.model.SysChipModel;

import java.io.Serializable;
import java.util.List;

/**
 * 远程设备的参数信息列表响应
 */

public class ParameterResult implements Serializable {

    /**
     * Serialization version id; it must stay fixed for stored instances to keep deserializing.
     */
    private static final long serialVersionUID = 1816529795876119552L;

    /***
     * 模组型号列表
     */
    private List<ModuleModel> moduleList;

    /***
     * 设备远程参数列表
     */
    private List<ParameterModel> parameterList;

    /***
     * 设备板卡型号列表
     */
    private List<SysChipModel> sysChipModelList;

    /***
     * 修改时间，记录最后一次的修改时间
     */
    private String modifyDate = "";

    /** 获得修改日期*/
    public String getModifyDate() {
        // Empty string by default, not null.
        return modifyDate;
    }

    /** 获得模组型号列表*/
    public List<ModuleModel> getModuleList() {
        return moduleList;
    }

    /** 获得远程参数*/
    public List<ParameterModel> getParameterList() {
        // Null until setParameterList is called.
        return parameterList;
    }

    /** 获得驱动芯片列表*/
    public List<SysChipModel> getSysChipList() {
        // Reads the field sysChipModelList; bean-style tools that go by accessor names see this
        // property as sysChipList.
        return sysChipModelList;
    }

    /** 设置修改日期*/
    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }


    /** 设置模组型号列表*/
    public void setModuleList(List<ModuleModel> moduleList) {
        this.moduleList = moduleList;
    }

    /** 设置远程参数*/
    public void setParameterList(List<ParameterModel> parameterList) {
        // Stores the caller's list reference, not a copy.
        this.parameterList = parameterList;
    }

    /** 设置驱动芯片列表*/
    public void setSysChipList(List<SysChipModel>  sysChipModelList) {
        // Writes sysChipModelList, the same field the getSysChipList getter reads back.
        this.sysChipModelList = sysChipModelList;
    }
}
