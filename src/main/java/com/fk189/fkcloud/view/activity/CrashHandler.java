/*
 * Installs itself as the process-wide handler for uncaught exceptions; after init, a crash on any
 * thread prints the stack trace, finishes all activities through ActivityUtils and ends the
 * process with status 1.
 */
package com.fk189.fkcloud.view.activity;

import android.content.Context;

import com.fk189.fkcloud.utility.ActivityUtils;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static volatile CrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private CrashHandler() {
    }

    /**
     * Double-checked locking on the volatile field creates one instance, even when several threads
     * call this at once.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }

        return instance;
    }

    public void init(Context appContext) {
        context = appContext;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        throwable.printStackTrace();

        // 关闭所有Activity
        ActivityUtils.finishAllActivities();

        // 退出程序
        System.exit(1);
    }

}
