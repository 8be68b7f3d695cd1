/*
 * Serializable result carrying group, company-user and RecvCardModel lists together with a
 * modifyDate string. Setters store references without copying, so later changes to a passed-in
 * list show through the getters.
 */
package com.fk189.fkcloud.response;

import com.fk189.fkcloud.model.CompanyUserModel;
import com.fk189.fkcloud.model.GroupModel;
import com.fk189.fkcloud.model.RecvCardModel;

import java.io.Serializable;
import java.util.List;

public class ReceiveCardResult implements Serializable
{
	/**
	 * Fixed serialVersionUID: Java serialization rejects a stream whose stored value differs, so
	 * changing it breaks reading instances serialized before the change.
	 */
	private static final long serialVersionUID = -4193743268904533637L;
	
	private List<GroupModel> groupList = null;
	private List<CompanyUserModel> companyUserList = null;
	private List<RecvCardModel> recvCardList = null;
	/**
	 * Defaults to an empty string, while the three lists default to null.
	 */
	private String modifyDate = "";
	
	public List<CompanyUserModel> getCompanyUserList()
	{
		return companyUserList;
	}

	public List<GroupModel> getGroupList()
	{
		return groupList;
	}

	public String getModifyDate()
	{
		return modifyDate;
	}

	/**
	 * @return the recvCardList
	 */
	public List<RecvCardModel> getRecvCardList()
	{
		return recvCardList;
	}

	public void setCompanyUserList(List<CompanyUserModel> companyUserList)
	{
		this.companyUserList = companyUserList;
	}
	
	public void setGroupList(List<GroupModel> groupList)
	{
		this.groupList = groupList;
	}

	public void setModifyDate(String modifyDate)
	{
		this.modifyDate = modifyDate;
	}
	
	/**
	 * @param recvCardList the recvCardList to set
	 */
	public void setRecvCardList(List<RecvCardModel> recvCardList)
	{
		this.recvCardList = recvCardList;
	}

}
