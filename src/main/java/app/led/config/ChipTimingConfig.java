/*
 * Parses a longer IC command block than the base class, then replaces most of its timing bytes
 * with values computed from the current clock, GCLK, blanking and line-change settings and from
 * the module geometry. readHeader first derives scanLength and rowUnits from the module, then
 * reads the block, then computes pulse widths, row padding, the four timing words, lineGap and
 * startOffset in sequence, each step using the ones before it. serialize writes the fields back in
 * the same byte layout readHeader reads, padded to 128 bytes.
 */
package app.led.config;

import app.display.DisplayConfig;
import app.display.ModuleParamsManager;
import app.led.encode.LookupTables;
import app.util.bytes.ByteConverter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

/**
 * 带时序计算的芯片配置模型。
 * <p>
 * 在 {@link ChipConfig} 基础上，根据时钟频率、消隐时间等参数计算扫描时序，并按自身格式序列化。
 * </p>
 */
public class ChipTimingConfig extends ChipConfig {

    /**
     * Unit columns in one scan group plus the secondary type count; set by readHeader.
     */
    protected int scanLength;
    protected int rowUnits;
    /**
     * Scales pulseOff as a fraction of the clock period.
     */
    protected float gamma = 0.5f;
    /**
     * Scales latch as a fraction of clockCount.
     */
    protected float ratioM = 0.5f;
    protected float ratioN = 2.5f;
    /**
     * Starting value only; readHeader overwrites it with a multiple of 60 derived from wordD.
     */
    protected int frequency = 7560;
    protected int lineGap;
    protected int pwmBits = 8;
    /**
     * Zero keeps wordB from the command block; any other value replaces it before wordA is
     * derived.
     */
    protected int overrideV = 0;
    /**
     * 1 selects the brightness sum in the row-padding formula; any other value selects
     * brightnessLimit.
     */
    protected int cycleMode = 0;
    protected int tailCode;

    /**
     * 使用会话与参数管理器构造配置模型。
     *
     * @param session 全局会话对象。
     * @param params  ModuleParamsManager 实例。
     */
    public ChipTimingConfig(DisplayConfig session, ModuleParamsManager params) {
        super(session, params);

    }

