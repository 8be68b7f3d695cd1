/*
 * ChipConfig2 with modeFlag set to 1, so readHeader derives lineTime from the level, step and
 * delay tables.
 */
package app.led.config;

import app.display.DisplayConfig;
import app.display.ModuleParamsManager;

public class ModeBChipConfig extends ChipConfig2{
    public ModeBChipConfig(DisplayConfig displayConfig, ModuleParamsManager moduleParams) {
        super(displayConfig, moduleParams);
        super.modeFlag=1;
    }
}
