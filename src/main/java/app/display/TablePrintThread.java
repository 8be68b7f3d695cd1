/*
 * Renders a table sheet into a numbered series of screen-sized bitmaps, saved as frames in a
 * "bitmap" folder under the host's object directory, on a thread whose run calls execute. When bit
 * 2 of the host's base height is set, startRender clears old frames, picks a Sheet2 and calls one
 * paging method chosen by the effect index. Each paging method sets scrollX or scrollY, finds the
 * visible region, draws grid lines and then cells in layers 1 and 14, and saves the bitmap. The
 * frame count is left in frameIndex. The inherited running field is a stop request that the
 * methods check before each frame.
 */
package app.display;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import app.cloud.LogUtil;
import com.fk189.fkcloud.constant.AppConst;
import com.fk189.fkcloud.utility.AppFileUtils;
import com.fk189.fkcloud.view.user.model.Cell2;
import com.fk189.fkcloud.view.user.model.Region2;
import com.fk189.fkcloud.view.user.model.Sheet2;
import com.fk189.fkcloud.view.user.util.ZoomController;

import java.io.File;

public class TablePrintThread  extends BaseRenderer {
    public TablePrintThread(TableWidget renderer) {
        super(renderer);
        host = renderer;
    }

    @Override
    public void run() {
        execute();
    }

    /**
     * Frame size comes from the host's scale of 1. Frames are rebuilt only when bit 2 of the base
     * height is set, but the host view is saved whenever the host is not dirty, including on runs
     * that render nothing.
     */
    private void execute() {
        boolean framesDeleted = false;
        try{

            this.height = this.host.scaleHeight(1);
            this.width = this.host.scaleWidth(1);

            // The flag is raised before startRender because startRender deletes the old frames
            // first, so the catch block must publish whatever frameIndex was reached.
            if ((this.host.getBaseHeight() & 2) == 2) {
                framesDeleted = true;
                this.startRender();
                // A stop request during rendering skips publishing the frame count; the finally
                // block still marks the thread done.
                if (this.running) {
                    return;
                }

                // The number of saved frames is written to the table model and also passed to
                // setZoom, and the page count is fixed at 1.
                this.host.getTableModel().setImageNum(this.frameIndex);
                this.host.setPageCount(1);
                this.host.setZoom(this.frameIndex);
                if (this.running) {
                    return;
                }

                if (this.host.getParent() != null) {
                    this.host.getParent().refresh();
                }
            }

            if (!this.host.isDirty()) {
                this.host.getTableView().saveTo(this.host);
            }
        } catch (Exception e) {
            LogUtil.log(e.getMessage());
            LogUtil.log("----TableThread:----" + Log.getStackTraceString(e));
            // After a failure partway through, the frames already saved are still reported, so the
            // count matches the files left on disk.
            if (framesDeleted) {
                this.host.getTableModel().setImageNum(this.frameIndex);
            }
        } finally {
            // Both flags end true, so after the thread finishes, running reads true as well as
            // done.
            this.running = true;
            this.done = true;
        }

    }


    /**
     * 按列分页, 从左到右绘制表格
     */
    private void renderRowsTopDown() {
        if (this.model == null || this.model.isEmpty()) {
            return;
        }

        // The loop counter is frameIndex, so each pass writes one frame and leaves the total in
        // frameIndex. The first frame uses the initial scrollX of 0.
        for(int start = 0; start <= this.model.getColumnCount() - 1; ++this.frameIndex) {
            if (this.running) {
                return;
            }

            int top = rowAt(0);
            int bottom = rowAt(this.height);
            // The frame holds whole columns from start to the last one that fits the width, and at
            // least one column even if it is wider than the frame.
            int end = lastColumnFitting(start);
            Region2 rect = new Region2(start, top, end, bottom);
            Bitmap bmp = Bitmap.createBitmap(this.width, this.height, AppConst.BITMAP_CONFIG);
            Canvas canvas = new Canvas(bmp);
            canvas.drawColor(Color.TRANSPARENT);
            // Horizontal lines span only the chosen columns, and vertical lines run the table
            // height, capped at one frame.
            this.drawGridLines(canvas, rect, this.columnsExtent(start, end), Math.min(this.getTotalHeight(), this.height), 0, 0);
            this.drawRowCells(canvas, 1, rect);
            this.drawRowCells(canvas, 14, rect);
            this.saveBitmapFrame("bitmap", bmp, this.frameIndex);
            start = end + 1;
            this.scrollX = this.columnsExtent(0, end) - this.model.getLineSize();
        }

    }

