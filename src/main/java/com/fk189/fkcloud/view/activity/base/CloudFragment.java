/*
 * Runs cloud HTTP requests and turns their results into Handler messages for subclasses. Each
 * request method marks the shared CloudHttpClient as online, shows the loading dialog, and posts a
 * JSON CloudRequest with OkHttp. Both callbacks of each request set online back to false, so the
 * flag marks one request in flight, and runTaskOrDefer and postDevicePosition consult it.
 * Responses pass through checkResponse: server-reported failures become a CloudResult message with
 * what 0, transport and HTTP errors become an error string with what -1 on errorHandler, and
 * successful bodies are parsed and sent on handler with a request-specific what. Subclasses
 * override onMessageReceived to consume their own what codes and onTaskResult to run work deferred
 * until the client is idle; onDetach drops queued messages.
 */
package com.fk189.fkcloud.view.activity.base;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import app.cloud.CloudHttpClient;
import app.display.DeviceFilters;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.DeviceModel;
import com.fk189.fkcloud.model.TaskPositionModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.DeviceFilterRequest;
import com.fk189.fkcloud.request.GroupFilterRequest;
import com.fk189.fkcloud.request.GroupRequest;
import com.fk189.fkcloud.request.PageFilterRequest;
import com.fk189.fkcloud.response.CloudResult;
import com.fk189.fkcloud.response.DevicePositionResult;
import com.fk189.fkcloud.response.DeviceResult;
import com.fk189.fkcloud.response.GroupResult;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.dialog.ProgressDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.io.IOException;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class CloudFragment extends BaseFragment {

    /**
     * Created on first use by showCancelableDialog and reused afterwards; dismissMessageDialog
     * checks it for null.
     */
    protected ProgressDialog messageDialog;
    /**
     * Created on first showLoading through initLoadingDialog. While it is null, setLoadingMessage
     * and setLoadingTitle fall back to an alert and dismissLoading does nothing.
     */
    private LoadingDialog loadingDialog;

    /**
     * Waits in the background until the shared client is no longer marked online, then calls the
     * deferred onTaskResult from onPostExecute. Only runTaskOrDefer builds it, filling taskType
     * and taskData before execute.
     */
    private class BusyWaitTask extends AsyncTask<Integer, String, Integer>
    {
        /**
         * Both fields are handed unchanged to onTaskResult once the wait ends.
         */
        public int taskType = 0;
        private Object taskData = null;

        @Override
        protected Integer doInBackground(Integer... integers) {
            try {
                while (true) {
                    CloudHttpClient client = CloudHttpClient.getInstance();
                    if (!client.isOnline())
                        break;
                    // An exception from sleep is swallowed and polling simply continues.
                    try {
                        Thread.sleep(100);
                    }
                    catch (Exception ex) {

                    }

                }

            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }


            // The result value is ignored; onPostExecute only relays taskType and taskData.
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Closes the spinner opened in onPreExecute before the subclass handles the deferred
            // task.
            dismissLoading();
            onTaskResult(taskType, taskData);
        }

        @Override
        protected void onCancelled() {
            // A cancelled wait only closes the spinner; onTaskResult is not called.
            dismissLoading();
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            showLoading(getString(R.string.message_loading_task));
        }
    }


    /**
     * Receives parsed success results from the request callbacks and CloudResult messages from
     * dispatchCloudResult, routing both through the overridable onMessageReceived.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onMessageReceived(msg);
        }
    };

    /**
     * Receives the what -1 error strings from sendNetworkError and sendResponseError and calls
     * processMessage directly, so a subclass override of onMessageReceived never sees them.
     */
    protected Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            processMessage(msg);
        }
    };

    /**
     * Hands the message and dismissInterval to the loading dialog; processMessage passes 2800 for
     * server-reported messages. When the loading dialog was never created, the message appears in
     * a plain alert instead and the interval is ignored.
     */
    protected void setLoadingMessage(String message, int dismissInterval) {
        LoadingDialog loadingDialog = this.loadingDialog;
        if ( loadingDialog != null ) {
            loadingDialog.p(false);
            loadingDialog.o(message);
            loadingDialog.u(dismissInterval);
            loadingDialog.m();
        }
        else {
            showAlert(message);
        }
    }

    /**
     * Same pattern as setLoadingMessage but for a title, falling back to an alert showing the
     * title when no dialog exists.
     */
    protected void setLoadingTitle(String title,  int dismissInterval) {
        LoadingDialog loadingDialog = this.loadingDialog;
        if ( loadingDialog != null ) {
            loadingDialog.p(false);
            loadingDialog.v(title);
            loadingDialog.u(dismissInterval);
            loadingDialog.n();
        }
        else {
            showAlert(title);
        }
    }


    /**
     * Called lazily from showLoading; a subclass may call it earlier so that setLoadingMessage and
     * setLoadingTitle use the dialog rather than an alert.
     */
    protected void initLoadingDialog() {
         loadingDialog = new LoadingDialog(getContext())
                 .h()
                 .g();
    }

    /**
     * In this class it is read only by the cancel listener in showCancelableDialog, which cancels
     * it when it is not null.
     */
    protected Call call;

    /**
     * Reached either directly from runTaskOrDefer when the client is idle, or from
     * BusyWaitTask.onPostExecute after the wait; the default does nothing.
     */
    protected void onTaskResult(int taskType, Object taskData) {
        //子类中实现
    }

    /**
     * Subclasses override this to handle their request-specific what codes and fall back to it for
     * 0 and -1. The return value tells whether the message was handled.
     */
    protected boolean onMessageReceived(Message msg) {
        return processMessage(msg);
    }

    /**
     * Called by checkResponse when the server reports a failure. Because that runs on an OkHttp
     * callback thread, posting to handler moves the handling onto the handler's own thread.
     */
    protected void dispatchCloudResult(String response) {

        Gson gson = new Gson();
        CloudResult cr = gson.fromJson(response, CloudResult.class);
        Message msg = new Message();
        msg.obj = cr;
        msg.what = 0;
        if ( handler != null)
            handler.sendMessage(msg);
    }

    /**
     * The isAdded check avoids getString on a detached fragment, which needs a context; a request
     * that fails after the fragment has left therefore reports nothing.
     */
    protected void sendNetworkError() {
        if ( !isAdded() )
            return;
        Message msg = new Message();
        msg.obj = getString(R.string.cloud_error_00001);
        msg.what = -1;
        errorHandler.sendMessage(msg);
    }

    /**
     * Same as sendNetworkError with the response-error text. checkResponse uses it for non-2xx
     * statuses and for a missing or empty responseResult header.
     */
    protected void sendResponseError() {
        if ( !isAdded() )
            return;
        Message msg = new Message();
        msg.obj = getString(R.string.cloud_error_00002);
        msg.what = -1;
        errorHandler.sendMessage(msg);
    }

    /**
     * Handles the shared codes. Code 0 carries a CloudResult whose message replaces the spinner
     * text; -1 carries an error string shown in the return-login dialog after the spinner closes.
     * Any other what returns false so a subclass knows it must handle the message itself.
     */
    protected boolean processMessage(Message msg) {
        boolean dispatch;
        switch ( msg.what) {
            case 0:
                CloudResult cr = (CloudResult) msg.obj;
                setLoadingMessage(cr.getMessage(), 2800);
                String code = cr.getCode();
                dispatch = true;
                // Two specific server codes also close the spinner and open the return-login
                // dialog with the server's message; every other code only shows the message.
                switch (code) {
                    case "BEN20000009":
                    case "BEN20000008":
                        dismissLoading();
                        // The super call invokes the inherited showReturnLoginDialog even if a
                        // subclass overrides it, whereas the unqualified call in case -1
                        // dispatches to any override.
                        super.showReturnLoginDialog(cr.getMessage(), 6);
                        break;
                    default:
                        break;
                }
                break;
            case -1:
                String message = (String) msg.obj;
                dismissLoading();
                showReturnLoginDialog(message, 6);
                dispatch = true;
                break;
            default:
                dispatch = false;
                break;
        }

        return dispatch;
    }

    /**
     * Returns true only when the body is left for the caller to parse: the status is successful
     * and the responseResult header is present and not 0. Example: a 500 status or a missing
     * header closes the response, posts the response-error message and returns false; header 0
     * reads the body as CloudResult and returns false; header 1 returns true with the body still
     * unread.
     */
    protected boolean checkResponse(Call call, Response response) throws IOException {
        if ( !response.isSuccessful() ) {
            response.close();
            sendResponseError();
            return false;
        }

        String result = response.headers().get("responseResult");
        if ( StringUtils.isNullOrEmpty(result)) {
            response.close();
            sendResponseError();
            return false;
        }

        if ( result.equalsIgnoreCase("0")) {
            // The body is consumed here, so after a false result the caller must not read it
            // again.
            String cloudResult = response.body().string();
            dispatchCloudResult(cloudResult);
            return false;
        }

        return true;
    }

    /**
     * Exceptions from dismiss are swallowed, so this can be called even when the dialog is not
     * showing.
     */
    public void dismissMessageDialog() {
        try {
            if (messageDialog != null) {
                messageDialog.dismiss();
            }
        }
        catch (Exception ex) {

        }
    }


    /**
     * Creates the loading dialog on first use and swallows any failure, so a request goes ahead
     * even if the spinner cannot be shown.
     */
    protected void showLoading(String message) {
        try {
            if ( loadingDialog == null )
                initLoadingDialog();
            loadingDialog.p(true);
            loadingDialog.r(message);
            loadingDialog.x();
        }
        catch (Exception ex) {

        }
    }

    /**
     * Requires the fragment to be attached, because getActivity() is dereferenced directly.
     */
    protected void showAlert(String message) {
        ActivityUtils.showMessageDialog((getActivity()).getSupportFragmentManager(), message);
    }

    /**
     * Always consumes the back press and delegates to goBack, so subclasses change back behaviour
     * by overriding goBack.
     */
    @Override
    public boolean onBackPressed() {
        goBack();
        return true;
    }

    /**
     * The host activity's own back handling: it pops a pushed screen, and on the last one it
     * decides (MainActivity asks for a second press, then finishes).
     */
    protected void goBack() {
        ((SupportActivity) getActivity()).c();
    }


    /**
     * Does nothing without a dialog and swallows exceptions, so the error paths, the wait task and
     * onDetach can call it unconditionally.
     */
    protected void dismissLoading() {
        try {
            if ( loadingDialog != null )
                loadingDialog.f();
        }
        catch (Exception ex) {

        }
    }



    /**
     * The dialog is built once with setCancelable(false); each call replaces its message and
     * cancel listener before showing it. Its cancel button dismisses the dialog and cancels the
     * call field when it is set.
     */
    public void showCancelableDialog(String message) {

        try {
            if ( messageDialog == null ) {
                messageDialog = new ProgressDialog(getContext());
                messageDialog.setCancelable(false);
            }
            messageDialog.setMessage(message);
            messageDialog.setCancelListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dismissMessageDialog();

                    if ( call != null ) {
                        call.cancel();
                    }
                }
            });

            messageDialog.show();
        }
        catch (Exception ex) {

        }


    }


    /**
     * Calls onTaskResult at once when no request is marked in flight. Otherwise a BusyWaitTask
     * shows a spinner, waits for the flag to clear, and then calls onTaskResult with the same
     * arguments. Example: a task started while requestGroups is running is deferred until that
     * call's callback clears the flag.
     */
    public void runTaskOrDefer(int taskType, Object taskData) {
        CloudHttpClient client = CloudHttpClient.getInstance();

        if ( !client.isOnline() ) {
            onTaskResult(taskType, taskData);
        }
        else {
            BusyWaitTask task = new BusyWaitTask();
            task.taskType = taskType;
            task.taskData = taskData;
            task.execute(0);
        }
    }



    /**
     * The body carries only the CloudInfo envelope. The device list and date range travel as
     * URL-encoded headers with an empty devicesFilter, and the reply, a JSON array, reaches
     * handler as a List of DevicePositionResult with what 88.
     */
    protected void requestDevicePositionLog(String devices, String startDate, String endDate) {

        CloudHttpClient client = CloudHttpClient.getInstance();
        // Marks the client busy before anything else; clearing it in the callbacks below is what
        // releases a waiting BusyWaitTask.
        client.setOnline(true);

        showLoading(getString(R.string.message_loading_loading));

        OkHttpClient httpClient = client.getHttpClient(getContext());

        CloudRequest<String> requestData = new CloudRequest();
        CloudInfo cloudInfo = new CloudInfo();
        client.applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/getDevicePositionLog");

        requestData.setCloudInfo(cloudInfo);

        Gson gson = new Gson();
        String requestJson = gson.toJson(requestData);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestJson);

        Call call = httpClient.newCall(new Request.Builder()
                .url(client.getBaseUrl()+"/client/getDevicePositionLog")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("devices", StringUtils.encodeForUrl(devices))
                .addHeader("devicesFilter", "")
                .addHeader("startDate", StringUtils.encodeForUrl(startDate))
                .addHeader("endDate", StringUtils.encodeForUrl(endDate))
                .post(body)
                .build());


        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures reach the user through errorHandler as what -1, and the busy
                // flag is cleared after posting.
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    if ( checkResponse(call, response)) {
                        Gson gson = new Gson();
                        String result = response.body().string();
                        List<DevicePositionResult> deviceResponse = gson.fromJson(result, new TypeToken<List<DevicePositionResult>>() {}.getType());
                        Message msg = new Message();
                        msg.what = 88;
                        msg.obj = deviceResponse;

                        handler.sendMessage(msg);
                    }
                }
                finally {
                    // The finally block clears the busy flag even when checkResponse posted an
                    // error or parsing threw.
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });


    }

    /**
     * Fills the caller's cloudInfo in place with user data and the endpoint, builds a
     * PageFilterRequest from the filter via DeviceFilters.copyFilter with the given requestType
     * and delete type 1, and delivers a DeviceResult to handler as what 35.
     */
    protected void requestDevices(final int requestType, CloudInfo cloudInfo, DeviceFilterRequest filter) {

        CloudHttpClient client = CloudHttpClient.getInstance();
        client.setOnline(true);
        showLoading(getString(R.string.message_loading_loading));

        OkHttpClient httpClient = client.getHttpClient(getContext());

        CloudRequest<PageFilterRequest> requestData = new CloudRequest();

        client.applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/getDevice");

        requestData.setCloudInfo(cloudInfo);

        PageFilterRequest requestFilter = DeviceFilters.copyFilter(filter);
        requestFilter.setRequestType(requestType);
        requestFilter.setDeleteType(1);

        requestData.setData(requestFilter);

        Gson gson = new Gson();
        String requestJson = gson.toJson(requestData);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestJson);

        Call call = httpClient.newCall(new Request.Builder()
                .url(client.getBaseUrl()+"/client/getDevice")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(body)
                .build());

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if ( checkResponse(call, response)) {
                        Gson gson = new Gson();
                        String result = response.body().string();
                        DeviceResult deviceResponse = gson.fromJson(result, DeviceResult.class);

                        Message msg = new Message();
                        msg.what = 35;
                        msg.obj = deviceResponse;

                        handler.sendMessage(msg);
                    }
                }
                finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });


    }

    /**
     * Asks for groups without paging (page flag false, request type 55) and delivers a GroupResult
     * to handler as what 26.
     */
    protected void requestGroups() {

        CloudHttpClient client = CloudHttpClient.getInstance();
        client.setOnline(true);

        showLoading(getString(R.string.message_loading_loading));

        OkHttpClient httpClient = client.getHttpClient(getContext());

        CloudRequest<GroupRequest> requestData = new CloudRequest();
        CloudInfo cloudInfo = new CloudInfo();
        client.applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/getGroup");

        requestData.setCloudInfo(cloudInfo);

        GroupFilterRequest filterRequest = new GroupFilterRequest();
        filterRequest.setPageFlag(false);
        filterRequest.setRequestType(55);

        GroupRequest groupRequest = new GroupRequest();
        groupRequest.setGroupFilterRequest(filterRequest);

        requestData.setData(groupRequest);

        Gson gson = new Gson();
        String requestJson = gson.toJson(requestData);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestJson);

        Call call = httpClient.newCall(new Request.Builder()
                .url(client.getBaseUrl()+"/client/getGroup")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(body)
                .build());

        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if ( checkResponse(call, response)) {

                        Gson gson = new Gson();
                        String result = response.body().string();
                        GroupResult groupResponse = gson.fromJson(result, GroupResult.class);

                        Message msg = new Message();
                        msg.what = 26;
                        msg.obj = groupResponse;

                        handler.sendMessage(msg);
                    }
                }
                finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });


    }


    /**
     * Generic post: requestString becomes the data value, so Gson writes it as a quoted, escaped
     * JSON string rather than nested JSON, for example {"a":1} is sent as "{\"a\":1}". The raw
     * response text reaches handler unparsed with the caller's byWhat, leaving parsing to the
     * subclass.
     */
    protected void postCloudRequest(String requestString, String url, int byWhat) {
        CloudHttpClient client = CloudHttpClient.getInstance();
        client.setOnline(true);


        showLoading(getString(R.string.message_loading_loading));

        OkHttpClient httpClient = client.getHttpClient(getContext());

        CloudRequest<String> requestData = new CloudRequest();
        CloudInfo cloudInfo = new CloudInfo();
        client.applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl(url);

        requestData.setCloudInfo(cloudInfo);
        requestData.setData(requestString);
        Gson gson = new Gson();
        String data = gson.toJson(requestData);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);

        Call call = httpClient.newCall(new Request.Builder()
                .url(client.getBaseUrl()+url)
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(body)
                .build());

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if ( checkResponse(call, response)) {

                        Gson gson = new Gson();
                        String result = response.body().string();

                        Message msg = new Message();
                        msg.what = byWhat;
                        msg.obj = result;

                        handler.sendMessage(msg);
                    }
                }
                finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }


    /**
     * Unlike the other request methods here, this one refuses to start while the client is marked
     * online and shows the busy message instead. The model goes in the body, while the device list
     * and the filter go in URL-encoded headers. The reply reaches handler as a DeviceResult with
     * the caller's byWhat.
     */
    protected void postDevicePosition(String devices, DeviceFilterRequest filter, TaskPositionModel model, int byWhat) {
        // 提交显示模块位置到服务器上面
        CloudHttpClient client = CloudHttpClient.getInstance();
        if ( client.isOnline() ) {
            ActivityUtils.showMessageDialog((getActivity()).getSupportFragmentManager(), getString(R.string.message_http_busy));
            return;
        }

        client.setOnline(true);

        showLoading(getString(R.string.message_loading_loading));

        OkHttpClient httpClient = client.getHttpClient(getContext());
        CloudRequest<TaskPositionModel> requestData = new CloudRequest();
        CloudInfo cloudInfo = new CloudInfo();
        client.applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/pubSetPosition");

        requestData.setData(model);
        requestData.setCloudInfo(cloudInfo);

        // With a null filter the empty string is encoded instead, so the devicesFilter header is
        // always added.
        String filterJson = "";

        if ( filter != null ) {
            Gson gson = new Gson();
            filterJson = gson.toJson(filter);
        }


        Gson gson = new Gson();
        String data = gson.toJson(requestData);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);

        String allDevices = StringUtils.encodeForUrl(devices);
        String allFilters = StringUtils.encodeForUrl(filterJson);

        Call call = httpClient.newCall(new Request.Builder()
                .url(client.getBaseUrl()+"/client/pubSetPosition")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("devices", allDevices)
                .addHeader("devicesFilter", allFilters)
                .post(body)
                .build());

        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if ( checkResponse(call, response)) {
                        Gson gson = new Gson();
                        String result = response.body().string();
                        DeviceResult deviceResponse = gson.fromJson(result, new TypeToken<DeviceResult>() {}.getType());

                        Message msg = new Message();
                        msg.what = byWhat;
                        msg.obj = deviceResponse;

                        handler.sendMessage(msg);
                    }
                }
                finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });

    }

    /**
     * Sends the device list as the envelope's data and delivers the server's reply, parsed as a
     * List of DeviceModel, to handler with responseWhat.
     */
    protected void updateDevices(List<DeviceModel> devices, final int responseWhat) {

        CloudHttpClient client = CloudHttpClient.getInstance();
        client.setOnline(true);

        showLoading(getString(R.string.message_loading_loading));

        OkHttpClient httpClient = client.getHttpClient(getContext());
        CloudRequest<List<DeviceModel>> requestData = new CloudRequest();
        CloudInfo cloudInfo = new CloudInfo();
        client.applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/updateDevice");

        requestData.setData(devices);
        requestData.setCloudInfo(cloudInfo);

        Gson gson = new Gson();
        String data = gson.toJson(requestData);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);

        Call call = httpClient.newCall(new Request.Builder()
                .url(client.getBaseUrl()+"/client/updateDevice")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(body)
                .build());

        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if ( checkResponse(call, response)) {
                        Gson gson = new Gson();
                        String result = response.body().string();
                        List<DeviceModel> devicesResponse = gson.fromJson(result, new TypeToken<List<DeviceModel>>() {}.getType());

                        Message msg = new Message();
                        msg.what = responseWhat;
                        msg.obj = devicesResponse;

                        handler.sendMessage(msg);
                    }
                }
                finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });



    }

    /**
     * Removes every queued message from both handlers so none reaches processMessage or a subclass
     * after the fragment has lost its activity, then closes any open spinner.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if ( handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if ( errorHandler != null) {
            errorHandler.removeCallbacksAndMessages(null);
        }

        dismissLoading();
    }

}
