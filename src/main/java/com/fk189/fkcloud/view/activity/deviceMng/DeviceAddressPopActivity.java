/*
 * Lets the user pick a device's address on a map and hands back the address text plus latitude and
 * longitude strings. onCreate reads the caller's four extras, fills the fields, centres the map on
 * the saved coordinates and starts periodic location updates. The first location fix moves the map
 * only when no saved coordinates were given. After that, each finished map move takes the new
 * centre as currentLocation, shows its coordinates and asks for a reverse geocode, whose result
 * fills the address fields. A forward geocode from a typed search or an area pick recentres the
 * map. Leaving by the back button or back key returns all four values read from the fields with
 * RESULT_OK.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.fk189.fkcloud.R;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.view.activity.base.UriBaseActivity;
import com.fk189.fkcloud.view.user.AreaPickerDialog;

import java.util.Locale;

public class DeviceAddressPopActivity extends UriBaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener,
    BaiduMap.OnMapStatusChangeListener{

    private TextView titleView;
    private ImageView backButton;

    private MapView mapView = null;
    private BaiduMap baiduMap;
    /**
     * True until the first location fix is handled. initMap clears it at once when saved
     * coordinates exist, so location fixes never pull the map away from the stored position.
     */
    private Boolean firstLocation = true;

    private Handler handler;
    /**
     * The point the map is centred on and the coordinate views show. It is set by initMap, the
     * first location fix, forward geocode results and finished map moves.
     */
    private LatLng currentLocation;
    private LocationClient locationClient;

    /**
     * geoCoder serves forward lookups. reverseGeoCoder is created on the first reverseGeocode call
     * and reports to this activity.
     */
    private GeoCoder geoCoder;
    private GeoCoder reverseGeoCoder =  null;
    private Boolean isSettingText = false;

    private LinearLayout addressLayout;
    private EditText addressText;
    private LinearLayout detailsAddressLayout;
    private EditText detailsAddressText;
    private TextView latView;
    private TextView lonView;

    /**
     * Values exchanged with the caller. They are filled from the launch extras, shown by
     * restoreFields, and refreshed from the views by readFields just before being returned. Lat
     * and lon stay empty strings when the caller sent empty ones.
     */
    String deviceAddress = "";
    String deviceDetailsAddress = "";
    String deviceLat = "";
    String deviceLon = "";

    /**
     * A level whose name repeats the one above it is dropped, so a province-level city is not
     * named twice: province "X", city "X", area "Y" shows "XY". The area is then geocoded within
     * the city, and the result recentres the map.
     */
    AreaPickerDialog.OnAreaSelectedListener areaSelectedListener = new AreaPickerDialog.OnAreaSelectedListener() {
        @Override
        public void onAreaSelected(String province, String city, String area) {
            String tempCity = "";
            String tempArea = "";
            if(!province.equals(city)) {
                tempCity = city;
            }
            if(!city.equals(area)) {
                tempArea = area;
            }

            addressText.setText(province + tempCity + tempArea);

            GeoCodeOption option = new GeoCodeOption();
            option.address(area);
            option.city(city);
            geoCoder.geocode(option);

        }
    };

    /**
     * Runs on every fix, requested every 1000 ms. The own-location dot is updated each time, but
     * the map is moved and the coordinates shown only while firstLocation is still true.
     */
    public class DeviceLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            location.getLatitude();    //获取纬度信息
            location.getLongitude();    //获取经度信息
            location.getRadius();    //获取定位精度
            location.getCoorType();    //获取经纬度坐标类型，以LocationClientOption中设置过的坐标类型为准
            location.getLocType();    //获取定位类型、定位错误返回码

            double lat = location.getLatitude();
            double lon = location.getLongitude();
            LatLng latLng = new LatLng(lat, lon);

            // 显示我的位置
            updateMyLocation(location);

            // 第一次定位到当前位置
            if(firstLocation) {
                currentLocation = latLng;

                moveMapToLocation(location);
                showLatLon();
                firstLocation = false;
            }

        }
    }

    /**
     * Animates the camera to the fix at zoom level 18.
     */
    private void moveMapToLocation(BDLocation location) {
        // 移动到当前位置
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        LatLng latLng = new LatLng(lat, lon);

        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(18.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    private void bindListeners() {
        addressLayout.setOnClickListener(this);
        detailsAddressLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Each watcher returns early while isSettingText is true; otherwise it resets a coordinate
        // view's text colour to black after an edit.
        addressText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                if (isSettingText) return;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (isSettingText) return;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (isSettingText) return;

                latView.setTextColor(Color.BLACK);
            }
        });

        // The keyboard's search action geocodes the typed text with an empty city. Other editor
        // actions return false, so their default handling proceeds.
        addressText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if(i == EditorInfo.IME_ACTION_SEARCH) {
                    GeoCodeOption option = new GeoCodeOption();
                    option.address(addressText.getText().toString());
                    option.city("");
                    geoCoder.geocode(option);
                    return true;
                }
                return false;
            }
        });

        latView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                if (isSettingText) return;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (isSettingText) return;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (isSettingText) return;

                latView.setTextColor(Color.BLACK);
            }
        });

        lonView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                if (isSettingText) return;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (isSettingText) return;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (isSettingText) return;

                lonView.setTextColor(Color.BLACK);
            }
        });
    }

    /**
     * Feeds the accuracy radius, heading and position to the location layer enabled in initMap,
     * which draws the user's own position separately from the centre marker.
     */
    private void updateMyLocation(BDLocation location) {
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                .direction(location.getDirection()).latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();

        baiduMap.setMyLocationData(locData);
    }

    /**
     * Locale.US keeps a dot as the decimal separator whatever the device language, so the strings
     * stay parseable by Double.valueOf. Six decimals are kept: 22.5431 becomes "22.543100".
     */
    private void showLatLon() {
        latView.setText(String.format(Locale.US, "%.6f", currentLocation.latitude));
        lonView.setText(String.format(Locale.US, "%.6f", currentLocation.longitude));
    }

    private void handleReverseResult(ReverseGeoCodeResult result) {
    }

    /**
     * The projection can be null before the map is laid out, which is why this is called from
     * onMapLoaded. fixedScreenPosition pins the marker to the screen point of currentLocation, so
     * the map pans under it and the map centre marks the chosen spot.
     */
    private void addCenterMarker() {
        Projection projection = baiduMap.getProjection();
        if(projection == null) return;

        Point point = projection.toScreenLocation(currentLocation);

        // Marker 图标的样式
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_binding_point);
        if(icon == null) return;

        // 附加游标，保持在中心点
        MarkerOptions options = new MarkerOptions()
            .position(currentLocation)
            .icon(icon)
            .flat(false)
            .fixedScreenPosition(point);

        // 添加Marker到地图
        baiduMap.addOverlay(options);

        icon.recycle();
    }

    private void initViews() {
        latView = (TextView)findViewById(R.id.device_address_lat);
        lonView = (TextView)findViewById(R.id.device_address_lon);
        addressLayout = findViewById(R.id.device_address_layout);
        addressText = (EditText)findViewById(R.id.device_address_text);
        detailsAddressLayout = (LinearLayout)findViewById(R.id.device_details_address_layout);
        detailsAddressText = (EditText)findViewById(R.id.device_details_address_text);

        titleView = (TextView)findViewById(R.id.title);
        backButton = (ImageView)findViewById(R.id.iv_back);

        mapView = findViewById(R.id.baidu_map_view);
    }

    /**
     * Requests bd09ll coordinates, the map SDK's own latitude/longitude system, every 1000 ms with
     * GPS allowed. onDestroy stops the client.
     */
    private void startLocation() {
        // 初始化百度地图定位服务
        locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        //配置定位SDK参数
        option.setOpenGps(true); // 打开GPS

        option.setCoorType("bd09ll"); // 设置返回经纬度坐标类型
        option.setScanSpan(1000); // 设置发起定位请求的间隔时间为1000ms
        locationClient.setLocOption(option); // 设置定位参数
        option.setIsNeedAddress(true); // 返回反检索地址
        DeviceLocationListener myListener = new DeviceLocationListener();
        locationClient.registerLocationListener(myListener); //注册监听
        locationClient.start(); // 启动定位
    }

    /**
     * With no saved coordinates, the map starts at (0, 0) at zoom 16 and waits for the first
     * location fix. With both coordinates saved, it starts there and no fix will move it. Once the
     * map has loaded, the centre marker is added and the starting point is reverse-geocoded.
     */
    private void initMap() {
        titleView.setText(getString(R.string.device_location_area));
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true); // 开启定位图层
        handler = new Handler(getMainLooper());

        double lat = 0;
        double lon = 0;
        if(!deviceLat.isEmpty() && !deviceLon.isEmpty()) {
            firstLocation = false;
            // A value that is not a number throws here. The value is parsed as a double.
            lat = Double.valueOf(deviceLat);
            lon = Double.valueOf(deviceLon);
        }
        currentLocation = new LatLng(lat, lon);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(currentLocation, 16));

        // 加入图层状态监听
        baiduMap.setOnMapStatusChangeListener(this);
        // 等待地图加载完成
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // 添加站位大头针
                addCenterMarker();

                // 反转刚开始的地址
                reverseGeocode(currentLocation);
            }
        });

        // 初始化地理编码服务
        geoCoder = GeoCoder.newInstance();
        // A forward geocode result replaces currentLocation, recentres the map without animation
        // and refreshes the coordinate views. A null result or a result with no location is
        // ignored. The reverse callback on this coder is empty.
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                if (result == null || result.getLocation() == null) return;
                result.getLocation(); // 将地址转换成经纬度
                result.getAddress();

                LatLng temp = new LatLng(result.getLocation().latitude, result.getLocation().longitude);
                currentLocation = temp;

                MapStatus.Builder builder = new MapStatus.Builder();

                builder.target(temp);
                baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

                showLatLon();
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

            }
        });

        addressText.setFocusable(true);
    }

    /**
     * Compares exact double values, so any difference at all counts as a move. Both arguments must
     * be non-null.
     */
    public static boolean isSameLatLng(LatLng latLng1, LatLng latLng2) {
        return latLng1.latitude == latLng2.latitude && latLng1.longitude == latLng2.longitude;
    }

    private void restoreFields() {
        addressText.setText(deviceAddress);
        detailsAddressText.setText(deviceDetailsAddress);
        latView.setText(deviceLat);
        lonView.setText(deviceLon);
    }

    /**
     * Reads the views at exit, so manual edits to the address and details are returned, and the
     * coordinates come from the views' text rather than from currentLocation.
     */
    private void saveAndFinish() {
        readFields();

        Intent intent = new Intent();
        intent.putExtra("deviceAddress", deviceAddress);
        intent.putExtra("deviceDetailsAddress", deviceDetailsAddress);
        intent.putExtra("deviceLat", deviceLat);
        intent.putExtra("deviceLon", deviceLon);
        setResult(RESULT_OK, intent);
        ActivityUtils.finishActivityRightOut(DeviceAddressPopActivity.this);
    }

    /**
     * Asks for the address within 500 m of the given point. The parameter hides the field of the
     * same name. showLatLon then displays the field's coordinates at once, without waiting for the
     * lookup to answer.
     */
    private void reverseGeocode(LatLng currentLocation) {
        if (currentLocation == null) return;
        // 地图反转经纬度到地址信息，得到醒目描述,地址，纬度，经度
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption()
            .location(currentLocation) // 设置反Geo检索中心点
            .newVersion(1)
            .radius(500); // 设置POI检索半径
        if(reverseGeoCoder == null) reverseGeoCoder =  GeoCoder.newInstance();
        reverseGeoCoder.setOnGetGeoCodeResultListener(this); //设置地址或经纬度反编码的监听者
        reverseGeoCoder.reverseGeoCode(reverseGeoCodeOption);

        showLatLon();
    }

    private void readFields() {
        deviceAddress = addressText.getText().toString().trim();
        deviceDetailsAddress = detailsAddressText.getText().toString().trim();
        deviceLat = latView.getText().toString().trim();
        deviceLon = lonView.getText().toString().trim();
    }

    @Override
    public void onClick(View view) {
        // The back button saves and returns. The address row builds an area picker at level 2 and
        // attaches areaSelectedListener to it. Every other view, including the details row, does
        // nothing here.
        switch (view.getId()) {
            case R.id.iv_back: {
                saveAndFinish();
                break;
            }
            case R.id.device_address_layout: {
                // 显示地址选择
                AreaPickerDialog dlg = new AreaPickerDialog(this);
                dlg.setAreaLevel(2);
                dlg.setOnAreaSelectedListener(areaSelectedListener);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_address_pop_view);

        // The caller must send a bundle with all four string extras: a missing bundle, or a
        // missing deviceLat or deviceLon key, throws a NullPointerException. Address values are
        // copied as given, while lat and lon replace the empty defaults only when they are
        // non-empty.
        Bundle extras = getIntent().getExtras();
        deviceAddress = extras.getString("deviceAddress");
        deviceDetailsAddress = extras.getString("deviceDetailsAddress");
        if(!extras.getString("deviceLat").isEmpty()) {
            deviceLat = extras.getString("deviceLat");
        }
        if(!extras.getString("deviceLon").isEmpty()) {
            deviceLon = extras.getString("deviceLon");
        }

        // The views must exist before restoreFields and initMap run. initMap reads the deviceLat
        // and deviceLon values set above and creates geoCoder, which the listeners bound next rely
        // on. startLocation comes last, so the first fix sees firstLocation as initMap left it.
        initViews();
        restoreFields();
        initMap();
        bindListeners();
        startLocation();

        // Replaces the raw coordinate strings shown by restoreFields with currentLocation
        // formatted to six decimals.
        showLatLon();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each release is guarded by a null check. reverseGeoCoder, for example, exists only after
        // a first reverse lookup.
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if(reverseGeoCoder != null) {
            reverseGeoCoder.destroy(); // 释放地址编码实例
        }

        if(geoCoder != null) {
            geoCoder.destroy();
        }

        if(locationClient != null) {
            locationClient.stop();
        }

        if(mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    /**
     * Ignores a result with no address, no semantic description, or an empty address. Otherwise
     * the address fills the address field, and the details field gets the description, or the
     * address when the description is empty. Both overwrite anything the user typed.
     * handleReverseResult is then posted to the main-thread handler.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result == null) return;

        if(result.getAddress() == null || result.getSematicDescription() == null) return;

        if(result.getAddress().isEmpty()) return;

        addressText.setText(result.getAddress());
        if(result.getSematicDescription() != null && !result.getSematicDescription().isEmpty()) {
            detailsAddressText.setText(result.getSematicDescription());
        }
        else {
            detailsAddressText.setText(result.getAddress());
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                handleReverseResult(result);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns the result the same way the back button does. Other keys keep
        // their default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndFinish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    /**
     * Only a centre that differs from currentLocation triggers work, so a zoom without a pan
     * issues no lookup. The new centre becomes currentLocation before reverseGeocode shows its
     * coordinates.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        LatLng lastPos = mapStatus.target;

        if(!isSameLatLng(currentLocation, lastPos)) {
            currentLocation = lastPos;
            reverseGeocode(lastPos);
            ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
            reverseGeoCodeOption.location(currentLocation);
            geoCoder.reverseGeoCode(reverseGeoCodeOption);
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {

    }

    /**
     * MapView has to receive the activity's pause, resume and destroy events, which these
     * overrides and onDestroy forward.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }
}
