/*
 * Edits the properties of the selected program element of object type 6: the element's model is
 * copied into the text box, pickers and color swatches, and each user change is written back to
 * it. refreshFromEditor stores the selected element in editingObject and fills every widget; the
 * listeners, pickers and color callbacks then change that object's model. Every change then calls
 * setEnabled(true) and setBaseWidth with a code. While the model is being copied into widgets,
 * updatingFromModel is true, and every handler returns early so that filling the widgets does not
 * echo back as edits. onCreateView must run first, since it inflates the layout, finds the views,
 * builds the pickers and binds the listeners; onStart then refreshes from the editor.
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

import androidx.fragment.app.DialogFragment;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.constant.CloudConst;
import com.fk189.fkcloud.model.ContentModel;
import com.fk189.fkcloud.model.FontModel;
import com.fk189.fkcloud.utility.ImageUtils2;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.MaterialUrls;
import com.fk189.fkcloud.view.dialog.CoolTextPickerDialog;
import com.fk189.fkcloud.view.dialog.option.DropdownPopup;
import com.fk189.fkcloud.view.dialog.option.PopupItem;
import com.fk189.fkcloud.view.user.colorPicker.ColorPickerListener;

import app.cloud.LogUtil;
import app.display.AnimatedFrameRenderer;
import app.display.ResourceCache;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Property panel for one element of object type 6. It adds a text editor, font, size, spacing,
 * stretch, style toggles and three colors to the animation options of its base class, and it
 * receives color picks through ColorPickerListener.
 */
public class TextPropertyFragment extends AnimationPropertyFragment2 implements ColorPickerListener {

    private EditText textEditor;
    private ImageView extendButton;
    private RelativeLayout editorLayout;
    /**
     * Kept so that unbindListeners can remove the exact listener object that bindAllListeners
     * registered; a new anonymous instance would not match and so could not be removed.
     */
    private ViewTreeObserver.OnGlobalLayoutListener editorLayoutListener;

    /**
     * Last touch point in the editor's own coordinates, recorded by the touch listener and read by
     * the layout listener to decide whether the touched line is still visible.
     */
    private final Point lastTouchPoint = new Point();
    /**
     * True while the editor uses normalEditorHeight and false while the extend button has set it
     * to MATCH_PARENT; the layout listener restores whichever of the two this flag selects.
     */
    private boolean normalHeight = true;
    /**
     * Editor height copied from the inflated layout params in releaseResources; the extend button
     * and the layout listener use it as the height to return to.
     */
    private int normalEditorHeight;
    /**
     * Set by the layout listener: false while the visible window frame ends above the bottom of
     * the display, and the extend button then does nothing.
     */
    private boolean canExtend = true;

    private DropdownPopup fontPicker = null;
    private DropdownPopup sizePicker = null;
    private DropdownPopup stretchPicker = null;
    private DropdownPopup spacePicker = null;

    private ImageView tStyleButton;
    private ImageView boldButton;
    private ImageView italicButton;
    private ImageView underlineButton;
    private TextView spaceText;
    private LinearLayout spaceLayout;
    private TextView stretchText;
    private LinearLayout stretchLayout;
    private TextView fontNameText;
    private LinearLayout fontLayout;
    private TextView fontSizeText;
    private LinearLayout fontSizeLayout;
    private TextView colorText;
    private LinearLayout colorOption3Layout, colorOption7Layout;
    private LinearLayout colorLayout;
    private TextView backColorView;
    private LinearLayout backColorLayout;
    private LinearLayout strokeColorLayout;
    private TextView strokeColorView;
    private LinearLayout wordSpaceLayout;
    /**
     * Mirrors the model's fontT value (0 to 3). For 0 and 2 the space picker gets an extra leading
     * default entry, which shifts its item indexes by one.
     */
    private int fontStyleType = 0;
    /**
     * True while the interval is the default value -1. When the T style cycles back to 0 or 2, an
     * interval of 0 becomes -1 again only if this flag is set.
     */
    private boolean defaultSpaceFlag = true;
    private ImageView enterImageView2;

    /**
     * Built once on first use and kept afterwards, so entries replaced from the element's content
     * list stay in it for later dialogs.
     */
    private ArrayList<ContentModel> coolContentList = null;
    private CoolTextPickerDialog contentPicker = null;
    /**
     * Holds the same fonts, in the same order, as the items added to fontPicker, so a picker index
     * can be used directly as an index into this list.
     */
    private List<FontModel> fontList;
    /**
     * Element being edited, set only by refreshFromEditor; the handlers dereference it without a
     * null check, so they depend on a refresh having run first.
     */
    private AnimatedFrameRenderer editingObject;

