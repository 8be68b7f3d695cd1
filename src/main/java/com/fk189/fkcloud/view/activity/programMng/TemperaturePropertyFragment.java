/*
 * Edits the settings of a selected temperature sensor text element in a program editor.
 * refreshFromEditor copies the element's sensor settings into the panel's views. Click, switch,
 * text-watcher, dialog, dropdown and color callbacks write the user's changes back into the sensor
 * and the renderer. The panel covers three styled parts, the digits (content), the unit and an
 * optional fixed text, each with font, size, color, bold, italic and underline controls, plus
 * digit counts, an error type and an error value. Each model write ends with setEnabled(true) and
 * a setBaseWidth value that is the same for every change to a given part. Handlers return early
 * while updatingFromModel is set and, in most cases, when the new value equals the stored one.
 */
package com.fk189.fkcloud.view.activity.programMng;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.display.ResourceCache;
import app.display.SensorTextRenderer;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.FontModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.view.dialog.option.DropdownPopup;
import com.fk189.fkcloud.view.dialog.option.PopupItem;
import com.fk189.fkcloud.view.dialog.ListSelectorDialog;
import com.fk189.fkcloud.view.user.SwitchView;
import com.fk189.fkcloud.view.user.colorPicker.ColorPickerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 温度属性编辑面板。
 * 负责温度文本的位数/误差/固定文本/字体样式等属性的实时修改。
 */
public class TemperaturePropertyFragment extends TextEffectPropertyFragment implements ColorPickerListener {

    // ============================================================================
    // Views
    // ============================================================================

    /** 传感器类型面板 */
    private LinearLayout sensorTypeLayout;

    /** 整数位数 */
    private TextView integerDigitText;
    /**
     * Created on the first click of the integer-digit label and reused after that; its item list
     * is also built only once.
     */
    private ListSelectorDialog integerDigitDialog = null;
    /**
     * Options 0 through 6 from integerDigitOptions; an item's list position equals its digit
     * count, which setSelectedPosition relies on in onClick.
     */
    private ArrayList<SelectorItemModel> integerDigitItems = null;

    /** 小数位数 */
    private TextView decimalDigitText;
    /**
     * Created lazily on first click and reused, like integerDigitDialog.
     */
    private ListSelectorDialog decimalDigitDialog = null;
    /**
     * Options 0 through 4 from decimalDigitOptions; list position equals the decimal count.
     */
    private ArrayList<SelectorItemModel> decimalDigitItems = null;


    /**
     * Listened to by fixedTextListener, which stores the inverse of the checked state as the
     * sensor's single-select flag, so checked means single-select false.
     */
    private SwitchView multilineSwitch;

    /** 数字字体 */
    private LinearLayout temperatureFontLayout;
    /**
     * Shows the content font name; set on refresh and by fontListener when pickerTarget is 0.
     */
    private TextView temperatureFontText;

    /** 单位字体 */
    private LinearLayout unitFontLayout;
    /**
     * Shows the unit font name; set on refresh and by fontListener when pickerTarget is 1.
     */
    private TextView unitFontText;

    /** 文本字体 */
    private LinearLayout textFontLayout;
    /**
     * Shows the fixed-text font name; set on refresh and by fontListener for any other
     * pickerTarget.
     */
    private TextView textFontText;

    /** 数字尺寸 */
    private LinearLayout temperatureSizeLayout;
    /**
     * Shows the content font size as plain digits; set on refresh and by sizeListener when
     * pickerTarget is 0.
     */
    private TextView temperatureSizeText;

    /** 单位尺寸 */
    private LinearLayout unitSizeLayout;
    /**
     * Shows the unit font size; updated by sizeListener when pickerTarget is 1.
     */
    private TextView unitSizeText;

    /** 文本尺寸 */
    private LinearLayout textSizeLayout;
    /**
     * Shows the fixed-text font size; updated by sizeListener when pickerTarget is neither 0 nor
     * 1.
     */
    private TextView textSizeText;

    /** 数字颜色 */
    private LinearLayout temperatureColorLayout;
    /**
     * Used only as a color swatch: its background is set to the content color on refresh and by
     * applyContentColor.
     */
    private TextView temperatureColorView;

    /** 单位颜色 */
    private LinearLayout unitColorLayout;
    /**
     * Swatch for the unit color, set on refresh and by applyUnitColor.
     */
    private TextView unitColorView;

    /** 文本颜色*/
    private LinearLayout textColorLayout;
    /**
     * Swatch for the fixed-text color, set on refresh and by applyTextColor.
     */
    private TextView textColorView;

    /** 数字字体-粗体 */
    private ImageView temperatureBoldIcon;
    /** 单位字体-粗体 */
    private ImageView unitBoldIcon;
    /** 文本字体-粗体 */
    private ImageView textBoldIcon;

    /** 数字字体-斜体 */
    private ImageView temperatureItalicIcon;
    /** 单位字体-斜体 */
    private ImageView unitItalicIcon;
    /** 文本字体-斜体 */
    private ImageView textItalicIcon;

    /** 数字字体-下划线 */
    private ImageView temperatureUnderlineIcon;
    /** 单位字体-下划线 */
    private ImageView unitUnderlineIcon;
    /** 文本字体-下划线 */
    private ImageView textUnderlineIcon;

    /** 单位 */
    protected LinearLayout temperatureUnitLayout;
    protected TextView temperatureUnitText;
    protected TextView temperatureUnitLabel;

    /** 误差 */
    private LinearLayout errorLayout;
    /**
     * Clicking this row opens offsetDialog to choose the error type, 0 or 1.
     */
    private LinearLayout offsetLayout;
    /**
     * Shows the error-type name: refresh picks the first string for type 0 and the second for any
     * other value.
     */
    private TextView offsetText;
    /**
     * Built lazily on the first click of offsetLayout and reused.
     */
    private ListSelectorDialog offsetDialog = null;
    /**
     * Two items with values 0 and 1 from offsetOptions.
     */
    private ArrayList<SelectorItemModel> offsetItems = null;
    /**
     * Holds the error value in display units with at most one decimal; offsetWatcher converts it
     * to the stored integer in tenths, halved when the unit type is 1.
     */
    protected EditText offsetEdit;

