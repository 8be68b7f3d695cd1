/*
 * Screen for composing a new program list or editing an existing one from the cloud program
 * catalogue. Creating the view queues task 0, which loads the catalogue. Its reply (message 51)
 * fills the catalogue adapter, then initViews matches the edited list's stored IDs against the
 * loaded programs, and the horizontal strip of selected items is built. Tapping a catalogue item
 * appends it to the selection, and tapping a selected item removes it. The next button saves
 * through task 1 (add) or task 2 (update); success messages 79 and 81 return the resulting model
 * to the previous fragment and close this one.
 */
package com.fk189.fkcloud.view.activity.programMng;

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
import com.fk189.fkcloud.model.ProgramListModel;
import com.fk189.fkcloud.model.ProgramModel;
import com.fk189.fkcloud.request.ProgramFilterRequest;
import com.fk189.fkcloud.response.ProgramResult;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.adapter.ProgramAddAdapter;
import com.fk189.fkcloud.view.adapter.ProgramListAdapter2;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.EditDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;
import com.fk189.fkcloud.view.dialog.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示节目列表
 */
public class ProgramListAddFragment extends ProgramCloudRequests implements View.OnClickListener {
    private TextView titleView;
    private ImageView backButton;
    private TextView programListTitle;
    protected RecyclerView programListView;
    private ProgramAddAdapter selectedAdapter;
    private ProgramListAdapter2 programAdapter;
    private ProgramResult programResult;

    /**
     * Catalogue loaded from the cloud. initViews resolves stored IDs only against this list, so it
     * must be filled first.
     */
    private List<ProgramModel> programs = new ArrayList<>();
    private final ProgramFilterRequest filterRequest = new ProgramFilterRequest();
    /**
     * True when creating a list; read from the arguments in initViews.
     */
    private boolean isAdd = true;
    /**
     * List being edited. In edit mode it is replaced by the argument, and submitUpdate rewrites
     * its multiProgramID before the server replies.
     */
    private ProgramListModel programListModel = new ProgramListModel();
    /**
     * Programs chosen for the list, in tap order. In add mode it stays null until the first tap,
     * and it is handed to selectedAdapter through setData.
     */
    private List<ProgramModel> selectedPrograms;
    private TextView nextButton;
    /**
     * Built by the name dialog and sent by task 1.
     */
    private ProgramListModel newProgramListModel = new ProgramListModel();

