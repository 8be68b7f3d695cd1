/*
 * Draws a weather layer from frame bitmaps that a WeatherRenderer thread produces on disk.
 * onPositionChanged loads the font and typeface for each text section (address, weather, date,
 * temperature, wind, information, air quality) through ResourceCache and keeps them in fields with
 * getters and setters. onPrepare starts the renderer, isDrawable follows its done flag, and
 * onDrawStateChanged asks it to stop and joins it when drawing has completed. draw shows the last
 * rendered page; when the model has a text effect, that page is first drawn into its own bitmap
 * and masked with the effect image.
 */
package app.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.fk189.fkcloud.constant.AppConst;
import com.fk189.fkcloud.model.FontModel;
import com.fk189.fkcloud.model.WeatherModel;
import com.fk189.fkcloud.utility.ImageUtils;
import com.fk189.fkcloud.utility.ImageUtils2;
import com.fk189.fkcloud.utility.LunarCalendar;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 天气图层
 * */
public class WeatherDisplayItem extends BaseGridWidget {
	private WeatherModel weather = null;
    protected FontModel baseFont = null;
    private FontModel addressFont = null; //城市
    private FontModel weatherFont = null; //天气
    private FontModel dateFont = null; //日期
    private FontModel temperatureFont = null; //温度
    private FontModel windFont = null; //风向
    private FontModel infoFont = null;
    private FontModel airQualityFont = null; //空气质量
    private final boolean ready2 = false;

    /**
     * Each typeface starts as the platform default, so the getters return a usable value before
     * onPositionChanged has loaded the fonts.
     */
    private Typeface addressTypeface = Typeface.DEFAULT;
    private Typeface weatherTypeface = Typeface.DEFAULT;
    private Typeface dateTypeface = Typeface.DEFAULT;
    private Typeface temperatureTypeface = Typeface.DEFAULT;
    private Typeface windTypeface = Typeface.DEFAULT;
    private Typeface infoTypeface = Typeface.DEFAULT;
    private Typeface airQualityTypeface = Typeface.DEFAULT;
	/**
	 * Created in onPrepare; while it is null, isDrawable and isSizeable both report true.
	 */
	private WeatherRenderer loader = null;
	
    public WeatherDisplayItem(Context context, WeatherModel weather) {
        super(context, weather);
        this.weather = weather;
	}

    /**
     * Loads stored frame frameIndex from the layer's bitmap directory and draws it at the layer
     * position shifted by both the offset and the left/top pair; if no bitmap is returned, nothing
     * is drawn.
     */
    private void drawTextBitmap(Canvas canvas, Paint paint, int offsetX, int offsetY, int left, int top, int frameIndex) {
        Bitmap bm = null;
        String dirname = bitmapDirectory("");
        String prefix = filePrefix("",-1);
        bm = ImageUtils.loadBitmap(dirname, prefix, frameIndex, 1);
        if (bm != null) {
            canvas.drawBitmap(bm, weather.getX() + left + offsetX, weather.getY() + top + offsetY, paint);
        }
    }

    /**
     * The negative layer position passed on cancels the getX/getY that drawTextBitmap adds, so the
     * page lands at 0,0 of this bitmap: a layer at (40, 10) gives 40 + (-40) = 0 and 10 + (-10) =
     * 0. With force true the bitmap stays blank.
     */
    private Bitmap createTextBitmap(Paint paint,  boolean force) {
        Bitmap btm = null;
        btm  = Bitmap.createBitmap(weather.getWidth(), weather.getHeight(), AppConst.BITMAP_CONFIG);
        Canvas cs = new Canvas(btm);
        drawLastPage(cs, paint, 0 - weather.getX(), 0 - weather.getY(), force);
        return btm;
    }

    protected void drawLastPage(Canvas canvas, Paint paint, int baseLeft, int baseTop, boolean force) {
        if (force)
            return;
        // Only the final page is shown: with pageCount 3, frame 2 is drawn.
        int frameIndex = pageCount - 1;
        drawTextBitmap(canvas, paint, baseLeft, baseTop, 0, 0, frameIndex);
    }


    public FontModel getAddressFont() {
        return addressFont;
    }

    public Typeface getAddressTypeface() {
        return addressTypeface;
    }

    public FontModel getAirQualityFont() {
        return airQualityFont;
    }

    public Typeface getAirQualityTypeface() {
        return airQualityTypeface;
    }

    public FontModel getTemperatureFont() {
        return temperatureFont;
    }

    public Typeface getTemperatureTypeface() {
        return temperatureTypeface;
    }

    public FontModel getDateFont() {
        return dateFont;
    }

    public Typeface getDateTypeface() {
        return dateTypeface;
    }

    public FontModel getInfoFont() {
        return infoFont;
    }

    public Typeface getInfoTypeface() {
        return infoTypeface;
    }

