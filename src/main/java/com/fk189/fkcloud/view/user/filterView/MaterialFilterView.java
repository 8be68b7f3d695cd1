/*
 * A side filter panel for materials with five folding sections: type, activity status, name,
 * creation-time range and modification-time range. setData hands in a MaterialFilterModel, which
 * holds each section's open flag and the selector lists, and a MaterialFilterRequest; onReset then
 * redraws every section from them. Grid picks are written into the request at once. Name text and
 * date picks stay in fields until OK, where validateFilter checks the date ranges, copies them
 * into the request and passes it to the OK callback. Reset clears the request through
 * MaterialFilterUtils, copies it back into the model and redraws, with suppressListeners muting
 * the text watchers during changes made in code.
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

import app.display.MaterialFilterUtils;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.MaterialFilterModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.request.MaterialFilterRequest;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.adapter.FilterAdapter;
import com.fk189.fkcloud.view.user.AutoMeasureHeightGridView;
import com.fk189.fkcloud.view.user.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Header views, section bodies and pickers are looked up in initViews, and click and text
 * listeners are attached in bindListeners. The fields below cache them, one group per section.
 */
public class MaterialFilterView extends BaseFilterView<MaterialFilterRequest> {

    private LinearLayout typeItem;
    private ImageView typeArrow;
    private AutoMeasureHeightGridView typeGrid;

    private LinearLayout actStatusItem;
    private ImageView actStatusArrow;
    private AutoMeasureHeightGridView actStatusGrid;

    private LinearLayout materialNameItem;
    private ImageView materialNameArrow;
    private RelativeLayout materialNameView;
    private EditText materialNameEdit;
    private CheckBox materialNameCheck;

    private LinearLayout createTimeItem;
    private ImageView createTimeArrow;
    private LinearLayout createTimeView;
    private DatePicker createMinPicker;
    private DatePicker createMaxPicker;
    /**
     * Working copies of the creation range as "yyyy-MM-dd HH:mm:ss" text, or empty for no bound.
     * They reach the request only when validateFilter succeeds.
     */
    private String createMinTime = "";
    private String createMaxTime = "";

    private LinearLayout modifyTimeItem;
    private ImageView modifyTimeArrow;
    private LinearLayout modifyTimeView;
    private DatePicker modifyMinPicker;
    private DatePicker modifyMaxPicker;
    /**
     * Working copies of the modification range, in the same format and with the same rule as the
     * creation range.
     */
    private String modifyMinTime = "";
    private String modifyMaxTime = "";

    /**
     * Replaced by setData. It holds the open/closed state of each section and the selector items
     * that the grids show.
     */
    private MaterialFilterModel model = new MaterialFilterModel();
    /**
     * The filter handed to the OK callback. After setData it is the caller's own object, so the
     * grid listeners and validateFilter change that object directly.
     */
    private MaterialFilterRequest request = new MaterialFilterRequest();

    /**
     * While true, every text watcher returns at once, so text set in code does not change the name
     * check box or overwrite the working time fields.
     */
    protected boolean suppressListeners = false;

    public MaterialFilterView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // The layout is inflated into this view first, so the lookups below can find their views.
        View.inflate(getContext(), R.layout.material_right_filter_layout, this);
        super.initViews();

        typeItem = findViewById(R.id.item_type);
        typeArrow = findViewById(R.id.arrow_type);
        typeGrid = findViewById(R.id.grid_type);

        actStatusItem = findViewById(R.id.item_act_status);
        actStatusArrow = findViewById(R.id.arrow_act_status);
        actStatusGrid = findViewById(R.id.grid_act_status);

        materialNameItem = findViewById(R.id.item_material_name);
        materialNameArrow = findViewById(R.id.arrow_material_name);
        materialNameView = findViewById(R.id.filter_material_name_view);
        materialNameEdit = findViewById(R.id.filter_material_name);
        materialNameCheck = findViewById(R.id.filter_material_name_cb);

        createTimeItem = findViewById(R.id.item_create_time);
        createTimeArrow = findViewById(R.id.arrow_create_time);
        createTimeView = findViewById(R.id.filter_create_time_view);
        createMinPicker = findViewById(R.id.filter_create_time_min);
        createMaxPicker = findViewById(R.id.filter_create_time_max);

