/*
 * Methods a program screen exposes: response checking, loading-message control, its Handler, an
 * app.display.ProgramView presenter and failure reporting.
 */
package com.fk189.fkcloud.view.activity.programMng;

import android.os.Handler;

import okhttp3.Call;
import okhttp3.Response;

public interface ProgramView
{
    boolean checkResponse(Call call, Response response);
    void dismissLoading();
    Handler getHandler();
    app.display.ProgramView getPresenter();
    void onRequestFailed();
    void showLoadingMessage(String message);
}
