// Stand-in for com.baidu.mapapi.BMapManager (Baidu map SDK, not served): hands out the
// application context the map SDK works with.
package com.baidu.mapapi;

import android.app.ActivityThread;
import android.content.Context;

public class BMapManager {
    public static Context getContext() {
        return ActivityThread.currentApplication();
    }
}
