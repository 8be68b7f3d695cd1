/*
 * Renders the pieces of a sensor readout into bitmaps and lays them out on the sensor model. The
 * value digits go to frame 0, the unit to frame 1 and the caption text to frame 2, all saved in
 * the bitmap folder through saveBitmapFrame. initTextPaint also fixes the canvas size, so it and
 * initContentPaints must run before the render methods, because the paints come from the owner's
 * sensor settings and typefaces. alignBitmaps and padBitmaps read the saved frames back through
 * the owner and rewrite them at common heights. layoutPositions writes text and content Y
 * positions into the sensor model from the owner's measured heights, and each step returns early
 * once the inherited cancel flag is set.
 */
package app.display;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import com.fk189.fkcloud.constant.AppConst;
import com.fk189.fkcloud.model.SensorModel;
import com.fk189.fkcloud.utility.ImageUtils2;

import java.util.ArrayList;

//
// Rendering layer (text - base)
//
public abstract class TextLayerBase extends BaseRenderer {
    // Layout model
    private SensorTextRenderer owner = null;

    // Text objects (paints)
    private TextPaint contentPaint = null;
    /**
     * Extra width added to each bitmap when its font is italic, so the slanted glyphs fit. Each
     * pad stays 0 until an italic setup sets it.
     */
    private int contentSkewPad = 0;
    private TextPaint unitPaint = null;
    private int unitSkewPad = 0;
    private TextPaint textPaint = null;
    private int textSkewPad = 0;

    public TextLayerBase(SensorTextRenderer owner) {
        super(owner);
        this.owner = owner;
    }

    // Update component positions
    protected void layoutPositions() {
        SensorModel sensor = owner.getSensor();
        // All X and Y positions start at 0, and X is never changed afterwards.
        sensor.setTextX(0);
        owner.getSensor().setTextY(0);
        owner.getSensor().setContentX(0);
        owner.getSensor().setContentY(0);

        // With a single selection, the content block of maxHeight is centred in the canvas height,
        // and text and content share the same Y.
        if (owner.getSensor().getSingleSelect() == true) {

            int contentY = 0;

            // Center
            if (height > owner.maxHeight) {
                // The integer division runs before ceil, so height 20 and maxHeight 15 give 5 / 2
                // = 2.
                contentY = (int)Math.ceil((height - owner.maxHeight) / 2) + 0;
            }

            owner.getSensor().setTextX(0);
            owner.getSensor().setTextY(contentY);
            owner.getSensor().setContentX(0);
            owner.getSensor().setContentY(contentY);
        }
        else {
            int contentHeight = 0;
            int caption = 2; // text and content

            // caption counts the rows to place: 2 with a non-blank caption, 1 for content alone.
            // The content row is as tall as the taller of digits and unit.
            if (owner.getSensor().getTextSelect() == false || owner.getSensor().getTextValue().trim().isEmpty()) {
                // No text
                caption = 1;
            }
            else {
                // Has text area
                contentHeight = contentHeight + owner.textHeight;
            }
            contentHeight = contentHeight + Math.max(owner.digitHeight, owner.unitHeight);

            // If everything does not fit, the rows are stacked from the top with no gaps: text at
            // 0 and content directly below it.
            if (height <= contentHeight) {
                int contentY = 0;
                // Less room - stack them
                if (owner.getSensor().getTextSelect() == true && owner.getSensor().getTextValue().trim().isEmpty() == false) {
                    // Header area
                    owner.getSensor().setTextY(contentY);
                    contentY = contentY + owner.textHeight;
                }
                owner.getSensor().setContentY(contentY);
            }
            else {
                // Has more room - space them
                int spacing = height - contentHeight;

                // The spare height is split into three equal gaps: above, between and below. For
                // example, height 40, textHeight 10, digits 12 and unit 8 give contentHeight 22,
                // spacing 18 and offset 6, so the text sits at 6 and the content at 6 + 10 + 6 =
                // 22.
                if (caption == 2) {
                    // Text & content
                    int contentY = 0;
                    int offset = (int)Math.floor(spacing / (caption + 1));
                    owner.getSensor().setTextY(offset);
                    contentY = contentY + offset + owner.textHeight;
                    owner.getSensor().setContentY(contentY + offset);
                }
                else {
                    // Content only
                    int contentY = 0;
                    // Content alone is centred; spacing 9 gives Y 4 because the integer division
                    // runs before ceil.
                    contentY = contentY + (int)Math.ceil(spacing / 2);
                    owner.getSensor().setContentY(contentY);
                }
            }
        }
    }

