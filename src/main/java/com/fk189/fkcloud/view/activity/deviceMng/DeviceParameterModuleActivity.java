/*
 * Lets the user pick a module definition from a cloud-hosted list, browse it by factory or by an
 * online keyword search, and return the pick to the caller as the "SelectedItem" result. Each
 * network action is queued with requestWhenReady under a code (42 list, 44 add, 45 delete, 51
 * search). onWaitFinished then starts the matching OkHttp call, and its callback posts a Message
 * with the same code to dataHandler, where handleResultMessage applies the result. The searching
 * flag decides which pair is live for taps, edits, export and return: selectedModule with
 * moduleList, or searchSelectedModule with searchModuleList. Modules can also be edited in a
 * fragment, deleted, or imported from and exported to a JSON file.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.control.chip.ChipBase;
import com.fk189.fkcloud.model.ModuleFactoryModel;
import com.fk189.fkcloud.model.ModuleModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.response.ModuleResult;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.AppFileUtils;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.base.UriBaseActivity;
import com.fk189.fkcloud.view.adapter.ModuleListAdapter;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.EditDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;
import com.fk189.fkcloud.view.dialog.option.OptionPopup;
import com.fk189.fkcloud.view.dialog.option.PopupItem;

import app.cloud.CloudHttpClient;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
 * Implements OnModuleSaveListener so the edit fragment can call onFragmentDestroy when it closes,
 * which either reloads the list or reruns the current search.
 */
public class DeviceParameterModuleActivity extends UriBaseActivity implements View.OnClickListener, DeviceParameterModuleEditFragment.OnModuleSaveListener {
    private TextView titleText;
    private ImageView leftImage;
    private ImageView rightImage;
    private TextView rightText;
    private ListView moduleListView;
    LinearLayout factoryLayout;
    private TextView queryButton;
    private TextView queryCancelButton;
    private EditText queryInput;
    private TextView factoryNameText;
    private TextView importButton;
    private TextView exportButton;
    private TextView okButton;
    private ModuleListAdapter moduleAdapter;
    /**
     * Selection in the factory-filtered list. It starts from the intent extra and is replaced by
     * filtering, row taps, imports and deletes; filterModules sets it to null only when the
     * filtered list is empty.
     */
    ModuleModel selectedModule = null;
    private ModuleModel searchSelectedModule = null;
    /**
     * Holds the serialized module between the export file-name dialog and the document-creation
     * result handled in onActivityResult.
     */
    String exportJson = "";
    private DeviceParameterModuleEditFragment editFragment;
    /**
     * Picker request codes; they must stay distinct from codes 3 and 5, which onActivityResult
     * forwards to the edit fragment.
     */
    private int importRequestCode = 10000;
    int exportRequestCode = 10001;

    /**
     * One popup is reused for the factory picker; fillFactoryDialog rebuilds its rows before each
     * show.
     */
    OptionPopup factoryDialog = null;

    /**
     * Last full server response. filterModules reads from it on every factory change, so deletions
     * are also removed from it.
     */
    private ModuleResult moduleListResult;
    /**
     * Keyed by each factory's index in the server list, which is also the popup row position
     * handed to factorySelectListener.
     */
    private Map<Integer, ModuleFactoryModel> factoryMap = new HashMap<Integer, ModuleFactoryModel>();
    /**
     * Passed to the adapter at construction and on setModules; filterModules clears and refills
     * this same instance in place rather than replacing it.
     */
    private List<ModuleModel> moduleList = new ArrayList<ModuleModel>();
    private ModuleFactoryModel selectedFactory = null;

    private void bindViews() {
        titleText = findViewById(R.id.title_tv_title);
        leftImage = findViewById(R.id.title_iv_left);
        rightImage = findViewById(R.id.title_module_right);
        rightText = findViewById(R.id.title_tv_right3);
        moduleListView = findViewById(R.id.settings_param_listview);
        queryButton = findViewById(R.id.parameter_module_query);
        queryCancelButton = findViewById(R.id.parameter_module_query_cancel);
        queryInput = findViewById(R.id.txt_query);
        factoryNameText = findViewById(R.id.settings_param_tv_module_factory);
        factoryLayout = findViewById(R.id.settings_param_module_factory_layout);
        importButton = findViewById(R.id.settings_parameter_import);
        exportButton = findViewById(R.id.settings_parameter_export);
        okButton = findViewById(R.id.settings_parameter_ok);
    }

