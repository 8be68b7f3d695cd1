/*
 * Shows the account's VIP level, end date, limits and usage. The values are read from the user
 * model held by CloudHttpClient when the fragment object is created, not from the UserResult
 * passed in. The passed UserResult is stored in passedUserResult and handed back as a RESULT_OK
 * fragment result on system back. Message 10 replaces it first, returns it and then pops the
 * fragment.
 */
package com.fk189.fkcloud.view.activity.userMng;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cloud.CloudHttpClient;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.UserBridgeModel;
import com.fk189.fkcloud.model.UserModel;
import com.fk189.fkcloud.response.UserResult;

public class VipFragment extends UserBaseActivity2 implements View.OnClickListener {

    private ImageView backButton;

    private TextView titleView;
    private TextView vipLevelView;
    private TextView vipEndDateView;
    private TextView vipDeviceCountView;
    private TextView vipCompanyUserCountView;
    private LinearLayout vipCompanyUserLayout;
    private TextView vipCapacityView;
    private TextView vipTrafficView;

    /**
     * Starts empty and is replaced by the argument in onCreateView, and later by message 10.
     */
    UserResult passedUserResult = new UserResult();
    /**
     * Captured once at construction, so updateViews shows what the shared model held at that
     * moment.
     */
    UserBridgeModel userBridge = CloudHttpClient.getInstance().getUserModel();
    UserModel userModel = null;

    private void bindViews(View rootView) {
        backButton = rootView.findViewById(R.id.iv_back);

        titleView = rootView.findViewById(R.id.title);
        vipLevelView = rootView.findViewById(R.id.vip_level);
        vipEndDateView = rootView.findViewById(R.id.vip_end_date);
        vipDeviceCountView = rootView.findViewById(R.id.vip_device_count);
        vipCompanyUserCountView = rootView.findViewById(R.id.vip_company_user_count);
        vipCompanyUserLayout = rootView.findViewById(R.id.vip_company_user_count_layout);
        vipCapacityView = rootView.findViewById(R.id.vip_capacity);
        vipTrafficView = rootView.findViewById(R.id.vip_traffic);
    }

    private void updateViews() {
        titleView.setText(getString(R.string.user_vip_text));

        // The resource name is built from the VIP id truncated to int, so an id of 2 looks up
        // "user_vip_level_2". getIdentifier returns 0 when no such string exists, and getString(0)
        // then throws Resources.NotFoundException.
        int id = getResources().getIdentifier("user_vip_level_"+(int)userBridge.getVipID(),"string", getContext().getPackageName());
        vipLevelView.setText(getString(id));

        vipEndDateView.setText(userBridge.getVipDate());
        // The empty-string concatenation turns the numeric counts into text for setText.
        vipDeviceCountView.setText(""+userBridge.getVipDeviceCount());
        vipCompanyUserCountView.setText(""+userBridge.getVipCompanyUserCount());
        // Capacity and traffic are shown with an "MB" suffix.
        vipCapacityView.setText(userBridge.getCapacity()+"MB");
        vipTrafficView.setText(userBridge.getTraffic()+"MB");
    }

    /**
     * Only the UserResult is passed, under the key onCreateView reads.
     */
    public static VipFragment newInstance(UserResult userResult){
        Bundle args = new Bundle();
        args.putSerializable("userResult", userResult);
        VipFragment fragment = new VipFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
    }

/**
 * Message 10 swaps in the UserResult from msg.obj, shows a success title and returns that result
 * before popping. Any other message shows a generic error only if the base class did not handle
 * it.
 */
@Override
protected boolean onMessageReceived(android.os.Message msg)
{
    boolean bResult = super.onMessageReceived(msg);

    switch (msg.what)
    {
        case 10:
        {

            passedUserResult = (UserResult)msg.obj;
            setLoadingTitle(getString(R.string.message_loading_update_success), 1500);

            Bundle bundle = new Bundle();
            bundle.putSerializable("userResult",passedUserResult);

            setFragmentResult(Activity.RESULT_OK, bundle);

            pop();
        }
        break;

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

    @Override
    public boolean onBackPressed() {
        // System back always hands back passedUserResult: the one from the arguments, or the one from
        // message 10 if it arrived.
        Bundle bundle = new Bundle();
        bundle.putSerializable("userResult",passedUserResult);

        setFragmentResult(Activity.RESULT_OK, bundle);

        pop();
        return true; // 已经处理，这个事件不再分发下去
    }

    @Override
    public void onClick(View view) {

        // The arrow pops without setting a fragment result, unlike onBackPressed, which always
        // returns passedUserResult.
        int id = view.getId();

        switch (id){
            case R.id.iv_back:
                {
                    pop();
                }
                return;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_user_vip, container, false);

        // Views are bound before the arguments are read. updateViews uses only userBridge, so the
        // order of those two steps does not change what is shown.
        bindViews(rootView);

        setListeners();

        // 获取传递过来的数据
        Bundle args = getArguments();
        // Without arguments, passedUserResult keeps the empty UserResult created at construction.
        if (args != null) {
            passedUserResult = (UserResult) args.getSerializable("userResult");
        }

        updateViews();

        return rootView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // Only delegates to the base class.
        super.onFragmentResult(requestCode, resultCode, data);
    }
}
