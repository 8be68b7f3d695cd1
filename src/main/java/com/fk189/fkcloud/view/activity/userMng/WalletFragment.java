/*
 * Shows the wallet's total, remaining and used amounts. onCreateView calls loadUsers(1, 23)
 * without filling the views, so they show whatever the layout defines until message 23 arrives.
 * Message 23 replaces userModel with the model from the returned UserResult and refreshes the
 * views. Taps on the recharge and payment order rows open those screens through
 * startFragmentInParent, and back pops.
 */
package com.fk189.fkcloud.view.activity.userMng;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.UserModel;
import com.fk189.fkcloud.response.UserResult;
import com.fk189.fkcloud.view.activity.base.CloudFragment;

public class WalletFragment extends UserBaseActivity2 implements View.OnClickListener {

    private ImageView ivBack;

    private TextView titleView;
    private TextView totalAmountView;
    private TextView leftAmountView;
    private TextView useAmountView;

    private LinearLayout rechargeLayout;
    private LinearLayout revenueLayout;
    private LinearLayout payorderLayout;

    /**
     * An empty model until message 23 replaces it.
     */
    UserModel userModel = new UserModel();
    private void bindViews(View rootView) {
        ivBack = rootView.findViewById(R.id.iv_back);

        titleView = rootView.findViewById(R.id.title);
        totalAmountView = rootView.findViewById(R.id.total_amount_text);
        leftAmountView = rootView.findViewById(R.id.left_amount_text);
        useAmountView = rootView.findViewById(R.id.use_amount_text);
        rechargeLayout = rootView.findViewById(R.id.recharge_layout);
        revenueLayout = rootView.findViewById(R.id.revenue_expenditure_details_layout);
        payorderLayout = rootView.findViewById(R.id.payorder_layout);
    }

    /**
     * Reads only userModel, so it must run after message 23 has replaced the empty model to show
     * real amounts.
     */
    private void updateViews() {
        titleView.setText(getString(R.string.user_wallet_text));
        totalAmountView.setText(""+userModel.getTotalAmount());
        leftAmountView.setText(""+userModel.getLeftAmount());
        useAmountView.setText(""+userModel.getUseAmount());
    }

    /**
     * The arguments bundle is empty; the screen loads its data itself.
     */
    public static WalletFragment newInstance(){
        Bundle args = new Bundle();
        WalletFragment fragment = new WalletFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setListeners() {
        ivBack.setOnClickListener(this);
        rechargeLayout.setOnClickListener(this);
        revenueLayout.setOnClickListener(this);
        payorderLayout.setOnClickListener(this);
    }

@Override
protected boolean onMessageReceived(android.os.Message msg)
{
    boolean bResult = super.onMessageReceived(msg);

    switch (msg.what)
    {
        // 23 is the message number passed to loadUsers in onCreateView. Loading is dismissed
        // before the amounts are refreshed.
        case 23:
        {

            dismissLoading();
            UserResult userResult = (UserResult)msg.obj;
            userModel = userResult.getUserModel();

            updateViews();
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
        pop();
        return true; // 已经处理，这个事件不再分发下去
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // Stays null for any id without a case, including revenueLayout, which has a listener but
        // no case, so nothing opens.
        CloudFragment fragment = null;

        switch (id){
            case R.id.recharge_layout:
            {
                fragment = RechargeFragment.newInstance();
            }
            break;

            case R.id.payorder_layout:
            {
                fragment = PaymentOrderListFragment.newInstance();
            }
            break;

            // Back returns before the null check, so it never reaches startFragmentInParent.
            case R.id.iv_back:
                pop();
                return;


        }

        if(fragment == null) {
            return;
        }
        else {
            super.startFragmentInParent(fragment);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_user_wallet, container, false);

        bindViews(rootView);

        setListeners();


        // The second argument, 23, is the message number that onMessageReceived handles to fill
        // the amounts.
        loadUsers(1, 23);

        return rootView;
    }

}
