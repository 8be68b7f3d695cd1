/*
 * Sets up a chip with gray level 16 and refresh multiple 1 as defaults. Its applyModule writes the
 * module's scan type, minus one, at bit 6 of the first extended register's red, green and blue
 * values.
 */
package com.fk189.fkcloud.control.chip;

import android.content.Context;

import com.fk189.fkcloud.model.ChipRegisterModel;
import com.fk189.fkcloud.model.ModuleModel;
import com.fk189.fkcloud.model.ParameterModel;
import com.fk189.fkcloud.model.SysChipModel;

import java.util.List;

public class ScanTypeShift6Chip extends ChipBase {
    public ScanTypeShift6Chip(Context context, SysChipModel chip) {
        super(context, chip);
    }

    @Override
    public void applyDefaults(ParameterModel parameter) {
        parameter.setClockFreq(6);
        parameter.setGclkFreq(6);
        parameter.setGrayLevel(16);
        parameter.setDisplayMode(2);
        parameter.setRefreshMultiple(1); // 扫描倍数
    }

    @Override
    public void applyModule(ParameterModel parameter, ModuleModel moduleParam) {
        if (moduleParam == null)
            return;
        // For example, a 16-scan module gives 15 << 6 = 960.
        int scanType = (moduleParam.getScanType() - 1) << 6;

        List<ChipRegisterModel> registers = getExtendedRegisters();
        if (registers == null || registers.size() <= 0)
            return;
        ChipRegisterModel register = registers.get(0);
        // 63551 keeps bits 0 to 5 and 11 to 15, leaving a five-bit field at bits 6 to 10 that fits
        // scan types 1 to 32.
        register.setRedReg((register.getRedReg() & 63551) | scanType);
        register.setGreenReg((register.getGreenReg() & 63551) | scanType);
        register.setBlueReg((register.getBlueReg() & 63551) | scanType);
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
