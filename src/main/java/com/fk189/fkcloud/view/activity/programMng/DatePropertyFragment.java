/*
 * Edits a DateElement's date, time, week, nongli and fixed-text sections, along with their
 * formats, colors, font and time-difference offset. refreshFromEditor copies the selected
 * element's date model into the switches, labels and color swatches while updatingFromModel is
 * true, so listeners that check that flag ignore the callbacks this causes. User actions then pass
 * through the listeners and onClick, which write the model and call editor.setEnabled(true) and
 * editor.setBaseWidth. When only one switch in a group is checked, the refresh*Switches and
 * refreshCheckedStates methods disable that switch so it cannot be turned off. Format,
 * time-difference and font choices use lazily built ListSelectorDialog and DropdownPopup
 * instances. Holiday data is requested in onLoadDone and handed back in onUiMessage.
 */
package com.fk189.fkcloud.view.activity.programMng;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.FontModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.dialog.ListSelectorDialog;
import com.fk189.fkcloud.view.dialog.NongliHolidayDialog;
import com.fk189.fkcloud.view.dialog.option.DropdownPopup;
import com.fk189.fkcloud.view.dialog.option.PopupItem;
import com.fk189.fkcloud.view.user.SwitchView;
import com.fk189.fkcloud.view.user.colorPicker.ColorPickerListener;

import app.display.DateElement;
import app.display.ResourceCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds date-specific handling on top of TextEffectPropertyFragment. Each override below calls the
 * superclass version before its own work, except refreshFromEditor, which first checks isReady and
 * the element type.
 */
public class DatePropertyFragment extends TextEffectPropertyFragment implements ColorPickerListener {

    /**
     * Time-difference rows. The first opens a two-item on/off choice, and the hour and minute rows
     * open lists of 0 to 23 and 0 to 59. Their TextViews show the current model values.
     */
    private RelativeLayout timeDifferenceLayout;
    private RelativeLayout timeDifferenceHourLayout;
    private RelativeLayout timeDifferenceMinuteLayout;
    private TextView timeDifferenceText;
    private TextView timeDifferenceHourText;
    private TextView timeDifferenceMinuteText;
    /**
     * Checked state mirrors getDateTimeSelect and shows or hides timeLayout; it takes part in
     * refreshCheckedStates together with dateSwitch, weekSwitch and nongliSwitch.
     */
    private SwitchView timeSwitch;

    /**
     * Fixed-text block. The switch shows or hides fixedTextLayout, and the editor text is stored
     * through textWatcher. Binding and refreshing of this block run only when this switch exists
     * in the inflated layout.
     */
    private SwitchView fixedTextSwitch;
    private LinearLayout fixedTextLayout;
    private EditText textEditor;
    /**
     * Created in bindAllListeners and kept, so that unbindListeners can remove the exact instance
     * that was added; it stays null when fixedTextSwitch is absent.
     */
    private TextWatcher textWatcher;
    private RelativeLayout fixedTextColorLayout;
    private TextView fixedTextColorView;

    /**
     * Style toggles are tinted red when the model flag is on and white when it is off, both in
     * onClick and in refreshFromEditor.
     */
    private ImageView boldButton;
    private ImageView italicButton;
    private ImageView underlineButton;
    private TextView fontNameView;
    private TextView fontSizeView;
    private LinearLayout fontLayout;
    private LinearLayout fontSizeLayout;
    /**
     * Stays in whatever state the layout gives it until showFixedTextScroll makes it visible.
     */
    private HorizontalScrollView fixedTextScroll;

    /**
     * Two tabs switch between panels: dateTab shows dateCommon and hides dateFormatLayout, and
     * formatTab does the reverse (see onClick).
     */
    private LinearLayout dateFormatLayout;
    private LinearLayout dateCommon;
    private LinearLayout formatTab;
    private LinearLayout dateTab;

    //多行显示
    private LinearLayout multilineLayout;
    /**
     * Both multiline switches store the inverse of a single-line flag: checked means
     * setDateSingleSelect(false) or setNongliSingleSelect(false).
     */
    private SwitchView multilineDateSwitch;
    private SwitchView multilineNongliSwitch;

    //日期中group【年月日】switch
    private SwitchView dateSwitch;
    /**
     * Visible only while dateSwitch is checked; the year, month and day switches inside it are
     * kept by refreshDateSwitches so one of them always stays checked.
     */
    private LinearLayout dateLayout;
    private SwitchView yearSwitch;
    private SwitchView monthSwitch;
    private SwitchView daySwitch;
    //日期格式
    private RelativeLayout dateFormatRow;
    /**
     * Shows the "display_item" string for the model's date format index, not the raw format string
     * that is passed to the editor.
     */
    private TextView dateFormatView;
    //日期中颜色
    private RelativeLayout dateColorLayout;
    private TextView dateColorView;


    //时间中group【时分秒】switch
    private LinearLayout timeLayout;
    private SwitchView hourSwitch;
    private SwitchView minuteSwitch;
    private SwitchView secondSwitch;
    //时间中格式
    private RelativeLayout timeFormatLayout;
    private TextView timeFormatView;
    //时间中颜色
    private RelativeLayout timeColorLayout;
    private TextView timeColorView;
    //时间中闪烁
    private RelativeLayout flickerLayout;
    /**
     * The flicker row is hidden whenever the time format index is 0, both on selection and on
     * refresh.
     */
    private SwitchView flickerSwitch;

    //星期中group星期switch
    private SwitchView weekSwitch;
    private LinearLayout weekLayout;
    //星期中format
    private RelativeLayout weekFormatLayout;
    private TextView weekFormatView;
    //星期中color
    private RelativeLayout weekColorLayout;
    private TextView weekColorView;

    //农历switch
    private SwitchView nongliSwitch;
    private LinearLayout nongliLayout;
    //农历天干switch
    private SwitchView tianganSwitch;
    //农历月日switch
    private SwitchView nongliDateSwitch;
    //节气switch
    private SwitchView jieQiSwitch;
    //节假日switch
    private SwitchView holidaySwitch;
    //农历color
    private RelativeLayout tianganColorLayout;
    private TextView tianganColorView;
    private RelativeLayout nongliColorLayout;
    private TextView nongliColorView;
    private RelativeLayout jieQiColorLayout;
    private TextView jieQiColorView;
    private RelativeLayout holidayColorLayout;
    private TextView holidayColorView;


    // 节假日编辑按钮
    private LinearLayout holidayEditLayout;
    /**
     * Clicking this calls runWhenIdle(2), and onLoadDone maps type 2 to getHolidays(70), whose
     * result opens the holiday dialog.
     */
    private TextView holidayEditText;

    //日期格式弹窗
    private ListSelectorDialog dateFormatDialog = null;
    /**
     * Built on the first open of the date format dialog and reused afterwards. The selected flag
     * set then reflects only the index at that moment, so the dialog's setSelectedPosition is what
     * tracks later changes.
     */
    private ArrayList<SelectorItemModel> dateFormatItems = null;
    /**
     * Looks up the strings program_property_date_date_format_display_item1 to item10 by name and
     * gives each item the value i - 1, so values 0 to 9 match the model's date format index. If a
     * name is missing, getIdentifier returns 0 and getString then throws
     * Resources.NotFoundException.
     */
    private ArrayList<SelectorItemModel> createDateFormatItems()
    {
        ArrayList<SelectorItemModel> result = new ArrayList<>();

        for (int i = 1; i <= 10; i++) {
            int textId = this.getResources().getIdentifier("program_property_date_date_format_display_item" + i, "string", getContext().getPackageName());
            String itemText = getString(textId);
            SelectorItemModel item = new SelectorItemModel();
            item.setName(itemText);
            item.setValue(i - 1);
            item.setSelected(false);
            result.add(item);
        }

        return result;
    }
    //时间格式弹窗
    private ListSelectorDialog timeFormatDialog = null;
    private ArrayList<SelectorItemModel> timeFormatItems = null;
    /**
     * Same pattern as the date list with six display strings, so item values run from 0 to 5 and
     * match getDateTimeFormatIndex.
     */
    private ArrayList<SelectorItemModel> createTimeFormatItems()
    {
        ArrayList<SelectorItemModel> result = new ArrayList<>();

        for (int i = 1; i <= 6; i++) {
            int textId = this.getResources().getIdentifier("program_property_date_time_format_display_item" + i, "string", getContext().getPackageName());
            String itemText = getString(textId);
            SelectorItemModel item = new SelectorItemModel();
            item.setName(itemText);
            item.setValue(i - 1);
            item.setSelected(false);
            result.add(item);
        }

        return result;
    }
    //星期格式弹窗
    private ListSelectorDialog weekFormatDialog = null;
    private ArrayList<SelectorItemModel> weekFormatItems = null;
    /**
     * Three week display strings, so item values run from 0 to 2 and match getDateWeekFormatIndex.
     */
    private ArrayList<SelectorItemModel> createWeekFormatItems()
    {
        ArrayList<SelectorItemModel> result = new ArrayList<>();

        for (int i = 1; i <= 3; i++) {
            int textId = this.getResources().getIdentifier("program_property_date_week_format_display_item" + i, "string", getContext().getPackageName());
            String itemText = getString(textId);
            SelectorItemModel item = new SelectorItemModel();
            item.setName(itemText);
            item.setValue(i - 1);
            item.setSelected(false);
            result.add(item);
        }

        return result;
    }
    //时间差弹窗
    private ListSelectorDialog timeDiffDialog = null;
    private ArrayList<SelectorItemModel> timeDiffItems = null;
    /**
     * Builds the two-item off/on list: value 0 is preselected when the equation flag is off and
     * value 1 when it is on. Because it reads editor, it must run after refreshFromEditor has
     * assigned it.
     */
    private ArrayList<SelectorItemModel> createTimeDiffItems()
    {
        ArrayList<SelectorItemModel> result = new ArrayList<>();

        SelectorItemModel item1 = new SelectorItemModel();
        item1.setName(getString(R.string.program_property_clock_time_difference_item1));
        item1.setValue(0);
        if (!editor.getDateModel().getEquationSelect()) {
            item1.setSelected(true);
        }
        result.add(item1);

        SelectorItemModel item2 = new SelectorItemModel();
        item2.setName(getString(R.string.program_property_clock_time_difference_item2));
        item2.setValue(1);
        if (editor.getDateModel().getEquationSelect()) {
            item2.setSelected(true);
        }
        result.add(item2);

        return result;
    }
    //时间差对应小时弹窗
    private ListSelectorDialog hourDiffDialog = null;
    private ArrayList<SelectorItemModel> hourDiffItems = null;

