/*
 * Base activity for screens that call the cloud server over OkHttp and report back on the main
 * thread. Requests run on OkHttp threads, and results come back as Message objects posted to two
 * Handlers. dataHandler carries parsed data and server-side errors, while errorHandler carries
 * transport and status failures; both end in handleResultMessage, and subclasses extend
 * dataHandler's path through handleDataMessage. CloudHttpClient's online flag marks a request in
 * flight: fetchFonts sets it, its callback clears it, and requestWhenReady waits for it to clear
 * before calling onWaitFinished. A LoadingDialog created in onCreate shows progress and short
 * messages.
 */
package com.fk189.fkcloud.view.activity.base;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.cloud.CloudHttpClient;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.FontModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.response.CloudResult;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UriBaseActivity extends BaseActivity
{
    private LoadingDialog loadingDialog;
    /**
     * Handler() with no Looper binds to the thread that builds the activity, which is the main
     * thread. handleDataMessage therefore runs there even when an OkHttp callback sends the
     * message.
     */
    protected Handler dataHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            handleDataMessage(msg);
        }
    };
    /**
     * Error messages use what codes -1 and -2. They go straight to handleResultMessage, so a
     * subclass override of handleDataMessage never sees them.
     */
    protected Handler errorHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            handleResultMessage(msg);
        }
    };

    //region 系统方法
    private void initLoadingDialog()
    {
        loadingDialog = new LoadingDialog(this)
                .h()
                .g();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initLoadingDialog();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Queued messages are removed so that results arriving late are not handled for a
        // destroyed activity. The loading dialog is closed for the same reason.
        if(dataHandler != null) dataHandler.removeCallbacksAndMessages(null);
        if(errorHandler != null) errorHandler.removeCallbacksAndMessages(null);
        dismissLoading();
    }
    //endregion

    //region Loading 帮助方法
    protected void showLoading(String text, int delay)
    {
        // When no loading dialog exists, the text goes to the plain message dialog instead. delay
        // is passed through unchanged; handleResultMessage uses 2800.
        if(loadingDialog != null)
        {
            loadingDialog.p(false);
            loadingDialog.o(text);
            loadingDialog.u(delay);
            loadingDialog.m();
        }
        else
        {
            showMessage(text);
        }
    }

    protected void updateLoading(String text, int delay)
    {
        if(loadingDialog != null)
        {
            loadingDialog.p(false);
            loadingDialog.v(text);
            loadingDialog.u(delay);
            loadingDialog.n();
        }
        else
        {
            showMessage(text);
        }
    }

    protected void showLoadingMessage(String text)
    {
        try
        {
            // The dialog is created on demand. Any exception is swallowed, so a failure to show
            // progress never interrupts the caller.
            if(loadingDialog == null) initLoadingDialog();

            loadingDialog.r(text);
            loadingDialog.x();
        }
        catch (Exception e)
        {

        }
    }

    protected void dismissLoading()
    {
        try
        {
            // The null check covers calls made before onCreate. Exceptions are swallowed so this
            // method can be called from onDestroy and from AsyncTask callbacks whatever state the
            // dialog is in.
            if (loadingDialog != null)
            {
                loadingDialog.f();
            }
        }
        catch (Exception e)
        {

        }
    }

    //endregion

    //region Http Communication
    public void requestWhenReady(int requestCode, Object data)
    {
        // If no request is in flight, onWaitFinished runs at once on the caller's thread.
        // Otherwise a WaitForLoadingTask waits and calls it later on the main thread. For example,
        // calling this during fetchFonts delays onWaitFinished until that callback's finally block
        // clears the flag.
        if(!CloudHttpClient.getInstance().isOnline())
        {
            onWaitFinished(requestCode, data);
        }
        else
        {
            WaitForLoadingTask task = new WaitForLoadingTask();
            task.requestCode = requestCode;
            task.requestData = data;
            task.execute(0);
        }
    }

    /**
     * Carries requestCode and requestData from requestWhenReady to onWaitFinished once the online
     * flag clears. A loading message stays up for the whole wait.
     */
    private class WaitForLoadingTask extends AsyncTask<Integer, String, Integer>
    {
        private int requestCode = 0;
        private Object requestData = null;

        private WaitForLoadingTask()
        {

        }

        @Override
        protected Integer doInBackground(Integer... integers)
        {
            try
            {
                // Polls the shared flag every 100 ms on the background thread. It returns only
                // after some callback calls setOnline(false), so a request that never clears the
                // flag keeps this task waiting indefinitely.
                while (CloudHttpClient.getInstance().isOnline())
                {
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch (Exception e)
                    {

                    }
                }

                return null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Integer result)
        {
            // called when the background task ends
            onWaitFinished(requestCode, requestData);
            // Runs on the main thread, so onWaitFinished may touch views. The loading message
            // shown in onPreExecute is closed after it returns.
            dismissLoading();
        }

        @Override
        protected void onCancelled()
        {
            dismissLoading();
            super.onCancelled();
        }

        @Override
        protected void onPreExecute()
        {
            // called before we execute the background task
            showLoadingMessage(getString(R.string.message_loading_task));
        }
    }

    //region fetch fonts
    protected void fetchFonts()
    {
        // The flag is set before the call is queued, so requestWhenReady calls made in the
        // meantime wait for this request. Both callback paths clear it.
        CloudHttpClient.getInstance().setOnline(true);
        showLoadingMessage(getString(R.string.message_loading_loading));
        OkHttpClient okClient = CloudHttpClient.getInstance().getHttpClient(this);

        CloudRequest cloudRequest = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();

        // The same path goes into CloudInfo and into the URL, so the server also receives it
        // inside the JSON body.
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/getFonts");
        cloudRequest.setCloudInfo(cloudInfo);

        Gson gson = new Gson();
        String strJson = gson.toJson(cloudRequest);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, strJson);
        Request request = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/getFonts")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(body)
                .build();

        Callback callback = new Callback()
        {
            Message lastMessage;

            @Override
            public void onFailure(Call call, IOException e)
            {
                // Runs on an OkHttp thread. onRequestFailed posts a -1 message, which ends in the
                // return-to-login dialog.
                onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                try
                {
                    // When checkResponse returns false, it has already reported the outcome. Only
                    // when it returns true is the body read here as a JSON list of FontModel.
                    if(checkResponse(call, response))
                    {
                        String result = response.body().string();
                        Type listType = new TypeToken<List<FontModel>>()
                        {
                        }.getType();
                        List<FontModel> categories = new Gson().fromJson(result, listType);

                        Message msg = new Message();
                        lastMessage = msg;
                        // handleResultMessage returns false for what 76, so a subclass must handle
                        // it in handleDataMessage to receive the list.
                        msg.what = 76;
                        msg.obj = categories;
                        dataHandler.sendMessage(msg);
                    }
                }
                finally
                {
                    // The finally block clears the flag even if parsing throws, so any
                    // WaitForLoadingTask still polling is released.
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        };
        Call call = okClient.newCall(request);
        call.enqueue(callback);
    }
    //endregion

    protected boolean handleDataMessage(Message msg)
    {
        return handleResultMessage(msg);
    }

    /**
     * -2 shows the text in the loading dialog. -1 closes loading and offers a return to login with
     * request code 6. 0 shows the server message and, for the two listed result codes, also offers
     * a return to login with code 5. Any other code returns false, which tells callers the message
     * was not handled.
     */
    protected boolean handleResultMessage(Message msg)
    {
        String error;
        switch (msg.what)
        {
            case -2:
                error = (String)msg.obj;
                showLoading(error, 2800);
                break;
            case -1:
                error = (String)msg.obj;
                dismissLoading();
                showReturnLoginDialog(error, 6);
                break;
            case 0:
                // For example, a CloudResult with code "BEN20000008" first shows its message, then
                // closes the loading dialog and opens the return-to-login dialog.
                CloudResult result = (CloudResult)msg.obj;
                showLoading(result.getMessage(), 2800);
                switch (result.getCode())
                {
                    case "BEN20000008":
                    case "BEN20000009":
                        dismissLoading();
                        showReturnLoginDialog(result.getMessage(), 5);
                        break;
                    default:
                        break;
                }
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Same checks as checkResponse, but status and header failures are posted as -2 through
     * sendServerError. That only shows the text in the loading dialog instead of offering a return
     * to login.
     */
    protected boolean handleResponse(Call call, Response response) throws IOException
    {
        if(!response.isSuccessful())
        {
            sendServerError();
            return false;
        }

        String result = response.headers().get("responseResult");
        if(StringUtils.isNullOrEmpty(result))
        {
            sendServerError();
            return false;
        }

        if(result.equalsIgnoreCase("0"))
        {
            dispatchResponse(response.body().string());
            return false;
        }

        return true;
    }

    /**
     * Hook called once no request is in flight; empty by default.
     */
    protected void onWaitFinished(int requestCode, Object data)
    {

    }

    /**
     * Returns true only when the body holds the data the caller asked for. A non-2xx status or a
     * missing responseResult header closes the response and posts -1. A header of "0", in any
     * case, is read as a CloudResult and posted as what 0. Any other header value returns true and
     * leaves the body unread.
     */
    protected boolean checkResponse(Call call, Response response) throws IOException
    {
        if(!response.isSuccessful())
        {
            response.close();
            sendRequestError();
            return false;
        }

        String result = response.headers().get("responseResult");
        if(StringUtils.isNullOrEmpty(result))
        {
            response.close();
            sendRequestError();
            return false;
        }

        if(result.equalsIgnoreCase("0"))
        {
            dispatchResponse(response.body().string());
            return false;
        }

        return true;
    }

    /**
     * Connection failures post cloud_error_00001 and bad responses post cloud_error_00002. The
     * first two senders use -1, which ends in the return-to-login dialog. sendServerError and
     * sendConnectionError use -2, which only shows the text.
     */
    protected void onRequestFailed()
    {
        Message msg = new Message();
        msg.obj = getString(R.string.cloud_error_00001);
        msg.what = -1;
        errorHandler.sendMessage(msg);
    }

    protected void sendRequestError()
    {
        Message msg = new Message();
        msg.obj = getString(R.string.cloud_error_00002);
        msg.what = -1;
        errorHandler.sendMessage(msg);
    }

    protected void sendServerError()
    {
        Message msg = new Message();
        msg.obj = getString(R.string.cloud_error_00002);
        msg.what = -2;
        errorHandler.sendMessage(msg);
    }

    protected void sendConnectionError()
    {
        Message msg = new Message();
        msg.obj = getString(R.string.cloud_error_00001);
        msg.what = -2;
        errorHandler.sendMessage(msg);
    }

    /**
     * Parses the body as a CloudResult on the calling thread and posts it as what 0.
     * handleResultMessage then shows it and checks it for the session codes.
     */
    protected void dispatchResponse(String response)
    {
        Gson gson = new Gson();
        CloudResult cloudResult = gson.fromJson(response, CloudResult.class);

        Message msg = new Message();
        msg.obj = cloudResult;
        msg.what = 0;
        if(dataHandler != null) dataHandler.sendMessage(msg);
    }
    //endregion
}
