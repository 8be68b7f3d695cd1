package com.fk189.fkcloud.view.user.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;

import com.fk189.fkcloud.view.user.FkTableView.style.CellStyle2;
import com.fk189.fkcloud.view.user.action.CellAction;
import com.fk189.fkcloud.view.user.drawing.DrawableElement;
import com.fk189.fkcloud.view.user.util.ZoomController;

/**
 * The Interface Cell.
 */
public interface Cell2
{

	/**
	 * Region fields are cell indices: top and bottom are rows, left and right are columns.
	 */
	Region2 getRegion();
	String getStyleName();
	void setStyleName(String styleName);
	void setRichText(RichText richText);
	RichText getRichText();
	CellAction getAction();
	void setRegion(Region2 region2);
	void setAction(CellAction action);


	/**
	 * 画单元格里的文本.
	 * @param canvas 绘图
	 * @param paint 笔
	 * @param boundRect 边界
	 * @param clipHeight 裁切高度
	 * @param zoomController 缩放控制器
	 */
	void draw(Canvas canvas, Paint paint, Rect boundRect, int clipHeight, ZoomController zoomController);

	/**
	 * 获取单元格的样式.
	 * @return 单元格样式
	 */
	CellStyle2 getCellStyle();

	DrawableElement getElementAt(int index);

	Layout getLayout();

	CharSequence getTextValue();

	void reset();

	/**
	 * Together with isMerged, this reports how far the cell extends over its neighbours.
	 */
	int getSpanCount();

	/**
	 * 判断是否合并.
	 * @return 是否合并
	 */
	boolean isMerged();
}
