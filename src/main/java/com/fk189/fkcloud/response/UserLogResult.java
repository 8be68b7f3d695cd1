package com.fk189.fkcloud.response;

import com.fk189.fkcloud.model.DevicePositionModel;
import com.fk189.fkcloud.model.GroupModel;
import com.fk189.fkcloud.model.UserActionModel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Both logs are paged wrappers, while the map and the group list are plain. All four start null;
 * only modifyDate has a non-null default, the empty string.
 */
public class UserLogResult implements Serializable
{
	/**
	 * Keep fixed; changing it or an existing field type breaks loading of earlier serialized
	 * forms.
	 */
	private static final long serialVersionUID = 9009248656996984801L;
	
	private PageResult<List<UserActionModel>> userLogList = null;
	private Map<String, String> userListMap = null;
	private List<GroupModel> groupList = null;
	private PageResult<List<DevicePositionModel>> devicePositionLogList = null;
	
	private String modifyDate = "";
	
	/**
	 * @return the devicePositionLogList
	 */
	public PageResult<List<DevicePositionModel>> getDevicePositionLogList()
	{
		return devicePositionLogList;
	}
	/**
	 * @return the groupList
	 */
	public List<GroupModel> getGroupList()
	{
		return groupList;
	}
	public String getModifyDate()
	{
		return modifyDate;
	}
	/**
	 * @return the userListMap
	 */
	public Map<String, String> getUserListMap()
	{
		return userListMap;
	}
	/**
	 * @return the userLogList
	 */
	public PageResult<List<UserActionModel>> getUserLogList()
	{
		return userLogList;
	}
	/**
	 * @param devicePositionLogList the devicePositionLogList to set
	 */
	public void setDevicePositionLogList(PageResult<List<DevicePositionModel>> devicePositionLogList)
	{
		// Stores the passed reference unchanged, so passing null puts the field back to its unset
		// state.
		this.devicePositionLogList = devicePositionLogList;
	}
	/**
	 * @param groupList the groupList to set
	 */
	public void setGroupList(List<GroupModel> groupList)
	{
		this.groupList = groupList;
	}
	public void setModifyDate(String modifyDate)
	{
		this.modifyDate = modifyDate;
	}
	/**
	 * @param userListMap the userListMap to set
	 */
	public void setUserListMap(Map<String, String> userListMap)
	{
		this.userListMap = userListMap;
	}
	/**
	 * @param userLogList the userLogList to set
	 */
	public void setUserLogList(PageResult<List<UserActionModel>> userLogList)
	{
		this.userLogList = userLogList;
	}
	


}
