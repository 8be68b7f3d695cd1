package com.fk189.fkcloud.utility;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.utils.PictureFileUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutionException;

import org.apache.commons.io.FileUtils;

public final class AppFileUtils extends FileUtils {
    /**
     * Replaces the file at path with content encoded as UTF-8, creating missing parent directories
     * first, and returns false if any step throws. For example, a bare name like "x.txt" has a
     * null getParent(), so new File(null) throws NullPointerException. The old file is deleted
     * rather than truncated, so a failure after the delete leaves no file and the matching getter
     * falls back to its default.
     */
    public static final boolean writeStringToFile(final String path, final String content) {
        BufferedWriter bufferedWriter = null;
        OutputStreamWriter outputStreamWriter = null;
        try {
            File file = new File(path);
            String directory = file.getParent();
            File directoryFile = new File(directory);
            // The mkdirs result is not checked; if the directories cannot be created,
            // createNewFile or the stream constructor throws and the method returns false.
            if (!directoryFile.exists() || !directoryFile.isDirectory()) {
                directoryFile.mkdirs();
            }

            if(file.exists() && file.isFile()) {
                file.delete();
            }

            file.createNewFile();

            outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            bufferedWriter.write(content);
            bufferedWriter.flush();
            outputStreamWriter.flush();
            // Closing inside the try turns a close error into a false return; the finally block
            // repeats the close, which has no effect on an already-closed writer and matters only
            // when an earlier step threw.
            bufferedWriter.close();
            outputStreamWriter.close();
        } catch (final Exception e) {
            return false;
        } finally {
            try {
                if(bufferedWriter != null)
                    bufferedWriter.close();
                if(outputStreamWriter != null)
                    outputStreamWriter.close();
            } catch(final Exception ex) {
            }
        }

        return true;
    }

