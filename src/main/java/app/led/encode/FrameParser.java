/*
 * Scans a byte stream for frames and appends each complete body to the caller's list as a
 * DataBlock. A frame is the start byte 70, a 16-bit little-endian body length of at most 960, the
 * body, a 16-bit little-endian packet id, and the end byte 75. The state, length, count and buffer
 * live in fields, so a frame split across calls to parseBytes continues where the last call
 * stopped. One parser must serve only one stream.
 */
package app.led.encode;

import java.io.ByteArrayOutputStream;
import java.util.List;

// 报文包装解析包
public class FrameParser {

    // 状态
    int state = 0;
    int len = 0;
    int count = 0;
    int packetId = 0;

    ByteArrayOutputStream bao = null;


    /**
     * Example: 70, 3, 0, a, b, c, 1, 0, 75 adds one block holding a, b, c, with packet id 1; a
     * final byte other than 75 drops the frame.
     */
    public void parseBytes(byte[] data, List<DataBlock> blocks) {
        for (byte b : data) {
            switch (state) {
                case 0:
                    // 包头
                    if (b == 70)
                        state = 2;
                    else
                        state = 0;
                    break;
                case 2:
                    len = b & 0xff;
                    state = 3;
                    try {
                        if (bao != null)
                            bao.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    bao = new ByteArrayOutputStream();
                    break;
                case 3:
                    len = len | ((b & 0xff) << 8);
                    // A length above 960 abandons the frame and restarts the search for 70 with
                    // the next byte; length 0 goes straight to the packet id.
                    if (len > 960) {
                        state = 0;
                    } else {
                        state = len == 0 ? 5 : 4;
                        count = 0;
                    }
                    break;
                case 4:
                    // 数据内容
                    bao.write(b);
                    count += 1;
                    if (count >= len) {
                        state = 5;
                    }
                    break;
                case 5:
                    packetId = b & 0xff;
                    state = 6;
                    break;
                case 6:
                    packetId = packetId | ((b & 0xff) << 8);
                    state = 7;
                    break;
                case 7:
                    // 包尾
                    if (b == 75) {
                        DataBlock bk = new DataBlock();
                        if (bk.setData(bao.toByteArray()))
                            blocks.add(bk);
                    }
                    state = 0;
                    break;
            }
        }
    }
}
