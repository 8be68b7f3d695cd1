package app.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class GifDecoderTest {

    // A 1x1 GIF89a of three frames with the given disposal (3: restore to previous), with or
    // without the trailer byte.
    private static InputStream animation(int disposal, boolean trailer) throws Exception {
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        gif.write(new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
                (byte) 0xff, 0, 0, 0, 0, (byte) 0xff});
        for (int i = 0; i < 3; i++) {
            gif.write(new byte[]{0x21, (byte) 0xf9, 4, (byte) (disposal << 2), 10, 0, 0, 0,
                    0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0});
        }
        if (trailer) gif.write(0x3b);
        Path file = Files.createTempFile("anim", ".gif");
        Files.write(file, gif.toByteArray());
        return Files.newInputStream(file);
    }

    // The renderers decode with keepFrames off.
    private static GifDecoder decoder() {
        GifDecoder decoder = new GifDecoder();
        decoder.keepFrames = false;
        decoder.saveToFile = false;
        return decoder;
    }

    @Test
    public void framesThatRestoreThePreviousOneAreDecoded() throws Exception {
        GifDecoder decoder = decoder();
        assertEquals(0, decoder.decode(animation(3, true)));
        assertEquals(3, decoder.getFrameCount());
    }

    @Test
    public void decodingEndsWithoutTheTrailer() throws Exception {
        GifDecoder decoder = decoder();
        InputStream in = animation(1, false);
        Thread t = new Thread(() -> decoder.decode(in));
        t.start();
        t.join(10000);
        decoder.abort = true;
        assertFalse("still decoding", t.isAlive());
        assertEquals(3, decoder.getFrameCount());
    }
}
