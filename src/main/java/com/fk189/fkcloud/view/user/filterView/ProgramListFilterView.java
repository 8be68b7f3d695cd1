/*
 * Runs a slide-out filter panel for a program list with five collapsible sections: program name,
 * creator name, creation date range, modifier name and modification date range. Clicks routed
 * through onViewClicked flip open flags in filterModel and redraw one section at a time. Text
 * watchers keep each name checkbox in step with its input and turn picked dates into yyyy-MM-dd
 * HH:mm:ss strings held in four fields. On OK, validateAndFill rejects a reversed date range and
 * otherwise copies the inputs and date strings into filterRequest, which is handed to
 * okClickedCallBack. setData installs the caller's model and request and calls onReset, which
 * redraws every section from them while suppressTextEvents is raised, so programmatic setText
 * calls are not handled as user edits.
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

import app.display.ProgramListFilters;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.ProgramListFilterModel;
import com.fk189.fkcloud.request.ProgramListFilterRequest;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.user.DatePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The context, clickListener, closeMenuCallBack and okClickedCallBack fields used here are
 * inherited from BaseFilterView, typed on ProgramListFilterRequest.
 */
public class ProgramListFilterView extends BaseFilterView<ProgramListFilterRequest> {

    /**
     * Each name section has the same parts: a header row that toggles on click, an arrow icon
     * showing the open state, a body that is shown or hidden, a text input, and a checkbox that
     * mirrors whether the input holds non-blank text.
     */
    private LinearLayout programListItem;
    private ImageView programListArrow;
    private RelativeLayout programListView;
    private EditText programListInput;
    private CheckBox programListCheck;

    private LinearLayout createUserItem;
    private ImageView createUserArrow;
    private RelativeLayout createUserView;
    private EditText createUserInput;
    private CheckBox createUserCheck;

    /**
     * Each time section has a header, an arrow and a body holding two DatePickers, with the chosen
     * lower and upper bounds kept as strings in the two fields below.
     */
    private LinearLayout createTimeItem;
    private ImageView createTimeArrow;
    private LinearLayout createTimeView;
    private DatePicker createTimeMin;
    private DatePicker createTimeMax;
    /**
     * Empty means no bound. validateAndFill and the update methods read characters 0–3, 5–6 and
     * 8–9 as year, month and day, so any non-empty value must start with a yyyy-MM-dd prefix, or
     * substring and parseInt throw.
     */
    private String createMinTime = "";
    private String createMaxTime = "";

    private LinearLayout modifyUserItem;
    private ImageView modifyUserArrow;
    private RelativeLayout modifyUserView;
    private EditText modifyUserInput;
    private CheckBox modifyUserCheck;

    private LinearLayout modifyTimeItem;
    private ImageView modifyTimeArrow;
    private LinearLayout modifyTimeView;
    private DatePicker modifyTimeMin;
    private DatePicker modifyTimeMax;
    private String modifyMinTime = "";
    private String modifyMaxTime = "";

    /**
     * Holds each section's open flag and the remembered names that onReset and the update methods
     * draw from; setData replaces it.
     */
    private ProgramListFilterModel filterModel = new ProgramListFilterModel();

    /**
     * The filter handed to okClickedCallBack. validateAndFill writes into this same object, so
     * after setData the caller's request is filled in place.
     */
    private ProgramListFilterRequest filterRequest = new ProgramListFilterRequest();

    public ProgramListFilterView(Context context) {
        super(context);
    }

