/*
 * Builds a movie item's frames on a background thread. It clears the item's bitmap directory, then
 * takes each entry from the model's JSON list in turn. For each one it fetches the thumbnail,
 * crops and fits it to the item size, and saves it under the entry's index. The running flag
 * serves as a stop request checked between steps. done is set at the end of prepareAndRender
 * unless running was already set.
 */
package app.display;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.fk189.fkcloud.constant.CloudConst;
import com.fk189.fkcloud.model.MovieContentModel;
import com.fk189.fkcloud.utility.AppFileUtils;
import com.fk189.fkcloud.utility.ImageUtils;
import com.fk189.fkcloud.utility.ImageUtils2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;

/**
 * Background thread that downloads and prepares the frames of a movie item.
 */

public class MovieLoader extends BaseRenderer {
    private MovieItem owner = null;
    private String tmpPath = "";

    public MovieLoader(MovieItem item) {
        super(item);

        owner = item;
    }

    private void renderThumbnails() {
        tmpPath = owner.bitmapDirectory("");
        AppFileUtils.deleteRecursively(new File(tmpPath));
        // Checked after the directory is cleared, so a stop request leaves no old frames behind.
        if (running) { return; }

        String json = owner.getModel().getFileContent();
        if (json.equals("")) { return; }
        if (running) { return; }

        Gson gson = new Gson();
        List<MovieContentModel> list = gson.fromJson(json,
                new TypeToken<List<MovieContentModel>>() { }.getType());
        if (list == null || list.size() == 0) { return; }

        for (int i = 0; i < list.size(); i ++) {
            if (running) { return; }

            MovieContentModel model = list.get(i);
            String prefix = owner.filePrefix("", -1);
            String separator = File.separator;
            String url = CloudConst.FILES_THUMB_URL + separator + model.getUserID()
                    + separator + model.getMaterialID() + ".png";

            // up to three attempts, one second apart
            Bitmap bmp = null;
            for (int j = 0; j < 3; j ++) {
                bmp = ImageUtils2.loadCachedBitmap(url, owner.getContext());
                if (bmp != null) { break; }
                else {
                    try { Thread.sleep(1000); }
                    catch (InterruptedException e) { e.printStackTrace(); }
                }
            }

            // When all three attempts fail, the error image stands in so the entry still gets a
            // frame.
            if (bmp == null) {
                bmp = ImageUtils2.loadCachedBitmap(
                        CloudConst.FILES_RES_ERROR_URL, owner.getContext());
            }

            if (bmp != null) {
                if (model.getCropAreaFlag()) {
                    bmp = ImageUtils2.cropRect(bmp, new Rect(model.getCropX(),
                            model.getCropY(), model.getCropX() + model.getCropWidth(),
                            model.getCropY() + model.getCropHeight()));
                }
                if (running) { return; }

                // Scale mode 1 stretches the image to the item's full width and height before
                // fitting; other modes leave the sizing to fitBitmap.
                if (model.getScale() == 1) {
                    bmp = ImageUtils2.scaleBitmap(bmp,
                            owner.getModel().getWidth(), owner.getModel().getHeight());
                }
                if (running) { return; }

                Bitmap newBitmap = ImageUtils2.fitBitmap(bmp,
                        owner.getModel().getWidth(), owner.getModel().getHeight(),
                        model.getRotate(), model.getScale());
                if (running) { return; }
                if (running) { return; }
                // The file index i matches the entry's position in the list, which MovieItem.draw
                // uses as the selected index.
                ImageUtils.saveBitmapIndexed(tmpPath, newBitmap, prefix, i);
            }
        }
    }

    private void prepareAndRender() {
        height = owner.getModel().getHeight();
        width = owner.getModel().getWidth();
        // Frames are rebuilt only when bit value 2 of the base height is set: 2 or 3 pass, 1 or 4
        // skip.
        if ((owner.getBaseHeight() & 2) == 2) { renderThumbnails(); }
        if (running) { return; }

        // Marks the model for re-creation and sets both flags that the owner's isDrawable and
        // isSizeable read.
        owner.getModel().setReCreate(true);
        running = true;
        done = true;
    }

    @Override
    public void run() { prepareAndRender(); }
}
