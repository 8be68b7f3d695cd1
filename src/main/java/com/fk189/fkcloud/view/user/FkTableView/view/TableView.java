/*
 * Draws a grid from a Sheet2: cell rectangles with clipped text and the selection tinted, then
 * optional column and row header bands painted over the scrolled cells. Scrolling is kept as two
 * pixel offsets that every draw and hit test subtracts; updateScrollRange clamps them whenever the
 * table or offsets change through these methods. A touch that starts in a header band drags the
 * offsets. A touch that starts on a cell anchors a rectangular selection that follows the finger.
 * Callers set the table, header flags and selection, and call the refresh methods after edits so
 * the view redraws.
 */
package com.fk189.fkcloud.view.user.FkTableView.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fk189.fkcloud.view.user.model.Cell2;
import com.fk189.fkcloud.view.user.model.Region2;
import com.fk189.fkcloud.view.user.model.Sheet2;
import com.fk189.fkcloud.view.user.util.CellFlags;

/**
 * The table editor's grid: draws the sheet's cells with their texts, optional row numbers and
 * column letters, and the selected region. A tap selects the cell under it, a drag from there
 * widens the selection; dragging on a header scrolls. Column widths come from
 * getColumnWidth(column) and row heights from getRowHeight(row), as TableGrid keeps them.
 */
public class TableView extends View {
    private Sheet2 table;
    private Region2 selection;
    private CellFlags config = new CellFlags();
    private final Rect partitionBounds = new Rect();
    /**
     * Pixels of content scrolled past the header edge, kept between 0 and the overflow by
     * updateScrollRange.
     */
    private int scrollXOffset;
    private int scrollYOffset;
    private final Paint linePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint headerPaint = new Paint();
    private final Paint selectPaint = new Paint();
    /**
     * Anchor cell of the current drag, or -1 when the touch began in a header band or outside the
     * cells.
     */
    private int downRow = -1, downColumn = -1;
    private float lastX, lastY;
    /**
     * Fixed at ACTION_DOWN; true means the whole gesture scrolls instead of selecting.
     */
    private boolean scrolling;

