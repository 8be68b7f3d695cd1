/*
 * Lets the user set up a power task on two pager pages, a switch page and a timer page, and sends
 * it to the selected devices through the cloud service. onCreate restores the shared
 * TaskPowerModel if one was saved, then builds the views, the pager adapter and the listeners, and
 * picks the starting page. Pressing send validates the current page's fragment and opens the
 * device selector. Choosing devices calls requestWhenReady(103), which leads to onWaitFinished and
 * then sendPowerRequest. A successful response posts message 103 back to handleDataMessage, which
 * shows the success text.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.TaskPowerModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.DeviceFilterRequest;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.user.FKViewPager;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.cloud.CloudHttpClient;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DevicePowerActivity extends DevicePubTaskActivity implements View.OnClickListener {

    private ImageView backView;
    private TextView titleView;

    /**
     * Slot 0 holds the switch fragment and slot 1 the timer fragment. The adapter's page count is
     * the size of this list, so initViews must fill it before setupPagerAdapter runs.
     */
    private final List<Fragment> fragments = new ArrayList<Fragment>();
    private FKViewPager viewPager;
    private LinearLayout fixedTab;
    private LinearLayout timerTab;

    private TaskPowerModel powerModel;
    private LinearLayout sendView;

    private void initViews() {
        titleView = findViewById(R.id.title);
        backView = findViewById(R.id.iv_back);
        viewPager = findViewById(R.id.settings_power_viewpager);
        fixedTab = findViewById(R.id.settings_tab_power_fixed);
        timerTab = findViewById(R.id.settings_tab_power_timer);
        sendView = findViewById(R.id.send);

        // Two null placeholders make set(0) and set(1) valid and give the pager two pages. A null
        // slot tells getItem to build that fragment with createFragment.
        fragments.add(null);
        fragments.add(null);

        // 恢复fragment对象
        List<Fragment> restoredFragments = getSupportFragmentManager().getFragments();
        if (restoredFragments == null)
            return;

        // After the activity is recreated, the fragment manager may already hold fragments. A
        // PowerSwitchFragment goes into slot 0, and any other restored fragment goes into slot 1,
        // with the last one winning.
        for (int i = 0; i < restoredFragments.size(); i++) {
            if (restoredFragments.get(i) instanceof PowerSwitchFragment)
                fragments.set(0, restoredFragments.get(i));
            else
                fragments.set(1, restoredFragments.get(i));
        }
    }

    private void refreshView() {
        titleView.setText(getString(R.string.settings_power_title));

        // When the mode flag is false the switch page (0) is shown, and when it is true the timer
        // page (1) is shown. This needs the adapter to be set already.
        if (!powerModel.getPowerSelectMode())
            viewPager.setCurrentItem(0);
        else
            viewPager.setCurrentItem(1);
    }

    private void createPowerModel() {
        powerModel = new TaskPowerModel();
    }

    private void exitPage() {
        ActivityUtils.finishActivityRightOut(this);
    }

    /**
     * The new fragment is stored in the list as well as returned, because onClick later reads the
     * list and casts slot 0 and slot 1 to these two types. Any other position returns null.
     */
    private Fragment createFragment(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new PowerSwitchFragment();
                fragments.set(0, fragment);
                break;
            case 1:
                fragment = new PowerTimerFragment();
                fragments.set(1, fragment);
                break;
        }
        return fragment;
    }

    /**
     * Sets both tabs to black text with underlines in the tab background colour. onPageSelected
     * calls this before highlightTab, so only the selected tab stays green.
     */
    private void resetTabStyles() {
        int color = ContextCompat.getColor(this, R.color.tab_background_color);

        ((TextView) fixedTab.findViewById(R.id.settings_tv_power_fixed)).setTextColor(Color.BLACK);
        fixedTab.findViewById(R.id.settings_underline_power_fixed).setBackgroundColor(color);

        ((TextView) timerTab.findViewById(R.id.settings_tv_power_timer)).setTextColor(Color.BLACK);
        timerTab.findViewById(R.id.settings_underline_power_timer).setBackgroundColor(color);

    }

    private void setupPagerAdapter() {
        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // FragmentStatePagerAdapter can return a fragment it restored from saved state
                // without calling getItem. Copying that instance into the list keeps the send
                // handler working on the fragment that is actually shown.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if (fragment != fragments.get(position))
                    fragments.set(position, fragment);
                return fragment;
            }

            @Override
            public Fragment getItem(int position) {
                Fragment fragment = fragments.get(position);
                if (fragment != null)
                    return fragment;
                else
                    return createFragment(position);
            }

        };
        viewPager.setAdapter(adapter);
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        fixedTab.setOnClickListener(this);
        timerTab.setOnClickListener(this);

        // Tab colours change only through this listener. The tab click handlers just call
        // setCurrentItem and rely on this callback to restyle the tabs.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                resetTabStyles();
                highlightTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });

        sendView.setOnClickListener(this);
    }

    /**
     * Marks the client online and shows loading. It then wraps the user info and powerModel in a
     * CloudRequest, serializes it to JSON and POSTs it to the base URL plus /client/pubPower. The
     * language, the URL-encoded deviceIds and the encoded device filter go in as headers.
     */
    private void sendPowerRequest() {
        CloudHttpClient.getInstance().setOnline(true);
        showLoadingMessage(getString(R.string.message_loading_loading));

        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(this);
        CloudRequest request = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();

        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/pubPower");
        request.setCloudInfo(cloudInfo);
        request.setData(powerModel);

        // When deviceFilter is null, an empty string is still encoded and sent as the
        // devicesFilter header.
        String deviceFilterString = "";
        if (deviceFilter != null) {
            Gson gson = new Gson();
            deviceFilterString = gson.toJson(deviceFilter);
        }

        Gson gson = new Gson();
        String s = gson.toJson(request);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s);
        Request req = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/pubPower")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("devices", StringUtils.encodeForUrl(deviceIds))
                .addHeader("devicesFilter", StringUtils.encodeForUrl(deviceFilterString))
                .post(body).build();

        // OkHttp runs these callbacks off the main thread, so success is passed to the UI through
        // a dataHandler message. The online flag is cleared on failure and after every response.
        Callback callback = new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message;
                // A message is posted only when checkResponse accepts the response, and the
                // response is closed only in that branch.
                if (checkResponse(call, response)) {
                    message = new Message();
                    // Code 103 matches the success case in handleDataMessage.
                    message.what = 103;
                    dataHandler.sendMessage(message);
                    response.close();
                }
                CloudHttpClient.getInstance().setOnline(false);
            }
        };

        client.newCall(req).enqueue(callback);
    }

    private void highlightTab(int index) {
        int color = ContextCompat.getColor(this, R.color.green);

        switch (index) {
            case 0:
                ((TextView) fixedTab.findViewById(R.id.settings_tv_power_fixed)).setTextColor(color);
                fixedTab.findViewById(R.id.settings_underline_power_fixed).setBackgroundColor(color);
                break;
            case 1:
                ((TextView) timerTab.findViewById(R.id.settings_tv_power_timer)).setTextColor(color);
                timerTab.findViewById(R.id.settings_underline_power_timer).setBackgroundColor(color);
                break;
        }
    }

    @Override
    protected boolean handleDataMessage(Message msg) {
        // The superclass handles the message first. Its result decides whether a message code
        // other than 103 shows the generic error text. This method always returns true.
        boolean result = super.handleDataMessage(msg);

        switch (msg.what) {
            case 103:
                updateLoading(getString(R.string.message_loading_send_power_success), 1500);
                break;

            default:
                if (!result) {
                    updateLoading(getString(R.string.common_handle_error_messages), 1500);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onWaitFinished(int requestCode, Object data) {
        super.onWaitFinished(requestCode, data);

        // 103 is the code that the device-selection callback passes to requestWhenReady, so the
        // send starts only after that wait finishes.
        if (requestCode == 103)
            sendPowerRequest();
    }

    @Override
    public void c() {
        super.c();
        ActivityUtils.finishActivityRightOut(this);
    }

    /**
     * Returns the shared model instance itself. Whatever is set on it is what sendPowerRequest
     * serializes.
     */
    public TaskPowerModel getPowerModel() {
        return powerModel;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                exitPage();
                break;

            case R.id.send:
                // Only the visible page is validated. The switch fragment saves its settings
                // directly. The timer fragment writes to the model and then has two checks, and if
                // either fails the method returns before the device selector is shown.
                if (viewPager.getCurrentItem() == 0) {
                    PowerSwitchFragment fragment = (PowerSwitchFragment) fragments.get(0);
                    fragment.saveSettings();
                } else {
                    PowerTimerFragment fragment = (PowerTimerFragment) fragments.get(1);
                    fragment.saveToModel();
                    if (!fragment.checkPowerMode()) {
                        return;
                    }

                    if (!fragment.isSettingsValid()) {
                        return;
                    }
                }

                // The selected device id and filter passed to this listener are not used here. The
                // request reads the inherited deviceIds and deviceFilter instead.
                showDeviceSelector(false, new DevicePubTaskActivity.DeviceSelectListener() {
                    @Override
                    public void onDeviceSelected(String deviceId, DeviceFilterRequest deviceFilterRequest) {
                        requestWhenReady(103, null);
                    }
                });
                break;

            // Only the pager moves here. The tab highlight follows through onPageSelected.
            case R.id.settings_tab_power_fixed:
                viewPager.setCurrentItem(0);
                break;

            case R.id.settings_tab_power_timer:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The saved model is read back here. createPowerModel() below assigns a new
        // TaskPowerModel only when none was restored.
        if (savedInstanceState != null) {
            powerModel = (TaskPowerModel) savedInstanceState.getSerializable("PowerModel");
        }

        // The layout must be inflated before initViews looks up its views.
        setContentView(R.layout.device_power);

        initViews();
        setupPagerAdapter();
        bindListeners();

        // A new model is created only when none was restored, and before refreshView, which reads
        // the model's select mode.
        if (powerModel == null)
            createPowerModel();

        refreshView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware Back leaves the page the same way as the on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        // Only Back is consumed here; other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Saved under the same "PowerModel" key that onCreate reads. When the model is null
        // nothing is stored, and a fresh model is created on restore.
        if (powerModel != null)
            outState.putSerializable("PowerModel", powerModel);
        super.onSaveInstanceState(outState);
    }

}
