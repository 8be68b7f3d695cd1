/*
 * Maps an integer alignment code to a Layout.Alignment for text layout.
 */
package com.fk189.fkcloud.view.user.util;

import android.text.Layout;

/**
 * 对齐方位
 */
public class AlignmentHelper
{

	/**
 	 * 根据传入的值返回成相应的枚举.
 	 * @param alignment 对齐方式
 	 * @return 返回相应的枚举
 	 */
	public static Layout.Alignment toAlignment(int alignment) {
		// Codes 0, 1 and any unknown value give ALIGN_NORMAL; 2 centers the text and 3 gives
		// ALIGN_OPPOSITE.
		switch (alignment) {
		case 0:
		case 1:
		default:
			return Layout.Alignment.ALIGN_NORMAL;

		case 2:
			return Layout.Alignment.ALIGN_CENTER;

		case 3:
			return Layout.Alignment.ALIGN_OPPOSITE;
		}
	}

}
