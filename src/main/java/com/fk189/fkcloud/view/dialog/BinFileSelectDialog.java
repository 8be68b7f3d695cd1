/*
 * Shows upgrade items in a ListView through BinItemAdapter. On OK it reports the first item whose
 * selected flag is set to a BinSelectListener, and Cancel dismisses the dialog. The list must be
 * supplied with setItems before the view is first created, because setupAdapter hands the current
 * list to the adapter only at that point. The listener is cleared when the view is destroyed.
 */
package com.fk189.fkcloud.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.UpgradeItemModel;
import com.fk189.fkcloud.view.adapter.BinItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class BinFileSelectDialog extends ViewConvertDialog implements View.OnClickListener {
    private Activity activity;
    protected View rootView;
    private ListView binListView;
    private TextView okButton;
    private TextView cancelButton;

    private BinItemAdapter binAdapter;
    /**
     * Replaced as a whole by setItems. The OK handler scans this field at click time.
     */
    List<UpgradeItemModel> items = new ArrayList<>();
    private BinSelectListener selectListener = null;

    public interface BinSelectListener {
        void onBinSelected(UpgradeItemModel selectItem, BinFileSelectDialog dialog);
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

    private void setupAdapter() {
        binAdapter = new BinItemAdapter(activity, items);
        binListView.setAdapter(binAdapter);
    }

    private void bindViews() {
        binListView = (ListView)rootView.findViewById(R.id.send_bin_list);
        okButton = (TextView) rootView.findViewById(R.id.btn_ok);
        cancelButton = (TextView) rootView.findViewById(R.id.cancel);
    }

    private int selectedIndex = 0;

    private void bindListeners() {
        binListView.setOnItemClickListener(itemClickListener);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void prepareData() {
    }

    /**
     * Only the reference is swapped. The adapter receives the list once, when the view is first
     * inflated, so call this before the dialog is shown so that the adapter and the OK handler
     * work on the same list.
     */
    public void setItems(List<UpgradeItemModel> items){
        this.items = items;
    }

    public void setSelectListener(BinSelectListener listener){
        this.selectListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok: {
                if (selectListener != null) {
                    UpgradeItemModel selectedItem = null;
                    List<Integer> itemIds = new ArrayList<>();
                    // The scan stops at the first selected item, so only one item is reported even
                    // if several are flagged. If none is flagged, the listener gets null.
                    for(int i = 0; i < items.size(); i++){
                        if(items.get(i).getSelected()){
                            selectedItem = items.get(i);
                            break;
                        }
                    }

                    // The dialog itself is passed along and is not dismissed here, so closing it
                    // after a choice is left to the listener.
                    selectListener.onBinSelected(selectedItem, BinFileSelectDialog.this);
                }
                break;
            }
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept and reused when the dialog's view is recreated. A reused view
        // is first detached from its old parent, because Android will not add a view that already
        // has a parent.
        if (rootView == null) {
            activity = getActivity();
            rootView = inflater.inflate(R.layout.select_bin_file_dialog, container, false);
            bindViews();
            prepareData();
            setupAdapter();
            bindListeners();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        // These window settings are reapplied on every call, whether the view is new or reused.
        setDimAmount(0.3f);

        setMargin(20);
        setOutCancel(false);

        setShowPosition(Gravity.NO_GRAVITY);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // After this, OK does nothing until setSelectListener is called again, even though the
        // reused root view still carries its click handlers.
        this.selectListener = null;
    }
}
