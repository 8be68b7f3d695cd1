/*
 * Builds a slide-out filter panel for programs. Its sections are size, activity status, width,
 * height, program name, creator, creation time, modifier and modification time, and each can be
 * collapsed. setData hands in a ProgramFilterModel, which holds each section's open flag and
 * selector lists, and a ProgramFilterRequest, which holds the filter values; the refresh methods
 * then redraw every section from those two objects. Text watchers keep the tick boxes and the four
 * date strings in step with what the user types. On OK, validateAndCollect checks the ranges and
 * writes the edits into the request before it goes to okClickedCallBack. The suppressCallbacks
 * flag, shared by every watcher, silences them while the code itself sets text.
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

import app.display.ProgramFilters;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.ProgramFilterModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.request.ProgramFilterRequest;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.adapter.FilterAdapter;
import com.fk189.fkcloud.view.dialog.SelectorDialog;
import com.fk189.fkcloud.view.user.AutoMeasureHeightGridView;
import com.fk189.fkcloud.view.user.DatePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Filter view whose working state is the filterModel/request pair. The views are looked up in
 * initViews, so that must run before any refresh, setData or listener binding touches a field.
 */
public class ProgramFilterView extends BaseFilterView<ProgramFilterRequest> {

    /**
     * Size and activity-status sections: a clickable header row, an arrow icon that shows open or
     * closed, and a grid of selectable items that is emptied while the section is collapsed.
     */
    private LinearLayout sizeItem, actStatusItem;
    private ImageView sizeArrow, actStatusArrow;
    private AutoMeasureHeightGridView sizeGrid, actStatusGrid;
    /**
     * Kept as a field because the dialog listener below must call notifyDataSetChanged on the same
     * adapter that bindSizeGrid installed.
     */
    private FilterAdapter sizeAdapter;
    /**
     * Width section: header row, arrow, a body that is hidden when collapsed, and min/max edit
     * boxes, each paired with a tick box that the watchers tick whenever the box holds text.
     */
    private LinearLayout widthItem;
    private ImageView widthArrow;
    private LinearLayout widthView;
    private EditText widthMinEdit;
    private CheckBox widthMinCheck;
    private EditText widthMaxEdit;
    private CheckBox widthMaxCheck;

    private LinearLayout heightItem;
    private ImageView heightArrow;
    private LinearLayout heightView;
    private EditText heightMinEdit;
    private CheckBox heightMinCheck;
    private EditText heightMaxEdit;
    private CheckBox heightMaxCheck;

    private LinearLayout programItem;
    private ImageView programArrow;
    private RelativeLayout programView;
    private EditText programNameEdit;
    private CheckBox programNameCheck;

    private LinearLayout createUserItem;
    private ImageView createUserArrow;
    private RelativeLayout createUserView;
    private EditText createUserEdit;
    private CheckBox createUserCheck;

    /**
     * Date sections have no tick boxes; their chosen values live in the
     * createMinTime/createMaxTime string fields rather than in an edit box.
     */
    private LinearLayout createTimeItem;
    private ImageView createTimeArrow;
    private LinearLayout createTimeView;
    private DatePicker createMinPicker;
    private DatePicker createMaxPicker;

    private LinearLayout modifyUserItem;
    private ImageView modifyUserArrow;
    private RelativeLayout modifyUserView;
    private EditText modifyUserEdit;
    private CheckBox modifyUserCheck;

    private LinearLayout modifyTimeItem;
    private ImageView modifyTimeArrow;
    private LinearLayout modifyTimeView;
    private DatePicker modifyMinPicker;
    private DatePicker modifyMaxPicker;

