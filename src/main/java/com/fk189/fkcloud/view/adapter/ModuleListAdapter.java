/*
 * ListView adapter listing modules, each with a checkbox icon that is on when its id equals
 * selectedId, a name hidden when empty, and an info button. enterDeleteMode and exitDeleteMode
 * toggle a mode that hides the checkbox and shows a delete icon on modules whose can-delete flag
 * is set. Delete taps pass the model to ModuleDeleteListener, and info taps pass the position and
 * view to ModuleInfoListener. Rows are recycled through a holder stored in each view's tag.
 */
package com.fk189.fkcloud.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.ModuleModel;

import java.util.List;

public class ModuleListAdapter extends BaseAdapter {
    private Context context;
    private List<ModuleModel> modules;
    private LayoutInflater inflater;
    private boolean deleteMode = false;
    private boolean showLayoutInfo = false;
    /**
     * Compared with equals in getView, so it must be non-null whenever rows are shown.
     */
    private String selectedId;

    public ModuleListAdapter(Context context, List<ModuleModel> value, String selected) {
        this.context = context;
        modules = value;
        selectedId = selected;
        initInflater();
    }

    public List<ModuleModel> getModules() {
        return modules;
    }

    public interface ModuleDeleteListener {
        public void onDeleteClick(ModuleModel item);
    }

    public interface ModuleInfoListener {
        public void onInfoClick(int position, View view);
    }

    protected ModuleDeleteListener deleteListener;
    protected ModuleInfoListener infoListener;

    void initInflater() {
        inflater=LayoutInflater.from(context);
    }

    public void exitDeleteMode() {
        deleteMode = false;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list and the selected id together and redraws, keeping the checkbox marks
     * consistent with the new data.
     */
    public void setModules(List<ModuleModel> value, String selected) {
        this.modules = value;
        selectedId = selected;
        notifyDataSetChanged();
    }

    public void enterDeleteMode() {
        deleteMode = true;
        notifyDataSetChanged();
    }

    public void setDeleteListener(ModuleDeleteListener listener) {
        deleteListener = listener;
    }

    public void setInfoListener(ModuleInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public int getCount() {
        return modules.size();
    }

    @Override
    public Object getItem(int position) {
        return modules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ModuleViewHolder holder=null;
        // A new row inflates the layout and stores its holder as the tag. A recycled row reads the
        // holder back.
        if(convertView==null){
            convertView=inflater.inflate(R.layout.module_listview_item, null);
            holder=new ModuleViewHolder();
            holder.checkIcon=(ImageView)convertView.findViewById(R.id.common_listview_item_select);
            holder.nameText=(TextView)convertView.findViewById(R.id.common_listview_item_text);
            holder.deleteIcon=(ImageView)convertView.findViewById(R.id.module_delete);
            holder.infoIcon=(ImageView)convertView.findViewById(R.id.info);
            holder.infoLayout=(LinearLayout)convertView.findViewById(R.id.layout_info);
            convertView.setTag(holder);
        }
        else{
            holder=(ModuleViewHolder)convertView.getTag();
        }
        final ModuleModel model=modules.get(position);
        // The name is hidden first because recycled rows keep the previous row's state. moduleName
        // must be non-null for the equals check.
        holder.nameText.setVisibility(View.GONE);
        String moduleName = model.getModuleName();
        if(!moduleName.equals("")) {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setText(moduleName);
        }
        // Makes the info layout visible only when showLayoutInfo is set; otherwise its visibility
        // is left as the layout or the recycled row had it.
        if(showLayoutInfo)
            holder.infoLayout.setVisibility(View.VISIBLE);

        // The checkbox shows only outside delete mode. Its image is on when the module id matches
        // selectedId and off for any other row.
        holder.checkIcon.setVisibility(View.GONE);
        if(!deleteMode)
            holder.checkIcon.setVisibility(View.VISIBLE);
        if(selectedId.equals(model.getModuleID()))
            holder.checkIcon.setImageResource(R.drawable.common_checkbox_on);
        else
            holder.checkIcon.setImageResource(R.drawable.common_checkbox_off);

        holder.deleteIcon.setVisibility(View.GONE);
        // The delete icon appears only in delete mode on deletable modules, and its listener
        // captures this row's model.
        if(deleteMode && model.getCanDeleteFlag()) {
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(deleteListener != null)
                        deleteListener.onDeleteClick(model);
                }
            });
        }
        holder.infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so an info listener must be set before rows can be
                // tapped.
                infoListener.onInfoClick(position, v);
            }
        });
        return convertView;
    }

    class ModuleViewHolder {
        ImageView checkIcon;
        TextView nameText;
        ImageView deleteIcon;
        ImageView infoIcon;
        LinearLayout infoLayout;
    }
}
