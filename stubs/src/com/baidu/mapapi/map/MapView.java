// Stand-in for com.baidu.mapapi.map.MapView (Baidu map SDK, not served; an online map renderer): a
// plain view with no map tiles that draws the BaiduMap's track lines, markers and location dot on
// a blank background.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.map.track.TraceOptions;
import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xE8));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        setVisibility(VISIBLE);
    }

    /**
     * This is empty here, unlike the Baidu SDK, where it pauses map rendering.
     */
    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getWidth() > 0 && getHeight() > 0) {
            map.onViewLaidOut();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = map.getProjection();
        if (projection == null) return;
        paint.setStyle(Paint.Style.STROKE);
        for (TraceOptions trace : map.traces) {
            paint.setColor(trace.color);
            paint.setStrokeWidth(trace.width);
            Point last = null;
            for (LatLng p : trace.points) {
                Point point = projection.toScreenLocation(p);
                if (last != null) canvas.drawLine(last.x, last.y, point.x, point.y, paint);
                last = point;
            }
        }
        for (BaiduMap.Marker marker : map.markers) {
            if (marker.icon == null) continue;
            Point point = marker.fixedScreenPosition != null ? marker.fixedScreenPosition
                    : projection.toScreenLocation(marker.position);
            // the icon's bottom centre stands on the point
            canvas.drawBitmap(marker.icon, point.x - marker.icon.getWidth() / 2f, point.y - marker.icon.getHeight(), null);
        }
        // The location is drawn as a fixed 12-pixel dot that ignores accuracy and direction,
        // unlike the Baidu SDK, which also shows an accuracy circle and a heading.
        MyLocationData location = map.shownLocation();
        if (location != null) {
            Point point = projection.toScreenLocation(new LatLng(location.latitude, location.longitude));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawCircle(point.x, point.y, 12, paint);
        }
    }
}
