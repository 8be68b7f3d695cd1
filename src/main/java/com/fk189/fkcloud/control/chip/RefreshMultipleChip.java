/*
 * Sets up a chip that defaults to a refresh multiple of 3. Its applyModule writes a capped scan
 * type and a two-way refresh multiple into the red, green and blue values of the first extended
 * register.
 */
package com.fk189.fkcloud.control.chip;

import android.content.Context;

import com.fk189.fkcloud.model.ChipRegisterModel;
import com.fk189.fkcloud.model.ModuleModel;
import com.fk189.fkcloud.model.ParameterModel;
import com.fk189.fkcloud.model.SysChipModel;

import java.util.List;

public class RefreshMultipleChip extends ChipBase {
    public RefreshMultipleChip(Context context, SysChipModel chip) {
        super(context, chip);
    }

    @Override
    public void applyDefaults(ParameterModel parameter) {
        parameter.setClockFreq(6);
        parameter.setGclkFreq(6);
        parameter.setGrayLevel(16);
        parameter.setDisplayMode(2);
        parameter.setRefreshMultiple(3);
    }

    @Override
    public void applyModule(ParameterModel parameter, ModuleModel moduleParam) {
        if (moduleParam == null)
            return;
        if (parameter == null)
            return;
        int scanType = 0;
        // Scan types above 16 are capped at 3840 (15 << 8), the same value as a 16-scan module.
        if (moduleParam.getScanType() > 16)
            scanType = 3840;
        else
            scanType = (moduleParam.getScanType() - 1) << 8;
        int refreshMultiple = 0;

        // Only 2 selects 16384 (2 << 13). Every other value, including the default 3, writes 24576
        // (3 << 13).
        if (parameter.getRefreshMultiple() == 2) {
            refreshMultiple = 16384;
        } else {
            refreshMultiple = 24576;
        }

        List<ChipRegisterModel> registers = getExtendedRegisters();
        if (registers == null || registers.size() <= 0)
            return;
        ChipRegisterModel register = registers.get(0);
        // 37119 keeps bits 0 to 7, 12 and 15 and clears bits 8 to 11 and 13 to 14 for the new
        // fields.
        register.setRedReg((register.getRedReg() & 37119) | scanType | refreshMultiple);
        register.setGreenReg((register.getGreenReg() & 37119) | scanType | refreshMultiple);
        register.setBlueReg((register.getBlueReg() & 37119) | scanType | refreshMultiple);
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
