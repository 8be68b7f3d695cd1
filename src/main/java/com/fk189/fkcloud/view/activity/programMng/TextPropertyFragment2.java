/*
 * A property panel for the text element selected in programEditor: it loads that element's text
 * model into the widgets and writes the user's edits back. onCreateView inflates the layout once
 * and then runs initViews, releaseResources (which records the default panel height and builds the
 * font and size dropdowns) and bindAllListeners, in that order. refreshFromEditor copies the model
 * into the widgets while updatingFromModel is raised, so the listeners ignore those programmatic
 * changes. Clicks, dropdown picks, typed text and colour-picker results update item's text model
 * and then call item.setEnabled(true) and item.setBaseWidth. A global layout listener resizes the
 * editor panel so the text under the user's touch stays above the soft keyboard.
 */
package com.fk189.fkcloud.view.activity.programMng;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cloud.LogUtil;
import app.display.ResourceCache;
import app.display.TextElement;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.FontModel;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.view.dialog.option.DropdownPopup;
import com.fk189.fkcloud.view.dialog.option.PopupItem;
import com.fk189.fkcloud.view.user.colorPicker.ColorPickerListener;

import java.util.List;
import java.util.Locale;

public class TextPropertyFragment2 extends AnimationPropertyFragment2 implements ColorPickerListener {

    private EditText textEditor;
    private RelativeLayout editorLayout;
    private ImageView extendButton;

    private TextView fontNameView;
    private LinearLayout fontLayout;
    private ImageView boldButton;
    private ImageView italicButton;
    private ImageView underlineButton;

    private TextView fontSizeView;
    private LinearLayout fontSizeLayout;

    private TextView fontColorView;

    private LinearLayout colorModeLayout3;
    private LinearLayout colorModeLayout7;
    private LinearLayout colorLayout;

    private TextView backColorView;
    private LinearLayout backColorLayout;

    private LinearLayout strokeColorLayout;
    private TextView strokeColorView;

    private ImageView alignLeftButton;
    private ImageView alignCenterButton;
    private ImageView alignRightButton;
    private ImageView alignTopButton;
    private ImageView alignMiddleButton;
    private ImageView alignBottomButton;
    private ImageView lineSpaceMinusButton;
    private ImageView lineSpaceAddButton;
    private TextView lineSpaceText;

    /**
     * The element being edited. It is assigned only in refreshFromEditor, and onClick, the
     * dropdown listeners and the apply methods dereference it without a null check, so a refresh
     * must run before any of them.
     */
    private TextElement item;

    /**
     * The panel height taken from the layout's initial params in releaseResources. It is one of
     * the two heights the extend button switches between, and the keyboard listener restores it.
     */
    private int defaultPanelHeight;
    /**
     * The last touch position inside textEditor, in the editor's own coordinates. The layout
     * listener adds the panel's screen top to the y value to test whether that spot is covered.
     */
    private final Point touchPoint = new Point();
    /**
     * The listener is kept in a field so that unbindListeners can remove the same instance it
     * added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * True while the panel is meant to sit at defaultPanelHeight and false while it is meant to
     * fill its parent. The layout listener returns the panel to this mode once the touched spot is
     * visible again.
     */
    private boolean fullScreen = true;

    /**
     * Kept in the same order as the items added to fontDialog, so a popup position indexes
     * straight into this list.
     */
    private List<FontModel> fontList;

    // 字体下拉框
    DropdownPopup fontDialog = null;
    /**
     * Builds the font popup with one item per downloaded font, in list order. This order is what
     * lets fontSelectListener map the selected position back to a FontModel.
     */
    private void initFontDialog() {
        fontDialog = new DropdownPopup(getContext());
        fontDialog.setOnSelectListener(fontSelectListener);

        fontList = ResourceCache.getInstance().getDownloadedFonts();
        for (FontModel font : fontList) {
            fontDialog.addItem(new PopupItem(
                    getContext(),
                    font.getFontName()));
        }
    }

