/*
 * Decodes a register header held in the module parameter manager's command bytes into chip fields.
 * It then recomputes the timing-dependent fields from session clock settings and LookupTables, and
 * packs the fields back into a fixed 128-byte block. readHeader fills the fields and serialize
 * writes whatever they hold, so fields a decode did not reach keep their earlier values. modeFlag
 * chooses whether lineTime comes from levelTable, stepTable and delayTable or from targetLineTime,
 * and subclasses set modeFlag or targetLineTime in their constructors.
 */
package app.led.config;

import app.display.DisplayConfig;
import app.display.ModuleParamsManager;
import app.led.encode.LookupTables;
import app.util.bytes.ByteConverter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

public class ChipConfig2 extends ChipConfig{

    /**
     * Clock divisors indexed by scale, the session's GCLK frequency setting, so scale must lie in
     * 0–13; High is used only for rates strictly between 8 and 16, Low for every other rate.
     */
    protected double[] clockScaleLow={1.75D,2,2.5D,3,3.5D,4,4.5D,5D,5.5D,6D,7D,8D,9D,10D};
    protected double[] clockScaleHigh={0.85D,1,1.25D,1.5D,1.75D,2,2.5D,3D,3.5D,4D,4.5D,5D,5.5D,6D};

    /**
     * Halves pulseOff relative to pulsePerCycle in readHeader: pulseOff = round(150 / rate * 0.5).
     */
    protected double scaleFactor=0.5;

    protected double scaleBase=0.5;

    /**
     * Multiplied by unitsPerRow to give the pixelsPerRow that rowPulse is measured against.
     */
    protected int lineHeightPx;

    protected int unitsPerRow;

    /**
     * Read from the header at 0x40, but replaced once the timing section runs: by the largest
     * table cycle count when modeFlag is 1, otherwise by targetLineTime.
     */
    protected int lineTime;

    /**
     * Starts at 7560 and is overwritten in the timing section with wordC * 1.5 or 60 *
     * refreshCount; serialize does not write it.
     */
    protected int pixelClock=7560;

    protected int pageLines;

    protected int rowStride;

    protected int lineHold;

    protected int sampleCount;

    /**
     * Line time for the modeFlag 0 branch; it stays 0 unless a subclass such as ParamLimitConfig
     * assigns it.
     */
    protected int targetLineTime;

    protected byte modeFlag=0;


    public ChipConfig2(DisplayConfig displayConfig, ModuleParamsManager moduleParams) {
        super(displayConfig, moduleParams);
    }

