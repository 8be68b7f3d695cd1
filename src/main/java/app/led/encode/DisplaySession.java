/*
 * Serialises screen size, current type, and per-port packet delay and size from the display
 * parameters into one payload. That payload is queued as a single 0x267 command with flag 0. The
 * session is marked for saving, with id and order 5, net 255 and destination 0xffff. fillPackets
 * returns false when the configuration or its parameters are null.
 */
package app.led.encode;

import app.display.DisplayConfig;
import app.util.bytes.ByteConverter;
import com.fk189.fkcloud.model.ParameterModel;

import java.io.ByteArrayOutputStream;

// 灯屏信息设置会话
public class DisplaySession extends SessionBase {

    // 屏幕配置
    private DisplayConfig device = null;

    public DisplaySession(DisplayConfig dConfig) {
        device = dConfig;
        // 是否需要保存
        session.setSaveFlag(1);
        session.setId(5);
        session.setOrderId(5);
        session.setNetId(255);
        session.setDstId(0xffff);
    }

    // 组装包序列
    @Override
    public boolean fillPackets() {
        packets.clear();
        byte[] payload = buildDisplayPayload();
        if ((payload != null) && (payload.length > 0)) {
            packets.add(new FpgaCommand(session.getNetId(), session.getDstId(), 0x267, 0, payload));
            return true;
        } else {
            return false;
        }
    }

    // 构建灯屏设置信息：
    // 屏宽、屏高，各2字节
    // 1字节：CurrentType 为 1 时写 0，否则写 1
    // 1字节：0
    // 2字节：0
    // 单网口数据包延时，2字节
    // 单网口数据包字节数，2字节
    public byte[] buildDisplayPayload() {
        // A null config or null parameters yield null, which fillPackets treats as nothing to
        // send.
        if ((device == null) || (device.getParameters() == null))
            return null;

        ParameterModel param = device.getParameters();

        byte[] byConn = null;
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        try {
            int width = param.getDisplayWidth();
            int height = param.getDisplayHeight();

            // Width and height keep only their low 16 bits, so a width of 70000 would be written
            // as 4464.
            bao.write(ByteConverter.shortToBytes((short)(width & 0xffff)));
            bao.write(ByteConverter.shortToBytes((short)(height & 0xffff)));

            // Only CurrentType 1 maps to 0; every other value, including 0, writes 1.
            if (param.getCurrentType() == 1) {
                bao.write(0);
            } else {
                bao.write(1);
            }
            bao.write(0);
            bao.write(ByteConverter.shortToBytes((short)0));

            // Delay and byte count are masked to 16 bits the same way as width and height.
            bao.write(ByteConverter.shortToBytes((short)(param.getNetPacketDelay() & 0xffff)));
            bao.write(ByteConverter.shortToBytes((short)(param.getNetPacketBytes() & 0xffff)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (bao != null) {
                byConn = bao.toByteArray();
                bao.close();
            }
        } catch (Exception ex) {

        }

        return byConn;
    }
}
