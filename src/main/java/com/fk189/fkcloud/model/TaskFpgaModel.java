/*
 * Holds the live state of an FPGA transfer task: its content, total size, progress, send and
 * receive status, a file-merge group, a cancel flag and a message to show in a window. No field
 * has an initializer, so the numbers start at 0 and the strings start null. Each field has one
 * getter and one setter, and the class keeps no link between them, such as progress against
 * totalBytes.
 */
package com.fk189.fkcloud.model;

public class TaskFpgaModel extends TaskScheduleModel {
    private static final long serialVersionUID = 247740537466435576L;

    private String fpgaContent;

    // 总字节数
    private long totalBytes;

    // 进度
    private int progress;

    // 发送状态
    private int sendStatus;

    // 接收状态
    private int recvStatus;

    // 文件合并信息
    private String batId;
    /**
     * The four bat fields make one group (id, command, file list, status); setting one does not
     * reset the others.
     */
    private int batCmd;
    private String batFiles;
    private int batStatus;

    // 发送取消标志
    private int cancelSameFlag;

    // 窗口提示信息
    private int showInfoFlag;
    /**
     * The showInfo fields make up one message: a flag, a type, a time and the text. They are
     * stored and read apart, so a caller filling in a new message must set each one.
     */
    private int showInfoType;
    private int showInfoTime;
    private String showInfoText;

    public int getBatCmd() {
        return batCmd;
    }

    public String getBatFiles() {
        return batFiles;
    }

    public String getBatId() {
        return batId;
    }

    public int getBatStatus() {
        return batStatus;
    }

    public int getCancelSameFlag() {
        return cancelSameFlag;
    }

    public String getFpgaContent() {
        return fpgaContent;
    }

    /**
     * Progress is kept apart from totalBytes, and nothing here derives one from the other or holds
     * it to a range.
     */
    public int getProgress() {
        return progress;
    }

    public int getRecvStatus() {
        return recvStatus;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public int getShowInfoFlag() {
        return showInfoFlag;
    }

    public String getShowInfoText() {
        return showInfoText;
    }

    public int getShowInfoTime() {
        return showInfoTime;
    }

    public int getShowInfoType() {
        return showInfoType;
    }

    /**
     * Starts at 0, so any ratio a caller works out from progress and this value must allow for a
     * zero divisor.
     */
    public long getTotalBytes() {
        return totalBytes;
    }

    public void setBatCmd(int batCmd) {
        this.batCmd = batCmd;
    }

    public void setBatFiles(String batFiles) {
        this.batFiles = batFiles;
    }

    public void setBatId(String batId) {
        this.batId = batId;
    }

    public void setBatStatus(int batStatus) {
        this.batStatus = batStatus;
    }

    public void setCancelSameFlag(int cancelSameFlag) {
        this.cancelSameFlag = cancelSameFlag;
    }

    public void setFpgaContent(String fpgaContent) {
        this.fpgaContent = fpgaContent;
    }

    /**
     * Stores any int; no clamp to a 0 to 100 or byte range is done here.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRecvStatus(int recvStatus) {
        this.recvStatus = recvStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public void setShowInfoFlag(int showInfoFlag) {
        this.showInfoFlag = showInfoFlag;
    }

    public void setShowInfoText(String showInfoText) {
        this.showInfoText = showInfoText;
    }

    public void setShowInfoTime(int showInfoTime) {
        this.showInfoTime = showInfoTime;
    }

    public void setShowInfoType(int showInfoType) {
        this.showInfoType = showInfoType;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }
}
