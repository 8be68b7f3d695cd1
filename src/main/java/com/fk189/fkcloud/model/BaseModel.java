/*
 * Base data object that stamps creation and modification times and carries a sort order, a delete
 * flag and six spare string fields, all reached through getters and setters. The constructor
 * formats the current time once and gives that same string to both dates, so a new object starts
 * with createDate equal to modifyDate; nothing here updates modifyDate later, which is left to
 * whoever calls setModifyDate.
 */
package com.fk189.fkcloud.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 模型基类
 */
public class BaseModel implements Serializable {

    private static final long serialVersionUID = -3976554852103252057L;

    public BaseModel() {

        // The field initializers that set both dates to an empty string run before this body even
        // though they appear later in the source, so the formatted time always replaces them; the
        // pattern yields a 19-character string in the JVM's default time zone.
        String dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        createDate = dt;
        modifyDate = dt;
    }

    // 排序
    private int orderBy = 0;
    public int getOrderBy() {
        return orderBy;
    }
    public void setOrderBy(int orderBy) { this.orderBy = orderBy; }

    // 创建日期
    private String createDate = "";
    public String getCreateDate() {
        return createDate;
    }
    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    // 修改日期
    private String modifyDate = "";
    public String getModifyDate() {
        return modifyDate;
    }
    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    // 删除标记
    // false: 正常, true: 已删除
    private boolean deleteFlag = false;
    public boolean getDeleteFlag() {
        return deleteFlag;
    }
    public void setDeleteFlag(boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    // 占位字段0
    private String dummy0 = "";
    public String getDummy0() {
        return dummy0;
    }
    public void setDummy0(String dummy0) {
        this.dummy0 = dummy0;
    }

    // 占位字段1
    private String dummy1 = "";
    public String getDummy1() {
        return dummy1;
    }
    public void setDummy1(String dummy1) {
        this.dummy1 = dummy1;
    }

    // 占位字段2
    private String dummy2 = "";
    public String getDummy2() {
        return dummy2;
    }
    public void setDummy2(String dummy2) {
        this.dummy2 = dummy2;
    }

    // 占位字段3
    private String dummy3 = "";
    public String getDummy3() {
        return dummy3;
    }
    public void setDummy3(String dummy3) {
        this.dummy3 = dummy3;
    }

    // 占位字段4
    private String dummy4 = "";
    public String getDummy4() {
        return dummy4;
    }
    public void setDummy4(String dummy4) {
        this.dummy4 = dummy4;
    }

    // 占位字段5
    private String dummy5 = "";
    public String getDummy5() {
        return dummy5;
    }
    public void setDummy5(String dummy5) {
        this.dummy5 = dummy5;
    }

}
