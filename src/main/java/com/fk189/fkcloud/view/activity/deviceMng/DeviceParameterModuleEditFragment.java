/*
 * Shows and edits one display module's settings in a dialog fragment: it fetches the module with
 * its driver chip and line-decoding chip from the cloud, fills labels and a pixel map table, and
 * saves changes back. Network calls are started by request codes 43 (load), 44 (add) and 52
 * (update) passed to requestWhenReady. onWaitFinished maps each code to its request method, and
 * each successful response posts a Message with the same code to dataHandler, which
 * handleDataMessage uses to replace the stored models and redraw. Chip and decoding-chip picks
 * come back through handleChipResult, and color-order picks come through an RGB dialog; both save
 * a non-temporary module as a new temporary copy and update a temporary one in place. moduleModel
 * must be set through setModel before the view is created, because the load request reads its IDs.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cloud.CloudHttpClient;
import app.display.ModuleParamsManager;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.control.chip.ChipBase;
import com.fk189.fkcloud.model.ModuleModel;
import com.fk189.fkcloud.model.SysChipModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.response.ModuleResult;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.base.UriBaseFragmentDialog;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.RgbChannelDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;
import com.fk189.fkcloud.view.dialog.ViewHolder;
import com.fk189.fkcloud.view.user.SmartTable.SmartTable;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Works with the hosting activity in two ways: it starts picker activities from it, and it
 * notifies it through OnModuleSaveListener when the view is destroyed.
 */
public class DeviceParameterModuleEditFragment extends UriBaseFragmentDialog implements View.OnClickListener {
    /**
     * Implemented by the host activity to learn when this fragment's view is destroyed; onAttach
     * picks it up by casting the activity.
     */
    public interface OnModuleSaveListener{
        void onFragmentDestroy();
    }

    /**
     * Driver chip shown in the chip row. It is set from the first chip of the load response or
     * from a picker result with code 5, and it is handed to the picker when the row is clicked.
     */
    protected SysChipModel chipModel = null;
    /**
     * Line-decoding chip, set from the load response or from a picker result with code 3. While it
     * is null the decoding label stays empty.
     */
    protected SysChipModel decodeChipModel = null;
    /**
     * Filled in the load callback and read when message 43 is handled; it starts as an empty
     * result so the field is not null before the first load.
     */
    protected ModuleResult moduleResult = new ModuleResult();

    /**
     * The module being edited. It is replaced by the first listed module after a load and by the
     * server's copy after every add or update, and the edit paths may swap it for a new temporary
     * copy before saving.
     */
    private ModuleModel moduleModel = null;

    /**
     * Kept across view recreation so the same inflated tree is reused; see onCreateView.
     */
    private View rootView = null;

    private TextView leftTitleText = null;
    private ImageView leftIcon = null;

    private TextView titleText = null;

    private RelativeLayout chipLayout = null;
    private RelativeLayout decodingTypeLayout = null;
    private RelativeLayout rgbLayout = null;

    private TextView moduleTypeText = null;
    private TextView moduleSizeText = null;
    private TextView scanTypeText = null;
    private TextView dataText = null;
    private TextView oeText = null;
    private TextView chipText = null;
    private TextView emptyDotText = null;
    private TextView decodingTypeText = null;
    private TextView rgbText = null;

    private SmartTable smartTable = null;

    /**
     * Null unless the host activity implements OnModuleSaveListener.
     */
    private DeviceParameterModuleEditFragment.OnModuleSaveListener listener = null;

