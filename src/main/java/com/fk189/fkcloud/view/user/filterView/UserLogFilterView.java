/*
 * Drives a slide-in filter panel for user action logs. It lets the user expand sections for action
 * result, action type, a date range, the acting user's ID and name, and a group, and it builds a
 * UserLogFilterRequest from them. setData hands in the model, which holds the open flags and
 * option lists, and the request; onReset then redraws every section from them. Clicks go through
 * onViewClicked: section headers flip an open flag and redraw that section, OK checks the dates
 * and fills the request for okClickedCallBack, and reset clears the request and redraws. Option
 * grids and dialogs write into the request at once, while dates and typed text reach it only on
 * OK.
 */
package com.fk189.fkcloud.view.user.filterView;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.cloud.CloudHttpClient;
import app.display.UserLogFilters;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.GroupModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.model.UserLogFilterModel;
import com.fk189.fkcloud.request.UserLogFilterRequest;
import com.fk189.fkcloud.response.GroupResult;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.adapter.FilterAdapter;
import com.fk189.fkcloud.view.dialog.SelectorDialog;
import com.fk189.fkcloud.view.dialog.GroupSelectDialog;
import com.fk189.fkcloud.view.user.AutoMeasureHeightGridView;
import com.fk189.fkcloud.view.user.DatePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Typed on UserLogFilterRequest, which is the object handed to the OK callback.
 */
public class UserLogFilterView extends BaseFilterView<UserLogFilterRequest> {

    private LinearLayout actionResultItem;
    private ImageView actionResultArrow;
    private AutoMeasureHeightGridView actionResultGrid;
    private LinearLayout actionTypeItem;
    private ImageView actionTypeArrow;
    private AutoMeasureHeightGridView actionTypeGrid;

    private LinearLayout widthItem;
    private LinearLayout widthView;
    private LinearLayout heightItem;
    private LinearLayout heightView;

    private LinearLayout timeItem;
    private ImageView timeArrow;
    private LinearLayout timeView;
    private DatePicker minTimePicker;
    private DatePicker maxTimePicker;

    private LinearLayout subUserIdItem;
    private ImageView subUserIdArrow;
    private RelativeLayout subUserIdView;
    private EditText subUserIdEdit;
    private CheckBox subUserIdCheck;

    private LinearLayout subUserNameItem;
    private ImageView subUserNameArrow;
    private RelativeLayout subUserNameView;
    private EditText subUserNameEdit;
    private CheckBox subUserNameCheck;

    private LinearLayout addressItem;
    private RelativeLayout addressView;

    private LinearLayout groupItem;
    private TextView groupNameText;

    private TextView actionResultTitle;
    private TextView actionTypeTitle;
    private TextView subUserNameTitle;
    private TextView subUserIdTitle;

    /**
     * These fields hold dates as "yyyy-MM-dd HH:mm:ss" text, or empty or null for no bound. The
     * date watchers and refreshTime set them, and validateAndFillRequest compares them and copies
     * them into the request.
     */
    private String maxTime = "";
    private String minTime = "";
    /**
     * This is the request passed to okClickedCallBack. setData replaces it, and the listeners
     * below read the field when they fire, so they always write into the current object.
     */
    private UserLogFilterRequest filterRequest;
    /**
     * Holds each section's open flag, the option lists for the grids and the group data.
     * refreshGroupName, refreshSubUserId and refreshSubUserName read their shown values from here,
     * but refreshTime reads from the request.
     */
    private UserLogFilterModel filterModel;

