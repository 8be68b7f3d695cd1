/*
 * Static bitmap and media helpers for an Android app. They cover geometric transforms (flip,
 * rotate, scale, fit, pad, tile, crop) and pixel edits (recolouring, masking, making one colour
 * transparent, adding a background). They also decode bitmaps from files, content URIs, assets,
 * resources and the first GIF frame, and read video duration and frames. The class has no fields,
 * so its calls need no set-up or order. trimBlackBorders relies on the four blank-row and
 * blank-column counters, which share one test: a pixel is blank when its red, green and blue are
 * all zero. Display calls hand off to Glide or to the ImageEngineFactory singleton.
 */
package com.fk189.fkcloud.utility;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fk189.fkcloud.R;
import com.fk189.fkcloud.constant.AppConst;
import com.luck.picture.lib.config.PictureMimeType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.cloud.GifDecoder;
import app.cloud.HsvColor;
import wseemann.media.FFmpegMediaMetadataRetriever;

public class ImageUtils2 {

    /*
     * 翻转Bitmap
     * type 翻转类型：0（水平）或1（垂直/上下）
     * 返回翻转后的位图
     */
    public static Bitmap flipBitmap(Bitmap image, int type) {
        int h = image.getHeight();
        int w = image.getWidth();

        Bitmap target = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Matrix m = new Matrix();
        Canvas c = new Canvas(target);
        switch (type) {
            case 0:
                // A scale of -1 on x moves every column to negative x; the post-translate by w
                // brings it back, so column 0 becomes the last column and the image fills 0 to w.
                m.setScale(-1, 1);
                m.postTranslate(w, 0);
                c.drawBitmap(image, m, null);
                break;
            case 1:
                // The same idea vertically: a y scale of -1, then a shift down by h, keeps the
                // flipped rows inside the target.
                m.setScale(1, -1);
                m.postTranslate(0, h);
                c.drawBitmap(image, m, null);
                break;
            // Any type other than 0 or 1 returns the input bitmap itself, not the allocated
            // target.
            default:
                return image;
        }

        return target;
    }

    /*
     * 旋转bitmap
     * alpha 旋转角度
     */
    public static Bitmap rotateBitmap(Bitmap origin, float alpha) {
        // createBitmap with a matrix sizes the result to the rotated bounds. So 90 or 270 degrees
        // swap width and height, and other angles grow the bitmap to the bounding box; the true
        // flag enables filtering.
        Matrix matrix = new Matrix();
        matrix.postRotate(alpha);

        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
    }

    /*
     * 根据象限方向旋转位图
     * 0 - 0度，1 - 90度， 2 - 180度， 3 - 270度
     */
    public static Bitmap rotateByQuadrant(Bitmap origin, int quadrant) {
        Matrix matrix = new Matrix();
        // Quadrants outside 0 to 3 match no case and leave the matrix unrotated, so the result
        // keeps the input's orientation and size.
        switch (quadrant) {
            case 0:
                matrix.postRotate(0);
                break;
            case 1:
                matrix.postRotate(90);
                break;
            case 2:
                matrix.postRotate(180);
                break;
            case 3:
                matrix.postRotate(270);
                break;
        }
        matrix.postScale(1, 1);
        // 创建新的图片

        Bitmap newBm = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);

