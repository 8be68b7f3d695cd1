/*
 * A custom Android view that draws a dimmed overlay around a selection window, with corner marks,
 * over a program's partitions, and lets the user drag, resize or pinch-scale that window. Program
 * coordinates map to view pixels as (value + offset) * scale, and back as pixel / scale - offset.
 * Each touch goes to the scale detector first, then to startTouch, dragTouch and endTouch.
 * startTouch hit-tests the window to pick a move handler, dragTouch reshapes the window inside the
 * bounds, and endTouch writes the result back to the selected partition and tells the callback.
 * setInitialAttributeValues must run before the first draw, and setCallback and setProgram before
 * a touch ends.
 */
package com.fk189.fkcloud.view.user.programView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import app.display.PartitionPainter;
import app.display.ProgramView;

import com.fk189.fkcloud.view.activity.programMng.PropertyEditorCallback;
import com.fk189.fkcloud.view.user.cropImage.CropImageOptions;

import java.util.Arrays;

public class SelectionView extends View {

    public interface SelectionWindowListener {
        void onSelectionWindowChanged(float scale, boolean inProgress);
    }

    /**
     * Holds the selection rectangle in view pixels; callers read it with getRect, change the copy
     * they get and store it back with setRect.
     */
    private final SelectionWindow window = new SelectionWindow();
    private final RectF tempRect = new RectF();
    private final Path outlinePath = new Path();
    /**
     * Eight ints read through RectBounds into boundsRect; all zeros until setBounds receives a
     * non-null array.
     */
    private final int[] boundsArray = new int[8];
    private final Rect boundsRect = new Rect();

    private ProgramView program = null;
    private float scale = 1.0f;
    /**
     * Offset in program units, added before scaling when mapping a partition to view pixels.
     */
    private int offsetX = 0, offsetY = 0;
    private Paint borderPaint;
    private float cornerLength;
    private Paint cornerPaint;
    private Paint overlayPaint;
    private int touchRadius;
    private int snapRadius;
    private int boundsWidth;
    private int boundsHeight;
    private SelectionWindowListener changeListener;
    /**
     * Set when a down event hits the window and cleared on up or cancel; its type tells a centre
     * move apart from a resize.
     */
    private SelectionWindowMoveHandler moveHandler;
    private boolean hasSelection;
    private PropertyEditorCallback callback;
    /**
     * The selected partition's rectangle in program units, kept so syncWindowRect can rebuild the
     * window after the scale changes.
     */
    private RectF itemRect;

    public SelectionView(Context context) {
        this(context, null);
    }

    public SelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rebuilt from the array before each use, so a later setBounds call takes effect on the next
     * drag or clamp.
     */
    private void updateBoundsRect() {
        int l, t, r, b;
        l = RectBounds.getLeft(boundsArray);
        t = RectBounds.getTop(boundsArray);
        r = RectBounds.getRight(boundsArray);
        b = RectBounds.getBottom(boundsArray);
        boundsRect.set(l, t, r, b);
    }

    /**
     * The listener field is read once into a local, and any exception it throws is dropped so the
     * scale gesture keeps running.
     */
    private void notifyWindowChanged(float scale, boolean inProgress) {
        try {
            SelectionWindowListener listener = changeListener;
            if (listener != null)
                listener.onSelectionWindowChanged(scale, inProgress);
        } catch (Exception e) {
            // Listener failures are ignored
        }
    }

    /**
     * Paints four strips that leave the window clear: full-width strips above and below it, and
     * side strips only as tall as the window, so no area is painted twice.
     */
    private void drawOverlay(Canvas canvas) {
        RectF rect = window.getRect();
        float width = getWidth();
        float height = getHeight();
        canvas.drawRect(0, 0, width, rect.top, overlayPaint);
        canvas.drawRect(0, rect.bottom, width, height, overlayPaint);
        canvas.drawRect(0, rect.top, rect.left, rect.bottom, overlayPaint);
        canvas.drawRect(rect.right, rect.top, width, rect.bottom, overlayPaint);
    }

