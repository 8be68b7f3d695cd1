/*
 * Holds a card's network settings: a DHCP flag, static address, subnet mask and gateway strings, a
 * flag for automatic DNS, and a DNS server string. Both flags default to true. The static address
 * and DNS fields keep their default values either way, so readers must check the flags to know
 * which values apply.
 */
package com.fk189.fkcloud.model;

public class TaskNetModel extends TaskScheduleModel {

    private static final long serialVersionUID = -7325555924582634748L;

    // 使用Dhcp
    private boolean netSetDhcp = true;
    private String netSetCardIP = "192.168.1.188";
    private String netSetSubnetIP = "255.255.255.0";
    private String netSetGatewayIP = "192.168.1.1";

    // dns自动获取
    private boolean netSetDnsAuto = true;
    private String netSetDnsServerIP = "192.168.1.1";

    public String getNetSetCardIP() {
        return netSetCardIP;
    }

    public boolean getNetSetDhcp() {
        return netSetDhcp;
    }

    public boolean getNetSetDnsAuto() {
        return netSetDnsAuto;
    }

    public String getNetSetDnsServerIP() {
        return netSetDnsServerIP;
    }

    public String getNetSetGatewayIP() {
        return netSetGatewayIP;
    }

    public String getNetSetSubnetIP() {
        return netSetSubnetIP;
    }

    public void setNetSetCardIP(String netSetCardIP) {
        this.netSetCardIP = netSetCardIP;
    }

    /**
     * Changes only the flag; the stored static addresses stay as they were.
     */
    public void setNetSetDhcp(boolean netSetDhcp) {
        this.netSetDhcp = netSetDhcp;
    }

    public void setNetSetDnsAuto(boolean netSetDnsAuto) {
        this.netSetDnsAuto = netSetDnsAuto;
    }

    /**
     * The string is stored without parsing, so a malformed address is accepted here.
     */
    public void setNetSetDnsServerIP(String netSetDnsServerIP) {
        this.netSetDnsServerIP = netSetDnsServerIP;
    }

    public void setNetSetGatewayIP(String netSetGatewayIP) {
        this.netSetGatewayIP = netSetGatewayIP;
    }

    public void setNetSetSubnetIP(String netSetSubnetIP) {
        this.netSetSubnetIP = netSetSubnetIP;
    }
}
