/*
 * Prepares the frame bitmaps of a text grid for display and owns the paint used to draw its text.
 * initPaint must run first. It turns stroke off when a text effect is set, resolves the font color
 * and interval from the grid's effect settings, and sets the size fields and frame counters
 * inherited from the base renderer. The frame passes each load a saved frame, change it and save
 * it back at the same index under the bitmap folder: masking with the text effect image, filling
 * the partition color and padding the height. Every loop returns as soon as the inherited running
 * flag is set.
 */
package app.display;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import com.fk189.fkcloud.constant.AppConst;
import com.fk189.fkcloud.utility.ImageUtils;
import com.fk189.fkcloud.utility.ImageUtils2;
import com.fk189.fkcloud.utility.LanguageManager;

public abstract class TextEffectRenderer extends BaseRenderer {
    /**
     * Created by initPaint and null until then, so drawTextWithStroke and updateTextColor need
     * initPaint to have run first.
     */
    protected TextPaint textPaint = null;

    /**
     * Read from the effect's vertical font scale. scaleBitmaps adds three rows per step.
     */
    protected int fontScale = 0;

    private BaseGridWidget grid = null;

    /**
     * The last randomly chosen color. initPaint picks the first one, and updateTextColor passes it
     * to randomColorExcluding when it picks the next one.
     */
    protected int outlineColor = Color.RED;
    protected int italicPadding = 0;
    protected int fontPositionX = 0;
    /**
     * -1 means no interval. initPaint either forces it to -1 or sets it to 2 for the special color
     * codes.
     */
    protected int fontInterval = -1;

    public TextEffectRenderer(BaseGridWidget grid) {
        super(grid);

        this.grid = grid;
    }

    protected void applyInEffects(int srcBitmapCount) {
        // Runs only when the static text effect flag is set. The mask is page 0 of the texteffect
        // folder. If that file is missing, loadTextEffects is called once and the load is tried
        // again.
        if(!grid.getEffect().getTextEffectStatic()) return;

        Bitmap mask = ImageUtils.loadBitmap(grid.bitmapDirectory("texteffect"), grid.filePrefix("C", 0), 0, 1);
        if(mask == null) {
            loadTextEffects();
            mask = ImageUtils.loadBitmap(grid.bitmapDirectory("texteffect"), grid.filePrefix("C", 0), 0, 1);
        }
        if(mask == null) return;

        for(int index = 0; index < srcBitmapCount; index++) {
            if(running) return;

            Bitmap src = ImageUtils.loadBitmap(grid.bitmapDirectory(""), grid.filePrefix("", -1), index, 1);
            if(src == null) continue;

            Bitmap image = null;
            Bitmap newImage = null;
            // A source of a different height is placed on a mask-sized canvas. It is top-aligned
            // for in-effect 4 and bottom-aligned for 5, so a mask of height 32 and a source of
            // height 20 give y 12. Any other index leaves the canvas empty before masking.
            if(src.getHeight() != mask.getHeight()) {
                newImage = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), AppConst.BITMAP_CONFIG);
                Canvas canvas = new Canvas(newImage);
                canvas.drawColor(Color.TRANSPARENT);
                if(grid.getEffect().getInEffectsIndex() == 4)
                    canvas.drawBitmap(src, 0, 0, null);
                else if(grid.getEffect().getInEffectsIndex() == 5)
                    canvas.drawBitmap(src, 0, mask.getHeight() - src.getHeight(), null);

                image = ImageUtils2.applyMask(mask, newImage);
            } else {
                // A source with the same height and width is masked directly. When only the width
                // differs, index 2 aligns it left and index 3 aligns it right, so a mask 128 wide
                // and a source 100 wide give x 28.
                if(src.getWidth() == mask.getWidth()) {
                    image = ImageUtils2.applyMask(mask, src);
                } else {
                    newImage = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), AppConst.BITMAP_CONFIG);
                    Canvas canvas = new Canvas(newImage);
                    canvas.drawColor(Color.TRANSPARENT);
                    if(grid.getEffect().getInEffectsIndex() == 2)
                        canvas.drawBitmap(src, 0, 0, null);
                    else if(grid.getEffect().getInEffectsIndex() == 3)
                        canvas.drawBitmap(src, mask.getWidth() - src.getWidth(), 0, null);