    /**
     * Builds 24 items named and valued 0 to 23, marking the one equal to getEquationHour as
     * selected; it needs editor to be set.
     */
    private ArrayList<SelectorItemModel> createTimeDiffItemsHour() {
        ArrayList<SelectorItemModel> result = new ArrayList<>();

        for (int i = 0; i <= 23; i++) {
            SelectorItemModel item = new SelectorItemModel();
            item.setName("" + i);
            item.setValue(i);
            if (i == editor.getDateModel().getEquationHour()) {
                item.setSelected(true);
            }
            result.add(item);
        }

        return result;
    }

    //时间差对应分钟弹窗
    private ListSelectorDialog minuteDiffDialog = null;
    private ArrayList<SelectorItemModel> minuteDiffItems = null;
    /**
     * Builds 60 items, 0 to 59, with the current getEquationMinute preselected; if the stored
     * minute lies outside that range, no item is marked.
     */
    private ArrayList<SelectorItemModel> createMinuteItems() {
        ArrayList<SelectorItemModel> result = new ArrayList<>();

        for (int i = 0; i <= 59; i++) {

            SelectorItemModel item = new SelectorItemModel();
            item.setName("" + i);
            item.setValue(i);
            if (i == editor.getDateModel().getEquationMinute()) {
                item.setSelected(true);
            }
            result.add(item);
        }

        return result;
    }

    // 节假日选择弹窗
    private NongliHolidayDialog holidayDialog = null;

    /**
     * Built in releaseResources, which onCreateView calls once after initViews, and shown anchored
     * to fontNameView and fontSizeView from onClick.
     */
    DropdownPopup fontPopup = null;
    DropdownPopup sizePopup = null;

    //nameview
    private LinearLayout nameView;

    /**
     * The element being edited. It stays null until refreshFromEditor casts the selected element
     * into it, and nearly every listener and create method dereferences it without a check.
     */
    private DateElement editor;
    /**
     * Filled in initFontPopup in the same order as the popup items, so a popup index can be used
     * directly as an index into this list.
     */
    protected List<FontModel> fontList;

