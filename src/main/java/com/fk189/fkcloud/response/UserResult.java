/*
 * Serializable holder for a UserModel, a CompanyModel, two separate CompanyUserModel references
 * and two date strings. It has no logic: each setter stores the reference it is given and the
 * matching getter returns it unchanged. Model fields start null and the date strings start empty,
 * so a reader must handle null models whenever a setter was never called.
 */
package com.fk189.fkcloud.response;

import com.fk189.fkcloud.model.CompanyModel;
import com.fk189.fkcloud.model.CompanyUserModel;
import com.fk189.fkcloud.model.UserModel;

import java.io.Serializable;

/**
 * 当前登录用户信息返回结果类
 */
public class UserResult implements Serializable
{
	private static final long serialVersionUID = -2885511464671481237L;

	private UserModel userModel = null;
	private CompanyModel companyModel = null;
	private CompanyUserModel companyUserModel = null;
	/**
	 * Same type as companyUserModel but an independent field; setting one leaves the other
	 * untouched.
	 */
	private CompanyUserModel adminCompanyUserModel = null;
	private String modifyDate = "";
	/**
	 * Kept apart from modifyDate, so the two dates can be set independently of each other.
	 */
	private String companyModifyDate = "";

	public CompanyUserModel getAdminCompanyUserModel()
	{
		return adminCompanyUserModel;
	}

	/**
	 * @return the companyModel
	 */
	public CompanyModel getCompanyModel()
	{
		return companyModel;
	}

	public String getCompanyModifyDate()
	{
		return companyModifyDate;
	}

	/**
	 * @return the companyUserModel
	 */
	public CompanyUserModel getCompanyUserModel()
	{
		return companyUserModel;
	}

	public String getModifyDate()
	{
		return modifyDate;
	}

	/**
	 * @return the userModel
	 */
	public UserModel getUserModel()
	{
		return userModel;
	}

	/**
	 * @param adminCompanyUserModel the adminCompanyUserModel to set
	 */
	public void setAdminCompanyUserModel(CompanyUserModel adminCompanyUserModel)
	{
		this.adminCompanyUserModel = adminCompanyUserModel;
	}

	/**
	 * @param companyModel the companyModel to set
	 */
	public void setCompanyModel(CompanyModel companyModel)
	{
		this.companyModel = companyModel;
	}

	public void setCompanyModifyDate(String companyModifyDate)
	{
		this.companyModifyDate = companyModifyDate;
	}

	/**
	 * @param companyUserModel the companyUserModel to set
	 */
	public void setCompanyUserModel(CompanyUserModel companyUserModel)
	{
		this.companyUserModel = companyUserModel;
	}

	public void setModifyDate(String modifyDate)
	{
		this.modifyDate = modifyDate;
	}

	/**
	 * @param userModel the userModel to set
	 */
	public void setUserModel(UserModel userModel)
	{
		this.userModel = userModel;
	}

	
}
