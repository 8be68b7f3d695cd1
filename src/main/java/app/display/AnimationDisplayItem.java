/*
 * Draws an animation layer from frame bitmaps that a ContentLoader thread writes to disk, one per
 * entry in the model's JSON content list. onPrepare starts the loader, isDrawable follows its done
 * flag, and onDrawStateChanged asks it to stop and, when completed, waits for it. draw finds the
 * selected content entry, selecting the first when none is flagged, and loads that entry's frame
 * from the layer's bitmap directory. The content list is parsed lazily from the model, and the
 * loader replaces it through the synchronized setter.
 */
package app.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;

import com.fk189.fkcloud.model.AnimationModel;
import com.fk189.fkcloud.model.ContentModel;
import com.fk189.fkcloud.utility.ImageUtils;
import com.fk189.fkcloud.utility.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画图层
 * */
public class AnimationDisplayItem extends ObjectRenderer {
	private AnimationModel animation = null;
	private ContentLoader loader = null;
	private int frameCount = 0;
	private List<ContentModel> fileContents = null;
	public Uri uri = null;

	public AnimationDisplayItem (Context c, AnimationModel anim) {
		super(c, anim);
		animation = anim;
	}

	/* 绘制动画某一帧 */
	protected void drawFrame(int frameIndex, Canvas canvas, Paint paint, int baseLeft, int baseTop, boolean force) {
		// A forced draw renders nothing; only non-forced calls load a frame.
		if (force)
			return;
		Bitmap bm = null;
		String dirname = bitmapDirectory("");
		String prefix = filePrefix("",-1);
		// Frames are read by list index under the same directory and prefix the loader saves them
		// with; if no bitmap comes back, nothing is drawn.
		bm = ImageUtils.loadBitmap(dirname, prefix, frameIndex, 1);
		if (bm != null) {
			canvas.drawBitmap(bm, animation.getX()+baseLeft, animation.getY()+baseTop, paint);
		}
	}

	public AnimationModel getAnimation() {
		return animation;
	}
	
	public List<ContentModel> getFileContents() {
		// The model JSON is parsed only when no list is cached; an empty model string returns a
		// fresh empty list without caching it, so later calls check again.
		if (fileContents == null || fileContents.size() == 0){
			if (StringUtils.isNullOrEmpty(animation.getFileContent())) {
				return new ArrayList<ContentModel>();
			} else {
				Gson gson = new Gson();
				fileContents = gson.fromJson(animation.getFileContent(), new TypeToken< List<ContentModel>>(){}.getType());
			}
		}
		return fileContents;
	}

	public int getCurrentIndex()
	{
		int selectedIndex = -1;
		if (getFileContents().size() == 0)
			return -1;
		// If several entries are flagged the last one wins; with none flagged, entry 0 is chosen
		// and its flag set so later calls find it directly.
		for (int i=0; i<fileContents.size(); i++) {
			if (fileContents.get(i).getSelected()) {
				selectedIndex = i;
			}
		}
		if (selectedIndex == -1) {
			selectedIndex = 0;
			selectContent(0);
		}
		return selectedIndex;
	}

	public void selectContent(int index)
	{
		if (fileContents == null || fileContents.size() == 0) {
			return;
		}
		// Leaves exactly one entry selected when index is in range; an out-of-range index clears
		// every flag.
		for (int i=0; i<fileContents.size(); i++) {
			fileContents.get(i).setSelected(i == index);
		}
	}

	public synchronized void setFileContents(List<ContentModel> fileContents) {
		this.fileContents = fileContents;
	}
	
	@Override
	public boolean isDrawable () {
		if (loader != null) {
			return loader.isDone();
		}
		return true;
	}

	@Override
	public boolean isSizeable () {
		if (loader != null) {
			// Reports the loader's running flag, which is set true both by a stop request and when
			// the loader finishes.
			return loader.isRunning();
		}
		return true;
	}

	@Override
	public void onPositionChanged (android.graphics.Point resolution, int view_width, int view_height){
		super.onPositionChanged(resolution, view_width, view_height);
		setZoom(animation.getImageNum());
		if (autoSize) {
			autoSize = false;
		}
	}
	
	@Override
	public void draw(Canvas canvas, Paint paint, int offsetX, int offsetY, boolean force)
	{
		if (force) 
			return;
		int index = getCurrentIndex();
		if (index == -1)
			return;
		drawFrame(index, canvas, paint, offsetX, offsetY, force);
	}

	@Override
	public void onPrepare() {
		loader = new ContentLoader(this);
		loader.setRunning(false);
		loader.start();
	}

	@Override
	public void onDrawStateChanged (boolean completed) {
		if (loader != null) {
			try {
				// running=true is the loader's stop request; join then blocks until the thread
				// exits, and any exception, including interruption, is ignored.
				loader.setRunning(true);
				if (completed) {
					loader.join(); //wait for completion of thread
				}
			} catch (Exception e) {

			}
		}
	}
}
