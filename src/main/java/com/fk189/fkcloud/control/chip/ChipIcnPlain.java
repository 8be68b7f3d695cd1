/*
 * Adds nothing to ChipICN2065; create maps its own chip value here.
 */
package com.fk189.fkcloud.control.chip;

import android.content.Context;

import com.fk189.fkcloud.model.SysChipModel;

public class ChipIcnPlain extends ChipICN2065 {

	public ChipIcnPlain(Context aContext, SysChipModel chipModel) {
		super(aContext, chipModel);
	}
}
