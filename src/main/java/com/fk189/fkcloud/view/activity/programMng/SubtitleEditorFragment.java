/*
 * Shows and edits the properties of the selected subtitle element: its text, font, size, spacing,
 * stretch, style, alignment, T mode, loop flag and the font, background and stroke colours.
 * onCreateView inflates the layout once, then calls initViews, releaseResources and
 * bindAllListeners in that order. onStart calls refreshFromEditor, which copies the selected
 * SubtitleItem's model into the views while the inherited updatingFromModel flag is raised, so
 * listeners ignore the changes they cause. User edits come back through the dropdown listeners,
 * the text watcher, onClick and onColorChanged, each writing the model and then calling
 * setEnabled(true) and setBaseWidth with a code such as 3 or 11.
 */
package com.fk189.fkcloud.view.activity.programMng;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cloud.LogUtil;
import app.display.ResourceCache;
import app.display.SubtitleItem;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.FontModel;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.view.dialog.option.DropdownPopup;
import com.fk189.fkcloud.view.dialog.option.PopupItem;
import com.fk189.fkcloud.view.user.SwitchView;
import com.fk189.fkcloud.view.user.colorPicker.ColorPickerListener;

import java.util.List;

public class SubtitleEditorFragment extends AnimationPropertyFragment2 implements ColorPickerListener {

    private EditText editText;
    /**
     * Labels and swatches that show the current model values; the dropdown and colour handlers set
     * them along with the model.
     */
    private TextView fontText, sizeText, colorText, backColorText , strokeColorText;
    private LinearLayout fontLayout, sizeLayout, colorLayout, color3Layout, color7Layout, backColorLayout , wordSpaceLayout, strokeColorLayout;
    private ImageView extendButton, tButton, boldButton, italicButton, underlineButton, leftButton, centerButton, rightButton;
    private RelativeLayout editorLayout;
    /**
     * Last touch position inside editText, in the view's own coordinates, written by the touch
     * listener and read by the global layout listener.
     */
    private final Point touchPoint = new Point();
    /**
     * Kept in a field so unbindListeners can remove the same listener instance that
     * bindAllListeners added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private LinearLayout spaceLayout, stretchLayout;
    private TextView spaceText, stretchText;

    private SwitchView loopSwitch;


    /**
     * Selected element, cast in refreshFromEditor; it stays null until the first refresh, and most
     * handlers dereference it without a check.
     */
    private SubtitleItem itemModel;

    /**
     * Editor height read from the inflated layout in releaseResources before any resizing; it is
     * restored when the editor shrinks back.
     */
    private int defaultHeight;
    /**
     * True while the editor is meant to sit at defaultHeight, false after the extend button
     * switched it to MATCH_PARENT; the layout listener restores whichever applies.
     */
    private boolean extendFull = true;
    /**
     * Set by the layout listener: true when the visible window frame reaches the display bottom.
     * The extend button does nothing while it is false.
     */
    private boolean screenFits = true;

    /**
     * Same order as the font dropdown items, so a selected position indexes straight into this
     * list.
     */
    private List<FontModel> fontModels;


    //------- Dropdowns ---------
    private DropdownPopup fontPicker = null, sizePicker = null;
    private DropdownPopup spacePicker = null, stretchPicker = null;

    /**
     * Copy of the model's T value (0 to 3); it decides whether the spacing list begins with a
     * default entry.
     */
    private int tPosition = 0;
    /**
     * Records that the interval was the default (-1), so cycling T can put -1 back after a mode
     * that had forced it to 0.
     */
    private boolean spaceDefault = true; // true: 默认 ---

    /**
     * Builds the font dropdown with one item per downloaded font, in the same order as fontModels;
     * it runs once, from releaseResources.
     */
    private void populateFonts() {
        fontPicker = new DropdownPopup(getContext());
        fontPicker.setOnSelectListener(fontPickListener);
        fontModels = ResourceCache.getInstance().getDownloadedFonts();
        for (FontModel model : fontModels){
            PopupItem item = new PopupItem(getContext(), model.getFontName());
            fontPicker.addItem(item);
        }
    }

    /**
     * Items are the texts "5" to "199"; the size listener parses the text back into a number, so
     * the position is not used.
     */
    private void populateSizes() {
        sizePicker = new DropdownPopup(getContext());
        sizePicker.setOnSelectListener(sizePickListener);
        for (int i = 5; i < 200; i++) {
            PopupItem item = new PopupItem(getContext(), "" + i);
            sizePicker.addItem(item);
        }
    }

