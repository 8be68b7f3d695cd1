/*
 * Lets the user view and change three transfer settings: maximum speed, upload thread count and
 * files per transfer. onCreate reads the stored strings from AppFileUtils into int fields, binds
 * views, wires clicks and shows the values. Tapping a row builds an option list with the current
 * value marked and opens CommonSelectorActivity with request code 1, 2 or 3. onActivityResult uses
 * the same code to update the matching field, label and stored value, so the codes in onClick and
 * onActivityResult must stay paired.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.AppFileUtils;
import com.fk189.fkcloud.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 更多-系统设置
 */
public class MoreSettingsActivity extends BaseActivity implements View.OnClickListener {

    // 标题工具栏
    private TextView titleText;
    private TextView titleLeftText;
    private ImageView titleLeftIcon;

    // 控件
    private LinearLayout transRateView;
    private TextView transRateText;
    private LinearLayout threadNumberView;
    private TextView threadNumberText;
    private LinearLayout transFileNumberView;
    private TextView transFileNumberText;

    // 选项
    private int transRate;
    private int threadNumber;
    private int transFileNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置视图
        setContentView(R.layout.more_settings);

        // 初始化数据
        transRate = Integer.parseInt(AppFileUtils.getMaxTransRate(this));
        threadNumber = Integer.parseInt(AppFileUtils.getFileThreadNumber(this));
        transFileNumber = Integer.parseInt(AppFileUtils.getTransFileNumber(this));

        // 获取控件
        bindViews();

        // 初始化控件点击事件
        setClickListeners();

        // 刷新文本
        refreshTexts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 绑定控件，必须要在setContentView()之后调用
     */
    private void bindViews() {
        // 标题
        titleText = (TextView)findViewById(R.id.title_tv_title);
        titleLeftText = (TextView)findViewById(R.id.title_tv_left);
        titleLeftIcon = (ImageView)findViewById(R.id.title_iv_left);

        // 传输速度
        transRateView = (LinearLayout)findViewById(R.id.more_settings_trans_rate_view);
        transRateText = (TextView)findViewById(R.id.more_settings_trans_rate);

        threadNumberView = (LinearLayout)findViewById(R.id.more_settings_file_thread_number_view);
        threadNumberText = (TextView)findViewById(R.id.more_settings_file_thread_number);

        transFileNumberView = (LinearLayout)findViewById(R.id.more_settings_trans_file_number_view);
        transFileNumberText = (TextView)findViewById(R.id.more_settings_trans_file_number);
    }

    /**
     * 准备传输速度选项
     */
    private void fillTransRateList(ArrayList<SelectorItemModel> selectorList) {

        // 0.5 ~ 5
        for (int i = 1; i <= 10; i++) {
            SelectorItemModel item = new SelectorItemModel();

            // Speed is stored in thousandths of M/S. i = 3 gives 1.5, labelled 1.5M/S and stored
            // as 1500, so the ten options run from 500 to 5000; i = 2 is labelled 1.0M/S because a
            // double prints its decimal.
            double val = i * 0.5;

            item.setName(val + "M/S");
            item.setValue((int)(val * 1000));

            // Marks the option whose value equals the current setting. A stored speed outside 500
            // to 5000 or off the 500 step leaves no option selected.
            item.setSelected(item.getValue() == transRate);
            selectorList.add(item);
        }
    }

    /**
     * 准备线程数选项
     */
    private void fillThreadNumberList(ArrayList<SelectorItemModel> selectorList) {

        // 1 ~ 10
        for (int i = 1; i <= 10; i++) {
            SelectorItemModel item = new SelectorItemModel();

            item.setName("" + i);
            item.setValue(i);

            // Values 1 to 10, each labelled with its own number and compared with the stored
            // count.
            item.setSelected(item.getValue() == threadNumber);
            selectorList.add(item);
        }
    }

    /**
     * 准备文件数选项
     */
    private void fillTransFileNumberList(ArrayList<SelectorItemModel> selectorList) {

        // Fifty options, values 1 to 50, built the same way as the thread list.
        for (int i = 1; i <= 50; i++) {
            SelectorItemModel item = new SelectorItemModel();

            item.setName("" + i);
            item.setValue(i);

            item.setSelected(item.getValue() == transFileNumber);
            selectorList.add(item);
        }
    }

