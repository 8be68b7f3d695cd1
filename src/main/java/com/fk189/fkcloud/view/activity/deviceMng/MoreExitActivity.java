/*
 * Confirms logout from the More screen. Exit closes this screen and every open activity, then
 * resets the shared CloudHttpClient. Cancel only closes this screen with a bottom slide-out. Both
 * buttons go through onClick to the matching handler.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.cloud.CloudHttpClient;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.utility.ActivityUtils;

/**
 * "更多"-"退出登陆"
 */
public class MoreExitActivity extends FragmentActivity implements View.OnClickListener {

    private TextView exitButton;
    private TextView cancelButton;

    private void initViews(){
        exitButton = (TextView) findViewById(R.id.settings_exit_btn_exit);
        cancelButton = (TextView) findViewById(R.id.settings_exit_btn_cancel);
    }

    private void bindListeners(){
        exitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * 响应退出登录按钮点击事件
     */
    public void onExitClick(View view){
        // 界面相应效果，底部弹出
        ActivityUtils.finishActivityBottomOut(this);

        // 杀死所有打开的Activity
        ActivityUtils.finishAllActivities();

        // 释放cloudhttpclient的单例对象！
        CloudHttpClient.getInstance().resetClient();
    }

    /**
     * Unlike onExitClick, this closes only this screen and leaves the client and the other
     * activities alone.
     */
    public void onCancelClick(View view){
        ActivityUtils.finishActivityBottomOut(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view id fall through the switch and do nothing.
        int id = v.getId();

        switch (id){
            case R.id.settings_exit_btn_cancel:
                onCancelClick(v);
                break;
            case R.id.settings_exit_btn_exit:
                onExitClick(v);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.more_exit);

        initViews();
        bindListeners();
    }
}
