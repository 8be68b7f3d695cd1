/*
 * Shows parameter models in a RecyclerView, one row per model with its name, its display size and
 * a checkbox, and keeps at most one model marked selected. Row taps go to the item-click listener
 * and taps on the edit view go to the edit listener, each with that row's model. A checkbox tap
 * marks only that row's model selected and rebinds every row so the other checkboxes clear.
 * getSelectedModel then reads the choice back from the models' own flags.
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
import com.fk189.fkcloud.model.ParameterModel;

import java.util.ArrayList;
import java.util.List;

public class ParameterAdapter extends RecyclerView.Adapter<ParameterAdapter.ParameterViewHolder> {
    public interface ParameterItemClickListener {
        void onItemClick(int viewType, ParameterModel parameter);
    }

    public interface ParameterEditListener {
        void onEditClick(View view, ParameterModel parameter);
    }

    /**
     * The caller's list is held by reference, so selection flags written here are visible to the
     * caller as well.
     */
    private List<ParameterModel> parameters = new ArrayList<>();
    private final LayoutInflater inflater;
    protected ParameterItemClickListener itemClickListener;
    protected ParameterEditListener editListener;
    /**
     * While true, checkbox taps leave the selection unchanged.
     */
    private boolean selectionLocked = false;

    public ParameterAdapter(Context context, List<ParameterModel> parameters) {
        this.parameters = parameters;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Walks the whole list so the model at position becomes the sole selected one; for example
     * position 2 in a four-item list clears items 0, 1 and 3. A position outside the list clears
     * every item.
     */
    private void setSelectedPosition(int position) {
        for (int index = 0; index < parameters.size(); index++) {
            ParameterModel item = parameters.get(index);
            if (index != position) {
                item.setSelected(false);
            } else {
                item.setSelected(true);
            }
        }
    }

    /**
     * Returns the first model whose flag is set, or null when the list is null or nothing is
     * selected.
     */
    public ParameterModel getSelectedModel() {
        if (parameters == null) {
            return null;
        }
        for (ParameterModel parameter : parameters) {
            if (parameter.getSelected()) {
                return parameter;
            }
        }
        return null;
    }

    @Override
    public ParameterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.parameter_item, parent, false);
        ParameterViewHolder holder = new ParameterViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than bind time so a row moved by later
                // changes still reports its current model; NO_POSITION means the holder has no
                // current item, so the tap is ignored.
                int position = holder.getAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(viewType, parameters.get(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ParameterViewHolder holder, int position) {
        if (parameters == null || parameters.size() == 0) {
            return;
        }

        // Copied into a final local so the anonymous listeners below can capture it.
        final int p = position;
        final ParameterModel model = parameters.get(position);
        if (model == null) {
            return;
        }

        holder.nameText.setText(model.getName());
        // For example a width of 128 and a height of 64 reads "128 x 64".
        holder.sizeText.setText(model.getUiDisplayWidth() + " x " + model.getUiDisplayHeight());
        holder.selectedCheck.setChecked(model.getSelected());

        // These listeners are set again on each bind so a recycled holder acts on the model it
        // currently shows.
        holder.selectedCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectionLocked) {
                    return;
                }
                setSelectedPosition(p);
                // Refreshing all rows, not just this one, is what clears the checkmark on the
                // previously selected row.
                notifyDataSetChanged();
            }
        });

        holder.editName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editListener != null) {
                    editListener.onEditClick(v, model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView lays out no rows.
        if (parameters == null) {
            return 0;
        }
        return parameters.size();
    }

    public void setEditListener(ParameterEditListener listener) {
        this.editListener = listener;
    }

    public void setItemClickListener(ParameterItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setData(List<ParameterModel> parameters) {
        this.parameters = parameters;
        notifyDataSetChanged();
    }

    public class ParameterViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView sizeText;
        CheckBox selectedCheck;
        TextView editName;

        public ParameterViewHolder(View itemView) {
            super(itemView);

            this.nameText = (TextView) itemView.findViewById(R.id.parameter_name);
            this.sizeText = (TextView) itemView.findViewById(R.id.parameter_size);
            this.selectedCheck = (CheckBox) itemView.findViewById(R.id.parameter_selected);
            this.editName = (TextView) itemView.findViewById(R.id.edit_name);
        }
    }
}
