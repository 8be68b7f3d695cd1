/*
 * Puts a caller-supplied media list behind the picture selector's loader interface as one
 * ready-made album, without scanning storage. The constructor builds the only folder from
 * mediaType, and loadAllAlbumData hands that folder list back. loadFirstPageMediaData returns the
 * same list the folder wraps.
 */
package com.fk189.fkcloud.view.activity.programMng;

import android.content.Context;

import com.fk189.fkcloud.R;
import com.luck.picture.lib.engine.ExtendLoaderEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;
import com.luck.picture.lib.interfaces.OnQueryAlbumListener;
import com.luck.picture.lib.interfaces.OnQueryAllAlbumListener;
import com.luck.picture.lib.interfaces.OnQueryDataResultListener;

import java.util.ArrayList;
import java.util.List;

public class LocalMediaFolderLoader implements ExtendLoaderEngine {
    /**
     * Held by reference and also set as the folder's data, so the folder and the first-page result
     * share one list object.
     */
    private ArrayList<LocalMedia> mediaList;
    private List<LocalMediaFolder> folders = new ArrayList<>();
    private Context context;

    public LocalMediaFolderLoader(Context context, ArrayList<LocalMedia> mediaList, int mediaType) {
        this.mediaList = mediaList;
        this.context = context;
        LocalMediaFolder folder = null;
        // Only the values 0, 1, 2 and 55 build a folder. Any other value returns before anything
        // is added, so folders stays empty and loadAllAlbumData reports an empty album list.
        switch (mediaType) {
            case 0: { // 图片
                folder = new LocalMediaFolder();
                // The first-image path holds the mediaType number as text, not a file path.
                folder.setFirstImagePath("0");
                folder.setFolderName(context.getString(R.string.picture_name));
                break;
            }
            case 1: { // 视频
                folder = new LocalMediaFolder();
                folder.setFirstImagePath("1");
                folder.setFolderName(context.getString(R.string.movie_name));
                break;
            }
            case 2: { // GIF
                folder = new LocalMediaFolder();
                folder.setFirstImagePath("2");
                folder.setFolderName(context.getString(R.string.gif_name));
                break;
            }
            case 55: { // 全部
                folder = new LocalMediaFolder();
                folder.setFirstImagePath("55");
                folder.setFolderName(context.getString(R.string.device_filter_all));
                break;
            }
            default: {
                return;
            }
        }
        folder.setData(this.mediaList);
        folder.setBucketId(System.currentTimeMillis());
        // The count is taken once, here; later changes to mediaList do not update it.
        folder.setFolderTotalNum(this.mediaList.size());
        folders.add(folder);
    }

    @Override
    public void loadAllAlbumData(Context context, OnQueryAllAlbumListener<LocalMediaFolder> listener) {
        listener.onComplete(folders);
    }

    @Override
    public void loadOnlyInAppDirAllMediaData(Context context, OnQueryAlbumListener<LocalMediaFolder> listener) {

    }

    @Override
    public void loadMoreMediaData(Context context, long bucketId, int page, int limit, int pageSize, OnQueryDataResultListener<LocalMedia> listener) {

    }

    @Override
    public void loadFirstPageMediaData(Context context, long bucketId, int page, int limit, OnQueryDataResultListener<LocalMedia> listener) {
        // Every first-page request gets the whole list, whatever bucketId, page or limit say.
        // Passing false tells the selector there are no more pages, so loadMoreMediaData is not
        // needed for paging.
        listener.onComplete(mediaList, false);
    }
}
