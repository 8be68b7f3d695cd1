/*
 * Lets the user pick a brightness setting on one of two pager pages, a fixed value or a timer
 * schedule, then choose target devices and post it to the cloud endpoint /client/pubBrightness.
 * The fragments list is the shared state: it always has two slots, kept in step with the pager's
 * live fragments, and the send click reads the model from the slot of the current page. After
 * devices are chosen, request code 101 goes to requestWhenReady, and onWaitFinished maps 101 to
 * sendBrightness. The response callback posts a 101 message, which handleResultMessage turns into
 * the success notice. The model survives recreation through the saved instance state.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.TaskBrightnessModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.DeviceFilterRequest;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.user.FKViewPager;
import app.cloud.CloudHttpClient;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DeviceBrightnessActivity extends DevicePubTaskActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageView backButton;
    private LinearLayout fixedTab;
    private LinearLayout timerTab;
    private FKViewPager viewPager;
    private LinearLayout sendButton;
    /**
     * Slot 0 holds the fixed-brightness fragment and slot 1 the timer fragment; onClick and
     * onActivityResult cast by slot index, so this order must not change.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * Rebuilt from the current page's fragment on each send click and serialized as the request
     * data; also saved and restored across recreation.
     */
    private TaskBrightnessModel brightnessModel = null;

    /**
     * Called from the adapter's getItem only while the slot is still null, and stores the new
     * fragment in its slot so later lookups reuse it. Positions other than 0 or 1 return null, but
     * the adapter's count is 2.
     */
    private Fragment createFragment(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new DeviceBrightnessFixedFragment();
                fragments.set(0, fragment);
                break;
            case 1:
                fragment = new DeviceBrightnessTimerFragment();
                fragments.set(1, fragment);
                break;
            default:
                break;
        }
        return fragment;
    }

    private void initViews() {
        titleView = findViewById(R.id.title);
        backButton = findViewById(R.id.iv_back);
        viewPager = findViewById(R.id.settings_brightness_viewpager);
        fixedTab = findViewById(R.id.settings_tab_brightness_fixed);
        timerTab = findViewById(R.id.settings_tab_brightness_timer);
        sendButton = findViewById(R.id.send);

        // Initiate fragment empty
        fragments.add(null);
        // Two null placeholders give the list its fixed size of two; without them the set calls
        // below and in createFragment would throw IndexOutOfBoundsException.
        fragments.add(null);

        // Restore fragment if exist
        List<Fragment> restoredFragments = getSupportFragmentManager().getFragments();
        // After recreation the FragmentManager already holds the pager's fragments, so they are
        // put back into their slots and the list points at the instances on screen. Any restored
        // fragment that is not the fixed one lands in slot 1.
        if (restoredFragments == null) {
            return;
        }
        for(int i = 0; i < restoredFragments.size(); i++) {
            if (restoredFragments.get(i) instanceof DeviceBrightnessFixedFragment) {
                fragments.set(0, restoredFragments.get(i));
            } else {
                fragments.set(1, restoredFragments.get(i));
            }
        }
    }

    private void setTitle() {
        titleView.setText(getString(R.string.settings_brightness_title));
    }

    private void initModel() {
        brightnessModel = new TaskBrightnessModel();
    }

    private void closePage() {
        ActivityUtils.finishActivityRightOut(this);
    }

    /**
     * Paints both tabs in the unselected look, black text and a tab-background underline, so that
     * the highlightTab call that follows leaves exactly one tab green.
     */
    private void resetTabColors() {
        int normalIcon = ContextCompat.getColor(this, R.color.tab_background_color);

        TextView fixedTabView = fixedTab.findViewById(R.id.settings_tv_brightness_fixed);
        fixedTabView.setTextColor(Color.BLACK);
        fixedTab.findViewById(R.id.settings_underline_brightness_fixed).setBackgroundColor(normalIcon);

        TextView timerTabView = timerTab.findViewById(R.id.settings_tv_brightness_timer);
        timerTabView.setTextColor(Color.BLACK);
        timerTab.findViewById(R.id.settings_underline_brightness_timer).setBackgroundColor(normalIcon);
    }

    private void initViewPager() {
        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // Always 2, because initViews, which runs before this adapter is set in onCreate,
                // fills the list with two slots.
                return fragments.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // When the state adapter restores a saved fragment instead of calling getItem, the
                // returned instance differs from the cached one. Writing it back keeps the slot
                // pointing at the fragment actually shown, which the send click and
                // onActivityResult cast and call.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if (fragment != fragments.get(position)) {
                    fragments.set(position, fragment);
                }
                return fragment;
            }

            @Override
            public Fragment getItem(int position) {
                Fragment fragment = fragments.get(position);
                if (fragment == null) {
                    fragment = createFragment(position);
                }
                return fragment;
            }
        };

        viewPager.setAdapter(adapter);
    }

    /**
     * Runs on request code 101 after devices have been chosen. Posts the current brightnessModel
     * inside a CloudRequest whose CloudInfo carries the user info and the connect URL. The online
     * flag is raised before the call and lowered on both the failure and the response path.
     */
    private void sendBrightness() {
        CloudHttpClient.getInstance().setOnline(true);
        showLoadingMessage(getString(R.string.message_loading_loading));

        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(this);

        final CloudRequest<TaskBrightnessModel> commandRequest = new CloudRequest<>();
        CloudInfo info = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(info);
        info.setConnectUrl("/client/pubBrightness");
        commandRequest.setCloudInfo(info);
        commandRequest.setData(brightnessModel);

        // With no filter the devicesFilter header carries an encoded empty string; otherwise the
        // filter is serialized to JSON first.
        String deviceFilterRequest = "";
        if (deviceFilter != null) {
            deviceFilterRequest = new Gson().toJson(deviceFilter);
        }
        
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, new Gson().toJson(commandRequest));//将对象转成json字符串
        // Device IDs and the filter travel as URL-encoded headers read from the inherited
        // deviceIds and deviceFilter fields, while the JSON body carries the model.
        Request request = new Request.Builder().url(CloudHttpClient.getInstance().getBaseUrl() + "/client/pubBrightness")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("devices", StringUtils.encodeForUrl(deviceIds))
                .addHeader("devicesFilter", StringUtils.encodeForUrl(deviceFilterRequest))
                .post(body).build();
        // OkHttp runs these callbacks on a background thread, so the result goes to dataHandler as
        // message 101 instead of touching views here.
        client.newCall(request).enqueue(new Callback() {
            Message message;

            @Override
            public void onFailure(Call call, IOException e) {
                onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The finally block lowers the online flag even when reading the body throws; a
                // response that fails checkResponse sends no message.
                try {
                    if (checkResponse(call, response)) {
                        //得到结果
                        Gson gson = new Gson();
                        String resultStr = response.body().string();

                        message = new Message();
                        message.what = 101;

                        dataHandler.sendMessage(message);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        fixedTab.setOnClickListener(this);
        timerTab.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                resetTabColors();
                highlightTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        sendButton.setOnClickListener(this);
    }

    private void highlightTab(int position) {
        int highlightIcon = ContextCompat.getColor(this, R.color.green);

        switch (position) {
            case 0:
                TextView fixedTabView = fixedTab.findViewById(R.id.settings_tv_brightness_fixed);
                fixedTabView.setTextColor(highlightIcon);
                fixedTab.findViewById(R.id.settings_underline_brightness_fixed).setBackgroundColor(highlightIcon);
                break;
            case 1:
                TextView timerTabView = timerTab.findViewById(R.id.settings_tv_brightness_timer);
                timerTabView.setTextColor(highlightIcon);
                timerTab.findViewById(R.id.settings_underline_brightness_timer).setBackgroundColor(highlightIcon);
                break;
        }
    }

    @Override
    protected boolean handleResultMessage(Message message) {
        boolean success = super.handleResultMessage(message);
        if (message.what == 101) {
            updateLoading(getString(R.string.message_loading_send_brightness_success), 1500);
            return true;
        } else {
            if (!success) {
                updateLoading(getString(R.string.common_handle_error_messages), 1500);
            }
            return true;
        }
    }

    @Override
    protected void onWaitFinished(int requestCode, Object data) {
        super.onWaitFinished(requestCode, data);
        // 101 is the code queued in onClick once devices are chosen, so a finished wait for it
        // starts sendBrightness.
        if (requestCode == 101) {
            sendBrightness();
        }
    }

    @Override
    public void c() {
        super.c();
        ActivityUtils.finishActivityRightOut(this);
    }

    public TaskBrightnessModel getBrightnessModel() {
        return brightnessModel;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        int currentIndex = viewPager.getCurrentItem();
        if (currentIndex != 1) {
            // 只处理定时器的页
            return;
        }

        DeviceBrightnessTimerFragment deviceBrightnessTimerFragment =
                (DeviceBrightnessTimerFragment) fragments.get(1);
        deviceBrightnessTimerFragment.updateTimerFromResult(requestCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                closePage();
                break;
            case R.id.settings_tab_brightness_fixed:
                viewPager.setCurrentItem(0);
                break;
            case R.id.settings_tab_brightness_timer:
                viewPager.setCurrentItem(1);
                break;
            case R.id.send:
                // The model is rebuilt from the page visible at tap time, so that page decides
                // whether a fixed or a timer setting is sent; any index other than 0 counts as the
                // timer page.
                int currentIndex = viewPager.getCurrentItem();

                //根据不同的取值，生成对应的Model对象
                if (currentIndex == 0) {
                    DeviceBrightnessFixedFragment fixedFragment =
                            (DeviceBrightnessFixedFragment) fragments.get(0);
                    brightnessModel = fixedFragment.buildBrightnessModel();
                } else {
                    DeviceBrightnessTimerFragment timerFragment =
                            (DeviceBrightnessTimerFragment) fragments.get(1);
                    brightnessModel = timerFragment.collectBrightnessModel();
                }

                // Choosing devices only queues request 101; sendBrightness later reads the device
                // IDs and filter from the inherited fields.
                showDeviceSelector(false, new DeviceSelectListener() {
                    @Override
                    public void onDeviceSelected(String deviceIds, DeviceFilterRequest filterRequest) {
                        requestWhenReady(101, null);
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved model is read before the layout, so initModel creates a fresh one only when
        // none was saved. initViews must precede initViewPager because the adapter's count reads
        // the slots it adds, and bindListeners needs the views it finds.
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            brightnessModel = (TaskBrightnessModel) savedInstanceState.getSerializable("BrightnessModel");
        }

        setContentView(R.layout.activity_device_brightness);
        if (brightnessModel == null) {
            initModel();
        }
        initViews();
        initViewPager();
        bindListeners();
        setTitle();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the page with the right-out transition, and the event still goes on
        // to the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Uses the same BrightnessModel key that onCreate reads; nothing is stored while the model
        // is null.
        if (brightnessModel != null) {
            outState.putSerializable("BrightnessModel", brightnessModel);
        }

        super.onSaveInstanceState(outState);
    }
}
