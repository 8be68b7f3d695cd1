/*
 * Lets the user choose between two payment channels for a given amount, asks the cloud for an
 * order and passes it to the matching payment SDK. onCreateView wires the views, reads the amount
 * from the arguments and shows the current choice. The pay button passes payType to
 * runTaskOrDefer, and onTaskResult posts a cloud request tagged 92 or 93. onMessageReceived takes
 * the order string for that tag: tag 93 builds and signs a WeChat PayReq, and tag 92 runs Alipay's
 * PayTask on a worker thread and posts the result to handler3. handler3 opens PaySuccessActivity
 * when the parsed reply reports success.
 */
package com.fk189.fkcloud.view.activity.userMng;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fk189.fkcloud.R;
import com.fk189.fkcloud.response.PayResult;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.SignUtil;
import com.fk189.fkcloud.utility.StringUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the back and pay buttons, while the two check boxes get their
 * own listeners so that together they act as a radio pair.
 */
public class PayMoneyFragment extends UserBaseActivity2 implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;

    private TextView payMoneyText;
    private CheckBox wechatCheckBox;
    private CheckBox alipayCheckBox;

    private Button payButton;

    private IWXAPI wxApi;

    /**
     * Every branch in refreshView, onClick and onTaskResult reads this value; any value other than
     * 0 or 1 leaves the boxes untouched and makes the pay button do nothing.
     */
    int payType = 1; // 0-支付宝 1-微信
    /**
     * Used only until onCreateView finds arguments, where Bundle.getInt returns 0 if the key is
     * missing, and sent as its decimal string, so 6 is posted as "6".
     */
    int payMoney = 6;

    /**
     * Must run before bindListeners and refreshView, because both dereference these fields.
     */
    private void initViews(final View rootView) {
        backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        titleView = (TextView) rootView.findViewById(R.id.title);

        payMoneyText = (TextView) rootView.findViewById(R.id.pay_money_text);
        wechatCheckBox = (CheckBox) rootView.findViewById(R.id.pay_wechat_cb);
        alipayCheckBox = (CheckBox) rootView.findViewById(R.id.pay_alipay_cb);

        payButton = (Button) rootView.findViewById(R.id.pay_button);

    }

    /**
     * The title is set on every call; the boxes mirror payType, so after payType becomes 0 the
     * Alipay box is checked and the WeChat box is cleared.
     */
    private void refreshView() {
        titleView.setText(getString(R.string.user_wallet_text));
        payMoneyText.setText(payMoney + "");

        switch (payType) {
            case 0:
                wechatCheckBox.setChecked(false);
                alipayCheckBox.setChecked(true);
                break;
            case 1:
                wechatCheckBox.setChecked(true);
                alipayCheckBox.setChecked(false);
                break;
            default:
                break;
        }
    }

    /**
     * The amount is stored under "payMoney", which onCreateView reads back; newInstance(30) shows
     * 30 and orders 30.
     */
    public static PayMoneyFragment newInstance(int payMoney) {

        Bundle args = new Bundle();
        args.putInt("payMoney", payMoney);

        PayMoneyFragment fragment = new PayMoneyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);

        // A CheckBox toggles itself on click, so forcing it checked again keeps a tap on the
        // already selected box from leaving both boxes empty.
        wechatCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wechatCheckBox.setChecked(true);
                alipayCheckBox.setChecked(false);
                payType = 1;
            }
        });

        alipayCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipayCheckBox.setChecked(true);
                wechatCheckBox.setChecked(false);
                payType = 0;
            }
        });

        payButton.setOnClickListener(this);
    }

    @Override
    protected boolean onMessageReceived(Message msg) {
        // The base handler always runs first; its result only decides whether an unrecognised tag
        // shows the error dialog, and every message is reported as handled.
        boolean handled = super.onMessageReceived(msg);
        switch (msg.what) {
            case 93: {
                dismissLoading();
                // For tag 93 the payload is the prepay id; a null or empty id shows the
                // order-failed toast and sends nothing.
                String orderId = (String) msg.obj;
                if (!StringUtils.isNullOrEmpty(orderId)) {
                    ActivityUtils.showLongToast(getContext(), "调用成功");
                    String noncestr = StringUtils.randomAlphanumeric(32);
                    // Converts to whole seconds, e.g. 1234567890123 ms becomes "1234567890".
                    String timestamp = System.currentTimeMillis() / 1000 + "";
                    wxApi = WXAPIFactory.createWXAPI(getContext(), null);
                    wxApi.registerApp("your_wx_app_id");
                    PayReq req = new PayReq();
                    req.appId = "your_wx_app_id";
                    req.nonceStr = noncestr;
                    req.packageValue = "Sign=WXPay";
                    req.partnerId = "your_wx_partner_id";
                    req.prepayId = orderId;
                    req.timeStamp = timestamp;

                    // Keys are in alphabetical order and the values match the fields set on req,
                    // so the signature covers what is sent; the key is appended last, and the
                    // digest from SignUtil.sign is upper-cased before sending.
                    String sign1 = "appid=your_wx_app_id&noncestr=" + noncestr + "&package=Sign=WXPay&partnerid=your_wx_partner_id&prepayid="
                            + orderId + "&timestamp=" + timestamp;
                    String sign2 = sign1 + "&key=your_wx_api_key";
                    req.sign = SignUtil.sign(sign2).toUpperCase();
                    wxApi.sendReq(req);
                } else {
                    ActivityUtils.showLongToast(getContext(), getString(R.string.recharge_create_wx_order_filed));
                }
                break;
            }
            case 92: { // 支付宝下单后回调
                dismissLoading();
                // For tag 92 the payload is the complete order string that payV2 consumes; null or
                // empty shows the Alipay order-failed toast.
                final String orderString = (String) msg.obj;
                if (!StringUtils.isNullOrEmpty(orderString)) {
                    ActivityUtils.showLongToast(getContext(), "调用成功");

                    // 开启一个线程后调用支付接口，进行支付
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // payV2 waits for the payment UI to return, so it runs off the main
                            // thread and its map is sent back through handler3 instead of touching
                            // views here.
                            PayTask alipay = new PayTask(getActivity());
                            Map<String, String> result = alipay.payV2(orderString, true);
                            Log.i("msp", result.toString());

                            Message msg = new Message();
                            // 1 is the only what value handler3 acts on.
                            msg.what = 1;
                            msg.obj = result;
                            handler3.sendMessage(msg);
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    ActivityUtils.showLongToast(getContext(), getString(R.string.recharge_create_ali_order_filed));
                }
                break;
            }
            default:
                if (!handled) {
                    showReturnLoginDialog(getString(R.string.common_handle_error_messages), 1500);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onTaskResult(int what, Object obj) {
        switch (what) {
            case 0: { // 支付宝下单
                postCloudRequest(payMoney + "", "/client/createAliPayOrder", 92);
                break;
            }
            case 1: { // 微信下单
                postCloudRequest(payMoney + "", "/client/createWXOrder", 93);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        goBack();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                goBack();
                break;
            }
            case R.id.pay_button: {
                // Dispatches on the current payType, so the channel is whichever box was last
                // tapped or set by refreshView.
                switch (payType) {
                    case 0: { // 支付宝下单
                        runTaskOrDefer(0, null);
                        break;
                    }
                    case 1: { // 微信下单
                        runTaskOrDefer(1, null);
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private final Handler handler3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismisses loading for every message, before the result is inspected.
            dismissLoading();
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStr = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ActivityUtils.showShortToast(getContext(), "成功" + payResult.toString());
                        try {
                            // Only a reply whose nested response has code "10000" and an
                            // out_trade_no leads to PaySuccessActivity; any other well-formed
                            // reply stops after the success toast.
                            JSONObject jsonObject = new JSONObject(resultStr);
                            if (!jsonObject.isNull("alipay_trade_app_pay_response")) {
                                // The value is re-parsed from its string form, so it works whether
                                // the nested response is a JSON object or a JSON text string.
                                JSONObject payResponse = new JSONObject(
                                        jsonObject.get("alipay_trade_app_pay_response").toString());
                                if (!payResponse.isNull("code") && TextUtils.equals(payResponse.getString("code"), "10000")) {
                                    if (!payResponse.isNull("out_trade_no")) {
                                        Intent intent = new Intent(getActivity(), PaySuccessActivity.class);
                                        intent.putExtra("type", 0);// 0-支付宝 1-微信
                                        intent.putExtra("out_trade_no", payResponse.getString("out_trade_no"));
                                        startActivity(intent);
                                        return;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ActivityUtils.showShortToast(getContext(), "支付失败，请联系商家");
                            return;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read before refreshView so that the first display already shows the passed
        // amount.
        View view = inflater.inflate(R.layout.fragment_pay, container, false);
        initViews(view);
        bindListeners();

        Bundle args = getArguments();
        if (args != null) {
            payMoney = args.getInt("payMoney");
        }

        refreshView();
        return view;
    }
}
