/*
 * Holds a scan request, its timeout and its result as plain data.
 */
package com.fk189.fkcloud.model;

public class TaskDetectRecvCardModel extends TaskScheduleModel {

    private static final long serialVersionUID = 5041394442866915499L;

    // 扫描超时
    int detectTimeout;

    // 扫描请求
    String detectRequest;

    // 扫描结果
    String detectResult;

    /**
     * Returns null until setDetectRequest is called.
     */
    public String getDetectRequest() {
        return detectRequest;
    }

    /**
     * Returns null until a result is stored.
     */
    public String getDetectResult() {
        return detectResult;
    }

    public int getDetectTimeout() {
        return detectTimeout;
    }

    public void setDetectRequest(String detectRequest) {
        this.detectRequest = detectRequest;
    }

    public void setDetectResult(String detectResult) {
        this.detectResult = detectResult;
    }

    public void setDetectTimeout(int detectTimeout) {
        this.detectTimeout = detectTimeout;
    }
}
