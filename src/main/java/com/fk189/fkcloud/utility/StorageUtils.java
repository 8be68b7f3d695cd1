/*
 * Reports whether external storage is mounted and how many bytes are free on it, returning -1 when
 * it is not mounted or the query throws.
 */
package com.fk189.fkcloud.utility;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static long getAvailableExternalBytes() {
        long result = -1;

        try {
            if (isExternalStorageMounted()) {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                // Casting to long before multiplying keeps large volumes from overflowing int,
                // e.g. 4096-byte blocks times 1,000,000 free blocks is 4,096,000,000.
                result = (long) stat.getBlockSize() * stat.getAvailableBlocks();
            }
        }
        catch (Exception ex) {
            result = -1;
        }

        return result;
    }
}
