/*
 * Draws an analog clock element on an Android canvas: a dial bitmap, hour, minute and second hand
 * bitmaps rotated about the element's centre, an optional caption, and the date and
 * drawNongliElements layers inherited from DateElement. When the model has a text effect, the
 * caption and date layers are rendered into an element-sized offscreen bitmap and combined with a
 * mask before drawing. A DialRenderer thread created in onPrepare gates isDrawable and isSizeable,
 * and onDrawStateChanged sets it running and, for screenshots, waits for it. Dial and hand bitmaps
 * load lazily and stay cached until clearBitmapCache.
 */
package app.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import app.cloud.CloudHttpClient;
import com.fk189.fkcloud.constant.AppConst;
import com.fk189.fkcloud.constant.CloudConst;
import com.fk189.fkcloud.model.ClockModel;
import com.fk189.fkcloud.model.ContentModel;
import com.fk189.fkcloud.utility.ImageUtils;
import com.fk189.fkcloud.utility.ImageUtils2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ClockWidget extends DateElement {
    /**
     * Holds position, size, caption and time-offset settings; the same object is also handed to
     * the superclass constructor.
     */
    private ClockModel clockModel = null;
    /**
     * Exposed through isActive and setActive; nothing in this class reads it while drawing.
     */
    private boolean active = false;

    /**
     * Loaded on first use and reused on later frames; clearBitmapCache nulls all four so the next
     * draw reloads them.
     */
    private Bitmap dialBitmap = null;
    private Bitmap hourHandBitmap = null;
    private Bitmap minuteHandBitmap = null;
    private Bitmap secondHandBitmap = null;

    /**
     * Created and started by onPrepare; while it is null, isDrawable and isSizeable both return
     * true.
     */
    private DialRenderer animationThread = null;

    public ClockModel getClockModel() {
        return clockModel;
    }

    /**
     * Parses the dial name as a JSON array of ContentModel and stamps every entry with the current
     * cloud user's ID; an empty result is replaced by one selected default entry.
     */
    public List<ContentModel> getDialContents() {
        Gson gson = new Gson();
        List<ContentModel> list = gson.fromJson(getClockModel().getDialName(), new TypeToken<List<ContentModel>>(){}.getType());
        // A new clock's dial name is "", which Gson reads as null rather than an empty list.
        if (list == null) list = new ArrayList<>();

        for (ContentModel item : list) {
            item.setUserID(CloudHttpClient.getInstance().getUserModel().getUserID());
        }

        if(list.size() == 0) {
            list = new ArrayList<>();

            ContentModel defaultContent = new ContentModel();

            defaultContent.setType(0);
            defaultContent.setName("SLS1.png");
            defaultContent.setUserID(CloudHttpClient.getInstance().getUserModel().getUserID());
            defaultContent.setPath(CloudConst.FILES_UIRES_CLOCK_URL + File.separator + "SLS1.png");
            defaultContent.setCover(CloudConst.FILES_UIRES_CLOCK_URL + File.separator + "SLS1.png");
            defaultContent.setSelected(true);
            defaultContent.setUserID(CloudHttpClient.getInstance().getUserModel().getUserID());

            list.add(defaultContent);

            // Writing the default back into the dial name means later calls parse it instead of
            // rebuilding it.
            getClockModel().setDialName(gson.toJson(list, new TypeToken<List<ContentModel>>(){}.getType()));
        }

        return list;
    }

    public ClockWidget(Context context, ClockModel clockModel) {
        super(context, clockModel);

        this.clockModel = clockModel;
    }

    /**
     * Nothing is drawn for screenshots; if loading returns null, nothing is drawn and loading is
     * retried on the next call.
     */
    private void drawBackground(Canvas canvas, Paint paint, int xOffset, int yOffset, boolean screenShot) {
        if(screenShot){
            return;
        }

        if(dialBitmap == null) {
            dialBitmap = ImageUtils.loadBitmap(bitmapDirectory(""), filePrefix("", -1), 18, 1);
        }

        Bitmap bitmap = dialBitmap;

        if(bitmap != null) {
            canvas.drawBitmap(bitmap, clockModel.getX() + xOffset, clockModel.getY() + yOffset, paint);
        }
    }

    /**
     * Draws the caption clipped to the element's rectangle, positioned by the model's text offsets
     * from the element's corner.
     */
    private void drawClockText(Canvas canvas, int xOffset, int yOffset, Paint paint) {
        canvas.save();
        canvas.clipRect(clockModel.getX() + xOffset,
                clockModel.getY() + yOffset,
                clockModel.getX() + xOffset + clockModel.getWidth(),
                clockModel.getY() + yOffset + clockModel.getHeight());

        if(clockModel.getTextSelect()) {
            if(!clockModel.getTextValue().equals("")) {
                applyTextPaint(paint, 1);

                // drawText takes a baseline, so getTextBaseline is added: a text Y of 0 puts the
                // top of the font's tallest glyph on the element's top edge.
                canvas.drawText(clockModel.getTextValue(),
                        clockModel.getX() + clockModel.getTextX() + xOffset,
                        clockModel.getY() + clockModel.getTextY() + getTextBaseline(paint) + yOffset,
                        paint);

                // applyTextPaint turned these styles on in the shared paint; resetting them keeps
                // them out of whatever the caller draws next with it.
                paint.setFakeBoldText(false);
                paint.setUnderlineText(false);
                paint.setTextSkewX(0f);
            }
        }

        canvas.restore();
    }

    /**
     * Reads the current 12-hour time, shifts hours and minutes by the model's offsets and rotates
     * each hand bitmap about the element's centre, drawing it from the left edge and vertically
     * centred.
     */
    private void drawHands(Canvas canvas, Paint paint, int xOffset, int yOffset, boolean screenShot) {
        canvas.save();
        canvas.clipRect(clockModel.getX() + xOffset,
                clockModel.getY() + yOffset,
                clockModel.getX() + xOffset + clockModel.getWidth(),
                clockModel.getY() + yOffset + clockModel.getHeight());

        paint.setStyle(Paint.Style.FILL);

        Calendar calendar = Calendar.getInstance();

        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        int equationHour;
        int equationMinute;

        // 均为12小时制
        if(clockModel.getEquationSelect()) {
            // With equation select on, the offset is subtracted; adding 24 keeps the value
            // non-negative for offsets up to 24. Example: hour 2, offset 5 gives 2 - 5 + 24 = 21,
            // and 21 % 12 = 9.
            equationHour = hour - clockModel.getEquationHour() + 24;
            equationHour = equationHour % 12;

            // Adding 60 likewise keeps it non-negative: minute 10, offset 25 gives 45 after the
            // modulo below.
            equationMinute = minute - clockModel.getEquationMinute() + 60;
        }
        else {
            // Otherwise the offset is added: hour 10 plus 5 gives 15, which wraps to 3.
            equationHour = hour + clockModel.getEquationHour();
            equationHour = equationHour % 12;

            equationMinute = minute + clockModel.getEquationMinute();
        }

        equationMinute = equationMinute % 60;

        if(screenShot) {
            return;
        }

        float adjust = 0;

        // A wider-than-tall element starts the hands half the surplus width in from the left; a
        // 200x100 element gives adjust 50, and taller elements get 0.
        if(clockModel.getWidth() > clockModel.getHeight()) {
            adjust = Math.abs(clockModel.getWidth() - clockModel.getHeight())/2.0f;
        }

        if(hourHandBitmap == null) {
            hourHandBitmap = ImageUtils.loadBitmap(bitmapDirectory(""), filePrefix("", -1), 15, 1);
        }

        canvas.save();
        // The hour angle includes the minute fraction: 3:30 gives 3 * 30 + 30 * 0.5 = 105 degrees.
        canvas.rotate(equationHour * 30 + equationMinute * 0.5f,
                clockModel.getX() + xOffset + (clockModel.getWidth()/2.0f),
                clockModel.getY() + yOffset + (clockModel.getHeight()/2.0f));

        if(hourHandBitmap != null) {
            canvas.drawBitmap(hourHandBitmap,
                    clockModel.getX() + xOffset + adjust,
                    clockModel.getY() + yOffset + (clockModel.getHeight()/2.0f) - (hourHandBitmap.getHeight()/2.0f),
                    paint);
        }
        canvas.restore();

        if(minuteHandBitmap == null) {
            minuteHandBitmap = ImageUtils.loadBitmap(bitmapDirectory(""), filePrefix("", -1), 16, 1);
        }

        canvas.save();
        canvas.rotate(equationMinute * 6,
                clockModel.getX() + xOffset + (clockModel.getWidth()/2.0f),
                clockModel.getY() + yOffset + (clockModel.getHeight()/2.0f));

        if(minuteHandBitmap != null) {
            canvas.drawBitmap(minuteHandBitmap,
                    clockModel.getX() + xOffset + adjust,
                    clockModel.getY() + yOffset + (clockModel.getHeight()/2.0f) - (minuteHandBitmap.getHeight()/2.0f),
                    paint);
        }
        canvas.restore();

        if(secondHandBitmap == null) {
            secondHandBitmap = ImageUtils.loadBitmap(bitmapDirectory(""), filePrefix("", -1), 17, 1);
        }

        canvas.save();
        canvas.rotate(second * 6,
                clockModel.getX() + xOffset + (clockModel.getWidth()/2.0f),
                clockModel.getY() + yOffset + (clockModel.getHeight()/2.0f));

        if(secondHandBitmap != null) {
            canvas.drawBitmap(secondHandBitmap,
                    clockModel.getX() + xOffset + adjust,
                    clockModel.getY() + yOffset + (clockModel.getHeight()/2.0f) - (secondHandBitmap.getHeight()/2.0f),
                    paint);
        }
        canvas.restore();

        // Matches the outer save, removing the clip so later drawing is not confined to this
        // element.
        canvas.restore();
    }

    /**
     * Renders the caption, date and drawNongliElements layers into a bitmap exactly the element's
     * size; the negated element position as offset moves the element's corner to the bitmap's
     * origin, so text lands at (textX, textY plus baseline) whatever the element's position.
     */
    private Bitmap renderClockBitmap(Paint paint, boolean screenShot) {
        Bitmap maskBitmap = Bitmap.createBitmap(clockModel.getWidth(), clockModel.getHeight(), AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(maskBitmap);

        drawClockText(canvas, 0 - clockModel.getX(), 0 - clockModel.getY(), paint);
        drawDateElements(canvas, paint, 0 - clockModel.getX(), 0 - clockModel.getY(), screenShot, 0);
        drawNongliElements(canvas, paint, 0 - clockModel.getX(), 0 - clockModel.getY(), screenShot, true);

        return maskBitmap;
    }

    /**
     * Forces the next draw to load all four images again through ImageUtils.loadBitmap.
     */
    public void clearBitmapCache() {
        dialBitmap = null;
        hourHandBitmap = null;
        minuteHandBitmap = null;
        secondHandBitmap = null;
    }

    /**
     * FontMetricsInt.top is negative, so negating it gives the distance from the tallest glyph's
     * top to the baseline; top -30 gives 30.
     */
    public int getTextBaseline(Paint paint) {
        return 0 - paint.getFontMetricsInt().top;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Line height rounded up; ascent is negative, so descent 8, ascent -24 and leading 2 give 8 +
     * 24 + 2 = 34.
     */
    public int getTextHeight(Paint paint) {
        return (int)Math.ceil(paint.getFontMetrics().descent - paint.getFontMetrics().ascent + paint.getFontMetrics().leading);
    }

    public int measureTextWidth(String text, Paint paint) {
        return (int)paint.measureText(text);
    }

    /**
     * Centres the caption horizontally in scaleWidth(1) and places it a quarter of the way down
     * scaleHeight(1); width 200 and text 120 give X 40, and text wider than the area gets X 0.
     */
    public void centerText() {
        final Paint paint = new Paint();
        applyTextPaint(paint, 1);

        int textWidth = measureTextWidth(clockModel.getTextValue(), paint);

        int tempX = (scaleWidth(1) - textWidth) / 2;

        if(tempX < 0) {
            tempX = 0;
        }

        clockModel.setTextX(tempX);
        clockModel.setTextY(scaleHeight(1)/4);
    }

    /**
     * Shifts the caption, clamping at zero and at the far edge using the measured text width or
     * line height; a zero offset leaves that axis untouched. Example: area 200, text 60, X 130
     * moved by 20 gives 150, clamped to 140.
     */
    public void moveText(int offsetX, int offsetY) {
        if(offsetX != 0) {
            int tempX = clockModel.getTextX() + offsetX;
            if(tempX < 0) {
                tempX = 0;
            }

            final Paint paint = new Paint();
            applyTextPaint(paint, 1);

            int tempWidth = measureTextWidth(clockModel.getTextValue(), paint);

            if(tempX + tempWidth > scaleWidth(1)) {
                tempX = scaleWidth(1) - tempWidth;
            }

            clockModel.setTextX(tempX);
        }

        if(offsetY != 0) {
            int tempY = clockModel.getTextY() + offsetY;
            if(tempY < 0) {
                tempY = 0;
            }

            final Paint paint = new Paint();
            applyTextPaint(paint, 1);

            int tempHeight = getTextHeight(paint);

            if(tempY + tempHeight > scaleHeight(1)) {
                tempY = scaleHeight(1) - tempHeight;
            }

            clockModel.setTextY(tempY);
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Colour comes from the text settings while typeface, size and styles come from the date font
     * settings; size is multiplied by scale and italic is imitated with a -0.5 skew.
     */
    public void applyTextPaint(Paint textPaint, int scale) {
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor((int)clockModel.getTextFontColorRGB());
        textPaint.setTypeface(getDateTypeface());
        textPaint.setTextSize(clockModel.getDateFontSize() * scale);

        textPaint.setFakeBoldText(clockModel.getDateFontBold());
        textPaint.setUnderlineText(clockModel.getDateFontUnderline());
        textPaint.setTextSkewX(clockModel.getDateFontItalic() ? -0.5f : 0f);
    }

    /**
     * Drawing is allowed only once the renderer thread reports done.
     */
    @Override
    public boolean isDrawable() {
        if(animationThread != null) {
            return animationThread.isDone();
        }

        return true;
    }

    /**
     * Resizing is allowed only while the renderer thread is running.
     */
    @Override
    public boolean isSizeable() {
        if(animationThread != null) {
            return animationThread.isRunning();
        }

        return true;
    }

    /**
     * After the superclass work, reloads the caption font and its typeface from ResourceCache,
     * then centres the caption once if autoSize is set, clearing the flag so later moves are not
     * overwritten.
     */
    @Override
    public void onPositionChanged(Point canvasSize, int xOffset, int yOffset) {
        super.onPositionChanged(canvasSize, xOffset, yOffset);

        textFont = loadFont(clockModel.getTextFontID());
        setTextTypeface(ResourceCache.getInstance().loadTypeface(context, textFont));

        if(autoSize) {
            centerText();
            autoSize = false;
        }

    }

    /**
     * Draws nothing for screenshots. Otherwise the dial and hands go first, then the caption, date
     * and drawNongliElements layers: directly without a text effect, or rendered offscreen and
     * masked with the image from the texteffect directory; if any step of that path yields null,
     * those layers are skipped this frame.
     */
    @Override
    public void draw(Canvas canvas, Paint paint, int xOffset, int yOffset, boolean screenShot) {
        if(screenShot){
            return;
        }

        drawBackground(canvas, paint, xOffset, yOffset, screenShot);
        drawHands(canvas, paint, xOffset, yOffset, screenShot);

        if(!clockModel.getTextEffectContent().isEmpty()) {
            final Bitmap maskBitmap = ImageUtils.loadBitmap(bitmapDirectory("texteffect"), filePrefix("C", 0), 0, 1);

            if(maskBitmap != null) {
                Bitmap textBitmap = renderClockBitmap(paint, screenShot);

                if(textBitmap != null) {
                    Bitmap bitmap = ImageUtils2.applyMask(maskBitmap, textBitmap);

                    if(bitmap != null) {
                        canvas.drawBitmap(bitmap, clockModel.getX() + xOffset, clockModel.getY() + yOffset, paint);
                    }
                }
            }
        }
        else {
            drawClockText(canvas, xOffset, yOffset, paint);
            drawDateElements(canvas, paint, xOffset, yOffset, screenShot, 0);
            drawNongliElements(canvas, paint, xOffset, yOffset, screenShot, true);
        }
    }

    /**
     * Each call replaces the stored thread; it starts in the non-running state until
     * onDrawStateChanged sets it running.
     */
    @Override
    public void onPrepare() {
        animationThread = new DialRenderer(this);
        animationThread.setRunning(false);
        animationThread.start();
    }

    /**
     * For a screenshot this blocks until the renderer thread ends; any exception, interruption
     * included, is ignored.
     */
    @Override
    public void onDrawStateChanged(boolean screenShot) {
        if(animationThread != null) {
            try {
                animationThread.setRunning(true);

                if (!screenShot) {
                    return;
                }

                animationThread.join();
            } catch (Exception ignored) {
            }
        }
    }
}
