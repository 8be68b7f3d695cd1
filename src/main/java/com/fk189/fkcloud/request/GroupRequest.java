/*
 * Paging request that also carries a nested device filter and a nested group filter. Both fields
 * are package-private and stay null until set, so readers must handle null.
 */
package com.fk189.fkcloud.request;

public class GroupRequest extends PageFilterRequest {
    private static final long serialVersionUID = -7918531866553644570L;

    DeviceFilterRequest deviceFilterRequest;
    GroupFilterRequest groupFilterRequest;

    public DeviceFilterRequest getDeviceFilterRequest() {
        return deviceFilterRequest;
    }

    public GroupFilterRequest getGroupFilterRequest() {
        return groupFilterRequest;
    }

    public void setDeviceFilterRequest(DeviceFilterRequest deviceFilterRequest) {
        this.deviceFilterRequest = deviceFilterRequest;
    }

    public void setGroupFilterRequest(GroupFilterRequest groupFilterRequest) {
        this.groupFilterRequest = groupFilterRequest;
    }
}
