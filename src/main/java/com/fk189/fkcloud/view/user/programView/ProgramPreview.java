/*
 * Preview surface that, on devices reporting OpenGL ES 2.0 or later, draws the program through a
 * ProgramRenderer redrawn continuously. Its measured size always comes from setSize, and each
 * measure pass forwards that size to the renderer. Scale and program changes are also forwarded to
 * the renderer.
 */
package com.fk189.fkcloud.view.user.programView;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import app.display.ProgramView;

public class ProgramPreview extends GLSurfaceView {
    ProgramRenderer renderer;
    private float scale = 2.0f;
    private final float initialScale = 2.0f;
    private ProgramView program;
    private int viewWidth, viewHeight;

    public ProgramPreview(Context context) {
        super(context);

        initRenderer(context);
    }

    public ProgramPreview(Context context, AttributeSet attrs) {
        super(context, attrs);

        initRenderer(context);
    }

    private void initRenderer(Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means version
        // 2.0.
        final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;

        if(supportsEs2) {
            // Request an OpenGL ES 2.0 compatible context.
            setEGLContextClientVersion(2);
            renderer = new ProgramRenderer();
            setRenderer(renderer);
            setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }
    }

    public float getScale() {
        return scale;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Until setSize is called both sizes are 0, so the view measures as 0x0.
        renderer.setSize(viewWidth, viewHeight);

        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setProgram(ProgramView program) {
        this.program = program;
        this.renderer.setProgram(program);
    }

    public void setScale(float scale) {
        // The cached scale accumulates while the renderer receives only the factor: starting at 2,
        // setScale(1.5) caches 3 but passes 1.5.
        this.scale *= scale;
        this.renderer.setScale(scale);

        requestLayout();

    }

    public void setSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;

        requestLayout();
    }
}