    /** 是否显示固定文本 */
    private LinearLayout fixedTextLayout;
    /**
     * Its listener, textSelectListener, shows or hides fixedTextLayout and stores the sensor's
     * text-select flag.
     */
    private SwitchView fixedTextSwitch;

    /** 固定文本 */
    private EditText textEdit;

    /** Watchers currently bound to offsetEdit and textEdit */
    private TextWatcher offsetWatcher;
    /**
     * Both watchers are kept in fields so that unbindListeners can remove the exact instances
     * bindAllListeners added; each bind creates new instances.
     */
    private TextWatcher textWatcher;

    /**
     * Renderer of the selected element, reassigned on every refreshFromEditor. Every handler reads
     * and writes through it and its getSensor() model, so handlers depend on a prior refresh;
     * textWatcher is the only one that checks it for null.
     */
    private SensorTextRenderer element;
    /**
     * Downloaded font list captured when fontPicker was built; its order matches the picker items,
     * so a selection's serial indexes it.
     */
    private List<FontModel> fontModels;

    /**
     * Shared by the three font rows and rebuilt in releaseResources; onClick calls showAt on it
     * directly, so it must be built before any font row is clicked.
     */
    DropdownPopup fontPicker = null;
    /**
     * Shared by the three size rows; offers sizes 5 through 199.
     */
    DropdownPopup sizePicker = null;
    /**
     * Part the shared font and size pickers apply to: 0 is the content, 1 is the unit, and
     * anything else is the fixed text. onClick sets it just before showing a picker.
     */
    private int pickerTarget = 0;

    @Override
    protected void initViews() {
        // The base lookups run first. Every view below is then fetched from rootView by id; no
        // listeners are attached here, because that is left to bindAllListeners.
        super.initViews();
        sensorTypeLayout = (LinearLayout) rootView.findViewById(R.id.property_sensor_type_layout);

        integerDigitText = (TextView) rootView.findViewById(R.id.property_temperature_integer_digit);
        decimalDigitText = (TextView) rootView.findViewById(R.id.property_temperature_decimal_digit);

        multilineSwitch = (SwitchView) rootView.findViewById(R.id.program_property_temperature_multiline_cb);

        temperatureFontText = (TextView) rootView.findViewById(R.id.property_editor_action_font_temperature);
        temperatureFontLayout = (LinearLayout) rootView.findViewById(R.id.property_editor_action_font_layout_temperature);

        unitFontText = (TextView) rootView.findViewById(R.id.property_editor_action_font_unit);
        unitFontLayout = (LinearLayout) rootView.findViewById(R.id.property_editor_action_font_layout_unit);

        textFontText = (TextView) rootView.findViewById(R.id.property_editor_action_font);
        textFontLayout = (LinearLayout) rootView.findViewById(R.id.property_editor_action_font_layout);

        temperatureSizeText = (TextView) rootView.findViewById(R.id.property_editor_action_size_temperature);
        temperatureSizeLayout = (LinearLayout) rootView.findViewById(R.id.property_editor_action_size_layout_temperature);

        unitSizeText = (TextView) rootView.findViewById(R.id.property_editor_action_size_unit);
        unitSizeLayout = (LinearLayout) rootView.findViewById(R.id.property_editor_action_size_layout_unit);

        textSizeText = (TextView) rootView.findViewById(R.id.property_editor_action_size);
        textSizeLayout = (LinearLayout) rootView.findViewById(R.id.property_editor_action_size_layout);

        temperatureColorView = (TextView) rootView.findViewById(R.id.property_editor_action_color_temperature);
        temperatureColorLayout = (LinearLayout) rootView.findViewById(R.id.property_editor_action_color_layout_temperature);

        unitColorView = (TextView) rootView.findViewById(R.id.property_editor_action_color_unit);
        unitColorLayout = (LinearLayout) rootView.findViewById(R.id.property_editor_action_color_layout_unit);

        textColorView = (TextView) rootView.findViewById(R.id.property_editor_action_color);
        textColorLayout = (LinearLayout) rootView.findViewById(R.id.property_editor_action_color_layout);

        temperatureBoldIcon = (ImageView) rootView.findViewById(R.id.property_editor_action_bold_temperature);
        unitBoldIcon = (ImageView) rootView.findViewById(R.id.property_editor_action_bold_unit);
        textBoldIcon = (ImageView) rootView.findViewById(R.id.property_editor_action_bold);
        temperatureItalicIcon = (ImageView) rootView.findViewById(R.id.property_editor_action_italic_temperature);
        unitItalicIcon = (ImageView) rootView.findViewById(R.id.property_editor_action_italic_unit);
        textItalicIcon = (ImageView) rootView.findViewById(R.id.property_editor_action_italic);
        temperatureUnderlineIcon = (ImageView) rootView.findViewById(R.id.property_editor_action_underline_temperature);
        unitUnderlineIcon = (ImageView) rootView.findViewById(R.id.property_editor_action_underline_unit);
        textUnderlineIcon = (ImageView) rootView.findViewById(R.id.property_editor_action_underline);

        temperatureUnitText = (TextView) rootView.findViewById(R.id.property_temperature_unit);
        temperatureUnitLayout = (LinearLayout) rootView.findViewById(R.id.property_temperature_unit_view);

        offsetLayout = (LinearLayout) rootView.findViewById(R.id.property_temperature_offset_layout);
        offsetText = (TextView) rootView.findViewById(R.id.property_temperature_offset);
        offsetEdit = (EditText) rootView.findViewById(R.id.property_temperature_offset_value);
        temperatureUnitLabel = (TextView) rootView.findViewById(R.id.program_property_temperature_unit_text);

        errorLayout = (LinearLayout) rootView.findViewById(R.id.program_property_error_layout);

        fixedTextSwitch = (SwitchView) rootView.findViewById(R.id.property_fixed_text_cb);
        fixedTextLayout = (LinearLayout) rootView.findViewById(R.id.property_fixed_text_layout);

        textEdit = (EditText) rootView.findViewById(R.id.property_editor);
    }

