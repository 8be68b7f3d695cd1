/*
 * Lists chip choices, each with an optional name and a tick icon that marks the chip whose value
 * matches the selected value string. The selection is held as that one string rather than per
 * item, and setChips replaces both the list and the selection before redrawing. getView recycles
 * rows through a tag-held ViewHolder.
 */
package com.fk189.fkcloud.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.SysChipModel;

import java.util.List;

public class SysChipAdapter extends BaseAdapter {
    private Context context;
    private List<SysChipModel> chips;
    private String selectedValue;
    private LayoutInflater inflater;

    /**
     * selectedValue must not be null, because getView calls equals on it for every row.
     */
    public SysChipAdapter(Context context, List<SysChipModel> chips, String selectedValue) {
        this.context = context;
        this.chips = chips;
        this.selectedValue = selectedValue;

        initInflater();
    }

    void initInflater() {
        inflater = LayoutInflater.from(context);
    }

    public void setChips(List<SysChipModel> chips, String selectedValue) {
        this.chips = chips;
        this.selectedValue = selectedValue;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return chips.size();
    }

    @Override
    public Object getItem(int i) {
        return chips.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if(convertView == null ) {
            convertView = inflater.inflate(R.layout.chip_listview_item, null);
            viewHolder = new ViewHolder();

            viewHolder.selectIcon = convertView.findViewById(R.id.common_listview_item_select);
            viewHolder.nameView = convertView.findViewById(R.id.common_listview_item_text);
            viewHolder.deleteIcon = convertView.findViewById(R.id.module_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        SysChipModel model = chips.get(position);

        // Both the name and the tick are hidden first and shown only when their condition holds,
        // so a recycled row never keeps the previous item's visibility; an empty name leaves the
        // name view hidden.
        viewHolder.nameView.setVisibility(View.GONE); // 默认
        String name = model.getName();
        if (!name.equals("")) {
            viewHolder.nameView.setVisibility(View.VISIBLE);
            viewHolder.nameView.setText(name);
        }

        viewHolder.selectIcon.setVisibility(View.GONE); // 默认不显示
        // Values are compared as text, so a chip value of 5 matches the selected value "5" but not
        // "05".
        if (selectedValue.equals(String.valueOf(model.getValue()))) {
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView selectIcon;
        TextView nameView; // 名称
        ImageView deleteIcon; // 删除图标
    }

}
