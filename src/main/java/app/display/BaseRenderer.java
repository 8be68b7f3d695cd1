/*
 * Worker thread base that prepares a display object's frames on disk. It decodes animated
 * materials and text effects through a GifDecoder, fits single images, and renders frame effects
 * through a FrameExporter. It also reads, writes and deletes the indexed PNG and text frames under
 * the host object's directory. loadTextEffects drives the effect path: it parses the object's JSON
 * effect list, dispatches each entry by type, then writes the list back with updated frame counts.
 * The volatile running flag acts as a cancel signal, since nearly every method returns early while
 * it is true, and setRunning passes a true value on to the decoder and exporter. The width and
 * height fields fix the output frame size and must hold the final size before any load.
 */
package app.display;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.cloud.GifDecoder;
import app.display.effect.FrameExporter;
import com.fk189.fkcloud.constant.CloudConst;
import com.fk189.fkcloud.model.ContentModel;
import com.fk189.fkcloud.utility.AppFileUtils;
import com.fk189.fkcloud.utility.ImageUtils;
import com.fk189.fkcloud.utility.ImageUtils2;
import com.fk189.fkcloud.utility.MaterialUrls;
import com.fk189.fkcloud.utility.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

// Background worker thread
public abstract class BaseRenderer extends Thread {
    // Control flags
    protected volatile boolean running = true;
    /**
     * Exposed through isDone for callers that poll whether the work has finished.
     */
    protected boolean done = false;

    // Object / owner
    private ObjectRenderer host = null;

    // Object canvas
    protected int height = 8;
    /**
     * Output frame size in pixels, with height and width starting at 8 by 8. The decoder, the
     * FrameExporter and fitBitmap all take it when they are created or called, so it must be set
     * before loading.
     */
    protected int width = 8;
    /**
     * Next frame slot; removeBlankFrame treats frameIndex - 1 as the last written frame and steps
     * back over it.
     */
    protected int frameIndex = 0;
    protected int frameOffset = 0;
    /**
     * removeBlankFrame restarts this at width after dropping a blank frame.
     */
    protected int pendingFrames = 0;
    /**
     * Directory for effect frames; loadTextEffects sets it and wipes it at the start of each load.
     */
    private String textEffectPath = "";
    /**
     * Created lazily on the first type-0 effect and then reused, so its size, gray level and path
     * come from that first creation.
     */
    private FrameExporter textEffectRenderer = null;

    // Animation loader
    GifDecoder animationLoader = null;

    // Ctor      
  	public BaseRenderer(ObjectRenderer host) {
        this.host = host;
  	}

    // Load frame / animation
    private boolean loadMaterialFrames(ContentModel contentItem, String path, String namePrefix) {
        try {
            // A new decoder is built for every load, and abort is seeded from the current flag so
            // that a cancel issued before this point still reaches it. setRunning updates abort
            // later on.
            animationLoader = new GifDecoder();
            animationLoader.abort = running;
            animationLoader.keepFrames = false;
            animationLoader.outputWidth = width;
            animationLoader.outputHeight = height;
            animationLoader.filePath = path;
            animationLoader.fileNameOffset = 0;
            animationLoader.fileNamePrefix = namePrefix;
            animationLoader.maxFrames = 1000;
            // The output size comes from this renderer and the scale and rotation from the content
            // item; the frame cap is 1000.
            animationLoader.scaleMode = contentItem.getScale();
            animationLoader.rotation = contentItem.getRotate();

            // The material is read only from the local cache file for its stream URL, so with no
            // cached file the method returns false.
            String imageUrl = MaterialUrls.buildMaterialStreamUrl(contentItem.getMaterialID(), contentItem.getSuffix(), "");
            File file = AppFileUtils.getCachedImageFile(imageUrl, host.getContext());

            FileInputStream imageData = null;
            if (file.exists() == true) {
                imageData = new FileInputStream(file);
            }

            // Load failed
            if (imageData == null) return false;

            animationLoader.decode(imageData);
            // A cancel during decoding returns false, which leaves the item's frame count
            // unchanged.
            if (running == true) return false;
        }
        catch(Exception ex) {
            // Decoding failed
            return false;
        }

        // The decoded frame count is stored on the item so that loadTextEffects can write it back
        // into the object's effect JSON.
        contentItem.setFrameNumber(animationLoader.getFrameCount());

        return true;
    }

