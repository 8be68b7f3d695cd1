/*
 * Lists cloud programs page by page and lets the user filter them, create, rename or resize,
 * delete, verify or reject them, and publish them to devices. UI callbacks store the chosen
 * programs, IDs or request in fields and call runTaskOrDefer with a task number. onTaskResult maps
 * each task number to a network call, and the replies arrive as handler messages that
 * onMessageReceived applies to programList and the adapter. A resize is a chain: task 7 fetches
 * the full program, message 55 rebuilds it as a ProgramView, and task 8 posts it back, ending in
 * message 53. Loading starts only when the fragment is both resumed and visible, and its
 * grandparent MainFragment reports position 2.
 */
package com.fk189.fkcloud.view.activity.programMng;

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
import app.display.AnimatedFrameRenderer;
import app.display.AnimationDisplayItem;
import app.display.ClockWidget;
import app.display.CountdownItem;
import app.display.DateElement;
import app.display.HtmlWidget;
import app.display.HumidityDisplay;
import app.display.MovieItem;
import app.display.ObjectRenderer;
import app.display.PartitionPainter;
import app.display.PictureRenderer;
import app.display.ProgramFilters;
import app.display.ProgramView;
import app.display.SubtitleItem;
import app.display.TableWidget;
import app.display.TemperatureElement;
import app.display.TextElement;
import app.display.WeatherDisplayItem;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.constant.AppConst;
import com.fk189.fkcloud.model.AnimationModel;
import com.fk189.fkcloud.model.ClockModel;
import com.fk189.fkcloud.model.CoolModel;
import com.fk189.fkcloud.model.DateModel;
import com.fk189.fkcloud.model.HtmlModel;
import com.fk189.fkcloud.model.HumidityModel;
import com.fk189.fkcloud.model.MovieModel;
import com.fk189.fkcloud.model.PartitionModel;
import com.fk189.fkcloud.model.PictureModel;
import com.fk189.fkcloud.model.ProgramFilterModel;
import com.fk189.fkcloud.model.ProgramListModel;
import com.fk189.fkcloud.model.ProgramModel;
import com.fk189.fkcloud.model.PubListModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.model.SubtitleModel;
import com.fk189.fkcloud.model.TableModel;
import com.fk189.fkcloud.model.TemperatureModel;
import com.fk189.fkcloud.model.TextModel;
import com.fk189.fkcloud.model.TimeModel;
import com.fk189.fkcloud.model.WeatherModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.DeviceFilterRequest;
import com.fk189.fkcloud.request.ProgramFilterRequest;
import com.fk189.fkcloud.response.ProgramResult;
import com.fk189.fkcloud.response.PubProgramResult;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.MainFragment;
import com.fk189.fkcloud.view.adapter.CheckableTextAdapter;
import com.fk189.fkcloud.view.adapter.ProgramAdapter;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.DeviceSelectDialog2;
import com.fk189.fkcloud.view.dialog.DisplayEditDialog;
import com.fk189.fkcloud.view.dialog.EditDialog;
import com.fk189.fkcloud.view.dialog.ProgramInfoDialog;
import com.fk189.fkcloud.view.dialog.ProgramPubSettingDialog;
import com.fk189.fkcloud.view.dialog.VerifyDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;
import com.fk189.fkcloud.view.dialog.ViewHolder;
import com.fk189.fkcloud.view.user.filterView.ProgramFilterView;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ProgramNewFragment extends ProgramCloudRequests
        implements View.OnClickListener {
    /**
     * Row tap handler. It highlights the row and opens ProgramActivity in edit mode. The map
     * passes the model under "ProgramModel" and IsAdd false. A RESULT_OK reply with request code 2
     * is read in onActivityResult as the new selectedProgram, which the next page load uses to
     * re-mark the row by ID.
     */
    ProgramAdapter.ProgramItemClickListener itemClickListener = new ProgramAdapter.ProgramItemClickListener() {
        @Override
        public void onItemClick(View view, ProgramModel dataModel) {
            dataModel.setSelected(true);
            programAdapter.notifyDataSetChanged();

            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ProgramModel", dataModel);
            map.put("IsAdd", false);

            Intent intent = new Intent();
            intent.setClass(getActivity(), ProgramActivity.class);
            intent.putExtra("map", map);
            // Request code 2 marks the edit path and 1 marks the add path; onActivityResult treats
            // both the same.
            startActivityForResult(intent, 2);
        }
    };
    /**
     * Long-press handler for deleting one program. After confirmation it sends task 4, which
     * onTaskResult maps to deletePrograms(selectedProgramIds); message 57 then drops the row
     * locally.
     */
    ProgramAdapter.ProgramItemLongClickListener deleteListener = new ProgramAdapter.ProgramItemLongClickListener() {
        @Override
        public void onItemLongClick(View view, ProgramModel dataModel) {
            ConfirmDialog.newInstance(1, getString(R.string.message_delete_program), "")
                    .setListener(new ViewConvertListener() {
                        @Override
                        public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                            holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // The shared ID list is cleared first, so a long-press deletes
                                    // only this program and never an earlier bulk selection still
                                    // held in the field.
                                    selectedProgramIds.clear();
                                    selectedProgramIds.add(dataModel.getProgramID());
                                    runTaskOrDefer(4, null);
                                }
                            });
                        }
                    })
                    .setShowPosition(0).reshow(getFragmentManager());
        }
    };
    /**
     * Rename/resize handler. It needs role check 2 to pass. The dialog is prefilled with the
     * program's current name, size, alignment and rotation, and with maxWidthLimit/maxHeightLimit,
     * which a first non-empty load may have replaced with server values.
     */
    ProgramAdapter.ProgramEditNameListener editListener = new ProgramAdapter.ProgramEditNameListener() {
        @Override
        public void onEditName(View view, ProgramModel dataModel, ProgramListModel pulblishStatus) {
            if (!checkRole(2))
                return;

            // The default name ends in the last three digits of the current millisecond count; for
            // example a count ending in ...456 gives the suffix "456".
            String timestamp = "" + System.currentTimeMillis();
            String defaultName = getString(R.string.programs_name) + timestamp.substring(timestamp.length() - 3);

            DisplayEditDialog.newInstance(getString(R.string.edit_program_title), dataModel.getPartitionName(),
                            dataModel.getWidth(), dataModel.getHeight(), maxWidthLimit, maxHeightLimit,
                            dataModel.getShowSizeType(), dataModel.getShowRotationType())
                    .setConvertListener(new ViewConvertListener() {
                        @Override
                        public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                            holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Every validation failure shows a message and returns without
                                    // dismissing, so the user can correct the fields in the same
                                    // dialog.
                                    String name = holder.getText(R.id.name_edit);
                                    if (name.isEmpty()) {
                                        String message = getString(R.string.message_program_name_null);
                                        ActivityUtils.showMessageDialog(getActivity().getSupportFragmentManager(), message);
                                        return;
                                    }
                                    // A name of 100 characters passes and a name of 101 is
                                    // rejected.
                                    if (name.length() > 100) {
                                        String message = getString(R.string.message_program_name_max);
                                        ActivityUtils.showMessageDialog(getActivity().getSupportFragmentManager(), message);
                                        return;
                                    }

                                    String minWidth = holder.getText(R.id.width_edit);
                                    String minHeight = holder.getText(R.id.height_edit);

                                    if (StringUtils.isNullOrEmpty(minWidth)) {
                                        String message = getString(R.string.message_program_width_null);
                                        ActivityUtils.showMessageDialog(getActivity().getSupportFragmentManager(), message);
                                        return;
                                    }
                                    if (StringUtils.isNullOrEmpty(minHeight)) {
                                        String message = getString(R.string.message_program_height_null);
                                        ActivityUtils.showMessageDialog(getActivity().getSupportFragmentManager(), message);
                                        return;
                                    }

                                    // Both fields are known to be non-empty at this point; for
                                    // example the text "256" parses to 256.
                                    int width = Integer.parseInt(minWidth);
                                    int height = Integer.parseInt(minHeight);

                                    // The lower bound here is a literal 32: a width of 31 is
                                    // refused and 32 is accepted. No upper bound is checked in
                                    // this method.
                                    if (width < 32) {
                                        String message = String.format(Locale.US, getString(R.string.message_program_width_min), 32);
                                        ActivityUtils.showMessageDialog(getActivity().getSupportFragmentManager(), message);
                                        return;
                                    }

                                    if (height < 32) {
                                        String message = String.format(Locale.US, getString(R.string.message_program_width_min), 32);
                                        ActivityUtils.showMessageDialog(getActivity().getSupportFragmentManager(), message);
                                        return;
                                    }

                                    int alignment = ((DisplayEditDialog) dialog).getAlignment();
                                    int rotation = ((DisplayEditDialog) dialog).getRotation();


                                    // When no field differs from the stored model, the dialog just
                                    // closes and no request is sent.
                                    if (dataModel.getWidth() == width && dataModel.getHeight() == height
                                            && dataModel.getPartitionName().equals(name)
                                            && dataModel.getShowSizeType() == alignment
                                            && dataModel.getShowRotationType() == rotation) {
                                        dialog.dismiss();
                                        return;
                                    }

                                    // Name, alignment and rotation are written onto the row model
                                    // before the branch, so both the metadata-only path and the
                                    // resize path carry them.
                                    dataModel.setPartitionName(name);
                                    dataModel.setShowSizeType(alignment);
                                    dataModel.setShowRotationType(rotation);

                                    // When only metadata changed, the single model goes through
                                    // task 3, which posts selectedPrograms to
                                    // /client/updatePrograms and is answered by message 56.
                                    if (dataModel.getWidth() == width && dataModel.getHeight() == height) {
                                        selectedPrograms.clear();
                                        selectedPrograms.add(dataModel);
                                        runTaskOrDefer(3, null);
                                        dialog.dismiss();
                                        return;
                                    }

                                    // The new size must be on dataModel before task 7.
                                    // fetchProgram stores this same object as editingProgram, and
                                    // message 55 reads the width, height and name from it.
                                    dataModel.setWidth(width);
                                    dataModel.setHeight(height);

                                    // size changed: the whole program is fetched, resized and saved again
                                    runTaskOrDefer(7, dataModel);
                                    dialog.dismiss();
                                }
                            });
                        }
                    })
                    .setShowPosition(0).reshow(getActivity().getSupportFragmentManager());
        }
    };
    /**
     * Starts the publish flow. After checkAuth and role check 4 pass, it records the program and
     * opens the device picker. deviceSelectListener then opens the publish settings, and
     * pubSettingListener sends task 2.
     */
    ProgramAdapter.ProgramSendListener verifyListener = new ProgramAdapter.ProgramSendListener() {
        @Override
        public void onProgramSend(View view, ProgramModel program) {
            if (!checkAuth())
                return;
            if (!checkRole(4))
                return;

            // pendingProgram holds the program across the two dialogs; deviceSelectListener reads
            // its ID and sync flag.
            pendingProgram = program;

            // The dialog instance is reused until message 54 or processMessage sets it back to
            // null.
            if (deviceDialog == null)
                deviceDialog = new DeviceSelectDialog2();

            deviceDialog.setSelectable(true);
            deviceDialog.setTitle(getString(R.string.device_title));
            deviceDialog.setButtonText(getString(R.string.update_next_step));
            deviceDialog.setSelectionListener(deviceSelectListener);

            // The settings above are refreshed even when the dialog is already on screen; only a
            // second show of the same fragment is skipped.
            if (deviceDialog.isVisible())
                return;

            deviceDialog.showDialog(getFragmentManager());
        }
    };
    /**
     * Opens a reused info dialog for the tapped program. The dialog gets the map from user IDs to
     * names that the adapter holds.
     */
    ProgramAdapter.ProgramInfoListener parameterListener = new ProgramAdapter.ProgramInfoListener() {
        @Override
        public void onInfoClick(View view, ProgramModel dataModel, ProgramListModel pulblishStatus, Map<String, String> userIdNameMap) {
            if (programEditDialog == null)
                programEditDialog = new ProgramInfoDialog();

            programEditDialog.setProgramInfo(dataModel, userIdNameMap);

            if (programEditDialog.isVisible())
                return;

            programEditDialog.show(getFragmentManager());
        }
    };
    /**
     * Second publish step. It stores the chosen device name and device filter, which task 2 passes
     * to pubProgram. It then opens the publish settings with a new PubListModel carrying the
     * pending program's ID, program type 1 and the program's sync flag.
     */
    DeviceSelectDialog2.FilterSelectionListener deviceSelectListener = new DeviceSelectDialog2.FilterSelectionListener() {
        @Override
        public void onSelected(String deviceName, DeviceFilterRequest request) {
            pubDeviceName = deviceName;
            deviceFilterRequest = request;

            PubListModel model = new PubListModel();
            model.setPlayID(pendingProgram.getProgramID());
            model.setProgramType((byte) 1);

            if (pubSettingDialog == null)
                pubSettingDialog = new ProgramPubSettingDialog();

            pubSettingDialog.setModel(model);
            pubSettingDialog.setSyncEnabled(pendingProgram.getSyncFlag());
            pubSettingDialog.setTitle(getString(R.string.program_setting));
            pubSettingDialog.setCallback(pubSettingListener);

            if (pubSettingDialog.isVisible())
                return;

            pubSettingDialog.show(getFragmentManager());
        }
    };
    /**
     * Last publish step. The confirmed settings are stored in pubList for task 2, which
     * onTaskResult maps to pubProgram(pubList, pubDeviceName, deviceFilterRequest).
     */
    ProgramPubSettingDialog.PublishCallback pubSettingListener = new ProgramPubSettingDialog.PublishCallback() {
        @Override
        public void onConfirm(PubListModel model) {
            pubList = model;
            runTaskOrDefer(2, null);
        }
    };
    private PopupWindow popupWindow;

    private TextView addButton;
    private TextView deleteButton;
    private TextView verifyButton;

    /**
     * The last page result that was not an empty later page. Its total page count, user map and
     * program data are read by paging, by updateProgramList and by buildSizeData.
     */
    private ProgramResult programResult;
    /**
     * Program returned by ProgramActivity. When it is set, page loads highlight the row with the
     * same ID instead of the first row.
     */
    private ProgramModel selectedProgram;
    /**
     * Rows shown by the adapter. Page 1 replaces the list and later pages append to it; messages
     * 56, 57, 90 and 91 edit it in place or replace it.
     */
    private List<ProgramModel> programList;
    /**
     * Program in flight. It is set by the add dialog, by fetchProgram before message 55, and it is
     * replaced by the server's model in message 53.
     */
    private ProgramModel editingProgram;
    private ProgramFilterView filterView;
    private ProgramInfoDialog programEditDialog;

    private ProgramAdapter programAdapter;

    private ProgramModel pendingProgram = new ProgramModel();
    private DeviceSelectDialog2 deviceDialog = null;
    private ProgramPubSettingDialog pubSettingDialog = null;
    private String pubDeviceName = "";
    private DeviceFilterRequest deviceFilterRequest;

    /**
     * Filter sent with every list query (task 1). It also holds the page number and first-load
     * flag.
     */
    private ProgramFilterRequest filterRequest = new ProgramFilterRequest();
    /**
     * Copy of filterRequest made when the drawer opens. It is handed to filterView, so drawer
     * edits never touch the live query.
     */
    private ProgramFilterRequest appliedFilterRequest = new ProgramFilterRequest();

    /**
     * Backing data for the size and status popups and the drawer: selector lists plus copied
     * filter values.
     */
    private final ProgramFilterModel filterModel = new ProgramFilterModel();
    private PubListModel pubList = new PubListModel();

    /**
     * Payload for tasks 3, 5 and 6. Callers replace or refill it before sending the task.
     */
    List<ProgramModel> selectedPrograms = new ArrayList<>();
    /**
     * Payload for task 4 (delete).
     */
    List<String> selectedProgramIds = new ArrayList<>();

    /**
     * Stays true until the first non-empty page arrives. That page supplies the size limits, and
     * the flag is copied into each query through setIsFirstLoad.
     */
    private boolean firstLoad = true;
    /**
     * Set after each handled load or edit. initFilterDataOnce consumes it, so the selector lists
     * are rebuilt at most once per such event and only when no filter is active.
     */
    private boolean needReload = true;
    /**
     * One-based page index; every fresh query resets it to 1 and load-more increments it.
     */
    private int currentPage = 1;

    /**
     * Default size limits for the add/edit dialogs, replaced by the server's maximums on the first
     * non-empty load.
     */
    int maxWidthLimit = 1024;
    int maxHeightLimit = 512;
    /**
     * wasResumed and userVisible together gate the initial load, because onResume and
     * setUserVisibleHint can arrive in either order.
     */
    private boolean wasResumed = false;
    private boolean userVisible = false;

    /**
     * Creates the fragment with an empty arguments bundle; all state starts from the field
     * initialisers.
     */
    public static ProgramNewFragment newInstance() {
        Bundle args = new Bundle();
        ProgramNewFragment fragment = new ProgramNewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The base class binds its own views first; this method then finds the three action buttons in
     * the same root view.
     */
    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);
        addButton = (TextView) rootView.findViewById(R.id.program_add);
        deleteButton = (TextView) rootView.findViewById(R.id.program_delete);
        verifyButton = (TextView) rootView.findViewById(R.id.program_verify);
    }

    /**
     * Users whose type is 0 never see the verify button, so its click path cannot be reached for
     * them.
     */
    @Override
    protected void initViews() {
        super.initViews();

        if (CloudHttpClient.getInstance().getUserModel().getUserType() == 0)
            verifyButton.setVisibility(View.GONE);

        filterView = new ProgramFilterView(getContext());

        // The program filter view is placed in the base class's navigation area; initListeners
        // later binds it through bindProgramFilter.
        addNavView(filterView);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        addButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);

        super.bindProgramFilter(filterView);
    }

    /**
     * The adapter is created once and kept across view recreation, so its listeners are wired
     * once. It is re-attached to the new list view every time.
     */
    private void initAdapter() {
        if (programAdapter == null) {
            programAdapter = new ProgramAdapter(getContext(), 0);
            programAdapter.setOnProgramItemClickListener(itemClickListener);
            programAdapter.setOnProgramItemLongClickListener(deleteListener);
            programAdapter.setOnEditNameListener(editListener);
            programAdapter.setOnSendListener(verifyListener);
            programAdapter.setOnInfoListener(parameterListener);
        }

        super.setAdapter(programAdapter);
    }

    /**
     * Fills the size popup and handles a pick. "All" clears the size filter to 0×0, and any other
     * entry is parsed from its "W*H" label; for example "256*128" gives width 256 and height 128.
     * It then marks the entry, resets tab 1 and queries page 1 through task 1.
     */
    private void setupSizePopup(RelativeLayout viewData) {
        ListView listV = (ListView) viewData.findViewById(R.id.lv);
        CheckableTextAdapter sizeAdapter = new CheckableTextAdapter(getActivity(), filterModel.getSizeData());
        listV.setAdapter(sizeAdapter);

        listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                String value = filterModel.getSizeData().get(position).getName();
                tvOne.setText(value);

                if (value.equals(getString(R.string.toolbox_select_cards_results_all))) {
                    filterRequest.setSizeWidth(0);
                    filterRequest.setSizeHeight(0);
                } else {
                    // The split pattern escapes the asterisk because split takes a regular
                    // expression, in which a bare * is a quantifier.
                    String[] sizeArray = value.split("\\*");
                    filterRequest.setSizeWidth(Integer.parseInt(sizeArray[0]));
                    filterRequest.setSizeHeight(Integer.parseInt(sizeArray[1]));
                }

                selectSizeItem(position);
                resetTab(1);

                // The size popup and refreshes pass the current firstLoad value. It turns false
                // only after the first non-empty page arrives.
                filterRequest.setIsFirstLoad(firstLoad);

                currentPage = 1;
                filterRequest.setNeedPage(currentPage);
                runTaskOrDefer(1, null);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Fills the status popup from filterModel and handles a pick. The entry's numeric value (0 to
     * 5, built by buildActStatusData) becomes the ActStatus filter, and page 1 is queried again.
     */
    private void setupActStatusPopup(RelativeLayout viewData) {
        ListView listV = (ListView) viewData.findViewById(R.id.lv);
        CheckableTextAdapter statusAdapter = new CheckableTextAdapter(getActivity(), filterModel.getActStatusData());
        listV.setAdapter(statusAdapter);

        listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                String value = filterModel.getActStatusData().get(position).getName();
                tvTwo.setText(value);

                filterRequest.setActStatus(filterModel.getActStatusData().get(position).getValue());
                selectActStatusItem(position);
                resetTab(2);

                currentPage = 1;
                filterRequest.setNeedPage(currentPage);
                runTaskOrDefer(1, null);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Opens the size popup below the tapped tab unless a popup is already showing. The popup is
     * focusable, and its dismiss listener clears the tab highlight and the mask that
     * setMaskVisible(true) raised.
     */
    @Override
    protected void onTabOneClick(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        RelativeLayout viewData = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.pup_list_layout, null);
        LinearLayout buttonLayout = (LinearLayout) viewData.findViewById(R.id.dialog_button);
        buttonLayout.setVisibility(View.GONE);

        // Full parent width and a fixed height of 380 pixels.
        popupWindow = new PopupWindow(viewData, ViewGroup.LayoutParams.MATCH_PARENT, 380);
        popupWindow.setFocusable(true);
        // A focusable PopupWindow needs a background drawable before touches outside it or the
        // back key can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        popupWindow.showAsDropDown(view);
        setupSizePopup(viewData);
        popupWindow.setOnDismissListener(new DismissListener());
        setMaskVisible(true);
    }

    /**
     * Same popup setup as tab one, but the list shows activation statuses instead of sizes.
     */
    @Override
    protected void onTabTwoClick(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        RelativeLayout viewData = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.pup_list_layout, null);
        LinearLayout buttonLayout = (LinearLayout) viewData.findViewById(R.id.dialog_button);
        buttonLayout.setVisibility(View.GONE);

        popupWindow = new PopupWindow(viewData, ViewGroup.LayoutParams.MATCH_PARENT, 380);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        popupWindow.showAsDropDown(view);
        setupActStatusPopup(viewData);
        popupWindow.setOnDismissListener(new DismissListener());
        setMaskVisible(true);
    }

    /**
     * Updates the size tab label after the drawer closes or a filter is applied. With no active
     * filter it shows "all" and clears the tab state. Otherwise it shows "W*H", or "all" when only
     * non-size fields are set, and highlights tab 4.
     */
    private void refreshSizeFilterLabel() {
        if (isFilterEmpty()) {
            tvOne.setText(getString(R.string.device_filter_all));
            resetTabs();
            return;
        }

        tvOne.setText(
                (filterRequest.getSizeWidth() == 0 && filterRequest.getSizeHeight() == 0)
                        ? getString(R.string.device_filter_all)
                        : filterRequest.getSizeWidth() + "*" + filterRequest.getSizeHeight());

        selectTab(4);
    }

    /**
     * Builds six fixed status entries with values 0 to 5, where 0 is the "all" entry. Each entry
     * is pre-selected when it equals the current ActStatus filter, so the popup opens with the
     * active choice checked.
     */
    private void buildActStatusData() {
        List<SelectorItemModel> sources = new ArrayList<>();

        SelectorItemModel model = new SelectorItemModel();
        model.setName(getString(R.string.system_group_tab_all));
        model.setValue(0);
        model.setSelected(filterRequest.getActStatus() == 0);
        sources.add(model);

        model = new SelectorItemModel();
        model.setName(getString(R.string.user_check_actstatus_1));
        model.setValue(1);
        model.setSelected(filterRequest.getActStatus() == 1);
        sources.add(model);

        model = new SelectorItemModel();
        model.setName(getString(R.string.user_check_actstatus_2));
        model.setValue(2);
        model.setSelected(filterRequest.getActStatus() == 2);
        sources.add(model);

        model = new SelectorItemModel();
        model.setName(getString(R.string.user_check_actstatus_3));
        model.setValue(3);
        model.setSelected(filterRequest.getActStatus() == 3);
        sources.add(model);

        model = new SelectorItemModel();
        model.setName(getString(R.string.user_check_actstatus_4));
        model.setValue(4);
        model.setSelected(filterRequest.getActStatus() == 4);
        sources.add(model);

        model = new SelectorItemModel();
        model.setName(getString(R.string.user_check_actstatus_5));
        model.setValue(5);
        model.setSelected(filterRequest.getActStatus() == 5);
        sources.add(model);

        filterModel.setActStatusData(sources);
    }

    /**
     * Builds the size list from the current result: "All" with value 0 first, then each distinct
     * "W*H" in order of first appearance with values from 1. For example sizes 256*256, 128*64,
     * 256*256 give All(0), 256*256(1), 128*64(2).
     */
    private void buildSizeData() {
        List<SelectorItemModel> sources = new ArrayList<>();
        SelectorItemModel model = new SelectorItemModel();
        String name = getString(R.string.system_group_tab_all);
        model.setName(name);
        model.setValue(0);
        model.setSelected(true);
        sources.add(model);

        if (programResult != null
                && programResult.getProgramList() != null
                && programResult.getProgramList().getData() != null
                && programResult.getProgramList().getData().size() > 0) {
            int i = 1;
            List<String> sizelist = new ArrayList<>();
            for (ProgramModel programModel : programResult.getProgramList().getData()) {
                String sizeName = programModel.getWidth() + "*" + programModel.getHeight();
                if (!sizelist.contains(sizeName)) {
                    model = new SelectorItemModel();
                    model.setName(sizeName);
                    model.setValue(i);
                    model.setSelected(false);
                    sources.add(model);
                    sizelist.add(sizeName);
                    i++;
                }
            }

            // The list is stored only when the result has rows; an empty result leaves the
            // previous size list in filterModel.
            filterModel.setSizeData(sources);
        }
    }

    /**
     * Rebuilds the selector lists only while no filter is active, so the size choices reflect an
     * unfiltered result and do not shrink to the current filter's matches. needReload is cleared
     * so repeated calls after one load do nothing.
     */
    private void initFilterDataOnce() {
        if (isFilterEmpty() && needReload) {
            buildSizeData();
            buildActStatusData();
            needReload = false;
        }
    }

    /**
     * Asks for confirmation, then sends task 4 with the given IDs. Message 57 removes the matching
     * rows.
     */
    private void confirmDeletePrograms(final List<String> programIds) {
        ConfirmDialog.newInstance(1, getString(R.string.message_displays_delete_program), "")
                .setListener(new ViewConvertListener() {
                    @Override
                    public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                        holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The clear empties the previous list object; the field is then
                                // pointed at programIds itself, not at a copy.
                                selectedProgramIds.clear();
                                selectedProgramIds = programIds;
                                runTaskOrDefer(4, null);
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setShowPosition(0).reshow(getActivity().getSupportFragmentManager());
    }

    /**
     * Single selection: every size entry is cleared and only the given position is set. A missing
     * or empty list makes this a no-op, and the position must be inside the list.
     */
    private void selectSizeItem(int position) {
        if (filterModel.getSizeData() == null)
            return;

        if (filterModel.getSizeData().size() == 0)
            return;

        for (SelectorItemModel item : filterModel.getSizeData())
            item.setSelected(false);

        filterModel.getSizeData().get(position).setSelected(true);
    }

    /**
     * Same single selection as selectSizeItem, applied to the status list.
     */
    private void selectActStatusItem(int position) {
        if (filterModel.getActStatusData() == null)
            return;

        if (filterModel.getActStatusData().size() == 0)
            return;

        for (SelectorItemModel item : filterModel.getActStatusData())
            item.setSelected(false);

        filterModel.getActStatusData().get(position).setSelected(true);
    }

    /**
     * These three copy one text filter each from the request into filterModel so the drawer can
     * show them.
     */
    private void applyCreateUserName(ProgramFilterRequest request) {
        filterModel.setCreateUserName(request.getCreateUserName());
    }

    private void applyModifyUserName(ProgramFilterRequest request) {
        filterModel.setModifyUserName(request.getModifyUserName());
    }

    private void applyProgramName(ProgramFilterRequest request) {
        filterModel.setProgramName(request.getProgramName());
    }

    /**
     * True only when every numeric bound is 0 and every text or time field is null or empty. The
     * page number, first-load flag and request type are not considered.
     */
    private boolean isFilterEmpty() {
        return filterRequest.getActStatus() == 0
                && filterRequest.getSizeWidth() == 0
                && filterRequest.getSizeHeight() == 0
                && filterRequest.getMinWidth() == 0
                && filterRequest.getMaxWidth() == 0
                && filterRequest.getMinHeight() == 0
                && filterRequest.getMaxHeight() == 0
                && StringUtils.isNullOrEmpty(filterRequest.getProgramName())
                && StringUtils.isNullOrEmpty(filterRequest.getCreateUserName())
                && StringUtils.isNullOrEmpty(filterRequest.getCreateMinTime())
                && StringUtils.isNullOrEmpty(filterRequest.getCreateMaxTime())
                && StringUtils.isNullOrEmpty(filterRequest.getModifyUserName())
                && StringUtils.isNullOrEmpty(filterRequest.getModifyMinTime())
                && StringUtils.isNullOrEmpty(filterRequest.getModifyMaxTime());
    }

    /**
     * Takes a snapshot of the live filter, syncs filterModel's selections and values to the live
     * filter, and gives both to the drawer. The drawer therefore edits the copy, and filterRequest
     * changes only in onProgramFilterOk.
     */
    private void applyFilter() {
        appliedFilterRequest = ProgramFilters.copyFilter(filterRequest);
        applyFilterRequest();
        filterView.setData(filterModel, appliedFilterRequest);
    }

    /**
     * Marks the size entry whose label equals "W*H" from the request, or "All" when both are 0. If
     * no label matches, every entry ends up unselected.
     */
    private void selectSizeFilter(ProgramFilterRequest request) {
        if (request.getSizeWidth() == 0 && request.getSizeHeight() == 0) {
            selectSizeItem(0);
            return;
        }

        for (int i = 0; i < filterModel.getSizeData().size(); i++) {
            SelectorItemModel size = filterModel.getSizeData().get(i);
            String sizeStr = request.getSizeWidth() + "*" + request.getSizeHeight();
            if (size.getName().equals(sizeStr)) {
                size.setSelected(true);
            } else
                size.setSelected(false);
        }
    }

    /**
     * Runs whenever either popup closes, whether by a pick or by a touch outside it, so the tab
     * highlight and mask are always cleared together.
     */
    class DismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            resetTabs();
            setMaskVisible(false);
        }
    }

    /**
     * Downloads the complete program for the resize chain. It posts a CloudRequest with no data to
     * /client/getProgram and sends the program ID URL-encoded in the programID header. A good
     * reply is parsed into a ProgramResult and posted as message 55; a transport failure reports a
     * network error.
     */
    protected void fetchProgram(final ProgramModel dataModel) {
        CloudHttpClient.getInstance().setOnline(true);

        showLoading(getString(R.string.message_loading_loading));

        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());
        CloudRequest<Object> cloudRequest = new CloudRequest<>();

        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/getProgram");
        cloudRequest.setCloudInfo(cloudInfo);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(cloudRequest));
        Request request = new Request.Builder().url(CloudHttpClient.getInstance().getBaseUrl() + "/client/getProgram")
                .addHeader("lang", LanguageManager.getInstance().getLanguage()).addHeader("programID", StringUtils.encodeForUrl(dataModel.getProgramID()))
                .post(body).build();

        // OkHttp runs these callbacks on a background thread; the handler message moves the work
        // to the thread that owns the handler.
        client.newCall(request).enqueue(new Callback() {
            Message resultMessage;

            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // When checkResponse returns false no message is sent from here.
                    if (checkResponse(call, response)) {
                        String resp = response.body().string();

                        Gson gson = new Gson();

                        ProgramResult result = gson.fromJson(resp, ProgramResult.class);

                        resultMessage = new Message();
                        resultMessage.what = 55;
                        resultMessage.obj = result;

                        // editingProgram must be set before the message is sent, because the
                        // case-55 handler reads the new size and name from it.
                        editingProgram = dataModel;
                        handler.sendMessage(resultMessage);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    /**
     * Load-more handler. When the last reply says this page is already the last, it shows the end
     * message and stops; for example with 3 total pages, page 3 stops and page 2 requests page 3.
     * Before any result exists the next page is always requested.
     */
    @Override
    protected void delayFinishLoadMore() {
        super.delayFinishLoadMore();

        if (programResult != null && programResult.getProgramList() != null
                && currentPage >= programResult.getProgramList().getTotalPage()) {
            showAlert(getString(R.string.load_more_end_message));
            finishRefresh();
            return;
        }
        currentPage++;
        filterRequest.setNeedPage(currentPage);
        runTaskOrDefer(1, null);
    }

    /**
     * Pull-to-refresh always restarts at page 1, so case 51 replaces the list instead of appending
     * to it.
     */
    @Override
    protected void delayFinishRefresh() {
        super.delayFinishRefresh();
        filterRequest.setIsFirstLoad(firstLoad);
        currentPage = 1;
        filterRequest.setNeedPage(currentPage);
        runTaskOrDefer(1, null);
    }

    /**
     * After the drawer closes, the size tab label is refreshed from the live filter.
     */
    @Override
    protected void closeFilterDrawer() {
        super.closeFilterDrawer();
        refreshSizeFilterLabel();
    }

    /**
     * Only RESULT_OK replies count. For request codes 1 (add) and 2 (edit) the returned
     * "programModel" extra becomes selectedProgram. The list itself is not reloaded here; the
     * highlight applies on the next page load.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 1 || requestCode == 2) {
            Bundle bundle = data.getExtras();
            selectedProgram = (ProgramModel) bundle.getSerializable("programModel");
        }
    }

    /**
     * Dispatches the three action buttons. Add and delete need role check 2. Verify needs
     * checkAuth and role check 3.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);

        int id = view.getId();
        switch (id) {
            case R.id.program_add:
                if (!checkRole(2))
                    return;
                showAddProgramDialog();
                break;
            case R.id.program_delete:
                if (!checkRole(2))
                    return;

                // The selected IDs are taken from the loaded list. An empty list or no selection
                // shows the same error message.
                final List<String> list = new ArrayList<>();

                if (programList == null
                        || programList.size() == 0) {
                    // Add goes straight to the create dialog; delete and verify first collect
                    // checked rows from programList.
                    showAlert(getString(R.string.program_delete_error_message));
                    return;
                }

                for (ProgramModel model : programList) {
                    if (model.getSelected())
                        list.add(model.getProgramID());
                }

                if (list.size() == 0) {
                    showAlert(getString(R.string.program_delete_error_message));
                    return;
                }

                confirmDeletePrograms(list);
                break;
            case R.id.program_verify:
                if (!checkAuth())
                    return;

                if (!checkRole(3))
                    return;

                // Verification applies to every selected program in the loaded list,
                // after checkAuth and checkRole(3).
                final List<ProgramModel> selectedList = new ArrayList<>();

                if (programList == null
                        || programList.size() == 0) {
                    showAlert(getString(R.string.program_verify_error_message));
                    return;
                }

                for (ProgramModel model : programList) {
                    if (model.getSelected())
                        selectedList.add(model);
                }

                if (selectedList.size() == 0) {
                    showAlert(getString(R.string.program_verify_error_message));
                    return;
                }

                // The verify dialog offers two outcomes. OK sends task 5, which posts to
                // /client/verifyPrograms and is answered by message 90. Reject closes this dialog
                // and asks for a reason first.
                VerifyDialog.newInstance(0, getString(R.string.program_verify_message), "")
                        .setListener(new ViewConvertListener() {
                            @Override
                            public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                                holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        selectedPrograms.clear();
                                        // clear() empties the old payload list, and the field then
                                        // refers to selectedList itself.
                                        selectedPrograms = selectedList;

                                        runTaskOrDefer(5, null);
                                        dialog.dismiss();
                                    }
                                });

                                holder.setOnClickListener(R.id.reject, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();

                                        // Reason dialog for rejection. Its OK stamps the entered
                                        // text and a false check flag on every selected program,
                                        // then sends task 6, which posts to
                                        // /client/unVerifyPrograms and is answered by message 91.
                                        EditDialog.newInstance(2, getString(R.string.user_verify_reject),
                                                        getString(R.string.user_verify_reject_reason), "", false)
                                                .setConvertListener(new ViewConvertListener() {
                                                    @Override
                                                    public void convert(ViewHolder holder, final BaseDialogFragment reasonDialog) {
                                                        holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // rejection reason entered by the user
                                                                String text = holder.getText(R.id.edit);
                                                                // The clear acts on the previous payload list; after
                                                                // the loop the field is replaced by selectedList.
                                                                selectedPrograms.clear();

                                                                for (ProgramModel model : selectedList) {
                                                                    model.setFailReason(text);
                                                                    model.setCheckFlag(false);
                                                                }

                                                                selectedPrograms = selectedList;
                                                                runTaskOrDefer(6, null);
                                                                reasonDialog.dismiss();
                                                            }
                                                        });
                                                    }
                                                })
                                                .setShowPosition(0).reshow(getActivity().getSupportFragmentManager());
                                    }
                                });
                            }
                        })
                        .setShowPosition(0).reshow(getActivity().getSupportFragmentManager());
                break;
        }
    }

    /**
     * Views are bound, initialised and wired in that order, because initViews and initListeners
     * use the buttons found by bindViews. Request type 1 is set before any query, and no query
     * starts here; onResume or setUserVisibleHint starts it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_program_new, container, false);

        bindViews(rootView);
        initViews();
        initListeners();

        initAdapter();
        filterRequest.setRequestType(1);

        return rootView;
    }

    /**
     * The rows are cleared along with the view, while programAdapter survives and is re-attached
     * by initAdapter on the next onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (programList != null)
            programList.clear();
    }

    /**
     * Loads page 1 only when the grandparent MainFragment is at position 2, the fragment is
     * visible, and it has not already been resumed since the last onStop. The parent
     * ProgramFragment is set to position 0 before the query.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (((MainFragment) getParentFragment().getParentFragment()).getPosition() == 2) {
            if (userVisible && !wasResumed) {
                ((ProgramFragment) getParentFragment()).setPosition(0);
                filterRequest.setIsFirstLoad(firstLoad);
                currentPage = 1;
                filterRequest.setNeedPage(currentPage);
                runTaskOrDefer(1, null);
            }
            // Set even when no load happened, so a later setUserVisibleHint(true) knows it can
            // load at once.
            wasResumed = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Resetting the flag lets the next onResume reload when the fragment comes back into view.
     */
    @Override
    public void onStop() {
        super.onStop();
        wasResumed = false;
    }

    /**
     * Two back presses less than 2000 ms apart finish the host activity. For example presses 1500
     * ms apart exit, while presses 2500 ms apart show the toast again and restart the window. The
     * event is always consumed.
     */
    @Override
    public boolean onBackPressed() {
        long defaultMillis = System.currentTimeMillis();
        if ((defaultMillis - lastClickTime) < 2000L) {
            activity.finish();
        } else {
            lastClickTime = System.currentTimeMillis();
            Toast.makeText(activity, getString(R.string.press_again_exit),
                    Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * The counterpart of onResume. When the fragment becomes visible after it was already resumed,
     * it loads page 1 at once; otherwise it only records visibility and onResume loads later.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            userVisible = true;
            if (wasResumed) {
                ((ProgramFragment) getParentFragment()).setPosition(0);
                filterRequest.setIsFirstLoad(firstLoad);
                currentPage = 1;
                filterRequest.setNeedPage(currentPage);
                runTaskOrDefer(1, null);
            }
        } else {
            userVisible = false;
        }
    }

    /**
     * Applies network replies. The base class sees every message first, and its return value only
     * decides whether an unknown ID shows the generic error. Each case casts msg.obj to the type
     * its sender posted.
     */
    @Override
    protected boolean onMessageReceived(Message msg) {
        boolean retVal = super.onMessageReceived(msg);
        int messageId = msg.what;
        switch (messageId) {
            // Page result. Case 51 relies on currentPage to decide between replacing and appending
            // the rows.
            case 51: {
                dismissLoading();

                ProgramResult pageResult = (ProgramResult) msg.obj;
                // An empty later page leaves the rows already loaded in place.
                if (currentPage > 1
                        && (pageResult == null
                        || pageResult.getProgramList() == null
                        || pageResult.getProgramList().getData() == null
                        || pageResult.getProgramList().getData().size() == 0)) {
                    // The earlier programResult is kept too, so load-more still compares against
                    // its total page count.
                    finishRefresh();
                    return true;
                }
                // From here on, the stored programResult is this page's reply.
                programResult = pageResult;
                if (programResult == null
                        || programResult.getProgramList() == null
                        || programResult.getProgramList().getData() == null
                        || programResult.getProgramList().getData().size() == 0) {
                    // An empty first page clears the rows, passes no user map to the adapter, and
                    // sets the count to 0.
                    programList = new ArrayList<>();
                    programAdapter.setProgramData(programList, selectedProgram, null);
                    setItemCount(0);

                    needReload = true;

                    finishRefresh();
                    initFilterDataOnce();
                    return true;
                }

                // The count shown is the server's total across all pages, not the number of rows
                // loaded so far.
                setItemCount(programResult.getProgramList().getTotalCount());

                if (firstLoad) {
                    // The server's maximum width and height replace the defaults once; later loads
                    // never change them.
                    maxWidthLimit = programResult.getMaxWidth();
                    maxHeightLimit = programResult.getMaxHeight();

                    firstLoad = false;
                }

                // Page 1 takes the reply's list object itself; later pages append into
                // programList.
                if (currentPage == 1)
                    programList = programResult.getProgramList().getData();
                else {
                    if (programList == null)
                        programList = new ArrayList<>();

                    // load more
                    programList.addAll(programResult.getProgramList().getData());
                }

                // mark selected items
                if (selectedProgram != null) {
                    // Rows are matched by program ID because the reply holds new objects. Without
                    // a selectedProgram, the first row is highlighted.
                    for (PartitionModel model : programList) {
                        if (model.getProgramID().equals(selectedProgram.getProgramID()))
                            model.setSelected(true);
                    }
                } else if (programList != null && programList.size() > 0)
                    programList.get(0).setSelected(true);

                programAdapter.setProgramData(programList, selectedProgram, programResult.getUserListMap());
                // The list changed, so initFilterDataOnce may rebuild the size and status choices
                // when no filter is active.
                needReload = true;

                finishRefresh();
                initFilterDataOnce();
                return true;
            }
            // Reply to updateProgram (task 8). The row with the same ID in the adapter's list is
            // replaced by the server's model, and editingProgram is pointed at that model. When no
            // ID matches, nothing is replaced.
            case 53: { // program updated
                dismissLoading();
                editingProgram = ((ProgramResult) msg.obj).getProgramModel();
                List<ProgramModel> modelList = programAdapter.getPrograms();
                for(int i=0; i<modelList.size(); i++)
                {
                    if(modelList.get(i).getProgramID().equals(editingProgram.getProgramID()))
                    {
                        modelList.set(i, editingProgram);
                        break;
                    }
                }
                programAdapter.notifyDataSetChanged();
                return true;
            }
            // Publish reply. Both publish dialogs are closed and dropped so the next publish
            // builds fresh ones. Failed device names are joined with ";" and shown for 5000 ms;
            // for example ["A","B"] gives "A;B " followed by the error text. Otherwise the success
            // text is shown for 2000 ms.
            case 54: { // pub program
                if (deviceDialog != null) {
                    deviceDialog.dismiss();
                    deviceDialog = null;
                }

                if (pubSettingDialog != null) {
                    pubSettingDialog.dismiss();
                    pubSettingDialog = null;
                }

                PubProgramResult result = (PubProgramResult) msg.obj;
                if (result.getErrorDevices() != null
                        && result.getErrorDevices().length > 0) {
                    String[] devices = result.getErrorDevices();
                    String errorMessage = "";
                    for (String de : devices)
                        errorMessage += de + ";";
                    // Removes the trailing ";" that the loop left after the last name.
                    errorMessage = errorMessage.substring(0, errorMessage.length() - 1) + " ";
                    errorMessage += getString(R.string.pub_program_error);
                    setLoadingMessage(errorMessage, 5000);
                } else {
                    setLoadingMessage(getString(R.string.message_loading_send_success), 2000);
                }
                return true;
            }
            // Reply to fetchProgram. It rebuilds the program as a ProgramView with one
            // PartitionPainter per partition. For each partition it scans all fourteen element
            // lists and attaches the elements whose partition ID matches, grouped by list in the
            // order of the blocks below.
            case 55: { // download program
                ProgramResult programResult = (ProgramResult) msg.obj;
                ProgramModel programModel = programResult.getProgramModel();
                ProgramView programView = new ProgramView(getContext(), programModel);

                if (programResult.getPartitionList() != null
                        && programResult.getPartitionList().size() > 0) {
                    for (PartitionModel model : programResult.getPartitionList()) {
                        PartitionPainter painter = new PartitionPainter(getContext(), model);

                        if (programResult.getSubtitleList() != null
                                && programResult.getSubtitleList().size() > 0) {
                            for (SubtitleModel sub : programResult.getSubtitleList()) {
                                if (sub.getPartitionID().equals(model.getPartitionID())) {
                                    SubtitleItem subItem = new SubtitleItem(getContext(), sub);
                                    // Each painter's element list is created on the first matching
                                    // element, so a partition without elements keeps a null list.
                                    if (painter.getElements() == null)
                                        painter.setElements(new ArrayList<ObjectRenderer>());
                                    painter.getElements().add(subItem);
                                }
                            }
                        }

                        if (programResult.getTextList() != null
                                && programResult.getTextList().size() > 0) {
                            for (TextModel sub : programResult.getTextList()) {
                                if (sub.getPartitionID().equals(model.getPartitionID())) {
                                    TextElement subItem = new TextElement(getContext(), sub);
                                    if (painter.getElements() == null)
                                        painter.setElements(new ArrayList<ObjectRenderer>());
                                    painter.getElements().add(subItem);
                                }
                            }
                        }

                        if (programResult.getAnimationList() != null
                                && programResult.getAnimationList().size() > 0) {
                            for (AnimationModel sub : programResult.getAnimationList()) {
                                if (sub.getPartitionID().equals(model.getPartitionID())) {
                                    AnimationDisplayItem subItem = new AnimationDisplayItem(getContext(), sub);
                                    if (painter.getElements() == null)
                                        painter.setElements(new ArrayList<ObjectRenderer>());
                                    painter.getElements().add(subItem);
                                }
                            }
                        }

                        if (programResult.getClockList() != null
                                && programResult.getClockList().size() > 0) {
                            for (ClockModel sub : programResult.getClockList()) {
                                if (sub.getPartitionID().equals(model.getPartitionID())) {
                                    ClockWidget subItem = new ClockWidget(getContext(), sub);
                                    if (painter.getElements() == null)
                                        painter.setElements(new ArrayList<ObjectRenderer>());
                                    painter.getElements().add(subItem);
                                }
                            }
                        }

                        if (programResult.getDateList() != null
                                && programResult.getDateList().size() > 0) {
                            for (DateModel sub : programResult.getDateList()) {
                                if (sub.getPartitionID().equals(model.getPartitionID())) {
                                    DateElement subItem = new DateElement(getContext(), sub);
                                    if (painter.getElements() == null)
                                        painter.setElements(new ArrayList<ObjectRenderer>());
                                    painter.getElements().add(subItem);
                                }
                            }
                        }

                        if (programResult.getHumidityList() != null
                                && programResult.getHumidityList().size() > 0) {
                            for (HumidityModel sub : programResult.getHumidityList()) {
                                if (sub.getPartitionID().equals(model.getPartitionID())) {
                                    HumidityDisplay subItem = new HumidityDisplay(getContext(), sub);
                                    if (painter.getElements() == null)
                                        painter.setElements(new ArrayList<ObjectRenderer>());
                                    painter.getElements().add(subItem);
                                }
                            }
                        }

                        if (programResult.getMovieList() != null
                                && programResult.getMovieList().size() > 0) {
                            for (MovieModel sub : programResult.getMovieList()) {
                                if (sub.getPartitionID().equals(model.getPartitionID())) {
                                    MovieItem subItem = new MovieItem(getContext(), sub);
                                    if (painter.getElements() == null)
                                        painter.setElements(new ArrayList<ObjectRenderer>());
                                    painter.getElements().add(subItem);
                                }
                            }
                        }

                        if (programResult.getPictureList() != null
                                && programResult.getPictureList().size() > 0) {
                            for (PictureModel sub : programResult.getPictureList()) {
                                if (sub.getPartitionID().equals(model.getPartitionID())) {
                                    PictureRenderer subItem = new PictureRenderer(getContext(), sub);
                                    if (painter.getElements() == null)
                                        painter.setElements(new ArrayList<ObjectRenderer>());
                                    painter.getElements().add(subItem);
                                }
                            }
                        }

                        if (programResult.getTemperatureList() != null
                                && programResult.getTemperatureList().size() > 0) {
                            for (TemperatureModel sub : programResult.getTemperatureList()) {
                                if (sub.getPartitionID().equals(model.getPartitionID())) {
                                    TemperatureElement subItem = new TemperatureElement(getContext(), sub);
                                    if (painter.getElements() == null)
                                        painter.setElements(new ArrayList<ObjectRenderer>());
                                    painter.getElements().add(subItem);
                                }
                            }
                        }

                        if (programResult.getWeatherList() != null
                                && programResult.getWeatherList().size() > 0) {
                            for (WeatherModel sub : programResult.getWeatherList()) {
                                if (sub.getPartitionID().equals(model.getPartitionID())) {
                                    WeatherDisplayItem subItem = new WeatherDisplayItem(getContext(), sub);
                                    if (painter.getElements() == null)
                                        painter.setElements(new ArrayList<ObjectRenderer>());
                                    painter.getElements().add(subItem);
                                }
                            }
                        }

                        if (programResult.getCoolList() != null
                                && programResult.getCoolList().size() > 0) {
                            for (CoolModel sub : programResult.getCoolList()) {
                                if (sub.getPartitionID().equals(model.getPartitionID())) {
                                    AnimatedFrameRenderer subItem = new AnimatedFrameRenderer(getContext(), sub);
                                    if (painter.getElements() == null)
                                        painter.setElements(new ArrayList<ObjectRenderer>());
                                    painter.getElements().add(subItem);
                                }
                            }
                        }

                        if (programResult.getTimeList() != null
                                && programResult.getTimeList().size() > 0) {
                            for (TimeModel sub : programResult.getTimeList()) {
                                if (sub.getPartitionID().equals(model.getPartitionID())) {
                                    CountdownItem subItem = new CountdownItem(getContext(), sub);
                                    if (painter.getElements() == null)
                                        painter.setElements(new ArrayList<ObjectRenderer>());
                                    painter.getElements().add(subItem);
                                }
                            }
                        }

                        if (programResult.getTableList() != null
                                && programResult.getTableList().size() > 0) {
                            for (TableModel sub : programResult.getTableList()) {
                                if (sub.getPartitionID().equals(model.getPartitionID())) {
                                    TableWidget subItem = new TableWidget(getContext(), sub);
                                    if (painter.getElements() == null)
                                        painter.setElements(new ArrayList<ObjectRenderer>());
                                    painter.getElements().add(subItem);
                                }
                            }
                        }

                        if (programResult.getHtmlList() != null
                                && programResult.getHtmlList().size() > 0) {
                            for (HtmlModel sub : programResult.getHtmlList()) {
                                if (sub.getPartitionID().equals(model.getPartitionID())) {
                                    HtmlWidget subItem = new HtmlWidget(getContext(), sub);
                                    if (painter.getElements() == null)
                                        painter.setElements(new ArrayList<ObjectRenderer>());
                                    painter.getElements().add(subItem);
                                }
                            }
                        }

                        // The partition list is created on the first partition.
                        if (programView.getPartitions() == null)
                            programView.setPartitions(new ArrayList<PartitionPainter>());

                        programView.getPartitions().add(painter);
                    }
                }


                // The size and name come from editingProgram, set by the edit dialog, and not from
                // the downloaded model.
                programView.setSize(editingProgram.getWidth(), editingProgram.getHeight());
                programView.getProgramModel().setPartitionName(editingProgram.getPartitionName());
                // update server data and send the request
                ProgramFilterRequest request = new ProgramFilterRequest();
                // Walks the rebuilt view and gathers each element's model back into the typed
                // lists of a new request.
                collectSelectedObjects(request, programView);

                // The current sub-user is recorded as modifier, and the status is set to 1 before
                // saving.
                programView.getProgramModel().setModifyUserID(CloudHttpClient.getInstance().getUserModel().getSubUserID());
                programView.getProgramModel().setActStatus(1);
                request.setProgramModel(programView.getProgramModel());

                // Partition models are listed in the same order as the painters, so the order of
                // the downloaded partitions is kept.
                List<PartitionModel> partitionList = new ArrayList<>();
                for (PartitionPainter painter : programView.getPartitions())
                    partitionList.add(painter.getPartitionModel());

                request.setPartitionList(partitionList);
                // Task 8 maps to updateProgram(request), whose reply is message 53.
                runTaskOrDefer(8, request);
                return true;
            }

            // Reply to the metadata-only update (task 3). The returned models are merged into the
            // rows.
            case 56: {// update program list successfully
                setLoadingMessage(getString(R.string.program_edit_ok_message), 2000);
                List<ProgramModel> tempList = (List<ProgramModel>) msg.obj;
                updateProgramList(tempList);
                return true;
            }

            // Removes every program whose ID is in the deleted list. The shortened list is also
            // written back into the response data.
            case 57: { // delete programs
                setLoadingMessage(getString(R.string.message_loading_delete_success), 2000);

                // get result
                List<String> idList = (List<String>) msg.obj;
                // Keeps each row whose ID is not in the deleted list; for example rows A, B, C
                // with deleted [B] leave A, C. Each row is checked against every deleted ID.
                List<ProgramModel> modelList = new ArrayList<>();
                for (ProgramModel model : programList) {
                    boolean valid = false;
                    for (String id : idList) {
                        if (model.getProgramID().equals(id)) {
                            valid = true;
                            break;
                        }
                    }

                    if (!valid)
                        modelList.add(model);
                }

                programList = modelList;
                // The result's data list is replaced too, so buildSizeData works from the
                // shortened list.
                programResult.getProgramList().setData(programList);
                programAdapter.setProgramData(modelList, selectedProgram, programResult.getUserListMap());

                needReload = true;
                return true;
            }
            // Reply to a verify (task 5). It shows its status text and merges the returned models
            // into the rows.
            case 90: {
                setLoadingMessage(getString(R.string.program_check_actstatus_3), 2000);

                List<ProgramModel> tempList = (List<ProgramModel>) msg.obj;
                updateProgramList(tempList);

                return true;
            }
            // Reply to a reject (task 6). It is handled the same way as 90 but with a different
            // status text.
            case 91: {
                setLoadingMessage(getString(R.string.program_check_actstatus_2), 2000);

                List<ProgramModel> tempList = (List<ProgramModel>) msg.obj;
                updateProgramList(tempList);
                return true;
            }
            default:
                // The generic error shows for 1500 ms only when the base class did not handle the
                // ID either.
                if (!retVal)
                    setLoadingMessage(getString(R.string.common_handle_error_messages), 1500);
        }

        return true;
    }

    /**
     * Runs before the base processing of every message routed here. It closes and drops both
     * publish dialogs so that none stays open after any reply.
     */
    @Override
    protected boolean processMessage(Message msg) {
        if (deviceDialog != null) {
            deviceDialog.dismiss();
            deviceDialog = null;
        }

        if (pubSettingDialog != null) {
            pubSettingDialog.dismiss();
            pubSettingDialog = null;
        }

        return super.processMessage(msg);
    }

    /**
     * Maps each task number to its request: 1 list, 2 publish, 3 update, 4 delete, 5 verify, 6
     * reject, 7 fetch, 8 save. Only tasks 7 and 8 use the result argument. Unknown numbers do
     * nothing.
     */
    @Override
    protected void onTaskResult(int taskId, Object result) {
        switch (taskId) {
            case 1:
                getPrograms(filterRequest);
                break;
            case 2:
                pubProgram(pubList, pubDeviceName, deviceFilterRequest);
                break;
            case 3:
                // The last argument is the message ID the reply will be posted with: 56, 90 and 91
                // here.
                postProgramModels(selectedPrograms, "/client/updatePrograms", 56);
                break;
            case 4:
                deletePrograms(selectedProgramIds);
                break;
            case 5:
                postProgramModels(selectedPrograms, "/client/verifyPrograms", 90);
                break;
            case 6:
                postProgramModels(selectedPrograms, "/client/unVerifyPrograms", 91);
                break;
            case 7: {
                final ProgramModel model = (ProgramModel) result;
                fetchProgram(model);
            }
            break;
            case 8: {
                final ProgramFilterRequest request = (ProgramFilterRequest) result;
                updateProgram(request);
            }
            break;
        }
    }

    /**
     * Saves a rebuilt program. It wraps the request in a CloudRequest with user info and posts it
     * as JSON to /client/updateProgram. A good reply is parsed into a ProgramResult and posted as
     * message 53; a transport failure reports a network error.
     */
    protected void updateProgram(ProgramFilterRequest newRequest) {
        CloudHttpClient.getInstance().setOnline(true);

        showLoading(getString(R.string.message_loading_loading));

        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());
        CloudRequest<ProgramFilterRequest> cloudRequest = new CloudRequest<>();

        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/updateProgram");
        cloudRequest.setCloudInfo(cloudInfo);
        cloudRequest.setData(newRequest);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(cloudRequest));
        Request request = new Request.Builder().url(CloudHttpClient.getInstance().getBaseUrl() + "/client/updateProgram")
                .addHeader("lang", LanguageManager.getInstance().getLanguage()).post(body).build();

        client.newCall(request).enqueue(new Callback() {
            Message resultMessage;

            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (checkResponse(call, response)) {
                        String resp = response.body().string();

                        Gson gson = new Gson();

                        ProgramResult result = gson.fromJson(resp, ProgramResult.class);

                        resultMessage = new Message();
                        resultMessage.what = 53;
                        resultMessage.obj = result;
                        handler.sendMessage(resultMessage);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    /**
     * Merges server replies into the rows. When the counts match, the reply list replaces
     * programList outright. Otherwise each returned model replaces the first row with its ID, and
     * models with no matching row are ignored. For example 10 rows and 2 returned models replace 2
     * rows. programResult must already be set for the user map.
     */
    private void updateProgramList(List<ProgramModel> tempList) {
        if (programList.size() == tempList.size())
            programList = tempList;
        else {
            for (int i = 0; i < tempList.size(); i++) {
                for (int j = 0; j < programList.size(); j++) {
                    if (programList.get(j).getProgramID().equals(tempList.get(i).getProgramID())) {
                        programList.set(j, tempList.get(i));
                        break;
                    }
                }
            }
        }

        // Re-binding the adapter shows the merged rows together with the user names from the
        // current result.
        programAdapter.setProgramData(programList, selectedProgram, programResult.getUserListMap());

        needReload = true;
    }

    /**
     * Flattens a ProgramView back into the request's typed lists. The object type of each element
     * chooses the list and the cast. Each list is created on first use, element order is kept
     * within each type, and types without a case are skipped. It is static and reads only its
     * arguments.
     */
    static void collectSelectedObjects(ProgramFilterRequest request, ProgramView view) {
        for (PartitionPainter painter : view.getPartitions()) {
            for (ObjectRenderer item : painter.getElements()) {
                switch (item.getObject().getObjectType()) {
                    case 4: { // subtitle
                        if (request.getSubtitleList() == null)
                            request.setSubtitleList(new ArrayList<SubtitleModel>());
                        request.getSubtitleList().add(((SubtitleItem) item).getSubtitleModel());
                    }
                    break;
                    case 5: { // text
                        if (request.getTextList() == null)
                            request.setTextList(new ArrayList<TextModel>());
                        request.getTextList().add(((TextElement) item).getTextModel());
                    }
                    break;
                    case 3: { // animation
                        if (request.getAnimationList() == null)
                            request.setAnimationList(new ArrayList<AnimationModel>());
                        request.getAnimationList().add(((AnimationDisplayItem) item).getAnimation());
                    }
                    break;
                    case 7: { // clock
                        if (request.getClockList() == null)
                            request.setClockList(new ArrayList<ClockModel>());
                        request.getClockList().add(((ClockWidget) item).getClockModel());
                    }
                    break;
                    case 8: { // date
                        if (request.getDateList() == null)
                            request.setDateList(new ArrayList<DateModel>());
                        request.getDateList().add(((DateElement) item).getDateModel());
                    }
                    break;
                    case 12: { // humidity
                        if (request.getHumidityList() == null)
                            request.setHumidityList(new ArrayList<HumidityModel>());
                        request.getHumidityList().add(((HumidityDisplay) item).getModel());
                    }
                    break;
                    case 1: { // movie
                        if (request.getMovieList() == null)
                            request.setMovieList(new ArrayList<MovieModel>());
                        request.getMovieList().add(((MovieItem) item).getModel());
                    }
                    break;
                    case 2: { // picture
                        if (request.getPictureList() == null)
                            request.setPictureList(new ArrayList<PictureModel>());
                        request.getPictureList().add(((PictureRenderer) item).getPictureModel());
                    }
                    break;
                    case 9: { // table
                        if (request.getTableList() == null)
                            request.setTableList(new ArrayList<TableModel>());
                        request.getTableList().add(((TableWidget) item).getTableModel());
                    }
                    break;
                    case 17: { // html
                        if (request.getHtmlList() == null)
                            request.setHtmlList(new ArrayList<HtmlModel>());
                        request.getHtmlList().add(((HtmlWidget) item).getModel());
                    }
                    break;
                    case 11: { // temperature
                        if (request.getTemperatureList() == null)
                            request.setTemperatureList(new ArrayList<TemperatureModel>());
                        request.getTemperatureList().add(((TemperatureElement) item).getTemperatureModel());
                    }
                    break;
                    case 10: { // time
                        if (request.getTimeList() == null)
                            request.setTimeList(new ArrayList<TimeModel>());
                        request.getTimeList().add(((CountdownItem) item).getModel());
                    }
                    break;
                    case 6: { // cool
                        if (request.getCoolList() == null)
                            request.setCoolList(new ArrayList<CoolModel>());
                        request.getCoolList().add(((AnimatedFrameRenderer) item).getCoolModel());
                    }
                    break;
                    case 14: { // weather
                        if (request.getWeatherList() == null)
                            request.setWeatherList(new ArrayList<WeatherModel>());
                        request.getWeatherList().add(((WeatherDisplayItem) item).getWeather());
                    }
                    break;
                }
            }
        }
    }

    /**
     * Shows the create dialog with a default name, size 256×256, the current size limits,
     * alignment 1 and rotation 0. Valid input builds a new ProgramModel locally and opens
     * ProgramActivity in add mode with request code 1. No request is sent from here.
     */
    private void showAddProgramDialog() {
        String timestamp = "" + System.currentTimeMillis();
        String defaultName = getString(R.string.programs_name) + timestamp.substring(timestamp.length() - 3);

        DisplayEditDialog.newInstance(getString(R.string.add_program_title), defaultName,
                        256, 256, maxWidthLimit, maxHeightLimit, 1, 0)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                        holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String name = holder.getText(R.id.name_edit);
                                if (name.isEmpty()) {
                                    String message = getString(R.string.message_program_name_null);
                                    ActivityUtils.showMessageDialog(getActivity().getSupportFragmentManager(), message);
                                    return;
                                }
                                if (name.length() > 100) {
                                    String message = getString(R.string.message_display_name_max);
                                    ActivityUtils.showMessageDialog(getActivity().getSupportFragmentManager(), message);
                                    return;
                                }

                                String minWidth = holder.getText(R.id.width_edit);
                                String minHeight = holder.getText(R.id.height_edit);

                                if (StringUtils.isNullOrEmpty(minWidth)) {
                                    String message = getString(R.string.message_program_width_null);
                                    ActivityUtils.showMessageDialog(getActivity().getSupportFragmentManager(), message);
                                    return;
                                }
                                if (StringUtils.isNullOrEmpty(minHeight)) {
                                    String message = getString(R.string.message_program_height_null);
                                    ActivityUtils.showMessageDialog(getActivity().getSupportFragmentManager(), message);
                                    return;
                                }

                                int width = Integer.parseInt(minWidth);
                                int height = Integer.parseInt(minHeight);

                                // The minimums come from AppConst here, not from the literal 32
                                // used in the edit dialog.
                                if (width < AppConst.PROGRAM_WIDTH_MIN) {
                                    String message = String.format(Locale.US, getString(R.string.message_program_width_min), AppConst.PROGRAM_WIDTH_MIN);
                                    ActivityUtils.showMessageDialog(getActivity().getSupportFragmentManager(), message);
                                    return;
                                }

                                if (height < AppConst.PROGRAM_HEIGHT_MIN) {
                                    String message = String.format(Locale.US, getString(R.string.message_program_width_min), AppConst.PROGRAM_HEIGHT_MIN);
                                    ActivityUtils.showMessageDialog(getActivity().getSupportFragmentManager(), message);
                                    return;
                                }

                                int alignment = ((DisplayEditDialog) dialog).getAlignment();
                                int rotation = ((DisplayEditDialog) dialog).getRotation();

                                editingProgram = new ProgramModel();
                                editingProgram.setUserID(CloudHttpClient.getInstance().getUserModel().getUserID());
                                // Both IDs come from separate currentTimeMillis calls, so they are
                                // equal unless the clock ticks between the two calls.
                                editingProgram.setProgramID("" + System.currentTimeMillis());
                                editingProgram.setPartitionID("" + System.currentTimeMillis());
                                editingProgram.setPartitionType(AppConst.PARTITION_TYPE_PROGRAM);
                                editingProgram.setWidth(width);
                                editingProgram.setHeight(height);
                                editingProgram.setShowSizeType(alignment);
                                editingProgram.setShowRotationType(rotation);
                                // Group, owner and creator are taken from the logged-in user
                                // model, so the new program belongs to the current account.
                                editingProgram.setGroupID(CloudHttpClient.getInstance().getUserModel().getGroupID());
                                editingProgram.setCreateUserID(CloudHttpClient.getInstance().getUserModel().getSubUserID());
                                editingProgram.setPartitionName(name);

                                HashMap<String, Object> map = new HashMap<>();
                                map.put("ProgramModel", editingProgram);
                                map.put("IsAdd", true);

                                Intent intent = new Intent();
                                intent.setClass(getActivity(), ProgramActivity.class);
                                intent.putExtra("map", map);
                                // The dialog closes only after the activity has been started.
                                startActivityForResult(intent, 1);

                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setShowPosition(0).reshow(getActivity().getSupportFragmentManager());
    }

    /**
     * Applies a filter confirmed in the drawer. The old object is reset, the live filter becomes a
     * new copy of the confirmed request, the tab label is refreshed and page 1 is queried. Copying
     * keeps later drawer edits from changing the live query.
     */
    @Override
    protected void onProgramFilterOk(ProgramFilterRequest request) {
        super.onProgramFilterOk(request);
        ProgramFilters.resetFilter(filterRequest);
        filterRequest = ProgramFilters.copyFilter(request);
        refreshSizeFilterLabel();
        filterRequest.setIsFirstLoad(firstLoad);
        currentPage = 1;
        filterRequest.setNeedPage(currentPage);
        runTaskOrDefer(1, null);
    }

    /**
     * Before the drawer opens it is given a fresh snapshot of the live filter and the matching
     * selections.
     */
    @Override
    protected void openFilterDrawer() {
        super.openFilterDrawer();
        applyFilter();
    }

    /**
     * Pushes every part of the live filter into filterModel. The size and status selections need
     * those lists to exist already; they are built by initFilterDataOnce after a load.
     */
    private void applyFilterRequest() {
        selectSizeFilter(filterRequest);
        selectActStatus(filterRequest);
        applyWidthRange(filterRequest);
        applyHeightRange(filterRequest);
        applyProgramName(filterRequest);
        applyCreateUserName(filterRequest);
        applyModifyUserName(filterRequest);
    }

    /**
     * Copies the width bounds as they are; 0 means no bound, as in isFilterEmpty.
     */
    private void applyWidthRange(ProgramFilterRequest request) {
        filterModel.setMinWidth(request.getMinWidth());
        filterModel.setMaxWidth(request.getMaxWidth());
    }

    /**
     * Copies the height bounds the same way; 0 means no bound.
     */
    private void applyHeightRange(ProgramFilterRequest request) {
        filterModel.setMinHeight(request.getMinHeight());
        filterModel.setMaxHeight(request.getMaxHeight());
    }

    /**
     * Marks the status entry by its value, not its position, so it does not depend on the list
     * order. A value of 0 selects the first entry.
     */
    private void selectActStatus(ProgramFilterRequest request) {
        if (request.getActStatus() == 0) {
            selectActStatusItem(0);
            return;
        }
        for (int i = 0; i < filterModel.getActStatusData().size(); i++) {
            SelectorItemModel item = filterModel.getActStatusData().get(i);
            if (item.getValue() == request.getActStatus()) {
                item.setSelected(true);
            } else
                item.setSelected(false);
        }
    }
}
