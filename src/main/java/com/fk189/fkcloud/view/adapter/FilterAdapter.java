/*
 * Shows selector items as checkbox rows, with at most nine rows coming from the base class; the
 * ninth row, at position 8, becomes a "more" entry. A check change updates the selection flags in
 * the models list, either as a free multi-select or as a single choice, and reports the result to
 * the selection listener. Clicking the "more" entry hands the full models list to the more
 * listener. Rows are read from the base class copy, and selection is read from models; both hold
 * the same item objects.
 */
package com.fk189.fkcloud.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.view.activity.deviceMng.DebouncedClickListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FilterAdapter extends BaseItemAdapter<SelectorItemModel> {

    public interface OnMoreClickListener {
        void onMoreClick(List<SelectorItemModel> items);
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(List<SelectorItemModel> selectedItems);
    }

    /**
     * Set to true while bindView sets check states in code, so the listener still attached to a
     * recycled checkbox ignores those changes.
     */
    private boolean updatingChecks = false;
    private final boolean multiSelect;

    private List<SelectorItemModel> models;

    private OnMoreClickListener moreListener;
    private OnSelectionChangedListener selectionListener;

    public FilterAdapter(Context context, List<SelectorItemModel> data, boolean multiSelect) {
        super(context, data);
        // Keeps the caller's list itself, while the base class holds a copy with the same
        // elements, so flag changes show in both.
        this.models = data;
        this.multiSelect = multiSelect;
    }

    // ----------------------------------------------------------------
    // Click / Check / Selection logic
    // ----------------------------------------------------------------

    private List<SelectorItemModel> getSelectedItems() {
        // Collects the selected models in list order.
        List<SelectorItemModel> result = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).getSelected()) {
                result.add(models.get(i));
            }
        }
        return result;
    }

    private void applySelection(int position, boolean isChecked) {
        // Checking position p clears every other flag and sets p, e.g. checking 2 of 5 leaves only
        // 2 selected; unchecking returns at p without clearing anything, so the item stays
        // selected and the refresh checks it again.
        for (int i = 0; i < models.size(); i++) {
            if (i == position) {
                if (!isChecked) {
                    return;
                } else {
                    models.get(i).setSelected(isChecked);
                }
            } else if (isChecked) {
                models.get(i).setSelected(!isChecked);
            }
        }
    }

    // ----------------------------------------------------------------
    // Render
    // ----------------------------------------------------------------

    @Override
    public int getLayoutRes() {
        return R.layout.filter_item_layout;
    }

    @Override
    public View bindView(int position, View view, CachedViewHolder holder) {
        CheckBox checkBox = holder.findView(R.id.item_frameRb);
        SelectorItemModel item = getItems().get(position);

        // Position 8 is the last row the base class shows, so it carries the "more" label with no
        // background.
        if (position == 8) {
            checkBox.setText(context.getString(R.string.device_filter_more));
            checkBox.setTag(position);

            updatingChecks = true;
            checkBox.setChecked(item.getSelected());
            updatingChecks = false;

            checkBox.setBackgroundResource(0);
            checkBox.setTextColor(checkBox.getResources().getColor(R.color.colorPrimary));
        } else {
            checkBox.setText(item.getName());
            checkBox.setTag(position);

            updatingChecks = true;
            checkBox.setChecked(item.getSelected());
            updatingChecks = false;
        }

        // Attached after the programmatic setChecked, and the same shared listener serves every
        // row.
        checkBox.setOnCheckedChangeListener(checkListener);
        return view;
    }

    // ----------------------------------------------------------------
    // Checked Listener
    // ----------------------------------------------------------------

    private final CompoundButton.OnCheckedChangeListener checkListener =
            new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Skips the changes that bindView makes in code.
                    if (updatingChecks) {
                        return;
                    }

                    // The position comes from the tag set in bindView.
                    final int position = (Integer) buttonView.getTag();
                    SelectorItemModel item = getItems().get(position);

                    // Each check change replaces the button's click handler with a debounced one
                    // that calls the more listener only when the button's text is the "more"
                    // label.
                    buttonView.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        protected void onDebouncedClick(View v) {
                            if (context.getString(R.string.device_filter_more).equals(buttonView.getText().toString())) {
                                moreListener.onMoreClick(models);
                            }
                        }
                    });

                    // The "more" row never changes any selection.
                    if (position == 8) {
                        return;
                    }

                    List<SelectorItemModel> selected = new ArrayList<>();
                    if (multiSelect) {
                        // Multi-select sets just this item's flag, then reports every selected
                        // model after removing duplicates.
                        item.setSelected(isChecked);
                        notifyDataSetChanged();
                        selected = getSelectedItems();
                        selected = removeDuplicates(selected);
                        if (selectionListener == null) {
                            return;
                        }
                        selectionListener.onSelectionChanged(selected);
                    } else {
                        // Single choice reports a one-item list with the touched item, whether it
                        // was checked or unchecked.
                        applySelection(position, isChecked);
                        notifyDataSetChanged();

                        selected.add(item);

                        if (selectionListener == null) {
                            return;
                        }
                        selectionListener.onSelectionChanged(selected);
                    }
                }
            };

    public List<SelectorItemModel> removeDuplicates(List<SelectorItemModel> list) {
        // Changes and returns the passed list itself; duplicates follow SelectorItemModel's equals
        // and hashCode, and the HashSet can change the order.
        HashSet<SelectorItemModel> set = new HashSet<>(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    public void setModels(List<SelectorItemModel> models) {
        // Changes only the list used for selection and the "more" callback; rows still come from
        // getItems.
        this.models = models;
    }

    // ----------------------------------------------------------------
    // Listeners
    // ----------------------------------------------------------------

    public void setSelectionListener(OnSelectionChangedListener listener) {
        this.selectionListener = listener;
    }

    public void setMoreClickListener(OnMoreClickListener listener) {
        this.moreListener = listener;
    }
}
