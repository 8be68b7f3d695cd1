/*
 * Reads a driver chip's register settings from a ModuleParamsManager's byte arrays and writes them
 * back as one fixed 128-byte block. select picks a subclass from the module's IC type ID, and
 * create then runs loadConfig on it. loadConfig fills the level, step and delay tables from the IC
 * parameter bytes, then the scan and colour fields from the IC command bytes. Parsing and
 * serializing share the protected fields, so subclasses change the wire format by overriding
 * readHeader and serialize. A parse error is printed, and any fields already read keep their new
 * values.
 */
package app.led.config;

import android.content.Context;

import app.display.DisplayConfig;
import app.display.ModuleParamsManager;
import app.util.bytes.ByteConverter;

import com.fk189.fkcloud.control.chip.ChipBase;
import com.fk189.fkcloud.model.ModuleModel;
import com.fk189.fkcloud.model.ParameterModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

/**
 * 芯片配置基类（ChipConfig）
 * <p>
 * 该类用于从芯片模型中读取、解析芯片寄存器配置信息。
 * 具体负责读取芯片类型（ICTypeID）、扫描参数、时序参数及相关配置表。
 * 支持从二进制数据中解析芯片配置（通过{@link ModuleParamsManager}获取），并可序列化为统一格式的字节数组。
 */
public class ChipConfig {

    protected int columnCount;

    protected int redOffset;
    protected int greenOffset;
    protected int blueOffset;

    protected int colorDepth;
    protected int phaseCount;

    protected int scanLines;
    protected int pixelCount;
    protected int clockDivider;

    protected int extraFlag;

    protected int totalWidth;
    /**
     * Eight entries, matching the eight slot bytes that readHeader reads and serialize writes.
     */
    protected int[] slotCodes = new int[8];
    /**
     * Four entries, read and written as four single bytes after the slot codes.
     */
    protected int[] sideCodes = new int[4];

    protected int icTypeId; // 驱动芯片类型

    protected int wordA;
    protected int wordB;
    protected int wordC;
    protected int wordD;

    protected int timingA;
    protected int timingB;
    protected int timingC;
    protected int pulsePerCycle;
    protected int pulseOff;
    protected int rowPulse;
    protected int clockCount;
    protected int latch;
    protected int scanMode;
    protected int startOffset;
    /**
     * The three tables hold up to 256 entries each; readTables zeroes them all, then fills only
     * the first pixels + depth + phases entries.
     */
    protected int[] levelTable = new int[256];
    protected int[] stepTable = new int[256];
    protected int[] delayTable = new int[256];
    protected int[] divisors = {0xff, 128, 64, 32, 16, 8};

    protected int scale = 1;

    // 持有 session
    protected DisplayConfig session = null;
    /**
     * May be null; in that case loadConfig returns at once and every field keeps its default.
     */
    protected ModuleParamsManager source = null;

    // 参数模块引用
    protected ParameterModel parameters;
    protected ModuleModel module;

    /**
     * 芯片配置基类构造函数
     *
     * @param session 全局配置入口
     * @param source  模块配置数据源，包含寄存器原始数据和解码信息
     */
    public ChipConfig(DisplayConfig session, ModuleParamsManager source) {
        this.session = session;
        this.source = source;
        // session must be non-null here, since getParameters is called on it without a check.
        this.parameters = session.getParameters();  // 获取参数对象
        // With no source there is no module, and select also falls back to the base class.
        this.module = source != null ? source.getModule() : null;   // 获取模块模型
    }

    /**
     * 加载驱动芯片寄存器配置
     *
     * @param session 会话引用
     * @param source  模块参数管理器
     * @return 配置加载好的芯片配置实例
     */
    public static ChipConfig create(DisplayConfig session, ModuleParamsManager source) {
        // select assigns an instance on every branch, so loadConfig runs right away and callers
        // get filled fields.
        ChipConfig chipConfig = select(session, source);
        if (chipConfig != null) {
            chipConfig.loadConfig();
        }
        return chipConfig;
    }

