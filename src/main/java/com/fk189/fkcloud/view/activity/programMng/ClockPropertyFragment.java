/*
 * Edits the clock element selected in the program editor. When the selection's object type is 7,
 * refreshFromEditor takes its ClockWidget and copies the dial, clock type and colours into the
 * views; the updatingFromModel flag keeps the resulting callbacks from writing back. User actions
 * write into the clock model and then call setEnabled(true) and setBaseWidth on the widget; these
 * actions are colour-picker results keyed by type code, the transparent switch, the dial picker
 * and the text nudge buttons. Choosing a dial runs in steps: the style row calls runWhenIdle(10),
 * onLoadDone(10) asks for the clock file lists with reply code 68, and onUiMessage(68) builds the
 * choices and opens an ImagePickerDialog. clockWidget is only set in refreshFromEditor, so every
 * handler that uses it needs that call to have run first.
 */
package com.fk189.fkcloud.view.activity.programMng;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.display.ClockWidget;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.constant.CloudConst;
import com.fk189.fkcloud.model.ContentModel;
import com.fk189.fkcloud.utility.ImageUtils2;
import com.fk189.fkcloud.view.dialog.ImagePickerDialog;
import com.fk189.fkcloud.view.user.SwitchView;
import com.fk189.fkcloud.view.user.colorPicker.ColorPickerListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClockPropertyFragment extends DatePropertyFragment implements ColorPickerListener {

    private ImageView clockStyleImage;

    private TextView clockStyleText;

    private TextView textColorView;

    private ImageView moveLeftButton;

    private ImageView moveRightButton;

    private ImageView moveUpButton;

    private ImageView moveDownButton;

    private ClockWidget clockWidget;

    private LinearLayout simpleView;

    private CheckBox backgroundColorCheckBox;

    private CheckBox backgroundImageCheckBox;

    private RelativeLayout backgroundColorLayout;

    private TextView backgroundColorView;

    private RelativeLayout backgroundImageLayout;

    private TextView backgroundImageText;

    private ImageView backgroundImage;

    private LinearLayout backgroundColorContainer;

    private SwitchView transparentSwitch;

    private RelativeLayout centerColorLayout;

    private TextView centerColorView;

    private RelativeLayout scaleColorLayout;

    private TextView scaleColorView;

    private RelativeLayout boldScaleColorLayout;

    private TextView boldScaleColorView;

    private RelativeLayout digitColorLayout;

    private TextView digitColorView;

    private RelativeLayout hourHandColorLayout;

    private TextView hourHandColorView;

    private RelativeLayout minuteHandColorLayout;

    private TextView minuteHandColorView;

    private RelativeLayout secondHandColorLayout;

    private TextView secondHandColorView;

    private RelativeLayout clockStyleLayout;
    /**
     * Dial choices built from the latest file-name list; the entry matching the current dial is
     * marked selected before the picker opens.
     */
    private ArrayList<ContentModel> clockModels = null;
    /**
     * The picker currently shown, if any; each new file list dismisses it and replaces it with a
     * new dialog.
     */
    private ImagePickerDialog clockDialog = null;
    private final View.OnClickListener backgroundColorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // While refreshFromEditor pushes model values into the views, updatingFromModel is true.
            // Callbacks fired by those view changes return here, so they do not write back into
            // the model.
            if (updatingFromModel) {
                return;
            }
            // Only the two checkboxes and the widget flags change here; the model's background
            // colour stays as it is.
            backgroundColorCheckBox.setChecked(true);
            backgroundImageCheckBox.setChecked(false);
            clockWidget.setEnabled(true);
            clockWidget.setBaseWidth(3);
        }
    };
    private final View.OnClickListener backgroundImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Flips the checkboxes only; unlike the colour listener it makes no call on the
            // widget.
            if (updatingFromModel) {
                return;
            }
            backgroundColorCheckBox.setChecked(false);
            backgroundImageCheckBox.setChecked(true);
        }
    };
    private final SwitchView.CheckedChangeListener transparentChangeListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean checked) {
            if (updatingFromModel) {
                return;
            }
            if (checked) {
                // a background of 0 means transparent
                clockWidget.getClockModel().setBackgroundRGB(0L);
                backgroundColorLayout.setEnabled(false);
                backgroundColorContainer.setEnabled(false);
            } else {
                // Turning transparency off while the model still holds 0 restores the colour kept
                // in backgroundColorView's tag, or black if there is no tag. For example, pick
                // red, switch transparency on (the model becomes 0), then switch it off: the tag
                // still holds red, so the model gets red back.
                if (clockWidget.getClockModel().getBackgroundRGB() == 0L) {
                    int color = backgroundColorView.getTag() != null ? ((Integer) backgroundColorView.getTag()).intValue() : Color.BLACK;
                    clockWidget.getClockModel().setBackgroundRGB(color);
                }
                backgroundColorLayout.setEnabled(true);
                backgroundColorContainer.setEnabled(true);
            }
            clockWidget.setEnabled(true);
            clockWidget.setBaseWidth(3);
        }
    };
    private final ImagePickerDialog.ImagePickedListener clockPickedListener = new ImagePickerDialog.ImagePickedListener() {
        @Override
        public void onPicked(ArrayList<ContentModel> list) {
            if (updatingFromModel) {
                return;
            }
            // Clears the old preview first, so the row shows either the first picked cover or the
            // "none" text.
            clockStyleText.setText("");
            clockStyleImage.setImageBitmap(null);
            if (list.size() != 0) {
                ImageUtils2.displayImage(list.get(0).getCover(), getContext(), clockStyleImage);
            } else {
                clockStyleText.setText(getString(R.string.program_property_animation_color_effect_none));
            }
            // The stored dial name is the JSON of the whole picked list, or "" for an empty list.
            // Equal JSON means the same dial was picked again, and the method returns before
            // touching the widget.
            Gson gson = new Gson();
            String dialName;
            if (list.size() > 0) {
                dialName = gson.toJson(list, new TypeToken<List<ContentModel>>() {}.getType());
            } else {
                dialName = "";
            }
            if (clockWidget.getClockModel().getDialName().equals(dialName)) {
                return;
            }
            clockWidget.getClockModel().setDialName(dialName);
            clockWidget.setActive(true);
            // The type comes from buildClockModels: 0 for SLS files, which are analog and show the
            // colour rows, and 1 for SLP files, which are digital. The digital branch also clears
            // the text effect flag and its content.
            if (list.get(0).getType() == 0) {
                showAnalogOptions(true);
                setAnalogClockType();
            } else {
                showAnalogOptions(false);
                clockWidget.getClockModel().setTextEffectFlag(false);
                clockWidget.getClockModel().setTextEffectContent("");
                setDigitalClockType();
            }
            try {
                Thread.sleep(500L);
            } catch (Exception e) {
            }
            // Copies the model colours back into the swatches, since the new clock type may change
            // which rows are shown.
            refreshColorViews();
        }
    };

    /**
     * Copies every colour from the clock model into its swatch. The long values are cast to int,
     * which keeps the low 32 bits. A background of 0 turns the transparent switch on and stores
     * black as the remembered colour. Any other background is both shown and stored in the tag,
     * where the transparent listener reads it back. The background-image preview is always
     * cleared, and the colour checkbox is selected.
     */
    private void refreshColorViews() {
        if (this.clockWidget.getClockModel().getBackgroundRGB() == 0) {
            this.backgroundColorContainer.setEnabled(false);
            this.transparentSwitch.setChecked(true);
            this.backgroundColorView.setBackgroundColor(Color.BLACK);
            this.backgroundColorView.setTag(Color.BLACK);
        } else {
            this.backgroundColorContainer.setEnabled(true);
            this.transparentSwitch.setChecked(false);
            this.backgroundColorView.setBackgroundColor((int) this.clockWidget.getClockModel().getBackgroundRGB());
            this.backgroundColorView.setTag(Integer.valueOf((int) this.clockWidget.getClockModel().getBackgroundRGB()));
        }
        this.backgroundImage.setImageBitmap(null);
        this.backgroundImageText.setVisibility(View.VISIBLE);
        this.backgroundColorCheckBox.setChecked(true);
        this.backgroundImageCheckBox.setChecked(false);
        this.centerColorView.setBackgroundColor((int) this.clockWidget.getClockModel().getCenterRGB());
        this.scaleColorView.setBackgroundColor((int) this.clockWidget.getClockModel().getScaleRGB());
        this.boldScaleColorView.setBackgroundColor((int) this.clockWidget.getClockModel().getBoldScaleRGB());
        this.digitColorView.setBackgroundColor((int) this.clockWidget.getClockModel().getDigitalRGB());
        this.hourHandColorView.setBackgroundColor((int) this.clockWidget.getClockModel().getHourPointRGB());
        this.minuteHandColorView.setBackgroundColor((int) this.clockWidget.getClockModel().getMinutePointRGB());
        this.secondHandColorView.setBackgroundColor((int) this.clockWidget.getClockModel().getSecondPointRGB());
    }

    /**
     * Clock type 0 shows simpleView; refreshFromEditor uses the same mapping when it loads an
     * existing clock.
     */
    private void setAnalogClockType() {
        this.simpleView.setVisibility(View.VISIBLE);
        this.clockWidget.getClockModel().setClockType((byte) 0);
        this.clockWidget.setEnabled(true);
        this.clockWidget.setBaseWidth(65535);
    }

    /**
     * The scale, centre, digit and hand colour rows belong to analog dials only.
     */
    private void showAnalogOptions(boolean analog) {
        int visibility = analog ? View.VISIBLE : View.GONE;
        this.centerColorLayout.setVisibility(visibility);
        this.scaleColorLayout.setVisibility(visibility);
        this.boldScaleColorLayout.setVisibility(visibility);
        this.digitColorLayout.setVisibility(visibility);
        this.hourHandColorLayout.setVisibility(visibility);
        this.minuteHandColorLayout.setVisibility(visibility);
        this.secondHandColorLayout.setVisibility(visibility);
    }

    /**
     * Clock type 1 hides simpleView; the widget is marked with the same base width as the analog
     * case.
     */
    private void setDigitalClockType() {
        this.simpleView.setVisibility(View.GONE);
        this.clockWidget.getClockModel().setClockType((byte) 1);
        this.clockWidget.setEnabled(true);
        this.clockWidget.setBaseWidth(65535);
    }

    @Override
    protected void bindAllListeners() {
        super.bindAllListeners();
        this.backgroundColorCheckBox.setOnClickListener(this.backgroundColorClickListener);
        this.backgroundImageCheckBox.setOnClickListener(this.backgroundImageClickListener);
        this.backgroundColorLayout.setOnClickListener(this);
        this.backgroundImageLayout.setOnClickListener(this);
        this.transparentSwitch.setOnCheckedChangeListener(this.transparentChangeListener);
        this.centerColorLayout.setOnClickListener(this);
        this.scaleColorLayout.setOnClickListener(this);
        this.boldScaleColorLayout.setOnClickListener(this);
        this.digitColorLayout.setOnClickListener(this);
        this.hourHandColorLayout.setOnClickListener(this);
        this.minuteHandColorLayout.setOnClickListener(this);
        this.secondHandColorLayout.setOnClickListener(this);
        this.clockStyleLayout.setOnClickListener(this);
        this.moveLeftButton.setOnClickListener(this);
        this.moveRightButton.setOnClickListener(this);
        this.moveUpButton.setOnClickListener(this);
        this.moveDownButton.setOnClickListener(this);
    }

    /**
     * Overridden with an empty body, so nothing runs here when the base class calls it.
     */
    @Override
    protected void refreshCheckedStates() {
    }

    @Override
    protected void releaseResources() {
        // Runs once from onCreateView right after initViews. After the base work it sets the tab
        // title to the clock name, hides the multiline controls and shows the fixed-text scroll
        // controls.
        super.releaseResources();

        setTabTitle(getString(R.string.clock_name));
        hideMultiline();
        showFixedTextScroll();
    }

    @Override
    protected void unbindListeners() {
        // After the base class unbinds its listeners, this removes the click listeners from the
        // hand colour rows, the style row and the four move buttons.
        super.unbindListeners();
        this.hourHandColorLayout.setOnClickListener(null);
        this.minuteHandColorLayout.setOnClickListener(null);
        this.secondHandColorLayout.setOnClickListener(null);
        this.clockStyleLayout.setOnClickListener(null);
        this.moveLeftButton.setOnClickListener(null);
        this.moveRightButton.setOnClickListener(null);
        this.moveUpButton.setOnClickListener(null);
        this.moveDownButton.setOnClickListener(null);
    }

    @Override
    public void onColorChanged(int type, int color) {
        // The base class handles the code first. Code 8 then goes to the text font colour, and
        // codes 21 to 28 go to the clock parts. These are the same codes onClick passes to
        // showColorPicker, and getColorForType reads the same mapping.
        super.onColorChanged(type, color);

        if (type == 8) {
            applyTextFontColor(color);
        } else {
            switch (type) {
                case 21:
                    applyBackgroundColor(color);
                    break;
                case 22:
                    applyBoldScaleColor(color);
                    break;
                case 23:
                    applyCenterColor(color);
                    break;
                case 24:
                    applyScaleColor(color);
                    break;
                case 25:
                    applyDigitColor(color);
                    break;
                case 26:
                    applyHourHandColor(color);
                    break;
                case 27:
                    applyMinuteHandColor(color);
                    break;
                case 28:
                    applySecondHandColor(color);
                    break;
            }
        }
    }

    @Override
    public int getColorForType(int type) {
        long rgb;
        int colorForType = super.getColorForType(type);
        if (type != 8) {
            switch (type) {
                case 21:
                    rgb = this.clockWidget.getClockModel().getBackgroundRGB();
                    break;
                case 22:
                    rgb = this.clockWidget.getClockModel().getBoldScaleRGB();
                    break;
                case 23:
                    rgb = this.clockWidget.getClockModel().getCenterRGB();
                    break;
                case 24:
                    rgb = this.clockWidget.getClockModel().getScaleRGB();
                    break;
                case 25:
                    rgb = this.clockWidget.getClockModel().getDigitalRGB();
                    break;
                case 26:
                    rgb = this.clockWidget.getClockModel().getHourPointRGB();
                    break;
                case 27:
                    rgb = this.clockWidget.getClockModel().getMinutePointRGB();
                    break;
                case 28:
                    rgb = this.clockWidget.getClockModel().getSecondPointRGB();
                    break;
                default:
                    return colorForType;
            }
            return (int) rgb;
        }
        rgb = this.clockWidget.getClockModel().getTextFontColorRGB();
        return (int) rgb;
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.simpleView = (LinearLayout) this.rootView.findViewById(R.id.simple_view);
        this.backgroundColorCheckBox = (CheckBox) this.rootView.findViewById(R.id.clock_background_color_cb);
        this.backgroundImageCheckBox = (CheckBox) this.rootView.findViewById(R.id.clock_background_image_cb);
        this.backgroundColorLayout = (RelativeLayout) this.rootView.findViewById(R.id.property_clock_background_color_layout);
        this.backgroundColorView = (TextView) this.rootView.findViewById(R.id.clock_background_color);
        this.backgroundImageLayout = (RelativeLayout) this.rootView.findViewById(R.id.property_clock_background_image_layout);
        this.backgroundImageText = (TextView) this.rootView.findViewById(R.id.clock_background_image_text);
        this.backgroundImage = (ImageView) this.rootView.findViewById(R.id.clock_background_image);
        this.backgroundColorContainer = (LinearLayout) this.rootView.findViewById(R.id.clock_background_color_view);
        this.transparentSwitch = (SwitchView) this.rootView.findViewById(R.id.clock_background_color_transparent_cb);
        this.centerColorLayout = (RelativeLayout) this.rootView.findViewById(R.id.property_clock_center_color_layout);
        this.centerColorView = (TextView) this.rootView.findViewById(R.id.clock_center_color);
        this.scaleColorLayout = (RelativeLayout) this.rootView.findViewById(R.id.property_clock_scale_color_layout);
        this.scaleColorView = (TextView) this.rootView.findViewById(R.id.clock_scale_color);
        this.boldScaleColorLayout = (RelativeLayout) this.rootView.findViewById(R.id.property_clock_bold_scale_color_layout);
        this.boldScaleColorView = (TextView) this.rootView.findViewById(R.id.clock_bold_scale_color);
        this.digitColorLayout = (RelativeLayout) this.rootView.findViewById(R.id.property_clock_digit_color_layout);
        this.digitColorView = (TextView) this.rootView.findViewById(R.id.clock_digit_color);
        this.hourHandColorLayout = (RelativeLayout) this.rootView.findViewById(R.id.property_clock_hour_hand_color_layout);
        this.hourHandColorView = (TextView) this.rootView.findViewById(R.id.property_clock_hour_hand_color);
        this.minuteHandColorLayout = (RelativeLayout) this.rootView.findViewById(R.id.property_clock_minute_hand_color_layout);
        this.minuteHandColorView = (TextView) this.rootView.findViewById(R.id.property_clock_minute_hand_color);
        this.secondHandColorLayout = (RelativeLayout) this.rootView.findViewById(R.id.property_clock_second_hand_color_layout);
        this.secondHandColorView = (TextView) this.rootView.findViewById(R.id.property_clock_second_hand_color);
        this.clockStyleLayout = (RelativeLayout) this.rootView.findViewById(R.id.clock_style_layout);
        this.clockStyleText = (TextView) this.rootView.findViewById(R.id.clock_style_text);
        this.clockStyleImage = (ImageView) this.rootView.findViewById(R.id.clock_style_image);
        this.textColorView = (TextView) this.rootView.findViewById(R.id.property_editor_action_color);
        this.moveLeftButton = (ImageView) this.rootView.findViewById(R.id.property_fixed_text_action_left);
        this.moveRightButton = (ImageView) this.rootView.findViewById(R.id.property_fixed_text_action_right);
        this.moveUpButton = (ImageView) this.rootView.findViewById(R.id.property_fixed_text_action_top);
        this.moveDownButton = (ImageView) this.rootView.findViewById(R.id.property_fixed_text_action_bottom);

    }

    @Override
    protected void onUiMessage(Message msg) {
        super.onUiMessage(msg);
        // 68 is the reply code that onLoadDone passes to getSysResUrls, and msg.obj carries the
        // list of file names.
        if (msg.what == 68) {
            this.view.dismissLoading();

            this.clockModels = buildClockModels((List<String>) msg.obj);

            // Marks as selected the entry whose effect matches the clock's current dial name. If
            // none matches, the first entry is selected, so a non-empty picker always has one
            // marked.
            int indexOfEffect = indexOfEffect(this.clockWidget.getClockModel().getDialName(), this.clockModels);
            if (indexOfEffect != -1) {
                this.clockModels.get(indexOfEffect).setSelected(true);
            } else if (this.clockModels.size() > 0) {
                this.clockModels.get(0).setSelected(true);
            }

            // Any open picker is dismissed first, so only one dial picker is shown at a time.
            DialogFragment dialog = this.clockDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            this.clockDialog = new ImagePickerDialog();
            this.clockDialog.setPickedListener(this.clockPickedListener);
            this.clockDialog.setImages(this.clockModels);
            if (this.clockDialog.isVisible()) {
                return;
            }
            this.clockDialog.show(getFragmentManager());
        }
    }

    @Override
    protected void onLoadDone(int done_type) {
        // Code 10 is the same code the style-row click passes to runWhenIdle.
        super.onLoadDone(done_type);

        if (done_type == 10) {
            // The path string names two clock folders separated by a semicolon; the result comes
            // back through onUiMessage with code 68.
            getSysResUrls("resource/clock;uires/clock", 68);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first. Each colour row then opens the picker with its
        // type code and the same set of flags.
        super.onClick(v);
        int id;
        switch (v.getId()) {
            case R.id.clock_style_layout:
                runWhenIdle(10);
                return;
            case R.id.property_clock_background_color_layout:
                id = 21;
                showColorPicker(id, false, false, false, true, true, false);
                return;
            case R.id.property_clock_bold_scale_color_layout:
                id = 22;
                showColorPicker(id, false, false, false, true, true, false);
                return;
            case R.id.property_clock_center_color_layout:
                id = 23;
                showColorPicker(id, false, false, false, true, true, false);
                return;
            case R.id.property_clock_digit_color_layout:
                id = 25;
                showColorPicker(id, false, false, false, true, true, false);
                return;
            case R.id.property_clock_hour_hand_color_layout:
                id = 26;
                showColorPicker(id, false, false, false, true, true, false);
                return;
            case R.id.property_clock_minute_hand_color_layout:
                id = 27;
                showColorPicker(id, false, false, false, true, true, false);
                return;
            case R.id.property_clock_scale_color_layout:
                id = 24;
                showColorPicker(id, false, false, false, true, true, false);
                return;
            case R.id.property_clock_second_hand_color_layout:
                id = 28;
                showColorPicker(id, false, false, false, true, true, false);
                return;
            case R.id.property_editor_action_color_layout:
                id = 8;
                showColorPicker(id, false, false, false, true, true, false);
                return;
            // The four move buttons act only when the text is selected and not empty, and each
            // nudges it by one unit. Bottom adds 1 to y, top subtracts 1, left subtracts 1 from x
            // and right adds 1, so y grows downward.
            case R.id.property_fixed_text_action_bottom:
                if (this.clockWidget.getClockModel().getTextSelect() && !this.clockWidget.getClockModel().getTextValue().equals("")) {
                    this.clockWidget.moveText(0, 1);
                    this.clockWidget.setEnabled(true);
                    this.clockWidget.setBaseWidth(1);
                    return;
                }
                return;
            case R.id.property_fixed_text_action_left:
                if (this.clockWidget.getClockModel().getTextSelect() && !this.clockWidget.getClockModel().getTextValue().equals("")) {
                    this.clockWidget.moveText(-1, 0);
                    this.clockWidget.setEnabled(true);
                    this.clockWidget.setBaseWidth(1);
                    return;
                }
                return;
            case R.id.property_fixed_text_action_right:
                if (this.clockWidget.getClockModel().getTextSelect() && !this.clockWidget.getClockModel().getTextValue().equals("")) {
                    this.clockWidget.moveText(1, 0);
                    this.clockWidget.setEnabled(true);
                    this.clockWidget.setBaseWidth(1);
                    return;
                }
                return;
            case R.id.property_fixed_text_action_top:
                if (this.clockWidget.getClockModel().getTextSelect() && !this.clockWidget.getClockModel().getTextValue().equals("")) {
                    this.clockWidget.moveText(0, -1);
                    this.clockWidget.setEnabled(true);
                    this.clockWidget.setBaseWidth(1);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is read again on every call. The layout is inflated only once, then
        // initViews, releaseResources and bindAllListeners run in that order.
        this.programEditor = this.view.getPresenter();
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.property_clock, container, false);
            initViews();
            releaseResources();
            bindAllListeners();
        } else {
            // A reused rootView is removed from its old parent first, because Android throws
            // IllegalStateException when a view that still has a parent is added to another.
            ViewGroup viewGroup = (ViewGroup) this.rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(this.rootView);
            }
        }
        // isReady gates refreshFromEditor, so refreshes asked for before the view exists do
        // nothing.
        this.isReady = true;
        return this.rootView;
    }

    @Override
    public void onStart() {
        // Reloads the selected clock each time the fragment starts, so the views match the current
        // selection.
        super.onStart();
        refreshFromEditor();
    }

    @Override
    public void refreshFromEditor() {
        // object type 7 is the clock
        if (this.isReady && this.programEditor.getSelected().getSelectedElement().getObject().getObjectType() == 7) {
            // The flag is set before the base refresh and cleared only at the end. Every listener
            // and apply method returns early while it is true, so filling in the views never
            // writes back into the model.
            this.updatingFromModel = true;
            super.refreshFromEditor();
            this.clockWidget = (ClockWidget) this.programEditor.getSelected().getSelectedElement();
            if (this.clockWidget.getClockModel().getClockType() == 0) {
                this.simpleView.setVisibility(View.VISIBLE);
            } else {
                this.simpleView.setVisibility(View.GONE);
            }
            // The first dial entry decides both the preview image and whether the analog colour
            // rows are shown.
            List<ContentModel> dialContents = this.clockWidget.getDialContents();

            ImageUtils2.displayImage(dialContents.get(0).getCover(), getContext(), this.clockStyleImage);

            showAnalogOptions(dialContents.get(0).getType() == 0);

            refreshColorViews();
            this.updatingFromModel = false;
        }
    }

    private ArrayList<ContentModel> buildClockModels(List<String> list) {
        // Sorts file names by upper-cased substrings. A name containing SLSB is dropped. A name
        // containing SLS becomes type 0 under FILES_UIRES_CLOCK_URL. Otherwise the name must
        // contain SLP but not SLPH, SLPM or SLPS, and it becomes type 1 under FILES_RES_CLOCK_URL;
        // any other name is dropped. For example, "a_sls01.png" gives type 0, "SLP2" gives type 1,
        // and "SLSB3" and "SLPH1" are left out.
        ArrayList<ContentModel> arrayList = new ArrayList<>();
        if (list.size() == 0) {
            return arrayList;
        }
        for (int i = 0; i < list.size(); i++) {
            String str = list.get(i);
            ContentModel contentModel = new ContentModel();
            if (!str.toUpperCase().contains("SLSB")) {
                if (str.toUpperCase().contains("SLS")) {
                    contentModel.setType(0);
                    contentModel.setName(str);
                    // The path and the cover are the same URL, so the picker previews each dial
                    // from the file itself.
                    contentModel.setPath(CloudConst.FILES_UIRES_CLOCK_URL + File.separator + str);
                    contentModel.setCover(CloudConst.FILES_UIRES_CLOCK_URL + File.separator + str);
                    contentModel.setFileType(2);
                } else {
                    if (!str.toUpperCase().contains("SLP")
                            || str.toUpperCase().contains("SLPH")
                            || str.toUpperCase().contains("SLPM")
                            || str.toUpperCase().contains("SLPS")) {
                        continue;
                    }
                    if (str.toUpperCase().contains("SLP")) {
                        contentModel.setType(1);
                        contentModel.setName(str);
                        contentModel.setPath(CloudConst.FILES_RES_CLOCK_URL + File.separator + str);
                        contentModel.setCover(CloudConst.FILES_RES_CLOCK_URL + File.separator + str);
                        contentModel.setFileType(2);
                    }
                }
                arrayList.add(contentModel);
            }
        }
        return arrayList;
    }

    /**
     * Each apply method returns early while updatingFromModel, or when the color is already in the model,
     * so repeated picker callbacks do not mark the widget again.
     */
    private void applyScaleColor(int color) {
        if (this.updatingFromModel || this.clockWidget.getClockModel().getScaleRGB() == color) {
            return;
        }
        this.scaleColorView.setBackgroundColor(color);
        this.clockWidget.getClockModel().setScaleRGB(color);
        this.clockWidget.setEnabled(true);
        this.clockWidget.setBaseWidth(3);
    }

    private void applyCenterColor(int color) {
        if (this.updatingFromModel || this.clockWidget.getClockModel().getCenterRGB() == color) {
            return;
        }
        this.centerColorView.setBackgroundColor(color);
        this.clockWidget.getClockModel().setCenterRGB(color);
        this.clockWidget.setEnabled(true);
        this.clockWidget.setBaseWidth(3);
    }

    /**
     * Besides setting the model, this stores the colour in the swatch's tag so that turning
     * transparency off later restores it. It also selects the colour checkbox over the image one.
     */
    private void applyBackgroundColor(int color) {
        if (this.updatingFromModel || this.clockWidget.getClockModel().getBackgroundRGB() == color) {
            return;
        }
        this.backgroundColorView.setBackgroundColor(color);
        this.backgroundColorView.setTag(Integer.valueOf(color));
        this.backgroundColorCheckBox.setChecked(true);
        this.backgroundImageCheckBox.setChecked(false);
        this.clockWidget.getClockModel().setBackgroundRGB(color);
        this.clockWidget.setEnabled(true);
        this.clockWidget.setBaseWidth(3);
    }

    private void applyBoldScaleColor(int color) {
        if (this.updatingFromModel || this.clockWidget.getClockModel().getBoldScaleRGB() == color) {
            return;
        }
        this.boldScaleColorView.setBackgroundColor(color);
        this.clockWidget.getClockModel().setBoldScaleRGB(color);
        this.clockWidget.setEnabled(true);
        this.clockWidget.setBaseWidth(3);
    }

    /**
     * Changes only the digit colour; the row is shown for analog dials only.
     */
    private void applyDigitColor(int color) {
        if (this.updatingFromModel || this.clockWidget.getClockModel().getDigitalRGB() == color) {
            return;
        }
        this.digitColorView.setBackgroundColor(color);
        this.clockWidget.getClockModel().setDigitalRGB(color);
        this.clockWidget.setEnabled(true);
        this.clockWidget.setBaseWidth(3);
    }

    /**
     * The hour, minute and second hand methods differ only in the model field and swatch they
     * update.
     */
    private void applyHourHandColor(int color) {
        if (this.updatingFromModel || this.clockWidget.getClockModel().getHourPointRGB() == color) {
            return;
        }
        this.hourHandColorView.setBackgroundColor(color);
        this.clockWidget.getClockModel().setHourPointRGB(color);
        this.clockWidget.setEnabled(true);
        this.clockWidget.setBaseWidth(3);
    }

    private void applyMinuteHandColor(int color) {
        if (this.updatingFromModel || this.clockWidget.getClockModel().getMinutePointRGB() == color) {
            return;
        }
        this.minuteHandColorView.setBackgroundColor(color);
        this.clockWidget.getClockModel().setMinutePointRGB(color);
        this.clockWidget.setEnabled(true);
        this.clockWidget.setBaseWidth(3);
    }

    private void applySecondHandColor(int color) {
        if (this.updatingFromModel || this.clockWidget.getClockModel().getSecondPointRGB() == color) {
            return;
        }
        this.secondHandColorView.setBackgroundColor(color);
        this.clockWidget.getClockModel().setSecondPointRGB(color);
        this.clockWidget.setEnabled(true);
        this.clockWidget.setBaseWidth(3);
    }

    /**
     * Text colour comes from picker code 8. The base width is 3 when the clock text is selected
     * and 1 otherwise.
     */
    private void applyTextFontColor(int color) {
        if (this.updatingFromModel || this.clockWidget.getClockModel().getTextFontColorRGB() == color) {
            return;
        }
        this.textColorView.setBackgroundColor(color);
        this.clockWidget.getClockModel().setTextFontColorRGB(color);
        this.clockWidget.setEnabled(true);
        if (this.clockWidget.getClockModel().getTextSelect()) {
            this.clockWidget.setBaseWidth(3);
        } else {
            this.clockWidget.setBaseWidth(1);
        }
    }

    @Override
    protected void setNongliHolidaySelected(boolean flag) {
        super.setNongliHolidaySelected(flag);
        this.clockWidget.getDateModel().setNongliHolidaySelect(flag);
        this.clockWidget.setEnabled(true);
        this.clockWidget.setBaseWidth(13);
        refreshNongliSwitches();
    }
}