    /**
     * 按列分页, 从右到左绘制表格
     */
    private void renderRowsBottomUp() {
        if (this.model == null || this.model.isEmpty()) {
            return;
        }

        for(int start = this.model.getColumnCount() - 1; start >= 0; ++this.frameIndex) {
            if (this.running) {
                return;
            }

            int top = this.rowAt(0);
            int bottom = this.rowAt(this.height);
            // Columns are gathered backwards from start, and the group is right-aligned: size is
            // the unused width, left blank at the frame's left edge.
            int end = this.firstColumnFitting(start);
            int width1 = this.columnsExtent(end, start);
            int size = this.width - width1;
            // This places column end's left grid line at x = size; for end 0, columnsExtent(0, -1)
            // is one line, so the shift is simply -size.
            this.scrollX = this.columnsExtent(0, end - 1) - this.model.getLineSize() - size;
            Region2 rect = new Region2(end, top, start, bottom);
            Bitmap bmp = Bitmap.createBitmap(this.width, this.height, AppConst.BITMAP_CONFIG);
            Canvas canvas = new Canvas(bmp);
            canvas.drawColor(Color.TRANSPARENT);
            // The horizontal lines start at x = size, so the grid begins where the right-aligned
            // columns do.
            this.drawGridLines(canvas, rect, this.columnsExtent(end, start), Math.min(this.getTotalHeight(), this.height), size, 0);
            this.drawRowCells(canvas, 1, rect);
            this.drawRowCells(canvas, 14, rect);
            this.saveBitmapFrame("bitmap", bmp, this.frameIndex);
            start = end - 1;
        }
    }

    /**
     * 按行分页, 从上到下绘制表格
     */
    private void renderRowPages() {
        if (this.model == null || this.model.isEmpty()) {
            return;
        }

        for(int start = 0; start <= this.model.getRowCount() - 1; ++this.frameIndex) {
            if (this.running) {
                return;
            }

            // Row paging mirrors column paging: each frame holds whole rows from start to the last
            // that fits the height, columns cover the frame width, and scrollY moves the next
            // row's top line to y 0.
            int end = this.lastRowFitting(start);
            int left = columnAt(0);
            int right = columnAt(this.width);
            Region2 rect = new Region2(left, start, right, end);

            Bitmap bmp = Bitmap.createBitmap(this.width, this.height, AppConst.BITMAP_CONFIG);
            Canvas canvas = new Canvas(bmp);

            canvas.drawColor(Color.TRANSPARENT);
            this.drawGridLines(canvas, rect, Math.min(this.getTotalWidth(), this.width), this.rowsExtent(start, end), 0, 0);
            this.drawRowCells(canvas, 1, rect);
            this.drawRowCells(canvas, 14, rect);
            this.saveBitmapFrame("bitmap", bmp, this.frameIndex);
            start = end + 1;
            this.scrollY = this.rowsExtent(0, end) - this.model.getLineSize();
        }

    }