    /**
     * 根据芯片类型ID选择合适的芯片配置类
     *
     * @param session 会话引用
     * @param source  模块参数管理器
     * @return 芯片配置实例
     */
    public static ChipConfig select(DisplayConfig session, ModuleParamsManager source) {
        // 初始化芯片配置对象为null
        ChipConfig chipConfig = null;
        // 获取芯片类型ID
        int icTypeId = source != null && source.getModule() != null ? source.getModule().getICTypeID() : -1;

        // 根据芯片类型ID选择对应的配置类
        if (icTypeId == -1) {
            // -1 marks a missing source or module, which gets the base class.
            chipConfig = new ChipConfig(session, source);
        } else {
            // Each listed IC type ID maps to exactly one subclass; the IDs are compared as plain
            // ints.
            switch (icTypeId) {
                // 处理不同类型的芯片ID
                case 65539:
                    chipConfig = new WideConfig(session, source);
                    break;
                case 65540:
                    chipConfig = new ModeBChipConfig(session, source);
                    break;
                case 65541:
                    chipConfig = new FastConfig(session, source);
                    break;
                case 65542:
                    chipConfig = new ModeAChipConfig(session, source);
                    break;
                case 65543:
                    chipConfig = new ClassicConfig(session, source);
                    break;
                case 131076:
                    chipConfig = new StandardConfigB(session, source);
                    break;
                case 131077:
                    chipConfig = new LowResConfig(session, source);
                    break;
                case 131078:
                    chipConfig = new ParamLimitConfig(session, source);
                    break;
                case 131079:
                    chipConfig = new ChipSelectConfig(session, source);
                    break;
                case 131080:
                    chipConfig = new StandardConfigA(session, source);
                    break;
                case 131081:
                    chipConfig = new HighResConfig(session, source);
                    break;
                case 196613:
                    chipConfig = new ChipConfigC(session, source);
                    break;
                case 196614:
                    chipConfig = new ChipConfigD(session, source);
                    break;
                case 196615:
                    chipConfig = new ChipConfigE(session, source);
                    break;
                case 196616:
                    chipConfig = new ChipConfigB(session, source);
                    break;
                case 262146:
                    chipConfig = new BasicConfig(session, source);
                    break;
                case 327682:
                    chipConfig = new ChipConfigA(session, source);
                    break;
                default:  // 处理其他未明确列出的芯片类型
                    // Any unlisted ID gets the base ChipConfig whether or not hasFlag is set.
                    if(ChipBase.hasFlag(icTypeId)){
                        chipConfig = new ChipConfig(session, source);
                    }else{
                        chipConfig = new ChipConfig(session, source);
                    }
                    break;
            }
        }

        return chipConfig;
    }

    /**
     * 获取寄存器数量
     *
     * @param context 上下文
     * @param source  模块参数管理器
     * @return 寄存器数量
     */
    public static int countRegisters(Context context, ModuleParamsManager source) {
        // Returns 0 without a source or module; otherwise builds the IC chip from source and lets
        // ChipBase count its registers.
        return source != null && source.getModule() != null
                ? ChipBase.countRegisters(context, source.buildIcChip().getChipModel())
                : 0;
    }

    /**
     * 获取芯片起始位置
     *
     * @return 位置
     */
    public int getStartOffset() {
        return startOffset;
    }

    /**
     * 获取行脉冲值
     */
    public int getRowPulse() {
        return rowPulse;
    }

    /**
     * Does nothing in the base class.
     */
    public void setPhase(int phase) {
    }

    /**
     * 获取原始配置
     */
    public byte[] getRawConfig() {
        // The base class keeps no raw bytes and returns null.
        return null;
    }

    /**
     * 检查芯片类型是否不带标志
     */
    public boolean isValid() {
        // icTypeId is 0 until readTables or readHeader sets it, so the result depends on
        // loadConfig having run.
        return !ChipBase.hasFlag(icTypeId);
    }

    /**
     * 加载驱动芯片配置
     */
    public void loadConfig() {
        // Without a source there is nothing to read, and the defaults stay in place.
        if (source == null) {
            return;
        }
        // readAll fills the tables and header fields; the readHeader call after it reads the same
        // command bytes into the same fields.
        readAll(source);
        readHeader(source);
    }

