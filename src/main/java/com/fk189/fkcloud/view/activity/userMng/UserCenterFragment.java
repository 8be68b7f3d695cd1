/*
 * Shows the signed-in account's profile page: avatar, names, account type, personal and enterprise
 * verification state and VIP level, plus rows that open related screens. When the fragment is
 * shown, or resumes while the parent's position is 6, navigateByUserType turns the session user
 * type into a task id for runTaskOrDefer. onTaskResult turns that id into a loadUsers call, and
 * the reply comes back to onMessageReceived as a UserResult. That path, a result from the info
 * activity and a result from the verification fragments each store the UserResult, copy its fields
 * into the shared session user model with saveUserInfoToSession, and then redraw with
 * refreshUserInfo. The views must be bound in onCreateView before any of this runs.
 */
package com.fk189.fkcloud.view.activity.userMng;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.cloud.CloudHttpClient;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.constant.CloudConst;
import com.fk189.fkcloud.model.UserBridgeModel;
import com.fk189.fkcloud.response.UserResult;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.AppFileUtils;
import com.fk189.fkcloud.utility.ImageUtils2;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.MainFragment;

import java.io.File;
import java.util.HashMap;

/**
 * userResult, userBridgeModel, activity and lastClickTime are not declared here, so they come from
 * the base class; userResult is shared by the loaders, the redraw methods and the screens opened
 * from onClick.
 */
public class UserCenterFragment extends UserBaseActivity2 implements View.OnClickListener {
    private ImageView headImageView;
    private TextView nameText;
    private TextView companyNameText;
    private TextView typeText;
    private RelativeLayout mainInfoLayout;
    private LinearLayout userAuthLayout;
    private LinearLayout enterpriseAuthLayout;
    private LinearLayout userIconLayout;
    private TextView personalAuthText;
    private ImageView personalAuthIcon;
    /**
     * Only updateEnterpriseAuthStatus uses this icon, as the arrow on the enterprise verification
     * row.
     */
    private ImageView personalAuthIconTwo;
    private TextView enterpriseAuthText;
    private LinearLayout vipLayout;
    private TextView vipText;
    private LinearLayout rechargeLayout;
    private LinearLayout logoutLayout;
    private LinearLayout aboutLayout;
    private LinearLayout clearLayout;

    private final boolean initialized = true;

    /**
     * Binds every view field from the inflated root; refreshUserInfo and bindClickListeners
     * dereference these fields, so this must run first.
     */
    private void initViews(View result){
        headImageView=(ImageView)result.findViewById(R.id.iv_head);
        nameText=(TextView)result.findViewById(R.id.tv_name);
        companyNameText=(TextView)result.findViewById(R.id.tv_company_name);
        typeText=(TextView)result.findViewById(R.id.tv_type);
        mainInfoLayout=(RelativeLayout)result.findViewById(R.id.iv_user_main_info_layout);
        userAuthLayout=(LinearLayout)result.findViewById(R.id.user_authentication_layout);
        enterpriseAuthLayout =(LinearLayout)result.findViewById(R.id.enterprise_authentication_layout);
        userIconLayout=(LinearLayout)result.findViewById(R.id.user_icon_layout);
        personalAuthText=(TextView)result.findViewById(R.id.user_authentication_text);
        personalAuthIcon =(ImageView)result.findViewById(R.id.user_authentication_right_ic);
        personalAuthIconTwo =(ImageView)result.findViewById(R.id.user_authentication_right_icTwo);
        enterpriseAuthText =(TextView)result.findViewById(R.id.enterprise_authentication_text);
        vipLayout=(LinearLayout)result.findViewById(R.id.user_vip_layout);
        vipText=(TextView)result.findViewById(R.id.user_vip_text);
        rechargeLayout=(LinearLayout)result.findViewById(R.id.user_recharge_layout);
        logoutLayout=(LinearLayout)result.findViewById(R.id.user_log_out);
        aboutLayout=(LinearLayout)result.findViewById(R.id.about_layout);
        clearLayout=(LinearLayout)result.findViewById(R.id.user_clear);
    }

