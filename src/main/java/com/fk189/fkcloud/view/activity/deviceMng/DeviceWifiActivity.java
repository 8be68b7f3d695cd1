package com.fk189.fkcloud.view.activity.deviceMng;

import android.content.Context;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.cloud.CloudHttpClient;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.TaskNetModel;
import com.fk189.fkcloud.model.TaskWifiModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.DeviceFilterRequest;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.dialog.option.OptionPopup;
import com.fk189.fkcloud.view.dialog.option.PopupItem;
import com.fk189.fkcloud.view.user.SwitchView;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One OnClickListener serves the back icon, both tab headers, the save button, the connect-mode
 * row and the router SSID row; onClick tells them apart by view id. showDeviceSelector,
 * requestWhenReady, checkResponse, onRequestFailed, dataHandler, deviceIds and deviceFilter are
 * not declared here, so they are inherited from DevicePubTaskActivity.
 */
public class DeviceWifiActivity extends DevicePubTaskActivity implements View.OnClickListener{

    // 标题
    private TextView titleView;
    // 后退按钮
    private ImageView backIcon;
    // WIFI 页
    private LinearLayout wifiTab;
    // 网络页
    private LinearLayout netTab;
    // WIFI 设置内容
    private LinearLayout wifiView;
    // 网络设置内容
    private LinearLayout netView;

    // WIFI 是否设置
    private SwitchView wifiSettingsSwitch;
    // WIFI 设置内容(首页)
    private LinearLayout wifiSettingsLayout;
    // 连接模式
    private TextView connectModeView;
    // 连接模式对话框
    private OptionPopup connectModeDialog = null;
    // 直连模式布局
    private LinearLayout directLayout;
    // 直连模式 card 热点名称
    private EditText cardSsid;
    // 直连模式 card 热点密码
    private EditText cardPassword;
    // 路由模式布局
    private LinearLayout wlanLayout;
    // 路由模式 WLAN 热点名称
    private EditText wlanSsid;
    // 路由模式 WLAN 热点密码
    private TextView wlanPassword;
    // 路由模式 WLAN 热点名称
    private TextView wlanWifiName;
    // 路由模式 WLAN 热点密码
    private TextView wlanWifiPassword;
    // WLAN 热点名称输入。
    private RelativeLayout wlanSsidLayout;
    // 路由模式 card IP 地址
    private EditText cardIpPart1, cardIpPart2, cardIpPart3, cardIpPart4;
    // 子网掩码
    private EditText cardSubnetPart1, cardSubnetPart2, cardSubnetPart3, cardSubnetPart4;
    // 网关地址
    private EditText cardGatewayPart1, cardGatewayPart2, cardGatewayPart3, cardGatewayPart4;
    // 端口号
    private EditText wlanPort;
    // 动态 IP
    private SwitchView dhcpSwitch;
    // IP 区域
    private LinearLayout ipLayout;
    // 网络是否设置
    private SwitchView netSettingsSwitch;
    // 网络设置内容
    private LinearLayout netSettingsLayout;
    // LAN DHCP
    private SwitchView wlanDhcpSwitch;
    // LAN IP 设置
    private LinearLayout wlanIpSettingsView;
    // 网卡地址
    private EditText netIpPart1, netIpPart2, netIpPart3, netIpPart4;
    // 子网掩码
    private EditText netSubnetPart1, netSubnetPart2, netSubnetPart3, netSubnetPart4;
    // 网关
    private EditText netGatewayPart1, netGatewayPart2, netGatewayPart3, netGatewayPart4;
    // DNS
    private SwitchView wlanDnsSwitch;
    /**
     * Container for the four DNS inputs; dnsSwitchListener hides it while the DNS switch is on and
     * shows it when the switch is off.
     */
    private LinearLayout wlanDnsSettingsView;
    /**
     * validateDnsInputs reads these only when wlanDnsSwitch is off. fillNetFields seeds them from
     * the gateway address in netModel, and each one has a watcher that replaces any value above
     * 255 with 255.
     */
    private EditText netDnsPart1, netDnsPart2, netDnsPart3, netDnsPart4;
    // 设置按钮
    private LinearLayout wifiSetButton;


    // 是否抑制事件
    private boolean suppressListeners = false;
    /**
     * Holds 0x01. In the numbering that updateConnectModeView uses, 0 is direct mode, 1 is router
     * mode with DHCP and 2 is router mode with a static card address.
     */
    private final byte defaultConnectMode = 0x01;

    /**
     * Cached Wi-Fi scan list, sorted by loadScanResults so the strongest signal comes first. It
     * stays null until a scan list is obtained, and once it is non-empty, showWifiNameDialog and
     * updateConnectModeView reuse it rather than loading it again.
     */
    private ArrayList<ScanResult> scanResults = null;

    /**
     * Payload for /client/pubSetWifi. onCreate restores it, initModels creates it if it is absent,
     * the listeners and validateWifiInputs fill it, and onSaveInstanceState writes it to the
     * bundle.
     */
    private TaskWifiModel wifiModel = null;
    /**
     * Payload for /client/pubSetNet. saveNetSettings and its two validators write the DHCP flag,
     * the DNS flag and the address fields into it before the request is sent.
     */
    private TaskNetModel netModel = null;

    /**
     * Only the tab clicks in onClick change this value, and the save-button branch reads it, so
     * the shared button saves whichever tab is showing.
     */
    private int currentTab = 0; // 当前页，0:WIFI 设置 1：网络设置