    /**
     * Rebuilt on each refresh and each T change, because its items depend on tPosition; any
     * previous popup is cleared and dismissed first. Modes 0 and 2 give 101 items (default, then 0
     * to 99), while modes 1 and 3 give 100 items.
     */
    private void populateSpaces() {
        if (spacePicker != null) {
            spacePicker.clearItems();
            spacePicker.dismiss();
        }
        spacePicker = new DropdownPopup(getContext());
        spacePicker.setOnSelectListener(spacePickListener);

        if(tPosition ==0 || tPosition == 2) {
            PopupItem defaultitem = new PopupItem(getContext(), getString(R.string.program_property_space_default));
            spacePicker.addItem(defaultitem);
        }

        for (int i = 0; i < 100; i++) {
            PopupItem item = new PopupItem(getContext(), "" + i);
            spacePicker.addItem(item);
        }
    }

    /**
     * Items are 0 to 199, so a selected position equals its value, and the stretch listener stores
     * the position directly.
     */
    private void populateStretches() {
        if (stretchPicker != null) {
            stretchPicker.clearItems();
            stretchPicker.dismiss();
        }
        stretchPicker = new DropdownPopup(getContext());
        stretchPicker.setOnSelectListener(stretchPickListener);
        for (int i = 0; i < 200; i++) {
            PopupItem item = new PopupItem(getContext(), "" + i);
            stretchPicker.addItem(item);
        }
    }

    /**
     * Writes a new font only when its ID differs from the model's: it sets the ID and the font
     * object, loads the typeface through ResourceCache, and marks the item changed with code 3.
     */
    private final DropdownPopup.DropdownSelectListener fontPickListener = new DropdownPopup.DropdownSelectListener() {
        @Override
        public void onItemSelected(PopupItem item, int position) {
            if (updatingFromModel) return;
            fontText.setText(item.text);
            // Position is valid as an index because populateFonts added exactly one item per entry
            // of fontModels.
            FontModel font = fontModels.get(position);
            if (!font.getFontID().equals(itemModel.getSubtitleModel().getFontID())) {
                itemModel.getSubtitleModel().setFontID(font.getFontID());
                itemModel.setFont(font);
                itemModel.setTypeface(ResourceCache.getInstance().loadTypeface(getContext(), font));
                itemModel.setEnabled(true);
                itemModel.setBaseWidth(3);
            }
        }
    };

    private final DropdownPopup.DropdownSelectListener sizePickListener =
            new DropdownPopup.DropdownSelectListener() {
                @Override
                public void onItemSelected(PopupItem item, int position) {
                    if (updatingFromModel) return;
                    sizeText.setText(item.text);
                    // Cannot fail to parse, since every size item was created from an integer.
                    int val = Integer.parseInt(item.text.toString());
                    if (val != itemModel.getSubtitleModel().getFontSize()) {
                        itemModel.getSubtitleModel().setFontSize(val);
                        itemModel.setEnabled(true);
                        itemModel.setBaseWidth(3);
                    }
                }
            };

    private final DropdownPopup.DropdownSelectListener spacePickListener =
            new DropdownPopup.DropdownSelectListener() {
                @Override
                public void onItemSelected(PopupItem item, int i) {
                    if (updatingFromModel) return;
                    spaceText.setText(item.text);

                    int interval;
                    // the list starts with the default entry only in modes 0 and 2
                    interval = (tPosition == 0 || tPosition == 2) ? i - 1 : i;
                    // With the default entry present, picking position 0 gives -1 and position 5
                    // gives 4; in modes 1 and 3, position 5 gives 5.
                    if (interval != itemModel.getSubtitleModel().getFontInterval()) {

                        // Only a user choice of the default entry sets spaceDefault; the T button
                        // reads it to decide whether to restore -1.
                        spaceDefault = interval == -1;
                        itemModel.getSubtitleModel().setFontInterval(interval);
                        itemModel.setEnabled(true);
                        itemModel.setBaseWidth(3);
                    }

                }
            };


    private final DropdownPopup.DropdownSelectListener stretchPickListener =
            new DropdownPopup.DropdownSelectListener() {
                @Override
                public void onItemSelected(PopupItem item, int pos) {
                    if (updatingFromModel) return;
                    stretchText.setText(item.text);
                    // Position is the stretch value itself, because items 0 to 199 were added in
                    // order.
                    if (pos != itemModel.getSubtitleModel().getFontScaleY()) {
                        itemModel.getSubtitleModel().setFontScaleY(pos);
                        itemModel.setEnabled(true);
                        itemModel.setBaseWidth(3);
                    }
                }
            };

