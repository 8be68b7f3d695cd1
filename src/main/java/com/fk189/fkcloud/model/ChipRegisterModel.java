/*
 * Serializable record of one chip register: a name, an address, separate red, green and blue
 * register values and an index, each with a getter and setter and no validation.
 */
package com.fk189.fkcloud.model;

import java.io.Serializable;

/**
 * IC寄存器信息
 */
public class ChipRegisterModel implements Serializable {

    // 名称
    private String name = "";
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // 地址
    private int addr = 0x00;
    public int getAddr() {
        return addr;
    }

    public void setAddr(int addr) {
        this.addr = addr;
    }

    // 红色值
    private int redReg = 0x00;
    public int getRedReg() {
        return redReg;
    }

    public void setRedReg(int redReg) {
        this.redReg = redReg;
    }

    // 绿色值
    private int greenReg = 0x00;
    public int getGreenReg() {
        return greenReg;
    }

    public void setGreenReg(int greenReg) {
        this.greenReg = greenReg;
    }

    // 蓝色值
    private int blueReg = 0x00;
    public int getBlueReg() {
        return blueReg;
    }

    public void setBlueReg(int blueReg) {
        this.blueReg = blueReg;
    }

    // 索引
    private int index = -1;
    /**
     * index starts at -1 while every other number starts at 0x00, so a freshly built record never
     * reports index 0 until one is set.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
