/*
 * Shows a paged list of user operation logs that can be filtered by action result, action type,
 * time range, sub-user and group. Every reload sets the page number on filterRequest and runs task
 * 0, which posts the filter to the cloud endpoint. The HTTP callback passes the parsed
 * UserLogResult to the handler as message 50, where page 1 replaces the list and later pages
 * append to it. Tab popups edit filterRequest directly, while the side drawer edits a copy that
 * replaces filterRequest only when confirmed. The selector lists in filterModel are built from the
 * first response and re-marked whenever the applied filter changes.
 */
package com.fk189.fkcloud.view.activity.systemMng;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cloud.CloudHttpClient;
import app.display.UserLogFilters;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.model.UserActionModel;
import com.fk189.fkcloud.model.UserLogFilterModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.PageFilterRequest;
import com.fk189.fkcloud.request.UserLogFilterRequest;
import com.fk189.fkcloud.response.UserLogResult;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.base.FilterDrawerFragment;
import com.fk189.fkcloud.view.adapter.CheckableTextAdapter;
import com.fk189.fkcloud.view.adapter.LogAdapter;
import com.fk189.fkcloud.view.user.filterView.UserLogFilterView;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

// Fragment for user operation logs.
public class UserLogFragment extends FilterDrawerFragment {
    private TextView titleView;
    private ImageView backButton;

    /**
     * Drawer view created in initViews; initListeners binds it to the base class, so initViews
     * must run first.
     */
    private UserLogFilterView filterView;
    /**
     * Shared by both tab popups; a popup that is still showing blocks a second one from opening.
     */
    private PopupWindow popupWindow;
    private LogAdapter logAdapter;

    /**
     * Applied filter sent with each request; its page number is rewritten before every load.
     */
    private UserLogFilterRequest filterRequest = new UserLogFilterRequest();
    /**
     * Working copy given to the drawer view, so drawer edits leave the applied filter unchanged
     * until onUserLogFilterOk copies them back.
     */
    private UserLogFilterRequest pendingRequest = new UserLogFilterRequest();
    /**
     * Selector lists and text fields shown by the drawer and popups; its selected flags are kept
     * in step with filterRequest.
     */
    private final UserLogFilterModel filterModel = new UserLogFilterModel();

    /**
     * Accumulated rows across pages; null until the first response arrives.
     */
    private List<UserActionModel> userActions = null;
    /**
     * Keeps the action-type list from being built again after the first response.
     */
    private boolean firstLoad = true;
    /**
     * One-based page of the next request; 1 means the response replaces the list rather than
     * extending it.
     */
    private int pageNumber = 1;
    /**
     * Latest response; starts empty so the adapter and paging checks have an object before any
     * data arrives.
     */
    private UserLogResult logResult = new UserLogResult();

    /**
     * True only when all seven filter fields are unset: result and type are 0, and the time,
     * sub-user and group strings are null or empty; the page number is not checked.
     */
    private boolean isFilterEmpty() {
        if (filterRequest.getActionResult() != 0) return false;
        if (filterRequest.getActionType() != 0) return false;
        if (!StringUtils.isNullOrEmpty(filterRequest.getMinTime())) return false;
        if (!StringUtils.isNullOrEmpty(filterRequest.getMaxTime())) return false;
        if (!StringUtils.isNullOrEmpty(filterRequest.getSubUserId())) return false;
        if (!StringUtils.isNullOrEmpty(filterRequest.getSubUserName())) return false;
        return StringUtils.isNullOrEmpty(filterRequest.getGroupID());
    }

