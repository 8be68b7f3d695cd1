/*
 * Lets the user send timer settings to chosen devices by POSTing to /client/pubSetTiming: whether
 * automatic timing is on, how many hours apart, and whether to use the automatic zone or a picked
 * one. onCreate builds the views, fills in defaults and binds listeners while initializing is set,
 * then records the Calendar default zone. The zone row and the frequency row each open
 * CommonSelectorActivity, with request codes 1 and 2, and onActivityResult stores the picked zone
 * offset or frequency. The send button opens the device selector, which queues request 102;
 * onWaitFinished then sends the request, and the posted message 102 is shown by handleDataMessage.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.DeviceFilterRequest;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.user.SwitchView;
import com.google.gson.Gson;

import app.cloud.CloudHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DeviceTimerSettingActivity extends DevicePubTaskActivity implements View.OnClickListener {
    private TextView titleView = null;
    private ImageView backButton = null;
    private TextView timezoneText = null;
    private SwitchView timerSettingSwitch = null;
    private SwitchView autoOtherTimezoneSwitch = null;
    private SwitchView autoTimezoneSwitch = null;
    private LinearLayout timerSettingsView = null;
    private LinearLayout timezoneView = null;
    private LinearLayout frequencyView = null;
    private TextView frequencyText = null;
    private LinearLayout sendView = null;

    /**
     * While true, all three switch listeners return at once; onCreate holds it true during its
     * setup.
     */
    protected boolean initializing = false;

    /**
     * Hours between timings, kept as text and sent as the frequency header; the selector only
     * offers 1, 3, 6 or 12.
     */
    private String frequency = "6";

    /**
     * Zone whose display names decide which entry starts selected when the zone list is built; set
     * in onCreate and replaced by a zone pick.
     */
    private TimeZone timeZone;
    /**
     * Built on the first tap of the zone row and then reused, so its selection flags carry over
     * between launches.
     */
    private ArrayList<SelectorItemModel> timezoneList = null;
    /**
     * Minutes from UTC of the default zone, computed when the object is built and not reset in
     * onCreate; UTC+9 gives 32,400,000 / 60,000 = 540.
     */
    private int selectedRawOffset = TimeZone.getDefault().getRawOffset() / (1000 * 60);

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);

        backButton = (ImageView) findViewById(R.id.iv_back);

        timezoneText = (TextView) findViewById(R.id.device_timezone);
        timerSettingSwitch = (SwitchView)findViewById(R.id.device_auto_timer_setting_cb);
        autoOtherTimezoneSwitch = (SwitchView)findViewById(R.id.device_auto_other_timezone_cb);
        autoTimezoneSwitch = (SwitchView)findViewById(R.id.device_auto_timezone_cb);

        timerSettingsView = (LinearLayout) findViewById(R.id.device_timer_settings_view);
        timezoneView = (LinearLayout) findViewById(R.id.device_timezone_view);
        frequencyView = (LinearLayout) findViewById(R.id.device_set_time_frequency_view);
        frequencyText = (TextView) findViewById(R.id.more_set_time_frequency);

        sendView = (LinearLayout) findViewById(R.id.send);
    }

    /**
     * Adds the four fixed choices of 1, 3, 6 and 12 hours; an entry is selected when its value as
     * text equals frequency, so with the default "6" the third entry is marked.
     */
    private void addFrequencyOptions(ArrayList<SelectorItemModel> dataList) {
        SelectorItemModel model = new SelectorItemModel();
        model.setName("1" + getString(R.string.device_filter_hour));
        model.setValue(1);
        model.setSelected(frequency.equals("" + model.getValue()));
        dataList.add(model);

        model = new SelectorItemModel();
        model.setName("3" + getString(R.string.device_filter_hour));
        model.setValue(3);
        model.setSelected(frequency.equals("" + model.getValue()));
        dataList.add(model);

        model = new SelectorItemModel();
        model.setName("6" + getString(R.string.device_filter_hour));
        model.setValue(6);
        model.setSelected(frequency.equals("" + model.getValue()));
        dataList.add(model);

        model = new SelectorItemModel();
        model.setName("12" + getString(R.string.device_filter_hour));
        model.setValue(12);
        model.setSelected(frequency.equals("" + model.getValue()));
        dataList.add(model);
    }

    /**
     * Fills dataList with one entry per distinct long/short display-name pair over all available
     * zone IDs, in ascending offset order; value is the offset in minutes and value1 the zone ID.
     */
    private void buildTimezoneList(ArrayList<SelectorItemModel> dataList) {
        String id[] = TimeZone.getAvailableIDs();

        for (int i = 0; i < id.length; i++) {
            TimeZone timeZone = TimeZone.getTimeZone(id[i]);

            String name = timeZone.getDisplayName();
            String subName = timeZone.getDisplayName(false, TimeZone.SHORT);
            // Milliseconds to minutes; UTC-3 gives -10,800,000 / 60,000 = -180.
            int rawOffset = timeZone.getRawOffset() / (1000 * 60);

            boolean exists = false;
            // A zone is skipped when its names match an entry already present, or when its long
            // name equals its short name; on an empty list this loop does not run, so the first
            // zone is always added.
            for (int k = dataList.size() - 1; k >= 0; k--) {
                SelectorItemModel model = dataList.get(k);
                if ((model.getName().equals(name) && model.getSubName().equals(subName)) || (name.equals(subName))) {
                    exists = true;
                    break;
                }
            }

            if (!exists) {
                // Equal offsets land after existing ones: with offsets [-180, 60] and a new 60,
                // index ends at 2, so the new entry goes last.
                int index = 0;
                // The new zone goes before the first entry with a larger offset, looking at every
                // entry.
                for (int k = 0; k < dataList.size(); k++) {
                    if (dataList.get(k).getValue() > rawOffset) {
                        break;
                    }
                    index = k + 1;
                }

                SelectorItemModel model = new SelectorItemModel();
                model.setName(name);
                model.setSubName(subName);
                model.setValue(rawOffset);
                model.setValue1(timeZone.getID());

                // Depends on this.timeZone having been set in onCreate; the entry whose names both
                // match it starts selected.
                if (this.timeZone.getDisplayName().equals(name) && this.timeZone.getDisplayName(false, TimeZone.SHORT).equals(subName)) {
                    model.setSelected(true);
                }

                dataList.add(index, model);
            }
        }
    }

    /**
     * Starts with the timer switch and the automatic zone on and the other-zone switch off, and
     * shows the frequency followed by the hour label, such as "6" plus that label.
     */
    private void loadDefaults() {
        titleView.setText(getString(R.string.device_timer_setting));

        Calendar cal = Calendar.getInstance();
        TimeZone timeZone = cal.getTimeZone();
        timezoneText.setText(timeZone.getDisplayName());

        timerSettingSwitch.setChecked(true);
        autoOtherTimezoneSwitch.setChecked(false);
        autoTimezoneSwitch.setChecked(true);

        frequencyText.setText(frequency + getString(R.string.device_filter_hour));
    }

    private void initData() {
    }

    /**
     * The timer detail rows are visible only while the timer switch is on.
     */
    private final SwitchView.CheckedChangeListener timerSettingListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (initializing)
                return;

            if (isChecked) {
                timerSettingsView.setVisibility(View.VISIBLE);
            } else {
                timerSettingsView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Keeps the two zone switches opposite and shows the zone row only while a chosen zone is
     * wanted.
     */
    private final SwitchView.CheckedChangeListener autoOtherTimezoneListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (initializing)
                return;

            if (isChecked) {
                autoTimezoneSwitch.setChecked(false);
                timezoneView.setVisibility(View.VISIBLE);
            } else {
                autoTimezoneSwitch.setChecked(true);
                timezoneView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Mirror of the other zone listener: turning the automatic zone on turns the other switch off
     * and hides the zone row, and turning it off does the reverse.
     */
    private final SwitchView.CheckedChangeListener autoTimezoneListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (initializing)
                return;

            if (isChecked) {
                autoOtherTimezoneSwitch.setChecked(false);
                timezoneView.setVisibility(View.GONE);
            } else {
                autoOtherTimezoneSwitch.setChecked(true);
                timezoneView.setVisibility(View.VISIBLE);
            }
        }
    };

    private void bindListeners() {
        backButton.setOnClickListener(this);
        timezoneView.setOnClickListener(this);

        timerSettingSwitch.setOnCheckedChangeListener(timerSettingListener);
        autoOtherTimezoneSwitch.setOnCheckedChangeListener(autoOtherTimezoneListener);
        autoTimezoneSwitch.setOnCheckedChangeListener(autoTimezoneListener);

        frequencyView.setOnClickListener(this);
        sendView.setOnClickListener(this);
    }

    /**
     * Posts the timer settings for the selected devices; each option is a URL-encoded header, and
     * the JSON body holds only the CloudRequest with user info and the connect path. The online
     * flag is set true here and false again in both callbacks.
     */
    private void sendTimerSettingRequest() {
        CloudHttpClient.getInstance().setOnline(true);

        showLoadingMessage(getString(R.string.message_loading_loading));

        // "1" only while the other-zone switch is on, otherwise "0".
        String autoFlag = "0";

        // selectFlag "1" tells the server to use selectedRawOffset in minutes, which holds the
        // local zone's offset until a zone is picked.
        if (autoOtherTimezoneSwitch.isChecked())
            autoFlag = "1";

        // autoTimingFlag is "1" while the timer switch is on and "0" when it is off; frequency is
        // sent in either case.
        String autoTimerFlag = "1";
        if (!timerSettingSwitch.isChecked()) {
            autoTimerFlag = "0";
        }

        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(this);

        CloudRequest request = new CloudRequest();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/pubSetTiming");

        request.setCloudInfo(cloudInfo);

        // deviceIds and deviceFilter are inherited fields, not the onDeviceSelected parameters;
        // with no filter, an empty string is sent.
        String filterString = "";
        if (deviceFilter != null) {
            Gson gson = new Gson();
            filterString = gson.toJson(deviceFilter);
        }

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, new Gson().toJson(request));

        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/pubSetTiming")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("devices", StringUtils.encodeForUrl(deviceIds))
                .addHeader("devicesFilter", StringUtils.encodeForUrl(filterString))
                .addHeader("selectFlag", StringUtils.encodeForUrl(autoFlag))
                .addHeader("autoTimingFlag", StringUtils.encodeForUrl(autoTimerFlag))
                .addHeader("frequency", StringUtils.encodeForUrl(frequency))
                .addHeader("selectRawOffset", StringUtils.encodeForUrl("" + selectedRawOffset))
                .post(body)
                .build();

        // OkHttp calls back off the UI thread, so success reaches the screen only through message
        // 102 on dataHandler.
        client.newCall(httpRequest).enqueue(new Callback() {
            Message message;
            @Override
            public void onFailure(Call call, final IOException e) {
                onRequestFailed();

                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Message 102 is posted only when checkResponse accepts the response; the online
                // flag is reset after this check whatever its result.
                if (checkResponse(call, response)) {
                    message = new Message();
                    message.what = 102;
                    dataHandler.sendMessage(message);
                    response.close();
                }

                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }

    @Override
    protected boolean handleDataMessage(Message msg) {
        boolean result = super.handleDataMessage(msg);

        switch (msg.what) {
            case 102:
                updateLoading(getString(R.string.message_loading_send_set_timer_success), 1500);
                break;
            default:
                if (!result)
                    updateLoading(getString(R.string.common_handle_error_messages), 1500);
                break;
        }

        return true;
    }

    @Override
    protected void onWaitFinished(int requestCode, Object data) {
        super.onWaitFinished(requestCode, data);

        switch (requestCode) {
            case 102:
                sendTimerSettingRequest();
                break;
        }
    }

    @Override
    public void c() {
        super.c();

        ActivityUtils.finishActivityRightOut(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1: {
                SelectorItemModel model = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                // Position indexes the cached timezoneList handed to the selector; the entry at
                // that index becomes selected and all others are cleared.
                int selectedPos = (Integer) data.getSerializableExtra("Position");

                for (int i = 0; i < timezoneList.size(); i++) {
                    if (i == selectedPos)
                        timezoneList.get(i).setSelected(true);
                    else
                        timezoneList.get(i).setSelected(false);
                }

                timezoneText.setText(model.getName());

                this.timeZone = TimeZone.getTimeZone(model.getValue1());
                // value is the offset in minutes, as set in buildTimezoneList, and is sent as
                // selectRawOffset on the next send.
                this.selectedRawOffset = model.getValue();
            }
            break;
            case 2: {
                // The picked value becomes the new frequency text; value 12 gives "12", which the
                // next frequency list marks as selected.
                SelectorItemModel model = (SelectorItemModel) data.getSerializableExtra("SelectedItem");

                frequencyText.setText(model.getName());

                frequency = "" + model.getValue();
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        Map<String, Object> extraData;

        // Dispatches the back button, the zone row, the frequency row and the send button; clicks
        // on any other view do nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                ActivityUtils.finishActivityRightOut(this);
                break;
            case R.id.device_timezone_view: {
                extraData = new HashMap<>();
                extraData.put("Title", getString(R.string.settings_timer_zone));

                if (timezoneList == null) {
                    timezoneList = new ArrayList<>();
                    buildTimezoneList(timezoneList);
                }

                extraData.put("Data", timezoneList);
                ActivityUtils.startActivityForResultWithData(this, CommonSelectorActivity.class, extraData, 1);
            }
            break;
            case R.id.device_set_time_frequency_view: {
                extraData = new HashMap<>();
                extraData.put("Title", getString(R.string.settings_timer_frequency));

                // Rebuilt on every tap, so the selection flag follows the current frequency rather
                // than a cached list.
                ArrayList<SelectorItemModel> dataList = new ArrayList<>();
                addFrequencyOptions(dataList);

                extraData.put("Data", dataList);
                ActivityUtils.startActivityForResultWithData(this, CommonSelectorActivity.class, extraData, 2);
            }
            break;
            case R.id.send: {
                // The listener ignores its arguments and only queues request 102; the request
                // later reads the inherited deviceIds and deviceFilter.
                showDeviceSelector(false, new DeviceSelectListener(){
                    @Override
                    public void onDeviceSelected(String deviceIds, DeviceFilterRequest deviceFilter) {
                        requestWhenReady(102, null);
                    }
                });
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.device_timer_setting);

        initializing = true;

        initData();

        initViews();

        loadDefaults();

        bindListeners();

        // buildTimezoneList needs this zone; selectedRawOffset keeps the value set when the field
        // was initialized.
        timeZone = Calendar.getInstance().getTimeZone();

        initializing = false;
    }
}
