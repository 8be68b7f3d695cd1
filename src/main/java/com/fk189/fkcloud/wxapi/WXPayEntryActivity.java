package com.fk189.fkcloud.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fk189.fkcloud.view.activity.userMng.PaySuccessActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat answers the PayReq of PayMoneyFragment here (the SDK's fixed place for the pay result).
 * A paid answer opens PaySuccessActivity with the prepay id; any other answer only closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof PayResp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Intent intent = new Intent(this, PaySuccessActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("prepayID", ((PayResp) resp).prepayId);
            startActivity(intent);
        }
    }
}
