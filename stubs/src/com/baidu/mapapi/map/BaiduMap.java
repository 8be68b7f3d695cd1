// Stand-in for com.baidu.mapapi.map.BaiduMap (Baidu map SDK, not served; an online map renderer):
// a plain stand-in that keeps the map status, the user's location, markers and track lines in
// memory and has its MapView draw the markers and lines on a blank background.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.baidu.mapapi.map.track.TraceAnimationListener;
import com.baidu.mapapi.map.track.TraceOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    /** A marker as drawn: its own copy of the icon. */
    static class Marker {
        final Bitmap icon;
        final LatLng position;
        final Point fixedScreenPosition;

        Marker(MarkerOptions options) {
            icon = options.icon == null ? null : options.icon.copyBitmap();
            position = options.position;
            fixedScreenPosition = options.fixedScreenPosition;
        }
    }

    private final MapView view;
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    final List<Marker> markers = new ArrayList<>();
    final List<TraceOptions> traces = new ArrayList<>();
    private OnMapStatusChangeListener statusListener;
    private OnMapLoadedCallback loadedCallback;
    private boolean loaded;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.invalidate();
    }

    MyLocationData shownLocation() {
        return myLocationEnabled ? myLocationData : null;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status);
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
            statusListener.onMapStatusChange(status);
            statusListener.onMapStatusChangeFinish(status);
        }
        view.invalidate();
    }

    /** Moves at once: this stand-in does not animate. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    /** null until the map view has a size. */
    public Projection getProjection() {
        if (view.getWidth() == 0 || view.getHeight() == 0) return null;
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    public void addOverlay(OverlayOptions options) {
        if (options instanceof MarkerOptions) {
            markers.add(new Marker((MarkerOptions) options));
        }
        view.invalidate();
    }

    public void addOverlays(List<OverlayOptions> options) {
        for (OverlayOptions o : options) {
            addOverlay(o);
        }
    }

    /** Adds the track line; it is drawn whole at once, so the listener hears the end at once. */
    public void addTraceOverlay(TraceOptions options, TraceAnimationListener listener) {
        traces.add(options);
        view.invalidate();
        if (listener != null) {
            listener.onTraceAnimationUpdate(100);
            listener.onTraceAnimationFinish();
        }
    }

    /** Removes every marker and track line. */
    public void clear() {
        for (Marker m : markers) {
            if (m.icon != null) m.icon.recycle();
        }
        markers.clear();
        traces.clear();
        view.invalidate();
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded) callback.onMapLoaded();
    }

    /** The view has its size: the map counts as loaded. */
    void onViewLaidOut() {
        if (loaded) return;
        loaded = true;
        if (loadedCallback != null) loadedCallback.onMapLoaded();
    }
}