    /**
     * Applies a font chosen in fontPicker. The label is updated before the ID check, so the label
     * shows the choice even when the model does not change.
     */
    private final DropdownPopup.DropdownSelectListener fontSelectListener =
            new DropdownPopup.DropdownSelectListener() {
                @Override
                public void onItemSelected(PopupItem item, int index) {
                    if (updatingFromModel) return;

                    fontNameText.setText(item.text);
                    // Works because initFontPicker added one item per font in list order; for
                    // example, item 2 is fontList.get(2).
                    FontModel selectedFont = fontList.get(index);
                    // Choosing the font that is already set leaves the model unchanged and skips
                    // the redraw calls.
                    if (selectedFont.getFontID().equals(editingObject.getCoolModel().getFontID()))
                        return;
                    // The model ID, the renderer's font object and its typeface are all updated,
                    // so the saved data and the drawing use the same font; the typeface is loaded
                    // through the ResourceCache singleton.
                    editingObject.getCoolModel().setFontID(selectedFont.getFontID());
                    editingObject.setFont(selectedFont);
                    editingObject.setTypeface(ResourceCache.getInstance()
                            .loadTypeface(getContext(), selectedFont));
                    editingObject.setEnabled(true);
                    editingObject.setBaseWidth(3);
                }
            };

    /**
     * Applies a size chosen in sizePicker, reading the number from the item text instead of the
     * index.
     */
    private final DropdownPopup.DropdownSelectListener sizeSelectListener =
            new DropdownPopup.DropdownSelectListener() {
                @Override
                public void onItemSelected(PopupItem item, int index) {
                    if (updatingFromModel) return;
                    fontSizeText.setText(item.text);
                    // Item texts are the numbers 5 to 199, so parsing the text gives the size
                    // directly; for example, the item at index 0 yields 5, not 0.
                    int size = Integer.parseInt(item.text.toString());
                    if (size == editingObject.getCoolModel().getFontSize()) return;
                    editingObject.getCoolModel().setFontSize(size);
                    editingObject.setEnabled(true);
                    editingObject.setBaseWidth(3);
                }
            };

    /**
     * Applies a character spacing chosen in spacePicker, where the item index has to be changed
     * into an interval value.
     */
    private final DropdownPopup.DropdownSelectListener spaceSelectListener =
            new DropdownPopup.DropdownSelectListener() {
                @Override
                public void onItemSelected(PopupItem item, int index) {
                    if (updatingFromModel) return;
                    spaceText.setText(item.text);
                    // the list starts with a "default" entry only for styles 0 and 2
                    int space = (fontStyleType == 0 || fontStyleType == 2) ? index - 1 : index;
                    // Example: with style 0 the list is default, 0, 1, and so on, so index 0 gives
                    // -1 and index 5 gives 4; with style 1 the list starts at 0, so index 5 gives
                    // 5.
                    if (space == editingObject.getCoolModel().getFontInterval()) return;
                    // Recorded before the model is written, so that later T style changes know
                    // whether the user chose the default entry or an explicit value.
                    defaultSpaceFlag = (space == -1);
                    editingObject.getCoolModel().setFontInterval(space);
                    editingObject.setEnabled(true);
                    editingObject.setBaseWidth(3);
                }
            };

    /**
     * Applies a vertical scale chosen in stretchPicker; the items are 0 to 199 in order, so the
     * index is the value.
     */
    private final DropdownPopup.DropdownSelectListener stretchSelectListener =
            new DropdownPopup.DropdownSelectListener() {
                @Override
                public void onItemSelected(PopupItem item, int index) {
                    if (updatingFromModel) return;
                    stretchText.setText(item.text);
                    int stretch = index;
                    if (stretch == editingObject.getCoolModel().getFontScaleY()) return;
                    editingObject.getCoolModel().setFontScaleY(stretch);
                    editingObject.setEnabled(true);
                    editingObject.setBaseWidth(3);
                }
            };

    /**
     * After the base refresh, the element's own current content list is passed back to it through
     * setContentList.
     */
    @Override
    protected void refreshAnimationViews() {
        super.refreshAnimationViews();
        editingObject.setContentList(editingObject.getContentList());
    }

    @Override
    public void releaseViews() {
        super.releaseViews();
    }

