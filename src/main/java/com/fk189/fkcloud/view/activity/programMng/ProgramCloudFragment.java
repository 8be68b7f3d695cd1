/*
 * Sends program-management requests to the cloud service and hands each result to the UI thread.
 * Each request method wraps its data, plus a CloudInfo carrying user info and the endpoint path,
 * in a CloudRequest. It posts that as JSON with a lang header and enqueues it on the shared OkHttp
 * client. The shared CloudHttpClient online flag is set before sending and cleared on failure or
 * after the response. A checked response becomes a Message posted to uiHandler, which calls
 * onUiMessage. runWhenIdle holds onLoadDone back until that flag is clear.
 */
package com.fk189.fkcloud.view.activity.programMng;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import app.cloud.CloudHttpClient;
import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.HolidayModel;
import com.fk189.fkcloud.model.WeatherModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.MaterialFilterRequest;
import com.fk189.fkcloud.response.MaterialResult;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.dialog.ViewConvertDialog;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** 程序管理中与云服务交互的基类 */
public class ProgramCloudFragment extends ViewConvertDialog {

    /**
     * Screen that shows loading messages, checks responses and reports failures. Every request
     * method and the waiting task use it, so setView must run before any of them.
     */
    protected ProgramView view;

    // 异步结果处理
    private final Handler uiHandler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that creates this object.
        // Every result message is handled on that thread and forwarded to onUiMessage.
        @Override
        public void handleMessage(Message msg) {
            onUiMessage(msg);
        }
    };

    // 节假日操作
    /**
     * 添加节假日
     */
    protected void addHoliday(final HolidayModel holidayModel) {
        // Fixed id for the add result. The posted obj is the same holidayModel that was sent;
        // nothing is read from the response.
        final int messageId = 71;
        // Marked online before anything else so that runWhenIdle waits for this call. Both
        // callbacks below clear the flag again.
        CloudHttpClient.getInstance().setOnline(true);
        view.showLoadingMessage(getString(R.string.message_loading_loading));
        OkHttpClient httpClient = CloudHttpClient.getInstance().getHttpClient(getContext());
        CloudRequest<HolidayModel> request = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        // applyUserInfo fills the user fields of cloudInfo. The path set next travels inside the
        // JSON body and is also appended to the base URL.
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/addHoliday"); // 填充接口地址
        request.setCloudInfo(cloudInfo);
        request.setData(holidayModel);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(request));
        Request httpRequest = new Request.Builder().url(CloudHttpClient.getInstance().getBaseUrl() + "/client/addHoliday")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(requestBody).build();
        // enqueue returns at once. The callbacks run later on an OkHttp worker thread, which is
        // why results go through uiHandler instead of touching the UI here.
        httpClient.newCall(httpRequest).enqueue(new Callback() {
            Message message = null;
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the view is told and the flag is cleared. No message is
                // posted, so onUiMessage never sees a failed call.
                view.onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // checkResponse decides whether the response counts as a success. When it returns
                // false, nothing is posted here and only the online flag is cleared.
                if (view.checkResponse(call, response)) {
                    message = new Message();
                    message.what = messageId;
                    message.obj = holidayModel;
                    uiHandler.sendMessage(message);
                    response.close();
                }
                // Cleared outside the check, so a rejected response also ends the wait in
                // runWhenIdle.
                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }

    /**
     * Sends weatherModel as the request data and the city name separately in a city header. The
     * result under id 75 is the WeatherModel parsed from the response body, not the one passed in.
     */
    protected void getWeather(String cityName, WeatherModel weatherModel) {
        final int messageId = 75;
        CloudHttpClient.getInstance().setOnline(true);
        view.showLoadingMessage(getString(R.string.message_loading_loading));
        OkHttpClient httpClient = CloudHttpClient.getInstance().getHttpClient(getContext());
        CloudRequest<WeatherModel> request = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/getWeather"); // 填充接口地址
        request.setCloudInfo(cloudInfo);
        request.setData(weatherModel);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(request));
        Request httpRequest = new Request.Builder().url(CloudHttpClient.getInstance().getBaseUrl() + "/client/getWeather")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("city", StringUtils.encodeForUrl(cityName))
                .post(requestBody).build();
        httpClient.newCall(httpRequest).enqueue(new Callback() {
            Message message = null;
            @Override
            public void onFailure(Call call, IOException e) {
                view.onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The finally clears the online flag even if reading the body or parsing the JSON
                // throws, so runWhenIdle is not left waiting on this call.
                try {
                    if (view.checkResponse(call, response)) {
                        Gson gson = new Gson();
                        // string() reads the whole body and closes it. An empty body makes
                        // fromJson return null, which is then posted as obj, while malformed JSON
                        // throws and no message is sent.
                        WeatherModel resultWeather = gson.fromJson(response.body().string(), WeatherModel.class);
                        message = new Message();
                        message.what = messageId;
                        message.obj = resultWeather;
                        uiHandler.sendMessage(message);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    /**
     * 删除节假日
     */
    protected void deleteHoliday(final HolidayModel holidayModel) {
        final int messageId = 72;
        CloudHttpClient.getInstance().setOnline(true);
        view.showLoadingMessage(getString(R.string.message_loading_loading));
        OkHttpClient httpClient = CloudHttpClient.getInstance().getHttpClient(getContext());
        CloudRequest<HolidayModel> request = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/deleteHoliday"); // 填充接口地址
        request.setCloudInfo(cloudInfo);
        request.setData(holidayModel);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(request));
        Request httpRequest = new Request.Builder().url(CloudHttpClient.getInstance().getBaseUrl() + "/client/deleteHoliday")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(requestBody).build();
        httpClient.newCall(httpRequest).enqueue(new Callback() {
            Message message = null;
            @Override
            public void onFailure(Call call, IOException e) {
                view.onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (view.checkResponse(call, response)) {
                    message = new Message();
                    message.what = messageId;
                    message.obj = holidayModel;
                    uiHandler.sendMessage(message);
                    response.close();
                }
                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }

    /**
     * 修改节假日
     */
    protected void updateHoliday(HolidayModel holidayModel) {
        // Unlike add and delete, the result under id 73 is the HolidayModel parsed from the
        // response body, not the argument.
        final int messageId = 73;
        CloudHttpClient.getInstance().setOnline(true);
        view.showLoadingMessage(getString(R.string.message_loading_loading));
        OkHttpClient httpClient = CloudHttpClient.getInstance().getHttpClient(getContext());
        CloudRequest<HolidayModel> request = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/updateHoliday"); // 填充接口地址
        request.setCloudInfo(cloudInfo);
        request.setData(holidayModel);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(request));
        Request httpRequest = new Request.Builder().url(CloudHttpClient.getInstance().getBaseUrl() + "/client/updateHoliday")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(requestBody).build();
        httpClient.newCall(httpRequest).enqueue(new Callback() {
            Message message = null;
            @Override
            public void onFailure(Call call, IOException e) {
                view.onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (view.checkResponse(call, response)) {
                        Gson gson = new Gson();
                        HolidayModel resultHoliday = gson.fromJson(response.body().string(), HolidayModel.class);
                        message = new Message();
                        message.what = messageId;
                        message.obj = resultHoliday;
                        uiHandler.sendMessage(message);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    /**
     * 查询节假日
     */
    protected void getHolidays(final int messageId) {
        // The caller picks the message id, so different callers can tell their holiday lists apart
        // in onUiMessage.
        CloudHttpClient.getInstance().setOnline(true);
        view.showLoadingMessage(getString(R.string.message_loading_loading));
        OkHttpClient httpClient = CloudHttpClient.getInstance().getHttpClient(getContext());
        CloudRequest<String> request = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/getHolidays"); // 填充接口地址
        // The only data sent is the current program's id. It is read from the view's presenter on
        // the calling thread, before the request is queued.
        String programId = view.getPresenter().getProgramModel().getProgramID();
        request.setData(programId);
        request.setCloudInfo(cloudInfo);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(request));
        Request httpRequest = new Request.Builder().url(CloudHttpClient.getInstance().getBaseUrl() + "/client/getHolidays")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(requestBody).build();
        httpClient.newCall(httpRequest).enqueue(new Callback() {
            Message message = null;
            @Override
            public void onFailure(Call call, IOException e) {
                view.onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (view.checkResponse(call, response)) {
                        Gson gson = new Gson();
                        String resultNode = response.body().string();
                        // A TypeToken is needed because the List element type is erased at
                        // runtime. Without it Gson would build generic maps instead of
                        // HolidayModel objects.
                        List<HolidayModel> itemList = gson.fromJson(resultNode, new com.google.gson.reflect.TypeToken<List<HolidayModel>> (){}.getType());
                        message = new Message();
                        message.what = messageId;
                        message.obj = itemList;
                        uiHandler.sendMessage(message);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    // 素材操作

    /**
     * 查询素材
     */
    protected void getMaterialModels(String type) {
        // Requests the material list filtered by the given type, with the act status fixed at 5.
        // The reply arrives under id 69 as a MaterialResult.
        final int messageId = 69;
        CloudHttpClient.getInstance().setOnline(true);
        view.showLoadingMessage(getString(R.string.message_loading_loading));
        OkHttpClient httpClient = CloudHttpClient.getInstance().getHttpClient(getContext());
        CloudRequest<MaterialFilterRequest> request = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/getMaterialModelList"); // 填充接口地址
        request.setCloudInfo(cloudInfo);
        MaterialFilterRequest filterRequest = new MaterialFilterRequest();
        filterRequest.setType(type);
        filterRequest.setActStatus(5);
        request.setData(filterRequest);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(request));
        Request httpRequest = new Request.Builder().url(CloudHttpClient.getInstance().getBaseUrl() + "/client/getMaterialModelList")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(requestBody).build();
        httpClient.newCall(httpRequest).enqueue(new Callback() {
            Message message = null;
            @Override
            public void onFailure(Call call, IOException e) {
                view.onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (view.checkResponse(call, response)) {
                        Gson gson = new Gson();
                        MaterialResult materialResult = gson.fromJson(response.body().string(), MaterialResult.class);
                        message = new Message();
                        message.what = messageId;
                        message.obj = materialResult;
                        uiHandler.sendMessage(message);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    /**
     * The CloudRequest carries no data here; the file name travels only in the encoded fileName
     * header. The reply is parsed as a list of strings and posted under the caller's id.
     */
    protected void getSysResUrls(String fileName, final int messageId) {
        CloudHttpClient.getInstance().setOnline(true);
        view.showLoadingMessage(getString(R.string.message_loading_loading));
        OkHttpClient httpClient = CloudHttpClient.getInstance().getHttpClient(getContext());
        CloudRequest<String> request = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/getSysResUrlList"); // 填充接口地址
        request.setCloudInfo(cloudInfo);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(request));
        Request httpRequest = new Request.Builder().url(CloudHttpClient.getInstance().getBaseUrl() + "/client/getSysResUrlList")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("fileName", StringUtils.encodeForUrl(fileName))
                .post(requestBody).build();
        httpClient.newCall(httpRequest).enqueue(new Callback() {
            Message message = null;
            @Override
            public void onFailure(Call call, IOException e) {
                view.onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (view.checkResponse(call, response)) {
                        Gson gson = new Gson();
                        String resultNode = response.body().string();
                        // An empty JSON array yields an empty list, while an empty body yields
                        // null as obj.
                        List<String> itemList = gson.fromJson(resultNode, new com.google.gson.reflect.TypeToken<List<String>> (){}.getType());
                        message = new Message();
                        message.what = messageId;
                        message.obj = itemList;
                        uiHandler.sendMessage(message);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }


    /**
     * Receives every message posted by the request callbacks. msg.what is the id chosen by the
     * request method and msg.obj is its result. This base version only calls view.getHandler().
     */
    protected void onUiMessage(Message msg) {
        view.getHandler();
    }

    /**
     * Called with the id given to runWhenIdle once no request is marked online. It does nothing
     * here.
     */
    protected void onLoadDone(int messageID) {

    }

    public void setView(ProgramView view) {
        this.view = view;
    }

    /**
     * If a request is marked online, a WaitLoadingTask shows a loading message and calls
     * onLoadDone only after the flag clears. Otherwise onLoadDone runs at once on the calling
     * thread with no loading message. For example, runWhenIdle(5) during a pending getHolidays
     * call waits until that callback clears the flag, then calls onLoadDone(5).
     */
    public void runWhenIdle(int messageID) {
        if (CloudHttpClient.getInstance().isOnline()) {
            WaitLoadingTask waitLoadingTask = new WaitLoadingTask();
            waitLoadingTask.resultCode = messageID;
            waitLoadingTask.execute(0);
        } else {
            onLoadDone(messageID);
        }
    }

    /**
     * Polls the shared online flag on a background thread, then finishes on the UI thread.
     */
    private class WaitLoadingTask extends AsyncTask<Integer, String, Integer> {
        /**
         * Id passed on to onLoadDone. runWhenIdle sets it before execute; the value given to
         * execute is not used.
         */
        public int resultCode = 0;

        @Override
        protected void onPreExecute() {
            view.showLoadingMessage(getString(R.string.message_loading_task));
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                // Polls every 100 ms with no time limit, ending only when isOnline returns false.
                // An interrupted sleep is ignored and the poll goes on.
                while (CloudHttpClient.getInstance().isOnline()) {
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // onLoadDone runs before the loading message is dismissed, and both happen on the UI
            // thread.
            onLoadDone(resultCode);
            view.dismissLoading();
        }

        @Override
        protected void onCancelled() {
            // A cancelled wait hides the loading message but never calls onLoadDone.
            view.dismissLoading();
            super.onCancelled();
        }
    }
}
