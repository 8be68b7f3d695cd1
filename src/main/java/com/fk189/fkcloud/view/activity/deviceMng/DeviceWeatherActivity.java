/*
 * Lets the user choose weather options (automatic weather on or off, update count, server change
 * and weather service) and posts them to the cloud service for the selected devices. onCreate
 * builds the views and listeners with initializing set, so switch callbacks do nothing during
 * setup. The update-count and service rows open CommonSelectorActivity with request codes 1 and 2,
 * and onActivityResult stores the chosen values. Send copies the switches and chosen values into
 * weatherModel, asks for target devices, and then requests code 104. onWaitFinished turns code 104
 * into submitWeatherSettings, whose accepted response is reported to handleDataMessage through a
 * data message that also uses code 104.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cloud.CloudHttpClient;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.model.SysWeatherModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.DeviceFilterRequest;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.user.SwitchView;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 设备天气设置
 */
public class DeviceWeatherActivity extends DevicePubTaskActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageView backButton;

    /**
     * Master switch; autoListener shows or hides settingsView to match its state.
     */
    private SwitchView autoWeatherSwitch;

    private LinearLayout settingsView;

    private LinearLayout updateTimesView;

    private TextView updateTimesText;

    /**
     * While checked, serverListener makes the weather service row (modeView) visible.
     */
    private SwitchView serverSwitch;

    private LinearLayout modeView;

    private TextView modeText;

    private TextView loadView;
    private LinearLayout sendView;

    /**
     * True while onCreate wires the views; both switch listeners return early while it is set.
     */
    protected boolean initializing = false;

    /**
     * Chosen update count, 1 to 3 from loadUpdateTimeItems; 2 stays selected until the selector
     * returns another value.
     */
    private int updateCount = 2;
    /**
     * Zero-based index of the chosen weather service string; the first resource item maps to 0.
     */
    private int weatherMode = 0;

    /**
     * Created in onCreate and refilled from the controls on each Send before it is posted as the
     * request data.
     */
    private SysWeatherModel weatherModel = null;

    private void initViews(){
        titleView = (TextView)findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.iv_back);

        autoWeatherSwitch = (SwitchView) findViewById(R.id.device_auto_weather_cb);

        settingsView = (LinearLayout) findViewById(R.id.device_weather_settings_view);

        updateTimesView = (LinearLayout) findViewById(R.id.device_weather_update_times_view);
        updateTimesText = (TextView) findViewById(R.id.more_settings_weather_update_times);

        modeView = (LinearLayout) findViewById(R.id.device_weather_mode_view);
        modeText = (TextView) findViewById(R.id.more_settings_weather_mode);

        serverSwitch = (SwitchView)findViewById(R.id.device_change_server_cb);

        loadView = (TextView) findViewById(R.id.load);
        sendView = (LinearLayout) findViewById(R.id.send);

        titleView.setText(getString(R.string.device_weather_setting));
    }

    /**
     * Builds the service choices from string resources named settings_weather_service_item1, item2
     * and so on. It stops at the first name with no resource, or after 50 entries. Values are
     * zero-based, so item1 has value 0, and only the entry equal to weatherMode is marked
     * selected.
     */
    private void loadWeatherServiceItems(ArrayList<SelectorItemModel> items){
        int seq = 0;

        while (seq < 50){
            String name = "settings_weather_service_item" + (seq + 1);

            int resId = getResources().getIdentifier(name, "string", getPackageName());

            // getIdentifier returns 0 when no resource has that name, which ends the list.
            if(resId == 0)
                break;

            SelectorItemModel item = new SelectorItemModel();

            item.setName(getString(resId));
            item.setValue(seq);

            item.setSelected(seq == weatherMode);

            items.add(item);

            seq ++;
        }
    }

    /**
     * Offers the counts 1, 2 and 3, each named by its own number; with updateCount 2 only the
     * entry "2" is selected.
     */
    private void loadUpdateTimeItems(ArrayList<SelectorItemModel> items){
        for (int seq = 1; seq <= 3; seq ++){
            SelectorItemModel item = new SelectorItemModel();

            item.setName("" + seq);
            item.setValue(seq);

            item.setSelected(item.getValue() == updateCount);

            items.add(item);
        }
    }

    /**
     * The auto switch is turned on before autoListener is attached, so settingsView keeps its
     * layout visibility. The service row starts hidden until the server switch is turned on.
     */
    private void setupDefaults(){
        autoWeatherSwitch.setChecked(true);

        serverSwitch.setOnCheckedChangeListener(serverListener);

        modeView.setVisibility(View.GONE);
    }

    private void createWeatherModel(){
        weatherModel = new SysWeatherModel();
    }

    private void bindListeners(){
        backButton.setOnClickListener(this);

        autoWeatherSwitch.setOnCheckedChangeListener(autoListener);

        sendView.setOnClickListener(this);
        loadView.setOnClickListener(this);

        updateTimesView.setOnClickListener(this);
        modeView.setOnClickListener(this);
    }

    /**
     * Posts weatherModel as JSON to /client/pubSetWeather on the client's base URL. The target
     * devices go in URL-encoded headers, not in the body. The client is marked online for the call
     * and set offline again on failure and after any response.
     */
    private void submitWeatherSettings(){
        CloudHttpClient.getInstance().setOnline(true);
        showLoadingMessage(getString(R.string.message_loading_loading));

        OkHttpClient okHttpClient = CloudHttpClient.getInstance().getHttpClient(this);

        CloudRequest<SysWeatherModel> cloudRequest = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/pubSetWeather");
        cloudRequest.setCloudInfo(cloudInfo);
        cloudRequest.setData(weatherModel);


        // Stays empty when no filter was chosen; otherwise the inherited deviceFilter is
        // serialized to JSON for the devicesFilter header.
        String deviceFilterText = "";
        if(deviceFilter != null){
            Gson gson = new Gson();
            deviceFilterText = gson.toJson(deviceFilter);
        }

        Gson gson = new Gson();
        final String json = gson.toJson(cloudRequest);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        String url = CloudHttpClient.getInstance().getBaseUrl() + "/client/pubSetWeather";

        final Request request = new Request.Builder()
                .url(url)
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("devices", StringUtils.encodeForUrl(deviceIds))
                .addHeader("devicesFilter", StringUtils.encodeForUrl(deviceFilterText))
                .post(requestBody)
                .build();

        Call call = okHttpClient.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Only a response accepted by checkResponse posts message 104; a rejected one
                    // posts nothing here.
                    if(checkResponse(call, response)){
                        new Gson();
                        response.body().string();

                        Message msg = new Message();
                        msg.what = 104;

                        dataHandler.sendMessage(msg);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });

    }

    private void setSettingsVisible(boolean visible){
        settingsView.setVisibility(visible == true ? View.VISIBLE : View.GONE);
    }

    /**
     * Every message is reported as handled. A 104 message shows the send-success text. Any other
     * message shows the generic error text, but only when the parent handler returned false.
     */
    @Override
    protected boolean handleDataMessage(Message msg) {
        boolean retValue = super.handleDataMessage(msg);

        if(msg.what != 104){
            if(retValue == false){
                updateLoading(getString(R.string.common_handle_error_messages), 1500);
            }

            return true;
        }

        updateLoading(getString(R.string.message_loading_send_weather_success), 1500);

        return true;
    }

    /**
     * 104 is the code that Send passes to requestWhenReady, so this is where the publish request
     * actually starts.
     */
    @Override
    protected void onWaitFinished(int requestCode, Object data) {
        super.onWaitFinished(requestCode, data);

        if(requestCode == 104){
            submitWeatherSettings();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.device_weather);

        initializing = true;

        createWeatherModel();

        initViews();
        setupDefaults();
        bindListeners();

        initializing = false;
    }

    /**
     * Shows the weather service row only while the server switch is on.
     */
    private final SwitchView.CheckedChangeListener serverListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean state) {
            if(initializing)
                return;

            modeView.setVisibility(state == true ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * Shows or hides the whole settings block together with the auto weather switch.
     */
    private final SwitchView.CheckedChangeListener autoListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean state) {
            if(initializing)
                return;

            setSettingsVisible(state);
        }
    };

    /**
     * Request codes 1 and 2 are the ids onClick assigns before opening the selector. A cancelled
     * selector leaves both the text and the stored values unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1: {
                SelectorItemModel item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");

                updateTimesText.setText(item.getName());

                updateCount = item.getValue();
            }
            break;
            case 2: {
                SelectorItemModel item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");

                modeText.setText(item.getName());

                weatherMode = item.getValue();
            }
            break;
        }
    }

    @Override
    public void onClick(View view) {
        // Built fresh on every click and used only by the two selector cases.
        Map<String,Object> map = new HashMap<>();
        ArrayList<SelectorItemModel> items = new ArrayList<>();

        int id = view.getId();

        switch (id){
            case R.id.iv_back:
                ActivityUtils.finishActivityRightOut(this);
                break;
            case R.id.device_weather_update_times_view:

                // id is reused as the request code that onActivityResult switches on.
                id = 1;

                map.put("Title", getString(R.string.settings_weather_auto_update_days));

                loadUpdateTimeItems(items);

                map.put("Data", items);

                ActivityUtils.startActivityForResultWithData(this, CommonSelectorActivity.class, map, id);
                break;
            case R.id.device_weather_mode_view:
                id = 2;

                map.put("Title", getString(R.string.settings_weather_service));

                loadWeatherServiceItems(items);

                map.put("Data", items);

                ActivityUtils.startActivityForResultWithData(this, CommonSelectorActivity.class, map, id);
                break;
            case R.id.send:

                // Recreated if missing, then refreshed from the controls on every Send, so the
                // request carries the values shown at that moment.
                if(weatherModel == null)
                    weatherModel = new SysWeatherModel();

                weatherModel.setWeatherOnOff(autoWeatherSwitch.isChecked());
                weatherModel.setChangeFlag(serverSwitch.isChecked());
                weatherModel.setUpdateCount(updateCount);
                // Narrowed to short for the model; at most 50 service entries are loaded, so the
                // index fits.
                weatherModel.setWeatherMode((short) weatherMode);

                // The device type and filter passed to the callback are not read here. Only after
                // a device choice is made is code 104 requested, and onWaitFinished turns that
                // into submitWeatherSettings.
                showDeviceSelector(false, new DeviceSelectListener() {
                    @Override
                    public void onDeviceSelected(String deviceType, DeviceFilterRequest deviceFilter) {
                        requestWhenReady(104, null);
                    }
                });

                break;
        }
    }
}
