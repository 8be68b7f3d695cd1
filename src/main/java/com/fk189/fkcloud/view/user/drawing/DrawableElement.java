package com.fk189.fkcloud.view.user.drawing;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

/**
 * 可绘制元素
 */
public abstract class DrawableElement
{
	/** 水平对齐方式 */
	private int hAlign;
	/** 垂直对齐方式 */
	private int vAlign;
	/** 左边边距 */
	private int left;
	/** 上边边距 */
	private int top;
	/** 右边边距 */
	private int rightMargin;
	/** 底部边距 */
	private int bottomMargin;
	/** 图片对象 */
	private Drawable drawable;
	/** 接口对象 */
	private Callback callback;

	/**
	 * 绘制绘图
	 * @param canvas 绘图
	 */
	private void drawDrawable(Canvas canvas) {
		// Elements without a drawable draw only their content.
		if (this.drawable == null) {
			return;
		}

		// Bounds are reset before every draw so the drawable follows the current getWidth() and
		// getHeight().
		updateBounds();
		this.drawable.draw(canvas);
	}

	/**
	 * 计算位置.
	 * 
	 * @param drawable 可绘制元素对象
	 * @param rootWidth 宽度
	 * @param rootHeight 高度
	 * @return 位置点
	 */
	public static Point computePosition(DrawableElement drawable, int rootWidth, int rootHeight) {
		// 水平：2 居中，3 靠右，其他靠左
		int horizontalPosition = 0;
		switch (drawable.getHAlign()) {
		case 2:
			// Centring adds the left offset: rootWidth 100, width 40 and left 5 give 5 + 30 = 35.
			horizontalPosition = drawable.getLeft() + (rootWidth - drawable.getWidth()) / 2;
			break;

		case 3:
			// Right alignment ignores left: rootWidth 100, width 40 and rightMargin 10 give 50.
			horizontalPosition = rootWidth - drawable.getWidth() - drawable.getRightMargin();
			break;

		default:
			horizontalPosition = drawable.getLeft();
			break;
		}

		// 垂直：1 居中，2 靠下，其他靠上
		int verticalPosition = 0;
		switch (drawable.getVAlign()) {

		case 1:
			verticalPosition = drawable.getTop() + (rootHeight - drawable.getHeight()) / 2;
			break;

		case 2:
			// Bottom alignment ignores top: rootHeight 80, height 20 and bottomMargin 4 give 56.
			verticalPosition = rootHeight - drawable.getHeight() - drawable.getBottomMargin();
			break;

		default:
			verticalPosition = drawable.getTop();
			break;
		}

		return new Point(horizontalPosition, verticalPosition);
	}

	/**
	 * 更新绘图的边界.
	 */
	private void updateBounds() {
		if (this.drawable != null) {
			// Bounds start at 0,0, so the drawable is placed wherever the canvas origin is at draw
			// time.
			this.drawable.setBounds(0, 0, this.getWidth(), this.getHeight());
		}
	}
	/**
	 * 绘制元素
	 * @param canvas 绘图
	 */
	public void draw(Canvas canvas) {
		// The drawable is painted first, so content drawn after it stays on top.
		this.drawDrawable(canvas);
		this.drawContent(canvas);
	}

	/**
	 * 获取水平对齐方式.
	 * @return 水平对齐方式
	 */
	public int getHAlign() {
		return hAlign;
	}

	/**
	 * 获取底部边距.
	 * @return 底部边距
	 */
	public int getBottomMargin() {
		return this.bottomMargin;
	}

	/**
	 * 获取高度.
	 * @return 高度
	 */
	public abstract int getHeight();

	/**
	 * 获取最左边的位置.
	 * @return 左边距
	 */
	public int getLeft() {
		return this.left;
	}

	/**
	 * 获取右边边距.
	 * @return 右边边距
	 */
	public int getRightMargin() {
		return this.rightMargin;
	}

	/**
	 * 获取最上面的位置.
	 * @return 最上面位置
	 */
	public int getTop() {
		return this.top;
	}

	/**
	 * 获取垂直方向的对齐方式.
	 * @return 垂直对齐方式
	 */
	public int getVAlign() {
		return this.vAlign;
	}

	/**
	 * 获取绘图空间的宽度.
	 * 
	 * @return 绘图空间的宽度
	 */
	public abstract int getWidth();

	/**
	 * 元素是否已被接受.
	 * @return 是否已被接受
	 */
	public boolean isAccepted() {
		// Without a callback an element is never accepted.
		return this.callback != null ? this.callback.accept(this) : false;
	}

	/**
	 * 画元素的内容.
	 * @param canvas 绘图
	 */
	public abstract void drawContent(Canvas canvas);

	/**
	 * The Interface Callback.
	 */
	public interface Callback
	{
		/**
		 * Accept.
		 * 
		 * @param sheetDrawable the sheet drawable
		 * @return true, if successful
		 */
		boolean accept(DrawableElement sheetDrawable);
	}
}
