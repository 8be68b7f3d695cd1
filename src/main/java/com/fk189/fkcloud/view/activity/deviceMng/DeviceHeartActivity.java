/*
 * Lets the user choose a heartbeat interval for devices and publish it through the cloud. The
 * interval is kept in seconds, shown on screen and changed through CommonSelectorActivity with
 * request code 1. Tapping Send converts it to milliseconds in the shared TaskHeartbeatCycleModel
 * and opens the device selector. Choosing devices requests code 110, which sends the model to
 * /client/pubSetHeartbeatCycle, and a passing response returns as result message 110 with a
 * success notice.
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
import com.fk189.fkcloud.model.TaskHeartbeatCycleModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.DeviceFilterRequest;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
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

public class DeviceHeartActivity extends DevicePubTaskActivity implements View.OnClickListener{

    private TextView titleText;
    private ImageView backIcon;
    private LinearLayout intervalLayout;
    private TextView intervalText;
    private TextView loadButton;
    private LinearLayout sendLayout;

    /**
     * True only while onCreate is setting up data and views.
     */
    protected boolean initializing = false;

    /**
     * Current choice in seconds; it starts at 5, the first of the selector's options.
     */
    private long heartIntervalSeconds = 5;

    /**
     * Payload sent to the cloud; its interval is written in milliseconds when Send is tapped, not
     * when the selection changes.
     */
    private TaskHeartbeatCycleModel heartbeatCycleModel = null;

    private void initViews(){
        titleText = findViewById(R.id.title);
        backIcon = findViewById(R.id.iv_back);
        intervalLayout = findViewById(R.id.device_heart_interval_view);
        intervalText = findViewById(R.id.device_heart_interval);
        loadButton = findViewById(R.id.load);
        sendLayout = findViewById(R.id.send);

        titleText.setText(getString(R.string.device_heart));
    }

    private void fillIntervalOptions(ArrayList<SelectorItemModel> items){
        // Adds six options, 5 to 30 seconds in steps of 5, and marks the one equal to the current
        // interval as selected, so 15 s highlights the third entry.
        for(int i=5; i<=30; i+=5){
            SelectorItemModel item = new SelectorItemModel();
            item.setName(i + getString(R.string.device_second_unit));
            item.setValue(i);
            item.setSelected(item.getValue() == heartIntervalSeconds);
            items.add(item);
        }
    }

    private void showInterval(){
        intervalText.setText(heartIntervalSeconds + getString(R.string.device_second_unit));
    }

    private void initData(){
        // The payload model is created here, before any click can use it.
        heartbeatCycleModel = new TaskHeartbeatCycleModel();
        Intent intent = getIntent();
        Map cacheMap = (Map) intent.getSerializableExtra("map");
    }

    private void sendHeartbeatCycle(){
        // Posts heartbeatCycleModel for the inherited deviceIds, with deviceFilter encoded into a
        // header, or an encoded empty string when there is no filter. Only a response passing
        // checkResponse posts message 110, and a transport failure goes to onRequestFailed; both
        // paths set the online flag back to false.
        CloudHttpClient.getInstance().setOnline(true);
        showLoadingMessage(getString(R.string.message_loading_loading));
        OkHttpClient okHttpClient = CloudHttpClient.getInstance().getHttpClient(this);
        CloudRequest<TaskHeartbeatCycleModel> cloudRequest = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/pubSetHeartbeatCycle");
        cloudRequest.setCloudInfo(cloudInfo);
        cloudRequest.setData(heartbeatCycleModel);

        String devicesFilter = "";
        if (deviceFilter != null){
            Gson gson = new Gson();
            devicesFilter = gson.toJson(deviceFilter);
        }

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        Gson gson = new Gson();
        RequestBody requestBody = RequestBody.create(mediaType, gson.toJson(cloudRequest));
        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/pubSetHeartbeatCycle")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("devices", StringUtils.encodeForUrl(deviceIds))
                .addHeader("devicesFilter", StringUtils.encodeForUrl(devicesFilter))
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(httpRequest);
        call.enqueue(new Callback() {
            Message message;

            @Override
            public void onFailure(Call call, IOException e) {
                onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (checkResponse(call, response)) {
                    message = new Message();
                    message.what = 110;
                    dataHandler.sendMessage(message);
                    response.close();
                }
                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }

    private void bindListeners(){
        backIcon.setOnClickListener(this);
        sendLayout.setOnClickListener(this);
        loadButton.setOnClickListener(this);
        intervalLayout.setOnClickListener(this);
    }

    @Override
    protected boolean handleResultMessage(Message msg) {
        // Code 110 shows the success text for 1500 ms; any other code the base did not handle
        // shows a generic error, and every message is reported as consumed.
        boolean handled = super.handleResultMessage(msg);

        switch (msg.what) {
            case 110:
                updateLoading(getString(R.string.message_loading_send_heart_success), 1500);
                break;

            default:
                if (!handled){
                    updateLoading(getString(R.string.common_handle_error_messages), 1500);
                }
                return true;
        }
        return true;
    }

    @Override
    protected void onWaitFinished(int requestCode, Object data) {
        super.onWaitFinished(requestCode, data);

        switch (requestCode) {
            // Code 110 arrives once the wait started in the device-selector callback finishes, and
            // only then is the request sent.
            case 110:
                sendHeartbeatCycle();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK){
            return;
        }

        // Request code 1 is the interval selector: the item's name is shown as is and its value in
        // seconds becomes the new interval. The model is not updated here but on the next Send.
        if (requestCode == 1){
            SelectorItemModel item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
            intervalText.setText(item.getName());
            heartIntervalSeconds = item.getValue();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                ActivityUtils.finishActivityRightOut(this);
                break;
            case R.id.device_heart_interval_view:
                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put("Title", getString(R.string.device_heart_interval));
                ArrayList<SelectorItemModel> items = new ArrayList<>();
                fillIntervalOptions(items);
                dataMap.put("Data", items);
                ActivityUtils.startActivityForResultWithData(this, CommonSelectorActivity.class, dataMap, 1);
                break;
            case R.id.send:
                // Recreated only if missing; otherwise the same model object is reused and its
                // interval overwritten.
                if (heartbeatCycleModel == null){
                    heartbeatCycleModel = new TaskHeartbeatCycleModel();
                }
                // Seconds to milliseconds, e.g. 15 s is sent as 15000.
                heartbeatCycleModel.setHeartbeatTimeInterval(heartIntervalSeconds*1000);
                // The listener's deviceIds and filterRequest arguments are not used;
                // sendHeartbeatCycle reads the inherited fields instead.
                showDeviceSelector(false, new DeviceSelectListener() {
                    @Override
                    public void onDeviceSelected(String deviceIds, DeviceFilterRequest filterRequest) {
                        requestWhenReady(110, null);
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views, and showInterval must follow
        // initViews because it writes to intervalText.
        setContentView(R.layout.device_heart);
        initializing = true;
        initData();
        initViews();
        showInterval();
        bindListeners();
        initializing = false;
    }
}
