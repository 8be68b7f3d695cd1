/*
 * Shows the user's program lists as a paged, refreshable list and runs the flows to delete,
 * rename, edit, add, filter and publish them. Handlers first store their inputs in fields such as
 * filterRequest, selectedIds, currentProgram, pubModel, pubKey and deviceFilterRequest, then call
 * runTaskOrDefer with a task id. onTaskResult maps ids 1 to 4 to the list, delete, rename and
 * publish requests, which read those fields. Replies come back to onMessageReceived, keyed by
 * msg.what. It updates programList and pushes it to the adapter together with selectedProgramList
 * and the user map from the last list result. pageIndex and the page number in filterRequest are
 * kept in step, so the reply handler knows whether to replace or append.
 */
package com.fk189.fkcloud.view.activity.programMng;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.display.ProgramListFilters;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.ProgramListFilterModel;
import com.fk189.fkcloud.model.ProgramListModel;
import com.fk189.fkcloud.model.ProgramModel;
import com.fk189.fkcloud.model.PubListModel;
import com.fk189.fkcloud.request.DeviceFilterRequest;
import com.fk189.fkcloud.request.ProgramListFilterRequest;
import com.fk189.fkcloud.response.ProgramListResult;
import com.fk189.fkcloud.response.PubProgramResult;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.MainFragment;
import com.fk189.fkcloud.view.adapter.ProgramAdapter;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.DeviceSelectDialog2;
import com.fk189.fkcloud.view.dialog.EditDialog;
import com.fk189.fkcloud.view.dialog.ProgramInfoDialog;
import com.fk189.fkcloud.view.dialog.ProgramPubSettingDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;
import com.fk189.fkcloud.view.dialog.ViewHolder;
import com.fk189.fkcloud.view.user.filterView.ProgramListFilterView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProgramProgramListFragment extends ProgramCloudRequests implements View.OnClickListener {

    /**
     * These are the rows on screen. A page-1 reply replaces them, later pages append to them, and
     * deletes rebuild them; the adapter is refreshed after each change.
     */
    private List<ProgramListModel> programList = new ArrayList<>();
    private TextView addView;
    private TextView deleteView;
    /**
     * This is the live query that task 1 sends, page number included.
     */
    private ProgramListFilterRequest filterRequest = new ProgramListFilterRequest();
    /**
     * A snapshot of filterRequest taken when the drawer opens and given to the filter view, so
     * edits in the drawer do not touch the live query until onProgramListFilterOk copies them
     * back.
     */
    private ProgramListFilterRequest appliedFilterRequest = new ProgramListFilterRequest();
    /**
     * Receives only the list name, creator and modifier text fields of the filter; the time ranges
     * reach the view through appliedFilterRequest.
     */
    private final ProgramListFilterModel filterModel = new ProgramListFilterModel();
    private ProgramListFilterView filterView;
    private ProgramAdapter listAdapter;
    /**
     * The last list reply. Its user map is reused by every later adapter refresh, and the delete,
     * rename and fragment-result paths read it, so a list must have loaded first.
     */
    private ProgramListResult listResult;
    /**
     * Filled on each delete click from the selected rows and read by task 2 when it runs.
     */
    private final List<String> selectedIds = new ArrayList<>();
    /**
     * Set by the rename and publish flows. Task 3 and the device selection listener read it.
     */
    ProgramListModel currentProgram = new ProgramListModel();
    /**
     * The list most recently returned by the add or edit screen; it is passed to the adapter on
     * every refresh.
     */
    private ProgramListModel selectedProgramList;
    private DeviceSelectDialog2 deviceSelectDialog = null;
    private ProgramPubSettingDialog pubSettingDialog = null;
    private ProgramInfoDialog detailDialog;

    /**
     * The 1-based page most recently requested. A value of 1 makes the list reply replace rows
     * instead of appending them.
     */
    private int pageIndex = 1;
    /**
     * The three publish inputs are gathered across two dialogs and read together by task 4.
     */
    private PubListModel pubModel;
    private String pubKey = "";
    private DeviceFilterRequest deviceFilterRequest;

    /**
     * With userVisible, this makes the first load happen once, whichever of onResume and
     * setUserVisibleHint(true) comes last.
     */
    private boolean hasResumed = false;
    private boolean userVisible = false;

    public static ProgramProgramListFragment newInstance() {
        Bundle bundle = new Bundle();
        ProgramProgramListFragment fragment = new ProgramProgramListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only updates the tab highlight and requests no data; closeFilterDrawer relies on this, and
     * onProgramListFilterOk queues the reload itself.
     */
    private void checkFilterAndLoad() {
        if (isFilterEmpty()) {
            resetTabs();
            return;
        }
        selectTab(4);
    }

    /**
     * True only when all seven text fields are null or empty. The page number is not checked, so a
     * filter that only carries a page still counts as empty.
     */
    private boolean isFilterEmpty() {
        return StringUtils.isNullOrEmpty(filterRequest.getProgramListName())
                && StringUtils.isNullOrEmpty(filterRequest.getCreateUserName())
                && StringUtils.isNullOrEmpty(filterRequest.getCreateMinTime())
                && StringUtils.isNullOrEmpty(filterRequest.getCreateMaxTime())
                && StringUtils.isNullOrEmpty(filterRequest.getModifyUserName())
                && StringUtils.isNullOrEmpty(filterRequest.getModifyMinTime())
                && StringUtils.isNullOrEmpty(filterRequest.getModifyMaxTime());
    }

    private void updateFilterView() {
        // The view gets a copy, so changes made in the drawer are kept apart from the query used
        // for paging.
        appliedFilterRequest = ProgramListFilters.copyFilter(filterRequest);
        copyFilterToModel();
        filterView.setData(filterModel, appliedFilterRequest);
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        deleteView = view.findViewById(R.id.program_list_delete);
        addView = view.findViewById(R.id.program_list_add);
    }

    @Override
    protected void initViews() {
        super.initViews();
        addNavView(filterView = new ProgramListFilterView(getContext()));
    }

    private void initAdapter() {
        // The adapter and its listeners are created once and reused if the view is rebuilt;
        // super.setAdapter runs every time so the new list view gets it.
        if (listAdapter == null) {
            listAdapter = new ProgramAdapter(getContext(), 1);
            listAdapter.setOnInfoListener(itemClickListener);
            listAdapter.setOnEditNameListener(nameEditListener);
            listAdapter.setOnProgramListEditListener(addListener);
            listAdapter.setOnProgramListSendListener(pubListener);
        }
        super.setAdapter(listAdapter);
    }

    private void copyProgramListName(ProgramListFilterRequest filterRequest) {
        filterModel.setProgramListName(filterRequest.getProgramListName());
    }

    private void copyCreateUserName(ProgramListFilterRequest filterRequest) {
        filterModel.setCreateUserName(filterRequest.getCreateUserName());
    }

    private void copyModifyUserName(ProgramListFilterRequest filterRequest) {
        filterModel.setModifyUserName(filterRequest.getModifyUserName());
    }

    /**
     * Copies the three name fields from the live filter, not from the snapshot, into the shared
     * model.
     */
    private void copyFilterToModel() {
        copyProgramListName(filterRequest);
        copyCreateUserName(filterRequest);
        copyModifyUserName(filterRequest);
    }

    @Override
    protected void delayFinishLoadMore() {
        super.delayFinishLoadMore();
        // Stops once the last loaded page reaches totalPage. For example, with totalPage 3 and
        // pageIndex 3 it shows the end message and sends nothing, while pageIndex 2 moves to 3 and
        // requests page 3. With no result yet it also requests the next page.
        if (listResult != null && listResult.getProgramListModelList() != null && pageIndex >= listResult.getProgramListModelList().getTotalPage()) {
            showAlert(getString(R.string.load_more_end_message));
            finishRefresh();
        } else {
            pageIndex += 1;
            filterRequest.setNeedPage(pageIndex);
            runTaskOrDefer(1, null);
        }
    }

    @Override
    protected void delayFinishRefresh() {
        super.delayFinishRefresh();
        // 重置页数，从第一页重新开始加载

        pageIndex = 1;
        // The filter page must match pageIndex, because task 1 sends filterRequest and the reply
        // handler tests pageIndex == 1 to decide between replace and append.
        filterRequest.setNeedPage(pageIndex);
        runTaskOrDefer(1, null);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        deleteView.setOnClickListener(this);
        addView.setOnClickListener(this);
        super.bindProgramListFilter(filterView);
    }

    @Override
    protected boolean onMessageReceived(@NonNull Message msg) {
        // The base result only matters in the default case, where it decides whether to show the
        // generic error; handled cases return true whatever it says.
        boolean ret = super.onMessageReceived(msg);
        switch (msg.what) {
            case 78: { // 获取节目列表成功
                dismissLoading();
                listResult = (ProgramListResult) msg.obj;
                // An empty or missing result on the first page replaces the whole list with an
                // empty one and sets the count to 0. On later pages the loaded rows are kept.
                if (listResult != null && listResult.getProgramListModelList() != null && listResult.getProgramListModelList().getData() != null && listResult.getProgramListModelList().getData().size() != 0) {
                    // The count is the server's total over all pages, not the size of this page.
                    setItemCount(listResult.getProgramListModelList().getTotalCount());
                    if (pageIndex == 1) {
                        // Page 1 adopts the reply's list object itself, so later pages append into
                        // that same list.
                        programList = listResult.getProgramListModelList().getData();
                    } else {
                        if (programList == null) {
                            programList = new ArrayList<>();
                        }
                        // For example, 20 rows loaded and a 20-row reply for page 2 give 40 rows.
                        programList.addAll(listResult.getProgramListModelList().getData());
                    }
                    listAdapter.setProgramListData(programList, selectedProgramList, listResult.getUserListMap());
                } else if (pageIndex == 1) { // 如果返回数据为空，清除列表显示空数据
                    programList = new ArrayList<>();
                    setItemCount(0);
                    listAdapter.setProgramListData(programList, selectedProgramList, null);
                }
                // Runs on every reply, including an empty later page that leaves the rows
                // unchanged.
                finishRefresh();
                return true;
            }
            case 81: { // 修改节目列表成功
                setLoadingTitle(getString(R.string.message_loading_update_success), 2000);
                ProgramListModel playList = (ProgramListModel) msg.obj;
                // Replaces the first row whose id matches the updated list. If none matches, the
                // rows stay as they are but the adapter is still refreshed.
                for (int i = 0; i < programList.size(); i++) {
                    if (programList.get(i).getProgramListID().equals(playList.getProgramListID())) {
                        programList.set(i, playList);
                        break;
                    }
                }
                listAdapter.setProgramListData(programList, selectedProgramList, listResult.getUserListMap());
                return true;
            }
            case 80: { // 删除节目列表成功
                setLoadingTitle(getString(R.string.message_loading_delete_success), 5000);
                List<String> idList = (List<String>) msg.obj;
                // removeList collects the rows to keep: those whose id is not in idList. Inside
                // the loop the name programList refers to the row, hiding the field.
                List<ProgramListModel> removeList = new ArrayList<>();
                for (ProgramListModel programList : programList) {
                    boolean isRemove = false;
                    for (String id : idList) {
                        if (true == programList.getProgramListID().equals(id)) {
                            isRemove = true;
                            break;
                        }
                    }
                    if (isRemove == false) {
                        removeList.add(programList);
                    }
                }
                programList = removeList;
                // Written back into the cached result so the stored result and the shown rows stay
                // the same.
                listResult.getProgramListModelList().setData(programList);
                listAdapter.setProgramListData(programList, selectedProgramList, listResult.getUserListMap());
                return true;
            }
            case 54: // 下发节目成功
            {
                // Both publish dialogs are closed and their fields nulled, so the next publish
                // builds new ones.
                if (deviceSelectDialog != null) {
                    deviceSelectDialog.dismiss();
                    deviceSelectDialog = null;
                }
                if (pubSettingDialog != null) {
                    pubSettingDialog.dismiss();
                    pubSettingDialog = null;
                }
                PubProgramResult result = (PubProgramResult) msg.obj;
                if (result.getErrorDevices() != null && result.getErrorDevices().length > 0) {
                    String deviceNames = "";
                    // Joins the failing device ids with ';', drops the trailing ';' and adds a
                    // space before the error text; ids A and B give "A;B " plus the message. The
                    // length check above makes the substring safe.
                    for (String deviceID : result.getErrorDevices()) {
                        deviceNames += deviceID + ";";
                    }
                    deviceNames = deviceNames.substring(0, deviceNames.length() - 1);
                    deviceNames += " ";
                    setLoadingTitle(deviceNames + getString(R.string.pub_program_error), 5000);
                } else {
                    setLoadingTitle(getString(R.string.message_loading_send_success), 2000);
                }
                return true;
            }
            default: {
                // The generic error shows only when the base class did not handle the message;
                // true is returned either way.
                if (ret == false) {
                    setLoadingTitle(getString(R.string.common_handle_error_messages), 1500);
                }
                return true;
            }
        }
    }

    @Override
    protected boolean processMessage(@NonNull Message msg) {
        // 先退出所有对话框
        if (deviceSelectDialog != null) {
            // Closing here, before the base class handles any message, means no reply leaves a
            // publish dialog open.
            deviceSelectDialog.dismiss();
            deviceSelectDialog = null;
        }
        if (pubSettingDialog != null) {
            pubSettingDialog.dismiss();
            pubSettingDialog = null;
        }
        return super.processMessage(msg);
    }

    @Override
    protected void onTaskResult(int taskID, Object body) {
        // Each case reads its fragment fields when it runs, not when the id was queued, so a
        // handler must set them before calling runTaskOrDefer.
        switch (taskID) {
            case 1: { // 获取节目列表
                super.getProgramLists(filterRequest);
                break;
            }
            case 3: { // 修改节目列表
                updateProgramList(currentProgram, "0");
                break;
            }
            case 2: { // 删除节目列表
                deleteProgramLists(selectedIds);
                break;
            }
            case 4: { // 下发节目
                pubProgram(pubModel, pubKey, deviceFilterRequest);
                break;
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Two presses within 2000 ms finish the activity. The first press only records the time
        // and shows a toast. The press is always consumed.
        if (System.currentTimeMillis() - lastClickTime < 2000) {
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
        // Closing the drawer refreshes the tab highlight but does not reload the list.
        checkFilterAndLoad();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.program_list_delete:
                // Rebuilt from the selected rows on every click. With none selected, an alert
                // shows instead of the dialog; otherwise OK queues task 2, which deletes exactly
                // these ids.
                selectedIds.clear();
                for (ProgramListModel model : programList) {
                    if (model.getSelected()) {
                        selectedIds.add(model.getProgramListID());
                    }
                }
                if (selectedIds.size() == 0) {
                    showAlert(getString(R.string.program_list_delete_error));
                    return;
                } else {
                    ConfirmDialog.newInstance(1, getString(R.string.program_list_delete_message), "")
                            .setListener(new ViewConvertListener() {
                                @Override
                                public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                                    holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            runTaskOrDefer(2, null);
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            })
                            .setMargin(0)
                            .show(getActivity().getSupportFragmentManager());
                }
                break;

            case R.id.program_list_add:
                ProgramListAddFragment fragment = ProgramListAddFragment.newInstance(true, null);
                // The add screen is started from the grandparent fragment with request code 0; its
                // result arrives in onFragmentResult case 0.
                startChildFragmentForResult((me.yokeyword.fragmentation.SupportFragment) getParentFragment().getParentFragment(), fragment, 0);
                break;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_program_list, container, false);

        // Order matters: bindViews finds the buttons and initViews creates filterView, and
        // initListeners then attaches to both.
        bindViews(view);
        initViews();
        initListeners();
        initAdapter();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Fragment parentFragment = getParentFragment().getParentFragment();
        // hasResumed is set only when the grandparent MainFragment reports position 2; the first
        // resume loads page 1 only if the fragment is already visible.
        if (((MainFragment) parentFragment).getPosition() == 2) {
            if (userVisible && !hasResumed) {
                ((ProgramFragment) getParentFragment()).setPosition(1);
                pageIndex = 1;
                filterRequest.setNeedPage(this.pageIndex);
                runTaskOrDefer(1, null);
            }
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
        switch (requestCode) {
            case 0: {
                // The new list is put at the front: 5 rows become 6, with the new one at index 0,
                // and it also becomes selectedProgramList.
                selectedProgramList = (ProgramListModel) data.getSerializable("programListModel");
                List<ProgramListModel> list = new ArrayList<>();
                list.add(selectedProgramList);
                list.addAll(programList);
                programList = list;
                listAdapter.setProgramListData(programList, selectedProgramList, listResult.getUserListMap());
                return;
            }
            case 1: {
                boolean isUpdate = (boolean) data.getSerializable("isUpdateList");
                // If isUpdateList is false, the returned list replaces its row by id in place. If
                // it is true, the whole list reloads from page 1.
                if (isUpdate == false) {
                    selectedProgramList = (ProgramListModel) data.getSerializable("programListModel");
                    for (int i = 0; i < programList.size(); i++) {
                        if (programList.get(i).getProgramListID().equals(selectedProgramList.getProgramListID())) {
                            programList.set(i, selectedProgramList);
                            break;
                        }
                    }
                    listAdapter.setProgramListData(programList, selectedProgramList, listResult.getUserListMap());
                } else {
                    pageIndex = 1;
                    filterRequest.setNeedPage(pageIndex);
                    runTaskOrDefer(1, null);
                }
                return;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Once the fragment has resumed, each time it becomes visible it reloads from page 1.
        if (isVisibleToUser) {
            userVisible = true;
            if (hasResumed) {
                ((ProgramFragment) getParentFragment()).setPosition(1);
                pageIndex = 1;
                filterRequest.setNeedPage(pageIndex);
                runTaskOrDefer(1, null);
            }
        } else {
            userVisible = false;
        }
    }

    @Override
    protected void onProgramListFilterOk(ProgramListFilterRequest request) {
        super.onProgramListFilterOk(request);
        // The fragment keeps a copy, so later setNeedPage calls on filterRequest never write into
        // the request object the filter view passed in.
        ProgramListFilters.resetFilter(filterRequest);
        filterRequest = ProgramListFilters.copyFilter(request);
        // An empty filter clears the tab highlights, and any other filter highlights tab four. The
        // list reloads from page 1 either way.
        checkFilterAndLoad();
        pageIndex = 1;
        filterRequest.setNeedPage(pageIndex);
        runTaskOrDefer(1, null);
    }

    @Override
    protected void openFilterDrawer() {
        // Each time the drawer opens, the view gets a fresh snapshot of the current filter.
        super.openFilterDrawer();
        updateFilterView();
    }

    ProgramAdapter.ProgramInfoListener itemClickListener = new ProgramAdapter.ProgramInfoListener() {
        @Override
        public void onInfoClick(View view, ProgramModel programModel, ProgramListModel programListModel, Map<String, String> userListMap) {
            // One info dialog is reused. Its data is updated on each click, and it is shown only
            // if not already visible, which avoids showing it twice.
            if (detailDialog == null) {
                detailDialog = new ProgramInfoDialog();
            }
            detailDialog.setProgramListInfo(programListModel, userListMap);
            if (detailDialog.isVisible()) {
                return;
            }
            detailDialog.show(getFragmentManager());
        }
    };

    ProgramAdapter.ProgramEditNameListener nameEditListener = new ProgramAdapter.ProgramEditNameListener() {
        @Override
        public void onEditName(View view, ProgramModel programModel, ProgramListModel programListModel) {
            // Nothing opens unless checkRole(2) passes.
            if (checkRole(2) == false) {
                return;
            }
            final ProgramListModel model = programListModel;
            EditDialog.newInstance(2,
                    getString(R.string.program_list_name_edit_title),
                    getString(R.string.name),
                    model.getProgramListName(),
                    false)
                    .setConvertListener(new ViewConvertListener() {
                        @Override
                        public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                            holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String name = holder.getText(R.id.edit);
                                    // An empty name shows an alert and leaves the dialog open for
                                    // another try.
                                    if (StringUtils.isNullOrEmpty(name)) {
                                        showAlert(getString(R.string.program_list_add_error1));
                                        return;
                                    }
                                    // The new name is written into the row model the adapter
                                    // passed in before task 3 sends currentProgram.
                                    model.setProgramListName(name);
                                    currentProgram = model;
                                    runTaskOrDefer(3, null);
                                    dialog.dismiss();
                                }
                            });
                        }
                    })
                    .setMargin(0)
                    .show(getFragmentManager());
        }
    };

    ProgramAdapter.ProgramListEditListener addListener = new ProgramAdapter.ProgramListEditListener() {
        @Override
        public void onProgramListEdit(View view, ProgramListModel programListModel) {
            // The edit screen gets the existing list and request code 1, so its result goes to
            // onFragmentResult case 1.
            if (checkRole(2) == false) {
                return;
            }
            ProgramListAddFragment fragment = ProgramListAddFragment.newInstance(false, programListModel);
            me.yokeyword.fragmentation.SupportFragment parentFragment = (me.yokeyword.fragmentation.SupportFragment) getParentFragment().getParentFragment();
            startChildFragmentForResult(parentFragment, fragment, 1);
        }
    };

    ProgramAdapter.ProgramListSendListener pubListener = new ProgramAdapter.ProgramListSendListener() {
        @Override
        public void onProgramListSend(View view, ProgramListModel programListModel) {
            // This is the first step of publishing. After both checks pass, the device dialog
            // opens, then deviceSelectListener opens the settings dialog, and its callback queues
            // task 4.
            if (checkAuth() == false) {
                return;
            }
            if (checkRole(4) == false) {
                return;
            }
            // 显示下发对话框
            currentProgram = programListModel;
            if (deviceSelectDialog == null) {
                deviceSelectDialog = new DeviceSelectDialog2();
            }
            deviceSelectDialog.setSelectable(true);
            deviceSelectDialog.setTitle(getString(R.string.device_title));
            deviceSelectDialog.setButtonText(getString(R.string.update_next_step));
            deviceSelectDialog.setSelectionListener(deviceSelectListener);
            // The dialog is configured on every click, even when already showing, but showDialog
            // is called only if it is not visible.
            if (deviceSelectDialog.isVisible()) {
                return;
            }
            deviceSelectDialog.showDialog(getFragmentManager());
        }
    };

    DeviceSelectDialog2.FilterSelectionListener deviceSelectListener = new DeviceSelectDialog2.FilterSelectionListener() {
        @Override
        public void onSelected(String pubKey, DeviceFilterRequest filterRequest) {
            // The parameter pubKey hides the field, so the assignment needs the qualified this.
            // The parameter filterRequest likewise hides the list filter, so deviceFilterRequest
            // gets the device filter, not the list query.
            ProgramProgramListFragment.this.pubKey = pubKey;
            deviceFilterRequest = filterRequest;
            // This local hides the pubModel field. It only seeds the settings dialog, and the
            // field is set later from the dialog's confirmed model.
            PubListModel pubModel = new PubListModel();
            pubModel.setPlayID(currentProgram.getProgramListID());
            pubModel.setProgramType((byte) 2);
            if (pubSettingDialog == null) {
                pubSettingDialog = new ProgramPubSettingDialog();
            }
            pubSettingDialog.setModel(pubModel);
            pubSettingDialog.setSyncEnabled(currentProgram.getSyncFlag());
            pubSettingDialog.setTitle(getString(R.string.program_setting));
            pubSettingDialog.setCallback(pubSettingListener);
            if (pubSettingDialog.isVisible()) {
                return;
            }
            pubSettingDialog.show(getFragmentManager());
        }
    };

    ProgramPubSettingDialog.PublishCallback pubSettingListener = new ProgramPubSettingDialog.PublishCallback() {
        @Override
        public void onConfirm(PubListModel pubListModel) {
            pubModel = pubListModel;
            // Task 4 sends pubModel, pubKey and deviceFilterRequest together. Any reply passing
            // processMessage then closes both publish dialogs.
            runTaskOrDefer(4, null);
        }
    };
}
