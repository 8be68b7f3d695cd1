/*
 * Turns a JSON connection setting, parsed once with Gson in the constructor, into a sender-card
 * interconnect payload. That payload is queued as a single 0x266 command with flag 0. The session
 * is marked for saving, with id and order 6, net 255 and destination 0xffff. fillPackets returns
 * false when the JSON is empty or the parsed list has no entries.
 */
package app.led.encode;

import com.fk189.fkcloud.model.ConnectSettingModel;
import com.fk189.fkcloud.utility.StringUtils;
import com.google.gson.Gson;
import app.util.bytes.ByteConverter;

import java.io.ByteArrayOutputStream;

// 发送卡以太网互连配置
public class ConnectSession extends SessionBase {

    // 发送卡连接配置
    private String connectJson = "";

    private int netId = 0xff; // 发送网络 Id

    private ConnectSettingModel connectSetting = null;

    public ConnectSession(String cJson) {
        connectJson = cJson;
        // 是否需要保存
        session.setSaveFlag(1);
        session.setId(6);
        session.setOrderId(6);
        session.setNetId(255);
        session.setDstId(0xffff);

        Gson gson = new Gson();
        // Malformed JSON makes Gson throw JsonSyntaxException out of the constructor; a null
        // result is handled in buildConnectPayload.
        connectSetting = gson.fromJson(connectJson, ConnectSettingModel.class);
    }

    // 组装包序列
    @Override
    public boolean fillPackets() {
        packets.clear();
        byte[] payload = buildConnectPayload();
        if ((payload != null) && (payload.length > 0)) {
            packets.add(new FpgaCommand(session.getNetId(), session.getDstId(), 0x266, 0, payload));
            return true;
        } else {
            return false;
        }
    }

    // 构建连接数据：
    // 第1字节：连接列表项数减一
    // 第2字节：0
    // 第3-4字节：0
    // 之后每8字节为一组（从列表第二项开始）：
    // X坐标、Y坐标、宽度、高度，各2字节
    public byte[] buildConnectPayload() {
        if (StringUtils.isNullOrEmpty(connectJson))
            return null;

        if ((connectSetting == null) || (connectSetting.getConnectList() == null) || (connectSetting.getConnectList().size() < 1))
            return null;

        byte[] byConn = null;
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        try {
            // The first list entry is left out. Three entries give a count byte of 2 and two
            // 8-byte groups taken from entries 1 and 2, while a single entry gives only the 4-byte
            // header. The count byte keeps only the low 8 bits of the count.
            int sendCardCount = connectSetting.getConnectList().size() - 1;

            // 去掉列表第一项，只计其余项
            bao.write(sendCardCount & 0xff);
            bao.write(0);
            bao.write(ByteConverter.shortToBytes((short)0));

            for (int i = 0; i < sendCardCount; i++) {
                int x = connectSetting.getConnectList().get(i + 1).getControlX();
                int y = connectSetting.getConnectList().get(i + 1).getControlY();
                int width = connectSetting.getConnectList().get(i + 1).getControlWidth();
                int height = connectSetting.getConnectList().get(i + 1).getControlHeight();

                // Each value keeps its low 16 bits, so an X of 70000 is written as 4464.
                bao.write(ByteConverter.shortToBytes((short)(x & 0xffff)));
                bao.write(ByteConverter.shortToBytes((short)(y & 0xffff)));
                bao.write(ByteConverter.shortToBytes((short)(width & 0xffff)));
                bao.write(ByteConverter.shortToBytes((short)(height & 0xffff)));
            }
        } catch (Exception ex) {
            // On a write failure, the bytes written so far are still returned below.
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