    /**
     * Copies the panel's inputs into filterRequest and returns false if a time range is reversed.
     * Nothing is stored on the request until both ranges have passed.
     */
    private boolean validateAndFill(){
        // Only a range with both ends set is checked; a single bound, or none, always passes.
        if(!StringUtils.isNullOrEmpty(createMinTime) && !StringUtils.isNullOrEmpty(createMaxTime))
        {
            // compare dates as yyyyMMdd numbers
            int createMinTimes = Integer.parseInt(createMinTime.substring(0, 4) + createMinTime.substring(5, 7) + createMinTime.substring(8, 10));
            int createMaxTimes = Integer.parseInt(createMaxTime.substring(0, 4) + createMaxTime.substring(5, 7) + createMaxTime.substring(8, 10));
            // The time part after character 10 is ignored, so a min and max on the same day pass.
            // A min in month 12 of one year against a max in month 01 of the next compares lower,
            // because the year digits lead the number.
            if(createMinTimes > createMaxTimes)
            {
                // The cast assumes the panel's context is a FragmentActivity. Returning false here
                // leaves filterRequest untouched, and the OK handler then skips okClickedCallBack.
                ActivityUtils.showMessageDialog(((FragmentActivity) context).getSupportFragmentManager(),
                        context.getString(R.string.device_filter_time_error));
                return false;
            }
        }
        // Same check for the modification range. The creation range is tested first, so when both
        // are reversed only one dialog appears.
        if(!StringUtils.isNullOrEmpty(modifyMinTime) && !StringUtils.isNullOrEmpty(modifyMaxTime))
        {
            int createMinTimes = Integer.parseInt(modifyMinTime.substring(0, 4) + modifyMinTime.substring(5, 7) + modifyMinTime.substring(8, 10));
            int createMaxTimes = Integer.parseInt(modifyMaxTime.substring(0, 4) + modifyMaxTime.substring(5, 7) + modifyMaxTime.substring(8, 10));
            if(createMinTimes > createMaxTimes)
            {
                ActivityUtils.showMessageDialog(((FragmentActivity) context).getSupportFragmentManager(),
                        context.getString(R.string.device_filter_time_error));
                return false;
            }
        }
        // Names are read straight from the inputs and trimmed, not from filterModel, so the text
        // present at OK time wins. The time bounds come from the fields the date watchers
        // maintain.
        filterRequest.setProgramListName(programListInput.getText().toString().trim());
        filterRequest.setCreateMinTime(createMinTime);
        filterRequest.setCreateMaxTime(createMaxTime);
        filterRequest.setModifyMinTime(modifyMinTime);
        filterRequest.setModifyMaxTime(modifyMaxTime);

        filterRequest.setCreateUserName(createUserInput.getText().toString().trim());
        filterRequest.setModifyUserName(modifyUserInput.getText().toString().trim());
        return true;
    }

    @Override
    protected void initViews() {
        // The layout is inflated into this view before super.initViews runs, and every lookup
        // below depends on ids it contains.
        inflate(getContext(), R.layout.program_list_right_filter_layout, this);
        super.initViews();
        programListItem = (LinearLayout)findViewById(R.id.item_program);
        programListArrow = (ImageView)findViewById(R.id.arrow_program_name);
        programListView = (RelativeLayout)findViewById(R.id.filter_program_name_view);
        programListInput = (EditText)findViewById(R.id.filter_program_name);
        programListCheck = (CheckBox)findViewById(R.id.filter_program_name_cb);
        createUserItem = (LinearLayout)findViewById(R.id.item_create_user);
        createUserArrow = (ImageView)findViewById(R.id.arrow_create_user_name);
        createUserView = (RelativeLayout)findViewById(R.id.filter_create_user_name_view);
        createUserInput = (EditText)findViewById(R.id.filter_create_user_name);
        createUserCheck = (CheckBox)findViewById(R.id.filter_create_user_name_cb);
        createTimeItem = (LinearLayout)findViewById(R.id.item_create_time);
        createTimeArrow = (ImageView)findViewById(R.id.arrow_create_time);
        createTimeView = (LinearLayout) findViewById(R.id.filter_create_time_view);
        // The pickers are the app's own DatePicker class; their text changes feed the date
        // watchers bound in bindListeners.
        createTimeMin = (DatePicker)findViewById(R.id.filter_create_time_min);
        createTimeMax = (DatePicker)findViewById(R.id.filter_create_time_max);
        modifyUserItem = (LinearLayout)findViewById(R.id.item_modify_user);
        modifyUserArrow = (ImageView)findViewById(R.id.arrow_modify_user_name);
        modifyUserView = (RelativeLayout)findViewById(R.id.filter_modify_user_name_view);
        modifyUserInput = (EditText)findViewById(R.id.filter_modify_user_name);
        modifyUserCheck = (CheckBox)findViewById(R.id.filter_modify_user_name_cb);
        modifyTimeItem = (LinearLayout)findViewById(R.id.item_modify_time);
        modifyTimeArrow = (ImageView)findViewById(R.id.arrow_modify_time);
        modifyTimeView = (LinearLayout) findViewById(R.id.filter_modify_time_view);
        modifyTimeMin = (DatePicker)findViewById(R.id.filter_modify_time_min);
        modifyTimeMax = (DatePicker)findViewById(R.id.filter_modify_time_max);
    }

