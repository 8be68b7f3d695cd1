/*
 * Turns the model's error settings into a humidity text that is rebuilt on every non-band draw and
 * then drawn by the base renderer. Band draws draw nothing. A HumidityTask made in onPrepare gates
 * isDrawable and isSizeable, and onDrawStateChanged sets its running flag and can wait for it to
 * end.
 */
package app.display;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.fk189.fkcloud.model.HumidityModel;

import java.text.DecimalFormat;

public class HumidityDisplay extends SensorTextRenderer {
    public HumidityDisplay(Context context, HumidityModel model) {
        super(context, model);
        this.model = model;
    }
    private HumidityModel model = null;
    private HumidityTask refreshThread = null;
    /**
     * Until onPrepare creates the task, both checks return true; afterwards drawing follows the
     * task's isDone and sizing follows its isRunning.
     */
    @Override
    public boolean isDrawable(){
        return null == this.refreshThread ? true : this.refreshThread.isDone();
    }

    @Override
    public boolean isSizeable() {
        return null == this.refreshThread ? true : this.refreshThread.isRunning();
    }


    @Override
    public void onPositionChanged(Point point, int rotate, int zoom){
        super.onPositionChanged(point, rotate, zoom);
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int option, int from, boolean isBand) {
        if(!isBand){
            this.formatContent();
        } else {
                return;
            }
        super.draw(canvas, paint, option, from, isBand);
    }

    @Override
    public void onDrawStateChanged(boolean _start) {
        // Sets the task's running flag; when _start is true it also blocks until the task thread
        // ends, and any exception, such as an interrupted join, is ignored.
        if(null != this.refreshThread){
            try {
                this.refreshThread.setRunning(true);
                if (_start) {
                    this.refreshThread.join();
                }
            } catch (Exception e) {

            }

        }

    }


    public HumidityModel getModel(){
        return this.model;
    }

    @Override
    public void onPrepare() {
        // Each call replaces any earlier task with a new one whose running flag is cleared before
        // it starts.
        this.refreshThread = new HumidityTask(this);
        this.refreshThread.setRunning(false);
        this.refreshThread.start();
    }

    private void formatContent(){
        float val;
        // The value is 25 moved by errorValue tenths: type 0 adds and any other type subtracts, so
        // errorValue 35 gives 28.5 or 21.5.
        if(this.model.getErrorType() == 0) {
            val = (float)this.model.getErrorValue() / 10.0f;
            val = 25.0f + val;
        } else {
            val = (float)this.model.getErrorValue() / 10.0f;
            val = 25.0f - val;
        }

        String format = "";
        int count;
        for(int i = 0; i < this.model.getIntegerLength(); ++i) {
            format = format + "0";
        }

        // When integerLength is zero or less, format is still the empty literal, so the pattern
        // falls back to two integer digits.
        if(format == "") {
            format = "00";
        }

        count = 0;

        String decformat;
        for(decformat = ""; count < this.model.getDecimalLength(); ++count) {
            decformat = decformat + "0";
        }

        // A fraction is added only for a positive decimalLength; with lengths 2 and 1 the pattern
        // is 00.0, so 7.0 prints as 07.0.
        if(decformat != "") {
            format = format + "." + decformat;
        }

        DecimalFormat decimalFormat = new DecimalFormat(format);
        String text = decimalFormat.format((double)val);
        this.model.setDrawContent(text);
    }

}
