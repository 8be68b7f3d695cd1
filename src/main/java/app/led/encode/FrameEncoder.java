/*
 * Turns a DisplayConfig into one binary frame-configuration payload. The payload holds a 128-byte
 * header of scan geometry and timing, then the chip configuration bytes, then fixed-size address,
 * pixel, gray, row-code and row-count tables, then the optional chip tables, the output map and
 * any raw chip bytes. buildPayload first calls configure, which creates a ModuleParamsManager and
 * runs configureFrame; that method builds the output map, sets the header fields, builds the
 * column, address and pixel maps, runs one gray-table builder and ends with adjustForIcType. The
 * gray builders share grayTable, rowCodes, rowCounts and minTiming with the header, and the linear
 * builder also rewrites refreshFactor. They read clockDivider, rowBits, scanType, blankingTime,
 * refreshRate and chipDelay, so configureFrame must set those fields before calling them.
 */
package app.led.encode;

import app.display.DisplayConfig;
import app.display.ModuleParamsManager;
import app.display.ResourceCache;
import app.util.bytes.ByteConverter;
import com.fk189.fkcloud.control.chip.ChipBase;
import com.fk189.fkcloud.model.BitModel;
import com.fk189.fkcloud.model.ModuleModel;
import com.fk189.fkcloud.model.ParameterModel;
import com.fk189.fkcloud.utility.StringUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Encodes module + panel configuration into a binary payload for sending.
 */
public class FrameEncoder extends SendSession {

    /**
     * The six fields from here to colorMode are packed into two header bytes. colorMode fills the
     * high nibble of the color byte, and rowInvert, rowPhase, oeInvert, latchInvert and extraFlag
     * take bits 1 to 5 of the flag byte, whose bit 0 is dataPolarity.
     */
    private int rowInvert;
    private int rowPhase;
    private int oeInvert;
    private int latchInvert;
    private int extraFlag;
    private int colorMode;
    /**
     * Copied from the panel parameters. width also scales row addresses in buildAddressMap and,
     * multiplied by the module scan height, gives pixelCount.
     */
    protected int width;
    protected int height;
    protected int pixelCount;
    /**
     * Frame size in bytes: rowBits rounded up to a multiple of 64, times scanType and grayLevel,
     * divided by 8. adjustForIcType can replace it with an unpadded product.
     */
    protected int byteCount;
    /**
     * Holds the same padded size as byteCount but for a single gray plane, in bytes.
     */
    protected int planeBits2;
    protected int rowBytes;   // rowBits >> 3
    protected int padding;    // distance of rowBits to the next multiple of 64
    /**
     * Set to the blanking parameter times 12 in configureFrame, or to the chip start offset for
     * the ic types handled in adjustForIcType. Every timing formula in the gray builders subtracts
     * or scales it.
     */
    protected int blankingTime;
    protected int chainCount;
    protected int groupCount;
    /**
     * Refresh rate parameter divided by 60 times refreshFactor, never below 1. It is written as a
     * single header byte, so only its low eight bits are sent.
     */
    protected int refreshRate;
    protected int reserved0;
    protected int reserved1;
    protected int reserved2;
    protected int sizeBits;
    protected int channelCount;
    protected int scanMultiplier;
    protected int pixelGroup;
    protected double gamma;
    private int useDotCorrection;
    /**
     * Start address for each of 512 module pixel slots, sent as 512 unsigned 16-bit values.
     */
    protected int[] addressMap;
    /**
     * Positions derived from the module scan data. Entries beyond the scan count stay zero.
     */
    protected int[] pixelMap;
    /**
     * Timing value per gray-sequence slot, or per level in buildGrayTableLookup. The payload
     * always carries 128 ints, so a gray sequence must not exceed 128 entries.
     */
    protected int[] grayTable;
    /**
     * Gray level of each sequence position, masked to four bits. The 256 entries are written as
     * two interleaved halves.
     */
    protected int[] rowCodes;
    /**
     * Number of sequence entries in each refresh group, with 32 slots.
     */
    protected int[] rowCounts;
    /**
     * Holds up to 32 values from the module scan parameters, zero-padded.
     */
    protected int[] columnMap;
    /**
     * One byte per output line. A value of 255 marks a slot that no line was assigned to.
     */
    protected int[] outputMap;
    protected ModuleModel module;

    // Internal fields from configureFrame()
    private int pageWidth;
    private int columnsPerScan;
    private int unitWidth;
    private int groupsPerRow;
    private int scanType;
    private int grayLevel;
    private int totalGroups;
    /**
     * Bits per scan row of one module: scanHeight / scanType * unitWidth, plus the secondary type
     * count.
     */
    private int rowStride;
    /**
     * Number of refresh groups. configureFrame sets it, and buildGrayTableLinear may halve it
     * before the header is written.
     */
    private int refreshFactor;
    private int planeBits;
    /**
     * Bits shifted per row across one port, equal to columnsPerScan * rowStride. planeBits is this
     * value times scanType.
     */
    private int rowBits;
    /**
     * Row timing sent in the header. configureFrame seeds it with a floor of 400, then the gray
     * builders and adjustForIcType may overwrite it.
     */
    private int minTiming;
    /**
     * Taken from LookupTables.sizeTableA by clock frequency index. Multiplied by rowBits, it gives
     * the starting row timing.
     */
    private int clockDivider;
    private int lineSelectMode;
    private int scanTypeMinusOne;
    private int colorType;
    private int fieldInfo;
    private int dataPolarity;
    protected int hubType;
    protected int chipDelay;
    protected app.led.config.ChipConfig chipConfig;

    protected DisplayConfig displayConfig;

    /**
     * Sets defaults and allocates the tables at the sizes buildPayload writes out. displayConfig
     * stays unset here, and buildPayload passes that field straight to configure.
     */
    public FrameEncoder() {
        sizeBits = 4;
        channelCount = 32;
        scanMultiplier = 1;
        pixelGroup = 1;
        gamma = 1.75;
        useDotCorrection = 0;
        addressMap = new int[512];
        pixelMap = new int[512];
        grayTable = new int[128];
        rowCodes = new int[256];
        rowCounts = new int[32];
        columnMap = new int[32];
        outputMap = new int[128];
        hubType = 0;
        chipDelay = 0;
        chipConfig = null;
    }

    /**
     * Keeps the config that buildPayload reconfigures from on every call and that buildGrayTable
     * reads for its chip-width check.
     */
    public FrameEncoder(DisplayConfig displayConfig) {
        this();
        this.displayConfig = displayConfig;
    }

