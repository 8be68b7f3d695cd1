/*
 * Builds a 256-entry gamma curve, either from a custom table or from a gamma coefficient. It
 * scales that curve separately for red, green and blue by brightness and by either a channel
 * factor or a custom index table, then serialises the three tables as one payload. fillPackets
 * calls buildPayload and, when it yields bytes, queues a data command with packetSize as its flag
 * followed by an empty closing command. mode picks 0x762/0x763 when zero and 0x262/0x263
 * otherwise. The constructors fill the shared session fields, including where the result is saved.
 */
package app.led.encode;

import app.display.DisplayConfig;
import app.util.bytes.ByteConverter;
import com.fk189.fkcloud.model.ParameterModel;
import com.fk189.fkcloud.utility.StringUtils;

import java.io.ByteArrayOutputStream;

// 基于屏配置动态生成 RGB 伽马/色偏调节表的会话
public class ColorCorrectionSession extends FrameEncoder {

    // 为 0 时使用 0x762/0x763 命令，否则使用 0x262/0x263 命令
    private int mode = 0;

    /**
     * Plain colour-correction session: flag goes straight to the save flag, and the save name is
     * built from the order id, so it is "2.json" under "send".
     */
    public ColorCorrectionSession(DisplayConfig conf, int flag, int mode) {
        displayConfig = conf;
        this.mode = mode;
        // 裁剪 4K 负载
        packetSize = 4096;

        session.setId(2);
        session.setOrderId(2);
        session.setNetId(255);
        session.setDstId(0xffff);
        // 是否需要保存
        session.setSaveFlag(flag);
        session.setSavePath("send");
        session.setSaveName(String.format("%d.json", session.getOrderId()));
    }

    public ColorCorrectionSession(DisplayConfig conf, int brightness, int type, int source, int flag) {
        displayConfig = conf;
        // The brightness argument is stored as mode, so any nonzero brightness makes fillPackets
        // use 0x262/0x263 and zero uses 0x762/0x763.
        mode = brightness;
        // 裁剪 4K 负载
        packetSize = 4096;

        session.setId(2);
        session.setOrderId(2);
        session.setNetId(255);
        session.setDstId(0xffff);
        // 是否需要保存
        if (type == 1) {
            // 亮度调色数据保存
            session.setSaveFlag(2);
            // Type 1 saves brightness colour data with save flag 2: source 1 goes under
            // "sender_brightness" and any other source under "recver_brightness". The file is
            // named after the configured brightness, so brightness 8 gives "8.json". Other types
            // behave like the three-argument constructor.
            String path = source == 1 ? "sender_brightness" : "recver_brightness";
            session.setSavePath(path);
            session.setSaveName(String.format("%d.json", conf.getParameters().getBrightness()));
        } else {
            session.setSaveFlag(flag);
            session.setSavePath("send");
            session.setSaveName(String.format("%d.json", session.getOrderId()));
        }
    }

    // 根据灰度位数创建 gamma 伽马表
    private int[] buildGammaCurve(ParameterModel param, int n, float gamma) {
        int[] table = new int[n];
        // Maps an index to a gray value. With gray level 12 the mask is 4095: index 256 gives
        // value 4095 and output 4095, and index 128 gives value 2047 and, for gamma 2.2, 4095 *
        // (2047/4095)^2.2 + 0.5, about 891. Results are clamped to the mask; the loop fills slots
        // 1..n-1 starting from index 2, and slot 0 is set to 0 explicitly.
        int grayMask = (1 << param.getGrayLevel()) - 1;
        table[0] = 0;

        for (int index = 2; index <= n; index++) {
            float value = index * (1 << param.getGrayLevel()) / 256.0f - 1;
            int luminance = (int) Math.min(grayMask, grayMask * Math.pow(value / grayMask,  gamma) + 0.5);
            table[index - 1] = luminance;
        }

        return table;
    }

    // 将逗号分隔的绿色校正表解析为数组
    public int[] parseGreenTable() {
        // Each comma-separated entry is parsed with Integer.parseInt into consecutive slots. Fewer
        // than 256 entries leave the rest 0, more than 256 throw ArrayIndexOutOfBoundsException,
        // and entries with spaces or non-digits throw NumberFormatException. The values are later
        // used as indexes into the gamma table, so they must lie in 0..255.
        int[] table = new int[256];
        String[] values = displayConfig.getParameters().getGreenCorrectionTable().split(",");
        int index = 0;
        for (String v : values) {
            table[index] = Integer.parseInt(v);
            index++;
        }
        return table;
    }

    // 将逗号分隔的红色校正表解析为数组
    public int[] parseRedTable() {
        // Same parsing rules as parseGreenTable; the values index the gamma table for the red
        // channel.
        int[] table = new int[256];
        String[] values = displayConfig.getParameters().getRedCorrectionTable().split(",");
        int index = 0;
        for (String v : values) {
            table[index] = Integer.parseInt(v);
            index++;
        }
        return table;
    }

