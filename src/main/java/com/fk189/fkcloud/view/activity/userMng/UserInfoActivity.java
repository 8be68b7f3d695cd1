/*
 * Shows the signed-in user's profile (name, sex, birthday, phone, email, avatar and roles) and
 * sends each edit to the server. Data enters once in onCreate, from the intent's "map" extra and
 * from CloudHttpClient's user model, and every later branch picks the company sub-user model when
 * the user type is 2 or the plain user model otherwise. An edit changes that model in place, wraps
 * it in the shared updateRequest field and calls requestWhenReady with a code; onWaitFinished
 * turns that code into updateUser or uploadHeadImage, and handleResultMessage merges the server
 * reply and shows a status. An avatar change runs the picker, then the cropper, then a multipart
 * upload, then a background reload of the stored image. On exit the possibly edited userResult
 * goes back to the caller.
 */
package com.fk189.fkcloud.view.activity.userMng;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.cloud.CloudHttpClient;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.constant.CloudConst;
import com.fk189.fkcloud.model.CompanyUserModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.model.UserBridgeModel;
import com.fk189.fkcloud.model.UserModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.UserFilterRequest;
import com.fk189.fkcloud.response.UserResult;
import com.fk189.fkcloud.utility.AppFileUtils;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.ImageEngineFactory;
import com.fk189.fkcloud.utility.ImageUtils2;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.InputDialog;
import com.fk189.fkcloud.view.dialog.SelectorDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;
import com.fk189.fkcloud.view.dialog.ViewHolder;
import com.fk189.fkcloud.view.user.DatePicker;
import com.fk189.fkcloud.view.user.cropImage.CropImage;
import com.fk189.fkcloud.view.user.cropImage.CropImageView;
import com.google.gson.Gson;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uses UserBaseActivity for requestWhenReady, updateUser, checkResponse, dataHandler, showMessage
 * and the loading-message helpers. Replies posted through dataHandler come back in
 * handleResultMessage.
 */
public class UserInfoActivity extends UserBaseActivity implements View.OnClickListener {

    private LinearLayout headImageLayout;
    private LinearLayout userNameLayout;
    private LinearLayout userSexLayout;
    private LinearLayout userBirthDayLayout;
    private LinearLayout userPhoneLayout;
    private LinearLayout userEmailLayout;

    private TextView titleText;

    private ImageView backButton;
    private ImageView headImageView;
    private TextView userNameText;
    private TextView userTypeText;
    private TextView userSexText;
    private TextView userPhoneText;
    private TextView userEmailText;

    private DatePicker birthDayPicker;

    /**
     * Row and text for the company sub-user's roles. The row stays hidden unless at least one role
     * name resolves.
     */
    private TextView userRoleInfoText;
    private LinearLayout userRoleLayout;

    // 头像图片
    private Bitmap headBitmap;

    // 用户模型
    UserBridgeModel userBridge = null;

    // 用户信息
    UserResult userResult = null;

    /**
     * Kept in a field because the name dialog sets it and handleResultMessage later copies it into
     * CloudHttpClient's user model once the server confirms the change.
     */
    private String newUserName;

    // 选择性别的Dialog
    private SelectorDialog sexSelectorDialog = null;
    /**
     * Built lazily on the first sex click. The item at index i carries value i (0 male, 1 female),
     * so sex can index the list directly.
     */
    private List<SelectorItemModel> sexItems = null;
    // 性别(0:男,1:女)
    private int sex = 0;

    /**
     * Semicolon-joined localized role names for company sub-users. The row shows only the first
     * name and the role dialog shows the whole string. It stays empty when no role resolves.
     */
    private String roleNames = "";

    /**
     * Shared between the edit handlers that fill it and onWaitFinished that sends it. Each edit
     * replaces it with a fresh request, so fields from an earlier edit do not carry over.
     */
    private UserFilterRequest updateRequest = new UserFilterRequest();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        // Views must be bound before loadUserInfo writes into them. Listeners are attached last,
        // after the initial birthday has been put into the picker.
        bindViews();

        loadUserInfo();

        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void c() {
        // Delegates to finishWithResult, so this path also hands userResult back to the caller.
        finishWithResult();
    }