    /**
     * Only afterTextChanged does any work; the other two callbacks do nothing.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (updatingFromModel) return;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (updatingFromModel) return;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (updatingFromModel) return;
            // Changes made while the fragment is hidden, or before any element has been loaded,
            // are not written to the model.
            if (!isVisible()) return;
            if (itemModel == null) return;
            // Non-breaking spaces become plain spaces before the comparison and the store, so text
            // that differs only in those characters is not treated as an edit.
            String text = s.toString().replace("\u00a0"," ");
            if (text.equals( itemModel.getSubtitleModel().getText())) return;

            // The flag stays raised during the model writes, so any guarded listener that fires
            // during them ignores the change.
            updatingFromModel = true;
            // An emptied field stores the element's object name, so the model text is never left
            // empty.
            if(text.equals("")){
                itemModel.getSubtitleModel().setText(itemModel.getSubtitleModel().getObjectName());
            }else{
                itemModel.getSubtitleModel().setText(text);
            }
            updatingFromModel = false;

            LogUtil.log("afterTextChanged");
            // Any real text edit clears the model's checked flag.
            if(itemModel.getSubtitleModel().getIsChecked()) itemModel.getSubtitleModel().setIsChecked(false);

            itemModel.setEnabled(true);
            itemModel.setBaseWidth(3);
        }
    };

    /**
     * Applies a colour from the picker to the font. The value 2 is remapped to 3 or 7 by the
     * partition's colour type; 3 and 7 are shown with their own layouts rather than a swatch.
     */
    private void applyFontColor(int color) {
        if(updatingFromModel) return;


        // Partition colour type 2 turns 2 into 3, and type 4 turns it into 7; any other type keeps
        // 2.
        if(color == 2){
            byte colorType = programEditor.getSelected().getPartitionModel().getColorType();
            if(colorType == 2){
                color = 3;
            }else if(colorType == 4){
                color = 7;
            }
        }



        // Whenever the colour changes, update ends at 11. For 3 or 7 it is set to 11 directly; for
        // any other new colour the second check is still true, so 8 | 1 | 2 = 11. An unchanged
        // colour keeps 16.
        int update = 16;
        if (color != itemModel.getSubtitleModel().getFontColorRGB()) {
            itemModel.getSubtitleModel().setTextEffectContent("");
            update = 8;
            resetColorEffectView();

            if (color == 3 || color == 7) {
                itemModel.getSubtitleModel().setFontColorRGB(color);
                update = 11;
            }

            if (color != itemModel.getSubtitleModel().getFontColorRGB()) {
                itemModel.getSubtitleModel().setFontColorRGB(color);
                update = update | 1 | 2;
            }
        }
        // Runs even when the colour did not change, so the views and the item are refreshed every
        // time.
        updateColorViews();
        itemModel.setEnabled(true);
        itemModel.setBaseWidth(update);
    }

    /**
     * Updates the swatch every time; the model, the text effect and the item are touched only when
     * the colour really differs, and then with code 11.
     */
    private void applyBackColor(int color) {
        if(updatingFromModel) return;
        backColorText.setBackgroundColor(color);
        if (color != itemModel.getSubtitleModel().getPartitionColorRGB()) {
            itemModel.getSubtitleModel().setPartitionColorRGB(color);

            itemModel.getSubtitleModel().setTextEffectContent("");
            resetColorEffectView();

            itemModel.setEnabled(true);
            itemModel.setBaseWidth(11);
        }
    }

