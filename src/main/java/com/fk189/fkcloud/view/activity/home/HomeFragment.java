/*
 * Shows the home tab: a Baidu map with the user's location and one marker per device, plus four
 * totals fetched from the cloud. onCreateView binds views and starts location updates through
 * initMap, and LocationReceiver centres the map once. Resuming calls runTaskOrDefer(0), and
 * onTaskResult answers by calling loadHomeData, which posts JSON to /client/getHomeResult and
 * hands the parsed HomeResult to the handler as message 87. That message fills the counts and
 * starts MarkerLoadTask, which draws marker bitmaps in the background and adds them to the map on
 * the main thread. Tapping the position layout opens a selection dialog whose choice is stored in
 * the selected fields and run as task 1, and message 88 then shows the device list in a map
 * dialog.
 */
package com.fk189.fkcloud.view.activity.home;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.DeviceModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.response.HomeResult;
import com.fk189.fkcloud.utility.ImageUtils2;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.MainFragment;
import com.fk189.fkcloud.view.activity.base.CloudFragment;
import com.fk189.fkcloud.view.dialog.CommonProgressDialog;
import com.fk189.fkcloud.view.dialog.DevicePositionMapDialog;
import com.fk189.fkcloud.view.dialog.DevicePositionSelectDialog;
import com.google.gson.Gson;

import app.cloud.CloudHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uses handler, showLoading, dismissLoading, runTaskOrDefer, checkResponse and other helpers that
 * are not declared here, so they come from CloudFragment; the fragment handles clicks itself for
 * the device-position layout.
 */
