/*
 * Shows a paged, filterable list of program publish records and lets the user delete a record or
 * publish its program again, using the requests inherited from ProgramCloudRequests. Every load
 * goes through runTaskOrDefer(0), which reaches onTaskResult and calls getPubLists with
 * filterRequest. The reply comes back to onMessageReceived as message 85, which either replaces or
 * appends to pubList and the user and device name maps. pageNo and filterRequest are shared by
 * pull-to-refresh, load-more, the two drop-down tabs and the filter drawer, and each of these sets
 * pageNo before it asks for data. Delete and publish store the tapped row in selectedModel first,
 * because onTaskResult and the delete reply both read it later.
 */
package com.fk189.fkcloud.view.activity.programMng;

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
import android.widget.Toast;

import app.display.PubListFilters;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.PubListFilterModel;
import com.fk189.fkcloud.model.PubListModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.request.PubListFilterRequest;
import com.fk189.fkcloud.response.PubListResult;
import com.fk189.fkcloud.response.PubProgramResult;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.MainFragment;
import com.fk189.fkcloud.view.adapter.CheckableTextAdapter;
import com.fk189.fkcloud.view.adapter.PubListAdapter;
import com.fk189.fkcloud.view.dialog.PubListInfoDialog2;
import com.fk189.fkcloud.view.user.filterView.PubListFilterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Operation codes passed to runTaskOrDefer are 0 for loading a page, 1 for deleting selectedModel
 * and 2 for publishing selectedModel; onTaskResult ignores any other code.
 */
public class PubListFragment extends ProgramCloudRequests {
    private List<PubListModel> pubList = new ArrayList<>();
    private Map<String, String> userListMap = new HashMap<>();
    private Map<String, String> deviceListMap = new HashMap<>();
    private PubListAdapter pubListAdapter;
    private PubListResult pubListResult = new PubListResult();
    private PubListFilterRequest filterRequest = new PubListFilterRequest();
    /**
     * The filter drawer edits this copy and not filterRequest, so changes in the drawer take
     * effect only when onPubListFilterOk copies the confirmed request back.
     */
    private PubListFilterRequest pendingFilterRequest = new PubListFilterRequest();
    /**
     * Holds the item lists for both drop-downs plus the device and user names shown in the drawer;
     * the items are built once and only their selected flags change afterwards.
     */
    private final PubListFilterModel filterModel = new PubListFilterModel();
    /**
     * A 1-based page number that must be set before each request, because the reply handler uses
     * pageNo == 1 to decide between replacing and appending rows.
     */
    private int pageNo = 1;
    private PopupWindow popupWindow;
    private PubListFilterView filterView;
    private PubListModel selectedModel;
    private PubListInfoDialog2 detailDialog;
    /**
     * These two flags let the first load run from whichever comes second, onResume or
     * setUserVisibleHint(true), so the list is not loaded while the page is hidden.
     */
    private boolean resumedOnce = false;
    private boolean visibleToUser = false;

    PubListAdapter.DeleteListener editListener = new PubListAdapter.DeleteListener() {
        @Override
        public void onDelete(View view, PubListModel ppm) {
            // If checkRole(2) fails the tap does nothing, and selectedModel keeps the row chosen
            // earlier.
            if (!checkRole(2)) return;
            selectedModel = ppm;
            runTaskOrDefer(1, null);
        }
    };

    PubListAdapter.SendListener publishListener = new PubListAdapter.SendListener() {
        @Override
        public void onSend(View view, PubListModel ppm) {
            // Both checks must pass before the row is recorded; the deferred task later publishes
            // to this row's own device.
            if (!checkAuth()) return;
            if (!checkRole(4)) return;
            selectedModel = ppm;
            runTaskOrDefer(2, null);
        }
    };