    private void setupTitleBar() {
        leftImage.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.settings_parameter_module_common));
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.drawable.common_delete_icon);
        rightImage.setColorFilter(Color.BLACK);
        rightText.setText(getString(R.string.displays_title_Ok));
        rightText.setTextColor(Color.BLACK);
        // Factory picker popup; its listener receives the chosen row's position.
        factoryDialog = new OptionPopup(this, 1, getString(R.string.settings_parameter_chip_serial_select));
        factoryDialog.setOnSelectListener(factorySelectListener);
    }

    private void setClickListeners() {
        leftImage.setOnClickListener(this);
        moduleListView.setOnItemClickListener(itemClickListener);
        queryButton.setOnClickListener(this);
        queryCancelButton.setOnClickListener(this);
        factoryLayout.setOnClickListener(this);
        importButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    private void setupAdapter() {
        // The adapter starts empty with no highlighted id and is filled once the first list load
        // reaches filterModules.
        moduleAdapter = new ModuleListAdapter(this, moduleList, "");
        moduleAdapter.setDeleteListener(new ModuleListAdapter.ModuleDeleteListener() {
            @Override
            public void onDeleteClick(ModuleModel module) {
                // Asks for confirmation; OK queues code 45 with the row's module. Local lists
                // change only after the server confirms, in handleResultMessage.
                ConfirmDialog.newInstance(1, getString(R.string.settings_parameter_delete_module_message), "")
                        .setListener(new ViewConvertListener() {
                            @Override
                            public void convert(com.fk189.fkcloud.view.dialog.ViewHolder viewHolder, BaseDialogFragment dialog) {
                                viewHolder.setOnClickListener( R.id.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        requestWhenReady(45, module);
                                        dialog.dismiss();
                                    }
                                });
                            }
                        })
                        .setShowPosition(0)
                        .reshow(getSupportFragmentManager());
            }
        });
        moduleAdapter.setInfoListener(new ModuleListAdapter.ModuleInfoListener() {
            @Override
            public void onInfoClick(int position, View view) {
                ModuleModel selectModule = null;
                List<ModuleModel> modules = new ArrayList<>();

                // position indexes whichever list is on screen, so the searching flag chooses both
                // the list and which selection field to update.
                if (searching) {
                    searchSelectedModule = searchModuleList.get(position);
                    selectModule = searchSelectedModule;
                    modules = searchModuleList;
                }
                else {
                    selectedModule = moduleList.get(position);
                    selectModule = selectedModule;
                    modules = moduleList;
                }

                String moduleId = selectModule != null ? selectModule.getModuleID() : "";
                moduleAdapter.setModules(modules, moduleId);

                // The fragment is created once and reused; only its model is swapped on each open.
                if (editFragment == null) {
                    editFragment = new DeviceParameterModuleEditFragment();
                }

                editFragment.setModel(selectModule);
                // The model is already replaced, but an already visible fragment is not shown a
                // second time.
                if (editFragment != null && editFragment.isVisible()) {
                    return;
                }
                editFragment.showDialog(getSupportFragmentManager());
            }
        });

        moduleListView.setAdapter(moduleAdapter);

    }

    /**
     * A row tap only moves the highlight; nothing is returned until OK or back is pressed.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ModuleModel selectModule = null;
            if (searching) {
                searchSelectedModule = searchModuleList.get(position);
                selectModule = searchSelectedModule;
            }
            else {
                selectedModule = moduleList.get(position);
                selectModule = selectedModule;
            }

            String moduleId = selectModule.getModuleID();
            // Passes the adapter's current list back so the shown list does not switch between
            // search and factory views.
            moduleAdapter.setModules(moduleAdapter.getModules(), moduleId);
        }
    };

    private OptionPopup.OptionSelectListener factorySelectListener = new OptionPopup.OptionSelectListener() {
        @Override
        public void onOptionSelected(PopupItem item, int position) {
            // position equals the factoryMap key, because fillFactoryDialog adds rows in key order
            // 0..size-1.
            ModuleFactoryModel factory = factoryMap.get(position);
            // Picking the factory already selected skips refiltering, so the list and its scroll
            // position stay as they are.
            if (selectedFactory != null && selectedFactory.getId().equals(factory.getId())) {
                return;
            }

            selectedFactory = factory;
            factoryNameText.setText(selectedFactory.getName());

            // Keeps the current module id. If that module is not in the new factory, filterModules
            // falls back to the first module.
            String moduleId = selectedModule != null ? selectedModule.getModuleID() : "";
            filterModules(selectedFactory.getId(), moduleId);
        }
    };

    private void loadSelectedModule() {
        // Reads the caller's current module from the "map" extra under "ModuleModel". It becomes
        // the initial selection that refreshSelection uses to choose a factory after the first
        // load.
        Map<String, Serializable> map = (Map<String, Serializable>) getIntent().getSerializableExtra("map");
        selectedModule = (ModuleModel) map.get("ModuleModel");
    }

    private void loadModuleList() {
        // The online flag is held for the call's duration and cleared both in onFailure and in the
        // finally block of onResponse.
        CloudHttpClient.getInstance().setOnline(true);
        showLoadingMessage(getString(R.string.message_loading_loading));
        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(this);

        // The body carries only CloudInfo, which holds the user info plus the endpoint path; the
        // same path is appended to the base URL.
        CloudRequest<Object> request = new CloudRequest<>();
        CloudInfo info = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(info);
        info.setConnectUrl("/client/getModuleList");
        request.setCloudInfo(info);

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, new Gson().toJson(request));

        // The lang header sends the app's current language with the request.
        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/getModuleList")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(body)
                .build();

        Call call = client.newCall(httpRequest);
        call.enqueue(new Callback() {
            Message _message;

            @Override
            public void onFailure(Call call, IOException e) {
                onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Only a response accepted by checkResponse is parsed. Parsing happens on the
                    // OkHttp callback thread, and code 42 is posted so UI changes run on
                    // dataHandler.
                    if (checkResponse(call, response)) {
                        Gson gson = new Gson();
                        String json = response.body().string();
                        moduleListResult = gson.fromJson(json, ModuleResult.class);
                        _message = new Message();
                        _message.what = 42;
                        dataHandler.sendMessage(_message);
                    }
                } finally {
                    // Runs even when reading or parsing the body throws, so the online flag never
                    // stays set after a response.
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    private void loadFactories(String selectedFactoryId) {
        // Reset first so a factory from an earlier load is not kept when no id matches this time.
        selectedFactory = null;

        List<ModuleFactoryModel> factories = moduleListResult.getModuleFactoryList();
        for (int i = 0; i < factories.size(); i++) {
            ModuleFactoryModel factory = factories.get(i);

            // Looks up a localized name by resource name, e.g. orderNo 3 gives
            // "settings_parameter_module_factory_item3". getIdentifier returns 0 when no such
            // string exists, and the server name is then kept.
            int id = getResources().getIdentifier("settings_parameter_module_factory_item" + factory.getOrderNo(),
                    "string", getPackageName());
            if (id != 0) {
                factory.setName(getString(id));
            }

            // The key i is the factory's list position, matching the popup row order.
            factoryMap.put(i, factory);
            if (factory.getId().equals(selectedFactoryId)) {
                selectedFactory = factory;
            }
        }

        if (selectedFactory == null) {
            // With no id match, the first factory is used, so selectedFactory is non-null whenever
            // the server list is non-empty.
            selectedFactory = factoryMap.get(0);
        }

        factoryNameText.setText(selectedFactory.getName());
    }

    /**
     * True while the search results are shown and the factory bar is hidden; cleared by cancel and
     * by import.
     */
    boolean searching = false;
    private void searchModules() {
        String query = queryInput.getText().toString().trim();
        // A blank or whitespace-only query is ignored, and search mode is not entered.
        if (!StringUtils.isNullOrEmpty(query)) {
            searching = true;
            factoryLayout.setVisibility(View.GONE);
            // The trimmed text is the request data; onWaitFinished casts it to String for
            // searchRemote.
            requestWhenReady(51, queryInput.getText().toString().trim());
        }
    }

    private void filterModules(String factoryId, String selectedModuleId) {
        List<ModuleModel> moduleSource = new ArrayList<>();
        // Keeps modules of the given factory, excluding any whose IC type ChipBase.hasFlag reports
        // true.
        for (ModuleModel t : moduleListResult.getModuleList()) {
            if (t.getFactoryID().equals(factoryId)
                && !ChipBase.hasFlag(t.getICTypeID())) {
                moduleSource.add(t);
            }
        }

        moduleList.clear();
        // Selection is recomputed by id: a match wins, otherwise the first module, otherwise null.
        // Example: ids [a,b,c] with "b" gives b; with "z" it gives a; an empty list gives null.
        selectedModule = null;

        for (int i = 0; i < moduleSource.size(); i++){
            ModuleModel moduleModel = moduleSource.get(i);
            moduleList.add(moduleModel);

            if (moduleModel.getModuleID().equals(selectedModuleId)) {
                selectedModule = moduleModel;
            }
        }

        if (selectedModule == null && moduleList.size() > 0) {
            selectedModule = moduleList.get(0);
        }

        ModuleModel selectModule = selectedModule;
        String moduleId = selectModule != null ? selectModule.getModuleID() : "";
        moduleAdapter.setModules(moduleList, moduleId);

        // Scrolls so the highlighted module is visible.
        int position = findSelectedIndex();
        if (position != -1) {
            moduleListView.setSelection(position);
        }
    }

    /**
     * Returns -1 only when nothing is selected. If the selected id is missing from moduleList, it
     * returns 0, e.g. ids [a,b] with "x" selected gives 0.
     */
    private int findSelectedIndex() {
        if (selectedModule == null) {
            return -1;
        }

        int position = 0;
        for (int i = 0; i < moduleList.size(); i++) {
            if (moduleList.get(i).getModuleID().equals(selectedModule.getModuleID())) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Removes only the first entry whose id matches; ids are compared, not object identity.
     */
    private void removeModuleById(List<ModuleModel> list, String moduleId) {
        for (int j = 0; j < list.size(); j++) {
            if (list.get(j).getModuleID().equals(moduleId)) {
                list.remove(j);
                break;
            }
        }
    }

    /**
     * Depends on selectedModule already being set. It picks that module's factory, then refilters
     * so the module is highlighted; after an import, this is the factory of the newly added
     * module.
     */
    private void refreshSelection() {
        String factoryId = selectedModule.getFactoryID();
        loadFactories(factoryId);
        filterModules(selectedFactory.getId(), selectedModule.getModuleID());
    }

    private boolean importing = false;
    private List<ModuleModel> searchModuleList = new ArrayList<>();
    /**
     * Rebuilds searchModuleList from searchResult, which the search callback stored before posting
     * code 51.
     */
    private void loadOnlineModules(Message message) {
        dismissLoading();
        searchModuleList.clear();

        for (int i = 0; i < searchResult.getModuleList().size(); i++) {
            ModuleModel moduleModel = searchResult.getModuleList().get(i);

            // A previous search selection is swapped for the freshly loaded object with the same
            // id, so the indexOf below can locate it in the new list.
            if (searchSelectedModule != null && searchSelectedModule.getModuleID().equals(moduleModel.getModuleID())) {
                searchSelectedModule = moduleModel;
            }

            searchModuleList.add(moduleModel);
        }

        if (searchSelectedModule == null && searchModuleList.size() > 0) {
            // With no previous selection, the first result is selected.
            searchSelectedModule = searchModuleList.get(0);
        }

        ModuleModel selectModule = searchSelectedModule;
        String moduleId = selectModule != null ? selectModule.getModuleID() : "";
        moduleAdapter.setModules(searchModuleList, moduleId);

        // indexOf returns -1 when the previous selection is not among the new results; the list is
        // then not scrolled.
        int position = searchModuleList.indexOf(selectModule);
        if (position != -1) {
            moduleListView.setSelection(position);
        }
    }

    // 42: module list loaded, 44: module added, 45: module deleted, 51: search results loaded
    @Override
    protected boolean handleResultMessage(Message message) {
        // The base class sees each message first; its return value only decides whether an unknown
        // code shows the generic error.
        boolean handled = super.handleResultMessage(message);

        switch (message.what) {
            case 44:
                // The server's copy of the added module becomes the selection. The importing flag
                // makes the reload below show an import-success message instead of only dismissing
                // the loader.
                selectedModule = (ModuleModel) message.obj;
                this.importing = true;
                requestWhenReady(42, null);
                break;

            case 42:
                if (!this.importing) {
                    dismissLoading();
                }
                else {
                    updateLoading(getString(R.string.parameter_import_success), 1500);
                    this.importing = false;
                }

                // Every reload re-derives the factory and the filtered list from the current
                // selectedModule.
                refreshSelection();
                break;

            case 45:
                updateLoading(getString(R.string.message_loading_delete_parameter_success), 1500);

                ModuleModel deleteModule = (ModuleModel)message.obj;
                // The deleted module is removed from the list the adapter currently shows, then
                // from moduleList and moduleListResult, so a later factory filter cannot bring it
                // back.
                List<ModuleModel> modules = moduleAdapter.getModules();
                for (int j = 0; j < modules.size(); j++) {
                    if (modules.get(j).getModuleID().equals(deleteModule.getModuleID())) {
                        modules.remove(j);
                        break;
                    }
                }
                removeModuleById(moduleList, deleteModule.getModuleID());
                removeModuleById(moduleListResult.getModuleList(), deleteModule.getModuleID());
                // A delete during a search can hit the module selected in the factory view; that
                // selection then falls back to the first entry of moduleList, or null.
                if (searching && selectedModule != null
                        && selectedModule.getModuleID().equals(deleteModule.getModuleID())) {
                    selectedModule = moduleList.size() > 0 ? moduleList.get(0) : null;
                }

                // The first remaining row becomes the selection in the active mode, e.g. deleting
                // a from [a,b] selects b; an empty list clears that mode's selection.
                String select = "";
                if (modules.size() > 0) {
                    if (searching) {
                        searchSelectedModule = modules.get(0);
                    }
                    else {
                        selectedModule = modules.get(0);
                    }
                    select = modules.get(0).getModuleID();
                }
                else if (searching) {
                    searchSelectedModule = null;
                }
                else {
                    selectedModule = null;
                }

                moduleAdapter.setModules(modules, select);
                break;

            case 51:
                loadOnlineModules(message);
                break;

            default:
                if (!handled) {
                    // Codes not listed here that the base class did not handle show a generic
                    // error for 1500 ms.
                    updateLoading(getString(R.string.common_handle_error_messages), 1500);
                }
                break;
        }

        // Always reports the message as handled, whatever the base class returned.
        return true;
    }

    @Override
    protected void onWaitFinished(int requestCode, Object data) {
        // Runs the network call queued by requestWhenReady under the same code; data is the object
        // passed when queuing, or null.
        super.onWaitFinished(requestCode, data);
        switch (requestCode) {
            case 42:
                loadModuleList();
                break;

            case 45:
                deleteModule(data);
                break;

            case 44:
                addModule();
                break;

            case 51:
                searchRemote((String)data);
                break;

            default:
                break;
        }
    }

    private ModuleResult searchResult;
    /**
     * Posts the keyword search; results arrive in searchResult and are applied under code 51.
     */
    private void searchRemote(String keyword) {
        CloudHttpClient.getInstance().setOnline(true);
        showLoadingMessage(getString(R.string.message_loading_loading));
        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(this);

        CloudRequest<Object> request = new CloudRequest<>();
        CloudInfo info = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(info);
        info.setConnectUrl("/client/searchModuleList");
        request.setCloudInfo(info);

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, new Gson().toJson(request));

        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/searchModuleList")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("searchtext", StringUtils.encodeForUrl(keyword))
                .post(body)
                .build();

        Call call = client.newCall(httpRequest);
        call.enqueue(new Callback() {
            Message _message;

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
                        String json = response.body().string();
                        // Stored in a field because the posted message carries no payload;
                        // loadOnlineModules reads it on the handler.
                        searchResult = gson.fromJson(json, ModuleResult.class);
                        _message = new Message();
                        _message.what = 51;
                        dataHandler.sendMessage(_message);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    /**
     * Sends selectedModule as the request data; the import confirmation sets it to the prepared
     * model just before queuing code 44.
     */
    private void addModule() {
        CloudHttpClient.getInstance().setOnline(true);
        showLoadingMessage(getString(R.string.message_loading_loading));
        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(this);

        CloudRequest<Object> request = new CloudRequest<>();
        CloudInfo info = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(info);
        info.setConnectUrl("/client/addModule");
        request.setCloudInfo(info);
        request.setData(selectedModule);

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, new Gson().toJson(request));

        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/addModule")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(body)
                .build();

        Call call = client.newCall(httpRequest);
        call.enqueue(new Callback() {
            Message _message;

            @Override
            public void onFailure(Call call, IOException e) {
                onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (checkResponse(call, response)) {
                        // The server's reply is parsed as a ModuleModel and carried as the message
                        // object for case 44.
                        ModuleModel model = new Gson().fromJson(response.body().string(), ModuleModel.class);
                        _message = new Message();
                        _message.obj = model;
                        _message.what = 44;
                        dataHandler.sendMessage(_message);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    /**
     * The module is posted as data and echoed back as the message object, so the handler knows
     * which entry to remove.
     */
    private void deleteModule(final Object module) {
        CloudHttpClient.getInstance().setOnline(true);
        showLoadingMessage(getString(R.string.message_loading_loading));
        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(this);

        CloudRequest<Object> request = new CloudRequest<>();
        CloudInfo info = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(info);
        info.setConnectUrl("/client/deleteModule");
        request.setCloudInfo(info);
        request.setData(module);

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, new Gson().toJson(request));

        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/deleteModule")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(body)
                .build();

        Call call = client.newCall(httpRequest);
        call.enqueue(new Callback() {
            Message _message;

            @Override
            public void onFailure(Call call, IOException e) {
                onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (checkResponse(call, response)) {
                    _message = new Message();
                    _message.what = 45;
                    _message.obj = module;
                    dataHandler.sendMessage(_message);
                    response.close();
                }

                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or document creation is ignored, whatever its request code.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Writes the JSON prepared in the export dialog to the document the user created, then
        // confirms.
        if (requestCode == exportRequestCode) {
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }

            AppFileUtils.writeStringToUri(this, exportJson, uri);
            ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.parameter_export_success));
        }
        else if (requestCode == importRequestCode) {
            Uri importUri = data.getData();
            if (importUri == null) {
                ActivityUtils.showLongToast(this, getString(R.string.parameter_module_file_import_null));
                return;
            }

            // An unreadable or empty file, malformed JSON and a null parse result all end with the
            // same toast.
            String json = AppFileUtils.readUriText(this, importUri);
            if (StringUtils.isNullOrEmpty(json)) {
                ActivityUtils.showLongToast(this, getString(R.string.parameter_module_file_import_null));
                return;
            }

            Gson gson = new Gson();
            ModuleModel parsed;
            try {
                parsed = gson.fromJson(json, ModuleModel.class);
            } catch (JsonSyntaxException e) {
                ActivityUtils.showLongToast(this, getString(R.string.parameter_module_file_import_null));
                return;
            }
            // A final copy is needed because the confirm listener below captures it.
            final ModuleModel model = parsed;
            if (model == null) {
                ActivityUtils.showLongToast(this, getString(R.string.parameter_module_file_import_null));
                return;
            }

            // The confirmation text is filled with the imported module's name.
            String string = String.format(getString(R.string.parameter_module_file_import_msg1), model.getModuleName());
            ConfirmDialog.newInstance(1, string, "")
                    .setListener(new ViewConvertListener() {
                        @Override
                        public void convert(com.fk189.fkcloud.view.dialog.ViewHolder viewHolder, BaseDialogFragment dialog) {
                            viewHolder.setOnClickListener( R.id.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // imported modules get a fresh id so they are added as new entries
                                    model.setModuleID(UUID.randomUUID().toString().replace("-", ""));
                                    if (StringUtils.isNullOrEmpty(model.getFactoryID())) {
                                        // A module with no factory id is assigned the fixed id
                                        // "100002".
                                        model.setFactoryID("100002");
                                    }
                                    model.setCanDeleteFlag(true);
                                    // The import leaves search mode so that the reload after the
                                    // add shows the new module in the factory list.
                                    selectedModule = model;

                                    searching = false;
                                    factoryLayout.setVisibility(View.VISIBLE);
                                    requestWhenReady(44, null);
                                }
                            });
                        }
                    })
                    .setShowPosition(0)
                    .reshow(getSupportFragmentManager());
        }
        else if (requestCode == 3
                || requestCode == 5) {
            if (editFragment != null) {
                editFragment.handleChipResult(requestCode, data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_parameter_module);

        // Views must be bound before listeners and the title bar use them. The selected module is
        // loaded before the first request because the code 42 reload calls refreshSelection on it,
        // and the adapter must exist before that reload fills it.
        bindViews();
        setClickListeners();
        setupTitleBar();
        loadSelectedModule();
        setupAdapter();

        requestWhenReady(42, null);
    }

    @Override
    public void onFragmentDestroy() {
        if (searching) {
            // The edited model becomes the selection in the active mode. Search mode reruns the
            // query box's text, which does nothing if the box was emptied; otherwise the full list
            // is reloaded to pick up server changes.
            searchSelectedModule = editFragment.getModel();
            searchModules();
        }
        else {
            selectedModule = editFragment.getModel();
            requestWhenReady(42, null);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_iv_left: {
                // Back returns the selection like OK does, but without the Position extra.
                ModuleModel model = selectedModule;
                if (searching) {
                    model = searchSelectedModule;
                }

                // Back and the OK button below are refused while nothing is selected.
                if (model == null) {
                    ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.settings_parameter_module_message));
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("SelectedItem", model);
                setResult(RESULT_OK, intent);
                ActivityUtils.finishActivityRightOut(this);
                break;
            }

            case R.id.parameter_module_query:
                searchModules();
                break;

            case R.id.parameter_module_query_cancel: {
                // Cancelling a search restores the factory list and its selection, which searching
                // never changes except through a delete.
                searching = false;
                queryInput.setText("");
                factoryLayout.setVisibility(View.VISIBLE);
                String select = selectedModule != null ? selectedModule.getModuleID() : "";
                moduleAdapter.setModules(moduleList, select);
                int position = findSelectedIndex();
                if (position != -1) {
                    moduleListView.setSelection(position);
                }
                break;
            }

            case R.id.settings_param_module_factory_layout:
                // The popup is rebuilt before showing so its checked row follows selectedFactory.
                fillFactoryDialog();
                factoryDialog.showAt(factoryNameText);
                break;

            case R.id.settings_parameter_import: {
                // Opens a content picker; the chosen file is read in onActivityResult under
                // importRequestCode.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("application/*");
                startActivityForResult(intent, this.importRequestCode);
                break;
            }

            case R.id.settings_parameter_export: {
                ModuleModel model = selectedModule;
                if (searching) {
                    model = searchSelectedModule;
                }

                if (model == null) {
                    return;
                }

                // Suggested file name from the module name, e.g. "A*B" becomes "AxB.fkm".
                String fileName = model.getModuleName().replace("\u25b3", "U_").replace("*", "x") + ".fkm";
                ModuleModel finalModel = model;
                EditDialog.newInstance(2, getString(R.string.parameter_module_import_title), "", fileName, false)
                        .setConvertListener(new ViewConvertListener() {
                            @Override
                            public void convert(com.fk189.fkcloud.view.dialog.ViewHolder viewHolder, BaseDialogFragment dialog) {
                                viewHolder.setOnClickListener( R.id.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The name the user edited is rejected when empty or
                                        // longer than 100 characters, and the dialog stays open.
                                        String fileName = viewHolder.getText(R.id.edit);
                                        if (fileName.isEmpty()) {
                                            ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.parameter_module_file_name_empty));
                                            return;
                                        }

                                        if (fileName.length() > 100) {
                                            ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.parameter_module_file_name_max));
                                            return;
                                        }

                                        Gson gson = new Gson();
                                        // Kept in a field because the file is written only after
                                        // the document-creation activity returns.
                                        exportJson = gson.toJson(finalModel, ModuleModel.class);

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
                break;
            }

            case R.id.settings_parameter_ok: {
                ModuleModel model = selectedModule;
                if (searching) {
                    model = searchSelectedModule;
                }

                if (model == null) {
                    ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.settings_parameter_module_message));
                    return;
                }

                // Position always comes from the factory list through findSelectedIndex, even when
                // the returned item is a search result.
                int position = findSelectedIndex();
                Intent intent = new Intent();
                intent.putExtra("SelectedItem", model);
                intent.putExtra("Position", position);
                setResult(RESULT_OK, intent);
                ActivityUtils.finishActivityRightOut(this);
                break;
            }

            case R.id.title_module_right:
                // Enters the adapter's delete mode and swaps the delete icon for the OK text that
                // leaves it.
                moduleAdapter.enterDeleteMode();
                rightImage.setVisibility(View.GONE);
                rightText.setVisibility(View.VISIBLE);
                break;

            case R.id.title_tv_right3:
                moduleAdapter.exitDeleteMode();
                rightImage.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Rows are added for keys 0..size-1 in order, so a row position matches its factoryMap key.
     * The checked row is compared by id against selectedFactory, which loadFactories sets.
     */
    private void fillFactoryDialog() {
        factoryDialog.clearItems();

        for (int i = 0; i < factoryMap.size(); i++) {
            if (selectedFactory.getId().equals(factoryMap.get(i).getId())) {
                factoryDialog.addItem(new PopupItem(this,
                        factoryMap.get(i).getName(), true));
            } else {
                factoryDialog.addItem(new PopupItem(this,
                        factoryMap.get(i).getName(), false));
            }
        }
    }
}
