package com.fk189.fkcloud.response;

import java.io.Serializable;

/**
 * One page of a list answer: the items (data), where the page starts (offset), and the totals
 * over the whole list.
 */
public class PageResult<T> implements Serializable {
    private static final long serialVersionUID = 6107457343187960862L;

    private int totalCount = 0;
    private int totalPage = 0;
    private int offset = 0;
    private T data = null;

    public T getData() {
        return data;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setData(T data) {
        this.data = data;
    }
}
