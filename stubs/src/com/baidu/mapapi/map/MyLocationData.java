// Stand-in for com.baidu.mapapi.map.MyLocationData (Baidu map SDK, not served): the user's own
// position shown on the map.
package com.baidu.mapapi.map;

/**
 * This stub has no speed or satellitesNum fields or builder setters, unlike the SDK's
 * MyLocationData.
 */
public class MyLocationData {
    public final float accuracy;
    public final float direction;
    public final double latitude;
    public final double longitude;

    MyLocationData(Builder b) {
        accuracy = b.accuracy;
        direction = b.direction;
        latitude = b.latitude;
        longitude = b.longitude;
    }

    public static class Builder {
        private float accuracy;
        private float direction;
        private double latitude;
        private double longitude;

        public Builder accuracy(float accuracy) { this.accuracy = accuracy; return this; }
        public Builder direction(float direction) { this.direction = direction; return this; }
        public Builder latitude(double latitude) { this.latitude = latitude; return this; }
        public Builder longitude(double longitude) { this.longitude = longitude; return this; }

        public MyLocationData build() {
            return new MyLocationData(this);
        }
    }
}
