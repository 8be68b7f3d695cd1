/*
 * Contract for the sheet model behind the table view: cells by row and column, row heights and
 * column widths, frozen and hidden rows and columns, merged Region2 ranges, grid line size and
 * color, zoom, and the shared font and cell style lists.
 */
package com.fk189.fkcloud.view.user.model;

import app.display.TableWidget;

import java.util.List;

/**
 * The sheet interface.
 */
public interface Sheet2
{
	boolean hasFrozenCells();

	int getFrozenColumns();

	int countRows();

	FontStyleList getFontStyles();

	CellStyleList getCellStyles();

	String getDefaultStyleId();

	int getDefaultRowHeight();

	int getMaxZoom();

	/**
	 * The row index comes first here, while CellPosition's constructor takes the column first.
	 */
	Cell2 getCell(int rowIndex, int columnIndex);

	int getFrozenRowCount();

	int getFrozenRows();

	int getFrozenColumnCount();

	int getLineSize();

	int getVisibleRowCount();

	void saveTo(TableWidget taskContext);

	/**
	 * A returned Region2 spans rows top to bottom and columns left to right.
	 */
	Region2 findMergedRegion(int row, int column, boolean excludeFixedArea);

	boolean isCellMerged(int rowIndex, int columnIndex);

	void insertRow(int index);

	void removeMergedRegion(Region2 region2);

	boolean addMergedRegion(Region2 mergedRegion);

	int getMergeCount();

	int getLineColor();

	void resetCells();

	void setLineColor(int color);

	int getLastRow();

	boolean isRowHidden(int rowIndex);

	void insertColumn(int column);

	void setLineSize(int lineSize);

	boolean isColumnHidden(int column);

	void removeColumns(int top, int bottom);

	void setColumnWidth(int column, int width);

	/**
	 * Removes the rows from top to bottom, inclusive.
	 */
	void removeRows(int top, int bottom);

	int getRowHeight(int row);

	int getColumnCount();

	int getRowCount();

	void setRowHeight(int row, int height);

	void setEditable(boolean b);

	void destroy();

	int getColumnWidth(int columnIndex);

	int getLastColumn();

	int getZoom();

	boolean isEmpty();

	void setZoom(int zoom);
	List<Region2> getMergedRegions();
}
