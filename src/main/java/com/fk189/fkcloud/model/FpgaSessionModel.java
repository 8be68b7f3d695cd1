/*
 * Holds the settings and progress counters for one Fpga session: a command list, routing ids,
 * packet acknowledgement and resend parameters, a serial baud rate, and matching receive and send
 * counters. Every field is reached only through a plain getter and setter pair, so no method here
 * validates, derives or links values; callers read and write the state directly. Field
 * initializers supply the defaults, so a new instance already carries them until a setter replaces
 * them.
 */
package com.fk189.fkcloud.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FpgaSessionModel implements Serializable{
    private int id;
    private int orderId;
    private int sessionType;
    private int version;
    private int recvSessionId;
    private int recvSessionOrder;
    private int saveFlag;
    private String saveName;
    private String savePath;
    private int recvStatus;
    /**
     * The progress and total-byte counters on both the receive and send side are longs, so byte
     * counts beyond the int range still fit. No setter checks that progress stays at or below its
     * total.
     */
    private long recvProgress;
    private long recvTotalBytes;
    private int sendSessionId;
    private int sendSessionOrder;
    private int sendStatus;
    private long sendProgress;
    private long sendTotalBytes;
    /**
     * A new instance starts with interval 600, net id 255 and destination id 65535. Code that
     * builds a session only needs to call setters for values that differ from these.
     */
    private int cmdInterval = 600;
    private int netId = 255;
    private int dstId = 65535;
    /**
     * Starts as an empty list rather than null, so callers can add commands through getCmds()
     * without first calling setCmds.
     */
    private List<FpgaCmdModel> cmds = new ArrayList<FpgaCmdModel>();
    /**
     * The flags here are ints rather than booleans. Any int is accepted and stored as given,
     * because this class attaches no meaning to the values.
     */
    private int packetAckFlag = 1;
    private int packetTimeout = 500;
    private int packetResendFlag = 1;
    private int packetResendCount = 3;
    private int packetDiscardTime = 500;
    /**
     * Both acknowledgement patterns are kept as comma-separated text and are never parsed in this
     * class. A setter may replace them with any string, including null.
     */
    private String packetAck = "70,4,0,1,1,1,0,3,0,75";
    private String packetNak = "70,4,0,1,1,0,0,2,0,75";
    /**
     * The default of 1500000 fits comfortably in an int. Any int passed to setUartBps is stored
     * unchecked.
     */
    private int uartBps = 1500000;

    public int getCmdInterval() {
        return cmdInterval;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing commands through the
     * result changes this session.
     */
    public List<FpgaCmdModel> getCmds() {
        return cmds;
    }

    public int getDstId() {
        return dstId;
    }

    public int getId() {
        return id;
    }

    public int getNetId() {
        return netId;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getPacketAck() {
        return packetAck;
    }

    public int getPacketAckFlag() {
        return packetAckFlag;
    }

    public int getPacketDiscardTime() {
        return packetDiscardTime;
    }

    public String getPacketNak() {
        return packetNak;
    }

    public int getPacketResendCount() {
        return packetResendCount;
    }

    public int getPacketResendFlag() {
        return packetResendFlag;
    }

    public int getPacketTimeout() {
        return packetTimeout;
    }

    public long getRecvProgress() {
        return recvProgress;
    }

    public int getRecvSessionId() {
        return recvSessionId;
    }

    public int getRecvSessionOrder() {
        return recvSessionOrder;
    }

    public int getRecvStatus() {
        return recvStatus;
    }

    public long getRecvTotalBytes() {
        return recvTotalBytes;
    }

    public int getSaveFlag() {
        return saveFlag;
    }

    public String getSaveName() {
        return saveName;
    }

    public String getSavePath() {
        return savePath;
    }

    public long getSendProgress() {
        return sendProgress;
    }

    public int getSendSessionId() {
        return sendSessionId;
    }

    public int getSendSessionOrder() {
        return sendSessionOrder;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public long getSendTotalBytes() {
        return sendTotalBytes;
    }

    public int getSessionType() {
        return sessionType;
    }

    public int getUartBps() {
        return uartBps;
    }

    public int getVersion() {
        return version;
    }

    public void setCmdInterval(int cmdInterval) {
        this.cmdInterval = cmdInterval;
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list show through getCmds.
     * Passing null makes getCmds return null from then on.
     */
    public void setCmds(List<FpgaCmdModel> cmds) {
        this.cmds = cmds;
    }

    public void setDstId(int dstId) {
        this.dstId = dstId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNetId(int netId) {
        this.netId = netId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setPacketAck(String packetAck) {
        this.packetAck = packetAck;
    }

    public void setPacketAckFlag(int packetAckFlag) {
        this.packetAckFlag = packetAckFlag;
    }

    public void setPacketDiscardTime(int packetDiscardTime) {
        this.packetDiscardTime = packetDiscardTime;
    }

    public void setPacketNak(String packetNak) {
        this.packetNak = packetNak;
    }

    public void setPacketResendCount(int packetResendCount) {
        this.packetResendCount = packetResendCount;
    }

    public void setPacketResendFlag(int packetResendFlag) {
        this.packetResendFlag = packetResendFlag;
    }

    public void setPacketTimeout(int packetTimeout) {
        this.packetTimeout = packetTimeout;
    }

    public void setRecvProgress(long recvProgress) {
        this.recvProgress = recvProgress;
    }

    public void setRecvSessionId(int recvSessionId) {
        this.recvSessionId = recvSessionId;
    }

    public void setRecvSessionOrder(int recvSessionOrder) {
        this.recvSessionOrder = recvSessionOrder;
    }

    public void setRecvStatus(int recvStatus) {
        this.recvStatus = recvStatus;
    }

    public void setRecvTotalBytes(long recvTotalBytes) {
        this.recvTotalBytes = recvTotalBytes;
    }

    public void setSaveFlag(int saveFlag) {
        this.saveFlag = saveFlag;
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setSendProgress(long sendProgress) {
        this.sendProgress = sendProgress;
    }

    public void setSendSessionId(int sendSessionId) {
        this.sendSessionId = sendSessionId;
    }

    public void setSendSessionOrder(int sendSessionOrder) {
        this.sendSessionOrder = sendSessionOrder;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public void setSendTotalBytes(long sendTotalBytes) {
        this.sendTotalBytes = sendTotalBytes;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public void setUartBps(int uartBps) {
        this.uartBps = uartBps;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