    /**
     * Parses the command bytes at the offsets noted below, overwrites pulsePerCycle, pulseOff,
     * rowPulse, lineTime, wordC, wordD and lineHold from the timing calculation, and sets
     * startOffset. Null or empty bytes return before anything is assigned, including scale and the
     * geometry fields.
     */
    @Override
    protected void readHeader(ModuleParamsManager mod) {
        // 1) 读取命令字节
        byte[] bytes = mod.getIcCmdBytes();
        if (bytes == null || bytes.length == 0) {
            return;
        }

        // 2) 初始化寄存器字段
        this.scale = this.session.getParameters().getGclkFreq();     // (用 sess 中的 parameters)
        // Integer arithmetic evaluated left to right, e.g. scanHeight 32, scanType 16, unitWidth
        // 16, secondaryType 0 gives 32 / 16 * 16 + 0 = 32.
        this.lineHeightPx = this.module.getScanHeight()/this.module.getScanType()
                * this.module.getUnitWidth() + mod.getSecondaryType();
        int outputGroups=this.session.getOutputGroups();
        // This runs before the try, so an outputGroups or unitWidth of 0 throws
        // ArithmeticException out of readHeader.
        this.unitsPerRow = this.parameters.getWidth()/this.module.getUnitWidth()/outputGroups;
        this.icTypeId = mod.getModule().getICTypeID();

		// 3) 将 byte[] → DataInputStream，顺序读取寄存器字段
        DataInputStream dis = null;
        // Any exception from here on, including an EOFException when the array is shorter than
        // 0x49 bytes, is printed and swallowed; fields assigned before it keep their new values
        // and the timing section is skipped.
        try {
            dis = new DataInputStream(new ByteArrayInputStream(bytes));
            // DataInputStream reads big-endian, and each multi-byte field passes through
            // ByteConverter.reverseInt or reverseShort before it is stored; single bytes come from
            // readByte and are signed, -128 to 127.
            this.totalWidth = ByteConverter.reverseInt(dis.readInt());   // 0x00~0x03

            // The value here is discarded; serialize fills this slot with icTypeId taken from the
            // module.
            dis.readInt();                                               // 0x04~0x07 (保留，跳过不赋值)

            this.columnCount = ByteConverter.reverseShort(dis.readShort());  // 0x08~0x09
            this.colorDepth = dis.readByte();                      // 0x0A
            this.phaseCount = dis.readByte();                      // 0x0B
            this.pixelCount = ByteConverter.reverseShort(dis.readShort());     // 0x0C~0x0D
            this.clockDivider = dis.readByte();                    // 0x0E
            this.scanLines = dis.readByte();                       // 0x0F

            for (int i = 0; i < 8; i++) {
                this.slotCodes[i] = dis.readByte();                        // 0x10~0x17
            }

            dis.readInt();                                               // 0x18~0x1B (保留)
            dis.readInt();                                               // 0x1C~0x1F (保留)

            this.redOffset  = dis.readByte();                      // 0x20
            this.greenOffset = dis.readByte();                     // 0x21
            this.blueOffset = dis.readByte();                      // 0x22
            this.extraFlag = dis.readByte();                       // 0x23

            this.timingA = ByteConverter.reverseInt(dis.readInt());      // 0x24~0x27
            this.timingB = ByteConverter.reverseInt(dis.readInt());      // 0x28~0x2B
            this.timingC = ByteConverter.reverseInt(dis.readInt());      // 0x2C~0x2F

            // pulsePerCycle, pulseOff and rowPulse are replaced by the timing section below;
            // clockCount, latch and scanMode keep these header values.
            this.pulsePerCycle = dis.readByte();                   // 0x30
            this.pulseOff      = dis.readByte();                   // 0x31
            this.rowPulse      = dis.readByte();                   // 0x32
            this.clockCount    = dis.readByte();                   // 0x33
            this.latch         = dis.readByte();                   // 0x34
            this.scanMode      = dis.readByte();                   // 0x35

            dis.readShort();                                             // 0x36~0x37 (保留)

            // wordA and wordB pass through unchanged, while wordC and wordD are recomputed below.
            this.wordA = ByteConverter.reverseShort(dis.readShort());    // 0x38~0x39
            this.wordB = ByteConverter.reverseShort(dis.readShort());    // 0x3A~0x3B
            this.wordC = ByteConverter.reverseShort(dis.readShort());    // 0x3C~0x3D
            this.wordD = ByteConverter.reverseShort(dis.readShort());    // 0x3E~0x3F

            // lineTime and lineHold are recomputed below; pageLines and rowStride pass through
            // unchanged.
            this.lineTime = ByteConverter.reverseShort(dis.readShort()); // 0x40~0x41
            this.pageLines = ByteConverter.reverseShort(dis.readShort());// 0x42~0x43
            this.rowStride = ByteConverter.reverseShort(dis.readShort());// 0x44~0x45
            this.lineHold = ByteConverter.reverseShort(dis.readShort()); // 0x46~0x47

            this.sampleCount = dis.readByte();                     // 0x48

            // ---------------- 下面开始与时序相关的逻辑 ----------------
            int clockFreq=this.session.getParameters().getClockFreq();
            // A clock frequency index past the end of rateTableA falls back to entry 0. Example
            // with a rate of 6.0: pulsePerCycle = round(150 / 6) = 25 and pulseOff = round(25 *
            // 0.5) = round(12.5) = 13.
            if (clockFreq < LookupTables.rateTableA.length) {
                this.pulsePerCycle = Math.round(150.0F / LookupTables.rateTableA[
                        this.session.getParameters().getClockFreq()]);
                this.pulseOff = (int) Math.round(
                        150.0F / LookupTables.rateTableA[
                                this.session.getParameters().getClockFreq()] * this.scaleFactor);
            } else {
                this.pulsePerCycle = Math.round(
                        150.0F / LookupTables.rateTableA[0]);
                this.pulseOff = (int) Math.round(
                        150.0F / LookupTables.rateTableA[0] * this.scaleFactor);
            }

            // Truncated cycle budget per row period: pulsePerCycle 25 gives 150000000 / 1750 =
            // 85714. A pulsePerCycle of 0 throws here and the catch skips the rest of the timing
            // section.
            int clockBudget=150000000 / (this.pulsePerCycle * 70);
            // scanType * 16 plus three signed header bytes; a total of 0 makes the division below
            // throw.
            int cyclesPerUnit=(this.module.getScanType() << 4) +
                    (this.colorDepth + this.phaseCount + this.clockDivider);
            int pixelsPerRow=this.lineHeightPx * this.unitsPerRow;
            // Sums eight 8-bit windows of timingA and timingC taken at shifts 0, 2, 4 and 6, plus
            // redOffset and blueOffset read as unsigned bytes.
            int overheadCycles=(this.timingA & 0xFF)
                    + (this.timingC & 0xFF)
                    + (this.timingA >> 2 & 0xFF)
                    + (this.timingC >> 2 & 0xFF)
                    + (this.timingA >> 4 & 0xFF)
                    + (this.timingC >> 4 & 0xFF)
                    + (this.timingA >> 6 & 0xFF)
                    + (this.timingC >> 6 & 0xFF)
                    + ((this.redOffset & 0xFF)
                    + (this.blueOffset & 0xFF));
            // Example: budget 85714, overhead 714 and cyclesPerUnit 100 give rowCycles 85000 / 100
            // = 850; with pixelsPerRow 800, rowPulse becomes 50.
            int rowCycles=(clockBudget - overheadCycles) / cyclesPerUnit;
            // rowPulse drops to 0 when the row cannot hold its pixels, exceeds 65535 or the
            // overhead exceeds the budget; serialize keeps only its low 8 bits.
            if (rowCycles < pixelsPerRow || rowCycles > 65535 || clockBudget < overheadCycles){
                this.rowPulse = 0;
            } else {
                this.rowPulse = rowCycles - pixelsPerRow;
            }

            // Each of levelTable, stepTable and delayTable yields a cycle count from its bytes 17,
            // 10, 18 and 16, masked to 5, 8, 4 and 5 bits and weighted 2, 4, 2 and 2, then divided
            // by clockScale, plus one, truncated, plus blanking time.
            if (this.modeFlag == 1) {
                double clockScale;
                float rate = LookupTables.rateTableA[clockFreq < LookupTables.rateTableA.length ? clockFreq : 0];
                // Rates of exactly 4, 8 or 16, and rates outside 4–16, fall through to
                // clockScaleLow; with scale 1 the low table gives 2.0 and the high table 1.0.
                if (rate > 4.0F && rate < 8.0F){
                    clockScale = this.clockScaleLow[this.scale];
                } else {
                    if (rate > 8.0F && rate < 16.0F){
                        clockScale = this.clockScaleHigh[this.scale];
                    }else {
                        clockScale =this.clockScaleLow[this.scale];
                    }
                }
                // Example: a weighted sum of 200, clockScale 2.0 and blanking time 4 give
                // (int)(200 / 2.0 + 1.0) + 4 = 105.
                int levelCycles = (int)(
                        (double)((this.levelTable[17]
                                & 31) * 2
                                + (this.levelTable[10]
                                & 255) * 4
                                + (this.levelTable[18]
                                & 15) * 2
                                + (this.levelTable[16]
                                & 31) * 2) / clockScale
                                + 1.0) + this.session.getParameters().getBlankingTime();
                int stepCycles=(int)(
                        (double)((this.stepTable[17]
                                & 31) * 2
                                + (this.stepTable[10]
                                & 255) * 4
                                + (this.stepTable[18]
                                & 15) * 2
                                + (this.stepTable[16]
                                & 31) * 2) / clockScale
                                + 1.0) + this.session.getParameters().getBlankingTime();
                // Keeps the larger count in stepCycles; the same comparison against delayCycles
                // below leaves lineTime as the maximum of all three.
                if (levelCycles > stepCycles){
                    stepCycles = levelCycles;
                }

                int delayCycles = (int)(
                        (double)((this.delayTable[17]
                                & 31) * 2
                                + (this.delayTable[10]
                                & 255) * 4
                                + (this.delayTable[18]
                                & 15) * 2
                                + (this.delayTable[16]
                                & 31) * 2) / clockScale
                                + 1.0) + this.session.getParameters().getBlankingTime();

                if (stepCycles > delayCycles){
                    delayCycles = stepCycles;
                }

                this.lineTime = delayCycles;
                // The integer division happens before Math.round, so the result is already
                // truncated: pulsePerCycle 25 and lineTime 105 give 2500000 / 2625 = 952.
                this.wordD = Math.round(2500000 / (this.pulsePerCycle * this.lineTime));
                // 整数除法：向下取整到扫描类型的整数倍
                this.wordC = Math.round((this.wordD
                        - this.module.getScanType()) / this.module.getScanType()
                        * this.module.getScanType());
                // wordC subtracts one scanType before rounding down to a multiple of it: wordD 952
                // with scanType 16 gives (936 / 16) * 16 = 928, so pixelClock = (int)(928 * 1.5) =
                // 1392.
                this.pixelClock = (int)((double)this.wordC * 1.5);
            } else {
                this.lineTime = this.targetLineTime;
                // Example: rate 6.0, lineTime 100, scanType 16 give round(6000000 / 96000) =
                // round(62.5) = 63, so pixelClock 3780, wordD 1018 and wordC 1008. With lineTime 0
                // and a positive rate the float division is infinite and Math.round returns
                // Integer.MAX_VALUE.
                int refreshCount = Math.round(
                        LookupTables.rateTableA[clockFreq < LookupTables.rateTableA.length ? clockFreq : 0] * 1000000.0F / (float)(this.lineTime * 60 * this.module.getScanType()));
                this.pixelClock = 60 * refreshCount;
                this.wordD = this.module.getScanType() * refreshCount + 10;
                this.wordC = this.module.getScanType() * refreshCount;
            }

            // The multiplication happens before the integer division by 31: lineChangeTime 10 and
            // blankingTime 4 give 40 / 31 = 1, so lineHold = lineTime - 4.
            this.lineHold = this.lineTime - 3 - this.session.getParameters().getLineChangeTime() * this.session.getParameters().getBlankingTime() / 31;

            // Decode chip value 4 multiplies that same quotient plus one by pulsePerCycle, e.g. (1
            // + 1) * 25 = 50; any other value uses 64.
            if (mod.getDecodeChipValue() == 4) {
                this.startOffset = (this.session.getParameters().getLineChangeTime() * this.session.getParameters().getBlankingTime() / 31 + 1) * this.pulsePerCycle;
            } else {
                this.startOffset = 64;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (Exception ignored) {
                }
            }
        }


    }

