/*
 * Extends the task record with settings for configuring a card's Wi-Fi: the card's MAC, network
 * name and password, the router's network name and password, a connect mode and a DHCP mode, a
 * static address, subnet and gateway with a port, a server reached by address or by domain name
 * with its own port, a DNS server, a cycle value, and two view flags. The constructor gives every
 * field a value: fixed non-empty defaults for the card password, addresses, ports and cycle, and
 * empty strings for the MAC, network names, router password and domain name. All accessors store
 * and return values unchanged.
 */
package com.fk189.fkcloud.model;

public class TaskWifiModel extends TaskScheduleModel {
    /**
     * Serialization version stamp; changing it breaks loading of data written with the old value.
     */
    private static final long serialVersionUID = 3843240992566751681L;

    private String wifiSetCardMac;

    public String getWifiSetCardMac() {
        return wifiSetCardMac;
    }

    public void setWifiSetCardMac(String value) {
        wifiSetCardMac = value;
    }

    private String wifiSetCardPwd;

    public String getWifiSetCardPwd() {
        return wifiSetCardPwd;
    }

    public void setWifiSetCardPwd(String value) {
        wifiSetCardPwd = value;
    }

    private String wifiSetCardWifiName;

    public String getWifiSetCardWifiName() {
        return wifiSetCardWifiName;
    }

    public void setWifiSetCardWifiName(String value) {
        wifiSetCardWifiName = value;
    }

    /**
     * Both modes are bytes, so a setter call with an int expression such as 1 needs a (byte) cast.
     * The constructor starts connect mode at 0x01 and DHCP mode at 0x00.
     */
    private byte wifiSetConnectMode;

    public byte getWifiSetConnectMode() {
        return wifiSetConnectMode;
    }

    public void setWifiSetConnectMode(byte value) {
        wifiSetConnectMode = value;
    }

    private byte wifiSetDHCPMode;

    public byte getWifiSetDHCPMode() {
        return wifiSetDHCPMode;
    }

    public void setWifiSetDHCPMode(byte value) {
        wifiSetDHCPMode = value;
    }

    private String wifiSetRouterPwd;

    public String getWifiSetRouterPwd() {
        return wifiSetRouterPwd;
    }

    public void setWifiSetRouterPwd(String value) {
        wifiSetRouterPwd = value;
    }

    private String wifiSetRouterWifiName;

    public String getWifiSetRouterWifiName() {
        return wifiSetRouterWifiName;
    }

    public void setWifiSetRouterWifiName(String value) {
        wifiSetRouterWifiName = value;
    }

    /**
     * Addresses are stored as text and never parsed or checked here, so a malformed value passes
     * through until the code that uses it.
     */
    private String wifiSetCardIP;

    public String getWifiSetCardIP() {
        return wifiSetCardIP;
    }

    public void setWifiSetCardIP(String value) {
        wifiSetCardIP = value;
    }

    private String wifiSetSubnetIP;

    public String getWifiSetSubnetIP() {
        return wifiSetSubnetIP;
    }

    public void setWifiSetSubnetIP(String value) {
        wifiSetSubnetIP = value;
    }

    private String wifiSetGatewayIP;

    public String getWifiSetGatewayIP() {
        return wifiSetGatewayIP;
    }

    public void setWifiSetGatewayIP(String value) {
        wifiSetGatewayIP = value;
    }

    /**
     * Ports are plain ints with no range check, so values outside 0 to 65535 are accepted.
     */
    private int wifiSetPort;

    public int getWifiSetPort() {
        return wifiSetPort;
    }

    public void setWifiSetPort(int value) {
        wifiSetPort = value;
    }

    /**
     * This flag and wifiSetServerDomainSelect are independent and both start false. Nothing here
     * stops both from being true, so the reader of this model decides whether the server address
     * or the domain name applies.
     */
    private boolean wifiSetServerSelect;

    public boolean getWifiSetServerSelect() {
        return wifiSetServerSelect;
    }

    public void setWifiSetServerSelect(boolean value) {
        wifiSetServerSelect = value;
    }

    private String wifiSetServerIP;

    public String getWifiSetServerIP() {
        return wifiSetServerIP;
    }

    public void setWifiSetServerIP(String value) {
        wifiSetServerIP = value;
    }

    private boolean wifiSetServerDomainSelect;

    public boolean getWifiSetServerDomainSelect() {
        return wifiSetServerDomainSelect;
    }

    public void setWifiSetServerDomainSelect(boolean value) {
        wifiSetServerDomainSelect = value;
    }

    private String wifiSetServerDomainName;

    public String getWifiSetServerDomainName() {
        return wifiSetServerDomainName;
    }

    public void setWifiSetServerDomainName(String value) {
        wifiSetServerDomainName = value;
    }

    private int wifiSetServerPort;

    public int getWifiSetServerPort() {
        return wifiSetServerPort;
    }

    public void setWifiSetServerPort(int value) {
        wifiSetServerPort = value;
    }

    private String wifiSetDnsServerIP;

    public String getWifiSetDnsServerIP() {
        return wifiSetDnsServerIP;
    }

    public void setWifiSetDnsServerIP(String value) {
        wifiSetDnsServerIP = value;
    }

    /**
     * The cycle has no unit defined in this class and defaults to 60.
     */
    private int wifiSetServerCycle;

    public int getWifiSetServerCycle() {
        return wifiSetServerCycle;
    }

    public void setWifiSetServerCycle(int value) {
        wifiSetServerCycle = value;
    }

    private boolean wifiSetView;

    public boolean getWifiSetView() {
        return wifiSetView;
    }

    public void setWifiSetView(boolean value) {
        wifiSetView = value;
    }

    private boolean advancedSetView;

    public boolean getAdvancedSetView() {
        return advancedSetView;
    }

    public void setAdvancedSetView(boolean value) {
        advancedSetView = value;
    }

    /**
     * Gives every string a non-null value, so getters return text rather than null unless a setter
     * stored null.
     */
    public TaskWifiModel() {
        wifiSetCardMac = "";
        wifiSetCardPwd = "88888888";
        wifiSetCardWifiName = "";
        wifiSetConnectMode = 0x01;
        wifiSetDHCPMode = 0x00;
        wifiSetRouterPwd = "";
        wifiSetRouterWifiName = "";
        wifiSetCardIP = "192.168.1.188";
        wifiSetSubnetIP = "255.255.255.0";
        wifiSetGatewayIP = "192.168.1.1";
        wifiSetPort = 1818;
        wifiSetServerSelect = false;
        wifiSetServerIP = "192.168.1.1";
        wifiSetServerDomainSelect = false;
        wifiSetServerDomainName = "";
        wifiSetServerPort = 7878;
        wifiSetDnsServerIP = "192.168.1.1";
        wifiSetServerCycle = 60;
        wifiSetView = false;
        advancedSetView = false;
    }

} // class TaskWifiModel
