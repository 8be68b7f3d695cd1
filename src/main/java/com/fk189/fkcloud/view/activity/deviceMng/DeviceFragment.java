/*
 * Shows the user's devices as a paged list with quick online and card-type filters and a full
 * filter drawer, and launches device commands and settings screens. A load starts in loadDevices,
 * which picks requestType and queues task 0. onTaskResult turns each queued task id into a request
 * call, and onMessageReceived applies each reply, by message code, to deviceList and the adapter.
 * queryRequest is the one filter sent with every load, and pageIndex and the request offset are
 * reset together before each fresh load. Dialog listeners put their choice into selectedDeviceId,
 * pendingFilterRequest, taskPosition or taskLock before queuing the task that reads them.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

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
import android.widget.Toast;

import app.cloud.CloudHttpClient;
import app.display.DeviceFilters;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.DeviceFilterModel;
import com.fk189.fkcloud.model.DeviceModel;
import com.fk189.fkcloud.model.GroupModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.model.TaskLockModel;
import com.fk189.fkcloud.model.TaskPositionModel;
import com.fk189.fkcloud.model.TaskScheduleModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.DeviceFilterRequest;
import com.fk189.fkcloud.response.DeviceResult;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.MainFragment;
import com.fk189.fkcloud.view.adapter.CheckableTextAdapter;
import com.fk189.fkcloud.view.adapter.DeviceAdapter;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.BindDeviceDialog;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.DeviceLockEditDialog;
import com.fk189.fkcloud.view.dialog.DeviceSelectDialog2;
import com.fk189.fkcloud.view.dialog.EditDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;
import com.fk189.fkcloud.view.dialog.ViewHolder;
import com.fk189.fkcloud.view.dialog.option.DropdownPopup;
import com.fk189.fkcloud.view.dialog.option.PopupItem;
import com.fk189.fkcloud.view.user.BadgeHelper;
import com.fk189.fkcloud.view.user.VectorCompatTextView;
import com.fk189.fkcloud.view.user.filterView.DeviceFilterView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds on DeviceCommandSender, whose runTaskOrDefer and request methods this class drives
 * through task ids 0 to 8 and whose reply codes it handles in onMessageReceived.
 */
public class DeviceFragment extends DeviceCommandSender {
    private TextView titleView;
    private ImageView backButton;
    private ImageView rightIcon;
    private LinearLayout moreListLayout;
    private ImageView moreListIcon;
    /**
     * Built once in initViews; item positions follow the order buildMoreMenu adds items, and
     * actionMenuListener switches on those positions.
     */
    private DropdownPopup actionMenu;
    /**
     * Each dialog field is created on first use and then reused, with its title and listener set
     * again every time it opens.
     */
    private BindDeviceDialog bindDialog = null;
    private DeviceLockEditDialog lockDateDialog = null;
    private DeviceSelectDialog2 unbindDialog = null;
    private DeviceSelectDialog2 lockDialog = null;
    private DeviceSelectDialog2 unlockDialog = null;
    private DeviceFilterView filterView;
    /**
     * Filter sent with every device request. The quick-filter popups change it in place, and
     * onDeviceFilterOk replaces it with a copy of the drawer's result.
     */
    private DeviceFilterRequest queryRequest = new DeviceFilterRequest();
    /**
     * Copy of queryRequest given to the drawer in refreshFilterView, so edits in the drawer leave
     * queryRequest unchanged until they are confirmed.
     */
    private DeviceFilterRequest uiFilterRequest = new DeviceFilterRequest();
    /**
     * Backing data for the filter views. The online and card-type item lists are built only once
     * and later only have their selection flags changed.
     */
    private final DeviceFilterModel filterModel = new DeviceFilterModel();

    private LinearLayout titleMoreLayout;

    private VectorCompatTextView brightnessButton;
    private VectorCompatTextView timerButton;
    private VectorCompatTextView timerSettingButton;
    private VectorCompatTextView powerButton;
    private VectorCompatTextView weatherSettingButton;
    private VectorCompatTextView updateWeatherButton;
    private VectorCompatTextView firmwareButton;
    private VectorCompatTextView parameterButton;
    private VectorCompatTextView wifiButton;
    private VectorCompatTextView moreButton;
    private VectorCompatTextView synSettingButton;
    private VectorCompatTextView heartBeatButton;
    private VectorCompatTextView autoPositionButton;
    private LinearLayout moreToolsLayout;
    private VectorCompatTextView viewDownButton;

    /**
     * Rows shown by the adapter; stays null until the first device reply arrives, and case 35
     * either replaces it or appends to it depending on the page and the online filter.
     */
    private List<DeviceModel> deviceList;
    /**
     * Pending schedule tasks; their count is shown as the badge on the notice icon, and the list
     * is emptied when the message screen is opened.
     */
    private List<TaskScheduleModel> taskSchedules = new ArrayList<>();
    /**
     * True until the first device reply passes through prepareFilters; while true, loadDevices
     * forces page 1 and picks the first-load request type, and only the first reply builds the
     * card-type list.
     */
    private boolean firstLoad = true;
    /**
     * Latest device reply; supplies the group list, card names and paging totals used after the
     * load, and starts empty so delayFinishLoadMore can read it before any reply.
     */
    private DeviceResult deviceResult = new DeviceResult();
    private DeviceAdapter deviceAdapter;

    DeviceSelectDialog2 firmwareDialog = null;
    private DeviceSelectDialog2 updateWeatherDialog = null;
    private DeviceSelectDialog2 synDialog = null;

    private final CloudInfo cloudInfo = new CloudInfo();

    /**
     * One-based page number for the next request; it is copied into queryRequest by loadDevices.
     */
    private int pageIndex = 1;

    /**
     * Target of the next queued command. Listeners set it just before runTaskOrDefer, and
     * onTaskResult reads it when the task runs.
     */
    String selectedDeviceId = "";
    /**
     * Filter chosen in a device selection dialog; it is passed with selectedDeviceId to the
     * command tasks that take a filter.
     */
    DeviceFilterRequest pendingFilterRequest;
    /**
     * Location fields for task 1; rebuilt from the tapped device each time a device is edited.
     */
    private TaskPositionModel taskPosition = new TaskPositionModel();
    /**
     * Lock settings passed to tasks 6, 7 and 8. The lock flow and the unlock flow each replace it
     * with a new model, and task 8 sends whatever value it holds at that moment.
     */
    TaskLockModel taskLock = new TaskLockModel();
    /**
     * Set by loadDevices and read only by onTaskResult for task 0.
     */
    int requestType;

    /**
     * The quick-filter dropdown; both tab handlers return early while it is showing, so at most
     * one is open at a time.
     */
    private PopupWindow popupWindow;