    public TableView(Context context) {
        this(context, null);
    }

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.GRAY);
        linePaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        headerPaint.setColor(Color.rgb(0xEE, 0xEE, 0xEE));
        selectPaint.setColor(Color.argb(60, 0x1E, 0x88, 0xE5));
    }

    public void setTable(Sheet2 table) {
        this.table = table;
        // Offsets left from the previous table are clamped to the new table's size.
        updateScrollRange();
        invalidate();
    }

    /**
     * Row headers follow isSelected, column headers isItalic (the order the editor sets them in).
     */
    public void setConfigure(CellFlags config) {
        this.config = config;
        invalidate();
    }

    public void setPartitionBounds(Rect bounds) {
        // Copies the values, so the caller may reuse its Rect.
        partitionBounds.set(bounds);
        invalidate();
    }

    public Region2 getSelection() {
        return selection;
    }

    public void setSelection(Region2 selection) {
        this.selection = selection;
        invalidate();
    }

    /**
     * Clears the selection and returns to the top left corner; the table itself stays.
     */
    public void reset() {
        selection = null;
        scrollXOffset = 0;
        scrollYOffset = 0;
        invalidate();
    }

    public void refreshTable() {
        updateScrollRange();
        invalidate();
    }

    public void refreshRegion(Region2 region) {
        invalidate();
    }

    public void refreshEditedCell() {
        invalidate();
    }

    public int getTableScrollX() {
        return scrollXOffset;
    }

    public int getTableScrollY() {
        return scrollYOffset;
    }

    public void resetScrollX() {
        scrollXOffset = 0;
    }

    public void resetScrollY() {
        scrollYOffset = 0;
    }

    public void scrollTableX(int x) {
        // The requested offset is clamped at once, so a negative value becomes 0.
        scrollXOffset = x;
        updateScrollRange();
        invalidate();
    }

    public void scrollTableY(int y) {
        scrollYOffset = y;
        updateScrollRange();
        invalidate();
    }

    private int headerWidth() {
        return config.isSelected() ? (int) (40 * getResources().getDisplayMetrics().density) : 0;
    }

    private int headerHeight() {
        return config.isItalic() ? (int) (24 * getResources().getDisplayMetrics().density) : 0;
    }

    private int contentWidth() {
        int w = 0;
        for (int c = 0; table != null && c < table.getColumnCount(); c++) {
            w += table.getColumnWidth(c);
        }
        return w;
    }

    private int contentHeight() {
        int h = 0;
        for (int r = 0; table != null && r < table.getRowCount(); r++) {
            h += table.getRowHeight(r);
        }
        return h;
    }

    /**
     * Keeps the scroll offsets within the part of the table that does not fit.
     */
    public void updateScrollRange() {
        // Overflow is the content size minus the area left beside the headers. For example, 1000
        // px of columns in a 400 px view with a 40 px row header gives a maximum of 640. Before
        // layout the width is 0, so the whole content width counts as overflow.
        int maxX = Math.max(0, contentWidth() - (getWidth() - headerWidth()));
        int maxY = Math.max(0, contentHeight() - (getHeight() - headerHeight()));
        scrollXOffset = Math.max(0, Math.min(maxX, scrollXOffset));
        scrollYOffset = Math.max(0, Math.min(maxY, scrollYOffset));
    }

    /**
     * Bijective base 26: 0 gives A and 25 gives Z. For 26, c = 27 gives A from (27 - 1) % 26 = 0,
     * then c = 1 gives another A, so the result is AA.
     */
    private static String columnName(int column) {
        StringBuilder sb = new StringBuilder();
        for (int c = column + 1; c > 0; c = (c - 1) / 26) {
            sb.insert(0, (char) ('A' + (c - 1) % 26));
        }
        return sb.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (table == null) {
            return;
        }
        int hw = headerWidth();
        int hh = headerHeight();
        int rows = table.getRowCount();
        int columns = table.getColumnCount();
        Paint.FontMetrics fm = textPaint.getFontMetrics();

        // Every cell is drawn, visible or not, starting from the header edge shifted back by the
        // scroll offset.
        int y = hh - scrollYOffset;
        for (int r = 0; r < rows; r++) {
            int rh = table.getRowHeight(r);
            int x = hw - scrollXOffset;
            for (int c = 0; c < columns; c++) {
                int cw = table.getColumnWidth(c);
                Rect rect = new Rect(x, y, x + cw, y + rh);
                if (selection != null && r >= selection.getTop() && r <= selection.getBottom()
                        && c >= selection.getLeft() && c <= selection.getRight()) {
                    canvas.drawRect(rect, selectPaint);
                }
                canvas.drawRect(rect, linePaint);
                Cell2 cell = table.getCell(r, c);
                if (cell != null && cell.getTextValue() != null) {
                    canvas.save();
                    // Clipping keeps long texts inside their own cell.
                    canvas.clipRect(rect);
                    // ascent is negative, so (rh - ascent - descent) / 2 puts the middle of the
                    // text at the middle of the row.
                    canvas.drawText(cell.getTextValue().toString(), x + 4, y + (rh - fm.ascent - fm.descent) / 2f, textPaint);
                    canvas.restore();
                }
                x += cw;
            }
            y += rh;
        }
        // Headers are painted after the cells so that cells scrolled beneath them are covered.
        if (hh > 0) {
            // The column band spans the full width, so it also covers the top left corner.
            canvas.drawRect(0, 0, getWidth(), hh, headerPaint);
            int x = hw - scrollXOffset;
            for (int c = 0; c < columns; c++) {
                int cw = table.getColumnWidth(c);
                canvas.drawText(columnName(c), x + cw / 2f - textPaint.measureText(columnName(c)) / 2f, hh - fm.descent - 2, textPaint);
                canvas.drawLine(x, 0, x, hh, linePaint);
                x += cw;
            }
        }
        if (hw > 0) {
            canvas.drawRect(0, hh, hw, getHeight(), headerPaint);
            y = hh - scrollYOffset;
            for (int r = 0; r < rows; r++) {
                int rh = table.getRowHeight(r);
                // A row whose bottom lies inside the column band is hidden under it and gets no
                // number.
                if (y + rh > hh) {
                    canvas.drawText(String.valueOf(r + 1), 4, y + (rh - fm.ascent - fm.descent) / 2f, textPaint);
                    canvas.drawLine(0, y, hw, y, linePaint);
                }
                y += rh;
            }
        }
    }

    /**
     * Returns the first row whose bottom edge lies below py, or -1 past the last row. A point
     * above the first row still maps to a row, so the touch handler tests the header bands first;
     * the table must be non-null.
     */
    private int rowAt(float py) {
        int y = headerHeight() - scrollYOffset;
        for (int r = 0; r < table.getRowCount(); r++) {
            y += table.getRowHeight(r);
            if (py < y) {
                return r;
            }
        }
        return -1;
    }

    private int columnAt(float px) {
        int x = headerWidth() - scrollXOffset;
        for (int c = 0; c < table.getColumnCount(); c++) {
            x += table.getColumnWidth(c);
            if (px < x) {
                return c;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (table == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                // With both header flags off the bands have zero size, so no gesture can scroll.
                scrolling = x < headerWidth() || y < headerHeight();
                downRow = scrolling ? -1 : rowAt(y);
                downColumn = scrolling ? -1 : columnAt(x);
                if (downRow >= 0 && downColumn >= 0) {
                    // A tap selects a single cell and makes it the drag anchor.
                    setSelection(new Region2(downRow, downColumn, downRow, downColumn));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (scrolling) {
                    // Offsets move opposite to the finger: dragging 30 px right lowers
                    // scrollXOffset by 30 before clamping.
                    scrollXOffset -= (int) (x - lastX);
                    scrollYOffset -= (int) (y - lastY);
                    updateScrollRange();
                    invalidate();
                } else if (downRow >= 0 && downColumn >= 0) {
                    int r = rowAt(y), c = columnAt(x);
                    if (r >= 0 && c >= 0) {
                        // The region spans the anchor and the current cell with the smaller row
                        // and column first, so dragging up or left works too. A finger beyond the
                        // last row or column keeps the previous selection.
                        setSelection(new Region2(Math.min(r, downRow), Math.min(c, downColumn),
                                Math.max(r, downRow), Math.max(c, downColumn)));
                    }
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                // Each lifted finger reports a click, including after a scroll or a drag
                // selection.
                performClick();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
