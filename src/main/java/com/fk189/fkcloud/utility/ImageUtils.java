/*
 * Picks random colors from a fixed palette and saves or loads PNG bitmaps under a directory.
 * availableColors builds the candidate list, and both random pickers draw from it. The two save
 * methods share one flow: refuse when free external space is at most 50 MB, remove any existing
 * file, create the directory, compress at quality 100, and report success only once the stream
 * closes. loadBitmap reads files named the way saveBitmapIndexed writes them: prefix, then index,
 * then .png.
 */
package com.fk189.fkcloud.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ImageUtils {

    // 随机颜色，currentColor总会被排除，isExclude为true时还会排除excludeColor；colorType为4时从七种颜色中选，否则从三种颜色中选
    public static int randomColor(boolean isExclude, int excludeColor, int currentColor, byte colorType) {
        // Example: colorType 4 with currentColor 0xFFFF0000 and isExclude false leaves six
        // candidates, so one of those six is returned.
        List<Integer> colorList = availableColors(isExclude, excludeColor, currentColor, colorType);
        if (colorList.size() == 0) {
            return 0xFFFF0000;
        }
        return colorList.size() > 1 ? pickRandom(colorList) : colorList.get(0);
    }

    // 随机颜色，并排除特定的颜色
    public static int randomColorExcluding(boolean isExclude, int excludeColor, int currentColor,
            byte colorType, int excludeFurther) {
        List<Integer> colorList = availableColors(isExclude, excludeColor, currentColor, colorType);
        if (colorList.size() == 0) {
            return 0xFFFF0000;
        }

        if (colorList.size() > 1) {
            int result;
            // Redraws until the pick differs from excludeFurther. The candidates are distinct, so
            // with two or more at least one differs and the loop ends, though the number of draws
            // is random.
            do {
                result = pickRandom(colorList);
            } while (excludeFurther == result);
            return result;
        } else {
            // With a single candidate, excludeFurther is not checked, so that candidate may be
            // returned.
            return colorList.get(0);
        }
    }

    private static int pickRandom(List<Integer> colors) {
        return colors.get(new Random().nextInt(colors.size()));
    }

    public static List<Integer> availableColors(boolean isExclude, int excludeColor, int currentColor,
            byte colorType) {
        List<Integer> colors = new ArrayList<>();
        if (colorType == 4) {
            // A color is kept only if it is not currentColor and, when isExclude is true, not
            // excludeColor; with isExclude false, excludeColor is ignored.
            if (currentColor != 0xFFFF0000 && (!isExclude || excludeColor != 0xFFFF0000)) {
                colors.add(0xFFFF0000);
            }
            if (currentColor != 0xFF00FF00 && (!isExclude || excludeColor != 0xFF00FF00)) {
                colors.add(0xFF00FF00);
            }
            if (currentColor != 0xFFFFFF00 && (!isExclude || excludeColor != 0xFFFFFF00)) {
                colors.add(0xFFFFFF00);
            }
            if (currentColor != 0xFF0000FF && (!isExclude || excludeColor != 0xFF0000FF)) {
                colors.add(0xFF0000FF);
            }
            if (currentColor != 0xFFFF00FF && (!isExclude || excludeColor != 0xFFFF00FF)) {
                colors.add(0xFFFF00FF);
            }
            if (currentColor != 0xFF00FFFF && (!isExclude || excludeColor != 0xFF00FFFF)) {
                colors.add(0xFF00FFFF);
            }
            if (currentColor != 0xFFFFFFFF && (!isExclude || excludeColor != 0xFFFFFFFF)) {
                colors.add(0xFFFFFFFF);
            }
        } else {
            // Any colorType other than 4 uses only the first three palette entries, in the same
            // order.
            if (currentColor != 0xFFFF0000 && (!isExclude || excludeColor != 0xFFFF0000)) {
                colors.add(0xFFFF0000);
            }
            if (currentColor != 0xFF00FF00 && (!isExclude || excludeColor != 0xFF00FF00)) {
                colors.add(0xFF00FF00);
            }
            if (currentColor != 0xFFFFFF00 && (!isExclude || excludeColor != 0xFFFFFF00)) {
                colors.add(0xFFFFFF00);
            }
        }

        return colors;
    }

    // 可用空间不足50MB时不保存
    public static final boolean saveBitmap(String dirPath, Bitmap bitmap, String fileName) {
        boolean result = false;
        FileOutputStream fileOutputStream = null;
        try {
            // 52428800 bytes is 50 × 1024 × 1024; at or below that, nothing is written and false
            // is returned.
            if (StorageUtils.getAvailableExternalBytes() <= 52428800) {
                return false;
            }
            File file = new File(dirPath + File.separator + fileName);
            file.delete();
            File dir = new File(dirPath);
            // mkdirs also creates missing parent directories. Its result is not checked, so a
            // failure shows up as an exception when the stream opens.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        } catch (Exception e) {
            // Exceptions thrown before the stream opened (the space check, directory setup or
            // opening the file) return false. Later ones close the stream and return result, which
            // is still false.
            if (fileOutputStream == null) {
                return false;
            }
            try {
                fileOutputStream.flush();
                fileOutputStream.close();
                return result;
            } catch (Exception ignored) {
                return result;
            }
        } catch (Throwable th) {
            // Errors that are not Exceptions still close the stream, then propagate to the caller.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (Exception ignored) {
                }
            }
            throw th;
        }
        try {
            fileOutputStream.flush();
            fileOutputStream.close();
            // Becomes true only after both flush and close succeed; a close failure leaves it
            // false.
            result = true;
        } catch (Exception ignored) {
        }
        return result;
    }

    // 保存为 目录/名称+序号.png，目录不存在时先创建；可用空间不足50MB时不保存
    public static final boolean saveBitmapIndexed(String dirPath, Bitmap bitmap, String namePrefix, int index) {
        boolean result = false;
        FileOutputStream fileOutputStream = null;
        try {
            if (StorageUtils.getAvailableExternalBytes() <= 52428800) {
                return false;
            }
            // The name is namePrefix followed by the decimal index, so prefix "p" with index 3
            // gives p3.png.
            File file = new File(dirPath + File.separator + namePrefix + index + ".png");
            file.delete();
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        } catch (Exception e) {
            if (fileOutputStream == null) {
                return false;
            }
            try {
                fileOutputStream.flush();
                fileOutputStream.close();
                return result;
            } catch (Exception ignored) {
                return result;
            }
        } catch (Throwable th) {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (Exception ignored) {
                }
            }
            throw th;
        }
        try {
            fileOutputStream.flush();
            fileOutputStream.close();
            result = true;
        } catch (Exception ignored) {
        }
        return result;
    }

    public static final Bitmap loadBitmap(String dirPath, String namePrefix, int index, int scale) {
        Bitmap bitmap = null;
        try {
            String path = dirPath + File.separator + namePrefix + index + ".png";
            // A missing file returns null without opening a stream.
            if (!new File(path).exists()) {
                return null;
            }
            Bitmap decoded;
            try (FileInputStream in = new FileInputStream(path)) {
                decoded = BitmapFactory.decodeStream(in);
            }
            // A scale of 1 or less, including zero and negatives, returns the decoded bitmap
            // unchanged; decodeStream returns null for data it cannot decode.
            if (scale <= 1) {
                return decoded;
            }
            bitmap = ImageUtils2.scaleByFactor(decoded, scale);
            return bitmap;
        } catch (Exception e) {
            return bitmap;
        }
    }

}
