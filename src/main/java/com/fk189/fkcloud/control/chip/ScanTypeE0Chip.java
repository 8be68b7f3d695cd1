/*
 * Sets up a chip with gray level 16 and refresh multiple 1 as defaults. Its applyModule writes
 * only the module's scan type, minus one, into the first extended register's red, green and blue
 * values.
 */
package com.fk189.fkcloud.control.chip;

import android.content.Context;

import com.fk189.fkcloud.model.ChipRegisterModel;
import com.fk189.fkcloud.model.ModuleModel;
import com.fk189.fkcloud.model.ParameterModel;
import com.fk189.fkcloud.model.SysChipModel;

import java.util.List;

/**
 * 芯片扫描类型定义，扫描类型写在寄存器的b8地方
 */
public class ScanTypeE0Chip extends ChipBase {
    public ScanTypeE0Chip(Context context, SysChipModel chip) {
        super(context, chip);
    }

    @Override
    public void applyDefaults(ParameterModel parameter) {
        parameter.setClockFreq(6);
        parameter.setGclkFreq(6);
        parameter.setGrayLevel(16);
        parameter.setDisplayMode(2);
        parameter.setRefreshMultiple(1);
    }

    @Override
    public void applyModule(ParameterModel parameter, ModuleModel moduleParam) {
        if (moduleParam == null)
            return;
        // For example, a 16-scan module gives 15 << 8 = 3840.
        int scanType = (moduleParam.getScanType() - 1) << 8;
        List<ChipRegisterModel> registers = getExtendedRegisters();
        if (registers == null || registers.size() <= 0)
            return;
        ChipRegisterModel register = registers.get(0);
        // 57599 keeps bits 0 to 7 and 13 to 15, so the five-bit field at bits 8 to 12 fits scan
        // types 1 to 32.
        register.setRedReg((register.getRedReg() & 57599) | scanType);
        register.setGreenReg((register.getGreenReg() & 57599) | scanType);
        register.setBlueReg((register.getBlueReg() & 57599) | scanType);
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
