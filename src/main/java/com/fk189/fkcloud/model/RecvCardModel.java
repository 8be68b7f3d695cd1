/*
 * Holds one card's status as plain mutable fields: card number, type and network number, three
 * version numbers, run time, tempe and hum readings, two packet counters and a selection flag. It
 * has no logic. Each getter returns the stored field and each setter overwrites it without range
 * checks, so any validation must happen in the callers that fill or read it.
 */
package com.fk189.fkcloud.model;

import java.io.Serializable;

public class RecvCardModel implements Serializable {

    private int cardNo;
    private int cardType;
    private int netNo;
    private int programVer;
    private int hardVer;
    private int softVer;
    private int runTime;
    private int tempe;
    private int hum;
    /**
     * Both packet counters are long rather than int, so counts above 2147483647 fit without
     * wrapping.
     */
    private long pktCnt;
    private long errPktCnt;
    /**
     * Starts false on every new instance, and only setSelected changes it.
     */
    private boolean isSelected = false;

    public int getCardNo() {
        return cardNo;
    }

    public int getCardType() {
        return cardType;
    }

    public long getErrPktCnt() {
        return errPktCnt;
    }

    public int getHardVer() {
        return hardVer;
    }

    public int getHum() {
        return hum;
    }

    public int getNetNo() {
        return netNo;
    }

    public long getPktCnt() {
        return pktCnt;
    }

    public int getProgramVer() {
        return programVer;
    }

    public int getRunTime() {
        return runTime;
    }

    /**
     * Named getSelected rather than isSelected, so bean-style introspection sees a property called
     * selected, paired with setSelected.
     */
    public boolean getSelected() { return isSelected; }

    public int getSoftVer() {
        return softVer;
    }

    public int getTempe() {
        return tempe;
    }

    public void setCardNo(int cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setErrPktCnt(long errPktCnt) {
        this.errPktCnt = errPktCnt;
    }

    public void setHardVer(int hardVer) {
        this.hardVer = hardVer;
    }

    public void setHum(int hum) {
        this.hum = hum;
    }

    public void setNetNo(int netNo) {
        this.netNo = netNo;
    }

    public void setPktCnt(long pktCnt) {
        this.pktCnt = pktCnt;
    }

    public void setProgramVer(int programVer) {
        this.programVer = programVer;
    }

    public void setRunTime(int runTime) {
        this.runTime = runTime;
    }

    public void setSelected(boolean flag) { this.isSelected = flag; }

    public void setSoftVer(int softVer) {
        this.softVer = softVer;
    }

    public void setTempe(int tempe) {
        this.tempe = tempe;
    }
}