    /**
     * Draws nothing when the corner thickness was zero or less, because createStrokePaint then
     * returns null. With a stroke of 4 and a left edge of 100, xo is 2 and the inset edge is 102,
     * so the vertical line is drawn at x = 100, centred on the original edge. Each line also runs
     * 2 * xo past the corner so the two strokes overlap at the joint.
     */
    private void drawCorners(Canvas canvas) {
        float xo, yo;
        Paint corners = cornerPaint;
        if (corners != null) {
            xo = corners.getStrokeWidth() / 2;
            yo = xo;
            RectF rect = window.getRect();
            rect.inset(xo, yo);
            canvas.drawLine(rect.left - xo, rect.top - 2 * yo, rect.left - xo, rect.top + cornerLength, cornerPaint);
            canvas.drawLine(rect.left - 2 * xo, rect.top - yo, rect.left + cornerLength, rect.top - yo, cornerPaint);
            canvas.drawLine(rect.right + xo, rect.top - 2 * yo, rect.right + xo, rect.top + cornerLength, cornerPaint);
            canvas.drawLine(rect.right + 2 * xo, rect.top - yo, rect.right - cornerLength, rect.top - yo, cornerPaint);
            canvas.drawLine(rect.left - xo, rect.bottom + 2 * yo, rect.left - xo, rect.bottom - cornerLength, cornerPaint);
            canvas.drawLine(rect.left - 2 * xo, rect.bottom + yo, rect.left + cornerLength, rect.bottom + yo, cornerPaint);
            canvas.drawLine(rect.right + xo, rect.bottom + 2 * yo, rect.right + xo, rect.bottom - cornerLength, cornerPaint);
            canvas.drawLine(rect.right + 2 * xo, rect.bottom + yo, rect.right - cornerLength, rect.bottom + yo, cornerPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Overlay first, so the corner lines are painted on top of it.
        drawOverlay(canvas);
        drawCorners(canvas);
    }

    /**
     * For a minimum width of 50 and a rectangle 30 wide, xo is 10 and each side moves out by 10.
     * The edge clamping runs last, so it can leave the rectangle smaller than the minimum size.
     */
    private void clampRect(RectF rect) {
        // Grow or shrink around the center to respect the minimum and maximum size.
        if (rect.width() < window.getMinWidth()) {
            float xo = (window.getMinWidth() - rect.width()) / 2;
            rect.left -= xo;
            rect.right += xo;
        }
        if (rect.height() < window.getMinHeight()) {
            float yo = (window.getMinHeight() - rect.height()) / 2;
            rect.top -= yo;
            rect.bottom += yo;
        }
        if (rect.width() > window.getMaxWidth()) {
            float xo = (rect.width() - window.getMaxWidth()) / 2;
            rect.left += xo;
            rect.right -= xo;
        }
        if (rect.height() > window.getMaxHeight()) {
            float yo = (rect.height() - window.getMaxHeight()) / 2;
            rect.top += yo;
            rect.bottom -= yo;
        }

        // Don't bother if the current bounds are empty
        updateBoundsRect();
        // With empty bounds, for example an all-zero array, only the size limits apply.
        if (boundsRect.width() <= 0 || boundsRect.height() <= 0) return;

        // Clamp the rectangle to the bounds inside the view.
        int left = Math.max(this.boundsRect.left, 0);
        int top = Math.max(this.boundsRect.top, 0);
        int right = Math.min(this.boundsRect.right, this.getWidth());
        int bottom = Math.min(this.boundsRect.bottom, this.getHeight());
        if (rect.left < left) rect.left = left;
        if (rect.top < top) rect.top = top;
        if (rect.right > right) rect.right = right;
        if (rect.bottom > bottom) rect.bottom = bottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event, even when the view is disabled, so pinch scaling is not
        // blocked by setEnabled(false).
        this.scaleDetector.onTouchEvent(event);
        // Omit operations if view disabled
        if (!this.isEnabled())
            return false;

        // The raw action is compared without masking, so multi-touch pointer actions fall to the
        // default branch and return false.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startTouch((int) event.getX(), (int) event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                dragTouch((int) event.getX(), (int) event.getY());
                // Stops a parent from taking over the drag; the request is released on up or
                // cancel.
                this.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.getParent().requestDisallowInterceptTouchEvent(false);
                endTouch((int) event.getX(), (int) event.getY());
                return true;
            default:
                return false;
        }
    }

    /**
     * Created during construction, after the View constructor has set the context. Scale factors
     * multiply: two steps of 1.1 from 1.0 give 1.21.
     */
    ScaleGestureDetector scaleDetector = new ScaleGestureDetector(this.getContext(), new ScaleGestureDetector.OnScaleGestureListener() {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            scale *= scaleFactor;
            notifyWindowChanged(scale, true);
            // Rebuilds the window from itemRect at the new scale, so the window follows the
            // partition instead of keeping its old pixel size.
            syncWindowRect();
            invalidate();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            notifyWindowChanged(scale, false);
        }

    });

    private static Paint createFillPaint(int color) {
        Paint result = new Paint();
        result.setColor(color);
        return result;
    }


