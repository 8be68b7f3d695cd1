// Stand-in for com.baidu.location.BDLocation (Baidu location SDK, not served): one location report.
// The stand-in client only ever reports "no fix": both coordinates Double.MIN_VALUE, no address.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {
    /** Location type of a report without a fix. */
    public static final int TypeServerError = 167;

    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private final int locType;
    private final String coorType;
    private final String time;

    public BDLocation(int locType, String coorType, String time) {
        this.locType = locType;
        this.coorType = coorType;
        this.time = time;
    }

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    /**
     * These two are always 0 here, unlike the Baidu SDK, which reports the fix's accuracy radius
     * and heading.
     */
    public float getRadius() { return 0f; }
    public float getDirection() { return 0f; }
    public int getLocType() { return locType; }
    public String getCoorType() { return coorType; }
    public String getTime() { return time; }
    public String getLocationID() { return null; }
    /**
     * The address getters below always give null here, unlike the Baidu SDK, which fills them when
     * an address was requested.
     */
    public String getAddrStr() { return null; }
    public String getCountry() { return null; }
    public String getCountryCode() { return null; }
    public String getCity() { return null; }
    public String getCityCode() { return null; }
    public String getDistrict() { return null; }
    public String getStreet() { return null; }
    public String getStreetNumber() { return null; }
    public String getLocationDescribe() { return null; }
    public List<String> getPoiList() { return new ArrayList<>(); }
    public String getBuildingID() { return null; }
    public String getBuildingName() { return null; }
    public String getFloor() { return null; }
}
