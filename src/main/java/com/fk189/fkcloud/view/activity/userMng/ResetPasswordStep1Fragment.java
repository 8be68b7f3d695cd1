/*
 * Runs the first step of a password reset: the user picks an account kind, enters a phone number
 * or email address, requests a verification code and then submits it. onClick validates the input
 * and hands a numbered task to runTaskOrDefer, and onTaskResult maps that number to a send-code or
 * confirm-code call. Each confirm call posts an OkHttp request and reports back by sending a
 * Message to handler. onMessageReceived then starts the code countdown, moves focus to a field the
 * server rejected, or opens ResetPasswordStep2Fragment, handing on the userType and updateType
 * chosen here.
 */
package com.fk189.fkcloud.view.activity.userMng;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.UserBridgeModel;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.response.CloudResult;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;

import com.google.gson.Gson;

import java.io.IOException;

import app.cloud.CloudHttpClient;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Implements View.OnClickListener so the next button and the get-code text share one onClick,
 * which tells them apart by view id.
 */
public class ResetPasswordStep1Fragment extends UserBaseActivity2 implements View.OnClickListener  {

    private View rootView;

    private TextView titleView;
    private ImageView backButton;

    private EditText accountInput;
    private EditText verificationInput;
    private TextView getCodeButton;
    private Button nextButton;

    private short userType = 0; // 0: person, 1: company, 2: company user
    /**
     * Set in onClick just before a confirm task is queued and read when step two starts, so the
     * initial 4 only stands until the first confirm.
     */
    private int updateType = 4; // 4: phone, 5: email

