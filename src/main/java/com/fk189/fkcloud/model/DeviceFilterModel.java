/*
 * Holds the criteria for filtering a device list as a plain serializable bean. Each criterion
 * (online state, card type, width range, height range, id, name, address and group) sits next to a
 * boolean flag that starts true. State lives only in the fields: getters return them and setters
 * overwrite them without checks, so no call order is needed. List getters hand back the stored
 * list itself, so adding items through getOnlineData().add(...) changes this filter's state
 * directly.
 */
package com.fk189.fkcloud.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceFilterModel implements Serializable {

    /**
     * Every flag defaults to true, so a new instance has all sections flagged on while the values
     * they pair with are still empty or zero.
     */
    private boolean onlineOpen = true;
    /**
     * Starts as an empty list, never null, so a fresh filter can be iterated at once;
     * setOnlineData(null) would replace it with null.
     */
    private List<SelectorItemModel> onlineData = new ArrayList<SelectorItemModel>();

    private boolean cardTypeOpen = true;
    private List<SelectorItemModel> cardTypeData = new ArrayList<SelectorItemModel>();

    private boolean widthOpen = true;
    /**
     * Both bounds default to 0 and no setter checks them, so minWidth may exceed maxWidth unless
     * the caller keeps minWidth <= maxWidth.
     */
    private int minWidth = 0;
    private int maxWidth = 0;

    private boolean heightOpen = true;
    private int minHeight = 0;
    private int maxHeight = 0;

    private boolean idOpen = true;
    /**
     * Text criteria start as empty strings rather than null.
     */
    private String id = "";

    private boolean nameOpen = true;
    private String name = "";

    private boolean addressOpen = true;
    private String address = "";

    private boolean groupNameOpen = true;
    /**
     * groupData holds the group choices while groupID is a single separate value; nothing here
     * keeps groupID matching an entry of groupData.
     */
    private List<GroupModel> groupData = new ArrayList<GroupModel>();
    private String groupID = "";

    public String getAddress() {
        return address;
    }

    public boolean getAddressOpen() {
        return addressOpen;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<SelectorItemModel> getCardTypeData() {
        return cardTypeData;
    }

    public boolean getCardTypeOpen() {
        return cardTypeOpen;
    }

    public List<GroupModel> getGroupData() {
        return groupData;
    }

    public String getGroupID() {
        return groupID;
    }

    public boolean getGroupNameOpen(){
        return  groupNameOpen;
    }

    public boolean getHeightOpen() {
       return heightOpen;
    }

    public String getId() {
        return id;
    }

    public boolean getIdOpen() {
        return idOpen;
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

    public String getName() {
        return name;
    }

    public boolean getNameOpen() {
        return nameOpen;
    }

    public List<SelectorItemModel> getOnlineData() {
        return onlineData;
    }

    public boolean getOnlineOpen() {
        return onlineOpen;
    }

    public boolean getWidthOpen() {
        return widthOpen;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddressOpen(final boolean addressOpen) {
        this.addressOpen = addressOpen;
    }

    /**
     * Stores the caller's list reference as is, so later changes the caller makes to that list
     * show up here.
     */
    public void setCardTypeData(final List<SelectorItemModel> cardTypeData) {
        this.cardTypeData = cardTypeData;
    }

    public void setCardTypeOpen(final boolean cardTypeOpen) {
        this.cardTypeOpen = cardTypeOpen;
    }

    public void setGroupData(final List<GroupModel> groupData) {
        this.groupData = groupData;
    }

    public void setGroupID(final String groupID) {
        this.groupID = groupID;
    }

    public void setGroupNameOpen(final boolean groupNameOpen) {
        this.groupNameOpen = groupNameOpen;
    }

    public void setHeightOpen(final boolean heightOpen) {
        this.heightOpen = heightOpen;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdOpen(final boolean idOpen) {
        this.idOpen = idOpen;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setNameOpen(boolean nameOpen) {
        this.nameOpen = nameOpen;
    }

    public void setOnlineData(List<SelectorItemModel> onlineData) {
        this.onlineData = onlineData;
    }

    public void setOnlineOpen(boolean onlineOpen) {
        this.onlineOpen = onlineOpen;
    }

    public void setWidthOpen(boolean widthOpen) {
        this.widthOpen = widthOpen;
    }
}