    public static UserLogFragment newInstance() {
        Bundle args = new Bundle();
        UserLogFragment fragment = new UserLogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies the applied filter into a fresh pending request and marks the model from it, so a
     * cancelled drawer edit from an earlier opening does not reappear.
     */
    private void syncFilterToView() {
        pendingRequest = UserLogFilters.copyFilter(filterRequest);
        refreshSelections();
        filterView.setData(filterModel, pendingRequest);
    }

    /**
     * Marks only the entry whose value equals the request's code, e.g. code 2 selects the second
     * entry; a code not in the list leaves none selected.
     */
    private void markActionResultSelected(UserLogFilterRequest request) {
        for (int i = 0; i < filterModel.getActionResultData().size(); ++i) {
            SelectorItemModel item = filterModel.getActionResultData().get(i);
            item.setSelected((item.getValue() == request.getActionResult()));
        }
    }

    /**
     * Same matching as for action results, over the action-type list.
     */
    private void markActionTypeSelected(UserLogFilterRequest request) {
        for (int i = 0; i < filterModel.getActionTypeData().size(); ++i) {
            SelectorItemModel item = filterModel.getActionTypeData().get(i);
            item.setSelected((item.getValue() == request.getActionType()));
        }
    }

    /**
     * Creates the adapter only once; at creation userActions is still null and the map comes from
     * the empty initial result, so real rows arrive later through setLogs.
     */
    private void setupAdapter() {
        if (logAdapter == null)
            logAdapter = new LogAdapter(getContext(),
                    userActions,
                    logResult.getUserListMap());
        super.setAdapter(logAdapter);
    }

    /**
     * Popup list for action result; a tap applies the choice at once, without going through the
     * drawer.
     */
    private void bindActionResultList(RelativeLayout layout) {
        ListView actionResultLv = layout.findViewById(R.id.lv);
        actionResultLv.setAdapter(new CheckableTextAdapter(getActivity(), filterModel.getActionResultData()));
        actionResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Index i is the row position, which matches the list order because the adapter is
                // built from the same list.
                tvOne.setText(filterModel.getActionResultData().get(i).getName());
                filterRequest.setActionResult(filterModel.getActionResultData().get(i).getValue());
                markActionResultSelected(filterRequest);
                resetTab(1);
                // A new filter has to restart paging, otherwise the response would be appended to
                // the old rows.
                pageNumber = 1;
                filterRequest.setNeedPage(pageNumber);
                runTaskOrDefer(0, null);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Popup list for action type; it works the same way as the action-result list but uses tab
     * two.
     */
    private void bindActionTypeList(RelativeLayout layout) {
        ListView actionTypeLv = layout.findViewById(R.id.lv);
        actionTypeLv.setAdapter(new CheckableTextAdapter(getActivity(), filterModel.getActionTypeData()));
        actionTypeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                tvTwo.setText(filterModel.getActionTypeData().get(i).getName());
                filterRequest.setActionType(filterModel.getActionTypeData().get(i).getValue());
                markActionTypeSelected(filterRequest);
                resetTab(2);
                pageNumber = 1;
                filterRequest.setNeedPage(pageNumber);
                runTaskOrDefer(0, null);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Sets the model's selections and text fields from the applied filter; the model is then
     * handed to the drawer.
     */
    private void refreshSelections() {
        markActionResultSelected(filterRequest);
        markActionTypeSelected(filterRequest);
        setSubUserIdFromRequest(filterRequest);
        setSubUserNameFromRequest(filterRequest);
        setGroupFromRequest(filterRequest);
    }

    private void setGroupFromRequest(UserLogFilterRequest request) {
        filterModel.setGroupID(request.getGroupID());
    }

    private void setSubUserIdFromRequest(UserLogFilterRequest request) {
        filterModel.setSubUserId(request.getSubUserId());
    }

    private void setSubUserNameFromRequest(UserLogFilterRequest request) {
        filterModel.setSubUserName(request.getSubUserName());
    }

    /**
     * Rewrites the two tab labels from the applied filter. An empty filter shows the default texts
     * and clears tab highlighting; otherwise tab 4 is selected.
     */
    private void updateFilterLabels() {
        if (isFilterEmpty()) {
            tvOne.setText(getString(R.string.device_filter_all));
            tvTwo.setText(getString(R.string.log_user_action_type));
            resetTabs();
            return;
        }

        // Result codes map to labels: 0 is "all", 2 uses log_device_type_7 and 1 uses
        // log_device_type_8, matching the codes given to the selector entries.
        if (filterRequest.getActionResult() == 0)
            tvOne.setText(getString(R.string.device_filter_all));

        if (filterRequest.getActionResult() == 2)
            tvOne.setText(getString(R.string.log_device_type_7));

        if (filterRequest.getActionResult() == 1)
            tvOne.setText(getString(R.string.log_device_type_8));

        // The resource is looked up by name, e.g. type 110 resolves "log_user_action_type110"; a
        // code with no matching string returns 0 from getIdentifier.
        int actionTypeRes = getResources()
                .getIdentifier("log_user_action_type" + filterRequest.getActionType(),
                        "string",
                        getContext().getPackageName());
        tvTwo.setText(getString(actionTypeRes));

        selectTab(4);
    }

    /**
     * Builds one selector entry whose label is found through the same name lookup as
     * updateFilterLabels, and which is pre-selected when it matches the applied type.
     */
    private SelectorItemModel createActionTypeItem(int value) {
        int resId = getResources()
                .getIdentifier("log_user_action_type" + value,
                        "string",
                        getContext().getPackageName());
        SelectorItemModel item = new SelectorItemModel();
        item.setName(getString(resId));
        item.setValue(value);
        item.setSelected(false);
        if (filterRequest.getActionType() == value)
            item.setSelected(true);
        return item;
    }

    /**
     * Sends the current filter as a JSON POST and shows a loading message until the response is
     * handled. The online flag is set on entry and cleared in both callback paths.
     */
    private void requestUserLog() {
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));
        OkHttpClient okHttpClient = CloudHttpClient.getInstance().getHttpClient(getContext());

        CloudRequest body = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/getUserLog");
        body.setCloudInfo(cloudInfo);

        // The request uses a copy, so setting the delete type here leaves filterRequest unchanged.
        PageFilterRequest filter = UserLogFilters.copyFilter(filterRequest);
        filter.setDeleteType(1);
        body.setData(filter);

        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(body)
        );

        Request request = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/getUserLog")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(requestBody)
                .build();

        Call call = okHttpClient.newCall(request);
        // OkHttp runs enqueue callbacks on a background thread, so the result reaches the views
        // only through the handler message.
        call.enqueue(new Callback() {
            Message msg;

            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                finishRefresh();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // When the response check fails, only the refresh indicator is stopped; no
                    // message is sent, so the list keeps its old rows.
                    if (!checkResponse(call, response)) {
                        finishRefresh();
                        return;
                    }

                    String responseString = response.body().string();
                    UserLogResult result = new Gson().fromJson(responseString, UserLogResult.class);
                    msg = new Message();
                    // Code 50 is the case onMessageReceived handles for log results.
                    msg.what = 50;
                    msg.obj = result;
                    handler.sendMessage(msg);
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    /**
     * Builds the nine fixed action-type codes in display order, with 0 first; it does nothing once
     * the list has entries.
     */
    private void buildActionTypeData() {
        if (filterModel.getActionTypeData().size() > 0) return;

        List<SelectorItemModel> data = new ArrayList<>();
        data.add(0, createActionTypeItem(0));
        data.add(1, createActionTypeItem(100));
        data.add(2, createActionTypeItem(110));
        data.add(3, createActionTypeItem(120));
        data.add(4, createActionTypeItem(200));
        data.add(5, createActionTypeItem(300));
        data.add(6, createActionTypeItem(301));
        data.add(7, createActionTypeItem(302));
        data.add(8, createActionTypeItem(303));
        filterModel.setActionTypeData(data);
    }

    /**
     * Runs after each response. The result and action-type lists are built once, but group data is
     * replaced each time from the latest result.
     */
    private void prepareFilterData() {
        buildActionResultData();
        setGroupData();
        if (firstLoad) {
            buildActionTypeData();
            firstLoad = false;
        }
    }

    private void setGroupData() {
        filterModel.setGroupData(logResult.getGroupList());
    }

    /**
     * Three entries in the order all (0), success label (2), failure label (1); the list order
     * decides the popup row order.
     */
    private void buildActionResultData() {
        if (filterModel.getActionResultData().size() > 0)
            return;

        List<SelectorItemModel> data = new ArrayList<>();

        SelectorItemModel allItem = new SelectorItemModel();
        allItem.setName(getString(R.string.device_filter_all));
        allItem.setValue(0);
        if (filterRequest.getActionResult() == 0)
            allItem.setSelected(true);
        data.add(allItem);

        SelectorItemModel successItem = new SelectorItemModel();
        successItem.setName(getString(R.string.log_device_type_7));
        successItem.setValue(2);
        if (filterRequest.getActionResult() == 2)
            successItem.setSelected(true);
        data.add(successItem);

        SelectorItemModel failItem = new SelectorItemModel();
        failItem.setName(getString(R.string.log_device_type_8));
        failItem.setValue(1);
        if (filterRequest.getActionResult() == 1)
            failItem.setSelected(true);
        data.add(failItem);

        filterModel.setActionResultData(data);
    }

    @Override
    protected void bindViews(View root) {
        super.bindViews(root);
        titleView = root.findViewById(R.id.title);
        backButton = root.findViewById(R.id.iv_back);
    }

    @Override
    protected void initViews() {
        super.initViews();

        titleView.setText(getString(R.string.system_log_user));

        filterView = new UserLogFilterView(getContext());
        addNavView(filterView);
    }

    /**
     * Load-more stops when the current page has reached the reported total pages, e.g. page 3 of
     * 3; otherwise it requests the next page, which is appended.
     */
    @Override
    protected void delayFinishLoadMore() {
        super.delayFinishLoadMore();

        if (logResult.getUserLogList() != null &&
                pageNumber >= logResult.getUserLogList().getTotalPage()) {
            showAlert(getString(R.string.load_more_end_message));
            finishRefresh();
            return;
        }

        pageNumber++;
        filterRequest.setNeedPage(pageNumber);
        runTaskOrDefer(0, null);
    }

    /**
     * A pull-to-refresh goes back to page 1, which replaces the list.
     */
    @Override
    protected void delayFinishRefresh() {
        super.delayFinishRefresh();

        pageNumber = 1;
        filterRequest.setNeedPage(pageNumber);
        runTaskOrDefer(0, null);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        super.bindUserLogFilter(filterView);
        backButton.setOnClickListener(this);
    }

    /**
     * For message 50, an empty or missing page clears the list and sets the count to 0. Otherwise
     * page 1 replaces userActions and later pages append to it. The total count comes from the
     * response, not from the rows held.
     */
    @Override
    protected boolean onMessageReceived(Message msg) {
        boolean handled = super.onMessageReceived(msg);

        switch (msg.what) {
            case 50:
                dismissLoading();

                // A null payload is replaced by an empty result, so the checks below take the
                // empty branch.
                logResult = msg.obj != null ? (UserLogResult) msg.obj : new UserLogResult();
                if (logResult == null ||
                        logResult.getUserLogList() == null ||
                        logResult.getUserLogList().getData() == null ||
                        logResult.getUserLogList().getData().size() == 0) {
                    userActions = new ArrayList<>();
                    logAdapter.setLogs(userActions, null);
                    setItemCount(0);
                } else {
                    setItemCount(logResult.getUserLogList().getTotalCount());
                    if (pageNumber == 1) {
                        // Page 1 uses the response's own list, so appending a later page adds to
                        // that list.
                        userActions = logResult.getUserLogList().getData();
                    } else {
                        if (userActions == null)
                            userActions = new ArrayList<>();
                        userActions.addAll(logResult.getUserLogList().getData());
                    }
                    logAdapter.setLogs(userActions, logResult.getUserListMap());
                }

                finishRefresh();
                // Filter data is prepared only after a response, because group data comes from
                // logResult.
                prepareFilterData();
                return true;

            default:
                break;
        }

        // Any message that neither this class nor the base class handled shows the generic error
        // text; the method always returns true.
        if (!handled)
            setLoadingTitle(getString(R.string.common_handle_error_messages), 1500);
        return true;
    }

    /**
     * Task 0 is the only task here; runTaskOrDefer(0, null) leads to this request.
     */
    @Override
    protected void onTaskResult(int taskId, Object data) {
        switch (taskId) {
            case 0:
                requestUserLog();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the action-result list as a full-width dropdown, 380 high, under the tab, with the
     * button bar hidden and the mask shown until dismissal.
     */
    @Override
    protected void onTabOneClick(View v) {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        RelativeLayout layout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.pup_list_layout, null);

        LinearLayout btnLayout = layout.findViewById(R.id.dialog_button);
        btnLayout.setVisibility(View.GONE);

        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, 380);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        popupWindow.showAsDropDown(v);

        bindActionResultList(layout);

        popupWindow.setOnDismissListener(new PopupDismissListener());

        setMaskVisible(true);
    }

    /**
     * Opens the action-type list in the same way as onTabOneClick.
     */
    @Override
    protected void onTabTwoClick(View v) {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        RelativeLayout layout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.pup_list_layout, null);

        LinearLayout btnLayout = layout.findViewById(R.id.dialog_button);
        btnLayout.setVisibility(View.GONE);

        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, 380);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];
        v.getLocationOnScreen(location);

        popupWindow.showAsDropDown(v);

        bindActionTypeList(layout);

        popupWindow.setOnDismissListener(new PopupDismissListener());

        setMaskVisible(true);
    }

