/*
 * Checks the frame that FrameCodec.frame wraps around a payload and the 16-bit sum from
 * FrameCodec.checksum16, which the session tests read back out of their frames.
 */
package app.led.encode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FrameCodecTest {

    @Test
    public void frameWrapsPayloadWithLengthChecksumAndMarkers() {
        byte[] framed = FrameCodec.frame(new byte[] {1, 2, (byte) 0xFF});
        // 'F', length (2 bytes), payload, checksum low then high, 'K'
        assertEquals(9, framed.length);
        assertEquals(0x46, framed[0]);
        assertEquals(3, framed[1]);
        assertEquals(0, framed[2]);
        assertArrayEquals(new byte[] {1, 2, (byte) 0xFF}, java.util.Arrays.copyOfRange(framed, 3, 6));
        // The checksum sums the unsigned payload bytes, 1 + 2 + 255 = 258 = 0x0102, and stores the
        // low byte first.
        assertEquals(0x02, framed[6]);
        assertEquals(0x01, framed[7]);
        assertEquals(0x4B, framed[8]);
    }

    @Test
    public void checksumWrapsAtSixteenBits() {
        byte[] data = new byte[258];
        java.util.Arrays.fill(data, (byte) 0xFF);
        // 258 bytes of 255 sum to 65790, which wraps to 254 in 16 bits, and an empty range sums to
        // 0.
        assertEquals((258 * 255) & 0xFFFF, FrameCodec.checksum16(data, 0, data.length));
        assertEquals(0, FrameCodec.checksum16(data, 0, 0));
    }
}
