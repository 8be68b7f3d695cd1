/*
 * Carries two chip lists, a per-series summary and a detailed list, plus a last-modified date
 * string, as one serializable response. Fields are filled independently through setters and read
 * back through getters. Nothing ties the two lists together or checks that they agree.
 */
package com.fk189.fkcloud.response;

import com.fk189.fkcloud.model.SysChipModel;
import com.fk189.fkcloud.model.SysChipSerialModel;

import java.io.Serializable;
import java.util.List;

/**
 * 芯片信息响应
 */

public class ChipResult implements Serializable {

    /**
     * Serialization version id that must stay fixed for previously serialized instances to keep
     * reading back.
     */
    private static final long serialVersionUID = 1816529795876119552L;

    /***
     * 芯片分类汇总列表
     */
    private List<SysChipSerialModel> sysChipSerialList = null;

    /***
     * 芯片详细列表
     */
    private List<SysChipModel> sysChipModelList = null;

    /***
     * 修改时间，记录最后一次的修改时间
     */
    private String modifyDate = "";

    /** 获得修改日期 */
    public String getModifyDate() {
        return modifyDate;
    }

    /** 获得芯片列表 */
    public List<SysChipModel> getSysChipModelList() {
        // Returns the stored list itself, so changes made by a caller show up in this response; it
        // is null if never set.
        return sysChipModelList;
    }

    /** 获得芯片分类列表 */
    public List<SysChipSerialModel> getSysChipSerialList() {
        // Null until setSysChipSerialList is called.
        return sysChipSerialList;
    }

    /** 设置修改日期 */
    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    /** 设置芯片列表 */
    public void setSysChipModelList(List<SysChipModel> sysChipModelList) {
        this.sysChipModelList = sysChipModelList;
    }

    /** 设置芯片分类列表 */
    public void setSysChipSerialList(List<SysChipSerialModel> sysChipSerialList) {
        this.sysChipSerialList = sysChipSerialList;
    }
}
