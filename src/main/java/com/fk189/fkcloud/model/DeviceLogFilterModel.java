/*
 * Holds the criteria for filtering device log entries as a serializable bean, shaped like
 * DeviceFilterModel: log result, card type, time range, id, name and group, each beside a boolean
 * flag that starts true. Getters return fields directly and setters overwrite them with no
 * validation, so the instance is plain shared mutable state for whoever holds it.
 */
package com.fk189.fkcloud.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceLogFilterModel implements Serializable {

    private boolean logResultOpen = true;
    /**
     * Selector lists start empty, not null; their getters return the same list object, so callers
     * can add choices in place.
     */
    private List<SelectorItemModel> logResultData = new ArrayList<SelectorItemModel>();

    private boolean cardTypeOpen = true;
    private List<SelectorItemModel> cardTypeData = new ArrayList<SelectorItemModel>();

    private boolean timeOpen = true;
    /**
     * Time bounds are kept as plain strings, starting empty; nothing here parses or compares them,
     * so minTime may sort after maxTime and any format is accepted.
     */
    private String minTime = "";
    private String maxTime = "";

    private boolean idOpen = true;
    private String id = "";

    private boolean nameOpen = true;
    private String name = "";

    private boolean groupNameOpen = true;
    private List<GroupModel> groupData = new ArrayList<GroupModel>();
    /**
     * A single selected group id, independent of groupData; setting one does not change the other.
     */
    private String groupID = "";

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

    public String getId() {
        return id;
    }

    public boolean getIdOpen() {
        return idOpen;
    }

    public List<SelectorItemModel> getLogResultData() {
        return logResultData;
    }

    public boolean getLogResultOpen() {
        return logResultOpen;
    }

    public String getMaxTime() {
        return maxTime;
    }

    public String getMinTime() {
        return minTime;
    }

    public String getName() {
        return name;
    }

    public boolean getNameOpen() {
        return nameOpen;
    }

    public boolean getTimeOpen() {
        return timeOpen;
    }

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

    public void setId(String id) {
        this.id = id;
    }

    public void setIdOpen(final boolean idOpen) {
        this.idOpen = idOpen;
    }

    /**
     * Replaces the list reference rather than copying items, so the caller and this filter then
     * share one list.
     */
    public void setLogResultData(final List<SelectorItemModel> logResultData) {
        this.logResultData = logResultData;
    }

    public void setLogResultOpen(final boolean logResultOpen) {
        this.logResultOpen = logResultOpen;
    }

    public void setMaxTime(final String maxTime) {
        this.maxTime = maxTime;
    }

    public void setMinTime(final String minTime) {
        this.minTime = minTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameOpen(final boolean nameOpen) {
        this.nameOpen = nameOpen;
    }

    public void setTimeOpen(final boolean timeOpen) {
        this.timeOpen = timeOpen;
    }
}
