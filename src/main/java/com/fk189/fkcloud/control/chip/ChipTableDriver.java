/*
 * Configures one LED driver chip model whose clock dividers come from a fixed table. Each gclk
 * frequency index picks a divider triple (A, B, C), and B/A is the clock multiple. applyModule and
 * notifyChange both write extended registers 2 to 4. applyModule takes the values from divTable
 * using the parameter's gclk index, and notifyChange takes them from the timing text kept in
 * extend item 0, so whichever runs last decides those registers. applyModule also writes the scan
 * type into register 0 and a refresh count into register 1, which it derives through
 * computeTimingCycles from the delay fields of registers 6, 7 and 11 to 13.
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

public class ChipTableDriver extends ChipBase {
    /**
     * Divider triples indexed by the gclk frequency value: column 0 is divider A, column 1 divider
     * B and column 2 divider C. A gclk value outside 0 to 23 throws ArrayIndexOutOfBoundsException
     * wherever the table is read.
     */
    protected int[][] divTable = new int[24][3];
    /**
     * Timing choices that notifyChange matches against. Filled once by initEntries at the end of
     * the constructor.
     */
    private List<TimingEntry> entries = new ArrayList<TimingEntry>();

    public ChipTableDriver(Context context, SysChipModel chip) {
        super(context, chip);
        // Row i holds {A, B, C}, and B/A rises by a quarter or more per row: row 0 gives 1/2 =
        // 0.5, row 1 gives 3/4 = 0.75 and row 5 gives 7/4 = 1.75. Column C is 1 in every row, so
        // the C remap in computeTimingCycles yields 1 for every row.
        divTable[0][0] = 2;
        divTable[0][1] = 1;
        divTable[0][2] = 1;
        divTable[1][0] = 4;
        divTable[1][1] = 3;
        divTable[1][2] = 1;
        divTable[2][0] = 1;
        divTable[2][1] = 1;
        divTable[2][2] = 1;
        divTable[3][0] = 4;
        divTable[3][1] = 5;
        divTable[3][2] = 1;
        divTable[4][0] = 2;
        divTable[4][1] = 3;
        divTable[4][2] = 1;
        divTable[5][0] = 4;
        divTable[5][1] = 7;
        divTable[5][2] = 1;
        divTable[6][0] = 1;
        divTable[6][1] = 2;
        divTable[6][2] = 1;
        divTable[7][0] = 4;
        divTable[7][1] = 9;
        divTable[7][2] = 1;
        divTable[8][0] = 2;
        divTable[8][1] = 5;
        divTable[8][2] = 1;
        divTable[9][0] = 4;
        divTable[9][1] = 11;
        divTable[9][2] = 1;

        // Rows 10 to 23 continue the series up to 10/1. Row 13 (4, 15, 1) is the only row with no
        // matching entry in initEntries.
        divTable[10][0] = 1;
        divTable[10][1] = 3;
        divTable[10][2] = 1;
        divTable[11][0] = 4;
        divTable[11][1] = 13;
        divTable[11][2] = 1;
        divTable[12][0] = 2;
        divTable[12][1] = 7;
        divTable[12][2] = 1;
        divTable[13][0] = 4;
        divTable[13][1] = 15;
        divTable[13][2] = 1;
        divTable[14][0] = 1;
        divTable[14][1] = 4;
        divTable[14][2] = 1;
        divTable[15][0] = 4;
        divTable[15][1] = 17;
        divTable[15][2] = 1;
        divTable[16][0] = 2;
        divTable[16][1] = 9;
        divTable[16][2] = 1;
        divTable[17][0] = 1;
        divTable[17][1] = 5;
        divTable[17][2] = 1;
        divTable[18][0] = 2;
        divTable[18][1] = 11;
        divTable[18][2] = 1;
        divTable[19][0] = 1;
        divTable[19][1] = 6;
        divTable[19][2] = 1;
        divTable[20][0] = 1;
        divTable[20][1] = 7;
        divTable[20][2] = 1;
        divTable[21][0] = 1;
        divTable[21][1] = 8;
        divTable[21][2] = 1;
        divTable[22][0] = 1;
        divTable[22][1] = 9;
        divTable[22][2] = 1;
        divTable[23][0] = 1;
        divTable[23][1] = 10;
        divTable[23][2] = 1;
        // The entry list is filled only here, so calling initEntries again would add every entry a
        // second time.
        initEntries();
    }

    /**
     * Each entry's frequency equals dividerB / dividerA, e.g. 1.75 = 7/4. All frequencies are
     * multiples of 0.25, which float and double represent exactly, so the text notifyChange writes
     * parses back to an equal value for its == comparison.
     */
    private void initEntries() {
        entries.add(new TimingEntry(0.5f, 2, 1, 1));
        entries.add(new TimingEntry(0.75f, 4, 3, 1));
        entries.add(new TimingEntry(1.0f, 1, 1, 1));
        entries.add(new TimingEntry(1.25f, 4, 5, 1));
        entries.add(new TimingEntry(1.5f, 2, 3, 1));
        entries.add(new TimingEntry(1.75f, 4, 7, 1));
        entries.add(new TimingEntry(2.0f, 1, 2, 1));
        entries.add(new TimingEntry(2.25f, 4, 9, 1));
        entries.add(new TimingEntry(2.5f, 2, 5, 1));
        entries.add(new TimingEntry(2.75f, 4, 11, 1));
        entries.add(new TimingEntry(3.0f, 1, 3, 1));
        entries.add(new TimingEntry(3.25f, 4, 13, 1));
        entries.add(new TimingEntry(3.5f, 2, 7, 1));
        entries.add(new TimingEntry(4.0f, 1, 4, 1));
        entries.add(new TimingEntry(4.25f, 4, 17, 1));
        entries.add(new TimingEntry(4.5f, 2, 9, 1));
        entries.add(new TimingEntry(5.0f, 1, 5, 1));
        entries.add(new TimingEntry(5.5f, 2, 11, 1));
        entries.add(new TimingEntry(6.0f, 1, 6, 1));
        entries.add(new TimingEntry(7.0f, 1, 7, 1));
        entries.add(new TimingEntry(8.0f, 1, 8, 1));
        entries.add(new TimingEntry(9.0f, 1, 9, 1));
        entries.add(new TimingEntry(10.0f, 1, 10, 1));
    }

    @Override
    public void applyDefaults(ParameterModel parameter) {
        // Gclk index 5 selects divTable row 5 (4, 7, 1), a multiple of 1.75. The blanking time of
        // 46 is added unscaled to the cycle count in computeTimingCycles.
        parameter.setClockFreq(5);
        parameter.setGclkFreq(5);
        parameter.setGrayLevel(13);
        parameter.setDisplayMode(2);
        parameter.setRefreshMultiple(1);
        parameter.setBlankingTime(46);
    }

    @Override
    public void applyModule(ParameterModel parameter, ModuleModel moduleParam) {
        if (moduleParam == null)
            return;
        if (parameter == null)
            return;
        int gclkFreq = parameter.getGclkFreq();
        // The register field holds the scan type minus one, e.g. a 16-scan module writes 15.
        int scanType = moduleParam.getScanType() - 1;
        int tClock = computeTimingCycles(parameter);
        // Refresh count = rateTableA[clockFreq] × 1,000,000 / (cycles × 60 × scan type), truncated
        // to int. For example, 100 cycles on a 16-scan module divide by 96,000.
        int refCount = (int) (LookupTables.rateTableA[parameter.getClockFreq()] * 1000000f / (tClock * 60 * moduleParam.getScanType()));
        List<ChipRegisterModel> registers = getExtendedRegisters();
        // Needs at least eight extended registers; with fewer, nothing is written.
        if (registers == null || registers.size() <= 7)
            return;
        ChipRegisterModel register = registers.get(0);
        // 65472 keeps bits 6 to 15 and clears the low 6 bits for the scan field. The same value
        // goes to the red, green and blue copies.
        register.setRedReg((register.getRedReg() & 65472) | scanType);
        register.setGreenReg((register.getGreenReg() & 65472) | scanType);
        register.setBlueReg((register.getBlueReg() & 65472) | scanType);

        register = registers.get(1);
        // A count of 0 is raised to 1 so that refCount - 1 is 0, since -1 ORed in would set every
        // bit of the register.
        if (refCount == 0)
            refCount = 1;
        // 65408 keeps bits 7 to 15, and the low 7 bits take refCount - 1.
        register.setRedReg((register.getRedReg() & 65408) | (refCount - 1));
        register.setGreenReg((register.getGreenReg() & 65408) | (refCount - 1));
        register.setBlueReg((register.getBlueReg() & 65408) | (refCount - 1));

        register = registers.get(2);
        // 65504 clears the low 5 bits for divider A from the gclk row. Registers 3 and 4 take B
        // and C the same way.
        register.setRedReg((register.getRedReg() & 65504) | divTable[gclkFreq][0]);
        register.setGreenReg((register.getGreenReg() & 65504) | divTable[gclkFreq][0]);
        register.setBlueReg((register.getBlueReg() & 65504) | divTable[gclkFreq][0]);

        register = registers.get(3);
        register.setRedReg((register.getRedReg() & 65504) | divTable[gclkFreq][1]);
        register.setGreenReg((register.getGreenReg() & 65504) | divTable[gclkFreq][1]);
        register.setBlueReg((register.getBlueReg() & 65504) | divTable[gclkFreq][1]);

        register = registers.get(4);
        register.setRedReg((register.getRedReg() & 65504) | divTable[gclkFreq][2]);
        register.setGreenReg((register.getGreenReg() & 65504) | divTable[gclkFreq][2]);
        register.setBlueReg((register.getBlueReg() & 65504) | divTable[gclkFreq][2]);
    }

    /**
     * Returns the live shared list, not a copy, so a caller that edits it changes what
     * notifyChange matches against.
     */
    public List<TimingEntry> getEntries(int scanList) {
        return entries;
    }

    /**
     * Expects at least 14 extended registers and a gclk value from 0 to 23.
     */
    public int computeTimingCycles(ParameterModel parameter) {
        if (parameter == null)
            return 0;
        List<ChipRegisterModel> registers = getExtendedRegisters();
        ChipRegisterModel register = registers.get(2);
        // Zero dividers are replaced by 1 so that the multiple below stays finite and nonzero.
        int divisionA = divTable[parameter.getGclkFreq()][0];
        if (divisionA == 0)
            divisionA = 1;
        register = registers.get(3);
        int divisionB = divTable[parameter.getGclkFreq()][1];
        if (divisionB == 0)
            divisionB = 1;
        register = registers.get(4);
        int divisionC = divTable[parameter.getGclkFreq()][2];
        // C is remapped: 3 becomes 4, 2 stays 2, and any other value, including the table's 1,
        // becomes 1.
        if (divisionC == 3)
            divisionC = 4;
        else if (divisionC == 2)
            divisionC = 2;
        else
            divisionC = 1;
        // Clock multiple is B / (A × C). For the default gclk 5 this is 7 / (4 × 1) = 1.75.
        float gclkFreqMultiple = (float) divisionB / (divisionA * divisionC);

        // Each delay is a register field in clock units, divided by the multiple and truncated.
        // For example, a 5-bit OE field of 10 gives 2 × 10 / 1.75 = 11.43, kept as 11.
        int tOE = (int) (2 * (registers.get(12).getRedReg() & 31) / gclkFreqMultiple);
        // Data time is the 8-bit field of register 6 doubled, plus the 2-bit field of register 7,
        // plus 3. For example, fields of 40 and 1 give (80 + 1 + 3) / 1.75 = 48.
        int tData = (int) (((registers.get(6).getRedReg() & 255) * 2 + (registers.get(7).getRedReg() & 3) + 3) / gclkFreqMultiple);
        // Latch time adds the 4-bit field of register 13 and the 5-bit field of register 11, then
        // doubles the sum.
        int tLatch = (int) (((registers.get(13).getRedReg() & 15) + (registers.get(11).getRedReg() & 31)) * 2 / gclkFreqMultiple);

        // A sum of zero or less returns 0.
        int result = tOE + tData + tLatch + parameter.getBlankingTime();
        if(result > 0)
            return result;
        else
            return  0;
    }

    @Override
    public void notifyChange(int scanList, ModuleParamsManager mgr) {
        // Starts from the first entry (0.5, 2, 1, 1) and keeps it unless extend item 0 names a
        // listed entry exactly.
        List<TimingEntry> entries = getEntries(scanList);
        String strTiming = getExtendItem(0);
        double frequency = entries.get(0).frequency;
        int divisionA = entries.get(0).dividerA;
        int divisionB = entries.get(0).dividerB;
        int divisionC = entries.get(0).dividerC;
        // The stored text has the form frequency;A;B;C. Fewer than four fields throw
        // ArrayIndexOutOfBoundsException, and non-numeric fields throw NumberFormatException.
        if (!StringUtils.isNullOrEmpty(strTiming)) {
            String[] tokens = strTiming.split(";");
            float freq = Float.parseFloat(tokens[0]);
            int da = Integer.parseInt(tokens[1]);
            int db = Integer.parseInt(tokens[2]);
            int dc = Integer.parseInt(tokens[3]);
            for (TimingEntry te : entries) {
                // All four values must match one entry. Text such as 3.75;4;15;1, which has no
                // entry, falls back to the first entry.
                if (te.frequency == freq && te.dividerA == da && te.dividerB == db && te.dividerC == dc) {
                    frequency = freq;
                    divisionA = da;
                    divisionB = db;
                    divisionC = dc;
                    break;
                }
            }
        }

        List<ChipRegisterModel> registers = getExtendedRegisters();
        if (registers != null && registers.size() > 0) {
            ChipRegisterModel register = registers.get(2);
            // A and B fill the low 5 bits of registers 2 and 3, and C fills the low 2 bits of
            // register 4. The ~31 and ~3 masks keep every other bit.
            register.setRedReg((register.getRedReg() & ~31) | divisionA);
            register.setGreenReg((register.getGreenReg() & ~31) | divisionA);
            register.setBlueReg((register.getBlueReg() & ~31) | divisionA);

            register = registers.get(3);
            register.setRedReg((register.getRedReg() & ~31) | divisionB);
            register.setGreenReg((register.getGreenReg() & ~31) | divisionB);
            register.setBlueReg((register.getBlueReg() & ~31) | divisionB);

            register = registers.get(4);
            register.setRedReg((register.getRedReg() & ~3) | divisionC);
            register.setGreenReg((register.getGreenReg() & ~3) | divisionC);
            register.setBlueReg((register.getBlueReg() & ~3) | divisionC);
        }

        // Writes the chosen values back, so after each call extend item 0 holds a listed entry,
        // e.g. 0.5;2;1;1 after a fallback.
        strTiming = frequency + ";" + divisionA + ";" + divisionB + ";" + divisionC;
        setExtendItem(0, strTiming);
    }

    @Override
    public int getDefaultScale() {
        return 2;
    }

    @Override
    public boolean usesExtraCycle() {
        return false;
    }

    /**
     * One selectable timing: a frequency and the three dividers written to registers 2 to 4. It is
     * an inner class, so each instance is tied to a ChipTableDriver.
     */
    public class TimingEntry {
        public float frequency;
        public int dividerA;
        public int dividerB;
        public int dividerC;

        public TimingEntry(float frequency, int dividerA, int dividerB, int dividerC) {
            this.frequency = frequency;
            this.dividerA = dividerA;
            this.dividerB = dividerB;
            this.dividerC = dividerC;
        }
    }
}
