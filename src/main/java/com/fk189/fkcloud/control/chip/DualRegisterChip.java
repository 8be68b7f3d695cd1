/*
 * Sets up a chip that writes the scan type and refresh multiple into the first extended register
 * and a data-select bit into the second. applyModule needs at least two registers and writes
 * nothing otherwise. getRedRegister reads back the first register's red value under the same size
 * limit.
 */
package com.fk189.fkcloud.control.chip;

import android.content.Context;

import com.fk189.fkcloud.model.ChipRegisterModel;
import com.fk189.fkcloud.model.ModuleModel;
import com.fk189.fkcloud.model.ParameterModel;
import com.fk189.fkcloud.model.SysChipModel;

import java.util.List;

public class DualRegisterChip extends ChipBase {
    /**
     * Shifted to bit 15 of the second register: 1 sets that bit and 0 clears it.
     */
    protected int dataSelect = 1;

    public DualRegisterChip(Context context, SysChipModel chip) {
        super(context, chip);
    }

    @Override
    public void applyDefaults(ParameterModel parameter) {
        parameter.setClockFreq(6);
        parameter.setGclkFreq(6);
        parameter.setGrayLevel(16);
        parameter.setDisplayMode(2);
        // With this default of 2, applyModule writes 16384 (2 << 13).
        parameter.setRefreshMultiple(2); // 扫描倍数
    }

    @Override
    public void applyModule(ParameterModel parameter, ModuleModel moduleParam) {
        if (moduleParam == null)
            return;
        if (parameter == null)
            return;
        // Scan type minus one goes at bit 8, e.g. a 16-scan module gives 15 << 8 = 3840.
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
        if (registers == null || registers.size() <= 1)
            return;
        ChipRegisterModel register = registers.get(0);
        // 33023 keeps bit 15 and bits 0 to 7 and clears bits 8 to 14 for the two fields.
        register.setRedReg((register.getRedReg() & 33023) | scanType | multiple);
        register.setGreenReg((register.getGreenReg() & 33023) | scanType | multiple);
        register.setBlueReg((register.getBlueReg() & 33023) | scanType | multiple);

        int ds = dataSelect << 15;
        register = registers.get(1);
        // 32767 clears only bit 15, which ds then sets from dataSelect.
        register.setRedReg((register.getRedReg() & 32767) | ds);
        register.setGreenReg((register.getGreenReg() & 32767) | ds);
        register.setBlueReg((register.getBlueReg() & 32767) | ds);
    }

    /**
     * Returns 0 when fewer than two extended registers exist, the same limit applyModule uses.
     */
    public int getRedRegister(ParameterModel parameter) {
        List<ChipRegisterModel> registers = getExtendedRegisters();
        if (registers == null || registers.size() <= 1)
            return 0;
        ChipRegisterModel register = registers.get(0);
        return register.getRedReg();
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