    /**
     * Badge on the notice icon; created in initViews, so setTaskSchedules must not run before the
     * views are built.
     */
    private BadgeHelper badgeHelper;

    /**
     * Updates the two quick-filter tab captions from queryRequest. When no filter field is set, it
     * shows the default captions and resets the tabs; otherwise it shows the chosen values and
     * marks tab 4 as selected.
     */
    private void refreshFilterLabels(){
        if (isFilterEmpty()) {
            tvOne.setText(getString(R.string.device_filter_online));
            tvTwo.setText(getString(R.string.device_type));
            resetTabs();
            return;
        }

        // Online value 0 means all devices, 1 and 2 are the two narrowed states; any other value
        // leaves the caption unchanged.
        if (queryRequest.getOnline() == 0) {
            tvOne.setText(getString(R.string.device_filter_all));
        }
        if (queryRequest.getOnline() == 1) {
            tvOne.setText(getString(R.string.device_filter_online_item1));
        }
        if (queryRequest.getOnline() == 2) {
            tvOne.setText(getString(R.string.device_filter_online_item2));
        }
        // An empty card type means no card filter, so the caption reads "all" instead of a blank.
        if (StringUtils.isNullOrEmpty(queryRequest.getCardType())) {
            tvTwo.setText(getString(R.string.device_filter_all));
        } else {
            tvTwo.setText(queryRequest.getCardType());
        }
        selectTab(4);
    }

    /**
     * Starts a device load for the current pageIndex. On the very first load the page is forced to
     * 1, and the request type depends on both user type and first-load state: a non-zero user type
     * always uses 55, while user type 0 uses 6 on the first load and 4 afterwards.
     */
    private void loadDevices() {
        if (firstLoad) {
            pageIndex = 1;

            if (CloudHttpClient.getInstance().getUserModel().getUserType() != 0) {
                requestType = 55;
            } else {
                requestType = 6;
            }
        } else {
            if (CloudHttpClient.getInstance().getUserModel().getUserType() != 0) {
                requestType = 55;
            } else {
                requestType = 4;
            }
        }
        // The page has to be copied into the request here, because task 0 only passes queryRequest
        // on to requestDevices.
        queryRequest.setNeedPage(pageIndex);
        // Task 0 is the id onTaskResult maps to requestDevices.
        runTaskOrDefer(0, null);
    }

    /**
     * Copies group names onto devices by matching group ids, scanning the group list once for each
     * device and stopping at the first match. It does nothing when either list is null or empty,
     * and devices with no matching group keep the name they already had.
     */
    private void fillGroupNames() {
        if (deviceList == null || deviceResult.getGroupList() == null
                || deviceList.size() == 0 || deviceResult.getGroupList().size() == 0) {
            return;
        }
        for (DeviceModel device : deviceList) {
            for (GroupModel group : deviceResult.getGroupList()) {
                if (device.getGroupID().equals(group.getGroupID())) {
                    device.setGroupName(group.getGroupName());
                    break;
                }
            }
        }
    }

    /**
     * Builds the card-type choices once: an "all" item with value 0, selected, followed by one
     * item per card name numbered from 1. For example, card names [A, B] give the items all=0,
     * A=1, B=2. A list that is already filled is left as it is.
     */
    private void buildCardTypeData() {
        if (filterModel.getCardTypeData().size() > 0) {
            return;
        }
        List<SelectorItemModel> items = new ArrayList<>();
        SelectorItemModel allItem = new SelectorItemModel();
        allItem.setValue(0);
        allItem.setSelected(true);
        allItem.setName(getString(R.string.device_filter_all));
        items.add(allItem);

        // With no card names, only the "all" item is stored, so the list is still non-empty and
        // will not be rebuilt later.
        if (deviceResult.getCardNameList() == null || deviceResult.getCardNameList().size() == 0) {
            filterModel.setCardTypeData(items);
            return;
        }
        int value = 1;
        for (String cardName : deviceResult.getCardNameList()) {
            SelectorItemModel item = new SelectorItemModel();
            item.setName(cardName);
            item.setValue(value);
            items.add(item);
            value++;
        }
        filterModel.setCardTypeData(items);
    }

    /**
     * Runs after every device reply. Online choices are built if still missing, and groups are
     * refreshed from each reply. Card types are built only from the first reply, and firstLoad is
     * cleared here, so later loads use the non-first request type.
     */
    private void prepareFilters() {
        buildOnlineData();
        updateGroupData();
        if (firstLoad) {
            buildCardTypeData();
            firstLoad = false;
        }
    }

    private void updateGroupData() {
        filterModel.setGroupData(deviceResult.getGroupList());
    }

    /**
     * Checks a device id typed into the bind dialog and shows a toast describing the first rule it
     * breaks. The id must be 14 characters long, start with the literal FK1890, and end in four
     * characters that parse as an integer from 0 to 9999. Characters 6 to 9 are not checked.
     */
    private boolean isValidDeviceId(String deviceId) {
        if (deviceId == null || StringUtils.isNullOrEmpty(deviceId)) {
            ActivityUtils.showShortToast(getContext(), getString(R.string.device_bind_device_id_empty));
            return false;
        }
        if (deviceId.length() != 14) {
            ActivityUtils.showShortToast(getContext(), getString(R.string.device_bind_device_id_error));
            return false;
        }
        String section = deviceId.substring(0, 6);
        String letter = deviceId.substring(9, 10);
        String number = deviceId.substring(10, 14);

        int serial;
        try {
            // A non-numeric tail such as "12ab" throws here; the catch turns it into -1 so the
            // range check below rejects it. A tail of "0042" parses to 42 and passes.
            serial = Integer.parseInt(number);
        } catch (NumberFormatException e) {
            serial = -1;
        }
        if (!section.equals("FK1890") || serial < 0 || serial > 9999) {
            ActivityUtils.showShortToast(getContext(), getString(R.string.device_bind_device_id_error));
            return false;
        }

        return true;
    }

