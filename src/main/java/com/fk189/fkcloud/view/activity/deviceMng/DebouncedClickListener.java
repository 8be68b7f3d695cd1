/*
 * Click listener base that drops any click arriving within 800 ms of the last accepted one and
 * passes the rest to onDebouncedClick.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener{

    /**
     * Static, so one timestamp is shared by every instance and a click on one view can suppress a
     * click on another.
     */
    private static long lastClickTime;// 上次點擊的時間

    protected boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();// 獲取當前的系統時間
        long elapsedTime = currentTime - lastClickTime;
        // 判斷現在點取的時間和上一次點取按鈕的時間差，如果小於800毫秒，就結束該方法。
        if (0 < elapsedTime && elapsedTime < 800) {
            return true;
        }
        lastClickTime = currentTime; // 讓現在點取的時間，變成上次點取的時間，以便下次進行判斷。
        return false;
    }

    protected abstract void onDebouncedClick(View v);
    @Override
    public void onClick(View v) {
        if (isRapidClick()) {
            return;
        }
        onDebouncedClick(v);
    }
}
