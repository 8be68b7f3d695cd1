/*
 * Holds the Android Context given at construction, plus two zero offsets.
 */
package app.display;

import android.content.Context;

/**
 * 上下文对象，同时保存了context和默认坐标
 * */
public class ContextItem {
	private int offsetX = 0;
	private int offsetY = 0;
	private Context context = null;
	
	public ContextItem (Context c) {
		context = c;	
	}

}
