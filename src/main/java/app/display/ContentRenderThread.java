/*
 * Renders a partition's border, background and foreground layers into numbered bitmap files on a
 * worker thread. run calls renderAll, which takes the canvas size from the host and calls
 * renderBorder, renderBackground or renderForeground for each of the flag bits 0x200, 0x80 and
 * 0x100 set in host.getFlags(). Each layer goes under its own directory below
 * host.getPartitionDir() and can update image counts and the content JSON on the partition model.
 * The volatile cancelled flag is checked between steps, and setCancelled also passes it to the
 * active GifDecoder and FrameExporter. Because cancelled starts true, setCancelled(false) must be
 * called before start, or nothing is rendered.
 */
package app.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import app.cloud.ColorQuantizer;
import app.cloud.GifDecoder;
import app.cloud.LogUtil;
import app.display.effect.FrameExporter;

import com.fk189.fkcloud.constant.AppConst;
import com.fk189.fkcloud.constant.CloudConst;
import com.fk189.fkcloud.model.ContentModel;
import com.fk189.fkcloud.utility.AppFileUtils;
import com.fk189.fkcloud.utility.ImageUtils;
import com.fk189.fkcloud.utility.ImageUtils2;
import com.fk189.fkcloud.utility.MaterialUrls;
import com.fk189.fkcloud.utility.svg.SvgPathParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class ContentRenderThread extends Thread
{
    /**
     * Starts true, so a thread that is started without setCancelled(false) stops at the first
     * check in renderAll. renderAll sets it back to true when it ends.
     */
    protected volatile boolean cancelled = true;
    /**
     * Set only in renderAll's finally block, so it becomes true after a completed, cancelled or
     * failed run alike.
     */
    protected boolean finished = false;
    private final PartitionPainter host;
    /**
     * Output directories for the three layers. Each render method assigns its path before it
     * deletes and rewrites that directory, and renderAll's cleanup reads them.
     */
    protected String backgroundPath = "";
    protected String foregroundPath = "";
    protected String borderPath = "";
    /**
     * Placeholder size; renderAll overwrites both fields before any layer is drawn.
     */
    protected int canvasHeight = 8;
    protected int canvasWidth = 8;
    /**
     * Created lazily by the first type-0 background item and then reused, so it keeps the canvas
     * size and directory it was built with.
     */
    private FrameExporter coolRenderer = null;
    /**
     * Holds the decoder of the animation that is being decoded now, so that setCancelled can set
     * its abort flag during a decode.
     */
    GifDecoder animDecoder = null;

    public ContentRenderThread(PartitionPainter host)
    {
        this.host = host;
    }

    /**
     * Copies a horizontal window of _sliceWidth pixels from the source and wraps past the right
     * edge back to x = 0. Example with a source 100 wide: start 250 becomes 50, and 50 + 30 ≤ 100,
     * so one crop of x 50..80 is enough. With start 90 and slice 30, x 90..100 is drawn to 0..10
     * and x 0..20 is drawn to 10..30.
     */
    private Bitmap wrapBitmapSlice(Bitmap _sourceBitmap, int _startPos, int _sliceWidth, Paint _paint)
    {
        if (_sourceBitmap == null)
        {
            return null;
        }
        Bitmap drawBitmap = Bitmap.createBitmap(_sliceWidth, _sourceBitmap.getHeight(), _sourceBitmap.getConfig());
        Canvas canvas = new Canvas(drawBitmap);
        // Reduces repeated starts to within one source width, because drawSpecialBorder passes a
        // running total that grows past the bitmap width.
        _startPos = _startPos % _sourceBitmap.getWidth();
        // When the window fits without wrapping, a direct crop replaces the blank bitmap created
        // above, and the canvas is not used.
        if (_startPos + _sliceWidth <= _sourceBitmap.getWidth()) {
            // 一次绘制就够了
            drawBitmap = Bitmap.createBitmap(_sourceBitmap, _startPos, 0, _sliceWidth, _sourceBitmap.getHeight());
        } else {
            // 需要绘制两次
            canvas.drawBitmap(
                    _sourceBitmap,
                    new Rect(_startPos, 0, _sourceBitmap.getWidth(), _sourceBitmap.getHeight()),
                    new RectF(0, 0, _sourceBitmap.getWidth() - _startPos, _sourceBitmap.getHeight()),
                    _paint );
            // Second part of a wrapped slice: it takes the overflow (start + slice − width) from
            // the left edge of the source and places it after the first part.
            canvas.drawBitmap(
                    _sourceBitmap,
                    new Rect(0, 0, _startPos + _sliceWidth - _sourceBitmap.getWidth(), _sourceBitmap.getHeight()),
                    new RectF(_sourceBitmap.getWidth() - _startPos, 0, _sliceWidth, _sourceBitmap.getHeight()),
                    _paint );
        }
        return drawBitmap;
    }

    /**
     * Runs the three layers in the order border, background, foreground, with a cancel check after
     * each. The do/while(false) lets each check jump with break to the same exit, where completed
     * stays false. Any exception is logged and treated as an incomplete run.
     */
    private void renderAll()
    {
        boolean completed = false;
        try
        {
            do {
                if (cancelled) break;

                // Border and background are sized to the host's inner area at scale 1.0. The
                // foreground block below switches the size to the partition model's own width and
                // height.
                canvasHeight = host.getInnerHeight(1.0f);
                canvasWidth = host.getInnerWidth(1.0f);

                // 边框
                if ((host.getFlags() & 0x200) == 0x200)
                {
                    renderBorder();
                }

                if (cancelled) break;

                // 背景
                if ((host.getFlags() & 0x80) == 0x80)
                {
                    renderBackground();
                }

                if (cancelled) break;

                // 前景
                if ((host.getFlags() & 0x100) == 0x100)
                {
                    canvasHeight = host.getPartitionModel().getHeight() * 1;
                    canvasWidth = host.getPartitionModel().getWidth() * 1;

                    renderForeground();
                }

                if (cancelled) break;

                LogUtil.log("----ProgramThread:----");
                // Marks the model for re-creation only after every requested layer has finished
                // without a cancel.
                host.getPartitionModel().setReCreate(true);
                // Reads cancelled again, because a cancel that arrives after the last check still
                // makes the run incomplete.
                completed = !cancelled;

            } while(false);
        } catch (Exception ex) {
            // Exceptions do not leave the thread; they end in the finally block with completed
            // false.
            LogUtil.log(ex.getMessage());
            LogUtil.log("----PartitionThread:----" + ex.getStackTrace());
        }
        finally
        {
            // 未能完整生成时删除临时的位图目录
            if (!completed)
            {
                // On an incomplete run, only the directories of layers whose flag bit is set are
                // removed, using the paths the render methods stored in the fields.
                if ((host.getFlags() & 0x80) == 0x80) {
                    AppFileUtils.deleteRecursively(new File(backgroundPath));
                }

                if ((host.getFlags() & 0x100) == 0x100) {
                    AppFileUtils.deleteRecursively(new File(foregroundPath));
                }

                if ((host.getFlags() & 0x200) == 0x200) {
                    AppFileUtils.deleteRecursively(new File(borderPath));
                }
            }

            // Resets cancelled so this instance reports itself as stopped. Any further run needs
            // another setCancelled(false).
            cancelled = true;
            finished = true;
        }
    }

    /**
     * Scales a fixed path into _rect. The factors passed to the parser are width/1050 and
     * height/860, so a path 1050 by 860 units wide fills the rect, offset to its left and top. The
     * other fixed-path builders below work the same way, each with its own divisors.
     */
    private List<Path> buildIcon15Paths(RectF _rect)
    {
        List<Path> paths = new ArrayList<>();
        float scaleX = _rect.width() * 0.1f / 105.0f;
        float scaleY = _rect.height() * 0.1f / 86.0f;
        SvgPathParser ph = new SvgPathParser();
        Path head = ph.parseSvgPath(
                "M252 812 c-24 -26 -57 -75 -73 -110 -25 -52 -30 -73 -28 -125 3 -69 17 -102 63 -151 l32 -35 -42 -10 c-83 -21 -194 -161 -194 -245 0 -28 7 -40 37 -63 66 -51 103 -63 198 -63 60 0 98 5 121 16 46 22 121 100 143 147 l17 37 16 -32 c24 -50 96 -126 139 -148 30 -16 58 -20 131 -20 85 0 97 3 143 30 86 51 97 64 90 106 -7 49 -48 122 -93 168 -34 36 -102 76 -129 76 -20 0 -16 9 21 51 83 91 68 223 -40 353 l-55 67 -47 -6 c-60 -7 -119 -23 -156 -42 -27 -14 -32 -13 -70 5 -42 21 -72 29 -141 37 -37 4 -43 1 -83 -43z",
                _rect.left, _rect.top, scaleX, scaleY);
        paths.add(head);
        return paths;
    }

    /**
     * Same scheme with factors width/600 and height/290. Example: a 120 by 58 rect gives scale
     * factors 0.2 and 0.2.
     */
    private List<Path> buildIcon18Paths(RectF _rect)
    {
        List<Path> paths = new ArrayList<>();
        float scaleX = _rect.width() * 0.1f / 60.0f;
        float scaleY = _rect.height() * 0.1f / 29.0f;
        SvgPathParser ph = new SvgPathParser();
        Path leftHead = ph.parseSvgPath("M200 279 c-14 -6 -34 -19 -46 -30 -20 -19 -22 -19 -52 -2 -41 24 -68 9 -66 -36 1 -17 -2 -31 -7 -31 -4 0 -13 -9 -19 -21 -9 -16 -8 -26 5 -45 9 -14 14 -32 11 -41 -9 -22 12 -53 35 -53 11 0 33 6 48 14 26 14 32 13 76 -10 76 -38 208 -30 250 16 17 19 18 19 43 0 30 -24 65 -26 86 -4 19 18 19 20 6 44 -7 13 -6 19 5 24 20 7 20 65 -1 73 -11 4 -14 13 -9 30 12 48 -32 68 -81 37 -23 -16 -26 -16 -47 3 -12 11 -32 26 -44 32 -27 13 -159 13 -193 0z", _rect.left, _rect.top, scaleX, scaleY);
        paths.add(leftHead);
        return paths;
    }

    /**
     * Same scheme with factors width/1470 and height/1280.
     */
    private List<Path> buildIcon17Paths(RectF _rect)
    {
        List<Path> paths = new ArrayList<>();
        float scaleX = _rect.width() * 0.1f / 147.0f;
        float scaleY = _rect.height() * 0.1f / 128.0f;
        SvgPathParser ph = new SvgPathParser();
        Path rocket = ph.parseSvgPath("M505 1264 c-287 -53 -451 -186 -496 -403 -17 -82 -6 -259 22 -350 23 -73 23 -74 6 -175 -25 -145 -23 -180 9 -205 31 -25 63 -26 164 -7 62 12 79 13 100 2 137 -71 180 -90 247 -106 96 -25 250 -27 342 -4 71 18 194 70 240 103 35 25 77 26 168 5 112 -26 163 -2 163 76 0 19 -11 86 -25 148 -25 108 -25 114 -9 165 22 71 31 316 14 388 -34 144 -109 237 -243 299 -128 59 -202 73 -427 76 -142 2 -217 -1 -275 -12z", _rect.left, _rect.top, scaleX, scaleY);
        paths.add(rocket);
        return paths;
    }

    /**
     * Same scheme with the same factor width/1280 and height/1280 on both axes, so a square rect
     * keeps the path's proportions.
     */
    private List<Path> buildIcon12Paths(RectF _rect)
    {
        List<Path> paths = new ArrayList<>();
        float scaleX = _rect.width() * 0.1f / 128.0f;
        float scaleY = _rect.height() * 0.1f / 128.0f;
        SvgPathParser ph = new SvgPathParser();
        Path grass = ph.parseSvgPath("M714 1255 c58 -139 70 -237 41 -326 l-18 -54 -31 129 c-29 121 -33 131 -68 159 -26 21 -51 31 -85 34 -62 6 -106 -22 -148 -94 l-30 -52 -60 -1 c-136 -1 -209 -79 -156 -166 18 -30 138 -132 215 -183 l40 -26 -55 -8 c-144 -20 -247 -41 -277 -54 -37 -18 -82 -86 -82 -126 0 -38 46 -86 113 -118 l59 -27 2 -49 c5 -92 61 -163 127 -163 43 0 103 53 191 170 l83 112 7 -89 c8 -104 33 -229 53 -259 17 -27 96 -64 135 -64 63 0 124 52 155 133 16 44 18 45 73 51 102 12 171 72 157 135 -8 40 -56 81 -164 145 l-95 56 85 1 c46 0 119 4 163 8 98 11 131 37 131 104 0 56 -30 97 -105 143 l-60 37 0 64 c0 83 -19 128 -63 149 -58 28 -101 13 -173 -61 l-62 -63 20 44 c18 42 47 161 48 195 0 14 -30 38 -144 114 -30 19 -30 19 -22 0z", _rect.left, _rect.top, scaleX, scaleY);
        paths.add(grass);
        return paths;
    }

    /**
     * Same scheme with factors width/1590 and height/2560, so the path is taller than it is wide.
     */
    private List<Path> buildIcon13Paths(RectF _rect)
    {
        List<Path> paths = new ArrayList<>();
        float scaleX = _rect.width() * 0.1f / 159.0f;
        float scaleY = _rect.height() * 0.1f / 256.0f;
        SvgPathParser ph = new SvgPathParser();
        Path water = ph.parseSvgPath("M605 2545 c-205 -55 -372 -177 -478 -347 -95 -152 -141 -342 -119 -494 25 -175 125 -439 311 -819 188 -383 466 -885 481 -868 32 33 318 558 455 835 181 366 272 594 316 788 21 96 23 157 9 248 -50 306 -257 549 -548 642 -85 28 -103 30 -235 29 -86 0 -162 -6 -192 -14z", _rect.left, _rect.top, scaleX, scaleY);
        paths.add(water);
        return paths;
    }

    /**
     * Same scheme with factors width/1710 and height/1280.
     */
    private List<Path> buildIcon14Paths(RectF _rect)
    {
        List<Path> paths = new ArrayList<>();
        float scaleX = _rect.width() * 0.1f / 171.0f;
        float scaleY = _rect.height() * 0.1f / 128.0f;
        SvgPathParser ph = new SvgPathParser();
        Path fire = ph.parseSvgPath("M680 1261 c-26 -50 -9 -82 64 -119 l40 -19 -392 -313 c-323 -258 -392 -317 -392 -337 0 -57 148 -217 286 -309 98 -65 215 -115 339 -145 80 -19 111 -20 275 -16 152 3 198 8 260 26 179 53 342 153 470 288 61 65 80 91 80 113 0 24 -47 69 -375 355 -206 180 -375 330 -375 334 1 3 24 20 53 36 58 34 73 71 41 106 -16 17 -32 19 -190 19 -161 0 -174 -1 -184 -19z", _rect.left, _rect.top, scaleX, scaleY);
        paths.add(fire);
        return paths;
    }

    /**
     * Same scheme with factors width/560 and height/540.
     */
    private List<Path> buildIcon7Paths(RectF _rect)
    {
        List<Path> paths = new ArrayList<>();
        float scaleX = _rect.width() * 0.1f / 56.0f;
        float scaleY = _rect.height() * 0.1f / 54.0f;
        SvgPathParser ph = new SvgPathParser();
        Path dragonBallRed = ph.parseSvgPath("M101 527 c-8 -10 -7 -35 6 -97 l17 -84 -65 -58 c-82 -74 -77 -87 40 -107 l82 -14 40 -79 c52 -104 66 -104 118 0 l40 79 82 14 c117 20 121 33 39 107 l-64 59 15 82 c14 71 14 85 2 97 -12 12 -25 8 -94 -26 l-79 -40 -80 40 c-44 22 -81 40 -84 40 -2 0 -9 -6 -15 -13z", _rect.left, _rect.top, scaleX, scaleY);
        paths.add(dragonBallRed);
        return paths;
    }

    /**
     * Builds five capsules: three across the top two thirds of the height and two across the
     * bottom two thirds, shifted by one sixth of the width so they sit between the upper ones.
     * Coordinates start at 0 and not at _rect.left/top, so callers pass a rect at the origin.
     * Example: 120×60 with band 2 gives the first capsule (2,2,38,38) and the fourth
     * (22,22,58,58).
     */
    private List<Path> buildRoundRectGridPaths(RectF _rect, int _band)
    {
        List<Path> paths = new ArrayList<>();
        float oneThirdWidth = _rect.width() / 6.0f;
        float middleHeight = _rect.height() / 3.0f;
        Path roundRect1 = new Path();
        // Each capsule is inset by _band on every side. A radius of half the width and half the
        // height makes the ends fully round.
        RectF roundRect = new RectF(_band, _band, oneThirdWidth * 2 - _band, middleHeight * 2 - _band);
        roundRect1.addRoundRect(roundRect, roundRect.width() / 2, roundRect.height() / 2, Path.Direction.CW);
        paths.add(roundRect1);

        Path roundRect2 = new Path();
        roundRect = new RectF(oneThirdWidth * 2 + _band, _band, oneThirdWidth * 4 - _band, middleHeight * 2 - _band);
        roundRect2.addRoundRect(roundRect, roundRect.width() / 2, roundRect.height() / 2, Path.Direction.CW);
        paths.add(roundRect2);

        Path roundRect3 = new Path();
        roundRect = new RectF(oneThirdWidth * 4 + _band, _band, oneThirdWidth * 6 - _band, middleHeight * 2 - _band);
        roundRect3.addRoundRect(roundRect, roundRect.width() / 2, roundRect.height() / 2, Path.Direction.CW);
        paths.add(roundRect3);

        Path roundRect4 = new Path();
        // The bottom row starts one sixth of the width in and one third of the height down, so it
        // overlaps the top row vertically in the middle third.
        roundRect = new RectF(oneThirdWidth + _band, middleHeight + _band, oneThirdWidth * 3 - _band, middleHeight  * 3 - _band);
        roundRect4.addRoundRect(roundRect, roundRect.width() / 2, roundRect.height() / 2, Path.Direction.CW);
        paths.add(roundRect4);

        Path roundRect5 = new Path();
        roundRect = new RectF(oneThirdWidth * 3 + _band, middleHeight + _band, oneThirdWidth * 5 - _band, middleHeight * 3 - _band);
        roundRect5.addRoundRect(roundRect, roundRect.width() / 2, roundRect.height() / 2, Path.Direction.CW);
        paths.add(roundRect5);

        return paths;
    }

    /**
     * Builds four capsules of equal width that fill the full height, each inset by _band. It also
     * assumes a rect at the origin. Example: 80×20 with band 2 gives (2,2,18,18), (22,2,38,18),
     * (42,2,58,18) and (62,2,78,18).
     */
    private List<Path> buildRoundRectRowPaths(RectF _rect, int _band)
    {
        List<Path> paths = new ArrayList<>();
        float oneForthWidth = _rect.width() / 4.0f;
        float full = _rect.height();
        RectF roundRect1 = new RectF(_band, _band, oneForthWidth - _band, full - _band);
        Path roundRect1Path = new Path();
        roundRect1Path.addRoundRect(roundRect1, roundRect1.width() / 2, roundRect1.height() / 2, Path.Direction.CW);
        paths.add(roundRect1Path);

        RectF roundRect2 = new RectF(oneForthWidth + _band, _band, oneForthWidth * 2 - _band, full - _band);
        Path roundRect2Path = new Path();
        roundRect2Path.addRoundRect(roundRect2, roundRect2.width() / 2, roundRect2.height() / 2, Path.Direction.CW);
        paths.add(roundRect2Path);

        RectF roundRect3 = new RectF(oneForthWidth * 2 + _band, _band, oneForthWidth * 3 - _band, full - _band);
        Path roundRect3Path = new Path();
        roundRect3Path.addRoundRect(roundRect3, roundRect3.width() / 2, roundRect3.height() / 2, Path.Direction.CW);
        paths.add(roundRect3Path);

        // The last capsule ends at the full width rather than 4 × quarter, which gives the same
        // value when there is no rounding.
        RectF roundRect4 = new RectF(oneForthWidth * 3 + _band, _band, _rect.width() - _band, full - _band);
        Path roundRect4Path = new Path();
        roundRect4Path.addRoundRect(roundRect4, roundRect4.width() / 2, roundRect4.height() / 2, Path.Direction.CW);
        paths.add(roundRect4Path);

        return paths;
    }

    /**
     * Same scheme with factors width/1000 and height/1000.
     */
    private List<Path> buildIcon16Paths(RectF _rect)
    {
        List<Path> paths = new ArrayList<>();
        float scaleX = _rect.width() * 0.1f / 100.0f;
        float scaleY = _rect.height() * 0.1f / 100.0f;
        SvgPathParser ph = new SvgPathParser();
        Path fan = ph.parseSvgPath("M407 987 c-3 -8 -8 -39 -12 -69 -6 -46 -11 -58 -31 -67 -35 -15 -36 -15 -87 24 -25 19 -52 35 -60 35 -15 0 -127 -112 -127 -128 0 -5 16 -29 36 -55 34 -43 35 -48 25 -80 -11 -32 -16 -36 -59 -42 -100 -14 -93 -6 -90 -109 l3 -91 60 -10 c72 -12 81 -17 89 -51 5 -20 -1 -35 -29 -69 -19 -24 -35 -49 -35 -56 0 -18 111 -129 129 -129 8 0 34 16 58 36 41 33 45 35 78 24 30 -10 35 -16 35 -43 0 -18 5 -49 11 -69 l10 -38 89 0 c99 0 94 -5 105 86 5 42 11 54 31 63 35 15 36 15 87 -24 25 -19 52 -35 59 -35 16 0 128 111 128 126 0 6 -16 31 -36 57 -34 43 -35 48 -24 81 10 32 14 34 69 41 31 4 63 10 70 14 8 5 11 35 9 97 l-3 89 -60 10 c-72 12 -81 17 -89 51 -5 20 1 35 29 69 19 24 35 49 35 57 0 17 -111 128 -129 128 -7 0 -32 -16 -55 -35 -47 -38 -54 -40 -89 -24 -20 9 -26 21 -31 64 -10 87 -7 85 -106 85 -64 0 -89 -4 -93 -13z", _rect.left, _rect.top, scaleX, scaleY);
        paths.add(fan);
        return paths;
    }

    /**
     * Unlike the others, this path is not in tenths: the factors are width/435 and height/400 with
     * no 0.1 term.
     */
    private List<Path> buildIcon5Paths(RectF _rect)
    {
        List<Path> paths = new ArrayList<>();
        float scaleX = _rect.width() / 435.0f;
        float scaleY = _rect.height() / 400.0f;
        SvgPathParser ph = new SvgPathParser();
        Path heart = ph.parseSvgPath("M217.96257,98.507416c89.555069,-231.090302 440.437637,0 0,297.116211c-440.437836,-297.116211 -89.555725,-528.206512 0,-297.116211z", _rect.left, _rect.top, scaleX, scaleY);
        paths.add(heart);
        return paths;
    }

    /**
     * Builds an octagon by cutting each corner of _rect with a 45° chamfer whose size depends on
     * _band.
     */
    private List<Path> buildBeveledRectPaths(RectF _rect, int _band)
    {
        List<Path> paths = new ArrayList<>();
        float half = _rect.height() / 2.0f;
        // Takes half of the shorter side, so a bevel can reach at most the middle of the narrow
        // dimension.
        float spread = _rect.width() < _rect.height() ? _rect.width()/2.0f : half;
        // Band 20 gives the full half side. Example: a 100×40 rect with band 10 gives spread 20
        // and a bevel of 20 × 0.5 = 10 pixels.
        float bevelSize = spread * (_band * 5.0f / 100.0f); // 倒角大小
        Path p = new Path();
        p.moveTo(_rect.left, _rect.top + bevelSize);
        p.lineTo(_rect.left + bevelSize, _rect.top);
        p.lineTo(_rect.right - bevelSize, _rect.top);
        p.lineTo(_rect.right, _rect.top + bevelSize);
        p.lineTo(_rect.right, _rect.bottom - bevelSize);
        p.lineTo(_rect.right - bevelSize, _rect.bottom);
        p.lineTo(_rect.left + bevelSize, _rect.bottom);
        p.lineTo(_rect.left, _rect.bottom - bevelSize);
        p.close();
        paths.add(p);
        return paths;
    }

    /**
     * Same fixed-path scheme with factors width/1260 and height/1200.
     */
    private List<Path> buildIcon4Paths(RectF _rect)
    {
        List<Path> paths = new ArrayList<>();
        float scaleX = _rect.width() * 0.1f / 126.0f;
        float scaleY = _rect.height() * 0.1f / 120.0f;
        SvgPathParser ph = new SvgPathParser();
        Path heart = ph.parseSvgPath("M126 848 c-63 -194 -117 -362 -120 -373 -4 -17 45 -56 309 -248 l315 -227 314 227 c265 192 314 231 310 248 -3 11 -57 179 -120 373 l-115 352 -389 0 -389 0 -115 -352z", _rect.left, _rect.top, scaleX, scaleY);
        paths.add(heart);
        return paths;
    }

    /**
     * Same fixed-path scheme with factors width/640 and height/640.
     */
    private List<Path> buildIcon10Paths(RectF _rect)
    {
        List<Path> paths = new ArrayList<>();
        float scaleX = _rect.width() * 0.1f / 64.0f;
        float scaleY = _rect.height() * 0.1f / 64.0f;
        SvgPathParser ph = new SvgPathParser();
        Path eye = ph.parseSvgPath("M220 634 c0 -4 13 -21 29 -40 17 -18 35 -50 40 -71 17 -62 13 -71 -17 -36 -53 62 -126 79 -191 45 -100 -50 -108 -195 -15 -253 37 -22 94 -29 133 -15 l23 8 -23 -32 c-32 -42 -33 -126 -3 -166 37 -50 72 -69 124 -69 55 0 91 21 128 76 30 42 26 115 -7 160 -25 33 -25 33 17 18 68 -24 164 33 178 107 21 113 -67 201 -182 180 -23 -5 -49 -22 -75 -49 l-41 -41 7 39 c9 49 27 84 54 109 12 11 21 23 21 28 0 4 -45 8 -100 8 -55 0 -100 -3 -100 -6z", _rect.left, _rect.top, scaleX, scaleY);
        paths.add(eye);
        return paths;
    }

    /**
     * Same fixed-path scheme with factors width/1080 and height/1280.
     */
    private List<Path> buildIcon11Paths(RectF _rect)
    {
        List<Path> paths = new ArrayList<>();
        float scaleX = _rect.width() * 0.1f / 108.0f;
        float scaleY = _rect.height() * 0.1f / 128.0f;
        SvgPathParser ph = new SvgPathParser();
        Path bubble = ph.parseSvgPath("M228 1266 c-64 -19 -103 -49 -121 -95 -21 -51 -8 -99 38 -139 28 -25 32 -33 22 -46 -10 -14 -17 -14 -43 -5 -17 7 -42 9 -57 5 -84 -21 -85 -202 -2 -336 26 -42 55 -158 55 -220 0 -105 45 -215 121 -295 152 -161 404 -178 572 -41 113 92 160 189 161 331 1 50 5 95 8 101 4 6 14 36 22 65 8 30 27 83 42 119 35 82 41 218 11 263 -23 35 -58 43 -98 23 -26 -13 -34 -14 -41 -4 -5 8 -1 19 10 28 63 54 79 118 42 177 -58 95 -263 110 -384 28 -35 -24 -40 -25 -56 -10 -54 49 -215 76 -302 51z", _rect.left, _rect.top, scaleX, scaleY);
        paths.add(bubble);
        return paths;
    }

    /**
     * Rounded-rectangle counterpart of buildBeveledRectPaths: it uses the same band-to-size
     * formula for the corner radius, for example a 100×40 rect with band 10 gives radius 10. It
     * copies _rect so the caller's rect is not kept in the path.
     */
    private List<Path> buildRoundRectPaths(RectF _rect, int _band)
    {
        List<Path> paths = new ArrayList<>();
        float half = _rect.height() / 2.0f;
        float spread = _rect.width() < _rect.height() ? _rect.width()/2.0f : half;
        float cornerSize = spread * (_band * 5.0f / 100.0f); // 圆角大小
        Path roundrect1 = new Path();
        RectF rect1 = new RectF(_rect);
        roundrect1.addRoundRect(rect1, cornerSize, cornerSize, Path.Direction.CW);

        paths.add(roundrect1);
        return paths;
    }

    /**
     * Maps a shape index from 0 to 18 to one or more paths fitted to _rect. _band is used only by
     * shapes 8 and 9. An unknown index returns an empty list, which leaves nothing drawn for that
     * shape.
     */
    private List<Path> buildShapePaths(RectF _rect, int _shape, int _band)
    {
        List<Path> paths = new ArrayList<>();
        Path p;

        switch (_shape)
        {
            // 圆角矩形
            case 0:
                p = new Path();
                // Radii of half the width and half the height turn the rectangle into an ellipse,
                // or a capsule when one side is longer.
                p.addRoundRect(_rect, _rect.width() / 2, _rect.height() / 2, Path.Direction.CW);
                paths.add(p);
                return paths;
            case 1:
                // 六边形
                float quarterWidth = _rect.width() / 2.0f;
                // The top and bottom vertices sit at the horizontal centre, because the variable
                // above holds half the width. The four side vertices are inset one quarter of the
                // height from the top and bottom.
                float quarterHeight = _rect.height() / 4.0f;
                p = new Path();
                p.moveTo(_rect.left, _rect.top + quarterHeight);
                p.lineTo(_rect.left + quarterWidth, _rect.top);
                p.lineTo(_rect.right, _rect.top + quarterHeight);
                p.lineTo(_rect.right, _rect.bottom - quarterHeight);

                p.lineTo(_rect.left + quarterWidth, _rect.bottom);
                p.lineTo(_rect.left, _rect.bottom - quarterHeight);
                p.lineTo(_rect.left, _rect.top + quarterHeight);

                p.close();

                paths.add(p);
                return paths;
            // Diamond with one vertex at the middle of each side of the rect.
            case 2:
                // 菱形
                float halfWidth = _rect.width() / 2.0f;
                float halfHeight = _rect.height() / 2.0f;
                p = new Path();
                p.moveTo(_rect.left, _rect.top + halfHeight);
                p.lineTo(_rect.left + halfWidth, _rect.top);
                p.lineTo(_rect.right, _rect.top + halfHeight);
                p.lineTo(_rect.left + halfWidth, _rect.bottom);
                p.close();

                paths.add(p);
                return paths;
            // Apex at the top centre and base along the bottom edge. drawSpecialBorder's triangle
            // insets depend on this layout.
            case 3:
                // 三角形
                p = new Path();
                p.moveTo(_rect.left + _rect.width() / 2, _rect.top);
                p.lineTo(_rect.right, _rect.bottom);
                p.lineTo(_rect.left, _rect.bottom);
                p.close();

                paths.add(p);
                return paths;

            case 4:
                return buildIcon4Paths(_rect);

            case 5:
                // 心形
                return buildIcon5Paths(_rect);

            case 6:
                return buildIcon6Paths(_rect);

            case 7:
                return buildIcon7Paths(_rect);

            case 8:
                // 上三下二的圆角矩形
                return buildRoundRectGridPaths(_rect, _band);

            case 9:
                // 一行四个圆角矩形
                return buildRoundRectRowPaths(_rect, _band);
            case 10:
                return buildIcon10Paths(_rect);
            case 11:
                return buildIcon11Paths(_rect);
            case 12:
                return buildIcon12Paths(_rect);
            case 13:
                return buildIcon13Paths(_rect);
            case 14:
                return buildIcon14Paths(_rect);
            case 15:
                return buildIcon15Paths(_rect);
            case 16:
                return buildIcon16Paths(_rect);
            case 17:
                return buildIcon17Paths(_rect);

            case 18:
                return buildIcon18Paths(_rect);

        }
        // Reached only for indexes that no case handles.
        return paths;
    }

    /**
     * Same fixed-path scheme with factors width/1130 and height/1130.
     */
    private List<Path> buildIcon6Paths(RectF _rect)
    {
        List<Path> paths = new ArrayList<>();
        float scaleX = _rect.width() * 0.1f / 113.0f;
        float scaleY = _rect.height() * 0.1f / 113.0f;
        SvgPathParser ph = new SvgPathParser();
        Path heart = ph.parseSvgPath("M103 1108 c-39 -19 -50 -65 -72 -294 -25 -264 -26 -296 -6 -334 25 -49 60 -60 185 -60 128 0 158 -9 223 -69 51 -48 64 -83 76 -213 8 -82 12 -94 35 -115 116 -100 244 121 193 335 l-14 62 136 0 c155 0 203 10 243 50 32 33 37 74 12 126 -14 30 -14 35 0 56 25 35 20 82 -11 119 -23 28 -27 40 -25 79 3 42 0 50 -28 73 -17 15 -35 27 -40 27 -5 0 -6 16 -3 35 8 53 -14 94 -61 116 -36 16 -69 19 -278 19 -211 0 -243 -2 -286 -19 -48 -19 -49 -19 -78 0 -22 14 -46 19 -104 18 -41 0 -85 -5 -97 -11z", _rect.left, _rect.top, scaleX, scaleY);
        paths.add(heart);
        return paths;
    }

    /**
     * 绘制一张图片
     *
     * @param _model           图片元素
     * @param _renderDirectory 存档文件的目录
     * @param _fileNamePrefix  存档文件的前缀名
     */
    private boolean renderImageModel(ContentModel _model, String _renderDirectory, String _fileNamePrefix)
    {
        // Only type 1 (local path) and type 2 (cloud material URL) set a source.
        String path = "";
        switch (_model.getType()) {
            case 1: //本地url
                // 读取图片
                path = _model.getPath();
                break;

            case 2: //云端url
                path = MaterialUrls.buildMaterialStreamUrl(_model.getMaterialID(), _model.getSuffix(), "");
                break;
        }
        // Falls back to the shared error image when the item's own image can't be loaded, and
        // returns false only if that also fails.
        Bitmap image = ImageUtils2.loadCachedBitmap(path, host.getContext());
        if (image == null)
            image = ImageUtils2.loadCachedBitmap(CloudConst.FILES_RES_ERROR_URL, host.getContext());

        if (image == null)
            return false;

        if (cancelled) return false;

        // 缩放图片
        Bitmap scaledImage = null;
        // Scale mode 2 tiles the image over the whole canvas. All other modes go to fitBitmap
        // together with the rotation.
        if(_model.getScale() == 2)
        {
            // 平铺模式下，画布高度不超过64时先把单元图缩小到2/3
            Bitmap _scaledImage = null;
            int height = canvasHeight;
            int width = canvasWidth;
            // On canvases no more than 64 high, the tile unit is first shrunk to two thirds in
            // integer pixels, for example 90×60 becomes 60×40.
            if (height <= 64) {
                _scaledImage = ImageUtils2.scaleBitmap(image, image.getWidth() * 2/3, image.getHeight() * 2/3);
                width = canvasWidth;
                height = canvasHeight;
            } else {
                _scaledImage = image;
            }
            scaledImage = ImageUtils2.tileBitmap(_scaledImage, width, height);

        } else
            scaledImage = ImageUtils2.fitBitmap(image, canvasWidth, canvasHeight, _model.getRotate(), _model.getScale());

        // 存档图片
        ImageUtils.saveBitmapIndexed(_renderDirectory, scaledImage, _fileNamePrefix, 0);
        // A still image always counts as one frame. renderBackground and renderForeground save the
        // frame count into the model's JSON.
        _model.setFrameNumber(1);

        return true;
    }

    /**
     * 绘制一个元素
     *
     * @param _model           元素模型
     * @param _renderDirectory 存档文件的目录
     * @param _fileNamePrefix  存档文件的前缀名
     */
    private boolean renderModel(ContentModel _model, String _renderDirectory, String _fileNamePrefix)
    {
        // Checked before dispatch so that no decoder is created or file read after a cancel.
        if(cancelled) return false;

        boolean result = false;
        // File type 0 is decoded as an animation and 2 as a still image. Any other value returns
        // false, so that item doesn't mark the list as modified.
        switch (_model.getFileType()) {
            case 0: // 动画
                result = decodeAnimatedModel(_model, _renderDirectory, _fileNamePrefix);
                break;
            case 2: // 图片
                result = renderImageModel(_model, _renderDirectory, _fileNamePrefix);
                break;
            default:
                result = false;
        }
        return result;
    }

    /**
     * 解码一个动画元素
     * @param _model 动画元素
     * @param _renderDirectory 本地存档的目录
     * @param _fileNamePrefix 本地存档文件的前缀名
     * @return 取消、找不到文件或解码出错时返回false，否则返回true
     */
    private boolean decodeAnimatedModel(ContentModel _model, String _renderDirectory, String _fileNamePrefix)
    {
        try {
            // A fresh decoder per item, stored in the field before decoding so setCancelled can
            // reach it mid-decode. It is given the canvas width and height through outputWidth
            // and outputHeight, the output directory and prefix, start index 0 and a cap of 1000
            // frames.
            animDecoder = new GifDecoder();
            // Seeding abort with the current flag carries a cancel that arrived before this
            // decoder existed.
            animDecoder.abort = cancelled;
            animDecoder.keepFrames = false;
            animDecoder.outputWidth = canvasWidth;
            animDecoder.outputHeight = canvasHeight;
            animDecoder.filePath = _renderDirectory;
            animDecoder.fileNameOffset = 0;
            animDecoder.fileNamePrefix = _fileNamePrefix;
            animDecoder.maxFrames = 1000;
            animDecoder.scaleMode = _model.getScale();

            FileInputStream fis = null;
            String url = "";
            switch (_model.getType()) {
                case 1: //本地url
                    url = _model.getPath();
                    break;

                case 2: //云端url
                    url = MaterialUrls.buildMaterialStreamUrl(_model.getMaterialID(), _model.getSuffix(), "");
                    break;
            }

            // The decoder reads only the locally cached copy of the source. If no cached file
            // exists, the item fails without a download.
            File file = AppFileUtils.getCachedImageFile(url, host.getContext());
            if (file.exists()) {
                // 文件存在，尝试解码
                fis = new FileInputStream(file);
            }
            if (fis == null) return false;
            animDecoder.decode(fis);

            // A decode cut short by abort still returns false here, so a partial frame count is
            // never written to the model.
            if (cancelled) return false;

        } catch (Exception ex) {
            LogUtil.log(ex.getMessage());
            return false;
        }


        // Records how many frames the decoder produced.
        _model.setFrameNumber(animDecoder.getFrameCount());
        return true;
    }

    /**
     * Builds a shaped frame: the border strip is bent along an outline, everything outside it is
     * kept black and the shape's interior is cut out. The result is saved at index 0 under
     * _bitmapFileName. The strip's height is the border thickness.
     */
    private void drawSpecialBorder(String _bitmapFileName, Bitmap bitmap) {
        // The outer rect is inset by half the strip thickness, so strips centred on its outline
        // cover the band between the edge and the inner rect.
        RectF outerRect = new RectF(
                (bitmap.getHeight() / 2f),
                (bitmap.getHeight() / 2f),
                canvasWidth - (bitmap.getHeight() / 2f),
                canvasHeight - (bitmap.getHeight() / 2f)
        );
        List<Path> outerPaths = new ArrayList<>();
        int bM = bitmap.getHeight();
        // Inset by the full thickness, this rect bounds the transparent hole, so the hole ends
        // where the strip's inner edge lies.
        RectF innerRect = new RectF(bM, bM, canvasWidth - bM, canvasHeight - bM);
        List<Path> innerPaths = new ArrayList<>();

        // The subtype is the band value for corner-size shapes and also the shape index for type
        // 2, so the same number controls both.
        int band = host.getPartitionModel().getSpecialBorderSubType();

        // 绘制遮罩
        switch (host.getPartitionModel().getSpecialBorderType()) {
            case 0:
                // 圆角矩形
                // 绘制圆角矩形外边框
                outerPaths = buildRoundRectPaths(outerRect, band);
                // 绘制圆角矩形
                innerPaths = buildRoundRectPaths(innerRect, band);
                break;
            case 1:
                // 倒角矩形
                // 绘制倒角矩形外边框
                outerPaths = buildBeveledRectPaths(outerRect, band);
                // 绘制倒角矩形
                innerPaths = buildBeveledRectPaths(innerRect, band);
                break;
            case 2:
                // 形状
                if (host.getPartitionModel().getSpecialBorderSubType() == 3) {
                    // 三角形比较麻烦
                    if (bM > 1) {
                        // 绘制三角形外边框
                        // 长边斜率
                        float calc = innerRect.height() * 2;
                        // For the triangle built by buildShapePaths, each slanted side rises the
                        // height over half the width, so the slope is 2h/w, and atan gives the
                        // base angle.
                        float slope = calc / innerRect.width();
                        double inner_angle = Math.atan(slope);
                        // A point at distance bM from both the base and the slanted side lies bM /
                        // tan(angle/2) in from the base corner. Example: a 100×60 canvas with bM 4
                        // gives an inner rect 92×52, an angle of about 48.5° and x0 ≈ 8.9.
                        float x0 = bM / (float) Math.tan(inner_angle / 2.0);
                        // The top inset is bM·√2, about 5.66 for bM 4, which moves the apex down.
                        float inner_height = (float)Math.sqrt(bM * bM + bM * bM);
                        innerRect = new RectF(x0, inner_height, canvasWidth - x0 , canvasHeight - bM);
                        innerPaths = buildShapePaths(innerRect, band, bM);
                        // 外侧按一半边框宽度计算
                        int half_band = (int) (bM / 2.0f);
                        calc = outerRect.height() * 2;
                        slope = calc / outerRect.width();
                        inner_angle = Math.atan(slope);
                        x0 = (float) half_band / (float) Math.tan(inner_angle / 2.0);
                        inner_height = (float)Math.sqrt(half_band * half_band + half_band * half_band);
                        outerRect = new RectF(x0, inner_height, canvasWidth - x0 , canvasHeight - half_band);
                        outerPaths = buildShapePaths(outerRect, band, half_band);
                    } else {
                        // 绘制形状外边框
                        outerPaths = buildShapePaths(outerRect, band, bM);

                        // 绘制形状
                        innerPaths = buildShapePaths(innerRect, band, bM);
                    }
                } else if (host.getPartitionModel().getSpecialBorderSubType() == 8) {
                    // 绘制形状外边框
                    outerRect = new RectF(0, 0, canvasWidth, canvasHeight);
                    // Multi-capsule layouts take a full-canvas rect at the origin and use the band
                    // parameter to inset each capsule: half the thickness for the outline, the
                    // full thickness for the hole.
                    outerPaths = buildShapePaths(outerRect, 8, (int)(bM / 2.0f));
                    // 绘制形状
                    innerRect = new RectF(0, 0, canvasWidth, canvasHeight);
                    innerPaths = buildShapePaths(innerRect, 8, bM);
                } else if (host.getPartitionModel().getSpecialBorderSubType() == 9) {
                    // 绘制形状外边框
                    outerRect = new RectF(0, 0, canvasWidth, canvasHeight);
                    outerPaths = buildShapePaths(outerRect, 9, (int)(bM / 2.0f));
                    // 绘制形状
                    innerRect = new RectF(0, 0, canvasWidth, canvasHeight);
                    innerPaths = buildShapePaths(innerRect, 9, bM);
                } else {
                    // 绘制形状外边框
                    outerPaths = buildShapePaths(outerRect, band, bM);

                    // 绘制形状
                    innerPaths = buildShapePaths(innerRect, band, bM);
                }
                break;
            // Other border types leave both path lists empty: the mask stays solid black and no
            // strip is drawn.
            default:
                // 未定义的效果
                break;
        }

        if (cancelled) return;

        // 绘制好遮罩后的背景图
        Bitmap specialBgBorderBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, AppConst.BITMAP_CONFIG);
        // Start from an opaque black frame; only the hole and the strip drawn later replace it.
        Canvas canvas = new Canvas(specialBgBorderBitmap);
        // 清除位图
        canvas.drawColor(Color.BLACK);
        float[] prevPos = new float[2];
        float[] currPos = new float[2];
        float[] tangents = new float[2];
        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        // With DST_IN and a fully transparent source, every pixel inside the path gets alpha 0,
        // and pixels outside the path are left black.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // 绘制透明的形状
        for (int m = 0; m < innerPaths.size(); m++) {
            if (cancelled) return;

            canvas.drawPath(innerPaths.get(m), paint);
        }

        paint = new Paint();
        // The loop is bounded by innerPaths.size() and reads outerPaths by the same index, so the
        // two lists are expected to have the same length.
        for (int index = 0; index < innerPaths.size(); index++) {
            if (cancelled) return;

            Path path = outerPaths.get(index);
            PathMeasure pathMeasure = new PathMeasure(path, false);
            float pathLength = pathMeasure.getLength();
            // 动笔到位并切线
            pathMeasure.getPosTan(0, prevPos, tangents);
            // Samples the outline every 4 units; each sample places one rotated slice of the
            // strip.
            int step = 4;
            int currPos2 = 0;
            while (step < pathLength) {
                if (cancelled) return;

                // 下笔到位并切线
                pathMeasure.getPosTan(step, currPos, tangents);
                // 切片长度 = 下笔位置与前一个位置的距离
                int sliceLength = (int) Math.sqrt(
                        Math.pow((currPos[0] - prevPos[0]) , 2) +
                                Math.pow((currPos[1] - prevPos[1]) , 2)
                );
                // 获取原来位图的切片
                Bitmap sBM = wrapBitmapSlice(bitmap, currPos2, sliceLength, paint);
                // 累计切片的起始位置
                currPos2 = currPos2 + sliceLength;
                // Each slice is rotated about its own centre to the tangent's angle, then moved so
                // its centre lies on the sample point, which makes the strip follow the curve.
                matrix.reset();
                // 为切片应用曲线旋转
                matrix.postRotate(
                        (float)(Math.atan2(tangents[1], tangents[0]) * 180.0/Math.PI),
                        sBM.getWidth() / 2f, sBM.getHeight() / 2f
                );
                // 为切片应用曲线位移
                matrix.postTranslate(
                        currPos[0] - sBM.getWidth() / 2f,
                        currPos[1] - sBM.getHeight() / 2f
                );
                // 将采样出来的图片贴到背景上
                canvas.drawBitmap(sBM, matrix, paint);

                // Moves to the next sample and keeps this position so the next slice length is the
                // chord distance from it.
                step = step + 4;
                prevPos[0] = currPos[0];
                prevPos[1] = currPos[1];
            }
        }
        if (cancelled) return;

        // 存档图片
        ImageUtils.saveBitmapIndexed(borderPath, specialBgBorderBitmap, _bitmapFileName, 0);
    }

    /**
     * The caller must have created coolRenderer first, which renderBackground does for type-0
     * items.
     */
    private boolean renderCoolBackgroundModel(ContentModel _model, String _fileNamePrefix, Context _context)
    {
        if (cancelled) return false;
        return coolRenderer.renderByName(_model, _fileNamePrefix, _context);
    }

    public boolean isFinished()
    {
        return finished;
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    /**
     * A cancel is passed straight to the active decoder and cool-background renderer. Clearing the
     * flag sets only this field and leaves those objects unchanged.
     */
    public void setCancelled(boolean cancelled)
    {
        this.cancelled = cancelled;
        if (cancelled)
        {
            if (animDecoder != null) animDecoder.abort = cancelled;
            if (coolRenderer != null) coolRenderer.setCancelled(cancelled);
        }
    }

    @Override
    public void run()
    {
        renderAll();
    }

    // 重新生成背景
    protected void renderBackground()
    {
        LogUtil.log("----重新生成背景:----");

        // The output directory is cleared before anything is decided, so a background that is
        // turned off also leaves no old files.
        backgroundPath = host.getPartitionDir() + File.separator + "background" + File.separator + "bitmap";
        AppFileUtils.deleteRecursively(new File(backgroundPath));

        // 重置背景内容
        if (host.getPartitionModel().getCoolBackgroundContent().isEmpty()) {
            // Empty content clears the host's background list. A false flag below returns without
            // changing what the host holds.
            host.setBackgroundContent(null);
            return;
        }

        if (!host.getPartitionModel().getCoolBackgroundFlag()) return;

        // 分区背景图片生成
        if (cancelled) return;
        String content = host.getPartitionModel().getCoolBackgroundContent();
        if (content.isEmpty()) return;
        Gson gson = new Gson();
        // Parses the stored JSON into items and gives the host the same list objects whose frame
        // numbers the rendering below updates.
        List<ContentModel> list = gson.fromJson(content, new TypeToken<List<ContentModel>>(){}.getType());
        host.setBackgroundContent(list);

        boolean modified = false;
        for(ContentModel item : list) {
            if (cancelled) return;
            boolean b = false;

            // File names carry the partition ID and the item's order, so items of one partition
            // never overwrite each other's frames.
            String namePrix = "B" + host.getPartitionModel().getPartitionID() + "_" + item.getOrderBy() + "_";
            switch (item.getType()) {
                case 0: // 酷炫背景
                    // 准备渲染器
                    if(coolRenderer == null) {
                        // Built once with the current canvas size, grey level and background
                        // directory; its cancel state is synced at creation.
                        coolRenderer = new FrameExporter(
                            canvasWidth, canvasHeight,
                            host.getPartitionModel().getGrayLevel(),
                            backgroundPath
                        );
                        coolRenderer.setCancelled(cancelled);
                    }
                    b = renderCoolBackgroundModel(item, namePrix, host.getContext());
                    break;

                case 1: // 本地url
                case 2: // 云端url
                    // 多媒体文件背景
                    b = renderModel(item, backgroundPath, namePrix);
                    break;
            }

            // b is computed before this line, so every item is rendered whatever the earlier
            // results.
            modified = modified || b;
        }

        if (modified) {
            // Writes the list back only when at least one item rendered, so the stored JSON picks
            // up the new frame numbers.
            host.getPartitionModel().setCoolBackgroundContent(gson.toJson(list, new TypeToken< List<ContentModel> >() {}.getType()));
        }
    }

    // 重新生成边框
    protected void renderBorder()
    {
        LogUtil.log("----重新生成边框:----");

        // Clears old border files first, so turning the border off leaves no images behind.
        borderPath = host.getPartitionDir() + File.separator + "border" + File.separator + "bitmap";
        AppFileUtils.deleteRecursively(new File(borderPath));

        // 重置边框内容
        if(!host.getPartitionModel().getBorderFlag()) return;

        if(cancelled) return;
        String borderUrl = CloudConst.FILES_RES_BORDER_URL + File.separator + host.getPartitionModel().getBorderName();
        Bitmap image = ImageUtils2.loadCachedBitmap(borderUrl, host.getContext());

        if (image == null)
            image = ImageUtils2.loadCachedBitmap(CloudConst.FILES_RES_ERROR_URL, host.getContext());

        if (image == null)
            return;

        // 纯色边框时替换为分区设定的颜色
        Bitmap borderBitmap = image;
        // -65536 is 0xFFFF0000, the same colour recolorPixels replaces, so recolouring is skipped
        // when it would change nothing. The host gets the recoloured bitmap.
        if (host.getPartitionModel().getBorderType() == 1 && host.getPartitionModel().getBorderColorRGB() != -65536L) {
            borderBitmap = ImageUtils2.recolorPixels(image, 0xffff0000, (int)host.getPartitionModel().getBorderColorRGB());
        }

        host.setBorderBitmap(borderBitmap);

        // Every border file shares the prefix R<partitionID>_ and differs only by index.
        String namePrix = "R" + host.getPartitionModel().getPartitionID() + "_";

        int imgNum = 1;
        // 边框特效 6~8：按调色板逐色生成边框
        if (host.getPartitionModel().getBorderEffectsIndex() >= 6 &&
                host.getPartitionModel().getBorderEffectsIndex() <= 8) {
            // 色彩解析功能
            ColorQuantizer quantizer = new ColorQuantizer();
            // The palette is built from the image as loaded, not from the recoloured bitmap shown
            // by the host.
            quantizer.buildPalette(image);

            // 补充缺色
            if (quantizer.getPaletteSize() <= 7){
                // Small palettes get six extra fixed ARGB colours so the colour-cycling effects
                // have more steps.
                quantizer.addColor(0xFFFF0000);
                quantizer.addColor(0xFF00FF00);
                quantizer.addColor(0xFF0000FF);
                quantizer.addColor(0xFFFFFF00);
                quantizer.addColor(0xFFFF00FF);
                quantizer.addColor(0xFF00FFFF);
            }

            if(cancelled) return;

            // 是否为特殊边框
            if (host.getPartitionModel().getSpecialBorderFlag()) {
                if (cancelled) return;
                // 绘制特殊的蒙色边框，占用序号0
                drawSpecialBorder(namePrix, image);

                if (cancelled) return ;
                // With a special border, the shaped frame has index 0 and palette colour p goes to
                // index p + 1. For n colours the stored count is n + 1.
                for (int p = 0; p < quantizer.getPaletteSize(); p++) {
                    if (cancelled) return ;
                    // 从调色板中选出所需要的一个颜色
                    Bitmap bm = quantizer.applyPalette(image, p);

                    // 存档图片
                    ImageUtils.saveBitmapIndexed(borderPath, bm, namePrix, imgNum++);
                    bm.recycle();
                }
            } else {
                // Without a special border, each colour takes four files in a row: unrotated, then
                // a quarter, half and three-quarter turn. For n colours the count is 4n.
                imgNum = 0;
                for(int p=0; p<quantizer.getPaletteSize(); p++)
                {
                    if(cancelled) return;
                    // 从调色板中选出所需要的一个颜色
                    Bitmap bm = quantizer.applyPalette(image, p);

                    // 存档图片
                    ImageUtils.saveBitmapIndexed(borderPath, bm, namePrix, imgNum++);

                    if(cancelled) return;
                    // 生成旋转数据，0度是没有必要生成。
                    Bitmap rotateBm = ImageUtils2.rotateByQuadrant(bm,1);
                    // 存档图片
                    ImageUtils.saveBitmapIndexed(borderPath, rotateBm, namePrix, imgNum++);
                    rotateBm.recycle();

                    if(cancelled) return;
                    rotateBm = ImageUtils2.rotateByQuadrant(bm,2);
                    // 存档图片
                    ImageUtils.saveBitmapIndexed(borderPath, rotateBm, namePrix, imgNum++);
                    rotateBm.recycle();

                    if(cancelled) return;
                    rotateBm = ImageUtils2.rotateByQuadrant(bm,3);
                    // 存档图片
                    ImageUtils.saveBitmapIndexed(borderPath, rotateBm, namePrix, imgNum++);
                    rotateBm.recycle();

                    bm.recycle();
                }
            }
            // 记录边框数量
            host.getPartitionModel().setBorderImgNum(imgNum);

        } else {

            // 纯色边框时替换为分区设定的颜色
            if (host.getPartitionModel().getBorderType() == 1) {
                // Plain borders recolour the image itself, so the files saved below use the
                // partition's colour.
                int colorRGB = (int)host.getPartitionModel().getBorderColorRGB();
                if (colorRGB != -65536L) {
                    image = ImageUtils2.recolorPixels(image, 0xffff0000, colorRGB);
                }
            }

            // Special plain border: index 0 is the shaped frame and 1 the strip, count 2.
            // Otherwise indexes 0–3 hold 0°, 90°, 180° and 270°, count 4. A cancel part way
            // through returns before the count is set.
            if(cancelled) return;
            // 是否为特殊边框
            if (host.getPartitionModel().getSpecialBorderFlag()) {
                // 绘制特殊的蒙色边框
                drawSpecialBorder(namePrix, image);

                // 存档图片
                ImageUtils.saveBitmapIndexed(borderPath, image, namePrix, 1);
                // 记录边框数量
                host.getPartitionModel().setBorderImgNum(2);
            } else {
                // 存档图片
                ImageUtils.saveBitmapIndexed(borderPath, image, namePrix, 0);

                if (cancelled) return;

                // 生成旋转数据
                Bitmap rot0Bit = ImageUtils2.rotateBitmap(image, 90f);
                // 存档图片
                ImageUtils.saveBitmapIndexed(borderPath, rot0Bit, namePrix, 1);
                rot0Bit.recycle();

                if (cancelled) return;
                rot0Bit = ImageUtils2.rotateBitmap(image, 180f);
                // 存档图片
                ImageUtils.saveBitmapIndexed(borderPath, rot0Bit, namePrix, 2);

                if (cancelled) return;
                rot0Bit = ImageUtils2.rotateBitmap(image, 270f);
                // 存档图片
                ImageUtils.saveBitmapIndexed(borderPath, rot0Bit, namePrix, 3);
                // 记录边框数量
                host.getPartitionModel().setBorderImgNum(4);

            }
        }
    }

    // 重新生成前景
    protected void renderForeground() {
        LogUtil.log("----重新生成前景:----");

        // Foreground files go to their own directory and are cleared each run. renderAll has
        // already set the canvas to the partition model's size.
        foregroundPath = host.getPartitionDir() + File.separator + "foreground" + File.separator + "bitmap";
        AppFileUtils.deleteRecursively(new File(foregroundPath));

        // Empty content clears the host's foreground list. A false flag returns without touching
        // it.
        if(host.getPartitionModel().getForegroundContent().isEmpty()) {
            host.setForegroundContent(null);
            return;
        }

        if(!host.getPartitionModel().getForegroundFlag()) return;

        if(cancelled) return;
        String content = host.getPartitionModel().getForegroundContent();
        if(content.isEmpty()) return;
        Gson gson = new Gson();
        List<ContentModel> list = gson.fromJson(content, new TypeToken<List<ContentModel>>(){}.getType());
        // A parsed list that is null or empty stops here, before the host is given it.
        if(list==null || list.size()==0) return;
        host.setForegroundContent(list);
        boolean modified = false;
        for(ContentModel item : list)
        {
            if(cancelled) return;
            String namePrix = "F" + host.getPartitionModel().getPartitionID() + "_" + item.getOrderBy() + "_";
            // renderModel is called before the ||, so every item renders even after one has
            // already marked the list as modified.
            modified = renderModel(item, foregroundPath, namePrix) || modified;
        }
        // Writes the updated frame numbers back into the stored JSON when at least one item
        // succeeded.
        if(modified){
            host.getPartitionModel().setForegroundContent(gson.toJson(list, new TypeToken< List<ContentModel> >() {}.getType()));
        }
    }
}
