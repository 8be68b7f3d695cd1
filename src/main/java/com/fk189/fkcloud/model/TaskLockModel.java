/*
 * Holds a lock task: a flag for timed locking, a flag for locking within a period, and the
 * period's start and end as strings. Both flags start false and both dates start empty.
 */
package com.fk189.fkcloud.model;

public class TaskLockModel extends TaskScheduleModel {

    private static final long serialVersionUID = 1008585055433433219L;

    // 时控锁定
    private boolean lockFlag = false;

    // 时段内锁定
    private boolean lockTimeFlag = false;

    // 起始时间
    private String lockStartDate = "";

    // 结束时间
    private String lockEndDate = "";

    public String getLockEndDate() {
        return lockEndDate;
    }

    /**
     * Named get rather than is; the same holds for getLockTimeFlag.
     */
    public boolean getLockFlag() {
        return lockFlag;
    }

    public String getLockStartDate() {
        return lockStartDate;
    }

    public boolean getLockTimeFlag() {
        return lockTimeFlag;
    }

    public void setLockEndDate(String lockEndDate) {
        this.lockEndDate = lockEndDate;
    }

    /**
     * Sets only this flag; the period strings and lockTimeFlag keep their values.
     */
    public void setLockFlag(boolean lockFlag) {
        this.lockFlag = lockFlag;
    }

    public void setLockStartDate(String lockStartDate) {
        this.lockStartDate = lockStartDate;
    }

    public void setLockTimeFlag(boolean lockTimeFlag) {
        this.lockTimeFlag = lockTimeFlag;
    }
}
