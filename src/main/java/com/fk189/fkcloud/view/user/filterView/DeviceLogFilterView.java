/*
 * Drives the filter panel for device logs, with collapsible sections for log result, card type,
 * date range, ID, name and group, and keeps two objects in step. filterModel holds each section's
 * open flag and selectable items, while filterRequest holds the chosen values that OK hands to the
 * host callback. setData installs both and redraws every section through onReset; Reset asks
 * DeviceLogFilters to clear the request, copies it back into the model and redraws. Text watchers
 * and grid or dialog listeners write user choices into minTime, maxTime and the request, and the
 * isUpdating flag makes the watchers ignore programmatic text changes.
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.cloud.CloudHttpClient;
import app.display.DeviceLogFilters;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.DeviceLogFilterModel;
import com.fk189.fkcloud.model.GroupModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.request.DeviceLogFilterRequest;
import com.fk189.fkcloud.response.GroupResult;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.DateUtils2;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.adapter.FilterAdapter;
import com.fk189.fkcloud.view.dialog.GroupSelectDialog;
import com.fk189.fkcloud.view.dialog.SelectorDialog;
import com.fk189.fkcloud.view.user.AutoMeasureHeightGridView;
import com.fk189.fkcloud.view.user.DatePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DeviceLogFilterView extends BaseFilterView<DeviceLogFilterRequest> {
    private TextView resultTitleText;
    private LinearLayout onlineItemLayout;
    private ImageView onlineArrow;
    private AutoMeasureHeightGridView onlineGrid;
    private LinearLayout cardTypeItemLayout;
    private ImageView cardTypeArrow;
    private AutoMeasureHeightGridView cardTypeGrid;
    private LinearLayout widthItemLayout;
    private LinearLayout widthView;
    private LinearLayout heightItemLayout;
    private LinearLayout heightView;
    private LinearLayout timeItemLayout;
    private ImageView timeArrow;
    private LinearLayout timeView;
    private DatePicker minTimePicker, maxTimePicker;
    private LinearLayout idItemLayout;
    private ImageView idArrow;
    private RelativeLayout idFrame;
    private EditText idEditText;
    private CheckBox idCheckBox;

    private LinearLayout nameItemLayout;
    private ImageView nameArrow;
    private RelativeLayout nameFrame;
    private EditText nameEditText;
    private CheckBox nameCheckBox;
    private LinearLayout addressItemLayout;
    private RelativeLayout addressFrame;
    private LinearLayout groupItemLayout;
    private TextView groupNameText;              //分组名称

    private SelectorDialog cardTypeDialog;
    /**
     * Pending date range as yyyy-MM-dd HH:mm:ss text, written by the picker watchers, setTimeData
     * and refreshTimeSection; it reaches filterRequest only when OK passes validation.
     */
    private String minTime, maxTime;           //开始时间，结束时间
    /**
     * super() has already run initViews and bindListeners; the field initializers further down and
     * the assignments here run afterwards and overwrite whatever those calls left.
     */
    public DeviceLogFilterView(Context context) {
        super(context);
        cardTypeDialog = null;
        minTime = ""; maxTime = "";
    }

    @Override
    protected void initViews() {
        // Inflates first so that super.initViews can find the shared title, back, reset and OK
        // views in this layout.
        View.inflate(getContext(), R.layout.right_filter_layout, this);
        super.initViews();
        resultTitleText = (TextView)findViewById(R.id.item_result_text);
        onlineItemLayout = (LinearLayout)findViewById(R.id.item_online);
        onlineArrow = (ImageView)findViewById(R.id.arrow_online);
        onlineGrid = (AutoMeasureHeightGridView)findViewById(R.id.grid_online);
        cardTypeItemLayout = (LinearLayout)findViewById(R.id.item_card_type);
        cardTypeArrow = (ImageView)findViewById(R.id.arrow_card_type);
        cardTypeGrid = (AutoMeasureHeightGridView)findViewById(R.id.grid_card_type);
        widthItemLayout = (LinearLayout)findViewById(R.id.item_width);
        widthView = (LinearLayout)findViewById(R.id.filter_width_view);
        heightItemLayout = (LinearLayout)findViewById(R.id.item_height);
        heightView = (LinearLayout)findViewById(R.id.filter_height_view);
        timeItemLayout = (LinearLayout)findViewById(R.id.item_time);
        timeArrow = (ImageView)findViewById(R.id.arrow_time);
        timeView = (LinearLayout)findViewById(R.id.filter_time_view);
        minTimePicker = findViewById(R.id.filter_time_min);
        maxTimePicker = findViewById(R.id.filter_time_max);
        idItemLayout = (LinearLayout)findViewById(R.id.item_id);
        idArrow = (ImageView)findViewById(R.id.arrow_id);
        idFrame = findViewById(R.id.filter_id_view);
        idEditText = findViewById(R.id.filter_id);
        idCheckBox = findViewById(R.id.filter_id_cb);
        nameItemLayout = (LinearLayout)findViewById(R.id.item_name);
        nameArrow = (ImageView)findViewById(R.id.arrow_name);
        nameFrame = (RelativeLayout) findViewById(R.id.filter_name_view);
        nameEditText = (EditText)findViewById(R.id.filter_name);
        nameCheckBox = (CheckBox)findViewById(R.id.filter_name_cb);
        addressItemLayout = (LinearLayout)findViewById(R.id.item_address);
        addressFrame = findViewById(R.id.filter_address_view);
        groupItemLayout = (LinearLayout)findViewById(R.id.item_group_name_layout);
        groupNameText = (TextView)findViewById(R.id.item_group_name_text);
    }

    @Override
    protected void onViewClicked(View view) {
        super.onViewClicked(view);
        // Every click arrives through the base debounced listener; each section header flips its
        // open flag in filterModel and redraws only that section.
        switch (view.getId()) {
            case R.id.iv_back:
                if (closeMenuCallBack != null) {
                    closeMenuCallBack.onCloseMenu();
                }
                break;
            case R.id.item_online: {
                boolean open = !filterModel.getLogResultOpen();
                filterModel.setLogResultOpen(open);
                refreshResultSection();
            }
            break;
            case R.id.item_card_type: {
                boolean open = !filterModel.getCardTypeOpen();
                filterModel.setCardTypeOpen(open);
                refreshCardTypeSection();
            }
            break;
            case R.id.item_time: {
                boolean open = !filterModel.getTimeOpen();
                filterModel.setTimeOpen(open);
                refreshTimeSection();
            }
            break;
            case R.id.item_id: {
                boolean open = !filterModel.getIdOpen();
                filterModel.setIdOpen(open);
                refreshIdSection();
            }
            break;
            case R.id.item_name: {
                boolean open = !filterModel.getNameOpen();
                filterModel.setNameOpen(open);
                refreshNameSection();
            }
            break;
            case R.id.item_group_name_layout: {      //分组
                // The dialog is built once from the model's group list with the user's own group
                // preselected; on later opens it is moved to the request's group, or back to the
                // user's group when the request has none.
                if (groupDialog == null) {
                    groupDialog = new GroupSelectDialog();
                    GroupResult groupResult = new GroupResult();
                    groupResult.setGroupList(filterModel.getGroupData());

                    groupDialog.setGroupResult(groupResult,
                            CloudHttpClient.getInstance().getUserModel().getGroupID());
                }
                else {
                    String groupID = filterRequest.getGroupID();
                    if (StringUtils.isNullOrEmpty(filterRequest.getGroupID()))
                        groupID = CloudHttpClient.getInstance().getUserModel().getGroupID();
                    groupDialog.selectNode(groupID);
                }
                // The listener is set again on each open; isVisible stops a second show while the
                // dialog is on screen, and the cast requires the context to be a FragmentActivity.
                groupDialog.setCallback(groupSelectListener);
                if (groupDialog.isVisible()) return;
                groupDialog.show(((FragmentActivity)context).getSupportFragmentManager());
            }
            break;
            case R.id.reset:
                // DeviceLogFilters clears the request in place, reloadFilterData copies it into
                // the model and the edit fields, and onReset then redraws every section; the host
                // is not told until OK.
                requestHelper.resetFilter(filterRequest);
                reloadFilterData();
                onReset();
                break;
            case R.id.filter_ok:
                // An invalid range stops here with a message; otherwise the host receives the same
                // filterRequest instance it passed to setData, now updated.
                if (collectFilterInputs()) {
                    if (okClickedCallBack != null) {
                        okClickedCallBack.onOkClicked(filterRequest);
                    }
                }
                break;
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        // Width, height and address headers get no listener; those sections are kept hidden by
        // onReset.
        onlineItemLayout.setOnClickListener(clickListener);
        cardTypeItemLayout.setOnClickListener(clickListener);
        timeItemLayout.setOnClickListener(clickListener);

        groupItemLayout.setOnClickListener(clickListener);

        // In each watcher the first two methods have no work after the isUpdating check; only
        // afterTextChanged acts.
        minTimePicker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (isUpdating) return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isUpdating) return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isUpdating) return;

                // The picker text is read back with the locale's medium date format; if it does
                // not parse, minTime keeps its previous value.
                DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(context);
                Date date;
                try {
                    date = dateFormat.parse(s.toString());
                }
                catch (ParseException pe) {
                    return;
                }

                // Re-encodes to yyyy-MM-dd HH:mm:ss; the medium format carries no time of day, so
                // the time part comes out as 00:00:00, and collectFilterInputs reads only the
                // first ten characters.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                minTime = sdf.format(date);
            }
        });
        maxTimePicker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (isUpdating) return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isUpdating) return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isUpdating) return;

                // Same conversion as the start picker, writing maxTime instead.
                DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(context);
                Date date;
                try {
                    date = dateFormat.parse(s.toString());
                }
                catch (ParseException pe) {
                    return;
                }

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                maxTime = sdf.format(date);
            }
        });

        idItemLayout.setOnClickListener(clickListener);
        idEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (isUpdating) return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isUpdating) return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isUpdating) return;

                // Keeps the check box in step with the text: any non-blank entry checks it, blank
                // or whitespace-only text unchecks it; OK does not read the box.
                if (s.toString().trim().isEmpty()) idCheckBox.setChecked(false);
                else idCheckBox.setChecked(true);
            }
        });

        nameItemLayout.setOnClickListener(clickListener);
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (isUpdating) return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isUpdating) return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isUpdating) return;

                // Same rule as the ID field, applied to the name field and its check box.
                if (s.toString().trim().isEmpty()) nameCheckBox.setChecked(false);
                else nameCheckBox.setChecked(true);
            }
        });
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Makes the text watchers return early for the programmatic changes made while redrawing;
        // refreshTimeSection also sets and clears this same flag around its own setDate calls.
        isUpdating = true;
        refreshResultSection();
        refreshCardTypeSection();

        // Width, height and address sections are hidden on every reset in this view.
        hideWidthViews();
        hideHeightViews();

        refreshTimeSection();
        refreshIdSection();
        refreshNameSection();
        hideAddressViews();
        refreshGroupSection();
        isUpdating = false;
    }

    private void refreshResultSection() {
        // Open passes every log-result item to the grid; closed passes an empty subList view, so
        // the grid shows nothing while keeping its adapter.
        resultTitleText.setText(context.getString(R.string.log_device_type_title));
        List<SelectorItemModel> models;
        // Open shows the untinted unselected icon; closed shows the selected icon tinted black1,
        // the same pattern every section uses.
        if (filterModel.getLogResultOpen()) {
            onlineArrow.clearColorFilter();
            onlineArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            models = filterModel.getLogResultData();
        }
        else {
            onlineArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            onlineArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            models = filterModel.getLogResultData().subList(0, 0);
        }
        setupResultGrid(models);
    }

    private void refreshGroupSection() {
        // Hidden first, and shown only for users whose type is not 0.
        groupItemLayout.setVisibility(View.GONE);
        if (CloudHttpClient.getInstance().getUserModel().getUserType() != 0) {
            groupItemLayout.setVisibility(View.VISIBLE);

            // No chosen group shows the 'none' string and skips the name lookup.
            if (StringUtils.isNullOrEmpty(filterModel.getGroupID())) {
                groupNameText.setText(context.getString(R.string.color_picker_none));
                return;
            }

            // Shows the name of the group whose ID matches; with several matches the last one
            // wins, and with none the label keeps its earlier text.
            for (GroupModel model : filterModel.getGroupData()) {
                if (model.getGroupID().equals(filterModel.getGroupID()))
                    groupNameText.setText(model.getGroupName());
            }
        }
    }

    private void hideAddressViews() {
        addressItemLayout.setVisibility(View.GONE);
        addressFrame.setVisibility(View.GONE);
    }

    private void refreshNameSection() {
        // Open shows the name field filled from the model, with the check box checked only when a
        // name exists; closed hides the field but keeps its text, which OK still reads.
        if (filterModel.getNameOpen()) {
            nameArrow.clearColorFilter();
            nameArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            nameFrame.setVisibility(View.VISIBLE);
            if (StringUtils.isNullOrEmpty(filterModel.getName())) {
                nameEditText.setText("");
                nameCheckBox.setChecked(false);
            }
            else {
                nameEditText.setText(filterModel.getName());
                nameCheckBox.setChecked(true);
            }
        }
        else {
            nameArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            nameArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            nameFrame.setVisibility(View.GONE);
        }
    }

    private void hideWidthViews() {
        widthItemLayout.setVisibility(View.GONE);
        widthView.setVisibility(View.GONE);
    }

    private void hideHeightViews() {
        heightItemLayout.setVisibility(View.GONE);
        heightView.setVisibility(View.GONE);
    }

    private void refreshCardTypeSection() {
        List<SelectorItemModel> models;
        if (filterModel.getCardTypeOpen()) {
            cardTypeArrow.clearColorFilter();
            cardTypeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            models = filterModel.getCardTypeData();
        }
        else {
            cardTypeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            cardTypeArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            models = filterModel.getCardTypeData().subList(0, 0);
        }
        setupCardTypeGrid(models);
    }

    private void refreshIdSection() {
        // Same open and closed handling as the name section, applied to the ID field and its check
        // box.
        if (filterModel.getIdOpen()) {
            idArrow.clearColorFilter();
            idArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            idFrame.setVisibility(View.VISIBLE);
            if (StringUtils.isNullOrEmpty(filterModel.getId())) {
                idEditText.setText("");
                idCheckBox.setChecked(false);
            }
            else {
                idEditText.setText(filterModel.getId());
                idCheckBox.setChecked(true);
            }
        }
        else {
            idArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            idArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            idFrame.setVisibility(View.GONE);
        }
    }

    //显示与隐藏
    private void refreshTimeSection() {
        // Opening reloads minTime and maxTime from filterRequest, so dates picked but not
        // confirmed with OK are dropped whenever this section is redrawn open.
        if (filterModel.getTimeOpen()) {
            timeArrow.clearColorFilter();
            timeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            timeView.setVisibility(View.VISIBLE);

            minTime = filterRequest.getMinTime();
            if (StringUtils.isNullOrEmpty(minTime)) {
                // An empty start shows the 'none' text; this setText is not wrapped in isUpdating,
                // so the watcher runs and writes minTime only if that text parses as a date.
                minTimePicker.setText(context.getString(R.string.device_filter_time_none));
            }
            else {
                isUpdating = true;
                // Reads the stored yyyy-MM-dd prefix by position, and the month goes to setDate
                // one lower, so '05' becomes 4.
                int year = Integer.parseInt(minTime.substring(0, 4));
                int month = Integer.parseInt(minTime.substring(5, 7)) - 1;
                int day = Integer.parseInt(minTime.substring(8, 10));

                minTimePicker.setDate(year, month, day);
                isUpdating = false;
            }

            maxTime = filterRequest.getMaxTime();
            if (StringUtils.isNullOrEmpty(maxTime)) {
                maxTimePicker.setText(context.getString(R.string.device_filter_time_none));
            }
            else {
                isUpdating = true;
                // The end date is split by DateUtils2.splitDate, and the three values go to the
                // picker as returned.
                List<Integer> dateTime = DateUtils2.splitDate(maxTime);
                maxTimePicker.setDate(dateTime.get(0),  dateTime.get(1),  dateTime.get(2));
                isUpdating = false;
            }

        }
        else {
            timeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            timeArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            timeView.setVisibility(View.GONE);
        }
    }

    //region    网格设置
    private void setupCardTypeGrid(List<SelectorItemModel> models) {
        FilterAdapter adapter;
        // The adapter is built once; later refreshes hand the new list to the existing adapter
        // through both setModels and replaceItems.
        if (cardTypeGrid.getAdapter() == null) {
            adapter = new FilterAdapter(context, models, false);
            cardTypeGrid.setAdapter(adapter);
        }
        else {
            adapter = (FilterAdapter)cardTypeGrid.getAdapter();
            adapter.setModels(models);
            adapter.replaceItems(models);
        }
        // Registered again on every refresh, replacing whichever listener the adapter held before.
        adapter.setSelectionListener(new FilterAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(List<SelectorItemModel> selectedItems) {
                if (selectedItems.size() > 0) {
                    // Only the first selected item counts; the 'all' label maps to an empty card
                    // type, the same value setCardTypeData maps back to 'all', so an unfiltered
                    // request round-trips.
                    String cardType = selectedItems.get(0).getName();
                    if (selectedItems.get(0).getName().equals(context.getString(R.string.device_filter_all)))
                        cardType = "";
                    filterRequest.setCardType(cardType);
                }
            }
        });

        adapter.setMoreClickListener(new FilterAdapter.OnMoreClickListener() {
            @Override
            public void onMoreClick(List<SelectorItemModel> selectedItems) {
                //弹出框
                if (cardTypeDialog == null) {
                    // The dialog and its settings are created once and reused; its items are
                    // reloaded from the full card-type list on each open.
                    cardTypeDialog = new SelectorDialog();
                    cardTypeDialog.setDialogTitle(context.getString(R.string.device_select_card_type));
                    cardTypeDialog.setDismissOnSelect(true);
                    cardTypeDialog.setMultiSelect(true);

                    cardTypeDialog.setItemClickListener(cardTypeSelectListener);
                }

                cardTypeDialog.setItems(filterModel.getCardTypeData());
                // isVisible prevents showing the dialog twice when More is tapped again while it
                // is open.
                if (cardTypeDialog.isVisible()) return;
                cardTypeDialog.show(((FragmentActivity)context).getSupportFragmentManager());
            }
        });
    }

    private void setupResultGrid(List<SelectorItemModel> models) {
        FilterAdapter adapter;
        if (onlineGrid.getAdapter() == null) {
            adapter = new FilterAdapter(context, models, false);
            onlineGrid.setAdapter(adapter);
        }
        else {
            adapter = (FilterAdapter)onlineGrid.getAdapter();
            adapter.setModels(models);
            adapter.replaceItems(models);
        }

        adapter.setSelectionListener(new FilterAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(List<SelectorItemModel> selectedItems) {

                // The request takes the value of the first selected item. An empty selection keeps
                // the previous action.
                if (selectedItems.size() > 0) {
                    filterRequest.setAction(selectedItems.get(0).getValue());
                }
            }
        });
    }

    /**
     * Handles a pick in the card-type dialog with the same 'all' to empty mapping as the grid,
     * then redraws the card-type section from the model.
     */
    private final SelectorDialog.OnSelectItemClickListener cardTypeSelectListener = new SelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel selectedItem, int position) {
            String cardType = selectedItem.getName();
            if (selectedItem.getName().equals(context.getString(R.string.device_filter_all)))
                cardType = "";

            filterRequest.setCardType(cardType);
            refreshCardTypeSection();
        }
    };

    /**
     * Created lazily on the first group-header click, so setGroupData skips it until then.
     */
    private GroupSelectDialog groupDialog = null;
    private final GroupSelectDialog.OnGroupSelectedListener groupSelectListener =
            new GroupSelectDialog.OnGroupSelectedListener() {
                @Override
                public void onGroupSelected(String groupID, String groupName) {
                    // Only filterRequest receives the new ID here; filterModel's group ID changes
                    // only in setGroupData, and the label is set directly instead of through
                    // refreshGroupSection.
                    filterModel.setGroupNameOpen(true);
                    filterRequest.setGroupID(groupID);

                    groupNameText.setText(groupName);
                }
            };
    //endregion

    private final DeviceLogFilters requestHelper = new DeviceLogFilters();
    /**
     * Holds each section's open flag, item lists and display values; setData replaces it.
     */
    private DeviceLogFilterModel filterModel = new DeviceLogFilterModel();
    /**
     * Holds the values returned through the OK callback; setData replaces it with the host's
     * instance, which this view then edits in place.
     */
    private DeviceLogFilterRequest filterRequest = new DeviceLogFilterRequest();
    /**
     * Set while the view writes its own fields, so the text watchers return early.
     */
    protected boolean isUpdating = false;

    /**
     * Copies the request into the model, the selection flags and the edit fields without
     * redrawing, so callers follow it with onReset.
     */
    private void reloadFilterData() {
        setLogResultData(filterRequest);
        setCardTypeData(filterRequest);
        setTimeData(filterRequest);

        setIDData(filterRequest);
        setNameData(filterRequest);
        setGroupData(filterRequest);
    }

    private void setLogResultData(DeviceLogFilterRequest request) {
        SelectorItemModel item;
        for (int i = 0; i < filterModel.getLogResultData().size(); i++) {
            item = filterModel.getLogResultData().get(i);
            // Exactly the items whose value equals the request's action are marked selected, and
            // none if nothing matches.
            item.setSelected(item.getValue() == request.getAction());
        }
    }

    private void setCardTypeData(DeviceLogFilterRequest request) {
        String cardType = request.getCardType();
        // An empty card type means no card filter, shown by selecting the 'all' item.
        if (StringUtils.isNullOrEmpty(cardType)) {
            cardType = context.getString(R.string.device_filter_all);
        }

        SelectorItemModel item;
        for (int i = 0; i < filterModel.getCardTypeData().size(); i++) {
            item = filterModel.getCardTypeData().get(i);
            // Every item whose name matches is selected and all others are cleared.
            item.setSelected(cardType.equals(item.getName()));
        }
    }

    private void setTimeData(DeviceLogFilterRequest request) {
        // The request's range becomes both the model's values and the pending minTime and maxTime.
        filterModel.setMinTime(request.getMinTime());
        filterModel.setMaxTime(request.getMaxTime());
        minTime = request.getMinTime();
        maxTime = request.getMaxTime();
    }

    private void setIDData(DeviceLogFilterRequest request) {
        filterModel.setId(request.getId());
        // This setText is not guarded by isUpdating, so the ID watcher updates the check box from
        // the new text.
        idEditText.setText(request.getId());
    }

    private void setNameData(DeviceLogFilterRequest request) {
        filterModel.setName(request.getName());
        // As with the ID field, the name watcher runs here and updates its check box.
        nameEditText.setText(request.getName());
    }

    private void setGroupData(DeviceLogFilterRequest request) {
        filterModel.setGroupID(request.getGroupID());

        // The dialog is touched only if it exists; for users whose type is not 0 it is pointed at
        // the user's own group rather than the request's.
        if (groupDialog == null) return;
        if (CloudHttpClient.getInstance().getUserModel().getUserType() != 0)
            groupDialog.selectNode(CloudHttpClient.getInstance().getUserModel().getGroupID());
    }

    private boolean collectFilterInputs() {
        // Works on the pending values, so the request stays unchanged when validation fails.
        String min = minTime, max = maxTime;
        // The order check runs only when both ends are set; an open-ended range passes.
        if (!StringUtils.isNullOrEmpty(min) && !StringUtils.isNullOrEmpty(max)) {
            // Joining year, month and day gives an eight-digit yyyyMMdd number whose order follows
            // the calendar, so whole days are compared and time is ignored; a start on the 10th
            // with an end on the 9th of the same month gives a start one larger and fails.
            int minValue = Integer.parseInt(min.substring(0, 4) + min.substring(5, 7) +
                    min.substring(8, 10));

            int maxValue = Integer.parseInt(max.substring(0, 4) + max.substring(5, 7) +
                    max.substring(8, 10));

            if (minValue > maxValue) {
                ActivityUtils.showMessageDialog(((FragmentActivity)context).getSupportFragmentManager(),
                        context.getString(R.string.device_filter_time_error));
                return false;
            }
        }

        filterRequest.setMinTime(min);
        filterRequest.setMaxTime(max);

        // ID and name are read trimmed from the fields whatever the check boxes or section state
        // show; blank text becomes an empty string.
        filterRequest.setId(idEditText.getText().toString().trim());
        filterRequest.setName(nameEditText.getText().toString().trim());
        return true;
    }

    /**
     * The sections read filterModel and filterRequest, which only this method replaces; both are
     * kept by reference, and onReset redraws from them without re-deriving selection flags.
     */
    public void setData(DeviceLogFilterModel filterModel, DeviceLogFilterRequest filterRequest) {
        this.filterRequest = filterRequest;
        this.filterModel = filterModel;
        onReset();
    }
}
