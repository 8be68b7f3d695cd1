/*
 * Renders the glyph images a countdown display needs and lays them out: unit labels or separators,
 * the digits 0 to 9, and an optional caption, each saved as a numbered bitmap frame through the
 * base class. run calls renderAll, which builds a TextPaint from the owner's model and draws the
 * pieces selected by bits of owner.getBaseHeight(). It then pads frames 0 to 4 to a shared height,
 * stores a space width, and writes text and content offsets back to the model. Label and digit
 * frames are each paired with a comma-separated list of cumulative character widths, saved as a
 * content text frame. The running flag is checked between steps and stops the pass once it is set.
 */
package app.display;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import app.cloud.LogUtil;

import com.fk189.fkcloud.constant.AppConst;
import com.fk189.fkcloud.utility.ImageUtils2;

import java.util.ArrayList;

public class TimeTextRenderer extends BaseRenderer {
    /**
     * Item whose model supplies fonts, colors and flags and receives the computed layout; saved
     * frames are also reloaded through it for alignment.
     */
    private CountdownItem owner = null;
    /**
     * Built fresh by initPaint on each pass; its color is changed before each portion is drawn.
     */
    private TextPaint paint = null;
    /**
     * Extra pixels added to each glyph or caption width when italic, to hold the skewed overhang:
     * the font's descent plus 2.
     */
    private int italicExtra = 0;
    /**
     * Full font line height, ceil(descent - ascent), used as the height of every label and digit
     * bitmap.
     */
    private int lineHeight = 0;
    /**
     * Tallest frame seen so far; alignAndDrawBitmaps only raises it and nothing here resets it, so
     * it carries over between passes on the same renderer.
     */
    protected int maxHeight = 0;

    public TimeTextRenderer(CountdownItem item) {
        super(item);
        owner = item;
    }

    /**
     * Builds the cumulative right edges of the glyph bitmaps, so widths 10, 12 and 8 give
     * "10,22,30", and saves them as the content text frame for bmType.
     */
    private void sendContentWidths(ArrayList<Bitmap> bitmaps, byte bmType) {
        String szValue = "";

        int szCount = bitmaps.size();
        int sumValue = 0;
        for (int i = 0; i < szCount; i++) {
            sumValue += bitmaps.get(i).getWidth();
            szValue += i < (szCount - 1) ? (sumValue + ",") : sumValue;
        }

        saveTextFrame("content", szValue, bmType);
    }

    /**
     * Plain-text counterpart of sendContentWidths: measures each prefix of strValue with the
     * current paint, so "abc" yields the widths of "a", "ab" and "abc", each truncated to int.
     * Measuring whole prefixes gives each character's right edge as drawn in one run, not a sum of
     * separate widths.
     */
    private void sendPrefixWidths(String strValue, byte bmType) {
        LogUtil.log("----bitmapType:----" + bmType);

        String szValue = "";
        int szCount = strValue.length();
        for (int i = 0; i < szCount; i++) {
            String strPortionFont = strValue.substring(0, i + 1);
            LogUtil.log("---strPortionFont---" + strPortionFont);
            int pixWidth = (int) paint.measureText(strPortionFont);
            szValue += i < (szCount - 1) ? (pixWidth + ",") : pixWidth;
        }

        saveTextFrame("content", szValue, bmType);
    }

