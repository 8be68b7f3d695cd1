/*
 * Holds a power on/off schedule on top of TaskScheduleModel in two forms: a single on/off status
 * for the two-switch mode, and four time slots, each with its own enable flag and on and off
 * times, for the multi-period mode. powerSelectMode says which form applies, and powerTimeSelect
 * is the master switch for timed power. Nothing here enforces how the flags relate, so a reader
 * must check them before using the slot times.
 */
package com.fk189.fkcloud.model;

/**
 * 电源管理任务的设置内容
 */
public class TaskPowerModel extends TaskScheduleModel {
    private static final long serialVersionUID = 9016607448345034756L;

    // 定时模式: true-多时间段模式 false-二开关模式
    private boolean powerSelectMode = false;

    // 电源状态: true-开 false-关(二开关使用)
    private boolean powerStatus = true;
    // 定时开关机总开关
    private boolean powerTimeSelect = false;

    //时间开关机 1
    private boolean powerTimeSelect1 = false;
    /**
     * Paired with powerTimeOff1 below; both start at 0, so a slot enabled without setting them has
     * identical on and off values.
     */
    private int powerTimeOn1 = 0;
    private int powerTimeOff1 = 0;

    //时间开关机 2
    private boolean powerTimeSelect2 = false;
    /**
     * Slot 2's on and off times, which start at 0 like those of every other slot.
     */
    private int powerTimeOn2 = 0;
    private int powerTimeOff2 = 0;

    //时间开关机 3
    private boolean powerTimeSelect3 = false;
    /**
     * Slot 3's on and off times; they are kept whatever the value of powerTimeSelect3.
     */
    private int powerTimeOn3 = 0;
    private int powerTimeOff3 = 0;

    //时间开关机 4
    private boolean powerTimeSelect4 = false;
    /**
     * Slot 4's on and off times, the last of the fixed four; there is no list, so adding a slot
     * means adding fields and accessors.
     */
    private int powerTimeOn4 = 0;
    private int powerTimeOff4 = 0;

    /**
     * Per the field note, true selects the four-slot mode and false the two-switch mode; defaults
     * to false.
     */
    public boolean getPowerSelectMode() {
        return powerSelectMode;
    }

    /**
     * Starts true, meaning on; per the field note only the two-switch mode uses it.
     */
    public boolean getPowerStatus() {
        return powerStatus;
    }

    public int getPowerTimeOff1() {
        return powerTimeOff1;
    }

    public int getPowerTimeOff2() {
        return powerTimeOff2;
    }

    public int getPowerTimeOff3() {
        return powerTimeOff3;
    }

    public int getPowerTimeOff4() {
        return powerTimeOff4;
    }

    public int getPowerTimeOn1() {
        return powerTimeOn1;
    }

    public int getPowerTimeOn2() {
        return powerTimeOn2;
    }

    public int getPowerTimeOn3() {
        return powerTimeOn3;
    }

    public int getPowerTimeOn4() {
        return powerTimeOn4;
    }

    /**
     * The master switch, false by default; the per-slot flags keep their own values regardless of
     * it.
     */
    public boolean getPowerTimeSelect() {
        return powerTimeSelect;
    }

    public boolean getPowerTimeSelect1() {
        return powerTimeSelect1;
    }

    public boolean getPowerTimeSelect2() {
        return powerTimeSelect2;
    }

    public boolean getPowerTimeSelect3() {
        return powerTimeSelect3;
    }

    public boolean getPowerTimeSelect4() {
        return powerTimeSelect4;
    }

    /**
     * Switching modes leaves both powerStatus and the slot settings untouched, so values from the
     * other mode remain stored.
     */
    public void setPowerSelectMode(boolean powerSelectMode) {
        this.powerSelectMode = powerSelectMode;
    }

    public void setPowerStatus(boolean powerStatus) {
        this.powerStatus = powerStatus;
    }

    public void setPowerTimeOff1(int powerTimeOff1) {
        this.powerTimeOff1 = powerTimeOff1;
    }

    public void setPowerTimeOff2(int powerTimeOff2) {
        this.powerTimeOff2 = powerTimeOff2;
    }

    public void setPowerTimeOff3(int powerTimeOff3) {
        this.powerTimeOff3 = powerTimeOff3;
    }

    public void setPowerTimeOff4(int powerTimeOff4) {
        this.powerTimeOff4 = powerTimeOff4;
    }

    public void setPowerTimeOn1(int powerTimeOn1) {
        this.powerTimeOn1 = powerTimeOn1;
    }

    public void setPowerTimeOn2(int powerTimeOn2) {
        this.powerTimeOn2 = powerTimeOn2;
    }

    public void setPowerTimeOn3(int powerTimeOn3) {
        this.powerTimeOn3 = powerTimeOn3;
    }

    public void setPowerTimeOn4(int powerTimeOn4) {
        this.powerTimeOn4 = powerTimeOn4;
    }

    public void setPowerTimeSelect(boolean powerTimeSelect) {
        this.powerTimeSelect = powerTimeSelect;
    }

    public void setPowerTimeSelect1(boolean powerTimeSelect1) {
        this.powerTimeSelect1 = powerTimeSelect1;
    }

    public void setPowerTimeSelect2(boolean powerTimeSelect2) {
        this.powerTimeSelect2 = powerTimeSelect2;
    }

    public void setPowerTimeSelect3(boolean powerTimeSelect3) {
        this.powerTimeSelect3 = powerTimeSelect3;
    }

    /**
     * Enables or disables slot 4 alone; slots 1 to 3 keep their own flags.
     */
    public void setPowerTimeSelect4(boolean powerTimeSelect4) {
        this.powerTimeSelect4 = powerTimeSelect4;
    }
}