    /**
     * Fetches the module named by moduleModel's IDs. The module and factory IDs travel URL-encoded
     * in headers, while the JSON body holds only the cloud info. On success the parsed result goes
     * into moduleResult and message 43 follows.
     */
    private void loadModule() {
        // The online flag is set before the call and cleared in every completion path: in
        // onFailure, or in the finally block of onResponse.
        CloudHttpClient.getInstance().setOnline(true);

        showLoadingDialog(getString(R.string.message_loading_loading));
        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());
        CloudRequest<String> request = new CloudRequest<String>();
        CloudInfo info = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(info);
        info.setConnectUrl("/client/getModule");
        request.setCloudInfo(info);
        // The body is the Gson JSON of a CloudRequest that wraps the user info and the same path
        // used in the URL.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(request));
        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/getModule")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("moduleID", StringUtils.encodeForUrl(moduleModel.getModuleID()))
                .addHeader("factoryID", StringUtils.encodeForUrl(moduleModel.getFactoryID()))
                .post(requestBody)
                .build();
        client.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkFailure();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    Message m;
                    // checkResponse decides whether the body is usable; when it returns false, no
                    // message is posted from here.
                    if (checkResponse(call, response)) {
                        Gson gson = new Gson();
                        String responseStr = response.body().string();
                        // Written on OkHttp's callback thread. The handler reads it only after
                        // message 43 arrives, so that message carries no payload.
                        moduleResult = gson.fromJson(responseStr, ModuleResult.class);
                        m = new Message();
                        m.what = 43;
                        dataHandler.sendMessage(m);
                    }
                } finally {
                    // Runs even when reading or parsing throws, so the online flag does not stay
                    // set after a response.
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    /**
     * Sends the current moduleModel as request data and posts the module the server returns as
     * message 44, whose handler adopts it as moduleModel.
     */
    private void addModule() {
        CloudHttpClient.getInstance().setOnline(true);

        showLoadingDialog(getString(R.string.message_loading_loading));
        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());
        CloudRequest<ModuleModel> request = new CloudRequest<ModuleModel>();
        CloudInfo info = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(info);
        info.setConnectUrl("/client/addModule");
        request.setCloudInfo(info);
        request.setData(moduleModel);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(request));
        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/addModule")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(requestBody)
                .build();
        client.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkFailure();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (checkResponse(call, response)) {
                        Gson gson = new Gson();
                        String body = response.body().string();
                        ModuleModel entry = gson.fromJson(body, ModuleModel.class);

                        Message m = new Message();
                        m.obj = entry;
                        m.what = 44;
                        dataHandler.sendMessage(m);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    /**
     * Mirrors addModule but uses the update path and message 52; the returned module again
     * replaces moduleModel.
     */
    private void updateModule() {
        CloudHttpClient.getInstance().setOnline(true);

        showLoadingDialog(getString(R.string.message_loading_loading));
        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());
        CloudRequest<ModuleModel> request = new CloudRequest<ModuleModel>();
        CloudInfo info = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(info);
        info.setConnectUrl("/client/updateModule");
        request.setCloudInfo(info);
        request.setData(moduleModel);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(request));
        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/updateModule")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(requestBody)
                .build();
        client.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkFailure();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (checkResponse(call, response)) {
                        Gson gson = new Gson();
                        String body = response.body().string();
                        ModuleModel entry = gson.fromJson(body, ModuleModel.class);

                        Message m = new Message();
                        m.obj = entry;
                        m.what = 52;
                        dataHandler.sendMessage(m);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    /**
     * Looks up every view from rootView. It runs on each onCreateView, so the fields follow the
     * reused tree.
     */
    private void bindViews() {
        titleText = rootView.findViewById(R.id.title_tv_title);
        leftTitleText = rootView.findViewById(R.id.title_tv_left);
        leftIcon = rootView.findViewById(R.id.title_iv_left);
        smartTable = rootView.findViewById(R.id.smart_table);

        moduleTypeText = rootView.findViewById(R.id.settings_module_type);
        moduleSizeText = rootView.findViewById(R.id.settings_module_size);
        scanTypeText = rootView.findViewById(R.id.settings_module_scan_type);
        dataText = rootView.findViewById(R.id.settings_module_data);
        oeText = rootView.findViewById(R.id.settings_module_oe);
        chipText = rootView.findViewById(R.id.settings_module_chip);
        emptyDotText = rootView.findViewById(R.id.settings_module_empty_dot);
        decodingTypeText = rootView.findViewById(R.id.settings_module_decoding_type);
        rgbText = rootView.findViewById(R.id.settings_module_rgb);

        chipLayout = rootView.findViewById(R.id.settings_module_chip_layout);
        decodingTypeLayout = rootView.findViewById(R.id.settings_module_decoding_type_layout);
        rgbLayout = rootView.findViewById(R.id.settings_module_rgb_layout);
    }

    /**
     * Only the back controls and the three editable rows respond to clicks; the other rows are
     * display-only.
     */
    private void setClickListeners() {
        leftTitleText.setOnClickListener(this);
        leftIcon.setOnClickListener(this);

        chipLayout.setOnClickListener(this);
        decodingTypeLayout.setOnClickListener(this);
        rgbLayout.setOnClickListener(this);
    }

    private void initTitle() {
        titleText.setText(getString(R.string.settings_parameter_smart_scan_module_info));
        leftTitleText.setVisibility(View.VISIBLE);
        leftTitleText.setText(getString(R.string.settings_parameter_module_common));
        leftIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds all labels and the pixel table from moduleModel through a fresh
     * ModuleParamsManager. chipModel must be non-null because its name is read directly, so this
     * runs only after a load or an edit has set it.
     */
    private void refreshViews() {
        ModuleParamsManager moduleParamsManager = new ModuleParamsManager(getContext(), moduleModel, null, null);

        String color = "";

        // Color type 1 gives the single label and 2 the double label; any other value, including
        // 0, falls through to the three-color label.
        if (moduleModel.getColorType() == 1) {
            color = getString(R.string.settings_parameter_color_single);
        } else if (moduleModel.getColorType() == 2) {
            color = getString(R.string.settings_parameter_color_double);
        } else {
            color = getString(R.string.settings_parameter_color_three);
        }

        // The two polarity labels map in opposite order: true data polarity shows item0, while
        // true OE polarity shows item1.
        String data = getString(moduleParamsManager.isDataPolarity() ? R.string.settings_parameter_polarity_item0 : R.string.settings_parameter_polarity_item1);
        String oe = getString(moduleParamsManager.isOePolarity() ? R.string.settings_parameter_efficiency_item1 : R.string.settings_parameter_efficiency_item0);

        String chip = chipModel.getName();
        String decodingName = getScanLineDecodingName();
        moduleTypeText.setText(color);
        // Shown as width*height, so a unit 64 wide and 32 high reads "64*32".
        moduleSizeText.setText(moduleParamsManager.getModule().getUnitWidth() + "*" + moduleParamsManager.getModule().getUnitHeight());
        scanTypeText.setText("" + moduleParamsManager.getModule().getScanType());
        dataText.setText(data);
        oeText.setText(oe);
        chipText.setText(chip);
        emptyDotText.setText("" + moduleParamsManager.getSecondaryType());
        decodingTypeText.setText(decodingName);
        rgbText.setText(moduleParamsManager.getColorOrderName());

        // The table receives the pixel map together with the same width and height used in the
        // size label.
        smartTable.setData(moduleParamsManager.buildPixelMap(), moduleParamsManager.getModule().getUnitWidth(), moduleParamsManager.getModule().getUnitHeight());
    }

    /**
     * Looks up a localized string resource named by the prefix plus the decoding chip's order
     * number; for example, order 3 gives settings_parameter_smart_scan_line_decoding_item3.
     * getIdentifier returns 0 when no such resource exists, and then the chip's own name is used.
     * With no decoding chip the result is empty.
     */
    private String getScanLineDecodingName() {
        String name = "";

        if (decodeChipModel != null) {
            String header = "settings_parameter_smart_scan_line_decoding_item";
            int id = getResources().getIdentifier(header + decodeChipModel.getOrderNo(), "string", getActivity().getPackageName());
            if (id != 0) {
                name = getString(id);
            } else {
                name = decodeChipModel.getName();
            }
        }

        return name;
    }

    /**
     * Turns a request code passed to requestWhenReady into the matching network call. Codes other
     * than 43, 44 and 52 get only the base handling.
     */
    @Override
    protected void onWaitFinished(int requestCode, Object data) {
        super.onWaitFinished(requestCode, data);

        switch (requestCode) {
            case 44:
                addModule();
                break;
            case 43:
                loadModule();
                break;
            case 52:
                updateModule();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // An activity that does not implement the interface makes the cast throw. The exception is
        // swallowed, leaving listener null so onDestroyView skips the callback.
        try {
            listener = (DeviceParameterModuleEditFragment.OnModuleSaveListener)getActivity();
        } catch (Exception e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The first call inflates the layout. Later calls reuse the tree and detach it from its
        // old parent first, because Android refuses to add a view that still has a parent.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.device_parameter_module_detail, container, false);
        else {
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }

        bindViews();
        setClickListeners();
        initTitle();

        // Every view creation reloads the module, which needs moduleModel set already because
        // loadModule reads its IDs.
        requestWhenReady(43, null);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Skipped when the activity did not implement the interface; otherwise the host hears of
        // every view teardown.
        if (listener != null) {
            listener.onFragmentDestroy();
        }
    }

    /**
     * The back controls dismiss the dialog. The chip and decoding rows open picker activities with
     * the current chip and request codes 5 and 3, the same codes handleChipResult switches on. The
     * RGB row opens a color-order dialog.
     */
    @Override
    public void onClick(View v) {
        Map<String, Object> param = null;
        int requestCode;

        switch (v.getId()) {
            case R.id.title_tv_left:
            case R.id.title_iv_left:
                dismiss();
                break;
            case R.id.settings_module_decoding_type_layout:
                requestCode = 3;

                param = new HashMap<String, Object>();
                param.put("DecodeChipModel", decodeChipModel);
                // Started from the activity, so the result arrives there rather than in this
                // fragment.
                ActivityUtils.startActivityForResultWithData(getActivity(), DeviceParameterDecodeChipActivity.class, param, requestCode);
                break;
            case R.id.settings_module_chip_layout:
                requestCode = 5;

                param = new HashMap<String, Object>();
                param.put("ChipModel", chipModel);
                ActivityUtils.startActivityForResultWithData(getActivity(), DeviceParameterChipModuleActivity.class, param, requestCode);
                break;
            case R.id.settings_module_rgb_layout:

                // Built on the model as it is when the row is clicked, with no chip objects; it is
                // final so the OK handler can use it.
                final ModuleParamsManager moduleParamsManager = new ModuleParamsManager(getContext(), moduleModel, null, null);
                RgbChannelDialog dlg = RgbChannelDialog.newInstance(moduleParamsManager.getColorOrder());
                dlg.setListener(new ViewConvertListener() {
                    @Override
                    protected void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                        holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RgbChannelDialog rcDlg = (RgbChannelDialog) dialog;
                                // The picked preset index becomes the module's color order in
                                // either branch below.
                                int index = rcDlg.findPresetIndex();

                                // Saved as handleChipResult saves a chip: a shared module as a new
                                // temporary copy (44), a temporary one in place (52).
                                if (!moduleModel.getTempFlag()) {
                                    ModuleParamsManager moduleParams = moduleParamsManager.copy();
                                    moduleParams.getModule().setTempFlag(true);
                                    // A random UUID with its dashes removed, 32 hex characters,
                                    // becomes the ID of the temporary copy.
                                    moduleParams.getModule().setModuleID(UUID.randomUUID().toString().replace("-", ""));
                                    // The copy's name is the source name with a ○ prefix, and its
                                    // sort order is copied from the source.
                                    moduleParams.getModule().setModuleName("○" + moduleParamsManager.getModule().getModuleName());
                                    moduleParams.getModule().setOrderBy(moduleParamsManager.getModule().getOrderBy());
                                    moduleParams.setColorOrder(index);
                                    // moduleModel now points at the copy, so addModule sends the
                                    // copy.
                                    moduleModel = moduleParams.getModule();

                                    requestWhenReady(44, null);
                                } else {
                                    moduleParamsManager.setColorOrder(index);

                                    requestWhenReady(52, null);
                                }
                                // Redraws at once with the local change; if the save succeeds, the
                                // handler redraws again with the returned module.
                                refreshViews();

                                dialog.dismiss();
                            }
                        });
                        holder.setOnClickListener(R.id.cancel, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                RgbChannelDialog rcDlg = (RgbChannelDialog) dialog;
                                rcDlg.dismiss();
                            }
                        });
                    }
                });
                dlg.setShowPosition(0);
                dlg.reshow(getActivity().getSupportFragmentManager());
                break;
        }
    }

    /**
     * Runs the base handling first, then acts on the three request codes. Add and update replace
     * moduleModel with the returned module and show a short notice, while load takes the first
     * module, chip and decoding chip from moduleResult; these three cases end in refreshViews. Any
     * other code returns early and shows an error notice only when the base handler reported
     * failure. The method returns true on every path.
     */
    @Override
    protected boolean handleDataMessage(Message m) {
        boolean success = super.handleDataMessage(m);
        switch(m.what) {
            case 44:
                moduleModel = (ModuleModel) m.obj;
                updateLoading(getString(R.string.settings_parameter_update_module), 1500);
                break;
            case 52:
                moduleModel = (ModuleModel)m.obj;
                updateLoading(getString(R.string.settings_parameter_update_module), 1500);
                break;
            case 43:
                dismissLoading();

                // An empty module list yields a blank ModuleModel rather than null, so later code
                // can read from it.
                moduleModel = moduleResult.getModuleList().size() > 0 ?
                        moduleResult.getModuleList().get(0) : new ModuleModel();
                String name = "settings_parameter_module_item";
                // Replaces the server's name with a localized string when a resource named
                // settings_parameter_module_item plus the order number exists; for example, order
                // 2 looks up settings_parameter_module_item2.
                int id = getResources().getIdentifier(name + moduleModel.getOrderNo(), "string", getActivity().getPackageName());
                if (id != 0) {
                    moduleModel.setModuleName(getString(id));
                }
                chipModel = moduleResult.getSysChipList().size() > 0 ? moduleResult.getSysChipList().get(0) : new SysChipModel();
                // The decoding-chip list may be null as well as empty, and both cases give a blank
                // SysChipModel.
                decodeChipModel = moduleResult.getSysDecodeChipList() != null &&
                        moduleResult.getSysDecodeChipList().size() > 0 ? moduleResult.getSysDecodeChipList().get(0) : new SysChipModel();

                break;
            default:
                if (!success) {
                    updateLoading(getString(R.string.common_handle_error_messages), 1500);
                }
                return true;
        }

        refreshViews();

        return true;
    }

    /**
     * Applies a picker result from its request code and result intent: code 5 carries a new driver
     * chip under ChipModel, and code 3 a new decoding chip under DecodeChipModel. For these codes
     * data must be non-null and moduleModel must already be loaded. Other codes return without
     * saving or redrawing.
     */
    public void handleChipResult(int requestCode, Intent data) {
        ModuleParamsManager moduleParams = null;

        switch (requestCode) {
            case 5: {
                chipModel = (SysChipModel)data.getSerializableExtra("ChipModel");
                // The chip goes in the manager's third argument here; the decoding case passes its
                // chip as the fourth.
                ModuleParamsManager moduleParamsManager = new ModuleParamsManager(getContext(), moduleModel, chipModel, null);

                if (!moduleModel.getTempFlag()) {
                    // Editing a shared module: save the change as a new temporary copy
                    moduleParams = moduleParamsManager.copy();

                    moduleParams.getModule().setTempFlag(true);
                    moduleParams.getModule().setModuleID(UUID.randomUUID().toString().replace("-", ""));
                    moduleParams.getModule().setModuleName("○" + moduleParamsManager.getModule().getModuleName());
                    moduleParams.getModule().setOrderBy(moduleParamsManager.getModule().getOrderBy());
                    // The copy records the chip's value as its IC type before applyIcParams writes
                    // the chip's parameters through the manager.
                    moduleParams.getModule().setiCTypeID(chipModel.getValue());
                    moduleParams.applyIcParams(new ChipBase(chipModel));
                    moduleModel = moduleParams.getModule();

                    requestWhenReady(44, null);
                } else {
                    // The IC type is set on moduleModel itself and the chip parameters are applied
                    // through its manager, then the module is saved with update (52).
                    moduleModel.setiCTypeID(chipModel.getValue());
                    moduleParamsManager.applyIcParams(new ChipBase(chipModel));

                    requestWhenReady(52, null);
                }

            } break;

            case 3: {
                decodeChipModel = (SysChipModel)data.getSerializableExtra("DecodeChipModel");
                // Built with the new decoding chip and no driver chip.
                ModuleParamsManager moduleParamsManager = new ModuleParamsManager(getContext(), moduleModel, null, decodeChipModel);

                if (!moduleModel.getTempFlag()) {
                    // Editing a shared module: save the change as a new temporary copy
                    moduleParams = moduleParamsManager.copy();

                    moduleParams.getModule().setTempFlag(true);
                    moduleParams.getModule().setModuleID(UUID.randomUUID().toString().replace("-", ""));
                    moduleParams.getModule().setModuleName("○" + moduleParamsManager.getModule().getModuleName());
                    moduleParams.getModule().setOrderBy(moduleParamsManager.getModule().getOrderBy());
                    // Takes the same copy steps as the chip case, but sets the decoding IC type
                    // and the decoding parameters.
                    moduleParams.getModule().setDecodeIcType(decodeChipModel.getValue());
                    moduleParams.applyDecodeIcParams(new ChipBase(decodeChipModel));
                    moduleModel = moduleParams.getModule();

                    requestWhenReady(44, null);
                } else {
                    moduleModel.setDecodeIcType(decodeChipModel.getValue());
                    moduleParamsManager.applyDecodeIcParams(new ChipBase(decodeChipModel));

                    requestWhenReady(52, null);
                }

            } break;

            default:
                return;
        }

        // Redraws right away with the local changes; a successful add or update reply redraws
        // again.
        refreshViews();
    }

    /**
     * Returns the current model, which after an edit may be the temporary copy rather than the one
     * passed to setModel.
     */
    public ModuleModel getModel() {
        return moduleModel;
    }

    /**
     * Must be called before the view is created, because the load request takes the module and
     * factory IDs from this model.
     */
    public void setModel(ModuleModel model) {
        moduleModel = model;
    }
}
