/*
 * Paging filter for notice queries, combining a first-load flag, an exact size, size ranges, an
 * activity status, a name, creator and modifier names and IDs, creation and modification time
 * ranges, and an optional NoticeModel. Each field is kept as set with no checks or derived values,
 * so keeping related fields consistent is up to the caller. Strings start empty, lists start empty
 * and mutable, and numbers start at 0.
 */
package com.fk189.fkcloud.request;

import com.fk189.fkcloud.model.NoticeModel;

import java.util.ArrayList;
import java.util.List;

public class NoticeFilterRequest extends PageFilterRequest {
    private static final long serialVersionUID = -3642241224588863766L;

    /**
     * The only field that starts true; its accessors getIsFirstLoad and setIsFirstLoad make bean
     * tools see a property named isFirstLoad, not firstLoad.
     */
    private boolean isFirstLoad = true;

    /**
     * sizeWidth and sizeHeight hold one exact size, separate from the min and max bounds below;
     * nothing ties the two forms together.
     */
    private int sizeWidth = 0;

    private int sizeHeight = 0;

    private int actStatus = 0;

    /**
     * Nothing checks that a minimum is at most its maximum; minWidth 800 with maxWidth 600 is
     * stored as given.
     */
    private int minWidth = 0;

    private int maxWidth = 0;

    private int minHeight = 0;

    private int maxHeight = 0;

    private String noticeName = "";

    /**
     * A creator name and a creator ID list are both kept, and setting one leaves the other as it
     * was; the same holds for the modifier name and ID list.
     */
    private String createUserName = "";

    private String createMinTime = "";

    private String createMaxTime = "";

    private String modifyUserName = "";

    private String modifyMinTime = "";

    private String modifyMaxTime = "";

    private List<String> createUserIDList = new ArrayList<String>();

    private List<String> modifyUserIDList = new ArrayList<String>();

    /**
     * Starts null, unlike the other fields, so callers of getNoticeModel must handle null.
     */
    private NoticeModel noticeModel = null;

    public int getActStatus() {
        return actStatus;
    }

    public String getCreateMaxTime() {
        return createMaxTime;
    }

    public String getCreateMinTime() {
        return createMinTime;
    }

    /**
     * Returns the stored list itself, so adding IDs to it changes this request.
     */
    public List<String> getCreateUserIDList() {
        return createUserIDList;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public boolean getIsFirstLoad() {
        return isFirstLoad;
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

    public List<String> getModifyUserIDList() {
        return modifyUserIDList;
    }

    public String getModifyUserName() {
        return modifyUserName;
    }

    public NoticeModel getNoticeModel() {
        return noticeModel;
    }

    public String getNoticeName() {
        return noticeName;
    }

    public int getSizeHeight() {
        return sizeHeight;
    }

    public int getSizeWidth() {
        return sizeWidth;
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

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public void setIsFirstLoad(boolean isFirstLoad) {
        this.isFirstLoad = isFirstLoad;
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

    public void setModifyUserIDList(List<String> modifyUserIDList) {
        this.modifyUserIDList = modifyUserIDList;
    }

    public void setModifyUserName(String modifyUserName) {
        this.modifyUserName = modifyUserName;
    }

    public void setNoticeModel(NoticeModel noticeModel) {
        this.noticeModel = noticeModel;
    }

    public void setNoticeName(String noticeName) {
        this.noticeName = noticeName;
    }

    public void setSizeHeight(int sizeHeight) {
        this.sizeHeight = sizeHeight;
    }

    public void setSizeWidth(int sizeWidth) {
        this.sizeWidth = sizeWidth;
    }
}
