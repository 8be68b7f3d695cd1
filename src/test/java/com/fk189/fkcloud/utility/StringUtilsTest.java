/*
 * Pins down StringUtils helpers that split dotted addresses, make header-safe text and parse
 * delimited lists, including how each treats empty, malformed or out-of-range items.
 */
package com.fk189.fkcloud.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilsTest {

    // The Wi-Fi and network screens fill four boxes from one IP string.
    @Test
    public void dotSegmentPicksOneBasedPartAndFallsBackOnEmpty() {
        assertEquals("192", StringUtils.getDotSegment("192.168.1.188", 1, "0.0.0.0"));
        assertEquals("188", StringUtils.getDotSegment("192.168.1.188", 4, "0.0.0.0"));
        // An empty source falls back to the default, so the second part of the default mask is
        // returned.
        assertEquals("255", StringUtils.getDotSegment("", 2, "255.255.255.0"));
    }

    // Header values: okhttp rejects non-ASCII in headers, so such values go UTF-8 encoded.
    @Test
    public void encodeForUrlKeepsPrintableAsciiAndEncodesTheRest() {
        assertEquals("a b&c=1", StringUtils.encodeForUrl("a b&c=1"));
        // Once a value holds non-ASCII, the whole value is form-encoded, so this space becomes +,
        // while the all-ASCII value keeps its space.
        assertEquals("%E5%B1%8F+1", StringUtils.encodeForUrl("屏 1"));
        // Control characters are dropped rather than encoded.
        assertEquals("abc", StringUtils.encodeForUrl("ab\nc"));
        assertEquals("null", StringUtils.encodeForUrl(null));
    }

    @Test
    public void parseIntsAndBytesKeepPositionsOfBadItems() {
        assertArrayEquals(new int[] {1, 0, 0, 4}, StringUtils.parseInts("1,,x,4", ","));
        // 256 doesn't fit a byte and becomes 0, while 255 is kept as the signed byte -1, which
        // toUnsignedString prints as 255 again.
        assertArrayEquals(new byte[] {(byte) 255, 0, 7}, StringUtils.parseBytes("255,256,7", ","));
        assertEquals("255,0,7", StringUtils.toUnsignedString(StringUtils.parseBytes("255,256,7", ",")));
        assertArrayEquals(new String[] {"a", "", "b", ""}, StringUtils.splitKeepEmpty("a,,b,", ","));
    }
}
