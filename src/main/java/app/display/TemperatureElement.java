/*
 * Renders a sample temperature as text on a display. formatDrawContent computes the sample from
 * the model's unit and error settings and formats it with a pattern built from the integer and
 * decimal lengths. It stores the result as the model's draw content, which the base renderer then
 * draws. onPrepare starts a TemperatureTask that builds the bitmaps in the background, and
 * isDrawable and isSizeable report that task's done and running flags.
 */
package app.display;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.fk189.fkcloud.model.TemperatureModel;

import java.text.DecimalFormat;

public class TemperatureElement extends SensorTextRenderer{
    private TemperatureModel model = null;
    private TemperatureTask task = null;

    public TemperatureElement(Context context, TemperatureModel model){
        super(context, model);
        this.model = model;
    }

    // Sample value: 25 (Celsius) or 77 (Fahrenheit) shifted by the configured error in tenths
    private void formatDrawContent(){
        float value;
        if (model.getUnitType() == 0) {
            // Error type 0 adds the error value and any other type subtracts it, in tenths. For
            // example, error 15 gives 25 + 1.5 = 26.5 in Celsius and 77 + 15 * 2 / 10 = 80.0 in
            // Fahrenheit.
            int temperatureValue = model.getErrorType() == 0 ? model.getErrorValue() : -model.getErrorValue();
            value = 25 + (float)temperatureValue/10.0f;
        }
        else{
            int temperatureValue = model.getErrorType() == 0 ? model.getErrorValue() : -model.getErrorValue();
            value = 77 + (float)temperatureValue*2.0f/10.0f;
        }

        String ext = "";
        for (int i = 0; i< model.getIntegerLength(); i++){
            ext += "0";
        }
        // An integer length of zero falls back to two digits, so 80.0 with decimal length 0
        // formats as "80".
        if (ext == "")
            ext = "00";


        String decimalStr = "";
        for (int i = 0; i< model.getDecimalLength(); i++){
            decimalStr += "0";
        }
        // With integer length 3 and decimal length 1 the pattern is "000.0", which turns 26.5 into
        // "026.5".
        if (decimalStr != ""){
            ext += ".";
            ext += decimalStr;
        }

        DecimalFormat df = new DecimalFormat(ext);
        String result = df.format(value);

        model.setDrawContent(result);
    }

    public TemperatureModel getTemperatureModel(){
        return model;
    }

    @Override
    public boolean isDrawable(){
        if (task != null)
            return task.isDone();
        else
            return true;
    }

    @Override
    public boolean isSizeable(){
        if (task != null)
            return task.isRunning();
        else
            return true;
    }

    @Override
    public void onPositionChanged(Point offset, int displayW, int actualW) {
        super.onPositionChanged(offset, displayW, actualW);
    }

    @Override
    public void draw(Canvas gr, Paint paint, int displayW, int actualW, boolean isAlign) {
        // Alignment passes draw nothing; otherwise the content is recomputed on every draw, so
        // current model settings are used.
        if (isAlign)
            return;

        formatDrawContent();

        super.draw(gr, paint, displayW, actualW, isAlign);
    }

    @Override
    public void onPrepare(){
        task = new TemperatureTask(this);
        task.setRunning(false);
        task.start();
    }

    // Stops the task, optionally waiting for it to finish
    @Override
    public void onDrawStateChanged(boolean isDrawable){
        if (task != null){
            try {
                task.setRunning(true);
                if (isDrawable == true)
                    task.join();
            }
            catch(Exception ex){
            }
        }
    }
}
