/*
 * Background thread that turns each entry of an animation's JSON content list into a saved frame
 * bitmap. For every entry it fetches the material thumbnail, retrying and then falling back to an
 * error image, optionally pre-scales it, fits it to the animation's size and rotation, and saves
 * it indexed by list position in the owner's bitmap directory. The inherited running flag acts as
 * a stop request and is checked between steps. If the work is stopped or throws, the directory is
 * deleted when bit 0x2 of getBaseHeight() is set; otherwise the animation is flagged for preview
 * regeneration. running and done end true in every case.
 */
package app.display;

import android.graphics.Bitmap;

import com.fk189.fkcloud.constant.CloudConst;
import com.fk189.fkcloud.model.ContentModel;
import com.fk189.fkcloud.utility.AppFileUtils;
import com.fk189.fkcloud.utility.ImageUtils;
import com.fk189.fkcloud.utility.ImageUtils2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.cloud.LogUtil;
import app.display.effect.FrameExporter;

import java.io.File;
import java.util.List;

/**
 * 内容图片获取线程
 * 先将图片保存为文件，然后在需要的时候再分页载入
 * */
public class ContentLoader extends BaseRenderer {
	private AnimationDisplayItem owner = null;
	private String bitmapDir = "";
	private FrameExporter listener;

	public ContentLoader (AnimationDisplayItem owner) {
		super(owner);
		this.owner = owner;
	}

	/*加载所有bitmap*/
	@Override
	public void run() {
		runLoad();
	}
	
	/*加载所有bitmap*/
	private void runLoad() {
		boolean keepBitmaps = false;
		try {
			height = owner.scaleHeight(1);
			width = owner.scaleWidth(1);
			// Frames are generated only when bit 0x2 of the owner's base height is set; otherwise
			// loading is skipped but the preview is still flagged.
			if ((owner.getBaseHeight() & 0x2) == 0x2) {
				loadBitmaps();
			}
			// A stop request during loading leaves keepBitmaps false, so the finally block removes
			// the partial directory.
			if (running) {
				return;
			}
			//加载完成之后，标记重新生成一次预览图像
			owner.getAnimation().setReCreate(true);
			//加载完成时保留目录
			keepBitmaps = true;
		} catch (Exception ex) {
			LogUtil.log(ex.getMessage());
			LogUtil.log("----addDisplay:----" + ex.getStackTrace());
		} finally {
			//未完成加载时清除目录
			if (!keepBitmaps && (owner.getBaseHeight() & 0x2) == 0x2) {
				AppFileUtils.deleteRecursively(new File(owner.bitmapDirectory("")));
			}
			// Set on every exit, including errors, so isDone reports the work as finished.
			running = true;
			done = true;
		}
	}

	/*开始
	* 分别加载所有资源为bitmap
	* */
	private void loadBitmaps() {
		Gson gson = new Gson();
		bitmapDir = owner.getObjectDirectory() + File.separator  + "bitmap";
		// Starts from an empty directory so frames from an earlier load never mix with this one.
		AppFileUtils.deleteRecursively(new File(bitmapDir));
		Bitmap bm = null;
		if (running) {
			return;
		}
		String content = owner.getAnimation().getFileContent();
		// An empty content string means no frames, so the image count is set to 0.
		if (content.isEmpty()) {
			owner.getAnimation().setImageNum(0);
			AppFileUtils.deleteRecursively(new File(bitmapDir));
			return;
		} else {
			List<ContentModel> fileContents = gson.fromJson(content, new TypeToken<List<ContentModel>>() {}.getType());
			// The owner gets the freshly parsed list, replacing any list it had cached, so its
			// selection flags restart from the JSON.
			owner.setFileContents(fileContents);
			if (fileContents == null || fileContents.size() == 0) {
				return;
			}
			Bitmap bsrc = null;
			for (int i = 0; i < fileContents.size(); i++) {
				if (running) {
					return;
				}
				ContentModel item = fileContents.get(i);
				// filePrefix is called with the entry's order value before the -1 call whose
				// result names the saved file.
				owner.filePrefix("",item.getOrderBy());
				String prefix = owner.filePrefix("",-1);
				String materialImg = CloudConst.FILES_THUMB_URL + File.separator + item.getUserID() + File.separator + item.getMaterialID() + ".png";
                // Up to three attempts, each followed by a one-second sleep on failure; stop
                // requests are not checked during these waits, so cancelling can take about three
                // seconds per entry.
                for (int k=0; k<3; k++) {
                    bm = ImageUtils2.loadCachedBitmap(materialImg, owner.getContext());
                    if (bm != null) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
				}
				if (bm == null) {
					//图片未找到
					bm = ImageUtils2.loadCachedBitmap(CloudConst.FILES_RES_ERROR_URL, owner.getContext());
				}
				if (bm != null) {
					if (running) {
						return;
					}
					// Scale value 1 pre-scales to the animation's width and height; fitBitmap then
					// applies rotation and the scale mode to every entry.
					if (item.getScale() == 1) {
						bsrc = ImageUtils2.scaleBitmap(bm, owner.getAnimation().getWidth(), owner.getAnimation().getHeight());
					} else {
						bsrc = bm;
					}

                    if (running) {
                        return;
                    }
					bm = ImageUtils2.fitBitmap(bsrc, owner.getAnimation().getWidth(), owner.getAnimation().getHeight(), item.getRotate(), item.getScale());
					if (running) {
						return;
					}
					if (running) {
						return;
					}

					// The file index is the list position i, which matches the index the owner
					// draws from getCurrentIndex.
					ImageUtils.saveBitmapIndexed(bitmapDir, bm, prefix, i); //保存文件
				}
			}
		}
	}

	@Override
	public void setRunning(boolean flag) {
		// Forwards the new stop state to the exporter, when one is set, as its cancelled flag.
		super.setRunning(flag);
		if (listener != null) {
			listener.setCancelled(running);
		}
	}

}
