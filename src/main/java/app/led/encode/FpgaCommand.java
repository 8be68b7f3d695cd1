/*
 * Describes one command (net id, destination id and command id) with a raw data payload and a base
 * offset, and turns it into packet text. splitPackets cuts the data into pieces of at most 960
 * bytes and wraps each piece in an FpgaPacket that carries its absolute offset. buildCommand joins
 * the packets' CSV forms with ';' and stores the string as the command data on the same model.
 * totalLength predicts the total byte size of that packet series without building it.
 */
package app.led.encode;

import com.fk189.fkcloud.model.FpgaCmdModel;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

// 命令
public class FpgaCommand {
    protected FpgaCmdModel cmd;
    protected byte[] data; // 数据；不需要包头
    protected int offset; // 数据的偏移
    public FpgaCommand(int netId, int dstId, int cmdId, int offset, byte[] data) {
        cmd = new FpgaCmdModel();
        this.data = null;
        this.offset = 0;

        cmd.setNetId(netId);
        cmd.setDstId(dstId);
        cmd.setCmd(cmdId);
        this.offset = offset;
        this.data = data;
    }

    public FpgaCmdModel getCommand() {
        return cmd;
    }

    /**
     * Each packet counts 20 bytes plus its data length, raised to 36 when the data is shorter.
     * Example: 2000 bytes split as 960, 960 and 80 give 980 + 980 + 100 = 2060. 965 bytes split as
     * 960 and 5 give 980 + 56 = 1036. With no data the result is 36.
     */
    public long totalLength() {
        // 没有数据时返回固定长度
        if (data == null || data.length == 0) {
            return 36;
        }

        // 每包最多960字节数据，另加20字节
        int splitLen = 960;

        long lenTotal = 0;

        int offset = 0;
        int dataLen = data.length;
        while (offset < dataLen){
            int packetLen = 960;
            if (dataLen - offset < splitLen) {
                packetLen = dataLen - offset;
            }

            lenTotal += 20;

            if (packetLen < 36) {
                // 如果包的数据字节太小，按照最小包字节处理
                lenTotal += 36;
            } else {
                lenTotal += packetLen;
            }

            offset += packetLen;

        }

        return lenTotal;
    }

    // 分包
    protected List<FpgaPacket> splitPackets()
    {
        List<FpgaPacket> packets = new ArrayList<FpgaPacket>();

        // 如果data为空，只生成一个不带数据的包
        if (data == null || data.length == 0) {
            // With no data, a single packet is made at offset 0, whatever the offset field holds.
            FpgaPacket packet = new FpgaPacket(cmd.getNetId(), cmd.getDstId(), cmd.getCmd(), 0, null);
            packets.add(packet);

            return packets;
        }

        int splitLen = 960;

        int pos = 0;
        DataInputStream dis = null;
        int dataLen = data.length;
        try
        {
            dis = new DataInputStream(new ByteArrayInputStream(data));
            while (pos < dataLen)
            {
                int packetLen = 960;
                if (dataLen - pos < splitLen)
                {
                    packetLen = dataLen - pos;
                }

                byte[] buffer = new byte[packetLen];
                // A ByteArrayInputStream has at least packetLen bytes left at this point, so read
                // fills the whole buffer.
                dis.read(buffer);

                // 发送数据包
                FpgaPacket packet = new FpgaPacket(cmd.getNetId(), cmd.getDstId(), cmd.getCmd(), offset + pos, buffer);
                packets.add(packet);

                pos += packetLen;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally
        {
            if (dis != null) {
                try { dis.close(); } catch (Exception ex1) { }
            }
        }

        return packets;
    }

    // 构建命令
    public FpgaCmdModel buildCommand()
    {
        StringBuilder sb = new StringBuilder();

        // 各包之间用';'分隔
            List<FpgaPacket> packets = splitPackets();
            // A ';' goes after every packet except the last, so three packets give "a;b;c".
            for (int i = 0; i < packets.size() - 1; i++)
            {
                FpgaPacket pkt = packets.get(i);
                sb.append(pkt.toCsv());
                sb.append(';');
            }

            sb.append(packets.get(packets.size() - 1).toCsv());

        // The model is updated in place and the same object is returned, so getCommand also sees
        // the new data.
        cmd.setCmdData(sb.toString());

        return cmd;
    }
}
