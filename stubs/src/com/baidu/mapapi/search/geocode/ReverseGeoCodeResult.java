// Stand-in for com.baidu.mapapi.search.geocode.ReverseGeoCodeResult (Baidu map SDK, not served).
package com.baidu.mapapi.search.geocode;

/**
 * This stub has no error field, unlike the SDK's SearchResult-based result.
 */
public class ReverseGeoCodeResult {
    private final String address;
    private final String sematicDescription;

    ReverseGeoCodeResult(String address, String sematicDescription) {
        this.address = address;
        this.sematicDescription = sematicDescription;
    }

    public String getAddress() { return address; }
    public String getSematicDescription() { return sematicDescription; }
}
