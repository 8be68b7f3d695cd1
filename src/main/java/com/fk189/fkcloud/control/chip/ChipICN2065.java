/*
 * Programs the extended registers of one LED driver chip model. applyDefaults fills a
 * ParameterModel with starting values. applyModule then writes the module's scan type, a refresh
 * mask and a three-value clock row into registers 2 to 7, choosing the row table through
 * LookupTables.sizeTableA. notifyChange instead picks one of two ChipSetting lists by clock
 * frequency, reuses the choice stored in extend item 0 if it still matches a list entry, writes it
 * into registers 3, 4 and 5, and stores the choice back. Each register edit clears a low bit field
 * and ORs in a new value, applied alike to the red, green and blue copies.
 */
package com.fk189.fkcloud.control.chip;

import android.content.Context;

import app.display.ModuleParamsManager;
import app.led.encode.LookupTables;

import com.fk189.fkcloud.model.ChipRegisterModel;
import com.fk189.fkcloud.model.ModuleModel;
import com.fk189.fkcloud.model.ParameterModel;
import com.fk189.fkcloud.model.SysChipModel;
import com.fk189.fkcloud.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChipICN2065 extends ChipBase {
    /**
     * Indexed by ParameterModel.getRefreshMultiple(), so indices 0 to 5 are valid; applyDefaults
     * picks index 1, which gives 0x80. Each entry fills the low byte of registers 6 and 7.
     */
    protected int[] refreshMasks = new int[]{0xff, 0x80, 0x40, 0x20, 0x10, 0x8};
    /**
     * Each row is {register 4 field, register 3 field, register 5 field}. The rows hold the same
     * three numbers, in the same order, as highRateSettings. applyModule picks a row by
     * getGclkFreq(), so indices 0 to 13 are valid.
     */
    protected int[][] clockTableLow = new int[][]{
            {0x7, 0x1, 0x3}, {0x8, 0x1, 0x3}, {0xa, 0x1, 0x3}, {0xc, 0x1, 0x3},
            {0x7, 0x1, 0x2}, {0x8, 0x1, 0x2}, {0x9, 0x1, 0x2}, {0xa, 0x1, 0x2},
            {0xb, 0x1, 0x2}, {0xc, 0x1, 0x2},
            {0x7, 0x1, 0x1}, {0x8, 0x1, 0x1}, {0x9, 0x1, 0x1}, {0xa, 0x1, 0x1}
    };
    /**
     * Same layout as clockTableLow but with 0x2 in the middle column; its rows match
     * lowRateSettings entry by entry.
     */
    protected int[][] clockTableHigh = new int[][]{
            {0x7, 0x2, 0x3}, {0x8, 0x2, 0x3}, {0xa, 0x2, 0x3}, {0xc, 0x2, 0x3},
            {0x7, 0x2, 0x2}, {0x8, 0x2, 0x2}, {0xa, 0x2, 0x2}, {0xc, 0x2, 0x2},
            {0x7, 0x2, 0x1}, {0x8, 0x2, 0x1}, {0x9, 0x2, 0x1}, {0xb, 0x2, 0x1}, {0xb, 0x2, 0x1}, {0xc, 0x2, 0x1}
    };

    /**
     * notifyChange uses this list when clockFreq is above 9. The double-brace initializer makes an
     * anonymous ArrayList subclass that holds a reference to this chip. getSettingTable returns
     * the list itself, so a caller that edits it changes this chip's table.
     */
    private List<ChipSetting> highRateSettings = new ArrayList<ChipSetting>() {{
        add(new ChipSetting(1.75f, 0x7, 0x1, 0x3));
        add(new ChipSetting(2.0f, 0x8, 0x1, 0x3));
        add(new ChipSetting(2.5f, 0xa, 0x1, 0x3));
        add(new ChipSetting(3.0f, 0xc, 0x1, 0x3));
        add(new ChipSetting(3.5f, 0x7, 0x1, 0x2));
        add(new ChipSetting(4.0f, 0x8, 0x1, 0x2));
        add(new ChipSetting(4.5f, 0x9, 0x1, 0x2));
        add(new ChipSetting(5.0f, 0xa, 0x1, 0x2));
        add(new ChipSetting(5.5f, 0xb, 0x1, 0x2));
        add(new ChipSetting(6.0f, 0xc, 0x1, 0x2));
        add(new ChipSetting(7.0f, 0x7, 0x1, 0x1));
        add(new ChipSetting(8.0f, 0x8, 0x1, 0x1));
        add(new ChipSetting(9.0f, 0x9, 0x1, 0x1));
        add(new ChipSetting(10.0f, 0xa, 0x1, 0x1));
    }};
    /**
     * notifyChange uses this list when clockFreq is 9 or less; its scales run from 0.875 to 6.0.
     */
    private List<ChipSetting> lowRateSettings = new ArrayList<ChipSetting>() {{
        add(new ChipSetting(0.875f, 0x7, 0x2, 0x3));
        add(new ChipSetting(1.0f, 0x8, 0x2, 0x3));
        add(new ChipSetting(1.25f, 0xa, 0x2, 0x3));
        add(new ChipSetting(1.5f, 0xc, 0x2, 0x3));
        add(new ChipSetting(1.75f, 0x7, 0x2, 0x2));
        add(new ChipSetting(2.0f, 0x8, 0x2, 0x2));
        add(new ChipSetting(2.5f, 0xa, 0x2, 0x2));
        add(new ChipSetting(3.0f, 0xc, 0x2, 0x2));
        add(new ChipSetting(3.5f, 0x7, 0x2, 0x1));
        add(new ChipSetting(4.0f, 0x8, 0x2, 0x1));
        add(new ChipSetting(4.5f, 0x9, 0x2, 0x1));
        add(new ChipSetting(5.0f, 0xb, 0x2, 0x1));
        add(new ChipSetting(5.5f, 0xb, 0x2, 0x1));
        add(new ChipSetting(6.0f, 0xc, 0x2, 0x1));
    }};

    public ChipICN2065(Context context, SysChipModel chipModel) {
        super(context, chipModel);
    }

    @Override
    public void applyDefaults(ParameterModel parameterModel) {
        // These start values feed applyModule: gclk index 0 selects row 0 of the clock tables, and
        // refresh multiple 1 selects mask 0x80.
        parameterModel.setClockFreq(3);
        parameterModel.setGclkFreq(0);
        parameterModel.setGrayLevel(12);
        parameterModel.setDisplayMode(2);
        parameterModel.setRefreshMultiple(1);
    }

    @Override
    public boolean usesExtraCycle() {
        return false;
    }

    @Override
    public void applyModule(ParameterModel parameterModel, ModuleModel module) {
        if (module == null) return;
        if (parameterModel == null) return;

        // This index picks the row in clockTableLow or clockTableHigh, while getClockFreq() below
        // only decides which of the two tables is used.
        int clockFreqIdx = parameterModel.getGclkFreq();
        // The module counts scan type from 1 and the register field counts from 0, so a scan type
        // of 16 is written as 15.
        int scanType = module.getScanType() - 1;
        List<ChipRegisterModel> registers = getExtendedRegisters();
        // Indices 2 through 7 are written below, so at least eight registers are needed; with
        // fewer, the method leaves every register untouched.
        if (registers == null || registers.size() <= 7) return;

        // 0xffc0 keeps bits 6 to 15 and clears bits 0 to 5 and anything above bit 15, so scanType
        // must fit in six bits (0 to 63) or it spills into the kept bits.
        registers.get(2).setRedReg((registers.get(2).getRedReg() & 0xffc0) | scanType);
        registers.get(2).setGreenReg((registers.get(2).getGreenReg() & 0xffc0) | scanType);
        registers.get(2).setBlueReg((registers.get(2).getBlueReg() & 0xffc0) | scanType);

        // 0xff00 keeps the high byte and replaces the low byte with the mask; for example, 0x12ab
        // with refresh multiple 2 becomes 0x1240.
        registers.get(6).setRedReg((registers.get(6).getRedReg() & 0xff00) | refreshMasks[parameterModel.getRefreshMultiple()]);
        registers.get(6).setGreenReg((registers.get(6).getGreenReg() & 0xff00) | refreshMasks[parameterModel.getRefreshMultiple()]);
        registers.get(6).setBlueReg((registers.get(6).getBlueReg() & 0xff00) | refreshMasks[parameterModel.getRefreshMultiple()]);
        // Register 7 copies register 6 only after register 6 has been updated, so these copies
        // must stay after the three writes above.
        registers.get(7).setRedReg(registers.get(6).getRedReg());
        registers.get(7).setGreenReg(registers.get(6).getGreenReg());
        registers.get(7).setBlueReg(registers.get(6).getBlueReg());

        // The clock-frequency index is mapped through LookupTables.sizeTableA. Values strictly
        // between 4 and 8 use clockTableLow, and values strictly between 8 and 16 use
        // clockTableHigh. Everything else, including exactly 4, exactly 8 and 16 or more, falls to
        // the last branch, which also uses clockTableLow. In every branch, 0xffe0 clears bits 0 to
        // 4 before the row value is ORed in.
        if (LookupTables.sizeTableA[parameterModel.getClockFreq()] > 4 && LookupTables.sizeTableA[parameterModel.getClockFreq()] < 8) {
            registers.get(4).setRedReg((registers.get(4).getRedReg() & 0xffe0) | clockTableLow[clockFreqIdx][0]);
            registers.get(4).setGreenReg((registers.get(4).getGreenReg() & 0xffe0) | clockTableLow[clockFreqIdx][0]);
            registers.get(4).setBlueReg((registers.get(4).getBlueReg() & 0xffe0) | clockTableLow[clockFreqIdx][0]);

            registers.get(3).setRedReg((registers.get(3).getRedReg() & 0xffe0) | clockTableLow[clockFreqIdx][1]);
            registers.get(3).setGreenReg((registers.get(3).getGreenReg() & 0xffe0) | clockTableLow[clockFreqIdx][1]);
            registers.get(3).setBlueReg((registers.get(3).getBlueReg() & 0xffe0) | clockTableLow[clockFreqIdx][1]);

            registers.get(5).setRedReg((registers.get(5).getRedReg() & 0xffe0) | clockTableLow[clockFreqIdx][2]);
            registers.get(5).setGreenReg((registers.get(5).getGreenReg() & 0xffe0) | clockTableLow[clockFreqIdx][2]);
            registers.get(5).setBlueReg((registers.get(5).getBlueReg() & 0xffe0) | clockTableLow[clockFreqIdx][2]);
        } else if (LookupTables.sizeTableA[parameterModel.getClockFreq()] > 8 && LookupTables.sizeTableA[parameterModel.getClockFreq()] < 16) {
            registers.get(4).setRedReg((registers.get(4).getRedReg() & 0xffe0) | clockTableHigh[clockFreqIdx][0]);
            registers.get(4).setGreenReg((registers.get(4).getGreenReg() & 0xffe0) | clockTableHigh[clockFreqIdx][0]);
            registers.get(4).setBlueReg((registers.get(4).getBlueReg() & 0xffe0) | clockTableHigh[clockFreqIdx][0]);

            registers.get(3).setRedReg((registers.get(3).getRedReg() & 0xffe0) | clockTableHigh[clockFreqIdx][1]);
            registers.get(3).setGreenReg((registers.get(3).getGreenReg() & 0xffe0) | clockTableHigh[clockFreqIdx][1]);
            registers.get(3).setBlueReg((registers.get(3).getBlueReg() & 0xffe0) | clockTableHigh[clockFreqIdx][1]);

            registers.get(5).setRedReg((registers.get(5).getRedReg() & 0xffe0) | clockTableHigh[clockFreqIdx][2]);
            registers.get(5).setGreenReg((registers.get(5).getGreenReg() & 0xffe0) | clockTableHigh[clockFreqIdx][2]);
            registers.get(5).setBlueReg((registers.get(5).getBlueReg() & 0xffe0) | clockTableHigh[clockFreqIdx][2]);
        } else {
            registers.get(4).setRedReg((registers.get(4).getRedReg() & 0xffe0) | clockTableLow[clockFreqIdx][0]);
            registers.get(4).setGreenReg((registers.get(4).getGreenReg() & 0xffe0) | clockTableLow[clockFreqIdx][0]);
            registers.get(4).setBlueReg((registers.get(4).getBlueReg() & 0xffe0) | clockTableLow[clockFreqIdx][0]);

            registers.get(3).setRedReg((registers.get(3).getRedReg() & 0xffe0) | clockTableLow[clockFreqIdx][1]);
            registers.get(3).setGreenReg((registers.get(3).getGreenReg() & 0xffe0) | clockTableLow[clockFreqIdx][1]);
            registers.get(3).setBlueReg((registers.get(3).getBlueReg() & 0xffe0) | clockTableLow[clockFreqIdx][1]);

            registers.get(5).setRedReg((registers.get(5).getRedReg() & 0xffe0) | clockTableLow[clockFreqIdx][2]);
            registers.get(5).setGreenReg((registers.get(5).getGreenReg() & 0xffe0) | clockTableLow[clockFreqIdx][2]);
            registers.get(5).setBlueReg((registers.get(5).getBlueReg() & 0xffe0) | clockTableLow[clockFreqIdx][2]);
        }
    }

    @Override
    public int getDefaultScale() {
        return 2;
    }

    /**
     * The boundary is strict: a clockFreq of 10 or more gets highRateSettings, and 9 gets
     * lowRateSettings.
     */
    public List<ChipSetting> getSettingTable(int clockFreq) {
        if (clockFreq > 9) {
            return highRateSettings;
        } else {
            return lowRateSettings;
        }
    }

    @Override
    public void notifyChange(int clockFreq, ModuleParamsManager paramsMgr) {
        List<ChipSetting> list = getSettingTable(clockFreq);

        // Extend item 0 holds the last choice as decimal text "scale;clock;refresh;gray", in the
        // form written at the end of this method. For example, "2.5;10;2;2" with a clockFreq of 9
        // or less matches the seventh lowRateSettings entry (2.5, 0xa, 0x2, 0x2).
        String customItemValue = getExtendItem(0);
        // When nothing is stored, or the stored value matches no entry, the first entry of the
        // chosen list is used.
        float scale = list.get(0).scale;
        int clockFrequency = list.get(0).clockFreq;
        int refreshRate = list.get(0).refreshRate;
        int grayLevel = list.get(0).grayLevel;
        if (!StringUtils.isNullOrEmpty(customItemValue)) {
            // A string with fewer than four parts throws ArrayIndexOutOfBoundsException, and a
            // non-numeric part throws NumberFormatException. Neither is caught here, so in those
            // cases no register or extend item is rewritten.
            String[] match = customItemValue.split(";");
            float parsedScale = Float.parseFloat(match[0]);
            int parsedClockFrequency = Integer.parseInt(match[1]);
            int parsedRefreshRate = Integer.parseInt(match[2]);
            int parsedGrayLevel = Integer.parseInt(match[3]);
            // The stored values are only used when they match an entry of the table
            for (ChipSetting item : list) {
                // Floats are compared exactly; this works for values this method wrote, because a
                // float's string form parses back to the same float.
                if (item.scale == parsedScale && item.clockFreq == parsedClockFrequency && item.refreshRate == parsedRefreshRate && item.grayLevel == parsedGrayLevel) {
                    scale = parsedScale;
                    clockFrequency = parsedClockFrequency;
                    refreshRate = parsedRefreshRate;
                    grayLevel = parsedGrayLevel;
                    break;
                }
            }
        }

        List<ChipRegisterModel> registers = getExtendedRegisters();
        if (registers != null && registers.size() > 0) {
            // & binds tighter than |, so this clears bits 0 to 4 and then ORs in the value; for
            // example, 0x1234 with clock 0xa gives 0x122a.
            registers.get(4).setRedReg((registers.get(4).getRedReg() & ~0x1f | clockFrequency));
            registers.get(4).setGreenReg((registers.get(4).getGreenReg() & ~0x1f | clockFrequency));
            registers.get(4).setBlueReg((registers.get(4).getBlueReg() & ~0x1f | clockFrequency));

            registers.get(3).setRedReg((registers.get(3).getRedReg() & ~0x1f | refreshRate));
            registers.get(3).setGreenReg((registers.get(3).getGreenReg() & ~0x1f | refreshRate));
            registers.get(3).setBlueReg((registers.get(3).getBlueReg() & ~0x1f | refreshRate));

            // Only bits 0 and 1 are cleared here, unlike the five-bit fields of registers 3 and 4;
            // gray values 1 to 3 fit in these two bits.
            registers.get(5).setRedReg((registers.get(5).getRedReg() & ~3 | grayLevel));
            registers.get(5).setGreenReg((registers.get(5).getGreenReg() & ~3 | grayLevel));
            registers.get(5).setBlueReg((registers.get(5).getBlueReg() & ~3 | grayLevel));
        }

        // The choice is written back even when it came from the table default, so the next call
        // keeps it as long as it matches the list chosen then.
        setExtendItem(0, scale + ";" + clockFrequency + ";" + refreshRate + ";" + grayLevel);
    }

    /**
     * One selectable row: clockFreq goes into register 4, refreshRate into register 3 and
     * grayLevel into register 5, while scale is only compared and stored. As a non-static inner
     * class, each instance keeps a reference to its ChipICN2065.
     */
    public class ChipSetting {
        public float scale;
        public int clockFreq;
        public int refreshRate;
        public int grayLevel;

        public ChipSetting(float scale, int clockFreq, int refreshRate, int grayLevel) {
            this.scale = scale;
            this.clockFreq = clockFreq;
            this.refreshRate = refreshRate;
            this.grayLevel = grayLevel;
        }
    }
}
