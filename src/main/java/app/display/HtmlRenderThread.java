/*
 * Background job for the HTML widget that, when the widget's flag asks for it, clears the widget's
 * bitmap cache and saves the bundled default page image, scaled to the model's size, as the first
 * cached frame. The inherited running flag works as a cancel signal that each stage checks before
 * going on.
 */
package app.display;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import com.fk189.fkcloud.utility.AppFileUtils;
import com.fk189.fkcloud.utility.ImageUtils;
import com.fk189.fkcloud.utility.ImageUtils2;

import java.io.File;

public class HtmlRenderThread extends BaseRenderer {
    private HtmlWidget owner = null;
    private String cachePath = "";

    public HtmlRenderThread(HtmlWidget owner) {
        super(owner);

        this.owner = owner;
    }

    /**
     * Deletes the cache directory before checking running, so even a cancelled job leaves no
     * earlier frame behind. The image saved at index 0 is the one HtmlWidget.draw loads when it
     * has no live snapshot.
     */
    private void saveSnapshot() {
        cachePath = owner.bitmapDirectory("");

        File directory = new File(cachePath);
        AppFileUtils.deleteRecursively(directory);

        if( running == false ) {
            String filePath = "uires/html/default.png";
            String filePrefix;
            Bitmap srcBitmap = null;
            Bitmap bitmap = null;

            AssetManager am = owner.getContext().getAssets();
            srcBitmap = ImageUtils2.loadAssetBitmap(am, filePath);

            filePrefix = owner.filePrefix("", -1);

            if( running == false ) {
                bitmap = ImageUtils2.scaleBitmap(srcBitmap, owner.getModel().getWidth(), owner.getModel().getHeight());
                if( running == false ) {
                    ImageUtils.saveBitmapIndexed(cachePath, bitmap, filePrefix, 0);
                }
            }
        }
    }

    private void renderInternal() {
        try {
            height = owner.getModel().getHeight();
            width = owner.getModel().getWidth();

            // For example, a flag of 3 has the bit worth 2 set and writes the image, while a flag
            // of 1 skips it.
            int renderFlag = owner.getBaseHeight();
            // flag bit 2 requests writing the default snapshot image
            if((renderFlag & 2) == 2) {
                saveSnapshot();
            }
            if( running == false )
                return;
        }
        catch (Exception ex) {
            Log.e("HtmlRenderThread", "Could not write the default snapshot image", ex);
        }
        finally {
            running = true;
            done = true;
        }
    }

    @Override
    public void run() {
        renderInternal();
    }
}