    /**
     * Fills the overflow menu according to user type. Refresh and bind are always added. Unbind is
     * added unless the user type is 2, and lock and unlock are added only when the user type is
     * neither 2 nor 0. Items are only appended, so positions 0 to 4 keep the same meaning for
     * every user type.
     */
    private void buildMoreMenu() {
        actionMenu = new DropdownPopup(getContext(), 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        actionMenu.addItem(new PopupItem(getContext(), getString(R.string.settings_search_refresh), false));
        actionMenu.addItem(new PopupItem(getContext(), getString(R.string.system_group_tab_role_type6), false));
        if(CloudHttpClient.getInstance().getUserModel().getUserType() != 2){
            actionMenu.addItem(new PopupItem(getContext(), getString(R.string.device_unbind), false));
            if(CloudHttpClient.getInstance().getUserModel().getUserType() != 0){
                actionMenu.addItem(new PopupItem(getContext(), getString(R.string.device_lock), false));
                actionMenu.addItem(new PopupItem(getContext(), getString(R.string.device_unlock), false));
            }
        }
    }

    /**
     * Handles overflow menu picks by position: 0 refresh, 1 bind, 2 unbind, 3 lock, 4 unlock.
     * Every action except refresh first passes checkAuth and then a role check, and returns
     * silently if either fails.
     */
    private final DropdownPopup.DropdownSelectListener actionMenuListener = new DropdownPopup.DropdownSelectListener() {
        @Override
        public void onItemSelected(PopupItem item, int position) {
            switch (position){
                case 0:
                    // Refresh uses the same path as pull-to-refresh, which resets to page 1 and
                    // reloads.
                    delayFinishRefresh();
                    break;

                case 1:
                    if (!checkAuth()) {
                        return;
                    }
                    if (!checkRole(6)) {
                        return;
                    }
                    if (bindDialog == null) {
                        bindDialog = new BindDeviceDialog();
                    }
                    // The reused bind dialog is cleared so an id typed earlier is not shown again.
                    bindDialog.clearDeviceId();
                    bindDialog.setOnResultListener(bindListener);
                    if(!bindDialog.isVisible()) bindDialog.show(getFragmentManager());
                    break;

                case 2:
                    if (!checkAuth()) {
                        return;
                    }
                    if (!checkRole(6)) {
                        return;
                    }
                    // The selection dialogs need loaded devices, so with an empty or
                    // not-yet-loaded list an alert is shown instead.
                    if (deviceList == null || deviceList.size() == 0) {
                        showAlert(getString(R.string.settings_none_device));
                        return;
                    }
                    if (unbindDialog == null) {
                        unbindDialog = new DeviceSelectDialog2();
                    }
                    unbindDialog.setTitle(getString(R.string.device_unbind));
                    unbindDialog.setSelectionListener(unbindListener);
                    // Returning while the dialog is visible stops the same dialog fragment from
                    // being shown twice.
                    if (unbindDialog.isVisible()) return;
                    unbindDialog.showDialog(getFragmentManager());
                    break;

                case 3:
                    if (!checkAuth()) {
                        return;
                    }
                    if (!checkRole(7)) {
                        return;
                    }
                    if (deviceList == null || deviceList.size() == 0) {
                        showAlert(getString(R.string.settings_none_device));
                        return;
                    }
                    if (lockDialog == null) {
                        lockDialog = new DeviceSelectDialog2();
                    }
                    lockDialog.setTitle(getString(R.string.device_lock));
                    // Lock is a two-step flow; the button label announces that confirming here
                    // leads on to the lock date dialog.
                    lockDialog.setButtonText(getString(R.string.update_next_step));
                    lockDialog.setSelectionListener(lockListener);
                    if (lockDialog.isVisible()) return;
                    lockDialog.showDialog(getFragmentManager());
                    break;

                case 4:
                    if (!checkAuth()) {
                        return;
                    }
                    if (!checkRole(7)) {
                        return;
                    }
                    if (deviceList == null || deviceList.size() == 0) {
                        showAlert(getString(R.string.settings_none_device));
                        return;
                    }
                    if (unlockDialog == null) {
                        unlockDialog = new DeviceSelectDialog2();
                    }
                    unlockDialog.setTitle(getString(R.string.device_unlock));
                    unlockDialog.setSelectionListener(unlockListener);
                    if (unlockDialog.isVisible()) return;
                    unlockDialog.showDialog(getFragmentManager());
                    break;

            }
        }
    };

    /**
     * Creates the fragment with an empty argument bundle; no arguments are read from it here.
     */
    public static DeviceFragment newInstance() {
        Bundle args = new Bundle();
        DeviceFragment fragment = new DeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Prepares the drawer before it opens. The drawer gets a fresh copy of queryRequest, and
     * filterModel is synced to queryRequest so the drawer starts from the filter currently in
     * effect.
     */
    private void refreshFilterView() {
        uiFilterRequest = DeviceFilters.copyFilter(queryRequest);
        syncFilterState();
        filterView.setData(filterModel, uiFilterRequest);
    }

    /**
     * Creates the adapter only once, so it survives repeated view creation, and registers it with
     * the superclass each time.
     */
    private void setupAdapter() {
        if (deviceAdapter == null) {
            deviceAdapter = new DeviceAdapter(getContext());
            deviceAdapter.setEditListener(deviceClickListener);
        }
        super.setAdapter(deviceAdapter);
    }

    /**
     * Builds the three online choices once, with values 0, 1 and 2 in that order, and marks as
     * selected the one that matches queryRequest. fillOnlineList relies on this order, because it
     * uses the tapped position as the online value.
     */
    private void buildOnlineData() {
        if (filterModel.getOnlineData().size() > 0) {
            return;
        }
        List<SelectorItemModel> items = new ArrayList<>();
        SelectorItemModel allItem = new SelectorItemModel();
        allItem.setName(getString(R.string.device_filter_all));
        allItem.setValue(0);
        if (queryRequest.getOnline() == 0) {
            allItem.setSelected(true);
        }
        items.add(allItem);
        SelectorItemModel onlineItem = new SelectorItemModel();
        onlineItem.setName(getString(R.string.device_filter_online_item1));
        onlineItem.setValue(1);
        if (queryRequest.getOnline() == 1) {
            onlineItem.setSelected(true);
        }
        items.add(onlineItem);
        SelectorItemModel offlineItem = new SelectorItemModel();
        offlineItem.setName(getString(R.string.device_filter_online_item2));
        offlineItem.setValue(2);
        if (queryRequest.getOnline() == 2) {
            offlineItem.setSelected(true);
        }
        items.add(offlineItem);
        filterModel.setOnlineData(items);
    }

    /**
     * Copies every field of queryRequest into filterModel: selection flags for the two lists and
     * plain values for sizes, id, name, address and group.
     */
    private void syncFilterState() {
        syncOnlineSelection(queryRequest);
        syncCardTypeSelection(queryRequest);
        applyWidthRange(queryRequest);
        applyHeightRange(queryRequest);
        applyDeviceId(queryRequest);
        applyDeviceName(queryRequest);
        applyAddress(queryRequest);
        applyGroupId(queryRequest);
    }

    /**
     * Marks only the item whose value equals the request's online value, so exactly one is
     * selected when the value is 0, 1 or 2.
     */
    private void syncOnlineSelection(DeviceFilterRequest request) {
        for (int i = 0; i < filterModel.getOnlineData().size(); i++) {
            SelectorItemModel item = filterModel.getOnlineData().get(i);
            item.setSelected(item.getValue() == request.getOnline());
        }
    }

    /**
     * An empty card type selects the first item, the "all" entry built by buildCardTypeData.
     * Otherwise the item whose name equals the card type is selected, and if no name matches,
     * nothing is selected.
     */
    private void syncCardTypeSelection(DeviceFilterRequest request) {
        if (StringUtils.isNullOrEmpty(request.getCardType())) {
            for (SelectorItemModel item : filterModel.getCardTypeData()) {
                item.setSelected(false);
            }
            if (filterModel.getCardTypeData().size() > 0) {
                filterModel.getCardTypeData().get(0).setSelected(true);
            }
        } else {
            for (int i = 0; i < filterModel.getCardTypeData().size(); i++) {
                SelectorItemModel item = filterModel.getCardTypeData().get(i);
                item.setSelected(request.getCardType().equals(item.getName()));
            }
        }
    }

    /**
     * The apply helpers each copy one field from the request to filterModel as it is, without
     * validation.
     */
    private void applyWidthRange(DeviceFilterRequest request) {
        filterModel.setMinWidth(request.getMinWidth());
        filterModel.setMaxWidth(request.getMaxWidth());
    }

    private void applyHeightRange(DeviceFilterRequest request) {
        filterModel.setMinHeight(request.getMinHeight());
        filterModel.setMaxHeight(request.getMaxHeight());
    }

    private void applyDeviceId(DeviceFilterRequest request) {
        filterModel.setId(request.getDeviceID());
    }

    private void applyDeviceName(DeviceFilterRequest request) {
        filterModel.setName(request.getDeviceName());
    }

    private void applyAddress(DeviceFilterRequest request) {
        filterModel.setAddress(request.getDeviceAddr());
    }

    private void applyGroupId(DeviceFilterRequest request) {
        filterModel.setGroupID(request.getGroupID());
    }

    /**
     * True only when every filter field has its cleared value: online 0, all size bounds 0, and
     * every text field null or empty. refreshFilterLabels uses it to choose the default captions.
     */
    private boolean isFilterEmpty() {
        return queryRequest.getOnline() == 0
                && StringUtils.isNullOrEmpty(queryRequest.getCardType())
                && queryRequest.getMinWidth() == 0
                && queryRequest.getMaxWidth() == 0
                && queryRequest.getMinHeight() == 0
                && queryRequest.getMaxHeight() == 0
                && StringUtils.isNullOrEmpty(queryRequest.getDeviceID())
                && StringUtils.isNullOrEmpty(queryRequest.getDeviceName())
                && StringUtils.isNullOrEmpty(queryRequest.getDeviceAddr())
                && StringUtils.isNullOrEmpty(queryRequest.getGroupID());
    }

    /**
     * Looks up the title bar, the quick tools and the more-tools panel; the superclass binds its
     * own views first.
     */
    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);
        titleView = rootView.findViewById(R.id.title);
        backButton = rootView.findViewById(R.id.iv_back);
        moreListLayout = rootView.findViewById(R.id.image_iv_more_list_layout);
        moreListIcon = rootView.findViewById(R.id.image_iv_more_list);
        titleMoreLayout = rootView.findViewById(R.id.title_more_layout);
        rightIcon = rootView.findViewById(R.id.iv_right_icon);

        brightnessButton = rootView.findViewById(R.id.device_brightness);
        timerButton = rootView.findViewById(R.id.device_timer);
        timerSettingButton = rootView.findViewById(R.id.device_timer_setting);
        powerButton = rootView.findViewById(R.id.device_power);
        weatherSettingButton = rootView.findViewById(R.id.device_weather_setting);
        updateWeatherButton = rootView.findViewById(R.id.device_update_weather);
        firmwareButton = rootView.findViewById(R.id.device_firmware);
        parameterButton = rootView.findViewById(R.id.device_parameter);
        wifiButton = rootView.findViewById(R.id.device_wifi);
        moreButton = rootView.findViewById(R.id.device_more);
        heartBeatButton = rootView.findViewById(R.id.device_heart_beat);
        autoPositionButton = rootView.findViewById(R.id.device_auto_position_setting);
        synSettingButton = rootView.findViewById(R.id.device_syn_setting);
        viewDownButton = rootView.findViewById(R.id.view_down);
        moreToolsLayout = rootView.findViewById(R.id.more_tools);
    }