    /**
     * 获取隐藏时间表
     *
     * @return 隐藏时间表数组
     */
    public int[] getDelayTable() {
        return delayTable;
    }

    /**
     * 获取自学习步进表
     *
     * @return 步进表数组
     */
    public int[] getStepTable() {
        return stepTable;
    }

    /**
     * 获取亮度校准表
     *
     * @return 亮度校准表数组
     */
    public int[] getLevelTable() {
        return levelTable;
    }

    /**
     * 读取芯片寄存器配置
     */
    protected void readHeader(ModuleParamsManager source) {
        byte[] data = source.getIcCmdBytes();
        // Empty or missing command bytes leave every field as readTables set it.
        if (data == null || data.length == 0) {
            return;
        }

        DataInputStream in = null;
        try {
            in = new DataInputStream(new ByteArrayInputStream(data));
            // Integers and shorts pass through reverseInt or reverseShort after DataInputStream's
            // big-endian read, so each one is taken in the reversed byte order.
            totalWidth = (ByteConverter.reverseInt(in.readInt()));
            icTypeId = ByteConverter.reverseInt(in.readInt());

            columnCount = ByteConverter.reverseShort(in.readShort());

            // Bytes 10 and 11 are skipped when reading, although serialize writes colorDepth and
            // phaseCount at that offset.
            in.readShort();

            pixelCount = ByteConverter.reverseShort(in.readShort());
            // readByte is signed, so a value such as 0xF0 is stored as -16; serialize masks with
            // 0xff and gets the same byte back.
            clockDivider = in.readByte();
            scanLines = in.readByte();
            for (int i = 0; i < 8; i++) {
                slotCodes[i] = in.readByte();
            }
            for (int i = 0; i < 4; i++) {
                sideCodes[i] = in.readByte();
            }

            // Bytes 28 to 31 are skipped; red, green and blue follow at offsets 32, 33 and 34.
            in.readInt();
            redOffset = in.readByte();
            greenOffset = in.readByte();
            blueOffset = in.readByte();
        } catch (Exception e) {
            // A block shorter than 35 bytes ends in EOFException here, and the fields read before
            // it keep their new values.
            e.printStackTrace();
        }
        // 关闭输入流
        if (in != null) {
            try {
                in.close();
            } catch (Exception e) {

            }
        }
    }

    /**
     * 序列化数据
     *
     * @return 序列化后的字节数组（固定128字节）
     */
    public byte[] serialize() {
        byte[] data = null;
        // Layout: two ints, a short, two bytes, a short, two bytes, 8 slot bytes, 4 side bytes, an
        // int zero, 4 colour/flag bytes, three timing ints, 6 pulse bytes, 2 zeros, four shorts
        // and two int zeros. That is 72 bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream(256);
        try {
            // ByteConverter writes multi-byte fields here; readHeader undoes them with reverseInt
            // and reverseShort.
            out.write(ByteConverter.intToBytes(totalWidth));
            out.write(ByteConverter.intToBytes(icTypeId));

            // Only the low 16 bits of columnCount fit; the same masking applies to pixelCount and
            // the four words.
            out.write(ByteConverter.shortToBytes((short) (columnCount & 0xffff)));
            out.write(colorDepth & 0xff);
            out.write(phaseCount & 0xff);
            out.write(ByteConverter.shortToBytes((short) (pixelCount & 0xffff)));
            out.write(clockDivider & 0xff);
            out.write(scanLines & 0xff);
            for (int v : slotCodes) {
                out.write(v & 0xff);
            }
            for (int v : sideCodes) {
                out.write(v & 0xff);
            }
            // Four zero bytes, at the offset readHeader skips with readInt.
            out.write(ByteConverter.intToBytes(0));

            out.write(redOffset & 0xff);
            out.write(greenOffset & 0xff);
            out.write(blueOffset & 0xff);
            out.write(extraFlag & 0xff);

            out.write(ByteConverter.intToBytes(timingA));
            out.write(ByteConverter.intToBytes(timingB));
            out.write(ByteConverter.intToBytes(timingC));

            out.write(pulsePerCycle & 0xff);
            out.write(pulseOff & 0xff);
            out.write(rowPulse & 0xff);
            out.write(clockCount & 0xff);
            out.write(latch & 0xff);
            out.write(scanMode & 0xff);

            // Two zero bytes pad the pulse group to an even offset before the shorts at 56.
            out.write(0);
            out.write(0);

            out.write(ByteConverter.shortToBytes((short) (wordA & 0xffff)));
            out.write(ByteConverter.shortToBytes((short) (wordB & 0xffff)));
            out.write(ByteConverter.shortToBytes((short) (wordC & 0xffff)));
            out.write(ByteConverter.shortToBytes((short) (wordD & 0xffff)));

            // Two zero ints end the 72 written bytes.
            out.write(ByteConverter.intToBytes(0));
            out.write(ByteConverter.intToBytes(0));
        } catch (Exception e) {
        }

        // The result is always 128 bytes: the 72 written bytes are copied in and the rest stay
        // zero. Any longer output would be cut at 128.
        data = new byte[128];
        try {
            byte[] config = out.toByteArray();
            out.close();

            System.arraycopy(config, 0, data, 0, Math.min(config.length, 128));
        } catch (Exception e) {

        }

        return data;
    }

