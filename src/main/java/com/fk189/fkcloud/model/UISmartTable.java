/*
 * Draws a pannable, pinch-zoomable grid of `UISmartCell` boxes with row-number rulers on the left
 * and right and a column-number ruler along the top. `initData` fills the cell table and sizes,
 * and must run before anything is drawn, since `onDraw` skips zero rows or columns. One shared
 * `Matrix` holds the grid's pan and zoom, and drawing, hit-testing and the snap-back animations
 * all read its translate and scale. `onTouchEvent` sends each event to a pinch detector and a tap
 * detector, pans on drags, and animates the grid back to the rulers when a drag or pinch ends. A
 * confirmed tap marks the hit cell selected and colored and reports it to the listener.
 */
package com.fk189.fkcloud.model;

import android.animation.Animator;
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
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

public class UISmartTable extends View {


    /**
     * Unscaled cell size in pixels, not dp; `init` copies it into `width`/`height`, so
     * `cellScaleX`/`cellScaleY` come out as 1.
     */
    private final float defaultWidth = 70;
    private final float defaultHeight = 70;
    float scaleX;//缩放的中心点X
    float scaleY;//缩放的中心点Y
    /**
     * Added to the initial vertical translate together with `verSpacing` and the ruler height.
     */
    int borderHeight = 1; //初始纵向偏移用的边框高度
    /**
     * Holds the measured width of the glyph "4"; the row-ruler bands extend by half of it above
     * the first row and below the last.
     */
    float lineNumberTxtHeight;
    int LineNumberWidth; //标尺文字占用的宽高
    int defaultScreenWidth;
    private int width; //方框宽高
    private int height;
    float ColumnNumberTxtWidth;
    int columnNumberHeight;
    int spacing;//方框间隔大小
    int verSpacing;//上下方框间隔大小
    int row; //行数
    int column; //列数
    int totalWidth; //传过来的根据行列号算出来的宽
    int totalHeight; //传过来的根据行列号算出来的高
    /**
     * Ruler labels; `init` regenerates them as "1".."n" whenever their count differs from
     * `row`/`column`.
     */
    ArrayList<String> lineNumbers = new ArrayList<>();
    ArrayList<String> columnNumbers = new ArrayList<>();
    Paint.FontMetrics fontMetrics;
    RectF rectF;


    /**
     * Set by the pinch listener so `ACTION_MOVE` does not pan while a pinch is running.
     */
    boolean isScaling;
    /**
     * True until the first `onScale` of a pinch stores its focus point; `onScaleEnd` sets it back
     * so the next pinch picks a new pivot.
     */
    boolean firstScale = true;		//第一次多点触控
    boolean isOnClick;		 //单点触控
    /**
     * Set once more than one pointer is seen and cleared only on `ACTION_DOWN`, so a finger left
     * down after a pinch cannot pan or trigger a snap.
     */
    private boolean pointer;//多点触控标志
    /**
     * Position of the previous event, updated at the end of every `onTouchEvent`; drag panning
     * moves by the difference from it.
     */
    int lastX, lastY;   //用来记录上一次触摸事件的坐标
    private int downX;
    private int downY;//按下时的坐标

    Paint paint = new Paint(); //画笔
    /**
     * Only translation and uniform scaling are ever applied, so MSCALE_X equals MSCALE_Y and the
     * four getters below fully describe where the grid sits.
     */
    Matrix matrix = new Matrix(); //矩阵用来保存移动 缩放
    Paint textPaint; //标尺画笔
    Paint pathPaint;
    Paint redBorderPaint; //红色边框画笔

    /**
     * Written both by `drawCell` (the current scale) and by the zoom animation (the target scale).
     */
    private float zoom;
    int bacColor = Color.parseColor("#7e000000"); //标尺背景色
    /**
     * Indexed `[row][column]`; when null, cell accessors throw, and `onDraw` is protected only by
     * `row`/`column` staying 0.
     */
    private UISmartCell[][] dataTable = null; //这就是个二维数组

