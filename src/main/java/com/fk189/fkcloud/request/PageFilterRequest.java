/*
 * Base of the filter requests that page their results, holding whether to page, a page size, a
 * page number, an offset and two integer codes. Nothing here derives the offset from the page
 * number or checks ranges, so each value reaches the receiver as set.
 */
package com.fk189.fkcloud.request;

import java.io.Serializable;

public class PageFilterRequest implements Serializable {
    private static final long serialVersionUID = -1491293981474050756L;

    private boolean pageFlag = true; // true-分页, false-不分页

    /**
     * A fresh request has needPage 1, countPerPage 50 and offset 0.
     */
    private int countPerPage = 50;

    private int needPage = 1;

    private int offset = 0;

    private int requestType = 0;

    private int deleteType = 0;

    public int getCountPerPage() {
        return countPerPage;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public int getNeedPage() {
        return needPage;
    }

    public int getOffset() {
        return offset;
    }

    public boolean getPageFlag() {
        return pageFlag;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setCountPerPage(int countPerPage) {
        this.countPerPage = countPerPage;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public void setNeedPage(int needPage) {
        this.needPage = needPage;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setPageFlag(boolean pageFlag) {
        this.pageFlag = pageFlag;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }
}