    /**
     * A null result means the line is not drawn; anti-aliasing is off for these strokes.
     */
    private static Paint createStrokePaint(float width, int color) {
        Paint result;

        if (width > 0) {
            result = new Paint();
            result.setColor(color);
            result.setStrokeWidth(width);
            result.setStyle(Paint.Style.STROKE);
            result.setAntiAlias(false);
        } else {
            result = null;
        }
        return result;
    }

    /**
     * With window left 300, scale 2 and offsetX 10, x is 300 / 2 - 10 = 140. The partition's size
     * stays the same and only its top-left moves.
     */
    private void moveItemToWindow() {
        RectF rect = this.window.getRect();

        float x = rect.left / this.scale - this.offsetX;
        float y = rect.top / this.scale - this.offsetY;

        PartitionPainter element = program.getSelected();
        int oldX = element.getPartitionModel().getX();
        int oldY = element.getPartitionModel().getY();
        // The float result is compared with the stored ints, so a fractional position never counts
        // as unchanged.
        if (x == oldX && y == oldY)
            return;

        // Keep the moved partition inside the program's inner area
        int width = element.getPartitionModel().getWidth();
        int height = element.getPartitionModel().getHeight();
        Point point = program.getOriginPoint(0, 0, 1.f);
        int w = program.getInnerWidth(1.f);
        int h = program.getInnerHeight(1.f);
        // The right and bottom limits are applied before the left and top ones, so for a partition
        // larger than the inner area the origin side wins. The final int cast truncates the
        // fraction.
        if (x + width > point.x + w)
            x = point.x + w - width;
        if (x < point.x)
            x = point.x;
        if (y + height > point.y + h)
            y = point.y + h - height;
        if (y < point.y)
            y = point.y;

        element.setPosition((int)x, (int)y);
    }

    private void startTouch(int x, int y) {
        // A miss leaves moveHandler null, and endTouch treats that as clearing the selection.
        if ((moveHandler = window.hitTest(x, y, touchRadius)) != null) {
            invalidate();
        }
    }

    private void dragTouch(int x, int y) {
        if (moveHandler != null) {
            int radius = snapRadius;
            RectF rect = window.getRect();
            updateBoundsRect();
            // The handler changes rect directly, using the bounds and snap radius; setRect then
            // stores it.
            moveHandler.move(rect, x, y, boundsRect, boundsWidth, boundsHeight, radius);
            window.setRect(rect);
            invalidate();
        }
    }

    private void endTouch(int x, int y) {
        if (moveHandler != null) {
            invalidate();

            // A centre drag moves the partition and calls onReset, and any other handler resizes
            // it and calls onRefresh.
            if (moveHandler.getType() == SelectionWindowMoveHandler.Type.CENTER) {
                moveItemToWindow();
                callback.onReset();
            } else {
                resizeItemToWindow();
                callback.onRefresh();
            }
            moveHandler = null;
        } else {
            callback.setElement(null);
        }
    }

    private void resizeItemToWindow() {

        RectF rect = this.window.getRect();

        // Both corners are mapped back to program units. With scale 2, offset 0 and a window from
        // 40 to 240, x1 is 20, x2 is 120 and the new width is 100.
        float x1 = rect.left / this.scale - this.offsetX;
        float y1 = rect.top / this.scale - this.offsetY;
        float x2 = rect.right / this.scale - this.offsetX;
        float y2 = rect.bottom / this.scale - this.offsetY;

        PartitionPainter element = program.getSelected();
        int oldX1 = element.getPartitionModel().getX();
        int oldY1 = element.getPartitionModel().getY();
        int oldX2 = oldX1 + element.getPartitionModel().getWidth();
        int oldY2 = oldY1 + element.getPartitionModel().getHeight();

        if (x1 == oldX1 && y1 == oldY1 && x2 == oldX2 && y2 == oldY2)
            return;

        Point point = program.getOriginPoint(0, 0, 1.f);
        int w = program.getInnerWidth(1.f);
        int h = program.getInnerHeight(1.f);

        // Each corner is clamped on its own side of the inner area, so clamping shrinks the
        // partition rather than shifting it.
        if (x2 > point.x + w)
            x2 = point.x + w;
        if (y2 > point.y + h)
            y2 = point.y + h;

        if (x1 < point.x)
            x1 = point.x;
        if (y1 < point.y)
            y1 = point.y;

        element.getPartitionModel().setX((int)x1);
        element.getPartitionModel().setY((int)y1);
        element.getPartitionModel().setWidth((int)(x2 - x1));
        element.getPartitionModel().setHeight((int)(y2 - y1));
        element.resetPositions();
    }

