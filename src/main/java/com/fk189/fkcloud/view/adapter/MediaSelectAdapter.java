/*
 * Shows a grid of picked local media and, while fewer than maxCount items are held, one trailing
 * add tile whose tap calls AddMediaListener. Media tiles load a preview through Glide, show a
 * duration and play overlay for video, and carry a delete button and a checked mask. checkedIndex
 * and each item's checked flag together track the chosen item: tapping an image sets both, and
 * deleting shifts the index and re-marks the item it lands on. The media list is shared with
 * callers through getMedias and setMedias, and deletion removes entries from it in place.
 */
package com.fk189.fkcloud.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fk189.fkcloud.R;
import com.fk189.fkcloud.constant.CloudConst;
import com.fk189.fkcloud.utility.StringUtils;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaSelectAdapter extends RecyclerView.Adapter<MediaSelectAdapter.MediaViewHolder> {
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * The add tile appears only while fewer than this many media are held.
     */
    private int maxCount = 9;

    //显示的资源
    private List<LocalMedia> medias = new ArrayList<>();

    //添加资源监听器
    private final AddMediaListener addListener;


    public interface AddMediaListener {
        void onAddClick();
    }

    public interface MediaActionListener {
        void onDelete(int position);
        void onPreview(LocalMedia media);
        void onItemClick(int position, View view);
    }

    protected  MediaActionListener actionListener;

    /**
     * -1 means no item is checked.
     */
    private int checkedIndex = -1;

    /**
     * The add tile sits right after the last media, at index size. For an empty list that is
     * position 0.
     */
    private boolean isAddPosition(int position) {
        int last = (medias.size() == 0) ? 0 : medias.size();
        return position == last;
    }

    public List<LocalMedia> getMedias() {
        return medias;
    }

    @Override
    public int getItemCount() {
        // With maxCount 9, four media give five items with the add tile last, and nine media give
        // nine items with no add tile.
        if(medias.size() < maxCount) {
            return medias.size() +1;
        } else {
            return medias.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the add tile and type 2 a media tile. Both use the same layout in
        // onCreateViewHolder.
        if(isAddPosition(position)) {
            return 1;
        } else {
            return 2;
        }
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    public class MediaViewHolder extends RecyclerView.ViewHolder {
        View mask;
        ImageView image;
        LinearLayout delLayout;
        RelativeLayout playLayout;
        TextView duration;

        public MediaViewHolder(View view) {
            super(view);

            image = (ImageView) view.findViewById(R.id.fiv);
            delLayout = (LinearLayout) view.findViewById(R.id.ll_del);
            duration = view.findViewById(R.id.tv_duration);
            mask = view.findViewById(R.id.mask);
            playLayout = view.findViewById(R.id.material_item_play_video);
        }
    }

    public MediaSelectAdapter(Context context, AddMediaListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        addListener = listener;
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, int position) {
        // The add tile hides the delete button with INVISIBLE, so it keeps its space, and removes
        // the play overlay with GONE.
        if(getItemViewType(position) == 1) {
            holder.image.setImageResource(R.drawable.addimg_1x);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addListener.onAddClick();
                }
            });
            holder.delLayout.setVisibility(View.INVISIBLE);
            holder.playLayout.setVisibility(View.GONE);
        } else {
            holder.delLayout.setVisibility(View.VISIBLE);
            holder.delLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, since earlier removals shift items after
                    // binding. A holder without a position ignores the tap; a stale index skips the
                    // removal.
                    int delPosition = holder.getAdapterPosition();
                    if(delPosition == RecyclerView.NO_POSITION)
                        return;
                    if(medias.size() > delPosition) {
                        medias.remove(delPosition);
                        notifyItemRemoved(delPosition);
                        notifyItemRangeChanged(delPosition,medias.size());
                    }
                    // The checked index steps back when an item at or before it is deleted. If it
                    // drops below 0 while items remain, the first item becomes the checked one.
                    if(delPosition <= checkedIndex)
                        checkedIndex--;
                    if(checkedIndex < 0 && medias.size() > 0)
                        checkedIndex = 0;
                    // Re-marks the item now at checkedIndex. For example, with item 2 checked,
                    // deleting item 0 moves the index to 1, where the same media now sits, and
                    // sets its flag again.
                    if(checkedIndex >=0 && checkedIndex < medias.size())
                        medias.get(checkedIndex).setChecked(true);
                    notifyDataSetChanged();
                    // The listener receives the position the removed item had.
                    if(actionListener != null) {
                        actionListener.onDelete(delPosition);
                    }
                }
            });
            // Hidden first, so tiles without a path never show the overlay.
            holder.playLayout.setVisibility(View.GONE);
            LocalMedia media = medias.get(position);
            if(media != null && !TextUtils.isEmpty(media.getPath())) {
                // Tapping the overlay reports this tile's media to onPreview.
                holder.playLayout.setVisibility(PictureMimeType.isHasVideo(media.getMimeType())?View.VISIBLE:View.GONE);
                holder.playLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(actionListener != null)
                            actionListener.onPreview(media);
                    }
                });
                int chooseModel = media.getChooseModel();
                long duration = media.getDuration();
                // The duration shows for video MIME types and always for audio. Non-audio tiles
                // also get the video icon placed before the text.
                holder.duration.setVisibility(PictureMimeType.isHasVideo(media.getMimeType())?View.VISIBLE:View.GONE);
                if (chooseModel == SelectMimeType.ofAudio()) {
                    holder.duration.setVisibility(View.VISIBLE);
                } else {
                    holder.duration.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.picture_icon_video, 0, 0, 0);
                }
                holder.duration.setText(DateUtils.formatDurationTime(duration));
                if (chooseModel != SelectMimeType.ofAudio()) {
                    // With no real path, the local path is loaded. Otherwise the real path is
                    // split on ";", and its first two parts form a thumbnail URL: "7;42" becomes
                    // FILES_THUMB_URL/7/42.png. A single part falls back to the local path. Audio
                    // tiles load no image.
                    String realPath = "";
                    if(StringUtils.isNullOrEmpty(media.getRealPath())) {
                        realPath = media.getPath();
                    } else {
                        String[] uuidStrings = media.getRealPath().split(";");
                        if(uuidStrings.length > 1) {
                            realPath = CloudConst.FILES_THUMB_URL+File.separator+uuidStrings[0]+File.separator+uuidStrings[1]+".png";
                        } else {
                            realPath = media.getPath();
                        }
                    }
                    // Decodes at 200x200 and crops the centre to fill the tile.
                    Glide.with(holder.itemView.getContext())
                            .load(realPath)
                            .centerCrop()
                            .override(200, 200)
                            .into(holder.image);
                }

                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Makes this tile the only checked item and stores its index. The refresh
                        // redraws every mask, and onItemClick then receives a null view.
                        checkedIndex = position;
                        for (int i = 0; i < medias.size(); i++) {
                            boolean isChecked = (i == position);
                            medias.get(i).setChecked(isChecked);
                            notifyDataSetChanged();
                        }
                        if(actionListener != null)
                            actionListener.onItemClick(position,null);
                    }
                });
                // The mask is the visible sign of the checked flag and is set both ways for
                // recycled holders.
                if(media.isChecked()) {
                    holder.mask.setVisibility(View.VISIBLE);
                } else {
                    holder.mask.setVisibility(View.GONE);
                }
                // The whole-tile listener is attached only if an action listener exists at bind
                // time. It reads the current position and passes the tapped view.
                if(actionListener != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int pos = holder.getAdapterPosition();
                            if(pos == RecyclerView.NO_POSITION)
                                return;
                            actionListener.onItemClick(pos, v);
                        }
                    });
                }
            }
        }
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.gv_filter_image, viewGroup, false);
        return new MediaViewHolder(view);
    }

    /**
     * Stores the caller's list without notifying; the caller must refresh the adapter.
     */
    public void setMedias(List<LocalMedia> medias) {
        this.medias = medias;
    }

    public void setActionListener(MediaActionListener listener) {
        actionListener = listener;
    }

    /**
     * Changes the item count, and with it whether the add tile shows, but triggers no refresh.
     */
    public void setMaxCount(int count) {
        maxCount = count;
    }

    /**
     * Sets only the index. It neither updates any item's checked flag nor refreshes.
     */
    public void setCheckedIndex(int index) {
        checkedIndex = index;
    }
}