    @Override
    protected void releaseResources() {
        // After the base cleanup, hides the animation tab and builds fresh font and size pickers,
        // which replaces fontModels with the current list of downloaded fonts.
        super.releaseResources();

        hideAnimationTab();
        initFontPicker();
        initSizePicker();
    }

    @Override
    protected void unbindListeners() {
        // Mirrors bindAllListeners: clears click and switch listeners and removes the two watcher
        // instances saved in fields.
        super.unbindListeners();

        integerDigitText.setOnClickListener(null);
        decimalDigitText.setOnClickListener(null);

        multilineSwitch.setOnCheckedChangeListener(null);

        temperatureFontLayout.setOnClickListener(null);
        unitFontLayout.setOnClickListener(null);
        textFontLayout.setOnClickListener(null);

        temperatureSizeLayout.setOnClickListener(null);
        unitSizeLayout.setOnClickListener(null);
        textSizeLayout.setOnClickListener(null);

        temperatureColorLayout.setOnClickListener(null);
        unitColorLayout.setOnClickListener(null);
        textColorLayout.setOnClickListener(null);

        temperatureBoldIcon.setOnClickListener(null);
        unitBoldIcon.setOnClickListener(null);
        textBoldIcon.setOnClickListener(null);

        temperatureItalicIcon.setOnClickListener(null);
        unitItalicIcon.setOnClickListener(null);
        textItalicIcon.setOnClickListener(null);

        temperatureUnderlineIcon.setOnClickListener(null);
        unitUnderlineIcon.setOnClickListener(null);
        textUnderlineIcon.setOnClickListener(null);

        offsetLayout.setOnClickListener(null);
        temperatureUnitLayout.setOnClickListener(null);

        // removeTextChangedListener only detaches the same instance that was added, which is why
        // the watcher is stored in offsetWatcher.
        offsetEdit.removeTextChangedListener(offsetWatcher);

        fixedTextSwitch.setOnCheckedChangeListener(null);

        textEdit.removeTextChangedListener(textWatcher);
    }

    @Override
    protected void bindAllListeners() {
        // Sends all row and style-icon clicks to onClick and installs the switch listeners and two
        // new watchers. A second call without unbindListeners in between would leave the earlier
        // watcher instances attached, because their fields are overwritten.
        super.bindAllListeners();

        integerDigitText.setOnClickListener(this);
        decimalDigitText.setOnClickListener(this);

        // The multiline switch uses fixedTextListener, which sets single-select; the fixed-text
        // switch gets textSelectListener further down.
        multilineSwitch.setOnCheckedChangeListener(fixedTextListener);

        temperatureFontLayout.setOnClickListener(this);
        unitFontLayout.setOnClickListener(this);
        textFontLayout.setOnClickListener(this);

        temperatureSizeLayout.setOnClickListener(this);
        unitSizeLayout.setOnClickListener(this);
        textSizeLayout.setOnClickListener(this);

        temperatureColorLayout.setOnClickListener(this);
        unitColorLayout.setOnClickListener(this);
        textColorLayout.setOnClickListener(this);

        temperatureBoldIcon.setOnClickListener(this);
        unitBoldIcon.setOnClickListener(this);
        textBoldIcon.setOnClickListener(this);

        temperatureItalicIcon.setOnClickListener(this);
        unitItalicIcon.setOnClickListener(this);
        textItalicIcon.setOnClickListener(this);

        temperatureUnderlineIcon.setOnClickListener(this);
        unitUnderlineIcon.setOnClickListener(this);
        textUnderlineIcon.setOnClickListener(this);

        offsetLayout.setOnClickListener(this);
        temperatureUnitLayout.setOnClickListener(this);
        sensorTypeLayout.setOnClickListener(this);

        // Checks the typed error value in place and stores it in tenths. Deleting from the
        // Editable inside afterTextChanged calls this watcher again, so each trimming branch
        // returns right after its delete and leaves the rest of the work to that nested call.
        offsetEdit.addTextChangedListener(offsetWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // The before and on hooks only test the flag and do nothing else; all the logic is
                // in afterTextChanged.
                if (updatingFromModel) {
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (updatingFromModel) {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (updatingFromModel) {
                    return;
                }

                // Edits made while the fragment is not visible are not written to the sensor.
                if (!isVisible()) {
                    return;
                }

                // Upper bound on the whole-number part the user may type: 20 for unit type 1, 10
                // for any other unit type.
                int maxNum;

                // 单位类型为 1 时误差上限为 20，否则为 10
                if (element.getSensor().getUnitType() == 1) {
                    maxNum = 20;
                } else {
                    maxNum = 10;
                }

                String content = editable.toString();

                int posDot = content.indexOf(".");
                if (posDot < 0) {

                    // Without a dot, more than three characters drops the last one typed. For
                    // example, '1234' becomes '123', and the nested call then clamps that to
                    // maxNum.
                    if (content.length() > 3) {
                        editable.delete(content.length() - 1, content.length());
                        return;
                    }

                    // Empty text leaves the stored error value unchanged, so clearing the field
                    // does not reset it to zero.
                    if(editable.toString().equals("")){
                        return;
                    }

                    // A whole number above maxNum is replaced by maxNum. updatingFromModel is set
                    // around setText so that the nested watcher call returns at once, and the
                    // sensor is given maxNum * 10 directly. For example, typing '15' with unit
                    // type 0 shows '10' and stores 100.
                    if (Integer.parseInt(editable.toString()) > maxNum) {
                        updatingFromModel = true;
                        offsetEdit.setText("" + maxNum);
                        offsetEdit.setSelection(offsetEdit.getText().length());
                        element.getSensor().setErrorValue(maxNum * 10);
                        updatingFromModel = false;
                        // Marks the element changed in the same way the normal path does at the
                        // end of this method.
                        element.setEnabled(true);
                        element.setBaseWidth(1);
                        return;
                    }
                }
                else {

                    // With a dot, a dot at index 3 or later, or the exact text of maxNum followed
                    // by a dot, drops the last character. For maxNum 10, typing '10.' is cut back
                    // to '10', so no fraction can follow the maximum.
                    if (posDot >= 3 || editable.toString().equals(maxNum + ".")) {
                        editable.delete(content.length() - 1, content.length());
                        return;
                    }

                    // 只保留一位小数
                    if (content.length() - posDot - 1 > 1) {
                        // Removes the second decimal digit, so '2.55' becomes '2.5'. A pasted
                        // longer fraction is cut one character per nested call until one decimal
                        // is left.
                        editable.delete(posDot + 2, posDot + 3);
                        return;
                    }
                }

                String con = editable.toString();
                // A lone dot is read as zero so that parseFloat does not receive it.
                if (con.equals(".")) {
                    con = "0";
                }
                Float f = Float.valueOf(Float.parseFloat(con));
                // Converts to tenths by truncation, then halves for unit type 1. '2.5' with unit
                // type 0 gives 25; '3.4' with unit type 1 gives 34 and then 17. Integer division
                // drops an odd tenth, so '3.5' with unit type 1 also stores 17, which
                // refreshFromEditor displays as 3.4.
                int errorValue = (int)(f * 10);
                if (element.getSensor().getUnitType() == 1) {
                    errorValue = errorValue / 2;
                }
                // An unchanged value returns without marking the element changed, which stops a
                // refresh's setText from writing back.
                if(element.getSensor().getErrorValue() == errorValue){
                    return;
                }
                element.getSensor().setErrorValue(errorValue);
                element.setEnabled(true);
                element.setBaseWidth(1);
            }
        });

        fixedTextSwitch.setOnCheckedChangeListener(textSelectListener);

        // Stores the fixed text. Unlike offsetWatcher, it also returns when element is still null.
        textEdit.addTextChangedListener(textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                if (updatingFromModel) {
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (updatingFromModel) {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (updatingFromModel || element == null) {
                    return;
                }

                if (!isVisible()) {
                    return;
                }

                // Caps the text at 100 characters. The deletion calls this watcher again, and that
                // call stores the trimmed text.
                if (editable.length() > 100) {
                    editable.delete(100, editable.length());
                    return;
                }
                // Skips the write when the text already matches the sensor, as it does after
                // refreshFromEditor sets it.
                if (element.getSensor().getTextValue().equals(editable.toString())) {
                    return;
                }
                element.getSensor().setTextValue(editable.toString());
                // Any change to the fixed text clears the sensor's checked flag if it was set.
                if (element.getSensor().getIsChecked()) {
                    element.getSensor().setIsChecked(false);
                }
                // Fixed-text changes pass 3 to setBaseWidth, the same value used by the fixed-text
                // style, font, size and color handlers.
                element.setEnabled(true);
                element.setBaseWidth(3);
            }
        });
    }

