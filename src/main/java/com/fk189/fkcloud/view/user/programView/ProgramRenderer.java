/*
 * GLSurfaceView renderer that shows a program preview. Each frame, drawProgram paints the program
 * and its partitions into a fresh bitmap at program resolution, and onDrawFrame uploads it as a
 * texture and draws one textured quad, scaled by scale and centred. setProgram, setScale and
 * setSize feed the state that onDrawFrame reads. The shader program and texture built in
 * onSurfaceCreated are used by every frame; GLSurfaceView calls that method before drawing.
 */
package com.fk189.fkcloud.view.user.programView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import app.display.ObjectRenderer;
import app.display.PartitionPainter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL ES 2.0 预览渲染器：每帧把节目画到位图上，作为纹理按 scale 居中画到视图
 */
public class ProgramRenderer implements GLSurfaceView.Renderer {
    /**
     * The vertex shader multiplies the full-viewport quad by uScale around the origin, which keeps
     * the image centred whatever its size.
     */
    private static final String VERTEX_SHADER =
            "attribute vec2 aPos; attribute vec2 aTex; varying vec2 vTex; uniform vec2 uScale;"
                    + "void main() { vTex = aTex; gl_Position = vec4(aPos * uScale, 0.0, 1.0); }";
    private static final String FRAGMENT_SHADER =
            "precision mediump float; varying vec2 vTex; uniform sampler2D uTex;"
                    + "void main() { gl_FragColor = texture2D(uTex, vTex); }";
    // x, y, u, v for a triangle strip covering the viewport
    private static final float[] QUAD = {-1f, -1f, 0f, 1f, 1f, -1f, 1f, 1f, -1f, 1f, 0f, 0f, 1f, 1f, 1f, 0f};

    /**
     * Nothing is drawn until a program is set; the grey clear colour then fills the view.
     */
    private app.display.ProgramView program = null;
    private final Paint paint = new Paint();
    private float scale = 1.0f;
    /**
     * View size in pixels given by setSize; it is used only to compute the scale uniform and is
     * expected to match the viewport.
     */
    private int width = 0;
    private int height = 0;
    private int glProgram = 0;
    private int texture = 0;
    private final FloatBuffer quad;

    public ProgramRenderer() {
        // Direct buffer in native byte order, as glVertexAttribPointer needs: 16 floats of 4 bytes
        // each.
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // In QUAD the texture v runs from 1 at the bottom to 0 at the top, matching the bitmap's
        // top-down rows so the image appears upright.
        quad.put(QUAD).position(0);
        paint.setAntiAlias(false);
    }

    public void setProgram(app.display.ProgramView program) {
        this.program = program;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        glProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(glProgram, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(glProgram, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(glProgram);

        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        texture = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // Nearest filtering keeps program pixels sharp when scaled up instead of blurring them;
        // clamp-to-edge stops texels from the opposite border being sampled at the edges.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        // The viewport covers the whole surface, and the quad scale is relative to it.
        GLES20.glViewport(0, 0, w, h);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Light grey fills everything outside the program image, and the whole view when there is
        // nothing to draw.
        GLES20.glClearColor(0.8f, 0.8f, 0.8f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        Bitmap frame = drawProgram();
        if (frame == null) {
            return;
        }

        GLES20.glUseProgram(glProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // Uploads the whole bitmap every frame; after that the pixels live in the texture, so the
        // bitmap can be recycled at once and only its size is kept.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, frame, 0);
        int frameWidth = frame.getWidth();
        int frameHeight = frame.getHeight();
        frame.recycle();

        int pos = GLES20.glGetAttribLocation(glProgram, "aPos");
        int tex = GLES20.glGetAttribLocation(glProgram, "aTex");
        quad.position(0);
        // A 16-byte stride is one x, y, u, v vertex; position 0 reads x and y, and position 2
        // reads u and v from the same buffer.
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(pos);
        quad.position(2);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(tex);
        // the program takes scale view pixels per program pixel, centred in the view
        float sx = width > 0 ? frameWidth * scale / width : 1f;
        // Example: a 128x64 program at scale 2 in a 512x256 view gives sx = 0.5 and sy = 0.5, so
        // the quad spans 256x128 pixels, twice the program size. A view size of 0 falls back to
        // filling the viewport.
        float sy = height > 0 ? frameHeight * scale / height : 1f;
        GLES20.glUniform2f(GLES20.glGetUniformLocation(glProgram, "uScale"), sx, sy);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(glProgram, "uTex"), 0);
        // Four vertices as a triangle strip form the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    // 按节目尺寸绘制背景、各分区内容与边框
    private Bitmap drawProgram() {
        // No program, or a width or height of 0 or less, gives null, so the frame shows only the
        // clear colour.
        if (program == null || program.getProgramModel().getWidth() <= 0 || program.getProgramModel().getHeight() <= 0) {
            return null;
        }
        // A new ARGB bitmap the size of the program is made every frame, in program pixels;
        // onDrawFrame recycles it.
        Bitmap bitmap = Bitmap.createBitmap(program.getProgramModel().getWidth(), program.getProgramModel().getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The black background goes down first, then the program content.
        canvas.drawColor(Color.BLACK);
        program.drawContent(canvas, paint, 0, 0, false);
        for (PartitionPainter partition : program.getPartitions()) {
            // save, clipRect and restore confine each partition's drawing to its own rectangle and
            // undo the clip before the next partition.
            canvas.save();
            canvas.clipRect(partition.getPartitionModel().getX(), partition.getPartitionModel().getY(),
                    partition.getPartitionModel().getX() + partition.getPartitionModel().getWidth(),
                    partition.getPartitionModel().getY() + partition.getPartitionModel().getHeight());
            partition.drawContent(canvas, paint, 0, 0, false);
            // Elements are drawn in list order, skipping those that report they are not drawable,
            // after the partition content and before its border and foreground.
            for (ObjectRenderer element : partition.getElements()) {
                if (element.isDrawable()) {
                    element.draw(canvas, paint, 0, 0, false);
                }
            }
            partition.drawBorder(canvas, paint, 0, 0, false);
            partition.drawForeground(canvas, paint, 0, 0, 1, false);
            canvas.restore();
        }
        // The program border and foreground go last, unclipped, over all partitions.
        program.drawBorder(canvas, paint, 0, 0, false);
        program.drawForeground(canvas, paint, 0, 0, 1, false);
        return bitmap;
    }

    /**
     * Compiles one shader stage and returns its handle for attaching to the program.
     */
    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
