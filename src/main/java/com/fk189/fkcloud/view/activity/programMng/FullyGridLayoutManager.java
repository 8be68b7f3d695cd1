/*
 * Grid layout manager that sizes its RecyclerView to the whole content. onMeasure measures every
 * item at its natural size through measureChild, which writes into the shared measuredDimension
 * array that onMeasure reads right after each call. Along the scrolling axis it adds one item per
 * span group, and the cross-axis size comes from the first item. When the parent spec is exact,
 * that size is used instead of the total.
 */
package com.fk189.fkcloud.view.activity.programMng;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FullyGridLayoutManager extends GridLayoutManager {
    /**
     * Scratch [width, height] of the most recently measured item, margins included. It is reused
     * across items and across passes.
     */
    private final int[] measuredDimension = new int[2];
    final RecyclerView.State emptyState = new RecyclerView.State();

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Leaves result unchanged when position is past the item count, or when fetching or measuring
     * the view throws. In either case the caller reads the previous item's size. The view is
     * recycled after measuring so the real layout pass can reuse it.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] result) {
        if (position < getItemCount()) {
            try {
                View viewForPosition = recycler.getViewForPosition(position);
                if (viewForPosition != null) {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewForPosition.getLayoutParams();
                    viewForPosition.measure(ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), layoutParams.width),
                            ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), layoutParams.height));
                    result[0] = viewForPosition.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
                    result[1] = viewForPosition.getMeasuredHeight() + layoutParams.bottomMargin + layoutParams.topMargin;
                    recycler.recycleView(viewForPosition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int childCount = getItemCount();
        int totalHeight = 0;
        int totalWidth = 0;

        for (int i = 0; i < childCount; ++i) {
            // Mode 0 is UNSPECIFIED, so each item reports its natural size.
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, 0), View.MeasureSpec.makeMeasureSpec(i, 0), measuredDimension);
            // Orientation 0 is horizontal: the width grows by one item at each column start (i %
            // spanCount == 0), and the height comes from item 0.
            if (this.getOrientation() == 0) {
                if (i % getSpanCount() == 0) {
                    totalWidth += measuredDimension[0];
                }
                if (i == 0) {
                    totalHeight = measuredDimension[1];
                }
            } else {
                // Example: vertical, 3 spans, 7 items. Rows start at items 0, 3 and 6, so the
                // height is the sum of those three items' heights.
                if (i % getSpanCount() == 0) {
                    totalHeight += measuredDimension[1];
                }
                if (i == 0) {
                    totalWidth = measuredDimension[0];
                }
            }
        }

        // 1073741824 is MeasureSpec.EXACTLY, so an exact parent size overrides the summed content
        // size.
        setMeasuredDimension(widthMode == 1073741824 ? widthSize : totalWidth,
                heightMode == 1073741824 ? heightSize : totalHeight);
    }
}
