/*
 * Lets the user list, add, rename, delete, import and export display parameters stored on the
 * cloud server. Button and dialog handlers pass an integer code to requestWhenReady, and
 * onWaitFinished switches on that same code to start one of six OkHttp POST calls. Each callback
 * whose reply passes checkResponse posts a Message to dataHandler; handleDataMessage switches on
 * its what code to update the shared parameterList and the adapter. Export takes two steps: the
 * selected parameter's modules are fetched, then a file name dialog builds the JSON kept in
 * exportContent until the save picker returns. Import parses a picked file into importData, which
 * the import request sends once the user confirms.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cloud.CloudHttpClient;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.DisplayParamImExport;
import com.fk189.fkcloud.model.ModuleModel;
import com.fk189.fkcloud.model.ParameterModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.ParameterFilterRequest;
import com.fk189.fkcloud.response.ModuleResult;
import com.fk189.fkcloud.response.ParameterResult;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.AppFileUtils;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.base.UriBaseActivity;
import com.fk189.fkcloud.view.adapter.ParameterAdapter;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.EditDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;
import com.fk189.fkcloud.view.dialog.ViewHolder;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 参数列表管理页面
 */
public class DeviceParameterListActivity extends UriBaseActivity implements View.OnClickListener {
    private TextView titleText;
    private ImageView leftImage;
    private RecyclerView listView;

    private TextView addButton;
    private TextView deleteButton;
    private TextView importButton;
    private TextView exportButton;
    private ParameterAdapter adapter;

    /**
     * Set by the export button before request 43 is queued. loadModules reads its module and
     * factory IDs, and the case 43 handler passes it to showExportDialog.
     */
    private ParameterModel exportModel; // 要导出的参数
    /**
     * Picker request codes. Both differ from the code 1 used to open DeviceParameterActivity, so
     * onActivityResult can tell the three kinds of reply apart.
     */
    private final int importRequestCode = 10000; // 模板导入
    private final int exportRequestCode = 10001; // 模板导出
    /**
     * Filled when the file name dialog is confirmed, but written out only later in
     * onActivityResult, once the save picker has returned a target URI.
     */
    String exportContent = ""; //导出的文件内容
    /**
     * Replaced whole by the list reply, then edited in place by the add, update, delete and import
     * handlers. getSelectedParameterIds reads the selection flags from this list.
     */
    private ParameterResult parameterList = new ParameterResult(); // 参数列表
    /**
     * Overwritten by each module reply. Export uses only its first module.
     */
    private ModuleResult moduleList = new ModuleResult(); // 模板列表
    /**
     * Reassigned on every import file result, including null when the file fails to parse.
     * importParameters reads it after the user confirms.
     */
    private DisplayParamImExport importData = null; // 导入的模板数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_parameter_list);
        // Until a list has loaded, add, import and delete work on an empty one.
        parameterList.setParameterList(new ArrayList<>());

