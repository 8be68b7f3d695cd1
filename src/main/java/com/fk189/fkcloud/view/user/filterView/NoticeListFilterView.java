/*
 * Builds a slide-in filter panel for a notice list with five foldable sections: notice name,
 * creator name, creation date range, modifier name and modification date range. Each section's
 * header click flips an open flag in filterModel, and the matching update method redraws its
 * arrow, visibility and field values. Typed names and picked dates are kept in fields and edit
 * texts, and they reach filterRequest only when validateAndCollect succeeds on the OK button.
 * setData must be called to bind the caller's model and request objects, because setData, reset
 * and OK all write into those same objects.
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
import androidx.fragment.app.FragmentManager;

import app.display.NoticeListFilters;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.NoticeListFilterModel;
import com.fk189.fkcloud.request.NoticeListFilterRequest;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.user.DatePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The base class supplies context, clickListener, the OK and close callbacks, and the initViews,
 * bindListeners, onViewClicked and onReset hooks that are overridden here.
 */
public class NoticeListFilterView extends BaseFilterView<NoticeListFilterRequest> {

    // 创建时间
    private LinearLayout createTimeItem;
    private ImageView createTimeArrow;
    private LinearLayout createTimeView;
    private DatePicker createMinPicker;
    private DatePicker createMaxPicker;
    /**
     * The four date fields hold either an empty string or text in the form "yyyy-MM-dd HH:mm:ss",
     * as the picker watchers produce it. validateAndCollect and the update methods slice
     * characters 0-4, 5-7 and 8-10 of this text, so any other layout breaks parsing.
     */
    private String createMinValue = "";
    private String createMaxValue = "";

    // 修改时间
    private LinearLayout modifyTimeItem;
    private ImageView modifyTimeArrow;
    private LinearLayout modifyTimeView;
    private DatePicker modifyMinPicker;
    private DatePicker modifyMaxPicker;
    private String modifyMinValue = "";
    private String modifyMaxValue = "";

    // 创建人名称
    private LinearLayout createUserItem;
    private ImageView createUserArrow;
    private RelativeLayout createUserView;
    private EditText createUserNameEdit;
    private CheckBox createUserCheck;

    // 修改人名称
    private LinearLayout modifyUserItem;
    private ImageView modifyUserArrow;
    private RelativeLayout modifyUserView;
    private EditText modifyUserNameEdit;
    private CheckBox modifyUserCheck;

    // 通知名
    private LinearLayout noticeListNameItem;
    private ImageView noticeListNameArrow;
    private RelativeLayout noticeListNameView;
    private EditText noticeListNameEdit;
    private CheckBox noticeListNameCheck;

    /**
     * Holds the open or closed flag of each section and the values the sections show. setData
     * replaces it with the caller's object.
     */
    private NoticeListFilterModel filterModel = new NoticeListFilterModel();
    /**
     * Receives the collected filter values and is handed to the OK callback. setData replaces it
     * with the caller's object, so later writes land in the caller's request.
     */
    private NoticeListFilterRequest filterRequest = new NoticeListFilterRequest();
    /**
     * While true, every text watcher returns at once. Programmatic text and date changes can then
     * run without being parsed back into the fields or flipping the check boxes.
     */
    protected boolean suppressListeners = false;

    public NoticeListFilterView(Context context) {
        super(context);
    }

    /**
     * 校验用户输入值是否合法，并把值设置给filter
     */
    private boolean validateAndCollect() {
        // The range is checked only when both ends are set, so a range with one open end always
        // passes.
        if ((!StringUtils.isNullOrEmpty(createMinValue) && !StringUtils.isNullOrEmpty(createMaxValue))) {
            // Joins year, month and day into one eight-digit yyyyMMdd integer, so plain integer
            // comparison follows date order. The time part after character 10 is ignored, so two
            // values on the same day compare equal and pass.
            int minDate = Integer.parseInt(createMinValue.substring(0, 4) + createMinValue.substring(5,7) + createMinValue.substring(8, 10));
            int maxDate = Integer.parseInt(createMaxValue.substring(0, 4) + createMaxValue.substring(5,7) + createMaxValue.substring(8, 10));
            if (minDate > maxDate) {
                // The cast throws ClassCastException unless the context is a FragmentActivity. The
                // dialog reports the error and the method returns false, so nothing is written
                // into filterRequest.
                FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                ActivityUtils.showMessageDialog(fragmentManager, context.getString(R.string.device_filter_time_error));
                return false;
            }
        }

        if ((!StringUtils.isNullOrEmpty(modifyMinValue) && !StringUtils.isNullOrEmpty(modifyMaxValue))) {
            int minDate = Integer.parseInt(modifyMinValue.substring(0, 4) + modifyMinValue.substring(5,7) + modifyMinValue.substring(8, 10));
            int maxDate = Integer.parseInt(modifyMaxValue.substring(0, 4) + modifyMaxValue.substring(5,7) + modifyMaxValue.substring(8, 10));
            if (minDate > maxDate) {
                FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                ActivityUtils.showMessageDialog(fragmentManager, context.getString(R.string.device_filter_time_error));
                return false;
            }
        }
        // Reached only after both ranges pass. Names are trimmed, so whitespace-only input becomes
        // an empty string, and the check boxes are not consulted.
        filterRequest.setNoticeListName(noticeListNameEdit.getText().toString().trim());
        filterRequest.setCreateMinTime(createMinValue);
        filterRequest.setCreateMaxTime(createMaxValue);
        filterRequest.setModifyMinTime(modifyMinValue);
        filterRequest.setModifyMaxTime(modifyMaxValue);

        filterRequest.setCreateUserName(createUserNameEdit.getText().toString().trim());
        filterRequest.setModifyUserName(modifyUserNameEdit.getText().toString().trim());

        return true;
    }