    /**
     * 开始绘制
     */
    private void startRender() {
        // Any frames left from an earlier run are removed before new ones are numbered from 0.
        AppFileUtils.deleteRecursively(new File(this.host.getObjectDirectory() + File.separator + "bitmap"));
        // A dirty host gets a newly created view; otherwise its existing view is reused, or
        // created if absent, and its zoom is reset to 1.
        if (this.host.isDirty()) {
            this.model = this.host.createTableView(1);
        } else {
            this.model = this.host.getTableView();
            if (this.model == null) {
                this.model = this.host.createTableView(1);
            }

            this.model.setZoom(1);
        }

        // Padded sizes are whole multiples of the frame size, so dividing by the frame size gives
        // the page count used by cases 2 to 5.
        int totalWidth = this.getPaddedWidth();
        int totalHeight = this.getPaddedHeight();
        this.frameIndex = 0;

        // Cases 2 to 5 page by whole frames, and cases 6 to 9 page by whole columns or rows. Any
        // other index chooses row paging when the page orientation is 1 and column paging
        // otherwise.
        switch(this.host.getTableModel().getInEffectsIndex()) {
            case 2:
                this.renderPagesHorizontal(totalWidth);
                break;
            case 3:
                this.renderPagesRightToLeft(totalWidth);
                break;
            case 4:
                this.renderPagesBottomToTop(totalHeight);
                break;
            case 5:
                this.renderPagesVertical(totalHeight);
                break;
            case 6:
                this.renderRowsTopDown();
                break;
            default:
                if (this.host.getTableModel().getPageOrientation() == 1) {
                    this.renderRowPages();
                } else {
                    this.renderRowsTopDown();
                }
                break;
            case 7:
                this.renderRowsBottomUp();
                break;
            case 8:
                this.renderRowPages();
                break;
            case 9:
                this.renderRowPagesReverse();
        }

    }

    /**
     * 计算从start行到end行(含网格线)的总高度
     */
    private int rowsExtent(int start, int end) {
        int extent = 0;

        int i;
        for(i = start; i <= end; ++i) {
            extent += this.model.getRowHeight(i);
        }

        extent += (end - start + 2) * this.model.getLineSize();
        return extent;
    }

    /**
     * 计算从start列到end列(含网格线)的总宽度
     */
    private int columnsExtent(int start, int end) {
        int extent = 0;

        int i;
        for(i = start; i <= end; ++i) {
            extent += this.model.getColumnWidth(i);
        }

        extent += (end - start + 2) * this.model.getLineSize();
        return extent;
    }

    /**
     * 从后往前累计列宽, 得到一屏宽度内最前面的列
     */
    private int firstColumnFitting(int end) {
        int total = this.model.getLineSize();

        int r;
        for(r = end; r >= 0; --r) {
            total += this.model.getColumnWidth(r) + this.model.getLineSize();
            if (total > this.width) {
                break;
            }
        }

        return r + 1 <= end ? r + 1 : end;
    }

    /**
     * 从后往前累计行高, 得到一屏高度内最前面的行
     */
    private int firstRowFitting(int end) {
        int total = this.model.getLineSize();

        int r;
        for(r = end; r >= 0; --r) {
            total += this.model.getRowHeight(r) + this.model.getLineSize();
            if (total > this.height) {
                break;
            }
        }

        // Same as firstColumnFitting, using row heights against the frame height.
        return r + 1 <= end ? r + 1 : end;
    }

    /**
     * 从前往后累计列宽, 得到一屏宽度内最后的列
     */
    private int lastColumnFitting(int start) {
        int total = this.model.getLineSize();

        int r;
        for(r = start; r < this.model.getColumnCount(); ++r) {
            total += this.model.getColumnWidth(r) + this.model.getLineSize();
            if (total > this.width) {
                break;
            }
        }

        // Walks forward from start and returns the column before the one that overflowed, or start
        // if that first column alone is too wide; if all remaining columns fit, it returns the
        // last column.
        return r - 1 >= start ? r - 1 : start;
    }

    /**
     * 从前往后累计行高, 得到一屏高度内最后的行
     */
    private int lastRowFitting(int start) {
        int total = this.model.getLineSize();

        int r;
        for(r = start; r < this.model.getRowCount(); ++r) {
            total += this.model.getRowHeight(r) + this.model.getLineSize();
            if (total > this.height) {
                break;
            }
        }

        // Same as lastColumnFitting, using row heights against the frame height.
        return r - 1 >= start ? r - 1 : start;
    }

    /**
     * 计算表格的真实高度
     */
    private int getTotalHeight() {
        // The result is cached in a field on first use, so later changes to the sheet's rows are
        // not seen by this object.
        if (this.totalHeightCache == -1) {
            int extent = 0;

            for(int i = 0; i < this.model.getRowCount(); ++i) {
                extent += Math.round((float)this.model.getRowHeight(i));
            }

            this.totalHeightCache = extent + this.model.getLineSize() * (this.model.getRowCount() + 1);
        }

        return this.totalHeightCache;
    }

