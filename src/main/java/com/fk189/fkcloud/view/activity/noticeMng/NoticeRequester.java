/*
 * Sends the notice section's cloud requests and returns their outcomes as handler messages. Each
 * method marks the shared CloudHttpClient online, shows a loading message, wraps its payload and
 * the user's CloudInfo in a CloudRequest, posts it as JSON to the base URL plus an endpoint path
 * with a "lang" header, and enqueues the call. Callbacks run on an OkHttp worker thread, so
 * results are handed to the inherited handler as a Message whose what code names the operation,
 * while a failed call goes to sendNetworkError. The online flag is cleared again in each callback.
 */
package com.fk189.fkcloud.view.activity.noticeMng;

import android.os.Message;

import app.cloud.CloudHttpClient;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.NoticeListModel;
import com.fk189.fkcloud.model.NoticeModel;
import com.fk189.fkcloud.model.NoticePubListModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.DeviceFilterRequest;
import com.fk189.fkcloud.request.NoticeFilterRequest;
import com.fk189.fkcloud.response.NoticeResult;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.base.FilterDrawerFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NoticeRequester extends FilterDrawerFragment {
    /**
     * Fetches notices matching a filter; the filter is the request data and the parsed
     * NoticeResult arrives at the handler with what 150.
     */
    protected void fetchNotices(NoticeFilterRequest request) {
        // Set before the call; onFailure and onResponse both set it back to false.
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));

        OkHttpClient httpClient = CloudHttpClient.getInstance().getHttpClient(getContext());

        CloudRequest<NoticeFilterRequest> cloudRequest = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        // The connect URL inside CloudInfo is the same path as the HTTP endpoint, so it travels
        // both in the JSON envelope and in the URL.
        cloudInfo.setConnectUrl("/client/getNotices");
        cloudRequest.setCloudInfo(cloudInfo);
        cloudRequest.setData(request);

        String cloudRequestJson = new Gson().toJson(cloudRequest);
        // The body is the whole envelope (user info, connect URL and data) serialized as UTF-8
        // JSON.
        RequestBody formBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), cloudRequestJson);

        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/getNotices")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(formBody)
                .build();
        // Enqueued rather than executed, so this method returns at once and the result only
        // reaches the UI through the handler message.
        httpClient.newCall(httpRequest).enqueue(new Callback() {
            Message msg;

            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The finally block resets the online flag even when checkResponse, reading the
                // body or Gson parsing throws; when checkResponse returns false no message is sent
                // from here.
                try {
                    if (checkResponse(call, response)) {
                        Gson gson = new Gson();
                        NoticeResult result = gson.fromJson(response.body().string(), NoticeResult.class);

                        msg = new Message();
                        msg.what = 150;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    /**
     * One method serves several endpoints: the caller's url is used as both the CloudInfo connect
     * URL and the HTTP path, and the caller's what code lets the handler tell which post the
     * returned list belongs to.
     */
    protected void postNoticeData(List<NoticeModel> noticeList, String url, int what) {
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));

        OkHttpClient httpClient = CloudHttpClient.getInstance().getHttpClient(getContext());

        CloudRequest<List<NoticeModel>> cloudRequest = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl(url);
        cloudRequest.setCloudInfo(cloudInfo);
        cloudRequest.setData(noticeList);

        String cloudRequestJson = new Gson().toJson(cloudRequest);
        RequestBody formBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), cloudRequestJson);

        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + url)
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(formBody)
                .build();
        httpClient.newCall(httpRequest).enqueue(new Callback() {
            Message msg;

            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (checkResponse(call, response)) {
                        Gson gson = new Gson();
                        // The TypeToken carries the element type; with a raw List Gson would build
                        // plain maps instead of NoticeModel objects.
                        List<NoticeModel> listResult = gson.fromJson(response.body().string(), new TypeToken<List<NoticeModel>>() {
                        }.getType());

                        msg = new Message();
                        msg.what = what;
                        msg.obj = listResult;
                        handler.sendMessage(msg);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    /**
     * Deletes notices by id under what 153; the server's reply body is not parsed, and the handler
     * receives the same noticeIds list that was sent.
     */
    protected void deleteNotices(List<String> noticeIds) {
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));

        OkHttpClient httpClient = CloudHttpClient.getInstance().getHttpClient(getContext());

        CloudRequest<List<String>> cloudRequest = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/deleteNotices");
        cloudRequest.setCloudInfo(cloudInfo);
        cloudRequest.setData(noticeIds);

        String cloudRequestJson = new Gson().toJson(cloudRequest);
        RequestBody formBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), cloudRequestJson);

        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/deleteNotices")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(formBody)
                .build();
        httpClient.newCall(httpRequest).enqueue(new Callback() {
            Message msg;

            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // No try/finally here, so the flag is cleared only once checkResponse returns
                // normally.
                if (checkResponse(call, response)) {
                    msg = new Message();
                    msg.what = 153;
                    msg.obj = noticeIds;
                    handler.sendMessage(msg);
                    // The body is never read, so the response is closed explicitly to release the
                    // connection.
                    response.close();
                }
                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }

    /**
     * Saves a notice list; isEditName goes in a header run through StringUtils.encodeForUrl rather
     * than in the body, and the NoticeListModel returned by the server arrives with what 159.
     */
    protected void updateNoticeList(NoticeListModel noticeListModel, String isEditName) {
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));

        OkHttpClient httpClient = CloudHttpClient.getInstance().getHttpClient(getContext());

        CloudRequest<NoticeListModel> cloudRequest = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/updateNoticeList");
        cloudRequest.setCloudInfo(cloudInfo);
        cloudRequest.setData(noticeListModel);

        String cloudRequestJson = new Gson().toJson(cloudRequest);
        RequestBody formBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), cloudRequestJson);

        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/updateNoticeList")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("isEditName", StringUtils.encodeForUrl(isEditName))
                .post(formBody)
                .build();
        httpClient.newCall(httpRequest).enqueue(new Callback() {
            Message msg;

            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (checkResponse(call, response)) {
                        Gson gson = new Gson();
                        NoticeListModel listModel = gson.fromJson(response.body().string(), NoticeListModel.class);

                        msg = new Message();
                        msg.what = 159;
                        msg.obj = listModel;
                        handler.sendMessage(msg);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    /**
     * Publishes notices to devices. The device selection and the optional device filter travel as
     * encoded headers instead of in the JSON body, and unlike the other methods no connect URL is
     * set on CloudInfo. Success is signalled with what 155 and no payload.
     */
    protected void publishNotice(NoticePubListModel publishList, String deviceSelection, DeviceFilterRequest request) {
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));

        OkHttpClient httpClient = CloudHttpClient.getInstance().getHttpClient(getContext());

        CloudRequest<NoticePubListModel> cloudRequest = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudRequest.setCloudInfo(cloudInfo);
        cloudRequest.setData(publishList);

        String filterJson = "";
        // The filter is serialized only when given; with a null request the devicesFilter header
        // is still sent, built from an empty string.
        if (request != null) filterJson = new Gson().toJson(request);

        String cloudRequestJson = new Gson().toJson(cloudRequest);
        RequestBody formBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), cloudRequestJson);

        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/pubNotice")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("devices", StringUtils.encodeForUrl(deviceSelection))
                .addHeader("devicesFilter", StringUtils.encodeForUrl(filterJson))
                .post(formBody)
                .build();
        httpClient.newCall(httpRequest).enqueue(new Callback() {
            Message msg;

            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // As with deletion, the reply body is ignored and only the status check decides
                // whether the message is sent.
                if (checkResponse(call, response)) {
                    msg = new Message();
                    msg.what = 155;
                    handler.sendMessage(msg);
                    response.close();
                }
                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }
}
