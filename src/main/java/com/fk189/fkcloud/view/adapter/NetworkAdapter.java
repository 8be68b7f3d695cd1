/*
 * Lists selectable items, each shown as its name on its own background colour, with a circle
 * marker on the selected one. Tapping a name clears every item's selected flag, selects the tapped
 * item, passes its value to NetworkSelectListener and refreshes so only that marker shows. The
 * list comes from the constructor and getData returns it with the current selection flags.
 */
package com.fk189.fkcloud.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.ItemModel;

import java.util.List;

public class NetworkAdapter extends RecyclerView.Adapter<NetworkAdapter.NetworkViewHolder> {
    List<ItemModel> items;
    private Context context;

    public interface NetworkSelectListener {
        public void onSelect(int value);
    }
    /**
     * Stays null until set; taps still update the selection without it.
     */
    private NetworkSelectListener selectListener = null;

    public NetworkAdapter(Context context, List<ItemModel> models) {
        this.items = models;
        this.context = context;
    }

    class NetworkViewHolder extends RecyclerView.ViewHolder
    {
        public NetworkViewHolder(View itemView)
        {
            super(itemView);
            root = itemView;
            nameText = itemView.findViewById(R.id.tv_name);
            circleText = itemView.findViewById(R.id.tv_circle);
        }
        View root;
        TextView nameText;
        TextView circleText;
    }

    @Override
    public void onBindViewHolder(NetworkViewHolder holder, int position) {
        // The tap listener below captures this item, so a tap acts on the model bound here.
        ItemModel item = items.get(position);
        holder.nameText.setText(item.getName());
        holder.nameText.setBackgroundColor(item.getColor());
        // Hidden first so a recycled row shows the circle only when this item is selected.
        holder.circleText.setVisibility(View.GONE);
        if (item.getSelected()) {
            holder.circleText.setVisibility(View.VISIBLE);
        }

        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing all flags before setting one keeps at most one item selected.
                for(ItemModel model : items) {
                    model.setSelected(false);
                }
                item.setSelected(true);
                if(selectListener != null)
                    selectListener.onSelect(item.getValue());
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public NetworkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.network_item, parent, false);
        return new NetworkViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    public void setSelectListener(NetworkSelectListener listener) {
        selectListener = listener;
    }

    public List<ItemModel> getData() {
        return items;
    }
}
