/*
 * Shows the cloud's notice lists as a paged list and lets the user add, edit, rename, delete and
 * send them to devices. User actions and lifecycle callbacks pass a task number to runTaskOrDefer,
 * and onTaskResult maps numbers 1 to 4 to the network calls. The OkHttp callbacks post handler
 * messages (157 for a fetched page, 158 for a delete), and onMessageReceived updates noticeModels,
 * listResult and the adapter from them. pageIndex, filterRequest and noticeModels are shared by
 * the paging, filter and result paths. The first fetch waits until the fragment has both resumed
 * and become visible.
 */
package com.fk189.fkcloud.view.activity.noticeMng;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.cloud.CloudHttpClient;
import app.display.NoticeListFilters;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.NoticeListFilterModel;
import com.fk189.fkcloud.model.NoticeListModel;
import com.fk189.fkcloud.model.NoticeModel;
import com.fk189.fkcloud.model.NoticePubListModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.DeviceFilterRequest;
import com.fk189.fkcloud.request.NoticeListFilterRequest;
import com.fk189.fkcloud.response.NoticeListResult;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.MainFragment;
import com.fk189.fkcloud.view.adapter.NoticeAdapter;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.DeviceSelectDialog2;
import com.fk189.fkcloud.view.dialog.EditDialog;
import com.fk189.fkcloud.view.dialog.NoticeInfoDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;
import com.fk189.fkcloud.view.dialog.ViewHolder;
import com.fk189.fkcloud.view.user.filterView.NoticeListFilterView;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public class NoticeListFragment extends NoticeRequester implements View.OnClickListener {
    private TextView deleteButton;
    private TextView addButton;
    private NoticeListFilterView filterView;
    private NoticeAdapter adapter;

    /**
     * Rows given to the adapter. Page 1 replaces it, later pages append to it, a delete filters
     * it, and an add puts the new row in front.
     */
    private List<NoticeListModel> noticeModels = new ArrayList<>();
    /**
     * Last model added or edited through the child fragment. It is passed to the adapter with
     * every list update.
     */
    private NoticeListModel selectedModel;
    /**
     * Last page response accepted by message 157. Its user map goes to the adapter on each later
     * update.
     */
    private NoticeListResult listResult;
    /**
     * Filter sent by every fetch. Its needPage always carries the current pageIndex before a fetch
     * is started.
     */
    private NoticeListFilterRequest filterRequest = new NoticeListFilterRequest();
    /**
     * Rebuilt from filterRequest each time the filter drawer opens, and handed to the filter view.
     */
    private NoticeListFilterRequest appliedFilter = new NoticeListFilterRequest();
    /**
     * Holds only the three name fields, synced from filterRequest for the filter view.
     */
    private final NoticeListFilterModel filterModel = new NoticeListFilterModel();

    /**
     * IDs collected when delete is clicked, and sent by task 2.
     */
    private final List<String> selectedIds = new ArrayList<String>();
    /**
     * Renamed model that task 3 sends.
     */
    NoticeListModel newListModel = new NoticeListModel();
    /**
     * Publish payload for task 4. The device confirm listener fills its notice ID and sets its
     * type to 2.
     */
    private NoticePubListModel pubListModel = new NoticePubListModel();
    private DeviceSelectDialog2 deviceDialog = null;
    private String selectedDevice = "";
    private String selectedNoticeId = "";
    private DeviceFilterRequest deviceFilter;
    /**
     * One-based page number. It is raised before a load-more and lowered again if that request
     * fails.
     */
    private int pageIndex = 1;
    /**
     * Set once onResume runs while MainFragment is at position 4. Together with userVisible, it
     * decides which of onResume and setUserVisibleHint starts the first fetch.
     */
    private boolean hasResumed = false;
    private boolean userVisible = false;

    private NoticeInfoDialog detailDialog;

    public NoticeListFragment() {
    }

    /**
     * Picks resetTabs when no filter field is set and selectTab(4) otherwise, so the tab state
     * follows whether a filter is active.
     */
    private void refreshOrReload() {
        if (isFilterEmpty()) {
            resetTabs();
        } else {
            selectTab(4);
        }
    }

    /**
     * Checks the seven name and time fields. needPage is left out, so a paged request with no
     * criteria still counts as empty.
     */
    private boolean isFilterEmpty() {
        return StringUtils.isNullOrEmpty(filterRequest.getNoticeListName())
                && StringUtils.isNullOrEmpty(filterRequest.getCreateUserName())
                && StringUtils.isNullOrEmpty(filterRequest.getCreateMinTime())
                && StringUtils.isNullOrEmpty(filterRequest.getCreateMaxTime())
                && StringUtils.isNullOrEmpty(filterRequest.getModifyUserName())
                && StringUtils.isNullOrEmpty(filterRequest.getModifyMinTime())
                && StringUtils.isNullOrEmpty(filterRequest.getModifyMaxTime());
    }

    public static NoticeListFragment newInstance() {
        Bundle args = new Bundle();
        NoticeListFragment fragment = new NoticeListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The time fields reach the view only through appliedFilter, because syncFilterFields copies
     * just the three user and name fields into filterModel.
     */
    private void updateFilterView() {
        appliedFilter = NoticeListFilters.copyFilter(filterRequest);
        syncFilterFields();
        filterView.setData(filterModel, appliedFilter);
    }

    /**
     * The adapter and its four listeners are created only once. A recreated view reuses them, and
     * they are reattached through setAdapter on every call.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new NoticeAdapter(getContext(), 1);
            adapter.setOnInfoClickListener(detailListener);
            adapter.setOnEditNameClickListener(renameListener);
            adapter.setOnEditListClickListener(editListener);
            adapter.setOnSendListClickListener(deviceListener);
        }
        super.setAdapter(adapter);
    }

    private void syncCreateUser(NoticeListFilterRequest filter) {
        filterModel.setCreateUserName(filter.getCreateUserName());
    }

    private void syncFilterFields() {
        syncNoticeName(filterRequest);
        syncCreateUser(filterRequest);
        syncModifyUser(filterRequest);
    }

    private void syncModifyUser(NoticeListFilterRequest src) {
        filterModel.setModifyUserName(src.getModifyUserName());
    }

    private void syncNoticeName(NoticeListFilterRequest src) {
        filterModel.setNoticeListName(src.getNoticeListName());
    }

    @Override
    protected void bindViews(View root) {
        super.bindViews(root);
        deleteButton = (TextView) root.findViewById(R.id.program_list_delete);
        addButton = (TextView) root.findViewById(R.id.program_list_add);
    }

    @Override
    protected void initViews() {
        // Calls the base setup first, then builds the filter view and adds it as a nav view.
        super.initViews();
        filterView = new NoticeListFilterView(getContext());
        addNavView(filterView);
    }

    @Override
    protected void delayFinishLoadMore() {
        super.delayFinishLoadMore();
        // Paging stops once pageIndex reaches totalPage. With totalPage 3 and pageIndex 3, the end
        // message shows and nothing is fetched. If there is no result or it has no list model, the
        // next page is requested anyway.
        if (listResult != null && listResult.getNoticeListModelList() != null && pageIndex >= listResult.getNoticeListModelList().getTotalPage()) {
            showAlert(getString(R.string.load_more_end_message));
            finishRefresh();
            return;
        } else {
            // The page number is raised first, so the 157 handler sees pageIndex > 1 and appends
            // rows instead of replacing them.
            pageIndex++;
            filterRequest.setNeedPage(pageIndex);
            runTaskOrDefer(1, null);
        }
    }

    @Override
    protected void delayFinishRefresh() {
        super.delayFinishRefresh();
        // Going back to page 1 makes the 157 handler replace noticeModels rather than append to
        // it.
        pageIndex = 1;
        filterRequest.setNeedPage(pageIndex);
        runTaskOrDefer(1, null);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The buttons must already be bound by bindViews and filterView created by initViews, or
        // these calls would hit null fields.
        deleteButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        super.bindNoticeListFilter(filterView);
    }

    @Override
    protected boolean onMessageReceived(Message msg) {
        // The base class sees every message first. Its answer only decides whether the default
        // case shows the generic error.
        boolean filterHandled = super.onMessageReceived(msg);
        switch (msg.what) {
            case 159:
                // Replaces only the first row whose ID matches. If no row matches, the list is
                // redrawn unchanged.
                NoticeListModel updatedModel = (NoticeListModel) msg.obj;
                setLoadingTitle(getString(R.string.message_loading_update_success), 2000);
                for (int i = 0; i < noticeModels.size(); i++) {
                    if (noticeModels.get(i).getNoticeListID().equals(updatedModel.getNoticeListID())) {
                        noticeModels.set(i, updatedModel);
                        break;
                    }
                }
                adapter.setNoticeLists(noticeModels, selectedModel, listResult.getUserListMap());
                break;
            case 157:
                dismissLoading();
                NoticeListResult result = (NoticeListResult) msg.obj;
                // A later page with no rows keeps the rows and result already loaded.
                if (pageIndex > 1 && listResult != null && (result == null || result.getNoticeListModelList() == null || result.getNoticeListModelList().getData() == null || result.getNoticeListModelList().getData().size() == 0)) {
                    finishRefresh();
                    return true;
                }
                listResult = result;
                // Otherwise, any missing level of the result, or an empty page, clears the list and
                // sets the count to 0. For this case the adapter gets a null user map, not the
                // previous one.
                if (listResult == null || listResult.getNoticeListModelList() == null || listResult.getNoticeListModelList().getData() == null || listResult.getNoticeListModelList().getData().size() == 0) {
                    setItemCount(0);
                    noticeModels = new ArrayList<>();
                    adapter.setNoticeLists(noticeModels, selectedModel, null);
                } else {
                    // The count comes from the server's totalCount, not from the row count. For
                    // example, page 2 of 20 rows appended to 20 gives 40 rows while the count
                    // stays at, say, 53.
                    setItemCount(listResult.getNoticeListModelList().getTotalCount());
                    if (pageIndex == 1)
                        noticeModels = listResult.getNoticeListModelList().getData();
                    else {
                        if (noticeModels == null)
                            noticeModels = new ArrayList<>();
                        noticeModels.addAll(listResult.getNoticeListModelList().getData());
                    }
                    adapter.setNoticeLists(noticeModels, selectedModel, listResult.getUserListMap());
                }
                finishRefresh();
                return true;
            case 158:
                setLoadingTitle(getString(R.string.message_loading_delete_success), 2000);
                // Keeps each row whose ID is not in the deleted list. The inner loop stops at the
                // first match, and the assignment in the condition records whether one was found.
                List<String> ids = (List<String>) msg.obj;
                List<NoticeListModel> temp = new ArrayList<NoticeListModel>();
                boolean exist;
                for (NoticeListModel model : noticeModels) {
                    exist = false;
                    for (String id : ids) {
                        if (exist = model.getNoticeListID().equals(id))
                            break;
                    }
                    if (!exist)
                        temp.add(model);
                }
                noticeModels = temp;
                // Writes the filtered rows back into listResult, so the stored result matches what
                // is shown.
                listResult.getNoticeListModelList().setData(noticeModels);
                adapter.setNoticeLists(noticeModels, selectedModel, listResult.getUserListMap());
                break;
            case 155:
                // A 155 message means a send finished. The device dialog opened by deviceListener
                // is closed here.
                deviceDialog.dismiss();
                setLoadingTitle(getString(R.string.message_loading_send_success), 2000);
                break;
            default:
                // Unknown codes show the generic error only when the base class did not handle the
                // message. Every path through this method returns true.
                if (!filterHandled) {
                    setLoadingTitle(getString(R.string.common_handle_error_messages), 1500);
                }
                break;
        }
        return true;
    }

    protected void fetchNoticeLists(NoticeListFilterRequest filter) {
        // The online flag stays set from here until a callback clears it, on failure or in the
        // finally block after a response.
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));
        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());
        Gson gson = new Gson();
        // The body is a CloudRequest envelope: user info applied to a CloudInfo carrying the same
        // path as the URL, plus the filter as data, serialized to JSON.
        CloudRequest<NoticeListFilterRequest> cloudRequest = new CloudRequest<NoticeListFilterRequest>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/getNoticeLists");
        cloudRequest.setCloudInfo(cloudInfo);
        cloudRequest.setData(filter);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(cloudRequest));
        // enqueue runs the callbacks on an OkHttp worker thread, so results go back through
        // handler messages rather than touching views directly.
        client.newCall(new okhttp3.Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/getNoticeLists")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(requestBody)
                .build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (pageIndex > 1) pageIndex--;
                // Only the network error is posted here. The list and result state are left as
                // they were.
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(final Call call, final okhttp3.Response response) throws IOException {
                try {
                    // When checkResponse rejects the response, no 157 message is posted and a
                    // load-more gives its page back. The list and loading state are then left to
                    // whatever checkResponse does.
                    if (checkResponse(call, response)) {
                        String bodyJson = response.body().string();
                        // The parsed result may be null or partly empty. The 157 handler checks
                        // each level before using it.
                        NoticeListResult result = new Gson().fromJson(bodyJson, NoticeListResult.class);
                        Message message = new Message();
                        message.what = 157;
                        message.obj = result;
                        handler.sendMessage(message);
                    } else if (pageIndex > 1) {
                        pageIndex--;
                    }
                } finally {
                    // Runs even when reading or parsing the body throws, so the online flag is
                    // always cleared after a response.
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    protected void deleteNoticeLists(final List<String> ids) {
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));
        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());
        Gson gson = new Gson();
        // Same envelope as the fetch, with the list of IDs as data.
        CloudRequest<List<String>> cloudRequest = new CloudRequest<List<String>>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/deleteNoticeLists");
        cloudRequest.setCloudInfo(cloudInfo);
        cloudRequest.setData(ids);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(cloudRequest));
        client.newCall(new okhttp3.Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/deleteNoticeLists")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(requestBody)
                .build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(final Call call, final okhttp3.Response response) throws IOException {
                if (checkResponse(call, response)) {
                    Message message = new Message();
                    message.what = 158;
                    // The message carries the same list object that was sent, and the 158 handler
                    // filters the rows against it.
                    message.obj = ids;
                    handler.sendMessage(message);
                    response.close();
                }
                // Runs whether or not checkResponse accepted the response.
                CloudHttpClient.getInstance().setOnline(false);
            }
        });

    }

    @Override
    protected void onTaskResult(int type, Object data) {
        // Task numbers match the ones passed to runTaskOrDefer: 1 fetches with filterRequest, 2
        // deletes selectedIds, 3 updates newListModel, and 4 publishes pubListModel to the chosen
        // devices.
        switch (type) {
            case 1:
                fetchNoticeLists(filterRequest);
                break;
            case 2:
                deleteNoticeLists(selectedIds);
                break;
            case 3:
                updateNoticeList(newListModel, "0");
                break;
            case 4:
                publishNotice(pubListModel, selectedDevice, deviceFilter);
        }
    }

    // A second back press within two seconds closes the activity.
    @Override
    public boolean onBackPressed() {
        // lastClickTime is shared with the base class. Presses at 0 ms and 1500 ms finish the
        // activity. A second press at 2500 ms shows the toast again and restarts the window from
        // that moment.
        long firstClick;
        if (System.currentTimeMillis() - lastClickTime < 2000) {
            activity.finish();
        } else {
            firstClick = System.currentTimeMillis();
            lastClickTime = firstClick;
            Toast.makeText(activity, getString(R.string.press_again_exit), Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    @Override
    protected void closeFilterDrawer() {
        // Recomputes the tabs after the drawer closes, because the filter may have changed while
        // it was open.
        super.closeFilterDrawer();
        refreshOrReload();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.program_list_add:
                // The add screen is started from the grandparent fragment with request code 6. Its
                // result comes back through onFragmentResult.
                NoticeListAddFragment addFragment = NoticeListAddFragment.newInstance(true, null);
                startChildFragmentForResult(((me.yokeyword.fragmentation.SupportFragment) getParentFragment().getParentFragment()), addFragment, 6);
                break;
            case R.id.program_list_delete:
                // Cleared on each click so IDs from a previous delete are never sent again.
                selectedIds.clear();
                for (NoticeListModel model : noticeModels) {
                    if (model.getSelected())
                        selectedIds.add(model.getNoticeListID());
                }
                if (selectedIds.size() == 0) {
                    showAlert(getString(R.string.notice_list_delete_error));
                    return;
                }
                ConfirmDialog.newInstance(1, getString(R.string.notice_list_delete_message), "").setListener(new ViewConvertListener() {
                    @Override
                    public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                        holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                // The delete runs only after the user confirms. Its result arrives
                                // as message 158.
                                runTaskOrDefer(2, null);
                                dialog.dismiss();
                            }
                        });
                    }
                }).setShowPosition(0).reshow(getActivity().getSupportFragmentManager());
                break;
        }
    }

    NoticeAdapter.OnInfoClickListener detailListener = new NoticeAdapter.OnInfoClickListener() {
        @Override
        public void onInfoClick(View view, NoticeModel model, NoticeListModel noticeListModel, Map<String, String> userListMap) {
            if (detailDialog == null) {
                detailDialog = new NoticeInfoDialog();
            }
            detailDialog.showNoticeListInfo(noticeListModel, userListMap);
            if (detailDialog.isVisible())
                return;
            detailDialog.show(getFragmentManager());
        }
    };

    NoticeAdapter.OnEditNameClickListener renameListener = new NoticeAdapter.OnEditNameClickListener() {
        @Override
        public void onEditNameClick(View view, NoticeModel model, final NoticeListModel noticeListModel) {
            // Renaming needs role 2. Without it the click does nothing here.
            if (!checkRole(2))
                return;
            EditDialog.newInstance(2, getString(R.string.notice_list_name_edit_title), getString(R.string.name), noticeListModel.getNoticeListName(), false).setConvertListener(new ViewConvertListener() {
                @Override
                public void convert(final ViewHolder holder, final BaseDialogFragment dialog) {
                    holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String name = holder.getText(R.id.edit);
                            // An empty name shows an alert and returns before dismiss, so the
                            // dialog stays open for another try.
                            if (StringUtils.isNullOrEmpty(name)) {
                                showAlert(getString(R.string.notice_list_add_error1));
                                return;
                            }
                            // The row's own model is renamed in place. newListModel then points to
                            // that same object, which task 3 sends.
                            noticeListModel.setNoticeListName(name);
                            newListModel = noticeListModel;
                            runTaskOrDefer(3, null);
                            dialog.dismiss();
                        }
                    });
                }
            }).setShowPosition(0).reshow(getFragmentManager());
        }
    };

    NoticeAdapter.OnEditListClickListener editListener = new NoticeAdapter.OnEditListClickListener() {
        @Override
        public void onEditListClick(View view, NoticeListModel model) {
            // Editing needs the same role 2 as renaming. The edit screen reports back with request
            // code 7.
            if (!checkRole(2))
                return;
            boolean isAdd = false;
            NoticeListAddFragment editFragment = NoticeListAddFragment.newInstance(isAdd, model);
            me.yokeyword.fragmentation.SupportFragment parentFragment = (me.yokeyword.fragmentation.SupportFragment) getParentFragment().getParentFragment();
            startChildFragmentForResult(parentFragment, editFragment, 7);
        }
    };

    NoticeAdapter.OnSendListClickListener deviceListener = new NoticeAdapter.OnSendListClickListener() {
        @Override
        public void onSendListClick(View view, NoticeListModel model) {
            // Sending needs both the auth check and role 4.
            if (!checkAuth())
                return;
            if (!checkRole(4))
                return;
            selectedNoticeId = model.getNoticeListID();
            if (deviceDialog == null) {
                deviceDialog = new DeviceSelectDialog2();
            }
            deviceDialog.setSelectable(true);
            deviceDialog.setTitle(getString(R.string.device_title));
            deviceDialog.setButtonText(getString(R.string.ok));
            // Title, button text and listener are reset on each click because the dialog instance
            // is reused.
            deviceDialog.setSelectionListener(deviceConfirmListener);
            if (deviceDialog.isVisible())
                return;
            deviceDialog.showDialog(getFragmentManager());
        }
    };

    DeviceSelectDialog2.FilterSelectionListener deviceConfirmListener = new DeviceSelectDialog2.FilterSelectionListener() {
        @Override
        public void onSelected(String filters, DeviceFilterRequest deviceFilter) {
            // Stores the device selection for task 4. The notice ID was remembered when the send
            // button was clicked.
            selectedDevice = filters;
            NoticeListFragment.this.deviceFilter = deviceFilter;
            pubListModel.setNoticeID(selectedNoticeId);
            pubListModel.setNoticeType((byte) 2);
            runTaskOrDefer(4, null);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: views are bound before the filter view is created, listeners are attached
        // after both, and the adapter comes last.
        View rootView = inflater.inflate(R.layout.fragment_program_list, container, false);
        bindViews(rootView);
        initViews();
        initListeners();
        initAdapter();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MainFragment mainFragment = (MainFragment) getParentFragment().getParentFragment();
        // Fetches page 1 on the first resume only when MainFragment is at position 4 and the
        // fragment is already visible. For example, a visible hint that arrives before any resume
        // fetches nothing, and this first resume then fetches.
        if (mainFragment.getPosition() == 4) {
            if (userVisible && !hasResumed) {
                ((NoticeFragment) getParentFragment()).setCurrentTab(1);
                pageIndex = 1;
                filterRequest.setNeedPage(pageIndex);
                runTaskOrDefer(1, null);
            }
            // Set even when no fetch ran, so a later visible hint starts the fetch instead.
            hasResumed = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Cancelled or failed child screens leave the list untouched.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case 6:
                // A newly added list goes at the front without a reload and becomes the selected
                // model.
                selectedModel = (NoticeListModel) data.getSerializable("noticeListModel");
                List<NoticeListModel> temp = new ArrayList<>();
                temp.add(selectedModel);
                temp.addAll(noticeModels);
                noticeModels = temp;
                adapter.setNoticeLists(noticeModels, selectedModel, listResult.getUserListMap());
                break;
            case 7:
                // When isUpdateList is false, only the matching row is swapped for the returned
                // model. When it is true, page 1 is fetched again.
                boolean isUpdateList = (boolean) data.getSerializable("isUpdateList");
                if (!isUpdateList) {
                    selectedModel = (NoticeListModel) data.getSerializable("noticeListModel");
                    for (int i = 0; i < noticeModels.size(); i++) {
                        if (noticeModels.get(i).getNoticeListID().equals(selectedModel.getNoticeListID())) {
                            noticeModels.set(i, selectedModel);
                            break;
                        }
                    }
                    adapter.setNoticeLists(noticeModels, selectedModel, listResult.getUserListMap());
                } else {
                    pageIndex = 1;
                    filterRequest.setNeedPage(pageIndex);
                    runTaskOrDefer(1, null);
                }
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Once the fragment has resumed, each time it becomes visible it selects tab 1 and reloads
        // page 1. Before the first resume, only the flag is set.
        if (isVisibleToUser) {
            userVisible = true;
            if (hasResumed) {
                ((NoticeFragment) getParentFragment()).setCurrentTab(1);
                pageIndex = 1;
                filterRequest.setNeedPage(pageIndex);
                runTaskOrDefer(1, null);
            }
        } else {
            userVisible = false;
        }
    }

    @Override
    protected void onNoticeListFilterOk(NoticeListFilterRequest request) {
        super.onNoticeListFilterOk(request);
        // The old filter object is reset before the field is replaced with a copy built from the
        // drawer's request.
        NoticeListFilters.resetFilter(filterRequest);
        filterRequest = NoticeListFilters.copyFilter(request);
        // Runs after the new filter is in place, so the tab choice reflects it. The fetch then
        // restarts at page 1.
        refreshOrReload();
        pageIndex = 1;
        filterRequest.setNeedPage(pageIndex);
        runTaskOrDefer(1, null);
    }

    @Override
    protected void openFilterDrawer() {
        // The view is refilled with the current filter each time the drawer opens, so edits that
        // were never confirmed do not carry over.
        super.openFilterDrawer();
        updateFilterView();
    }
}
