/*
 * Edits the properties of a selected countdown element: target date and time, display format,
 * mode, which units are shown, colors, an optional fixed text and its font. refreshFromEditor
 * takes the selected element into property and copies its model into the widgets while
 * updatingFromModel is true, so the listeners bound in bindAllListeners ignore those programmatic
 * changes. User edits flow the other way: a listener writes the changed field into property's
 * model, then calls setEnabled(true) and setBaseWidth with a value chosen per group of fields.
 * onCreateView runs initViews, releaseResources and bindAllListeners in that order before onStart
 * performs the first refresh. The target date is held as a 14-character yyyyMMddHHmmss string.
 */
package com.fk189.fkcloud.view.activity.programMng;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.display.CountdownItem;
import app.display.ResourceCache;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.FontModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.view.dialog.ListSelectorDialog;
import com.fk189.fkcloud.view.dialog.option.DropdownPopup;
import com.fk189.fkcloud.view.dialog.option.PopupItem;
import com.fk189.fkcloud.view.user.DatePicker;
import com.fk189.fkcloud.view.user.SwitchView;
import com.fk189.fkcloud.view.user.TimePickerWithSecond;
import com.fk189.fkcloud.view.user.colorPicker.ColorPickerListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Extends the text-effect property page and also receives color picker results, which arrive
 * through onColorChanged with a numeric color type.
 */
