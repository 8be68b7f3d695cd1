/*
 * Edits a user's real-name details (name, sex, card type, card number, card validity date and card
 * photos) and submits them to the cloud. onCreateView binds views, reads the UserResult argument
 * and fills the form. The photo row opens UserRealNamePhotoFragment, whose result supplies the
 * photo paths and sets photoChanged. The confirm button validates input, writes it into the model
 * taken from userResult and schedules task 0, which runs submitRealName. Its callback posts
 * message 10, and onMessageReceived stores the returned model and hands userResult back to the
 * caller. User type 2 selects the company model throughout; other types select the user model.
 */
package com.fk189.fkcloud.view.activity.userMng;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.CompanyUserModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.model.UserBridgeModel;
import com.fk189.fkcloud.model.UserModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.UserFilterRequest;
import com.fk189.fkcloud.response.UserResult;
import com.fk189.fkcloud.utility.AppFileUtils;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.MaterialUrls;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.dialog.SelectorDialog;
import com.fk189.fkcloud.view.user.DatePicker;

import app.cloud.CloudHttpClient;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UserRealNameFragment extends UserBaseActivity2 implements View.OnClickListener {

    private ImageView backImage;
    private TextView titleView;
    private EditText realNameInput;
    // 性别
    private TextView sexView;
    // 选择性别
    private LinearLayout sexLayout;
    // 证件类型
    private TextView cardTypeView;
    // 证件号码
    private EditText cardNoInput;
    // 证件关键标识
    private TextView cardKeyMarkView;
    // 证件照片
    private TextView cardPictureView;
    // 保存
    private Button confirmButton;
    // 证件有效期
    private DatePicker cardDatePicker;
    // 证件有效期日期
    private String cardDate;
    // 拒绝原因
    private TextView rejectReasonView;
    // 选择性别
    private SelectorDialog sexDialog = null;
    // 证件类型
    private SelectorDialog cardTypeDialog = null;
    // 性别数据
    private List<SelectorItemModel> sexItems = null;
    // 性别
    private int sexValue = 0;
    // 证件类型
    private int cardTypeValue = 0;

    /**
     * When true, the card date watcher ignores every text change, so the picker can be updated
     * without rewriting cardDate.
     */
    protected boolean dateWatchPaused = false;

    // 证件类型
    private List<SelectorItemModel> cardTypeItems = null;

    /**
     * Local paths of the front and emblem card photos, set from the photo fragment's result;
     * submitRealName skips either file when it does not exist on disk.
     */
    private String facePhotoPath = "";
    private String emblemPhotoPath = "";

    // 裁剪后的路径
    private String outPath;

    private LinearLayout backLayout;

    /**
     * Set only by a successful photo fragment result; while it is false the confirm button shows
     * the picture error instead of submitting.
     */
    private boolean photoChanged = false;

    /**
     * Bridge model of the logged-in account, read once when the fragment is created; its user type
     * picks company data (2) or user data (other types) throughout.
     */
    UserBridgeModel userBridge = CloudHttpClient.getInstance().getUserModel();

    /**
     * Taken from userResult in fillForm and replaced by the server's copy in onMessageReceived.
     */
    UserModel userModel = null;

    CompanyUserModel companyUserModel = null;

    /**
     * Payload built by the confirm button and sent when task 0 reaches onTaskResult; each submit
     * replaces it with a new instance.
     */
    UserFilterRequest filterRequest = new UserFilterRequest();

    /**
     * 拍照、选择
     */
    private LinearLayout photoLayout;

    /**
     * Must run before bindListeners and fillForm, which dereference these fields.
     */
    private void bindViews(View view) {

        backLayout      = (LinearLayout) view.findViewById(R.id.back_view_layout);
        rejectReasonView = (TextView) view.findViewById(R.id.reject_reson);

        backImage = (ImageView) view.findViewById(R.id.iv_back);
        titleView = (TextView) view.findViewById(R.id.title);
        // 拍照、选择
        photoLayout = (LinearLayout) view.findViewById(R.id.user_real_name_photo_layout);
        realNameInput = view.findViewById(R.id.user_authentication_real_name);
        sexView  = view.findViewById(R.id.user_authentication_user_sex);
        sexLayout  = view.findViewById(R.id.user_authentication_user_sex_layout);
        cardTypeView = view.findViewById(R.id.user_authentication_card_type);
        cardNoInput  = view.findViewById(R.id.user_authentication_card_no);
        cardKeyMarkView  = view.findViewById(R.id.user_authentication_card_key_mark);
        cardPictureView  = view.findViewById(R.id.user_authentication_card_picture);
        cardDatePicker  = view.findViewById(R.id.user_authentication_card_date);
        confirmButton  = view.findViewById(R.id.btn_ok);
    }

    // 构建证件类型
    private ArrayList<SelectorItemModel> buildCardTypeItems() {
        ArrayList<SelectorItemModel> items = new ArrayList<>();
        // Builds two entries whose value equals their list index (0 and 1), so a stored card type
        // can be used directly as an index into this list.
        for (int i = 1; i <= 2; i++) {
            String itemName = "user_authentication_card_type_type" + i;
            // The string is found by resource name at runtime; a missing name yields 0 and
            // getString then throws.
            int itemId = getResources().getIdentifier(itemName, "string", getContext().getPackageName());
            SelectorItemModel itemModel = new SelectorItemModel();
            itemModel.setName(getString(itemId));
            itemModel.setValue(i - 1);
            itemModel.setSelected(false);

            items.add(itemModel);
        }
        return items;
    }

    // 构建性别数据
    private ArrayList<SelectorItemModel> buildSexItems(){
        ArrayList<SelectorItemModel> items = new ArrayList<>();
        // Index 0 is man and index 1 is woman, each with a value equal to its index, matching
        // sexValue where 1 means the stored sex flag is true.
        for (int i = 1; i <= 2; i++) {
            SelectorItemModel itemModel = new SelectorItemModel();
            itemModel.setName(getString((i == 1 ? R.string.user_info_user_sex_man : R.string.user_info_user_sex_woman)));
            itemModel.setValue(i - 1);
            itemModel.setSelected(false);
            items.add(itemModel);
        }
        return items;
    }

    // 更新员工性别
    private void updateSexValue() {
        // Type 2 reads the company model; types 0 and 1 read the user model. For example, a type 1
        // user whose getSex() is true gets sexValue 1, the woman entry. Any other type gives 0.
        // The model read for the type must be non-null.
        if (userBridge.getUserType() == 2 && companyUserModel.getSex()
                || userBridge.getUserType() == 1 && userModel.getSex()
                || userBridge.getUserType() == 0 && userModel.getSex()) {
            sexValue = 1;
        } else {
            sexValue = 0;
        }
    }

    /**
     * 填充模块信息
     */
    private void fillForm(){
        titleView.setText(getString(R.string.user_authentication));
        // Both models come from userResult, so onCreateView must set userResult from the arguments
        // before this runs.
        companyUserModel = userResult.getCompanyUserModel();
        userModel = userResult.getUserModel();
        Date today = new Date();
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
        // Today's date in yyyy-MM-dd is the starting value; each branch below then replaces it
        // with the model's stored date.
        cardDate = sdfDate.format(today);

        confirmButton.setVisibility(View.VISIBLE);
        // 证件照片为未上传
        cardPictureView.setText(getString(R.string.user_authentication_card_photo_unupload));
        if (userBridge.getUserType()  == 2) {
            // A true sex flag is shown as woman, which is value 1 in the sex items.
            sexView.setText(companyUserModel.getSex() ? getString(R.string.user_info_user_sex_woman) : getString(R.string.user_info_user_sex_man));

            if (companyUserModel.getPhotoUploadFlag()) {
                cardPictureView.setText(getString(R.string.user_authentication_card_photo_upload));
            }
            realNameInput.setText(companyUserModel.getRealName());
            // 证件号
            cardNoInput.setText(companyUserModel.getCardNo());
            // 证件类型
            cardTypeItems  = buildCardTypeItems();
            // The stored card type is used as a list index, so it must be 0 or 1; the matching
            // entry is preselected for the card type dialog.
            cardTypeItems.get(companyUserModel.getCardType()).setSelected(true);
            cardTypeValue = companyUserModel.getCardType();
            cardTypeView.setText(cardTypeItems.get((int) companyUserModel.getCardType()).getName());
            // 证件有效期
            cardKeyMarkView.setVisibility(View.GONE);
            cardDate = companyUserModel.getCardDate();
            // An already verified record hides the confirm button and locks every input.
            if (companyUserModel.getRealAuthFlag()){
                // 已认证，隐藏底部认证按钮
                confirmButton.setVisibility(View.GONE);
                disableEditing();
            }

        } else {
            sexView.setText(userModel.getSex() ? getString(R.string.user_info_user_sex_woman) : getString(R.string.user_info_user_sex_man));

            if(userModel.getPhotoUploadFlag()) {
                cardPictureView.setText(getString(R.string.user_authentication_card_photo_upload));
            }

            realNameInput.setText(userModel.getRealName());
            // 证件号
            cardNoInput.setText(userModel.getCardNo());
            // 证件类型
            cardTypeItems= buildCardTypeItems();
            cardTypeItems.get((int) userModel.getCardType()).setSelected(true);
            cardTypeValue  = userModel.getCardType();
            cardTypeView.setText(cardTypeItems.get((int) userModel.getCardType()).getName());
            // 证件有效期
            cardKeyMarkView.setVisibility(View.GONE);
            cardDate = userModel.getCardDate();
            // 认证成功后，锁定
            if (userModel.getRealAuthFlag()) {
                // 已认证，隐藏底部认证按钮
                confirmButton.setVisibility(View.GONE);
                disableEditing();
            } else {
                // Only user accounts that are not yet verified reach this; a verify value of 1 or
                // more shows the failure reason after its label, while company accounts never show
                // one.
                if (userModel.getVerify()  >= 1) {
                    rejectReasonView.setText(getString(R.string.user_verify_failed_reason) + userModel.getFkFailReason());
                }
            }
        }

        // With no stored date the picker keeps its initial value.
        if (StringUtils.isNullOrEmpty(cardDate)) {
            return;
        }

        // The date is read by position: year from characters 0 to 3, month from 5 and 6, day from
        // 8 and 9. This fits both yyyy-MM-dd and the yyyy-MM-dd HH:mm:ss form written by the date
        // watcher.
        int year = Integer.parseInt(cardDate.substring(0, 4));
        int month = Integer.parseInt(cardDate.substring(5, 7));
        int day = Integer.parseInt(cardDate.substring(8, 10));
        cardDatePicker.setDate(year, month, day);
    }

    /**
     * Every clickable view routes to onClick, which dispatches on the view id.
     */
    private void bindListeners() {
        backImage.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        cardTypeView.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        // 有效期
        cardDatePicker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (dateWatchPaused) {
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (dateWatchPaused) {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (dateWatchPaused) {
                    return;
                }

                // The picker text is parsed in the device's medium date format and stored as
                // yyyy-MM-dd HH:mm:ss; text that does not parse leaves cardDate at its previous
                // value.
                try {
                    DateFormat mediumDateFormat = android.text.format.DateFormat.getMediumDateFormat(getContext());
                    Date date = mediumDateFormat.parse(s.toString());
                    mediumDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    cardDate = mediumDateFormat.format(date);
                } catch (ParseException e) {
                }
            }
        });
    }

    /**
     * Attached to the sex dialog when onClick first creates it.
     */
    private final SelectorDialog.OnSelectItemClickListener sexSelectListener = new SelectorDialog.OnSelectItemClickListener() {

        @Override
        public void onItemClick(SelectorItemModel item, int position) {

            // sexValue is reset to the stored sex before comparing; a pick equal to the stored
            // sex keeps that value and only restores the label.
            updateSexValue();

            if (sexValue == item.getValue()) {
                sexView.setText(item.getName());
                return;
            }

            sexValue = item.getValue();
            sexView.setText(item.getName());
        }
    };

    /**
     * A pick equal to the current type returns early, leaving the label as is. Because item values
     * equal their index, cardTypeValue stays a valid index into cardTypeItems.
     */
    private final SelectorDialog.OnSelectItemClickListener cardTypeSelectListener = new SelectorDialog.OnSelectItemClickListener() {

        @Override
        public void onItemClick(SelectorItemModel item, int position) {
            if (cardTypeValue == item.getValue()) {
                return;
            }
            cardTypeValue = item.getValue();
            cardTypeView.setText(item.getName());
        }
    };

    // 提交
    private void submitRealName(UserFilterRequest updateInfo) {
        // Returns without sending, and without showing the loading indicator, when both photo path
        // fields still hold their initial literal.
        if (facePhotoPath == "" && emblemPhotoPath == "") {
            return;
        }

        // The client is marked online for the request; both callbacks mark it offline again.
        CloudHttpClient.getInstance().setOnline(true);

        showLoading(getString(R.string.message_loading_loading));

        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        // CloudInfo carries the logged-in user's details and the endpoint path inside the JSON
        // part that is built below.
        cloudInfo.setConnectUrl("/client/updateUserReal");

        CloudRequest cloudRequest = new CloudRequest<UserFilterRequest>();
        cloudRequest.setCloudInfo(cloudInfo);
        cloudRequest.setData(updateInfo);

        // Both photos are candidates; a path missing on disk is skipped in the loop, so the
        // request carries only the photos that exist.
        File photoFiles[] = new File[]{new File(facePhotoPath), new File(emblemPhotoPath)};

        MultipartBody.Builder builder = new MultipartBody.Builder("AaB03x");
        for (File photoFile : photoFiles) {
            if (!photoFile.exists()) {
                continue;
            }

            // Each photo goes under the field name file with its URL-encoded file name, for
            // example userFaceCardImage.png as renamed by the photo fragment.
            builder.addFormDataPart("file", StringUtils.encodeForUrl(photoFile.getName()), RequestBody.create(MultipartBody.FORM, photoFile));
        }

        Gson gson = new Gson();
        String jsonRequest = gson.toJson(cloudRequest);
        // The request is serialized with Gson, written to CloudRequest.json in outPath and
        // attached as its own part. outPath is set together with photoChanged, which the confirm
        // button requires before scheduling this.
        File requestFile = new File(outPath + File.separator + "CloudRequest.json");
        AppFileUtils.writeStringToFile(outPath + File.separator + "CloudRequest.json", jsonRequest);

        builder.addFormDataPart("CloudRequest", requestFile.getName(), RequestBody.create(MultipartBody.FORM, requestFile));

        MultipartBody requestBody = builder.build();

        // 创建一个请求，此处可用client
        Request request = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/updateUserReal")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(requestBody)
                .build();

        // OkHttp runs the callbacks off the UI thread, so the result reaches the UI through
        // handler as message 10 instead of touching views here.
        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            Message msg;

            @Override
            public void onFailure(Call call, IOException e) {
                // No message 10 is posted, so the fragment stays open with the form unchanged.
                sendNetworkError();

                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Only a response accepted by checkResponse is parsed; otherwise nothing is
                    // posted from here.
                    if (checkResponse(call, response)) {
                        String responseString = response.body().string();
                        Gson gson = new Gson();
                        UserResult userResult = gson.fromJson(responseString, UserResult.class);
                        // The reply supplies the new modify date. The submitted model is stamped
                        // with it and placed in the parsed result, with type 1 filling the user
                        // model and type 2 the company model, matching setUpdateUserType in
                        // onClick.
                        switch (updateInfo.getUpdateUserType())
                        {
                            case 1:
                                updateInfo.getUserModel().setModifyDate(userResult.getModifyDate());
                                userResult.setUserModel(updateInfo.getUserModel());
                                break;
                            case 2:
                                updateInfo.getCompanyUserModel().setModifyDate(userResult.getModifyDate());
                                userResult.setCompanyUserModel(updateInfo.getCompanyUserModel());
                                break;
                            default:
                                break;
                        }
                        msg = new Message();
                        msg.what = 10;
                        msg.obj = userResult;
                        handler.sendMessage(msg);
                    }
                } finally {
                    // The finally block runs whether parsing succeeds or throws, so the online
                    // flag is cleared after every response.
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    @Override
    protected boolean onMessageReceived(Message msg) {

        // The base class sees every message first; its result only decides whether an unmatched
        // message shows the generic error.
        boolean handled = super.onMessageReceived(msg);

        switch (msg.what) {
            // Message 10 comes from submitRealName. The returned model replaces both the local
            // field and the one in userResult, then the whole userResult goes back to the caller
            // with RESULT_OK and this fragment closes.
            case 10:
                // 更新用户信息
                UserResult result = (UserResult) msg.obj;
                if (userBridge.getUserType()  == 2) {
                    companyUserModel = result.getCompanyUserModel();
                    userResult.setCompanyUserModel(result.getCompanyUserModel());
                } else {
                    userModel = result.getUserModel();
                    userResult.setUserModel(result.getUserModel());
                }

                setLoadingTitle(getString(R.string.message_loading_update_success), 1500);

                Bundle bundle = new Bundle();
                bundle.putSerializable("userResult", userResult);
                setFragmentResult(Activity.RESULT_OK, bundle);
                pop();
                return true;
            default:
                break;
        }

        if (!handled) {
            setLoadingTitle(getString(R.string.common_handle_error_messages), 1500);
        }

        // Every message is reported as handled, including unmatched ones.
        return true;
    }

    @Override
    protected void onTaskResult(int taskId, Object param) {

        // Task 0 is scheduled by the confirm button through runTaskOrDefer and sends the
        // filterRequest built there.
        switch (taskId) {
            case 0:
                submitRealName(filterRequest);
                break;
        }
    }

    /**
     * 停用编辑
     */
    public void disableEditing() {

        // Called when the record is already verified; the back layout is tinted grey as the
        // locked-state cue.
        realNameInput.setEnabled(false);
        sexLayout.setEnabled(false);
        cardTypeView.setEnabled(false);
        cardNoInput.setEnabled(false);
        cardDatePicker.setEditEnable(false);
        photoLayout.setEnabled(false);
        backLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray_light));
    }

    @Override
    public boolean onBackPressed() {

        // Hands back the current userResult, including any update stored through message 10, and
        // returning true consumes the back press. The toolbar back icon in onClick pops without
        // setting a result.
        Bundle bundle = new Bundle();
        bundle.putSerializable("userResult", userResult);
        setFragmentResult(Activity.RESULT_OK, bundle);
        pop();
        return true;
    }

    /**
     * The result travels as a serializable argument and is read back in onCreateView.
     */
    public static UserRealNameFragment newInstance(UserResult result) {
        UserRealNameFragment fragment = new UserRealNameFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("userResult", result);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_back:
                // 返回
                pop();
                break;
            case R.id.user_real_name_photo_layout:
                // Server URLs of both card images are passed along with the local paths; the photo
                // fragment shows the server images when the current model's upload flag is true,
                // and the local files otherwise.
                String faceBitmapUrl =MaterialUrls.buildMaterialStreamUrl("userFaceCardImage", "png", "photo");
                String emblemBitmapUrl = MaterialUrls.buildMaterialStreamUrl("userEmblemCardImage", "png", "photo");
                UserRealNamePhotoFragment fragment = UserRealNamePhotoFragment.newInstance(realNameInput.getText().toString() , "user", facePhotoPath, emblemPhotoPath, faceBitmapUrl, emblemBitmapUrl, userBridge.getUserType() == 2 ? companyUserModel.getPhotoUploadFlag() : userModel.getPhotoUploadFlag());
                // Request code 1 is the code onFragmentResult checks before reading the photo
                // paths.
                startFragmentForResult(fragment, 1);
                break;
            case R.id.user_authentication_card_type:
                // 证件类型
                if (cardTypeItems == null) {
                    // fillForm normally builds this list already; this branch covers a list that
                    // is still unset and preselects the current type.
                    cardTypeItems = buildCardTypeItems();
                    cardTypeItems.get(cardTypeValue).setSelected(true);
                }

                // The dialog is created once and reused; later opens only move its selection to
                // the current card type.
                if (cardTypeDialog  == null) {
                    cardTypeDialog = new SelectorDialog();
                    cardTypeDialog.setDialogTitle(getString(R.string.user_authentication_input_card_type));
                    cardTypeDialog.setItems(cardTypeItems);
                    cardTypeDialog.setItemClickListener(cardTypeSelectListener);
                }
                cardTypeDialog.setSelectedPosition(cardTypeValue);

                // A second tap while the dialog is showing does nothing.
                if (cardTypeDialog.isVisible()) {
                    return;
                }
                cardTypeDialog.show(getFragmentManager());
                break;
            case R.id.user_authentication_user_sex_layout:
                // 性别
                if (sexItems == null) {
                    // On the first open the items are built and the stored sex is preselected.
                    sexItems = buildSexItems();
                    updateSexValue();
                    sexItems.get(sexValue).setSelected(true);
                }

                if (sexDialog == null) {
                    sexDialog = new SelectorDialog();
                    sexDialog.setDialogTitle(getString(R.string.user_info_update_user_sex));
                    sexDialog.setItems(sexItems);
                    sexDialog.setItemClickListener(sexSelectListener);
                }

                // Each open resets sexValue from the stored model, so the dialog always starts on
                // the saved sex rather than on an earlier unsaved pick.
                updateSexValue();
                sexDialog.setSelectedPosition(sexValue);

                if (sexDialog.isVisible()) {
                    return;
                }
                sexDialog.show(getFragmentManager());
                break;
            case R.id.btn_ok:
                // 确定
                // 姓名不能为空
                int tipMsgId = 0;
                // Checks run in this order: name, card number, then photos. The first failure
                // focuses its field where it has one and picks the alert text.
                if (StringUtils.isNullOrEmpty(realNameInput.getText().toString())) {
                    focusEditText(realNameInput);
                    tipMsgId = R.string.user_authentication_user_name_input;
                } else if (StringUtils.isNullOrEmpty(cardNoInput.getText().toString())) {
                    // 验证证件号码
                    focusEditText(cardNoInput);
                    tipMsgId = R.string.user_authentication_card_no_input;
                } else
                {
                    // Saving needs new photos from the photo fragment in this visit; without them
                    // the picture error is shown and nothing is sent.
                    if (photoChanged) {
                        filterRequest = new UserFilterRequest();

                        // User type 2 edits and sends the company model with update type 2; any
                        // other type sends the user model with update type 1, which the response
                        // handler matches.
                        if (CloudHttpClient.getInstance().getUserModel().getUserType()  == 2) {

                            // 获取选中员工信息, 更改并提交用户信息
                            CompanyUserModel companyUserModel = userResult.getCompanyUserModel();
                            companyUserModel.setSex(sexValue == 1);
                            companyUserModel.setRealName(realNameInput.getText().toString());
                            // The card type is read through the item list, whose values equal
                            // their indexes, and the photo flag is set because new photos go with
                            // this request.
                            companyUserModel.setCardType((short) cardTypeItems.get(cardTypeValue).getValue());
                            companyUserModel.setCardNo(cardNoInput.getText().toString());
                            companyUserModel.setCardDate(cardDate);
                            companyUserModel.setPhotoUploadFlag(true);
                            filterRequest.setCompanyUserModel(companyUserModel);
                            filterRequest.setUpdateUserType(2);
                        } else {
                            // 获取选中用户信息
                            UserModel userModel = userResult.getUserModel();
                            userModel.setSex(sexValue == 1);
                            userModel.setRealName(realNameInput.getText().toString());
                            userModel.setCardType((short) cardTypeItems.get(cardTypeValue).getValue());
                            userModel.setCardNo(cardNoInput.getText().toString());
                            userModel.setCardDate(cardDate);
                            userModel.setPhotoUploadFlag(true);
                            filterRequest.setUserModel(userModel);
                            filterRequest.setUpdateUserType(1);
                        }
                        // The submit runs as task 0 in onTaskResult; returning here skips the
                        // alert below.
                        runTaskOrDefer(0, null);

                        return;
                    }
                    tipMsgId = R.string.user_authentication_card_picture_input_error;
                }

                if (tipMsgId != 0) {
                    showAlert(getString(tipMsgId));
                    break;
                }

                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_real_name, container, false);

        // Views are bound before listeners, and userResult is read from the arguments before
        // fillForm, which reads its models.
        bindViews(view);
        bindListeners();

        Bundle bundle = getArguments();
        if (bundle != null) {
            userResult = (UserResult)bundle.getSerializable("userResult");
        }
        fillForm();

        return view;
    }

    // 照片变化
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {

        super.onFragmentResult(requestCode, resultCode, data);

        // A cancelled photo fragment leaves the previous paths and photoChanged as they were.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 1) {
            // The photo fragment returns the renamed local files and their folder; submitRealName
            // later writes CloudRequest.json into outPath.
            facePhotoPath = data.getString("faceBitmapPath");
            emblemPhotoPath = data.getString("emblemBitmapPath");
            outPath = data.getString("outPath");
            photoChanged = true;
            cardPictureView.setText(getString(R.string.user_authentication_card_photo_upload));
            cardKeyMarkView.setVisibility(View.GONE);
        }
    }
}
