package com.fk189.fkcloud.view.user.action;

import com.fk189.fkcloud.view.user.model.Cell2;

/**
 * 单元格交互状体接口
 */
public interface CellAction
{

	/**
	 * 单元格单击
	 * @param cell 单元格
	 * @return true：已处理，false：未处理
	 */
	boolean onClick(final Cell2 cell);

	/**
	 * 单元格长时间点击
	 * @param cell 单元格
	 * @return true：已处理，false：未处理
	 */
	boolean onLongPress(final Cell2 cell);
}