    @Override
    public void onColorChanged(int type, int color) {
        // The base class handles its own types first; types 9, 10 and 11 are then routed to the
        // content, unit and fixed-text colors. Any other type is left to the base.
        super.onColorChanged(type, color);

        switch (type) {
        case 9:
            applyContentColor(color);
            break;

        case 10:
            applyUnitColor(color);
            break;

        case 11:
            applyTextColor(color);
            break;
        }
    }


    @Override
    public int getColorForType(int type) {
        // Starts from the base class's color and replaces it for types 9, 10 and 11 with the
        // sensor's stored RGB cast to int, so the picker opens on the current color.
        int color = super.getColorForType(type);

        switch (type) {
            case 9:
                color = (int) element.getSensor().getContentFontColorRGB();
                break;

            case 10:
                color = (int) element.getSensor().getUnitFontColorRGB();
                break;

            case 11:
                color = (int) element.getSensor().getTextFontColorRGB();
                break;
        }
        return color;
    }

    @Override
    public void refreshFromEditor() {
        // Before the panel is ready, nothing is read or displayed.
        if (!isReady) {
            return;
        }

        super.refreshFromEditor();

        // Caches the selected element for all handlers. The cast requires the editor's selection
        // to be a SensorTextRenderer; any other type throws ClassCastException.
        element = (SensorTextRenderer) programEditor.getSelected().getSelectedElement();

        integerDigitText.setText("" + element.getSensor().getIntegerLength());
        decimalDigitText.setText("" + element.getSensor().getDecimalLength());
        // The switch shows the inverse of single-select, matching what fixedTextListener stores.
        multilineSwitch.setChecked(!element.getSensor().getSingleSelect());
        temperatureFontText.setText(element.getContentFont().getFontName());
        // Reloads the typeface from ResourceCache for the element's current content font, so the
        // renderer's typeface follows the stored font on each refresh; the unit and fixed-text
        // typefaces are reloaded the same way.
        element.setContentTypeface(ResourceCache.getInstance().loadTypeface(getContext(), element.getContentFont()));
        unitFontText.setText(element.getUnitFont().getFontName());
        element.setUnitTypeface(ResourceCache.getInstance().loadTypeface(getContext(), element.getUnitFont()));
        temperatureSizeText.setText("" + element.getSensor().getContentFontSize());
        unitSizeText.setText("" + element.getSensor().getUnitFontSize());
        temperatureColorView.setBackgroundColor((int)element.getSensor().getContentFontColorRGB());
        unitColorView.setBackgroundColor((int)element.getSensor().getUnitFontColorRGB());

        // 数字字体-粗体，颜色设置
        if (element.getSensor().getContentFontBold()) {
            // A red filter marks an active style and white an inactive one; onClick uses the same
            // two colors when toggling.
            temperatureBoldIcon.setColorFilter(0xFFFF0000);
        } else {
            temperatureBoldIcon.setColorFilter(0xFFFFFFFF);
        }
        // 单位字体-粗体，颜色设置
        if (element.getSensor().getUnitFontBold()) {
            unitBoldIcon.setColorFilter(0xFFFF0000);
        } else {
            unitBoldIcon.setColorFilter(0xFFFFFFFF);
        }
        // 数字字体-斜体，颜色设置
        if (element.getSensor().getContentFontItalic()) {
            temperatureItalicIcon.setColorFilter(0xFFFF0000);
        } else {
            temperatureItalicIcon.setColorFilter(0xFFFFFFFF);
        }
        // 单位字体-斜体，颜色设置
        if (element.getSensor().getUnitFontItalic()) {
            unitItalicIcon.setColorFilter(0xFFFF0000);
        } else {
            unitItalicIcon.setColorFilter(0xFFFFFFFF);
        }
        // 数字字体-下划线，颜色设置
        if (element.getSensor().getContentFontUnderline()) {
            temperatureUnderlineIcon.setColorFilter(0xFFFF0000);
        } else {
            temperatureUnderlineIcon.setColorFilter(0xFFFFFFFF);
        }
        // 单位字体-下划线，颜色设置
        if (element.getSensor().getUnitFontUnderline()) {
            unitUnderlineIcon.setColorFilter(0xFFFF0000);
        } else {
            unitUnderlineIcon.setColorFilter(0xFFFFFFFF);
        }

        // Error type 0 shows the first option string; any other value shows the second, the same
        // strings offsetOptions uses.
        if (element.getSensor().getErrorType() == 0) {
            offsetText.setText(getString(R.string.program_property_clock_time_difference_item1));
        } else {
            offsetText.setText(getString(R.string.program_property_clock_time_difference_item2));
        }

        // Displays the stored tenths as a decimal: unit type 0 shows value / 10, and any other
        // unit type shows value * 2 / 10. For example, 25 shows as '2.5', and 17 with unit type 1
        // shows as '3.4'. Concatenating a double always gives a decimal part, so 0 shows as '0.0'.
        if (element.getSensor().getUnitType() == 0) {
            // When offsetWatcher handles this text, its conversion gives back the same value for
            // values within range (e.g. 25 to '2.5' to 25), so its equality check stops a
            // write-back.
            offsetEdit.setText((element.getSensor().getErrorValue()) / (double) 10 + "");
        } else {
            offsetEdit.setText((element.getSensor().getErrorValue() * 2) / (double) 10 + "");
        }

        fixedTextSwitch.setChecked(element.getSensor().getTextSelect());
        // The fixed-text row is visible only while text-select is on, the same rule
        // textSelectListener applies.
        fixedTextLayout.setVisibility(element.getSensor().getTextSelect() ? View.VISIBLE : View.GONE);
        // Setting this text runs textWatcher, whose equality check keeps the unchanged value from
        // being written back.
        textEdit.setText(element.getSensor().getTextValue());
        textFontText.setText(element.getTextFont().getFontName());
        element.setTextTypeface(ResourceCache.getInstance().loadTypeface(getContext(), element.getTextFont()));
        textSizeText.setText("" + element.getSensor().getTextFontSize());
        textColorView.setBackgroundColor((int)element.getSensor().getTextFontColorRGB());

        // 固定文本字体-粗体，颜色设置
        if (element.getSensor().getTextFontBold()) {
            textBoldIcon.setColorFilter(0xFFFF0000);
        } else {
            textBoldIcon.setColorFilter(0xFFFFFFFF);
        }
        // 固定文本字体-斜体，颜色设置
        if (element.getSensor().getTextFontItalic()) {
            textItalicIcon.setColorFilter(0xFFFF0000);
        } else {
            textItalicIcon.setColorFilter(0xFFFFFFFF);
        }
        // 固定文本字体-下划线，颜色设置
        if (element.getSensor().getTextFontUnderline()) {
            textUnderlineIcon.setColorFilter(0xFFFF0000);
        } else {
            textUnderlineIcon.setColorFilter(0xFFFFFFFF);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id after the base handler. The three dialog branches do not return,
        // so the later id checks still run but cannot match; every other branch returns after
        // handling its id.
        super.onClick(v);

        final int id = v.getId();

        /** 整数位数 */
        if (id == R.id.property_temperature_integer_digit) {
            // Items and dialog are built once, on the first click. Later clicks only update the
            // selected position from the sensor, so the items' own selected flags keep the state
            // from the first build.
            if (integerDigitItems == null) {
                integerDigitItems = integerDigitOptions();
            }
            if (integerDigitDialog == null) {
                integerDigitDialog = new ListSelectorDialog();
                integerDigitDialog.setTitleAndSubtitle(getContext().getString(R.string.program_property_temperature_integer_digit_title), "");
                integerDigitDialog.setItems(integerDigitItems);
                integerDigitDialog.setItemClickListener(integerDigitListener);
            }
            // The integer length is used directly as the list position, which works because
            // integerDigitOptions puts digit count i at index i.
            integerDigitDialog.setSelectedPosition(element.getSensor().getIntegerLength());
            // A dialog that is already showing is not shown a second time.
            if (integerDigitDialog.isVisible()) {
                return;
            }
            integerDigitDialog.show(getFragmentManager());
        }

        /** 小数位数 */
        if (id == R.id.property_temperature_decimal_digit) {
            if (decimalDigitItems == null) {
                decimalDigitItems = decimalDigitOptions();
            }
            if (decimalDigitDialog == null) {
                decimalDigitDialog = new ListSelectorDialog();
                decimalDigitDialog.setTitleAndSubtitle(getContext().getString(R.string.program_property_temperature_decimal_digit_title), "");
                decimalDigitDialog.setItems(decimalDigitItems);
                decimalDigitDialog.setItemClickListener(decimalDigitListener);
            }
            // Decimal length doubles as the list position, as in decimalDigitOptions.
            decimalDigitDialog.setSelectedPosition(element.getSensor().getDecimalLength());
            if (decimalDigitDialog.isVisible()) {
                return;
            }
            decimalDigitDialog.show(getFragmentManager());
        }

        /** 误差类型 */
        if (id == R.id.property_temperature_offset_layout) {
            if (offsetItems == null) {
                offsetItems = offsetOptions();
            }
            if (offsetDialog == null) {
                offsetDialog = new ListSelectorDialog();
                offsetDialog.setTitleAndSubtitle(getContext().getString(R.string.program_property_temperature_offset_title), "");
                offsetDialog.setItems(offsetItems);
                offsetDialog.setItemClickListener(offsetListener);
            }
            // Error type 0 or 1 doubles as the list position, matching the order in offsetOptions.
            offsetDialog.setSelectedPosition(element.getSensor().getErrorType());
            if (offsetDialog.isVisible()) {
                return;
            }
            offsetDialog.show(getFragmentManager());
        }

        // 数字字体-粗体
        if (id == R.id.property_editor_action_bold_temperature) {
            // Toggles content bold in the sensor and recolors its icon to match. Every
            // content-style change passes 17 to setBaseWidth.
            if (element.getSensor().getContentFontBold()) {
                element.getSensor().setContentFontBold(false);
                temperatureBoldIcon.setColorFilter(0xFFFFFFFF);
            } else {
                element.getSensor().setContentFontBold(true);
                temperatureBoldIcon.setColorFilter(0xFFFF0000);
            }
            element.setEnabled(true);
            element.setBaseWidth(17);
            return;
        }
        // 单位字体-粗体
        if (id == R.id.property_editor_action_bold_unit) {
            // Toggles unit bold. Every unit-style change passes 33 to setBaseWidth.
            if (element.getSensor().getUnitFontBold()) {
                element.getSensor().setUnitFontBold(false);
                unitBoldIcon.setColorFilter(0xFFFFFFFF);
            } else {
                element.getSensor().setUnitFontBold(true);
                unitBoldIcon.setColorFilter(0xFFFF0000);
            }
            element.setEnabled(true);
            element.setBaseWidth(33);
            return;
        }
        // 文本字体-粗体
        if (id == R.id.property_editor_action_bold) {
            // Toggles fixed-text bold. Fixed-text changes pass 3 to setBaseWidth.
            if (element.getSensor().getTextFontBold()) {
                element.getSensor().setTextFontBold(false);
                textBoldIcon.setColorFilter(0xFFFFFFFF);
            } else {
                element.getSensor().setTextFontBold(true);
                textBoldIcon.setColorFilter(0xFFFF0000);
            }
            element.setEnabled(true);
            element.setBaseWidth(3);
            return;
        }
        // 数字字体-斜体
        if (id == R.id.property_editor_action_italic_temperature) {
            // Same toggle pattern as bold, for content italic.
            if (element.getSensor().getContentFontItalic()) {
                element.getSensor().setContentFontItalic(false);
                temperatureItalicIcon.setColorFilter(0xFFFFFFFF);
            } else {
                element.getSensor().setContentFontItalic(true);
                temperatureItalicIcon.setColorFilter(0xFFFF0000);
            }
            element.setEnabled(true);
            element.setBaseWidth(17);
            return;
        }
        // 单位字体-斜体
        if (id == R.id.property_editor_action_italic_unit) {
            // Same toggle pattern, for unit italic.
            if (element.getSensor().getUnitFontItalic()) {
                element.getSensor().setUnitFontItalic(false);
                unitItalicIcon.setColorFilter(0xFFFFFFFF);
            } else {
                element.getSensor().setUnitFontItalic(true);
                unitItalicIcon.setColorFilter(0xFFFF0000);
            }
            element.setEnabled(true);
            element.setBaseWidth(33);
            return;
        }
        // 文本字体-斜体
        if (id == R.id.property_editor_action_italic) {
            // Same toggle pattern, for fixed-text italic.
            if (element.getSensor().getTextFontItalic()) {
                element.getSensor().setTextFontItalic(false);
                textItalicIcon.setColorFilter(0xFFFFFFFF);
            } else {
                element.getSensor().setTextFontItalic(true);
                textItalicIcon.setColorFilter(0xFFFF0000);
            }
            element.setEnabled(true);
            element.setBaseWidth(3);
            return;
        }
        // 数字字体-下划线
        if (id == R.id.property_editor_action_underline_temperature) {
            // Same toggle pattern, for content underline.
            if (element.getSensor().getContentFontUnderline()) {
                element.getSensor().setContentFontUnderline(false);
                temperatureUnderlineIcon.setColorFilter(0xFFFFFFFF);
            } else {
                element.getSensor().setContentFontUnderline(true);
                temperatureUnderlineIcon.setColorFilter(0xFFFF0000);
            }
            element.setEnabled(true);
            element.setBaseWidth(17);
            return;
        }
        // 单位字体-下划线
        if (id == R.id.property_editor_action_underline_unit) {
            // Same toggle pattern, for unit underline.
            if (element.getSensor().getUnitFontUnderline()) {
                element.getSensor().setUnitFontUnderline(false);
                unitUnderlineIcon.setColorFilter(0xFFFFFFFF);
            } else {
                element.getSensor().setUnitFontUnderline(true);
                unitUnderlineIcon.setColorFilter(0xFFFF0000);
            }
            element.setEnabled(true);
            element.setBaseWidth(33);
            return;
        }
        // 文本字体-下划线
        if (id == R.id.property_editor_action_underline) {
            // Same toggle pattern, for fixed-text underline.
            if (element.getSensor().getTextFontUnderline()) {
                element.getSensor().setTextFontUnderline(false);
                textUnderlineIcon.setColorFilter(0xFFFFFFFF);
            } else {
                element.getSensor().setTextFontUnderline(true);
                textUnderlineIcon.setColorFilter(0xFFFF0000);
            }
            element.setEnabled(true);
            element.setBaseWidth(3);
            return;
        }

        // 数字字体
        if (id == R.id.property_editor_action_font_layout_temperature) {
            // pickerTarget must be set before showAt, because fontListener reads it when the user
            // makes a choice.
            pickerTarget = 0;
            fontPicker.showAt(temperatureFontText);
            return;
        }
        // 单位字体
        if (id == R.id.property_editor_action_font_layout_unit) {
            // Target 1 routes the shared font picker's result to the unit font.
            pickerTarget = 1;
            fontPicker.showAt(unitFontText);
            return;
        }
        // 文本字体
        if (id == R.id.property_editor_action_font_layout) {
            // Target 2 falls into fontListener's final branch, the fixed-text font.
            pickerTarget = 2;
            fontPicker.showAt(textFontText);
            return;
        }

        // 数字大小
        if (id == R.id.property_editor_action_size_layout_temperature) {
            // The size rows reuse pickerTarget with the same 0, 1 and 2 meaning as the font rows.
            pickerTarget = 0;
            sizePicker.showAt(temperatureSizeText);
            return;
        }
        // 单位大小
        if (id == R.id.property_editor_action_size_layout_unit) {
            pickerTarget = 1;
            sizePicker.showAt(unitSizeText);
            return;
        }
        // 文本大小
        if (id == R.id.property_editor_action_size_layout) {
            pickerTarget = 2;
            sizePicker.showAt(textSizeText);
            return;
        }

        // 数字颜色
        if (id == R.id.property_editor_action_color_layout_temperature) {
            // Opens the color picker with type 9, which onColorChanged and getColorForType map to
            // the content color. The three color rows pass the same boolean flags and differ only
            // in type.
            showColorPicker(9, false, false, false, true, true, false);
            return;
        }
        // 单位颜色
        if (id == R.id.property_editor_action_color_layout_unit) {
            showColorPicker(10, false, false, false, true, true, false);
            return;
        }
        // 文本颜色
        if (id == R.id.property_editor_action_color_layout) {
            showColorPicker(11, false, false, false, true, true, false);
            return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only delegates to the base class.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Builds options 0 through 6 whose name and value both equal the index, marking the sensor's
     * current integer length as selected.
     */
    private ArrayList<SelectorItemModel> integerDigitOptions() {
        ArrayList<SelectorItemModel> items = new ArrayList<SelectorItemModel>();
        for (int i = 0; i < 7; i++) {
            SelectorItemModel item = new SelectorItemModel();
            item.setName(i + "");
            item.setValue(i);
            if (element.getSensor().getIntegerLength() == i) {
                item.setSelected(true);
            }
            items.add(item);
        }
        return items;
    }

    /**
     * Builds options 0 through 4 in the same way, marking the current decimal length as selected.
     */
    private ArrayList<SelectorItemModel> decimalDigitOptions() {
        ArrayList<SelectorItemModel> items = new ArrayList<SelectorItemModel>();
        for (int i = 0; i < 5; i++) {
            SelectorItemModel item = new SelectorItemModel();
            item.setName(i + "");
            item.setValue(i);
            if (element.getSensor().getDecimalLength() == i) {
                item.setSelected(true);
            }
            items.add(item);
        }
        return items;
    }

    /**
     * Two options with values 0 and 1, named with the same strings refreshFromEditor shows. The
     * one equal to the current error type is marked selected, and an error type outside 0 and 1
     * leaves both unselected.
     */
    private ArrayList<SelectorItemModel> offsetOptions() {
        ArrayList<SelectorItemModel> items = new ArrayList<SelectorItemModel>();

        SelectorItemModel item = new SelectorItemModel();
        item.setName(getString(R.string.program_property_clock_time_difference_item1));
        item.setValue(0);
        items.add(item);
        if (element.getSensor().getErrorType() == 0) {
            item.setSelected(true);
        }
        item = new SelectorItemModel();
        item.setName(getString(R.string.program_property_clock_time_difference_item2));
        item.setValue(1);
        items.add(item);
        if (element.getSensor().getErrorType() == 1) {
            item.setSelected(true);
        }

        return items;
    }

    /**
     * GONE removes the sensor-type row from the layout instead of only hiding it.
     */
    protected void setSensorTypeVisible(boolean visible) {
        sensorTypeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the picked integer length. A value equal to the current one returns early; otherwise
     * the label takes the item name and the sensor's length is set from requestCode cast to byte.
     */
    private final ListSelectorDialog.OnSelectItemClickListener integerDigitListener = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel result, int requestCode) {
            if (updatingFromModel) {
                return;
            }

            if (element.getSensor().getIntegerLength() == result.getValue()) {
                return;
            }
            integerDigitText.setText(result.getName());
            element.getSensor().setIntegerLength((byte)requestCode);
            element.setEnabled(true);
            element.setBaseWidth(1);
        }
    };

    /**
     * Same flow as integerDigitListener, for the decimal length.
     */
    private final ListSelectorDialog.OnSelectItemClickListener decimalDigitListener = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel result, int requestCode) {
            if (updatingFromModel) {
                return;
            }

            if (element.getSensor().getDecimalLength() == result.getValue()) {
                return;
            }
            decimalDigitText.setText(result.getName());
            element.getSensor().setDecimalLength((byte)requestCode);
            element.setEnabled(true);
            element.setBaseWidth(1);
        }
    };