    /**
     * Reloads frames 0 to 4, crops blank rows above and below frames 0 to 3, and redraws each into
     * a transparent bitmap maxHeight tall, centered vertically, saved back under the same index. A
     * 20-pixel frame with maxHeight 30 is drawn at y = 5. Missing frames are skipped.
     */
    private void alignAndDrawBitmaps() {
        Bitmap bmDay = owner.loadBitmap("bitmap", 0);
        if (bmDay != null) {
            bmDay = ImageUtils2.cropVerticalMargins(bmDay, ImageUtils2.countTopBlankRows(bmDay), ImageUtils2.countBottomBlankRows(bmDay));
            maxHeight = Math.max(maxHeight, bmDay.getHeight());
        }
        Bitmap bmHour = owner.loadBitmap("bitmap", 1);
        if (bmHour != null) {
            bmHour = ImageUtils2.cropVerticalMargins(bmHour, ImageUtils2.countTopBlankRows(bmHour), ImageUtils2.countBottomBlankRows(bmHour));
            maxHeight = Math.max(maxHeight, bmHour.getHeight());
        }
        Bitmap bmMinute = owner.loadBitmap("bitmap", 2);
        if (bmMinute != null) {
            bmMinute = ImageUtils2.cropVerticalMargins(bmMinute, ImageUtils2.countTopBlankRows(bmMinute), ImageUtils2.countBottomBlankRows(bmMinute));
            maxHeight = Math.max(maxHeight, bmMinute.getHeight());
        }
        Bitmap bmSecond = owner.loadBitmap("bitmap", 3);
        if (bmSecond != null) {
            bmSecond = ImageUtils2.cropVerticalMargins(bmSecond, ImageUtils2.countTopBlankRows(bmSecond), ImageUtils2.countBottomBlankRows(bmSecond));
            maxHeight = Math.max(maxHeight, bmSecond.getHeight());
        }
        // The caption frame is not cropped, and it counts toward the shared height here only in
        // single-select mode, the only mode where it is also padded.
        Bitmap bmText = owner.loadBitmap("bitmap", 4);
        if (owner.getModel().getSingleSelect()) {
            if (bmText != null) {
                maxHeight = Math.max(maxHeight, bmText.getHeight());
            }
        }

        Canvas gr = null;
        if (bmDay != null) {
            Bitmap bmNewItem = Bitmap.createBitmap(bmDay.getWidth(), maxHeight, AppConst.BITMAP_CONFIG);
            gr = new Canvas(bmNewItem);
            gr.drawColor(Color.TRANSPARENT);
            gr.drawBitmap(bmDay, 0, (maxHeight - bmDay.getHeight()) / 2.0F, null);
            saveBitmapFrame("bitmap", bmNewItem, 0);
        }
        if (bmHour != null) {
            Bitmap bmNewItem = Bitmap.createBitmap(bmHour.getWidth(), maxHeight, AppConst.BITMAP_CONFIG);
            gr = new Canvas(bmNewItem);
            gr.drawColor(Color.TRANSPARENT);
            gr.drawBitmap(bmHour, 0, (maxHeight - bmHour.getHeight()) / 2.0F, null);
            saveBitmapFrame("bitmap", bmNewItem, 1);
        }
        if (bmMinute != null) {
            Bitmap bmNewItem = Bitmap.createBitmap(bmMinute.getWidth(), maxHeight, AppConst.BITMAP_CONFIG);
            gr = new Canvas(bmNewItem);
            gr.drawColor(Color.TRANSPARENT);
            gr.drawBitmap(bmMinute, 0, (maxHeight - bmMinute.getHeight()) / 2.0F, null);
            saveBitmapFrame("bitmap", bmNewItem, 2);
        }
        if (bmSecond != null) {
            Bitmap bmNewItem = Bitmap.createBitmap(bmSecond.getWidth(), maxHeight, AppConst.BITMAP_CONFIG);
            gr = new Canvas(bmNewItem);
            gr.drawColor(Color.TRANSPARENT);
            gr.drawBitmap(bmSecond, 0, (maxHeight - bmSecond.getHeight()) / 2.0F, null);
            saveBitmapFrame("bitmap", bmNewItem, 3);
        }
        if (bmText != null) {
            if (owner.getModel().getSingleSelect()) {
                Bitmap bmNewItem = Bitmap.createBitmap(bmText.getWidth(), maxHeight, AppConst.BITMAP_CONFIG);
                gr = new Canvas(bmNewItem);
                gr.drawColor(Color.TRANSPARENT);
                gr.drawBitmap(bmText, 0, (maxHeight - bmText.getHeight()) / 2.0F, null);
                saveBitmapFrame("bitmap", bmNewItem, 4);
            } else {
                maxHeight = Math.max(maxHeight, bmText.getHeight());
            }
        }
    }

