// Stand-in for com.liaoinstan.springview.widget.SpringView (pull-to-refresh library, not served):
// a FrameLayout around one scrolling child. Pulling down at the top of the child shows the header
// and asks the listener to refresh; pulling up at its bottom shows the footer and asks it to load
// more; B() ends either.
package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SpringView extends FrameLayout {

    /** Listener of the pull gestures. */
    public interface g {
        /** Pulled down: refresh. */
        void a();

        /** Pulled up: load more. */
        void b();
    }

    private g listener;
    private View header;
    private View footer;
    private boolean busy;
    private float downY;
    private final int pullDistance;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    public void setListener(g listener) {
        this.listener = listener;
    }

    public void setHeader(View header) {
        if (this.header != null) removeView(this.header);
        this.header = header;
        addIndicator(header, Gravity.TOP);
    }

    public void setFooter(View footer) {
        if (this.footer != null) removeView(this.footer);
        this.footer = footer;
        addIndicator(footer, Gravity.BOTTOM);
    }

    /** Ends a refresh or load-more: the header and footer hide and a new pull may start. */
    public void B() {
        busy = false;
        if (header != null) header.setVisibility(GONE);
        if (footer != null) footer.setVisibility(GONE);
    }

    private void addIndicator(View view, int gravity) {
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) return child;
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !busy && pullDirection(ev.getY() - downY) != 0) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && !busy) {
            int direction = pullDirection(ev.getY() - downY);
            if (direction > 0) {
                startPull(header, true);
            } else if (direction < 0) {
                startPull(footer, false);
            }
        }
        return true;
    }

    /** 1 for a pull down at the top, -1 for a pull up at the bottom, else 0. */
    private int pullDirection(float dy) {
        View content = content();
        if (dy > pullDistance && (content == null || !content.canScrollVertically(-1))) return 1;
        if (dy < -pullDistance && (content == null || !content.canScrollVertically(1))) return -1;
        return 0;
    }

    private void startPull(View indicator, boolean refresh) {
        busy = true;
        if (indicator != null) {
            indicator.setVisibility(VISIBLE);
            indicator.bringToFront();
        }
        if (listener != null) {
            if (refresh) listener.a();
            else listener.b();
        }
    }
}
