/*
 * Shows a selectable list of SelectorItemModel entries in a full-width dialog with a visible back
 * button, recording choices as selection flags on the items. The caller supplies the list, title,
 * mode and item listener through setters before display. onCreateView inflates the layout once and
 * attaches a CommonListAdapter over that same list. Clicks update the flags, refresh the adapter,
 * notify the item listener and, by default, close the dialog. The back button, and cancelling in
 * toggle mode, report all flagged items to the confirm listener when one is present.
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

public class SelectorDialog extends ViewConvertDialog implements View.OnClickListener {
    protected View rootView;
    private TextView titleView;
    private ImageView backButton;
    private ListView listView;

    private CommonListAdapter adapter;
    /**
     * Stored without copying, so flag changes made here reach the caller's list.
     */
    private List<SelectorItemModel> items;

    private boolean dismissOnSelect = true;
    private boolean multiSelect = true;
    /**
     * Scroll position applied at setup and on every resume, separate from the selection flags.
     */
    private int selectedPosition = 0;
    private String titleText;

    private OnSelectItemClickListener itemClickListener;
    private OnSelectionConfirmListener confirmListener;

    AdapterView.OnItemClickListener itemClickHandler = new AdapterView.OnItemClickListener() {
        // multiSelect true keeps exactly one item selected, the clicked one; false toggles only
        // the clicked item. Example: item 1 selected and item 1 tapped again: true leaves it
        // selected, false clears it.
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
        listView = rootView.findViewById(R.id.list_view);
    }

    /**
     * Reads items directly, so it needs setItems to have been called with a list; results come
     * back in list order.
     */
    private ArrayList<SelectorItemModel> getSelectedItems() {
        ArrayList<SelectorItemModel> result = new ArrayList<>();
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).getSelected()) {
                result.add(items.get(i));
            }
        }

        return result;
    }

    private void showTitle() {
        backButton.setVisibility(View.VISIBLE);
        titleView.setText(titleText);
    }

    /**
     * With no items no adapter is created, and setItems afterwards only stores the list.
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

    public void setDialogTitle(String title) {
        titleText = title;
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
        if (!multiSelect && confirmListener != null) {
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
        setShowPosition(3);
        super.onCreateView(inflater, container, savedInstanceState);
        setWidth(-1);
        // The layout is inflated and wired only once; later calls reuse the cached view after
        // detaching it from any old parent.
        if (rootView == null ) {
            rootView = inflater.inflate(R.layout.dialog_select, container, false );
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
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clears the list's row views on teardown while rootView and listView stay cached for
        // reuse.
        super.onDestroyView();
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
