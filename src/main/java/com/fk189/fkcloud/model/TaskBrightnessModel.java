/*
 * Holds a device brightness plan. A mode flag picks either one menu brightness or a daily schedule
 * of four slots, and each slot has its own enable flag, start time and brightness. All brightness
 * values default to 100, all slots start disabled with start time 0, and the model keeps no order
 * between slot start times. The fields are plain data with matching getters and setters, and
 * nothing here checks their ranges.
 */
package com.fk189.fkcloud.model;

public class TaskBrightnessModel extends TaskScheduleModel {
    /**
     * Java serialization checks this value when reading a stream, so changing it makes earlier
     * stored streams of this class fail to load.
     */
    private static final long serialVersionUID = 4004333622282700064L;

    // 亮度控制：true-全天时控，false-悬挂菜单控制
    private boolean lightSelectMode = false;

    // 悬挂菜单控制的亮度
    private byte lightMenuValue = 100;

    // 时控
    // -------- 1 -------- //
    // 时段1-使能
    private boolean lightSelect1 = false;

    // 时段1-开始时间值
    private int lightTimeValue1 = 0;

    // 时段1-亮度值
    private byte lightValue1 = 100;

    // -------- 2 -------- //
    // 时段2-使能
    private boolean lightSelect2 = false;

    // 时段2-开始时间值
    private int lightTimeValue2 = 0;

    // 时段2亮度值
    private byte lightValue2 = 100;

    // -------- 3 -------- //
    // 时段3-使能
    private boolean lightSelect3 = false;

    // 时段3-开始时间值
    private int lightTimeValue3 = 0;

    // 时段3-亮度值
    private byte lightValue3 = 100;

    // -------- 4 -------- //
    // 时段4-使能
    private boolean lightSelect4 = false;

    // 时段4-开始时间值
    private int lightTimeValue4 = 0;

    // 时段4-亮度值
    private byte lightValue4 = 100;

    /**
     * A Java byte holds -128 to 127, so the default of 100 fits.
     */
    public byte getLightMenuValue() {
        return lightMenuValue;
    }

    /**
     * Each slot is read through its own numbered getter, not an array, so adding a fifth slot
     * means adding three new fields and six new accessors.
     */
    public boolean getLightSelect1() {
        return lightSelect1;
    }

    public boolean getLightSelect2() {
        return lightSelect2;
    }

    public boolean getLightSelect3() {
        return lightSelect3;
    }

    public boolean getLightSelect4() {
        return lightSelect4;
    }

    public boolean getLightSelectMode() {
        return lightSelectMode;
    }

    /**
     * The start time is a bare int with no unit or range set here; every slot starts at 0.
     */
    public int getLightTimeValue1() {
        return lightTimeValue1;
    }

    public int getLightTimeValue2() {
        return lightTimeValue2;
    }

    public int getLightTimeValue3() {
        return lightTimeValue3;
    }

    public int getLightTimeValue4() {
        return lightTimeValue4;
    }

    /**
     * Brightness values are signed bytes. A level above 127 reads back as a negative number; for
     * example (byte) 200 is -56.
     */
    public byte getLightValue1() {
        return lightValue1;
    }

    public byte getLightValue2() {
        return lightValue2;
    }

    public byte getLightValue3() {
        return lightValue3;
    }

    public byte getLightValue4() {
        return lightValue4;
    }

    /**
     * Stores the byte as given; the caller must keep it within 0 to 127 if it should read back
     * unchanged.
     */
    public void setLightMenuValue(byte lightMenuValue) {
        this.lightMenuValue = lightMenuValue;
    }

    public void setLightSelect1(boolean lightSelect1) {
        this.lightSelect1 = lightSelect1;
    }

    public void setLightSelect2(boolean lightSelect2) {
        this.lightSelect2 = lightSelect2;
    }

    public void setLightSelect3(boolean lightSelect3) {
        this.lightSelect3 = lightSelect3;
    }

    public void setLightSelect4(boolean lightSelect4) {
        this.lightSelect4 = lightSelect4;
    }

    /**
     * Only flips the mode. It does not clear the slot settings or the menu value, so both sets of
     * values survive a switch back and forth.
     */
    public void setLightSelectMode(boolean lightSelectMode) {
        this.lightSelectMode = lightSelectMode;
    }

    public void setLightTimeValue1(int lightTimeValue1) {
        this.lightTimeValue1 = lightTimeValue1;
    }

    public void setLightTimeValue2(int lightTimeValue2) {
        this.lightTimeValue2 = lightTimeValue2;
    }

    public void setLightTimeValue3(int lightTimeValue3) {
        this.lightTimeValue3 = lightTimeValue3;
    }

    public void setLightTimeValue4(int lightTimeValue4) {
        this.lightTimeValue4 = lightTimeValue4;
    }

    /**
     * Stores the byte with no check. Casting a larger int to byte before the call wraps it; for
     * example 300 becomes 44.
     */
    public void setLightValue1(byte lightValue1) {
        this.lightValue1 = lightValue1;
    }

    public void setLightValue2(byte lightValue2) {
        this.lightValue2 = lightValue2;
    }

    public void setLightValue3(byte lightValue3) {
        this.lightValue3 = lightValue3;
    }

    public void setLightValue4(byte lightValue4) {
        this.lightValue4 = lightValue4;
    }
}
