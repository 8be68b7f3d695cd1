/*
 * Packs ints and shorts into little-endian byte arrays and swaps the byte order of ints and
 * shorts.
 */
package app.util.bytes;

public class ByteConverter {
    /**
     * Lowest byte first: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
     */
    public static byte[] intToBytes(int n){
        byte[] b=new byte[4];
        b[0] = (byte) (n & 0xff);
        b[1] = (byte) ((n & 0xff00) >> 8);
        b[2] = (byte) ((n & 0xff0000) >> 16);
        b[3] = (byte) ((n & 0xff000000) >> 24);
        return b;
    }

    public static byte[] shortToBytes(short n) {
        byte[] b = new byte[2];
        //short是两个字节，int是四个字节

        b[0] = (byte) (n & 0xff);
        b[1] = (byte) ((n & 0xff00) >> 8);
        return b;
    }

    /**
     * Byte swap: 0x12345678 becomes 0x78563412; masking with 0xFF after each shift removes sign
     * extension.
     */
    public static int reverseInt(int i) {
        int res = 0;
        res += (i >> 24 & 0xFF);
        res += ((i >> 16 & 0xFF) << 8);
        res += ((i >> 8 & 0xFF) << 16);
        res += ((i & 0xFF) << 24);
        return res;
    }

    public static short reverseShort(short n) {
        short r = 0;
        r += ((n & 0xFF) << 8);
        r += (n >> 8 & 0xFF);
        return r;
    }
}
