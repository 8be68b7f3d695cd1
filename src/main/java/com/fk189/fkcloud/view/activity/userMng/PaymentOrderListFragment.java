/*
 * Shows a paged list of the user's payment orders, with a status popup on tab one and a filter
 * drawer. filterRequest holds the active filter and page number. Each reload path (creation, being
 * shown again, pull-to-refresh, a popup choice, drawer confirm) sets pageNum to 1, writes it into
 * filterRequest and calls runTaskOrDefer(0). onTaskResult then calls requestOrderList, which posts
 * the filter over OkHttp and hands the parsed OrderListResult to the inherited handler as message
 * 96. onMessageReceived replaces or extends orderList, feeds the adapter and builds the status
 * choices. Load-more raises pageNum until the reported total page count is reached. The drawer
 * edits tempFilterRequest, and onPayOrderFilterOk installs the confirmed filter as filterRequest.
 */
package com.fk189.fkcloud.view.activity.userMng;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cloud.CloudHttpClient;
import app.display.PayOrderFilters;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.PayMentOrderFilterModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.model.UserOrderRecordModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.PageFilterRequest;
import com.fk189.fkcloud.request.PayOrderListFilterRequest;
import com.fk189.fkcloud.response.OrderListResult;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.base.FilterDrawerFragment;
import com.fk189.fkcloud.view.adapter.CheckableTextAdapter;
import com.fk189.fkcloud.view.adapter.PaymentOrderAdapter;
import com.fk189.fkcloud.view.user.filterView.PaymentOrderFilterView;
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

public class PaymentOrderListFragment extends FilterDrawerFragment {

    private ImageView backButton;
    private TextView titleView;
    private PaymentOrderFilterView filterView;

    private PopupWindow popupWindow;
    /**
     * Sent with every request; its orderStatus of 0, 1 or 2 drives the tab one text and which
     * popup row is marked.
     */
    private PayOrderListFilterRequest filterRequest = new PayOrderListFilterRequest();
    private PayOrderListFilterRequest tempFilterRequest = new PayOrderListFilterRequest();
    /**
     * Shared by the popup adapter and the drawer view; its status list is filled once by
     * buildFilterItems.
     */
    private final PayMentOrderFilterModel filterModel = new PayMentOrderFilterModel();
    private boolean firstLoad = true;

    /**
     * Starts as an empty result so that delayFinishLoadMore can query it before the first
     * response; afterwards it holds the last page received.
     */
    private OrderListResult orderListResult = new OrderListResult();
    /**
     * Null until the first response; page 1 replaces it and later pages append to it.
     */
    private List<UserOrderRecordModel> orderList = null;
    private PaymentOrderAdapter orderAdapter;

    /**
     * 1-based page index, copied into filterRequest before each request.
     */
    private int pageNum = 1;
    /**
     * Reused for every request; applyUserInfo and setConnectUrl overwrite its contents each time.
     */
    private final CloudInfo cloudInfo = new CloudInfo();

    /**
     * Runs after initViews in onCreateView, so its title replaces the one initViews sets.
     */
    private void setTitles() {
        titleView.setText(getString(R.string.user_payment));
        tvOne.setText(getString(R.string.user_payment));
    }

    public static PaymentOrderListFragment newInstance() {
        Bundle args = new Bundle();

        PaymentOrderListFragment fragment = new PaymentOrderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void refreshFilterState() {
        markSelectedStatus(filterRequest);
        setFilterId(filterRequest);
    }


    private void setFilterId(PayOrderListFilterRequest filter) {
        filterModel.setId(filter.getId());
    }

    /**
     * Marks exactly the rows whose value equals the filter's orderStatus; before buildFilterItems
     * has run the list is empty and nothing changes.
     */
    private void markSelectedStatus(PayOrderListFilterRequest filter) {
        for (int i = 0; i < filterModel.getOrderResultData().size(); i++) {
            SelectorItemModel item = filterModel.getOrderResultData().get(i);
            item.setSelected(item.getValue() == filter.getOrderStatus());
        }
    }

    /**
     * The default filter (status 0 with no times and no id) shows "all" and resets the tabs.
     * Otherwise tab one names the status and tab 4 is selected, so status 0 with only a minTime
     * still shows "all" but with a highlighted tab. A status other than 0, 1 or 2 leaves the text
     * as it was.
     */
    private void updateStatusText() {
        if (isDefaultFilter()) {
            tvOne.setText(getString(R.string.device_filter_all));
            resetTabs();
            return;
        }

        TextView targetView;
        if (filterRequest.getOrderStatus() == 0) {
            targetView = tvOne;
            targetView.setText(getString(R.string.device_filter_all));
        } else {
            if (filterRequest.getOrderStatus() == 2) {
                tvOne.setText(getString(R.string.payment_state2));
            }
            if (filterRequest.getOrderStatus() == 1) {
                targetView = tvOne;
                targetView.setText(getString(R.string.payment_state1));
            }
        }

        selectTab(4);
    }


    private void requestOrderList() {
        // The online flag stays set only while the call is in flight; onFailure and the finally in
        // onResponse both clear it.
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));

