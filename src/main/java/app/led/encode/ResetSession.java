/*
 * Sets up session 3 with an 8192-byte packet size and save flag 0, so the data is sent without
 * being stored; packet assembly is inherited from FrameEncoder.
 */
package app.led.encode;

import app.display.DisplayConfig;

// 会话 3，不保存到控制卡
public class ResetSession extends FrameEncoder {

    public ResetSession(DisplayConfig conf) {
        super(conf);
        // 裁剪 8KB 负载
        packetSize = 8192;
        // 是否需要保存
        session.setSaveFlag(0);

        session.setId(3);
        session.setOrderId(3);
        session.setNetId(255);
        session.setDstId(0xffff);
    }
}
