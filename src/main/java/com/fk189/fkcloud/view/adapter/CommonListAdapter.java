/*
 * Shows selector items with an optional title, subtitle, image and selection mark. Each row is
 * inflated once, and its four child views are kept in an ItemHolder stored as the tag. On every
 * bind all optional parts are hidden first, then only the non-empty ones are shown again. setItems
 * swaps the whole list and refreshes.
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
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.utility.ImageUtils2;

import java.util.List;

public class CommonListAdapter extends BaseAdapter {
    private final Context context;
    private List<SelectorItemModel> items;

    private LayoutInflater inflater;

    public CommonListAdapter(Context ctx, List<SelectorItemModel> data) {
        this.context = ctx;
        this.items = data;
        initInflater();
    }

    void initInflater() {
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<SelectorItemModel> newItems) {
        // Keeps the caller's list by reference, so later changes to it show at the next refresh.
        this.items = newItems;
        notifyDataSetChanged();
    }
    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.common_listview_item, null);

            holder = new ItemHolder();
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.common_listview_item_select);
            holder.title = (TextView) convertView.findViewById(R.id.common_listview_item_text);
            holder.subtitle = (TextView) convertView.findViewById(R.id.common_listview_item_subtext);
            holder.image = (ImageView) convertView.findViewById(R.id.common_listview_item_image);

            convertView.setTag(holder);
        } else {
            holder = (ItemHolder)convertView.getTag();
        }

        SelectorItemModel model = items.get(position);
        // All optional views are hidden first so a recycled row never shows fields left from its
        // previous item.
        holder.title.setVisibility(View.GONE);
        holder.subtitle.setVisibility(View.GONE);
        holder.image.setVisibility(View.GONE);
        // An empty string marks a field as absent; name, sub-name and path must be non-null or
        // equals throws.
        if (!model.getName().equals("")) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(model.getName());
        }
        if (!model.getSubName().equals("")) {
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText(model.getSubName());
        }
        if (!model.getPath().equals("")) {
            holder.image.setVisibility(View.VISIBLE);
            // A bitmap already held in the model wins; otherwise the image is loaded from the path
            // through ImageUtils2.
            if (model.getBitmap() == null) {
                ImageUtils2.displayImage(model.getPath(), this.context, holder.image);
            } else {
                holder.image.setImageBitmap(model.getBitmap());
            }
        }
        if (model.getSelected()) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ItemHolder {
        TextView title;
        TextView subtitle;
        ImageView image;
        ImageView selectIcon;
    }
}