    /**
     * 计算表格的真实宽度
     */
    private int getTotalWidth() {
        // Cached the same way as getTotalHeight, with one grid line more than columns.
        if (this.totalWidthCache == -1) {
            int extent = 0;

            for(int i = 0; i < this.model.getColumnCount(); ++i) {
                extent += Math.round((float)this.model.getColumnWidth(i));
            }

            this.totalWidthCache = extent + this.model.getLineSize() * (this.model.getColumnCount() + 1);
        }

        return this.totalWidthCache;
    }

    /**
     * 表格总高度向上取整到整屏高度
     */
    private int getPaddedHeight() {
        float extent = 0.0F;

        int i;
        for(i = 0; i < this.model.getRowCount(); ++i) {
            extent += (float)this.model.getRowHeight(i);
        }

        extent += (float)((this.model.getRowCount() + 1) * this.model.getLineSize());

        // Rounds up to whole frames: a table 250 high with frames of 100 gives ceil(2.5) = 3, so
        // 300.
        i = (int)Math.ceil((double)(extent / (float)this.height));
        return i * this.height;
    }

    /**
     * 表格总宽度向上取整到整屏宽度
     */
    private int getPaddedWidth() {
        float extent = 0.0F;

        int i;
        for(i = 0; i < this.model.getColumnCount(); ++i) {
            extent += (float)this.model.getColumnWidth(i);
        }

        extent += (float)((this.model.getColumnCount() + 1) * this.model.getLineSize());

        i = (int)Math.ceil((double)(extent / (float)this.width));
        return i * this.width;
    }

    /**
     * 绘制合并单元格
     */
    private void drawMergedCell(Canvas canvas, Paint paint, int layer, int top, int left, Rect bounds, boolean MutudAreaJudgeFirst) {
        // Here top is the row and left the column of the cell whose bounds were passed in; bounds
        // may be enlarged to cover a merged area.
        int lines = this.model.getLineSize();

        int cellRow;
        int cellColumn;
        Region2 rect = this.model.findMergedRegion(top, left, false);
        if (rect != null) {
            // A cell covered by a merged region is skipped unless the flag is set and the
            // region has a negative left or top. In that case the region's left and top become the
            // row and column to draw.
            if (!MutudAreaJudgeFirst) return;
            if (rect.getLeft() >= 0 && rect.getTop() >= 0) return;
            cellRow = rect.getLeft();
            cellColumn = rect.getTop();
        } else {
            cellRow = top;
            cellColumn = left;
        }

        // Nothing is drawn for a position that has no cell.
        Cell2 cell = this.model.getCell(cellRow, cellColumn);
        if (cell == null) return;

        if(cell.isMerged()){
            Region2 region = cell.getRegion();
            int _top = region.getTop();
            int _left = region.getLeft();
            int _bottom = region.getBottom();
            int _right = region.getRight();

            // bounds start at the cell (top, left); these loops move the origin back to the anchor
            // cell by subtracting visible columns and rows, plus their lines, between the anchor
            // and this cell.
            int x = bounds.left;
            int y;
            for(y = cellColumn; y < left; ++y) {
                if (!this.model.isColumnHidden(y)) {
                    x -= this.model.getColumnWidth(y) + lines;
                }
            }

            int mergedTop = bounds.top;

            for(y = cellRow; y < top; ++y) {
                if (!this.model.isRowHidden(y)) {
                    mergedTop -= this.model.getRowHeight(y) + lines;
                }
            }

            int width = 0;

            for(y = _top; y <= _bottom; ++y) {
                if (!this.model.isColumnHidden(y)) {
                    width += this.model.getColumnWidth(y);
                }
            }

            int height = width + (_bottom - _top) * lines;
            width = 0;

            for(y = _left; y <= _right; ++y) {
                if (!this.model.isRowHidden(y)) {
                    width += this.model.getRowHeight(y);
                }
            }

            height += x;
            width += (_right - _left) * lines + mergedTop;
            // bounds now covers the whole merged area: right is x plus the column span, and bottom
            // is mergedTop plus the row span.
            bounds.set(x, mergedTop, height, width);
        }

        Rect visibleRect = new Rect();
        // Text that does not wrap may spill sideways, so the clip is widened over neighbouring
        // merged columns in this row. The clip's top and bottom come from the canvas clip.
        if (!cell.getCellStyle().isWrapText()) {
            int startX = bounds.left;
            int endX = bounds.right;

            for(int x = left - 1; x >= 0; --x) {
                if (!this.model.isColumnHidden(x)) {
                    // Spreading to the left stops at the first visible column that is not merged
                    // here, and right away when this cell belongs to a found merged region.
                    if (!this.model.isCellMerged(top, x) || rect != null) {
                        break;
                    }

                    startX -= this.model.getColumnWidth(x) + lines;
                }
            }

            boolean isAreaVisible = canvas.getClipBounds(visibleRect);
            int cols = this.model.getColumnCount();

            // Spreading to the right stops at the first visible unmerged column or once past the
            // canvas clip's right edge.
            for(int x = left + 1; x < cols; ++x) {
                if (!this.model.isColumnHidden(x)) {
                    if (!this.model.isCellMerged(top, x)) {
                        break;
                    }

                    endX += this.model.getColumnWidth(x) + lines;
                    if (isAreaVisible && endX > visibleRect.right) {
                        break;
                    }
                }
            }

            visibleRect.set(startX, visibleRect.top, endX + 0, visibleRect.bottom + 0);
        } else {
            // Wrapped text is clipped to the cell or merged area itself.
            visibleRect.set(bounds.left, bounds.top, bounds.right + 0, bounds.bottom + 0);
        }

        // The clip is saved and restored around each cell so it does not narrow the drawing of the
        // next cell.
        int savedLayer = canvas.save();
        canvas.clipRect(visibleRect);
        cell.setRichText(cell.getRichText());
        cell.reset();
        cell.draw(canvas, paint, bounds, layer, new ZoomController(this.host.getContext()));
        canvas.restoreToCount(savedLayer);
    }

