/*
 * Carries user, company and company-user models for a paged user request, together with a sub-user
 * ID, sub-user name, group ID, a code string and an update user type. Strings start empty, the
 * three models start null and updateUserType starts at 1. Accessors store and return values
 * unchanged.
 */
package com.fk189.fkcloud.request;

import com.fk189.fkcloud.model.CompanyModel;
import com.fk189.fkcloud.model.CompanyUserModel;
import com.fk189.fkcloud.model.UserModel;

public class UserFilterRequest extends PageFilterRequest {

  private static final long serialVersionUID = -3642241224598563782L;

  private String subUserId = "";
  private String subUserName = "";
  private String groupID = "";

  // 用户信息
  private UserModel userModel = null;

  // 企业信息
  private CompanyModel companyModel = null;

  // 企业用户信息
  private CompanyUserModel companyUserModel = null;

  /**
   * A plain string with no format check here; it starts empty, not null.
   */
  private String code = "";

  // 用户类型
  private int updateUserType = 1;

  public String getCode() {
    return code;
  }

  public CompanyModel getCompanyModel() {
    return companyModel;
  }

  public CompanyUserModel getCompanyUserModel() {
    return companyUserModel;
  }

  public String getGroupID() {
    return groupID;
  }

  public String getSubUserId() {
    return subUserId;
  }

  public String getSubUserName() {
    return subUserName;
  }

  /**
   * Returns 1 unless a setter changed it, so code that reads it without setting it gets 1, not 0.
   */
  public int getUpdateUserType() {
    return updateUserType;
  }

  public UserModel getUserModel() {
    return userModel;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setCompanyModel(CompanyModel companyModel) {
    this.companyModel = companyModel;
  }

  public void setCompanyUserModel(CompanyUserModel companyUserModel) {
    this.companyUserModel = companyUserModel;
  }

  public void setGroupID(String groupID) {
    this.groupID = groupID;
  }

  public void setSubUserId(String subUserId) {
    this.subUserId = subUserId;
  }

  public void setSubUserName(String subUserName) {
    this.subUserName = subUserName;
  }

  public void setUpdateUserType(int updateUserType) {
    this.updateUserType = updateUserType;
  }

  public void setUserModel(UserModel userModel) {
    this.userModel = userModel;
  }
}
