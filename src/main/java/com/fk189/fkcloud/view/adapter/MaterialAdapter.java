/*
 * Binds a list of material records to rows of the property_material_item layout and shows each
 * one's name, owner, type, resolution, size, date and activation status, plus a thumbnail fetched
 * from the thumbnail server. setData swaps in the list and refreshes. enableThumbnailMode switches
 * later image loads from grid loading to thumbnail loading. Taps on the info, checkbox, edit and
 * play views are wired once per holder in onCreateViewHolder, and each one looks up its row when
 * the tap happens. The checkbox writes its state straight into the model, so the caller's list
 * holds the selection.
 */
package com.fk189.fkcloud.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fk189.fkcloud.R;
import com.fk189.fkcloud.constant.CloudConst;
import com.fk189.fkcloud.model.MaterialModel;
import com.fk189.fkcloud.utility.ImageEngineFactory;
import com.github.johnkil.print.PrintView;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MaterialAdapter extends RecyclerView.Adapter<MaterialAdapter.MaterialViewHolder> {
    private LayoutInflater inflater;
    /**
     * Starts empty and is replaced by reference in setData. If setData is given null, getItemCount
     * and onBindViewHolder treat the list as having no rows.
     */
    private List<MaterialModel> materials = new ArrayList<>();
    /**
     * Read by loadImage on every bind; once enableThumbnailMode sets it, nothing in this class
     * clears it.
     */
    private boolean thumbnailMode = false;
    private ImageEngineFactory imageLoader;

    /**
     * Receives the model of the row whose edit view was tapped.
     */
    public interface MaterialEditListener {
        void onEditClick(MaterialModel material);
    }

    /**
     * Receives the model of the row whose info icon or play overlay was tapped.
     */
    public interface MaterialActionListener {
        void onInfoClick(MaterialModel material);
        void onPlayClick(MaterialModel material);
    }

    protected MaterialEditListener editListener;
    protected MaterialActionListener actionListener;

    /**
     * Looks up each row view by id once per holder, so binding does no view searches.
     */
    public class MaterialViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView holderText;
        TextView uploadTimeText;
        TextView typeText;
        TextView actStatusText;
        TextView sizeText;
        TextView resolutionText;
        TextView editText;
        ImageView thumbnail;
        PrintView infoIcon;
        CheckBox selectBox;
        RelativeLayout playLayout;

        public MaterialViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.material_item_resource_name);
            infoIcon = view.findViewById(R.id.material_item_info);
            thumbnail = view.findViewById(R.id.material_item_image);
            typeText = view.findViewById(R.id.material_item_material_type);
            actStatusText = view.findViewById(R.id.material_item_material_actstatus);
            holderText = view.findViewById(R.id.material_item_material_holder);
            sizeText = view.findViewById(R.id.material_item_resource_size);
            resolutionText = view.findViewById(R.id.material_item_material_width_height);
            editText = view.findViewById(R.id.material_item_edit);
            selectBox = view.findViewById(R.id.material_item_selected);
            playLayout = view.findViewById(R.id.material_item_play_video);
            uploadTimeText = view.findViewById(R.id.upload_time);
        }
    }

    /**
     * The inflater made here is replaced in onCreateViewHolder by one built from the parent's
     * context.
     */
    public MaterialAdapter(Context context) {
        inflater=LayoutInflater.from(context);
        imageLoader = ImageEngineFactory.getInstance();
    }

    /**
     * Picks the loader call from thumbnailMode, so a mode change takes effect at the next bind.
     */
    private void loadImage(Context context, String url, ImageView view) {
        if(thumbnailMode)
            imageLoader.loadThumbnail(context, url, view);
        else
            imageLoader.loadGridImage(context, url, view);
    }

    @Override
    public void onBindViewHolder(MaterialViewHolder holder, int position) {
        if(materials == null)
            return;
        // The row's own context supplies strings, colours and the Glide request scope for this
        // bind.
        Context context = holder.nameText.getContext();
        MaterialModel model = materials.get(position);
        // The play overlay is shown only for types 2 and 5. It is set in both branches because a
        // recycled holder keeps whatever visibility the previous row left.
        if(model.getType() == 2 || model.getType() == 5) {
            holder.playLayout.setVisibility(View.VISIBLE);
        } else {
            holder.playLayout.setVisibility(View.GONE);
        }
        // Builds base URL, user id and material id joined by File.separator ("/" on Android) and
        // ends with ".png". For example, user 7 and material 42 give FILES_THUMB_URL/7/42.png.
        String thumbnailUrl = CloudConst.FILES_THUMB_URL + File.separator+model.getUserID() + File.separator+model.getMaterialID() + ".png";
        // Joins name and suffix with a dot, so "report" and "png" show as "<label>:report.png".
        holder.nameText.setText(context.getString(R.string.material_name) + ":"+model.getName() + "."+model.getSuffix());
        Short type = model.getType();
        // Restores the tick from the model on every bind, so a recycled row never shows another
        // row's selection.
        holder.selectBox.setChecked(model.getSelected());
        String typeString = "";
        // Types 1, 2, 3 and 5 load the thumbnail and type 4 clears any pending or shown image. Any
        // other value leaves the label empty and the thumbnail as it was.
        switch (type) {
            case 1:
                typeString = context.getString(R.string.picture_name);
                loadImage(context,thumbnailUrl,holder.thumbnail);
                break;
            case 2:
                typeString = context.getString(R.string.movie_name);
                loadImage(context,thumbnailUrl,holder.thumbnail);
                break;
            case 3:
                typeString = context.getString(R.string.gif_name);
                loadImage(context,thumbnailUrl,holder.thumbnail);
                break;
            case 4:
                typeString = context.getString(R.string.music_name);
                Glide.with(context).clear(holder.thumbnail);
                break;
            case 5:
                typeString = context.getString(R.string.settings_program_video_stream);
                loadImage(context,thumbnailUrl,holder.thumbnail);
                break;
            default:
                break;
        }
        holder.holderText.setText(model.getUserName());
        // Shown as width*height, for example 1920*1080.
        holder.resolutionText.setText(model.getWidth()+"*"+model.getHeight());
        holder.typeText.setText(context.getString(R.string.material_type)+":"+typeString);
        // Sizes use decimal units with two places, half-up. For example, 2,345,678,901 gives
        // "2.35G", 1,500,000 gives "1.5M" and 4,200 gives "4.2K". Below 1,000, the size is shown in
        // bytes.
        if(Math.pow(10,-9) * (long) model.getSize() >= 1) {
            double size = new BigDecimal(Math.pow(10,-9) * (long) model.getSize()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            holder.sizeText.setText(context.getString(R.string.material_size)+":"+String.valueOf(size)+"G");
        } else if(Math.pow(10,-6) * (long) model.getSize() >= 1) {
            double size = new BigDecimal(Math.pow(10,-6) * (long) model.getSize()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            holder.sizeText.setText(context.getString(R.string.material_size)+":"+String.valueOf(size)+"M");
        } else if(Math.pow(10,-3) * (long) model.getSize() >= 1) {
            double size = new BigDecimal(Math.pow(10,-3) * (long) model.getSize()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            holder.sizeText.setText(context.getString(R.string.material_size)+":"+String.valueOf(size)+"K");
        } else {
            holder.sizeText.setText(context.getString(R.string.material_size)+":"+String.valueOf(model.getSize())+"B");
        }
        String createDate = model.getModifyDate();
        // Drops the last four characters when the string is longer than four, so a 20-character
        // value keeps its first 16. Shorter strings are shown unchanged.
        if(createDate.length() > 4) {
            createDate = createDate.substring(0, createDate.length() - 4);
        }
        holder.uploadTimeText.setText(createDate);
        String actStatusString = context.getString(R.string.program_check_actstatus) + ":";
        // Looks up the status label by resource name, for example status 3 becomes
        // program_check_actstatus_3. Every status value needs such a string, because getIdentifier
        // returns 0 for an unknown name and getString(0) throws.
        int id = context.getResources().getIdentifier("program_check_actstatus_"+model.getActStatus(), "string", context.getPackageName());
        holder.actStatusText.setText(actStatusString+context.getString(id));
        int actStatus = model.getActStatus();
        // Status 5 is painted green and every other status red. Both branches set the colour, so
        // recycled rows are always repainted.
        if(actStatus == 5)
            holder.actStatusText.setTextColor(ContextCompat.getColor(context,R.color.green));
        else
            holder.actStatusText.setTextColor(Color.RED);
    }

    @Override
    public MaterialViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Inflating with the parent's context gives the row the RecyclerView's theme.
        inflater=LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.property_material_item, parent, false);
        final MaterialViewHolder viewHolder = new MaterialViewHolder(view);

        view.findViewById(R.id.material_item_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so rows moved by later changes still report
                // the right model. NO_POSITION means the holder is detached or pending layout, and
                // the tap is ignored.
                int position = viewHolder.getAdapterPosition();
                if(position == RecyclerView.NO_POSITION)
                    return;
                if(actionListener != null)
                    actionListener.onInfoClick(materials.get(position));
            }
        });

        view.findViewById(R.id.material_item_selected).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = viewHolder.getAdapterPosition();
                if(position == RecyclerView.NO_POSITION)
                    return;
                // The CheckBox has already toggled itself when this runs, so its new state is
                // copied into the model.
                materials.get(position).setSelected(viewHolder.selectBox.isChecked());
            }
        });

        view.findViewById(R.id.material_item_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = viewHolder.getAdapterPosition();
                if(position == RecyclerView.NO_POSITION)
                    return;
                if(editListener != null) {
                    editListener.onEditClick(materials.get(position));
                }
            }
        });

        view.findViewById(R.id.material_item_play_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = viewHolder.getAdapterPosition();
                if(position == RecyclerView.NO_POSITION)
                    return;
                if(actionListener != null)
                    actionListener.onPlayClick(materials.get(position));
            }
        });

        return viewHolder;
    }

    public void setEditListener(MaterialEditListener listener) {
        editListener = listener;
    }

    public void setActionListener(MaterialActionListener listener) {
        actionListener = listener;
    }

    @Override
    public int getItemCount() {
        if(materials == null)
            return 0;
        return materials.size();
    }

    /**
     * A full refresh makes the visible rows reload their images through the thumbnail loader.
     */
    public void enableThumbnailMode() {
        thumbnailMode = true;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list itself. Later changes the caller makes to it appear only after
     * another notify call.
     */
    public void setData(List<MaterialModel> list) {
        materials = list;
        notifyDataSetChanged();
    }
}