    private void drawRowCells(Canvas canvas, int layer, Region2 rect) {
        Point pt = new Point();
        Paint paint = new Paint();
        // Walks rows from -scrollY; bottom is the y just below each row's top grid line, which
        // becomes the cell top. The walk stops when that y reaches the frame height or the rows
        // run out.
        int top = 0 - this.scrollY;
        int cols = this.height;
        int row = 0;

        for(int bottom = top + this.model.getLineSize(); cols > bottom && row < this.model.getRowCount(); bottom += this.model.getRowHeight(row) + this.model.getLineSize(), ++row) {
            boolean layer_flag = row == 0;
            pt.set(0, bottom);
            // Only rows within the region's left..right are drawn; row 0 sets the flag passed on
            // to drawMergedCell.
            if (row >= rect.getLeft() && row <= rect.getRight()) {
                this.drawCellsInRow(canvas, paint, layer, row, pt, layer_flag, rect);
            }
        }

    }

    /**
     * 绘制网格线
     */
    private void drawGridLines(Canvas canvas, Region2 rect, int dx, int dy, int dw, int dh) {
        Paint paint = new Paint();
        paint.setColor(this.model.countRows());
        int size = this.model.getLineSize();

        // 横线
        int top = 0 - this.scrollY;
        // dx is the length of the horizontal lines and dw their x offset, and dy and dh do the
        // same for the vertical lines below. Each line is a filled band one line size thick.
        int right = dw + dx;
        int bottom = top + size;
        int row = 0;

        while (this.height >= top) {
            int rows = this.model.getRowCount();
            if (row < rows) {
                // Lines are drawn only for rows in the region's left..right, plus the line just
                // below the last of them.
                if (!(row < rect.getLeft() || row > rect.getRight() + 1)) {
                    canvas.drawRect(dw, top, right, bottom, paint);
                }

                top += this.model.getRowHeight(row) + size;
                bottom = top + size;
                ++row;
                continue;
            }

            // After the last row, one closing line is drawn at the table's bottom edge, if it is
            // still within the frame.
            if (row == rows) {
                canvas.drawRect(dw, top, right, bottom, paint);
            }
            break;
        }

        // 竖线
        int left = 0 - this.scrollX;
        int lineRight = left + size;
        int lineBottom = dy + dh;
        int column = 0;

        while (this.width >= left) {
            int columns = this.model.getColumnCount();
            if (column < columns) {
                // Columns use the region's top..bottom, plus the line just right of the last one,
                // and a closing line after the final column.
                if (!(column < rect.getTop() || column > rect.getBottom() + 1)) {
                    canvas.drawRect(left, dh, lineRight, lineBottom, paint);
                }

                left += this.model.getColumnWidth(column) + size;
                lineRight = left + size;
                ++column;
                continue;
            }

            if (column == columns) {
                canvas.drawRect(left, dh, lineRight, lineBottom, paint);
            }
            break;
        }

    }