    // Render character bitmaps
    protected void renderCharBitmaps(String captionStr) {
        final ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();

        // The first '.' in the string, or -1 when there is none, in which case every glyph is
        // centred.
        int pointIndex = captionStr.indexOf(".");
        int bitmapWidth = 0;
        int bitmapHeight = 0;

        // Each character is drawn alone at its measured width plus the skew pad and at the font's
        // line height, with the baseline at the absolute ascent, then trimmed of black borders.
        // The widest and tallest results size the cells.
        for (int i = 0; i < captionStr.length(); i++) {
            if (running == true) return;

            String caption = captionStr.substring(i, i + 1);

            // This local height is the font's line height and hides the canvas height field.
            int height = (int) Math.ceil(contentPaint.getFontMetrics().descent - contentPaint.getFontMetrics().ascent);

            Bitmap textBitmap = Bitmap.createBitmap((int) Math.ceil(contentPaint.measureText(caption)) + contentSkewPad, height, AppConst.BITMAP_CONFIG);
            Canvas textCanvas = new Canvas(textBitmap);
            textCanvas.drawColor(Color.TRANSPARENT);
            textCanvas.drawText(caption, 0, Math.abs(contentPaint.getFontMetrics().ascent), contentPaint);

            textBitmap = ImageUtils2.trimBlackBorders(textBitmap);

            bitmapWidth = Math.max(textBitmap.getWidth(), bitmapWidth);
            bitmapHeight = Math.max(textBitmap.getHeight(), bitmapHeight);

            bitmapList.add(textBitmap);
        }

        if (running == true) return;

        // Every character gets a cell as wide as the widest glyph, so the strip is length times
        // bitmapWidth wide. captionStr must be non-empty, since Bitmap.createBitmap rejects a zero
        // width.
        Bitmap captionBitmap = Bitmap.createBitmap(captionStr.length() * bitmapWidth, bitmapHeight, AppConst.BITMAP_CONFIG);
        Canvas captionCanvas = new Canvas(captionBitmap);
        captionCanvas.drawColor(Color.TRANSPARENT);

        for (int i = 0; i < bitmapList.size(); i++) {
            if (running == true) return;

            Bitmap bitmap = bitmapList.get(i);

            // Each glyph is centred horizontally in its cell, and vertically too unless it is the
            // decimal point.
            float xPos = (bitmapWidth * i) + (bitmapWidth - bitmap.getWidth())/2;
            float yPos = 0;

            if (i != pointIndex) {
                yPos = (bitmapHeight - bitmap.getHeight()) / 2;
            }
            else {
                // The point sits 3 pixels above the strip's bottom, so a 4-pixel dot in a 20-pixel
                // strip is drawn at Y 13.
                yPos = (bitmapHeight - (bitmap.getHeight() + 3));
            }

            captionCanvas.drawBitmap(bitmap, xPos, yPos, null);
        }

        if (running == true) return;
        // Saved as frame 0, the digit strip.
        saveBitmapFrame("bitmap", captionBitmap, 0);
    }

    // Render text bitmap
    protected void renderTextBitmap() {
        // The caption is trimmed before measuring, matching the blank check in layoutPositions.
        String caption = owner.getSensor().getTextValue().trim();

        int height = (int) Math.ceil(textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent);

        Bitmap textBitmap = Bitmap.createBitmap((int) Math.ceil(textPaint.measureText(caption)) + textSkewPad, height, AppConst.BITMAP_CONFIG);
        Canvas textCanvas = new Canvas(textBitmap);
        textCanvas.drawColor(Color.TRANSPARENT);
        textCanvas.drawText(caption, 0, Math.abs(textPaint.getFontMetrics().ascent), textPaint);

        if (running == true) return;

        textBitmap = ImageUtils2.trimBlackBorders(textBitmap);

        if (running == true) return;
        // Saved as frame 2, the caption.
        saveBitmapFrame("bitmap", textBitmap, 2);
    }

