/*
 * Carries a connect command code and a settings string for a scheduled task. The code starts at 0
 * and the string starts empty, never null.
 */
package com.fk189.fkcloud.model;

public class TaskConnectModel extends TaskScheduleModel {

    /**
     * Changing this value makes stored serialized instances of this class unreadable.
     */
    private static final long serialVersionUID = 8036022096454036215L;

    private int connectCmd = 0;
    private String connectSetting = "";

    public int getConnectCmd() {
        return connectCmd;
    }

    public String getConnectSetting() {
        return connectSetting;
    }

    public void setConnectCmd(int connectCmd) {
        this.connectCmd = connectCmd;
    }

    public void setConnectSetting(String connectSetting) {
        this.connectSetting = connectSetting;
    }

}