        OkHttpClient okHttpClient = CloudHttpClient.getInstance().getHttpClient(getContext());
        CloudRequest<PageFilterRequest> cloudRequest = new CloudRequest<>();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/getOrderList");
        cloudRequest.setCloudInfo(cloudInfo);
        // setDeleteType is applied to the object returned by copyFilter, not to filterRequest
        // itself.
        PageFilterRequest pageFilterRequest = PayOrderFilters.copyFilter(filterRequest);
        pageFilterRequest.setDeleteType(1);
        cloudRequest.setData(pageFilterRequest);
        Gson gson = new Gson();
        String jsonStr = gson.toJson(cloudRequest);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);

        // The same path is also stored in cloudInfo as the connect URL, and the "lang" header
        // carries the current UI language.
        Request request = new Request.Builder().url(CloudHttpClient.getInstance().getBaseUrl() + "/client/getOrderList")
                .addHeader("lang", LanguageManager.getInstance().getLanguage()).post(requestBody).build();
        // OkHttp runs these callbacks on a background thread, so the result goes to the UI through
        // a handler message rather than touching views here.
        okHttpClient.newCall(request).enqueue(new Callback() {

            Message message = null;

            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                finishRefresh();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A rejected response only ends the refresh animation; no message 96 is sent.
                    if (checkResponse(call, response)) {
                        String jsonStr = response.body().string();
                        Gson gson = new Gson();
                        OrderListResult orderListResult = gson.fromJson(jsonStr, OrderListResult.class);
                        message = new Message();
                        message.what = 96;
                        message.obj = orderListResult;
                        handler.sendMessage(message);
                    } else {
                        finishRefresh();
                    }
                } finally {
                    // Clears the online flag even if reading or parsing the body throws.
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    @Override
    protected boolean onMessageReceived(Message msg) {
        boolean handled = super.onMessageReceived(msg);
        switch (msg.what) {
            case 96: {
                dismissLoading();
                orderListResult = (OrderListResult) msg.obj;
                // A page counts only if its data list is non-empty; for example, page 2 with 20
                // rows added to 20 already shown gives 40.
                if (orderListResult != null
                        && orderListResult.getOrderList() != null
                        && ((List) orderListResult.getOrderList().getData()).size() != 0) {
                    setItemCount(orderListResult.getOrderList().getTotalCount());
                    if (pageNum == 1) {
                        orderList = orderListResult.getOrderList().getData();
                    } else {
                        if (orderList == null) {
                            orderList = new ArrayList<>();
                        }
                        orderList.addAll((Collection<UserOrderRecordModel>) orderListResult.getOrderList().getData());
                    }
                } else {
                    orderList = new ArrayList<>();
                    setItemCount(0);
                }
                orderAdapter.setData(orderList);

                finishRefresh();
                // Runs after the data arrives, so the popup choices exist by the time tab one is
                // tapped.
                prepareFilterList();
                break;
            }
            default:
                if (!handled) {
                    showReturnLoginDialog(getString(R.string.common_handle_error_messages), 1500);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onTaskResult(int what, Object obj) {
        // Task 0 is the only task; every reload path funnels through it.
        switch (what) {
            case 0: { // 请求订单记录数据
                requestOrderList();
                break;
            }
            default:
                break;
        }
    }

    private void prepareFilterList() {
        buildFilterItems();
        if (firstLoad) {
            firstLoad = false;
        }
    }

    /**
     * Returns early once the list is filled, so the rows are built only once, in the order all
     * (0), state2 (2), state1 (1); popup position 1 therefore selects status 2.
     */
    private void buildFilterItems() {
        if (filterModel.getOrderResultData().size() > 0) {
            return;
        }

        List<SelectorItemModel> orderResultData = new ArrayList<>();
        SelectorItemModel item0 = new SelectorItemModel();
        item0.setName(getString(R.string.device_filter_all));
        item0.setValue(0);
        if (filterRequest.getOrderStatus() == 0) {
            item0.setSelected(true);
        }
        orderResultData.add(item0);

        SelectorItemModel item1 = new SelectorItemModel();
        item1.setName(getString(R.string.payment_state2));
        item1.setValue(2);
        if (filterRequest.getOrderStatus() == 2) {
            item1.setSelected(true);
        }
        orderResultData.add(item1);

        SelectorItemModel item2 = new SelectorItemModel();
        item2.setName(getString(R.string.payment_state1));
        item2.setValue(1);
        if (filterRequest.getOrderStatus() == 1) {
            item2.setSelected(true);
        }
        orderResultData.add(item2);

        filterModel.setOrderResultData(orderResultData);
    }

    /**
     * All four conditions must hold; any time bound or id counts as a custom filter.
     */
    private boolean isDefaultFilter() {
        return filterRequest.getOrderStatus() == 0
                && StringUtils.isNullOrEmpty(filterRequest.getMinTime())
                && StringUtils.isNullOrEmpty(filterRequest.getMaxTime())
                && StringUtils.isNullOrEmpty(filterRequest.getId());
    }

    /**
     * Runs on every dismissal, whether from a row click or an outside touch, so the tabs and mask
     * are always restored.
     */
    class PopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            resetTabs();
            setMaskVisible(false);
        }
    }

    /**
     * The drawer receives the copy, and the marked rows are refreshed from the committed
     * filterRequest before it opens.
     */
    private void applyFilterView() {
        tempFilterRequest = PayOrderFilters.copyFilter(filterRequest);
        refreshFilterState();
        filterView.setData(filterModel, tempFilterRequest);
    }

    /**
     * The adapter is created once and reused if the view is rebuilt; orderList may still be null
     * at that point.
     */
    private void setupAdapter() {
        if (orderAdapter == null) {
            orderAdapter = new PaymentOrderAdapter(getContext(), orderList);
        }
        super.setAdapter(orderAdapter);
    }


    private void bindPopupList(RelativeLayout layout) {
        ListView listView = layout.findViewById(R.id.lv);
        // The adapter wraps filterModel's own list, so markSelectedStatus changes show up in the
        // popup.
        CheckableTextAdapter checkableTextAdapter = new CheckableTextAdapter(getActivity(), filterModel.getOrderResultData());
        listView.setAdapter(checkableTextAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            /**
             * Callback method to be invoked when an item in this AdapterView has
             * been clicked.
             * <p>
             * Implementers can call getItemAtPosition(position) if they need
             * to access the data associated with the selected item.
             *
             * @param parent   The AdapterView where the click happened.
             * @param view     The view within the AdapterView that was clicked (this
             *                 will be a view provided by the adapter)
             * @param position The position of the view in the adapter.
             * @param id       The row id of the item that was clicked.
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes filterModel's list directly, relying on the build order in
                // buildFilterItems.
                String name = filterModel.getOrderResultData().get(position).getName();
                tvOne.setText(name);
                filterRequest.setOrderStatus(filterModel.getOrderResultData().get(position).getValue());
                markSelectedStatus(filterRequest);

                resetTab(1);

                // 开始刷新
                pageNum = 1;
                filterRequest.setNeedPage(pageNum);
                runTaskOrDefer(0, null);

                // Dismissing triggers PopupDismissListener, which resets the tabs and hides the
                // mask.
                popupWindow.dismiss();
            }
        });
    }

    @Override
    protected void bindViews(View rootView) {
        // The base views must be bound first so that tabTwo and tvOne exist; hiding tabTwo leaves
        // tab one as the only status control.
        super.bindViews(rootView);
        backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        titleView = (TextView) rootView.findViewById(R.id.title);
        tabTwo.setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
        super.initViews();

        titleView.setText(getString(R.string.system_log_device));

        // The drawer view is created and added here, so initListeners, which binds it, must run
        // afterwards.
        filterView = new PaymentOrderFilterView(getContext());
        addNavView(filterView);
    }

    @Override
    protected void delayFinishLoadMore() {
        super.delayFinishLoadMore();
        boolean hasNext = true;
        // With totalPage 3, pageNum 3 shows the end alert and pageNum 2 requests page 3; if there
        // is no order list yet, hasNext stays true and the next page is requested.
        if (orderListResult.getOrderList() != null
                && orderListResult.getOrderList() != null
                && orderListResult.getOrderList() != null
                && pageNum >= orderListResult.getOrderList().getTotalPage()) {
            hasNext = false;
        }

        if (!hasNext) {
            showAlert(getString(R.string.load_more_end_message));
            finishRefresh();
            return;
        }

        pageNum++;
        filterRequest.setNeedPage(pageNum);
        runTaskOrDefer(0, null);
    }

    @Override
    protected void delayFinishRefresh() {
        super.delayFinishRefresh();
        // Pull-to-refresh restarts at page 1, which makes message 96 replace the list instead of
        // appending.
        pageNum = 1;
        filterRequest.setNeedPage(pageNum);
        runTaskOrDefer(0, null);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // filterView is bound here, so this must follow initViews.
        super.bindPayOrderFilter(filterView);
        backButton.setOnClickListener(this);
    }


    @Override
    public boolean onBackPressed() {
        goBack();
        return true;
    }

    @Override
    protected void closeFilterDrawer() {
        // The tab text is recomputed from the committed filterRequest, not from the drawer's
        // edits.
        super.closeFilterDrawer();
        updateStatusText();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back: {
                goBack();
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: views are bound, the drawer is added, titles are set, listeners are
        // attached and the adapter exists before the first request, so message 96 always finds
        // orderAdapter non-null.
        View view = inflater.inflate(R.layout.fragment_device_log, container, false);
        bindViews(view);
        initViews();
        setTitles();
        initListeners();
        setupAdapter();
        pageNum = 1;
        filterRequest.setNeedPage(pageNum);
        runTaskOrDefer(0, null);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads page 1 each time the fragment becomes visible again.
        if (!hidden) {
            pageNum = 1;
            filterRequest.setNeedPage(pageNum);
            runTaskOrDefer(0, null);
        }
    }

    @Override
    protected void onPayOrderFilterOk(PayOrderListFilterRequest filter) {
        super.onPayOrderFilterOk(filter);
        // The old filter is reset and then replaced by a copy of the confirmed one, so later
        // drawer edits do not reach the live filter.
        PayOrderFilters.resetFilter(filterRequest);
        filterRequest = PayOrderFilters.copyFilter(filter);
        updateStatusText();
        // 开始刷新
        pageNum = 1;
        filterRequest.setNeedPage(pageNum);
        runTaskOrDefer(0, null);
    }

    @Override
    protected void openFilterDrawer() {
        super.openFilterDrawer();
        applyFilterView();
    }

    ////////////////////////////////////// Tab Filter
    @Override
    protected void onTabOneClick(View v) {
        // A tap while the popup is showing does nothing, which prevents stacking a second window.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        RelativeLayout layout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.pup_list_layout, null);
        layout.findViewById(R.id.dialog_button).setVisibility(View.GONE);
        // Full width and a fixed height of 380 pixels; focusable together with a background
        // drawable allows an outside touch to dismiss it.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, 380);
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        //获取某个view的位置
        int[] location = new int[2];
        v.getLocationOnScreen(location);

        // 起始位置：目标view位置的正下方
        popupWindow.showAsDropDown(v);

        // The list is bound after showing; filterModel must already hold the status rows from
        // buildFilterItems, or the popup is empty.
        bindPopupList(layout);
        popupWindow.setOnDismissListener(new PaymentOrderListFragment.PopupDismissListener());
        // The mask stays visible until PopupDismissListener hides it.
        setMaskVisible(true);
    }

}
