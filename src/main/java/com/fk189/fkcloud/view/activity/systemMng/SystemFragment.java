/*
 * Builds the system menu screen, where each row opens a child screen through
 * startFragmentInParent, or an activity for the font row. Rows are hidden for user type 0, and
 * some are guarded by checkAuth. The cloud timeout row sits behind a password dialog held in
 * passwordDialog. That field is cleared whenever the dialog closes, so the row can open a new one.
 * A back press needs a second press within two seconds to finish the activity.
 */
package com.fk189.fkcloud.view.activity.systemMng;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.UserBridgeModel;
import com.fk189.fkcloud.view.activity.MainFragment;
import com.fk189.fkcloud.view.activity.base.BaseFragment;
import com.fk189.fkcloud.view.activity.base.CloudFragment;
import com.fk189.fkcloud.view.dialog.PasswordDialog;
import com.fk189.fkcloud.utility.ActivityUtils;

import app.cloud.CloudHttpClient;

public class SystemFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 标题
     */
    private TextView titleView;
    private ImageView backButton;

    /**
     * 组
     */
    private LinearLayout systemGroupLayout;
    private View groupDivider;

    /**
     * 公司成员
     */
    private LinearLayout companyUserLayout;
    private View companyUserDivider;

    /**
     * 设备
     */
    private LinearLayout deviceLayout;

    private LinearLayout deviceLogLayout;
    private LinearLayout userLogLayout;

    private LinearLayout fontLayout;

    private LinearLayout cloudTimeoutLayout;

    /**
     * Read in applyUserPermissions and used again by onClick for the device row, so onCreateView
     * must have run before any row is tapped.
     */
    private UserBridgeModel userModel;


    /**
     * 密码框
     */
    private PasswordDialog passwordDialog = null;

    /**
     * 确定按键，判断密码是否正确
     */
    private final DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
        // A correct password opens the cloud timeout screen, then dismisses the dialog and clears
        // passwordDialog. A wrong one leaves the dialog open and shows an error message over it.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            //判断密码是否正确
            if (passwordDialog.checkPassword()) {
                //切换页面
                startFragmentInParent(CloudTimeOutFragment.newInstance());

                //关闭对话框
                passwordDialog.dismiss();
                // Clearing the field is what lets the row open a fresh dialog, since onClick
                // returns early while it is non-null.
                passwordDialog = null;
            } else {
                //对话框显示“密码错误”
                ActivityUtils.showMessageDialog(getFragmentManager(), getString(R.string.message_password_error));
            }
        }
    };

    /**
     * 取消按键
     */
    private final DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            passwordDialog.dismiss();
            passwordDialog = null;
        }
    };

    /**
     * 查找控件
     */
    private void bindViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.title);
        backButton = (ImageView) rootView.findViewById(R.id.iv_back);

        systemGroupLayout = (LinearLayout) rootView.findViewById(R.id.ll_system_group);
        groupDivider = rootView.findViewById(R.id.ll_system_group_divider);

        companyUserLayout = (LinearLayout) rootView.findViewById(R.id.ll_system_company_user);
        companyUserDivider = rootView.findViewById(R.id.ll_system_company_user_divider);

        deviceLayout = (LinearLayout) rootView.findViewById(R.id.ll_system_device);

        deviceLogLayout = (LinearLayout) rootView.findViewById(R.id.ll_system_device_log);

        userLogLayout = (LinearLayout) rootView.findViewById(R.id.ll_system_user_log);

        fontLayout = (LinearLayout) rootView.findViewById(R.id.ll_system_font);

        cloudTimeoutLayout = (LinearLayout) rootView.findViewById(R.id.ll_system_cloud_connect_time_out);
    }

    /**
     * 应用用户权限
     */
    private void applyUserPermissions() {
        // The user model is dereferenced right below, so it must already be set on CloudHttpClient
        // when the view is created.
        userModel = CloudHttpClient.getInstance().getUserModel();

        backButton.setVisibility(View.GONE);

        titleView.setText(getString(R.string.main_tab_system));

        int visibility = View.VISIBLE;
        // User type 0 hides the group, company user and device rows with their dividers; every
        // other type sees them. The log, font and timeout rows are never hidden here.
        if (userModel.getUserType() == 0) {
            visibility = View.GONE;
        }

        systemGroupLayout.setVisibility(visibility);
        groupDivider.setVisibility(visibility);
        companyUserLayout.setVisibility(visibility);
        companyUserDivider.setVisibility(visibility);
        deviceLayout.setVisibility(visibility);
    }

    public static SystemFragment newInstance() {
        Bundle args = new Bundle();

        SystemFragment fragment = new SystemFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * 注册控件点击监听器
     */
    private void initListeners() {
        systemGroupLayout.setOnClickListener(this);
        companyUserLayout.setOnClickListener(this);
        deviceLayout.setOnClickListener(this);

        deviceLogLayout.setOnClickListener(this);
        userLogLayout.setOnClickListener(this);

        fontLayout.setOnClickListener(this);

        cloudTimeoutLayout.setOnClickListener(this);
    }

    @Override
    public boolean onBackPressed() {
        // The first press stores the time and shows a toast, and a second press less than 2000 ms
        // later finishes the activity. Example: presses at 0 and 1500 ms exit, while presses at 0
        // and 2500 ms only show the toast again.
        if ((System.currentTimeMillis() - lastClickTime) < (long) 2000) {
            activity.finish();
        } else {
            lastClickTime = System.currentTimeMillis();

            Toast.makeText(activity,
                    getString(R.string.press_again_exit),
                    Toast.LENGTH_SHORT).show();
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        CloudFragment fragment = null;

        switch (view.getId()) {
            case R.id.ll_system_group: { //组
                // The group and company user rows always require checkAuth to pass; a failed check
                // opens nothing.
                if (!checkAuth()) {
                    return;
                }

                fragment = GroupFragment.newInstance();
            }
            break;

            case R.id.ll_system_company_user: { //用户信息
                if (!checkAuth()) {
                    return;
                }

                fragment = CompanyUserFragment.newInstance();
            }
            break;

            case R.id.ll_system_device: { //设备信息
                // The device row skips checkAuth for user type 0 and requires it for all other
                // types.
                if (userModel.getUserType() != 0
                        && !checkAuth()) {
                    return;
                }

                fragment = DeviceInfoFragment.newInstance();
            }
            break;

            case R.id.ll_system_device_log: { //设备日志
                fragment = DeviceLogFragment.newInstance();
            }
            break;

            case R.id.ll_system_user_log: {  //用户日志
                fragment = UserLogFragment.newInstance();
            }
            break;

            case R.id.ll_system_font: { //字库中心
                ActivityUtils.startActivityWithData(getActivity(), ToolBoxFontActivity.class, null);
            }
            break;

            case R.id.ll_system_cloud_connect_time_out: { //云端超时
                // At most one password dialog at a time: taps while one is open do nothing.
                if (passwordDialog != null) {
                    return;
                }

                passwordDialog = new PasswordDialog(getContext(), getString(R.string.password_title), "");
                passwordDialog.show();
                passwordDialog.setOkListener(confirmListener);
                passwordDialog.setCancelListener(cancelListener);
                // Back from the dialog clears passwordDialog just like cancel, so the row can be
                // used again.
                passwordDialog.setBackListener(new PasswordDialog.BackListener() {
                    @Override
                    public void onBack() {
                        passwordDialog.dismiss();
                        passwordDialog = null;
                    }
                });
            }
            break;

            default:
                break;
        }

        // Only the cases that set fragment reach here. The font row starts an activity and the
        // timeout row a dialog instead.
        if (fragment != null) {
            startFragmentInParent(fragment);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_system, container, false);

        // Views are bound first because initListeners and applyUserPermissions both use these
        // fields.
        bindViews(rootView);

        initListeners();

        applyUserPermissions();

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // When shown again, the fragment reports position 5 to its parent, which must be a
        // MainFragment or the cast throws.
        if (!hidden) {
            ((MainFragment) getParentFragment()).setPosition(5);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        MainFragment mf = (MainFragment) getParentFragment();
        mf.getPosition();
    }
}
