/*
 * Shows a list of ProgramModel items in a RecyclerView, one row per item with its partition name,
 * a 1-based index and a delete text. setData swaps in the list and refreshes all rows.
 * onBindViewHolder fills each row and attaches a click handler to its delete text, which passes
 * the clicked position and item to the listener set with setOnItemClickListener.
 */
package com.fk189.fkcloud.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.PartitionModel;
import com.fk189.fkcloud.model.ProgramModel;

import java.util.ArrayList;
import java.util.List;

public class ProgramAddAdapter extends RecyclerView.Adapter<ProgramAddAdapter.ProgramAddViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Starts empty so getItemCount works before setData is called; setData never stores null here.
     */
    private List<ProgramModel> items = new ArrayList();
    /**
     * Optional; delete clicks are dropped while it is null.
     */
    protected OnItemClickListener itemClickListener;

    public ProgramAddAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ProgramAddAdapter.ProgramAddViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.layout_program_list_add_program_node, parent, false);
        return new ProgramAddAdapter.ProgramAddViewHolder(view);
    }

    public void setOnItemClickListener(ProgramAddAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(ProgramAddViewHolder holder, int position) {
        if (this.items != null && this.items.size() != 0) {
            PartitionModel model = this.items.get(position);
            String name = model.getPartitionName();
            holder.nameText.setText(name);
            // The display index is 1-based: the row at position 0 shows "1" and position 4 shows
            // "5".
            holder.indexText.setText(""+(position + 1));

            // A new handler replaces the old one each time a recycled holder is bound to another
            // row.
            holder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than taken from the bind call, so
                    // a row that moved since binding reports its current index. NO_POSITION means
                    // the row is being removed or its layout is pending, and then the click is
                    // ignored.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    if (ProgramAddAdapter.this.itemClickListener != null) {
                        ProgramAddAdapter.this.itemClickListener.onItemClick(view, pos, items
                                .get(pos));
                    }

                }
            });
        }
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it show after the adapter is
     * notified again. Null becomes an empty list.
     */
    public void setData(List<ProgramModel> items) {
        if (items == null) {
            this.items = new ArrayList();
        } else {
            this.items = items;
        }

        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ProgramModel model);
    }

    public class ProgramAddViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView deleteText;
        TextView indexText;

        public ProgramAddViewHolder(View v) {
            super(v);
            nameText = v.findViewById(R.id.program_item_name);
            deleteText = v.findViewById(R.id.delete_text);
            indexText = v.findViewById(R.id.index_text);
        }
    }
}
