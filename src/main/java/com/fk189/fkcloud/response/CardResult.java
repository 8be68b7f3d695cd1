/*
 * Bundles a paged card-type list with a last-modified date string into one serializable response
 * object. Each setter stores its argument as given, and each getter returns that same reference,
 * with no checks and no required call order.
 */
package com.fk189.fkcloud.response;

import com.fk189.fkcloud.model.SysCardModel;

import java.io.Serializable;
import java.util.List;

/**
 * 卡类型信息响应
 */

public class CardResult implements Serializable {

    /**
     * Fixed serialization version id; changing it makes earlier serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = -4193743268904533637L;

    /***
     *  卡类型列表
     */
    private PageResult<List<SysCardModel>> cardTypeList = null;

    /***
     * 修改时间，记录最后一次的修改时间
     */
    private String modifyDate = "";

    /** 设置卡类型列表*/
    public void setCardTypeList(PageResult<List<SysCardModel>> cardTypeList) {
        this.cardTypeList = cardTypeList;
    }

    /** 设置修改日期*/
    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    /** 获得卡类型列表*/
    public PageResult<List<SysCardModel>> getCardTypeList() {
        // Null until setCardTypeList is called, so callers must handle an unset list.
        return cardTypeList;
    }

    /** 获得修改日期*/
    public String getModifyDate() {
        return modifyDate;
    }

}
