/*
 * Mutable, Serializable settings for checking and programming an FPGA. They cover a list of
 * session models, a program flag and program text, send/save session options, a version number,
 * retry limits and delays for the check, program, serial-port, file and parameter steps, the
 * serial baud rate, and a check command with its expected response. Each method reads or writes a
 * single field, and nothing validates the limits, so a zero count or a negative delay is stored as
 * given.
 */
package com.fk189.fkcloud.model;

import java.io.Serializable;
import java.util.List;

public class FpgaModel implements Serializable {
    /**
     * This is null until setFpgaSessionModelList is called, and the getter returns the stored list
     * itself, so changes made through it are seen by every holder of this model.
     */
    private List<FpgaSessionModel> fpgaSessionModelList;
    private boolean programFlag = false;
    private String fpgaProgram = "";
    /**
     * This starts as null, unlike fpgaProgram, which starts as "".
     */
    private String sendSaveIgnoreSessions;
    private int sendSaveSessionsFlag = 0;
    /**
     * Defaults to 0 until set.
     */
    private int fpgaVer;

    //FPGA检查及升级
    private int fpgaCheckFlag = 1; //使能检查FPGA
    /**
     * This class does not fix the units of the timeout and delay values; it only stores the
     * numbers.
     */
    private int fpgaCheckTimeout = 500; //检查FPGA超时时间
    private int fpgaCheckMaxCount = 3; //FPGA检查的最大次数
    private int fpgaProgramMaxCount = 3; //FPGA升级的最大次数
    private int fpgaProgramDelayTime = 1000; //FPGA升级的延时时间

    private int fpgaOpenUartMaxCount = 3;    //FPGA打开串口的最大次数
    private int fpgaOpenFileMaxCount = 3; //FPGA打开升级文件的最大次数

    /**
     * This defaults to 32, far above the other max counts, which default to 3.
     */
    private int fpgaParameterMaxCount = 32; //发送参数的最大次数
    private int fpgaParameterDelayTime = 500; //发送参数时的延时时间

    /**
     * The default of 1,500,000 fits easily in an int, and any value up to 2147483647 is accepted.
     */
    private int fpgaUartBps = 1500000; //FPGA串口波特率

    /**
     * The check command and the expected response hold identical comma-separated text by default,
     * and the setters store any string without parsing it.
     */
    private String fpgaCheckCmd = "70,4,0,1,1,1,0,3,0,75";
    private String fpgaCheckCmdRsp = "70,4,0,1,1,1,0,3,0,75";

    public String getFpgaCheckCmd() {
        return this.fpgaCheckCmd;
    }

    public String getFpgaCheckCmdRsp() {
        return this.fpgaCheckCmdRsp;
    }

    public int getFpgaCheckFlag() {
        return this.fpgaCheckFlag;
    }

    public int getFpgaCheckMaxCount() {
        return this.fpgaCheckMaxCount;
    }

    public int getFpgaCheckTimeout() {
        return this.fpgaCheckTimeout;
    }

    public int getFpgaOpenFileMaxCount() {
        return this.fpgaOpenFileMaxCount;
    }

    public int getFpgaOpenUartMaxCount() {
        return this.fpgaOpenUartMaxCount;
    }

    public int getFpgaParameterDelayTime() {
        return this.fpgaParameterDelayTime;
    }

    public int getFpgaParameterMaxCount() {
        return this.fpgaParameterMaxCount;
    }

    public String getFpgaProgram() {
        return this.fpgaProgram;
    }

    public int getFpgaProgramDelayTime() {
        return this.fpgaProgramDelayTime;
    }

    public int getFpgaProgramMaxCount() {
        return this.fpgaProgramMaxCount;
    }

    public List<FpgaSessionModel> getFpgaSessionModelList() {
        return this.fpgaSessionModelList;
    }

    public int getFpgaUartBps() {
        return this.fpgaUartBps;
    }

    public int getFpgaVer() {
        return this.fpgaVer;
    }

    public String getSendSaveIgnoreSessions() {
        return this.sendSaveIgnoreSessions;
    }

    public int getSendSaveSessionsFlag() {
        return this.sendSaveSessionsFlag;
    }

    /**
     * This flag uses an is-prefixed getter while every other getter here starts with get, so bean
     * tools expose it as the property "programFlag".
     */
    public boolean isProgramFlag() {
        return this.programFlag;
    }

    public void setFpgaCheckCmd(String fpgaCheckCmd) {
        this.fpgaCheckCmd = fpgaCheckCmd;
    }

    public void setFpgaCheckCmdRsp(String fpgaCheckCmdRsp) {
        this.fpgaCheckCmdRsp = fpgaCheckCmdRsp;
    }

    public void setFpgaCheckFlag(int fpgaCheckFlag) {
        this.fpgaCheckFlag = fpgaCheckFlag;
    }

    public void setFpgaCheckMaxCount(int fpgaCheckMaxCount) {
        this.fpgaCheckMaxCount = fpgaCheckMaxCount;
    }

    public void setFpgaCheckTimeout(int fpgaCheckTimeout) {
        this.fpgaCheckTimeout = fpgaCheckTimeout;
    }

    public void setFpgaOpenFileMaxCount(int fpgaOpenFileMaxCount) {
        this.fpgaOpenFileMaxCount = fpgaOpenFileMaxCount;
    }

    public void setFpgaOpenUartMaxCount(int fpgaOpenUartMaxCount) {
        this.fpgaOpenUartMaxCount = fpgaOpenUartMaxCount;
    }

    public void setFpgaParameterDelayTime(int fpgaParameterDelayTime) {
        this.fpgaParameterDelayTime = fpgaParameterDelayTime;
    }

    public void setFpgaParameterMaxCount(int fpgaParameterMaxCount) {
        this.fpgaParameterMaxCount = fpgaParameterMaxCount;
    }

    public void setFpgaProgram(String fpgaProgram) {
        this.fpgaProgram = fpgaProgram;
    }

    public void setFpgaProgramDelayTime(int fpgaProgramDelayTime) {
        this.fpgaProgramDelayTime = fpgaProgramDelayTime;
    }

    public void setFpgaProgramMaxCount(int fpgaProgramMaxCount) {
        this.fpgaProgramMaxCount = fpgaProgramMaxCount;
    }

    public void setFpgaSessionModelList(List<FpgaSessionModel> fpgaSessionModelList) {
        this.fpgaSessionModelList = fpgaSessionModelList;
    }

    public void setFpgaUartBps(int fpgaUartBps) {
        this.fpgaUartBps = fpgaUartBps;
    }

    public void setFpgaVer(int fpgaVer) {
        this.fpgaVer = fpgaVer;
    }

    public void setProgramFlag(boolean programFlag) {
        this.programFlag = programFlag;
    }

    public void setSendSaveIgnoreSessions(String sendSaveIgnoreSessions) {
        this.sendSaveIgnoreSessions = sendSaveIgnoreSessions;
    }

    public void setSendSaveSessionsFlag(int sendSaveSessionsFlag) {
        this.sendSaveSessionsFlag = sendSaveSessionsFlag;
    }
}
