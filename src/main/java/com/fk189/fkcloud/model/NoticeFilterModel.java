/*
 * Holds list filter criteria as a serializable bean, grouped so that each group pairs a boolean
 * ...Open field with the values beside it. The groups cover size and status selections as lists of
 * SelectorItemModel, width and height min/max ints, name strings, and create and modify time
 * ranges as strings. Every field has an initializer and the constructor assigns the same values
 * again, so a new instance starts with every Open flag true, numbers at 0, strings empty and both
 * lists empty. Accessors only read or write single fields, and no range or time format is checked
 * here.
 */
package com.fk189.fkcloud.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：该类用于设置节目列表过滤规则
 */
public class NoticeFilterModel implements Serializable {
    /**
     * 素材大小列表
     */
    private boolean sizeOpen = true ;
    /**
     * Both lists start empty rather than null, so callers can iterate them without a null check
     * until setSizeData or setActStatusData stores null.
     */
    private List<SelectorItemModel> sizeData = new ArrayList<>();

    /**
     * 播放状态列表
     */
    private boolean actStatusOpen = true ;
    private List<SelectorItemModel> actStatusData = new ArrayList<>();

    /**
     * 宽度过滤
     */
    private boolean widthOpen = true ;
    /**
     * Min and max both start at 0, and nothing here keeps min at or below max; for example,
     * minWidth 50 with maxWidth 10 is stored as given.
     */
    private int minWidth = 0 ;
    private int maxWidth = 0 ;

    /**
     * 高度过滤
     */
    private boolean heightOpen = true ;
    private int minHeight = 0;
    private int maxHeight = 0 ;

    /**
     * 节目名称
     */
    private boolean noticeNameOpen = true ;
    private String noticeName = "" ;

    /**
     * 创建者
     */
    private boolean createUserNameOpen = true ;
    private String createUserName = "";

    /**
     * 创建时间
     */
    private boolean createTimeOpen = true ;
    /**
     * Time bounds are plain strings that are not parsed here, and each starts as an empty string.
     */
    private String createMinTime = "" ;
    private String createMaxTime = "";

    /**
     * 修改者
     */
    private boolean modifyUserNameOpen = true;
    private String modifyUserName = "";

    /**
     * 修改时间
     */
    private boolean modifyTimeOpen = true ;
    private String modifyMinTime = "";
    private String modifyMaxTime = "";

    /**
     * 构造函数
     */
    public NoticeFilterModel(){
        // Field initializers run before this body, so these assignments overwrite them with the
        // same values; if a default is changed in only one place, the value assigned here is what
        // a new instance gets. Java deserialization does not run this constructor for a
        // Serializable class, so a restored instance takes its values from the stream.
        sizeOpen = true ;
        sizeData = new ArrayList<>();

        actStatusOpen = true ;
        actStatusData = new ArrayList<>();

        widthOpen = true ;
        minWidth = 0 ;
        maxWidth = 0 ;

        heightOpen = true ;
        minHeight = 0;
        maxHeight = 0 ;

        noticeNameOpen = true ;
        noticeName = "" ;

        createUserNameOpen = true ;
        createUserName = "";

        createTimeOpen = true ;
        createMinTime = "" ;
        createMaxTime = "";

        modifyUserNameOpen = true;
        modifyUserName = "";

        modifyTimeOpen = true ;
        modifyMinTime = "";
        modifyMaxTime = "";
    }

    /**
     * Returns the stored list itself, so any changes the caller makes to it appear in this filter.
     */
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

    public String getNoticeName() {
        return noticeName;
    }

    public boolean getNoticeNameOpen() {
        return noticeNameOpen;
    }

    /**
     * Returns the live list, in the same way as getActStatusData.
     */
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

    public void setNoticeName(String noticeName) {
        this.noticeName = noticeName;
    }

    public void setNoticeNameOpen(boolean noticeNameOpen) {
        this.noticeNameOpen = noticeNameOpen;
    }

    /**
     * Stores the given list reference as is, so later changes to that list by the caller are seen
     * here; null is accepted.
     */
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
