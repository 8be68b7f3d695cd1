/*
 * Returns one material token ID together with a paged material list. The token starts as an empty
 * string and the list starts null. Each is filled independently through its setter.
 */
package com.fk189.fkcloud.response;

import com.fk189.fkcloud.model.MaterialModel;

import java.io.Serializable;
import java.util.List;

/**
 * 素材响应结果信息
 */

public class MaterialResult implements Serializable {

    /**
     * Fixed serialization version id; altering it prevents reading back previously serialized
     * instances.
     */
    private static final long serialVersionUID = -4193743268904533637L;

    /***
     * 当前资料令牌ID
     */
    private String materialTokenID = "";

    /***
     *  资料列表
     */
    private PageResult<List<MaterialModel>> materialList = null;


    /** 获得素材列表*/
    public PageResult<List<MaterialModel>> getMaterialList() {
        // Null until setMaterialList is called.
        return materialList;
    }

    /** 获得素材令牌ID*/
    public String getMaterialTokenID() {
        // Empty string, not null, when never set.
        return materialTokenID;
    }

    /** 设置素材列表*/
    public void setMaterialList(PageResult<List<MaterialModel>> materialList) {
        this.materialList = materialList;
    }

    /** 设置素材令牌ID*/
    public void setMaterialTokenID(String materialTokenID) {
        this.materialTokenID = materialTokenID;
    }

}