    /**
     * Packs the configuration fields into a header of exactly 128 bytes. Shorts and ints go
     * through ByteConverter, single-byte fields are masked to their low eight bits, and two bytes
     * combine several small flags.
     */
    private byte[] buildHeader() {
        ByteArrayOutputStream out = new ByteArrayOutputStream(256);
        // OutputStream.write(byte[]) declares IOException, hence the try. If a write throws
        // anyway, the header keeps whatever was written before it.
        try {
            out.write(ByteConverter.shortToBytes((short)(width & 0xFFFF)));
            out.write(ByteConverter.shortToBytes((short)(height & 0xFFFF)));
            out.write(ByteConverter.shortToBytes((short)(columnsPerScan & 0xFFFF)));
            out.write(unitWidth & 0xFF);
            out.write(groupsPerRow & 0xFF);
            out.write(scanType & 0xFF);
            out.write(grayLevel & 0xFF);
            // colorType fills the low nibble and colorMode the high nibble, so colorType 3 with
            // colorMode 2 gives 0x23.
            out.write((colorType & 0xF | (colorMode & 0xF) << 4) & 0xFF);
            // dataPolarity 1 and oeInvert 1, with the other flags 0, give 0b1001 = 9.
            out.write((dataPolarity | rowInvert << 1 | rowPhase << 2 | oeInvert << 3 | latchInvert << 4 | extraFlag << 5) & 0xFF);
            out.write(ByteConverter.shortToBytes((short)(rowStride & 0xFFFF)));
            out.write(padding & 0xFF);
            out.write(clockDivider & 0xFF);
            out.write(ByteConverter.intToBytes(rowBits));
            out.write(ByteConverter.intToBytes(minTiming));
            out.write(ByteConverter.intToBytes(planeBits));
            out.write(ByteConverter.intToBytes(pixelCount));
            out.write(ByteConverter.intToBytes(byteCount));
            out.write(ByteConverter.intToBytes(planeBits2));
            out.write(ByteConverter.intToBytes(rowBytes));
            out.write(ByteConverter.shortToBytes((short)(refreshFactor & 0xFFFF)));
            out.write(hubType & 0xFF);
            out.write(totalGroups & 0xFF);
            out.write(fieldInfo & 0xFF);
            out.write(groupCount & 0xFF);
            out.write(ByteConverter.shortToBytes((short)(blankingTime & 0xFFFF)));
            out.write(chainCount & 0xFF);
            // These three fixed zero bytes, and the one after refreshRate, keep the following
            // fields at fixed offsets in the header.
            out.write(0);
            out.write(0);
            out.write(0);
            out.write(ByteConverter.shortToBytes((short)(pageWidth & 0xFFFF)));
            out.write(refreshRate & 0xFF);
            out.write(0);
            out.write(reserved0);
            out.write(reserved1 & 0xFF);
            out.write(reserved2 & 0xFF);
        } catch (Exception ignored) {
        }
        // Output longer than 128 bytes is cut off and shorter output leaves zeros at the end, so
        // the header length never varies.
        byte[] buf = new byte[128];
        try {
            byte[] data = out.toByteArray();
            out.close();
            System.arraycopy(data, 0, buf, 0, Math.min(data.length, 128));
        } catch (Exception ignored) {
        }
        return buf;
    }

    /**
     * Fills pixelMap from pairs in the module scan data. Each pair (a, b) becomes raw = a *
     * colsPerRow + b, which is then folded so each totalCols block keeps its offset but advances
     * by only colsPerRow. With unitWidth 16, scanHeight 16, scanType 8 and no secondary type,
     * colsPerRow is 16, totalCols 128 and count 32. Pair (1, 3) gives 19; pair (9, 0) gives raw
     * 144, which maps to 16 + 16 = 32. The scan data must hold 2 * count values, and count must
     * not exceed 512.
     */
    private void buildPixelMap(ParameterModel params, ModuleModel module) {
        ModuleParamsManager scanParams = new ModuleParamsManager(null, module, null, null);
        scanParams.setModule(module);
        int colsPerRow = module.getUnitWidth() + scanParams.getSecondaryType() * module.getScanType() / module.getScanHeight();
        int totalCols = colsPerRow * module.getScanType();
        int count = module.getUnitWidth() * module.getScanHeight() / module.getScanType() + scanParams.getSecondaryType();
        int[] scanData = scanParams.parseScanData();
        // A fresh array is made on each call, so slots past count read as zero rather than keeping
        // values from an earlier configuration.
        pixelMap = new int[512];
        for (int i = 0; i < count; i++) {
            int raw = scanData[i * 2] * colsPerRow + scanData[i * 2 + 1];
            pixelMap[i] = raw / totalCols * colsPerRow + raw % totalCols;
        }
    }

