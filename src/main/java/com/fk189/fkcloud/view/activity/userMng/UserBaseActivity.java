/*
 * Base activity for user-account screens, offering input validators and three asynchronous cloud
 * calls. Each validator tests one rule; on failure it focuses the field, shows a localized message
 * and returns false, so a caller can stop at the first false. sendEmailCode, sendPhoneCode and
 * updateUser each mark the shared CloudHttpClient online, show a loading message, post a JSON
 * CloudRequest through OkHttp and clear the online flag when the call ends. Success reaches
 * subclasses only as a Message sent to dataHandler, with what set to 1 for the code requests and
 * to the caller's msgWhat for updateUser; transport failures go to onRequestFailed.
 */
package com.fk189.fkcloud.view.activity.userMng;

import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.UserFilterRequest;
import com.fk189.fkcloud.response.UserResult;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.base.UriBaseActivity;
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

public class UserBaseActivity extends UriBaseActivity {

    /**
     * Protected flag for subclasses; nothing in this class sets or reads it.
     */
    protected boolean isProcessing = false;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * The format rule itself is StringUtils.isEmail; focus is requested through both the keyboard
     * and the touch paths so the cursor lands in the field whatever the input mode.
     */
    protected boolean validateEmailFormat(EditText etEmail,String email)
    {
        if(!StringUtils.isEmail(email))
        {
            etEmail.setFocusable(true);
            etEmail.setFocusableInTouchMode(true);
            etEmail.requestFocus();
            etEmail.requestFocusFromTouch();
            showMessage(getString(R.string.login_error_00005));
            return false;
        }
        return true;
    }

    /**
     * Length is checked before strength so the two failures give different messages: a 5-character
     * or a 15-character password gets login_error_00007, while an 8-character one that
     * isStrongPassword rejects gets login_error_00008.
     */
    protected boolean validatePassword(EditText etPassword,String password)
    {
        String msg = "";
        if(password.length() < 6 || password.length() > 14)
        {
            etPassword.setFocusable(true);
            etPassword.setFocusableInTouchMode(true);
            etPassword.requestFocus();
            etPassword.requestFocusFromTouch();
            msg = getString(R.string.login_error_00007);
            showMessage(msg);
            return false;
        }
        else if(!StringUtils.isStrongPassword(password))
        {
            etPassword.setFocusable(true);
            etPassword.setFocusableInTouchMode(true);
            etPassword.requestFocus();
            etPassword.requestFocusFromTouch();
            msg = getString(R.string.login_error_00008);
            showMessage(msg);
            return false;
        }

        return true;
    }

    /**
     * Only StringUtils.isValidLength is tested here; the format check is in validateEmailFormat.
     */
    protected boolean validatePhoneLength(EditText etPhone,String phone)
    {
        //空验证
        if(!StringUtils.isValidLength(phone))
        {
            etPhone.setFocusable(true);
            etPhone.setFocusableInTouchMode(true);
            etPhone.requestFocus();
            etPhone.requestFocusFromTouch();
            showMessage(getString(R.string.login_error_00003));
            return false;
        }

        return true;
    }

    protected boolean validateIdCard(EditText etIdCard,String idCard)
    {
        // Only the length is tested: any 18-character string passes, while 17 or 19 characters
        // fail with login_error_00011.
        int idLength = 18;
        if(idCard.length() != idLength)
        {
            etIdCard.setFocusable(true);
            etIdCard.setFocusableInTouchMode(true);
            etIdCard.requestFocus();
            etIdCard.requestFocusFromTouch();
            showMessage(getString(R.string.login_error_00011));
            return false;
        }

        return true;
    }

    /**
     * 发送邮箱验证码
     * @param eMail 邮箱
     */
    protected void sendEmailCode(String eMail)
    {
        //表示正在联网
        CloudHttpClient.getInstance().setOnline(true);

        // The loading message is shown before the request is built and sent, so it is already up
        // when the call is enqueued.
        showLoadingMessage(getString(R.string.register_get_verification_code_now));
        OkHttpClient httpClient = CloudHttpClient.getInstance().getHttpClient(this);

        Gson gson = new Gson();
        // The body is an empty CloudRequest with a new CloudInfo; unlike updateUser it carries no
        // user info, and the address travels in the eMail header instead.
        CloudRequest request = new CloudRequest();
        CloudInfo cloudInfo = new CloudInfo();
        request.setCloudInfo(cloudInfo);
        String jsonRequest = gson.toJson(request);

        //创建一个请求对象
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, jsonRequest);

        String url = CloudHttpClient.getInstance().getBaseUrl()+"/client/sendEmailCode";
        // Each user-supplied header value goes through StringUtils.encodeForUrl before it is
        // added.
        Request httpRequest = new Request.Builder()
                .url(url)
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("eMail", StringUtils.encodeForUrl(eMail))
                .post(requestBody)
                .build();

