/*
 * Holds one heartbeat interval, in milliseconds, that defaults to 5000 ms.
 */
package com.fk189.fkcloud.model;

public class TaskHeartbeatCycleModel extends TaskScheduleModel {

    private static final long serialVersionUID = -392249515552872392L;

    // 心跳间隔（毫秒）
    private long heartbeatTimeInterval = 5000L;

    public long getHeartbeatTimeInterval() {
        return heartbeatTimeInterval;
    }

    /**
     * No lower bound is set here, so 0 or a negative interval is stored as given.
     */
    public void setHeartbeatTimeInterval(long heartbeatTimeInterval) {
        this.heartbeatTimeInterval = heartbeatTimeInterval;
    }
}
