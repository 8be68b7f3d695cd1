/*
 * Shows the password list stored by AppFileUtils as a read-only list. onCreate binds the title bar
 * and list, sets the localized title, wires the back controls and then loads the list once.
 * Nothing here edits or saves the entries.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.AppFileUtils;
import com.fk189.fkcloud.view.activity.base.BaseActivity;

/**
 * 更多-密码本
 */
public class MoreWifiPasswordActivity extends BaseActivity implements View.OnClickListener {

    // 标题工具栏
    private TextView titleText;
    private TextView titleLeftText;
    private ImageView titleLeftIcon;

    // 列表
    private ListView passwordListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.more_password);

        bindViews();

        initTitleBar();

        setListeners();

        loadPasswordList();
    }
    /**
     * 绑定控件
     */
    private void bindViews() {
        // 标题
        titleText = (TextView)findViewById(R.id.title_tv_title);
        titleLeftText = (TextView)findViewById(R.id.title_tv_left);
        titleLeftIcon = (ImageView)findViewById(R.id.title_iv_left);

        passwordListView = (ListView)findViewById(R.id.password_listview);
    }

    /**
     * 初始化工具条
     */
    private void initTitleBar() {
        // 使用本地语言
        titleText.setText(getString(R.string.more_password));

        titleLeftText.setVisibility(View.VISIBLE);
        titleLeftText.setText(getString(R.string.more_title));
        titleLeftIcon.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化监听
     */
    private void setListeners() {
        titleLeftText.setOnClickListener(this);
        titleLeftIcon.setOnClickListener(this);
    }

    /**
     * 加载密码本
     */
    private void loadPasswordList() {
        String allPassword = AppFileUtils.getPassword(this);

        // Entries are stored as one semicolon-separated string. String.split drops trailing empty
        // pieces, so "a;b;" shows two rows, while "a;;b" keeps an empty middle row.
        String[] items = allPassword.split(";");

        // simple_list_item_1 shows each entry as a single text line. The adapter holds the array
        // built here, so the list shows the stored value as it was when onCreate ran.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, items);
        passwordListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv_left:
            case R.id.title_tv_left:
                // Closing the screen is the only action handled; list rows have no click handler.
                ActivityUtils.finishActivityRightOut(this);
                break;

            default:
                break;
        }
    }
}
