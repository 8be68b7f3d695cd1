/*
 * Drives a slide-in filter panel for a publication list with five collapsible sections: play type,
 * program type, device name, publishing sub-user name and publish date. filterModel holds each
 * section's open flag and option lists, while filterRequest holds the chosen values; setData
 * installs both and onReset redraws every section from them. Header clicks reach onViewClicked,
 * which flips one open flag and redraws that section. Grid selections write straight into
 * filterRequest, whereas typed names and picked dates wait until OK, where validateFilter copies
 * them over before the request goes to okClickedCallBack. Reset clears the request, copies it into
 * the model, then redraws.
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.display.PubListFilters;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.PubListFilterModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.request.PubListFilterRequest;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.adapter.FilterAdapter;
import com.fk189.fkcloud.view.user.AutoMeasureHeightGridView;
import com.fk189.fkcloud.view.user.DatePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PubListFilterView extends BaseFilterView<PubListFilterRequest> {

    private LinearLayout pubDateItem;
    private ImageView pubDateArrow;
    private LinearLayout pubDateView;
    private DatePicker pubDateMin;
    private DatePicker pubDateMax;
    /**
     * Pending publish dates, each either empty or a "yyyy-MM-dd HH:mm:ss" string; the date
     * watchers fill them and only validateFilter copies them into filterRequest.
     */
    private String pubMinDate = "";
    private String pubMaxDate = "";

    private LinearLayout playModeItem;
    private ImageView playModeArrow;
    private AutoMeasureHeightGridView playModeGrid;

    private LinearLayout deviceTypeItem;
    private ImageView deviceTypeArrow;
    private AutoMeasureHeightGridView deviceTypeGrid;

    private LinearLayout deviceNameItem;
    private ImageView deviceNameArrow;
    private RelativeLayout deviceNameView;
    private EditText deviceNameEdit;
    private CheckBox deviceNameCb;

    private LinearLayout pubUserItem;
    private ImageView pubUserNameArrow;
    private RelativeLayout pubUserNameView;
    private EditText pubUserNameEdit;
    private CheckBox pubUserNameCb;

    /**
     * Both are replaced by reference in setData, so the grid listeners' writes to filterRequest
     * land on the caller's own object.
     */
    private PubListFilterModel filterModel = new PubListFilterModel();
    private PubListFilterRequest filterRequest = new PubListFilterRequest();

    /**
     * True while fields are filled programmatically, that is during onReset and around each
     * DatePicker.setDate call; every text watcher returns early while it is set, so refills
     * neither flip checkboxes nor overwrite the pending dates.
     */
    protected boolean updating = false;

    public PubListFilterView(Context context) {
        super(context);
    }


    /**
     * Copies the panel fields into filterRequest and returns false if the start date is after the
     * end date. Nothing is stored on the request when the check fails.
     */
    private boolean validateFilter() {
        // The check runs only when both dates are set. Characters 0-3, 5-6 and 8-9 hold the year,
        // month and day digits; joined as yyyyMMdd they form an eight-digit integer whose numeric
        // order matches calendar order, so a plain > compares days and ignores the time part.
        if (!StringUtils.isNullOrEmpty(pubMinDate) && !StringUtils.isNullOrEmpty(pubMaxDate)) {
            // 查看开始时间是否大于结束时间
            int minDate = Integer.parseInt(pubMinDate.substring(0,4) + pubMinDate.substring(5,7) + pubMinDate.substring(8, 10));
            int maxDate = Integer.parseInt(pubMaxDate.substring(0,4) + pubMaxDate.substring(5,7) + pubMaxDate.substring(8,10));
            if (minDate > maxDate) {
                // The cast requires the view's context to be a FragmentActivity, whose fragment
                // manager hosts the error dialog.
                ActivityUtils.showMessageDialog(((FragmentActivity) context).getSupportFragmentManager(), context.getString(R.string.device_filter_time_error));
                return false;
            }
        }
        // Names are stored trimmed and the checkbox states are not read, so only the text decides
        // these filters. Play and program types are not set here because the grid listeners
        // already wrote them.
        filterRequest.setDeviceName(deviceNameEdit.getText().toString().trim());
        filterRequest.setPubMinDate(pubMinDate);
        filterRequest.setPubMaxDate(pubMaxDate);
        filterRequest.setPubSubUserName(pubUserNameEdit.getText().toString().trim());
        return true;
    }

    /**
     * The first call creates the adapter; later calls swap the new list into the existing one, so
     * the grid keeps a single adapter. The listener is reinstalled on every call.
     */
    private void bindPlayModeGrid(List<SelectorItemModel> models) {
        FilterAdapter adapter;
        if (playModeGrid.getAdapter() == null) {
            adapter = new FilterAdapter(context, models, false);
            playModeGrid.setAdapter(adapter);
        } else {
            adapter = (FilterAdapter) playModeGrid.getAdapter();
            adapter.setModels(models);
            adapter.replaceItems(models);
        }
        adapter.setSelectionListener(new FilterAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(List<SelectorItemModel> items) {
                // Only the first selected item counts; an empty selection leaves the previously
                // stored play type in the request.
                if (items.size() > 0) {
                    int playType = items.get(0).getValue();
                    filterRequest.setPlayType(playType);
                }
            }
        });
    }

    /**
     * Same pattern as bindPlayModeGrid, except that a selection sets the request's program type.
     */
    private void bindProgramTypeGrid(List<SelectorItemModel> models) {
        FilterAdapter adapter;
        if (deviceTypeGrid.getAdapter() == null) {
            adapter = new FilterAdapter(context, models, false);
            deviceTypeGrid.setAdapter(adapter);
        } else {
            adapter = (FilterAdapter) deviceTypeGrid.getAdapter();
            adapter.setModels(models);
            adapter.replaceItems(models);
        }

        adapter.setSelectionListener(new FilterAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(List<SelectorItemModel> items) {
                // As with play type, clearing the selection keeps the old program type.
                if (items.size() > 0) {
                    int programType = items.get(0).getValue();
                    filterRequest.setProgramType(programType);
                }
            }
        });
    }

    /**
     * Open shows the input box and clears the arrow tint; closed hides the box and tints the arrow
     * with black1.
     */
    private void refreshDeviceNameFilter() {
        if (filterModel.getDeviceNameOpen()) {
            deviceNameArrow.clearColorFilter();
            deviceNameArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            deviceNameView.setVisibility(VISIBLE);
        } else {
            deviceNameArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            deviceNameArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            deviceNameView.setVisibility(GONE);
        }
        // The field is refilled only while onReset runs, so toggling the section keeps typed text.
        if (updating) {
            if (StringUtils.isNullOrEmpty(filterModel.getDeviceName())) {
                deviceNameEdit.setText("");
                deviceNameCb.setChecked(false);
            } else {
                deviceNameEdit.setText(filterModel.getDeviceName());
                deviceNameCb.setChecked(true);
            }
        }
    }

    /**
     * Collapsing does not hide the grid; it binds the empty subList(0, 0) view, so no options
     * render while the model keeps its full list and selection flags.
     */
    private void refreshPlayModeFilter() {
        List<SelectorItemModel> models;
        if (filterModel.getPlayTypeOpen()) {
            playModeArrow.clearColorFilter();
            playModeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            models = filterModel.getPlayTypeData();
        } else {
            playModeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            playModeArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            models = filterModel.getPlayTypeData().subList(0, 0);
        }
        bindPlayModeGrid(models);
    }

    private void refreshProgramTypeFilter() {
        List<SelectorItemModel> models;
        if (filterModel.getProgramTypeOpen()) {
            deviceTypeArrow.clearColorFilter();
            deviceTypeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            models = filterModel.getProgramTypeData();
        } else {
            deviceTypeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            deviceTypeArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            models = filterModel.getProgramTypeData().subList(0, 0);
        }
        bindProgramTypeGrid(models);
    }

    /**
     * Opening the section rereads both dates from filterRequest, which discards any date picked
     * but not confirmed with OK, and shows each in its picker or the none label when empty.
     */
    private void refreshPubDateFilter() {
        if (filterModel.getPubTimeOpen()) {
            pubDateArrow.clearColorFilter();
            pubDateArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            pubDateView.setVisibility(VISIBLE);
            // 设置最小值
            pubMinDate = filterRequest.getPubMinDate();
            if (StringUtils.isNullOrEmpty(pubMinDate)) {
                pubDateMin.setText(context.getString(R.string.device_filter_time_none));
            } else {
                // Set around setDate so that any text change it causes is ignored by the watcher.
                updating = true;
                // Positions match the yyyy-MM-dd prefix the watchers write; for month digits 03
                // the picker receives 2.
                int year = Integer.parseInt(pubMinDate.substring(0,4));
                int month = Integer.parseInt(pubMinDate.substring(5,7)) - 1;//注意DatePicker从0开始，需要负1
                int day = Integer.parseInt(pubMinDate.substring(8, 10));
                pubDateMin.setDate(year, month, day);
                updating = false;
            }
            // 设置最大值
            pubMaxDate = filterRequest.getPubMaxDate();
            if (StringUtils.isNullOrEmpty(pubMaxDate)) {
                pubDateMax.setText(context.getString(R.string.device_filter_time_none));
            } else {
                updating = true;
                int year = Integer.parseInt(pubMaxDate.substring(0,4));
                int month = Integer.parseInt(pubMaxDate.substring(5,7)) - 1;//注意DatePicker从0开始，需要负1
                int day = Integer.parseInt(pubMaxDate.substring(8, 10));
                pubDateMax.setDate(year, month, day);
                updating = false;
            }
        } else {
            pubDateArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            pubDateArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            pubDateView.setVisibility(GONE);
            // When collapsed during a reset the pending dates still resync with the request; a
            // plain user collapse keeps them, so a picked date survives hiding the section.
            if (updating) {
                pubMinDate = filterRequest.getPubMinDate();
                pubMaxDate = filterRequest.getPubMaxDate();
            }
        }
    }

    /**
     * Same behaviour as refreshDeviceNameFilter, applied to the sub-user name box and checkbox.
     */
    private void refreshPubUserNameFilter() {
        if (filterModel.getPubSubUserNameOpen()) {
            pubUserNameArrow.clearColorFilter();
            pubUserNameArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            pubUserNameView.setVisibility(VISIBLE);
        } else {
            pubUserNameArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            pubUserNameArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            pubUserNameView.setVisibility(GONE);
        }
        if (updating) {
            if (StringUtils.isNullOrEmpty(filterModel.getPubSubUserName())) {
                pubUserNameEdit.setText("");
                pubUserNameCb.setChecked(false);
            } else {
                pubUserNameEdit.setText(filterModel.getPubSubUserName());
                pubUserNameCb.setChecked(true);
            }
        }
    }

    /**
     * Copies filterRequest into filterModel: selection flags for both grids, then the name and
     * date values. It must run before onReset, which reads the model.
     */
    private void loadFilterData() {
        setPlayTypeData(filterRequest);
        setProgramTypeData(filterRequest);
        setDeviceNameData(filterRequest);
        setPubUserNameData(filterRequest);
        setPubTimeData(filterRequest);
    }

    private void setDeviceNameData(PubListFilterRequest filterRequest) {
        filterModel.setDeviceName(filterRequest.getDeviceName());
    }

    private void setPlayTypeData(PubListFilterRequest filterRequest) {
        // Every option whose value equals the request's play type is marked selected and all
        // others are cleared, so the grid redraw reflects the request.
        for (int i = 0; i < filterModel.getPlayTypeData().size(); i++) {
            SelectorItemModel selectorItemModel = filterModel.getPlayTypeData().get(i);
            selectorItemModel.setSelected(selectorItemModel.getValue() == filterRequest.getPlayType());
        }
    }

    private void setProgramTypeData(PubListFilterRequest filterRequest) {
        for (int i = 0; i < filterModel.getProgramTypeData().size(); i++) {
            SelectorItemModel selectorItemModel = filterModel.getProgramTypeData().get(i);
            selectorItemModel.setSelected(selectorItemModel.getValue() == filterRequest.getProgramType());
        }
    }

    /**
     * Stored in the model, but refreshPubDateFilter reads the dates from filterRequest, not from
     * these fields.
     */
    private void setPubTimeData(PubListFilterRequest filterRequest) {
        filterModel.setPubMinTime(filterRequest.getPubMinDate());
        filterModel.setPubMaxTime(filterRequest.getPubMaxDate());
    }

    private void setPubUserNameData(PubListFilterRequest filterRequest) {
        filterModel.setPubSubUserName(filterRequest.getPubSubUserName());
    }

    @Override
    protected void initViews() {
        // Inflating into this view must come before the findViewById lookups below, which search
        // this view's children.
        inflate(getContext(), R.layout.pub_list_right_filter_layout, this);
        super.initViews();
        playModeItem = findViewById(R.id.item_play_type);
        playModeArrow = findViewById(R.id.arrow_play_type);
        playModeGrid = findViewById(R.id.grid_play_type);

        deviceTypeItem = findViewById(R.id.item_program_type);
        deviceTypeArrow = findViewById(R.id.arrow_program_type);
        deviceTypeGrid = findViewById(R.id.grid_program_type);

        deviceNameItem = findViewById(R.id.item_device_name);
        deviceNameArrow = findViewById(R.id.arrow_device_name);
        deviceNameView = findViewById(R.id.filter_device_name_view);
        deviceNameEdit = findViewById(R.id.filter_device_name);
        deviceNameCb = findViewById(R.id.filter_device_name_cb);

        pubUserItem = findViewById(R.id.item_pub_user);
        pubUserNameArrow = findViewById(R.id.arrow_pub_user_name);
        pubUserNameView = findViewById(R.id.filter_pub_user_name_view);
        pubUserNameEdit = findViewById(R.id.filter_pub_user_name);
        pubUserNameCb = findViewById(R.id.filter_pub_user_name_cb);

        pubDateItem = findViewById(R.id.item_pub_date);
        pubDateArrow = findViewById(R.id.arrow_pub_date);
        pubDateView = findViewById(R.id.filter_pub_date_view);
        pubDateMin = findViewById(R.id.filter_pub_date_min);
        pubDateMax = findViewById(R.id.filter_pub_date_max);
    }

    @Override
    protected void onViewClicked(View v) {
        // The base handler runs first for every click; the cases below then handle this panel's
        // own ids.
        super.onViewClicked(v);
        boolean run;
        switch (v.getId()) {
            case R.id.iv_back:
                if (closeMenuCallBack != null) {
                    closeMenuCallBack.onCloseMenu();
                }
                break;
            case R.id.item_play_type:
                // Each header flips its section's open flag and redraws only that section, leaving
                // the others as they are.
                run = !filterModel.getPlayTypeOpen();
                filterModel.setPlayTypeOpen(run);
                refreshPlayModeFilter();
                break;
            case R.id.item_program_type:
                run = !filterModel.getProgramTypeOpen();
                filterModel.setProgramTypeOpen(run);
                refreshProgramTypeFilter();
                break;
            case R.id.item_device_name:
                run = !filterModel.getDeviceNameOpen();
                filterModel.setDeviceNameOpen(run);
                refreshDeviceNameFilter();
                break;
            case R.id.item_pub_user:
                run = !filterModel.getPubSubUserNameOpen();
                filterModel.setPubSubUserNameOpen(run);
                refreshPubUserNameFilter();
                break;
            case R.id.item_pub_date:
                run = !filterModel.getPubTimeOpen();
                filterModel.setPubTimeOpen(run);
                refreshPubDateFilter();
                break;
            case R.id.filter_ok:
                // A failed date check shows the error dialog and sends nothing, leaving the panel
                // as it is.
                if (validateFilter() == false)
                    break;
                if (okClickedCallBack != null) {
                    okClickedCallBack.onOkClicked(filterRequest);
                }
                break;
            case R.id.reset:
                // Order matters: the request is cleared first, loadFilterData copies it into the
                // model, and onReset redraws from the model with updating set so the text fields
                // are refilled.
                PubListFilters.resetFilter(filterRequest);
                loadFilterData();
                onReset();
                break;
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        playModeItem.setOnClickListener(clickListener);
        deviceTypeItem.setOnClickListener(clickListener);
        deviceNameItem.setOnClickListener(clickListener);
        // Keeps the checkbox in step with whether the trimmed text is non-empty; the before and on
        // callbacks do nothing beyond the guard.
        deviceNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updating)
                    return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updating)
                    return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updating)
                    return;
                if (s.toString().trim().isEmpty()) {
                    deviceNameCb.setChecked(false);
                } else {
                    deviceNameCb.setChecked(true);
                }
            }
        });
        pubUserItem.setOnClickListener(clickListener);
        // Same checkbox syncing as the device-name watcher, for the sub-user name.
        pubUserNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updating)
                    return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updating)
                    return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updating)
                    return;
                if (s.toString().trim().isEmpty()) {
                    pubUserNameCb.setChecked(false);
                } else {
                    pubUserNameCb.setChecked(true);
                }
            }
        });
        pubDateItem.setOnClickListener(clickListener);
        // Parses the picker's displayed text with the device's medium date format and stores it as
        // pubMinDate in a fixed pattern.
        pubDateMin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updating)
                    return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updating)
                    return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updating)
                    return;
                DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(context);
                Date date = null;
                try {
                    date = dateFormat.parse(s.toString());
                } catch (ParseException e) {
                    // Unparseable text leaves pubMinDate at its previous value.
                    return;
                }
                // The fixed pattern puts the date digits at the positions validateFilter and
                // refreshPubDateFilter slice; since only a date was parsed, the time part comes
                // out as 00:00:00.
                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                pubMinDate = dateFormat.format(date);
            }
        });
        // Mirror of the minimum-date watcher, writing pubMaxDate instead.
        pubDateMax.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updating)
                    return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updating)
                    return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updating)
                    return;
                DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(context);
                Date date = null;
                try {
                    date = dateFormat.parse(s.toString());
                } catch (ParseException e) {
                    return;
                }
                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                pubMaxDate = dateFormat.format(date);
            }
        });
    }

    @Override
    protected void onReset() {
        super.onReset();
        // refreshPubDateFilter runs last because it sets updating to false itself whenever it
        // loads a date, which would otherwise stop later refreshes from refilling their text
        // fields.
        updating = true;
        refreshPlayModeFilter();
        refreshProgramTypeFilter();
        refreshDeviceNameFilter();
        refreshPubUserNameFilter();
        refreshPubDateFilter();
        updating = false;
    }

    /**
     * Both objects are kept by reference rather than copied, and the whole panel is redrawn from
     * them at once.
     */
    public void setData(PubListFilterModel filterModel, PubListFilterRequest filterRequest) {
        this.filterRequest = filterRequest;
        this.filterModel = filterModel;
        onReset();
    }
}
