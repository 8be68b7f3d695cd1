/*
 * Builds an icon above a one-line title in code and ties their colour to the view's selected
 * state. Overriding setSelected tints both children, so BottomBar only has to call setSelected to
 * restyle a tab. The constructor ends with setSelected(false) to give a new tab its grey look.
 */
package com.fk189.fkcloud.view.user.bottomBar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

/**
 * One tab of the BottomBar: an icon over a title, tinted blue while selected and grey otherwise.
 */
public class BottomBarTab extends LinearLayout {
    private static final int COLOR_SELECTED = Color.rgb(0x1E, 0x88, 0xE5);
    private static final int COLOR_NORMAL = Color.rgb(0x75, 0x75, 0x75);

    private final ImageView iconView;
    private final TextView titleView;

    public BottomBarTab(Context context, int icon, CharSequence title) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // dp to pixels: at density 2.0 the padding is 8 px and the icon below is 48 px square.
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);

        iconView = new ImageView(context);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        iconView.setImageDrawable(ContextCompat.getDrawable(context, icon));
        addView(iconView, new LayoutParams(size, size));

        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Applies the normal grey once both children exist, since setSelected uses them.
        setSelected(false);
    }

    public ImageView getIconView() {
        return iconView;
    }

    @Override
    public void setSelected(boolean selected) {
        // The super call keeps the View's selected and drawable state in step before the tint
        // changes.
        super.setSelected(selected);
        int color = selected ? COLOR_SELECTED : COLOR_NORMAL;
        // A single-colour tint list paints the whole icon in that colour, whatever the drawable's
        // own colours are.
        ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(color));
        titleView.setTextColor(color);
    }
}