    /**
     * Expects eight digits in yyyyMMdd order. A parse failure only prints the stack trace and
     * leaves date null, which setTime does not accept, so callers must pass valid text.
     */
    public LunarCalendar parseDate(String date1) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = null;
        try {
            date = dateFormat.parse(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return new LunarCalendar(c);
    }



    /**
     * With an empty prefix the temp folder sits directly in the object directory; otherwise it is
     * nested one level down, so prefix "C" gives objectDir/C/bitmaptmp.
     */
    public String getTempPath(String prefix) {
        if (prefix.equals(""))
            return getObjectDirectory() + File.separator + "bitmaptmp";
        else
            return getObjectDirectory() + File.separator + prefix + File.separator + "bitmaptmp";
    }

    public FontModel getWeatherFont() {
        return weatherFont;
    }

	@Override
	public boolean isDrawable () {
		if (loader != null) {
			return loader.isDone();
		}
		return true;
	}

	public WeatherModel getWeather() {
        return weather;
    }

    public Typeface getWeatherTypeface() {
        return weatherTypeface;
    }

    public FontModel getWindFont() {
        return windFont;
    }

    public Typeface getWindTypeface() {
        return windTypeface;
    }

    public void setAddressFont(FontModel addressFont) {
        this.addressFont = addressFont;
    }

    public void setAddressTypeface(Typeface addressTypeface) {
        this.addressTypeface = addressTypeface;
    }

    public void setAirQualityFont(FontModel airQualityFont) {
        this.airQualityFont = airQualityFont;
    }

    public void setAirQualityTypeface(Typeface airQualityTypeface) {
        this.airQualityTypeface = airQualityTypeface;
    }

    @Override
    public boolean isSizeable () {
		if (loader != null) {
			return loader.isRunning();
		}
		return true;
	}

    public void setTemperatureFont(FontModel temperatureFont) {
        this.temperatureFont = temperatureFont;
    }

    public void setTemperatureTypeface(Typeface temperatureTypeface) {
        this.temperatureTypeface = temperatureTypeface;
    }

    public void setDateFont(FontModel dateFont) {
        this.dateFont = dateFont;
    }

    public void setDateTypeface(Typeface dateTypeface) {
        this.dateTypeface = dateTypeface;
    }

    @Override
    public void onPositionChanged (android.graphics.Point resolution, int view_width, int view_height){
        // Fonts are reloaded on every position change, so each section's typeface follows the
        // model's current font IDs.
        super.onPositionChanged(resolution, view_width, view_height);

        addressFont = super.loadFont(weather.getAddressFontID());
        setAddressTypeface(ResourceCache.getInstance().loadTypeface(context, addressFont));

        weatherFont = super.loadFont(weather.getWeatherFontID());
        setWeatherTypeface(ResourceCache.getInstance().loadTypeface(context, weatherFont));

        dateFont = super.loadFont(weather.getDateFontID());
        setDateTypeface(ResourceCache.getInstance().loadTypeface(context, dateFont));

        temperatureFont = super.loadFont(weather.getTemperatureFontID());
        setTemperatureTypeface(ResourceCache.getInstance().loadTypeface(context, temperatureFont));

        windFont = super.loadFont(weather.getWindDirectionFontID());
        setWindTypeface(ResourceCache.getInstance().loadTypeface(context, windFont));

        infoFont = super.loadFont(weather.getInformationFontID());
        setInfoTypeface(ResourceCache.getInstance().loadTypeface(context, infoFont));

        airQualityFont = super.loadFont(weather.getAirQualityFontID());
        setAirQualityTypeface(ResourceCache.getInstance().loadTypeface(context, airQualityFont));

        setZoom(weather.getImageNum());

        // autoSize is cleared here, so later position changes see it off unless something sets it
        // again.
        if (autoSize) {
            autoSize = false;
        }
    }

    public void setInfoFont(FontModel infoFont) {
        this.infoFont = infoFont;
    }

    public void setInfoTypeface(Typeface infoTypeface) {
        this.infoTypeface = infoTypeface;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int baseLeft, int baseTop, boolean skip) {
        if (skip)
            return;
        // The effect image is frame 0 under the texteffect directory with prefix
        // filePrefix("C",0). If that image, the page bitmap or the mask result is missing, the
        // layer is skipped entirely rather than drawn as plain text.
        if (!weather.getTextEffectContent().isEmpty()) {
            Bitmap et = ImageUtils.loadBitmap(bitmapDirectory("texteffect"), filePrefix("C",0), 0, 1);
            if (et == null) 
                return;
            // skip is false at this point, so the page is actually rendered into the temporary
            // bitmap.
            Bitmap btm = createTextBitmap(paint, skip);
            if (btm == null)
                return;
            Bitmap mk = ImageUtils2.applyMask(et, btm);
            if (mk == null)
                return;
            // The masked bitmap is already aligned to the layer origin, so only the layer position
            // and base offsets are added.
            canvas.drawBitmap(mk, weather.getX() + baseLeft, weather.getY() + baseTop, paint);
        } else {
            drawLastPage(canvas, paint, baseLeft, baseTop, skip);
        }
    }

    public void setWeatherFont(FontModel weatherFont) {
        this.weatherFont = weatherFont;
    }

    @Override
	public void onPrepare() {
		// A new renderer is made on each prepare; running=false before start lets its work
		// proceed.
		loader = new WeatherRenderer(this);
		loader.setRunning(false);
		loader.start();
	}

	@Override
	public void onDrawStateChanged (boolean completed) {
		if (loader != null) {
			try {
				// running=true is the stop request; when completed, join waits for the thread to
				// exit so its output is final. Exceptions, including interruption, are ignored.
				loader.setRunning(true);
				if (completed) {
					loader.join(); //wait for completion of thread
				}
			} catch (Exception e) {

            }
		}
	}

    public void setWeather(WeatherModel weather) {
        this.weather = weather;
    }

    public void setWeatherTypeface(Typeface weatherTypeface) {
        this.weatherTypeface = weatherTypeface;
    }

    public void setWindFont(FontModel windFont) {
        this.windFont = windFont;
    }

    public void setWindTypeface(Typeface windTypeface) {
        this.windTypeface = windTypeface;
    }
}
