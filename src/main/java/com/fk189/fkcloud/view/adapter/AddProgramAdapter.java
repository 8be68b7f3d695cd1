/*
 * Shows a numbered list of NoticeModel entries. Each row has a name, a 1-based index and a delete
 * control. The caller supplies the list through setData, which also refreshes the view, and may
 * register an OnDeleteClickListener. That listener receives the clicked view, the row's current
 * position and the model at that position. The listener field is read when the click happens, so
 * it can be set before or after rows are bound.
 */
package com.fk189.fkcloud.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.NoticeModel;

import java.util.ArrayList;
import java.util.List;

public class AddProgramAdapter extends RecyclerView.Adapter<AddProgramAdapter.AddProgramViewHolder>
{
    private final Context context;
    private final LayoutInflater inflater;

    private List<NoticeModel> notices = new ArrayList<>();

    protected OnDeleteClickListener deleteClickListener;

    public AddProgramAdapter(Context context)
    {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public AddProgramViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = inflater.inflate(R.layout.layout_program_list_add_program_node, parent, false);
        final AddProgramViewHolder holder = new AddProgramViewHolder(itemView);

        return holder;
    }

    @Override
    public int getItemCount()
    {
        return notices.size();
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener)
    {
        this.deleteClickListener = listener;
    }

    @Override
    public void onBindViewHolder(AddProgramViewHolder holder, int position)
    {
        if(notices == null || notices.size() == 0)
            return;

        NoticeModel model = notices.get(position);
        holder.nameText.setText(model.getNoticeName());
        // The index is 1-based: position 0 shows "1" and position 4 shows "5".
        holder.indexText.setText((position + 1) + "");
        // The click handler is replaced on every bind, so a recycled holder never keeps a handler
        // from the row it showed before.
        holder.deleteText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The position is read again at click time because the position passed to this
                // bind can be out of date after items move. NO_POSITION means the row is not
                // currently laid out for the adapter, so the click is ignored.
                int position = holder.getAdapterPosition();
                if(position == RecyclerView.NO_POSITION)
                    return;
                if(deleteClickListener != null)
                    deleteClickListener.onDeleteClick(view, position, notices.get(position));
            }
        });
    }

    public void setData(List<NoticeModel> notices)
    {
        // A null list is replaced by an empty one, so getItemCount and the click handler always
        // have a list to read. Otherwise the caller's own list object is stored and read from.
        this.notices = notices != null ? notices : new ArrayList<NoticeModel>();

        notifyDataSetChanged();
    }

    public class AddProgramViewHolder extends RecyclerView.ViewHolder
    {
        TextView nameText;
        TextView deleteText;
        TextView indexText;

        public AddProgramViewHolder(View view)
        {
            super(view);
            nameText = (TextView) view.findViewById(R.id.program_item_name);
            deleteText = (TextView) view.findViewById(R.id.delete_text);
            indexText = (TextView) view.findViewById(R.id.index_text);
        }
    }

    public interface OnDeleteClickListener
    {
        void onDeleteClick(View view, int position, NoticeModel notice);
    }
}
