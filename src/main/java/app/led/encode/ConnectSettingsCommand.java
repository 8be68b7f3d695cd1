/*
 * Builds the payload for a connection-layout command from a JSON settings string. The constructor
 * parses the JSON with Gson into a ConnectSettingModel and sets ids on the inherited session.
 * setSelectedIndex chooses which entry of the connect list is sent. The buildPayload override then
 * writes an 8-byte header and one 8-byte record for each receive item of that entry.
 * getConnectCount and getReceiveCount let callers inspect the parsed settings before they pick an
 * index.
 */
package app.led.encode;

import app.util.bytes.ByteConverter;

import com.fk189.fkcloud.model.ConnectItemModel;
import com.fk189.fkcloud.model.ConnectModel;
import com.fk189.fkcloud.model.ConnectSettingModel;
import com.fk189.fkcloud.utility.StringUtils;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;

public class ConnectSettingsCommand extends SendSession {
    private String settingsJson = "";
    /**
     * The default 0xFF is at or past the end of any list with 256 entries or fewer, so
     * buildPayload returns null until setSelectedIndex picks a valid entry.
     */
    private int selectedIndex = 0xFF;

    private ConnectSettingModel settings = null;

    public ConnectSettingsCommand(String settingsJson) {
        this.settingsJson = settingsJson;
        this.packetSize = 0;

        session.setId(1);
        session.setOrderId(1);
        // The net id is taken from selectedIndex here and again in setSelectedIndex; it is
        // written as the port byte.
        session.setNetId(this.selectedIndex);
        session.setDstId(0xFFFF);

        Gson gson = new Gson();
        // Gson returns null for a null or empty string, which makes the getters return 0 and
        // buildPayload return null. Malformed JSON throws out of the constructor.
        this.settings = gson.fromJson(this.settingsJson, ConnectSettingModel.class);
    }

    @Override
    protected byte[] buildPayload() {
        if (StringUtils.isNullOrEmpty(this.settingsJson)) return null;
        if (this.settings == null || this.settings.getConnectList() == null || this.settings.getConnectList().size() == 0) return null;

        if (this.selectedIndex >= this.settings.getConnectList().size()) return null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] cmdData = null;

        try {
            ConnectModel connectModel = this.settings.getConnectList().get(this.selectedIndex);

            // Header written below, in order: 2-byte parameter length, 1-byte port, 1-byte mode,
            // 2-byte card count and 2-byte end-card count, for 8 bytes in all.
            int receiveCount = connectModel.getReceiveList().size();
            // 参数长度
            short paramLength = (short) (receiveCount * 8 & 0xFFFF);
            baos.write(ByteConverter.shortToBytes(paramLength));
            // 串口选择
            baos.write((byte) (session.getNetId() & 0xFF));
            // 串口模式（固定为0）
            baos.write((byte) (0x00 & 0xFF));
            // 接收卡数量
            short cardCount = (short) (receiveCount & 0xFFFF);
            baos.write(ByteConverter.shortToBytes(cardCount));
            //  终点卡数量
            short endCount = 0;
            baos.write(ByteConverter.shortToBytes(endCount));

            // Each record holds x, y, width and height as four 2-byte values, in receive-list
            // order. Values are cut to 16 bits, so 70000 becomes 4464.
            for (ConnectItemModel connectItemModel : connectModel.getReceiveList()) {
                // 摆放位置
                short x = (short) (connectItemModel.getX() & 0xFFFF);
                baos.write(ByteConverter.shortToBytes(x));
                short y = (short) (connectItemModel.getY() & 0xFFFF);
                baos.write(ByteConverter.shortToBytes(y));
                // 宽度
                short width = (short) (connectItemModel.getWidth() & 0xFFFF);
                baos.write(ByteConverter.shortToBytes(width));
                // 高度
                short height = (short) (connectItemModel.getHeight() & 0xFFFF);
                baos.write(ByteConverter.shortToBytes(height));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        try {
            // Whatever was written before an exception is still returned, so a failure partway
            // through gives a shorter array, not null.
            cmdData = baos.toByteArray();
            baos.close();
        } catch (Exception exception) {
        }

        return cmdData;
    }

    // 获得连接关联设置数量
    public int getConnectCount() {
        // Returns 0 when the JSON did not parse or has no connect list.
        if (this.settings != null && this.settings.getConnectList() != null)
            return this.settings.getConnectList().size();

        return 0;
    }

    // 获得接收卡数量
    public int getReceiveCount(int index) {
        // Returns 0 for an empty JSON string, a missing or empty list, an index at or past the
        // end, or a null entry or receive list.
        if (StringUtils.isNullOrEmpty(this.settingsJson)) return 0;
        if (this.settings == null || this.settings.getConnectList() == null || this.settings.getConnectList().size() == 0) return 0;

        if (index >= this.settings.getConnectList().size()) return 0;

        ConnectModel connectModel = this.settings.getConnectList().get(index);
        if (connectModel == null || connectModel.getReceiveList() == null) return 0;

        return connectModel.getReceiveList().size();
    }

    // 设置当前选择的设置索引
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        // This also changes the port byte that buildPayload writes.
        session.setNetId(index);
    }
}
