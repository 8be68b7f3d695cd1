/*
 * Renders a text element's content into a numbered series of fixed-size frame bitmaps, saved under
 * the element's "bitmap" directory. run calls generateBitmaps, which sets up the paint and frame
 * size in initPaint, splits the text on newlines, wraps each line to the frame width, lays the
 * wrapped lines out into frames, and then does the in-effect joining and the color
 * post-processing. Layout state is shared through inherited fields: frameIndex counts saved
 * frames, pendingFrames holds the content height of the last frame, and frameOffset counts frames
 * in the "bitmaptmp" directory that in-effect 5 uses. Many steps return early whenever running is
 * true, and generateBitmaps sets running and done at its end.
 */
package app.display;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import app.cloud.LogUtil;

import com.fk189.fkcloud.constant.AppConst;
import com.fk189.fkcloud.utility.AppFileUtils;
import com.fk189.fkcloud.utility.ImageUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * 文字对象的渲染器
 */
public class TextBitmapGenerator extends TextEffectRenderer {
    /**
     * Same object passed to the superclass, kept with its TextElement type for access to the text
     * model and the saved frames.
     */
    private TextElement owner = null;

    /**
     * Full line height in pixels, ceil(descent - ascent) of the paint set in initPaint; every
     * rendered line bitmap starts this tall before cropping.
     */
    private int lineHeight = 0;

    private int fontSize = 0;
    /**
     * Extra width added to every measured string in the wrapping methods; initPaint sets it to the
     * descent plus 2 when the font is italic, so slanted glyphs are not cut at the right edge.
     */
    private int skewPadding = 0;
    /**
     * Text split on newlines by splitTextLines, before wrapping.
     */
    private ArrayList<String> lines = null;
    /**
     * Lines after wrapping to the frame width; every layout method reads from this list.
     */
    private ArrayList<String> wrappedLines = null;

    public TextBitmapGenerator(TextElement owner) {
        super(owner);
        this.owner = owner;
    }

    /**
     * Passes each saved frame through ImageUtils2.withBackgroundColor with the partition color and
     * saves the result under the same index; frames that fail to load are skipped.
     */
    private void tintBitmaps() {
        for (int i = 0; i < frameIndex; i++) {
            if (running) {
                return;
            }
            if (owner.loadBitmap("bitmap", i) != null) {
                Bitmap newBitmap = ImageUtils2.withBackgroundColor(owner.loadBitmap("bitmap", i), (int) owner.getTextModel().getPartitionColorRGB());
                saveBitmapFrame("bitmap", newBitmap, i);
            }
        }
    }

    /**
     * Redraws every frame through applyStroke with the partition color and the color type, picking
     * a new random stroke value for each frame; unlike tintBitmaps it stops at the first frame
     * that fails to load.
     */
    private void addNoise() {
        for (int i = 0; i < frameIndex; i++) {
            if (running) {
                return;
            }
            Bitmap b = owner.loadBitmap("bitmap", i);
            if (b == null) {
                break;
            }
            Random r = new Random();
            // nextInt(4) gives 0 to 3, so n is one of 8, 16, 24 or 32.
            int n = (r.nextInt(4) + 1) * 8;
            b = applyStroke(b, n, (int) owner.getTextModel().getPartitionColorRGB(), owner.getTextModel().getColorType());

            if (running) {
                return;
            }

            saveBitmapFrame("bitmap", b, i);
        }
    }

    /**
     * If one line plus the line interval fits in the frame height, several lines are packed into
     * each frame; otherwise each line gets its own frame and is cut off at the bottom edge.
     */
    private void layoutByHeight() {
        if (lineHeight + owner.getTextModel().getLineInterval() <= height) {
            packPlainLines();
        } else {
            drawPlainLines();
        }
    }

    /**
     * 进入方式 5: 从最后一张非空白图片起倒序拼接, 生成新的Bitmap
     */
    private void buildScrollFrames() {
        // Builds in-effect 5 frames in "bitmaptmp" from the end of the text backward: each earlier
        // frame is stacked above what is already there, so tmp frame 0 holds the end of the text
        // and higher indexes hold earlier text. The result then replaces the "bitmap" directory.
        // frameOffset counts tmp frames, starting from the 0 that initPaint sets.
        AppFileUtils.deleteRecursively(new File(owner.getObjectDirectory() + File.separator + "bitmaptmp"));
        if (running) {
            return;
        }
        // Blank trailing lines leave frames with no drawn text; their total height is written
        // first as transparent tmp frames, so the end of the result keeps that empty space.
        int heightSum = countTrailingBlankLines();

        if (running)
            return;
        if (heightSum != 0) {
            padTmpBitmap(heightSum);
        }
        if (running) {
            return;
        }
        Bitmap nextBmp = findLastNonBlankBitmap();

        // With no padding the last content frame opens the tmp sequence; otherwise it is merged
        // onto the newest padding frame, so the last rows of text sit directly above the padding.
        if (heightSum == 0) {
            saveBitmapFrame("bitmaptmp", nextBmp, frameOffset++);
        } else {
            mergeTmpBitmaps(nextBmp, loadFrameBitmap("bitmaptmp", frameOffset - 1));
        }

        if (running) {
            return;
        }
        Bitmap bitmap;

        // frameIndex was lowered by findLastNonBlankBitmap, so this loop covers only the frames
        // before that one, newest first.
        for (int j = frameIndex; j > 0; j--) {
            if (running) {
                return;
            }
            // Loads frame j-1 and merges it above the newest tmp frame, walking toward frame 0.
            bitmap = owner.loadBitmap("bitmap", j - 1);

            Bitmap bitmap1 = loadFrameBitmap("bitmaptmp", frameOffset - 1);
            mergeTmpBitmaps(bitmap, bitmap1);

            if (running) {
                return;
            }
        }

        if (running) {
            return;
        }
        // The parameter is an index and it shadows the frameOffset field.
        padLastTmpBitmap(frameOffset - 1);

        // Deleting "bitmap" first lets renameTo move "bitmaptmp" into its place; the caller takes
        // the frame count from frameOffset and pendingFrames from padLastTmpBitmap.
        AppFileUtils.deleteRecursively(new File(owner.getObjectDirectory() + File.separator + "bitmap"));
        File file = new File(owner.getObjectDirectory() + File.separator + "bitmaptmp");
        if (file.exists()) {
            file.renameTo(new File(owner.getObjectDirectory() + File.separator + "bitmap"));
        }
    }

