/*
 * Pages through the user's notices in a list and lets the user add, rename, delete, publish to
 * devices, approve or reject them, and filter the list by status, size and other fields. Each
 * action first stores its input in a field (pendingNotices, pendingNoticeIds, noticePubList,
 * filterRequest) and then calls runTaskOrDefer with a task id. onTaskResult maps each id to a
 * request call on the base class. Results come back through onMessageReceived, keyed by message
 * code, and update the shared notices list, noticeResult and the adapter. The size and status
 * choices in the filter are rebuilt from the loaded data after fetches, but only while no filter
 * is active.
 */
package com.fk189.fkcloud.view.activity.noticeMng;

import android.app.Activity;
import android.content.Intent;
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
import app.display.NoticeFilters;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.NoticeFilterModel;
import com.fk189.fkcloud.model.NoticeListModel;
import com.fk189.fkcloud.model.NoticeModel;
import com.fk189.fkcloud.model.NoticePubListModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.request.DeviceFilterRequest;
import com.fk189.fkcloud.request.NoticeFilterRequest;
import com.fk189.fkcloud.response.NoticeResult;
import com.fk189.fkcloud.response.PageResult;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.MainFragment;
import com.fk189.fkcloud.view.adapter.CheckableTextAdapter;
import com.fk189.fkcloud.view.adapter.NoticeAdapter;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.DeviceSelectDialog2;
import com.fk189.fkcloud.view.dialog.EditDialog;
import com.fk189.fkcloud.view.dialog.NoticeEditDialog;
import com.fk189.fkcloud.view.dialog.NoticeInfoDialog;
import com.fk189.fkcloud.view.dialog.VerifyDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;
import com.fk189.fkcloud.view.dialog.ViewHolder;
import com.fk189.fkcloud.view.user.filterView.NoticeFilterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeNewFragment extends NoticeRequester implements View.OnClickListener {
    /**
     * Toolbar buttons; bindViews must set them before initViews and initListeners use them.
     */
    private TextView       deleteButton;
    private TextView       addButton;
    private TextView       verifyButton;

    private NoticeAdapter noticeAdapter;
    /**
     * Notice returned by NoticeActivity; after each fetch, the row with the same ID is marked
     * selected, and with none set the first row is marked.
     */
    private NoticeModel   selectedNotice;

    /**
     * Rows on screen: page 1 replaces this list, later pages are appended to it, and deletes prune
     * it by ID.
     */
    private List<NoticeModel> notices     = new ArrayList<>();
    /**
     * Latest non-empty fetch result, or the empty result of page 1. It supplies the total page
     * count, the user map given to the adapter, and the sizes for the filter.
     */
    private NoticeResult      noticeResult;

    /**
     * Model built in the add dialog and handed to NoticeActivity with IsAdd set to true.
     */
    private NoticeModel              newNotice;
    /**
     * Notice whose send button was pressed last; its ID is copied into noticePubList once devices
     * are picked.
     */
    private NoticeModel              editingNotice = new NoticeModel();
    /**
     * Device filter and selection text from the device dialog, read by task 2 when publishing.
     */
    private DeviceFilterRequest      deviceFilter;
    /**
     * Created on first use and set back to null after a successful send, so the next send builds a
     * new dialog.
     */
    private DeviceSelectDialog2      deviceDialog     = null;
    private String                   deviceSelection = "";
    private NoticeInfoDialog         detailDialog;
    /**
     * Active filter sent with every fetch. filterRequestCopy, not this object, is what filterView
     * receives when the drawer opens.
     */
    private NoticeFilterRequest      filterRequest     = new NoticeFilterRequest();
    private NoticeFilterRequest      filterRequestCopy = new NoticeFilterRequest();
    private NoticeFilterView         filterView;
    /**
     * Choices and values shown by the filter view and the status popup: size items, status items,
     * width and height ranges, and name fields.
     */
    private final NoticeFilterModel filterModel      = new NoticeFilterModel();
    /**
     * Publish payload for task 2, holding the notice ID and type 1.
     */
    private NoticePubListModel       noticePubList   = new NoticePubListModel();
    private PopupWindow              statusPopup;
    /**
     * Input for tasks 3, 5 and 6 (notices) and task 4 (IDs). Verify and confirm-delete replace
     * these list objects instead of filling them.
     */
    List<NoticeModel> pendingNotices    = new ArrayList<>();
    List<String>      pendingNoticeIds = new ArrayList<>();
    /**
     * Set after each fetch, delete or update so that initFilterDataOnce rebuilds the filter
     * choices; cleared once they are rebuilt.
     */
    private boolean   filterDataStale = true;

    // 当前请求通知分页
    private int pageNumber = 1;

    /**
     * Together these decide whether onResume or setUserVisibleHint fetches page 1. onStop clears
     * stopped. A resume while the fragment is hidden sets stopped, so the later visible hint does
     * the fetch.
     */
    private boolean stopped = false, userVisible = false;

    /**
     * Adds an empty argument bundle; the fragment reads no arguments.
     */
    public static NoticeNewFragment newInstance() {
        Bundle bundle = new Bundle();
        NoticeNewFragment fragment = new NoticeNewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Order matters: bindViews finds the buttons, initViews creates filterView, and initListeners
     * binds filterView, so each step needs the one before it. Request type 1 is set on the filter
     * before any fetch can run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_notice, container, false);
        bindViews(view);
        initViews();
        initListeners();
        initNoticeAdapter();
        filterRequest.setRequestType(1);
        return view;
    }

    /**
     * Hides the second tab. Hides the verify button for user type 0. Creates the filter view and
     * adds it to the navigation area.
     */
    @Override
    protected void initViews() {
        super.initViews();
        tabTwo.setVisibility(View.GONE);
        if (CloudHttpClient.getInstance().getUserModel().getUserType() == 0) {
            verifyButton.setVisibility(View.GONE);
        }

        filterView = new NoticeFilterView(getContext());
        addNavView(filterView);
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        deleteButton = view.findViewById(R.id.notice_delete);
        addButton    = view.findViewById(R.id.notice_add);
        verifyButton = view.findViewById(R.id.notice_verify);
    }

    /**
     * The super.bindNoticeFilter call needs the filterView that initViews created.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        addButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);

        super.bindNoticeFilter(filterView);
    }

    /**
     * Example: with totalPage 3 and pageNumber 3, the end message is shown and no request is made;
     * with pageNumber 2, page 3 is requested. Before any result has arrived, noticeResult is null,
     * so the page is always incremented.
     */
    @Override
    protected void delayFinishLoadMore() {
        super.delayFinishLoadMore();
        if (noticeResult != null && noticeResult.getNoticeList() != null && pageNumber >= noticeResult.getNoticeList().getTotalPage()) {
            showAlert(getString(R.string.load_more_end_message));
            finishRefresh();
            return;
        }
        pageNumber++;
        filterRequest.setNeedPage(pageNumber);
        runTaskOrDefer(1, null);
    }

    /**
     * Pull-to-refresh always starts again at page 1, which makes the next fetch result replace the
     * list instead of appending to it.
     */
    @Override
    protected void delayFinishRefresh() {
        super.delayFinishRefresh();
        pageNumber = 1;
        filterRequest.setNeedPage(1);
        runTaskOrDefer(1, null);
    }

    /**
     * Keeps an existing adapter when the view is created again. It wires item click to edit, long
     * click to delete, and the name, send and info buttons to their handlers.
     */
    private void initNoticeAdapter() {
        if (noticeAdapter == null) {
            noticeAdapter = new NoticeAdapter(getContext(), 0);
            noticeAdapter.setOnItemClickListener(onEditClick);
            noticeAdapter.setOnItemLongClickListener(onDeleteClick);
            noticeAdapter.setOnEditNameClickListener(onNameEditClick);
            noticeAdapter.setOnSendClickListener(onDeviceClick);
            noticeAdapter.setOnInfoClickListener(onDetailClick);
        }
        super.setAdapter(noticeAdapter);
    }

    @Override
    protected boolean onMessageReceived(Message msg) {
        // The base class result is used only in the default case, to decide whether to show a
        // generic error.
        boolean handled = super.onMessageReceived(msg);
        switch (msg.what) {
            // Result of a list fetch (task 1).
            case 150: {
                dismissLoading();
                NoticeResult result = (NoticeResult)msg.obj;
                if (result == null || result.getNoticeList()==null || result.getNoticeList().getData() == null || result.getNoticeList().getData().size() == 0) {
                    // A later page that comes back empty keeps the pages already loaded.
                    if (pageNumber == 1) {
                        // On page 1, an empty result clears the list and sets the count to zero.
                        // On later pages, pageNumber stays incremented, so the next load-more asks
                        // for the page after it.
                        noticeResult = result;
                        notices = new ArrayList<>();
                        noticeAdapter.setNotices(notices, selectedNotice, null);

                        setItemCount(0);
                    }
                } else {
                    // noticeResult keeps only the latest page, while notices builds up across
                    // pages, so buildSizeData sees only the page that arrived last.
                    noticeResult = result;
                    // 设置项目数
                    setItemCount(noticeResult.getNoticeList().getTotalCount());

                    // Page 1 replaces the list and later pages append to it, so pageNumber must
                    // already hold the requested page when this message arrives; delayFinishLoadMore
                    // increments it before fetching.
                    if (pageNumber == 1) {
                        // The result's own list becomes notices, so appending later pages also
                        // grows this same list object.
                        notices = noticeResult.getNoticeList().getData();
                    } else {
                        if (notices == null) {
                            notices = new ArrayList<>();
                        }
                        notices.addAll(noticeResult.getNoticeList().getData());
                    }
                    // Selection is matched by notice ID, because a new fetch creates new model
                    // objects.
                    if (selectedNotice != null) {
                        for (NoticeModel oNotice : notices) {
                            if (oNotice.getNoticeID().equals(selectedNotice.getNoticeID())) {
                                oNotice.setSelected(true);
                            }
                        }
                    } else {
                        if (notices != null && notices.size() > 0) {
                            // 默认选中第一项
                            notices.get(0).setSelected(true);
                        }
                    }
                    noticeAdapter.setNotices(notices, selectedNotice, noticeResult.getUserListMap());
                }
                // Marks the filter choices stale and stops the refresh spinner. initFilterDataOnce
                // rebuilds the choices only while no filter is active.
                filterDataStale = true;
                finishRefresh();
                initFilterDataOnce();
                break;
            }
            // Delete result; obj holds the deleted IDs. Example: rows A, B, C with IDs [B] leave
            // A, C. Assumes noticeResult was set by the fetch that filled the list.
            case 153: {
                setLoadingTitle(getString(R.string.message_loading_delete_success), 2000);

                List<String> noticeIDs = (List<String>)msg.obj;
                List<NoticeModel> newNotices = new ArrayList<>();
                for (NoticeModel oNotice : notices) {
                    boolean deleted = false;
                    for (String noticeId:noticeIDs) {
                        if (true == oNotice.getNoticeID().equals(noticeId)) {
                            deleted = true;
                            break;
                        }
                    }
                    if (!deleted) {
                        newNotices.add(oNotice);
                    }
                }
                notices = newNotices;
                // The pruned list is also written back into noticeResult.
                noticeResult.getNoticeList().setData(notices);
                noticeAdapter.setNotices(notices, selectedNotice, noticeResult.getUserListMap());
                filterDataStale = true;
                break;
            }
            // Publish result. deviceDialog is still the dialog opened by onDeviceClick at this
            // point, and it is cleared after it is dismissed.
            case 155: {
                deviceDialog.dismiss();
                deviceDialog = null;
                setLoadingTitle(getString(R.string.message_loading_send_success), 2000);
                break;
            }
            // Codes 154, 163 and 164 match the codes passed to postNoticeData for update, verify
            // and unverify. Each merges the returned notices into the list.
            case 154: {
                setLoadingTitle(getString(R.string.program_edit_ok_message), 2000);
                refreshNoticeList((List<NoticeModel>) msg.obj);
                break;
            }
            case 163: {
                setLoadingTitle(getString(R.string.program_check_actstatus_3), 2000);
                refreshNoticeList((List<NoticeModel>) msg.obj);
                break;
            }
            case 164: {
                setLoadingTitle(getString(R.string.program_check_actstatus_2), 2000);
                refreshNoticeList((List<NoticeModel>) msg.obj);
                break;
            }
            // Shows the generic error only for codes that neither this switch nor the base class
            // handled.
            default: {
                if (!handled) {
                    setLoadingTitle(getString(R.string.common_handle_error_messages), 1500);
                }

                break;
            }
        }
        // Always reports the message as consumed.
        return true;
    }

    // 刷新新创建或更新的列表
    private void refreshNoticeList(List<NoticeModel> newNotices) {
        // When the counts are equal, the whole list is swapped without checking IDs. Example: one
        // row on screen and one notice returned means that notice replaces it. Otherwise each
        // returned notice replaces the row with the same ID; a returned notice with no matching
        // row is ignored.
        if (notices.size() == newNotices.size()) {
            // 如果新旧通知数量一致,直接替换整个列表
            notices = newNotices;
        } else {
            // 数量不一致时,只替换ID相同的通知
            for (int i = 0; i < newNotices.size(); i++) {
                for (int j = 0; j < notices.size(); j++) {
                    if (notices.get(j).getNoticeID().equals(newNotices.get(i).getNoticeID())) {
                        notices.set(j, newNotices.get(i));
                        break;
                    }
                }
            }
        }
        noticeAdapter.setNotices(notices, selectedNotice, noticeResult.getUserListMap());
        filterDataStale = true;
    }

    /**
     * Runs the request for a task id. Its input is read from fields set before runTaskOrDefer: 1
     * fetch, 2 publish, 3 update, 4 delete, 5 verify, 6 unverify. param is not used.
     */
    @Override
    protected void onTaskResult(int task_id, Object param) {
        switch (task_id) {
            case 1: {
                fetchNotices(filterRequest);
                break;
            }
            case 3: {
                postNoticeData(pendingNotices, "/client/updateNotices", 154);
                break;
            }
            case 4: {
                deleteNotices(pendingNoticeIds);
                break;
            }
            case 2: {
                publishNotice(noticePubList, deviceSelection, deviceFilter);

                break;
            }
            case 5: {
                // 审核通知,发送到服务器审核
                postNoticeData(pendingNotices, "/client/verifyNotices", 163);
                break;
            }
            case 6: {
                // 反审核通知,发送到服务器反审核
                postNoticeData(pendingNotices, "/client/unVerifyNotices", 164);
                break;

            }
        }
    }

    /**
     * Marks the tapped row and opens NoticeActivity for editing with request code 2. The returned
     * model comes back in onActivityResult.
     */
    NoticeAdapter.OnItemClickListener onEditClick      = new NoticeAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, NoticeModel notice) {
            notice.setSelected(true);
            noticeAdapter.notifyDataSetChanged();

            HashMap<String, Object> hashMap = new HashMap<>();

            hashMap.put("NoticeModel", notice);
            hashMap.put("IsAdd", false);

            Intent it = new Intent();
            it.setClass(getActivity(), NoticeActivity.class);

            it.putExtra("map", hashMap);
            startActivityForResult(it, 2);
        }
    };

    /**
     * Long press deletes only the pressed notice after confirmation, whatever rows are checked.
     */
    NoticeAdapter.OnItemLongClickListener onDeleteClick    = new NoticeAdapter.OnItemLongClickListener() {
        @Override
        public void onItemLongClick(View view, NoticeModel notice) {
            ConfirmDialog.newInstance(1, getString(R.string.notice_delete_message), "")
                         .setListener(new ViewConvertListener() {
                             @Override
                             public void convert(ViewHolder holder, BaseDialogFragment dialog) {
                                 holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         dialog.dismiss();

                                         // The shared ID list is refilled in place before task 4
                                         // reads it.
                                         pendingNoticeIds.clear();
                                         pendingNoticeIds.add(notice.getNoticeID());
                                         runTaskOrDefer(4, null);
                                     }
                                 });
                             }
                         })
                         .setShowPosition(0)
                         .reshow(getFragmentManager());
        }
    };

    /**
     * One dialog is reused. The content is passed in before the visibility check, and show is
     * skipped when the dialog is already on screen.
     */
    NoticeAdapter.OnInfoClickListener     onDetailClick     = new NoticeAdapter.OnInfoClickListener() {
        @Override
        public void onInfoClick(View view, NoticeModel notice, NoticeListModel noticeListModel, Map<String,String> userMap) {

            if (detailDialog == null) {
                detailDialog = new NoticeInfoDialog();
            }

            detailDialog.showNoticeInfo(notice, userMap);

            if (detailDialog.isVisible()) {
                return;
            }

            detailDialog.show(getFragmentManager());
        }
    };

    /**
     * The new name must be 1 to 100 characters. It is written into the model at once, before the
     * server replies, and the model is then sent as the only notice of task 3.
     */
    NoticeAdapter.OnEditNameClickListener onNameEditClick = new NoticeAdapter.OnEditNameClickListener() {
        @Override
        public void onEditNameClick(View view, NoticeModel notice, NoticeListModel noticeListModel) {
            String        timeStr = "" + System.currentTimeMillis();
            String        name    = getString(R.string.notice_title) + timeStr.substring(timeStr.length() - 3);
            NoticeEditDialog.newInstance(getString(R.string.notice_name), notice.getNoticeName())
                            .setListener(new ViewConvertListener() {
                                @Override
                                public void convert(ViewHolder holder, BaseDialogFragment dialog) {
                                    holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String text = holder.getText(R.id.name_edit);
                                            if (text.isEmpty()) {
                                                ActivityUtils.showMessageDialog(getActivity().getSupportFragmentManager(),
                                                        getString(R.string.notice_list_add_error1));
                                                return;
                                            }
                                            if (text.length() > 100) {
                                                ActivityUtils.showMessageDialog(getActivity().getSupportFragmentManager(),
                                                        getString(R.string.message_display_name_max));
                                                return;
                                            }

                                            notice.setNoticeName(text);

                                            pendingNotices.clear();
                                            pendingNotices.add(notice);
                                            runTaskOrDefer(3, null);

                                            dialog.dismiss();
                                        }
                                    });
                                }
                            })
                            .setShowPosition(0)
                            .reshow(getActivity().getSupportFragmentManager());

        }
    };

    /**
     * Runs when devices are picked. It copies the picked notice's ID into the publish payload with
     * type 1 and starts task 2.
     */
    DeviceSelectDialog2.FilterSelectionListener                deviceSelectListener = new DeviceSelectDialog2.FilterSelectionListener() {
        @Override
        public void onSelected(String text, DeviceFilterRequest filter) {
            deviceSelection = text;
            deviceFilter = filter;
            noticePubList.setNoticeID(editingNotice.getNoticeID());     // 设置发送通知的ID
            noticePubList.setNoticeType((byte)1);
            runTaskOrDefer(2, null);
        }
    };

    // 发送设备。显示发送设备的对话框
    NoticeAdapter.OnSendClickListener onDeviceClick = new NoticeAdapter.OnSendClickListener() {
        // Needs checkAuth and role 4. The listener is set again on each open because deviceDialog
        // can be a fresh object after a send.
        @Override
        public void onSendClick(View view, NoticeModel notice) {
            if (!checkAuth()) {
                return;
            }
            if (!checkRole(4)) {
                return;
            }

            editingNotice = notice;

            if (deviceDialog == null) {
                deviceDialog = new DeviceSelectDialog2();
            }

            deviceDialog.setSelectable(true);
            deviceDialog.setTitle(getString(R.string.device_title));
            deviceDialog.setButtonText(getString(R.string.ok));
            deviceDialog.setSelectionListener(deviceSelectListener);

            if (deviceDialog.isVisible()) {
                return;
            }

            deviceDialog.showDialog(getFragmentManager());
        }
    };

    /**
     * The default name is the title plus the last three digits of the current time in
     * milliseconds; for example, a time ending in 1234 gives the suffix 234.
     */
    private void showAddNoticeDialog() {
        String timeStr = "" + System.currentTimeMillis();
        String name    = getString(R.string.notice_title) + timeStr.substring(timeStr.length() - 3);

        NoticeEditDialog.newInstance(getString(R.string.notice_add_title), name)
                        .setListener(new ViewConvertListener() {
                            @Override
                            public void convert(ViewHolder holder, BaseDialogFragment dialog) {
                                holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String text = holder.getText(R.id.name_edit);

                                        // Same rules as renaming: the name must be 1 to 100
                                        // characters.
                                        if (text.isEmpty()) {
                                            ActivityUtils.showMessageDialog(getActivity().getSupportFragmentManager(),
                                                    getString(R.string.notice_list_add_error1));
                                            return;
                                        }

                                        if (text.length() > 100) {
                                            ActivityUtils.showMessageDialog(getActivity().getSupportFragmentManager(),
                                                    getString(R.string.notice_list_add_error2));
                                            return;
                                        }

                                        // The new ID is the current time in milliseconds as a
                                        // string. The user, group and creator IDs come from the
                                        // logged-in user model.
                                        newNotice = new NoticeModel();
                                        newNotice.setUserID(CloudHttpClient.getInstance().getUserModel().getUserID());
                                        newNotice.setNoticeID(System.currentTimeMillis() + "");
                                        newNotice.setGroupID(CloudHttpClient.getInstance().getUserModel().getGroupID());
                                        newNotice.setCreateUserID(CloudHttpClient.getInstance().getUserModel().getSubUserID());

                                        newNotice.setNoticeName(text);

                                        HashMap<String, Object> hashMap = new HashMap<>();

                                        hashMap.put("NoticeModel", newNotice);
                                        hashMap.put("IsAdd", true);

                                        Intent it = new Intent();
                                        it.setClass(getActivity(), NoticeActivity.class);
                                        it.putExtra("map", hashMap);
                                        // Request code 1; onActivityResult handles it like an
                                        // edit.
                                        startActivityForResult(it, 1);

                                        dialog.dismiss();
                                    }
                                });
                            }
                        })
                        .setShowPosition(0)
                        .reshow(getActivity().getSupportFragmentManager());
    }

    /**
     * Add and delete need role 2. Verify needs checkAuth and role 3.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.notice_add: {
                if (!checkRole(2)) {
                    return;
                }
                showAddNoticeDialog();
                break;
            }
            case R.id.notice_delete: {
                if (!checkRole(2)) {
                    return;
                }
                // The delete action collects the IDs of every checked row among the loaded notices
                // and alerts when there are none.
                final List<String>       noticeIDs = new ArrayList<>();
                PageResult<List<NoticeModel>> pageResult;
                pageResult = noticeResult == null ? null : noticeResult.getNoticeList();
                if (pageResult == null || notices.size() == 0) {
                    showAlert(getString(R.string.notice_delete_error_message));
                    return;
                }

                // Selection is read from the selected flags of the shown notices, so deleting needs
                // at least one checked row.
                for (NoticeModel notice : notices) {
                    if (notice.getSelected()) {
                        noticeIDs.add(notice.getNoticeID());
                    }
                }

                if (noticeIDs.size() == 0) {
                    showAlert(getString(R.string.notice_delete_error_message));
                    return;
                }

                confirmDeleteNotices(noticeIDs);
                break;
            }
            // Verify collects the checked notices. Approve sends them as task 5. Reject asks for a
            // reason, stores it with checkFlag false on each notice, and sends them as task 6.
            case R.id.notice_verify: {
                if (!checkAuth()) {
                    return;
                }
                if (!checkRole(3)) {
                    return;
                }
                final List<NoticeModel> noticeList = new ArrayList<>();
                PageResult<List<NoticeModel>> pageResult;
                pageResult = noticeResult == null ? null : noticeResult.getNoticeList();
                if (pageResult == null || notices.size() == 0) {
                    showAlert(getString(R.string.notice_verify_error_message));
                    return;
                }

                for (NoticeModel notice : notices) {
                    if (notice.getSelected()) {
                        noticeList.add(notice);
                    }
                }

                if (noticeList.size() == 0) {
                    showAlert(getString(R.string.notice_verify_error_message));
                    return;
                }
                VerifyDialog.newInstance(0, getString(R.string.notice_verify_message), "")
                            .setListener(new ViewConvertListener() {
                                @Override
                                public void convert(ViewHolder holder, BaseDialogFragment dialog) {
                                    holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // 审核通过
                                            pendingNotices.clear();
                                            // The pending list now points to the collected list
                                            // itself; the clear on the line before affects the old
                                            // list object.
                                            pendingNotices = noticeList;
                                            runTaskOrDefer(5, null);
                                            dialog.dismiss();
                                        }
                                    });

                                    holder.setOnClickListener(R.id.reject, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            // 不通过
                                            EditDialog.newInstance(2, getString(R.string.user_verify_reject),
                                                    getString(R.string.user_verify_reject_reason), "", false)
                                                      .setConvertListener(new ViewConvertListener() {
                                                          @Override
                                                          public void convert(ViewHolder holder, BaseDialogFragment dialog) {
                                                              holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                                                  @Override
                                                                  public void onClick(View v) {
                                                                      // The reason text is used as entered; an empty
                                                                      // reason is accepted.
                                                                      String failReason = holder.getText(R.id.edit);
                                                                      pendingNotices.clear();
                                                                      for (NoticeModel notice:noticeList) {
                                                                          // 审核不通过,设置原因
                                                                          notice.setFailReason(failReason);
                                                                          notice.setCheckFlag(false); // 审核不通过
                                                                      }
                                                                      pendingNotices = noticeList;
                                                                      runTaskOrDefer(6, null);

                                                                      dialog.dismiss();
                                                                  }
                                                              });
                                                          }
                                                      })
                                                      .setShowPosition(0)
                                                      .reshow(getActivity().getSupportFragmentManager());
                                        }
                                    });
                                }
                            })
                            .setShowPosition(0)
                            .reshow(getActivity().getSupportFragmentManager());
                break;
            }
        }
    }

    /**
     * Starts delete task 4 with the given IDs only after the user confirms.
     */
    private void confirmDeleteNotices(List<String> noticeIDs) {
        ConfirmDialog.newInstance(1, getString(R.string.notice_delete_message), "")
                     .setListener(new ViewConvertListener() {
                         @Override
                         public void convert(ViewHolder holder, BaseDialogFragment dialog) {
                             holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                 @Override
                                 public void onClick(View v) {
                                     pendingNoticeIds.clear();
                                     pendingNoticeIds = noticeIDs;
                                     runTaskOrDefer(4, null);

                                     dialog.dismiss();
                                 }
                             });
                         }
                     })
                     .setShowPosition(0)
                     .reshow(getActivity().getSupportFragmentManager());
    }

    /**
     * Both the add (1) and edit (2) results store the returned notice, so the next fetch marks
     * that row as selected.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1:
            case 2: {
                selectedNotice = (NoticeModel)data.getExtras().getSerializable("NoticeModel");
                break;
            }
        }
    }

    /**
     * When notices came directly from a page-1 result, clearing it also empties that result's data
     * list.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (notices != null) {
            notices.clear();
        }
    }

    /**
     * Acts only when the main fragment is at position 4. A resume while hidden, or a second resume
     * before onStop, only sets stopped. Otherwise it switches the parent to tab 0 and fetches page
     * 1.
     */
    @Override
    public void onResume() {
        super.onResume();
        MainFragment mainFragment = (MainFragment)getParentFragment().getParentFragment();
        if (mainFragment.getPosition() == 4) {
            if (!userVisible || stopped) {
                stopped = true;
                return;
            }
            ((NoticeFragment) getParentFragment()).setCurrentTab(0);

            pageNumber = 1;
            filterRequest.setNeedPage(pageNumber);
            runTaskOrDefer(1, null);

            stopped = true;
            return;
        }
    }

    /**
     * Clearing stopped lets the next visible resume fetch again.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopped = false;
    }

    /**
     * The old filter is reset, and filterRequest becomes the copy from NoticeFilters.copyFilter of
     * the confirmed model. The label is updated and page 1 is fetched.
     */
    @Override
    protected void onNoticeFilterOk(NoticeFilterRequest  model) {
        super.onNoticeFilterOk(model);
        NoticeFilters.resetFilter(filterRequest);
        filterRequest = NoticeFilters.copyFilter(model);
        refreshSizeFilterLabel();

        pageNumber = 1;
        filterRequest.setNeedPage(pageNumber);
        runTaskOrDefer(1, null);
    }

    /**
     * On becoming visible after a resume that set stopped, it switches the parent to tab 0 and
     * fetches page 1.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            userVisible = true;
            if (stopped) {
                ((NoticeFragment) getParentFragment()).setCurrentTab(0);

                pageNumber = 1;
                filterRequest.setNeedPage(pageNumber);
                runTaskOrDefer(1, null);
            }

        }else {
            userVisible = false;
        }
    }

    // 刷新终端尺寸筛选标签文本和选中状态
    private void refreshSizeFilterLabel() {
        if (isFilterEmpty()) {
            tvOne.setText(getString(R.string.device_filter_all));
            resetTabs();

            return;
        }

        tvOne.setText((filterRequest.getSizeWidth() == 0 && filterRequest.getSizeHeight() == 0) ? getString(R.string.device_filter_all) : (filterRequest.getSizeWidth() + "*" + filterRequest.getSizeHeight()));
        selectTab(4);
    }

    // 判断通知筛选条件是否为空
    private boolean isFilterEmpty() {
        return  filterRequest.getActStatus() == 0
                && filterRequest.getSizeWidth() == 0
                && filterRequest.getSizeHeight() == 0

                && filterRequest.getMinWidth() == 0
                && filterRequest.getMaxWidth() == 0

                && filterRequest.getMinHeight() == 0
                && filterRequest.getMaxHeight() == 0

                && StringUtils.isNullOrEmpty(filterRequest.getNoticeName())
                && StringUtils.isNullOrEmpty(filterRequest.getCreateUserName())
                && StringUtils.isNullOrEmpty(filterRequest.getCreateMinTime())
                && StringUtils.isNullOrEmpty(filterRequest.getCreateMaxTime())
                && StringUtils.isNullOrEmpty(filterRequest.getModifyUserName())
                && StringUtils.isNullOrEmpty(filterRequest.getModifyMinTime())
                && StringUtils.isNullOrEmpty(filterRequest.getModifyMaxTime());
    }

    /**
     * Loads the current filter into the view each time the drawer opens.
     */
    @Override
    protected void openFilterDrawer() {
        super.openFilterDrawer();
        syncFilterView();
    }

    @Override
    protected void closeFilterDrawer() {
        super.closeFilterDrawer();
        refreshSizeFilterLabel();
    }

    /**
     * The view receives a copy, so filterRequest stays as it was until onNoticeFilterOk.
     */
    private void syncFilterView() {
        filterRequestCopy = NoticeFilters.copyFilter(filterRequest);
        applyFilterRequest();
        filterView.setData(filterModel, filterRequestCopy);
    }

    // 将当前筛选条件同步到筛选模型
    private void applyFilterRequest() {
        applySizeFilter(filterRequest);
        selectActStatusFromRequest(filterRequest);
        applyWidthFilter(filterRequest);
        applyHeightFilter(filterRequest);
        applyNoticeNameFilter(filterRequest);
        applyCreateUserFilter(filterRequest);
        applyModifyUserFilter(filterRequest);
    }

    /**
     * Status 0 selects the first item, the "all" entry. Any other status selects the item whose
     * value matches it, and clears the rest.
     */
    private void selectActStatusFromRequest(NoticeFilterRequest filter) {
        if (0 == filter.getActStatus()) {
            selectActStatusItem(0);
            return;
        }
        for (int i = 0; i < filterModel.getActStatusData().size(); i++) {
            SelectorItemModel item = filterModel.getActStatusData().get(i);
            item.setSelected(item.getValue() == filter.getActStatus());
        }
    }

    /**
     * Does nothing when there are no status items; index must be inside the list.
     */
    private void selectActStatusItem(int index) {
        if (filterModel.getActStatusData() == null
                || filterModel.getActStatusData().size() == 0) {
            return;
        }
        for (SelectorItemModel item : filterModel.getActStatusData()) {
            item.setSelected(false);
        }
        filterModel.getActStatusData().get(index).setSelected(true);
    }

    /**
     * Rebuilds the size and status choices only when no filter is active, so the choices are not
     * narrowed by filtered results.
     */
    private void initFilterDataOnce() {
        if (isFilterEmpty() && filterDataStale) {
            buildSizeData();
            buildActStatusData();
            filterDataStale = false;
        }
    }

    /**
     * Picking a status writes its value into the filter, updates the label and marks, fetches page
     * 1 and closes the popup. The list index is used directly as the item index.
     */
    private void setupStatusPopupList(RelativeLayout selectLayout) {
        ListView             selectList        = selectLayout.findViewById(R.id.lv);
        CheckableTextAdapter checkableTextAdapter = new CheckableTextAdapter(getActivity(), filterModel.getActStatusData());
        selectList.setAdapter(checkableTextAdapter);

        selectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String newText = filterModel.getActStatusData().get(position).getName();
                tvOne.setText(newText);

                filterRequest.setActStatus(filterModel.getActStatusData().get(position).getValue());
                selectActStatusItem(position);

                resetTab(1);

                // 条件改变,重新获取数据
                pageNumber = 1;
                filterRequest.setNeedPage(pageNumber);
                runTaskOrDefer(1, null);

                statusPopup.dismiss();
            }
        });
    }

    /**
     * Size items are matched by their display name, written as width*height.
     */
    private void applySizeFilter(NoticeFilterRequest filter) {
        if (filter.getSizeWidth() == 0 && filter.getSizeHeight() == 0) {
            selectSizeItem(0);
        } else {
            for (int i = 0; i < filterModel.getSizeData().size(); i++) {
                SelectorItemModel item = filterModel.getSizeData().get(i);
                item.setSelected(item.getName().equals(filter.getSizeWidth() + "*" + filter.getSizeHeight()));
            }
        }
    }

    private void selectSizeItem(int index) {
        if (filterModel.getSizeData() == null
                || filterModel.getSizeData().size() == 0) {
            return;
        }
        for (SelectorItemModel item : filterModel.getSizeData()) {
            item.setSelected(false);
        }
        filterModel.getSizeData().get(index).setSelected(true);
    }

    /**
     * Copies the range and name fields from the request into the filter model.
     */
    private void applyWidthFilter(NoticeFilterRequest filter) {
        filterModel.setMinWidth(filter.getMinWidth());
        filterModel.setMaxWidth(filter.getMaxWidth());
    }

    private void applyHeightFilter(NoticeFilterRequest filter) {
        filterModel.setMinHeight(filter.getMinHeight());
        filterModel.setMaxHeight(filter.getMaxHeight());
    }

    private void applyNoticeNameFilter(NoticeFilterRequest filter) {
        filterModel.setNoticeName(filter.getNoticeName());
    }

    private void applyCreateUserFilter(NoticeFilterRequest filter) {
        filterModel.setCreateUserName(filter.getCreateUserName());
    }

    private void applyModifyUserFilter(NoticeFilterRequest filter) {
        filterModel.setModifyUserName(filter.getModifyUserName());
    }

    /**
     * Builds six items with values 0 to 5 in order, so each list index equals its value. Value 0
     * is "all". The item matching the current status is marked selected.
     */
    private void buildActStatusData() {
        List<SelectorItemModel> items = new ArrayList<>();
        SelectorItemModel item;

        item = new SelectorItemModel();
        item.setName(getString(R.string.system_group_tab_all));
        item.setValue(0);
        item.setSelected(0 == filterRequest.getActStatus());
        items.add(item);

        item = new SelectorItemModel();
        item.setName(getString(R.string.user_check_actstatus_1));
        item.setValue(1);
        item.setSelected(1 == filterRequest.getActStatus());
        items.add(item);

        item = new SelectorItemModel();
        item.setName(getString(R.string.user_check_actstatus_2));
        item.setValue(2);
        item.setSelected(2 == filterRequest.getActStatus());
        items.add(item);

        item = new SelectorItemModel();
        item.setName(getString(R.string.user_check_actstatus_3));
        item.setValue(3);
        item.setSelected(3 == filterRequest.getActStatus());
        items.add(item);

        item = new SelectorItemModel();
        item.setName(getString(R.string.user_check_actstatus_4));
        item.setValue(4);
        item.setSelected(4 == filterRequest.getActStatus());
        items.add(item);

        item = new SelectorItemModel();
        item.setName(getString(R.string.user_check_actstatus_5));
        item.setValue(5);
        item.setSelected(5 == filterRequest.getActStatus());
        items.add(item);

        filterModel.setActStatusData(items);
    }

    /**
     * Example: latest sizes 64*32, 128*64, 64*32 give all (0), 64*32 (1) and 128*64 (2), in the
     * order they are first seen. With no data, the earlier size list is kept.
     */
    private void buildSizeData() {
        List<SelectorItemModel> sizeItems = new ArrayList<>();
        SelectorItemModel       item;
        String  size;
        List<String> addSizes = new ArrayList<>();
        String allText = getString(R.string.system_group_tab_all);

        item = new SelectorItemModel();
        item.setName(allText);
        item.setValue(0);
        item.setSelected(true);
        sizeItems.add(item);

        int sizeValue = 1;

        if (noticeResult != null
                && noticeResult.getNoticeList() != null
                && noticeResult.getNoticeList().getData() != null
                && noticeResult.getNoticeList().getData().size() > 0) {
            for (NoticeModel notice : noticeResult.getNoticeList().getData()) {
                size = notice.getWidth() + "*" + notice.getHeight();
                if (!addSizes.contains(size)) {
                    item = new SelectorItemModel();
                    item.setName(size);
                    item.setValue(sizeValue++);
                    item.setSelected(false);
                    sizeItems.add(item);
                    addSizes.add(size);
                }
            }

            filterModel.setSizeData(sizeItems);
        }
    }

    /**
     * When the popup closes, the tabs are reset and the mask is hidden.
     */
    class PopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            resetTabs();
            setMaskVisible(false);
        }
    }

    /**
     * Ignored while the popup is open. It shows the status list in a full-width popup 380 pixels
     * high below the tab, with the button row hidden and the mask on.
     */
    @Override
    protected void onTabOneClick(View v) {
        if (statusPopup != null && statusPopup.isShowing()) {
            return;
        }

        RelativeLayout popView = (RelativeLayout)getActivity().getLayoutInflater().inflate(R.layout.pup_list_layout, null);
        LinearLayout   okView  = popView.findViewById(R.id.dialog_button);
        okView.setVisibility(View.GONE);

        statusPopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, 380);
        statusPopup.setFocusable(true);

        statusPopup.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        statusPopup.showAsDropDown(v);

        setupStatusPopupList(popView);

        statusPopup.setOnDismissListener(new PopupDismissListener());
        setMaskVisible(true);
    }

    /**
     * A second press within 2000 ms of the first finishes the activity; otherwise a toast asks for
     * another press. The press is always consumed.
     */
    @Override
    public boolean onBackPressed() {
        if (System.currentTimeMillis() - lastClickTime < 2 * 1000) {
            activity.finish();
        } else {
            lastClickTime = System.currentTimeMillis();
            Toast.makeText(activity, getString(R.string.press_again_exit), Toast.LENGTH_SHORT).show();
            // 不退出
        }
        return true;
    }
}
