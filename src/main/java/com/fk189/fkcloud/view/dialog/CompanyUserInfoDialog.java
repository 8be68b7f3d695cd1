/*
 * Shows a read-only card for one company sub-user with the user's name, phone, group name and
 * localized role labels. setData must be called before the dialog is shown, because both the first
 * onCreateView and every onStart read the stored group result and user. The inflated root view is
 * cached in a field and reused. When the view is created again, the cached view is only detached
 * from its old parent. fillData runs again on each start, so the shown text follows the latest
 * setData call. The OK button and the back arrow both just dismiss.
 */
package com.fk189.fkcloud.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.CompanyUserModel;
import com.fk189.fkcloud.model.GroupModel;
import com.fk189.fkcloud.response.GroupResult;

public class CompanyUserInfoDialog extends ViewConvertDialog implements View.OnClickListener{

    /**
     * Set only through setData. Its group list is searched for the entry whose ID equals the
     * user's group ID.
     */
    private GroupResult groupResult;
    private CompanyUserModel user;
    /**
     * Kept across view recreation so the widgets are looked up and the listeners attached only
     * once.
     */
    protected View rootView;

    private TextView titleView;
    private ImageView backView;
    private TextView okButton;

    private TextView nameText;
    private TextView phoneText;
    private TextView groupText;
    private TextView roleText;

    //绑定view
    private void bindViews() {
        titleView = (TextView) rootView.findViewById(R.id.title);
        backView = (ImageView) rootView.findViewById(R.id.iv_back);
        okButton = (TextView) rootView.findViewById(R.id.btn_ok);

        nameText = (TextView) rootView.findViewById(R.id.et_name);
        phoneText = (TextView) rootView.findViewById(R.id.et_phone);
        groupText = (TextView) rootView.findViewById(R.id.et_group);
        roleText = (TextView) rootView.findViewById(R.id.et_role_id);
    }

    //设置信息
    private void fillData() {
        backView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.system_group_tab_user_info_tile));

        nameText.setText(user.getSubUserName());
        phoneText.setText(user.getPhone());

        // The group name is found by matching group IDs, and the loop stops at the first match. If
        // no group matches, groupText is left empty.
        groupText.setText("");
        for (GroupModel group: groupResult.getGroupList()) {
            if (true == user.getGroupID().equals(group.getGroupID())) {
                groupText.setText(group.getGroupName());
                break;
            }
        }

        // The role IDs arrive as one string separated by ";". Each piece is looked up by name as
        // the string resource "system_group_tab_role_type" plus the ID. IDs with no such resource
        // (identifier 0) are skipped, and the labels found are joined with ";". Example: "1;9"
        // where only the resource for 1 exists builds "label1;", and the trailing separator is
        // then cut, giving "label1".
        String roleIDs = user.getRoleID();
        String[] roleIDList = roleIDs.split(";");
        String roleStr = "";
        for (int m = 0; m < roleIDList.length; m ++) {
            int strID = getResources().getIdentifier("system_group_tab_role_type" + roleIDList[m], "string", getContext().getPackageName());
            if (strID == 0) {
                continue;
            }
            roleStr += getString(strID);
            roleStr += ";";
        }
        // Removes the trailing ";". When no role resolved, the text stays empty and is shown as
        // such.
        if (roleStr.length() > 0) {
            roleStr = roleStr.substring(0, roleStr.length() - 1);
        }
        roleText.setText(roleStr);
    }

    //绑定事件监听
    private void bindListeners() {
        backView.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    /**
     * Stores references only. No view changes until onCreateView or onStart calls fillData.
     */
    public void setData(GroupResult groupResult, CompanyUserModel user) {
        this.groupResult = groupResult;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
            case R.id.iv_back:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // First creation inflates, binds widgets, attaches listeners and fills, in that order,
        // because bindListeners and fillData use the fields set by bindViews.
        if(rootView==null){
            // 缓存view
            rootView = inflater.inflate(R.layout.dialog_company_user_info, container, false);

            bindViews();
            bindListeners();

            fillData();
        }else{
            // The cached view may still be attached to the previous container. A view can have
            // only one parent, so it is removed before being returned again.
            ViewGroup group= (ViewGroup) rootView.getParent();
            if(group!=null){
                group.removeView(rootView);
            }
        }

        setHeight(400);
        setDimAmount(0.3f);  //背景阴影
        setMargin(30);   //左右边距
        setShowPosition(0);

        return rootView;
    }

    @Override
    public  void onStart() {
        super.onStart();
        // Refills on every start so data passed to setData after the view was cached is displayed.
        fillData();
    }

}
