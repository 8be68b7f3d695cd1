/*
 * Mutable, Serializable description of one command exchange, holding routing ids, the command type
 * and code, the command payload as text, a response flag and three timing values. Each method
 * reads or writes one field, and no method checks ranges or builds or parses the payload.
 */
package com.fk189.fkcloud.model;

import java.io.Serializable;

public class FpgaCmdModel implements Serializable {
    /**
     * These ints default to 0 and cmdData defaults to null until set, so readers must handle a
     * missing payload.
     */
    private int netId;
    private int cmdRsp;
    private int dstId;
    private int cmdType;
    private int cmd;

    private String cmdData;
    private int rspFlag;
    /**
     * The timing values are plain ints with defaults of 300, 10 and 600, and the setters accept
     * zero or negative values unchanged.
     */
    private int sendInterval = 300; //发送间隔
    private int recvInterval = 10; //接收间隔
    private int rspTimeout = 600; //接收超时时间

    public int getCmd() {
        return this.cmd;
    }

    public String getCmdData() {
        return this.cmdData;
    }

    public int getCmdRsp() {
        return this.cmdRsp;
    }

    public int getCmdType() {
        return this.cmdType;
    }

    public int getDstId() {
        return this.dstId;
    }

    public int getNetId() {
        return this.netId;
    }

    public int getRecvInterval() {
        return this.recvInterval;
    }

    public int getRspFlag() {
        return this.rspFlag;
    }

    public int getRspTimeout() {
        return this.rspTimeout;
    }

    public int getSendInterval() {
        return this.sendInterval;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setCmdData(String cmdData) {
        this.cmdData = cmdData;
    }

    public void setCmdRsp(int cmdRsp) {
        this.cmdRsp = cmdRsp;
    }

    public void setCmdType(int cmdType) {
        this.cmdType = cmdType;
    }

    public void setDstId(int dstId) {
        this.dstId = dstId;
    }

    public void setNetId(int netId) {
        this.netId = netId;
    }

    public void setRecvInterval(int recvInterval) {
        this.recvInterval = recvInterval;
    }

    public void setRspFlag(int rspFlag) {
        this.rspFlag = rspFlag;
    }

    public void setRspTimeout(int rspTimeout) {
        this.rspTimeout = rspTimeout;
    }

    public void setSendInterval(int sendInterval) {
        this.sendInterval = sendInterval;
    }
}