    /**
     * Finds every view in the inflated layout; this must run before releaseResources and
     * bindAllListeners, which use these fields.
     */
    @Override
    protected void initViews() {
        super.initViews();
        textEditor = (EditText) rootView.findViewById(R.id.property_editor_text);
        extendButton = (ImageView) rootView.findViewById(R.id.property_editor_extend);
        editorLayout = (RelativeLayout) rootView.findViewById(R.id.property_editor_layout);
        tStyleButton = (ImageView) rootView.findViewById(R.id.property_editor_action_t);
        boldButton = (ImageView) rootView.findViewById(R.id.property_editor_action_bold);
        italicButton = (ImageView) rootView.findViewById(R.id.property_editor_action_italic);
        underlineButton = (ImageView) rootView.findViewById(R.id.property_editor_action_underline);
        spaceText = (TextView) rootView.findViewById(R.id.property_editor_action_space);
        spaceLayout = (LinearLayout) rootView.findViewById(R.id.property_editor_action_space_layout);
        stretchText = (TextView) rootView.findViewById(R.id.property_editor_action_stretch);
        stretchLayout = (LinearLayout) rootView.findViewById(R.id.property_editor_action_stretch_layout);
        fontNameText = (TextView) rootView.findViewById(R.id.property_editor_action_font);
        fontLayout = (LinearLayout) rootView.findViewById(R.id.property_editor_action_font_layout);
        fontSizeText = (TextView) rootView.findViewById(R.id.property_editor_action_size);
        fontSizeLayout = (LinearLayout) rootView.findViewById(R.id.property_editor_action_size_layout);
        colorText = (TextView) rootView.findViewById(R.id.property_editor_action_color);
        colorOption3Layout = (LinearLayout) rootView.findViewById(R.id.property_editor_action_color_3);
        colorOption7Layout = (LinearLayout) rootView.findViewById(R.id.property_editor_action_color_7);
        colorLayout = (LinearLayout) rootView.findViewById(R.id.property_editor_action_color_layout);
        backColorView = (TextView) rootView.findViewById(R.id.property_editor_action_back_color);
        backColorLayout = (LinearLayout) rootView.findViewById(R.id.property_editor_action_back_color_layout);
        wordSpaceLayout = (LinearLayout) rootView.findViewById(R.id.program_word_space_view);
        strokeColorView = (TextView) rootView.findViewById(R.id.property_editor_action_stroke_color);
        strokeColorLayout = (LinearLayout) rootView.findViewById(R.id.property_editor_action_stroke_color_layout);
        enterImageView2 = (ImageView) rootView.findViewById(R.id.property_animation_enter_image);
    }

    /**
     * Builds the choices for the effect dialog: one entry each for STS1.gif to STS18.gif, 18 in
     * all, of type 0. Each entry takes its path and cover from the cool text folder, unless a name
     * matches one of the two SCS5 special cases.
     */
    private ArrayList<ContentModel> buildCoolTextList() {
        ArrayList<ContentModel> list = new ArrayList<>();
        for (int i = 1; i <= 18; i++) {
            String filename = "STS" + String.valueOf(i) + ".gif";
            ContentModel content = new ContentModel();
            content.setType(0);
            content.setName(filename);
            if (filename.equals("SCS5.gif")) {
                content.setPath(CloudConst.FILES_RES_TEXT_EFFECT_URL + File.separator + "SCS5.png");
            } else if (filename.equals("SCS5.png")) {
                continue;
            } else {
                content.setPath(CloudConst.FILES_UIRES_COOLTEXT_URL + File.separator + filename);
            }
            // The cover always comes from the cool text folder, whichever path branch was taken
            // above.
            content.setCover(CloudConst.FILES_UIRES_COOLTEXT_URL + File.separator + filename);
            list.add(content);
        }
        return list;
    }

    /**
     * Reads the downloaded fonts from ResourceCache once and keeps them in fontList with one
     * picker item per font, in order.
     */
    private void initFontPicker() {
        fontPicker = new DropdownPopup(getContext());
        fontPicker.setOnSelectListener(fontSelectListener);
        fontList = ResourceCache.getInstance().getDownloadedFonts();
        for (FontModel font : fontList) {
            fontPicker.addItem(new PopupItem(getContext(), font.getFontName()));
        }
    }

    /**
     * Offers sizes 5 to 199: the loop stops before 200, giving 195 items.
     */
    private void initSizePicker() {
        sizePicker = new DropdownPopup(getContext());
        sizePicker.setOnSelectListener(sizeSelectListener);
        for (int i = 5; i < 200; i++) {
            sizePicker.addItem(new PopupItem(getContext(), "" + i));
        }
    }

    /**
     * Rebuilds the space picker from scratch, because whether the leading default entry exists
     * depends on the current fontStyleType.
     */
    private void refreshSpacePicker() {
        // Any earlier popup is emptied and dismissed first, so a list built for the old style
        // cannot stay on screen or report indexes for the old layout.
        if(spacePicker != null){
            spacePicker.clearItems();
            spacePicker.dismiss();
        }
        spacePicker = new DropdownPopup(getContext());
        spacePicker.setOnSelectListener(spaceSelectListener);
        if (fontStyleType == 0 || fontStyleType == 2) {
            spacePicker.addItem(new PopupItem(getContext(), getString(R.string.program_property_space_default)));
        }
        // Adds 100 numeric items, 0 to 99, after the default entry when there is one, giving 101
        // or 100 items in total.
        for (int i = 0; i < 100; i++) {
            spacePicker.addItem(new PopupItem(getContext(), "" + i));
        }
    }

    /**
     * Recreates the stretch picker with values 0 to 199, dismissing any earlier instance first.
     */
    private void initStretchPicker() {
        if(stretchPicker != null){
            stretchPicker.clearItems();
            stretchPicker.dismiss();
        }
        stretchPicker = new DropdownPopup(getContext());
        stretchPicker.setOnSelectListener(stretchSelectListener);
        for (int i = 0; i < 200; i++) {
            stretchPicker.addItem(new PopupItem(getContext(), "" + i));
        }
    }

