package com.fk189.fkcloud.view.user.model;

import com.fk189.fkcloud.view.user.action.CellAction;

/**
 * 文本段
 */
public interface TextSegment
{
	/**
	 * 获取启始位置.
	 * @return 启始索引
	 */
	int getStart();

	/**
	 * 获取字体样式ID.
	 * @return 字体样式ID
	 */
	String getFontStyleId();

	/**
	 * 获取背景色.
	 * @return 背景色
	 */
	int getBackgroundColor();

	/**
	 * 获取单元格交互状体接口.
	 * @return 单元格交互状体接口
	 */
	CellAction getAction();

	/**
	 * 获取长度.
	 * @return 长度
	 */
	int getLength();
}