    /**
     * 在该行绘制每一列的填充颜色, 直线, 文字
     */
    private void drawCellsInRow(Canvas canvas, Paint paint, int layer, int i, Point pt, boolean layer_flag, Region2 rect) {
        int size = this.model.getLineSize();
        int count = this.model.getColumnCount();
        Rect bounds = new Rect();
        // Each cell spans its column width from x, which starts after the first grid line at
        // -scrollX, and its row height down from pt.y. Columns past the frame width are not
        // visited.
        int new_y = pt.y + this.model.getRowHeight(i);
        int new_x = 0 - this.scrollX + size;
        int check = this.width;

        int k;
        int right;
        for(k = 0; check > new_x && k < count; new_x = right + size, ++k) {
            right = new_x + this.model.getColumnWidth(k);
            bounds.set(new_x, pt.y, right, new_y);
            boolean flag = k == 0;
            if (k >= rect.getTop() && k <= rect.getBottom()) {
                // The flag is true for the first row or the first column.
                this.drawMergedCell(canvas, paint, layer, i, k, bounds, layer_flag | flag);
            }
        }

    }

    private int columnAt(int x1) {
        int column = 0;

        int _x1;
        int count;
        for(_x1 = this.model.getLineSize(); column < this.model.getColumnCount(); ++column) {
            _x1 += this.model.getColumnWidth(column) + this.model.getLineSize();
            if (x1 <= _x1) {
                return column;
            }
        }

        count = this.model.getColumnCount();
        return count - 1;
    }

    private int rowAt(int y1) {
        int row = 0;

        int _y1;
        int count;
        for(_y1 = this.model.getLineSize(); row < this.model.getRowCount(); ++row) {
            _y1 += this.model.getRowHeight(row) + this.model.getLineSize();
            if (y1 <= _y1) {
                return row;
            }
        }

        // A position past the last row maps to the last row, so a frame bottom beyond the table
        // stays in range.
        count = this.model.getRowCount();
        return count - 1;
    }


    /**
     * 按屏高逐页绘制表格, 第一帧为表格最下面一页
     */
    private void renderPagesVertical(int totalHeight) {
        int pageCount = totalHeight / this.height;

        if (this.model == null || this.model.isEmpty()) {
            return;
        }

        // lastPageBottom is the blank space left by the last partial page, or 0 when the height
        // fits exactly; a height of 250 with frames of 100 gives 50.
        int lastPageBottom = this.height - this.rowsExtent(0, this.model.getRowCount() - 1) % this.height;
        if (lastPageBottom == this.height) {
            lastPageBottom = 0;
        }

        for (int i = 0; i < pageCount; ++i) {
            if (this.running) {
                return;
            }

            // Frame 0 shows the bottom of the table, and each later frame moves up one height.
            // With 3 pages and 50 spare, scrollY runs 150, 50, -50, so the last frame starts 50
            // pixels down.
            this.scrollY = (pageCount - 1 - i) * this.height - lastPageBottom;

            Rect bounds = new Rect(0, this.scrollY, this.width, this.height + this.scrollY);
            int top = rowAt(bounds.top);
            int bottom = rowAt(bounds.bottom);
            int left = columnAt(bounds.left);
            int right = columnAt(bounds.right);

            Region2 dp = new Region2(left, top, right, bottom);
            Bitmap bmp = Bitmap.createBitmap(this.width, this.height, AppConst.BITMAP_CONFIG);

            Canvas canvas = new Canvas(bmp);
            canvas.drawColor(Color.TRANSPARENT);

            int dh = Math.min(this.getTotalWidth(), this.width);
            int dw, paddingBottom;
            // Only the last frame uses the remainder height and pushes the vertical lines down by
            // lastPageBottom, to match the shifted rows.
            if (i == pageCount - 1) {
                dw = this.getTotalHeight() % this.height;
                if (dw == 0) {
                    dw = this.height;
                }

                paddingBottom = lastPageBottom;
            } else {
                dw = this.height;
                paddingBottom = 0;
            }

            this.drawGridLines(canvas, dp, dh, dw, 0, paddingBottom);
            this.drawRowCells(canvas, 1, dp);
            this.drawRowCells(canvas, 14, dp);
            this.saveBitmapFrame("bitmap", bmp, i);
        }

        // Frames are indexed by i here, so frameIndex is set only after the loop and keeps 0 if a
        // stop request returns early.
        this.frameIndex = pageCount;
    }

