/*
 * Extracts every entry of a ZIP archive beneath a target folder, creating folders as needed.
 * Before anything is written, each entry's destination is checked by isInsideFolder. An entry
 * resolving outside the folder, or any I/O failure, stops extraction and makes unzip return false,
 * leaving files already extracted in place.
 */
package com.fk189.fkcloud.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    public static boolean unzip(String sourceFilePath, String targetFolderPath) {
        boolean result = true;

        ZipInputStream zis = null;
        FileOutputStream fos = null;

        try {
            zis = new ZipInputStream(new FileInputStream(sourceFilePath));

            File targetFolder = new File(targetFolderPath + File.separator);

            ZipEntry ze = null;

            while ((ze = zis.getNextEntry()) != null) {
                String fileName = ze.getName();

                if (ze.isDirectory()) {
                    // A directory entry name ends with a slash, which is dropped before the folder
                    // is created.
                    fileName = fileName.substring(0, fileName.length() - 1);
                    File zeFolder = new File(targetFolderPath + File.separator + fileName);
                    if (!isInsideFolder(targetFolder, zeFolder)) {
                        throw new IOException("Entry is outside of the target folder: " + ze.getName());
                    }
                    zeFolder.mkdirs();
                }
                else {
                    File zeFile = new File(targetFolderPath + File.separator + fileName);
                    if (!isInsideFolder(targetFolder, zeFile)) {
                        throw new IOException("Entry is outside of the target folder: " + ze.getName());
                    }
                    // Parent folders are created here because an archive may list a file before,
                    // or without, its directory entry.
                    zeFile.getParentFile().mkdirs();
                    zeFile.createNewFile();

                    fos = new FileOutputStream(zeFile);

                    int len  = 0;
                    byte[] data = new byte[1024];

                    // Data is copied in 1024-byte chunks until the stream reports -1 at the end of
                    // the current entry.
                    while ((len = zis.read(data)) != -1) {
                        fos.write(data, 0, len);
                        fos.flush();
                    }
                    fos.close();
                    // Clearing fos after closing stops the finally block from closing the same
                    // stream a second time.
                    fos = null;
                }
            }
        }
        catch (Exception ex) {
            result = false;
            ex.getStackTrace();
        }
        finally {
            try {
                if (fos != null) fos.close();
                if (zis != null) zis.close();
            }
            catch (Exception ex) {

            }
        }

        return result;
    }

    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        String path = file.getCanonicalPath();
        // Comparing canonical paths resolves ".." segments and links, so an entry named
        // "a/../../x" is rejected.
        if (path.equals(base)) {
            return true;
        }
        if (!base.endsWith(File.separator)) {
            // The trailing separator stops a sibling sharing the prefix from passing, e.g. base
            // "/data/out" must not accept "/data/outside/f".
            base = base + File.separator;
        }
        return path.startsWith(base);
    }
}
