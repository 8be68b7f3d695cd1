/*
 * Keeps one display module's settings in step with the register settings of its data chip and its
 * decode chip. On construction it fills any blank chip parameter strings on the module from the
 * chips' defaults. Later, chips are rebuilt from the stored strings, changed, and written back
 * through the apply methods. Scan settings live on the module as a comma-separated list of 32
 * integers; the bit-field accessors parse the whole list, change word 0 and write all 32 values
 * back. The nested ChipParams class packs the performance parameters into a byte string, and
 * buildPixelMap turns the scan data list into a numbered pixel map.
 */
package app.display;

import android.content.Context;

import com.fk189.fkcloud.control.chip.ChipBase;
import com.fk189.fkcloud.model.ModuleModel;
import com.fk189.fkcloud.model.ParameterModel;
import com.fk189.fkcloud.model.SysChipModel;
import com.fk189.fkcloud.utility.StringUtils;

import app.util.bytes.ByteConverter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

public class ModuleParamsManager {
    /**
     * The module whose parameter strings every method reads and writes. It may be null, in which
     * case fillChipParams, copyFrom, the apply methods and the chip builders do nothing or return
     * null.
     */
    private ModuleModel module = null;
    /**
     * Chip model for the data chip, used to create ChipBase instances and to look up the width and
     * scan repeat values.
     */
    private SysChipModel icChip = null;
    /**
     * Null means no decode chip, which makes buildDecodeIcChip return null and getDecodeChipType
     * return 0.
     */
    private SysChipModel decodeChip = null;
    /**
     * Passed to every ChipBase factory and lookup call, and handed on to copies made by copy().
     */
    private Context context = null;

    /**
     * All four fields must be set before fillChipParams runs, because it reads the module and both
     * chip models.
     */
    public ModuleParamsManager(Context context, ModuleModel module, SysChipModel icChip, SysChipModel decodeChip) {
        this.context = context;
        this.module = module;
        this.icChip = icChip;
        this.decodeChip = decodeChip;
        // 填充芯片相关的参数, 从芯片的寄存器信息
        fillChipParams();
    }

    // 模组中为空的参数, 分别用数据芯片和译码芯片的参数填充
    public void fillChipParams() {
        if (module == null) {
            return;
        }
        ChipBase chip = null;
        // 原始数据芯片的寄存器参数
        chip = ChipBase.create(context, icChip);
        // Each of the three strings is filled only when the module's copy is blank and the chip
        // offers a non-blank value, so values already stored on the module are not overwritten
        // here.
        if (chip != null && chip.getChipModel() != null) {
            if (StringUtils.isNullOrEmpty(module.getiCParams())) {
                String value = chip.toEncodedString();
                if (!StringUtils.isNullOrEmpty(value))
                    module.setICParams(value);
            }
            if (StringUtils.isNullOrEmpty(module.getICExtendParams())) {
                if (!StringUtils.isNullOrEmpty(chip.getExtendConfig2()))
                    module.setICExtendParams(chip.getExtendConfig2());
            }
            if (StringUtils.isNullOrEmpty(module.getICCmdParams())) {
                if (!StringUtils.isNullOrEmpty(chip.getCmdParams()))
                    module.setICCmdParams(chip.getCmdParams());
            }
        }
        // 译码芯片的寄存器参数
        chip = ChipBase.create(context, decodeChip);
        // Same rule for the decode chip, writing into the decode-chip fields instead.
        if (chip != null && chip.getChipModel() != null) {
            if (StringUtils.isNullOrEmpty(module.getDecodeIcParams())) {
                String value = chip.toEncodedString();
                if (!StringUtils.isNullOrEmpty(value))
                    module.setDecodeIcParams(value);
            }
            if (StringUtils.isNullOrEmpty(module.getDecodeIcExtendParams())) {
                if (!StringUtils.isNullOrEmpty(chip.getExtendConfig2()))
                    module.setDecodeIcExtendParams(chip.getExtendConfig2());
            }
            if (StringUtils.isNullOrEmpty(module.getDecodeIcCmdParams())) {
                if (!StringUtils.isNullOrEmpty(chip.getCmdParams()))
                    module.setDecodeIcCmdParams(chip.getCmdParams());
            }
        }
    }

