/*
 * Grid layout manager that lets a RecyclerView shrink to its content height when the content is
 * shorter than the space it is offered. onMeasure adds up the height of the first item of each
 * row, using measureItem to take a view from the recycler, measure it with its margins and hand it
 * back. If the sum fits, the size is set directly; otherwise GridLayoutManager measures as usual.
 */
package com.fk189.fkcloud.view.user.imagePicker;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrapHeightGridLayoutManager extends GridLayoutManager {
    private int columnCount;//列数，其实GridLayoutManager内部有这个属性，但是无法获取到所以 自己存储下
    private int[] measuredSizes = new int[2];         //传递给measureItem()存取测量结果的辅助数组

    /**
     * 按position测量item大小 并将测量宽高存取在out_size
     * @param position item的位置
     * @param wSpec 父布局传下来的宽度的限制
     * @param hSpec 父布局传下来的高度的限制
     */
    private void measureItem(RecyclerView.Recycler recycler, int position, int wSpec, int hSpec, int[] out_size) {
        View itemView = null;
        // If the recycler cannot supply the view, the exception is printed and out_size keeps
        // whatever values it already held.
        try {
            itemView = recycler.getViewForPosition(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (itemView != null) {
            //这句必调，不然后面有些值得不到，QAQ
            super.measureChildWithMargins(itemView, 0, 0);

            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();

            //RecyclerView给的LayoutParams，Margin值没计算在width/height中，要自己加上。
            int widthUsed = getPaddingLeft() + getPaddingRight() + getDecoratedLeft(itemView) + getDecoratedRight(itemView);
            int childMeasureSpecWidth = ViewGroup.getChildMeasureSpec(wSpec, widthUsed, lp.width);

            int heightUsed = getPaddingTop() + getPaddingBottom() + getPaddingBottom() + getDecoratedBottom(itemView);
            int childMeasureSpecHeight = ViewGroup.getChildMeasureSpec(hSpec, heightUsed, lp.height);

            itemView.measure(childMeasureSpecWidth, childMeasureSpecHeight);
            //宽度是 child Width+Margin
            out_size[0] = getDecoratedMeasuredWidth(itemView) + lp.leftMargin + lp.rightMargin;
            //高度是 child Height+Margin
            out_size[1] = getDecoratedMeasuredHeight(itemView) + lp.bottomMargin + lp.topMargin;

            // The measured view goes back to the recycler so the real layout pass can reuse it.
            recycler.recycleView(itemView);
        }

    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int heightSize,widthSize,heightMode;

        heightMode = View.MeasureSpec.getMode(heightSpec);
        widthSize = View.MeasureSpec.getSize(widthSpec);
        heightSize = View.MeasureSpec.getSize(heightSpec);

        //算总高度，每行只测量第一个item
        int childCount = getItemCount();
        // The span count is read on each pass, so a change made after construction takes effect.
        columnCount = getSpanCount();
        int hSum = 0;
        //注意！这里可能会有item高度不同时显示异常的问题
        for (int i = 0; i < childCount; i += columnCount) {
            // With UNSPECIFIED mode the size part of the spec (here i) sets no limit, so each item
            // takes its natural height. Example: 10 items over 4 spans measures items 0, 4 and 8.
            measureItem(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredSizes);
            hSum += measuredSizes[1];
        }

        //根据高度来选择是wrap还是match
        if (hSum < heightSize) {
            //LayoutParams 的regHeight是wrap_content 而且子view总高度小于容器 ，wrap！
            //LayoutParams 的regHeight是match_parent 而且子view总高度小于容器 ，match！
            if (heightMode != View.MeasureSpec.EXACTLY) heightSize = hSum;
            // An EXACTLY spec keeps its given height; otherwise the content height is used.
            // Example: AT_MOST 800 px with three 120 px rows gives 360 px.
            setMeasuredDimension(widthSize, heightSize);
        } else {
            //不然用原生的
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }

    }

    /**
     * Starts with one span and no context; setSpanCount can change the span count later.
     */
    protected WrapHeightGridLayoutManager() {
        super(null, 1);
    }
}
