/*
 * Draws and edits a zoomable map of receive items grouped into numbered nets, over rulers and a
 * repeating grid. A Matrix maps content units to screen pixels, and toScreenRect adds long-screen
 * folding on top of it; item drawing, path drawing and hit testing all go through that method.
 * Touch events drive pinch zoom, tap selection, panning and dragging of selected items. Edit-path
 * mode instead numbers unassigned items into the current net, one tap at a time. load must run
 * before drawing or touching, since it sets the model, current net and matrix that the other
 * methods read and update.
 */
package com.fk189.fkcloud.view.user.ReceiveTable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.ConnectItemModel;
import com.fk189.fkcloud.model.ConnectModel;
import com.fk189.fkcloud.model.ConnectSettingModel;

import java.util.ArrayList;
import java.util.List;

public class ReceiveTable extends View {

    /**
     * Maps content units to screen pixels. Every postScale on it uses the same factor for both
     * axes, so its X and Y scales agree.
     */
    private Matrix matrix = new Matrix();

    private Paint gridPaint;
    private Paint textPaint;
    private Paint selectPaint;

    private Paint.FontMetrics textFontMetrics;
    private Paint markerPaint;
    private Paint.FontMetrics markerFontMetrics;

    private Paint arrowPaint;

    /**
     * Item hit by the last confirmed tap, or in edit-path mode by the last touch. A second
     * confirmed tap on it reports onItemClicked.
     */
    private  ConnectItemModel activeItem = null;
    /**
     * Items moved by a drag and outlined by drawSelection. findItemAt checks them first, so a
     * selected item wins over others under the same point.
     */
    private List<ConnectItemModel> selectedItems = new ArrayList<>();

    /**
     * The model being drawn and edited. While edit-path mode is on, this is a working copy and
     * backupSetting holds the model it was built from.
     */
    private ConnectSettingModel setting = new ConnectSettingModel();
    private ConnectSettingModel backupSetting = null;
    private OnReceiveTableListener listener;
    /**
     * Connect of currentNetId, used by adding, deleting, bounds updates and the final line pass in
     * onDraw. load must set it before any of those run.
     */
    private ConnectModel currentConnect = null;

    /**
     * Extra gap in content units between repeated grid cells; initPaints resets both to 0.
     */
    private  int offsetX;
    private  int offsetY;
    /**
     * 0 draws items where they are. 1 folds rows beyond the display height and 2 folds columns
     * beyond the display width (see toScreenRect).
     */
    private  int longScreenMode = 0;

    /**
     * Pixel width of the left ruler and height of the top ruler; content is clipped to the area
     * right of and below them.
     */
    private int marginLeft, marginTop;

    /**
     * Bounding box of the selection in unscaled content units, as produced by computeBounds.
     * toScreenRectF maps it to the screen for drawing and hit testing.
     */
    private Rect selectionBounds = new Rect();

    /**
     * Callbacks for a repeated tap on the same item, the end of path editing (with the edited
     * model), and a tap that switched to another net.
     */
    public interface OnReceiveTableListener {
        void onItemClicked(ConnectItemModel item);
        void onEditFinished(ConnectSettingModel setting);
        void onNetIdChanged(int netId);
    }

    /**
     * Net that new items join and whose lines are drawn last. It doubles as an index into the
     * connect list, because getConnect keeps each index equal to its net id.
     */
    private  int currentNetId = 1;

    /**
     * When true, taps number unassigned items into the current net instead of selecting and
     * dragging.
     */
    private boolean editPathMode = false;

    /**
     * Extra per-axis factors applied before the matrix scale in toScreenRect and drawGrid;
     * initPaints resets both to 1.
     */
    float scaleX = 1.0f, scaleY = 1.0f;


    public ReceiveTable(Context context) {
        super(context);
    }

    public ReceiveTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ReceiveTable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Outlines selectionBounds with the dashed blue paint. Nothing is drawn in edit-path mode or
     * when nothing is selected.
     */
    private  void drawSelection(Canvas canvas) {
        if (editPathMode)
            return;

        if (selectedItems.size() > 0) {
            Path path = new Path();
            RectF r = toScreenRectF(selectionBounds);
            path.addRect(r, Path.Direction.CW);
            canvas.drawPath(path, selectPaint);
        }
    }

    /**
     * Fill color per net. Ids 1 to 4 each have their own color; any other id, including 0 for
     * unassigned items, falls back to gray.
     */
    private int getNetColor(int netId) {
        String color = "#888888";
        switch (netId) {
            case 1:
                color = "#ff8000";
                break;
            case 2:
                color = "#c00000";
                break;
            case 3:
                color = "#80ffff";
                break;
            case 4:
                color = "#c000c0";
                break;
        }

        return Color.parseColor(color);
    }

    /**
     * Returns the connect at index netId, growing the list as needed so that index and net id
     * match. Example: with only index 0 present and netId 3, the loop runs for i = 0, 1, 2 and
     * appends nets 1, 2 and 3, copying row and column from index 0 for the last two. A connect
     * that still lacks a row or column afterwards takes them from index 0.
     */
    private ConnectModel getConnect(int netId) {
        if (netId > setting.getConnectList().size()-1) {
            for (int i = setting.getConnectList().size()-1; i < netId; i++) {
                ConnectModel connect = new ConnectModel();
                if (i > 0) {
                    connect.setRow(setting.getConnectList().get(0).getRow());
                    connect.setColumn(setting.getConnectList().get(0).getColumn());
                }
                connect.setNetId(i+1);
                setting.getConnectList().add(connect);
            }
        }

        ConnectModel connect = setting.getConnectList().get(netId);
        // Forces the stored net id to equal the index, so lookups by net id stay consistent even
        // for connects built elsewhere.
        connect.setNetId(netId);

        if (connect.getColumn() == 0 || connect.getRow() == 0) {
            connect.setRow(setting.getConnectList().get(0).getRow());
            connect.setColumn(setting.getConnectList().get(0).getColumn());
        }
        return connect;
    }