    // 从模组参显中解析出 模组的扫描参数数组 int[]
    public int[] parseScanParams() {
        String scanParams = module.getScanParams();
        // Fixed length of 32 words; the bounds checks in getScanWord and setScanWord rely on this
        // size.
        int[] arr = new int[32];
        if (scanParams == null || scanParams.length() == 0) {
            for (int i = 0; i < arr.length; i++) {
                arr[i] = 0;
            }
        } else {
            // Tokens map to slots by position. An empty token, or one Integer.parseInt rejects,
            // leaves that slot at 0 but still advances the index: "5,,x,7" gives 5, 0, 0, 7 and
            // zeros after. String.split also drops trailing empty tokens.
            String[] buffer = scanParams.split(",");
            int index = 0;
            for (String str : buffer) {
                if (str.length() > 0) {
                    try {
                        arr[index] = Integer.parseInt(str);
                    } catch (Exception e) {
                    }
                }
                index++;
            }
        }
        return arr;
    }

    /**
     * Rebuilds the data chip from the module's stored strings and hands it the parameter model and
     * the module through applyModule. It then writes the chip's resulting state back into the
     * module; nothing happens when no chip can be built.
     */
    public void applyParameters(ParameterModel ep) {
        ChipBase chip = buildIcChip();
        if (chip == null)
            return;
        chip.applyModule(ep, getModule());
        applyIcParams(chip);
    }

    /**
     * Unlike fillChipParams, this overwrites all three data-chip strings with whatever the chip
     * now holds, blanks included. A null chip, a chip without a model or a null module leaves the
     * module untouched.
     */
    public void applyIcParams(ChipBase chip) {
        if (chip == null) {
            return;
        }
        if (chip.getChipModel() == null)
            return;
        ModuleModel module = getModule();
        if (module == null)
            return;
        module.setICParams(chip.toEncodedString());
        module.setICExtendParams(chip.getExtendConfig2());
        module.setICCmdParams(chip.getCmdParams());
    }

