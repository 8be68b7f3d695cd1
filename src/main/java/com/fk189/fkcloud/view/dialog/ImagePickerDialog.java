/*
 * Shows a grid of ContentModel images in select mode and returns the chosen ones through an
 * ImagePickedListener. Selection state is held by the ImageSelectionManager singleton: the dialog
 * resets it on first inflation, registers as its listener on each view creation and unregisters in
 * onDestroyView. OK, back, a tap on the title or cancelling the dialog all pass the picker's
 * selected items to the listener and then dismiss. setImages has to be called before the view is
 * created, because setupGrid hands the list to the grid adapter at that point.
 */
package com.fk189.fkcloud.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.ContentModel;
import com.fk189.fkcloud.view.user.imagePicker.ImageFolder;
import com.fk189.fkcloud.view.user.imagePicker.ImagePickerAdapter;
import com.fk189.fkcloud.view.user.imagePicker.ImageSelectionManager;

import java.util.ArrayList;

public class ImagePickerDialog extends ViewConvertDialog
    implements ImagePickerAdapter.OnItemClickListener, ImageSelectionManager.SelectionListener, View.OnClickListener {

    public interface ImagePickedListener{
        void onPicked(ArrayList<ContentModel> images);
    }

    protected View rootView;
    private ImageSelectionManager picker;
    private Button clearButton;
    private Button okButton;
    private TextView titleText;
    private View topBar;
    /**
     * Starts empty, is replaced by setImages and is set to null in onDestroy.
     */
    private ArrayList<ContentModel> images = new ArrayList<ContentModel>();
    private final ImageFolder folder = new ImageFolder();
    private ImagePickerAdapter gridAdapter;
    private GridView gridView;
    private ImagePickedListener pickedListener;

    private void bindViews(){
        titleText = rootView.findViewById(R.id.tv_des);
        titleText.setText(getString(R.string.clock_cool_image_title));

        okButton = rootView.findViewById(R.id.btn_ok);
        clearButton = rootView.findViewById(R.id.btn_clear);
        gridView = rootView.findViewById(R.id.gridview);
        topBar = rootView.findViewById(R.id.top_bar);
    }

    private void updateConfirmButton(){
        // The confirm button appears only in multi-select mode; the clear button is always hidden.
        if(picker.isMultiSelect()) {
            okButton.setVisibility(View.VISIBLE);
        }
        else {
            okButton.setVisibility(View.GONE);
        }
        clearButton.setVisibility(View.GONE);
    }

    private void confirmSelection(){
        // Reports the selection even when it is empty; without a listener the dialog simply
        // closes.
        if(pickedListener != null) {
            ArrayList<ContentModel> results = picker.getSelectedItems();
            pickedListener.onPicked(results);
        }
        dismiss();
    }

    private void setupGrid(){
        gridAdapter = new ImagePickerAdapter(getActivity(), images, gridView);
        gridAdapter.setSelectMode(true);
        gridAdapter.setOnItemClickListener(this);
        gridView.setAdapter(gridAdapter);
    }

    private void bindClickListeners(){
        rootView.findViewById(R.id.btn_back).setOnClickListener(this);
        titleText.setOnClickListener(this);
        okButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    public void setImages(ArrayList<ContentModel> images) {
        this.images = images;
    }

    public void setPickedListener(ImagePickedListener pickedListener) {
        this.pickedListener = pickedListener;
    }

    @Override
    public void onSelectionChanged(int position, ContentModel item, boolean selected) {
        // With a selection, the label reads, for example, "(9/2)" for a maximum of 9 and 2
        // selected; the grid is redrawn after every change.
        if(picker.getSelectedCount() > 0){
            okButton.setText(getString(R.string.program_property_animation_color_complete) + "(" + picker.getMaxCount() + "/" + picker.getSelectedCount() + ")");
        }else {
            okButton.setText(getString(R.string.program_property_animation_color_complete));
        }
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, ContentModel item, int position) {

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the dialog, for example with the back key, also delivers the current
        // selection.
        super.onCancel(dialog);
        confirmSelection();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_ok:
            case R.id.btn_back:
            case R.id.tv_des:
                confirmSelection();
                break;
            case R.id.btn_clear:
                // Clears the shared selection, rebinds the image list and refreshes the label as
                // though nothing were selected.
                picker.clearSelection();
                gridAdapter.setImages(images);
                onSelectionChanged(0, null, false);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The shared picker is reset only when the layout is first inflated; it is subscribed on every view creation.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.cool_text_picker_grid, container, false);
            picker = ImageSelectionManager.getInstance();
            picker.reset();
            picker.addAdapter(this);
            bindViews();
            updateConfirmButton();
            bindClickListeners();
        }else{
            // On reuse, the dialog registers with the picker again and looks the grid up afresh,
            // because onDestroyView set it to null.
            picker.addAdapter(this);
            gridView = rootView.findViewById(R.id.gridview);
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }
        // A new grid adapter is built on every view creation, and the label is refreshed from the
        // picker's current state.
        setupGrid();
        onSelectionChanged(0, null, false);
        setDimAmount(0.3f);
        setShowPosition(2);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregisters from the shared picker and frees the grid's views and holders; rootView is
        // kept for the next onCreateView.
        super.onDestroyView();
        picker.removeAdapter(this);
        gridView.removeAllViewsInLayout();
        gridAdapter.clearHolders();
        gridView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the image list and the listener once the dialog is destroyed.
        images = null;
        pickedListener = null;
    }
}
