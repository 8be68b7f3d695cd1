package com.fk189.fkcloud.response;

import java.io.Serializable;
import java.util.Map;

/**
 * playID starts as an empty string, while the map and both device arrays start null until set.
 */
public class PubProgramResult implements Serializable
{
	/**
	 * Keep fixed so earlier serialized instances still deserialize.
	 */
	private static final long serialVersionUID = 3367891401855954164L;
	
	private String playID = "";
	private Map<String, String> devicePubMap = null;

	/**
	 * The getters and setters pass the array itself around, so writing into a returned array
	 * changes the stored one.
	 */
	private String[] succDevices = null;
	private String[] errorDevices = null;
	
	/**
	 * @return the devicePubMap
	 */
	public Map<String, String> getDevicePubMap()
	{
		return devicePubMap;
	}
	
	/**
	 * @return the errorDevices
	 */
	public String[] getErrorDevices()
	{
		return errorDevices;
	}
	
	/**
	 * @return the playID
	 */
	public String getPlayID()
	{
		return playID;
	}
	
	/**
	 * @return the succDevices
	 */
	public String[] getSuccDevices()
	{
		return succDevices;
	}
	
	/**
	 * @param devicePubMap the devicePubMap to set
	 */
	public void setDevicePubMap(Map<String, String> devicePubMap)
	{
		this.devicePubMap = devicePubMap;
	}
	
	/**
	 * @param errorDevices the errorDevices to set
	 */
	public void setErrorDevices(String[] errorDevices)
	{
		this.errorDevices = errorDevices;
	}
	
	/**
	 * @param playID the playID to set
	 */
	public void setPlayID(String playID)
	{
		this.playID = playID;
	}
	
	/**
	 * @param succDevices the succDevices to set
	 */
	public void setSuccDevices(String[] succDevices)
	{
		this.succDevices = succDevices;
	}

	
}