    /**
     * Writes edited text back to the model. Only afterTextChanged does any work; the other two
     * callbacks just return early.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            if (updatingFromModel) return;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (updatingFromModel) return;
            // Changes are ignored while the fragment is hidden or before refreshFromEditor has
            // chosen an element.
            if (!isVisible()) return;
            if (editingObject == null) return;
            // Non-breaking spaces are turned into plain spaces before the text is compared and
            // stored, so both kinds of space are saved the same way.
            String text = editable.toString().replace("\u00A0", " ");
            if (text.equals(editingObject.getCoolModel().getText())) return;
            // The flag is raised around the model write so that any handler of this class reached
            // while the text is set returns early.
            updatingFromModel = true;
            // An empty editor is never stored as empty text; the model falls back to the element's
            // object name.
            if (text.equals("")) {
                editingObject.getCoolModel().setText(editingObject.getCoolModel().getObjectName());
            } else {
                editingObject.getCoolModel().setText(text);
            }
            updatingFromModel = false;
            LogUtil.log("afterTextChanged");
            // Editing the text clears the model's checked flag.
            if (editingObject.getCoolModel().getIsChecked()) {
                editingObject.getCoolModel().setIsChecked(false);
            }
            editingObject.setEnabled(true);
            editingObject.setBaseWidth(3);
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (updatingFromModel) return;
        }
    };

    /**
     * Applies a font color from the picker. A color change clears the text effect, and the code
     * passed to setBaseWidth depends on which parts changed.
     */
    private void applyFontColor(int color) {
        if (updatingFromModel) return;
        // The picker value 2 is replaced by 3 when the partition colorType is 2, or by 7 when it
        // is 4; for any other colorType it stays 2.
        if (color == 2) {
            byte colorType = programEditor.getSelected().getPartitionModel().getColorType();
            if (colorType == 2) {
                color = 3;
            } else if (colorType == 4) {
                color = 7;
            }
        }
        // Trace: a new color makes the code 8, and setting the color ORs in 1 and 2, giving 11. If
        // the same value is picked again and it is 3 or 7, the code is 16 with 1 and 2 added,
        // giving 19. For any other unchanged value the code stays 16 and the model is not written.
        int baseWidth = 16;
        if (color != editingObject.getCoolModel().getFontColorRGB()) {
            editingObject.getCoolModel().setTextEffectContent("");
            baseWidth = 8;
            resetColorEffectView();
        }
        // Values 3 and 7 are written even when they equal the stored color; other values are
        // written only when they differ.
        if (color == 3 ||
                color == 7 ||
                color != editingObject.getCoolModel().getFontColorRGB()) {
            editingObject.getCoolModel().setFontColorRGB(color);
            baseWidth |= 1;
            baseWidth |= 2;
        }
        // The swatch is refreshed whatever the outcome, so it always matches the model after a
        // pick.
        updateColorViews();
        editingObject.setEnabled(true);
        editingObject.setBaseWidth(baseWidth);
    }

    /**
     * Applies a background color. The swatch is painted first; an unchanged value then returns
     * before the effect is cleared or a redraw is requested.
     */
    private void applyBackColor(int color) {
        if (updatingFromModel) return;
        backColorView.setBackgroundColor(color);
        if (color == editingObject.getCoolModel().getPartitionColorRGB()) return;
        editingObject.getCoolModel().setPartitionColorRGB(color);
        editingObject.getCoolModel().setTextEffectContent("");
        resetColorEffectView();
        editingObject.setEnabled(true);
        editingObject.setBaseWidth(11);
    }

    /**
     * Applies an outline color. The value 2 turns the outline off and shows the none label; any
     * other value turns it on, or changes its color.
     */
    private void applyStrokeColor(int color) {
        if (updatingFromModel) return;
        // The swatch is reset to black with no text before each branch sets its own look, so no
        // label or color from an earlier state is left behind.
        strokeColorView.setBackgroundColor(Color.BLACK);
        strokeColorView.setText("");
        if (color == 2) {
            editingObject.getCoolModel().setStrokeFlag(false);
            strokeColorView.setText(R.string.color_picker_none);
            editingObject.setEnabled(true);
            editingObject.setBaseWidth(3);
        } else {
            strokeColorView.setBackgroundColor(color);
            // When the outline was off, the color is stored even if it equals the old stored
            // color, because turning the outline on is a change by itself.
            if (!editingObject.getCoolModel().getStrokeFlag()) {
                editingObject.getCoolModel().setStrokeFlag(true);
                editingObject.getCoolModel().setStrokeColorRGB(color);
            } else {
                // With the outline already on, picking the same color returns before the effect is
                // cleared or a redraw is requested.
                if (color == editingObject.getCoolModel().getStrokeColorRGB()) return;
                editingObject.getCoolModel().setStrokeColorRGB(color);
            }
            editingObject.getCoolModel().setTextEffectContent("");
            resetColorEffectView();
            editingObject.setEnabled(true);
            editingObject.setBaseWidth(11);
        }
    }