    // Load text effect frames
    private boolean loadTextEffectFrames(ContentModel contentItem, String path, String namePrefix) {
        try {
            animationLoader = new GifDecoder();
            animationLoader.abort = running;
            animationLoader.keepFrames = false;
            animationLoader.outputWidth = width;
            animationLoader.outputHeight = height;
            animationLoader.filePath = path;
            animationLoader.fileNameOffset = 0;
            animationLoader.fileNamePrefix = namePrefix;
            animationLoader.maxFrames = 1000;
            animationLoader.scaleMode = contentItem.getScale();
            animationLoader.rotation = contentItem.getRotate();

            // The cache key is the text-effect resource URL joined with the item's name instead of
            // a material id; apart from that, the steps match loadMaterialFrames.
            String url = CloudConst.FILES_RES_TEXT_EFFECT_URL + File.separator + contentItem.getName();

            File file = AppFileUtils.getCachedImageFile(url, host.getContext());

            FileInputStream imageData = null;
            if (file.exists() == true) {
                imageData = new FileInputStream(file);
            }

            // Load failed
            if (imageData == null) return false;

            animationLoader.decode(imageData);
            if (running == true) return false;
        }
        catch(Exception ex) {
            // Decoding failed
            return false;
        }

        contentItem.setFrameNumber(animationLoader.getFrameCount());

        return true;
    }

    // Load special frame
    private boolean renderSpecialFrame(ContentModel contentItem, String namePrefix) {
        if (running == true) return false;

        // Uses the shared FrameExporter, which loadTextEffects creates before any type-0 item
        // reaches this call.
        return textEffectRenderer.renderByName(contentItem, namePrefix, host.getContext());
    }

    // Cleanup blank frames
    protected void removeBlankFrame(String path, Bitmap bitmap) {
        if (bitmap == null) return;
        // An all-black bitmap means the last written frame is blank. Its PNG at frameIndex - 1 is
        // deleted, but only while the running flag is clear. The index then steps back so that
        // slot is reused, and pendingFrames restarts at width.
        if (true == ImageUtils2.isBlackBitmap(bitmap)) {
            // Delete frame image
            deletePngFrame(path, frameIndex - 1);
            // Adjust frame count
            frameIndex = frameIndex - 1;
            // Reset pending frames
            pendingFrames = width;
        }
    }

    // Delete PNG frame
    protected boolean deletePngFrame(String path, int index) {
        if (running == true) return false;

        // Frame files live at objectDirectory/path/objectID_index.png, so object id 7 and index 3
        // give 7_3.png. Returns false when the flag is set or File.delete fails.
        File frameFile = new File(host.getObjectDirectory() + File.separator + path + File.separator + host.getObject().getObjectID() + "_" + index + ".png");
        return frameFile.delete();
    }

    // Delete cached frame
    protected boolean deleteFrameCache(String path, int index) {
        if (running == true) return false;

        // Builds the same PNG path as deletePngFrame and deletes it the same way.
        File frameFile = new File(host.getObjectDirectory() + File.separator + path + File.separator + host.getObject().getObjectID() + "_" + index + ".png");
        return frameFile.delete();
    }

    // Save frame to disk / cache
    protected boolean saveMaterialFrame(ContentModel contentItem, String path, String namePrefix, int index) {
        // Grab the bitmap
        Bitmap bitmap = null;
        String imageUrl = MaterialUrls.buildMaterialStreamUrl(contentItem.getMaterialID(), contentItem.getSuffix(), "");
        bitmap = ImageUtils2.loadCachedBitmap(imageUrl, host.getContext());
        // If the material isn't cached, the cached error image is used instead; with neither, the
        // method fails before the cancel check, resize and save.
        if (bitmap == null) {
            // Grab the error image
            bitmap = ImageUtils2.loadCachedBitmap(CloudConst.FILES_RES_ERROR_URL, host.getContext());
        }
        if (bitmap == null) return false;

        // Cancel check
        if (running == true) return false;

        // Resize the image
        bitmap = ImageUtils2.fitBitmap(bitmap, width, height, contentItem.getRotate(), contentItem.getScale());

        // Save the frame
        ImageUtils.saveBitmapIndexed(path, bitmap, namePrefix, index);

        // Update frame count
        contentItem.setFrameNumber(1);

        // Returns true whatever saveBitmapIndexed reports, and the item is recorded as a single
        // frame.
        return true;
    }

