/*
 * Runs one step of changing the account's phone number or email and is reused for each step of
 * that flow. newInstance packs the type (0 or 2 for phone, 1 or 3 for email), the step, the screen
 * texts and a UserResult into arguments, and onCreate reads them back. onClick validates the typed
 * values, stores them in inputValue and verificationCode, and passes a task number to
 * runTaskOrDefer. onTaskResult maps the same numbers to sending a code, confirming the old value
 * or updating the user. Results come back as Messages that onMessageReceived dispatches on
 * msg.what. countdownTask, countdownMillis and canRequestCode together keep the get-code button
 * from being used again while a countdown runs.
 */
package com.fk189.fkcloud.view.activity.userMng;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.cloud.CloudHttpClient;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.CompanyUserModel;
import com.fk189.fkcloud.model.UserBridgeModel;
import com.fk189.fkcloud.model.UserModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.UserFilterRequest;
import com.fk189.fkcloud.response.CloudResult;
import com.fk189.fkcloud.response.UserResult;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class VerifyFragment extends UserBaseActivity2 implements View.OnClickListener {

    /**
     * 0 and 2 select the phone path and 1 and 3 the email path in onClick, but only 0 and 1 open a
     * step 2 screen when message 22 arrives.
     */
    private int type = 0;
    private String titleText;
    /**
     * Step 1 requires the input to equal the stored value, step 2 requires it to differ, and step
     * 3 goes straight to the update task without comparing.
     */
    private int step = 1;
    private String hintText;
    private String buttonText;

    /**
     * Both are filled from the EditTexts in onClick and read later by onTaskResult, so the task
     * uses the values as they were at click time.
     */
    String inputValue = "";
    String verificationCode = "";

    /**
     * Read from the arguments in onCreate. The build*Request methods edit its models, and message
     * 22 passes it on to the next step's fragment.
     */
    private UserResult passedUserResult;

    // Handler 用于发送任务到主线程（创建在 UI 线程中）
    private final Handler countdownHandler = new Handler();
    // 倒计时的总时长（毫秒）
    private long countdownMillis = 60000;
    // 控制倒计时是否可以请求验证码
    private Boolean canRequestCode = true;

    private View rootView;
    private TextView titleView;
    private ImageView backButton;
    private EditText userInput;
    private EditText verificationInput;
    private TextView getCodeView;
    private Button okButton;

    private OnResultListener resultListener;

    // 倒计时任务：每隔 500 毫秒更新一次显示
    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // 更新 TextView 显示剩余秒数
            getCodeView.setText(countdownMillis / 1000 + "(s)");
            if (countdownMillis <= 0) {
                // 倒计时结束，恢复默认状态
                countdownMillis = 60000;
                getCodeView.setText(getString(R.string.verification_get));
                canRequestCode = true;

                // This drops any copy of the task still queued, for example if the countdown was
                // started twice, so no stray tick runs after the reset.
                countdownHandler.removeCallbacks(this);
            } else {
                // The next run is queued before the count is lowered. The decrement still finishes
                // first, because the post only fires after this run returns.
                countdownHandler.postDelayed(this, 500);
                countdownMillis -= 500;
            }
        }
    };


    /**
     * 修改邮箱 确认验证码
     *
     * @param email 邮箱
     * @param emailCode 验证码
     */
    private void confirmEmail(String email, String emailCode){

        // Posts the old email and the typed code as URL-encoded headers to /client/confirmByEmail.
        // The JSON body carries only the CloudInfo with the user info. On success it sends message
        // 22, whose obj is the parsed UserBridgeModel. The online flag is true only while the
        // request is in flight.
        CloudHttpClient.getInstance().setOnline(true);

        /** 步骤1:显示提示 */
        showLoading(getString(R.string.message_loading_loading));

        okhttp3.OkHttpClient httpClient = CloudHttpClient.getInstance().getHttpClient(getContext());

        CloudRequest<CloudInfo> bridge = new CloudRequest<CloudInfo>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/confirmByEmail");
        bridge.setCloudInfo(cloudInfo);

        /** 步骤2:构造请求体 */
        RequestBody body = RequestBody
                .create(
                        MediaType.parse("application/json; charset=utf-8"),
                        new Gson()
                                .toJson(bridge));

        /* App通信的基地址 */
        String strUrl = CloudHttpClient.getInstance().getBaseUrl();
        /** 步骤3:new Request build Reqeust */
        Request request = new Request.Builder()
                .url(strUrl + "/client/confirmByEmail")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("email", StringUtils.encodeForUrl(email))
                .addHeader("emailCode", StringUtils.encodeForUrl(emailCode))
                .post(body)
                .build();

        /** 步骤4: httpClient.newCall + Callback 发送异步 Request*/
        httpClient.newCall(request).enqueue(new  okhttp3.Callback() {

            private Message msg;

            @Override
            public void onFailure(Call call, IOException e) {
                // 资源传送失败
                sendNetworkError();
                // The failure path reports the error through sendNetworkError and clears the
                // online flag. It sends no message 22, so the flow stays on this step.
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    // Returning here still runs the finally block, so the online flag is cleared
                    // on every path out of onResponse.
                    if( checkResponse(call, response) == false ) {
                        // 服务器连接错误
                        return;
                    }

                    // string() consumes the body, so it can be read only once per response.
                    final String strReturn = response.body().string();
                    UserBridgeModel userBridge = new Gson().fromJson(strReturn, UserBridgeModel.class);


                    msg = new Message();
                    // onMessageReceived handles 22 by opening the step 2 screen. The obj attached
                    // here is not read there.
                    msg.what = 22;
                    msg.obj = userBridge;
                    handler.sendMessage(msg);
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    /**
     * 修改手机 确认验证码
     *
     * @param phone 手机号
     * @param phoneCode 验证码
     */
    private void confirmPhone(String phone, String phoneCode){

        // Works like confirmEmail but posts the phone headers to /client/confirmByPhone. On
        // success it sends message 22 with no obj and never reads the body.
        CloudHttpClient.getInstance().setOnline(true);

        /** 步骤1:显示提示 */
        showLoading(getString(R.string.message_loading_loading));

        okhttp3.OkHttpClient httpClient = CloudHttpClient.getInstance().getHttpClient(getContext());

        CloudRequest<CloudInfo> bridge = new CloudRequest<CloudInfo>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/confirmByPhone");
        bridge.setCloudInfo(cloudInfo);

        /** 步骤2:构造请求体 */
        RequestBody body = RequestBody
                .create(
                        MediaType.parse("application/json; charset=utf-8"),
                        new Gson()
                                .toJson(bridge));

        /* App通信的基地址 */
        String strUrl = CloudHttpClient.getInstance().getBaseUrl();
        /** 步骤3:new Request build Reqeust */
        Request request = new Request.Builder()
                .url(strUrl + "/client/confirmByPhone")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("phone", StringUtils.encodeForUrl(phone))
                .addHeader("phoneCode", StringUtils.encodeForUrl(phoneCode))
                .post(body)
                .build();
        /** 步骤4: httpClient.newCall + Callback 发送异步 Request*/
        httpClient.newCall(request).enqueue(new  okhttp3.Callback()
        {
            private Message msg;

            @Override
            public void onFailure(Call call, IOException e)
            {
                // 资源传送失败
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                if( checkResponse(call, response) == false ) {
                    // 服务器连接错误
                    CloudHttpClient.getInstance().setOnline(false);
                    return;
                }

                msg = new Message();
                msg.what =  22;//返回代表你要哪个方法的下一步。
                handler.sendMessage(msg);
                // The body is never read, so closing the response releases the connection.
                response.close();

                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }

    /**
     * Chooses which field to focus from the server's error code. The six codes in the first group
     * focus the phone or email field, and the two in the second group focus the verification
     * field. Any other code returns without moving focus. A null code makes the String switch
     * throw NullPointerException.
     */
    private void onUpdateError(CloudResult cloudResult){

        String code = cloudResult.getCode();

        EditText errorView = null;
        switch (code){

            case "BEN10000035":
            case "BEN10000036":
            case "BEN10000040":
            case "BEN10000041":
            case "BEN20000003":
            case "BEN20000004":
            {
                errorView = userInput;
            }
            break;
            case "BEN20000005":
            case "BEN20000006":{
                errorView = verificationInput;
            }
            break;
            default:
            return;
        }

        focusEditText( errorView);
    }

    /**
     * rootView must already be inflated. onCreateView calls this before setupViews and
     * setListeners, which both use these fields.
     */
    private void bindViews() {
        titleView = rootView.findViewById(R.id.title);
        backButton = rootView.findViewById(R.id.iv_back);
        userInput = rootView.findViewById(R.id.et_user);
        verificationInput = rootView.findViewById(R.id.et_verification);
        getCodeView = rootView.findViewById(R.id.tv_verification_get);
        okButton = rootView.findViewById(R.id.btn_ok);
    }

    /**
     * Applies the texts from the arguments. The back arrow repeats onBackPressed's rule: pop when
     * the back stack holds more than one entry, otherwise finish the activity.
     */
    private void setupViews() {
        titleView.setText(titleText);
        userInput.setHint(hintText);
        okButton.setText(buttonText);

        // back
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 获取 Activity 中的 FragmentManager 并查看回退栈数量
                FragmentManager fragmentManager =
                        VerifyFragment.this.getActivity().getSupportFragmentManager();

                // A step 2 screen started from step 1 sees a count above 1 and pops back to step
                // 1. A first screen with one entry closes the whole activity instead.
                if(fragmentManager.getBackStackEntryCount() > 1){
                    // 如果回退栈有大于1个条目，则返回上一个 Fragment
                    pop();
                }
                else{
                    // 如果回退栈只有1个或为空，则退出当前 Activity
                    ActivityUtils.finishActivityRightOut(VerifyFragment.this.getActivity());
                }
            }
        });
    }

    /**
     * The keys used here must match the ones onCreate reads. The UserResult is stored as a
     * Serializable.
     */
    public static VerifyFragment newInstance(UserResult userResult, String titleText, int step, String hintText, String buttonText, int type){
        Bundle args = new Bundle();
        args.putString("title",titleText);
        args.putInt("step",step);
        args.putString("hint", hintText);
        args.putString("button", buttonText);
        args.putInt("type", type);
        args.putSerializable("userResult", userResult);
        VerifyFragment fragment = new VerifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both views are handled by this class's onClick, which tells them apart by view id.
     */
    private void setListeners() {
        okButton.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
    }

    /**
     * Builds the update request that onTaskResult sends with updateUser(..., 6). It carries the
     * new email, the typed code and request type 3, while buildPhoneRequest uses request type 2.
     */
    private UserFilterRequest buildEmailRequest(String email, String code){

        /* 处理公司 公司用到显示账号 用户呢用到用户对象*/
        UserFilterRequest userFilterRequest = new UserFilterRequest();
        // User type 2 updates the company model, any other type updates the personal model.
        // passedUserResult must have come from the arguments; if it is null, these calls throw
        // NullPointerException.
        if(CloudHttpClient.getInstance().getUserModel().getUserType() == 2){//公司用户
            CompanyUserModel companyUserModel = passedUserResult.getCompanyUserModel();
            // The new email is written into the model taken from passedUserResult before it is attached
            // to the request.
            companyUserModel.setEmail(email);
            userFilterRequest.setCompanyUserModel(companyUserModel);

            //默认 更新用户类型
            userFilterRequest.setUpdateUserType(2);
        }
        else{
            UserModel userModel = passedUserResult.getUserModel();
            userModel.setEmail(email);
            userFilterRequest.setUserModel(userModel);

            //默认 更新用户类型
            userFilterRequest.setUpdateUserType(1);
        }

        // This is the verification code captured from the code field in onClick.
        userFilterRequest.setCode(code);


        //默认 更新类型
        userFilterRequest.setRequestType(3);
        return userFilterRequest;
    }

    /**
     * Mirrors buildEmailRequest for the phone path and writes the new phone into the model taken
     * from passedUserResult. It is sent with updateUser(..., 5).
     */
    private UserFilterRequest buildPhoneRequest(String phone, String code){

        /* 处理公司 公司用到显示账号 用户呢用到用户对象*/
        UserFilterRequest userFilterRequest = new UserFilterRequest();
        if(CloudHttpClient.getInstance().getUserModel().getUserType() == 2){//公司用户
            CompanyUserModel companyUserModel = passedUserResult.getCompanyUserModel();
            companyUserModel.setPhone(phone);
            userFilterRequest.setCompanyUserModel(companyUserModel);

            //默认 更新用户类型
            userFilterRequest.setUpdateUserType(2);
        }
        else{
            UserModel userModel = passedUserResult.getUserModel();
            userModel.setPhone(phone);
            userFilterRequest.setUserModel(userModel);

            //默认 更新用户类型
            userFilterRequest.setUpdateUserType(1);
        }

        userFilterRequest.setCode(code);


        //默认 更新类型
        userFilterRequest.setRequestType(2);
        return userFilterRequest;
    }

    /**
     * 设置倒计时启动或停止。
     * @param running 是否启动倒计时
     */
    private void setCountdownRunning(boolean running) {
        // Starting does not reset countdownMillis, so it continues from its current value after a
        // 500 ms delay. Stopping resets everything to the idle state; onStop and onDestroy both
        // stop it.
        if (running) {
            // 延迟 500ms 后启动倒计时任务
            countdownHandler.postDelayed(countdownTask, 500);
        } else {
            // 停止倒计时：重置倒计时时间，更新显示内容，并重置可请求状态
            countdownMillis = 60000;
            getCodeView.setText(getString(R.string.verification_get));
            canRequestCode = true;
            // 移除倒计时任务回调，停止倒计时
            countdownHandler.removeCallbacks(countdownTask);
        }
    }

    /**
     * The base class sees each message first. Its result matters only in the default case, where a
     * generic error title is shown if the base did not handle the message.
     */
    @Override
    protected boolean onMessageReceived(android.os.Message msg) {

        UserResult userResult;
        boolean bResult = super.onMessageReceived(msg);
        switch (msg.what)
        {
            // Message 1 starts the countdown, focuses the code field and then dismisses loading.
            // Message 0 carries a CloudResult: its message is shown for 2800 ms and the field
            // named by its code gets focus.
            case 0:
            case 1:
            {
                if(msg.what == 1){
                    /* 启动倒计时 */
                    setCountdownRunning(true);
                    focusEditText( verificationInput);
                }
                else{
                    //检查返回值,如果为true可下一步处理
                    CloudResult cloudResult = (CloudResult)msg.obj;

                    setLoadingMessage(cloudResult.getMessage(), 2800);

                    onUpdateError(cloudResult);
                    // Returning here skips dismissLoading, so the error message stays on screen
                    // for its full time.
                    return true;
                }

                dismissLoading();
            }
            break;

            // 5 and 6 are the numbers onTaskResult passes to updateUser for the phone and email
            // updates.
            case 5:
            case 6://更新电子邮件
            {
                dismissLoading();
                // Steps 1 and 2 leave this screen and prompt the user to log in again. Step 3
                // copies the returned model into passedUserResult, reports it to the listener and
                // closes the whole activity.
                switch (step) {
                    case 1: {
                        pop();

                        super.showReturnLoginDialog(getString(R.string.message_loading_update_success_login), 6);
                    }
                    break;

                    case 2: {
                        pop();
                        super.showReturnLoginDialog(getString(R.string.message_loading_update_success_login), 6);
                    }
                    break;
                    case 3 : {
                        // The cast assumes obj is a UserResult; any other type throws
                        // ClassCastException.
                        userResult = (UserResult) msg.obj;
                        // Only the model matching the current user type is replaced. The other one
                        // in passedUserResult keeps its earlier value.
                        if(CloudHttpClient.getInstance().getUserModel().getUserType() == 2){//公司用户
                            passedUserResult.setCompanyUserModel(userResult.getCompanyUserModel());
                        }
                        else{
                            passedUserResult.setUserModel(userResult.getUserModel());
                        }

                        if(resultListener != null){
                            resultListener.onResult(type, passedUserResult);
                        }

                        // 加入数据
                        Intent data = new Intent();
                        data.putExtra("returnType", 1);

                        ActivityUtils.finishActivityRightOut(getActivity());
                    }
                    break;
                }
            }
            break;

            // A confirmed old phone or email opens a step 2 screen of the same type, carrying
            // passedUserResult forward. Only types 0 and 1 start anything; for other types this message
            // only dismisses the loading view.
            case 22:{
                // Message 22 comes from a successful confirmPhone or confirmEmail. For example,
                // type 0 at step 1 opens a type 0, step 2 screen with the new-phone hint.
                dismissLoading();

                if(type == 0)//修改手机
                {
                    start(VerifyFragment.newInstance(passedUserResult,
                            getString(R.string.update_phone_title),
                            2,
                            getString(R.string.update_hint_new_phone),
                            getString(R.string.ok),
                            type));
                }

                if(type == 1)//修改电子邮件
                {
                    start(VerifyFragment.newInstance(passedUserResult,
                            getString(R.string.update_email_title),
                            2,
                            getString(R.string.update_hint_new_email),
                            getString(R.string.ok),
                            type));
                }

            }
            break;

            // Covers every what without a case above, including those the base class already
            // handled.
            default:
            {
                if(bResult == false) {
                    setLoadingTitle(getString(R.string.common_handle_error_messages), 1500);
                }
            }
            break;
        }

        return true;
    }

    /**
     * Every message that passes through here turns code requests back on. After that, the
     * countdownMillis check in onClick is what blocks repeated taps.
     */
    @Override
    protected boolean processMessage(android.os.Message msg) {
        canRequestCode = true;
        return super.processMessage(msg);
    }

    /**
     * The numbers match onClick's calls: 0 and 1 send a code to the phone or email, 2 and 3 update
     * the user, and 4 and 5 confirm the old phone or email. All of them read the values captured
     * at click time.
     */
    @Override
    protected void onTaskResult(int taskType, Object params) {
        switch (taskType)
        {
            case 0:
            {
                sendPhoneCode(inputValue, "5");
            }
            break;

            case 1:
            {
                sendEmailCode(inputValue);
            }
            break;

            case 2:
            {
                updateUser( buildPhoneRequest(inputValue, verificationCode), 5);
            }
            break;

            case 3:
            {
                updateUser( buildEmailRequest(inputValue, verificationCode), 6);
            }
            break;

            case 4:
            {
                confirmPhone( inputValue, verificationCode);
            }
            break;

            case 5:
            {
                confirmEmail( inputValue, verificationCode);
            }
            break;

            default:
                break;
        }
    }

    /**
     * Optional. It is called only in step 3 of message 5 or 6, with the type and the updated
     * passedUserResult.
     */
    public void setResultListener(OnResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Always returns true, so the back event is consumed whether the fragment pops or the activity
     * finishes.
     */
    @Override
    public boolean onBackPressed() {
        // 获取 Activity 中的 FragmentManager 并查看回退栈数量
        FragmentManager fragmentManager =
                VerifyFragment.this.getActivity().getSupportFragmentManager();

        if(fragmentManager.getBackStackEntryCount() > 1){
            // 如果回退栈有大于1个条目，则返回上一个 Fragment
            pop();
        }
        else{
            // 如果回退栈只有1个或为空，则退出当前 Activity
            ActivityUtils.finishActivityRightOut(VerifyFragment.this.getActivity());
        }


        return true; // 已经处理，这个事件不再分发下去
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_ok: {
                // Both fields are captured here even though a later step may reject them.
                // onTaskResult reads these captured values.
                inputValue = userInput.getText().toString();
                verificationCode = verificationInput.getText().toString();
                String e;
                /*type: 0,2 phone, 1,3 email;step:1,2,3*/
                switch (type) {
                    case 0:
                    case 2: {
                        /*step:1,2,3*/
                        if (!validateNotBlank(userInput, inputValue, getString(R.string.phone_hint))) {
                            return;
                        }
                        if (true != validatePhoneLength( userInput, inputValue)) {
                            return;
                        }
                        if (!validateNotBlank( verificationInput, verificationCode, getString(R.string.verification_hint))) {
                            return;
                        }

                        // Step 1 queues task 4 (confirm old phone), while steps 2 and 3 queue task
                        // 2 (update). A step outside 1 to 3 does nothing.
                        switch (step) {
                            case 1:{
                                // The comparison uses the user model held by CloudHttpClient, not
                                // passedUserResult.
                                e = CloudHttpClient.getInstance().getUserModel().getPhone();
                                if (!inputValue.equals(e)) {
                                    e = getString(R.string.update_error_phone_old);
                                    showAlert(e);
                                    return;
                                }

                                runTaskOrDefer(4, null);
                            }
                            break;

                            case 2: {

                                e = CloudHttpClient.getInstance().getUserModel().getPhone();
                                if (inputValue.equals(e)) {
                                    e = getString(R.string.update_error_same_phone);
                                    showAlert(e);
                                    return;
                                }
                                runTaskOrDefer(2, null);
                            }
                            break;
                            case 3: {
                                runTaskOrDefer(2, null);
                            }
                            break;
                        }
                    }
                    break;

                    case 1:
                    case 3: {
                        /*step:1,2,3*/
                        if (!validateNotBlank( userInput, inputValue, getString(R.string.email_hint))) {
                            return;
                        }
                        // The email checks run in a different order from the phone checks: the
                        // code is checked for blanks before the email format.
                        if (!validateNotBlank( verificationInput, verificationCode, getString(R.string.verification_hint))) {
                            return;
                        }
                        if (true != validateEmailFormat(userInput, inputValue)) {
                            return;
                        }

                        // Step 1 queues task 5 (confirm old email), while steps 2 and 3 queue task
                        // 3 (update).
                        switch (step) {

                            case 1: {
                                e = CloudHttpClient.getInstance().getUserModel().getEmail();
                                if (!inputValue.equals(e)) {
                                    e = getString(R.string.update_error_email_old);
                                    showAlert(e);
                                    return;
                                }

                                runTaskOrDefer(5, null);
                            }
                            break;

                            case 2: {

                                e = CloudHttpClient.getInstance().getUserModel().getEmail();
                                if (inputValue.equals(e)) {
                                    e = getString(R.string.update_error_same_email);
                                    showAlert(e);
                                    return;
                                }
                                runTaskOrDefer(3, null);
                            }
                            break;
                            case 3: {
                                runTaskOrDefer(3, null);
                            }
                            break;
                        }
                    }
                    break;
                }
            }
            break;
            case R.id.tv_verification_get:
            {
                /* 防止用户重复点击获取验证码 */
                if (canRequestCode == false) {
                    return;
                }

                /* 不是初始值 说明倒计时进行中 */
                if (countdownMillis != 60000) {
                    return;
                }

                // 获取输入的手机号或邮箱
                inputValue = userInput.getText().toString();

                String e;
                switch (type)
                {
                    case 0:
                    case 2: {
                        if (!validateNotBlank( userInput, inputValue, getString(R.string.phone_hint))) {
                            return;
                        }
                        if (true != validatePhoneLength(userInput, inputValue)) {
                            return;
                        }

                        switch (step) {
                            case 1: {

                                e = CloudHttpClient.getInstance().getUserModel().getPhone();
                                if (!inputValue.equals(e)) {

                                    e = getString(R.string.update_error_phone_old);
                                    showAlert(e);
                                    return;
                                }

                                // Only the phone branches clear canRequestCode before queuing. The
                                // email branches queue task 1 and leave it as it is.
                                canRequestCode = false;
                                runTaskOrDefer( 0, null);
                            }
                            break;

                            case 2: {

                                e = CloudHttpClient.getInstance().getUserModel().getPhone();
                                if (inputValue.equals(e)) {
                                    e = getString(R.string.update_error_same_phone);
                                    showAlert(e);
                                    return;
                                }

                                canRequestCode = false;
                                runTaskOrDefer( 0, null);
                            }
                            break;

                            // Steps other than 1 and 2 send the code without comparing against the
                            // stored phone.
                            default: {
                                canRequestCode = false;
                                runTaskOrDefer( 0, null);
                            }
                            break;
                        }
                    }
                    break;

                    case 1:
                    case 3: {
                        if (!validateNotBlank( userInput, inputValue, getString(R.string.email_hint))) {
                            return;
                        }
                        if (true != validateEmailFormat(userInput, inputValue)) {
                            return;
                        }

                        switch (step) {
                            case 1: {
                                e = CloudHttpClient.getInstance().getUserModel().getEmail();
                                if (!inputValue.equals(e)) {
                                    e = getString(R.string.update_error_email_old);
                                    showAlert(e);
                                    return;
                                }
                                runTaskOrDefer( 1, null);
                            }
                            break;

                            case 2: {

                                e = CloudHttpClient.getInstance().getUserModel().getEmail();
                                if (inputValue.equals(e)) {
                                    e = getString(R.string.update_error_same_email);
                                    showAlert(e);
                                    return;
                                }
                                runTaskOrDefer( 1, null);
                            }
                            break;
                            default: {
                                runTaskOrDefer( 1, null);
                            }
                            break;
                        }
                    }
                    break;

                    // A type outside 0 to 3 shows an alert and queues nothing.
                    default: {
                        showAlert(getString(R.string.login_error_00002));
                    }
                    return;
                }
            }
            break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt returns 0 for a missing key, so a bundle without "step" sets step to 0,
        // which no step switch handles.
        Bundle args = getArguments();
        // With no arguments, type stays 0 (phone) and step stays 1, and passedUserResult stays null.
        if (args != null) {
            titleText = args.getString("title");
            step = args.getInt("step");
            hintText = args.getString("hint");
            buttonText = args.getString("button");
            type = args.getInt("type");

            passedUserResult = (UserResult)args.getSerializable("userResult");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The order matters: setupViews and setListeners dereference the view fields that
        // bindViews assigns.
        rootView = inflater.inflate(R.layout.fragment_user_verify, container, false);

        bindViews();

        setupViews();

        setListeners();

        return rootView;
    }

    /**
     * Also stops the countdown here in case the fragment is destroyed without its stop step.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Fragment 销毁时停止倒计时任务
        setCountdownRunning(false);
    }

    @Override
    public void onStop() {
        // Leaving the screen resets the countdown, so on return the get-code button is usable
        // again.
        super.onStop();
        // 当 Fragment 不可见时也停止倒计时任务
        setCountdownRunning(false);
    }

    // 定义结果接口
    public interface OnResultListener {
        /**
         * Receives the flow type and the UserResult whose model was replaced in step 3.
         */
        void onResult(int type, UserResult userResult);
    }
}
