/*
 * Same register rule as ChipScanBasic, with clock and gclk defaults of 6: applyModule writes the
 * module's scan type minus one into bits 8 to 12 of the first extended register's three colour
 * values.
 */
package com.fk189.fkcloud.control.chip;

import android.content.Context;

import com.fk189.fkcloud.model.ChipRegisterModel;
import com.fk189.fkcloud.model.ModuleModel;
import com.fk189.fkcloud.model.ParameterModel;
import com.fk189.fkcloud.model.SysChipModel;

import java.util.List;

public class ChipScanSimple extends ChipBase {

	public ChipScanSimple(Context aContext, SysChipModel chipModel) {
		super(aContext, chipModel);
	}

	@Override
	public void applyDefaults(ParameterModel parameterModel) {
		parameterModel.setClockFreq(6);
		parameterModel.setGclkFreq(6);
		parameterModel.setGrayLevel(16);
		parameterModel.setDisplayMode(2);
		parameterModel.setRefreshMultiple(1);
	}

	@Override
	public boolean usesExtraCycle() {
		return false;
	}

	@Override
	public int getDefaultScale() {
		return 2;
	}

	@Override
	public void applyModule(ParameterModel paramModel, ModuleModel moduleModel) {
		// Returns early only for a null paramModel; moduleModel must be non-null.
		if (paramModel == null)
			return;

		// Example: scan type 8 gives 7 << 8 = 0x0700; 0xE0FF keeps the other bits, so green 0x00FF
		// becomes 0x07FF on the shared register object.
		int regValue = (moduleModel.getScanType() - 1) << 8;
		List<ChipRegisterModel> extendRegs = getExtendedRegisters();
		if (extendRegs != null && extendRegs.size() > 0) {
			ChipRegisterModel tempReg = extendRegs.get(0);
			tempReg.setRedReg((tempReg.getRedReg() & 0xE0FF) | regValue);
			tempReg.setGreenReg((tempReg.getGreenReg() & 0xE0FF) | regValue);
			tempReg.setBlueReg((tempReg.getBlueReg() & 0xE0FF) | regValue);
		}
	}
}