    /**
     * Lays out text for in-effects 4 and 5, where it runs on across frame edges instead of being
     * kept whole in each frame; the choice between packing and per-line splitting uses the same
     * test as layoutByHeight.
     */
    private void layoutWrappedOverflow() {
        if (lineHeight + owner.getTextModel().getLineInterval() <= height) {
            packWrappedLines();
        } else {
            drawWrappedLines();
        }

        // With a positive interval, every line bitmap from renderLine carries interval rows at its
        // bottom, so afterward the last frame is passed to removeBlankFrame.
        if (owner.getTextModel().getLineInterval() > 0) {
            Bitmap b = owner.loadBitmap("bitmap", frameIndex - 1);
            removeBlankFrame("bitmap", b);
        }
    }

    /**
     * Renders each wrapped line with its interval rows and feeds it to appendPartitionedLine,
     * which fills frames without gaps and may split one line over several frames.
     */
    private void drawWrappedLines() {
        for (int i = 0; i < wrappedLines.size(); i++) {//按行绘制(需要转为多张图片)
            if (running) {
                return;
            }
            String s = wrappedLines.get(i);
            LogUtil.log("==========generateGreaterPartitionHeight=========" + s);
            Bitmap b = renderLine(s, true);
            appendPartitionedLine(b);
        }
    }

    /**
     * Used when one line plus the interval is taller than the frame: each line is drawn at the top
     * of its own full-size frame, and the canvas clips rows below the frame height.
     */
    private void drawPlainLines() {
        for (int i = 0; i < wrappedLines.size(); i++) {//按行绘制(需要转为多张图片)
            if (running) {
                return;
            }
            String s = wrappedLines.get(i);
            Bitmap b = renderLine(s, true);
            Bitmap tmpbitmap = Bitmap.createBitmap(width, height, AppConst.BITMAP_CONFIG);
            Canvas tmpcanvas = new Canvas(tmpbitmap);
            tmpcanvas.drawColor(Color.TRANSPARENT);
            tmpcanvas.drawBitmap(b, 0, 0, null);
            saveBitmapFrame("bitmap", tmpbitmap, frameIndex++);
        }
    }

    /**
     * Packs line bitmaps one after another into full frames; a line that crosses the bottom edge
     * is split, its top part ending this frame and its bottom part opening the next. j sums line
     * heights in the current group, and lastPrintedHeight is the number of rows carried over from
     * the split line, which take space at the top of the next frame.
     */
    private void packWrappedLines() {
        int j = 0;
        int i = 0;
        ArrayList<Bitmap> list = new ArrayList<>();
        Bitmap lastBitmap = null; // 上一次存下来的行的bitmap
        int lastPrintedHeight = 0; // 上一次存下来的Bitmap的height

        for (i = 0; i < wrappedLines.size(); i++) {//每行是否需要截图
            if (running) {
                return;
            }
            String s = wrappedLines.get(i);
            Bitmap oneBitmap = renderLine(s, true);
            list.add(oneBitmap);
            j += oneBitmap.getHeight();

            // The room left in the frame is height minus the carried rows.
            if (j < (height - lastPrintedHeight)) {
                // 如果当前行的高度+之前的所有行的高度 < 显示区域的高度
                if (i == (wrappedLines.size() - 1)) {
                    // 最后一行
                    flushLineGroup(list, lastBitmap, lastPrintedHeight, true, false);
                }
            } else if (j == (height - lastPrintedHeight)) {
                LogUtil.log("----\u76f8\u5f53:----");
                flushLineGroup(list, lastBitmap, lastPrintedHeight, i == (wrappedLines.size() - 1), false);
                list.clear();
                lastBitmap = null;
                j = 0;
                lastPrintedHeight = 0;
            } else {
                // With litterRatio true, flushLineGroup saves the frame with the overflowing line
                // clipped; when this is the last line it also writes the overflow rows to one more
                // frame.
                flushLineGroup(list, lastBitmap, lastPrintedHeight, i == (wrappedLines.size() - 1), true);
                lastPrintedHeight = j - (height - lastPrintedHeight);
                list.clear();
                // The split line is kept so the next flushLineGroup call can copy its bottom
                // lastPrintedHeight rows to the top of the next frame.
                lastBitmap = oneBitmap;
                j = 0;
            }
        }
    }

