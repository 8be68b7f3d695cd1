/*
 * Data object for one control-card chip type: an int value, a name, three configuration strings
 * and an order number, plus the dates and flags inherited from BaseModel.
 */
package com.fk189.fkcloud.model;

/**
 * 芯片类型: 用于控制卡 Chip
 */
public class ChipModel extends BaseModel {

    public ChipModel() {

    }

    // 枚举值
    private int value = 0;
    public int getValue() {
        return value;
    }
    public void setValue(int value) {
        this.value = value;
    }

    // 名称
    private String name = "";
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    // 扩充配置
    private String extendConfig;
    /**
     * extendConfig, regConfig and cmdParams have no initializer and start as null, unlike name
     * which starts empty, so readers must allow null.
     */
    public String getExtendConfig() {
        return extendConfig;
    }
    public void setExtendConfig(String extendConfig) {
        this.extendConfig = extendConfig;
    }

    // 寄存器配置
    private String regConfig;
    public String getRegConfig() {
        return regConfig;
    }
    public void setRegConfig(String regConfig) {
        this.regConfig = regConfig;
    }

    // 命令参数
    private String cmdParams;
    public String getCmdParams() {
        return cmdParams;
    }
    public void setCmdParams(String cmdParams) {
        this.cmdParams = cmdParams;
    }

    // 顺序码
    private int orderNo = 0;
    /**
     * orderNo is a separate field from the inherited orderBy; setting one leaves the other
     * unchanged.
     */
    public int getOrderNo() {
        return orderNo;
    }
    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }
}