        // Views must be bound first, because the three setup steps that follow attach listeners,
        // the layout manager and the adapter to them.
        bindViews();
        setupBackButton();
        setupViews();
        setupAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the list each time the screen comes to the front. This also refreshes it after
        // returning from DeviceParameterActivity, since onActivityResult has no branch for request
        // code 1.
        requestWhenReady(1, null);
    }

    private void bindViews() {
        titleText = findViewById(R.id.title);
        leftImage = findViewById(R.id.iv_back);
        listView = findViewById(R.id.list_view);
        addButton = findViewById(R.id.parameter_add);
        deleteButton = findViewById(R.id.parameter_delete);
        importButton = findViewById(R.id.parameter_import);
        exportButton = findViewById(R.id.parameter_export);
    }

    private void setupBackButton() {
        leftImage.setOnClickListener(this);
    }

    private void setupViews() {
        titleText.setText(getString(R.string.settings_parameter_list_title));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);

        addButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        importButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);
    }

    private void setupAdapter() {
        // Starts empty. The list is filled only when handler case 38 calls setData after the first
        // list reply.
        adapter = new ParameterAdapter(this, new ArrayList<>());
        listView.setAdapter(adapter);

        adapter.setItemClickListener(new ParameterAdapter.ParameterItemClickListener() {
            @Override
            public void onItemClick(int position, ParameterModel model) {
                // Flags the tapped model as selected and passes it to the detail screen under the
                // key ParameterModel. The flags of the other items are not touched here.
                model.setSelected(true);

                Map<String, Object> data = new HashMap<>();
                data.put("ParameterModel", model);
                ActivityUtils.startActivityForResultWithData(DeviceParameterListActivity.this, DeviceParameterActivity.class, data,1);
            }
        });

        adapter.setEditListener(new ParameterAdapter.ParameterEditListener() {
            @Override
            public void onEditClick(View view, ParameterModel model) {
                // The rename dialog uses the add title, with the current name filled in. A failed
                // empty or over-100-character check returns before dismiss, so the dialog stays
                // open for another try.
                EditDialog.newInstance(2, getString(R.string.device_parameter_add),
                                getString(R.string.name), model.getName(), false)
                        .setConvertListener(new ViewConvertListener() {
                            @Override
                            public void convert(ViewHolder holder, BaseDialogFragment dialog) {
                                holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String parameterName = holder.getText(R.id.edit);
                                        if (parameterName.isEmpty()) {
                                            ActivityUtils.showMessageDialog(getSupportFragmentManager(),
                                                    getString(R.string.device_parameter_add_error1));
                                            return;
                                        }

                                        if (parameterName.length() > 100) {
                                            ActivityUtils.showMessageDialog(getSupportFragmentManager(),
                                                    getString(R.string.device_parameter_add_error2));
                                            return;
                                        }

                                        // Renames the listed model itself, then sends that same
                                        // object as the update body. The reply handled in case 40
                                        // later replaces this entry in the list, matched by ID.
                                        model.setName(parameterName);
                                        requestWhenReady(4, model);
                                        dialog.dismiss();
                                    }
                                });
                            }
                        })
                        .setShowPosition(0)
                        .reshow(getSupportFragmentManager());
            }
        });
    }

    private void loadParameters() {
        // Marks the client online for the length of the call. The callback clears the flag again
        // on failure directly, and on a reply inside the finally block.
        CloudHttpClient.getInstance().setOnline(true);
        showLoadingMessage(getString(R.string.message_loading_loading));

        OkHttpClient httpClient = CloudHttpClient.getInstance().getHttpClient(this);
        CloudRequest request = new CloudRequest();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        // The endpoint path goes both into CloudInfo and into the URL. For a list request the body
        // carries only the user info that applyUserInfo filled in.
        cloudInfo.setConnectUrl("/client/getParameterList");
        request.setCloudInfo(cloudInfo);

        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                gson.toJson(request));
        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/getParameterList")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(body)
                .build();

        // OkHttp runs enqueue callbacks on its own threads, so results reach the screen only
        // through messages sent to dataHandler.
        httpClient.newCall(httpRequest).enqueue(new okhttp3.Callback() {
            Message handlerMessage;

            @Override
            public void onFailure(Call call, IOException e) {
                onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (checkResponse(call, response)) {
                        Gson gson = new Gson();
                        String responseString = response.body().string();
                        // Replaces the shared list straight from the callback. Handler case 38
                        // then turns a null list into an empty one and shows it.
                        parameterList = gson.fromJson(responseString, ParameterResult.class);
                        handlerMessage = new Message();
                        handlerMessage.what = 38;
                        dataHandler.sendMessage(handlerMessage);
                    }
                } finally {
                    // Being in finally, this also runs when checkResponse rejects the reply or
                    // reading the body throws.
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    private void addParameter(String parameterName) {
        CloudHttpClient.getInstance().setOnline(true);
        showLoadingMessage(getString(R.string.message_loading_loading));

        OkHttpClient httpClient = CloudHttpClient.getInstance().getHttpClient(this);
        CloudRequest request = new CloudRequest();
        CloudInfo cloudInfo = new CloudInfo();
        // applyUserInfo has to run before the model is built, because the new parameter's user ID
        // is read back from this cloudInfo.
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/addParameter");
        request.setCloudInfo(cloudInfo);
        ParameterFilterRequest addRequest = new ParameterFilterRequest();
        ParameterModel parameter = new ParameterModel();
        // The new parameter's ID is the current millisecond clock as a string; for example, a
        // clock value of 123456789 gives "123456789".
        parameter.setParameterID(System.currentTimeMillis() + "");
        parameter.setUserID(cloudInfo.getUserID());
        parameter.setName(parameterName);
        addRequest.setParameterModel(parameter);
        request.setData(addRequest);

        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                gson.toJson(request));
        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/addParameter")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(body)
                .build();

        httpClient.newCall(httpRequest).enqueue(new okhttp3.Callback() {
            Message handlerMessage;

            @Override
            public void onFailure(Call call, IOException e) {
                onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (checkResponse(call, response)) {
                        Gson gson = new Gson();
                        String responseString = response.body().string();
                        ParameterResult result = gson.fromJson(responseString, ParameterResult.class);
                        handlerMessage = new Message();
                        // The reply travels as obj. Case 39 takes its first entry as the parameter
                        // that was added.
                        handlerMessage.obj = result;
                        handlerMessage.what = 39;
                        dataHandler.sendMessage(handlerMessage);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    private void updateParameter(Object data) {
        CloudHttpClient.getInstance().setOnline(true);
        showLoadingMessage(getString(R.string.message_loading_loading));

        OkHttpClient httpClient = CloudHttpClient.getInstance().getHttpClient(this);
        CloudRequest request = new CloudRequest();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/updateParameter");
        request.setCloudInfo(cloudInfo);
        ParameterFilterRequest updateRequest = new ParameterFilterRequest();
        // The caller passes the renamed ParameterModel as an Object, so anything else queued with
        // code 4 fails this cast.
        updateRequest.setParameterModel((ParameterModel) data);
        request.setData(updateRequest);

        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                gson.toJson(request));
        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/updateParameter")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(body)
                .build();

        httpClient.newCall(httpRequest).enqueue(new okhttp3.Callback() {
            Message handlerMessage;

            @Override
            public void onFailure(Call call, IOException e) {
                onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (checkResponse(call, response)) {
                        Gson gson = new Gson();
                        String responseString = response.body().string();
                        ParameterResult result = gson.fromJson(responseString, ParameterResult.class);
                        handlerMessage = new Message();
                        handlerMessage.obj = result;
                        handlerMessage.what = 40;
                        dataHandler.sendMessage(handlerMessage);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    private void deleteParameters(Object data) {
        CloudHttpClient.getInstance().setOnline(true);
        showLoadingMessage(getString(R.string.message_loading_loading));

        OkHttpClient httpClient = CloudHttpClient.getInstance().getHttpClient(this);
        CloudRequest request = new CloudRequest();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/deleteParameters");
        request.setCloudInfo(cloudInfo);
        // data is the ID list captured by the delete confirmation, and it is sent unchanged as the
        // request data.
        request.setData(data);

        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                gson.toJson(request));
        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/deleteParameters")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(body)
                .build();

        httpClient.newCall(httpRequest).enqueue(new okhttp3.Callback() {
            Message handlerMessage;

            @Override
            public void onFailure(Call call, IOException e) {
                onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Unlike the other callbacks, this one does not read the body. The same ID list is
                // posted back so that case 41 can remove those entries locally.
                if (checkResponse(call, response)) {
                    handlerMessage = new Message();
                    handlerMessage.what = 41;
                    handlerMessage.obj = data;
                    dataHandler.sendMessage(handlerMessage);
                    response.close();
                }
                // Runs whether or not checkResponse accepted the reply, so the online flag is
                // cleared on both outcomes.
                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }

    /**
     * 获取勾中的参数id列表
     */
    private List<String> getSelectedParameterIds() {
        List<String> ids = new ArrayList<>();

        // Reads the selection flags from parameterList, not from the adapter. An empty result
        // makes the delete button show a message instead of the confirmation.
        for (ParameterModel model : parameterList.getParameterList()) {
            if (model.getSelected())
                ids.add(model.getParameterID());
        }

        return ids;
    }

    /**
     * 导出参数
     */
    private void showExportDialog(ParameterModel param, ModuleModel mod) {
        // getIdentifier returns 0 when no string resource named settings_parameter_module_item
        // followed by the module's order number exists. In that case the server's module name is
        // kept.
        int id = getResources().getIdentifier("settings_parameter_module_item"+mod.getOrderNo(), "string", getPackageName());
        String moduleName = mod.getModuleName();
        if (id != 0) moduleName = getString(id);
        // These symbol replacements, together with the later space-to-underscore step, shape the
        // suggested file name.
        moduleName = moduleName.replace("△", "U_");
        moduleName = moduleName.replace("/", "_");
        moduleName = moduleName.replace("*", "x");

        // For example, width 128, height 64 and module name "P10/1*2 A" become "128X64_P10_1x2 A",
        // then "128X64_P10_1x2_A.fkd" once spaces are replaced.
        String defaultStr = String.format("%dX%d_%s", param.getWidth(), param.getHeight(), moduleName);
        String fileName = defaultStr + ".fkd";
        fileName = fileName.replace(" ", "_");
        EditDialog.newInstance(2, getString(R.string.parameter_module_import_title), "", fileName, false)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convert(ViewHolder holder, BaseDialogFragment dialog) {
                        holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The user may edit the suggested name. The same empty and
                                // over-100-character checks keep the dialog open on failure.
                                String fileName = holder.getText(R.id.edit);
                                if (fileName.isEmpty()) {
                                    ActivityUtils.showMessageDialog(getSupportFragmentManager(),
                                            getString(R.string.parameter_module_file_name_empty));
                                    return;
                                }

                                if (fileName.length() > 100) {
                                    ActivityUtils.showMessageDialog(getSupportFragmentManager(),
                                            getString(R.string.parameter_module_file_name_max));
                                    return;
                                }

                                // The JSON is built from the parameter and module captured when
                                // the dialog opened. It is stored in exportContent before the
                                // picker starts, because the write happens in onActivityResult.
                                DisplayParamImExport exportContentModel = new DisplayParamImExport(param, mod);
                                Gson gson = new Gson();
                                exportContent = gson.toJson(exportContentModel, DisplayParamImExport.class);

                                // The save picker lets the user choose where the file goes.
                                // EXTRA_TITLE only suggests the name, and the reply comes back
                                // under exportRequestCode.
                                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                                intent.setType("application/*");
                                intent.putExtra(Intent.EXTRA_TITLE, fileName);
                                startActivityForResult(intent, exportRequestCode);

                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setShowPosition(0)
                .reshow(getSupportFragmentManager());
    }

    /**
     * 获取导出参数所需的模板信息
     */
    private void loadModules() {
        CloudHttpClient.getInstance().setOnline(true);
        showLoadingMessage(getString(R.string.message_loading_loading));

        OkHttpClient httpClient = CloudHttpClient.getInstance().getHttpClient(this);
        CloudRequest request = new CloudRequest();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/getModule");
        request.setCloudInfo(cloudInfo);

        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                gson.toJson(request));

        // The module and factory IDs travel as URL-encoded headers, not in the body. exportModel
        // must therefore be set before this runs, which the export button does.
        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/getModule")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("moduleID", StringUtils.encodeForUrl(exportModel.getModuleID()))
                .addHeader("factoryID", StringUtils.encodeForUrl(exportModel.getFactoryID()))
                .post(body)
                .build();

        httpClient.newCall(httpRequest).enqueue(new okhttp3.Callback() {
            Message handlerMessage;

            @Override
            public void onFailure(Call call, IOException e) {
                onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (checkResponse(call, response)) {
                        Gson gson = new Gson();
                        String responseString = response.body().string();
                        // The new module list replaces the old one before message 43 is sent, so
                        // the handler reads fresh data.
                        moduleList = gson.fromJson(responseString, ModuleResult.class);
                        handlerMessage = new Message();
                        handlerMessage.what = 43;
                        dataHandler.sendMessage(handlerMessage);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    /**
     * 导入参数
     */
    private void importParameters() {
        CloudHttpClient.getInstance().setOnline(true);
        showLoadingMessage(getString(R.string.message_loading_loading));

        OkHttpClient httpClient = CloudHttpClient.getInstance().getHttpClient(this);
        CloudRequest request = new CloudRequest();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/importParameter");
        request.setCloudInfo(cloudInfo);

        ParameterFilterRequest createModel = new ParameterFilterRequest();
        // importData is not null here. onActivityResult checks that it and both of its models are
        // present before the confirmation dialog can queue request 53.
        createModel.setParameterModel(importData.getParameterModel());
        createModel.setModuleModel(importData.getModuleModel());

        request.setData(createModel);

        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                gson.toJson(request));
        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/importParameter")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(body)
                .build();

        httpClient.newCall(httpRequest).enqueue(new okhttp3.Callback() {
            Message handlerMessage;

            @Override
            public void onFailure(Call call, IOException e) {
                onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (checkResponse(call, response)) {
                        Gson gson = new Gson();
                        String responseString = response.body().string();
                        ParameterResult result = gson.fromJson(responseString, ParameterResult.class);
                        handlerMessage = new Message();
                        handlerMessage.obj = result;
                        handlerMessage.what = 53;
                        dataHandler.sendMessage(handlerMessage);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, and any non-OK result from the detail screen, ends here.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == importRequestCode) { //导入
            Uri uri = data.getData();
            if (uri == null) {
                ActivityUtils.showLongToast(this, getString(R.string.parameter_module_file_import_null));
                return;
            }

            // An empty or unreadable file gives the same "file null" toast as a missing URI.
            String content = AppFileUtils.readUriText(this, uri); // 文件内容
            if (StringUtils.isNullOrEmpty(content)) {
                ActivityUtils.showLongToast(this, getString(R.string.parameter_module_file_import_null));
                return;
            }

            // 验证文件格式
            Gson gson = new Gson();
            DisplayParamImExport importModel;
            // Parse errors become null, so empty, malformed and incomplete files all get one
            // message. A file is accepted only when it holds both a parameter model and a module
            // model.
            try {
                importModel = gson.fromJson(content, DisplayParamImExport.class);
            } catch (JsonParseException e) {
                importModel = null;
            }
            // The field is assigned before validation, so a failed import leaves importData null
            // or incomplete until the next file is picked.
            importData = importModel;
            if (importData == null || importData.getParameterModel() == null || importData.getModuleModel() == null) {
                ActivityUtils.showLongToast(this, getString(R.string.parameter_module_file_import_null));
                return;
            }

            // Nothing is sent until the user confirms. OK queues request 53, which sends
            // importData.
            ConfirmDialog.newInstance(1, getString(R.string.parameter_file_import_msg), "")
                    .setListener(new ViewConvertListener() {
                        @Override
                        public void convert(ViewHolder holder, BaseDialogFragment dialog) {
                            holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestWhenReady(53, null);
                                    dialog.dismiss();
                                }
                            });
                        }
                    })
                    .setShowPosition(0)
                    .reshow(getSupportFragmentManager());
        } else if (requestCode == exportRequestCode) { // 导出
            // 选择的文件 URI
            Uri selectFileUri = data.getData();
            // A missing URI ends silently, with no success dialog and nothing written.
            if (selectFileUri == null)
                return;

            //将文件内容写入 URI
            AppFileUtils.writeStringToUri(this, exportContent, selectFileUri);
            ActivityUtils.showMessageDialog(getSupportFragmentManager(),
                    getString(R.string.parameter_export_success));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if(id == R.id.iv_back) {
            ActivityUtils.finishActivityRightOut(DeviceParameterListActivity.this);
        } else if (id == R.id.parameter_add) { // 新增参数
            long current = System.currentTimeMillis();
            String currentStamp = current + "";
            // The default name is the localized list name followed by the last three digits of the
            // millisecond clock; for example, a clock ending in 456 appends "456".
            String defaultName = getString(R.string.settings_parameter_list_name) + currentStamp.substring(currentStamp.length() - 3);
            EditDialog.newInstance(2, getString(R.string.device_parameter_add),
                            getString(R.string.name), defaultName, false)
                    .setConvertListener(new ViewConvertListener() {
                        @Override
                        public void convert(ViewHolder holder, BaseDialogFragment dialog) {
                            holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String parameterName = holder.getText(R.id.edit);
                                    if (parameterName.isEmpty()) {
                                        ActivityUtils.showMessageDialog(getSupportFragmentManager(),
                                                getString(R.string.device_parameter_add_error1));
                                        return;
                                    }

                                    if (parameterName.length() > 100) {
                                        ActivityUtils.showMessageDialog(getSupportFragmentManager(),
                                                getString(R.string.device_parameter_add_error2));
                                        return;
                                    }

                                    // Only a name that passes both checks is queued as request 2,
                                    // and the dialog closes after it is queued.
                                    requestWhenReady(2, parameterName);
                                    dialog.dismiss();
                                }
                            });
                        }
                    })
                    .setShowPosition(0)
                    .reshow(getSupportFragmentManager());
        } else if (id == R.id.parameter_delete) { // 删除参数
            // An empty selection shows a message and stops, so no confirmation or request is made
            // without at least one ID.
            List<String> ids = getSelectedParameterIds();
            if (ids.size() == 0) {
                ActivityUtils.showMessageDialog(this.getSupportFragmentManager(),
                        this.getString(R.string.settings_parameter_list_delete_msg));
                return;
            }

            ConfirmDialog.newInstance(1, getString(R.string.settings_parameter_list_delete_msg1), "")
                    .setListener(new ViewConvertListener() {
                        @Override
                        public void convert(ViewHolder holder, BaseDialogFragment dialog) {
                            holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog closes first, then request 3 carries the captured
                                    // ID list. The server call sends that list, and case 41
                                    // receives it back.
                                    dialog.dismiss();
                                    requestWhenReady(3, ids);
                                }
                            });
                        }
                    })
                    .setShowPosition(0)
                    .reshow(getSupportFragmentManager());
        } else if (id == R.id.parameter_import) { // 导入
            // ACTION_GET_CONTENT opens a file picker whose reply arrives under importRequestCode.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("application/*"); // application/*
            startActivityForResult(intent, importRequestCode);
        } else if (id == R.id.parameter_export) { // 导出
            // Export takes the adapter's selected model, while delete reads the flags in
            // parameterList.
            ParameterModel selectModel = adapter.getSelectedModel();
            if (selectModel == null) {
                ActivityUtils.showMessageDialog(getSupportFragmentManager(),
                        getString(R.string.parameter_module_export_msg));
                return;
            }

            // Kept in a field because the module request and its reply handler both need it after
            // this click handler returns.
            exportModel = selectModel;
            requestWhenReady(43, null);
        }
    }

    @Override
    protected void onWaitFinished(int requestCode, Object data) {
        super.onWaitFinished(requestCode, data);

        // Each case matches a code passed to requestWhenReady in this class. data is cast to what
        // that call sent: a name for 2, the edited model for 4 and the ID list for 3. Codes 1, 43
        // and 53 pass null and read fields instead.
        switch (requestCode) {
            case 1: // 获取参数列表
                loadParameters();
                break;
            case 2: // 增加参数
                addParameter((String) data);
                break;
            case 4: // 更新参数
                updateParameter(data);
                break;
            case 3: // 删除参数
                deleteParameters(data);
                break;
            case 43: // 获取模板列表(导出)
                loadModules();
                break;
            case 53: // 导入
                importParameters();
                break;
        }
    }

    @Override
    protected boolean handleDataMessage(Message msg) {
        // The base handler runs first. Its result is used only in the default case, where a code
        // that neither it nor this switch handles shows the generic error.
        boolean result = super.handleDataMessage(msg);

        // Cases that break fall through to the setData call at the end. Cases that return true
        // have refreshed the view themselves (38 and 40) or changed no list (43).
        switch (msg.what) {
            case 38: // 参数列表已获取
            {
                dismissLoading();
                // A reply without a list becomes an empty list, so the later handlers can always
                // iterate, add to and remove from parameterList.
                List<ParameterModel> list = parameterList.getParameterList();
                if (list == null)
                    list = new ArrayList<>();
                parameterList.setParameterList(list);

                // With at least one entry, the first is flagged as selected; for example, a
                // three-item reply shows item 0 selected.
                if (list.size() > 0)
                    list.get(0).setSelected(true);

                adapter.setData(list);
            }
            return true;
            case 39: // 参数已增加
            {
                dismissLoading();
                ParameterResult parameterResult = (ParameterResult) msg.obj;
                // Only the first returned parameter is used. All existing flags are cleared, and
                // the new entry is appended at the end already selected, so it is the single
                // selected row.
                if (parameterResult.getParameterList() != null && parameterResult.getParameterList().size() > 0) {
                    ParameterModel model = parameterResult.getParameterList().get(0);
                    for (ParameterModel item : parameterList.getParameterList())
                        item.setSelected(false);
                    model.setSelected(true);
                    parameterList.getParameterList().add(model);
                }
            }
            break;
            case 40: // 参数已更新
            {
                dismissLoading();
                ParameterResult parameterResult = (ParameterResult) msg.obj;
                // An empty reply leaves the list unchanged. The loading indicator is already
                // dismissed by then.
                if (parameterResult.getParameterList() == null || parameterResult.getParameterList().size() <= 0)
                    return true;

                ParameterModel model = parameterResult.getParameterList().get(0);
                model.setSelected(true);
                // Clears every flag and swaps in the reply at the index with the same ID. For
                // example, [A, B, C] with a reply for B ends with the selected reply at index 1
                // and A and C unselected.
                for (int i = 0; i < parameterList.getParameterList().size(); i++) {
                    parameterList.getParameterList().get(i).setSelected(false);
                    if (parameterList.getParameterList().get(i).getParameterID().equals(model.getParameterID()))
                        parameterList.getParameterList().set(i, model);
                }
                adapter.notifyDataSetChanged();
            }
            return true;
            case 41: // 参数已删除
            {
                // Shows the success text for 1500 through updateLoading, instead of dismissing the
                // loading indicator as the other cases do.
                updateLoading(getString(R.string.message_loading_delete_parameter_success), 1500);
                List<String> parameterIds = (List<String>) msg.obj;
                // Each ID removes only the first entry with that ID, then the inner loop stops;
                // IDs not in the list are skipped. For example, IDs [a, c] on the list [a, b, c]
                // leave [b].
                for (String parameterId : parameterIds) {
                    for (int i = 0; i < parameterList.getParameterList().size(); i++) {
                        if (parameterList.getParameterList().get(i).getParameterID().equals(parameterId)) {
                            parameterList.getParameterList().remove(i);
                            break;
                        }
                    }
                }
            }
            break;
            case 43: // 模板列表已获取(导出)
            {
                dismissLoading();
                ModuleModel selectModule = null;
                // Only the first module of the reply is exported. An empty module list shows the
                // export failure message instead of the file name dialog.
                if (moduleList.getModuleList().size() > 0) {
                    selectModule = moduleList.getModuleList().get(0);
                }

                if (selectModule == null) {
                    ActivityUtils.showMessageDialog(getSupportFragmentManager(),
                            getString(R.string.parameter_export_failture));
                } else {
                    showExportDialog(exportModel, selectModule);
                }
            }
            return true;
            case 53: // 参数已导入
            {
                // Handled like an added parameter: the first imported entry is appended and
                // becomes the only selected row, after a success message shown for 1500.
                updateLoading(getString(R.string.parameter_import_success), 1500);
                ParameterResult parameterResult = (ParameterResult) msg.obj;
                if (parameterResult.getParameterList() != null && parameterResult.getParameterList().size() > 0) {
                    ParameterModel model = parameterResult.getParameterList().get(0);
                    for (ParameterModel item : parameterList.getParameterList())
                        item.setSelected(false);
                    model.setSelected(true);
                    parameterList.getParameterList().add(model);
                }
            }
            break;
            default:
            // Reached for codes this switch does not handle. The error message appears only when
            // the base handler also returned false.
            if (!result)
                updateLoading(getString(R.string.common_handle_error_messages), 1500);
            return true;
        }

        // Runs only for the cases that break (39, 41 and 53), so the adapter shows the list after
        // the add, delete or import.
        adapter.setData(parameterList.getParameterList());
        return true;
    }
}
