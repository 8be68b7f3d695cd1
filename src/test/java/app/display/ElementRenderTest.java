package app.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Environment;

import com.fk189.fkcloud.model.ClockModel;
import com.fk189.fkcloud.model.ContentModel;
import com.fk189.fkcloud.model.CoolItemModel;
import com.fk189.fkcloud.model.CoolModel;
import com.fk189.fkcloud.model.TemperatureModel;
import com.fk189.fkcloud.model.TextModel;
import com.fk189.fkcloud.utility.AppFileUtils;
import com.fk189.fkcloud.utility.ImageUtils;
import com.fk189.fkcloud.utility.ZipUtils;

import app.clock.face.NumberedFace;
import app.cool.effect.BounceEffect;
import app.display.effect.RiseEffect;
import app.display.effect.Shape;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ElementRenderTest {

    // The fonts that StartActivity unpacks from the assets at the app's start.
    @Before
    public void unpackFonts() {
        Context ctx = RuntimeEnvironment.getApplication();
        String dir = ctx.getFilesDir().getAbsolutePath();
        AppFileUtils.copyAsset(ctx.getAssets(), "fonts.zip", "fonts", dir, "fonts.zip");
        ZipUtils.unzip(dir + File.separator + "fonts.zip", dir + File.separator + "fonts");
        // frames are written only while the external storage reports free room
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    // Lays the element out on a w x h area as a partition does, runs its render thread to the
    // end and draws it on black.
    private static Bitmap render(ObjectRenderer element, int w, int h) throws Exception {
        element.setAutoSize(true);
        element.onPositionChanged(new Point(0, 0), w, h);
        element.setBaseHeight(0xffff);
        element.onPrepare();
        long end = System.currentTimeMillis() + 20000;
        while (!element.isDrawable() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.eraseColor(Color.BLACK);
        element.draw(new Canvas(out), new Paint(), 0, 0, false);
        return out;
    }

    private static boolean is(int pixel, int color) {
        return Math.abs(Color.red(pixel) - Color.red(color)) < 64 && Math.abs(Color.green(pixel) - Color.green(color)) < 64
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 64;
    }

    @Test
    public void textIsDrawnCentredInItsFontColour() throws Exception {
        TextModel model = new TextModel();
        model.setObjectID("17");
        model.setText("8");
        model.setFontSize(24);
        model.setFontColorRGB(Color.GREEN);
        model.setFontPositionX((byte) 1);
        Bitmap frame = render(new TextElement(RuntimeEnvironment.getApplication(), model), 32, 32);

        int left = 32, right = -1, red = 0;
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                int p = frame.getPixel(x, y);
                if (is(p, Color.GREEN)) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
                if (is(p, Color.RED)) red++;
            }
        }
        assertTrue("no text pixels", right > left + 4);
        assertEquals(0, red);
        // as many free columns on the left as on the right, within the rounding of one pixel
        assertTrue(left + "/" + (31 - right), Math.abs(left - (31 - right)) <= 1);
    }

    // Every empty line between line breaks keeps its blank row, also two or more in a row.
    @Test
    public void eachEmptyLineKeepsItsRow() throws Exception {
        int one = blankRowsBetweenLines("8\n\n8", "19");
        int two = blankRowsBetweenLines("8\n\n\n8", "20");
        assertTrue(one + " / " + two, two > one + 4);
    }

    // The text rows without any text pixel between the first and the last line of the text.
    private static int blankRowsBetweenLines(String text, String id) throws Exception {
        TextModel model = new TextModel();
        model.setObjectID(id);
        model.setText(text);
        model.setFontSize(12);
        model.setFontColorRGB(Color.GREEN);
        Bitmap frame = render(new TextElement(RuntimeEnvironment.getApplication(), model), 32, 96);
        int first = -1, last = -1, inked = 0;
        for (int y = 0; y < 96; y++) {
            boolean ink = false;
            for (int x = 0; x < 32; x++) ink |= is(frame.getPixel(x, y), Color.GREEN);
            if (!ink) continue;
            if (first < 0) first = y;
            last = y;
            inked++;
        }
        assertTrue("no text pixels", first >= 0);
        return last - first + 1 - inked;
    }

    // A temperature caption with no ink (a full-width space) is rendered, not a crash of the render thread.
    @Test
    public void captionWithoutInkStillRenders() throws Exception {
        TemperatureModel model = new TemperatureModel();
        model.setObjectID("21");
        model.setTextSelect(true);
        model.setTextValue("\u3000");
        TemperatureElement element = new TemperatureElement(RuntimeEnvironment.getApplication(), model);
        render(element, 64, 32);
        assertTrue(element.isDrawable());
    }

    @Test
    public void clockDialHasTicksAndAnUprightHourHand() throws Exception {
        ClockModel model = new ClockModel();
        model.setObjectID("18");
        // the dial alone: no date, week or time line over it
        model.setDateWeekSelect(false);
        model.setDateDateSelect(false);
        model.setDateTimeSelect(false);
        model.setHourPointRGB(Color.GREEN);
        model.setMinutePointRGB(Color.BLUE);
        ClockWidget clock = new ClockWidget(RuntimeEnvironment.getApplication(), model);
        Bitmap frame = render(clock, 48, 48);

        // bold ticks at 12 and 6 o'clock on the dial edge
        assertTrue(is(frame.getPixel(24, 1), Color.RED));
        assertTrue(is(frame.getPixel(24, 47), Color.RED));
        // the hands are turned to the time of day when drawn
        assertTrue(count(frame, Color.GREEN) + count(frame, Color.BLUE) > 0);

        // the hour hand is rendered pointing to 12, from the centre up, in its own colour
        Bitmap hour = ImageUtils.loadBitmap(clock.bitmapDirectory(""), clock.filePrefix("", -1), 15, 1);
        int top = 48, bottom = -1, left = 48, right = -1;
        for (int y = 0; y < hour.getHeight(); y++) {
            for (int x = 0; x < hour.getWidth(); x++) {
                if (is(hour.getPixel(x, y), Color.GREEN)) {
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        assertTrue(top + ".." + bottom, top < 20 && bottom >= 20 && bottom <= 28);
        assertTrue(left + ".." + right, left >= 20 && right <= 28);
    }

    // The numbered dial draws each of its twelve labels once, 5 as "05".
    @Test
    public void numberedDialDrawsEachLabelOnce() {
        List<String> labels = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labels.add(text);
            }
        };
        new NumberedFace(RuntimeEnvironment.getApplication(), new ContentModel(), new ClockModel(), 48, 48, false) {
            { drawTicks(canvas); }
        };
        assertEquals(12, labels.size());
        assertEquals("05", labels.get(1));
    }

    // Rising shapes start a few at a time: after the first frame only count / 6 of them are drawn.
    @Test
    public void risingShapesStartAFewAtATime() {
        ContentModel content = new ContentModel();
        content.setNumber(12);
        content.setRandomColor(false);
        content.setColor(Color.GREEN);
        content.setMetaIndex(14); // filled circles
        RiseEffect effect = new RiseEffect(320, 320, 8, content);
        effect.render();
        int ink = count(effect.render(), Color.GREEN);
        // two discs of radius 12 at most
        assertTrue(ink + " px", ink > 0 && ink <= 2 * 500);
    }

    // The down, left and up arrows (types 10, 11, 12) are the right arrow (type 9) turned by 90, 180 and 270 degrees.
    @Test
    public void arrowShapesPointTheirListedWay() {
        for (int turn = 1; turn <= 3; turn++) {
            assertTrue("type " + (9 + turn), arrow(9 + turn, 0).sameAs(arrow(9, turn * 90)));
        }
    }

    private static Bitmap arrow(int type, float rotation) {
        Shape shape = new Shape();
        shape.setType(type);
        shape.setFilled(true);
        Bitmap b = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        shape.draw(new Canvas(b), Color.GREEN, 24, 24, 40, 40, rotation);
        return b;
    }

    private static int count(Bitmap b, int color) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (is(b.getPixel(x, y), color)) n++;
            }
        }
        return n;
    }

    // Lays out glyphs of the given widths, 10 px high, on a 32x32 cool-text cell.
    private static BounceEffect layOut(ArrayList<CoolItemModel> items, int spacing, int... widths) {
        for (int w : widths) {
            CoolItemModel item = new CoolItemModel();
            item.setMeta(Bitmap.createBitmap(w, 10, Bitmap.Config.ARGB_8888));
            items.add(item);
        }
        return new BounceEffect(new CoolModel(), items, spacing, 32, 32);
    }

    @Test
    public void coolTextLinesHoldEveryGlyph() {
        // a glyph wider than the cell takes a line of its own, and the next glyph follows
        ArrayList<CoolItemModel> items = new ArrayList<>();
        layOut(items, 0, 40, 10);
        assertEquals(1, items.get(0).getLine());
        assertEquals(2, items.get(1).getLine());
        // the spacing after the last glyph opens no empty line
        assertEquals(1, layOut(new ArrayList<>(), 4, 14, 14).getLineCount());
    }
}