    private final UserLogFilters resetHelper = new UserLogFilters();
    // Set while views are refreshed programmatically so text watchers ignore the changes
    protected boolean suppressListeners = false;
    /**
     * Runs when an item is picked in the action-type dialog. It stores that single value in the
     * request and redraws the action-type grid.
     */
    private final SelectorDialog.OnSelectItemClickListener actionTypeSelectListener = new SelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel model, int index) {
            filterRequest.setActionType(model.getValue());
            refreshActionType();
        }
    };

    /**
     * A chosen group takes effect in the request and the label right away. It also marks the group
     * entry as open in the model, without waiting for OK.
     */
    private final GroupSelectDialog.OnGroupSelectedListener groupSelectListener = new GroupSelectDialog.OnGroupSelectedListener() {
        @Override
        public void onGroupSelected(String groupId, String groupName) {
            filterModel.setGroupNameOpen(true);
            filterRequest.setGroupID(groupId);
            groupNameText.setText(groupName);
        }
    };

    /**
     * Both dialogs are created on first use and reused afterwards, so their state carries over
     * between openings.
     */
    private GroupSelectDialog groupDialog = null;
    private SelectorDialog actionTypeDialog = null;

    /**
     * The request and model made here are placeholders until setData supplies the real ones.
     */
    public UserLogFilterView(Context context) {
        super(context);
        filterRequest = new UserLogFilterRequest();
        filterModel = new UserLogFilterModel();
    }

    @Override
    protected void initViews() {
        // The layout is inflated into this view before any lookup, because every findViewById call
        // below searches the inflated children.
        View.inflate(getContext(), R.layout.right_filter_layout, this);
        super.initViews();
        actionResultTitle = findViewById(R.id.item_result_text);
        // The action-result section reuses the layout's "online" ids for its row, arrow and grid.
        actionResultItem = findViewById(R.id.item_online);
        actionResultArrow = findViewById(R.id.arrow_online);
        actionResultGrid = findViewById(R.id.grid_online);

        actionTypeTitle = findViewById(R.id.item_type_text);
        actionTypeItem = findViewById(R.id.item_card_type);
        actionTypeArrow = findViewById(R.id.arrow_card_type);
        actionTypeGrid = findViewById(R.id.grid_card_type);

        widthItem = findViewById(R.id.item_width);
        widthView = findViewById(R.id.filter_width_view);

        heightItem = findViewById(R.id.item_height);
        heightView = findViewById(R.id.filter_height_view);

        timeItem = findViewById(R.id.item_time);
        timeArrow = findViewById(R.id.arrow_time);
        timeView = findViewById(R.id.filter_time_view);

        minTimePicker = findViewById(R.id.filter_time_min);
        maxTimePicker = findViewById(R.id.filter_time_max);

        subUserIdTitle = findViewById(R.id.item_action_user_id);
        subUserIdItem = findViewById(R.id.item_id);
        subUserIdArrow = findViewById(R.id.arrow_id);
        subUserIdView = findViewById(R.id.filter_id_view);
        subUserIdEdit = findViewById(R.id.filter_id);
        subUserIdCheck = findViewById(R.id.filter_id_cb);

        subUserNameTitle = findViewById(R.id.item_action_user_name);
        subUserNameItem = findViewById(R.id.item_name);
        subUserNameArrow = findViewById(R.id.arrow_name);
        subUserNameView = findViewById(R.id.filter_name_view);
        subUserNameEdit = findViewById(R.id.filter_name);
        subUserNameCheck = findViewById(R.id.filter_name_cb);

        addressItem = findViewById(R.id.item_address);
        addressView = findViewById(R.id.filter_address_view);

        groupItem = findViewById(R.id.item_group_name_layout);
        groupNameText = findViewById(R.id.item_group_name_text);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        actionResultItem.setOnClickListener(clickListener);
        actionTypeItem.setOnClickListener(clickListener);
        timeItem.setOnClickListener(clickListener);
        groupItem.setOnClickListener(clickListener);

        // The date pickers report changes as text, so the watcher turns that text back into a date
        // string. A parse failure returns early and keeps the previous minTime.
        minTimePicker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (suppressListeners) return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (suppressListeners) return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (suppressListeners) return;
                // The text is parsed with the device's medium date format. It has to match the
                // format the picker displays, or every parse fails and minTime never changes.
                DateFormat sd = android.text.format.DateFormat.getMediumDateFormat(context);
                Date date;
                try {
                    date = sd.parse(s.toString());
                } catch (ParseException e) {
                    return;
                }
                // The result is stored as "yyyy-MM-dd HH:mm:ss", the form that
                // validateAndFillRequest and refreshTime slice by character position. The time
                // part comes from the parsed Date.
                SimpleDateFormat sdNew = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                minTime = sdNew.format(date);
            }
        });
        // Does the same as the min watcher but for the upper bound. A parse failure leaves maxTime
        // unchanged.
        maxTimePicker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (suppressListeners) return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (suppressListeners) return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (suppressListeners) return;
                DateFormat sd = android.text.format.DateFormat.getMediumDateFormat(context);
                Date date;
                try {
                    date = sd.parse(s.toString());
                } catch (ParseException e) {
                    return;
                }
                SimpleDateFormat sdNew = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                maxTime = sdNew.format(date);
            }
        });
        subUserIdItem.setOnClickListener(clickListener);
        subUserIdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (suppressListeners) return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (suppressListeners) return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (suppressListeners) return;
                // The checkbox follows the text. It is checked only when the trimmed text is
                // non-empty, so text of only spaces leaves it unchecked. The box is never read
                // when the request is built.
                if (s.toString().trim().isEmpty()) {
                    subUserIdCheck.setChecked(false);
                } else {
                    subUserIdCheck.setChecked(true);
                }
            }
        });
        subUserNameItem.setOnClickListener(clickListener);
        subUserNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (suppressListeners) return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (suppressListeners) return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (suppressListeners) return;
                // Follows the same rule as the ID field: the box is checked only when the trimmed
                // name is non-empty.
                if (s.toString().trim().isEmpty()) {
                    subUserNameCheck.setChecked(false);
                } else {
                    subUserNameCheck.setChecked(true);
                }
            }
        });
    }

    @Override
    protected void onViewClicked(View v) {
        // The base class handles its own clicks first; then the matching case below runs.
        super.onViewClicked(v);
        switch (v.getId()) {
            case R.id.item_group_name_layout: {
                // The first click builds the dialog from the model's group list and preselects the
                // logged-in user's group. Later clicks preselect the group in the request, or fall
                // back to the user's group when the request has none.
                if (groupDialog == null) {
                    groupDialog = new GroupSelectDialog();
                    GroupResult groupResult = new GroupResult();
                    groupResult.setGroupList(filterModel.getGroupData());
                    groupDialog.setGroupResult(groupResult, CloudHttpClient.getInstance().getUserModel().getGroupID());
                } else {
                    String groupId = filterRequest.getGroupID();
                    if (StringUtils.isNullOrEmpty(filterRequest.getGroupID())) {
                        groupId = CloudHttpClient.getInstance().getUserModel().getGroupID();
                    }
                    groupDialog.selectNode(groupId);
                }
                groupDialog.setCallback(groupSelectListener);
                // This check stops a second tap from showing the dialog twice. The host context
                // must be a FragmentActivity for the cast to work.
                if (groupDialog.isVisible()) return;
                groupDialog.show(((FragmentActivity) context).getSupportFragmentManager());
                break;
            }
            case R.id.filter_ok: {
                // ここはフィルタリングされたデータを返す必要
                if (validateAndFillRequest()) {
                    // The request is filled only when validation passes. If no callback is set,
                    // the request is still updated but nothing is notified.
                    if (okClickedCallBack != null) {
                        okClickedCallBack.onOkClicked(filterRequest);
                    }
                }
                break;
            }
            case R.id.reset: {
                // The order matters here. First the request is cleared, then the model's
                // selections, times and edit fields are copied from it, and only then does onReset
                // redraw from the updated state.
                UserLogFilters.resetFilter(filterRequest);
                syncModelFromRequest();
                onReset();
                break;
            }
            case R.id.item_card_type: {
                // Each header click flips its section's open flag in the model and redraws only
                // that section.
                boolean opened = !filterModel.getActionTypeOpen();
                filterModel.setActionTypeOpen(opened);
                refreshActionType();
                break;
            }
            case R.id.iv_back: {
                if (closeMenuCallBack != null) {
                    closeMenuCallBack.onCloseMenu();
                }
                break;
            }
            case R.id.item_online: {
                boolean opened = !filterModel.getActionResultOpen();
                filterModel.setActionResultOpen(opened);
                refreshActionResult();
                break;
            }
            case R.id.item_time: {
                boolean opened = !filterModel.getTimeOpen();
                filterModel.setTimeOpen(opened);
                refreshTime();
                break;
            }
            case R.id.item_id: {
                boolean opened = !filterModel.getSubUserIdOpen();
                filterModel.setSubUserIdOpen(opened);
                refreshSubUserId();
                break;
            }
            case R.id.item_name: {
                boolean opened = !filterModel.getSubUserNameOpen();
                filterModel.setSubUserNameOpen(opened);
                refreshSubUserName();
                break;
            }
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Programmatic text changes made while redrawing should not reach the watchers, so the
        // flag is raised first. refreshTime also sets it back to false after filling a picker, so
        // the sections redrawn after it run with the watchers active. The width, height and
        // address rows are always hidden here.
        suppressListeners = true;
        refreshActionResult();
        refreshActionType();
        hideWidthViews();
        hideHeightViews();
        refreshTime();
        refreshSubUserId();
        refreshSubUserName();
        hideAddressViews();
        refreshGroupName();
        suppressListeners = false;
    }

    /**
     * The model and request are used directly rather than copied, so later selections change the
     * caller's objects. The call ends by redrawing the whole panel.
     */
    public void setData(UserLogFilterModel model, UserLogFilterRequest request) {
        filterRequest = request;
        filterModel = model;
        onReset();
    }

    private boolean validateAndFillRequest() {
        if (!StringUtils.isNullOrEmpty(minTime) && !StringUtils.isNullOrEmpty(maxTime)) {
            // The first ten characters "yyyy-MM-dd" are turned into an eight-digit integer
            // yyyyMMdd by joining year, month and day. Because month and day are zero-padded,
            // plain integer order matches date order. The check runs only when both bounds are
            // set, so a single bound is never rejected.
            int nMinDate = Integer.parseInt(minTime.substring(0, 4) + minTime.substring(5, 7) + minTime.substring(8, 10));
            int nMaxDate = Integer.parseInt(maxTime.substring(0, 4) + maxTime.substring(5, 7) + maxTime.substring(8, 10));
            if (nMinDate > nMaxDate) {
                ActivityUtils.showMessageDialog(((FragmentActivity) context).getSupportFragmentManager(),
                        context.getString(R.string.device_filter_time_error));
                // A reversed range shows an error dialog and returns false without touching the
                // request.
                return false;
            }
        }
        // Typed user ID and name are trimmed before they are stored. Empty text is stored as empty
        // strings, not null.
        filterRequest.setMinTime(minTime);
        filterRequest.setMaxTime(maxTime);
        filterRequest.setSubUserId(subUserIdEdit.getText().toString().trim());
        filterRequest.setSubUserName(subUserNameEdit.getText().toString().trim());
        return true;
    }

    private void syncModelFromRequest() {
        setActionResultData(filterRequest);
        setActionTypeData(filterRequest);
        setTimeData(filterRequest);
        setSubUserIdData(filterRequest);
        setSubUserNameData(filterRequest);
        setGroupData(filterRequest);
    }

    private void refreshGroupName() {
        // The row starts hidden and is shown only when the logged-in user type is non-zero. For
        // type 0 the group filter never appears.
        groupItem.setVisibility(GONE);
        if (CloudHttpClient.getInstance().getUserModel().getUserType() != 0) {
            groupItem.setVisibility(VISIBLE);
            if (StringUtils.isNullOrEmpty(filterModel.getGroupID())) {
                groupNameText.setText(context.getString(R.string.color_picker_none));
            } else {
                List<GroupModel> groupList = filterModel.getGroupData();
                // The loop sets the label for every matching group ID and does not stop early, so
                // the last match wins. If nothing matches, the label keeps whatever text it had
                // before.
                for (GroupModel model : groupList) {
                    if (model.getGroupID().equals(filterModel.getGroupID())) {
                        groupNameText.setText(model.getGroupName());
                    }
                }
            }
        }
    }

    private void refreshSubUserId() {
        subUserIdTitle.setText(context.getString(R.string.log_user_action_user_id));
        // Opening the section refills the field from the model. Text typed earlier but never
        // confirmed is lost, because only reset copies it into the model.
        if (filterModel.getSubUserIdOpen()) {
            subUserIdArrow.clearColorFilter();
            subUserIdArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            subUserIdView.setVisibility(VISIBLE);
            if (StringUtils.isNullOrEmpty(filterModel.getSubUserId())) {
                subUserIdEdit.setText("");
                subUserIdEdit.setHint(getContext().getString(R.string.log_user_action_user_id));
                subUserIdCheck.setChecked(false);
            } else {
                subUserIdEdit.setText(filterModel.getSubUserId());
                subUserIdCheck.setChecked(true);
            }
        } else {
            subUserIdArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            subUserIdArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            subUserIdView.setVisibility(GONE);
        }
    }

    private void refreshSubUserName() {
        subUserNameTitle.setText(context.getString(R.string.log_user_action_user_Name));
        // Opening the section refills the name field from the model, the same way as the ID
        // section. An empty model value clears the field and unchecks the box.
        if (filterModel.getSubUserNameOpen()) {
            subUserNameArrow.clearColorFilter();
            subUserNameArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            subUserNameView.setVisibility(VISIBLE);
            if (StringUtils.isNullOrEmpty(filterModel.getSubUserName())) {
                subUserNameEdit.setText("");
                subUserNameEdit.setHint(getContext().getString(R.string.log_user_action_user_Name));
                subUserNameCheck.setChecked(false);
            } else {
                subUserNameEdit.setText(filterModel.getSubUserName());
                subUserNameCheck.setChecked(true);
            }
        } else {
            subUserNameArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            subUserNameArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            subUserNameView.setVisibility(GONE);
        }
    }

    private void refreshTime() {
        if (filterModel.getTimeOpen()) {
            timeArrow.clearColorFilter();
            timeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            timeView.setVisibility(VISIBLE);
            // The bounds are reloaded from the request, not the model. Reopening the section
            // therefore throws away picker changes that were not confirmed with OK.
            minTime = filterRequest.getMinTime();
            if (StringUtils.isNullOrEmpty(minTime)) {
                // With no bound set, the picker shows placeholder text instead of a date.
                minTimePicker.setText(context.getString(R.string.device_filter_time_none));
            } else {
                // The flag stays up while setDate runs, so the watcher does not re-parse the date
                // just written. It is set back to false afterwards.
                suppressListeners = true;
                int y = Integer.parseInt(minTime.substring(0, 4));
                // Months are stored one-based in the string, and the code subtracts 1 before
                // calling setDate. For example "07" becomes 6.
                int m = Integer.parseInt(minTime.substring(5, 7)) - 1;
                int d = Integer.parseInt(minTime.substring(8, 10));
                minTimePicker.setDate(y, m, d);
                suppressListeners = false;
            }
            maxTime = filterRequest.getMaxTime();
            if (StringUtils.isNullOrEmpty(maxTime)) {
                maxTimePicker.setText(context.getString(R.string.device_filter_time_none));
            } else {
                suppressListeners = true;
                int y = Integer.parseInt(maxTime.substring(0, 4));
                int m = Integer.parseInt(maxTime.substring(5, 7)) - 1;
                int d = Integer.parseInt(maxTime.substring(8, 10));
                maxTimePicker.setDate(y, m, d);
                suppressListeners = false;
            }
        } else {
            timeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            timeArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            timeView.setVisibility(GONE);
        }
    }

    private void hideHeightViews() {
        heightItem.setVisibility(GONE);
        heightView.setVisibility(GONE);
    }

    private void hideWidthViews() {
        widthItem.setVisibility(GONE);
        widthView.setVisibility(GONE);
    }

    /**
     * The title is reset on every redraw, and the grid is then filled for either the open or the
     * closed state.
     */
    private void refreshActionResult() {
        actionResultTitle.setText(context.getString(R.string.log_device_type_title));
        List<SelectorItemModel> items;
        if (filterModel.getActionResultOpen()) {
            actionResultArrow.clearColorFilter();
            actionResultArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            items = filterModel.getActionResultData();
        } else {
            actionResultArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            actionResultArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            // Collapsed: show no items
            items = filterModel.getActionResultData().subList(0, 0);
        }
        updateActionResultList(items);
    }

    private void refreshActionType() {
        actionTypeTitle.setText(context.getString(R.string.log_user_action_type));
        List<SelectorItemModel> items;
        if (filterModel.getActionTypeOpen()) {
            actionTypeArrow.clearColorFilter();
            actionTypeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            items = filterModel.getActionTypeData();
        } else {
            actionTypeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            actionTypeArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            // Collapsed: show no items
            items = filterModel.getActionTypeData().subList(0, 0);
        }
        updateActionTypeList(items);
    }

    private void updateActionResultList(List<SelectorItemModel> items) {
        FilterAdapter adapter;
        // The adapter is created on the first call. Later calls reuse it and give it the new list
        // through both setModels and replaceItems.
        if (actionResultGrid.getAdapter() == null) {
            adapter = new FilterAdapter(context, items, false);
            actionResultGrid.setAdapter(adapter);
        } else {
            adapter = (FilterAdapter) actionResultGrid.getAdapter();
            adapter.setModels(items);
            adapter.replaceItems(items);
        }
        // The listener is registered again on every refresh. Only the first selected item's value
        // goes into the request, and an empty selection leaves the request as it was.
        adapter.setSelectionListener(new FilterAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(List<SelectorItemModel> selectedItems) {
                if (selectedItems.size() > 0) {
                    filterRequest.setActionResult(selectedItems.get(0).getValue());
                }
            }
        });
    }

    private void updateActionTypeList(List<SelectorItemModel> items) {
        FilterAdapter adapter;
        if (actionTypeGrid.getAdapter() == null) {
            adapter = new FilterAdapter(context, items, false);
            actionTypeGrid.setAdapter(adapter);
        } else {
            adapter = (FilterAdapter) actionTypeGrid.getAdapter();
            adapter.setModels(items);
            adapter.replaceItems(items);
        }
        adapter.setSelectionListener(new FilterAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(List<SelectorItemModel> selectedItems) {
                if (selectedItems.size() > 0) {
                    filterRequest.setActionType(selectedItems.get(0).getValue());
                }
            }
        });
        adapter.setMoreClickListener(new FilterAdapter.OnMoreClickListener() {
            @Override
            public void onMoreClick(List<SelectorItemModel> models) {
                // The "more" dialog is built once, set to close after a pick and wired to
                // actionTypeSelectListener. It is refilled with the model's current action types
                // each time it opens.
                if (actionTypeDialog == null) {
                    actionTypeDialog = new SelectorDialog();
                    actionTypeDialog.setDialogTitle(context.getString(R.string.device_select_action_type));
                    actionTypeDialog.setDismissOnSelect(true);
                    actionTypeDialog.setMultiSelect(true);
                    actionTypeDialog.setItemClickListener(actionTypeSelectListener);
                }
                actionTypeDialog.setItems(filterModel.getActionTypeData());
                // A second tap while the dialog is showing does nothing. This path casts the
                // context to AppCompatActivity, while the group dialog casts it to
                // FragmentActivity.
                if (actionTypeDialog.isVisible()) return;
                actionTypeDialog.show(((AppCompatActivity) context).getSupportFragmentManager());
            }
        });
    }

    private void setActionResultData(UserLogFilterRequest request) {
        for (int i = 0; i < filterModel.getActionResultData().size(); i++) {
            SelectorItemModel model = filterModel.getActionResultData().get(i);
            // Each option is marked selected exactly when its value equals the request's action
            // result, so at most the matching options stay selected after a reset.
            model.setSelected(model.getValue() == request.getActionResult());
        }
    }

    private void setActionTypeData(UserLogFilterRequest request) {
        for (int i = 0; i < filterModel.getActionTypeData().size(); i++) {
            SelectorItemModel model = filterModel.getActionTypeData().get(i);
            // The action-type options follow the same rule: an option is selected only if its
            // value equals the request's action type.
            model.setSelected(model.getValue() == request.getActionType());
        }
    }

    /**
     * The bounds are copied into both the model and the working fields, so a validation right
     * after a reset compares the reset values.
     */
    private void setTimeData(UserLogFilterRequest request) {
        filterModel.setMinTime(request.getMinTime());
        filterModel.setMaxTime(request.getMaxTime());
        minTime = request.getMinTime();
        maxTime = request.getMaxTime();
    }

    private void setSubUserIdData(UserLogFilterRequest request) {
        filterModel.setSubUserId(request.getSubUserId());
        // This runs before onReset raises suppressListeners, so setText also fires the watcher,
        // which updates the checkbox to match.
        subUserIdEdit.setText(request.getSubUserId());
    }

    private void setSubUserNameData(UserLogFilterRequest request) {
        filterModel.setSubUserName(request.getSubUserName());
        // The name field works the same way: its watcher fires here and sets the checkbox from the
        // copied name.
        subUserNameEdit.setText(request.getSubUserName());
    }

    private void setGroupData(UserLogFilterRequest request) {
        filterModel.setGroupID(request.getGroupID());
        // An existing dialog is set back to the logged-in user's own group, not to the request's
        // group. It stays untouched while it has never been opened, or for user type 0.
        if (groupDialog != null && CloudHttpClient.getInstance().getUserModel().getUserType() != 0) {
            groupDialog.selectNode(CloudHttpClient.getInstance().getUserModel().getGroupID());
        }
    }

    /**
     * The inflated layout contains address, width and height rows that this filter keeps hidden on
     * every reset.
     */
    private void hideAddressViews() {
        addressItem.setVisibility(GONE);
        addressView.setVisibility(GONE);
    }
}
