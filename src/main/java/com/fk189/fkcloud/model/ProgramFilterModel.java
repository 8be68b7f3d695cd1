/*
 * Holds the criteria for filtering programs: selector lists for size and audit status, integer
 * ranges for width and height, name strings for program, creator and modifier, and string ranges
 * for creation and modification time. Each criterion has its own boolean flag, all starting true,
 * next to its values. Getters and setters only copy fields; nothing checks that a minimum is below
 * its maximum or that time strings share a format. No serialVersionUID is declared, so Java
 * serialization derives one from the class members, and any field change alters it.
 */
package com.fk189.fkcloud.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProgramFilterModel implements Serializable {
    //显示尺寸
    private boolean sizeOpen = true;
    /**
     * Starts as an empty ArrayList and becomes null only if a setter passes null. The setter keeps
     * the caller's list reference, so edits made to that list after the call are seen here.
     */
    private List<SelectorItemModel> sizeData = new ArrayList<SelectorItemModel>();

    //审核状态
    private boolean actStatusOpen = true;
    /**
     * Same ownership as sizeData: the getter returns the live list, so adding items to it changes
     * this filter directly.
     */
    private List<SelectorItemModel> actStatusData = new ArrayList<SelectorItemModel>();

    //显示宽度
    private boolean widthOpen = true;
    /**
     * Width and height bounds default to 0, so a fresh filter reports the range 0 to 0. This class
     * has no separate marker for an unset bound, so a caller that treats 0 as a real limit cannot
     * tell the two cases apart.
     */
    private int minWidth = 0;
    private int maxWidth = 0;

    //显示高度
    private boolean heightOpen = true;
    private int minHeight = 0;
    private int maxHeight = 0;

    //节目名称
    private boolean programNameOpen = true;
    /**
     * Text criteria start as empty strings rather than null. On a fresh filter, for example,
     * getProgramName().length() returns 0 instead of throwing.
     */
    private String programName = "";

    //创建人
    private boolean createUserNameOpen = true;
    private String createUserName = "";

    //创建时间
    private boolean createTimeOpen = true;
    /**
     * Both ends of a time range are free-form strings. Comparing them as text orders them
     * correctly only when both use the same fixed-width format.
     */
    private String createMinTime = "";
    private String createMaxTime = "";

    //修改人
    private boolean modifyUserNameOpen = true;
    private String modifyUserName = "";

    //修改时间
    private boolean modifyTimeOpen = true;
    /**
     * Same shape as the creation range: a separate string for each end, both empty until set.
     */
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

    public String getCreateUserName() {
        return createUserName;
    }

    public boolean getCreateUserNameOpen() {
        return createUserNameOpen;
    }

    public boolean getHeightOpen() {
        return heightOpen;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public int getMinWidth() {
        return minWidth;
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

    public String getProgramName() {
        return programName;
    }

    public boolean getProgramNameOpen() {
        return programNameOpen;
    }

    public List<SelectorItemModel> getSizeData() {
        return sizeData;
    }

    public boolean getSizeOpen() {
        return sizeOpen;
    }

    public boolean getWidthOpen() {
        return widthOpen;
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

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public void setCreateUserNameOpen(boolean createUserNameOpen) {
        this.createUserNameOpen = createUserNameOpen;
    }

    public void setHeightOpen(boolean heightOpen) {
        this.heightOpen = heightOpen;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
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

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public void setProgramNameOpen(boolean programNameOpen) {
        this.programNameOpen = programNameOpen;
    }

    public void setSizeData(List<SelectorItemModel> sizeData) {
        this.sizeData = sizeData;
    }

    public void setSizeOpen(boolean sizeOpen) {
        this.sizeOpen = sizeOpen;
    }

    public void setWidthOpen(boolean widthOpen) {
        this.widthOpen = widthOpen;
    }
}
