/*
 * Paging filter for material queries by type, activity status, name, creation and modification
 * time ranges, and creator and modifier ID lists. Values are stored as given with no checks;
 * strings start empty and lists start as empty, mutable lists.
 */
package com.fk189.fkcloud.request;

import java.util.ArrayList;
import java.util.List;

public class MaterialFilterRequest extends PageFilterRequest {
    private static final long serialVersionUID = 7037287782907672145L;

    /**
     * type is a string that starts as "0", not empty like the other string filters here.
     */
    private String type = "0";

    private int actStatus = 0;

    private String materialName = "";

    private String createMinTime = "";

    private String createMaxTime = "";

    private String modifyMinTime = "";

    private String modifyMaxTime = "";

    /**
     * The list getters return the stored lists themselves, so adding to them changes this request;
     * a setter may replace either list with null.
     */
    private List<String> createUserIDList = new ArrayList<String>();

    private List<String> modifyUserIDList = new ArrayList<String>();

    /**
     * Only exposes the serialization constant, and because it is static, bean introspection does
     * not treat it as a property.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public int getActStatus() {
        return actStatus;
    }

    public String getCreateMaxTime() {
        return createMaxTime;
    }

    public String getCreateMinTime() {
        return createMinTime;
    }

    public List<String> getCreateUserIDList() {
        return createUserIDList;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getModifyMaxTime() {
        return modifyMaxTime;
    }

    public String getModifyMinTime() {
        return modifyMinTime;
    }

    public List<String> getModifyUserIDList() {
        return modifyUserIDList;
    }

    public String getType() {
        return type;
    }

    public void setActStatus(int actStatus) {
        this.actStatus = actStatus;
    }

    public void setCreateMaxTime(String createMaxTime) {
        this.createMaxTime = createMaxTime;
    }

    public void setCreateMinTime(String createMinTime) {
        this.createMinTime = createMinTime;
    }

    public void setCreateUserIDList(List<String> createUserIDList) {
        this.createUserIDList = createUserIDList;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setModifyMaxTime(String modifyMaxTime) {
        this.modifyMaxTime = modifyMaxTime;
    }

    public void setModifyMinTime(String modifyMinTime) {
        this.modifyMinTime = modifyMinTime;
    }

    public void setModifyUserIDList(List<String> modifyUserIDList) {
        this.modifyUserIDList = modifyUserIDList;
    }

    public void setType(String type) {
        this.type = type;
    }
}
