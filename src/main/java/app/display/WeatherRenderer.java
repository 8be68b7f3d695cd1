/*
 * Builds a weather display as a series of frame images, each the width and height of one screen.
 * drawFrame, called from run, first renders every enabled item (address, dates, nongli text,
 * weather text and icons, temperature, wind, air readings and advice lines) as a text strip saved
 * under "bitmaptmp". measureBitmaps then trims the blank rows off those strips, and layoutByStyle
 * places them for one of six styles, writing positions into the shared UIWeatherModel.
 * composeFrame paints the strips, icons and separator lines onto one large bitmap and cuts it into
 * frames under "bitmap", in an order picked by the in-effect index, leaving the frame count in
 * frameIndex. All stages read fields and model values written by the stage before, so they must
 * run in that order, and each stage returns early once running is set.
 */
package app.display;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.fk189.fkcloud.constant.AppConst;
import com.fk189.fkcloud.constant.CloudConst;
import com.fk189.fkcloud.model.UIWeatherModel;
import com.fk189.fkcloud.utility.AppFileUtils;
import com.fk189.fkcloud.utility.ImageUtils;
import com.fk189.fkcloud.utility.ImageUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Renders one WeatherDisplayItem. The owner supplies the weather settings through getWeather(),
 * plus file paths, typefaces and scaling. The private fields carry sizes and offsets from one
 * pipeline stage to the next, so an instance holds the results of its last run until drawFrame is
 * called again.
 */
public class WeatherRenderer extends TextEffectRenderer {

    /**
     * Kept next to the reference passed to super so the weather-specific getters (getWeather, the
     * typefaces, scaleWidth and the rest) can be called without casts.
     */
    private WeatherDisplayItem owner = null;
    /**
     * Replaced by a fresh UIWeatherModel in loadModel at the start of each renderAllBitmaps, so
     * per-day lists never carry over between runs. The draw methods read positions from it, which
     * means layoutByStyle must have run first.
     */
    private UIWeatherModel model = null;
    /**
     * Rebuilt by each setupPaint call. Each render method measures and draws with whatever paint
     * the most recent setupPaint left, so a render method must call setupPaint before it measures.
     */
    private TextPaint textPaint = null;
    /**
     * Width in pixels added to each measured text width when italic is on, so the slanted glyphs
     * fit inside their strip. setupPaint sets it to 0 for upright text.
     */
    private int italicExtra = 0;
    /**
     * Height of one text line for the current paint, from descent minus ascent, rounded up. Every
     * render method uses it as the strip height, and renderWeatherIconBitmaps uses it as the icon
     * size.
     */
    private int textHeight = 0;
    private final int minimumGap = 2;
    /**
     * Its meaning depends on the style. In style 1 it is the width of the whole centred block, in
     * style 3 the width of the full row, in style 5 the width of one day's cell including its
     * line, and in style 6 the width of the column being placed.
     */
    private int blockWidth = 0;
    /**
     * In styles 1 and 3 this is the height of the whole block. In style 5 it is the span from the
     * first separator line to the last, and in style 6 it is the height of one table row.
     */
    private int blockHeight = 0;
    /**
     * Size of the laid-out content. composeFrame divides these by the screen size to get how many
     * frames it needs across and down, and to decide how much padding to add in the shifted
     * in-effects.
     */
    private int contentWidth = 0;
    private int contentHeight = 0;
    /**
     * Separator thickness, set in styles 1, 3, 5 and 6 as minHeight/6/3 and never less than 1. For
     * example, minHeight 40 gives 40/6 = 6, then 6/3 = 2.
     */
    private int lineThickness = 0;
    /**
     * Shared scratch value. Styles 1 and 3 use it as the spacing between items, never less than 2.
     * Styles 2, 4 and 6 reuse it for each item's alignment offset, and style 5 sets it to 0 as the
     * cell's x origin.
     */
    private int gap = 0;
    /**
     * Vertical spacing used in style 1 around the separator and inside the info blocks, and set
     * (never below 2) in style 6.
     */
    private int smallGap = 0;
    /**
     * Top-left corner of the centred block in style 1. drawSeparators reads offsetX when it draws
     * that style's horizontal line.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * Total width of the style 6 table, from the left edge through its last column line.
     * drawSeparators uses it as the length of each horizontal line.
     */
    private int tableWidth = 0;
    private int totalLength = 0;
    private final int baseOffset = 0;
    /**
     * Number of day cells per row in style 5, set by layoutByStyle and read by drawSeparators.
     * composeFrame declares a local variable with the same name that hides this field.
     */
    private int columns = 0;

    /**
     * The owner is passed to the TextEffectRenderer base and also kept here, typed as
     * WeatherDisplayItem.
     */
    public WeatherRenderer(WeatherDisplayItem owner) {
        super(owner);
        this.owner = owner;
    }

    /**
     * Loads the strip stored under index 6, the index renderAirQuality and measureBitmaps save
     * under, and paints it at the position layoutByStyle assigned. If no image loads, nothing is
     * drawn.
     */
    private void drawAirQuality(Canvas canvas) {
        if (this.running)
            return;

        Bitmap bmp = ImageUtils.loadBitmap(this.owner.getTempPath(""),
                this.owner.filePrefix("",-1),
                6, 1);
        if(bmp != null) {
            canvas.drawBitmap(bmp, model.airQualityPosition.x, model.airQualityPosition.y, null);
        }
    }

    /**
     * Paints the car-washing advice strip, stored under index 11 by renderCarWashingAdvice, at its
     * laid-out position. It draws nothing if the image fails to load.
     */
    private void drawCarWashingAdvice(Canvas canvas) {
        if (this.running)
            return;

        Bitmap bmp = ImageUtils.loadBitmap(this.owner.getTempPath(""),
                this.owner.filePrefix("",-1),
                11, 1);
        if(bmp != null) {
            canvas.drawBitmap(bmp, model.carWashingAdvicePosition.x, model.carWashingAdvicePosition.y, null);
        }
    }

    /**
     * The date strip from renderDates holds every day's text side by side. sumWidth walks that
     * strip so each day's slice is cut out and copied to its own laid-out position. For example,
     * with widths 30 and 32, the second day's source slice runs from x 30 to 62.
     */
    private void drawDates(Canvas canvas) {
        if (this.running)
            return;

        Bitmap bmp = ImageUtils.loadBitmap(this.owner.getTempPath(""),
                this.owner.filePrefix("",-1),
                2, 1);
        if(bmp != null) {
            int sumWidth = 0;
            // The loop is bounded by the number of positions. Styles 1 to 4 add one date position,
            // so only the first day appears; styles 5 and 6 add one per day. It relies on
            // dateWidthList having at least that many entries.
            for (int index=0; index<model.datePositionList.size(); index++) {
                if (this.running)
                    return;

                canvas.drawBitmap(bmp,
                        new Rect(sumWidth,0,sumWidth+model.dateWidthList.get(index), model.dateHeight),
                        new Rect(model.datePositionList.get(index).x,model.datePositionList.get(index).y,
                                model.datePositionList.get(index).x+model.dateWidthList.get(index),
                                model.datePositionList.get(index).y+model.dateHeight),
                        null);
                sumWidth += model.dateWidthList.get(index);
            }
        }
    }

    /**
     * Paints the dressing advice strip, stored under index 9 by renderDressingAdvice, at
     * dressingAdvicePosition. It skips drawing when the load returns null.
     */
    private void drawDressingAdvice(Canvas canvas) {
        if (this.running)
            return;

        Bitmap bmp = ImageUtils.loadBitmap(this.owner.getTempPath(""),
                this.owner.filePrefix("",-1),
                9, 1);
        if(bmp != null) {
            canvas.drawBitmap(bmp, model.dressingAdvicePosition.x, model.dressingAdvicePosition.y, null);
        }
    }

    /**
     * Paints the exercise advice strip, stored under index 13 by renderExerciseAdvice, at
     * exerciseAdvicePosition. It skips drawing when the load returns null.
     */
    private void drawExerciseAdvice(Canvas canvas) {
        if (this.running)
            return;

        Bitmap bmp = ImageUtils.loadBitmap(this.owner.getTempPath(""),
                this.owner.filePrefix("",-1),
                13, 1);
        if(bmp != null) {
            canvas.drawBitmap(bmp, model.exerciseAdvicePosition.x, model.exerciseAdvicePosition.y, null);
        }
    }

    /**
     * Paints the filling strip, stored under index 8 by renderFilling, at fillingPosition. It
     * skips drawing when the load returns null.
     */
    private void drawFilling(Canvas canvas) {
        if (this.running)
            return;

        Bitmap bmp = ImageUtils.loadBitmap(this.owner.getTempPath(""),
                this.owner.filePrefix("",-1),
                8, 1);
        if(bmp != null) {
            canvas.drawBitmap(bmp, model.fillingPosition.x, model.fillingPosition.y, null);
        }
    }

    /**
     * Paints the humidity strip, stored under index 5 by renderHumidity, at humidityPosition. It
     * skips drawing when the load returns null.
     */
    private void drawHumidity(Canvas canvas) {
        if (this.running)
            return;

        Bitmap bmp = ImageUtils.loadBitmap(this.owner.getTempPath(""),
                this.owner.filePrefix("",-1),
                5, 1);
        if(bmp != null) {
            canvas.drawBitmap(bmp, model.humidityPosition.x, model.humidityPosition.y, null);
        }
    }

    /**
     * Draws the table or divider lines for the current style using lineThickness, linePositionList
     * and the block fields layoutByStyle left. composeFrame calls it last, so the lines are
     * painted over every item.
     */
    private void drawSeparators(Canvas canvas) {
        if (this.running)
            return;

        // The paint is built with anti-aliasing and then has it switched off, so the lines come
        // out with hard pixel edges, the same way setupPaint treats text.
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(false);
        paint.setDither(true);

        // Lines use the same colour rule as the text: white whenever text-effect content is set,
        // otherwise the configured line colour.
        if (!this.owner.getWeather().getTextEffectContent().isEmpty())
            paint.setColor(Color.WHITE);
        else
            paint.setColor((int) this.owner.getWeather().getLineRGB());
        paint.setStyle(Paint.Style.FILL);
        int days = this.owner.getWeather().getDays();

        // Styles 2 and 4 have no lines and return at once. Any other style value matches no case,
        // and nothing is drawn.
        switch (this.owner.getWeather().getStyle()) {
            case 1:
                if (this.running)
                    return;

                // Style 1 has a single horizontal line under the first block. It runs across
                // blockWidth from offsetX at the y stored in the first line position.
                canvas.drawRect(
                        offsetX,
                        model.linePositionList.get(0).y,
                        offsetX+blockWidth,
                        model.linePositionList.get(0).y+lineThickness,
                        paint
                );
                break;
            case 2:
              return;
            case 3:
                if (this.running)
                    return;

                // Style 3 only adds a line position when at least one info item is on, and these
                // four flags are the ones that fill that info column. Returning here keeps
                // linePositionList.get(0) from being called on an empty list.
                if (!this.owner.getWeather().getAirQualityFlag() &&
                        !this.owner.getWeather().getAirOtherFlag() &&
                        !this.owner.getWeather().getHumidityFlag() &&
                        !this.owner.getWeather().getWindDirectionFlag()
                ) {
                    return;
                }

                // A vertical divider of blockHeight, centred on the screen height. For example,
                // height 32 and blockHeight 20 give a line from y 6 to 26.
                canvas.drawRect(
                        model.linePositionList.get(0).x,
                        (this.height-blockHeight)/2,
                        model.linePositionList.get(0).x+lineThickness,
                        (this.height+blockHeight)/2,
                        paint
                );
                break;
            case 4:
                return;
            case 5:
            {
                if (this.running)
                    return;

                // The vertical lines span from the first line position to the last, so at least
                // two are needed. With only the address line there is nothing to draw between.
                if (this.model.linePositionList.size() < 2)
                    return;

                // loopDays is worked out the same way as in loadModel, capping the number of days
                // at the number of pipe-separated weather entries.
                String[] weatherText = this.owner.getWeather().getWeather().split("\\|");
                int loopDays = weatherText.length <= days ? weatherText.length : days;
                // Each page is one row of columns cells. Five days with 2 columns give ceil(5/2) =
                // 3 pages.
                int pageNum = (int) Math.ceil(((double) loopDays + 0) / ((double) columns + 0));
                for (int n = 0; n < pageNum; n++) {
                    if (this.running)
                        return;

                    // Full pages span every column. The last page spans only the cells it has:
                    // with 5 days and 2 columns it is 5 % 2 = 1 block wide.
                    int pageWidth = this.blockWidth * columns;
                    if (n == pageNum - 1) {
                        if (loopDays % columns != 0)
                            pageWidth = loopDays % columns * this.blockWidth;
                    }

                    // Each page repeats the horizontal lines at the offset (blockHeight +
                    // minHeight) * n, the same shift the style 5 layout gives to each row of
                    // cells.
                    for (int i = 0; i < model.linePositionList.size(); i++) {
                        canvas.drawRect(
                                0,
                                model.linePositionList.get(i).y + (this.blockHeight + model.minHeight) * n,
                                pageWidth,
                                model.linePositionList.get(i).y + (this.blockHeight + model.minHeight) * n + lineThickness,
                                paint
                        );
                    }
                }

                // A vertical line is drawn at each cell's left edge, from the first horizontal
                // line to the last. For 5 days and 2 columns, the third page draws x 0 and then x
                // blockWidth, which closes day 5, and breaks at the missing sixth cell.
                for (int n = 0; n < pageNum; n++) {
                    for (int x = 0; x < columns; x++) {
                        if (this.running)
                            return;

                        canvas.drawRect(
                                0 + this.blockWidth * (x % columns),
                                model.linePositionList.get(0).y + (this.blockHeight + model.minHeight) * n,
                                this.blockWidth * (x % columns) + lineThickness,
                                model.linePositionList.get(model.linePositionList.size() - 1).y + (this.blockHeight + model.minHeight) * n,
                                paint
                        );
                        // Only a cell in the last column gets an extra line at its right edge,
                        // because any other cell is closed by the next cell's left line.
                        if (columns * n + x <= loopDays - 1) {
                            if (x % columns == columns - 1) {
                                canvas.drawRect(
                                        0 + this.blockWidth * (x % columns + 1),
                                        model.linePositionList.get(0).y + (this.blockHeight + model.minHeight) * n,
                                        this.blockWidth * (x % columns + 1) + lineThickness,
                                        model.linePositionList.get(model.linePositionList.size() - 1).y + (this.blockHeight + model.minHeight) * n,
                                        paint
                                );
                            }
                        }
                        else
                            break;
                    }
                }
                break;
            }
            case 6:
            {
                if (this.running)
                    return;

                // Style 6 is a table with one row per day. loopDays is capped by the weather entry
                // count, as in the layout.
                String[] weatherText = this.owner.getWeather().getWeather().split("\\|");
                int loopDays = weatherText.length <= days ? weatherText.length : days;

                // Every column line runs down through all the day rows, blockHeight each, starting
                // at the first line position's y.
                int totalHeight = this.blockHeight * loopDays;

                // The first line position is the table's left edge. Each later one is the right
                // edge of a column, added by the style 6 layout.
                for (int i = 0; i < model.linePositionList.size(); i++) {
                    if (this.running)
                        return;

                    canvas.drawRect(
                            model.linePositionList.get(i).x,
                            model.linePositionList.get(i).y,
                            model.linePositionList.get(i).x + lineThickness,
                            model.linePositionList.get(i).y + totalHeight,
                            paint
                    );
                }
                // loopDays + 1 horizontal lines give a top edge plus a bottom edge for each row.
                // For example, 3 days make 4 lines, blockHeight apart.
                for (int j = 0; j < loopDays + 1; j++) {
                    if (this.running)
                        return;

                    canvas.drawRect(
                            0,
                            model.linePositionList.get(0).y + this.blockHeight * j,
                            tableWidth,
                            model.linePositionList.get(0).y + this.blockHeight * j + lineThickness,
                            paint
                    );
                }
                break;
            }
        }
    }

