/*
 * Serializable set of material search criteria: type and activity-status selections as lists of
 * selector items, a name text, and minimum and maximum bounds for the create and modify times held
 * as strings. Each criterion has its own Open flag next to its value, and all of them start true.
 * The lists and strings start empty, so a new filter holds no nulls. Nothing here validates the
 * values or ties them together.
 */
package com.fk189.fkcloud.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MaterialFilterModel implements Serializable {

    /**
     * Every Open flag is independent of the value beside it. Clearing one leaves that criterion's
     * data in place, so setting it true again restores the earlier selection.
     */
    private boolean typeOpen = true;

    /**
     * Both selection lists start as empty ArrayLists. Their getters return the list itself, so
     * adding items through them changes this filter. The setters replace the reference with the
     * caller's list, or with null if given null.
     */
    private List<SelectorItemModel> typeData = new ArrayList<SelectorItemModel>();

    private boolean actStatusOpen = true;

    private List<SelectorItemModel> actStatusData = new ArrayList<SelectorItemModel>();

    private boolean materialNameOpen = true;

    /**
     * The name text starts empty. It is stored as given, without trimming or case change.
     */
    private String materialName = "";

    private boolean createTimeOpen = true;

    /**
     * Time bounds are plain strings with no format check. The class never compares minimum with
     * maximum, so a minimum later than its maximum is kept as given.
     */
    private String createMinTime = "";

    private String createMaxTime = "";

    /**
     * The modify-time bounds follow the same rules as the create-time bounds: text, unchecked, and
     * separate from their Open flag.
     */
    private boolean modifyTimeOpen = true;

    private String modifyMinTime = "";

    private String modifyMaxTime = "";

    public List<SelectorItemModel> getActStatusData() {
        return actStatusData;
    }

    public boolean getActStatusOpen() {
        return actStatusOpen;
    }

    public String getCreateMaxTime() {
        return createMaxTime;
    }

    public String getCreateMinTime() {
        return createMinTime;
    }

    public boolean getCreateTimeOpen() {
        return createTimeOpen;
    }

    public String getMaterialName() {
        return materialName;
    }

    public boolean getMaterialNameOpen() {
        return materialNameOpen;
    }

    public String getModifyMaxTime() {
        return modifyMaxTime;
    }

    public String getModifyMinTime() {
        return modifyMinTime;
    }

    public boolean getModifyTimeOpen() {
        return modifyTimeOpen;
    }

    public List<SelectorItemModel> getTypeData() {
        return typeData;
    }

    public boolean getTypeOpen() {
        return typeOpen;
    }

    public void setActStatusData(List<SelectorItemModel> actStatusData) {
        this.actStatusData = actStatusData;
    }

    public void setActStatusOpen(boolean actStatusOpen) {
        this.actStatusOpen = actStatusOpen;
    }

    public void setCreateMaxTime(String createMaxTime) {
        this.createMaxTime = createMaxTime;
    }

    public void setCreateMinTime(String createMinTime) {
        this.createMinTime = createMinTime;
    }

    public void setCreateTimeOpen(boolean createTimeOpen) {
        this.createTimeOpen = createTimeOpen;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setMaterialNameOpen(boolean materialNameOpen) {
        this.materialNameOpen = materialNameOpen;
    }

    public void setModifyMaxTime(String modifyMaxTime) {
        this.modifyMaxTime = modifyMaxTime;
    }

    public void setModifyMinTime(String modifyMinTime) {
        this.modifyMinTime = modifyMinTime;
    }

    public void setModifyTimeOpen(boolean modifyTimeOpen) {
        this.modifyTimeOpen = modifyTimeOpen;
    }

    public void setTypeData(List<SelectorItemModel> typeData) {
        this.typeData = typeData;
    }

    public void setTypeOpen(boolean typeOpen) {
        this.typeOpen = typeOpen;
    }
}
