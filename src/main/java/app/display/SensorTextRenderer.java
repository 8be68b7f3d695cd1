/*
 * Draws a sensor reading from pre-rendered bitmaps rather than from fonts. An optional label
 * image, digit glyphs cut from a 15-slot strip, and a unit image are joined left to right into one
 * strip, which is centered in the sensor's area. When the model has text effect content, the
 * drawing is first rendered into an off-screen bitmap of the sensor's size and combined with the
 * effect image before it reaches the canvas; otherwise it goes straight onto the canvas.
 * onPositionChanged reloads the three fonts and typefaces and then calls measureSpacing.
 * measureSpacing fills the height fields and the space width that drawContentDigits uses to pad
 * the label.
 */
package app.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;

import com.fk189.fkcloud.constant.AppConst;
import com.fk189.fkcloud.model.FontModel;
import com.fk189.fkcloud.model.SensorModel;
import com.fk189.fkcloud.utility.ImageUtils;
import com.fk189.fkcloud.utility.ImageUtils2;

public abstract class SensorTextRenderer extends ObjectRenderer {
    private SensorModel sensor = null;

    private FontModel contentFont = null;
    private Typeface contentTypeface = Typeface.DEFAULT;

    private FontModel unitFont = null;
    private Typeface unitTypeface = Typeface.DEFAULT;
    private FontModel textFont = null;
    private Typeface textTypeface = Typeface.DEFAULT;

    /**
     * measureSpacing fills these from the heights of the bitmaps in slots 0, 1 and 2 under the
     * object's bitmap folder. Each one stays 0 when its bitmap is missing.
     */
    public int maxHeight = 0;
    public int digitHeight = 0;
    public int unitHeight = 0;
    public int textHeight = 0;

    public SensorTextRenderer(Context context, SensorModel sensor) {
        super(context, sensor);

        this.sensor = sensor;
    }