    /**
     * Handles clicks forwarded by clickListener after the base class has seen them: back closes
     * the panel, reset clears the filter, header rows flip their section's open flag, and OK
     * validates before notifying.
     */
    @Override
    protected void onViewClicked(View v) {
        super.onViewClicked(v);
        int id = v.getId();
        switch (id) {
            // Back only asks the owner to close through closeMenuCallBack; filter values stay as
            // they are.
            case R.id.iv_back: {
                if (closeMenuCallBack != null)
                    closeMenuCallBack.onCloseMenu();
                break;
            }
            case R.id.reset: {
                // Order matters: the request is reset first, syncModelFromRequest copies its
                // cleared values into filterModel, and then onReset redraws the names from the
                // model and the times from the request.
                ProgramListFilters.resetFilter(filterRequest);
                syncModelFromRequest();
                onReset();
                break;
            }
            case R.id.item_program: {
                // Each header flips the model's flag and redraws only its own section; opening a
                // section rewrites its input from the model.
                boolean isOpen = !filterModel.getProgramListNameOpen();
                filterModel.setProgramListNameOpen(isOpen);
                updateProgramListView();
                break;
            }
            case R.id.item_create_user: {
                boolean isOpen = !filterModel.getCreateUserNameOpen();
                filterModel.setCreateUserNameOpen(isOpen);
                updateCreateUserView();
                break;
            }
            case R.id.item_create_time: {
                boolean isOpen = !filterModel.getCreateTimeOpen();
                filterModel.setCreateTimeOpen(isOpen);
                updateCreateTimeView();
                break;
            }
            case R.id.item_modify_user: {
                boolean isOpen = !filterModel.getModifyUserNameOpen();
                filterModel.setModifyUserNameOpen(isOpen);
                updateModifyUserView();
                break;
            }
            case R.id.item_modify_time: {
                boolean isOpen = !filterModel.getModifyTimeOpen();
                filterModel.setModifyTimeOpen(isOpen);
                updateModifyTimeView();
                break;
            }
            case R.id.filter_ok: {
                // validateAndFill runs, and may show its dialog, even when no callback is set; the
                // callback receives the same filterRequest object this view keeps using.
                if (validateAndFill() && okClickedCallBack != null)
                    okClickedCallBack.onOkClicked(filterRequest);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        programListItem.setOnClickListener(clickListener);
        programListInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (suppressTextEvents) return;
            }

            @Override
            public void onTextChanged(CharSequence s, int i,
                                      int i1, int i2) {
                if (suppressTextEvents) return;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The checkbox is ticked only when the trimmed text is non-empty, so input made
                // only of spaces leaves it unchecked.
                if (suppressTextEvents) return;
                String sequence = editable.toString();
                if (sequence.trim().isEmpty()) {
                    programListCheck.setChecked(false);
                } else {
                    programListCheck.setChecked(true);
                }
            }
        });
        createUserItem.setOnClickListener(clickListener);
        createUserInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (suppressTextEvents) return;
            }

            @Override
            public void onTextChanged(CharSequence s, int i,
                                      int i1, int i2) {
                if (suppressTextEvents) return;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (suppressTextEvents) return;
                String sequence = editable.toString();
                if (sequence.trim().isEmpty()) {
                    createUserCheck.setChecked(false);
                } else {
                    createUserCheck.setChecked(true);
                }
            }
        });
        createTimeItem.setOnClickListener(clickListener);
        createTimeMin.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (suppressTextEvents) return;
            }

            @Override
            public void onTextChanged(CharSequence s, int i,
                                      int i1, int i2) {
                if (suppressTextEvents) return;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (suppressTextEvents) return;
                // The picker's text is parsed in the device's medium date format and rewritten as
                // yyyy-MM-dd HH:mm:ss, the form that validateAndFill and updateCreateTimeView
                // slice by position.
                DateFormat inputDateFormatter = android.text.format.DateFormat.getMediumDateFormat(context);
                Date date = null;
                try {
                    date = inputDateFormatter.parse(editable.toString());
                } catch (ParseException e) {
                    // Text that does not parse leaves createMinTime at its previous value rather
                    // than clearing it.
                    return;
                }
                DateFormat outputDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                createMinTime = outputDateFormatter.format(date);
            }
        });
        createTimeMax.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (suppressTextEvents) return;
            }

            @Override
            public void onTextChanged(CharSequence s, int i,
                                      int i1, int i2) {
                if (suppressTextEvents) return;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Upper creation bound: same parse and reformat, stored into createMaxTime.
                if (suppressTextEvents) return;
                DateFormat inputDateFormatter = android.text.format.DateFormat.getMediumDateFormat(context);
                Date date = null;
                try {
                    date = inputDateFormatter.parse(editable.toString());
                } catch (ParseException e) {
                    return;
                }
                DateFormat outputDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                createMaxTime = outputDateFormatter.format(date);
            }
        });
        modifyUserItem.setOnClickListener(clickListener);
        modifyUserInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (suppressTextEvents) return;
            }

            @Override
            public void onTextChanged(CharSequence s, int i,
                                      int i1, int i2) {
                if (suppressTextEvents) return;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (suppressTextEvents) return;
                String sequence = editable.toString();
                if (sequence.trim().isEmpty()) {
                    modifyUserCheck.setChecked(false);
                } else {
                    modifyUserCheck.setChecked(true);
                }
            }
        });
        modifyTimeItem.setOnClickListener(clickListener);
        // The modification bounds use the same parse and reformat path as the creation bounds
        // above.
        modifyTimeMin.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (suppressTextEvents) return;
            }

            @Override
            public void onTextChanged(CharSequence s, int i,
                                      int i1, int i2) {
                if (suppressTextEvents) return;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (suppressTextEvents) return;
                DateFormat inputDateFormatter = android.text.format.DateFormat.getMediumDateFormat(context);
                Date date = null;
                try {
                    date = inputDateFormatter.parse(editable.toString());
                } catch (ParseException e) {
                    return;
                }
                DateFormat outputDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                modifyMinTime = outputDateFormatter.format(date);
            }
        });
        modifyTimeMax.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (suppressTextEvents) return;
            }

            @Override
            public void onTextChanged(CharSequence s, int i,
                                      int i1, int i2) {
                if (suppressTextEvents) return;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Upper modification bound, stored into modifyMaxTime; a parse failure leaves it
                // unchanged.
                if (suppressTextEvents) return;
                DateFormat inputDateFormatter = android.text.format.DateFormat.getMediumDateFormat(context);
                Date date = null;
                try {
                    date = inputDateFormatter.parse(editable.toString());
                } catch (ParseException e) {
                    return;
                }
                DateFormat outputDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                modifyMaxTime = outputDateFormatter.format(date);
            }
        });
    }

    /**
     * Redraws every section: names and checkboxes from filterModel, the four time strings from
     * filterRequest, then each section's open or closed look.
     */
    @Override
    protected void onReset() {
        super.onReset();
        // Raised so the setText calls below skip the watchers. Without it, each name watcher would
        // recompute its checkbox and a date watcher could overwrite a time field during the reset.
        suppressTextEvents = true;
        programListInput.setText(filterModel.getProgramListName());
        programListCheck.setChecked(!StringUtils.isNullOrEmpty(filterModel.getProgramListName()));
        createUserInput.setText(filterModel.getCreateUserName());
        createUserCheck.setChecked(!StringUtils.isNullOrEmpty(filterModel.getCreateUserName()));
        modifyUserInput.setText(filterModel.getModifyUserName());
        modifyUserCheck.setChecked(!StringUtils.isNullOrEmpty(filterModel.getModifyUserName()));
        // Times are taken from the request, not the model, so after a reset they match whatever
        // resetFilter or setData left there.
        createMinTime = filterRequest.getCreateMinTime();
        createMaxTime = filterRequest.getCreateMaxTime();
        modifyMinTime = filterRequest.getModifyMinTime();
        modifyMaxTime = filterRequest.getModifyMaxTime();
        updateProgramListView();
        updateCreateUserView();
        updateModifyUserView();
        updateCreateTimeView();
        updateModifyTimeView();
        // Lowered last so later user edits reach the watchers again.
        suppressTextEvents = false;
    }

    /**
     * Shared gate read by every TextWatcher in bindListeners. It is set true around programmatic
     * text changes and false afterwards.
     */
    protected boolean suppressTextEvents = false;

    /**
     * Open: clears the tint, shows the unselected arrow and the body, and refills the input and
     * checkbox from filterModel. Closed: shows the selected arrow tinted black1 and hides the body
     * with GONE, leaving the input text as it is.
     */
    private void updateProgramListView(){
        if(filterModel.getProgramListNameOpen())
        {
            programListArrow.clearColorFilter();
            programListArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            programListView.setVisibility(VISIBLE);
            // An empty model name clears the input even if something was typed, because the open
            // branch always rewrites it.
            if(StringUtils.isNullOrEmpty(filterModel.getProgramListName())){
                programListInput.setText("");
                programListCheck.setChecked(false);
            }
            else{
                programListInput.setText(filterModel.getProgramListName());
                programListCheck.setChecked(true);
            }
        }
        else
        {
            programListArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            programListArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            programListView.setVisibility(GONE);
        }
    }

    /**
     * Same open and closed handling as the program-name section, applied to the creator name.
     */
    private void updateCreateUserView(){
        if(filterModel.getCreateUserNameOpen())
        {
            createUserArrow.clearColorFilter();
            createUserArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            createUserView.setVisibility(VISIBLE);
            if(StringUtils.isNullOrEmpty(filterModel.getCreateUserName())){
                createUserInput.setText("");
                createUserCheck.setChecked(false);
            }
            else{
                createUserInput.setText(filterModel.getCreateUserName());
                createUserCheck.setChecked(true);
            }
        }
        else
        {
            createUserArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            createUserArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            createUserView.setVisibility(GONE);
        }
    }

    /**
     * When opened, reloads both creation bounds from filterRequest into the fields, so a date
     * picked but not confirmed with OK is replaced by the request's value.
     */
    private void updateCreateTimeView(){
        if(filterModel.getCreateTimeOpen())
        {
            createTimeArrow.clearColorFilter();
            createTimeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            createTimeView.setVisibility(VISIBLE);
            createMinTime = filterRequest.getCreateMinTime();
            if(StringUtils.isNullOrEmpty(createMinTime)){
                // With no bound, the picker shows the none text. suppressTextEvents is not raised
                // here, so the watcher sees this text and, if it does not parse, returns without
                // changing createMinTime.
                createTimeMin.setText(context.getString(R.string.device_filter_time_none));
            }
            else{
                // Raised around setDate so the picker's text change does not run the watcher,
                // which would otherwise re-derive createMinTime from the displayed text.
                suppressTextEvents = true;
                // Slices the stored yyyy-MM-dd prefix. The month passed to setDate is one less
                // than the stored digits, so a stored 12 becomes 11 and 01 becomes 0.
                int year = Integer.parseInt(createMinTime.substring(0, 4));
                int month = Integer.parseInt(createMinTime.substring(5, 7)) - 1;
                int day = Integer.parseInt(createMinTime.substring(8, 10));
                createTimeMin.setDate(year, month, day);
                suppressTextEvents = false;
            }
            createMaxTime = filterRequest.getCreateMaxTime();
            if(StringUtils.isNullOrEmpty(createMaxTime)){
                createTimeMax.setText(context.getString(R.string.device_filter_time_none));
            }
            else{
                suppressTextEvents = true;
                int year = Integer.parseInt(createMaxTime.substring(0, 4));
                int month = Integer.parseInt(createMaxTime.substring(5, 7)) - 1;
                int day = Integer.parseInt(createMaxTime.substring(8, 10));
                createTimeMax.setDate(year, month, day);
                suppressTextEvents = false;
            }
        }
        else
        {
            createTimeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            createTimeArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            createTimeView.setVisibility(GONE);
        }
    }

    /**
     * Same open and closed handling as the program-name section, applied to the modifier name.
     */
    private void updateModifyUserView(){
        if(filterModel.getModifyUserNameOpen())
        {
            modifyUserArrow.clearColorFilter();
            modifyUserArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            modifyUserView.setVisibility(VISIBLE);
            if(StringUtils.isNullOrEmpty(filterModel.getModifyUserName())){
                modifyUserInput.setText("");
                modifyUserCheck.setChecked(false);
            }
            else{
                modifyUserInput.setText(filterModel.getModifyUserName());
                modifyUserCheck.setChecked(true);
            }
        }
        else
        {
            modifyUserArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            modifyUserArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            modifyUserView.setVisibility(GONE);
        }
    }

    /**
     * Same steps as updateCreateTimeView for the modification range, reloading both bounds from
     * filterRequest whenever the section is opened.
     */
    private void updateModifyTimeView(){
        if(filterModel.getModifyTimeOpen())
        {
            modifyTimeArrow.clearColorFilter();
            modifyTimeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            modifyTimeView.setVisibility(VISIBLE);
            modifyMinTime = filterRequest.getModifyMinTime();
            if(StringUtils.isNullOrEmpty(modifyMinTime))
                modifyTimeMin.setText(context.getString(R.string.device_filter_time_none));
            else{
                suppressTextEvents = true;
                int year = Integer.parseInt(modifyMinTime.substring(0, 4));
                int month = Integer.parseInt(modifyMinTime.substring(5, 7)) - 1;
                int day = Integer.parseInt(modifyMinTime.substring(8, 10));
                modifyTimeMin.setDate(year, month, day);
                suppressTextEvents = false;
            }
            modifyMaxTime = filterRequest.getModifyMaxTime();
            if(StringUtils.isNullOrEmpty(modifyMaxTime))
                modifyTimeMax.setText(context.getString(R.string.device_filter_time_none));
            else{
                suppressTextEvents = true;
                int year = Integer.parseInt(modifyMaxTime.substring(0, 4));
                int month = Integer.parseInt(modifyMaxTime.substring(5, 7)) - 1;
                int day = Integer.parseInt(modifyMaxTime.substring(8, 10));
                modifyTimeMax.setDate(year, month, day);
                suppressTextEvents = false;
            }
        }
        else
        {
            modifyTimeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            modifyTimeArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            modifyTimeView.setVisibility(GONE);
        }
    }

    /**
     * Copies every name and time value from filterRequest into filterModel. The model's open flags
     * are not touched, so a reset keeps sections expanded or collapsed as they were.
     */
    private void syncModelFromRequest() {
        setProgramListNameData(filterRequest);
        setCreateUserNameData(filterRequest);
        setCreateTimeData(filterRequest);
        setModifyUserNameData(filterRequest);
        setModifyTimeData(filterRequest);
    }

    private void setProgramListNameData(ProgramListFilterRequest filterRequest)
    {
        filterModel.setProgramListName(filterRequest.getProgramListName());
    }

    private void setCreateUserNameData(ProgramListFilterRequest filterRequest)
    {
        filterModel.setCreateUserName(filterRequest.getCreateUserName());
    }

    /**
     * The model's time fields are filled here, but the time views read their values from
     * filterRequest instead.
     */
    private void setCreateTimeData(ProgramListFilterRequest filterRequest)
    {
        filterModel.setCreateMinTime(filterRequest.getCreateMinTime());
        filterModel.setCreateMaxTime(filterRequest.getCreateMaxTime());
    }

    private void setModifyUserNameData(ProgramListFilterRequest filterRequest)
    {
        filterModel.setModifyUserName(filterRequest.getModifyUserName());
    }

    private void setModifyTimeData(ProgramListFilterRequest filterRequest)
    {
        filterModel.setModifyMinTime(filterRequest.getModifyMinTime());
        filterModel.setModifyMaxTime(filterRequest.getModifyMaxTime());
    }

    /**
     * Adopts the caller's model and request by reference, then redraws, so later edits and OK
     * write into the caller's request object. The views must already be looked up by initViews,
     * since onReset writes to them.
     */
    public void setData(ProgramListFilterModel model, ProgramListFilterRequest filterRequest) {
        this.filterRequest = filterRequest;
        filterModel = model;
        onReset();
    }
}
