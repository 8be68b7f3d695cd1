/*
 * Reads the default text color and text size that a TextView gets from the given Context's theme.
 */
package com.fk189.fkcloud.view.user.util;

import android.content.Context;
import android.widget.TextView;

public class TextMetrics
{

	private final TextView textView;

	public TextMetrics(Context context) {
		textView = new TextView(context);
	}

	public int getTextColor() {
		return this.textView.getCurrentTextColor();
	}

	public int getTextSize() {
		// The pixel size is truncated, so 14.7 becomes 14.
		return (int) this.textView.getTextSize();
	}

}
