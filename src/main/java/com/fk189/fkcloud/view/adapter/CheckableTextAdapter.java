/*
 * Shows each selector item's name in a text row. Selected items get the primary color and a check
 * drawable on the right; unselected items are gray with no drawable. getView inflates a row once,
 * keeps its TextView in a holder stored as the tag, and hands the holder to bindItem.
 */
package com.fk189.fkcloud.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.SelectorItemModel;

import java.util.List;

public class CheckableTextAdapter extends BaseAdapter {
    /**
     * Nothing in this class changes mode from 0, so the check in bindItem passes and selection
     * styling is applied.
     */
    private int mode = 0;
    private final Context context;
    private List<SelectorItemModel> items;

    static class TextHolder {
        TextView label;
    }

    public CheckableTextAdapter(Context ctx, List<SelectorItemModel> list) {
        this.context = ctx;
        this.items = list;
    }

    private void bindItem(int position, TextHolder holder) {
        holder.label.setText(items.get(position).getName());
        // Both branches set both the color and the drawable, so a recycled row never keeps the
        // previous item's check mark.
        if (mode != -1) {
            if (items.get(position).getSelected()) {
                holder.label.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                holder.label.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.mipmap.filter_checked), null);
            } else {
                holder.label.setTextColor(context.getResources().getColor(R.color.gray1));
                holder.label.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Every position yields null here, so callers must read items from their own list.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TextHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_filter, null);
            holder = new TextHolder();
            holder.label = (TextView) convertView.findViewById(R.id.text);

            convertView.setTag(holder);
        } else {
            holder = (TextHolder) convertView.getTag();
        }
        bindItem(position, holder);

        return convertView;
    }
}
