/*
 * A dialog that pages through the cloud device list and lets the user pick devices, narrowed by an
 * online-state tab, a card-type tab and a side filter drawer. Every load runs loadDevices, then
 * requestWhenReady(0), then onWaitFinished, then fetchDevices; the reply comes back as message 35
 * and handleDeviceData merges it into devices, refills the adapter and builds the option lists in
 * filterModel. Any filter change writes into request, sets pageIndex back to 1 and offset to 0,
 * clears select-all and reloads. OK hands the adapter's selected devices to the
 * DeviceSelectListener.
 */
package com.fk189.fkcloud.view.dialog;

import android.graphics.Color;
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
import app.display.DeviceFilters;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.DeviceFilterModel;
import com.fk189.fkcloud.model.DeviceModel;
import com.fk189.fkcloud.model.GroupModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.DeviceFilterRequest;
import com.fk189.fkcloud.response.DeviceResult;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.base.FilterDrawerDialog;
import com.fk189.fkcloud.view.adapter.CheckableTextAdapter;
import com.fk189.fkcloud.view.adapter.DeviceListAdapter;
import com.fk189.fkcloud.view.user.filterView.DeviceFilterView;
import com.github.johnkil.print.PrintView;

import java.util.ArrayList;
import java.util.List;

public class DeviceSelectDialog extends FilterDrawerDialog implements View.OnClickListener {

    /**
     * Runs when either tab popup closes, however it closes, so the tab highlight and the mask
     * shown while the popup was open are always cleared together.
     */
    class PopupDismissListener implements PopupWindow.OnDismissListener{
        @Override
        public void onDismiss() {
            resetTabs();
            setMaskVisible(false);
        }
    }

    public interface DeviceSelectListener{
        void onSelected(List<DeviceModel> devices);
    }

    private ImageView backImage;

    private PopupWindow popupWindow;

    private DeviceListAdapter adapter;
    private TextView titleView;
    private TextView okButton;
    private TextView cancelButton;

    /**
     * Last response from the server; it stays null until the first message 35 is handled, and the
     * paging and option-list code reads it after that.
     */
    private DeviceResult result;
    /**
     * The filter and paging state sent with every fetch; its offset is taken from each non-empty
     * response, and confirming the drawer replaces it with a copyFilter copy.
     */
    private DeviceFilterRequest request = new DeviceFilterRequest();
    /**
     * A copyFilter result of request taken each time the drawer opens and given to the drawer's
     * view alongside filterModel.
     */
    private DeviceFilterRequest pendingRequest = new DeviceFilterRequest();
    /**
     * Options and current values shown by the tab popups and the drawer. The online and card-type
     * lists are built once; after that only their selected flags change.
     */
    private final DeviceFilterModel filterModel = new DeviceFilterModel();
    /**
     * One-based page. Page 1 replaces devices and any higher page appends to it; refresh and every
     * filter change set it back to 1.
     */
    private int pageIndex = 1;

    private DeviceFilterView filterView;

    private RelativeLayout selectAllLayout;
    private LinearLayout tabAll;

    private DeviceSelectListener selectListener;

    private boolean selectAllChecked = false;
    private PrintView selectedIcon;

    /**
     * Devices gathered across all pages loaded since the last return to page 1.
     */
    private List<DeviceModel> devices;
    private String okText;
    private final CloudInfo cloudInfo = new CloudInfo();

    protected View rootView;
    private boolean multiSelect = false;
    /**
     * Set by loadDevices to 6 or 55 and read later, when the deferred fetch in onWaitFinished
     * runs.
     */
    int requestType;

    @Override
    protected void onWaitFinished(int what, Object data) {
        // Code 0 is the only code loadDevices passes to requestWhenReady, so the fetch runs with
        // whatever requestType and request hold at that moment.
        switch (what){
            case 0:
                fetchDevices(requestType, cloudInfo, request);
                break;
        }
    }

