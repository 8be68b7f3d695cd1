/*
 * Plays a cool-text widget as a sequence of PNG frames. The content list is parsed from the
 * model's JSON on first draw. Each draw call then decodes the next frame file for the current item
 * and paints it at the model position plus the caller's offset, masked by a text-effect bitmap
 * when the model has text-effect content. Frame and item counters persist between calls, so
 * successive draws step through each item's frames, move to the next item and wrap back to the
 * first. A CoolTextRenderer thread created in onPrepare answers isDrawable and isSizeable, and
 * onDrawStateChanged flags it and, on closing, waits for it.
 */
package app.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.fk189.fkcloud.model.ContentModel;
import com.fk189.fkcloud.model.CoolModel;
import com.fk189.fkcloud.utility.ImageUtils;
import com.fk189.fkcloud.utility.ImageUtils2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;

/**
 * AnimatedFrameRenderer - Plays the numbered PNG frames of a cool-text item.
 *
 * Frames are read in turn for each content item and, when a text effect is
 * set, masked with the text effect bitmap before drawing.
 */
public class AnimatedFrameRenderer extends BaseGridWidget {
    private CoolModel coolModel = null;
    private CoolTextRenderer animator = null;
    /**
     * Filled lazily by getContentList; nextFrame indexes it directly, so it must be parsed before
     * the first frame is read.
     */
    private List<ContentModel> frames = null;
    /**
     * Index of the next PNG within the current item; together with itemIndex it carries playback
     * position from one draw call to the next.
     */
    private int frameCount = 0;
    private int itemIndex = 0;


    public AnimatedFrameRenderer(Context context, CoolModel coolModel) {
        super(context, coolModel);
        this.coolModel = coolModel;
    }

    /**
     * The file name is the item's order prefix plus the counter: with a frame number of 3,
     * successive calls read frames 0, 1 and 2, then move to the next item at frame 0.
     */
    private Bitmap nextFrame() {
        // Wraps to the first item after the last, and also when setContentList has swapped in a
        // shorter list.
        if(itemIndex >= frames.size()) {
            itemIndex = 0;
        }

        ContentModel item = frames.get(itemIndex);
        String strFileName = filePrefix("", item.getOrderBy()) + frameCount + ".png";
        Bitmap bmp = ImageUtils2.decodeFile(bitmapDirectory("") + File.separator + strFileName);
        if (bmp != null) {
            frameCount++;
            if (frameCount >= item.getFrameNumber()) {
                frameCount = 0;
                itemIndex++;
            }
        }
        else {
            // A missing or undecodable file restarts the same item at frame 0 rather than skipping
            // it; the caller gets null and draws nothing this time.
            frameCount = 0;
        }

        return bmp;
    }
    public void drawFrame(Canvas canvas, Paint paint, int x, int y, boolean bClosing) {
        if(bClosing) return;

        Bitmap mGifFrame = nextFrame();
        if (mGifFrame != null) {
            if (coolModel.getTextEffectContent().isEmpty()) {
                canvas.drawBitmap(mGifFrame, coolModel.getX() + x, coolModel.getY() + y, paint);
            } else {
                // The mask is loaded on every frame and recycled right after masking, so no effect
                // bitmap is kept between calls.
                Bitmap mTmpBmp = ImageUtils.loadBitmap(bitmapDirectory("texteffect"), filePrefix("C", 0), 0, 1);
                if (mTmpBmp != null) {
                    Bitmap mShowFrame = ImageUtils2.applyMask(mTmpBmp, mGifFrame);
                    if (mShowFrame != null) {
                        canvas.drawBitmap(mShowFrame, coolModel.getX() + x, coolModel.getY() + y, paint);
                    }
                    mTmpBmp.recycle();
                }
            }
        }
    }

    public CoolModel getCoolModel() { return coolModel; }
    public List<ContentModel> getContentList() {
        // Parses the cool content JSON only once; later edits to the model are not seen unless
        // setContentList replaces the list.
        if (null == frames) {
            Gson gson = new Gson();
            frames = gson.fromJson(coolModel.getCoolContent(), new TypeToken<List<ContentModel>>() {}.getType());
        }

        return frames;
    }
    public synchronized void setContentList(List<ContentModel> value) {
        frames = value;
    }

    @Override
    public boolean isDrawable() {
        // Before onPrepare creates the animator, both this and isSizeable report true.
        if (null != animator) {
            return animator.isDone();
        }
        return true;
    }
    @Override
    public boolean isSizeable() {
        if (null != animator) {
            return animator.isRunning();
        }
        return true;
    }

    @Override
    public void onPositionChanged(Point pos, int nPageWidth, int nPageHeight) {
        super.onPositionChanged(pos, nPageWidth, nPageHeight);

        this.font = super.loadFont(coolModel.getFontID());
        ResourceCache.getInstance();
        setTypeface(ResourceCache.loadTypeface(context, this.font));

        setZoom(coolModel.getImageNum());

        // Runs once per widget: the speed and stop time are forced, then the flag is cleared so
        // later position changes keep user values.
        if (autoSize) {
            coolModel.setInSpeedValue((byte)6);
            coolModel.setStopTime(0);
            autoSize = false;
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int x, int y, boolean bClosing)
    {
        if (bClosing) return;

        // Guarantees frames is parsed, since nextFrame indexes it without a null check.
        getContentList();
        drawFrame(canvas, paint, x, y, bClosing);
    }

    @Override
    public void onPrepare() {
        // The thread starts with running false; onDrawStateChanged is what later sets it to true.
        animator = new CoolTextRenderer(this);
        animator.setRunning(false);
        animator.start();
    }


    @Override
    public void onDrawStateChanged(boolean bClosing) {
        if (null != animator) {
            try {
                // On closing, join blocks until the thread ends; any exception, interrupts
                // included, is swallowed.
                animator.setRunning(true);
                if (bClosing) {
                    animator.join();
                }
            }
            catch(Exception ignored) {}
        }
    }
}
