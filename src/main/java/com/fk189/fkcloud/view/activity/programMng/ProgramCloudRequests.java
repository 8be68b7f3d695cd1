/*
 * Sends the program-management cloud calls. Each protected method sets the shared CloudHttpClient
 * online flag, shows a loading message and wraps its argument in a CloudRequest together with a
 * CloudInfo filled by applyUserInfo. It then posts that envelope as JSON, with a lang header, to a
 * path under the client's base URL. The call is enqueued on OkHttp, so replies arrive on a worker
 * thread. When checkResponse accepts a reply, the parsed result is handed to the inherited handler
 * as a Message whose what code identifies the call; for deletions the payload is the ids that were
 * sent. onFailure calls sendNetworkError, and both callbacks clear the online flag afterwards.
 */
package com.fk189.fkcloud.view.activity.programMng;

import android.os.Message;

import app.cloud.CloudHttpClient;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.ProgramListModel;
import com.fk189.fkcloud.model.ProgramModel;
import com.fk189.fkcloud.model.PubListModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.DeviceFilterRequest;
import com.fk189.fkcloud.request.ProgramFilterRequest;
import com.fk189.fkcloud.request.ProgramListFilterRequest;
import com.fk189.fkcloud.request.PubListFilterRequest;
import com.fk189.fkcloud.response.ProgramListResult;
import com.fk189.fkcloud.response.ProgramResult;
import com.fk189.fkcloud.response.PubListResult;
import com.fk189.fkcloud.response.PubProgramResult;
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

/**
 * Subclasses inherit these request helpers. The helpers rely on the inherited handler,
 * showLoading, sendNetworkError and checkResponse, so results only take effect in whatever reads
 * the Message codes on that handler.
 */