    public void setSelectListener(DeviceSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    protected void closeFilterDrawer() {
        super.closeFilterDrawer();
        updateFilterLabels();
    }

    @Override
    protected void onDeviceFilterOk(DeviceFilterRequest request) {
        // The drawer's confirmed filter takes the place of the current one, and the list restarts
        // from page 1 at offset 0 with select-all cleared.
        super.onDeviceFilterOk(request);
        DeviceFilters.resetFilter(this.request);
        this.request = DeviceFilters.copyFilter(request);
        updateFilterLabels();
        pageIndex = 1;
        this.request.setOffset(0);
        setSelectAll(false);
        loadDevices();
    }

    @Override
    protected void openFilterDrawer() {
        super.openFilterDrawer();
        applyFilterToView();
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);
        titleView = rootView.findViewById(R.id.title);
        backImage = rootView.findViewById(R.id.iv_back);
        okButton = rootView.findViewById(R.id.btn_ok);
        cancelButton = rootView.findViewById(R.id.btn_cancel);
        selectAllLayout = rootView.findViewById(R.id.select_all_layout);
        tabAll = rootView.findViewById(R.id.tab_All);
        selectedIcon = rootView.findViewById(R.id.device_item_selected);
    }

    @Override
    protected void initViews() {
        super.initViews();
        backImage.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.system_group_tab_device_choose));
        if(StringUtils.isNullOrEmpty(okText))
            okText = getContext().getString(R.string.ok);
        okButton.setText(okText);
        selectAllLayout.setVisibility(View.VISIBLE);
        filterView = new DeviceFilterView(getContext());
        addNavView(filterView);
    }

    /**
     * Load-more stops once the last page has been reached. For example, pageIndex 3 with totalPage
     * 3 shows the end message and sends nothing, while pageIndex 2 with totalPage 3 moves to 3 and
     * loads.
     */
    @Override
    protected void delayFinishLoadMore() {
        super.delayFinishLoadMore();
        if(result.getDeviceList() != null &&  pageIndex >= result.getDeviceList().getTotalPage()){
            showMessage(getString(R.string.load_more_end_message));
            finishRefresh();
            return;
        }
        pageIndex++;
        loadDevices();
    }

    @Override
    protected void delayFinishRefresh() {
        // Pull-to-refresh discards the paging position and loads page 1 from offset 0 again.
        super.delayFinishRefresh();
        pageIndex = 1;
        setSelectAll(false);
        request.setOffset(0);
        loadDevices();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        backImage.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        tabAll.setOnClickListener(this);
        selectedIcon.setOnClickListener(this);
        // filterView is only created in initViews, so initListeners has to run after it;
        // onCreateView keeps the order bindViews, initViews, initListeners.
        super.bindDeviceFilter(filterView);
    }

    @Override
    protected void onTabOneClick(View view) {
        // Only one popup may be open at a time. The new popup fills the width, is 380 px tall and
        // drops down below the tab, and the mask stays up until PopupDismissListener runs.
        if(popupWindow != null && popupWindow.isShowing())
            return;
        RelativeLayout listLayout = (RelativeLayout)getActivity().getLayoutInflater().inflate(R.layout.pup_list_layout, null);
        LinearLayout dialogButton = listLayout.findViewById(R.id.dialog_button);
        dialogButton.setVisibility(View.GONE);
        popupWindow = new PopupWindow(listLayout, ViewGroup.LayoutParams.MATCH_PARENT, 380);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        popupWindow.showAsDropDown(view);
        bindOnlineList(listLayout);
        popupWindow.setOnDismissListener(new PopupDismissListener());
        setMaskVisible(true);
    }

    @Override
    protected void onTabTwoClick(View view) {
        // Same popup as the online tab, filled with the card-type list instead.
        if(popupWindow != null && popupWindow.isShowing())
            return;
        RelativeLayout listLayout = (RelativeLayout)getActivity().getLayoutInflater().inflate(R.layout.pup_list_layout, null);
        LinearLayout dialogButton = listLayout.findViewById(R.id.dialog_button);
        dialogButton.setVisibility(View.GONE);
        popupWindow = new PopupWindow(listLayout, ViewGroup.LayoutParams.MATCH_PARENT, 380);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        popupWindow.showAsDropDown(view);
        bindCardTypeList(listLayout);
        popupWindow.setOnDismissListener(new PopupDismissListener());
        setMaskVisible(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()){
            case R.id.btn_cancel:
            case R.id.iv_back:
                dismiss();
                break;
            // Sends the current selection to the listener if one is set; the dialog itself stays
            // open.
            case R.id.btn_ok:
                if(selectListener != null)
                    selectListener.onSelected(adapter.getSelectedDevices());
                break;
            case R.id.tab_All:
            // Both the select-all row and its icon flip the flag first and then push the new state
            // to the adapter.
            case R.id.device_item_selected:
                setSelectAll(!selectAllChecked);
                adapter.selectAll(selectAllChecked);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // rootView is kept when the view is recreated. The first time, it is inflated and wired;
        // later it is detached from its old parent so it can be returned again. In both cases the
        // list reloads from page 1.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.dialog_select_user_or_device, container, false);
            bindViews(rootView);
            initViews();
            initListeners();
            setupAdapter();
        }else{
            ViewGroup viewGroup = (ViewGroup)rootView.getParent();
            if(viewGroup != null){
                viewGroup.removeView(rootView);
            }
        }
        pageIndex = 1;
        loadDevices();
        return rootView;
    }

    @Override
    public void onStart() {
        // The adapter is rebuilt from the current devices and result on every start, and the
        // select-all icon goes back to unchecked.
        super.onStart();
        selectAllChecked = false;
        selectedIcon.setIconColor(Color.parseColor("#d3d3d3"));
        setupAdapter();
    }

    @Override
    protected boolean handleDataMessage(Message msg){
        boolean result = super.handleDataMessage(msg);

        // Message 35 carries device data. Any other message that the base class did not handle
        // shows a generic error for 1500 ms, and true is returned in every case.
        switch (msg.what){
            case 35:
                handleDeviceData(msg);
                break;
            default:
                if(!result)
                    updateLoading(getString(R.string.common_handle_error_messages), 1500);
                break;
        }
        return true;
    }

    private void handleDeviceData(Message msg){
        dismissLoading();
        // A null payload becomes an empty DeviceResult, so the code below always has a result to
        // read.
        result = msg.obj != null ? (DeviceResult)msg.obj : new DeviceResult();
        if(result == null || result.getDeviceList() == null || result.getDeviceList().getData() == null || result.getDeviceList().getData().size() == 0) {
            // An empty page after page 1 keeps the list and only reports the end when an online
            // filter is set. Otherwise the list is cleared and the count and offset go to 0; for
            // example, an empty page 1 always empties the list.
            if(request.getOnline() != 0 && pageIndex > 1){
                if(result.getDeviceList() != null)
                    setItemCount(result.getDeviceList().getTotalCount());
                showMessage(getString(R.string.load_more_end_message));
            }
            else {
                devices = new ArrayList<>();
                setItemCount(0);
                request.setOffset(0);
            }
        }
        else {
            setItemCount(result.getDeviceList().getTotalCount());
            request.setOffset(result.getDeviceList().getOffset());
            // Group names are filled in only when the user type is non-zero, and page 1 replaces
            // the list while later pages append to it.
            if(cloudInfo.getUserType() != 0)
                fillGroupNames();
            if (pageIndex == 1)
                devices = result.getDeviceList().getData();
            else {
                if(devices == null)
                    devices = new ArrayList<>();
                devices.addAll(result.getDeviceList().getData());
            }
        }
        // The adapter receives the whole result as well as the list; the option lists are rebuilt
        // after every reply, including empty ones.
        adapter.setData(devices, result);
        finishRefresh();
        buildFilterData();
    }

    /**
     * For each device, the group list is searched for a matching group ID and the first match's
     * name is copied; devices with no match keep their existing name.
     */
    private void fillGroupNames(){
        if (result.getDeviceList().getData() == null || result.getGroupList() == null || result.getDeviceList().getData().size() == 0 ||
                result.getGroupList().size() == 0)
            return;
        for (DeviceModel device : result.getDeviceList().getData()) {
            for (GroupModel groupModel : result.getGroupList()) {
                if (device.getGroupID().equals(groupModel.getGroupID())) {
                    device.setGroupName(groupModel.getGroupName());
                    break;
                }
            }
        }
    }

    private void setupAdapter(){
        adapter = new DeviceListAdapter(getContext());
        adapter.setData(devices, result);
        adapter.setShowEmmc(multiSelect);
        super.setAdapter(adapter);
    }

    private void buildFilterData(){
        buildOnlineData();
        buildGroupData();
        buildCardTypeData();
    }

    /**
     * Built only once. The values 0 for all, 1 for online and 2 for offline match the list
     * positions, which is why the popup click stores its position directly as the online value.
     */
    private void buildOnlineData(){
        if(filterModel.getOnlineData().size() > 0)
            return;
        List<SelectorItemModel> onlineData = new ArrayList<>();
        SelectorItemModel itemAll = new SelectorItemModel();
        itemAll.setName(getString(R.string.device_filter_all));
        itemAll.setValue(0);
        if(request.getOnline() == 0)
            itemAll.setSelected(true);
        onlineData.add(itemAll);

        SelectorItemModel itemOnline = new SelectorItemModel();
        itemOnline.setName(getString(R.string.device_filter_online_item1));
        itemOnline.setValue(1);
        if(request.getOnline() == 1)
            itemOnline.setSelected(true);
        onlineData.add(itemOnline);

        SelectorItemModel itemOffline = new SelectorItemModel();
        itemOffline.setName(getString(R.string.device_filter_online_item2));
        itemOffline.setValue(2);
        if(request.getOnline() == 2)
            itemOffline.setSelected(true);
        onlineData.add(itemOffline);

        filterModel.setOnlineData(onlineData);
    }

    private void buildGroupData(){
        // Unlike the other two lists, the group options are replaced on every response.
        filterModel.setGroupData(result.getGroupList());
    }

    private void buildCardTypeData(){
        // Built only once, from the first response handled. If that response has no card names,
        // the list keeps only the "all" entry. Later selection is matched by name, not by the
        // numeric value.
        if(filterModel.getCardTypeData().size() > 0)
            return;
        List<SelectorItemModel> cardTypeData = new ArrayList<>();
        SelectorItemModel itemAll = new SelectorItemModel();
        itemAll.setValue(0);
        itemAll.setSelected(true);
        itemAll.setName(getString(R.string.device_filter_all));
        cardTypeData.add(itemAll);
        if(result.getCardNameList() != null && result.getCardNameList().size() != 0){
            int i = 1;
            for(String item : result.getCardNameList()){
                SelectorItemModel itemCard = new SelectorItemModel();
                itemCard.setName(item);
                itemCard.setValue(i);
                cardTypeData.add(itemCard);
                ++i;
            }
        }
        filterModel.setCardTypeData(cardTypeData);
    }

    private void bindOnlineList(RelativeLayout view){
        ListView listView = (ListView)view.findViewById(R.id.lv);
        CheckableTextAdapter adapter = new CheckableTextAdapter(getActivity(), filterModel.getOnlineData());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String text = filterModel.getOnlineData().get(position).getName();
                tvOne.setText(text);
                // The clicked position is used as the online value, which works only because the
                // items are ordered 0, 1, 2.
                request.setOnline(position);
                syncOnlineSelection(request);
                resetTab(1);
                pageIndex = 1;
                request.setOffset(0);
                setSelectAll(false);
                loadDevices();
                popupWindow.dismiss();
            }
        });
    }

    private void bindCardTypeList(RelativeLayout view){
        ListView listView = (ListView)view.findViewById(R.id.lv);
        CheckableTextAdapter adapter = new CheckableTextAdapter(getActivity(), filterModel.getCardTypeData());
        listView.setAdapter(adapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String text = filterModel.getCardTypeData().get(position).getName();
                tvTwo.setText(text);
                // The "all" label is sent as an empty card type, which means no card filter; any
                // other name is sent as the filter value.
                if(text.equals(getString(R.string.device_filter_all)))
                    text = "";
                request.setCardType(text);
                syncCardTypeSelection(request);
                resetTab(2);
                pageIndex = 1;
                request.setOffset(0);
                setSelectAll(false);
                loadDevices();
                popupWindow.dismiss();
            }
        });
    }

    private void updateFilterLabels(){
        // With every filter at its default, the tabs show their placeholder titles without a
        // highlight; otherwise they show the current online and card values and are marked through
        // selectTab.
        if (isDefaultFilter()) {
            tvOne.setText(getString(R.string.device_filter_online));
            tvTwo.setText(getString(R.string.device_type));
            resetTabs();
        }
        else {
            if (request.getOnline() == 0)
                tvOne.setText(getString(R.string.device_filter_all));
            else {
                if (request.getOnline() == 1)
                    tvOne.setText(getString(R.string.device_filter_online_item1));
                if (request.getOnline() == 2)
                    tvOne.setText(getString(R.string.device_filter_online_item2));
            }
            if(StringUtils.isNullOrEmpty(request.getCardType()))
                tvTwo.setText(getString(R.string.device_filter_all));
            else
                tvTwo.setText(request.getCardType());
            selectTab(4);
        }
    }

    /**
     * True only when every filter field holds its unset value (0, or null or empty text); the
     * offset and page are not checked.
     */
    private boolean isDefaultFilter(){
        return (request.getOnline() == 0 && StringUtils.isNullOrEmpty(request.getCardType()) &&
                request.getMinWidth() == 0 && request.getMaxWidth() == 0 &&
                request.getMinHeight() == 0 && request.getMaxHeight() == 0 &&
                StringUtils.isNullOrEmpty(request.getDeviceID()) &&
                StringUtils.isNullOrEmpty(request.getDeviceName()) &&
                StringUtils.isNullOrEmpty(request.getDeviceAddr()) &&
                StringUtils.isNullOrEmpty(request.getGroupID()));
    }

    private void loadDevices(){
        // the request action depends on the type of the logged-in user
        if(CloudHttpClient.getInstance().getUserModel().getUserType() == 0)
            requestType = 6;
        else
            requestType = 55;
        // The page is written into request now, but the fetch itself is deferred until
        // requestWhenReady reports through onWaitFinished.
        request.setNeedPage(pageIndex);
        requestWhenReady(0, null);
    }

    private void syncOnlineSelection(DeviceFilterRequest filter){
        // Exactly the item whose value equals the online value ends up selected, and every other
        // item is cleared.
        for(int i=0; i<filterModel.getOnlineData().size(); ++i){
            SelectorItemModel item = filterModel.getOnlineData().get(i);
            item.setSelected(item.getValue() == filter.getOnline());
        }
    }

    private void syncCardTypeSelection(DeviceFilterRequest filter){
        // An empty card type selects the first entry ("all") once the card-type list is built. A
        // non-empty type is matched against item names.
        boolean hasCardType = !StringUtils.isNullOrEmpty(filter.getCardType());
        if(!hasCardType){
            for(SelectorItemModel item : filterModel.getCardTypeData())
                item.setSelected(false);
            if(filterModel.getCardTypeData().size() > 0)
                filterModel.getCardTypeData().get(0).setSelected(true);
        }
        else{
            // If no item name matches the card type, no item is left selected.
            for(int i=0; i<filterModel.getCardTypeData().size(); ++i){
                SelectorItemModel item = filterModel.getCardTypeData().get(i);
                boolean selected = filter.getCardType().equals(item.getName());
                item.setSelected(selected);
            }
        }
    }

    private void applyFilterToView(){
        // Opening the drawer first syncs filterModel from request, then gives the view a fresh
        // copy of the request.
        pendingRequest = DeviceFilters.copyFilter(request);
        syncFilterData();
        filterView.setData(filterModel, pendingRequest);
    }

    private void syncFilterData(){
        // Copies every field of request into filterModel so the drawer shows the active filter.
        syncOnlineSelection(request);
        syncCardTypeSelection(request);
        setWidthFilter(request);
        setHeightFilter(request);
        setIdFilter(request);
        setNameFilter(request);
        setAddressFilter(request);
        setGroupFilter(request);
    }

    private void setAddressFilter(DeviceFilterRequest filter){
        filterModel.setAddress(filter.getDeviceAddr());
    }

    private void setGroupFilter(DeviceFilterRequest filter){
        filterModel.setGroupID(filter.getGroupID());
    }

    private void setHeightFilter(DeviceFilterRequest filter){
        filterModel.setMinHeight(filter.getMinHeight());
        filterModel.setMaxHeight(filter.getMaxHeight());
    }

    private void setIdFilter(DeviceFilterRequest filter){
        filterModel.setId(filter.getDeviceID());
    }

    private void setNameFilter(DeviceFilterRequest filter){
        filterModel.setName(filter.getDeviceName());
    }

    private void setWidthFilter(DeviceFilterRequest filter){
        filterModel.setMinWidth(filter.getMinWidth());
        filterModel.setMaxWidth(filter.getMaxWidth());
    }

    private void setSelectAll(boolean selected){
        // Only the icon colour and the flag change here; callers that need the adapter updated, as
        // onClick does, call adapter.selectAll themselves.
        if(!selected) {
            selectedIcon.setIconColor(Color.parseColor("#d3d3d3"));
            selectAllChecked = false;
        }else {
            selectedIcon.setIconColor(Color.parseColor("#99cc00"));
            selectAllChecked = true;
        }
    }
}
