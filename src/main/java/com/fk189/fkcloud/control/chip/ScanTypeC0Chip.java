/*
 * Sets up a chip with gray level 13 and refresh multiple 1 as defaults. Its applyModule writes
 * only the module's scan type, minus one, at bit 8 of the first extended register's red, green and
 * blue values.
 */
package com.fk189.fkcloud.control.chip;

import android.content.Context;

import com.fk189.fkcloud.model.ChipRegisterModel;
import com.fk189.fkcloud.model.ModuleModel;
import com.fk189.fkcloud.model.ParameterModel;
import com.fk189.fkcloud.model.SysChipModel;

import java.util.List;

public class ScanTypeC0Chip extends ChipBase {
    public ScanTypeC0Chip(Context context, SysChipModel chip) {
        super(context, chip);
    }

    @Override
    public void applyDefaults(ParameterModel parameter) {
        parameter.setClockFreq(6);
        parameter.setGclkFreq(6);
        parameter.setGrayLevel(13);
        parameter.setDisplayMode(2);
        parameter.setRefreshMultiple(1);
    }

    @Override
    public void applyModule(ParameterModel parameter, ModuleModel moduleParam) {
        if (moduleParam == null)
            return;
        // For example, a 32-scan module gives 31 << 8 = 7936.
        int scanType = (moduleParam.getScanType() - 1) << 8;
        List<ChipRegisterModel> registers = getExtendedRegisters();
        if (registers == null || registers.size() <= 0)
            return;
        ChipRegisterModel register = registers.get(0);
        // 49407 keeps bits 0 to 7, 14 and 15, leaving the six bits 8 to 13 for the field, which
        // fits scan types 1 to 64.
        register.setRedReg((register.getRedReg() & 49407) | scanType);
        register.setGreenReg((register.getGreenReg() & 49407) | scanType);
        register.setBlueReg((register.getBlueReg() & 49407) | scanType);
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
