/*
 * Extends ChipICN2065 and replaces only the parameter defaults, with the same values as
 * ChipIcnAlt: clock and gclk frequency 6, gray level 16, display mode 2 and refresh multiple 1.
 */
package com.fk189.fkcloud.control.chip;

import android.content.Context;

import com.fk189.fkcloud.model.ParameterModel;
import com.fk189.fkcloud.model.SysChipModel;

public class ChipIcnStandard extends ChipICN2065 {

	public ChipIcnStandard(Context aContext, SysChipModel chipModel) {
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
}
