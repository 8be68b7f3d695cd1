/*
 * Dialog-fragment base, built on BaseDialog, that fetches the device list from the cloud server
 * over OkHttp. Results come back as Messages posted to two Handlers: dataHandler carries data and
 * server-side errors, and errorHandler carries failures; both end in handleResultMessage.
 * CloudHttpClient's online flag is set by fetchDevices and cleared by its callback, and
 * requestWhenReady waits on it before calling onWaitFinished. The LoadingDialog is created by
 * initLoadingDialog, which showLoadingDialog calls on first use. Queued messages are dropped in
 * onDetach, and both session-error paths end in showLoginExpiredDialog.
 */
package com.fk189.fkcloud.view.activity.base;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.cloud.CloudHttpClient;
import app.display.DeviceFilters;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.DeviceFilterRequest;
import com.fk189.fkcloud.request.PageFilterRequest;
import com.fk189.fkcloud.response.CloudResult;
import com.fk189.fkcloud.response.DeviceResult;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.userMng.LoginActivity;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;
import com.fk189.fkcloud.view.dialog.ViewHolder;
import com.google.gson.Gson;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class UriBaseFragmentDialog extends BaseDialog
{
    private LoadingDialog loadingDialog;
    /**
     * Handler() binds to the Looper of the thread that builds this dialog object, so results sent
     * from OkHttp threads are handled on that thread.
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
     * -1 errors reach handleResultMessage directly, so a subclass override of handleDataMessage
     * never sees them.
     */
    protected Handler errorHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            handleResultMessage(msg);
        }
    };

    //region Lifecycel
    protected void initLoadingDialog()
    {
        // getContext() is null until the fragment is attached, so this must run while it is
        // attached.
        loadingDialog = new LoadingDialog(getContext())
                .h()
                .g();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Dropping queued messages on detach stops late results from calling getString or
        // getActivity on a fragment that is no longer attached.
        if(dataHandler != null) dataHandler.removeCallbacksAndMessages(null);
        if(errorHandler != null) errorHandler.removeCallbacksAndMessages(null);
        dismissLoading();
    }
    //endregion

    protected boolean checkResponse(Call call, Response response) throws IOException
    {
        // Follows the same contract as UriBaseActivity.checkResponse. A bad status or a missing
        // responseResult header closes the response and posts -1. "0" posts the body as a
        // CloudResult. Any other value returns true and leaves the body unread.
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
     * Hook called by requestWhenReady once no request is in flight; empty by default.
     */
    protected void onWaitFinished(int requestCode, Object data)
    {

    }

    protected void dispatchResponse(String response)
    {
        Gson gson = new Gson();
        CloudResult cloudResult = gson.fromJson(response, CloudResult.class);

        Message msg = new Message();
        msg.obj = cloudResult;
        msg.what = 0;
        if(dataHandler != null) dataHandler.sendMessage(msg);
    }

    //region sendError Fragment
    protected void sendNetworkFailure()
    {
        // The isAdded check protects getString, which throws IllegalStateException when the
        // fragment is not attached. A failure that arrives after the dialog has gone is dropped
        // silently.
        if(!isAdded()) return;

        Message msg = new Message();
        msg.obj = getString(R.string.cloud_error_00001);
        msg.what = -1;
        errorHandler.sendMessage(msg);
    }

    protected void sendRequestError()
    {
        if(!isAdded()) return;

        Message msg = new Message();
        msg.obj = getString(R.string.cloud_error_00002);
        msg.what = -1;
        errorHandler.sendMessage(msg);
    }
    //endregion

    //region Loading 帮助方法
    protected void showLoading(String text, int delay)
    {
        // Until showLoadingDialog has created the dialog, loadingDialog is null and the text goes
        // to the message dialog instead.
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

    /**
     * Creates the loading dialog on first use. Exceptions are swallowed, so a failure to show
     * progress never stops the request that follows.
     */
    protected void showLoadingDialog(String text)
    {
        try
        {
            if(loadingDialog == null) initLoadingDialog();

            loadingDialog.p(true);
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
            if (loadingDialog != null)
            {
                loadingDialog.f();
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Needs the fragment to be attached, because getActivity() returns null otherwise.
     */
    protected void showMessage(String message)
    {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        ActivityUtils.showMessageDialog(fm, message);
    }
    //endregion

    //region Fetch Devices
    protected void fetchDevices(int requestType, CloudInfo cloudInfo, DeviceFilterRequest filter)
    {
        // The flag is set before the call is queued, so requestWhenReady calls made meanwhile wait
        // for this request. Both callback paths clear it.
        CloudHttpClient.getInstance().setOnline(true);
        showLoadingDialog(getString(R.string.message_loading_loading));
        OkHttpClient okClient = CloudHttpClient.getInstance().getHttpClient(getContext());

        CloudRequest<PageFilterRequest> cloudRequest = new CloudRequest<>();

        // applyUserInfo and setConnectUrl write into the caller's cloudInfo object, so the
        // caller's object is changed.
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/getDevice");
        cloudRequest.setCloudInfo(cloudInfo);
        // requestType and delete type 1 are set on the object returned by
        // DeviceFilters.copyFilter, and that object is sent as the request data.
        PageFilterRequest model = DeviceFilters.copyFilter(filter);
        model.setRequestType(requestType);
        model.setDeleteType(1);
        cloudRequest.setData(model);

        Gson gson = new Gson();
        String strJson = gson.toJson(cloudRequest);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, strJson);
        Request request = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/getDevice")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(body)
                .build();

        Callback callback = new Callback()
        {
            Message lastMessage;

            @Override
            public void onFailure(Call call, IOException e)
            {
                // sendNetworkFailure posts -1, which leads to the login-expired dialog. It posts
                // nothing once the dialog is no longer added.
                sendNetworkFailure();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                try
                {
                    // The body is read as a DeviceResult only when checkResponse returns true. On
                    // false, it has already reported the outcome.
                    if(checkResponse(call, response))
                    {
                        String result = response.body().string();
                        DeviceResult deviceResult = new Gson().fromJson(result, DeviceResult.class);

                        Message msg = new Message();
                        lastMessage = msg;
                        // handleResultMessage returns false for what 35, so a subclass must take
                        // the DeviceResult in handleDataMessage.
                        msg.what = 35;
                        msg.obj = deviceResult;
                        dataHandler.sendMessage(msg);
                    }
                }
                finally
                {
                    // The finally block clears the flag even if parsing throws, so any task still
                    // polling is released.
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        };
        Call call = okClient.newCall(request);
        call.enqueue(callback);
    }
    //endregion

    private class WaitForLoadingTask extends AsyncTask<Integer, String, Integer>
    {
        public int requestCode = 0;
        private Object requestData = null;

        private WaitForLoadingTask()
        {
        }

        @Override
        protected Integer doInBackground(Integer... integers)
        {
            try
            {
                // Polls the shared flag every 100 ms and returns only after a request callback
                // clears it.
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
            // Runs on the main thread after the wait. The loading dialog that onPreExecute showed
            // through showLoadingDialog is closed after onWaitFinished returns.
            dismissLoading();
        }

        @Override
        protected void onCancelled()
        {
            // A cancelled task skips onWaitFinished but still closes the loading dialog.
            dismissLoading();
            super.onCancelled();
        }

        @Override
        protected void onPreExecute()
        {
            // called before we execute the background task
            showLoadingDialog(getString(R.string.message_loading_task));
        }
    }

    public void requestWhenReady(int requestCode, Object data)
    {
        // If no request is in flight, onWaitFinished runs at once on the caller's thread.
        // Otherwise a WaitForLoadingTask calls it once the flag clears.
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

    protected boolean handleDataMessage(Message msg)
    {
        return handleResultMessage(msg);
    }

    /**
     * Only -1 and 0 are handled here; any other code, including -2, returns false. Both session
     * cases open the dialog with request code 6.
     */
    protected boolean handleResultMessage(Message msg)
    {
        String error;
        switch (msg.what)
        {
            case -1:
                error = (String)msg.obj;
                dismissLoading();
                showLoginExpiredDialog(error, 6);
                break;
            case 0:
                CloudResult result = (CloudResult)msg.obj;
                showLoading(result.getMessage(), 2800);
                // result.getCode() must not be null, because switching on a null String throws
                // NullPointerException.
                switch (result.getCode())
                {
                    case "BEN20000008":
                    case "BEN20000009":
                        dismissLoading();
                        showLoginExpiredDialog(result.getMessage(), 6);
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
     * getActivity() and startActivity are called at click time, so they use whatever activity this
     * fragment is attached to when OK is pressed.
     */
    private void showLoginExpiredDialog(String content, int requestCode)
    {
        ConfirmDialog dialog = ConfirmDialog.newInstanceWithOkText(
                requestCode,
                content,
                "",
                getString(R.string.message_return_login_error));

        dialog.setListener(new ViewConvertListener()
        {
            @Override
            public void convert(ViewHolder holder, final BaseDialogFragment dia)
            {
                holder.setOnClickListener(R.id.ok, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The dialog closes and all registered activities finish before
                        // LoginActivity starts, so the new login screen is not closed by that
                        // call. The user model is cleared last.
                        dia.dismiss();
                        ActivityUtils.finishAllActivities();

                        // Return to the login activity
                        CloudHttpClient.getInstance().resetClient();

                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);

                        CloudHttpClient.getInstance().setUserModel(null);
                    }
                });
            }
        });
        // Shown through getFragmentManager(), the manager this dialog fragment belongs to.
        dialog.setShowPosition(0)
                .reshow(getFragmentManager());
    }
}
