/*
 * Carries one list operation code for a notice list task. The byte defaults to 0.
 */
package com.fk189.fkcloud.model;

public class TaskInsertNoticeListModel extends TaskScheduleModel {

    private static final long serialVersionUID = 1287841334183169961L;

    // 列表操作类型
    private byte optType = 0;

    public byte getOptType() {
        return optType;
    }

    /**
     * Any byte from -128 to 127 is stored unchecked.
     */
    public void setOptType(byte optType) {
        this.optType = optType;
    }
}
