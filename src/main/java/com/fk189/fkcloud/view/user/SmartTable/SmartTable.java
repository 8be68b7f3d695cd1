/*
 * Draws a pannable, pinch-zoomable grid of cells as a custom Android View. It numbers the rows on
 * a left strip and repeats them on a right strip, with column numbers across the top. One Matrix
 * holds the pan offset and zoom factor, and drawing, label placement and tap hit-testing all read
 * it back through matrixValues. setData or setCells must run before anything is drawn: they set
 * the counts, fill cells and call initLayout, which measures content, builds paints and labels,
 * then animates into bounds. Touches feed a ScaleGestureDetector for zoom, a GestureDetector for
 * tap selection and manual drag code for panning, and clampToBounds snaps the view back after a
 * drag or pinch.
 */
package com.fk189.fkcloud.view.user.SmartTable;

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

import com.fk189.fkcloud.utility.ActivityUtils;

import java.util.ArrayList;

public class SmartTable extends View {

    /**
     * Mode 1 draws every cell red, outlined or filled. Any other mode fills zero-valued cells gray
     * instead. setData forces mode 2.
     */
    private int styleMode = 1;
    /**
     * Position of the last ACTION_DOWN. A move of more than 10px from here on either axis counts
     * as a drag rather than a tap.
     */
    private int downX;
    private int downY;

    /**
     * Row and column are zero-based indexes into cells, reported after a confirmed single tap.
     */
    public interface OnCellClickListener {
        void OnCellClicked(int row, int col);
    }

    /**
     * Unscaled cell size in pixels, set from the 70px base values in initLayout.
     */
    private int cellWidth;
    private int cellHeight;

    /**
     * Unscaled grid size including gaps, for example 10 columns of 70px with 1px gaps gives 10*70
     * + 9*1 = 709.
     */
    int contentWidth, contentHeight;

    int columnCount;
    int rowCount;

    int rowGap, columnGap;

    int minLabelSize;

    /**
     * Thickness of the label strips, 20dp converted to pixels.
     */
    int labelWidth, labelHeight;

    /**
     * Indexed [row][col] and null until setData or setCells has run.
     */
    private SmartCell[][] cells;

    Paint cellPaint = new Paint();
    Paint backgroundPaint, textPaint, gridPaint;
    Paint.FontMetrics fontMetrics;
    RectF labelRect;

    /**
     * Measured glyph widths, used to pad each end of a label strip by half a character.
     */
    float fourWidth, eightWidth;

    /**
     * Copy of the matrix X scale, refreshed at the start of each drawCells.
     */
    private float zoomScale;

    /**
     * Label text "1".."n", rebuilt by initLayout whenever the counts change.
     */
    ArrayList<String> rowLabels = new ArrayList<>();
    ArrayList<String> columnLabels = new ArrayList<>();

    /**
     * Single source of pan and zoom. Scaling always posts the same factor on both axes, so X and Y
     * scale stay equal.
     */
    Matrix matrix = new Matrix();

    /**
     * Set by onSingleTapConfirmed and cleared at the end of every onTouchEvent, so it blocks
     * panning for at most one following event.
     */
    boolean tapped;

    /**
     * Pinch pivot, captured on the first onScale of a gesture and held until onScaleEnd, so the
     * zoom stays anchored to one point.
     */
    float focusX, focusY;
    boolean scaling;
    boolean scaleStart = true;

    private OnCellClickListener cellClickListener;

    int topOffset = 1;

    // 单元格基础尺寸
    private final float baseCellWidth = 70f;
    private final float baseCellHeight = 70f;

    // matrix 的缩放部分
    private float getMatrixScaleX() {
        // Each of these getters overwrites the shared matrixValues buffer and returns one of its
        // nine entries.
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    private float getMatrixScaleY() {
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_Y];
    }