    /**
     * Maps the session user type to a task id: 0 gives 0, 1 gives 1, and any other value, such as
     * 2 or 7, gives 2.
     */
    private void navigateByUserType(){
        int taskId = 0;
        if(CloudHttpClient.getInstance().getUserModel().getUserType()==0){
            // 个人用户
            taskId = 0;
        }else if(CloudHttpClient.getInstance().getUserModel().getUserType()==1){
            // 企业用户
            taskId = 1;
        }else {
            // 企业用户下的子账号
            taskId = 2;
        }
        // No payload is needed, because onTaskResult chooses the request from the task id alone.
        runTaskOrDefer(taskId, null);
    }

    /**
     * Redraws the whole page from the session model and userResult, so userResult must already
     * hold the latest reply.
     */
    private void refreshUserInfo(){
        userBridgeModel = CloudHttpClient.getInstance().getUserModel();
        // An empty model stands in when the session has none, so the type checks below still run.
        if(userBridgeModel == null) userBridgeModel = new UserBridgeModel();

        String url;
        // Sub-accounts get their own avatar folder: type 2 builds
        // FILES_USER_URL/<userID>/<subUserID>/manage/headImage.png, while every other type drops
        // the subUserID segment.
        if(userBridgeModel.getUserType()== 2)
            url = CloudConst.FILES_USER_URL+ File.separator+userBridgeModel.getUserID() +
                    File.separator+userBridgeModel.getSubUserID()+ File.separator+"manage"+
                    File.separator+"headImage.png";
        else
            url = CloudConst.FILES_USER_URL+ File.separator+userBridgeModel.getUserID() +
                    File.separator+"manage"+ File.separator+"headImage.png";

        ImageUtils2.loadAvatar(url,getContext(),headImageView);

        // First visibility pass; the switch below sets the enterprise row again for types 0 to 2,
        // so only an unknown type such as 3 keeps this result (icon row shown, enterprise row
        // hidden).
        if(userBridgeModel.getUserType()==0){
            // 个人用户
            enterpriseAuthLayout.setVisibility(View.GONE);
            userIconLayout.setVisibility(View.GONE);
        }else{
            // 企业的add
            userIconLayout.setVisibility(View.VISIBLE);
            if(userBridgeModel.getUserType()== 1)
                enterpriseAuthLayout.setVisibility(View.VISIBLE);
            else
                enterpriseAuthLayout.setVisibility(View.GONE);
        }

        // The VIP row stays hidden in every case, even though updateVipLevel still fills in its
        // text for types 0 and 1.
        vipLayout.setVisibility(View.GONE);

        // Types 0 and 1 break out and go on to updateVipLevel; type 2 and unknown types return
        // early, so their VIP text keeps its previous value.
        switch (userBridgeModel.getUserType()){
            case 0:
                // 个人用户
                enterpriseAuthLayout.setVisibility(View.GONE);
                companyNameText.setVisibility(View.GONE);

                nameText.setText(userBridgeModel.getUserName());
                typeText.setText(R.string.login_person);
                updateUserAuthStatus();
                break;
            case 1:
                // 企业用户
                enterpriseAuthLayout.setVisibility(View.VISIBLE);

                companyNameText.setVisibility(View.VISIBLE);
                companyNameText.setText(userBridgeModel.getCompanyName());

                nameText.setText(userBridgeModel.getUserName());
                typeText.setText(getString(R.string.login_company));
                updateUserAuthStatus();
                updateEnterpriseAuthStatus();
                break;
            case 2:
                // 企业用户下的子账号，不刷新VIP等级
                enterpriseAuthLayout.setVisibility(View.GONE);

                companyNameText.setVisibility(View.VISIBLE);
                companyNameText.setText(userBridgeModel.getCompanyName());

                nameText.setText(userBridgeModel.getSubUserName());
                // For a company name "X", the type line reads "X - " followed by the sub-account
                // label.
                typeText.setText(userBridgeModel.getCompanyName()+" - "+getString(R.string.login_company_user));
                updateUserAuthStatusForCompanyUser();
                return;
            default:
                return;
        }

        updateVipLevel();
    }

