/*
 * Lets the user build a new notice list or edit an existing one by picking notices from the
 * fetched notice list into a horizontal strip of selected notices. onCreateView binds the views
 * and starts task 0, whose fetched result arrives as message 150. Only then does initViews run,
 * because edit mode resolves the stored ID string against allNotices. The next button checks that
 * something is selected, then asks for a name (add) or a confirmation (edit), joins the chosen
 * notice IDs with semicolons into the model and sends task 1 or task 2. Server replies come back
 * as messages 156 and 159, which set a fragment result and pop the page.
 */
package com.fk189.fkcloud.view.activity.noticeMng;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cloud.CloudHttpClient;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.NoticeListModel;
import com.fk189.fkcloud.model.NoticeModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.NoticeFilterRequest;
import com.fk189.fkcloud.response.NoticeResult;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.adapter.AddProgramAdapter;
import com.fk189.fkcloud.view.adapter.ProgramListAdapter;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.EditDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;
import com.fk189.fkcloud.view.dialog.ViewHolder;
import com.google.gson.Gson;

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

/**
 * 新增或修改通知单
 */
public class NoticeListAddFragment extends NoticeRequester implements View.OnClickListener {

    /**
     * Every notice from the latest fetch; the add adapter shows it, and edit mode looks stored IDs
     * up in it.
     */
    private List<NoticeModel> allNotices = new ArrayList<>();
    private final NoticeFilterRequest filterRequest = new NoticeFilterRequest();
    /**
     * Notices chosen for the list, in the order they were tapped; in add mode this stays null
     * until the first add tap.
     */
    private List<NoticeModel> selectedNotices;
    /**
     * Read from the arguments in initViews; true builds a new list, false edits noticeListModel.
     */
    private boolean isAdd = true;

    /**
     * The list being edited; in edit mode it is replaced by the argument, and task 2 sends it.
     */
    private NoticeListModel noticeListModel = new NoticeListModel();
    /**
     * Rebuilt in the name dialog and sent by task 1.
     */
    private NoticeListModel newNoticeListModel = new NoticeListModel();
    private NoticeResult noticeResult;

    //控件定义
    private TextView titleView;//标题
    private ImageView backButton;
    private ProgramListAdapter addAdapter;
    private AddProgramAdapter selectedAdapter;

    private TextView listTitleView;
    protected RecyclerView selectedListView;
    private TextView nextButton;

    /**
     * Set in initViews when a stored notice ID matches nothing in allNotices; it triggers a
     * warning and makes saveAndExit write the trimmed ID list back.
     */
    boolean hasDeletedNotice = false;
    private final ProgramListAdapter.OnAddClickListener addItemListener = new ProgramListAdapter.OnAddClickListener() {
        @Override
        public void onAddClick(View view, int position, NoticeModel noticeModel) {
            // Created on demand because add mode starts with no selection.
            if (selectedNotices == null)
                selectedNotices = new ArrayList<>();
            selectedNotices.add(noticeModel);
            // Keeps the header count equal to the selection size.
            listTitleView.setText(getString(R.string.notice_list_title) + "(" + selectedNotices.size() + ")");
            selectedAdapter.setData(selectedNotices);//刷新已添加控件

        }
    };
    private final AddProgramAdapter.OnDeleteClickListener removeItemListener = new AddProgramAdapter.OnDeleteClickListener() {
        @Override
        public void onDeleteClick(View view, int position, NoticeModel noticeModel) {
            // remove(Object) drops only the first equal entry, so a notice added twice needs two
            // taps to disappear.
            selectedNotices.remove(noticeModel);
            listTitleView.setText(getString(R.string.notice_list_title) + "(" + selectedNotices.size() + ")");
            selectedAdapter.setData(selectedNotices);
        }


    };

