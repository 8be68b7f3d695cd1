/*
 * Describes one chip option: a name, a value and an order number, plus three configuration
 * strings, with no logic beyond getters and setters.
 */
package com.fk189.fkcloud.model;

public class SysChipModel extends BaseModel {

    /**
     * regConfig, extendConfig and cmdParams have no initializer, so they are null on a new
     * instance while name is empty. Callers must null-check these three getters.
     */
    private String regConfig;
    private String extendConfig;
    private String cmdParams;
    private int value = 0;
    private String name = "";
    private int orderNo = 0;
    /**
     * Empty constructor; all defaults come from the field initializers.
     */
    public SysChipModel() { }

    public String getCmdParams() {
        return cmdParams;
    }

    public String getExtendConfig() {
        return extendConfig;
    }

    public String getName() {
        return name;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public String getRegConfig() {
        return regConfig;
    }

    public int getValue() {
        return value;
    }

    public void setCmdParams(String cmdParams) {
        this.cmdParams = cmdParams;
    }

    public void setExtendConfig(String extendConfig) {
        this.extendConfig = extendConfig;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public void setRegConfig(String regConfig) {
        this.regConfig = regConfig;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