    /**
     * Fills addressMap with the start address of each scan slot: row i, column j maps to i *
     * scanType * width + j. With scanHeight 16, scanType 8, unitWidth 16, no secondary type and
     * width 128, rows is 2 and cols 16. Entry 17 is then 1 * 8 * 128 + 1 = 1025. The width
     * parameter hides the field of the same name; configureFrame passes the field.
     */
    private void buildAddressMap(int width, ParameterModel params, ModuleModel module) {
        ModuleParamsManager scanParams = new ModuleParamsManager(null, module, null, null);
        scanParams.setModule(module);
        int scanType = module.getScanType();
        int rows = module.getScanHeight() / scanType;
        int cols = module.getUnitWidth() + scanParams.getSecondaryType() / rows;
        int total = rows * cols;
        addressMap = new int[512];
        int idx = 0;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                addressMap[idx++] = i * scanType * width + j;
            }
        }
        // Each later entry copies the one total positions back, shifted right by cols, so entry 32
        // is 16 and entry 64 is 32. The first rows * cols block must fit within 512 slots.
        for (int i = total; i < 512; i++) {
            addressMap[i] = addressMap[i - total] + cols;
        }
    }

    /**
     * Looks up the comma-separated gray sequence stored for this refresh multiple and gray level,
     * comparing both against their decimal strings; the first matching BitModel wins. When
     * StringUtils.parseInts returns null, it builds refreshMultiple * 2 entries cycling through 0
     * to grayLevel - 1 instead. For example, multiple 4 and level 12 give 0 to 7.
     */
    private int[] findBitTable(int refreshMultiple, int grayLevel) {
        String value = "";
        for (BitModel bm : ResourceCache.getInstance().getBitModels()) {
            if (bm.getRefreshMultiple().equals("" + refreshMultiple) &&
                bm.getGrayLevel().equals("" + grayLevel)) {
                value = bm.getValue();
                break;
            }
        }
        int[] result = StringUtils.parseInts(value, ",");
        if (result == null) {
            result = new int[refreshMultiple * 2];
            for (int i = 0; i < result.length; i++) {
                result[i] = i % grayLevel;
            }
        }
        return result;
    }

    /**
     * configureFrame sets chipDelay from ChipBase.countRegisters before any gray builder runs.
     * Each builder adds it to its timing divisor.
     */
    private int getChipDelay() {
        return chipDelay;
    }

    /**
     * Copies the module scan parameters into the 32-slot columnMap. Values past 32 are dropped and
     * unreached slots are zeroed, so nothing from a previous configuration survives.
     */
    private void loadColumnMap(ModuleModel module) {
        ModuleParamsManager scanParams = new ModuleParamsManager(null, module, null, null);
        scanParams.setModule(module);
        int[] mapData = scanParams.parseScanParams();
        for (int i = 0; i < columnMap.length; i++) {
            if (i < mapData.length) {
                columnMap[i] = mapData[i];
            } else {
                columnMap[i] = 0;
            }
        }
    }

    /**
     * Reconfigures from displayConfig, then writes the sections in a fixed order: header, chip
     * config bytes, 512 addresses, 512 pixel slots, 128 gray values, 256 row codes and 32 row
     * counts. Next come the three chip tables when chipConfig is valid, then 128 output bytes and
     * any raw chip bytes. Exceptions from configure propagate; those inside the try stop writing
     * and leave a shorter array.
     */
    @Override
    protected byte[] buildPayload() {
        // configure transient state from stored displayConfig at the time buildPayload() is called
        configure(this.displayConfig);

        byte[] result = null;
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            byte[] header = buildHeader();
            for (int i = 0; i < header.length; i++) {
                out.write(header[i] & 0xFF);
            }
            // serialize() must return at least ten bytes for the check below. Because bytes are
            // signed, the test matches only byte 8 equal to 1 with byte 9 equal to 0: a negative
            // byte 8 sign-extends, and any nonzero byte 9 sets bits above 7.
            byte[] chipCfgBytes = chipConfig.serialize();
            // clear the low byte of the word at 8..9 when it is 1 and the display mode is not 2
            if ((chipCfgBytes[8] | (chipCfgBytes[9] << 8)) == 1 && displayConfig.getParameters().getDisplayMode() != 2) {
                chipCfgBytes[8] = 0;
            }
            for (int i = 0; i < chipCfgBytes.length; i++) {
                out.write(chipCfgBytes[i] & 0xFF);
            }
            // 16-bit fields keep only their low bits, so an address of 70000 is sent as 4464.
            for (int i = 0; i < 512; i++) {
                out.write(ByteConverter.shortToBytes((short)(addressMap[i] & 0xFFFF)));
            }
            for (int i = 0; i < 512; i++) {
                out.write(ByteConverter.shortToBytes((short)(pixelMap[i] & 0xFFFF)));
            }
            for (int i = 0; i < 128; i++) {
                out.write(ByteConverter.intToBytes(grayTable[i]));
            }
            // Row codes go out in pairs, entry i followed by entry i + 128, giving rowCodes[0],
            // rowCodes[128], rowCodes[1] and so on.
            for (int i = 0; i < 128; i++) {
                out.write(ByteConverter.shortToBytes((short)rowCodes[i]));
                out.write(ByteConverter.shortToBytes((short)rowCodes[i + 128]));
            }
            // Row counts are interleaved the same way, entry i followed by entry i + 16.
            for (int i = 0; i < 16; i++) {
                out.write(ByteConverter.shortToBytes((short)rowCounts[i]));
                out.write(ByteConverter.shortToBytes((short)rowCounts[i + 16]));
            }
            // The level, step and delay tables appear only for a valid chip config, so the payload
            // length depends on that and on the table lengths.
            if (chipConfig.isValid()) {
                int[] levelTable = chipConfig.getLevelTable();
                for (int i = 0; i < levelTable.length; i++) {
                    out.write(ByteConverter.shortToBytes((short)(levelTable[i] & 0xFFFF)));
                }
                int[] stepTable = chipConfig.getStepTable();
                for (int i = 0; i < stepTable.length; i++) {
                    out.write(ByteConverter.shortToBytes((short)(stepTable[i] & 0xFFFF)));
                }
                int[] delayTable = chipConfig.getDelayTable();
                for (int i = 0; i < delayTable.length; i++) {
                    out.write(ByteConverter.shortToBytes((short)(delayTable[i] & 0xFFFF)));
                }
            }
            // All 128 output slots are written, including the 255 placeholders that initOutputMap
            // leaves in unassigned slots.
            for (int i = 0; i < outputMap.length; i++) {
                out.write(outputMap[i] & 0xFF);
            }
            byte[] rawConfig = chipConfig.getRawConfig();
            if (rawConfig != null) {
                for (int i = 0; i < rawConfig.length; i++) {
                    out.write(rawConfig[i] & 0xFF);
                }
            }
        } catch (Exception ignored) {
        }
        // out is null only if its construction failed, in which case the method returns null.
        if (out != null) {
            try {
                result = out.toByteArray();
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    /**
     * Builds outputMap with defaults (all entries = 255), reads the exchange array from
     * DisplayConfig and fills outputMap positions accordingly.
     */
    protected void initOutputMap(DisplayConfig config, ModuleParamsManager scanParams) {
        // Every slot is reset to 255 first, so slots the loops below never assign stay 255.
        for (int i = 0; i < outputMap.length; i++) {
            outputMap[i] = 255;
        }
        int[] exchange = config.getOutputExchangeArray();
        int portCount = config.getOutputGroups();
        int count = config.getRowCountFor(scanParams.getModule());
        // count is capped at the 128 output slots.
        if (count > outputMap.length) {
            count = outputMap.length;
        }
        // portCount must be nonzero. tmp lists line numbers port by port within each row: count 8
        // with 2 ports gives linesPerRow 4 and tmp [0, 4, 1, 5, 2, 6, 3, 7]. When count is not a
        // multiple of portCount, the trailing tmp entries stay 0.
        int linesPerRow = count / portCount;
        int[] tmp = new int[count];
        int idx = 0;
        for (int i = 0; i < linesPerRow; i++) {
            for (int j = 0; j < portCount; j++) {
                tmp[idx++] = j * linesPerRow + i;
            }
        }
        // Without an exchange array, the first count slots each get their own index and tmp goes
        // unused.
        if (exchange == null || exchange.length == 0) {
            for (int i = 0; i < count; i++) {
                outputMap[i] = i;
            }
        } else {
            // Only as many entries as both arrays hold are used.
            int len = exchange.length;
            if (len < count) {
                count = len;
            }
            for (int i = 0; i < count; i++) {
                // Exchange values are 1-based slot numbers. Values of 0 or below clamp to slot 0,
                // and values past 128 wrap, so 130 lands in slot 1. With tmp [0, 4, ...] and
                // exchange [2, 1], slot 1 gets 0 and slot 0 gets 4. A slot named twice keeps the
                // later entry.
                int target = exchange[i] - 1;
                if (target < 0) {
                    target = 0;
                }
                if (target >= outputMap.length) {
                    target = target % outputMap.length;
                }
                outputMap[target] = tmp[i];
            }
        }
    }

    /**
     * Builds the ModuleParamsManager with the config's context, chip and auxiliary chip, whereas
     * the map helpers create theirs with nulls, then hands it to configureFrame.
     */
    protected void configure(DisplayConfig config) {
        ModuleModel module = config.getModuleModel();
        ModuleParamsManager scanParams = new ModuleParamsManager(
                config.getContext(), module, config.getSysChip(), config.getAuxSysChip());
        configureFrame(config, scanParams);
    }

    /**
     * Runs in this order: output map, geometry and timing fields, column, address and pixel maps,
     * chip delay, gray table, and finally the ic-type overrides. Each step reads fields set by the
     * steps before it.
     */
    protected void configureFrame(DisplayConfig config, ModuleParamsManager scanParams) {
        module = scanParams.getModule();
        int portCount = config.getOutputGroups();
        // This first ChipConfig is replaced by the create call near the end of the method, and
        // buildPayload serializes that later instance.
        chipConfig = app.led.config.ChipConfig.create(config, scanParams);
        chipConfig.setPhase(this.session.getId());
        initOutputMap(config, scanParams);
        width = config.getParameters().getWidth();
        height = config.getParameters().getHeight();
        // With width 256 and 2 output groups, each port spans 128 columns, which also becomes
        // pageWidth. With unitWidth 16, columnsPerScan is then 8.
        int linesPerPort = config.getParameters().getWidth() / portCount;
        config.getParameters().getHeight();
        pageWidth = linesPerPort;
        columnsPerScan = linesPerPort / module.getUnitWidth();
        unitWidth = module.getUnitWidth();
        // groupsPerRow is forced to at least 1; for example, 1 row group over 2 ports would
        // otherwise give 0.
        totalGroups = config.getRowCountFor(module);
        groupsPerRow = totalGroups / portCount;
        if (groupsPerRow == 0) {
            groupsPerRow = 1;
        }
        scanType = module.getScanType();
        grayLevel = config.getParameters().getGrayLevel();
        // With scanHeight 16, scanType 8, unitWidth 16 and no secondary type, rowStride is 2 * 16
        // = 32.
        rowStride = module.getScanHeight() / module.getScanType() * module.getUnitWidth() + scanParams.getSecondaryType();

        // Refresh multiple: display mode 2 with chip width 1 uses the raw value; all others use 1<<value
        int icTypeIdForMultiple = config.getParameters().getDisplayMode() == 2
                && ChipBase.getWidthOf(config.getContext(), config.getSysChip()) == 1
                ? config.getParameters().getRefreshMultiple()
                : (1 << config.getParameters().getRefreshMultiple());
        refreshFactor = icTypeIdForMultiple;
        // A refresh rate parameter of 3840 with a factor of 4 gives 3840 / 240 = 16, and results
        // below 1 are raised to 1. refreshFactor must not be 0 here.
        int refreshRateHz = config.getParameters().getRefreshRate() / (refreshFactor * 60);
        if (refreshRateHz == 0) {
            refreshRateHz = 1;
        }
        refreshRate = refreshRateHz;

        // With columnsPerScan 8 and rowStride 32, rowBits is 256 and planeBits 2048. padding
        // brings rowBits up to the next multiple of 64 and is 0 when rowBits is already aligned;
        // for example, 200 bits need 56.
        rowBits = columnsPerScan * rowStride;
        planeBits = scanType * rowBits;
        padding = 64 - rowBits % 64;
        if (padding == 64) {
            padding = 0;
        }
        int clockIndex = config.getParameters().getClockFreq();
        // clockFreq indexes LookupTables.sizeTableA, and indices at or beyond its length fall back
        // to entry 0.
        clockDivider = clockIndex < LookupTables.sizeTableA.length
                ? LookupTables.sizeTableA[config.getParameters().getClockFreq()]
                : LookupTables.sizeTableA[0];

        blankingTime = config.getParameters().getBlankingTime() * 12;
        scanTypeMinusOne = module.getScanType() - 1;

        // Tertiary type 1 selects 1, type 2 selects scanType - 1 (7 for an 8-scan module), and any
        // other type selects 0.
        int tertType = scanParams.getTertiaryType();
        if (tertType != 1) {
            if (tertType != 2) {
                lineSelectMode = 0;
            } else {
                lineSelectMode = scanTypeMinusOne;
            }
        } else {
            lineSelectMode = 1;
        }

        // Provisional row timing with a floor of 400. clockDivider 2 and rowBits 256 give 512,
        // while rowBits 100 would give 200 and be raised to 400.
        minTiming = clockDivider * rowBits;
        if (minTiming < 400) {
            minTiming = 400;
        }

        colorType = module.getColorType();
        fieldInfo = scanParams.getDecodeChipValue();
        chainCount = scanParams.getDecodeChipType();
        groupCount = scanParams.getTertiaryType();
        // Boolean parameters become 0 or 1 for the packed flag byte.
        dataPolarity = config.getParameters().getDataPolarity() ? 1 : 0;
        rowInvert = scanParams.isFlag6() ? 1 : 0;
        rowPhase = 0;
        oeInvert = config.getParameters().getOePolarity() ? 1 : 0;
        latchInvert = scanParams.isRowDecode() ? 1 : 0;
        extraFlag = 0;
        colorMode = scanParams.getColorOrder();

        // The ((x + 63) / 64) * 64 term equals rowBits plus padding, and >> 3 applies to the whole
        // product. For example, rowBits 256, scanType 8 and grayLevel 14 give byteCount 3584 and
        // planeBits2 256, and rowBytes is 32.
        pixelCount = width * module.getScanHeight();
        byteCount = ((columnsPerScan * rowStride + 63) / 64) * 64 * scanType * grayLevel >> 3;
        planeBits2 = ((columnsPerScan * rowStride + 63) / 64) * 64 * scanType >> 3;
        rowBytes = rowBits >> 3;
        useDotCorrection = config.getParameters().getUseDotCorrectionTab() ? 1 : 0;
        hubType = config.getParameters().getHubType();
        // These maps depend only on the module and width, both of which are set by now.
        loadColumnMap(module);
        buildAddressMap(width, config.getParameters(), module);
        buildPixelMap(config.getParameters(), module);
        // Set before the gray builders because their timing divisors read it through getChipDelay.
        chipDelay = ChipBase.countRegisters(config.getContext(), config.getSysChip());
        // rebuild chipConfig after the fields above are set
        chipConfig = app.led.config.ChipConfig.create(config, scanParams);
        // Gray tables are rebuilt only when bit 0x10 of the chip width is clear. Otherwise
        // grayTable, rowCodes and rowCounts keep their earlier contents.
        if ((ChipBase.getWidthOf(config.getContext(), config.getSysChip()) & 0x10) == 0) {
            ChipBase.hasFlag(module.getICTypeID()); // result unused
            buildGrayTable(config.getParameters(), module);
        }
        // Runs last, so its overrides of grayLevel, the sizes, blankingTime and minTiming replace
        // the values computed above, including the builders' minTiming.
        adjustForIcType(config, scanParams);
    }

    /**
     * Builds the gray table; dispatches to a strategy based on {@code displayMode}.
     */
    public void buildGrayTable(ParameterModel params, ModuleModel module) {
        // Mode 2 checks the chip width through the stored displayConfig rather than through
        // params, so that field must be set. Unknown modes use the linear builder.
        switch(params.getDisplayMode()) {
            case 0:
                buildGrayTableLinear(params, module);
                break;
            case 1:
                buildGrayTableSplit(params, module);
                break;
            case 2:
                if(ChipBase.getWidthOf(this.displayConfig.getContext(), this.displayConfig.getSysChip()) == 1)
                    buildGrayTableLookup(params, module);
                else
                    buildGrayTableWeighted(params, module);
                break;
            default:
                buildGrayTableLinear(params, module);
                break;
        }
    }

    /**
     * Display mode 0 (and unknown modes) — linear distribution, levels above a
     * brightness-dependent threshold are repeated.
     * Writes directly into {@code grayTable, rowCodes, rowCounts, refreshFactor, minTiming}.
     */
    public void buildGrayTableLinear(ParameterModel params, ModuleModel module) {
        int refreshFactor = 1 << params.getRefreshMultiple();
        int grayLevel = params.getGrayLevel();

        ArrayList<Integer> weightList = new ArrayList<>();
        ArrayList<ArrayList<Integer>> groupList = new ArrayList<>();

        // Brightness mode 0 raises the threshold by one and mode 2 lowers it, so gray level 8
        // gives 5, 4 or 3.
        int threshold = grayLevel >> 1;
        switch (params.getBrightnessMode()) {
            case 0: threshold++; break;
            case 2: threshold--; break;
            default: break;
        }

        for (int level = 0; level < grayLevel; level++) {
            if (level <= threshold) {
                weightList.add(level);
            } else {
                // Level threshold + 1 appears twice, threshold + 2 four times, and so on.
                int count = 1 << (level - threshold);
                do {
                    weightList.add(level);
                } while (--count > 0);
            }
        }

        // The group count is halved until every group can hold at least one entry; for example, 3
        // entries with factor 8 go down to 2. The result replaces the field, so the header sends
        // this value. grayLevel must be at least 1, because an empty sequence leaves no group to
        // read below.
        while (weightList.size() < refreshFactor) {
            refreshFactor >>= 1;
        }
        this.refreshFactor = refreshFactor;

        for (int i = 0; i < refreshFactor; i++) {
            groupList.add(new ArrayList<Integer>());
        }

        int idx = 0;
        int i = 0;
        // Entry i goes to group i mod refreshFactor.
        do {
            groupList.get(idx).add(weightList.get(i));
            idx++;
            i++;
            if (idx >= refreshFactor) {
                idx = 0;
            }
        } while (i < weightList.size());

        // Each group is appended back to front and its size recorded in rowCounts, so rowCounts
        // sums to the sequence length.
        weightList.clear();
        int g = 0;
        do {
            int size = groupList.get(g).size();
            rowCounts[g] = size;
            int k = size;
            do {
                k--;
                weightList.add(groupList.get(g).get(k));
            } while (k > 0);
            g++;
        } while (g < groupList.size());

        int k = 0;
        do {
            // Levels above 15 would alias in the four-bit row code.
            rowCodes[k] = weightList.get(k) & 0xF;
            k++;
        } while (k < weightList.size());

        // tau is 2586206 less per-entry, blanking and fixed costs, divided by scanType * entries *
        // refreshRate plus the chip delay. With 5 entries, refresh rate 16, factor 4, scanType 8,
        // blanking 60 and no chip delay, tau is 2524846 / 640 = 3945, which beats a rowCloseTime
        // of 512.
        long rowCloseTime = clockDivider * rowBits;
        long tau = (long) (2586206
                - weightList.size() * 8 * refreshRate
                - this.refreshFactor * scanType * blankingTime * refreshRate
                - 30000)
                / (scanType * weightList.size() * refreshRate + getChipDelay());
        if (rowCloseTime < tau) {
            rowCloseTime = tau;
        }
        int previousTiming = minTiming = (int) rowCloseTime;

        // The subtraction happens before the shift, so (3945 - 60) >> 2 gives 971, floored at 10.
        // maxValue is then 3884, below 3945, so minTiming stays. With non-negative blanking only
        // the floor of 10 can push maxValue higher: rowCloseTime 40, no blanking and threshold 3
        // give 80.
        long shifted = rowCloseTime - blankingTime >> threshold;
        long baseValue = 10L;
        if (shifted >= 10L) {
            baseValue = shifted;
        }
        long maxValue = baseValue << threshold;
        if (maxValue > previousTiming) {
            minTiming = (int) maxValue + blankingTime;
        }

        // fill grayTable: brightness >= threshold all use same maximum value
        int idx2 = 0;
        // Sequence [3, 0, 1, 2, 3] with threshold 2 and baseValue 971 gives [3884, 971, 1942,
        // 3884, 3884]. The cast binds to baseValue before the shift, so the shift is done in int.
        do {
            if (weightList.get(idx2) < threshold) {
                grayTable[idx2] = (int) baseValue << weightList.get(idx2);
            } else {
                grayTable[idx2] = (int) maxValue;
            }
            idx2++;
        } while (idx2 < weightList.size());
    }

    /**
     * Display mode 1 — split distribution: gray levels are spread over
     * power-of-two buckets and the sequence is split into columns.
     * Writes directly into {@code grayTable, rowCodes, rowCounts, minTiming}.
     */
    public void buildGrayTableSplit(ParameterModel params, ModuleModel module) {
        int ppCount = 1 << params.getRefreshMultiple();
        int grayLevel = params.getGrayLevel();
        int splitLimit;
        if (grayLevel > 12) {
            splitLimit = 128;
        } else {
            splitLimit = 96;
        }

        ArrayList<Integer> weightList = new ArrayList<>();
        ArrayList<ArrayList<Integer>> groupList = new ArrayList<>();
        ArrayList<Integer> brightnessToIndex = new ArrayList<>();

        // bucket size per level; smaller levels get the remaining budget
        ArrayList<Integer> levelToBucket = new ArrayList<>();
        for (int level = grayLevel - 1; level >= 0; level--) {
            int bucket = grayLevel - level > 5 ? 8 : 16;
            if (level == 0) {
                bucket = splitLimit;
            } else {
                while (splitLimit < level + bucket && bucket != 1) {
                    bucket >>= 1;
                }
            }
            splitLimit -= bucket;
            // Inserting at the front leaves levelToBucket indexed by level, since the loop visits
            // levels from the top down.
            levelToBucket.add(0, bucket);
            do {
                weightList.add(level);
            } while (--bucket > 0);
        }

        // split weightList into ppCount (power-of-2) columns by alternating elements
        groupList.clear();
        // Each pass splits every list into its even- and odd-position entries, then drops the pp
        // lists it started from, doubling the count until there are ppCount lists. With 4 lists,
        // entries land by position mod 4 in the order 0, 2, 1, 3. Each list must stay nonempty, so
        // the sequence needs at least ppCount entries.
        groupList.add((ArrayList)weightList.clone());
        for (int pp = 1; pp < ppCount; pp <<= 1) {
            int currentSize = groupList.size();
            for (int i = 0; i < currentSize; i++) {
                ArrayList<Integer> newHalf = new ArrayList<>();
                ArrayList<Integer> newOtherHalf = new ArrayList<>();
                int len = groupList.get(i).size();
                int j = 0;
                do {
                    if ((j & 1) == 0) {
                        newHalf.add(groupList.get(i).get(j));
                    } else {
                        newOtherHalf.add(groupList.get(i).get(j));
                    }
                } while (++j < len);
                groupList.add(newHalf);
                groupList.add(newOtherHalf);
            }
            for (int i = pp - 1; i >= 0; i--) {
                groupList.remove(i);
            }
        }

        // flatten groupList into weightList in reverse column order, build rowCounts
        weightList.clear();
        // As in the linear builder, each list is written back to front with its size recorded in
        // rowCounts.
        int g = 0;
        do {
            int size = groupList.get(g).size();
            rowCounts[g] = size;
            int k = size;
            do {
                k--;
                weightList.add(groupList.get(g).get(k));
            } while (k > 0);
            g++;
        } while (g < groupList.size());

        for (int k = 0; k < weightList.size(); k++) {
            rowCodes[k] = weightList.get(k) & 0xF;
        }

        // shift per level derived from the ratio of neighbouring bucket sizes
        int lastBucket = levelToBucket.get(0);
        brightnessToIndex.add(0);
        int cumIndex = 0;
        for (int i = 1; i < grayLevel; i++) {
            int curBucket = levelToBucket.get(i);
            if (curBucket == lastBucket) {
                cumIndex++;
            } else if (curBucket == lastBucket << 1) {
            } else if (curBucket == lastBucket << 2) {
                cumIndex--;
            } else if (curBucket == lastBucket << 3) {
                cumIndex -= 2;
            }
            brightnessToIndex.add(cumIndex);
            lastBucket = curBucket;
        }

        // compute timing
        long rowCloseTime = clockDivider * rowBits;
        long tau = (long) (2586206
                - weightList.size() * 8 * refreshRate
                - refreshFactor * scanType * blankingTime * refreshRate
                - 30000)
                / (scanType * weightList.size() * refreshRate + getChipDelay());
        if (rowCloseTime < tau) {
            rowCloseTime = tau;
        }
        int previousTiming = minTiming = (int) rowCloseTime;
        // cumIndex now holds the top level's shift. The base value is the timing less blanking,
        // scaled down by that shift and floored at 10; unlike the linear builder, minTiming is
        // raised here without adding blankingTime.
        long baseValue = rowCloseTime - blankingTime >> cumIndex;
        if (baseValue < 10L) {
            baseValue = 10L;
        }
        long displayValue = baseValue << cumIndex;
        if (displayValue > previousTiming) {
            minTiming = (int) displayValue;
        }

        // Each sequence slot gets the base value shifted by its level's shift; for example, base
        // 971 gives 3884 for a level with shift 2.
        for (int k = 0; k < weightList.size(); k++) {
            grayTable[k] = (int) (baseValue << brightnessToIndex.get(weightList.get(k)));
        }
    }

    /**
     * Display mode 2 on chips other than width 1 — fixed per-level repeat counts,
     * split into {@code 1 << refreshMultiple} columns.
     * Writes directly into {@code grayTable, rowCodes, rowCounts, minTiming}.
     */
    public void buildGrayTableWeighted(ParameterModel params, ModuleModel module) {
        int multiple = 1 << params.getRefreshMultiple();
        int grayLevel = params.getGrayLevel();

        ArrayList<Integer> weightList = new ArrayList<>();
        ArrayList<ArrayList<Integer>> groupList = new ArrayList<>();
        ArrayList<Integer> distributionTable = new ArrayList<>();
        ArrayList<Integer> brightnessToIndex = new ArrayList<>();

        // repeat count per gray level index
        switch (grayLevel) {
            case 8:
                distributionTable.add(1);
                distributionTable.add(1);
                distributionTable.add(2);
                distributionTable.add(4);
                distributionTable.add(8);
                distributionTable.add(8);
                distributionTable.add(8);
                distributionTable.add(16);
                break;
            case 9:
                distributionTable.add(1);
                distributionTable.add(1);
                distributionTable.add(1);
                distributionTable.add(1);
                distributionTable.add(4);
                distributionTable.add(8);
                distributionTable.add(8);
                distributionTable.add(8);
                distributionTable.add(16);
                break;
            case 10:
                distributionTable.add(1);
                distributionTable.add(1);
                distributionTable.add(1);
                distributionTable.add(1);
                distributionTable.add(2);
                distributionTable.add(2);
                distributionTable.add(8);
                distributionTable.add(8);
                distributionTable.add(8);
                distributionTable.add(16);
                break;
            case 11:
                distributionTable.add(1);
                distributionTable.add(1);
                distributionTable.add(1);
                distributionTable.add(1);
                distributionTable.add(1);
                distributionTable.add(1);
                distributionTable.add(2);
                distributionTable.add(8);
                distributionTable.add(8);
                distributionTable.add(8);
                distributionTable.add(16);
                break;
            case 12:
                distributionTable.add(1);
                distributionTable.add(1);
                distributionTable.add(1);
                distributionTable.add(1);
                distributionTable.add(1);
                distributionTable.add(1);
                distributionTable.add(2);
                distributionTable.add(4);
                distributionTable.add(4);
                distributionTable.add(8);
                distributionTable.add(8);
                distributionTable.add(16);
                break;
            case 13:
                distributionTable.add(1);
                distributionTable.add(1);
                distributionTable.add(1);
                distributionTable.add(1);
                distributionTable.add(1);
                distributionTable.add(1);
                distributionTable.add(2);
                distributionTable.add(4);
                distributionTable.add(4);
                distributionTable.add(8);
                distributionTable.add(8);
                distributionTable.add(16);
                distributionTable.add(32);
                break;
            case 14:
                distributionTable.add(1);
                distributionTable.add(1);
                distributionTable.add(1);
                distributionTable.add(1);
                distributionTable.add(1);
                distributionTable.add(1);
                distributionTable.add(2);
                distributionTable.add(2);
                distributionTable.add(2);
                distributionTable.add(4);
                distributionTable.add(8);
                distributionTable.add(8);
                distributionTable.add(16);
                distributionTable.add(32);
                break;
            case 15:
                distributionTable.add(1);
                distributionTable.add(1);
                distributionTable.add(1);
                distributionTable.add(1);
                distributionTable.add(1);
                distributionTable.add(1);
                distributionTable.add(2);
                distributionTable.add(2);
                distributionTable.add(2);
                distributionTable.add(4);
                distributionTable.add(4);
                distributionTable.add(4);
                distributionTable.add(8);
                distributionTable.add(16);
                distributionTable.add(32);
                break;
            case 16:
                distributionTable.add(1);
                distributionTable.add(1);
                distributionTable.add(1);
                distributionTable.add(1);
                distributionTable.add(1);
                distributionTable.add(1);
                distributionTable.add(2);
                distributionTable.add(2);
                distributionTable.add(2);
                distributionTable.add(2);
                distributionTable.add(2);
                distributionTable.add(4);
                distributionTable.add(4);
                distributionTable.add(8);
                distributionTable.add(16);
                distributionTable.add(32);
                break;
            default:
                // each gray level repeated once
                int i = 0;
                do {
                    distributionTable.add(1);
                } while (++i < grayLevel);
                break;
        }

        // Flat buffer: each gray level index added distributionTable[index] times.
        int bright = grayLevel - 1;
        do {
            int cnt = distributionTable.get(bright);
            do {
                weightList.add(bright);
            } while (--cnt > 0);
        } while (--bright >= 0);

        // groupList split (same as the split mode)
        groupList.clear();
        // Uses the same even/odd splitting as buildGrayTableSplit, producing multiple lists.
        groupList.add((ArrayList)weightList.clone());
        for (int pp = 1; pp < multiple; pp <<= 1) {
            int currentSize = groupList.size();
            for (int i = 0; i < currentSize; i++) {
                ArrayList<Integer> newHalf = new ArrayList<>();
                ArrayList<Integer> newOtherHalf = new ArrayList<>();
                int len = groupList.get(i).size();
                int j = 0;
                do {
                    if ((j & 1) == 0) {
                        newHalf.add(groupList.get(i).get(j));
                    } else {
                        newOtherHalf.add(groupList.get(i).get(j));
                    }
                } while (++j < len);
                groupList.add(newHalf);
                groupList.add(newOtherHalf);
            }
            for (int i = pp - 1; i >= 0; i--) {
                groupList.remove(i);
            }
        }

        // flatten groupList into weightList, build rowCounts
        weightList.clear();
        // Unlike the other builders, each list is written in its own order rather than reversed.
        int g = 0;
        do {
            int size = groupList.get(g).size();
            rowCounts[g] = size;
            int idx = 0;
            do {
                weightList.add(groupList.get(g).get(idx));
                idx++;
            } while (idx < size);
            g++;
        } while (g < groupList.size());

        for (int k = 0; k < weightList.size(); k++) {
            rowCodes[k] = weightList.get(k) & 0xF;
        }

        // shift per level derived from the ratio of neighbouring repeat counts
        int lastBucket = distributionTable.get(0);
        brightnessToIndex.add(0);
        int cumIndex = 0;
        for (int i = 1; i < grayLevel; i++) {
            int curBucket = distributionTable.get(i);
            if (curBucket == lastBucket) {
                cumIndex++;
            } else if (curBucket == lastBucket << 1) {
            } else if (curBucket == lastBucket << 2) {
                cumIndex--;
            } else if (curBucket == lastBucket << 3) {
                cumIndex -= 2;
            }
            brightnessToIndex.add(cumIndex);
            lastBucket = curBucket;
        }

        long rowCloseTime = clockDivider * rowBits;
        long tau = (long) (2586206
                - weightList.size() * 8 * refreshRate
                - refreshFactor * scanType * blankingTime * refreshRate
                - 30000)
                / (scanType * weightList.size() * refreshRate + getChipDelay());
        if (rowCloseTime < tau) {
            rowCloseTime = tau;
        }
        int previousTiming = minTiming = (int) rowCloseTime;

        // The base value is floored at 10 as in the linear builder. minTiming becomes the rescaled
        // value plus blankingTime when that rescaled value exceeds the earlier timing.
        long base = rowCloseTime - blankingTime >> cumIndex;
        long minVal = 10L;
        if (base >= 10L) {
            minVal = base;
        }
        long shifted = minVal << cumIndex;
        if (shifted > previousTiming) {
            minTiming = (int) shifted + blankingTime;
        }

        for (int k = 0; k < weightList.size(); k++) {
            grayTable[k] = (int) (minVal << brightnessToIndex.get(weightList.get(k)));
        }
    }

    /**
     * Display mode 2 on chips of width 1 — the sequence comes from the bit table
     * looked up by refresh multiple and gray level (gray level at least 12).
     * Writes directly into {@code grayTable, rowCodes, rowCounts, minTiming}.
     */
    public void buildGrayTableLookup(ParameterModel params, ModuleModel module) {
        int grayLevel = params.getGrayLevel();
        if (grayLevel < 12) {
            grayLevel = 12;
        }

        ArrayList<Integer> bucketA = new ArrayList<>();
        ArrayList<Integer> tau = new ArrayList<>();

        // bucketA: occurrences per gray level, initialized to 0
        for (int i = 0; i < grayLevel; i++) {
            bucketA.add(0);
        }

        // Every group is marked as holding two entries, matching the pairwise reading of the
        // table.
        for (int z = 0; z < 32; z++) {
            rowCounts[z] = 2;
        }

        int[] table = findBitTable(params.getRefreshMultiple(), grayLevel);
        int entry = 0;
        do {
            rowCodes[entry] = table[entry] & 0xF;
            int bri = table[entry];
            // bucketA counts how often each level occurs in the table.
            bucketA.set(bri, bucketA.get(bri) + 1);
            entry++;
        } while (entry < table.length);

        // shift per level derived from the ratio of neighbouring occurrence counts
        int k = bucketA.get(0);
        tau.add(0);
        int cumIndex = 0;
        for (int i = 1; i < grayLevel; i++) {
            int l = bucketA.get(i);
            if (l == k) {
                cumIndex++;
            } else if (l == k << 1) {
            } else if (l == k << 2) {
                cumIndex--;
            } else if (l == k << 3) {
                cumIndex -= 2;
            } else if (l == k >> 1) {
                cumIndex += 2;
            }
            tau.add(cumIndex);
            k = l;
        }

        // scanType 8, a 32-entry table and no chip delay give cycleCount 256, so minTiming is
        // 149925000000 / 14848000 = 10097.
        int cycleCount = scanType * table.length + this.getChipDelay();
        long lowestTimeMax = (long) 2556206 / cycleCount;
        minTiming = (int) (149925000000L / (cycleCount * 58000));

        // largest combined weight over consecutive pairs of the table
        int lowestTime = 0;
        int pair = 0;
        do {
            int pairWeight = (1 << tau.get(table[pair])) + (1 << tau.get(table[pair + 1]));
            if (pairWeight > lowestTime) {
                lowestTime = pairWeight;
            }
            pair += 2;
        } while (pair < table.length);

        // minTiming 10097, blanking 60 and lowestTime 8 give (20194 - 180 - 16) / 8 = 2499.
        long computed = (minTiming * 2 - blankingTime * 3 - 16) / lowestTime;

        int h = 0;
        do {
            // grayTable gets one entry per level, computed shifted by that level's shift. Slots
            // past grayLevel keep their earlier values.
            grayTable[h] = (int) computed << tau.get(h);
            h++;
        } while (h < tau.size());
    }

    /**
     * For the chip type ids listed below, this forces grayLevel to 16, replaces the padded sizes
     * with unpadded ones, and takes blankingTime and minTiming from chipConfig. Other ids accepted
     * by ChipBase.hasFlag only get the padded sizes recomputed with 16 levels. Any other id, or a
     * missing module, leaves every field as configureFrame set it. The gray table was already
     * built with the original gray level.
     */
    protected void adjustForIcType(DisplayConfig config, ModuleParamsManager params) {
        if (params != null && params.getModule() != null) {
            int icType = params.getModule().getICTypeID();
            if (icType == 262146 || icType == 327682) {
                grayLevel = 16;
                // With columnsPerScan 8, rowStride 32, scanType 8 and rowBits 256, byteCount
                // becomes 2048, planeBits2 128 and rowBytes 16.
                byteCount = columnsPerScan * rowStride * scanType;
                planeBits2 = columnsPerScan * rowStride * scanType >> 4;
                rowBytes = rowBits >> 4;
                blankingTime = chipConfig.getStartOffset();
                minTiming = chipConfig.getRowPulse();
                return;
            }
            // The remaining id groups run the same assignments as the branch above, each returning
            // straight after.
            switch (icType) {
                case 65539:
                case 65540:
                case 65541:
                case 65542:
                case 65543:
                    grayLevel = 16;
                    byteCount = columnsPerScan * rowStride * scanType;
                    planeBits2 = columnsPerScan * rowStride * scanType >> 4;
                    rowBytes = rowBits >> 4;
                    blankingTime = chipConfig.getStartOffset();
                    minTiming = chipConfig.getRowPulse();
                    return;
                default:
                    switch (icType) {
                        case 131076:
                        case 131077:
                        case 131078:
                        case 131079:
                        case 131080:
                        case 131081:
                            grayLevel = 16;
                            byteCount = columnsPerScan * rowStride * scanType;
                            planeBits2 = columnsPerScan * rowStride * scanType >> 4;
                            rowBytes = rowBits >> 4;
                            blankingTime = chipConfig.getStartOffset();
                            minTiming = chipConfig.getRowPulse();
                            return;
                        default:
                            switch (icType) {
                                case 196613:
                                case 196614:
                                case 196615:
                                case 196616:
                                    grayLevel = 16;
                                    byteCount = columnsPerScan * rowStride * scanType;
                                    planeBits2 = columnsPerScan * rowStride * scanType >> 4;
                                    rowBytes = rowBits >> 4;
                                    blankingTime = chipConfig.getStartOffset();
                                    minTiming = chipConfig.getRowPulse();
                                    return;
                                default:
                                    if (ChipBase.hasFlag(icType)) {
                                        grayLevel = 16;
                                        // Padded as in configureFrame but with 16 levels, so
                                        // rowBits 256 and scanType 8 give byteCount 256 * 8 * 16 /
                                        // 8 = 4096 and planeBits2 256.
                                        byteCount = ((((columnsPerScan * rowStride + 63) / 64) * 64) * scanType) * grayLevel;
                                        byteCount >>= 3;
                                        planeBits2 = (((columnsPerScan * rowStride + 63) / 64) * 64) * scanType;
                                        planeBits2 >>= 3;
                                        rowBytes = rowBits >> 3;
                                    }
                                    return;
                            }
                    }
            }
        }
    }
}