    /**
     * Lays glyph bitmaps side by side from x = 0 in list order on one lineHeight-tall canvas;
     * bmWidth is the summed width returned by renderGlyphs, so the last glyph ends at the right
     * edge.
     */
    private Bitmap joinBitmaps(ArrayList<Bitmap> bitmaps, int bmWidth) {
        Bitmap bm = Bitmap.createBitmap(bmWidth, lineHeight, AppConst.BITMAP_CONFIG);
        Canvas gr = new Canvas(bm);
        gr.drawColor(Color.TRANSPARENT);

        int lv = 0;
        for (Bitmap bmItem : bitmaps) {
            gr.drawBitmap(bmItem, lv, 0, null);
            lv += bmItem.getWidth();
        }

        return bm;
    }

    /**
     * Writes caption (text) and time (content) offsets into the model, starting both at 0. X stays
     * 0; only the Y offsets depend on height compared with maxHeight.
     */
    private void layoutText() {
        int x = 0, y = 0;
        owner.getModel().setTextX(x);
        owner.getModel().setTextY(y);
        owner.getModel().setContentX(0);
        owner.getModel().setContentY(0);
        if ((owner.getModel().getSingleSelect())) {
            // The division is on ints before Math.ceil, so the spare height is halved rounding
            // down: height 50 and maxHeight 31 give y = 9.
            if (height > maxHeight) {
                y = 0 + (int) Math.ceil(((height - maxHeight) / 2));
            }
            owner.getModel().setTextX(0);
            owner.getModel().setTextY(y);
            owner.getModel().setContentX(0);
        } else {
            // One row for the time, plus one for a selected non-blank caption; each row is
            // maxHeight tall.
            int totalRows = 1;
            int totalHeight = 0;
            if (owner.getModel().getTextSelect() && (!owner.getModel().getTextValue().trim().isEmpty())) {
                totalHeight += maxHeight;
                totalRows++;
            }
            totalHeight += maxHeight;
            if (height > totalHeight) {
                int newHeight = height - totalHeight;
                // Two rows split the spare height into three equal gaps: height 100 and maxHeight
                // 20 give newHeight 60, cell 20, caption at y = 20 and time at y = 60.
                if (totalRows == 2) {
                    int cellHeight = (int) Math.floor(newHeight / (totalRows + 1));
                    owner.getModel().setTextY(cellHeight);
                    y = cellHeight + (maxHeight + cellHeight);
                } else {
                    // A single row is centered by halving the spare height with integer division.
                    y = 0 + (int) Math.ceil(newHeight / 2);
                }

            } else {
                // Without spare height the rows are stacked from the top with no gaps: caption at
                // 0 and time directly below it.
                if (owner.getModel().getTextSelect() && (!owner.getModel().getTextValue().trim().isEmpty())) {
                    owner.getModel().setTextY(0);
                    y += maxHeight;
                }
                owner.getModel().setContentY(y);
                return;
            }
        }
        owner.getModel().setContentY(y);
    }

    /**
     * Deletes the label and digit frames 0 to 3 and zeroes the space width until updateSpaceWidth
     * sets it again; frame 4 is handled under its own flag.
     */
    private void clearBitmaps() {
        deletePngFrame("bitmap", 0);
        deletePngFrame("bitmap", 1);
        deletePngFrame("bitmap", 2);
        deletePngFrame("bitmap", 3);
        owner.getModel().setSpaceWidth(0);
    }

    /**
     * Italic text is split into separately cropped glyph bitmaps; plain text is drawn as one run.
     * Both paths save the image under bmType and then its width list.
     */
    private void drawTextPortion(String strValue, byte bmType, int bgColor) {
        if (!owner.getModel().getFontItalic()) {
            drawPlainText(strValue, bmType);
        } else {
            drawItalicText(strValue, bmType, bgColor);
        }
    }

