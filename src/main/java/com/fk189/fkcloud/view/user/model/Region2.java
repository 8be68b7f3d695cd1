package com.fk189.fkcloud.view.user.model;

/**
 * Class used to define Region parameters.
 */
public class Region2
{

	/** The top position. */
	private int top;

	/** The right position. */
	private int right;

	/** The left position. */
	private int left;

	/** The bottom position. */
	private int bottom;

	/**
	 * Instantiates a new region.
	 */
	public Region2() {

	}

	/**
	 * 构造函数，新建一个区间
	 * 
	 * @param top the top
	 * @param left the left
	 * @param bottom the bottom
	 * @param right the right
	 */
	public Region2(int top, int left, int bottom, int right) {
		// set() orders the edges, so swapped arguments still give top <= bottom and left <= right.
		super();
		this.set(top, left, bottom, right);
	}

	/**
	 * Gets the right.
	 * 
	 * @return the right
	 */
	public int getRight() {
		return this.right;
	}

	/**
	 * Gets the top.
	 * 
	 * @return the top
	 */
	public int getTop() {
		return this.top;
	}

	/**
	 * Gets the bottom.
	 * 
	 * @return the bottom
	 */
	public int getBottom() {
		return this.bottom;
	}

	/**
	 * Gets the left.
	 * 
	 * @return the left
	 */
	public int getLeft() {
		return this.left;
	}

	/**
	 * Edges are inclusive: a region from left 1 to right 3 contains x = 1, 2 and 3.
	 */
	public boolean contains(int x, int y) {
		return x >= this.left && x <= this.right && y >= this.top && y <= this.bottom;
	}

	/**
	 * All four edges must match; a CellPosition compared against a Region2 with the same edges
	 * counts as equal here.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Region2) {
			Region2 region2 = (Region2) obj;
			return this.top == region2.getTop() && this.left == region2.getLeft() && this.bottom == region2.getBottom() && this.right == region2.getRight();
		}
		return false;
	}

	/**
	 * Sets the coordinates of the region.
	 * 
	 * @param top the top position
	 * @param left the left position
	 * @param bottom the bottom position
	 * @param right the right position
	 */
	public void set(int top, int left, int bottom, int right) {
		// Swaps reversed edges: set(5, 4, 1, 2) stores top 1, left 2, bottom 5, right 4.
		if (left > right) {
			this.left = right;
			this.right = left;
		}
		else {
			this.left = left;
			this.right = right;
		}

		if (top > bottom) {
			this.top = bottom;
			this.bottom = top;
		}
		else {
			this.top = top;
			this.bottom = bottom;
		}
	}

	/**
	 * 设置右边单元格索引.
	 * @param position 单元格索引
	 */
	public void setRight(int position) {
		this.right = position;
	}

	/**
	 * 设置上边单元格索引.
	 * @param position 单元格索引
	 */
	public void setTop(int position) {
		this.top = position;
	}

	/**
	 * 设置下边单元格索引.
	 * @param position 单元格索引
	 */
	public void setBottom(int position) {
		this.bottom = position;
	}

	/**
	 * 设置左边单元格索引.
	 * @param position 单元格索引
	 */
	public void setLeft(int position) {
		this.left = position;
	}

	/**
	 * to string()
	 */
	@Override
	public String toString() {
		// Format is top,left,bottom,right, for example "1,2,5,4".
		return new StringBuilder(32).append(this.top + ",").append(this.left + ",").append(this.bottom + ",").append(this.right).toString();
	}
}
