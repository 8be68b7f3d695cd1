/*
 * Process-wide holder of picker state: one shared list of selected items, the multi-select flag,
 * the max count, folders and a list of SelectionListener callbacks. Adapters get it through
 * getInstance, change the selection with select, selectSingle or restoreSelection, and register
 * with addAdapter to hear about changes. Only select and selectSingle notify listeners, and only
 * select writes the model's selected flag. reset drops listeners and folders and empties the
 * selection.
 */
package com.fk189.fkcloud.view.user.imagePicker;

import com.fk189.fkcloud.model.ContentModel;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectionManager {

    /**
     * Created lazily by getInstance, which locks on the class only when no instance exists yet.
     */
    private static ImageSelectionManager instance;
    private int folderIndex;
    private boolean multiSelect;
    private int maxCount;

    private List<SelectionListener> adapters;
    private List<ImageFolder> folders;
    private final ArrayList<ContentModel> selectedItems;
    private int outputWidth;
    private int outputHeight;

    private ImageSelectionManager() {
        multiSelect = true;
        // These defaults are fixed here; nothing in this class changes them afterwards.
        maxCount = 9;
        outputWidth = 280;
        outputHeight = 280;
        selectedItems = new ArrayList<>();
        folderIndex = 0;
    }


    public static ImageSelectionManager getInstance() {
        if (instance == null) {
            synchronized (ImageSelectionManager.class) {
                if (instance == null) {
                    instance = new ImageSelectionManager();
                }
            }
        }
        return instance;
    }

    private void notifyAdapters(int position,ContentModel image,boolean selected) {
        if (adapters == null) return;
        for (SelectionListener listener : adapters) {
            listener.onSelectionChanged(position,image, selected);
        }
    }

    public void addAdapter(SelectionListener listener) {
        if (adapters == null) adapters = new ArrayList<>();
        adapters.add(listener);
    }

    public void removeAdapter(SelectionListener adapter) {
        if (adapters == null) return;
        adapters.remove(adapter);
    }

    /**
     * Adds the image at most once, or removes it, sets the model's flag to match, and then tells
     * every listener.
     */
    public void select(int position,ContentModel image, boolean selected) {
        if (selected) {
            if (!selectedItems.contains(image)) selectedItems.add(image);
            image.setSelected(true);
        } else {
            selectedItems.remove(image);
            image.setSelected(false);
        }
        notifyAdapters(position,image, selected);
    }

    /**
     * Brings the shared list in line with a flag the model already has; it does not touch the
     * model and does not notify listeners.
     */
    public void restoreSelection(int position,ContentModel image, boolean selected) {
        if (selected) {
            if (!selectedItems.contains(image)) selectedItems.add(image);
        } else {
            selectedItems.remove(image);
        }
    }

    /**
     * Empties the list and adds this image, then notifies listeners with selected true; no model's
     * selected flag is changed.
     */
    public void selectSingle(int position,ContentModel image) {
        this.selectedItems.clear();
        this.selectedItems.add(image);
        notifyAdapters(position,image,true);
    }

    /**
     * The selection list is emptied but kept, since adapters hold a reference to it; model flags,
     * multiSelect and maxCount are left as they are.
     */
    public void reset() {
        if (adapters != null) {
            adapters.clear();
            adapters = null;
        }

        if (folders != null) {
            folders.clear();
            folders = null;
        }

        if (selectedItems != null) {
            selectedItems.clear();
        }

        folderIndex = 0;
    }

    /**
     * Clears each model's selected flag before emptying the list; listeners are not told.
     */
    public void clearSelection(){
        if(this.selectedItems!=null){
            for(int i=0;i<this.selectedItems.size();i++){
                this.selectedItems.get(i).setSelected(false);
            }
            this.selectedItems.clear();
        }
    }

    public int getSelectedCount() {
        if (selectedItems == null) return 0;
        return selectedItems.size();
    }

    public int getMaxCount() {
        return maxCount;
    }

    /**
     * Returns the live list, so a caller that changes it changes the manager's selection.
     */
    public ArrayList<ContentModel> getSelectedItems() {
        return selectedItems;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public interface SelectionListener {
        void onSelectionChanged(int position,ContentModel image, boolean selected);
    }
}
