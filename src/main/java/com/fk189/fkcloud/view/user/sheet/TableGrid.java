/*
 * Holds an editable spreadsheet grid. Cells live in a hash map under a key packed from row and
 * column. Merged regions live in a list whose getLeft/getRight bounds are rows and whose
 * getTop/getBottom bounds are columns. Row heights and column widths are kept in sparse arrays
 * that fall back to defaults. The sized constructor interns one font style and one cell style,
 * then fills every position with a TextCell carrying that style id. The insert and remove methods
 * first adjust merge bounds, then move cells through placeCell so each moved cell picks up the
 * merge anchored at its new position, and finally update the count. saveTo flattens sizes, merges,
 * styles and cells into the TableWidget's table model, with styles and cells written as Gson JSON.
 */
package com.fk189.fkcloud.view.user.sheet;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import app.display.ResourceCache;
import app.display.TableWidget;

import com.fk189.fkcloud.model.CellModel;
import com.fk189.fkcloud.model.CellStyleModel;
import com.fk189.fkcloud.model.FontModel;
import com.fk189.fkcloud.model.TableFileModel;
import com.fk189.fkcloud.view.user.FkTableView.style.CellStyle2;
import com.fk189.fkcloud.view.user.FkTableView.style.FontStyle;
import com.fk189.fkcloud.view.user.model.Cell2;
import com.fk189.fkcloud.view.user.model.CellStyleList;
import com.fk189.fkcloud.view.user.model.FontStyleList;
import com.fk189.fkcloud.view.user.model.Region2;
import com.fk189.fkcloud.view.user.model.Sheet2;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableGrid implements Sheet2 {

    /**
     * Replaced with a new Gson on each saveTo call and used only there.
     */
    public static Gson gson;
    private Context context;
    private int defaultRowHeight = 20;
    private int defaultColumnWidth = 40;
    private int lineColor;
    private int lineSize;
    /**
     * Sparse maps from row or column index to size; an absent entry reads as 0, which the getters
     * turn into the default.
     */
    private SparseIntArray rowHeights;
    private SparseIntArray columnWidths;
    private SparseBooleanArray rowHidden;
    private SparseBooleanArray columnHidden;
    /**
     * Cells keyed by cellKey(row, column); the moving and saving code expects an entry for every
     * position below rowCount and columnCount.
     */
    private Map<Long, Cell2> cells;
    /**
     * Each region's getLeft/getRight hold its first and last row and getTop/getBottom its first
     * and last column; the cell at (left, top) is the anchor that carries the region.
     */
    private List<Region2> merges;
    /**
     * Set from the maxZoom constructor argument in init and replaced by setZoom.
     */
    private int zoom = 1;
    private int columnCount;
    private int rowCount;
    private boolean showGrid = false;
    private int frozenColumns;
    private int frozenRows;
    private CellStyleList cellStyles;
    private FontStyleList fontStyles;
    private String defaultStyleId;

    public TableGrid(Context context, int maxZoom) {
        init(context, maxZoom);
    }

    /**
     * Builds a rowCount by columnCount grid in which all cells share one cell style; the counts
     * are assigned before the fill loop, which reads them.
     */
    public TableGrid(Context context, int maxZoom, int rowCount, int columnCount) {
        init(context, maxZoom);

        this.rowCount = rowCount;
        this.columnCount = columnCount;

        List<FontModel> fontModels;
        fontModels = ResourceCache.getInstance().getDownloadedFonts();
        FontStyle fontStyle = FontStyle.create(context,"");
        CellStyleModel cellStyleModel = new CellStyleModel();

        // findFont falls back to an empty FontModel when no downloaded font has the style's font
        // id, so the font style is still built.
        FontModel fontModel = findFont(fontModels, cellStyleModel.getFontID());
        fontStyle.setFontId(fontModel.getFontID());
        fontStyle.setFontName(fontModel.getFontName());
        fontStyle.setTypeface(ResourceCache.getInstance().loadTypeface(context,fontModel));
        // fontSize takes the color here. saveTo reads the fields back in the same pairing, so both
        // places must change together.
        fontStyle.setTextSize(cellStyleModel.getFontSize());
        fontStyle.setFontSize(cellStyleModel.getColor());
        fontStyle.setTypefaceStyle(cellStyleModel.getStyle());
        fontStyle.setUnderline(cellStyleModel.getUnderline());
        // The returned id is what links the cell style below to this font style.
        String fontStyleId = getFontStyles().intern(fontStyle);

        CellStyle2 cs = new CellStyle2("");
        cs.setBackgroundColor(cellStyleModel.getBackColor());
        cs.setHorizontalAlignment(cellStyleModel.getAlign());
        cs.setVerticalAlignment(cellStyleModel.getVAlign());
        // The cell style carries the interned font style id. saveTo resolves it
        // again with findByName.
        cs.setFontStyleId(fontStyleId);
        String id = getCellStyles().intern(cs);
        cellStyleModel.setID(id);

        // Every position gets a cell with the same style id; the shifting methods and
        // saveTo rely on every position being filled.
        for (int r = 0; r < this.rowCount; r++) {
            for (int col = 0; col < this.columnCount; col++) {
                TextCell textCell = new TextCell(this);
                textCell.setStyleName(id);
                putCell(textCell, r, col);
            }
        }
    }

    /**
     * Matches only a region's anchor, so a cell inside a merge but not at its first row and column
     * gets no region from placeCell.
     */
    private Region2 findMerge(int left, int top) {
        for (Region2 region : merges) {

            if (region.getLeft() == left &&
                    region.getTop() == top)
                return region;
        }
        return null;
    }

    // Packs row and column into a single map key.
    private long cellKey(int rowIndex, int columnIndex) {
        // Row goes to the high 32 bits and column is added to the low ones, e.g. row 2, column 5
        // gives 2 * 4294967296 + 5 = 8589934597; keys stay distinct for non-negative column
        // indices.
        return ((long) rowIndex << 32) + columnIndex;
    }

    /**
     * Linear search by id; the first match wins.
     */
    private FontModel findFont(List<FontModel> configFonts, String fontID) {
        for (int n = 0; n < configFonts.size(); n++) {
            FontModel fontModel = configFonts.get(n);

            if (fontID.equals(fontModel.getFontID()))
                return fontModel;
        }

        return new FontModel();
    }

    /**
     * Called first by both constructors, so every container exists before any cell or style is
     * added; zoom here is the constructor's maxZoom.
     */
    private void init(Context context, int zoom) {
        this.context = context;
        lineColor = Color.RED;
        lineSize = 1;

        rowHeights = new SparseIntArray();
        columnWidths = new SparseIntArray();
        rowHidden = new SparseBooleanArray();
        columnHidden = new SparseBooleanArray();
        cells = new HashMap<>();
        merges = new ArrayList<>();
        cellStyles = new CellStyleList();
        fontStyles = new FontStyleList();

        this.zoom = zoom;

    }

    /**
     * True when a region straddles the frozen row or column boundary. With 2 frozen rows, a merge
     * over rows 1-3 gives 1 < 2 and 3 >= 2, so true; rows 0-1 stay inside and give false. With
     * nothing frozen it returns false.
     */
    private boolean intersectsFrozen(Region2 region) {
        if (hasFrozenCells()) {
            int index = getFrozenRowCount();
            if (region.getLeft() < index &&
                    region.getRight() >= index)
                return true;

            int columnIndex = getFrozenColumnCount();
            if (region.getTop() < columnIndex &&
                    region.getBottom() >= columnIndex)
                return true;
        }

        return false;
    }

    @Override
    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    @Override
    public int getFrozenColumnCount() {
        return frozenColumns;
    }

    @Override
    public int getLineSize() {
        return lineSize;
    }

    @Override
    public int getVisibleRowCount() {
        return getFrozenRowCount();
    }

    // Returns a copy of the merged region containing the cell; a region starting at the
    // cell itself is only returned when excludeFixedArea is set.
    @Override
    public Region2 findMergedRegion(int row, int column, boolean excludeFixedArea) {
        // The first containing region ends the search, whether it is returned or not.
        for (Region2 region : merges) {
            if (region.contains(row, column)) {
                // At the anchor with excludeFixedArea false the loop breaks and null is returned.
                if (region.getLeft() == row && region.getTop() == column && !excludeFixedArea) {
                    break;
                }

                return new Region2(region.getTop(), region.getLeft(), region.getBottom(), region.getRight());
            }
        }
        return null;
    }

    // Inserts an empty row at index, shifting the following rows and merges down.
    @Override
    public void insertRow(int index) {
        // Merges are shifted first so that placeCell below finds each region at its new anchor.
        // Example: a merge over rows 3-5 becomes 4-6 when inserting at 2, grows to 3-6 when
        // inserting at 3 or 4, and is untouched when inserting at 6.
        for (Region2 region : merges) {
            int top = region.getLeft();
            int bottom = region.getRight();

            if (index > bottom) {
                continue;
            }

            if (index < top) {
                top++;
                bottom++;
            } else if (index <= bottom) {
                bottom++;
            }

            region.setLeft(top);
            region.setRight(bottom);
        }

        // Walks from the last row upward so each row is copied one down before its own slot is
        // overwritten; row rowCount - 1 lands in the new last slot. getCell must return a cell
        // here, since placeCell calls setRegion on it.
        for (int n = rowCount - 1; n >= index; n--) {
            int rowToMove = n + 1;
            for (int col = 0; col < columnCount; col++) {
                placeCell(getCell(n, col), rowToMove, col);
            }

            // setRowHeight stores a row height, so the height moves with its row.
            setRowHeight(rowToMove, getRowHeight(n));
        }

        // The inserted row gets fresh TextCells; placeCell gives one of them a merge when the
        // insert was at a merge's first row, because that merge grew instead of moving.
        for (int col = 0; col < columnCount; col++) {
            placeCell(new TextCell(this), index, col);
        }

        setRowHeight(index, getDefaultRowHeight());

        rowCount++;
    }

    @Override
    public void resetCells() {
        // Positions without a stored cell are skipped.
        int maxRow = countRows();
        int maxCol = getColumnCount();
        for (int row = 0; row < maxRow; row++) {
            for (int col = 0; col < maxCol; col++) {
                Cell2 cell = getCell(row, col);

                if (cell != null) {
                    cell.reset();
                }
            }
        }
    }

    public int getDefaultColumnWidth() {
        return defaultColumnWidth;
    }

    @Override
    public int getDefaultRowHeight() {
        return defaultRowHeight;
    }

    /**
     * Stores without touching the cell's region, unlike placeCell; the constructor can use it
     * because no merges exist yet.
     */
    public void putCell(Cell2 cell, int rowIndex, int columnIndex) {
        long key = cellKey(rowIndex, columnIndex);
        cells.put(key, cell);
    }

    /**
     * Only drops the map entry; merges covering the position are left as they are.
     */
    public void removeCell(int rowIndex, int columnIndex) {
        long key = cellKey(rowIndex, columnIndex);
        cells.remove(key);
    }

    /**
     * Clears the region only on the anchor cell at (left, top); index must be a valid list
     * position.
     */
    public void removeMergeAt(int index) {
        Region2 merge = merges.remove(index);
        Cell2 cell = getCell(merge.getLeft(), merge.getTop());
        if (cell != null) {
            cell.setRegion(null);
        }
    }

    /**
     * Overwrites any cell at the position and sets the cell's region to the merge anchored there,
     * or null, so a moved anchor keeps its merge only if the merge bounds were shifted first. cell
     * must not be null.
     */
    public void placeCell(Cell2 cell, int rowIndex, int columnIndex) {
        long key = cellKey(rowIndex, columnIndex);
        cells.put(key, cell);

        Region2 merge = findMerge(rowIndex, columnIndex);
        cell.setRegion(merge);
    }

    /**
     * Only changes the count; no cells are added or removed.
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    /**
     * Resets every stored cell in the column over rows 0 to rowCount - 1; setColumnWidth calls it
     * after each width change.
     */
    public void refreshColumn(int col) {
        for (int row = 0; row < getLastRow(); row++) {
            long key = cellKey(row, col);
            Cell2 cell = cells.get(key);

            if (cell != null) {
                cell.reset();
            }
        }
    }

    @Override
    public FontStyleList getFontStyles() {
        return fontStyles;
    }

    @Override
    public void saveTo(TableWidget context) {

        // Writes the counts, then sizes, line settings and merges as strings, then styles and
        // cells as one JSON document.
        context.getTableModel().setColumnCount(getColumnCount());
        context.getTableModel().setRowCount(countRows());

        // Widths are joined with ';' and no trailing separator, e.g. widths 40, 40, 60 give
        // "40;40;60"; zero columns give an empty string. Unset columns write the default 40.
        String columnWidthList = "";
        for (int n = 0; n < getColumnCount(); n++) {
            columnWidthList += getColumnWidth(n);
            if (n != getColumnCount() -1)
                columnWidthList += ";";
        }
        context.getTableModel().setColumnWidths(columnWidthList);

        String rowHeightList = "";
        for (int n = 0; n < countRows(); n++) {
            // getRowHeight returns the row height, so this writes row heights in the same
            // format.
            rowHeightList += getRowHeight(n);
            if (n != countRows() -1)
                rowHeightList += ";";
        }
        context.getTableModel().setRowHeights(rowHeightList);
        context.getTableModel().setLineColor(lineColor);
        context.getTableModel().setLineSize(lineSize);

        // Each merge is written through Region2.toString and joined the same way.
        String strMerge = "";
        for (int n = 0; n < merges.size(); n++) {
            strMerge += merges.get(n).toString();
            if (n != merges.size() -1)
                strMerge += ";";
        }
        context.getTableModel().setMergedCells(strMerge);

        // One CellStyleModel per interned cell style, combining its alignment and background with
        // the fields of the font style its id points to.
        List<CellStyleModel> styleList = new ArrayList<>();
        List<CellStyle2> styles = getCellStyles().getStyles();
        for (int n = 0; n < styles.size(); n++) {
            CellStyleModel styleModel = new CellStyleModel();
            styleModel.setID(styles.get(n).getKey());

            // findByName must find the font style, since its fields are read right after.
            FontStyle fStyle = getFontStyles().findByName(styles.get(n).getFontStyleId());
            styleModel.setFID(styles.get(n).getFontStyleId());
            styleModel.setFontID(fStyle.getFontId());
            styleModel.setFontSize(fStyle.getTextSize());
            styleModel.setStyle(fStyle.getTypefaceStyle());
            styleModel.setUnderline(fStyle.isUnderline());
            styleModel.setAlign(styles.get(n).getHorizontalAlignment());
            styleModel.setVAlign(styles.get(n).getVerticalAlignment());
            styleModel.setColor(fStyle.getFontSize());
            styleModel.setBackColor(styles.get(n).getBackgroundColor());

            styleList.add(styleModel);
        }

        List<CellModel> cellModels = new ArrayList<>();

        // Cells are written row by row, so the cell at (row, column) sits at index row *
        // columnCount + column; every position must hold a cell.
        for (int m = 0; m < countRows(); m++) {
            for (int n = 0; n < getColumnCount(); n++) {
                Cell2 cell = getCell(m, n);
                CellModel cellModel = new CellModel();
                cellModel.setStyleID(cell.getStyleName());
                cellModel.setText(cell.getTextValue().toString());
                cellModel.setMergedRange(cell.getRegion());
                cellModels.add(cellModel);
            }
        }

        TableFileModel tableFileModel = new TableFileModel();
        tableFileModel.setStyleList(styleList);
        tableFileModel.setCellList(cellModels);

        gson = new Gson();
        String str = gson.toJson(tableFileModel, TableFileModel.class);
        context.getTableModel().setCellContent(str);
    }

    @Override
    public int getLineColor() {
        return lineColor;
    }

    @Override
    public boolean addMergedRegion(Region2 region) {

        // A null region is ignored yet reports true, and a region crossing the frozen boundary is
        // refused with false. Otherwise the region is appended without any overlap or duplicate
        // check, and its anchor cell, if present, gets the region.
        if (region != null) {
            if (intersectsFrozen(region)) {
                return false;
            }
            merges.add(region);

            Cell2 cell = getCell(region.getLeft(), region.getTop());
            if (cell != null) {
                cell.setRegion(region);
            }
        }
        return true;
    }

    @Override
    public void destroy() {
        // Empties cells, merges and both style lists; row and column counts and the size maps keep
        // their values.
        cells.clear();
        merges.clear();
        fontStyles.clear();
        cellStyles.clear();
    }

    @Override
    public void removeMergedRegion(Region2 region) {
        // Finds the first region equal to the argument; if none matches, nothing changes.
        int index = -1;
        for (int n = 0; n < merges.size();n++){
            Region2 region2 = merges.get(n);
            if (region2.equals(region)){
                index = n;
                break;
            }
        }
        if (index < 0)
            return;
        removeMergeAt(index);
    }

    @Override
    public void setLineColor(int color) {
        lineColor = color;
    }

    @Override
    public CellStyleList getCellStyles() {
        return cellStyles;
    }

    @Override
    public Cell2 getCell(int rowIndex, int columnIndex) {
        long key = cellKey(rowIndex, columnIndex);
        return cells.get(key);
    }

    @Override
    public int getColumnWidth(int columnIndex) {
        // SparseIntArray returns 0 for an unset column, so both unset and 0 widths read as
        // defaultColumnWidth (40).
        int value = columnWidths.get(columnIndex);
        return value == 0 ? defaultColumnWidth : value;
    }

    @Override
    public int getLastColumn() {
        return getColumnCount();
    }

    @Override
    public int getLastRow() {
        return countRows();
    }

    @Override
    public int getZoom() {
        return zoom;
    }

    @Override
    public int getMergeCount() {
        return merges.size();
    }

    @Override
    public boolean isRowHidden(int rowIndex) {
        return rowHidden.get(rowIndex);
    }

    @Override
    public boolean isColumnHidden(int columnIndex) {
        return columnHidden.get(columnIndex);
    }

    @Override
    public boolean isEmpty() {
        // True only when no cells are stored, whatever rowCount and columnCount hold.
        return cells.isEmpty();
    }

    // Inserts an empty column at the given index, shifting the following columns and merges right.
    @Override
    public void insertColumn(int column) {
        // Same merge adjustment as insertRow, applied to the column bounds: a merge over columns
        // 1-2 becomes 2-3 when inserting at 0 and 1-3 when inserting at 1 or 2.
        for (Region2 merge : merges) {
            int top = merge.getTop();
            int bottom = merge.getBottom();
            if (column > bottom) {
                continue;
            }

            if (column < top) {
                top++;
                bottom++;
            } else if (column <= bottom) {
                bottom++;
            }

            merge.setTop(top);
            merge.setBottom(bottom);
        }

        // Copies columns one to the right, from the last one down to column; setColumnWidth also
        // resets the target column's cells through refreshColumn.
        for (int n = columnCount - 1; n >= column; n--) {
            int columnToMove = n + 1;
            for (int row = 0; row < rowCount; row++) {
                placeCell(getCell(row, n), row, columnToMove);
            }
            setColumnWidth(columnToMove, getColumnWidth(n));
        }

        for (int row = 0; row < rowCount; row++) {
            placeCell(new TextCell(this), row, column);
        }

        setColumnWidth(column, getDefaultColumnWidth());
        columnCount++;
    }

    @Override
    public int countRows() {
        return rowCount;
    }

    @Override
    public void setEditable(boolean value) {
        showGrid = value;
    }

    @Override
    public void setLineSize(int line) {
        lineSize = line;
    }

    @Override
    public int getFrozenColumns() {
        return getFrozenColumnCount();
    }

    @Override
    public List<Region2> getMergedRegions() {
        return merges;
    }

    @Override
    public String getDefaultStyleId() {
        // The first interned cell style's key wins; defaultStyleId is returned only when the list
        // is empty.
        if (cellStyles.getStyles().size() > 0) {
            return cellStyles.getStyles().get(0).getKey();
        } else {
            return defaultStyleId;
        }
    }

    // Deletes the columns from top to bottom (inclusive), shifting the following columns left.
    @Override
    public void removeColumns(int top, int bottom) {
        // Number of deleted columns, e.g. 2 for columns 2-3.
        int rc = bottom - top + 1;

        if (merges != null && merges.size() > 0) {
            for (int i = 0; i < merges.size(); i++) {
                Region2 tmpRegion = merges.get(i);
                int currentTop = tmpRegion.getTop();
                int currentBottom = tmpRegion.getBottom();
                if (currentBottom < top)
                    continue;
                // Merges lying wholly inside the deleted range are dropped; i is stepped back so
                // the region that slides into index i is not skipped.
                if (currentTop >= top && currentBottom <= bottom) {
                    merges.remove(tmpRegion);
                    i--;
                    continue;
                }
                // A merge starting at or after top has its start moved back by rc, but not before
                // top, and its end moved back by rc. One that starts before the range and runs past it shrinks by rc, so 1-6
                // becomes 1-4 when deleting 2-3. One that ends inside the range is cut at top - 1.
                if (top <= currentTop) {
                    currentTop = Math.max(top, currentTop - rc);
                    currentBottom -= rc;
                } else if (bottom <= currentBottom) {
                    currentBottom -= rc;
                } else {
                    currentBottom = top - 1;
                }
                tmpRegion.setTop(currentTop);
                tmpRegion.setBottom(currentBottom);
            }
        }

        // Each column after the range moves left by rc and its old slot is removed, so the last rc
        // columns end up empty; widths follow through setColumnWidth, which also resets the target
        // column's cells.
        for (int n = bottom + 1; n < columnCount; n++) {

            int rowToMove = n - rc;
            for (int col = 0; col < rowCount; col++) {
                placeCell(getCell(col, n), col, rowToMove);
                removeCell(col, n);
            }

            setColumnWidth(rowToMove, getColumnWidth(n));
        }

        columnCount -= rc;
    }

    @Override
    public int getFrozenRowCount() {
        return frozenRows;
    }

    @Override
    public boolean hasFrozenCells() {
        return getFrozenRowCount() > 0 || getFrozenColumnCount() > 0;
    }

    @Override
    public void setColumnWidth(int column, int value) {
        columnWidths.put(column, value);
        refreshColumn(column);
    }

    // Deletes the rows from top to bottom (inclusive), shifting the following rows up.
    @Override
    public void removeRows(int top, int bottom) {
        int rc = bottom - top + 1;

        // Applies the removeColumns rules to the row bounds. Deleting rows 5-6 (rc = 2): a merge
        // over rows 7-9 becomes 5-7, one over 5-8 becomes 5-6, one over 4-5 is cut to 4-4, and one
        // over 5-6 is dropped.
        if (merges != null && merges.size() > 0) {
            for (int i = 0; i < merges.size(); i++) {
                Region2 tmpRegion = merges.get(i);
                int currentLeft = tmpRegion.getLeft();
                int currentRight = tmpRegion.getRight();
                if (currentRight < top)
                    continue;
                if (currentLeft >= top && currentRight <= bottom) {
                    merges.remove(tmpRegion);
                    i--;
                    continue;
                }
                if (top <= currentLeft) {
                    currentLeft = Math.max(top, currentLeft - rc);
                    currentRight -= rc;
                } else if (bottom <= currentRight) {
                    currentRight -= rc;
                } else {
                    currentRight = top - 1;
                }
                tmpRegion.setLeft(currentLeft);
                tmpRegion.setRight(currentRight);
            }
        }

        // Runs upward from bottom + 1, so each target row has already been vacated or deleted
        // before it is written.
        for (int n = bottom + 1; n < rowCount; n++) {

            int rowToMove = n - rc;
            for (int col = 0; col < columnCount; col++) {
                // Old slots are removed so the trailing rc rows end up empty. Row heights follow
                // through setRowHeight.
                placeCell(getCell(n, col), rowToMove, col);
                removeCell(n, col);
            }

            setRowHeight(rowToMove, getRowHeight(n));
        }

        rowCount -= rc;
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public int getRowCount() {
        return rowCount;
    }

    @Override
    public int getRowHeight(int row) {
        int value = rowHeights.get(row);
        // SparseIntArray returns 0 for an unset row, so both unset and 0 heights read as
        // defaultRowHeight (20).
        return value == 0 ? defaultRowHeight : value;
    }

    @Override
    public int getFrozenRows() {
        return getFrozenRowCount();
    }

    @Override
    public boolean isCellMerged(int row, int column) {
        // Reports true when no cell is stored at the position; a stored cell, even one covered by
        // a merge, gives false.
        long key = cellKey(row, column);
        return cells.get(key) == null;
    }

    @Override
    public void setRowHeight(int row, int value) {
        // Unlike setColumnWidth, this resets no cells.
        rowHeights.put(row, value);
    }

    @Override
    public int getMaxZoom() {
        return getFrozenColumnCount();
    }

}
