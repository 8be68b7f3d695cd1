/*
 * Carries a mail address and a phone number with a code for each, all starting as empty strings.
 */
package com.fk189.fkcloud.model;

public class UserCertifyCodeModel extends BaseModel
{
	public UserCertifyCodeModel()
	{
		super();
		mail = "";
		phone = "";
		phoneCode = "";
		mailCode = "";
	}
	
	private static final long serialVersionUID = -6004465406503057527L;

	/**
	 * These fields have package access, so other classes in this package can read or change them
	 * without the setters.
	 */
	String mail;
	String phone;
	String phoneCode;
	String mailCode;
	
	public String getMail()
	{
		return mail;
	}
	public String getMailCode()
	{
		return mailCode;
	}
	public String getPhone()
	{
		return phone;
	}
	public String getPhoneCode()
	{
		return phoneCode;
	}
	public void setMail(String mail)
	{
		this.mail = mail;
	}
	public void setMailCode(String mailCode)
	{
		this.mailCode = mailCode;
	}
	public void setPhone(String phone)
	{
		this.phone = phone;
	}
	public void setPhoneCode(String phoneCode)
	{
		this.phoneCode = phoneCode;
	}
}