    /**
     * Parses the full list, replaces one word and writes all 32 words back as a comma-joined
     * string with no trailing comma, so malformed or missing entries in the stored text come back
     * as 0. Example: on blank scan params, setScanWord(0, 5) stores "5,0,0,...,0" with 32 entries.
     * Out-of-range indexes are ignored.
     */
    public void setScanWord(int index, int value) {
        int[] arr = parseScanParams();
        if (index < 0 || index >= arr.length) {
            return;
        }
        arr[index] = value;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < arr.length - 1; i++) {
            long n = arr[i];
            sb.append(n);
            sb.append(",");
        }
        long n = arr[arr.length - 1];
        sb.append(n);
        module.setScanParams(sb.toString());
    }

    /**
     * Reparses the stored string on every call; indexes outside 0 to 31 read as 0.
     */
    public int getScanWord(int index) {
        int[] arr = parseScanParams(); // 32个元素
        if (index < 0 || index >= arr.length) {
            return 0;
        }
        return arr[index];
    }

    /**
     * Produces the same text setScanWord would write for 32 zero words: thirty-one "0," followed
     * by a final "0".
     */
    public void resetScanParams() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 31; i++) {
            sb.append("0,");
        }
        sb.append("0");
        module.setScanParams(sb.toString());
    }

    /**
     * Overwrites the identity, geometry, scan and all chip parameter fields of this manager's
     * module with those of src; nothing is copied if either is null. The manager's own chip models
     * and context stay as they are.
     */
    public void copyFrom(ModuleModel src) {
        if (module == null || src == null) {
            return;
        }
        module.setFactoryID(src.getFactoryID());
        module.setModuleID(src.getModuleID());
        module.setModuleName(src.getModuleName());
        module.setColorType(src.getColorType());
        module.setUnitWidth(src.getUnitWidth());
        module.setUnitHeight(src.getUnitHeight());
        module.setScanType(src.getScanType());
        module.setScanHeight(src.getScanHeight());
        module.setiCTypeID(src.getICTypeID());
        module.setScanParams(src.getScanParams());
        module.setScanData(src.getScanData());
        module.setICParams(src.getiCParams());
        module.setICExtendParams(src.getICExtendParams());
        module.setICCmdParams(src.getICCmdParams());
        module.setPerforParams(src.getPerforParams());
        // decode
        module.setDecodeIcType(src.getDecodeIcType());
        module.setDecodeIcParams(src.getDecodeIcParams());
        module.setDecodeIcExtendParams(src.getDecodeIcExtendParams());
        module.setDecodeIcCmdParams(src.getDecodeIcCmdParams());
    }

    public ModuleModel getModule() {
        return module;
    }

    public void setModule(ModuleModel module) {
        this.module = module;
    }

    /**
     * Performance parameters held as 19 int fields plus a text list of ints. toString and load
     * convert them to and from the comma-separated byte string kept in the module's perfor params.
     * As an inner class, each instance needs an enclosing manager.
     */
    public class ChipParams {
        // int(4) Gap
        private int gap = 0x0000000a;
        // int(4) Mode
        private int mode = 0;
        // int(4) Speed
        private int speed = 0x00000078;
        // int(4) Repeat
        private int repeat = 1;
        // int(4) Delay
        private int delay = 2;
        // int(4) Direction
        private int direction = 1;
        // int(4) Phase
        private int phase = 2;
        /**
         * The initial values of these fields are the defaults getPerforData returns when nothing
         * is stored.
         */
        private int brightness = 25;
        // int(4) Offset
        private int offset = 0x00000000;
        /**
         * This field and the four after it have no accessors; they change only through load and
         * are written by toString in their declared order.
         */
        private int rows = 0x00000000;
        private int columns = 0x00000000;
        private int stride = 0x00000000;
        // 间距
        private int pitch = 0x00000000;
        // 边距
        private int margin = 0x00000000;
        // int(4) Pad
        private int pad = 0x00000000;
        private int power = 0x00000000;
        private int level = 0x00000000;
        private int count = 0x00000000;
        private int scale = 1;
        /**
         * Comma-separated ints; toString writes them as a count followed by the values, and load
         * rebuilds this text from them.
         */
        private String text = "";

        public void setText(String text) { this.text = text; }
        public void setCount(int count) { this.count = count; }
        public void setLevel(int level) { this.level = level; }
        public void setScale(int scale) { this.scale = scale; }
        public void setOffset(int offset) { this.offset = offset; }
        public void setRepeat(int repeat) { this.repeat = repeat; }
        public void setSpeed(int speed) { this.speed = speed; }
        public void setGap(int gap) { this.gap = gap;}

        public int getBrightness() { return brightness;}
        public int getPower() { return power; }
        public int getPad() { return pad; }
        public int getDirection() { return direction; }
        public int getDelay() { return delay; }
        public int getMode() { return mode; }
        public int getPhase() { return phase; }
        public int getGap() { return gap; }
        public int getOffset() {return offset;}
        public int getScale() { return scale; }
        public int getLevel() { return level; }
        public String getText() { return text; }
        public int getCount() { return count; }
        public int getRepeat() {return repeat; }
        public int getSpeed() { return speed; }

        public void setBrightness(int brightness) { this.brightness = brightness; }
        public void setPower(int power) { this.power = power; }
        public void setPad(int pad) { this.pad = pad; }
        public void setDirection(int direction) { this.direction = direction; }
        public void setDelay(int delay) { this.delay = delay; }
        public void setMode(int mode) { this.mode = mode; }
        public void setPhase(int phase) { this.phase = phase; }

        /**
         * Returns null for blank input so load can stop before reading anything.
         */
        public byte[] toBytes(String paramString) {
            if (StringUtils.isNullOrEmpty(paramString)) {
                return null;
            }
            return StringUtils.parseBytes(paramString, ",");
        }

        /**
         * Blank input becomes the empty string, which getPerforData treats as nothing stored.
         */
        public String toParamString(byte[] datas) {
            if (datas == null || datas.length == 0)
                return "";
            return StringUtils.toUnsignedString(datas);
        }

        // 将配置信息转换成字符串
        @Override
        public String toString() {
            // Layout: 19 ints in field order from gap to scale, then a count n and n ints parsed
            // from text. Example: text "3,4" adds count 2, then 3 and 4, for 22 ints in all. Blank
            // or unparsable text writes count 0. Any exception stops the writing silently, and
            // whatever was written so far is still returned.
            ByteArrayOutputStream baos = new ByteArrayOutputStream(8192);
            try {
                baos.write(ByteConverter.intToBytes(this.gap));
                baos.write(ByteConverter.intToBytes(mode));
                baos.write(ByteConverter.intToBytes(this.speed));
                baos.write(ByteConverter.intToBytes(repeat));
                baos.write(ByteConverter.intToBytes(delay));
                baos.write(ByteConverter.intToBytes(direction));
                baos.write(ByteConverter.intToBytes(phase));
                baos.write(ByteConverter.intToBytes(brightness));
                baos.write(ByteConverter.intToBytes((offset)));
                baos.write(ByteConverter.intToBytes((rows)));
                baos.write(ByteConverter.intToBytes((columns)));
                baos.write(ByteConverter.intToBytes((stride)));
                baos.write(ByteConverter.intToBytes((pitch)));
                baos.write(ByteConverter.intToBytes((margin)));
                baos.write(ByteConverter.intToBytes(getPad()));
                baos.write(ByteConverter.intToBytes(getPower()));
                baos.write(ByteConverter.intToBytes(getLevel()));
                baos.write(ByteConverter.intToBytes(getCount()));
                baos.write(ByteConverter.intToBytes(getScale()));
                if (!StringUtils.isNullOrEmpty(getText())) {
                    int[] arr = StringUtils.parseInts(text, ",");
                    if (arr != null) {
                        baos.write(ByteConverter.intToBytes(arr.length));
                        for (int i = 0; i < arr.length; i++) {
                            int n = arr[i];
                            baos.write(ByteConverter.intToBytes(n));
                        }
                    } else {
                        baos.write(ByteConverter.intToBytes(0));
                    }
                } else {
                    baos.write(ByteConverter.intToBytes(0));
                }
            } catch (Exception e) {
            }
            byte[] datas = null;
            try {
                datas = baos.toByteArray();
                baos.close();
            } catch (Exception e) {
            }
            return toParamString(datas);
        }

        /**
         * Reads the fields in exactly the order toString writes them, passing each
         * DataInputStream.readInt result through ByteConverter.reverseInt. Blank input returns
         * with every field unchanged. If the data ends early, fields already read keep their new
         * values, the rest keep their old ones, and the exception is printed.
         */
        public void load(String paramString) {
            DataInputStream dis = null;
            try {
                byte[] datas = toBytes(paramString);
                if (datas == null)
                    return;
                dis = new DataInputStream(new ByteArrayInputStream(datas));
                gap = ByteConverter.reverseInt(dis.readInt());
                mode = ByteConverter.reverseInt(dis.readInt());
                speed = ByteConverter.reverseInt(dis.readInt());
                repeat = ByteConverter.reverseInt(dis.readInt());
                delay = ByteConverter.reverseInt(dis.readInt());
                direction = ByteConverter.reverseInt(dis.readInt());
                phase = ByteConverter.reverseInt(dis.readInt());
                brightness = ByteConverter.reverseInt(dis.readInt());
                offset = ByteConverter.reverseInt(dis.readInt());
                rows = ByteConverter.reverseInt(dis.readInt());
                columns = ByteConverter.reverseInt(dis.readInt());
                stride = ByteConverter.reverseInt(dis.readInt());
                pitch = ByteConverter.reverseInt(dis.readInt());
                margin = ByteConverter.reverseInt(dis.readInt());
                pad = ByteConverter.reverseInt(dis.readInt());
                power = ByteConverter.reverseInt(dis.readInt());
                level = ByteConverter.reverseInt(dis.readInt());
                count = ByteConverter.reverseInt(dis.readInt());
                scale = ByteConverter.reverseInt(dis.readInt());
                // text is cleared before the list is read, so a count of zero or less, or data
                // that ends inside the list, leaves it empty.
                text = "";
                int len = ByteConverter.reverseInt(dis.readInt());
                int[] arr = null;
                if (len > 0) {
                    // Every slot is overwritten by the next loop before joinInts runs, so the 0xff
                    // fill never reaches text.
                    arr = new int[len];
                    for (int i = 0; i < arr.length; i++) {
                        arr[i] = 0xff;
                    }
                    for (int i = 0; i < len; i++) {
                        int n = ByteConverter.reverseInt(dis.readInt());
                        arr[i] = n;
                    }
                    text = StringUtils.joinInts(arr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (dis != null)
                    dis.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns a manager over a fresh ModuleModel filled by copyFrom, or over null when this one
     * has no module. The copy holds no chip models, so on it getBinFileName returns "1.bin" and
     * buildDecodeIcChip returns null.
     */
    public ModuleParamsManager copy() {
        ModuleModel module = null;
        if (this.module != null)
            module = new ModuleModel();
        ModuleParamsManager mp = new ModuleParamsManager(context, module, null, null);
        mp.copyFrom(this.module);
        return mp;
    }

    /**
     * Stores the serialized ChipParams in the module's perfor params; with no module the call does
     * nothing.
     */
    public void setPerforData(ChipParams params) {
        if (module != null) {
            module.setPerforParams(params.toString());
        }
    }

    /**
     * Stored data takes priority. With nothing stored, a data chip whose width value from
     * ChipBase.getWidthOf has bit 0x10 set gets gap 16 and mode 1; otherwise the field defaults
     * stand (gap 10, speed 120, repeat 1 and so on). Example: width 0x18 has that bit set, 0x08
     * does not.
     */
    public ChipParams getPerforData() {
        ChipParams params = new ChipParams();
        if (module != null && !StringUtils.isNullOrEmpty(module.getPerforParams())) {
            params.load(module.getPerforParams());
        } else if (module != null && (ChipBase.getWidthOf(context, icChip) & 0x10) != 0) {
            params.setGap(16);
            params.mode = 1;
        }
        return params;
    }

    /**
     * Bit 0 of scan word 0. The other bits survive because the whole word is read with getScanWord
     * and written back with setScanWord.
     */
    public void setDataPolarity(boolean enabled) {
        int n = getScanWord(0);
        if (enabled) {
            n = n | 1;
        } else {
            n = n & (~1);
        }
        setScanWord(0, n);
    }

    public boolean isDataPolarity() {
        return ((getScanWord(0) >> 0) & 1) == 1;
    }

    /**
     * Bit 1 of scan word 0, changed by the same read-modify-write.
     */
    public void setOePolarity(boolean enabled) {
        int n = getScanWord(0);
        if (enabled) {
            n = n | (1 << 1);
        } else {
            n = n & ~(1 << 1);
        }
        setScanWord(0, n);
    }

    public boolean isOePolarity() {
        return ((getScanWord(0) >> 1) & 1) == 1;
    }

    /**
     * Bits 2 to 4 hold the order. The mask 0xffffffe3 clears just those three bits, and only the
     * low three bits of order are kept. Example: order 5 on word 0x01 gives 0x01 | (5 << 2) =
     * 0x15.
     */
    public void setColorOrder(final int order) {
        int n = getScanWord(0);
        n = n & 0xffffffe3;
        n = n | ((order & 0x07) << 2);
        setScanWord(0, n);
    }

    public int getColorOrder() {
        return (getScanWord(0) >> 2) & 0x07;
    }

    /**
     * The index is the 3-bit color order, so only the first eight names (0 to 7) can be returned;
     * the range check falls back to RGBN.
     */
    public String getColorOrderName() {
        int color = getColorOrder();
        String[] arr = new String[]{
                "RGBN", "GRBN", "RBGN", "BGRN", "BRGN", "GBRN",
                "RGNB", "GRNB", "RBNG", "BGNR", "BRNG", "GBNR",
                "RNGB", "GNRB", "RNBG", "BNGR", "BNRG", "GNBR",
                "NRGB", "NGRB", "NRBG", "NBGR", "NBRG", "NGBR"
        };
        if (color < 0 || color >= arr.length) {
            color = 0;
        }
        return arr[color];
    }

    /**
     * Bit 5 of scan word 0. Bit 6 is read by isFlag6 and has no setter in this class.
     */
    public boolean isRowDecode() {
        return ((getScanWord(0) >> 5) & 1) == 1;
    }

    public void setRowDecode(boolean enabled) {
        int n = getScanWord(0);
        if (enabled) {
            n = n | (1 << 5);
        } else {
            n = n & ~(1 << 5);
        }
        setScanWord(0, n);
    }

    public boolean isFlag6() {
        return ((getScanWord(0) >> 6) & 1) == 1;
    }

    /**
     * Bits 16 to 23. The mask 0xff00ffff clears that byte, and type is cut to 8 bits before the
     * shift. Example: type 0x1ff stores 0xff there.
     */
    public void setSecondaryType(int type) {
        int n = getScanWord(0);
        n = (n & 0xff00ffff) | (type & 0xff) << 16;
        setScanWord(0, n);
    }

    public int getSecondaryType() {
        return (getScanWord(0) >> 16) & 0xff;
    }

    /**
     * Bits 8 to 15 of scan word 0; this class has no matching setter.
     */
    public int getTertiaryType() {
        return (getScanWord(0) >> 8) & 0xff;
    }

    /**
     * Defaults to "1.bin". With a module, a context and a data chip model, the name is the chip's
     * scan repeat value plus ".bin", so 4 gives "4.bin".
     */
    public String getBinFileName() {
        String name = "1.bin";
        if (module != null) {
            if (context != null && icChip != null) {
                name = ChipBase.getScanRepeatOf(context, icChip) + ".bin";
            }
        }
        return name;
    }

    /**
     * Blank command text gives null rather than an empty array.
     */
    public byte[] getIcCmdBytes() {
        String params = module.getICCmdParams();
        if (params == null || params.length() == 0) {
            return null;
        }
        return StringUtils.parseBytes(params, ",");
    }

    /**
     * Stored parameter text wins. When it is blank, the bytes come from a freshly created chip's
     * defaults, or null if no chip with a model can be created.
     */
    public byte[] getIcParamBytes() {
        String params = module.getiCParams();
        if (params == null || params.length() == 0) {
            ChipBase chip = ChipBase.create(context, icChip);
            if (chip == null || chip.getChipModel() == null) {
                return null;
            }
            return chip.toBytes();
        }
        return StringUtils.parseBytes(params, ",");
    }

    /**
     * Same rebuild, change and write-back cycle as applyParameters, but the change comes from the
     * chip's notifyChange, given the value and this manager.
     */
    public void configureChip(int value) {
        ChipBase chip = buildIcChip();
        if (chip == null) {
            return;
        }
        chip.notifyChange(value, this);
        applyIcParams(chip);
    }

    /**
     * Starts from the chip's defaults and overlays each stored module string that is not blank, so
     * blank strings keep the chip's own values. Returns null when there is no module or no data
     * chip model.
     */
    public ChipBase buildIcChip() {
        if (getModule() == null) {
            return null;
        }
        ChipBase chip = ChipBase.create(context, icChip);
        if (icChip == null) {
            return null;
        }
        if (!StringUtils.isNullOrEmpty(module.getiCParams())) {
            chip.loadFromString(module.getiCParams());
        }
        if (!StringUtils.isNullOrEmpty(module.getICExtendParams())) {
            chip.setExtendConfig2(module.getICExtendParams());
        }
        if (!StringUtils.isNullOrEmpty(module.getICCmdParams())) {
            chip.setCmdParams(module.getICCmdParams());
        }
        return chip;
    }

    /**
     * Decode-chip counterpart of buildIcChip, reading the decode-chip strings. It also returns
     * null when the created chip has no model.
     */
    public ChipBase buildDecodeIcChip() {
        if (module == null) {
            return null;
        }
        if (decodeChip == null) {
            return null;
        }
        ChipBase chip = ChipBase.create(context, decodeChip);
        if (chip == null || chip.getChipModel() == null) {
            return null;
        }
        if (!StringUtils.isNullOrEmpty(module.getDecodeIcParams())) {
            chip.loadFromString(module.getDecodeIcParams());
        }
        if (!StringUtils.isNullOrEmpty(module.getDecodeIcExtendParams())) {
            chip.setExtendConfig2(module.getDecodeIcExtendParams());
        }
        if (!StringUtils.isNullOrEmpty(module.getDecodeIcCmdParams())) {
            chip.setCmdParams((module.getDecodeIcCmdParams()));
        }
        return chip;
    }

    /**
     * Overwrites all three decode-chip strings on the module with the chip's current values,
     * blanks included.
     */
    public void applyDecodeIcParams(ChipBase chip) {
        if (chip == null) {
            return;
        }
        if (chip.getChipModel() == null)
            return;
        if (module == null)
            return;
        module.setDecodeIcParams(chip.toEncodedString());
        module.setDecodeIcExtendParams(chip.getExtendConfig2());
        module.setDecodeIcCmdParams(chip.getCmdParams());
    }

    // 译码芯片的类型
    public int getDecodeChipType() {
        // 0 stands for no decode chip; otherwise the value comes from ChipBase.getFirstRedReg for
        // the decode chip model.
        if (module == null || decodeChip == null) {
            return 0;
        }
        return ChipBase.getFirstRedReg(context, decodeChip);
    }

    // 返回译码芯片的参数, 没有译码芯片时取扫描参数的最高字节
    public int getDecodeChipValue() {
        // When a decode chip can be built, its first byte is returned. Otherwise the top byte of
        // scan word 0 is used, masked after the shift so a negative word still gives 0 to 255.
        // Example: word 0x9A000003 gives 0x9A.
        ChipBase chip = buildDecodeIcChip();
        if (chip != null) {
            return chip.getFirstByte();
        }
        return (getScanWord(0) >> 24) & 0xff;
    }

    /**
     * Same parsing rules as parseScanParams, but into 1024 slots; buildPixelMap reads the values
     * in pairs of row and column.
     */
    public int[] parseScanData() {
        String scanData = module.getScanData();
        int[] arr = new int[1024];
        if (scanData == null || scanData.length() == 0) {
            for (int i = 0; i < arr.length; i++) {
                arr[i] = 0;
            }
        } else {
            String[] buffer = scanData.split(",");
            int index = 0;
            for (String str : buffer) {
                if (str.length() > 0) {
                    try {
                        arr[index] = Integer.parseInt(str);
                    } catch (Exception e) {
                    }
                }
                index++;
            }
        }
        return arr;
    }

    /**
     * Numbers each pixel of one unit in scan order, then extends the numbering across the scan
     * groups. Cells are row-major, with index = row * unit width + column, and 0 marks a cell no
     * scan point reached.
     */
    public int[] buildPixelMap() {
        int widthZoom = getModule().getUnitWidth();
        int heightZoom = getModule().getUnitHeight();
        int[] pixelMap = new int[widthZoom * heightZoom];
        int[] scanData = parseScanData();
        int secondary = getSecondaryType();
        // Rows per scan group: module scan height divided by scan type, using integer division.
        int scanHeight = getModule().getScanHeight() / getModule().getScanType();
        // pixelMap中存储的是扫描的序号
        int scanCount = secondary + scanHeight * widthZoom;
        // Each scan point uses two entries. Example: unit width 16, scan height 16, scan type 2
        // and secondary type 0 give 8 rows per group, scanCount 8 * 16 = 128 and 256 entries,
        // within the 1024 available.
        int scanOffset = scanCount * 2;
        // Starts past the last row and ends at the smallest row of any point that lands at or
        // after index secondary or on an already numbered cell; a final value of heightZoom means
        // no point qualified.
        int scanStartRow = heightZoom;
        int colorIndex = 1;
        if (scanOffset > scanData.length) {
            scanOffset = scanData.length;
        }
        // scanData中每两个数是一个点的行和列, 从后往前处理
        for (int i = scanOffset - 2; i >= 0; i = i - 2) {
            // The modulo keeps row and column inside the unit.
            int mapRow = scanData[i] % heightZoom;
            int mapCol = scanData[i + 1] % widthZoom;
            int index = mapRow * widthZoom + mapCol;
            if (mapRow < scanStartRow && (index >= secondary || pixelMap[index] != 0)) {
                scanStartRow = mapRow;
            }
            // Numbering starts at 1 with the last pair, so earlier pairs get larger numbers. Where
            // two pairs hit one cell, the earlier pair's number is the one kept.
            pixelMap[index] = colorIndex++;
        }
        // 到这里生产好的pixelMap，是按照单体生产的，下一步就是根据数扫数和行列数组成屏幕pixelMap数据
        int _scannerType = getModule().getScanType();
        int _scanHeight = getModule().getScanHeight() / getModule().getScanType();
        int _unitWidth = getModule().getUnitWidth();
        // Width of one row across all scan groups, for example 2 groups of 16 columns give 32.
        int _groupWidth = getModule().getScanType() * widthZoom;
        // When the numbering reached row 0, each cell of a later group takes the value one unit
        // width to its left plus scanCount. Example with width 16 and 2 groups: cell 32 * j + 16 +
        // c gets the value of cell 32 * j + c plus 128.
        if (scanStartRow == 0) { // scanStartRow用于在数据解析过来的时候保存最开始的位置信息
            // 分组
            for (int i = 1; i < _scannerType; i++) {
                // 组内
                int _groupIndex = i * widthZoom;
                for (int c = 0; c < widthZoom; c++) {
                    // 列内的行
                    for (int j = 0; j < _scanHeight; j++) {
                        int _dstIndex = j * _groupWidth + _groupIndex;
                        pixelMap[_dstIndex] = pixelMap[_dstIndex - _unitWidth] + scanCount;
                    }
                    _groupIndex++;
                }
            }
        } else if (scanStartRow != 0) {
            // 扫描起始行不为0, 第一行(第0行)先置0
            for (int i = 0; i < widthZoom; i++) {
                pixelMap[i] = 0;
            }
            // 生成完整的屏幕数据
            for (int i = scanStartRow - 1; i >= 0; i--) {
                // Rows scanStartRow - 1 down to 0 are refilled: in each group row k, every target
                // cell takes the value one unit width further along plus scanCount.
                int _srcIndex = i * widthZoom;
                for (int c = 0; c < widthZoom; c++) {
                    for (int k = 0; k < _scanHeight; k++) {
                        int _dstIndex = k * _groupWidth + _srcIndex;
                        pixelMap[_dstIndex] = pixelMap[_dstIndex + widthZoom] + scanCount;
                    }
                    _srcIndex++;
                }
            }
        }
        return pixelMap;
    }

    /**
     * Resets the module's chip strings to fresh chip defaults, overwriting stored values. This
     * happens only for a chip whose type on the module is non-zero and whose model is present,
     * unlike fillChipParams, which fills only blanks.
     */
    public void applyChipDefaults() {
        if (module == null) {
            return;
        }
        ChipBase chip = null;
        // 原始数据芯片的寄存器参数
        if (module.getICTypeID() != 0 && icChip != null) {
            chip = ChipBase.create(context, icChip);
            // applyIcParams itself ignores a null chip or one without a model.
            applyIcParams(chip);
        }
        // 译码芯片的寄存器参数
        if (module.getDecodeIcType() != 0 && decodeChip != null) {
            chip = ChipBase.create(context, decodeChip);
            if (chip != null) {
                applyDecodeIcParams(chip);
            }
        }
    }
}
