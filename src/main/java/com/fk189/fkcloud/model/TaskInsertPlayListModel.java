/*
 * Carries one operation code for an insert-play list task. The byte defaults to 0.
 */
package com.fk189.fkcloud.model;

public class TaskInsertPlayListModel extends TaskScheduleModel {

    private static final long serialVersionUID = 6725756540908175703L;

    // 插播列表操作类型
    private byte optType = 0;

    public byte getOptType() {
        return optType;
    }

    /**
     * Any byte value is stored unchecked.
     */
    public void setOptType(byte optType) {
        this.optType = optType;
    }
}
