/*
 * Describes one program list as a plain record on top of BaseModel. It holds string IDs for the
 * account, the list, its program, group, creator and modifier, plus a name, a selection flag, a
 * size and a sync flag. Every field has a non-null starting value, so a fresh instance returns
 * empty strings, false and 0 until setters run.
 */
package com.fk189.fkcloud.model;

public class ProgramListModel extends BaseModel {
    /**
     * Pinned serialization version. Keep it when changing fields compatibly, because a different
     * value stops previously serialized instances from loading.
     */
    private static final long serialVersionUID = 1798687308970887849L;

    private String userID = "";    //账号ID
    private String programListID = "";   //节目单ID
    private String programListName = "";  //节目单名称
    private String multiProgramID = "";   //节目ID
    private String groupID = "";    //组ID
    private String createUserID = "";   //创建人ID
    private String modifyUserID = "";   //修改人ID
    private boolean selected = false;    //是否已选中
    /**
     * Starts at 0 here, while ProgramModel's size starts at 8.
     */
    private int size = 0;   //节目单大小
    private boolean syncFlag = false;   //同步标志

    /**
     * Static, so it reads the class constant without needing an instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getCreateUserID() {
        return createUserID;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getModifyUserID() {
        return modifyUserID;
    }

    public String getMultiProgramID() {
        return multiProgramID;
    }

    public String getProgramListID() {
        return programListID;
    }

    public String getProgramListName() {
        return programListName;
    }

    public boolean getSelected() {
        return selected;
    }

    public int getSize() {
        return size;
    }

    public boolean getSyncFlag() {
        return syncFlag;
    }

    public String getUserID() {
        return userID;
    }

    public void setCreateUserID(String createUserID) {
        this.createUserID = createUserID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public void setModifyUserID(String modifyUserID) {
        this.modifyUserID = modifyUserID;
    }

    public void setMultiProgramID(String multiProgramID) {
        this.multiProgramID = multiProgramID;
    }

    public void setProgramListID(String programListID) {
        this.programListID = programListID;
    }

    public void setProgramListName(String programListName) {
        this.programListName = programListName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSyncFlag(boolean syncFlag) {
        this.syncFlag = syncFlag;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

}