    /**
     * Created with the looper of the thread that constructs the fragment; the runnable it posts
     * updates getCodeButton on that thread.
     */
    private final Handler countdownHandler = new Handler();
    /**
     * Remaining countdown in milliseconds; the exact value 60000 also marks the idle state that
     * onClick checks before allowing a new code request, so any reset must restore exactly 60000.
     */
    private long countdownMillis = 60000; // 60s
    /**
     * Lowered when a code request is sent, and raised again when the countdown ends or is reset
     * and in processMessage.
     */
    private Boolean canRequestCode = true;
    /**
     * Each tick shows whole seconds left, then reposts itself 500 ms later and subtracts 500. For
     * example, 60000 shows 60(s) and becomes 59500, and 59500 shows 59(s) by integer division.
     * After 120 ticks the value reaches 0: that tick shows 0(s), replaces it with the get-code
     * label, and restores 60000 and the request flag.
     */
    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            getCodeButton.setText((countdownMillis / 1000) + "(s)");
            if (countdownMillis <= 0) {
                countdownMillis = 60000;
                getCodeButton.setText(getString(R.string.verification_get));
                canRequestCode = true;
                // Nothing is reposted on this branch, so the loop ends; removeCallbacks also drops
                // any extra queued copy from a repeated toggleCountdown(true).
                countdownHandler.removeCallbacks(countdownRunnable);
            } else {
                countdownHandler.postDelayed(countdownRunnable, 500); // 0.5s
                countdownMillis = countdownMillis - 500;
            }
        }
    };

    /**
     * Three check boxes act as one exclusive choice, and only the company-user choice shows the
     * credit code row.
     */
    private CheckBox personLoginCheck;
    private CheckBox companyLoginCheck;
    private CheckBox companyUserLoginCheck;
    private LinearLayout personLoginLayout;
    private LinearLayout companyLoginLayout;
    private LinearLayout companyUserLoginLayout;
    private LinearLayout creditCodeLayout;
    private EditText creditCodeInput;

    /**
     * Passes an empty argument bundle because this step takes no input.
     */
    public static ResetPasswordStep1Fragment newInstance() {
        Bundle args = new Bundle();
        ResetPasswordStep1Fragment fragment = new ResetPasswordStep1Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findViews must run before initViews and setClickListeners, since both use the fields it
        // fills.
        rootView = inflater.inflate(R.layout.fragment_reset_passowrd_step1, container, false);
        // Control && Event.
        findViews();
        initViews();
        setClickListeners();
        return rootView;
    }

    /**
     * Repeats the reset done in onStop; running it twice only sets the same values again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        toggleCountdown(false);
    }

    /**
     * Stopping here resets the countdown to 60000 and restores the get-code label, so a user
     * returning to the screen can request a code at once.
     */
    @Override
    public void onStop() {
        super.onStop();
        toggleCountdown(false);
    }

    private void findViews() {

        titleView = rootView.findViewById(R.id.title);
        backButton = rootView.findViewById(R.id.iv_back);

        accountInput = rootView.findViewById(R.id.et_user);
        verificationInput = rootView.findViewById(R.id.et_verification);
        getCodeButton = rootView.findViewById(R.id.tv_verification_get);
        nextButton = rootView.findViewById(R.id.btn_next);

        personLoginCheck = rootView.findViewById(R.id.person_login_selected);
        companyLoginCheck = rootView.findViewById(R.id.company_login_selected);
        companyUserLoginCheck = rootView.findViewById(R.id.company_user_login_selected);

        personLoginLayout = rootView.findViewById(R.id.person_login_selected_layout);
        companyLoginLayout = rootView.findViewById(R.id.company_login_selected_layout);
        companyUserLoginLayout = rootView.findViewById(R.id.company_user_login_selected_layout);

        creditCodeLayout = rootView.findViewById(R.id.et_company_credit_code_layout);
        creditCodeInput = rootView.findViewById(R.id.et_company_credit_code);
    }

    /**
     * Starts on the person choice with the credit code hidden, matching the initial userType of 0.
     */
    private void initViews() {
        titleView.setText(getString(R.string.reset_password));
        personLoginCheck.setChecked(true);
        companyLoginCheck.setChecked(false);
        companyUserLoginCheck.setChecked(false);
        creditCodeLayout.setVisibility(View.GONE);
        // With more than one back-stack entry, a fragment of the flow sits below, so this pops;
        // otherwise this is the only screen and the host activity is finished through
        // ActivityUtils.
        backButton.setOnClickListener(v -> {
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
                pop();
            } else {
                ActivityUtils.finishActivityRightOut(getActivity());
            }
        });
    }

    private void setClickListeners() {
        nextButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);

        // Each row's layout and its check box get the same handler, so a tap on either selects the
        // row. Each handler unchecks the other two, since CheckBox has no mutual exclusion of its
        // own.
        personLoginLayout.setOnClickListener(v -> {
            personLoginCheck.setChecked(true);
            companyLoginCheck.setChecked(false);
            companyUserLoginCheck.setChecked(false);
            creditCodeLayout.setVisibility(View.GONE);
            userType = 0;
        });
        companyLoginLayout.setOnClickListener(v -> {
            personLoginCheck.setChecked(false);
            companyLoginCheck.setChecked(true);
            companyUserLoginCheck.setChecked(false);
            creditCodeLayout.setVisibility(View.GONE);
            userType = 1;
        });
        companyUserLoginLayout.setOnClickListener(v -> {
            personLoginCheck.setChecked(false);
            companyLoginCheck.setChecked(false);
            companyUserLoginCheck.setChecked(true);
            creditCodeLayout.setVisibility(View.VISIBLE);
            userType = 2;
        });

        // Forcing the box back to checked after its own click undoes the toggle, so a choice
        // cannot be cleared by tapping it again.
        personLoginCheck.setOnClickListener(v -> {
            personLoginCheck.setChecked(true);
            companyLoginCheck.setChecked(false);
            companyUserLoginCheck.setChecked(false);
            creditCodeLayout.setVisibility(View.GONE);
            userType = 0;
        });
        companyLoginCheck.setOnClickListener(v -> {
            personLoginCheck.setChecked(false);
            companyLoginCheck.setChecked(true);
            companyUserLoginCheck.setChecked(false);
            creditCodeLayout.setVisibility(View.GONE);
            userType = 1;
        });
        companyUserLoginCheck.setOnClickListener(v -> {
            personLoginCheck.setChecked(false);
            companyLoginCheck.setChecked(false);
            companyUserLoginCheck.setChecked(true);
            creditCodeLayout.setVisibility(View.VISIBLE);
            userType = 2;
        });
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btn_next) {
            String account = accountInput.getText().toString();
            // An empty account stops here; validateNotBlank is given the field so the message
            // points at it.
            if (!validateNotBlank(this.accountInput, account, getString(R.string.login_error_00009))) {
                return;
            }
            String verificationCode = verificationInput.getText().toString();

            // Person and company share one path that sends no credit code. The else branch is the
            // company user, who must also fill the credit code.
            if (personLoginCheck.isChecked() || companyLoginCheck.isChecked()) {
                // 个人/企业用户 => 验证验证码
                if (true == StringUtils.isAllDigits(account)) {
                    // 手机
                    if (false == validatePhoneLength(accountInput, account)) {
                        return;
                    }
                    if (!validateNotBlank(verificationInput, verificationCode, getString(R.string.verification_hint))) {
                        return;
                    }
                    // 个人修改手机密码
                    updateType = 4;
                    // Task 0 confirms a phone code with an empty organization number; every task
                    // id used here matches a case in onTaskResult.
                    runTaskOrDefer(0, null);
                } else if (true == StringUtils.hasAtSign(account)) {
                    // 邮件地址
                    if (false == validateEmailFormat(this.accountInput, account)) {
                        return;
                    }
                    if (!validateNotBlank(verificationInput, verificationCode, getString(R.string.verification_hint))) {
                        return;
                    }
                    // 个人修改邮件密码
                    updateType = 5;
                    // Task 3 confirms an email code with an empty organization number. An account
                    // that is neither all digits nor contains an @ reaches neither branch, so the
                    // tap does nothing.
                    runTaskOrDefer(3, null);
                }
            } else {
                // 子账号
                String creditCode = creditCodeInput.getText().toString();

                // The credit code is checked last, only after the account and verification code
                // pass.
                if (true == StringUtils.isAllDigits(account)) {
                    // 手机
                    if (false == validatePhoneLength(accountInput, account)) {
                        return;
                    }
                    if (!validateNotBlank(verificationInput, verificationCode, getString(R.string.verification_hint))) {
                        return;
                    }
                    if (!validateNotBlank(creditCodeInput, creditCode, getString(R.string.enterprise_code_hint))) {
                        return;
                    }
                    // 子账号修改手机密码
                    updateType = 4;
                    // Task 2 is the phone confirm that also sends the credit code as
                    // organizationNo.
                    runTaskOrDefer(2, null);
                } else if (true == StringUtils.hasAtSign(account)) {
                    // 邮件地址
                    if (false == validateEmailFormat(this.accountInput, account)) {
                        return;
                    }
                    if (!validateNotBlank(verificationInput, verificationCode, getString(R.string.verification_hint))) {
                        return;
                    }
                    if (!validateNotBlank(creditCodeInput, creditCode, getString(R.string.enterprise_code_hint))) {
                        return;
                    }
                    // 子账号修改邮件密码
                    updateType = 5;
                    // Task 1 is the email confirm that also sends the credit code.
                    runTaskOrDefer(1, null);
                }
            }

        } else if (vId == R.id.tv_verification_get) {
            // Both guards must pass: the flag blocks a tap while a request is pending, and any
            // countdown value other than 60000 means a countdown is still running.
            if (false == this.canRequestCode) {
                return;
            }
            if (this.countdownMillis != 60000) {
                return;
            }
            String account = accountInput.getText().toString();
            if (!validateNotBlank(this.accountInput, account, getString(R.string.login_error_00009))) {
                return;
            }
            // An all-digit account is treated as a phone number and one with an @ as an email
            // address; any other text is rejected with an alert and no request is made.
            if (true == StringUtils.isAllDigits(account)) {
                // 手机
                if (true == validatePhoneLength(accountInput, account)) {
                    // The flag is lowered before the task runs, so repeated taps are ignored until
                    // processMessage or the countdown raises it again.
                    canRequestCode = false;
                    runTaskOrDefer(4, null);
                }
            } else if (true == StringUtils.hasAtSign(account)) {
                // 邮件
                if (true == validateEmailFormat(this.accountInput, account)) {
                    canRequestCode = false;
                    runTaskOrDefer(5, null);
                }
            } else {
                showAlert(getString(R.string.login_error_00002));
            }
        }
    }

    /**
     * The base handler runs first, but its result is used only in the default case, where an
     * unhandled what shows a generic error for 1500 ms.
     */
    @Override
    protected boolean onMessageReceived(Message msg) {
        boolean handled = super.onMessageReceived(msg);
        switch (msg.what) {
            case 0:
            {
                // What 0 carries a CloudResult. The listed codes put focus on the account,
                // verification or credit code field, and every code, listed or not, is reported as
                // handled.
                CloudResult result = (CloudResult)msg.obj;
                final String resultCode = result.getCode();
                switch (resultCode) {
                    case "BEN20000003":
                    {
                        focusEditText(this.accountInput);
                        return true;
                    }
                    case "BEN20000004":
                    {
                        focusEditText(this.accountInput);
                        return true;
                    }
                    case "BEN20000005":
                    {
                        focusEditText(this.verificationInput);
                        return true;
                    }
                    case "BEN20000006":
                    {
                        focusEditText(this.verificationInput);
                        return true;
                    }
                    case "BEN20000007":
                    {
                        focusEditText(this.creditCodeInput);
                        return true;
                    }
                    default:
                    {
                        return true;
                    }
                }
            }
            // What 1 starts the countdown and moves focus to the code field, then clears the
            // loading view.
            case 1:
            {
                // 转入验证码倒计时
                this.toggleCountdown(true);
                // 焦点至验证码
                focusEditText(this.verificationInput);
                dismissLoading();
                return true;
            }
            // What 22 is posted by both confirm callbacks. The account and credit code are read
            // again from their fields and passed to step two with the updateType and userType set
            // in onClick; the credit code text is passed even when its row is hidden.
            case 22:
            {
                // 确认成功
                dismissLoading();
                // 跳转到第二步
                String account = this.accountInput.getText().toString();
                String organiationNo = this.creditCodeInput.getText().toString();
                start(ResetPasswordStep2Fragment.newInstance(this.updateType, this.userType, account, organiationNo));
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

    /**
     * Any message routed here re-enables code requests before the base class handles it. While a
     * countdown runs, the countdownMillis check in onClick still blocks a new request.
     */
    @Override
    protected boolean processMessage(Message msg) {
        this.canRequestCode = true;
        return super.processMessage(msg);
    }

    /**
     * Input is read from the fields when the task runs, not at the moment onClick validated it.
     */
    @Override
    protected void onTaskResult(int taskId, Object resultModel) {

        switch (taskId)
        {
            case 0:
            {
                confirmPhoneCode(accountInput.getText().toString(), verificationInput.getText().toString(), "");
                return;
            }
            case 1:
            {
                confirmEmailCode(accountInput.getText().toString(), verificationInput.getText().toString(), creditCodeInput.getText().toString());
                return;
            }
            case 2:
            {
                confirmPhoneCode(accountInput.getText().toString(), verificationInput.getText().toString(), creditCodeInput.getText().toString());
                return;
            }
            case 3:
            {
                confirmEmailCode(accountInput.getText().toString(), verificationInput.getText().toString(), "");
                return;
            }
            case 4:
            {
                sendPhoneCode(accountInput.getText().toString(), "5");
                return;
            }
            case 5:
            {
                sendEmailCode(accountInput.getText().toString());
                return;
            }
            default:
            {
                return;
            }
        }
    }

    /**
     * Uses the same pop-or-finish rule as the back button, and returns true so the press counts as
     * consumed.
     */
    @Override
    public boolean onBackPressed() {
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            ActivityUtils.finishActivityRightOut(getActivity());
        }
        return true;
    }

    /**
     * Passing true only posts the first tick 500 ms ahead. Passing false restores the idle state
     * that onClick's guards check: 60000 ms, the get-code label and a raised request flag.
     */
    private void toggleCountdown(boolean active) {
        if (active) {
            countdownHandler.postDelayed(countdownRunnable, 500); // 0.5s
        } else {
            countdownMillis = 60000;
            getCodeButton.setText(getString(R.string.verification_get));
            canRequestCode = true;
            countdownHandler.removeCallbacks(countdownRunnable);
        }
    }

    /**
     * Sends phone, code, organization number and userType as URL-encoded headers along with the
     * language, with a default CloudRequest as the JSON body. setOnline is raised before the call
     * and lowered on each callback path.
     */
    private void confirmPhoneCode(String phone, String phoneCode, String organizationNo) {
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));
        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());
        // json
        CloudRequest requestModel = new CloudRequest();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Gson gson = new Gson();
        String jsonStr = gson.toJson(requestModel);
        RequestBody requestBody = RequestBody.create(JSON, jsonStr);

        String urlConfirmPhone = CloudHttpClient.getInstance().getBaseUrl() +  "/client/confirmPhoneByPwd";

        Request request = new Request.Builder()
                .url(urlConfirmPhone)
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("phone", StringUtils.encodeForUrl(phone))
                .addHeader("phoneCode", StringUtils.encodeForUrl(phoneCode))
                .addHeader("organizationNo", StringUtils.encodeForUrl(organizationNo))
                .addHeader("userType", StringUtils.encodeForUrl("" + this.userType))
                .post(requestBody)
                .build();
        // enqueue runs these callbacks on an OkHttp worker thread, so results reach the UI only
        // through handler.sendMessage.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            Message msg;
            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // When checkResponse returns false, this callback posts nothing itself; only a
                // passing response sends what 22.
                if (checkResponse(call, response)) {
                    msg = new Message();
                    msg.what = 22;
                    handler.sendMessage(msg);
                    response.close();
                }
                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }

    /**
     * Builds the same request shape as confirmPhoneCode, but for the email confirm endpoint with
     * email and emailCode headers.
     */
    private void confirmEmailCode(String email, String emailCode, String organizationNo) {
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));
        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());
        // json
        CloudRequest requestModel = new CloudRequest();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Gson gson = new Gson();
        String jsonStr = gson.toJson(requestModel);
        RequestBody requestBody = RequestBody.create(JSON, jsonStr);

        String urlConfirmEmail = CloudHttpClient.getInstance().getBaseUrl() +  "/client/confirmEmailByPwd";

        Request request = new Request.Builder()
                .url(urlConfirmEmail)
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("email", StringUtils.encodeForUrl(email))
                .addHeader("emailCode", StringUtils.encodeForUrl(emailCode))
                .addHeader("organizationNo", StringUtils.encodeForUrl(organizationNo))
                .addHeader("userType", StringUtils.encodeForUrl("" + this.userType))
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
                // The finally block lowers the online flag even if reading or parsing the body
                // throws.
                try {
                    if (checkResponse(call, response)) {
                        String jsonResponse = response.body().string();
                        Gson gson = new Gson();
                        // The parsed UserBridgeModel is attached as msg.obj on the what 22
                        // message.
                        UserBridgeModel userBridge = gson.fromJson(jsonResponse, UserBridgeModel.class);

                        msg = new Message();
                        msg.what = 22;
                        msg.obj = userBridge;
                        handler.sendMessage(msg);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }
}
