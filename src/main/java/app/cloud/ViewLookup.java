/*
 * Caches child views in a SparseArray kept as the parent view's tag, so a child once found is
 * returned without another findViewById search.
 */
package app.cloud;

import android.util.SparseArray;
import android.view.View;

/**
 * 带缓存的findViewById，结果保存在parent的tag中
 * */
public class ViewLookup {

    public static <T extends View> T findCachedView (View parent, int id) {
        // The parent's tag must be unset or already this cache, because it is cast here and
        // replaced when null.
        SparseArray<View> cachedView = (SparseArray < View > ) parent.getTag();
        if (cachedView == null) {
            cachedView = new SparseArray < View > ();
            parent.setTag(cachedView);
        }
        View childView = cachedView.get(id);
        if (childView == null) {
            childView = parent.findViewById(id);
            cachedView.put(id, childView);
        }
        return (T) childView;
    }
}
