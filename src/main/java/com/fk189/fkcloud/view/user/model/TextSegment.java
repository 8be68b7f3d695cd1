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
	 * 获取内容.
	 * @return 内容字符串
	 */
	String getContent();

	/**
	 * 获取位置.
	 * @return 偏移距离
	 */
	int getOffset();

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