    // 字号下拉框
    DropdownPopup sizeDialog = null;
    /**
     * Offers sizes 5 through 199, so popup position 0 shows "5" and position 194 shows "199".
     * sizeSelectListener parses the item text rather than using the position.
     */
    private void initSizeDialog() {
        sizeDialog = new DropdownPopup(getContext());
        sizeDialog.setOnSelectListener(sizeSelectListener);
        for (int i = 5; i < 200; i ++) {
            sizeDialog.addItem(new PopupItem(
                    getContext(),
                    "" + i));
        }
    }

    /**
     * Handles every button and layout this fragment registers. Cases that change the model or open
     * a dropdown return straight away, while the three colour cases break out of the switch to
     * reach showColorPicker with their own settings.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();

        // Reads the current alignment before the switch, so the alignment cases write the model
        // and refresh the highlight only when the value actually changes.
        byte alignX = item.getTextModel().getFontPositionX();
        byte alignY = item.getTextModel().getFontPositionY();
        // Default colour-picker settings. The colour cases override the fields they need, and the
        // stroke case keeps canPickBuiltins at false.
        int colorType = 4;
        boolean colorMaskVisible = false;
        boolean canEyeDropColor = true;
        boolean canPickBuiltins = false;
        boolean canRemoveColor = false;

        switch (id) {
            case R.id.property_editor_extend: {
                // Switches between full-parent and defaultPanelHeight. If the keyboard listener
                // has set the height to some other value, neither branch matches and the click
                // does nothing.
                if (editorLayout.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
                    extendButton.setImageResource(R.drawable.common_btn_fullscreen);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultPanelHeight);
                    editorLayout.setLayoutParams(param);
                    fullScreen = true;
                } else if (editorLayout.getLayoutParams().height == defaultPanelHeight){
                    extendButton.setImageResource(R.drawable.common_btn_normalscreen);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    editorLayout.setLayoutParams(param);
                    fullScreen = false;
                }
            } return;

            case R.id.property_editor_action_bold: {
                if (item.getTextModel().getFontBold()) {
                    item.getTextModel().setFontBold(false);
                    boldButton.setColorFilter(Color.WHITE);
                } else {
                    item.getTextModel().setFontBold(true);
                    boldButton.setColorFilter(Color.RED);
                }
                // Every model change in this class ends with setEnabled(true) and a setBaseWidth
                // call. Most paths pass 3, while the colour paths pass 11, 16, 8 or a combination
                // of these.
                item.setEnabled(true);
                item.setBaseWidth(3);
            } return;

            case R.id.property_editor_action_italic: {
                if (item.getTextModel().getFontItalic()) {
                    item.getTextModel().setFontItalic(false);
                    italicButton.setColorFilter(Color.WHITE);
                } else {
                    item.getTextModel().setFontItalic(true);
                    italicButton.setColorFilter(Color.RED);
                }
                item.setEnabled(true);
                item.setBaseWidth(3);
            } return;

            case R.id.property_editor_action_underline: {
                if (item.getTextModel().getFontUnderline()) {
                    item.getTextModel().setFontUnderline(false);
                    underlineButton.setColorFilter(Color.WHITE);
                } else {
                    item.getTextModel().setFontUnderline(true);
                    underlineButton.setColorFilter(Color.RED);
                }
                item.setEnabled(true);
                item.setBaseWidth(3);
            } return;

            case R.id.property_editor_action_left: {
                    // Clicking the alignment that is already active is a no-op, so the element is
                    // not re-marked.
                    if (alignX != 0) {
                        item.getTextModel().setFontPositionX((byte)0);
                        updateHorizontalAlignHighlight((byte)0);
                        item.setEnabled(true);
                        item.setBaseWidth(3);
                    }
            } return;

            case R.id.property_editor_action_right: {
                if (alignX != 2) {
                    item.getTextModel().setFontPositionX((byte) 2);
                    updateHorizontalAlignHighlight((byte)2);
                    item.setEnabled(true);
                    item.setBaseWidth(3);
                }
            } return;

            case R.id.property_editor_action_horizontal_center: {
                if (alignX != 1) {
                    item.getTextModel().setFontPositionX((byte) 1);
                    updateHorizontalAlignHighlight((byte)1);
                    item.setEnabled(true);
                    item.setBaseWidth(3);
                }
            } return;

            case R.id.property_editor_action_top: {
                if ((item.getTextModel().getInEffectsIndex() == 4) || (item.getTextModel().getInEffectsIndex() == 5)) {
                    // 入场特效为4或5时不改变纵向对齐
                } else if (alignY != 0) {
                    item.getTextModel().setFontPositionY((byte) 0);
                    updateVerticalAlignHighlight((byte)0);
                    item.setEnabled(true);
                    item.setBaseWidth(3);
                }
            } return;

            case R.id.property_editor_action_vertical_center: {
                if ((item.getTextModel().getInEffectsIndex() == 4) || (item.getTextModel().getInEffectsIndex() == 5)) {
                    // 入场特效为4或5时不改变纵向对齐
                } else if (alignY != 1) {
                    item.getTextModel().setFontPositionY((byte) 1);
                    updateVerticalAlignHighlight((byte)1);
                    item.setEnabled(true);
                    item.setBaseWidth(3);
                }
            } return;

            case R.id.property_editor_action_bottom: {
                if ((item.getTextModel().getInEffectsIndex() == 4) || (item.getTextModel().getInEffectsIndex() == 5)) {
                    // 入场特效为4或5时不改变纵向对齐
                } else if (alignY != 2) {
                    item.getTextModel().setFontPositionY((byte) 2);
                    updateVerticalAlignHighlight((byte)2);
                    item.setEnabled(true);
                    item.setBaseWidth(3);
                }
            } return;

            case R.id.property_editor_action_font_layout: {
                fontDialog.showAt(fontNameView);
            } return;

            case R.id.property_editor_action_size_layout: {
                sizeDialog.showAt(fontSizeView);
            } return;

            case R.id.property_editor_action_color_layout: {
                colorType = 4;
                // The mask is shown unless the text model's colour type equals 1.
                colorMaskVisible = item.getTextModel().getColorType() != 1;
                canPickBuiltins = false;
                canRemoveColor = false;
            } break;

            case R.id.property_editor_action_back_color_layout: {
                colorType = 2;
                colorMaskVisible = false;
                canPickBuiltins = true;
                canRemoveColor = true;
            } break;

            case R.id.property_editor_action_stroke_color_layout: {
                colorType = 15;
                colorMaskVisible = true;
                canRemoveColor = true;
            } break;

            case R.id.property_editor_action_line_space_minus: {
                decreaseLineSpace();
                updateLineSpaceText();
            } return;

            case R.id.property_editor_action_line_space_add: {
                increaseLineSpace();
                updateLineSpaceText();
            } return;

            // Unknown ids return here, so views handled only by super.onClick never open the
            // colour picker.
            default:
                return;
        }

        // Only the font-colour, background-colour and stroke-colour cases reach this line.
        showColorPicker(colorType, colorMaskVisible, canPickBuiltins, false, true, canEyeDropColor, canRemoveColor);
    }

    /**
     * Supplies the picker's starting colour. It starts from the superclass value and replaces it
     * for types 15, 2 and 4 with the stroke, partition and font colours from the text model.
     */
    @Override
    public int getColorForType(int colorType) {
        int color = super.getColorForType(colorType);
        switch (colorType) {
            case 15:
                color = (int)item.getTextModel().getStrokeColorRGB();
                break;

            case 2:
                color = (int)item.getTextModel().getPartitionColorRGB();
                // A stored background of 0 is presented to the picker as opaque black.
                if (color == 0) {
                    color = Color.BLACK;
                }
                break;

            case 4:
                color = (int)item.getTextModel().getFontColorRGB();
                // The values 3, 7 and 2, which updateColorIndicators and applyFontColor handle
                // apart from ordinary colours, are shown to the picker as red.
                if ((color == 3) ||
                    (color == 7) ||
                    (color == 2)) {
                    color = Color.RED;
                }
                break;
        }

        return color;
    }

