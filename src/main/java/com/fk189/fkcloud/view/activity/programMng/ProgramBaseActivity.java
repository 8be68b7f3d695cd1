/*
 * Shared base for program screens that fetches cloud data asynchronously with OkHttp. Each loader
 * marks the client online, shows a loading message and wraps the current user's info and the
 * endpoint path in a CloudRequest. It then posts that as JSON with a lang header. A response that
 * passes checkResponse is parsed with Gson and handed to dataHandler as a Message whose what code
 * tells subclasses which result arrived. A failed call goes to onRequestFailed instead, and in
 * every case the client is marked offline once the call ends.
 */
package com.fk189.fkcloud.view.activity.programMng;

import android.os.Message;

import app.cloud.CloudHttpClient;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.MaterialFilterRequest;
import com.fk189.fkcloud.request.ProgramFilterRequest;
import com.fk189.fkcloud.response.MaterialResult;
import com.fk189.fkcloud.response.ProgramResult;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.base.UriBaseActivity;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ProgramBaseActivity extends UriBaseActivity {
    /**
     * Requests the material model list for one type, with the activity-status filter fixed at 5.
     * The parsed MaterialResult arrives as message 69.
     */
    protected void loadMaterialModels(String materialType) {
        CloudHttpClient.getInstance().setOnline(true);

        showLoadingMessage(getString(R.string.message_loading_loading));

        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(this);

        CloudRequest<MaterialFilterRequest> req = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        // The endpoint path is set both in CloudInfo inside the body and on the URL, so the two
        // must stay identical.
        cloudInfo.setConnectUrl("/client/getMaterialModelList");
        req.setCloudInfo(cloudInfo);

        MaterialFilterRequest data = new MaterialFilterRequest();
        data.setType(materialType);
        data.setActStatus(5);

        req.setData(data);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Gson gson = new Gson();
        String requestStr = gson.toJson(req);
        RequestBody jsonBody = RequestBody.create(JSON, requestStr);
        Request request = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/getMaterialModelList")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(jsonBody)
                .build();

        // enqueue returns at once and both callbacks run later on an OkHttp thread, so results
        // reach the screen only as Messages sent to dataHandler.
        client.newCall(request).enqueue(new Callback() {
            Message dataMessage;

            @Override
            public void onFailure(Call call, IOException e) {
                onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // When checkResponse rejects the response, no message is sent; the subclass
                    // sees only what checkResponse itself does.
                    if (checkResponse(call, response)) {
                        Gson gson = new Gson();
                        MaterialResult materialResult = gson.fromJson(response.body().string(), MaterialResult.class);
                        dataMessage = new Message();
                        dataMessage.what = 69;
                        dataMessage.obj = materialResult;
                        dataHandler.sendMessage(dataMessage);
                    }
                } finally {
                    // finally clears the online flag even when reading or parsing the body throws.
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    /**
     * Fetches one program. The body carries only CloudInfo, and the ID travels URL-encoded in the
     * programID header. The parsed ProgramResult arrives as message 55.
     */
    protected void loadProgram(String programID) {
        CloudHttpClient.getInstance().setOnline(true);

        showLoadingMessage(getString(R.string.message_loading_loading));

        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(this);

        CloudRequest req = new CloudRequest();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/getProgram");
        req.setCloudInfo(cloudInfo);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Gson gson = new Gson();
        String requestStr = gson.toJson(req);
        RequestBody jsonBody = RequestBody.create(JSON, requestStr);
        Request request = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/getProgram")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("programID", StringUtils.encodeForUrl(programID))
                .post(jsonBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            Message dataMessage;

            @Override
            public void onFailure(Call call, IOException e) {
                onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (checkResponse(call, response)) {
                        Gson gson = new Gson();
                        ProgramResult result = gson.fromJson(response.body().string(), ProgramResult.class);
                        dataMessage = new Message();
                        dataMessage.what = 55;
                        dataMessage.obj = result;
                        dataHandler.sendMessage(dataMessage);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    /**
     * Posts a caller-built filter to a caller-chosen path, used for both CloudInfo and the URL.
     * The ProgramResult is delivered under the caller's messageType, so one method serves several
     * list queries that subclasses tell apart by code.
     */
    protected void loadProgramList(ProgramFilterRequest programFilterRequest, String postUri, int messageType) {
        CloudHttpClient.getInstance().setOnline(true);

        showLoadingMessage(getString(R.string.message_loading_loading));

        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(this);

        CloudRequest request = new CloudRequest();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl(postUri);
        request.setCloudInfo(cloudInfo);
        request.setData(programFilterRequest);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Gson gson = new Gson();
        String requestStr = gson.toJson(request);
        RequestBody jsonBody = RequestBody.create(JSON, requestStr);
        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + postUri)
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(jsonBody)
                .build();

        client.newCall(httpRequest).enqueue(new Callback() {
            Message dataMessage;

            @Override
            public void onFailure(Call call, IOException e) {
                onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (checkResponse(call, response)) {
                        Gson gson = new Gson();
                        ProgramResult programResult = gson.fromJson(response.body().string(), ProgramResult.class);
                        dataMessage = new Message();
                        // messageType is captured from the enclosing call, so each request's reply
                        // carries the code it was started with.
                        dataMessage.what = messageType;
                        dataMessage.obj = programResult;
                        dataHandler.sendMessage(dataMessage);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }
}
