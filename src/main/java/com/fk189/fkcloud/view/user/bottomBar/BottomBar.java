/*
 * Keeps the tabs in the order they were added, together with the index of the selected one.
 * addItem gives each tab the next index, wires its click to selectTab and adds it with weight 1 so
 * all tabs share the width equally. selectTab restyles the old and the new tab before telling the
 * listener: first onTabUnselected for the old index, then onTabSelected with the new and old ones.
 */
package com.fk189.fkcloud.view.user.bottomBar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of equal-width tabs at the bottom of the main screen. The first tab starts selected. A tap
 * on another tab selects it and reports the new and the old index; a tap on the selected tab
 * reports a reselection.
 */
public class BottomBar extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }

    private final List<BottomBarTab> tabs = new ArrayList<>();
    private OnTabSelectedListener listener;
    private int currentPosition = 0;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
    }

    public BottomBar addItem(final BottomBarTab tab) {
        // The index is fixed when the tab is added, so tabs must be added in display order.
        final int position = tabs.size();
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(position);
            }
        });
        tabs.add(tab);
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        // Only the tab whose index equals currentPosition is shown selected; before any tap that
        // is the first tab.
        tab.setSelected(position == currentPosition);
        return this;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public BottomBarTab getItem(int index) {
        // Out-of-range indices give null rather than an exception.
        if (index < 0 || index >= tabs.size()) {
            return null;
        }
        return tabs.get(index);
    }

    private void selectTab(int position) {
        // A tap on the selected tab changes nothing and only reports a reselection.
        if (position == currentPosition) {
            if (listener != null) {
                listener.onTabReselected(position);
            }
            return;
        }
        int old = currentPosition;
        currentPosition = position;
        tabs.get(old).setSelected(false);
        tabs.get(position).setSelected(true);
        if (listener != null) {
            listener.onTabUnselected(old);
            listener.onTabSelected(position, old);
        }
    }
}