    /**
     * The swatch is reset to black with no text first, then redrawn. Value 2 turns the stroke off
     * and shows the "none" label, with code 3, even if the stroke was already off.
     */
    private void applyStrokeColor(int color) {
        if(updatingFromModel) return;
        strokeColorText.setBackgroundColor(Color.BLACK);
        strokeColorText.setText("");
        if (color == 2) {
            itemModel.getSubtitleModel().setStrokeFlag(false);
            strokeColorText.setText(R.string.color_picker_none);
            itemModel.setEnabled(true);
            itemModel.setBaseWidth(3);
        } else {
            strokeColorText.setBackgroundColor(color);
            // If the stroke was off, it is turned on with the new colour. If it was on with a
            // different colour, only the colour changes. If it was on with the same colour, the
            // method returns early with no model change.
            if (!itemModel.getSubtitleModel().getStrokeFlag()) {
                itemModel.getSubtitleModel().setStrokeFlag(true);
                itemModel.getSubtitleModel().setStrokeColorRGB(color);
            } else if (color != itemModel.getSubtitleModel().getStrokeColorRGB()) {
                itemModel.getSubtitleModel().setStrokeColorRGB(color);
            }else{
                return;
            }

            itemModel.getSubtitleModel().setTextEffectContent("");
            resetColorEffectView();

            itemModel.setEnabled(true);
            itemModel.setBaseWidth(11);
        }
    }

    /**
     * Gives the picker its starting colour for each type: 3 font, 2 background, 15 stroke; other
     * IDs keep the superclass result.
     */
    @Override
    public int getColorForType(int id) {
        int color;
        color = super.getColorForType(id);
        switch (id) {
            case 3:
                color = (int)itemModel.getSubtitleModel().getFontColorRGB();
                // Font values 3, 7 and 2 are reported as Color.RED rather than passed to the
                // picker as colours.
                if(color == 3 ||color == 7 || color==2) color = Color.RED;
                break;
            case 2:
                color = (int) itemModel.getSubtitleModel().getPartitionColorRGB();
                // A background value of 0 is reported as Color.BLACK.
                if(color == 0) color = Color.BLACK;
                break;
            case 15:
                color = (int)itemModel.getSubtitleModel().getStrokeColorRGB();
                break;
        }
        return color;
    }

    /**
     * Only one of three font-colour views stays visible: color3Layout for 3, color7Layout for 7,
     * otherwise the colorText swatch filled with the model value.
     */
    private void updateColorViews() {
        if (itemModel.getSubtitleModel().getFontColorRGB() == 3) {
            colorText.setVisibility(View.GONE);
            color3Layout.setVisibility(View.VISIBLE);
        } else if (itemModel.getSubtitleModel().getFontColorRGB() == 7) {
            colorText.setVisibility(View.GONE);
            color3Layout.setVisibility(View.GONE);
            color7Layout.setVisibility(View.VISIBLE);
            // The early return is needed because the last line of the method would otherwise hide
            // color7Layout again.
            return;
        } else {
            colorText.setBackgroundColor((int) itemModel.getSubtitleModel().getFontColorRGB());
            colorText.setVisibility(View.VISIBLE);
            color3Layout.setVisibility(View.GONE);
        }
        color7Layout.setVisibility(View.GONE);
    }

