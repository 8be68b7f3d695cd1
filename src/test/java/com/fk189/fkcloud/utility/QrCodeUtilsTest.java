/*
 * Checks QrCodeUtils.createQrCode by rendering content into a bitmap of the requested size,
 * reading its pixels back through ZXing's QR reader and comparing the decoded text, and by
 * asserting that empty content yields null.
 */
package com.fk189.fkcloud.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrCodeUtilsTest {

    // The device QR dialog shows the device ID; a scanner must read the same ID back.
    @Test
    public void codeDecodesBackToTheDeviceId() throws Exception {
        Bitmap bitmap = QrCodeUtils.createQrCode("BX-6Q2 00A1B2C3", 200, 200);
        assertEquals(200, bitmap.getWidth());
        int[] pixels = new int[200 * 200];
        bitmap.getPixels(pixels, 0, 200, 0, 0, 200, 200);
        // HybridBinarizer turns the ARGB pixels into black and white before QRCodeReader searches
        // the whole 200 by 200 area.
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, pixels)));
        assertEquals("BX-6Q2 00A1B2C3", new QRCodeReader().decode(binary).getText());
    }

    @Test
    public void emptyContentGivesNoCode() {
        assertNull(QrCodeUtils.createQrCode("", 200, 200));
    }
}