    /**
     * Union of the items' rectangles in content units. toScreenRect is called with scale 1 and the
     * translation is subtracted back out, so only scaleX/scaleY and long-screen folding remain. An
     * empty list gives an empty Rect. maxX and maxY start at 0, so the right and bottom edges
     * never fall below 0.
     */
    private Rect computeBounds(List<ConnectItemModel> itemList) {
        int minX = Integer.MAX_VALUE;
        int maxX = 0;
        int minY = Integer.MAX_VALUE;
        int maxY = 0;

        Rect r = new Rect();

        for (int i = 0; i < itemList.size(); i++) {
            RectF rectF = toScreenRect(itemList.get(i), 1);

            float offsetX = getTranslateX();
            float offsetY = getTranslateY();

            minX = (int) Math.min(minX, rectF.left - offsetX);
            maxX = (int) Math.max(maxX, rectF.right - offsetX);
            minY = (int) Math.min(minY, rectF.top - offsetY);
            maxY = (int) Math.max(maxY, rectF.bottom - offsetY);
        }

        if (itemList.size() >  0) {
            r = new Rect(minX, minY, maxX, maxY);
        }

        return r;
    }

    /**
     * Maps an item to screen pixels: content coordinates times scaleX/scaleY times scale, plus the
     * matrix translation. Callers pass the matrix scale for drawing and hit testing, or 1 for
     * content-space bounds.
     */
    private RectF toScreenRect(ConnectItemModel item, float scale) {
        float offsetX = getTranslateX();
        float offsetY = getTranslateY();

        float minX, maxX, minY, maxY;

        minX = item.getX() * scaleX * scale + offsetX;
        maxX = item.getWidth() * scaleX * scale + minX;
        minY = item.getY() * scaleY * scale + offsetY;
        maxY = item.getHeight() * scaleY * scale + minY;

        // Long screens are folded: rows (or columns) past the display size wrap around, shifted by the fold length
        if (longScreenMode == 1) {

            // Number of item rows that fit the display height, at least 1. Example: display height
            // 256 and item height 64 give 4. An item at y 320 is then row 5, so it moves right by
            // 5/4 = 1 fold length and up to row 5%4 = 1, which is y 64.
            int displayY = setting.getUiDisplayHeight()/item.getHeight();
            if (displayY == 0)
                displayY = 1;
            if (item.getY()/item.getHeight() < displayY)
                return  new RectF(minX, minY, maxX, maxY);

            minX = (item.getX() + (item.getY()/item.getHeight()/displayY)*setting.getFoldLength()) * scaleX * scale + offsetX;
            maxX = item.getWidth() * scaleX * scale + minX;
            minY = (item.getY()/item.getHeight())%displayY * item.getHeight() * scaleY * scale + offsetY;
            maxY = item.getHeight() * scaleY * scale + minY;

        } else  if (longScreenMode == 2) {

            // Same folding along x: columns past the display width wrap back to the left and move
            // down by one fold length per wrap.
            int displayX = setting.getUiDisplayWidth() / item.getWidth();
            if (displayX == 0)
                displayX = 1;
            if (item.getX() / item.getWidth() < displayX)
                return new RectF(minX, minY, maxX, maxY);

            minX = (item.getX()/item.getWidth())%displayX * item.getWidth() * scaleX * scale + offsetX;
            maxX = item.getWidth() * scaleX * scale + minX;
            minY = (item.getY() + (item.getX()/item.getWidth()/displayX)*setting.getFoldLength()) * scaleY * scale + offsetY;
            maxY = item.getHeight() * scaleY * scale + minY;

        }

        return new RectF(minX, minY, maxX, maxY);
    }

    /**
     * Maps a content-unit Rect to screen pixels, using the matrix X scale for both axes and
     * truncating each edge to whole pixels. It also refreshes the shared matrixScale field.
     */
    private  RectF toScreenRectF(Rect rect) {
        matrixScale = getMatrixScaleX();
        float offsetX = getTranslateX();
        float offsetY = getTranslateY();

        return new RectF((int) (rect.left * matrixScale+offsetX), (int) (rect.top * matrixScale+offsetY), (int) (rect.right * matrixScale+offsetX), (int) (rect.bottom * matrixScale+offsetY));
    }

    /**
     * Prepares paints, margins and the initial zoom for a freshly loaded model; load calls it.
     */
    private void initPaints() {

        offsetX = 0;
        offsetY = 0;

        scaleX = 1.0f;
        scaleY = 1.0f;

        // 20dp margins leave room for the rulers along the top and left edges.
        marginLeft = (int)dpToPx(20);
        marginTop = (int)dpToPx(20);

        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.GRAY);
        // Alternating on and off lengths in pixels for the dashed cell outlines, starting one
        // pixel into the pattern.
        float[] intervals = {0.0f, 5.0f, 5.0f, 2.0f};
        DashPathEffect dashPathEffect = new DashPathEffect(intervals, 1);
        gridPaint.setPathEffect(dashPathEffect);

        selectPaint = new Paint();
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setColor(Color.parseColor("#0056BF"));
        DashPathEffect dashes = new DashPathEffect(new float[]{20,10}, 0);
        selectPaint.setPathEffect(dashes);
        selectPaint.setStrokeWidth(8);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(13*getResources().getDisplayMetrics().density);
        textFontMetrics = textPaint.getFontMetrics();

        markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerPaint.setStyle(Paint.Style.FILL);
        markerPaint.setTextAlign(Paint.Align.CENTER);
        markerPaint.setTextSize(14*getResources().getDisplayMetrics().density);

        markerFontMetrics = markerPaint.getFontMetrics();

        arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arrowPaint.setStyle(Paint.Style.FILL);
        arrowPaint.setStrokeWidth(8);

        // Wide settings start zoomed out by width/128, using integer division. Example:
        // matrixScale 3 and width 512 give 3/4 = 0.75. Widths 201 to 255 divide by 1.
        // A division made by an earlier load is undone first.
        matrixScale *= loadDivisor;
        loadDivisor = 1;
        if (setting.getWidth() > 200) {
            int val = setting.getWidth() / 128;
            matrixScale /= val;
            loadDivisor = val;
        }

        // Makes the matrix scale exactly matrixScale, because setScale divides by the current
        // scale.
        setScale(matrixScale);

        // Shifts content past the rulers. postTranslate adds to whatever translation the matrix
        // already holds.
        matrix.postTranslate(marginLeft+offsetX, offsetY+marginTop);
    }

    /**
     * Divisor that the last initPaints applied to matrixScale, so the next call can multiply it
     * back before applying a new one.
     */
    private int loadDivisor = 1;

    private void init(Context context, AttributeSet attributeSet) {
    }

    /**
     * Moves an item by a screen-pixel delta converted to content units with matrixScale,
     * truncating the result and clamping x and y at 0. Example: matrixScale 3, x 10 and dx 5 give
     * (int)11.67 = 11.
     */
    private void moveItem(ConnectItemModel item, int dx, int dy) {

        int x = (int)(item.getX() + dx/matrixScale);
        int y = (int)(item.getY() + dy/matrixScale);

        if (y < 0) {
            y = 0;
        }

        if (x < 0) {
            x = 0;
        }

        item.setX(x);
        item.setY(y);

    }

    /**
     * Puts an item into its net, using currentNetId when the item's net id is 0. It then marks the
     * item selected, numbers it after the net's existing items if its id is 0, and drops it from
     * the unassigned list at index 0. Example: a net already holding 4 items gives the new one id
     * 5.
     */
    private void addReceiveItem(ConnectItemModel item) {

        int netId = item.getNetId();
        if (netId == 0) {
            netId = currentNetId;
            item.setNetId(netId);
        }

        // Uses currentConnect when it already matches, otherwise looks the net up (creating it if
        // needed); currentConnect itself is left unchanged.
        ConnectModel connect = currentConnect;

        if (connect.getNetId() != netId) {
            connect = getConnect(netId);
        }

        item.setSelected(true);

        if (item.getId() == 0) {
            item.setId(connect.getReceiveList().size() + 1);
        }

        connect.getReceiveList().add(item);

        ConnectModel unAssignedConnect = getConnect(0);

        if (unAssignedConnect != null && unAssignedConnect != connect) {
            if (unAssignedConnect.getReceiveList().contains(item)) {
                unAssignedConnect.getReceiveList().remove(item);
            }
        }
    }

    /**
     * Pixel positions of the last event and of ACTION_DOWN, used for per-event deltas and for the
     * 10px pan threshold.
     */
    private int lastX, lastY, downX, downY;
    /**
     * Drag distance in pixels not yet turned into whole content units, carried into the next move.
     */
    private float dragRestX, dragRestY;
    /**
     * True from the first onScale until onScaleEnd. Panning and the edit-path touch-up are
     * suppressed meanwhile.
     */
    private boolean scaling;
    /**
     * Point that setScale and the pinch handler scale about.
     */
    private float pivotX, pivotY;
    /**
     * True while a drag that started inside the selection box is moving the selected items;
     * cleared on ACTION_UP.
     */
    private boolean selecting;
    /**
     * Set once a second pointer appears in a gesture and reset on ACTION_DOWN; it blocks panning
     * for the rest of that gesture.
     */
    private boolean multiTouch;

    /**
     * Pinch zoom. The factor is clamped so the total scale stays between 0.5 and 10. Example: at
     * scale 8, a factor of 1.5 becomes 10/8 = 1.25.
     */
    ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaling = true;

            float val = detector.getScaleFactor();

            if (getMatrixScaleY() * val > 10.0f) {
                val = 10.0f / getMatrixScaleY();
            }

            if (getMatrixScaleY() * val < 0.5) {
                val = 0.5f / getMatrixScaleY();
            }

            // Scaling about the pivot also moves the translation. The difference is translated
            // back afterwards, so the content origin keeps its screen position and only the scale
            // changes.
            float offsetX = getTranslateX();
            float offsetY = getTranslateY();

            matrix.postScale(val, val, pivotX, pivotY);

            offsetX -= getTranslateX();
            offsetY -= getTranslateY();
            matrix.postTranslate(offsetX, offsetY);

            invalidate();

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            scaling = false;
        }
    });

    /**
     * Handles taps outside edit-path mode. Hitting an item switches to its net (reporting
     * onNetIdChanged if the net differs) and selects the item alone, unless it is already part of
     * the selection; a miss clears the selection.
     */
    GestureDetector gestureDetector =new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            int x = (int)e.getX();
            int y = (int)e.getY();

            if (editPathMode)
                return super.onSingleTapConfirmed(e);

            ConnectItemModel item = findItemAt(x, y);

            if (item != null) {

                if (item.getNetId() != currentNetId) {
                    if (listener != null) {
                        listener.onNetIdChanged(item.getNetId());
                    }
                }
                currentNetId = item.getNetId();
                currentConnect = getConnect(currentNetId);

                if (!selectedItems.contains(item)) {
                    selectedItems.clear();
                    selectedItems.add(item);
                }
            } else {
                selectedItems.clear();
            }

            // Bounds are rebuilt after every tap, so drawSelection and drag hit testing match the
            // new selection.
            selectionBounds = selectedItems.size() > 0 ? computeBounds(selectedItems) : new Rect();

            // Only a tap on the already active item, while it is the sole selection, reports
            // onItemClicked. So the first tap selects and a second one opens; otherwise the tapped
            // item, or null, becomes active.
            if (item != null && activeItem == item && selectedItems.size() == 1)
            {
                if (listener != null)
                listener.onItemClicked(activeItem);
            } else {
                activeItem = item;
            }

            invalidate();

            return super.onSingleTapConfirmed(e);
        }
    });

    /**
     * These four getters share the matrixValues buffer and read the matrix afresh on each call.
     */
    private float getMatrixScaleX() {
        matrix.getValues(matrixValues);

        return matrixValues[Matrix.MSCALE_X];
    }

    private float getMatrixScaleY() {
        matrix.getValues(matrixValues);

        return matrixValues[Matrix.MSCALE_Y];
    }

    private float getTranslateX() {
        matrix.getValues(matrixValues);

        return matrixValues[Matrix.MTRANS_X];
    }

    private float getTranslateY() {
        matrix.getValues(matrixValues);

        return matrixValues[Matrix.MTRANS_Y];
    }

    /**
     * Smallest x among the items, or -1 for an empty list, since -1 marks "no value yet" in the
     * loop. onTouchMove only calls it with a non-empty selection.
     */
    private int minX(List<ConnectItemModel> itemList) {
        int min = -1;
        for (ConnectItemModel item : itemList) {
            if (min == -1)
                min = item.getX();
            else
                min = Math.min(min, item.getX());
        }
        return  min;
    }

    /**
     * Same as minX, for y.
     */
    private int minY(List<ConnectItemModel> itemList) {
        int min = -1;
        for (ConnectItemModel item : itemList) {
            if (min == -1)
                min = item.getY();
            else
                min = Math.min(min, item.getY());
        }
        return  min;
    }

    /**
     * Outside edit-path mode, a press inside the on-screen selection box starts a drag and clears
     * the carried remainders; a press elsewhere leaves panning to onTouchMove. In edit-path mode
     * it only records the item under the finger.
     */
    private void onTouchDown(int x, int y) {

        if (!editPathMode) {
            if (selectedItems.size() > 0) {
                RectF rect = toScreenRectF(selectionBounds);
                if (rect.contains(x, y)) {
                    selecting = true;
                    dragRestX = 0;
                    dragRestY = 0;
                    return;
                }
            }
        } else {
            activeItem = findItemAt(x, y);
        }

    }

    /**
     * Either pans the view or drags the selection, depending on whether onTouchDown started a
     * drag. During a pinch with no drag, it returns without doing anything.
     */
    private void onTouchMove(int x, int y) {

        if (!scaling && !selecting) {
            int dx1 = x - lastX;
            int dy1 = y - lastY;
            int dx2 = Math.abs(x - downX);
            int dy2 = Math.abs(y - downY);

            // Movement within 10px of the press point on both axes is treated as a tap, and
            // multi-touch gestures never pan.
            if ((dx2 <= 10 && dy2 <= 10) || multiTouch)
                return;

            // Pans by the delta since the last event, then pulls the translation back to at most
            // marginTop on each axis, so the content origin cannot slide right of or below the
            // ruler corner.
            matrix.postTranslate(dx1, dy1);
            float offsetX = getTranslateX();
            float offsetY = getTranslateY();
            if (offsetX > marginTop)
                matrix.postTranslate(marginTop-offsetX, 0);

            if (offsetY > marginTop)
                matrix.postTranslate(0, marginTop-offsetY);
        } else {
            if (editPathMode || !selecting)
                return;

            // Dragging is disabled whenever the model uses long-screen folding.
            if (setting.getLongScreen() != 0)
                return;

            if (selectedItems == null || selectedItems.size() <= 0)
                return;

            // Screen delta plus the carried remainder, truncated to whole pixels for the move.
            float moveX = x - lastX + dragRestX;
            float moveY = y - lastY + dragRestY;
            int dx = (int) moveX;
            int dy = (int) moveY;

            int minX = minX(selectedItems);
            int minY = minY(selectedItems);

            // Clamps the move so the leftmost item stops at x 0. Example: matrixScale 3, minX 2
            // and dx -10 give 2 - 3.33 < 0, so dx becomes ceil(-6) = -6, which lands x exactly on
            // 0.
            if (minX + dx / matrixScale < 0) {
                dx = (int) Math.ceil(-minX * matrixScale);
                moveX = dx;
            }

            if (minY + dy / matrixScale < 0) {
                dy = (int) Math.ceil(-minY * matrixScale);
                moveY = dy;
            }

            ConnectItemModel firstItem = selectedItems.get(0);
            int firstX = firstItem.getX();
            int firstY = firstItem.getY();

            for (ConnectItemModel item : selectedItems) {
                moveItem(item, dx, dy);
            }

            // The part of the drag not yet turned into whole content units is kept for the next move.
            dragRestX = moveX - (firstItem.getX() - firstX) * matrixScale;
            dragRestY = moveY - (firstItem.getY() - firstY) * matrixScale;

            // Refreshes the current net's control bounds and the LCD size after the move.
            updateBounds();

            selectionBounds = computeBounds(selectedItems);
        }

        invalidate();
    }

    /**
     * Draws the left ruler as boxes of 100 content units each, labelled with their starting value
     * and rotated 90 degrees, from the matrix Y translation down to the canvas bottom. The local
     * offsetX holds the Y scale, so each box is 100*offsetX pixels tall.
     */
    void drawVerticalRuler(Canvas canvas) {

        float offsetX = getMatrixScaleY();
        int val = (int)getTranslateY();

        float beginVal = val;
        float endVal = val + 100*offsetX;
        float draw = beginVal;

        // The color and style set here also serve drawHorizontalRuler, which onDraw calls next
        // without setting them again.
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorLightGray));

        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.LEFT);

        boolean first = true;

        // Boxes ending above marginTop are skipped. The first visible box is cut to start at
        // marginTop, and its label is the content value there. Example: translation -130 and scale
        // 2 give 200px boxes; box 0 ends at 70, so it is drawn from 20 and labelled (20 + 130)/2 =
        // 75.
        for (int i = 0; i < 10000; i++) {
            if (endVal < marginTop)
            {
                beginVal += endVal-draw;
                draw = endVal;
                endVal += 100*offsetX;
                continue;
            }

            int text = i * 100;

            if (first) {
                text += (marginTop - beginVal) / offsetX;
                draw = marginTop;
            }

            RectF rect = new RectF(0, draw, marginLeft, endVal);

            canvas.drawRect(rect, textPaint);
            canvas.save();
            canvas.translate(marginLeft, draw);
            canvas.rotate(90);

            // Baseline that centers the text across the ruler's width in the rotated frame.
            float baseline = (0 + marginLeft - textFontMetrics.bottom - textFontMetrics.top) / 2;

            if (first) {
                first = false;

                // The cut-off first box gets a label only when it is at least as long as the label
                // text is wide.
                if (endVal - draw >= textPaint.measureText(""+text)) {
                    canvas.drawText("" + text, 0, baseline, textPaint);
                }

            } else {
                canvas.drawText("" + text, 0, baseline, textPaint);
            }

            canvas.restore();

            beginVal += endVal-draw;
            draw = endVal;
            endVal += 100*offsetX;

            // Stops after the box that reaches past the canvas bottom; the 10000 bound only caps
            // the loop.
            if (draw > canvas.getHeight())
                break;
        }
    }

    /**
     * Same layout as the vertical ruler but along the top edge. It uses the X scale and
     * translation, and its labels are unrotated and start at each box's left edge.
     */
    void drawHorizontalRuler(Canvas canvas) {

        float offsetX = getMatrixScaleX();
        int val = (int)getTranslateX();

        float beginVal = val;
        float endVal = val + 100*offsetX;
        float draw = beginVal;

        float baseline = (marginTop + 0 - textFontMetrics.bottom - textFontMetrics.top) / 2;

        boolean first = true;

        for (int i = 0; i < 10000; i++) {
            if (endVal < marginTop)
            {
                beginVal += endVal-draw;
                draw = endVal;
                endVal += 100*offsetX;
                continue;
            }

            int text = i * 100;
            if (first) {
                text += (marginTop-beginVal)/offsetX;
                draw = marginTop;
            }

            RectF rect = new RectF(draw, 0, endVal, marginTop);

            canvas.drawRect(rect, textPaint);

            if (first) {
                first = false;

                if (endVal - draw >= textPaint.measureText(""+text)) {
                    canvas.drawText("" + text, draw, baseline, textPaint);
                }

            } else {
                canvas.drawText("" + text, draw, baseline, textPaint);
            }

            beginVal += endVal-draw;
            draw = endVal;
            endVal += 100*offsetX;

            if (draw > canvas.getWidth())
                break;
        }
    }

    /**
     * In edit-path mode, lifting the finger on an item with id 0 numbers it into the current net,
     * and any lift on an item clears the selection. Once the unassigned list at index 0 is empty
     * and a listener is set, edit-path mode ends and the edited model goes to onEditFinished.
     */
    private void onTouchUp(int x, int y) {

        if (editPathMode) {

            if (scaling)
                return;

            ConnectItemModel item = findItemAt(x, y);

            activeItem = item;

            if (activeItem != null)
            {

                if (activeItem.getId() == 0) {
                    addReceiveItem(activeItem);
                    updateBounds();
                    invalidate();
                }

                selectedItems.clear();
                selectionBounds = new Rect();
                activeItem = null;

                if (getConnect(0).getReceiveList().size() == 0) {
                    if (listener != null) {
                        // editPathMode is switched off directly, without restoring backupSetting,
                        // so the edited model stays loaded.
                        editPathMode = false;
                        listener.onEditFinished(setting);
                    }
                }
            }
        }
    }

    /**
     * Hit test in screen pixels that also refreshes matrixScale. Selected items are tried first,
     * then each connect's items in list order, so unassigned items at index 0 come before any net.
     * Returns null when nothing is hit or there are no connects.
     */
    private ConnectItemModel findItemAt(int x, int y) {

        if (setting.getConnectList().size() == 0)
            return null;

        matrixScale = getMatrixScaleX();
        float offsetX = getTranslateX();
        float offsetY = getTranslateY();

        for (ConnectItemModel item : selectedItems) {

            RectF rectF = toScreenRect(item, matrixScale);

            if (rectF.contains(x, y)) {
                return item;
            }
        }

        for (ConnectModel connect : setting.getConnectList()) {

            for (ConnectItemModel item : connect.getReceiveList()) {

                RectF rectF = toScreenRect(item, matrixScale);

                if (rectF.contains(x, y)) {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Paint order: background, rulers and grid. Then, inside the clip: unassigned items, each
     * net's items with lines for nets other than the current one, the current net's lines on top,
     * and finally the selection outline.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();

        paint.setColor(ContextCompat.getColor(getContext(), R.color.background_color));
        canvas.drawRect(marginLeft, marginTop, canvas.getWidth(), canvas.getHeight(), paint);

        drawVerticalRuler(canvas);
        drawHorizontalRuler(canvas);

        drawGrid(canvas);

        if (setting.getConnectList() == null || setting.getConnectList().size() == 0)
            return;

        RectF rect = new RectF(marginLeft, marginTop, canvas.getWidth(), canvas.getHeight());

        canvas.save();
        canvas.clipRect(rect);

        // Unassigned items live at index 0 and are drawn before any net's items.
        ConnectModel connect = getConnect(0);

        if (connect != null) {
            for (ConnectItemModel item : connect.getReceiveList()) {
                drawItem(canvas, item, rect);
            }
        }

        for (ConnectModel connectModel : setting.getConnectList()) {

            if (connectModel.getNetId() == 0)
                continue;

            List<ConnectItemModel> itemList = connectModel.getReceiveList();

            if (itemList.size() == 0)
                continue;

            for (ConnectItemModel item : itemList) {
                drawItem(canvas, item, rect);
            }

            if (connectModel.getNetId() == 0)
                continue;

            if (connectModel.getNetId() == currentNetId)
                continue;

            drawConnectLines(canvas, connectModel.getReceiveList(), rect);
        }

        // Needs currentConnect to be set, which load does.
        drawConnectLines(canvas, currentConnect.getReceiveList(), rect);

        drawSelection(canvas);

        canvas.restore();
    }

    /**
     * Replaces the model and current net, takes the long-screen mode from the model and resets
     * paints and zoom. Must run before the view is drawn with data or touched.
     */
    public void load(ConnectSettingModel setting, int netId) {
        this.setting = setting;
        currentNetId = netId;
        currentConnect = getConnect(currentNetId);
        longScreenMode = setting.getLongScreen();
        initPaints();
        invalidate();
    }

    /**
     * Sets an item's geometry in content units, fits the selection outline to that item alone, and
     * refreshes the current net's control bounds and the LCD size. The selection list itself is
     * not changed.
     */
    public void setItemBounds(ConnectItemModel item, int x, int y, int width, int height) {
        item.setX(x);
        item.setY(y);
        item.setWidth(width);
        item.setHeight(height);

        List<ConnectItemModel> items = new ArrayList<>();
        items.add(item);
        selectionBounds = computeBounds(items);

        updateBounds();

        invalidate();
    }

    Matrix drawMatrix = new Matrix();
    /**
     * Scratch buffer shared by the matrix getters.
     */
    float matrixValues[] = new float[9];
    /**
     * Cached matrix scale, refreshed from the matrix by most drawing and hit-testing methods. Its
     * initial 3 is the zoom initPaints applies when nothing has refreshed it yet.
     */
    public float matrixScale = 3;

    /**
     * Draws a net's path in list order: a red line from each item's center to the next, a yellow
     * arrow head at each midpoint, a green S on the first item and a magenta E on the last. Items
     * lying more than their own size outside the clip are skipped, along with the line leading
     * into them.
     */
    void drawConnectLines(Canvas canvas, List<ConnectItemModel> itemList, RectF clipRect) {
        matrixScale = getMatrixScaleX();
        int size = itemList.size();
        for (int i = 0; i < itemList.size(); i++) {
            ConnectItemModel item = itemList.get(i);
            RectF rect = toScreenRect(item, matrixScale);

            if (rect.right + rect.width() < clipRect.left)
                continue;

            if (rect.left - rect.width() > clipRect.right)
                continue;

            if (rect.bottom + rect.height() < clipRect.top)
                continue;

            if (rect.top - rect.height() > clipRect.bottom)
                continue;

            float textX = 0;

            float baseLine = (textFontMetrics.bottom - textFontMetrics.top);

            float sx = rect.left + rect.width()/2;
            float sy = rect.top + rect.height()/2;

            if (i > 0) {
                ConnectItemModel preItem = itemList.get(i-1);
                RectF preRectF = toScreenRect(preItem, matrixScale);

                float preX = preRectF.left + preRectF.width()/2;
                float preY = preRectF.top + preRectF.height()/2;

                arrowPaint.setColor(Color.RED);

                float middleX =  preX + (sx-preX)/2;
                float middleY =  preY + (sy-preY)/2;

                canvas.drawLine(preX, preY, sx, sy, arrowPaint);

                arrowPaint.setColor(Color.YELLOW);

                // Arrow head at the middle of the line, pointing toward the current item
                float length = (float)Math.sqrt((middleX-preX)*(middleX-preX)+(middleY-preY)*(middleY-preY));
                float arrowEndX, arrowEndY, arrowLeftX, arrowLeftY, arrowRightX, arrowRightY;

                // The head's tip is the midpoint; its base sits 20px back toward the previous item
                // and spreads 10px to each side. Example: centers (0,0) and (100,0) give the tip
                // (50,0) and base corners (30,-10) and (30,10).
                arrowEndX = middleX-(middleX-preX)*(20f/length);
                arrowEndY = middleY-(middleY-preY)*(20f/length);

                arrowLeftX = arrowEndX + (10f/length)*(middleY-preY);
                arrowLeftY = arrowEndY - (10f/length)*(middleX-preX);

                arrowRightX = arrowEndX - (10f/length)*(middleY-preY);
                arrowRightY = arrowEndY + (10f/length)*(middleX-preX);

                Path path = new Path();
                path.moveTo(middleX, middleY);
                path.lineTo(arrowLeftX, arrowLeftY);
                path.lineTo(arrowRightX, arrowRightY);
                path.close();

                canvas.drawPath(path, arrowPaint);
            }

            // A net with a single item gets only the S marker, since the first-item case is
            // checked first.
            if (i == 0) {
                markerPaint.setColor(Color.parseColor("#8809bb09"));
                canvas.drawCircle(sx, sy, marginLeft/2, markerPaint);
                markerPaint.setColor(Color.WHITE);
                textX = rect.left + rect.width()/2;
                baseLine = (rect.top + rect.bottom - markerFontMetrics.bottom - markerFontMetrics.top) / 2;
                canvas.drawText("S", textX, baseLine, markerPaint);
            } else if (i == size-1) {
                markerPaint.setColor(Color.parseColor("#88ff00ff"));
                canvas.drawCircle(sx, sy, marginLeft/2, markerPaint);
                markerPaint.setColor(Color.WHITE);
                textX = rect.left + rect.width()/2;
                baseLine = (rect.top + rect.bottom - markerFontMetrics.bottom - markerFontMetrics.top) / 2;
                canvas.drawText("E", textX, baseLine, markerPaint);
            }
        }
    }

    /**
     * Tiles cells of the model's width by height, in content units, from the matrix translation
     * across the visible area, spaced by the offsetX/offsetY gaps. Nothing is drawn while either
     * size is 0.
     */
    void drawGrid(Canvas canvas) {

        if (setting.getWidth() == 0 || setting.getHeight() == 0)
            return;

        RectF clipRect = new RectF(marginLeft, marginTop, canvas.getWidth(), canvas.getHeight());
        canvas.save();
        canvas.clipRect(clipRect);

        matrixScale = getMatrixScaleX();
        float offsetX = getTranslateX();
        float offsetY = getTranslateY();
        float scale = matrixScale;

        for (int i = 0; i < 10000; i++) {
            float y = setting.getHeight()*i*scaleY*scale + this.offsetY*i*scale + offsetY;

            // Rows and columns ending before the clip are skipped, and each loop stops at the
            // first one starting past it, so only visible cells are drawn.
            if (y + setting.getHeight()*scaleY*scale < clipRect.top)
                continue;

            if (y > clipRect.bottom)
                break;

            for(int j = 0; j< 10000; j++) {
                float x = setting.getWidth() * j * scaleX * scale + this.offsetX * j * scale + offsetX;

                if (x + setting.getWidth()*scaleX*scale < clipRect.left)
                    continue;

                if (x > clipRect.right)
                    break;

                drawMatrix.setTranslate(x, y);
                drawMatrix.postScale(scaleX, scaleY, x, y);
                drawMatrix.postScale(scale, scale, x, y);

                Path path = new Path();
                path.addRect(x, y, x + setting.getWidth() * scale, y + setting.getHeight() * scale, Path.Direction.CW);
                canvas.drawPath(path, gridPaint);
            }
        }

        canvas.restore();
    }

    /**
     * Fills an item's screen rectangle, inset 1px, with its net's color and centers its id in
     * black when the id is not 0. Items lying wholly outside the clip are skipped.
     */
    private void drawItem(Canvas canvas, ConnectItemModel item, RectF clipRect) {

        // Culling uses matrixScale as last refreshed earlier in the frame; the value is read from
        // the matrix again just below, before drawing.
        RectF rect = toScreenRect(item, matrixScale);

        if (rect.right < clipRect.left) {
            return;
        }

        if (rect.left > clipRect.right) {
            return;
        }

        if (rect.bottom < clipRect.top) {
            return;
        }

        if (rect.top > clipRect.bottom) {
            return;
        }

        matrixScale = getMatrixScaleX();

        // The position comes from the folded screen rectangle, but the size comes from item width
        // and height times matrixScale.
        RectF rectF = new RectF(rect.left + 1, rect.top + 1,rect.left + item.getWidth() * matrixScale - 1, rect.top + item.getHeight() * matrixScale - 1);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);

        textPaint.setColor(getNetColor(item.getNetId()));
        canvas.drawRect(rectF, textPaint);

        float textX = 0;
        float textY = 0;

        textY = (rect.top + rect.bottom - textFontMetrics.bottom - textFontMetrics.top) / 2;

        if (item.getId() != 0) {
            String strShowText = "" + item.getId();
            textX = rect.left + item.getWidth() * matrixScale / 2;
            textPaint.setColor(Color.BLACK);
            canvas.drawText(strShowText, textX, textY, textPaint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Passes every event to both detectors before its own handling, then routes down, move and up
     * to the handlers. getAction is compared unmasked, so secondary-pointer events match no case
     * and only update lastX/lastY. Returning true keeps the rest of the gesture coming to this
     * view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int y = (int)event.getY();
        int x = (int)event.getX();

        super.onTouchEvent(event);

        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        if (event.getPointerCount() > 1) {
            multiTouch = true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                multiTouch = false;
                downX = x;
                downY = y;
                onTouchDown(x, y);

                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(x, y);

                int dx = Math.abs(x-downX);
                int dy = Math.abs(y-downY);

                selecting =false;

                break;
        }

        // Stored after each event, so the next move measures its delta from here.
        lastY = y;
        lastX = x;


        return true;
    }

    /**
     * Turning it on builds a working copy. Sizes are copied, the geometry of every item in each
     * numbered net goes into the first connect's list, and each net is re-added empty with its id,
     * row and column; the original becomes backupSetting. Turning it off empties the working copy
     * and restores the backup. Either way the selection is cleared.
     */
    public  void  setEditPathMode(boolean mode) {
        ConnectSettingModel clone = null;
        if (mode) {
            // Switching on while already on first discards the current working copy and goes back
            // to the backup, so the new copy starts from the original model.
            if (editPathMode) {
                for (ConnectModel connect : setting.getConnectList()) {
                    connect.getReceiveList().clear();
                }

                setting.getConnectList().clear();

                setting = backupSetting;
                currentConnect = getConnect(currentNetId);
            }

            clone = new ConnectSettingModel();
            clone.setWidth(setting.getWidth());
            clone.setHeight(setting.getHeight());
            clone.setModuleWidth(setting.getModuleWidth());
            clone.setModuleHeight(setting.getModuleHeight());
            clone.setLcdWidth(setting.getLcdWidth());
            clone.setLcdHeight(setting.getLcdHeight());
            clone.setLongScreen(setting.getLongScreen());
            clone.setFoldLength(setting.getFoldLength());
            clone.setUiDisplayWidth(setting.getUiDisplayWidth());
            clone.setUiDisplayHeight(setting.getUiDisplayHeight());

            for (ConnectModel connectModel : setting.getConnectList()) {
                ConnectModel cloneConnect = new ConnectModel();

                if (connectModel.getNetId() != 0) {
                    cloneConnect.setRow(connectModel.getRow());
                    cloneConnect.setColumn(connectModel.getColumn());

                    for (ConnectItemModel item : connectModel.getReceiveList()) {
                        ConnectItemModel cloneItem = new ConnectItemModel();
                        cloneItem.setX(item.getX());
                        cloneItem.setY(item.getY());
                        cloneItem.setWidth(item.getWidth());
                        cloneItem.setHeight(item.getHeight());
                        cloneConnect.getReceiveList().add(cloneItem);
                    }

                    cloneConnect.setNetId(0);
                    clone.getConnectList().get(0).getReceiveList().addAll(cloneConnect.getReceiveList());
                    cloneConnect = new ConnectModel();
                    cloneConnect.setNetId(connectModel.getNetId());
                    cloneConnect.setRow(connectModel.getRow());
                    cloneConnect.setColumn(connectModel.getColumn());
                }

                clone.getConnectList().add(cloneConnect);
            }

            backupSetting = setting;

        } else {

            for (ConnectModel connect : setting.getConnectList()) {
                connect.getReceiveList().clear();
            }

            setting.getConnectList().clear();

            clone = backupSetting;

        }

        setting = clone;
        currentConnect = getConnect(currentNetId);

        editPathMode = mode;

        selectedItems.clear();
        selectionBounds = new Rect();

        invalidate();
    }

    public void setListener(OnReceiveTableListener listener) {
        this.listener = listener;
    }

    /**
     * Only changes how items are folded. The model's own long-screen value, which decides whether
     * dragging is allowed, is untouched.
     */
    public void setLongScreen(int longScreenMode) {
        this.longScreenMode = longScreenMode;
    }

    /**
     * Makes the given net current and selects all of its items, with the outline around them;
     * onNetIdChanged is not called here.
     */
    public void setNetId(int netId) {
        if (currentNetId != netId) {
            currentConnect = getConnect(netId);
        }

        currentNetId = netId;
        selectedItems.clear();
        selectedItems = new ArrayList<>(currentConnect.getReceiveList());
        selectionBounds = computeBounds(currentConnect.getReceiveList());

        invalidate();
    }

    /**
     * Unmarks the old selection and adopts the given list object as the new selection.
     * selectionBounds is left as it was.
     */
    public void setSelectedList(List<ConnectItemModel> list) {
        for (ConnectItemModel item : selectedItems) {
            item.setSelected(false);
        }
        selectedItems.clear();
        selectedItems = list;

        invalidate();
    }

    /**
     * Adds an item to the current net and makes it the only selection. A net with at most one row
     * is treated as a single row: its column count becomes the item count after the add, and a row
     * count of 0 becomes 1.
     */
    public void addItem(ConnectItemModel params) {

        if (currentConnect.getNetId() != currentNetId) {
            currentConnect = getConnect(currentNetId);
        }

        if (currentConnect.getRow() == 0 || currentConnect.getRow() == 1) {
            currentConnect.setColumn(currentConnect.getReceiveList().size() + 1);
        }

        if (currentConnect.getRow()  == 0) {
            currentConnect.setRow(1);
        }

        addReceiveItem(params);
        updateBounds();

        selectedItems.clear();
        selectedItems.add(params);

        selectionBounds = computeBounds(selectedItems);

        invalidate();
    }

    /**
     * Removes the selected items from the current net only, clears the selection, and resets the
     * net's rows and columns to 0 once it is empty.
     */
    public void deleteSelected() {

        if (selectedItems == null || selectedItems.size() == 0)
            return;

        for(int i=0; i<selectedItems.size(); i++) {
            currentConnect.getReceiveList().remove(selectedItems.get(i));
        }

        updateBounds();

        selectedItems.clear();
        selectionBounds = new Rect();

        if (currentConnect.getReceiveList().size() == 0) {
            currentConnect.setRow(0);
            currentConnect.setColumn(0);
        }

        invalidate();

        updateBounds();
    }

    /**
     * Stores the current net's bounding box as its control area, and the bounding box of all items
     * as the LCD width and height, all in content units. Example: items spanning x 0 to 64 and 64
     * to 128 give an LCD width of 128. Folding is off while measuring, so the bounds describe the
     * unfolded layout.
     */
    private void updateBounds() {

        int mode = longScreenMode;

        longScreenMode = 0;
        Rect bounds = computeBounds(currentConnect.getReceiveList());

        currentConnect.setControlX(bounds.left);
        currentConnect.setControlY(bounds.top);
        currentConnect.setControlWidth(bounds.right-bounds.left);
        currentConnect.setControlHeight(bounds.bottom-bounds.top);

        List<ConnectItemModel> items = new ArrayList<>();
        for(ConnectModel connectModel : setting.getConnectList()) {
            if (connectModel.getReceiveList().size() > 0) {
                items.addAll(connectModel.getReceiveList());
            }
        }

        Rect screenRect = computeBounds(items);

        setting.setLcdWidth(screenRect.right-screenRect.left);
        setting.setLcdHeight(screenRect.bottom-screenRect.top);

        longScreenMode = mode;
    }

    /**
     * Sets the matrix scale to an absolute value by scaling by its ratio to the current one, about
     * (pivotX, pivotY). Example: current 1.5 and target 3 scale by 2.
     */
    public void setScale(float scale) {
        float val = scale / getMatrixScaleX();
        matrix.postScale(val, val, pivotX, pivotY);

        invalidate();
    }

    private float dpToPx(float dp) { // dp是维度单位
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics(); // 获取屏幕信息
        return dp * displayMetrics.density;
    }

    /**
     * Returns the loaded model, which is the working copy while edit-path mode is on.
     */
    public ConnectSettingModel getConnectModel() {
        return setting;
    }

    public boolean getEditPathMode() {
        return editPathMode;
    }

    /**
     * Returns the live selection list, not a copy.
     */
    public List<ConnectItemModel> getSelectedList() {
        return selectedItems;
    }

}