    @Override
    public boolean onBackPressed() {
        goBack();
        return true;
    }

    /**
     * Labels are refreshed on close, because the drawer may have changed the applied filter.
     */
    @Override
    protected void closeFilterDrawer() {
        super.closeFilterDrawer();
        updateFilterLabels();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_back:
                goBack();
                break;
            default:
                break;
        }
    }

    /**
     * bindViews, initViews and initListeners must run in this order, since each uses views set up
     * by the one before. The adapter has to exist before the first load, because message 50 calls
     * setLogs on it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_log, container, false);

        bindViews(view);

        initViews();

        initListeners();

        setupAdapter();

        pageNumber = 1;
        filterRequest.setNeedPage(pageNumber);
        runTaskOrDefer(0, null);

        return view;
    }

    /**
     * Each time the fragment becomes visible again it reloads page 1.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            pageNumber = 1;
            filterRequest.setNeedPage(pageNumber);
            runTaskOrDefer(0, null);
        }
    }

    /**
     * Replaces the applied filter with a copy of the drawer's result, so later drawer edits do not
     * change it, then restarts paging from page 1.
     */
    @Override
    protected void onUserLogFilterOk(UserLogFilterRequest filter) {
        super.onUserLogFilterOk(filter);

        UserLogFilters.resetFilter(filterRequest);
        filterRequest = UserLogFilters.copyFilter(filter);
        updateFilterLabels();

        pageNumber = 1;
        filterRequest.setNeedPage(pageNumber);
        runTaskOrDefer(0, null);
    }

    /**
     * Loads the applied filter into the drawer each time it opens.
     */
    @Override
    protected void openFilterDrawer() {
        super.openFilterDrawer();
        syncFilterToView();
    }

    /**
     * Undoes the tab highlight and hides the mask for either popup, whether it closes by a
     * selection or otherwise.
     */
    class PopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            resetTabs();
            setMaskVisible(false);
        }
    }
}
