/*
 * Sets up a chip that defaults to a refresh multiple of 1. Its applyModule writes the scan type
 * and the refresh multiple into the red, green and blue values of the first extended register, and
 * writes nothing when there are no extended registers.
 */
package com.fk189.fkcloud.control.chip;

import android.content.Context;

import com.fk189.fkcloud.model.ChipRegisterModel;
import com.fk189.fkcloud.model.ModuleModel;
import com.fk189.fkcloud.model.ParameterModel;
import com.fk189.fkcloud.model.SysChipModel;

import java.util.List;

public class RefreshLevelChip extends ChipBase {
    public RefreshLevelChip(Context context, SysChipModel chip) {
        super(context, chip);
    }

    @Override
    public void applyDefaults(ParameterModel parameter) {
        parameter.setClockFreq(6);
        parameter.setGclkFreq(6);
        parameter.setGrayLevel(16);
        parameter.setDisplayMode(2);
        // With this default of 1, applyModule writes 8192 (1 << 13) into the multiple field.
        parameter.setRefreshMultiple(1); // 扫描倍数
    }

    @Override
    public void applyModule(ParameterModel parameter, ModuleModel moduleParam) {
        if (moduleParam == null)
            return;
        if (parameter == null)
            return;
        // Scan type minus one goes at bit 8, e.g. a 32-scan module gives 31 << 8 = 7936.
        int scanType = (moduleParam.getScanType() - 1) << 8;
        int multiple = 0;
        // Cases 1 to 3 equal the multiple shifted left by 13; any other value leaves bits 13 and
        // 14 clear.
        switch (parameter.getRefreshMultiple()) {
            case 1:
                multiple = 8192;
                break;
            case 2:
                multiple = 16384;
                break;
            case 3:
                multiple = 24576;
                break;
        }

        List<ChipRegisterModel> registers = getExtendedRegisters();
        if (registers == null || registers.size() <= 0)
            return;
        ChipRegisterModel register = registers.get(0);
        // 33023 keeps bit 15 and bits 0 to 7 and clears bits 8 to 14 for the new fields.
        register.setRedReg((register.getRedReg() & 33023) | scanType | multiple);
        register.setGreenReg((register.getGreenReg() & 33023) | scanType | multiple);
        register.setBlueReg((register.getBlueReg() & 33023) | scanType | multiple);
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
