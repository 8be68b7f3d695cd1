// Stand-in for com.baidu.mapapi.search.geocode.GeoCodeOption (Baidu map SDK, not served): an
// address to look up.
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {
    String address;
    String city;

    public GeoCodeOption address(String address) { this.address = address; return this; }
    public GeoCodeOption city(String city) { this.city = city; return this; }
}