    /**
     * Stores the picked error type (0 or 1) from the item's value and shows the item's name in
     * offsetText.
     */
    private final ListSelectorDialog.OnSelectItemClickListener offsetListener = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel result, int requestCode) {
            if (updatingFromModel) {
                return;
            }

            if (element.getSensor().getErrorType() == result.getValue()) {
                return;
            }
            offsetText.setText(result.getName());
            element.getSensor().setErrorType((byte)result.getValue());
            element.setEnabled(true);
            element.setBaseWidth(1);
        }
    };

    /**
     * Bound to multilineSwitch, it stores single-select as the inverse of the switch: checked
     * gives single-select false. It has no equal-value check, so each callback marks the element
     * changed.
     */
    private final SwitchView.CheckedChangeListener fixedTextListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updatingFromModel) {
                return;
            }

            element.getSensor().setSingleSelect(!isChecked);
            element.setEnabled(true);
            element.setBaseWidth(51);
        }
    };

    /**
     * Writes a picked content color to the swatch and the sensor. The stored RGB is compared with
     * the int color, so picking the current color returns early.
     */
    private void applyContentColor(int color) {
        if (updatingFromModel) {
            return;
        }

        if (element.getSensor().getContentFontColorRGB() == color) {
            return;
        }
        temperatureColorView.setBackgroundColor(color);
        element.getSensor().setContentFontColorRGB(color);
        element.setEnabled(true);
        element.setBaseWidth(17);
    }

    /**
     * Same as applyContentColor, for the unit color, with 33 as the width value.
     */
    private void applyUnitColor(int color) {
        if (updatingFromModel) {
            return;
        }

        if (element.getSensor().getUnitFontColorRGB() == color) {
            return;
        }
        unitColorView.setBackgroundColor(color);
        element.getSensor().setUnitFontColorRGB(color);
        element.setEnabled(true);
        element.setBaseWidth(33);
    }

    /**
     * Same as applyContentColor, for the fixed-text color, with 3 as the width value.
     */
    private void applyTextColor(int color) {
        if (updatingFromModel) {
            return;
        }

        if (element.getSensor().getTextFontColorRGB() == color) {
            return;
        }
        textColorView.setBackgroundColor(color);
        element.getSensor().setTextFontColorRGB(color);
        element.setEnabled(true);
        element.setBaseWidth(3);
    }

    private void initFontPicker() {
        // Creates a new dropdown and takes a new fontModels list of downloaded fonts from
        // ResourceCache. One item is added per font, in list order, so an item's serial is its
        // index into fontModels.
        fontPicker = new DropdownPopup(getContext());
        fontPicker.setOnSelectListener(fontListener);
        fontModels = ResourceCache.getInstance().getDownloadedFonts();
        for (FontModel fm : fontModels) {
            PopupItem pi = new PopupItem(getContext(), fm.getFontName());
            fontPicker.addItem(pi);
        }
    }

    private void initSizePicker() {
        // Adds 195 items, sizes 5 through 199. The item text, not the serial, carries the size to
        // sizeListener.
        sizePicker = new DropdownPopup(getContext());
        sizePicker.setOnSelectListener(sizeListener);
        for (int i = 5; i < 200; i++) {
            PopupItem pi = new PopupItem(getContext(), i + "");
            sizePicker.addItem(pi);
        }
    }

    private final DropdownPopup.DropdownSelectListener fontListener = new DropdownPopup.DropdownSelectListener() {
        @Override
        public void onItemSelected(PopupItem item, int serial) {
            // Applies a chosen font to the part named by pickerTarget. The label is updated before
            // the ID comparison, so it changes even when the font is the same. For a new font, the
            // font ID is stored in the sensor, the font model is set on the renderer and its
            // typeface is loaded from ResourceCache.
            if (updatingFromModel) {
                return;
            }

            if (pickerTarget == 0) {
                temperatureFontText.setText(item.text);

                // serial indexes fontModels, which must still be the list this picker was built
                // from; both are replaced together in initFontPicker.
                FontModel fm = fontModels.get(serial);
                if (element.getSensor().getContentFontID().equals(fm.getFontID())) {
                    return;
                }
                element.getSensor().setContentFontID(fm.getFontID());
                element.setContentFont(fm);
                element.setContentTypeface(ResourceCache.getInstance().loadTypeface(getContext(), fm));
                element.setEnabled(true);
                element.setBaseWidth(17);
            } else if (pickerTarget == 1) {
                unitFontText.setText(item.text);

                FontModel fm = fontModels.get(serial);
                if (element.getSensor().getUnitFontID().equals(fm.getFontID())) {
                    return;
                }
                element.getSensor().setUnitFontID(fm.getFontID());
                element.setUnitFont(fm);
                element.setUnitTypeface(ResourceCache.getInstance().loadTypeface(getContext(), fm));
                element.setEnabled(true);
                element.setBaseWidth(33);
            } else {
                textFontText.setText(item.text);

                FontModel fm = fontModels.get(serial);
                if (element.getSensor().getTextFontID().equals(fm.getFontID())) {
                    return;
                }
                element.getSensor().setTextFontID(fm.getFontID());
                element.setTextFont(fm);
                element.setTextTypeface(ResourceCache.getInstance().loadTypeface(getContext(), fm));
                element.setEnabled(true);
                element.setBaseWidth(3);
            }
        }
    };

    private final DropdownPopup.DropdownSelectListener sizeListener = new DropdownPopup.DropdownSelectListener() {
        @Override
        public void onItemSelected(PopupItem item, int serial) {
            // Applies a chosen size to the part named by pickerTarget. Like fontListener, it
            // updates the label before the equal-value check.
            if (updatingFromModel) {
                return;
            }

            if (pickerTarget == 0) {
                temperatureSizeText.setText(item.text);
                // Each item text is a plain integer written by initSizePicker, so parseInt always
                // gets digits here.
                int size = Integer.parseInt(item.text.toString());
                if (element.getSensor().getContentFontSize() == size) {
                    return;
                }
                element.getSensor().setContentFontSize(size);
                element.setEnabled(true);
                element.setBaseWidth(17);
            } else if (pickerTarget == 1) {
                unitSizeText.setText(item.text);
                int size = Integer.parseInt(item.text.toString());
                if (element.getSensor().getUnitFontSize() == size) {
                    return;
                }
                element.getSensor().setUnitFontSize(size);
                element.setEnabled(true);
                element.setBaseWidth(33);
            } else {
                textSizeText.setText(item.text);
                int size = Integer.parseInt(item.text.toString());
                if (element.getSensor().getTextFontSize() == size) {
                    return;
                }
                element.getSensor().setTextFontSize(size);
                element.setEnabled(true);
                element.setBaseWidth(3);
            }
        }
    };

    private final SwitchView.CheckedChangeListener textSelectListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            // Bound to fixedTextSwitch. It shows or hides the fixed-text row and stores the same
            // state as text-select. There is no equal-value check, so each callback marks the
            // element changed.
            if (updatingFromModel) {
                return;
            }

            if (isChecked) {
                fixedTextLayout.setVisibility(View.VISIBLE);
                element.getSensor().setTextSelect(true);
            } else {
                fixedTextLayout.setVisibility(View.GONE);
                element.getSensor().setTextSelect(false);
            }
            element.setEnabled(true);
            element.setBaseWidth(3);
        }
    };
}
