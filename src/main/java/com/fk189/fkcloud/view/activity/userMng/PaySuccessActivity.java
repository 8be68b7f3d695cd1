/*
 * After a payment, this screen reports the order to the cloud server and gives the user a way back
 * to the recharge screen. onCreate binds the views and listeners, then reads the intent: type 0
 * carries an Alipay out-trade number, and any other type carries a WeChat prepay id. The index
 * passed to requestWhenReady is the one onWaitFinished switches on, and it picks which order
 * endpoint is posted to. The OkHttp callback runs off the main thread, so it sends its boolean
 * result through dataHandler with code 94 or 95, and handleDataMessage answers by dismissing the
 * loading message. CloudHttpClient's online flag is set true before each request and set false
 * once the request fails or its response has been handled.
 */
package com.fk189.fkcloud.view.activity.userMng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.LanguageManager;
import com.google.gson.Gson;

import java.io.IOException;

import app.cloud.CloudHttpClient;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PaySuccessActivity extends UserBaseActivity implements View.OnClickListener {

    /**
     * Selects the payment path: 0 means Alipay, using outTradeNo, and any other value means
     * WeChat, using prepayId.
     */
    private int type = 0;
    private String outTradeNo;
    private String prepayId;

    private ImageView ivBack;
    private TextView titleView;
    private Button payButton;

    private final int retryLimit = 6;
    private final boolean finished = false;

    private void bindViews(){
        ivBack = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.title);
        payButton = findViewById(R.id.button_pay_success);
    }

    private void readIntentExtras(){
        Intent intent = getIntent();
        int waitType;
        // The cast unboxes the extra, so the intent must carry "type" as an Integer. If the extra
        // is missing, unboxing null throws NullPointerException.
        type = (Integer) intent.getSerializableExtra("type");
        if(type == 0){
            outTradeNo = (String)intent.getSerializableExtra("out_trade_no");
            waitType = 0;
        }
        else{
            prepayId = (String)intent.getSerializableExtra("prepayID");
            waitType = 1;
        }
        // waitType mirrors the branch taken above (0 for Alipay, 1 for WeChat), matching the cases
        // in onWaitFinished. No wait info is passed.
        requestWhenReady(waitType, null);
    }

    private void bindListeners(){
        ivBack.setOnClickListener(this);
        payButton.setOnClickListener(this);
    }

    /**
     * Wraps the order id in a CloudRequest along with the user info filled in by applyUserInfo. It
     * posts this as JSON to the base URL plus the path, with the current language in the "lang"
     * header. The same path is also stored as the CloudInfo connect URL.
     */
    protected void updateAliPayOrder(String orderId) {
        CloudHttpClient.getInstance().setOnline(true);
        showLoadingMessage(getString(R.string.message_loading_loading));

        OkHttpClient httpClient = CloudHttpClient.getInstance().getHttpClient(this);
        CloudRequest<String> request = new CloudRequest<>();

        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/updateAliPayOrder");

        request.setData(orderId);
        request.setCloudInfo(cloudInfo);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(JSON, gson.toJson(request));

        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/updateAliPayOrder")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(body)
                .build();

        Call call = httpClient.newCall(httpRequest);
        // enqueue returns at once, and the callbacks run on an OkHttp worker thread. That is why
        // the result goes to dataHandler instead of touching views here.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    Message msg;
                    if (checkResponse(call, response)) {
                        Gson gRequest = new Gson();
                        // The body is expected to be a bare JSON boolean, such as "true". It is
                        // parsed only when checkResponse accepts the response.
                        boolean bRet = gRequest.fromJson(response.body().string(), boolean.class);
                        msg = new Message();
                        msg.what = 94;
                        msg.obj = bRet;
                        dataHandler.sendMessage(msg);
                    }
                } finally {
                    // Runs in finally, so the online flag is cleared even if reading or parsing
                    // the body throws.
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    /**
     * Works the same way as updateAliPayOrder, but posts to /client/updateWXOrder and reports with
     * message code 95.
     */
    protected void updateWxOrder(String orderId) {
        CloudHttpClient.getInstance().setOnline(true);
        showLoadingMessage(getString(R.string.message_loading_loading));

        OkHttpClient httpClient = CloudHttpClient.getInstance().getHttpClient(this);
        CloudRequest<String> request = new CloudRequest<>();

        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/updateWXOrder");

        request.setData(orderId);
        request.setCloudInfo(cloudInfo);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(JSON, gson.toJson(request));

        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/updateWXOrder")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(body)
                .build();

        Call call = httpClient.newCall(httpRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    Message msg;
                    if (checkResponse(call, response)) {
                        Gson gRequest = new Gson();
                        boolean bRet = gRequest.fromJson(response.body().string(), boolean.class);
                        msg = new Message();
                        msg.what = 95;
                        msg.obj = bRet;
                        dataHandler.sendMessage(msg);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    @Override
    protected boolean handleDataMessage(Message msg) {
        // The base class sees every message first. Its result decides only whether an unknown code
        // shows the generic error.
        boolean result = super.handleDataMessage(msg);
        switch(msg.what) {
            // 94: Alipay order updated, 95: WeChat order updated
            case 94:
            case 95:
                // The boolean in msg.obj is not read: both success and failure simply dismiss the
                // loading message.
                dismissLoading();
                break;
            default:
                // This branch covers codes other than 94 and 95 that the base class did not
                // handle. They show the generic error text with 1500 passed to updateLoading. The
                // method returns true in every case.
                if (!result) {
                    String text = getString(R.string.common_handle_error_messages);
                    updateLoading(text, 1500);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onWaitFinished(int index, Object waitInfo) {
        // The indices match the waitType chosen in readIntentExtras. Any other index is ignored.
        switch(index){
            case 0:
                updateAliPayOrder(outTradeNo);
                break;
            case 1:
                updateWxOrder(prepayId);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The back arrow and the success button do the same thing: return to the recharge
            // screen and close this activity.
            case R.id.iv_back:
            case R.id.button_pay_success:
                editFragment(RechargeFragment.class, true);
                break;
        }
    }

    /**
     * Goes back to the screen of fragmentClass in the activity below: the fragments started above
     * it are popped, and with finish set this activity closes.
     */
    private void editFragment(Class<?> fragmentClass, boolean finish) {
        // Looks through every activity in ActivityUtils.activities except this one. The tag lookup
        // finds a fragment only if it was added with the class name as its tag. The flag 0 keeps
        // the named entry on the stack and pops only the entries above it.
        for (Activity activity : ActivityUtils.activities) {
            if (activity != this && activity instanceof FragmentActivity) {
                FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                if (fm.findFragmentByTag(fragmentClass.getName()) != null) {
                    fm.popBackStack(fragmentClass.getName(), 0);
                }
            }
        }
        if (finish) {
            ActivityUtils.finishActivityRightOut(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are bound before readIntentExtras, because that step can start a request that
        // shows the loading message.
        setContentView(R.layout.activity_user_paysuccess);
        bindViews();
        bindListeners();
        readIntentExtras();
    }
}
