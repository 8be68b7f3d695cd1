/*
 * Generic outcome object that pairs a code and a message with a boolean result flag and two date
 * strings. The constructor fills only the code and message. The flag and dates keep their defaults
 * until their setters run, so callers that need them must set them after construction.
 */
package com.fk189.fkcloud.response;

import java.io.Serializable;

public class CloudResult implements Serializable  {

    /**
     * Fixed serialization version id; altering it breaks deserialization of earlier stored
     * instances.
     */
    private static final long serialVersionUID = -1873101266754401575L;

    /* 错误提示信息或者返回结果*/
    String message = "";

    /* 返回代码*/
    String code = "";

    /* 录入日期*/
    private String pubDate = "";

    /* 生效日期*/
    private String actDate = "";

    /* 结果标志*/
    private boolean result = false;

    /**
     * Requires both code and message at construction, since there is no no-argument constructor;
     * pubDate and actDate stay "" and result stays false here.
     */
    public CloudResult(String code, String message) {
        super();
        this.code = code;
        this.message = message;
    }

    /*获取生效日期*/
    public String getActDate() {
        return actDate;
    }

    /* 获取编码*/
    public String getCode() {
        return code;
    }

    /**  获取返回结果*/
    public String getMessage() {
        return message;
    }

    /* 获取录入日期*/
    public String getPubDate() {
        return pubDate;
    }

    /**
     * Defaults to false, so a result built only through the constructor reports failure until
     * setResult(true) is called.
     */
    public boolean getResult() { return result; }

    /* 设置生效日期*/
    public void setActDate(String actDate) {
        this.actDate = actDate;
    }

    /* 设置编码*/
    public void setCode(String code) {
        this.code = code;
    }

    /* 设置返回结果*/
    public void setMessage(String message) {
        this.message = message;
    }

    /* 设置录入日期*/
    public void setPubDate(String pubDate) { this.pubDate = pubDate; }

    public void setResult(boolean result) {
        this.result = result;
    }

}
