/*
 * Shows a titled single-choice list supplied by the caller and returns the row the user taps.
 * onCreate sets up the views and listeners first. It then reads the "map" extra: the "Title"
 * string becomes the header and the "Data" list backs the adapter. A tap marks only that row as
 * selected and finishes with RESULT_OK, carrying the item as "SelectedItem" and its index as
 * "Position". The back button finishes without setting a result, so the caller sees a cancelled
 * result.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.view.activity.base.BaseActivity;
import com.fk189.fkcloud.view.adapter.CommonListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class CommonSelectorActivity extends BaseActivity
        implements View.OnClickListener {

    private TextView titleView;
    private ImageView backButton;
    private ListView listView;
    private CommonListAdapter adapter;
    private ArrayList<SelectorItemModel> items ;

    /**
     * Each row's flag is set to whether it is the tapped row, so exactly one item leaves selected
     * even if the caller flagged several. The item is cast to Serializable, so SelectorItemModel
     * must implement it or the cast throws.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            for (int j = 0; j < items.size(); j++) {
                items.get(j).setSelected(j == i);
            }
            adapter.notifyDataSetChanged();
            Intent intent = new Intent();
            intent.putExtra("SelectedItem", (Serializable) items.get(i));
            intent.putExtra("Position", i);
            setResult(RESULT_OK, intent);
            ActivityUtils.finishActivityRightOut(CommonSelectorActivity.this);
        }
    };

    private void initViews() {
        titleView = (TextView)findViewById(R.id.title);
        backButton = (ImageView)findViewById(R.id.iv_back);

        listView = findViewById(R.id.listview);
    }

    /**
     * Returns the index of the first item flagged selected, or 0 when none is flagged or the list
     * is empty, so the list opens scrolled to the current choice; flags false, true, true give 1.
     */
    private int getSelectedPosition() {
        int pos = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getSelected()) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Casts without checks: a missing "map" extra or a null "Title" throws a NullPointerException,
     * and "Data" must hold an ArrayList of SelectorItemModel.
     */
    private void loadData() {
        Map<String, Object> infoMap = (Map<String, Object>) this.getIntent().getSerializableExtra("map");

        String title = infoMap.get("Title").toString();
        titleView.setText(title);

        items = (ArrayList<SelectorItemModel>)infoMap.get("Data");
    }

    private void setupAdapter() {
        adapter = new CommonListAdapter(CommonSelectorActivity.this, items);
        listView.setAdapter(adapter);
        listView.setSelection(getSelectedPosition());
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {    // back button
            ActivityUtils.finishActivityRightOut(CommonSelectorActivity.this);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_listview);

        initViews();
        bindListeners();
        // loadData must run before setupAdapter, because the adapter and getSelectedPosition both
        // read items.
        loadData();
        setupAdapter();
    }
}
