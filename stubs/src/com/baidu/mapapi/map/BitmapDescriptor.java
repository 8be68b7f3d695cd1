// Stand-in for com.baidu.mapapi.map.BitmapDescriptor (Baidu map SDK, not served): a marker image.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    private Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Frees the image; a marker already added keeps its own copy. */
    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    Bitmap copyBitmap() {
        return bitmap == null ? null : bitmap.copy(bitmap.getConfig(), false);
    }
}
