/*
 * Draws a zoomable, pannable grid of rowCount by columnCount cells, with a row-label strip on the
 * left and a column-label strip on top, and lets the user mark cells with rising set numbers.
 * setData supplies the cells list and the grid size, and it must run before drawing because
 * initLayout creates the text paint and font metrics that the draw methods use. One Matrix holds
 * pan and zoom: onTouchEvent pans it, the scale detector zooms it, and clampMatrix animates it
 * back into bounds. Drawing and tap hit-testing both map grid positions through its scale and
 * translation. A confirmed tap finds the cell under the finger and either selects it or reports to
 * the CellListener, while addCell, undoLastCell and clearCells edit the list and the setNo
 * counter.
 */
package com.fk189.fkcloud.view.user.OutputExchange;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;

import com.fk189.fkcloud.R;

import java.util.ArrayList;
import java.util.List;

public class OutputExchangeTable extends View {
    /**
     * Placed cells in insertion order, each with a row, a column and the setNo drawn inside it.
     * setData replaces this reference with the caller's list, so later edits here change that
     * list.
     */
    List<OutputExchangeCell> cells = new ArrayList<>();
    /**
     * Cell drawn with the highlight colour, or null for none; tapping it again fires
     * onCellReTapped instead of reselecting it.
     */
    OutputExchangeCell selectedCell = null;
    Paint highlightPaint = new Paint();
    int rowCount;
    int columnCount;

    /**
     * Receives tap results from selectCell: onCellTapped for a grid position with no placed cell
     * (cell is null there), and onCellReTapped when the selected cell is tapped again.
     */
    public interface CellListener {
        void onCellTapped(OutputExchangeCell cell, int rowIndex, int columnIndex);
        void onCellReTapped(OutputExchangeCell cell);
    }

    ArrayList<String> rowLabels = new ArrayList<>();
    ArrayList<String> columnLabels = new ArrayList<>();
    /**
     * Pan and zoom of the grid: its translation is the screen position of the grid's top-left
     * corner, and its scale multiplies the unscaled cell sizes.
     */
    Matrix matrix = new Matrix();
    /**
     * True until the first onScale of a pinch, which fixes the pivot in focusX/focusY; onScaleEnd
     * sets it back.
     */
    boolean firstScale = true;
    /**
     * Pixel width of the row-label strip and height of the column-label strip (20dp each); cells
     * are clipped to the area right of and below them.
     */
    int marginLeft;
    int marginTop;
    int topPadding = 1;
    /**
     * Position of the previous touch event; each move pans by the difference from it, so it is
     * updated after every event.
     */
    int lastTouchX;
    int lastTouchY;
    /**
     * Unscaled size of the whole grid including the one-pixel gaps, used by clampMatrix.
     */
    int contentWidth;
    int contentHeight;
    int labelWidth;

    int gapX;
    int gapY;

    private int cellWidth;
    private int cellHeight;
    /**
     * Cell size in raw pixels, not dp; cellWidth and cellHeight take the same values, so
     * cellScaleX and cellScaleY come out as 1.
     */
    private float baseCellWidth = 150;
    private float baseCellHeight = 90;
    /**
     * Number the next added cell will carry; it starts at 1 and rises by one per addCell or
     * incrementSetNo.
     */
    private int setNo = 1;

    float cellScaleX = 1;
    float cellScaleY = 1;

    Matrix cellMatrix = new Matrix();
    Paint textPaint;
    Paint.FontMetrics fontMetrics;
    float textWidth4;
    float textWidth8;
    RectF clipRect;

    /**
     * Position of ACTION_DOWN, used for the 10-pixel slop that separates a drag from a tap.
     */
    private int downX;
    private int downY;
    /**
     * Set once a second pointer appears and cleared only on the next ACTION_DOWN, so a gesture
     * that ever had two fingers neither pans nor clamps on release.
     */
    private boolean multiTouch;

    // Whether a pinch-zoom gesture is in progress.
    boolean scaling;