    // 加载WIFI名称列表
    private void loadScanResults() {
        WifiManager wifiManager = (WifiManager) (getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        try
        {
            // getScanResults returns the results of the last scan the system completed, and no new
            // scan is started here, so the list may be empty or old. The returned List is cast to
            // ArrayList. Any exception from the call or the cast is swallowed, and scanResults
            // keeps its earlier value, which may be null.
            scanResults = (ArrayList<ScanResult>)wifiManager.getScanResults();
        }
        catch(Exception e)
        {
            // 获取失败时保留原列表
        }

        // Sorting is skipped when no list was obtained. A one-entry list passes this guard, but
        // its inner loop has nothing to compare.
        if(scanResults != null && scanResults.size() >= 1)
        {
            // 按 RSSI 排序
            for(int i = 0; i < scanResults.size(); i++)
            {
                // Exchange sort, descending by level (signal strength in dBm, where a larger value
                // is stronger); after pass i, position i holds the strongest remaining network.
                // Example: levels [-70, -40, -55] become [-40, -70, -55] after i=0 and [-40, -55,
                // -70] after i=1. Index 0 is then the network updateConnectModeView proposes as
                // the default router SSID. The strict less-than means networks with equal levels
                // are not swapped.
                for(int j = i + 1; j < scanResults.size(); j++)
                {
                    if(scanResults.get(i).level < scanResults.get(j).level)
                    {
                        ScanResult temp = scanResults.get(i);
                        scanResults.set(i, scanResults.get(j));
                        scanResults.set(j, temp);
                    }
                }
            }
        }
    }

    // 构建 WIFI 名称对话框
    private OptionPopup wlanNameDialog = null;                       // WLAN 名称对话框
    /**
     * Picking an entry from the router SSID popup copies its text into wlanSsid. wifiModel is not
     * changed until validateWifiInputs runs on save.
     */
    private final OptionPopup.OptionSelectListener wlanNameListener = new OptionPopup.OptionSelectListener() {
        @Override
        public void onOptionSelected(PopupItem item, int position) {
            if(suppressListeners) return;
            wlanSsid.setText(item.text);
        }
    };

    // 显示 WiFi 名称对话框
    private void showWifiNameDialog(){
        // The popup is built on the first call and reused afterwards; its items are rebuilt below
        // on each call.
        if(wlanNameDialog == null){
            wlanNameDialog = new OptionPopup(this, 1, getString(R.string.settings_wifi_wlan_wifi_name_title));
            wlanNameDialog.setOnSelectListener(wlanNameListener);
        }
        // Items from earlier openings are dropped first, so the list reflects the current SSID
        // text and the cached scan.
        wlanNameDialog.clearItems();
        if(!wlanSsid.getText().toString().equals("")){
            // The SSID already in the field is offered first and marked selected, even when the
            // scan does not contain it.
            wlanNameDialog.addItem(new PopupItem(this, wlanSsid.getText(), true));
        }
        // A scan list is loaded only when none is cached. Once a non-empty list exists it is
        // reused, so this popup does not pick up later scans.
        if(scanResults == null || scanResults.size() == 0){
            loadScanResults();
        }
        // The null test in the loop condition covers the case where loadScanResults could not
        // obtain a list.
        for(int i = 0; scanResults != null && i < scanResults.size(); i++){
            // Entries equal to the current text are skipped because that SSID is already the
            // selected first item. Other SSIDs that occur several times in the scan each get their
            // own entry.
            if(!scanResults.get(i).SSID.equals(wlanSsid.getText().toString())){
                wlanNameDialog.addItem(new PopupItem(this, scanResults.get(i).SSID, false));
            }
        }
    }

    // 显示wifi设置界面
    private void showWifiTab(){
        // Sets the screen to its starting Wi-Fi tab state; onCreate calls it before bindListeners.
        titleView.setText(getString(R.string.settings_wifi_title));
        wifiView.setVisibility(View.VISIBLE);
        netView.setVisibility(View.GONE);

        // The wired tab starts with DHCP and automatic DNS switched on. No handler is attached yet
        // and suppressListeners is true, so these calls do not run the code that shows or hides
        // the IP and DNS panels.
        wlanDhcpSwitch.setChecked(true);
        wlanDnsSwitch.setChecked(true);
    }


    // 初始化连接模式
    private void initConnectModeDialog(){
        // Builds the connect-mode chooser. bindListeners calls this as its last step, and the
        // popup must exist before initModels calls selectItem on it.
        connectModeDialog = new OptionPopup(this, 1, getString(R.string.settings_wifi_connect_mode_title));
        connectModeDialog.setOnSelectListener(connectModeListener);
        // Item positions double as mode codes: position 0 is the direct-mode text (code 0) and
        // position 1 is the router-mode text (code 1). Item 0 starts out marked as selected.
        connectModeDialog.addItem(new PopupItem(this, getString(R.string.settings_wifi_connect_mode1), true));
        connectModeDialog.addItem(new PopupItem(this, getString(R.string.settings_wifi_connect_mode2), false));
    }

    // 连接模式选择改变
    private final OptionPopup.OptionSelectListener connectModeListener = new OptionPopup.OptionSelectListener() {
        @Override
        public void onOptionSelected(PopupItem item, int position) {
            if(suppressListeners) return;
            // The chosen position is stored as the mode byte. Picking router mode therefore sets
            // code 1 (DHCP) even if code 2 (static address) was set before; in this screen, code 2
            // is set through dhcpSwitch.
            wifiModel.setWifiSetConnectMode((byte)position);
            // Redraws the direct or router panel for the new code and reloads that panel's fields
            // from wifiModel.
            updateConnectModeView((byte)position);
        }
    };

    // WIFI 是否设置状态改变
    private final SwitchView.CheckedChangeListener wifiSettingsListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if(suppressListeners) return;
            // The panel and the save-button state change first. Then the flag is recorded in
            // wifiModel, the object that is posted on save and written to the instance bundle.
            updateWifiSettingsState(isChecked);
            wifiModel.setWifiSetView(isChecked);
        }
    };

    // 初始化数据
    private void initModels(){
        // A model is created here only when onCreate did not restore it from the saved bundle, so
        // restored values take precedence.
        if(wifiModel == null) wifiModel = new TaskWifiModel();
        if(netModel == null) netModel = new TaskNetModel();

        // A new or restored TaskWifiModel supplies the starting connect mode. The view update also
        // fills the card or router fields for that mode.
        updateConnectModeView(wifiModel.getWifiSetConnectMode());
        // updateConnectModeView, called just before this, ends by setting suppressListeners to
        // false. The rest of initModels therefore runs with the listeners active, even though
        // onCreate set the flag, and the setText calls in fillNetFields go through the address
        // watchers.
        fillNetFields();

        // The switch is set from the model, and updateWifiSettingsState is also called directly.
        // This keeps the panel and save button in line with the model whether or not the switch
        // handler fires.
        wifiSettingsSwitch.setChecked(wifiModel.getWifiSetView());
        updateWifiSettingsState(wifiModel.getWifiSetView());
        // Marks in the popup the item whose position equals the stored mode code.
        connectModeDialog.selectItem(wifiModel.getWifiSetConnectMode());
    }

    // 返回
    private void goBack(){
        // Shared exit path for the back icon and the hardware back key; ActivityUtils performs the
        // finish.
        ActivityUtils.finishActivityRightOut(this);
    }

    // 连接格式选择改变事件
    private final DhcpSettingsListener dhcpSwitchListener = new DhcpSettingsListener();
    /**
     * Handler for the DHCP switch in router mode. Checked means code 1 (address from DHCP) and
     * unchecked means code 2 (static card address); the redraw that follows shows or hides the
     * static address fields.
     */
    private class DhcpSettingsListener implements SwitchView.CheckedChangeListener{
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if(suppressListeners) return;
            if(isChecked){
                wifiModel.setWifiSetConnectMode((byte)1);
            }else{
                wifiModel.setWifiSetConnectMode((byte)2);
            }
            // updateConnectModeView sets this same switch while suppressListeners is true, so this
            // handler returns early during that call instead of recursing.
            updateConnectModeView(wifiModel.getWifiSetConnectMode());
        }
    }


    // 检验 网络 IP settings 有效性
    private boolean validateNetIpInputs(){
        // Checks the twelve wired address inputs in order (IP, subnet mask, gateway; parts 1 to 4
        // of each) and stops at the first empty one. Only emptiness is tested here, because the
        // watchers already cap each part at 255. netModel is updated only when all twelve are
        // filled, so a failed check leaves its previous addresses in place.
        EditText invalidEdit = null;
        if (netIpPart1.getText().toString().trim().isEmpty()) {
            invalidEdit = netIpPart1;
        } else if (netIpPart2.getText().toString().trim().isEmpty()) {
            invalidEdit = netIpPart2;
        } else if (netIpPart3.getText().toString().trim().isEmpty()) {
            invalidEdit = netIpPart3;
        } else if (netIpPart4.getText().toString().trim().isEmpty()) {
            invalidEdit = netIpPart4;
        }
        else if (netSubnetPart1.getText().toString().trim().isEmpty()) {
            invalidEdit = netSubnetPart1;
        }else if (netSubnetPart2.getText().toString().trim().isEmpty()) {
            invalidEdit = netSubnetPart2;
        }else if (netSubnetPart3.getText().toString().trim().isEmpty()) {
            invalidEdit = netSubnetPart3;
        } else if (netSubnetPart4.getText().toString().trim().isEmpty()) {
            invalidEdit = netSubnetPart4;
        } else if (netGatewayPart1.getText().toString().trim().isEmpty()) {
            invalidEdit = netGatewayPart1;
        } else if (netGatewayPart2.getText().toString().trim().isEmpty()) {
            invalidEdit = netGatewayPart2;
        } else if (netGatewayPart3.getText().toString().trim().isEmpty()) {
            invalidEdit = netGatewayPart3;
        } else if (netGatewayPart4.getText().toString().trim().isEmpty()) {
            invalidEdit = netGatewayPart4;
        } else{
            netModel.setNetSetCardIP(netIpPart1.getText().toString().trim() + "." +
                    netIpPart2.getText().toString().trim() + "." +
                    netIpPart3.getText().toString().trim() + "." +
                    netIpPart4.getText().toString().trim());
            netModel.setNetSetSubnetIP(netSubnetPart1.getText().toString().trim() + "." +
                    netSubnetPart2.getText().toString().trim() + "." +
                    netSubnetPart3.getText().toString().trim() + "." +
                    netSubnetPart4.getText().toString().trim());

            netModel.setNetSetGatewayIP(netGatewayPart1.getText().toString().trim() + "." +
                    netGatewayPart2.getText().toString().trim() + "." +
                    netGatewayPart3.getText().toString().trim() + "." +
                    netGatewayPart4.getText().toString().trim());
            return true;
        }

        // The empty part is made focusable in both touch and non-touch mode before focus is
        // requested, so the cursor lands on it in either input mode.
        invalidEdit.setFocusable(true);
        invalidEdit.setFocusableInTouchMode(true);
        invalidEdit.requestFocus();
        invalidEdit.requestFocusFromTouch();
        // All twelve inputs use the same message; the focused field shows which part is missing.
        ActivityUtils.showLongToast(this, getString(R.string.message_wifi_ip_address_null));

        return false;
    }

    // 检验网络 DNS settings 有效性
    private boolean validateDnsInputs(){
        // Same first-empty check for the four DNS parts. The DNS address in netModel is set only
        // when all four parts are present.
        EditText invalidEdit = null;
        if (netDnsPart1.getText().toString().trim().isEmpty()) {
            invalidEdit = netDnsPart1;
        }
        else if (netDnsPart2.getText().toString().trim().isEmpty()) {
            invalidEdit = netDnsPart2;
        }
        else if (netDnsPart3.getText().toString().trim().isEmpty()) {
            invalidEdit = netDnsPart3;
        }
        else if (netDnsPart4.getText().toString().trim().isEmpty()) {
            invalidEdit = netDnsPart4;
        }
        else{
            netModel.setNetSetDnsServerIP(netDnsPart1.getText().toString().trim() + "." +
                    netDnsPart2.getText().toString().trim() + "." +
                    netDnsPart3.getText().toString().trim() + "." +
                    netDnsPart4.getText().toString().trim());
            return true;
        }

        invalidEdit.setFocusable(true);
        invalidEdit.setFocusableInTouchMode(true);
        invalidEdit.requestFocus();
        invalidEdit.requestFocusFromTouch();
        ActivityUtils.showLongToast(this, getString(R.string.message_wifi_ip_address_null));

        return false;
    }

    // 网络设置
    private void saveNetSettings(){
        // Manual addresses are checked only when DHCP is off, and manual DNS only when automatic
        // DNS is off. While a switch is on, the matching netModel address fields keep whatever
        // they held before.
        if(!wlanDhcpSwitch.isChecked()){
            if(!validateNetIpInputs()){
                return;
            }
        }

        if(!wlanDnsSwitch.isChecked()){
            if(!validateDnsInputs()){
                return;
            }
        }

        // The two switch states are stored only after both checks pass, so a failed check leaves
        // the DHCP and DNS flags in netModel unchanged.
        netModel.setNetSetDhcp(wlanDhcpSwitch.isChecked());
        netModel.setNetSetDnsAuto(wlanDnsSwitch.isChecked());

        // Nothing is sent here. The device selector runs first, and its callback passes request
        // code 2 to requestWhenReady; onWaitFinished maps that code to sendNetSettingsRequest. The
        // send method reads the inherited deviceIds and deviceFilter fields.
        showDeviceSelector(false, new DeviceSelectListener() {
            @Override
            public void onDeviceSelected(String deviceIds, DeviceFilterRequest deviceFilter) {
                requestWhenReady(2, null);
            }
        });
    }

    // 检验 WIFI 设置有效性
    private boolean validateWifiInputs(){
        // Direct mode (code 0) copies the card hotspot name and password without any length checks
        // and sets port 1818.
        if(wifiModel.getWifiSetConnectMode() == 0x00){
            wifiModel.setWifiSetCardWifiName(cardSsid.getText().toString().trim());
            wifiModel.setWifiSetCardPwd(cardPassword.getText().toString().trim());
            wifiModel.setWifiSetPort(1818);
            return true;
        }
        // Router modes require an SSID of 1 to 32 characters after trimming; for example, " home "
        // is checked and stored as "home".
        String newSSID = wlanSsid.getText().toString().trim();
        if(newSSID.isEmpty()){
            wlanSsid.setFocusable(true);
            wlanSsid.setFocusableInTouchMode(true);
            wlanSsid.requestFocus();
            wlanSsid.requestFocusFromTouch();
            // This method reports failures in a message dialog, whereas the address validators use
            // a long toast.
            ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.message_wifi_name_null));
            return false;
        }
        else if (newSSID.length() > 32){
            wlanSsid.setFocusable(true);
            wlanSsid.setFocusableInTouchMode(true);
            wlanSsid.requestFocus();
            wlanSsid.requestFocusFromTouch();
            ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.message_wifi_name_max));
            return false;
        }

        // The router password must be 8 to 64 characters after trimming. A 7-character password
        // gets the minimum message and a 65-character one the maximum message; in both cases the
        // model is left unchanged.
        String newPwd = wlanPassword.getText().toString().trim();
        if(newPwd.isEmpty()){
            wlanPassword.setFocusable(true);
            wlanPassword.setFocusableInTouchMode(true);
            wlanPassword.requestFocus();
            wlanPassword.requestFocusFromTouch();
            ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.message_wifi_pwd_null));
            return false;
        }
        else if (newPwd.length() < 8){
            wlanPassword.setFocusable(true);
            wlanPassword.setFocusableInTouchMode(true);
            wlanPassword.requestFocus();
            wlanPassword.requestFocusFromTouch();
            ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.message_wifi_pwd_min));
            return false;
        }
        else if (newPwd.length() > 64){
            wlanPassword.setFocusable(true);
            wlanPassword.setFocusableInTouchMode(true);
            wlanPassword.requestFocus();
            wlanPassword.requestFocusFromTouch();
            ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.message_wifi_pwd_max));
            return false;
        }

        // All checks have passed, so the router credentials are stored. They are trimmed again
        // from the views, which gives the same strings that were checked.
        wifiModel.setWifiSetRouterWifiName(wlanSsid.getText().toString().trim());
        wifiModel.setWifiSetRouterPwd(wlanPassword.getText().toString().trim());
        wifiModel.setWifiSetPort(1818);
        // Only static mode (code 2) copies the card IP, mask and gateway from the twelve card
        // fields. In DHCP mode (code 1) the model keeps its earlier addresses.
        if(wifiModel.getWifiSetConnectMode() == 2){
            wifiModel.setWifiSetCardIP(cardIpPart1.getText().toString().trim() + "." +
                    cardIpPart2.getText().toString().trim() + "." +
                    cardIpPart3.getText().toString().trim() + "." +
                    cardIpPart4.getText().toString().trim());
            wifiModel.setWifiSetSubnetIP(cardSubnetPart1.getText().toString().trim() + "." +
                    cardSubnetPart2.getText().toString().trim() + "." +
                    cardSubnetPart3.getText().toString().trim() + "." +
                    cardSubnetPart4.getText().toString().trim());
            wifiModel.setWifiSetGatewayIP(cardGatewayPart1.getText().toString().trim() + "." +
                    cardGatewayPart2.getText().toString().trim() + "." +
                    cardGatewayPart3.getText().toString().trim() + "." +
                    cardGatewayPart4.getText().toString().trim());
        }
        return true;
    }

    // 保存WIFI设置
    private void saveWifiSettings(){
        // Nothing is sent when validation fails; the validator has already focused the bad field
        // and shown a message.
        if(!validateWifiInputs()) return;

        // As on the wired tab, the device selector runs first and its callback queues request code
        // 1, which onWaitFinished turns into sendWifiSettingsRequest.
        showDeviceSelector(false, new DeviceSelectListener() {
            @Override
            public void onDeviceSelected(String deviceIds, DeviceFilterRequest deviceFilter) {
                requestWhenReady(1, null);
            }
        });
    }

    // 设置网络请求
    private void sendNetSettingsRequest(){
        // The online flag on the CloudHttpClient singleton is raised before the call. It is
        // lowered again in onFailure and in the finally block of onResponse.
        CloudHttpClient.getInstance().setOnline(true);
        showLoadingMessage(getString(R.string.message_loading_loading));
        // The client comes from CloudHttpClient. The body is a CloudRequest that wraps the user
        // info filled in by applyUserInfo, the endpoint path and netModel.
        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(this);
        CloudRequest<TaskNetModel> request = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        // The endpoint path is written into CloudInfo as well as into the request URL below; both
        // use /client/pubSetNet.
        cloudInfo.setConnectUrl("/client/pubSetNet");
        request.setCloudInfo(cloudInfo);
        request.setData(netModel);
        // With no filter the devicesFilter header carries an empty string; otherwise it carries
        // the filter as JSON. Both that value and deviceIds go through StringUtils.encodeForUrl
        // before being placed in headers.
        String devicesFilterJson = "";
        if(deviceFilter != null){
            Gson gson = new Gson();
            devicesFilterJson = gson.toJson(deviceFilter);
        }

        Gson gson = new Gson();
        String json = gson.toJson(request);
        // Uses the OkHttp 3 form RequestBody.create(MediaType, String) with a UTF-8 JSON media
        // type.
        RequestBody postBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // Headers carry the UI language and the selected devices; the JSON body carries the
        // settings.
        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/pubSetNet")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("devices", StringUtils.encodeForUrl(deviceIds))
                .addHeader("devicesFilter", StringUtils.encodeForUrl(devicesFilterJson))
                .post(postBody)
                .build();
        Call call = client.newCall(httpRequest);
        // enqueue runs the call asynchronously and invokes these callbacks on an OkHttp worker
        // thread. That is why success is passed on as a Message to dataHandler rather than by
        // touching views here.
        call.enqueue(new Callback() {
            Message msg;
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure is handed to the inherited onRequestFailed, and the online
                // flag is cleared.
                onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // checkResponse from the base class decides whether the reply counts as a
                    // success; message 107 is sent only in that case.
                    if(checkResponse(call, response)){
                        Gson gson = new Gson();
                        String result = response.body().string();
                        msg = new Message();
                        // 107 is the wired-settings completion code that handleDataMessage
                        // recognises.
                        msg.what = 107;
                        dataHandler.sendMessage(msg);
                    }
                } finally {
                    // The finally block clears the online flag even when checkResponse or reading
                    // the body throws.
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    // 填充网络设置字段
    private void fillNetFields() {
        // IP
        netIpPart1.setText(StringUtils.getDotSegment(netModel.getNetSetCardIP(), 1, "192.168.1.188"));
        netIpPart2.setText(StringUtils.getDotSegment(netModel.getNetSetCardIP(), 2, "192.168.1.188"));
        netIpPart3.setText(StringUtils.getDotSegment(netModel.getNetSetCardIP(), 3, "192.168.1.188"));
        netIpPart4.setText(StringUtils.getDotSegment(netModel.getNetSetCardIP(), 4, "192.168.1.188"));

        // 子网掩码
        netSubnetPart1.setText(StringUtils.getDotSegment(netModel.getNetSetSubnetIP(), 1, "255.255.255.0"));
        netSubnetPart2.setText(StringUtils.getDotSegment(netModel.getNetSetSubnetIP(), 2, "255.255.255.0"));
        netSubnetPart3.setText(StringUtils.getDotSegment(netModel.getNetSetSubnetIP(), 3, "255.255.255.0"));
        netSubnetPart4.setText(StringUtils.getDotSegment(netModel.getNetSetSubnetIP(), 4, "255.255.255.0"));

        // 网关
        netGatewayPart1.setText(StringUtils.getDotSegment(netModel.getNetSetGatewayIP(), 1, "192.168.1.1"));
        netGatewayPart2.setText(StringUtils.getDotSegment(netModel.getNetSetGatewayIP(), 2, "192.168.1.1"));
        netGatewayPart3.setText(StringUtils.getDotSegment(netModel.getNetSetGatewayIP(), 3, "192.168.1.1"));
        netGatewayPart4.setText(StringUtils.getDotSegment(netModel.getNetSetGatewayIP(), 4, "192.168.1.1"));

        // DNS - 使用网关作为默认值
        netDnsPart1.setText(StringUtils.getDotSegment(netModel.getNetSetGatewayIP(), 1, "192.168.1.1"));
        netDnsPart2.setText(StringUtils.getDotSegment(netModel.getNetSetGatewayIP(), 2, "192.168.1.1"));
        netDnsPart3.setText(StringUtils.getDotSegment(netModel.getNetSetGatewayIP(), 3, "192.168.1.1"));
        netDnsPart4.setText(StringUtils.getDotSegment(netModel.getNetSetGatewayIP(), 4, "192.168.1.1"));
    }

    // 监听消息
    @Override
    protected boolean handleDataMessage(Message msg) {
        // The base class sees each message first. Its result matters here only for codes this
        // screen does not recognise.
        boolean handled = super.handleDataMessage(msg);

        switch (msg.what){
            // 106 comes from the Wi-Fi response and 107 from the wired response; both show the
            // same success text, with 1500 passed as the second argument to updateLoading.
            case 106: // WIFI 设置完成
            case 107: // 网络设置完成
                updateLoading(getString(R.string.message_loading_send_wifi_success), 1500);
                break;

            default:
                // 基类未处理时提示错误
                if(!handled){
                    // The generic error text is shown only for codes that neither this switch nor
                    // the base class handled.
                    updateLoading(getString(R.string.common_handle_error_messages), 1500);
                }
                break;
        }
        // Returns true for each message, including those that only the base class handled.
        return true;
    }

    @Override
    protected void onWaitFinished(int requestCode, Object data) {
        // Codes 1 and 2 are the ones saveWifiSettings and saveNetSettings pass to
        // requestWhenReady. The base-class call above sees every code first.
        super.onWaitFinished(requestCode, data);
        switch (requestCode){
            case 1:
                sendWifiSettingsRequest();
                break;
            case 2:
                sendNetSettingsRequest();
                break;
            default:
                break;
        }
    }

    // 发送设置WIFI信息
    private void sendWifiSettingsRequest(){
        // Works like sendNetSettingsRequest, with the same client, headers and online-flag
        // handling, but posts wifiModel to /client/pubSetWifi and signals success with message
        // 106.
        CloudHttpClient.getInstance().setOnline(true);
        showLoadingMessage(getString(R.string.message_loading_loading));
        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(this);
        CloudRequest<TaskWifiModel> request = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/pubSetWifi");
        request.setCloudInfo(cloudInfo);
        request.setData(wifiModel);
        String devicesFilterJson = "";
        if(deviceFilter != null){
            Gson gson = new Gson();
            devicesFilterJson = gson.toJson(deviceFilter);
        }

        Gson gson = new Gson();
        String json = gson.toJson(request);
        RequestBody postBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/pubSetWifi")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("devices", StringUtils.encodeForUrl(deviceIds))
                .addHeader("devicesFilter", StringUtils.encodeForUrl(devicesFilterJson))
                .post(postBody)
                .build();
        Call call = client.newCall(httpRequest);
        call.enqueue(new Callback() {
            Message msg;
            @Override
            public void onFailure(Call call, IOException e) {
                onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if(checkResponse(call, response)){
                        Gson gson = new Gson();
                        String result = response.body().string();
                        msg = new Message();
                        // 106 is the Wi-Fi completion code that handleDataMessage recognises.
                        msg.what = 106;
                        dataHandler.sendMessage(msg);
                    }
                } finally {
                    // As in the network request, the online flag is cleared whether or not the
                    // response checks out.
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }


    /**
     * Looks up every view this screen uses in the device_wifi layout. It must run after
     * setContentView and before any method that touches these fields; otherwise the fields would
     * still be null.
     */
    private void bindViews() {
        titleView = findViewById(R.id.title);
        backIcon = findViewById(R.id.iv_back);
        wifiTab = findViewById(R.id.settings_tab_wifi);
        netTab = findViewById(R.id.settings_tab_net);
        wifiView = findViewById(R.id.settings_wifi_view);
        netView = findViewById(R.id.settings_net_view);
        wifiSettingsSwitch = findViewById(R.id.settings_wifi_settings_cb);
        wifiSettingsLayout = findViewById(R.id.settings_wifi_settings);
        connectModeView = findViewById(R.id.settings_wifi_connect_mode);
        directLayout = findViewById(R.id.settings_wifi_direct_layout);
        cardSsid = findViewById(R.id.settings_wifi_card_ssid);
        cardPassword = findViewById(R.id.settings_wifi_card_password);
        wlanLayout = findViewById(R.id.settings_wifi_wlan_layout);
        wlanSsid = findViewById(R.id.settings_wifi_wlan_ssid);
        wlanPassword = findViewById(R.id.settings_wifi_wlan_password);
        wlanWifiName = findViewById(R.id.settings_wifi_wlan_wifi_name);
        wlanWifiPassword = findViewById(R.id.settings_wifi_wlan_wifi_password);
        wlanSsidLayout = findViewById(R.id.settings_wifi_wlan_ssid_layout);
        cardIpPart1 = findViewById(R.id.settings_wifi_card_ip_address_part1);
        cardIpPart2 = findViewById(R.id.settings_wifi_card_ip_address_part2);
        cardIpPart3 = findViewById(R.id.settings_wifi_card_ip_address_part3);
        cardIpPart4 = findViewById(R.id.settings_wifi_card_ip_address_part4);
        cardSubnetPart1 = findViewById(R.id.settings_wifi_card_subnet_mask_part1);
        cardSubnetPart2 = findViewById(R.id.settings_wifi_card_subnet_mask_part2);
        cardSubnetPart3 = findViewById(R.id.settings_wifi_card_subnet_mask_part3);
        cardSubnetPart4 = findViewById(R.id.settings_wifi_card_subnet_mask_part4);
        cardGatewayPart1 = findViewById(R.id.settings_wifi_card_gateway_part1);
        cardGatewayPart2 = findViewById(R.id.settings_wifi_card_gateway_part2);
        cardGatewayPart3 = findViewById(R.id.settings_wifi_card_gateway_part3);
        cardGatewayPart4 = findViewById(R.id.settings_wifi_card_gateway_part4);
        wlanPort = findViewById(R.id.settings_wifi_wlan_port);
        dhcpSwitch = findViewById(R.id.settings_wifi_dhcp_cb);
        ipLayout = findViewById(R.id.settings_wifi_ip_layout);

        netSettingsSwitch = findViewById(R.id.settings_net_settings_cb);
        netSettingsLayout = findViewById(R.id.settings_net_settings);
        wlanDhcpSwitch = findViewById(R.id.wlan_ip_dhcp_cb);
        wlanIpSettingsView = findViewById(R.id.wlan_ip_settings_view);
        netIpPart1 = findViewById(R.id.settings_net_ip_address_part1);
        netIpPart2 = findViewById(R.id.settings_net_ip_address_part2);
        netIpPart3 = findViewById(R.id.settings_net_ip_address_part3);
        netIpPart4 = findViewById(R.id.settings_net_ip_address_part4);
        netSubnetPart1 = findViewById(R.id.settings_net_subnet_mask_part1);
        netSubnetPart2 = findViewById(R.id.settings_net_subnet_mask_part2);
        netSubnetPart3 = findViewById(R.id.settings_net_subnet_mask_part3);
        netSubnetPart4 = findViewById(R.id.settings_net_subnet_mask_part4);
        netGatewayPart1 = findViewById(R.id.settings_net_gateway_part1);
        netGatewayPart2 = findViewById(R.id.settings_net_gateway_part2);
        netGatewayPart3 = findViewById(R.id.settings_net_gateway_part3);
        netGatewayPart4 = findViewById(R.id.settings_net_gateway_part4);
        wlanDnsSwitch = findViewById(R.id.wlan_ip_dns_cb);
        wlanDnsSettingsView = findViewById(R.id.wlan_dns_settings_view);
        netDnsPart1 = findViewById(R.id.settings_net_dns_address_part1);
        netDnsPart2 = findViewById(R.id.settings_net_dns_address_part2);
        netDnsPart3 = findViewById(R.id.settings_net_dns_address_part3);
        netDnsPart4 = findViewById(R.id.settings_net_dns_address_part4);
        wifiSetButton = findViewById(R.id.settings_wifi_set);

    }

    // 重置导航状态
    private void resetTabStyles() {
        // Returns both tab headers to black text with the neutral underline color. onClick calls
        // it before highlightTab, so only the chosen tab ends up green.
        int underlineColor = ContextCompat.getColor(this, R.color.tab_background_color);
        ((TextView) wifiTab.findViewById(R.id.settings_tv_wifi)).setTextColor(Color.BLACK);
        wifiTab.findViewById(R.id.settings_underline_wifi).setBackgroundColor(underlineColor);
        ((TextView) netTab.findViewById(R.id.settings_tv_net)).setTextColor(Color.BLACK);
        netTab.findViewById(R.id.settings_underline_net).setBackgroundColor(underlineColor);
    }


    // 高亮当前 Tab
    private void highlightTab(int index) {
        // Colors the chosen tab's title and underline green. Index 0 is Wi-Fi and 1 is network,
        // matching currentTab; any other index leaves both tabs plain.
        int col = ContextCompat.getColor(this, R.color.green);
        switch (index) {
            case 0:
                ((TextView) wifiTab.findViewById(R.id.settings_tv_wifi)).setTextColor(col);
                wifiTab.findViewById(R.id.settings_underline_wifi).setBackgroundColor(col);
                break;
            case 1:
                ((TextView) netTab.findViewById(R.id.settings_tv_net)).setTextColor(col);
                netTab.findViewById(R.id.settings_underline_net).setBackgroundColor(col);
                break;
            default:
                break;
        }
    }

    // 网络是否设置状态改变
    private final SwitchView.CheckedChangeListener netSwitchListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            // Unlike the Wi-Fi switch, this state is not stored in netModel. It affects only the
            // network panel and the shared save button.
            if(suppressListeners) return;
            updateNetSettingsState(isChecked);
        }
    };

    // WLAN IP 选择状改变
    private SwitchView.CheckedChangeListener wlanIpSwitchListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if(suppressListeners) return;
            // Checked means DHCP, so the manual IP panel is hidden. Unchecked shows it, and
            // saveNetSettings then validates its contents.
            if(isChecked){
                wlanIpSettingsView.setVisibility(View.GONE);
            }
            else{
                wlanIpSettingsView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Both tabs share wifiSetButton. This method and updateWifiSettingsState each turn it orange
     * and enabled, or gray and disabled, according to their own switch, and onClick reapplies the
     * right one on each tab change.
     */
    private void updateNetSettingsState(boolean enabled) {
        if (enabled) {
            netSettingsLayout.setVisibility(View.VISIBLE);
            wifiSetButton.setEnabled(true);
            wifiSetButton.setBackgroundColor(ContextCompat.getColor(getApplication(), R.color.orange));
        } else {
            netSettingsLayout.setVisibility(View.GONE);
            wifiSetButton.setEnabled(false);
            wifiSetButton.setBackgroundColor(ContextCompat.getColor(getApplication(), R.color.gray));
        }
    }

    // 更新连接模式
    private void updateConnectModeView(byte connectMode){
        // The guard is on while fields and switches are rewritten, so the dhcpSwitch handler and
        // the text watchers ignore these changes. The method ends by setting the flag to false,
        // whatever its value was on entry.
        suppressListeners = true;
        // Code 0 shows the direct hotspot panel. Codes 1 and 2 share the router panel and differ
        // only in the DHCP switch and the static-address fields.
        if(connectMode == 0x00){
            wlanLayout.setVisibility(View.GONE);
            directLayout.setVisibility(View.VISIBLE);
            connectModeView.setText(getString(R.string.settings_wifi_connect_mode1));
            // 设置 CARD 名称
            if(wifiModel.getWifiSetCardWifiName().isEmpty()){
                // A missing card name is replaced by a generated one: "FK_" followed by the last
                // four digits of the current time in milliseconds, so a clock value ending in 5678
                // gives "FK_5678". The model itself is not changed until validateWifiInputs copies
                // the field on save.
                String name = System.currentTimeMillis() + "";
                cardSsid.setText("FK_" + (name.substring(name.length() - 4)));
            } else{
                cardSsid.setText(wifiModel.getWifiSetCardWifiName());
            }
            cardPassword.setText(wifiModel.getWifiSetCardPwd());
        }
        else{
            wlanLayout.setVisibility(View.VISIBLE);
            directLayout.setVisibility(View.GONE);
            connectModeView.setText(getString(R.string.settings_wifi_connect_mode2));
            // A stored router SSID is used first. Otherwise the strongest scanned network is
            // proposed, loading the scan on demand; if there are no scan results the field keeps
            // its current text.
            if(!StringUtils.isNullOrEmpty(wifiModel.getWifiSetRouterWifiName())){
                wlanSsid.setText(wifiModel.getWifiSetRouterWifiName());
            } else{
                if(scanResults == null || scanResults.size() == 0){
                    loadScanResults();
                }
                if(scanResults != null && scanResults.size() > 0){
                    wlanSsid.setText(scanResults.get(0).SSID);
                }
            }

            // The password field is filled from the model only while it is empty, so text typed
            // before a mode change is kept.
            if(StringUtils.isNullOrEmpty(wlanPassword.getText().toString())){
                wlanPassword.setText(wifiModel.getWifiSetRouterPwd());
            }

            if(connectMode == 1){
                dhcpSwitch.setChecked(true);
                ipLayout.setVisibility(View.GONE);

            } else{
                dhcpSwitch.setChecked(false);
                ipLayout.setVisibility(View.VISIBLE);
                // 填充IP字段
                cardIpPart1.setText(StringUtils.getDotSegment(wifiModel.getWifiSetCardIP(), 1, "192.168.1.188"));
                cardIpPart2.setText(StringUtils.getDotSegment(wifiModel.getWifiSetCardIP(), 2, "192.168.1.188"));
                cardIpPart3.setText(StringUtils.getDotSegment(wifiModel.getWifiSetCardIP(), 3, "192.168.1.188"));
                cardIpPart4.setText(StringUtils.getDotSegment(wifiModel.getWifiSetCardIP(), 4, "192.168.1.188"));

                // 子网掩码
                cardSubnetPart1.setText(StringUtils.getDotSegment(wifiModel.getWifiSetSubnetIP(), 1,  "255.255.255.0"));
                cardSubnetPart2.setText(StringUtils.getDotSegment(wifiModel.getWifiSetSubnetIP(), 2,  "255.255.255.0"));
                cardSubnetPart3.setText(StringUtils.getDotSegment(wifiModel.getWifiSetSubnetIP(), 3,  "255.255.255.0"));
                cardSubnetPart4.setText(StringUtils.getDotSegment(wifiModel.getWifiSetSubnetIP(), 4, "255.255.255.0"));

                // 网关
                cardGatewayPart1.setText(StringUtils.getDotSegment(wifiModel.getWifiSetGatewayIP(), 1, "192.168.1.1"));
                cardGatewayPart2.setText(StringUtils.getDotSegment(wifiModel.getWifiSetGatewayIP(), 2, "192.168.1.1"));
                cardGatewayPart3.setText(StringUtils.getDotSegment(wifiModel.getWifiSetGatewayIP(), 3, "192.168.1.1"));
                cardGatewayPart4.setText(StringUtils.getDotSegment(wifiModel.getWifiSetGatewayIP(), 4, "192.168.1.1"));

                // 端口号
                wlanPort.setText("1818");
            }
        }

        // Listeners resume once all the updates made by this method are done.
        suppressListeners = false;
    }

    // WIFI 是否设置改变事件
    private void updateWifiSettingsState(boolean isUse){
        // Shows or hides the Wi-Fi settings panel and enables or grays out the shared save button.
        // When enabling, it also fills the card SSID from the model, or generates an FK_ name from
        // the clock if the model has none. That setText is not wrapped in suppressListeners.
        if(isUse){
            wifiSettingsLayout.setVisibility(View.VISIBLE);
            wifiSetButton.setEnabled(true);
            wifiSetButton.setBackgroundColor(ContextCompat.getColor(getApplication(), R.color.orange));
            // 设置 CARD 名称
            if(wifiModel.getWifiSetCardWifiName().isEmpty()){
                String name = System.currentTimeMillis() + "";
                cardSsid.setText("FK_" + (name.substring(name.length() - 4)));
            }
            else{
                cardSsid.setText(wifiModel.getWifiSetCardWifiName());
            }
        }
        else{
            wifiSettingsLayout.setVisibility(View.GONE);
            wifiSetButton.setEnabled(false);
            wifiSetButton.setBackgroundColor(ContextCompat.getColor(getApplication(), R.color.gray));
        }
    }

    // 绑定事件监听
    private void bindListeners() {
        // Attaches all the listeners and, as its last step, builds the connect-mode popup.
        // onCreate calls it after bindViews and before initModels, which needs connectModeDialog
        // to exist.
        backIcon.setOnClickListener(this);
        wifiTab.setOnClickListener(this);
        netTab.setOnClickListener(this);
        wifiSettingsSwitch.setOnCheckedChangeListener(wifiSettingsListener);     // WIFI 是否设置事件
        // The DHCP switch in router mode changes the connect mode code (1 or 2) rather than a
        // separate flag.
        dhcpSwitch.setOnCheckedChangeListener(dhcpSwitchListener);               // 连接模式设置改变
        connectModeView.setOnClickListener(this);                          // 连接模式选择改变
        wlanSsidLayout.setOnClickListener(this);                           // 路由 WiFi 名称选择
        // IP 地址输入响应
        {
            // 路由模式 card IP
            cardIpPart1.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable e) {
                    if(suppressListeners) return;
                    // Auto-advance for the first card IP part. It acts once the text is longer
                    // than two characters or contains a dot. Dots are stripped and a lone dot
                    // clears the field. A value over 255 is replaced by 255 with an error dialog
                    // and focus stays. Any other value is written back without dots and focus
                    // moves on. Examples: typing 192 moves to the next part, typing 10. leaves 10
                    // and moves on, and typing 300 becomes 255.
                    if(e != null && e.length() > 0 && (e.length() > 2 || e.toString().trim().contains("."))){
                        boolean append = e.toString().trim().contains(".");
                        String value = e.toString().trim();
                        if(append){
                            value = value.replace(".", "");
                        }

                        if (value.equals("")) {
                            suppressListeners = true;
                            cardIpPart1.setText("");
                            suppressListeners = false;
                            return;
                        } else {
                            if (Integer.parseInt(value) > 255){
                                suppressListeners = true;
                                cardIpPart1.setText("255");
                                cardIpPart1.setSelection(3);
                                suppressListeners = false;
                                ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.settings_wifi_ip_error_message));
                                return;
                            }
                        }

                        // The cleaned value is written while the guard is on, so this watcher does
                        // not react to its own change, and the cursor is placed after the last
                        // digit.
                        suppressListeners = true;
                        cardIpPart1.setText(value);
                        cardIpPart1.setSelection(value.length());
                        suppressListeners = false;

                        // Focus moves only for an accepted value; after the 255 clamp the user
                        // stays in this part.
                        cardIpPart2.setFocusable(true);
                        cardIpPart2.requestFocus();
                    }
                }
            });

            // Same rules as the first part; an accepted value sends focus on to the third part.
            cardIpPart2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable e) {
                    if(suppressListeners) return;
                    if(e != null && e.length() > 0 && (e.length() > 2 || e.toString().trim().contains("."))){
                        boolean append = e.toString().trim().contains(".");
                        String value = e.toString().trim();
                        if(append){
                            value = value.replace(".", "");
                        }

                        if (value.equals("")) {
                            suppressListeners = true;
                            cardIpPart2.setText("");
                            suppressListeners = false;
                            return;
                        } else {
                            if (Integer.parseInt(value) > 255){
                                suppressListeners = true;
                                cardIpPart2.setText("255");
                                cardIpPart2.setSelection(3);
                                suppressListeners = false;
                                ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.settings_wifi_ip_error_message));
                                return;
                            }
                        }

                        suppressListeners = true;
                        cardIpPart2.setText(value);
                        cardIpPart2.setSelection(value.length());
                        suppressListeners = false;

                        cardIpPart3.setFocusable(true);
                        cardIpPart3.requestFocus();
                    }
                }
            });

            // Same rules; an accepted third part moves focus to the fourth.
            cardIpPart3.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable e) {
                    if(suppressListeners) return;
                    if(e != null && e.length() > 0 && (e.length() > 2 || e.toString().trim().contains("."))){
                        boolean append = e.toString().trim().contains(".");
                        String value = e.toString().trim();
                        if(append){
                            value = value.replace(".", "");
                        }

                        if (value.equals("")) {
                            suppressListeners = true;
                            cardIpPart3.setText("");
                            suppressListeners = false;
                            return;
                        } else {
                            if (Integer.parseInt(value) > 255){
                                suppressListeners = true;
                                cardIpPart3.setText("255");
                                cardIpPart3.setSelection(3);
                                suppressListeners = false;
                                ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.settings_wifi_ip_error_message));
                                return;
                            }
                        }

                        suppressListeners = true;
                        cardIpPart3.setText(value);
                        cardIpPart3.setSelection(value.length());
                        suppressListeners = false;

                        cardIpPart4.setFocusable(true);
                        cardIpPart4.requestFocus();
                    }
                }
            });

            // The last card IP part has no dot handling and no auto-advance. A value over 255 is
            // replaced by 255 with the error dialog, and text that is only whitespace clears the
            // field.
            cardIpPart4.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable e) {
                    if(suppressListeners) return;
                    if(e != null && e.length() > 0){
                        String value = e.toString().trim();
                        if (value.equals("")) {
                            suppressListeners = true;
                            cardIpPart4.setText("");
                            suppressListeners = false;
                            return;
                        } else if (Integer.parseInt(value) > 255){
                            suppressListeners = true;
                            cardIpPart4.setText("255");
                            cardIpPart4.setSelection(3);
                            suppressListeners = false;
                            ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.settings_wifi_ip_error_message));
                            return;
                        }
                    }
                }
            });

            // 子网掩码
            cardSubnetPart1.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable e) {
                    if(suppressListeners) return;
                    // Card subnet mask parts follow the card IP rules. For example, 255 typed in
                    // the first part moves focus to the second, and 256 becomes 255 with the error
                    // dialog.
                    if(e != null && e.length() > 0 && (e.length() > 2 || e.toString().trim().contains("."))){
                        boolean append = e.toString().trim().contains(".");
                        String value = e.toString().trim();
                        if(append){
                            value = value.replace(".", "");
                        }

                        if (value.equals("")) {
                            suppressListeners = true;
                            cardSubnetPart1.setText("");
                            suppressListeners = false;
                            return;
                        } else {
                            if (Integer.parseInt(value) > 255){
                                suppressListeners = true;
                                cardSubnetPart1.setText("255");
                                cardSubnetPart1.setSelection(3);
                                suppressListeners = false;
                                ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.settings_wifi_ip_error_message));
                                return;
                            }
                        }

                        suppressListeners = true;
                        cardSubnetPart1.setText(value);
                        cardSubnetPart1.setSelection(value.length());
                        suppressListeners = false;

                        cardSubnetPart2.setFocusable(true);
                        cardSubnetPart2.requestFocus();
                    }
                }
            });

            cardSubnetPart2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable e) {
                    if(suppressListeners) return;
                    // Second mask part; an accepted value such as 255 moves focus to the third
                    // part.
                    if(e != null && e.length() > 0 && (e.length() > 2 || e.toString().trim().contains("."))){
                        boolean append = e.toString().trim().contains(".");
                        String value = e.toString().trim();
                        if(append){
                            value = value.replace(".", "");
                        }

                        if (value.equals("")) {
                            suppressListeners = true;
                            cardSubnetPart2.setText("");
                            suppressListeners = false;
                            return;
                        } else {
                            if (Integer.parseInt(value) > 255){
                                suppressListeners = true;
                                cardSubnetPart2.setText("255");
                                cardSubnetPart2.setSelection(3);
                                suppressListeners = false;
                                ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.settings_wifi_ip_error_message));
                                return;
                            }
                        }

                        suppressListeners = true;
                        cardSubnetPart2.setText(value);
                        cardSubnetPart2.setSelection(value.length());
                        suppressListeners = false;

                        cardSubnetPart3.setFocusable(true);
                        cardSubnetPart3.requestFocus();
                    }
                }
            });

            cardSubnetPart3.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable e) {
                    if(suppressListeners) return;
                    // Third mask part; typing 0. leaves 0 and moves focus to the fourth part.
                    if(e != null && e.length() > 0 && (e.length() > 2 || e.toString().trim().contains("."))){
                        boolean append = e.toString().trim().contains(".");
                        String value = e.toString().trim();
                        if(append){
                            value = value.replace(".", "");
                        }

                        if (value.equals("")) {
                            suppressListeners = true;
                            cardSubnetPart3.setText("");
                            suppressListeners = false;
                            return;
                        } else {
                            if (Integer.parseInt(value) > 255){
                                suppressListeners = true;
                                cardSubnetPart3.setText("255");
                                cardSubnetPart3.setSelection(3);
                                suppressListeners = false;
                                ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.settings_wifi_ip_error_message));
                                return;
                            }
                        }

                        suppressListeners = true;
                        cardSubnetPart3.setText(value);
                        cardSubnetPart3.setSelection(value.length());
                        suppressListeners = false;

                        cardSubnetPart4.setFocusable(true);
                        cardSubnetPart4.requestFocus();
                    }
                }
            });

            // The last mask part only enforces the 255 cap. A short value such as 0 stays as
            // typed, and focus remains in this field.
            cardSubnetPart4.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable e) {
                    if(suppressListeners) return;
                    if(e != null && e.length() > 0){
                        String value = e.toString().trim();
                        if (value.equals("")) {
                            suppressListeners = true;
                            cardSubnetPart4.setText("");
                            suppressListeners = false;
                            return;
                        } else if (Integer.parseInt(value) > 255){
                            suppressListeners = true;
                            cardSubnetPart4.setText("255");
                            cardSubnetPart4.setSelection(3);
                            suppressListeners = false;
                            ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.settings_wifi_ip_error_message));
                            return;
                        }
                    }
                }
            });

            // 网关
            cardGatewayPart1.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable e) {
                    if(suppressListeners) return;
                    // Card gateway parts repeat the same scheme. For example, 19 stays as typed
                    // until a third digit or a dot is entered.
                    if(e != null && e.length() > 0 && (e.length() > 2 || e.toString().trim().contains("."))){
                        boolean append = e.toString().trim().contains(".");
                        String value = e.toString().trim();
                        if(append){
                            value = value.replace(".", "");
                        }

                        if (value.equals("")) {
                            suppressListeners = true;
                            cardGatewayPart1.setText("");
                            suppressListeners = false;
                            return;
                        } else {
                            if (Integer.parseInt(value) > 255){
                                suppressListeners = true;
                                cardGatewayPart1.setText("255");
                                cardGatewayPart1.setSelection(3);
                                suppressListeners = false;
                                ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.settings_wifi_ip_error_message));
                                return;
                            }
                        }

                        suppressListeners = true;
                        cardGatewayPart1.setText(value);
                        cardGatewayPart1.setSelection(value.length());
                        suppressListeners = false;

                        cardGatewayPart2.setFocusable(true);
                        cardGatewayPart2.requestFocus();
                    }
                }
            });

            // Second gateway part; an accepted value advances to the third.
            cardGatewayPart2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable e) {
                    if(suppressListeners) return;
                    if(e != null && e.length() > 0 && (e.length() > 2 || e.toString().trim().contains("."))){
                        boolean append = e.toString().trim().contains(".");
                        String value = e.toString().trim();
                        if(append){
                            value = value.replace(".", "");
                        }

                        if (value.equals("")) {
                            suppressListeners = true;
                            cardGatewayPart2.setText("");
                            suppressListeners = false;
                            return;
                        } else {
                            if (Integer.parseInt(value) > 255){
                                suppressListeners = true;
                                cardGatewayPart2.setText("255");
                                cardGatewayPart2.setSelection(3);
                                suppressListeners = false;
                                ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.settings_wifi_ip_error_message));
                                return;
                            }
                        }

                        suppressListeners = true;
                        cardGatewayPart2.setText(value);
                        cardGatewayPart2.setSelection(value.length());
                        suppressListeners = false;

                        cardGatewayPart3.setFocusable(true);
                        cardGatewayPart3.requestFocus();
                    }
                }
            });

            // Third gateway part; an accepted value advances to the fourth, which is the last
            // field in the group.
            cardGatewayPart3.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable e) {
                    if(suppressListeners) return;
                    if(e != null && e.length() > 0 && (e.length() > 2 || e.toString().trim().contains("."))){
                        boolean append = e.toString().trim().contains(".");
                        String value = e.toString().trim();
                        if(append){
                            value = value.replace(".", "");
                        }

                        if (value.equals("")) {
                            suppressListeners = true;
                            cardGatewayPart3.setText("");
                            suppressListeners = false;
                            return;
                        } else {
                            if (Integer.parseInt(value) > 255){
                                suppressListeners = true;
                                cardGatewayPart3.setText("255");
                                cardGatewayPart3.setSelection(3);
                                suppressListeners = false;
                                ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.settings_wifi_ip_error_message));
                                return;
                            }
                        }

                        suppressListeners = true;
                        cardGatewayPart3.setText(value);
                        cardGatewayPart3.setSelection(value.length());
                        suppressListeners = false;

                        cardGatewayPart4.setFocusable(true);
                        cardGatewayPart4.requestFocus();
                    }
                }
            });

            // Final gateway part: the 255 cap and the whitespace reset apply, with no advance.
            cardGatewayPart4.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable e) {
                    if(suppressListeners) return;
                    if(e != null && e.length() > 0){
                        String value = e.toString().trim();
                        if (value.equals("")) {
                            suppressListeners = true;
                            cardGatewayPart4.setText("");
                            suppressListeners = false;
                            return;
                        } else if (Integer.parseInt(value) > 255){
                            suppressListeners = true;
                            cardGatewayPart4.setText("255");
                            cardGatewayPart4.setSelection(3);
                            suppressListeners = false;
                            ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.settings_wifi_ip_error_message));
                            return;
                        }
                    }
                }
            });
        }

        // The same button saves either tab; onClick reads currentTab to decide which save runs.
        wifiSetButton.setOnClickListener(this);                         // WIFI 设置保存事件


        // WIFI 名称输入补齐
        cardSsid.addTextChangedListener(new TextWatcher() {
            // prefixIntact turns false when an edit touches the first three characters and is
            // reset after the matching afterTextChanged. previousText holds the text from before
            // that edit so it can be restored.
            private boolean prefixIntact = true;
            private String previousText;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(suppressListeners) return;
                // Any edit that starts inside the three-character FK_ prefix is recorded; for
                // example, deleting the K of FK_1234 has start 1.
                if (start < 3) {
                    prefixIntact = false;
                    previousText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(suppressListeners) return;
                if(s != null && s.length() > 0){
                    // Text of one or two characters is replaced by the bare prefix, so typing A
                    // into an empty field gives FK_ with the cursor at the end. An emptied field
                    // stays empty because of the length check above.
                    if(s.length() < 3){
                        suppressListeners = true;
                        cardSsid.setText("FK_");
                        cardSsid.setSelection(cardSsid.getText().length());
                        suppressListeners = false;
                        prefixIntact = true;
                    }
                    else{
                        // An edit that touched the prefix and left text not starting with FK_ is
                        // undone. For example, deleting the K of FK_1234 gives F_1234, which is
                        // replaced by the saved FK_1234. Edits after the prefix do not clear the
                        // flag, so they are accepted as typed.
                        if (!prefixIntact && !s.toString().startsWith("FK_")) {
                            suppressListeners = true;
                            cardSsid.setText(previousText);
                            cardSsid.setSelection(cardSsid.getText().length());
                            suppressListeners = false;
                        }
                        // The flag is reset after each change that leaves three or more
                        // characters, so the next edit is judged on its own.
                        prefixIntact = true;
                    }
                }
            }
        });

        // LAN ip 设置
        {
            // Wired tab switches: the first shows or hides the whole network panel and sets the
            // save-button state, and the second shows or hides the manual IP panel.
            netSettingsSwitch.setOnCheckedChangeListener(netSwitchListener); // 网络是否设置改变
            wlanDhcpSwitch.setOnCheckedChangeListener(wlanIpSwitchListener);  // WLAN IP 选择改变
            // IP 地址输入响应
            {
                // IP 地址
                netIpPart1.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable e) {
                        if(suppressListeners) return;
                        // Wired IP part watchers use the same rules as the card address fields
                        // (strip dots, cap at 255, auto-advance) but report an out-of-range value
                        // with a long toast instead of a dialog. For example, typing 172 moves
                        // focus to the second part.
                        if(e != null && e.length() > 0 && (e.length() > 2 || e.toString().trim().contains("."))){
                            boolean append = e.toString().trim().contains(".");
                            String value = e.toString().trim();
                            if(append){
                                value = value.replace(".", "");
                            }

                            if (value.equals("")) {
                                suppressListeners = true;
                                netIpPart1.setText("");
                                suppressListeners = false;
                                return;
                            } else {
                                if (Integer.parseInt(value) > 255){
                                    suppressListeners = true;
                                    netIpPart1.setText("255");
                                    netIpPart1.setSelection(3);
                                    suppressListeners = false;
                                    ActivityUtils.showLongToast(getApplication(), getString(R.string.settings_wifi_ip_error_message));
                                    return;
                                }
                            }

                            suppressListeners = true;
                            netIpPart1.setText(value);
                            netIpPart1.setSelection(value.length());
                            suppressListeners = false;

                            netIpPart2.setFocusable(true);
                            netIpPart2.requestFocus();
                        }
                    }
                });

                // Second wired IP part; typing 16. leaves 16 and moves on to the third.
                netIpPart2.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable e) {
                        if(suppressListeners) return;
                        if(e != null && e.length() > 0 && (e.length() > 2 || e.toString().trim().contains("."))){
                            boolean append = e.toString().trim().contains(".");
                            String value = e.toString().trim();
                            if(append){
                                value = value.replace(".", "");
                            }

                            if (value.equals("")) {
                                suppressListeners = true;
                                netIpPart2.setText("");
                                suppressListeners = false;
                                return;
                            } else {
                                if (Integer.parseInt(value) > 255){
                                    suppressListeners = true;
                                    netIpPart2.setText("255");
                                    netIpPart2.setSelection(3);
                                    suppressListeners = false;
                                    ActivityUtils.showLongToast(getApplication(), getString(R.string.settings_wifi_ip_error_message));
                                    return;
                                }
                            }

                            suppressListeners = true;
                            netIpPart2.setText(value);
                            netIpPart2.setSelection(value.length());
                            suppressListeners = false;

                            netIpPart3.setFocusable(true);
                            netIpPart3.requestFocus();
                        }
                    }
                });

                // Third wired IP part; a value such as 999 becomes 255 with the toast, and focus
                // stays.
                netIpPart3.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable e) {
                        if(suppressListeners) return;
                        if(e != null && e.length() > 0 && (e.length() > 2 || e.toString().trim().contains("."))){
                            boolean append = e.toString().trim().contains(".");
                            String value = e.toString().trim();
                            if(append){
                                value = value.replace(".", "");
                            }

                            if (value.equals("")) {
                                suppressListeners = true;
                                netIpPart3.setText("");
                                suppressListeners = false;
                                return;
                            } else {
                                if (Integer.parseInt(value) > 255){
                                    suppressListeners = true;
                                    netIpPart3.setText("255");
                                    netIpPart3.setSelection(3);
                                    suppressListeners = false;
                                    ActivityUtils.showLongToast(getApplication(), getString(R.string.settings_wifi_ip_error_message));
                                    return;
                                }
                            }

                            suppressListeners = true;
                            netIpPart3.setText(value);
                            netIpPart3.setSelection(value.length());
                            suppressListeners = false;

                            netIpPart4.setFocusable(true);
                            netIpPart4.requestFocus();
                        }
                    }
                });

                // Last wired IP part: only the 255 cap and the whitespace reset apply, with no dot
                // removal and no focus move.
                netIpPart4.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable e) {
                        if(suppressListeners) return;
                        if(e != null && e.length() > 0){
                            String value = e.toString().trim();
                            if (value.equals("")) {
                                suppressListeners = true;
                                netIpPart4.setText("");
                                suppressListeners = false;
                                return;
                            } else if (Integer.parseInt(value) > 255){
                                suppressListeners = true;
                                netIpPart4.setText("255");
                                netIpPart4.setSelection(3);
                                suppressListeners = false;
                                ActivityUtils.showLongToast(getApplication(), getString(R.string.settings_wifi_ip_error_message));
                                return;
                            }
                        }
                    }
                });

                // 子网掩码
                netSubnetPart1.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable e) {
                        if(suppressListeners) return;
                        // Wired subnet mask parts follow the same rules; 255 in the first part
                        // advances to the second.
                        if(e != null && e.length() > 0 && (e.length() > 2 || e.toString().trim().contains("."))){
                            boolean append = e.toString().trim().contains(".");
                            String value = e.toString().trim();
                            if(append){
                                value = value.replace(".", "");
                            }

                            if (value.equals("")) {
                                suppressListeners = true;
                                netSubnetPart1.setText("");
                                suppressListeners = false;
                                return;
                            } else {
                                if (Integer.parseInt(value) > 255){
                                    suppressListeners = true;
                                    netSubnetPart1.setText("255");
                                    netSubnetPart1.setSelection(3);
                                    suppressListeners = false;
                                    ActivityUtils.showLongToast(getApplication(), getString(R.string.settings_wifi_ip_error_message));
                                    return;
                                }
                            }

                            suppressListeners = true;
                            netSubnetPart1.setText(value);
                            netSubnetPart1.setSelection(value.length());
                            suppressListeners = false;

                            netSubnetPart2.setFocusable(true);
                            netSubnetPart2.requestFocus();
                        }
                    }
                });

                // Second wired mask part; an accepted value advances to the third.
                netSubnetPart2.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable e) {
                        if(suppressListeners) return;
                        if(e != null && e.length() > 0 && (e.length() > 2 || e.toString().trim().contains("."))){
                            boolean append = e.toString().trim().contains(".");
                            String value = e.toString().trim();
                            if(append){
                                value = value.replace(".", "");
                            }

                            if (value.equals("")) {
                                suppressListeners = true;
                                netSubnetPart2.setText("");
                                suppressListeners = false;
                                return;
                            } else {
                                if (Integer.parseInt(value) > 255){
                                    suppressListeners = true;
                                    netSubnetPart2.setText("255");
                                    netSubnetPart2.setSelection(3);
                                    suppressListeners = false;
                                    ActivityUtils.showLongToast(getApplication(), getString(R.string.settings_wifi_ip_error_message));
                                    return;
                                }
                            }

                            suppressListeners = true;
                            netSubnetPart2.setText(value);
                            netSubnetPart2.setSelection(value.length());
                            suppressListeners = false;

                            netSubnetPart3.setFocusable(true);
                            netSubnetPart3.requestFocus();
                        }
                    }
                });

                // Third wired mask part; an accepted value advances to the fourth.
                netSubnetPart3.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable e) {
                        if(suppressListeners) return;
                        if(e != null && e.length() > 0 && (e.length() > 2 || e.toString().trim().contains("."))){
                            boolean append = e.toString().trim().contains(".");
                            String value = e.toString().trim();
                            if(append){
                                value = value.replace(".", "");
                            }

                            if (value.equals("")) {
                                suppressListeners = true;
                                netSubnetPart3.setText("");
                                suppressListeners = false;
                                return;
                            } else {
                                if (Integer.parseInt(value) > 255){
                                    suppressListeners = true;
                                    netSubnetPart3.setText("255");
                                    netSubnetPart3.setSelection(3);
                                    suppressListeners = false;
                                    ActivityUtils.showLongToast(getApplication(), getString(R.string.settings_wifi_ip_error_message));
                                    return;
                                }
                            }

                            suppressListeners = true;
                            netSubnetPart3.setText(value);
                            netSubnetPart3.setSelection(value.length());
                            suppressListeners = false;

                            netSubnetPart4.setFocusable(true);
                            netSubnetPart4.requestFocus();
                        }
                    }
                });

                // Fourth wired mask part: range cap and whitespace reset only.
                netSubnetPart4.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable e) {
                        if(suppressListeners) return;
                        if(e != null && e.length() > 0){
                            String value = e.toString().trim();
                            if (value.equals("")) {
                                suppressListeners = true;
                                netSubnetPart4.setText("");
                                suppressListeners = false;
                                return;
                            } else if (Integer.parseInt(value) > 255){
                                suppressListeners = true;
                                netSubnetPart4.setText("255");
                                netSubnetPart4.setSelection(3);
                                suppressListeners = false;
                                ActivityUtils.showLongToast(getApplication(), getString(R.string.settings_wifi_ip_error_message));
                                return;
                            }
                        }
                    }
                });

                // 网关
                netGatewayPart1.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable e) {
                        if(suppressListeners) return;
                        // Wired gateway parts follow the same rules; typing 192 in the first part
                        // advances to the second.
                        if(e != null && e.length() > 0 && (e.length() > 2 || e.toString().trim().contains("."))){
                            boolean append = e.toString().trim().contains(".");
                            String value = e.toString().trim();
                            if(append){
                                value = value.replace(".", "");
                            }

                            if (value.equals("")) {
                                suppressListeners = true;
                                netGatewayPart1.setText("");
                                suppressListeners = false;
                                return;
                            } else {
                                if (Integer.parseInt(value) > 255){
                                    suppressListeners = true;
                                    netGatewayPart1.setText("255");
                                    netGatewayPart1.setSelection(3);
                                    suppressListeners = false;
                                    ActivityUtils.showLongToast(getApplication(), getString(R.string.settings_wifi_ip_error_message));
                                    return;
                                }
                            }

                            suppressListeners = true;
                            netGatewayPart1.setText(value);
                            netGatewayPart1.setSelection(value.length());
                            suppressListeners = false;

                            netGatewayPart2.setFocusable(true);
                            netGatewayPart2.requestFocus();
                        }
                    }
                });

                // Second wired gateway part; an accepted value advances to the third.
                netGatewayPart2.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable e) {
                        if(suppressListeners) return;
                        if(e != null && e.length() > 0 && (e.length() > 2 || e.toString().trim().contains("."))){
                            boolean append = e.toString().trim().contains(".");
                            String value = e.toString().trim();
                            if(append){
                                value = value.replace(".", "");
                            }

                            if (value.equals("")) {
                                suppressListeners = true;
                                netGatewayPart2.setText("");
                                suppressListeners = false;
                                return;
                            } else {
                                if (Integer.parseInt(value) > 255){
                                    suppressListeners = true;
                                    netGatewayPart2.setText("255");
                                    netGatewayPart2.setSelection(3);
                                    suppressListeners = false;
                                    ActivityUtils.showLongToast(getApplication(), getString(R.string.settings_wifi_ip_error_message));
                                    return;
                                }
                            }

                            suppressListeners = true;
                            netGatewayPart2.setText(value);
                            netGatewayPart2.setSelection(value.length());
                            suppressListeners = false;

                            netGatewayPart3.setFocusable(true);
                            netGatewayPart3.requestFocus();
                        }
                    }
                });

                // Third wired gateway part; an accepted value advances to the fourth.
                netGatewayPart3.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable e) {
                        if(suppressListeners) return;
                        if(e != null && e.length() > 0 && (e.length() > 2 || e.toString().trim().contains("."))){
                            boolean append = e.toString().trim().contains(".");
                            String value = e.toString().trim();
                            if(append){
                                value = value.replace(".", "");
                            }

                            if (value.equals("")) {
                                suppressListeners = true;
                                netGatewayPart3.setText("");
                                suppressListeners = false;
                                return;
                            } else {
                                if (Integer.parseInt(value) > 255){
                                    suppressListeners = true;
                                    netGatewayPart3.setText("255");
                                    netGatewayPart3.setSelection(3);
                                    suppressListeners = false;
                                    ActivityUtils.showLongToast(getApplication(), getString(R.string.settings_wifi_ip_error_message));
                                    return;
                                }
                            }

                            suppressListeners = true;
                            netGatewayPart3.setText(value);
                            netGatewayPart3.setSelection(value.length());
                            suppressListeners = false;

                            netGatewayPart4.setFocusable(true);
                            netGatewayPart4.requestFocus();
                        }
                    }
                });

                // Fourth wired gateway part: range cap and whitespace reset only.
                netGatewayPart4.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable e) {
                        if(suppressListeners) return;
                        if(e != null && e.length() > 0){
                            String value = e.toString().trim();
                            if (value.equals("")) {
                                suppressListeners = true;
                                netGatewayPart4.setText("");
                                suppressListeners = false;
                                return;
                            } else if (Integer.parseInt(value) > 255){
                                suppressListeners = true;
                                netGatewayPart4.setText("255");
                                netGatewayPart4.setSelection(3);
                                suppressListeners = false;
                                ActivityUtils.showLongToast(getApplication(), getString(R.string.settings_wifi_ip_error_message));
                                return;
                            }
                        }
                    }
                });
            }
            // The DNS switch shows or hides the manual DNS inputs, and saveNetSettings reads the
            // same switch to decide whether they are validated.
            wlanDnsSwitch.setOnCheckedChangeListener(dnsSwitchListener);
            // DNS 输入
            {
                // DNS
                netDnsPart1.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable e) {
                        if(suppressListeners) return;
                        // DNS part watchers repeat the wired address rules, toast included; for
                        // example, typing 8. leaves 8 and moves to the second DNS part.
                        if(e != null && e.length() > 0 && (e.length() > 2 || e.toString().trim().contains("."))){
                            boolean append = e.toString().trim().contains(".");
                            String value = e.toString().trim();
                            if(append){
                                value = value.replace(".", "");
                            }

                            if (value.equals("")) {
                                suppressListeners = true;
                                netDnsPart1.setText("");
                                suppressListeners = false;
                                return;
                            } else {
                                if (Integer.parseInt(value) > 255){
                                    suppressListeners = true;
                                    netDnsPart1.setText("255");
                                    netDnsPart1.setSelection(3);
                                    suppressListeners = false;
                                    ActivityUtils.showLongToast(getApplication(), getString(R.string.settings_wifi_ip_error_message));
                                    return;
                                }
                            }

                            suppressListeners = true;
                            netDnsPart1.setText(value);
                            netDnsPart1.setSelection(value.length());
                            suppressListeners = false;

                            netDnsPart2.setFocusable(true);
                            netDnsPart2.requestFocus();
                        }
                    }
                });
                // Second DNS part; an accepted value advances to the third.
                netDnsPart2.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable e) {
                        if(suppressListeners) return;
                        if(e != null && e.length() > 0 && (e.length() > 2 || e.toString().trim().contains("."))){
                            boolean append = e.toString().trim().contains(".");
                            String value = e.toString().trim();
                            if(append){
                                value = value.replace(".", "");
                            }

                            if (value.equals("")) {
                                suppressListeners = true;
                                netDnsPart2.setText("");
                                suppressListeners = false;
                                return;
                            } else {
                                if (Integer.parseInt(value) > 255){
                                    suppressListeners = true;
                                    netDnsPart2.setText("255");
                                    netDnsPart2.setSelection(3);
                                    suppressListeners = false;
                                    ActivityUtils.showLongToast(getApplication(), getString(R.string.settings_wifi_ip_error_message));
                                    return;
                                }
                            }

                            suppressListeners = true;
                            netDnsPart2.setText(value);
                            netDnsPart2.setSelection(value.length());
                            suppressListeners = false;

                            netDnsPart3.setFocusable(true);
                            netDnsPart3.requestFocus();
                        }
                    }
                });
                // Third DNS part; an accepted value advances to the fourth.
                netDnsPart3.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable e) {
                        if(suppressListeners) return;
                        if(e != null && e.length() > 0 && (e.length() > 2 || e.toString().trim().contains("."))){
                            boolean append = e.toString().trim().contains(".");
                            String value = e.toString().trim();
                            if(append){
                                value = value.replace(".", "");
                            }

                            if (value.equals("")) {
                                suppressListeners = true;
                                netDnsPart3.setText("");
                                suppressListeners = false;
                                return;
                            } else {
                                if (Integer.parseInt(value) > 255){
                                    suppressListeners = true;
                                    netDnsPart3.setText("255");
                                    netDnsPart3.setSelection(3);
                                    suppressListeners = false;
                                    ActivityUtils.showLongToast(getApplication(), getString(R.string.settings_wifi_ip_error_message));
                                    return;
                                }
                            }

                            suppressListeners = true;
                            netDnsPart3.setText(value);
                            netDnsPart3.setSelection(value.length());
                            suppressListeners = false;

                            netDnsPart4.setFocusable(true);
                            netDnsPart4.requestFocus();
                        }
                    }
                });
                // Fourth DNS part: range cap and whitespace reset only.
                netDnsPart4.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable e) {
                        if(suppressListeners) return;
                        if(e != null && e.length() > 0){
                            String value = e.toString().trim();
                            if (value.equals("")) {
                                suppressListeners = true;
                                netDnsPart4.setText("");
                                suppressListeners = false;
                                return;
                            } else if (Integer.parseInt(value) > 255){
                                suppressListeners = true;
                                netDnsPart4.setText("255");
                                netDnsPart4.setSelection(3);
                                suppressListeners = false;
                                ActivityUtils.showLongToast(getApplication(), getString(R.string.settings_wifi_ip_error_message));
                                return;
                            }
                        }
                    }
                });
            }
        }

        // 连接模式对话框初始化
        initConnectModeDialog();
    }

    // DNS是否手动输入
    private SwitchView.CheckedChangeListener dnsSwitchListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if(suppressListeners) return;
            // Checked means DNS is automatic, so the manual inputs are hidden and saveNetSettings
            // skips validating them.
            if(isChecked){
                wlanDnsSettingsView.setVisibility(View.GONE);
            }
            else{
                wlanDnsSettingsView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Each id below belongs to one of the views registered with this listener in
        // bindListeners.
        switch (view.getId()){
            case R.id.iv_back:
                goBack();
                break;
            case R.id.settings_wifi_set:
                // currentTab picks the save path: 0 saves the Wi-Fi tab and 1 saves the wired tab.
                if(currentTab == 0){
                    saveWifiSettings();
                }
                else{
                    if(currentTab == 1){
                        saveNetSettings();
                    }
                }
                break;
            case R.id.settings_tab_wifi:
                // Tab change: restyle the headers, swap the visible panel, record the tab, then
                // recompute the shared button from that tab's own switch.
                resetTabStyles();
                highlightTab(0);
                wifiView.setVisibility(View.VISIBLE);
                netView.setVisibility(View.GONE);
                currentTab = 0;
                // Reapplying the Wi-Fi state fills the card SSID again, which generates a new FK_
                // name while the model holds no card name.
                updateWifiSettingsState(wifiSettingsSwitch.isChecked());
                break;
            case R.id.settings_tab_net:
                resetTabStyles();
                highlightTab(1);
                wifiView.setVisibility(View.GONE);
                netView.setVisibility(View.VISIBLE);
                currentTab = 1;
                // While this tab shows, the network tab's switch decides whether the shared button
                // is enabled.
                updateNetSettingsState(netSettingsSwitch.isChecked());
                break;
            case R.id.settings_wifi_connect_mode:
                // The connect-mode popup is anchored to the Wi-Fi settings switch.
                connectModeDialog.showAt(wifiSettingsSwitch);
                break;
            case R.id.settings_wifi_wlan_ssid_layout:
                // The SSID list is rebuilt from the current field text and the cached scan before
                // being shown, anchored to the connect-mode row.
                showWifiNameDialog();
                wlanNameDialog.showAt(connectModeView);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any view work, so the setup calls below do not trigger the handlers; the flag
        // is cleared at the end.
        suppressListeners = true;

        // Restored models replace the defaults. getSerializable returns null for a missing key,
        // and initModels then creates a new model.
        if(savedInstanceState != null){
            wifiModel = (TaskWifiModel) savedInstanceState.getSerializable("WifiModel");
            netModel = (TaskNetModel) savedInstanceState.getSerializable("NetModel");
        }

        // The layout must be inflated before bindViews looks up the views.
        setContentView(R.layout.device_wifi);

        bindViews();
        // showWifiTab runs before bindListeners, so its switch changes reach no handler.
        showWifiTab();
        bindListeners();
        // initModels needs both the bound views and the connectModeDialog that bindListeners
        // creates.
        initModels();

        suppressListeners = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same exit path as the back icon and is consumed; other
        // keys go to the default handling.
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the two models are put in the bundle here. Field text that has not yet been copied
        // into a model by a save or a listener is not included.
        if(wifiModel != null)
            outState.putSerializable("WifiModel", wifiModel);
        if(netModel != null)
            outState.putSerializable("NetModel", netModel);
        super.onSaveInstanceState(outState);
    }
}
