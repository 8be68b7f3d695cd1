/*
 * Holds the criteria for filtering program lists: a list name, creator and modifier names, and
 * creation and modification time ranges. Each criterion is paired with a boolean flag that starts
 * true. There are no selector lists, so every value is a plain string, copied in and out without
 * checks. No serialVersionUID is declared, so Java serialization computes one from the class
 * members.
 */
package com.fk189.fkcloud.model;

import java.io.Serializable;

public class ProgramListFilterModel implements Serializable {
    /**
     * The list-name criterion: a flag starting true, then the name text starting empty.
     */
    private boolean programListNameOpen = true;
    private String programListName = "";

    //创建人
    private boolean createUserNameOpen = true;
    /**
     * Starts empty, not null. The getter returns null only after the setter is given null.
     */
    private String createUserName = "";

    //创建时间
    private boolean createTimeOpen = true;
    /**
     * Min and max are separate strings, both empty at the start. A setter can replace either one
     * alone, which leaves a range with only one end set.
     */
    private String createMinTime = "";
    private String createMaxTime = "";

    //修改人
    private boolean modifyUserNameOpen = true;
    private String modifyUserName = "";

    //修改时间
    private boolean modifyTimeOpen = true;
    /**
     * Same shape as the creation range. The two ranges are independent, so setting one does not
     * touch the other.
     */
    private String modifyMinTime = "";
    private String modifyMaxTime = "";

    public String getCreateMaxTime() {
        return createMaxTime;
    }

    public String getCreateMinTime() {
        return createMinTime;
    }

    public boolean getCreateTimeOpen() {
        return createTimeOpen;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public boolean getCreateUserNameOpen() {
        return createUserNameOpen;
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

    public String getModifyUserName() {
        return modifyUserName;
    }

    public boolean getModifyUserNameOpen() {
        return modifyUserNameOpen;
    }

    public String getProgramListName() {
        return programListName;
    }

    public boolean getProgramListNameOpen() {
        return programListNameOpen;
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

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public void setCreateUserNameOpen(boolean createUserNameOpen) {
        this.createUserNameOpen = createUserNameOpen;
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

    public void setModifyUserName(String modifyUserName) {
        this.modifyUserName = modifyUserName;
    }

    public void setModifyUserNameOpen(boolean modifyUserNameOpen) {
        this.modifyUserNameOpen = modifyUserNameOpen;
    }

    public void setProgramListName(String programListName) {
        this.programListName = programListName;
    }

    public void setProgramListNameOpen(boolean programListNameOpen) {
        this.programListNameOpen = programListNameOpen;
    }
}
