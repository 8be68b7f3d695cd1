/*
 * Shows a grid of images in a dialog and lets the user pick them in one of two modes, then hands
 * the picks back to a caller-supplied callback. In static mode the grid lists allImages and each
 * check replaces the previous pick. In dynamic mode the grid lists selectedImages, checks add up,
 * and a speed row is shown. Selection state lives in the ImageSelectionManager from getInstance();
 * onCreateView resets it and registers this dialog with addAdapter, and onSelectionChanged keeps
 * the OK label in step with it. Callers set setData and setConfirmCallback before showing; OK,
 * back, tapping the title and cancelling all go through confirmSelection.
 */
package com.fk189.fkcloud.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.ContentModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.view.user.imagePicker.ImageFolder;
import com.fk189.fkcloud.view.user.imagePicker.ImagePickerAdapter;
import com.fk189.fkcloud.view.user.imagePicker.ImageSelectionManager;

import java.util.ArrayList;

public class ImagePickerDialog2 extends ViewConvertDialog implements ImagePickerAdapter.OnItemClickListener, ImageSelectionManager.SelectionListener, View.OnClickListener, ImagePickerAdapter.OnItemCheckListener {
    protected View rootView;
    private ListSelectorDialog speedDialog = null;
    private ArrayList<SelectorItemModel> speedList = null;
    private OnImagesConfirmedListener confirmCallback;
    private ImageSelectionManager pickerManager;
    private final ImageFolder imageFolder = new ImageFolder();
    /**
     * Speed runs from 1 to 20 and defaults to 20; it is passed to the callback unchanged.
     */
    private int speed = 20;
    private boolean staticMode = true;
    /**
     * True while updateModeViews sets the mode widgets, so the mode click listeners ignore clicks
     * during that time.
     */
    protected boolean updating = false;
    private ImagePickerAdapter imageAdapter;
    private ArrayList<ContentModel> selectedImages = new ArrayList<>();
    private ArrayList<ContentModel> allImages = new ArrayList<>();
    private TextView descriptionTextView;
    private Button okButton;
    private Button clearButton;
    private GridView gridView;
    private ImageView backButton;
    private CheckBox staticCheckBox;
    private TextView staticTextView;
    private CheckBox dynamicCheckBox;
    private TextView dynamicTextView;
    private LinearLayout speedLayout;
    private TextView speedTextView;
    /**
     * Speed list items hold values 0..19 for the labels 1..20, so one is added back; picking the
     * item labelled "5" (value 4) sets speed to 5.
     */
    private final ListSelectorDialog.OnSelectItemClickListener speedSelectedListener = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel selectModel, int position) {
            speedTextView.setText(selectModel.getName());
            speed = selectModel.getValue() + 1;
        }
    };
    private final View.OnClickListener staticModeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Switching mode drops the current selection, refreshes the OK label and discards
            // cached holders. It then builds a new adapter, because the grid's source list depends
            // on staticMode.
            if (updating)
                return;
            staticMode = true;
            showStaticMode();

            pickerManager.clearSelection();
            onSelectionChanged(0, null, false);
            if (imageAdapter != null)
                imageAdapter.clearHolders();

            setupAdapter();
        }
    };
    private final View.OnClickListener dynamicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same reset sequence as the static listener, but the new adapter is built over
            // selectedImages.
            if (updating)
                return;
            staticMode = false;
            showDynamicMode();

            pickerManager.clearSelection();
            onSelectionChanged(0, null, false);
            if (imageAdapter != null)
                imageAdapter.clearHolders();

            setupAdapter();
        }
    };

    /**
     * Clears the selection and fills the adapter from imageFolder.images. It needs imageAdapter to
     * exist already.
     */
    private void reloadImages() {
        pickerManager.clearSelection();
        imageAdapter.setImages(imageFolder.images);
        onSelectionChanged(0, null, false);
    }

    private void bindViews() {
        descriptionTextView = (TextView) rootView.findViewById(R.id.tv_des);
        descriptionTextView.setText(getString(R.string.program_property_animation_color_title));
        okButton = (Button) rootView.findViewById(R.id.btn_ok);
        clearButton = (Button) rootView.findViewById(R.id.btn_clear);
        gridView = (GridView) rootView.findViewById(R.id.gridview);
        backButton = (ImageView) rootView.findViewById(R.id.btn_back);
        staticCheckBox = (CheckBox) rootView.findViewById(R.id.static_effect_cb);
        staticTextView = (TextView) rootView.findViewById(R.id.static_effect_text);
        dynamicCheckBox = (CheckBox) rootView.findViewById(R.id.dynamic_effect_cb);
        dynamicTextView = (TextView) rootView.findViewById(R.id.dynamic_effect_text);
        speedLayout = (LinearLayout) rootView.findViewById(R.id.speed_layout);
        speedTextView = (TextView) rootView.findViewById(R.id.property_animation_color_speed);
        speedTextView.setText(speed + "");
    }

    /**
     * Builds 20 entries named "1".."20". The first and last names get a localized fastest/slowest
     * suffix, looked up by resource name. The entry equal to the current speed is marked selected.
     */
    private ArrayList<SelectorItemModel> buildSpeedList() {
        ArrayList<SelectorItemModel> temp = new ArrayList<SelectorItemModel>();
        for (int i = 1; i <= 20; i++) {
            SelectorItemModel speedModel = new SelectorItemModel();
            speedModel.setValue(i - 1);
            if (i == 1) {
                int resId = getResources().getIdentifier("program_property_speed_fastest", "string", getActivity().getPackageName());
                speedModel.setName("1 - " + getString(resId));
            } else if (i == 20) {
                int resId = getResources().getIdentifier("program_property_speed_slowest", "string", getActivity().getPackageName());
                speedModel.setName("20 - " + getString(resId));
            } else {
                String name = "" + i;
                speedModel.setName(name);
            }
            if (speed == i) {
                speedModel.setSelected(true);
            }
            temp.add(speedModel);
        }
        return temp;
    }

    private void updateModeViews() {
        // Held true for the whole method so mode widget changes made here are not treated as user
        // clicks.
        updating = true;

        // 是否显示完成按钮
        if (pickerManager.isMultiSelect()) {
            okButton.setVisibility(View.VISIBLE);
        } else {
            okButton.setVisibility(View.GONE);
        }

        // 清除按钮
        clearButton.setVisibility(View.VISIBLE);

        if (staticMode) {
            showStaticMode();

            // Static mode keeps a single pick, so a selection of more than one item found here is
            // cleared through reloadImages.
            if (pickerManager.getSelectedItems().size() > 1)
                reloadImages();
        } else {
            showDynamicMode();
        }

        updating = false;
    }

    /**
     * Reads the selection from the manager at confirm time rather than from the selectedImages
     * field. Holders are cleared before dismissing, even when no callback is set.
     */
    private void confirmSelection() {
        if (confirmCallback != null) {
            ArrayList<ContentModel> selectedImages = pickerManager.getSelectedItems();
            confirmCallback.onImagesConfirmed(selectedImages, speed, staticMode);
        }
        imageAdapter.clearHolders();
        dismiss();
    }

    /**
     * Needs gridView from bindViews. Static mode shows allImages, dynamic mode shows
     * selectedImages; both this dialog's item listeners are reattached to each new adapter.
     */
    private void setupAdapter() {
        imageAdapter = staticMode ? new ImagePickerAdapter(getActivity(), allImages, gridView)
                : new ImagePickerAdapter(getActivity(), selectedImages, gridView);
        imageAdapter.setOnItemClickListener(this);
        imageAdapter.setOnItemCheckListener(this);
        gridView.setAdapter(imageAdapter);
    }

    private void showDynamicMode() {
        speedLayout.setVisibility(View.VISIBLE);

        staticCheckBox.setChecked(false);
        dynamicCheckBox.setChecked(true);
    }

    private void bindClickListeners() {
        descriptionTextView.setOnClickListener(this);
        okButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        staticCheckBox.setOnClickListener(staticModeClickListener);
        staticTextView.setOnClickListener(this);
        dynamicCheckBox.setOnClickListener(dynamicClickListener);
        dynamicTextView.setOnClickListener(this);
        speedTextView.setOnClickListener(this);
    }

    private void showStaticMode() {
        speedLayout.setVisibility(View.GONE);

        staticCheckBox.setChecked(true);
        dynamicCheckBox.setChecked(false);
    }

    public void releaseViews() {
        // Unregisters from the shared manager first, so later selection changes no longer reach
        // this dialog.
        pickerManager.removeAdapter(ImagePickerDialog2.this);

        gridView.removeAllViewsInLayout();
        imageAdapter.clearHolders();

        gridView = null;
        selectedImages = null;
        confirmCallback = null;
    }

    /**
     * The byte speed is widened to int; the lists are stored by reference, not copied.
     */
    public void setData(ArrayList<ContentModel> allImages, ArrayList<ContentModel> selectedImages, byte speed, boolean staticMode) {
        this.allImages = allImages;
        this.selectedImages = selectedImages;
        this.speed = speed;
        this.staticMode = staticMode;
    }

    public void setConfirmCallback(OnImagesConfirmedListener callback) {
        confirmCallback = callback;
    }

    // ===== 实现接口的方法 =====

    // ImageSelectionManager.SelectionListener
    @Override
    public void onSelectionChanged(int count, ContentModel model, boolean isSelected) {
        // With a selection the label reads the complete text plus "(max/selected)", max first; for
        // example, max 9 with 2 picked gives "(9/2)". The count parameter is not used; both
        // numbers come from the manager.
        if (pickerManager.getSelectedCount() > 0) {
            okButton.setText(getString(R.string.program_property_animation_color_complete) + "(" + pickerManager.getMaxCount() + "/" +  pickerManager.getSelectedCount() + ")");
        } else {
            okButton.setText(getString(R.string.program_property_animation_color_complete));
        }
        imageAdapter.notifyDataSetChanged();
    }

    // ImagePickerAdapter.OnItemClickListener
    @Override
    public void onItemClick(View view, ContentModel model, int position) {

    }

    // ImagePickerAdapter.OnItemCheckListener
    @Override
    public void onItemCheck(View view, ContentModel model, int position, boolean isChecked) {
        // When the dynamic box is unchecked, earlier picks are cleared first so only the latest
        // check remains; in dynamic mode checks accumulate.
        if (!dynamicCheckBox.isChecked()) {
            pickerManager.clearSelection();
        }
        pickerManager.select(position, model, isChecked);

        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the dialog still confirms the current selection instead of discarding it.
        super.onCancel(dialog);
        confirmSelection();
    }

    // View.OnClickListener
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
            case R.id.btn_back:
            case R.id.tv_des: {
                confirmSelection();
            }
            break;
            case R.id.btn_clear: {
                // Clears the selection and sets the grid to selectedImages in either mode, then
                // refreshes the label.
                pickerManager.clearSelection();
                imageAdapter.setImages(selectedImages);
                onSelectionChanged(0, null, false);
            }
            break;
            case R.id.property_animation_color_speed: {
                // The speed list and selector dialog are built on first use and reused afterwards.
                if (speedList == null)
                    speedList = buildSpeedList();

                if (speedDialog == null) {
                    speedDialog = new ListSelectorDialog();
                    speedDialog.setTitleAndSubtitle(getActivity().getString(R.string.program_property_animation_color_speed_title), "");
                    speedDialog.setItems(speedList);
                    speedDialog.setItemClickListener(speedSelectedListener);
                }

                // Re-syncs the highlighted row each time, since speed may have changed; speed 20
                // selects position 19.
                speedDialog.setSelectedPosition(speed - 1);

                // Skips show() while the selector is already on screen, so a second tap does not
                // show it again.
                if (speedDialog.isVisible())
                    return;
                speedDialog.show(getActivity().getSupportFragmentManager());
            }
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // rootView is inflated once. The first time through, the shared manager is reset and this
        // dialog registered before views are bound, modes applied and listeners attached.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.common_image_picker_grid, container, false);
            pickerManager = ImageSelectionManager.getInstance();
            pickerManager.reset();
            pickerManager.addAdapter(ImagePickerDialog2.this);
            bindViews();
            updateModeViews();
            bindClickListeners();
        } else {
            // On a later call the cached view is detached from its old parent so the framework can
            // attach it again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        }
        // Both paths rebuild the adapter and refresh the OK label, so the grid matches the current
        // staticMode.
        setupAdapter();
        onSelectionChanged(0, null, false);

        setDimAmount(0.3f);
        setShowPosition(2);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the grid and holders but keeps rootView for reuse. selectedImages and the
        // callback are dropped here, unlike in releaseViews, which also unregisters from the
        // manager.
        gridView.removeAllViewsInLayout();
        imageAdapter.clearHolders();

        selectedImages = null;
        confirmCallback = null;
    }

    public interface OnImagesConfirmedListener {
        void onImagesConfirmed(ArrayList<ContentModel> images, int speed, boolean staticMode);
    }
}
