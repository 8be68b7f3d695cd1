/*
 * Describes an FPGA firmware upgrade task: which side to upgrade, the firmware name, the target
 * card data and two session strings. The upgrade type is meant to hold one of the two class
 * constants.
 */
package com.fk189.fkcloud.model;

public class TaskFpgaFirmwareModel extends TaskScheduleModel {
    /**
     * These constants are the values meant for upgradeType. Because an int field starts at 0, a
     * new instance already counts as a sender upgrade until setUpgradeType is called.
     */
    public static final int UPGRADE_TYPE_SENDER = 0;
    public static final int UPGRADE_TYPE_RECVER = 1;

    private static final long serialVersionUID = -3460002496099554443L;

    // FPGA升级固件类型
    private int upgradeType;

    // FPGA固件名称
    private String fpgaFirmwareName;

    // FPGA固件接收卡数据
    private String recvCards;

    // FPGA固件升级请求Session数据
    private String upgradeReqSessions;

    // FPGA固件升级命令Session数据
    private String upgradeCmdSessions;

    /**
     * The four String fields have no initializer, so each getter returns null until its setter
     * runs.
     */
    public String getFpgaFirmwareName() {
        return fpgaFirmwareName;
    }

    public String getRecvCards() {
        return recvCards;
    }

    public String getUpgradeCmdSessions() {
        return upgradeCmdSessions;
    }

    public String getUpgradeReqSessions() {
        return upgradeReqSessions;
    }

    public int getUpgradeType() {
        return upgradeType;
    }

    public void setFpgaFirmwareName(String fpgaFirmwareName) {
        this.fpgaFirmwareName = fpgaFirmwareName;
    }

    public void setRecvCards(String recvCards) {
        this.recvCards = recvCards;
    }

    public void setUpgradeCmdSessions(String upgradeCmdSessions) {
        this.upgradeCmdSessions = upgradeCmdSessions;
    }

    public void setUpgradeReqSessions(String upgradeReqSessions) {
        this.upgradeReqSessions = upgradeReqSessions;
    }

    /**
     * Pass UPGRADE_TYPE_SENDER or UPGRADE_TYPE_RECVER; other values are stored without a check.
     */
    public void setUpgradeType(int upgradeType) {
        this.upgradeType = upgradeType;
    }
}
