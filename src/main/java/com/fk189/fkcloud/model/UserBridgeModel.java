/*
 * Holds one user's account and token data as a bean extending BaseModel: identifiers, names and
 * contacts, login and token dates, tokens and salt, group and role, VIP values, quota numbers and
 * two verification flags. The constructor fills every field, so no getter returns null on a fresh
 * object, and it gives several numeric fields nonzero starting values rather than 0. All later
 * changes go through plain setters that store values unchecked.
 */
package com.fk189.fkcloud.model;

public class UserBridgeModel extends BaseModel
{
	private static final long serialVersionUID = 4004849698782700064L;
	
	public UserBridgeModel()
	{
		super();
		userID = "";
		userType = 0;
		subUserID = "";
		organizationNo = "";
		loginDate = "";
		tokenDate = "";
		salt = "";
		materialTokenID = "";
		materialTokenDate = "";
		userName = "";
		companyName = "";
		subUserName = "";
		tokenID = "";
		phone = "";
		email = "";
		groupID = "";
		groupName = "";
		roleID = "";
		// vipID starts at 0 while the VIP counts below do not, so a new object reports nonzero
		// limits even with vipID 0.
		vipID = 0;
		// New objects start with vipDeviceCount 4, vipCompanyUserCount 4, capacity 4096 and
		// traffic 12288. These stay in effect until setters replace them.
		vipDeviceCount = 4;
		vipCompanyUserCount = 4;
		capacity = 4096;
		traffic = 12288;
		vipDate = "";
		userRealAuthFlag = false;
		companyRealAuthFlag = false;
		// devicePositionCount likewise begins at 1, so a fresh object already reports one.
		devicePositionCount = 1;
	}

	private String userID;
	private short userType;
	private String subUserID;
	private String organizationNo;
	private String loginDate;
	private String tokenDate;
	/**
	 * Kept as an ordinary string with no encoding; it is returned exactly as stored.
	 */
	private String salt;
	private String materialTokenID;
	private String materialTokenDate;
	private String userName;
	private String companyName;
	private String subUserName;
	/**
	 * tokenID and materialTokenID each have their own date field, so updating one token leaves the
	 * other token and its date unchanged.
	 */
	private String tokenID;
	private String phone;
	private String email;
	private String groupID;
	private String groupName;
	private String roleID;
	/**
	 * Declared short, so setVipID needs a short argument, and values outside -32768..32767 cannot
	 * be stored.
	 */
	private short  vipID;
	private int vipDeviceCount;
	private int vipCompanyUserCount;
	/**
	 * capacity and traffic are ints with no unit conversion here; setters accept any value,
	 * including negatives.
	 */
	private int capacity;
	private int traffic;
	private String vipDate;
	private boolean userRealAuthFlag;
	private boolean companyRealAuthFlag;
	private int devicePositionCount;
	
	public int getCapacity()
	{
		return capacity;
	}
	public String getCompanyName()
	{
		return companyName;
	}
	public boolean getCompanyRealAuthFlag()
	{
		return companyRealAuthFlag;
	}
	public int getDevicePositionCount()
	{
		return devicePositionCount;
	}
	public String getEmail()
	{
		return email;
	}
	public String getGroupID()
	{
		return groupID;
	}
	public String getGroupName()
	{
		return groupName;
	}
	public String getLoginDate()
	{
		return loginDate;
	}
	public String getMaterialTokenDate()
	{
		return materialTokenDate;
	}
	public String getMaterialTokenID()
	{
		return materialTokenID;
	}
	public String getOrganizationNo()
	{
		return organizationNo;
	}
	public String getPhone()
	{
		return phone;
	}
	public String getRoleID()
	{
		return roleID;
	}
	public String getSalt()
	{
		return salt;
	}
	public String getSubUserID()
	{
		return subUserID;
	}
	public String getSubUserName()
	{
		return subUserName;
	}
	public String getTokenDate()
	{
		return tokenDate;
	}
	public String getTokenID()
	{
		return tokenID;
	}
	public int getTraffic()
	{
		return traffic;
	}
	public String getUserID()
	{
		return userID;
	}
	public String getUserName()
	{
		return userName;
	}
	public boolean getUserRealAuthFlag()
	{
		return userRealAuthFlag;
	}
	public short getUserType()
	{
		return userType;
	}
	public int getVipCompanyUserCount()
	{
		return vipCompanyUserCount;
	}
	public String getVipDate()
	{
		return vipDate;
	}
	public int getVipDeviceCount()
	{
		return vipDeviceCount;
	}
	public short getVipID()
	{
		return vipID;
	}
	/**
	 * Overwrites the constructor's starting value of 4096; no bounds are checked.
	 */
	public void setCapacity(int capacity)
	{
		this.capacity = capacity;
	}
	public void setCompanyName(String companyName)
	{
		this.companyName = companyName;
	}
	public void setCompanyRealAuthFlag(boolean companyRealAuthFlag)
	{
		this.companyRealAuthFlag = companyRealAuthFlag;
	}
	public void setDevicePositionCount(int devicePositionCount)
	{
		this.devicePositionCount = devicePositionCount;
	}
	public void setEmail(String email)
	{
		this.email = email;
	}
	public void setGroupID(String groupID)
	{
		this.groupID = groupID;
	}
	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}
	public void setLoginDate(String loginDate)
	{
		this.loginDate = loginDate;
	}
	public void setMaterialTokenDate(String materialTokenDate)
	{
		this.materialTokenDate = materialTokenDate;
	}
	public void setMaterialTokenID(String materialTokenID)
	{
		this.materialTokenID = materialTokenID;
	}
	public void setOrganizationNo(String organizationNo)
	{
		this.organizationNo = organizationNo;
	}
	public void setPhone(String phone)
	{
		this.phone = phone;
	}
	public void setRoleID(String roleID)
	{
		this.roleID = roleID;
	}
	public void setSalt(String salt)
	{
		this.salt = salt;
	}
	public void setSubUserID(String subUserID)
	{
		this.subUserID = subUserID;
	}
	public void setSubUserName(String subUserName)
	{
		this.subUserName = subUserName;
	}
	public void setTokenDate(String tokenDate)
	{
		this.tokenDate = tokenDate;
	}
	public void setTokenID(String tokenID)
	{
		this.tokenID = tokenID;
	}
	/**
	 * Replaces the starting value of 12288 with no checks.
	 */
	public void setTraffic(int traffic)
	{
		this.traffic = traffic;
	}
	public void setUserID(String userID)
	{
		this.userID = userID;
	}
	public void setUserName(String userName)
	{
		this.userName = userName;
	}
	public void setUserRealAuthFlag(boolean userRealAuthFlag)
	{
		this.userRealAuthFlag = userRealAuthFlag;
	}
	public void setUserType(short userType)
	{
		this.userType = userType;
	}
	public void setVipCompanyUserCount(int vipCompanyUserCount)
	{
		this.vipCompanyUserCount = vipCompanyUserCount;
	}
	public void setVipDate(String vipDate)
	{
		this.vipDate = vipDate;
	}
	/**
	 * Replaces the starting value of 4; counts of 0 or below are accepted.
	 */
	public void setVipDeviceCount(int vipDeviceCount)
	{
		this.vipDeviceCount = vipDeviceCount;
	}
	public void setVipID(short vipID)
	{
		this.vipID = vipID;
	}
}
