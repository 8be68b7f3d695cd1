/*
 * Backs a list of firmware items where each row shows name, file size and software version beside
 * a checkbox, and the checkboxes behave as a single choice. The choice lives in each
 * UpgradeItemModel's selected flag inside the list the caller passed in, so the caller reads it
 * back from that same list. getView reuses recycled rows through a tag-held ViewHolder and redraws
 * the whole list after every click.
 */
package com.fk189.fkcloud.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.UpgradeItemModel;

import java.util.List;

public class BinItemAdapter extends BaseAdapter {
    private Context context;
    private List<UpgradeItemModel> bins;
    private LayoutInflater inflater;

    public BinItemAdapter(Context context, List<UpgradeItemModel> bins) {
        this.context = context;
        this.bins = bins;

        initInflater();
    }

    void initInflater() {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return bins.size();
    }

    @Override
    public Object getItem(int position) {
        return bins.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Rows are inflated once and their views cached in the tag; a recycled row is rebound in full,
     * including the checkbox state and a new click listener tied to this position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.select_bin_item, null);
            viewHolder = new ViewHolder();

            viewHolder.selectBox = convertView.findViewById(R.id.bin_item_select);
            viewHolder.nameView = convertView.findViewById(R.id.bin_item_name);
            viewHolder.sizeView = convertView.findViewById(R.id.bin_item_size);
            viewHolder.versionView = convertView.findViewById(R.id.bin_item_version);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        UpgradeItemModel model = bins.get(position);

        viewHolder.nameView.setText(model.getFirmwareName());
        viewHolder.sizeView.setText(model.getFileSize() + "");
        viewHolder.versionView.setText(model.getSoftVer() + "");

        // The checked state is set from the model in both branches, so a recycled row never keeps
        // the previous item's tick.
        if(model.getSelected())
            viewHolder.selectBox.setChecked(true);
        else
            viewHolder.selectBox.setChecked(false);

        // 保证只能选择一个
        viewHolder.selectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking a box that is already ticked lets the CheckBox untick itself, but the
                // loop sets that item back to true and the refresh checks it again, so the choice
                // can move but not be cleared.
                for(int i = 0; i < bins.size(); i++) {
                    if(position == i) {
                        bins.get(i).setSelected(true);
                    } else {
                        bins.get(i).setSelected(false);
                    }
                }

                notifyDataSetChanged();
            }
        });

        return convertView;
    }


    class ViewHolder {
        CheckBox selectBox;
        TextView nameView;
        TextView sizeView;
        TextView versionView;
    }
}