    /**
     * Despite the name, this performs one-time setup: it runs once from onCreateView, after
     * initViews and before bindAllListeners.
     */
    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Records the layout height from the inflated XML before any listener changes it; the
        // extend toggle and the keyboard listener compare against this value.
        defaultPanelHeight = editorLayout.getLayoutParams().height;

        LanguageManager.getInstance().getLocale().getCountry();

        initFontDialog();
        initSizeDialog();
    }

    @Override
    protected void unbindListeners() {
        super.unbindListeners();
        // Mirrors bindAllListeners one for one, detaching the text watcher, the touch listener,
        // the stored layout listener and every click listener.
        textEditor.removeTextChangedListener(textWatcher);

        textEditor.setOnTouchListener(null);
        editorLayout.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);

        boldButton.setOnClickListener(null);
        italicButton.setOnClickListener(null);
        underlineButton.setOnClickListener(null);
        alignLeftButton.setOnClickListener(null);
        alignCenterButton.setOnClickListener(null);
        alignRightButton.setOnClickListener(null);
        alignTopButton.setOnClickListener(null);
        alignMiddleButton.setOnClickListener(null);
        alignBottomButton.setOnClickListener(null);
        lineSpaceMinusButton.setOnClickListener(null);
        lineSpaceAddButton.setOnClickListener(null);

        fontLayout.setOnClickListener(null);
        fontSizeLayout.setOnClickListener(null);
        colorLayout.setOnClickListener(null);
        backColorLayout.setOnClickListener(null);

        extendButton.setOnClickListener(null);
        strokeColorLayout.setOnClickListener(null);
    }

    @Override
    protected void bindAllListeners() {
        super.bindAllListeners();
        textEditor.addTextChangedListener(textWatcher);

        // Returning false leaves the touch for the EditText to handle as usual; the listener only
        // records where it happened.
        textEditor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchPoint.x = (int)event.getX();
                touchPoint.y = (int)event.getY();
                return false;
            }
        });

        editorLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout passes while the editor is unfocused are ignored, so resizing only
                // follows keyboard changes during typing.
                if (!textEditor.isFocused()) {
                    return;
                }

                Rect rect = new Rect();
                editorLayout.getWindowVisibleDisplayFrame(rect);

                int[] location = new int[2];
                editorLayout.getLocationOnScreen(location);

                // The y value is converted to screen coordinates by adding the panel's top. If the
                // touched spot lies inside the visible window frame, the keyboard does not cover
                // it, and the panel returns to the height that fullScreen selects.
                if (rect.contains(touchPoint.x, touchPoint.y + location[1])) {
                    if (fullScreen && (editorLayout.getLayoutParams().height != defaultPanelHeight)) {
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, defaultPanelHeight);
                        editorLayout.setLayoutParams(param);
                    }

                    if (!fullScreen && (editorLayout.getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT)) {
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        editorLayout.setLayoutParams(param);
                    }
                } else {
                    // The visible height of the panel: for example, a visible frame ending at 1200
                    // with the panel top at 400 gives 800. Values under 50 are ignored, so the
                    // panel is never shrunk below that.
                    int bottom = rect.bottom - location[1];
                    if (bottom < 50) {  // 不得小于50像素
                        return;
                    }

                    // Setting new params triggers another layout pass. On that pass the height
                    // already equals bottom, so the else branch runs and scrolls instead.
                    if (bottom != editorLayout.getLayoutParams().height) {
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottom);
                        editorLayout.setLayoutParams(param);
                    } else {
                        // With touchPoint.y 900, bottom 800 and a line height of 40, this gives
                        // 140. A touch above the cut-off gives a negative value, which is clamped
                        // to 0.
                        int scrollY = Math.max(0, touchPoint.y - bottom + textEditor.getLineHeight());
                        // Scrolls the text so that the line at the touched spot ends above the visible bottom.
                        textEditor.setScrollY(scrollY);
                    }
                }
            }
        });

        boldButton.setOnClickListener(this);
        italicButton.setOnClickListener(this);
        underlineButton.setOnClickListener(this);
        alignLeftButton.setOnClickListener(this);
        alignCenterButton.setOnClickListener(this);
        alignRightButton.setOnClickListener(this);
        alignTopButton.setOnClickListener(this);
        alignMiddleButton.setOnClickListener(this);
        alignBottomButton.setOnClickListener(this);
        lineSpaceMinusButton.setOnClickListener(this);
        lineSpaceAddButton.setOnClickListener(this);

        fontLayout.setOnClickListener(this);
        fontSizeLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        backColorLayout.setOnClickListener(this);

        extendButton.setOnClickListener(this);
        strokeColorLayout.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        super.initViews();

        textEditor = rootView.findViewById(R.id.property_editor_text);
        extendButton = rootView.findViewById(R.id.property_editor_extend);
        editorLayout = rootView.findViewById(R.id.property_editor_layout);
        boldButton = rootView.findViewById(R.id.property_editor_action_bold);
        italicButton = rootView.findViewById(R.id.property_editor_action_italic);
        underlineButton = rootView.findViewById(R.id.property_editor_action_underline);
        alignLeftButton = rootView.findViewById(R.id.property_editor_action_left);
        alignCenterButton = rootView.findViewById(R.id.property_editor_action_horizontal_center);
        alignRightButton = rootView.findViewById(R.id.property_editor_action_right);
        fontNameView = rootView.findViewById(R.id.property_editor_action_font);
        fontLayout = rootView.findViewById(R.id.property_editor_action_font_layout);
        fontSizeView = rootView.findViewById(R.id.property_editor_action_size);
        fontSizeLayout = rootView.findViewById(R.id.property_editor_action_size_layout);
        fontColorView = rootView.findViewById(R.id.property_editor_action_color);
        colorModeLayout3 = rootView.findViewById(R.id.property_editor_action_color_3);
        colorModeLayout7 = rootView.findViewById(R.id.property_editor_action_color_7);
        colorLayout = rootView.findViewById(R.id.property_editor_action_color_layout);
        backColorView = rootView.findViewById(R.id.property_editor_action_back_color);
        backColorLayout = rootView.findViewById(R.id.property_editor_action_back_color_layout);
        alignTopButton = rootView.findViewById(R.id.property_editor_action_top);
        alignMiddleButton = rootView.findViewById(R.id.property_editor_action_vertical_center);
        alignBottomButton = rootView.findViewById(R.id.property_editor_action_bottom);
        lineSpaceMinusButton = rootView.findViewById(R.id.property_editor_action_line_space_minus);
        lineSpaceAddButton = rootView.findViewById(R.id.property_editor_action_line_space_add);
        lineSpaceText = rootView.findViewById(R.id.property_editor_line_space);

        strokeColorView = rootView.findViewById(R.id.property_editor_action_stroke_color);
        strokeColorLayout = rootView.findViewById(R.id.property_editor_action_stroke_color_layout);
    }

    /**
     * The view is inflated and wired only the first time. Later calls reuse rootView, so widget
     * state and listeners survive while the fragment is re-attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.property_text, container, false);

            initViews();
            releaseResources();
            bindAllListeners();
        } else {
            // A reused rootView may still belong to the previous container, and Android rejects
            // adding a view that already has a parent, so it is detached first.
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        // Set on every call. refreshFromEditor does nothing until this flag is true.
        isReady = true;
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshFromEditor();
    }

    /**
     * Runs on onStart and whenever the editor asks for a refresh. It loads the selected element's
     * model into every widget, and it assumes the selection chain from programEditor is non-null.
     */
    @Override
    public void refreshFromEditor() {
        if (!isReady)
            return;

        // 只处理文本对象
        if (programEditor.getSelected().getSelectedElement().getObject().getObjectType() != 5) {
            return;
        }

        // Raised before the widgets are set, so the text watcher, the dropdown listeners and the
        // apply methods ignore the changes this method causes.
        updatingFromModel = true;
        super.refreshFromEditor();
        item = (TextElement) programEditor.getSelected().getSelectedElement();
        textEditor.setText(item.getTextModel().getText());

        fontNameView.setText(item.getFont().getFontName());
        // Reloads the typeface from the element's current font, so the preview matches the name
        // shown.
        item.setTypeface(ResourceCache.getInstance().loadTypeface(getContext(), item.getFont()));

        fontSizeView.setText("" + item.getTextModel().getFontSize());

        updateColorIndicators();

        backColorView.setBackgroundColor((int)item.getTextModel().getPartitionColorRGB());

        if (item.getTextModel().getFontBold()) {
            boldButton.setColorFilter(Color.RED);
        } else {
            boldButton.setColorFilter(Color.WHITE);
        }
        if (item.getTextModel().getFontItalic()) {
            italicButton.setColorFilter(Color.RED);
        } else {
            italicButton.setColorFilter(Color.WHITE);
        }
        if (item.getTextModel().getFontUnderline()) {
            underlineButton.setColorFilter(Color.RED);
        } else {
            underlineButton.setColorFilter(Color.WHITE);
        }

        updateHorizontalAlignHighlight(item.getTextModel().getFontPositionX());
        updateVerticalAlignHighlight(item.getTextModel().getFontPositionY());
        updateLineSpaceText();

        // Resets the swatch to black with no label, then shows either the stroke colour or the
        // "none" string, depending on the stroke flag.
        strokeColorView.setText("");
        strokeColorView.setBackgroundColor(Color.BLACK);
        if (item.getTextModel().getStrokeFlag()) {
            strokeColorView.setBackgroundColor((int) item.getTextModel().getStrokeColorRGB());
        } else {
            strokeColorView.setText(R.string.color_picker_none);
        }
        updatingFromModel = false;
    }

    /**
     * Applies a font chosen in the popup. It resolves the FontModel by position in fontList and
     * leaves the model alone when the font ID is unchanged.
     */
    private final DropdownPopup.DropdownSelectListener fontSelectListener = new DropdownPopup.DropdownSelectListener() {
        @Override
        public void onItemSelected(PopupItem item, int position) {
            if (updatingFromModel) {
                return;
            }

            // The label is updated before the equality check, so it matches the choice even when
            // the model is not touched.
            fontNameView.setText(item.text);

            // Inside this listener, "item" is the PopupItem parameter; the edited element is
            // reached through TextPropertyFragment2.this.item.
            FontModel font = fontList.get(position);
            if (font.getFontID().equals(TextPropertyFragment2.this.item.getTextModel().getFontID())) {
                return;
            }

            TextPropertyFragment2.this.item.getTextModel().setFontID(font.getFontID());
            TextPropertyFragment2.this.item.setFont(font);
            TextPropertyFragment2.this.item.setTypeface(ResourceCache.getInstance().loadTypeface(getContext(), font));
            TextPropertyFragment2.this.item.setEnabled(true);
            TextPropertyFragment2.this.item.setBaseWidth(3);
        }
    };

    /**
     * Writes a new font size only when the parsed value differs from the model's. Picking the
     * current size updates the label and nothing else.
     */
    private final DropdownPopup.DropdownSelectListener sizeSelectListener = new DropdownPopup.DropdownSelectListener() {
        @Override
        public void onItemSelected(PopupItem item, int position) {
            if (updatingFromModel) {
                return;
            }

            fontSizeView.setText(item.text);
            // The item text is always one of the numbers added in initSizeDialog, so parsing it
            // succeeds.
            int size = Integer.parseInt(item.text.toString());
            if (size != TextPropertyFragment2.this.item.getTextModel().getFontSize()) {
                TextPropertyFragment2.this.item.getTextModel().setFontSize(size);
                TextPropertyFragment2.this.item.setEnabled(true);
                TextPropertyFragment2.this.item.setBaseWidth(3);
            }
        }
    };

    /**
     * Only afterTextChanged acts; it copies the editor text into the model after the
     * fragment-state and null guards pass.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (updatingFromModel) {
                return;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (updatingFromModel) {
                return;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (updatingFromModel) {
                return;
            }

            if (!TextPropertyFragment2.this.isVisible()) {
                return;
            }

            if (item == null)
                return;

            // Non-breaking spaces are normalised to plain spaces before comparing and storing, so
            // an edit that only differs by those characters is skipped.
            String textString = s.toString().replace('\u00A0', ' ');
            if (textString.equals(item.getTextModel().getText())) {
                return;
            }

            updatingFromModel = true;
            // Clearing the editor stores the object name as the text instead of an empty string.
            // The EditText still shows empty, and its next change compares against the name.
            if (textString.equals("")) {
                item.getTextModel().setText(item.getTextModel().getObjectName());
            } else {
                item.getTextModel().setText(textString);
            }
            updatingFromModel = false;

            LogUtil.log("text afterTextChanged");
            // Any real text change clears the checked flag on the model.
            if (item.getTextModel().getIsChecked()) {
                item.getTextModel().setIsChecked(false);
            }
            item.setEnabled(true);
            item.setBaseWidth(3);
        }
    };

    /**
     * Lowers the line interval by one but never below 0. At 0 nothing is written and the element
     * is not re-marked.
     */
    private void decreaseLineSpace() {
        int current = item.getTextModel().getLineInterval();
        int target = current - 1;
        if (target >= 0) {
            item.getTextModel().setLineInterval(target);
            item.setEnabled(true);
            item.setBaseWidth(3);
        }
    }

    /**
     * Raises the line interval by one up to 100. At 100 the click changes nothing.
     */
    private void increaseLineSpace() {
        int current = item.getTextModel().getLineInterval();
        int target = current + 1;
        if (target <= 100) {
            item.getTextModel().setLineInterval(target);
            item.setEnabled(true);
            item.setBaseWidth(3);
        }
    }

    /**
     * Called after every line-space click, even when the value hit its limit. The number is
     * formatted with Locale.US, so its digits do not depend on the device language.
     */
    private void updateLineSpaceText() {
        String rowStringPattern = getString(R.string.program_property_text_row_space);
        if (lineSpaceText != null) {
            lineSpaceText.setText(String.format(Locale.US, rowStringPattern, item.getTextModel().getLineInterval()));
        }
    }

    /**
     * All three buttons are reset to white and the chosen one is tinted red. A value outside 0 to
     * 2 leaves all three white.
     */
    private void updateHorizontalAlignHighlight(byte alignX) {
        alignLeftButton.setColorFilter(Color.WHITE);
        alignCenterButton.setColorFilter(Color.WHITE);
        alignRightButton.setColorFilter(Color.WHITE);
        switch (alignX) {
            case 0:
                alignLeftButton.setColorFilter(Color.RED);
                break;

            case 1:
                alignCenterButton.setColorFilter(Color.RED);
                break;

            case 2:
                alignRightButton.setColorFilter(Color.RED);
                break;
        }
    }

    private void updateVerticalAlignHighlight(byte alignY) {
        alignTopButton.setColorFilter(Color.WHITE);
        alignMiddleButton.setColorFilter(Color.WHITE);
        alignBottomButton.setColorFilter(Color.WHITE);
        switch (alignY) {
            case 0:
                alignTopButton.setColorFilter(Color.RED);
                break;

            case 1:
                alignMiddleButton.setColorFilter(Color.RED);
                break;

            case 2:
                alignBottomButton.setColorFilter(Color.RED);
                break;
        }
    }

    /**
     * Routes picker results by the same colour types that onClick passed to showColorPicker: 15
     * for stroke, 2 for background and 4 for font.
     */
    @Override
    public void onColorChanged(int colorType, int color) {
        super.onColorChanged(colorType, color);

        switch (colorType) {
            case 15: {
                applyStrokeColor(color);
            } break;

            case 2: {
                applyBackColor(color);
            } break;

            case 4: {
                applyFontColor(color);
            } break;
        }
    }

    /**
     * Writes a picked font colour to the model and passes setBaseWidth a flag value built from
     * what changed.
     */
    private void applyFontColor(int color) {
        if (updatingFromModel)
            return;

        // A picked 2 is translated by the partition's colour type: partition type 2 gives 3, and
        // type 4 gives 7. Any other partition type keeps 2 as an ordinary value.
        if (color == 2) {
            byte colorType = programEditor.getSelected().getPartitionModel().getColorType();
            if (colorType == 2) {
                color = 3;
            } else if (colorType == 4) {
                color = 7;
            }
        }
        long newColor = color;

        // 颜色改变时清空特效内容
        int result = 16;
        // A changed colour clears the text-effect content and replaces the starting value 16 with
        // 8.
        if (newColor != item.getTextModel().getFontColorRGB()) {
            item.getTextModel().setTextEffectContent("");
            result = 8;
            resetColorEffectView();
        }

        // The values 3 and 7 are always written, even when they are unchanged. For example, a new
        // ordinary colour gives 8|1|2 = 11, re-picking 3 gives 16|1|2 = 19, and re-picking the
        // same ordinary colour leaves 16.
        if ((color == 3) || (color == 7) || (newColor != item.getTextModel().getFontColorRGB())) {
            item.getTextModel().setFontColorRGB(newColor);
            result |= 1;
            result |= 2;
        }

        updateColorIndicators();

        item.setEnabled(true);
        item.setBaseWidth(result);
    }

    /**
     * The swatch always shows the picked colour, but the model, the effect content and the element
     * flags change only when the colour differs from the stored partition colour.
     */
    private void applyBackColor(int color) {
        if (updatingFromModel)
            return;

        backColorView.setBackgroundColor(color);

        long newColor = color;
        if (newColor != item.getTextModel().getPartitionColorRGB()) {
            item.getTextModel().setPartitionColorRGB(newColor);
            item.getTextModel().setTextEffectContent("");
            resetColorEffectView();
            item.setEnabled(true);
            item.setBaseWidth(11);
        }
    }
    /**
     * Picking 2 turns the stroke off. Any other value turns the stroke on or changes its colour,
     * and in either case the effect content is cleared and setBaseWidth(11) is called.
     */
    private void applyStrokeColor(int color) {
        if (updatingFromModel)
            return;

        strokeColorView.setBackgroundColor(Color.BLACK);
        strokeColorView.setText("");
        // 2 表示不描边
        if (color == 2) {
            item.getTextModel().setStrokeFlag(false);
            strokeColorView.setText(R.string.color_picker_none);

            item.setEnabled(true);
            item.setBaseWidth(3);
        } else {
            strokeColorView.setBackgroundColor(color);

            // If the stroke was off, it is switched on with the picked colour. If it was on, only
            // a different colour is written.
            if (!item.getTextModel().getStrokeFlag()) {
                item.getTextModel().setStrokeFlag(true);
                item.getTextModel().setStrokeColorRGB(color);
            } else if (color != item.getTextModel().getStrokeColorRGB()){
                item.getTextModel().setStrokeColorRGB(color);
            } else {
                // The same colour was picked again: the swatch has already been redrawn, so
                // nothing else changes.
                return;
            }
            item.getTextModel().setTextEffectContent("");
            resetColorEffectView();
            item.setEnabled(true);
            item.setBaseWidth(11);
        }
    }

    /**
     * Shows exactly one of three indicators: the mode-3 layout when the font colour is 3, the
     * mode-7 layout when it is 7, and otherwise the plain swatch filled with that colour.
     */
    private void updateColorIndicators() {
        if (item.getTextModel().getFontColorRGB() == 3) {
            fontColorView.setVisibility(View.GONE);
            colorModeLayout3.setVisibility(View.VISIBLE);
        } else {
            long color = item.getTextModel().getFontColorRGB();
            if (color == 7) {
                fontColorView.setVisibility(View.GONE);
                colorModeLayout3.setVisibility(View.GONE);
                colorModeLayout7.setVisibility(View.VISIBLE);
                return;
            }

            fontColorView.setBackgroundColor((int)item.getTextModel().getFontColorRGB());
            fontColorView.setVisibility(View.VISIBLE);
            colorModeLayout3.setVisibility(View.GONE);
        }

        colorModeLayout7.setVisibility(View.GONE);
    }
}