                    image = ImageUtils2.applyMask(mask, newImage);
                }
            }

            // The masked frame is stored back at the same frame index under the bitmap folder.
            saveBitmapFrame("bitmap", image, index);
        }
    }

    protected void applyPartitionColor(int srcBitmapCount) {
        for(int index = 0; index < srcBitmapCount; index++) {
            if(running) return;

            Bitmap src = grid.loadBitmap("bitmap", index);
            if(src == null) continue;

            int color = (int)grid.getEffect().getPartitionColorRGB();
            // Each frame is composited onto the partition color and saved back at the same index.
            // Missing frames are skipped.
            Bitmap bitmap = ImageUtils2.withBackgroundColor(src, color);
            saveBitmapFrame("bitmap", bitmap, index);
        }
    }

    /**
     * 描边
     */
    protected Bitmap applyStroke(Bitmap src, int margin, int position, byte colorType) {
        // Uses the renderer's own width and height, not the source's size, so src must be at least
        // that large or getPixel throws.
        int width = this.width;
        int height = this.height;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // Columns are processed in bands margin pixels wide, each with one color from randomColor.
        // For example, width 64 and margin 10 give 7 bands, and the last band covers columns 60 to
        // 63 before the break.
        int edges =(int) Math.ceil((float)width / margin);
        for(int edge = 0; edge < edges; edge++) {
            if(running) return null;

            int color = ImageUtils.randomColor(grid.getEffect().getStrokeFlag(), (int) grid.getEffect().getStrokeColorRGB(), position, colorType);
            for(int heightIdx = 0; heightIdx < height; heightIdx++) {
                if(running) return null;

                for(int edgeIdx = 0; edgeIdx < margin; edgeIdx++) {
                    if(running) return null;

                    if(edge * margin + edgeIdx >= width) break;

                    // Only pixels exactly equal to opaque red take the band color. Every other
                    // pixel becomes black, so the result keeps only the red shape, recolored band
                    // by band.
                    if(src.getPixel(edge * margin  + edgeIdx, heightIdx) == Color.RED)
                        bitmap.setPixel(edge * margin + edgeIdx, heightIdx, color);
                    else
                        bitmap.setPixel(edge * margin + edgeIdx, heightIdx, Color.BLACK);
                }
            }
        }

        return bitmap;
    }

    protected void disableStrokeForEffects() {
        // The flag is cleared on the shared effect settings, so later calls to drawTextWithStroke
        // and randomColor see it off.
        if(!grid.getEffect().getTextEffectContent().isEmpty()) // 使用文字特技时不能使用描边效果
            grid.getEffect().setStrokeFlag(false);
    }

    protected void drawTextWithStroke(Canvas canvas, String text, float ox, float oy) {
        // With stroke on, the text is drawn twice at the same point. The first pass uses the
        // stroke color with FILL_AND_STROKE and width strokeValue + 1, so a value of 2 gives 3.
        // After color, width and style are restored, the second pass draws the fill on top and
        // covers the inner part of the stroke.
        if(grid.getEffect().getStrokeFlag()) {
            byte strokeSize = grid.getEffect().getStrokeValue();
            int originColor = textPaint.getColor();
            Paint.Style originStyle = textPaint.getStyle();

            textPaint.setColor((int) grid.getEffect().getStrokeColorRGB());
            textPaint.setStrokeWidth(strokeSize + 1);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawText(text, ox, oy, textPaint);

            textPaint.setColor(originColor);
            // The stroke width goes back to 0, not to whatever value it had before.
            textPaint.setStrokeWidth(0);
            textPaint.setStyle(originStyle);
        }
        canvas.drawText(text, ox, oy, textPaint);
    }

    /**
     * 初始化画笔
     */
    protected void initPaint() {
        if(running) return;

        // This must come first so that the stroke flag read below and by randomColor is already
        // final.
        disableStrokeForEffects();      // 禁用描边
        fontInterval = grid.getEffect().getFontInterval();
        fontScale = grid.getEffect().getFontScaleY();
        // 初始化画笔
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // The anti-alias flag set in the constructor is turned off again here, so the text is
        // drawn without anti-aliasing.
        textPaint.setAntiAlias(false);
        textPaint.setDither(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor((int)grid.getEffect().getFontColorRGB());

        // The color codes 3, 5, 7 and 9 are handled specially throughout. Here, without language
        // support for them, they are replaced by red on a black partition, the interval is forced
        // to -1 in the model as well, and setFontT is given 0.
        if(!LanguageManager.getInstance().supportsSpecialColors()) { // 不支持特殊颜色
            fontInterval = -1;
            grid.getEffect().setFontInterval(-1);
            if((grid.getEffect().getFontColorRGB() == 3) || (grid.getEffect().getFontColorRGB() == 7)
                    || (grid.getEffect().getFontColorRGB() == 5) || (grid.getEffect().getFontColorRGB() == 9)
            ) {
                grid.getEffect().setFontColorRGB(Color.RED);
                grid.getEffect().setPartitionColorRGB(Color.BLACK);
            }
            grid.getEffect().setFontT((byte) 0);
        }

        // For color types other than 1, the special codes keep their value in the model but draw
        // in red, and an unset interval defaults to 2. Color type 1 rewrites them in the model as
        // red on black.
        if(grid.getEffect().getColorType() != 1) {
            if((grid.getEffect().getFontColorRGB() == 3) || (grid.getEffect().getFontColorRGB() == 7)
                    || (grid.getEffect().getFontColorRGB() == 5) || (grid.getEffect().getFontColorRGB() == 9)
            ) {
                textPaint.setColor(Color.RED);
                if(fontInterval == -1) fontInterval = 2;
            }
        } else {
            if((grid.getEffect().getFontColorRGB() == 3) || (grid.getEffect().getFontColorRGB() == 7)
                    || (grid.getEffect().getFontColorRGB() == 5) || (grid.getEffect().getFontColorRGB() == 9)
            ) {
                grid.getEffect().setFontColorRGB(Color.RED);
                grid.getEffect().setPartitionColorRGB(Color.BLACK);
            }
            textPaint.setColor((int)grid.getEffect().getFontColorRGB());
        }
        // Any text effect content forces white text, overriding every color chosen above.
        if(!grid.getEffect().getTextEffectContent().isEmpty()) {
            textPaint.setColor(Color.WHITE);
        }

        textPaint.setTypeface(grid.getTypeface());
        textPaint.setTextSize(grid.getEffect().getFontSize());
        textPaint.setFakeBoldText(grid.getEffect().getFontBold());
        textPaint.setUnderlineText(grid.getEffect().getFontUnderline());
        // Italic text is skewed by -0.5 and reserves the truncated absolute descent plus 2 pixels,
        // so a descent of 4.2 reserves 6.
        if(grid.getEffect().getFontItalic()) {
            textPaint.setTextSkewX(-0.5f);
            italicPadding = (int)Math.abs(textPaint.getFontMetrics().descent) + 2;
        } else {
            textPaint.setTextSkewX(0);
            italicPadding = 0;
        }

        // Size comes from the grid at factor 1. The frame counters restart, with pendingFrames
        // starting equal to the width.
        height = grid.scaleHeight(1);
        width = grid.scaleWidth(1);

        frameIndex = 0;
        pendingFrames = width;
        frameOffset = 0;
        fontPositionX = grid.getEffect().getFontPositionX();

        // The first color is picked here, so updateTextColor always has a previous value to pass
        // on.
        outlineColor = ImageUtils.randomColor(grid.getEffect().getStrokeFlag(), (int)grid.getEffect().getStrokeColorRGB(), (int)grid.getEffect().getPartitionColorRGB(), grid.getEffect().getColorType());
    }

    protected void scaleBitmaps(int srcBitmapCount) {
        for(int index = 0; index < srcBitmapCount; index++) {
            if(running) return;

            Bitmap src = grid.loadBitmap("bitmap", index);
            if(src == null) continue;
            // Adds fontScale * 3 rows centered vertically, so a frame of height 16 with fontScale
            // 2 becomes 22.
            Bitmap bitmap = ImageUtils2.padToHeightCentered(src, src.getHeight() + fontScale * 3);
            saveBitmapFrame("bitmap", bitmap, index);

            if(running) return;
        }
    }

    protected void updateTextColor(boolean force) {
        // Applies only to plain text with no effect content and to color types other than 1. Codes
        // 3 and 7 pick a new color on every call. Codes 5 and 9 reuse the current color unless
        // force is set, and only then pick a new one, passing the previous color to
        // randomColorExcluding.
        if(grid.getEffect().getTextEffectContent().isEmpty() && grid.getEffect().getColorType() != 1) {
            // 设置画笔颜色
            if((grid.getEffect().getFontColorRGB() == 3) || (grid.getEffect().getFontColorRGB() == 7)) {
                outlineColor = ImageUtils.randomColorExcluding(grid.getEffect().getStrokeFlag(), (int)grid.getEffect().getStrokeColorRGB(), (int)grid.getEffect().getPartitionColorRGB(), grid.getEffect().getColorType(), outlineColor);
                textPaint.setColor(outlineColor);
            } else if((grid.getEffect().getFontColorRGB() == 5) || (grid.getEffect().getFontColorRGB() == 9)) {
                textPaint.setColor(outlineColor);
                if(!force) return;
                outlineColor = ImageUtils.randomColorExcluding(grid.getEffect().getStrokeFlag(), (int)grid.getEffect().getStrokeColorRGB(), (int)grid.getEffect().getPartitionColorRGB(), grid.getEffect().getColorType(), outlineColor);
                textPaint.setColor(outlineColor);
            }
        }
    }
}
