/*
 * Holds a factory's id, name and order number; only the name has a setter, so a new object keeps
 * id empty and orderNo at 0.
 */
package com.fk189.fkcloud.model;

/**
 * 模组厂家. orderNo picks the localized name resource settings_parameter_module_factory_itemN.
 */
public class ModuleFactoryModel extends BaseModel {
    private static final long serialVersionUID = 8390255406186101458L;

    private String id = "";
    private String name = "";
    private int orderNo = 0;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public void setName(String name) {
        this.name = name;
    }
}
