/*
 * Shared base for user-management screens built on CloudFragment. It sends JSON requests to the
 * cloud server to load users, update a user and send email or phone verification codes, checks
 * form fields, and runs photo selection from the gallery or camera followed by cropping. Each
 * network method sets the client online, shows a loading indicator, serializes a CloudRequest
 * envelope with Gson and enqueues an OkHttp call. Results reach the screen only as Messages posted
 * to the inherited handler. For the photo flow, a permission request with code 1 or 2 is answered
 * in onRequestPermissionsResult, which launches the same intent the direct path would have
 * launched.
 */
package com.fk189.fkcloud.view.activity.userMng;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.cloud.CloudHttpClient;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.UserBridgeModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.UserFilterRequest;
import com.fk189.fkcloud.response.UserResult;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.base.CloudFragment;
import com.fk189.fkcloud.view.dialog.UploadPhotoDialog;
import com.fk189.fkcloud.view.user.cropImage.CropImage;
import com.fk189.fkcloud.view.user.cropImage.CropImageView;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Subclasses inherit the network, validation and photo helpers; the handler, showLoading,
 * checkResponse, sendNetworkError and showAlert all come from CloudFragment.
 */
public abstract class UserBaseActivity2 extends CloudFragment {
    /**
     * Starts as an empty UserResult rather than null; the callbacks below parse into locals of the
     * same name and deliver those through the handler, not through this field.
     */
    protected UserResult userResult = new UserResult();
    protected UserBridgeModel userBridgeModel = null;

    // Replaces every character except the last one with '*'
    protected String maskAllButLast(String text) {
        String patternText = "";
        // An empty string returns an empty mask. For "abcd", length is 3, so three stars are added
        // and then "d", giving "***d"; for "a", length is 0 and the result is "a".
        if (!text.equals("")) {
            int length = text.length() - 1;
            for(int i = 0; i < length; ++i) {
                patternText += "*";
            }
            patternText += text.substring(length, length + 1);
        }

        return patternText;
    }