    // Load special effects
    protected void loadTextEffects() {
        // Path is item specific
        textEffectPath = host.bitmapDirectory("texteffect");

        // Remove old effects from display object
        AppFileUtils.deleteRecursively(new File(textEffectPath));

        // This check comes after the old frames are deleted, so a cancel here still leaves the
        // effect directory emptied.
        if (running == true) return;

        // Load special fx
        String fxData = host.getObject().getTextEffectContent();
        // With no effect JSON, the host's content list is cleared and the object's text-effect
        // flag is left as it is.
        if (StringUtils.isNullOrEmpty(fxData)) {
            host.setContents(null);
            return;
        }

        // Create parser
        Gson parser = new Gson();

        // Load the object
        List<ContentModel> contentList = parser.fromJson(fxData, new TypeToken<List<ContentModel>>() {}.getType());
        // JSON that parses to null or an empty list turns the object's text-effect flag off and
        // blanks its content, without touching the host's list.
        if (contentList == null || contentList.size() == 0) {
            host.getObject().setTextEffectFlag(false);
            host.getObject().setTextEffectContent("");
            return;
        }
        // The host gets the parsed list before any frames are loaded.
        host.setContents(contentList);

        // Becomes true if any entry loads successfully, and decides whether the JSON is rewritten.
        boolean isRefreshRequired = false;
        for (ContentModel contentItem : contentList) {
            if (running == true) return;

            // Build the name
            String filePrefix = host.filePrefix("C", contentItem.getOrderBy());

            // Type 0 renders a frame effect, type 1 decodes a text-effect animation and type 2
            // loads a material at index 0; other types are skipped.
            switch (contentItem.getType()) {
                case 0: {
                    // Frame effects
                    if (textEffectRenderer == null) {
                        // The exporter takes this renderer's size, the object's gray level and the
                        // effect directory, and inherits the current cancel state.
                        textEffectRenderer = new FrameExporter(width, height, host.getObject().getGrayLevel(), textEffectPath);
                        textEffectRenderer.setCancelled(running);
                    }

                    // Render a special frame
                    isRefreshRequired |= renderSpecialFrame(contentItem, filePrefix);
                    break;
                }
                case 1: {
                    // Text effects
                    isRefreshRequired |= loadTextEffectFrames(contentItem, textEffectPath, filePrefix);
                    break;
                }
                case 2: {
                    // Material effects
                    isRefreshRequired |= loadEffectFrame(contentItem, textEffectPath, filePrefix, 0);
                    break;
                }
            }
        }

        // Save the list with adjusted frame number
        if (isRefreshRequired == true) {
            // Re-serialising stores each item's frame number, as set by the loaders, back into the
            // object's effect content.
            host.getObject().setTextEffectContent(parser.toJson(contentList, new TypeToken<List<ContentModel>>() {}.getType()));
        }
    }

    // Load one or more effects
    protected boolean loadEffectFrame(ContentModel contentItem, String path, String namePrefix, int index) {
        if (running == true) return false;

        // File type 0 is decoded as an animation and type 2 is saved as one fitted image at the
        // given index; any other file type yields false.
        boolean success = false;

        // Framefile types
        switch (contentItem.getFileType()) {
            case 0: {
                success = loadMaterialFrames(contentItem, path, namePrefix);
                break;
            }
            case 2: {
                // Image frames
                success = saveMaterialFrame(contentItem, path, namePrefix, index);
                break;
            }
            default: {
                break;
            }
        }

        return success;
    }

    // Load frame bitmap
    protected Bitmap loadFrameBitmap(String path, int index) {
        Bitmap bitmap = null;

        // Uses the same objectDirectory/path/objectID_index.png naming as the delete methods. A
        // missing file or a decode failure gives null.
        String framePath = host.getObjectDirectory() + File.separator + path + File.separator + host.getObject().getObjectID() + "_" + index + ".png";

        File f = new File(framePath);
        if (f.exists() == true) {
            try (FileInputStream in = new FileInputStream(framePath)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception ex) {
                bitmap = null;
            }
        }

        return bitmap;
    }

    // Check for abort or done
 	public boolean isDone() { return done; }
    /**
     * Returns the cancel flag, where true means the loaders stop at their next check.
     */
    public boolean isRunning() { return running; }

    // Save text to disk / cache
    protected void saveTextFrame(String path, String text, int index) {
        // Writes the text next to the PNG frames under the same name pattern with a .txt
        // extension, for example 7_3.txt.
        AppFileUtils.writeStringToFile(host.getObjectDirectory() + File.separator + path + File.separator + host.getObject().getObjectID() + "_" + index + ".txt", text);
    }

    // Save bitmap to disk / cache
    protected boolean saveBitmapFrame(String path, Bitmap bitmap, int index) {
        // While the flag is set nothing is written, yet true is returned, so callers see no
        // failure.
        if (running == true) return true;

        return ImageUtils.saveBitmapIndexed(host.getObjectDirectory() + File.separator + path, bitmap, host.getObject().getObjectID() + "_", index);
    }

    public void setRunning(boolean running) {
        this.running = running;
        // Only a true value is pushed on to the decoder and exporter. Setting false just stores
        // the flag, which each new decoder copies when it is created.
        if (running != true) return;

        // Check for animation loader cancel
        if (animationLoader != null) {
            animationLoader.abort = running;
        }

        // Check for special fx cancel
        if (textEffectRenderer != null) {
            textEffectRenderer.setCancelled(running);
        }
    }
}
