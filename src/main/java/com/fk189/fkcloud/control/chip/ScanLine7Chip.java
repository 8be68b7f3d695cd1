/*
 * Sets up a chip whose defaults leave the clock frequency unchanged and set the refresh multiple
 * to 5. Its applyModule packs a capped scan type at bit 7 and the refresh multiple at bit 13 into
 * the first extended register.
 */
package com.fk189.fkcloud.control.chip;

import android.content.Context;

import com.fk189.fkcloud.model.ChipRegisterModel;
import com.fk189.fkcloud.model.ModuleModel;
import com.fk189.fkcloud.model.ParameterModel;
import com.fk189.fkcloud.model.SysChipModel;

import java.util.List;

public class ScanLine7Chip extends ChipBase {
    public ScanLine7Chip(Context context, SysChipModel chip) {
        super(context, chip);
    }

    @Override
    public void applyDefaults(ParameterModel parameter) {
        parameter.setGclkFreq(6);
        parameter.setGrayLevel(16);
        parameter.setDisplayMode(2);
        // 5 is above the largest value of 3 that applyModule encodes, so this default writes a
        // multiple field of 0.
        parameter.setRefreshMultiple(5); // 扫描倍数
    }

    @Override
    public void applyModule(ParameterModel parameter, ModuleModel moduleParam) {
        if (moduleParam == null)
            return;
        if (parameter == null)
            return;
        int scanType = 0;
        // Scan types above 64 are capped at 8064 (63 << 7). For example, a 16-scan module gives 15
        // << 7 = 1920.
        if (moduleParam.getScanType() > 64)
            scanType = 8064;
        else
            scanType = (moduleParam.getScanType() - 1) << 7;
        int multiple = 0;
        // Only multiples up to 3 fit bits 13 and 14; larger values leave those bits 0.
        if (parameter.getRefreshMultiple() <= 3)
            multiple = parameter.getRefreshMultiple() << 13;
        List<ChipRegisterModel> registers = getExtendedRegisters();
        if (registers == null || registers.size() <= 0)
            return;
        ChipRegisterModel register = registers.get(0);
        // 32895 keeps bit 15 and bits 0 to 6 and clears bits 7 to 14.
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
