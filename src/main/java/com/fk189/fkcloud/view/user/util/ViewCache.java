/*
 * Keeps one static View; createView replaces it, and clear drops the reference so this class no
 * longer holds its Context.
 */
package com.fk189.fkcloud.view.user.util;

import android.content.Context;
import android.view.View;

public class ViewCache
{

    // Shared view instance
    private static View   placeholderView;

    public static void clear() {
        placeholderView = null;
    }

    public static void createView(Context context) {
        placeholderView = new View(context);
    }

}
