/*
 * Builds a side-panel filter form for notices. It has collapsible sections for size, act status,
 * width and height ranges, notice name, creating and modifying user, and creation and modification
 * date ranges. Two objects carry the state: filterModel holds the option lists, the open flags and
 * the shown values, while filterRequest holds the criteria handed to the OK callback. setData
 * supplies both and calls onReset, which copies the request's dates into working strings and
 * redraws every section; a header click flips one section's open flag and redraws only that
 * section. Text watchers keep check boxes and date strings in step with what the user types, and
 * validateInput checks the ranges before writing the edit boxes into the request.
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

import androidx.fragment.app.FragmentActivity;

import app.display.NoticeFilters;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.NoticeFilterModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.request.NoticeFilterRequest;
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
 * okClickedCallBack is given filterRequest itself, not a copy. Grid and dialog selections write
 * into that object straight away, so a pick made after OK also changes what the receiver holds.
 */
public class NoticeFilterView extends BaseFilterView<NoticeFilterRequest> {

    /**
     * Creation date section: a clickable header, an arrow that shows open or closed, a body that
     * is shown or hidden, and two date pickers for the lower and upper bound.
     */
    private LinearLayout createTimeItem;
    private ImageView createTimeArrow;
    private LinearLayout createTimeView;
    private DatePicker createTimeMin;
    private DatePicker createTimeMax;

    /**
     * Creating user section: header, arrow, body, a name box, and a check box that the box's
     * watcher ticks whenever the trimmed text is non-empty.
     */
    private LinearLayout createUserItem;
    private ImageView createUserArrow;
    private RelativeLayout createUserView;
    private EditText createUserEdit;
    private CheckBox createUserCheck;

    /**
     * Height range section: a minimum and a maximum box, each paired with a check box.
     * refreshHeight and the watchers keep each check box ticked while its box holds a value.
     */
    private LinearLayout heightItem;
    private ImageView heightArrow;
    private LinearLayout heightView;
    private EditText heightMinEdit;
    private CheckBox heightMinCheck;
    private EditText heightMaxEdit;
    private CheckBox heightMaxCheck;

    /**
     * Modification date section, laid out like the creation date section.
     */
    private LinearLayout modifyTimeItem;
    private ImageView modifyTimeArrow;
    private LinearLayout modifyTimeView;
    private DatePicker modifyTimeMin;
    private DatePicker modifyTimeMax;

    /**
     * Modifying user section, laid out like the creating user section.
     */
    private LinearLayout modifyUserItem;
    private ImageView modifyUserArrow;
    private RelativeLayout modifyUserView;
    private EditText modifyUserEdit;
    private CheckBox modifyUserCheck;

    /**
     * Act status has no separate body. Closing the section gives the grid an empty list instead of
     * hiding anything.
     */
    private LinearLayout actStatusItem;
    private ImageView actStatusArrow;
    private AutoMeasureHeightGridView actStatusGrid;

    /**
     * Notice name section: header, arrow, body, name box and its check box.
     */
    private LinearLayout noticeItem;
    private ImageView noticeArrow;
    private RelativeLayout noticeNameView;
    private EditText noticeNameEdit;
    private CheckBox noticeNameCheck;

    private LinearLayout sizeItem;
    private ImageView sizeArrow;
    private AutoMeasureHeightGridView sizeGrid;
    /**
     * Kept as a field because sizeDialogListener must redraw this adapter after a pick in the
     * dialog.
     */
    private FilterAdapter sizeAdapter;

    /**
     * Width range section, laid out like the height section.
     */
    private LinearLayout widthItem;
    private ImageView widthArrow;
    private LinearLayout widthView;
    private EditText widthMinEdit;
    private CheckBox widthMinCheck;
    private EditText widthMaxEdit;
    private CheckBox widthMaxCheck;

    /**
     * Created on the first "more" click in the size grid and reused after that.
     */
    private SelectorDialog selectorDialog = null;

    /**
     * Working copies of the four date bounds, either in "yyyy-MM-dd HH:mm:ss" form or empty for no
     * bound. The date picker watchers fill them, onReset reloads them from the request, and
     * validateInput compares them and then copies them into the request.
     */
    private String createMinTime = "";
    private String createMaxTime = "";
    private String modifyMinTime = "";
    private String modifyMaxTime = "";

    /**
     * Default instances let the view work before setData runs. setData then swaps in the caller's
     * objects, so every later write lands in those.
     */
    private NoticeFilterModel filterModel = new NoticeFilterModel();
    private NoticeFilterRequest filterRequest = new NoticeFilterRequest();

    // 代码更新字段时置为true，使监听器忽略这些变化
    protected boolean updatingFields = false;


    public NoticeFilterView(Context context) {
        super(context);
    }

