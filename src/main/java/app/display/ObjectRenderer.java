/*
 * Wraps one model object for drawing and keeps the view-side state around it, such as zoom, base
 * size, page count, readiness and the owning refreshable parent. Size changes are written back to
 * the model in two ways: by dividing a base size by a zoom, or, when auto sizing is on, by copying
 * the new area in onPositionChanged. Each object's files live in a folder built from its user,
 * program, partition and object IDs under the app's files directory, and subclasses load their
 * prepared bitmaps through these path helpers. Text effect settings are stored on the model as a
 * JSON list of content entries.
 */
package app.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.fk189.fkcloud.constant.CloudConst;
import com.fk189.fkcloud.model.ContentModel;
import com.fk189.fkcloud.model.FkObjectModel;
import com.fk189.fkcloud.model.FontModel;
import com.fk189.fkcloud.utility.ImageUtils2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ObjectRenderer {
    private FkObjectModel object = null;


    protected Context context = null;
    protected boolean autoSize = false;     // 是否自动调整大小
    protected boolean ready = false;        // 准备状态
    private  boolean initialized = false;
    private  boolean dirty = false;
    protected int baseHeight = 16;                 // 对象原始高度
    protected int baseWidth = 16;                  // 对象原始宽度
    protected boolean enabled = false;             // 是否启用
    protected int pageCount = 1;                   // 页数

    protected int zoom = 1;             // 缩放大小

    private List<ContentModel> contents = null;
    protected Refreshable parent = null;


    private boolean loaded = false;
    private boolean stale = false;

    public boolean isDrawable() {
        return true;
    }

    public ObjectRenderer(Context context, FkObjectModel object) {
        this.context = context;
        this.object = object;
    }

    public void setZoom(int value) {
        zoom = value;
    }

    public int getZoom() {
        return zoom;
    }

    public void setParent(Refreshable parent) {
        this.parent = parent;
    }

    public Refreshable getParent() {
        return parent;
    }

    public void setBaseHeight(int value) {
        baseHeight = value;
    }

    public int getBaseHeight() {
        return baseHeight;
    }

    public Context getContext() {
        return context;
    }

    public boolean isSizeable() {
        return true;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Switches the model's text effect on and stores a single default entry of type 0, whose path
     * and cover both point at the same GIF under the text effect resource location. It is
     * serialized with Gson as a list so that getContents can parse it back with the same list
     * type.
     */
    protected void applyDefaultTextEffect() {
        // 打开文字特技
        object.setTextEffectFlag(true);

        List<ContentModel> contents = new ArrayList<>();
        ContentModel content = new ContentModel();
        content.setType(0);
        content.setName("SCS3.gif");
        content.setPath(CloudConst.FILES_UIRES_TEXTEFFECT_URL + File.separator + "SCS3.gif");
        content.setCover(CloudConst.FILES_UIRES_TEXTEFFECT_URL + File.separator + "SCS3.gif");
        contents.add(content);
        String textEffectContent = new Gson().toJson(contents, new TypeToken<List<ContentModel>>(){}.getType());
        object.setTextEffectContent(textEffectContent);
    }

    /**
     * Integer division drops the fraction, so base 100 at zoom 3 stores 33. A zoom of 0 makes the
     * division throw.
     */
    public void setScaledHeight(int baseHeight, int zoom) {
        object.setHeight(baseHeight / zoom);
    }

    public void setReady(boolean value) {
        ready = value;
    }

    public boolean isReady() {
        return ready;
    }

    public void setAutoSize(boolean value) {
        autoSize = value;
    }

    public void setBaseWidth(int value) {
        baseWidth = value;
    }

    public int getBaseWidth() {
        return baseWidth;
    }

    public void setPageCount(int value) {
        pageCount = value;
    }

    public int getPageCount() {
        return pageCount;
    }

    public synchronized void setContents(List<ContentModel> contents) {
        this.contents = contents;
    }

    /**
     * Returns the cached list, but parses it again from the model's text effect JSON whenever the
     * cache is null or empty. An empty list passed to setContents is therefore replaced on the
     * next read.
     */
    public List<ContentModel> getContents() {
        if((contents == null) || (contents.size() == 0))
            contents = new Gson().fromJson(object.getTextEffectContent(), new TypeToken<List<ContentModel>>(){}.getType());
        return contents;
    }

    public void setScaledWidth(int baseWidth, int zoom) {
        object.setWidth(baseWidth / zoom);
    }

    /**
     * Multiplies the model's current height by the factor: scaleHeight(1) returns the height
     * itself, and with height 16, scaleHeight(2) returns 32.
     */
    public int scaleHeight(int height) {
        return object.getHeight() * height;
    }

    public int scaleWidth(int width) {
        return object.getWidth() * width;
    }

    public String serializeContents(List<ContentModel> contents) {
        // Null and empty lists both give an empty string rather than "[]".
        if((contents == null) || (contents.size() == 0)) return "";

        return new Gson().toJson(contents, new TypeToken<List<ContentModel>>(){}.getType());
    }

    /**
     * An empty subDir gives <object dir>/bitmap, and any other value gives <object
     * dir>/<subDir>/bitmap. subDir must not be null, since equals is called on it.
     */
    public String bitmapDirectory(String subDir) {
        if(subDir.equals(""))
            return getObjectDirectory() + File.separator + "bitmap";

        return getObjectDirectory() + File.separator + subDir + File.separator + "bitmap";
    }

    /**
     * A page index of -1 leaves the page part out. With object ID 7, filePrefix("C", -1) gives
     * "C7_" and filePrefix("C", 0) gives "C7_0_".
     */
    public String filePrefix(String prefix, int pageIndex) {
        if(pageIndex == -1)
            return prefix + object.getObjectID() + "_";
        return prefix + object.getObjectID() + "_" + pageIndex + "_";
    }

    /**
     * Reads <object dir>/<subDir>/<objectID>_<pageIndex>.png directly. This is not the
     * bitmapDirectory layout, which adds a trailing bitmap folder.
     */
    protected Bitmap loadBitmap(String subDir, int pageIndex) {
        String filename = getObjectDirectory() + File.separator + subDir + File.separator + object.getObjectID() + "_" + pageIndex + ".png";
        return ImageUtils2.decodeFile(filename);
    }

    public String getObjectDirectory() {
        return context.getFilesDir().getAbsolutePath() + File.separator + object.getUserID() + File.separator
                + object.getProgramID() + File.separator + object.getPartitionID() + File.separator
                + object.getObjectID();
    }

    public void onPrepare() {}
    public void onDrawStateChanged(boolean onDraw) {}

    /**
     * Acts only when autoSize is set. X is computed after the new width is stored, so width minus
     * getWidth() is zero and X simply becomes point.x. For example, point (5, 8) with size 64x32
     * gives x 5 and y 8.
     */
    public void onPositionChanged(Point point, int width, int height) {
        if(autoSize) {
            object.setWidth(width);
            object.setHeight(height);
            object.setX(width - object.getWidth() + point.x);
            object.setY(point.y);
        }
    }

    public void draw(Canvas canvas, Paint textPaint, int offsetX, int offsetY, boolean invalid) {}

    protected FontModel loadFont(String fontId) {
        return ResourceCache.getInstance().findFont(fontId);
    }

    public FkObjectModel getObject() {
        return object;
    }
}
