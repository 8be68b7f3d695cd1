/*
 * Groups the upgrade information for one card: its identity (cardId, cardName, cardType),
 * per-suffix descriptions, a publish date, two support flags, an upgrade type and the list of
 * UpgradeItemModel entries for it. Data flows in through setters and out through getters with no
 * validation or conversion. The item list is held by reference, not copied. Uninitialized fields
 * read as null, false or 0 until set.
 */
package com.fk189.fkcloud.model;

import java.io.Serializable;
import java.util.List;

public class UpgradeModel implements Serializable
{
	/**
	 * Fixed serialization identifier; changing it makes previously serialized instances unreadable
	 * as this class.
	 */
	private static final long serialVersionUID = -3517892492281390295L;

	private String cardId;
	private String cardName;
	private int cardType;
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
	 * Both flags start false and are read through isSupportFont and isSupportUpgrade. They are not
	 * derived from upgradeItems.
	 */
	private boolean isSupportFont;
	private boolean isSupportUpgrade;
	private String publishDate;
	/**
	 * Starts null, so callers that iterate getUpgradeItems() before setUpgradeItems has run must
	 * handle null. Serializing this object also writes every item, which requires the stored list
	 * implementation to be serializable.
	 */
	private List<UpgradeItemModel> upgradeItems;

	/**
	 * Independent of the upgradeType on each item; nothing here keeps the two in agreement.
	 */
	private int upgradeType;

	public String getCardId()
	{
		return cardId;
	}

	public String getCardName()
	{
		return cardName;
	}

	public int getCardType()
	{
		return cardType;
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

	public String getPublishDate()
	{
		return publishDate;
	}

	/**
	 * Returns the stored list itself, so adding or removing entries through the result changes
	 * this model's items.
	 */
	public List<UpgradeItemModel> getUpgradeItems()
	{
		return upgradeItems;
	}

	public int getUpgradeType()
	{
		return upgradeType;
	}

	public boolean isSupportFont()
	{
		return isSupportFont;
	}

	public boolean isSupportUpgrade()
	{
		return isSupportUpgrade;
	}

	public void setCardId(String cardId)
	{
		this.cardId = cardId;
	}

	public void setCardName(String cardName)
	{
		this.cardName = cardName;
	}

	public void setCardType(int cardType)
	{
		this.cardType = cardType;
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

	public void setPublishDate(String publishDate)
	{
		this.publishDate = publishDate;
	}

	public void setSupportFont(boolean isSupportFont)
	{
		this.isSupportFont = isSupportFont;
	}

	public void setSupportUpgrade(boolean isSupportUpgrade)
	{
		this.isSupportUpgrade = isSupportUpgrade;
	}

	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list are
	 * visible through getUpgradeItems. Passing null clears it.
	 */
	public void setUpgradeItems(List<UpgradeItemModel> upgradeItems)
	{
		this.upgradeItems = upgradeItems;
	}

	public void setUpgradeType(int upgradeType)
	{
		this.upgradeType = upgradeType;
	}
	
}