    /**
     * Both values travel in the arguments bundle; programListModel is only read back when isAdd is
     * false.
     */
    public static ProgramListAddFragment newInstance(boolean isAdd, ProgramListModel programListModel) {
        Bundle args = new Bundle();
        args.putBoolean("isAdd", isAdd);
        args.putSerializable("programListModel", programListModel);

        ProgramListAddFragment fragment = new ProgramListAddFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        titleView = view.findViewById(R.id.title);
        backButton = view.findViewById(R.id.iv_back);
        programListTitle = view.findViewById(R.id.add_program_List_title);
        programListView = view.findViewById(R.id.add_program_List_list_view);
        nextButton = view.findViewById(R.id.program_List_next);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Without arguments, the mode, titles and selection are left unset.
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        isAdd = args.getBoolean("isAdd");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        programListView.setLayoutManager(linearLayoutManager);
        // Edit mode: switch the titles to update wording and rebuild the selection from the stored
        // ID string.
        if (isAdd == false) {
            titleView.setText(getString(R.string.program_tab_list_update));
            nextButton.setText(getString(R.string.displays_title_Ok));
            programListModel = (ProgramListModel) args.getSerializable("programListModel");
            // 根据multiProgramID的值来显示已选中的节目
            String multiProgramID = programListModel.getMultiProgramID();
            // Stored IDs are joined with ';'. An empty string splits into one empty element, which
            // is treated as no selection. "A;B" splits into A and B, and a trailing ';' yields no
            // extra element.
            String tags[] = multiProgramID.split(";");
            if (tags.length == 1 && StringUtils.isNullOrEmpty(tags[0])) {
                programListTitle.setText(getString(R.string.program_list) + "(0)");
            } else {
                selectedPrograms = new ArrayList<>();
                // Each stored ID is looked up in the loaded catalogue. Unmatched IDs are dropped
                // from the selection and only recorded through hasMissingPrograms, so the count
                // shown counts matched programs only.
                for (String s : tags) {
                    // 判断节目列表中是否含有此节目
                    boolean hasFoundProgram = false;
                    for (ProgramModel p : programs) {
                        if (p.getProgramID().equals(s)) {
                            selectedPrograms.add(p);
                            hasFoundProgram = true;
                            break;
                        }
                    }
                    // 如果节目列表中不存在，则提示用户节目不存在
                    if (!hasFoundProgram) {
                        hasMissingPrograms = true;
                    }
                }
                programListTitle.setText(getString(R.string.program_list) + "(" + selectedPrograms.size() + ")");
            }
        } else {
            titleView.setText(getString(R.string.program_tab_list_add));
            nextButton.setText(getString(R.string.update_next_step));
            programListTitle.setText(getString(R.string.program_list) + "(0)");
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    /**
     * Called by runTaskOrDefer with the id given there: 0 loads the catalogue, 1 adds
     * newProgramListModel, and 2 updates programListModel.
     */
    @Override
    protected void onTaskResult(int id, Object result) {
        switch (id) {
            case 0: //获取节目列表
                super.getPrograms(filterRequest);
                break;
            case 1: //添加节目列表
                addProgramList(newProgramListModel);
                break;
            case 2: //更新节目列表
                updateProgramList(programListModel, "1");
                break;
        }

    }

    @Override
    protected boolean onMessageReceived(Message msg) {
        // The base class sees every message first; its return value only decides whether an
        // unknown code shows the generic error.
        boolean ret = super.onMessageReceived(msg);
        ProgramListModel programListModel;
        Bundle bundle;
        switch (msg.what) {
            case 51: // 程序列表加载完毕
                dismissLoading();
                programResult = (ProgramResult) msg.obj;
                // 程序列表不为空，添加程序列表到内存
                if (programResult == null || programResult.getProgramList() == null ||
                        programResult.getProgramList().getData() == null ||
                        programResult.getProgramList().getData().size() == 0) {
                    // Missing or empty data clears the catalogue and resets the item count.
                    programs.clear();
                    setItemCount(0);
                } else {
                    // Non-empty data is appended, so a repeated load adds to the catalogue instead
                    // of replacing it.
                    setItemCount(programResult.getProgramList().getTotalCount());
                    programs.addAll(programResult.getProgramList().getData());
                }
                programAdapter.setData(programs);
                // 页面展示
                initViews();
                // 构建已选节目列表适配器
                setupSelectedAdapter();
                // Warns only in edit mode, and only after the lookup in initViews, which ran just
                // above, found stored IDs absent from the catalogue.
                if(isAdd==false && hasMissingPrograms==true){
                    ActivityUtils.showMessageDialog(getFragmentManager(), getString(R.string.program_list_edit_error_program_deleted));
                }
                break;
            // Add succeeded: the returned model goes back with isUpdateList false, and this screen
            // closes.
            case 79:
                setLoadingTitle(getString(R.string.message_loading_add_success), 1500);
                programListModel = (ProgramListModel) msg.obj;
                bundle = new Bundle();
                bundle.putSerializable("programListModel", programListModel);
                bundle.putSerializable("isUpdateList", false);
                setFragmentResult(Activity.RESULT_OK, bundle);
                pop();
                break;
            case 81:
                setLoadingTitle(getString(R.string.message_loading_update_success), 1500);
                ProgramListModel updatedProgramList = (ProgramListModel) msg.obj;
                bundle = new Bundle();
                bundle.putSerializable("programListModel", updatedProgramList);
                bundle.putSerializable("isUpdateList", false);
                setFragmentResult(Activity.RESULT_OK, bundle);
                pop();
                break;
            default:
                // Only codes the base class also left unhandled count as errors.
                if (ret == false) {
                    setLoadingTitle(getString(R.string.common_handle_error_messages), 1500);
                }
                break;
        }
        // Every message is reported as handled.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_program_list_add, container, false);
        bindViews(view);
        initListeners();
        // The catalogue adapter must exist before task 0 is queued, because message 51 writes into
        // it.
        setupProgramAdapter();
        // 获取请求
        filterRequest.setActStatus(5);
        runTaskOrDefer(0, null);

        return view;
    }

    /**
     * System back takes the same path as the toolbar back button and is always consumed.
     */
    @Override
    public boolean onBackPressed() {
        handleBack();
        return true;
    }

    /**
     * Records whether back has been pressed yet. The first press may start an update and stay on
     * screen; the second leaves at once.
     */
    private boolean firstBack = true;

    private void handleBack() {
        // Second press: returns the local model, possibly already rewritten by submitUpdate, with
        // isUpdateList true, and closes without waiting for the server.
        if (firstBack == false) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("programListModel", programListModel);
            bundle.putSerializable("isUpdateList", true);
            setFragmentResult(Activity.RESULT_OK, bundle);
            pop();
            return;
        }
        firstBack = false;
        // 返回操作
        finishWithResult();
    }

    private void finishWithResult() {
        boolean isUpdate = false;
        // Add mode closes with no result. In edit mode with missing programs, the pruned selection
        // is saved first and the screen stays open until message 81 pops it. Otherwise the model
        // goes back unchanged with isUpdateList false.
        if (isAdd == false) {
            if(true == hasMissingPrograms){
                submitUpdate();
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("programListModel", programListModel);
            bundle.putSerializable("isUpdateList", isUpdate);
            setFragmentResult(Activity.RESULT_OK, bundle);
        }
        pop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                handleBack();
                break;
            case R.id.program_List_next:
                // An empty selection never reaches the save dialogs, which lets showNameDialog
                // strip the trailing separator without checking.
                if (selectedPrograms == null || selectedPrograms.size() == 0) {
                    ConfirmDialog.newInstance(2, getString(R.string.program_list_add_error), "")
                            .setListener(new ViewConvertListener() {
                                @Override
                                public void convert(ViewHolder holder, BaseDialogFragment dialog) {
                                    holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            })
                            .setShowPosition(0)
                            .reshow(getFragmentManager());
                } else {
                    if (isAdd) {
                        showNameDialog();
                    } else {
                        showUpdateConfirmDialog();
                    }
                }
                break;
        }
    }

    private void showNameDialog() {
        EditDialog.newInstance(2, getString(R.string.program_list_title_hint), getString(R.string.name), "", false)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convert(ViewHolder holder, BaseDialogFragment dialog) {
                        holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String programListTitle = holder.getText(R.id.edit);
                                // An empty name shows an error and leaves the name dialog open.
                                if (StringUtils.isNullOrEmpty(programListTitle)) {
                                    ActivityUtils.showMessageDialog(getActivity().getSupportFragmentManager(),
                                            getContext().getString(R.string.program_list_add_error1));
                                } else {
                                    newProgramListModel = new ProgramListModel();

                                    String userID = CloudHttpClient.getInstance().getUserModel().getUserID();

                                    newProgramListModel.setUserID(userID);
                                    newProgramListModel.setProgramListName(programListTitle);
                                    // IDs are joined with ';' and sizes are summed. For example, A
                                    // (size 10) and B (size 20) give "A;B;", trimmed to "A;B",
                                    // with size 30.
                                    String multiProgramIDs = "";
                                    int size = 0;
                                    for (ProgramModel p : selectedPrograms) {
                                        multiProgramIDs += p.getProgramID() + ";";
                                        size += p.getSize();
                                    }
                                    multiProgramIDs = multiProgramIDs.substring(0, multiProgramIDs.length() - 1);
                                    newProgramListModel.setMultiProgramID(multiProgramIDs);
                                    newProgramListModel.setSize(size);
                                    // The owner is the main user ID, while the creator and
                                    // modifier are both the sub-user ID.
                                    String subUserID = CloudHttpClient.getInstance().getUserModel().getSubUserID();
                                    newProgramListModel.setCreateUserID(subUserID);
                                    newProgramListModel.setModifyUserID(subUserID);
                                    // Task 1 sends newProgramListModel, so the model must be fully
                                    // built before this call.
                                    runTaskOrDefer(1, null);
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                }).setShowPosition(0)
                .reshow(getActivity().getSupportFragmentManager());
    }

    private void showUpdateConfirmDialog() {
        ConfirmDialog.newInstance(1, getString(R.string.program_list_update_message), "")
                .setListener(new ViewConvertListener() {
                    @Override
                    public void convert(ViewHolder holder, BaseDialogFragment dialog) {
                        holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                submitUpdate();
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setShowPosition(0)
                .reshow(getFragmentManager());
    }

    /**
     * Writes the current selection into programListModel and queues task 2. The selection can be
     * empty here when every stored program was missing, so the trailing ';' is trimmed only when
     * something was added.
     */
    private void submitUpdate() {
        String multiProgramIDs = "";
        for (ProgramModel p : selectedPrograms) {
            multiProgramIDs += p.getProgramID() + ";";
        }
        if (!multiProgramIDs.equals("")) {
            multiProgramIDs = multiProgramIDs.substring(0, multiProgramIDs.length() - 1);
        }
        programListModel.setMultiProgramID(multiProgramIDs);
        runTaskOrDefer(2, null);
    }

    private void setupProgramAdapter() {
        // Created once; later loads only replace its data.
        if (programAdapter == null) {
            programAdapter = new ProgramListAdapter2(getContext());
            // 点击节目时，将节目添加至已选节目列表
            programAdapter.setOnItemClickListener(addProgramListener);
        }
        super.setAdapter(programAdapter);
    }

    private void setupSelectedAdapter() {
        // Created once, by message 51, in the same step that first fills the catalogue, so
        // catalogue items are visible only after this adapter exists.
        if (selectedAdapter == null) {
            selectedAdapter = new ProgramAddAdapter(getContext());
            selectedAdapter.setData(selectedPrograms);
            // 点击已选节目时，将节目从已选节目列表中删除
            selectedAdapter.setOnItemClickListener(removeProgramListener);
            programListView.setAdapter(selectedAdapter);
        }
    }

    private final ProgramListAdapter2.OnItemClickListener addProgramListener = new ProgramListAdapter2.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, ProgramModel p) {
            if (selectedPrograms == null) {
                selectedPrograms = new ArrayList<>();
            }
            // There is no duplicate check: tapping the same program twice selects it twice, and
            // both copies end up in the saved ID string.
            selectedPrograms.add(p);
            programListTitle.setText(getString(R.string.program_list) + "(" + selectedPrograms.size() + ")");
            selectedAdapter.setData(selectedPrograms);
        }
    };

    /**
     * Set by initViews when a stored ID has no match in the catalogue; it makes leaving edit mode
     * save the pruned list.
     */
    boolean hasMissingPrograms = false;

    private final ProgramAddAdapter.OnItemClickListener removeProgramListener = new ProgramAddAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, ProgramModel p) {
            // List.remove drops only the first element equal to p.
            selectedPrograms.remove(p);
            programListTitle.setText(getString(R.string.program_list) + "(" + selectedPrograms.size() + ")");
            selectedAdapter.setData(selectedPrograms);
        }
    };
}
