/*
 * Edits one timer entry: a time of day held as seconds and a brightness counted from 1, shown on a
 * seek bar whose progress is the brightness minus one. Values arrive in a HashMap intent extra
 * named map. They leave as TimeValue and BrightnessValue result extras, written with RESULT_OK
 * whenever the user goes back.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.view.activity.base.BaseActivity;
import com.fk189.fkcloud.view.user.TimePickerWithSecond;

import java.util.HashMap;
import java.util.Map;

public class DeviceBrightnessTimerDetailActivity extends BaseActivity
        implements View.OnClickListener {
    private TextView titleView;
    private ImageView backButton;
    private TimePickerWithSecond timePicker;
    private SeekBar seekBar;
    private TextView brightnessText;

    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress is zero-based, so the label shows progress plus one; progress 0 reads as
            // brightness 1.
            brightnessText.setText(getString(R.string.settings_brightness_timer_detail_brightness)
                    + (progress + 1));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private void initViews() {
        titleView = findViewById(R.id.title);
        backButton = findViewById(R.id.iv_back);
        timePicker = findViewById(R.id.settings_brightness_timer_detail_tp);
        seekBar = findViewById(R.id.settings_brightness_timer_detail_sb);
        brightnessText = findViewById(R.id.settings_brightness_timer_detail_tv);
    }

    private void populateFromIntent() {
        // Progress 15, labelled 16, is the default and stays when no map extra is present.
        titleView.setText(getString(R.string.settings_brightness_time));

        // 设置默认值
        seekBar.setProgress(15);
        brightnessText.setText(getString(R.string.settings_brightness_timer_detail_brightness) + "16");

        Map map = (HashMap) getIntent().getSerializableExtra("map");
        if (map == null) {
            return;
        }

        int timeValue = (int) map.get("TimeValue");
        byte brightnessValue = (byte) map.get("BrightnessValue");

        // Splits the seconds into picker fields; 3725 gives hour 1, minute 125 / 60 = 2 and second
        // 3725 - 3600 - 120 = 5.
        int hour = (int) Math.floor(timeValue / (3600.0));
        int minute = (timeValue % 3600) / 60;
        timePicker.setHour(hour);
        timePicker.setMinute(minute);
        timePicker.setSecond(timeValue - hour * 3600 - minute * 60);

        // Undoes the plus-one offset, so a stored brightness of 16 sets progress 15.
        seekBar.setProgress(brightnessValue - 1);
        brightnessText.setText(getString(R.string.settings_brightness_timer_detail_brightness)
                + (int) brightnessValue);
    }

    /**
     * Rebuilds seconds from the picker, so 1:02:05 gives 3725, and re-applies the plus-one offset.
     * The result is set here, but the page is not closed.
     */
    private void saveResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        int seconds = timePicker.getHour() * 3600 + timePicker.getMinute() * 60 + timePicker.getSecond();
        bundle.putInt("TimeValue", seconds);
        bundle.putInt("BrightnessValue", seekBar.getProgress() + 1);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                saveResult();
                ActivityUtils.finishActivityRightOut(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_device_brightness_timer_detail);
        initViews();
        bindListeners();
        populateFromIntent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back icon saves and then finishes; the back key saves and leaves the rest to the
        // superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveResult();
        }
        return super.onKeyDown(keyCode, event);
    }
}