    /**
     * Shows one of three color views: the group for value 3, the group for value 7, or a plain
     * swatch painted with the stored color.
     */
    private void updateColorViews() {
        if (editingObject.getCoolModel().getFontColorRGB() == 3L) {
            colorText.setVisibility(View.GONE);
            colorOption3Layout.setVisibility(View.VISIBLE);
        } else if (editingObject.getCoolModel().getFontColorRGB() == 7L) {
            colorText.setVisibility(View.GONE);
            colorOption3Layout.setVisibility(View.GONE);
            colorOption7Layout.setVisibility(View.VISIBLE);
            // The 7 branch returns early because it has already hidden the other views; the other
            // branches fall through to hide the 7 group.
            return;
        } else {
            colorText.setBackgroundColor((int) editingObject.getCoolModel().getFontColorRGB());
            colorText.setVisibility(View.VISIBLE);
            colorOption3Layout.setVisibility(View.GONE);
        }
        colorOption7Layout.setVisibility(View.GONE);
    }

    /**
     * The exit animation option is always hidden for this element.
     */
    @Override
    protected void showExitAnimation() {
        setExitAnimationVisible(false);
    }

    /**
     * Opens the effect dialog with the built-in list, where entries already used by the element
     * replace the built-in entries of the same name.
     */
    @Override
    protected void showEnterTypeDialog() {
        if (coolContentList == null) {
            coolContentList = buildCoolTextList();
        }
        // indexOfEffect gives -1 when a name is not in the built-in list; such elements are left
        // out of the dialog.
        if (editingObject.getContentList() != null) {
            for (int i = 0; i < editingObject.getContentList().size(); i++) {
                int index = indexOfEffect(editingObject.getContentList().get(i).getName(), coolContentList);
                if (index != -1) {
                    coolContentList.set(index, editingObject.getContentList().get(i));
                }
            }
        }
        // Any dialog still open from an earlier call is dismissed, and a new one is made each time
        // with the current list.
        DialogFragment fragment = contentPicker;
        if (fragment != null) {
            fragment.dismiss();
        }
        contentPicker = new CoolTextPickerDialog();
        contentPicker.setOnResultListener(contentSelectListener);
        contentPicker.setSelectedItems(coolContentList);
        if (contentPicker.isVisible()) return;
        contentPicker.show(getFragmentManager());
    }

    /**
     * Stores the effects chosen in the dialog as JSON in the model and shows the first one in the
     * enter image view.
     */
    private final CoolTextPickerDialog.ImagesSelectedListener contentSelectListener = new CoolTextPickerDialog.ImagesSelectedListener() {
        @Override
        public void onImagesSelected(ArrayList<ContentModel> contents) {
            if (updatingFromModel) return;
            String data = "";
            // An empty selection leaves data as the empty string, so the model's stored content is
            // replaced by an empty string.
            if (contents.size() != 0) {
                // The preview uses only the first chosen item, whose URL is built from its
                // material ID and suffix.
                String url = MaterialUrls.buildMaterialStreamUrl(contents.get(0).getMaterialID(), contents.get(0).getSuffix(), "");
                ImageUtils2.displayImage(url, getContext(), enterImageView2);
                ImageUtils2.loadAssetBitmap(getContext().getAssets(), url);
                enterImageView2.getDrawingCache();
                Gson gson = new Gson();
                // The order field is set to each item's position, so the first item gets 0, the
                // next 1, and so on, before the list is serialized.
                for (int i = 0; i < contents.size(); i++) {
                    contents.get(i).setOrderBy(i);
                }
                // The TypeToken gives Gson the full List<ContentModel> type, so each element is
                // serialized as a ContentModel.
                data = gson.toJson(contents, new TypeToken<List<ContentModel>>() {
                }.getType());
            }
            // If the new JSON equals the stored string, the renderer list and the redraw are not
            // touched.
            if (editingObject.getCoolModel().getCoolContent().equals(data)) return;

            editingObject.setContentList(contents);
            editingObject.getCoolModel().setCoolContent(data);
            editingObject.setEnabled(true);
            editingObject.setBaseWidth(3);
        }
    };

    /**
     * Runs once from onCreateView after initViews. It records the normal editor height, hides two
     * controls for Arabic, and builds the font, size and stretch pickers; the space picker is
     * built later in refreshFromEditor.
     */
    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Reads the height from the inflated layout params, before any resizing by the layout
        // listener or the extend button.
        normalEditorHeight = editorLayout.getLayoutParams().height;
        // When the app language is Arabic, the T style button and the word spacing row are hidden;
        // otherwise both are shown.
        if (LanguageManager.getInstance().getLocale().getLanguage().equals("ar")) {
            tStyleButton.setVisibility(View.GONE);
            wordSpaceLayout.setVisibility(View.GONE);
        } else {
            tStyleButton.setVisibility(View.VISIBLE);
            wordSpaceLayout.setVisibility(View.VISIBLE);
        }

