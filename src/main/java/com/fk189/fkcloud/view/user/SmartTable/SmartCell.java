/*
 * Serializable holder for one grid cell's name, integer value and selection and colouring flags;
 * the constructor sets them to empty, zero and false.
 */
package com.fk189.fkcloud.view.user.SmartTable;

import java.io.Serializable;

/**
 * 表格单元,定义单元格的值和属性
 */

public class SmartCell implements Serializable {
    public String name;
    public int value;
    public boolean selected; //当前单元格被选
    public boolean colored;     //当前单元格被着色为目标单元格

    public SmartCell() {
        name = "";
        value = 0;
        selected = false;
        colored = false;
    }
}