    /**
     * Writes content as UTF-8 bytes to whatever the content resolver opens for uri.
     * Try-with-resources closes the stream even when writing fails, and any exception, including a
     * null stream, yields false.
     */
    public static final boolean writeStringToUri(Context context, String content, Uri uri) {
        try (OutputStream outputStream = context.getContentResolver().openOutputStream(uri)) {

            outputStream.write(content.getBytes("utf-8"));
            outputStream.flush();

            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Each settings getter and saver below pairs one file name in getFilesDir() with
     * readFileOrDefault or writeStringToFile. Both sides must use the same name. The getter's
     * second argument is what it returns before anything has been saved, here the empty string.
     */
    public static final String getPassword(final Context context) {
        final String filePath = context.getFilesDir().getAbsolutePath() + File.separator + "password.txt";
        return readFileOrDefault(filePath, "");
    }

    public static final boolean savePassword(final Context context, final String password) {
        final String filePath = context.getFilesDir().getAbsolutePath() + File.separator + "password.txt";
        return writeStringToFile(filePath, password);
    }

    public static final boolean saveAccount(final Context context, final String account) {
        final String filePath = context.getFilesDir().getAbsolutePath() + File.separator + "account.txt";
        return writeStringToFile(filePath, account);
    }

    public static final boolean saveAccountType(final Context context, final String accountType) {
        final String filePath = context.getFilesDir().getAbsolutePath() + File.separator + "accountType.txt";
        return writeStringToFile(filePath, accountType);
    }

    public static final String getAccount(final Context context) {
        final String filePath = context.getFilesDir().getAbsolutePath() + File.separator + "account.txt";
        return readFileOrDefault(filePath, "");
    }

    public static final String getAccountType(final Context context) {
        final String filePath = context.getFilesDir().getAbsolutePath() + File.separator + "accountType.txt";
        // Unlike the account and password getters, the default here is "0" rather than the empty
        // string.
        return readFileOrDefault(filePath, "0");
    }

    public static final boolean savePrivacyFlag(final Context context, final String flag) {
        final String filePath = context.getFilesDir().getAbsolutePath() + File.separator + "privacyFlag.txt";
        return writeStringToFile(filePath, flag);
    }

    public static final String getPrivacyFlag(final Context context) {
        final String filePath = context.getFilesDir().getAbsolutePath() + File.separator + "privacyFlag.txt";
        return readFileOrDefault(filePath, "");
    }

    public static final String getFileThreadNumber(final Context context) {
        final String filePath = context.getFilesDir().getAbsolutePath() + File.separator + "fileThreadNumber.txt";
        // Values are stored and returned as text. "5" is returned until saveFileThreadNumber has
        // written the file, and any conversion to a number is up to the caller.
        return readFileOrDefault(filePath, "5");
    }

    public static final boolean saveFileThreadNumber(final Context context, final String threadNumber) {
        final String filePath = context.getFilesDir().getAbsolutePath() + File.separator + "fileThreadNumber.txt";
        return writeStringToFile(filePath, threadNumber);
    }

    public static final String getTransFileNumber(final Context context) {
        final String filePath = context.getFilesDir().getAbsolutePath() + File.separator + "transFileNumber.txt";
        return readFileOrDefault(filePath, "10");
    }

    public static final boolean saveTransFileNumber(final Context context, final String transFileNumber) {
        final String filePath = context.getFilesDir().getAbsolutePath() + File.separator + "transFileNumber.txt";
        return writeStringToFile(filePath, transFileNumber);
    }

    public static final String getOrganizationNo(final Context context) {
        final String filePath = context.getFilesDir().getAbsolutePath() + File.separator + "organizationNo.txt";
        return readFileOrDefault(filePath, "");
    }

    public static final boolean saveOrganizationNo(final Context context, final String organizationNo) {
        final String filePath = context.getFilesDir().getAbsolutePath() + File.separator + "organizationNo.txt";
        return writeStringToFile(filePath, organizationNo);
    }

    public static final String getMaxTransRate(final Context context) {
        final String filePath = context.getFilesDir().getAbsolutePath() + File.separator + "maxTransRate.txt";
        // Same pattern with a default of "3000" when maxTransRate.txt is absent.
        return readFileOrDefault(filePath, "3000");
    }

    public static final boolean saveMaxTransRate(final Context context, final String transRate) {
        final String filePath = context.getFilesDir().getAbsolutePath() + File.separator + "maxTransRate.txt";
        return writeStringToFile(filePath, transRate);
    }

    /**
     * Copies asset inputDirectory/filePath to outputDirectory/fileName, creating the output
     * directory when absent. An existing output file counts as success and is never overwritten,
     * so a changed asset is not recopied over an earlier copy. Any failure deletes the possibly
     * partial output file and returns false.
     */
    public static final boolean copyAsset(final AssetManager assetManager, final String filePath, final String inputDirectory, final String outputDirectory, final String fileName) {
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            File file = new File(outputDirectory);
            if(!file.exists()) {
                file.mkdirs();
            }

            File outputFile = new File(file, fileName);
            if(outputFile.exists())
                return true;

            outputStream = new FileOutputStream(outputDirectory + File.separator + fileName);
            inputStream = assetManager.open(inputDirectory + File.separator + filePath);
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at the end of the asset; the loop also stops on a 0-byte read.
            while ((len = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, len);
            }

            outputStream.flush();
            outputStream.close();

            inputStream.close();

            return true;
        } catch (final FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (final Exception e1) {
            e1.printStackTrace();
        } finally {
            try {
                if (outputStream != null)
                    outputStream.close();
                if (inputStream != null)
                    inputStream.close();
            } catch (final Exception e1) {
            }
        }

        // Reached only after an exception, because both earlier exits return. Removing the file
        // keeps a half-written copy from passing the exists check on the next call.
        new File(outputDirectory, fileName).delete();
        return false;
    }

    /**
     * Sizes the buffer from available() and fills it with a single read call before decoding as
     * UTF-8. An IOException, such as a missing asset, yields the empty string.
     */
    public static String readAsset(final AssetManager assetManager, final String filePath) {
        String result = "";
        try {
            InputStream is = assetManager.open(filePath);
            int size = is.available();
            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Convert the buffer into a string.
            result = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * privacy.txt and rule.txt are read from the root of the assets folder; either getter returns
     * "" when its asset cannot be opened.
     */
    public static final String getPrivacyPolicy(final Context context) {
        return readAsset(context.getAssets(), "privacy.txt");
    }

    public static final String getRuleText(final Context context) {
        return readAsset(context.getAssets(), "rule.txt");
    }

    /**
     * mkdir creates only the last path element, so the parent must already exist. Its boolean
     * result is discarded, leaving callers to check with pathExists.
     */
    public static final void createDirectory(final String directory) {
        File file = new File(directory);
        file.mkdir();
    }

    /**
     * Performs the same check as pathExists: true for files and directories alike.
     */
    public static final boolean fileExists(final String path) {
        File file = new File(path);
        return file.exists();
    }

    public static final boolean pathExists(final String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * Deletes depth-first, removing children before their directory because File.delete fails on a
     * non-empty directory. listFiles returns null when the directory cannot be listed, and then
     * only the final delete is tried. Return values are ignored, so entries that fail to delete
     * remain without any signal.
     */
    public static final void deleteRecursively(final File f) {
        if (f.exists()) {
            if (f.isFile()) {
                f.delete();
            } else if (f.isDirectory()) {
                File[] files = f.listFiles();
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        deleteRecursively(files[i]);
                    }
                }
            }
            f.delete();
        }
    }

    /**
     * Returns the whole file as UTF-8 text, or defaultValue when filePath is not an existing
     * regular file or reading throws. result is replaced only after a successful read, so the
     * catch path still returns the default. Example: getTransFileNumber with no
     * transFileNumber.txt present returns "10".
     */
    public static final String readFileOrDefault(final String filePath, final String defaultValue) {
        String result = defaultValue;
        try {
            final File file = new File(filePath);
            if (!file.isFile() || !file.exists()) {
                return defaultValue;
            }

            result = org.apache.commons.io.FileUtils.readFileToString(file, "UTF-8");
        } catch (final Exception e) {
        }

        return result;
    }

    /**
     * Reads the entire content of uri in 4096-char chunks, decoding with the platform default
     * charset of InputStreamReader. On any exception, including a null stream from the resolver,
     * it returns "" because result is assigned only after the loop.
     */
    public static final String readUriText(Context context, Uri uri) {
        String result = "";

        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            InputStreamReader reader = new InputStreamReader(inputStream);

            StringBuffer stringBuffer = new StringBuffer();
            char[] buf = new char[1024*4];
            int line = 0;

            // line holds the number of chars just read, not a line number; -1 marks the end of the
            // stream.
            while((line = reader.read(buf)) != -1){
                stringBuffer.append(buf, 0, line);
            }

            result = stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }

        return result;
    }

    /**
     * Returns the last path element without its final extension, or the whole element when it has
     * no dot.
     */
    public static final String getFileNameWithoutExtension(final String filePath) {
        int separatorIndex = filePath.lastIndexOf(File.separator);
        int suffixIndex = filePath.lastIndexOf(".");
        // A dot at or before the last separator belongs to a directory, or there is no dot at all,
        // so the name runs to the end. "/a/b.c/file" keeps "file", "/sd/clip.mp4" yields "clip",
        // and "name" with neither character stays "name" since both indexes are -1.
        if(suffixIndex <= separatorIndex) {
            suffixIndex = filePath.length();
        }
        return filePath.substring(separatorIndex + 1, suffixIndex);
    }

    /**
     * Returns the MIME type of the first track whose type starts with "video/", such as
     * "video/avc". It returns "" when the path fails the empty check, does not exist, has no video
     * track or cannot be opened by MediaExtractor.
     */
    public static final String getVideoMimeType(String filePath) {
        String videoType = "";
        if (StringUtils.isNullOrEmpty(filePath))
            return videoType;

        if (!pathExists(filePath))
            return videoType;

        MediaExtractor extractor = new MediaExtractor();
        try {
            File file = new File(filePath);
            extractor.setDataSource(file.toString());
            int numTracks = extractor.getTrackCount();
            for (int i = 0; i < numTracks; ++i) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mimeType = format.getString(MediaFormat.KEY_MIME);

                if (mimeType.startsWith("video/")) {
                    videoType = mimeType;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // release runs on every path after construction, so the native extractor is freed even
            // when setDataSource throws.
            extractor.release();
        }
        return videoType;
    }

    /**
     * Clears Glide's entire disk cache, then downloads url and blocks until Glide returns the
     * cached file, so each call refetches the source instead of reusing an earlier copy. Glide
     * requires clearDiskCache off the main thread and get() blocks, so this must run on a
     * background thread. An execution failure or interruption returns null.
     */
    public static File getCachedImageFile(String url, Context context) {
        File cacheFile = null;

        try {
            Glide.get(context).clearDiskCache();
            cacheFile = Glide.with(context).downloadOnly().load(url).submit().get();
        } catch (ExecutionException | InterruptedException e) {
            return cacheFile;
        }

        return cacheFile;
    }

    public static Uri getFileUri(Context context, File file) {
        if (context == null) {
            return null;
        }

        if (file == null || !file.exists()) {
            return null;
        }

        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        Uri uri = null;
        if (Build.VERSION.SDK_INT < 24) {
            uri = Uri.fromFile(file);
        } else {
            uri = getUriForFile(context, file);
        }

        if (uri == null) {
            uri = parseFileUri(file);
        }
        return uri;
    }

    /**
     * Repeats the version split of getFileUri; on API 24 and above the result comes from
     * parseFileUri.
     */
    private static Uri getUriForFile(Context context, File mFile) {
        Uri fileUri = null;
        if (Build.VERSION.SDK_INT < 24) {
            fileUri = Uri.fromFile(mFile);
        } else {
            fileUri = parseFileUri(mFile);
        }
        return fileUri;
    }

    private static Uri parseFileUri(File mFile) {
        Uri fileUri = null;
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                Method mParseMethod = StrictMode.class.getDeclaredMethod("disableDeathOnFileUriExposure");
                mParseMethod.invoke(null);
            } catch (Exception e) {
            }
        }

        fileUri = Uri.parse("file://" + mFile.getAbsolutePath());
        return fileUri;
    }

    /**
     * Maps uri to a filesystem path for the URI shapes handled below and returns "" for a null
     * uri. When no path can be derived, it falls back to the document's display name, a bare name
     * such as "book.xlsx" rather than a path. ExcelUtils uses only the extension of the result, so
     * that fallback still serves it.
     */
    public static final String getFilePath(Context context, Uri uri) {
        if(uri == null) {
            return "";
        }

        String filePath = uri.toString();
        if(filePath.startsWith("file://")) {
            return Uri.decode(filePath).substring(7);
        }
        filePath = "";

        if (PictureFileUtils.isExternalStorageDocument(uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // The document id is split at ":" into volume and relative path, e.g.
            // "primary:Download/book.xls". Only the primary volume is mapped, to the external
            // storage root plus "/Download/book.xls"; other volumes fall through to the
            // display-name query.
            String [] split = docId.split(":");
            String type = split[0];

            if ("primary".equalsIgnoreCase(type)) {
                filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        } else if (PictureFileUtils.isDownloadsDocument(uri)) {
            // Download documents are resolved through their display name below
            filePath = "";
        } else if (PictureFileUtils.isMediaDocument(uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Media ids have the form type:rowId, e.g. "image:42", and the row id is looked up by
            // _id in the matching MediaStore table. Types other than image, video and audio leave
            // contentUri null and skip the lookup.
            String [] split = docId.split(":");
            String type = split[0];
            Uri contentUri = null;

            if ("image".equals(type)) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(type)) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(type)) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                filePath = "";
            }

            // _ID is the same "_id" column in all three MediaStore tables, so the Images constant
            // also serves for video and audio.
            String selection = MediaStore.Images.Media._ID + "=?";
            String [] selectionArgs = new String[] {
                    split[1]
            };

            if(contentUri != null) {
                filePath = PictureFileUtils.getDataColumn(context, contentUri, selection, selectionArgs);
            }
        }

        // This is the fallback for downloads, unmapped volumes and empty lookups.
        // getColumnIndexOrThrow throws IllegalArgumentException if the provider has no
        // display-name column, and that exception leaves this method; the finally block still
        // closes the cursor.
        if(StringUtils.isNullOrEmpty(filePath)) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME);
                    filePath = cursor.getString(columnIndex);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return filePath;
    }
}
