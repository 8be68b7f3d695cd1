/*
 * Lets the user pick devices from a paged, filterable cloud list and returns the choice as an ID
 * string. Each fetch goes through requestDevices, which stores the page in filterRequest and waits
 * via requestWhenReady. onWaitFinished then calls fetchDevices, and handleDataMessage replaces or
 * extends deviceList, feeds the adapter and builds the filter choices. Two tab popups change the
 * online state or card type in place, while the drawer edits a copy that onDeviceFilterOk copies
 * back; every filter change returns to page 1 and clears select-all. On OK, a
 * FilterSelectionListener gets an "add;" or "del;" ID list, and otherwise a
 * DeviceSelectionListener gets the first selected device.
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

import app.cloud.CloudHttpClient;
import app.display.DeviceFilters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DeviceSelectDialog2 extends FilterDrawerDialog implements View.OnClickListener {
    private DeviceSelectionListener deviceCallback;
    private FilterSelectionListener selectionListener;
    private TextView okButton;
    private TextView cancelButton;
    private TextView titleView;
    private DeviceListAdapter deviceAdapter;
    private ImageView backButton;
    private String buttonText;
    private boolean showSelectAll = false;
    private String titleText;
    private RelativeLayout selectAllLayout;
    private PrintView selectedIcon;
    private LinearLayout tabAll;
    private boolean selectAllChecked = false;
    /**
     * Filter and paging state sent with every request. The tab popups edit it in place.
     */
    private DeviceFilterRequest filterRequest;
    /**
     * A copy handed to the drawer, so drawer edits stay apart from filterRequest until confirmed.
     */
    private DeviceFilterRequest viewFilterRequest;
    private DeviceFilterView filterView;
    private DeviceResult deviceResult;
    protected View rootView;
    /**
     * Page number starting at 1. Page 1 makes a response replace deviceList, and higher pages
     * append to it.
     */
    private int pageIndex;
    /**
     * Choice lists and current values shown by the filter views. The online and card-type lists
     * are built once and then only have their selection flags changed.
     */
    private final DeviceFilterModel filterModel;
    private PopupWindow popupWindow;
    private final CloudInfo cloudInfo;
    private boolean selectable = false;
    /**
     * All devices loaded so far across pages. It is null until the first response arrives.
     */
    private List<DeviceModel> deviceList;
    /**
     * Set by requestDevices from the user's type and read by onWaitFinished when the fetch is
     * issued.
     */
    int requestType;

    public void setSelectable(boolean paramBoolean) {
        this.selectable = paramBoolean;
    }

    public DeviceSelectDialog2() {
        this.filterRequest = new DeviceFilterRequest();
        this.viewFilterRequest = new DeviceFilterRequest();
        this.filterModel = new DeviceFilterModel();
        this.pageIndex = 1;
        this.cloudInfo = new CloudInfo();
    }

    /**
     * Builds the card-type choices once, from the card names of the response that is current at
     * the time. The early return keeps later responses from rebuilding the list.
     */
    private void buildCardTypeData() {
        if (this.filterModel.getCardTypeData().size() > 0)
            return;

        ArrayList<SelectorItemModel> mCardTypeData = new ArrayList<>();
        SelectorItemModel itemAll = new SelectorItemModel();
        // "All" always takes value 0 and starts selected. Card names follow with values 1, 2, … in
        // list order; for names X and Y that gives All=0, X=1, Y=2.
        itemAll.setValue(0);
        itemAll.setSelected(true);
        itemAll.setName(getString(R.string.device_filter_all));
        mCardTypeData.add(itemAll);

        if (deviceResult.getCardNameList() != null && deviceResult.getCardNameList().size() != 0) {
            int i = 1;
            for (String cardName : deviceResult.getCardNameList()) {
                SelectorItemModel itemCard = new SelectorItemModel();
                itemCard.setName(cardName);
                itemCard.setValue(i);

                i++;
                mCardTypeData.add(itemCard);
            }
        }

        this.filterModel.setCardTypeData(mCardTypeData);
    }

    /**
     * Copies group names onto the devices of the current page by matching group IDs. Nothing
     * happens when either list is missing or empty.
     */
    private void fillGroupNames() {
        if (deviceResult.getDeviceList().getData() == null || deviceResult.getGroupList() == null) {
            return;
        }

        List<DeviceModel> data = deviceResult.getDeviceList().getData();
        if (data.size() == 0 || deviceResult.getGroupList().size() == 0) {
            return;
        }

        for (DeviceModel deviceModel : data) {
            for (GroupModel groupModel : deviceResult.getGroupList()) {
                if (deviceModel.getGroupID().equals(groupModel.getGroupID())) {
                    deviceModel.setGroupName(groupModel.getGroupName());
                    // The first group with a matching ID wins. A device with no matching group
                    // keeps whatever group name it already had.
                    break;
                }
            }
        }
    }

    /**
     * Fills a tab popup with the online choices. Picking one applies the filter immediately and
     * reloads from page 1.
     */
    private void setupOnlineList(View contentView) {
        ListView mListView = (ListView) contentView.findViewById(R.id.lv);
        CheckableTextAdapter mAdapter = new CheckableTextAdapter(getActivity(), this.filterModel.getOnlineData());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String itemText = filterModel.getOnlineData().get(position).getName();
                tvOne.setText(itemText);
                // The click position is stored as the online value. This works because
                // buildOnlineData adds the entries in value order 0, 1, 2.
                filterRequest.setOnline(position);

                updateOnlineSelection(filterRequest);

                resetTab(1);
                pageIndex = 1;
                filterRequest.setOffset(0);
                updateSelectAllIcon(false);
                requestDevices();
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Fills a tab popup with the card-type choices. Picking one applies the filter immediately and
     * reloads from page 1.
     */
    private void setupCardTypeList(View contentView) {
        ListView mListView = (ListView) contentView.findViewById(R.id.lv);
        CheckableTextAdapter mAdapter = new CheckableTextAdapter(getActivity(), this.filterModel.getCardTypeData());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String itemText = filterModel.getCardTypeData().get(position).getName();
                tvTwo.setText(itemText);

                // Choosing "All" stores an empty card type, which means no card-type filter;
                // isDefaultFilter treats empty the same way.
                if (itemText.equals(getString(R.string.device_filter_all)))
                    itemText = "";

                filterRequest.setCardType(itemText);
                updateCardTypeSelection(filterRequest);
                resetTab(2);

                pageIndex = 1;
                filterRequest.setOffset(0);
                updateSelectAllIcon(false);

                requestDevices();

                popupWindow.dismiss();
            }
        });
    }

    private void applyWidthRange(DeviceFilterRequest paramDeviceFilterRequest) {
        this.filterModel.setMinWidth(paramDeviceFilterRequest.getMinWidth());
        this.filterModel.setMaxWidth(paramDeviceFilterRequest.getMaxWidth());
    }

    private void applyHeightRange(DeviceFilterRequest paramDeviceFilterRequest) {
        this.filterModel.setMinHeight(paramDeviceFilterRequest.getMinHeight());
        this.filterModel.setMaxHeight(paramDeviceFilterRequest.getMaxHeight());
    }

    private void applyDeviceId(DeviceFilterRequest paramDeviceFilterRequest) {
        this.filterModel.setId(paramDeviceFilterRequest.getDeviceID());
    }

    private void applyDeviceName(DeviceFilterRequest paramDeviceFilterRequest) {
        this.filterModel.setName(paramDeviceFilterRequest.getDeviceName());
    }

    private void applyAddress(DeviceFilterRequest paramDeviceFilterRequest) {
        this.filterModel.setAddress(paramDeviceFilterRequest.getDeviceAddr());
    }

    private void applyGroupId(DeviceFilterRequest paramDeviceFilterRequest) {
        this.filterModel.setGroupID(paramDeviceFilterRequest.getGroupID());
    }

    /**
     * Copies every field of filterRequest into filterModel, including both selection lists, so the
     * drawer opens showing the filters currently in effect.
     */
    private void applyFilterRequest() {
        updateOnlineSelection(filterRequest);
        updateCardTypeSelection(filterRequest);
        applyWidthRange(filterRequest);
        applyHeightRange(filterRequest);
        applyDeviceId(filterRequest);
        applyDeviceName(filterRequest);
        applyAddress(filterRequest);
        applyGroupId(filterRequest);
    }

    /**
     * The drawer gets a fresh copy each time it opens, so changes it made and then abandoned are
     * dropped on the next open.
     */
    private void refreshFilterView() {
        this.viewFilterRequest = DeviceFilters.copyFilter(filterRequest);
        applyFilterRequest();
        this.filterView.setData(this.filterModel, viewFilterRequest);
    }

    /**
     * Builds the three fixed online choices once. Values 0, 1 and 2 match their list positions,
     * and the entry equal to the current online filter is marked selected.
     */
    private void buildOnlineData() {
        if (this.filterModel.getOnlineData().size() > 0) {
            return;
        }

        ArrayList<SelectorItemModel> mOnlineData = new ArrayList<>();

        SelectorItemModel itemAll = new SelectorItemModel();
        itemAll.setName(getString(R.string.device_filter_all));
        itemAll.setValue(0);
        if (filterRequest.getOnline() == 0)
            itemAll.setSelected(true);
        mOnlineData.add(itemAll);

        SelectorItemModel itemOnline = new SelectorItemModel();
        itemOnline.setName(getString(R.string.device_filter_online_item1));
        itemOnline.setValue(1);
        if (filterRequest.getOnline() == 1)
            itemOnline.setSelected(true);
        mOnlineData.add(itemOnline);

        SelectorItemModel itemOffline = new SelectorItemModel();
        itemOffline.setName(getString(R.string.device_filter_online_item2));
        itemOffline.setValue(2);
        if (filterRequest.getOnline() == 2)
            itemOffline.setSelected(true);
        mOnlineData.add(itemOffline);

        this.filterModel.setOnlineData(mOnlineData);
    }

    private void applyGroupData() {
        this.filterModel.setGroupData(deviceResult.getGroupList());
    }

    /**
     * Called after every response. Group data is replaced each time, while the online and
     * card-type lists are built only if still empty.
     */
    private void buildFilterData() {
        buildOnlineData();
        applyGroupData();
        buildCardTypeData();
    }

    /**
     * The request type is picked from the logged-in user's type. The page number is written into
     * filterRequest before the wait starts, so the later fetch sends it.
     */
    private void requestDevices() {
        if (CloudHttpClient.getInstance().getUserModel().getUserType() != 0) {
            this.requestType = 55;
        } else {
            this.requestType = 6;
        }
        this.filterRequest.setNeedPage(this.pageIndex);
        requestWhenReady(0, null);
    }

    @Override
    protected void closeFilterDrawer() {
        // The tab labels are refreshed on close to show what is currently applied.
        super.closeFilterDrawer();
        updateFilterLabels();
    }

    @Override
    protected void openFilterDrawer() {
        super.openFilterDrawer();
        refreshFilterView();
    }

    @Override
    protected void onDeviceFilterOk(DeviceFilterRequest paramDeviceFilterRequest) {
        // The old request object is reset and replaced by a copy of the confirmed one, so later
        // drawer edits to the passed object do not leak into filterRequest.
        super.onDeviceFilterOk(paramDeviceFilterRequest);

        DeviceFilters.resetFilter(this.filterRequest);
        this.filterRequest = DeviceFilters.copyFilter(paramDeviceFilterRequest);

        updateFilterLabels();

        this.pageIndex = 1;
        this.filterRequest.setOffset(0);
        updateSelectAllIcon(false);
        requestDevices();
    }

    /**
     * With every filter at its default, the tabs show their generic titles and are reset.
     * Otherwise the tabs show the current online and card-type choices and selectTab(4) is called.
     */
    private void updateFilterLabels() {
        if (isDefaultFilter()) {
            this.tvOne.setText(getString(R.string.device_filter_online));
            this.tvTwo.setText(getString(R.string.device_type));
            resetTabs();
        } else {
            // Online values other than 0, 1 and 2 leave the label unchanged.
            if (filterRequest.getOnline() == 0) {
                this.tvOne.setText(getString(R.string.device_filter_all));
            } else {
                if (this.filterRequest.getOnline() == 1) {
                    this.tvOne.setText(getString(R.string.device_filter_online_item1));
                }
                if (this.filterRequest.getOnline() == 2) {
                    this.tvOne.setText(getString(R.string.device_filter_online_item2));
                }
            }
            if (StringUtils.isNullOrEmpty(this.filterRequest.getCardType())) {
                this.tvTwo.setText(getString(R.string.device_filter_all));
            } else {
                this.tvTwo.setText(this.filterRequest.getCardType());
            }
            selectTab(4);
        }
    }

    /**
     * The filter counts as default only when online is 0, all four size bounds are 0 and the card
     * type, device ID, name, address and group ID are all null or empty.
     */
    private boolean isDefaultFilter() {
        if ((this.filterRequest.getOnline() != 0) || (!StringUtils.isNullOrEmpty(this.filterRequest.getCardType())) ||
                (this.filterRequest.getMinWidth() != 0) || (this.filterRequest.getMaxWidth() != 0) ||
                (this.filterRequest.getMinHeight() != 0) || (this.filterRequest.getMaxHeight() != 0) ||
                (!StringUtils.isNullOrEmpty(this.filterRequest.getDeviceID())) ||
                (!StringUtils.isNullOrEmpty(this.filterRequest.getDeviceName())) ||
                (!StringUtils.isNullOrEmpty(this.filterRequest.getDeviceAddr())) ||
                (!StringUtils.isNullOrEmpty(this.filterRequest.getGroupID()))) {
            return false;
        }

        return true;
    }

    /**
     * Rebuilt from the current deviceList and deviceResult, which are both null before the first
     * response. setShowEmmc takes selectable and setSingleSelect takes showSelectAll.
     */
    private void setupAdapter() {
        this.deviceAdapter = new DeviceListAdapter(getContext());
        this.deviceAdapter.setData(this.deviceList, this.deviceResult);
        this.deviceAdapter.setShowEmmc(this.selectable);
        this.deviceAdapter.setSingleSelect(this.showSelectAll);

        setAdapter(deviceAdapter);
    }

    public void setShowSelectAll(boolean showAll) {
        this.showSelectAll = showAll;
    }

    public void setTitle(String title) {
        this.titleText = title;
    }

    public void setButtonText(String text) {
        buttonText = text;
    }

    public void setSelectionListener(FilterSelectionListener callback) {
        this.selectionListener = callback;
    }

    public void setDeviceCallback(DeviceSelectionListener callback) {
        this.deviceCallback = callback;
    }

    @Override
    protected void bindViews(View target) {
        super.bindViews(target);
        this.titleView = ((TextView) target.findViewById(R.id.title));
        this.backButton = ((ImageView) target.findViewById(R.id.iv_back));
        this.okButton = ((TextView) target.findViewById(R.id.btn_ok));
        this.cancelButton = ((TextView) target.findViewById(R.id.btn_cancel));
        this.selectAllLayout = ((RelativeLayout) target.findViewById(R.id.select_all_layout));
        this.tabAll = ((LinearLayout) target.findViewById(R.id.tab_All));
        this.selectedIcon = ((PrintView) target.findViewById(R.id.device_item_selected));
    }

    @Override
    protected void initViews() {
        super.initViews();

        this.backButton.setVisibility(View.VISIBLE);
        this.titleView.setText(this.titleText);
        // An unset or empty button text falls back to the localized "ok" string.
        if (StringUtils.isNullOrEmpty(this.buttonText)) {
            this.buttonText = getContext().getString(R.string.ok);
        }
        this.okButton.setText(this.buttonText);
        this.selectAllLayout.setVisibility(View.VISIBLE);

        // The filter view is created here and added to the drawer; initListeners binds it, so
        // initViews must run first.
        this.filterView = new DeviceFilterView(getContext());
        addNavView(this.filterView);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        this.backButton.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);

        tabAll.setOnClickListener(this);
        selectedIcon.setOnClickListener(this);
        bindDeviceFilter(filterView);
    }

    @Override
    protected void onTabOneClick(View target) {
        // Prevents stacking a second popup while one is already showing.
        if ((popupWindow != null) && (popupWindow.isShowing())) {
            return;
        }

        RelativeLayout mLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.pup_list_layout, null);
        LinearLayout mButton = (LinearLayout) mLayout.findViewById(R.id.dialog_button);
        mButton.setVisibility(View.GONE);
        // Width -1 is MATCH_PARENT and the height is 380 pixels.
        popupWindow = new PopupWindow(mLayout, -1, 380);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        popupWindow.showAsDropDown(target);
        setupOnlineList(mLayout);
        // On dismiss the tabs are reset and the mask hidden, in both this tab and tab two.
        popupWindow.setOnDismissListener(new PopupDismissListener());
        setMaskVisible(true);
    }

    @Override
    protected void onTabTwoClick(View target) {
        if ((popupWindow != null) && (popupWindow.isShowing())) {
            return;
        }

        RelativeLayout mLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.pup_list_layout, null);
        LinearLayout mButton = (LinearLayout) mLayout.findViewById(R.id.dialog_button);
        mButton.setVisibility(View.GONE);
        popupWindow = new PopupWindow(mLayout, -1, 380);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        popupWindow.showAsDropDown(target);
        setupCardTypeList(mLayout);
        popupWindow.setOnDismissListener(new PopupDismissListener());
        setMaskVisible(true);
    }

    @Override
    public void onClick(View paramView) {
        super.onClick(paramView);
        switch (paramView.getId()) {
            default:
                break;
            case R.id.device_item_selected:
            case R.id.tab_All:
                // Toggles the select-all state and then applies the new state to every device in
                // the adapter.
                updateSelectAllIcon(!this.selectAllChecked);
                this.deviceAdapter.selectAll(this.selectAllChecked);

                break;
            case R.id.iv_back:
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_ok:
                String selList = "";
                if (this.selectionListener != null) {
                    // A null or empty selection shows an error and stops without calling the
                    // listener.
                    if (this.deviceAdapter.getSelectedDevices() == null) {
                        showMessage(getString(R.string.system_group_tab_device_error));
                        break;
                    }
                    if (this.deviceAdapter.getSelectedDevices().size() == 0) {
                        showMessage(getString(R.string.system_group_tab_device_error));
                        break;
                    }

                    // If every device is loaded (list size equals the total count), the result
                    // lists the selected IDs after "add;". Otherwise it lists the unselected
                    // loaded IDs after "del;", since devices on unloaded pages cannot be named.
                    // For example, 20 of 50 loaded with only C unchecked gives "del;C".
                    if (this.selectAllChecked) {
                        if (this.deviceList.size() == this.deviceResult.getDeviceList().getTotalCount()) {
                            selList = selList + "add;";
                            if (this.deviceAdapter.getSelectedDevices() != null && this.deviceAdapter.getSelectedDevices().size() != 0) {
                                for (DeviceModel dm : this.deviceAdapter.getSelectedDevices()) {
                                    selList = selList + dm.getDeviceID() + ";";
                                }
                                // Drops the trailing separator: "add;A;B;" becomes "add;A;B".
                                selList = selList.substring(0, selList.length() - 1);
                            }
                        } else {
                            selList = selList + "del;";
                            if (this.deviceAdapter.getUnselectedDevices() != null && this.deviceAdapter.getUnselectedDevices().size() != 0) {
                                for (DeviceModel dm : this.deviceAdapter.getUnselectedDevices()) {
                                    selList = selList + dm.getDeviceID() + ";";
                                }
                                selList = selList.substring(0, selList.length() - 1);
                            }
                        }
                    } else {
                        selList = selList + "add;";
                        if (this.deviceAdapter.getSelectedDevices() != null && this.deviceAdapter.getSelectedDevices().size() != 0) {
                            for (DeviceModel dm : this.deviceAdapter.getSelectedDevices()) {
                                selList = selList + dm.getDeviceID() + ";";
                            }
                            selList = selList.substring(0, selList.length() - 1);
                        }
                    }
                    // Exactly "add;" means no ID was appended.
                    if ((selList.startsWith("add;")) && (selList.length() == 4)) {
                        showMessage(getString(R.string.system_group_tab_device_error));
                    }
                    this.selectionListener.onSelected(selList, this.filterRequest);
                } else {
                    if (this.deviceCallback != null) {
                        if (this.deviceAdapter.getSelectedDevices() == null) {
                            showMessage(getString(R.string.system_group_tab_device_error));
                            break;
                        }
                        if (this.deviceAdapter.getSelectedDevices().size() == 0) {
                            showMessage(getString(R.string.system_group_tab_device_error));
                            break;
                        }
                        // Only the first selected device is reported, as "add;" plus its ID,
                        // together with its name.
                        selList = selList + "add;" + this.deviceAdapter.getSelectedDevices().get(0).getDeviceID();
                        String deviceName = this.deviceAdapter.getSelectedDevices().get(0).getDeviceName();
                        this.deviceCallback.onSelected(selList, deviceName, this.filterRequest);
                    }
                }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is reused when the view is recreated, after detaching it from its old
        // parent because Android will not add a view that still has one. Every creation reloads
        // page 1.
        super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.dialog_select_user_or_device, container, false);
            bindViews(this.rootView);
            initViews();
            initListeners();

            this.setupAdapter();
        } else {
            ViewGroup parent = (ViewGroup) this.rootView.getParent();
            if (parent != null) {
                parent.removeView(this.rootView);
            }
        }
        this.pageIndex = 1;
        requestDevices();
        return this.rootView;
    }

    @Override
    protected void onWaitFinished(int waitType, Object waitObj) {
        // Type 0 is the type requestDevices passes to requestWhenReady, so each wait ends in a
        // fetch with the stored request type and filter.
        if (waitType == 0) {
            this.fetchDevices(requestType, cloudInfo, filterRequest);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start clears select-all and rebuilds the adapter from the devices already loaded.
        this.selectAllChecked = false;
        this.selectedIcon.setIconColor(Color.parseColor("#d3d3d3"));
        this.setupAdapter();
    }

    @Override
    protected void delayFinishRefresh() {
        super.delayFinishRefresh();
        this.pageIndex = 1;
        updateSelectAllIcon(false);
        filterRequest.setOffset(0);
        requestDevices();
    }

    @Override
    protected void delayFinishLoadMore() {
        super.delayFinishLoadMore();
        if (this.deviceResult.getDeviceList() != null) {
            // Stops when the current page has reached the total page count; at page 3 of 3 the end
            // message is shown and no request is sent. Otherwise the next page is fetched.
            if (this.pageIndex >= this.deviceResult.getDeviceList().getTotalPage()) {
                showMessage(getString(R.string.load_more_end_message));
                finishRefresh();
                return;
            }
        }
        this.pageIndex += 1;
        requestDevices();
    }

    /**
     * An empty card type selects only entry 0, "All". Otherwise every entry whose name equals the
     * card type is marked selected and all others are cleared.
     */
    private void updateCardTypeSelection(DeviceFilterRequest paramDeviceFilterRequest) {
        if (StringUtils.isNullOrEmpty(paramDeviceFilterRequest.getCardType())) {
            for (SelectorItemModel selectorItemModel : this.filterModel.getCardTypeData()) {
                selectorItemModel.setSelected(false);
            }
            if (this.filterModel.getCardTypeData().size() > 0) {
                this.filterModel.getCardTypeData().get(0).setSelected(true);
            }
            return;
        }
        for (int i = 0; i < this.filterModel.getCardTypeData().size(); i++) {
            SelectorItemModel selectorItemModel = this.filterModel.getCardTypeData().get(i);
            selectorItemModel.setSelected(paramDeviceFilterRequest.getCardType().equals(selectorItemModel.getName()));
        }
    }

    /**
     * Marks selected the online entry whose value equals the request's online value, and clears
     * the rest.
     */
    private void updateOnlineSelection(DeviceFilterRequest paramDeviceFilterRequest) {
        for (int i = 0; i < this.filterModel.getOnlineData().size(); i++) {
            SelectorItemModel selectorItemModel = this.filterModel.getOnlineData().get(i);
            selectorItemModel.setSelected(selectorItemModel.getValue() == paramDeviceFilterRequest.getOnline());
        }
    }

    /**
     * Keeps the icon colour and selectAllChecked in step: grey when cleared, green when set.
     */
    private void updateSelectAllIcon(boolean paramBoolean) {
        boolean flag;
        if (!paramBoolean) {
            this.selectedIcon.setIconColor(Color.parseColor("#d3d3d3"));
            flag = false;
        } else {
            this.selectedIcon.setIconColor(Color.parseColor("#99cc00"));
            flag = true;
        }
        this.selectAllChecked = flag;
    }

    @Override
    protected boolean handleDataMessage(Message message) {
        boolean result = super.handleDataMessage(message);
        switch (message.what) {
            case 35:
                dismissLoading();

                // A message without a payload is treated as an empty result.
                deviceResult = message.obj != null ? (DeviceResult) message.obj : new DeviceResult();
                if ((deviceResult != null) && (deviceResult.getDeviceList() != null) && (deviceResult.getDeviceList().getData() != null) && (((List) deviceResult.getDeviceList().getData()).size() != 0)) {
                    setItemCount(deviceResult.getDeviceList().getTotalCount());
                    // The offset from the response is stored back into filterRequest for the next
                    // request.
                    filterRequest.setOffset(deviceResult.getDeviceList().getOffset());

                    if (cloudInfo.getUserType() != 0)
                        fillGroupNames();

                    // Page 1 adopts the response's own list, so later pages append into that same
                    // list.
                    if (pageIndex == 1)
                        deviceList = deviceResult.getDeviceList().getData();
                    else {
                        if (deviceList == null)
                            deviceList = new ArrayList<DeviceModel>();

                        deviceList.addAll((Collection) deviceResult.getDeviceList().getData());
                    }
                } else {
                    // An empty page clears the list when no online filter is set or when it is the
                    // first page. An empty later page under an online filter keeps what is loaded
                    // and reports that there is nothing more.
                    if ((filterRequest.getOnline() == 0) || (pageIndex <= 1)) {
                        deviceList = new ArrayList<DeviceModel>();
                        setItemCount(0);
                        filterRequest.setOffset(0);
                    } else {
                        if (deviceResult.getDeviceList() != null)
                            setItemCount(deviceResult.getDeviceList().getTotalCount());
                        showMessage(getString(R.string.load_more_end_message));
                    }
                }
                deviceAdapter.setData(deviceList, deviceResult);
                finishRefresh();
                // Filter choices are built after each response, but each list is built only once.
                // Card names therefore come from the first response.
                buildFilterData();
                return true;
            default:
                // Messages not handled by the base class show a generic error for 1500 ms.
                if (!result)
                    updateLoading(getString(R.string.common_handle_error_messages), 1500);
                return true;
        }
    }


    /**
     * Shared by both tab popups to undo the tab highlight and hide the mask when a popup closes.
     */
    class PopupDismissListener implements PopupWindow.OnDismissListener {
        PopupDismissListener() {

        }

        @Override
        public void onDismiss() {
            resetTabs();
            setMaskVisible(false);
        }
    }

    /**
     * Gets "add;" plus one device ID, that device's name and the filter in effect.
     */
    public interface DeviceSelectionListener {
        void onSelected(String selectionIds, String deviceName, DeviceFilterRequest deviceFilterRequest);
    }

    /**
     * Gets an "add;" or "del;" list of IDs separated by semicolons, together with the filter in
     * effect.
     */
    public interface FilterSelectionListener {
        void onSelected(String selectionIds, DeviceFilterRequest deviceFilterRequest);
    }


}