    // Activity返回时跳出
    private void finishWithResult() {
        // Always reports RESULT_OK with the current userResult under "userResult", whether or not
        // anything was edited.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("userResult", userResult);
        intent.putExtras(bundle);
        this.setResult(Activity.RESULT_OK,intent);
        ActivityUtils.finishActivityRightOut(this);
    }

    // 从布局里找到组件
    private void bindViews() {
        // Each cast assumes the id in activity_user_info belongs to a widget of that type; a
        // mismatch throws ClassCastException here.
        titleText = (TextView) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.iv_back);
        headImageLayout = (LinearLayout) findViewById(R.id.user_info_head_image);
        userNameLayout = (LinearLayout) findViewById(R.id.user_info_user_name);
        userSexLayout = (LinearLayout) findViewById(R.id.user_info_user_sex);
        userBirthDayLayout = (LinearLayout) findViewById(R.id.user_info_user_birth_day);
        userPhoneLayout = (LinearLayout) findViewById(R.id.user_info_user_phone);
        userEmailLayout = (LinearLayout) findViewById(R.id.user_info_user_email);
        headImageView = (ImageView) findViewById(R.id.iv_user_info_head_image);

        userNameText = (TextView) findViewById(R.id.user_info_user_name_text);
        userTypeText = (TextView) findViewById(R.id.user_info_user_type_text);

        userSexText = (TextView) findViewById(R.id.user_info_user_sex_text);
        userPhoneText = (TextView) findViewById(R.id.user_info_user_phone_text);
        userEmailText = (TextView) findViewById(R.id.user_info_user_email_text);
        userRoleInfoText = (TextView) findViewById(R.id.user_info_user_role_info);
        userRoleLayout = (LinearLayout) findViewById(R.id.user_info_user_role);

