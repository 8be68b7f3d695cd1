/*
 * Shows device position tracks on a Baidu map inside a dialog-style fragment. The caller hands in
 * the position results with setDevicePositions and an OK callback with setListener before the view
 * is first created. onCreateView then inflates the layout once and binds the map and button.
 * drawTraces centers the map on the first recorded point and adds one animated trace overlay per
 * track. The inflated view is cached in rootView and reused on later creations, so the map is
 * built and drawn only once per instance.
 */
package com.fk189.fkcloud.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.track.TraceAnimationListener;
import com.baidu.mapapi.map.track.TraceOptions;
import com.baidu.mapapi.model.LatLng;
import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.DevicePositionModel;
import com.fk189.fkcloud.response.DevicePositionResult;
import com.fk189.fkcloud.view.activity.programMng.ProgramCloudFragment;

import java.util.ArrayList;
import java.util.List;

public class DevicePositionMapDialog extends ProgramCloudFragment implements View.OnClickListener {
    /**
     * Cached layout; onCreateView inflates it only when this is null and otherwise hands back the
     * same view.
     */
    protected View rootView;
    private TextView okView;

    /**
     * One entry per track; each entry's model list holds that track's points in drawing order,
     * with latitude and longitude kept as strings and parsed to doubles here.
     */
    private List<DevicePositionResult> devicePositions;

    private MapView mapView;
    private BaiduMap baiduMap;

    private OnOkListener okListener;

    private void bindViews() {
        okView = rootView.findViewById(R.id.ok);
        mapView = rootView.findViewById(R.id.baidu_map_view);
    }

    /**
     * Needs bindViews to have run, since it reads mapView to obtain the map.
     */
    private void drawTraces() {
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);

        // Only the first point of the first track sets the camera; a null or empty list, or an
        // empty first track, leaves the map's default view. A latitude or longitude string that is
        // not a number makes Double.valueOf throw NumberFormatException.
        if (devicePositions != null && devicePositions.size() > 0){
            DevicePositionResult result = devicePositions.get(0);
            if (result.getDevicePositionModelList() != null && result.getDevicePositionModelList().size() > 0) {
                DevicePositionModel model = result.getDevicePositionModelList().get(0);
                LatLng loc = new LatLng(Double.valueOf(model.getDeviceLatitude()), Double.valueOf(model.getDeviceLongitude()));

                centerMap(loc);
            }
        }

        if (devicePositions == null) {
            return;
        }
        // i counts the tracks already drawn and picks the color: the first is opaque red, the
        // second opaque blue, and any later track keeps the TraceOptions default color.
        int i = 0;
        for (DevicePositionResult result : devicePositions) {
            // Stop at the first track that has too few points to draw a line
            if (result.getDevicePositionModelList().size() < 2) {
                break;
            }
            TraceOptions traceOptions = new TraceOptions();
            if (i == 0) {
                traceOptions.color(0xFFFF0000);
            } else if (i == 1) {
                traceOptions.color(0xFF0000FF);
            }
            // Every trace uses the same linear easing and duration, with animation on and a width
            // of 5.
            traceOptions.animationTime(5000);
            traceOptions.animate(true);
            traceOptions.animationType(TraceOptions.TraceAnimateType.TraceOverlayAnimationEasingCurveLinear);
            traceOptions.width(5);
            // Points keep the model list's order, so the line follows the recorded sequence; a
            // two-point track becomes a single segment.
            List<LatLng> list = new ArrayList<>();
            for (DevicePositionModel model : result.getDevicePositionModelList()) {
                double lat = Double.parseDouble(model.getDeviceLatitude());
                double lng = Double.parseDouble(model.getDeviceLongitude());
                LatLng point = new LatLng(lat, lng);
                list.add(point);
            }
            traceOptions.points(list);
            // The animation callbacks are left empty, so progress and the end of the animation
            // trigger nothing.
            baiduMap.addTraceOverlay(traceOptions, new TraceAnimationListener() {
                @Override
                public void onTraceAnimationUpdate(int i) {

                }

                @Override
                public void onTraceUpdatePosition(LatLng latLng) {

                }

                @Override
                public void onTraceAnimationFinish() {

                }
            });
            i++;
        }

    }

    /**
     * Target and zoom 10 go into one MapStatus, so a single animated update moves and zooms the
     * camera together.
     */
    private void centerMap(LatLng ll) {
        // 设定中心点坐标
        LatLng cenpt = ll;

        //定义地图状态
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(cenpt)
                .zoom(10)
                .build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        //改变地图状态
        baiduMap.animateMapStatus(mMapStatusUpdate);
    }

    private void setListeners() {
        okView.setOnClickListener(this);
    }

    /**
     * Must be called before the view is first created, because drawTraces reads the list only
     * during the first onCreateView; later calls do not redraw the map.
     */
    public void setDevicePositions(List<DevicePositionResult> devicePositions) {
        this.devicePositions = devicePositions;
    }

    public void setListener(OnOkListener okListener) {
        this.okListener = okListener;
    }

    @Override
    public void onClick(View v ) {
        switch (v .getId()) {
            case R.id.ok:
                if (okListener != null) {
                    okListener .onOk();
                }
            default:
                break ;
        }
    }

    public interface OnOkListener {
        void onOk();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // First build: bindViews must come before setListeners and drawTraces, since both use the
        // views it finds.
        if (rootView == null ) {
            rootView = inflater.inflate(R.layout.device_position_map_layout, container, false );
            bindViews();
            setListeners();
            drawTraces();
        } else {
            // A reused view can still be attached to its previous container; Android throws
            // IllegalStateException when a view that has a parent is added again, so it is
            // detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null ) {
                parent.removeView(rootView);
            }
        }
        // These display settings are applied on every creation, including the reused-view path.
        setHeight(700);
        setDimAmount( 0.3f);
        setMargin(20);
        setShowPosition(0);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