    /**
     * Writes the fields in the offset order readHeader parses, with icTypeId at 0x04 and zeros in
     * the reserved slots. The 73 written bytes are followed by zero padding to 128, byte fields
     * keeping their low 8 bits and short fields their low 16.
     */
    @Override
    public byte[] serialize() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(256);
        // OutputStream.write(byte[]) declares IOException, so the writes need a try; after any
        // exception the bytes written so far are still copied below.
        try {
            // totalWidth
            baos.write(ByteConverter.intToBytes(this.totalWidth));      // 0x00~0x03

            // icTypeID
            baos.write(ByteConverter.intToBytes(this.icTypeId));       // 0x04~0x07

            // columnCount
            baos.write(ByteConverter.shortToBytes((short) (this.columnCount & 0xFFFF)));  // 0x08~0x09

            // colorDepth
            baos.write(this.colorDepth & 0xFF);                     // 0x0A

            // phaseCount
            baos.write(this.phaseCount & 0xFF);                     // 0x0B

            // pixelCount
            baos.write(ByteConverter.shortToBytes((short) (this.pixelCount & 0xFFFF)));   // 0x0C~0x0D

            // clockDivider
            baos.write(this.clockDivider & 0xFF);                   // 0x0E

            // scanLines
            baos.write(this.scanLines & 0xFF);                      // 0x0F

            // slotCodes[8]
            for (int v : this.slotCodes) {                          // 0x10~0x17
                baos.write(v & 0xFF);
            }

            // zero writes (保留区间)
            baos.write(ByteConverter.intToBytes(0));                         // 0x18~0x1B
            baos.write(ByteConverter.intToBytes(0));                         // 0x1C~0x1F

            // redOffset, greenOffset, blueOffset, extraFlag
            baos.write(this.redOffset & 0xFF);                      // 0x20
            baos.write(this.greenOffset & 0xFF);                    // 0x21
            baos.write(this.blueOffset & 0xFF);                     // 0x22
            baos.write(this.extraFlag & 0xFF);                      // 0x23

            // timingA
            baos.write(ByteConverter.intToBytes(this.timingA));             // 0x24~0x27

            // timingB
            baos.write(ByteConverter.intToBytes(this.timingB));             // 0x28~0x2B

            // timingC
            baos.write(ByteConverter.intToBytes(this.timingC));             // 0x2C~0x2F

            // pulsePerCycle, pulseOff, rowPulse, clockCount, latch, scanMode
            baos.write(this.pulsePerCycle & 0xFF);                  // 0x30
            baos.write(this.pulseOff & 0xFF);                       // 0x31
            baos.write(this.rowPulse & 0xFF);                       // 0x32
            baos.write(this.clockCount & 0xFF);                     // 0x33
            baos.write(this.latch & 0xFF);                          // 0x34
            baos.write(this.scanMode & 0xFF);                       // 0x35
            // Two reserved bytes at 0x36–0x37, matching the short that readHeader skips.
            baos.write(0);
            baos.write(0);
            // 0x36~0x37 (保留 2 字节)

            // wordA, wordB, wordC, wordD
            baos.write(ByteConverter.shortToBytes((short) (this.wordA & 0xFFFF)));          // 0x38~0x39
            baos.write(ByteConverter.shortToBytes((short) (this.wordB & 0xFFFF)));          // 0x3A~0x3B
            baos.write(ByteConverter.shortToBytes((short) (this.wordC & 0xFFFF)));          // 0x3C~0x3D
            baos.write(ByteConverter.shortToBytes((short) (this.wordD & 0xFFFF)));          // 0x3E~0x3F

            // lineTime, pageLines, rowStride, lineHold
            baos.write(ByteConverter.shortToBytes((short) (this.lineTime & 0xFFFF)));       // 0x40~0x41
            baos.write(ByteConverter.shortToBytes((short) (this.pageLines & 0xFFFF)));      // 0x42~0x43
            baos.write(ByteConverter.shortToBytes((short) (this.rowStride & 0xFFFF)));      // 0x44~0x45
            baos.write(ByteConverter.shortToBytes((short) (this.lineHold & 0xFFFF)));       // 0x46~0x47

            // sampleCount + 末尾填零
            baos.write(this.sampleCount & 0xFF);                    // 0x48
            // 剩余 0x49~0x7F 用 0 填充
        } catch (Exception e) {
            // 忽略写异常
        }
        // Everything after 0x48 stays zero, and Math.min keeps the copy within 128 bytes whatever
        // the stream holds.
        byte[] result = new byte[128];
        try {
            byte[] raw = baos.toByteArray();
            baos.close();
            System.arraycopy(raw, 0, result, 0, Math.min(raw.length, result.length));
        } catch (Exception e2) {
            // 如果出错，result 已经是全 0
        }
        return result;
    }

}
