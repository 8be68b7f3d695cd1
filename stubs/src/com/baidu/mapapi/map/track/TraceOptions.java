// Stand-in for com.baidu.mapapi.map.track.TraceOptions (Baidu map SDK, not served): a track line
// through points, with its colour, width and animation.
package com.baidu.mapapi.map.track;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class TraceOptions {
    public enum TraceAnimateType {
        TraceOverlayAnimationEasingCurveLinear
    }

    public int color = 0xFF000000;
    public int width = 1;
    public int animationTime;
    public boolean animate;
    public TraceAnimateType animationType = TraceAnimateType.TraceOverlayAnimationEasingCurveLinear;
    public List<LatLng> points = new ArrayList<>();

    public TraceOptions color(int color) { this.color = color; return this; }
    public TraceOptions width(int width) { this.width = width; return this; }
    public TraceOptions animationTime(int time) { this.animationTime = time; return this; }
    public TraceOptions animate(boolean animate) { this.animate = animate; return this; }
    public TraceOptions animationType(TraceAnimateType type) { this.animationType = type; return this; }
    public TraceOptions points(List<LatLng> points) { this.points = new ArrayList<>(points); return this; }
}
