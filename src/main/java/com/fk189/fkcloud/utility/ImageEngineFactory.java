package com.fk189.fkcloud.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * The app's image loader, over Glide: PictureSelector gets it as its ImageEngine, and the
 * adapters and renderers load pictures and resource files through it.
 */
public class ImageEngineFactory implements ImageEngine {
    private static ImageEngineFactory instance = null;

    private Context appContext = null;

    private ImageEngineFactory() {
    }

    public static synchronized ImageEngineFactory getInstance() {
        if (instance == null) {
            instance = new ImageEngineFactory();
        }
        return instance;
    }

    /**
     * Keeps the application context, used by loadBitmap when it is given none.
     */
    public void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
    }

    // A quarter-size first pass is shown while the grid-size picture loads.
    public void loadThumbnail(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).thumbnail(0.25f).override(200, 200).centerCrop().into(imageView);
    }

    // Keeps the original file in Glide's disk cache too, so a later load reads it from there.
    public void displayImageCached(String url, Context context, ImageView imageView) {
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    /**
     * Loads the whole picture and waits for it, so it must not run on the main thread. Returns
     * null when the file can't be had.
     */
    public Bitmap loadBitmap(String url, Context context) {
        Context ctx = context != null ? context : appContext;
        if (ctx == null || StringUtils.isNullOrEmpty(url)) {
            return null;
        }
        try {
            return Glide.with(ctx).asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.ALL).submit().get();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void pauseRequests(Context context) {
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        Glide.with(context).resumeRequests();
    }
}
