package com.fk189.fkcloud.view.user.model;

import app.display.TableWidget;

import java.util.List;

/**
 * The sheet interface.
 */
public interface Sheet2
{
	boolean isScrollable();

	int getColumnCount();

	int getRowCount();

	FontStyleList getFontStyles();

	CellStyleList getCellStyles();

	String getTitle();

	int getDefaultRowHeight();

	int getMaxZoom();

	/**
	 * Row index comes first here, unlike the CellPosition constructor, which takes column first.
	 */
	Cell2 getCell(int rowIndex, int columnIndex);

	int getScrollX();

	int getScrollY();

	int getFirstVisibleRow();

	int getVisibleColumnCount();

	int getVisibleRowCount();

	void setDataSource(TableWidget taskContext);

	/**
	 * Returns the merged area as a Region2 of row and column indices.
	 */
	Region2 mergeCells(int leftMost, int topMost, boolean honorFormatting);

	boolean isCellMerged(int rowIndex, int columnIndex);

	void removeMergedRegionAt(int i);

	void removeMergedRegion(Region2 region2);

	boolean addMergedRegion(Region2 mergedRegion);

	int getMergeCount();

	int getLineColor();

	void clearMergedRegions();

	void removeRow(int row);

	int getLastRow();

	boolean isRowHidden(int rowIndex);

	void hideColumn(int column);

	void hideRow(int row);

	boolean isColumnHidden(int column);

	void setRowHeight(int row, int height);

	void setColumnWidth(int column, int width);

	/**
	 * Swaps the two rows given by index.
	 */
	void swapRows(int row2Shift, int row1Shift);

	int getColumnOffset(int i);

	int getSelectedColumn();

	int getSelectedRow();

	void selectCell(int row, int columnIndex);

	void setEditable(boolean b);

	void destroy();

	int getColumnWidth(int columnIndex);

	int getLastColumn();

	int getZoom();

	boolean isEmpty();

	void setFirstVisibleRow(int row);
	/**
	 * Regions here are what removeMergedRegion matches through Region2.equals, by all four edges.
	 */
	List<Region2> getMergedRegions();
}
