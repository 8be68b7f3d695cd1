package com.fk189.fkcloud.view.user.model;

import com.fk189.fkcloud.view.user.FkTableView.style.CellStyle2;

import java.util.ArrayList;
import java.util.List;

/**
 * 单元格样式列表
 */
public class CellStyleList
{

	/** 单元格样式列表 */
	private final List<CellStyle2> styles = new ArrayList<>();

	/**
	 * 保存单元格样式到缓存列表中.
	 * 
	 * @param cellStyle 单元格样式
	 * @return 缓存样式名称
	 */
	public String intern(CellStyle2 cellStyle) {
		// Linear search by equals(), so an equal style already cached keeps its first key and the
		// new object is dropped.
		for (int i = 0; i < styles.size(); i++) {
			CellStyle2 cellStyle2 = styles.get(i);
			if (cellStyle2.equals(cellStyle)) {
				return cellStyle2.getKey();
			}
		}
		styles.add(cellStyle);
		return cellStyle.getKey();
	}


	/**
	 * 直接添加单元格样式（不检查重复）.
	 * 
	 * @param cellStyle 单元格样式
	 * @return 单元格样式的名称
	 */
	public String register(CellStyle2 cellStyle) {
		// Equal styles can be stored twice here, and findByName returns the first one with a
		// matching key.
		styles.add(cellStyle);
		return cellStyle.getKey();
	}

	/**
	 * 清除缓存中的样式.
	 */
	public void clear() {
		this.styles.clear();
	}

	/**
	 * 根据名称获取单元格样式.
	 * 
	 * @param name 样式名称
	 * @return 单元格样式
	 */
	public CellStyle2 findByName(String name) {
		for (int i = 0; i < styles.size(); i++) {
			CellStyle2 cellStyle2 = styles.get(i);
			// Calling on a null name throws NullPointerException if the list is not empty; returns
			// null when no key matches.
			if (name.equals(cellStyle2.getKey())) {
				return cellStyle2;
			}
		}
		return null;
	}

	/**
	 * 获取单元格样式列表.
	 * @return 单元格样式列表
	 */
	public List<CellStyle2> getStyles() {
		// Returns the live list, so changes made by the caller change the cache.
		return this.styles;
	}
}
