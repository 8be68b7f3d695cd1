/*
 * Base for sessions whose payload comes from buildPayload. fillPackets queues the payload as one
 * data command carrying packetSize as its flag, then an empty closing command. Save flag 0 selects
 * 0x762/0x763 and any other value 0x262/0x263. Subclasses must override buildPayload, since the
 * base version throws NullPointerException.
 */
package app.led.encode;

// 发送会话基类
public class SendSession extends SessionBase {

    // 首个数据包的 flag 值（分包大小）
    protected int packetSize = 0;

    // 组装包序列
    @Override
    public boolean fillPackets() {
        packets.clear();
        byte[] payload = buildPayload();
        if ((payload != null) && (payload.length > 0)) {
            if (session.getSaveFlag() == 0) {
                packets.add(new SendCommandPacket(session.getNetId(), session.getDstId(), 0x762,  packetSize, payload));
                packets.add(new SendCommandPacket(session.getNetId(), session.getDstId(), 0x763,  0, null));
            } else {
                packets.add(new SendCommandPacket(session.getNetId(), session.getDstId(), 0x262,  packetSize, payload));
                packets.add(new SendCommandPacket(session.getNetId(), session.getDstId(), 0x263,  0, null));
            }
            return true;
        } else {
            return false;
        }
    }

    // 子类实现
    protected byte[] buildPayload() {
        // 基类不做处理
        throw null;
    }

    /**
     * Inner class, so each instance is tied to an enclosing SendSession; it only forwards its
     * arguments to FpgaCommand.
     */
    public class SendCommandPacket extends FpgaCommand {

        public SendCommandPacket(int netId, int dstId, int cmdId, int flag, byte[] data) {
            super(netId, dstId, cmdId, flag, data);
        }
    }
}
