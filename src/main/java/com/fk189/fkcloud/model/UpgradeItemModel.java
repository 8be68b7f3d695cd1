/*
 * Describes one upgrade entry as a serializable bean: checksum, file name and size, firmware name,
 * version strings, publish date, an upgrade type, a set of per-suffix descriptions, and two flags
 * for download state and selection. Each getter returns its field unchanged and each setter
 * overwrites it with no checks, so null, empty or negative values pass straight through. Fields
 * without an initializer start as null, or 0 for fileSize and upgradeType, until set.
 */
package com.fk189.fkcloud.model;

import java.io.Serializable;

public class UpgradeItemModel implements Serializable
{
	/**
	 * Fixed stream identifier for Java serialization. Keeping it unchanged lets objects written by
	 * this class be read back after compatible field changes; altering it makes older serialized
	 * data fail to load.
	 */
	private static final long serialVersionUID = -2856280278283302476L;

	/**
	 * Stored as given; the class never checks it against any file contents.
	 */
	private String checksum;
	/**
	 * Fourteen description fields follow, one per suffix. Each is independent, and no getter falls
	 * back to another when its own is null.
	 */
	private String descriptionAL;
	private String descriptionCN;
	private String descriptionEN;
	private String descriptionFE;
	private String descriptionFR;
	private String descriptionGE;
	private String descriptionJP;
	private String descriptionKO;
	private String descriptionMN;
	private String descriptionPO;
	private String descriptionRU;
	private String descriptionSP;
	private String descriptionTH;
	private String descriptionYU;
	
	/**
	 * Starts false for every new item, so a fresh entry reads as not downloaded until
	 * setDownloaded(true) is called.
	 */
	private boolean isDownloaded = false;
	private String fileName;
	/**
	 * A long, so sizes above Integer.MAX_VALUE (2147483647) fit without overflow.
	 */
	private long fileSize;
	private String firmwareName;
	private String publishDate;
	/**
	 * Version requirements are plain strings. Nothing here parses or compares them, so comparing a
	 * version against reqHardVer or reqSoftVer happens outside this class.
	 */
	private String reqHardVer;
	private String reqSoftVer;
	private String softVer;
	private int upgradeType;

	/**
	 * Starts false. Like isDownloaded, it is state held on the object and is not derived from any
	 * other field.
	 */
	private boolean isSelected = false;
	
	public String getChecksum()
	{
		return checksum;
	}

	public String getDescriptionAL()
	{
		return descriptionAL;
	}

	public String getDescriptionCN()
	{
		return descriptionCN;
	}

	public String getDescriptionEN()
	{
		return descriptionEN;
	}

	public String getDescriptionFE()
	{
		return descriptionFE;
	}

	public String getDescriptionFR()
	{
		return descriptionFR;
	}

	public String getDescriptionGE()
	{
		return descriptionGE;
	}

	public String getDescriptionJP()
	{
		return descriptionJP;
	}

	public String getDescriptionKO()
	{
		return descriptionKO;
	}

	public String getDescriptionMN()
	{
		return descriptionMN;
	}

	public String getDescriptionPO()
	{
		return descriptionPO;
	}

	public String getDescriptionRU()
	{
		return descriptionRU;
	}

	public String getDescriptionSP()
	{
		return descriptionSP;
	}

	public String getDescriptionTH()
	{
		return descriptionTH;
	}

	public String getDescriptionYU()
	{
		return descriptionYU;
	}

	public boolean getDownloaded()
	{
		return isDownloaded;
	}

	public String getFileName()
	{
		return fileName;
	}

	public long getFileSize()
	{
		return fileSize;
	}

	public String getFirmwareName()
	{
		return firmwareName;
	}

	public String getPublishDate()
	{
		return publishDate;
	}

	public String getReqHardVer()
	{
		return reqHardVer;
	}

	public String getReqSoftVer()
	{
		return reqSoftVer;
	}

	public boolean getSelected()
	{
		return isSelected;
	}

	public String getSoftVer()
	{
		return softVer;
	}

	public int getUpgradeType()
	{
		return upgradeType;
	}

	public void setChecksum(String checksum)
	{
		this.checksum = checksum;
	}

	public void setDescriptionAL(String descriptionAL)
	{
		this.descriptionAL = descriptionAL;
	}

	public void setDescriptionCN(String descriptionCN)
	{
		this.descriptionCN = descriptionCN;
	}

	public void setDescriptionEN(String descriptionEN)
	{
		this.descriptionEN = descriptionEN;
	}

	public void setDescriptionFE(String descriptionFE)
	{
		this.descriptionFE = descriptionFE;
	}

	public void setDescriptionFR(String descriptionFR)
	{
		this.descriptionFR = descriptionFR;
	}

	public void setDescriptionGE(String descriptionGE)
	{
		this.descriptionGE = descriptionGE;
	}

	public void setDescriptionJP(String descriptionJP)
	{
		this.descriptionJP = descriptionJP;
	}

	public void setDescriptionKO(String descriptionKO)
	{
		this.descriptionKO = descriptionKO;
	}

	public void setDescriptionMN(String descriptionMN)
	{
		this.descriptionMN = descriptionMN;
	}

	public void setDescriptionPO(String descriptionPO)
	{
		this.descriptionPO = descriptionPO;
	}

	public void setDescriptionRU(String descriptionRU)
	{
		this.descriptionRU = descriptionRU;
	}

	public void setDescriptionSP(String descriptionSP)
	{
		this.descriptionSP = descriptionSP;
	}

	public void setDescriptionTH(String descriptionTH)
	{
		this.descriptionTH = descriptionTH;
	}

	public void setDescriptionYU(String descriptionYU)
	{
		this.descriptionYU = descriptionYU;
	}

	public void setDownloaded(boolean isDownloaded)
	{
		this.isDownloaded = isDownloaded;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public void setFileSize(long fileSize)
	{
		this.fileSize = fileSize;
	}

	public void setFirmwareName(String firmwareName)
	{
		this.firmwareName = firmwareName;
	}

	public void setPublishDate(String publishDate)
	{
		this.publishDate = publishDate;
	}

	public void setReqHardVer(String reqHardVer)
	{
		this.reqHardVer = reqHardVer;
	}

	public void setReqSoftVer(String reqSoftVer)
	{
		this.reqSoftVer = reqSoftVer;
	}

	public void setSelected(boolean isSelected)
	{
		this.isSelected = isSelected;
	}

	public void setSoftVer(String softVer)
	{
		this.softVer = softVer;
	}

	public void setUpgradeType(int upgradeType)
	{
		this.upgradeType = upgradeType;
	}

}
