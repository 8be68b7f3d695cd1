/*
 * Shows a paged, filterable list of published notices from the cloud service, and lets the user
 * delete or publish one notice or clear notices on selected devices. Each action goes through
 * runTaskOrDefer with a task id, and onTaskResult turns that id into an OkHttp POST. The OkHttp
 * callbacks do not touch views; they post a Message with a code to handler, and onMessageReceived
 * updates the list, adapter and loading text. The fields pageNo, filterRequest, result and
 * selectedModel are shared along this path. Refresh, filter changes and becoming visible reset
 * pageNo to 1, and load-more increments it; onMessageReceived uses pageNo to choose between
 * replacing the list and appending to it.
 */
package com.fk189.fkcloud.view.activity.noticeMng;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.cloud.CloudHttpClient;
import app.display.NoticePubListFilters;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.NoticePubListFilterModel;
import com.fk189.fkcloud.model.NoticePubListModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.DeviceFilterRequest;
import com.fk189.fkcloud.request.NoticePubListFilterRequest;
import com.fk189.fkcloud.response.NoticePubListResult;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.MainFragment;
import com.fk189.fkcloud.view.adapter.CheckableTextAdapter;
import com.fk189.fkcloud.view.adapter.NoticePubListAdapter;
import com.fk189.fkcloud.view.dialog.DeviceSelectDialog2;
import com.fk189.fkcloud.view.dialog.PubListInfoDialog;
import com.fk189.fkcloud.view.user.filterView.NoticePubListFilterView;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NoticePubListFragment extends NoticeRequester implements View.OnClickListener{
    private TextView clearButton;
    private LinearLayout clearView;
    /**
     * Holds the notices loaded so far. It is replaced when page 1 arrives, appended to on later
     * pages, and cleared in onDestroyView.
     */
    private List<NoticePubListModel> noticeList = new ArrayList<>();
    /**
     * Lookup map taken from each response and merged across pages. It is passed to the adapter,
     * and through the adapter's click callback it reaches the detail dialog.
     */
    private Map<String, String> userMap = new HashMap<>();
    private Map<String, String> deviceMap = new HashMap<>();
    /**
     * Set by the row delete and send listeners before their task is deferred. onTaskResult reads
     * it to build the request, and message 161 reads it to remove the row.
     */
    private NoticePubListModel selectedModel;
    /**
     * Last parsed list response. delayFinishLoadMore reads its total page count to decide whether
     * another page exists.
     */
    private NoticePubListResult result = new NoticePubListResult();
    /**
     * Active query sent to the server. Its page field is kept in step with pageNo through
     * setNeedPage before every list request.
     */
    private NoticePubListFilterRequest filterRequest = new NoticePubListFilterRequest();
    /**
     * Filled by applyFilter from filterRequest each time the filter drawer opens, then handed to
     * filterView.
     */
    private NoticePubListFilterRequest searchRequest = new NoticePubListFilterRequest();
    /**
     * Selector data for the filter UI. The notice-type list is built once, and its selected flags
     * are updated afterwards by selectNoticeType.
     */
    private final NoticePubListFilterModel filterModel = new NoticePubListFilterModel();
    private PopupWindow popupWindow;
    private NoticePubListFilterView filterView;
    private DeviceSelectDialog2 sendDialog = null;
    private NoticePubListAdapter adapter;
    private DeviceFilterRequest deviceFilter;
    private String deviceNames = "";
    /**
     * One-based page number of the most recent list request.
     */
    private int pageNo = 1;
    /**
     * resumedOnce and visibleFlag together make the list load once the tab is both resumed and
     * visible, whichever of the two happens last.
     */
    private boolean resumedOnce = false;
    private boolean visibleFlag = false;
    private PubListInfoDialog noticeDetailDialog;
    /**
     * Attached as the adapter's delete listener. When checkRole(2) returns false, the delete stops
     * and selectedModel is not changed.
     */
    NoticePubListAdapter.OnDeleteListener itemClickListener = new NoticePubListAdapter.OnDeleteListener() {
        @Override
        public void onDelete(View view, NoticePubListModel notice) {
            if( checkRole(2)==false)
            {
                return;
            }

            selectedModel = notice;
            runTaskOrDefer(TASK_DELETE_NOTICE,null);
        }
    };
    /**
     * Attached as the adapter's send listener. Both checkAuth and checkRole(4) must pass before
     * the notice is stored and the publish task runs.
     */
    NoticePubListAdapter.OnSendListener itemDeleteListener = new NoticePubListAdapter.OnSendListener() {
        @Override
        public void onSend(View view,NoticePubListModel notice) {
            if( checkAuth()==false ) return;
            if( checkRole(4)==false)
            {
                return;
            }

            selectedModel = notice;
            runTaskOrDefer(TASK_PUBLISH_NOTICE,null);
        }
    };
    /**
     * A single detail dialog is reused. setData runs before the visibility check, so an already
     * visible dialog receives the new notice but is not shown a second time.
     */
    NoticePubListAdapter.OnItemClickListener detailListener = new NoticePubListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, NoticePubListModel notice, Map<String, String>userMap,Map<String, String>deviceMap) {
            if (noticeDetailDialog == null) {
                noticeDetailDialog = new PubListInfoDialog();
            }
            noticeDetailDialog.setData(notice, userMap, deviceMap);
            if (noticeDetailDialog.isVisible()) {
                return;
            }

            noticeDetailDialog.show(getFragmentManager());
        }
    };

    /**
     * Task ids passed to runTaskOrDefer, which onTaskResult matches in its switch.
     */
    private static final int TASK_SELECT_NOTICE = 0;
    private static final int TASK_DELETE_NOTICE = 1;
    private static final int TASK_PUBLISH_NOTICE = 2;
    private static final int TASK_CLEAR_NOTICE = 4;
    /**
     * Stores the picked device names and filter in fields, then runs the clear task. deviceFilter
     * is also the filter that a later publish sends.
     */
    DeviceSelectDialog2.FilterSelectionListener deviceSelectListener = new DeviceSelectDialog2.FilterSelectionListener() {
        @Override
        public void onSelected(String deviceNames, DeviceFilterRequest filter) {
            NoticePubListFragment.this.deviceNames = deviceNames;
            NoticePubListFragment.this.deviceFilter = filter;
            runTaskOrDefer(TASK_CLEAR_NOTICE,null);
        }
    };

    /**
     * With no filter set, both tab labels go back to their defaults and the tabs are reset.
     * Otherwise tvTwo shows the name for notice type 0, 1 or 2, and selectTab(4) runs; any other
     * type leaves tvTwo unchanged.
     */
    private void updateTypeText() {
        if(isFilterEmpty()) {
            tvOne.setText(getString(R.string.program_property_common_play_mode));
            tvTwo.setText(getString(R.string.program_type));
            resetTabs();
            return;
        }

        if( filterRequest.getNoticeType()==0) {
            tvTwo.setText(getString(R.string.device_filter_all));
        }

        if( filterRequest.getNoticeType()==1) {
            tvTwo.setText(getString(R.string.notice_single));
        }

        if( filterRequest.getNoticeType()==2) {
            tvTwo.setText(getString(R.string.notice_list_title));
        }
        selectTab(4);
    }

    /**
     * Called after every list response, but only the first call builds anything, because of the
     * guard in buildNoticeTypeList.
     */
    private void loadNoticeTypes() {
        buildNoticeTypeList();
    }
    private void buildNoticeTypeList() {
        // The list is built once. At build time the item whose value equals filterRequest's type
        // starts selected; later changes go through selectNoticeType.
        if( filterModel.getNoticeTypeData().size()>0) return;

        // Items are added in value order 0, 1, 2, so a list position equals its value. The type
        // popups rely on this when they pass the position as the notice type.
        List<SelectorItemModel> models = new ArrayList<>();

        SelectorItemModel all = new SelectorItemModel();
        all.setName(getString(R.string.device_filter_all));
        all.setValue(0);
        if( filterRequest.getNoticeType()==all.getValue())
            all.setSelected(true);
        models.add(all);

        SelectorItemModel single = new SelectorItemModel();
        single.setName(getString(R.string.notice_single));
        single.setValue(1);
        if( filterRequest.getNoticeType()==single.getValue())
            single.setSelected(true);
        models.add(single);

        SelectorItemModel list = new SelectorItemModel();
        list.setName(getString(R.string.notice_list_title));
        list.setValue(2);
        if( filterRequest.getNoticeType()==list.getValue())
            list.setSelected(true);
        models.add(list);

        filterModel.setNoticeTypeData(models);
    }

    /**
     * Returns true only when the type is 0 and all four text fields are null or empty. For
     * example, type 1 with every text field empty returns false, so updateTypeText shows the type
     * name.
     */
    private boolean isFilterEmpty() {
        boolean hasType = (filterRequest.getNoticeType()==0);
        boolean isNameEmpty = StringUtils.isNullOrEmpty(filterRequest.getDeviceName());
        boolean isUserNameEmpty = StringUtils.isNullOrEmpty(filterRequest.getPubSubUserName());
        boolean isMinEmpty = StringUtils.isNullOrEmpty(filterRequest.getPubMinDate());
        boolean isMaxEmpty = StringUtils.isNullOrEmpty(filterRequest.getPubMaxDate());

        return hasType && isNameEmpty && isUserNameEmpty && isMinEmpty && isMaxEmpty;
    }

    public static NoticePubListFragment newInstance() {
        Bundle args = new Bundle();
        NoticePubListFragment fragment = new NoticePubListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void openFilterDrawer() {
        super.openFilterDrawer();
        applyFilter();
    }

    /**
     * Order matters here: the copy is made first, filterModel is then synced from filterRequest,
     * and only after that does the view receive both.
     */
    private void applyFilter() {
        searchRequest = NoticePubListFilters.copyFilter(filterRequest);
        applyAllFilters();
        filterView.setData(filterModel, searchRequest);
    }
    /**
     * The adapter and its three listeners are created only once. super.setAdapter still runs on
     * every call, so each new view gets the same adapter.
     */
    private void setupAdapter() {
        if (adapter == null) {
            adapter = new NoticePubListAdapter(getContext());
            adapter.setDeleteListener(itemClickListener);
            adapter.setSendListener(itemDeleteListener);
            adapter.setItemClickListener(detailListener);
        }
        super.setAdapter(adapter);
    }
    /**
     * Fills tab one's popup with the notice types. Picking a row sets the type to the row
     * position, shows the name in tvOne, and reloads from page 1.
     */
    private void bindMainTypeList(RelativeLayout relativeLayout) {
        ListView listView = (ListView) relativeLayout.findViewById(R.id.lv);
        listView.setAdapter(new CheckableTextAdapter(getActivity(), filterModel.getNoticeTypeData()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SelectorItemModel selectedItem = filterModel.getNoticeTypeData().get(i);
                String typeName = selectedItem.getName();
                tvOne.setText(typeName);
                filterRequest.setNoticeType(i);
                selectNoticeType(filterRequest);
                resetTab(1);
                pageNo = 1;
                filterRequest.setNeedPage(pageNo);
                // The reload is deferred before the popup is dismissed. Dismissing triggers
                // PopupDismissListener, which resets the tabs and hides the mask.
                runTaskOrDefer(TASK_SELECT_NOTICE,null);
                popupWindow.dismiss();
            }
        });
    }
    /**
     * Same as bindMainTypeList, but the name goes to tvTwo and tab 2 is reset.
     */
    private void bindSubTypeList(RelativeLayout relativeLayout) {
        ListView listView = (ListView) relativeLayout.findViewById(R.id.lv);
        listView.setAdapter(new CheckableTextAdapter(getActivity(), filterModel.getNoticeTypeData()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SelectorItemModel selectedItem = filterModel.getNoticeTypeData().get(i);
                String typeName = selectedItem.getName();
                tvTwo.setText(typeName);
                filterRequest.setNoticeType(i);
                selectNoticeType(filterRequest);
                resetTab(2);
                pageNo = 1;
                filterRequest.setNeedPage(pageNo);
                runTaskOrDefer(TASK_SELECT_NOTICE,null);
                popupWindow.dismiss();
            }
        });
    }
    private void applyDeviceName(NoticePubListFilterRequest filterRequest) {
        filterModel.setDeviceName(filterRequest.getDeviceName());
    }
    /**
     * Copies the type, device name and publishing user from filterRequest into filterModel so the
     * drawer shows the active filter.
     */
    private void applyAllFilters() {
        selectNoticeType(filterRequest);
        applyDeviceName(filterRequest);
        applyPubSubUser(filterRequest);
    }
    /**
     * Marks only the item whose value equals the request's type. For example, type 2 leaves items
     * 0 and 1 unselected and item 2 selected.
     */
    private void selectNoticeType(NoticePubListFilterRequest filterRequest) {
        for (int i = 0; i < filterModel.getNoticeTypeData().size(); i++) {
            SelectorItemModel e = filterModel.getNoticeTypeData().get(i);
            e.setSelected(e.getValue() == filterRequest.getNoticeType());
        }
    }
    private void applyPubSubUser(NoticePubListFilterRequest filterRequest) {
        filterModel.setPubSubUserName(filterRequest.getPubSubUserName());
    }

    /**
     * Must run before initViews, which makes clearView visible.
     */
    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        clearButton = view.findViewById(R.id.notice_clear);
        clearView = (LinearLayout) view.findViewById(R.id.clear_view);
    }
    /**
     * filterView is created here, and initListeners passes it to bindPubListFilter, so this has to
     * run first; onCreateView keeps that order.
     */
    @Override
    protected void initViews() {
        super.initViews();

        clearView.setVisibility(View.VISIBLE);
        filterView = new NoticePubListFilterView(getContext());
        addNavView(filterView);
    }

    /**
     * Stops when the last response reports that pageNo has reached its total page count. For
     * example, with totalPage 3, pageNo 3 shows the end message, while pageNo 2 moves on to
     * request page 3. A null result or list also leads to the next page being requested.
     */
    @Override
    protected void delayFinishLoadMore() {
        super.delayFinishLoadMore();

        if( result != null && result.getNoticePubListModelList()!=null
                && pageNo>=result.getNoticePubListModelList().getTotalPage())
        {
            showAlert(getString(R.string.load_more_end_message));
            finishRefresh();
        }
        else
        {
            pageNo++;
            filterRequest.setNeedPage(pageNo);
            runTaskOrDefer(TASK_SELECT_NOTICE,null);
        }
    }
    /**
     * A pull-to-refresh always restarts at page 1, so the response replaces the whole list.
     */
    @Override
    protected void delayFinishRefresh() {
        super.delayFinishRefresh();
        pageNo = 1;
        filterRequest.setNeedPage(pageNo);
        runTaskOrDefer(TASK_SELECT_NOTICE,null);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        super.bindPubListFilter(filterView);
        // The clear button asks the user to pick devices. The choice comes back through
        // deviceSelectListener, which starts the clear request.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( checkAuth()==false ) return;
                if( checkRole(4)==false)
                {
                    return;
                }
                if (sendDialog == null) {
                    sendDialog = new DeviceSelectDialog2();
                }

                sendDialog.setSelectable(true);
                sendDialog.setTitle(getString(R.string.device_title));
                sendDialog.setButtonText(getString(R.string.ok));
                // The listener and texts are set before the visibility check, so a visible dialog
                // still gets them.
                sendDialog.setSelectionListener(deviceSelectListener);
                if (sendDialog.isVisible()) return;

                sendDialog.showDialog(getFragmentManager());
            }
        });
    }

    /**
     * Message 160 comes from loadNoticeList, 161 from deleteNotice, and 162 from clearNotices.
     * Handled codes return early. For any other code, an error text is shown when super reports
     * that it did not handle the message. The method returns true on every path.
     */
    @Override
    protected boolean onMessageReceived(Message msg) {
        boolean ret = super.onMessageReceived(msg);
        switch (msg.what) {
            case 160:
            {
                dismissLoading();
                // Stored even when null, so the next load-more finds no total page count and asks
                // for the next page.
                result = (NoticePubListResult) msg.obj;
                // A missing or empty first page shows zero items and an empty list. An empty later
                // page keeps the items already loaded.
                if (result == null || result.getNoticePubListModelList()==null
                        || result.getNoticePubListModelList().getData()==null
                        || result.getNoticePubListModelList().getData().size() == 0) {
                    if (pageNo == 1) {
                        noticeList = new ArrayList<>();
                        setItemCount(0);
                        adapter.updateData(noticeList, null,null);
                    }
                } else {
                    // The count comes from the server's total, not from the number of rows loaded
                    // so far.
                    setItemCount( result.getNoticePubListModelList().getTotalCount());
                    if (pageNo == 1) {
                        // On page 1 the list and maps are replaced by the response's objects, and
                        // later pages are added to these same objects.
                        noticeList = result.getNoticePubListModelList().getData();
                        userMap = result.getUserListMap();
                        deviceMap = result.getDeviceListMap();
                    } else {
                        // These guards cover a page 1 response whose list or maps were null, so
                        // the addAll and putAll calls below do not fail.
                        if (noticeList == null) {
                            noticeList = new ArrayList<>();
                        }
                        if (userMap == null) {
                            userMap = new HashMap<>();
                        }
                        if (deviceMap == null) {
                            deviceMap = new HashMap<>();
                        }
                        noticeList.addAll(result.getNoticePubListModelList().getData());
                        userMap.putAll(result.getUserListMap());
                        deviceMap.putAll(result.getDeviceListMap());
                    }
                    adapter.updateData(noticeList, userMap, deviceMap);
                }

                finishRefresh();
                // Builds the type selector once data has arrived. After the first call this does
                // nothing.
                loadNoticeTypes();
                return true;
            }
            case 161:
            {
                setLoadingTitle(
                        getString(R.string.message_loading_delete_success),
                        2000);
                // Removal uses the model chosen in onDelete. The maps passed here are the merged
                // maps of all loaded pages.
                noticeList.remove(selectedModel);
                adapter.updateData(noticeList,userMap,deviceMap);
                return true;
            }
            case 155:
            {
                setLoadingTitle(
                        getString(R.string.message_loading_send_success),
                        2000);
                return true;
            }
            // The dialog is dismissed and dropped, so the next clear-button press builds a new
            // one.
            case 162:
            {
                sendDialog.dismiss();
                sendDialog = null;
                setLoadingTitle(
                        getString(R.string.message_loading_send_success),
                        2000);
                return true;
            }
            default:
                break;
        }

        if (ret == false) {
            setLoadingTitle(
                    getString(R.string.common_handle_error_messages),
                    1500);
        }

        return true;
    }

    /**
     * Runs the request that belongs to each task id from runTaskOrDefer. Ids without a case do
     * nothing.
     */
    @Override
    protected void onTaskResult(int task, Object params) {
        switch (task) {
            case TASK_SELECT_NOTICE:
            {
                loadNoticeList(filterRequest);
                break;
            }
            case TASK_DELETE_NOTICE:
            {
                deleteNotice(selectedModel);
                break;
            }
            case TASK_PUBLISH_NOTICE:
            {
                // Sends the selected notice with its own device id and the filter from the last
                // device selection, which stays null until a selection is made.
                publishNotice(selectedModel,selectedModel.getDeviceID(),deviceFilter);
                break;
            }
            case TASK_CLEAR_NOTICE:
            {
                clearNotices(deviceNames,deviceFilter);
                break;
            }
            default:
                break;
        }
    }


    /**
     * Opens the type popup under tab one. While a popup is showing, a second press does nothing.
     */
    @Override
    protected void onTabOneClick(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        RelativeLayout popView = (RelativeLayout) layoutInflater.inflate(R.layout.pup_list_layout, null);
        LinearLayout bottom_layout = (LinearLayout) popView.findViewById(R.id.dialog_button);
        bottom_layout.setVisibility(View.GONE);
        // PopupWindow sizes are in pixels, so the height is a fixed 380 pixels at full width.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, 380);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        popupWindow.showAsDropDown(view);
        bindMainTypeList(popView);
        // Set after showing. It runs whether the popup closes through a row pick or by outside
        // dismissal.
        popupWindow.setOnDismissListener(new PopupDismissListener());
        setMaskVisible(true);
    }


    /**
     * Same popup as tab one, but bound through bindSubTypeList so the choice updates tvTwo and tab
     * 2.
     */
    @Override
    protected void onTabTwoClick(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        RelativeLayout popView = (RelativeLayout) layoutInflater.inflate(R.layout.pup_list_layout, null);
        LinearLayout bottom_layout = (LinearLayout) popView.findViewById(R.id.dialog_button);
        bottom_layout.setVisibility(View.GONE);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, 380);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        popupWindow.showAsDropDown(view);
        bindSubTypeList(popView);
        popupWindow.setOnDismissListener(new PopupDismissListener());
        setMaskVisible(true);
    }
    /**
     * Restores the tab state and hides the mask whenever a type popup closes.
     */
    class PopupDismissListener implements PopupWindow.OnDismissListener {
        public PopupDismissListener() {
        }

        @Override
        public void onDismiss() {
            resetTabs();
            setMaskVisible(false);
        }
    }
    /**
     * A second back press within 2000 ms of the first finishes the activity; otherwise a toast is
     * shown and the time is recorded. Returning true always consumes the back press.
     */
    @Override
    public boolean onBackPressed() {
        if (System.currentTimeMillis() - lastClickTime < 2000) {
            //finish
            activity.finish();
        } else {
            lastClickTime = System.currentTimeMillis();
            Toast.makeText(activity,
                    getString(R.string.press_again_exit), Toast.LENGTH_SHORT).show();
        }

        return true;
    }

    /**
     * Posts the whole model as JSON inside a CloudRequest with the user's cloud info. The online
     * flag is set before the call and cleared in both callbacks. Message 161 is posted only when
     * checkResponse accepts the response.
     */
    protected void deleteNotice(final NoticePubListModel listModel) {
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));

        // OkHttp runs enqueue callbacks on its own threads, which is why results go to the UI
        // through handler messages.
        final OkHttpClient okHttpClient = CloudHttpClient.getInstance().getHttpClient(getContext());

        CloudRequest<NoticePubListModel> cloudRequest = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/deleteNoticePubList");
        cloudRequest.setCloudInfo(cloudInfo);
        cloudRequest.setData(listModel);
        String content = new Gson().toJson(cloudRequest);

        String address = CloudHttpClient.getInstance().getBaseUrl() + "/client/deleteNoticePubList";
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), content);
        //创建请求
        Request request = new Request.Builder()
                .url(address)
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(body)
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if( checkResponse(call, response) ) {
                    Message message = new Message();
                    message.what = 161;
                    handler.sendMessage(message);
                    response.close();
                }

                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }
    /**
     * Posts filterRequest, which carries the page number, and parses the JSON body into a
     * NoticePubListResult that is sent as message 160.
     */
    protected void loadNoticeList(NoticePubListFilterRequest filterRequest) {
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));

        final OkHttpClient okHttpClient = CloudHttpClient.getInstance().getHttpClient(getContext());

        CloudRequest<NoticePubListFilterRequest> cloudRequest = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/getNoticePubLists");
        cloudRequest.setCloudInfo(cloudInfo);
        cloudRequest.setData(filterRequest);
        String content = new Gson().toJson(cloudRequest);

        String address = CloudHttpClient.getInstance().getBaseUrl() + "/client/getNoticePubLists";
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), content);
        //创建请求
        Request request = new Request.Builder()
                .url(address)
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(body)
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if( checkResponse(call, response) ) {
                        // The body can be read only once. The parsed object travels in
                        // message.obj, and onMessageReceived casts it back.
                        String strJson = response.body().string();
                        final Gson gson = new Gson();
                        NoticePubListResult result = gson.fromJson(strJson, NoticePubListResult.class);
                        Message message = new Message();
                        message.what = 160;
                        message.obj = result;
                        handler.sendMessage(message);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }
    /**
     * The body carries only the cloud info. The device names and the device filter, as JSON,
     * travel in the devices and devicesFilter headers. A null filter becomes an empty string
     * before encoding.
     */
    protected void clearNotices(String deviceNames,DeviceFilterRequest deviceFilterRequest) {
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));

        final OkHttpClient okHttpClient = CloudHttpClient.getInstance().getHttpClient(getContext());

        CloudRequest<String> cloudRequest = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudRequest.setCloudInfo(cloudInfo);

        String deviceFilter = "";

        if( deviceFilterRequest!=null )
        {
            deviceFilter = new Gson().toJson(deviceFilterRequest);
        }

        String content = new Gson().toJson(cloudRequest);

        String address = CloudHttpClient.getInstance().getBaseUrl() + "/client/pubClearNotice";
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), content);

        // This assigns the parameter, not the field, so the stored names are not changed.
        // URL-encoding keeps non-ASCII device names valid as header values, which OkHttp requires.
        deviceNames = StringUtils.encodeForUrl(deviceNames);
        //创建请求
        Request request = new Request.Builder()
                .url(address)
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("devices",deviceNames)
                .addHeader("devicesFilter",StringUtils.encodeForUrl(deviceFilter))
                .post(body)
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if( checkResponse(call, response) ) {
                    Message message = new Message();
                    message.what = 162;
                    handler.sendMessage(message);
                    response.close();
                }

                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }
    /**
     * Updates the tab labels from the filter that is active after the drawer closes.
     */
    @Override
    protected void closeFilterDrawer() {
        super.closeFilterDrawer();
        updateTypeText();
    }

    /**
     * Views are bound, set up, given listeners, and attached to the adapter in this order, because
     * each step uses fields set by the one before.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pub_notice_list, container, false);
        bindViews(view);
        initViews();
        initListeners();
        setupAdapter();
        return view;
    }

    /**
     * Clears the loaded items when the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (noticeList != null) {
            noticeList.clear();
        }
    }
    /**
     * Loads only when the grandparent MainFragment is at position 4. The first resume loads if the
     * tab is already visible; later resumes only keep resumedOnce set.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The grandparent fragment must be a MainFragment and the parent a NoticeFragment, or
        // these casts throw.
        if (((MainFragment) getParentFragment().getParentFragment()).getPosition() == 4) {
            if (visibleFlag && !resumedOnce) {
                ((NoticeFragment) getParentFragment()).setCurrentTab(2);
                pageNo = 1;
                filterRequest.setNeedPage(pageNo);
                runTaskOrDefer(TASK_SELECT_NOTICE,null);
            }
            resumedOnce = true;
        }
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    /**
     * Becoming visible after the first resume selects tab 2 in the parent and reloads from page 1.
     * Before that first resume, only visibleFlag is set, and onResume does the load.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser == true) {
            visibleFlag = true;
            if (resumedOnce) {
                ((NoticeFragment) getParentFragment()).setCurrentTab(2);
                pageNo = 1;
                filterRequest.setNeedPage(pageNo);
                runTaskOrDefer(TASK_SELECT_NOTICE,null);
            }
        } else {
            visibleFlag = false;
        }
    }
}
