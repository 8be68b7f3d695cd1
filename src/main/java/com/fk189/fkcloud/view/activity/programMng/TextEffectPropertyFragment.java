/*
 * Edits a selected text object's name and its text color effect inside a program editor, with a
 * common tab and an animation tab. bindViews looks up the views, bindAllListeners wires the tabs,
 * the name field and the color effect action, and refreshFromEditor reads the editor's selected
 * element into objectEditor and fills the name and effect preview. A click on the effect action
 * calls runWhenIdle(0), and onLoadDone for type 0 requests the system effect files under message
 * id 67. onUiMessage then builds the effect lists, marks the ones the object already stores and
 * opens an ImagePickerDialog2. textEffectListener writes the confirmed choice back onto the object
 * as JSON, and the handlers skip their work while updatingFromModel is set.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.display.ObjectRenderer;
import app.display.ProgramView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.constant.CloudConst;
import com.fk189.fkcloud.model.ContentModel;
import com.fk189.fkcloud.utility.ImageUtils2;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.ImagePickerDialog2;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;
import com.fk189.fkcloud.view.dialog.ViewHolder;
import com.fk189.fkcloud.view.user.colorPicker.ColorPickerDialog;
import com.fk189.fkcloud.view.user.colorPicker.ColorPickerListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TextEffectPropertyFragment extends ProgramCloudFragment implements View.OnClickListener, ColorPickerListener {
    protected View rootView;

    private LinearLayout commonTabLayout;
    private LinearLayout animationTabLayout;

    private LinearLayout objectCommonLayout;
    private LinearLayout objectAnimationLayout;

    protected EditText nameEditText;

    // Color effect view
    private LinearLayout colorEffectActionLayout;
    private LinearLayout colorEffectContainer;
    private TextView colorEffectText;
    private ImageView colorEffectImage;

    protected ProgramView programEditor;
    protected ObjectRenderer objectEditor;
    protected boolean isReady = false;
    protected boolean updatingFromModel = false;

    private ViewConvertListener convertListener;

    private TextWatcher nameTextWatcher;

    /**
     * Both lists are built once, on the first message 67, and reused by later dialogs. Only their
     * selected flags are reset each time.
     */
    private ArrayList<ContentModel> commonEffects = null;
    private ArrayList<ContentModel> staticEffects = null;

    private ImagePickerDialog2 effectDialog = null;

    protected void initViews() {
        bindViews();
    }

    protected void bindViews() {
        commonTabLayout = rootView.findViewById(R.id.property_tab_common);
        animationTabLayout = rootView.findViewById(R.id.property_tab_animation);

        objectCommonLayout = rootView.findViewById(R.id.property_object_common);
        objectAnimationLayout = rootView.findViewById(R.id.property_object_animation);

        nameEditText = rootView.findViewById(R.id.property_common_name);

        // Color effect
        colorEffectActionLayout = rootView.findViewById(R.id.property_editor_action_color_effect_layout);
        colorEffectText = rootView.findViewById(R.id.property_editor_action_color_effect);
        colorEffectImage = rootView.findViewById(R.id.property_editor_action_color_effect_iv);
        colorEffectContainer = rootView.findViewById(R.id.property_color_effect_layout);
    }

    private void onSetupEmpty() {}

    @Override
    protected void onUiMessage(Message msg) {
        super.onUiMessage(msg);
        int msgId = msg.what;

        // Id 67 is the one passed to getSysResUrls in onLoadDone, and msg.obj is read as the list
        // of effect file names.
        if (msgId == 67) {
            view.dismissLoading();

            List<String> list = (List<String>) msg.obj;

            // A null check rather than a rebuild, so a later message with a different file list
            // does not change the lists already built.
            if (commonEffects == null) {
                commonEffects = buildEffectModels(list, false);
            }

            if (staticEffects == null) {
                staticEffects = buildEffectModels(list, true);
            }

            // clear selected state
            for (int i = 0; i < commonEffects.size(); i++) {
                commonEffects.get(i).setSelected(false);
            }

            for (int i = 0; i < staticEffects.size(); i++) {
                staticEffects.get(i).setSelected(false);
            }

            // Each stored content is looked up by name in the list that matches the object's
            // static flag, so only one of the two lists gets marks.
            if (objectEditor.getContents() != null) {
                for (int i = 0; i < objectEditor.getContents().size(); i++) {
                    int index = -1;
                    if (objectEditor.getObject().getTextEffectStatic()) {
                        index = indexOfEffect(objectEditor.getContents().get(i).getName(), staticEffects);
                        if (index != -1) {
                            staticEffects.get(index).setSelected(true);
                        }
                    } else {
                        index = indexOfEffect(objectEditor.getContents().get(i).getName(), commonEffects);
                        if (index != -1) {
                            commonEffects.get(index).setSelected(true);
                        }
                    }
                }
            }

            // Any earlier dialog is dismissed first, so only one picker is open and only one holds
            // the confirm callback.
            if (effectDialog != null) {
                effectDialog.dismiss();
            }
            effectDialog = new ImagePickerDialog2();
            effectDialog.setConfirmCallback(textEffectListener);
            effectDialog.setData(staticEffects, commonEffects,
                    objectEditor.getObject().getTextEffectSpeed(),
                    objectEditor.getObject().getTextEffectStatic());
            if (effectDialog.isVisible()) {
                return;
            }
            effectDialog.show(getFragmentManager());
        }
    }

    @Override
    protected void onLoadDone(int type) {
        if (type == 0) {
            // Get system resource list
            getSysResUrls("uires/texteffect;resource/texteffect", 67);
        }
    }

    /**
     * Sorts file names by case-insensitive substring, checked in this order: SCS gives type 0, SCG
     * gives type 1 with file type 0, and SCP gives type 1 with file type 2. Any other name is
     * dropped. For example, ["SCS1.gif","SCS5.gif","SCS5.png","SCG2.gif","a.txt"] yields three
     * models when isStatic is false and two when it is true, because SCS1.gif is then skipped.
     */
    private ArrayList<ContentModel> buildEffectModels(List<String> list, boolean isStatic) {
        ArrayList<ContentModel> contentList = new ArrayList<ContentModel>();

        // An empty list gives an empty model list, so the dialog opens with nothing to pick.
        if (list.size() == 0) {
            return contentList;
        }

        for (String s : list) {
            ContentModel c = new ContentModel();
            if (s.toUpperCase().contains("SCS")) {
                if (isStatic && s.equals("SCS1.gif")) {
                    continue;
                }

                c.setType(0);
                c.setName(s);

                // These equals checks are case-sensitive, unlike the contains tests. SCS5.gif
                // takes its path from the SCS5.png resource but keeps its own cover, and SCS5.png
                // is skipped as a separate entry.
                if (s.equals("SCS5.gif")) {
                    c.setPath(CloudConst.FILES_RES_TEXT_EFFECT_URL + File.separator + "SCS5.png");
                } else if (s.equals("SCS5.png")) {
                    continue;
                } else {
                    c.setPath(CloudConst.FILES_UIRES_TEXTEFFECT_URL + File.separator + s);
                }

                c.setCover(CloudConst.FILES_UIRES_TEXTEFFECT_URL + File.separator + s);
            } else if (s.toUpperCase().contains("SCG")) {
                c.setType(1);
                c.setName(s);

                c.setMaterialID("SCG1");
                c.setSuffix("gif");
                c.setPath(CloudConst.FILES_RES_TEXT_EFFECT_URL + File.separator + s);
                c.setCover(CloudConst.FILES_RES_TEXT_EFFECT_URL + File.separator + s);
                c.setFileType(0);

            } else if (s.toUpperCase().contains("SCP")) {
                c.setType(1);
                c.setName(s);

                c.setPath(CloudConst.FILES_RES_TEXT_EFFECT_URL + File.separator + s);
                c.setCover(CloudConst.FILES_RES_TEXT_EFFECT_URL + File.separator + s);
                c.setFileType(2);
            } else {
                continue;
            }
            c.setIsStatic(isStatic);
            contentList.add(c);
        }

        return contentList;
    }

    protected void releaseResources() {
        onSetupEmpty();
    }

    /**
     * Drops the convert listener and lets the dialog release its views. The dialog reference
     * itself is kept, and the next message 67 dismisses it.
     */
    public void releaseViews() {
        convertListener = null;
        if (effectDialog != null) {
            effectDialog.releaseViews();
        }
    }

    public void hideAnimationTab() {
        animationTabLayout.setVisibility(View.GONE);
    }

    /**
     * Paints both tabs in the default state: default background, black text, and an underline in
     * the background color so it does not show. Callers follow this with highlightTab for the
     * active tab.
     */
    private void resetTabStyles() {
        int defColor = ContextCompat.getColor(getActivity(), R.color.tab_background_color);

        // Common tab
        commonTabLayout.setBackgroundColor(defColor);

        TextView tvTabCommon = commonTabLayout.findViewById(R.id.property_tab_tv_common);
        tvTabCommon.setTextColor(0xFF000000);

        View vuCommon = commonTabLayout.findViewById(R.id.property_underline_common);
        vuCommon.setBackgroundColor(defColor);

        // Animation tab
        animationTabLayout.setBackgroundColor(defColor);

        TextView tvTabFont = animationTabLayout.findViewById(R.id.property_tab_tv_animation);
        tvTabFont.setTextColor(0xFF000000);

        View vuAni = animationTabLayout.findViewById(R.id.property_underline_animation);
        vuAni.setBackgroundColor(defColor);
    }

    protected void resetColorEffectView() {
        colorEffectText.setText(getString(R.string.program_property_animation_color_effect_none));
        colorEffectImage.setImageBitmap(null);
    }

    /**
     * Detaches the tab and name listeners. removeTextChangedListener needs the same watcher
     * instance that bindNameAndTabListeners stored in nameTextWatcher. The color effect click
     * listener is left in place.
     */
    protected void unbindListeners() {
        commonTabLayout.setOnClickListener(null);
        if (animationTabLayout != null) {
            animationTabLayout.setOnClickListener(null);
        }

        nameEditText.setOnFocusChangeListener(null);
        nameEditText.removeTextChangedListener(nameTextWatcher);
    }

    /**
     * Type 0 reads the border color and type 1 the background color of the selected partition. Any
     * other type keeps the default 0xFFFF0000. The cast keeps the low 32 bits, which hold the ARGB
     * value.
     */
    public int getColorForType(int type) {
        long result = 0xFFFF0000;

        switch (type) {
            case 0:
                result = programEditor.getSelected().getPartitionModel().getBorderColorRGB();
                break;
            case 1:
                result = programEditor.getSelected().getPartitionModel().getBackgroundColorRGB();
                break;
        }
        return (int) result;
    }

    @Override
    public void onColorChanged(int type, int color) {
    }

    /**
     * Chooses presets by the partition's color type: type 1 gives red, type 2 gives red, green and
     * yellow, and type 4 gives seven colors. When monochromatic is true, black is put in front.
     * Any other color type gives an empty array.
     */
    protected int[] getPaletteColors(boolean monochromatic) {
        int[] colors = new int[0];

        switch (programEditor.getSelected().getPartitionModel().getColorType()) {
            case 1:
                colors = !monochromatic ?
                        new int[]{0xFFFF0000} : new int[]{0xFF000000, 0xFFFF0000};
                break;
            case 2:
                colors = !monochromatic ?
                        new int[]{0xFFFF0000, 0xFF00FF00, 0xFFFFFF00} :
                        new int[]{0xFF000000, 0xFFFF0000, 0xFF00FF00, 0xFFFFFF00};
                break;
            case 4:
                colors = !monochromatic ?
                        new int[]{0xFFFF0000, 0xFF00FF00, 0xFFFFFF00, 0xFF0000FF,
                                0xFFFF00FF, 0xFF00FFFF, 0xFFFFFFFF} :
                        new int[]{0xFF000000, 0xFFFF0000, 0xFF00FF00, 0xFFFFFF00, 0xFF0000FF,
                                0xFFFF00FF, 0xFF00FFFF, 0xFFFFFFFF};
                break;
        }
        return colors;
    }

    private void bindNameAndTabListeners() {
        if (commonTabLayout != null) {
            commonTabLayout.setOnClickListener(this);
        }

        if (animationTabLayout != null) {
            animationTabLayout.setOnClickListener(this);
        }

        nameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Model-driven updates are ignored, and so is any change made before an element is
                // selected.
                if (updatingFromModel) return;
                if (objectEditor == null) return;

                // When focus is lost with a blank field, the object's current name is written
                // back, so the field never stays empty.
                if (!hasFocus) {
                    if (nameEditText.getText().toString().trim().isEmpty()) {
                        nameEditText.setText(objectEditor.getObject().getObjectName());
                    }
                }
            }
        });

        nameEditText.addTextChangedListener(nameTextWatcher = new TextWatcher() {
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
                if (objectEditor == null) return;
                // Edits are applied only while the fragment is visible.
                if (!isVisible()) return;

                // Text over 100 characters is cut back. delete fires afterTextChanged again with
                // the shorter text, and that second call stores the name, so this call returns.
                // For example, 105 characters are cut to 100, and the next pass applies them.
                if (s.length() > 100) {
                    s.delete(100, s.length());
                    return;
                }

                // refreshObjectView sets the field to the stored name, which fires this watcher.
                // This equality check keeps such a refresh from marking the element as changed.
                if (objectEditor.getObject().getObjectName().equals(s.toString())) return;

                String inputName = s.toString();

                if (inputName.equals(objectEditor.getObject().getObjectName())) return;

                // Blank input leaves the stored name as it was, but the element is still marked as
                // changed below.
                if (inputName.trim().isEmpty()) {
                    objectEditor.getObject().setObjectName(objectEditor.getObject().getObjectName());
                } else {
                    objectEditor.getObject().setObjectName(inputName);
                }

                // Marks the element as edited. A name change sets base width 1, while a content
                // change in textEffectListener sets 1151.
                objectEditor.setEnabled(true);
                objectEditor.setBaseWidth(1);
            }
        });
    }

    /**
     * textEffectContent holds a JSON list of ContentModel. An empty string or an empty list shows
     * the "none" text. Otherwise the first entry's cover is shown, through the cached loader when
     * it is static and the plain loader when it is not.
     */
    private void refreshColorEffectPreview() {
        if (colorEffectContainer == null) return;

        colorEffectText.setText("");
        colorEffectImage.setImageBitmap(null);

        if (objectEditor.getObject().getTextEffectContent().isEmpty()) {
            colorEffectText.setText(getString(R.string.program_property_animation_color_effect_none));
        } else {
            Gson gson = new Gson();

            List<ContentModel> list = gson.fromJson(objectEditor.getObject().getTextEffectContent(),
                    new TypeToken<List<ContentModel>>() {}.getType());

            if (list == null || list.size() == 0) {
                colorEffectText.setText(getString(R.string.program_property_animation_color_effect_none));
                return;
            }

            if (list.size() > 0) {
                boolean isStatic = list.get(0).getIsStatic();
                String pic = list.get(0).getCover();

                if (isStatic) {
                    ImageUtils2.displayImageCached(pic, getContext(), colorEffectImage);
                } else {
                    ImageUtils2.displayImage(pic, getContext(), colorEffectImage);
                }
            }
        }
    }

    private void refreshObjectView() {
        nameEditText.setText(objectEditor.getObject().getObjectName());

        // Color effect
        refreshColorEffectPreview();
    }

    protected void bindColorEffectClick() {
        if (colorEffectActionLayout != null) {
            colorEffectActionLayout.setOnClickListener(this);
        }
    }

    protected void bindAllListeners() {
        bindNameAndTabListeners();

        // Color effect
        bindColorEffectClick();
    }

    /**
     * colorEffectContainer must already be bound by bindViews, since it is used here without a
     * null check.
     */
    public void setColorEffectVisible(boolean visible) {
        if (!visible) {
            colorEffectContainer.setVisibility(View.GONE);
        } else {
            colorEffectContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog id and tag are both the type, so onColorChanged gets the same type back.
     * getColorForType gives the start color and getPaletteColors(mono) gives the presets. showLeft
     * controls the hex field.
     */
    public void showColorPicker(int type, boolean colorType, boolean showAlpha,
                                boolean showPreview, boolean showPalette, boolean showLeft,
                                boolean mono) {
        ColorPickerDialog d = ColorPickerDialog.newBuilder()
                .setShowStandardColors(showPalette)
                .setShowCustom(colorType)
                .setShowAlpha(showAlpha)
                .setShowPreview(showPreview)
                .setShowHex(showLeft)
                .setColor(getColorForType(type))
                .setDialogId(type)
                .setPresets(getPaletteColors(mono))
                .setColorType(programEditor.getSelected().getPartitionModel().getColorType())
                .create();

        d.setColorPickerListener(TextEffectPropertyFragment.this);
        d.show(getActivity().getFragmentManager(), "" + type);
    }

    /**
     * Reads the selected element again on each call, so the fragment follows the editor's current
     * selection. It returns early when there is no presenter or nothing is selected.
     */
    public void refreshFromEditor() {
        if (programEditor == null) return;
        objectEditor = programEditor.getSelected().getSelectedElement();
        if (objectEditor == null) return;

        refreshObjectView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each tab click restyles both tabs, highlights the chosen one and shows only its layout.
        // A click on the color effect action defers to runWhenIdle(0).
        switch (id) {
            case R.id.property_tab_common:
                resetTabStyles();
                highlightTab(0);
                objectCommonLayout.setVisibility(View.VISIBLE);
                if (objectAnimationLayout != null) {
                    objectAnimationLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.property_tab_animation:
                resetTabStyles();
                highlightTab(1);
                objectCommonLayout.setVisibility(View.GONE);
                if (objectAnimationLayout != null) {
                    objectAnimationLayout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.property_editor_action_color_effect_layout:
                runWhenIdle(0);
                break;
        }
    }

    private void highlightTab(int position) {
        int color = ContextCompat.getColor(getActivity(), R.color.blue1);
        switch (position) {
            case 0:
                TextView textCommon = commonTabLayout.findViewById(R.id.property_tab_tv_common);
                textCommon.setTextColor(Color.WHITE);
                commonTabLayout.setBackgroundColor(color);

                commonTabLayout.findViewById(R.id.property_underline_common).setBackgroundColor(color);
                break;
            case 1:
                TextView textAni = animationTabLayout.findViewById(R.id.property_tab_tv_animation);
                textAni.setTextColor(Color.WHITE);
                animationTabLayout.setBackgroundColor(color);

                animationTabLayout.findViewById(R.id.property_underline_animation).setBackgroundColor(color);
                break;
        }
    }

    /**
     * A match needs the stored name only to contain the candidate's name, not to equal it, and the
     * first match in list order wins. -1 means no entry matched.
     */
    protected int indexOfEffect(String name, List<ContentModel> contentModels) {
        for (int i = 0; i < contentModels.size(); i++) {
            if (name.contains(contentModels.get(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Applies the picker's result: speed, static flag, effect list and preview. Each field change
     * marks the element as edited.
     */
    private final ImagePickerDialog2.OnImagesConfirmedListener textEffectListener =
            new ImagePickerDialog2.OnImagesConfirmedListener() {
                @Override
                public void onImagesConfirmed(ArrayList<ContentModel> list, int speed, boolean isStaticSpeed) {
                    if (updatingFromModel) return;

                    colorEffectText.setText("");
                    colorEffectImage.setImageBitmap(null);

                    // The speed is stored as a byte, so only values in byte range come back
                    // unchanged.
                    if (objectEditor.getObject().getTextEffectSpeed() != speed) {
                        objectEditor.getObject().setTextEffectSpeed((byte) speed);
                        objectEditor.setEnabled(true);
                        objectEditor.setBaseWidth(1);
                    }

                    String content = "";
                    // An empty selection shows "none", leaves content as an empty string and turns
                    // the effect flag off below.
                    if (list.size() == 0) {
                        colorEffectText.setText(getString(R.string.program_property_animation_color_effect_none));
                    } else {
                        if (list.get(0).getIsStatic()) {
                            ImageUtils2.displayImageCached(list.get(0).getCover(), getContext(), colorEffectImage);
                        } else {
                            ImageUtils2.displayImage(list.get(0).getCover(), getContext(), colorEffectImage);
                        }
                    }

                    Gson gson = new Gson();

                    // orderBy is set to 0..n-1 in dialog order before serializing, so the stored
                    // JSON keeps the order the user picked.
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setOrderBy(i);
                    }

                    if (list.size() > 0) {
                        Type jsonType = new TypeToken<List<ContentModel>>() {
                        }.getType();
                        content = gson.toJson(list, jsonType);
                        objectEditor.getObject().setTextEffectFlag(true);
                    } else {
                        objectEditor.getObject().setTextEffectFlag(false);
                    }

                    // The static flag is written on every confirm, even when the list is empty.
                    objectEditor.getObject().setTextEffectStatic(isStaticSpeed);

                    // Comparing with the stored JSON means that confirming an unchanged selection
                    // does not mark the element as edited.
                    if (!objectEditor.getObject().getTextEffectContent().equals(content)) {
                        objectEditor.getObject().setTextEffectContent(content);
                        objectEditor.setEnabled(true);
                        objectEditor.setBaseWidth(1151);
                    }
                }
            };

    public void onEffectSelectedIndex(int index) {
    }

    /**
     * Only stores the presenter as programEditor, which refreshFromEditor, getColorForType,
     * getPaletteColors and showColorPicker read later. The method itself returns null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        programEditor = view.getPresenter();

        return null;
    }

    @Override
    public void convertView(ViewHolder viewHolder, BaseDialogFragment d) {}

    /**
     * Returns the layoutId field that the class inherits.
     */
    @Override
    public int getLayoutId() {
        return layoutId;
    }
}
