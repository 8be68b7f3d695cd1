/*
 * Sends device commands such as locking, binding and firmware checks to the cloud service as
 * asynchronous JSON POSTs. Each method marks CloudHttpClient online, shows a loading message, and
 * builds a CloudRequest whose CloudInfo carries the user info and endpoint path. It posts that
 * request to the base URL plus the same path and marks the client offline again when the call
 * ends. On success each callback posts a Message with its own numeric code to the inherited
 * handler, and failures go to sendNetworkError.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.os.Message;

import app.cloud.CloudHttpClient;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.TaskLockModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.DeviceFilterRequest;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.base.FilterDrawerFragment;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 设备命令发送工具
 */
public class DeviceCommandSender extends FilterDrawerFragment {

    /**
     * 执行锁定设备操作
     *
     * @param deviceID
     * @param deviceFilter
     * @param taskLockModel
     */
    protected void lockDevices(String deviceID, final DeviceFilterRequest deviceFilter,
                               TaskLockModel taskLockModel) {

        // The online flag is raised before the request and lowered in both callbacks, so it is
        // cleared whichever way the call ends.
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));

        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());

        // 设置请求中的云服务信息
        CloudRequest request = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();

        // User info is applied before the endpoint fields, so the path and device ID set next are
        // the values that go out.
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);

        // The same path is appended to the base URL when the request is built, so the two strings
        // must be changed together.
        cloudInfo.setConnectUrl("/client/pubLockDevice");
        // Lock carries the device ID both here and in the devices header. Unlock, unbind,
        // firmware, weather and sync send it only in the header.
        cloudInfo.setDeviceID(deviceID);
        request.setCloudInfo(cloudInfo);

        // The lock settings become the request's data payload and are serialized with CloudInfo
        // into one JSON body.
        request.setData(taskLockModel);

        // 设备过滤
        String deviceFilterJson = "";
        // With no filter the header value stays empty. Otherwise the whole filter object travels
        // as JSON in a header rather than in the body.
        if (deviceFilter != null) {
            Gson gson = new Gson();

            deviceFilterJson = gson.toJson(deviceFilter);
        }

        // The body is the whole CloudRequest, cloud info plus data, serialized with Gson as UTF-8
        // JSON.
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(request));

        // Device ID and filter JSON are URL-encoded before going into headers, because OkHttp
        // rejects header values containing non-ASCII or control characters.
        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/pubLockDevice")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("devices", StringUtils.encodeForUrl(deviceID))
                .addHeader("devicesFilter", StringUtils.encodeForUrl(deviceFilterJson))
                .post(requestBody)
                .build();

        // enqueue returns at once, and the callbacks run later on an OkHttp worker thread. That is
        // why results are passed to the handler as messages instead of touching views directly.
        client.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On an IOException, such as no connection, a timeout or a cancelled call, only
                // the network-error path runs and no handler message is posted.
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only when checkResponse accepts the response is a message with code 114 posted;
                // this one carries no object.
                if (checkResponse(call, response)) {
                    Message msg = new Message();
                    msg.what = 114;
                    handler.sendMessage(msg);
                    response.close();
                }

                // Runs after either branch, so the online flag is lowered even when checkResponse
                // rejects the response.
                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }

    /**
     * 执行解锁设备操作
     *
     * @param deviceID
     * @param deviceFilter
     * @param taskLockModel
     */
    protected void unlockDevices(String deviceID, final DeviceFilterRequest deviceFilter,
                                 TaskLockModel taskLockModel) {

        // Same flow as lockDevices, with its own endpoint and success code 115.
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));

        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());

        // 设置请求中的云服务信息
        CloudRequest request = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();

        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        // No device ID is set in CloudInfo here; the target devices travel only in the devices and
        // devicesFilter headers.
        cloudInfo.setConnectUrl("/client/pubUnLockDevice");
        request.setCloudInfo(cloudInfo);

        request.setData(taskLockModel);

        // 设备过滤
        String deviceFilterJson = "";
        if (deviceFilter != null) {
            Gson gson = new Gson();

            deviceFilterJson = gson.toJson(deviceFilter);
        }

        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(request));

        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/pubUnLockDevice")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("devices", StringUtils.encodeForUrl(deviceID))
                .addHeader("devicesFilter", StringUtils.encodeForUrl(deviceFilterJson))
                .post(requestBody)
                .build();

        client.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (checkResponse(call, response)) {
                    Message msg = new Message();
                    msg.what = 115;
                    // The device ID is handed back as the message object, so the handler receives
                    // which ID was unlocked.
                    msg.obj = deviceID;
                    handler.sendMessage(msg);
                    response.close();
                }

                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }

    /**
     * 发送解除绑定请求
     * @param deviceID
     */
    protected void unbindDevices(String deviceID, final DeviceFilterRequest deviceFilter) {

        // Unbinding sends no data payload. The body holds only CloudInfo, and the devices come
        // from the headers.
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));

        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());

        // 设置请求中的云服务信息
        CloudRequest request = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();

        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/pubUnBindDevice");
        request.setCloudInfo(cloudInfo);

        // 设备过滤
        String deviceFilterJson = "";
        if (deviceFilter != null) {
            Gson gson = new Gson();

            deviceFilterJson = gson.toJson(deviceFilter);
        }

        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(request));

        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/pubUnBindDevice")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("devices", StringUtils.encodeForUrl(deviceID))
                .addHeader("devicesFilter", StringUtils.encodeForUrl(deviceFilterJson))
                .post(requestBody)
                .build();

        client.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (checkResponse(call, response)) {
                    Message msg = new Message();
                    // Posts code 113 with the device ID as the message object, like unlock.
                    msg.what = 113;
                    msg.obj = deviceID;
                    handler.sendMessage(msg);
                    response.close();
                }

                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }

    /**
     * 绑定设备
     * @param deviceID
     */
    protected void bindDevice(String deviceID) {
        // Binding targets one device, so it sends neither the filter header nor the devices
        // header. The ID goes only in CloudInfo, and the success message (code 112) carries no
        // object.
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));

        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());

        // 设置请求中的云服务信息
        CloudRequest request = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();

        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/pubBindDevice");
        cloudInfo.setDeviceID(deviceID);
        request.setCloudInfo(cloudInfo);

        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(request));

        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/pubBindDevice")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(requestBody)
                .build();

        client.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (checkResponse(call, response)) {
                    Message msg = new Message();
                    msg.what = 112;
                    handler.sendMessage(msg);
                    response.close();
                }

                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }

    /**
     * 检查升级固件
     * @param deviceID
     * @param deviceFilter
     */
    protected void requestFirmwareUpdate(String deviceID, final DeviceFilterRequest deviceFilter) {
        // Body is CloudInfo only, with devices and filter sent in headers. Success posts code 108
        // without an object.
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));

        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());

        // 设置请求中的云服务信息
        CloudRequest request = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();

        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/pubFirmware");
        request.setCloudInfo(cloudInfo);

        // 设备过滤
        String deviceFilterJson = "";
        if (deviceFilter != null) {
            Gson gson = new Gson();

            deviceFilterJson = gson.toJson(deviceFilter);
        }

        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(request));

        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/pubFirmware")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("devices", StringUtils.encodeForUrl(deviceID))
                .addHeader("devicesFilter", StringUtils.encodeForUrl(deviceFilterJson))
                .post(requestBody)
                .build();

        client.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (checkResponse(call, response)) {
                    Message msg = new Message();
                    msg.what = 108;
                    handler.sendMessage(msg);
                    response.close();
                }

                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }

    /**
     * 发送天气数据请求
     * @param deviceID
     * @param deviceFilter
     */
    protected void requestWeatherData(String deviceID, final DeviceFilterRequest deviceFilter) {
        // Follows the firmware flow step for step, differing only in the path and the success code
        // 105.
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));

        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());

        // 设置请求中的云服务信息
        CloudRequest request = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();

        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/pubWeatherData");
        request.setCloudInfo(cloudInfo);

        // 设备过滤
        String deviceFilterJson = "";
        if (deviceFilter != null) {
            Gson gson = new Gson();

            deviceFilterJson = gson.toJson(deviceFilter);
        }

        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(request));

        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/pubWeatherData")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("devices", StringUtils.encodeForUrl(deviceID))
                .addHeader("devicesFilter", StringUtils.encodeForUrl(deviceFilterJson))
                .post(requestBody)
                .build();

        client.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (checkResponse(call, response)) {
                    Message msg = new Message();
                    msg.what = 105;
                    handler.sendMessage(msg);
                    response.close();
                }

                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }

    /**
     * 发送同步请求
     * @param deviceID
     * @param deviceFilter
     * @param taskSyncModel
     */
    protected void playSync(String deviceID, final DeviceFilterRequest deviceFilter,
                            TaskLockModel taskSyncModel) {

        // Sync takes a TaskLockModel as its payload, the same type the lock commands send, and
        // posts it under the play-sync path.
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));

        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());

        // 设置请求中的云服务信息
        CloudRequest request = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();

        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/pubPlaySync");
        request.setCloudInfo(cloudInfo);

        request.setData(taskSyncModel);

        // 设备过滤
        String deviceFilterJson = "";
        if (deviceFilter != null) {
            Gson gson = new Gson();

            deviceFilterJson = gson.toJson(deviceFilter);
        }

        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(request));

        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/pubPlaySync")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("devices", StringUtils.encodeForUrl(deviceID))
                .addHeader("devicesFilter", StringUtils.encodeForUrl(deviceFilterJson))
                .post(requestBody)
                .build();

        client.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (checkResponse(call, response)) {
                    Message msg = new Message();
                    // Code 140 carries the device ID back as the message object, like unlock and
                    // unbind.
                    msg.what = 140;
                    msg.obj = deviceID;
                    handler.sendMessage(msg);
                    response.close();
                }

                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }
}