    private void renderPagesHorizontal(int totalWidth) {
        int pageCount = totalWidth / this.width;

        if (this.model == null || this.model.isEmpty()) {
            return;
        }

        for(int i = 0; i < pageCount; ++i) {
            if (this.running) {
                return;
            }

            // Frames step right one width at a time, starting at the table's left edge.
            this.scrollX = this.width * i;
            Rect bounds = new Rect(this.scrollX, 0, this.width + this.scrollX, this.height);
            int top = rowAt(bounds.top);
            int bottom = rowAt(bounds.bottom);
            int left = columnAt(bounds.left);
            int right = columnAt(bounds.right);
            Region2 rect = new Region2(left, top, right, bottom);
            Bitmap bmp = Bitmap.createBitmap(this.width, this.height, AppConst.BITMAP_CONFIG);
            Canvas canvas = new Canvas(bmp);
            canvas.drawColor(Color.TRANSPARENT);
            int dh = Math.min(this.getTotalHeight(), this.height);

            int dw;
            if (i == pageCount - 1) {
                dw = this.getTotalWidth() % this.width;
                if (dw == 0) {
                    dw = this.width;
                }

                this.pendingFrames = dw - this.model.getLineSize();
                if (this.pendingFrames == 0) {
                    this.pendingFrames = this.width;
                    this.host.getTableModel().setLastBmpLength(this.pendingFrames);
                    --pageCount;
                    break;
                }

                this.host.getTableModel().setLastBmpLength(this.pendingFrames);
            } else {
                dw = this.width;
            }

            this.drawGridLines(canvas, rect, dw, dh, 0, 0);
            this.drawRowCells(canvas, 1, rect);
            this.drawRowCells(canvas, 14, rect);
            this.saveBitmapFrame("bitmap", bmp, i);
        }

        this.frameIndex = pageCount;
    }

    private void renderPagesRightToLeft(int totalWidth) {
        int pageCount = totalWidth / this.width;

        if (this.model == null || this.model.isEmpty()) {
            return;
        }

        // lastPageRight is the blank space left of the table when its right edge is aligned with
        // the frame's right edge, or 0 when the width fits exactly.
        int lastPageRight = this.width - this.columnsExtent(0, this.model.getColumnCount() - 1) % this.width;
        if (lastPageRight == this.width) {
            lastPageRight = 0;
        }

        for(int i = 0; i < pageCount; ++i) {
            if (this.running) {
                return;
            }

            // Frame 0 shows the right end of the table. With width 250, frames of 100 and 3 pages,
            // scrollX runs 150, 50, -50, so the last frame starts the table 50 pixels in.
            this.scrollX = (pageCount - 1 - i) * this.width - lastPageRight;
            Rect bounds = new Rect(this.scrollX, 0, this.width + this.scrollX, this.height);
            int top = rowAt(bounds.top);
            int bottom = rowAt(bounds.bottom);
            int left = columnAt(bounds.left);
            int right = columnAt(bounds.right);
            Region2 rect = new Region2(left, top, right, bottom);
            Bitmap bmp = Bitmap.createBitmap(this.width, this.height, AppConst.BITMAP_CONFIG);
            Canvas canvas = new Canvas(bmp);
            canvas.drawColor(Color.TRANSPARENT);
            int dh = Math.min(this.getTotalHeight(), this.height);
            int dw, paddingLeft;
            if (i == pageCount - 1) {
                dw = this.getTotalWidth() % this.width;
                if (dw == 0) {
                    dw = this.width;
                }

                this.pendingFrames = dw - this.model.getLineSize();
                if (this.pendingFrames == 0) {
                    this.pendingFrames = this.width;
                    this.host.getTableModel().setLastBmpLength(this.pendingFrames);
                    --pageCount;
                    break;
                }

                this.host.getTableModel().setLastBmpLength(this.pendingFrames);
                // The last frame starts its horizontal lines at lastPageRight, matching the
                // shifted columns.
                paddingLeft = lastPageRight;
            } else {
                dw = this.width;
                paddingLeft = 0;
            }

            this.drawGridLines(canvas, rect, dw, dh, paddingLeft, 0);
            this.drawRowCells(canvas, 1, rect);
            this.drawRowCells(canvas, 14, rect);
            this.saveBitmapFrame("bitmap", bmp, i);
        }

        this.frameIndex = pageCount;
    }

