/*
 * Holds the settings of a user-log filter. Each criterion (action result, action type, time range,
 * sub-user ID, sub-user name, group) is paired with a boolean Open flag, and every flag starts
 * true. Every list starts as an empty ArrayList and every string as empty, so a new filter has no
 * null values. The class stores flags and values independently and applies neither.
 */
package com.fk189.fkcloud.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserLogFilterModel implements Serializable
{
	private boolean actionResultOpen = true;
	/**
	 * Getters return these list objects themselves, so edits to a returned list change the filter.
	 * Setters swap in the caller's list, and passing null makes the getter return null.
	 */
	private List<SelectorItemModel> actionResultData = new ArrayList<>();
	private boolean actionTypeOpen = true;
	private List<SelectorItemModel> actionTypeData = new ArrayList<>();
	private boolean timeOpen = true;
	/**
	 * minTime and maxTime are free strings; nothing checks their format or that minTime comes
	 * before maxTime.
	 */
	private String minTime = "";
	private String maxTime = "";
	private boolean subUserIdOpen = true;
	private String subUserId = "";
	private boolean subUserNameOpen = true;
	private String subUserName = "";
	/**
	 * Paired with both groupData and groupID; nothing checks that groupID matches an entry in
	 * groupData.
	 */
	private boolean groupNameOpen = true;
	private List<GroupModel> groupData = new ArrayList<>();
	private String groupID = "";
	
	public List<SelectorItemModel> getActionResultData()
	{
		return actionResultData;
	}
	public boolean getActionResultOpen()
	{
		return actionResultOpen;
	}
	public List<SelectorItemModel> getActionTypeData()
	{
		return actionTypeData;
	}
	public boolean getActionTypeOpen()
	{
		return actionTypeOpen;
	}
	public List<GroupModel> getGroupData()
	{
		return groupData;
	}
	public String getGroupID()
	{
		return groupID;
	}
	public boolean getGroupNameOpen()
	{
		return groupNameOpen;
	}
	public String getMaxTime()
	{
		return maxTime;
	}
	public String getMinTime()
	{
		return minTime;
	}
	public String getSubUserId()
	{
		return subUserId;
	}
	public boolean getSubUserIdOpen()
	{
		return subUserIdOpen;
	}
	public String getSubUserName()
	{
		return subUserName;
	}
	public boolean getSubUserNameOpen()
	{
		return subUserNameOpen;
	}
	public boolean getTimeOpen()
	{
		return timeOpen;
	}
	public void setActionResultData(List<SelectorItemModel> actionResultData)
	{
		this.actionResultData = actionResultData;
	}
	public void setActionResultOpen(boolean actionResultOpen)
	{
		this.actionResultOpen = actionResultOpen;
	}
	public void setActionTypeData(List<SelectorItemModel> actionTypeData)
	{
		this.actionTypeData = actionTypeData;
	}
	public void setActionTypeOpen(boolean actionTypeOpen)
	{
		this.actionTypeOpen = actionTypeOpen;
	}
	public void setGroupData(List<GroupModel> groupData)
	{
		this.groupData = groupData;
	}
	public void setGroupID(String groupID)
	{
		this.groupID = groupID;
	}
	public void setGroupNameOpen(boolean groupNameOpen)
	{
		this.groupNameOpen = groupNameOpen;
	}
	public void setMaxTime(String maxTime)
	{
		this.maxTime = maxTime;
	}
	public void setMinTime(String minTime)
	{
		this.minTime = minTime;
	}
	public void setSubUserId(String subUserId)
	{
		this.subUserId = subUserId;
	}
	public void setSubUserIdOpen(boolean subUserIdOpen)
	{
		this.subUserIdOpen = subUserIdOpen;
	}
	public void setSubUserName(String subUserName)
	{
		this.subUserName = subUserName;
	}
	public void setSubUserNameOpen(boolean subUserNameOpen)
	{
		this.subUserNameOpen = subUserNameOpen;
	}
	public void setTimeOpen(boolean timeOpen)
	{
		this.timeOpen = timeOpen;
	}
}
