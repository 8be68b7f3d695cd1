/*
 * Shows a list of SelectorItemModel entries in a dialog and tracks the choice by setting selection
 * flags on the items themselves. The caller passes the list, title, selection mode and listeners
 * through setters before showing the dialog. onCreateView inflates once and puts a
 * CommonListAdapter over that same list. Item clicks update the flags, refresh the adapter, report
 * the item and, by default, close the dialog. When the dialog is cancelled or its back button is
 * tapped, every item flagged selected goes to the confirm listener.
 */
package com.fk189.fkcloud.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.view.adapter.CommonListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListSelectorDialog extends ViewConvertDialog implements View.OnClickListener {
    protected View rootView;
    private TextView titleView;
    private ImageView backButton;
    private ListView listView;

    private CommonListAdapter adapter;
    /**
     * The caller's own list is stored, not copied, so the flags written here are visible to the
     * caller after the dialog closes.
     */
    private List<SelectorItemModel> items;

    /**
     * By default a single tap closes the dialog.
     */
    private boolean dismissOnSelect = true;
    private boolean multiSelect = true;
    /**
     * The list position scrolled to on setup and on every resume; it does not set any selection
     * flag.
     */
    private int selectedPosition = 0;
    private String titleText;
    private String subtitleText;

    private OnSelectItemClickListener itemClickListener;
    private OnSelectionConfirmListener confirmListener;

    AdapterView.OnItemClickListener itemClickHandler = new AdapterView.OnItemClickListener() {
        // With multiSelect true the clicked item becomes the only selected one; with it false only
        // the clicked item is toggled and the others keep their state. Example: item 0 selected,
        // then item 2 tapped: true leaves only 2 selected, false leaves 0 and 2 selected.
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            if (multiSelect) {
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setSelected(i == position);
                }
            } else {
                items.get(position).setSelected(!items.get(position).getSelected());
            }
            adapter.notifyDataSetChanged();

            if (itemClickListener != null) {
                itemClickListener.onItemClick(items.get(position), position);
            }

            if (dismissOnSelect) {
                dismiss();
            }
        }
    };

    private void findViews() {
        titleView = rootView.findViewById(R.id.title);
        backButton = rootView.findViewById(R.id.iv_back);
        listView = rootView.findViewById(R.id.listview);
    }

    /**
     * Returns the flagged items in list order; a null list gives an empty result.
     */
    private ArrayList<SelectorItemModel> getSelectedItems() {
        ArrayList<SelectorItemModel> result = new ArrayList<>();
        for (int i = 0; items != null && i < items.size(); ++i) {
            if (items.get(i).getSelected()) {
                result.add(items.get(i));
            }
        }

        return result;
    }

    private void showTitle() {
        titleView.setText(titleText);
    }

    /**
     * With no items no adapter is created, and a later setItems then only stores the list, since
     * adapter is still null.
     */
    private void setupAdapter() {
        if (items == null) {
            return;
        }
        adapter = new CommonListAdapter(getContext(), items);
        listView.setAdapter(adapter);
        listView.setSelection(selectedPosition);

    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        listView.setOnItemClickListener(itemClickHandler);
    }

    public void setConfirmListener(OnSelectionConfirmListener listener) {
        confirmListener = listener;
    }

    /**
     * Before the view exists this only stores the list; afterwards it also hands the list to the
     * adapter.
     */
    public void setItems(List<SelectorItemModel> items) {
        this.items = items;
        if (adapter != null) {
            adapter.setItems(items);
        }
    }

    public void setItemClickListener(OnSelectItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setDismissOnSelect(boolean value) {
        dismissOnSelect = value;
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    public void setMultiSelect(boolean value) {
        multiSelect = value;
    }

    public void setTitleAndSubtitle(String title, String subtitle) {
        titleText = title;
        subtitleText = subtitle;
    }

    public interface OnSelectItemClickListener {
        void onItemClick(SelectorItemModel model, int position);
    }

    public interface OnSelectionConfirmListener {
        void onConfirm(ArrayList<SelectorItemModel> models);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (confirmListener != null) {
            ArrayList<SelectorItemModel> selectedItems = getSelectedItems();
            confirmListener.onConfirm(selectedItems);
        }
    }

    @Override
    public void onClick(View v ) {
        switch (v .getId()) {
            case R.id.iv_back:
                if (confirmListener != null) {
                    ArrayList<SelectorItemModel> selectedItems = getSelectedItems();
                    confirmListener.onConfirm(selectedItems);
                }
                dismiss();
            default:
                break ;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null ) {
            rootView = inflater.inflate(R.layout.common_listview, container, false );
            findViews();
            setListeners();
            showTitle();
            setupAdapter();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null ) {
                parent.removeView(rootView);
            }
        }
        setDimAmount( 0.3f);
        setShowPosition(2);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the list's row views when the view is torn down; rootView and listView
        // themselves are kept for reuse.
        listView.removeAllViewsInLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listView != null) {
            listView.setSelection(selectedPosition);
        }
    }
}
