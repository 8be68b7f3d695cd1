/*
 * Same session 3 setup as ResetSession but with save flag 1. Its fillPackets sends the
 * buildPayload result as a 0x262 command flagged with the 8192 packet size, then an empty 0x263
 * command. It returns false when the payload is null or empty.
 */
package app.led.encode;

import app.display.DisplayConfig;

// 会话 3，保存到控制卡
public class ScreenDataSession extends FrameEncoder {

    public ScreenDataSession(DisplayConfig conf) {
        super(conf);
        // 裁剪 8KB 负载
        packetSize = 8192;
        // 是否需要保存
        session.setSaveFlag(1);

        session.setId(3);
        session.setOrderId(3);
        session.setNetId(255);
        session.setDstId(0xffff);
    }

    // 组装屏数据包序列
    @Override
    public boolean fillPackets() {
        packets.clear();
        byte[] payload = buildPayload();
        if ((payload != null) && (payload.length > 0)) {
            packets.add(new FpgaCommand(session.getNetId(), session.getDstId(), 0x262,  packetSize, payload));
            packets.add(new FpgaCommand(session.getNetId(), session.getDstId(), 0x263,  0, null));
            return true;
        } else {
            return false;
        }
    }
}
