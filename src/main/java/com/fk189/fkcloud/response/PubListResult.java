/*
 * Bundles one paged list of PubListModel entries with two String-to-String maps into a
 * Serializable result. It holds no logic: each setter stores the reference it is given, its getter
 * returns that same reference, and every field stays null until its setter is called.
 */
package com.fk189.fkcloud.response;

import com.fk189.fkcloud.model.PubListModel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class PubListResult implements Serializable
{
	private static final long serialVersionUID = 1816529795876119552L;

	/**
	 * Typed as a PageResult over a list, so callers set and read the whole wrapper rather than a
	 * bare list.
	 */
	private PageResult<List<PubListModel>> pubListModelList = null;
	private Map<String, String> userListMap = null;
	private Map<String, String> deviceListMap = null;
	
	/**
	 * @return the deviceListMap
	 */
	public Map<String, String> getDeviceListMap()
	{
		return deviceListMap;
	}

	public PageResult<List<PubListModel>> getPubListModelList()
	{
		return pubListModelList;
	}

	/**
	 * @return the userListMap
	 */
	public Map<String, String> getUserListMap()
	{
		return userListMap;
	}

	/**
	 * @param deviceListMap the deviceListMap to set
	 */
	public void setDeviceListMap(Map<String, String> deviceListMap)
	{
		this.deviceListMap = deviceListMap;
	}
	
	public void setPubListModelList(PageResult<List<PubListModel>> pubListModelList)
	{
		this.pubListModelList = pubListModelList;
	}

	/**
	 * @param userListMap the userListMap to set
	 */
	public void setUserListMap(Map<String, String> userListMap)
	{
		this.userListMap = userListMap;
	}
	
}
