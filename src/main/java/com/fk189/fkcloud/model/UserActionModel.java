/*
 * Records one user action as a bean extending BaseModel. It holds who acted (user, sub-user,
 * organization, group), the action type and subtype, its content and date, and the outcome as a
 * flag, a code and a message. The constructor sets every string to empty and every number and flag
 * to zero or false, so a new record returns no null until a setter stores one.
 */
package com.fk189.fkcloud.model;

public class UserActionModel extends BaseModel
{
	private static final long serialVersionUID = 1798687308970887749L;

	public UserActionModel()
	{
		super();
		
		userID = "";
		// userType is a short. The literal 0 fits, but setUserType takes a short, so an int value
		// needs an explicit cast.
		userType = 0;
		subUserID = "";
		organizationNo = "";
		groupID = "";
		actionType = 0;
		actionSubType = 0;
		actionContent = "";
		actionDate = "";
		// Starts false, so a record whose result was never set reads as a false result.
		actionResult = false;
		actionResultCode = "";
		resultMsg = "";
	}
	
	private String userID;
	private short userType;
	private String subUserID;
	private String organizationNo;
	private String groupID;
	private int actionType;
	private int actionSubType;
	private String actionContent;
	private String actionDate;
	private boolean actionResult;
	/**
	 * Both outcome details default to empty strings and are set independently of actionResult.
	 */
	private String actionResultCode;
	private String resultMsg;
	
	public String getActionContent()
	{
		return actionContent;
	}
	public String getActionDate()
	{
		return actionDate;
	}
	public boolean getActionResult()
	{
		return actionResult;
	}
	public String getActionResultCode()
	{
		return actionResultCode;
	}
	public int getActionSubType()
	{
		return actionSubType;
	}
	public int getActionType()
	{
		return actionType;
	}
	public String getGroupID()
	{
		return groupID;
	}
	public String getOrganizationNo()
	{
		return organizationNo;
	}
	public String getResultMsg()
	{
		return resultMsg;
	}
	public String getSubUserID()
	{
		return subUserID;
	}
	public String getUserID()
	{
		return userID;
	}
	public short getUserType()
	{
		return userType;
	}
	public void setActionContent(String actionContent)
	{
		this.actionContent = actionContent;
	}
	public void setActionDate(String actionDate)
	{
		this.actionDate = actionDate;
	}
	public void setActionResult(boolean actionResult)
	{
		this.actionResult = actionResult;
	}
	public void setActionResultCode(String actionResultCode)
	{
		this.actionResultCode = actionResultCode;
	}
	public void setActionSubType(int actionSubType)
	{
		this.actionSubType = actionSubType;
	}
	public void setActionType(int actionType)
	{
		this.actionType = actionType;
	}
	public void setGroupID(String groupID)
	{
		this.groupID = groupID;
	}
	public void setOrganizationNo(String organizationNo)
	{
		this.organizationNo = organizationNo;
	}
	public void setResultMsg(String resultMsg)
	{
		this.resultMsg = resultMsg;
	}
	public void setSubUserID(String subUserID)
	{
		this.subUserID = subUserID;
	}
	public void setUserID(String userID)
	{
		this.userID = userID;
	}
	public void setUserType(short userType)
	{
		this.userType = userType;
	}
}