    /**
     * Each running check abandons the remaining steps once the flag is set, so a frame can be
     * saved without its width list.
     */
    private void drawItalicText(String strValue, byte bmType, int bgColor) {
        ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
        int bmWidth = renderGlyphs(bitmaps, strValue, bgColor, bmType);
        if (running) return;

        Bitmap bm = joinBitmaps(bitmaps, bmWidth);
        if (running) return;

        saveBitmapFrame("bitmap", bm, bmType);
        if (running) return;

        sendContentWidths(bitmaps, bmType);
    }

    /**
     * Draws each character into its own bitmap, as wide as its measured width plus italicExtra,
     * with the baseline at |ascent| so the ascent starts at the top edge, then crops blank columns
     * on both sides. Returns the summed cropped width. The paint color is first set to the bgColor
     * argument, replacing any color set before the call.
     */
    private int renderGlyphs(ArrayList<Bitmap> bitmaps, String strValue, int bgColor, byte bmType) {
        Bitmap bmItem;
        Canvas gr = null;
        int bmWidth = 0;
        paint.setColor(bgColor);
        for (int i = 0; i < strValue.length(); ++i) {
            String sz = strValue.substring(i, i + 1);
            bmItem = Bitmap.createBitmap((int) Math.ceil(paint.measureText(sz)) + italicExtra, lineHeight, AppConst.BITMAP_CONFIG);
            gr = new Canvas(bmItem);
            gr.drawColor(Color.TRANSPARENT);
            gr.drawText(sz, 0, Math.abs(paint.getFontMetrics().ascent), paint);

            bmItem = ImageUtils2.cropHorizontalMargins(bmItem, ImageUtils2.countLeftBlankColumns(bmItem), ImageUtils2.countRightBlankColumns(bmItem));
            bitmaps.add(bmItem);
            bmWidth += bmItem.getWidth();
        }

        return bmWidth;
    }

    /**
     * Draws the whole string as one bitmap, its measured width rounded up and lineHeight tall; i
     * is the frame index.
     */
    private void drawPlainText(String strValue, byte i) {
        Bitmap bmText = Bitmap.createBitmap((int) Math.ceil(paint.measureText(strValue)), lineHeight, AppConst.BITMAP_CONFIG);
        Canvas gr = new Canvas(bmText);
        gr.drawColor(Color.TRANSPARENT);
        gr.drawText(strValue, 0, Math.abs(paint.getFontMetrics().ascent), paint);

        if (running) return;

        saveBitmapFrame("bitmap", bmText, i);

        if (running) return;

        sendPrefixWidths(strValue, i);
    }

    /**
     * Draws the trimmed caption on one line into frame 4, widened by italicExtra for the skew, and
     * passes it through ImageUtils2.trimBlackBorders before saving.
     */
    private void drawTextValue() {
        String szText = owner.getModel().getTextValue().trim();
        int bgHeight = (int) Math.ceil(paint.getFontMetrics().descent - paint.getFontMetrics().ascent);
        Bitmap bmText = Bitmap.createBitmap((int) Math.ceil(paint.measureText(szText)) + italicExtra, bgHeight, AppConst.BITMAP_CONFIG);
        Canvas gr = new Canvas(bmText);
        gr.drawColor(Color.TRANSPARENT);
        gr.drawText(szText, 0, Math.abs(paint.getFontMetrics().ascent), paint);
        bmText = ImageUtils2.trimBlackBorders(bmText);
        saveBitmapFrame("bitmap", bmText, 4);
    }

    private void initPaint() {
        if (running) return;

        // The flag passed here is overridden by setAntiAlias(false) just below, so glyph edges are
        // drawn without anti-aliasing.
        paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(false);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(owner.getTypeface());
        paint.setTextSize(owner.getModel().getFontSize());
        paint.setFakeBoldText(owner.getModel().getFontBold());
        paint.setUnderlineText(owner.getModel().getFontUnderline());
        if (owner.getModel().getFontItalic()) {
            // A negative skew slants glyphs to the right; italicExtra is set only here and keeps
            // its earlier value when italic is off.
            paint.setTextSkewX(-0.5f);
            italicExtra = (int) Math.abs(paint.getFontMetrics().descent) + 2;
        } else {
            paint.setTextSkewX(0f);
        }
        // Item size from the owner, compared with maxHeight in layoutText.
        this.height = owner.scaleHeight(1);
        this.width = owner.scaleWidth(1);
        lineHeight = (int) Math.ceil(paint.getFontMetrics().descent - paint.getFontMetrics().ascent);
    }