    /**
     * 读取 IC 参数表
     *
     * @param source 模块参数管理器
     */
    protected void readTables(ModuleParamsManager source) {
        byte[] data = source.getIcParamBytes();
        // Resets run before the empty check, so missing parameter bytes still give totalWidth 1,
        // zero counts and zeroed tables.
        totalWidth = 1;
        scanLines = 0;
        this.pixelCount = colorDepth = phaseCount = 0;

        for (int i = 0; i < levelTable.length; i++) {
            levelTable[i] = 0;
        }

        for (int i = 0; i < stepTable.length; i++) {
            stepTable[i] = 0;
        }

        for (int i = 0; i < delayTable.length; i++) {
            delayTable[i] = 0;
        }
        if (data == null || data.length == 0) {
            return;
        }

        DataInputStream in = null;
        try {
            in = new DataInputStream(new ByteArrayInputStream(data));

            // The 16-byte header holds three packed ints (v, s, p) and one that is ignored, each
            // read in reversed byte order.
            int v = ByteConverter.reverseInt(in.readInt());
            int s = ByteConverter.reverseInt(in.readInt());

            int p = ByteConverter.reverseInt(in.readInt());
            ByteConverter.reverseInt(in.readInt());

            // v packs pixels in its low 16 bits and columnCount in its high 16; p packs depth low
            // and phases high. For example, p = 0x00040008 gives depth 8 and phases 4.
            int pixels = v & 0xffff;
            int depth = p & 0xffff;
            int phases = (p >> 16) & 0xffff;
            // Table length is pixels + depth + phases, capped at 256 to fit the arrays. For
            // example, 16 + 8 + 4 reads 28 entries.
            int max = Math.min(pixels + depth + phases, 256);

            // Fields are assigned only after the header parses, so a short header leaves the reset
            // values.
            icTypeId = (source.getModule()).getICTypeID();
            this.colorDepth = depth;
            this.phaseCount = phases;
            this.pixelCount = pixels;

            columnCount = (v >> 16) & 0xffff;
            scanLines = s & 0xffff;

            // Each entry is 12 bytes: level, step and delay shorts, then three shorts that are
            // ignored. A truncated table stops with EOFException, and the earlier entries stay
            // filled.
            for (int i = 0; i < max; i++) {
                levelTable[i] = ByteConverter.reverseShort(in.readShort());
                stepTable[i] = ByteConverter.reverseShort(in.readShort());
                delayTable[i] = ByteConverter.reverseShort(in.readShort());

                in.readShort();
                in.readShort();
                in.readShort();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (in != null) {
            try {
                in.close();
            } catch (Exception e) {

            }
        }
    }

    /**
     * 读取所有配置
     *
     * @param source 模块参数管理器
     */
    protected void readAll(ModuleParamsManager source) {
        // Order matters: readHeader runs last, so its totalWidth, columnCount, pixelCount,
        // scanLines and icTypeId replace the values from readTables whenever command bytes exist.
        readTables(source);
        readHeader(source);
    }

}
