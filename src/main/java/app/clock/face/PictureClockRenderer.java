/*
 * Draws a picture clock. renderFrame paints a stored face image centred in the width by height
 * area, and each create-hand method returns a side-by-side bitmap holding one hand. A hand's image
 * file name is built from a prefix and the number read from the face name. When that image can't
 * be loaded, a plain rectangle is drawn in the model's colour for that hand. With
 * forceHighContrast, the constructor overwrites the centre and hand colours in the shared clock
 * model before any hand is drawn.
 */
package app.clock.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import com.fk189.fkcloud.constant.CloudConst;
import com.fk189.fkcloud.model.ClockModel;
import com.fk189.fkcloud.model.ContentModel;
import com.fk189.fkcloud.utility.ImageUtils2;

import java.io.File;

public class PictureClockRenderer extends ClockFace {
    /**
     * Face image file name read from the content model; the face image path and the number in each
     * hand's file name both come from it.
     */
    private final String faceName;

    public PictureClockRenderer(Context context, ContentModel contentModel, ClockModel clockModel, int width, int height, boolean forceHighContrast) {
        super(context, contentModel, clockModel, width, height, forceHighContrast);
        this.faceName = contentModel.getName();
        // High-contrast mode writes fixed colours into the clock model itself, so the drawn hands
        // and the centre dot use them instead of the configured colours.
        if (forceHighContrast) {
            this.clockModel.setCenterRGB(-65536L);
            this.clockModel.setHourPointRGB(-65536L);
            this.clockModel.setMinutePointRGB(-16711936L);
            this.clockModel.setSecondPointRGB(-256L);
        }
        updateTextSize();
    }

    /**
     * Draws the face image as a side-by-side square centred in the width by height area. For
     * example, width 100, height 60 and side 60 give left 20, top 0, right 80 and bottom 60. A
     * missing face falls back to the error image, and if that is missing too, nothing is drawn.
     */
    private void drawFaceImage(Canvas canvas, String faceName) {
        String filePath = CloudConst.FILES_RES_CLOCK_URL + File.separator + faceName;
        Bitmap bmp = ImageUtils2.loadCachedBitmap(filePath, context);
        if (bmp == null) {
            bmp = ImageUtils2.loadCachedBitmap(CloudConst.FILES_RES_ERROR_URL, context);
        }
        if (bmp == null) {
            return;
        }
        canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new RectF((width - side) / 2.0f, (height - side) / 2.0f, (width + side) / 2.0f, (height + side) / 2.0f), paint);
    }

    private void drawScaledBitmap(Canvas canvas, Bitmap bmp) {
        if (bmp != null) {
            // Stretches the whole hand image over the side-by-side square at the origin, which
            // fills the hand bitmap.
            canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new RectF(0.0f, 0.0f, side, side), paint);
        }
    }

    /**
     * Reads the digits between index 3 and the first dot, so "ABC12.png" gives 12. A dot at index
     * 3 or earlier, or no dot at all, gives -1; anything that isn't a number in that range makes
     * parseInt throw.
     */
    private int parseFaceNumber() {
        int idx = faceName.indexOf(".");
        if (idx <= 3) {
            return -1;
        }
        return Integer.parseInt(faceName.substring(3, idx));
    }

    @Override
    public Bitmap createHourHand() {
        // The hand bitmap starts transparent, and the drawn hand runs from the centre straight up.
        Bitmap bmp = Bitmap.createBitmap((int) side, (int) side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // A face number of -1 still yields a file name here; if no image loads from it, the drawn
        // hand is used.
        String filePath = "SLPH" + parseFaceNumber() + ".png";
        String fullPath = CloudConst.FILES_RES_CLOCK_URL + File.separator + filePath;
        Bitmap hmBmp = ImageUtils2.loadCachedBitmap(fullPath, context);
        if (hmBmp != null) {
            drawScaledBitmap(canvas, hmBmp);
        } else {
            // The drawn hour hand is half the radius long (at least 1) and unit times 0.6,
            // truncated, wide (at least 4). For example, radius 40 and unit 5 give 20 long and 4
            // wide.
            float hLength = (radius * 2.5f) / 5.0f;
            if (hLength < 1.0f) {
                hLength = 1.0f;
            }
            float hWidth = (int) ((unit * 0.3f) * 2.0f);
            if (hWidth < 4.0f) {
                hWidth = 4.0f;
            }
            setPaintColor(paint, (int) clockModel.getHourPointRGB());
            canvas.drawRect((side / 2.0f) - (hWidth / 2.0f), (side / 2.0f) - hLength, (side / 2.0f) + (hWidth / 2.0f), side / 2.0f, paint);
        }
        return bmp;
    }

    @Override
    public Bitmap createMinuteHand() {
        Bitmap bmp = Bitmap.createBitmap((int) side, (int) side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        String filePath = "SLPM" + parseFaceNumber() + ".png";
        String fullPath = CloudConst.FILES_RES_CLOCK_URL + File.separator + filePath;
        Bitmap hmBmp = ImageUtils2.loadCachedBitmap(fullPath, context);
        if (hmBmp != null) {
            drawScaledBitmap(canvas, hmBmp);
        } else {
            // The minute hand is radius times 2.5/4.5 long, so radius 45 gives 25, and unit times
            // 0.4 wide, at least 3.
            float hHeight = (radius * 2.5f) / 4.5f;
            if (hHeight < 1.0f) {
                hHeight = 1.0f;
            }
            float hWidth = (unit * 0.2f) * 2.0f;
            if (hWidth < 3.0f) {
                hWidth = 3.0f;
            }
            setPaintColor(paint, (int) clockModel.getMinutePointRGB());
            canvas.drawRect((side / 2.0f) - (hWidth / 2.0f), (side / 2.0f) - hHeight, (side / 2.0f) + (hWidth / 2.0f), side / 2.0f, paint);
        }
        return bmp;
    }

    @Override
    public Bitmap createSecondHand() {
        Bitmap bmp = Bitmap.createBitmap((int) side, (int) side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        String filePath = "SLPS" + parseFaceNumber() + ".png";
        String fullPath = CloudConst.FILES_RES_CLOCK_URL + File.separator + filePath;
        Bitmap hmBmp = ImageUtils2.loadCachedBitmap(fullPath, context);
        if (hmBmp != null) {
            drawScaledBitmap(canvas, hmBmp);
        } else {
            // The second hand is radius times 2.5/3.5 long, so radius 35 gives 25, and unit times
            // 0.2 wide, at least 2.
            float hHeight = (radius * 2.5f) / 3.5f;
            if (hHeight < 1.0f) {
                hHeight = 1.0f;
            }
            float hWidth = (unit * 0.1f) * 2.0f;
            if (hWidth < 2.0f) {
                hWidth = 2.0f;
            }
            setPaintColor(paint, (int) clockModel.getSecondPointRGB());
            canvas.drawRect((side / 2.0f) - (hWidth / 2.0f), (side / 2.0f) - hHeight, (side / 2.0f) + (hWidth / 2.0f), side / 2.0f, paint);
            // The centre dot goes only on the drawn second hand; an image-based hand gets none.
            drawCenterDot(canvas);
        }
        return bmp;
    }

    protected void drawContent(Canvas canvas) {
        drawFaceImage(canvas, faceName);
    }

    /**
     * Holds only the face image; the hands come as separate bitmaps from the create-hand methods.
     */
    public Bitmap renderFrame() {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.TRANSPARENT);
        drawContent(canvas);
        return bmp;
    }
}