        return newBm;
    }

    /*
     * 另存为PNG文件
     * bmp 位图
     * filename 文件名(含路径)
     */
    public static boolean saveBitmapAsPng(Bitmap bmp, String filename) {
        boolean saved = false;
        FileOutputStream out = null;
        try {
            File f = new File(filename);
            // Any existing file is deleted first so the stream writes a new one; PNG is lossless,
            // so compress ignores the quality of 100.
            f.delete();
            out = new FileOutputStream(f);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // A failure after the stream opens also returns false here; the finally block still
            // flushes and closes the stream, but its saved flag is not what gets returned.
            return false;
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                    // saved becomes true only once flush and close both succeed, so a stream that
                    // never opened yields false.
                    saved = true;
                } catch (Exception ex) {

                }
            }
        }
        return saved;
    }

    /*
     * 将位图的宽度自动填充（不改变原图比例）
     * bitmap 位图数据
     * width 填充到指定宽度
     */
    public static Bitmap repeatToWidth(Bitmap bitmap, int width) {
        try {
            // The tile count rounds up: a width of 250 over a 100-pixel bitmap gives 3, with full
            // copies at x 0 and x 100.
            int widthRate = (int) Math.ceil((double) width / bitmap.getWidth());

            Bitmap result = Bitmap.createBitmap(width, bitmap.getHeight(), bitmap.getConfig());
            Canvas canvas = new Canvas(result);
            for (int i = 0; i < widthRate; ++i) {
                if (i == widthRate - 1) {
                    // The last tile is cut to the remaining width: 250 - 100 * 2 = 50 columns at x
                    // 200. An exact multiple keeps the last tile full, and a width below the
                    // bitmap's gives a single cropped tile.
                    int newWidth = width - bitmap.getWidth() * i;
                    Bitmap realNeedBitmap = Bitmap.createBitmap(bitmap, 0, 0, newWidth, bitmap.getHeight());
                    canvas.drawBitmap(realNeedBitmap, bitmap.getWidth() * i, 0, null);
                    break;
                } else {
                    canvas.drawBitmap(bitmap, bitmap.getWidth() * i, 0, null);
                }
            }
            return result;
        } catch (Exception e) {
            // Invalid sizes, such as a non-positive width, make createBitmap throw, and the method
            // returns null.
            return null;
        }
    }

    /*
     * 缩放图片到指定尺寸
     * origin 位图
     * newWidth 缩放宽度
     * newHeight 缩放高度
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Bitmap newBM = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBM);
        Matrix matrix = new Matrix();
        // The axes scale independently, so the aspect ratio is not kept: 100x50 into 200x200 uses
        // factors 2 and 4. The result is always ARGB_8888.
        matrix.setScale((float) newWidth / width, (float) newHeight / height);
        canvas.drawBitmap(origin, matrix, null);
        return newBM;
    }

    /*
     * 将位图的宽度补齐到指定的宽度
     * bitmap 位图内容
     * width 指定宽度
     * 计算出要补齐的宽度，然后把源位图绘制到两边对称的位置上（按照黑底补齐）
     */
    public static Bitmap padToWidthCentered(Bitmap bitmap, int width) {
        try {
            Bitmap result = Bitmap.createBitmap(width, bitmap.getHeight(), bitmap.getConfig());
            Canvas canvas = new Canvas(result);
            canvas.drawColor(Color.BLACK);
            Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // The left offset is (width - bitmap width) / 2 with integer division. A width of 300
            // and a bitmap of 101 put it at x 99, leaving 99 black columns on the left and 100 on
            // the right. A narrower width gives a negative offset, which cuts both sides.
            Rect dst = new Rect((width - bitmap.getWidth()) / 2, 0, (width - bitmap.getWidth()) / 2 + bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(bitmap, src, dst, null);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stretches the bitmap vertically to newHeight, then crops a band of the original height from
     * the middle of the stretched image, so the result keeps the input's size. Height 100 and
     * newHeight 300 scale by 3 and keep rows 100 to 199. A newHeight below the height gives a
     * negative crop start, and createBitmap throws.
     */
    public static Bitmap padToHeightCentered(Bitmap bmp, int newHeight) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        Bitmap newBM = Bitmap.createBitmap(width, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBM);
        Matrix matrix = new Matrix();
        matrix.setScale(1.0f, (float) newHeight / height);
        canvas.drawBitmap(bmp, matrix, null);
        return Bitmap.createBitmap(newBM, 0, (newHeight - height) / 2, width, height);
    }

    /*
     * 按指定方向旋转并缩放位图，居中绘制到指定尺寸的黑底位图上
     */
    public static Bitmap fitBitmap(Bitmap image, int width, int height, int rotate, int keepRatio) {
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        float scaleX = 1f;
        float scaleY = 1f;
        Matrix m = new Matrix();
        // For quarter turns 1 and 3 the image's width and height swap, so the factors divide by
        // the swapped sides. The scale is posted after the rotation, so it acts on the rotated
        // axes. Values outside 0 to 3 leave both factors at 1 with no rotation.
        switch (rotate) {
            case 0:
                scaleX = (float) width / imageWidth;
                scaleY = (float) height / imageHeight;
                m.postRotate(0);
                break;
            case 1:
                scaleX = (float) width / imageHeight;
                scaleY = (float) height / imageWidth;
                m.postRotate(90);
                break;
            case 2:
                scaleX = (float) width / imageWidth;
                scaleY = (float) height / imageHeight;
                m.postRotate(180);
                break;
            case 3:
                scaleX = (float) width / imageHeight;
                scaleY = (float) height / imageWidth;
                m.postRotate(270);
                break;
        }

        // keepRatio 0 takes the smaller factor so the whole image fits inside black bars. With
        // 400x200 into 100x100, the factors 0.25 and 0.5 become 0.25, giving a 100x50 image drawn
        // at y 25. Any other value stretches to fill.
        if (keepRatio == 0) {
            scaleX = scaleY = Math.min(scaleX, scaleY);
        }
        m.postScale(scaleX, scaleY);

        Bitmap transImage = Bitmap.createBitmap(image, 0, 0, imageWidth, imageHeight, m, true);
        Bitmap source = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(source);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(transImage, (width - transImage.getWidth()) / 2, (height - transImage.getHeight()) / 2, null);
        return source;
    }

    /*
     * 初始化登录图标
     * Internal/loginIcon/loginIcon.png
     * 如果所指定的文件不存在，则设置为默认的图片
     */
    public static void setLoginIcon(Context ctx, ImageView view, int defaultId) {
        String path = ctx.getFilesDir().getAbsolutePath();
        // decodeFile returns null when the file is missing or cannot be decoded, which selects the
        // default resource.
        Bitmap bitmap = BitmapFactory.decodeFile(path + File.separator + "loginIcon" + File.separator + "loginIcon.png");
        if (bitmap == null) {
            view.setImageDrawable(ctx.getResources().getDrawable(defaultId));
        } else {
            view.setImageDrawable(new BitmapDrawable(ctx.getResources(), bitmap));
        }
    }

    /*
     * 将位图按指定的宽度和高度平铺
     */
    public static Bitmap tileBitmap(Bitmap bmp, int width, int height) {
        try {
            Bitmap result = Bitmap.createBitmap(width, height, bmp.getConfig());
            Canvas newCanvas = new Canvas(result);
            // REPEAT on both axes tiles from the top-left corner, so partial tiles fall on the
            // right and bottom edges; an invalid size makes createBitmap throw, and the method
            // returns null.
            Shader mShader = new BitmapShader(bmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            Paint mPaint = new Paint();
            mPaint.setShader(mShader);
            newCanvas.drawRect(new RectF(0, 0, width, height), mPaint);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap recolorPixels(Bitmap origin, int sourceColor, int toColor) {
        Bitmap bitmap = Bitmap.createBitmap(origin.getWidth(), origin.getHeight(), Bitmap.Config.ARGB_8888);
        try {
            HsvColor bkHsv = new HsvColor(sourceColor);
            for (int y = 0; y < origin.getHeight(); ++y) {
                for (int x = 0; x < origin.getWidth(); ++x) {
                    int originPixel = origin.getPixel(x, y);
                    // HsvColor, built from sourceColor, decides which pixels match. Matching
                    // pixels become toColor and the rest are copied, with one getPixel and one
                    // setPixel per pixel; any exception gives null.
                    if (bkHsv.isSimilarColor(originPixel)) {
                        bitmap.setPixel(x, y, toColor);
                    } else {
                        bitmap.setPixel(x, y, originPixel);
                    }
                }
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /*
     * 按比例放大图片
     */
    public static Bitmap scaleByFactor(Bitmap origin, int factor) {
        Matrix matrix = new Matrix();
        // With filtering off the scaling is nearest-neighbour, so factor 3 turns each pixel into a
        // 3x3 block and 100x50 into 300x150.
        matrix.postScale(factor, factor);
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, false);
    }

    /*
     * 使用遮罩混合图像
     */
    public static Bitmap applyMask(Bitmap origin, Bitmap mask) {
        // The sizes must match exactly, otherwise null is returned.
        if (origin.getWidth() != mask.getWidth() || origin.getHeight() != mask.getHeight()) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(origin.getWidth(), origin.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(result);
        Paint mPaint = new Paint();

        mCanvas.drawBitmap(origin, 0, 0, mPaint);
        // The origin is drawn first with a plain paint. DST_IN then keeps it only where the mask
        // has alpha, scaling its alpha by the mask's and ignoring the mask's colours. Setting the
        // mode before the first draw would leave an empty result.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mCanvas.drawBitmap(mask, 0, 0, mPaint);
        return result;
    }

    /*
     * 给位图添加背景色
     */
    public static Bitmap withBackgroundColor(Bitmap origin, int backColor) {
        Bitmap bitmap = Bitmap.createBitmap(origin.getWidth(), origin.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(bitmap);
        // The fill comes first and the origin is drawn over it, so transparent parts show
        // backColor and translucent pixels blend with it.
        mCanvas.drawColor(backColor);

        Paint mPaint = new Paint();
        mCanvas.drawBitmap(origin, 0, 0, mPaint);
        return bitmap;
    }

    /*
     * 裁剪位图中矩形内的数据
     */
    public static Bitmap cropRect(Bitmap origin, Rect rect) {
        // The rectangle must lie inside origin with a positive size, or createBitmap throws
        // IllegalArgumentException.
        return Bitmap.createBitmap(origin, rect.left, rect.top, rect.width(), rect.height());
    }

    public static Bitmap decodeUri(Context ctx, Uri uri) {
        Bitmap bitmap;
        try (InputStream inputStream = ctx.getContentResolver().openInputStream(uri)) {
            // A stream that can't be opened or closed gives null. Undecodable data yields null
            // from decodeStream.
            bitmap = BitmapFactory.decodeStream(inputStream);
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap extendWidth(Bitmap bmp, int newWidth) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(newWidth, bmp.getHeight(), bmp.getConfig());
            Canvas mCanvas = new Canvas(bitmap);
            Paint mPaint = new Paint();
            // The source is drawn at the left edge. A larger newWidth leaves the extra right-hand
            // columns as the new bitmap's initial pixels, and a smaller one cuts the right side.
            // Any throw, such as from a non-positive width, returns null.
            mCanvas.drawBitmap(bmp, 0, 0, mPaint);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap trimBlackBorders(Bitmap origin) {
        // Blank means red, green and blue are all zero with alpha ignored, so fully transparent
        // pixels count too. For an all-blank image every row is counted from both ends and
        // newHeight goes negative; such an image has nothing to trim and is returned as it is.
        int top = countTopBlankRows(origin);
        int bottom = countBottomBlankRows(origin);
        int left = countLeftBlankColumns(origin);
        int right = countRightBlankColumns(origin);

        int oldHeight = origin.getHeight();
        int oldWidth = origin.getWidth();
        // The width can reach zero only when the height does, since a non-blank pixel stops both
        // column counts before it. A 10x10 image with 2 blank rows on top, 1 at the bottom, 3
        // blank columns on the left and none on the right becomes 7x7.
        int newWidth = oldWidth - (left + right);
        int newHeight = oldHeight - (top + bottom);
        if (newHeight <= 0) {
            return origin;
        }
        Bitmap bitmap = Bitmap.createBitmap(newWidth, newHeight, AppConst.BITMAP_CONFIG);
        Canvas mCanvas = new Canvas(bitmap);
        mCanvas.drawColor(Color.TRANSPARENT);

        mCanvas.drawBitmap(origin, new Rect(left, top, newWidth, newHeight), new Rect(0, 0, newWidth, newHeight), new Paint());
        // The result is taken straight from origin: the newWidth by newHeight region whose
        // top-left corner is (left, top).
        return Bitmap.createBitmap(origin, left, top, newWidth, newHeight, null, false);
    }

    /*
     * 去掉四周的边空区域
     */
    public static Bitmap cropMargins(Bitmap origin, int top, int bottom, int left, int right) {
        int oldHeight = origin.getHeight();
        int oldWidth = origin.getWidth();
        // The margins are not checked, so if top + bottom or left + right reach the bitmap's size,
        // createBitmap throws. A 100x80 bitmap with top 10, bottom 5, left 20 and right 0 returns
        // the 80x65 region from (20, 10).
        int newWidth = oldWidth - (left + right);
        int newHeight = oldHeight - (top + bottom);
        Bitmap bitmap = Bitmap.createBitmap(newWidth, newHeight, AppConst.BITMAP_CONFIG);
        Canvas mCanvas = new Canvas(bitmap);
        mCanvas.drawColor(Color.TRANSPARENT);

        mCanvas.drawBitmap(origin, new Rect(left, top, newWidth, newHeight), new Rect(0, 0, newWidth, newHeight), new Paint());
        return Bitmap.createBitmap(origin, left, top, newWidth, newHeight, null, false);
    }

    public static Bitmap loadCachedBitmap(String filepath, Context ctx) {
        // Decoding and any caching are left to the ImageEngineFactory singleton.
        return ImageEngineFactory.getInstance().loadBitmap(filepath, ctx);
    }

    /*
     * 从文件中解码位图数据
     */
    public static Bitmap decodeFile(String path) {
        Bitmap bitmap = null;
        File file = new File(path);
        // A missing file returns null without an attempt to decode. Undecodable data also gives
        // null, and any exception is swallowed with the same result.
        if (file.exists()) {
            try {
                FileInputStream inputStream = new FileInputStream(path);
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (Exception e) {
            }
        }
        return bitmap;
    }

    public static int countBottomBlankRows(Bitmap bitmap) {
        int blankRows = 0;
        boolean rowBlank = true;
        int oldHeight = bitmap.getHeight();
        int oldWidth = bitmap.getWidth();
        // Scans rows from the bottom and stops at the first row holding a pixel with non-zero red,
        // green or blue. Each row is counted before the test, hence blankRows - 1: with rows 4 and
        // 3 blank and row 2 not, the count reaches 3 and 2 is returned. An all-blank bitmap
        // returns its height.
        for (int y = oldHeight - 1; y >= 0; --y) {
            for (int x = 0; x < oldWidth; ++x) {
                int pixel = bitmap.getPixel(x, y);
                int r = Color.red(pixel);
                int g = Color.green(pixel);
                int b = Color.blue(pixel);
                if (r != 0 || g != 0 || b != 0) {
                    rowBlank = false;
                    break;
                }
            }
            blankRows++;
            if (!rowBlank) {
                return blankRows - 1;
            }
        }
        return blankRows;
    }

    public static Bitmap decodeSampledFile(String path) {
        Bitmap frameBitMap = null;

        try {
            // The decoder's fields are set before decode reads the stream; a missing file returns
            // null before any decoding.
            GifDecoder gifDecoder = new GifDecoder();
            gifDecoder.keepFrames = true;
            gifDecoder.outputHeight = 200;
            gifDecoder.outputWidth = 200;
            gifDecoder.maxFrames = 1;
            gifDecoder.saveToFile = false;
            InputStream inputStream = null;
            File file = new File(path);
            if (file.exists()) {
                inputStream = new FileInputStream(file);
            }
            if (inputStream == null) {
                return null;
            }
            // A non-zero status from decode counts as failure; otherwise only frame 0 is taken. An
            // exception leaves frameBitMap null.
            if (gifDecoder.decode(inputStream) != 0) {
                return null;
            } else {
                frameBitMap = gifDecoder.getFrame(0);
            }
        } catch (Exception e) {
        }
        return frameBitMap;
    }

    public static Bitmap loadAssetBitmap(AssetManager assetManager, String filepath) {
        Bitmap bitmap = null;
        try {
            // Any failure to open or decode the asset returns null.
            InputStream inputStream = assetManager.open(filepath);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    public static int countLeftBlankColumns(Bitmap bitmap) {
        int blankColumns = 0;
        int top = 0;
        int bottom = 0;
        int oldHeight = bitmap.getHeight();
        int oldWidth = bitmap.getWidth();
        bottom = oldHeight;
        boolean colBlank = true;
        // Counts the same way as the row scans, column by column from the left over the full
        // height, top 0 to the height. One blank column before the first coloured one returns 1,
        // and an all-blank bitmap returns its width.
        for (int x = 0; x < oldWidth; ++x) {
            for (int y = top; y < bottom; ++y) {
                int pixel = bitmap.getPixel(x, y);
                int r = Color.red(pixel);
                int g = Color.green(pixel);
                int b = Color.blue(pixel);
                if (r != 0 || g != 0 || b != 0) {
                    colBlank = false;
                    break;
                }
            }
            blankColumns++;
            if (!colBlank) {
                return blankColumns - 1;
            }
        }
        return blankColumns;
    }

    /*
     * 去掉左右空白像素
     */
    public static Bitmap cropHorizontalMargins(Bitmap origin, int left, int right) {
        return cropMargins(origin, 0, 0, left, right);
    }

    /*
     * 去掉上下空白像素
     */
    public static Bitmap cropVerticalMargins(Bitmap origin, int top, int bottom) {
        return cropMargins(origin, top, bottom, 0, 0);
    }

    public static Bitmap decodeResourceBitmap(Context context, int resourceId) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A sample size of 1 decodes at full resolution, and inJustDecodeBounds false decodes the
        // pixels, not just the size; decodeResource may still scale for screen density.
        opts.inSampleSize = 1;
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resourceId, opts);
    }

    public static int countRightBlankColumns(Bitmap bitmap) {
        int blankColumns = 0;
        int top = 0;
        int bottom = 0;
        int oldHeight = bitmap.getHeight();
        int oldWidth = bitmap.getWidth();
        bottom = oldHeight;
        boolean colBlank = true;
        // The mirror of the left scan, starting at the last column and moving left.
        for (int x = oldWidth - 1; x >= 0; --x) {
            for (int y = top; y < bottom; ++y) {
                int pixel = bitmap.getPixel(x, y);
                int r = Color.red(pixel);
                int g = Color.green(pixel);
                int b = Color.blue(pixel);
                if (r != 0 || g != 0 || b != 0) {
                    colBlank = false;
                    break;
                }
            }
            blankColumns++;
            if (!colBlank) {
                return blankColumns - 1;
            }
        }
        return blankColumns;
    }

    public static Bitmap makeColorTransparent(Bitmap bitmap, int color) {
        int pixelNumber = bitmap.getWidth() * bitmap.getHeight();
        int[] pixelColors = new int[pixelNumber];
        bitmap.getPixels(pixelColors, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int j = 0; j < pixelNumber; j++) {
            // Only exact matches, alpha included, are changed. The mask clears the alpha byte and
            // keeps RGB, so 0xFF00FF00 becomes 0x0000FF00; the result is a new bitmap built from
            // the array.
            if (pixelColors[j] == color) {
                pixelColors[j] = pixelColors[j] & 0x00FFFFFF | 0x00000000;
            }
        }

        return Bitmap.createBitmap(pixelColors, bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    }

    public static int countTopBlankRows(Bitmap bitmap) {
        int blankRows = 0;
        boolean rowBlank = true;
        int oldHeight = bitmap.getHeight();
        int oldWidth = bitmap.getWidth();
        // The top-down version of the bottom scan: it returns the number of leading rows whose
        // pixels all have zero red, green and blue, or the height when every row does.
        for (int y = 0; y < oldHeight; ++y) {
            for (int x = 0; x < oldWidth; ++x) {
                int pixel = bitmap.getPixel(x, y);
                int r = Color.red(pixel);
                int g = Color.green(pixel);
                int b = Color.blue(pixel);
                if (r != 0 || g != 0 || b != 0) {
                    rowBlank = false;
                    break;
                }
            }
            blankRows++;
            if (!rowBlank) {
                return blankRows - 1;
            }
        }
        return blankRows;
    }

    public static long extractDurationMs(String path) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path);
            // 获取播放时长
            String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration is in milliseconds. A missing key gives null, parseLong throws and the
            // method returns 0, as it does on any other failure.
            return Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            // The retriever is released on both the success and the failure path. release()
            // declares IOException on newer APIs.
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
            }
        }
    }

    public static Bitmap videoFrameThumbnail(String videoPath, Context ctx) {
        FFmpegMediaMetadataRetriever media = new FFmpegMediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            media.setDataSource(videoPath);
            String duration = media.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_DURATION);
            // Half the millisecond duration, converted to microseconds for getFrameAtTime: 10000
            // ms gives 5,000,000.
            long durationLong = (long)(Long.parseLong(duration) / 2.0 * 1000); //微秒
            // CLOSEST_SYNC takes the sync frame nearest the midpoint. If none comes back,
            // getFrameAtTime(-1) is tried, then the bundled error thumbnail; an exception skips
            // these fallbacks and returns null.
            bitmap = media.getFrameAtTime(durationLong, FFmpegMediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (bitmap == null) {
                bitmap = media.getFrameAtTime(-1L);
            }
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.error_thumb);
            }
        } catch (Exception e) {
        } finally {
            media.release();
        }
        return bitmap;
    }

    public static Bitmap getVideoFrame(String filePath, Context ctx) {
        Bitmap bitmap = null;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // Content URIs, as judged by PictureMimeType.isContent, go through the Context-based
            // data source, and anything else is treated as a path. The no-argument getFrameAtTime
            // picks a representative frame. A failure before a frame is read is printed and gives
            // null.
            if (PictureMimeType.isContent(filePath)) {
                retriever.setDataSource(ctx, Uri.parse(filePath));

            } else {
                retriever.setDataSource(filePath);
            }
            bitmap = retriever.getFrameAtTime();
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static boolean isBlackBitmap(Bitmap bitmap) {
        int oldHeight = bitmap.getHeight();
        int oldWidth = bitmap.getWidth();
        boolean blackFill = true;
        // Uses the same blank test as the border counters, so fully transparent pixels count as
        // black; it returns false at the first non-blank pixel.
        for (int y = 0; y < oldHeight; ++y) {
            for (int x = 0; x < oldWidth; ++x) {
                int pixel = bitmap.getPixel(x, y);
                int r = Color.red(pixel);
                int g = Color.green(pixel);
                int b = Color.blue(pixel);
                if (r != 0 || g != 0 || b != 0) {
                    blackFill = false;
                    break;
                }
            }
            if (!blackFill) {
                return false;
            }
        }
        return true;
    }

    /**
     * Loads with the ic_user placeholder and both disk and memory caching turned off, so each call
     * fetches the avatar again and a changed avatar shows at once.
     */
    public static void loadAvatar(String avatarUrl, Context context, ImageView imageView) {
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context)
                .load(avatarUrl)
                .placeholder(R.drawable.ic_user))
                .diskCacheStrategy(DiskCacheStrategy.NONE))
                .skipMemoryCache(true))
                .into(imageView);
    }

    /**
     * Both display helpers hand off to the ImageEngineFactory singleton; its loadImage takes the
     * context first, while displayImageCached keeps this class's argument order.
     */
    public static void displayImage(String filePath, Context ctx, ImageView view) {
        ImageEngineFactory.getInstance().loadImage(ctx, filePath, view);
    }

    public static void displayImageCached(String filePath, Context ctx, ImageView view) {
        ImageEngineFactory.getInstance().displayImageCached(filePath, ctx, view);
    }
}