        initFontPicker();
        initSizePicker();
        initStretchPicker();
    }

    /**
     * Undoes every registration made in bindAllListeners, view by view.
     */
    @Override
    protected void unbindListeners() {
        super.unbindListeners();
        textEditor.setOnEditorActionListener(null);
        textEditor.removeTextChangedListener(textWatcher);
        textEditor.setOnTouchListener(null);
        editorLayout.getViewTreeObserver().removeOnGlobalLayoutListener(editorLayoutListener);
        tStyleButton.setOnClickListener(null);
        boldButton.setOnClickListener(null);
        italicButton.setOnClickListener(null);
        underlineButton.setOnClickListener(null);
        fontLayout.setOnClickListener(null);
        fontSizeLayout.setOnClickListener(null);
        colorLayout.setOnClickListener(null);
        backColorLayout.setOnClickListener(null);
        extendButton.setOnClickListener(null);
        spaceLayout.setOnClickListener(null);
        stretchLayout.setOnClickListener(null);
        strokeColorLayout.setOnClickListener(null);
    }

    /**
     * Gives the starting color for each picker type: 2 for background, 3 for font and 15 for
     * outline; other types keep the base class value.
     */
    @Override
    public int getColorForType(int colorType) {
        int color = super.getColorForType(colorType);
        switch (colorType) {
            case 2:
                color = (int) editingObject.getCoolModel().getPartitionColorRGB();
                // A stored background of 0 is shown as black instead.
                if (color == 0) {
                    color = Color.BLACK;
                }
                break;
            case 3:
                color = (int) editingObject.getCoolModel().getFontColorRGB();
                // The values 3, 7 and 2 are shown as red, so the picker never starts from one of
                // these values.
                if (color == 3 ||
                        color == 7 ||
                        color == 2) {
                    color = Color.RED;
                }
                break;
            case 15:
                color = (int) editingObject.getCoolModel().getStrokeColorRGB();
                break;
        }
        return color;
    }

    /**
     * Registers the editor, layout and button listeners; unbindListeners must undo each of them.
     */
    @Override
    protected void bindAllListeners() {
        super.bindAllListeners();
        textEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Editor actions without a key event are not consumed; Enter key events are
                // reported as handled.
                if (event == null) return false;
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        textEditor.addTextChangedListener(textWatcher);
        // Only records where the editor was touched; returning false lets the EditText still
        // handle the touch itself.
        textEditor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                lastTouchPoint.x = (int) event.getX();
                lastTouchPoint.y = (int) event.getY();
                return false;
            }
        });
        // The listener is stored in editorLayoutListener when it is added, so that the same object
        // can be removed later. It runs on every layout pass of the view tree.
        editorLayout.getViewTreeObserver().addOnGlobalLayoutListener(editorLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Does nothing unless the text editor has focus.
                if (!textEditor.isFocused()) return;

                Rect r = new Rect();
                editorLayout.getWindowVisibleDisplayFrame(r);
                WindowManager windowManager = getActivity().getWindowManager();
                Point size = new Point();
                windowManager.getDefaultDisplay().getSize(size);
                // The extend button is disabled whenever the visible window frame ends above the
                // bottom of the display.
                canExtend = (r.bottom >= size.y);

                int[] location = new int[2];
                editorLayout.getLocationOnScreen(location);
                // The touch y is relative to the editor, so the editor's top on screen is added
                // before checking it against the visible frame.
                if (!r.contains(lastTouchPoint.x, lastTouchPoint.y + location[1])) {
                    // Example: if the frame bottom is 1200 and the editor's top is at 400, the
                    // editor is given a height of 800.
                    int screenHeight = r.bottom - location[1];
                    // Heights under 50 pixels are skipped, so the editor is never shrunk to almost
                    // nothing.
                    if (screenHeight < 50) return;
                    if (screenHeight != editorLayout.getLayoutParams().height) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenHeight);
                        editorLayout.setLayoutParams(params);
                    } else {
                        // The height already fits, so the text is scrolled instead of relaid out
                        // again; the line at the touched spot then ends above the visible bottom.
                        textEditor.setScrollY(Math.max(0, lastTouchPoint.y - screenHeight + textEditor.getLineHeight()));
                    }
                } else {
                    // Once the touched point is visible, the height chosen by normalHeight is
                    // restored, and only if it differs, so no layout pass is requested when
                    // nothing would change.
                    if (normalHeight && editorLayout.getLayoutParams().height != normalEditorHeight) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, normalEditorHeight);
                        editorLayout.setLayoutParams(params);
                    }
                    if (!normalHeight && editorLayout.getLayoutParams().height != LinearLayout.LayoutParams.MATCH_PARENT) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        editorLayout.setLayoutParams(params);
                    }
                }
            }
        });
        // The buttons share this fragment's onClick, which switches on the view ID.
        tStyleButton.setOnClickListener(this);
        boldButton.setOnClickListener(this);
        italicButton.setOnClickListener(this);
        underlineButton.setOnClickListener(this);
        fontLayout.setOnClickListener(this);
        fontSizeLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        backColorLayout.setOnClickListener(this);
        extendButton.setOnClickListener(this);
        spaceLayout.setOnClickListener(this);
        stretchLayout.setOnClickListener(this);
        strokeColorLayout.setOnClickListener(this);
    }

    /**
     * After the base class handles the change, types 3, 2 and 15 are sent to the font, background
     * and outline appliers.
     */
    @Override
    public void onColorChanged(int colorType, int color) {
        super.onColorChanged(colorType, color);
        switch (colorType) {
            case 3:
                applyFontColor(color);
                break;
            case 2:
                applyBackColor(color);
                break;
            case 15:
                applyStrokeColor(color);
                break;
        }
    }

    /**
     * Handles each button after the base class: T style, style toggles, pickers, color dialogs and
     * the extend button.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.property_editor_action_t:
                // Each click moves fontT one step around 0, 1, 2, 3 and back to 0, changing the
                // icon and fontStyleType to match.
                byte fontT = editingObject.getCoolModel().getFontT();
                if (fontT == 0) {
                    editingObject.getCoolModel().setFontT((byte) 1);
                    tStyleButton.setImageResource(R.drawable.common_btn_t_left);
                    fontStyleType = 1;
                    // Styles 1 and 3 have no default spacing entry, so -1 becomes 0 and the label
                    // shows 0.
                    if (editingObject.getCoolModel().getFontInterval() == -1) {
                        editingObject.getCoolModel().setFontInterval(0);
                        spaceText.setText("0");
                    }
                } else if (fontT == 1) {
                    editingObject.getCoolModel().setFontT((byte) 2);
                    tStyleButton.setImageResource(R.drawable.common_btn_t_down);
                    fontStyleType = 2;
                    // Going back to a style with a default entry sets 0 to -1 only if the user had
                    // the default before; a 0 the user chose stays 0.
                    if (editingObject.getCoolModel().getFontInterval() == 0 && defaultSpaceFlag) {
                        editingObject.getCoolModel().setFontInterval(-1);
                        spaceText.setText(getString(R.string.program_property_space_default));
                    }
                } else if (fontT == 2) {
                    editingObject.getCoolModel().setFontT((byte) 3);
                    tStyleButton.setImageResource(R.drawable.common_btn_t_right);
                    fontStyleType = 3;
                    if (editingObject.getCoolModel().getFontInterval() == -1) {
                        editingObject.getCoolModel().setFontInterval(0);
                        spaceText.setText("0");
                    }
                } else if (fontT == 3) {
                    editingObject.getCoolModel().setFontT((byte) 0);
                    tStyleButton.setImageResource(R.drawable.common_btn_t);
                    fontStyleType = 0;
                    if (editingObject.getCoolModel().getFontInterval() == 0 && defaultSpaceFlag) {
                        editingObject.getCoolModel().setFontInterval(-1);
                        spaceText.setText(getString(R.string.program_property_space_default));
                    }
                }
                // The space list is rebuilt after the style changes, so its indexes match the new
                // style.
                refreshSpacePicker();
                editingObject.setEnabled(true);
                editingObject.setBaseWidth(3);
                break;
            case R.id.property_editor_action_bold:
                if (editingObject.getCoolModel().getFontBold()) {
                    editingObject.getCoolModel().setFontBold(false);
                    boldButton.setColorFilter(Color.WHITE);
                    editingObject.setEnabled(true);
                    editingObject.setBaseWidth(3);
                } else {
                    editingObject.getCoolModel().setFontBold(true);
                    boldButton.setColorFilter(Color.RED);
                    editingObject.setEnabled(true);
                    editingObject.setBaseWidth(3);
                }
                break;
            case R.id.property_editor_action_italic:
                if (editingObject.getCoolModel().getFontItalic()) {
                    editingObject.getCoolModel().setFontItalic(false);
                    italicButton.setColorFilter(Color.WHITE);
                    editingObject.setEnabled(true);
                    editingObject.setBaseWidth(3);
                } else {
                    editingObject.getCoolModel().setFontItalic(true);
                    italicButton.setColorFilter(Color.RED);
                    editingObject.setEnabled(true);
                    editingObject.setBaseWidth(3);
                }
                break;
            case R.id.property_editor_action_underline:
                if (editingObject.getCoolModel().getFontUnderline()) {
                    editingObject.getCoolModel().setFontUnderline(false);
                    underlineButton.setColorFilter(Color.WHITE);
                    editingObject.setEnabled(true);
                    editingObject.setBaseWidth(3);
                } else {
                    editingObject.getCoolModel().setFontUnderline(true);
                    underlineButton.setColorFilter(Color.RED);
                    editingObject.setEnabled(true);
                    editingObject.setBaseWidth(3);
                }
                break;
            case R.id.property_editor_action_color_layout:
                // The gradient choice is offered only when the model colorType is not 1, and never
                // for Arabic.
                boolean isGradient = !(editingObject.getCoolModel().getColorType() == 1);
                if (isGradient && LanguageManager.getInstance().getLocale().getLanguage().equals("ar")) {
                    isGradient = false;
                }
                // Type 3 routes the chosen color back through onColorChanged to applyFontColor.
                showColorPicker(3, isGradient, false, false, true, true, false);
                break;
            case R.id.property_editor_action_back_color_layout:
                showColorPicker(2, false, true, false, true, true, true);
                break;
            case R.id.property_editor_action_font_layout:
                fontPicker.showAt(fontNameText);
                break;
            case R.id.property_editor_action_size_layout:
                sizePicker.showAt(fontSizeText);
                break;
            case R.id.property_editor_extend:
                // Ignored while canExtend is false.
                if (!canExtend) return;
                // Switches the editor between MATCH_PARENT and normalEditorHeight, updating the
                // icon and normalHeight so the layout listener keeps the chosen size.
                if (editorLayout.getLayoutParams().height == LinearLayout.LayoutParams.MATCH_PARENT) {
                    extendButton.setImageResource(R.drawable.common_btn_fullscreen);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, normalEditorHeight);
                    editorLayout.setLayoutParams(params);
                    normalHeight = true;
                } else {
                    extendButton.setImageResource(R.drawable.common_btn_normalscreen);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    editorLayout.setLayoutParams(params);
                    normalHeight = false;
                }
                break;
            case R.id.property_editor_action_space_layout:
                spacePicker.showAt(spaceText);
                break;
            case R.id.property_editor_action_stretch_layout:
                stretchPicker.showAt(stretchText);
                break;
            case R.id.property_editor_action_stroke_color_layout:
                showColorPicker(15, true, false, false, true, true, true);
                break;
        }
    }

    /**
     * Copies the selected element's model into every widget. Any other object type is ignored, and
     * nothing happens before onCreateView has set isReady.
     */
    @Override
    public void refreshFromEditor() {
        if (!isReady) return;
        // object type 6 is the cool text area
        if (programEditor.getSelected().getSelectedElement().getObject().getObjectType() != 6) return;

        // The flag stays raised for the whole refresh, so widget setters and pickers do not write
        // back into the model.
        updatingFromModel = true;
        editingObject = (AnimatedFrameRenderer) programEditor.getSelected().getSelectedElement();

        // The editor text is set before the base class refresh, while the flag is already raised.
        textEditor.setText(editingObject.getCoolModel().getText());

        super.refreshFromEditor();

        fontNameText.setText(editingObject.getFont().getFontName());
        editingObject.setTypeface(ResourceCache.getInstance()
                .loadTypeface(getContext(), editingObject.getFont()));
        fontSizeText.setText(editingObject.getCoolModel().getFontSize() + "");
        updateColorViews();
        backColorView.setBackgroundColor((int) editingObject.getCoolModel().getPartitionColorRGB());
        if (editingObject.getCoolModel().getFontBold()) {
            boldButton.setColorFilter(Color.RED);
        } else {
            boldButton.setColorFilter(Color.WHITE);
        }
        if (editingObject.getCoolModel().getFontItalic()) {
            italicButton.setColorFilter(Color.RED);
        } else {
            italicButton.setColorFilter(Color.WHITE);
        }
        if (editingObject.getCoolModel().getFontUnderline()) {
            underlineButton.setColorFilter(Color.RED);
        } else {
            underlineButton.setColorFilter(Color.WHITE);
        }
        // fontStyleType must be updated before refreshSpacePicker, which reads it to decide
        // whether to add the default entry.
        fontStyleType = editingObject.getCoolModel().getFontT();
        switch (editingObject.getCoolModel().getFontT()) {
            case 3:
                tStyleButton.setImageResource(R.drawable.common_btn_t_right);
                break;
            case 1:
                tStyleButton.setImageResource(R.drawable.common_btn_t_left);
                break;
            case 2:
                tStyleButton.setImageResource(R.drawable.common_btn_t_down);
                break;
            case 0:
                tStyleButton.setImageResource(R.drawable.common_btn_t);
                break;
        }
        refreshSpacePicker();
        // The label and defaultSpaceFlag follow the stored interval: -1 shows the default label,
        // and any other value shows the number.
        if (editingObject.getCoolModel().getFontInterval() == -1) {
            defaultSpaceFlag = true;
            spaceText.setText(getString(R.string.program_property_space_default));
        } else {
            defaultSpaceFlag = false;
            spaceText.setText(editingObject.getCoolModel().getFontInterval() + "");
        }
        stretchText.setText(editingObject.getCoolModel().getFontScaleY() + "");
        strokeColorView.setText("");
        strokeColorView.setBackgroundColor(Color.BLACK);
        // The swatch is painted with the outline color only when the outline is on; otherwise it
        // stays black with the none label.
        if(editingObject.getCoolModel().getStrokeFlag()) {
            strokeColorView.setBackgroundColor((int) editingObject.getCoolModel().getStrokeColorRGB());
        }else{
            strokeColorView.setText(R.string.color_picker_none);
        }
        // Lowered only after all widgets are filled; the method has no early exit between raising
        // and lowering it.
        updatingFromModel = false;
    }

    /**
     * Inflates and sets up the view only once. Later calls reuse rootView, detaching it from its
     * old parent, because a view that still has a parent cannot be added to another.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.property_cool, container, false);
            initViews();
            releaseResources();
            bindAllListeners();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // From here on refreshFromEditor is allowed to run.
        isReady = true;
        return rootView;
    }

    /**
     * Every start reloads the widgets, so the panel shows the element selected at that time.
     */
    @Override
    public void onStart() {
        super.onStart();
        refreshFromEditor();
    }
}