    @Override
    protected void readHeader(ModuleParamsManager source) {
        byte[] data = source.getIcCmdBytes();
        if(data == null || data.length == 0) return;

        // Integer arithmetic, outside the try block: scanType, unitWidth and output groups must be
        // non-zero, or an ArithmeticException reaches the caller. For example, height 32, type 16,
        // unit 64 and secondary 0 give 2 * 64 = 128.
        this.scanLength = (module.getScanHeight() / module.getScanType())
                * module.getUnitWidth()
                + source.getSecondaryType();
        int num = session.getOutputGroups();
        // For example, width 256, unit 64 and 2 groups give rowUnits 2.
        rowUnits = parameters.getWidth() / module.getUnitWidth() / num;

        // icTypeId comes from the module, not from the block; the ID bytes at offset 4 are
        // skipped.
        icTypeId = source.getModule().getICTypeID();

        DataInputStream in = null;
        try {
            in = new DataInputStream(new ByteArrayInputStream(data));
            totalWidth = (ByteConverter.reverseInt(in.readInt()));
            in.readInt();
            columnCount = ByteConverter.reverseShort(in.readShort());
            this.colorDepth = in.readByte();
            this.phaseCount = in.readByte();
            pixelCount = ByteConverter.reverseShort(in.readShort());
            clockDivider  = in.readByte();
            scanLines = in.readByte();
            for(int i = 0; i < 8; i ++){
                slotCodes[i] = in.readByte();
            }

            // Bytes 24 to 31 are skipped; this layout has no side codes.
            in.readInt();
            in.readInt();

            redOffset = in.readByte();
            greenOffset = in.readByte();
            blueOffset = in.readByte();
            extraFlag = in.readByte();

            this.timingA = ByteConverter.reverseInt(in.readInt());
            this.timingB = ByteConverter.reverseInt(in.readInt());
            this.timingC = ByteConverter.reverseInt(in.readInt());

            this.pulsePerCycle = in.readByte();
            this.pulseOff = in.readByte();
            this.rowPulse = in.readByte();
            this.clockCount = in.readByte();
            this.latch = in.readByte();

            this.scanMode = in.readByte();
            // Two bytes at offset 54 are skipped so the words begin at 56.
            in.readShort();

            wordA = ByteConverter.reverseShort(in.readShort());
            wordB = ByteConverter.reverseShort(in.readShort());
            wordC = ByteConverter.reverseShort(in.readShort());
            wordD = ByteConverter.reverseShort(in.readShort());

            // Bytes 64 to 69 are skipped; lineGap sits at 70 and tailCode at 72, so the block
            // needs 73 bytes.
            in.readShort();
            in.readShort();
            in.readShort();

            this.lineGap = ByteConverter.reverseShort(in.readShort());
            tailCode = in.readByte();

            // 处理依赖于参数计算的配置项
            int speed = session.getParameters().getClockFreq();  // 获取时钟频率
            // An index past the table falls back to entry 0. For a table entry of 25,
            // pulsePerCycle = floor(150 / 25) = 6 and pulseOff = floor(6 * 0.5) = 3.
            if (speed < LookupTables.rateTableA.length) {      // 检查频率有效性并计算像素时钟
                pulsePerCycle = (int) Math.floor(150.0f / LookupTables.rateTableA[session.getParameters().getClockFreq()]);
                pulseOff = (int) Math.floor(150.0f / LookupTables.rateTableA[session.getParameters().getClockFreq()] * gamma);
            } else {
                pulsePerCycle = (int) Math.floor(150.0f / LookupTables.rateTableA[0]);
                pulseOff = (int) Math.floor(150.0f / LookupTables.rateTableA[0] * gamma);
            }

            int defaultRefresh = 70;
            // Uses a fixed refresh of 70: with pulsePerCycle 6, counter = 150000000 / 420 =
            // 357142.
            int counter = 150000000 / (pulsePerCycle * defaultRefresh);
            // For example, scanType 16 with depth 8, phases 4 and divider 2 gives 256 + 14 = 270.
            int clkCount = (module.getScanType() << 4) + (colorDepth + phaseCount + clockDivider);
            int lcdSize = scanLength * rowUnits;
            // Adds the low bytes of timingA and timingC at shifts 0, 2, 4 and 6, plus the low
            // bytes of the red and blue offsets.
            int brightness = ((((0xff & timingA) + (0xff & timingC) + (0xff & (timingA >> 2)) + (0xff & (timingC >> 2))
                                + (0xff & (timingA >> 4)) + (0xff & (timingC >> 4)) + (0xff & (timingA >> 6)) + (0xff & (timingC >> 6))))
                                + ((0xff & redOffset) + (0xff & blueOffset)));

            // Same timing sum, but the red + blue term is multiplied by depth + phases + divider.
            int brightnessLimit = (((0xff & timingA) + (0xff & timingC) + (0xff & (timingA >> 2)) + (0xff & (timingC >> 2))
                                + (0xff & (timingA >> 4)) + (0xff & (timingC >> 4)) + (0xff & (timingA >> 6)) + (0xff & (timingC >> 6)))
                                + (((0xff & redOffset) + (0xff & blueOffset))) * (colorDepth + phaseCount + clockDivider));

            if (cycleMode == 1) {
                // Lines that fit in one period after the brightness cost. rowPulse is the surplus
                // over the visible lines, or 0 when the count is below lcdSize, above 65535, or
                // counter is under the cost. For example, 1322 lines against lcdSize 256 give
                // 1066.
                int lines = (counter - brightness) / clkCount;
                if (lines < lcdSize || lines > 65535 || (counter < brightness)) {
                    rowPulse = 0;
                } else {
                    rowPulse = lines - lcdSize;
                }
            } else {
                int lines = (counter - brightnessLimit) / clkCount;
                if (lines < lcdSize || lines > 65535 || (counter < brightnessLimit)) {
                    rowPulse = 0;
                } else {
                    rowPulse = lines - lcdSize;
                }
            }

            // clock pulse per line
            int gclkFreq = session.getParameters().getGclkFreq();  // 获取时钟频率
            // An index past the table falls back to entry 0, and that branch uses floor instead of
            // round.
            if (gclkFreq < LookupTables.rateTableB.length) {      // 检查频率有效性并计算像素时钟
                clockCount = Math.round(150.0f / LookupTables.rateTableB[session.getParameters().getGclkFreq()]);
                latch = Math.round(150.0f / LookupTables.rateTableB[session.getParameters().getGclkFreq()] * ratioM);
            }
            else {
                clockCount = (int) Math.floor(150.0f / LookupTables.rateTableB[0]);
                latch = (int) Math.floor(150.0f / LookupTables.rateTableB[0] * ratioM);
            }

            // 复写配置
            if (overrideV != 0){
                wordB = overrideV;
            }

            // For example, wordB 100, blanking time 10 and clockCount 10 give 100 + 10 * 0.08 *
            // 150 / 10 = 112.
            wordA = (int) Math.floor(wordB + session.getParameters().getBlankingTime() * 0.08f * 150.0f / clockCount);
            // With wordA 112 and clockCount 10: 2500000 / 1120 = 2232.
            wordD = (int) Math.floor(2500000 / (wordA * clockCount));
            // Integer steps round down to a multiple of 60. With wordD 2232 and scanType 16: 2229
            // * 60 / 16 = 8358, then / 60 = 139, then * 60 = 8340.
            frequency = (wordD - 3) * 60 / module.getScanType() / 60 * 60;
            // With frequency 8340 and scanType 16: 8340 * 16 / 60 - 1 = 2223.
            wordC = frequency * module.getScanType() / 60 - 1;

            // Overwrites the lineGap read from the block. With wordA 112, line-change 31 and
            // blanking 10: 112 - 3 - 10 = 99.
            this.lineGap = this.wordA - 3 - ((session.getParameters().getLineChangeTime() * this.session.getParameters().getBlankingTime())/31);

            // Only decode chip value 4 gets a computed offset, for example (10 + 1) * 6 = 66;
            // every other value uses 64.
            if(source.getDecodeChipValue() == 0x4){
                this.startOffset = ((session.getParameters().getLineChangeTime() * this.session.getParameters().getBlankingTime()/31) + 1) * pulsePerCycle;
            }else{
                this.startOffset = 0x40;
            }

        } catch (Exception e) {
            // Every derivation sits inside this try, so a truncated block stops them too, leaving
            // the previous timing values.
            e.printStackTrace();
        }

        if(in != null){
            try{ in.close(); }catch(Exception ex){ }
        }
    }