    /**
     * Order matters: frames are drawn first, alignAndDrawBitmaps then reloads them and sets
     * maxHeight, and layoutText relies on that maxHeight.
     */
    private void renderAll() {
        initPaint();

        // Bit 0x40 of owner.getBaseHeight() selects redrawing labels and digits; bit 0x02 the
        // caption, 0x08 text effects, 0x01 marking the model for recreation.
        if ((owner.getBaseHeight() & 0x40) == 0x40) {
            clearBitmaps();
            if (running) return;

            // With text effect content present the glyphs are drawn white, otherwise in the unit
            // color; on the italic path renderGlyphs replaces this with the color passed as the
            // third argument.
            if (!owner.getModel().getTextEffectContent().isEmpty()) {
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor((int) owner.getModel().getUnitColorRGB());
            }

            // Format 0 and unknown indexes draw the simplified unit characters for day, hour,
            // minute and second into frame 0; format 1 draws the traditional forms into frame 1;
            // format 2 draws five colons into frame 2.
            switch (owner.getModel().getFormatIndex()) {
                case 0:
                    drawTextPortion("天小时分秒", (byte) 0, (int) owner.getModel().getUnitColorRGB());
                    break;
                case 1:
                    drawTextPortion("天小時分秒", (byte) 1, (int) owner.getModel().getUnitColorRGB());
                    break;
                case 2:
                    drawTextPortion(":::::", (byte) 2, (int) owner.getModel().getUnitColorRGB());
                    break;
                default:
                    drawTextPortion("天小时分秒", (byte) 0, (int) owner.getModel().getUnitColorRGB());
                    break;
            }

            if (running) return;

            if (!owner.getModel().getTextEffectContent().isEmpty()) {
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor((int) owner.getModel().getDateColorRGB());
            }

            // All ten digits go into frame 3 as one strip, paired with their cumulative widths.
            drawTextPortion("0123456789", (byte) 3, (int) owner.getModel().getDateColorRGB());
        }

        if (running) return;

        if (((owner.getBaseHeight() & 0x02) == 0x02) && owner.getModel().getTextSelect()) {
            // 画文字框 bitmap
            deletePngFrame("bitmap", 4);
            if (!owner.getModel().getTextEffectContent().isEmpty()) {
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor((int) owner.getModel().getTextColorRGB());
            }

            if (!owner.getModel().getTextValue().trim().isEmpty()) {
                drawTextValue();
            }
        }

        if (running) return;
        // Runs whether or not bit 0x40 was set, restoring the space width that clearBitmaps
        // zeroed.
        updateSpaceWidth();

        if (running) return;
        alignAndDrawBitmaps();

        if (running) return;
        layoutText();

        if (running) return;
        if ((owner.getBaseHeight() & 0x08) == 0x08) {
            // 画特效
            loadTextEffects();
        }
        if (running) return;
        if ((owner.getBaseHeight() & 0x01) == 0x01) {
            owner.getModel().setReCreate(true);
            if (running) return;
        }
        // Reaching this point marks the pass finished by setting both running and done.
        running = true;
        done = true;
    }

    /**
     * Space width is the width of "8" truncated to int; italic text takes 60% of it, rounded up,
     * so 20 becomes 12.
     */
    public void updateSpaceWidth() {
        int szValue = (int) paint.measureText("8");

        if (owner.getModel().getFontItalic()) {
            szValue = (int) (Math.ceil(szValue * 0.6));
        }

        owner.getModel().setSpaceWidth(szValue);
    }

    @Override
    public void run() {
        renderAll();
    }
}