    // 平移部分
    private float getTranslateX() {
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MTRANS_X];
    }

    private float getTranslateY() {
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MTRANS_Y];
    }

    /**
     * Computes how far to shift the content so it sits beside the labels, then animates there over
     * 400ms. In the narrow-content branches both sub-cases land translateX at
     * labelWidth+columnGap: with tx=-50 and 21 for the label plus gap, the delta is 71 and the new
     * tx is 21.
     */
    private void clampToBounds() {
        float translateX = getTranslateX();
        float translateY = getTranslateY();
        float translateXDelta = 0;
        float translateYDelta = 0;

        if (contentWidth*getMatrixScaleX() < ActivityUtils.getScreenWidth(getContext())) { // 水平方向
            if(translateX < 0 || getMatrixScaleX() < (labelWidth+columnGap))
            {
                if(translateX < 0) {
                    translateXDelta = -translateX + labelWidth + columnGap;
                }
                else {
                    translateXDelta = labelWidth + columnGap - translateX;
                }
            }
        } else { // 宽度超过屏幕宽度

            // Wide content that overhangs both screen edges stays put. If its right edge falls
            // short of the screen, it is pulled so that edge sits labelWidth+columnGap inside the
            // screen. For example, screen 1080, scaled width 1500 and tx -600 give a right edge at
            // 900, so the delta is 1080-900-21 = 159.
            if(translateX < 0 && translateX+contentWidth*getMatrixScaleX() > ActivityUtils.getScreenWidth(getContext()))
            {

            }
            else if (translateX+contentWidth*getMatrixScaleX()< ActivityUtils.getScreenWidth(getContext())) {
                translateXDelta = ActivityUtils.getScreenWidth(getContext())-(translateX + contentWidth * getMatrixScaleX()) - (labelWidth + columnGap);
            }
            else
            {
                translateXDelta = -translateX + labelWidth + columnGap;
            }
        }

        if (contentHeight*getMatrixScaleY() < getHeight()) { // 垂直方向

            if(translateY < 0 || getMatrixScaleY() < (labelHeight+columnGap))
            {
                if(translateY < 0) {
                    translateYDelta = -translateY + labelHeight + columnGap;
                }
                else {
                    translateYDelta = labelHeight + columnGap - translateY;
                }
            }

        } else { // 高度超过视图高度
            if(translateY < 0 && translateY+contentHeight*getMatrixScaleY() > getHeight())
            {

            }
           else if (translateY + contentHeight*getMatrixScaleY() < getHeight()) {
                // Unlike the horizontal case, this aligns the bottom edge exactly to the view
                // height with no label margin.
                translateYDelta = getHeight() - (translateY + contentHeight*getMatrixScaleY());
            }
           else
           {
               translateYDelta = -translateY + labelHeight + columnGap;
           }
        }

        // Endpoints are rounded to int Points because PointEvaluator interpolates integer
        // coordinates.
        Point point = new Point();
        point.x = (int)getTranslateX();
        point.y = (int)getTranslateY();

        Point point1 = new Point();
        point1.x = (int)(point.x+translateXDelta);
        point1.y = (int)(point.y+translateYDelta);
        animateTranslate(point, point1);
    }

    /**
     * For example, at density 3, 20dp becomes 60px.
     */
    private float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    /**
     * Must run after rowCount and columnCount are set. Because cellWidth is the base width,
     * cellScaleX and cellScaleY come out as 1.
     */
    private void initLayout(){
        columnGap = 1;
        rowGap = 1;

        minLabelSize = (int)dpToPx(80);

        cellWidth =  (int)baseCellWidth;
        cellHeight = (int)baseCellHeight;
        cellScaleX = baseCellWidth / cellWidth;
        cellScaleY = baseCellHeight / cellHeight;

        contentWidth = columnCount * cellWidth + (columnCount - 1) * columnGap;
        contentHeight = rowCount * cellHeight + (rowCount - 1) * rowGap;

        cellPaint.setColor(0xFFFF0000);

        labelWidth = (int)dpToPx(20);
        labelHeight = (int)dpToPx(20);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.parseColor("#e2e2e2"));

        gridPaint = new Paint();
        gridPaint.setAntiAlias(false);
        gridPaint.setColor(Color.RED);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1*getResources().getDisplayMetrics().density);

        labelRect = new RectF();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(labelColor);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().density);
        fourWidth = textPaint.measureText("4");
        eightWidth = textPaint.measureText("8");
        fontMetrics = textPaint.getFontMetrics();

        // Centre alignment makes every drawText x coordinate the horizontal centre of the text.
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Rows
        if(this.rowLabels == null){
            this.rowLabels = new ArrayList<>();
        }
        else{
            this.rowLabels.clear();
        }
        for (int i = 0; i < rowCount; ++i) {
            this.rowLabels.add("" + (i + 1));
        }

        // Columns
        if(this.columnLabels == null){
            this.columnLabels = new ArrayList<>();
        }
        else{
            this.columnLabels.clear();
        }
        for (int i = 0; i < columnCount; ++i) {
            this.columnLabels.add("" + (i + 1));
        }

        // postTranslate adds to whatever the matrix already holds. On a fresh matrix with
        // contentWidth 709 and a label plus gap of 61, tx becomes -648, and clampToBounds then
        // animates it into place.
        matrix.postTranslate(
                (labelWidth+columnGap)-contentWidth,
                (topOffset + rowGap + labelHeight));
        clampToBounds();

        invalidate();
    }

    int labelColor = Color.parseColor("#7e000000");

    private void initAttrs(Context context, AttributeSet attrs) {

    }

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public SmartTable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    public SmartTable(Context context) {
        super(context);
    }

    /**
     * Converts an absolute target translation into a relative postTranslate, so the zoom scale in
     * the matrix is left untouched.
     */
    private void applyTranslate(Point point) {
        float dx = point.x - getTranslateX();
        float dy = point.y - getTranslateY();
        matrix.postTranslate(dx, dy);
        invalidate();
    }

    /**
     * Each animation frame hands the interpolated Point to applyTranslate, which moves the matrix
     * and redraws.
     */
    private void animateTranslate(Point from, Point to) {
        ValueAnimator animator = ValueAnimator.ofObject(new PointEvaluator(), from, to);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new PointUpdateListener());
        animator.setDuration(400);
        animator.start();
    }

    /**
     * Linear interpolation truncated to int, for example from x 0 to x 100 at fraction 0.25 gives
     * 25.
     */
    class PointEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            Point startPoint = (Point) startValue;
            Point endPoint = (Point) endValue;
            int x = (int) (startPoint.x
                    + (endPoint.x - startPoint.x) * fraction);
            int y = (int) (startPoint.y
                    + (endPoint.y - startPoint.y) * fraction);
            return new Point(x, y);
        }
    }

    class PointUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Point point = (Point) animation.getAnimatedValue();
            applyTranslate(point);
        }
    }

    /**
     * Resets every cell up to the current counts but does not redraw, so call refresh afterwards.
     */
    public void clearCells()
    {
        for(int i = 0; i < this.rowCount; i++)
        {
            for(int j = 0; j < this.columnCount; j++)
            {
                cells[i][j].colored = false;
                cells[i][j].selected = false;
                cells[i][j].name = "";
                cells[i][j].value = 0;
            }
        }
    }

    public int getColumnCount()
    {
        return this.columnCount;
    }

    /**
     * Returns the live array, so edits to its cells show up on the next draw.
     */
    public SmartCell [][] getData()
    {
        return this.cells;
    }

    public int getRowCount()
    {
        return this.rowCount;
    }

    /**
     * Each cell rectangle is mapped through the matrix: top = i*(cellHeight*cellScaleY +
     * rowGap)*scale + translateY. Rows and columns lying fully outside the view height or the
     * screen width are skipped.
     */
    void drawCells(Canvas canvas) {
        zoomScale = getMatrixScaleX();
        float translateX = getTranslateX();
        float translateY = getTranslateY();

        float scale = zoomScale;

        this.textPaint.setColor(Color.WHITE);

        int screenWidth = ActivityUtils.getScreenWidth(getContext());
        for (int i = 0; i < rowCount; i++) {
            float top = i * cellHeight * cellScaleY * scale + rowGap * i * scale + translateY;
            float bottom = top + cellHeight * cellScaleY * scale;

            if (bottom < 0 || top > getHeight())
                continue;

            for (int j = 0; j < columnCount; j++) {
                float left = j * cellWidth * cellScaleX * scale + columnGap * j * scale + translateX;
                float right = left + cellWidth * cellScaleX * scale;

                if (right < 0 || left > screenWidth)
                    continue;

                cellMatrix.setTranslate(left, top);
                cellMatrix.postScale(cellScaleX, cellScaleY, left, top);

                cellMatrix.postScale(scale, scale, left, top);

                if(styleMode == 1) {
                    // Every eighth row or column (i+1 or j+1 a multiple of 8, for example index 7)
                    // and any colored cell is filled. Other cells are only outlined.
                    cellPaint.setStyle(!isCellColored(i,j) && (i + 1) % 8 != 0 && (j + 1) % 8 != 0 ? Paint.Style.STROKE : Paint.Style.FILL);

                    if(!isCellColored(i, j) && ((i + 1) % 8 == 0 || (j + 1) % 8 == 0))
                    {
                        cellPaint.setColor(0xFFFFC0CB);
                    }
                    else {
                        cellPaint.setColor( Color.RED);
                    }


                    canvas.drawRect(left, top, left + cellWidth * scale, top + cellHeight * scale, cellPaint);
                    // Cells with value 0 get their rectangle but no text.
                    if (this.getCell(i, j).value == 0)
                        continue;
                }
                else {
                    textPaint.setColor(Color.BLACK);
                    if (this.getCell(i, j).value != 0){
                        cellPaint.setStyle(!isCellColored(i,j) && (i + 1) % 8 != 0 && (j + 1) % 8 != 0 ? Paint.Style.STROKE : Paint.Style.FILL);
                        if(!isCellColored(i, j) && ((i + 1) % 8 == 0 || (j + 1) % 8 == 0))
                        {
                            cellPaint.setColor(0xFFFFC0CB);
                        }
                        else {
                            cellPaint.setColor(Color.RED);
                        }
                    }
                    else{
                        cellPaint.setStyle(Paint.Style.FILL);
                        cellPaint.setColor(Color.GRAY);
                    }

                    canvas.drawRect(left, top, left + cellWidth * scale, top + cellHeight * scale, cellPaint);
                    if (this.getCell(i, j).value == 0)
                        continue;
                }

                // Adding the rectangle's top and bottom, minus the font's bottom and top metrics,
                // and halving the sum places the text baseline so the glyphs sit vertically
                // centred in the cell.
                float ty = (top+bottom - fontMetrics.bottom - fontMetrics.top) / 2f;
                canvas.drawText(this.getCell(i, j).name, left + (cellWidth*scale)/2f, ty, textPaint);


            }
        }
    }

    /**
     * The strip spans the scaled content width at the top of the view and is padded by half an "8"
     * width at each end. Its corner radius is half its height, which gives rounded ends.
     */
    void drawColumnLabels(Canvas canvas) {
        this.textPaint.setColor(labelColor);

        int dx = (int)getTranslateX();

        float scaleX = this.getMatrixScaleX();
        labelRect.top = 0;
        labelRect.bottom = labelHeight;

        labelRect.left = dx - eightWidth/2;
        labelRect.right = dx + contentWidth*scaleX + eightWidth/2;

        canvas.drawRoundRect(labelRect, labelHeight/2, labelHeight/2, this.textPaint);


        this.textPaint.setColor(Color.GREEN);
        float ty = (labelRect.top + labelRect.bottom - fontMetrics.bottom - fontMetrics.top) / 2f;

        for (int j = 0; j < this.columnCount; j++) {
            // Column centre is its scaled left edge plus half the scaled cell width.
            float cx = dx + j * (cellWidth + columnGap)*scaleX + cellWidth*scaleX/2;
            canvas.drawText(columnLabels.get(j), cx, ty, textPaint);
        }
    }

    /**
     * Draws the left strip, which scrolls vertically with the content but is fixed at x 0.
     */
    void drawRowLabels(Canvas canvas) {
        this.textPaint.setColor(labelColor);

        int dy = (int)getTranslateY();

        float scaleY = this.getMatrixScaleY();
        labelRect.left = 0;
        labelRect.right = labelWidth;

        labelRect.top = dy - fourWidth/2;
        labelRect.bottom = dy + contentHeight*scaleY + fourWidth/2;
        canvas.drawRoundRect(labelRect, labelWidth/2, labelWidth/2, this.textPaint);

        this.textPaint.setColor(Color.WHITE);

        for (int i = 0; i < this.rowCount; i++) {
            // 行顶部与底部坐标之和
            float cy = dy + (i*(cellHeight+rowGap)) * scaleY + dy + (i*(cellHeight+rowGap)+cellHeight) * scaleY;
            // cy holds the row's top plus bottom, so halving it centres the text: at dy 61 and
            // scale 1, row 0 gives cy 61+131 = 192 and a centre of 96.
            float ty = (cy - this.fontMetrics.bottom - this.fontMetrics.top) / 2f;
            canvas.drawText(this.rowLabels.get(i), this.labelWidth / 2, ty, textPaint);
        }
    }

    /**
     * Cells are drawn first so the label strips paint over any cells scrolled beneath them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 必须有数据
        if (this.rowCount <= 0 || this.columnCount == 0) {
            return;
        }

        drawCells(canvas);

        this.drawRowLabels(canvas);
        this.drawStickyRowLabels(canvas);

        this.drawColumnLabels(canvas);
    }

    Matrix cellMatrix = new Matrix();

    /**
     * Position from the previous touch event. Each drag step moves by the difference from here,
     * not from the down point.
     */
    int lastX;
    int lastY;
    /**
     * Becomes true once a second pointer appears and stays true until the next ACTION_DOWN, which
     * turns off panning and the end-of-drag clamp.
     */
    private boolean multiTouch;

    float cellScaleX = 1f;
    float cellScaleY = 1f;

    float[] matrixValues = new float[9];

    /**
     * Limits the factor so the total scale stays between 0.5 and 3: at scale 2.5 a factor of 1.5
     * is cut to 3/2.5 = 1.2. Checking only Y is enough because both axes scale together.
     */
    ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaling = true;
            float scaleFactor = detector.getScaleFactor();

            if(getMatrixScaleY()*scaleFactor > 3){
                scaleFactor = 3/getMatrixScaleY();
            }

            if (scaleStart) {
                focusX = detector.getFocusX();
                focusY = detector.getFocusY();

                scaleStart = false;
            }

            if(getMatrixScaleY()*scaleFactor < 0.5){
                scaleFactor = 0.5f/getMatrixScaleY();
            }
            matrix.postScale(scaleFactor, scaleFactor, focusX, focusY);

            invalidate();

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            return true;
        }

        // Resets the pinch state so the next gesture captures a fresh focus, then animates the
        // content back into bounds.
        @Override
        public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
            scaling = false;
            scaleStart = true;
            clampToBounds();
        }
    });

    /**
     * Both detectors see every event before the drag logic runs. Returning true keeps the rest of
     * the gesture coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        int x = (int) event.getX();

        super.onTouchEvent(event);

        this.scaleDetector.onTouchEvent(event);
        this.gestureDetector.onTouchEvent(event);

        if (event.getPointerCount() > 1) {
            multiTouch = true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                multiTouch = false;
                downX = x;
                downY = y;
                this.invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (scaling || tapped)
                    break;

                int absX = Math.abs(x - downX);
                int absY = Math.abs(y - downY);

                // Panning starts only once the finger has moved more than 10px from the down
                // point. From then on, each move applies just the delta since the previous event.
                if (absX > 10 || absY > 10) {
                    if (!multiTouch) {
                        int dx = x - lastX;
                        int dy = y - lastY;

                        matrix.postTranslate(dx, dy);
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                absX = Math.abs(x - downX);
                absY = Math.abs(y - downY);

                // Only a finished single-finger drag triggers clampToBounds here, while pinches
                // clamp in onScaleEnd.
                if (absX > 10 || absY > 10) {
                    if (!multiTouch) {
                        clampToBounds();
                    }
                }

                break;
        }
        tapped = false;

        // Updated on every event, including ACTION_DOWN, so the first drag delta is measured from
        // the down point.
        lastY = y;
        lastX = x;
        return true;
    }

    /**
     * Hit-tests the tap against every cell using the same matrix mapping as drawing. For example,
     * at scale 2 and tx 61, column 1 spans x 203 to 343.
     */
    GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            tapped = true;

            int x = (int) e.getX();
            int y = (int) e.getY();

            for (int i = 0; i < rowCount; i++) {
                for (int j = 0; j < columnCount; j++) {
                    int left = (int) ((j * cellWidth + j * columnGap) * getMatrixScaleX() + getTranslateX());
                    int right = (int) (left + cellWidth * getMatrixScaleX());

                    int top = (int) ((i * cellHeight + i * rowGap) * getMatrixScaleY() + getTranslateY());
                    int bottom = (int) (top + cellHeight * getMatrixScaleY());

                    if (x >= left && x <= right && y >= top && y <= bottom) {
                        // A hit marks the cell selected and colored, notifies the listener and
                        // redraws. The break leaves only the column loop, so later rows are still
                        // tested.
                        setCellSelected(i, j, true);
                        setCellColored(i, j, true);

                        if(cellClickListener != null) {
                            cellClickListener.OnCellClicked(i, j);
                        }
                        invalidate();
                        // 每行最多命中一个单元格
                        break;
                    }
                }
            }
            return super.onSingleTapConfirmed(e);
        }
    });

    /**
     * Draws the right-hand row strip. When the scaled content plus one label width is wider than
     * the screen, the strip is pinned to the screen's right edge; otherwise it follows the
     * content's right edge.
     */
    void drawStickyRowLabels(Canvas canvas) {
        this.textPaint.setColor(labelColor);

        int dx = (int)getTranslateX();
        int dy = (int)getTranslateY();

        float scaleX = this.getMatrixScaleX();
        float scaleY = this.getMatrixScaleY();

        int screenWidth = ActivityUtils.getScreenWidth(getContext());
        labelRect.top = dy - fourWidth/2;
        labelRect.bottom = dy + contentHeight*scaleY + fourWidth/2;

        if(contentWidth*scaleX + labelWidth> screenWidth){
            labelRect.left = screenWidth - labelWidth;
            labelRect.right = screenWidth;
        }
        else {
            labelRect.left = dx + contentWidth*scaleX;
            labelRect.right = dx + contentWidth*scaleX + labelWidth;
        }

        canvas.drawRoundRect(labelRect, labelWidth/2, labelWidth/2, this.textPaint);

        this.textPaint.setColor(Color.WHITE);

        for (int i = 0; i < rowCount; i++) {
            // 行顶部与底部坐标之和
            float cy = dy + (i*(cellHeight+rowGap)) * scaleY + dy + (i*(cellHeight+rowGap)+cellHeight) * scaleY;
            float ty = (cy - fontMetrics.bottom - fontMetrics.top) / 2f;
            float cx = labelRect.left + this.labelWidth/2;
            canvas.drawText(rowLabels.get(i), cx, ty, textPaint);
        }
    }

    /**
     * Returns null when row is at least rowCount or col is at least columnCount.
     */
    public SmartCell getCell(int row, int col)
    {
        if(row < rowCount && col < columnCount)
        {
            return cells[row][col];
        }
        else
        {
            return null;
        }
    }

    public boolean isCellColored(int row, int col)
    {
        return cells[row][col].colored;
    }

    /**
     * Unlike setCellSelected, this redraws straight away.
     */
    public void setCellColored(int row, int col, boolean colored)
    {
        cells[row][col].colored = colored;
        invalidate();
    }

    public void setCellSelected(int row, int col, boolean selected)
    {
        cells[row][col].selected = selected;
    }

    public void setListener(OnCellClickListener listener)
    {
        cellClickListener = listener;
    }

    /**
     * Takes effect on the next draw. A later setData switches back to mode 2.
     */
    public void setStyle(int style)
    {
        styleMode = style;
    }

    /**
     * Data is read row-major: with 4 columns, cell (2,1) takes data[9]. Each cell's name is the
     * decimal string of its value.
     */
    public void setData(int [] data, int columns, int rows)
    {
        styleMode = 2;
        rowCount = rows;
        columnCount = columns;

        int totalCount = data.length;
        if(totalCount > 0) {
            // The cell array is rebuilt only when data is non-empty.
            cells = new SmartCell[rowCount][columnCount];
            for (int i = 0; i < rowCount; i++) {
                for (int j = 0; j < columnCount; j++) {
                    SmartCell cell = new SmartCell();
                    cell.value = data[i*columnCount+j];
                    cell.name = String.valueOf(cell.value);
                    cells[i][j] = cell;
                }
            }
        }

        initLayout();
        invalidate();
    }

    /**
     * A null cellData builds fresh default cells. Otherwise the caller's array is used as-is, so
     * the caller and this view share the same cells.
     */
    public void setCells(SmartCell [][] cellData, int columns, int rows)
    {
        rowCount = rows;
        columnCount = columns;

        if(cellData == null)
        {
            cells = new SmartCell[rowCount][columnCount];
            for(int i = 0; i < rowCount; i++)
            {
                for(int j = 0; j < columnCount; j++)
                {
                    SmartCell cell = new SmartCell();
                    cells[i][j] = cell;
                }
            }
        }
        else
        {
            cells = cellData;
        }

        initLayout();
        invalidate();
    }

    /**
     * Redraws without recomputing layout, for use after editing cells through getData or
     * clearCells.
     */
    public void refresh()
    {
        invalidate();
    }
}