    /**
     * Same slicing as drawDates, but for the nongli strip saved under index 14 by renderNongli.
     */
    private void drawNongliDates(Canvas canvas) {
        if (this.running)
            return;

        Bitmap bmp = ImageUtils.loadBitmap(this.owner.getTempPath(""),
                this.owner.filePrefix("",-1),
                14, 1);
        if(bmp != null) {
            int sumWidth = 0;
            // nongliWidthList was prefilled in loadModel and set by renderNongli, so each slice
            // width matches the text drawn into the strip.
            for (int index=0; index<model.nongliPositionList.size(); index++) {
                if (this.running)
                    return;

                canvas.drawBitmap(bmp,
                        new Rect(sumWidth,0,sumWidth+model.nongliWidthList.get(index), model.nongliHeight),
                        new Rect(model.nongliPositionList.get(index).x,model.nongliPositionList.get(index).y,
                                model.nongliPositionList.get(index).x+model.nongliWidthList.get(index),
                                model.nongliPositionList.get(index).y+model.nongliHeight),
                        null);
                sumWidth += model.nongliWidthList.get(index);
            }
        }
    }

    /**
     * Same slicing as drawDates for the temperature strip under index 3: one position in styles 1
     * to 4 and one per day in styles 5 and 6.
     */
    private void drawTemperatures(Canvas canvas) {
        if (this.running)
            return;

        Bitmap bmp = ImageUtils.loadBitmap(this.owner.getTempPath(""),
                this.owner.filePrefix("",-1),
                3, 1);
        if(bmp != null) {
            int sumWidth = 0;
            for (int index=0; index<model.temperaturePositionList.size(); index++) {
                if (this.running)
                    return;

                canvas.drawBitmap(bmp,
                        new Rect(sumWidth,0,sumWidth+model.temperatureWidthList.get(index), model.temperatureHeight),
                        new Rect(model.temperaturePositionList.get(index).x,model.temperaturePositionList.get(index).y,
                                model.temperaturePositionList.get(index).x+model.temperatureWidthList.get(index),
                                model.temperaturePositionList.get(index).y+model.temperatureHeight),
                        null);
                sumWidth += model.temperatureWidthList.get(index);
            }
        }
    }

    /**
     * Paints the travel advice strip, stored under index 12 by renderTravelAdvice, at
     * travelAdvicePosition. It skips drawing when the load returns null.
     */
    private void drawTravelAdvice(Canvas canvas) {
        if (this.running)
            return;

        Bitmap bmp = ImageUtils.loadBitmap(this.owner.getTempPath(""),
                this.owner.filePrefix("",-1),
                12, 1);
        if(bmp != null) {
            canvas.drawBitmap(bmp, model.travelAdvicePosition.x, model.travelAdvicePosition.y, null);
        }
    }

    /**
     * Paints the ultraviolet strip, stored under index 10 by renderUltravioletRays, at
     * ultravioletRaysPosition. It skips drawing when the load returns null.
     */
    private void drawUltravioletRays(Canvas canvas) {
        if (this.running)
            return;

        Bitmap bmp = ImageUtils.loadBitmap(this.owner.getTempPath(""),
                this.owner.filePrefix("",-1),
                10, 1);
        if(bmp != null) {
            canvas.drawBitmap(bmp, model.ultravioletRaysPosition.x, model.ultravioletRaysPosition.y, null);
        }
    }

    /**
     * Same slicing as drawDates for the weather text strip under index 1. Source rectangles use
     * weatherHeight, the height after measureBitmaps trimmed the strip.
     */
    private void drawWeatherTexts(Canvas canvas) {
        if (this.running)
            return;

        Bitmap bmp = ImageUtils.loadBitmap(this.owner.getTempPath(""),
                this.owner.filePrefix("",-1),
                1, 1);
        if(bmp != null) {
            int sumWidth = 0;
            for (int index=0; index<model.weatherPositionList.size(); index++) {
                if (this.running)
                    return;

                canvas.drawBitmap(bmp,
                        new Rect(sumWidth,0,sumWidth+model.weatherWidthList.get(index), model.weatherHeight),
                        new Rect(model.weatherPositionList.get(index).x,model.weatherPositionList.get(index).y,
                                model.weatherPositionList.get(index).x+model.weatherWidthList.get(index),
                                model.weatherPositionList.get(index).y+model.weatherHeight),
                        null);
                sumWidth += model.weatherWidthList.get(index);
            }
        }
    }

    /**
     * Icons are not pre-rendered like the text. Each one is picked from the day's weather text,
     * loaded from the weather resource folder, scaled to a square, and drawn straight onto the
     * canvas.
     */
    private void drawWeatherIcons(Canvas canvas) {
        List<String> weather = new ArrayList<>();
        int days = this.owner.getWeather().getDays();
        String[] weatherText = this.owner.getWeather().getWeather().split("\\|");
        int loopDays = weatherText.length <= days ? weatherText.length : days;

        for (int i = 0; i < loopDays; i++) {
            if (this.running)
                return;

            // for a changing forecast ("A转B") the icon follows the second part
            String str = weatherText[i];
            if (str.split("转").length != 1)
                str = str.split("转")[1];
            // After the split on 转, anything from the first "-" onward is dropped, so only the
            // bare weather name is passed to weatherIconFile.
            str = str.split("-")[0];
            weather.add(str);
        }

        // The loop runs over the laid-out icon positions: one in styles 1 to 4, one per day in
        // styles 5 and 6. weather.get(index) needs at least that many entries in the list built
        // above.
        for (int index=0; index<model.weatherBitmapPositionList.size(); index++) {
            if (this.running)
                return;

            String fName = weatherIconFile(weather.get(index));
            // The file name is the picture style plus the mapped icon. For example, picture style
            // 2 and 小雨 give SWP_2_15.png inside FILES_RES_WEATHER_URL.
            String prefix = "SWP_" + (int)this.owner.getWeather().getPictureStyle() + "_";
            String weatherPath = CloudConst.FILES_RES_WEATHER_URL + File.separator + prefix + fName;
            Bitmap bmp = ImageUtils2.loadCachedBitmap(weatherPath, this.owner.getContext());
            // When the styled icon cannot be loaded, the shared error image is drawn in its place.
            if(bmp == null) {
                bmp = ImageUtils2.loadCachedBitmap(CloudConst.FILES_RES_ERROR_URL, this.owner.getContext());
            }
            // If the error image cannot be loaded either, the method returns, so no later icons
            // are drawn on this pass.
            if(bmp == null)
                return;

            // Icons are scaled to weatherBitmapHeight on both sides, the text height
            // renderWeatherIconBitmaps worked out from the icon size.
            int size = model.weatherBitmapHeight;
            bmp = ImageUtils2.scaleBitmap(bmp, size, size);

            canvas.drawBitmap(bmp, model.weatherBitmapPositionList.get(index).x, model.weatherBitmapPositionList.get(index).y, null);
        }
    }

