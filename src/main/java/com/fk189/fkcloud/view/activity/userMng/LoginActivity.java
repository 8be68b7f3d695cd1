/*
 * Runs the sign-in screen. The user picks account login (name or email plus password) or quick
 * login (phone plus verification code), and one of three user types; onClick checks the input and
 * picks an API path. An agreement dialog must then be accepted, and one second later the stage is
 * handed to requestWhenReady, whose stages onWaitFinished turns into an OkHttp request. The OkHttp
 * callbacks pass results on as Messages, and handleDataMessage handles them. It focuses the field
 * tied to a known error code, or on success stores the user model and login data. For server user
 * types other than 0, DownloadLoginIconTask saves a login icon before MainActivity opens. A
 * 60-second countdown on the get-code label blocks repeated code requests.
 */
package com.fk189.fkcloud.view.activity.userMng;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.cloud.CloudHttpClient;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.constant.CloudConst;
import com.fk189.fkcloud.model.UserBridgeModel;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.response.CloudResult;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.AppFileUtils;
import com.fk189.fkcloud.utility.ImageUtils2;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.MainActivity;
import com.fk189.fkcloud.view.dialog.CommonProgressDialog;
import com.fk189.fkcloud.view.user.dialog.AgreementDialog;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Registered as the click listener for the tabs, get-code label, login button and links, so
 * onClick dispatches on the view id; the user-type rows and boxes get their own anonymous
 * listeners instead.
 */
public class LoginActivity extends UserBaseActivity implements OnClickListener {

    // region views
    private ImageView iconView;
    /**
     * The two tabs only change colour; the two panels are shown one at a time, and the visible one
     * decides which inputs a login tap reads.
     */
    private LinearLayout accountTab, quickTab, accountPanel, quickPanel;
    private EditText nameInput, passwordInput, creditCodeInput, phoneInput, verificationInput;
    private LinearLayout creditCodeLayout;
    private CheckBox personCheck, companyCheck, companyUserCheck;
    private LinearLayout personLayout, companyLayout, companyUserLayout;
    private TextView verificationView;
    private Button loginButton;
    private TextView forgetPasswordView, registerView, ruleView, privacyView;
    // endregion

    private boolean isActive = true;
    /**
     * Set by the tab taps. It is read twice: in onClick to pick which inputs to validate, and
     * again inside the delayed agreement runnable to choose the stage, so a tab switch during that
     * second changes the stage.
     */
    boolean quickLogin = false; // 是否为快速登录

    /**
     * Sent as the userType header of both login requests; changed by the six selection listeners
     * and by restoreSavedLogin.
     */
    private short userType = 0; // 0 个人 1 企业 2 企业用户

    // 本地保存的社会信用代码
    private String savedCreditCode = "";

    /**
     * Hold the parameters of the last accepted login between the agreement dialog and
     * onWaitFinished. In quick mode account holds the phone number and password holds the code,
     * and the success handler saves these same two values.
     */
    String account = "";
    String password = "";
    String organizationNo = "";
    String apiPath = "";

    /**
     * Stay empty until a successful login sets them to a folder and PNG file under the app's files
     * directory.
     */
    private String iconDir = "";
    private String iconFile = "";

    /**
     * Deletes whatever path iconFile names, so it only targets the icon once the success handler
     * has built that path.
     */
    private void clearLoginIcon() {
        AppFileUtils.deleteRecursively(new File(iconFile));
    }