    /**
     * Scratch array reused by the four matrix getters, so no array is allocated per read.
     */
    float[] matrixValues = new float[9];

    /**
     * Pivot of the current pinch, fixed at its first onScale so the zoom does not drift as the
     * fingers move.
     */
    float focusX;
    float focusY;

    private CellListener listener;

    public OutputExchangeTable(Context context) {
        super(context);
    }

    public OutputExchangeTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public OutputExchangeTable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * Each getter copies the matrix into matrixValues and reads one entry, so it reflects every
     * postTranslate or postScale made so far.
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
     * Works out, axis by axis, the translation that brings the scaled grid back against the
     * margins or against the view's right/bottom edge, then animates to it. Example: a grid 2000
     * wide at scale 1 in a view 1080 wide with translateX -1200 has its right edge at 800, so dx
     * is 280 and that edge lands on the view's edge. A grid overhanging both sides is left alone.
     */
    private void clampMatrix() {
        float dx = 0;
        float dy = 0;
        float matrixContentWidth = contentWidth * getMatrixScaleX();
        float matrixContentHeight = contentHeight * getMatrixScaleY();
        if (matrixContentWidth < getWidth()) {
            // Table is smaller than view bounds, move it to left bound.
            if (getTranslateX() < 0 || getMatrixScaleX() < marginLeft + gapX) {
                if (getTranslateX() < 0)
                    dx = -getTranslateX() + marginLeft + gapX;
                else
                    dx = marginLeft + gapX - getTranslateX();
            }
        } else {
            if (getTranslateX() < 0 && getTranslateX() + matrixContentWidth > getWidth()) {
                // Table is larger than view bounds and our left and right edges are off-screen.
                // Nothing to do.
            } else if (getTranslateX() + matrixContentWidth < getWidth()) {
                // If we are here, our right edge is inside the view,
                // move it to right bound
                dx = getWidth() - (getTranslateX() + matrixContentWidth);
            } else {
                // If we are here, our left edge is inside the view,
                // move it to left bound
                dx = -getTranslateX() + marginLeft + gapX;
            }
        }

        if (matrixContentHeight < getHeight()) {
            // Table is smaller than view bounds, move it to top bound.
            if (getTranslateY() < 0 || getMatrixScaleY() < marginTop + gapY) {
                if (getTranslateY() < 0)
                    dy = -getTranslateY() + marginTop + gapY;
                else
                    dy = marginTop + gapY - getTranslateY();
            }
        } else {
            if (getTranslateY() < 0 && getTranslateY() + matrixContentHeight > getHeight()) {
                // Table is larger than view bounds and our top and bottom edges are off-screen.
                // Nothing to do.
            } else if (getTranslateY() + matrixContentHeight < getHeight()) {
                // If we are here, our bottom edge is inside the view,
                // move it to bottom bound
                dy = getHeight() - (getTranslateY() + matrixContentHeight);
            } else {
                // If we are here, our top edge is inside the view,
                // move it to top bound
                // Note: This will also account for any header row being displayed.
                dy = -getTranslateY() + marginTop + gapY;
            }
        }

        // Point holds ints, so both points are whole pixels and any fraction of the translation is
        // dropped.
        Point p1 = new Point();
        p1.x = (int)getTranslateX();
        p1.y = (int)getTranslateY();
        Point p2 = new Point();
        p2.x = (int)(p1.x + dx);
        p2.y = (int)(p1.y + dy);
        animateTranslate(p1, p2);
    }

