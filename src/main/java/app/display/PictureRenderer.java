/*
 * Keeps a picture widget's content entries, parsed from the model's JSON, and draws the selected
 * entry through the base grid widget. A ContentLoader2 thread started in onPrepare() does the
 * background work; isDrawable() and isSizeable() report its state. onDrawStateChanged() sets the
 * thread's running flag and, when sync is true, waits for the thread to end.
 */
package app.display;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.fk189.fkcloud.model.ContentModel;
import com.fk189.fkcloud.model.PictureModel;
import com.fk189.fkcloud.utility.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PictureRenderer extends BaseGridWidget {
    private PictureModel pictureModel = null;
    private ContentLoader2 worker = null;
    private List<ContentModel> fileContents = null;

    public PictureRenderer(Context context, PictureModel gm) {
        super(context, gm);
        pictureModel = gm;
    }

    public PictureModel getPictureModel() {
        return pictureModel;
    }

    public List<ContentModel> getFileContents() {
        // The list is parsed lazily and cached, but an empty cached list is parsed again on each
        // call; with no JSON a new empty list is returned and not cached.
        if (fileContents == null || fileContents.size() == 0) {
            if (StringUtils.isNullOrEmpty(pictureModel.getFileContent())) {
                return new ArrayList<>();
            }
            Gson gson = new Gson();
            fileContents = gson.fromJson(
                    pictureModel.getFileContent(),
                    new TypeToken<List<ContentModel>>() {
                    }.getType());
        }

        return fileContents;
    }

    public int getSelectedIndex() {
        if (getFileContents().size() == 0)
            return -1;

        // If several entries are flagged, the last one wins; if none is, the first entry is
        // selected in place and 0 is returned, so -1 means only an empty list.
        int selIndex = -1;
        for (int i = 0; i < fileContents.size(); i++) {
            if (fileContents.get(i).getSelected())
                selIndex = i;
        }
        if (selIndex == -1) {
            selIndex = 0;
            selectItem(selIndex);
        }

        return selIndex;
    }

    public synchronized void setFileContents(List<ContentModel> Contents) {
        fileContents = Contents;
    }

    public void selectItem(int SelectIndex) {
        if (fileContents == null || fileContents.size() == 0)
            return;

        for (int i = 0; i < fileContents.size(); i++) {
            // Leaves exactly one entry selected; an index out of range clears every flag.
            fileContents.get(i).setSelected((i == SelectIndex) ? true : false);
        }
    }

    @Override
    public boolean isDrawable() {
        // Before onPrepare() creates the worker, the widget counts as both drawable and sizeable.
        if (worker != null)
            return worker.isDone();
        return true;
    }

    @Override
    public boolean isSizeable() {
        if (worker != null)
            return worker.isRunning();
        return true;
    }

    @Override
    public void onPositionChanged(Point currentPoint, int parentWidth, int parentHeight) {
        super.onPositionChanged(currentPoint, parentWidth, parentHeight);
        if (autoSize) {
            autoSize = false;
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int offsetX, int offsetY, boolean rotate270) {
        if (rotate270)
            return;
        int selIndex = getSelectedIndex();
        // 内容都没有的情况就不绘制了
        if (selIndex == -1)
            return;
        // Content IDs passed to drawContent are one-based, so index 0 draws content 1.
        int realContentID = selIndex + 1;
        super.drawContent(realContentID, canvas, paint, offsetX, offsetY, rotate270);
    }

    @Override
    public void onPrepare() {
        worker = new ContentLoader2(this);
        // The flag starts false; onDrawStateChanged() later sets it to true.
        worker.setRunning(false);
        worker.start();
    }

    @Override
    public void onDrawStateChanged(boolean sync) {
        if (worker != null) {
            try {
                worker.setRunning(true);
                // 同步时等待线程结束
                if (sync) {
                    worker.join();
                }
            } catch (Exception e) {
            }
        }
    }
}