    /**
     * All three buttons are reset to white, then one is highlighted red: 0 left, 1 centre, 2
     * right; any other value leaves all three white.
     */
    private void updateAlignment(byte align) {
        leftButton.setColorFilter(Color.WHITE);
        centerButton.setColorFilter(Color.WHITE);
        rightButton.setColorFilter(Color.WHITE);
        switch (align) {
            case 0:
                leftButton.setColorFilter(Color.RED);
                break;
            case 1:
                centerButton.setColorFilter(Color.RED);
                break;
            case 2:
                rightButton.setColorFilter(Color.RED);
                break;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        editText = rootView.findViewById(R.id.property_editor_text);
        extendButton = rootView.findViewById(R.id.property_editor_extend);
        editorLayout = rootView.findViewById(R.id.property_editor_layout);
        tButton = rootView.findViewById(R.id.property_editor_action_t);
        boldButton = rootView.findViewById(R.id.property_editor_action_bold);
        italicButton = rootView.findViewById(R.id.property_editor_action_italic);
        underlineButton = rootView.findViewById(R.id.property_editor_action_underline);
        leftButton = rootView.findViewById(R.id.property_editor_action_left);
        centerButton = rootView.findViewById(R.id.property_editor_action_horizontal_center);
        rightButton = rootView.findViewById(R.id.property_editor_action_right);

        spaceText = rootView.findViewById(R.id.property_editor_action_space);
        spaceLayout = rootView.findViewById(R.id.property_editor_action_space_layout);
        stretchText = rootView.findViewById(R.id.property_editor_action_stretch);
        stretchLayout = rootView.findViewById(R.id.property_editor_action_stretch_layout);

        fontText = rootView.findViewById(R.id.property_editor_action_font);
        fontLayout = rootView.findViewById(R.id.property_editor_action_font_layout);
        sizeText = rootView.findViewById(R.id.property_editor_action_size);
        sizeLayout = rootView.findViewById(R.id.property_editor_action_size_layout);
        colorText = rootView.findViewById(R.id.property_editor_action_color);
        color3Layout = rootView.findViewById(R.id.property_editor_action_color_3);
        color7Layout = rootView.findViewById(R.id.property_editor_action_color_7);
        colorLayout = rootView.findViewById(R.id.property_editor_action_color_layout);
        backColorText = rootView.findViewById(R.id.property_editor_action_back_color);
        backColorLayout = rootView.findViewById(R.id.property_editor_action_back_color_layout);

        loopSwitch = rootView.findViewById(R.id.property_subtitle_loop_cb);

        wordSpaceLayout = rootView.findViewById(R.id.program_word_space_view);

        strokeColorText = rootView.findViewById(R.id.property_editor_action_stroke_color);
        strokeColorLayout = rootView.findViewById(R.id.property_editor_action_stroke_color_layout);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();

        // Read before bindAllListeners attaches the layout listener, so it is the inflated height
        // and not a resized one.
        defaultHeight = editorLayout.getLayoutParams().height;
        if(LanguageManager.getInstance().getLocale().getLanguage().equals("ar")){
            tButton.setVisibility(View.GONE);
            wordSpaceLayout.setVisibility(View.GONE);
        }else{
            tButton.setVisibility(View.VISIBLE);
            wordSpaceLayout.setVisibility(View.VISIBLE);
        }

        populateFonts();
        populateSizes();
        populateStretches();
    }

    @Override
    protected void unbindListeners() {
        super.unbindListeners();
        editText.setOnEditorActionListener(null);
        editText.removeTextChangedListener(textWatcher);
        editText.setOnTouchListener(null);
        editorLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        tButton.setOnClickListener(null);
        boldButton.setOnClickListener(null);
        italicButton.setOnClickListener(null);
        underlineButton.setOnClickListener(null);
        leftButton.setOnClickListener(null);
        centerButton.setOnClickListener(null);
        rightButton.setOnClickListener(null);
        fontLayout.setOnClickListener(null);
        sizeLayout.setOnClickListener(null);
        colorLayout.setOnClickListener(null);

        backColorLayout.setOnClickListener(null);
        extendButton.setOnClickListener(null);
        loopSwitch.setOnCheckedChangeListener(null);
        spaceLayout.setOnClickListener(null);
        stretchLayout.setOnClickListener(null);

        strokeColorLayout.setOnClickListener(null);
    }

    @Override
    protected void bindAllListeners() {
        super.bindAllListeners();
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // When no key event comes with the action, it is left to the default handling;
                // Enter key events return true, marking them as handled.
                if (event == null) return false;
                return event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        editText.addTextChangedListener(textWatcher);
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false lets EditText go on handling the touch normally while the
                // position is kept for the layout listener.
                touchPoint.x = (int) event.getX();
                touchPoint.y = (int) event.getY();
                return false;
            }
        });
        editorLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout(){
                // Runs on every layout pass of the tree, but only while the text field has focus.
                if (!editText.isFocused()) return;
                Rect rct = new Rect();
                editorLayout.getWindowVisibleDisplayFrame(rct);
                WindowManager wm = getActivity().getWindowManager();
                Point size = new Point();
                wm.getDefaultDisplay().getSize(size);
                // When the visible frame's bottom is above the display height, part of the window
                // is covered, so screenFits becomes false and the extend button is disabled.
                screenFits = (rct.bottom >= size.y);
                int[] loc = new int[2];

                editorLayout.getLocationOnScreen(loc);
                // The touch y is moved to screen coordinates by adding the editor's screen top,
                // then tested against the visible frame. If the point is hidden, the editor
                // shrinks to the visible part: with frame bottom 1200 and editor top 300, it
                // becomes 900 high.
                if (!rct.contains(touchPoint.x, touchPoint.y + loc[1])) {
                    int visibleHeight = rct.bottom - loc[1];
                    // A visible height under 50 pixels leaves the layout as it is.
                    if (visibleHeight < 50) return;
                    if (visibleHeight != editorLayout.getLayoutParams().height) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, visibleHeight);
                        editorLayout.setLayoutParams(params);
                    } else {
                        // The editor already has the visible height, so the text is scrolled
                        // instead of setting the same layout params again; the line at the touched
                        // spot then ends above the visible bottom.
                        editText.setScrollY(Math.max(0, touchPoint.y - visibleHeight + editText.getLineHeight()));
                    }
                } else {
                    // Once the touched point is visible again, the editor goes back to the height
                    // the extend button last chose: defaultHeight when extendFull is true,
                    // MATCH_PARENT otherwise.
                    if (extendFull) {
                        if (editorLayout.getLayoutParams().height != defaultHeight) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, defaultHeight);
                            editorLayout.setLayoutParams(params);
                        }
                    }
                    if (!extendFull) {
                        if (editorLayout.getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            editorLayout.setLayoutParams(params);
                        }
                    }
                }
            }
        });
        tButton.setOnClickListener(this);
        boldButton.setOnClickListener(this);
        italicButton.setOnClickListener(this);
        underlineButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        centerButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        fontLayout.setOnClickListener(this);
        sizeLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);

        backColorLayout.setOnClickListener(this);
        extendButton.setOnClickListener(this);
        loopSwitch.setOnCheckedChangeListener(loopListener);
        spaceLayout.setOnClickListener(this);
        stretchLayout.setOnClickListener(this);

        strokeColorLayout.setOnClickListener(this);
    }

    @Override
    public void refreshFromEditor() {

        // isReady is set in onCreateView, so a call before the views exist does nothing.
        if (!isReady) return;
        // Only elements whose object type is 4 are loaded; for any other type the fragment keeps
        // what it showed before.
        if(programEditor.getSelected().getSelectedElement().getObject().getObjectType() != 4) return;
        // Raised before the superclass refresh and every setText or setChecked call, so the text
        // watcher, dropdown and loop listeners ignore these programmatic changes; it is lowered at
        // the end.
        updatingFromModel = true;
        super.refreshFromEditor();

        itemModel = (SubtitleItem) programEditor.getSelected().getSelectedElement();
        editText.setText(itemModel.getSubtitleModel().getText());
        fontText.setText(itemModel.getFont().getFontName());
        // The typeface is reloaded from ResourceCache on every refresh and stored on the item.
        itemModel.setTypeface(ResourceCache.getInstance().loadTypeface(getContext(), itemModel.getFont()));
        sizeText.setText("" + itemModel.getSubtitleModel().getFontSize());

        updateColorViews();
        backColorText.setBackgroundColor((int) itemModel.getSubtitleModel().getPartitionColorRGB());

        if (itemModel.getSubtitleModel().getFontBold()) {
            boldButton.setColorFilter(Color.RED);
        } else {
            boldButton.setColorFilter(Color.WHITE);
        }
        if (itemModel.getSubtitleModel().getFontItalic()) {
            italicButton.setColorFilter(Color.RED);
        } else {
            italicButton.setColorFilter(Color.WHITE);
        }
        if (itemModel.getSubtitleModel().getFontUnderline()) {
            underlineButton.setColorFilter(Color.RED);
        } else {
            underlineButton.setColorFilter(Color.WHITE);
        }
        updateAlignment(itemModel.getSubtitleModel().getFontPositionX());


        // Has to be set before populateSpaces below, so the spacing list gets the right items for
        // this mode.
        tPosition = itemModel.getSubtitleModel().getFontT();

        switch (itemModel.getSubtitleModel().getFontT()) {
            case 0:
                tButton.setImageResource(R.drawable.common_btn_t);
                break;
            case 1:
                tButton.setImageResource(R.drawable.common_btn_t_left);
                break;
            case 2:
                tButton.setImageResource(R.drawable.common_btn_t_down);
                break;
            case 3:
                tButton.setImageResource(R.drawable.common_btn_t_right);
                break;
        }

        loopSwitch.setChecked(itemModel.getSubtitleModel().getLoopFlag());

        populateSpaces();

        // An interval of -1 is shown as the default label and sets spaceDefault; any other value
        // is shown as its number.
        if(itemModel.getSubtitleModel().getFontInterval() == -1){
            spaceDefault = true;
            spaceText.setText(getString(R.string.program_property_space_default));
        }else{
            spaceDefault = false;
            spaceText.setText("" + itemModel.getSubtitleModel().getFontInterval());
        }
        stretchText.setText("" + itemModel.getSubtitleModel().getFontScaleY());

        strokeColorText.setText("");
        strokeColorText.setBackgroundColor(Color.BLACK);
        if(itemModel.getSubtitleModel().getStrokeFlag()){
            strokeColorText.setBackgroundColor((int)itemModel.getSubtitleModel().getStrokeColorRGB());
        }else{
            strokeColorText.setText(R.string.color_picker_none);
        }

        updatingFromModel = false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewID = view.getId();
        byte align = itemModel.getSubtitleModel().getFontPositionX();
        boolean transparent = true, bg = false;
        int colorType = 3;
        switch (viewID) {
            case R.id.property_editor_action_bold:
                // Bold, italic and underline each flip their model flag, turn the button red when
                // on and white when off, and mark the item changed with code 3.
                if (itemModel.getSubtitleModel().getFontBold()) {
                    itemModel.getSubtitleModel().setFontBold(false);
                    boldButton.setColorFilter(Color.WHITE);
                    itemModel.setEnabled(true);
                    itemModel.setBaseWidth(3);
                } else {
                    itemModel.getSubtitleModel().setFontBold(true);
                    boldButton.setColorFilter(Color.RED);
                    itemModel.setEnabled(true);
                    itemModel.setBaseWidth(3);
                }
                return;
            case R.id.property_editor_action_italic:
                if (itemModel.getSubtitleModel().getFontItalic()) {
                    itemModel.getSubtitleModel().setFontItalic(false);
                    italicButton.setColorFilter(Color.WHITE);
                    itemModel.setEnabled(true);
                    itemModel.setBaseWidth(3);
                } else {
                    itemModel.getSubtitleModel().setFontItalic(true);
                    italicButton.setColorFilter(Color.RED);
                    itemModel.setEnabled(true);
                    itemModel.setBaseWidth(3);
                }
                return;
            case R.id.property_editor_action_underline:
                if (itemModel.getSubtitleModel().getFontUnderline()) {
                    itemModel.getSubtitleModel().setFontUnderline(false);
                    underlineButton.setColorFilter(Color.WHITE);
                    itemModel.setEnabled(true);
                    itemModel.setBaseWidth(3);
                } else {
                    itemModel.getSubtitleModel().setFontUnderline(true);
                    underlineButton.setColorFilter(Color.RED);
                    itemModel.setEnabled(true);
                    itemModel.setBaseWidth(3);
                }
                return;
            case R.id.property_editor_action_left:
                // Alignment clicks do nothing while the in-effect index is 2 or 3; otherwise the
                // model changes only if the alignment actually differs.
                if ((itemModel.getSubtitleModel().getInEffectsIndex() == 2) ||
                        (itemModel.getSubtitleModel().getInEffectsIndex() == 3)) return;
                if (align != 0) {
                    align = 0;
                    itemModel.getSubtitleModel().setFontPositionX(align);
                    updateAlignment(align);
                    itemModel.setEnabled(true);
                    itemModel.setBaseWidth(3);
                }
                return;
            case R.id.property_editor_action_horizontal_center:
                if ((itemModel.getSubtitleModel().getInEffectsIndex() == 2) ||
                        (itemModel.getSubtitleModel().getInEffectsIndex() == 3)) return;
                if (align != 1) {
                    align = 1;
                    itemModel.getSubtitleModel().setFontPositionX(align);
                    updateAlignment((byte) 1);
                    itemModel.setEnabled(true);
                    itemModel.setBaseWidth(3);
                }
                return;
            case R.id.property_editor_action_right:
                if (itemModel.getSubtitleModel().getInEffectsIndex() == 2 ||
                        (itemModel.getSubtitleModel().getInEffectsIndex() == 3)) return;
                if (align != 2) {
                    align = 2;
                    itemModel.getSubtitleModel().setFontPositionX(align);
                    updateAlignment((byte) 2);
                    itemModel.setEnabled(true);
                    itemModel.setBaseWidth(3);
                }
                return;

            case R.id.property_editor_action_size_layout:
                sizePicker.showAt(sizeText);
                return;
            case R.id.property_editor_action_space_layout:
                spacePicker.showAt(spaceText);
                return;
            case R.id.property_editor_action_stretch_layout:
                stretchPicker.showAt(stretchText);
                return;

            case R.id.property_editor_action_font_layout:
                fontPicker.showAt(fontText);
                return;

            case R.id.property_editor_action_back_color_layout:
                colorType = 2;
                bg = true;
                transparent = false;
                break;
            case R.id.property_editor_action_color_layout:
                // The font colour opens its own picker directly with other flags. Transparency is
                // off when the model colour type is 1; otherwise it is on unless the locale
                // language is "ar".
                if(itemModel.getSubtitleModel().getColorType() == 1){
                    transparent = false;
                }else{
                    transparent = !LanguageManager.getInstance().getLocale().getLanguage().equals("ar");
                }
                showColorPicker(3, transparent, false, false, true, true, false);
                return;

            case R.id.property_editor_action_stroke_color_layout:
                colorType = 15;
                bg = false;
                transparent = true;
                break;

                //----------------t 不能改变， arabic--------------------

            case R.id.property_editor_action_t:
                // Each press moves T one step: 0 to 1 to 2 to 3 and back to 0. Going into 1 or 3
                // turns an interval of -1 into 0, since those modes have no default entry. Going
                // into 0 or 2 turns 0 back into -1 only if spaceDefault is set. Example: mode 0
                // with -1 becomes mode 1 with 0, then mode 2 with -1 again, because onClick never
                // clears spaceDefault.
                switch (itemModel.getSubtitleModel().getFontT()) {
                    case 0:
                        itemModel.getSubtitleModel().setFontT((byte) 1);
                        tButton.setImageResource(R.drawable.common_btn_t_left);
                        tPosition = 1;
                        if(itemModel.getSubtitleModel().getFontInterval() == -1){
                            itemModel.getSubtitleModel().setFontInterval(0);
                            spaceText.setText("0");
                        }
                        break;
                    case 1:
                        itemModel.getSubtitleModel().setFontT((byte) 2);
                        tButton.setImageResource(R.drawable.common_btn_t_down);
                        tPosition = 2;
                        if(itemModel.getSubtitleModel().getFontInterval() == 0 && spaceDefault){
                            itemModel.getSubtitleModel().setFontInterval(-1);
                            spaceText.setText(getString(R.string.program_property_space_default));
                        }
                        break;
                    case 2:
                        itemModel.getSubtitleModel().setFontT((byte) 3);
                        tButton.setImageResource(R.drawable.common_btn_t_right);
                        tPosition = 3;
                        if(itemModel.getSubtitleModel().getFontInterval() == -1){
                            itemModel.getSubtitleModel().setFontInterval(0);
                            spaceText.setText("0");
                        }
                        break;
                    case 3:
                        itemModel.getSubtitleModel().setFontT((byte) 0);
                        tButton.setImageResource(R.drawable.common_btn_t);
                        tPosition = 0;
                        if(itemModel.getSubtitleModel().getFontInterval() == 0 && spaceDefault){
                            itemModel.getSubtitleModel().setFontInterval(-1);
                            spaceText.setText(getString(R.string.program_property_space_default));
                        }
                        break;
                }
                // The spacing list is rebuilt after tPosition changes, so its first entry matches
                // the new mode.
                populateSpaces();
                itemModel.setEnabled(true);
                itemModel.setBaseWidth(3);
                return;
            case R.id.property_editor_extend:
                // Works only when screenFits is true, and switches the editor between
                // defaultHeight and MATCH_PARENT. extendFull records the choice so the layout
                // listener keeps it.
                if (screenFits) {
                    if (editorLayout.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
                        extendButton.setImageResource(R.drawable.common_btn_fullscreen);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultHeight);
                        editorLayout.setLayoutParams(params);
                        extendFull = true;
                    } else {
                        extendButton.setImageResource(R.drawable.common_btn_normalscreen);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        editorLayout.setLayoutParams(params);
                        extendFull = false;
                    }
                }
                return;
            default:
                return;
        }
        // Reached only from the background (type 2) and stroke (type 15) cases.
        showColorPicker(colorType, transparent, bg,false,true,true,true);
    }

    /**
     * Writes the switch state to the loop flag with code 3, unless a refresh is in progress.
     */
    protected SwitchView.CheckedChangeListener loopListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean state) {
            if (updatingFromModel) return;
            itemModel.getSubtitleModel().setLoopFlag(state);
            itemModel.setEnabled(true);
            itemModel.setBaseWidth(3);
        }
    };

    @Override
    public void onColorChanged(int colorType, int newColor) {
        super.onColorChanged(colorType, newColor);
        switch (colorType) {
            case 2:
                applyBackColor(newColor);
                break;
            case 3:
                applyFontColor(newColor);
                break;
            case 15:
                applyStrokeColor(newColor);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.property_subtitle, container, false);
            initViews();
            releaseResources();
            bindAllListeners();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        isReady = true;
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshFromEditor();
    }
}