public class HomeFragment extends CloudFragment implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private MapView mapView = null;
    private BaiduMap baiduMap;
    private LocationClient locationClient;
    /**
     * Stays null until message 87 arrives; onClick treats null the same as zero devices, and
     * MarkerLoadTask reads its device list.
     */
    private HomeResult homeResult;

    private TextView allDeviceCountView;
    private TextView onlineDeviceCountView;
    private TextView allProgramsCountView;
    private TextView allMaterialsCountView;
    private LinearLayout devicePositionLayout;

    /**
     * Both dialogs are created lazily and set back to null after they are dismissed, so the next
     * use builds a new instance.
     */
    private DevicePositionSelectDialog positionDialog = null;
    private DevicePositionMapDialog deviceListDialog = null;

    /**
     * Holds the latest choice from the selection dialog between onDateRangeSelected and
     * onTaskResult(1), because runTaskOrDefer is passed null rather than these values.
     */
    private String selectedDevices;
    private String selectedStartTime;
    private String selectedEndTime;

    /**
     * firstLocation limits centring on a real fix to one time; defaultLocationPending limits the
     * fallback centring to one time; resumed separates the first onResume from later ones.
     */
    private boolean firstLocation = true;
    private boolean defaultLocationPending = true;
    private boolean resumed = false;

    public HomeFragment() {

    }

    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run after bindViews, because it reads titleView, backButton and mapView. The client
     * asks for GPS, bd09ll coordinates and a 1000 ms scan span, so LocationReceiver gets an update
     * about once a second until stop is called.
     */
    private void initMap() {
        titleView.setText(getString(R.string.main_tab_home));
        backButton.setVisibility(View.GONE);

        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);

        locationClient = new LocationClient(getContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        locationClient.setLocOption(option);

        HomeFragment.LocationReceiver locationReceiver = new HomeFragment.LocationReceiver();
        locationClient.registerLocationListener(locationReceiver);
        locationClient.start();
    }

    private void bindListeners() {
        devicePositionLayout.setOnClickListener(this);
    }

    private void bindViews(View v) {
        titleView = v.findViewById(R.id.title);
        backButton = v.findViewById(R.id.iv_back);

        mapView = v.findViewById(R.id.baidu_map_view);

        allDeviceCountView = v.findViewById(R.id.home_all_device_count);
        onlineDeviceCountView = v.findViewById(R.id.home_online_device_count);
        allProgramsCountView = v.findViewById(R.id.home_all_programs_count);
        allMaterialsCountView = v.findViewById(R.id.home_all_materials_count);

        devicePositionLayout = v.findViewById(R.id.home_device_position_layout);
    }

    /**
     * Marks the client online before the request; both the failure path and the finally block set
     * it back to false. The callback runs on an OkHttp worker thread, so the result goes to the
     * views through a handler message and is never applied here.
     */
    protected void loadHomeData() {
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));

        OkHttpClient okHttpClient = CloudHttpClient.getInstance().getHttpClient(getContext());
        // The request body carries only cloudInfo, which holds the user data added by
        // applyUserInfo and the same path that the URL uses.
        CloudRequest homeRequestBaseCloudRequest = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/getHomeResult");
        homeRequestBaseCloudRequest.setCloudInfo(cloudInfo);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Gson gson = new Gson();
        String json = gson.toJson(homeRequestBaseCloudRequest);
        RequestBody body = RequestBody.create(JSON, json);

        // The lang header sends the current app language with the POST.
        Request request = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/getHomeResult")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(body)
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {

            Message msg;

            @Override
            public void onFailure(Call call, IOException e) {
                HomeFragment.this.sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (checkResponse(call, response)) {
                        // The body can be read only once, so it is read into a string and then
                        // parsed into HomeResult; if checkResponse returns false, no message is
                        // sent.
                        String content = response.body().string();
                        HomeResult result = new Gson().fromJson(content, HomeResult.class);
                        msg = new Message();
                        msg.what = 87;
                        msg.obj = result;
                        HomeFragment.this.handler.sendMessage(msg);
                    }
                } finally {
                    // Runs even if reading or parsing throws, so the online flag is reset on every
                    // response.
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    /**
     * Calls the base handler first, and its result is used only in the default case to choose
     * whether to show a generic error title; every branch returns true.
     */
    @Override
    protected boolean onMessageReceived(Message message) {
        boolean handled = super.onMessageReceived(message);

        switch (message.what) {
            case 87: {
                dismissLoading();
                homeResult = (HomeResult)message.obj;
                // A null result leaves the count views showing whatever they showed before.
                if(homeResult != null){
                    allDeviceCountView.setText("" + homeResult.getAllDevicesCount());
                    onlineDeviceCountView.setText("" + homeResult.getOnlineDevicesCount());
                    allProgramsCountView.setText("" + homeResult.getAllProgramsCount());
                    allMaterialsCountView.setText("" + homeResult.getAllMaterialsCount());
                }
                // Builds the markers off the main thread; doInBackground never reads the argument
                // 0.
                new MarkerLoadTask().execute(0);
                return true;
            }
            // Message 88 carries a list of device positions. The selection dialog is closed and
            // dropped, and the list dialog is reused if it exists and shown only when it is not
            // already visible.
            case 88: {
                setLoadingTitle(getString(R.string.message_loading_device_position_show_success), 1500);
                List devices = (List) message.obj;
                positionDialog.dismiss();
                positionDialog = null;

                if (deviceListDialog == null) {
                    deviceListDialog = new DevicePositionMapDialog();
                }
                deviceListDialog.setDevicePositions(devices);
                deviceListDialog.setListener(deviceListListener);

                if (!deviceListDialog.isVisible()) {
                    deviceListDialog.show(getFragmentManager());
                }
                return true;
            }
            default:
                if (!handled) {
                    setLoadingTitle(getString(R.string.common_handle_error_messages), 1500);
                }
                return true;
        }
    }

    /**
     * Clears every overlay and then runs task 0 again, which reloads the counts; the new message
     * 87 then starts a fresh MarkerLoadTask, so markers are rebuilt instead of stacked.
     */
    private void resumeMap() {
        locationClient.start();
        mapView.onResume();
        baiduMap.clear();
        baiduMap.setMyLocationEnabled(true);

        this.runTaskOrDefer(0, null);
    }

    /**
     * Undoes resumeMap: stops location updates and pauses the map view.
     */
    private void pauseMap() {
        locationClient.stop();
        mapView.onPause();
        baiduMap.setMyLocationEnabled(false);
    }

    private void updateLocationData(final BDLocation location) {
        // 数据变化、更新数据
        MyLocationData data = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                .direction(location.getDirection())
                .latitude(location.getLatitude())
                .longitude(location.getLongitude())
                .build();
        // 把定位数据显示在地图上
        baiduMap.setMyLocationData(data);
    }

    /**
     * Animates the camera to the fix at zoom 18; only the latitude and longitude of the location
     * are used.
     */
    private void moveMapTo(BDLocation location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        LatLng ll = new LatLng(latitude, longitude);

        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(ll).zoom(18.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * Stores the chosen devices and time range and defers the request as task 1.
     */
    private final DevicePositionSelectDialog.DateRangeListener positionSelectListener = new DevicePositionSelectDialog.DateRangeListener() {

        @Override
        public void onDateRangeSelected(String devices, String startTime, String endTime) {
            selectedDevices = devices;
            selectedStartTime = startTime;
            selectedEndTime = endTime;
            HomeFragment.this.runTaskOrDefer(1, null);
        }
    };

    /**
     * Closes the list dialog and drops it, so the next message 88 creates a new one.
     */
    private final DevicePositionMapDialog.OnOkListener deviceListListener = new DevicePositionMapDialog.OnOkListener() {

        @Override
        public void onOk() {
            deviceListDialog.dismiss();
            deviceListDialog = null;
        }
    };

    /**
     * Task 0 reloads the home data and task 1 requests the position log for the stored selection;
     * the result argument is ignored and other codes do nothing.
     */
    @Override
    protected void onTaskResult(int taskCode, Object result) {
        switch (taskCode) {
            case 0:
                loadHomeData();
                break;
            case 1:
                requestDevicePositionLog(selectedDevices, selectedStartTime, selectedEndTime);
                break;
            default:
                break;
        }
    }

    /**
     * With no result or zero devices, it shows an alert instead. Otherwise the device list is set
     * again on each open, so the dialog reflects the latest homeResult.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.home_device_position_layout) {
            if (homeResult == null || homeResult.getAllDevicesCount() == 0) {
                showAlert(getString(R.string.settings_none_device));
                return;
            }
            if (positionDialog == null) {
                positionDialog = new DevicePositionSelectDialog();
            }
            positionDialog.setDevices(homeResult.getDeviceInfoModelList());
            positionDialog.setDateRangeListener(this.positionSelectListener);

            if(!positionDialog.isVisible()) {
                positionDialog.show(getFragmentManager());
            }
        }
    }

    /**
     * onPreExecute shows the task's own non-cancelable progress dialog, doInBackground builds one
     * MarkerOptions and one icon per device, and onPostExecute adds them all to the map in a
     * single call and then empties both lists.
     */
    private class MarkerLoadTask extends AsyncTask<Integer, String, Integer> {
        private CommonProgressDialog loadingDialog = null;
        private final List<OverlayOptions> overlayOptions = new ArrayList<>();
        private final List<BitmapDescriptor> markerIcons = new ArrayList<>();

        /**
         * Creates the dialog only once per task; a second call shows the same instance again.
         */
        private void showLoading() {
            if (loadingDialog == null) {
                loadingDialog = new CommonProgressDialog(HomeFragment.this.getContext());
                loadingDialog.setCancelable(false);
                String message = HomeFragment.this.getString(R.string.home_map_loading);
                loadingDialog.setMessage(message);
            }
            loadingDialog.show();
        }

        /**
         * Sets the field to null after dismissing, so a later call from onPostExecute or
         * onCancelled does nothing.
         */
        private void hideLoading() {
            if (loadingDialog != null) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception ex) {
                    // just ignore
                }
                loadingDialog = null;
            }
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                // 设置自定义图标
                for (DeviceModel deviceModel : homeResult.getDeviceInfoModelList()) {
                    try {
                        // A device with a missing coordinate gets fixed fallback coordinates,
                        // written back into its model, so later readers of homeResult see them
                        // too.
                        if(StringUtils.isNullOrEmpty(deviceModel.getDeviceLatitude()) || StringUtils.isNullOrEmpty(deviceModel.getDeviceLongitude())){
                            deviceModel.setDeviceLatitude("31.295939");
                            deviceModel.setDeviceLongitude("120.780787");
                        }

                        // A malformed coordinate throws here and the catch at the end of the loop body
                        // skips only that device; the other devices still get markers.
                        double latitude = Double.parseDouble(deviceModel.getDeviceLatitude());
                        double longitude = Double.parseDouble(deviceModel.getDeviceLongitude());
                        LatLng point = new LatLng(latitude, longitude);

                        // The device name is drawn through a TextView: green when online, gray
                        // when offline, with a black shadow.
                        TextView textView = new TextView(getContext());
                        textView.setGravity(Gravity.CENTER);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        if (deviceModel.getOnline()) {
                            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.green));
                        } else {
                            textView.setTextColor(Color.GRAY);
                        }


                        if (deviceModel.getOnline()) {
                            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.green));
                        } else {
                            textView.setTextColor(Color.GRAY);
                        }

                        textView.setShadowLayer(3, 0, 0, Color.BLACK);
                        textView.setText(deviceModel.getDeviceName());
                        textView.destroyDrawingCache();
                        // The UNSPECIFIED specs let the text take its natural size. Layout then
                        // gives the view that size, so the drawing cache can capture it as a
                        // bitmap.
                        textView.measure(View.MeasureSpec.makeMeasureSpec(0,
                                        View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0,
                                        View.MeasureSpec.UNSPECIFIED));
                        textView.layout(0, 0, textView.getMeasuredWidth(),
                                textView.getMeasuredHeight());
                        textView.setDrawingCacheEnabled(true);
                        Bitmap nameBitmap = textView.getDrawingCache(true);

                        Bitmap deviceIconBitMap;
                        if (deviceModel.getOnline()) {
                            deviceIconBitMap = ImageUtils2.decodeResourceBitmap(getContext(), R.drawable.device_online);
                        } else {
                            deviceIconBitMap = ImageUtils2.decodeResourceBitmap(getContext(), R.drawable.device_offline);
                        }

                        // The marker is as wide as the wider of the icon and the name, and as tall
                        // as both together. For example, a name of 120x20 and an icon of 48x48
                        // give a 120x68 bitmap.
                        int w = deviceIconBitMap.getWidth();
                        int nw = nameBitmap.getWidth();
                        int nh = nameBitmap.getHeight();
                        int dw = deviceIconBitMap.getWidth();
                        if (nw > dw) {
                            w = nameBitmap.getWidth();
                        }

                        Bitmap markerBitmap = Bitmap.createBitmap(w, deviceIconBitMap.getHeight() + nameBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(markerBitmap);
                        Paint p = new Paint();

                        // The narrower piece is centred. In the example, the name is drawn at x 0
                        // and the icon at x (120-48)/2 = 36, y 20; when the icon is wider, the
                        // name is centred above it and the icon sits at x 0.
                        if (nameBitmap.getWidth() > deviceIconBitMap.getWidth()) {
                            canvas.drawBitmap(nameBitmap, 0, 0, p);
                            canvas.drawBitmap(deviceIconBitMap, (nw - dw) / 2, nh, p);
                        } else {
                            canvas.drawBitmap(nameBitmap, (dw - nw) / 2, 0, p);
                            canvas.drawBitmap(deviceIconBitMap, 0, nh, p);
                        }

                        BitmapDescriptor iconMarker = BitmapDescriptorFactory
                                .fromBitmap(markerBitmap);

                        // Each marker is placed at the device's parsed coordinates and uses the
                        // composed bitmap as its icon.
                        MarkerOptions markerOptions = new MarkerOptions().icon(iconMarker)
                                .position(point);
                        // These per-task lists are filled on the background thread and drained
                        // on the main thread in onPostExecute.
                        overlayOptions.add(markerOptions);
                        markerIcons.add(iconMarker);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The return value is never used; onPostExecute works only from the task's lists.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the main thread and adds every collected marker in one call. The descriptors
            // are then recycled and both lists cleared, so the task keeps no references.
            baiduMap.addOverlays(overlayOptions);
            overlayOptions.clear();
            for (BitmapDescriptor markerIcon : markerIcons) {
                markerIcon.recycle();
            }
            markerIcons.clear();
            hideLoading();
        }

        @Override
        protected void onPreExecute() {
            showLoading();
        }

        /**
         * When the task is cancelled, AsyncTask skips onPostExecute, so the progress dialog has to
         * be closed here.
         */
        @Override
        protected void onCancelled() {
            hideLoading();
            super.onCancelled();
        }
    }

    /**
     * Gets each update from the client registered in initMap.
     */
    public class LocationReceiver extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // mapView becomes null in onDestroy, so updates that arrive after that are ignored.
            if (location == null || mapView == null) {
                return;
            }

            location.getTime();
            location.getLocationID();
            location.getLocType();
            location.getLatitude();
            location.getLongitude();
            location.getRadius();
            location.getAddrStr();
            location.getCountry();
            location.getCountryCode();
            location.getCity();
            location.getCityCode();
            location.getDistrict();
            location.getStreet();
            location.getStreetNumber();
            location.getLocationDescribe();
            location.getPoiList();
            location.getBuildingID();
            location.getBuildingName();
            location.getFloor();

            // Both branches test these local copies, so overwriting the location in the fallback
            // branch cannot also trigger the real-fix branch.
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            // Both values equal to Double.MIN_VALUE count as having no fix. The map is centred
            // once on the fallback coordinates, but the location dot is not set.
            if (latitude == Double.MIN_VALUE && longitude == Double.MIN_VALUE) {
                if (defaultLocationPending) {
                    defaultLocationPending = false;
                    location.setLatitude(31.295939);
                    location.setLongitude(120.780787);
                    moveMapTo(location);
                }
            }

            // Only the first real fix sets the location dot and centres the map; later fixes
            // change nothing here, so the map does not follow the user.
            if (latitude != Double.MIN_VALUE || longitude != Double.MIN_VALUE) {
                if (firstLocation) {
                    firstLocation = false;
                    updateLocationData(location);
                    moveMapTo(location);
                }
            }
        }
    }

    /**
     * Views are bound before initMap reads them, and the click listener is attached last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        bindViews(view);
        initMap();
        bindListeners();
        return view;
    }

    /**
     * Stops location updates before the map view is destroyed; setting mapView to null makes the
     * receiver ignore late updates.
     */
    @Override
    public void onDestroy() {
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }

    /**
     * When the tab is shown, it reports position 0 to the parent and restarts the map; when the
     * tab is hidden, it pauses the map.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            ((MainFragment) this.getParentFragment()).setPosition(0);
            resumeMap();
        } else {
            pauseMap();
        }
    }

    /**
     * Pauses the map every time the fragment pauses, whether or not the tab is visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        pauseMap();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first onResume only sets the flag and loads the counts, since initMap has already
        // started location updates. Later resumes restart the map only while tab 0 is selected.
        if(!resumed) {
            resumed = true;
            this.runTaskOrDefer(0, null);
            return;
        }

        // Checks the parent's selected position, so a home tab that is hidden is not restarted
        // when the activity resumes.
        if (((MainFragment) this.getParentFragment()).getPosition() == 0) {
            resumeMap();
        }
    }
}
