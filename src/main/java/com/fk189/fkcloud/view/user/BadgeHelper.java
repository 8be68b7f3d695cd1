package com.fk189.fkcloud.view.user;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Red badge laid over the top right corner of another view (a tab icon, a title bar icon). Mode 0
 * draws a dot whenever the number is above 0; mode 1 draws the number in a circle ("99+" above
 * 99). A number of 0 hides the badge.
 */
public class BadgeHelper extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode = 0;
    private boolean shadow;
    private boolean overlap;
    private int leftMargin, topMargin, rightMargin, bottomMargin;
    private int number;

    public BadgeHelper(Context context) {
        super(context);
        paint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        setVisibility(GONE);
    }

    public BadgeHelper setMode(int mode) {
        this.mode = mode;
        return this;
    }

    /**
     * shadow draws a soft shadow under the badge; overlap lets the badge cover the target's corner
     * instead of sitting just outside it.
     */
    public BadgeHelper setFlags(boolean shadow, boolean overlap) {
        this.shadow = shadow;
        this.overlap = overlap;
        return this;
    }

    /**
     * Margins in px from the target's top right corner.
     */
    public BadgeHelper setOffset(int left, int top, int right, int bottom) {
        this.leftMargin = left;
        this.topMargin = top;
        this.rightMargin = right;
        this.bottomMargin = bottom;
        return this;
    }

    /**
     * Wraps the target in a frame that takes its place and layout params, with the badge on top.
     */
    public void attach(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout frame = new FrameLayout(getContext());
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            parent.addView(frame, index, params);
        }
        frame.setClipChildren(false);
        frame.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (shadow) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            paint.setShadowLayer(2f, 1f, 1f, Color.argb(96, 0, 0, 0));
        }
        float density = getResources().getDisplayMetrics().density;
        int size = (int) ((mode == 0 ? 8 : 16) * density);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                mode == 0 ? size : ViewGroup.LayoutParams.WRAP_CONTENT, size, Gravity.TOP | Gravity.END);
        lp.setMargins(leftMargin, topMargin, overlap ? rightMargin : rightMargin - size / 2, bottomMargin);
        frame.addView(this, lp);
    }

    public void setBadgeNumber(int number) {
        this.number = number;
        setVisibility(number > 0 ? VISIBLE : GONE);
        requestLayout();
        invalidate();
    }

    private String text() {
        return number > 99 ? "99+" : String.valueOf(number);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int h = (int) ((mode == 0 ? 8 : 16) * density);
        int w = mode == 0 ? h : Math.max(h, (int) (textPaint.measureText(text()) + 8 * density));
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float r = h / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), h, r, r, paint);
        if (mode == 1) {
            float y = h / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(text(), getWidth() / 2f, y, textPaint);
        }
    }
}