    /**
     * 拼接bitmap
     */
    private Bitmap appendBitmap(Bitmap srcBitmap, Bitmap rightBitmap) {
        // When there is no strip yet, the right image is returned as it is. The joined image takes
        // its height from the left image only, so any extra height of the right image is cut off
        // at the bottom.
        if(srcBitmap == null) return rightBitmap;

        Bitmap bitmap = Bitmap.createBitmap(srcBitmap.getWidth() + rightBitmap.getWidth(), srcBitmap.getHeight(), AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(srcBitmap, 0, 0, null);
        canvas.drawBitmap(rightBitmap, srcBitmap.getWidth(), 0, null);
        return bitmap;
    }

    /**
     * 绘制内容
     */
    private int drawContentDigits(Canvas canvas, Paint textPaint, int contentOffsetX, int contentOffsetY) {
        // Builds one horizontal strip. In single-select mode with a non-blank label, the label
        // bitmap comes first, widened by the space width and centered. Then comes one glyph for
        // each recognized character, then the unit bitmap.
        String content = sensor.getDrawContent();

        int contentX = sensor.getContentX();
        int contentY = sensor.getContentY();

        Bitmap contentBitmap = null;

        // 首先绘制文字中的空格（如果有）
        if(sensor.getSingleSelect()) {
            if(sensor.getTextSelect()) {
                if(!sensor.getTextValue().trim().isEmpty()) {
                    Bitmap bitmap = ImageUtils.loadBitmap(bitmapDirectory(""), filePrefix("", -1), 2, 1);
                    if(bitmap != null)
                        contentBitmap = ImageUtils2.padToWidthCentered(bitmap, bitmap.getWidth() + sensor.getSpaceWidth());
                }
            }
        }

        // 绘制当前内容
        for(int index = 0; index < content.length(); index++) {
            String text = content.substring(index, index + 1);

            // 绘制数值位图
            int digitIndex = "0123456789.+-%*".indexOf(text);
            if(digitIndex >= 0) {
                Bitmap bitmap = getDigitBitmap(digitIndex, (byte) 0, 15);
                if(bitmap != null)
                    contentBitmap = appendBitmap(contentBitmap, bitmap);
            }
        }

        // 绘制单位
        Bitmap bitmap = ImageUtils.loadBitmap(bitmapDirectory(""), filePrefix("", -1), 1, 1);
        // Without a unit bitmap nothing at all is drawn, even when the label and digits were
        // already joined.
        if(bitmap == null) return contentX;

        contentBitmap = appendBitmap(contentBitmap, bitmap);

        // 绘制内容中的位图
        if(contentBitmap != null)
            drawBitmapAt(canvas, textPaint, contentOffsetX, contentOffsetY + contentY, contentBitmap);

        // contentX is read from the model and returned unchanged. Horizontally, the strip is
        // placed only by the offset and by centering.
        return contentX;
    }

    private void drawBitmapAt(Canvas canvas, Paint textPaint, int ox, int oy, Bitmap bitmap) {
        // Centers the bitmap horizontally when the sensor is wider. The halving is integer
        // division, so a gap of 23 pixels shifts the bitmap by 11. The final position is the
        // sensor's X and Y plus the given offsets.
        if(sensor.getWidth() > bitmap.getWidth())
            ox += (int)Math.ceil((sensor.getWidth() - bitmap.getWidth()) / 2);
        canvas.drawBitmap(bitmap, sensor.getX() + ox, sensor.getY() + oy, textPaint);
    }

    /**
     * 绘制文字部分
     */
    private void drawTextBitmap(Canvas canvas, Paint textPaint, int offsetX, int offsetY) {
        int textX = offsetX + sensor.getTextX();
        int textY = offsetY + sensor.getTextY();

        // The label is drawn separately only outside single-select mode. In single-select mode,
        // drawContentDigits puts it at the front of the content strip instead.
        if(!sensor.getSingleSelect()) {
            Bitmap bitmap = ImageUtils.loadBitmap(bitmapDirectory(""), filePrefix("", -1), 2, 1);
            if(bitmap == null) return;

            drawBitmapAt(canvas, textPaint, textX, textY, bitmap);
        }
    }

    /**
     * 获取数值位图
     */
    private Bitmap getDigitBitmap(int index, byte colorMode, int position) {
        // Reads <object dir>/bitmap/<objectID>_<colorMode>.png and cuts out the slice at index
        // from `position` equal-width slices. For a 150-pixel strip with 15 slots, each slice is
        // 10 wide, so slot 11 starts at x 110. Any leftover columns at the right edge are never
        // used.
        Bitmap bitmap = loadBitmap("bitmap", colorMode);
        if(bitmap == null) return null;

        int digitWidth = bitmap.getWidth() / position;
        return Bitmap.createBitmap(bitmap, index * digitWidth, 0, digitWidth, bitmap.getHeight());
    }

    private Bitmap renderContentBitmap(Paint textPaint, boolean invalid) {
        // The bitmap has the sensor's size. Passing minus the sensor's X and Y as offsets cancels
        // the position that drawBitmapAt adds, so the content lands at local coordinates. The
        // method returns null when invalid is set.
        Bitmap contentBitmap = Bitmap.createBitmap(sensor.getWidth(), sensor.getHeight(), AppConst.BITMAP_CONFIG);
        Canvas contentCanvas = new Canvas(contentBitmap);

        if(invalid) return null;

        // 首先绘制文字部分
        if(sensor.getTextSelect()) {
            if(!sensor.getTextValue().trim().isEmpty())
                drawTextBitmap(contentCanvas, textPaint, 0 - sensor.getX(), 0 - sensor.getY());
        }

        if(invalid) return null;

        // 绘制内容位图
        drawContentDigits(contentCanvas, textPaint, 0 - sensor.getX(), 0 - sensor.getY());

        if(invalid) return null;

        return contentBitmap;
    }

    /**
     * Resets all sizes, then measures the bitmaps in slots 0, 1 and 2. Slot 0 is treated as a
     * 15-glyph strip, so its width is divided by 15. The space width becomes the narrowest of the
     * three widths: 150, 12 and 30 give 10.
     */
    public void measureSpacing() {
        maxHeight = 0;
        digitHeight = 0;
        unitHeight = 0;
        textHeight = 0;

        // 10000 only means that nothing has been found yet. It is turned into 0 below when no
        // bitmap loads.
        int minWidth = 10000;
        Bitmap digit = ImageUtils.loadBitmap(bitmapDirectory(""), filePrefix("", -1), 0, 1);
        if(digit != null) {
            minWidth = Math.min(minWidth, digit.getWidth() / 15);
            maxHeight = Math.max(maxHeight, digit.getHeight());
            digitHeight = digit.getHeight();
        }
        Bitmap unit = ImageUtils.loadBitmap(bitmapDirectory(""), filePrefix("", -1), 1, 1);
        if(unit != null) {
            minWidth = Math.min(minWidth, unit.getWidth());
            maxHeight = Math.max(maxHeight, unit.getHeight());
            unitHeight = unit.getHeight();
        }
        Bitmap text = ImageUtils.loadBitmap(bitmapDirectory(""), filePrefix("", -1), 2, 1);
        if(text != null) {
            minWidth = Math.min(minWidth, text.getWidth());
            maxHeight = Math.max(maxHeight, text.getHeight());
            textHeight = text.getHeight();
        }
        if(minWidth == 10000) minWidth = 0;

        sensor.setSpaceWidth(minWidth);
    }

    /**
     * Follows the same order as the off-screen path, the label first when it is selected and
     * non-blank and then the content strip, but draws directly on the given canvas.
     */
    protected void drawSensorContent(Canvas canvas, Paint textPaint, int offsetX, int offsetY, boolean invalid) {
        if(invalid) return;

        // 首先绘制文字部分
        if(sensor.getTextSelect()) {
            if(!sensor.getTextValue().trim().isEmpty())
                drawTextBitmap(canvas, textPaint, offsetX, offsetY);
        }

        if(invalid) return;

        // 绘制内容位图
        drawContentDigits(canvas, textPaint, offsetX, offsetY);
    }

    public FontModel getContentFont() {
        return this.contentFont;
    }
    public Typeface getContentTypeface() {
        return this.contentTypeface;
    }

    public SensorModel getSensor() {
        return sensor;
    }

    public FontModel getTextFont() {
        return this.textFont;
    }
    public Typeface getTextTypeface() {
        return this.textTypeface;
    }

    public FontModel getUnitFont() {
        return this.unitFont;
    }
    public Typeface getUnitTypeface() {
        return this.unitTypeface;
    }

    public void setContentFont(FontModel font) {
        this.contentFont = font;
    }
    public void setContentTypeface(Typeface typeface) {
        this.contentTypeface = typeface;
    }

    public void setTextFont(FontModel font) {
        this.textFont = font;
    }
    public void setTextTypeface(Typeface typeface) {
        this.textTypeface = typeface;
    }

    public void setUnitFont(FontModel font) {
        this.unitFont = font;
    }
    public void setUnitTypeface(Typeface typeface) {
        this.unitTypeface = typeface;
    }

    /**
     * 区域大小变化回调（主要是需要加载字体）
     */
    @Override
    public void onPositionChanged(Point oldPoint, int oldWidth, int oldHeight) {
        // Runs the base auto-size update first, then reloads the content, unit and label fonts and
        // their typefaces from the shared cache. measureSpacing comes last so that the space width
        // matches the current bitmaps.
        super.onPositionChanged(oldPoint, oldWidth, oldHeight);

        contentFont = super.loadFont(sensor.getContentFontID());
        setContentTypeface(ResourceCache.getInstance().loadTypeface(context, contentFont));

        unitFont = super.loadFont(sensor.getUnitFontID());
        setUnitTypeface(ResourceCache.getInstance().loadTypeface(context, unitFont));

        textFont = super.loadFont(sensor.getTextFontID());
        setTextTypeface(ResourceCache.getInstance().loadTypeface(context, textFont));

        measureSpacing();
    }

    @Override
    public void draw(Canvas canvas, Paint textPaint, int offsetX, int offsetY, boolean invalid) {
        // An invalid frame draws nothing.
        if(invalid) return;

        // 判断是否有文字特技内容
        if (!sensor.getTextEffectContent().isEmpty()) {
            // 加载文字特技内容图片
            Bitmap textEffectBitmap = ImageUtils.loadBitmap(this.bitmapDirectory("texteffect"), filePrefix("C", 0), 0, 1);
            // When the effect image for page 0 is missing, nothing is drawn, not even the plain
            // content.
            if (textEffectBitmap != null) {
                // 绘制文字内容
                Bitmap drawBitmap = renderContentBitmap(textPaint, invalid);
                if (drawBitmap != null) {
                    // 合成特技图片与内容
                    drawBitmap = ImageUtils2.applyMask(textEffectBitmap, drawBitmap);
                    if (drawBitmap != null) {
                        // 绘制到画板上
                        canvas.drawBitmap(drawBitmap, sensor.getX() + offsetX, sensor.getY() + offsetY, textPaint);
                    }
                }
            }
        } else {
            // Without text effect content, the label and content are drawn straight onto the
            // target canvas.
            drawSensorContent(canvas, textPaint, offsetX, offsetY, invalid);
        }
    }
}