    /**
     * Stores the inverse of the switch as the single-line flag, then marks the element changed; it
     * does nothing while updatingFromModel is set.
     */
    private final SwitchView.CheckedChangeListener dateSingleListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean checked) {
            if (updatingFromModel) return;

            editor.getDateModel().setDateSingleSelect(!checked);

            editor.setEnabled(true);
            editor.setBaseWidth(1);
        }
    };

    private final SwitchView.CheckedChangeListener nongliSingleListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean checked) {
            if (updatingFromModel) return;

            editor.getDateModel().setNongliSingleSelect(!checked);

            editor.setEnabled(true);
            editor.setBaseWidth(1);
        }
    };

    /**
     * Shows or hides the fixed-text editor area and stores the choice. It also calls
     * setReady(true), which the pure visibility toggles do not.
     */
    private final SwitchView.CheckedChangeListener fixedTextListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean checked) {
            if (updatingFromModel) return;

            if (checked) {
                fixedTextLayout.setVisibility(View.VISIBLE);
                editor.getDateModel().setTextSelect(true);
            }
            else {
                fixedTextLayout.setVisibility(View.GONE);
                editor.getDateModel().setTextSelect(false);
            }

            editor.setReady(true);
            editor.setEnabled(true);
            editor.setBaseWidth(3);
        }
    };
    /**
     * Shows or hides the date section and stores the flag, passing 5 to setBaseWidth when on and 1
     * when off. It then calls refreshCheckedStates so the last remaining section cannot be
     * switched off.
     */
    private final SwitchView.CheckedChangeListener dateVisibilityListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean checked) {
            if (updatingFromModel) return;
            editor.setEnabled(true);

            if (checked) {
                dateLayout.setVisibility(View.VISIBLE);
                editor.getDateModel().setDateDateSelect(true);
                editor.setBaseWidth(5);
            }
            else {
                dateLayout.setVisibility(View.GONE);
                editor.getDateModel().setDateDateSelect(false);
                editor.setBaseWidth(1);
            }

            refreshCheckedStates();
        }
    };

    /**
     * Stores the year flag, then calls refreshDateSwitches, which may disable whichever of year,
     * month or day is left as the only one checked.
     */
    private final SwitchView.CheckedChangeListener yearListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean checked) {
            if (updatingFromModel) return;
            editor.getDateModel().setDateYearFlag(checked);
            editor.setEnabled(true);
            editor.setBaseWidth(5);

            refreshDateSwitches();
        }
    };
    /**
     * Same as the year listener for the month flag.
     */
    private final SwitchView.CheckedChangeListener monthListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean checked) {
            if (updatingFromModel) return;
            editor.getDateModel().setDateMonthFlag(checked);
            editor.setEnabled(true);
            editor.setBaseWidth(5);

            refreshDateSwitches();
        }
    };
    /**
     * Same as the year listener for the day flag.
     */
    private final SwitchView.CheckedChangeListener dayListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean checked) {
            if (updatingFromModel) return;
            editor.getDateModel().setDateDayFlag(checked);
            editor.setEnabled(true);
            editor.setBaseWidth(5);

            refreshDateSwitches();
        }
    };
    /**
     * Time counterpart of dateVisibilityListener: it toggles timeLayout and setDateTimeSelect,
     * then rechecks the section switches.
     */
    private final SwitchView.CheckedChangeListener timeVisibilityListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean checked) {
            if (updatingFromModel) return;
            editor.setEnabled(true);

            if (checked) {
                timeLayout.setVisibility(View.VISIBLE);
                editor.getDateModel().setDateTimeSelect(true);
                editor.setBaseWidth(5);
            }
            else {
                timeLayout.setVisibility(View.GONE);
                editor.getDateModel().setDateTimeSelect(false);
                editor.setBaseWidth(1);
            }

            refreshCheckedStates();
        }
    };

    /**
     * Stores the hour flag and lets refreshTimeSwitches keep at least one of hour, minute and
     * second checked.
     */
    private final SwitchView.CheckedChangeListener hourListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean checked) {
            if (updatingFromModel) return;
            editor.getDateModel().setDateHourFlag(checked);
            editor.setEnabled(true);
            editor.setBaseWidth(5);

            refreshTimeSwitches();
        }
    };
    private final SwitchView.CheckedChangeListener minuteListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean checked) {
            if (updatingFromModel) return;
            editor.getDateModel().setDateMinuteFlag(checked);
            editor.setEnabled(true);
            editor.setBaseWidth(5);

            refreshTimeSwitches();
        }
    };
    private final SwitchView.CheckedChangeListener secondListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean checked) {
            if (updatingFromModel) return;
            editor.getDateModel().setDateSecondFlag(checked);
            editor.setEnabled(true);
            editor.setBaseWidth(5);

            refreshTimeSwitches();
        }
    };

    /**
     * Stores the double-flicker flag directly; the row itself is only visible for time format
     * indexes other than 0.
     */
    private final SwitchView.CheckedChangeListener flickerListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean checked) {
            if (updatingFromModel) return;
            editor.getDateModel().setDateDoubleFlickerFlag(checked);
            editor.setEnabled(true);
            editor.setBaseWidth(1);
        }
    };

    /**
     * Week counterpart of dateVisibilityListener, toggling weekLayout and setDateWeekSelect.
     */
    private final SwitchView.CheckedChangeListener weekVisibilityListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean checked) {
            if (updatingFromModel) return;
            editor.setEnabled(true);

            if (checked) {
                weekLayout.setVisibility(View.VISIBLE);
                editor.getDateModel().setDateWeekSelect(true);
                editor.setBaseWidth(5);
            }
            else {
                weekLayout.setVisibility(View.GONE);
                editor.getDateModel().setDateWeekSelect(false);
                editor.setBaseWidth(1);
            }

            refreshCheckedStates();
        }
    };
    /**
     * Nongli counterpart of dateVisibilityListener, toggling nongliLayout and setNongliSelect.
     */
    private final SwitchView.CheckedChangeListener nongliVisibilityListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean checked) {
            if (updatingFromModel) return;
            editor.setEnabled(true);

            if (checked) {
                nongliLayout.setVisibility(View.VISIBLE);
                editor.getDateModel().setNongliSelect(true);
                editor.setBaseWidth(5);
            }
            else {
                nongliLayout.setVisibility(View.GONE);
                editor.getDateModel().setNongliSelect(false);
                editor.setBaseWidth(1);
            }

            refreshCheckedStates();
        }
    };
    /**
     * Stores the tiangan switch as setNongliYearSelect and rechecks the four nongli sub-switches.
     */
    private final SwitchView.CheckedChangeListener nongliYearListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean checked) {
            if (updatingFromModel) return;
            editor.getDateModel().setNongliYearSelect(checked);
            editor.setEnabled(true);
            editor.setBaseWidth(5);

            refreshNongliSwitches();
        }
    };
    private final SwitchView.CheckedChangeListener nongliDateListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean checked) {
            if (updatingFromModel) return;
            editor.getDateModel().setNongliDateSelect(checked);
            editor.setEnabled(true);
            editor.setBaseWidth(5);

            refreshNongliSwitches();
        }
    }; 
    /**
     * Stores the jieQi flag and rechecks the nongli sub-switches so at least one stays on.
     */
    private final SwitchView.CheckedChangeListener jieQiListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean checked) {
            if (updatingFromModel) return;
            editor.getDateModel().setNongliJieQiSelect(checked);
            editor.setEnabled(true);
            editor.setBaseWidth(5);

            refreshNongliSwitches();
        }
    };
    /**
     * Turning holidays on with no user holidays loaded calls runWhenIdle(1) and returns without
     * touching the model. onLoadDone maps type 1 to getHolidays(74), and message 74 then stores
     * the list, shows the edit row and selects holidays. With holidays already present, or when
     * turning off, the edit row is toggled and the flag is stored immediately.
     */
    private final SwitchView.CheckedChangeListener holidayListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean checked) {
            if (updatingFromModel) return;

            // Holiday lists that are null or empty both count as not loaded.
            if (checked) {
                if (editor.getUserHolidays() == null || editor.getUserHolidays().size() == 0) {
                    runWhenIdle(1);
                    return;
                }
                else {
                    holidayEditLayout.setVisibility(View.VISIBLE);
                }
            }
            else {
                holidayEditLayout.setVisibility(View.GONE);
            }

            setNongliHolidaySelected(checked);
        }
    };

    /**
     * Receives the edited holiday text from NongliHolidayDialog. The element is marked enabled
     * only when the content differs from what is stored. Empty or null content also clears the
     * holiday flag and unchecks the switch, so an empty list cannot stay selected.
     */
    NongliHolidayDialog.OnHolidaysConfirmedListener holidayEditListener = new NongliHolidayDialog.OnHolidaysConfirmedListener() {

        @Override
        public void onConfirmed(String holidaysContent) {
            if (!holidaysContent.equals(editor.getDateModel().getNongliHolidaysContent())) {
                editor.setEnabled(true);
            }
            editor.getDateModel().setNongliHolidaysContent(holidaysContent);
            if(StringUtils.isNullOrEmpty(holidaysContent))
            {
                editor.getDateModel().setNongliHolidaySelect(false);
                holidaySwitch.setChecked(false);
            }
            editor.setBaseWidth(5);
        }
    };

    /**
     * Ignores a pick of the current index. Otherwise it shows the item's name and stores the index
     * as a byte, then loads the raw format string by name and hands it to the editor. Example:
     * value 2 loads program_property_date_date_format_item3.
     */
    private final ListSelectorDialog.OnSelectItemClickListener dateFormatListener = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel item, int position) {
            if (updatingFromModel) return;
            if (editor.getDateModel().getDateDateFormatIndex() == item.getValue()) return;
            dateFormatView.setText(item.getName());
            editor.getDateModel().setDateDateFormatIndex((byte)item.getValue());

            int textId = getContext().getResources().getIdentifier("program_property_date_date_format_item" + (item.getValue() + 1), "string", getContext().getPackageName());
            String rawFormat = getContext().getString(textId);
            editor.setDateDateFormat(rawFormat);
            editor.setEnabled(true);
            editor.setBaseWidth(5);
        }
    };

    /**
     * Like the date format listener, but value 0 also hides the flicker row and any other value
     * shows it; the raw string comes from program_property_date_time_format_item(value + 1).
     */
    private final ListSelectorDialog.OnSelectItemClickListener timeFormatListener = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel item, int position) {
            if (updatingFromModel) return;
            if (editor.getDateModel().getDateTimeFormatIndex() == item.getValue()) return;
            timeFormatView.setText(item.getName());

            editor.getDateModel().setDateTimeFormatIndex((byte)item.getValue());

            if (item.getValue() == 0) {
                flickerLayout.setVisibility(View.GONE);
            }
            else {
                flickerLayout.setVisibility(View.VISIBLE);
            }

            int textId = getContext().getResources().getIdentifier("program_property_date_time_format_item" + (item.getValue() + 1), "string", getContext().getPackageName());
            String rawFormat = getContext().getString(textId);
            editor.setTimeFormat(rawFormat);
            editor.setEnabled(true);
            editor.setBaseWidth(5);
        }


    };

    /**
     * Same flow as the date format listener for the three week formats, ending in
     * editor.setWeekFormat.
     */
    private final ListSelectorDialog.OnSelectItemClickListener weekFormatListener = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel item, int position) {
            if (updatingFromModel) return;
            if (editor.getDateModel().getDateWeekFormatIndex() == item.getValue()) return;
            weekFormatView.setText(item.getName());
            editor.getDateModel().setDateWeekFormatIndex((byte)item.getValue());

            int textId = getContext().getResources().getIdentifier("program_property_date_week_format_item" + (item.getValue() + 1), "string", getContext().getPackageName());
            String rawFormat = getContext().getString(textId);
            editor.setWeekFormat(rawFormat);
            editor.setEnabled(true);
            editor.setBaseWidth(5);
        }
    };

    /**
     * Value 0 turns the time-difference flag off and value 1 turns it on. There is no same-value
     * check, so picking the current option still marks the element enabled.
     */
    private final ListSelectorDialog.OnSelectItemClickListener timeDiffListener = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel item, int position) {
            if (updatingFromModel) return;
            timeDifferenceText.setText(item.getName());

            if (item.getValue() == 0)
                editor.getDateModel().setEquationSelect(false);
            else
                editor.getDateModel().setEquationSelect(true);

            editor.setEnabled(true);
            editor.setBaseWidth(1);
        }
    };

    /**
     * Skips picks equal to the stored hour; values 0 to 23 fit the byte cast without loss.
     */
    private final ListSelectorDialog.OnSelectItemClickListener hourDiffListener = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel item, int position) {
            if (updatingFromModel) return;
            if(editor.getDateModel().getEquationHour() == item.getValue()) return;

            timeDifferenceHourText.setText(item.getName());
            editor.getDateModel().setEquationHour((byte)item.getValue());
            editor.setEnabled(true);
            editor.setBaseWidth(1);
        }
    };
    /**
     * Skips picks equal to the stored minute; values 0 to 59 fit the byte cast without loss.
     */
    private final ListSelectorDialog.OnSelectItemClickListener minuteDiffListener = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel item, int position) {
            if (updatingFromModel) return;
            if(editor.getDateModel().getEquationMinute() == item.getValue()) return;

            timeDifferenceMinuteText.setText(item.getName());
            editor.getDateModel().setEquationMinute((byte)item.getValue());
            editor.setEnabled(true);
            editor.setBaseWidth(1);
        }
    };

    /**
     * Forward popup selections to the protected handlers, so a subclass can override
     * onFontSelected and onSizeSelected.
     */
    private final DropdownPopup.DropdownSelectListener fontSelectListener = new DropdownPopup.DropdownSelectListener() {
        @Override
        public void onItemSelected(PopupItem item, int index) {
            onFontSelected(item, index);
        }
    };

    private final DropdownPopup.DropdownSelectListener sizeSelectListener = new DropdownPopup.DropdownSelectListener() {
        @Override
        public void onItemSelected(PopupItem item, int index) {
            onSizeSelected(item, index);
        }
    };

    /**
     * Creates the font popup and adds one item per downloaded font, in list order; an empty font
     * list leaves the popup with no items.
     */
    private void initFontPopup()
    {
        fontPopup = new DropdownPopup(getContext());
        fontPopup.setOnSelectListener(fontSelectListener);

        fontList = ResourceCache.getInstance().getDownloadedFonts();
        for (FontModel font : fontList) {
            PopupItem item = new PopupItem(getContext(), font.getFontName());
            fontPopup.addItem(item);
        }
    }

    /**
     * Adds 195 items with the texts "5" through "199", so popup index i stands for size i + 5.
     */
    private void initSizePopup()
    {
        sizePopup = new DropdownPopup(getContext());
        sizePopup.setOnSelectListener(sizeSelectListener);

        for (int i = 5; i < 200; i++) {
            PopupItem item = new PopupItem(getContext(), "" + i);
            sizePopup.addItem(item);
        }
    }

    /**
     * Updates the label before the equality check, so reselecting the current font only refreshes
     * the text. A new font stores its ID, the FontModel and its loaded typeface, then marks the
     * element ready and enabled. The index is valid because fontList and the popup items were
     * filled together in initFontPopup.
     */
    protected void onFontSelected(PopupItem item, int index)
    {
        if (updatingFromModel) return;
        fontNameView.setText(item.text);

        FontModel fontModel = fontList.get(index);

        if (editor.getDateModel().getDateFontID().equals(fontModel.getFontID())) return;

        editor.getDateModel().setDateFontID(fontModel.getFontID());
        editor.setDateFont(fontModel);

        ResourceCache.getInstance();
        editor.setDateTypeface(ResourceCache.loadTypeface(getContext(), fontModel));
        editor.setReady(true);
        editor.setEnabled(true);
        editor.setBaseWidth(7);
    }
    /**
     * 字号选择对话框数据处理
     * @param index 索引
     */
    protected void onSizeSelected(PopupItem item, int index)
    {
        // The size is parsed from the item text, which initSizePopup made numeric. The same value
        // is written to both the date and the nongli font size, so the two always match after a
        // pick.
        if (updatingFromModel) return;
        fontSizeView.setText(item.text);
        int sizeValue = Integer.parseInt(item.text.toString());

        if (editor.getDateModel().getDateFontSize() == sizeValue) return;

        editor.getDateModel().setDateFontSize(sizeValue);
        editor.getDateModel().setNongliFontSize(sizeValue);
        editor.setReady(true);
        editor.setEnabled(true);
        editor.setBaseWidth(7);
    }

    /**
     * Each color setter follows the same pattern: return while the model is loading or when the
     * color is unchanged, otherwise repaint the swatch, store the color and mark the element
     * enabled.
     */
    private void setDateColor(int color)
    {
        if (updatingFromModel) return;
        if (editor.getDateModel().getDateDateRGB() == color) return;
        dateColorView.setBackgroundColor(color);
        editor.getDateModel().setDateDateRGB(color);
        editor.setEnabled(true);
        editor.setBaseWidth(5);
    }

    private void setFixedTextColor(int color)
    {
        if (updatingFromModel) return;
        if (editor.getDateModel().getTextFontColorRGB() == color) return;
        fixedTextColorView.setBackgroundColor(color);
        editor.getDateModel().setTextFontColorRGB(color);
        editor.setEnabled(true);
        editor.setBaseWidth(3);
    }

    private void setHolidayColor(int color)
    {
        if (updatingFromModel) return;
        if (editor.getDateModel().getNongliHolidayRGB() == color) return;
        holidayColorView.setBackgroundColor(color);
        editor.getDateModel().setNongliHolidayRGB(color);
        editor.setEnabled(true);
        editor.setBaseWidth(5);
    }

    private void setJieQiColor(int color)
    {
        if (updatingFromModel) return;
        if (editor.getDateModel().getNongliJieQiRGB() == color) return;
        jieQiColorView.setBackgroundColor(color);
        editor.getDateModel().setNongliJieQiRGB(color);
        editor.setEnabled(true);
        editor.setBaseWidth(5);
    }

    private void setNongliDateColor(int color)
    {
        if (updatingFromModel) return;
        if (editor.getDateModel().getNongliDateRGB() == color) return;
        nongliColorView.setBackgroundColor(color);
        editor.getDateModel().setNongliDateRGB(color);
        editor.setEnabled(true);
        editor.setBaseWidth(5);
    }

    private void setNongliYearColor(int color)
    {
        if (updatingFromModel) return;
        if (editor.getDateModel().getNongliYearRGB() == color) return;
        tianganColorView.setBackgroundColor(color);
        editor.getDateModel().setNongliYearRGB(color);
        editor.setEnabled(true);
        editor.setBaseWidth(5);
    }

    /**
     * Unlike the other setters, this one repaints the time swatch before comparing, so an
     * unchanged color still updates the view but leaves the model and element untouched.
     */
    private void setTimeColor(int color)
    {
        if (updatingFromModel) return;
        timeColorView.setBackgroundColor(color);

        if (editor.getDateModel().getDateTimeRGB() ==color) return;
        editor.getDateModel().setDateTimeRGB(color);
        editor.setEnabled(true);
        editor.setBaseWidth(5);
    }

    private void setWeekColor(int color)
    {
        if (updatingFromModel) return;
        if (editor.getDateModel().getDateWeekRGB() == color) return;
        weekColorView.setBackgroundColor(color);
        editor.getDateModel().setDateWeekRGB(color);
        editor.setEnabled(true);
        editor.setBaseWidth(5);
    }

    // 保证日期、时间、星期、农历中至少保留一项不可关闭
    protected void refreshCheckedStates()
    {
        // Every section switch is re-enabled first so that a switch disabled earlier becomes
        // usable again when another section is turned on.
        dateSwitch.setEnabled(true);
        timeSwitch.setEnabled(true);
        weekSwitch.setEnabled(true);
        nongliSwitch.setEnabled(true);

        // Case trace: with only time checked, the first test passes but the second fails, so time
        // is disabled. With only week checked, or with none of date, time and nongli checked, the
        // outer else disables week. With only date or only nongli checked, the inner tests disable
        // that switch.
        if (dateSwitch.isChecked() || timeSwitch.isChecked() || nongliSwitch.isChecked()) {
            if (dateSwitch.isChecked() || weekSwitch.isChecked() || nongliSwitch.isChecked()) {
                if (!timeSwitch.isChecked() && !weekSwitch.isChecked() && !nongliSwitch.isChecked()) {
                    dateSwitch.setEnabled(false);
                }
                if (!timeSwitch.isChecked() && !weekSwitch.isChecked() && !dateSwitch.isChecked()) {
                    nongliSwitch.setEnabled(false);
                }
            }
            else {
                timeSwitch.setEnabled(false);
            }
        }
        else {
            weekSwitch.setEnabled(false);
        }
    }

    private void refreshDateSwitches()
    {
        // Same reset-then-disable scheme for year, month and day. Example: only month checked
        // means year or month is true, year or day is false, so month is disabled. Only day
        // checked falls to the outer else.
        yearSwitch.setEnabled(true);
        monthSwitch.setEnabled(true);
        daySwitch.setEnabled(true);

        if (yearSwitch.isChecked() || monthSwitch.isChecked()) {
            if (yearSwitch.isChecked() || daySwitch.isChecked()) {
                if (!monthSwitch.isChecked() && !daySwitch.isChecked()) {
                    yearSwitch.setEnabled(false);
                }
            }
            else {
                monthSwitch.setEnabled(false);
            }
        }
        else {
            daySwitch.setEnabled(false);
        }
    }

    private void refreshTimeSwitches()
    {
        // Mirrors refreshDateSwitches for hour, minute and second; for example, with only second
        // checked, second is disabled.
        hourSwitch.setEnabled(true);
        minuteSwitch.setEnabled(true);
        secondSwitch.setEnabled(true);

        if (hourSwitch.isChecked() || minuteSwitch.isChecked()) {
            if (hourSwitch.isChecked() || secondSwitch.isChecked()) {
                if (!minuteSwitch.isChecked() && !secondSwitch.isChecked()) {
                    hourSwitch.setEnabled(false);
                }
            }
            else {
                minuteSwitch.setEnabled(false);
            }
        }
        else {
            secondSwitch.setEnabled(false);
        }
    }

    protected void refreshNongliSwitches() {
        // After re-enabling all four, the branch that finds three of them unchecked disables the
        // fourth. Example: only jieQi checked means tiangan, nongliDate and holiday are off, so
        // the second branch disables jieQi. When all four are unchecked, the first branch disables
        // holiday.
        tianganSwitch.setEnabled(true);
        nongliDateSwitch.setEnabled(true);
        jieQiSwitch.setEnabled(true);
        holidaySwitch.setEnabled(true);

        if (!tianganSwitch.isChecked() && !nongliDateSwitch.isChecked() && !jieQiSwitch.isChecked()) {
            holidaySwitch.setEnabled(false);
        }
        else if (!tianganSwitch.isChecked() && !nongliDateSwitch.isChecked() && !holidaySwitch.isChecked()) {
            jieQiSwitch.setEnabled(false);
        }
        else if (!tianganSwitch.isChecked() && !jieQiSwitch.isChecked() && !holidaySwitch.isChecked()) {
            nongliDateSwitch.setEnabled(false);
        }
        else if (!nongliDateSwitch.isChecked() && !jieQiSwitch.isChecked() && !holidaySwitch.isChecked()) {
            tianganSwitch.setEnabled(false);
        }
    }

    /**
     * Shared by holidayListener and the 74 message handler: stores the holiday flag, marks the
     * element changed and rechecks the nongli sub-switches.
     */
    protected void setNongliHolidaySelected(boolean selected) {
        editor.getDateModel().setNongliHolidaySelect(selected);
        editor.setEnabled(true);
        editor.setBaseWidth(5);

        refreshNongliSwitches();
    }

    @Override
    protected void initViews()
    {
        // The superclass binds its own views first. All lookups here need rootView to be already
        // inflated, which onCreateView does just before calling this method.
        super.initViews();

        nameView = rootView.findViewById(R.id.name_view);
        dateTab = rootView.findViewById(R.id.property_tab_date);
        formatTab = rootView.findViewById(R.id.property_tab_format);
        dateCommon = rootView.findViewById(R.id.property_date_common);
        dateFormatLayout = rootView.findViewById(R.id.property_date_format);
        multilineLayout = rootView.findViewById(R.id.program_property_date_multiline_view);
        multilineDateSwitch = rootView.findViewById(R.id.program_property_date_multiline_cb_date);
        multilineNongliSwitch = rootView.findViewById(R.id.program_property_date_multiline_cb_nongli);
        dateSwitch = rootView.findViewById(R.id.property_date_date_cb);
        dateLayout = rootView.findViewById(R.id.program_property_date_date_layout);
        dateFormatRow = rootView.findViewById(R.id.property_date_date_format_layout);
        dateFormatView = rootView.findViewById(R.id.property_date_date_format);
        dateColorLayout = rootView.findViewById(R.id.property_date_date_color_layout);
        dateColorView = rootView.findViewById(R.id.property_date_date_color);
        yearSwitch = rootView.findViewById(R.id.property_date_date_year_cb);
        monthSwitch = rootView.findViewById(R.id.property_date_date_month_cb);
        daySwitch = rootView.findViewById(R.id.property_date_date_day_cb);
        timeSwitch = rootView.findViewById(R.id.property_date_time_cb);
        timeLayout = rootView.findViewById(R.id.program_property_date_time_layout);
        timeFormatLayout = rootView.findViewById(R.id.property_date_time_format_layout);
        timeFormatView = rootView.findViewById(R.id.property_date_time_format);
        timeColorLayout = rootView.findViewById(R.id.property_date_time_color_layout);
        timeColorView = rootView.findViewById(R.id.property_date_time_color);
        hourSwitch = rootView.findViewById(R.id.property_date_time_hour_cb);
        minuteSwitch = rootView.findViewById(R.id.property_date_time_minute_cb);
        secondSwitch = rootView.findViewById(R.id.property_date_time_second_cb);
        flickerSwitch = rootView.findViewById(R.id.property_date_time_flicker_cb);
        flickerLayout = rootView.findViewById(R.id.property_date_time_flicker_layout);
        weekSwitch = rootView.findViewById(R.id.property_date_week_cb);
        weekLayout = rootView.findViewById(R.id.program_property_date_week_layout);
        weekFormatLayout = rootView.findViewById(R.id.property_date_week_format_layout);
        weekFormatView = rootView.findViewById(R.id.property_date_week_format);
        weekColorLayout = rootView.findViewById(R.id.property_date_week_color_layout);
        weekColorView = rootView.findViewById(R.id.property_date_week_color);
        nongliSwitch = rootView.findViewById(R.id.property_date_nongli_cb);
        nongliLayout = rootView.findViewById(R.id.program_property_date_nongli_layout);
        tianganSwitch = rootView.findViewById(R.id.property_nongli_tiangan_cb);
        nongliDateSwitch = rootView.findViewById(R.id.property_nongli_nongli_cb);
        jieQiSwitch = rootView.findViewById(R.id.property_nongli_jieqi_cb);
        holidaySwitch = rootView.findViewById(R.id.property_nongli_holiday_cb);
        tianganColorLayout = rootView.findViewById(R.id.property_nongli_tiangan_color_layout);
        tianganColorView = rootView.findViewById(R.id.property_nongli_tiangan_color);
        nongliColorLayout = rootView.findViewById(R.id.property_nongli_nongli_color_layout);
        nongliColorView = rootView.findViewById(R.id.property_nongli_nongli_color);
        jieQiColorLayout = rootView.findViewById(R.id.property_nongli_jieqi_color_layout);
        jieQiColorView = rootView.findViewById(R.id.property_nongli_jieqi_color);
        holidayColorLayout = rootView.findViewById(R.id.property_nongli_holiday_color_layout);
        holidayColorView = rootView.findViewById(R.id.property_nongli_holiday_color);
        timeDifferenceLayout = rootView.findViewById(R.id.property_date_time_difference_layout);
        timeDifferenceText = rootView.findViewById(R.id.property_date_time_difference);
        timeDifferenceHourLayout = rootView.findViewById(R.id.property_date_time_difference_hour_layout);
        timeDifferenceHourText = rootView.findViewById(R.id.property_date_time_difference_hour);
        timeDifferenceMinuteLayout = rootView.findViewById(R.id.property_date_time_difference_minute_layout);
        timeDifferenceMinuteText = rootView.findViewById(R.id.property_date_time_difference_minute);
        fixedTextSwitch = rootView.findViewById(R.id.property_date_fixed_text_cb);
        fixedTextLayout = rootView.findViewById(R.id.property_date_fixed_text_layout);
        fixedTextScroll = rootView.findViewById(R.id.property_date_fixed_text_move_layout);
        textEditor = rootView.findViewById(R.id.property_editor);
        fixedTextColorLayout = rootView.findViewById(R.id.property_date_fixed_text_color_layout);
        fixedTextColorView = rootView.findViewById(R.id.property_date_fixed_text_color);
        fontNameView = rootView.findViewById(R.id.property_editor_action_font);
        fontLayout = rootView.findViewById(R.id.property_editor_action_font_layout);
        fontSizeView = rootView.findViewById(R.id.property_editor_action_size);
        fontSizeLayout = rootView.findViewById(R.id.property_editor_action_size_layout);
        boldButton = rootView.findViewById(R.id.property_editor_action_bold);
        italicButton = rootView.findViewById(R.id.property_editor_action_italic);
        underlineButton = rootView.findViewById(R.id.property_editor_action_underline);
        holidayEditLayout = rootView.findViewById(R.id.holiday_edit_layout);
        holidayEditText = rootView.findViewById(R.id.property_nongli_holiday_edit);

    }

    /**
     * Reveals the fixed-text scroll row, which no code in this class otherwise shows.
     */
    protected void showFixedTextScroll()
    {
        fixedTextScroll.setVisibility(View.VISIBLE);
    }

    protected void hideMultiline()
    {
        multilineLayout.setVisibility(View.GONE);
    }

    /**
     * Paints both tabs in the background color with black text, so highlightTab only has to
     * recolor the active one.
     */
    private void resetTabStyles() {
        int wholeColor = ContextCompat.getColor(getActivity(), R.color.tab_background_color);
        dateTab.setBackgroundColor(wholeColor);
        ((TextView)dateTab.findViewById(R.id.property_tab_tv_date)).setTextColor(Color.BLACK);
        dateTab.findViewById(R.id.property_underline_common).setBackgroundColor(wholeColor);
        formatTab.setBackgroundColor(wholeColor);
        ((TextView)formatTab.findViewById(R.id.property_tab_tv_format)).setTextColor(Color.BLACK);
        formatTab.findViewById(R.id.property_underline_animation).setBackgroundColor(wholeColor);
    }

    /**
     * Index 0 highlights the date tab and index 1 the format tab in blue with white text; any
     * other index leaves both tabs reset.
     */
    private void highlightTab(int tabIndex) {
        int blueColor = ContextCompat.getColor(getActivity(), R.color.blue1);
        switch (tabIndex) {
            case 0:
                ((TextView)dateTab.findViewById(R.id.property_tab_tv_date)).setTextColor(Color.WHITE);
                dateTab.setBackgroundColor(blueColor);
                dateTab.findViewById(R.id.property_underline_common).setBackgroundColor(blueColor);
                break;
            case 1:
                ((TextView)formatTab.findViewById(R.id.property_tab_tv_format)).setTextColor(Color.WHITE);
                formatTab.setBackgroundColor(blueColor);
                formatTab.findViewById(R.id.property_underline_animation).setBackgroundColor(blueColor);
                break;
        }
    }

    /**
     * Renames the first tab and hides nameView, so the element name row disappears whenever a
     * custom title is set.
     */
    protected void setTabTitle(String text)
    {
        ((TextView)dateTab.findViewById(R.id.property_tab_tv_date)).setText(text);
        nameView.setVisibility(View.GONE);
    }

    @Override
    protected void unbindListeners()
    {
        // Detaches the listeners of most controls and removes the stored textWatcher, so that
        // programmatic changes made after this call do not write to the model.
        super.unbindListeners();
        multilineDateSwitch.setOnCheckedChangeListener(null);
        multilineNongliSwitch.setOnCheckedChangeListener(null);
        dateSwitch.setOnCheckedChangeListener(null);
        dateFormatRow.setOnClickListener(null);
        dateColorLayout.setOnClickListener(null);
        yearSwitch.setOnCheckedChangeListener(null);
        monthSwitch.setOnCheckedChangeListener(null);
        daySwitch.setOnCheckedChangeListener(null);
        timeSwitch.setOnCheckedChangeListener(null);
        timeFormatLayout.setOnClickListener(null);
        timeColorLayout.setOnClickListener(null);
        hourSwitch.setOnCheckedChangeListener(null);
        minuteSwitch.setOnCheckedChangeListener(null);
        secondSwitch.setOnCheckedChangeListener(null);
        flickerSwitch.setOnCheckedChangeListener(null);
        weekSwitch.setOnCheckedChangeListener(null);
        weekFormatLayout.setOnClickListener(null);
        weekColorLayout.setOnClickListener(null);
        nongliSwitch.setOnCheckedChangeListener(null);
        timeDifferenceLayout.setOnClickListener(null);
        timeDifferenceHourLayout.setOnClickListener(null);
        timeDifferenceMinuteLayout.setOnClickListener(null);
        fixedTextSwitch.setOnCheckedChangeListener(null);
        fixedTextColorLayout.setOnClickListener(null);
        boldButton.setOnClickListener(null);
        italicButton.setOnClickListener(null);
        underlineButton.setOnClickListener(null);
        fontLayout.setOnClickListener(null);
        fontSizeLayout.setOnClickListener(null);

        textEditor.removeTextChangedListener(textWatcher);
    }

    @Override
    protected void bindAllListeners()
    {
        // Most rows use this fragment as their click listener and are told apart by view ID in
        // onClick, while switches get the dedicated listener fields.
        super.bindAllListeners();
        dateTab.setOnClickListener(this);
        formatTab.setOnClickListener(this);
        multilineDateSwitch.setOnCheckedChangeListener(dateSingleListener);
        multilineNongliSwitch.setOnCheckedChangeListener(nongliSingleListener);
        dateSwitch.setOnCheckedChangeListener(dateVisibilityListener);
        dateFormatRow.setOnClickListener(this);
        dateColorLayout.setOnClickListener(this);
        yearSwitch.setOnCheckedChangeListener(yearListener);
        monthSwitch.setOnCheckedChangeListener(monthListener);
        daySwitch.setOnCheckedChangeListener(dayListener);
        timeSwitch.setOnCheckedChangeListener(timeVisibilityListener);
        timeFormatLayout.setOnClickListener(this);
        timeColorLayout.setOnClickListener(this);
        hourSwitch.setOnCheckedChangeListener(hourListener);
        minuteSwitch.setOnCheckedChangeListener(minuteListener);
        secondSwitch.setOnCheckedChangeListener(secondListener);
        flickerSwitch.setOnCheckedChangeListener(flickerListener);
        weekSwitch.setOnCheckedChangeListener(weekVisibilityListener);
        weekFormatLayout.setOnClickListener(this);
        weekColorLayout.setOnClickListener(this);
        nongliSwitch.setOnCheckedChangeListener(nongliVisibilityListener);
        tianganSwitch.setOnCheckedChangeListener(nongliYearListener);
        nongliDateSwitch.setOnCheckedChangeListener(nongliDateListener);
        jieQiSwitch.setOnCheckedChangeListener(jieQiListener);
        holidaySwitch.setOnCheckedChangeListener(holidayListener);
        tianganColorLayout.setOnClickListener(this);
        nongliColorLayout.setOnClickListener(this);
        jieQiColorLayout.setOnClickListener(this);
        holidayColorLayout.setOnClickListener(this);
        holidayEditText.setOnClickListener(this);
        timeDifferenceLayout.setOnClickListener(this);
        timeDifferenceHourLayout.setOnClickListener(this);
        timeDifferenceMinuteLayout.setOnClickListener(this);
        // The fixed-text controls are optional in the layout, so they are bound only when the
        // switch was found.
        if (fixedTextSwitch != null)
        {
            fixedTextSwitch.setOnCheckedChangeListener(fixedTextListener);
            fixedTextColorLayout.setOnClickListener(this);
            fixedTextColorView.setOnClickListener(this);

            boldButton.setOnClickListener(this);
            italicButton.setOnClickListener(this);
            underlineButton.setOnClickListener(this);
            fontLayout.setOnClickListener(this);
            fontSizeLayout.setOnClickListener(this);

            // Only afterTextChanged does any work; the other two callbacks just return.
            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    if (updatingFromModel) return;
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    if (updatingFromModel) return;
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Edits made while loading from the model, before an element is assigned, or
                    // while the fragment is hidden are not written back.
                    if (updatingFromModel || editor == null) return;
                    if (!isVisible()) return;

                    // Text is capped at 100 characters. Deleting the tail changes the Editable
                    // again, which re-enters this callback with the trimmed text, and that call
                    // stores it. Example: pasting 120 characters removes positions 100 to 119.
                    if (editable.length() > 100) {
                        editable.delete(100, editable.length());
                        return;
                    }

                    // Identical text is skipped, so repeated callbacks with the same content do
                    // not mark the element changed.
                    if (editor.getDateModel().getTextValue().equals(editable.toString())) return;

                    editor.getDateModel().setTextValue(editable.toString());
                    editor.setReady(true);
                    // Any real text change clears the model's checked flag before the element is
                    // marked enabled.
                    if (editor.getDateModel().getIsChecked()) {
                        editor.getDateModel().setIsChecked(false);
                    }
                    editor.setEnabled(true);
                    editor.setBaseWidth(3);
                }
            };
            textEditor.addTextChangedListener(textWatcher);
        }
    }

    @Override
    protected void onLoadDone(int type)
    {
        super.onLoadDone(type);

        // Type 1 comes from the holiday switch and type 2 from the holiday edit row; they request
        // holidays with codes 74 and 70, which onUiMessage handles.
        if (type == 1) {
            getHolidays(74);
        }
        if (type == 2) {
            getHolidays(70);
        }
    }

    @Override
    protected void onUiMessage(Message msg)
    {
        super.onUiMessage(msg);

        // Code 74 finishes turning holidays on: it stores the fetched list, shows the edit row and
        // records the selection that holidayListener postponed.
        if (msg.what == 74) {
            view.dismissLoading();
            List result = (List)msg.obj;
            editor.setUserHolidays(result);
            holidayEditLayout.setVisibility(View.VISIBLE);
            setNongliHolidaySelected(true);
        }
        // Code 70 stores the list and opens a fresh holiday dialog with it, wired to
        // holidayEditListener, on the activity's support fragment manager.
        if (msg.what == 70) {
            view.dismissLoading();

            List result = (List)msg.obj;
            editor.setUserHolidays(result);

            // An older dialog is dismissed so that only the newly built one, holding the latest
            // list, can be confirmed.
            if (holidayDialog != null) {
                holidayDialog.dismiss();
            }
            holidayDialog = new NongliHolidayDialog();
            holidayDialog.setView(view);
            holidayDialog.setConfirmListener(holidayEditListener);
            holidayDialog.init(getContext(), editor, result);

            if (holidayDialog.isVisible()) return;
            holidayDialog.show(getActivity().getSupportFragmentManager());
        }

    }

    @Override
    public int getColorForType(int type) {
        // Starts from the superclass color and overrides it for the date codes. These codes match
        // the ones onClick passes to showColorPicker, for example 5 for the date color and 8 for
        // fixed text.
        int result = super.getColorForType(type);

        switch (type) {
            case 5:
                result = (int)editor.getDateModel().getDateDateRGB();
                break;
            case 6:
                result = (int)editor.getDateModel().getDateTimeRGB();
                break;
            case 7:
                result = (int)editor.getDateModel().getDateWeekRGB();
                break;
            case 16:
                result = (int)editor.getDateModel().getNongliYearRGB();
                break;
            case 17:
                result = (int)editor.getDateModel().getNongliDateRGB();
                break;
            case 18:
                result = (int)editor.getDateModel().getNongliJieQiRGB();
                break;
            case 19:
                result = (int)editor.getDateModel().getNongliHolidayRGB();
                break;
            case 8:
                result = (int)editor.getDateModel().getTextFontColorRGB();
                break;
        }

        return result;
    }

    @Override
    public void onColorChanged(int type, int color) {
        // Routes a picked color to the setter with the same code used in getColorForType; codes
        // not listed are left to the superclass.
        super.onColorChanged(type, color);
        switch (type) {
            case 5:
                setDateColor(color);
                break;
            case 6:
                setTimeColor(color);
                break;
            case 7:
                setWeekColor(color);
                break;
            case 19:
                setHolidayColor(color);
                break;
            case 18:
                setJieQiColor(color);
                break;
            case 17:
                setNongliDateColor(color);
                break;
            case 16:
                setNongliYearColor(color);
                break;
            case 8:
                setFixedTextColor(color);
                break;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated, bound and given its popups only once. Later calls reuse rootView
        // and detach it from its old parent, because Android will not add a view that already has
        // a parent.
        super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.property_date, container, false);
            initViews();
            // Runs between initViews and bindAllListeners and builds the font and size popups, so
            // they exist before any click can open them.
            releaseResources();
            bindAllListeners();
        }
        else
        {
            ViewGroup group = (ViewGroup) rootView.getParent();
            if(group != null) {
                group.removeView(rootView);
            }
        }

        // isReady lets refreshFromEditor proceed; until then it returns at once.
        isReady = true;
        return rootView;
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        initFontPopup();
        initSizePopup();
    }

    @Override
    public void onClick(View v) {
        // The superclass handles its own IDs first. The cases below cover tabs, style toggles,
        // popups, lazily created selector dialogs, color pickers and the holiday editor.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.property_tab_date:
                resetTabStyles();
                highlightTab(0);
                dateCommon.setVisibility(View.VISIBLE);
                dateFormatLayout.setVisibility(View.GONE);

                break;
            case R.id.property_tab_format:
                resetTabStyles();
                highlightTab(1);
                dateCommon.setVisibility(View.GONE);
                dateFormatLayout.setVisibility(View.VISIBLE);

                break;
            case R.id.property_editor_action_bold:
                // Bold and italic are written to both the date and the nongli font, so the two
                // stay in step; the button tint follows the new state.
                if (editor.getDateModel().getDateFontBold() == true) {
                    editor.getDateModel().setDateFontBold(false);
                    editor.getDateModel().setNongliFontBold(false);
                    boldButton.setColorFilter(Color.WHITE);
                }
                else {
                    editor.getDateModel().setDateFontBold(true);
                    editor.getDateModel().setNongliFontBold(true);
                    boldButton.setColorFilter(Color.RED);
                }

                editor.setReady(true);
                editor.setEnabled(true);
                editor.setBaseWidth(7);

                break;
            case R.id.property_editor_action_italic:
                if (editor.getDateModel().getDateFontItalic() == true) {
                    editor.getDateModel().setDateFontItalic(false);
                    editor.getDateModel().setNongliFontItalic(false);
                    italicButton.setColorFilter(Color.WHITE);
                }
                else {
                    editor.getDateModel().setDateFontItalic(true);
                    editor.getDateModel().setNongliFontItalic(true);
                    italicButton.setColorFilter(Color.RED);
                }

                editor.setReady(true);
                editor.setEnabled(true);
                editor.setBaseWidth(7);

                break;
            case R.id.property_editor_action_underline:
                // Underline is stored only on the date font; there is no nongli counterpart here.
                if (editor.getDateModel().getDateFontUnderline() == true) {
                    editor.getDateModel().setDateFontUnderline(false);
                    underlineButton.setColorFilter(Color.WHITE);
                }
                else {
                    editor.getDateModel().setDateFontUnderline(true);
                    underlineButton.setColorFilter(Color.RED);
                }

                editor.setReady(true);
                editor.setEnabled(true);
                editor.setBaseWidth(7);

                break;
            case R.id.property_editor_action_font_layout:
                fontPopup.showAt(fontNameView);
                break;
            case R.id.property_editor_action_size_layout:
                sizePopup.showAt(fontSizeView);
                break;
            case R.id.property_date_date_format_layout:
            {
                // The item list is built once and the current index is marked selected. A stored
                // index outside 0 to 9 would make get throw IndexOutOfBoundsException.
                if (dateFormatItems == null) {
                    dateFormatItems = createDateFormatItems();
                    dateFormatItems.get(editor.getDateModel().getDateDateFormatIndex()).setSelected(true);
                }

                if (dateFormatDialog == null) {
                    dateFormatDialog = new ListSelectorDialog();
                    dateFormatDialog.setTitleAndSubtitle(getString(R.string.program_property_date_date_format_title), "");
                    dateFormatDialog.setItems(dateFormatItems);
                    dateFormatDialog.setItemClickListener(dateFormatListener);
                }

                // The selection is reset to the model's index on every open, so the dialog
                // reflects changes made since it was created; the isVisible check prevents showing
                // it twice.
                dateFormatDialog.setSelectedPosition(editor.getDateModel().getDateDateFormatIndex());
                if (dateFormatDialog.isVisible()) break;

                dateFormatDialog.show(getFragmentManager());
                break;
            }
            case R.id.property_date_time_format_layout:
            {
                if (timeFormatItems == null) {
                    timeFormatItems = createTimeFormatItems();
                    timeFormatItems.get(editor.getDateModel().getDateTimeFormatIndex()).setSelected(true);
                }

                if (timeFormatDialog == null) {
                    timeFormatDialog = new ListSelectorDialog();
                    timeFormatDialog.setTitleAndSubtitle(getString(R.string.program_property_date_time_format_title), "");
                    timeFormatDialog.setItems(timeFormatItems);
                    timeFormatDialog.setItemClickListener(timeFormatListener);
                }

                timeFormatDialog.setSelectedPosition(editor.getDateModel().getDateTimeFormatIndex());
                if (timeFormatDialog.isVisible()) break;

                timeFormatDialog.show(getFragmentManager());
                break;
            }
            case R.id.property_date_week_format_layout:
            {
                if (weekFormatItems == null) {
                    weekFormatItems = createWeekFormatItems();
                    weekFormatItems.get(editor.getDateModel().getDateWeekFormatIndex()).setSelected(true);
                }

                if (weekFormatDialog == null) {
                    weekFormatDialog = new ListSelectorDialog();
                    weekFormatDialog.setTitleAndSubtitle(getString(R.string.program_property_date_week_format_title), "");
                    weekFormatDialog.setItems(weekFormatItems);
                    weekFormatDialog.setItemClickListener(weekFormatListener);
                }

                weekFormatDialog.setSelectedPosition(editor.getDateModel().getDateWeekFormatIndex());
                if (weekFormatDialog.isVisible()) break;

                weekFormatDialog.show(getFragmentManager());
                break;
            }
            case R.id.property_date_time_difference_layout:
            {
                // For the on/off dialog, the selected position is set only when it is first built,
                // unlike the hour and minute dialogs, which resync it on every open.
                if (timeDiffItems == null) {
                    timeDiffItems = createTimeDiffItems();
                }

                if (timeDiffDialog == null) {
                    timeDiffDialog = new ListSelectorDialog();
                    timeDiffDialog.setTitleAndSubtitle(getString(R.string.program_property_clock_time_difference), "");
                    timeDiffDialog.setItems(timeDiffItems);
                    timeDiffDialog.setItemClickListener(timeDiffListener);
                    if(editor.getDateModel().getEquationSelect()) {
                        timeDiffDialog.setSelectedPosition(1);
                    }else {
                        timeDiffDialog.setSelectedPosition(0);
                    }
                }

                if (timeDiffDialog.isVisible()) break;

                timeDiffDialog.show(getFragmentManager());
                break;
            }
            case R.id.property_date_time_difference_hour_layout:
            {
                if(hourDiffItems == null)
                {
                    hourDiffItems = createTimeDiffItemsHour();
                }
                if(hourDiffDialog == null)
                {
                    hourDiffDialog = new ListSelectorDialog();
                    hourDiffDialog.setTitleAndSubtitle(getContext().getString(R.string.program_property_clock_time_difference) + " - " + getContext().getString(R.string.program_property_clock_time_difference_hour_text),"");
                    hourDiffDialog.setItems(hourDiffItems);
                    hourDiffDialog.setItemClickListener(hourDiffListener);
                }
                // The stored hour doubles as the list position, because item i has value i,
                // starting at 0.
                hourDiffDialog.setSelectedPosition((int) editor.getDateModel().getEquationHour());
                if (hourDiffDialog.isVisible()) break;

                hourDiffDialog.show(getFragmentManager());
                break;
            }

            case R.id.property_date_time_difference_minute_layout:
            {
                if(minuteDiffItems == null)
                {
                    minuteDiffItems = createMinuteItems();
                }
                if(minuteDiffDialog == null)
                {
                    minuteDiffDialog = new ListSelectorDialog();
                    minuteDiffDialog.setTitleAndSubtitle(getContext().getString(R.string.program_property_clock_time_difference) + " - " + getContext().getString(R.string.program_property_clock_time_difference_minute_text),"");
                    minuteDiffDialog.setItems(minuteDiffItems);
                    minuteDiffDialog.setItemClickListener(minuteDiffListener);
                }
                minuteDiffDialog.setSelectedPosition((int) editor.getDateModel().getEquationMinute());
                if (minuteDiffDialog.isVisible()) break;

                minuteDiffDialog.show(getFragmentManager());
                break;
            }

            // Each color row opens the shared picker with its own type code; the later
            // onColorChanged and getColorForType calls use that code to reach the matching model
            // field.
            case R.id.property_date_date_color_layout:
                showColorPicker(5, false, false, false, true, true, false);
                break;
            case R.id.property_nongli_tiangan_color_layout:
                showColorPicker(16, false, false, false, true, true, false);
                break;
            case R.id.property_nongli_nongli_color_layout:
                showColorPicker(17, false, false, false, true, true, false);
                break;
            case R.id.property_nongli_jieqi_color_layout:
                showColorPicker(18, false, false, false, true, true, false);
                break;
            case R.id.property_nongli_holiday_color_layout:
                showColorPicker(19, false, false, false, true, true, false);
                break;
            case R.id.property_date_time_color_layout:
                showColorPicker(6, false, false, false, true, true, false);
                break;
            case R.id.property_date_week_color_layout:
                showColorPicker(7, false, false, false, true, true, false);
                break;
            case R.id.property_date_fixed_text_color_layout:
            case R.id.property_date_fixed_text_color:
                showColorPicker(8, false, false, false, true, true, false);
                break;
            case R.id.property_nongli_holiday_edit:
                runWhenIdle(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshFromEditor() {
        // Does nothing before onCreateView has set isReady, or when the selected element's object
        // type is neither 7 nor 8, so the cast below only runs for those two types.
        if (!isReady) return;
        if (programEditor.getSelected().getSelectedElement().getObject().getObjectType() != 8
                && programEditor.getSelected().getSelectedElement().getObject().getObjectType() != 7) {
            return;
        }

        // The flag is raised before any setChecked or setText call, so the listeners that check
        // it, including textWatcher, ignore the callbacks caused by this refresh; it is lowered
        // only at the end.
        updatingFromModel = true;
        super.refreshFromEditor();

        // The element is re-read on every refresh, so later listener writes go to whichever
        // element is currently selected.
        editor = (DateElement)programEditor.getSelected().getSelectedElement();

        int textId;
        String rawFormat;
        // The multiline switches show the inverse of the single-line flags, matching
        // dateSingleListener and nongliSingleListener.
        multilineDateSwitch.setChecked(!editor.getDateModel().getDateSingleSelect());
        multilineNongliSwitch.setChecked(!editor.getDateModel().getNongliSingleSelect());
        dateSwitch.setChecked(editor.getDateModel().getDateDateSelect());
        if (editor.getDateModel().getDateDateSelect() == true) {
            dateLayout.setVisibility(View.VISIBLE);
        }
        else {
            dateLayout.setVisibility(View.GONE);
        }
        byte dateDateFormatIndex = editor.getDateModel().getDateDateFormatIndex();
        // Stored index 0 maps to display_item1, so a stored 3 shows
        // program_property_date_date_format_display_item4.
        textId = getContext().getResources().getIdentifier("program_property_date_date_format_display_item" + (dateDateFormatIndex + 1), "string", getContext().getPackageName());
        rawFormat = getContext().getString(textId);
        dateFormatView.setText(rawFormat);
        dateColorView.setBackgroundColor((int)editor.getDateModel().getDateDateRGB());
        yearSwitch.setChecked(editor.getDateModel().getDateYearFlag());
        monthSwitch.setChecked(editor.getDateModel().getDateMonthFlag());
        daySwitch.setChecked(editor.getDateModel().getDateDayFlag());

        // Called after the three flags are set, so the disabled state is computed from the loaded
        // values rather than the previous element's.
        refreshDateSwitches();

        timeSwitch.setChecked(editor.getDateModel().getDateTimeSelect());
        if (editor.getDateModel().getDateTimeSelect() == true) {
            timeLayout.setVisibility(View.VISIBLE);
        }
        else {
            timeLayout.setVisibility(View.GONE);
        }

        byte dateTimeFormatIndex = editor.getDateModel().getDateTimeFormatIndex();
        textId = getContext().getResources().getIdentifier("program_property_date_time_format_display_item" + (dateTimeFormatIndex + 1), "string", getContext().getPackageName());
        rawFormat = getContext().getString(textId);
        timeFormatView.setText(rawFormat);

        timeColorView.setBackgroundColor((int)editor.getDateModel().getDateTimeRGB());
        hourSwitch.setChecked(editor.getDateModel().getDateHourFlag());
        minuteSwitch.setChecked(editor.getDateModel().getDateMinuteFlag());
        secondSwitch.setChecked(editor.getDateModel().getDateSecondFlag());

        refreshTimeSwitches();

        flickerSwitch.setChecked(editor.getDateModel().getDateDoubleFlickerFlag());
        // Format index 0 hides the flicker row, as in timeFormatListener.
        if (dateTimeFormatIndex == 0) {
            flickerLayout.setVisibility(View.GONE);
        }
        else {
            flickerLayout.setVisibility(View.VISIBLE);
            flickerSwitch.setChecked(editor.getDateModel().getDateDoubleFlickerFlag());
        }

        weekSwitch.setChecked(editor.getDateModel().getDateWeekSelect());
        if (editor.getDateModel().getDateWeekSelect() == true) {
            weekLayout.setVisibility(View.VISIBLE);
        }
        else {
            weekLayout.setVisibility(View.GONE);
        }

        byte dateWeekFormatIndex = editor.getDateModel().getDateWeekFormatIndex();
        textId = getContext().getResources().getIdentifier("program_property_date_week_format_display_item" + (dateWeekFormatIndex + 1), "string", getContext().getPackageName());
        rawFormat = getContext().getString(textId);
        weekFormatView.setText(rawFormat);
        weekColorView.setBackgroundColor((int)editor.getDateModel().getDateWeekRGB());

        nongliSwitch.setChecked(editor.getDateModel().getNongliSelect());
        if (editor.getDateModel().getNongliSelect() == true) {
            nongliLayout.setVisibility(View.VISIBLE);
        }
        else {
            nongliLayout.setVisibility(View.GONE);
        }

        tianganSwitch.setChecked(editor.getDateModel().getNongliYearSelect());
        nongliDateSwitch.setChecked(editor.getDateModel().getNongliDateSelect());
        jieQiSwitch.setChecked(editor.getDateModel().getNongliJieQiSelect());
        holidaySwitch.setChecked(editor.getDateModel().getNongliHolidaySelect());

        refreshNongliSwitches();

        boolean showHoliday = editor.getDateModel().getNongliHolidaySelect();
        if (showHoliday) {
            holidayEditLayout.setVisibility(View.VISIBLE);
        }
        else {
            holidayEditLayout.setVisibility(View.GONE);
        }

        // Runs after all four section switches hold the model values, so the lone checked section
        // is locked.
        refreshCheckedStates();

        tianganColorView.setBackgroundColor((int)editor.getDateModel().getNongliYearRGB());
        nongliColorView.setBackgroundColor((int)editor.getDateModel().getNongliDateRGB());
        jieQiColorView.setBackgroundColor((int)editor.getDateModel().getNongliJieQiRGB());
        holidayColorView.setBackgroundColor((int)editor.getDateModel().getNongliHolidayRGB());

        if (editor.getDateModel().getEquationSelect()) {
            timeDifferenceText.setText(getString(R.string.program_property_clock_time_difference_item2));
        } else {
            timeDifferenceText.setText(getString(R.string.program_property_clock_time_difference_item1));
        }

        byte hour = editor.getDateModel().getEquationHour();
        timeDifferenceHourText.setText(""+hour);

        byte minute = editor.getDateModel().getEquationMinute();
        timeDifferenceMinuteText.setText(""+minute);

        // The fixed-text and font controls are filled only when the fixed-text block exists in the
        // layout, the same guard used in bindAllListeners.
        if (fixedTextSwitch != null)
        {
            fixedTextSwitch.setChecked(editor.getDateModel().getTextSelect());
            if (editor.getDateModel().getTextSelect() == true) {
                fixedTextLayout.setVisibility(View.VISIBLE);
            }
            else {
                fixedTextLayout.setVisibility(View.GONE);
            }

            // setText fires textWatcher, but updatingFromModel is still true, so the model is not
            // rewritten.
            textEditor.setText(editor.getDateModel().getTextValue());
            fixedTextColorView.setBackgroundColor((int)editor.getDateModel().getTextFontColorRGB());
            fontNameView.setText(editor.getDateFont().getFontName());
            ResourceCache.getInstance();
            // The typeface is reloaded from the element's stored font on each refresh, so the
            // element renders with it even if this fragment never changed the font.
            editor.setDateTypeface(ResourceCache.loadTypeface(getContext(), editor.getDateFont()));
            fontSizeView.setText("" + editor.getDateModel().getDateFontSize());
            if (editor.getDateModel().getDateFontBold()) {
                boldButton.setColorFilter(Color.RED);
            }
            else {
                boldButton.setColorFilter(Color.WHITE);
            }
            if (editor.getDateModel().getDateFontItalic()) {
                italicButton.setColorFilter(Color.RED);
            }
            else {
                italicButton.setColorFilter(Color.WHITE);
            }
            if (editor.getDateModel().getDateFontUnderline()) {
                underlineButton.setColorFilter(Color.RED);
            }
            else {
                underlineButton.setColorFilter(Color.WHITE);
            }
        }

        updatingFromModel = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes on every start, so returning to the fragment reloads the current element's
        // values into the controls.
        refreshFromEditor();
    }
}
