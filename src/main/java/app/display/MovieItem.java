/*
 * Shows one movie entry as a still frame. The entry list is parsed lazily from the model's JSON
 * and one entry is marked as selected. draw then loads the frame that MovieLoader saved under that
 * entry's index. The loader is started in onPrepare, and isDrawable and isSizeable follow its done
 * and running flags.
 */
package app.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;

import com.fk189.fkcloud.model.MovieContentModel;
import com.fk189.fkcloud.model.MovieModel;
import com.fk189.fkcloud.utility.ImageUtils;
import com.fk189.fkcloud.utility.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class MovieItem extends ObjectRenderer {
    private MovieModel model = null;
    public Uri uri = null;
    private MovieLoader loader = null;
    private List<MovieContentModel> fileContents = null;

    public MovieItem(Context context, MovieModel model) {
        super(context, model);

        this.model = model;
    }

    /**
     * Parses and caches the list on first use, or again while the cache is empty. Blank JSON
     * returns a fresh empty list that is not cached.
     */
    public List<MovieContentModel> getFileContents() {
        if (fileContents == null || fileContents.size() == 0) {
            if (StringUtils.isNullOrEmpty(model.getFileContent())) { return new ArrayList(); }

            Gson gson = new Gson();
            fileContents = gson.fromJson(model.getFileContent(), new TypeToken<List<MovieContentModel>>(){}.getType());
        }
        return fileContents;
    }

    public MovieModel getModel() { return model; }

    /**
     * Returns the first selected entry's index, or -1 when there are no entries. If none is
     * selected, entry 0 is marked, so later calls return 0.
     */
    public int getSelectedIndex() {
        // Loads fileContents so the loop below reads the parsed list.
        if (getFileContents().size() == 0) { return -1; }

        int selected = -1;
        for (int i = 0; i < fileContents.size(); i ++) {
            if (fileContents.get(i).getSelected()) {
                selected = i;
                break;
            }
        }

        // nothing selected yet: select the first entry
        if (selected == -1 && fileContents.size() > 0) {
            selectItem(0);
            selected = 0;
        }

        return selected;
    }

    public String contentsToJson(List<MovieContentModel> contents) {
        // Returns "" rather than "[]", and getFileContents treats "" as no entries.
        if (contents == null || contents.size() == 0) { return ""; }

        Gson gson = new Gson();
        return gson.toJson(contents, new TypeToken<List<MovieContentModel>>(){}.getType());
    }

    public synchronized void setFileContents(List<MovieContentModel> value) { fileContents = value; }

    /**
     * Marks exactly the entry at index as selected and clears the rest; an index outside the list
     * clears them all. Does nothing before the list is loaded.
     */
    public void selectItem(int index) {
        if (fileContents != null && fileContents.size() != 0) {
            for (int i = 0; i < fileContents.size(); i ++) {
                fileContents.get(i).setSelected((i == index));
            }
        }
    }

    @Override
    public boolean isDrawable() { return (loader == null) ? true : loader.isDone(); }

    @Override
    public boolean isSizeable() { return (loader == null) ? true : loader.isRunning(); }

    @Override
    public void onPositionChanged(Point offset, int totalHeight, int totalWidth) {
        super.onPositionChanged(offset, totalHeight, totalWidth);

        if (autoSize) { autoSize = false; }
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int xInScreen, int yInScreen, boolean cancel) {
        if (cancel) { return; }

        int selected = getSelectedIndex();
        if (selected == -1) { return; }

        // Same directory and prefix that MovieLoader saves frames under, with the selected index
        // as the frame number.
        String moviePath = bitmapDirectory("");
        String moviePrefix = filePrefix("", -1);
        Bitmap frame = ImageUtils.loadBitmap(moviePath, moviePrefix, selected, 1);
        if (frame != null) {
            canvas.drawBitmap(frame, model.getX() + xInScreen, model.getY()
                + yInScreen, paint);
        }
    }

    /**
     * MovieLoader stops at its next check once onDrawStateChanged sets running true; a blocking
     * call also joins the thread, ignoring exceptions.
     */
    @Override
    public void onPrepare() {
        loader = new MovieLoader(this);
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