    /**
     * 刷新文本
     */
    private void refreshTexts() {
        // 标题
        titleText.setText(getString(R.string.more_system_settings));
        titleLeftText.setVisibility(View.VISIBLE);
        titleLeftText.setText(getString(R.string.more_title));
        titleLeftIcon.setVisibility(View.VISIBLE);

        // Converts thousandths back to M/S: 1500 / 1000f = 1.5, shown as 1.5M/S. Float division
        // keeps the half step that integer division would drop.
        float maxTransSpeed = transRate / 1000f;

        transRateText.setText(maxTransSpeed + "M/S");

        threadNumberText.setText("" + threadNumber);

        transFileNumberText.setText("" + transFileNumber);
    }

    /**
     * 设置控件点击事件
     */
    private void setClickListeners() {
        titleLeftText.setOnClickListener(this);
        titleLeftIcon.setOnClickListener(this);

        transRateView.setOnClickListener(this);
        threadNumberView.setOnClickListener(this);
        transFileNumberView.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A cancelled selection, meaning any result other than RESULT_OK, leaves the field, label
        // and stored value unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {

            case 1: {
                // 最大传输速度
                SelectorItemModel model = (SelectorItemModel) intent.getSerializableExtra("SelectedItem");

                transRateText.setText(model.getName());
                transRate = model.getValue();

                // Persisted as a string, the same form onCreate parses on the next start.
                AppFileUtils.saveMaxTransRate(this, transRate + "");
            }
            break;

            case 2: {
                // 文件上传线程数
                SelectorItemModel model = (SelectorItemModel) intent.getSerializableExtra("SelectedItem");

                threadNumberText.setText(model.getName());
                threadNumber = model.getValue();

                AppFileUtils.saveFileThreadNumber(this, threadNumber + "");
            }
            break;

            case 3: {
                // 一次传输文件数
                SelectorItemModel model = (SelectorItemModel) intent.getSerializableExtra("SelectedItem");

                transFileNumberText.setText(model.getName());
                transFileNumber = model.getValue();

                AppFileUtils.saveTransFileNumber(this, transFileNumber + "");
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv_left:
            case R.id.title_tv_left:
                // Both title back controls close the screen. Nothing is written here, because each
                // setting is saved as soon as its selection returns.
                ActivityUtils.finishActivityRightOut(this);
                break;

            // 最大传输速度
            case R.id.more_settings_trans_rate_view:
                {
                    // Title and Data are the keys CommonSelectorActivity is given. The list is
                    // rebuilt on every tap, so the option marked selected always matches the
                    // current field.
                    HashMap<String, Object> detail = new HashMap<>();

                    String title = getString(R.string.more_system_settings_max_speed);
                    detail.put("Title", title);

                    ArrayList<SelectorItemModel> selectorList = new ArrayList<>();

                    fillTransRateList(selectorList);

                    detail.put("Data", selectorList);

                    // Request code 1 routes the result to the speed case in onActivityResult.
                    ActivityUtils.startActivityForResultWithData(this, CommonSelectorActivity.class, detail, 1);
                }
                break;

            // 文件上传线程数
            case R.id.more_settings_file_thread_number_view:
                {
                    HashMap<String, Object> detail = new HashMap<>();

                    String title = getString(R.string.more_system_settings_thread_number);
                    detail.put("Title", title);

                    ArrayList<SelectorItemModel> selectorList = new ArrayList<>();

                    fillThreadNumberList(selectorList);

                    detail.put("Data", selectorList);

                    // Request code 2 routes the result to the thread-number case in
                    // onActivityResult.
                    ActivityUtils.startActivityForResultWithData(this, CommonSelectorActivity.class, detail, 2);
                }
                break;

            // 一次传输文件数
            case R.id.more_settings_trans_file_number_view:
                {
                    HashMap<String, Object> detail = new HashMap<>();

                    String title = getString(R.string.more_system_settings_file_number);
                    detail.put("Title", title);

                    ArrayList<SelectorItemModel> selectorList = new ArrayList<>();

                    fillTransFileNumberList(selectorList);

                    detail.put("Data", selectorList);

                    // Request code 3 routes the result to the file-number case in
                    // onActivityResult.
                    ActivityUtils.startActivityForResultWithData(this, CommonSelectorActivity.class, detail, 3);
                }
                break;

            default:
                break;
        }
    }
}
