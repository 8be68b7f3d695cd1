/*
 * ChipConfig2 whose targetLineTime, used by readHeader when modeFlag is 0, comes from the chip
 * driver's computeTimingCycles for the display parameters.
 */
package app.led.config;

import app.display.DisplayConfig;
import app.display.ModuleParamsManager;

import com.fk189.fkcloud.control.chip.ChipTableDriver;
import com.fk189.fkcloud.model.ParameterModel;

public class ParamLimitConfig extends ChipConfig2{
    public ParamLimitConfig(DisplayConfig displayConfig, ModuleParamsManager moduleParams) {
        super(displayConfig, moduleParams);
        this.targetLineTime = this.lookupLimit(displayConfig.getParameters());
    }

    /**
     * Yields 0 when buildIcChip returns null; otherwise the chip must be a ChipTableDriver or the
     * cast throws ClassCastException.
     */
    public int lookupLimit(ParameterModel model) {
        int limit = 0;
        ChipTableDriver driver = (ChipTableDriver)source.buildIcChip();
        if (driver != null) {
            limit = driver.computeTimingCycles(model);
        }

        return limit;
    }
}
