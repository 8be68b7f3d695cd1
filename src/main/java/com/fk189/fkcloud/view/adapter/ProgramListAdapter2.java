/*
 * Lists ProgramModel items as rows showing a partition name and a "width*height" size, with a
 * hidden checkbox and an add button. The add button's click handler is attached once per holder in
 * onCreateViewHolder, and it passes the row's current position and item to the listener from
 * setOnItemClickListener. setData replaces the backing list and redraws every row.
 */
package com.fk189.fkcloud.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.ProgramModel;
import com.github.johnkil.print.PrintView;

import java.util.ArrayList;
import java.util.List;

public class ProgramListAdapter2 extends RecyclerView.Adapter<ProgramListAdapter2.ProgramViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Never null: it starts empty and setData turns null into an empty list.
     */
    private List<ProgramModel> items = new ArrayList();
    protected ProgramListAdapter2.OnItemClickListener itemClickListener;

    public ProgramListAdapter2(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ProgramListAdapter2.ProgramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.layout_program_list_node, parent, false);
        final ProgramListAdapter2.ProgramViewHolder holder = new ProgramListAdapter2.ProgramViewHolder(view);
        // Attached here, once per holder, rather than on every bind. The handler looks up the item
        // by its position at click time, so it stays correct when the holder is recycled for
        // another row.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // NO_POSITION means the row is being removed or its layout is pending. The click
                // is dropped then, so items.get is never called with -1.
                if (pos == RecyclerView.NO_POSITION) return;
                if (ProgramListAdapter2.this.itemClickListener != null) {
                    ProgramListAdapter2.this.itemClickListener.onItemClick(v, pos, items.get(pos));
                }
            }
        });

        return holder;
    }

    public void setOnItemClickListener(ProgramListAdapter2.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(ProgramListAdapter2.ProgramViewHolder holder, int position) {
        if (this.items != null && this.items.size() != 0) {
            ProgramModel model = this.items.get(position);
            String name = model.getPartitionName();
            holder.nameText.setText(name);
            // Width and height are joined with "*": a width of 128 and a height of 64 show as
            // "128*64".
            holder.sizeText.setText(items.get(position).getWidth() + "*" + items.get(position).getHeight());
            // The checkbox is hidden on every bind, so this list never offers selection.
            holder.checkBox.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the caller's list without copying it. Later changes to that list appear only after
     * another notify.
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

    public class ProgramViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView sizeText;
        CheckBox checkBox;
        PrintView addButton;

        public ProgramViewHolder(View v) {
            super(v);
            nameText = v.findViewById(R.id.program_item_name);
            sizeText = v.findViewById(R.id.program_item_size);
            checkBox = v.findViewById(R.id.program_item_selected);
            addButton = v.findViewById(R.id.btn_add);
        }
    }
}
