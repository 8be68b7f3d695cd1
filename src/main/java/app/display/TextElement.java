/*
 * Displays a text model as a grid widget whose bitmaps come from a TextBitmapGenerator thread.
 * onPrepare starts that generator, isDrawable follows its done flag and onDrawStateChanged stops
 * it. onPositionChanged reloads the font, typeface and zoom, and draw passes the current page
 * count to the base content drawing.
 */
package app.display;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.fk189.fkcloud.model.TextModel;

public class TextElement extends BaseGridWidget{
    private TextModel model = null;
    private TextBitmapGenerator task = null;

    public TextElement(Context context, TextModel model){
        super(context, model);
        this.model = model;
    }

    public TextModel getTextModel(){
        return model;
    }

    @Override
    public boolean isDrawable(){
        // Without a generator nothing is pending, so the element counts as drawable and, in
        // isSizeable, as sizeable.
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
    public void onPositionChanged(Point offset, int displayW, int actualW){
        super.onPositionChanged(offset, displayW, actualW);

        font = super.loadFont(model.getFontID());
        ResourceCache.getInstance();
        setTypeface(ResourceCache.getInstance().loadTypeface(context, font));

        // The model's image number is used as the zoom value.
        setZoom(model.getImageNum());

        if (autoSize == true)
            autoSize = false;
    }


    @Override
    public void draw(Canvas gr, Paint paint, int displayW, int actualW, boolean isAlign){
        if (isAlign == true)
            return;

        super.drawContent(pageCount, gr, paint, displayW, actualW, isAlign);
    }

    @Override
    public void onPrepare(){
        task = new TextBitmapGenerator(this);
        task.setRunning(false);
        task.start();
    }

    // Stops the task, optionally waiting for it to finish
    @Override
    public void onDrawStateChanged(boolean isDrawable){
        if (task != null){
            try {
                // Setting running to true is the stop request the generator checks. join waits
                // only when isDrawable is true, and any exception from it is ignored.
                task.setRunning(true);
                if (isDrawable == true)
                    task.join();
            }
            catch(Exception ex){
            }
        }
    }
}