    /**
     * 重新设置适配器中的数据
     */
    private void updateActStatusGrid(List<SelectorItemModel> models) {
        // The adapter is created once and reused after that; later calls only swap its items. The
        // selection listener is set again on every call and replaces the previous one.
        FilterAdapter adapter;
        if (actStatusGrid.getAdapter() == null) {
            adapter = new FilterAdapter(context, models, false);
            actStatusGrid.setAdapter(adapter);
        } else {
            adapter = (FilterAdapter) actStatusGrid.getAdapter();
            adapter.setModels(models);
            adapter.replaceItems(models);
        }
        adapter.setSelectionListener(new FilterAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(List<SelectorItemModel> selected) {
                // An empty selection leaves the request's act status as it was. When several items
                // are selected, only the first one counts.
                if (selected.size() > 0) {
                    int actStatus = selected.get(0).getValue();
                    filterRequest.setActStatus(actStatus);
                }
            }
        });
    }
    /**
     * Reuses the adapter the same way as the act status grid, but keeps it in sizeAdapter for the
     * dialog listener. Both listeners are set again on every call.
     */
    private void updateSizeGrid(List<SelectorItemModel> models) {
        if (sizeGrid.getAdapter() == null) {
            sizeAdapter = new FilterAdapter(context, models, false);
            sizeGrid.setAdapter(sizeAdapter);
        } else {
            sizeAdapter = (FilterAdapter) sizeGrid.getAdapter();
            sizeAdapter.setModels(models);
            sizeAdapter.replaceItems(models);
        }
        sizeAdapter.setSelectionListener(new FilterAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(List<SelectorItemModel> selected) {
                if (selected.size() > 0) {
                    String name = selected.get(0).getName();
                    // The "all" label stores width and height 0. setSizeData reads 0 and 0 back as
                    // "select the first item".
                    if (name.equals(context.getString(R.string.toolbox_select_cards_results_all))) {
                        filterRequest.setSizeWidth(0);
                        filterRequest.setSizeHeight(0);
                    } else {
                        // Size names have the form "width*height". split takes a regex, so the
                        // star must be escaped. For example, "128*64" gives width 128 and height
                        // 64.
                        String s[] = name.split("\\*");
                        filterRequest.setSizeWidth(Integer.parseInt(s[0]));
                        filterRequest.setSizeHeight(Integer.parseInt(s[1]));
                    }
                }
            }
        });
        sizeAdapter.setMoreClickListener(new FilterAdapter.OnMoreClickListener() {
            @Override
            public void onMoreClick(List<SelectorItemModel> selected) {
                // The dialog is built and configured once. It closes on a pick and reports each
                // pick through sizeDialogListener.
                if (selectorDialog == null) {
                    selectorDialog = new SelectorDialog();
                    selectorDialog.setDialogTitle(context.getString(R.string.program_specifications));
                    selectorDialog.setDismissOnSelect(true);
                    selectorDialog.setMultiSelect(true);
                    selectorDialog.setItemClickListener(sizeDialogListener);
                }
                // The items are set again on every open, taken from filterModel's full size list
                // rather than from the grid's list.
                selectorDialog.setItems(filterModel.getSizeData());
                // If the dialog is already on screen, the click returns early so the same fragment
                // is not shown a second time.
                if (selectorDialog.isVisible())
                    return;
                // The view's context must be a FragmentActivity; any other Context makes this cast
                // throw.
                selectorDialog.show(((FragmentActivity)context).getSupportFragmentManager());

            }
        });

    }
    /**
     * When open, the arrow shows the unselected icon with no tint and the grid gets the full act
     * status list. When closed, it shows the selected icon tinted black1 and the grid gets an
     * empty list; the header stays visible and the model's list is left unchanged.
     */
    private void refreshActStatus() {
        if (filterModel.getActStatusOpen()) {
            actStatusArrow.clearColorFilter();
            actStatusArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            updateActStatusGrid(filterModel.getActStatusData());
        } else {
            actStatusArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            actStatusArrow.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.black1));
            List<SelectorItemModel> models = filterModel.getActStatusData();
            // subList(0, 0) is an empty view backed by the same list, not a new list.
            updateActStatusGrid(models.subList(0, 0));
        }
    }
    /**
     * When opened, both bounds are reloaded from the request, not from the model, and written to
     * the pickers. When closed, only the body is hidden, and createMinTime and createMaxTime keep
     * their values.
     */
    private void refreshCreateTime() {
        if (filterModel.getCreateTimeOpen()) {
            createTimeArrow.clearColorFilter();
            createTimeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            createTimeView.setVisibility(View.VISIBLE);
            createMinTime = filterRequest.getCreateMinTime();
            if (StringUtils.isNullOrEmpty(createMinTime)) {
                // For an empty bound the picker shows the "none" text. If that text does not parse
                // as a medium date, the picker's watcher returns without changing createMinTime.
                createTimeMin.setText(context.getString(R.string.device_filter_time_none));
            } else {
                // The flag is raised around setDate so that the picker's text watcher skips the
                // text this call writes.
                updatingFields = true;
                // The string is read by fixed positions: characters 0 to 3 are the year, 5 to 6
                // the month and 8 to 9 the day, which matches the "yyyy-MM-dd HH:mm:ss" pattern
                // the watchers write.
                int year = Integer.parseInt(createMinTime.substring(0, 4));
                // The month is reduced by one because setDate takes months from 0, so "05" becomes
                // 4.
                int month = Integer.parseInt(createMinTime.substring(5, 7))-1;
                int day = Integer.parseInt(createMinTime.substring(8, 10));
                createTimeMin.setDate(year, month, day); // 月为基于0的索引
                updatingFields = false;
            }

            createMaxTime = filterRequest.getCreateMaxTime();
            if (StringUtils.isNullOrEmpty(createMaxTime)) {
                createTimeMax.setText(context.getString(R.string.device_filter_time_none));
            } else {
                updatingFields = true;
                int year = Integer.parseInt(createMaxTime.substring(0, 4));
                int month = Integer.parseInt(createMaxTime.substring(5, 7))-1;
                int day = Integer.parseInt(createMaxTime.substring(8, 10));
                createTimeMax.setDate(year, month, day); // 月为基于0的索引
                updatingFields = false;
            }
        } else {
            createTimeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            createTimeArrow.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.black1));
            createTimeView.setVisibility(View.GONE);
        }
    }
    /**
     * When open, the box shows the model's creating user name, and the check box is ticked only if
     * that name is non-empty. Setting the text also runs the box's watcher unless updatingFields
     * is raised.
     */
    private void refreshCreateUserName() {
        if (filterModel.getCreateUserNameOpen()) {
            createUserArrow.clearColorFilter();
            createUserArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            createUserView.setVisibility(View.VISIBLE);
            if (StringUtils.isNullOrEmpty(filterModel.getCreateUserName())) {
                createUserEdit.setText("");
                createUserCheck.setChecked(false);
            } else {
                createUserEdit.setText(filterModel.getCreateUserName());
                createUserCheck.setChecked(true);
            }
        } else {
            createUserArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            createUserArrow.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.black1));
            createUserView.setVisibility(View.GONE);
        }
    }
    /**
     * A height of 0 means no bound and is shown as an empty, unticked box. For example, min 0 and
     * max 500 show a blank minimum and a ticked "500".
     */
    private void refreshHeight() {
        if (filterModel.getHeightOpen()) {
            heightArrow.clearColorFilter();
            heightArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            heightView.setVisibility(View.VISIBLE);
            if (filterModel.getMinHeight() != 0) {
                heightMinEdit.setText("" + filterModel.getMinHeight());
                heightMinCheck.setChecked(true);
            } else {
                heightMinEdit.setText("");
                heightMinCheck.setChecked(false);
            }
            if (filterModel.getMaxHeight() != 0) {
                heightMaxEdit.setText("" + filterModel.getMaxHeight());
                heightMaxCheck.setChecked(true);
            } else {
                heightMaxEdit.setText("");
                heightMaxCheck.setChecked(false);
            }
        } else {
            heightArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            heightArrow.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.black1));
            heightView.setVisibility(View.GONE);
        }
    }
    /**
     * Same steps as refreshCreateTime, applied to the modification date pickers and their working
     * strings.
     */
    private void refreshModifyTime() {
        if (filterModel.getModifyTimeOpen()) {
            modifyTimeArrow.clearColorFilter();
            modifyTimeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            modifyTimeView.setVisibility(View.VISIBLE);

            modifyMinTime = filterRequest.getModifyMinTime();
            if (StringUtils.isNullOrEmpty(modifyMinTime)) {
                modifyTimeMin.setText(context.getString(R.string.device_filter_time_none));
            } else {
                updatingFields = true;
                int year = Integer.parseInt(modifyMinTime.substring(0, 4));
                int month = Integer.parseInt(modifyMinTime.substring(5, 7))-1;
                int day = Integer.parseInt(modifyMinTime.substring(8, 10));
                modifyTimeMin.setDate(year, month, day); // 月为基于0的索引
                updatingFields = false;
            }

            modifyMaxTime = filterRequest.getModifyMaxTime();
            if (StringUtils.isNullOrEmpty(modifyMaxTime)) {
                modifyTimeMax.setText(context.getString(R.string.device_filter_time_none));
            } else {
                updatingFields = true;
                int year = Integer.parseInt(modifyMaxTime.substring(0, 4));
                int month = Integer.parseInt(modifyMaxTime.substring(5, 7))-1;
                int day = Integer.parseInt(modifyMaxTime.substring(8, 10));
                modifyTimeMax.setDate(year, month, day); // 月为基于0的索引
                updatingFields = false;
            }
        } else {
            modifyTimeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            modifyTimeArrow.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.black1));
            modifyTimeView.setVisibility(View.GONE);
        }
    }
    /**
     * Same steps as refreshCreateUserName, applied to the modifying user name.
     */
    private void refreshModifyUserName() {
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
            modifyUserArrow.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.black1));
            modifyUserView.setVisibility(View.GONE);
        }
    }
    /**
     * Same steps as refreshCreateUserName, applied to the notice name.
     */
    private void refreshNoticeName() {
        if (filterModel.getNoticeNameOpen()) {
            noticeArrow.clearColorFilter();
            noticeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            noticeNameView.setVisibility(View.VISIBLE);
            if (StringUtils.isNullOrEmpty(filterModel.getNoticeName())) {
                noticeNameEdit.setText("");
                noticeNameCheck.setChecked(false);
            } else {
                noticeNameEdit.setText(filterModel.getNoticeName());
                noticeNameCheck.setChecked(true);
            }
        } else {
            noticeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            noticeArrow.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.black1));
            noticeNameView.setVisibility(View.GONE);
        }
    }
    /**
     * Same as refreshActStatus but for the size grid. Both branches go through updateSizeGrid, so
     * the grid's selection and "more" listeners are set again each time.
     */
    private void refreshSize() {
        if (filterModel.getSizeOpen()) {
            sizeArrow.clearColorFilter();
            sizeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            updateSizeGrid(filterModel.getSizeData());
        } else {
            sizeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            sizeArrow.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.black1));
            List<SelectorItemModel> list = filterModel.getSizeData();
            updateSizeGrid(list.subList(0, 0));
        }
    }
    /**
     * Mirrors refreshHeight: a width of 0 means no bound and is shown as an empty, unticked box.
     */
    private void refreshWidth() {
        if (filterModel.getWidthOpen()) {
            widthArrow.clearColorFilter();
            widthArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            widthView.setVisibility(View.VISIBLE);
            if (filterModel.getMinWidth() != 0) {
                widthMinEdit.setText("" + filterModel.getMinWidth());
                widthMinCheck.setChecked(true);
            } else {
                widthMinEdit.setText("");
                widthMinCheck.setChecked(false);
            }
            if (filterModel.getMaxWidth() != 0) {
                widthMaxEdit.setText("" + filterModel.getMaxWidth());
                widthMaxCheck.setChecked(true);
            } else {
                widthMaxEdit.setText("");
                widthMaxCheck.setChecked(false);
            }
        } else {
            widthArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            widthArrow.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.black1));
            widthView.setVisibility(View.GONE);
        }
    }

    /**
     * Copies every request value into the model, and into the edit boxes where a section has one,
     * but redraws nothing. In the reset case it must run before onReset, because the width, height
     * and name sections redraw from model values.
     */
    private void refreshAllData() {
        setSizeData(filterRequest);
        setActStatusData(filterRequest);
        setWidthData(filterRequest);
        setHeightData(filterRequest);
        setNoticeNameData(filterRequest);
        setCreateUserNameData(filterRequest);
        setCreateTimeData(filterRequest);
        setModifyUserNameData(filterRequest);
        setModifyTimeData(filterRequest);
    }

    private void setActStatusData(final NoticeFilterRequest filterRequest) {
        // Marks exactly the items whose value equals the request's act status and unmarks all
        // others; if none match, nothing stays selected.
        for (int i = 0; i < filterModel.getActStatusData().size(); i++) {
            SelectorItemModel item = filterModel.getActStatusData().get(i);
            item.setSelected(item.getValue() == filterRequest.getActStatus());
        }
    }
    /**
     * Only the model is updated here. The pickers are filled by refreshCreateTime, which reads the
     * request directly.
     */
    private void setCreateTimeData(final NoticeFilterRequest filterRequest) {
        filterModel.setCreateMinTime(filterRequest.getCreateMinTime());
        filterModel.setCreateMaxTime(filterRequest.getCreateMaxTime());
    }
    /**
     * Writing the box also runs its watcher, which ticks or clears the check box to match unless
     * updatingFields is raised.
     */
    private void setCreateUserNameData(final NoticeFilterRequest filterRequest) {
        filterModel.setCreateUserName(filterRequest.getCreateUserName());
        createUserEdit.setText(filterRequest.getCreateUserName());
    }
    private void setHeightData(final NoticeFilterRequest filterRequest) {
        filterModel.setMinHeight(filterRequest.getMinHeight());
        filterModel.setMaxHeight(filterRequest.getMaxHeight());
        // Uses the same rule as refreshHeight: 0 becomes empty text.
        heightMinEdit.setText(filterRequest.getMinHeight() != 0 ? "" + filterRequest.getMinHeight() : "");
        heightMaxEdit.setText(filterRequest.getMaxHeight() != 0 ? "" + filterRequest.getMaxHeight() : "");
    }
    private void setModifyTimeData(final NoticeFilterRequest filterRequest) {
        filterModel.setModifyMinTime(filterRequest.getModifyMinTime());
        filterModel.setModifyMaxTime(filterRequest.getModifyMaxTime());
    }
    private void setModifyUserNameData(final NoticeFilterRequest filterRequest) {
        filterModel.setModifyUserName(filterRequest.getModifyUserName());
        modifyUserEdit.setText(filterRequest.getModifyUserName());
    }
    private void setNoticeNameData(final NoticeFilterRequest filterRequest) {
        filterModel.setNoticeName(filterRequest.getNoticeName());
        noticeNameEdit.setText(filterRequest.getNoticeName());
    }
    /**
     * Each size name is compared with "width*height" built from the request. For example, 128 and
     * 64 give "128*64", so only an item with exactly that name stays selected.
     */
    private void setSizeData(final NoticeFilterRequest filterRequest) {
        for (int i = 0; i < filterModel.getSizeData().size(); i++) {
            SelectorItemModel item = filterModel.getSizeData().get(i);

            String str = "" + filterRequest.getSizeWidth() + "*" + filterRequest.getSizeHeight();
            boolean b = item.getName().equals(str);
            item.setSelected(b);
        }
        // When both values are 0, the first item is selected in addition. This needs at least one
        // size item in the model.
        if (filterRequest.getSizeWidth() == 0 && filterRequest.getSizeHeight() == 0) {
            SelectorItemModel item = filterModel.getSizeData().get(0);
            item.setSelected(true);
        }
    }
    private void setWidthData(final NoticeFilterRequest filterRequest) {
        filterModel.setMinWidth(filterRequest.getMinWidth());
        filterModel.setMaxWidth(filterRequest.getMaxWidth());
        widthMinEdit.setText(filterRequest.getMinWidth() != 0 ? "" + filterRequest.getMinWidth() : "");
        widthMaxEdit.setText(filterRequest.getMaxWidth() != 0 ? "" + filterRequest.getMaxWidth() : "");
    }
    // 验证输入
    private boolean validateInput() {
        // width
        int minWidth = 0;
        // Boxes are read after trimming, and blank text counts as 0, meaning no bound. Text that
        // is not a valid int makes parseInt throw NumberFormatException, which is not caught here.
        // The watchers' six-character cap keeps digit-only input within int range.
        if (!StringUtils.isNullOrEmpty(widthMinEdit.getText().toString().trim())) {
            minWidth = Integer.parseInt(widthMinEdit.getText().toString().trim());
        }
        int maxWidth = 0;
        if (!StringUtils.isNullOrEmpty(widthMaxEdit.getText().toString().trim())) {
            maxWidth = Integer.parseInt(widthMaxEdit.getText().toString().trim());
        }
        // Both bounds 0 passes as "no range". Only one bound set shows the matching "missing"
        // message, and min greater than max shows the range error. For example, 10 and 5 fail,
        // while 5 and 5 pass.
        if (minWidth != 0 && maxWidth == 0) {
            ActivityUtils.showMessageDialog(((FragmentActivity)context).getSupportFragmentManager(), context.getString(R.string.device_filter_width_max_none));
            return false;
        } else if (minWidth == 0 && maxWidth != 0) {
            ActivityUtils.showMessageDialog(((FragmentActivity)context).getSupportFragmentManager(), context.getString(R.string.device_filter_width_min_none));
            return false;
        } else if (minWidth > maxWidth) {
            ActivityUtils.showMessageDialog(((FragmentActivity)context).getSupportFragmentManager(), context.getString(R.string.device_filter_width_error));
            return false;
        }
        // height
        int minHeight = 0;
        // Height is read and checked under the same rules as width, with its own messages.
        if (!StringUtils.isNullOrEmpty(heightMinEdit.getText().toString().trim())) {
            minHeight = Integer.parseInt(heightMinEdit.getText().toString().trim());
        }
        int maxHeight = 0;
        if (!StringUtils.isNullOrEmpty(heightMaxEdit.getText().toString().trim())) {
            maxHeight = Integer.parseInt(heightMaxEdit.getText().toString().trim());
        }
        if (minHeight != 0 && maxHeight == 0) {
            ActivityUtils.showMessageDialog(((FragmentActivity)context).getSupportFragmentManager(), context.getString(R.string.device_filter_height_max_none));
            return false;
        } else if (minHeight == 0 && maxHeight != 0) {
            ActivityUtils.showMessageDialog(((FragmentActivity)context).getSupportFragmentManager(), context.getString(R.string.device_filter_height_min_none));
            return false;
        } else if (minHeight > maxHeight) {
            ActivityUtils.showMessageDialog(((FragmentActivity)context).getSupportFragmentManager(), context.getString(R.string.device_filter_height_error));
            return false;
        }

        // create time
        if (!StringUtils.isNullOrEmpty(createMinTime) && !StringUtils.isNullOrEmpty(createMaxTime)) {
            // The year, month and day characters are joined into an eight-digit yyyyMMdd number,
            // so number order follows calendar order. For example, month 12 day 31 of one year
            // gives ...1231, which is below the next year's ...0101. The time of day is ignored,
            // so min and max on the same day pass.
            int minTime = Integer.parseInt(createMinTime.substring(0, 4) + createMinTime.substring(5, 7) + createMinTime.substring(8, 10));
            int maxTime = Integer.parseInt(createMaxTime.substring(0, 4) + createMaxTime.substring(5, 7) + createMaxTime.substring(8, 10));
            if (minTime > maxTime) {
                ActivityUtils.showMessageDialog(((FragmentActivity)context).getSupportFragmentManager(), context.getString(R.string.device_filter_time_error));
                return false;
            }
        }
        // modify time
        if (!StringUtils.isNullOrEmpty(modifyMinTime) && !StringUtils.isNullOrEmpty(modifyMaxTime)) {
            // Modification dates are checked under the same rule and show the same message.
            int minTime = Integer.parseInt(modifyMinTime.substring(0, 4) + modifyMinTime.substring(5, 7) + modifyMinTime.substring(8, 10));
            int maxTime = Integer.parseInt(modifyMaxTime.substring(0, 4) + modifyMaxTime.substring(5, 7) + modifyMaxTime.substring(8, 10));
            if (minTime > maxTime) {
                ActivityUtils.showMessageDialog(((FragmentActivity)context).getSupportFragmentManager(), context.getString(R.string.device_filter_time_error));
                return false;
            }
        }
        // All checks have passed, so the bounds are stored only now.
        filterRequest.setMinWidth(minWidth);
        filterRequest.setMaxWidth(maxWidth);
        filterRequest.setMinHeight(minHeight);
        filterRequest.setMaxHeight(maxHeight);

        // notice name
        filterRequest.setNoticeName(noticeNameEdit.getText().toString().trim());

        // The working date strings are copied as they are; an empty string means no bound. The
        // name boxes below are trimmed, so a blank box stores an empty string.
        filterRequest.setCreateMinTime(createMinTime);
        filterRequest.setCreateMaxTime(createMaxTime);
        filterRequest.setModifyMinTime(modifyMinTime);
        filterRequest.setModifyMaxTime(modifyMaxTime);

        // create user name
        filterRequest.setCreateUserName(createUserEdit.getText().toString().trim());

        // modify user name
        filterRequest.setModifyUserName(modifyUserEdit.getText().toString().trim());

        // This is the only path that returns true. Every false path shows a dialog and returns
        // before any field of the request is written.
        return true;
    }

    @Override
    protected void initViews() {
        // The layout is inflated into this view before super.initViews and before any
        // findViewById, so the lookups can find their views.
        inflate(getContext(), R.layout.notice_right_filter_layout, this);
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
        noticeItem = findViewById(R.id.item_notice);
        noticeArrow = findViewById(R.id.arrow_notice_name);
        noticeNameView = findViewById(R.id.filter_notice_name_view);
        noticeNameEdit = findViewById(R.id.filter_notice_name);
        noticeNameCheck = findViewById(R.id.filter_notice_name_cb);
        createUserItem = findViewById(R.id.item_create_user);
        createUserArrow = findViewById(R.id.arrow_create_user_name);
        createUserView = findViewById(R.id.filter_create_user_name_view);
        createUserEdit = findViewById(R.id.filter_create_user_name);
        createUserCheck = findViewById(R.id.filter_create_user_name_cb);
        createTimeItem = findViewById(R.id.item_create_time);
        createTimeArrow = findViewById(R.id.arrow_create_time);
        createTimeView = findViewById(R.id.filter_create_time_view);
        createTimeMin = findViewById(R.id.filter_create_time_min);
        createTimeMax = findViewById(R.id.filter_create_time_max);
        modifyUserItem = findViewById(R.id.item_modify_user);
        modifyUserArrow = findViewById(R.id.arrow_modify_user_name);
        modifyUserView = findViewById(R.id.filter_modify_user_name_view);
        modifyUserEdit = findViewById(R.id.filter_modify_user_name);
        modifyUserCheck = findViewById(R.id.filter_modify_user_name_cb);
        modifyTimeItem = findViewById(R.id.item_modify_time);
        modifyTimeArrow = findViewById(R.id.arrow_modify_time);
        modifyTimeView = findViewById(R.id.filter_modify_time_view);
        modifyTimeMin = findViewById(R.id.filter_modify_time_min);
        modifyTimeMax = findViewById(R.id.filter_modify_time_max);
    }

    @Override
    protected void onViewClicked(View v) {
        super.onViewClicked(v);
        // Each section header flips its own open flag and redraws only its own section; the other
        // sections keep their state.
        switch (v.getId()) {
            case R.id.item_size:
                filterModel.setSizeOpen(!filterModel.getSizeOpen());
                refreshSize();
                break;
            case R.id.item_act_status:
                filterModel.setActStatusOpen(!filterModel.getActStatusOpen());
                refreshActStatus();
                break;
            case R.id.item_width:
                filterModel.setWidthOpen(!filterModel.getWidthOpen());
                refreshWidth();
                break;
            case R.id.item_height:
                filterModel.setHeightOpen(!filterModel.getHeightOpen());
                refreshHeight();
                break;
            case R.id.item_notice:
                filterModel.setNoticeNameOpen(!filterModel.getNoticeNameOpen());
                refreshNoticeName();
                break;
            case R.id.item_create_user:
                filterModel.setCreateUserNameOpen(!filterModel.getCreateUserNameOpen());
                refreshCreateUserName();
                break;
            case R.id.item_create_time:
                filterModel.setCreateTimeOpen(!filterModel.getCreateTimeOpen());
                refreshCreateTime();
                break;
            case R.id.item_modify_user:
                filterModel.setModifyUserNameOpen(!filterModel.getModifyUserNameOpen());
                refreshModifyUserName();
                break;
            case R.id.item_modify_time:
                filterModel.setModifyTimeOpen(!filterModel.getModifyTimeOpen());
                refreshModifyTime();
                break;
            // NoticeFilters resets the request first. refreshAllData then copies it into the model
            // and boxes, and onReset redraws from both; running these in another order would
            // redraw stale values.
            case R.id.reset:
                NoticeFilters.resetFilter(filterRequest);
                refreshAllData();
                onReset();
                break;
            case R.id.filter_ok:
                // The callback runs only when validation passes. A failed check has already shown
                // its message and leaves the request unchanged.
                if (validateInput()) {
                    if (okClickedCallBack != null) {
                        okClickedCallBack.onOkClicked(filterRequest);
                    }
                }
                break;
            // The back button only asks the host to close the menu; nothing is validated or
            // written.
            case R.id.iv_back:
                if (closeMenuCallBack != null) {
                    closeMenuCallBack.onCloseMenu();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        // Header clicks use the shared clickListener, and each one arrives in onViewClicked under
        // the header's id.
        sizeItem.setOnClickListener(clickListener);
        actStatusItem.setOnClickListener(clickListener);
        widthItem.setOnClickListener(clickListener);
        // Minimum width watcher. Blank text clears the check box. More than six characters are cut
        // to six with the flag raised, because setText runs this watcher again. For example,
        // "1234567" becomes "123456" with the cursor at the end. Any other non-blank text ticks
        // the box.
        widthMinEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updatingFields) return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updatingFields) return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updatingFields) return;
                String str = s.toString().trim();
                if (str.isEmpty()) {
                    widthMinCheck.setChecked(false);
                    return;
                }
                // The check box is ticked before truncating, because the nested call that setText
                // triggers returns early while the flag is raised.
                if (str.length() > 6) {
                    updatingFields = true;
                    widthMinCheck.setChecked(true);
                    str = str.substring(0, 6);
                    widthMinEdit.setText(str);
                    widthMinEdit.setSelection(6);
                    updatingFields = false;
                    return;
                }
                widthMinCheck.setChecked(true);
            }
        });
        // Same rules as the minimum width watcher, applied to the maximum width box.
        widthMaxEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updatingFields) return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updatingFields) return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updatingFields) return;
                String str = s.toString().trim();
                if (str.isEmpty()) {
                    widthMaxCheck.setChecked(false);
                    return;
                }
                if (str.length() > 6) {
                    updatingFields = true;
                    widthMaxCheck.setChecked(true);
                    str = str.substring(0, 6);
                    widthMaxEdit.setText(str);
                    widthMaxEdit.setSelection(6);
                    updatingFields = false;
                    return;
                }
                widthMaxCheck.setChecked(true);
            }
        });
        heightItem.setOnClickListener(clickListener);
        // Same rules as the minimum width watcher, applied to the minimum height box.
        heightMinEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updatingFields) return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updatingFields) return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updatingFields) return;
                String str = s.toString().trim();
                if (str.isEmpty()) {
                    heightMinCheck.setChecked(false);
                    return;
                }
                if (str.length() > 6) {
                    updatingFields = true;
                    heightMinCheck.setChecked(true);
                    str = str.substring(0, 6);
                    heightMinEdit.setText(str);
                    heightMinEdit.setSelection(6);
                    updatingFields = false;
                    return;
                }
                heightMinCheck.setChecked(true);
            }
        });
        // Same rules as the minimum width watcher, applied to the maximum height box.
        heightMaxEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updatingFields) return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updatingFields) return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updatingFields) return;
                String str = s.toString().trim();
                if (str.isEmpty()) {
                    heightMaxCheck.setChecked(false);
                    return;
                }
                if (str.length() > 6) {
                    updatingFields = true;
                    heightMaxCheck.setChecked(true);
                    str = str.substring(0, 6);
                    heightMaxEdit.setText(str);
                    heightMaxEdit.setSelection(6);
                    updatingFields = false;
                    return;
                }
                heightMaxCheck.setChecked(true);
            }
        });
        noticeItem.setOnClickListener(clickListener);
        // Notice name watcher: ticks the check box when the trimmed text is non-empty and clears
        // it otherwise. There is no length cap.
        noticeNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updatingFields) return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updatingFields) return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updatingFields) return;
                String str = s.toString().trim();
                if (str.isEmpty()) {
                    noticeNameCheck.setChecked(false);
                    return;
                }
                noticeNameCheck.setChecked(true);
                return;
            }
        });
        createUserItem.setOnClickListener(clickListener);
        // Same rule as the notice name watcher, applied to the creating user box.
        createUserEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updatingFields) return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updatingFields) return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updatingFields) return;
                String str = s.toString().trim();
                if (str.isEmpty()) {
                    createUserCheck.setChecked(false);
                    return;
                }
                createUserCheck.setChecked(true);
                return;
            }
        });
        createTimeItem.setOnClickListener(clickListener);
        // Parses the picker's text with the device's medium date format and stores it as
        // "yyyy-MM-dd HH:mm:ss" in createMinTime. Text that does not parse returns early and
        // leaves the previous value in place.
        createTimeMin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updatingFields) return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updatingFields) return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updatingFields) return;

                DateFormat format = android.text.format.DateFormat.getMediumDateFormat(context);
                Date date;
                try {
                    date = format.parse(s.toString());
                } catch (ParseException e) {
                    return;
                }
                // This pattern produces the character positions that refreshCreateTime and
                // validateInput read the year, month and day from.
                format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                createMinTime = format.format(date);

            }
        });
        // Same steps as the creation minimum watcher, writing to createMaxTime.
        createTimeMax.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updatingFields) return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updatingFields) return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updatingFields) return;
                DateFormat format = android.text.format.DateFormat.getMediumDateFormat(context);
                Date date;
                try {
                    date = format.parse(s.toString());
                } catch (ParseException e) {
                    return;
                }
                format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                createMaxTime = format.format(date);

            }
        });
        modifyUserItem.setOnClickListener(clickListener);
        // Same rule as the notice name watcher, applied to the modifying user box.
        modifyUserEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updatingFields) return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updatingFields) return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updatingFields) return;
                String str = s.toString().trim();
                if (str.isEmpty()) {
                    modifyUserCheck.setChecked(false);
                    return;
                }
                modifyUserCheck.setChecked(true);
                return;
            }
        });
        modifyTimeItem.setOnClickListener(clickListener);
        // Same steps as the creation minimum watcher, writing to modifyMinTime.
        modifyTimeMin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updatingFields) return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updatingFields) return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updatingFields) return;
                DateFormat format = android.text.format.DateFormat.getMediumDateFormat(context);
                Date date;
                try {
                    date = format.parse(s.toString());
                } catch (ParseException e) {
                    return;
                }
                format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                modifyMinTime = format.format(date);
            }
        });
        // Same steps as the creation minimum watcher, writing to modifyMaxTime.
        modifyTimeMax.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updatingFields) return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updatingFields) return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updatingFields) return;
                DateFormat format = android.text.format.DateFormat.getMediumDateFormat(context);
                Date date;
                try {
                    date = format.parse(s.toString());
                } catch (ParseException e) {
                    return;
                }
                format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                modifyMaxTime = format.format(date);
            }
        });
    }

    @Override
    protected void onReset() {
        super.onReset();
        // The flag is raised before the sections are redrawn so that the text watchers skip text
        // written by these refreshes, and it is lowered once all of them have run.
        updatingFields = true;

        // The working date strings are reloaded from the request before the redraw. validateInput
        // then sees the request's dates unless the user changes a picker.
        createMinTime = filterRequest.getCreateMinTime();
        createMaxTime = filterRequest.getCreateMaxTime();
        modifyMinTime = filterRequest.getModifyMinTime();
        modifyMaxTime = filterRequest.getModifyMaxTime();

        // Every section is redrawn according to its current open flag. Closed sections hide their
        // bodies or empty their grids, while open ones show the model and request values.
        refreshSize();
        refreshActStatus();
        refreshWidth();
        refreshHeight();
        refreshNoticeName();
        refreshCreateUserName();
        refreshModifyUserName();
        refreshCreateTime();
        refreshModifyTime();

        updatingFields = false;
    }

    /**
     * Both objects are replaced and then redrawn through onReset. refreshAllData is not called, so
     * the model's shown values are used as the caller supplied them, and the dates come from the
     * request.
     */
    public void setData(final NoticeFilterModel filterModel, final NoticeFilterRequest filterRequest) {
        // 设置当前的筛选选项
        this.filterRequest = filterRequest;
        // 设置选项列表
        this.filterModel = filterModel;
        onReset();
    }

    /**
     * Turns a size picked in the dialog into request values, using the same rule as the grid's
     * selection listener: "all" gives 0 and 0, and "W*H" gives W and H.
     */
    private final SelectorDialog.OnSelectItemClickListener sizeDialogListener = new SelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel itemModel, int position) {
            String str = itemModel.getName();
            if (str.equals(context.getString(R.string.toolbox_select_cards_results_all))) {
                filterRequest.setSizeWidth(0);
                filterRequest.setSizeHeight(0);
            } else {
                String s[] = str.split("\\*");
                filterRequest.setSizeWidth(Integer.parseInt(s[0]));
                filterRequest.setSizeHeight(Integer.parseInt(s[1]));
            }
            // sizeAdapter is already set here, because the dialog can only be opened from the
            // "more" listener that updateSizeGrid attaches after assigning sizeAdapter. Notifying
            // it makes the grid redraw after the pick.
            sizeAdapter.notifyDataSetChanged();

        }
    };
};