    // region 初始化控件与默认状态
    private void bindViews() {
        // Every lookup runs against activity_login; the tab label and underline views are found
        // later inside their tab layouts, not cached here.
        iconView = findViewById(R.id.login_icon);

        accountTab = findViewById(R.id.login_account);
        quickTab = findViewById(R.id.login_quick);

        accountPanel = findViewById(R.id.view_login_account);
        quickPanel = findViewById(R.id.view_login_quick);

        nameInput = findViewById(R.id.et_name);
        passwordInput = findViewById(R.id.et_password);
        creditCodeLayout = findViewById(R.id.et_company_credit_code_layout);
        creditCodeInput = findViewById(R.id.et_company_credit_code);
        personCheck = findViewById(R.id.person_login_selected);
        companyCheck = findViewById(R.id.company_login_selected);
        companyUserCheck = findViewById(R.id.company_user_login_selected);
        personLayout = findViewById(R.id.person_login_selected_layout);
        companyLayout = findViewById(R.id.company_login_selected_layout);
        companyUserLayout = findViewById(R.id.company_user_login_selected_layout);
        phoneInput = findViewById(R.id.et_phone);
        verificationView = findViewById(R.id.verification_get);
        verificationInput = findViewById(R.id.et_verification_phone_quick);
        loginButton = findViewById(R.id.login);
        forgetPasswordView = findViewById(R.id.forget_password);
        registerView = findViewById(R.id.register_new);
        ruleView = findViewById(R.id.rule);
        privacyView = findViewById(R.id.privacy);
    }

    private void initDefaultState() {
        // The launcher mipmap is passed alongside the view; what is shown depends on ImageUtils2.
        ImageUtils2.setLoginIcon(this, iconView, R.mipmap.ic_launcher);

        // Starts on the account tab with the person type. The checkboxes and credit-code row set
        // here are then overwritten by restoreSavedLogin below.
        quickLogin = false;
        resetTabColors();
        highlightTab(0); // 默认账号登录
        accountPanel.setVisibility(View.VISIBLE);
        quickPanel.setVisibility(View.GONE);

        personCheck.setChecked(true);
        companyCheck.setChecked(false);
        companyUserCheck.setChecked(false);

        creditCodeLayout.setVisibility(View.GONE);
        userType = 0;

        // Runs last so that stored name, password, type and credit code replace the defaults
        // above.
        restoreSavedLogin();
    }
    // endregion

    // region 登录相关逻辑

    AgreementDialog loginDialog;

    /**
     * 显示协议对话框，同意后延迟执行登录请求
     */
    private void showAgreementDialog(final String account, final String password, final String organization, final String path) {
        // A new dialog is built on every login tap and replaces the field, so the callback always
        // closes the dialog it belongs to.
        loginDialog = new AgreementDialog(LoginActivity.this);
        loginDialog.setCallback(new AgreementDialog.Callback() {
            @Override
            public void onResult(int choice) {
                // Choice 0 accepts and schedules the login; choice 1 only shows the disagreement
                // view; any other value does nothing.
                switch (choice) {
                    case 0:
                        loginDialog.closeDialog();
                        // 延迟1秒执行
                        new Handler().postDelayed(new Runnable() {
                            // The arguments are copied into fields only when the runnable fires,
                            // because onWaitFinished reads the fields, not these arguments.
                            public void run() {
                                LoginActivity.this.account = account;
                                LoginActivity.this.password = password;
                                LoginActivity.this.organizationNo = organization;
                                LoginActivity.this.apiPath = path;

                                int stage;
                                if (!quickLogin) {
                                    stage = STAGE_LOGIN;
                                } else {
                                    stage = STAGE_PHONE;
                                }

                                // onWaitFinished switches on the same STAGE_ constants passed
                                // here, and in turn calls loginByAccount or loginByPhoneCode.
                                requestWhenReady(stage, null);

                            }
                        }, 1000);
                        break;
                    case 1:
                        loginDialog.showDisagreement();
                        break;
                }
            }
        });
        loginDialog.show();
    }

