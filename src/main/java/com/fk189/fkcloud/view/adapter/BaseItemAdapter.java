/*
 * Base for the list adapters below: it keeps its own copy of the items, shows at most nine rows,
 * and reuses row views. Each new row view gets a CachedViewHolder stored as its tag, so child
 * lookups are done once per view. Subclasses supply the layout through getLayoutRes and fill each
 * row in bindView.
 */
package com.fk189.fkcloud.view.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseItemAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> items;

    public BaseItemAdapter(Context context, List<T> items) {
        this.context = context;
        // Copies the caller's list, so later changes to that list do not reach the adapter; a null
        // list becomes an empty one.
        this.items = items == null ? new ArrayList<T>() : new ArrayList<>(items);
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Clears and refills the adapter's own list in place, so a list obtained earlier from getItems
     * stays current; the argument must be non-null.
     */
    public void replaceItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Caps the row count at nine, e.g. 12 items give 9 rows and 4 items give 4.
        if (items.size() > 9) {
            return 9;
        }
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // Returns null past the end instead of throwing, but a negative position still fails in
        // get.
        if (position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CachedViewHolder holder;
        // A new view gets a fresh holder stored as its tag; a recycled view brings back its
        // holder, so cached lookups survive reuse.
        if (view == null) {
            view = View.inflate(context, getLayoutRes(), null);
            holder = new CachedViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (CachedViewHolder) view.getTag();
        }
        return bindView(position, view, holder);
    }

    public abstract int getLayoutRes();

    public abstract View bindView(int position, View view, CachedViewHolder holder);


    public class CachedViewHolder {
        private final SparseArray<View> views;
        private final View root;

        public CachedViewHolder(View root) {
            this.root = root;
            this.views = new SparseArray<>();
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T findView(int id) {
            // Looks the id up under root on first use and then answers from the cache; a missing
            // id stores null and is looked up again next time; the unchecked cast fails in the
            // caller if the type is wrong.
            View view = views.get(id);
            if (view == null) {
                view = root.findViewById(id);
                views.put(id, view);
            }
            return (T) view;
        }
    }
}