    private float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    /**
     * Resets geometry, paints, default labels and the matrix from rowCount and columnCount, so
     * zoom and pan return to the start on every setData. Example: 4 columns give contentWidth
     * 4*150 + 3*1 = 603.
     */
    private void initLayout() {
        gapX = 1;
        gapY = 1;
        labelWidth = (int)dpToPx(80);
        cellWidth = (int)baseCellWidth;
        cellHeight = (int)baseCellHeight;

        cellScaleX = baseCellWidth / (float)cellWidth;
        cellScaleY = baseCellHeight / (float)cellHeight;

        contentWidth = cellWidth * columnCount + (columnCount - 1) * gapX;
        contentHeight = cellHeight * rowCount + (rowCount - 1) * gapY;

        highlightPaint.setColor(Color.RED);

        marginLeft = (int)dpToPx(20);
        marginTop = (int)dpToPx(20);

        clipRect = new RectF();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().density);
        textWidth4 = textPaint.measureText("4");
        textWidth8 = textPaint.measureText("8");
        // Font metrics are taken once here and used by every draw method to centre text
        // vertically.
        fontMetrics = textPaint.getFontMetrics();
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Default labels 1..n are generated only while a list is empty; a list that already holds
        // labels is kept as it is.
        if (rowLabels == null) {
            rowLabels = new ArrayList<>();
        } else if (rowLabels.size() <= 0) {
            for (int i = 0; i < rowCount; i++) {
                rowLabels.add("" + (i + 1));
            }
        }
        if (columnLabels == null) {
            columnLabels = new ArrayList<>();
        } else if (columnLabels.size() <= 0) {
            for (int i = 0; i < columnCount; i++) {
                columnLabels.add(("" + (i + 1)));
            }
        }