    private void loginByAccount(final String account, final String password, final String organization, final String path) {
        // The online flag is raised before the call and lowered again in onFailure and in the
        // finally of onResponse, so every outcome resets it.
        CloudHttpClient.getInstance().setOnline(true);
        showLoadingMessage(getString(R.string.message_loading_login));

        final OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(this);
        final CloudRequest request = new CloudRequest();
        final MediaType CONTENT_TYPE = MediaType.parse("application/json; charset=utf-8");
        final Gson gson = new Gson();
        // The JSON body is just a fresh CloudRequest; the credentials and user type travel as
        // headers, each passed through encodeForUrl.
        final String requestString = gson.toJson(request);
        final RequestBody body = RequestBody.create(CONTENT_TYPE, requestString);

        // The URL is the client base URL plus the chosen path, for example "/client/loginEmail"
        // when an address with an at sign is entered for a person.
        final Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + path)
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("account", StringUtils.encodeForUrl(account))
                .addHeader("organizationNo", StringUtils.encodeForUrl(organization))
                .addHeader("pwd", StringUtils.encodeForUrl(password))
                .addHeader("userType", StringUtils.encodeForUrl(userType + ""))
                .post(body)
                .build();
        // OkHttp calls back on a worker thread, so the parsed result goes to dataHandler as a
        // Message instead of touching views here.
        client.newCall(httpRequest).enqueue(new Callback() {
            Message msg;

            @Override
            public void onFailure(Call call, IOException e) {
                onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // When handleResponse returns false the method returns early. The finally
                    // block still lowers the online flag, and no success message is sent.
                    if (!handleResponse(call, response)) {
                        return;
                    }

                    // The whole body is read as one string and mapped by Gson onto
                    // UserBridgeModel.
                    UserBridgeModel result = gson.fromJson(response.body().string(), UserBridgeModel.class);

                    msg = new Message();
                    msg.what = MESSAGE_LOGIN_SUCCESS;
                    msg.obj = result;
                    // The message carries the model as obj; the MESSAGE_LOGIN_SUCCESS case in
                    // handleDataMessage casts it back.
                    dataHandler.sendMessage(msg);
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    /**
     * Same flow as loginByAccount, but sends phone and phoneCode headers and no pwd header.
     * onWaitFinished calls it with the account and password fields, which hold the phone number
     * and the code in quick mode.
     */
    private void loginByPhoneCode(final String phoneNo, final String phoneCode, final String organization, final String path) {
        CloudHttpClient.getInstance().setOnline(true);
        showLoadingMessage(getString(R.string.message_loading_login));

        final OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(this);
        final CloudRequest request = new CloudRequest();
        final MediaType CONTENT_TYPE = MediaType.parse("application/json; charset=utf-8");
        final Gson gson = new Gson();
        final String requestString = gson.toJson(request);
        final RequestBody body = RequestBody.create(CONTENT_TYPE, requestString);

        final Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + path)
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("phone", StringUtils.encodeForUrl(phoneNo))
                .addHeader("phoneCode", StringUtils.encodeForUrl(phoneCode))
                .addHeader("organizationNo", StringUtils.encodeForUrl(organization))
                .addHeader("userType", StringUtils.encodeForUrl(userType + ""))
                .post(body)
                .build();
        client.newCall(httpRequest).enqueue(new Callback() {
            Message msg;

            @Override
            public void onFailure(Call call, IOException e) {
                onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!handleResponse(call, response)) {
                        return;
                    }

                    UserBridgeModel result = gson.fromJson(response.body().string(), UserBridgeModel.class);

                    msg = new Message();
                    msg.what = MESSAGE_LOGIN_SUCCESS;
                    msg.obj = result;
                    dataHandler.sendMessage(msg);
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }
    // endregion

    // region 切换与输入工具
    private void resetTabColors() {
        // Paints both tabs in the idle colours; highlightTab then repaints one of them, which is
        // why every tab switch calls this first.
        int textColorDefault = Color.BLACK;
        int underlineColorDefault = ContextCompat.getColor(this, R.color.tab_background_color);

        ((TextView) accountTab.findViewById(R.id.tv_login_account)).setTextColor(textColorDefault);
        accountTab.findViewById(R.id.underline_account).setBackgroundColor(underlineColorDefault);

        ((TextView) quickTab.findViewById(R.id.tv_login_quick)).setTextColor(textColorDefault);
        quickTab.findViewById(R.id.underline_quick).setBackgroundColor(underlineColorDefault);
    }

    private void restoreSavedLogin() {
        // 读取用户登录数据
        String name = AppFileUtils.getAccount(this);
        // A missing or empty stored name leaves the field as the layout set it; otherwise the
        // cursor goes to the end of the restored text.
        if (!StringUtils.isNullOrEmpty(name)) {
            nameInput.setText(name);
            nameInput.setSelection(name.length()); // 设置光标位置
        }

        String password = AppFileUtils.getPassword(this);
        if (!StringUtils.isNullOrEmpty(password)) {
            passwordInput.setText(password);
        }

        String type = AppFileUtils.getAccountType(this);
        // The stored type must parse as a decimal integer, or parseInt throws
        // NumberFormatException and the screen setup stops here.
        userType = (short) Integer.parseInt(type);

        // Any stored value other than 0 or 1 falls into the company-user branch; for example 5
        // checks the third box and shows the credit-code row, while userType stays 5.
        if (userType == 0) {
            personCheck.setChecked(true);
            companyCheck.setChecked(false);
            companyUserCheck.setChecked(false);
            creditCodeLayout.setVisibility(View.GONE);
        } else if (userType == 1) {
            personCheck.setChecked(false);
            companyCheck.setChecked(true);
            companyUserCheck.setChecked(false);
            creditCodeLayout.setVisibility(View.GONE);
        } else {
            personCheck.setChecked(false);
            companyCheck.setChecked(false);
            companyUserCheck.setChecked(true);
            creditCodeLayout.setVisibility(View.VISIBLE);
        }

        // 读取保存的社会信用代码
        savedCreditCode = AppFileUtils.getOrganizationNo(this);
        // Kept in savedCreditCode so the success handler writes the code back only when the user
        // has changed it.
        creditCodeInput.setText(savedCreditCode);
    }

    /**
     * Index 0 colours the account tab, 1 the quick tab; any other index leaves both in the idle
     * colours.
     */
    private void highlightTab(int index) {
        int color = ContextCompat.getColor(this, R.color.btn_basic_bg);
        switch (index) {
            case 0:
                ((TextView) accountTab.findViewById(R.id.tv_login_account)).setTextColor(color);
                accountTab.findViewById(R.id.underline_account).setBackgroundColor(color);
                break;
            case 1:
                ((TextView) quickTab.findViewById(R.id.tv_login_quick)).setTextColor(color);
                quickTab.findViewById(R.id.underline_quick).setBackgroundColor(color);
                break;
        }
    }

    // endregion

    private void bindListeners() {
        // All these views route to onClick below, which tells them apart by id.
        accountTab.setOnClickListener(this);
        quickTab.setOnClickListener(this);
        verificationView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        ruleView.setOnClickListener(this);
        privacyView.setOnClickListener(this);

        // Each of the six listeners forces exactly one of the three boxes on, shows the
        // credit-code row only for type 2, and sets userType to match. Because tapping a CheckBox
        // toggles it before its listener runs, the box listeners re-check their own box, so a
        // second tap cannot clear the selection.
        personLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                personCheck.setChecked(true);
                companyCheck.setChecked(false);
                companyUserCheck.setChecked(false);
                creditCodeLayout.setVisibility(View.GONE);
                userType = 0;
            }
        });

        companyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                personCheck.setChecked(false);
                companyCheck.setChecked(true);
                companyUserCheck.setChecked(false);
                creditCodeLayout.setVisibility(View.GONE);
                userType = 1;
            }
        });

        companyUserLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                personCheck.setChecked(false);
                companyCheck.setChecked(false);
                companyUserCheck.setChecked(true);
                creditCodeLayout.setVisibility(View.VISIBLE);
                userType = 2;
            }
        });

        personCheck.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                personCheck.setChecked(true);
                companyCheck.setChecked(false);
                companyUserCheck.setChecked(false);
                creditCodeLayout.setVisibility(View.GONE);
                userType = 0;
            }
        });

        companyCheck.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                personCheck.setChecked(false);
                companyCheck.setChecked(true);
                companyUserCheck.setChecked(false);
                creditCodeLayout.setVisibility(View.GONE);
                userType = 1;
            }
        });

        companyUserCheck.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                personCheck.setChecked(false);
                companyCheck.setChecked(false);
                companyUserCheck.setChecked(true);
                creditCodeLayout.setVisibility(View.VISIBLE);
                userType = 2;
            }
        });
    }

    // region 倒计时逻辑
    private final Handler handler = new Handler();
    /**
     * Counts down in 500 ms steps. From 60000 there are 120 ticks that show a label and subtract
     * 500; the 121st sees 0 and restores the idle label, so a run lasts about 60.5 seconds. The
     * label shows each whole second twice, for example 60000 and 59500 both show "59(s)" after
     * integer division, apart from 60000 itself.
     */
    private long countdownMillis = 60000; // 起始为60秒
    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            verificationView.setText((countdownMillis / 1000) + "(s)");
            // At zero the counter goes back to 60000, which is the value the get-code tap checks
            // before sending another request.
            if (countdownMillis <= 0) {
                countdownMillis = 60000;
                verificationView.setText(getString(R.string.verification_get));
                handler.removeCallbacks(countdownRunnable);
            } else {
                // Posts the next tick before subtracting, so the label just set always shows the
                // value before this step.
                handler.postDelayed(countdownRunnable, 500);
                countdownMillis -= 500;
            }
        }
    };

    private void setCountdownRunning(boolean running) {
        if (running) {
            // The first tick runs 500 ms after the start; until then countdownMillis is still
            // 60000.
            handler.postDelayed(countdownRunnable, 500);
        } else {
            // Stopping puts both the counter and the label back to their idle state, so a stopped
            // countdown never blocks the next code request.
            countdownMillis = 60000;
            verificationView.setText(getString(R.string.verification_get));
            handler.removeCallbacks(countdownRunnable);
        }
    }
    // endregion

    private static final int MESSAGE_RESULT_ERROR = 0;   // 服务器返回错误
    /**
     * These values are compared against msg.what in handleDataMessage, so any sender of the
     * messages must use the same numbers.
     */
    private static final int MESSAGE_CODE_SENT = 1;      // 验证码已发送
    private static final int MESSAGE_LOGIN_SUCCESS = 18; // 登录成功

    @Override
    protected boolean handleDataMessage(Message msg) {

        // The base class sees every message first; its result is only used in the default branch,
        // to decide whether to show the generic error.
        boolean handled = super.handleDataMessage(msg);

        EditText inputToFocus = null;

        switch (msg.what) {
            case MESSAGE_RESULT_ERROR:
            {
                CloudResult result = (CloudResult) msg.obj;
                // The server message is shown for 2800, then the field tied to the error code gets
                // the focus.
                showLoading(result.getMessage(), 2800);

                String code = result.getCode();

                // 根据错误码聚焦对应的输入框
                switch (code) {
                    case "BEN20000001":
                        inputToFocus = nameInput;
                        break;

                    case "BEN20000002":
                        inputToFocus = passwordInput;
                        break;

                    case "BEN20000003":
                        inputToFocus = nameInput;
                        break;

                    case "BEN20000005":
                        inputToFocus = verificationInput;
                        break;

                    case "BEN20000006":
                        inputToFocus = verificationInput;
                        break;

                    case "BEN20000007":
                        inputToFocus = creditCodeInput;
                        break;

                    case "BEN10000020":
                        inputToFocus = verificationInput;
                        break;

                    // Codes not listed return at once, so the message is shown but no field gets
                    // focus.
                    default:
                        return true;
                }

                focusEditText(inputToFocus);

                break;
            }

            case MESSAGE_CODE_SENT:
                // Starts the countdown that locks the get-code label, moves focus to the code
                // field and closes the loading view.
                setCountdownRunning(true);
                focusEditText(verificationInput);
                dismissLoading();
                break;

            case MESSAGE_LOGIN_SUCCESS:
                updateLoading(getString(R.string.message_loading_login_success), 500);

                UserBridgeModel userModel = (UserBridgeModel) msg.obj;
                // The model is stored on the client singleton; it is read back below and again in
                // DownloadLoginIconTask to build the icon URL.
                CloudHttpClient.getInstance().setUserModel(userModel);

                // 保存社会信用代码
                if (!creditCodeInput.getText().toString().equals(savedCreditCode)) {
                    // Written only when the text differs from the value loaded at startup.
                    AppFileUtils.saveOrganizationNo(this, creditCodeInput.getText().toString());
                }

                // The saved type comes from the checkboxes, not from userType. For example, with
                // the company-user box checked it is 2, and it is saved as "2" for
                // restoreSavedLogin to parse next time.
                int type = 0;
                if (companyCheck.isChecked()) {
                    type = 1;
                } else if (companyUserCheck.isChecked()) {
                    type = 2;
                }

                // 保存用户登录数据
                AppFileUtils.saveAccount(this, account);
                AppFileUtils.savePassword(this, password);
                AppFileUtils.saveAccountType(this, type + "");

                // The icon path becomes <files dir>/loginIcon/loginIcon.png; clearLoginIcon and
                // the download task both rely on these fields being set here first.
                final String dataPath = getFilesDir().getAbsolutePath();
                iconDir = dataPath + File.separator + "loginIcon";
                iconFile = iconDir + File.separator + "loginIcon.png";

                UserBridgeModel user = CloudHttpClient.getInstance().getUserModel();
                // This branch uses the user type returned by the server, not the type chosen on
                // screen.
                if (user.getUserType() == 0) {
                    // 用户类型为0时不下载logo文件,清除原来的logo文件
                    clearLoginIcon();

                    ActivityUtils.startActivityWithData(this, MainActivity.class, null);
                    finish();
                    return true;
                }

                // 其他用户类型下载logo文件
                DownloadLoginIconTask task = new DownloadLoginIconTask();
                // The task opens MainActivity and finishes this screen itself in onPostExecute, so
                // this branch does not navigate.
                task.execute();
                
                break;

            default:
                // Only messages the base class did not handle get the generic error text.
                if (!handled) {
                    updateLoading(getString(R.string.common_handle_error_messages), 1500);
                }
                break;
        }

        return true;
    }

    /**
     * Passed to requestWhenReady and matched again in onWaitFinished.
     */
    private static final int STAGE_LOGIN = 0;
    private static final int STAGE_PHONE = 1;
    private static final int STAGE_VERIFICATION = 2;

    @Override
    protected void onWaitFinished(int nextStage, Object extra) {
        switch (nextStage) {
            case STAGE_LOGIN: // 账号登录
            {
                loginByAccount(account, password, organizationNo, apiPath);
                break;
            }

            case STAGE_PHONE: // 快捷登录
            {
                // In quick mode the account and password fields carry the phone number and code.
                loginByPhoneCode(account, password, organizationNo, apiPath);
                break;
            }

            case STAGE_VERIFICATION: // 获取验证码
            {
                // The phone number is read from the input when this stage runs, not when the
                // get-code label was tapped.
                super.sendPhoneCode(phoneInput.getText().toString(), "4");
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.login_account:
                resetTabColors();
                highlightTab(0);
                accountPanel.setVisibility(View.VISIBLE);
                quickPanel.setVisibility(View.GONE);
                quickLogin = false;
                break;

            case R.id.login_quick:
                resetTabColors();
                highlightTab(1); // 快速登录
                accountPanel.setVisibility(View.GONE);
                quickPanel.setVisibility(View.VISIBLE);
                quickLogin = true;
                break;

            case R.id.verification_get:
                // Any value other than 60000 means a countdown is active, so the tap is ignored.
                if (countdownMillis != 60000) {
                    return;
                }

                String phone = phoneInput.getText().toString();
                if (!checkNotEmpty(phoneInput, phone, getString(R.string.phone_hint))) {
                    return;
                }

                // The code request goes through the same stage mechanism as login, ending in the
                // STAGE_VERIFICATION branch of onWaitFinished.
                requestWhenReady(STAGE_VERIFICATION, null);

                break;

            case R.id.login: {
                String name, password, organization, path;

                // Account mode picks the endpoint from the name's form and the chosen type. For
                // example, "12345" with company user selected goes to "/client/loginSubPhone", and
                // "a@b" with person selected goes to "/client/loginEmail".
                if (!quickLogin) { // 用户名登录
                    name = nameInput.getText().toString();
                    if (!checkNotEmpty(nameInput, name, getString(R.string.login_error_00009))) {
                        return;
                    }

                    password = passwordInput.getText().toString();
                    if (!checkNotEmpty(passwordInput, password, getString(R.string.login_error_00010))){
                        return;
                    }

                    // Only the company-user type sends a credit code; the other two send an empty
                    // organization header.
                    if (this.personCheck.isChecked() || this.companyCheck.isChecked()){
                        organization = "";
                    }else{
                        organization =  creditCodeInput.getText().toString();
                    }

                    if (true == StringUtils.isAllDigits(name)) {
                        // phone number
                        if (true != validatePhoneLength(nameInput, name)) return;
                        if (true != validatePassword(passwordInput, password)) return;

                        if (this.personCheck.isChecked() || this.companyCheck.isChecked()) {
                            path = "/client/loginPhone";
                        } else {
                            // The credit code is validated first and then checked for emptiness,
                            // so either check can stop the login with its own message.
                            if (true != validateIdCard(creditCodeInput, organization)) return;
                            if (!checkNotEmpty(creditCodeInput, organization, getString(R.string.enterprise_code_hint))) return;
                            path = "/client/loginSubPhone";
                        }

                    } else if (true == StringUtils.hasAtSign(name)) {
                        // have @ sign
                        if (true != validateEmailFormat(nameInput, name)) return;
                        if (true != validatePassword(passwordInput, password)) return;

                        if (this.personCheck.isChecked() || this.companyCheck.isChecked()) {
                            path = "/client/loginEmail";
                        } else {
                            if (true != validateIdCard(creditCodeInput, organization)) return;
                            if (!checkNotEmpty(creditCodeInput, organization, getString(R.string.enterprise_code_hint))) return;
                            path = "/client/loginSubEmail";
                        }
                    } else {
                        // 企业用户登录时不提示
                        if (this.personCheck.isChecked() || this.companyCheck.isChecked()) {
                            showMessage(getString(R.string.login_error_00002));
                        }
                        // A name that is neither all digits nor contains an at sign, such as
                        // "abc", never reaches the server; the message is shown only for person
                        // and company types.
                        return;
                    }
                } else {
                    name = phoneInput.getText().toString();
                    if (!checkNotEmpty(phoneInput, name, getString(R.string.phone_hint))) {
                        return;
                    }
                    
                    // Quick mode checks the length here instead of using validatePhoneLength, then
                    // takes the verification code as the password value.
                    if (!StringUtils.isValidLength(name)) {
                        showMessage(getString(R.string.login_error_00003));
                        return;
                    }

                    password = verificationInput.getText().toString();
                    if (!checkNotEmpty(verificationInput, password, getString(R.string.verification_hint))) {
                        return;
                    }

                    if (this.personCheck.isChecked() || this.companyCheck.isChecked()) {
                        organization = "";
                    } else {
                        organization = creditCodeInput.getText().toString();
                        if (!checkNotEmpty(creditCodeInput, organization, getString(R.string.enterprise_code_hint))) {
                            return;
                        }
                    }

                    // Every quick login uses one endpoint; the user type and organization headers
                    // tell the cases apart.
                    path = "/client/loginFast"; // 快捷登录
                }

                // Valid input of either mode is only sent after the agreement dialog is accepted.
                showAgreementDialog(name, password, organization, path);
                break;
            }

            case R.id.forget_password:
                ActivityUtils.startActivityWithData(this, ResetPasswordActivity.class, null);
                break;

            case R.id.register_new:
                ActivityUtils.startActivityWithData(this, RegisterActivity.class, null);
                break;

            case R.id.rule:
                // The rule text is passed under the key "count", the same key the privacy branch
                // uses for its policy text.
                Map<String, Object> map = new HashMap<>();
                map.put("count", AppFileUtils.getRuleText(this));
                map.put("title", getString(R.string.message_privacy2));
                ActivityUtils.startActivityWithData(this, PrivacyAndRuleActivity.class, map);
                break;

            case R.id.privacy:
                Map<String, Object> map1 = new HashMap<>();
                map1.put("count", AppFileUtils.getPrivacyPolicy(this));
                map1.put("title", getString(R.string.message_privacy3));
                ActivityUtils.startActivityWithData(this, PrivacyAndRuleActivity.class, map1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // bindViews must run before the other two, since both use the view fields it fills.
        bindViews();
        initDefaultState();
        bindListeners();

        quickLogin = false;

        isActive = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending ticks stops the runnable from updating the label after the activity is
        // gone.
        setCountdownRunning(false);
        isActive = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops and resets the countdown, so on return the get-code label is
        // usable again at once.
        setCountdownRunning(false);
        isActive = false;
    }

    /**
     * An inner class, so it reads iconDir, iconFile and the activity directly. A blocking dialog
     * is shown while it runs, and it always ends by opening MainActivity.
     */
    private class DownloadLoginIconTask extends AsyncTask<Integer, String, Integer> {

        private CommonProgressDialog loadingDialog = null;

        @Override
        protected Integer doInBackground(Integer... args) {

            try {
                // 下载登录logo
                final String url = CloudConst.FILES_USER_URL + File.separator + CloudHttpClient.getInstance().getUserModel().getUserID() + File.separator + "manage" + File.separator + "loginIcon.png";

                Bitmap bitmap = ImageUtils2.loadCachedBitmap(url, LoginActivity.this);
                if (bitmap != null) {
                    // The folder is created only when missing, before the PNG is written into it.
                    if (!AppFileUtils.fileExists(iconDir)) {
                        AppFileUtils.createDirectory(iconDir);
                    }

                    // If saving fails, any partial file is removed and a download-failure message
                    // is shown.
                    if (!ImageUtils2.saveBitmapAsPng(bitmap, iconFile)) {
                        clearLoginIcon();
                        showMessage(getString(R.string.message_dialog_download_failure));
                    }
                }else{
                    // A null bitmap also removes the old icon, so a stale icon is not kept when
                    // none can be loaded.
                    clearLoginIcon();
                }

            }catch (Exception e){
                clearLoginIcon();
                e.printStackTrace();
            }

            // The result is not used; onPostExecute navigates whatever happened above.
            return null;
        }

        private void showLoadingDialog() {
            // The dialog is created once and reused until dismissLoadingDialog clears the
            // reference.
            if (loadingDialog == null) {
                loadingDialog = new CommonProgressDialog(LoginActivity.this);
                loadingDialog.setCancelable(false);
                loadingDialog.setMessage(getString(R.string.message_dialog_down_login_icon));
            }

            loadingDialog.show();
        }

        private void dismissLoadingDialog() {
            if (loadingDialog != null) {
                // Errors from dismiss are swallowed so the navigation in onPostExecute still runs.
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {

                }

                loadingDialog = null;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Navigation happens whether the icon was saved, cleared or the download threw.
            dismissLoadingDialog();

            ActivityUtils.startActivityWithData(LoginActivity.this, MainActivity.class, null);
            finish();
        }

        @Override
        protected void onCancelled() {
            // A cancelled task only closes its dialog and does not open MainActivity.
            dismissLoadingDialog();
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the dialog is up before the
            // download starts.
            showLoadingDialog();
        }
    }
}
