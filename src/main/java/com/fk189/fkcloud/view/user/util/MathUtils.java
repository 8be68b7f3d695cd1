package com.fk189.fkcloud.view.user.util;

/**
 * 简单数学-计算工具类
 */
public class MathUtils
{

	/**
	 * 将浮点数限定在上下边界内.
	 * @param d 原始值
	 * @param min 最小值
	 * @param max 最大值
	 * @return 限定后的值
	 */
	public static float clampFloat(float d, float min, float max) {
		return Math.min(Math.max(d, min), max);
	}

	/**
	 * 将整型限定在上下边界内.
	 * @param d 原始值
	 * @param min 最小值
	 * @param max 最大值
	 * @return 限定后的值
	 */
	public static int clampInt(int d, int min, int max) {
		return Math.min(Math.max(d, min), max);
	}

	/**
	 * 根据索引获取字母表中对应的字母.
	 * @param index 索引（0开始）
	 * @return 对应的字母
	 */
	public static String toColumnLetters(int index) {
		// Covers indices 0 to 701: 0 gives "A", 25 gives "Z", 27 gives "AB", 701 gives "ZZ".
		StringBuffer name = new StringBuffer();
		if (index >= 26) {
			int div = index / 26;
			index %= 26;
			name.append((char) (div - 1 + 'A'));
		}
		index += 'A';
		name.append((char) index);
		return name.toString();
	}

}