    /**
     * Packs whole lines, each followed by the line interval, into frames without ever splitting a
     * line; a line that does not fit moves to the next frame. Lines are rendered without interval
     * rows, and the gap is added in j and in flushLinesToBitmap.
     */
    private void packPlainLines() {
        int j = 0;
        int i = 0;
        ArrayList<Bitmap> list = new ArrayList<>();
        for (i = 0; i < wrappedLines.size(); i++) {
            if (running) {
                return;
            }
            String s = wrappedLines.get(i);
            Bitmap oneBitmap = renderLine(s, false);

            list.add(oneBitmap);
            j += (oneBitmap.getHeight() + owner.getTextModel().getLineInterval());
            if (j < height) {
                if (i == (wrappedLines.size() - 1)) {
                    flushLinesToBitmap(list);
                }
            } else {
                if (j == height) {
                    flushLinesToBitmap(list);
                } else if ((j - owner.getTextModel().getLineInterval()) <= height) {
                    flushLinesToBitmap(list);
                } else {
                    list.remove(list.size() - 1);
                    flushLinesToBitmap(list);
                    i--;
                }
                list.clear();
                j = 0;
            }
        }
    }
    /**
     * In-effects 4 and 5 use the layout of layoutWrappedOverflow, where text runs across frame
     * edges; every other index uses layoutByHeight.
     */
    private void dispatchLayout() {
        if (owner.getTextModel().getInEffectsIndex() == 4 || owner.getTextModel().getInEffectsIndex() == 5) {
            layoutWrappedOverflow();
        } else {
            layoutByHeight();
        }
    }
    /**
     * 单行文字生成Bitmap
     */
    private Bitmap renderLine(String s, boolean justify) {
        // Draws one line into a frame-wide bitmap lineHeight tall. With justify the interval rows
        // are added below it; packPlainLines passes false and adds the gap itself.
        Bitmap mBitmap = Bitmap.createBitmap(width, lineHeight, AppConst.BITMAP_CONFIG);
        Canvas mCanvas = new Canvas(mBitmap);
        mCanvas.drawColor(Color.TRANSPARENT);
        // Horizontal alignment applies only when the text is narrower than the frame; wider text
        // starts at x 0 and is clipped at the right. Example: width 64 and text 41 wide, centered,
        // gives x = floor(23 / 2) = 11.
        int j = (int) Math.ceil(textPaint.measureText(s));
        int x = 0;
        if (width > j) {
            // 0: 居左, 1: 居中, 2: 居右
            switch (owner.getTextModel().getFontPositionX()) {
                case 0:
                    x = 0;
                    break;
                case 1:
                    x = (int) Math.floor((width - j) / 2.);
                    break;
                case 2:
                    x = width - j;
                    break;
            }
        }

        // Using the size of the ascent as the baseline puts the top of the font's ascent at row 0.
        float y = Math.abs(textPaint.getFontMetrics().ascent);

        drawTextWithStroke(mCanvas, s, x, y);


        // Lines holding only whitespace keep the full lineHeight, so blank lines still take
        // vertical space.
        if (!s.trim().isEmpty()) {
            // 裁剪掉上下边距
            int topBlankRowNum = ImageUtils2.countTopBlankRows(mBitmap);
            int bottomBlankRowNum = ImageUtils2.countBottomBlankRows(mBitmap);
            mBitmap = ImageUtils2.cropVerticalMargins(mBitmap, topBlankRowNum, bottomBlankRowNum);
        }

        if (justify) {
            if (owner.getTextModel().getLineInterval() > 0) {
                // 加上行间距
                Bitmap canvasBitmap = Bitmap.createBitmap(width, mBitmap.getHeight() + owner.getTextModel().getLineInterval(), AppConst.BITMAP_CONFIG);
                Canvas canvas = new Canvas(canvasBitmap);
                canvas.drawColor(Color.TRANSPARENT);
                canvas.drawBitmap(mBitmap, 0, 0, null);
                mBitmap = canvasBitmap;
            }
        }
        return mBitmap;
    }

    /**
     * Counts whitespace-only lines at the end of wrappedLines and converts them to pixels at
     * lineHeight plus interval each; 2 blank lines with lineHeight 16 and interval 2 give 36.
     */
    private int countTrailingBlankLines() {
        int heightSum = 0;
        int blankRowNum = 0;

        for (int i = wrappedLines.size() - 1; i >= 0 && wrappedLines.get(i).trim().isEmpty(); i--) {
            blankRowNum++;
        }
        heightSum = (lineHeight + owner.getTextModel().getLineInterval()) * blankRowNum;
        return heightSum;
    }

