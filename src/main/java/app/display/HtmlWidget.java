/*
 * Shows a web page as a positioned bitmap on a program canvas. Inside a ProgramActivity it places
 * a WebView, sized to the model, in the activity's web layout, and draws each finished page load
 * into a fresh snapshot bitmap. Drawing uses that snapshot when there is one, and otherwise loads
 * the cached image written by HtmlRenderThread. onPrepare starts that thread, and
 * onDrawStateChanged cancels it or waits for it. With any other context no WebView exists, so the
 * page methods return at once and only the cached image can be drawn.
 */
package app.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.fk189.fkcloud.model.HtmlModel;
import com.fk189.fkcloud.utility.ImageUtils;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.programMng.ProgramActivity;

public class HtmlWidget extends ObjectRenderer {
    private HtmlModel model;
    private WebView webView;
    private Bitmap snapshot;
    private HtmlRenderThread renderThread = null;

    public HtmlWidget(Context context, HtmlModel model) {
        super(context, model);

        this.model = model;

        // Only a ProgramActivity supplies the layout that holds the WebView; with any other
        // context webView stays null.
        if (this.context instanceof ProgramActivity) {
            initWebView();
        }
    }

    private void initWebView() {
        WebSettings webSettings;

        ProgramActivity activity = (ProgramActivity)context;
        RelativeLayout layout = activity.getWebViewLayout();

        webView = new WebView(context);
        layout.addView(webView);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(model.getWidth(), model.getHeight());
        webView.setLayoutParams(layoutParams);

        webSettings = webView.getSettings();

        webView.getSettings().setLoadsImagesAutomatically(true);

        webView.getSettings().setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUserAgentString("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/43.0.2357.134 Safari/537.36");

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Recycles the previous snapshot first so its pixel memory is freed; the new
                // bitmap takes the model's current width and height.
                if(snapshot != null){
                    snapshot.recycle();
                    snapshot = null;
                }
                snapshot = Bitmap.createBitmap(model.getWidth(), model.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(snapshot);
                webView.draw(canvas);
            }
        });

        loadPage();
    }

    @Override
    public void setReady(boolean value) {
        // Every ready change, true or false, reloads the page and reapplies the model's size to
        // the WebView.
        super.setReady(value);

        reloadPage();
    }

    public void releaseWebView() {
        if( webView == null )
            return;

        ProgramActivity activity = (ProgramActivity)context;
        RelativeLayout layout = activity.getWebViewLayout();

        if( layout != null )
            layout.removeView(webView);

        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        webView.destroy();
        webView = null;

    }

    public HtmlModel getModel() {
        return model;
    }

    /**
     * Stops any load in progress before starting a new one. With no URL it drops the snapshot
     * reference, so draw falls back to the cached image.
     */
    public void loadPage() {
        if( webView == null )
            return;

        webView.stopLoading();

        if(!StringUtils.isNullOrEmpty(model.getUrl())) {
            webView.loadUrl(model.getUrl());
        }
        else {
            snapshot = null;
        }
    }

    /**
     * Applies fresh layout params before reloading, so a model resized since creation is rendered
     * at its new size.
     */
    public void reloadPage() {
        if( webView == null )
            return;

        webView.stopLoading();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(model.getWidth(), model.getHeight());
        webView.setLayoutParams(layoutParams);

        webView.reload();
    }

    /**
     * With no render thread the widget is always drawable; otherwise it waits until the thread
     * marks itself done.
     */
    @Override
    public boolean isDrawable() {
        if( renderThread != null) {
            return renderThread.isDone();
        }
        return true;
    }

    @Override
    public boolean isSizeable() {
        if( renderThread != null) {
            return renderThread.isRunning();
        }
        return true;
    }

    @Override
    public void onPositionChanged(Point size, int horzDiff, int vertDiff) {
        super.onPositionChanged(size, horzDiff, vertDiff);
        if( autoSize)
            autoSize = false;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int startPage, int startFrame, boolean sync) {
        Bitmap bitmap = null;

        // Sync draws paint nothing; only non-sync draws show the page.
        if(sync) {
            return;
        }

        if( snapshot != null) {
            bitmap = snapshot;
        }
        else {
            // Uses the same directory and prefix that HtmlRenderThread writes to, so index 0 here
            // is the default image it saved; if no file loads, nothing is drawn.
            String directory = bitmapDirectory("");
            String prefix = filePrefix("", -1);

            bitmap = ImageUtils.loadBitmap(directory, prefix, 0, 1);
            if( bitmap == null )
                return;
        }

        canvas.drawBitmap(bitmap, model.getX() + startPage, model.getY() + startFrame, paint);
    }

    @Override
    public void onPrepare() {
        renderThread = new HtmlRenderThread(this);

        // Running starts false so the thread's stages go ahead until onDrawStateChanged sets it
        // true.
        renderThread.setRunning(false);
        renderThread.start();
    }

    @Override
    public void onDrawStateChanged(boolean sync) {
        if( renderThread == null ) {
            return;
        }

        try {
            // Setting running true makes the thread skip any remaining stage. With sync the caller
            // then blocks until the thread ends, and any exception from the wait, such as an
            // interruption, is ignored.
            renderThread.setRunning(true);

            if( sync ) {
                renderThread.join();
            }
        }
        catch (Exception ex) {

        }
    }
}
