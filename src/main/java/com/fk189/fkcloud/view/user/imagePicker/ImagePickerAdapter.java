/*
 * Grid adapter that binds content items to thumbnail cells and keeps their check box and mask in
 * step with the singleton ImageSelectionManager. A check click goes to an OnItemCheckListener if
 * one is set. Otherwise the adapter updates the manager itself: in select mode it replaces the
 * selection, and outside it toggles the item within the manager's max count. Image clicks go to
 * the OnItemClickListener. The constructor and setImages seed the manager from each item's
 * selected flag and hold the manager's live selected list, which getView reads to draw check
 * state; the adapter also takes over the grid's scroll listener and rebinds when scrolling stops.
 */
package com.fk189.fkcloud.view.user.imagePicker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.ContentModel;
import com.fk189.fkcloud.view.user.gifView.GIFView;

import java.util.ArrayList;

public class ImagePickerAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    private final Activity activity;
    private final ImageSelectionManager selectionManager;
    private ArrayList<ContentModel> images;
    /**
     * Same list object the manager returns from getSelectedItems, so changes made through the
     * manager are seen here without copying.
     */
    private ArrayList<ContentModel> selectedImages;
    private final int itemSize;
    private boolean isScrolling = false;
    /**
     * Every distinct holder bound so far, filled by getView; clearHolders empties it.
     */
    private final ArrayList<ViewHolder> holders = new ArrayList<>();

    /**
     * When true, a check click replaces the whole selection with this one item instead of toggling
     * it.
     */
    private boolean selectMode = false;

    public interface OnItemCheckListener {
        void onItemCheck(View view, ContentModel image, int position, boolean isChecked);
    }

    private AbsListView.OnScrollListener scrollListener;

    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, ContentModel image, int position);
    }

    private OnItemCheckListener checkListener;

    public void clearHolders(){
        holders.clear();
    }

    @Override
    public ContentModel getItem(int position) {
        return images.get(position);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder holder;
        // A new cell is inflated with its height fixed to itemSize, the computed column width; a
        // recycled cell reuses the ViewHolder stored in its tag.
        if (convertView == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.common_image_picker_adapter_image_list_item, parent, false);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemSize));
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final ContentModel model = this.getItem(position);
        final ViewHolder finalHolder = holder;
        // The listener is set again on every bind so that it captures this call's position and
        // model; a recycled view would otherwise act on the item it showed before.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkListener != null) {
                    checkListener.onItemCheck(v, model, position, finalHolder.checkBox.isChecked());
                }else{
                    if(selectMode){
                        selectionManager.selectSingle(position,model);
                        finalHolder.maskView.setVisibility(View.VISIBLE);
                        // Rebinding every cell lets the other cells redraw their mask from the
                        // selection, which now holds a single item.
                        notifyDataSetChanged();
                    }else{
                        int maxCount = selectionManager.getMaxCount();
                        // The click has already flipped the box when this runs, so only a new
                        // check is refused. For example, with maxCount 9 and 9 items selected,
                        // checking a tenth item unchecks it again and hides its mask; unchecking
                        // is always let through.
                        if(finalHolder.checkBox.isChecked()&&selectedImages.size()>=maxCount){
                            finalHolder.checkBox.setChecked(false);
                            finalHolder.maskView.setVisibility(View.GONE);
                        }else{
                            selectionManager.select(position, model, finalHolder.checkBox.isChecked());
                            finalHolder.maskView.setVisibility(finalHolder.checkBox.isChecked() ? View.VISIBLE : View.GONE);
                        }
                    }

                }
            }
        });

        // Mask and check state come from selectedImages on each bind, not from the view, because a
        // recycled cell still shows the previous item's state.
        if (selectionManager.isMultiSelect()) {
            holder.checkBox.setVisibility(View.VISIBLE);
            if (selectedImages.contains(model)) {
                holder.maskView.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(true);
            } else {
                holder.maskView.setVisibility(View.GONE);
                holder.checkBox.setChecked(false);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // Static items, and any item whose file type is not 0, are decoded as a bitmap into the
        // plain ImageView; every other item goes to the GIFView, and only the view in use stays
        // visible.
        if (model.getIsStatic()||model.getFileType()!=0) {
            Glide.with(activity)
                    .asBitmap()
                    .load(model.getCover())
                    .into(new BitmapImageViewTarget(holder.imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // A null bitmap is ignored, so the cell keeps the drawable it already
                            // had.
                            if (resource == null) return;
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(resource);
                            finalHolder.imageView.setImageDrawable(bitmapDrawable);
                        }
                    });
            holder.imageView.setVisibility(View.VISIBLE);
            holder.gifThumb.setVisibility(View.GONE);
        } else {
            Glide.with(activity)
                    .load(model.getCover())
                    .into(holder.gifThumb);
            holder.imageView.setVisibility(View.GONE);
            holder.gifThumb.setVisibility(View.VISIBLE);
        }

        holder.gifThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(finalHolder.itemView, model, position);
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(finalHolder.itemView, model, position);
            }
        });

        // A recycled holder is bound many times, and the contains check keeps it listed once.
        if(!holders.contains(holder)){
            holders.add(holder);
        }

        return view;
    }

    private class ViewHolder {
        public View itemView;
        public GIFView gifThumb;
        public ImageView imageView;
        public View maskView;
        public SuperCheckBox checkBox;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            this.gifThumb = itemView.findViewById(R.id.iv_thumb);
            this.imageView = itemView.findViewById(R.id.iv_image);
            this.maskView = itemView.findViewById(R.id.mask);
            this.checkBox = itemView.findViewById(R.id.cb_check);
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Each item's own selected flag is copied into the shared selection: true adds it if absent
     * and false removes it. A null or empty list leaves the manager's selection untouched.
     */
    public ImagePickerAdapter(Activity activity, ArrayList<ContentModel> images, GridView gridView) {
        this.activity = activity;
        this.selectionManager = ImageSelectionManager.getInstance();
        if (images == null || images.size() == 0) {
            this.images = new ArrayList<>();
        } else {
            this.images = images;
            for (int i = 0; i < images.size(); i++) {
                selectionManager.restoreSelection(i,images.get(i),images.get(i).getSelected());
            }
        }
        // Cell height is fixed here once; ImagePickerUtils derives it from the screen width.
        this.itemSize = ImagePickerUtils.getColumnWidth(this.activity);
        this.selectedImages = selectionManager.getSelectedItems();
        // The adapter replaces any scroll listener already set on the grid.
        gridView.setOnScrollListener(this);
    }

    /**
     * Seeds the selection in the same way as the constructor, then re-reads the manager's list and
     * redraws.
     */
    public void setImages(ArrayList<ContentModel> images) {
        if (images == null || images.size() == 0) {
            this.images = new ArrayList<>();
        } else {
            this.images = images;
            for (int i = 0; i < images.size(); i++) {
                selectionManager.restoreSelection(i,images.get(i),images.get(i).getSelected());
            }
        }
        this.selectedImages = selectionManager.getSelectedItems();
        this.notifyDataSetChanged();
    }

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.checkListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When the grid comes to rest, every visible cell is rebound.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            isScrolling = false;
            notifyDataSetChanged();
        } else {
            isScrolling = true;
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }
}