    // 组装校色包序列
    @Override
    public boolean fillPackets() {
        packets.clear();
        byte[] payload = buildPayload();
        if ((payload != null) && (payload.length> 0)) {
            if (mode == 0) {
                packets.add(new FpgaCommand(session.getNetId(), session.getDstId(), 0x762,  packetSize, payload));
                packets.add(new FpgaCommand(session.getNetId(), session.getDstId(), 0x763,  0, null));
            } else {
                packets.add(new FpgaCommand(session.getNetId(), session.getDstId(), 0x262,  packetSize, payload));
                packets.add(new FpgaCommand(session.getNetId(), session.getDstId(), 0x263,  0, null));
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected byte[] buildPayload() {
        if (displayConfig == null)
            return null;

        int[] redLut = new int[256];
        int[] greenLut = new int[256];
        int[] blueLut = new int[256];
        // Brightness scale in percent: brightness 16 gives 100, so the tables keep full gamma
        // values, while brightness 8 gives 50.
        float lut_max = displayConfig.getParameters().getBrightness() * 100.0f / 16.0f;
        byte[] tableData = null;

        ByteArrayOutputStream bao = null;
        try {
            int gmLut[] = null;
            // A custom gamma table is used only when its flag is on and the string is non-empty.
            // Otherwise the curve comes from gammaCorrection divided by 100, so 220 gives gamma
            // 2.2.
            if ((displayConfig.getParameters().getUseGammaTab()) && (!StringUtils.isNullOrEmpty(displayConfig.getParameters().getGammaTable()))) {
                // 使用自定义伽马表
                gmLut = parseGammaTable();
            } else {
                // 按伽马系数生成伽马曲线
                gmLut = buildGammaCurve(displayConfig.getParameters(), 256, displayConfig.getParameters().getGammaCorrection() / 100.0f);
            }

            // 红色
            if ((displayConfig.getParameters().getUseRedCorrectionTab()) && (!StringUtils.isNullOrEmpty(displayConfig.getParameters().getRedCorrectionTable()))) {
                int[] tab = parseRedTable();
                for (int i = 0; i < 256; i++) {
                    // With a custom table, the value at i is the gamma entry at index tab[i],
                    // scaled by brightness only. An index outside 0..255 throws, which is caught
                    // below before bao exists, so buildPayload returns null and fillPackets
                    // returns false.
                    redLut[i] = (int) (gmLut[tab[i]] * lut_max / 100.0f);
                }
            } else {
                for (int i = 0; i < 256; i++) {
                    // Without a table, the channel factor is a percentage applied on top of
                    // brightness. Gamma 891, factor 100 and brightness 8 (lut_max 50) give 891 *
                    // 100 * 50 / 10000 = 445.5, truncated to 445.
                    int value = (int) (gmLut[i] * displayConfig.getParameters().getRedCorrection() * lut_max / 10000.0f);
                    redLut[i] = value;
                }
            }

            // 绿色
            int greenTab[] = null;
            if ((displayConfig.getParameters().getUseGreenCorrectionTab()) && (!StringUtils.isNullOrEmpty(displayConfig.getParameters().getGreenCorrectionTable()))) {
                // 使用自定义绿色校正表
                greenTab = parseGreenTable();
                for (int i = 0; i < 256; i++) {
                    greenLut[i] = (int) (gmLut[greenTab[i]] * lut_max / 100.0f);
                }
            } else {
                for (int i = 0; i < 256; i++) {
                    int value = (int) (gmLut[i] * displayConfig.getParameters().getGreenCorrection() * lut_max / 10000.0f);
                    greenLut[i] = value;
                }
            }

            // 蓝色
            int blueTab[] = null;
            if ((displayConfig.getParameters().getUseBlueCorrectionTab()) && (!StringUtils.isNullOrEmpty(displayConfig.getParameters().getBlueCorrectionTable()))) {
                // 使用自定义蓝色校正表
                blueTab = parseBlueTable();
                for (int i = 0; i < 256; i++) {
                    blueLut[i] = (int) (gmLut[blueTab[i]] * lut_max / 100.0f);
                }
            } else {
                for (int i = 0; i < 256; i++) {
                    int value = (int) (gmLut[i] * displayConfig.getParameters().getBlueCorrection() * lut_max / 10000.0f);
                    blueLut[i] = value;
                }
            }

            // The stream is created only after all three tables are computed, so a failure while
            // computing them leaves it null and the method returns null. Tables are written red,
            // then green, then blue, each value through ByteConverter.intToBytes.
            bao = new ByteArrayOutputStream();
            // 红色
            for (int i = 0; i < 256; i++) {
                bao.write(ByteConverter.intToBytes(redLut[i]));
            }

            // 绿色
            for (int i = 0; i < 256; i++) {
                bao.write(ByteConverter.intToBytes(greenLut[i]));
            }

            // 蓝色
            for (int i = 0; i < 256; i++) {
                bao.write(ByteConverter.intToBytes(blueLut[i]));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (bao != null) {
                tableData = bao.toByteArray();
                bao.close();
            }
        } catch (Exception ex) {

        }

        return tableData;
    }

    // 将逗号分隔的蓝色校正表解析为数组
    public int[] parseBlueTable() {
        // Same parsing rules as parseGreenTable, for the blue channel.
        int[] table = new int[256];
        String[] values = displayConfig.getParameters().getBlueCorrectionTable().split(",");
        int index = 0;
        for (String v : values) {
            table[index] = Integer.parseInt(v);
            index++;
        }
        return table;
    }

    public int[] parseGammaTable() {
        // Same parsing rules as the channel tables, but these values become the gamma curve itself
        // and are scaled, not used as indexes.
        int[] table = new int[256];
        String[] values = displayConfig.getParameters().getGammaTable().split(",");
        int index = 0;
        for (String v : values) {
            table[index] = Integer.parseInt(v);
            index++;
        }
        return table;
    }
}
