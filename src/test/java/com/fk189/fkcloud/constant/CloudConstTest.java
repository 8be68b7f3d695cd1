/*
 * Checks that the cloud file URL constants, joined with File.separator or a literal path, give the
 * expected addresses under the cloud host's files tree, and that every resource directory URL
 * joins without a doubled slash.
 */
package com.fk189.fkcloud.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Test;

public class CloudConstTest {

    // Callers join file names with File.separator: the URLs must give clean paths on the cloud
    // host's /files/ tree.
    @Test
    public void fileUrlsJoinToCleanPathsOnTheCloudHost() {
        // The expected strings hold only where File.separator is '/'.
        assertEquals("https://cloud.server.example:18935/files/thumb/u1/m1.png",
                CloudConst.FILES_THUMB_URL + File.separator + "u1" + File.separator + "m1.png");
        assertEquals("https://cloud.server.example:18935/files/user/u1/manage/headImage.png",
                CloudConst.FILES_USER_URL + File.separator + "u1" + File.separator + "manage" + File.separator + "headImage.png");
        assertEquals("https://cloud.server.example:18935/client/getMaterialStream",
                CloudConst.FILES_SERVER_URL + "/client/getMaterialStream");
        String[] dirs = {CloudConst.FILES_RES_BACKGROUND_URL, CloudConst.FILES_RES_BORDER_URL,
                CloudConst.FILES_RES_CLOCK_URL, CloudConst.FILES_RES_FONTS_URL, CloudConst.FILES_RES_FOREGROUND_URL,
                CloudConst.FILES_RES_PICTURE_URL, CloudConst.FILES_RES_TEXT_EFFECT_URL, CloudConst.FILES_RES_WEATHER_URL,
                CloudConst.FILES_UIRES_BACKGROUND_URL, CloudConst.FILES_UIRES_BACKGROUND_META_URL,
                CloudConst.FILES_UIRES_BACKGROUND_SIMPLE_URL, CloudConst.FILES_UIRES_CLOCK_URL,
                CloudConst.FILES_UIRES_COOLTEXT_URL, CloudConst.FILES_UIRES_SPECIALBORDER_URL,
                CloudConst.FILES_UIRES_TEXTEFFECT_URL, CloudConst.FILES_RES_ERROR_URL};
        // Each directory must lie under the files tree and must not end in '/', since callers add
        // the separator; a '//' after the scheme would mean an empty path segment.
        for (String dir : dirs) {
            assertEquals(dir, true, dir.startsWith("https://cloud.server.example:18935/files/"));
            assertFalse(dir, dir.endsWith("/"));
            assertFalse(dir, dir.substring("https://".length()).contains("//"));
        }
    }
}