    @Override
    public byte[] serialize() {
        byte[] data = null;
        // Same order as readHeader: ID at 4, zeros at 24 to 31, 54 to 55 and 64 to 69, lineGap at
        // 70 and tailCode at 72. That is 73 bytes, zero-padded to 128.
        ByteArrayOutputStream out = new ByteArrayOutputStream(256);
        try {
            out.write(ByteConverter.intToBytes(totalWidth));
            // Written even though readHeader skips these four bytes and takes the ID from the
            // module.
            out.write(ByteConverter.intToBytes(this.icTypeId));

            out.write(ByteConverter.shortToBytes((short)(columnCount & 0xffff)));
            out.write(colorDepth & 0xff);
            out.write(phaseCount & 0xff);
            out.write(ByteConverter.shortToBytes((short)(pixelCount & 0xffff)));
            out.write(clockDivider & 0xff);
            out.write(this.scanLines & 0xff);
            for(int v: slotCodes){
                out.write(v & 0xff);
            }

            out.write(ByteConverter.intToBytes(0));
            out.write(ByteConverter.intToBytes(0));

            out.write(redOffset & 0xff);
            out.write(greenOffset & 0xff);
            out.write(blueOffset & 0xff);
            out.write(this.extraFlag & 0xff);

            out.write(ByteConverter.intToBytes(this.timingA));
            out.write(ByteConverter.intToBytes(this.timingB));
            out.write(ByteConverter.intToBytes(this.timingC));

            out.write(this.pulsePerCycle & 0xff);
            out.write(this.pulseOff & 0xff);
            out.write(this.rowPulse & 0xff);
            out.write(this.clockCount & 0xff);
            out.write(this.latch & 0xff);
            out.write(this.scanMode & 0xff);
            out.write(0);
            out.write(0);

            out.write(ByteConverter.shortToBytes((short)(wordA & 0xffff)));
            out.write(ByteConverter.shortToBytes((short)(wordB & 0xffff)));
            out.write(ByteConverter.shortToBytes((short)(wordC & 0xffff)));
            out.write(ByteConverter.shortToBytes((short)(wordD & 0xffff)));

            out.write(ByteConverter.intToBytes(0));
            out.write(0);
            out.write(0);

            out.write(ByteConverter.shortToBytes((short)(lineGap & 0xffff)));
            out.write(tailCode & 0xff);

        } catch (Exception e) {
        }

        data = new byte[128];
        try {
            byte[] config = out.toByteArray();
            out.close();

            System.arraycopy(config, 0, data, 0, Math.min(config.length, 128));
        } catch (Exception e) {

        }

        return data;
    }
}
