/*
 * Shows NoticeModel entries, each with a name, a specifications line and an add button. Data comes
 * from setData, which refreshes the view. An OnAddClickListener receives the clicked view, the
 * row's current position and its model. The row's checkbox is hidden on every bind.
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
import com.fk189.fkcloud.model.NoticeModel;
import com.github.johnkil.print.PrintView;

import java.util.ArrayList;
import java.util.List;

public class ProgramListAdapter extends RecyclerView.Adapter<ProgramListAdapter.ProgramViewHolder>
{
    private final Context context;
    private final LayoutInflater inflater;

    private List<NoticeModel> notices = new ArrayList<>();

    protected OnAddClickListener addClickListener;

    public ProgramListAdapter(Context context)
    {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public ProgramViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = inflater.inflate(R.layout.layout_program_list_node, parent, false);
        final ProgramViewHolder holder = new ProgramViewHolder(itemView);
        // The handler is attached once per holder. It resolves the row by getAdapterPosition at
        // click time, so recycling and item moves do not make it point at the wrong notice, and
        // NO_POSITION clicks are ignored.
        holder.addButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                int position = holder.getAdapterPosition();
                if(position == RecyclerView.NO_POSITION)
                    return;
                if(addClickListener != null)
                    addClickListener.onAddClick(view, position, notices.get(position));
            }
        });

        return holder;
    }

    @Override
    public int getItemCount()
    {
        return notices.size();
    }

    @Override
    public void onBindViewHolder(ProgramViewHolder holder, int position)
    {
        // With no data there is no model to read, so binding stops here.
        if(notices == null || notices.size() == 0)
            return;

        NoticeModel model = notices.get(position);
        holder.nameText.setText(model.getNoticeName());

        // Position types 1 and 2 show the specifications label followed by a fixed resource
        // string. Other types show the size, for example width 128 and height 64 give the label
        // followed by ":128*64".
        if(model.getPositionType() == 1 || model.getPositionType() == 2) {
            holder.sizeText.setText(context.getString(R.string.notice_specifications) + ":" +
                                    context.getString(R.string.settings_parameter_smart_scan_step7_auto));
        }
        else {
            holder.sizeText.setText(context.getString(R.string.notice_specifications) + ":" +
                                    model.getWidth() + "*" + model.getHeight());
        }

        // The layout's checkbox is never used by this adapter, so it is hidden on every bind.
        holder.selectedBox.setVisibility(View.GONE);
    }

    public void setOnAddClickListener(OnAddClickListener listener)
    {
        this.addClickListener = listener;
    }

    public void setData(List<NoticeModel> notices)
    {
        // A null list becomes an empty one, so getItemCount and the add handler always have a list
        // to read.
        this.notices = notices != null ? notices : new ArrayList<NoticeModel>();

        notifyDataSetChanged();
    }

    public class ProgramViewHolder extends RecyclerView.ViewHolder
    {
        TextView nameText;
        TextView sizeText;
        CheckBox selectedBox;
        /**
         * A PrintView from the Print library, used here only as the add click target.
         */
        PrintView addButton;

        public ProgramViewHolder(View view)
        {
            super(view);
            nameText = (TextView) view.findViewById(R.id.program_item_name);
            sizeText = (TextView) view.findViewById(R.id.program_item_size);
            selectedBox = (CheckBox) view.findViewById(R.id.program_item_selected);
            addButton = (PrintView) view.findViewById(R.id.btn_add);
        }
    }

    public interface OnAddClickListener
    {
        void onAddClick(View view, int position, NoticeModel notice);
    }
}
