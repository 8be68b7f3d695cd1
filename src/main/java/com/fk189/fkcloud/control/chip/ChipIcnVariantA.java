/*
 * Inherits everything from ScanTypeC0Chip unchanged; create reaches it through its own chip value.
 */
package com.fk189.fkcloud.control.chip;

import android.content.Context;

import com.fk189.fkcloud.model.SysChipModel;

public class ChipIcnVariantA extends ScanTypeC0Chip {

	public ChipIcnVariantA(Context aContext, SysChipModel chipModel) {
		super(aContext, chipModel);
	}

}