        // A fresh matrix places the grid's top-left just inside the label strips, at (marginLeft +
        // 1, marginTop + 2) given topPadding and the gaps.
        matrix = new Matrix();
        matrix.postTranslate(marginLeft + gapX, topPadding + gapY + marginTop);
    }

    private void readAttributes(Context context, AttributeSet attrs) {

    }

    /**
     * Sets the translation to an absolute point by posting the difference from the current one,
     * leaving the scale untouched; each animation frame calls it.
     */
    private void moveTo(Point targetPoint) {
        float dx = targetPoint.x - getTranslateX();
        float dy = targetPoint.y - getTranslateY();
        matrix.postTranslate(dx, dy);
        invalidate();
    }

    /**
     * Linear interpolation between two Points, truncated to ints; for example, (0,0) to (100,50)
     * at fraction 0.5 gives (50,25). The decelerate interpolator shapes the fraction before it
     * arrives here.
     */
    class PointEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            Point start = (Point)startValue;
            Point end = (Point)endValue;
            int x = (int)(start.x + (end.x - start.x) * fraction);
            int y = (int)(start.y + (end.y - start.y) * fraction);

            return new Point(x, y);
        }
    }

    class PointUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Point p = (Point)animation.getAnimatedValue();
            moveTo(p);
        }
    }

    private ValueAnimator translateAnimator;

    /**
     * Cancels any running animation first, so repeated clamps, such as one per onScale call, do
     * not fight over the translation; the new animation eases to the end point over 400 ms.
     */
    private void animateTranslate(Point startPoint, Point endPoint) {
        if (translateAnimator != null) {
            translateAnimator.cancel();
        }
        translateAnimator = ValueAnimator.ofObject(new PointEvaluator(), startPoint, endPoint);
        translateAnimator.setInterpolator(new DecelerateInterpolator());
        translateAnimator.addUpdateListener(new PointUpdateListener());
        translateAnimator.setDuration(400);
        translateAnimator.start();
    }

    /**
     * A tap on an empty position (cell null) goes to onCellTapped with its row and column, leaving
     * the listener to add a cell. A tap on an occupied cell selects it without notifying, and a
     * tap on the already selected cell fires onCellReTapped.
     */
    private void selectCell(OutputExchangeCell cell, int rowIndex, int columnIndex) {
        if (cell != null) {
            if (cell == selectedCell) {
                if (null != listener) {
                    listener.onCellReTapped(cell);
                }
            }
            else {
                selectedCell = cell;
                invalidate();
            }
        }
        else {
            if (null != listener) {
                listener.onCellTapped(cell, rowIndex, columnIndex);
            }
        }
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getSetNo() {
        return setNo;
    }

    /**
     * Removes the most recently added cell and rolls setNo back to one past the new last cell's
     * number. Example: cells numbered 1,2,3 leave 1,2, with 2 selected and setNo 3. Returns false
     * when the list ends up empty or already was; a last cell lying outside the current grid is
     * kept and true is returned.
     */
    public boolean undoLastCell() {
        boolean valid = true;
        if (cells.size() > 0) {
            OutputExchangeCell lastCell = cells.get(cells.size() - 1);
            if (lastCell.row >= rowCount || lastCell.column >= columnCount) {
                valid = true;
            } else {
                cells.remove(cells.size() - 1);
                if (cells.size() <= 0) {
                    setNo = 1;
                    selectedCell = null;
                    valid = false;
                } else {
                    selectedCell = cells.get(cells.size() - 1);
                    setNo = selectedCell.setNo + 1;
                }
            }
        } else {
            setNo = 1;
            valid = false;
        }
        this.invalidate();
        return valid;
    }

    /**
     * Builds a new cell from rowIndex, columnIndex and the current setNo, appends it and selects
     * it, then advances setNo.
     */
    public void addCell(OutputExchangeCell cell, int rowIndex, int columnIndex) {
        selectedCell = new OutputExchangeCell(rowIndex, columnIndex, setNo);
        cells.add(selectedCell);
        this.invalidate();
        setNo += 1;
    }

    /**
     * Draws every visible grid square, then the set number of each placed cell, clipped so nothing
     * spills into the label strips.
     */
    void drawCells(Canvas canvas) {
        canvas.save();
        canvas.clipRect(marginLeft, marginTop, canvas.getWidth(), canvas.getHeight());

        float ms = getMatrixScaleX();
        float dx = getTranslateX();
        float dy = getTranslateY();

        // Zoom is applied with equal x and y factors, so the x scale serves both axes.
        float su = ms;
        float left = 0;
        float top = 0;
        float right = 0;
        float bottom = 0;

        // Draw grid.
        textPaint.setColor(Color.BLACK);
        textPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < rowCount; i++) {
            top = i * baseCellHeight*cellScaleY * su + i * gapY * su + dy;
            bottom = top + baseCellHeight*cellScaleY * su;
            // Rows or columns wholly outside the view are skipped, but bottom and right still keep
            // the last computed edges, which the text loop below uses.
            if (bottom < 0 || top > getHeight())
                continue;
            for (int j = 0; j < columnCount; j++) {
                left = j * baseCellWidth*cellScaleX * su + j * gapX * su + dx;
                right = left + baseCellWidth*cellScaleX * su;
                if (right < 0 || left > getWidth())
                    continue;
                cellMatrix.setTranslate(left, top);
                cellMatrix.postScale(cellScaleX, cellScaleY, left, top);
                cellMatrix.postScale(su, su, left, top);
                if (null != selectedCell && selectedCell.row == i && selectedCell.column == j) {
                    highlightPaint.setColor(ContextCompat.getColor(getContext(), R.color.blue_semi));
                } else {
                    highlightPaint.setColor(Color.WHITE);
                }
                // Inset by one pixel at top-left and two at bottom-right so the background colour
                // shows between the squares as grid lines.
                canvas.drawRect(left + 1, top + 1, left + baseCellWidth * su - 2, top + baseCellHeight * su - 2, highlightPaint);
            }
        }

        // Draw cells content.
        for (OutputExchangeCell cell : cells) {
            // Cells with setNo 0 carry no number and are skipped.
            if (cell.setNo == 0)
                continue;

            float cellTop = cell.row * baseCellHeight*cellScaleY * su + cell.row * gapY * su + dy;
            float cellLeft = cell.column * baseCellWidth*cellScaleX * su + cell.column * gapX * su + dx;
            // Skips cells that start past the last row's bottom or the last column's right edge,
            // as computed in the grid loop.
            if (cellTop > bottom || cellLeft > right)
                continue;
            // Centres the text box vertically: the baseline sits halfway between cell top and
            // bottom, shifted by half of fontMetrics top plus bottom. Example: cell top 100,
            // height 90, metrics top -20 and bottom 5 give (100 + 190 - 5 + 20) / 2 = 152.5.
            float ty = (cellTop + baseCellHeight * su + cellTop - fontMetrics.bottom - fontMetrics.top) / 2;
            canvas.drawText("" + cell.setNo, cellLeft+baseCellWidth*su/2, ty, textPaint);
        }

        canvas.restore();
    }

    /**
     * Draws the top label strip: one outlined box per column that follows horizontal pan and zoom
     * but stays fixed vertically from y 0 to marginTop, with the label centred inside.
     */
    void drawColumnLabels(Canvas canvas) {
        int translationX = (int)getTranslateX();
        float ms = getMatrixScaleX();
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.arrows));
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        int resetY = 0;
        // Vertical centre of the strip, using the same baseline formula as drawCells.
        float ty = (resetY + marginTop - fontMetrics.bottom - fontMetrics.top) / 2;

        for (int i = 0; i < columnCount; i++) {
            canvas.drawRect(translationX + (i * cellWidth + i * gapX) * ms, resetY,
                    translationX + (i * cellWidth + i * gapX + cellWidth) * ms, resetY + marginTop, textPaint);
            float tx = translationX + (i * cellWidth + i * gapX) * ms + (cellWidth) * ms / 2;
            canvas.drawText(columnLabels.get(i), tx, ty, textPaint);
        }
    }

    /**
     * Order matters: the label strips are drawn after the cells so they stay on top, and drawCells
     * sets the paint back to filled black after the previous frame's labels left it in stroke
     * mode.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);

        Paint bkPaint = new Paint();
        bkPaint.setColor(ContextCompat.getColor(getContext(), R.color.background_color));
        canvas.drawRect(marginLeft, marginTop, canvas.getWidth(), canvas.getHeight(), bkPaint);
        drawCells(canvas);
        drawRowLabels(canvas);
        drawColumnLabels(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Whether a single tap has just been confirmed,
     * so the current move event must not pan the table.
     */
    boolean tapped;

    /**
     * Feeds every event to both detectors before its own handling, so onScale and
     * onSingleTapConfirmed can set scaling and tapped before the switch reads them. Returns true
     * to keep receiving the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        int x = (int) event.getX();

        super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);

        if (event.getPointerCount() > 1)
            multiTouch = true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                multiTouch = false;
                downX = x;
                downY = y;

                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaling && !tapped) {
                    int deltaX = Math.abs(x-downX);
                    int deltaY = Math.abs(y-downY);

                    // Panning starts only after the finger leaves a 10-pixel box around the down
                    // point; each move then shifts by the delta since the previous event, so the
                    // slop distance itself is never applied.
                    if ((deltaX > 10 || deltaY > 10)
                            && !multiTouch) {
                        int dx = x - lastTouchX;
                        int dy = y - lastTouchY;
                        matrix.postTranslate(dx, dy);
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                int deltaX = Math.abs(x-downX);
                int deltaY = Math.abs(y-downY);

                if ((deltaX > 10 || deltaY > 10)
                        && !multiTouch) {
                    // Only a single-finger drag past the slop ends with clampMatrix; a plain tap
                    // leaves the position alone.
                    clampMatrix();
                }
                break;
        }

        // Cleared on every event, so tapped blocks panning only on the event during which the tap
        // was reported.
        tapped = false;
        lastTouchX = x;
        lastTouchY = y;
        return true;
    }

    /**
     * Pinch zoom about the fixed focus point, limited so the y scale stays between 0.5 and 3.
     * Example: at scale 2.5 a factor of 1.4 would give 3.5, so the factor becomes 1.2 and the
     * scale ends at 3.
     */
    ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaling = true;
            float scale = detector.getScaleFactor();
            if (getMatrixScaleY() * scale > 3) {
                scale = 3 / getMatrixScaleY();
            }

            if (firstScale) {
                focusX = detector.getFocusX();
                focusY = detector.getFocusY();
                firstScale = false;
            }

            if (getMatrixScaleY() * scale < (float) 0.5) {
                scale = (float) 0.5 / getMatrixScaleY();
            }

            matrix.postScale(scale, scale, focusX, focusY);
            // Clamping on each step restarts the translate animation, whose cancel keeps only the
            // latest target.
            clampMatrix();
            invalidate();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Ends the pinch: panning is allowed again, and the next pinch fixes a new pivot.
            scaling = false;
            firstScale = true;
        }
    });

    /**
     * Hit-tests a confirmed single tap against each cell rectangle mapped through the current
     * scale and translation, with inclusive edges. For a hit it looks up any placed cell there and
     * passes it, possibly null, to selectCell.
     */
    GestureDetector tapDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            tapped = true;

            int x = (int)e.getX();
            int y = (int)e.getY();

            for (int i = 0; i < rowCount; i++) {
                for (int j = 0; j < columnCount; j++) {
                    int left = (int)((j * cellWidth + j * gapX)*getMatrixScaleX() + getTranslateX());
                    int right = (int)(left + cellWidth*getMatrixScaleX());
                    int top = (int)((i * cellHeight + i * gapY)*getMatrixScaleY() + getTranslateY());
                    int bottom = (int)(top + cellHeight*getMatrixScaleY());
                    if (x >= left && x <= right && y >= top && y <= bottom) {
                        OutputExchangeCell cell = findCell(i, j);
                        selectCell(cell, i, j);
                        invalidate();
                        // At most one hit per row.
                        break;
                    }
                }
            }

            return super.onSingleTapConfirmed(e);
        }
    });

    /**
     * Draws the left label strip from x 0 to marginLeft: one outlined box per row that follows
     * vertical pan and zoom, with the label centred at marginLeft / 2.
     */
    void drawRowLabels(Canvas canvas) {
        int translationY = (int)getTranslateY();
        float ms = getMatrixScaleY();

        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.arrows));
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < rowCount; i++) {
            float left = 0;
            float top = translationY + (i * cellHeight + i * gapY) * ms;
            float right = marginLeft;
            float bottom = translationY + (i * cellHeight + i * gapY + cellHeight) * ms;
            canvas.drawRect(left, top, right, bottom, textPaint);
            float tx = marginLeft / 2;
            float ty = (top + bottom - fontMetrics.bottom - fontMetrics.top) / 2;
            canvas.drawText(rowLabels.get(i), tx, ty, textPaint);
        }
    }

    /**
     * Advances the number for the next cell without adding one, which leaves a gap in the
     * numbering.
     */
    public void incrementSetNo() {
        setNo += 1;
    }

    /**
     * Linear scan that returns the first cell at the given position, or null when none is placed
     * there.
     */
    public OutputExchangeCell findCell(int rowIndex, int columnIndex) {
        OutputExchangeCell result = null;
        for (OutputExchangeCell cell : cells) {
            if (cell.row == rowIndex && cell.column == columnIndex) {
                result = cell;
                break;
            }
        }
        return result;
    }

    public void setListener(CellListener listener) {
        this.listener = listener;
    }

    /**
     * The counts must be stored before initLayout, which sizes the content and generates labels
     * from them. setNo and selectedCell keep their current values.
     */
    public void setData(List<OutputExchangeCell> cells, int columns, int rows) {
        this.rowCount = rows;
        this.columnCount = columns;
        this.cells = cells;
        this.initLayout();
        this.invalidate();
    }

    /**
     * Empties the list in place, which also empties a list passed to setData, and restarts
     * numbering at 1.
     */
    public void clearCells() {
        cells.clear();
        setNo = 1;
        selectedCell = null;
        this.invalidate();
    }
}
