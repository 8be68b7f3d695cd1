/*
 * Offers two firmware actions: sending a firmware publish command to chosen devices through the
 * cloud endpoint /client/pubFirmware, and opening the FPGA firmware page. After devices are
 * picked, request code 108 goes to requestWhenReady, and onWaitFinished maps 108 to
 * uploadFirmware. A successful response posts message 108 to dataHandler, and handleResultMessage
 * shows the success text for it. Unlike the brightness page, the request carries only the cloud
 * info and no data object.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.DeviceFilterRequest;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import app.cloud.CloudHttpClient;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DeviceFirmwareActivity extends DevicePubTaskActivity implements View.OnClickListener {
    private TextView titleView;
    private TextView leftLabel;
    private ImageView leftIcon;
    private LinearLayout apkButton;
    private LinearLayout receiveButton;

    private void initViews() {
        titleView = findViewById(R.id.title_tv_title);
        leftLabel = findViewById(R.id.title_tv_left);
        leftIcon = findViewById(R.id.title_iv_left);
        apkButton = findViewById(R.id.device_firmware_apk);
        receiveButton = findViewById(R.id.device_firmware_receive);
    }

    private void initTitle() {
        titleView.setText(getString(R.string.device_firmware));

        leftLabel.setVisibility(View.VISIBLE);
        leftLabel.setText(getString(R.string.device_title));

        leftIcon.setVisibility(View.VISIBLE);
    }

    private void bindListeners() {
        leftLabel.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
        apkButton.setOnClickListener(this);
        receiveButton.setOnClickListener(this);
    }

    @Override
    protected boolean handleResultMessage(Message message) {
        boolean success = super.handleResultMessage(message);
        if (message.what == 108) {
            updateLoading(getString(R.string.message_loading_send_firmware_success), 1500);
            return true;
        } else {
            if (!success) {
                updateLoading(getString(R.string.common_handle_error_messages), 1500);
            }
            return true;
        }
    }

    @Override
    protected void onWaitFinished(int requestCode, Object data) {
        super.onWaitFinished(requestCode, data);
        // 108 matches the code queued in onClick after device selection.
        if (requestCode == 108) {
            uploadFirmware();
        }
    }

    /**
     * Raises the online flag, shows the loading message and posts a CloudRequest holding only user
     * info and the connect URL. Device IDs and the serialized filter go as URL-encoded headers
     * from inherited fields, and an absent filter sends an encoded empty string.
     */
    protected void uploadFirmware() {
        CloudHttpClient.getInstance().setOnline(true);
        showLoadingMessage(getString(R.string.message_loading_loading));

        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(this);

        final CloudRequest commandRequest = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/pubFirmware");
        commandRequest.setCloudInfo(cloudInfo);

        String deviceFilterRequest = "";
        if (deviceFilter != null) {
            deviceFilterRequest = new Gson().toJson(deviceFilter);
        }

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, new Gson().toJson(commandRequest));//将对象转成json字符串
        Request request = new Request.Builder().url(CloudHttpClient.getInstance().getBaseUrl() + "/client/pubFirmware")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("devices", StringUtils.encodeForUrl(deviceIds))
                .addHeader("devicesFilter", StringUtils.encodeForUrl(deviceFilterRequest))
                .post(body).build();
        // OkHttp calls back on a background thread, so success goes to dataHandler as message 108.
        // The online flag is lowered on failure and after every response, whether or not
        // checkResponse passes.
        client.newCall(request).enqueue(new Callback() {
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
                    message.what = 108;

                    dataHandler.sendMessage(message);
                    response.close();
                }
                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_tv_left:
            case R.id.title_iv_left:
                ActivityUtils.finishActivityRightOut(this);
                break;
            case R.id.device_firmware_apk:
                Map map = new HashMap();

                // No firmware data is collected on this page; choosing devices only queues request
                // 108.
                showDeviceSelector(false, new DeviceSelectListener() {
                    @Override
                    public void onDeviceSelected(String deviceIds, DeviceFilterRequest filterRequest) {
                        requestWhenReady(108, null);
                    }
                });
                break;
            case R.id.device_firmware_receive:
                // Opens the FPGA firmware page with no extra data.
                ActivityUtils.startActivityWithData(this, DeviceFirmwareFpgaActivity.class, null);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_firmware);
        initViews();
        bindListeners();
        initTitle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
