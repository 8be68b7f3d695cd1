package com.fk189.fkcloud.view.user.model;

import com.fk189.fkcloud.view.user.FkTableView.style.FontStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * 字体样式列表
 */
public class FontStyleList
{
	/** 字体样式列表 */
	private final List<FontStyle> fonts = new ArrayList<>();

	/**
	 * 保存字体对象到缓存列表中.
	 * 
	 * @param font 字体样式对象
	 * @return 缓存字体样式的名称
	 */
	public String intern(FontStyle font) {
		// Linear search by equals(); an equal font already cached keeps its key and the new object
		// is not stored.
		for (int i = 0; i < fonts.size(); i++) {
			FontStyle font2 = fonts.get(i);
			if (font2.equals(font)) {
				return font2.getKey();
			}
		}
		fonts.add(font);
		return font.getKey();
	}

	/**
	 * 直接添加字体样式（不检查重复）.
	 * 
	 * @param font 字体样式对象
	 * @return 缓存字体样式的名称
	 */
	public String register(FontStyle font) {
		// No duplicate check, so findByName returns the earliest font whose key matches.
		fonts.add(font);
		return font.getKey();
	}

	/**
	 * 清除字体样式缓存.
	 */
	public void clear() {
		this.fonts.clear();
	}

	/**
	 * 根据字体样式名称获取字体对象.
	 * 
	 * @param name 样式名称
	 * @return 字体对象
	 */
	public FontStyle findByName(String name) {
		for (int i = 0; i < fonts.size(); i++) {
			FontStyle font2 = fonts.get(i);
			// A null name throws NullPointerException once the list holds any font; a name that is
			// not found gives null.
			if (name.equals(font2.getKey())) {
				return font2;
			}
		}
		return null;
	}
}