public class ProgramCloudRequests extends FilterDrawerFragment {
    /**
     * 添加节目列表
     * @param programListModel 要添加的节目列表
     */
    protected void addProgramList(ProgramListModel programListModel)
    {
        // The online flag is raised before the request is built and stays set until a callback
        // clears it, so it spans the whole round trip.
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));

        // The client is fetched from CloudHttpClient with the fragment's context, which is null
        // once the fragment is detached.
        final OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());

        CloudRequest<ProgramListModel> cloudRequest = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        // applyUserInfo fills cloudInfo before it is wrapped, so those values travel inside the
        // JSON body rather than in headers.
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        // The connect URL repeats the path the request is posted to. Keep the two strings in step
        // when an endpoint changes.
        cloudInfo.setConnectUrl("/client/addProgramList");
        cloudRequest.setCloudInfo(cloudInfo);
        cloudRequest.setData(programListModel);
        // Gson serializes the whole envelope, CloudInfo plus the model as data. By Gson's
        // defaults, null fields are left out of the JSON.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(cloudRequest));
        // The lang header carries the current LanguageManager language, and every request built in
        // this class adds it.
        Request request = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/addProgramList")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(body)
                .build();

        Call requestCall = client.newCall(request);
        // enqueue returns at once and the callbacks run later on an OkHttp worker thread, which is
        // why results are posted through handler instead of being applied here.
        requestCall.enqueue(new Callback() {
            // A new Callback instance is created for each request, so this Message field is never
            // shared between concurrent calls.
            Message successMeg;
            @Override
            public void onFailure(Call call, IOException e) {
                // The failure is only reported; the request is not retried.
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The try/finally clears the online flag even if reading or parsing the body
                // throws.
                try {
                    if (checkResponse(call, response)) {
                        // string() reads the whole body into memory and closes it, so this
                        // response needs no separate close.
                        String responseText = response.body().string();
                        ProgramListModel result= new Gson().fromJson(responseText, ProgramListModel.class);
                        successMeg = new Message();
                        // The fixed codes in this class are all different (51, 54, 57, 78, 79, 80,
                        // 81, 85, 86), which lets one handler tell the replies apart.
                        successMeg.what = 79;
                        // The object parsed from the reply is sent, not the argument, so the
                        // handler receives what the server returned.
                        successMeg.obj = result;
                        handler.sendMessage(successMeg);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    /**
     * 删除节目列表
     * @param programListIds
     */
    protected void deleteProgramLists(List<String> programListIds)
    {
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));

        final OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());

        CloudRequest<List<String>> cloudRequest = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/deleteProgramLists");
        cloudRequest.setCloudInfo(cloudInfo);
        // The data is the bare id list, serialized as a JSON array inside the envelope; an empty
        // list is still sent.
        cloudRequest.setData(programListIds);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(cloudRequest));
        Request request = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/deleteProgramLists")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(body)
                .build();

        Call requestCall = client.newCall(request);
        requestCall.enqueue(new Callback() {
            Message successMeg;
            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only acceptance by checkResponse matters here; the body is never read.
                if (checkResponse(call, response)) {
                    successMeg = new Message();
                    successMeg.what = 80;
                    // The handler receives the ids that were requested for deletion, so it learns
                    // which ones were sent without parsing a reply.
                    successMeg.obj = programListIds;
                    handler.sendMessage(successMeg);
                    // Because the body is left unread, the response is closed explicitly to
                    // release its connection, as OkHttp requires for every response body.
                    response.close();
                }
                // This runs whether or not checkResponse accepted the reply.
                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }

    /**
     * 删除节目
     * @param programIds
     */
    protected void deletePrograms(List<String> programIds)
    {
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));

        final OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());

        CloudRequest<List<String>> cloudRequest = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/deletePrograms");
        cloudRequest.setCloudInfo(cloudInfo);
        cloudRequest.setData(programIds);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(cloudRequest));
        Request request = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/deletePrograms")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(body)
                .build();

        Call requestCall = client.newCall(request);
        requestCall.enqueue(new Callback() {
            Message successMeg;
            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Same flow as deleteProgramLists, with code 57 and the program ids as the Message
                // payload.
                if (checkResponse(call, response)) {
                    successMeg = new Message();
                    successMeg.what = 57;
                    successMeg.obj = programIds;
                    handler.sendMessage(successMeg);
                    response.close();
                }
                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }

    /**
     * 删除下发信息
     * @param pubListModel
     */
    protected void deletePubList(PubListModel pubListModel)
    {
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));

        final OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());

        CloudRequest<PubListModel> cloudRequest = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/deletePubList");
        cloudRequest.setCloudInfo(cloudInfo);
        cloudRequest.setData(pubListModel);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(cloudRequest));
        Request request = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/deletePubList")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(body)
                .build();

        Call requestCall = client.newCall(request);
        requestCall.enqueue(new Callback() {
            Message successMeg;
            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (checkResponse(call, response)) {
                    successMeg = new Message();
                    // No obj is attached, so code 86 alone tells the handler the call was
                    // accepted.
                    successMeg.what = 86;
                    handler.sendMessage(successMeg);
                    response.close();
                }
                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }

    /**
     * 获取节目
     * @param programFilterRequest
     */
    protected void getPrograms(final ProgramFilterRequest programFilterRequest)
    {
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));

        final OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());

        CloudRequest<ProgramFilterRequest> cloudRequest = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/getPrograms");
        cloudRequest.setCloudInfo(cloudInfo);
        // The filter object itself is the data, so its fields define the query the server
        // receives.
        cloudRequest.setData(programFilterRequest);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(cloudRequest));
        Request request = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/getPrograms")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(body)
                .build();

        Call requestCall = client.newCall(request);
        requestCall.enqueue(new Callback() {
            Message successMeg;
            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (checkResponse(call, response)) {
                        String responseText = response.body().string();
                        // Gson maps the reply straight to ProgramResult. If the text is not valid
                        // JSON, a JsonSyntaxException escapes after the finally block has run.
                        ProgramResult programResult = new Gson().fromJson(responseText, ProgramResult.class);
                        successMeg = new Message();
                        successMeg.what = 51;
                        successMeg.obj = programResult;
                        handler.sendMessage(successMeg);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    /**
     * 获取节目列表
     * @param programListFilterRequest
     */
    protected void getProgramLists(final ProgramListFilterRequest programListFilterRequest)
    {
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));

        final OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());

        CloudRequest<ProgramListFilterRequest> cloudRequest = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/getProgramLists");
        cloudRequest.setCloudInfo(cloudInfo);
        cloudRequest.setData(programListFilterRequest);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(cloudRequest));
        Request request = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/getProgramLists")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(body)
                .build();

        Call requestCall = client.newCall(request);
        requestCall.enqueue(new Callback() {
            Message successMeg;
            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (checkResponse(call, response)) {
                        String responseText = response.body().string();
                        // The page of program lists is parsed whole into ProgramListResult and
                        // forwarded under code 78.
                        ProgramListResult result = new Gson().fromJson(responseText, ProgramListResult.class);
                        successMeg = new Message();
                        successMeg.what = 78;
                        successMeg.obj = result;
                        handler.sendMessage(successMeg);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    /**
     * 获取下发记录
     * @param pubListFilterRequest
     */
    protected void getPubLists(PubListFilterRequest pubListFilterRequest)
    {
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));

        final OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());

        CloudRequest<PubListFilterRequest> cloudRequest = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/getPubLists");
        cloudRequest.setCloudInfo(cloudInfo);
        cloudRequest.setData(pubListFilterRequest);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(cloudRequest));
        Request request = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/getPubLists")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(body)
                .build();

        Call requestCall = client.newCall(request);
        requestCall.enqueue(new Callback() {
            Message successMeg;
            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (checkResponse(call, response)) {
                        String responseText = response.body().string();
                        // The publish records are parsed into PubListResult and forwarded under
                        // code 85.
                        PubListResult result = new Gson().fromJson(responseText, PubListResult.class);
                        successMeg = new Message();
                        successMeg.what = 85;
                        successMeg.obj = result;
                        handler.sendMessage(successMeg);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    /**
     * 发布节目
     * @param pubListModel
     * @param phvModel
     * @param filterRequest
     */
    protected void pubProgram(PubListModel pubListModel, String phvModel, DeviceFilterRequest filterRequest)
    {
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));

        final OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());

        CloudRequest<PubListModel> cloudRequest = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudRequest.setCloudInfo(cloudInfo);
        cloudRequest.setData(pubListModel);

        // A null filter is passed to encodeForUrl as an empty string for the devicesFilter header;
        // otherwise the filter is serialized to JSON first.
        String filterModelStr = "";
        if (filterRequest != null) {
            filterModelStr = new Gson().toJson(filterRequest);
        }

        // The body carries only the publish record. The device selection travels in the devices
        // and devicesFilter headers, both passed through StringUtils.encodeForUrl.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(cloudRequest));
        Request request = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/pubProgram")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("devices", StringUtils.encodeForUrl(phvModel))
                .addHeader("devicesFilter", StringUtils.encodeForUrl(filterModelStr))
                .post(body)
                .build();

        Call requestCall = client.newCall(request);
        requestCall.enqueue(new Callback() {
            Message successMeg;
            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (checkResponse(call, response)) {
                        String responseText = response.body().string();
                        // PubProgramResult is not generic, so this TypeToken resolves to the same
                        // type as passing the class would.
                        PubProgramResult result = new Gson().fromJson(responseText, new TypeToken<PubProgramResult>() {}.getType());
                        successMeg = new Message();
                        successMeg.what = 54;
                        successMeg.obj = result;
                        handler.sendMessage(successMeg);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    /**
     * 更新节目列表
     * @param model
     * @param isEditName
     */
    protected void updateProgramList(ProgramListModel model, String isEditName)
    {
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));

        final OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());

        CloudRequest<ProgramListModel> cloudRequest = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/updateProgramList");
        cloudRequest.setCloudInfo(cloudInfo);
        cloudRequest.setData(model);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(cloudRequest));
        Request request = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/updateProgramList")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("isEditName", StringUtils.encodeForUrl(isEditName))
                .post(body)
                .build();

        Call requestCall = client.newCall(request);
        requestCall.enqueue(new Callback() {
            Message successMeg;
            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (checkResponse(call, response)) {
                        String responseText = response.body().string();
                        ProgramListModel result= new Gson().fromJson(responseText, ProgramListModel.class);
                        successMeg = new Message();
                        // Code 81 carries the model the server returned after the update, parsed
                        // like the reply in addProgramList.
                        successMeg.what = 81;
                        successMeg.obj = result;
                        handler.sendMessage(successMeg);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    /**
     * 向指定地址提交节目
     * @param models
     * @param urlPath
     * @param msgCode
     */
    protected void postProgramModels(List<ProgramModel> models, String urlPath, final int msgCode)
    {
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));

        final OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());

        CloudRequest<List<ProgramModel>> cloudRequest = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        // urlPath serves as both the connect URL and the suffix of the request URL. The fixed
        // paths in this class all start with a slash, so a path like "/client/getPrograms" yields
        // the base URL followed by that path.
        cloudInfo.setConnectUrl(urlPath);
        cloudRequest.setCloudInfo(cloudInfo);
        cloudRequest.setData(models);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(cloudRequest));
        Request request = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + urlPath)
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(body)
                .build();

        Call requestCall = client.newCall(request);
        requestCall.enqueue(new Callback() {
            Message successMeg;
            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (checkResponse(call, response)) {
                        String responseText = response.body().string();
                        // The TypeToken keeps the element type List<ProgramModel> at runtime. With
                        // a raw List class, Gson would build maps instead of ProgramModel objects.
                        List<ProgramModel> resultModels = new Gson().fromJson(responseText, new TypeToken<List<ProgramModel>>() {}.getType());
                        successMeg = new Message();
                        // msgCode is chosen by the caller, so one helper can serve several
                        // endpoints. The handler can still tell the replies apart only if callers
                        // avoid the fixed codes used above.
                        successMeg.what = msgCode;
                        successMeg.obj = resultModels;
                        handler.sendMessage(successMeg);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }
}