    /**
     * Sets up the title bar, the notice badge, the overflow menu and the filter drawer. It must
     * run before initListeners, which sets the listener on actionMenu and binds filterView.
     */
    @Override
    protected void initViews() {
        super.initViews();
        backButton.setVisibility(View.GONE);
        moreListLayout.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_notice));
        titleView.setText(getString(R.string.main_tab_devices));
        buildMoreMenu();
        // The extra tools start hidden; device_more and view_down toggle them in onClick.
        moreToolsLayout.setVisibility(View.GONE);
        badgeHelper = new BadgeHelper(getContext())
                .setMode(1)
                .setFlags(true, false)
                .setOffset(0,16,5,0);
        badgeHelper.attach(rightIcon);

        // The drawer view is created here and added to the navigation area, and refreshFilterView
        // later fills it.
        filterView = new DeviceFilterView(getContext());
        addNavView(filterView);
    }

    /**
     * Routes every tool button and title control to onClick, sets the overflow menu listener, and
     * hands the filter view to the superclass so confirmed filters reach onDeviceFilterOk.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        moreListIcon.setOnClickListener(this);
        titleMoreLayout.setOnClickListener(this);
        rightIcon.setOnClickListener(this);

        brightnessButton.setOnClickListener(this);
        viewDownButton.setOnClickListener(this);
        timerButton.setOnClickListener(this);
        timerSettingButton.setOnClickListener(this);
        powerButton.setOnClickListener(this);
        weatherSettingButton.setOnClickListener(this);
        updateWeatherButton.setOnClickListener(this);
        firmwareButton.setOnClickListener(this);
        parameterButton.setOnClickListener(this);
        wifiButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        heartBeatButton.setOnClickListener(this);
        autoPositionButton.setOnClickListener(this);
        synSettingButton.setOnClickListener(this);

        actionMenu.setOnSelectListener(actionMenuListener);
        super.bindDeviceFilter(filterView);
    }

    /**
     * Lets the superclass handle the message first and keeps its result. Then it applies the
     * replies this screen knows by message code, shows an error title only for codes that neither
     * handled, and always reports the message as consumed.
     */
    @Override
    protected boolean onMessageReceived(Message msg) {
        boolean result = super.onMessageReceived(msg);
        switch (msg.what) {
            // Device list reply. It stores the reply, decides whether to replace, append to or
            // clear deviceList, updates the count and offset, then refreshes the adapter, ends the
            // refresh and prepares the filters.
            case 35:
                dismissLoading();
                // A null payload becomes an empty result, so the empty branch below runs instead
                // of failing.
                deviceResult = msg.obj != null ? (DeviceResult) msg.obj : new DeviceResult();

                if (deviceResult == null
                        || deviceResult.getDeviceList() == null
                        || deviceResult.getDeviceList().getData() == null
                        || deviceResult.getDeviceList().getData().size() == 0) {

                    // With an online filter on a later page, an empty reply means there are no
                    // more pages: the current rows stay and the end-of-list alert is shown. In
                    // every other empty case the list and the offset are cleared.
                    if (queryRequest.getOnline() != 0 && pageIndex > 1) {
                        if (deviceResult.getDeviceList() != null) {
                            setItemCount(deviceResult.getDeviceList().getTotalCount());
                        }
                        showAlert(getString(R.string.load_more_end_message));
                    } else {
                        deviceList = new ArrayList<>();
                        setItemCount(0);
                        queryRequest.setOffset(0);
                    }
                } else {
                    setItemCount(deviceResult.getDeviceList().getTotalCount());
                    // The offset from the server is stored for the next request.
                    queryRequest.setOffset(deviceResult.getDeviceList().getOffset());

                    // Pages after the first are appended when no online filter is set, and replace
                    // the list when one is set; page 1 always replaces the list.
                    if (pageIndex != 1) {
                        if (deviceList == null) {
                            deviceList = new ArrayList<>();
                        }

                        if (queryRequest.getOnline() == 0) {
                            deviceList.addAll(deviceResult.getDeviceList().getData());
                        } else {
                            deviceList = deviceResult.getDeviceList().getData();
                        }

                    } else {
                        deviceList = deviceResult.getDeviceList().getData();
                    }

                    // Group names are filled only when the user type from cloudInfo is non-zero.
                    if (cloudInfo.getUserType() != 0) {
                        fillGroupNames();
                    }

                }

                deviceAdapter.setData(deviceList, deviceResult);
                finishRefresh();
                // prepareFilters runs after each reply so the filter lists match the latest
                // groups.
                prepareFilters();
                break;

            // Single-device update reply. The first device in the reply replaces the row with the
            // same device id, and the list keeps its order.
            case 33:
                setLoadingTitle(getString(R.string.message_loading_update_success), 1500);
                DeviceResult temp = (DeviceResult) msg.obj;
                for (int i = 0; i < deviceList.size(); i++) {
                    if (temp.getDeviceList().getData().get(0).getDeviceID().equals(deviceList.get(i).getDeviceID())) {
                        deviceList.set(i, temp.getDeviceList().getData().get(0));
                        break;
                    }
                }
                deviceAdapter.setData(deviceList, deviceResult);
                break;

            case 105:
                setLoadingTitle(getString(R.string.message_loading_send_update_weather_success), 1500);
                break;

            case 108:
                setLoadingTitle(getString(R.string.message_loading_send_firmware_success), 1500);
                break;

            case 112:
                setLoadingTitle(getString(R.string.message_loading_send_bind_device_success), 3000);
                break;

            // Unbind reply. The payload is a ";"-separated list of device ids, and each id removes
            // its first matching row. Ids that are not in the list are ignored.
            case 113:
                setLoadingTitle(getString(R.string.message_loading_send_unbind_device_success), 1500);
                String[] deviceIds = StringUtils.splitKeepEmpty((String) msg.obj, ";");
                for (String deviceId : deviceIds) {
                    for (DeviceModel device : deviceList) {
                        if (device.getDeviceID().equals(deviceId)) {
                            // Removing inside the for-each is followed by an immediate break,
                            // which stops iteration before the modified list is read again.
                            deviceList.remove(device);
                            break;
                        }
                    }
                }
                deviceAdapter.setData(deviceList, deviceResult);
                break;

            case 114:
                setLoadingTitle(getString(R.string.message_loading_send_lock_device_success), 3000);
                break;

            case 115:
                setLoadingTitle(getString(R.string.message_loading_send_unlock_device_success), 1500);
                break;

            case 140:
                setLoadingTitle(getString(R.string.message_loading_send_playsync_device_success), 1500);
                break;

            // Only codes that the superclass also left unhandled produce the error title.
            default:
                if (!result) {
                    setLoadingTitle(getString(R.string.common_handle_error_messages), 1500);
                }
                break;

        }
        return true;
    }

    /**
     * Returns everything pending and empties the shared list in one step under its lock, so a
     * caller gets each task once.
     */
    public List<TaskScheduleModel> drainTaskSchedules() {
        List<TaskScheduleModel> copy = new ArrayList<>();
        synchronized (taskSchedules) {
            copy.addAll(taskSchedules);
            taskSchedules.clear();
        }
        return copy;
    }

    /**
     * The badge shows the size of the new list, and the list then becomes the one that
     * drainTaskSchedules will empty.
     */
    public void setTaskSchedules(List<TaskScheduleModel> taskList) {
        badgeHelper.setBadgeNumber(taskList.size());
        taskSchedules = taskList;
    }

    /**
     * Maps a queued task id to a request call using the fields the listeners filled in earlier.
     * Ids outside 0 to 8 do nothing.
     */
    @Override
    protected void onTaskResult(int taskId, Object payload) {
        switch (taskId) {
            case 0:
                requestDevices(requestType, cloudInfo, queryRequest);
                break;

            // Task 1 sends the edited position and asks for reply code 33, the single-device
            // update case in onMessageReceived.
            case 1:
                postDevicePosition(selectedDeviceId, pendingFilterRequest, taskPosition, 33);
                break;

            case 2:
                requestWeatherData(selectedDeviceId, pendingFilterRequest);
                break;

            case 3:
                requestFirmwareUpdate(selectedDeviceId, pendingFilterRequest);
                break;

            case 4:
                bindDevice(selectedDeviceId);
                break;

            case 5:
                unbindDevices(selectedDeviceId, pendingFilterRequest);
                break;

            case 6:
                lockDevices(selectedDeviceId, pendingFilterRequest, taskLock);
                break;

            case 7:
                unlockDevices(selectedDeviceId, pendingFilterRequest, taskLock);
                break;

            case 8:
                playSync(selectedDeviceId, pendingFilterRequest, taskLock);
                break;

        }
    }

    /**
     * Opens the online filter dropdown under the first tab, with the dialog button row hidden, and
     * shows the mask until it closes.
     */
    @Override
    protected void onTabOneClick(View view) {
        if (popupWindow != null && popupWindow.isShowing()) { return; }
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        RelativeLayout relativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.pup_list_layout, null);
        LinearLayout linearLayout = (LinearLayout) relativeLayout.findViewById(R.id.dialog_button);
        linearLayout.setVisibility(View.GONE);
        // The popup spans the full width and is 380 pixels high.
        popupWindow = new PopupWindow(relativeLayout, ViewGroup.LayoutParams.MATCH_PARENT, 380);
        popupWindow.setFocusable(true);
        // Focus and a non-null background let a touch outside close the popup, which then runs
        // DismissListener.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        popupWindow.showAsDropDown(view);
        fillOnlineList(relativeLayout);
        popupWindow.setOnDismissListener(new DismissListener());
        setMaskVisible(true);
    }

    /**
     * Same dropdown as the first tab, but it lists card types instead of online states.
     */
    @Override
    protected void onTabTwoClick(View view) {
        if (popupWindow != null && popupWindow.isShowing()) { return; }
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        RelativeLayout relativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.pup_list_layout, null);
        LinearLayout linearLayout = (LinearLayout) relativeLayout.findViewById(R.id.dialog_button);
        linearLayout.setVisibility(View.GONE);
        popupWindow = new PopupWindow(relativeLayout, ViewGroup.LayoutParams.MATCH_PARENT, 380);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        popupWindow.showAsDropDown(view);
        fillCardTypeList(relativeLayout);
        popupWindow.setOnDismissListener(new DismissListener());
        setMaskVisible(true);
    }

    /**
     * Runs however a dropdown closes, whether by an item pick or by a touch outside, and resets
     * the tab highlight and hides the mask.
     */
    class DismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            resetTabs();
            setMaskVisible(false);
        }
    }

    /**
     * Lists the online choices. A tap updates the caption and selection, then reloads from page 1
     * with offset 0 and closes the popup.
     */
    private void fillOnlineList(RelativeLayout relativeLayout) {
        ListView listView = relativeLayout.findViewById(R.id.lv);
        CheckableTextAdapter adapter = new CheckableTextAdapter(getActivity(), filterModel.getOnlineData());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    final int position, final long id) {
                CharSequence charSequence = filterModel.getOnlineData().get(position).getName();
                tvOne.setText(charSequence);
                // Position doubles as the online value because buildOnlineData adds the items with
                // values 0, 1 and 2 in that order; tapping position 2 sets online 2.
                queryRequest.setOnline(position);
                syncOnlineSelection(queryRequest);
                resetTab(1);
                pageIndex = 1;
                queryRequest.setOffset(0);
                loadDevices();
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Lists the card-type choices; a tap updates the caption and selection, then reloads from page
     * 1.
     */
    private void fillCardTypeList(RelativeLayout relativeLayout) {
        ListView listView = relativeLayout.findViewById(R.id.lv);
        CheckableTextAdapter adapter = new CheckableTextAdapter(getActivity(), filterModel.getCardTypeData());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    final int position, final long id) {
                CharSequence charSequence = filterModel.getCardTypeData().get(position).getName();
                tvTwo.setText(charSequence);
                // The "all" label is turned into an empty card type, which clears the card filter
                // instead of searching for that label.
                String cardType = charSequence.equals(getString(R.string.device_filter_all)) ? "" : charSequence.toString();
                queryRequest.setCardType(cardType);
                syncCardTypeSelection(queryRequest);
                resetTab(2);
                pageIndex = 1;
                queryRequest.setOffset(0);
                loadDevices();
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Needs two presses within 2000 ms to finish the activity. The first press only records the
     * time and shows a toast. The event is always reported as handled.
     */
    @Override
    public boolean onBackPressed() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 2000) {
            activity.finish();
        } else {
            lastClickTime = now;
            Toast.makeText(activity, getString(R.string.press_again_exit), Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * After the drawer closes, the tab captions are updated to match queryRequest.
     */
    @Override
    protected void closeFilterDrawer() {
        super.closeFilterDrawer();
        refreshFilterLabels();
    }

    /**
     * Applies the drawer's confirmed filter and reloads from page 1 with offset 0.
     */
    @Override
    protected void onDeviceFilterOk(DeviceFilterRequest request) {
        super.onDeviceFilterOk(request);
        // The old request is reset before it is replaced, and queryRequest becomes a copy, so
        // later edits in the drawer cannot change it.
        DeviceFilters.resetFilter(queryRequest);
        queryRequest = DeviceFilters.copyFilter(request);
        refreshFilterLabels();
        pageIndex = 1;
        queryRequest.setOffset(0);
        loadDevices();
    }

    /**
     * Pull-to-refresh always restarts from page 1 with offset 0.
     */
    @Override
    protected void delayFinishRefresh() {
        super.delayFinishRefresh();
        pageIndex = 1;
        queryRequest.setOffset(0);
        loadDevices();
    }

    /**
     * Loads the next page unless the current page has reached the reply's total page count. For
     * example, with 3 total pages and pageIndex 3, the end alert is shown and no request is sent.
     * With no device list in the reply yet, the next page is always requested.
     */
    @Override
    protected void delayFinishLoadMore() {
        super.delayFinishLoadMore();

        if (deviceResult.getDeviceList() != null
                && pageIndex >= deviceResult.getDeviceList().getTotalPage()) {
            showAlert(getString(R.string.load_more_end_message));
            finishRefresh();
        } else {
            pageIndex += 1;
            loadDevices();
        }
    }

    /**
     * The drawer contents are refreshed every time it opens.
     */
    @Override
    protected void openFilterDrawer() {
        super.openFilterDrawer();
        refreshFilterView();
    }

    /**
     * Inflates the layout, then runs the setup in a fixed order. Views are bound first, because
     * initViews and initListeners use them, and initListeners needs the menu and drawer made by
     * initViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_deice, container, false);
        bindViews(rootView);
        initViews();
        initListeners();
        setupAdapter();
        return rootView;
    }

    /**
     * Each time the fragment becomes visible, it tells the parent that position 1 is showing and
     * reloads from page 1.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            ((MainFragment) getParentFragment()).setPosition(1);
            pageIndex = 1;
            queryRequest.setOffset(0);
            loadDevices();
        }
    }

    /**
     * Reloads from page 1 on resume only while the parent's current position is 1, so a hidden tab
     * does not load.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (((MainFragment) getParentFragment()).getPosition() == 1) {
            pageIndex = 1;
            queryRequest.setOffset(0);
            loadDevices();
        }
    }
    
    /**
     * Handles the tool buttons and title controls. Most tools pass checkAuth and checkRole(7) and
     * then open a settings activity, and some first require loaded devices and open a selection
     * dialog.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.device_auto_position_setting:
                if (!checkAuth()) {
                    return;
                }
                if (!checkRole(7)) {
                    return;
                }
                ActivityUtils.startActivityWithData(getActivity(), DeviceAutoPositionActivity.class, null);
                break;

            case R.id.device_brightness:
                if (!checkAuth()) {
                    return;
                }
                if (!checkRole(7)) {
                    return;
                }
                ActivityUtils.startActivityWithData(getActivity(), DeviceBrightnessActivity.class, null);
                break;

            case R.id.device_firmware:
                if (!checkAuth()) {
                    return;
                }
                if (!checkRole(7)) {
                    return;
                }
                ActivityUtils.startActivityWithData(getActivity(), DeviceFirmwareActivity.class, null);
                break;

            case R.id.device_heart_beat:
                if (!checkAuth()) {
                    return;
                }
                if (!checkRole(7)) {
                    return;
                }
                ActivityUtils.startActivityWithData(getActivity(), DeviceHeartActivity.class, null);
                break;

            // Both buttons toggle the more-tools panel; they swap visibility so only the one that
            // fits the panel's current state is shown.
            case R.id.device_more:
            case R.id.view_down:

                if (moreToolsLayout.getVisibility() == View.GONE) {
                    moreToolsLayout.setVisibility(View.VISIBLE);
                    moreButton.setVisibility(View.GONE);
                    viewDownButton.setVisibility(View.VISIBLE);
                } else {
                    moreToolsLayout.setVisibility(View.GONE);
                    moreButton.setVisibility(View.VISIBLE);
                    viewDownButton.setVisibility(View.GONE);
                }

                break;

            case R.id.device_parameter:
                if (!checkAuth()) {
                    return;
                }
                if (!checkRole(7)) {
                    return;
                }
                EditDialog
                        .newInstance(1, getString(R.string.password_title), getString(R.string.password), getString(R.string.password_hint), true)
                        .setConvertListener(new ViewConvertListener() {
                            @Override
                            public void convert(ViewHolder viewHolder, BaseDialogFragment fragmentDialog) {
                                viewHolder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View clickedView) {
                                        String password = viewHolder.getText(R.id.edit);
                                        if (password.equals("168") || password.equals("888")) {
                                            ActivityUtils.startActivityWithData(getActivity(), DeviceParameterListActivity.class, null);
                                        } else {
                                            ActivityUtils.showMessageDialog(DeviceFragment.this.getChildFragmentManager(), getString(R.string.message_password_error));
                                        }
                                        fragmentDialog.dismiss();
                                    }
                                });
                            }
                        })
                        .setShowPosition(0).reshow(getActivity().getSupportFragmentManager());

                break;

            case R.id.device_power:
                if (!checkAuth()) {
                    return;
                }
                if (!checkRole(7)) {
                    return;
                }
                ActivityUtils.startActivityWithData(getActivity(), DevicePowerActivity.class, null);
                break;

            case R.id.device_syn_setting:
                if (!checkAuth()) {
                    return;
                }
                if (!checkRole(7)) {
                    return;
                }
                // Sync needs loaded devices for its selection dialog, so an empty list shows an
                // alert instead.
                if (deviceList == null || deviceList.size() == 0) {
                    showAlert(getString(R.string.settings_none_device));
                    return;
                }
                if (synDialog == null) {
                    synDialog = new DeviceSelectDialog2();
                }

                synDialog.setTitle(getString(R.string.device_title));
                synDialog.setSelectionListener(synListener);
                if (synDialog.isVisible()) return;
                synDialog.showDialog(getFragmentManager());

                break;

            case R.id.device_timer:
                if (!checkAuth()) {
                    return;
                }
                if (!checkRole(7)) {
                    return;
                }
                ActivityUtils.startActivityWithData(getActivity(), DeviceTimerActivity.class, null);
                break;

            case R.id.device_timer_setting:
                if (!checkAuth()) {
                    return;
                }
                if (!checkRole(7)) {
                    return;
                }
                ActivityUtils.startActivityWithData(getActivity(), DeviceTimerSettingActivity.class, null);
                break;

            case R.id.device_update_weather:
                if (!checkAuth()) {
                    return;
                }
                if (!checkRole(7)) {
                    return;
                }
                if (deviceList == null || deviceList.size() == 0) {
                    showAlert(getString(R.string.settings_none_device));
                    return;
                }
                if (updateWeatherDialog == null) {
                    updateWeatherDialog = new DeviceSelectDialog2();
                }
                updateWeatherDialog.setTitle(getString(R.string.device_title));
                updateWeatherDialog.setSelectionListener(weatherListener);
                if (updateWeatherDialog.isVisible()) return;
                updateWeatherDialog.showDialog(getFragmentManager());
                break;

            case R.id.device_weather_setting:
                if (!checkAuth()) {
                    return;
                }
                if (!checkRole(7)) {
                    return;
                }
                ActivityUtils.startActivityWithData(getActivity(), DeviceWeatherActivity.class, null);
                break;

            case R.id.device_wifi:
                if (!checkAuth()) {
                    return;
                }
                if (!checkRole(7)) {
                    return;
                }
                ActivityUtils.startActivityWithData(getActivity(), DeviceWifiActivity.class, null);
                break;

            // Opens the message screen with the drained pending tasks, which empties the pending
            // list.
            case R.id.iv_right_icon:
                DeviceMessageFragment fragment = DeviceMessageFragment.newInstance();
                fragment.setTaskList(drainTaskSchedules());
                startFragmentInParent(fragment);
                break;


            // The overflow menu is anchored to the title area, not to the icon.
            case R.id.image_iv_more_list:
                actionMenu.showAt(titleMoreLayout);
                break;
        }
    }

    /**
     * Called when a row is edited. After the auth check it queues task 1 with the device's
     * address, name and coordinates.
     */
    DeviceAdapter.DeviceEditListener deviceClickListener = new DeviceAdapter.DeviceEditListener() {

        @Override
        public void onDeviceEdited(DeviceModel deviceModel) {
            if (!checkAuth()) {
                return;
            }

            // The id is stored with an "add;" prefix before it is passed to postDevicePosition.
            selectedDeviceId = "add;" + deviceModel.getDeviceID();
            taskPosition = new TaskPositionModel();
            taskPosition.setDeviceAddr(deviceModel.getDeviceAddr());
            taskPosition.setDeviceName(deviceModel.getDeviceName());
            taskPosition.setDeviceLatitude(deviceModel.getDeviceLatitude());
            taskPosition.setDeviceLongitude(deviceModel.getDeviceLongitude());
            runTaskOrDefer(1, null);

        }
    };

    /**
     * Stores the chosen devices and filter, queues task 8, and closes the selection dialog right
     * away, with no confirmation step.
     */
    private final DeviceSelectDialog2.FilterSelectionListener synListener = new DeviceSelectDialog2.FilterSelectionListener() {
        @Override
        public void onSelected(final String deviceId, final DeviceFilterRequest request) {
            selectedDeviceId = deviceId;
            pendingFilterRequest = request;
            runTaskOrDefer(8, null);
            synDialog.dismiss();
        }
    };

    /**
     * Asks for confirmation before a firmware send; the target and filter are stored and task 3 is
     * queued only when OK is pressed.
     */
    private final DeviceSelectDialog2.FilterSelectionListener firmwareListener = new DeviceSelectDialog2.FilterSelectionListener() {
        @Override
        public void onSelected(final String deviceId, final DeviceFilterRequest request) {
            ConfirmDialog.newInstance(3, getString(R.string.string_commu_firmware_sending), "")
                    .setListener(new ViewConvertListener() {
                        @Override
                        public void convert(ViewHolder viewHolder, BaseDialogFragment dialog) {
                            viewHolder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    selectedDeviceId = deviceId;
                                    pendingFilterRequest = request;
                                    runTaskOrDefer(3, null);
                                    dialog.dismiss();
                                }
                            });
                        }
                    })
                    .setShowPosition(0).reshow(getFragmentManager());
            firmwareDialog.dismiss();
        }
    };

    /**
     * Stores the target and filter, queues the weather update as task 2, and closes the selection
     * dialog.
     */
    private final DeviceSelectDialog2.FilterSelectionListener weatherListener = new DeviceSelectDialog2.FilterSelectionListener() {
        @Override
        public void onSelected(String deviceId, DeviceFilterRequest request) {
            selectedDeviceId = deviceId;
            pendingFilterRequest = request;
            runTaskOrDefer(2, null);
            updateWeatherDialog.dismiss();
        }
    };

    /**
     * Validates the typed id, then queues the bind as task 4. The dialog stays open on invalid
     * input so the id can be corrected.
     */
    private final BindDeviceDialog.OnDeviceIdListener bindListener = new BindDeviceDialog.OnDeviceIdListener() {
        @Override
        public void onDeviceId(String deviceId) {

            if (StringUtils.isNullOrEmpty(deviceId)) {
                ActivityUtils.showShortToast(getContext(), getString(R.string.device_bind_device_id_empty));
                return;
            }

            // isValidDeviceId shows its own toast for each rule it rejects.
            if (!isValidDeviceId(deviceId)) {
                return;
            }

            selectedDeviceId = deviceId;
            runTaskOrDefer(4, null);
            bindDialog.dismiss();
        }
    };

    /**
     * The target and filter are stored before the confirmation appears, and task 5 is queued only
     * when OK is pressed, after which both dialogs are closed.
     */
    private final DeviceSelectDialog2.FilterSelectionListener unbindListener = new DeviceSelectDialog2.FilterSelectionListener() {
        @Override
        public void onSelected(final String deviceId, final DeviceFilterRequest request) {
            selectedDeviceId = deviceId;
            pendingFilterRequest = request;
            ConfirmDialog.newInstance(1, getString(R.string.device_unbound_message), "")
                    .setListener(new ViewConvertListener() {
                        @Override
                        public void convert(ViewHolder viewHolder, BaseDialogFragment dialog) {
                            viewHolder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    runTaskOrDefer(5, null);
                                    dialog.dismiss();
                                    unbindDialog.dismiss();
                                }
                            });
                        }
                    })
                    .setShowPosition(0).reshow(getActivity().getSupportFragmentManager());

        }
    };

    /**
     * Second step of locking. The chosen devices are handed to a new lock date dialog, and only
     * the filter is stored at this point.
     */
    private final DeviceSelectDialog2.FilterSelectionListener lockListener = new DeviceSelectDialog2.FilterSelectionListener() {
        @Override
        public void onSelected(final String deviceId, final DeviceFilterRequest request) {
             pendingFilterRequest = request;
             lockDateDialog = new DeviceLockEditDialog();
             // The id string goes in as the dialog's device name and comes back as the deviceId
             // argument of lockDateListener.
             lockDateDialog.setDeviceName(deviceId);
             lockDateDialog.setConfirmListener(lockDateListener);
             if (lockDateDialog.isVisible()) return;
             lockDateDialog.show(getFragmentManager());
        }
    };

    /**
     * Builds the lock settings from the date dialog, checks the date range, and queues task 6
     * after a confirmation. On OK it closes the confirmation, the date dialog and the selection
     * dialog.
     */
    private final DeviceLockEditDialog.DeviceLockConfirmListener lockDateListener = new DeviceLockEditDialog.DeviceLockConfirmListener() {
        @Override
        public void onConfirm(String deviceId, Boolean lockFlag, String strStartDate, String strEndDate) {
            selectedDeviceId = deviceId;
            taskLock = new TaskLockModel();
            taskLock.setLockFlag(true);

            // When lockFlag is true, only the lock-time flag is set and no dates are stored;
            // otherwise the start and end dates are checked and stored.
            if (lockFlag) {
                taskLock.setLockTimeFlag(true);
            } else {
                // Characters 0-3, 5-6 and 8-9 of each date string are joined into one eight-digit
                // number. A later year, month or day always gives a larger number, so a plain
                // integer comparison orders the dates. A shorter string, or non-digits at those
                // positions, throws here.
                int start = Integer.parseInt(strStartDate.substring(0, 4) + strStartDate.substring(5, 7) + strStartDate.substring(8, 10));
                int end = Integer.parseInt(strEndDate.substring(0, 4) + strEndDate.substring(5, 7) + strEndDate.substring(8, 10));
                // A start after the end shows an error and returns before anything is queued; the
                // same day on both ends passes.
                if (start > end) {
                    ActivityUtils.showMessageDialog(getFragmentManager(), getContext().getString(R.string.device_lock_time_error));
                    return;
                }
                taskLock.setLockStartDate(strStartDate);
                taskLock.setLockEndDate(strEndDate);
            }

            ConfirmDialog.newInstance(1, getString(R.string.device_lock_message), "")
                    .setListener(new ViewConvertListener() {
                        @Override
                        public void convert(ViewHolder viewHolder, BaseDialogFragment dialog) {
                            viewHolder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    runTaskOrDefer(6, null);
                                    dialog.dismiss();
                                    lockDateDialog.dismiss();
                                    lockDialog.dismiss();
                                }
                            });
                        }
                    })
                    .setShowPosition(0).reshow(getActivity().getSupportFragmentManager());

        }
    };

    /**
     * Unlocking sends a fresh lock model with no flags or dates set. The target and filter are
     * stored first, and task 7 is queued only when OK is pressed.
     */
    private final DeviceSelectDialog2.FilterSelectionListener unlockListener = new DeviceSelectDialog2.FilterSelectionListener() {
        @Override
        public void onSelected(final String deviceId, final DeviceFilterRequest request) {
            selectedDeviceId = deviceId;
            pendingFilterRequest = request;
            taskLock = new TaskLockModel();
            ConfirmDialog.newInstance(1, getString(R.string.device_unlock_message), "")
                    .setListener(new ViewConvertListener() {
                        @Override
                        public void convert(ViewHolder viewHolder, BaseDialogFragment dialog) {
                            viewHolder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    runTaskOrDefer(7, null);
                                    unlockDialog.dismiss();
                                }
                            });
                        }
                    })
                    .setShowPosition(0).reshow(getActivity().getSupportFragmentManager());
        }
    };

}
