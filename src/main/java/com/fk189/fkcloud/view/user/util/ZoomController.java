package com.fk189.fkcloud.view.user.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * The Class ZoomController.
 * <br>
 * Utility class used to apply zoom to a 'size'. Ensure that the retrieved
 * zoom value is not 0.
 */
public class ZoomController
{

	/** The cache key. */
	int cacheKey = -1;

	/** The scale. */
	float scale;

	/** The max scale. */
	float maxScale;

	/** The min scale. */
	float minScale;

	/** The metrics. */
	DisplayMetrics metrics;

	public ZoomController(Context context) {
		// Defaults limit the scale to 10 to 500 percent.
		this(context, 10, 500);
	}

	public ZoomController(Context context, float minScale, float maxScale) {
		super();
		this.minScale = minScale;
		this.maxScale = maxScale;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		this.metrics = displayMetrics;
		// Starts at 100 percent, where applyScale and unscale leave sizes unchanged.
		this.setScale(100);
	}

	/**
	 * UnScale a size.
	 *
	 * @param size the size to unscale
	 * @return the unscaled value
	 */
	public int unscale(float size) {
		// Inverse of applyScale: at scale 150, unscale(30) gives 20.
		return Math.round(size * 100 / scale);
	}

	/**
	 * Gets the scale.
	 * 
	 * @return the scale
	 */
	public float getScale() {
		return this.scale;
	}

	/**
	 * Scale a size.
	 * 
	 * @param size the size to scale
	 * @return the scaled value
	 */
	public int applyScale(float size) {
		// Scale is a percentage: at 150, applyScale(20) gives 30.
		return Math.round(size * this.scale / 100);
	}

	/**
	 * Sets the scale.
	 * 
	 * @param scale the new scale
	 */
	public void setScale(float scale) {
		this.scale = scale;
		if (this.scale >= this.maxScale) {
			this.scale = this.maxScale;
		}
		// The minimum is checked last, so it wins if minScale is above maxScale.
		if (this.scale <= this.minScale) {
			this.scale = this.minScale;
		}
		// Any scale change resets the cache key to -1.
		this.cacheKey = -1;
	}

}
