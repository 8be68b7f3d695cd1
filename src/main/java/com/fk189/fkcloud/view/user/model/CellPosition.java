/*
 * A one-cell Region2 whose top and bottom both hold the row and whose left and right both hold the
 * column; equality and hashing use only those two indices.
 */
package com.fk189.fkcloud.view.user.model;

/**
 * The Class CellPosition.
 */
public class CellPosition extends Region2
{

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof CellPosition) {
			CellPosition position2 = (CellPosition) obj;
			return this.getColumn() == position2.getColumn() && this.getRow() == position2.getRow();
		}
		return false;
	}

	public CellPosition(int column, int row) {
		super(row, column, row, column);
	}

	private int packCoordinates(int column, int row) {
		// The column goes in the high 16 bits and the row in the low bits: column 2, row 5 gives
		// 131072 + 5 = 131077.
		return (column << 16) + row;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		return this.packCoordinates(this.getColumn(), this.getRow());
	}

	/**
	 * Gets the row.
	 * 
	 * @return the row
	 */
	public int getRow() {
		return this.getTop();
	}

	/**
	 * Gets the column.
	 * 
	 * @return the column
	 */
	public int getColumn() {
		return this.getLeft();
	}

}
