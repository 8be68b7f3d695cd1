/*
 * Turns a picture's JSON list of content items into indexed bitmap files, as a thread whose run
 * calls execute. execute reads the picture size and, when bit 0x2 of getBaseHeight is set, calls
 * renderContents, which loads each item's thumbnail, then scales, fits, rotates, flips and saves
 * it. The inherited running flag is polled between steps to stop early, and the picture is flagged
 * for re-creation only when the work ends without being stopped.
 */
package app.display;

import android.graphics.Bitmap;

import app.cloud.LogUtil;

import com.fk189.fkcloud.constant.CloudConst;
import com.fk189.fkcloud.model.ContentModel;
import com.fk189.fkcloud.utility.AppFileUtils;
import com.fk189.fkcloud.utility.ImageUtils;
import com.fk189.fkcloud.utility.ImageUtils2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;

public class ContentLoader2 extends BaseRenderer {
  private PictureRenderer renderer = null;
  /**
   * Output directory, set at the start of renderContents and read again in execute's finally
   * block, where it stays empty if renderContents never ran.
   */
  private String cachePath = "";

  public ContentLoader2(PictureRenderer r) {
    super(r);
    renderer = r;
  }

  private void renderContents() {
    cachePath = renderer.bitmapDirectory("");
    // Old output is cleared before the first running check, so even a run that stops at once
    // leaves no stale files.
    AppFileUtils.deleteRecursively(new File(cachePath));
    if (running) return;
    String fileContent = renderer.getPictureModel().getFileContent();
    if (fileContent.equals("")) return;
    if (running) return;

    // Gson returns null for the literal null, and that case or an empty array ends the method with
    // nothing saved.
    List<ContentModel> contentList = new Gson().fromJson(fileContent, new TypeToken<List<ContentModel>>() {
    }.getType());
    if (contentList == null || contentList.size() == 0) return;
    for (int i = 0; i < contentList.size(); i++) {
      if (running) break;
      ContentModel contentModel = contentList.get(i);
	  // The prefix is the same for every item; the index i passed to saveBitmapIndexed keeps the
	  // files apart.
	  String resName = renderer.filePrefix("", -1);
      if (running) break;
      String filePath = null;
      filePath = CloudConst.FILES_THUMB_URL +
              File.separator + contentModel.getUserID() + File.separator + contentModel.getMaterialID() + ".png";
      Bitmap b = null;
      // Three load attempts, with a one-second pause after each failure including the last, so a
      // missing thumbnail costs about three seconds before the error image is used.
      int retries = 3;
      while (retries > 0) {
        b = ImageUtils2.loadCachedBitmap(filePath, renderer.getContext());
        if (b != null) {
          break;
        } else {
          try {
            Thread.sleep(1000);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
        retries--;
      }
      if (b == null) {
        b = ImageUtils2.loadCachedBitmap(CloudConst.FILES_RES_ERROR_URL, renderer.getContext());
      }
      if (running) break;

      // Scale value 1 first stretches the bitmap to the picture size; fitBitmap still gets the
      // same scale value along with the rotation.
      if (contentModel.getScale() == 1) {
        b = ImageUtils2.scaleBitmap(b, renderer.getPictureModel().getWidth(), renderer.getPictureModel().getHeight());
      }
      if (running) break;
      b = ImageUtils2.fitBitmap(b, renderer.getPictureModel().getWidth(), renderer.getPictureModel().getHeight(),
              contentModel.getRotate(), contentModel.getScale());
      if (running) break;
      b = ImageUtils2.flipBitmap(b, contentModel.getFlip());

      if (running) break;
      ImageUtils.saveBitmapIndexed(cachePath, b, resName, i);
    }
  }

  private void execute() {
    boolean keepFiles = false;
    try {
      height = renderer.getPictureModel().getHeight();
      width = renderer.getPictureModel().getWidth();
      if ((renderer.getBaseHeight() & 0x2) == 0x2) {
        renderContents();
      }
      if (!running) {
        renderer.getPictureModel().setReCreate(true);
        keepFiles = true;
      }
    } catch (Exception e) {
      LogUtil.log(e.getMessage());
    } finally {
      // the rendered files are removed only when rendering was stopped or failed
      if (!keepFiles && (renderer.getBaseHeight() & 0x2) == 0x2) {
        AppFileUtils.deleteRecursively(new File(cachePath));
      }
      // Both flags are set on every path, including a thrown exception, so running reads true
      // afterwards and any later polling loop stops.
      running = true;
      done = true;
    }
  }

  @Override
  public void run() {
    execute();
  }
}