        // Changes to this picker's text reach the TextWatcher added in bindListeners, which is the
        // only path for birthday edits.
        birthDayPicker = (DatePicker) findViewById(R.id.user_info_user_birth_day_picker);
    }

    // 构建选择性别时的数据
    private ArrayList<SelectorItemModel> buildSexItems() {
        ArrayList<SelectorItemModel> items = new ArrayList<>();

        // The loop over i = 1..2 gives item values 0 (man) and 1 (woman). This matches the sex
        // field, where 1 means female, and the model's boolean sex being true.
        for (int i = 1; i <= 2; ++i) {
            SelectorItemModel item = new SelectorItemModel();
            item.setName(getString((i == 1) ? R.string.user_info_user_sex_man : R.string.user_info_user_sex_woman));
            item.setValue(i - 1);
            item.setSelected(false);

            items.add(item);
        }

        return items;
    }

    // 从用户信息中的性别更新到当前界面中的性别
    private void updateSexFromUser() {
        // sex becomes 1 only when the model for the current type reports true. Types 0 and 1 both
        // read the plain user model, and any other type value yields 0.
        if (((userBridge.getUserType() == 2)
                && userResult.getCompanyUserModel().getSex())
                || ((userBridge.getUserType() == 1)
                && userResult.getUserModel().getSex())
                ||((userBridge.getUserType() == 0)
                && userResult.getUserModel().getSex())) {
            sex = 1;
        } else {
            sex = 0;
        }
    }

    // 从上一个Activity所传过来的参数中取出用户信息并展示到界面上。
    // 此函数只会触发一次
    private void loadUserInfo() {
        titleText.setText(getString(R.string.user_info_title));

        // Stays empty when the user type matches no case, which skips the picker update below.
        String birthDay = "";

        // 从上一个Activity中取出用户信息
        userBridge = CloudHttpClient.getInstance().getUserModel();
        // The caller must put a serializable Map under "map" that holds a UserResult at
        // "userResult"; without it the lookup below throws.
        Intent intent = this.getIntent();
        Map<String, Object> map = (Map<String, Object>) intent.getSerializableExtra("map");
        // This local shadows the field. The field is set at once so that every later method reads
        // the same object.
        UserResult userResult = (UserResult) map.get("userResult");
        this.userResult = userResult;

        // 根据类型显示用户信息
        switch (userBridge.getUserType()) {
            case 0:
                userTypeText.setText(getString(R.string.login_person));
                showPersonUserInfo();
                birthDay = userResult.getUserModel().getBirthday();
                break;
            case 1:
                userTypeText.setText(getString(R.string.login_company));
                showPersonUserInfo();
                birthDay = userResult.getUserModel().getBirthday();
                break;
            case 2:
                userTypeText.setText(getString(R.string.login_company_user));
                showCompanyUserInfo();
                birthDay = userResult.getCompanyUserModel().getBirthday();
                break;
        }

        // The avatar URL is FILES_USER_URL/userID/subUserID/manage/headImage.png for company
        // sub-users and FILES_USER_URL/userID/manage/headImage.png otherwise. reloadHeadImage
        // builds the same URL after an upload, and uploadHeadImage names the sent file
        // headImage.png.
        String url = (userBridge.getUserType() == 2)
                ? (CloudConst.FILES_USER_URL +
                File.separator + userResult.getCompanyUserModel().getUserID() +
                File.separator + userResult.getCompanyUserModel().getSubUserID() +
                File.separator + "manage" + File.separator + "headImage.png")
                : (CloudConst.FILES_USER_URL +
                File.separator + userResult.getUserModel().getUserID() +
                File.separator + "manage" + File.separator + "headImage.png");

        ImageUtils2.loadAvatar(url, getBaseContext(), headImageView);

        if (!StringUtils.isNullOrEmpty(birthDay)) {
            // The flag makes the picker's TextWatcher return early, so showing the stored date
            // does not send an update request.
            updatingBirthDay = true;
            // 格式: yyyy-MM-dd HH:mm:ss
            int year = Integer.parseInt(birthDay.substring(0, 4));
            // The birthday text is read by fixed positions. For example, "1990-05-17 00:00:00"
            // gives year 1990, month 4 (zero-based, hence the minus one) and day 17; text shorter
            // than ten characters throws.
            int month = Integer.parseInt(birthDay.substring(5, 7)) - 1;
            int day = Integer.parseInt(birthDay.substring(8, 10));

            birthDayPicker.setDate(year, month, day);
            updatingBirthDay = false;
        }

        // 根据用户角色显示信息
        userRoleLayout.setVisibility(View.GONE);
        // Roles exist only on the company sub-user model, so every other type keeps the row
        // hidden.
        if (CloudHttpClient.getInstance().getUserModel().getUserType() == 2) {
            String roleIds = userResult.getCompanyUserModel().getRoleID();
            String[] roles = roleIds.split(";");

            // An empty roleIds still splits into one empty element, so the check on the string
            // itself is what skips that case.
            if (!StringUtils.isNullOrEmpty(roleIds) && roles != null && roles.length != 0) {
                for (int i = 0; i < roles.length; i++) {
                    // Each id looks up a string resource named system_group_tab_role_type plus the
                    // id. For example, "1;3" looks up ...type1 and ...type3; an id with no such
                    // resource returns 0 and is skipped.
                    int resourceId = getResources().getIdentifier("system_group_tab_role_type" + roles[i],
                            "string", getPackageName());
                    if (resourceId == 0) {
                        continue;
                    }
                    roleNames = roleNames + getString(resourceId) + ";";
                }
                if (roleNames.length() > 0) {
                    // Drops the trailing separator. For example, "Admin;Editor;" becomes
                    // "Admin;Editor", and the row then shows "Admin...".
                    roleNames = roleNames.substring(0, roleNames.length() - 1);

                    userRoleLayout.setVisibility(View.VISIBLE);
                    userRoleInfoText.setText(roleNames.split(";")[0] + "...");
                }
            }
        }
    }

    /**
     * True only while loadUserInfo sets the picker from code; all three watcher callbacks read it.
     */
    protected boolean updatingBirthDay = false;

    // 给组件绑定事件监听
    private void bindListeners() {
        // Every row routes to onClick, which switches on the view id.
        backButton.setOnClickListener(this);
        headImageLayout.setOnClickListener(this);
        userNameLayout.setOnClickListener(this);
        userSexLayout.setOnClickListener(this);
        userBirthDayLayout.setOnClickListener(this);
        userPhoneLayout.setOnClickListener(this);
        userEmailLayout.setOnClickListener(this);
        userRoleInfoText.setOnClickListener(this);

        birthDayPicker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updatingBirthDay) {
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updatingBirthDay) {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (updatingBirthDay) {
                    return;
                }

                // Guards against text changes that arrive before loadUserInfo has read the user
                // model.
                if (userBridge == null) return;

                // 系统语言所对应的日期格式
                DateFormat df = android.text.format.DateFormat.getMediumDateFormat(UserInfoActivity.this);
                Date date = null;
                try {
                    date = df.parse(editable.toString());
                } catch (ParseException e) {
                    return;
                }

                // 转成数据库所对应的格式日期
                SimpleDateFormat database_df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Converts the parsed date, whose time is midnight, to the stored pattern. For
                // example, 17 May 1990 becomes "1990-05-17 00:00:00", the same layout that
                // loadUserInfo slices.
                String birthDay = database_df.format(date);

                updateRequest = new UserFilterRequest();

                // The model inside userResult is edited in place, so userResult already holds the
                // new birthday when the request goes out.
                if (userBridge.getUserType() == 2) {
                    CompanyUserModel companyUserModel = userResult.getCompanyUserModel();
                    companyUserModel.setBirthday(birthDay);

                    updateRequest.setCompanyUserModel(companyUserModel);
                    updateRequest.setUpdateUserType(2);
                } else {
                    UserModel userModel = userResult.getUserModel();
                    userModel.setBirthday(birthDay);

                    updateRequest.setUserModel(userModel);
                    // Types 0 and 1 both send update type 1 together with the plain user model.
                    updateRequest.setUpdateUserType(1);
                }

                updateRequest.setRequestType(1);
                // onWaitFinished maps code 1 to updateUser with result code 8.
                requestWhenReady(1, null);
            }
        });
    }

    // 显示企业用户数据
    private void showCompanyUserInfo() {
        // 显示用户名
        userNameText.setText(userResult.getCompanyUserModel().getSubUserName());

        // 显示性别
        userSexText.setText(getString((userResult.getCompanyUserModel().getSex()) ? R.string.user_info_user_sex_woman : R.string.user_info_user_sex_man));

        // 显示手机号
        userPhoneText.setText(StringUtils.isNullOrEmpty(userResult.getCompanyUserModel().getPhone()) ? getString(R.string.user_authentication_none) : userResult.getCompanyUserModel().getPhone());

        // 显示邮箱
        userEmailText.setText(StringUtils.isNullOrEmpty(userResult.getCompanyUserModel().getEmail()) ? getString(R.string.user_authentication_none) : userResult.getCompanyUserModel().getEmail());
    }

    // 显示个人或企业用户数据
    private void showPersonUserInfo() {
        // 显示用户名
        userNameText.setText(userResult.getUserModel().getUserName());

        // 显示性别
        userSexText.setText(getString((userResult.getUserModel().getSex()) ? R.string.user_info_user_sex_woman : R.string.user_info_user_sex_man));

        // 显示手机号
        userPhoneText.setText(StringUtils.isNullOrEmpty(userResult.getUserModel().getPhone()) ? getString(R.string.user_authentication_none) : userResult.getUserModel().getPhone());

        // 显示邮箱
        userEmailText.setText(StringUtils.isNullOrEmpty(userResult.getUserModel().getEmail()) ? getString(R.string.user_authentication_none) : userResult.getUserModel().getEmail());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled verify or crop screen comes back here with a non-OK code and changes
        // nothing.
        if(resultCode!= RESULT_OK){
            return;
        }

        // Codes 2 and 3 come from the phone and email rows when no value was set yet. Codes 0 and
        // 1, used when a value already exists, match no case here, so their results are not read.
        switch (requestCode) {
            case 2:
                // The verify screen returns the updated UserResult in a bundle under "code". Only
                // the phone text is refreshed; the other rows keep their current text.
                Bundle bundle = data.getBundleExtra("code");
                UserResult userResult = (UserResult)bundle.getSerializable("userResult");
                this.userResult = userResult;

                if (this.userBridge.getUserType() == 2) {
                    userPhoneText.setText(userResult.getCompanyUserModel().getPhone());
                } else {
                    userPhoneText.setText(userResult.getUserModel().getPhone());
                }
                break;
            case 3:
                Bundle emailBundle = data.getBundleExtra("code");
                UserResult emailUserResult = (UserResult)emailBundle.getSerializable("userResult");
                this.userResult = emailUserResult;

                if (this.userBridge.getUserType() == 2) {
                    userEmailText.setText(emailUserResult.getCompanyUserModel().getEmail());
                } else {
                    userEmailText.setText(emailUserResult.getUserModel().getEmail());
                }
                break;
            // The cropped avatar is shown at once. Its path is stored for uploadHeadImage, which
            // requestWhenReady code 2 reaches through onWaitFinished.
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                Uri resultUri = CropImage.getActivityResult(data).getUri();
                headBitmap = ImageUtils2.decodeUri(this, resultUri);
                headImageView.setImageBitmap(headBitmap);
                headImagePath = AppFileUtils.getFilePath(this, resultUri);
                requestWhenReady(2, null);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        Bundle bundleMap;
        switch (view.getId()) {
            case R.id.iv_back:
                finishWithResult();
                break;
            case R.id.user_info_user_phone:
                intent = new Intent(this, UserVerifyActivity.class);

                // If the current type's model already has a phone, the verify screen opens with
                // type 0 and request code 0; otherwise it opens with type 2 and request code 2. A
                // type value other than 0, 1 or 2 takes the second branch.
                if (((userBridge.getUserType() == 2) && !StringUtils.isNullOrEmpty(userResult.getCompanyUserModel().getPhone())) ||
                        ((userBridge.getUserType() == 1) && !StringUtils.isNullOrEmpty(userResult.getUserModel().getPhone())) ||
                        ((userBridge.getUserType() == 0) && !StringUtils.isNullOrEmpty(userResult.getUserModel().getPhone()))) {
                    intent.putExtra("type", 0);

                    bundleMap = new Bundle();
                    bundleMap.putSerializable("userResult", userResult);
                    intent.putExtra("userResult", bundleMap);
                    startActivityForResult(intent, 0);
                } else {
                    intent.putExtra("type", 2);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("userResult", userResult);
                    intent.putExtra("userResult", bundle);
                    startActivityForResult(intent, 2);
                }
                break;
            case R.id.user_info_user_email:
                intent = new Intent(this, UserVerifyActivity.class);

                // Mirrors the phone row. When an email exists it uses type and request code 1,
                // otherwise 3.
                if (((userBridge.getUserType() == 2) && !StringUtils.isNullOrEmpty(userResult.getCompanyUserModel().getEmail())) ||
                        ((userBridge.getUserType() == 1) && !StringUtils.isNullOrEmpty(userResult.getUserModel().getEmail())) ||
                        ((userBridge.getUserType() == 0) && !StringUtils.isNullOrEmpty(userResult.getUserModel().getEmail()))) {
                    intent.putExtra("type", 1);

                    bundleMap = new Bundle();
                    bundleMap.putSerializable("userResult", userResult);
                    intent.putExtra("userResult", bundleMap);
                    startActivityForResult(intent, 1);
                } else {
                    intent.putExtra("type", 3);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("userResult", userResult);
                    intent.putExtra("userResult", bundle);
                    startActivityForResult(intent, 3);
                }
                break;
            case R.id.user_info_user_name:
                // The dialog opens pre-filled with the name currently shown.
                String userName = userNameText.getText().toString();
                InputDialog dialog = InputDialog.newInstance(
                        getString(R.string.user_info_update_user_name),
                        getString(R.string.displays_title_Ok),
                        getString(R.string.username_hint),
                        userName
                );
                BaseDialogFragment userNameDialog = dialog.setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                        holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                InputDialog inputDialog = (InputDialog) dialog;
                                newUserName = inputDialog.getInputText();

                                // An empty name shows the hint and leaves the dialog open without
                                // sending anything.
                                if (StringUtils.isNullOrEmpty(newUserName)) {
                                    showMessage(getString(R.string.username_hint));
                                    return;
                                }

                                updateRequest = new UserFilterRequest();

                                if (userBridge.getUserType() == 2) {
                                    CompanyUserModel companyUserModel = userResult.getCompanyUserModel();
                                    companyUserModel.setSubUserName(newUserName);

                                    updateRequest.setCompanyUserModel(companyUserModel);
                                    updateRequest.setUpdateUserType(2);
                                } else {
                                    UserModel userModel = userResult.getUserModel();
                                    userModel.setUserName(newUserName);

                                    updateRequest.setUserModel(userModel);
                                    updateRequest.setUpdateUserType(1);
                                }
                                updateRequest.setRequestType(1);
                                // onWaitFinished maps code 0 to updateUser with result code 4. The
                                // handler for that code also writes newUserName into
                                // CloudHttpClient's user model and redraws the rows.
                                requestWhenReady(0, null);

                                inputDialog.dismiss();
                            }
                        });
                    }
                });
                userNameDialog.reshow(getSupportFragmentManager());
                break;
            case R.id.user_info_user_sex:
                // The item list is built and marked only once; later clicks just move the
                // selection.
                if (sexItems == null) {
                    sexItems = buildSexItems();
                    updateSexFromUser();
                    sexItems.get(sex).setSelected(true);
                }

                if(sexSelectorDialog == null) {
                    sexSelectorDialog = new SelectorDialog();
                    sexSelectorDialog.setDialogTitle(getString(R.string.user_info_update_user_sex));
                    sexSelectorDialog.setItems(sexItems);
                    sexSelectorDialog.setItemClickListener(sexSelectedListener);
                }
                // Re-reading sex from the model each time keeps the highlighted item in step with
                // the model, which handleResultMessage may have replaced.
                updateSexFromUser();
                sexSelectorDialog.setSelectedPosition(sex);

                // Avoids showing the same fragment twice if the row is tapped while the dialog is
                // open.
                if (!sexSelectorDialog.isVisible()) {
                    sexSelectorDialog.show(getSupportFragmentManager());
                }
                break;
            case R.id.user_info_user_birth_day:
                // Clicking the birthday row does nothing; birthday edits arrive through the
                // picker's TextWatcher.
                break;
            case R.id.user_info_head_image:
                // Without write access to external storage, a confirm dialog with the permission
                // message comes first and its OK button opens the picker. When access is granted,
                // the picker opens at once.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ConfirmDialog confirmDialog = ConfirmDialog.newInstance(1,
                            getString(R.string.permission_message_external_storage), "");
                    BaseDialogFragment permissionDialog = confirmDialog.setListener(new ViewConvertListener() {
                        @Override
                        public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                            holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openImagePicker();
                                    dialog.dismiss();
                                }
                            });
                        }
                    }).setShowPosition(0);
                    permissionDialog.reshow(getSupportFragmentManager());

                } else {
                    openImagePicker();
                }

                break;
            case R.id.user_info_user_role_info:
                // Shows the full semicolon-joined roleNames; the row itself shows only the first
                // name.
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(2,
                        getString(R.string.system_group_tab_role_id), roleNames);
                BaseDialogFragment roleDialog = confirmDialog.setListener(new ViewConvertListener() {
                    @Override
                    public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                        holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                }).setShowPosition(0);
                roleDialog.reshow(getSupportFragmentManager());
        }
    }

    // 选择性别的回调事件收集器
    private final SelectorDialog.OnSelectItemClickListener sexSelectedListener = new SelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel item, int position) {
            // Refreshes sex from the model first, so picking the value already stored returns
            // without sending a request.
            updateSexFromUser();
            if (sex == item.getValue()) {
                return;
            }

            sex = item.getValue();
            userSexText.setText(item.getName());

            updateRequest = new UserFilterRequest();

            if (userBridge.getUserType() == 2) {
                CompanyUserModel companyUserModel = userResult.getCompanyUserModel();
                // Value 1 maps to true (female), which matches updateSexFromUser.
                companyUserModel.setSex((sex == 1) ? true : false);

                updateRequest.setCompanyUserModel(companyUserModel);
                updateRequest.setUpdateUserType(2);
            } else {
                UserModel userModel = userResult.getUserModel();
                userModel.setSex((sex == 1) ? true : false);

                updateRequest.setUserModel(userModel);
                updateRequest.setUpdateUserType(1);
            }

            updateRequest.setRequestType(1);
            // Uses the same code 1 as the birthday edit, so the reply is merged by the code-8
            // branch of handleResultMessage.
            requestWhenReady(1, null);
        }
    };

    @Override
    protected void onWaitFinished(int requestCode, Object tag) {
        // Each case reads a field that was set just before requestWhenReady: 0 sends updateRequest
        // as a name update with result code 4, 1 sends it as a general update with result code 8,
        // and 2 uploads headImagePath.
        switch (requestCode) {
            case 0:
                updateUser(updateRequest, 4);
                break;
            case 1:
                updateUser(updateRequest, 8);
                break;
            case 2:
                uploadHeadImage(headImagePath);
                break;
        }
    }

    @Override
    protected boolean handleResultMessage(Message msg) {
        // Runs the base handling first. Its result only decides whether the default branch shows
        // the generic error.
        boolean res = super.handleResultMessage(msg);
        switch (msg.what) {
            // uploadHeadImage posts this code after an accepted response, and the avatar is then
            // fetched again from the server.
            case 9:
                updateLoading(getString(R.string.message_loading_update_success), 1500);
                reloadHeadImage();
                return true;
            case 8:
                // Only the model for the current type is replaced, using the server's copy.
                UserResult updatedResult = (UserResult) msg.obj;
                if (userBridge.getUserType() == 2) {
                    userResult.setCompanyUserModel(updatedResult.getCompanyUserModel());
                } else {
                    userResult.setUserModel(updatedResult.getUserModel());
                }
                break;
            case 4:
                updatedResult = (UserResult) msg.obj;
                if (userBridge.getUserType() == 2) {
                    // The name also goes into CloudHttpClient's user model, so that shared model
                    // carries the new name too.
                    CloudHttpClient.getInstance().getUserModel().setSubUserName(newUserName);
                    userResult.setCompanyUserModel(updatedResult.getCompanyUserModel());
                    showCompanyUserInfo();
                } else {
                    CloudHttpClient.getInstance().getUserModel().setUserName(newUserName);
                    userResult.setUserModel(updatedResult.getUserModel());
                    showPersonUserInfo();
                }
                break;
            default:
                // Codes the base class already handled stay silent; unhandled codes show the
                // generic error.
                if (!res) {
                    updateLoading(getString(R.string.common_handle_error_messages), 1500);
                }
                return true;
        }

        // Codes 8 and 4 both end here and show the success message.
        updateLoading(getString(R.string.message_loading_update_success), 1500);
        return true;
    }

    /**
     * Set from the crop result and read by uploadHeadImage; it stays empty until an image has been
     * cropped.
     */
    private String headImagePath = "";

    private void uploadHeadImage(String filePath) {
        // The online flag is set here and cleared again in both network callbacks.
        CloudHttpClient.getInstance().setOnline(true);
        showLoadingMessage(getString(R.string.message_loading_loading));

        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(this);

        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        String subUrl = "/client/uploadUserHeadImage";
        cloudInfo.setConnectUrl(subUrl);

        CloudRequest<?> cloudRequest = new CloudRequest<>();
        cloudRequest.setCloudInfo(cloudInfo);

        // 要上传的文件，修改为headImage.png
        String[] files = filePath.split("/");
        // Rebuilds the parent folder from the path segments. For example, "/data/x/cropped.jpg"
        // splits into "", "data", "x", "cropped.jpg"; skipping index 0 (the empty part before the
        // leading slash) gives "/data/x", then "/data/x/headImage.png".
        String oldFilePath = "";
        for (int i = 1; i < files.length - 1; i++) {
            oldFilePath = oldFilePath + File.separator + files[i];
        }
        String newFilePath = oldFilePath + File.separator + "headImage.png";

        File file = new File(filePath);
        file.renameTo(new File(newFilePath));

        File[] arrayFiles = new File[1];
        // The upload reads the renamed path, so the file that is sent is named headImage.png.
        arrayFiles[0] = new File(newFilePath);

        // Uses the fixed boundary "AaB03x". Each file part is named "file", with the file name
        // URL-encoded by StringUtils.
        MultipartBody.Builder builder = new MultipartBody.Builder("AaB03x");
        for (int i = 0; i < arrayFiles.length; i++) {
            File _file = arrayFiles[i];
            builder.addFormDataPart("file", StringUtils.encodeForUrl(_file.getName()),
                    RequestBody.create(MultipartBody.FORM, _file));
        }

        // The request JSON is written under the app's files dir, in user/userID/subUserID for
        // company sub-users and in user/userID otherwise. It is then attached as a second part
        // named "CloudRequest".
        String requestDir = ((userBridge.getUserType() == 2)
                ? (getFilesDir().getAbsolutePath() + File.separator + "user" + File.separator)
                + userResult.getCompanyUserModel().getUserID() +
                File.separator + userResult.getCompanyUserModel().getSubUserID()
                : getFilesDir().getAbsolutePath() + File.separator + "user" +
                File.separator + userResult.getUserModel().getUserID());


        Gson gson = new Gson();
        // The serialized request carries the user info added by applyUserInfo and the upload path
        // set as connect URL.
        String content = gson.toJson(cloudRequest);

        File descriptionFile = new File(requestDir + File.separator + "CloudRequest.json");
        AppFileUtils.writeStringToFile(requestDir + File.separator + "CloudRequest.json", content);

        builder.addFormDataPart("CloudRequest",
                descriptionFile.getName(),
                RequestBody.create(MultipartBody.FORM, descriptionFile));

        RequestBody requestBody = builder.build();

        // Posts to the client's base URL plus the upload path, with the app language in the "lang"
        // header.
        Request request = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + subUrl)
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(requestBody)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is reported through onRequestFailed.
                onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }
            Message msg;

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only when checkResponse accepts the reply is code 9 posted to dataHandler, which
                // leads to handleResultMessage.
                if (checkResponse(call, response)) {
                    msg = new Message();
                    msg.what = 9;
                    dataHandler.sendMessage(msg);
                    response.close();
                }

                CloudHttpClient.getInstance().setOnline(false);
                return;
            }
        });
    }

    /**
     * Built with the no-argument constructor while the activity is created, so it runs on that
     * thread's looper and sets the bitmap there rather than on the download thread.
     */
    private final Handler headImageHandler = new Handler(){
        public void handleMessage(Message msg){
            Bitmap bitmap = (Bitmap) msg.obj;
            headImageView.setImageBitmap(bitmap);
        }
    };

    private void reloadHeadImage() {
        // The download runs on its own thread because Android does not allow blocking network I/O
        // on the main thread.
        new Thread(new Runnable(){
            URL url = null;
            @Override
            public void run() {
                try {
                    // Builds the same URL layout that loadUserInfo uses for the first avatar load.
                    String subUrl =  (userBridge.getUserType() == 2)
                            ? (CloudConst.FILES_USER_URL +
                                        File.separator + userResult.getCompanyUserModel().getUserID() +
                                        File.separator + userResult.getCompanyUserModel().getSubUserID() +
                                        File.separator + "manage" + File.separator + "headImage.png")
                            : (CloudConst.FILES_USER_URL +
                                        File.separator + userResult.getUserModel().getUserID() +
                                        File.separator + "manage" + File.separator + "headImage.png");
                    url = new URL(subUrl);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    try {
                        // Both timeouts are 8000 ms. Any status other than 200 leaves the current
                        // image unchanged.
                        urlConnection.setReadTimeout(8000);
                        urlConnection.setConnectTimeout(8000);
                        int code = urlConnection.getResponseCode();
                        if (code == 200) {
                            InputStream in = urlConnection.getInputStream();
                            Bitmap bitmap;
                            try {
                                // decodeStream returns null for data it cannot decode, and the
                                // view is then cleared.
                                bitmap = BitmapFactory.decodeStream(in);
                            } finally {
                                in.close();
                            }
                            Message msg = Message.obtain();
                            msg.obj = bitmap;
                            headImageHandler.sendMessage(msg);
                        }
                    } finally {
                        urlConnection.disconnect();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }).start();

    }

    private void openImagePicker() {
        // Opens the gallery for exactly one still image, with no camera tile and no GIFs, and
        // returns as soon as one is picked.
        PictureSelector.create(UserInfoActivity.this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(ImageEngineFactory.getInstance())
                .isDisplayCamera(false)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .isDirectReturnSingle(true)
                .isGif(false)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        if (result != null && result.size() != 0) {
                            String filePath = "";

                            // The real path is preferred; the picker's own path is the fallback
                            // when the real path is empty.
                            boolean isRealPathEmpty = StringUtils.isNullOrEmpty(result.get(0).getRealPath());
                            if (isRealPathEmpty) {
                                filePath = result.get(0).getPath();
                            } else {
                                filePath = result.get(0).getRealPath();
                            }

                            // Cropping starts from a file Uri with guidelines on. Its result comes
                            // back to onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                            CropImage.activity(Uri.fromFile(new File(filePath))).setGuidelines(CropImageView.Guidelines.ON).start(UserInfoActivity.this);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }
}
