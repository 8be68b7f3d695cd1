// Stand-in for com.baidu.mapapi.map.Projection (Baidu map SDK, not served): maps a position to a
// point of the map view (Web Mercator, 256-pixel tiles, the status target at the view centre).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng position) {
        double scale = 256 * Math.pow(2, status.zoom);
        LatLng centre = status.target != null ? status.target : position;
        double dx = (x(position) - x(centre)) * scale;
        double dy = (y(position) - y(centre)) * scale;
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
    }

    private static double x(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double y(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
