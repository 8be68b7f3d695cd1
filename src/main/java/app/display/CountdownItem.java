/*
 * Shows a count-up or countdown timer as images. The time since or until a stored target date is
 * split into day, hour, minute and second fields and formatted as text. Each character is then
 * replaced by a glyph sliced from a per-unit bitmap strip, using offsets read from a text file.
 * The glyphs are joined left to right and centred in the item's width, with an optional text
 * bitmap before them or on its own row. When a text-effect mask exists, the row is rendered off
 * screen and masked first.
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
import com.fk189.fkcloud.model.TimeModel;
import com.fk189.fkcloud.utility.AppFileUtils;
import com.fk189.fkcloud.utility.ImageUtils;
import com.fk189.fkcloud.utility.ImageUtils2;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CountdownItem extends ObjectRenderer {
    private TimeModel model = null;
    private FontModel font = null;
    private Typeface typeface = Typeface.DEFAULT;
    /**
     * Stays null until onPrepare; while it is null the item counts as both drawable and sizeable.
     */
    private TimeTextRenderer loader = null;

    public CountdownItem(Context context, TimeModel model) {
        super(context, model);

        this.model = model;
    }

    /**
     * Places b to the right of a; the result takes a's height. A null a makes b itself the start
     * of the row, which is how drawText begins from an empty row.
     */
    private Bitmap appendBitmap(Bitmap a, Bitmap b) {
        if (a == null) { return b; }

        Bitmap bmp = Bitmap.createBitmap(a.getWidth() + b.getWidth(),
                a.getHeight(), AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(a, 0, 0, null);
        canvas.drawBitmap(b, a.getWidth(), 0, null);
        return bmp;
    }

    /**
     * With typeSelect true this is the time elapsed since the target once it has passed; with it
     * false, the time left until the target; in every other case it is zero. A target that fails
     * to parse as yyyyMMddHHmmss becomes now, which also gives zero.
     */
    private long getRemainingMillis() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date target;
        try {
            target = format.parse(model.getTargetDate());
        } catch (ParseException e) {
            target = new Date();
        }
        Date now = new Date();

        boolean typeSelect = model.getTypeSelect(); //true = up, false = down
        long remain = 0;
        long millor = now.getTime();
        long futureMillion = target.getTime();
        if (typeSelect) {
            if (millor > futureMillion) {
                remain = now.getTime() - target.getTime();
            }
        } else {
            if (millor < futureMillion) {
                remain = target.getTime() - now.getTime();
            }
        }

        return remain;
    }

    /**
     * Each field takes what is left after the earlier ones and is padded to at least two digits.
     * Example: 93,784,000 ms is 1 day, 2 h, 3 min, 4 s, shown as 01天02小时03分04秒 for format 0, with
     * 小時 for format 1, and as 01:02:03:04 for format 2. An unselected field counts as zero, so its
     * time rolls into the next selected field: without days the same value shows 26 hours.
     */
    private String formatTime(long remainMillon) {
        DecimalFormat df = new DecimalFormat("00");

        long days;
        long hours;
        long minutes;
        long seconds;

        String format = "";
        if (model.getDaySelect()) {
            days = remainMillon / 1000 / 60 / 60 / 24;
            if( model.getFormatIndex() !=2)
                format +=  df.format(days) + "天";
            else
                format +=  df.format(days) + ":";
        }
        else {
            days = 0;
        }

        if (model.getHourSelect()) {
            hours = (remainMillon - (days * 24 * 60 * 60 * 1000)) / 1000 / 60 / 60;
            switch (model.getFormatIndex()) {
                default:
                    format += df.format(hours) + "小时";
                    break;
                case 1:
                    format += df.format(hours) + "小時";
                    break;
                case 2:
                    format += df.format(hours) + ":";
                    break;
            }
        }
        else {
            hours = 0;
        }

        if (model.getMinuteSelect()) {
            minutes = (remainMillon - (days * 24 * 60 * 60 * 1000)
                    - (hours * 60 * 60 * 1000)) / 1000 / 60;
            if(model.getFormatIndex()!=2)
                format += df.format(minutes) + "分";

            else
                format += df.format(minutes) + ":";
        }
        else {
            minutes = 0;
        }

        if (model.getSecondSelect()) {
            seconds = (remainMillon - (days * 24 * 60 * 60 * 1000)
                    - (hours * 60 * 60 * 1000)
                    - (minutes * 60 * 1000)) / 1000;
            if(model.getFormatIndex()!=2)
                format += df.format(seconds) + "秒";
            else
                format +=  df.format(seconds);
        }

        // In format 2 every field but seconds ends with a colon, so with seconds off a trailing
        // colon is cut, turning 01:02: into 01:02.
        if( model.getFormatIndex() ==2)
            if(format.endsWith((":")))
                format =format.substring(0, format.length() - 1);
        return format;
    }

    /**
     * When singleSelect and textSelect are both on and the text is not blank, the row starts with
     * the text bitmap at index 4, widened by spaceWidth to leave a gap. Characters without a glyph
     * are skipped. Returns the model's content X offset.
     */
    private int drawText(Canvas canvas, Paint paint, int x, int y, String text) {
        int contentOffsetX = model.getContentX();
        int contentOffsetY = model.getContentY();

        Bitmap bitmap = null;

        if (model.getSingleSelect() && model.getTextSelect()) {
            String s = model.getTextValue();
            if (!s.trim().isEmpty()) {
                String directory = bitmapDirectory("");
                String prefix = filePrefix("", -1);
                Bitmap random = ImageUtils.loadBitmap(directory, prefix, 4, 1);
                if (random != null) {
                    random = ImageUtils2.extendWidth(random,
                            random.getWidth() + model.getSpaceWidth());
                }
                bitmap = random;
            }
        }

        for (int i = 0; i < text.length(); i ++) {
            String ch = text.substring(i, i + 1);
            Bitmap tmp = getCharBitmap(ch);
            if (tmp != null) { bitmap = appendBitmap(bitmap, tmp); }
        }

        if (bitmap != null) {
            drawBitmapCentered(canvas, paint, x + contentOffsetX, y + contentOffsetY,
                    bitmap);
        }

        return contentOffsetX;
    }

    /**
     * Centres horizontally only: with a model width of 100 and a bitmap width of 60, 20 is added
     * to x. The model position is added here, so callers pass offsets relative to it.
     */
    private void drawBitmapCentered(Canvas canvas, Paint paint, int x, int y, Bitmap bitmap) {
        int xPos = x;
        if (model.getWidth() > bitmap.getWidth()) {
            xPos = xPos + (int) Math.ceil((model.getWidth() - bitmap.getWidth()) / 2);
        }
        canvas.drawBitmap(bitmap, model.getX() + xPos, model.getY() + y, paint);
    }

    /**
     * Draws the text as its own row only when singleSelect is off; with it on, drawText puts the
     * text at the start of the time row instead.
     */
    private void drawTextRow(Canvas canvas, Paint paint, int x, int y) {
        int textOffsetX = model.getTextY();

        if (!model.getSingleSelect()) {
            String path = bitmapDirectory("");
            String prefix = filePrefix("", -1);
            Bitmap bitmap = ImageUtils.loadBitmap(path, prefix, 4, 1);
            if (bitmap != null) {
                drawBitmapCentered(canvas, paint, x, textOffsetX + y, bitmap);
            }
        }
    }

    /**
     * The config lists right edges: with 12,24,36, index 0 spans 0 to 12 and index 1 spans 12 to
     * 24. A missing config or strip gives null.
     */
    private Bitmap getUnitBitmap(int index, byte unit) {
        // comma-separated right edges of each glyph within the unit's bitmap strip
        String config = readUnitConfig(unit);
        if (config.isEmpty()) { return null; }

        String[] items = config.split(",");
        int offset = 0;
        int nextOffset = 0;
        if (index == 0) {
            offset = 0;
            nextOffset = Integer.parseInt(items[index]);
        }
        else {
            offset = Integer.parseInt(items[index - 1]);
            nextOffset = Integer.parseInt(items[index]);
        }

        Bitmap referenceBitmap = loadBitmap("bitmap", unit);
        if (referenceBitmap == null) { return null; }
        else { return Bitmap.createBitmap(referenceBitmap, offset, 0,
                nextOffset - offset, referenceBitmap.getHeight()); }
    }

    /**
     * Checks four glyph sets in turn: labels with 小时 (unit 0), labels with 小時 (unit 1), the colon
     * (unit 2) and digits (unit 3). 天, 分 and 秒 occur in both label sets, so unit 1 is used only
     * when unit 0 gives null. Every colon maps to slice 0.
     */
    private Bitmap getCharBitmap(String ch) {
        Bitmap bitmap = null;
        int charIndex = 0;
        String formatValue = "";

        formatValue = "天小时分秒";
        charIndex = formatValue.indexOf(ch);
        if (charIndex >= 0) {
            bitmap = getUnitBitmap(charIndex, (byte)0);
            if (bitmap != null) { return bitmap; }
        }

        formatValue = "天小時分秒";
        charIndex = formatValue.indexOf(ch);
        if (charIndex >= 0) {
            bitmap = getUnitBitmap(charIndex, (byte)1);
            if (bitmap != null) { return bitmap; }
        }

        formatValue = ":::::";
        charIndex = formatValue.indexOf(ch);
        if (charIndex >= 0) {
            bitmap = getUnitBitmap(charIndex, (byte)2);
            if (bitmap != null) { return bitmap; }
        }

        formatValue = "0123456789";
        charIndex = formatValue.indexOf(ch);
        if (charIndex >= 0) {
            bitmap = getUnitBitmap(charIndex, (byte)3);
            if (bitmap != null) { return bitmap; }
        }

        return bitmap;
    }

    /**
     * Passing minus the model's X and Y cancels the position that drawBitmapCentered adds, so the
     * content lands at the origin of this model-sized bitmap. Returns null when cancelled.
     */
    private Bitmap renderTextBitmap(Paint paint, boolean cancel) {
        Bitmap bitmap = Bitmap.createBitmap(model.getWidth(), model.getHeight(),
                AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bitmap);

        if (cancel) { return null; }
        if (model.getTextSelect() && !model.getTextValue().trim().isEmpty()) {
            drawTextRow(canvas, paint, 0 - model.getX(), 0 - model.getY());
        }
        String text = formatTime(getRemainingMillis());
        if (cancel) { return null; }
        drawText(canvas, paint, 0 - model.getX(), 0 - model.getY(), text);

        if (cancel) { return null; }
        else { return bitmap; }
    }

    protected void drawContent(Canvas canvas, Paint paint, int x, int y, boolean cancel) {
        if (cancel) { return; }

        if (model.getTextSelect() && !model.getTextValue().trim().isEmpty()) {
            drawTextRow(canvas, paint, x, y);
        }

        if (cancel) { return; }
        String text = formatTime(getRemainingMillis());
        drawText(canvas, paint, x, y, text);
    }

    public FontModel getFont() { return font; }

    public TimeModel getModel() { return model; }

    public Typeface getTypeface() { return typeface; }

    /**
     * Reads content/<objectID>_<unit>.txt under the object directory, falling back to an empty
     * string, which getUnitBitmap treats as no glyphs.
     */
    public String readUnitConfig(byte unit) {
        String separator = File.separator;
        String filePath = getObjectDirectory() + separator + "content" + separator + getObject().getObjectID() + "_" + unit + ".txt";
        return AppFileUtils.readFileOrDefault(filePath, "");
    }

    public void setFont(FontModel value) { font = value; }

    public void setTypeface(Typeface value) { typeface = value; }

    @Override
    public boolean isDrawable() { return (loader == null) ? true : loader.isDone(); }

    @Override
    public boolean isSizeable() { return (loader == null) ? true : loader.isRunning(); }

    /**
     * Reloads the font and typeface on every position change and turns auto-sizing off.
     */
    @Override
    public void onPositionChanged(Point offset, int totalHeight, int totalWidth) {
        super.onPositionChanged(offset, totalHeight, totalWidth);

        font = super.loadFont(model.getFontID());
        ResourceCache.getInstance();
        setTypeface(ResourceCache.loadTypeface(context, font));

        if (autoSize) { autoSize = false; }

        // default target: one month from now
        if (model.getTargetDate().isEmpty()) {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

            c.setTime(new Date());
            c.add(Calendar.MONTH, 1);

            // Stored in the same yyyyMMddHHmmss pattern that getRemainingMillis parses.
            String yearMonthDay = format.format(c.getTime());
            model.setTargetDate(yearMonthDay);
        }
    }

    /**
     * If a text effect is set but its mask is missing, nothing is drawn. Otherwise the masked
     * off-screen row is drawn at the model position plus the screen offset.
     */
    @Override
    public void draw(Canvas canvas, Paint paint, int xInScreen, int yInScreen, boolean cancel) {
        if (cancel) { return; }

        if (!model.getTextEffectContent().isEmpty()) {
            String path = bitmapDirectory("texteffect");
            String prefix = filePrefix("C", 0);

            Bitmap mask = ImageUtils.loadBitmap(path, prefix, 0, 1);
            if (mask != null) {
                // render an bitmap with timing text in one row
                Bitmap bitmap = renderTextBitmap(paint, cancel);
                if (bitmap != null) {
                    bitmap = ImageUtils2.applyMask(mask, bitmap);
                    if (bitmap != null) {
                        canvas.drawBitmap(bitmap, model.getX() + xInScreen,
                                model.getY() + yInScreen, paint);
                    }
                }
            }
        } else {
            drawContent(canvas, paint, xInScreen, yInScreen, cancel);
        }
    }

    /**
     * Starts with the running flag cleared; onDrawStateChanged sets it and, when blocking, waits
     * for the thread to finish, ignoring exceptions.
     */
    @Override
    public void onPrepare() {
        loader = new TimeTextRenderer(this);
        loader.setRunning(false);
        loader.start();
    }

    @Override
    public void onDrawStateChanged(boolean blocking) {
        if (loader != null) {
            try {
                loader.setRunning(true);
                if (blocking) { loader.join(); }
            } catch (Exception e) {}
        }
    }
}