    /**
     * Walks back from the newest frame and returns the first one that ImageUtils2.isBlackBitmap
     * rejects, with its bottom blank rows cropped, and lowers frameIndex to that frame's index for
     * buildScrollFrames to use as the number of earlier frames. When every frame is rejected,
     * frame 0 is returned uncropped; when frameIndex is 0 the loop does not run and null is
     * returned.
     */
    private Bitmap findLastNonBlankBitmap() {
        Bitmap b = null;
        for (int i = frameIndex; i > 0; i--) { // 找到最后一张不是全黑的图片，并从那里算起
            b = owner.loadBitmap("bitmap", i - 1);
            boolean isBlack = ImageUtils2.isBlackBitmap(b);
            if (!isBlack) {
                // 不是全黑时，把底部的空白剪切掉
                b = ImageUtils2.cropVerticalMargins(b, 0, ImageUtils2.countBottomBlankRows(b));
                frameIndex = i - 1;
                break;
            }
            if (i == 1) {
                // Every frame is blank, so only frame 0 is used.
                frameIndex = 0;
            }
        }
        return b;
    }

    /**
     * 生成文本Bitmap
     */
    private void generateBitmaps() {
        // The 2 mask of getBaseHeight controls regeneration and the 8 mask controls loading text
        // effects, and the two are checked separately. Inside regeneration the order of split,
        // wrap, layout and in-effect joining matters, since each stage reads the lists or frame
        // counters the one before it fills.
        initPaint();

        if ((owner.getBaseHeight() & 2) == 2) {
            owner.clearCache();

            AppFileUtils.deleteRecursively(new File(owner.getObjectDirectory() + File.separator + "bitmap"));

            //分割文本
            splitTextLines();

            if (running) return;

            //换行
            wrapText();

            if (running) return;

            //排版
            dispatchLayout();

            if (running) return;

            LogUtil.log("----3 generateTextBitmaps:----");


            // This must run before prepareInEffect, which uses the pendingFrames set by
            // padLastTmpBitmap.
            if (owner.getTextModel().getInEffectsIndex() == 5) {
                buildScrollFrames();
                frameIndex = frameOffset;
            }

            if (running) return;

            prepareInEffect();

            // After layout and joining, pendingFrames (content height of the last frame) and
            // frameIndex (the frame count) are stored on the model.
            owner.getTextModel().setLastBmpLength(pendingFrames);
            owner.getTextModel().setImageNum(frameIndex);


            if (running) return;

            // Noise and background tint apply only when there is no text effect content; when
            // there is, initPaint draws the text in white.
            if (owner.getTextModel().getTextEffectContent().isEmpty()) {

                if (owner.getTextModel().getColorType() != 1) {
                    // initPaint draws font color values 3 and 7 in red, and those frames then go
                    // through addNoise here.
                    if (owner.getTextModel().getFontColorRGB() == 0x3 || owner.getTextModel().getFontColorRGB() == 0x7) {
                        addNoise();
                    }
                    if (running) return;
                }

                if (owner.getTextModel().getPartitionColorRGB() != Color.BLACK) {
                    // 背景色不是黑色时, 填充背景色
                    tintBitmaps();
                }
            }


            if(running) return;
            // The zoom value is set to the frame count; applyInEffects below receives it through
            // getZoom.
            owner.setPageCount(1);
            owner.setZoom(frameIndex);

            if (owner.getParent() != null) {
                owner.getParent().refresh();
            }
        }

        if (running) return;

        if ((owner.getBaseHeight() & 8) == 8) {
            loadTextEffects();
        }

        if (running) return;


        // Static text effects are applied over the frame count stored with setZoom during
        // regeneration.
        if (!owner.getTextModel().getTextEffectContent().isEmpty() && owner.getTextModel().getTextEffectStatic()) {
            super.applyInEffects(owner.getZoom());
        }

        if (running) return;


        // After this the method sets running and done, and from then on every running check in
        // this object returns at once.
        owner.getTextModel().setReCreate(true);

        if (running) return;

        running = true;

        done = true;
    }

    /**
     * Writes heightSum rows of transparent tmp frames: as many full-height frames as needed, then
     * one frame with the remainder, which always has between 1 and height rows.
     */
    private void padTmpBitmap(int heightSum) {
        Bitmap b;
        Canvas c;
        if (heightSum > height) {
            // Example: height 32 and heightSum 70 give h2 = 2, so two full frames and a 6-row
            // frame; heightSum 64 gives h2 = 1 and a final frame of 32 rows, because the minus 1
            // keeps the remainder from being 0.
            int h2 = (heightSum - 1) / height;
            for (int j = 0; j < h2; j++) {
                if (running) {
                    return;
                }
                b = Bitmap.createBitmap(width, height, AppConst.BITMAP_CONFIG);
                c = new Canvas(b);
                c.drawColor(Color.TRANSPARENT);
                saveBitmapFrame("bitmaptmp", b, frameOffset++);
            }
            b = Bitmap.createBitmap(width, heightSum - (height * h2), AppConst.BITMAP_CONFIG);
            c = new Canvas(b);
        } else {
            b = Bitmap.createBitmap(width, heightSum, AppConst.BITMAP_CONFIG);
            c = new Canvas(b);
        }

        c.drawColor(Color.TRANSPARENT);


        saveBitmapFrame("bitmaptmp", b, frameOffset++);
    }

