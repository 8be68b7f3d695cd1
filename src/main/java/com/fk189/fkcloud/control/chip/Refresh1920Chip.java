/*
 * Chip defaults only: gclk 6, gray level 16, display mode 2, refresh multiple 5 and a 1920 refresh
 * rate. The clock frequency is left unchanged, and the default scale is 1.
 */
package com.fk189.fkcloud.control.chip;

import android.content.Context;

import com.fk189.fkcloud.model.ParameterModel;
import com.fk189.fkcloud.model.SysChipModel;

public class Refresh1920Chip extends ChipBase {
    public Refresh1920Chip(Context context, SysChipModel chip) {
        super(context, chip);
    }

    @Override
    public void applyDefaults(ParameterModel parameter) {
        parameter.setGclkFreq(6);
        parameter.setGrayLevel(16);
        parameter.setDisplayMode(2);
        parameter.setRefreshMultiple(5);
        parameter.setRefreshRate(1920);
    }

    @Override
    public int getDefaultScale() {
        return 1;
    }
}