    /*
     * 新建通知单前输入名称的对话框
     * */
    private void showNameDialog() {
        EditDialog.newInstance(
                        2,
                        getString(R.string.notice_list_title_hint),
                        getString(R.string.name),
                        "",
                        false)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convert(ViewHolder holder, BaseDialogFragment dialog) {
                        holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //名称不能为空
                                String seqName = holder.getText(R.id.edit);
                                // An empty name stops here with an error and leaves the dialog
                                // open so the user can try again.
                                if (StringUtils.isNullOrEmpty(seqName)) {
                                    ActivityUtils.showMessageDialog(getActivity().getSupportFragmentManager(), getContext().getString(R.string.notice_list_add_error1));
                                    return;
                                }
                                newNoticeListModel = new NoticeListModel();
                                newNoticeListModel.setUserID(CloudHttpClient.getInstance().getUserModel().getUserID());
                                newNoticeListModel.setNoticeListName(seqName);
                                // Join the IDs with semicolons and drop the last one: IDs a and b
                                // give a;b; and then a;b. This dialog only opens from the next
                                // button with a non-empty selection, so the string is never empty
                                // here.
                                String strProIDs = "";
                                for (NoticeModel noticeModel : selectedNotices) {
                                    strProIDs += noticeModel.getNoticeID() + ";";
                                }
                                strProIDs = strProIDs.substring(0, strProIDs.length() - 1);
                                newNoticeListModel.setMultiNoticeID(strProIDs);

                                // The same sub-user ID is recorded as both creator and modifier of
                                // the new list.
                                String subUserID = CloudHttpClient.getInstance().getUserModel().getSubUserID();
                                newNoticeListModel.setCreateUserID(subUserID);
                                newNoticeListModel.setModifyUserID(subUserID);
                                // Task 1 is routed by onTaskResult to addNoticeList, which sends
                                // the model just built.
                                runTaskOrDefer(1, null);
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setShowPosition(0)
                .reshow(getActivity().getSupportFragmentManager());
    }


    //确认修改通知单
    private void showUpdateDialog() {
        ConfirmDialog
                .newInstance(1, getString(R.string.notice_list_update_message), "")
                .setListener(new ViewConvertListener() {
                    @Override
                    public void convert(ViewHolder holder, BaseDialogFragment dialog) {
                        holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirming writes the current selection into noticeListModel and
                                // sends task 2.
                                commitNoticeListUpdate();
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setShowPosition(0)
                .reshow(getFragmentManager());
    }

    private void saveAndExit() {
        // Add mode skips this block and leaves without setting a result.
        if (!isAdd) {
            // Some stored IDs point at notices that no longer exist, so the trimmed selection is
            // saved first; on this path the pop happens in the message 159 branch, not here.
            if (true == hasDeletedNotice) {
                commitNoticeListUpdate();
                return;
            } else {
                // Unchanged edit: hand the original model back with isUpdateList false.
                Bundle args = new Bundle();
                args.putSerializable("noticeListModel", noticeListModel);
                args.putSerializable("isUpdateList", false);
                setFragmentResult(Activity.RESULT_OK, args);
            }
        }
        pop();
    }

    /*
     * 创建片段；isAdd 为 true 表示新建通知单，否则编辑传入的通知单
     * */
    public static NoticeListAddFragment newInstance(boolean isAdd, NoticeListModel noticeModelList) {

        // The model travels as a Serializable argument and is read back in initViews.
        Bundle args = new Bundle();
        args.putBoolean("isAdd", isAdd);
        args.putSerializable("noticeListModel", noticeModelList);
        NoticeListAddFragment fragment = new NoticeListAddFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Cleared on the first back press, so any later press takes the direct exit path in exitPage.
     */
    private boolean isFirstBack = true;

    //第一次返回时保存并退出，之后直接返回结果
    private void exitPage() {
        // A later back press, for example while the first press's update is still pending, returns
        // the model with isUpdateList true and leaves at once.
        if (!isFirstBack) {
            Bundle args = new Bundle();
            args.putSerializable("noticeListModel", noticeListModel);
            args.putSerializable("isUpdateList", true);
            setFragmentResult(Activity.RESULT_OK, args);
            pop();
            return;
        }
        isFirstBack = false;
        saveAndExit();
    }

    @Override
    public boolean onBackPressed() {
        exitPage();
        // Returning true marks the press as consumed here.
        return true;
    }

    @Override
    protected void onTaskResult(int taskID, Object arg) {
        // Task 0 fetches notices with filterRequest, task 1 adds newNoticeListModel, and task 2
        // updates noticeListModel.
        switch (taskID) {
            case 0:
                super.fetchNotices(filterRequest);
                break;
            case 1://add noticelist to server
                addNoticeList(newNoticeListModel);
                break;
            case 2://update noticelist to server
                updateNoticeList(noticeListModel, "1");
                break;
            default:
                break;
        }
    }

    private void setupSelectedAdapter() {
        // Built only once; later calls keep the existing adapter and the list it was given.
        if (selectedAdapter == null) {
            selectedAdapter = new AddProgramAdapter(getContext());
            selectedAdapter.setData(selectedNotices);
            selectedAdapter.setOnDeleteClickListener(removeItemListener);
            selectedListView.setAdapter(selectedAdapter);
        }
    }

    private void setupAddAdapter() {
        // The adapter is built only once but is handed to the parent on every call.
        if (addAdapter == null) {
            addAdapter = new ProgramListAdapter(getContext());
            addAdapter.setOnAddClickListener(addItemListener);
        }
        super.setAdapter(addAdapter);
    }

    /*
     * 向服务器添加通知单
     * */
    protected void addNoticeList(NoticeListModel noticeListModel) {

        // Marked online for the request; the failure path and the finally block both set it back
        // to false.
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));
        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());

        CloudRequest<NoticeListModel> request = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        // applyUserInfo fills the user fields of cloudInfo, which is wrapped together with the
        // model into a single JSON body.
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/addNoticeList");
        request.setCloudInfo(cloudInfo);
        request.setData(noticeListModel);
        Gson gson = new Gson();
        String json = gson.toJson(request);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // The URL path matches the connectUrl set in cloudInfo, and the lang header carries the
        // current app language.
        Call call = client.newCall(
                new Request.Builder().
                        url(CloudHttpClient.getInstance().getBaseUrl() + "/client/addNoticeList").
                        addHeader("lang", LanguageManager.getInstance().getLanguage()).
                        post(body).build());

        // OkHttp runs these callbacks on a worker thread, so the result is passed on through
        // handler instead of touching views here.
        call.enqueue(new Callback() {
            Message message;

            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Only a response that checkResponse accepts is parsed; the body is read once
                    // as a NoticeListModel.
                    boolean handled = checkResponse(call, response);
                    if (handled) {
                        NoticeListModel n = gson.fromJson(response.body().string(), NoticeListModel.class);
                        message = new Message();
                        // 156 is the code onMessageReceived matches for a finished add.
                        message.what = 156;
                        message.obj = n;
                        handler.sendMessage(message);
                    }
                } finally {
                    // Runs even if reading or parsing the body throws.
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    /*
     * 保存通知单的修改
     * */
    private void commitNoticeListUpdate() {
        // Join the IDs with semicolons, as in the name dialog; an empty selection leaves an empty
        // string, which the check below keeps from being trimmed.
        String strProIDs = "";
        for (NoticeModel noticeModel : selectedNotices) {
            strProIDs += noticeModel.getNoticeID() + ";";
        }
        if (!strProIDs.equals("")) {
            strProIDs = strProIDs.substring(0, strProIDs.length() - 1);
        }
        noticeListModel.setMultiNoticeID(strProIDs);
        runTaskOrDefer(2, null);
    }

    @Override
    protected void bindViews(View root) {
        super.bindViews(root);
        titleView = root.findViewById(R.id.title);
        backButton = root.findViewById(R.id.iv_back);

        listTitleView = root.findViewById(R.id.add_program_List_title);
        selectedListView = root.findViewById(R.id.add_program_List_list_view);
        nextButton = root.findViewById(R.id.program_List_next);
    }

    @Override
    protected void initViews() {
        super.initViews();
        Bundle args = getArguments();
        // Without arguments nothing below runs, not even the layout manager setup.
        if (args == null) return;
        isAdd = args.getBoolean("isAdd");
        LinearLayoutManager selectedLayoutManager = new LinearLayoutManager(getContext());
        selectedLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedListView.setLayoutManager(selectedLayoutManager);

        if (!isAdd) {
            titleView.setText(getString(R.string.notice_tab_list_update));
            nextButton.setText(getString(R.string.displays_title_Ok));
            noticeListModel = (NoticeListModel) args.getSerializable("noticeListModel");
            //按;分离多个NoticeID
            String[] ListNoticeIDs = noticeListModel.getMultiNoticeID().split(";");
            if (ListNoticeIDs.length == 1 && StringUtils.isNullOrEmpty(ListNoticeIDs[0])) {
                listTitleView.setText(getString(R.string.notice_list_title) + "(" + 0 + ")");
            } else {
                selectedNotices = new ArrayList<>();
                // Each stored ID takes its first matching notice; unmatched IDs are dropped and
                // flagged, so the selection can end up shorter than the stored list.
                for (String strID : ListNoticeIDs) {
                    boolean hasFindModel = false;
                    for (NoticeModel noticeModel : allNotices) {
                        if (noticeModel.getNoticeID().equals(strID)) {
                            hasFindModel = true;
                            selectedNotices.add(noticeModel);
                            break;
                        }
                    }

                    if (false == hasFindModel) {
                        hasDeletedNotice = true;
                    }
                }
                listTitleView.setText(getString(R.string.notice_list_title) + "(" + selectedNotices.size() + ")");
            }
        } else {
            titleView.setText(getString(R.string.notice_tab_list_add));
            nextButton.setText(getString(R.string.update_next_step));
            listTitleView.setText(getString(R.string.notice_list_title) + "(" + 0 + ")");
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected boolean onMessageReceived(Message msg) {
        // The parent sees the message first; its answer only matters in the default branch.
        boolean handled = super.onMessageReceived(msg);
        switch (msg.what) {
            case 150:
                dismissLoading();
                noticeResult = (NoticeResult) msg.obj;
                // A missing level or empty data leaves allNotices empty.
                if (null != noticeResult && null != noticeResult.getNoticeList() && null != noticeResult.getNoticeList().getData() && 0 != noticeResult.getNoticeList().getData().size()) {
                    allNotices.clear();
                    allNotices.addAll(noticeResult.getNoticeList().getData());
                } else {
                    allNotices.clear();
                }
                addAdapter.setData(allNotices);
                // initViews must follow the refill because it resolves stored IDs against
                // allNotices, and setupSelectedAdapter then needs the selectedNotices it builds.
                initViews();
                setupSelectedAdapter();

                // The deleted-notice warning appears only in edit mode, after the selection has
                // been rebuilt.
                if (!isAdd) {
                    if (true == hasDeletedNotice) {
                        ActivityUtils.showMessageDialog(getFragmentManager(), getString(R.string.notice_list_edit_error_notice_deleted));
                    }
                }
                return true;
            case 156:
                // Shows the success text, then returns the model parsed in addNoticeList with
                // isUpdateList false and leaves the page.
                setLoadingTitle(getString(R.string.message_loading_add_success), 1500);
                NoticeListModel savedListModel = (NoticeListModel) msg.obj;
                Bundle addedArgs = new Bundle();
                addedArgs.putSerializable("noticeListModel", savedListModel);
                addedArgs.putSerializable("isUpdateList", false);
                setFragmentResult(Activity.RESULT_OK, addedArgs);
                pop();
                return true;
            case 159:
                // Same as 156, but for the reply to task 2.
                setLoadingTitle(getString(R.string.message_loading_update_success), 1500);
                savedListModel = (NoticeListModel) msg.obj;
                Bundle updatedArgs = new Bundle();
                updatedArgs.putSerializable("noticeListModel", savedListModel);
                updatedArgs.putSerializable("isUpdateList", false);
                setFragmentResult(Activity.RESULT_OK, updatedArgs);
                pop();
                return true;
            default:
                // Codes that neither this class nor the parent handled show a generic error; the
                // method reports every message as handled.
                if (!handled) {
                    setLoadingTitle(getString(R.string.common_handle_error_messages), 1500);
                }
                return true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //加载布局
        View root = inflater.inflate(R.layout.fragment_notice_list_add, container, false);
        // Views are bound before listeners and adapters use them.
        bindViews(root);
        initListeners();
        setupAddAdapter();
        // The filter is set before task 0 reads it.
        filterRequest.setActStatus(5);
        runTaskOrDefer(0, null);

        return root;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                exitPage();
                break;
            case R.id.program_List_next:
                // Nothing selected: show an error dialog whose OK button only closes it.
                if (null == selectedNotices || 0 == selectedNotices.size()) {
                    ConfirmDialog
                            .newInstance(2, getString(R.string.notice_list_add_error), "")
                            .setListener(new ViewConvertListener() {
                                @Override
                                public void convert(ViewHolder holder, BaseDialogFragment dialog) {
                                    holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            })
                            .setShowPosition(0)
                            .reshow(getFragmentManager());
                } else {
                    // Add mode asks for a name first; edit mode asks for confirmation.
                    if (isAdd) {
                        showNameDialog();
                    } else {
                        showUpdateDialog();
                    }
                }
                break;

            default:
                break;
        }
    }
}
