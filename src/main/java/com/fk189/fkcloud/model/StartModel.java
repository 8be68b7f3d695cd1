/*
 * Carries a play value and four strings (a USB device and service, player and resource versions)
 * as plain Serializable fields with no logic.
 */
package com.fk189.fkcloud.model;

import java.io.Serializable;

public class StartModel implements Serializable {

    /**
     * play starts at 0 and every string starts empty rather than null, so the getters return
     * non-null strings until a setter is given null.
     */
    private int play = 0;
    private String usbDevice = "";
    private String serviceVersion = "";
    private String playVersion = "";
    private String resourceVersion = "";

    public int getPlay() { return play; }

    public String getPlayVersion() { return playVersion; }
    public String getResourceVersion() { return resourceVersion; }

    public String getServiceVersion() { return serviceVersion; }

    public String getUsbDevice() { return usbDevice; }

    public void setPlay(int play) { this.play = play; }

    public void setPlayVersion(String playVersion) {
        this.playVersion = playVersion;
    }

    public void setResourceVersion(String resourceVersion) { this.resourceVersion = resourceVersion; }

    public void setServiceVersion(String serviceVersion) { this.serviceVersion = serviceVersion; }

    public void setUsbDevice(String usbDevice) {
        this.usbDevice = usbDevice;
    }
}
