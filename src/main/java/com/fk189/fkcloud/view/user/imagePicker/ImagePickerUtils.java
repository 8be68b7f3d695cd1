/*
 * Computes a grid cell width from half the screen width, using at least four columns with gaps of
 * 2 × density pixels between them.
 */
package com.fk189.fkcloud.view.user.imagePicker;

import android.app.Activity;

public class ImagePickerUtils {

    public static int getColumnWidth(Activity activity) {
        int widthPixels = activity.getResources().getDisplayMetrics().widthPixels / 2;
        // Example: 1080 px at 480 dpi gives 540 / 480 = 1 column, raised to 4; the gap is 6 px,
        // and (540 − 18) / 4 = 130.
        int columnCount = widthPixels / activity.getResources().getDisplayMetrics().densityDpi;
        if (columnCount < 4) columnCount = 4;
        int columnSpace = (int) (2 * activity.getResources().getDisplayMetrics().density);
        widthPixels = widthPixels - columnSpace * (columnCount - 1);
        return widthPixels / columnCount;
    }
}
