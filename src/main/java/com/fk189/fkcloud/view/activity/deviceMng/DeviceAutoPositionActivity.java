/*
 * Configures automatic positioning for devices and sends the setting to the cloud. The screen
 * opens with the switch on and the frequency at its default of 2. Tapping the frequency row opens
 * CommonSelectorActivity with four choices under request code 1, and the returned name becomes the
 * frequency. Send first runs the inherited device selector; requestWhenReady(102) then leads to
 * onWaitFinished, which posts the setting asynchronously. A successful response sends message 102
 * to dataHandler, and handleResultMessage shows a success notice.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.model.TaskPositionModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.DeviceFilterRequest;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.user.SwitchView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.cloud.CloudHttpClient;
import com.google.gson.Gson;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DeviceAutoPositionActivity extends DevicePubTaskActivity
    implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private SwitchView autoPositionSwitch;
    private LinearLayout frequencyLayout;
    private TextView frequencyText;
    private LinearLayout sendButton;

    /**
     * Sent as autoPositionInterval. Only 2, 4, 6 or 10 can be picked, each parsed from the
     * selector item's name.
     */
    private int frequency = 2;

    // 辅助变量
    protected boolean initializing = false;
    private final ArrayList<SelectorItemModel> selectorItems = null;

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.iv_back);
        autoPositionSwitch = (SwitchView) findViewById(R.id.device_auto_position_setting_cb);
        frequencyLayout = (LinearLayout) findViewById(R.id.device_set_time_frequency_view);
        frequencyText = (TextView) findViewById(R.id.more_set_auto_position_frequency);
        sendButton = (LinearLayout) findViewById(R.id.send);
    }

    /**
     * The values 0 to 3 are list positions; the frequency itself is recovered from the name. The
     * current frequency is flagged selected, so frequency 6 flags the third item and the selector
     * opens scrolled to it. A frequency matching none leaves nothing flagged, and the selector
     * starts at row 0.
     */
    private void fillFrequencyOptions(ArrayList<SelectorItemModel> items) {
        SelectorItemModel item2 = new SelectorItemModel();
        item2.setName("2");
        item2.setValue(0);
        item2.setSelected(frequency == 2);
        items.add(item2);

        SelectorItemModel item4 = new SelectorItemModel();
        item4.setName("4");
        item4.setValue(1);
        item4.setSelected(frequency == 4);
        items.add(item4);

        SelectorItemModel item6 = new SelectorItemModel();
        item6.setName("6");
        item6.setValue(2);
        item6.setSelected(frequency == 6);
        items.add(item6);

        SelectorItemModel item10 = new SelectorItemModel();
        item10.setName("10");
        item10.setValue(3);
        item10.setSelected(frequency == 10);
        items.add(item10);
    }

    /**
     * The switch is set before bindListeners attaches switchListener, so this does not change the
     * frequency row's visibility.
     */
    private void showCurrentSettings() {
        titleView.setText(getString(R.string.device_auto_position_setting));

        autoPositionSwitch.setChecked(true); // 默认开启自动定位

        frequencyText.setText("" + frequency);
    }

    private void initData() {

    }

    /**
     * Hides the frequency row while positioning is off. The switch state is sent as the flag, and
     * the frequency is sent unchanged either way.
     */
    private final SwitchView.CheckedChangeListener switchListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (initializing) return;

            if (isChecked) {
                frequencyLayout.setVisibility(View.VISIBLE);
            } else {
                frequencyLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Marks the client online and shows a loading message. The JSON body carries the user info,
     * connect URL, switch state and interval. The target devices and the device filter travel
     * URL-encoded in headers, and an empty filter string is sent when deviceFilter is null. Both
     * callbacks clear the online flag again.
     */
    private void sendAutoPositionRequest() {
        CloudHttpClient.getInstance().setOnline(true);
        showLoadingMessage(getString(R.string.message_loading_loading));

        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(DeviceAutoPositionActivity.this);

        CloudRequest<TaskPositionModel> request = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/pubSetAutoPosition");
        request.setCloudInfo(cloudInfo);

        TaskPositionModel data = new TaskPositionModel();
        data.setAutoPositionFlag(autoPositionSwitch.isChecked());
        data.setAutoPositionInterval(frequency);
        request.setData(data);

        // 包含过滤设备的请求数据
        String filterString = "";
        if(deviceFilter != null) {
            filterString = new Gson().toJson(deviceFilter);
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
            new Gson().toJson(request));
        String url = CloudHttpClient.getInstance().getBaseUrl() + "/client/pubSetAutoPosition";

        Request postRequest = new Request.Builder()
            .url(url)
            .addHeader("lang", LanguageManager.getInstance().getLanguage())
            .addHeader("devices", StringUtils.encodeForUrl(deviceIds))
            .addHeader("devicesFilter",  StringUtils.encodeForUrl(filterString))
            .post(body)
            .build();

        Call call = client.newCall(postRequest);
        // The callbacks run off the main thread, so success is reported by a message to
        // dataHandler rather than by touching views.
        call.enqueue(new Callback() {
            Message message;
            @Override
            public void onFailure(Call call, IOException e) {
                onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Message 102 is posted only when checkResponse accepts the response.
                if(checkResponse(call, response)) {
                    message = new Message();
                    message.what = 102;
                    dataHandler.sendMessage(message);
                    response.close();
                }
                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        autoPositionSwitch.setOnCheckedChangeListener(switchListener);
        frequencyLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    /**
     * Always returns true, claiming every message. Code 102 shows the success text for 1500 ms;
     * any other code that the parent did not handle shows a generic error for 1500 ms.
     */
    @Override
    protected boolean handleResultMessage(Message msg) {
        boolean handled = super.handleResultMessage(msg);

        switch (msg.what) {
            case 102: {
                updateLoading(getString(R.string.message_loading_send_auto_position_success), 1500);
                break;
            }
            default: {
                if(!handled) {
                    updateLoading(getString(R.string.common_handle_error_messages), 1500);
                }
                break;
            }
        }

        return true;
    }

    /**
     * Request code 102, queued by the send flow's requestWhenReady, starts the network call. Other
     * codes get only the parent's handling.
     */
    @Override
    protected void onWaitFinished(int requestCode, Object data) {
        super.onWaitFinished(requestCode, data);

        switch (requestCode) {
            case 102: {
                sendAutoPositionRequest();
                break;
            }
        }
    }


    /**
     * After the parent's c() runs, this screen also finishes with the right-out transition.
     */
    @Override
    public void c() {
        super.c();
        ActivityUtils.finishActivityRightOut(DeviceAutoPositionActivity.this);
    }

    /**
     * Request code 1 is the frequency selector; its SelectedItem name, for example "6", is both
     * shown and parsed into frequency. A non-OK result, such as leaving the selector with its back
     * button, leaves the frequency unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case 1: {
                SelectorItemModel item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                frequencyText.setText(item.getName());
                frequency = Integer.parseInt(item.getName());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {    // back button
                ActivityUtils.finishActivityRightOut(DeviceAutoPositionActivity.this);
                break;
            }
            case R.id.send: {
                // Once devices are chosen, code 102 is queued, and onWaitFinished then sends the
                // request.
                showDeviceSelector(false, new DeviceSelectListener() {
                    @Override
                    public void onDeviceSelected(String deviceIds, DeviceFilterRequest dfp) {
                        requestWhenReady(102, null);
                    }
                });
                break;
            }
            case R.id.device_set_time_frequency_view: {
                // A fresh list is built on each tap so the current frequency is the flagged item.
                // The choice comes back through onActivityResult under request code 1.
                Map<String, java.lang.Object> infoMap = new HashMap<>();
                infoMap.put("Title", getString(R.string.settings_timer_frequency));
                ArrayList<SelectorItemModel> selectorItems = new ArrayList<>();
                fillFrequencyOptions(selectorItems);
                infoMap.put("Data", selectorItems);
                ActivityUtils.startActivityForResultWithData(DeviceAutoPositionActivity.this, CommonSelectorActivity.class, infoMap, 1);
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
        setContentView(R.layout.auto_position_setting);
        // initializing brackets the setup so switchListener ignores any switch change made while
        // the screen is being filled in.
        initializing = true;

        initData();
        initViews();
        showCurrentSettings();
        bindListeners();

        initializing = false;
    }
}