    /**
     * Fetches users of the given requestType and posts the parsed UserResult to the handler under
     * messageCode; the request body carries only the filled CloudInfo, with no data.
     */
    protected void loadUsers(int requestType, int messageCode) {
        // The online flag is set before the call and cleared on every way the callback can end,
        // whether failure, rejected response or success.
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));

        OkHttpClient okHttpClient = CloudHttpClient.getInstance().getHttpClient(getContext());

        CloudRequest<String> cloudRequest = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        // Copies the current user's identity into the envelope; connectUrl repeats the path that
        // is appended to the base URL below.
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/getUser");
        cloudRequest.setCloudInfo(cloudInfo);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(cloudRequest));
        Request request = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/getUser")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("requestType", StringUtils.encodeForUrl(requestType + ""))
                .post(requestBody)
                .build();

        // OkHttp runs these callbacks on a background thread, so results go through the handler
        // instead of touching views directly.
        okHttpClient.newCall(request).enqueue(new Callback() {

            Message message;

            @Override
            public void onFailure(Call call, IOException e) {
                // On a transport failure the caller receives no message with its messageCode, only
                // the inherited network-error handling.
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // When checkResponse rejects the response, nothing is posted and only the
                    // online flag is reset.
                    if (checkResponse(call, response)) {
                        // The body can be read only once, so it is read into a string before Gson
                        // parses it.
                        String value = response.body().string();
                        UserResult userResult = new Gson().fromJson(value, UserResult.class);

                        message = new Message();
                        message.what = messageCode;
                        message.obj = userResult;
                        handler.sendMessage(message);
                    }
                } finally {
                    // This sits in finally so that a parse exception still clears the online flag.
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked, but CAMERA is requested along with it under code 1.
     * Before Android M, permissions are granted at install time, so the picker branch is the
     * normal path there.
     */
    protected void pickFromGallery() {
        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.CAMERA,
                }, 1);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // Request code 1 marks the result as a gallery pick, and 0 marks a camera capture.
            startActivityForResult(intent, 1);
        }
    }

    /**
     * When CAMERA is not granted, the capture is only started later, from
     * onRequestPermissionsResult with code 2.
     */
    protected void openCamera() {
        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{
                        android.Manifest.permission.CAMERA,
                        android.Manifest.permission.CAMERA,
                }, 2);
            }
        } else {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            int currentapiVersion = Build.VERSION.SDK_INT;
            // Because EXTRA_OUTPUT is set below, the camera writes the full image to this fixed
            // file in external storage, and each capture overwrites the one before.
            File photoFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
            Uri photoUri;
            if (currentapiVersion < Build.VERSION_CODES.N) {
                photoUri = Uri.fromFile(photoFile);
            } else {
                photoUri = FileProvider.getUriForFile(getContext(), "com.fk189.fkcloud.fileProvider", photoFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

            startActivityForResult(intent, 0);
        }
    }

    /**
     * requestFocus has no effect on a view that is not focusable, so both focusable flags are set
     * first; requestFocusFromTouch also moves focus while the device is in touch mode.
     */
    protected void focusEditText(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.requestFocusFromTouch();
    }

    /**
     * A non-null dialog is shown as it is, with whatever listener it already has. A dialog built
     * here is held only in the parameter, so the caller's reference stays null and the next null
     * call builds a new one.
     */
    protected void showUploadPhotoDialog(UploadPhotoDialog dialog) {
        if (dialog == null) {
            dialog = new UploadPhotoDialog(getContext(), R.style.FKDialog);

            dialog.setActionListener(new UploadPhotoDialog.ActionListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onPhotoClick() {
                    pickFromGallery();
                }

                @Override
                public void onCameraClick() {
                    openCamera();
                }
            });

        }

        dialog.show();
    }

    /**
     * The fragment is passed as the starter so the crop result is delivered to this fragment
     * rather than to its activity.
     */
    protected void startImageCrop(Uri photoUri) {
        CropImage.activity(photoUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(getContext(), UserBaseActivity2.this);
    }

    /**
     * Sends the edited model as the request data and posts the server's UserResult under
     * messageCode; unlike loadUsers, no requestType header is added.
     */
    protected void updateUser(UserFilterRequest cloudRequestData, int messageCode) {
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));

        OkHttpClient okHttpClient = CloudHttpClient.getInstance().getHttpClient(getContext());

        CloudRequest<UserFilterRequest> cloudRequest = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/updateUser");
        cloudRequest.setData(cloudRequestData);
        cloudRequest.setCloudInfo(cloudInfo);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(cloudRequest));
        Request request = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/updateUser")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(requestBody)
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            Message message;

            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (checkResponse(call, response)) {
                        String value = response.body().string();
                        UserResult userResult = new Gson().fromJson(value, UserResult.class);

                        // The server's modifyDate is copied into the model that was sent, and that
                        // model is attached to the result, so the receiver gets the local edit
                        // with the server timestamp. Type 1 uses the user model and type 2 the
                        // company user model; any other type passes the result on unchanged.
                        switch (cloudRequestData.getUpdateUserType()) {
                            case 1:
                                cloudRequestData.getUserModel().setModifyDate(userResult.getModifyDate());
                                userResult.setUserModel(cloudRequestData.getUserModel());
                                break;
                            case 2:
                                cloudRequestData.getCompanyUserModel().setModifyDate(userResult.getModifyDate());
                                userResult.setCompanyUserModel(cloudRequestData.getCompanyUserModel());
                                break;
                        }

                        message = new Message();
                        message.what = messageCode;
                        message.obj = userResult;
                        handler.sendMessage(message);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0] is checked: WRITE_EXTERNAL_STORAGE for code 1 and CAMERA for code
        // 2. An empty array, as when the dialog is dismissed, counts as a denial.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 1: gallery, 2: camera
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Repeats the gallery branch of pickFromGallery; keep the two in step so both
                    // paths return request code 1.
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 1);
                } else {
                    // This message is hard-coded, while the validators below read theirs from
                    // string resources.
                    Toast.makeText(getActivity(), "请至权限中心打开本应用的相册权限", Toast.LENGTH_LONG).show();
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    int currentapiVersion = Build.VERSION.SDK_INT;
                    // Uses the same temp.jpg as openCamera, so the capture result is found at one
                    // path however the camera was started.
                    File photoFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                    Uri photoUri;
                    if (currentapiVersion < Build.VERSION_CODES.N) {
                        photoUri = Uri.fromFile(photoFile);
                    } else {
                        photoUri = FileProvider.getUriForFile(getContext(), "com.fk189.fkcloud.fileProvider", photoFile);
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

                    startActivityForResult(intent, 0);
                } else {
                    Toast.makeText(getActivity(), "请至权限中心打开本应用的摄像头访问权限", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * When the check fails, the field gets focus and an alert is shown; false tells the caller to
     * stop submitting.
     */
    protected boolean validateEmailFormat(EditText editText, String email) {
        if (!StringUtils.isEmail(email)) {
            focusEditText(editText);
            showAlert(getString(R.string.login_error_00005));

            return false;
        }

        return true;
    }

    /**
     * Null or empty content fails; whether whitespace alone counts as blank depends on
     * StringUtils.isNullOrEmpty.
     */
    protected boolean validateNotBlank(EditText editText, String content, String errorMessage) {
        if (StringUtils.isNullOrEmpty(content)) {
            focusEditText(editText);
            showAlert(errorMessage);

            return false;
        }

        return true;
    }

    protected boolean validatePassword(EditText editText, String password) {
        String message = "";
        // Length is checked before strength, and 6 to 14 characters inclusive pass. A 5-character
        // or 15-character password gets error 00007 even if it is strong; a 10-character one then
        // goes to isStrongPassword.
        if (password.length() < 6 || password.length() > 14) {
            focusEditText(editText);
            message = getString(R.string.login_error_00007);
        } else if (!StringUtils.isStrongPassword(password)) {
            focusEditText(editText);
            message = getString(R.string.login_error_00008);
        } else {
            return true;
        }

        showAlert(message);

        return false;
    }

    /**
     * The allowed phone length is decided entirely by StringUtils.isValidLength.
     */
    protected boolean validatePhoneLength(EditText editText, String phone) {
        if (!StringUtils.isValidLength(phone)) {
            focusEditText(editText);
            showAlert(getString(R.string.login_error_00003));

            return false;
        }

        return true;
    }

    /**
     * Requests a verification code for the URL-encoded email header. applyUserInfo is not called,
     * so the CloudInfo in the body is empty.
     */
    protected void sendEmailCode(String email) {
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));

        OkHttpClient okHttpClient = CloudHttpClient.getInstance().getHttpClient(getContext());

        CloudRequest<String> cloudRequest = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        cloudRequest.setCloudInfo(cloudInfo);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(cloudRequest));

        Request.Builder requestBuilder = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/sendEmailCode")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("email", StringUtils.encodeForUrl(email))
                .post(requestBody);

        Request request = requestBuilder.build();

        okHttpClient.newCall(request).enqueue(new Callback() {

            Message message;

            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (checkResponse(call, response)) {

                    message = new Message();
                    // Success is signalled with a fixed code 1 and no payload, whatever message
                    // codes the caller uses elsewhere.
                    message.what = 1;
                    message.obj = null;

                    // Unlike loadUsers and updateUser, the handler is checked for null before a
                    // message is posted to it.
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                    // The body is never read here, so the response is closed to release its
                    // connection.
                    response.close();
                }

                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }

    /**
     * Same flow as sendEmailCode, but sends the phone number and the SMS template type as
     * separately URL-encoded headers.
     */
    protected void sendPhoneCode(String phone, String smsTemplateType) {
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));

        OkHttpClient okHttpClient = CloudHttpClient.getInstance().getHttpClient(getContext());

        CloudRequest<String> cloudRequest = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        cloudRequest.setCloudInfo(cloudInfo);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(cloudRequest));

        Request.Builder requestBuilder = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/sendPhoneCode")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("phone", StringUtils.encodeForUrl(phone))
                .addHeader("smsTemplateType", StringUtils.encodeForUrl(smsTemplateType))
                .post(requestBody);

        Request request = requestBuilder.build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            Message message;

            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (checkResponse(call, response)) {
                    message = new Message();
                    // As with the email code, code 1 with a null payload means the server accepted
                    // the request.
                    message.what = 1;
                    message.obj = null;

                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                    response.close();
                }

                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }
}
