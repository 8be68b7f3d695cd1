/*
 * Grid dialog for picking cool-text images, backed by the shared ImageSelectionManager instance.
 * onCreateView resets that manager and registers this dialog with it, then builds an
 * ImagePickerAdapter over selectedItems; onSelectionChanged keeps the ok label and the grid in
 * step with the manager's count. Ok, back, the title text and a cancel all go through confirm,
 * which reports the manager's selected items to the listener and dismisses. onDestroyView
 * unregisters from the manager and drops the references.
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

public class CoolTextPickerDialog extends ViewConvertDialog implements ImagePickerAdapter.OnItemClickListener, ImageSelectionManager.SelectionListener, View.OnClickListener {
    protected View rootView;

    private GridView gridView;
    private ImagePickerAdapter adapter;
    private Button okButton;
    private Button clearButton;

    private TextView descriptionView;

    /**
     * Items handed to the grid adapter; setSelectedItems must be called before onCreateView for
     * them to appear, and clear re-feeds this same list.
     */
    private ArrayList<ContentModel> selectedItems = new ArrayList<ContentModel>();
    private View topBarView;

    private ImageSelectionManager imagePickerManager;
    private final ImageFolder imageFolder = new ImageFolder();

    private ImagesSelectedListener resultListener;

    public interface ImagesSelectedListener {
        void onImagesSelected(ArrayList<ContentModel> items);
    }

    private void initViews() {
        descriptionView = rootView.findViewById(R.id.tv_des);
        descriptionView.setText(getString(R.string.program_property_cool_text_title));

        okButton = rootView.findViewById(R.id.btn_ok);
        clearButton = rootView.findViewById(R.id.btn_clear);
        gridView = rootView.findViewById(R.id.gridview);
        topBarView = rootView.findViewById(R.id.top_bar);
    }

    private void updateButtons() {
        // Runs once, when the view is first inflated: ok shows only in multi-select mode, while
        // clear is always visible.
        if (imagePickerManager.isMultiSelect())
            okButton.setVisibility(View.VISIBLE);
        else
            okButton.setVisibility(View.GONE);

        clearButton.setVisibility(View.VISIBLE);
    }

    /**
     * The listener receives the manager's selection, not selectedItems.
     */
    private void confirm() {
        if (resultListener != null) {
            ArrayList<ContentModel> result = imagePickerManager.getSelectedItems();
            resultListener.onImagesSelected(result);
        }
        dismiss();
    }

    private void setupGrid() {
        adapter = new ImagePickerAdapter(getActivity(), selectedItems, gridView);
        adapter.setOnItemClickListener(this);
        gridView.setAdapter(adapter);
    }

    private void bindListeners() {
        rootView.findViewById(R.id.btn_back).setOnClickListener(this);
        descriptionView.setOnClickListener(this);
        okButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    public void setSelectedItems(ArrayList<ContentModel> items) {
        selectedItems = items;
    }

    public void setOnResultListener(ImagesSelectedListener listener) {
        resultListener = listener;
    }

    @Override
    public void onSelectionChanged(int selectedCount, ContentModel item, boolean isAdd) {
        // The passed arguments are not read; the label comes from the manager alone, so callers
        // can pass placeholders, as onCreateView and clear do. With a max of 5 and 2 selected, the
        // label ends in (5/2).
        if (imagePickerManager.getSelectedCount() > 0) {
            int maxCount = imagePickerManager.getMaxCount();
            okButton.setText(getString(R.string.program_property_animation_color_complete) + "(" + maxCount + "/" + imagePickerManager.getSelectedCount() + ")");
        } else {
            okButton.setText(getString(R.string.program_property_animation_color_complete));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, ContentModel item, int position) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling the dialog still reports the selection, just as ok does.
        confirm();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
            case R.id.tv_des:
            case R.id.btn_ok:
                confirm();
                break;
            case R.id.btn_clear:
                // Clearing empties the manager, gives the adapter the original list again and
                // resets the ok label.
                imagePickerManager.clearSelection();
                adapter.setImages(selectedItems);
                onSelectionChanged(0, null, false);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.cool_text_picker_grid, container, false);
            // getInstance returns a shared manager, so it is reset and this dialog is registered
            // before any view uses it; the matching removeAdapter call is in onDestroyView.
            imagePickerManager = ImageSelectionManager.getInstance();
            imagePickerManager.reset();
            imagePickerManager.addAdapter(this);
            initViews();
            updateButtons();
            bindListeners();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        // Runs on every view creation, including for a reused view, so the grid always gets a
        // fresh adapter over the current selectedItems.
        setupGrid();

        onSelectionChanged(0, null, false);

        setDimAmount(0.3f);
        setShowPosition(2);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the addAdapter call made in onCreateView.
        imagePickerManager.removeAdapter(this);
        gridView.removeAllViewsInLayout();
        adapter.clearHolders();

        selectedItems = null;
        resultListener = null;
    }
}