    private void renderPagesBottomToTop(int totalHeight) {
        int pageCount = totalHeight / this.height;

        if (this.model == null || this.model.isEmpty()) {
            return;
        }

        for(int i = 0; i < pageCount; ++i) {
            if (this.running) {
                return;
            }

            // Frames step down one height at a time from the table's top, and the last one uses
            // the remainder height for its vertical lines.
            this.scrollY = this.height * i;
            Rect bounds = new Rect(0, this.scrollY, this.width, this.height + this.scrollY);
            int top = rowAt(bounds.top);
            int bottom = rowAt(bounds.bottom);
            int left = columnAt(bounds.left);
            int right = columnAt(bounds.right);

            Region2 rect = new Region2(left, top, right, bottom);
            Bitmap bmp = Bitmap.createBitmap(this.width, this.height, AppConst.BITMAP_CONFIG);
            Canvas canvas = new Canvas(bmp);
            canvas.drawColor(Color.TRANSPARENT);

            int dh = Math.min(this.getTotalWidth(), this.width);
            int dw;
            if (i == pageCount - 1) {
                dw = this.getTotalHeight() % this.height;
                if (dw == 0) {
                    dw = this.height;
                }
            } else {
                dw = this.height;
            }

            this.drawGridLines(canvas, rect, dh, dw, 0, 0);
            this.drawRowCells(canvas, 1, rect);
            this.drawRowCells(canvas, 14, rect);
            this.saveBitmapFrame("bitmap", bmp, i);
        }

        this.frameIndex = pageCount;
    }

    private void renderRowPagesReverse() {

        if (this.model == null || this.model.isEmpty()) {
            return;
        }

        for(int start = this.model.getRowCount() - 1; start >= 0; ++this.frameIndex) {
            if (this.running) {
                return;
            }

            // Rows are gathered backwards from start and bottom-aligned, leaving size blank pixels
            // at the top of the frame.
            int end = this.firstRowFitting(start);
            int left = this.columnAt(0);
            int right = this.columnAt(this.width);

            int rowsHeight = this.rowsExtent(end, start);
            int size = this.height - rowsHeight;
            // This puts row end's top grid line at y = size, and the vertical lines start at size
            // to match.
            this.scrollY = this.rowsExtent(0, end - 1) - this.model.getLineSize() - size;
            Region2 rect = new Region2(left, end, right, start);
            Bitmap bmp = Bitmap.createBitmap(this.width, this.height, AppConst.BITMAP_CONFIG);
            Canvas canvas = new Canvas(bmp);
            canvas.drawColor(Color.TRANSPARENT);

            this.drawGridLines(canvas, rect, Math.min(this.getTotalWidth(), this.width), this.rowsExtent(end, start), 0, size);
            this.drawRowCells(canvas, 1, rect);
            this.drawRowCells(canvas, 14, rect);
            this.saveBitmapFrame("bitmap", bmp, this.frameIndex);
            start = end - 1;
        }

    }

    /**
     * scrollX and scrollY move the table relative to the frame and are read by all the drawing
     * methods; the caches hold -1 until first computed.
     */
    private TableWidget host = null;
    private Sheet2 model = null;
    private int scrollX = 0;
    private int scrollY = 0;
    private int totalWidthCache = -1;
    private int totalHeightCache = -1;
}