        //发送请求获取执行结果
        httpClient.newCall(httpRequest).enqueue(new Callback() {
            // OkHttp runs enqueue callbacks on its own worker thread, not the UI thread; the
            // online flag is cleared after onRequestFailed.
            @Override
            public void onFailure(Call call, IOException e)
            {
                onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                // Only a response that checkResponse accepts is reported; the body is not read, so
                // msg.obj is null, and dataHandler is null-checked because the screen may have
                // none.
                if(checkResponse(call,response))
                {
                    Message msg= new Message();
                    msg.what=1;
                    msg.obj = null;
                    if(dataHandler != null)
                    {
                        dataHandler.sendMessage(msg);
                    }
                    response.close();
                }
                // Cleared on both branches, so a rejected response also ends the online state.
                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }

    /**
     * 发送手机验证码
     * @param phone 手机
     * @param smsTemplateType 短信类型
     */
    protected void sendPhoneCode(String phone,String smsTemplateType)
    {
        //表示正在联网
        CloudHttpClient.getInstance().setOnline(true);

        showLoadingMessage(getString(R.string.register_get_verification_code_now));
        OkHttpClient httpClient = CloudHttpClient.getInstance().getHttpClient(this);

        Gson gson = new Gson();
        CloudRequest request = new CloudRequest();
        CloudInfo cloudInfo = new CloudInfo();
        request.setCloudInfo(cloudInfo);
        String jsonRequest = gson.toJson(request);

        //创建一个请求对象
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, jsonRequest);

        // Same flow as sendEmailCode, except that the phone and smsTemplateType travel as headers.
        String url = CloudHttpClient.getInstance().getBaseUrl()+"/client/sendPhoneCode";
        Request httpRequest = new Request.Builder()
                .url(url)
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("phone", StringUtils.encodeForUrl(phone))
                .addHeader("smsTemplateType", StringUtils.encodeForUrl(smsTemplateType))
                .post(requestBody)
                .build();

        //发送请求获取执行结果
        httpClient.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e)
            {
                onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                if(checkResponse(call,response))
                {
                    Message msg= new Message();
                    msg.what=1;
                    msg.obj = null;
                    if(dataHandler != null)
                    {
                        dataHandler.sendMessage(msg);
                    }
                    response.close();
                }
                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }

    /**
     * 聚焦到编辑框
     * @param et 聚焦的编辑框
     */
    protected void focusEditText(EditText et)
    {
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        et.requestFocusFromTouch();
    }

    /**
     * 更新用户信息
     * @param userFilterRequest 待更新的用户信息
     * @param msgWhat 返回的消息
     */
    protected void updateUser(UserFilterRequest userFilterRequest,int msgWhat)
    {
        //表示正在联网
        CloudHttpClient.getInstance().setOnline(true);
        showLoadingMessage(getString(R.string.message_loading_loading));
        OkHttpClient httpClient = CloudHttpClient.getInstance().getHttpClient(this);

        Gson gson = new Gson();
        CloudRequest request = new CloudRequest();

        CloudInfo cloudInfo = new CloudInfo();
        // Unlike the code requests, the CloudInfo is filled from the current user by applyUserInfo
        // and names the endpoint path, and the UserFilterRequest goes in the data field.
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/updateUser");
        request.setData(userFilterRequest);
        request.setCloudInfo(cloudInfo);
        String jsonRequest = gson.toJson(request);

        //创建一个请求对象
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, jsonRequest);

        String url = CloudHttpClient.getInstance().getBaseUrl()+"/client/updateUser";
        Request httpRequest = new Request.Builder()
                .url(url)
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(requestBody)
                .build();

        //发送请求获取执行结果
        httpClient.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e)
            {
                onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                try
                {
                    if(checkResponse(call,response))
                    {
                        Gson gson = new Gson();
                        // The body is read once with string() and parsed into a UserResult before
                        // the update type is examined.
                        UserResult userResult = gson.fromJson(response.body().string(), UserResult.class);

                        // Type 1 copies the server's modify date into the sent user model and
                        // attaches that model to the result; type 2 does the same for the company
                        // user model; any other type passes the result on as parsed.
                        switch(userFilterRequest.getUpdateUserType())
                        {
                            case 1:
                                {
                                    userFilterRequest.getUserModel().setModifyDate(userResult.getModifyDate());
                                    userResult.setUserModel(userFilterRequest.getUserModel());
                                }
                                break;

                            case 2:
                                {
                                    userFilterRequest.getCompanyUserModel().setModifyDate(userResult.getModifyDate());
                                    userResult.setCompanyUserModel(userFilterRequest.getCompanyUserModel());
                                }
                                break;
                        }

                        Message msg= new Message();
                        // The caller picks msgWhat, so one subclass can tell several kinds of
                        // update apart in its handler.
                        msg.what= msgWhat;
                        msg.obj = userResult;
                        if(dataHandler != null)
                        {
                            dataHandler.sendMessage(msg);
                        }
                    }
                }
                finally
                {
                    // Runs even if parsing or the switch throws, so the online flag is always
                    // cleared once a response arrives.
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }
}
