/*
 * Represents one notice list entry extending BaseModel: the owner, the list ID and name, a linked
 * multi-item ID, the group, creator and modifier IDs, a selected flag and a size count. The
 * constructor sets every string to empty, selected to false and size to 0, and the accessors only
 * read or write single fields.
 */
package com.fk189.fkcloud.model;

/**
 * 描述：该类用于定义节目单条目
 */
public class NoticeListModel extends BaseModel {
    private static final long serialVersionUID = 1798687308970887669L;

    private String userID;            //节目单所属用户ID
    private String noticeListID;      //节目单ID
    private String noticeListName;    //节目单的名字
    private String multiNoticeID;      //与节目单关联的多素材ID
    private String groupID;            //参见GroupModel
    private String createUserID;       //创建者ID
    private String modifyUserID;       //修改者ID
    private boolean selected;          //节目单是否被选中
    /**
     * Held as an int, so its largest value is 2147483647; it is not computed here and changes only
     * through setSize.
     */
    private int size;                 //条目的字节数

    /**
     * 构造函数和初始化函数
     */
    public NoticeListModel(){
        userID = "";            //节目单所属用户ID
        noticeListID = "";      //节目单ID
        noticeListName = "";    //节目单的名字
        multiNoticeID = "";      //与节目单关联的多素材ID
        groupID = "";            //参见GroupModel
        createUserID = "" ;       //创建者ID
        modifyUserID = "" ;       //修改者ID
        selected = false;
        size = 0 ;
    }

    /**
     * Being static, it returns the class constant without needing an instance; this is the same
     * value Java serialization uses to check class compatibility.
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

    public String getMultiNoticeID() {
        return multiNoticeID;
    }

    public String getNoticeListID() {
        return noticeListID;
    }

    public String getNoticeListName() {
        return noticeListName;
    }

    /**
     * Selection starts false and changes only through setSelected.
     */
    public boolean getSelected() {
        return selected;
    }

    public int getSize() {
        return size;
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

    public void setMultiNoticeID(String multiNoticeID) {
        this.multiNoticeID = multiNoticeID;
    }

    public void setNoticeListID(String noticeListID) {
        this.noticeListID = noticeListID;
    }

    public void setNoticeListName(String noticeListName) {
        this.noticeListName = noticeListName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