    /**
     * Paints every enabled item onto one transparent bitmap sized to a whole number of frames,
     * then saves screen-sized crops under "bitmap" as frames 0, 1, 2 and so on, and sets
     * frameIndex to how many were saved.
     */
    private void composeFrame() {
        // Old frames are removed first, so a run that produces fewer frames than the last one
        // leaves no stale files behind.
        AppFileUtils.deleteRecursively(new File(this.owner.getObjectDirectory() + File.separator + "bitmap"));

        if (this.running)
            return;

        // The local columns and rows count how many screens the content needs. For example,
        // contentWidth 250 on a 64-pixel screen gives ceil(3.9) = 4 columns, a composed width of
        // 256.
        int columns = (int) Math.ceil((contentWidth + 0.0f) / ((float) this.width));
        int rows = (int) Math.ceil((contentHeight + 0.0f) / ((float) this.height));

        // The canvas is a whole number of screens on each side, so every crop below is a full
        // width by height frame.
        Bitmap unionBmp = Bitmap.createBitmap(this.width * columns, this.height * rows, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(unionBmp);
        canvas.drawColor(Color.TRANSPARENT);

        if (this.running)
            return;

        // Items are drawn in this fixed order, so a later item paints over an earlier one wherever
        // their positions overlap.
        if (this.owner.getWeather().getAddressFlag())
            drawAddress(canvas);
        if (this.running)
            return;

        if (this.owner.getWeather().getWeatherFlag())
            drawWeatherTexts(canvas);
        if (this.running)
            return;

        if (this.owner.getWeather().getWeatherIconFlag())
            drawWeatherIcons(canvas);
        if (this.running)
            return;

        // Nongli text is drawn only when dates are on, matching renderAllBitmaps, which renders it
        // only in that case.
        if (this.owner.getWeather().getDateFlag()) {
            drawDates(canvas);
            if (this.owner.getWeather().getNongliFlag())
                drawNongliDates(canvas);
        }
        if (this.running)
            return;

        if (this.owner.getWeather().getTemperatureFlag())
            drawTemperatures(canvas);
        if (this.running)
            return;

        if (this.owner.getWeather().getWindDirectionFlag())
            drawWindDirections(canvas);
        if (this.running)
            return;

        if (this.owner.getWeather().getAirQualityFlag())
            drawAirQuality(canvas);
        if (this.running)
            return;

        if (this.owner.getWeather().getAirOtherFlag())
            drawAirOther(canvas);
        if (this.running)
            return;

        if (this.owner.getWeather().getHumidityFlag())
            drawHumidity(canvas);
        if (this.running)
            return;

        if (this.owner.getWeather().getFillingFlag())
            drawFilling(canvas);
        if (this.running)
            return;

        if (this.owner.getWeather().getDressingAdviceFlag())
            drawDressingAdvice(canvas);
        if (this.running)
            return;

        if (this.owner.getWeather().getUltravioletRaysFlag())
            drawUltravioletRays(canvas);
        if (this.running)
            return;

        if (this.owner.getWeather().getCarWashingAdviceFlag())
            drawCarWashingAdvice(canvas);
        if (this.running)
            return;

        if (this.owner.getWeather().getTravelAdviceFlag())
            drawTravelAdvice(canvas);
        if (this.running)
            return;

        if (this.owner.getWeather().getExerciseAdviceFlag())
            drawExerciseAdvice(canvas);
        if (this.running)
            return;

        // Called without a flag; drawSeparators itself decides from the style whether any lines
        // are drawn.
        drawSeparators(canvas);
        if (this.running)
            return;

        Bitmap bmp;
        int x,y;

        // slice the composed picture into screen-sized frames in the order the in-effect shows them
        switch (this.owner.getWeather().getInEffectsIndex()) {
            // Frame i is the i-th frame-wide slice counted from the left, so frameIndex equals
            // columns.
            case 0x06:
            {
                for (int i = 0; i < columns; i++) {
                    if (this.running)
                        return;

                    bmp = ImageUtils2.cropRect(unionBmp,
                            new Rect(i * this.width, 0, this.width * (i + 1), this.height));

                    saveBitmapFrame("bitmap",bmp,i);
                }
                frameIndex = columns;
                break;
            }
            case 0x07:
            {
                Bitmap tBmp;
                // Content narrower than the frame grid is copied into a new bitmap so that it ends
                // at the right edge. Frames are then taken from right to left, so frame 0 holds
                // the end of the content.
                if(columns * this.width - contentWidth > 0) {
                    tBmp = Bitmap.createBitmap(this.width * columns, this.height * rows, Bitmap.Config.ARGB_8888);
                    Canvas canvas2 = new Canvas(tBmp);
                    canvas.drawColor(Color.TRANSPARENT);
                    x = columns * this.width - contentWidth;
                    canvas2.drawBitmap(unionBmp,
                            new Rect(0,  0, contentWidth, this.height),
                            new Rect(x, 0, this.width*columns, this.height),
                            null);

                    if (this.running)
                        return;
                }
                else
                    tBmp = unionBmp;

                // Frame i is the slice at column columns-1-i. With 4 columns, frame 0 is x 192 to
                // 256 and frame 3 is x 0 to 64.
                for (int i = 0; i < columns; i++) {
                    if (this.running)
                        return;

                    bmp = ImageUtils2.cropRect(tBmp,
                            new Rect(this.width * (columns -1 -i), 0, this.width * (columns-i), this.height));

                    saveBitmapFrame("bitmap",bmp,i);
                }
                frameIndex = columns;
                break;
            }
            case 0x08:
            {
                // Frame i is the i-th frame-high band counted from the top, so frameIndex equals
                // rows.
                for (int i = 0; i < rows; i++) {
                    if (this.running)
                        return;

                    bmp = ImageUtils2.cropRect(unionBmp,
                            new Rect(0, i * this.height, this.width, this.height * (i+1)));

                    saveBitmapFrame("bitmap",bmp,i);
                }
                frameIndex = rows;
                break;
            }
            case 0x09:
            {
                Bitmap tBmp;
                // This is the vertical version of the case above: short content is moved down to
                // end at the bottom edge, and frames are taken from the bottom band upward.
                if(rows * this.height - contentHeight > 0) {
                    tBmp = Bitmap.createBitmap(this.width * columns, this.height * rows, Bitmap.Config.ARGB_8888);
                    Canvas canvas2 = new Canvas(tBmp);
                    canvas.drawColor(Color.TRANSPARENT);
                    y = rows * this.height - contentHeight;
                    canvas2.drawBitmap(unionBmp,
                            new Rect(0,  0, this.width, contentHeight),
                            new Rect(0, y, this.width, this.height*rows),
                            null);
                }
                else
                    tBmp = unionBmp;

                for (int i = 0; i < rows; i++) {
                    if (this.running)
                        return;

                    bmp = ImageUtils2.cropRect(tBmp,
                            new Rect(0, this.height * (rows -1 -i), this.width, this.height * (rows-i)));

                    saveBitmapFrame("bitmap", bmp, i);
                }
                frameIndex = rows;
                break;
            }
            // setLastBmpLength starts at one full frame width and is shortened below when the
            // padding is filled with wrapped content.
            case 0x02:
                this.owner.getWeather().setLastBmpLength(this.width);

                int aWidth = columns * this.width - contentWidth;
                // With looping on and more than one column, the empty space after the content is
                // filled with the content's own start. For contentWidth 250 and 4 columns of 64,
                // source x 0 to 6 is copied to x 250 to 256 of the same bitmap, and the last
                // length becomes 58.
                if (columns > 1 && aWidth > 0 && this.owner.getWeather().getLoopFlag()) {
                    canvas.drawBitmap(unionBmp,
                            new Rect(0, 0, aWidth, this.height),
                            new Rect(contentWidth, 0, this.width * columns, this.height),
                            null);
                    this.owner.getWeather().setLastBmpLength(this.width-aWidth);
                }

                for (int i = 0; i < columns; i++) {
                    if (this.running)
                        return;

                    bmp = ImageUtils2.cropRect(unionBmp, new Rect(i * this.width, 0, this.width * (i+1), this.height));
                    saveBitmapFrame("bitmap", bmp, i);
                }
                frameIndex = columns;
                break;
            // This mirrors case 0x02: the content is placed flush right, the gap on the left can
            // be filled with the content's tail, and frames are read from right to left.
            case 0x03:
                this.owner.getWeather().setLastBmpLength(this.width);

                Bitmap rBmp;
                // rWidth is the padding left over by the frame grid. For contentWidth 250 and 4
                // columns of 64 it is 6, so the content is copied to x 6 to 256.
                int rWidth = this.width * columns - contentWidth;
                if(rWidth > 0) {
                    rBmp = Bitmap.createBitmap(this.width * columns, this.height * rows, Bitmap.Config.ARGB_8888);
                    Canvas rCanvas = new Canvas(rBmp);
                    canvas.drawColor(Color.TRANSPARENT);
                    rCanvas.drawBitmap(unionBmp,
                            new Rect(0, 0, contentWidth, this.height),
                            new Rect(rWidth, 0, this.width * columns, this.height),
                            null);

                    if (this.running)
                        return;

                    // When looping, the content's last rWidth pixels (x 244 to 250 in the example)
                    // are copied into the gap at x 0 to 6, and the last frame length becomes width
                    // - rWidth.
                    if (columns > 1 && this.owner.getWeather().getLoopFlag()) {
                        rCanvas.drawBitmap(unionBmp,
                                new Rect(contentWidth - rWidth, 0, contentWidth, this.height),
                                new Rect(0, 0, rWidth, this.height),
                                null);
                        this.owner.getWeather().setLastBmpLength(this.width - rWidth);
                    }
                }
                else
                    rBmp = unionBmp;

                for (int i = 0; i < columns; i++) {
                    if (this.running)
                        return;

                    bmp = ImageUtils2.cropRect(rBmp, new Rect(this.width * (columns -1-i), 0, this.width * (columns-i), this.height));
                    saveBitmapFrame("bitmap", bmp, i);
                }
                frameIndex = columns;
                break;
            // The vertical version of case 0x02. The length starts at the frame height, and bands
            // are saved from the top down.
            case 0x04:
                this.owner.getWeather().setLastBmpLength(this.height);

                int uHeight = this.height * rows - contentHeight;
                // With looping and more than one row, the bottom padding is filled with the top
                // uHeight rows of content, and the last length becomes height - uHeight.
                if (rows > 1 && uHeight > 0 && this.owner.getWeather().getLoopFlag()) {
                    canvas.drawBitmap(unionBmp,
                            new Rect(0, 0, this.width, uHeight),
                            new Rect(0, contentHeight, this.width, this.height * rows),
                            null);
                    this.owner.getWeather().setLastBmpLength(this.height-uHeight);
                }

                for (int i = 0; i < rows; i++) {
                    if (this.running)
                        return;

                    bmp = ImageUtils2.cropRect(unionBmp, new Rect(0, this.height * i, this.width, this.height * (i+1)));
                    saveBitmapFrame("bitmap", bmp, i);
                }
                frameIndex = rows;
                break;
            // The vertical version of case 0x03. The content is pushed to the bottom, the top
            // padding can take the content's last dHeight rows, and bands are saved from the
            // bottom up.
            case 0x05:
                this.owner.getWeather().setLastBmpLength(this.height);

                Bitmap dBmp;
                int dHeight = this.height * rows - contentHeight;
                if(dHeight > 0) {
                    dBmp = Bitmap.createBitmap(this.width * columns, this.height * rows, Bitmap.Config.ARGB_8888);
                    Canvas dCanvas = new Canvas(dBmp);
                    canvas.drawColor(Color.TRANSPARENT);
                    dCanvas.drawBitmap(unionBmp,
                            new Rect(0,  0, this.width, contentHeight),
                            new Rect(0, dHeight, this.width, this.height*rows),
                            null);

                    if (rows > 1 && this.owner.getWeather().getLoopFlag()) {
                        dCanvas.drawBitmap(unionBmp,
                                new Rect(0, contentHeight - dHeight, this.width, contentHeight),
                                new Rect(0, 0, this.width, dHeight),
                                null);
                        this.owner.getWeather().setLastBmpLength(this.height - dHeight);
                    }
                }
                else
                    dBmp = unionBmp;

                for (int i = 0; i < rows; i++) {
                    if (this.running)
                        return;

                    bmp = ImageUtils2.cropRect(dBmp, new Rect(0, this.height * (rows -1 -i), this.width, this.height * (rows-i)));
                    saveBitmapFrame("bitmap", bmp, i);
                }
                frameIndex = rows;
                break;
            // Any other in-effect index keeps only the top-left screen of the composed bitmap, as
            // the single frame 0.
            default:
                bmp = ImageUtils2.cropRect(unionBmp, new Rect(0, 0, this.width, this.height));
                saveBitmapFrame("bitmap", bmp, 0);
                frameIndex = 1;
                break;
        }
    }

    /**
     * Same slicing as drawDates for the wind strip under index 4. The position count depends on
     * the style, and style 2 adds none, so nothing is drawn there.
     */
    private void drawWindDirections(Canvas canvas) {
        if(this.running)
            return;

        Bitmap bmp = ImageUtils.loadBitmap(this.owner.getTempPath(""),
                this.owner.filePrefix("",-1),
                4,1);
        if(bmp != null) {
            int sumWidth = 0;
            for (int index = 0; index < model.windDirectionPositionList.size(); index++) {
                if (this.running)
                    return;

                canvas.drawBitmap(bmp,
                        new Rect(sumWidth,0,sumWidth+model.windDirectionWidthList.get(index),model.windDirectionHeight),
                        new Rect(model.windDirectionPositionList.get(index).x, model.windDirectionPositionList.get(index).y,
                                model.windDirectionPositionList.get(index).x + model.windDirectionWidthList.get(index),
                                model.windDirectionPositionList.get(index).y + model.windDirectionHeight),
                        null);
                sumWidth += model.windDirectionWidthList.get(index);
            }
        }
    }

    /**
     * Draws the address on one line in its own font into a strip exactly as wide as the measured
     * text plus italicExtra. It records the strip's size in the model and raises maxWidth when the
     * address is the widest item so far.
     */
    private void renderAddress() {
        if(this.running)
            return;

        this.setupPaint(this.owner.getWeather().getAddressFontSize(),
                this.owner.getWeather().getAddressFontBold(),
                this.owner.getWeather().getAddressFontUnderline(),
                this.owner.getWeather().getAddressFontItalic(),
                this.owner.getAddressTypeface());

        int width = (int)Math.ceil(this.textPaint.measureText(this.owner.getWeather().getAddress())) + italicExtra;
        model.addressWidth = width;
        model.addressHeight = this.textHeight;
        model.maxWidth = Math.max(model.addressWidth, model.maxWidth);

        Bitmap bmp = Bitmap.createBitmap(width, this.textHeight, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.TRANSPARENT);
        if (!this.owner.getWeather().getTextEffectContent().isEmpty())
            this.textPaint.setColor(Color.WHITE);
        else
            this.textPaint.setColor((int)this.owner.getWeather().getAddressRGB());

        // The baseline is placed at the absolute ascent, so the tallest glyphs start at y 0.
        // measureBitmaps later trims whatever blank rows remain above and below.
        canvas.drawText(this.owner.getWeather().getAddress(),
                0,
                Math.abs(textPaint.getFontMetrics().ascent),
                this.textPaint);

        if (this.running)
            return;

        // The running check just above keeps a cancelled run from writing this strip, and every
        // render method does the same before it saves.
        saveBitmapFrame("bitmaptmp",bmp,0);
    }

    /**
     * Renders the air-other entry that loadModel picked into a strip saved under index 7. Only the
     * width is recorded here; airOtherHeight is filled in by measureBitmaps from the trimmed
     * strip.
     */
    private void renderAirOther() {
        if (this.running)
            return;

        this.setupPaint(this.owner.getWeather().getInformationFontSize(),
                this.owner.getWeather().getInformationFontBold(),
                this.owner.getWeather().getInformationFontUnderline(),
                this.owner.getWeather().getInformationFontItalic(),
                this.owner.getInfoTypeface());

        // This is one semicolon-separated part of getAirOther(), chosen by getAirOtherType() in
        // loadModel.
        String str = model.airOther;

        int width = (int)Math.ceil(this.textPaint.measureText(str)) + italicExtra;
        model.maxWidth = Math.max(width, model.maxWidth);
        model.airOtherWidth = width;

        Bitmap bmp = Bitmap.createBitmap(width, this.textHeight, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.TRANSPARENT);
        if (!this.owner.getWeather().getTextEffectContent().isEmpty())
            this.textPaint.setColor(Color.WHITE);
        else
            this.textPaint.setColor((int)this.owner.getWeather().getInformationRGB());

        canvas.drawText(str,
                0,
                Math.abs(textPaint.getFontMetrics().ascent),
                this.textPaint);

        if (this.running)
            return;

        saveBitmapFrame("bitmaptmp",bmp,7);
    }

    /**
     * Renders the air-quality text in its own font into a strip saved under index 6, recording its
     * width and untrimmed height. measureBitmaps later replaces the height with the trimmed one.
     */
    private void renderAirQuality() {
        if (this.running)
            return;

        this.setupPaint(this.owner.getWeather().getAirQualityFontSize(),
                this.owner.getWeather().getAirQualityFontBold(),
                this.owner.getWeather().getAirQualityFontUnderline(),
                this.owner.getWeather().getAirQualityFontItalic(),
                this.owner.getAirQualityTypeface());

        String str = this.owner.getWeather().getAirQuality();

        // Math.ceil rounds the float measure up so the last glyph is never cut. For example, 37.2
        // becomes 38, plus italicExtra.
        int width = (int)Math.ceil(this.textPaint.measureText(str)) + italicExtra;
        model.maxWidth = Math.max(width, model.maxWidth);
        model.airQualityWidth = width;
        model.airQualityHeight = this.textHeight;

        Bitmap bmp = Bitmap.createBitmap(width, this.textHeight, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.TRANSPARENT);
        if (!this.owner.getWeather().getTextEffectContent().isEmpty())
            this.textPaint.setColor(Color.WHITE);
        else
            this.textPaint.setColor((int)this.owner.getWeather().getAirQualityRGB());

        canvas.drawText(str,
                0,
                Math.abs(textPaint.getFontMetrics().ascent),
                this.textPaint);

        if (this.running)
            return;

        saveBitmapFrame("bitmaptmp",bmp,6);
    }

    /**
     * Renders the car-washing advice, with its fixed Chinese label in front, in the shared
     * information font and colour, and saves it under index 11.
     */
    private void renderCarWashingAdvice() {
        if (this.running)
            return;

        this.setupPaint(this.owner.getWeather().getInformationFontSize(),
                this.owner.getWeather().getInformationFontBold(),
                this.owner.getWeather().getInformationFontUnderline(),
                this.owner.getWeather().getInformationFontItalic(),
                this.owner.getInfoTypeface());

        String str = "洗车建议:" + this.owner.getWeather().getCarWashingAdvice();

        int width = (int)Math.ceil(this.textPaint.measureText(str)) + italicExtra;
        model.maxWidth = Math.max(width, model.maxWidth);
        model.carWashingAdviceWidth = width;
        model.carWashingAdviceHeight = this.textHeight;

        Bitmap bmp = Bitmap.createBitmap(width, this.textHeight, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.TRANSPARENT);
        if (!this.owner.getWeather().getTextEffectContent().isEmpty())
            this.textPaint.setColor(Color.WHITE);
        else
            this.textPaint.setColor((int)this.owner.getWeather().getInformationRGB());

        canvas.drawText(str,
                0,
                Math.abs(textPaint.getFontMetrics().ascent),
                this.textPaint);

        if (this.running)
            return;

        saveBitmapFrame("bitmaptmp",bmp,11);
    }

    /**
     * Works in two passes over the days. The first measures each day's text and fills
     * dateWidthList and the running maxima. The second draws every day side by side into one strip
     * at those widths, so drawDates can cut it apart again.
     */
    private void renderDates() {
        if (this.running)
            return;

        this.setupPaint(this.owner.getWeather().getDateFontSize(),
                this.owner.getWeather().getDateFontBold(),
                this.owner.getWeather().getDateFontUnderline(),
                this.owner.getWeather().getDateFontItalic(),
                this.owner.getDateTypeface());

        int sumWidth = 0;
        int width = 0;
        for (int index=0; index<model.dateList.size(); index++) {
            // substring(5,10) drops the first five characters, so a YYYY-MM-DD string shows as
            // MM-DD. Each date string needs at least ten characters. The int cast drops the
            // fraction here, where single-line items round up.
            width = (int)this.textPaint.measureText(model.dateList.get(index).substring(5,10)) + italicExtra;
            model.maxWidth = Math.max(model.maxWidth, width);
            model.maxDateWidth = Math.max(model.maxDateWidth, width);
            model.dateWidthList.set(index, width);
            sumWidth += width;
        }

        // The strip width is the sum of the day widths. Bitmap.createBitmap rejects a width of
        // zero, so at least one day must measure wider than 0.
        Bitmap bmp = Bitmap.createBitmap(sumWidth, this.textHeight, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.TRANSPARENT);
        if (!this.owner.getWeather().getTextEffectContent().isEmpty())
            this.textPaint.setColor(Color.WHITE);
        else
            this.textPaint.setColor((int)this.owner.getWeather().getDateRGB());

        // sumWidth is reset so the second pass starts each day's text at the same x that drawDates
        // will use as its source offset.
        sumWidth = 0;
        for (int index=0; index<model.dateList.size(); index++) {
            canvas.drawText(model.dateList.get(index).substring(5,10),
                    sumWidth,
                    Math.abs(textPaint.getFontMetrics().ascent),
                    this.textPaint);
            sumWidth += model.dateWidthList.get(index);
        }

        if (this.running)
            return;

        saveBitmapFrame("bitmaptmp",bmp,2);
    }

    /**
     * Renders the dressing advice, with its label in front, in the information font, and saves it
     * under index 9. Width and untrimmed height go into the model.
     */
    private void renderDressingAdvice() {
        if (this.running)
            return;

        this.setupPaint(this.owner.getWeather().getInformationFontSize(),
                this.owner.getWeather().getInformationFontBold(),
                this.owner.getWeather().getInformationFontUnderline(),
                this.owner.getWeather().getInformationFontItalic(),
                this.owner.getInfoTypeface());

        String str = "穿衣建议:" + this.owner.getWeather().getDressingAdvice();

        int width = (int)Math.ceil(this.textPaint.measureText(str)) + italicExtra;
        model.maxWidth = Math.max(width, model.maxWidth);
        model.dressingAdviceWidth = width;
        model.dressingAdviceHeight = this.textHeight;

        Bitmap bmp = Bitmap.createBitmap(width, this.textHeight, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.TRANSPARENT);
        if (!this.owner.getWeather().getTextEffectContent().isEmpty())
            this.textPaint.setColor(Color.WHITE);
        else
            this.textPaint.setColor((int)this.owner.getWeather().getInformationRGB());

        canvas.drawText(str,
                0,
                Math.abs(textPaint.getFontMetrics().ascent),
                this.textPaint);

        if (this.running)
            return;

        saveBitmapFrame("bitmaptmp",bmp,9);
    }

    /**
     * Starts each run from an empty "bitmaptmp" folder and a fresh model, then renders every
     * enabled item to its own strip. Each render method sets up its own paint, so their order only
     * matters for model.maxWidth, which collects the widest strip across all of them.
     */
    private void renderAllBitmaps() {
        AppFileUtils.deleteRecursively(new File(this.owner.getObjectDirectory() + File.separator + "bitmaptmp"));

        // loadModel must come first: it creates the per-day lists, already filled with zero
        // widths, that the render methods update with set().
        this.loadModel();

        if (this.running)
            return;

        if (this.owner.getWeather().getAddressFlag())
            renderAddress();
        if (this.running)
            return;

        if (this.owner.getWeather().getWeatherFlag())
            renderWeather();
        if (this.running)
            return;

        if (this.owner.getWeather().getWeatherIconFlag())
            renderWeatherIconBitmaps();
        if (this.running)
            return;

        // Nongli rendering is nested under the date flag, so nongli text never appears without
        // dates.
        if (this.owner.getWeather().getDateFlag()) {
            renderDates();
            if (this.owner.getWeather().getNongliFlag())
                renderNongli();
        }
        if (this.running)
            return;

        if (this.owner.getWeather().getTemperatureFlag())
            renderTemperature();
        if (this.running)
            return;

        if (this.owner.getWeather().getWindDirectionFlag())
            renderWindDirection();
        if (this.running)
            return;

        if (this.owner.getWeather().getAirQualityFlag())
            renderAirQuality();
        if (this.running)
            return;

        if (this.owner.getWeather().getAirOtherFlag())
            renderAirOther();
        if (this.running)
            return;

        if (this.owner.getWeather().getHumidityFlag())
            renderHumidity();
        if (this.running)
            return;

        if (this.owner.getWeather().getFillingFlag())
            renderFilling();
        if (this.running)
            return;

        if (this.owner.getWeather().getDressingAdviceFlag())
            renderDressingAdvice();
        if (this.running)
            return;

        if (this.owner.getWeather().getUltravioletRaysFlag())
            renderUltravioletRays();
        if (this.running)
            return;

        if (this.owner.getWeather().getCarWashingAdviceFlag())
            renderCarWashingAdvice();
        if (this.running)
            return;

        if (this.owner.getWeather().getTravelAdviceFlag())
            renderTravelAdvice();
        if (this.running)
            return;

        if (this.owner.getWeather().getExerciseAdviceFlag())
            renderExerciseAdvice();
    }

    /**
     * Renders the exercise advice, with its label in front, into a strip under index 13. Its width
     * is stored in exerciseAdviceBWidth, the field the style 4 layout reads back.
     */
    private void renderExerciseAdvice() {
        if (this.running)
            return;

        this.setupPaint(this.owner.getWeather().getInformationFontSize(),
                this.owner.getWeather().getInformationFontBold(),
                this.owner.getWeather().getInformationFontUnderline(),
                this.owner.getWeather().getInformationFontItalic(),
                this.owner.getInfoTypeface());

        String str = "锻炼建议:" + this.owner.getWeather().getExerciseAdvice();

        int width = (int)Math.ceil(this.textPaint.measureText(str)) + italicExtra;
        model.maxWidth = Math.max(width, model.maxWidth);
        model.exerciseAdviceBWidth = width;
        model.exerciseAdviceHeight = this.textHeight;

        Bitmap bmp = Bitmap.createBitmap(width, this.textHeight, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.TRANSPARENT);
        if (!this.owner.getWeather().getTextEffectContent().isEmpty())
            this.textPaint.setColor(Color.WHITE);
        else
            this.textPaint.setColor((int)this.owner.getWeather().getInformationRGB());

        canvas.drawText(str,
                0,
                Math.abs(textPaint.getFontMetrics().ascent),
                this.textPaint);

        if (this.running)
            return;

        saveBitmapFrame("bitmaptmp",bmp,13);
    }

    /**
     * Renders the filling text, with its label in front, in the information font into a strip
     * saved under index 8.
     */
    private void renderFilling() {
        if (this.running)
            return;

        this.setupPaint(this.owner.getWeather().getInformationFontSize(),
                this.owner.getWeather().getInformationFontBold(),
                this.owner.getWeather().getInformationFontUnderline(),
                this.owner.getWeather().getInformationFontItalic(),
                this.owner.getInfoTypeface());

        String str = "体感:" + this.owner.getWeather().getFilling();

        int width = (int)Math.ceil(this.textPaint.measureText(str)) + italicExtra;
        model.maxWidth = Math.max(width, model.maxWidth);
        model.fillingWidth = width;
        model.fillingHeight = this.textHeight;

        Bitmap bmp = Bitmap.createBitmap(width, this.textHeight, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.TRANSPARENT);
        if (!this.owner.getWeather().getTextEffectContent().isEmpty())
            this.textPaint.setColor(Color.WHITE);
        else
            this.textPaint.setColor((int)this.owner.getWeather().getInformationRGB());

        canvas.drawText(str,
                0,
                Math.abs(textPaint.getFontMetrics().ascent),
                this.textPaint);

        if (this.running)
            return;

        saveBitmapFrame("bitmaptmp",bmp,8);
    }

    /**
     * Renders the humidity text, with its label in front, in the information font into a strip
     * saved under index 5. The style 1 and 3 layouts use humidityWidth to size their info blocks.
     */
    private void renderHumidity() {
        if (this.running)
            return;

        this.setupPaint(this.owner.getWeather().getInformationFontSize(),
                this.owner.getWeather().getInformationFontBold(),
                this.owner.getWeather().getInformationFontUnderline(),
                this.owner.getWeather().getInformationFontItalic(),
                this.owner.getInfoTypeface());

        String str = "湿度:" + this.owner.getWeather().getHumidity();

        int width = (int)Math.ceil(this.textPaint.measureText(str)) + italicExtra;
        model.maxWidth = Math.max(width, model.maxWidth);
        model.humidityWidth = width;
        model.humidityHeight = this.textHeight;

        Bitmap bmp = Bitmap.createBitmap(width, this.textHeight, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.TRANSPARENT);
        if (!this.owner.getWeather().getTextEffectContent().isEmpty())
            this.textPaint.setColor(Color.WHITE);
        else
            this.textPaint.setColor((int)this.owner.getWeather().getInformationRGB());

        canvas.drawText(str,
                0,
                Math.abs(textPaint.getFontMetrics().ascent),
                this.textPaint);

        if (this.running)
            return;

        saveBitmapFrame("bitmaptmp",bmp,5);
    }

    /**
     * Uses the date font to render each day's nongli text into one strip saved under index 14. It
     * follows the same two passes as renderDates, but keeps the converted text in model.nongliList
     * for the drawing pass.
     */
    private void renderNongli() {
        if (this.running)
            return;

        this.setupPaint(this.owner.getWeather().getDateFontSize(),
                this.owner.getWeather().getDateFontBold(),
                this.owner.getWeather().getDateFontUnderline(),
                this.owner.getWeather().getDateFontItalic(),
                this.owner.getDateTypeface());

        int sumWidth = 0;
        int width = 0;
        for (int index=0; index<model.dateList.size(); index++) {
            String str = model.dateList.get(index);
            // The string passed to parseDate is formed from characters 0 to 3, 5 to 6 and 8 to 9,
            // so a YYYY-MM-DD string becomes YYYYMMDD.
            str = str.substring(0, 4) + str.substring(5, 7) + str.substring(8, 10);
            String nongliDate = this.owner.parseDate(str).getChineseDate(true);
            // nongliList starts empty in every new model, so after this loop its entries line up
            // one for one with dateList and nongliWidthList.
            model.nongliList.add(nongliDate);
            width = (int)this.textPaint.measureText(nongliDate) + italicExtra;
            model.maxWidth = Math.max(model.maxWidth, width);
            model.maxNongliWidth = Math.max(model.maxNongliWidth, width);
            model.nongliWidthList.set(index, width);
            sumWidth += width;
        }

        Bitmap bmp = Bitmap.createBitmap(sumWidth, this.textHeight, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.TRANSPARENT);
        if (!this.owner.getWeather().getTextEffectContent().isEmpty())
            this.textPaint.setColor(Color.WHITE);
        else
            this.textPaint.setColor((int)this.owner.getWeather().getDateRGB());

        sumWidth = 0;
        for (int index=0; index<model.nongliList.size(); index++) {
            canvas.drawText(model.nongliList.get(index),
                    sumWidth,
                    Math.abs(textPaint.getFontMetrics().ascent),
                    this.textPaint);
            sumWidth += model.nongliWidthList.get(index);
        }

        if (this.running)
            return;

        saveBitmapFrame("bitmaptmp",bmp,14);
    }

    /**
     * Renders every day's temperature text side by side into one strip saved under index 3,
     * recording each width and the widest one for the style 6 column.
     */
    private void renderTemperature() {
        if (this.running)
            return;

        this.setupPaint(this.owner.getWeather().getTemperatureFontSize(),
                this.owner.getWeather().getTemperatureFontBold(),
                this.owner.getWeather().getTemperatureFontUnderline(),
                this.owner.getWeather().getTemperatureFontItalic(),
                this.owner.getTemperatureTypeface());

        int sumWidth = 0;
        int width = 0;
        for (int index=0; index<model.temperatureList.size(); index++) {
            width = (int)this.textPaint.measureText(model.temperatureList.get(index)) + italicExtra;
            model.maxWidth = Math.max(model.maxWidth, width);
            model.maxTemperatureWidth = Math.max(model.maxTemperatureWidth, width);
            model.temperatureWidthList.set(index, width);
            sumWidth += width;
        }

        Bitmap bmp = Bitmap.createBitmap(sumWidth, this.textHeight, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.TRANSPARENT);
        if (!this.owner.getWeather().getTextEffectContent().isEmpty())
            this.textPaint.setColor(Color.WHITE);
        else
            this.textPaint.setColor((int)this.owner.getWeather().getTemperatureRGB());

        sumWidth = 0;
        for (int index=0; index<model.temperatureList.size(); index++) {
            canvas.drawText(model.temperatureList.get(index),
                    sumWidth,
                    Math.abs(textPaint.getFontMetrics().ascent),
                    this.textPaint);
            sumWidth += model.temperatureWidthList.get(index);
        }

        if(this.running)
            return;

        saveBitmapFrame("bitmaptmp",bmp,3);
    }

    /**
     * Renders the travel advice, with its label in front, in the information font into a strip
     * saved under index 12.
     */
    private void renderTravelAdvice() {
        if (this.running)
            return;

        this.setupPaint(this.owner.getWeather().getInformationFontSize(),
                this.owner.getWeather().getInformationFontBold(),
                this.owner.getWeather().getInformationFontUnderline(),
                this.owner.getWeather().getInformationFontItalic(),
                this.owner.getInfoTypeface());

        String str = "旅行建议:" + this.owner.getWeather().getTravelAdvice();

        int width = (int)Math.ceil(this.textPaint.measureText(str)) + italicExtra;
        model.maxWidth = Math.max(width, model.maxWidth);
        model.travelAdviceWidth = width;
        model.travelAdviceHeight = this.textHeight;

        Bitmap bmp = Bitmap.createBitmap(width, this.textHeight, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.TRANSPARENT);
        if (!this.owner.getWeather().getTextEffectContent().isEmpty())
            this.textPaint.setColor(Color.WHITE);
        else
            this.textPaint.setColor((int)this.owner.getWeather().getInformationRGB());

        canvas.drawText(str,
                0,
                Math.abs(textPaint.getFontMetrics().ascent),
                this.textPaint);

        if (this.running)
            return;

        saveBitmapFrame("bitmaptmp",bmp,12);
    }

    /**
     * Renders the ultraviolet text, with its label in front, in the information font into a strip
     * saved under index 10.
     */
    private void renderUltravioletRays() {
        if (this.running)
            return;

        this.setupPaint(this.owner.getWeather().getInformationFontSize(),
                this.owner.getWeather().getInformationFontBold(),
                this.owner.getWeather().getInformationFontUnderline(),
                this.owner.getWeather().getInformationFontItalic(),
                this.owner.getInfoTypeface());

        String str = "紫外线:" + this.owner.getWeather().getUltravioletRays();

        int width = (int)Math.ceil(this.textPaint.measureText(str)) + italicExtra;
        model.maxWidth = Math.max(width, model.maxWidth);
        model.ultravioletRaysWidth = width;
        model.ultravioletRaysHeight = this.textHeight;

        Bitmap bmp = Bitmap.createBitmap(width, this.textHeight, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.TRANSPARENT);
        if (!this.owner.getWeather().getTextEffectContent().isEmpty())
            this.textPaint.setColor(Color.WHITE);
        else
            this.textPaint.setColor((int)this.owner.getWeather().getInformationRGB());

        canvas.drawText(str,
                0,
                Math.abs(textPaint.getFontMetrics().ascent),
                this.textPaint);

        if (this.running)
            return;

        saveBitmapFrame("bitmaptmp",bmp,10);
    }

    /**
     * Renders every day's weather text into one strip under index 1. maxWeatherWidth sets the
     * width of the weather column in style 6.
     */
    private void renderWeather() {
        if (this.running)
            return;

        this.setupPaint(this.owner.getWeather().getWeatherFontSize(),
                this.owner.getWeather().getWeatherFontBold(),
                this.owner.getWeather().getWeatherFontUnderline(),
                this.owner.getWeather().getWeatherFontItalic(),
                this.owner.getWeatherTypeface());

        int sumWidth = 0;
        int width = 0;
        for (int index=0; index<model.weatherList.size(); index++) {
            width = (int)this.textPaint.measureText(model.weatherList.get(index)) + italicExtra;
            model.weatherWidthList.set(index, width);
            model.maxWidth = Math.max(model.maxWidth, width);
            model.maxWeatherWidth = Math.max(model.maxWeatherWidth, width);
            sumWidth += width;
        }

        Bitmap bmp = Bitmap.createBitmap(sumWidth, this.textHeight, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.TRANSPARENT);
        if (!this.owner.getWeather().getTextEffectContent().isEmpty())
            this.textPaint.setColor(Color.WHITE);
        else
            this.textPaint.setColor((int)this.owner.getWeather().getWeatherRGB());

        sumWidth = 0;
        for (int index=0; index<model.weatherList.size(); index++) {
            canvas.drawText(model.weatherList.get(index),
                    sumWidth,
                    Math.abs(this.textPaint.getFontMetrics().ascent),
                    this.textPaint);
            sumWidth += model.weatherWidthList.get(index);
        }

        if (this.running)
            return;

        saveBitmapFrame("bitmaptmp",bmp,1);
    }

    /**
     * Icons have no strip of their own. This only fixes their size: the text height of a paint at
     * the icon size becomes the side of each square icon, and maxWidth is raised to at least twice
     * that height.
     */
    private void renderWeatherIconBitmaps() {
        if(this.running)
            return;

        this.setupPaint(this.owner.getWeather().getWeatherIconSize(),false,false,false,this.owner.getWeatherTypeface());

        // For example, if the icon size gives a text height of 19, the icons are 19 by 19 and
        // maxWidth becomes at least 38. The loop applies the same value once per day.
        int width = this.textHeight*2;
        for (int index=0; index<model.weatherList.size(); index++) {
            model.maxWidth = Math.max(model.maxWidth, width);
        }
        model.weatherBitmapHeight = textHeight;
    }

    /**
     * Renders every day's wind text side by side into one strip under index 4, filling
     * windDirectionWidthList and maxWindDirectionWidth for the layouts.
     */
    private void renderWindDirection() {
        if (this.running)
            return;

        this.setupPaint(this.owner.getWeather().getWindDirectionFontSize(),
                this.owner.getWeather().getWindDirectionFontBold(),
                this.owner.getWeather().getWindDirectionFontUnderline(),
                this.owner.getWeather().getWindDirectionFontItalic(),
                this.owner.getWindTypeface());

        int sumWidth = 0;
        int width = 0;
        for (int index=0; index<model.windDirectionList.size(); index++) {
            width = (int) this.textPaint.measureText(model.windDirectionList.get(index)) + italicExtra;
            model.maxWidth = Math.max(model.maxWidth, width);
            model.maxWindDirectionWidth = Math.max(model.maxWindDirectionWidth, width);
            model.windDirectionWidthList.set(index, width);
            sumWidth += width;
        }

        Bitmap bmp = Bitmap.createBitmap(sumWidth, this.textHeight, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.TRANSPARENT);
        if (!this.owner.getWeather().getTextEffectContent().isEmpty())
            this.textPaint.setColor(Color.WHITE);
        else
            this.textPaint.setColor((int) this.owner.getWeather().getWindDirectionRGB());


        sumWidth = 0;
        for (int index = 0; index < model.windDirectionList.size(); index++) {
            canvas.drawText(model.windDirectionList.get(index),
                    sumWidth,
                    Math.abs(this.textPaint.getFontMetrics().ascent),
                    textPaint);
            sumWidth += model.windDirectionWidthList.get(index);
        }

        if (this.running)
            return;

        saveBitmapFrame("bitmaptmp",bmp,4);
    }

    /**
     * Returns the x offset that places an item of contentWidth inside canvasWidth using the
     * configured alignment. Left alignment, and any value other than 0, 1 or 2, returns startWidth
     * unchanged. Centre ignores startWidth. Both centre and right are never less than 0.
     */
    private int alignOffset(int contentWidth, int canvasWidth, int startWidth) {
        int align = this.owner.getWeather().getAlignStyle();

        switch (align) {
            case 0://left
                break;
            case 1://center
                startWidth = Math.max((canvasWidth-contentWidth)/2,0);
                break;
            case 2://right
                // Right alignment also keeps startWidth clear of the right edge. For example,
                // canvas 64, content 20 and start 4 give 64 - 20 - 4 = 40.
                startWidth = Math.max(canvasWidth - contentWidth - startWidth, 0);
                break;
        }

        return startWidth;
    }

    /**
     * Maps a bare weather name to its icon file name. 阴 and 阴天 share a file, and any name not
     * listed falls back to 10.png.
     */
    private String weatherIconFile(String weather) {
        switch (weather) {
            case "暴雪":
                return "1.png";
            case "暴雨":
                return "2.png";
            case "大暴雨":
                return "3.png";
            case "大雪":
                return "4.png";
            case "大雨":
                return "5.png";
            case "冻雨":
                return "6.png";
            case "多云":
                return "7.png";
            case "雷阵雨":
                return "8.png";
            case "雷阵雨伴有冰雹":
                return "9.png";
            case "特大暴雨":
                return "11.png";
            case "雾":
                return "12.png";
            case "霾":
                return "13.png";
            case "小雪":
                return "14.png";
            case "小雨":
                return "15.png";
            case "阴":
            case "阴天":
                return "16.png";
            case "雨夹雪":
                return "17.png";
            case "阵雨":
                return "18.png";
            case "中雪":
                return "19.png";
            case "中雨":
                return "20.png";
            default:
                return "10.png";
        }
    }

    /**
     * Splits each pipe-separated setting into days and loads the first loopDays of them into a new
     * model. Each width list is filled with one zero per day, so later set(index, ...) calls have
     * a slot to write.
     */
    private void loadModel() {
        model = new UIWeatherModel();
        String[] weatherText = this.owner.getWeather().getWeather().split("\\|");
        String[] dateText = this.owner.getWeather().getDate().split("\\|");
        String[] temperatureText = this.owner.getWeather().getTemperature().split("\\|");
        String[] windText = this.owner.getWeather().getWindDirection().split("\\|");
        int days = this.owner.getWeather().getDays();
        // The day count is the configured number of days, capped by how many weather entries
        // exist. The date, temperature and wind lists must each have at least that many entries,
        // or the indexing below throws.
        int loopDays = weatherText.length < days ? weatherText.length : days;

        for (int i=0; i < loopDays; i++) {
            model.weatherList.add(weatherText[i]);
            model.weatherWidthList.add(0);
            model.dateList.add(dateText[i]);
            model.dateWidthList.add(0);
            model.nongliWidthList.add(0);
            model.temperatureList.add(temperatureText[i]);
            model.temperatureWidthList.add(0);
            model.windDirectionList.add(windText[i]);
            model.windDirectionWidthList.add(0);
        }

        String airOtherText = this.owner.getWeather().getAirOther();
        // getAirOther() holds several semicolon-separated parts, and getAirOtherType() picks one
        // by zero-based index. An index past the last part throws ArrayIndexOutOfBoundsException.
        String str =  airOtherText.split(";")[this.owner.getWeather().getAirOtherType()];
        model.airOther = str;
    }

    /**
     * Prepares textPaint, textHeight and italicExtra for the next render call. These fields are
     * shared by all items, so every render method calls this before it measures anything.
     */
    private void setupPaint(int size, boolean bold, boolean deco, boolean italic, Typeface typeface) {
        // When the run is being stopped, the paint and sizes from the previous call are left as
        // they were.
        if (this.running)
            return;

        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // As in drawSeparators, anti-aliasing is turned off again right after the flag turns it
        // on, which keeps glyph edges hard. Dithering stays on.
        this.textPaint.setAntiAlias(false);
        this.textPaint.setDither(true);
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setTypeface(typeface);
        this.textPaint.setTextSize(size);
        this.textPaint.setFakeBoldText(bold);
        this.textPaint.setUnderlineText(deco);

        // Line height is the span from ascent (negative) to descent, rounded up. For example,
        // ascent -14.8 and descent 3.9 give ceil(18.7) = 19.
        this.textHeight = (int)Math.ceil(this.textPaint.getFontMetrics().descent-this.textPaint.getFontMetrics().ascent);
        if (italic) {
            this.textPaint.setTextSkewX(-0.5f);
            // A skew of -0.5 slants glyphs to the right. The extra width is textHeight times the
            // sine of about 0.785 radians (roughly 0.707), so a 19-pixel line gets 13 extra
            // pixels.
            int skewExtra = (int) (this.textHeight * Math.sin(0.7853982F));
            this.italicExtra = skewExtra;
        }
        else {
            this.textPaint.setTextSkewX(0f);
            this.italicExtra = 0;
        }
    }

    /**
     * Runs the full pipeline in a fixed order. Each item is rendered to a strip, the strips are
     * cropped and measured, they are laid out for the chosen style, and then they are composed and
     * sliced into frames. Each stage reads what the one before it wrote, so the order must stay as
     * it is. The running flag is checked between stages and stops the work once it is set. This
     * method sets it itself, along with done, when everything has finished.
     */
    private void drawFrame() {
        // The frame size is the owner's scale of one unit on each axis, and every layout and crop
        // below is measured against it.
        this.height = owner.scaleHeight(1);
        this.width = owner.scaleWidth(1);

        // The whole strip, layout and frame rebuild runs only when bit 0x400 of getBaseHeight() is
        // set. Otherwise the frames and counts from an earlier run are kept, and only the steps
        // below run.
        if ((owner.getBaseHeight() & 0x400) == 0x400) {
            renderAllBitmaps();

            if (this.running)
                return;

            measureBitmaps();
            if (this.running)
                return;

            layoutByStyle();

            if (this.running)
                return;

            composeFrame();
            if (this.running)
                return;

            // frameIndex, set by composeFrame, becomes both the image count and the zoom value
            // passed on below.
            owner.getWeather().setImageNum(frameIndex);
            // The frames count as one page. The zoom value, set next, carries the frame count to
            // the owner.
            owner.setPageCount(1);
            owner.setZoom(frameIndex);

            // The parent, when there is one, is asked to refresh so it picks up the new frame
            // count.
            if (this.owner.getParent() != null) {
                this.owner.getParent().refresh();
            }
        }

        if (this.running)
            return;

        // Text effects are loaded only when bit 0x08 of getBaseHeight() is set.
        if ((owner.getBaseHeight() & 0x08) == 0x08) {
            loadTextEffects();
        }

        if (this.running)
            return;

        // In-effects from the base class are applied only for a static text effect, and they are
        // given the zoom, which is the frame count set above.
        if (!owner.getWeather().getTextEffectContent().isEmpty() && owner.getWeather().getTextEffectStatic()) {
            super.applyInEffects(owner.getZoom());
        }

        if (this.running)
            return;

        // Because running is only set at the end, a run cancelled earlier never reaches setReCreate.
        if ((owner.getBaseHeight() & 0x01) == 0x01)
            owner.getWeather().setReCreate(true);

        running = true;
        done = true;
    }

    /**
     * Places every enabled item for the configured style and writes positions into the model,
     * along with the block, line and content fields. Style 1 is a centred two-row block, 2 and 4
     * are vertical stacks, 3 is a single row with an info column, 5 is a grid of day cells, and 6
     * is a table with one row per day.
     */
    private void layoutByStyle() {
        if (this.running)
            return;

        if (owner.getWeather().getStyle() == 1) {
            if (this.running)
                return;

            // In style 1 the spacing between items is half the smallest trimmed height, never less
            // than 2. For example, minHeight 12 gives 6, and minHeight 3 gives 1, which is raised
            // to 2.
            gap = model.minHeight / 2;
            gap = gap < 2 ? 2 : gap;
            smallGap = model.minHeight / 2;
            smallGap = smallGap < 2 ? 2 : smallGap;
            int blockOneWidth = 0;
            int blockOneHeight = 0;
            int blockTwoHeight = 0;
            int blockTwoWidth = 0;

            // Block one is the top row: address, date, nongli, icon and weather, laid side by side
            // with gap between them. Its height is that of its tallest member.
            if (owner.getWeather().getAddressFlag()) {
                blockOneHeight = model.addressHeight;
                blockOneWidth = model.addressWidth;
            }

            if (owner.getWeather().getDateFlag()) {
                blockOneWidth = blockOneWidth + gap + model.dateWidthList.get(0);
                blockOneHeight = Math.max(blockOneHeight, model.dateHeight);
                if (owner.getWeather().getNongliFlag()) {
                    blockOneWidth = blockOneWidth + gap + model.nongliWidthList.get(0);
                    blockOneHeight = Math.max(blockOneHeight, model.nongliHeight);
                }
            }

            if (owner.getWeather().getWeatherIconFlag()) {
                blockOneWidth = blockOneWidth + gap + model.weatherBitmapHeight;
                blockOneHeight = Math.max(model.weatherBitmapHeight, blockOneHeight);
            }

            if (owner.getWeather().getWeatherFlag()) {
                blockOneWidth = blockOneWidth + gap + model.weatherWidthList.get(0);
                blockOneHeight = Math.max(model.weatherHeight, blockOneHeight);
            }

            // Block two stacks the temperature above the air quality, with smallGap between them
            // when both are on, and is as wide as the wider of the two.
            if (owner.getWeather().getTemperatureFlag()) {
                blockTwoWidth = model.temperatureWidthList.get(0);
                blockTwoHeight = model.temperatureHeight;
            }

            if (owner.getWeather().getAirQualityFlag()) {
                blockTwoWidth = Math.max(model.airQualityWidth, blockTwoWidth);
                if (owner.getWeather().getTemperatureFlag())
                    blockTwoHeight = blockTwoHeight + smallGap;
                blockTwoHeight = blockTwoHeight + model.airQualityHeight;
            }

            int blockThreeWidth = 0;
            int blockThreeHeight = 0;

            // Block three puts air-other and wind side by side, with humidity below them. Its
            // width is the wider of the pair and the humidity strip.
            if (owner.getWeather().getAirOtherFlag()) {
                blockThreeWidth = model.airOtherWidth;
                blockThreeHeight = model.airOtherHeight;
            }

            if (owner.getWeather().getWindDirectionFlag()) {
                blockThreeWidth = blockThreeWidth + gap + model.windDirectionWidthList.get(0);
                blockThreeHeight = model.windDirectionHeight;
                if (owner.getWeather().getAirOtherFlag())
                    blockThreeHeight = Math.max(model.airOtherHeight, model.windDirectionHeight);
            }

            if (owner.getWeather().getHumidityFlag()) {
                blockThreeWidth = Math.max(model.humidityWidth, blockThreeWidth);
                if (owner.getWeather().getAirOtherFlag() ||
                        owner.getWeather().getWindDirectionFlag())
                    blockThreeHeight = blockThreeHeight + smallGap;
                blockThreeHeight = blockThreeHeight + model.humidityHeight;
            }

            lineThickness = (model.minHeight / 6 /3);
            lineThickness = lineThickness == 0 ? 1 : lineThickness;

            // The second row holds block two, a gap and block three side by side, and is as tall
            // as the taller block.
            int tmpTwoSectionWidth = blockTwoWidth + gap + blockThreeWidth;
            int tmpTwoSectionHeight = Math.max(blockTwoHeight,blockThreeHeight);

            blockWidth = Math.max(blockOneWidth,tmpTwoSectionWidth);
            // The total height is block one plus the second row plus two smallGaps around the
            // separator. For example, 14 + 26 + 2*6 = 52.
            blockHeight = blockOneHeight + tmpTwoSectionHeight + smallGap * 2;
            // The block is centred on the screen. When it is larger than the screen, the offset is
            // clamped to 0 so the content starts at the edge.
            offsetX = (this.width - blockWidth)/2;
            offsetX = offsetX < 0 ? 0 : offsetX;
            offsetY = (this.height - blockHeight)/2;
            offsetY = offsetY < 0 ? 0 : offsetY;

            // In-effects 0x02, 0x03, 0x06 and 0x07 slice the content across columns, so horizontal
            // centring is dropped. Effects 0x04, 0x05, 0x08 and 0x09 slice it down rows, so
            // vertical centring is dropped. composeFrame pads for those effects itself.
            if (this.owner.getWeather().getInEffectsIndex() == 0x02 ||
                    this.owner.getWeather().getInEffectsIndex() == 0x03 ||
                    this.owner.getWeather().getInEffectsIndex() == 0x06 ||
                    this.owner.getWeather().getInEffectsIndex() == 0x07) {
                offsetX = 0;
            }
            else if (this.owner.getWeather().getInEffectsIndex() == 0x04 ||
                    this.owner.getWeather().getInEffectsIndex() == 0x05 ||
                    this.owner.getWeather().getInEffectsIndex() == 0x08 ||
                    this.owner.getWeather().getInEffectsIndex() == 0x09) {
                offsetY = 0;
            }

            contentWidth = blockWidth;
            contentHeight = blockHeight;

            int pX;
            int pY;

            // Block one's items start so that the whole row sits centred within the block width.
            pX = (contentWidth - blockOneWidth)/2 + offsetX;
            pY = (blockOneHeight - model.addressHeight)/2 + offsetY;

            if (owner.getWeather().getAddressFlag()) {
                model.addressPosition = new Point(pX, pY);
                pX = pX + model.addressWidth + gap;
            }

            if (owner.getWeather().getDateFlag()) {
                pY = (blockOneHeight - model.dateHeight)/2 + offsetY;
                model.datePositionList.add(new Point(pX, pY));
                pX = pX + gap + model.dateWidthList.get(0);

                if (owner.getWeather().getNongliFlag()) {
                    pY = (blockOneHeight - model.nongliHeight) / 2 + offsetY;
                    model.nongliPositionList.add(new Point(pX, pY));
                    pX = pX + gap + model.nongliWidthList.get(0);
                }
            }

            // The separator sits smallGap below block one. drawSeparators reads this y for the
            // style 1 line.
            int lineY = offsetY + blockOneHeight + smallGap;
            model.linePositionList.add(new Point(gap, lineY));

            if (owner.getWeather().getWeatherIconFlag()) {
                pY = (blockOneHeight - model.weatherBitmapHeight) / 2 + offsetY;
                model.weatherBitmapPositionList.add(new Point(pX, pY));
            }

            if (owner.getWeather().getWeatherFlag()) {
                pY =  (blockOneHeight - model.weatherHeight) / 2 + offsetY;
                // The weather text goes after room for one icon plus gap, counted from the x where
                // the icon was placed.
                model.weatherPositionList.add(new Point(pX + model.weatherBitmapHeight + gap, pY));
            }

            // the second row holds temperature/air quality on the left and the other info on the right
            int shiftX = (blockWidth - tmpTwoSectionWidth)/2;
            // This works out to blockTwoWidth, so temperature and air quality are centred within
            // the left part of the second row.
            int leftWidth = tmpTwoSectionWidth - blockThreeWidth - gap;
            pY = gap + lineY;

            if (owner.getWeather().getTemperatureFlag()) {
                pX = (leftWidth - model.temperatureWidthList.get(0))/2 + shiftX + offsetX;
                pY = pY + (tmpTwoSectionHeight - model.temperatureHeight) / 2;
                // With both items on, the temperature is moved up by half the air-quality height
                // plus gap, so the pair sits centred as a unit.
                if (owner.getWeather().getAirQualityFlag())
                    pY = pY - (model.airQualityHeight + gap) / 2;
                model.temperaturePositionList.add(new Point(pX, pY));
            }

            if (owner.getWeather().getAirQualityFlag()) {
                pX = (leftWidth - model.airQualityWidth)/2 + shiftX + offsetX;
                // Air quality goes one temperature height plus gap below the temperature's y.
                // Without a temperature, it is moved further down to centre it in the row.
                int aqY = pY + (model.temperatureHeight + gap);
                if (!owner.getWeather().getTemperatureFlag())
                    aqY = aqY + ((tmpTwoSectionHeight - model.airQualityHeight) / 2 - gap);
                model.airQualityPosition = new Point(pX, aqY);
            }

            // Block three's items start at the right side of the second row, one gap past the left
            // part.
            int sPoint = offsetX + shiftX + leftWidth + gap;
            int rightY = lineY + smallGap + (tmpTwoSectionHeight - blockThreeHeight) / 2;

            if (owner.getWeather().getAirOtherFlag()) {
                // When both air-other and wind are shown, the shorter of the two is moved down by
                // half the height difference so they share a centre line.
                int yJump = model.windDirectionHeight > model.airOtherHeight ? (model.windDirectionHeight - model.airOtherHeight) / 2 : 0;
                model.airOtherPosition = new Point(sPoint, yJump + rightY);
            }

            if (owner.getWeather().getWindDirectionFlag()) {
                int yJump = model.airOtherHeight > model.windDirectionHeight ? (model.airOtherHeight - model.windDirectionHeight) / 2 : 0;
                model.windDirectionPositionList.add(new Point((owner.getWeather().getAirOtherFlag() ? (model.airOtherWidth + sPoint + gap) : sPoint),
                        yJump + rightY));
            }

            if (owner.getWeather().getHumidityFlag()) {
                // Humidity goes below the taller of air-other and wind plus gap, or at the top of
                // block three when neither is shown.
                if (owner.getWeather().getAirOtherFlag() || owner.getWeather().getWindDirectionFlag())
                    rightY = rightY + Math.max(model.airOtherHeight, model.windDirectionHeight) + gap;
                model.humidityPosition = new Point(sPoint, rightY);
            }
        }
        else if (owner.getWeather().getStyle() == 2) {
            if (this.running)
                return;

            // Style 2 stacks address, dates, nongli, weather, icon and temperature, each aligned
            // on its own with alignOffset and separated by getSpace().
            int yOffset = 0;
            gap = 0;

            if (owner.getWeather().getAddressFlag())
                yOffset += model.addressHeight + owner.getWeather().getSpace();
            if (owner.getWeather().getDateFlag()) {
                yOffset += model.dateHeight + owner.getWeather().getSpace();
                if (owner.getWeather().getNongliFlag())
                    yOffset += model.nongliHeight + owner.getWeather().getSpace();
            }
            if (owner.getWeather().getWeatherFlag())
                yOffset += model.weatherHeight + owner.getWeather().getSpace();
            if (owner.getWeather().getWeatherIconFlag())
                yOffset += model.weatherBitmapHeight + owner.getWeather().getSpace();
            if (owner.getWeather().getTemperatureFlag())
                yOffset += model.temperatureHeight + owner.getWeather().getSpace();

            // Each item adds its height plus one space, so one trailing space is removed. For
            // example, heights 10, 12 and 14 with space 2 give 40.
            yOffset -= owner.getWeather().getSpace();

            // The content width is the widest strip. Any screen-sized slicing uses this width and
            // the stacked height.
            contentWidth = model.maxWidth;
            contentHeight = yOffset;

            int vOffset = 0;
            // A stack shorter than the screen is centred vertically, except for the row-slicing
            // in-effects, which start it at the top.
            if (this.height > yOffset) {
                vOffset = (int)Math.floor((this.height-yOffset)/2);
                if (this.owner.getWeather().getInEffectsIndex() == 0x04 ||
                        this.owner.getWeather().getInEffectsIndex() == 0x05 ||
                        this.owner.getWeather().getInEffectsIndex() == 0x08 ||
                        this.owner.getWeather().getInEffectsIndex() == 0x09)
                    vOffset = 0;
            }

            if (this.running)
                return;

            int pY = vOffset;

            if (this.running)
                return;

            // Items are placed in a different order from the one their heights were summed in. The
            // total height is the same, so vertical centring is unaffected.
            if (owner.getWeather().getDateFlag()) {
                gap = alignOffset(model.dateWidthList.get(0), this.width, 0);
                model.datePositionList.add(new Point(gap, pY));
                pY += model.dateHeight + owner.getWeather().getSpace();
                if (owner.getWeather().getNongliFlag()) {
                    gap = alignOffset(model.nongliWidthList.get(0), this.width, 0);
                    model.nongliPositionList.add(new Point(gap, pY));
                    pY += model.nongliHeight + owner.getWeather().getSpace();
                }
            }

            if (owner.getWeather().getAddressFlag()) {
                gap = alignOffset(model.addressWidth, this.width, 0);
                model.addressPosition = new Point(gap, pY);
                pY += model.addressHeight + owner.getWeather().getSpace();
            }

            if (this.running)
                return;

            if (owner.getWeather().getWeatherIconFlag()) {
                gap = alignOffset(model.weatherBitmapHeight, this.width, 0);
                model.weatherBitmapPositionList.add(new Point(gap, pY));
                pY += model.weatherBitmapHeight + owner.getWeather().getSpace();
            }

            if (this.running)
                return;

            if (owner.getWeather().getWeatherFlag()) {
                gap = alignOffset(model.weatherWidthList.get(0), this.width, 0);
                model.weatherPositionList.add(new Point(gap, pY));
                pY += model.weatherHeight + owner.getWeather().getSpace();
            }

            if (this.running)
                return;

            if (owner.getWeather().getTemperatureFlag()) {
                gap = alignOffset(model.temperatureWidthList.get(0), this.width, 0);
                model.temperaturePositionList.add(new Point(gap, pY));
            }
        }
        else if (owner.getWeather().getStyle() == 3) {
            // Style 3 is a single centred row: address, date, nongli, weather text, icon and
            // temperature, followed by a vertical line and an info column of air quality,
            // air-other beside wind, and humidity.
            if (this.running)
                return;

            lineThickness = (model.minHeight / 6 /3);
            lineThickness = lineThickness == 0 ? 1 : lineThickness;

            gap = model.minHeight / 2;
            gap = gap < 2 ? 2 : gap;
            // The info column is as wide as the widest of its rows: air-other plus gap plus the
            // first wind width, humidity, or air quality.
            int tmpTwoSectionWidth = model.airOtherWidth+gap+model.windDirectionWidthList.get(0);
            tmpTwoSectionWidth = Math.max(tmpTwoSectionWidth, model.humidityWidth);
            int tmpThreeSectionWidth = Math.max(model.airQualityWidth, tmpTwoSectionWidth);

            if (this.running)
                return;

            // rows counts the info rows that are on. It adds one space per row to the column
            // height and decides whether a divider and the info column appear at all.
            int rows = 0;
            if (owner.getWeather().getAirQualityFlag())
                rows++;

            if (this.running)
                return;

            if (owner.getWeather().getWindDirectionFlag() || owner.getWeather().getAirOtherFlag())
                rows++;

            if (this.running)
                return;

            if (owner.getWeather().getHumidityFlag())
                rows++;

            // The info column's height is its item heights plus a space for each row. Heights of
            // items that are off are added too, so they count as whatever value the model holds
            // for them.
            int infoHeight = model.airQualityHeight + Math.max(model.airOtherHeight, model.windDirectionHeight) + model.humidityHeight + owner.getWeather().getSpace() * rows;
            int tmpThreeSectionHeight = Math.max(model.maxHeight, infoHeight);

            blockWidth = model.addressWidth;
            if (owner.getWeather().getDateFlag()) {
                blockWidth = blockWidth + gap + model.dateWidthList.get(0);
                if (owner.getWeather().getNongliFlag())
                    blockWidth = blockWidth + gap + model.nongliWidthList.get(0);
            }
            if (owner.getWeather().getWeatherFlag())
                blockWidth = blockWidth + gap + model.weatherWidthList.get(0);
            if (owner.getWeather().getWeatherIconFlag())
                blockWidth = blockWidth + gap + model.weatherBitmapHeight;
            if (owner.getWeather().getTemperatureFlag())
                blockWidth = blockWidth + gap + model.temperatureWidthList.get(0);
            // When the info column is shown, the row also gets room for the line, a gap on each
            // side of it, and the column's width.
            if (rows > 0)
                blockWidth = blockWidth + lineThickness + gap + gap + tmpThreeSectionWidth;
            // The block is twice the height of the taller of the main items and the info column,
            // and each item is centred vertically inside it.
            blockHeight = 2 * tmpThreeSectionHeight;

            int pX,pY;
            // The row is centred on the screen and clamped to 0 when it is wider or taller. The
            // same in-effect rule as style 1 then drops centring along the slicing axis.
            int startWidth = (this.width - blockWidth)/2;
            startWidth = startWidth < 0 ? 0 : startWidth;
            int startHeight = (this.height - blockHeight)/2;
            startHeight = startHeight < 0 ? 0 : startHeight;

            if (this.owner.getWeather().getInEffectsIndex() == 0x02 ||
                    this.owner.getWeather().getInEffectsIndex() == 0x03 ||
                    this.owner.getWeather().getInEffectsIndex() == 0x06 ||
                    this.owner.getWeather().getInEffectsIndex() == 0x07) {
                startWidth = 0;
            }
            else if (this.owner.getWeather().getInEffectsIndex() == 0x04 ||
                    this.owner.getWeather().getInEffectsIndex() == 0x05 ||
                    this.owner.getWeather().getInEffectsIndex() == 0x08 ||
                    this.owner.getWeather().getInEffectsIndex() == 0x09) {
                startHeight = 0;
            }

            contentWidth = blockWidth;
            contentHeight = blockHeight;

            if (this.running)
                return;

            if (owner.getWeather().getAddressFlag()) {
                pX = startWidth;
                pY = (blockHeight - model.addressHeight)/2 + startHeight;
                model.addressPosition = new Point(pX, pY);
                startWidth = startWidth + model.addressWidth + gap;
            }

            if (owner.getWeather().getDateFlag()) {
                pX = startWidth;
                pY = (blockHeight-model.dateHeight)/2 + startHeight;
                model.datePositionList.add(new Point(pX,pY));
                startWidth = startWidth + model.dateWidthList.get(0) + gap;
                if (owner.getWeather().getNongliFlag()) {
                    pX = startWidth;
                    pY = (blockHeight-model.nongliHeight)/2 + startHeight;
                    model.nongliPositionList.add(new Point(pX,pY));
                    startWidth = startWidth + model.nongliWidthList.get(0) + gap;
                }
            }

            if (this.running)
                return;

            if (owner.getWeather().getWeatherFlag()) {
                pX = startWidth;
                pY = (blockHeight-model.weatherHeight)/2 + startHeight;
                model.weatherPositionList.add(new Point(pX,pY));
                startWidth = startWidth + model.weatherWidthList.get(0) + gap;
            }

            if (owner.getWeather().getWeatherIconFlag()) {
                pX = startWidth;
                pY = (blockHeight - model.weatherBitmapHeight) / 2 + startHeight;
                model.weatherBitmapPositionList.add(new Point(pX, pY));
                startWidth = startWidth + model.weatherBitmapHeight + gap;
            }

            if (this.running)
                return;

            if (owner.getWeather().getTemperatureFlag()) {
                pX = startWidth;
                pY = (blockHeight-model.temperatureHeight)/2 + startHeight;
                model.temperaturePositionList.add(new Point(pX,pY));
                startWidth = startWidth + model.temperatureWidthList.get(0) + gap;
            }

            if (this.running)
                return;

            // The divider's position is recorded only when the info column has rows, which is why
            // drawSeparators returns early in style 3 when those flags are all off.
            if (rows != 0) {
                model.linePositionList.add(new Point(startWidth, startHeight));
                startWidth = startWidth + lineThickness + gap;
                // The info column is centred vertically within the block height.
                startHeight = startHeight + (blockHeight - infoHeight)/2;

                if (this.running)
                    return;

                if (owner.getWeather().getAirQualityFlag())
                    model.airQualityPosition = new Point(startWidth, startHeight);

                if (this.running)
                    return;

                // Air-other sits below the air quality when that is on, and is moved down by half
                // the height difference when the wind strip is taller.
                if (owner.getWeather().getAirOtherFlag()) {
                    int yJump = model.windDirectionHeight > model.airOtherHeight ? ((model.windDirectionHeight - model.airOtherHeight) / 2) : 0;
                    if (owner.getWeather().getAirQualityFlag())
                        startHeight = startHeight + owner.getWeather().getSpace() + model.airQualityHeight;
                    model.airOtherPosition = new Point(startWidth, yJump + startHeight);
                }

                if (this.running)
                    return;

                if (owner.getWeather().getWindDirectionFlag()) {
                    int yJump = model.airOtherHeight > model.windDirectionHeight ? ((model.airOtherHeight - model.windDirectionHeight) / 2) : 0;
                    // Wind sits to the right of air-other when that is shown. Otherwise it takes
                    // the air-other slot below the air quality.
                    if (owner.getWeather().getAirOtherFlag()) {
                        pX = startWidth + model.airOtherWidth + gap;
                    }
                    else {
                        if (owner.getWeather().getAirQualityFlag())
                            startHeight = startHeight + owner.getWeather().getSpace() + model.airQualityHeight;
                        pX = startWidth;
                    }
                    model.windDirectionPositionList.add(new Point(pX, yJump + startHeight));
                }

                if (this.running)
                    return;

                // Humidity goes below the air-other and wind row, using the taller of the two
                // heights, or directly under the air quality when neither is on.
                if (owner.getWeather().getHumidityFlag()) {
                    if (owner.getWeather().getAirOtherFlag() || owner.getWeather().getWindDirectionFlag())
                        startHeight = startHeight + owner.getWeather().getSpace() + Math.max(model.airOtherHeight, model.windDirectionHeight);
                    model.humidityPosition = new Point(startWidth, startHeight);
                }
            }
        }
        else if (owner.getWeather().getStyle() == 4) {
        // Style 4 stacks every item, including all the advice lines, in the order placed below.
        // Each line is aligned on its own, with getSpace() between lines.
        if (this.running)
            return;

        int yOffset = 0;
        gap = 0;

        if (owner.getWeather().getAddressFlag())
            yOffset += model.addressHeight + owner.getWeather().getSpace();
        if (owner.getWeather().getWeatherIconFlag())
            yOffset += model.weatherBitmapHeight + owner.getWeather().getSpace();
        if (owner.getWeather().getWeatherFlag())
            yOffset += model.weatherHeight + owner.getWeather().getSpace();
        if (owner.getWeather().getDateFlag()) {
            yOffset += model.dateHeight + owner.getWeather().getSpace();
            if (owner.getWeather().getNongliFlag())
                yOffset += model.nongliHeight + owner.getWeather().getSpace();
        }
        if (owner.getWeather().getTemperatureFlag())
            yOffset += model.temperatureHeight + owner.getWeather().getSpace();
        if (owner.getWeather().getAirQualityFlag())
            yOffset += model.airQualityHeight + owner.getWeather().getSpace();
        if (owner.getWeather().getAirOtherFlag())
            yOffset += model.airOtherHeight + owner.getWeather().getSpace();
        if (owner.getWeather().getWindDirectionFlag())
            yOffset += model.windDirectionHeight + owner.getWeather().getSpace();
        if (owner.getWeather().getHumidityFlag())
            yOffset += model.humidityHeight + owner.getWeather().getSpace();
        if (owner.getWeather().getFillingFlag())
            yOffset += model.fillingHeight + owner.getWeather().getSpace();
        if (owner.getWeather().getDressingAdviceFlag())
            yOffset += model.dressingAdviceHeight + owner.getWeather().getSpace();
        if (owner.getWeather().getUltravioletRaysFlag())
            yOffset += model.ultravioletRaysHeight + owner.getWeather().getSpace();
        if (owner.getWeather().getCarWashingAdviceFlag())
            yOffset += model.carWashingAdviceHeight + owner.getWeather().getSpace();
        if (owner.getWeather().getTravelAdviceFlag())
            yOffset += model.travelAdviceHeight + owner.getWeather().getSpace();
        if (owner.getWeather().getExerciseAdviceFlag())
            yOffset += model.exerciseAdviceHeight + owner.getWeather().getSpace();

        // The trailing space after the last item is removed, as in style 2.
        yOffset -= owner.getWeather().getSpace();

        contentWidth = model.maxWidth;
        contentHeight = yOffset;

        int vOffset = 0;
        // A stack shorter than the screen is centred vertically, except for the row-slicing
        // in-effects, which leave it at the top.
        if (this.height > yOffset) {
            vOffset = (int)Math.floor((this.height-yOffset)/2);
            if (this.owner.getWeather().getInEffectsIndex() == 0x04 ||
                    this.owner.getWeather().getInEffectsIndex() == 0x05 ||
                    this.owner.getWeather().getInEffectsIndex() == 0x08 ||
                    this.owner.getWeather().getInEffectsIndex() == 0x09)
                vOffset = 0;
        }

        if (this.running)
            return;

        // pY moves down by each placed item's height plus space, so the lines follow one another
        // with no overlap.
        int pY = vOffset;

        if (owner.getWeather().getAddressFlag()) {
            gap = alignOffset(model.addressWidth, this.width, 0);
            model.addressPosition = new Point(gap, pY);
            pY += model.addressHeight + owner.getWeather().getSpace();
        }

        if (this.running)
            return;

        if (owner.getWeather().getWeatherIconFlag()) {
            gap = alignOffset(model.weatherBitmapHeight, this.width, 0);
            model.weatherBitmapPositionList.add(new Point(gap, pY));
            pY += model.weatherBitmapHeight + owner.getWeather().getSpace();
        }

        if (this.running)
            return;

        if (owner.getWeather().getWeatherFlag()) {
            gap = alignOffset(model.weatherWidthList.get(0), this.width, 0);
            model.weatherPositionList.add(new Point(gap, pY));
            pY += model.weatherHeight + owner.getWeather().getSpace();
        }

        if (this.running)
            return;

        if (owner.getWeather().getDateFlag()) {
            gap = alignOffset(model.dateWidthList.get(0), this.width, 0);
            model.datePositionList.add(new Point(gap, pY));
            pY += model.dateHeight + owner.getWeather().getSpace();
            if (owner.getWeather().getNongliFlag()) {
                gap = alignOffset(model.nongliWidthList.get(0), this.width, 0);
                model.nongliPositionList.add(new Point(gap, pY));
                pY += model.nongliHeight + owner.getWeather().getSpace();
            }
        }

        if (this.running)
            return;

        if (owner.getWeather().getTemperatureFlag()) {
            gap = alignOffset(model.temperatureWidthList.get(0), this.width, 0);
            model.temperaturePositionList.add(new Point(gap, pY));
            pY += model.temperatureHeight + owner.getWeather().getSpace();
        }

        if (this.running)
            return;

        if (owner.getWeather().getAirQualityFlag()) {
            gap = alignOffset(model.airQualityWidth, this.width, 0);
            model.airQualityPosition = new Point(gap, pY);
            pY += model.airQualityHeight + owner.getWeather().getSpace();
        }

        if (this.running)
            return;

        if (owner.getWeather().getAirOtherFlag()) {
            gap = alignOffset(model.airOtherWidth, this.width, 0);
            model.airOtherPosition = new Point(gap, pY);
            pY += model.airOtherHeight + owner.getWeather().getSpace();
        }

        if (this.running)
            return;

        if (owner.getWeather().getWindDirectionFlag()) {
            gap = alignOffset(model.windDirectionWidthList.get(0), this.width, 0);
            model.windDirectionPositionList.add(new Point(gap, pY));
            pY += model.windDirectionHeight + owner.getWeather().getSpace();
        }

        if (this.running)
            return;

        if (owner.getWeather().getHumidityFlag()) {
            gap = alignOffset(model.humidityWidth, this.width, 0);
            model.humidityPosition = new Point(gap, pY);
            pY += model.humidityHeight + owner.getWeather().getSpace();
        }

        if (this.running)
            return;

        if (owner.getWeather().getFillingFlag()) {
            gap = alignOffset(model.fillingWidth, this.width, 0);
            model.fillingPosition = new Point(gap, pY);
            pY += model.fillingHeight + owner.getWeather().getSpace();
        }

        if (this.running)
            return;

        if (owner.getWeather().getDressingAdviceFlag()) {
            gap = alignOffset(model.dressingAdviceWidth, this.width, 0);
            model.dressingAdvicePosition = new Point(gap, pY);
            pY += model.dressingAdviceHeight + owner.getWeather().getSpace();
        }

        if (this.running)
            return;

        if (owner.getWeather().getUltravioletRaysFlag()) {
            gap = alignOffset(model.ultravioletRaysWidth, this.width, 0);
            model.ultravioletRaysPosition = new Point(gap, pY);
            pY += model.ultravioletRaysHeight + owner.getWeather().getSpace();
        }

        if (this.running)
            return;

        if (owner.getWeather().getCarWashingAdviceFlag()) {
            gap = alignOffset(model.carWashingAdviceWidth, this.width, 0);
            model.carWashingAdvicePosition = new Point(gap, pY);
            pY += model.carWashingAdviceHeight + owner.getWeather().getSpace();
        }

        if (this.running)
            return;

        if (owner.getWeather().getTravelAdviceFlag()) {
            gap = alignOffset(model.travelAdviceWidth, this.width, 0);
            model.travelAdvicePosition = new Point(gap, pY);
            pY += model.travelAdviceHeight + owner.getWeather().getSpace();
        }

        if (this.running)
            return;

        if (owner.getWeather().getExerciseAdviceFlag()) {
            gap = alignOffset(model.exerciseAdviceBWidth, this.width, 0);
            model.exerciseAdvicePosition = new Point(gap, pY);
        }
    }
        else if (owner.getWeather().getStyle() == 5) {
        if (this.running)
            return;

        // Style 5 builds one day's cell, a column of rows with a separator line after each, and
        // then copies it into a grid with one cell per day.
        lineThickness = (model.minHeight / 6 /3);
        lineThickness = lineThickness == 0 ? 1 : lineThickness;
        // A cell is as wide as the widest strip plus one line thickness, which leaves room for the
        // vertical line between cells.
        blockWidth = model.maxWidth;
        gap = 0;
        blockWidth = blockWidth + lineThickness;
        contentHeight = 0;

        int padding, pY;

        // Each row has padding above and below of a sixth of its height plus the configured space.
        // For example, height 12 and space 2 give 12/6 + 2 = 4.
        if (owner.getWeather().getAddressFlag()) {
            padding = model.addressHeight / 6 + owner.getWeather().getSpace();
            pY = padding + 0;
            model.addressPosition = new Point(gap, pY);
            pY = pY + model.addressHeight + padding;
        }
        else {
            padding = 0;
            pY = 0;
        }

        // A line always sits under the address area, or at the very top when there is no address.
        // drawSeparators uses it as the top of each vertical line.
        model.linePositionList.add(new Point(gap,pY));
        pY = pY + lineThickness;

        if (owner.getWeather().getDateFlag()) {
            padding = model.dateHeight / 6 + owner.getWeather().getSpace();
            pY = pY + padding;

            // Every day gets the same y within the cell, and x is aligned within the cell width.
            // The grid loop below then shifts each day into its own cell.
            for (int i=0; i<model.dateList.size(); i++) {
                int shift = alignOffset(model.dateWidthList.get(i),blockWidth,gap);
                model.datePositionList.add(new Point(shift, pY));
            }

            pY = pY + model.dateHeight + padding;
            model.linePositionList.add(new Point(gap,pY));
            pY = pY + lineThickness;

            if (owner.getWeather().getNongliFlag()) {
                padding = model.nongliHeight / 6 + owner.getWeather().getSpace();
                pY = pY + padding;

                for (int i=0; i<model.dateList.size(); i++) {
                    int shift = alignOffset(model.nongliWidthList.get(i),blockWidth,gap);
                    model.nongliPositionList.add(new Point(shift, pY));
                }

                pY = pY + model.nongliHeight + padding;
                model.linePositionList.add(new Point(gap,pY));
                pY = pY + lineThickness;
            }
        }

        if (owner.getWeather().getWeatherIconFlag()) {
            // Icon rows use a twelfth of the icon height plus space as padding, less than the
            // sixth the text rows get.
            padding = model.weatherBitmapHeight/12+owner.getWeather().getSpace();
            pY = pY + padding;

            for (int i=0; i<model.weatherList.size(); i++) {
                int shift = alignOffset(model.weatherBitmapHeight,blockWidth,gap);
                model.weatherBitmapPositionList.add(new Point(shift, pY));
            }
            pY = pY + model.weatherBitmapHeight + padding;
            model.linePositionList.add(new Point(gap,pY));
            pY = pY + lineThickness;
        }

        if (owner.getWeather().getWeatherFlag()) {
            padding = model.weatherHeight / 6 + owner.getWeather().getSpace();
            pY = pY + padding;

            for (int i = 0; i < model.weatherList.size(); i++) {
                int shift = alignOffset(model.weatherWidthList.get(i), blockWidth, gap);
                model.weatherPositionList.add(new Point(shift, pY));
            }

            pY = pY + model.weatherHeight + padding;
            model.linePositionList.add(new Point(gap, pY));
            pY = pY + lineThickness;
        }

        if (owner.getWeather().getTemperatureFlag()) {
            padding = model.temperatureHeight / 6 + owner.getWeather().getSpace();
            pY = pY + padding;

            for (int i = 0; i < model.temperatureList.size(); i++) {
                int shift = alignOffset(model.temperatureWidthList.get(i), blockWidth, gap);
                model.temperaturePositionList.add(new Point(shift, pY));
            }

            pY = pY + model.temperatureHeight + padding;
            model.linePositionList.add(new Point(gap, pY));
            pY = pY + lineThickness;
        }

        if (owner.getWeather().getWindDirectionFlag()) {
            padding = model.windDirectionHeight / 6 + owner.getWeather().getSpace();
            pY = pY + padding;

            for (int i = 0; i < model.windDirectionList.size(); i++) {
                int shift = alignOffset(model.windDirectionWidthList.get(i), blockWidth, gap);
                model.windDirectionPositionList.add(new Point(shift, pY));
            }

            pY = pY + model.windDirectionHeight + padding;
            model.linePositionList.add(new Point(gap, pY));
        }

        // The cell height is the span from the first line to the last. With a single line,
        // blockHeight keeps its earlier value.
        if (model.linePositionList.size() > 1)
            blockHeight = model.linePositionList.get(model.linePositionList.size()-1).y - model.linePositionList.get(0).y;

        // For the column-slicing in-effects, every day goes in one row, one cell each, and the
        // content is as wide as all the cells plus a closing line. Otherwise as many cells as fit
        // go across the screen.
        if (this.owner.getWeather().getInEffectsIndex() == 0x02 ||
                this.owner.getWeather().getInEffectsIndex() == 0x03 ||
                this.owner.getWeather().getInEffectsIndex() == 0x06 ||
                this.owner.getWeather().getInEffectsIndex() == 0x07) {
            columns = owner.getWeather().getDays();
            contentWidth = blockWidth * owner.getWeather().getDays() + lineThickness;
        }
        else {
            // For example, a 128-pixel screen and 40-pixel cells give 3 columns. A cell wider than
            // the screen still gets 1 column, so the division by columns below never divides by
            // zero.
            columns = this.width / blockWidth;
            columns = columns == 0 ? 1 : columns;
            contentWidth = this.width;
        }

        // move every day into its own cell of the grid
        for (int i=0; i<model.weatherList.size(); i++) {
            // rc is the grid row and cc the column. With 3 columns, day 4 (index 4) goes in row 1,
            // column 1.
            int rc = i / columns;
            int cc = i % columns;
            int rowShift = 0;
            // Rows after the first are pushed down by an extra minHeight each, the same spacing
            // drawSeparators adds between pages.
            if (rc > 0)
                rowShift = model.minHeight * rc;
            if (owner.getWeather().getWeatherIconFlag()) {
                model.weatherBitmapPositionList.get(i).x = model.weatherBitmapPositionList.get(i).x + blockWidth * cc;
                model.weatherBitmapPositionList.get(i).y = this.blockHeight * rc + rowShift + model.weatherBitmapPositionList.get(i).y;
                // contentHeight is overwritten on each step. The last enabled row of the last day
                // sets the final value, which is its bottom plus padding and one line.
                contentHeight = model.weatherBitmapPositionList.get(i).y + model.weatherBitmapHeight + padding + lineThickness;
            }
            if (owner.getWeather().getWeatherFlag()) {
                model.weatherPositionList.get(i).x = model.weatherPositionList.get(i).x + blockWidth * cc;
                model.weatherPositionList.get(i).y = this.blockHeight * rc + rowShift + model.weatherPositionList.get(i).y;
                contentHeight = model.weatherPositionList.get(i).y + model.weatherHeight + padding + lineThickness;
            }
            if (owner.getWeather().getDateFlag()) {
                model.datePositionList.get(i).x = model.datePositionList.get(i).x + blockWidth * cc;
                model.datePositionList.get(i).y = this.blockHeight * rc + rowShift + model.datePositionList.get(i).y;
                contentHeight = model.datePositionList.get(i).y + model.dateHeight + padding + lineThickness;
                if (owner.getWeather().getNongliFlag()) {
                    model.nongliPositionList.get(i).x = model.nongliPositionList.get(i).x + blockWidth * cc;
                    model.nongliPositionList.get(i).y = this.blockHeight * rc + rowShift + model.nongliPositionList.get(i).y;
                    contentHeight = model.nongliPositionList.get(i).y + model.nongliHeight + padding + lineThickness;
                }
            }
            if (owner.getWeather().getTemperatureFlag()) {
                model.temperaturePositionList.get(i).x = model.temperaturePositionList.get(i).x + blockWidth * cc;
                model.temperaturePositionList.get(i).y = this.blockHeight * rc + rowShift + model.temperaturePositionList.get(i).y;
                contentHeight = model.temperaturePositionList.get(i).y + model.temperatureHeight + padding + lineThickness;
            }
            if (owner.getWeather().getWindDirectionFlag()) {
                model.windDirectionPositionList.get(i).x = model.windDirectionPositionList.get(i).x + cc * blockWidth;
                model.windDirectionPositionList.get(i).y = rowShift + rc * this.blockHeight + model.windDirectionPositionList.get(i).y;
                contentHeight = model.windDirectionPositionList.get(i).y + model.windDirectionHeight + padding + lineThickness;
            }
        }
    }
        else if (owner.getWeather().getStyle() == 6) {
        if (this.running)
            return;
        // Style 6 is a table with one row per day and one column per enabled item (date, nongli,
        // weather text, icon, temperature, wind). Column boundaries are recorded as line
        // positions.
        lineThickness = (model.minHeight / 6 /3);
        lineThickness = lineThickness == 0 ? 1 : lineThickness;
        blockHeight = Math.max(model.maxHeight, model.weatherBitmapHeight);
        gap = 0;
        smallGap = model.minHeight / 6;
        smallGap = smallGap < 2 ? 2 : smallGap;
        blockHeight = blockHeight + lineThickness + 2 * owner.getWeather().getSpace();
        tableWidth = 0;
        totalLength = blockHeight * model.weatherList.size();
        int pX = 0, pY = 0;

        if (owner.getWeather().getAddressFlag()) {
            if (this.running)
                return;

            pY = owner.getWeather().getSpace();
            model.addressPosition = new Point(gap, pY + 0);
            pY = pY + model.addressHeight + owner.getWeather().getSpace();
        }

        // The table's left edge line goes at x 0, below the address when it is shown. Both
        // coordinates are then moved past the line thickness.
        model.linePositionList.add(new Point(0, pY));
        contentHeight = pY;
        pX = pX + lineThickness;
        pY = pY + lineThickness;

        if (this.running)
            return;

        if (owner.getWeather().getDateFlag()) {
            // The date column is as wide as the widest date. Day i is aligned within it and
            // centred vertically in row i at blockHeight * i + pY + shiftY.
            blockWidth = model.maxDateWidth;
            int shiftY = (blockHeight - model.dateHeight) / 2;
            for (int i=0; i<model.dateList.size(); i++) {
                if (this.running)
                    return;

                gap = alignOffset(model.dateWidthList.get(i), blockWidth, 0);
                model.datePositionList.add(new Point(gap + pX, blockHeight * i + pY + shiftY));
            }

            // contentHeight tracks the deepest column: row count times row height, plus where the
            // rows start.
            contentHeight = Math.max(model.dateWidthList.size()*blockHeight+pY,contentHeight);
            pX = pX + blockWidth;
            // Each column ends with a vertical line at its right edge. pX then moves past that
            // line to where the next column starts.
            model.linePositionList.add(new Point(pX,pY));
            pX = pX + lineThickness;

            if (owner.getWeather().getNongliFlag()) {
                blockWidth = model.maxNongliWidth;
                shiftY = (blockHeight - model.nongliHeight) / 2;
                for (int i=0; i<model.dateList.size(); i++) {
                    if (this.running)
                        return;

                    gap = alignOffset(model.nongliWidthList.get(i), blockWidth, 0);
                    model.nongliPositionList.add(new Point(gap + pX, blockHeight * i + pY + shiftY));
                }
                contentHeight = Math.max(model.nongliWidthList.size()*blockHeight+pY,contentHeight);
                pX = pX + blockWidth;
                model.linePositionList.add(new Point(pX,pY));
                pX = pX + lineThickness;
            }
        }

        if (this.running)
            return;

        if (owner.getWeather().getWeatherFlag()) {
            blockWidth = model.maxWeatherWidth;
            int shiftY = (blockHeight - model.weatherHeight) / 2;

            for (int i=0; i<model.weatherList.size(); i++) {
                gap = alignOffset(model.weatherWidthList.get(i),blockWidth,0);
                model.weatherPositionList.add(new Point(gap+pX, blockHeight*i+pY+shiftY));
            }

            contentHeight = Math.max(model.weatherWidthList.size()*blockHeight+pY,contentHeight);
            pX = pX + blockWidth;
            model.linePositionList.add(new Point(pX,pY));
            pX = pX + lineThickness;
        }

        // The icon column is exactly as wide as the icon, so alignOffset returns 0 for every
        // alignment and only the vertical centring applies.
        if (owner.getWeather().getWeatherIconFlag()) {
            blockWidth = model.weatherBitmapHeight;
            int shiftY = (blockHeight - blockWidth) / 2;

            for (int i=0; i<model.weatherList.size(); i++) {
                if (this.running)
                    return;

                gap = alignOffset(model.weatherBitmapHeight,blockWidth,0);
                model.weatherBitmapPositionList.add(new Point(gap+pX, blockHeight*i+pY+shiftY));
            }

            contentHeight = Math.max(model.weatherList.size()*blockHeight+pY,contentHeight);
            pX = pX + blockWidth;
            model.linePositionList.add(new Point(pX,pY));
            pX = pX + lineThickness;
        }

        if (this.running)
            return;

        if (owner.getWeather().getTemperatureFlag()) {
            blockWidth = model.maxTemperatureWidth;
            int shiftY = (blockHeight - model.temperatureHeight) / 2;

            for (int i=0; i<model.temperatureList.size(); i++) {
                if (this.running)
                    return;

                gap = alignOffset(model.temperatureWidthList.get(i),blockWidth,0);
                model.temperaturePositionList.add(new Point(gap+pX, blockHeight*i+pY+shiftY));
            }

            contentHeight = Math.max(model.temperatureWidthList.size()*blockHeight+pY,contentHeight);
            pX = pX + model.maxTemperatureWidth;
            model.linePositionList.add(new Point(pX,pY));
            pX = pX + lineThickness;
        }

        if (this.running)
            return;

        if (owner.getWeather().getWindDirectionFlag()) {
            blockWidth = model.maxWindDirectionWidth;
            int shiftY = (blockHeight - model.windDirectionHeight) / 2;

            for (int i=0; i<model.windDirectionList.size(); i++) {
                if(this.running)
                    return;

                gap = alignOffset(model.windDirectionWidthList.get(i),blockWidth,0);
                model.windDirectionPositionList.add(new Point(gap+pX, blockHeight*i+pY+shiftY));
            }

            contentHeight = Math.max(model.windDirectionWidthList.size()*blockHeight+pY,contentHeight);
            pX = pX + model.maxWindDirectionWidth;
            model.linePositionList.add(new Point(pX,pY));
            pX = pX + lineThickness;
        }

        // The final pX, after the last column's line, is the table width. drawSeparators uses it
        // for the length of each horizontal line, and composeFrame uses it for the frame count.
        tableWidth = pX;
        contentWidth = pX;
    }
    }

    /**
     * Paints the address strip, stored under index 0 by renderAddress and trimmed by
     * measureBitmaps, at addressPosition.
     */
    private void drawAddress(Canvas canvas) {
        if (this.running)
            return;

        Bitmap bmp = ImageUtils.loadBitmap(this.owner.getTempPath(""),
                this.owner.filePrefix("",-1),
                0,1);
        if(bmp != null)
            canvas.drawBitmap(bmp, model.addressPosition.x, model.addressPosition.y, null);
    }

    /**
     * Paints the air-other strip, stored under index 7 by renderAirOther, at airOtherPosition. It
     * skips drawing when the load returns null.
     */
    private void drawAirOther(Canvas canvas) {
        if (this.running)
            return;

        Bitmap bmp = ImageUtils.loadBitmap(this.owner.getTempPath(""),
                this.owner.filePrefix("",-1),
                7, 1);
        if(bmp != null) {
            canvas.drawBitmap(bmp, model.airOtherPosition.x, model.airOtherPosition.y, null);
        }
    }

    /**
     * Reloads each enabled strip from "bitmaptmp", trims its blank top and bottom rows, saves it
     * back under the same index and stores the trimmed height in the model. It also collects the
     * smallest and largest height, which the layouts use for gaps, line thickness and row heights.
     */
    public void measureBitmaps(){
        if(this.running)
            return;

        // minHeight starts at the screen height, so it stays at that value when no strip loads.
        // Otherwise it ends at the smallest trimmed height.
        int minHeight = this.height;
        int maxHeight = 0;

        if (this.running)
            return;

        if (this.owner.getWeather().getAddressFlag()) {
            Bitmap bmp = this.owner.loadBitmap("bitmaptmp",0);
            if (bmp != null) {
                // Blank rows are counted from each edge and then cut off, so layout works with the
                // visible ink height rather than the font's full line height.
                int topCutRows = ImageUtils2.countTopBlankRows(bmp);
                int bottomCutRows = ImageUtils2.countBottomBlankRows(bmp);
                bmp = ImageUtils2.cropVerticalMargins(bmp, topCutRows, bottomCutRows);
                // Only the address strip has its width read again here. Every other item keeps the
                // width its render method recorded.
                model.addressWidth = bmp.getWidth();
                model.addressHeight = bmp.getHeight();

                saveBitmapFrame("bitmaptmp",bmp,0);

                minHeight = Math.min(bmp.getHeight(), minHeight);
                maxHeight = Math.max(bmp.getHeight(), maxHeight);
            }
        }

        if(this.running)
            return;

        if (this.owner.getWeather().getWeatherFlag()) {
            Bitmap bmp = this.owner.loadBitmap("bitmaptmp",1);
            if (bmp != null) {
                int topCutRows = ImageUtils2.countTopBlankRows(bmp);
                int bottomCutRows = ImageUtils2.countBottomBlankRows(bmp);
                bmp = ImageUtils2.cropVerticalMargins(bmp, topCutRows, bottomCutRows);
                model.weatherHeight = bmp.getHeight();
                saveBitmapFrame("bitmaptmp",bmp,1);
                minHeight = bmp.getHeight() < minHeight ? bmp.getHeight() : minHeight;
                maxHeight = bmp.getHeight() > maxHeight ? bmp.getHeight() : maxHeight;
            }
        }
        if(this.running)
            return;

        // Icons have no strip to trim, so their square size counts toward the minimum and maximum
        // as it is.
        if (this.owner.getWeather().getWeatherIconFlag()) {
            minHeight = model.weatherBitmapHeight < minHeight ? model.weatherBitmapHeight : minHeight;
            maxHeight = model.weatherBitmapHeight > maxHeight ? model.weatherBitmapHeight : maxHeight;
        }

        if(this.running)
            return;

        if (this.owner.getWeather().getDateFlag()) {
            Bitmap bmp = this.owner.loadBitmap("bitmaptmp", 2);
            if(bmp != null) {
                int topCutRows = ImageUtils2.countTopBlankRows(bmp);
                int bottomCutRows = ImageUtils2.countBottomBlankRows(bmp);
                bmp = ImageUtils2.cropVerticalMargins(bmp, topCutRows, bottomCutRows);
                model.dateHeight = bmp.getHeight();
                saveBitmapFrame("bitmaptmp", bmp, 2);
                minHeight = Math.min(bmp.getHeight(), minHeight);
                maxHeight = Math.max(bmp.getHeight(), maxHeight);
            }

            if (this.owner.getWeather().getNongliFlag()) {
                Bitmap nongliBmp = this.owner.loadBitmap("bitmaptmp", 14);
                if (nongliBmp != null) {
                    int topCutRows = ImageUtils2.countTopBlankRows(nongliBmp);
                    int bottomCutRows = ImageUtils2.countBottomBlankRows(nongliBmp);
                    nongliBmp = ImageUtils2.cropVerticalMargins(nongliBmp, topCutRows, bottomCutRows);
                    model.nongliHeight = nongliBmp.getHeight();
                    saveBitmapFrame("bitmaptmp", nongliBmp, 14);
                    minHeight = Math.min(nongliBmp.getHeight(), minHeight);
                    maxHeight = Math.max(nongliBmp.getHeight(), maxHeight);
                }
            }
        }
        if(this.running)
            return;

        if (this.owner.getWeather().getTemperatureFlag()) {
            Bitmap bmp = this.owner.loadBitmap("bitmaptmp",3);
            if(bmp != null) {
                int topCutRows = ImageUtils2.countTopBlankRows(bmp);
                int bottomCutRows = ImageUtils2.countBottomBlankRows(bmp);
                bmp = ImageUtils2.cropVerticalMargins(bmp, topCutRows, bottomCutRows);
                model.temperatureHeight = bmp.getHeight();
                saveBitmapFrame("bitmaptmp", bmp, 3);
                minHeight = Math.min(bmp.getHeight(), minHeight);
                maxHeight = Math.max(bmp.getHeight(), maxHeight);
            }
        }
        if(this.running)
            return;

        if (this.owner.getWeather().getWindDirectionFlag()) {
            Bitmap bmp = this.owner.loadBitmap("bitmaptmp",4);
            if (bmp != null) {
                int topCutRows = ImageUtils2.countTopBlankRows(bmp);
                int bottomCutRows = ImageUtils2.countBottomBlankRows(bmp);
                bmp = ImageUtils2.cropVerticalMargins(bmp, topCutRows, bottomCutRows);
                model.windDirectionHeight = bmp.getHeight();
                saveBitmapFrame("bitmaptmp", bmp, 4);
                minHeight = Math.min(bmp.getHeight(), minHeight);
                maxHeight = Math.max(bmp.getHeight(), maxHeight);
            }
        }
        if(this.running)
            return;

        if (this.owner.getWeather().getAirQualityFlag()) {
            Bitmap bmp = this.owner.loadBitmap("bitmaptmp",6);
            if(bmp != null) {
                int topCutRows = ImageUtils2.countTopBlankRows(bmp);
                int bottomCutRows = ImageUtils2.countBottomBlankRows(bmp);
                bmp = ImageUtils2.cropVerticalMargins(bmp, topCutRows, bottomCutRows);
                model.airQualityHeight = bmp.getHeight();
                saveBitmapFrame("bitmaptmp", bmp, 6);
                minHeight = Math.min(bmp.getHeight(), minHeight);
                maxHeight = Math.max(bmp.getHeight(), maxHeight);
            }
        }
        if(this.running)
            return;

        if (this.owner.getWeather().getAirOtherFlag()) {
            Bitmap bmp = this.owner.loadBitmap("bitmaptmp", 7);
            if(bmp != null) {
                int topCutRows = ImageUtils2.countTopBlankRows(bmp);
                int bottomCutRows = ImageUtils2.countBottomBlankRows(bmp);
                bmp = ImageUtils2.cropVerticalMargins(bmp, topCutRows, bottomCutRows);
                model.airOtherHeight = bmp.getHeight();
                saveBitmapFrame("bitmaptmp", bmp, 7);
                minHeight = Math.min(bmp.getHeight(), minHeight);
                maxHeight = Math.max(bmp.getHeight(), maxHeight);
            }
        }
        if (this.running)
            return;

        if (this.owner.getWeather().getHumidityFlag()) {
            Bitmap bmp = this.owner.loadBitmap("bitmaptmp",5);
            if(bmp != null) {
                int topCutRows = ImageUtils2.countTopBlankRows(bmp);
                int bottomCutRows = ImageUtils2.countBottomBlankRows(bmp);
                bmp = ImageUtils2.cropVerticalMargins(bmp, topCutRows, bottomCutRows);
                model.humidityHeight =bmp.getHeight();
                saveBitmapFrame("bitmaptmp", bmp, 5);
                minHeight = Math.min(bmp.getHeight(), minHeight);
                maxHeight = Math.max(bmp.getHeight(), maxHeight);
            }
        }
        if (this.running)
            return;

        if (this.owner.getWeather().getFillingFlag()) {
            Bitmap bmp = this.owner.loadBitmap("bitmaptmp",8);
            if(bmp != null) {
                int topCutRows = ImageUtils2.countTopBlankRows(bmp);
                int bottomCutRows = ImageUtils2.countBottomBlankRows(bmp);
                bmp = ImageUtils2.cropVerticalMargins(bmp, topCutRows, bottomCutRows);
                model.fillingHeight = bmp.getHeight();
                saveBitmapFrame("bitmaptmp", bmp, 8);
                minHeight = Math.min(bmp.getHeight(), minHeight);
                maxHeight = Math.max(bmp.getHeight(), maxHeight);
            }
        }
        if(this.running)
            return;

        if (this.owner.getWeather().getDressingAdviceFlag()) {
            Bitmap bmp = this.owner.loadBitmap("bitmaptmp",9);
            if(bmp != null) {
                int topCutRows = ImageUtils2.countTopBlankRows(bmp);
                int bottomCutRows = ImageUtils2.countBottomBlankRows(bmp);
                bmp = ImageUtils2.cropVerticalMargins(bmp, topCutRows, bottomCutRows);
                model.dressingAdviceHeight =bmp.getHeight();
                saveBitmapFrame("bitmaptmp", bmp, 9);
                minHeight = Math.min(bmp.getHeight(), minHeight);
                maxHeight = Math.max(bmp.getHeight(), maxHeight);
            }
        }
        if(this.running)
            return;

        if (this.owner.getWeather().getUltravioletRaysFlag()) {
            Bitmap bmp = this.owner.loadBitmap("bitmaptmp",10);
            if (bmp != null) {
                int topCutRows = ImageUtils2.countTopBlankRows(bmp);
                int bottomCutRows = ImageUtils2.countBottomBlankRows(bmp);
                bmp = ImageUtils2.cropVerticalMargins(bmp, topCutRows, bottomCutRows);
                model.ultravioletRaysHeight = bmp.getHeight();
                saveBitmapFrame("bitmaptmp", bmp, 10);
                minHeight = Math.min(bmp.getHeight(), minHeight);
                maxHeight = Math.max(bmp.getHeight(), maxHeight);
            }
        }
        if(this.running)
            return;

        if (this.owner.getWeather().getCarWashingAdviceFlag()) {
            Bitmap bmp = this.owner.loadBitmap("bitmaptmp",11);
            if(bmp != null) {
                int topCutRows = ImageUtils2.countTopBlankRows(bmp);
                int bottomCutRows = ImageUtils2.countBottomBlankRows(bmp);
                bmp = ImageUtils2.cropVerticalMargins(bmp, topCutRows, bottomCutRows);
                model.carWashingAdviceHeight = bmp.getHeight();
                saveBitmapFrame("bitmaptmp", bmp, 11);
                minHeight = Math.min(bmp.getHeight(), minHeight);
                maxHeight = Math.max(bmp.getHeight(), maxHeight);
            }
        }
        if(this.running)
            return;

        if (this.owner.getWeather().getTravelAdviceFlag()) {
            Bitmap bmp = this.owner.loadBitmap("bitmaptmp",12);
            if (bmp != null) {
                int topCutRows = ImageUtils2.countTopBlankRows(bmp);
                int bottomCutRows = ImageUtils2.countBottomBlankRows(bmp);
                bmp = ImageUtils2.cropVerticalMargins(bmp, topCutRows, bottomCutRows);
                model.travelAdviceHeight = bmp.getHeight();
                saveBitmapFrame("bitmaptmp", bmp, 12);
                minHeight = Math.min(bmp.getHeight(), minHeight);
                maxHeight = Math.max(bmp.getHeight(), maxHeight);
            }
        }
        if(this.running)
            return;

        if (this.owner.getWeather().getExerciseAdviceFlag()) {
            Bitmap bmp = this.owner.loadBitmap("bitmaptmp",13);
            if (bmp != null) {
                int topCutRows = ImageUtils2.countTopBlankRows(bmp);
                int bottomCutRows = ImageUtils2.countBottomBlankRows(bmp);
                bmp = ImageUtils2.cropVerticalMargins(bmp, topCutRows, bottomCutRows);
                model.exerciseAdviceHeight = bmp.getHeight();
                saveBitmapFrame("bitmaptmp", bmp, 13);
                minHeight = Math.min(bmp.getHeight(), minHeight);
                maxHeight = Math.max(bmp.getHeight(), maxHeight);
            }
        }
        // These two values feed the gap, smallGap and lineThickness formulas, and the style 3 and
        // 6 block heights, in layoutByStyle.
        model.minHeight = minHeight;
        model.maxHeight = maxHeight;
    }

    /**
     * Runs the whole pipeline in drawFrame on the thread that calls run.
     */
    @Override
    public void run() {
        drawFrame();
    }
}
