/*
 * Runs a sign-up screen where the user picks phone or email as the contact, then fills in a name,
 * an optional enterprise name, the password twice and a verification code, and posts the result to
 * the cloud server. onClick routes taps. submitRegister checks the form and fills userModel, then
 * an agreement dialog gates a delayed requestWhenReady call; onWaitFinished turns the same index
 * into registerByPhone, registerByEmail or a code request. The network callbacks report success to
 * dataHandler as message 2, and handleDataMessage reacts to the messages it receives. A 60-second
 * countdown in 500 ms steps, together with verificationSendable, blocks repeated code requests.
 */
package com.fk189.fkcloud.view.activity.userMng;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.cloud.CloudHttpClient;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.UserModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.response.CloudResult;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.AppFileUtils;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.user.dialog.AgreementDialog;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RegisterActivity extends UserBaseActivity implements View.OnClickListener {
    /**
     * phoneMode decides which contact field is read and which register endpoint is used. It starts
     * true to match initPhoneView.
     */
    private boolean phoneMode = true;
    private boolean isActive = true;
    /**
     * Rebuilt by each submitRegister and read later by onWaitFinished, so it must be filled before
     * the delayed register request fires.
     */
    private UserModel userModel = new UserModel();
    private String verificationCode = "";
    private AgreementDialog agreementDialog;

    private TextView titleText;
    private ImageView backImage;
    private LinearLayout phoneTab;
    private LinearLayout emailTab;
    private RelativeLayout phoneEditView;
    private RelativeLayout emailEditView;
    private EditText nameEdit;
    private EditText enterpriseNameEdit;
    private EditText passwordEdit;
    private EditText passwordSecondEdit;
    private EditText verificationEdit;
    private EditText phoneEdit;
    private EditText emailEdit;
    private Button registerButton;

    private CheckBox personLoginCheckBox;
    private TextView personLoginText;
    private CheckBox companyLoginCheckBox;
    private TextView companyLoginText;
    private RelativeLayout enterpriseNameView;

    private TextView ruleText;
    private TextView privacyText;
    private TextView verificationGetText;
    private CheckBox privacyCheckBox;

    /**
     * The person and company checkboxes act as a pair, and ticking one clears the other. The
     * enterprise name row hides only while the person box is ticked, which matches submitRegister:
     * it requires the enterprise name whenever person is not ticked.
     */
    private final View.OnClickListener personLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            companyLoginCheckBox.setChecked(false);
            if (personLoginCheckBox.isChecked()) {
                hideEnterpriseNameView();
            } else {
                showEnterpriseNameView();
            }
        }
    };

    /**
     * Clearing the person box makes the enterprise name required, so the row is shown whatever the
     * company box's own state is.
     */
    private final View.OnClickListener companyLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            personLoginCheckBox.setChecked(false);
            showEnterpriseNameView();
        }
    };
    private void showEnterpriseNameView() {
        enterpriseNameView.setVisibility(View.VISIBLE);
    }

    private void hideEnterpriseNameView() {
        enterpriseNameView.setVisibility(View.GONE);
    }



    /**
     * Must run after setContentView and before initPhoneView or setListeners, since every view
     * field starts null until it is looked up here.
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.title);
        backImage = (ImageView) findViewById(R.id.iv_back);
        phoneTab = (LinearLayout) findViewById(R.id.register_phone);
        emailTab = (LinearLayout) findViewById(R.id.register_email);
        phoneEditView = (RelativeLayout) findViewById(R.id.phone_edit_view);
        emailEditView = (RelativeLayout) findViewById(R.id.email_edit_view);
        personLoginCheckBox = (CheckBox) findViewById(R.id.person_login_selected);
        personLoginText = (TextView) findViewById(R.id.login_person_text);
        companyLoginCheckBox = (CheckBox) findViewById(R.id.company_login_selected);
        companyLoginText = (TextView) findViewById(R.id.login_company_text);
        nameEdit = (EditText) findViewById(R.id.et_name);
        enterpriseNameEdit = (EditText) findViewById(R.id.et_enterprise_name);
        enterpriseNameView = (RelativeLayout) findViewById(R.id.enterprise_name_view);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        passwordSecondEdit = (EditText) findViewById(R.id.et_password_second);
        verificationEdit = (EditText) findViewById(R.id.et_verification);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        emailEdit = (EditText) findViewById(R.id.et_email);
        registerButton = (Button) findViewById(R.id.register);
        ruleText = (TextView) findViewById(R.id.rule);
        privacyText = (TextView) findViewById(R.id.privacy);
        privacyCheckBox = findViewById(R.id.privacy_selected);

        verificationGetText = (TextView) findViewById(R.id.tv_verification_get);
    }

    /**
     * Starting state: the phone input is visible, the email input is hidden, and the enterprise
     * name row stays hidden until a checkbox tap shows it.
     */
    private void initPhoneView(){
        titleText.setText(getString(R.string.login_register));
        emailEditView.setVisibility(View.GONE);
        phoneEditView.setVisibility(View.VISIBLE);
        enterpriseNameView.setVisibility(View.GONE);
    }

    /**
     * Stops both countdowns and removes their pending ticks before leaving, then returns RESULT_OK
     * with no data and closes through ActivityUtils.
     */
    private void exitRegister() {
        isActive = false;
        setPhoneCountdown(false);
        setEmailCountdown(false);
        setResult(RESULT_OK, null);
        ActivityUtils.finishActivityRightOut(this);
    }

    /**
     * Checks fields in screen order and stops at the first failure, which focuses that field and
     * shows a message. The order is: the privacy box, the name, the enterprise name (skipped for
     * person users), the password, its confirmation, the contact for the current mode, and last
     * the code. On success it builds a fresh userModel and shows the agreement dialog; nothing is
     * sent until the user agrees.
     */
    private void submitRegister() {
        if(!privacyCheckBox.isChecked()){
            showMessage(getString(R.string.login_message_privacy));
            return;
        }

        String userName = nameEdit.getText().toString();
        String enterpriseName = enterpriseNameEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String passwordSecond = passwordSecondEdit.getText().toString();
        // Kept in a field rather than a local because the register request reads it later, from
        // onWaitFinished, after the dialog delay.
        verificationCode = verificationEdit.getText().toString();

        if(!checkNotEmpty(nameEdit, userName, getString(R.string.username_hint)))
        {
            return;
        }
        if(!checkMaxLength(nameEdit, userName, getString(R.string.user_name_error)))
        {
            return;
        }
        // Company users and users with neither box ticked both need an enterprise name; only a
        // ticked person box skips these two checks.
        if (!personLoginCheckBox.isChecked()){
            if(!checkNotEmpty(enterpriseNameEdit, enterpriseName, getString(R.string.enterprise_name_hint)))
            {
                return;
            }
            if(!checkMaxLength(enterpriseNameEdit, enterpriseName, getString(R.string.enterprise_name_error)))
            {
                return;
            }
        }
        if(!checkNotEmpty(passwordEdit,password, getString(R.string.login_error_00010)))
        {
            return;
        }
        if(!validatePassword(passwordEdit,password))
        {
            return;
        }
        if(!checkNotEmpty(passwordSecondEdit, passwordSecond, getString(R.string.password_hint_second)))
        {
            return;
        }
        // Compared exactly with no trimming, so "abc" and "abc " count as different and the
        // confirmation field gets focus.
        if(!password.equals(passwordSecond))
        {
            passwordSecondEdit.setFocusable(true);
            passwordSecondEdit.setFocusableInTouchMode(true);
            passwordSecondEdit.requestFocus();
            passwordSecondEdit.requestFocusFromTouch();

            showMessage(getString(R.string.password_second_not_same));
            return;
        }
        // Only the active mode's field is read; the other contact stays an empty string in
        // userModel.
        String phone = "";
        String email = "";
        if(phoneMode)
        {
            phone = phoneEdit.getText().toString().trim();
            if (!checkPhone(phone))
            {
                return;
            }
        }
        else
        {
            email = emailEdit.getText().toString().trim();
            if (!checkEmail(email))
            {
                return;
            }
        }
        if(!checkNotEmpty(verificationEdit, verificationCode, getString(R.string.verification_hint)))
        {
            return;
        }
        // userType is 0 when the person box is ticked and 1 otherwise, which covers a ticked
        // company box or no box at all.
        short userType = 1;
        if(personLoginCheckBox.isChecked()){
            userType = 0;
        }
        userModel = new UserModel();
        userModel.setUserName(userName);
        userModel.setPwd(password);
        userModel.setPhone(phone);
        userModel.setEmail(email);
        userModel.setCompanyName(enterpriseName);
        userModel.setUserType(userType);

        // A new dialog is made for each submission. Its callback answers 1 by showing the
        // disagreement view, and 0 by closing and starting registration.
        agreementDialog = new AgreementDialog(this);
        agreementDialog.setCallback(new AgreementDialog.Callback() {
            @Override
            public void onResult(int button) {
                switch (button) {
                    case 1:
                        agreementDialog.showDisagreement();
                        break;
                    case 0:
                        agreementDialog.closeDialog();
                        //注册
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs one second after the dialog closes. It picks 0 for phone or
                                // 1 for email, the indexes onWaitFinished maps to registerByPhone
                                // and registerByEmail. phoneMode is read when the task fires, so a
                                // tab switch within that second changes the endpoint used.
                                int methodIndex = 1;
                                if(phoneMode) {
                                    methodIndex = 0;
                                }
                                requestWhenReady(methodIndex, null);
                            }
                        }, 1000);
                        break;
                }
            }
        });
        agreementDialog.show();

    }

    /**
     * Marks the client online and shows a loading message. It then wraps userModel in a
     * CloudRequest with a new CloudInfo and posts it as UTF-8 JSON to the registerPhone endpoint.
     * The code travels URL-encoded in the phoneCode header, and the UI language in the lang
     * header. OkHttp runs the callback on a background thread, and success is passed on as a
     * message to dataHandler.
     */
    private void registerByPhone(UserModel userModel, String code) {

        CloudHttpClient.getInstance().setOnline(true);
        String url = CloudHttpClient.getInstance().getBaseUrl() + "/client/registerPhone";

        showLoadingMessage(getString(R.string.message_loading_register));

        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(this);

        @SuppressWarnings("unchecked")
        CloudRequest<UserModel> cloudRequest = new CloudRequest<UserModel>();
        cloudRequest.setCloudInfo(new CloudInfo());
        cloudRequest.setData(userModel);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Gson gson = new Gson();
        String json = gson.toJson(cloudRequest);
        RequestBody requestBody = RequestBody.create(JSON, json);

        Request request = new Request.Builder()
                .url(url)
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("phoneCode", StringUtils.encodeForUrl(code))
                .post(requestBody)
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {

            Message message;

            @Override
            public void onFailure(Call call, IOException e) {
                onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Only a response that checkResponse accepts sends what=2, which handleDataMessage
                // treats as a finished registration. The online flag is cleared after both
                // outcomes.
                if(checkResponse(call, response))
                {
                    message = new Message();
                    message.what = 2;  //post data success
                    message.obj = null;

                    dataHandler.sendMessage(message);
                    response.close();
                }

                CloudHttpClient.getInstance().setOnline(false);
            }
        });

    }


    /**
     * Same flow as registerByPhone, except for the registerEmail endpoint and the code carried in
     * the eMailCode header; keep the two in step when changing either.
     */
    private void registerByEmail(UserModel userModel, String code) {

        CloudHttpClient.getInstance().setOnline(true);
        String url = CloudHttpClient.getInstance().getBaseUrl() + "/client/registerEmail";

        showLoadingMessage(getString(R.string.message_loading_register));

        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(this);

        @SuppressWarnings("unchecked")
        CloudRequest<UserModel> cloudRequest = new CloudRequest<UserModel>();
        cloudRequest.setCloudInfo(new CloudInfo());
        cloudRequest.setData(userModel);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Gson gson = new Gson();
        String json = gson.toJson(cloudRequest);
        RequestBody requestBody = RequestBody.create(JSON, json);

        Request request = new Request.Builder()
                .url(url)
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("eMailCode", StringUtils.encodeForUrl(code))
                .post(requestBody)
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {

            Message message;

            @Override
            public void onFailure(Call call, IOException e) {
                onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if(checkResponse(call, response))
                {
                    message = new Message();
                    message.what = 2;  //post data success
                    message.obj = null;

                    dataHandler.sendMessage(message);
                    response.close();
                }

                CloudHttpClient.getInstance().setOnline(false);
            }
        });

    }

    /**
     * Rejects values longer than 128 characters, so exactly 128 passes. On failure it focuses the
     * field and shows the message, and false tells the caller to stop.
     */
    private boolean checkMaxLength(EditText editText, String value, String message)
    {
        if (value.length() > 128) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            editText.requestFocusFromTouch();

            showMessage(message);

            return false;
        }

        return true;
    }

    /**
     * An empty phone and a bad length give different messages; the length rule itself is
     * StringUtils.isValidLength. setFocusable and setFocusableInTouchMode come before requestFocus
     * because a view that is not focusable cannot take focus.
     */
    private boolean checkPhone(String phone) {
        if(StringUtils.isNullOrEmpty(phone)) {
            phoneEdit.setFocusable(true);
            phoneEdit.setFocusableInTouchMode(true);
            phoneEdit.requestFocus();
            phoneEdit.requestFocusFromTouch();

            showMessage(getString(R.string.register_phone_null));
            return false;
        } else if(!StringUtils.isValidLength(phone)) {
            phoneEdit.setFocusable(true);
            phoneEdit.setFocusableInTouchMode(true);
            phoneEdit.requestFocus();
            phoneEdit.requestFocusFromTouch();

            showMessage(getString(R.string.register_phone_error));
            return false;
        }
        return true;
    }

    /**
     * Same pattern as checkPhone: first the empty check, then the format check through
     * StringUtils.isEmail, with emailEdit focused on either failure.
     */
    private boolean checkEmail(String email) {
        if(StringUtils.isNullOrEmpty(email)) {
            emailEdit.setFocusable(true);
            emailEdit.setFocusableInTouchMode(true);
            emailEdit.requestFocus();
            emailEdit.requestFocusFromTouch();

            showMessage(getString(R.string.register_email_null));
            return false;
        } else if(!StringUtils.isEmail((email))) {
            emailEdit.setFocusable(true);
            emailEdit.setFocusableInTouchMode(true);
            emailEdit.requestFocus();
            emailEdit.requestFocusFromTouch();

            showMessage(getString(R.string.register_email_error));
            return false;
        }
        return true;
    }

    /**
     * Paints both tabs as unselected, with black text and an underline in the tab background
     * colour. selectTab then repaints one tab, so call this first.
     */
    private void resetTabColors(){
        int color = ContextCompat.getColor(this, R.color.tab_background_color);
        ((TextView) phoneTab.findViewById(R.id.tv_register_phone)).setTextColor(Color.BLACK);
        phoneTab.findViewById(R.id.underline_phone).setBackgroundColor(color);

        ((TextView) emailTab.findViewById(R.id.tv_register_email)).setTextColor(Color.BLACK);
        emailTab.findViewById(R.id.underline_email).setBackgroundColor(color);
    }
    private void setListeners(){
        backImage.setOnClickListener(this);
        personLoginCheckBox.setOnClickListener(personLoginClickListener);
        personLoginText.setOnClickListener(this);
        companyLoginCheckBox.setOnClickListener(companyLoginClickListener);
        companyLoginText.setOnClickListener(this);
        phoneTab.setOnClickListener(this);
        emailTab.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        verificationGetText.setOnClickListener(this);
        ruleText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
    }

    /**
     * 0 highlights the phone tab and 1 the email tab in the button colour; any other value changes
     * nothing.
     */
    private void selectTab(int tabId){
        int color = ContextCompat.getColor(this, R.color.btn_basic_bg);
        switch (tabId){
            case 0:
                ((TextView) phoneTab.findViewById(R.id.tv_register_phone)).setTextColor(color);
                phoneTab.findViewById(R.id.underline_phone).setBackgroundColor(color);
                break;
            case 1:
                ((TextView) emailTab.findViewById(R.id.tv_register_email)).setTextColor(color);
                emailTab.findViewById(R.id.underline_email).setBackgroundColor(color);
                break;
        }
    }

    /**
     * phoneCountdownMillis starts at 60000, and that exact value means idle; onClick checks it
     * before sending a phone code.
     */
    private final Handler phoneCountdownHandler = new Handler();
    private long phoneCountdownMillis = 60000;
    /**
     * Shared by phone and email. It is false from a code request until a countdown ends, a
     * countdown is stopped, or handleResultMessage runs.
     */
    private Boolean verificationSendable = true;
    /**
     * Each run prints millis/1000, reschedules itself 500 ms later and only then subtracts 500. So
     * 60000 shows 60(s), and 59500 and 59000 both show 59(s). At 0 the label goes back to the
     * get-code text, the counter returns to 60000 and requests are allowed again.
     */
    private final Runnable phoneCountdownTask = new Runnable() {
        @Override
        public void run() {
            verificationGetText.setText(phoneCountdownMillis / 1000 + "(s)");
            if(phoneCountdownMillis <= 0){
                phoneCountdownMillis = 60000;
                verificationGetText.setText(getString(R.string.verification_get));
                verificationSendable = true;
                phoneCountdownHandler.removeCallbacks(phoneCountdownTask);
            }else{
                phoneCountdownHandler.postDelayed(phoneCountdownTask, 500);
                phoneCountdownMillis -= 500;
            }
        }
    };
    /**
     * true schedules the first tick 500 ms out. false fully resets the counter, the label and the
     * flag and removes any pending tick, so with no countdown running it only resets the label and
     * flag.
     */
    private void setPhoneCountdown(boolean isStart){
        if (isStart) {
            phoneCountdownHandler.postDelayed(phoneCountdownTask, 500);
        } else {
            phoneCountdownMillis = 60000;
            verificationGetText.setText(getString(R.string.verification_get));
            verificationSendable = true;
            phoneCountdownHandler.removeCallbacks(phoneCountdownTask);
        }
    }

    /**
     * Mirror of the phone countdown, with its own handler and counter but the same label and the
     * same verificationSendable flag.
     */
    private final Handler emailCountdownHandler = new Handler();
    private long emailCountdownMillis = 60000;
    private final Runnable emailCountdownTask = new Runnable() {
        @Override
        public void run() {
            verificationGetText.setText(emailCountdownMillis / 1000 + "(s)");
            if(emailCountdownMillis <= 0){
                emailCountdownMillis = 60000;
                verificationGetText.setText(getString(R.string.verification_get));
                verificationSendable = true;
                emailCountdownHandler.removeCallbacks(emailCountdownTask);
            }else{
                emailCountdownHandler.postDelayed(emailCountdownTask, 500);
                emailCountdownMillis -= 500;
            }
        }
    };
    private void setEmailCountdown(boolean isStart){
        if (isStart) {
            emailCountdownHandler.postDelayed(emailCountdownTask, 500);
        } else {
            emailCountdownMillis = 60000;
            verificationGetText.setText(getString(R.string.verification_get));
            verificationSendable = true;
            emailCountdownHandler.removeCallbacks(emailCountdownTask);
        }
    }


    /**
     * The layout must exist before initViews looks up views, and the views must be found before
     * initPhoneView and setListeners use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
        initPhoneView();
        setListeners();
        isActive = true;
    }

    /**
     * One handler, keyed by view id, for the views that setListeners points here. The checkboxes
     * have their own listeners, and their labels forward through performClick so both run the same
     * logic.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Map<String, Object> map;
        switch (id){
            // Switching tab changes only phoneMode, the tab colours and which field is visible. A
            // value typed in the hidden field is kept but not read.
            case R.id.register_phone:
                phoneMode = true;
                resetTabColors();
                selectTab(0);
                emailEditView.setVisibility(View.GONE);
                phoneEditView.setVisibility(View.VISIBLE);
                break;
            case R.id.register_email:
                phoneMode = false;
                resetTabColors();
                selectTab(1);
                phoneEditView.setVisibility(View.GONE);
                emailEditView.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_back:
                exitRegister();
                break;
            case R.id.login_person_text:
                personLoginCheckBox.performClick();
                break;
            case R.id.login_company_text:
                companyLoginCheckBox.performClick();
                break;
            case R.id.register:
                submitRegister();
                break;
            // A code request passes three gates: no request pending, this mode's counter idle at
            // 60000, and a valid contact. Then index 2 or 3 goes to requestWhenReady, matching the
            // sendPhoneCode and sendEmailCode cases in onWaitFinished.
            case R.id.tv_verification_get:
                if(!verificationSendable){
                    break;
                }
                if(phoneMode){
                    if(phoneCountdownMillis != 60000){
                        break;
                    }
                    final String phone = phoneEdit.getText().toString().trim();
                    if (!checkPhone(phone)) {
                        break;
                    }
                    // Cleared before the request so a second tap cannot send again.
                    // handleResultMessage sets it back on failure.
                    verificationSendable = false;
                    requestWhenReady(2, null);
                }else{
                    if(emailCountdownMillis != 60000){
                        break;
                    }
                    final String email = emailEdit.getText().toString().trim();
                    if (!checkEmail(email)) {
                        break;
                    }
                    verificationSendable = false;
                    requestWhenReady(3, null);
                }

                break;

            case R.id.privacy:
                // The document text is loaded now and passed to PrivacyAndRuleActivity under the
                // key count, with the title under title.
                map = new HashMap<>();
                map.put("count", AppFileUtils.getPrivacyPolicy(this));
                map.put("title", getString(R.string.message_privacy3));
                ActivityUtils.startActivityWithData(this, PrivacyAndRuleActivity.class, map);
                break;

            case R.id.rule:
                map = new HashMap<>();
                map.put("count", AppFileUtils.getRuleText(this));
                map.put("title", getString(R.string.message_privacy2));
                ActivityUtils.startActivityWithData(this, PrivacyAndRuleActivity.class, map);
                break;
        }
    }
    /**
     * Runs the base handler first and keeps its result, then acts on message.what: 0 carries a
     * CloudResult, 2 comes from a register callback, and 1 starts the countdown. Any other value
     * shows a generic error only if the base handler did not take it. Returns true in every case.
     */
    @Override
    protected boolean handleDataMessage(Message message) {
        boolean handled = super.handleDataMessage(message);
        switch (message.what) {
            case 0:
            {
                CloudResult cloudResult = (CloudResult) message.obj;
                // Shows the server message for 2800 ms. For the listed codes it then moves focus
                // to the phone, email or verification field; any other code only shows the
                // message.
                showLoading(cloudResult.getMessage(), 2800);

                String code = cloudResult.getCode();
                EditText editText = null;

                switch (code) {
                    case "BEN10000006":
                        editText = phoneEdit;
                        break;
                    case "BEN10000019":
                        editText = emailEdit;
                        break;
                    case "BEN20000005":
                    case "BEN20000006":
                        editText = verificationEdit;
                        break;
                }

                if(editText == null)
                {
                    break;
                }

                focusEditText(editText);

                break;
            }
            case 2://注册成功
            {
                dismissLoading();
                showReturnLoginDialog(getString(R.string.register_success), 6);
                break;
            }

            case 1: //验证码发送成功
            {
                // Starts the countdown that holds the get-code label for 60 s, and moves the
                // cursor to the code field.
                setPhoneCountdown(true);
                focusEditText(verificationEdit);
                dismissLoading();

                break;
            }

            default:
                if(!handled)
                {
                    updateLoading(getString(R.string.common_handle_error_messages), 1500);
                }
                break;
        }
        return true;
    }

    /**
     * Allows code requests again whenever a result message arrives, before the base class handles
     * it; onClick relies on this to undo the flag it cleared.
     */
    @Override
    protected boolean handleResultMessage(Message msg) {
        verificationSendable = true;
        return super.handleResultMessage(msg);
    }

    /**
     * The indexes match those passed to requestWhenReady: 0 and 1 from the agreement callback, 2
     * and 3 from the get-code tap. For 2 and 3 the contact is read from the field again now, so
     * any edit made since the tap is used.
     */
    @Override
    protected void onWaitFinished(int methodIndex, Object object) {

        switch (methodIndex)
        {
            case 0:
                registerByPhone(userModel, verificationCode);
                break;
            case 1:
                registerByEmail(userModel, verificationCode);
                break;
            case 2:
                super.sendPhoneCode(phoneEdit.getText().toString().trim(), "2");
                break;
            case 3:
                super.sendEmailCode(emailEdit.getText().toString().trim());
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back stops the countdowns and finishes through exitRegister; the event is still passed
        // on to super afterwards.
        if( keyCode == KeyEvent.KEYCODE_BACK ) {
            exitRegister();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(isActive){

        }else{

        }
    }

    /**
     * The countdowns reset whenever the screen stops, so coming back shows the plain get-code
     * label and allows a new request at once.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;

        //停止计时器
        setPhoneCountdown(false);
        setEmailCountdown(false);
    }

    /**
     * Removing the pending ticks here stops the handlers from running tasks that write to the
     * views of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
        //停止计时器
        setPhoneCountdown(false);
        setEmailCountdown(false);
    }
}