    public UISmartTable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);

    }

    public UISmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);

    }

    public UISmartTable(Context context) {
        super(context);
    }


    //初始化
    private void init() {
        // Recomputes all layout from `row`/`column`, so it must run after `initData` sets them. It
        // ends by translating the matrix so the grid starts just right of the left ruler and below
        // the top ruler. For example, at density 3 the rulers are 60 px, so the origin is (61,
        // 62).
        spacing = 1;
        verSpacing = 1;
        defaultScreenWidth = (int) dip2Px(80);
        width = (int) defaultWidth;
        height = (int) defaultHeight;
        // Both ratios are 70/70 = 1 here, so cell sizes in drawing equal `width`/`height` times
        // the matrix scale.
        cellScaleX = (defaultWidth / width);
        cellScaleY = (defaultHeight / height);

        // Unscaled grid extent; e.g. 10 columns give 10*70 + 9*1 = 709 px. `autoScroll` and the
        // ruler bands multiply it by the current scale.
        totalWidth = column * width + (column - 1) * spacing;
        totalHeight = row * height + (row - 1) * verSpacing;

        paint.setColor(Color.RED); //设个默认的，也没啥用
        LineNumberWidth = (int) dip2Px(20);
        columnNumberHeight = (int) dip2Px(20);
        pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setStyle(Paint.Style.FILL);
        pathPaint.setColor(Color.parseColor("#e2e2e2"));

        redBorderPaint = new Paint(); //红色边框画笔
        redBorderPaint.setAntiAlias(true);
        redBorderPaint.setColor(Color.RED);
        redBorderPaint.setStyle(Paint.Style.STROKE);
        redBorderPaint.setStrokeWidth(dip2Px(1));
        rectF = new RectF();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG); //标尺画笔
        textPaint.setColor(bacColor);
        textPaint.setTextSize(dip2Px(16));

        lineNumberTxtHeight = textPaint.measureText("4"); //标尺文字的宽高
        ColumnNumberTxtWidth = textPaint.measureText("8"); //标尺文字的宽高
        fontMetrics = textPaint.getFontMetrics();
        textPaint.setTextAlign(Paint.Align.CENTER); //设置画笔字体对齐方式为 中心对齐
        //行数行号
        if (lineNumbers == null) {
            lineNumbers = new ArrayList<>();
        } else {
            // Labels are rebuilt only on a count change, so custom text of the right length would
            // survive a repeated `init`.
            if (lineNumbers.size() != row) {
                lineNumbers.clear();
                for (int i = 0; i < row; i++) {
                    lineNumbers.add("" + (i + 1));
                }
            }
        }
        //列数列号
        if (columnNumbers == null) {
            columnNumbers = new ArrayList<>();
        } else {
            if (columnNumbers.size() != column) {
                columnNumbers.clear();
                for (int i = 0; i < column; i++) {
                    columnNumbers.add("" + (i + 1));
                }
            }
        }

        //初始矩阵移动
        matrix.setTranslate(LineNumberWidth + spacing, borderHeight
                + verSpacing + columnNumberHeight);

    }

    private void init(Context context, AttributeSet attrs) {

    }


    //! 调用该接口内的方法需设置数据
    public void initData(UISmartCell[][] initDataTable,int _column,int _row) {
        // Note the argument order is column before row, while the table itself is allocated
        // `[row][column]`.
        row = _row;
        column = _column;
        // With no table given, every slot gets a fresh cell so the accessors never see a null
        // element.
        if (initDataTable == null) {
            dataTable = new UISmartCell[row][column];
            for (int i = 0; i < row; i++) {
                for (int j = 0; j < column; j++) {
                    UISmartCell cell = new UISmartCell();
                    dataTable[i][j] = cell;
                }
            }
        } else {
            dataTable = initDataTable;
        }
        // `init` resets the matrix translate but leaves its scale unchanged.
        init();
        invalidate();
    }

    //获取数据
    public UISmartCell[][] getData() {
        return dataTable;
    }

    public UISmartCell getCell(int rowIndex, int columnIndex) {
        // Only the upper bounds are compared against `row` and `column`.
        if (rowIndex < row && columnIndex < column) {
            return dataTable[rowIndex][columnIndex];
        } else {
            return null;
        }
    }

    private float dip2Px(float dip) {
        // Converts dp to pixels by the display density; e.g. 20 dp at density 3 is 60 px.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return dip * displayMetrics.density;
    }

    public void Clear() {
        // Resets every cell's flags, name and value but does not call `invalidate`, so the view
        // shows the cleared state on its next redraw.
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < column; j++) {
                dataTable[i][j].colored = false;
                dataTable[i][j].selected = false;
                dataTable[i][j].name = "";
                dataTable[i][j].value = 0;
            }
        }
    }

    public void setCellSelected(int rowIndex, int columnIndex, boolean selected) {
        // Unlike `setCellColored`, this does not request a redraw.
        dataTable[rowIndex][columnIndex].selected = selected;
    }

    public void setCellColored(int rowIndex, int columnIndex, boolean colored) {
        dataTable[rowIndex][columnIndex].colored = colored;
        invalidate();
    }

    public boolean getCellColored(int rowIndex, int columnIndex) {
        return dataTable[rowIndex][columnIndex].colored;
    }

    public boolean getCellSelected(int rowIndex, int columnIndex) {
        return dataTable[rowIndex][columnIndex].selected;
    }

    public int getRowCount() {
        return row;
    }

    public int getColumnCount() {
        return column;
    }
    /**
     * Pinch zoom: the scale factor is clamped so the total scale stays within 0.5..3, and every
     * step of one pinch scales around the focus captured at its first step.
     */
    ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            isScaling = true; //正在缩放的标志
            // Clamped against the current matrix scale; e.g. at 2.5 a factor of 1.4 would give
            // 3.5, so it becomes 3/2.5 = 1.2.
            float scaleFactor = detector.getScaleFactor(); //记录缩放因子
            if (getMatrixScaleY() * scaleFactor > 3) {
                scaleFactor = 3 / getMatrixScaleY();
            }
            if (firstScale) {
                //第一次进入时记录缩放中心
                scaleX = detector.getFocusX();
                scaleY = detector.getFocusY();
                firstScale = false;
            }
            if (getMatrixScaleY() * scaleFactor < 0.5) {
                scaleFactor = 0.5f / getMatrixScaleY();
            }
            matrix.postScale(scaleFactor, scaleFactor, scaleX, scaleY);
            invalidate();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            isScaling = false;
            firstScale = true;
            // The grid is re-snapped once the pinch ends, so it cannot stay under the rulers.
            autoScroll();
        }
    });
    /**
     * Single-tap hit-testing: each cell's screen rectangle is rebuilt from the matrix and compared
     * with the tap point.
     */
    GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Cleared again at the end of the next `onTouchEvent` call.
            isOnClick = true;
            int X = (int) e.getX();
            int Y = (int) e.getY();
            for (int i = 0; i < row; i++) {
                for (int j = 0; j < column; j++) {
                    // Screen position = unscaled offset * scale + translate; e.g. scale 1,
                    // translate 61, column 2 gives left 203 and right 273.
                    int left = (int) ((j * width + spacing * j) * getMatrixScaleX() + getTranslateX());
                    int right = (int) (left + width * getMatrixScaleX());
                    int top = (int) ((i * height + verSpacing * i) * getMatrixScaleY() + getTranslateY());
                    int bottom = (int) (top + height * getMatrixScaleY());
                    // Bounds are inclusive; with one pixel of spacing, neighbouring cells do not
                    // share an edge.
                    if (X >= left && X <= right && Y >= top && Y <= bottom) {
                        setCellSelected(i, j, true);
                        setCellColored(i, j, true);
                        if (listener != null) {
                            listener.OnCellClicked(i, j);
                        }
                        invalidate();
                        //每行最多命中一个单元格
                        break;
                    }
                }
            }
            // `SimpleOnGestureListener` returns false here, so the tap is not reported as
            // consumed.
            return super.onSingleTapConfirmed(e);
        }

    });

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are read before the detectors run, and are reused for both the drag logic
        // and `lastX`/`lastY`.
        int currentY = (int) event.getY();
        int currentX = (int) event.getX();

        super.onTouchEvent(event);
        // Every event goes to both detectors before the drag handling below, so `isScaling` is
        // already current when `ACTION_MOVE` is checked.
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        // Pointer-down and pointer-up actions carry an index in `getAction()`, so they fall into
        // `default`. This count check is what marks a gesture as multi-touch.
        if (event.getPointerCount() > 1) {
            pointer = true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pointer = false;
                downX = currentX;
                downY = currentY;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isScaling) {
                    if(!isOnClick) {
                        // Panning starts only after the finger has moved more than 10 px from the
                        // down point on either axis. For example, from (100,100) to (105,112)
                        // pans, because `off_y` is 12.
                        int off_x = Math.abs(currentX - downX);
                        int off_y = Math.abs(currentY - downY);
                        if (off_x > 10 || off_y > 10) {
                            if (!pointer) {
                                // Moves by the difference from the previous event, not from the
                                // down point, so the grid follows the finger step by step.
                                int moveX = currentX - lastX;
                                int moveY = currentY - lastY;
                                matrix.postTranslate(moveX, moveY);
                                invalidate();
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // The same 10 px rule separates a tap from a drag; only a single-pointer drag
                // triggers the snap-back.
                int off_x = Math.abs(currentX - downX);
                int off_y = Math.abs(currentY - downY);
                if (off_x > 10 || off_y > 10) {
                    if (!pointer) {
                        autoScroll();
                    }
                }
                break;

            default:
                break;
        }
        isOnClick = false;
        lastX = currentX;
        lastY = currentY;
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }


    private void autoScale() {
        float scaleX = getMatrixScaleX();
        // Animates a scale above 2.2 back to 2 and a scale below 0.98 back to 1, pivoting on the
        // last pinch focus.
        if (scaleX > 2.2) {
            zoomAnimate(scaleX, 2);
        } else if (scaleX < 0.98) {
            zoomAnimate(getMatrixScaleX(), 1);
        }
    }

    private void autoScroll() {
        float dx = 0, dy = 0;
        // Scaled grid size, compared with the view size to choose how to snap each axis.
        float trueWidth = totalWidth * getMatrixScaleX();
        float trueHeight = totalHeight * getMatrixScaleY();
        // Narrower than the view: in both inner branches `dx` equals
        // LineNumberWidth+spacing-translateX, so the left edge lands just right of the left ruler.
        if (trueWidth < getWidth()) { //实际宽度小于屏幕宽度
            if (getTranslateX() < 0||getMatrixScaleX()<LineNumberWidth+spacing) { //超出左边
                if(getTranslateX()<0){
                    dx = -getTranslateX()+LineNumberWidth+spacing;
                }else{
                    dx = LineNumberWidth+spacing-getTranslateX();
                }
            }
        } else {
            // Wider than the view and overflowing both sides: the user is inside the grid, so the
            // horizontal position stays as it is.
            if (getTranslateX() < 0 && getTranslateX() + trueWidth > getWidth()) {
                //不做处理
            } else {
                // The right edge is inside the view, so it is pulled to
                // width-LineNumberWidth-spacing, leaving room for the right ruler. For example,
                // with width 1080, right edge 900 and ruler 60, `dx` is 1080-900-61 = 119.
                if (getTranslateX() + trueWidth < getWidth()) {//超出右边
                    dx = getWidth() - (getTranslateX() + trueWidth)-(LineNumberWidth + spacing);
                } else {//超出左边
                    dx = -getTranslateX()+LineNumberWidth+spacing;
                }
            }
        }
        // Shorter than the view: the top edge lands at columnNumberHeight+spacing, just below the
        // top ruler.
        if (trueHeight < getHeight()) { //如果实际高度小于屏幕高度
            if (getTranslateY() < 0 || getMatrixScaleY()<columnNumberHeight+ spacing) { //移动距离小于0
                if(getTranslateY()<0){
                    dy = -getTranslateY()+columnNumberHeight+spacing;
                } else{
                    dy = columnNumberHeight+ spacing-getTranslateY();
                }
            }
        } else {
            if (getTranslateY() < 0 && getTranslateY() + trueHeight > getHeight()) {
                //不作处理
            } else {
                // The bottom edge is inside the view and is pulled to the view's bottom with no
                // ruler margin; otherwise the top edge goes just below the top ruler.
                if (getTranslateY() + trueHeight < getHeight()) {
                    dy = getHeight() - (getTranslateY() + trueHeight);
                }else{
                    dy = -getTranslateY()+columnNumberHeight+spacing;
                }
            }
        }
        // Start and end are truncated to whole pixels, so the first animation frame may shift the
        // grid by a fraction of a pixel.
        Point p0 = new Point();
        p0.x = (int) getTranslateX();
        p0.y = (int) getTranslateY();
        Point p1 = new Point();
        p1.x = (int) (p0.x + dx);
        p1.y = (int) (p0.y + dy);
        moveAnimate(p0, p1);
    }

    //转接口用
    public interface SmartTableListener {
        void OnCellClicked(int row,int column);
    }
    /**
     * Receives the row and column of each tapped cell; it may be null, and taps still color the
     * cell.
     */
    private SmartTableListener listener;
    public void setListener(SmartTableListener listener){
        this.listener = listener;
    }

    float cellScaleX = 1;
    float cellScaleY = 1;
    Matrix tempMatrix= new Matrix();//单元格变换用的临时矩阵
    //  画单元格
    void drawCell(Canvas canvas) {
        // Only the X scale is read and used for both axes, relying on uniform scaling.
        zoom = getMatrixScaleX(); //记录缩放倍数
        float originX = getTranslateX();
        float originY = getTranslateY();
        float matrixScaleX = zoom;
        float matrixScaleY = zoom;
        textPaint.setColor(Color.WHITE);
        for (int i = 0; i < row; i++) {
            // Row top = translate + unscaled offset * scale, matching the tap hit-test formula.
            float top = originY + (i * height * cellScaleY) * matrixScaleY + i * verSpacing * zoom;
            // Rows entirely above the view are skipped; the first row whose top lies below the
            // view ends the loop, since later rows are lower still.
            if ((top + height * cellScaleY * matrixScaleY) < 0) {
                //超出上边
                continue;
            }
            if (top > getHeight()) {
                break; //超出下边
            }
            for (int j = 0; j < column; j++) {
                float left = originX + (j * width * cellScaleX) * matrixScaleX + j * spacing * zoom;
                if (left + width * cellScaleX * matrixScaleX < 0) {
                    //超出左面
                    continue;
                }
                if (left > getWidth()) {
                    break; //超出右面
                }
                tempMatrix.setTranslate(left, top);
                tempMatrix.postScale(cellScaleX,cellScaleY,left,top);
                tempMatrix.postScale(matrixScaleX,matrixScaleY,left,top);

                // Colored cells are filled and others only outlined, both in red.
                paint.setStyle(getCellColored(i, j) ? Paint.Style.FILL : Paint.Style.STROKE);
                paint.setColor(Color.RED);
                //绘制方框
                canvas.drawRect(left, top, left+ (width * matrixScaleX),top + (height * matrixScaleY), paint);
                //画字
                if (getCell(i, j).value != 0)
                {
                    // Centers the text vertically: the midpoint of top and bottom minus the
                    // midpoint of the font metrics. For example, a 0..70 box with metrics top -40
                    // and bottom 10 gives a baseline of (70+40-10)/2 = 50.
                    float textY = (top+(height*matrixScaleY)+top - fontMetrics.bottom - fontMetrics.top) / 2;
                    canvas.drawText(getCell(i,j).name, left + (width * matrixScaleX) / 2, textY, textPaint); //绘制
                }
            }
        }
    }
    //画列号
    void drawColumnNumber(Canvas canvas) {
        // The band color is semi-transparent black, and the same paint is later switched to green
        // for the labels.
        textPaint.setColor(bacColor);
        int originX = (int) getTranslateX();//实际移动的距离 再加上原位移都应该是原点的横坐标
        float matrixScaleX = getMatrixScaleX();


        // The band is fixed at the top of the view vertically and follows the grid horizontally,
        // widened by half a glyph width on each side.
        rectF.top = 0 ;
        rectF.bottom = columnNumberHeight;
        rectF.left = originX - ColumnNumberTxtWidth / 2;
        rectF.right = originX + totalWidth * matrixScaleX + ColumnNumberTxtWidth / 2;
        canvas.drawRoundRect(rectF, (columnNumberHeight / 2), (columnNumberHeight / 2), textPaint);

        textPaint.setColor(Color.GREEN);
        float textY = (rectF.top + rectF.bottom - fontMetrics.bottom - fontMetrics.top) / 2;
        for (int i = 0; i < column; i++) {
            // Column center = scaled left edge plus half a scaled cell; center text alignment puts
            // each label over its column.
            float centerX = originX + (i * width + spacing * i) * matrixScaleX + (width * matrixScaleX / 2); //当前地点中心点	x
            canvas.drawText(columnNumbers.get(i), centerX, textY, textPaint);
        }
    }

    //画左列
    void drawRowNumberLeft(Canvas canvas) {

        // The band's x position is fixed at the left edge, so it stays put while the grid pans
        // horizontally underneath.
        textPaint.setColor(bacColor);
        int originY = (int) getTranslateY(); //矩阵移动过后已经加上了原点，所以不需要减去原点
        //第一行的Y坐标就是原点Y坐标，所以不需要加上borderHeight占位
        float matrixScaleY = getMatrixScaleY();

        // The vertical extent follows the grid's scaled height, padded by half the measured glyph
        // size.
        rectF.top = originY - lineNumberTxtHeight / 2; //换行标尺文字高度
        rectF.bottom = originY + totalHeight * matrixScaleY + lineNumberTxtHeight / 2;
        rectF.left = 0;  //左边开始的
        rectF.right = LineNumberWidth;


        canvas.drawRoundRect(rectF, (LineNumberWidth / 2), (LineNumberWidth / 2), textPaint);

        textPaint.setColor(Color.WHITE);
        for (int i = 0; i < row; i++) {
            // The baseline is centered between row i's scaled top and bottom, using the same
            // metric formula as the cell text.
            float textY = ((i * height + i * verSpacing + height) * matrixScaleY + originY + (i * height + i * verSpacing) * matrixScaleY + originY
                    - fontMetrics.bottom - fontMetrics.top) / 2;
            canvas.drawText(lineNumbers.get(i), LineNumberWidth / 2, textY, textPaint);
        }

    }

    //画右列
    void drawRowNumberRight(Canvas canvas) {
        textPaint.setColor(bacColor);
        int originX = (int) getTranslateX();
        int originY = (int) getTranslateY();
        float matrixScaleX = getMatrixScaleX();
        float matrixScaleY = getMatrixScaleY();
        // Shadows the cell-width field with the view's width for the rest of this method.
        int width = getWidth();
        rectF.top = originY - lineNumberTxtHeight / 2;
        rectF.bottom = originY + totalHeight * matrixScaleY + lineNumberTxtHeight / 2;
        // When the grid plus one ruler is wider than the view, the band floats at the right edge;
        // otherwise it sits right after the last column.
        if (totalWidth * matrixScaleX + LineNumberWidth > width) { //实际宽度大于控件宽度
            rectF.left = width - LineNumberWidth; //悬浮在右侧
            rectF.right = width;
        } else {
            rectF.left = originX + totalWidth * matrixScaleX; //左边紧挨着最后一个cell
            rectF.right = originX + totalWidth * matrixScaleX + LineNumberWidth;
        }
        canvas.drawRoundRect(rectF, (LineNumberWidth / 2), (LineNumberWidth / 2), textPaint);

        textPaint.setColor(Color.WHITE);
        for (int i = 0; i < row; i++) {
            float textY = ((i * height + i * verSpacing + height) * matrixScaleY + originY + (i * height + i * verSpacing) * matrixScaleY + originY
                    - fontMetrics.bottom - fontMetrics.top) / 2;
            canvas.drawText(lineNumbers.get(i), (rectF.left + LineNumberWidth / 2), textY, textPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // `row` and `column` stay 0 until `initData` runs, so nothing is drawn before then. Cells
        // are drawn first, so the rulers paint over them.
        if (this.row <= 0 || this.column == 0) {
            return;
        }
        //画单元格
        drawCell(canvas);
        //画标尺
        drawRowNumberLeft(canvas);
        drawRowNumberRight(canvas);
        drawColumnNumber(canvas);
    }

    /**
     * Shared scratch buffer; each getter overwrites all nine values before reading one.
     */
    float[] mv = new float[9]; //矩阵数值

    private float getTranslateX() {
        matrix.getValues(mv);
        return mv[Matrix.MTRANS_X];
    }

    private float getTranslateY() {
        matrix.getValues(mv);
        return mv[Matrix.MTRANS_Y];
    }

    private float getMatrixScaleX() {
        matrix.getValues(mv);
        return mv[Matrix.MSCALE_X];
    }

    private float getMatrixScaleY() {
        matrix.getValues(mv);
        return mv[Matrix.MSCALE_Y];
    }

    private float getBaseLine(Paint p, float top, float bottom) {
        Paint.FontMetrics fontMetrics = p.getFontMetrics();
        // Applies the same centering formula as the drawing code, but truncates the result to a
        // whole pixel.
        return (int) ((top + bottom - fontMetrics.bottom - fontMetrics.top) / 2);
    }

    //移动时的参数设置
    private void moveAnimate(Point p0, Point p1) {
        // Animates a `Point` from the current to the target translation over 400 ms, slowing
        // toward the end.
        ValueAnimator va = ValueAnimator.ofObject(new MoveEvaluator(), p0, p1);
        va.setInterpolator(new DecelerateInterpolator());//减速插值器
        va.addUpdateListener(new MoveAnimation()); //添加用于更新视图属性值的回调监听.每当 Animator 更新动画中的属性的时候就会调用 onAnimationUpdate().
        va.setDuration(400);//设置动画时长
        va.start();//开始动画
    }

    class MoveEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            Point p0 = (Point) startValue;
            Point p1 = (Point) endValue;
            // Linear interpolation per axis, truncated to int; e.g. from x 100 to 200 at fraction
            // 0.25 gives 125.
            int x = (int) (p0.x + (p1.x - p0.x) * fraction);
            int y = (int) (p0.y + (p1.y - p0.y) * fraction);
            return new Point(x, y);
        }
    }

    class MoveAnimation implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Point point = (Point) animation.getAnimatedValue();
            move(point);
        }
    }

    private void move(Point point) {
        // Each frame gives an absolute position, so only the difference from the current
        // translation is applied; scale stays untouched.
        float dx = point.x - getTranslateX();
        float dy = point.y - getTranslateY();
        matrix.postTranslate(dx, dy);
        invalidate();
    }

    //缩放时的参数设置

    class ZoomAnimation implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The animated value is an absolute scale, not a per-frame factor.
            zoom = (Float) animation.getAnimatedValue();
            zoom(zoom);
        }

    }

    private void zoomAnimate(float startZoom, float endZoom) {
        // Scale animation with the same 400 ms decelerating curve as the move animation.
        ValueAnimator va = ValueAnimator.ofFloat(startZoom, endZoom);
        va.setInterpolator(new DecelerateInterpolator());
        ZoomAnimation za = new ZoomAnimation();
        va.addUpdateListener(za);
        va.addListener(za);//设置动画监听
        va.setDuration(400);
        va.start();
    }

    private void zoom(float zoom) {
        // Converts an absolute target scale into a relative factor around the last pinch focus;
        // e.g. current 2.5 and target 2 give 0.8.
        float matrixZoom = zoom / getMatrixScaleX(); //画笔缩放倍数/真实缩放倍数=画笔实际需要幅度
        matrix.postScale(matrixZoom, matrixZoom, scaleX, scaleY);
        invalidate();
    }


}