    // Searches the partitions from the topmost down for one under the given point
    private void selectItemAt(float px, float py) {

        // The shared window is overwritten with each candidate's rectangle while testing, so after
        // a miss it is left at the first partition's rectangle. itemRect is not changed here; the
        // callback receives the match, or null.
        float x1, x2, y1, y2;
        PartitionPainter find = null;
        RectF window;

        for (int i = program.getPartitions().size() - 1; i >= 0; i--) {
            PartitionPainter element = program.getPartitions().get(i);

            x1 = offsetX * scale + element.getPartitionModel().getX() * scale;
            y1 = offsetY * scale + element.getPartitionModel().getY() * scale;
            x2 = x1 + element.getPartitionModel().getWidth() * scale;
            y2 = y1 + element.getPartitionModel().getHeight() * scale;

            window = new RectF(x1, y1, x2, y2);
            this.window.setRect(window);
            if (this.window.hitTest(px, py, this.touchRadius) != null) {
                find = element;
                break;
            }
        }
        callback.setElement(find);

    }

    public RectF getSelectionWindowRect() {
        return this.window.getRect();
    }

    /**
     * Reads the window, applies the size and bounds limits, and stores the result.
     */
    public void clampWindowRect()
    {
        RectF b = getSelectionWindowRect();
        clampRect(b);
        this.window.setRect(b);
    }

    public void selectAt(float x, float y) {
        selectItemAt(x, y);
    }

    /**
     * Collapses the window to an empty rectangle; hasSelection stays true and itemRect is kept.
     */
    public void resetSelection() {
        if (this.hasSelection) {
            this.setSelectionWindowRect(new RectF());
            this.invalidate();
        }
    }

    /**
     * Uses the same mapping as selectItem: with left 20, offset 10 and scale 1.5 the window's left
     * is 45. Does nothing before the first selectItem call.
     */
    public void syncWindowRect() {
        if (itemRect != null) {
            RectF r = itemRect;
            int ox = offsetX, oy = offsetY;
            float s = scale;
            RectF rect = new RectF((r.left + ox) * s, (r.top + oy) * s,
                    (r.right + ox) * s, (r.bottom + oy) * s);
            window.setRect(rect);
        }
    }

    public void setBounds(int[] bounds, int aboutWidth, int aboutHeight) {
        // The window's bounds size is updated on every call, while the array and the width and
        // height fields change only when the array is null or differs.
        this.window.setBoundsSize(aboutWidth, aboutHeight, 1.0f, 1.0f);
        // Copy the bounds only when they changed
        if (bounds != null && Arrays.equals(this.boundsArray, bounds))
            return;
        // A null array zeroes the bounds, which makes clampRect skip its edge clamping.
        if (bounds == null)
            Arrays.fill(this.boundsArray, 0);
        else
            System.arraycopy(bounds, 0, this.boundsArray, 0, bounds.length);
        this.boundsWidth = aboutWidth;
        this.boundsHeight = aboutHeight;
    }

    public void setCallback(PropertyEditorCallback callback) {
        this.callback = callback;
    }

    /**
     * Creates the paints used by onDraw. Snap and touch radii are truncated to ints.
     */
    public void setInitialAttributeValues(CropImageOptions options) {

        // Save all attribute values
        window.applyOptions(options);
        setSnapRadius((int) options.snapRadius);
        this.touchRadius = (int) options.touchRadius;
        this.borderPaint = createStrokePaint(options.borderLineThickness, options.borderLineColor);    // border
        this.cornerLength = options.borderCornerLength;
        this.cornerPaint = createStrokePaint(options.borderCornerThickness, options.borderCornerColor);    // corners
        this.overlayPaint = createFillPaint(options.backgroundColor);    // background
    }

    /**
     * Neither this nor setScale redraws or moves the window; syncWindowRect or selectItem must
     * follow for the window to match.
     */
    public void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void setProgram(ProgramView program) {
        this.program = program;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setSelectionWindowChangeListener(SelectionWindowListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setSelectionWindowRect(RectF rect) {
        this.window.setRect(rect);
    }

    public void setSnapRadius(int snapRadius) {
        this.snapRadius = snapRadius;
    }

    /**
     * For a partition at (10, 20) of size 50 x 30, with offset (5, 5) and scale 2, the window
     * becomes (30, 50) to (130, 110).
     */
    public void selectItem(PartitionPainter element) {
        float x = element.getPartitionModel().getX();
        float y = element.getPartitionModel().getY();
        itemRect = new RectF(x, y, x + element.getPartitionModel().getWidth(),
                y + element.getPartitionModel().getHeight());
        window.setRect(new RectF((x + offsetX) * scale, (y + offsetY) * scale,
                (x + offsetX) * scale + element.getPartitionModel().getWidth() * scale,
                (y + offsetY) * scale + element.getPartitionModel().getHeight() * scale));
        this.hasSelection = true;
        invalidate();
    }
}