    /**
     * Created on the first "more" click in the size grid and reused after that; its items are
     * reloaded on every open.
     */
    private SelectorDialog sizeDialog = null;
    /**
     * Handles a pick in the full size dialog by writing straight into request. The "all" entry
     * maps to width 0 and height 0, which the rest of this class reads as no size filter.
     */
    private final SelectorDialog.OnSelectItemClickListener selectItemClickListener = new SelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel item, int id) {
            String itemName = item.getName();
            if(itemName.equals(context.getString(R.string.toolbox_select_cards_results_all))) {
                request.setSizeWidth(0);
                request.setSizeHeight(0);
            } else {
                // Names are "width*height"; for example "1920*1080" splits into {"1920","1080"}
                // and sets width 1920, height 1080. The regex escapes * because split takes a
                // pattern.
                String[] sizes = itemName.split("\\*");
                request.setSizeWidth(Integer.parseInt(sizes[0]));
                request.setSizeHeight(Integer.parseInt(sizes[1]));
            }

            // Redraws the grid after the dialog pick; the selected flags in the size list are not
            // touched here.
            sizeAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Date bounds as "yyyy-MM-dd HH:mm:ss" strings, or null/empty for no bound. The picker
     * watchers write them, setXxxTimeData and refreshXxxTime load them from request, and
     * validateAndCollect copies them back into request.
     */
    private String createMinTime = "", createMaxTime = "";
    private String modifyMinTime = "", modifyMaxTime = "";

    /**
     * Default instances only; setData replaces both with the caller's objects, so edits here
     * change the caller's request in place.
     */
    private ProgramFilterModel filterModel = new ProgramFilterModel();
    private ProgramFilterRequest request = new ProgramFilterRequest();

    public ProgramFilterView(Context context) {
        super(context);
    }

    /**
     * While true, every text watcher returns at once, so text the code sets itself is not treated
     * as user input and does not re-enter the watcher. Whoever sets it must reset it to false.
     */
    protected boolean suppressCallbacks = false; // 是否关闭回调

    /**
     * Binds the status items to the grid. The adapter is built on the first call and reused after
     * that, with its item list swapped for the new one. The selection listener is installed again
     * on each call.
     */
    private void bindActStatusGrid(List<SelectorItemModel> items) {
        FilterAdapter adapter;
        if (actStatusGrid.getAdapter() == null) {
            adapter = new FilterAdapter(context, items, false);
            actStatusGrid.setAdapter(adapter);
        } else {
            adapter = (FilterAdapter) actStatusGrid.getAdapter();
            adapter.setModels(items);
            adapter.replaceItems(items);
        }

        // Only the first selected item's value is used; an empty selection leaves request's status
        // as it was.
        adapter.setSelectionListener(new FilterAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(List<SelectorItemModel> selectedItems) {
                if (selectedItems.size() > 0) {
                    int selStatus = selectedItems.get(0).getValue();
                    request.setActStatus(selStatus);
                }
            }
        });

    }

    /**
     * Same reuse pattern as the status grid. The adapter is also kept in sizeAdapter so the dialog
     * listener can refresh it.
     */
    private void bindSizeGrid(List<SelectorItemModel> items) {
        if (sizeGrid.getAdapter() == null) {
            sizeAdapter = new FilterAdapter(context, items, false);
            sizeGrid.setAdapter(sizeAdapter);
        } else {
            sizeAdapter = (FilterAdapter) sizeGrid.getAdapter();
            sizeAdapter.setModels(items);
            sizeAdapter.replaceItems(items);
        }

        // Keeps request's size in step with the grid. The "all" item clears the size to 0×0; any
        // other item's name is parsed as width*height, as in the dialog listener.
        sizeAdapter.setSelectionListener(new FilterAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(List<SelectorItemModel> selectedItems) {
                if(selectedItems.size() > 0) {
                    String sel = selectedItems.get(0).getName();
                    if (sel.equals(context.getString(R.string.toolbox_select_cards_results_all))) {
                        request.setSizeWidth(0);
                        request.setSizeHeight(0);
                    } else {
                        String[] sizes = sel.split("\\*");
                        request.setSizeWidth(Integer.parseInt(sizes[0]));
                        request.setSizeHeight(Integer.parseInt(sizes[1]));
                    }
                }
            }
        });

        // The "more" action opens the full size list in a dialog. The dialog is configured once
        // and closes as soon as a pick is made.
        sizeAdapter.setMoreClickListener(new FilterAdapter.OnMoreClickListener() {
            @Override
            public void onMoreClick(List<SelectorItemModel> selectedItems) {
                if(sizeDialog == null) {
                    sizeDialog = new SelectorDialog();
                    sizeDialog.setDialogTitle(context.getString(R.string.program_specifications));
                    sizeDialog.setDismissOnSelect(true);
                    sizeDialog.setMultiSelect(true);
                    sizeDialog.setItemClickListener(selectItemClickListener);
                }

                // Reloaded on each open so the dialog reflects the model's current size list, even
                // after setData swaps in a new model.
                sizeDialog.setItems(filterModel.getSizeData());

                // The dialog may still be showing from an earlier click, so returning here keeps
                // it from being shown a second time.
                if(sizeDialog.isVisible())
                    return;

                // This cast needs the view's context to be a FragmentActivity; the same holds for
                // every message dialog shown in validateAndCollect.
                sizeDialog.show(((FragmentActivity)context).getSupportFragmentManager());
            }
        });
    }

    /**
     * Open sections get the untinted "unselected" arrow and the full item list. Closed sections
     * get the "selected" arrow tinted black1 and an empty list, so the grid collapses to nothing.
     */
    private void refreshActStatus() {
        List<SelectorItemModel> statusData;
        if (filterModel.getActStatusOpen()) {
            actStatusArrow.clearColorFilter();
            actStatusArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            statusData = filterModel.getActStatusData();
        } else {
            actStatusArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            actStatusArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            // subList(0, 0) is an empty view of the same list, so the closed grid shows no items
            // without copying or changing the model's data.
            statusData = filterModel.getActStatusData().subList(0, 0);
        }

        bindActStatusGrid(statusData);
    }

    /**
     * When the section is open, both pickers are reloaded from request. An empty bound shows the
     * "none" text; otherwise the stored string is split by position and handed to the picker. When
     * closed, the body is simply hidden.
     */
    private void refreshCreateTime() {
        if(filterModel.getCreateTimeOpen()) {
            createTimeArrow.clearColorFilter();
            createTimeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            createTimeView.setVisibility(View.VISIBLE);

            // Re-reads the bound from request, so picks the user made in the pickers but did not
            // confirm with OK are dropped here.
            createMinTime = request.getCreateMinTime();
            if(StringUtils.isNullOrEmpty(createMinTime)) {
                createMinPicker.setText(context.getString(R.string.device_filter_time_none));
            } else {
                // If setDate changes the picker's text, the watcher would otherwise parse it and
                // overwrite createMinTime; the flag keeps the value taken from request.
                suppressCallbacks = true;
                int year = Integer.parseInt(createMinTime.substring(0, 4));
                // Characters 0–3 are the year, 5–6 the month and 8–9 the day, matching the
                // "yyyy-MM-dd HH:mm:ss" form the watchers write. The month is passed one lower
                // than written.
                int month = Integer.parseInt(createMinTime.substring(5, 7)) - 1;
                int day = Integer.parseInt(createMinTime.substring(8, 10));
                createMinPicker.setDate(year, month, day);
                suppressCallbacks = false;
            }

            createMaxTime = request.getCreateMaxTime();
            if(StringUtils.isNullOrEmpty(createMaxTime)) {
                // Set without the flag: if the "none" text does not parse as a medium date, the
                // watcher returns and leaves createMaxTime as just loaded.
                createMaxPicker.setText(context.getString(R.string.device_filter_time_none));
            } else {
                suppressCallbacks = true;
                int year = Integer.parseInt(createMaxTime.substring(0, 4));
                int month = Integer.parseInt(createMaxTime.substring(5, 7)) - 1;
                int day = Integer.parseInt(createMaxTime.substring(8, 10));
                createMaxPicker.setDate(year, month, day);
                suppressCallbacks = false;
            }


        } else {
            createTimeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            createTimeArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            createTimeView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the model's creator name when the section is open and ticks the box only if a name is
     * present; null and empty both count as no name.
     */
    private void refreshCreateUser() {
        if(filterModel.getCreateUserNameOpen()) {
            createUserArrow.clearColorFilter();
            createUserArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            createUserView.setVisibility(View.VISIBLE);
            if(StringUtils.isNullOrEmpty(filterModel.getCreateUserName())) {
                createUserEdit.setText("");
                createUserCheck.setChecked(false);
            } else {
                createUserEdit.setText(filterModel.getCreateUserName());
                createUserCheck.setChecked(true);
            }
        } else {
            createUserArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            createUserArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            createUserView.setVisibility(View.GONE);
        }
    }

    /**
     * A value of 0 means no bound, so it shows as an empty box with the tick cleared rather than
     * as "0".
     */
    private void refreshHeight() {
        if(filterModel.getHeightOpen()) {
            heightArrow.clearColorFilter();
            heightArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            heightView.setVisibility(View.VISIBLE);
            if (filterModel.getMinHeight() != 0) {
                heightMinEdit.setText(filterModel.getMinHeight() + "");
                heightMinCheck.setChecked(true);
            }
            else {
                heightMinEdit.setText("");
                heightMinCheck.setChecked(false);
            }

            if (filterModel.getMaxHeight() != 0) {
                heightMaxEdit.setText(filterModel.getMaxHeight() + "");
                heightMaxCheck.setChecked(true);
            }
            else {
                heightMaxEdit.setText("");
                heightMaxCheck.setChecked(false);
            }
        } else {
            heightArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            heightArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            heightView.setVisibility(View.GONE);
        }
    }

    /**
     * Same steps as refreshCreateTime, applied to the modification-time pickers and the
     * modifyMinTime/modifyMaxTime fields.
     */
    private void refreshModifyTime() {
        if (filterModel.getModifyTimeOpen()) {
            modifyTimeArrow.clearColorFilter();
            modifyTimeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            modifyTimeView.setVisibility(View.VISIBLE);

            modifyMinTime = request.getModifyMinTime();
            if (StringUtils.isNullOrEmpty(modifyMinTime)) {
                modifyMinPicker.setText(context.getString(R.string.device_filter_time_none));
            } else {
                suppressCallbacks = true;
                int year = Integer.parseInt(modifyMinTime.substring(0, 4));
                int month = Integer.parseInt(modifyMinTime.substring(5, 7)) - 1;
                int day = Integer.parseInt(modifyMinTime.substring(8, 10));
                modifyMinPicker.setDate(year, month, day);
                suppressCallbacks = false;
            }

            modifyMaxTime = request.getModifyMaxTime();
            if (StringUtils.isNullOrEmpty(modifyMaxTime)) {
                modifyMaxPicker.setText(context.getString(R.string.device_filter_time_none));
            } else {
                suppressCallbacks = true;
                int year = Integer.parseInt(modifyMaxTime.substring(0, 4));
                int month = Integer.parseInt(modifyMaxTime.substring(5, 7)) - 1;
                int day = Integer.parseInt(modifyMaxTime.substring(8, 10));
                modifyMaxPicker.setDate(year, month, day);
                suppressCallbacks = false;
            }

        } else {
            modifyTimeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            modifyTimeArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            modifyTimeView.setVisibility(View.GONE);
        }
    }

    /**
     * Same as refreshCreateUser, using the modifier name.
     */
    private void refreshModifyUser() {
        if (filterModel.getModifyUserNameOpen()) {
            modifyUserArrow.clearColorFilter();
            modifyUserArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            modifyUserView.setVisibility(View.VISIBLE);
            if (StringUtils.isNullOrEmpty(filterModel.getModifyUserName())) {
                modifyUserEdit.setText("");
                modifyUserCheck.setChecked(false);
            } else {
                modifyUserEdit.setText(filterModel.getModifyUserName());
                modifyUserCheck.setChecked(true);
            }
        } else {
            modifyUserArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            modifyUserArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            modifyUserView.setVisibility(View.GONE);
        }
    }

    /**
     * Same as refreshCreateUser, using the program name.
     */
    private void refreshProgramName() {
        if (filterModel.getProgramNameOpen()) {
            programArrow.clearColorFilter();
            programArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            programView.setVisibility(View.VISIBLE);
            if (StringUtils.isNullOrEmpty(filterModel.getProgramName())) {
                programNameEdit.setText("");
                programNameCheck.setChecked(false);
            } else {
                programNameEdit.setText(filterModel.getProgramName());
                programNameCheck.setChecked(true);
            }
        } else {
            programArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            programArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            programView.setVisibility(View.GONE);
        }
    }

    /**
     * Same open/closed handling as refreshActStatus, for the size grid; the closed state passes an
     * empty sub-list so the grid shows nothing.
     */
    private void refreshSize() {
        List<SelectorItemModel> styleData;
        if (filterModel.getSizeOpen()) {
            sizeArrow.clearColorFilter();
            sizeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            styleData = filterModel.getSizeData();
        } else {
            sizeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            sizeArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            styleData = filterModel.getSizeData().subList(0, 0);
        }

        bindSizeGrid(styleData);
    }

    /**
     * Same as refreshHeight, for the width bounds.
     */
    private void refreshWidth() {
        if (filterModel.getWidthOpen()) {
            widthArrow.clearColorFilter();
            widthArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            widthView.setVisibility(View.VISIBLE);
            if (filterModel.getMinWidth() != 0) {
                widthMinEdit.setText(filterModel.getMinWidth() + "");
                widthMinCheck.setChecked(true);
            }
            else {
                widthMinEdit.setText("");
                widthMinCheck.setChecked(false);
            }

            if (filterModel.getMaxWidth() != 0) {
                widthMaxEdit.setText(filterModel.getMaxWidth() + "");
                widthMaxCheck.setChecked(true);
            }
            else {
                widthMaxEdit.setText("");
                widthMaxCheck.setChecked(false);
            }
        } else {
            widthArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            widthArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            widthView.setVisibility(View.GONE);
        }
    }

    /**
     * Copies every filter value from request into filterModel and the edit boxes. It only sets
     * data; it does not redraw arrows or sections, so onReset must follow it.
     */
    private void refreshAll() {
        setSizeData(request);
        setActStatusData(request);

        setWidthData(request);
        setHeightData(request);
        setProgramNameData(request);
        setCreateUserNameData(request);
        setCreateTimeData(request);

        setModifyUserNameData(request);
        setModifyTimeData(request);

    }

    /**
     * Marks as selected each status item whose value equals request's status; if no value matches,
     * none is selected.
     */
    private void setActStatusData(ProgramFilterRequest request) {
        for (int i = 0; i < filterModel.getActStatusData().size(); i++) {
            SelectorItemModel item = filterModel.getActStatusData().get(i);
            item.setSelected(item.getValue() == request.getActStatus());
        }
    }

    /**
     * Loads both the model and the string fields that validateAndCollect reads, so a reset
     * request's empty bounds also clear any unconfirmed picks.
     */
    private void setCreateTimeData(ProgramFilterRequest request) {
        filterModel.setCreateMinTime(request.getCreateMinTime());
        filterModel.setCreateMaxTime(request.getCreateMaxTime());
        createMinTime = request.getCreateMinTime();
        createMaxTime = request.getCreateMaxTime();
    }

    /**
     * Writes the name to the model and the edit box; with the flag off, the box's watcher updates
     * the tick.
     */
    private void setCreateUserNameData(ProgramFilterRequest request) {
        filterModel.setCreateUserName(request.getCreateUserName());
        createUserEdit.setText(request.getCreateUserName());
    }

    /**
     * 0 becomes an empty box, so a reset to 0 leaves nothing for validateAndCollect to parse.
     */
    private void setHeightData(ProgramFilterRequest request) {
        filterModel.setMinHeight(request.getMinHeight());
        filterModel.setMaxHeight(request.getMaxHeight());
        heightMinEdit.setText(request.getMinHeight() != 0 ? request.getMinHeight() + "" : "");
        heightMaxEdit.setText(request.getMaxHeight() != 0 ? request.getMaxHeight() + "" : "");
    }

    private void setModifyTimeData(ProgramFilterRequest request) {
        filterModel.setModifyMinTime(request.getModifyMinTime());
        filterModel.setModifyMaxTime(request.getModifyMaxTime());
        modifyMinTime = request.getModifyMinTime();
        modifyMaxTime = request.getModifyMaxTime();
    }

    private void setModifyUserNameData(ProgramFilterRequest request) {
        filterModel.setModifyUserName(request.getModifyUserName());
        modifyUserEdit.setText(request.getModifyUserName());
    }

    private void setProgramNameData(ProgramFilterRequest request) {
        filterModel.setProgramName(request.getProgramName());
        programNameEdit.setText(request.getProgramName());
    }

    /**
     * Selects the size item whose name equals request's "width*height"; for example, width 64 and
     * height 32 select "64*32". Other items are deselected.
     */
    private void setSizeData(ProgramFilterRequest request) {
        for (int i = 0; i < filterModel.getSizeData().size(); i++) {
            SelectorItemModel model = filterModel.getSizeData().get(i);
            // With no size set, the name is "0*0", which matches no listed size, so the check
            // below then selects the first entry. That step needs the size list to be non-empty.
            String name = request.getSizeWidth() + "*" + request.getSizeHeight();
            model.setSelected(model.getName().equals(name));
        }

        // 宽高均为0时，默认选中第一项（全部）
        if(request.getSizeWidth() == 0 && request.getSizeHeight() == 0)
            filterModel.getSizeData().get(0).setSelected(true);
    }

    /**
     * Same as setHeightData, for width.
     */
    private void setWidthData(ProgramFilterRequest request) {
        filterModel.setMinWidth(request.getMinWidth());
        filterModel.setMaxWidth(request.getMaxWidth());
        widthMinEdit.setText(request.getMinWidth() != 0 ? request.getMinWidth() + "" : "");
        widthMaxEdit.setText(request.getMaxWidth() != 0 ? request.getMaxWidth() + "" : "");
    }

    /**
     * Reads the edits and the picked dates and checks each pair in turn, writing valid parts into
     * request as it goes. On the first failing check it shows a message dialog and returns false,
     * so fields checked before that point may already be updated in request.
     */
    private boolean validateAndCollect() {
        String errMsg = null;

        //region 宽度限制
        int minWidth = 0;
        // An empty or blank box reads as 0, meaning no bound. The watchers cap boxes at six
        // characters, so values stay within int range.
        if (!StringUtils.isNullOrEmpty(widthMinEdit.getText().toString().trim()))
            minWidth = Integer.parseInt(widthMinEdit.getText().toString().trim());

        int maxWidth = 0;
        if (!StringUtils.isNullOrEmpty(widthMaxEdit.getText().toString().trim()))
            maxWidth = Integer.parseInt(widthMaxEdit.getText().toString().trim());

        // Both bounds must be given or neither. For example, 5 and 0 asks for a max, 0 and 10 asks
        // for a min, 10 and 5 is rejected as reversed, and 5 and 10 or 0 and 0 is stored.
        if (minWidth != 0 && maxWidth == 0) {
            errMsg = context.getString(R.string.device_filter_width_max_none);
        }
        else if (minWidth == 0 && maxWidth != 0) {
            errMsg = context.getString(R.string.device_filter_width_min_none);
        }
        else if (minWidth > maxWidth) {
            errMsg = context.getString(R.string.device_filter_width_error);
        }
        else {
            // 0 and 0 is stored here too, which clears any earlier width filter.
            request.setMinWidth(minWidth);
            request.setMaxWidth(maxWidth);
        }

        // errMsg is still null on entry to every later region, because each earlier region returns
        // as soon as it sets one.
        if (errMsg != null) {
            ActivityUtils.showMessageDialog(((FragmentActivity)context).getSupportFragmentManager(), errMsg);
            return false;
        }
        //endregion

        //region 高度限制
        int minHeight = 0;
        if (!StringUtils.isNullOrEmpty(heightMinEdit.getText().toString().trim()))
            minHeight = Integer.parseInt(heightMinEdit.getText().toString().trim());

        int maxHeight = 0;
        if (!StringUtils.isNullOrEmpty(heightMaxEdit.getText().toString().trim()))
            maxHeight = Integer.parseInt(heightMaxEdit.getText().toString().trim());

        // Same both-or-neither and order rules as width.
        if (minHeight != 0 && maxHeight == 0) {
            errMsg = context.getString(R.string.device_filter_height_max_none);
        }
        else if (minHeight == 0 && maxHeight != 0) {
            errMsg = context.getString(R.string.device_filter_height_min_none);
        }
        else if (minHeight > maxHeight) {
            errMsg = context.getString(R.string.device_filter_height_error);
        }
        else {
            request.setMinHeight(minHeight);
            request.setMaxHeight(maxHeight);
        }

        if (errMsg != null) {
            ActivityUtils.showMessageDialog(((FragmentActivity)context).getSupportFragmentManager(), errMsg);
            return false;
        }
        //endregion

        //region 节目名称
        request.setProgramName(programNameEdit.getText().toString().trim());
        //endregion

        //region 创建时间
        if (!StringUtils.isNullOrEmpty(createMinTime) && !StringUtils.isNullOrEmpty(createMaxTime)) {
            // Joins year, month and day into an eight-digit yyyyMMdd number. Its numeric order
            // matches calendar order, so one int comparison checks the range and the time part is
            // ignored.
            int minDate = Integer.parseInt(createMinTime.substring(0, 4) + createMinTime.substring(5, 7) + createMinTime.substring(8,10));
            int maxDate = Integer.parseInt(createMaxTime.substring(0, 4) + createMaxTime.substring(5, 7) + createMaxTime.substring(8, 10));
            // Equal days pass. If only one bound is set, no check is made and that single bound is
            // stored.
            if(minDate > maxDate)
                errMsg = context.getString(R.string.device_filter_time_error);
        }

        // On success the strings are copied as they are, including null or empty for no bound.
        if (errMsg != null) {
            ActivityUtils.showMessageDialog(((FragmentActivity)context).getSupportFragmentManager(), errMsg);
            return false;
        } else {
            request.setCreateMinTime(createMinTime);
            request.setCreateMaxTime(createMaxTime);
        }
        //endregion

        //region 修改时间
        if (!StringUtils.isNullOrEmpty(modifyMinTime) && !StringUtils.isNullOrEmpty(modifyMaxTime)) {
            // Same yyyyMMdd comparison for the modification dates.
            int minDate = Integer.parseInt(modifyMinTime.substring(0, 4) + modifyMinTime.substring(5, 7) + modifyMinTime.substring(8, 10));
            int maxDate = Integer.parseInt(modifyMaxTime.substring(0, 4) + modifyMaxTime.substring(5, 7) + modifyMaxTime.substring(8, 10));
            if (minDate > maxDate)
                errMsg = context.getString(R.string.device_filter_time_error);
        }

        // The name fields below always pass; they are trimmed and stored even when empty.
        if (errMsg != null) {
            ActivityUtils.showMessageDialog(((FragmentActivity)context).getSupportFragmentManager(), errMsg);
            return false;
        } else {
            request.setModifyMinTime(modifyMinTime);
            request.setModifyMaxTime(modifyMaxTime);
        }
        //endregion

        //region 创建用户名称
        request.setCreateUserName(createUserEdit.getText().toString().trim());
        //endregion

        //region 修改用户名称
        request.setModifyUserName(modifyUserEdit.getText().toString().trim());
        //endregion

        return true;
    }

    /**
     * Inflates the panel layout into this view before calling the base, so lookups here, and any
     * in the base, find the layout's views.
     */
    @Override
    protected void initViews() {
        inflate(getContext(), R.layout.program_right_filter_layout, this);

        super.initViews();
        sizeItem = findViewById(R.id.item_size);
        sizeArrow = findViewById(R.id.arrow_size);
        sizeGrid = findViewById(R.id.grid_size);

        actStatusItem = findViewById(R.id.item_act_status);
        actStatusArrow = findViewById(R.id.arrow_act_status);
        actStatusGrid = findViewById(R.id.grid_act_status);

        widthItem = findViewById(R.id.item_width);
        widthArrow = findViewById(R.id.arrow_width);

        widthView = findViewById(R.id.filter_width_view);
        widthMinEdit = findViewById(R.id.filter_width_min);
        widthMinCheck = findViewById(R.id.filter_width_min_cb);
        widthMaxEdit = findViewById(R.id.filter_width_max);
        widthMaxCheck = findViewById(R.id.filter_width_max_cb);

        heightItem = findViewById(R.id.item_height);
        heightArrow = findViewById(R.id.arrow_height);

        heightView = findViewById(R.id.filter_height_view);
        heightMinEdit = findViewById(R.id.filter_height_min);
        heightMinCheck = findViewById(R.id.filter_height_min_cb);
        heightMaxEdit = findViewById(R.id.filter_height_max);
        heightMaxCheck = findViewById(R.id.filter_height_max_cb);

        programItem = findViewById(R.id.item_program);
        programArrow = findViewById(R.id.arrow_program_name);

        programView = findViewById(R.id.filter_program_name_view);
        programNameEdit = findViewById(R.id.filter_program_name);
        programNameCheck = findViewById(R.id.filter_program_name_cb);

        createUserItem = findViewById(R.id.item_create_user);
        createUserArrow = findViewById(R.id.arrow_create_user_name);

        createUserView = findViewById(R.id.filter_create_user_name_view);
        createUserEdit = findViewById(R.id.filter_create_user_name);
        createUserCheck = findViewById(R.id.filter_create_user_name_cb);

        createTimeItem = findViewById(R.id.item_create_time);
        createTimeArrow = findViewById(R.id.arrow_create_time);

        createTimeView = findViewById(R.id.filter_create_time_view);
        createMinPicker = findViewById(R.id.filter_create_time_min);
        createMaxPicker = findViewById(R.id.filter_create_time_max);

        modifyUserItem = findViewById(R.id.item_modify_user);
        modifyUserArrow = findViewById(R.id.arrow_modify_user_name);

        modifyUserView = findViewById(R.id.filter_modify_user_name_view);
        modifyUserEdit = findViewById(R.id.filter_modify_user_name);
        modifyUserCheck = findViewById(R.id.filter_modify_user_name_cb);

        modifyTimeItem = findViewById(R.id.item_modify_time);
        modifyTimeArrow = findViewById(R.id.arrow_modify_time);

        modifyTimeView = findViewById(R.id.filter_modify_time_view);
        modifyMinPicker = findViewById(R.id.filter_modify_time_min);
        modifyMaxPicker = findViewById(R.id.filter_modify_time_max);
    }

    /**
     * Section headers flip their open flag in the model and redraw only that section. Back, reset
     * and OK are handled at the end of the switch.
     */
    @Override
    protected void onViewClicked(View v) {
        super.onViewClicked(v);

        switch (v.getId()) {
            case R.id.item_size: {
                // The flag lives in filterModel, so whoever owns the model keeps the open or
                // closed state across setData calls.
                boolean sizeOpen = !filterModel.getSizeOpen();
                filterModel.setSizeOpen(sizeOpen);
                refreshSize();
                break;
            }
            case R.id.item_act_status: {
                boolean actStatusOpen = !filterModel.getActStatusOpen();
                filterModel.setActStatusOpen(actStatusOpen);
                refreshActStatus();
                break;
            }
            case R.id.item_width: {
                boolean widthOpen = !filterModel.getWidthOpen();
                filterModel.setWidthOpen(widthOpen);
                refreshWidth();
                break;
            }
            case R.id.item_height: {
                boolean heightOpen = !filterModel.getHeightOpen();
                filterModel.setHeightOpen(heightOpen);
                refreshHeight();
                break;
            }
            case R.id.item_program: {
                boolean programNameOpen = !filterModel.getProgramNameOpen();
                filterModel.setProgramNameOpen(programNameOpen);
                refreshProgramName();
                break;
            }
            case R.id.item_create_user: {
                boolean createUserNameOpen = !filterModel.getCreateUserNameOpen();
                filterModel.setCreateUserNameOpen(createUserNameOpen);
                refreshCreateUser();
                break;
            }
            case R.id.item_create_time: {
                boolean createTimeOpen = !filterModel.getCreateTimeOpen();
                filterModel.setCreateTimeOpen(createTimeOpen);
                refreshCreateTime();
                break;
            }
            case R.id.item_modify_user: {
                boolean modifyUserNameOpen = !filterModel.getModifyUserNameOpen();
                filterModel.setModifyUserNameOpen(modifyUserNameOpen);
                refreshModifyUser();
                break;
            }
            case R.id.item_modify_time: {
                boolean modifyTimeOpen = !filterModel.getModifyTimeOpen();
                filterModel.setModifyTimeOpen(modifyTimeOpen);
                refreshModifyTime();
                break;
            }
            case R.id.iv_back: {
                // Closing is left to the owner; with no callback set, the click does nothing.
                if (closeMenuCallBack != null)
                    closeMenuCallBack.onCloseMenu();
                break;
            }
            case R.id.reset: {
                // The request is reset in place, refreshAll copies its values into the model and
                // edits, and onReset then redraws every section with the watchers silenced.
                ProgramFilters.resetFilter(request);
                refreshAll();
                onReset();
                break;
            }
            case R.id.filter_ok: {
                // Validation runs even with no callback set. The callback receives the same
                // request object this view keeps editing.
                if (validateAndCollect() && okClickedCallBack != null)
                    okClickedCallBack.onOkClicked(request);
                break;
            }
        }
    }

    /**
     * The base binds its own listeners first. Each header then shares clickListener, which leads
     * to onViewClicked, and each input gets a watcher that tracks its tick box or date string.
     */
    @Override
    protected void bindListeners() {
        super.bindListeners();
        sizeItem.setOnClickListener(clickListener);
        actStatusItem.setOnClickListener(clickListener);
        widthItem.setOnClickListener(clickListener);
        // Width-min watcher: an empty box clears the tick, any text sets it, and input longer than
        // six characters is cut back to six.
        widthMinEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The before/on-change callbacks only check the flag; all work happens in
                // afterTextChanged.
                if(suppressCallbacks)
                    return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(suppressCallbacks)
                    return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(suppressCallbacks)
                    return;

                String val = s.toString().trim();
                if (val.isEmpty()) {
                    widthMinCheck.setChecked(false);
                    return;
                }

                // For example, typing "1234567" leaves "123456" with the cursor at the end
                // (position 6).
                if(val.length() > 6) {
                    // Set around setText because that call would run this watcher again on the
                    // shortened text.
                    suppressCallbacks = true;
                    widthMinCheck.setChecked(true);
                    widthMinEdit.setText(val.substring(0, 6));
                    widthMinEdit.setSelection(6);
                    suppressCallbacks = false;
                } else {
                    widthMinCheck.setChecked(true);
                }

            }
        });

        // Same rules as the width-min watcher, for the width max.
        widthMaxEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(suppressCallbacks)
                    return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(suppressCallbacks)
                    return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(suppressCallbacks)
                    return;

                String val = s.toString().trim();
                if (val.isEmpty()) {
                    widthMaxCheck.setChecked(false);
                    return;
                }

                if(val.length() > 6) {
                    suppressCallbacks = true;
                    widthMaxCheck.setChecked(true);
                    widthMaxEdit.setText(val.substring(0, 6));
                    widthMaxEdit.setSelection(6);
                    suppressCallbacks = false;
                } else {
                    widthMaxCheck.setChecked(true);
                }
            }
        });
        heightItem.setOnClickListener(clickListener);
        // Same rules as the width-min watcher, for the height min.
        heightMinEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(suppressCallbacks)
                    return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(suppressCallbacks)
                    return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(suppressCallbacks)
                    return;

                String val = s.toString().trim();
                if (val.isEmpty()) {
                    heightMinCheck.setChecked(false);
                    return;
                }

                if(val.length() > 6) {
                    suppressCallbacks = true;
                    heightMinCheck.setChecked(true);
                    heightMinEdit.setText(val.substring(0, 6));
                    heightMinEdit.setSelection(6);
                    suppressCallbacks = false;
                } else {
                    heightMinCheck.setChecked(true);
                }
            }
        });

        // Same rules as the width-min watcher, for the height max.
        heightMaxEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(suppressCallbacks)
                    return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(suppressCallbacks)
                    return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(suppressCallbacks)
                    return;

                String val = s.toString().trim();
                if (val.isEmpty()) {
                    heightMaxCheck.setChecked(false);
                    return;
                }

                if(val.length() > 6) {
                    suppressCallbacks = true;
                    heightMaxCheck.setChecked(true);
                    heightMaxEdit.setText(val.substring(0, 6));
                    heightMaxEdit.setSelection(6);
                    suppressCallbacks = false;
                } else {
                    heightMaxCheck.setChecked(true);
                }
            }
        });

        programItem.setOnClickListener(clickListener);
        // Ticks the program-name box whenever the trimmed text is non-empty; there is no length
        // limit.
        programNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(suppressCallbacks)
                    return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(suppressCallbacks)
                    return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(suppressCallbacks)
                    return;

                programNameCheck.setChecked(!s.toString().trim().isEmpty());
            }
        });

        createUserItem.setOnClickListener(clickListener);
        // Same tick rule for the creator name.
        createUserEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(suppressCallbacks)
                    return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(suppressCallbacks)
                    return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(suppressCallbacks)
                    return;

                createUserCheck.setChecked(!s.toString().trim().isEmpty());
            }
        });
        createTimeItem.setOnClickListener(clickListener);
        // Turns the picker's shown text back into a stored bound. The text is parsed with the
        // device's medium date format and rewritten as "yyyy-MM-dd HH:mm:ss", which is the form
        // validateAndCollect and refreshCreateTime slice by position.
        createMinPicker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(suppressCallbacks)
                    return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(suppressCallbacks)
                    return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(suppressCallbacks)
                    return;

                // The format follows the device locale, so the text the picker shows must be in
                // that same format to parse.
                DateFormat format = android.text.format.DateFormat.getMediumDateFormat(context);
                Date dt;
                try {
                    dt = format.parse(s.toString());
                } catch (ParseException e) {
                    // Text that does not parse, such as the "none" label, leaves the previous
                    // bound unchanged.
                    return;
                }

                // The medium date carries no time of day, so the time part of the result is always
                // 00:00:00.
                format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                createMinTime = format.format(dt);

            }
        });
        // Same conversion for the creation-time upper bound.
        createMaxPicker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(suppressCallbacks)
                    return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(suppressCallbacks)
                    return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(suppressCallbacks)
                    return;

                DateFormat format = android.text.format.DateFormat.getMediumDateFormat(context);
                Date dt;
                try {
                    dt = format.parse(s.toString());
                } catch (ParseException e) {
                    return;
                }

                format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                createMaxTime = format.format(dt);
            }
        });
        modifyUserItem.setOnClickListener(clickListener);
        // Same tick rule for the modifier name.
        modifyUserEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(suppressCallbacks)
                    return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(suppressCallbacks)
                    return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(suppressCallbacks)
                    return;

                modifyUserCheck.setChecked(!s.toString().trim().isEmpty());
            }
        });
        modifyTimeItem.setOnClickListener(clickListener);
        // Same conversion for the modification-time lower bound.
        modifyMinPicker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(suppressCallbacks)
                    return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(suppressCallbacks)
                    return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(suppressCallbacks)
                    return;

                DateFormat format = android.text.format.DateFormat.getMediumDateFormat(context);
                Date dt;
                try {
                    dt = format.parse(s.toString());
                } catch (ParseException e) {
                    return;
                }

                format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                modifyMinTime = format.format(dt);
            }
        });
        // Same conversion for the modification-time upper bound.
        modifyMaxPicker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(suppressCallbacks)
                    return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(suppressCallbacks)
                    return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(suppressCallbacks)
                    return;

                DateFormat format = android.text.format.DateFormat.getMediumDateFormat(context);
                Date dt;
                try {
                    dt = format.parse(s.toString());
                } catch (ParseException e) {
                    return;
                }

                format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                modifyMaxTime = format.format(dt);
            }
        });
    }

    /**
     * Redraws every section from filterModel and request with the watchers silenced, so the text
     * set during the redraw does not re-run them. The refresh methods set the tick boxes
     * themselves.
     */
    @Override
    protected void onReset() {
        super.onReset();
        suppressCallbacks = true;

        refreshSize();
        refreshActStatus();

        refreshWidth();
        refreshHeight();

        refreshProgramName();

        refreshCreateUser();
        refreshModifyUser();

        // The time sections come last because refreshCreateTime and refreshModifyTime each clear
        // suppressCallbacks after a setDate; any section refreshed after them would run with the
        // watchers live.
        refreshCreateTime();
        refreshModifyTime();

        // Re-enables the watchers once every section has been redrawn, so later user input is
        // tracked again.
        suppressCallbacks = false;
    }

    /**
     * Adopts the caller's model and request by reference, not by copy, then redraws everything.
     * All later edits, resets and OK results change these same objects.
     */
    public void setData(ProgramFilterModel filterModel , ProgramFilterRequest request) {
        this.request = request;
        this.filterModel = filterModel;
        onReset();
    }
}
