/*
 * Lets the user pick, crop and upload a login icon image. Tapping the icon area opens the upload
 * dialog. onActivityResult passes the chosen image to the crop screen and, on a crop result,
 * previews it and marks a photo as selected. Submit renames the cropped file to loginIcon.png in
 * its own directory and requests task 0, whose handler posts that file together with a JSON
 * request file as a multipart body. A successful reply arrives as message 9, which shows a success
 * title and closes the screen.
 */
package com.fk189.fkcloud.view.activity.userMng;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import app.cloud.CloudHttpClient;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.utility.AppFileUtils;
import com.fk189.fkcloud.utility.ImageUtils2;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.dialog.UploadPhotoDialog;
import com.fk189.fkcloud.view.user.cropImage.CropImage;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LoginIconUploadFragment extends UserBaseActivity2 implements View.OnClickListener {
    private UploadPhotoDialog uploadPhotoDialog;

    /**
     * Set only after a successful crop; submit shows an alert instead of uploading while it is
     * false.
     */
    private boolean photoSelected = false;
    private ImageView iv_back;
    private TextView title;
    private View loginIconLayout;
    private ImageView loginIconView;
    private Button submitButton;

    /**
     * Uri of the cropped image, resolved to a file path on submit.
     */
    private Uri photoUri;
    /**
     * Path of the renamed loginIcon.png, set by submit and read by task 0.
     */
    private String iconPath;

    private void bindViews(View view) {
        iv_back         = view.findViewById(R.id.iv_back);
        title           = view.findViewById(R.id.title);
        loginIconLayout = view.findViewById(R.id.user_add_login_icon);
        loginIconView   = view.findViewById(R.id.login_icon_bitmap);
        submitButton    = view.findViewById(R.id.submit);
    }

    private void setTitle() {
        title.setText(getString(R.string.user_login_icon_upload_photo));
    }

    public static LoginIconUploadFragment newInstance() {
        // No arguments are added; the screen needs no input.
        Bundle args = new Bundle();

        LoginIconUploadFragment fragment = new LoginIconUploadFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private void setListeners() {
        title.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        loginIconLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    private void uploadLoginIcon(String iconPath) {
        // The client is marked online for the call; both callback paths clear the flag again.
        CloudHttpClient.getInstance().setOnline(true);

        showLoading(getString(R.string.message_loading_loading));

        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());
        final CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/uploadUserHeadImage");

        // The request carries only cloud info; no data is set.
        CloudRequest<String> request = new CloudRequest<>();
        request.setCloudInfo(cloudInfo);

        // Rebuild the parent directory and rename the icon to loginIcon.png there
        String[] pathNames = iconPath.split("/");
        // For "/a/b/crop.png", the split yields "", "a", "b" and "crop.png". The loop joins
        // indexes 1 and 2 into "/a/b", giving "/a/b/loginIcon.png". Because submit already built
        // iconPath this same way, the source and target paths are identical here.
        String filePath = "";
        for (int i = 1; i < pathNames.length - 1; i++) {
            filePath = filePath + File.separator + pathNames[i];
        }
        filePath = filePath + File.separator + "loginIcon.png";
        File file = new File(iconPath);
        File fileTo = new File(filePath);
        file.renameTo(fileTo);

        File[] files = new File[1];
        files[0] = fileTo;

        // A fixed boundary string separates the multipart parts.
        MultipartBody.Builder builder = new MultipartBody.Builder("AaB03x");

        for (File f : files) {
            builder.addFormDataPart("file", StringUtils.encodeForUrl(f.getName()),
                    RequestBody.create(MultipartBody.FORM, f));
        }

        // CloudRequest.json is written under the app's files directory in user/<userID>, so the
        // logged-in user model must be available.
        String userPath = getContext().getFilesDir().getAbsolutePath() +
                File.separator + "user" + File.separator +
                CloudHttpClient.getInstance().getUserModel().getUserID();

        Gson gson = new Gson();

        String jsonRequest = gson.toJson(request);
        File requestFile = new File(userPath + File.separator + "CloudRequest.json");
        AppFileUtils.writeStringToFile(userPath + File.separator + "CloudRequest.json", jsonRequest);
        builder.addFormDataPart("CloudRequest", requestFile.getName(),
                RequestBody.create(MultipartBody.FORM, requestFile));

        RequestBody requestBody = builder.build();
        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/uploadUserHeadImage")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(requestBody)
                .build();

        // The call runs asynchronously, and its outcome reaches the UI only through handler
        // messages.
        client.newCall(httpRequest).enqueue(new okhttp3.Callback() {
            Message message;

            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();

                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call,  Response response) throws IOException {
                // Only an accepted reply sends message 9 and closes the response; the online flag
                // is cleared after the check on both outcomes.
                if (checkResponse(call, response)) {
                    message = new Message();
                    message.what = 9;
                    handler.sendMessage(message);
                    response.close();
                }

                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }

    @Override
    protected boolean onMessageReceived(Message msg) {
        // The base class sees every message first. Its return value decides whether the generic
        // error title is shown for other codes.
        boolean handled = super.onMessageReceived(msg);
        if (msg.what == 9) {
            setLoadingTitle(getString(R.string.user_login_icon_upload_photo_success), 1500);
            pop();
        } else {
            if (!handled) {
                setLoadingTitle(getString(R.string.common_handle_error_messages), 1500);
            }
        }

        return true;
    }

    @Override
    protected void onTaskResult(int taskId, Object data) {
        if (taskId == 0) {
            uploadLoginIcon(iconPath);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri;
        // Code 0 expects its image at temp.jpg in external storage and continues only on
        // RESULT_OK. Code 1 takes the Uri in the returned intent and checks only that the intent
        // is present.
        switch (requestCode) {
            case 0:
                if (resultCode != Activity.RESULT_OK) {return;}
                uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
                startImageCrop(uri);
                break;
            case 1: {
                if (data == null) {return;}

                startImageCrop(data.getData());
                break;
            }
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE: {
                // The crop result supplies the final Uri; the bitmap is decoded only for the
                // preview.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    photoUri = result.getUri();
                    Bitmap currentBitmap = ImageUtils2.decodeUri(getContext(), photoUri);
                    loginIconView.setImageBitmap(currentBitmap);

                    photoSelected = true;
                }

                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                pop();
                break;
            case R.id.user_add_login_icon:
                showUploadPhotoDialog(uploadPhotoDialog);
                break;
            case R.id.submit:
                if (photoSelected) {
                    // The cropped file is renamed to loginIcon.png in its own directory, built the
                    // same way as in uploadLoginIcon, before task 0 is requested.
                    String filePath = AppFileUtils.getFilePath(getContext(), photoUri);
                    String[] pathNames = filePath.split("/");
                    String outPath = "";
                    for (int i = 1; i < pathNames.length - 1; i++) {
                        outPath = outPath + File.separator + pathNames[i];
                    }
                    File file = new File(filePath);
                    iconPath = outPath + File.separator + "loginIcon.png";
                    File fileTo = new File(iconPath);
                    file.renameTo(fileTo);

                    runTaskOrDefer(0, null);
                } else {
                    showAlert(getString(R.string.user_login_icon_upload_photo_error));
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_icon_upload_photo, container, false);
        bindViews(view);
        setListeners();
        setTitle();

        return view;
    }

}