    // Render unit bitmap
    protected void renderUnitBitmap(String caption) {

        int height = (int) Math.ceil(unitPaint.getFontMetrics().descent - unitPaint.getFontMetrics().ascent);

        int bitmapWidth = (int) Math.ceil(unitPaint.measureText(caption)) + unitSkewPad;

        // For italic units, the ink bounds from getTextBounds replace the advance width, still
        // with the skew pad added.
        if (owner.getSensor().getUnitFontItalic() == true) {
            Rect textBounds = new Rect();
            unitPaint.getTextBounds(caption, 0, caption.length(), textBounds);
            bitmapWidth = textBounds.width() + unitSkewPad;
        }

        Bitmap textBitmap = Bitmap.createBitmap(bitmapWidth, height, AppConst.BITMAP_CONFIG);
        Canvas textCanvas = new Canvas(textBitmap);
        textCanvas.drawColor(Color.TRANSPARENT);
        textCanvas.drawText(caption, 0, Math.abs(unitPaint.getFontMetrics().ascent), unitPaint);

        if (running == true) return;

        textBitmap = ImageUtils2.trimBlackBorders(textBitmap);

        if (running == true) return;
        // Saved as frame 1, the unit.
        saveBitmapFrame("bitmap", textBitmap, 1);
    }

    // Create content paints
    protected void initContentPaints() {
        if (running == true) return;

        contentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // The anti-alias flag set in the constructor is turned off at once, so glyphs are drawn
        // with hard edges.
        contentPaint.setAntiAlias(false);
        contentPaint.setDither(true);
        contentPaint.setStyle(Paint.Style.FILL);
        contentPaint.setColor((int)owner.getSensor().getContentFontColorRGB());

        // Update the font
        contentPaint.setTypeface(owner.getContentTypeface());

        // Update font attributes
        if (owner.getSensor().getContentFontSize() < 9) {
            // The content size is held at 9 or more, so a size of 6 renders at 9.
            contentPaint.setTextSize(9);
        }
        else {
            contentPaint.setTextSize(owner.getSensor().getContentFontSize());
        }
        contentPaint.setFakeBoldText(owner.getSensor().getContentFontBold());
        contentPaint.setUnderlineText(owner.getSensor().getContentFontUnderline());
        if (owner.getSensor().getContentFontItalic() == true) {
            // A skew of -0.5 slants the glyphs, and the pad of the absolute descent plus 2 pixels
            // widens each content bitmap to hold them.
            contentPaint.setTextSkewX(-0.5f);
            contentSkewPad = (int)Math.abs(contentPaint.getFontMetrics().descent) + 2;
        }
        else {
            contentPaint.setTextSkewX(0);
        }

        unitPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        unitPaint.setAntiAlias(false);
        unitPaint.setDither(true);
        unitPaint.setStyle(Paint.Style.FILL);
        unitPaint.setColor((int)owner.getSensor().getUnitFontColorRGB());

        // Update the font
        unitPaint.setTypeface(owner.getUnitTypeface());

        // Update font attributes
        unitPaint.setTextSize(owner.getSensor().getUnitFontSize());
        unitPaint.setFakeBoldText(owner.getSensor().getUnitFontBold());
        unitPaint.setUnderlineText(owner.getSensor().getUnitFontUnderline());
        if (owner.getSensor().getUnitFontItalic() == true) {
            unitPaint.setTextSkewX(-0.5f);
            // The unit pad is the absolute descent plus 4 pixels.
            unitSkewPad = (int)Math.abs(unitPaint.getFontMetrics().descent) + 4;
        }
        else {
            unitPaint.setTextSkewX(0);
        }
    }