    PubListAdapter.ItemClickListener detailListener = new PubListAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View view, PubListModel ppm, Map<String, String> userNames, Map<String, String> deviceNames) {
            if (detailDialog == null) detailDialog = new PubListInfoDialog2();
            detailDialog.setData(ppm, userNames, deviceNames);

            // setData runs before this check, so a dialog that is already showing gets the newly
            // tapped row's data without being shown a second time.
            if (detailDialog.isVisible()) return;

            detailDialog.show(getFragmentManager());
        }
    };

    public static PubListFragment newInstance() {
        Bundle args = new Bundle();

        PubListFragment fragment = new PubListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pub_list, container, false);

        bindViews(v);

        // initViews creates filterView, and initListeners passes it to bindPubListFilter, so these
        // two calls must stay in this order.
        initViews();
        initListeners();

        setupAdapter();

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the rows in place, while the adapter and the last result are kept; setupAdapter
        // reuses the same adapter when the view is created again.
        if (pubList != null)
            pubList.clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The code acts only when the grandparent MainFragment is on position 2. resumedOnce is
        // set even when the page is not visible, so a later setUserVisibleHint(true) does the
        // first load.
        if (((MainFragment)getParentFragment().getParentFragment()).getPosition() == 2) {
            if (visibleToUser && !resumedOnce) {
                ((ProgramFragment) getParentFragment()).setPosition(2);
                pageNo = 1;
                filterRequest.setNeedPage(pageNo);
                runTaskOrDefer(0, null);
            }
            resumedOnce = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            visibleToUser = true;
            // After the first resume, every time the page becomes visible it reloads from page 1.
            // Before that, only the flag is recorded and onResume does the load.
            if (resumedOnce) {
                ((ProgramFragment) getParentFragment()).setPosition(2);
                pageNo = 1;
                filterRequest.setNeedPage(pageNo);
                runTaskOrDefer(0, null);
            }
        } else {
            visibleToUser = false;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        filterView = new PubListFilterView(getContext());
        addNavView(filterView);
    }

    @Override
    protected void delayFinishLoadMore() {
        super.delayFinishLoadMore();

        // With no usable result yet, the page is advanced without a bound. Otherwise the page is
        // compared with the server total: pageNo 3 with totalPage 3 shows the end message, and
        // pageNo 2 requests page 3.
        if (pubListResult != null && pubListResult.getPubListModelList() != null ) {
            if (pageNo >= pubListResult.getPubListModelList().getTotalPage()) {
                showAlert(getString(R.string.load_more_end_message));
                finishRefresh();
            } else {
                pageNo++;
                filterRequest.setNeedPage(pageNo);
                runTaskOrDefer(0, null);
            }
        } else {
            pageNo++;
            filterRequest.setNeedPage(pageNo);
            runTaskOrDefer(0, null);
        }
    }

    @Override
    protected void delayFinishRefresh() {
        super.delayFinishRefresh();

        // Going back to page 1 makes the reply replace the list instead of appending to it.
        pageNo = 1;
        filterRequest.setNeedPage(pageNo);
        runTaskOrDefer(0, null);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        super.bindPubListFilter(filterView);
    }

    private void setupAdapter() {
        // The adapter and its three listeners are created only once for the fragment's lifetime; a
        // recreated view only attaches the existing adapter again.
        if (pubListAdapter == null) {
            pubListAdapter = new PubListAdapter(getContext());
            pubListAdapter.setDeleteListener(editListener);
            pubListAdapter.setSendListener(publishListener);
            pubListAdapter.setItemClickListener(detailListener);
        }
        super.setAdapter(pubListAdapter);
    }

    @Override
    protected boolean onMessageReceived(Message message) {
        // The parent's answer is only used in the default branch, to decide whether to show the
        // generic error.
        boolean result = super.onMessageReceived(message);

        switch (message.what) {
            // program published to devices
            case 54:
                PubProgramResult ppResult = (PubProgramResult) message.obj;
                if (ppResult.getErrorDevices() != null && ppResult.getErrorDevices().length > 0) {
                    // Joins the failing devices with ';' and then replaces the last ';' with a
                    // space. For example, A and B give "A;B;" and then "A;B " followed by the
                    // error text, shown for 5000 ms.
                    String msgTxt = "";
                    for (String ed : ppResult.getErrorDevices()) {
                        msgTxt += ed + ";";
                    }
                    msgTxt = msgTxt.substring(0, msgTxt.length() - 1) + " ";
                    setLoadingTitle( msgTxt + getString(R.string.pub_program_error), 5000);
                } else {
                    setLoadingTitle( getString(R.string.message_loading_send_success), 2000);
                }
                return true;

            // publish list loaded
            case 85:
                dismissLoading();
                // The field is overwritten even with null, and then delayFinishLoadMore falls back
                // to advancing the page without checking the total.
                pubListResult = (PubListResult)message.obj;
                // A null or empty first page replaces the list with an empty one and passes null
                // maps to the adapter. An empty later page keeps the rows already loaded.
                if (pubListResult == null || pubListResult.getPubListModelList() == null || pubListResult.getPubListModelList().getData() == null
                        || pubListResult.getPubListModelList().getData().size() == 0) {
                    if (pageNo == 1) {
                        pubList = new ArrayList<>();
                        setItemCount(0);
                        pubListAdapter.setData(pubList, null, null);
                    }
                } else {
                    // The item count comes from the server's total, not from the number of rows
                    // loaded so far.
                    setItemCount(pubListResult.getPubListModelList().getTotalCount());
                    if (pageNo == 1) {
                        // Page 1 takes the result's list object itself, so later pages are
                        // appended to that same list.
                        pubList = pubListResult.getPubListModelList().getData();
                        userListMap = pubListResult.getUserListMap();
                        deviceListMap = pubListResult.getDeviceListMap();
                    } else {
                        // The maps from a page-1 result may be null, so they are created here
                        // before later pages merge into them.
                        if (pubList == null) pubList = new ArrayList<>();
                        if (userListMap == null) userListMap = new HashMap<>();
                        if (deviceListMap == null) deviceListMap = new HashMap<>();

                        pubList.addAll(pubListResult.getPubListModelList().getData());
                        userListMap.putAll(pubListResult.getUserListMap());
                        deviceListMap.putAll(pubListResult.getDeviceListMap());
                    }

                    pubListAdapter.setData(pubList, userListMap, deviceListMap);
                }
                // Both branches end the refresh or load-more state. initSelectorData builds the
                // drop-down items only on the first reply, because each builder returns early once
                // its list has items.
                finishRefresh();
                initSelectorData();
                return true;

            // publish record deleted
            case 86:
                setLoadingTitle( getString(R.string.message_loading_delete_success), 5000);
                // Removal uses the model's equals, and the list is redrawn without a reload, with
                // the merged maps of all loaded pages.
                pubList.remove(selectedModel);
                pubListAdapter.setData(pubList, userListMap, deviceListMap);
                return true;

            default:
                // Unknown messages are always reported as handled; the generic error appears only
                // when the parent did not handle the message.
                if (!result) {
                    setLoadingTitle( getString(R.string.common_handle_error_messages), 1500);
                }
                return true;
        }
    }

    @Override
    protected void onTaskResult(int operation, Object param) {
        switch (operation) {
            case 0:
                // Sends the shared filterRequest, whose page was set by the caller just before.
                getPubLists(filterRequest);
                break;

            case 1:
                deletePubList(selectedModel);
                break;

            case 2:
                // Publishes to the device recorded on the row itself.
                pubProgram(selectedModel, selectedModel.getDeviceID(), null);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onTabOneClick(View v) {
        // Taps are ignored while a drop-down is open, so only one PopupWindow exists at a time.
        if (popupWindow != null && popupWindow.isShowing())
            return;

        RelativeLayout layout = (RelativeLayout)getActivity().getLayoutInflater().inflate(R.layout.pup_list_layout, null);
        LinearLayout buttonLayout = (LinearLayout)layout.findViewById(R.id.dialog_button);
        buttonLayout.setVisibility(View.GONE);

        // The height of 380 is in pixels, and the width fills the parent.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, 380);
        popupWindow.setFocusable(true);

        // Giving the popup a background drawable lets a touch outside it dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];

        v.getLocationOnScreen(location);

        popupWindow.showAsDropDown(v);

        // The list gets its item click handler here, and that handler dismisses this popup.
        buildPlayTypeList(layout);

        // Dismissing the popup, whether by a choice or an outside touch, resets the tabs and hides
        // the mask.
        popupWindow.setOnDismissListener(new PopupDismissListener());
        setMaskVisible(true);
    }

    @Override
    protected void onTabTwoClick(View v) {
        if (popupWindow != null && popupWindow.isShowing())
            return;

        RelativeLayout layout = (RelativeLayout)getActivity().getLayoutInflater().inflate(R.layout.pup_list_layout, null);
        LinearLayout buttonLayout = (LinearLayout)layout.findViewById(R.id.dialog_button);
        buttonLayout.setVisibility(View.GONE);

        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, 380);
        popupWindow.setFocusable(true);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];

        v.getLocationOnScreen(location);

        popupWindow.showAsDropDown(v);

        // Same popup as the first tab, but filled with the program type items.
        buildProgramTypeList(layout);

        popupWindow.setOnDismissListener(new PopupDismissListener());
        setMaskVisible(true);
    }

    @Override
    public boolean onBackPressed() {
        // Two presses within 2000 ms close the activity. A press at t followed by one at t+1500
        // finishes it, while one at t+2500 shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - lastClickTime) < 2000) {
            activity.finish();
        } else {
            lastClickTime = System.currentTimeMillis();
            Toast.makeText(activity, getString(R.string.press_again_exit), Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    @Override
    protected void closeFilterDrawer() {
        super.closeFilterDrawer();

        // Edits made in the drawer live only in pendingFilterRequest, so the labels are redrawn
        // from the committed filterRequest.
        refreshFilterLabels();
    }

    @Override
    protected void onPubListFilterOk(PubListFilterRequest request) {
        super.onPubListFilterOk(request);

        // The old request is reset and replaced by a copy, so the drawer's request object is never
        // shared with filterRequest.
        PubListFilters.resetFilter(filterRequest);
        filterRequest = PubListFilters.copyFilter(request);

        refreshFilterLabels();

        pageNo = 1;
        filterRequest.setNeedPage(pageNo);
        runTaskOrDefer(0, null);
    }

    @Override
    protected void openFilterDrawer() {
        super.openFilterDrawer();

        // Each time the drawer opens, it starts from a fresh copy of the current filter.
        applyFilter();
    }

    private void initSelectorData() {
        initPlayTypeData();
        initProgramTypeData();
    }

    // 加载左侧下拉菜单数据
    private void initPlayTypeData() {
        // Built only once; the initial selection comes from filterRequest at that moment, and
        // selectPlayType keeps it in sync afterwards.
        if (filterModel.getPlayTypeData().size() > 0) return;
        List<SelectorItemModel> filterList = new ArrayList<>();

        SelectorItemModel all = new SelectorItemModel();
        all.setName(getString(R.string.device_filter_all));
        all.setValue(0);
        if (filterRequest.getPlayType() == 0) {
            all.setSelected(true);
        }

        filterList.add(all);

        // Adds items 1 to 3, each with a value equal to its index. Their names are looked up by
        // the resource name "program_pub_setting_pub_type" plus the index.
        for (int i = 1; i < 4; i++) {
            SelectorItemModel m = new SelectorItemModel();
            String in = "program_pub_setting_pub_type" + i;
            int idn = getResources().getIdentifier(in, "string", getContext().getPackageName());
            String sn = getString(idn);
            m.setName(sn);
            m.setValue(i);

            if (filterRequest.getPlayType() == i) {
                m.setSelected(true);
            }
            filterList.add(m);
        }

        filterModel.setPlayTypeData(filterList);
    }

    // 加载右侧下拉菜单数据
    private void initProgramTypeData() {
        // Built once, with values 0, 1 and 2 that match their positions in the list.
        if (filterModel.getProgramTypeData().size() > 0) return;
        List<SelectorItemModel> filterList = new ArrayList<>();

        SelectorItemModel allItem = new SelectorItemModel();
        allItem.setName(getString(R.string.device_filter_all));
        allItem.setValue(0);
        if (filterRequest.getProgramType() == 0) {
            allItem.setSelected(true);
        }
        filterList.add(allItem);

        SelectorItemModel newItem = new SelectorItemModel();
        newItem.setName(getString(R.string.program_tab_new));
        newItem.setValue(1);
        if (filterRequest.getProgramType() == 1) {
            newItem.setSelected(true);
        }
        filterList.add(newItem);

        SelectorItemModel listItem = new SelectorItemModel();
        listItem.setName(getString(R.string.program_tab_list));
        listItem.setValue(2);
        if (filterRequest.getProgramType() == 2) {
            listItem.setSelected(true);
        }
        filterList.add(listItem);

        filterModel.setProgramTypeData(filterList);
    }

    private void buildPlayTypeList(RelativeLayout layout) {
        ListView listView = (ListView) layout.findViewById(R.id.lv);
        CheckableTextAdapter adapter = new CheckableTextAdapter(getActivity(), filterModel.getPlayTypeData());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String name = filterModel.getPlayTypeData().get( i ).getName();
                tvOne.setText( name );

                // The clicked position is used as the play type. This works only because each
                // item's value equals its index, from 0 "all" to 3.
                filterRequest.setPlayType(i);

                // Updates the selected flags before the reload. The dismiss at the end then
                // triggers PopupDismissListener.
                selectPlayType(filterRequest);
                resetTab(1);

                pageNo = 1;
                filterRequest.setNeedPage(pageNo);
                runTaskOrDefer(0, null);

                popupWindow.dismiss();
            }
        });
    }

    private void buildProgramTypeList(RelativeLayout layout) {
        ListView listView = (ListView) layout.findViewById(R.id.lv);
        CheckableTextAdapter adapter = new CheckableTextAdapter(getActivity(), filterModel.getProgramTypeData());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String name = filterModel.getProgramTypeData().get( i ).getName();
                tvTwo.setText( name );

                // Like the play type, the position doubles as the program type value, from 0 to 2.
                filterRequest.setProgramType(i);

                selectProgramType(filterRequest);
                resetTab(2);

                pageNo = 1;
                filterRequest.setNeedPage(pageNo);
                runTaskOrDefer(0, null);

                popupWindow.dismiss();
            }
        });
    }

    private void applyFilter() {
        // A copy is made so that drawer edits leave filterRequest untouched until they are
        // confirmed.
        pendingFilterRequest = PubListFilters.copyFilter(filterRequest);
        syncFilterSelection();
        filterView.setData(filterModel, pendingFilterRequest);
    }

    private void refreshFilterLabels() {
        // With the default filter the tabs show their titles. Otherwise they show the chosen
        // values and selectTab(4) is called.
        if (isDefaultFilter()) {
            tvOne.setText(getString(R.string.program_property_common_play_mode));
            tvTwo.setText(getString(R.string.program_type));
            resetTabs();
        } else {
            if (filterRequest.getPlayType() == 0) {
                tvOne.setText(getString(R.string.device_filter_all));
            } else {
                // Uses the same resource-name lookup as initPlayTypeData, so play types 1 to 3 get
                // the same labels as the drop-down.
                String in = "program_pub_setting_pub_type"+ filterRequest.getPlayType();
                int idn = getResources().getIdentifier(in, "string", getContext().getPackageName());
                tvOne.setText(getString(idn));
            }
            if (filterRequest.getProgramType() == 0) {
                tvTwo.setText(getString(R.string.device_filter_all));
            } else {
                // A program type other than 0, 1 or 2 leaves tvTwo's text unchanged.
                if (filterRequest.getProgramType() == 1) {
                    tvTwo.setText(getString(R.string.program_tab_new));
                }

                if (filterRequest.getProgramType() == 2) {
                    tvTwo.setText(getString(R.string.program_tab_list));
                }
            }

            selectTab(4);
        }
    }

    private void selectPlayType(PubListFilterRequest request) {
        // Item values are unique, so at most one item ends up selected; if no value matches, none
        // is selected.
        for(int i = 0; i < filterModel.getPlayTypeData().size(); i++) {
            SelectorItemModel p = filterModel.getPlayTypeData().get(i);
            if ( p.getValue() == request.getPlayType() )
                p.setSelected(true);
            else
                p.setSelected(false);
        }
    }

    private void selectProgramType(PubListFilterRequest request) {
        for(int i = 0; i < filterModel.getProgramTypeData().size(); i++) {
            SelectorItemModel p = filterModel.getProgramTypeData().get(i);
            if ( p.getValue() == request.getProgramType() )
                p.setSelected(true);
            else
                p.setSelected(false);
        }
    }

    /**
     * Brings filterModel in line with the committed filter before the drawer shows it; the date
     * bounds are not copied into filterModel here.
     */
    private void syncFilterSelection() {
        selectPlayType(filterRequest);
        selectProgramType(filterRequest);
        syncDeviceName(filterRequest);
        syncPubSubUserName(filterRequest);
    }

    private boolean isDefaultFilter() {
        // The filter is default only when both types are 0 and the device name, user name and both
        // date bounds are null or empty.
        return filterRequest.getPlayType() == 0
                && filterRequest.getProgramType() == 0
                && StringUtils.isNullOrEmpty(filterRequest.getDeviceName())
                && StringUtils.isNullOrEmpty(filterRequest.getPubSubUserName())
                && StringUtils.isNullOrEmpty(filterRequest.getPubMinDate())
                && StringUtils.isNullOrEmpty(filterRequest.getPubMaxDate());
    }

    private void syncDeviceName(PubListFilterRequest request) {
        filterModel.setDeviceName(request.getDeviceName());
    }

    private void syncPubSubUserName(PubListFilterRequest request) {
        filterModel.setPubSubUserName(request.getPubSubUserName());
    }

    /**
     * Attached to each popup, so closing it by either route returns the tabs and the mask to their
     * idle state.
     */
    class PopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            resetTabs();
            setMaskVisible(false);
        }
    }
}
