/*
 * Sets up a chip that defaults the clock and gclk to 4 and the refresh multiple to 4. Its
 * applyModule packs the scan type and refresh multiple into the red, green and blue values of the
 * first extended register.
 */
package com.fk189.fkcloud.control.chip;

import android.content.Context;

import com.fk189.fkcloud.model.ChipRegisterModel;
import com.fk189.fkcloud.model.ModuleModel;
import com.fk189.fkcloud.model.ParameterModel;
import com.fk189.fkcloud.model.SysChipModel;

import java.util.List;

public class Clock4ScanLine7Chip extends ChipBase {
    public Clock4ScanLine7Chip(Context context, SysChipModel chip) {
        super(context, chip);
    }

    @Override
    public void applyDefaults(ParameterModel parameter) {
        parameter.setClockFreq(4);
        parameter.setGclkFreq(4);
        parameter.setGrayLevel(16);
        parameter.setDisplayMode(2);
        // 4 is above the largest value of 3 that applyModule encodes, so with this default the
        // multiple field is written as 0.
        parameter.setRefreshMultiple(4); // 扫描倍数
    }

    @Override
    public void applyModule(ParameterModel parameter, ModuleModel moduleParam) {
        if (moduleParam == null)
            return;
        if (parameter == null)
            return;
        int scanType = 0;
        // Scan types above 64 are capped at 8064 (63 << 7), the same field value as a 64-scan
        // module. For example, a 32-scan module gives 31 << 7 = 3968.
        if (moduleParam.getScanType() > 64)
            scanType = 8064;
        else
            scanType = (moduleParam.getScanType() - 1) << 7;
        int multiple = 0;
        // Only multiples up to 3 fit the two bits at positions 13 and 14; larger values leave
        // those bits 0.
        if (parameter.getRefreshMultiple() <= 3)
            multiple = parameter.getRefreshMultiple() << 13;
        List<ChipRegisterModel> registers = getExtendedRegisters();
        if (registers == null || registers.size() <= 0)
            return;
        ChipRegisterModel register = registers.get(0);
        // 32895 keeps bit 15 and bits 0 to 6 and clears bits 7 to 14 before the new fields are
        // ORed in.
        register.setRedReg((register.getRedReg() & 32895) | scanType | multiple);
        register.setGreenReg((register.getGreenReg() & 32895) | scanType | multiple);
        register.setBlueReg((register.getBlueReg() & 32895) | scanType | multiple);
    }

    @Override
    public int getDefaultScale() {
        return 2;
    }

    @Override
    public boolean usesExtraCycle() {
        return false;
    }
}
