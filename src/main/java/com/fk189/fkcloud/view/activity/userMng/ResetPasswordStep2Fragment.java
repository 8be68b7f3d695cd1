/*
 * Runs the second step of a password reset: it takes the new password twice, checks it, and posts
 * it to the phone or email update endpoint chosen by the updateType that step one supplies.
 * newInstance packs updateType, userType, account and organization number into the argument
 * bundle, and onCreateView unpacks them into fields that the request headers use. onClick
 * validates and queues task 0 or 1, and onTaskResult issues the matching request.
 * onMessageReceived shows either the server result or the success dialog.
 */
package com.fk189.fkcloud.view.activity.userMng;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.response.CloudResult;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.StringUtils;

import com.google.gson.Gson;

import java.io.IOException;

import app.cloud.CloudHttpClient;
import com.fk189.fkcloud.utility.LanguageManager;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ResetPasswordStep2Fragment extends UserBaseActivity2 implements View.OnClickListener {

    private View rootView;

    private TextView titleView;
    private ImageView backButton;

    private EditText passwordInput;
    private EditText passwordConfirmInput;
    private Button confirmButton;

    /**
     * Filled from the arguments in onCreateView; these stay 0 or null when there is no bundle.
     */
    private short userType;
    private int updateType;
    private String account;
    private String organizationNo;

    /**
     * The account is stored under the key xxx, and onCreateView reads it back with the same key.
     */
    public static ResetPasswordStep2Fragment newInstance(int updateType, short userType, String account, String organizationNo) {
        Bundle args = new Bundle();
        args.putInt("updateType", updateType);
        args.putShort("userType", userType);
        args.putString("xxx", account);
        args.putString("organizationNo", organizationNo);
        ResetPasswordStep2Fragment fragment = new ResetPasswordStep2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_reset_passowrd_step2, container, false);
        // Control && Event.
        findViews();
        initViews();
        setClickListeners();

        // Arguments are read after the views are set up. With no bundle, the fields keep their
        // defaults, and updateType 0 matches neither task branch in onClick.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return rootView;
        }
        updateType = bundle.getInt("updateType");
        userType = bundle.getShort("userType");
        account = bundle.getString("xxx");
        organizationNo = bundle.getString("organizationNo");

        return rootView;
    }

    private void findViews() {
        titleView = rootView.findViewById(R.id.title);
        backButton = rootView.findViewById(R.id.iv_back);

        passwordInput = rootView.findViewById(R.id.et_password);
        passwordConfirmInput = rootView.findViewById(R.id.et_password_second);
        confirmButton = rootView.findViewById(R.id.btn_ok);
    }

    private void initViews() {
        titleView.setText(getString(R.string.reset_password));
        // Pops when another fragment of the flow is below; otherwise finishes the host activity.
        backButton.setOnClickListener(v -> {
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
                pop();
            } else {
                ActivityUtils.finishActivityRightOut(getActivity());
            }
        });
    }

    private void setClickListeners() {
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btn_ok) {
            String password = passwordInput.getText().toString();
            // Checks run in order and stop at the first failure: blank password, the base class's
            // validatePassword, blank confirmation, then mismatch.
            if (!validateNotBlank(passwordInput, password, getString(R.string.password_hint))) {
                return;
            }

            if (!validatePassword(passwordInput, password)) {
                return;
            }

            String confirmPassword = passwordConfirmInput.getText().toString();
            if (!validateNotBlank(passwordConfirmInput, confirmPassword, getString(R.string.password_hint_second))) {
                return;
            }

            if (!password.equals(confirmPassword)) {
                // The field is made focusable, including in touch mode, so that requestFocus takes
                // effect before the mismatch alert shows.
                passwordConfirmInput.setFocusable(true);
                passwordConfirmInput.setFocusableInTouchMode(true);
                passwordConfirmInput.requestFocus();
                passwordConfirmInput.requestFocusFromTouch();
                showAlert(this.getString(R.string.password_second_not_same));
                return;
            }
            // updateType 4 queues task 0 (phone) and 5 queues task 1 (email); any other value
            // queues nothing.
            if (this.updateType == 4) {
                runTaskOrDefer(0, null);
            } else if (this.updateType == 5) {
                runTaskOrDefer(1, null);
            }

        } else if (vId == R.id.iv_back) {
            pop();
        }
    }

    @Override
    protected boolean onMessageReceived(Message msg) {
        // As in step one, the base result is used only by the default case.
        boolean handled = super.onMessageReceived(msg);
        switch (msg.what) {
            case 0:
            {
                // The server message is shown for 2800 ms before the code is checked. BEN10000042
                // leaves this screen and opens the return-to-login dialog with that message,
                // BEN10000039 puts focus back on the password field, and any other code is only
                // shown.
                CloudResult result = (CloudResult)msg.obj;
                final String resultCode = result.getCode();
                setLoadingMessage(result.getMessage(), 2800);
                switch (resultCode) {
                    case "BEN10000042":
                    {
                        dismissLoading();
                        pop();
                        super.showReturnLoginDialog(result.getMessage(), 6);
                        return true;
                    }
                    case "BEN10000039":
                    {
                        focusEditText(this.passwordInput);
                        return true;
                    }
                    default:
                    {
                        return true;
                    }
                }
            }
            // What 7 is posted by both update callbacks when checkResponse passes.
            case 7:
            {
                dismissLoading();
                showReturnLoginDialog(this.getString(R.string.modify_pwd_success), 6);
                return true;
            }
            default:
            {
                if (!handled) {
                    setLoadingTitle(getString(R.string.common_handle_error_messages), 1500);
                }
                return true;
            }
        }
    }

    @Override
    protected void onTaskResult(int taskId, Object resultModel) {
        switch (taskId) {
            case 0: {
                // The password is read again from the field when the task runs.
                updatePhonePassword(passwordInput.getText().toString());
                return;
            }
            case 1: {
                updateEmailPassword(passwordInput.getText().toString());
                return;
            }
            default: {
                return;
            }
        }
    }

    /**
     * Always pops, unlike the back button, which finishes the activity when this is the only
     * back-stack entry.
     */
    @Override
    public boolean onBackPressed() {
        pop();
        return true;
    }

    /**
     * Sends account, password, organization number and userType as URL-encoded headers, with a
     * default CloudRequest as the JSON body. The online flag is set before the call and cleared on
     * every callback path.
     */
    private void updatePhonePassword(String pwd) {
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));
        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());
        // json
        CloudRequest requestModel = new CloudRequest();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Gson gson = new Gson();
        String jsonStr = gson.toJson(requestModel);
        RequestBody requestBody = RequestBody.create(JSON, jsonStr);

        String urlPhone = CloudHttpClient.getInstance().getBaseUrl() +  "/client/updatePwdByPhone";

        Request request = new Request.Builder()
                .url(urlPhone)
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("phone", StringUtils.encodeForUrl(this.account))
                .addHeader("pwd" , StringUtils.encodeForUrl(pwd))
                .addHeader("organizationNo" , StringUtils.encodeForUrl(this.organizationNo))
                .addHeader("userType" , StringUtils.encodeForUrl((userType + "")))
                .post(requestBody)
                .build();
        // These callbacks run on an OkHttp thread; handler.sendMessage carries the result back.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            Message msg;
            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (checkResponse(call, response)) {
                    msg = new Message();
                    msg.what = 7;
                    handler.sendMessage(msg);
                    response.close();
                }
                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }

    /**
     * Same as updatePhonePassword except for the endpoint and the email header name.
     */
    private void updateEmailPassword(String pwd) {
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));
        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());
        // json
        CloudRequest requestModel = new CloudRequest();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Gson gson = new Gson();
        String jsonStr = gson.toJson(requestModel);
        RequestBody requestBody = RequestBody.create(JSON, jsonStr);

        String urlEmail = CloudHttpClient.getInstance().getBaseUrl() +  "/client/updatePwdByEmail";

        Request request = new Request.Builder()
                .url(urlEmail)
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("email", StringUtils.encodeForUrl(this.account))
                .addHeader("pwd" , StringUtils.encodeForUrl(pwd))
                .addHeader("organizationNo" , StringUtils.encodeForUrl(this.organizationNo))
                .addHeader("userType" , StringUtils.encodeForUrl((userType + "")))
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            Message msg;
            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (checkResponse(call, response)) {
                    msg = new Message();
                    msg.what = 7;
                    handler.sendMessage(msg);
                    response.close();
                }
                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }
}