        modifyTimeItem = findViewById(R.id.item_modify_time);
        modifyTimeArrow = findViewById(R.id.arrow_modify_time);
        modifyTimeView = findViewById(R.id.filter_modify_time_view);
        modifyMinPicker = findViewById(R.id.filter_modify_time_min);
        modifyMaxPicker = findViewById(R.id.filter_modify_time_max);
    }

    @Override
    protected void onViewClicked(View v) {
        super.onViewClicked(v);
        // Each section header flips its open flag in the model and then redraws only that section.
        boolean isOpen = false;
        switch (v.getId()) {
            case R.id.item_type:
                isOpen = !model.getTypeOpen();
                model.setTypeOpen(isOpen);
                refreshType();
                break;
            case R.id.item_act_status:
                isOpen = !model.getActStatusOpen();
                model.setActStatusOpen(isOpen);
                refreshActStatus();
                break;
            case R.id.item_material_name:
                isOpen = !model.getMaterialNameOpen();
                model.setMaterialNameOpen(isOpen);
                refreshMaterialName();
                break;
            case R.id.item_create_time:
                isOpen = !model.getCreateTimeOpen();
                model.setCreateTimeOpen(isOpen);
                refreshCreateTime();
                break;
            case R.id.item_modify_time:
                isOpen = !model.getModifyTimeOpen();
                model.setModifyTimeOpen(isOpen);
                refreshModifyTime();
                break;
            // The request reaches the callback only when validation passes. A failed check shows a
            // dialog and leaves the panel open with the request's name and times unchanged.
            case R.id.filter_ok:
                if (validateFilter()) {
                    if (okClickedCallBack != null) {
                        okClickedCallBack.onOkClicked(request);
                    }
                }
                break;
            case R.id.reset:
                //重置
                MaterialFilterUtils.resetFilter(request);
                // The request is now the source of truth: its values are copied into the model's
                // selections and the working fields, and then every section is redrawn.
                syncModelFromRequest();
                onReset();
                break;
            case R.id.iv_back:
                if (closeMenuCallBack != null) {
                    closeMenuCallBack.onCloseMenu();
                }
                break;
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        // The filter_ok, reset and iv_back clicks handled above are not attached here, so the base
        // step must route them to clickListener.
        typeItem.setOnClickListener(clickListener);
        actStatusItem.setOnClickListener(clickListener);
        materialNameItem.setOnClickListener(clickListener);
        materialNameEdit.addTextChangedListener(new TextWatcher() {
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
                // The check box mirrors the name field: blank or whitespace-only text clears it,
                // and any other text ticks it. The request itself is set only in validateFilter.
                if (suppressListeners) return;
                if (s.toString().trim().isEmpty()) {
                    materialNameCheck.setChecked(false);
                } else {
                    materialNameCheck.setChecked(true);
                }
            }
        });
        createTimeItem.setOnClickListener(clickListener);
        createMinPicker.addTextChangedListener(new TextWatcher() {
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
                // The picker text is read in the device's medium date format and stored as
                // "yyyy-MM-dd HH:mm:ss". Only the date is in the text, so the time part comes out
                // as midnight. Text that does not parse, such as a placeholder, returns early and
                // leaves the previous working value in place.
                java.text.DateFormat f = android.text.format.DateFormat.getMediumDateFormat(context);
                Date dtime;
                try {
                    dtime = f.parse(s.toString());
                } catch (ParseException e) {
                    return;
                }
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                createMinTime = df.format(dtime);
            }
        });
        createMaxPicker.addTextChangedListener(new TextWatcher() {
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
                // This is the same conversion as the minimum picker, but it fills createMaxTime.
                java.text.DateFormat f = android.text.format.DateFormat.getMediumDateFormat(context);
                Date dtime;
                try {
                    dtime = f.parse(s.toString());
                } catch (ParseException e) {
                    return;
                }
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                createMaxTime = df.format(dtime);
            }
        });
        modifyTimeItem.setOnClickListener(clickListener);
        modifyMinPicker.addTextChangedListener(new TextWatcher() {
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
                // This is the same conversion as the creation pickers, writing the lower
                // modification bound.
                java.text.DateFormat f = android.text.format.DateFormat.getMediumDateFormat(context);
                Date dtime;
                try {
                    dtime = f.parse(s.toString());
                } catch (ParseException e) {
                    return;
                }
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                modifyMinTime = df.format(dtime);
            }
        });
        modifyMaxPicker.addTextChangedListener(new TextWatcher() {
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
                // This is the same conversion again, writing the upper modification bound.
                java.text.DateFormat f = android.text.format.DateFormat.getMediumDateFormat(context);
                Date dtime;
                try {
                    dtime = f.parse(s.toString());
                } catch (ParseException e) {
                    return;
                }
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                modifyMaxTime = df.format(dtime);
            }
        });
    }

    @Override
    protected void onReset() {
        super.onReset();

        // The flag mutes the watchers while the sections are redrawn. The time refresh methods set
        // it back to false themselves after each setDate, so it is cleared again here only as a
        // last step.
        suppressListeners = true;

        refreshType();
        refreshActStatus();
        refreshMaterialName();
        refreshCreateTime();
        refreshModifyTime();

        suppressListeners = false;
    }

    /**
     * Both references are replaced before the redraw, so later grid picks and OK write into the
     * request passed here.
     */
    public void setData(MaterialFilterModel model, MaterialFilterRequest request) {
        this.request = request;
        this.model = model;
        onReset();
    }

    /**
     * When open, the arrow shows the untinted "unselected" icon and the grid gets the full type
     * list. When closed, it shows the "selected" icon tinted black1 and the grid gets an empty
     * sublist, so no cells are shown.
     */
    private void refreshType() {
        List<SelectorItemModel> list;
        if (model.getTypeOpen()) {
            typeArrow.clearColorFilter();
            typeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            list = model.getTypeData();
        } else {
            typeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            typeArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            // subList(0, 0) is an empty view backed by the type list. It hides the grid without
            // clearing the model data.
            list = model.getTypeData().subList(0, 0);
        }
        bindTypeGrid(list);
    }

    /**
     * The adapter is created on the first call only. Later calls swap its items in place, and the
     * selection listener is attached again each time.
     */
    private void bindTypeGrid(List<SelectorItemModel> items) {
        FilterAdapter adapter;
        if (typeGrid.getAdapter() == null) {
            adapter = new FilterAdapter(this.context, items, false);
            typeGrid.setAdapter(adapter);
        } else {
            adapter = (FilterAdapter) typeGrid.getAdapter();
            adapter.setModels(items);
            adapter.replaceItems(items);
        }
        adapter.setSelectionListener(new FilterAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(List<SelectorItemModel> selected) {
                // Only the first selected item counts, and an empty selection leaves the type
                // unchanged. Choosing the item whose name matches the "all" string stores "0"; any
                // other item stores its value as text, so a value of 3 becomes "3".
                if (selected.size() > 0) {
                    String name = selected.get(0).getName();
                    int value = selected.get(0).getValue();
                    if (name.equals(context.getString(R.string.toolbox_select_cards_results_all))) {
                        request.setType("0");
                    } else {
                        request.setType("" + value);
                    }
                }
            }
        });
    }

    /**
     * This works like refreshType, but for the activity-status list and its grid.
     */
    private void refreshActStatus() {
        List<SelectorItemModel> list;
        if (model.getActStatusOpen()) {
            actStatusArrow.clearColorFilter();
            actStatusArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            list = model.getActStatusData();
        } else {
            actStatusArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            actStatusArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            list = model.getActStatusData().subList(0, 0);
        }
        bindActStatusGrid(list);
    }

    /**
     * This uses the same adapter reuse as bindTypeGrid. Here the first selected item's int value
     * goes straight into the request's activity status, and an empty selection changes nothing.
     */
    private void bindActStatusGrid(List<SelectorItemModel> items) {
        FilterAdapter adapter;
        if (actStatusGrid.getAdapter() == null) {
            adapter = new FilterAdapter(this.context, items, false);
            actStatusGrid.setAdapter(adapter);
        } else {
            adapter = (FilterAdapter) actStatusGrid.getAdapter();
            adapter.setModels(items);
            adapter.replaceItems(items);
        }
        adapter.setSelectionListener(new FilterAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(List<SelectorItemModel> selected) {
                if (selected.size() > 0) {
                    int value = selected.get(0).getValue();
                    request.setActStatus(value);
                }
            }
        });
    }

    /**
     * Opening fills the field from the model's name and sets the check box to match. Closing only
     * hides the body, so text typed there stays in the field and is still read by validateFilter.
     */
    private void refreshMaterialName() {
        if (model.getMaterialNameOpen()) {
            materialNameArrow.clearColorFilter();
            materialNameArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            materialNameView.setVisibility(View.VISIBLE);
            if (StringUtils.isNullOrEmpty(model.getMaterialName())) {
                materialNameEdit.setText("");
                materialNameCheck.setChecked(false);
            } else {
                materialNameEdit.setText(model.getMaterialName());
                materialNameCheck.setChecked(true);
            }
        } else {
            materialNameArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            materialNameArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            materialNameView.setVisibility(View.GONE);
        }
    }

    /**
     * Each time the section opens, the working fields are reloaded from the request, so dates
     * picked but never confirmed with OK are discarded.
     */
    private void refreshCreateTime() {
        if (model.getCreateTimeOpen()) {
            createTimeArrow.clearColorFilter();
            createTimeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            createTimeView.setVisibility(View.VISIBLE);
            createMinTime = request.getCreateMinTime();
            if (StringUtils.isNullOrEmpty(createMinTime)) {
                // An empty bound shows placeholder text. If that text does not parse as a date,
                // the watcher leaves createMinTime at the empty value loaded from the request.
                createMinPicker.setText(context.getString(R.string.device_filter_time_none));
            } else {
                suppressListeners = true;
                // The stored text is sliced at fixed positions: characters 0-4 for the year, 5-7
                // for the month and 8-10 for the day. The month is passed one lower, so "…-03-…"
                // is given as 2. The flag keeps the picker's text change from rewriting
                // createMinTime.
                int year = Integer.parseInt(createMinTime.substring(0, 4));
                int month = Integer.parseInt(createMinTime.substring(5, 7)) - 1;
                int day = Integer.parseInt(createMinTime.substring(8, 10));
                createMinPicker.setDate(year, month, day);
                suppressListeners = false;
            }
            createMaxTime = request.getCreateMaxTime();
            if (StringUtils.isNullOrEmpty(createMaxTime)) {
                createMaxPicker.setText(context.getString(R.string.device_filter_time_none));
            } else {
                suppressListeners = true;
                // The upper bound is sliced the same way. The flag keeps the watcher from
                // rewriting createMaxTime.
                int year = Integer.parseInt(createMaxTime.substring(0, 4));
                int month = Integer.parseInt(createMaxTime.substring(5, 7)) - 1;
                int day = Integer.parseInt(createMaxTime.substring(8, 10));
                createMaxPicker.setDate(year, month, day);
                suppressListeners = false;
            }
        } else {
            createTimeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            createTimeArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            createTimeView.setVisibility(View.GONE);
        }
    }

    /**
     * This mirrors refreshCreateTime for the modification range, reloading its working fields from
     * the request whenever the section is open.
     */
    private void refreshModifyTime() {
        if (model.getModifyTimeOpen()) {
            modifyTimeArrow.clearColorFilter();
            modifyTimeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            modifyTimeView.setVisibility(View.VISIBLE);
            modifyMinTime = request.getModifyMinTime();
            if (StringUtils.isNullOrEmpty(modifyMinTime)) {
                modifyMinPicker.setText(context.getString(R.string.device_filter_time_none));
            } else {
                suppressListeners = true;
                // The year, zero-based month and day are taken from fixed positions, as in the
                // creation range.
                int year = Integer.parseInt(modifyMinTime.substring(0, 4));
                int month = Integer.parseInt(modifyMinTime.substring(5, 7)) - 1;
                int day = Integer.parseInt(modifyMinTime.substring(8, 10));
                modifyMinPicker.setDate(year, month, day);
                suppressListeners = false;
            }
            modifyMaxTime = request.getModifyMaxTime();
            if (StringUtils.isNullOrEmpty(modifyMaxTime)) {
                modifyMaxPicker.setText(context.getString(R.string.device_filter_time_none));
            } else {
                suppressListeners = true;
                // The upper modification bound is sliced the same way while the watcher is muted.
                int year = Integer.parseInt(modifyMaxTime.substring(0, 4));
                int month = Integer.parseInt(modifyMaxTime.substring(5, 7)) - 1;
                int day = Integer.parseInt(modifyMaxTime.substring(8, 10));
                modifyMaxPicker.setDate(year, month, day);
                suppressListeners = false;
            }
        } else {
            modifyTimeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            modifyTimeArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            modifyTimeView.setVisibility(View.GONE);
        }
    }

    /**
     * Each section's state is copied from the request into the model and the working fields.
     * onReset must run afterwards to show it.
     */
    private void syncModelFromRequest() {
        setSizeData(request);
        setActStatusData(request);
        setProgramNameData(request);
        setCreateTimeData(request);
        setModifyTimeData(request);
    }

    private void setSizeData(MaterialFilterRequest request) {
        // An item is marked selected only when its value as text equals the request's type, so a
        // type of "0" selects the item with value 0. The request's type must not be null here,
        // because equals is called on it.
        for (int i = 0; i < model.getTypeData().size(); i++) {
            SelectorItemModel item = model.getTypeData().get(i);
            item.setSelected(request.getType().equals("" + item.getValue()));
        }
    }

    private void setActStatusData(MaterialFilterRequest request) {
        for (int i = 0; i < model.getActStatusData().size(); i++) {
            SelectorItemModel item = model.getActStatusData().get(i);
            // An item is selected when its value equals the request's int activity status. Every
            // other item is cleared, so at most the items with that value stay marked.
            item.setSelected(item.getValue() == request.getActStatus());
        }
    }

    private void setProgramNameData(MaterialFilterRequest request) {
        model.setMaterialName(request.getMaterialName());
        // Setting the text here fires the name watcher unless suppressListeners is set, and that
        // updates the check box to match.
        materialNameEdit.setText(request.getMaterialName());
    }

    private void setCreateTimeData(MaterialFilterRequest request) {
        // The model and the working fields both take the request's creation bounds, so
        // validateFilter compares and stores these values until the user picks new dates.
        model.setCreateMinTime(request.getCreateMinTime());
        model.setCreateMaxTime(request.getCreateMaxTime());
        createMinTime = request.getCreateMinTime();
        createMaxTime = request.getCreateMaxTime();
    }

    private void setModifyTimeData(MaterialFilterRequest request) {
        // These are the same copies for the modification bounds.
        model.setModifyMinTime(request.getModifyMinTime());
        model.setModifyMaxTime(request.getModifyMaxTime());
        modifyMinTime = request.getModifyMinTime();
        modifyMaxTime = request.getModifyMaxTime();
    }

    /**
     * A range is checked only when both its ends are set. A single bound, or none, always passes.
     */
    private boolean validateFilter() {
        //校验创建时间
        if (!StringUtils.isNullOrEmpty(createMinTime) && !StringUtils.isNullOrEmpty(createMaxTime)) {
            // The year, month and day digits are joined into a yyyyMMdd number, so only whole days
            // are compared. For example, a minimum of day 15 against a maximum of day 14 in the
            // same month gives yyyyMM15 > yyyyMM14, which fails. Equal days pass.
            String min = createMinTime.substring(0, 4) + createMinTime.substring(5, 7) + createMinTime.substring(8, 10);
            String max = createMaxTime.substring(0, 4) + createMaxTime.substring(5, 7) + createMaxTime.substring(8, 10);
            if (Integer.parseInt(min) > Integer.parseInt(max)) {
                ActivityUtils.showMessageDialog(((FragmentActivity) context).getSupportFragmentManager(), context.getString(R.string.device_filter_time_error));
                return false;
            }
        }
        //校验修改时间
        if (!StringUtils.isNullOrEmpty(modifyMinTime) && !StringUtils.isNullOrEmpty(modifyMaxTime)) {
            // The modification range uses the same yyyyMMdd comparison, with the same error dialog
            // and early return.
            String min = modifyMinTime.substring(0, 4) + modifyMinTime.substring(5, 7) + modifyMinTime.substring(8, 10);
            String max = modifyMaxTime.substring(0, 4) + modifyMaxTime.substring(5, 7) + modifyMaxTime.substring(8, 10);
            if (Integer.parseInt(min) > Integer.parseInt(max)) {
                ActivityUtils.showMessageDialog(((FragmentActivity) context).getSupportFragmentManager(), context.getString(R.string.device_filter_time_error));
                return false;
            }
        }
        // Both ranges have passed, so the inputs are stored only now.
        request.setMaterialName(materialNameEdit.getText().toString().trim());
        model.setMaterialName(request.getMaterialName());
        request.setCreateMinTime(createMinTime);
        request.setCreateMaxTime(createMaxTime);
        request.setModifyMinTime(modifyMinTime);
        request.setModifyMaxTime(modifyMaxTime);
        return true;
    }
}
