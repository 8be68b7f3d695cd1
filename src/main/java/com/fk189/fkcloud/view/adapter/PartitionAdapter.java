/*
 * Feeds an AdapterView with one numbered cell per partition of a program view and draws a mask
 * over the cell at the selected position. The partition list is read from the model on every call.
 */
package com.fk189.fkcloud.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.display.ProgramView;

import com.fk189.fkcloud.R;

public class PartitionAdapter extends BaseAdapter {
    LayoutInflater inflater;
    private ProgramView model = null;
    /**
     * -1 matches no index, so no cell is masked until a position is set.
     */
    private int selectedPosition = -1;

    public PartitionAdapter(Context context, ProgramView model) {
        this.model = model;
        this.inflater = LayoutInflater.from(context);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return model.getPartitions().size();
    }

    @Override
    public Object getItem(int i) {
        return model.getPartitions().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A view is inflated only when no recycled one is passed in. Every step below resets
            // state, because a reused view keeps whatever it last showed.
            convertView = inflater.inflate(R.layout.partition_item, null);
        }

        View diverView = convertView.findViewById(R.id.diver);
        // The first cell hides its divider, and every later cell shows it.
        if (i == 0) {
            diverView.setVisibility(View.INVISIBLE);
        } else {
            diverView.setVisibility(View.VISIBLE);
        }

        View maskView = convertView.findViewById(R.id.mask);
        maskView.setVisibility(View.INVISIBLE);
        if (i == selectedPosition) {
            maskView.setVisibility(View.VISIBLE);
        }

        TextView partitionID = (TextView) convertView.findViewById(R.id.partition_id);
        // Labels count from one, so index 0 shows "1".
        partitionID.setText("" + (i + 1));

        return convertView;
    }
}
