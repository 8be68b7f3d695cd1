/*
 * Shows a paged list of device log entries fetched from the cloud. Two dropdown tabs (log action
 * and card type) and a side filter drawer all narrow the same filterRequest. Every reload sets
 * pageNumber on filterRequest and queues task type 0, which onTaskResult turns into requestLogs.
 * That posts the filter as JSON and hands the parsed LogResult to the handler as message 49.
 * onMessageReceived then replaces or extends logList, pushes it into the adapter and rebuilds the
 * selector lists in filterModel, which the popups and the drawer read. filterRequest, pageNumber,
 * logList, logResult and filterModel are the state these paths share.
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

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.DeviceLogFilterModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.model.TaskScheduleModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.DeviceLogFilterRequest;
import com.fk189.fkcloud.request.PageFilterRequest;
import com.fk189.fkcloud.response.LogResult;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.base.FilterDrawerFragment;
import com.fk189.fkcloud.view.adapter.CheckableTextAdapter;
import com.fk189.fkcloud.view.adapter.DeviceLogAdapter;
import com.fk189.fkcloud.view.user.filterView.DeviceLogFilterView;
import com.google.gson.Gson;

import app.cloud.CloudHttpClient;
import app.display.DeviceLogFilters;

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

public class DeviceLogFragment extends FilterDrawerFragment {

    private TextView titleView;
    private ImageView backButton;

    /**
     * The dropdown opened by either tab. While it is showing, further tab taps are ignored, so
     * only one popup exists at a time.
     */
    private PopupWindow popupWindow;

    private DeviceLogFilterView filterView;
    private DeviceLogAdapter logAdapter;

    /**
     * 过滤请求
     */
    private DeviceLogFilterRequest filterRequest = new DeviceLogFilterRequest();

    /**
     * 显示请求
     */
    private DeviceLogFilterRequest displayRequest = new DeviceLogFilterRequest();
    /**
     * Holds the selector lists and current selections shared by the two popups and the drawer. The
     * field is final, so its contents change through setters or in place and the model object
     * itself is never swapped.
     */
    private final DeviceLogFilterModel filterModel = new DeviceLogFilterModel();

    /**
     * Cleared after the first response is handled. This means the card type list is built from the
     * first LogResult only.
     */
    private boolean firstLoad = true;

    /**
     * Last response from the server, and never null. It starts as an empty LogResult, and
     * onMessageReceived substitutes an empty one when a message carries none. Its page count
     * drives delayFinishLoadMore, and its group and card name lists feed filterModel.
     */
    private LogResult logResult = new LogResult();
    /**
     * Rows accumulated across loaded pages. It is null until the first response, replaced when
     * page 1 arrives and appended to for later pages.
     */
    private List<TaskScheduleModel> logList = null;
    /**
     * Page index starting at 1. Every reload path resets it to 1 except load-more, which
     * increments it.
     */
    private int pageNumber = 1;

    /**
     * 云端参数
     */
    private final CloudInfo cloudInfo = new CloudInfo();


    /**
     * Attached to each popup so that, however the popup closes, the tab highlight is reset and the
     * mask shown when it opened is hidden again.
     */
    class PopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            resetTabs();
            setMaskVisible(false);
        }
    }

    public static DeviceLogFragment newInstance() {
        Bundle args = new Bundle();

        DeviceLogFragment fragment = new DeviceLogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);

        titleView = (TextView) rootView.findViewById(R.id.title);
        backButton = (ImageView) rootView.findViewById(R.id.iv_back);
    }

    /**
     * 刷新过滤界面
     */
    private void refreshFilterView() {
        // displayRequest is rebuilt from filterRequest on every drawer open, so the drawer starts
        // from the filter currently in effect. syncFilters then marks the matching selector items
        // in filterModel before both are handed to the drawer view.
        displayRequest = DeviceLogFilters.copyFilter(filterRequest);
        syncFilters();
        filterView.setData(filterModel, displayRequest);
    }

    @Override
    protected void initViews() {
        super.initViews();

        titleView.setText(getString(R.string.system_log_device));
        filterView = new DeviceLogFilterView(getContext());
        addNavView(filterView);
    }

    /**
     * 创建适配器
     */
    private void setupAdapter() {
        // The adapter is created once, and later data reaches it through setData in
        // onMessageReceived. This must therefore run before the first response is handled, or that
        // setData call would hit a null adapter.
        if (logAdapter == null) {
            logAdapter = new DeviceLogAdapter(getContext(), logList,
                    logResult.getDeviceListMap(), logResult.getUserListMap());
        }

        super.setAdapter(logAdapter);
    }

    @Override
    protected void delayFinishLoadMore() {
        super.delayFinishLoadMore();

        // Stops paging once the page just loaded is the last one the server reported. Example:
        // with getTotalPage() 3, pageNumber 3 shows the end message and sends no request, while
        // pageNumber 2 becomes 3 and loads that page. Before any list has arrived the check is
        // skipped and paging proceeds.
        if (logResult.getTaskLogList() != null && logResult.getTaskLogList() != null
                && logResult.getTaskLogList() != null
                && pageNumber >= logResult.getTaskLogList().getTotalPage()) {
            showAlert(getString(R.string.load_more_end_message));
            finishRefresh();
            return;
        }

        pageNumber++;

        filterRequest.setNeedPage(pageNumber);

        runTaskOrDefer(0, null);
    }

    @Override
    protected void delayFinishRefresh() {
        super.delayFinishRefresh();

        // Pull to refresh always restarts at the first page, so the response replaces logList
        // rather than appending to it.
        pageNumber = 1;

        filterRequest.setNeedPage(pageNumber);

        runTaskOrDefer(0, null);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        bindDeviceLogFilter(filterView);

        backButton.setOnClickListener(this);
    }

    @Override
    protected boolean onMessageReceived(Message msg) {
        // The base handler sees every message first. Message 49, the log response posted by
        // requestLogs, is consumed here whatever the base handler returned.
        boolean handled = super.onMessageReceived(msg);

        switch (msg.what) {
            case 49:
                dismissLoading();

                // A null payload is treated as an empty result, so the checks below only need to
                // look inside it.
                logResult = msg.obj != null ? (LogResult) msg.obj : new LogResult();

                // With no rows, the list becomes empty, the adapter gets no device or user maps
                // and the count shows 0. This also drops rows loaded from earlier pages.
                if (logResult == null || logResult.getTaskLogList() == null
                        || logResult.getTaskLogList().getData() == null
                        || logResult.getTaskLogList().getData().size() == 0) {
                    logList = new ArrayList<>();

                    logAdapter.setData(logList,
                            null,
                            null);

                    setItemCount(0);
                } else {
                    // The count shown is the server's total across all pages, not the number of
                    // rows loaded so far.
                    setItemCount(logResult.getTaskLogList().getTotalCount());

                    // Page 1 takes the server list as is, and later pages append to logList.
                    // Example: two pages of 20 rows give 20 rows after the first response and 40
                    // after the second.
                    if (pageNumber == 1) {
                        logList = logResult.getTaskLogList().getData();
                    } else {
                        if (logList == null) {
                            logList = new ArrayList<>();
                        }

                        logList.addAll(logResult.getTaskLogList().getData());
                    }

                    logAdapter.setData(logList,
                            logResult.getDeviceListMap(),
                            logResult.getUserListMap());
                }

                // Filter lists are refreshed after every response because the group list, and on
                // the first load the card names, come from this LogResult.
                finishRefresh();

                refreshFilterData();

                return true;

            default:
                break;
        }

        // Any other message the base class did not handle is shown as a generic error for 1500 ms.
        // The method reports every message as consumed.
        if (!handled) {
            setLoadingTitle(getString(R.string.common_handle_error_messages), 1500);
        }

        return true;
    }

    @Override
    protected void onTaskResult(int taskType, Object param) {
        // Type 0 is the only task type queued in this class, and each reload path uses it to start
        // requestLogs.
        if (taskType == 0) {
            requestLogs();
        }
    }

    /**
     * 点击附加组1个的点击事件
     *
     * @param widget 按键控件
     */
    @Override
    protected void onTabOneClick(View widget) {
        // A tap while a popup is open is ignored, so the existing popup and its dismiss listener
        // stay in place.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        RelativeLayout layout = (RelativeLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.pup_list_layout, null);

        //删除对话框按键
        LinearLayout btnLayout = layout.findViewById(R.id.dialog_button);
        btnLayout.setVisibility(View.GONE);

        // The popup spans the full width with a fixed height of 380 pixels and drops down below
        // the tapped tab. The button bar of the shared layout is hidden because a list tap applies
        // the choice directly.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                380);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        //获取弹出点击坐标
        widget.getLocationOnScreen(location);
        popupWindow.showAsDropDown(widget);

        initResultList(layout);

        popupWindow.setOnDismissListener(new PopupDismissListener());

        // Paired with setMaskVisible(false) in PopupDismissListener, so the mask lasts exactly as
        // long as the popup.
        setMaskVisible(true);
    }

    /**
     * 点击附加组2个的点击事件
     *
     * @param widget 按键控件
     */
    @Override
    protected void onTabTwoClick(View widget) {
        // Same popup setup as the first tab, but filled with the card type list.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        RelativeLayout layout = (RelativeLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.pup_list_layout, null);

        //删除对话框按键
        LinearLayout btnLayout = layout.findViewById(R.id.dialog_button);
        btnLayout.setVisibility(View.GONE);

        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                380);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        //获取弹出点击坐标
        widget.getLocationOnScreen(location);
        popupWindow.showAsDropDown(widget);

        initCardTypeList(layout);

        popupWindow.setOnDismissListener(new PopupDismissListener());

        setMaskVisible(true);
    }

    @Override
    public boolean onBackPressed() {
        pop();

        return true;
    }

    @Override
    protected void closeFilterDrawer() {
        super.closeFilterDrawer();

        // Labels are refreshed on close so the tab texts match whatever filterRequest holds after
        // the drawer.
        updateFilterLabels();
    }

    /**
     * 刷新过滤数据
     */
    private void refreshFilterData() {
        // The action list is built once, the group list is replaced on every response, and the
        // card list is built only on the first response.
        buildLogResultData();

        syncGroupData();

        if (firstLoad) {
            buildCardTypeData();

            firstLoad = false;
        }
    }

    private void buildLogResultData() {
        // Built once. Later calls keep the existing items and their selection state, which
        // syncResult maintains from then on.
        if (filterModel.getLogResultData().size() > 0) {
            return;
        }

        // Fixed action codes 0, 1, 2, 5, 6, 7 and 8 in that order, with 0 meaning all. The item
        // whose code equals the current action starts selected; for example, action 6 marks only
        // modifyItem.
        List<SelectorItemModel> logTypeList = new ArrayList<>();

        SelectorItemModel allItem = new SelectorItemModel();
        allItem.setName(getString(R.string.device_filter_all));
        allItem.setValue(0);
        if (filterRequest.getAction() == 0) {
            allItem.setSelected(true);
        }
        logTypeList.add(allItem);

        SelectorItemModel connectedItem = new SelectorItemModel();
        connectedItem.setName(getString(R.string.log_device_type_1));
        connectedItem.setValue(1);
        if (filterRequest.getAction() == 1) {
            connectedItem.setSelected(true);
        }
        logTypeList.add(connectedItem);

        SelectorItemModel disconnectedItem = new SelectorItemModel();
        disconnectedItem.setName(getString(R.string.log_device_type_2));
        disconnectedItem.setValue(2);
        if (filterRequest.getAction() == 2) {
            disconnectedItem.setSelected(true);
        }
        logTypeList.add(disconnectedItem);

        SelectorItemModel addItem = new SelectorItemModel();
        addItem.setName(getString(R.string.log_device_type_5));
        addItem.setValue(5);
        if (filterRequest.getAction() == 5) {
            addItem.setSelected(true);
        }
        logTypeList.add(addItem);

        SelectorItemModel modifyItem = new SelectorItemModel();
        modifyItem.setName(getString(R.string.log_device_type_6));
        modifyItem.setValue(6);
        if (filterRequest.getAction() == 6) {
            modifyItem.setSelected(true);
        }
        logTypeList.add(modifyItem);

        SelectorItemModel batchDeleteItem = new SelectorItemModel();
        batchDeleteItem.setName(getString(R.string.log_device_type_7));
        batchDeleteItem.setValue(7);
        if (filterRequest.getAction() == 7) {
            batchDeleteItem.setSelected(true);
        }
        logTypeList.add(batchDeleteItem);

        SelectorItemModel batchUpdateItem = new SelectorItemModel();
        batchUpdateItem.setName(getString(R.string.log_device_type_8));
        batchUpdateItem.setValue(8);
        if (filterRequest.getAction() == 8) {
            batchUpdateItem.setSelected(true);
        }
        logTypeList.add(batchUpdateItem);

        filterModel.setLogResultData(logTypeList);
    }

    private void syncGroupData() {
        filterModel.setGroupData(logResult.getGroupList());
    }

    private void buildCardTypeData() {
        // Guarded like buildLogResultData, so the list is never rebuilt once it holds items.
        if (filterModel.getCardTypeData().size() > 0) {
            return;
        }

        List<SelectorItemModel> cardTypeList = new ArrayList<>();

        SelectorItemModel allItem = new SelectorItemModel();
        allItem.setValue(0);
        allItem.setName(getString(R.string.device_filter_all));
        allItem.setSelected(true);
        cardTypeList.add(allItem);

        // With no card names, the list holds only the all entry, already selected.
        if (logResult.getCardNameList() == null || logResult.getCardNameList().size() == 0) {
            filterModel.setCardTypeData(cardTypeList);

            return;
        }

        // Card names get values from 1 upward in server order, so two names get 1 and 2. The
        // request uses the name rather than this value (see initCardTypeList).
        int index = 1;
        for (String cardName : logResult.getCardNameList()) {
            SelectorItemModel cardTypeItem = new SelectorItemModel();
            cardTypeItem.setName(cardName);
            cardTypeItem.setValue(index);
            cardTypeList.add(cardTypeItem);

            index++;
        }

        filterModel.setCardTypeData(cardTypeList);
    }

    /**
     * 初始化日志结果列表
     */
    private void initResultList(RelativeLayout layout) {
        ListView lvList = layout.findViewById(R.id.lv);

        CheckableTextAdapter cityAdapter = new CheckableTextAdapter(getActivity(),
                filterModel.getLogResultData());
        lvList.setAdapter(cityAdapter);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //实现列表的点击响应
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取item列中的数据
                String value = filterModel.getLogResultData().get(position).getName();
                //将item中的数据设置为标题
                tvOne.setText(value);

                // The action code comes from the tapped item's value, not its position, because
                // the codes skip 3 and 4. For example, position 3 gives action 5.
                filterRequest.setAction(filterModel.getLogResultData().get(position).getValue());

                // After the selection sync, the tab is reset, the list reloads from page 1 and the
                // popup is dismissed, which also fires PopupDismissListener.
                syncResult(filterRequest);

                resetTab(1);

                pageNumber = 1;
                filterRequest.setNeedPage(pageNumber);

                runTaskOrDefer(0, null);

                popupWindow.dismiss();
            }
        });
    }

    /**
     * 初始化卡类型列表
     */
    private void initCardTypeList(RelativeLayout layout) {
        ListView lvList = layout.findViewById(R.id.lv);

        CheckableTextAdapter cityAdapter = new CheckableTextAdapter(getActivity(),
                filterModel.getCardTypeData());
        lvList.setAdapter(cityAdapter);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //实现列表的点击响应
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取item列中的数据
                String value = filterModel.getCardTypeData().get(position).getName();
                //将item中的数据设置为标题
                tvTwo.setText(value);

                // The card filter is sent as the display name. The all entry becomes an empty
                // string, which isFilterEmpty and syncCardType read as no card filter.
                String cardType = value;
                if (value.equals(getString(R.string.device_filter_all))) {
                    cardType = "";
                }

                filterRequest.setCardType(cardType);

                syncCardType(filterRequest);

                resetTab(2);

                pageNumber = 1;
                filterRequest.setNeedPage(pageNumber);

                runTaskOrDefer(0, null);

                popupWindow.dismiss();
            }
        });
    }

    /**
     * 同步过滤器的卡类型
     *
     * @param filterRequest 过滤请求
     */
    private void syncCardType(DeviceLogFilterRequest filterRequest) {
        // Index 0 is the "all" entry that buildCardTypeData adds; before that the list is empty.
        if (StringUtils.isNullOrEmpty(filterRequest.getCardType())) {
            for (SelectorItemModel item : filterModel.getCardTypeData()) {
                item.setSelected(false);
            }

            if (filterModel.getCardTypeData().size() > 0) {
                filterModel.getCardTypeData().get(0).setSelected(true);
            }
        } else {
            // Matched by name: every item whose name equals the card type is selected and all
            // others are cleared.
            for (int i = 0; i < filterModel.getCardTypeData().size(); i++) {
                SelectorItemModel item = filterModel.getCardTypeData().get(i);

                item.setSelected(filterRequest.getCardType().equals(item.getName()));
            }
        }
    }

    /**
     * 同步过滤请求
     */
    private void syncFilters() {
        // Copies the filterRequest fields into filterModel so the drawer shows the current
        // selections.
        syncResult(filterRequest);

        syncCardType(filterRequest);

        syncId(filterRequest);

        syncName(filterRequest);

        syncGroupId(filterRequest);
    }

    /**
     * 同步组id
     *
     * @param filterRequest 过滤请求
     */
    private void syncGroupId(DeviceLogFilterRequest filterRequest) {
        filterModel.setGroupID(filterRequest.getGroupID());
    }

    /**
     * 同步id
     *
     * @param filterRequest 过滤请求
     */
    private void syncId(DeviceLogFilterRequest filterRequest) {
        filterModel.setId(filterRequest.getId());
    }

    /**
     * 同步名称
     *
     * @param filterRequest 过滤器
     */
    private void syncName(DeviceLogFilterRequest filterRequest) {
        filterModel.setName(filterRequest.getName());
    }

    /**
     * 同步过滤器结果
     *
     * @param filterRequest 过滤请求
     */
    private void syncResult(DeviceLogFilterRequest filterRequest) {
        for (int i = 0; i < filterModel.getLogResultData().size(); i++) {
            SelectorItemModel item = filterModel.getLogResultData().get(i);

            // Exactly the items whose value equals the current action end up selected. An action
            // with no matching code leaves none selected.
            item.setSelected(item.getValue() == filterRequest.getAction());
        }
    }

    private void updateFilterLabels() {
        // With no filter at all, both tabs return to their default texts and no tab stays
        // highlighted.
        if (isFilterEmpty()) {
            tvOne.setText(getString(R.string.device_filter_all));
            tvTwo.setText(getString(R.string.device_type));

            resetTabs();

            return;
        }

        // An action code without a label here, such as 3 or 4, leaves tvOne's previous text
        // unchanged.
        if (filterRequest.getAction() == 0) {
            tvOne.setText(getString(R.string.device_filter_all));
        } else {
            if (filterRequest.getAction() == 1) {
                tvOne.setText(getString(R.string.log_device_type_1));
            }

            if (filterRequest.getAction() == 2) {
                tvOne.setText(getString(R.string.log_device_type_2));
            }

            if (filterRequest.getAction() == 5) {
                tvOne.setText(getString(R.string.log_device_type_5));
            }

            if (filterRequest.getAction() == 6) {
                tvOne.setText(getString(R.string.log_device_type_6));
            }

            if (filterRequest.getAction() == 7) {
                tvOne.setText(getString(R.string.log_device_type_7));
            }

            if (filterRequest.getAction() == 8) {
                tvOne.setText(getString(R.string.log_device_type_8));
            }
        }

        if (StringUtils.isNullOrEmpty(filterRequest.getCardType())) {
            tvTwo.setText(getString(R.string.device_filter_all));
        } else {
            tvTwo.setText(filterRequest.getCardType());
        }

        // Tab 4 is highlighted only when some filter is active, since the empty case returned
        // above.
        selectTab(4);
    }

    /**
     * 是否过滤请求为空
     */
    private boolean isFilterEmpty() {
        // Empty only when action is 0 and card type, both time bounds, id, name and group id are
        // all null or empty.
        if (filterRequest.getAction() != 0) {
            return false;
        }

        if (!StringUtils.isNullOrEmpty(filterRequest.getCardType())) {
            return false;
        }

        if (!StringUtils.isNullOrEmpty(filterRequest.getMinTime())
                || !StringUtils.isNullOrEmpty(filterRequest.getMaxTime())) {
            return false;
        }

        if (!StringUtils.isNullOrEmpty(filterRequest.getId())) {
            return false;
        }

        if (!StringUtils.isNullOrEmpty(filterRequest.getName())) {
            return false;
        }

        if (!StringUtils.isNullOrEmpty(filterRequest.getGroupID())) {
            return false;
        }

        return true;
    }

    /**
     * 请求日志
     */
    private void requestLogs() {
        // The online flag is true for the duration of the call. Both the failure callback and the
        // finally block of the response set it back to false.
        CloudHttpClient.getInstance().setOnline(true);

        showLoading(getString(R.string.message_loading_loading));

        OkHttpClient okHttpClient = CloudHttpClient.getInstance().getHttpClient(getContext());

        CloudRequest<PageFilterRequest> request = new CloudRequest<>();

        // cloudInfo is reused across calls and refreshed with the user info each time before it
        // goes into the request body.
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/getTaskSysLog");
        request.setCloudInfo(cloudInfo);

        // The body carries the result of DeviceLogFilters.copyFilter on filterRequest, and delete
        // type 1 is set on that result rather than on filterRequest.
        PageFilterRequest filter = DeviceLogFilters.copyFilter(filterRequest);
        filter.setDeleteType(1);
        request.setData(filter);

        Gson gson = new Gson();
        String json = gson.toJson(request);

        // The wrapper is serialised with Gson and posted to the same path set in cloudInfo, with
        // the current language in a lang header.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, json);
        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/getTaskSysLog")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(requestBody)
                .build();

        okHttpClient.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure no message 49 is sent, so logList and the adapter keep
                // their previous rows.
                sendNetworkError();
                finishRefresh();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    Message msg;
                    // A rejected response only ends the refresh. An accepted body is parsed here
                    // on OkHttp's callback thread and passed to the handler, so the list itself is
                    // updated in onMessageReceived.
                    if (!checkResponse(call, response)) {
                        finishRefresh();
                    } else {
                        String jsonData = response.body().string();

                        Gson gson = new Gson();
                        LogResult filterResult = gson.fromJson(jsonData, LogResult.class);

                        msg = new Message();
                        msg.what = 49;
                        msg.obj = filterResult;

                        handler.sendMessage(msg);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.iv_back:
                pop();
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_log, container, false);

        // Order matters: bindViews fills titleView before initViews uses it, and initViews creates
        // filterView before initListeners binds it. setupAdapter must also precede the first
        // request.
        bindViews(rootView);
        initViews();
        initListeners();

        setupAdapter();

        pageNumber = 1;

        filterRequest.setNeedPage(pageNumber);

        runTaskOrDefer(0, null);

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Each time the fragment is shown again, the list reloads from page 1 with the current
        // filter.
        if (!hidden) {
            pageNumber = 1;

            filterRequest.setNeedPage(pageNumber);

            runTaskOrDefer(0, null);
        }
    }

    @Override
    protected void onDeviceLogFilterOk(DeviceLogFilterRequest filterRequest) {
        super.onDeviceLogFilterOk(filterRequest);

        // The old filter is reset and then replaced by copyFilter applied to the drawer's request.
        // Any action or card type picked from the tabs is therefore superseded by the drawer's
        // values, and labels, page and list follow the new filter.
        DeviceLogFilters.resetFilter(this.filterRequest);
        this.filterRequest = DeviceLogFilters.copyFilter(filterRequest);

        updateFilterLabels();

        pageNumber = 1;

        this.filterRequest.setNeedPage(pageNumber);

        runTaskOrDefer(0, null);
    }

    @Override
    protected void openFilterDrawer() {
        super.openFilterDrawer();

        refreshFilterView();
    }
}
