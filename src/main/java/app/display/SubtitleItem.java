package app.display;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.fk189.fkcloud.model.SubtitleModel;

//
// Subtitle item
//
public class SubtitleItem extends BaseGridWidget {
    // Subtitle model
    private SubtitleModel subtitleModel = null;

    // Animation loader & manager
    private SubtitleThread effectThread = null;

    // Ctor     
  	public SubtitleItem(Context context, SubtitleModel subtitle) {
  	    super(context, subtitle);

        this.subtitleModel = subtitle;
  	}

    // Subtitle model
    public SubtitleModel getSubtitleModel() { return subtitleModel; }

    // Check if display can update image
    @Override
    public boolean isDrawable() {
        // The item is drawable once the worker is done, or at once when there is none.
        if (effectThread != null) return effectThread.isDone();
        return true;
    }

    // Check if display can resize content
    @Override
    public boolean isSizeable() {
        // isRunning() is true once a stop has been requested, so resizing is allowed after the
        // worker is told to stop.
        if (effectThread != null) return effectThread.isRunning();
        return true;
    }

    // Prepare
    @Override
    public void onPositionChanged(Point screenSize, int pageIndex, int totalPages) {
        super.onPositionChanged(screenSize, pageIndex, totalPages);

        // The font must be loaded before the typeface is resolved from it.
        font = super.loadFont(subtitleModel.getFontID());
        // Load the typeface
        setTypeface(ResourceCache.getInstance().loadTypeface(context, font));
        // Subtitle zoom
        setZoom(subtitleModel.getImageNum());

        // Check autosize
        if (autoSize == true) {
            // Default in effects
            subtitleModel.setInEffectsIndex((byte)2);
            // Refresh effects
            applyDefaultTextEffect();

            // Clear the flag
            autoSize = false;
        }
    }

    // Paint
    @Override
    public void draw(Canvas canvas, Paint paint, int pageIndex, int totalPages, boolean isOdd) {
        // Odd passes draw nothing.
        if (isOdd) return;
        
        super.drawContent(pageCount, canvas, paint, pageIndex, totalPages, isOdd);
    }

    // Prepare component
    @Override
    public void onPrepare() {
        // Load the animation thread
        effectThread = new SubtitleThread(this);
        // false lets the worker proceed; true is the stop request.
        effectThread.setRunning(false);
        effectThread.start();
    }

    // Control image loading
    @Override
    public void onDrawStateChanged(boolean drawing) {
        try {
            if (effectThread != null) {
                // Stop the load thread
                effectThread.setRunning(true);

                if (drawing == true) {
                    // Wait for the thread to stop
                    effectThread.join();
                }
            }
        }
        catch(Exception ex) {
            // Nothing to do for now...
        }
    }
}