    /**
     * Appends one line to the frames that are already drawn. pendingFrames is the height of the
     * content in the last frame, and 0 means no frame is open. Example: height 32, last frame
     * holds 20 rows, line is 40 rows. The first 12 rows of the line complete that frame, and the
     * other 28 rows open a new frame with pendingFrames 28.
     */
    private void appendPartitionedLine(Bitmap bitmap) {
        // 当有上一张图的结尾
        int startOfferSetY = pendingFrames != 0 ? (height - pendingFrames) : 0;
        // When pendingFrames equals height the previous frame is full, so startOfferSetY is 0 and
        // the line opens new frames.
        LogUtil.log("---startOfferSetY ---" + startOfferSetY);
        // 1.先存上一个
        if (startOfferSetY != 0) {
            Bitmap oneHalfBmp = Bitmap.createBitmap(width, height, AppConst.BITMAP_CONFIG);
            Canvas mCanvas = new Canvas(oneHalfBmp);
            mCanvas.drawColor(Color.TRANSPARENT);
            LogUtil.log("---\u5148\u62fc\u63a5\u4e0a\u4e00\u4e2a ---");
            // 1.1先拼上一次的
            Bitmap lastFrmae = owner.loadBitmap("bitmap", frameIndex - 1);
            mCanvas.drawBitmap(lastFrmae, 0, 0, null);
            // 1.2拼上当前行
            mCanvas.drawBitmap(bitmap, 0, pendingFrames, null);
            LogUtil.log("----oneLineBitmap.getHeight():----" + bitmap.getHeight());
            int margin = bitmap.getHeight() - startOfferSetY;
            // A margin of zero or less means the whole line fits in the rows left in the last
            // frame.
            if (margin <= 0) {
                if (margin == 0) {
                    saveBitmapFrame("bitmap", oneHalfBmp, frameIndex - 1);
                    // A frame filled exactly is marked by pendingFrames equal to height, which the
                    // next call and prepareInEffect treat as full.
                    pendingFrames = height;
                    return;
                } else {
                    // The frame is saved at its new content height, the old rows plus the line,
                    // and is not padded to full height.
                    pendingFrames = bitmap.getHeight();
                    pendingFrames += lastFrmae.getHeight();
                    Bitmap tmpBmp = Bitmap.createBitmap(oneHalfBmp, 0, 0, width, pendingFrames);
                    saveBitmapFrame("bitmap", tmpBmp, frameIndex - 1);
                    return;
                }
            } else {
                saveBitmapFrame("bitmap", oneHalfBmp, frameIndex - 1);
            }
        }
        // 2.1 算总页数
        int needCutPageCount = (int) Math.ceil((bitmap.getHeight() - startOfferSetY) / ((double) height));
        // Every slice but the last is a full frame; the last takes the remaining rows, and its
        // height becomes the new pendingFrames.
        for (int i = 0; i < needCutPageCount; i++) {
            if (i != needCutPageCount - 1) {
                // 2.2 实体中间部分
                Bitmap currentBitmap = Bitmap.createBitmap(bitmap, 0, startOfferSetY + height * i, width, height);
                saveBitmapFrame("bitmap", currentBitmap, frameIndex++);
                LogUtil.log("----\u5b9e\u4f53\u4e2d\u95f4\u90e8\u5206:----");
            } else {
                LogUtil.log("----mLastBmpSize:----" + pendingFrames);
                // 2.3 最后一个需要真实的高度
                // 下一个的偏移量
                int nextOfferSetY = needCutPageCount * height - (bitmap.getHeight() - startOfferSetY);
                LogUtil.log("----nextOfferSetY:----" + nextOfferSetY);
                // 最后一个需要真实的高度
                pendingFrames = height - nextOfferSetY;
                LogUtil.log("----mLastBmpSize:----" + pendingFrames);
                Bitmap currentBitmap = Bitmap.createBitmap(bitmap, 0, startOfferSetY + height * i, width, pendingFrames);
                saveBitmapFrame("bitmap", currentBitmap, frameIndex++);
                LogUtil.log("----\u6700\u540e\u4e00\u4e2a\u9700\u8981\u771f\u5b9e\u7684\u9ad8\u5ea6:----");
                break;
            }
        }
    }
    /**
     * 刷入一组行bitmap到屏幕上
     * @param group          一组行bitmap
     * @param oldBmp         上一张未满高度的bitmap
     * @param oldBmpHeight   上一张未满高度的bitmap的高度
     * @param lastGroup      是否是最后一组
     * @param litterRatio    这组行的高度是否超出了剩余空间
     */
    private void flushLineGroup(ArrayList<Bitmap> group, Bitmap oldBmp, int oldBmpHeight, boolean lastGroup, boolean litterRatio) {
        Bitmap canvasBitmap = Bitmap.createBitmap(width, height, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(canvasBitmap);
        canvas.drawColor(Color.TRANSPARENT);

        int totalAddY = 0;

        // The carried rows are the bottom oldBmpHeight rows of the previously split line, drawn at
        // the top of this frame.
        if (oldBmpHeight > 0) {
            Bitmap oldBmpSection = Bitmap.createBitmap(oldBmp, 0, oldBmp.getHeight() - oldBmpHeight, width, oldBmpHeight);
            canvas.drawBitmap(oldBmpSection, 0, 0, null);
            totalAddY += oldBmpHeight;
        }

        for (int i = 0; i < group.size(); i++) {
            Bitmap bmp = group.get(i);
            canvas.drawBitmap(bmp, 0, totalAddY, null);
            totalAddY = totalAddY + bmp.getHeight();
        }

        // Only the last group sets pendingFrames; earlier groups just save their frame.
        if (lastGroup) {
            if (litterRatio) {
                LogUtil.log("----\u5230\u4e86\u6700\u540e\u4e00\u4e2a\uff0c\u5e76\u4e14\u662f\u534a\u4e2a\u56fe\u7247,\u5269\u4e0b\u7684\u9700\u8981\u8f93\u51fa:----");
                saveBitmapFrame("bitmap", canvasBitmap, frameIndex++);
                // In the last group only the final line can overflow, so its bottom (totalAddY -
                // height) rows go on one more frame, and that height becomes pendingFrames.
                Bitmap one = group.get(group.size() - 1);
                pendingFrames = (totalAddY - height);
                Bitmap rectBitmap = Bitmap.createBitmap(one, 0, one.getHeight() - pendingFrames, width, pendingFrames);
                Bitmap canvasBitmap2 = Bitmap.createBitmap(width, height, AppConst.BITMAP_CONFIG);
                Canvas canvas2 = new Canvas(canvasBitmap2);
                canvas2.drawColor(Color.TRANSPARENT);
                canvas2.drawBitmap(rectBitmap, 0, 0, null);
                LogUtil.log("----\u5230\u4e86\u6700\u540e\u4e00\u4e2a\uff0c\u8f93\u51fa\u5269\u4e0b\u7684\u534a\u4e2a:----");
                saveBitmapFrame("bitmap", canvasBitmap2, frameIndex++);
                return;
            } else {
                // With no overflow in the last group, pendingFrames is the content height of this
                // final frame, which prepareInEffect uses to join the end to the start.
                pendingFrames = totalAddY;
            }
        } else {
            LogUtil.log("----\u4e2d\u95f4\u6b63\u5e38\u8f93\u51fa:----");
        }

        saveBitmapFrame("bitmap", canvasBitmap, frameIndex++);
    }

    /**
     * Stacks the lines from the top with the interval between them; the height passed to
     * alignVertically leaves out the gap after the last line.
     */
    private void flushLinesToBitmap(ArrayList<Bitmap> list) {
        Bitmap canvasBitmap = Bitmap.createBitmap(width, height, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(canvasBitmap);
        canvas.drawColor(Color.TRANSPARENT);
        int addY = 0;
        for (int i = 0; i < list.size(); i++) {
            Bitmap bmp = list.get(i);
            canvas.drawBitmap(bmp,
                    0, addY, null);
            addY += (bmp.getHeight() + owner.getTextModel().getLineInterval());
        }

        // 按垂直位置对齐画布
        canvasBitmap = alignVertically(canvasBitmap, addY - owner.getTextModel().getLineInterval());
        saveBitmapFrame("bitmap", canvasBitmap, frameIndex++);
    }

    /**
     * For in-effects 4 and 5, joins the end of the text to its start when the last frame is only
     * partly filled; a last frame with pendingFrames equal to 0 or to height stays as it is.
     * Returns the saveBitmapFrame result when a frame is rewritten, and true otherwise.
     */
    private boolean prepareInEffect() {
        if ((owner.getTextModel().getInEffectsIndex() == 4 || owner.getTextModel().getInEffectsIndex() == 5)) {
            // 特殊处理进入方式 4 和 5
            if (pendingFrames != 0 && pendingFrames != height) {
                Bitmap b = Bitmap.createBitmap(width, height, AppConst.BITMAP_CONFIG);
                Canvas lastBitmapCanvas = new Canvas(b);
                lastBitmapCanvas.drawColor(Color.TRANSPARENT);
                Bitmap lastBitmap = owner.loadBitmap("bitmap", frameIndex - 1);
                // A single frame is only padded to full height, with its content kept at the top.
                if (frameIndex == 1) {
                    // 只有一页,那么不做首尾拼接
                    lastBitmapCanvas.drawBitmap(lastBitmap, 0, 0, null);
                    return super.saveBitmapFrame("bitmap", b, frameIndex - 1);
                }
                // 否则做首尾拼接
                Bitmap firstBitmap = owner.loadBitmap("bitmap", 0);
                // In mode 4 the content sits at the top of the last frame, so the first frame is
                // drawn directly below it, starting at row pendingFrames.
                if (owner.getTextModel().getInEffectsIndex() == 4) {
                    lastBitmapCanvas.drawBitmap(lastBitmap, 0, 0, null);
                    lastBitmapCanvas.drawBitmap(firstBitmap, 0, pendingFrames, null);
                    return super.saveBitmapFrame("bitmap", b, frameIndex - 1);
                } else if (owner.getTextModel().getInEffectsIndex() == 5) {
                    lastBitmapCanvas.drawBitmap(lastBitmap, 0, 0, null);
                    // In mode 5 the last frame was bottom-aligned by padLastTmpBitmap. Moving the
                    // first frame up by pendingFrames fills the empty top rows, and the two do
                    // not overlap.
                    lastBitmapCanvas.drawBitmap(firstBitmap, 0, -pendingFrames, null);
                    return super.saveBitmapFrame("bitmap", b, frameIndex - 1);
                }
            }
        }
        return true;
    }

    /**
     * Used when one glyph plus the skew padding is at least the frame width: each wrapped line
     * gets one character, or two when the first fits strictly and the pair fits within the width.
     * A character too wide on its own is still emitted alone.
     */
    private void wrapByCharPairs() {
        for (String s : lines) {
            if (running) {
                return;
            }
            for (int i = 0; i < s.length(); i++) {
                if (running) {
                    return;
                }
                String tmpstr = s.substring(i, i + 1);
                int measureWidth = (int) Math.ceil(textPaint.measureText(tmpstr));
                if (measureWidth + skewPadding < width) {
                    if (i + 2 <= s.length()) {
                        String tmpstr2 = s.substring(i, i + 2);
                        measureWidth = (int) Math.ceil(textPaint.measureText(tmpstr2));
                        if (measureWidth + skewPadding <= width) {
                            wrappedLines.add(tmpstr2);
                            i++;
                        } else {
                            wrappedLines.add(tmpstr);
                        }
                    } else {
                        wrappedLines.add(tmpstr);
                    }
                } else {
                    wrappedLines.add(tmpstr);
                }
            }
        }
    }

    /**
     * replace does not rescan its own output, so one pass turns three newlines into newline,
     * space, newline, newline, and the second pass splits the pair that is left. Each empty line
     * between newlines becomes one space, which renderLine treats as blank; a single trailing
     * newline adds no line, since String.split drops trailing empty strings.
     */
    private void splitTextLines() {
        String content = this.owner.getTextModel().getText().replace("\n\n", "\n \n").replace("\n\n", "\n \n");
        String[] array = content.split("\n");
        for (String s : array) {
            lines.add(s);
        }
    }

    /**
     * Greedy wrap: extends the substring from begin one character at a time, measuring it plus
     * skewPadding, and cuts before the character that makes it wider than the frame. Empty lines
     * add nothing to wrappedLines.
     */
    private void wrapByChars() {
        for (String s : lines) {
            if (running) {
                return;
            }
            int begin = 0;
            for (int i = 0; i < s.length(); i++) {
                if (running) {
                    return;
                }

                int measureWidth = (int) Math.ceil(textPaint.measureText(s.substring(begin, i + 1)));
                measureWidth += skewPadding;

                if (measureWidth < width) {
                    if (i == (s.length() - 1)) {
                        wrappedLines.add(s.substring(begin, i + 1));
                        break;
                    }
                } else if (measureWidth == width) {
                    wrappedLines.add(s.substring(begin, i + 1));
                    begin = i + 1;
                } else if (i == begin) {
                    wrappedLines.add(s.substring(begin, i + 1));
                    begin = i + 1;
                } else {
                    // The overflowing character is left out, and i-- together with the loop's i++
                    // makes it the first character measured for the next line. Example, ignoring
                    // skew: width 40, "abc" measures 36 and "abcd" 48, so "abc" is emitted and "d"
                    // starts the next line.
                    String string = s.substring(begin, i);
                    wrappedLines.add(string);
                    begin = i;
                    i--;
                }
            }
        }
    }

    /**
     * fontSize stands in for the width of one glyph; when it plus the skew padding reaches the
     * frame width, lines are cut into one or two characters instead of being measured greedily.
     */
    private void wrapText() {
        if ((fontSize + skewPadding) >= width) {
            wrapByCharPairs();
        } else {
            wrapByChars();
        }

    }

    /**
     * Places content drawn from the top of a frame-height bitmap by the vertical alignment, where
     * drawnHeight is the height of that content. Example: height 32 and drawnHeight 22 move it
     * down 5 rows when centered and 10 rows when aligned to the bottom. Any other alignment value
     * returns null.
     */
    private Bitmap alignVertically(Bitmap bitmap, int drawnHeight) {
        Bitmap canvasBitmap = null;

        // 0: 居上, 1: 居中, 2: 居下
        switch (owner.getTextModel().getFontPositionY()) {
            case 0:
                canvasBitmap = bitmap;
                break;
            case 1:
                int marginY = (int) Math.floor((height - drawnHeight) / 2.0);
                canvasBitmap = Bitmap.createBitmap(width, height, AppConst.BITMAP_CONFIG);
                Canvas canvas = new Canvas(canvasBitmap);
                canvas.drawColor(Color.TRANSPARENT);
                canvas.drawBitmap(bitmap, 0, marginY, null);
                break;
            case 2:
                int startOffsetY = bitmap.getHeight() - drawnHeight;
                canvasBitmap = Bitmap.createBitmap(width, height, AppConst.BITMAP_CONFIG);
                Canvas mCanvas = new Canvas(canvasBitmap);
                mCanvas.drawColor(Color.TRANSPARENT);
                mCanvas.drawBitmap(bitmap, 0, startOffsetY, null);
                break;
        }

        return canvasBitmap;
    }

    /**
     * Adds currentBitmap, which comes earlier in the text than lastTmpBitmap, above the newest tmp
     * frame. When the newest tmp frame is already full, currentBitmap is saved unchanged as a new
     * tmp frame.
     */
    private void mergeTmpBitmaps(Bitmap currentBitmap, Bitmap lastTmpBitmap) {
        if (lastTmpBitmap.getHeight() == height) {
            saveBitmapFrame("bitmaptmp", currentBitmap, frameOffset++);
            return;
        }

        // If both fit, currentBitmap is stacked on top and the newest frame is replaced in place,
        // so frameOffset stays the same.
        if ((currentBitmap.getHeight() + lastTmpBitmap.getHeight()) <= height) {
            Bitmap b = Bitmap.createBitmap(width, currentBitmap.getHeight() + lastTmpBitmap.getHeight(), AppConst.BITMAP_CONFIG);
            Canvas c = new Canvas(b);
            c.drawColor(Color.TRANSPARENT);

            c.drawBitmap(currentBitmap, 0, 0, null);
            c.drawBitmap(lastTmpBitmap, 0, currentBitmap.getHeight(), null);

            deleteFrameCache("bitmaptmp", frameOffset - 1);
            saveBitmapFrame("bitmaptmp", b, frameOffset - 1);

            return;
        }

        if (running) {
            return;
        }

        // When the two do not fit together, the newest tmp frame is bottom-aligned in a full
        // frame, the bottom rows of currentBitmap fill the space above it, and its top marginH
        // rows become a new, shorter tmp frame. Example: height 32, tmp frame 20 rows, current 30
        // rows: marginH is 18, rows 18 to 29 of current fill the top 12 rows, and rows 0 to 17
        // form the new tmp frame.
        int marginH = currentBitmap.getHeight() + lastTmpBitmap.getHeight() - height;

        Bitmap mergedFrame = Bitmap.createBitmap(width, height, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(mergedFrame);
        canvas.drawColor(Color.TRANSPARENT);

        canvas.drawBitmap(lastTmpBitmap, 0, height - lastTmpBitmap.getHeight(), null);
        Bitmap bottomRows = Bitmap.createBitmap(currentBitmap, 0, marginH, width, height - lastTmpBitmap.getHeight());
        canvas.drawBitmap(bottomRows, 0, 0, null);

        deleteFrameCache("bitmaptmp", frameOffset - 1);
        saveBitmapFrame("bitmaptmp", mergedFrame, frameOffset - 1);

        Bitmap topRows = Bitmap.createBitmap(currentBitmap, 0, 0, width, marginH);
        saveBitmapFrame("bitmaptmp", topRows, frameOffset++);
    }

    /**
     * Stores the content height of the given tmp frame, the one holding the start of the text, in
     * pendingFrames and bottom-aligns it in a full-height frame, the layout that prepareInEffect
     * expects in mode 5.
     */
    private void padLastTmpBitmap(int frameOffset) {
        Bitmap b = loadFrameBitmap("bitmaptmp", frameOffset);
        pendingFrames = b.getHeight();

        if (b.getHeight() == height) {
            return;
        }

        Bitmap padded = Bitmap.createBitmap(width, height, AppConst.BITMAP_CONFIG);
        Canvas c = new Canvas(padded);
        c.drawColor(Color.TRANSPARENT);
        c.drawBitmap(b, 0, height - b.getHeight(), null);

        deleteFrameCache("bitmaptmp", frameOffset);
        saveBitmapFrame("bitmaptmp", padded, frameOffset);
    }

    @Override
    public void run() {
        // All generation work happens inside this call.
        generateBitmaps();
    }

    @Override
    protected void initPaint() {
        if (running) {
            return;
        }

        super.disableStrokeForEffects();

        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(false);
        textPaint.setDither(true);
        textPaint.setStyle(Paint.Style.FILL);

        // Values 3 and 7 are drawn in red here, and generateBitmaps later sends those frames
        // through addNoise when there is no text effect content.
        if (owner.getTextModel().getFontColorRGB() == 3 || owner.getTextModel().getFontColorRGB() == 7) {
            textPaint.setColor(Color.RED);
        } else {
            textPaint.setColor((int) owner.getTextModel().getFontColorRGB());
        }
        // Text effect content overrides any font color with white.
        if (!owner.getTextModel().getTextEffectContent().isEmpty()) {
            textPaint.setColor(Color.WHITE);
        }

        textPaint.setTypeface(owner.getTypeface());
        textPaint.setTextSize(owner.getTextModel().getFontSize());
        textPaint.setFakeBoldText(owner.getTextModel().getFontBold());
        textPaint.setUnderlineText(owner.getTextModel().getFontUnderline());

        if (owner.getTextModel().getFontItalic()) {
            // Italic text is sheared, and the wrapping methods reserve the descent plus 2 pixels
            // for the slant.
            textPaint.setTextSkewX(-0.5f);
            skewPadding = ((int) Math.abs(textPaint.getFontMetrics().descent)) + 2;
        } else {
            textPaint.setTextSkewX(0f);
        }

        // Frame size comes from the owner's scale at factor 1, and the frame counters and line
        // lists are reset so each run starts fresh.
        height = owner.scaleHeight(1);
        width = owner.scaleWidth(1);
        frameIndex = 0;
        pendingFrames = 0;
        frameOffset = 0;
        fontSize = owner.getTextModel().getFontSize();

        // Example: ascent -12.5 and descent 3.2 give ceil(15.7) = 16.
        lineHeight = (int) Math.ceil(textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent);
        LogUtil.log("----\u5b57\u4f53\u7684\u9ad8\u5ea6:----" + lineHeight);
        lines = new ArrayList<>();
        wrappedLines = new ArrayList<>();

        //行间距
        LogUtil.log("----\u884c\u95f4\u8ddd:----" + owner.getTextModel().getLineInterval());
    }
}
