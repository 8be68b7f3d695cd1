/*
 * Provides the shared dialog flow for pushing an FPGA firmware file to devices, while subclasses
 * supply the layout, the choice of files and the push payload. The upgrade button queues code 130;
 * its handling POSTs to /client/getFpgaUpgradeConfig, stores the result in upgradeConfig and posts
 * message 130. handleDataMessage then asks filterUpgradeItems for files and shows them in a
 * BinFileSelectDialog. Picking one calls startUpgrade, which a subclass overrides to queue code
 * 119 or 120. pushFirmware then POSTs the payload to /client/pubFpgaFirmware with deviceIds and
 * filterRequest in headers, and reports success under the same code.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.FpgaUpgradeConfigModel;
import com.fk189.fkcloud.model.UpgradeItemModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.DeviceFilterRequest;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.base.UriBaseFragmentDialog;
import com.fk189.fkcloud.view.dialog.BinFileSelectDialog;

import app.cloud.CloudHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FpgaUpgradeBaseFragment extends UriBaseFragmentDialog implements View.OnClickListener {
    /**
     * Set by the subclass's onCreateView. This class's own onCreateView returns null, so bindViews
     * and bindClickListeners need the subclass to have inflated the view first.
     */
    protected View rootView;
    protected TextView titleText;
    protected TextView leftText;
    protected ImageView leftIcon;
    private TextView upgradeButton;

    /**
     * Serialised to JSON and sent in the devicesFilter header of the push. When null, an empty
     * string is sent instead.
     */
    protected DeviceFilterRequest filterRequest;
    /**
     * Filled from the configuration response before message 130 is posted, then handed to
     * filterUpgradeItems.
     */
    protected FpgaUpgradeConfigModel upgradeConfig = null;
    /**
     * Sent in the devices header of the push. It is set from outside through setDeviceIds, or by a
     * subclass before it queues the push.
     */
    protected String deviceIds = "";

    /**
     * Loads the upgrade configuration. The online flag is cleared on failure and, through finally,
     * after any response; a checked, parsed result ends in message 130.
     */
    private void loadUpgradeConfig() {
        CloudHttpClient.getInstance().setOnline(true);
        showLoadingDialog(getString(R.string.message_loading_loading));

        OkHttpClient httpClient = CloudHttpClient.getInstance().getHttpClient(getContext());

        CloudRequest request = new CloudRequest();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);

        cloudInfo.setConnectUrl("/client/getFpgaUpgradeConfig");
        request.setCloudInfo(cloudInfo);

        com.google.gson.Gson gson = new com.google.gson.Gson();
        String reqJson = gson.toJson(request);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, reqJson);

        String url = CloudHttpClient.getInstance().getBaseUrl() + "/client/getFpgaUpgradeConfig";
        LanguageManager manager = LanguageManager.getInstance();
        String lang = manager.getLanguage();

        final Request req = new Request.Builder()
                .url(url)
                .addHeader("lang", lang)
                .post(body)
                .build();

        httpClient.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkFailure();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (checkResponse(call, response)) {
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        String resJson = response.body().string();
                        upgradeConfig = gson.fromJson(resJson, FpgaUpgradeConfigModel.class);

                        Message msg = new Message();
                        msg.what = 130;
                        FpgaUpgradeBaseFragment.this.dataHandler.sendMessage(msg);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    /**
     * Sends dataObject as the request payload. msgCode is the code that was queued (119 or 120),
     * and it is posted back on success so handleDataMessage can report it.
     */
    private void pushFirmware(int msgCode, Object dataObject) {
        CloudHttpClient.getInstance().setOnline(true);
        showLoadingDialog(getString(R.string.message_loading_loading));

        OkHttpClient httpClient = CloudHttpClient.getInstance().getHttpClient(getContext());

        CloudRequest request = new CloudRequest();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);

        cloudInfo.setConnectUrl("/client/pubFpgaFirmware");
        request.setCloudInfo(cloudInfo);
        request.setData(dataObject);

        // Without a filter, the header carries an empty string rather than being left out.
        String encodeFilterString = "";
        if (filterRequest != null) {
            String filterString = new com.google.gson.Gson().toJson(filterRequest);
            encodeFilterString = filterString;
        }

        com.google.gson.Gson gson = new com.google.gson.Gson();
        String reqJson = gson.toJson(request);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, reqJson);

        String url = CloudHttpClient.getInstance().getBaseUrl() + "/client/pubFpgaFirmware";
        LanguageManager manager = LanguageManager.getInstance();
        String lang = manager.getLanguage();

        final Request req = new Request.Builder()
                .url(url)
                .addHeader("lang", lang)
                .addHeader("devices", StringUtils.encodeForUrl(deviceIds))
                .addHeader("devicesFilter", StringUtils.encodeForUrl(encodeFilterString))
                .post(body)
                .build();

        httpClient.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkFailure();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only the status is checked, so the body is never read. Closing the response
                // releases its connection before the online flag is cleared.
                if (checkResponse(call, response)) {
                    Message msg = new Message();
                    msg.what = msgCode;
                    FpgaUpgradeBaseFragment.this.dataHandler.sendMessage(msg);
                }

                response.close();
                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }

    /**
     * Builds a new dialog on each call; the user's choice comes back through upgradeItemListener.
     */
    private void showUpgradeDialog(List<UpgradeItemModel> items) {
        BinFileSelectDialog dialog = new BinFileSelectDialog();
        dialog.setSelectListener(upgradeItemListener);
        dialog.setItems(items);

        if (dialog.isVisible()) {
            return;
        }

        dialog.show(getFragmentManager());
    }

    /**
     * Codes 119 and 120 share the push path and forward data as its payload, while 130 loads the
     * configuration. Subclasses add their own codes after calling this.
     */
    @Override
    protected void onWaitFinished(int requestCode, Object data) {
        super.onWaitFinished(requestCode, data);

        switch (requestCode) {
            case 119:
            case 120:
                pushFirmware(requestCode, data);
                break;
            case 130:
                loadUpgradeConfig();
                break;
        }
    }

    /**
     * Needs rootView set, since every lookup goes through it. Subclasses extend this to find their
     * own views.
     */
    protected void bindViews() {
        titleText = rootView.findViewById(R.id.title_tv_title);
        leftText = rootView.findViewById(R.id.title_tv_left);
        leftIcon = rootView.findViewById(R.id.title_iv_left);
        upgradeButton = rootView.findViewById(R.id.fpga_upgrade);
    }

    /**
     * Hook that picks the files offered for upgrade. Returning null or an empty list makes message
     * 130 show the no-firmware message instead of the dialog; the base version always returns
     * null.
     */
    protected List<UpgradeItemModel> filterUpgradeItems(FpgaUpgradeConfigModel upgradeConfig) {
        return null;
    }

    // Keeps one item per distinct file name
    protected List<UpgradeItemModel> deduplicateItems(List<UpgradeItemModel> items) {
        // Gathers every file name, then drops repeats through a HashSet. The result follows the
        // set's iteration order, not the input order.
        List<String> fileNames= new ArrayList<>();
        for (int index = 0; index < items.size(); index++) {
            fileNames.add(items.get(index).getFileName());
        }

        Set set = new HashSet(fileNames);
        fileNames.clear();
        fileNames.addAll(set);

        // Copies the input so the same list can be cleared and refilled. The caller's list is
        // changed in place and returned.
        List<UpgradeItemModel> tmpModels = new ArrayList<>();
        for (UpgradeItemModel model : items) {
            tmpModels.add(model);
        }

        items.clear();

        // For each distinct name, the first item carrying it is kept: A(f1), B(f2), C(f1) gives A
        // and B, and C is dropped.
        for (String item : fileNames) {
            for (UpgradeItemModel itemModel : tmpModels) {
                if (item.equals(itemModel.getFileName())) {
                    items.add(itemModel);
                    break;
                }
            }
        }

        return items;
    }

    /**
     * Hook for subclasses to attach their list adapters; it does nothing here.
     */
    protected void initAdapter() {

    }

    public void setFilterRequest(DeviceFilterRequest filterRequest) {
        this.filterRequest = filterRequest;
    }

    public void setDeviceIds(String deviceIds) {
        this.deviceIds = deviceIds;
    }

    protected void bindClickListeners() {
        leftText.setOnClickListener(this);
        leftIcon.setOnClickListener(this);

        upgradeButton.setOnClickListener(this);
    }

    /**
     * Queues code 130, which onWaitFinished turns into the configuration request.
     */
    protected void onUpgradeRequested() {
        requestWhenReady(130, null);
    }

    /**
     * A null selection keeps the dialog open and shows a warning. Otherwise the dialog closes
     * before startUpgrade runs.
     */
    BinFileSelectDialog.BinSelectListener upgradeItemListener = new BinFileSelectDialog.BinSelectListener() {
        @Override
        public void onBinSelected(UpgradeItemModel upgradeItem, BinFileSelectDialog dialog) {
            if (upgradeItem == null) {
                ActivityUtils.showMessageDialog(getActivity().getSupportFragmentManager(), getString(R.string.settings_parameter_firmware_fpga_redownload_warnning));
            } else {
                dialog.dismiss();
                startUpgrade(upgradeItem);
            }
        }
    };

    /**
     * Hook called with the chosen file. The base version does nothing, so without an override a
     * selection only closes the dialog.
     */
    protected void startUpgrade(UpgradeItemModel item) {

    }

    /**
     * The title's back text and back icon both close this dialog; the upgrade button starts the
     * configuration load.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_tv_left:
            case R.id.title_iv_left:
                dismiss();
                break;
            case R.id.fpga_upgrade:
                onUpgradeRequested();
                break;
        }
    }

    /**
     * Returns null, so a subclass must inflate its own layout and assign rootView after calling
     * this.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return null;
    }

    /**
     * Runs the parent handler first and returns true for the codes handled here. Message 130
     * offers the filtered files with the first one preselected, or shows a no-firmware message
     * when there are none. Messages 119 and 120 show the success text.
     */
    @Override
    protected boolean handleDataMessage(Message msg) {
        boolean flag = super.handleDataMessage(msg);

        switch (msg.what) {
            case 130:
                dismissLoading();
                List<UpgradeItemModel> upgradeItems = filterUpgradeItems(upgradeConfig);
                if (upgradeItems == null || upgradeItems.size() == 0) {
                    ActivityUtils.showMessageDialog(getActivity().getSupportFragmentManager(), getString(R.string.settings_firmware_bin_none));
                } else {
                    if (upgradeItems.size() > 0) {
                        upgradeItems.get(0).setSelected(true);
                    }
                    showUpgradeDialog(upgradeItems);
                }
                break;
            case 120:
            case 119:
                updateLoading(getString(R.string.message_loading_send_fpga_firmware_success), 1500);
                break;
            default:
                // Other codes are the subclasses' own: each shows the generic error for a code
                // that neither it nor the parent classes handle.
                return flag;
        }
        return true;
    }
}