    /**
     * When the section opens, both pickers are reloaded from filterRequest, not from the model. A
     * date chosen but never confirmed with OK is therefore replaced by the last applied value on
     * the next open.
     */
    private void updateCreateTimeView() {
        if (filterModel.getCreateTimeOpen()) {
            createTimeArrow.clearColorFilter();
            createTimeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            createTimeView.setVisibility(View.VISIBLE);

            // The field is reassigned here as well, so it matches what the picker will show.
            createMinValue = filterRequest.getCreateMinTime();
            if (StringUtils.isNullOrEmpty(createMinValue)) {
                // This path is not suppressed, so the picker's watcher runs on the placeholder
                // text. If that text does not parse as a medium date, the watcher returns and the
                // empty value read above stays.
                createMinPicker.setText(context.getString(R.string.device_filter_time_none));
            } else {
                // Suppression stops the picker's watcher from reformatting the date it is being
                // given back into createMinValue.
                suppressListeners = true;

                int year = Integer.parseInt(createMinValue.substring(0, 4));
                // Subtracting one turns the 1-12 month in the stored text into the 0-11 value
                // passed to setDate.
                int month = Integer.parseInt(createMinValue.substring(5, 7)) - 1;
                int day = Integer.parseInt(createMinValue.substring(8, 10));
                createMinPicker.setDate(year, month, day);

                suppressListeners = false;
            }

            createMaxValue = filterRequest.getCreateMaxTime();
            if (StringUtils.isNullOrEmpty(createMaxValue)) {
                createMaxPicker.setText(context.getString(R.string.device_filter_time_none));
            } else {
                suppressListeners = true;

                int year = Integer.parseInt(createMaxValue.substring(0, 4));
                int month = Integer.parseInt(createMaxValue.substring(5, 7)) - 1;
                int day = Integer.parseInt(createMaxValue.substring(8, 10));
                createMaxPicker.setDate(year, month, day);

                suppressListeners = false;
            }
        } else {
            // The closed state shows the selected icon tinted with black1. The open branch clears
            // that tint first so the unselected icon is shown in its own colours.
            createTimeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            createTimeArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            createTimeView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the creator section and refills it from filterModel, not from filterRequest.
     * The check box is ticked only when the stored name is non-empty.
     */
    private void updateCreateUserView() {
        if (filterModel.getCreateUserNameOpen()) {
            createUserArrow.clearColorFilter();
            createUserArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            createUserView.setVisibility(View.VISIBLE);
            // Setting the text here also fires the edit's watcher unless the caller has suppressed
            // listeners. That watcher would set the same check state again.
            if (StringUtils.isNullOrEmpty(filterModel.getCreateUserName())) {
                createUserNameEdit.setText("");
                createUserCheck.setChecked(false);
            } else {
                createUserNameEdit.setText(filterModel.getCreateUserName());
                createUserCheck.setChecked(true);
            }
        } else {
            createUserArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            createUserArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            createUserView.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors updateCreateTimeView for the modification range, using the modify fields, pickers
     * and getters of filterRequest.
     */
    private void updateModifyTimeView() {
        if (filterModel.getModifyTimeOpen()) {
            modifyTimeArrow.clearColorFilter();
            modifyTimeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            modifyTimeView.setVisibility(View.VISIBLE);

            modifyMinValue = filterRequest.getModifyMinTime();
            if (StringUtils.isNullOrEmpty(modifyMinValue)) {
                modifyMinPicker.setText(context.getString(R.string.device_filter_time_none));
            } else {
                suppressListeners = true;

                int year = Integer.parseInt(modifyMinValue.substring(0, 4));
                int month = Integer.parseInt(modifyMinValue.substring(5, 7)) - 1;
                int day = Integer.parseInt(modifyMinValue.substring(8, 10));
                modifyMinPicker.setDate(year, month, day);

                suppressListeners = false;
            }

            modifyMaxValue = filterRequest.getModifyMaxTime();
            if (StringUtils.isNullOrEmpty(modifyMaxValue)) {
                modifyMaxPicker.setText(context.getString(R.string.device_filter_time_none));
            } else {
                suppressListeners = true;

                int year = Integer.parseInt(modifyMaxValue.substring(0, 4));
                int month = Integer.parseInt(modifyMaxValue.substring(5, 7)) - 1;
                int day = Integer.parseInt(modifyMaxValue.substring(8, 10));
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
     * Mirrors updateCreateUserView for the modifier name. It reads filterModel and ties the check
     * box to whether the stored name is empty.
     */
    private void updateModifyUserView() {
        if (filterModel.getModifyUserNameOpen()) {
            modifyUserArrow.clearColorFilter();
            modifyUserArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            modifyUserView.setVisibility(View.VISIBLE);
            if (StringUtils.isNullOrEmpty(filterModel.getModifyUserName())) {
                modifyUserNameEdit.setText("");
                modifyUserCheck.setChecked(false);
            } else {
                modifyUserNameEdit.setText(filterModel.getModifyUserName());
                modifyUserCheck.setChecked(true);
            }
        } else {
            modifyUserArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            modifyUserArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            modifyUserView.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors the user sections for the notice name section, refilling the edit and check box from
     * filterModel when open.
     */
    private void updateNoticeListNameView() {
        if (filterModel.getNoticeListNameOpen()) {
            noticeListNameArrow.clearColorFilter();
            noticeListNameArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            noticeListNameView.setVisibility(View.VISIBLE);
            if (StringUtils.isNullOrEmpty(filterModel.getNoticeListName())) {
                noticeListNameEdit.setText("");
                noticeListNameCheck.setChecked(false);
            } else {
                noticeListNameEdit.setText(filterModel.getNoticeListName());
                noticeListNameCheck.setChecked(true);
            }
        } else {
            noticeListNameArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            noticeListNameArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            noticeListNameView.setVisibility(View.GONE);
        }
    }

    /**
     * Pushes every value of filterRequest into filterModel, the name edits and the date fields.
     * Reset calls it after clearing the request, so the later redraw reads the cleared values.
     */
    private void copyRequestToModel() {
        setNoticeListNameData(filterRequest);
        setCreateUserNameData(filterRequest);
        setCreateTimeData(filterRequest);
        setModifyUserNameData(filterRequest);
        setModifyTimeData(filterRequest);
    }

    /**
     * Only the model and the string fields are set here. The pickers themselves are redrawn later
     * by updateCreateTimeView, and only when the section is open.
     */
    private void setCreateTimeData(NoticeListFilterRequest filterRequest) {
        filterModel.setCreateMinTime(filterRequest.getCreateMinTime());
        filterModel.setCreateMaxTime(filterRequest.getCreateMaxTime());
        createMinValue = filterRequest.getCreateMinTime();
        createMaxValue = filterRequest.getCreateMaxTime();
    }

    /**
     * Also writes the edit text directly. Because reset does not suppress listeners during this
     * copy, the edit's watcher updates the check box.
     */
    private void setCreateUserNameData(NoticeListFilterRequest filterRequest) {
        filterModel.setCreateUserName(filterRequest.getCreateUserName());
        createUserNameEdit.setText(filterRequest.getCreateUserName());
    }

    private void setModifyTimeData(NoticeListFilterRequest filterRequest) {
        filterModel.setModifyMinTime(filterRequest.getModifyMinTime());
        filterModel.setModifyMaxTime(filterRequest.getModifyMaxTime());
        modifyMinValue = filterRequest.getModifyMinTime();
        modifyMaxValue = filterRequest.getModifyMaxTime();
    }

    private void setModifyUserNameData(NoticeListFilterRequest filterRequest) {
        filterModel.setModifyUserName(filterRequest.getModifyUserName());
        modifyUserNameEdit.setText(filterRequest.getModifyUserName());
    }

    private void setNoticeListNameData(NoticeListFilterRequest filterRequest) {
        filterModel.setNoticeListName(filterRequest.getNoticeListName());
        noticeListNameEdit.setText(filterRequest.getNoticeListName());
    }

    /**
     * The layout is inflated into this view first, so the findViewById lookups below resolve
     * against its children. An id missing from the layout would leave its field null and fail
     * later in bindListeners.
     */
    @Override
    protected void initViews() {
        View.inflate(getContext(), R.layout.notice_list_right_filter_layout, this);
        super.initViews();

        // The notice name section uses the program ids of the shared layout.
        noticeListNameItem = findViewById(R.id.item_program);
        noticeListNameArrow = findViewById(R.id.arrow_program_name);
        noticeListNameView = findViewById(R.id.filter_program_name_view);
        noticeListNameEdit = findViewById(R.id.filter_program_name);
        noticeListNameCheck = findViewById(R.id.filter_program_name_cb);

        createUserItem = findViewById(R.id.item_create_user);
        createUserArrow = findViewById(R.id.arrow_create_user_name);
        createUserView = findViewById(R.id.filter_create_user_name_view);
        createUserNameEdit = findViewById(R.id.filter_create_user_name);
        createUserCheck = findViewById(R.id.filter_create_user_name_cb);

        createTimeItem = findViewById(R.id.item_create_time);
        createTimeArrow = findViewById(R.id.arrow_create_time);
        createTimeView = findViewById(R.id.filter_create_time_view);
        createMinPicker = findViewById(R.id.filter_create_time_min);
        createMaxPicker = findViewById(R.id.filter_create_time_max);

        modifyUserItem = findViewById(R.id.item_modify_user);
        modifyUserArrow = findViewById(R.id.arrow_modify_user_name);
        modifyUserView = findViewById(R.id.filter_modify_user_name_view);
        modifyUserNameEdit = findViewById(R.id.filter_modify_user_name);
        modifyUserCheck = findViewById(R.id.filter_modify_user_name_cb);

        modifyTimeItem = findViewById(R.id.item_modify_time);
        modifyTimeArrow = findViewById(R.id.arrow_modify_time);
        modifyTimeView = findViewById(R.id.filter_modify_time_view);
        modifyMinPicker = findViewById(R.id.filter_modify_time_min);
        modifyMaxPicker = findViewById(R.id.filter_modify_time_max);
    }

    @Override
    protected void onViewClicked(View v) {
        super.onViewClicked(v);

        // OK and reset are the only branches that change filterRequest. The five header cases only
        // flip an open flag and redraw one section.
        switch (v.getId()) {
            case R.id.filter_ok:
                // 校验用户输入值是否合法，并把值设置给filter
                if (validateAndCollect()) {
                    // The callback receives the same request object that setData bound, not a
                    // copy.
                    if (okClickedCallBack != null) {
                        okClickedCallBack.onOkClicked(filterRequest);
                    }
                }
                break;

            case R.id.iv_back:
                if (closeMenuCallBack != null) {
                    closeMenuCallBack.onCloseMenu();
                }
                break;

            case R.id.reset:

                // Clears the request in place before its values are copied out.
                NoticeListFilters.resetFilter(filterRequest);

                // Must run before onReset. The update methods read filterModel for names and
                // filterRequest for dates, so both have to hold the cleared values first.
                copyRequestToModel();

                // Redraws all five sections from the cleared state with listeners suppressed.
                onReset();

                break;

            case R.id.item_program:
                // Each header click toggles one flag. Two clicks leave the section as it was, and
                // the other sections are not touched.
                boolean noticeListNameOpen = !filterModel.getNoticeListNameOpen();
                filterModel.setNoticeListNameOpen(noticeListNameOpen);
                updateNoticeListNameView();
                break;
            case R.id.item_create_user:
                boolean createUserNameOpen = !filterModel.getCreateUserNameOpen();
                filterModel.setCreateUserNameOpen(createUserNameOpen);
                updateCreateUserView();
                break;

            case R.id.item_create_time:

                boolean createTimeOpen = !filterModel.getCreateTimeOpen();
                filterModel.setCreateTimeOpen(createTimeOpen);
                updateCreateTimeView();
                break;

            case R.id.item_modify_user:
                boolean modifyUserNameOpen = !filterModel.getModifyUserNameOpen();
                filterModel.setModifyUserNameOpen(modifyUserNameOpen);
                updateModifyUserView();
                break;

            case R.id.item_modify_time:

                boolean modifyTimeOpen = !filterModel.getModifyTimeOpen();
                filterModel.setModifyTimeOpen(modifyTimeOpen);
                updateModifyTimeView();
                break;

            default:
                break;
        }
    }

    /**
     * The header views share the base class clickListener, which routes clicks to onViewClicked.
     * Each edit and picker gets its own watcher.
     */
    @Override
    protected void bindListeners() {
        super.bindListeners();
        noticeListNameItem.setOnClickListener(clickListener);
        // Only afterTextChanged does any work. The before and on callbacks just return.
        noticeListNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (suppressListeners) {
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (suppressListeners) {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (suppressListeners) {
                    return;
                }

                // The check box shows whether the trimmed name is non-empty, so typing only spaces
                // leaves it unticked.
                String name = s.toString().trim();
                noticeListNameCheck.setChecked(!name.isEmpty());
            }
        });
        createUserItem.setOnClickListener(clickListener);
        createUserNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (suppressListeners) {
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (suppressListeners) {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (suppressListeners) {
                    return;
                }

                String code = s.toString().trim();
                createUserCheck.setChecked(!code.isEmpty());
            }
        });
        createTimeItem.setOnClickListener(clickListener);
        // The pickers are observed through their text. A date the user picks reaches
        // createMinValue only by way of this watcher.
        createMinPicker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (suppressListeners) {
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (suppressListeners) {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (suppressListeners) {
                    return;
                }
                Date date = null;
                // The picker text is parsed with the device's medium date format. Text that does
                // not match, such as a placeholder, throws ParseException, and the field keeps its
                // old value.
                DateFormat oriFormat =  android.text.format.DateFormat.getMediumDateFormat(context);
                try {
                    date = oriFormat.parse(s.toString());
                } catch (ParseException e) {
                    // NOP
                    return;
                }
                // The parsed date is rewritten in the fixed "yyyy-MM-dd HH:mm:ss" form that the
                // substring slicing elsewhere expects. A date-only parse gives midnight, so the
                // time part is normally 00:00:00.
                DateFormat objSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                createMinValue = objSDF.format(date);
            }
        });
        createMaxPicker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (suppressListeners) {
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (suppressListeners) {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (suppressListeners) {
                    return;
                }
                Date date = null;
                DateFormat oriFormat =  android.text.format.DateFormat.getMediumDateFormat(context);
                try {
                    date = oriFormat.parse(s.toString());
                } catch (ParseException e) {
                    // NOP
                    return;
                }
                DateFormat objSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                createMaxValue = objSDF.format(date);
            }
        });
        modifyUserItem.setOnClickListener(clickListener);
        modifyUserNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (suppressListeners) {
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (suppressListeners) {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (suppressListeners) {
                    return;
                }

                String name = s.toString().trim();
                modifyUserCheck.setChecked(!name.isEmpty());
            }
        });
        modifyTimeItem.setOnClickListener(clickListener);
        // The modification pickers use the same parse-and-reformat steps, storing into
        // modifyMinValue and modifyMaxValue.
        modifyMinPicker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (suppressListeners) {
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (suppressListeners) {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (suppressListeners) {
                    return;
                }
                Date date = null;
                DateFormat oriFormat =  android.text.format.DateFormat.getMediumDateFormat(context);
                try {
                    date = oriFormat.parse(s.toString());
                } catch (ParseException e) {
                    // NOP
                    return;
                }
                DateFormat objSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                modifyMinValue = objSDF.format(date);
            }
        });
        modifyMaxPicker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (suppressListeners) {
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (suppressListeners) {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (suppressListeners) {
                    return;
                }
                Date date = null;
                DateFormat oriFormat =  android.text.format.DateFormat.getMediumDateFormat(context);
                try {
                    date = oriFormat.parse(s.toString());
                } catch (ParseException e) {
                    // NOP
                    return;
                }
                DateFormat objSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                modifyMaxValue = objSDF.format(date);
            }
        });
    }

    @Override
    protected void onReset() {
        super.onReset();

        // The flag covers the whole redraw, so the text and date changes made by the update
        // methods do not flip check boxes or reparse dates.
        suppressListeners = true;

        updateNoticeListNameView();
        updateCreateUserView();
        updateModifyUserView();
        updateCreateTimeView();
        updateModifyTimeView();
    
        suppressListeners = false;
    }

    /**
     * Keeps the caller's objects themselves rather than copies. Later writes from
     * validateAndCollect and reset are visible to the caller, and onReset redraws the panel from
     * them at once.
     */
    public void setData(NoticeListFilterModel filterModel, NoticeListFilterRequest data) {
        this.filterRequest = data;
        this.filterModel = filterModel;
        onReset();
    }
}