    /**
     * Attaches an empty Bundle so the fragment always has an arguments object.
     */
    public static UserCenterFragment newInstance() {
        Bundle args = new Bundle();
        UserCenterFragment fragment = new UserCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void updateUserAuthStatusForCompanyUser(){
        // A sub-account's own flag, card number and verify value decide the state.
        personalAuthText.setTextColor(Color.BLACK);
        // The states are: flag set means done with the icon hidden; no card number means not
        // started with the icon shown; verify at 1 or above means failed, in red, with the icon
        // shown; verify of -1 means under review. Any other verify value, such as 0, leaves the
        // text as it was and the icon hidden.
        if(userResult.getCompanyUserModel().getRealAuthFlag() == true){
            personalAuthIcon.setVisibility(View.GONE);
            personalAuthText.setText(getString(R.string.user_authentication_done));
        }else{
            if(StringUtils.isNullOrEmpty(userResult.getCompanyUserModel().getCardNo())){
                personalAuthIcon.setVisibility(View.VISIBLE);
                personalAuthText.setText(getString(R.string.user_authentication_none));
            }else{
                personalAuthIcon.setVisibility(View.GONE);
                if(userResult.getCompanyUserModel().getVerify()>=1){
                    personalAuthIcon.setVisibility(View.VISIBLE);
                    personalAuthText.setText(getString(R.string.user_verify_failed));
                    personalAuthText.setTextColor(Color.RED);
                }else if(userResult.getCompanyUserModel().getVerify()==-1){
                    personalAuthText.setText(getString(R.string.user_authentication_card_photo_upload_review));
                }
            }
        }
    }

    /**
     * Uses the same state rules as the personal row, but reads the company model's organization
     * number instead of a card number.
     */
    private void updateEnterpriseAuthStatus(){
        enterpriseAuthText.setTextColor(Color.BLACK);
        // When userResult or its company model is null, only the colour is reset, and the text and
        // icon keep their previous state.
        if(this.userResult!=null && this.userResult.getCompanyModel()!=null){
            if(this.userResult.getCompanyModel().getRealAuthFlag() == true){
                personalAuthIconTwo.setVisibility(View.GONE);
                enterpriseAuthText.setText(getString(R.string.user_authentication_done));
            }else{
                if(StringUtils.isNullOrEmpty(this.userResult.getCompanyModel().getOrganizationNo())){
                    personalAuthIconTwo.setVisibility(View.VISIBLE);
                    enterpriseAuthText.setText(getString(R.string.user_authentication_none));
                }else{
                    personalAuthIconTwo.setVisibility(View.GONE);
                    if(this.userResult.getCompanyModel().getVerify()>=1){
                        personalAuthIconTwo.setVisibility(View.VISIBLE);
                        enterpriseAuthText.setText(getString(R.string.user_verify_failed));
                        enterpriseAuthText.setTextColor(Color.RED);
                    }else if(this.userResult.getCompanyModel().getVerify()==-1){
                        enterpriseAuthText.setText(getString(R.string.user_authentication_card_photo_upload_review));
                    }
                }
            }
        }
    }

    /**
     * Every row sends its clicks to onClick, which tells them apart by view id.
     */
    private void bindClickListeners(){
        mainInfoLayout.setOnClickListener(this);
        userAuthLayout.setOnClickListener(this);
        enterpriseAuthLayout.setOnClickListener(this);
        userIconLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        rechargeLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
    }

    /**
     * Picks the fields to copy by userBridgeModel's type, so userBridgeModel must be set before
     * this call; an unknown type copies nothing.
     */
    private void saveUserInfoToSession(){
        switch (userBridgeModel.getUserType()){
            case 0:
                CloudHttpClient.getInstance().getUserModel().setUserName(userResult.getUserModel().getUserName());
                CloudHttpClient.getInstance().getUserModel().setUserRealAuthFlag(userResult.getUserModel().getRealAuthFlag());
                break;
            case 1:
                CloudHttpClient.getInstance().getUserModel().setUserName(userResult.getUserModel().getUserName());
                CloudHttpClient.getInstance().getUserModel().setCompanyName(userResult.getUserModel().getCompanyName());
                CloudHttpClient.getInstance().getUserModel().setOrganizationNo(userResult.getCompanyModel().getOrganizationNo());
                CloudHttpClient.getInstance().getUserModel().setUserRealAuthFlag(userResult.getUserModel().getRealAuthFlag());
                CloudHttpClient.getInstance().getUserModel().setCompanyRealAuthFlag(userResult.getCompanyModel().getRealAuthFlag());
                break;
            case 2:
                // A sub-account's displayed name, auth flag and role come from its own
                // company-user record, while the company name and organization number come from
                // the parent records.
                CloudHttpClient.getInstance().getUserModel().setUserName(userResult.getCompanyUserModel().getSubUserName());
                CloudHttpClient.getInstance().getUserModel().setCompanyName(userResult.getUserModel().getCompanyName());
                CloudHttpClient.getInstance().getUserModel().setOrganizationNo(userResult.getCompanyModel().getOrganizationNo());
                CloudHttpClient.getInstance().getUserModel().setUserRealAuthFlag(userResult.getCompanyUserModel().getRealAuthFlag());
                CloudHttpClient.getInstance().getUserModel().setCompanyRealAuthFlag(userResult.getCompanyModel().getRealAuthFlag());
                CloudHttpClient.getInstance().getUserModel().setRoleID(userResult.getCompanyUserModel().getRoleID());
                break;
        }
    }

    /**
     * Follows the same state rules as the sub-account version, but reads the account's own user
     * model.
     */
    private void updateUserAuthStatus(){
        personalAuthText.setTextColor(Color.BLACK);
        if(userResult.getUserModel().getRealAuthFlag() == true){
            personalAuthIcon.setVisibility(View.GONE);
            personalAuthText.setText(getString(R.string.user_authentication_done));
        }else{
            if(StringUtils.isNullOrEmpty(userResult.getUserModel().getCardNo())){
                personalAuthIcon.setVisibility(View.VISIBLE);
                personalAuthText.setText(getString(R.string.user_authentication_none));
            }else{
                personalAuthIcon.setVisibility(View.GONE);
                if(userResult.getUserModel().getVerify()>=1){
                    personalAuthIcon.setVisibility(View.VISIBLE);
                    personalAuthText.setText(getString(R.string.user_verify_failed));
                    personalAuthText.setTextColor(Color.RED);
                }else if(userResult.getUserModel().getVerify()==-1){
                    personalAuthText.setText(getString(R.string.user_authentication_card_photo_upload_review));
                }
            }
        }
    }

    private void updateVipLevel(){
        // Looks up a string resource by name, for example vipID 3 gives "user_vip_level_3";
        // getIdentifier returns 0 for a missing name, so every vipID needs a matching string.
        int res=getResources().getIdentifier("user_vip_level_"+CloudHttpClient.getInstance().getUserModel().getVipID(), "string", getContext().getPackageName());
        vipText.setText(getString(res));
    }

    @Override
    protected boolean onMessageReceived(Message msg) {
        // The base class gets the message first, and its return value only decides whether the
        // error title is shown for unmatched codes.
        boolean handled = super.onMessageReceived(msg);
        switch (msg.what){
            // These codes are the same second numbers that onTaskResult passes to loadUsers for
            // the three user types.
            case 23:
            case 24:
            case 25:
                dismissLoading();
                userResult = (UserResult)msg.obj;
                // userBridgeModel is set for the save, and the refresh runs after it so the name
                // and company fields use this result, as in onActivityResult and onFragmentResult.
                userBridgeModel = CloudHttpClient.getInstance().getUserModel();
                saveUserInfoToSession();
                refreshUserInfo();
                break;
            default:
                if(!handled){
                    // The value 1500 is passed along with the error title when neither this switch
                    // nor the base class handled the message.
                    setLoadingTitle(getString(R.string.common_handle_error_messages),1500);
                }
                break;
        }
        // Always reports the message as consumed, whether or not it was handled.
        return true;
    }

    @Override
    protected void onTaskResult(int taskId, Object data) {
        // Maps each task id to one loadUsers call: 0 gives (1, 23), 1 gives (5, 24) and 2 gives
        // (55, 25); any other id does nothing.
        switch (taskId){
            case 0:
                loadUsers(1,23);
                break;
            case 1:
                loadUsers(5,24);
                break;
            case 2:
                loadUsers(55,25);
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Press twice to exit: a press at time t stores t and shows a toast, a press at t+1500 ms
        // finishes the activity, and a press at t+2500 ms shows the toast again and restarts the
        // window.
        if((System.currentTimeMillis() - this.lastClickTime) < 2000L)
            this.activity.finish();
        else{
            this.lastClickTime = System.currentTimeMillis();
            Toast.makeText(this.activity, getString(R.string.press_again_exit), Toast.LENGTH_SHORT).show();
        }

        // Always returns true, so the back press is treated as handled here in both branches.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns are ignored, so the page keeps its current data.
        if(resultCode!= Activity.RESULT_OK) return;
        // Request code 4 is the UserInfoActivity opened from the main info row, and it returns the
        // updated result under "userResult".
        if(requestCode==4){
            userResult = (UserResult)data.getExtras().getSerializable("userResult");
            // Saving runs before the redraw because refreshUserInfo reads names from the same
            // session model object; the type used for the save comes from userBridgeModel as set
            // by the last refresh.
            saveUserInfoToSession();
            refreshUserInfo();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent;

        switch (id){
             case R.id.iv_user_main_info_layout:
                // The activity receives the current result inside a map sent as the "map" extra,
                // under the "userResult" key.
                HashMap<String, Object> contentListMap = new HashMap<String, Object>();
                contentListMap.put("userResult", userResult);
                intent = new Intent();
                intent.setClass(getActivity(), UserInfoActivity.class);
                intent.putExtra("map", contentListMap);
                startActivityForResult(intent,4);
                break;
            case R.id.user_authentication_layout:
                // Request codes 2 and 3 are the ones onFragmentResult acts on; code 5 from the VIP
                // screen reaches onFragmentResult but is not acted on there.
                startFragmentForResult(UserRealNameFragment.newInstance(userResult),2);
                break;
            case R.id.enterprise_authentication_layout:
                startFragmentForResult(EnterpriseVerifyFragment.newInstance(userResult),3);
                break;
            case R.id.user_icon_layout:
                // Icon upload opens only when both checkAuth and checkRole(18) pass; otherwise the
                // click does nothing further here.
                if(!checkAuth()) return;
                if(!checkRole(18)) return;
                startFragmentInParent(LoginIconUploadFragment.newInstance());
                break;
            case R.id.user_vip_layout:
                startFragmentForResult(VipFragment.newInstance(userResult),5);
                break;
            case R.id.user_recharge_layout:
                startFragmentInParent(WalletFragment.newInstance());
                break;
            case R.id.user_log_out:
                showLoginDialog(getString(R.string.user_log_out_message));
                break;
            case R.id.about_layout:
                startFragmentInParent(AboutFragment.newInstance());
                break;
            case R.id.user_clear:
                // Overwrites the stored account and password with empty values and the stored
                // account type with "0", then shows a message; the session user model is left as
                // it is.
                AppFileUtils.saveAccount(getContext(), "");
                AppFileUtils.savePassword(getContext(), "");
                AppFileUtils.saveAccountType(getContext(), "0");
                ActivityUtils.showMessageDialog(getParentFragmentManager(),getString(R.string.user_clear_msg));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view; no data is
        // drawn here, since loading starts from onResume or onHiddenChanged.
        View result = inflater.inflate(R.layout.fragment_user, container, false);
        initViews(result);
        bindClickListeners();
        return result;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Being shown marks this page as position 6 in the parent and reloads the data, so
        // switching back to this tab always refreshes it.
        if (!hidden) {
            ((MainFragment)getParentFragment()).setPosition(6);

            navigateByUserType();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Position 6 is the value onHiddenChanged sets when this page is shown, so resuming
        // reloads only when this page was the one last shown; both methods need the parent to be a
        // MainFragment.
        if(((MainFragment)getParentFragment()).getPosition()==6)
            navigateByUserType();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if(resultCode!= Activity.RESULT_OK) return;
        // Codes 2 and 3 are the real-name and enterprise verification screens, which return the
        // updated result under "userResult" in the bundle; saving again runs before the redraw.
        if(requestCode==2 || requestCode==3){
            userResult = (UserResult)data.getSerializable("userResult");
            saveUserInfoToSession();
            refreshUserInfo();
        }
    }
}