public class TimePropertyFragment extends TextEffectPropertyFragment
            implements ColorPickerListener {

    // Date controls
    private DatePicker dateDp;
    /**
     * Kept as fields because unbindListeners must pass the same watcher instances to
     * removeTextChangedListener that bindAllListeners added.
     */
    private TextWatcher dateWatcher, timeWatcher, textWatcher;

    // Time controls
    private TimePickerWithSecond timePicker;

    // Multiline
    private SwitchView multilineSwitch;

    // Format
    private TextView formatText;

    // Date color layout
    private RelativeLayout timeColorLayout;

    private TextView timeColorView;

    // Unit color layout
    private RelativeLayout unitColorLayout;

    private TextView unitColorView;

    // Mode
    private TextView modeText;

    private SwitchView daySwitch;
    private SwitchView hourSwitch;
    private SwitchView minuteSwitch;
    private SwitchView secondSwitch;

    private SwitchView fixedTextSwitch;
    private LinearLayout fixedTextLayout;
    private EditText textEditor;

    private LinearLayout fixedTextColorLayout;
    private TextView fixedTextColorView;

    private TextView fontNameText;
    private LinearLayout fontLayout;
    private TextView fontSizeText;
    private LinearLayout fontSizeLayout;

    private ImageView boldIcon;
    private ImageView italicIcon;
    private ImageView underlineIcon;

    private ListSelectorDialog formatDialog = null;
    private ArrayList<SelectorItemModel> formatItems = null;

    private ListSelectorDialog modeDialog = null;
    private ArrayList<SelectorItemModel> modeItems = null;

    /**
     * Element being edited, assigned in refreshFromEditor from the editor's selection; it stays
     * null until the first refresh, which is why the text watchers check it before use.
     */
    private CountdownItem property;

    /**
     * Snapshot of the downloaded fonts taken in initFontDialog; dropdown positions index into this
     * list, so its order must match the order the items were added.
     */
    private List<FontModel> fontModels;

    /**
     * Built once by initFontDialog and shown from onClick; selections come back through
     * fontListener.
     */
    DropdownPopup fontDialog = null;

    /**
     * Built once by initSizeDialog with sizes 5 through 199; selections come back through
     * sizeListener.
     */
    DropdownPopup sizeDialog = null;

    /**
     * The switch is shown inverted against the model: checked means single-select false, matching
     * the refresh that sets it to the negation of getSingleSelect.
     */
    private final SwitchView.CheckedChangeListener multilineListener =
            new SwitchView.CheckedChangeListener() {
                @Override
                public void onCheckedChanged(boolean isChecked)
                {
                    // Every listener begins with this guard so that widget updates made by
                    // refreshFromEditor do not write back into the model.
                    if (updatingFromModel) return;
                    property.getModel().setSingleSelect(!isChecked);
                    property.setEnabled(true);
                    property.setBaseWidth(1);
                }
            };

    /**
     * Maps the dialog choice onto the boolean type flag: value 0 means true and value 1 means
     * false, the same order buildModeItems uses.
     */
    private final ListSelectorDialog.OnSelectItemClickListener modeListener =
            new ListSelectorDialog.OnSelectItemClickListener() {
                @Override
                public void onItemClick(SelectorItemModel selectedItem,
                                         int selectIndex) {
                    if (updatingFromModel) return;
                    modeText.setText(selectedItem.getName());
                    // The label is updated before the check, but the model and the element are
                    // touched only when the flag actually changes, so picking the current mode
                    // again does nothing more.
                    if (selectedItem.getValue() == 0) {
                        if (property.getModel().getTypeSelect()) return;
                        property.getModel().setTypeSelect(true);
                    } else {
                        if (!property.getModel().getTypeSelect())
                            return;
                        property.getModel().setTypeSelect(false);
                    }
                    property.setEnabled(true);
                    property.setBaseWidth(1);
                }
            };

    /**
     * Stores the chosen format index; values 0 to 2 come from buildFormatItems.
     */
    private final ListSelectorDialog.OnSelectItemClickListener formatListener =
            new ListSelectorDialog.OnSelectItemClickListener() {
                @Override
                public void onItemClick(SelectorItemModel selectedItem,
                                         int selectIndex) {
                    if (updatingFromModel) return;
                    formatText.setText(selectedItem.getName());
                    // Skips the update when the same format is picked again, leaving setEnabled
                    // and setBaseWidth uncalled.
                    if (property.getModel().getFormatIndex() == selectedItem.getValue()) return;
                    // The model keeps the index as a byte, so the item value is narrowed here;
                    // values 0 to 2 fit without loss.
                    property.getModel().setFormatIndex((byte)selectedItem.getValue());
                    property.setEnabled(true);
                    property.setBaseWidth(65);
                }
            };

    /**
     * The day, hour, minute and second listeners share one shape: store the flag, mark the
     * element, then recompute which switches may still be toggled.
     */
    private final SwitchView.CheckedChangeListener dayListener =
            new SwitchView.CheckedChangeListener() {
                @Override
                public void onCheckedChanged(boolean isChecked)
                {
                    if (updatingFromModel) return;

                    property.getModel().setDaySelect(isChecked);
                    property.setEnabled(true);
                    property.setBaseWidth(
                            1);

                    // Must run after the model is updated so the lone remaining checked unit
                    // becomes disabled and cannot be turned off.
                    updateSwitchStates();
                }
            };

    private final SwitchView.CheckedChangeListener hourListener =
            new SwitchView.CheckedChangeListener() {
                @Override
                public void onCheckedChanged(boolean isChecked)
                {
                    if (updatingFromModel) return;

                    property.getModel().setHourSelect(isChecked);
                    property.setEnabled(true);
                    property.setBaseWidth(1);

                    updateSwitchStates();
                }
            };

    private final SwitchView.CheckedChangeListener minuteListener =
            new SwitchView.CheckedChangeListener() {
                @Override
                public void onCheckedChanged(boolean isChecked)
                {
                    if (updatingFromModel) return;

                    property.getModel().setMinuteSelect(isChecked);
                    property.setEnabled(true);
                    property.setBaseWidth(1);

                    updateSwitchStates();
                }
            };

    private final SwitchView.CheckedChangeListener secondListener =
            new SwitchView.CheckedChangeListener() {
                @Override
                public void onCheckedChanged(boolean isChecked)
                {
                    if (updatingFromModel) return;

                    property.getModel().setSecondSelect(isChecked);
                    property.setEnabled(true);
                    property.setBaseWidth(1);

                    updateSwitchStates();
                }
            };

    /**
     * Applies a font picked from the dropdown, loading its typeface through the shared resource
     * cache.
     */
    private final DropdownPopup.DropdownSelectListener fontListener =
            new DropdownPopup.DropdownSelectListener() {
                @Override
                public void onItemSelected(PopupItem item, int position) {
                    if (updatingFromModel) return;
                    fontNameText.setText(item.text);

                    // The position is used directly as an index into fontModels, which holds
                    // because initFontDialog added one item per model in list order.
                    FontModel newFont = fontModels.get(position);
                    // Comparing font IDs with equals skips reloading the typeface when the current
                    // font is picked again.
                    if (property.getModel().getFontID().equals(newFont.getFontID())) return;

                    property.getModel().setFontID(newFont.getFontID());

                    // Both the font model and the loaded typeface are set on the element, so the
                    // element and its model carry the same font.
                    property.setFont(newFont);
                    property.setTypeface(
                            ResourceCache.getInstance().loadTypeface(getContext(), newFont)
                    );
                    property.setEnabled(true);
                    property.setBaseWidth(67);
                }
            };

    /**
     * Applies a size picked from the dropdown by parsing the item's text back into an integer.
     */
    private final DropdownPopup.DropdownSelectListener sizeListener =
            new DropdownPopup.DropdownSelectListener() {
                @Override
                public void onItemSelected(PopupItem item, int position) {
                    if (updatingFromModel) return;

                    fontSizeText.setText(item.text);

                    // The text is always one of the numbers written by initSizeDialog, so the
                    // parse sees only digits between 5 and 199.
                    int size = Integer.parseInt(item.text.toString());
                    if (property.getModel().getFontSize() == size) return;

                    property.getModel().setFontSize(size);
                    property.setEnabled(true);
                    property.setBaseWidth(
                            67
                    );
                }
            };

    /**
     * Shows or hides the fixed-text block together with the model flag, so the visible layout
     * matches what refreshFromEditor would show for the same flag.
     */
    private final SwitchView.CheckedChangeListener fixedTextListener =
            new SwitchView.CheckedChangeListener() {
                @Override
                public void onCheckedChanged(boolean isChecked)
                {
                    if (updatingFromModel) return;

                    if (isChecked) {
                        fixedTextLayout.setVisibility(View.VISIBLE);
                        property.getModel().setTextSelect(true);
                    } else {
                        fixedTextLayout.setVisibility(View.GONE);
                        property.getModel().setTextSelect(false);
                    }

                    property.setEnabled(true);
                    property.setBaseWidth(3);
                }
            };

    /**
     * Builds the two mode choices with values 0 and 1 and marks the one matching the current type
     * flag; it reads property, so it must not run before the first refresh.
     */
    private ArrayList<SelectorItemModel> buildModeItems() {
        ArrayList<SelectorItemModel> items = new ArrayList<>();
        SelectorItemModel item1 = new SelectorItemModel();
        item1.setName(getString(R.string.program_property_time_mode_item1));
        item1.setValue(0);
        if (property.getModel().getTypeSelect()) item1.setSelected(true);
        items.add(item1);

        SelectorItemModel item2 = new SelectorItemModel();
        item2.setName(getString(R.string.program_property_time_mode_item2));
        item2.setValue(1);
        if (!property.getModel().getTypeSelect()) item2.setSelected(true);
        items.add(item2);

        return items;
    }

    /**
     * Creates the font dropdown with one item per downloaded font, in the same order as
     * fontModels.
     */
    private void initFontDialog() {
        fontDialog = new DropdownPopup(getContext());
        fontDialog.setOnSelectListener(fontListener);

        // Read once here; fonts downloaded later are not in this list until the dropdown is built
        // again.
        fontModels = ResourceCache.getInstance().getDownloadedFonts();
        for (FontModel fontModel : fontModels) {
            fontDialog.addItem(new PopupItem(getContext(), fontModel.getFontName()));
        }
    }

    /**
     * Creates the size dropdown; its items are the decimal strings sizeListener parses back.
     */
    private void initSizeDialog() {
        sizeDialog = new DropdownPopup(getContext());
        sizeDialog.setOnSelectListener(sizeListener);

        // The loop bound is exclusive, so the choices run from 5 up to 199, 195 entries in all.
        for (int i = 5; i < 200; i++) {
            sizeDialog.addItem(new PopupItem(getContext(), "" + i));
        }
    }

    /**
     * Reports the current color for a picker type: the parent's value by default, replaced by the
     * model's text, date or unit color for types 8, 12 and 13, the same types onColorChanged
     * dispatches.
     */
    @Override
    public int getColorForType(int colorType) {
        int color = super.getColorForType(colorType);
        switch (colorType) {
            case 8:
                color = (int) property.getModel().getTextColorRGB();
                break;
            case 12:
                color = (int) property.getModel().getDateColorRGB();
                break;
            case 13:
                color = (int) property.getModel().getUnitColorRGB();
                break;
        }
        return color;
    }

    /**
     * Applies a picked color to the fixed text; when the color equals the stored one it returns
     * before touching the swatch or the element.
     */
    private void applyTextColor(
            int newColor
    ) {
        if (updatingFromModel) return;

        if (property.getModel().getTextColorRGB() ==
                newColor) return;

        fixedTextColorView.setBackgroundColor(newColor);

        property.getModel().setTextColorRGB(newColor);
        property.setEnabled(true);
        property.setBaseWidth(3);
    }

    /**
     * Unlike applyTextColor, the swatch is repainted before the equality check, so it follows the
     * picker even when the model does not change.
     */
    private void applyDateColor(
            int newColor
    ) {
        if (updatingFromModel) return;

        timeColorView.setBackgroundColor(newColor);

        if (property.getModel().getDateColorRGB() ==
                newColor) return;

        property.getModel().setDateColorRGB(newColor);
        property.setEnabled(true);
        property.setBaseWidth(65);
    }

    /**
     * Same order as applyDateColor: repaint the unit swatch first, then update the model and the
     * element only on a real change.
     */
    private void applyUnitColor(
            int newColor
    ) {
        if (updatingFromModel) return;

        unitColorView.setBackgroundColor(newColor);

        if (property.getModel().getUnitColorRGB() ==
                newColor) return;

        property.getModel().setUnitColorRGB(newColor);
        property.setEnabled(true);
        property.setBaseWidth(65);
    }

    /**
     * Besides the parent's work, hides the animation tab and builds the font and size dropdowns;
     * onCreateView calls it only when the root view is first inflated.
     */
    @Override
    protected void releaseResources() {
        super.releaseResources();

        hideAnimationTab();

        this.initFontDialog();
        this.initSizeDialog();
    }

    /**
     * Mirrors bindAllListeners so widgets stop writing into the model; the parent's listeners are
     * removed first.
     */
    @Override
    protected void unbindListeners() {
        super.unbindListeners();

        multilineSwitch.setOnCheckedChangeListener(null);
        formatText.setOnClickListener(null);
        timeColorLayout.setOnClickListener(null);
        unitColorLayout.setOnClickListener(null);
        modeText.setOnClickListener(null);
        daySwitch.setOnCheckedChangeListener(null);

        hourSwitch.setOnCheckedChangeListener(null);
        minuteSwitch.setOnCheckedChangeListener(null);
        secondSwitch.setOnCheckedChangeListener(null);

        fixedTextSwitch.setOnCheckedChangeListener(null);
        fixedTextColorLayout.setOnClickListener(null);

        boldIcon.setOnClickListener(null);
        italicIcon.setOnClickListener(null);
        underlineIcon.setOnClickListener(null);

        fontLayout.setOnClickListener(null);
        fontSizeLayout.setOnClickListener(null);

        // Removing by reference works only because the watcher fields still hold the instances
        // added in bindAllListeners.
        dateDp.removeTextChangedListener(dateWatcher);
        timePicker.removeTextChangedListener(timeWatcher);

        textEditor.removeTextChangedListener(textWatcher);
    }

    /**
     * Lets the parent handle its own color types first, then routes types 8, 12 and 13 to the
     * fixed text, date and unit color handlers.
     */
    @Override
    public void onColorChanged(int colorType, int newColor)
    {
        super.onColorChanged(colorType, newColor);

        switch (colorType) {
            case 8:
                applyTextColor(newColor);
                break;
            case 12:
                applyDateColor(newColor);
                break;
            case 13:
                applyUnitColor(newColor);
                break;
        }
    }

    /**
     * Attaches every widget listener; click targets route to onClick through this fragment,
     * switches and dialogs use the listener fields above, and the three text watchers are created
     * and stored here.
     */
    @Override
    protected void bindAllListeners() {
        super.bindAllListeners();

        multilineSwitch.setOnCheckedChangeListener(multilineListener);
        // Views registered with this fragment are dispatched by ID in onClick, after the parent's
        // own handling.
        formatText.setOnClickListener(this);
        timeColorLayout.setOnClickListener(this);
        unitColorLayout.setOnClickListener(this);
        modeText.setOnClickListener(this);
        daySwitch.setOnCheckedChangeListener(dayListener);

        hourSwitch.setOnCheckedChangeListener(hourListener);
        minuteSwitch.setOnCheckedChangeListener(minuteListener);
        secondSwitch.setOnCheckedChangeListener(secondListener);

        fixedTextSwitch.setOnCheckedChangeListener(fixedTextListener);
        fixedTextColorLayout.setOnClickListener(this);
        fixedTextColorView.setOnClickListener(this);

        boldIcon.setOnClickListener(this);
        italicIcon.setOnClickListener(this);
        underlineIcon.setOnClickListener(this);

        fontLayout.setOnClickListener(this);
        fontSizeLayout.setOnClickListener(this);

        // Rebuilds the target date when the date field's text changes, taking the time part from
        // the time picker.
        dateDp.addTextChangedListener(dateWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg) {
                if (updatingFromModel) return;
                if (property == null) return;

                // Parses with the device's medium date format, the form the date field is assumed
                // to display.
                DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(getContext());
                Date date = null;
                try {
                    date = dateFormat.parse(arg.toString());
                } catch (ParseException e) {
                    // Text that does not parse as a date leaves the stored target date unchanged.
                    return;
                }

                // Gives the 8-character date part of the 14-character target string; the time
                // picker adds the 6-character time part next.
                String date_str = new SimpleDateFormat("yyyyMMdd").format(date);
                // Joining both parts keeps the stored time when only the date is edited.
                date_str += timePicker.formatTime("HHmmss");
                if (property.getModel().getTargetDate().equals(date_str)) return;
                property.getModel().setTargetDate(date_str);
                property.setEnabled(true);
                property.setBaseWidth(1);
            }

            @Override
            public void beforeTextChanged(CharSequence arg, int arg1,
                                          int arg2, int arg3) {

                if (updatingFromModel) return;
            }

            @Override
            public void onTextChanged(CharSequence arg, int arg1,
                                      int arg2, int arg3) {

                if (updatingFromModel) return;
            }
        });

        // Rebuilds the target date when the time field changes, taking the date part from the date
        // picker.
        timePicker.addTextChangedListener(timeWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg) {
                if (updatingFromModel) return;
                if (property == null) return;

                String time_str = arg.toString();
                // Drops the separators, so a displayed time of 12:05:30 becomes 120530, the last
                // six characters of the target string.
                time_str = time_str.replace(":", "");
                // The date part is prefixed so the result keeps the yyyyMMddHHmmss layout that
                // refreshFromEditor slices by fixed positions.
                time_str = dateDp.formatDate("yyyyMMdd") + time_str;
                if (property.getModel().getTargetDate().equals(time_str)) return;
                property.getModel().setTargetDate(time_str);
                property.setEnabled(true);
                property.setBaseWidth(1);
            }

            @Override
            public void beforeTextChanged(CharSequence arg, int arg1,
                                          int arg2, int arg3) {

                if (updatingFromModel) return;
            }

            @Override
            public void onTextChanged(CharSequence arg, int arg1,
                                      int arg2, int arg3) {

                if (updatingFromModel) return;
            }
        });

        // Copies the fixed text into the model, holding it to at most 100 characters.
        textEditor.addTextChangedListener(textWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg) {
                if (updatingFromModel) return;
                if (property == null) return;
                // Ignores edits while the fragment is not visible, so the model is not changed
                // from a hidden page.
                if (!isVisible()) return;

                // Deleting from the Editable here triggers this watcher again with the shortened
                // text, and that second call stores it; for example, 105 characters are cut to 100
                // and saved on the nested call.
                if (arg.length() > 100) {
                    arg.delete(100, arg.length());
                    return;
                }

                if (property.getModel().getTextValue().equals(
                        arg.toString()
                )) return;
                property.getModel().setTextValue(arg.toString());

                // A text change clears the model's checked flag when it was set, alongside storing
                // the new value.
                if (property.getModel().getIsChecked())
                    property.getModel().setIsChecked(false);

                property.setEnabled(true);
                property.setBaseWidth(3);
            }

            @Override
            public void beforeTextChanged(CharSequence arg, int arg1,
                                          int arg2, int arg3) {

                if (updatingFromModel) return;
            }

            @Override
            public void onTextChanged(CharSequence arg, int arg1,
                                      int arg2, int arg3) {

                if (updatingFromModel) return;
            }
        });
    }

    /**
     * Looks up every widget in the inflated root; it must run before releaseResources and
     * bindAllListeners, which use these fields.
     */
    @Override
    protected void initViews() {
        super.initViews();

        dateDp = (DatePicker)rootView.findViewById(R.id.program_property_time_date_dp);
        timePicker = (TimePickerWithSecond)rootView.findViewById(R.id.program_property_time_time_dp);
        multilineSwitch = (SwitchView)rootView.findViewById(R.id.program_property_time_multiline_cb);
        formatText = (TextView)rootView.findViewById(R.id.property_time_format);
        timeColorLayout = (RelativeLayout)rootView.findViewById(R.id.property_time_time_color_layout);
        timeColorView = (TextView)rootView.findViewById(R.id.property_time_time_color);
        unitColorLayout = (RelativeLayout)rootView.findViewById(R.id.property_time_unit_color_layout);
        unitColorView = (TextView)rootView.findViewById(R.id.property_time_unit_color);
        modeText = (TextView)rootView.findViewById(R.id.property_time_mode);
        daySwitch = (SwitchView)rootView.findViewById(R.id.property_time_day_cb);
        hourSwitch = (SwitchView)rootView.findViewById(R.id.property_time_hour_cb);
        minuteSwitch = (SwitchView)rootView.findViewById(R.id.property_time_minute_cb);
        secondSwitch = (SwitchView)rootView.findViewById(R.id.property_time_second_cb);

        fixedTextSwitch = (SwitchView)rootView.findViewById(R.id.property_time_fixed_text_cb);
        fixedTextLayout = (LinearLayout) rootView.findViewById(R.id.property_time_fixed_text_layout);
        textEditor = (EditText) rootView.findViewById(R.id.property_editor);

        fixedTextColorLayout = (LinearLayout) rootView.findViewById(R.id.property_time_fixed_text_color_layout);
        fixedTextColorView = (TextView) rootView.findViewById(R.id.property_time_fixed_text_color);

        fontNameText = (TextView) rootView.findViewById(R.id.property_editor_action_font);
        fontLayout = (LinearLayout) rootView.findViewById(R.id.property_editor_action_font_layout);

        fontSizeText = (TextView) rootView.findViewById(R.id.property_editor_action_size);
        fontSizeLayout = (LinearLayout) rootView.findViewById(R.id.property_editor_action_size_layout);

        boldIcon = (ImageView) rootView.findViewById(R.id.property_editor_action_bold);
        italicIcon = (ImageView) rootView.findViewById(R.id.property_editor_action_italic);
        underlineIcon = (ImageView) rootView.findViewById(R.id.property_editor_action_underline);
    }

    /**
     * Copies the selected element's model into all widgets; calls from other places are ignored
     * until onCreateView has set isReady.
     */
    @Override
    public void refreshFromEditor()
    {
        if (!isReady) return;

        long type =
                programEditor.getSelected().getSelectedElement().getObject().getObjectType();
        // The page handles only elements whose object type is 10; for any other selection the
        // widgets and property are left as they were.
        if (type != 10) return;

        // Raised before any widget is set so listeners and watchers skip the changes made below;
        // it is cleared at the end of the method.
        updatingFromModel = true;

        super.refreshFromEditor();

        // The type check above is what allows this cast of the selected element.
        property =
                (CountdownItem) programEditor.getSelected().getSelectedElement();

        // An element with no target date is seeded from the pickers' current values and marked for
        // update, so later edits always see a full 14-character string.
        if (property.getModel().getTargetDate().isEmpty()) {
            int year = dateDp.getYear();
            int month = dateDp.getMonth();
            month += 1;
            int day = dateDp.getDay();
            dateDp.setDate(year, month, day);

            String time = dateDp.formatDate("yyyyMMdd") +
                    timePicker.formatTime("HHmmss");
            property.getModel().setTargetDate(time);
            property.setEnabled(true);
            property.setBaseWidth(1);
        } else {
            // The stored string is sliced at fixed positions: characters 0 to 4 year, 4 to 6
            // month, 6 to 8 day, 8 to 10 hour, 10 to 12 minute, 12 to 14 second.
            String year = property.getModel().getTargetDate().substring(0, 4);
            int year_val = Integer.parseInt(year);

            String month = property.getModel().getTargetDate().substring(4, 6);
            int month_val = Integer.parseInt(month);

            String day = property.getModel().getTargetDate().substring(6, 8);
            int day_val = Integer.parseInt(day);

            // The month read from the string is 1-based, as written by the MM pattern, and is
            // lowered by one before being passed to the date picker.
            dateDp.setDate(year_val, month_val - 1, day_val);

            String hour = property.getModel().getTargetDate().substring(8, 10);
            int hour_val = Integer.parseInt(hour);

            String minute = property.getModel().getTargetDate().substring(10, 12);
            int minute_val = Integer.parseInt(minute);

            String second = property.getModel().getTargetDate().substring(12, 14);
            int second_val = Integer.parseInt(second);

            timePicker.setTime(hour_val, minute_val, second_val);
        }

        // Shown inverted against the model, the same mapping multilineListener writes back.
        multilineSwitch.setChecked(!property.getModel().getSingleSelect());

        byte formatIndex = property.getModel().getFormatIndex();
        // Looks up the format label by resource name, so index 0 reads
        // program_property_time_format_display_item1, the same names buildFormatItems uses.
        int id = getResources().getIdentifier(
                "program_property_time_format_display_item" + (formatIndex + 1),
                "string", getContext().getPackageName());
        formatText.setText(getString(id));

        if (!property.getModel().getTypeSelect()) {
            modeText.setText(getString(R.string.program_property_time_mode_item2));
        } else {
            modeText.setText(getString(R.string.program_property_time_mode_item1));
        }
        timeColorView.setBackgroundColor((int)property.getModel().getDateColorRGB());
        unitColorView.setBackgroundColor((int)property.getModel().getUnitColorRGB());

        daySwitch.setChecked(property.getModel().getDaySelect());
        hourSwitch.setChecked(property.getModel().getHourSelect());
        minuteSwitch.setChecked(property.getModel().getMinuteSelect());
        secondSwitch.setChecked(property.getModel().getSecondSelect());

        // Recomputed after all four unit switches are set so the lock on the last checked unit
        // reflects this element.
        updateSwitchStates();

        fixedTextSwitch.setChecked(property.getModel().getTextSelect());

        if (property.getModel().getTextSelect()) {
            fixedTextLayout.setVisibility(View.VISIBLE);
        } else {
            fixedTextLayout.setVisibility(View.GONE);
        }

        textEditor.setText(property.getModel().getTextValue());
        fixedTextColorView.setBackgroundColor((int)property.getModel().getTextColorRGB());

        fontNameText.setText(property.getFont().getFontName());

        // The typeface is reloaded from the element's font each refresh so the element draws with
        // the font its model names.
        property.setTypeface(
                ResourceCache.getInstance().loadTypeface(getContext(), property.getFont())
        );

        fontSizeText.setText("" + property.getModel().getFontSize());

        if (property.getModel().getFontBold()) {
            boldIcon.setColorFilter(Color.RED);
        } else {
            boldIcon.setColorFilter(Color.WHITE);
        }
        if (property.getModel().getFontItalic()) {
            italicIcon.setColorFilter(Color.RED);
        } else {
            italicIcon.setColorFilter(Color.WHITE);
        }
        if (property.getModel().getFontUnderline()) {
            underlineIcon.setColorFilter(Color.RED);
        } else {
            underlineIcon.setColorFilter(Color.WHITE);
        }

        // Cleared only after every widget is set, so the watchers fired by setText above saw the
        // flag raised.
        updatingFromModel = false;
    }

    // Disables the switch of a unit when it is the only one still checked,
    // so that at least one unit always stays selected.
    private void updateSwitchStates() {
        daySwitch.setEnabled(true);
        hourSwitch.setEnabled(true);
        minuteSwitch.setEnabled(true);
        secondSwitch.setEnabled(true);

        // Checks run in order: with only seconds checked, seconds are locked; with only minutes
        // checked, minutes are locked; otherwise hour and day are checked separately. If no unit
        // is checked, only the second switch is disabled.
        if (!daySwitch.isChecked() &&
                !hourSwitch.isChecked() &&
                !minuteSwitch.isChecked()) {
            secondSwitch.setEnabled(false);
        } else if (!daySwitch.isChecked() &&
                !hourSwitch.isChecked() &&
                !secondSwitch.isChecked()) {
            minuteSwitch.setEnabled(false);
        } else {
            if (!daySwitch.isChecked() &&
                    !minuteSwitch.isChecked() &&
                    !secondSwitch.isChecked()) {
                hourSwitch.setEnabled(false);
            }

            if (!hourSwitch.isChecked() &&
                    !minuteSwitch.isChecked() &&
                    !secondSwitch.isChecked()) {
                daySwitch.setEnabled(false);
            }
        }
    }

    /**
     * Builds the three format choices from the resources named item1 to item3, marking the one
     * that matches the model's index.
     */
    private ArrayList<SelectorItemModel> buildFormatItems() {
        ArrayList<SelectorItemModel> items = new ArrayList<>();

        for (int i = 1; i <= 3; i++) {
            SelectorItemModel model = new SelectorItemModel();
            int id = getResources().getIdentifier(
                    "program_property_time_format_display_item" + i,
                    "string", getContext().getPackageName()
            );
            model.setName(getString(id));
            // Item i carries value i - 1, so the values 0 to 2 match the stored format index that
            // refreshFromEditor converts back with + 1.
            model.setValue(i - 1);

            if (property.getModel().getFormatIndex() == i - 1)
                model.setSelected(true);

            items.add(model);
        }

        return items;
    }

    /**
     * Handles clicks after the parent; style toggles flip the model flag and tint the icon red
     * when on and white when off, the same colors refreshFromEditor uses.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.property_editor_action_bold:
                // Each style toggle ends with setEnabled(true) and setBaseWidth(67), the same
                // value the font and size listeners pass.
                if (property.getModel().getFontBold()) {
                    property.getModel().setFontBold(false);
                    boldIcon.setColorFilter(Color.WHITE);
                } else {
                    property.getModel().setFontBold(true);
                    boldIcon.setColorFilter(Color.RED);
                }
                property.setEnabled(true);
                property.setBaseWidth(67);
                break;

            case R.id.property_editor_action_italic:
                if (property.getModel().getFontItalic()) {
                    property.getModel().setFontItalic(false);
                    italicIcon.setColorFilter(Color.WHITE);
                } else {
                    property.getModel().setFontItalic(true);
                    italicIcon.setColorFilter(Color.RED);
                }
                property.setEnabled(true);
                property.setBaseWidth(67);
                break;

            case R.id.property_editor_action_underline:
                if (property.getModel().getFontUnderline()) {
                    property.getModel().setFontUnderline(false);
                    underlineIcon.setColorFilter(Color.WHITE);
                } else {
                    property.getModel().setFontUnderline(true);
                    underlineIcon.setColorFilter(Color.RED);
                }
                property.setEnabled(true);
                property.setBaseWidth(67);
                break;

            case R.id.property_editor_action_font_layout:
                fontDialog.showAt(fontNameText);
                break;

            case R.id.property_editor_action_size_layout:
                sizeDialog.showAt(fontSizeText);
                break;

            case R.id.property_time_format:
                // The item list and dialog are created on the first click and reused; the selected
                // flags set in buildFormatItems reflect the model at that first click only.
                if (formatItems == null)
                    formatItems = buildFormatItems();
                if (formatDialog == null) {
                    formatDialog = new ListSelectorDialog();
                    formatDialog.setTitleAndSubtitle(
                            getContext().getString(R.string.program_property_time_format_title),
                            ""
                    );
                    formatDialog.setItems(formatItems);
                    formatDialog.setItemClickListener(formatListener);
                }
                // Moving the selection on every open keeps the reused dialog in step with the
                // current element's format.
                formatDialog.setSelectedPosition(
                        property.getModel().getFormatIndex()
                );
                // Skips show when the dialog is already on screen, so a quick second click does
                // not show it twice.
                if (formatDialog.isVisible()) return;
                formatDialog.show(getFragmentManager());
                break;

            case R.id.property_time_mode:
                if (modeItems == null)
                    modeItems = buildModeItems();
                if (modeDialog == null) {
                    modeDialog = new ListSelectorDialog();
                    modeDialog.setTitleAndSubtitle(
                            getContext().getString(R.string.program_property_time_mode),
                            ""
                    );
                    modeDialog.setItems(modeItems);
                    modeDialog.setItemClickListener(modeListener);
                }
                // Index 0 means the type flag is true and 1 means false, matching the order in
                // buildModeItems.
                modeDialog.setSelectedPosition(
                        property.getModel().getTypeSelect() ? 0 : 1
                );
                if (modeDialog.isVisible()) return;
                modeDialog.show(getFragmentManager());
                break;

            case R.id.property_time_time_color_layout:
                // Opens the picker for type 12; the chosen color returns through onColorChanged to
                // applyDateColor.
                this.showColorPicker(
                        12,
                        false,
                        false,
                        false,
                        true, true,
                        false
                );
                break;

            case R.id.property_time_unit_color_layout:
                this.showColorPicker(
                        13,
                        false,
                        false,
                        false,
                        true, true,
                        false
                );
                break;

            // Either the fixed-text color row or its swatch opens the picker for type 8, which
            // returns to applyTextColor.
            case R.id.property_time_fixed_text_color_layout:
            case R.id.property_time_fixed_text_color:
                this.showColorPicker(
                        8,
                        false,
                        false,
                        false,
                        true, true,
                        false
                );
                break;
        }
    }

    /**
     * Reuses one root view across view recreations, so the widgets, dropdowns and bound listeners
     * are set up only once.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState){
        super.onCreateView(inflater, container, savedInstanceState);

        // First creation: find the widgets, build the dropdowns and attach listeners, in this
        // order because each step uses the fields set by the one before.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.property_time, container, false);

            this.initViews();

            this.releaseResources();

            this.bindAllListeners();
        } else {
            // A view can have only one parent, so a reused root is detached from its previous
            // container before being returned.
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }

        // Lets refreshFromEditor proceed from now on, including calls made before onStart.
        isReady = true;

        return rootView;
    }

    /**
     * Refreshes each time the fragment starts, so the widgets show the element selected at that
     * moment.
     */
    @Override
    public void onStart() {
        super.onStart();

        refreshFromEditor();
    }
}
