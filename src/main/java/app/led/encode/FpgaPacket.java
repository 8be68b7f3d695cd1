/*
 * Represents one FPGA command. toBytes lays out a header of command, source and destination ids,
 * data length, flag, net id and zero filler, followed by the payload padded to at least 36 bytes.
 * encode hands those bytes to FrameCodec.frame for the card frame, and toCsv renders the framed
 * bytes as comma-separated unsigned decimals. srcId is never set by the constructors, so it is
 * written as 0.
 */
package app.led.encode;

import app.util.bytes.ByteConverter;

import java.io.ByteArrayOutputStream;

// FPGA 协议包实现
public class FpgaPacket {

    private int cmdId = 0; // 命令类型
    private int srcId = 0; // 发送方 Id
    private int dstId = 0xffff; // 接收方 ID

    private int flag = 0; // 标识
    private int extra = 0; // 额外

    private int netId = 0xff; // 网络 ID
    private byte[] data = null; // 数据负载

    public FpgaPacket() {
        super();
    }

    public FpgaPacket(int netId, int dstId, int cmdId, int flag, byte[] buf) {
        this.netId = netId;
        this.dstId = dstId;
        this.cmdId = cmdId;
        this.flag = flag;
        this.data = buf;
    }

    /**
     * Leaves netId at 0xff and dstId at 0xffff.
     */
    public FpgaPacket(int cmdId, int flag, byte[] buf) {
        this.cmdId = cmdId;
        this.flag = flag;
        this.data = buf;
    }


    // 将 FPGA 指令包转换为二进制串
    public byte[] toBytes() {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        try {
            bao.write(ByteConverter.shortToBytes((short) (cmdId & 0xffff)));
            bao.write(ByteConverter.shortToBytes((short) (srcId & 0xffff)));
            bao.write(ByteConverter.shortToBytes((short) (dstId & 0xffff)));

            // 数据长度，无数据时为 36
            if (data == null || data.length == 0) {
                // The length field is the real payload length, not the padded one. A 10-byte
                // payload writes 10 but is followed by 26 zero bytes; an empty or null payload
                // writes 36, followed by 36 zero bytes.
                bao.write(ByteConverter.shortToBytes((short) 36));
            } else {
                bao.write(ByteConverter.shortToBytes((short) (data.length & 0xffff)));
            }

            bao.write(ByteConverter.intToBytes(flag));

            // 网络 ID
            bao.write(netId & 0xff);
            bao.write(0); // 固定为 0
            bao.write(ByteConverter.shortToBytes((short) 0)); // 固定为 0

            // 数据负载，不足 36 字节时补 0
            if ((data == null) || (data.length == 0)) {
                for (int i = 0; i < 36; i++) {
                    bao.write(0); // 数据填充
                }
            } else if (data.length < 36) {
                bao.write(data);
                for (int i = 0; i < 36 - data.length; i++) {
                    bao.write(0); // 数据填充
                }
            } else {
                bao.write(data);
            }
        } catch (Exception ex) {
            // An exception here still returns whatever bytes were written before it.
            ex.printStackTrace();
        }

        byte[] buf = null;
        try {
            buf = bao.toByteArray();
            bao.close();
        } catch (Exception ex) {

        }
        return buf;
    }

    // 将 FPGA 指令包加工为发送给卡的报文
    public byte[] encode() {
        // 获取到 FPGA 指令包的内容
        byte[] buf = toBytes();
        // Empty output returns null, which toCsv turns into an empty string.
        if ((buf == null) || (buf.length == 0)) {
            return null;
        }

        // 计算控制卡帧
        return FrameCodec.frame(buf);
    }

    // 将报文转换为控制卡格式，并以逗号分隔返回
    public String toCsv() {
        // 获取到报文的内容
        byte[] buf = encode();
        if ((buf == null) || (buf.length == 0)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < buf.length - 1; i++) {
            // Bytes are masked to unsigned, so 0xF0 prints as 240 rather than -16.
            sb.append(buf[i] & 0xff);
            sb.append(",");
        }

        // 最后一位
        sb.append(buf[buf.length - 1] & 0xff);

        return sb.toString();
    }
}