    // Create text paint
    protected void initTextPaint() {
        if (running == true) return;

        // Load the text paint
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(false);
        textPaint.setDither(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor((int)owner.getSensor().getTextFontColorRGB());

        // Update the font
        textPaint.setTypeface(owner.getTextTypeface());

        // Update font attributes
        textPaint.setTextSize(owner.getSensor().getTextFontSize());
        textPaint.setFakeBoldText(owner.getSensor().getTextFontBold());
        textPaint.setUnderlineText(owner.getSensor().getTextFontUnderline());
        if (owner.getSensor().getTextFontItalic() == true) {
            textPaint.setTextSkewX(-0.5f);
            textSkewPad = (int)Math.abs(textPaint.getFontMetrics().descent) + 2;
        }
        else {
            textPaint.setTextSkewX(0);
        }

        // Initialize the defaults
        width = owner.getSensor().getWidth();
        // The canvas size is taken from the sensor here, so this must run before layoutPositions,
        // which centres against height.
        height = owner.getSensor().getHeight();
    }

    // Align bitmaps
    protected void alignBitmaps() {
        // Only one of the two frames is rewritten, chosen by which is taller, so that digits and
        // unit end up the same height.
        int componentHeight = Math.max(owner.digitHeight, owner.unitHeight);

        if (owner.digitHeight <= owner.unitHeight) {
            // Content bitmap
            Bitmap contentBitmap = owner.loadBitmap("bitmap", 0);
            if (contentBitmap == null) return;

            Bitmap textBitmap = Bitmap.createBitmap(contentBitmap.getWidth(), componentHeight, AppConst.BITMAP_CONFIG);
            Canvas textCanvas = new Canvas(textBitmap);
            textCanvas.drawColor(Color.TRANSPARENT);
            // The digits are bottom-aligned in the unit height, so 12-pixel digits in a 16-pixel
            // row are drawn at Y 4.
            textCanvas.drawBitmap(contentBitmap, 0, (componentHeight - contentBitmap.getHeight()), null);

            if (running == true) return;
            saveBitmapFrame("bitmap", textBitmap, 0);
        }
        else {
            // Unit bitmap
            Bitmap contentBitmap = owner.loadBitmap("bitmap", 1);
            if (contentBitmap == null) return;

            Bitmap textBitmap = Bitmap.createBitmap(contentBitmap.getWidth(), componentHeight, AppConst.BITMAP_CONFIG);
            Canvas textCanvas = new Canvas(textBitmap);
            textCanvas.drawColor(Color.TRANSPARENT);
            // The unit is kept at the top of the taller digit height.
            textCanvas.drawBitmap(contentBitmap, 0, 0, null);

            if (running == true) return;
            saveBitmapFrame("bitmap", textBitmap, 1);
        }
    }

    // Pad bitmaps
    protected void padBitmaps() {
        // Every frame shorter than the owner's maxHeight is rewritten at that height; taller or
        // missing frames are left alone.
        int bitmapHeight = owner.maxHeight;

        // Content bitmap
        Bitmap textBitmap = owner.loadBitmap("bitmap", 0);
        if (textBitmap != null) {
            if (textBitmap.getHeight() < bitmapHeight) {
                // Pad to full height
                Bitmap paddedBitmap = Bitmap.createBitmap(textBitmap.getWidth(), bitmapHeight, AppConst.BITMAP_CONFIG);
                Canvas paddedCanvas = new Canvas(paddedBitmap);
                paddedCanvas.drawColor(Color.TRANSPARENT);
                // Digits and caption are bottom-aligned in the padded bitmap.
                paddedCanvas.drawBitmap(textBitmap, 0, (bitmapHeight - textBitmap.getHeight()), null);
                // This save has no cancel check of its own, but saveBitmapFrame skips writing once
                // the flag is set.
                saveBitmapFrame("bitmap", paddedBitmap, 0);
            }
        }

        if (running == true) return;

        // Unit bitmap
        Bitmap unitBitmap = owner.loadBitmap("bitmap", 1);
        if (unitBitmap != null) {
            if (unitBitmap.getHeight() < bitmapHeight) {
                // Pad to full height
                int yPos = 0;
                // A unit no taller than the digits is placed at the digits' top edge: maxHeight
                // 30, digitHeight 20 and a 10-pixel unit give Y 10. A taller unit is
                // bottom-aligned.
                if (unitBitmap.getHeight() <= owner.digitHeight) {
                    yPos = bitmapHeight - owner.digitHeight;
                }
                else {
                    yPos = bitmapHeight - unitBitmap.getHeight();
                }
                Bitmap paddedBitmap = Bitmap.createBitmap(unitBitmap.getWidth(), bitmapHeight, AppConst.BITMAP_CONFIG);
                Canvas paddedCanvas = new Canvas(paddedBitmap);
                paddedCanvas.drawColor(Color.TRANSPARENT);
                paddedCanvas.drawBitmap(unitBitmap, 0, yPos, null);
                saveBitmapFrame("bitmap", paddedBitmap, 1);
            }
        }

        if (running == true) return;

        // Text bitmap
        Bitmap captionBitmap = owner.loadBitmap("bitmap", 2);
        if (captionBitmap != null) {
            if (captionBitmap.getHeight() < bitmapHeight) {
                // Pad to full height
                Bitmap paddedBitmap = Bitmap.createBitmap(captionBitmap.getWidth(), bitmapHeight, AppConst.BITMAP_CONFIG);
                Canvas paddedCanvas = new Canvas(paddedBitmap);
                paddedCanvas.drawColor(Color.TRANSPARENT);
                paddedCanvas.drawBitmap(captionBitmap, 0, (bitmapHeight - captionBitmap.getHeight()), null);
                saveBitmapFrame("bitmap", paddedBitmap, 2);
            }
        }
    }
}
