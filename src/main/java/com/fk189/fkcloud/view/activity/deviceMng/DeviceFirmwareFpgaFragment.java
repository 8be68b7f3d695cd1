/*
 * Lists the account's devices for selection and pushes an FPGA firmware file to the selected ones,
 * building on the upgrade flow of FpgaUpgradeBaseFragment. Creating the view queues code 35, which
 * onWaitFinished turns into a POST to /client/getDevice. The parsed DeviceResult is kept in a
 * field, and message 35 fills the adapter with the first device preselected. When the base class
 * has loaded the upgrade configuration, filterUpgradeItems keeps the entries matching the selected
 * devices' card IDs. startUpgrade then turns the chosen file into a TaskFpgaFirmwareModel plus a
 * device-id list, sent under code 120.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.DeviceModel;
import com.fk189.fkcloud.model.FpgaUpgradeConfigModel;
import com.fk189.fkcloud.model.TaskFpgaFirmwareModel;
import com.fk189.fkcloud.model.UpgradeItemModel;
import com.fk189.fkcloud.model.UpgradeModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.DeviceFilterRequest;
import com.fk189.fkcloud.request.PageFilterRequest;
import com.fk189.fkcloud.response.DeviceResult;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.view.adapter.DeviceAdapter2;

import app.cloud.CloudHttpClient;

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

public class DeviceFirmwareFpgaFragment extends FpgaUpgradeBaseFragment {
    private ListView cardListView;
    private DeviceAdapter2 cardAdapter;
    /**
     * Written by the network callback before message 35 is sent, and read by handleDataMessage
     * when that message arrives. It may be null after parsing, which that handler allows for.
     */
    private DeviceResult deviceResult = new DeviceResult();

    /**
     * Marks the client online and shows the loading dialog. Both callback paths clear the online
     * flag, and a checked, parsed response ends in message 35.
     */
    private void loadDevices() {
        CloudHttpClient.getInstance().setOnline(true);
        showLoadingDialog(getString(R.string.message_loading_loading));

        OkHttpClient httpClient = CloudHttpClient.getInstance().getHttpClient(getContext());

        CloudRequest request = new CloudRequest();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);

        cloudInfo.setConnectUrl("/client/getDevice");
        request.setCloudInfo(cloudInfo);

        // The request type depends on the type of the logged-in user
        int requestType = CloudHttpClient.getInstance().getUserModel().getUserType() == 0 ? 4 : 55;
        PageFilterRequest deviceFilter = new DeviceFilterRequest();
        deviceFilter.setPageFlag(false);
        deviceFilter.setRequestType(requestType);
        deviceFilter.setDeleteType(1);
        request.setData(deviceFilter);

        com.google.gson.Gson gson = new com.google.gson.Gson();
        String reqJson = gson.toJson(request);

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, reqJson);

        String url = CloudHttpClient.getInstance().getBaseUrl() + "/client/getDevice";
        LanguageManager manager = LanguageManager.getInstance();
        String lang = manager.getLanguage();

        final Request req = new Request.Builder()
                .url(url)
                .addHeader("lang", lang)
                .post(body)
                .build();

        // The callback only records the result and posts a message; the list itself is filled in
        // handleDataMessage.
        httpClient.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkFailure();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // When checkResponse returns false, the body is not parsed and no message 35
                    // is sent, so the device list stays as it was.
                    if (checkResponse(call, response)) {
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        String resJson = response.body().string();
                        deviceResult = gson.fromJson(resJson, DeviceResult.class);

                        Message msg = new Message();
                        msg.what = 35;
                        DeviceFirmwareFpgaFragment.this.dataHandler.sendMessage(msg);
                    }
                } finally {
                    // Placed in finally so the online flag is cleared even when reading or parsing
                    // the body throws.
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    /**
     * Code 35 is the one onCreateView queues. The base class handles its own codes in super first.
     */
    @Override
    protected void onWaitFinished(int requestCode, Object data) {
        super.onWaitFinished(requestCode, data);

        switch (requestCode) {
            case 35:
                loadDevices();
                break;
        }
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        cardListView = (ListView) rootView.findViewById(R.id.card_listView);
    }

    /**
     * Builds the list offered in the file dialog. Entries with card type 2 are skipped. Any other
     * entry contributes all of its items if its card ID equals that of some selected device; an
     * entry with card ID "12" matches a selected device whose getCardID() is 12, since "" + 12 is
     * "12".
     */
    @Override
    protected List<UpgradeItemModel> filterUpgradeItems(FpgaUpgradeConfigModel upgradeConfig) {
        List<UpgradeItemModel> upgradeItems = new ArrayList<>();
        // A null configuration or item list yields an empty list, which the base handler reports
        // as no firmware available.
        if (upgradeConfig == null || upgradeConfig.getUpgradeItems() == null) {
            return upgradeItems;
        }

        for (UpgradeModel item : upgradeConfig.getUpgradeItems()) {
            if (item.getCardType() == 2) {
                continue;
            } else {
                for (DeviceModel deviceModel : cardAdapter.getDevices()) {
                    if (!deviceModel.getSelected()) {
                        continue;
                    }

                    if (item.getCardId().equals("" + deviceModel.getCardID())) {
                        upgradeItems.addAll(item.getUpgradeItems());
                        // Stops at the first match, so an entry is added once even when several
                        // selected devices share its card ID. deduplicateItems then drops items
                        // with repeated file names.
                        break;
                    }
                }
            }
        }

        return deduplicateItems(upgradeItems);
    }

    /**
     * Every view creation makes a new, empty adapter, so the list is refilled by the code 35
     * request queued in onCreateView.
     */
    @Override
    protected void initAdapter() {
        super.initAdapter();

        cardAdapter = new DeviceAdapter2(getContext(), new ArrayList<>());
        cardListView.setAdapter(cardAdapter);
    }

    @Override
    protected void bindClickListeners() {
        super.bindClickListeners();


    }

    /**
     * Prepares the push for the file chosen in the dialog: upgrade type 0, the item's firmware
     * name, and empty card and session fields. It then queues code 120, which the base class
     * sends.
     */
    @Override
    protected void startUpgrade(UpgradeItemModel item) {
        TaskFpgaFirmwareModel uploadModel = new TaskFpgaFirmwareModel();
        uploadModel.setUpgradeType(0);
        uploadModel.setFpgaFirmwareName(item.getFirmwareName());

        uploadModel.setRecvCards("");
        uploadModel.setUpgradeCmdSessions("");
        uploadModel.setUpgradeReqSessions("");

        // Device list in the form "add;id1;id2"
        if (cardAdapter.getDevices().size() > 0) {
            // Appends each selected ID and a semicolon, then trims the last semicolon: IDs 7 and 9
            // give "add;7;9;" and then "add;7;9". With nothing selected the string stays "add;"
            // (length 4), and deviceIds keeps its earlier value, as it also does when the list is
            // empty.
            String val = "add;";
            for (DeviceModel cardModel : cardAdapter.getDevices()) {
                if (cardModel.getSelected()) {
                    val += cardModel.getDeviceID() + ";";
                }
            }

            if (val.length() > 4) {
                deviceIds = val.substring(0, val.length() - 1);
            }
        }

        requestWhenReady(120, uploadModel);
    }

    protected void setupTitle() {
        titleText.setText(getString(R.string.device_firmware));
        leftText.setVisibility(View.VISIBLE);
        leftIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    /**
     * The base onCreateView returns null, so the layout is inflated here and cached in rootView.
     * Binding, title setup, listeners and a fresh adapter run on every call, including when the
     * cached view is reused.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.device_firmware_fpga_send_card_upgrade, container, false);
        } else {
            // A reused view is detached from its old parent first, since a view can have only one
            // parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        bindViews();
        setupTitle();
        bindClickListeners();
        initAdapter();

        // Queues code 35, which onWaitFinished maps to loadDevices.
        requestWhenReady(35, null);

        return rootView;
    }

    /**
     * The base handler runs first and returns true for the codes it handles. Message 35 dismisses
     * the loading dialog and shows the fetched devices, falling back to an empty list when the
     * result, its device list or its data is null or empty. Any code that neither class handles
     * shows the generic error. The method returns true in every case.
     */
    @Override
    protected boolean handleDataMessage(Message msg) {
        boolean flag = super.handleDataMessage(msg);

        switch (msg.what) {
            case 35:
                dismissLoading();
                List<DeviceModel> devices = null;
                if (deviceResult != null) {
                    if (deviceResult.getDeviceList() != null && deviceResult.getDeviceList().getData() != null && ((List) deviceResult.getDeviceList().getData()).size() != 0) {
                        devices = deviceResult.getDeviceList().getData();
                    } else {
                        devices = new ArrayList<>();
                    }
                } else {
                    devices = new ArrayList<>();
                }

                if (devices == null) {
                    devices = new ArrayList<>();
                }

                if (devices.size() > 0) {
                    // The first device is preselected, so it is already counted as selected by
                    // filterUpgradeItems and startUpgrade.
                    devices.get(0).setSelected(true);
                }

                cardAdapter.setDevices(devices);
                break;
            default:
                if (!flag) {
                    updateLoading(getString(R.string.common_handle_error_messages), 1500);
                }
                break;
        }

        return true;
    }
}
